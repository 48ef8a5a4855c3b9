/*
 * Shows company search results for a keyword in a paged list, narrowed by a drop-down of region,
 * industry and a panel of More-filter tags, with a popup for the sort order. The first load,
 * keyword search, drop-down choice, confirm, reset, sort and load-more each end in one of two
 * selectResult overloads. Those overloads call HomeLogic.requestSearchResult and, on success,
 * append the parsed rows to mSearchResultList, switch between the list and the no-data view, and
 * advance page. The listeners write the filter state to activity fields (list positions, tag
 * indices, corpStatus, sort), and the requests read it; resetFlag decides whether the tag filters
 * and sort are sent or blanked. A new query resets page to 1 and clears the list before
 * requesting, while load-more reuses the current state to fetch the next page.
 */
package com.torlemex.qxswt.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cc.ibooker.zedittextlib.DrawableEditText;

import com.baiiu.filter.DropDownMenu;
import com.baiiu.filter.adapter.MenuAdapter;
import com.baiiu.filter.adapter.SimpleTextAdapter;
import com.baiiu.filter.interfaces.OnFilterDoneListener;
import com.baiiu.filter.interfaces.OnFilterItemClickListener;
import com.baiiu.filter.typeview.SingleListView;
import com.baiiu.filter.util.UIUtil;
import com.baiiu.filter.view.FilterCheckedTextView;
import com.dramebex.taggroup.ITag;
import com.dramebex.taggroup.SimpleTagListener;
import com.dramebex.taggroup.SuperTagGroup;
import com.dramebex.taggroup.SuperTagView;
import com.torlemex.qxswt.R;
import com.torlemex.qxswt.common.FusionConfig;
import com.torlemex.qxswt.common.Selector;
import com.torlemex.qxswt.http.logic.HomeLogic;
import com.torlemex.qxswt.model.SearchModel;
import com.torlemex.qxswt.util.FilterUrl;
import com.torlemex.qxswt.util.JsonUtil;
import com.torlemex.qxswt.util.Util;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Response;
import com.yanzhenjie.recyclerview.swipe.SwipeItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;
import com.zyyoona7.lib.BaseCustomPopup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own OnFilterDoneListener: DropDownAdapter is given this instance, so rows
 * picked in the Region and Industry menus arrive in onFilterDone.
 */
public class SearchResultActivity extends AppCompatActivity implements OnFilterDoneListener {
    private static final String TAG = SearchResultActivity.class.getSimpleName();
    /**
     * Titles of the three drop-down menus. Menu 0 sets regionId, menu 1 sets industryId, and menu
     * 2 shows the More-filter panel.
     */
    private String[] mHeader = {"全部地区", "全部行业", "更多筛选"};

    private List<String> mRangeList = Arrays.asList("品牌", "行业", "企业");
    /**
     * Value sent as the range filter for the tag at the same index in range; rangeId 1, the second
     * tag, sends "hy".
     */
    private List<String> mRangeDataList = Arrays.asList("pp", "hy", "qy");

    private List<String> mCapitalList = Arrays.asList("50w以内", "50-500w", "500-1kw", "1kw以上");
    /**
     * Capital values indexed by capitalId, in the same order as the capital tags; capitalId 2
     * sends "500-1000".
     */
    private List<String> mCapitalDataList = Arrays.asList("50", "50-500", "500-1000", "1000");

    private List<String> mBuildTime = Arrays.asList("1年内", "1-5年", "5-10年", "10-15年", "15年以上");
    /**
     * Build-time values indexed by timeId; the first tag sends "-1" and the last sends "15+".
     */
    private List<String> mBuildTimeData = Arrays.asList("-1", "1-5", "5-10", "10-15","15+");

    /**
     * Tag views of each More-filter group, in the same order as the matching data lists. initView
     * and initCorpStateTag fill them, and the listeners and reset walk them to restore colours or
     * to uncheck every tag.
     */
    private List<SuperTagView> range = new ArrayList<>();
    private List<SuperTagView> corpStatusList = new ArrayList<>();
    private List<SuperTagView> capital = new ArrayList<>();
    private List<SuperTagView> buildtime = new ArrayList<>();
    private List<SuperTagView> seniorEmail = new ArrayList<>();
    private List<SuperTagView> seniorContract = new ArrayList<>();

    private SearchResultAdatper mResultAdapter;
    private SwipeMenuRecyclerView mResultList;
    private DropDownMenu mDropDownMenu;
    private View mMoreFilter, mNoData, mTitle;
    private DrawableEditText mSearchEdit;
    private ImageView mTitleBack, mOrderBtn;
    private InputMethodManager imm;
    private SharedPreferences mPreference;

    private SuperTagGroup corpStatusGroup, mCorpStateGroup;

    /**
     * Selections stored as indices, with -1 for none. regionId and industryId are row positions in
     * the drop-down lists. The others are tag keys from the group listeners, used as indices into
     * the data lists; the two senior values map 0 to "y" and any other index to "n".
     */
    private int
            regionId = -1,
            industryId = -1,
            rangeId = -1,
            capitalId = -1,
            timeId = -1,
            seniorIdEmail = -1,
            seniorIdContract = -1;
    /**
     * Sort code set by OrderPopup; an empty string means the default order, and every request path
     * sends it as the last filter value.
     */
    private String sort = "";
    /**
     * When false, the seven-argument selectResult sends empty strings for every More-filter value
     * and the sort, so only keyword, region, industry and page count. Selecting a tag sets it
     * false and clearing a tag sets it true. The confirm, sort and drop-down paths set it again
     * just before requesting.
     */
    private boolean resetFlag = false;
    /** resetFlag as the rows on screen were requested with; load-more asks for their next page alike. */
    private boolean shownResetFlag = false;

    /**
     * Text of the selected corporate-status tag. It is null until a status tag is first changed or
     * the panel is reset, and selectResult sends null as an empty string.
     */
    private String corpStatus;

    private OrderPopup mOrderPopup;

    /**
     * Rows handed to the adapter in initView. Handlers that start a new query clear it, and the
     * success callbacks append each page, each change followed by notifyDataSetChanged.
     */
    private List<SearchModel> mSearchResultList = new ArrayList<SearchModel>();
    /**
     * Next page to request, starting at 1. It advances only after a response has been received and
     * parsed, so after a failed or unparseable page the next load-more asks for the same page.
     */
    private int page = 1;
    /**
     * Current search text, first read from the "key_word" intent extra and replaced by each IME
     * search; the seven-argument selectResult always sends this field rather than a parameter.
     */
    private String keyWord;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_result);
        keyWord = getIntent().getStringExtra("key_word");

        // initView must run first, because it creates mResultAdapter and the views that the first
        // request's success callback updates.
        initView();
        initData();


    }

    private void initData() {
        // With resetFlag false and every argument empty, the first request carries only the
        // keyword, page 1, and 0 for region and industry, since both ids are still -1.
        resetFlag = false;
        selectResult("", "", "", "", "", "", "");
    }

    /**
     * Request used by the search box. It sends the given keyword with every More-filter value and
     * the sort empty but keeps the chosen region and industry, and it leaves shownResetFlag
     * unchanged.
     */
    private void selectResult(String keyword) {
        // regionId is a list position. The id sent is looked up from R.array.region_id, and 0
        // stands for no region; picking the third region row gives regionId 2 and sends
        // region_id[2].
        int regId = regionId < 0 ? 0 : getResources().getIntArray(R.array.region_id)[regionId];
        int industry = industryId < 0 ? 0 : getResources().getIntArray(R.array.industry_id)[industryId];
        HomeLogic.getInstance(this).requestSearchResult(keyword, "", "", "", "", "", "", "", regId, industry, page, new OnResponseListener<JSONObject>() {
            @Override
            public void onStart(int what) {

            }

            @Override
            public void onSucceed(int what, Response<JSONObject> response) {
                JSONObject jsonObject = response.get();

                try {
                    // This comparison runs before this response is parsed and reads the shared
                    // FusionConfig totals. When the total is below one page size, the rows already
                    // listed are dropped so that the new ones replace them.
                    if (FusionConfig.RESULT_TOTAL_COUNT < FusionConfig.RESULT_PAGE_SIZE) {
                        mSearchResultList.clear();
                    }

                    mSearchResultList.addAll(JsonUtil.parseSearchResult(jsonObject));
                    mResultAdapter.notifyDataSetChanged();
                    // If the list is empty after appending, the list is hidden and the no-data
                    // view is shown; otherwise the list is shown.
                    if (mSearchResultList.size() == 0) {
                        mResultList.setVisibility(View.GONE);
                        mNoData.setVisibility(View.VISIBLE);
                    } else {
                        mResultList.setVisibility(View.VISIBLE);
                        mNoData.setVisibility(View.GONE);
                    }
                    // Ends the load-more state, reporting the data as not empty and more pages as
                    // possible, then advances page so the next load-more asks for the following
                    // page.
                    mResultList.loadMoreFinish(false, true);
                    page++;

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
     * Main request path for the drop-down, the More-filter panel, sorting and load-more. The seven
     * strings are already mapped request values; the keyword, region, industry and page come from
     * fields.
     */
    private void selectResult(String range, String corpStatus, String capital, String buildtime, String seniorEmail, String seniorContract, String sort) {

        int regId = regionId < 0 ? 0 : getResources().getIntArray(R.array.region_id)[regionId];
        // The field industryId holds the list position, and this value is the id looked up from
        // R.array.industry_id.
        int industry = industryId < 0 ? 0 : getResources().getIntArray(R.array.industry_id)[industryId];

        // A corporate status that was never chosen is null here and is sent as an empty string.
        String status = corpStatus == null ? "" : corpStatus;

        // Records, before resetFlag is used, whether this request keeps its filters, so a later
        // load-more can fetch the next page with the same choice.
        shownResetFlag = resetFlag;
        // Example: with resetFlag true and capitalId 2, capital "500-1000" is sent; with it false,
        // the same call sends an empty capital and an empty sort.
        if (!resetFlag) {
            range = "";
            status = "";
            capital = "";
            buildtime = "";
            seniorEmail = "";
            seniorContract = "";
            sort = "";
        }
        HomeLogic.getInstance(this).requestSearchResult(keyWord, range, status, capital, buildtime, seniorEmail, seniorContract, sort, regId, industry, page, new OnResponseListener<JSONObject>() {
            @Override
            public void onStart(int what) {

            }

            @Override
            public void onSucceed(int what, Response<JSONObject> response) {
                JSONObject object = response.get();
                try {
                    // Rows are only appended here. Callers that start a new query clear the list
                    // before calling, so load-more pages stack up in order.
                    mSearchResultList.addAll(JsonUtil.parseSearchResult(object));
                    mResultAdapter.notifyDataSetChanged();
                    if (mSearchResultList.size() == 0) {
                        mResultList.setVisibility(View.GONE);
                        mNoData.setVisibility(View.VISIBLE);
                    } else {
                        mResultList.setVisibility(View.VISIBLE);
                        mNoData.setVisibility(View.GONE);
                    }


                    mResultList.loadMoreFinish(false, true);
                    // As in the keyword request, page moves on only after parsing has succeeded.
                    page++;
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
     * Unchecks each tag in the list and restores its normal text colour, then sets resetFlag true.
     * The reset button sets the flag back to false after all six lists.
     */
    private void initTagView(List<SuperTagView> list) {
        for (int i = 0; i < list.size(); i++) {
            list.get(i).setChecked(false);
            list.get(i).setTextColor(getResources().getColor(R.color.tag_text_color));
        }
        resetFlag = true;
    }

    private void initView() {
        mTitle = findViewById(R.id.search_result_title);
        mDropDownMenu = (DropDownMenu) findViewById(R.id.search_dropDownMenu);
        mResultList = (SwipeMenuRecyclerView) findViewById(R.id.mFilterContentView);
        mOrderBtn = (ImageView) findViewById(R.id.search_title_order);
        mSearchEdit = (DrawableEditText) findViewById(R.id.search_edit);
        mTitleBack = (ImageView) findViewById(R.id.search_title_back);
        mCorpStateGroup = (SuperTagGroup) findViewById(R.id.corp_status_group);
        mNoData = findViewById(R.id.no_data);
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        mResultList.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this)
                .color(getResources().getColor(R.color.tag_bord_color))
                .sizeResId(R.dimen.divider)
                .marginResId(R.dimen.leftmargin, R.dimen.rightmargin)
                .showFirstDivider()
                .hideLasstDivider()
                .build());

        // The field shows no cursor, and a tap on it finishes the activity.
        mSearchEdit.setCursorVisible(false);
        mSearchEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Search history is kept in "swt_config" under "search_keyword_key" as one comma-separated
        // string, with the newest keyword first.
        mPreference = getSharedPreferences("swt_config", MODE_PRIVATE);
        mTitleBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mSearchEdit.setOnDrawableRightListener(new DrawableEditText.OnDrawableRightListener() {
            @Override
            public void onDrawableRightClick() {
            }
        });
        mSearchEdit.setText(keyWord);
        mSearchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Only the search action runs a query, and false is returned for every action, so
                // the event is never reported as consumed.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    SharedPreferences.Editor editor;
                    String searchKeyword = mSearchEdit.getText().toString();
                    String keyword = mPreference.getString("search_keyword_key", "");
                    // Empty text is not written to the history, but it still runs a search below
                    // with the empty keyword.
                    if (!TextUtils.isEmpty(searchKeyword)) {
                        String[] storedKeywords = keyword.split(",");
                        List<String> otherKeywords = new ArrayList<>();
                        otherKeywords.addAll(Arrays.asList(storedKeywords));
                        for (int i = 0; i < storedKeywords.length; i++) {
                            // Removes by value, so a keyword stored more than once goes every time.
                            if (storedKeywords[i].equals(searchKeyword)) {
                                otherKeywords.remove(searchKeyword);
                            }
                        }
                        // The write sits inside a loop over otherKeywords, so it happens only when at least
                        // one other entry remains, and each pass stores the same string.
                        for (int i = 0; i < otherKeywords.size(); i++) {
                            // Puts the new keyword first and the remaining entries after it: typed
                            // "a" with others ["b", "c"] stores "a,b,c".
                            StringBuilder sb = new StringBuilder(searchKeyword).append("," + StringUtils.join(otherKeywords.toArray(new String[otherKeywords.size()]), ","));
                            editor = mPreference.edit();
                            editor.putString("search_keyword_key", sb.toString());
                            editor.commit();
                        }
                    }
                    // A keyword search starts over at page 1 with an empty list and resetFlag
                    // false. keyWord is updated so that later filter and load-more requests use
                    // the new text.
                    resetFlag = false;
                    keyWord = searchKeyword;
                    page = 1;
                    mSearchResultList.clear();
                    mResultAdapter.notifyDataSetChanged();
                    selectResult(searchKeyword);
                    imm.hideSoftInputFromWindow(mSearchEdit.getWindowToken(), 0);
                }
                return false;
            }
        });

        // The sort popup is built once here and reused for every tap, with background dimming over
        // mResultList at a dim value of 0.5.
        mOrderPopup = (OrderPopup) new OrderPopup(this).setDimView(mResultList).setFocusAndOutsideEnable(true).setDimValue(0.5f).setBackgroundDimEnable(true).createPopup();
        mOrderBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOrderPopup.showAtAnchorView(mTitle, 2, 1);
            }
        });

        mResultList.setSwipeItemClickListener(new SwipeItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                // Opens the company detail through an implicit intent action using the tapped row
                // from mSearchResultList, so the position must match the list the adapter shows.
                Intent intent = new Intent("com.torlemex.qxswt.WEB_ACTION");
                // The row's id is passed as the "url" and "company_id" extras, and "sharedable" is
                // passed as the string "true" rather than a boolean.
                intent.putExtra("url", mSearchResultList.get(position).getId());
                intent.putExtra("company_id", mSearchResultList.get(position).getId());
                intent.putExtra("title", mSearchResultList.get(position).getName());
                intent.putExtra("type", "company");
                intent.putExtra("is_follow", mSearchResultList.get(position).isFollow());
                intent.putExtra("focusable", true);
                intent.putExtra("sharedable", "true");
                startActivity(intent);
            }
        });

        mResultList.setLayoutManager(new LinearLayoutManager(this));
        mResultList.useDefaultLoadMore();
        mResultList.setLoadMoreListener(new SwipeMenuRecyclerView.LoadMoreListener() {
            @Override
            public void onLoadMore() {

                // Pages are counted from the shared total and page size. With 45 results at 10 per
                // page, 45 % 10 is 5, so totalPage is 45 / 10 + 2 = 6, and load-more keeps
                // requesting while page is below 6, so page 5 is the last one fetched; 40 results
                // give 40 / 10 + 1 = 5, so page 4 is.
                int totalPage = FusionConfig.RESULT_TOTAL_COUNT % FusionConfig.RESULT_PAGE_SIZE == 0 ? FusionConfig.RESULT_TOTAL_COUNT / FusionConfig.RESULT_PAGE_SIZE + 1 : (FusionConfig.RESULT_TOTAL_COUNT / FusionConfig.RESULT_PAGE_SIZE + 2);
                if (page < totalPage) {
                    // A tag tapped without confirming does not change whether the filters are sent.
                    resetFlag = shownResetFlag;
                    // Rebuilds the request values from the current selections; selectResult blanks
                    // them again when the restored flag is false.
                    selectResult(rangeId < 0 ? "" : mRangeDataList.get(rangeId),
                            corpStatus,
                            capitalId < 0 ? "" : mCapitalDataList.get(capitalId),
                            timeId < 0 ? "" : mBuildTimeData.get(timeId),
                            seniorIdEmail < 0 ? "" : (seniorIdEmail == 0 ? "y" : "n"),
                            seniorIdContract < 0 ? "" : (seniorIdContract == 0 ? "y": "n"),
                            sort);
                } else {
                    mResultList.loadMoreFinish(false, false);
                }
            }
        });
        // The adapter is created after the listeners but before initData sends the first request,
        // so the success callbacks have an adapter to notify.
        mResultAdapter = new SearchResultAdatper(this);

        mResultAdapter.setResultList(mSearchResultList);
        mResultList.setAdapter(mResultAdapter);

        // The More-filter panel is inflated once, without a parent, and DropDownAdapter returns it
        // for the third menu, so its tags keep their state between openings.
        mMoreFilter = LayoutInflater.from(this).inflate(R.layout.more_filter_popup, null);

        SuperTagGroup rangeGroup = (SuperTagGroup) mMoreFilter.findViewById(R.id.range_group);
        corpStatusGroup = (SuperTagGroup) mMoreFilter.findViewById(R.id.corp_status_group);
        SuperTagGroup capitalGroup = (SuperTagGroup) mMoreFilter.findViewById(R.id.capital_group);
        SuperTagGroup buildTimeGroup = (SuperTagGroup) mMoreFilter.findViewById(R.id.build_time_group);
        SuperTagGroup seniorEmailGroup = (SuperTagGroup) mMoreFilter.findViewById(R.id.senior_group_email);
        SuperTagGroup seniorContractGroup = (SuperTagGroup) mMoreFilter.findViewById(R.id.senior_group_contract);

        TextView morReset = (TextView) mMoreFilter.findViewById(R.id.more_reset);
        TextView morConfirm = (TextView) mMoreFilter.findViewById(R.id.more_confirm);

        morReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reset clears the page, every tag and every More-filter selection and the sort,
                // then reloads without them; region and industry stay as chosen.
                page = 1;
                initTagView(range);
                initTagView(corpStatusList);
                initTagView(capital);
                initTagView(buildtime);
                initTagView(seniorEmail);
                initTagView(seniorContract);
                // Set after the initTagView calls, each of which sets it true, so the reset
                // request goes out with no More-filter values or sort.
                resetFlag = false;
                mSearchResultList.clear();
                mResultAdapter.notifyDataSetChanged();
                rangeId = -1;
                corpStatus = "";
                capitalId = -1;
                timeId = -1;
                seniorIdEmail = -1;
                seniorIdContract = -1;
                sort = "";
                selectResult(rangeId < 0 ? "" : mRangeDataList.get(rangeId),
                        corpStatus,
                        capitalId < 0 ? "" : mCapitalDataList.get(capitalId),
                        timeId < 0 ? "" : mBuildTimeData.get(timeId),
                        seniorIdEmail < 0 ? "" : (seniorIdEmail == 0 ? "y" : "n"),
                        seniorIdContract < 0 ? "" : (seniorIdContract == 0 ? "y": "n"),
                        sort);
                mDropDownMenu.close();
            }
        });

        morConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSearchResultList.clear();
                mResultAdapter.notifyDataSetChanged();
                // Decides whether selectResult sends the chosen tags and sort. When it is true
                // they are kept, so confirming with capitalId 1 sends "50-500".
                resetFlag = rangeId >= 0 || corpStatus != null || capitalId >= 0
                        || timeId >= 0 || sort != null || seniorIdEmail >= 0 || seniorIdContract >= 0;
                page = 1;
                selectResult(rangeId < 0 ? "" : mRangeDataList.get(rangeId),
                        corpStatus,
                        capitalId < 0 ? "" : mCapitalDataList.get(capitalId),
                        timeId < 0 ? "" : mBuildTimeData.get(timeId),
                        seniorIdEmail < 0 ? "" : (seniorIdEmail == 0 ? "y" : "n"),
                        seniorIdContract < 0 ? "" : (seniorIdContract == 0 ? "y": "n"),
                        sort);
                mDropDownMenu.close();
            }
        });
        // These adds fix each list's order, which must match the data lists: range_pinpai,
        // range_hangye and range_qiye are indices 0 to 2 for "pp", "hy" and "qy".
        range.add((SuperTagView) mMoreFilter.findViewById(R.id.range_pinpai));
        range.add((SuperTagView) mMoreFilter.findViewById(R.id.range_hangye));
        range.add((SuperTagView) mMoreFilter.findViewById(R.id.range_qiye));

        capital.add((SuperTagView) mMoreFilter.findViewById(R.id.capital_50));
        capital.add((SuperTagView) mMoreFilter.findViewById(R.id.capital_50_500));
        capital.add((SuperTagView) mMoreFilter.findViewById(R.id.capital_500_1000));
        capital.add((SuperTagView) mMoreFilter.findViewById(R.id.capital_1000));

        buildtime.add((SuperTagView) mMoreFilter.findViewById(R.id.build_time_1));
        buildtime.add((SuperTagView) mMoreFilter.findViewById(R.id.build_time_1_5));
        buildtime.add((SuperTagView) mMoreFilter.findViewById(R.id.build_time_5_10));
        buildtime.add((SuperTagView) mMoreFilter.findViewById(R.id.build_time_10_15));
        buildtime.add((SuperTagView) mMoreFilter.findViewById(R.id.build_time_15));

        seniorEmail.add((SuperTagView) mMoreFilter.findViewById(R.id.senior_has_email));
        seniorEmail.add((SuperTagView) mMoreFilter.findViewById(R.id.senior_has_not_email));

        seniorContract.add((SuperTagView) mMoreFilter.findViewById(R.id.senior_has_contract));
        seniorContract.add((SuperTagView) mMoreFilter.findViewById(R.id.senior_has_not_contract));

        // Builds the status tags from Selector's corpList before the group listeners are attached.
        initCorpStateTag();
        rangeGroup.setOnTagClickListener(new SimpleTagListener() {
            @Override
            public void onSelected(SparseArray<SuperTagView> selectTag) {
                super.onSelected(selectTag);
                // The first key of the selection becomes rangeId and indexes mRangeDataList. All
                // range tags then return to the normal colour, so only the selected one ends up
                // white.
                rangeId = selectTag.keyAt(0);
                for (int i = 0; i < range.size(); i++) {
                    range.get(i).setTextColor(getResources().getColor(R.color.tag_text_color));
                }
                // When the first selected entry holds a view, it is highlighted and resetFlag
                // turns false. Otherwise, with a null view, rangeId goes back to -1 and resetFlag
                // turns true.
                if (selectTag.valueAt(0) instanceof SuperTagView) {
                    selectTag.valueAt(0).setTextColor(getResources().getColor(R.color.white));
                    resetFlag = false;
                } else {
                    rangeId = -1;
                    resetFlag = true;
                }
            }

            @Override
            public void onNormalTagClick(int postion, ITag info) {

            }

            @Override
            public void onAppendTagClick(int position, ITag info) {

            }
        });
        corpStatusGroup.setOnTagClickListener(new SimpleTagListener() {
            @Override
            public void onSelected(SparseArray<SuperTagView> selectTag) {
                super.onSelected(selectTag);
                for (int i = 0; i < corpStatusList.size(); i++) {
                    corpStatusList.get(i).setTextColor(getResources().getColor(R.color.tag_text_color));
                }
                if (selectTag.valueAt(0) instanceof SuperTagView) {
                    SuperTagView tagView = selectTag.valueAt(0);
                    tagView.setTextColor(getResources().getColor(R.color.white));
                    // The status is sent by its tag text, not by index, because these tags come
                    // from Selector's corpList rather than from a fixed data list.
                    corpStatus = tagView.getText().toString();
                    resetFlag = false;
                } else {
                    corpStatus = "";
                    resetFlag = true;
                }
            }

            @Override
            public void onNormalTagClick(int postion, ITag info) {

            }

            @Override
            public void onAppendTagClick(int position, ITag info) {

            }
        });
        capitalGroup.setOnTagClickListener(new SimpleTagListener() {
            @Override
            public void onSelected(SparseArray<SuperTagView> selectTag) {
                super.onSelected(selectTag);
                // capitalId follows the capital tag order and indexes mCapitalDataList; key 3
                // sends "1000".
                capitalId = selectTag.keyAt(0);
                for (int i = 0; i < capital.size(); i++) {
                    capital.get(i).setTextColor(getResources().getColor(R.color.tag_text_color));
                }
                if (selectTag.valueAt(0) instanceof SuperTagView) {
                    selectTag.valueAt(0).setTextColor(getResources().getColor(R.color.white));
                    resetFlag = false;
                } else {
                    capitalId = -1;
                    resetFlag = true;
                }

            }

            @Override
            public void onNormalTagClick(int postion, ITag info) {

            }

            @Override
            public void onAppendTagClick(int position, ITag info) {

            }
        });

        buildTimeGroup.setOnTagClickListener(new SimpleTagListener() {
            @Override
            public void onSelected(SparseArray<SuperTagView> selectTag) {
                super.onSelected(selectTag);
                // timeId indexes mBuildTimeData; key 1 sends "1-5".
                timeId = selectTag.keyAt(0);
                for (int i = 0; i < buildtime.size(); i++) {
                    buildtime.get(i).setTextColor(getResources().getColor(R.color.tag_text_color));
                }
                if (selectTag.valueAt(0) instanceof SuperTagView) {
                    selectTag.valueAt(0).setTextColor(getResources().getColor(R.color.white));
                    resetFlag = false;
                } else {
                    timeId = -1;
                    resetFlag = true;
                }
            }

            @Override
            public void onNormalTagClick(int postion, ITag info) {

            }

            @Override
            public void onAppendTagClick(int position, ITag info) {

            }
        });

        seniorEmailGroup.setOnTagClickListener(new SimpleTagListener() {
            @Override
            public void onSelected(SparseArray<SuperTagView> selectTag) {
                super.onSelected(selectTag);
                // Key 0, the first email tag, is sent as "y" and key 1 as "n".
                seniorIdEmail = selectTag.keyAt(0);
                for (int i = 0; i < seniorEmail.size(); i++) {
                    seniorEmail.get(i).setTextColor(getResources().getColor(R.color.tag_text_color));
                }
                if (selectTag.valueAt(0) instanceof SuperTagView) {
                    selectTag.valueAt(0).setTextColor(getResources().getColor(R.color.white));
                    resetFlag = false;
                } else {
                    seniorIdEmail = -1;
                    resetFlag = true;
                }
            }

            @Override
            public void onNormalTagClick(int postion, ITag info) {

            }

            @Override
            public void onAppendTagClick(int position, ITag info) {

            }
        });

        seniorContractGroup.setOnTagClickListener(new SimpleTagListener() {
            @Override
            public void onSelected(SparseArray<SuperTagView> selectTag) {
                super.onSelected(selectTag);
                // As with email, key 0 is sent as "y" and key 1 as "n".
                seniorIdContract = selectTag.keyAt(0);
                for (int i = 0; i < seniorContract.size(); i++) {
                    seniorContract.get(i).setTextColor(getResources().getColor(R.color.tag_text_color));
                }
                if (selectTag.valueAt(0) instanceof SuperTagView) {
                    selectTag.valueAt(0).setTextColor(getResources().getColor(R.color.white));
                    resetFlag = false;
                } else {
                    seniorIdContract = -1;
                    resetFlag = true;
                }
            }

            @Override
            public void onNormalTagClick(int postion, ITag info) {

            }

            @Override
            public void onAppendTagClick(int position, ITag info) {

            }
        });
        // The menu is closed before its adapter is set; initDropDown then builds the three menus.
        mDropDownMenu.close();
        initDropDown();
    }

    /**
     * Inflates one tag per entry of Selector's corpList and adds each, in the same order, to the
     * status group and to corpStatusList, so the reset and colour loops reach every one; an empty
     * corpList leaves the group empty.
     */
    private void initCorpStateTag() {
        for (int i = 0; i < Selector.getInstance().corpList.size(); i++) {
            SuperTagView tagView = (SuperTagView) LayoutInflater.from(SearchResultActivity.this).inflate(R.layout.tag_layout, null);
            tagView.setText(Selector.getInstance().corpList.get(i));
            corpStatusGroup.addView(tagView);
            corpStatusList.add(tagView);
        }
    }

    private void initDropDown() {
        // Passing this activity as the listener routes list choices to onFilterDone.
        mDropDownMenu.setMenuAdapter(new DropDownAdapter(mHeader, this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the shared FilterUrl values that the drop-down row clicks write.
        FilterUrl.instance().clear();
    }

    @Override
    public void onFilterDone(int position, int selectPosition, String positionTitle, String urlValue) {
        page = 1;
        mSearchResultList.clear();
        if (!TextUtils.isEmpty(positionTitle)) {
            switch (position) {
                case 0:
                    regionId = selectPosition;
                    mDropDownMenu.setCurrentIndicatorText(positionTitle);
                    break;
                case 1:
                    industryId = selectPosition;
                    mDropDownMenu.setCurrentIndicatorText(positionTitle);
                    break;
            }
        }
        // As with the confirm button, whose rule always holds (sort is never null), the request keeps the
        // More-filter tags and the sort.
        resetFlag = true;
        selectResult(rangeId < 0 ? "" : mRangeDataList.get(rangeId),
                corpStatus,
                capitalId < 0 ? "" : mCapitalDataList.get(capitalId),
                timeId < 0 ? "" : mBuildTimeData.get(timeId),
                seniorIdEmail < 0 ? "" : (seniorIdEmail == 0 ? "y" : "n"),
                seniorIdContract < 0 ? "" : (seniorIdContract == 0 ? "y": "n"),
                sort);
        mDropDownMenu.close();
        // The list was cleared at the start of this method, but the adapter is told only here,
        // after the request has been started.
        mResultAdapter.notifyDataSetChanged();
    }

    /**
     * Supplies the three drop-down menus: two single-choice lists built from string arrays, and
     * the shared More-filter panel.
     */
    class DropDownAdapter implements MenuAdapter {
        // 菜单标题
        private String[] titles;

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
            // The More-filter panel gets no bottom margin, and the two lists leave 140dp below
            // them.
            if (position == 2) {
                return 0;
            } else {
                return Util.dp(SearchResultActivity.this, 140);
            }
        }

        @Override
        public View getView(final int position, FrameLayout parentContainer) {
            // The existing child is returned only for positions other than 0, 1 and 2. Positions 0
            // and 1 build a new list on every call, and position 2 always returns the same
            // mMoreFilter view.
            View view = parentContainer.getChildAt(position);

            switch (position) {
                case 0:
                    view = createSingleListView(Arrays.asList(getResources().getStringArray(R.array.region_name)), position);
                    break;

                case 1:
                    view = createSingleListView(Arrays.asList(getResources().getStringArray(R.array.industry_name)), position);
                    break;
                case 2:
                    view = createBetterDoubleGrid();
                    break;
            }
            return view;
        }

        private View createBetterDoubleGrid() {
            return mMoreFilter;
        }

        /**
         * 单列表
         */
        private View createSingleListView(List<String> items, final int position) {
            // The adapter starts with no data and setList below fills it; rows get 15dp of padding
            // on the left, top and bottom and none on the right.
            SingleListView<String> listView = new SingleListView<String>(SearchResultActivity.this)
                    .adapter(new SimpleTextAdapter<String>(null, SearchResultActivity.this) {
                        @Override
                        public String provideText(String string) {
                            return string;
                        }

                        @Override
                        protected void initCheckedTextView(FilterCheckedTextView checkedTextView) {
                            final int padding = UIUtil.dp(SearchResultActivity.this, 15);
                            checkedTextView.setPadding(padding, padding, 0, padding);
                        }
                    })
                    .onItemClick(new OnFilterItemClickListener<String>() {
                        @Override
                        public void onItemClick(String item, int itemPosition) {
                            // Records the picked item in the shared FilterUrl with its position
                            // field set to 0, then reports the menu position captured by this
                            // method, the item text and its index.
                            FilterUrl.instance().singleListPosition = item;
                            FilterUrl.instance().position = 0;
                            FilterUrl.instance().positionTitle = item;

                            onFilterDone(position, item, itemPosition);
                        }
                    });
            // The checked position -1 matches no row index.
            listView.setList(items, -1);
            return listView;
        }

        /**
         * selectPosition is the item index in the list. The listener's urlValue argument is always
         * an empty string.
         */
        private void onFilterDone(int position, String positionTitle, int selectPosition) {
            if (onFilterDoneListener != null) {
                onFilterDoneListener.onFilterDone(position, selectPosition, positionTitle, "");
            }
        }
    }

    /**
     * Sort menu shown under the title; each choice sets sort, highlights itself and reloads from
     * page 1 with the current filters.
     */
    class OrderPopup extends BaseCustomPopup implements View.OnClickListener {
        TextView orderDefalut, orderTimeAsc, orderTimeDesc, ordercapitalAsc, orderCapitalDesc;

        protected OrderPopup(Context context) {
            super(context);
        }

        @Override
        protected void initAttributes() {
            setContentView(R.layout.search_order_layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        @Override
        protected void initViews(View view) {
            orderDefalut = getView(R.id.order_default);
            orderTimeAsc = getView(R.id.order_build_time_asc);
            orderTimeDesc = getView(R.id.order_build_time_desc);
            ordercapitalAsc = getView(R.id.order_capital_asc);
            orderCapitalDesc = getView(R.id.order_capital_desc);

            orderDefalut.setOnClickListener(this);
            orderTimeAsc.setOnClickListener(this);
            orderTimeDesc.setOnClickListener(this);
            ordercapitalAsc.setOnClickListener(this);
            orderCapitalDesc.setOnClickListener(this);

            // Every item starts grey and the default one dark, matching the initial empty sort.
            initOrderItem();
            orderDefalut.setTextColor(getResources().getColor(R.color.light_black));

        }

        private void initOrderItem() {
            orderDefalut.setTextColor(getResources().getColor(R.color.light_gray));
            orderTimeAsc.setTextColor(getResources().getColor(R.color.light_gray));
            orderTimeDesc.setTextColor(getResources().getColor(R.color.light_gray));
            ordercapitalAsc.setTextColor(getResources().getColor(R.color.light_gray));
            orderCapitalDesc.setTextColor(getResources().getColor(R.color.light_gray));
        }

        @Override
        public void onClick(View v) {
            // Every item is greyed first so that only the tapped one ends dark.
            initOrderItem();
            switch (v.getId()) {
                case R.id.order_default:
                    orderDefalut.setTextColor(getResources().getColor(R.color.light_black));
                    sort = "";
                    break;
                case R.id.order_build_time_asc:
                    orderTimeAsc.setTextColor(getResources().getColor(R.color.light_black));
                    // The sort string is passed through as it is; the build-time entries use
                    // clrq_code and the capital entries zczb_code, each once with a leading minus.
                    sort = "-clrq_code";
                    break;
                case R.id.order_build_time_desc:
                    orderTimeDesc.setTextColor(getResources().getColor(R.color.light_black));
                    sort = "clrq_code";
                    break;
                case R.id.order_capital_asc:
                    ordercapitalAsc.setTextColor(getResources().getColor(R.color.light_black));
                    sort = "-zczb_code";
                    break;
                case R.id.order_capital_desc:
                    orderCapitalDesc.setTextColor(getResources().getColor(R.color.light_black));
                    sort = "zczb_code";
                    break;
            }
            // As with confirm, a sort change starts over at page 1 with an empty list and sets
            // resetFlag from the current selections, so the tags and the new sort are sent
            // together.
            page = 1;
            mSearchResultList.clear();
            mResultAdapter.notifyDataSetChanged();
            resetFlag = rangeId >= 0 || corpStatus != null || capitalId >= 0
                    || timeId >= 0 || sort != null || seniorIdEmail >= 0 || seniorIdContract >= 0;

            selectResult(rangeId < 0 ? "" : mRangeDataList.get(rangeId),
                    corpStatus,
                    capitalId < 0 ? "" : mCapitalDataList.get(capitalId),
                    timeId < 0 ? "" : mBuildTimeData.get(timeId),
                    seniorIdEmail < 0 ? "" : (seniorIdEmail == 0 ? "y" : "n"),
                    seniorIdContract < 0 ? "" : (seniorIdContract == 0 ? "y": "n"),
                    sort);
            // The popup is dismissed after the request has been started.
            dismiss();
        }
    }
}
