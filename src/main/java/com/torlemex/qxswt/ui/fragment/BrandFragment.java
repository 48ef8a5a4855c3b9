/*
 * Shows a paged list of brands that three drop-down tabs filter by region, industry and sort
 * order. initView wires up the list, the load-more listener and the menu, then initData fetches
 * the first page; each load-more calls initData again, which appends the next page to mBrandList,
 * and the adapter holds that list by reference. Picking a menu item sends its tab and index
 * through DropDownAdapter to onFilterDone, which updates regionId, industryId or sort and fetches
 * afresh, replacing the list and showing the no-data view when nothing comes back. Both paths
 * share the page field, which holds the number of the next page to request.
 */
package com.torlemex.qxswt.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.baiiu.filter.DropDownMenu;
import com.baiiu.filter.adapter.MenuAdapter;
import com.baiiu.filter.adapter.SimpleTextAdapter;
import com.baiiu.filter.interfaces.OnFilterDoneListener;
import com.baiiu.filter.interfaces.OnFilterItemClickListener;
import com.baiiu.filter.typeview.SingleListView;
import com.baiiu.filter.util.UIUtil;
import com.baiiu.filter.view.FilterCheckedTextView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.torlemex.qxswt.R;
import com.torlemex.qxswt.common.FusionConfig;
import com.torlemex.qxswt.http.logic.HomeLogic;
import com.torlemex.qxswt.model.BrandModel;
import com.torlemex.qxswt.util.FilterUrl;
import com.torlemex.qxswt.util.JsonUtil;
import com.torlemex.qxswt.util.Util;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Response;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BrandFragment extends Fragment implements OnFilterDoneListener {
    private static final String TAG = "BrandFragment";
    private DropDownMenu mDropDownMenu;
    private DropDownAdapter mDropDownAdapter;
    private String[] mHeader = {"全部地区", "全部行业", "默认排序"};
    /**
     * Labels for the sort tab. Their indexes 0, 1 and 2 map to the sort values "", "-ut" and "ut"
     * in onFilterDone.
     */
    private String[] time = {"默认排序", "按时间正序", "按时间倒序"};
    private SwipeMenuRecyclerView mContentList;
    private View mRootView;
    private View mNoDataImage;
    // 图片缓存策略
    private DisplayImageOptions options;
    /**
     * A single instance is used for every bound row, so its fade-in history covers the whole list.
     */
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

    /**
     * These filter values go with every request. They start at 0, 0 and empty, and only
     * onFilterDone changes them.
     */
    int regionId = 0;
    int industryId = 0;
    String sort = "";
    /**
     * Grows by one for each page that parses, and onFilterDone sets it to 2.
     */
    private int page = 1;

    private BrandListAdapter mBrandAdapter;
    /**
     * The adapter keeps this same list object, so the rows follow its addAll and clear calls once
     * notifyDataSetChanged runs.
     */
    private List<BrandModel> mBrandList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept in a field, so a later onCreateView returns it unchanged and
        // runs neither initView nor the first request again.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_brand, null);
            initView();
        }
        return mRootView;
    }

    private void initView() {
        mDropDownMenu = (DropDownMenu) mRootView.findViewById(R.id.dropDownMenu);
        mContentList = (SwipeMenuRecyclerView) mRootView.findViewById(R.id.mFilterContentView);
        mContentList.setLayoutManager(new LinearLayoutManager(getActivity()));
        mNoDataImage =  mRootView.findViewById(R.id.no_data);
        mNoDataImage.setVisibility(View.GONE);

        mBrandAdapter = new BrandListAdapter(getActivity());

        mContentList.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getActivity())
                .color(getResources().getColor(R.color.tag_bord_color))
                .sizeResId(R.dimen.divider)
                .marginResId(R.dimen.leftmargin, R.dimen.rightmargin)
                .showFirstDivider()
                .hideLasstDivider()
                .build());
        // The list is passed by reference before any data arrives, and the adapter reports zero
        // rows until it fills.
        mBrandAdapter.setList(mBrandList);
        mContentList.useDefaultLoadMore();

        mContentList.setLoadMoreListener(new SwipeMenuRecyclerView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                // pageCount is one past the last page number, because page counts from 1. With 25
                // brands and 10 per page, 25 % 10 = 5, so pageCount = 2 + 2 = 4 and pages 1 to 3
                // load. With 20 brands it is 1 + 2 = 3, so pages 1 and 2 load. Both counts are
                // read from FusionConfig on each load-more.
                int pageCount = 0;
                if (FusionConfig.BRAND_TOTAL_COUNT % FusionConfig.BRAND_PAGE_SIZE != 0) {
                    pageCount = 2 + FusionConfig.BRAND_TOTAL_COUNT / FusionConfig.BRAND_PAGE_SIZE;
                } else {
                    pageCount = 1 + FusionConfig.BRAND_TOTAL_COUNT / FusionConfig.BRAND_PAGE_SIZE;
                }
                // Once page reaches pageCount, no request is made and the load-more is finished
                // instead.
                if (page < pageCount) {
                    initData();
                } else {
                    mContentList.loadMoreFinish(false, false);
                    mContentList.getFooterItemCount();
                }

            }
        });
        mContentList.setAdapter(mBrandAdapter);

        // The menu is set up before the first request, which uses page 1 and the starting filters.
        initDropDown();
        initData();

    }

    /**
     * This uses the current filters and page. A parse error or a failed request only finishes the
     * load-more, so the list is left as it was.
     */
    private void initData() {

        HomeLogic.getInstance(getActivity()).requestBrandListSelect(regionId, industryId, page, sort, new OnResponseListener<JSONObject>() {
            @Override
            public void onStart(int what) {

            }

            @Override
            public void onSucceed(int what, Response<JSONObject> response) {
                JSONObject object = response.get();
                try {
                    // Load-more appends to the list; it never replaces it. The parser gives null for
                    // an error reply, and the same page is then asked for again.
                    List<BrandModel> more = JsonUtil.parseBrandList(object);
                    if (more != null) {
                        mBrandList.addAll(more);
                        page ++;
                    }
                    mBrandAdapter.notifyDataSetChanged();
                    // This is called after every parsed reply, so the list's load-more state is
                    // released whether or not rows were added.
                    mContentList.loadMoreFinish(false, true);
                } catch (JSONException e) {
                    e.printStackTrace();
                    mContentList.loadMoreFinish(false, true);
                }
            }

            @Override
            public void onFailed(int what, Response<JSONObject> response) {
                mContentList.loadMoreFinish(false, true);
            }

            @Override
            public void onFinish(int what) {

            }
        });
    }

    private void initDropDown() {
        mDropDownAdapter = new DropDownAdapter(mHeader, this);
        mDropDownMenu.setMenuAdapter(mDropDownAdapter);
    }

    @Override
    public void onFilterDone(int position, int positionTitle, String title, String extra) {
        // An empty title leaves both the filters and the list unchanged.
        if (!TextUtils.isEmpty(title)) {
            switch (position) {
                case 0:
                    // positionTitle is the index of the tapped item in R.array.region_name, so
                    // R.array.region_id must list its ids in the same order and have at least as
                    // many entries.
                    regionId = getResources().getIntArray(R.array.region_id)[positionTitle];
                    mDropDownMenu.setCurrentIndicatorText(title);
                    break;
                case 1:
                    industryId = getResources().getIntArray(R.array.industry_id)[positionTitle];
                    mDropDownMenu.setCurrentIndicatorText(title);
                    break;
                case 2:
                    if (positionTitle == 1) {
                        // Index 1 gives "-ut" and index 2 gives "ut". Any other index, such as 0
                        // for 默认排序, clears sort.
                        sort = "-ut";
                    } else if (positionTitle == 2){
                        sort = "ut";
                    }else {
                        sort = "";
                    }
                    mDropDownMenu.setCurrentIndicatorText(title);
                    break;
                default:
                    break;
            }

            // The filtered request asks for page 0 with all three current filters, not only the
            // one just changed. The filters are stored before the request, so they stay changed if
            // it fails.
            HomeLogic.getInstance(getActivity()).requestBrandListSelect(regionId, industryId, 0, sort, new OnResponseListener<JSONObject>() {
                @Override
                public void onStart(int what) {

                }

                @Override
                public void onSucceed(int what, Response<JSONObject> response) {
                    JSONObject object = response.get();
                    try {
                        List<BrandModel> list = JsonUtil.parseBrandList(object);
                        // A null or empty result hides the list and shows the no-data view, and a
                        // later non-empty result swaps them back.
                        if (list == null || list.size() == 0) {
                            mContentList.setVisibility(View.GONE);
                            mNoDataImage.setVisibility(View.VISIBLE);
                        } else {
                            mContentList.setVisibility(View.VISIBLE);
                            mNoDataImage.setVisibility(View.GONE);
                        }
                        mContentList.loadMoreFinish(false, true);
                        // page ends at 2 whatever its value was before, so the next load-more asks
                        // for page 2.
                        page = 1;
                        page ++;
                        // Clearing and refilling the same list object keeps the adapter's
                        // reference valid. A null result leaves the list empty.
                        mBrandList.clear();
                        if (list != null) {
                            mBrandList.addAll(list);
                        }
                        mBrandAdapter.notifyDataSetChanged();
                        // The menu closes only after a parsed reply. On a failed request or a
                        // parse error it stays open.
                        mDropDownMenu.close();

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailed(int what, Response<JSONObject> response) {

                }

                @Override
                public void onFinish(int what) {

                }
            });
        }
    }


    class DropDownAdapter implements MenuAdapter {
        /**
         * This holds the fragment's mHeader, so its length sets the number of tabs.
         */
        private String[] titles = null;
        private OnFilterDoneListener onFilterDoneListener;

        public DropDownAdapter(String[] titles, OnFilterDoneListener onFilterDoneListener) {
            this.titles = titles;
            this.onFilterDoneListener = onFilterDoneListener;
        }

        @Override
        public int getMenuCount() {
            return titles.length;
        }

        @Override
        public String getMenuTitle(int position) {
            return titles[position];
        }

        @Override
        public int getBottomMargin(int position) {

            // Every tab gets the same margin, computed by passing 140 to Util.dp.
            return Util.dp(getActivity(), 140);
        }

        @Override
        public View getView(int position, FrameLayout parentContainer) {
            // A new list view is built on every call for tabs 0 to 2. Only another position
            // returns the container's existing child there, and that child can be null.
            View view = parentContainer.getChildAt(position);
            switch (position) {
                case 0:
                    view = createSingleListView(Arrays.asList(getResources().getStringArray(R.array.region_name)), position);
                    break;
                case 1:
                    view = createSingleListView(Arrays.asList(getResources().getStringArray(R.array.industry_name)), position);
                    break;
                case 2:
                    // The sort tab uses the fragment's time labels, and the sort mapping in
                    // onFilterDone relies on their order.
                    view = createSingleListView(Arrays.asList(time), position);
                    break;
                default:
                    break;
            }

            return view;
        }

        private View createSingleListView(final List<String> list, final int position) {
            SingleListView<String> singleListView = new SingleListView<String>(getActivity())
                    .adapter(new SimpleTextAdapter<String>(null, getActivity()) {
                        @Override
                        public String provideText(String s) {
                            return s;
                        }

                        @Override
                        protected void initCheckedTextView(FilterCheckedTextView checkedTextView) {
                            int padding = UIUtil.dp(getActivity(), 15);
                            checkedTextView.setPadding(padding, padding, 0, padding);
                        }
                    })
                    .onItemClick(new OnFilterItemClickListener<String>() {
                        @Override
                        public void onItemClick(String item,int index) {
                            // This writes to the shared FilterUrl instance. The tapped text goes
                            // into two fields, and position is set to 0 whichever tab was tapped.
                            FilterUrl.instance().singleListPosition = item;
                            FilterUrl.instance().position = 0;
                            FilterUrl.instance().positionTitle = item;
                            // This call resolves to DropDownAdapter's three-argument method below,
                            // not to the fragment's method. That method reorders the values into
                            // tab, item index, title and an empty extra.
                            onFilterDone(position, item, index);
                        }
                    });

            // -1 is passed as the checked position, and it matches no index in the list.
            singleListView.setList(list, -1);
            return singleListView;
        }

        private void onFilterDone(int position, String title, int index) {
            // With no listener the tap is dropped. initDropDown always passes the fragment in, so
            // here the tap goes through.
            if (onFilterDoneListener != null) {
                onFilterDoneListener.onFilterDone(position, index, title, "");
            }
        }
    }

    class BrandListAdapter extends RecyclerView.Adapter<BrandHolder> {
        private Context context;

        public void setList(List<BrandModel> list) {
            this.list = list;
        }

        private List<BrandModel> list;

        public BrandListAdapter(Context context) {
            this.context = context;
            // The constructor writes the fragment's options field, which onBindViewHolder passes
            // to ImageLoader for every row. Images are cached both in memory and on disk.
            options = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheInMemory()
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .build();
        }

        @Override
        public BrandHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new BrandHolder(LayoutInflater.from(context).inflate(R.layout.brand_item_layout, null));
        }

        @Override
        public void onBindViewHolder(BrandHolder holder, int position) {
            // Each row's click listener captures its own model, so rebinding a recycled holder
            // replaces the listener with one for the new row.
            final BrandModel model = list.get(position);

            holder.root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent("com.torlemex.qxswt.WEB_ACTION");
                    // The model id goes into both url and company_id. focusable and is_follow are
                    // booleans, but sharedable is the string "true", so a receiver must read each
                    // extra with the matching getter.
                    intent.putExtra("url", model.getId());
                    intent.putExtra("title", model.getName());
                    intent.putExtra("type", "company");
                    intent.putExtra("icon_url", model.getImageUrl());
                    intent.putExtra("is_follow", model.isFollow());
                    intent.putExtra("focusable", true);
                    intent.putExtra("sharedable", "true");
                    intent.putExtra("company_id", model.getId());
                    getActivity().startActivity(intent);

                }
            });
            // Loads the image with the shared options, and animateFirstListener fades it in only
            // the first time its URL loads.
            ImageLoader.getInstance()
                    .displayImage(model.getImageUrl(), holder.icon, options, animateFirstListener);
            holder.title.setText(model.getBrandName());
            Log.d(TAG, "position = " + position);
            holder.belong.setText(model.getName());
        }

        @Override
        public int getItemCount() {
            // A null list counts as zero rows, which covers any calls made before setList.
            return list != null ? list.size() : 0;
        }
    }

    class BrandHolder extends RecyclerView.ViewHolder {
        private ImageView icon;
        private TextView title;
        private TextView belong;
        private View root;

        /**
         * Looks up the four views once, so binding only has to set their content.
         */
        public BrandHolder(View itemView) {
            super(itemView);

            icon = (ImageView) itemView.findViewById(R.id.brand_item_icon);
            title = (TextView) itemView.findViewById(R.id.brand_item_title);
            belong = (TextView) itemView.findViewById(R.id.brand_item_belong);
            root = itemView.findViewById(R.id.brand_root);
        }
    }

    /**
     * Fades in the first successful load of each image URI over 500 ms. Later loads of the same
     * URI, such as when a row is rebound, show at once.
     */
    private class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

        /**
         * Gains one entry per distinct URI and is never cleared, and contains scans it linearly.
         * The list is synchronized in case loading callbacks arrive on more than one thread.
         */
        final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            // A null bitmap records nothing, so that URI can still fade in on a later successful
            // load.
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }
        }
    }
}
