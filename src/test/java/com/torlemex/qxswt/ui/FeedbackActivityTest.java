/*
 * Exercises the feedback form end to end: send fills the contact name, phone and content fields
 * and taps submit, and each test then checks either the server's stored feedback or the toast the
 * screen shows when it refuses.
 */
package com.torlemex.qxswt.ui;

import static com.torlemex.qxswt.ui.MobileLoginActivityTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.torlemex.qxswt.AppTest;
import com.torlemex.qxswt.R;

import org.json.JSONException;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

public class FeedbackActivityTest extends AppTest {

    private static void send(Activity screen, String name, String phone, String content) {
        type(screen, R.id.feedback_user_edit, name);
        type(screen, R.id.feedback_mobile_edit, phone);
        type(screen, R.id.feedback_content_edit, content);
        screen.findViewById(R.id.feedback_btn).performClick();
    }

    @Test
    public void feedbackReachesServer() throws JSONException {
        loginNewUser("abc123");
        FeedbackActivity screen = open(new Intent("com.torlemex.qxswt.FEEDBACK_ACTION"));
        // Appending a fresh mobile makes the content unique, so the contains check below can only
        // match this run's entry.
        String content = "列表加载慢 " + newMobile();
        send(screen, "张三", "13912345678", content);

        waitUntil(screen::isFinishing);
        assertTrue(server.feedback().contains(Map.of("lxr_info", "张三", "lxdh_info", "13912345678", "lxnr_info", content)));
    }

    @Test
    public void emptyNameBadPhoneAndLoggedOutAreRefused() {
        FeedbackActivity screen = open(new Intent("com.torlemex.qxswt.FEEDBACK_ACTION"));
        // Each call fixes the previous fault, so the refusals come in the screen's check order:
        // empty name, then a ten-digit phone, then no logged-in user. None of these checks waits,
        // because each refusal happens before any request.
        send(screen, "", "13912345678", "内容");
        assertEquals("联系人不可为空", ShadowToast.getTextOfLatestToast());
        send(screen, "张三", "1391234567", "内容");
        assertEquals("手机号码格式错误", ShadowToast.getTextOfLatestToast());
        send(screen, "张三", "13912345678", "内容");
        assertEquals("未登录状态不可以提交", ShadowToast.getTextOfLatestToast());
    }
}
