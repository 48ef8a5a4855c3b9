// Stand-in for Umeng's UMShareAPI (com.umeng.socialize): a plain sign-in service, not the real one.
// getPlatformInfo answers, on the main thread, with this stand-in's account for the platform; as with QQ's
// own sign-in, a QQ account comes without a unionid, which the app looks up with the access token.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public class UMShareAPI {
    private static UMShareAPI sInstance;

    public static UMShareAPI get(Context context) {
        if (sInstance == null) {
            sInstance = new UMShareAPI();
        }
        return sInstance;
    }

    public void getPlatformInfo(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        String name = platform.name().toLowerCase(Locale.US);
        final Map<String, String> account = new LinkedHashMap<>();
        if (platform != SHARE_MEDIA.QQ) account.put("unionid", name + "_unionid");
        account.put("screen_name", name + "_user");
        account.put("profile_image_url", "http://img.portal.example/avatar/" + name + ".png");
        account.put("access_token", name + "_token");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onStart(platform);
                listener.onComplete(platform, 0, account);
            }
        });
    }

    /** Nothing is pending across a restart here: no other app is involved. */
    public void fetchAuthResultWithBundle(Activity activity, Bundle savedInstanceState, UMAuthListener listener) {
    }

    /**
     * This does nothing here; in Umeng's UMShareAPI it hands the platform app's result back to the
     * pending listener, so sign-in can finish.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void release() {
    }
}
