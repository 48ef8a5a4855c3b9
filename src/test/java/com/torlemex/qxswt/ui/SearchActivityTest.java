/*
 * Tests SearchActivity's two histories. Typed keywords are kept in preferences as a comma-joined
 * string under search_keyword_key, with the newest first. Browsed companies come from the server
 * for the logged-in user. Tests seed preferences, open the screen, submit keywords through the
 * editor action, and check both the stored string and the intent that was started. A keyword that
 * exactly matches a browsed company's name opens that company's page; any other keyword opens the
 * results screen.
 */
package com.torlemex.qxswt.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.torlemex.qxswt.AppTest;
import com.torlemex.qxswt.R;

import org.json.JSONException;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

public class SearchActivityTest extends AppTest {

    private static String userId() {
        return prefs().getString("user_id", "");
    }

    /**
     * Posts the follow query for the current user and company. The tests expect that company to
     * appear in the user's browse history afterwards.
     */
    private static void browse(String companyId) {
        post("http://api.company.example/index/get-company-follow", "user_id", userId(), "company_id", companyId);
    }

    private static SearchActivity openSearch() {
        return open(new Intent("com.torlemex.qxswt.SEARCH_ACTION"));
    }

    /**
     * Fires IME_ACTION_SEARCH directly, which acts like the keyboard's search key without a soft
     * keyboard.
     */
    private static void search(SearchActivity activity, String keyword) {
        EditText edit = activity.findViewById(R.id.search_edit);
        edit.setText(keyword);
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /**
     * The one-element array lets the lambda keep the intent it took. getNextStartedActivity
     * removes the intent, so a second read would miss it.
     */
    private static Intent waitStarted(SearchActivity activity) {
        ShadowActivity shadow = shadowOf(activity);
        Intent[] started = new Intent[1];
        waitUntil(() -> (started[0] = shadow.getNextStartedActivity()) != null);
        return started[0];
    }

    /**
     * findViewHolderForAdapterPosition gives null for rows that are not laid out, so only
     * on-screen positions can be used.
     */
    private static View row(SearchActivity activity, int listId, int position) {
        RecyclerView list = activity.findViewById(listId);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void showsKeywordsAndHistoryAndRoutesTypedKeyword() throws JSONException {
        loginNewUser("123456");
        browse("3");
        // Six keywords are stored but only the first five are shown. k6 stays in storage, as the
        // next check proves after the new keyword is put in front.
        prefs().edit().putString("search_keyword_key", "k1,k2,k3,k4,k5,k6").commit();
        SearchActivity activity = openSearch();
        View browse = activity.findViewById(R.id.browse_history);
        waitUntil(() -> browse.getVisibility() == View.VISIBLE);

        String keywords = texts(activity.findViewById(R.id.search_history));
        assertTrue(keywords, keywords.contains("k1\nk2\nk3\nk4\nk5\n"));
        assertFalse(keywords.contains("k6"));
        assertTrue(texts(browse).contains("深圳启航教育科技有限公司"));

        search(activity, "启航");
        assertEquals("启航,k1,k2,k3,k4,k5,k6", prefs().getString("search_keyword_key", ""));
        Intent result = waitStarted(activity);
        assertEquals("com.torlemex.qxswt.SEARCH_RESULT_ACTION", result.getAction());
        assertEquals("启航", result.getStringExtra("key_word"));

        // The exact company name routes to WEB_ACTION with the company's http address and id
        // rather than to the results screen, and it is still saved first in the history.
        search(activity, "深圳启航教育科技有限公司");
        Intent page = waitStarted(activity);
        assertEquals("com.torlemex.qxswt.WEB_ACTION", page.getAction());
        assertEquals("http://android.portal.example/company/3", page.getStringExtra("url"));
        assertEquals("3", page.getStringExtra("company_id"));
        assertTrue(prefs().getString("search_keyword_key", "").startsWith("深圳启航教育科技有限公司,启航,k1"));
    }

    @Test
    public void deletesKeywordLocallyAndHistoryEntryAtServer() throws JSONException {
        loginNewUser("123456");
        browse("3");
        browse("5");
        prefs().edit().putString("search_keyword_key", "k1,k2,k3").commit();
        SearchActivity activity = openSearch();
        View browse = activity.findViewById(R.id.browse_history);
        waitUntil(() -> browse.getVisibility() == View.VISIBLE);

        // Deleting row 1 (k2) rewrites the store as "k1,k3," with a trailing comma. The main
        // looper is idled so the list redraws before it is read.
        row(activity, R.id.search_history_list, 1).findViewById(R.id.history_item_icon).performClick();
        assertEquals("k1,k3,", prefs().getString("search_keyword_key", ""));
        shadowOf(activity.getMainLooper()).idle();
        assertFalse(texts(activity.findViewById(R.id.search_history)).contains("k2"));

        // newest first: row 0 is company 5
        row(activity, R.id.browse_history_list, 0).findViewById(R.id.history_item_icon).performClick();
        // The browse history delete goes to the server, so the history is polled until the deleted
        // company is gone while the other company remains.
        waitUntil(() -> !post("http://api.company.example/index/index-history", "user_id", userId())
                .toString().contains("苏州精工"));
        String history = post("http://api.company.example/index/index-history", "user_id", userId()).toString();
        assertTrue(history.contains("深圳启航"));
        shadowOf(activity.getMainLooper()).idle();
        assertFalse(texts(browse).contains("苏州精工"));

        // The remaining row opens the company with only its bare id "3" as url.
        row(activity, R.id.browse_history_list, 0).performClick();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.torlemex.qxswt.WEB_ACTION", page.getAction());
        assertEquals("3", page.getStringExtra("url"));
    }

    @Test
    public void repeatedKeywordMovesToFrontAndTappedKeywordIsSearched() {
        // Searching a keyword already stored moves it to the front and keeps the others' order, so
        // "k1,启航,k2" becomes "k2,k1,启航".
        prefs().edit().putString("search_keyword_key", "k1,启航,k2").commit();
        SearchActivity activity = openSearch();

        search(activity, "k2");
        assertEquals("k2,k1,启航", prefs().getString("search_keyword_key", ""));
        assertEquals("k2", waitStarted(activity).getStringExtra("key_word"));

        row(activity, R.id.search_history_list, 1).performClick();
        Intent result = waitStarted(activity);
        assertEquals("com.torlemex.qxswt.SEARCH_RESULT_ACTION", result.getAction());
        assertEquals("启航", result.getStringExtra("key_word"));
    }

    @Test
    public void keywordStoredTwiceMovesToFrontOnce() {
        // "k3,k1" is saved whole, giving "k3,k1,k1,k2". Searching k1 removes every copy of it and
        // puts one in front: "k1,k3,k2".
        prefs().edit().putString("search_keyword_key", "k1,k2").commit();
        SearchActivity activity = openSearch();
        // a keyword with a comma stores k1 a second time
        search(activity, "k3,k1");
        waitStarted(activity);

        search(activity, "k1");
        assertEquals("k1,k3,k2", prefs().getString("search_keyword_key", ""));
        assertEquals("k1", waitStarted(activity).getStringExtra("key_word"));
    }
}
