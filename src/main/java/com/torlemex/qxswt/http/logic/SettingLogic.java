/*
 * Sends user feedback as a POST and reacts to the reply in the UI. getInstance must be called
 * first, since the constructor is the only place mQueue is created. On a reply that
 * JsonUtil.parseFeedback accepts, it shows a success toast and finishes the Activity; a rejected
 * reply, a JSONException or a network failure shows the failure toast and leaves the screen open.
 */
package com.torlemex.qxswt.http.logic;

import android.app.Activity;
import android.widget.Toast;

import com.torlemex.qxswt.common.HttpHelper;
import com.torlemex.qxswt.util.JsonUtil;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.RequestQueue;
import com.yanzhenjie.nohttp.rest.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置页面网络请求处理类
 */

public class SettingLogic {

    private static SettingLogic mInstance;
    private static RequestQueue mQueue;

    /**
     * Creates the static queue here, unlike HomeLogic, which does it in getInstance; the singleton
     * check keeps this to one run.
     */
    private SettingLogic(){
        mQueue = NoHttp.newRequestQueue();
    }

    public static SettingLogic getInstance(){
        if (mInstance == null){
            mInstance = new SettingLogic();
        }
        return mInstance;
    }

    public static void requestFeedback(final Activity context, String feedbackTele, String feedbackConact, String feedbackContent){
        Request<JSONObject> request = NoHttp.createJsonObjectRequest(HttpHelper.HTTP_HOME+HttpHelper.REQUEST_FEEDBACK, RequestMethod.POST);
        request.add(HttpHelper.UserRequestParam.FEEDBACK_TELE, feedbackTele);
        request.add(HttpHelper.UserRequestParam.FEEDBACK_CONTRACT, feedbackConact);
        request.add(HttpHelper.UserRequestParam.FEEDBACK_CONTENT, feedbackContent);

        // what is 0 and the listener is anonymous, so the result is handled only here; onStart and
        // onFinish do nothing.
        mQueue.add(0, request, new OnResponseListener<JSONObject>() {
            @Override
            public void onStart(int what) {

            }

            @Override
            public void onSucceed(int what, Response<JSONObject> response) {
                JSONObject responseObject = response.get();
                boolean isSuccess = false;
                try {
                    isSuccess = JsonUtil.parseFeedback(responseObject);
                    if (isSuccess){
                        Toast.makeText(context,"发送成功",Toast.LENGTH_SHORT).show();
                        // Finishing only on success keeps the screen open for a retry after any
                        // failure.
                        context.finish();
                    }else {
                        Toast.makeText(context,"发送失败",Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(context,"发送失败",Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailed(int what, Response<JSONObject> response) {
                Toast.makeText(context,"发送失败",Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish(int what) {

            }
        });
    }
}
