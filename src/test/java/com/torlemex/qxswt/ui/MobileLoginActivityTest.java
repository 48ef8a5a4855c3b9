/*
 * Holds the helpers that the other screen tests import (type, requestCode and code) and tests
 * SMS-code login. requestCode drives the captcha and send-code step, and code reads back the code
 * the screen received, so a test can type the right code, or a wrong one, without knowing the
 * server's codes.
 */
package com.torlemex.qxswt.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.againstsky.verificationcode.VerificationCodeView;
import com.torlemex.qxswt.AppTest;
import com.torlemex.qxswt.R;

import org.json.JSONException;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class MobileLoginActivityTest extends AppTest {

    /**
     * Assumes the id names an EditText; any other view type fails with a ClassCastException.
     */
    static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** Types the mobile and the captcha shown (in capitals, as a user copies mixed case), taps "send code" and
     * waits for the server's reply. */
    static void requestCode(Activity screen, int mobileEdit, int captchaEdit, String mobile) {
        type(screen, mobileEdit, mobile);
        type(screen, captchaEdit, ((VerificationCodeView) screen.findViewById(R.id.confirm_img)).getVerificationCode()
                .toUpperCase());
        // Clearing toasts first makes the wait below end on the reply to this request, not on a
        // toast left by an earlier step.
        ShadowToast.reset();
        screen.findViewById(R.id.confirm_code).performClick();
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
    }

    /** The code from the reply, which the screen keeps in mSMSCode to compare with what is typed. */
    static String code(Activity screen) {
        // Returns null while no code has been received, for instance after the server refuses to
        // send one.
        return ReflectionHelpers.getField(screen, "mSMSCode");
    }

    @Test
    public void smsCodeLogin() throws JSONException {
        MobileLoginActivity screen = open(new Intent("com.torlemex.qxswt.MOBILE_LOGIN"));
        String mobile = newMobile();
        requestCode(screen, R.id.regist_user_edit, R.id.regist_img_edit, mobile);
        assertEquals("短信发送成功", ShadowToast.getTextOfLatestToast());

        type(screen, R.id.regist_confirm_code_edit, code(screen));
        screen.findViewById(R.id.login_btn).performClick();
        waitUntil(screen::isFinishing);
        // Logging in again by the same SMS route returns the server's id for this mobile, which
        // must equal the one the screen stored.
        String userId = post("http://api.service.example/user/mobilelogin", "mobile", mobile, "code", smsCode(mobile, ""))
                .getJSONObject("values").getJSONObject("userinfo").getString("user_id");
        assertEquals(userId, prefs().getString("user_id", ""));
    }

    @Test
    public void badPhoneWrongCaptchaAndWrongCodeAreRefused() {
        MobileLoginActivity screen = open(new Intent("com.torlemex.qxswt.MOBILE_LOGIN"));
        // Ten digits fail the format check before the captcha is looked at.
        type(screen, R.id.regist_user_edit, "1390000000");
        screen.findViewById(R.id.confirm_code).performClick();
        assertEquals("手机号码格式错误", ShadowToast.getTextOfLatestToast());

        type(screen, R.id.regist_user_edit, newMobile());
        type(screen, R.id.regist_img_edit, "####");
        screen.findViewById(R.id.confirm_code).performClick();
        assertEquals("图片验证码错误", ShadowToast.getTextOfLatestToast());

        requestCode(screen, R.id.regist_user_edit, R.id.regist_img_edit, newMobile());
        // A trailing 0 makes the typed code differ from the kept one, and the screen refuses it
        // without a request.
        type(screen, R.id.regist_confirm_code_edit, code(screen) + "0");
        screen.findViewById(R.id.login_btn).performClick();
        assertEquals("短信验证码错误", ShadowToast.getTextOfLatestToast());

        // The server checks the code against the number it was sent to: another user's number is refused.
        type(screen, R.id.regist_confirm_code_edit, code(screen));
        // The valid code is now paired with the seeded user's number, so only the server can
        // refuse it, which is why the test waits.
        type(screen, R.id.regist_user_edit, "13800000001");
        screen.findViewById(R.id.login_btn).performClick();
        waitUntil(() -> "登录失败".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(prefs().getString("user_id", null));
    }
}
