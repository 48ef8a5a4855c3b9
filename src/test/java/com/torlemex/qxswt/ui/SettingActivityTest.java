/*
 * Tests the settings screen for a user logged in with a mobile number and for a user created
 * through the qq success callback with no number. It checks the name, the bound or unbound label,
 * and both answers to the logout dialog: confirm clears every preference and finishes, and cancel
 * keeps the login and stays open.
 */
package com.torlemex.qxswt.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.torlemex.qxswt.AppTest;
import com.torlemex.qxswt.R;
import com.torlemex.qxswt.util.JsonUtil;

import org.json.JSONException;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class SettingActivityTest extends AppTest {

    /**
     * Clicks logout, presses the given AlertDialog button, and waits until the dialog closes so
     * later checks see the effect.
     */
    private static void answerLogout(SettingActivity settings, int button) {
        settings.findViewById(R.id.setting_logut_btn).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void showsNameAndMobileAndLogoutClearsLogin() throws JSONException {
        loginNewUser("abc123");
        String name = prefs().getString("nickname", "");
        SettingActivity settings = open(new Intent("com.torlemex.qxswt.SETTING_ACTION"));
        TextView mobile = settings.findViewById(R.id.setting_mobile_text);
        // The mobile label is filled only after a reply, so the test waits until it is not empty.
        waitUntil(() -> mobile.getText().length() > 0);
        assertEquals("已绑定", mobile.getText().toString());
        assertEquals(name, ((TextView) settings.findViewById(R.id.setting_name_text)).getText().toString());

        answerLogout(settings, DialogInterface.BUTTON_POSITIVE);
        // getAll() is empty: logout removes every key, not only user_id.
        assertTrue(prefs().getAll().isEmpty());
        assertTrue(settings.isFinishing());
    }

    @Test
    public void userWithoutMobileSeesUnboundAndCancelKeepsLogin() throws JSONException {
        // Stores the callback reply as a login would, giving a user with no mobile and an empty
        // logo.
        JsonUtil.parseLogin(context(), post("http://api.service.example/user/success-callback",
                "openid", "qq_" + newMobile(), "client", "qq", "nickname", "QQ用户", "user_logo", ""));
        SettingActivity settings = open(new Intent("com.torlemex.qxswt.SETTING_ACTION"));
        TextView mobile = settings.findViewById(R.id.setting_mobile_text);
        waitUntil(() -> mobile.getText().length() > 0);
        assertEquals("未绑定", mobile.getText().toString());
        assertEquals("QQ用户", ((TextView) settings.findViewById(R.id.setting_name_text)).getText().toString());

        answerLogout(settings, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(prefs().getString("user_id", "").isEmpty());
        assertFalse(settings.isFinishing());
    }
}
