/*
 * Robolectric tests for the followed-companies tab of HomeActivity, driven through the real view
 * tree. Each test logs in a fresh user, follows companies through the same follow endpoint with
 * type "1", and only then opens the home page and taps the tab. That order matters: the second
 * test opens a new HomeActivity after following, rather than reusing the one it already has. The
 * list is then worked with synthetic drags from drag(), which serve for the swipe menu, for
 * pull-to-refresh and for scrolling to load more. Results are read from row names, adapter counts,
 * the started intent and the tab's no-data view.
 */
package com.torlemex.qxswt.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.TextView;

import com.torlemex.qxswt.AppTest;
import com.torlemex.qxswt.R;
import com.torlemex.qxswt.ui.HomeActivity;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class FocusFragmentTest extends AppTest {

    /**
     * Sends one follow request per id, in argument order. It reads user_id from prefs and falls
     * back to "", so a user must already be logged in. Type "1" follows; the third test sends "0"
     * on the same endpoint to unfollow.
     */
    private static void follow(int... companyIds) {
        for (int id : companyIds) {
            post("http://api.company.example/index/follow", "user_id", prefs().getString("user_id", ""),
                    "company_id", String.valueOf(id), "type", "1");
        }
    }

    private static HomeActivity openTab() {
        HomeActivity home = open(new Intent("com.torlemex.qxswt.HOME_PAGE"));
        // The tab is selected by clicking its navigation view, just as a user would. The activity
        // is returned so that tests can look up the tab's views.
        home.findViewById(R.id.navi_focus).performClick();
        return home;
    }

    /** The names the rows show, in order (the pager's page change is not animated here, so texts() sees none). */
    private static String names(ViewGroup list) {
        StringBuilder sb = new StringBuilder();
        // Only children currently laid out are visited, so the text covers the rows on screen, not
        // every adapter item.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.focus_name);
            // A child without a focus_name view, such as a footer, adds nothing. Each name ends in
            // "\n", so rows A and B give "A\nB\n", and startsWith/endsWith checks can match whole
            // names.
            sb.append(name == null ? "" : name.getText() + "\n");
        }
        return sb.toString();
    }

    private static int rows(SwipeMenuRecyclerView list) {
        // Counts the fragment's own adapter rather than the list's wrapping adapter, so header and
        // footer views are left out.
        return list.getOriginAdapter().getItemCount();
    }

    public static void drag(View view, int x0, int y0, int x1, int y1) {
        // Every event carries the same down and event time t, so the gesture has no real duration.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        // The drag is split into 20 evenly spaced moves using integer division. For example, going
        // from x 300 to 0, step 1 is at 300 + (-300)*1/20 = 285 and step 20 lands exactly on 0.
        for (int i = 1; i <= 20; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE,
                    x0 + (x1 - x0) * i / 20, y0 + (y1 - y0) * i / 20, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x1, y1, 0));
    }

    /** Swipes row 0 open and taps its "删除". */
    private static void deleteFirstRow(ViewGroup list) {
        // A right-to-left drag along y 30, which falls in the first row, opens that row's swipe
        // menu. The first child of swipe_right is the button that gets tapped.
        drag(list, 300, 30, 0, 30);
        ((ViewGroup) list.getChildAt(0).findViewById(R.id.swipe_right)).getChildAt(0).performClick();
    }

    /** A pull; the spinner's view animation does not run here, so its end is reported as a frame would. */
    private static void pullToRefresh(SwipeRefreshLayout refresh) throws ReflectiveOperationException {
        // A 900-pixel downward drag starts the refresh. isRefreshing is checked at once, before
        // anything has been loaded.
        drag(refresh, 100, 100, 100, 1000);
        assertTrue(refresh.isRefreshing());
        // SwipeRefreshLayout notifies its OnRefreshListener from this private animation listener's
        // end. Without this call the fragment would never hear of the pull. If the field name
        // changes, getDeclaredField throws, and the test fails with that exception.
        java.lang.reflect.Field f = SwipeRefreshLayout.class.getDeclaredField("mRefreshListener");
        f.setAccessible(true);
        ((Animation.AnimationListener) f.get(refresh)).onAnimationEnd(null);
    }

    /**
     * Eight companies are followed, but the first page holds six rows. The first row is company 8,
     * the last one followed, so the list puts the newest follow first.
     */
    @Test
    public void followedListOpensUnfollowsRefreshesAndLoadsMore() throws Exception {
        loginNewUser("abc123");
        follow(1, 2, 3, 4, 5, 6, 7, 8);
        HomeActivity home = openTab();
        SwipeMenuRecyclerView list = home.findViewById(R.id.focus_list);
        waitUntil(() -> rows(list) == 6);
        assertTrue(names(list).startsWith("广州鲜果零售连锁有限公司\n北京恒信投资管理有限公司\n"));

        ((ViewGroup) list.getChildAt(0).findViewById(R.id.swipe_content)).getChildAt(0).performClick();
        Intent company = shadowOf(home).getNextStartedActivity();
        assertEquals("com.torlemex.qxswt.WEB_ACTION", company.getAction());
        assertEquals("8", company.getStringExtra("company_id"));
        assertEquals("广州鲜果零售连锁有限公司", company.getStringExtra("title"));

        // After the unfollow, the second name moves to the top and one row is gone. The follow
        // list is then fetched again from the server to check that company 8 was removed there,
        // not only from the screen.
        deleteFirstRow(list);
        waitUntil(() -> names(list).startsWith("北京恒信投资管理有限公司\n"));
        assertEquals(5, rows(list));
        assertFalse(post("http://api.company.example/index/ordinarygz", "user_id", prefs().getString("user_id", ""))
                .toString().contains("\"mapping_id\":\"8\""));

        // Seven companies are still followed. A refresh reloads the first page of six, the first
        // upward drag loads the seventh, and the second brings the last row on screen, whose name
        // is company 1, the first one followed.
        pullToRefresh(home.findViewById(R.id.focus_refresh));
        waitUntil(() -> rows(list) == 6);
        drag(list, 100, 300, 100, 0);
        waitUntil(() -> rows(list) == 7);
        drag(list, 100, 300, 100, 0);
        waitUntil(() -> names(list).endsWith("北京味道餐饮管理有限公司\n"));
    }

    /** The tab's no-data view (other tabs have views with the same id). */
    private static View noData(HomeActivity home) {
        // The search starts from focus_refresh's parent, because findViewById on the activity
        // returns the first matching view in the whole tree, which may belong to another tab.
        return ((View) home.findViewById(R.id.focus_refresh).getParent()).findViewById(R.id.no_data);
    }

    /**
     * With nothing followed, the no-data view replaces the refresh layout. After one follow, a new
     * activity shows a single row, and unfollowing that last row brings the no-data view back and
     * hides the list again.
     */
    @Test
    public void emptyListAndUnfollowingTheLastRowShowNoData() throws Exception {
        loginNewUser("abc123");
        HomeActivity empty = openTab();
        waitUntil(() -> noData(empty).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, empty.findViewById(R.id.focus_refresh).getVisibility());

        follow(3);
        HomeActivity home = openTab();
        SwipeMenuRecyclerView list = home.findViewById(R.id.focus_list);
        waitUntil(() -> names(list).equals("深圳启航教育科技有限公司\n"));
        assertEquals(View.GONE, noData(home).getVisibility());
        deleteFirstRow(list);
        waitUntil(() -> noData(home).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, home.findViewById(R.id.focus_refresh).getVisibility());
    }

    @Test
    public void refusedUnfollowClosesTheLoadingDialog() throws Exception {
        loginNewUser("abc123");
        follow(3);
        HomeActivity home = openTab();
        SwipeMenuRecyclerView list = home.findViewById(R.id.focus_list);
        waitUntil(() -> names(list).equals("深圳启航教育科技有限公司\n"));
        // unfollowed meanwhile on another device, so the server refuses this unfollow
        post("http://api.company.example/index/follow", "user_id", prefs().getString("user_id", ""),
                "company_id", "3", "type", "0");
        deleteFirstRow(list);
        // The condition needs a dialog to exist and to be hidden, so it passes only once the
        // loading dialog has been shown and then dismissed.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing());
        // The refused unfollow leaves the row in place.
        assertEquals(1, rows(list));
    }
}
