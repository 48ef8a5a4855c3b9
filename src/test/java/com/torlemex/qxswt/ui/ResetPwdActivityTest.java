/*
 * Covers setting and changing a password from settings for three kinds of user: an SMS-login user
 * with no password yet, a user who registered with one, and a WeChat user with no mobile.
 * fromSettings and loginWechatUser are shared with other tests, and submit fills the old, new and
 * repeated passwords and taps confirm.
 */
package com.torlemex.qxswt.ui;

import static com.torlemex.qxswt.ui.MobileLoginActivityTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.torlemex.qxswt.AppTest;
import com.torlemex.qxswt.R;
import com.torlemex.qxswt.util.JsonUtil;

import org.json.JSONException;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ResetPwdActivityTest extends AppTest {

    /** Opens Settings for the logged-in user, waits for its user detail and taps the button. */
    static <T extends Activity> T fromSettings(int button) {
        SettingActivity settings = open(new Intent("com.torlemex.qxswt.SETTING_ACTION"));
        // The button is tapped only once has_setpwd is stored, the sign that settings has the user
        // detail.
        waitUntil(() -> prefs().contains("has_setpwd"));
        settings.findViewById(button).performClick();
        return open(shadowOf(settings).getNextStartedActivity());
    }

    /** Logs in a new user made by WeChat login, who has no mobile. */
    static void loginWechatUser() throws JSONException {
        // Prefixing a fresh mobile makes a new openid on each call, so every call creates a
        // different user.
        JsonUtil.parseLogin(context(), post("http://api.service.example/user/success-callback",
                "openid", "wx" + newMobile(), "client", "wx"));
    }

    private static void submit(Activity screen, String oldPwd, String newPwd, String again) {
        type(screen, R.id.reset_pwd_old_edit, oldPwd);
        type(screen, R.id.reset_pwd_new_edit, newPwd);
        type(screen, R.id.reset_pwd_new_again_edit, again);
        screen.findViewById(R.id.reset_pwd_confirm_btn).performClick();
    }

    @Test
    public void firstPasswordForSmsLoginUser() throws JSONException {
        String mobile = newMobile();
        JsonUtil.parseLogin(context(), post("http://api.service.example/user/mobilelogin", "mobile", mobile,
                "code", smsCode(mobile, "")));
        ResetPwdActivity screen = fromSettings(R.id.setting_pwd_btn);
        // A user who logged in by SMS has no password yet, so the screen hides the old-password
        // row and accepts an empty one.
        assertEquals(View.GONE, screen.findViewById(R.id.reset_pwd_old).getVisibility());

        submit(screen, "", "first1", "first1");
        waitUntil(screen::isFinishing);
        assertEquals(0, post("http://api.service.example/user/login", "mobile", mobile, "pwd", "first1").getInt("errcode"));
    }

    @Test
    public void changePasswordRefusesWrongOldOne() throws JSONException {
        String mobile = loginNewUser("old123");
        ResetPwdActivity screen = fromSettings(R.id.setting_pwd_btn);
        submit(screen, "wrong1", "new456", "new456");
        // The server refuses the wrong old password, hence the wait, and the screen stays open for
        // another try.
        waitUntil(() -> "旧密码输入错误!".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen.isFinishing());

        submit(screen, "old123", "new456", "new456");
        waitUntil(screen::isFinishing);
        assertEquals(0, post("http://api.service.example/user/login", "mobile", mobile, "pwd", "new456").getInt("errcode"));
    }

    @Test
    public void differentPasswordsAndNoMobileAreRefused() throws JSONException {
        loginWechatUser();
        ResetPwdActivity screen = fromSettings(R.id.setting_pwd_btn);
        submit(screen, "", "abc123", "abc124");
        // The screen refuses a mismatch at once. Matching passwords then reach the check for a
        // bound mobile, which a WeChat user lacks.
        assertEquals("新密码与确认密码不一致", ShadowToast.getTextOfLatestToast());
        submit(screen, "", "abc123", "abc123");
        assertEquals("未绑定手机号", ShadowToast.getTextOfLatestToast());
    }
}
