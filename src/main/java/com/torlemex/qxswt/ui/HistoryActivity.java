/*
 * Shows the user's company browse history as a paged, swipeable list, and lets the user delete one
 * entry by swiping or all loaded entries from the title bar. The user id is read from shared
 * preferences in onCreate, views and the adapter are set up in initView, and initData then fetches
 * the page held in page and appends the results to mHistoryDataList. That list is handed to the
 * adapter by reference, so each callback edits it and then notifies the adapter. Load-more calls
 * initData again until page passes the page count derived from the FusionConfig totals.
 */
package com.torlemex.qxswt.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewGroup;

import com.torlemex.qxswt.R;
import com.torlemex.qxswt.common.FusionConfig;
import com.torlemex.qxswt.http.logic.HomeLogic;
import com.torlemex.qxswt.model.HistoryModel;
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
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HistoryActivity extends AppCompatActivity {


    private View mTitleBack;
    private View mClear;
    private SwipeMenuRecyclerView mHistoryList;
    /**
     * Backing list shared with mHistoryAdapter; it is created in the constructor so it exists
     * before initView hands it to the adapter.
     */
    private List<HistoryModel> mHistoryDataList;
    private HistoryListAdapter mHistoryAdapter;
    /**
     * Read once in onCreate, empty when no user_id is stored, and sent as-is with every request.
     */
    private String mUserId;
    private ProgressDialog mProgressDialog;

    public HistoryActivity() {
        mHistoryDataList = new ArrayList<>();
    }

    /**
     * Next page to request, starting at 1; it only advances after a page parses, so a failed or
     * unparsable page is requested again on the next load-more.
     */
    private int page = 1;
    private View mNoDataImg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);
        mUserId = getSharedPreferences("swt_config", Context.MODE_PRIVATE).getString("user_id","");
        // initView must run first, because the response callbacks in initData use the adapter, the
        // list view and the empty-state view that it assigns.
        initView();
        initData();
    }

    private void initData() {
        HomeLogic.getInstance(this).requestUserBrowseHistory(mUserId,page, new OnResponseListener<JSONObject>() {
            @Override
            public void onStart(int what) {

            }

            @Override
            public void onSucceed(int what, Response<JSONObject> response) {
                JSONObject jsonObject = response.get();
                try {
                    // Appends rather than replaces, so pages accumulate in the order they were
                    // requested.
                    mHistoryDataList.addAll(JsonUtil.parseMyBrowseHistory(jsonObject));
                    mHistoryAdapter.notifyDataSetChanged();
                    // Ends the load-more spinner while still reporting more data; whether loading
                    // actually continues is decided in onLoadMore.
                    mHistoryList.loadMoreFinish(false,true);
                    page++;
                    // Checks the whole accumulated list, so an empty later page does not hide rows
                    // already shown.
                    if (mHistoryDataList.size() == 0){
                        mHistoryList.setVisibility(View.GONE);
                        mNoDataImg.setVisibility(View.VISIBLE);
                    } else {
                        mHistoryList.setVisibility(View.VISIBLE);
                        mNoDataImg.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Ends the spinner without advancing page, so the same page is retried.
                    mHistoryList.loadMoreFinish(false,true);
                }

            }

            @Override
            public void onFailed(int what, Response<JSONObject> response) {
                mHistoryList.loadMoreFinish(false,true);
            }

            @Override
            public void onFinish(int what) {

            }
        });
    }

    private void initTitle() {
        mTitleBack = findViewById(R.id.history_title_back);
        mClear = findViewById(R.id.history_title_clear);
        mTitleBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Reused across clicks and cleared with setLength(0) each time.
        final StringBuffer sb = new StringBuffer();

        mClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The size check also keeps deleteCharAt from running on an empty buffer.
                if (mHistoryDataList != null && mHistoryDataList.size() > 0){
                    sb.setLength(0);
                    for (int i = 0;i < mHistoryDataList.size();i++){
                        sb.append(mHistoryDataList.get(i).getCompanyId()).append(",");
                    }
                    // Drops the trailing comma: ids 12 and 34 become "12,34", sent as one delete
                    // request.
                    sb.deleteCharAt(sb.length()-1);
                    deleteHistory(sb.toString());
                }
            }
        });
    }

    private void deleteHistory(String ids) {
        //执行删除任务
        HomeLogic.getInstance(HistoryActivity.this).requestDeleteBrowseHistory(mUserId, ids
                , new OnResponseListener<JSONObject>() {
                    @Override
                    public void onStart(int what) {
                        mProgressDialog.show();
                    }

                    @Override
                    public void onSucceed(int what, Response<JSONObject> response) {
                        JSONObject jsonObject = response.get();
                        try {
                            // Only a true result from parseDeleteHistory clears the local list;
                            // the dialog is dismissed on every outcome path.
                            if (JsonUtil.parseDeleteHistory(jsonObject)){
                                mHistoryDataList.clear();
                                mHistoryAdapter.notifyDataSetChanged();
                                mProgressDialog.dismiss();
                                mHistoryList.setVisibility(View.GONE);
                                mNoDataImg.setVisibility(View.VISIBLE);
                            } else {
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

    private void initView() {
        initTitle();
        mHistoryList = (SwipeMenuRecyclerView) findViewById(R.id.history_list);
        mNoDataImg = findViewById(R.id.no_data);
        mHistoryList.setLayoutManager(new LinearLayoutManager(this));
        // Draws a divider above the first row and none after the last.
        mHistoryList.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this)
                .color(getResources().getColor(R.color.tag_bord_color))
                .sizeResId(R.dimen.divider)
                .marginResId(R.dimen.leftmargin, R.dimen.rightmargin)
                .showFirstDivider().hideLasstDivider().build());
        mHistoryList.setSwipeMenuCreator(mSwipeMenuCreator);

        // Created before any request can start, since onStart of both delete requests shows it.
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage("正在加载中，请稍后");
        mHistoryList.setSwipeMenuItemClickListener(new SwipeMenuItemClickListener() {
            @Override
            public void onItemClick(final SwipeMenuBridge swipeMenuBridge) {
                // Deletes a single entry, using the company id of the row whose swipe menu was
                // tapped.
                HomeLogic.getInstance(HistoryActivity.this).requestDeleteBrowseHistory(mUserId,
                        mHistoryDataList.get(swipeMenuBridge.getAdapterPosition()).getCompanyId()
                    , new OnResponseListener<JSONObject>() {
                    @Override
                    public void onStart(int what) {
                        mProgressDialog.show();
                    }

                    @Override
                    public void onSucceed(int what, Response<JSONObject> response) {
                        JSONObject jsonObject = response.get();
                        try {
                            if (JsonUtil.parseDeleteHistory(jsonObject)){
                                mProgressDialog.dismiss();
                                // The menu is closed and the adapter position is read again when
                                // the response arrives, to choose which local entry to remove.
                                swipeMenuBridge.closeMenu();
                                mHistoryDataList.remove(swipeMenuBridge.getAdapterPosition());
                                mHistoryAdapter.notifyDataSetChanged();
                                // Only the empty case toggles views here, since the list was
                                // already visible while it had rows.
                                if (mHistoryDataList.size() == 0){
                                    mHistoryList.setVisibility(View.GONE);
                                    mNoDataImg.setVisibility(View.VISIBLE);
                                }
                            } else {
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

        mHistoryList.setSwipeItemClickListener(new SwipeItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                // Opens the company page through an implicit action. The "url" extra carries the
                // company id, not an address, as "company_id" does.
                Intent intent = new Intent("com.torlemex.qxswt.WEB_ACTION");
                intent.putExtra("url", mHistoryDataList.get(position).getCompanyId());
                intent.putExtra("company_id", mHistoryDataList.get(position).getCompanyId());
                intent.putExtra("title", mHistoryDataList.get(position).getCompanyName());
                intent.putExtra("type", "company");
                intent.putExtra("focusable",true);
                intent.putExtra("sharedable","true");
                HistoryActivity.this.startActivity(intent);
            }
        });
        // setDelete(false) makes a tap on the row icon open the company page instead of deleting,
        // and setMine(true) selects the mine_history_item layout.
        mHistoryAdapter = new HistoryListAdapter(this);
        mHistoryAdapter.setIconId(R.mipmap.more);
        mHistoryAdapter.setHistortyList(mHistoryDataList);
        mHistoryAdapter.setPreferences(getSharedPreferences("swt_config", Context.MODE_PRIVATE));
        mHistoryAdapter.setDelete(false);
        mHistoryAdapter.setMine(true);
        mHistoryList.useDefaultLoadMore();
        mHistoryList.setLoadMoreListener(new SwipeMenuRecyclerView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Ceiling of total over page size: a total of 25 with a page size of 10 gives 25 %
                // 10 = 5, so 25 / 10 + 1 = 3 pages.
                int pageCount = FusionConfig.HISTORY_TOTAL_COUNT % FusionConfig.HISTORY_PAGE_SIZE != 0 ?
                        FusionConfig.HISTORY_TOTAL_COUNT / FusionConfig.HISTORY_PAGE_SIZE + 1 :
                        FusionConfig.HISTORY_TOTAL_COUNT / FusionConfig.HISTORY_PAGE_SIZE;
                // With 3 pages, pages 1 to 3 are fetched; once page reaches 4,
                // loadMoreFinish(false, false) stops further load-more.
                if ( page <= pageCount){
                    initData();
                } else {
                    mHistoryList.loadMoreFinish(false,false);
                }
            }
        });
        mHistoryList.setAdapter(mHistoryAdapter);
    }
    /**
     * A field initializer, so it exists before onCreate registers it; each row gets a single
     * full-height item on its right side, dp_72 wide.
     */
    private SwipeMenuCreator mSwipeMenuCreator = new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int position) {
            int width = getResources().getDimensionPixelSize(R.dimen.dp_72);

            SwipeMenuItem deleteItem = new SwipeMenuItem(HistoryActivity.this)
                    .setBackground(android.R.color.holo_red_light)
                    .setWidth(width)
                    .setText("删除")
                    .setTextColor(getResources().getColor(R.color.white))
                    .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            rightMenu.addMenuItem(deleteItem);
        }
    };

}
