/*
 * Robolectric tests for the home tab of HomeActivity: the brand strip, the report list, the hot
 * words, the pull-to-reload gesture and voice search. Tests read the intents that taps start from
 * the activity's shadow. Delayed work is run by idling the main looper for fixed durations before
 * the wait conditions are checked. The offline test runs the same gestures inside offline() and
 * checks that nothing is started and the loading dialog still closes.
 */
package com.torlemex.qxswt.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torlemex.qxswt.AppTest;
import com.torlemex.qxswt.R;
import com.torlemex.qxswt.ui.HomeActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

public class HomeFragmentTest extends AppTest {
    /**
     * The four hot-word views, in display order.
     */
    private static final int[] HOT_WORDS = {R.id.key_word1, R.id.key_word2, R.id.key_word3, R.id.key_word4};

    private static String hotWords(HomeActivity home) {
        // The words are joined with '|' after each one, so four filled slots give "a|b|c|d|". An
        // empty slot shows up as "||", or as a leading "|" when it is the first slot, which lets
        // one string check tell whether all four have loaded.
        StringBuilder sb = new StringBuilder();
        for (int id : HOT_WORDS) {
            sb.append(((TextView) home.findViewById(id)).getText()).append('|');
        }
        return sb.toString();
    }

    private static Intent started(HomeActivity home) {
        // peekNextStartedActivity leaves the intent queued, and getNextStartedActivity then
        // removes it, so the next call to started() sees only a later intent.
        waitUntil(() -> shadowOf(home).peekNextStartedActivity() != null);
        return shadowOf(home).getNextStartedActivity();
    }

    private static void touch(View view, int action, float y) {
        long now = SystemClock.uptimeMillis();
        // Every event is placed at x 100, and only y varies. The event goes back to the pool after
        // dispatch.
        MotionEvent event = MotionEvent.obtain(now, now, action, 100, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void feedLoadsOpensPagesSwitchesTabsAndReloadsOnPull() {
        HomeActivity home = open(new Intent("com.torlemex.qxswt.HOME_PAGE"));
        ViewGroup brands = home.findViewById(R.id.brands_container);
        RecyclerView list = home.findViewById(R.id.home_list);
        // Loading is judged done only when the brands, six report rows and all four hot words are
        // present. The 100 ms idle that follows lets pending main-thread work finish before the
        // brands are counted.
        waitUntil(() -> brands.getChildCount() > 0 && list.getAdapter().getItemCount() == 6
                && !hotWords(home).contains("||") && !hotWords(home).startsWith("|"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(8, brands.getChildCount());
        assertEquals("天府小吃走出四川", ((TextView) list.getChildAt(1).findViewById(R.id.report_title)).getText());

        String words = hotWords(home);
        home.findViewById(R.id.home_hot_search_change).performClick();
        // The change button is expected to put at least one different word in the slots.
        waitUntil(() -> !hotWords(home).equals(words));

        brands.getChildAt(0).findViewById(R.id.home_brand_image).performClick();
        // A brand tap opens the web page as type "company", with the brand's id and company name.
        Intent brand = started(home);
        assertEquals("com.torlemex.qxswt.WEB_ACTION", brand.getAction());
        assertEquals("1", brand.getStringExtra("company_id"));
        assertEquals("company", brand.getStringExtra("type"));
        assertEquals("北京味道餐饮管理有限公司", brand.getStringExtra("title"));

        list.getChildAt(1).performClick();
        Intent report = started(home);
        assertEquals("com.torlemex.qxswt.WEB_ACTION", report.getAction());
        assertEquals("112", report.getStringExtra("url"));
        assertEquals("report", report.getStringExtra("type"));

        TextView word = home.findViewById(R.id.key_word3);
        word.performClick();
        Intent hot = started(home);
        assertEquals("com.torlemex.qxswt.SCROLL_WEB", hot.getAction());
        assertEquals(word.getText().toString(), hot.getStringExtra("title"));
        // The tapped word's type decides the target: "mediainfo" opens it as a report, and any
        // other value opens it as a company.
        assertEquals(hot.getStringExtra("hot_word_type").equals("mediainfo") ? "report" : "company",
                hot.getStringExtra("type"));

        View pull = home.findViewById(R.id.pullzoom);
        View firstBrand = brands.getChildAt(0);
        // A 300-pixel downward pull on the zoom view, released in place. The one-second idle then
        // lets the reload begin.
        touch(pull, MotionEvent.ACTION_DOWN, 100);
        touch(pull, MotionEvent.ACTION_MOVE, 400);
        touch(pull, MotionEvent.ACTION_UP, 400);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // A reload is proven by the first brand view being replaced, not merely refilled. The
        // condition dereferences the latest dialog, so it relies on the reload having shown one.
        waitUntil(() -> brands.getChildAt(0) != firstBrand && !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(8, brands.getChildCount());
        assertEquals(6, list.getChildCount());

        home.findViewById(R.id.brand_more).performClick();
        // The "more" links switch the pager at once, to page 1 for brands and page 2 for reports,
        // with no waiting.
        assertEquals(1, home.getmHomePager().getCurrentItem());
        home.findViewById(R.id.report_more).performClick();
        assertEquals(2, home.getmHomePager().getCurrentItem());
    }

    @Test
    public void offlineHotWordOpensNothingAndReloadClosesItsDialog() {
        offline(() -> {
            HomeActivity home = open(new Intent("com.torlemex.qxswt.HOME_PAGE"));
            home.findViewById(R.id.key_word1).performClick();
            // Offline, the hot words never load, so tapping the first slot starts no activity.
            assertNull(shadowOf(home).getNextStartedActivity());

            View pull = home.findViewById(R.id.pullzoom);
            touch(pull, MotionEvent.ACTION_DOWN, 100);
            touch(pull, MotionEvent.ACTION_MOVE, 400);
            touch(pull, MotionEvent.ACTION_UP, 400);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            // Even when the reload request fails, its loading dialog is expected to close.
            waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        });
    }

    @Test
    public void voicePhraseGoesFirstInHistoryAndIsRouted() {
        // Search history is one comma-separated string with the newest entry first.
        prefs().edit().putString("search_keyword_key", "云帆,旧词").commit();
        HomeActivity home = open(new Intent("com.torlemex.qxswt.HOME_PAGE"));

        // The recognised phrase is passed in through a system property, set before each tap and
        // cleared at the end.
        System.setProperty("iflytek.phrase", "北京味道餐饮管理有限公司");
        home.findViewById(R.id.record_btn1).performClick();
        Intent company = started(home);
        // A new phrase is put first, so "A,B" becomes "C,A,B". A phrase that matches a company
        // name opens that company's page with its url and id.
        assertEquals("北京味道餐饮管理有限公司,云帆,旧词", prefs().getString("search_keyword_key", ""));
        assertEquals("com.torlemex.qxswt.WEB_ACTION", company.getAction());
        assertEquals("http://android.portal.example/company/1", company.getStringExtra("url"));
        assertEquals("1", company.getStringExtra("company_id"));

        System.setProperty("iflytek.phrase", "云帆");
        home.findViewById(R.id.record_btn1).performClick();
        Intent result = started(home);
        // A phrase already in the history moves to the front instead of appearing twice, so
        // "C,A,B" becomes "A,C,B". A phrase that is not a company name opens search results with
        // only the keyword.
        assertEquals("云帆,北京味道餐饮管理有限公司,旧词", prefs().getString("search_keyword_key", ""));
        assertEquals("com.torlemex.qxswt.SEARCH_RESULT_ACTION", result.getAction());
        assertEquals("云帆", result.getStringExtra("key_word"));
        assertFalse(result.hasExtra("url"));
        System.clearProperty("iflytek.phrase");
    }
}
