/*
 * Checks nickname editing. serverName reads the nickname back from the user-info endpoint, and
 * openSettings waits until the settings screen shows a name, so its fields hold the server's data
 * before a test acts on them.
 */
package com.torlemex.qxswt.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.torlemex.qxswt.AppTest;
import com.torlemex.qxswt.R;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ResetNameActivityTest extends AppTest {

    private static String serverName() throws JSONException {
        // Asks by the logged-in user's stored id; the nickname sits under values, then
        // userinfo_more.
        JSONObject reply = post("http://api.service.example/index/getuserinfo", "user_id", prefs().getString("user_id", ""));
        return reply.getJSONObject("values").getJSONObject("userinfo_more").getString("nickname");
    }

    private static SettingActivity openSettings() {
        SettingActivity settings = open(new Intent("com.torlemex.qxswt.SETTING_ACTION"));
        waitUntil(() -> ((TextView) settings.findViewById(R.id.setting_name_text)).getText().length() > 0);
        return settings;
    }

    @Test
    public void newNicknameIsSavedAndShown() throws JSONException {
        loginNewUser("abc123");
        SettingActivity settings = openSettings();
        settings.findViewById(R.id.setting_name_btn).performClick();
        // The edit screen is opened from the intent that the settings button started.
        ResetNameActivity reset = open(shadowOf(settings).getNextStartedActivity());

        ((EditText) reset.findViewById(R.id.user_original_name)).setText("新昵称");
        reset.findViewById(R.id.title_complete).performClick();
        waitUntil(reset::isFinishing);
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
        assertEquals("新昵称", serverName());
        // A freshly opened settings screen must show the new name, proving it was stored and not
        // just typed.
        assertEquals("新昵称", ((TextView) openSettings().findViewById(R.id.setting_name_text)).getText().toString());
    }

    @Test
    public void emptyNicknameIsRefused() throws JSONException {
        loginNewUser("abc123");
        ResetNameActivity reset = open(new Intent("com.torlemex.qxswt.RESET_NAME"));

        // The field is left empty. The refusal happens on the screen, so the screen must not
        // finish.
        reset.findViewById(R.id.title_complete).performClick();
        waitUntil(() -> true);
        assertEquals("用户名不可为空", ShadowToast.getTextOfLatestToast());
        assertFalse(reset.isFinishing());
    }
}
