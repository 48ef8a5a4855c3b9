/*
 * Tests SearchResultActivity's filtered, paged company list. The dropdown helper pick is also used
 * by BrandFragmentTest. openResults fills the Selector singleton's corpList from the search-filter
 * reply before opening, because the more-filters panel's status tags are built from it. Helpers
 * find menu titles and the open option list by walking the view tree, count rows without the
 * loading footer, and imitate a paging drag. Tests chain picks to check that the keyword, earlier
 * menu choices and confirmed more filters carry over to each later request.
 */
package com.torlemex.qxswt.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baiiu.filter.typeview.SingleListView;
import com.dramebex.taggroup.SuperTagView;
import com.torlemex.qxswt.AppTest;
import com.torlemex.qxswt.R;
import com.torlemex.qxswt.common.Selector;
import com.torlemex.qxswt.util.JsonUtil;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import org.json.JSONException;
import org.junit.Test;

public class SearchResultActivityTest extends AppTest {

    /** Fills the status list as the home screen does before searching, then opens the results. */
    static SearchResultActivity openResults(String keyword) throws JSONException {
        // Cleared first so entries left in the singleton by an earlier test are not added twice.
        Selector.getInstance().corpList.clear();
        Selector.getInstance().corpList.addAll(
                JsonUtil.parseCorpStatusList(post("http://api.company.example/index/search-filter")));
        SearchResultActivity activity = open(new Intent("com.torlemex.qxswt.SEARCH_RESULT_ACTION")
                .putExtra("key_word", keyword));
        // Waits for either rows or the empty view, so a keyword with no hits still returns.
        waitUntil(() -> rows(activity) > 0 || activity.findViewById(R.id.no_data).isShown());
        return activity;
    }

    private static SwipeMenuRecyclerView list(SearchResultActivity activity) {
        return activity.findViewById(R.id.mFilterContentView);
    }

    /**
     * The adapter count includes the footer item, which is not a result.
     */
    private static int rows(SearchResultActivity activity) {
        SwipeMenuRecyclerView list = list(activity);
        return list.getAdapter().getItemCount() - list.getFooterItemCount();
    }

    /**
     * Scrolling and idling the main looper lay the row out; otherwise the view holder lookup gives
     * null.
     */
    static View row(SearchResultActivity activity, int position) {
        list(activity).scrollToPosition(position);
        shadowOf(activity.getMainLooper()).idle();
        return list(activity).findViewHolderForAdapterPosition(position).itemView;
    }

    private static String name(SearchResultActivity activity, int position) {
        return ((TextView) row(activity, position).findViewById(R.id.result_name)).getText().toString();
    }

    /** Waits for a reply that leaves the given number of rows. */
    private static void waitRows(SearchResultActivity activity, int count) {
        waitUntil(() -> rows(activity) == count);
    }

    /**
     * Depth-first search for the first TextView whose text matches exactly, or null. After a pick
     * a menu title shows the chosen option, so later calls must use the new title, such as "教育" in
     * place of "全部行业".
     */
    private static View titled(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = titled(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Only the open dropdown's SingleListView is shown, so the first shown one found is that
     * menu's options.
     */
    private static ListView shownList(View view) {
        if (view instanceof SingleListView && view.isShown()) {
            return (ListView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView found = shownList(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Opens a dropdown menu by its title and picks a row. */
    public static void pick(View menu, String title, int row) {
        // The row's view comes from the adapter, and row is passed as both position and id.
        titled(menu, title).performClick();
        ListView options = shownList(menu);
        options.performItemClick(options.getAdapter().getView(row, null, options), row, row);
    }

    /** Scrolls to the end of the list as a drag would, which asks for the next page, and ends the drag. */
    private static void loadMore(SwipeMenuRecyclerView list) {
        // Scrolls to the last adapter position (the footer) and idles so it is laid out. Then a
        // drag, a one-pixel scroll and a return to idle give the list the callbacks it uses to ask
        // for the next page.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        shadowOf(list.getContext().getMainLooper()).idle();
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_DRAGGING);
        list.onScrolled(0, 1);
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
    }

    /** Lays the list out now, as an image arriving before the reply would. */
    private static void relayout(View list) {
        // Measures and lays out at the current size, so row 0 matches the new data before name()
        // reads it.
        list.requestLayout();
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
    }

    /**
     * Twelve results at six a page: one loadMore must bring the count to 12. Row 2 opens a company
     * page with its bare id as url and type "company".
     */
    @Test
    public void listLoadsEveryPageAndRowOpensCompany() throws JSONException {
        SearchResultActivity activity = openResults("有限公司");
        assertEquals(6, rows(activity));
        assertEquals("北京味道餐饮管理有限公司", name(activity, 0));

        // 12 results at 6 a page: the last page of an exact multiple must load too
        loadMore(list(activity));
        waitRows(activity, 12);

        row(activity, 2).performClick();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.torlemex.qxswt.WEB_ACTION", page.getAction());
        assertEquals("3", page.getStringExtra("url"));
        assertEquals("company", page.getStringExtra("type"));
    }

    /**
     * Region row 1 leaves two rows. Industry row 3 then leaves none, so the empty view replaces
     * the list. Picking from the same menu, now titled by its choice, brings back one row. Each
     * request keeps the region.
     */
    @Test
    public void regionAndIndustryMenusFilterTheList() throws JSONException {
        SearchResultActivity activity = openResults("有限公司");
        View menu = activity.findViewById(R.id.search_dropDownMenu);

        pick(menu, "全部地区", 1);
        waitRows(activity, 2);
        assertEquals("北京味道餐饮管理有限公司", name(activity, 0));

        pick(menu, "全部行业", 3);
        waitUntil(() -> activity.findViewById(R.id.no_data).isShown());
        assertFalse(list(activity).isShown());

        pick(menu, "教育", 6);
        waitRows(activity, 1);
        assertTrue(list(activity).isShown());
        assertEquals("北京恒信投资管理有限公司", name(activity, 0));
    }

    /**
     * A confirmed capital tag and status tag leave two rows. Ordering by capital keeps those two
     * filters and reverses the first row. Reset brings back the six unfiltered rows and unchecks
     * the tag.
     */
    @Test
    public void moreFiltersConfirmOrderAndReset() throws JSONException {
        SearchResultActivity activity = openResults("有限公司");
        View menu = activity.findViewById(R.id.search_dropDownMenu);

        titled(menu, "更多筛选").performClick();
        menu.findViewById(R.id.capital_1000).performClick();
        titled(menu.findViewById(R.id.corp_status_group), "在业").performClick();
        menu.findViewById(R.id.more_confirm).performClick();
        waitRows(activity, 2);
        assertEquals("上海优选商贸有限公司", name(activity, 0));

        // the order keeps the filters: capital high to low
        activity.findViewById(R.id.search_title_order).performClick();
        shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.order_capital_desc).performClick();
        relayout(list(activity));
        waitUntil(() -> rows(activity) == 2 && name(activity, 0).equals("南京智造电子有限公司"));

        titled(menu, "更多筛选").performClick();
        menu.findViewById(R.id.more_reset).performClick();
        waitRows(activity, 6);
        assertEquals("北京味道餐饮管理有限公司", name(activity, 0));
        assertFalse(((SuperTagView) menu.findViewById(R.id.capital_1000)).isChecked());
    }

    @Test
    public void newKeywordReplacesListAndIsKeptForNextLoad() throws JSONException {
        // With no history, the new keyword is stored as "科技," with a trailing comma. A later
        // region pick keeps the new keyword, not the opening one.
        SearchResultActivity activity = openResults("有限公司");
        EditText edit = activity.findViewById(R.id.search_edit);
        edit.setText("科技");
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitRows(activity, 3);
        assertEquals("深圳启航教育科技有限公司", name(activity, 0));
        assertEquals("科技,", prefs().getString("search_keyword_key", ""));

        pick(activity.findViewById(R.id.search_dropDownMenu), "全部地区", 4);
        waitUntil(() -> rows(activity) == 1 && name(activity, 0).equals("杭州云帆网络科技有限公司"));
    }

    /**
     * The email filter is confirmed, and the first page still has six rows.
     */
    @Test
    public void confirmedMoreFiltersStayForNextPageAndMenus() throws JSONException {
        SearchResultActivity activity = openResults("有限公司");
        View menu = activity.findViewById(R.id.search_dropDownMenu);
        titled(menu, "更多筛选").performClick();
        menu.findViewById(R.id.senior_has_email).performClick();
        menu.findViewById(R.id.more_confirm).performClick();
        waitRows(activity, 6);

        // 8 of the 12 have an email; a tag tapped but not confirmed leaves the next page filtered
        titled(menu, "更多筛选").performClick();
        menu.findViewById(R.id.range_qiye).performClick();
        // The second title click closes the panel without confirming, so the range tag is not sent
        // with the next page.
        titled(menu, "更多筛选").performClick();
        loadMore(list(activity));
        waitRows(activity, 8);

        // of 江苏's two companies only 南京智造 has an email
        pick(menu, "全部地区", 5);
        waitUntil(() -> rows(activity) == 1 && name(activity, 0).equals("南京智造电子有限公司"));
    }

    /**
     * Same history rule as the search screen: "k3,k1" stores k1 a second time, and searching k1
     * leaves one copy of it in front. No row matches "k1", so the empty view shows.
     */
    @Test
    public void keywordStoredTwiceMovesToFrontOnce() throws JSONException {
        prefs().edit().putString("search_keyword_key", "k1,k2").commit();
        SearchResultActivity activity = openResults("有限公司");
        EditText edit = activity.findViewById(R.id.search_edit);
        // a keyword with a comma stores k1 a second time
        edit.setText("k3,k1");
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        edit.setText("k1");
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("k1,k3,k2", prefs().getString("search_keyword_key", ""));
        waitUntil(() -> activity.findViewById(R.id.no_data).isShown());
    }
}
