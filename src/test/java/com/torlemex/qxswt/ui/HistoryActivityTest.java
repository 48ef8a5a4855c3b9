/*
 * Checks the browsing history list against server records. browse records visits for a list of
 * company ids under the logged-in user, serverHistory fetches the server's history as raw JSON
 * text for substring checks, and rows counts the items the list's adapter holds. The main test
 * relies on a short screen and a six-row first page, so the seventh item loads only after a
 * scroll.
 */
package com.torlemex.qxswt.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;

import com.torlemex.qxswt.AppTest;
import com.torlemex.qxswt.R;
import com.torlemex.qxswt.ui.fragment.FocusFragmentTest;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import org.json.JSONException;
import org.junit.Test;
import org.robolectric.annotation.Config;

public class HistoryActivityTest extends AppTest {

    private static void browse(int... companyIds) {
        for (int id : companyIds) {
            post("http://api.company.example/index/get-company-follow", "user_id", prefs().getString("user_id", ""),
                    "company_id", String.valueOf(id));
        }
    }

    private static String serverHistory() {
        return post("http://api.company.example/index/ordinaryhistory", "user_id", prefs().getString("user_id", "")).toString();
    }

    /**
     * Reads the wrapped adapter's count rather than the laid-out children, because the short
     * screen lays out only some of the loaded rows.
     */
    private static int rows(SwipeMenuRecyclerView list) {
        return list.getOriginAdapter().getItemCount();
    }


    @Test
    @Config(qualifiers = "w320dp-h360dp") // a phone too short for six rows, so the list can scroll to load more
    public void historyLoadsMoreOpensDeletesAndClears() throws JSONException {
        loginNewUser("abc123");
        browse(1, 2, 3, 4, 5, 6);
        // the seventh company is visited from a search result's row
        SearchResultActivity results = SearchResultActivityTest.openResults("恒信");
        SearchResultActivityTest.row(results, 0).performClick();
        open(shadowOf(results).getNextStartedActivity());
        // The history screen is opened only after the server lists company 7, so the visit made
        // through the search result is in the first page.
        waitUntil(() -> serverHistory().contains("\"mapping_id\":\"7\""));
        HistoryActivity history = open(new Intent("com.torlemex.qxswt.HISTORY_ACTION"));
        SwipeMenuRecyclerView list = history.findViewById(R.id.history_list);
        // The first page stops at six of the seven visits, newest first: company 7 from the
        // search, then company 6.
        waitUntil(() -> rows(list) == 6);
        assertTrue(texts(list).startsWith("北京恒信投资管理有限公司\n成都天府小吃餐饮有限公司\n"));
        // An upward drag from y 300 to y 0 reaches the end of the list, which asks for the next
        // page holding the seventh row.
        FocusFragmentTest.drag(list, 100, 300, 100, 0);
        waitUntil(() -> rows(list) == 7);
        list.scrollToPosition(0);
        waitUntil(() -> texts(list).startsWith("北京恒信投资管理有限公司\n"));

        ((ViewGroup) list.getChildAt(0).findViewById(R.id.swipe_content)).getChildAt(0).performClick();
        Intent company = shadowOf(history).getNextStartedActivity();
        assertEquals("com.torlemex.qxswt.WEB_ACTION", company.getAction());
        assertEquals("7", company.getStringExtra("url"));
        assertEquals("7", company.getStringExtra("company_id"));
        assertEquals("北京恒信投资管理有限公司", company.getStringExtra("title"));

        // A leftward drag on the first row from x 300 to x 0 opens its swipe menu, whose first
        // button deletes the entry.
        FocusFragmentTest.drag(list, 300, 30, 0, 30);
        ((ViewGroup) list.getChildAt(0).findViewById(R.id.swipe_right)).getChildAt(0).performClick();
        waitUntil(() -> texts(list).startsWith("成都天府小吃餐饮有限公司\n"));
        assertFalse(texts(list).contains("北京恒信投资管理有限公司"));
        assertFalse(serverHistory().contains("\"mapping_id\":\"7\""));
        list.getChildAt(0).findViewById(R.id.history_item_icon).performClick();
        // After company 7 is deleted, the first row is company 6, and its icon opens that
        // company's page.
        assertEquals("6", shadowOf(history).getNextStartedActivity().getStringExtra("url"));

        history.findViewById(R.id.history_title_clear).performClick();
        waitUntil(() -> history.findViewById(R.id.no_data).isShown());
        assertFalse(list.isShown());
        assertTrue(serverHistory().contains("\"totalCount\":0"));
    }

    @Test
    public void emptyHistoryShowsNoDataAndClearDoesNothing() throws JSONException {
        loginNewUser("abc123");
        HistoryActivity history = open(new Intent("com.torlemex.qxswt.HISTORY_ACTION"));
        waitUntil(() -> history.findViewById(R.id.no_data).isShown());
        assertFalse(history.findViewById(R.id.history_list).isShown());

        history.findViewById(R.id.history_title_clear).performClick();
        waitUntil(() -> true);
        assertTrue(history.findViewById(R.id.no_data).isShown());
    }
}
