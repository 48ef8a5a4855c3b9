/*
 * Tests ScrollWebActivity under Robolectric. Each test builds the intent a caller would send,
 * opens the screen, and reads results through shadows: the address the web view last loaded, the
 * resource id of the follow button's drawable, toasts, the share dialog, and the object registered
 * as the page's JavaScript bridge. Login state comes from loginNewUser and the stored user_id, and
 * both the built page address and the follow calls depend on it. Started activities are read with
 * getNextStartedActivity, which removes each intent it returns, so the checks consume intents in
 * the order they were started.
 */
package com.torlemex.qxswt.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlemex.qxswt.AppTest;
import com.torlemex.qxswt.R;

import org.json.JSONException;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

public class ScrollWebActivityTest extends AppTest {

    /**
     * Extras come in key/value pairs: index i is the key and i + 1 its value, so page(action,
     * "url", "101", "type", "report") puts url=101 and type=report. An odd count makes extras[i +
     * 1] throw.
     */
    private static ScrollWebActivity page(String action, String... extras) {
        Intent intent = new Intent(action);
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return open(intent);
    }

    /** A company page as a brand row opens it. */
    private static ScrollWebActivity company(String id) {
        // The id goes in both url and company_id. focusable is put as a boolean extra and
        // sharedable as the String "true", so each must be read back with the getter of its own
        // type.
        return open(new Intent("com.torlemex.qxswt.WEB_ACTION").putExtra("url", id).putExtra("company_id", id)
                .putExtra("title", "企业").putExtra("type", "company").putExtra("focusable", true)
                .putExtra("sharedable", "true"));
    }

    /** A company hot word as the home screen opens it: the page with the follow button. */
    private static ScrollWebActivity hotCompany(String id) {
        // Unlike company(), the url here is a full http address and hot_word_type is set. The last
        // check in pageUrlIsBuiltForEachType shows this path is still loaded over https.
        return page("com.torlemex.qxswt.SCROLL_WEB", "url", "http://m.portal.example/company/" + id, "title", "云帆",
                "share_intro", "企业信息", "share_title", "云帆", "company_id", id, "sharedable", "true",
                "hot_word_type", "companyinfo", "type", "company");
    }

    /**
     * Null when the web view has loaded nothing yet.
     */
    private static String loaded(ScrollWebActivity page) {
        return shadowOf((WebView) page.findViewById(R.id.scrolling_webview)).getLastLoadedUrl();
    }

    /**
     * Compares the drawable by the resource it was created from, so tests can check it against
     * R.mipmap.gz or R.mipmap.gz_sel without comparing bitmaps.
     */
    private static int icon(ScrollWebActivity page) {
        return shadowOf(((ImageView) page.findViewById(R.id.collection_btn)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Reads the server's follow state for the pair, true only when values.has_follow is exactly
     * "1". This lets a click be checked at the server as well as on the icon.
     */
    private static boolean follows(String userId, String companyId) {
        return post("http://api.company.example/index/get-company-follow", "user_id", userId, "company_id", companyId)
                .optJSONObject("values").optString("has_follow").equals("1");
    }

    /**
     * Returns the object the screen registered under the name "JSInterface". Tests cast it and
     * call its methods directly, as script in the page would.
     */
    private static Object bridge(ScrollWebActivity page) {
        return shadowOf((WebView) page.findViewById(R.id.scrolling_webview)).getJavascriptInterface("JSInterface");
    }

    /** Tells the page's web view client that the web view now shows the address, as a device does. */
    private static void shows(ScrollWebActivity page, String url) {
        // The favicon argument is null. The bridge checks in bridgeActsOnlyOnTheAppsOwnHttpsPages
        // rely on this call to set which address counts as current.
        WebView web = page.findViewById(R.id.scrolling_webview);
        shadowOf(web).getWebViewClient().onPageStarted(web, url, null);
    }

    /** A tap on a link in the page to the address. */
    private static WebResourceRequest link(String url) {
        // The request looks like a user's tap: main frame, not a redirect, with a gesture, GET,
        // and no headers.
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Map.of(); }
        };
    }

    /**
     * Logged out, a bare id becomes the mobile site's https page for its type (company 4, report
     * 101), and a full http address is switched to https. The title extra is shown in the title
     * view.
     */
    @Test
    public void pageUrlIsBuiltForEachType() throws JSONException {
        ScrollWebActivity brand = company("4");
        assertEquals("https://m.portal.example/company/4", loaded(brand));
        assertEquals("企业", ((TextView) brand.findViewById(R.id.title)).getText().toString());
        assertEquals("https://m.portal.example/mediadetail/101", loaded(page("com.torlemex.qxswt.WEB_ACTION",
                "url", "101", "type", "report", "sharedable", "true")));
        assertEquals("https://m.portal.example/mediadetail/104", loaded(page("com.torlemex.qxswt.SCROLL_WEB",
                "url", "http://m.portal.example/mediadetail/104", "hot_word_type", "mediainfo", "type", "report")));

        // After login, the bare-id company and report pages move to the app host and gain
        // ?user_id= with the stored id. A search address or a hot-word address keeps its own host
        // and gets no user_id.
        loginNewUser("pw1234");
        String uid = prefs().getString("user_id", "");
        assertEquals("https://android.portal.example/company/4?user_id=" + uid, loaded(company("4")));
        assertEquals("https://android.portal.example/mediadetail/101?user_id=" + uid, loaded(page(
                "com.torlemex.qxswt.WEB_ACTION", "url", "101", "type", "report")));
        assertEquals("https://android.portal.example/company/1", loaded(page("com.torlemex.qxswt.WEB_ACTION",
                "url", "http://android.portal.example/company/1", "type", "search", "company_id", "1")));
        assertEquals("https://m.portal.example/company/8", loaded(hotCompany("8")));
    }

    /**
     * The follow is made at the server before the page opens, so the button must start selected.
     * Each click then flips the state on the icon and at the server, with a toast for each
     * direction.
     */
    @Test
    public void followAndUnfollowCompany() throws JSONException {
        loginNewUser("pw1234");
        String uid = prefs().getString("user_id", "");
        post("http://api.company.example/index/follow", "user_id", uid, "company_id", "4", "type", "1");
        ScrollWebActivity page = hotCompany("4");
        View follow = page.findViewById(R.id.collection_btn);
        assertEquals(View.VISIBLE, follow.getVisibility());
        // Waited for rather than asserted, because the initial follow state is shown only after a
        // reply.
        waitUntil(() -> icon(page) == R.mipmap.gz_sel);

        follow.performClick();
        waitUntil(() -> "取消关注成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(R.mipmap.gz, icon(page));
        assertFalse(follows(uid, "4"));

        follow.performClick();
        waitUntil(() -> "关注成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(R.mipmap.gz_sel, icon(page));
        assertTrue(follows(uid, "4"));
    }

    /**
     * Logged out, a click starts the login screen instead of calling the server. Logged in, both a
     * company id the server refuses and a request made while offline give the same failure toast,
     * and the icon stays unselected.
     */
    @Test
    public void followNeedsLoginAndFailuresShowToast() throws JSONException {
        ScrollWebActivity page = hotCompany("4");
        page.findViewById(R.id.collection_btn).performClick();
        assertEquals("com.torlemex.qxswt.LOGIN_ACTION", shadowOf(page).getNextStartedActivity().getAction());

        loginNewUser("pw1234");
        ScrollWebActivity refused = hotCompany("999");
        refused.findViewById(R.id.collection_btn).performClick();
        waitUntil(() -> "关注失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(R.mipmap.gz, icon(refused));

        // Clears the earlier failure toast, which has the same text, so the next wait can only
        // pass on a new toast.
        ShadowToast.reset();
        ScrollWebActivity unreachable = hotCompany("4");
        offline(() -> {
            unreachable.findViewById(R.id.collection_btn).performClick();
            waitUntil(() -> "关注失败".equals(ShadowToast.getTextOfLatestToast()));
        });
        assertEquals(R.mipmap.gz, icon(unreachable));
    }

    /**
     * The share dialog's grid has six targets. The wait lasts until the panel's labels appear in
     * its view tree, and tapping item 0 ends in a success toast.
     */
    @Test
    public void shareButtonOpensPanelAndShares() {
        ScrollWebActivity page = company("4");
        page.findViewById(R.id.share_btn).performClick();
        Dialog panel = ShadowDialog.getLatestDialog();
        assertTrue(panel.isShowing());
        GridView grid = panel.findViewById(R.id.share_grid);
        assertEquals(6, grid.getAdapter().getCount());
        waitUntil(() -> texts(panel.getWindow().getDecorView()).contains("微信好友"));

        grid.performItemClick(null, 0, 0);
        waitUntil(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Each bridge call is checked against the intent it starts. The report and company calls start
     * WEB_ACTION pages that load the mobile site's https address. The business call starts
     * SCROLL_WEB, whose http address is loaded as https. The browser call starts ACTION_VIEW with
     * the address unchanged.
     */
    @Test
    public void pageBridgeStartsItsScreens() throws Exception {
        ScrollWebActivity page = company("1");
        ScrollWebActivity.JSInterface js = (ScrollWebActivity.JSInterface) bridge(page);

        js.toMediaInfo("102", "新菜单", "冬季");
        Intent report = shadowOf(page).getNextStartedActivity();
        assertEquals("com.torlemex.qxswt.WEB_ACTION", report.getAction());
        assertEquals("https://m.portal.example/mediadetail/102", loaded(open(report)));

        js.toCompanyInfo("云帆", "4", "web");
        Intent company = shadowOf(page).getNextStartedActivity();
        assertEquals("company", company.getStringExtra("type"));
        assertEquals("https://m.portal.example/company/4", loaded(open(company)));

        js.toBusinessInfo("http://m.portal.example/companygsxx/1");
        Intent business = shadowOf(page).getNextStartedActivity();
        assertEquals("com.torlemex.qxswt.SCROLL_WEB", business.getAction());
        assertEquals("https://m.portal.example/companygsxx/1", loaded(open(business)));

        js.openBrowser("http://www.example.com/");
        Intent browser = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://www.example.com/", browser.getDataString());

        js.toPhoneCallTask("4001234567");
        Intent asked = shadowOf(page).getNextStartedActivity();
        // Without the CALL_PHONE permission no ACTION_CALL is started. asked may be null, so the
        // null check keeps the comparison from throwing.
        assertNotEquals(Intent.ACTION_CALL, asked == null ? null : asked.getAction());
        shadowOf(page.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        // The number is trimmed before it becomes a tel: address, and a number that is blank after
        // trimming gives a toast instead of a call.
        js.toPhoneCallTask(" 4001234567 ");
        Intent call = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:4001234567", call.getDataString());
        js.toPhoneCallTask(" ");
        assertEquals("电话号码不能为空", ShadowToast.getTextOfLatestToast());
    }

    /**
     * shouldOverrideUrlLoading returning true means the client handled the tap itself, and it
     * loads the linked page into the same web view.
     */
    @Test
    public void linkInPageLoadsLinkedPage() {
        ScrollWebActivity page = company("1");
        WebView web = page.findViewById(R.id.scrolling_webview);
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
                link("https://m.portal.example/companygsxx/1")));
        assertEquals("https://m.portal.example/companygsxx/1", loaded(page));
    }

    /**
     * Bridge calls do nothing unless the current page is on one of the app's own hosts and uses
     * https. An http page on the own host and an https page on another host are both refused. The
     * null checks show that no intent was queued.
     */
    @Test
    public void bridgeActsOnlyOnTheAppsOwnHttpsPages() {
        // the home screen's app market page is not one of the app's own
        ScrollWebActivity market = page("com.torlemex.qxswt.WEB_ACTION", "url", "http://androidapp.example/",
                "title", "安信市场", "sharedable", "false");
        ((ScrollWebActivity.JSInterface) bridge(market)).openBrowser("http://www.example.com/");
        assertNull(shadowOf(market).getNextStartedActivity());

        ScrollWebActivity page = company("1");
        ScrollWebActivity.JSInterface js = (ScrollWebActivity.JSInterface) bridge(page);
        shows(page, "http://m.portal.example/company/4");
        js.toCompanyNewsList(4);
        assertNull(shadowOf(page).getNextStartedActivity());
        shows(page, "https://www.example.com/");
        js.toCompanyNewsList(4);
        assertNull(shadowOf(page).getNextStartedActivity());
        shows(page, "https://m.portal.example/company/4");
        js.toCompanyNewsList(4);
        assertNotNull(shadowOf(page).getNextStartedActivity());
    }
}
