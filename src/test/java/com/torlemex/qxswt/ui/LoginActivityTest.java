/*
 * Covers the password screen and third-party login: password login for the seeded user
 * 13800000001, refusals made by the screen and by the server, and WeChat and QQ login on both
 * login screens. thirdPartLogin checks that the stored user id matches the one the server's
 * success-callback returns for the same openid and client.
 */
package com.torlemex.qxswt.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;

import com.torlemex.qxswt.AppTest;
import com.torlemex.qxswt.R;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class LoginActivityTest extends AppTest {

    @Test
    public void passwordLoginStoresUserAndClosesAfterUserDetail() {
        LoginActivity login = open(new Intent("com.torlemex.qxswt.LOGIN_ACTION"));
        MobileLoginActivityTest.type(login, R.id.login_user_edit, "13800000001");
        MobileLoginActivityTest.type(login, R.id.login_pwd_edit, "123456");
        login.findViewById(R.id.login_btn).performClick();

        waitUntil(login::isFinishing);
        // These preferences are read only after the screen finishes, and the test expects all four
        // to be stored by then.
        assertEquals("1001", prefs().getString("user_id", ""));
        assertEquals("1", prefs().getString("is_vip", ""));
        assertEquals("1", prefs().getString("bind_company_id", ""));
        assertEquals("1", prefs().getString("has_setpwd", ""));
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emptyFieldAndWrongPasswordAreRefused() {
        LoginActivity login = open(new Intent("com.torlemex.qxswt.LOGIN_ACTION"));
        MobileLoginActivityTest.type(login, R.id.login_user_edit, "13800000001");
        // An empty password is refused before any request, so the toast is checked at once. The
        // wrong password below needs a wait for the server's reply.
        login.findViewById(R.id.login_btn).performClick();
        assertEquals("用户名或密码不可为空", ShadowToast.getTextOfLatestToast());

        MobileLoginActivityTest.type(login, R.id.login_pwd_edit, "654321");
        login.findViewById(R.id.login_btn).performClick();
        waitUntil(() -> "登录失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        assertNull(prefs().getString("user_id", null));
    }

    private static void thirdPartLogin(String action, int button, String openid, String client) throws JSONException {
        // Clearing preferences first means the user id compared at the end can only come from this
        // login, not from an earlier pass of the loop.
        prefs().edit().clear().commit();
        Activity screen = open(new Intent(action));
        screen.findViewById(button).performClick();
        waitUntil(screen::isFinishing);
        // This lookup matches what the screen stored only if the same openid and client map to the
        // same user on the server.
        String userId = post("http://api.service.example/user/success-callback", "openid", openid, "client", client)
                .getJSONObject("values").getJSONObject("userinfo").getString("user_id");
        assertEquals(userId, prefs().getString("user_id", ""));
    }

    @Test
    public void wechatAndQqLoginOnBothLoginScreens() throws JSONException {
        // Four logins in all: WeChat, then QQ, on the password screen and then on the SMS screen.
        for (String action : new String[]{"com.torlemex.qxswt.LOGIN_ACTION", "com.torlemex.qxswt.MOBILE_LOGIN"}) {
            thirdPartLogin(action, R.id.wechat_login, "weixin_unionid", "wx");
            thirdPartLogin(action, R.id.qq_login, "unionid_qq_token", "qq");
        }
    }

    @Test
    public void qqResultAfterRecreationLogsInAsQq() throws JSONException {
        LoginActivity login = open(new Intent("com.torlemex.qxswt.LOGIN_ACTION"));
        // Delivers the QQ result straight to the callback, as happens after the activity is
        // rebuilt. The map is copied into a HashMap because Map.of gives an immutable map.
        login.onComplete(SHARE_MEDIA.QQ, 0, new HashMap<>(Map.of("unionid", "qq_recreated", "access_token", "t")));
        waitUntil(login::isFinishing);
        assertEquals(post("http://api.service.example/user/success-callback", "openid", "qq_recreated", "client", "qq")
                .getJSONObject("values").getJSONObject("userinfo").getString("user_id"), prefs().getString("user_id", ""));
    }
}
