/*
 * Shows a paged, swipeable list of focus entries for the user id stored in the "swt_config"
 * preferences. initView wires the list, pull-to-refresh, load-more, the swipe delete menu and item
 * clicks once, and onResume then reloads page 1. Every load goes through initData, which appends
 * parsed entries to mFocusDataList. The adapter holds that same list object, so
 * notifyDataSetChanged shows any change. The page counter is shared by refresh, resume and
 * load-more, and it advances only after a successful response. A swipe delete sends a request and
 * removes the entry only when the server confirms it.
 */
package com.torlemex.qxswt.ui.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.torlemex.qxswt.R;
import com.torlemex.qxswt.common.FusionConfig;
import com.torlemex.qxswt.http.logic.HomeLogic;
import com.torlemex.qxswt.http.logic.UserLogic;
import com.torlemex.qxswt.model.FocusModel;
import com.torlemex.qxswt.util.JsonUtil;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Response;
import com.yanzhenjie.recyclerview.swipe.SwipeItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FocusFragment extends Fragment {
    private static final String TAG = "FocusFragment";
    /**
     * Inflated once and reused across view recreations, so the list, adapter and listeners survive
     * the fragment going to the back stack.
     */
    private View mRootView;
    private SwipeMenuRecyclerView mFocusList;
    private SwipeRefreshLayout mRefresh;
    private View mNoDataImg;
    private ProgressDialog mProgressDialog;
    private FocusListAdapter mFocusAdapter;
    /**
     * The adapter holds this same list object, so it must be cleared and refilled in place, never
     * reassigned.
     */
    private List<FocusModel> mFocusDataList = new ArrayList<FocusModel>();
    private DisplayImageOptions options;
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
    private String mUserId;
    /**
     * Next page number to request. It is reset to 1 by refresh and resume, and incremented only
     * after a successful load.
     */
    private int page = 1;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_focus, null);
            initView();
        }
        // A view can have only one parent, so the cached root is detached from its previous
        // container before it is returned again.
        ViewGroup parent = (ViewGroup) mRootView.getParent();
        if (parent != null) {
            parent.removeView(mRootView);
        }
        return mRootView;
    }
    /**
     * When isRefresh is true the current entries are replaced; otherwise the new page is appended
     * to them.
     */
    private void initData(final boolean isRefresh) {
        // The returned instance is ignored; the call appears to be needed only for its side effect
        // before the static request method is used.
        UserLogic.getInstance(getActivity());
        UserLogic.requestFocusList(mUserId,page, new OnResponseListener<JSONObject>() {
            @Override
            public void onStart(int what) {

            }

            @Override
            public void onSucceed(int what, Response<JSONObject> response) {
                JSONObject object = response.get();
                try {
                    // The list is cleared only when the response arrives, so the old entries stay
                    // visible while a refresh is in flight.
                    if(isRefresh){
                        mFocusDataList.clear();
                    }
                    mFocusDataList.addAll(JsonUtil.parseFocusList(object));
                    mFocusAdapter.notifyDataSetChanged();
                    mFocusList.loadMoreFinish(false,true);
                    // The counter advances only after a parse without error. A failed page is
                    // therefore requested again on the next load-more.
                    page++;
                    // An empty result hides the whole refresh layout and shows the no-data image
                    // instead; any non-empty result restores the list.
                    if(mFocusDataList.size() == 0){
                        mNoDataImg.setVisibility(View.VISIBLE);
                        mRefresh.setVisibility(View.GONE);
                    }else{
                        mRefresh.setVisibility(View.VISIBLE);
                        mNoDataImg.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    mFocusList.loadMoreFinish(false,true);
                }
            }

            @Override
            public void onFailed(int what, Response<JSONObject> response) {
                // The load-more state is ended on every failure, so the footer does not stay stuck
                // loading.
                mFocusList.loadMoreFinish(false,true);
                // Only a JSON parse failure switches to the no-data view. Other failures, such as
                // network errors, leave the current list on screen.
                if(response.getException() instanceof JSONException){

                    mRefresh.setVisibility(View.GONE);
                    mNoDataImg.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFinish(int what) {

            }
        });
    }
    private SwipeMenuCreator mSwipeMenuCreator = new SwipeMenuCreator() {

        @Override
        public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int viewType) {
            // Menu width comes from the dp_72 dimension resource, converted to pixels for the
            // current screen density.
            int width = getResources().getDimensionPixelSize(R.dimen.dp_72);

            // MATCH_PARENT 自适应高度，保持和Item一样高;
            SwipeMenuItem deleteItem = new SwipeMenuItem(getActivity())
                    .setBackground(android.R.color.holo_red_light)
                    .setWidth(width)
                    .setText("删除")
                    .setTextColor(getActivity().getResources().getColor(R.color.white))
                    .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            // Only the right menu is populated, so items can be swiped from one side only,
            // revealing a single delete button.
            rightMenu.addMenuItem(deleteItem);
        }
    };
    private void initView(){
        // This value does not last, because onResume runs after creation and sets the page back to
        // 1 before the first load.
        page = 0;
        SharedPreferences share = getActivity().getSharedPreferences("swt_config",
                Activity.MODE_PRIVATE);
        mUserId = share.getString("user_id","");
        mFocusList = (SwipeMenuRecyclerView) mRootView.findViewById(R.id.focus_list);
        mNoDataImg = mRootView.findViewById(R.id.no_data);
        mRefresh = (SwipeRefreshLayout) mRootView.findViewById(R.id.focus_refresh);
        mRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull starts again from page 1 and replaces the list rather than appending to
                // it.
                page = 1;
                initData(true);
                // The spinner is hidden straight away instead of waiting for the asynchronous
                // response, so the result may appear after the indicator is gone.
                mRefresh.setRefreshing(false);
            }
        });
        mFocusList.setLayoutManager(new LinearLayoutManager(getActivity()));
        mFocusList.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getActivity())
                .color(getResources().getColor(R.color.tag_bord_color))
                .sizeResId(R.dimen.divider)
                .marginResId(R.dimen.leftmargin, R.dimen.rightmargin)
                .showFirstDivider()
                .hideLasstDivider()
                .build());
       mFocusList.setSwipeMenuCreator(mSwipeMenuCreator);
        mFocusList.useDefaultLoadMore();
        mFocusList.setLoadMoreListener(new SwipeMenuRecyclerView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                // This is ceiling division of the total by the page size. For example, a total of
                // 25 with a page size of 10 gives 25 % 10 = 5, so the count is 2 + 1 = 3, and
                // pages 1 to 3 may be loaded.
                int pageCount =
                        (FusionConfig.FOCUS_TOTAL_COUNT % FusionConfig.FOCUS_PAGE_SIZE) != 0
                                ? (FusionConfig.FOCUS_TOTAL_COUNT / FusionConfig.FOCUS_PAGE_SIZE + 1)
                                : FusionConfig.FOCUS_TOTAL_COUNT / FusionConfig.FOCUS_PAGE_SIZE;
                // Once page passes pageCount, the load ends without fetching, and the false second
                // argument signals that no more data remains.
                if(page<=pageCount){
                    initData(false);
                }else{
                    mFocusList.loadMoreFinish(false,false);
                }
            }
        });
        mProgressDialog = new ProgressDialog(getActivity());
        mProgressDialog.setMessage("正在加载中，请稍后");
        mNoDataImg.setVisibility(View.GONE);
        mFocusAdapter  = new FocusListAdapter(getActivity());
        // This shares the fragment's list by reference; later clear, addAll and remove calls on
        // mFocusDataList are what the adapter displays.
        mFocusAdapter.setList(mFocusDataList);
        mFocusList.setSwipeMenuItemClickListener(new SwipeMenuItemClickListener() {
            @Override
            public void onItemClick(final SwipeMenuBridge menuBridge) {
                HomeLogic.getInstance(getActivity());
                // The model is captured when the click happens. Removing it later by object rather
                // than by index stays correct even if positions have shifted by the time the
                // response arrives.
                final FocusModel model = mFocusDataList.get(menuBridge.getAdapterPosition());
                // The third argument, 0, selects the delete side of the add-or-delete request.
                HomeLogic.requestAddOrDelFocus(mUserId,model.getId(),0, new OnResponseListener<JSONObject>() {
                    @Override
                    public void onStart(int what) {
                        mProgressDialog.show();
                    }

                    @Override
                    public void onSucceed(int what, Response<JSONObject> response) {
                        JSONObject object = response.get();
                        try {
                            if(JsonUtil.parseAddOrDeleteFocus(object)){
                                // The progress dialog is dismissed in every outcome: success,
                                // rejected result, parse error and request failure.
                                mProgressDialog.dismiss();
                                menuBridge.closeMenu();
                                mFocusDataList.remove(model);
                                mFocusAdapter.notifyDataSetChanged();
                                // Deleting the last entry switches to the no-data view, the same
                                // rule initData applies.
                                if(mFocusDataList.size() == 0){
                                    mNoDataImg.setVisibility(View.VISIBLE);
                                    mRefresh.setVisibility(View.GONE);
                                }

                            }else{
                                mProgressDialog.dismiss();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            mProgressDialog.dismiss();
                        }
                    }

                    @Override
                    public void onFailed(int what, Response<JSONObject> response) {
                        mProgressDialog.dismiss();
                    }

                    @Override
                    public void onFinish(int what) {

                    }
                });
            }
        });
        mFocusList.setSwipeItemClickListener(new SwipeItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                Intent intent = new Intent("com.torlemex.qxswt.WEB_ACTION");
                // The entry id is sent under both "url" and "company_id"; the receiving screen is
                // found by the custom action string, not by class.
                intent.putExtra("url", mFocusDataList.get(position).getId());
                intent.putExtra("title", mFocusDataList.get(position).getName());
                intent.putExtra("type", "company");
                intent.putExtra("company_id",mFocusDataList.get(position).getId());
                intent.putExtra("focusable",true);//收藏
                intent.putExtra("sharedable","true");
                startActivity(intent);
            }
        });
        // The adapter is attached last, after the layout manager, decoration and all listeners are
        // in place.
        mFocusList.setAdapter(mFocusAdapter);

    }
    @Override
    public void onResume() {
        super.onResume();
        // The user id is read again on every resume, so a change of account made elsewhere is used
        // for the next request.
        SharedPreferences share = getActivity().getSharedPreferences("swt_config",
                Activity.MODE_PRIVATE);
        mUserId = share.getString("user_id","");
        page = 1;
        // Each return to this fragment refetches page 1 and replaces the list.
        initData(true);
    }
    class FocusListAdapter extends RecyclerView.Adapter<FocusHolder>{
        private List<FocusModel> list;
        private Context context;

        public FocusListAdapter(Context context){
            this.context = context;
            // Builds the outer fragment's shared display options. A placeholder is shown for an
            // empty URL or a failed load, and images are cached in memory and on disk.
            options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.mipmap.qymr_50)
                            .showImageOnFail(R.mipmap.qymr_50)
                            .cacheInMemory(true)
                            .cacheInMemory()
                            .cacheOnDisk(true)
                            .considerExifParams(true)
                            .build();
        }

        public void setList(List<FocusModel> list) {
            this.list = list;
        }

        @Override
        public FocusHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The inflated item has no parent at this point.
            return new FocusHolder(LayoutInflater.from(context).inflate(R.layout.focus_item,null));
        }

        @Override
        public void onBindViewHolder(FocusHolder holder, int position) {
            final FocusModel model = list.get(position);
            ImageLoader.getInstance().displayImage(model.getIconUrl(),holder.icon,options,animateFirstListener);
            holder.name.setText(model.getName());
            holder.vipImg.setVisibility(model.isVip()?View.VISIBLE:View.GONE);
            // Both branches set visibility on the brand image and the category text, because
            // recycled holders keep whatever state the previous item left them in.
            if(TextUtils.isEmpty(model.getCategory())){
                holder.brandImg.setVisibility(View.GONE);
                holder.category.setVisibility(View.GONE);
            }else{
                holder.brandImg.setVisibility(View.VISIBLE);
                holder.category.setVisibility(View.VISIBLE);
                holder.category.setText(model.getCategory());
            }

        }

        @Override
        public int getItemCount() {
            // Reports zero before setList has been called, so the list can be attached before any
            // data is assigned.
            return list != null ? list.size():0;
        }
    }
    class FocusHolder extends RecyclerView.ViewHolder{
        ImageView icon;
        ImageView vipImg;
        ImageView brandImg;
        TextView name;
        TextView category;
        public FocusHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.focus_icon);
            vipImg = (ImageView) itemView.findViewById(R.id.vip_img);
            brandImg = (ImageView) itemView.findViewById(R.id.brand_image);
            name = (TextView) itemView.findViewById(R.id.focus_name);
            category = (TextView) itemView.findViewById(R.id.focus_category);
        }
    }
    private class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

        /**
         * Remembers every URI already shown so the fade plays only once per image. It grows with
         * each distinct URI for the life of the listener, and contains is a linear scan.
         */
        final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            // A null bitmap produces no animation, so a failed load is not recorded and can still
            // fade in on a later success.
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    // The fade lasts 500 milliseconds; later displays of the same URI appear
                    // without animation.
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }
        }
    }
}
