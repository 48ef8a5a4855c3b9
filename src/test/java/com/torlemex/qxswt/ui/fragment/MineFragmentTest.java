/*
 * Robolectric tests for the "mine" tab of HomeActivity in three states: logged out, logged in as a
 * VIP user and logged in as a plain user. Two further tests cover the share panel and the about
 * page. tap() clicks a view and reports the action of the activity it started, or null if it
 * started none. Since each call consumes that intent, a series of taps checks each link on its
 * own. The VIP profile is stored by feeding server replies through JsonUtil before the tab is
 * opened, so the tab finds it the first time it is shown.
 */
package com.torlemex.qxswt.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlemex.qxswt.AppTest;
import com.torlemex.qxswt.R;
import com.torlemex.qxswt.ui.HomeActivity;
import com.torlemex.qxswt.util.JsonUtil;

import org.json.JSONException;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class MineFragmentTest extends AppTest {

    private static HomeActivity openTab() {
        HomeActivity home = open(new Intent("com.torlemex.qxswt.HOME_PAGE"));
        home.findViewById(R.id.navi_mine).performClick();
        return home;
    }

    private static String text(HomeActivity home, int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    private static boolean shown(HomeActivity home, int id) {
        return home.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** The action the view's tap starts. */
    private static String tap(HomeActivity home, int id) {
        home.findViewById(id).performClick();
        // getNextStartedActivity removes the intent it returns, so a tap that starts nothing gives
        // null rather than an earlier intent.
        Intent started = shadowOf(home).getNextStartedActivity();
        return started == null ? null : started.getAction();
    }

    @Test
    public void loggedOutShowsLoginPromptAndEveryLinkAsksForLogin() {
        HomeActivity home = openTab();

        assertEquals("点击登录>", text(home, R.id.username));
        assertFalse(shown(home, R.id.user_type_container));
        assertFalse(shown(home, R.id.my_company));
        // While logged out, the name and every link lead to the login screen.
        for (int id : new int[]{R.id.username, R.id.mine_setting, R.id.mine_history, R.id.mine_feedback}) {
            assertEquals("com.torlemex.qxswt.LOGIN_ACTION", tap(home, id));
        }
    }

    @Test
    public void vipUserSeesNameAvatarTypeAndMyCompany() throws JSONException {
        // Login is parsed before the user detail, so the user id is stored before the profile
        // reply is handled. Both are done before openTab.
        JsonUtil.parseLogin(context(), post("http://api.service.example/user/login", "mobile", "13800000001", "pwd", "123456"));
        JsonUtil.parseUserDetail(context(), post("http://api.service.example/index/getuserinfo", "user_id", "1001"));
        HomeActivity home = openTab();

        assertEquals("王经理", text(home, R.id.username));
        assertEquals("VIP用户", text(home, R.id.user_type));
        assertTrue(shown(home, R.id.vipuser_img));
        ImageView avatar = home.findViewById(R.id.user_icon);
        // The avatar arrives later. The check casts the drawable to BitmapDrawable, so the view
        // must hold one every time the condition is evaluated.
        waitUntil(() -> ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth() == 96);

        home.findViewById(R.id.my_company).performClick();
        Intent company = shadowOf(home).getNextStartedActivity();
        assertEquals("com.torlemex.qxswt.WEB_ACTION", company.getAction());
        assertEquals("1", company.getStringExtra("company_id"));
        assertEquals("北京味道餐饮管理有限公司", company.getStringExtra("title"));

        // Once logged in, tapping the name starts nothing, while the other links open their own
        // pages.
        assertNull(tap(home, R.id.username));
        assertEquals("com.torlemex.qxswt.SETTING_ACTION", tap(home, R.id.mine_setting));
        assertEquals("com.torlemex.qxswt.HISTORY_ACTION", tap(home, R.id.mine_history));
        assertEquals("com.torlemex.qxswt.FEEDBACK_ACTION", tap(home, R.id.mine_feedback));
    }

    @Test
    public void plainUserHasNoVipMarkNorMyCompany() throws JSONException {
        loginNewUser("abc123");
        HomeActivity home = openTab();

        // A plain user gets the plain label, with no VIP mark and no company link.
        assertEquals("普通用户", text(home, R.id.user_type));
        assertFalse(shown(home, R.id.vipuser_img));
        assertFalse(shown(home, R.id.my_company));
    }

    @Test
    public void sharePanelSharesThroughTheChosenCell() {
        HomeActivity home = openTab();
        home.findViewById(R.id.mine_share).performClick();

        GridView grid = ShadowDialog.getLatestDialog().findViewById(R.id.share_grid);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The grid's cells are created after the dialog shows, so the test waits for all six.
        waitUntil(() -> grid.getChildCount() == 6);
        assertEquals("微信好友\n朋友圈\nQQ好友\nQQ空间\n新浪微博\n短信\n", texts(grid));
        // The third cell, at position 2, is clicked, and success is judged by the toast text.
        grid.performItemClick(grid.getChildAt(2), 2, 2);
        waitUntil(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aboutPageOpensWithoutShareButton() {
        HomeActivity home = openTab();
        home.findViewById(R.id.mine_about).performClick();
        Intent about = shadowOf(home).getNextStartedActivity();
        // The about link opens the shared web page with type "about" and its own url.
        assertEquals("about", about.getStringExtra("type"));
        assertEquals("http://android.app.example/about", about.getStringExtra("url"));

        View page = open(about).getWindow().getDecorView();
        assertEquals("关于我们", ((TextView) page.findViewById(R.id.title)).getText().toString());
        // isShown is false if the button or any of its ancestors is hidden, so this proves the
        // button is not visible on the page.
        assertFalse(page.findViewById(R.id.share_btn).isShown());
    }
}
