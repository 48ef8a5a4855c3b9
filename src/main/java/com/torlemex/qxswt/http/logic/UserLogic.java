/*
 * Sends the app's account requests (logins, registration, SMS codes, profile and password changes,
 * feedback, third-party login) through one NoHttp request queue that all the static methods share.
 * getInstance must run before any request method, because only its first call stores the context
 * and creates mQueue; later calls return the same instance and ignore their argument. Each method
 * builds a JSON-object request (a string request for the QQ lookup), adds form fields and queues
 * it. Replies go to the caller's listener, except for registration, which handles its own reply
 * with toasts shown through the stored context.
 */
package com.torlemex.qxswt.http.logic;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.blankj.utilcode.util.ToastUtils;
import com.torlemex.qxswt.common.FusionAction;
import com.torlemex.qxswt.util.JsonUtil;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.RequestQueue;
import com.yanzhenjie.nohttp.rest.Response;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UserLogic {
    private static final String TAG = UserLogic.class.getSimpleName();

    /**
     * Read by every static request method but only assigned in getInstance, so queuing a request
     * before the first getInstance call dereferences null.
     */
    private static RequestQueue mQueue;

    /**
     * Context from the first getInstance call; the registration callback shows all its toasts
     * through this, not through the activity it was given.
     */
    private static Context mContext;

    private static UserLogic mInstance;

    private UserLogic(Context context){
        mContext = context;
    }

    /**
     * The first call keeps its context and creates the queue; a later call with a different
     * context still gets that first instance and context.
     */
    public static UserLogic getInstance(Context context){
        if(mInstance == null){
            mInstance = new UserLogic(context);
            mQueue = NoHttp.newRequestQueue();
        }
        return mInstance;
    }

    /**
     * 用户验证码登录
     * @param mobile   手机号
     * @param code     短信验证码，由服务端核对
     * @param callback  结果回调
     */
    public static void userMobileLogin(Context context, String mobile, String code, OnResponseListener<JSONObject> callback){
        Request<JSONObject> request = NoHttp.createJsonObjectRequest( "https://api.service.example/user/mobilelogin", RequestMethod.POST);
        request.add("mobile", mobile);
        request.add("code", code);
        // Every request here is queued with what 0, so the what value cannot tell replies apart;
        // each reply reaches only the listener passed with it.
        mQueue.add(0, request, callback);
    }

    /**
     * 用户密码登录
     * @param mobile   手机号
     * @param callback  结果回调
     */
    public static void userPwdLogin(Context context, String mobile, String pwd, OnResponseListener<JSONObject> callback){
        Request<JSONObject> request = NoHttp.createJsonObjectRequest( "https://api.service.example/user/login", RequestMethod.POST);
        request.add("mobile", mobile);
        request.add("pwd", pwd);
        mQueue.add(0, request, callback);
    }

    /**
     * 发送短信验证码
     * @param mobile 手机号码
     * @param callback 回调函数
     */
    public static void requestSmsCode(String mobile, String type, OnResponseListener<JSONObject> callback){
        // type is forwarded unchanged; ForgetPwdActivity sends "1".
        Request<JSONObject> busRequest = NoHttp.createJsonObjectRequest( "https://api.service.example/user/send-login-code",
                RequestMethod.POST);
        busRequest.add("mobile", mobile);
        busRequest.add("type", type);
        mQueue.add(0, busRequest,callback);
    }

    /**
     * 请求获取用户信息
     * @param user_id 用户id
     * @param callback 回调函数
     */
    public static void requestUserDetail(Context context, String user_id, OnResponseListener<JSONObject> callback){
        Request<JSONObject> busRequest = NoHttp.createJsonObjectRequest( "https://api.service.example/index/getuserinfo",
                RequestMethod.POST);
        busRequest.add("user_id", user_id);
        mQueue.add(0, busRequest,callback);
    }

    /**
     * 注册的逻辑请求
     * @param activity activity
     * @param name 用户名
     * @param pwd 密码
     * @param code 短信验证码，由服务端核对
     */
    public static void requestUserRegist(final Activity activity, String name, String pwd, String code){
        Request<JSONObject> request = NoHttp.createJsonObjectRequest("https://api.service.example/user/signup", RequestMethod.POST);
        request.add("mobile", name);
        request.add("pwd", pwd);
        request.add("code", code);

        // Registration consumes its own reply instead of taking a caller listener, so the outcome
        // is reported only by toasts and by the activity result.
        mQueue.add(0, request, new OnResponseListener<JSONObject>() {
            @Override
            public void onStart(int what) {

            }

            @Override
            public void onSucceed(int what, Response<JSONObject> response) {
                JSONObject obj = response.get();
                // Starts at 1 so a reply without an errcode field counts as failure; only errcode
                // 0 is success.
                int error = 1;
                try {
                    if(obj.has("errcode")){
                        error = obj.getInt("errcode");
                    }

                    if(error == 0){
                        // Hands REGIST_CODE and the activity's own launching intent back to its
                        // opener before finishing, so the opener learns of success through its
                        // activity result.
                        activity.setResult(FusionAction.REGIST_CODE, activity.getIntent());
                        Toast.makeText(mContext,"注册成功",Toast.LENGTH_LONG).show();
                        activity.finish();
                    }else{
                        Toast.makeText(mContext,"注册失败",Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    // getInt throws here when errcode cannot be read as an integer, and that case
                    // gets the same failure toast.
                    e.printStackTrace();
                    Toast.makeText(mContext,"注册失败",Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailed(int what, Response<JSONObject> response) {
                // Network and HTTP errors show the same message as a rejected signup.
                Toast.makeText(mContext,"注册失败",Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFinish(int what) {

            }
        });
    }

    public static void setUserMobile(String user_id, String mobile, String code, OnResponseListener<JSONObject> callback){
        Request<JSONObject> busRequest = NoHttp.createJsonObjectRequest( "https://api.service.example/user/bindmobile",
                RequestMethod.POST);
        busRequest.add("user_id", user_id);
        busRequest.add("mobile", mobile);
        busRequest.add("code", code);
        mQueue.add(0, busRequest,callback);

    }

    public static void modifyUserName(String user_id, String nickname, OnResponseListener<JSONObject> callback){
        Request<JSONObject> busRequest = NoHttp.createJsonObjectRequest( "https://api.service.example/index/nicknameedit",
                RequestMethod.POST);
        busRequest.add("user_id", user_id);
        busRequest.add("nickname", nickname);
        mQueue.add(0, busRequest,callback);
    }

    public static void requestFocusList(String user_id, int page, OnResponseListener<JSONObject> callback){
        // No method is passed, so the library default is used and user_id and page go as plain
        // parameters.
        Request<JSONObject> busRequest = NoHttp.createJsonObjectRequest( "https://api.service.example/index/ordinarygz");
        busRequest.add("user_id", user_id);
        busRequest.add("page", page);
        mQueue.add(0, busRequest,callback);
    }

    public static void modifyPwd(String user_id, String password, String password1, OnResponseListener<JSONObject> callback){
        Request<JSONObject> busRequest = NoHttp.createJsonObjectRequest( "https://api.service.example/user/resetmobile",
                RequestMethod.POST);
        busRequest.add("user_id", user_id);
        busRequest.add("password", password);
        busRequest.add("password1", password1);
        mQueue.add(0, busRequest,callback);
    }

    public static void requestSendFeedback(String lxrInfo, String lxdhInfo, String lxnrInfo, OnResponseListener<JSONObject> callback){
        Request<JSONObject> busRequest = NoHttp.createJsonObjectRequest( "https://api.service.example/index/fankui",
                RequestMethod.POST);
        busRequest.add("lxr_info", lxrInfo);
        busRequest.add("lxdh_info", lxdhInfo);
        busRequest.add("lxnr_info", lxnrInfo);
        mQueue.add(0, busRequest,callback);
    }

    public static void requestForgetPwd(String mobile, String pwd, String code, OnResponseListener<JSONObject> callback){
        Request<JSONObject> busRequest = NoHttp.createJsonObjectRequest( "https://api.service.example/user/forgetform",
                RequestMethod.POST);
        busRequest.add("mobile", mobile);
        busRequest.add("password", pwd);
        busRequest.add("code", code);
        mQueue.add(0, busRequest,callback);
    }

    public static void requestThirdPartLogin(String openid, String Client, String nickname, String user_logo, OnResponseListener<JSONObject> callback){
        Request<JSONObject> busRequest = NoHttp.createJsonObjectRequest( "https://api.service.example/user/success-callback",
                RequestMethod.POST);
        busRequest.add("openid", openid);
        busRequest.add("client", Client);
        busRequest.add("nickname", nickname);
        busRequest.add("user_logo", user_logo);
        mQueue.add(0, busRequest,callback);
    }

    public static void requestVerifyOldPwd(String password, String user_id, OnResponseListener<JSONObject> callback){
        Request<JSONObject> busRequest = NoHttp.createJsonObjectRequest( "https://api.service.example/user/setpwd",
                RequestMethod.POST);
        busRequest.add("user_id", user_id);
        busRequest.add("password", password);
        mQueue.add(0, busRequest,callback);
    }

    public static void requestQQUnionId(String accessToken, OnResponseListener<String> callback){
        // Reply is raw text, not JSON-object parsed here; completeWithQQUnionId parses it after
        // this callback delivers it.
        Request<String> request = NoHttp.createStringRequest("https://graph.qq.com/oauth2.0/me");
        request.add("access_token", accessToken);
        // Asks the lookup to include the unionid that completeWithQQUnionId then extracts.
        request.add("unionid", 1);
        mQueue.add(0, request,callback);
    }

    /**
     * Hands the platform's data back to the listener with the unionid from QQ's token lookup reply, or shows
     * the login failure when the reply has none.
     */
    public static void completeWithQQUnionId(String reply, SHARE_MEDIA platform, int action, Map<String, String> data,
                                             UMAuthListener listener){
        try {
            String unionId = JsonUtil.parseQQUnionId(reply);
            // Null means the reply carried no unionid; the listener is then never called, so the
            // login flow stops at the toast.
            if (unionId == null) {
                ToastUtils.showLong("登录失败");
                return;
            }
            // Copied into a new map so the caller's data map is left unchanged; an existing
            // unionid entry in the copy is overwritten.
            Map<String, String> info = new HashMap<>(data);
            info.put("unionid", unionId);
            listener.onComplete(platform, action, info);
        } catch (JSONException e) {
            // A reply that fails to parse ends the same way as one without a unionid.
            ToastUtils.showLong("登录失败");
        }
    }

    public static void requestSetPwd(String user_id, String password, OnResponseListener<JSONObject> callback){
        Request<JSONObject> busRequest = NoHttp.createJsonObjectRequest( "https://api.service.example/user/setpwd",
                RequestMethod.POST);
        busRequest.add("user_id", user_id);
        busRequest.add("password", password);
        mQueue.add(0, busRequest,callback);
    }


}
