/*
 * Checks the bottom tab bar. selected counts how many of the given tab titles currently use the
 * colour 0xFF010101, so a result of 1 means exactly one tab is highlighted after each switch.
 */
package com.torlemex.qxswt.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.torlemex.qxswt.AppTest;
import com.torlemex.qxswt.R;

import org.junit.Test;

public class HomeActivityTest extends AppTest {

    private static int selected(HomeActivity home, int... titleIds) {
        int count = 0;
        for (int id : titleIds) {
            // Compares the exact ARGB value, so a title whose colour differs in any way, even only
            // in alpha, does not count.
            count += ((TextView) home.findViewById(id)).getCurrentTextColor() == 0xFF010101 ? 1 : 0;
        }
        return count;
    }

    @Test
    public void launcherOpensHomeAndTabBarSwitchesPages() {
        HomeActivity home = open(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        int[] titles = {R.id.navi_home_title, R.id.navi_brand_title, R.id.navi_report_title,
                R.id.navi_focus_title, R.id.navi_mine_title};

        home.findViewById(R.id.navi_report).performClick();
        // Tabs map to pager pages by position: report is page 2 and mine is page 4.
        assertEquals(2, home.getmHomePager().getCurrentItem());
        assertEquals(0xFF010101, ((TextView) home.findViewById(R.id.navi_report_title)).getCurrentTextColor());
        assertEquals(1, selected(home, titles));

        home.findViewById(R.id.navi_mine).performClick();
        assertEquals(4, home.getmHomePager().getCurrentItem());
        assertEquals(1, selected(home, titles));
    }

    @Test
    public void followedTabAsksForLoginWhenLoggedOut() {
        HomeActivity home = open(new Intent("com.torlemex.qxswt.HOME_PAGE"));
        home.findViewById(R.id.navi_focus).performClick();

        // While logged out, the followed tab starts the login screen instead of switching pages,
        // so the pager stays on page 0.
        assertEquals("com.torlemex.qxswt.LOGIN_ACTION", shadowOf(home).getNextStartedActivity().getAction());
        assertEquals(0, home.getmHomePager().getCurrentItem());
    }
}
