/*
 * Binds a mobile number to a user logged in through loginWechatUser, which starts with
 * has_bindmobile "0". It reuses helpers from MobileLoginActivityTest and ResetPwdActivityTest:
 * requestCode fills the number and image-code fields and asks for an SMS code, code reads the code
 * sent, and type fills a field. A bind sets has_bindmobile to "1", and the number then logs in as
 * the same user_id.
 */
package com.torlemex.qxswt.ui;

import static com.torlemex.qxswt.ui.MobileLoginActivityTest.code;
import static com.torlemex.qxswt.ui.MobileLoginActivityTest.requestCode;
import static com.torlemex.qxswt.ui.MobileLoginActivityTest.type;
import static com.torlemex.qxswt.ui.ResetPwdActivityTest.fromSettings;
import static com.torlemex.qxswt.ui.ResetPwdActivityTest.loginWechatUser;
import static org.junit.Assert.assertEquals;

import com.torlemex.qxswt.AppTest;
import com.torlemex.qxswt.R;

import org.json.JSONException;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class SetMobileActivityTest extends AppTest {

    @Test
    public void bindMobileForWechatUser() throws JSONException {
        loginWechatUser();
        SetMobileActivity screen = fromSettings(R.id.setting_mobile_btn);
        assertEquals("0", prefs().getString("has_bindmobile", ""));
        String mobile = newMobile();
        requestCode(screen, R.id.set_mobile_user_edit, R.id.set_mobile_img_edit, mobile);
        type(screen, R.id.set_mobile_confirm_code_edit, code(screen));
        screen.findViewById(R.id.set_mobile_confirm_btn).performClick();

        // The bind is answered asynchronously, and the screen finishes only after it succeeds.
        waitUntil(screen::isFinishing);
        assertEquals("1", prefs().getString("has_bindmobile", ""));
        // Proves the bind at the server: a mobile login with a fresh SMS code returns the stored
        // user_id.
        assertEquals(prefs().getString("user_id", ""), post("http://api.service.example/user/mobilelogin", "mobile", mobile,
                "code", smsCode(mobile, ""))
                .getJSONObject("values").getJSONObject("userinfo").getString("user_id"));
    }

    @Test
    public void takenMobileAndWrongCodeAreRefused() throws JSONException {
        loginWechatUser();
        SetMobileActivity screen = fromSettings(R.id.setting_mobile_btn);
        // An already registered number is refused when the code is requested, and a wrong code is
        // refused on confirm.
        requestCode(screen, R.id.set_mobile_user_edit, R.id.set_mobile_img_edit, "13800000001");
        assertEquals("该手机号已注册", ShadowToast.getTextOfLatestToast());

        type(screen, R.id.set_mobile_confirm_code_edit, "000000");
        screen.findViewById(R.id.set_mobile_confirm_btn).performClick();
        assertEquals("短信验证码错误", ShadowToast.getTextOfLatestToast());

        // A code binds only the number it was sent to.
        requestCode(screen, R.id.set_mobile_user_edit, R.id.set_mobile_img_edit, newMobile());
        type(screen, R.id.set_mobile_confirm_code_edit, code(screen));
        String other = newMobile();
        type(screen, R.id.set_mobile_user_edit, other);
        screen.findViewById(R.id.set_mobile_confirm_btn).performClick();
        waitUntil(() -> "绑定失败".equals(ShadowToast.getTextOfLatestToast()));
        // The other number is checked through the send-login-code reply's errcode.
        assertEquals(2, post("http://api.service.example/user/send-login-code", "mobile", other, "type", "1").getInt("errcode"));
    }
}
