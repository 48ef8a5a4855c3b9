/*
 * Covers password recovery. fill opens the screen, gets an SMS code through the captcha step,
 * types the code and both new passwords, taps complete and returns the screen for the test to
 * inspect. Success is judged by logging in with the new password, where an errcode of 0 means the
 * server accepted it.
 */
package com.torlemex.qxswt.ui;

import static com.torlemex.qxswt.ui.MobileLoginActivityTest.code;
import static com.torlemex.qxswt.ui.MobileLoginActivityTest.requestCode;
import static com.torlemex.qxswt.ui.MobileLoginActivityTest.type;
import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.torlemex.qxswt.AppTest;
import com.torlemex.qxswt.R;

import org.json.JSONException;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ForgetPwdActivityTest extends AppTest {

    private static ForgetPwdActivity fill(String mobile, String pwd, String again) {
        ForgetPwdActivity screen = open(new Intent("com.torlemex.qxswt.FORGET_PASSWORD"));
        requestCode(screen, R.id.regist_user_edit, R.id.regist_img_edit, mobile);
        // The code typed is the one the screen itself kept from the reply, so this step passes
        // only if the server sent one for this mobile.
        type(screen, R.id.regist_confirm_code_edit, code(screen));
        type(screen, R.id.forget_new_pwd_edit, pwd);
        type(screen, R.id.forget_again_pwd_edit, again);
        screen.findViewById(R.id.forget_complete_btn).performClick();
        return screen;
    }

    @Test
    public void newPasswordThenLoginWithIt() throws JSONException {
        String mobile = newMobile();
        // Registering first gives the mobile an account, because recovery for a never-registered
        // number fails at the SMS step, as the second test shows.
        post("http://api.service.example/user/signup", "mobile", mobile, "pwd", "old123", "code", smsCode(mobile, "2"));
        ForgetPwdActivity screen = fill(mobile, "new456", "new456");

        waitUntil(screen::isFinishing);
        assertEquals(0, post("http://api.service.example/user/login", "mobile", mobile, "pwd", "new456").getInt("errcode"));
    }

    @Test
    public void unknownMobileAndDifferentPasswordsAreRefused() throws JSONException {
        ForgetPwdActivity screen = open(new Intent("com.torlemex.qxswt.FORGET_PASSWORD"));
        requestCode(screen, R.id.regist_user_edit, R.id.regist_img_edit, newMobile());
        assertEquals("短信发送失败", ShadowToast.getTextOfLatestToast());

        type(screen, R.id.forget_new_pwd_edit, "new456");
        type(screen, R.id.forget_again_pwd_edit, "new457");
        screen.findViewById(R.id.forget_complete_btn).performClick();
        // Mismatched passwords are refused on the screen without a request, so no wait is needed
        // before the toast check.
        assertEquals("两次密码输入不一致", ShadowToast.getTextOfLatestToast());

        // A code sent to one's own number does not reset another user's password.
        requestCode(screen, R.id.regist_user_edit, R.id.regist_img_edit, loginNewUser("own123"));
        type(screen, R.id.regist_confirm_code_edit, code(screen));
        type(screen, R.id.forget_again_pwd_edit, "new456");
        type(screen, R.id.regist_user_edit, "13800000001");
        screen.findViewById(R.id.forget_complete_btn).performClick();
        waitUntil(() -> "修改密码失败".equals(ShadowToast.getTextOfLatestToast()));
        // The seeded user's old password still logs in, showing that the refused request changed
        // nothing.
        assertEquals(0, post("http://api.service.example/user/login", "mobile", "13800000001", "pwd", "123456").getInt("errcode"));
    }
}
