/*
 * Covers registration. The first test sends a code to a fresh mobile, types it with a
 * six-character password, and checks both the screen's result code and that the new account can
 * log in. The second test walks through the refusals in the order the screen checks them.
 */
package com.torlemex.qxswt.ui;

import static com.torlemex.qxswt.ui.MobileLoginActivityTest.code;
import static com.torlemex.qxswt.ui.MobileLoginActivityTest.requestCode;
import static com.torlemex.qxswt.ui.MobileLoginActivityTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.torlemex.qxswt.AppTest;
import com.torlemex.qxswt.R;

import org.json.JSONException;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class RegistActivityTest extends AppTest {

    @Test
    public void registerWithCaptchaCodeAndPassword() throws JSONException {
        RegistActivity screen = open(new Intent("com.torlemex.qxswt.REGIST_ACTION"));
        String mobile = newMobile();
        requestCode(screen, R.id.regist_user_edit, R.id.regist_img_edit, mobile);
        type(screen, R.id.regist_confirm_code_edit, code(screen));
        type(screen, R.id.regist_pwd_edit, "abc123");
        screen.findViewById(R.id.regist_btn).performClick();

        waitUntil(screen::isFinishing);
        // The registration screen reports success to its caller through this result code.
        assertEquals(4387, shadowOf(screen).getResultCode());
        assertEquals(0, post("http://api.service.example/user/login", "mobile", mobile, "pwd", "abc123").getInt("errcode"));
    }

    @Test
    public void takenMobileAndShortPasswordAreRefused() throws JSONException {
        RegistActivity screen = open(new Intent("com.torlemex.qxswt.REGIST_ACTION"));
        requestCode(screen, R.id.regist_user_edit, R.id.regist_img_edit, "13800000001");
        assertEquals("该手机号已注册", ShadowToast.getTextOfLatestToast());
        // A refused send stores no code, so the later submit fails on the code check.
        assertNull(code(screen));

        type(screen, R.id.regist_pwd_edit, "abc12");
        // Five characters fail the length check. Six pass it and reach the code check, which fails
        // because no code was kept.
        screen.findViewById(R.id.regist_btn).performClick();
        assertEquals("密码不可小于6位", ShadowToast.getTextOfLatestToast());
        type(screen, R.id.regist_pwd_edit, "abc123");
        screen.findViewById(R.id.regist_btn).performClick();
        assertEquals("短信验证码错误", ShadowToast.getTextOfLatestToast());

        // A code proves only the number it was sent to.
        requestCode(screen, R.id.regist_user_edit, R.id.regist_img_edit, newMobile());
        type(screen, R.id.regist_confirm_code_edit, code(screen));
        String other = newMobile();
        type(screen, R.id.regist_user_edit, other);
        screen.findViewById(R.id.regist_btn).performClick();
        waitUntil(() -> "注册失败".equals(ShadowToast.getTextOfLatestToast()));
        // An errcode of 2 rather than 0 shows that the other number got no account.
        assertEquals(2, post("http://api.service.example/user/login", "mobile", other, "pwd", "abc123").getInt("errcode"));
    }
}
