/*
 * Shows a paged list of reports in a swipe-menu recycler view with load-more. initView sets up the
 * list, its dividers and an adapter over mReportDataList, then initData requests the current page.
 * Each parsed reply appends to that same list, advances page and records the totals, and
 * onLoadMore uses those totals to decide whether to request again or end load-more. The view and
 * the data live as long as the fragment, not as long as its view.
 */
package com.torlemex.qxswt.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torlemex.qxswt.R;
import com.torlemex.qxswt.common.FusionConfig;
import com.torlemex.qxswt.http.logic.HomeLogic;
import com.torlemex.qxswt.model.ReportModel;
import com.torlemex.qxswt.ui.ReportListAdapter;
import com.torlemex.qxswt.util.JsonUtil;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Response;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the reports page by page. With an int argument "company_id" it lists only that company's
 * reports.
 */
public class ReportFragment extends Fragment {
    private View mRootView;
    private SwipeMenuRecyclerView mReportList;
    private View mNoDataImg;
    private ReportListAdapter mReportAdapter;
    /**
     * Shared with the adapter by reference, so appending here and calling notifyDataSetChanged is
     * how new rows appear.
     */
    private List<ReportModel> mReportDataList = new ArrayList<ReportModel>();
    /**
     * One-based page to request next; it advances only after a reply parses.
     */
    private int page = 1;
    /**
     * Totals of this fragment's own replies, copied from FusionConfig as each parses, since
     * another list's reply overwrites the shared ones.
     */
    private int mTotalCount;
    private int mPageSize;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The root view is inflated and loaded once, then reused when the view is recreated.
        if (mRootView == null) {
            // Inflated with no parent; the container adds it when onCreateView returns.
            mRootView = inflater.inflate(R.layout.fragment_report, null);
            initView();
            initData();
        }
        // A reused root may still be attached to the previous container, and a view can have only
        // one parent, so it is detached first.
        ViewGroup parent = (ViewGroup) mRootView.getParent();
        if (parent != null) {
            parent.removeView(mRootView);
        }
        return mRootView;
    }

    private void initData() {
        OnResponseListener<JSONObject> listener = new OnResponseListener<JSONObject>() {
            @Override
            public void onStart(int what) {

            }

            @Override
            public void onSucceed(int what, Response<JSONObject> response) {
                JSONObject object = response.get();
                try {
                    // The parser gives null for an error reply; the same page is then asked for
                    // again on the next load-more.
                    List<ReportModel> list = JsonUtil.parseReportList(object);
                    if (list != null) {
                        mReportDataList.addAll(list);
                        page++;
                        mTotalCount = FusionConfig.REPORT_TOTAL_COUNT;
                        mPageSize = FusionConfig.REPORT_PAGE_SIZE;
                    }
                    // Runs even when the parse gave null, so the load-more footer always finishes.
                    mReportAdapter.notifyDataSetChanged();
                    // Leaves load-more enabled; whether another page exists is decided in
                    // onLoadMore from the stored totals.
                    mReportList.loadMoreFinish(false, true);
                    // Checked on the whole accumulated list, so a later empty page does not hide
                    // rows already loaded.
                    if (mReportDataList.size() == 0) {
                        mNoDataImg.setVisibility(View.VISIBLE);
                        mReportList.setVisibility(View.GONE);
                    } else {
                        mReportList.setVisibility(View.VISIBLE);
                        mNoDataImg.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(int what, Response<JSONObject> response) {
                // Only a JSON parse failure switches to the no-data view; network failures leave
                // the list and footer as they are.
                if (response.getException() instanceof JSONException) {
                    mReportList.setVisibility(View.GONE);
                    mNoDataImg.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFinish(int what) {

            }
        };
        HomeLogic.getInstance(getActivity());
        // ReportListActivity always sets arguments, so from there the by-id request is used even
        // when company_id defaulted to 0.
        if (getArguments() != null) {
            // page is read at call time, so each load-more asks for the page after the last parsed
            // one.
            HomeLogic.requestReportListById(getArguments().getInt("company_id"), listener, page);
        } else {
            HomeLogic.requestReportList(listener, page);
        }
    }

    private void initView() {
        mReportList = (SwipeMenuRecyclerView) mRootView.findViewById(R.id.report_list);
        mNoDataImg = mRootView.findViewById(R.id.no_data);
        mReportList.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Dividers also appear above the first row but not below the last.
        mReportList.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getActivity())
                .color(getResources().getColor(R.color.tag_bord_color))
                .sizeResId(R.dimen.divider)
                .marginResId(R.dimen.leftmargin, R.dimen.rightmargin)
                .showFirstDivider()
                .hideLasstDivider()
                .build());
        mReportList.useDefaultLoadMore();
        mReportList.setLoadMoreListener(new SwipeMenuRecyclerView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Number of pages rounded up; page, the next page to request, may not exceed it.
                int pageCount = (mTotalCount % mPageSize) != 0
                        ? (mTotalCount / mPageSize + 1)
                        : mTotalCount / mPageSize;
                // Example: 23 reports at 10 per page gives 3 pages; after three parsed replies
                // page is 4, so load-more ends without a request.
                if (page <= pageCount) {
                    initData();
                } else {
                    // Ends load-more and marks that no more data follows, so the footer stops
                    // calling onLoadMore.
                    mReportList.loadMoreFinish(false, false);
                }
            }
        });
        mReportAdapter = new ReportListAdapter(getActivity());
        mReportAdapter.setList(mReportDataList);
        mReportList.setAdapter(mReportAdapter);
    }
}
