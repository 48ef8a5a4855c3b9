/*
 * Builds the home screen: a pull-to-zoom header with two search bars, a brand strip, four hot-word
 * slots and search shortcuts, above a list of reports. The root view is inflated once and reused,
 * and initView wires every listener before initData sends three requests whose callbacks refill
 * lists shared with the views. Search taps go through toSearch, which loads the corporation status
 * list into the Selector singleton before opening the search screen. The voice buttons open a
 * speech dialog whose text is stored in a comma-separated history and sent as a search, and the
 * reply's type picks the screen to launch.
 */
package com.torlemex.qxswt.ui.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;
import com.lzy.widget.PullZoomView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.torlemex.qxswt.R;
import com.torlemex.qxswt.common.Selector;
import com.torlemex.qxswt.http.logic.HomeLogic;
import com.torlemex.qxswt.model.BrandModel;
import com.torlemex.qxswt.model.HotSearchModel;
import com.torlemex.qxswt.model.ReportModel;
import com.torlemex.qxswt.model.ResultBean;
import com.torlemex.qxswt.ui.HomeActivity;
import com.torlemex.qxswt.ui.ReportListAdapter;
import com.torlemex.qxswt.util.JsonUtil;
import com.torlemex.qxswt.view.HomeAppBarBehavior;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Response;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment for the home page. mHotWordTextList and mHotList are matched by index, and the brand
 * and report lists are shared by reference with their adapters.
 */
public class HomeFragment extends Fragment {
    /**
     * Shared by reference with mHomeHorizontalAdapter through setList and also read by
     * addBrandItem. Refills keep the same list object so that sharing holds.
     */
    private List<BrandModel> mBrandList=new ArrayList<>();
    /**
     * Handed to mReportAdapter in initView. The report callback clears and refills this same
     * object, then notifies the adapter.
     */
    private List<ReportModel> mReportList=new ArrayList<>();
    /**
     * Filled in initHeader with the key_word1 to key_word4 views in that order. Slot i shows the
     * title of mHotList entry i.
     */
    private List<TextView> mHotWordTextList=new ArrayList<>();
    private static final String TAG = "HomeFragment";
    private HorizontalScrollView rv;
    private HomeBrandAdapter mHomeHorizontalAdapter;
    private ReportListAdapter mReportAdapter;
    private PullZoomView pullZoomView;
    private Gson mGson;
    private TextView mSearchEdit;
    private TextView mSearchEdit1;
    private View mRecodeBtn1;
    private View mRecodeBtn;
    private SharedPreferences mPreference;
    private AppBarLayout mAppBar;
    private SwipeMenuRecyclerView mHomeList;
    private Toolbar mToolbar;
    private RecognizerDialog mDialog;
    private ImageView mHomeLogo;
    private View mToolbar1;
    private LinearLayout mHomeBrandContainer;
    private View mHomeHeaderView;
    private View mRootView;

    public Toolbar getmToolbar() {
        return mToolbar;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built and wired only on the first call. Later calls return the cached
        // mRootView, so initView and its requests run once per fragment instance.
        if (mRootView==null){
            mRootView= inflater.inflate(R.layout.home_layout, null);
            initView();
        }
        return mRootView;
    }

    /**
     * Dialog passed to initData when a pull-zoom finishes, so those reloads show a loading message
     * until the report reply arrives.
     */
    private ProgressDialog mProgressDialog;
    /**
     * Order matters here. options must exist before any brand image loads, and initHeader must
     * create mHomeHeaderView before it is added to mHomeList. initData runs last, once every view
     * its callbacks touch has been found.
     */
    private void initView() {
        mGson = new Gson();
        mProgressDialog = new ProgressDialog(getActivity());
        mProgressDialog.setMessage("正在加载中，请稍后");
        // The same file holds the voice-search history under search_keyword_key.
        mPreference = getActivity().getSharedPreferences("swt_config", Context.MODE_PRIVATE);
        // One set of image options, with memory and disk caching, shared by the brand adapter and
        // addBrandItem.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheInMemory()
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();
        mToolbar1 = mRootView.findViewById(R.id.toolbar_search1);
        mToolbar = (Toolbar) mRootView.findViewById(R.id.tb_toolbar);
        mHomeList = (SwipeMenuRecyclerView) mRootView.findViewById(R.id.home_list);
        mSearchEdit = (TextView) mRootView.findViewById(R.id.search_edit);
        mSearchEdit1 = (TextView) mRootView.findViewById(R.id.search_edit1);
        mRecodeBtn = mRootView.findViewById(R.id.record_btn);
        mRecodeBtn1 = mRootView.findViewById(R.id.record_btn1);
        pullZoomView = (PullZoomView) mRootView.findViewById(R.id.pullzoom);
        // Zoom on pull is enabled without parallax. A finished zoom fires onZoomFinish below,
        // which reloads the data.
        pullZoomView.setIsZoomEnable(true);
        pullZoomView.setSensitive(1.5f);
        pullZoomView.setZoomTime(500);
        pullZoomView.setIsParallax(false);

        pullZoomView.setOnScrollListener(new PullZoomView.OnScrollListener() {
            @Override
            public void onHeaderScroll(int currentY, int maxY) {
                super.onHeaderScroll(currentY, maxY);
                if (Math.abs(currentY) < maxY) {
                    int scrollOffset = (int) ((float) Math.abs(currentY) / (float) currentY * 255);
                    float fraction = (float) currentY / (float) maxY;
                    Log.d(TAG, "currentY/maxY = "+fraction+"  currentY = "+currentY+"  maxY = "+maxY);
                    mToolbar.setAlpha(currentY>maxY*0.66?1:0);
                    mToolbar1.setAlpha(1-fraction);
                } else {
                    // 滑动超过Header的高度
                    mToolbar.setBackgroundColor(getResources().getColor(R.color.purple));
                }

            }

        });

        initHeader();
        // This button and mSearchEdit below do nothing while mToolbar is fully transparent.
        // mRecodeBtn1 and mSearchEdit1 have no such check.
        mRecodeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mToolbar.getAlpha() == 0) {
                    return;
                }
                onRecognise(v);
            }
        });
        mRecodeBtn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRecognise(v);
            }
        });
        mSearchEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mToolbar.getAlpha() == 0) {
                    return;
                }
                toSearch();
            }
        });
        mSearchEdit1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toSearch();
            }
        });
        CoordinatorLayout.LayoutParams params = new CoordinatorLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        HomeAppBarBehavior behavior = new HomeAppBarBehavior(getActivity());
        // The behavior supplies its own dialog, and initData shows it and lets the report callback
        // dismiss it.
        behavior.setListener(new HomeAppBarBehavior.onAnimationFinishListener() {
            @Override
            public void onAnimationFinish(ProgressDialog pd) {
                initData(pd);
            }
        });
        pullZoomView.setOnPullZoomListener(new PullZoomView.OnPullZoomListener() {
            @Override
            public void onZoomFinish() {
                super.onZoomFinish();
                initData(mProgressDialog);
            }
        });
        params.setBehavior(behavior);
        // Declared final because the scroll listener below captures it.
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        mHomeList.setLayoutManager(linearLayoutManager);
        // Draws a thin divider between rows, inset by the left and right margin dimensions, with
        // none after the last row.
        mHomeList.addItemDecoration(
                new HorizontalDividerItemDecoration.Builder(getActivity())
                        .color(getResources().getColor(R.color.tag_bord_color))
                        .sizeResId(R.dimen.divider)
                        .marginResId(R.dimen.leftmargin, R.dimen.rightmargin)
                        .hideLasstDivider()
                        .build());
        // The header built by initHeader becomes the list's first row, so the brands and hot words
        // scroll with the reports.
        mHomeList.addHeaderView(mHomeHeaderView);
        mReportAdapter = new ReportListAdapter(getActivity());
        // The adapter keeps this exact list, which is why initData refills mReportList in place
        // instead of replacing it.
        mReportAdapter.setList(mReportList);
        mHomeList.setAdapter(mReportAdapter);
        mHomeList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState==RecyclerView.SCROLL_STATE_IDLE){
                    linearLayoutManager.findFirstCompletelyVisibleItemPosition();
                }
            }
        });
        // The first load passes no dialog. Later reloads from the pull-zoom and app-bar callbacks
        // pass one, and the report-list reply or failure dismisses it.
        initData(null);
    }

    /**
     * Hot-word entries read by the slot click listener at click time. initData replaces the
     * reference, while the change button clears and refills the current object.
     */
    private List<HotSearchModel> mHotList=new ArrayList<>();
    /**
     * This sends three independent requests whose callbacks may arrive in any order. Only the
     * report-list callbacks dismiss pd; the brand and hot-word callbacks never touch it.
     */
    private void initData(final ProgressDialog pd) {
        // A null pd, as on the first load, means no loading dialog is shown.
        if (pd!=null){
            pd.show();
        }
        HomeLogic.getInstance(getActivity()).requestHomeBrandList(new OnResponseListener<JSONObject>() {
            @Override
            public void onStart(int what) {

            }

            @Override
            public void onSucceed(int what, Response<JSONObject> response) {
                JSONObject result = response.get();
                try {
                    // The list is cleared and refilled in place, so anything holding this same
                    // list reference sees the new brands.
                    // The parser gives null for an error reply, which leaves the brands shown.
                    List<BrandModel> brands = JsonUtil.parseHomeBrand(result);
                    if (brands != null) {
                        mBrandList.clear();
                        mBrandList.addAll(brands);
                    }
                    // Runs even when the parser gave null, so the container is rebuilt from the
                    // previous brands.
                    addBrandItem(mBrandList);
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
        HomeLogic.getInstance(getActivity()).requestHomeList(new OnResponseListener<JSONObject>() {
            @Override
            public void onStart(int what) {

            }

            @Override
            public void onSucceed(int what, Response<JSONObject> response) {
                JSONObject result = response.get();
                try {
                    // The parser gives null for an error reply, which leaves the reports shown.
                    List<ReportModel> news = JsonUtil.parseHomeNews(result);
                    if (news != null) {
                        mReportList.clear();
                        mReportList.addAll(news);
                    }
                    // Notified on every parsed reply, including a null one where the list stayed
                    // unchanged.
                    mReportAdapter.notifyDataSetChanged();
                    // Only the report request ends the loading dialog, whether it succeeds, fails
                    // to parse or fails outright.
                    if (pd!=null&&pd.isShowing()){
                        pd.dismiss();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (pd!=null&&pd.isShowing()){
                        pd.dismiss();
                    }
                }
            }

            @Override
            public void onFailed(int what, Response<JSONObject> response) {
                Log.d(TAG, response.getException().toString());
                if (pd!=null&&pd.isShowing()){
                    pd.dismiss();
                }
            }

            @Override
            public void onFinish(int what) {

            }
        });
        HomeLogic.getInstance(getActivity()).requestHotWord(new OnResponseListener<JSONObject>() {
            @Override
            public void onStart(int what) {

            }

            @Override
            public void onSucceed(int what, Response<JSONObject> response) {
                JSONObject result = response.get();
                try {
                    // The parsed list replaces mHotList. Entry i goes to slot i, and slots past
                    // the end of a shorter list keep their old text.
                    mHotList = JsonUtil.parseHotSearch(result);
                    for (int i = 0; i < mHotList.size(); i++) {
                        mHotWordTextList.get(i).setText(mHotList.get(i).getTitle());
                    }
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
    /**
     * Inflates the list header and wires its hot-word slots, search shortcuts and "more" links. It
     * must run before mHomeList.addHeaderView and before any hot-word callback, because both rely
     * on what it sets up.
     */
    private void initHeader(){
        mHomeHeaderView = LayoutInflater.from(getActivity()).inflate(R.layout.home_header, null);
        mHomeBrandContainer = (LinearLayout) mHomeHeaderView.findViewById(R.id.brands_container);
        View changeHotSearchButton = mHomeHeaderView.findViewById(R.id.home_hot_search_change);
        final TextView hotWordView1 = (TextView) mHomeHeaderView.findViewById(R.id.key_word1);
        final TextView hotWordView2 = (TextView) mHomeHeaderView.findViewById(R.id.key_word2);
        final TextView hotWordView3 = (TextView) mHomeHeaderView.findViewById(R.id.key_word3);
        final TextView hotWordView4 = (TextView) mHomeHeaderView.findViewById(R.id.key_word4);
        // Adding order sets each slot's index. indexOf in the click listener and the fill loops
        // both depend on it.
        mHotWordTextList.add(hotWordView1);
        mHotWordTextList.add(hotWordView2);
        mHotWordTextList.add(hotWordView3);
        mHotWordTextList.add(hotWordView4);
        // One listener serves all four slots. The switch maps each view id to the same index that
        // indexOf gives. For example, tapping key_word3 while only two hot words are loaded gives
        // index 2, which is not below 2, so nothing opens. The "type" extra becomes "report" for
        // hot_word_type "mediainfo" and "company" for any other value.
        View.OnClickListener clickListener=new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url="";
                String title="";
                String share_intro="";
                String share_title="";
                String company_id="";
                String hot_word_type="";
                Intent intent = new Intent("com.torlemex.qxswt.SCROLL_WEB");
                // A view whose hot word has not loaded opens nothing.
                if (mHotWordTextList.indexOf(v) >= mHotList.size()) {
                    return;
                }
                switch (v.getId()) {
                    case R.id.key_word1:
                        url=mHotList.get(0).getUrl();
                        title=mHotList.get(0).getTitle();
                        share_intro=mHotList.get(0).getShareIntro();
                        share_title=mHotList.get(0).getShareTitle();
                        company_id=mHotList.get(0).getId();
                        hot_word_type=mHotList.get(0).getType();
                        break;
                    case R.id.key_word2:
                        url=mHotList.get(1).getUrl();
                        title=mHotList.get(1).getTitle();
                        share_intro=mHotList.get(1).getShareIntro();
                        share_title=mHotList.get(1).getShareTitle();
                        company_id=mHotList.get(1).getId();
                        hot_word_type=mHotList.get(1).getType();
                        break;
                    case R.id.key_word3:
                        url=mHotList.get(2).getUrl();
                        title=mHotList.get(2).getTitle();
                        share_intro=mHotList.get(2).getShareIntro();
                        share_title=mHotList.get(2).getShareTitle();
                        company_id=mHotList.get(2).getId();
                        hot_word_type=mHotList.get(2).getType();
                        break;
                    case R.id.key_word4:
                        url=mHotList.get(3).getUrl();
                        title=mHotList.get(3).getTitle();
                        share_intro=mHotList.get(3).getShareIntro();
                        share_title=mHotList.get(3).getShareTitle();
                        company_id=mHotList.get(3).getId();
                        hot_word_type=mHotList.get(3).getType();
                        break;
                }
                intent.putExtra("url", url);
                intent.putExtra("title", title);
                intent.putExtra("share_intro", share_intro);
                intent.putExtra("share_title", share_title);
                intent.putExtra("company_id", company_id);
                intent.putExtra("sharedable", "true");
                intent.putExtra("hot_word_type", hot_word_type);
                intent.putExtra("type", hot_word_type.equals("mediainfo")?"report":"company");
                startActivity(intent);
            }

        };
        hotWordView1.setOnClickListener(clickListener);
        hotWordView2.setOnClickListener(clickListener);
        hotWordView3.setOnClickListener(clickListener);
        hotWordView4.setOnClickListener(clickListener);
        // Fetches a new set of hot words on tap. If parsing throws after the clear, mHotList stays
        // empty, so all four slots still show their old titles but ignore taps.
        changeHotSearchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HomeLogic.getInstance(getActivity()).requestHotWord(new OnResponseListener<JSONObject>() {
                    @Override
                    public void onStart(int what) {

                    }

                    @Override
                    public void onSucceed(int what, Response<JSONObject> response) {
                        JSONObject result = response.get();
                        try {
                            mHotList.clear();
                            mHotList.addAll(JsonUtil.parseHotSearch(result));
                            for (int i = 0; i < mHotList.size(); i++) {
                                mHotWordTextList.get(i).setText(mHotList.get(i).getTitle());
                            }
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
        });
        // Brand adapter bound to mBrandList by reference. The header strip itself is filled by
        // addBrandItem.
        mHomeHorizontalAdapter = new HomeBrandAdapter(getActivity());
        mHomeHorizontalAdapter.setList(mBrandList);
        // The brands, industry and company shortcuts all lead to the same search screen through
        // toSearch.
        View.OnClickListener searchClickListener=new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toSearch();
            }
        };
        View homeSearchBrandsView = mHomeHeaderView.findViewById(R.id.home_search_brands);
        View homeSearchIndustryView = mHomeHeaderView.findViewById(R.id.home_search_industry);
        View homeSearchCompanyView = mHomeHeaderView.findViewById(R.id.home_search_company);
        View homeSearchAppView = mHomeHeaderView.findViewById(R.id.home_search_app);
        homeSearchBrandsView.setOnClickListener(searchClickListener);
        homeSearchIndustryView.setOnClickListener(searchClickListener);
        homeSearchCompanyView.setOnClickListener(searchClickListener);
        // The app shortcut opens the web screen with a fixed title and address, not shareable and
        // not focusable.
        homeSearchAppView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent("com.torlemex.qxswt.WEB_ACTION");
                intent.putExtra("sharedable", "false");
                intent.putExtra("focusable", false);
                intent.putExtra("title", "安信市场");
                intent.putExtra("url", "http://androidapp.example/");
                startActivity(intent);
            }
        });
        // Assumes the host activity is HomeActivity. This link moves its pager to page 1, and the
        // report link below moves it to page 2.
        mHomeHeaderView.findViewById(R.id.brand_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((HomeActivity) getActivity()).getmHomePager().setCurrentItem(1);
            }
        });
        mHomeHeaderView.findViewById(R.id.report_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((HomeActivity) getActivity()).getmHomePager().setCurrentItem(2);
            }
        });
    }

    private DisplayImageOptions options;
    /**
     * Shared by both brand image paths, so each image URI fades in only on its first display
     * during this fragment's life.
     */
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

    /**
     * Each call builds a new dialog for Mandarin Chinese dictation and stores it in mDialog, so
     * onError can dismiss the latest one.
     */
    public void onRecognise(View view){
        mDialog = new RecognizerDialog(getActivity(), null);
        mDialog.setParameter("language", "zh_cn");//设置听写语言
        mDialog.setParameter("accent", "mandarin");//设置语言区域
        mDialog.setListener(mRecognizerDialogListener);//设置回调接口
        mDialog.show();//显示对话框
    }

    /**
     * Handles the speech dialog's results. A result becomes a history entry and a search request,
     * and the search reply decides which screen opens.
     */
    private RecognizerDialogListener mRecognizerDialogListener = new RecognizerDialogListener() {
        @Override
        public void onResult(RecognizerResult recognizerResult, boolean isLast) {
            // Calls with the flag set are ignored; only a call with isLast false is turned into a
            // search.
            if (isLast){
                return;
            }
            // The result JSON maps to ResultBean. The text is every cw word of every ws entry
            // joined in order, so ws [{cw:[a]},{cw:[b]}] gives "ab".
            String resultString = recognizerResult.getResultString();
            ResultBean resultBean = mGson.fromJson(resultString, ResultBean.class);
            List<ResultBean.WsBean> ws = resultBean.getWs();
            String newWords="";
            for (int i=0;i<ws.size();i++){
                List<ResultBean.WsBean.CwBean> cw = ws.get(i).getCw();
                for (int j=0;j<cw.size();j++){
                    newWords+=cw.get(j).getW();
                }
            }

            // Puts the new words at the front of the comma-separated history and drops an equal
            // older entry. For example, stored "b,a" and new "a" gives oldWords [b] and stores
            // "a,b". Stored "" splits to [""], so new "a" stores "a,".
            String words = mPreference.getString("search_keyword_key", "");
            if (!TextUtils.isEmpty(newWords)){
                String[] oldWordArray = words.split(",");
                ArrayList<String> oldWords = new ArrayList<>();
                oldWords.addAll(Arrays.asList(oldWordArray));
                for (int i=0;i<oldWordArray.length;i++){
                    if (oldWordArray[i].equals(newWords)){
                        oldWords.remove(i);
                    }
                }
                // The write sits inside a loop over oldWords, so the same value is committed once
                // per remaining entry. With no entries left, as with stored "x" and new "x",
                // nothing is written.
                for (int i=0;i<oldWords.size();i++){
                    String join = StringUtils.join(oldWords.toArray(new String[oldWords.size()]), ",");
                    StringBuilder stringBuilder = new StringBuilder(newWords).append("," + join);
                    SharedPreferences.Editor edit = mPreference.edit();
                    edit.putString("search_keyword_key",stringBuilder.toString() );
                    edit.commit();
                }
            }
            // Final copy so the reply callback can pass the spoken text as the search keyword.
            final String keyword=newWords;
            /*用识别结果进行搜索*/
            HomeLogic.getInstance(getActivity()).requestSearchResult(newWords,"","","","","","","",0,0,1, new OnResponseListener<JSONObject>() {
                @Override
                public void onStart(int what) {

                }

                @Override
                public void onSucceed(int what, Response<JSONObject> response) {
                    JSONObject result = response.get();
                    try {
                        // Nothing happens unless errcode is 0 and "values" is present. Each field
                        // in values is optional and defaults to an empty string, or to 0 for type.
                        if (result.has("errcode")){
                            int error_code = result.getInt("errcode");
                            if (error_code==0&&result.has("values")){
                                String redirectUrl = "";
                                String isFocused = "";
                                String redirectTitle = "";
                                String companyId = "";
                                String shareUrl="";
                                Intent resultIntent = new Intent();
                                JSONObject values = result.getJSONObject("values");
                                if (values.has("redirect_url")) {
                                    redirectUrl = values.getString("redirect_url");
                                }
                                if (values.has("redirect_title")) {
                                    redirectTitle = values.getString("redirect_title");
                                }
                                if (values.has("is_follow")) {
                                    isFocused = values.getString("is_follow");
                                }
                                int type=0;
                                if (values.has("type")){
                                    type = values.getInt("type");
                                }
                                if (values.has("mapping_id")) {
                                    companyId = values.getString("mapping_id");
                                }
                                if (values.has("redirect_shareurl")) {
                                    shareUrl = values.getString("redirect_shareurl");
                                }
                                // A non-empty redirect_url opens the web screen with its address,
                                // title, follow flag and mapping id. Without one, the search
                                // result screen gets the keyword instead.
                                resultIntent.setAction(!TextUtils.isEmpty(redirectUrl) ? "com.torlemex.qxswt.WEB_ACTION" : "com.torlemex.qxswt.SEARCH_RESULT_ACTION");
                                resultIntent.putExtra("focusable", false);
                                resultIntent.putExtra("sharedable", "true");
                                if (!TextUtils.isEmpty(shareUrl)) {
                                    resultIntent.putExtra("personal_url", shareUrl);
                                }
                                if (TextUtils.isEmpty(redirectUrl)) {
                                    resultIntent.putExtra("key_word", keyword);
                                } else {
                                    resultIntent.putExtra("url", redirectUrl);
                                    resultIntent.putExtra("title", redirectTitle);
                                    resultIntent.putExtra("focus_flag", isFocused);
                                    resultIntent.putExtra("type", "search");
                                    resultIntent.putExtra("company_id", companyId);
                                    resultIntent.putExtra("sharedable", "true");
                                }
                                // type decides the launch. Case 1 starts resultIntent as built,
                                // and 2 also marks it focusable. Case 3 ignores resultIntent and
                                // hands redirectUrl to the system viewer. Case 4 starts
                                // resultIntent like case 1.
                                switch (type){
                                    case 1:
                                        startActivity(resultIntent);
                                        break;
                                    case 2:
                                        resultIntent.putExtra("sharedable", "true");
                                        resultIntent.putExtra("focusable", true);
                                        startActivity(resultIntent);
                                        break;
                                    case 3:
                                        Intent intent = new Intent();
                                        intent.setAction("android.intent.action.VIEW");
                                        intent.setData(Uri.parse(redirectUrl));
                                        startActivity(intent);
                                        break;
                                    case 4:
                                        resultIntent.putExtra("sharedable", "true");
                                        startActivity(resultIntent);
                                        break;
                                }

                            }
                        }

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

        @Override
        public void onError(SpeechError speechError) {
            // Only this one error code dismisses the dialog. Other errors are left to the dialog.
            if (speechError.getErrorCode()==10118){
                mDialog.dismiss();
            }
        }
    };



    /**
     * Refreshes the corporation status list in the Selector singleton and only then opens the
     * search screen, which reads that list. A failed request shows a toast and opens nothing. A
     * parse error after the clear leaves the list empty and opens nothing.
     */
    private void toSearch() {
        HomeLogic.getInstance(getActivity()).requestSearchCorpStatus(new OnResponseListener<JSONObject>() {
            @Override
            public void onStart(int what) {

            }

            @Override
            public void onSucceed(int what, Response<JSONObject> response) {
                try {
                    JSONObject result = response.get();
                    Selector.getInstance().corpList.clear();
                    Selector.getInstance().corpList.addAll(JsonUtil.parseCorpStatusList(result));
                    startActivity(new Intent("com.torlemex.qxswt.SEARCH_ACTION"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(int what, Response<JSONObject> response) {
                Toast.makeText(getActivity(), "网络不稳定", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish(int what) {

            }
        });
    }


    /**
     * Fades in each loaded image over 500 ms the first time its URI completes with a bitmap. URIs
     * already in displayedImages appear without the fade.
     */
    private class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

        /**
         * Wrapped as a synchronized list. contains scans it linearly, and it only grows.
         */
        final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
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

    /**
     * Adapter over a list held by reference. getItemCount gives 0 until setList has been called
     * with a non-null list.
     */
    public class HomeBrandAdapter extends RecyclerView.Adapter<HomeBrandHolder> {
        private List<BrandModel> list;
        private Context context;

        public void setList(List<BrandModel> list) {
            this.list = list;
        }

        public HomeBrandAdapter(Context context) {
            this.context = context;
        }

        @Override
        public HomeBrandHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new HomeBrandHolder(LayoutInflater.from(context).inflate(R.layout.home_brand_item, null));
        }

        @Override
        public void onBindViewHolder(HomeBrandHolder holder, int position) {
            // Each bound row opens the web screen for its brand. The brand id goes in both "url"
            // and "company_id", with the icon URL, name and type "company", and the screen opens
            // shareable and focusable.
            final BrandModel model = list.get(position);
            holder.root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent("com.torlemex.qxswt.WEB_ACTION");
                    intent.putExtra("url", model.getId());
                    intent.putExtra("icon_url", model.getImageUrl());
                    intent.putExtra("title", model.getName());
                    intent.putExtra("type", "company");
                    intent.putExtra("company_id", model.getId());
                    intent.putExtra("focusable", true);
                    intent.putExtra("sharedable", "true");
                    startActivity(intent);
                }
            });
            ImageLoader.getInstance().displayImage(model.getImageUrl(), holder.icon, options, animateFirstListener);

        }

        @Override
        public int getItemCount() {
            return list != null ? list.size() : 0;
        }

    }

    /**
     * Holds a brand item's root view and image view, looked up once when the holder is created.
     */
    class HomeBrandHolder extends RecyclerView.ViewHolder {
        View root;
        ImageView icon;

        public HomeBrandHolder(View itemView) {
            super(itemView);
            root = itemView.findViewById(R.id.home_brand_root);
            icon = (ImageView) itemView.findViewById(R.id.home_brand_image);
        }
    }

    /**
     * Each call replaces mHomeBrandContainer's views with one item per brand. Tapping a brand
     * icon opens the web screen for that brand's id.
     */
    private void addBrandItem(List<BrandModel> list) {
        // Clearing first keeps repeated loads from stacking items. Three brands always leave
        // exactly three item views.
        mHomeBrandContainer.removeAllViews();

        for (int i=0;i<list.size();i++){
            final BrandModel model = list.get(i);
            View itemView = LayoutInflater.from(getActivity()).inflate(R.layout.home_brand_item, null);
            ImageView icon = (ImageView) itemView.findViewById(R.id.home_brand_image);
            ImageLoader.getInstance().displayImage(model.getImageUrl(), icon, options, animateFirstListener);
            // Only the icon takes taps here, not the whole item. The extras are the same as in the
            // adapter's row listener.
            icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent("com.torlemex.qxswt.WEB_ACTION");
                    intent.putExtra("url", model.getId());
                    intent.putExtra("icon_url", model.getImageUrl());
                    intent.putExtra("title", model.getName());
                    intent.putExtra("type", "company");
                    intent.putExtra("company_id", model.getId());
                    intent.putExtra("focusable", true);
                    intent.putExtra("sharedable", "true");
                    startActivity(intent);
                }
            });
            mHomeBrandContainer.addView(itemView);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Returns null until onCreateView has run initView, which assigns the field.
     */
    public PullZoomView getPullZoomView(){
        return pullZoomView;
    }
}
