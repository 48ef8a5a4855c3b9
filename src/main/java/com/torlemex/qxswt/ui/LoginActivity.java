/*
 * Signs a user in either with name and password or through WeChat or QQ authorisation handled by
 * UMShareAPI. Password login chains two UserLogic requests: the login, then a user-detail request
 * for the returned user_id. The activity finishes only once the detail reply has parsed.
 * Third-party login starts with getPlatformInfo, and the platform data arrives in onComplete,
 * which sends the login at once when a unionid is present and otherwise leaves it to
 * UserLogic.completeWithQQUnionId. The back button closes the screen and the other buttons open
 * screens by intent action. onActivityResult, onSaveInstanceState and onDestroy are forwarded to
 * UMShareAPI so an authorisation that spans a recreation still reaches this listener.
 */
package com.torlemex.qxswt.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.Utils;
import com.torlemex.qxswt.R;
import com.torlemex.qxswt.http.logic.UserLogic;
import com.torlemex.qxswt.util.JsonUtil;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Response;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity implements View.OnClickListener,UMAuthListener {

    private View mToRegistBtn;
    private View mBackBtn;
    private EditText mPasswordEdit;
    private Button mLoginBtn;
    private EditText mUserNameEdit;
    private View mToMobileLoginBtn;
    private View mForgetPwdBtn;
    private View mWechatLoginBtn;
    private View mQQLoginBtn;

    /**
     * Opened in onCreate before initView, so it is ready before any reply reaches onComplete. It
     * is passed to JsonUtil.parseThirdPart.
     */
    private SharedPreferences mSp;

    private static final String TAG = "LoginActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        mSp = getSharedPreferences("swt_config", Context.MODE_PRIVATE);
        // The ToastUtils.showLong calls below rely on this context having been registered here
        // first.
        Utils.init(this);
        initView(savedInstanceState);
    }

    private void initView(Bundle savedInstanceState){
        mToRegistBtn = findViewById(R.id.login_title_regist);
        mToMobileLoginBtn = findViewById(R.id.mobile_login_btn);
        mForgetPwdBtn = findViewById(R.id.forget_pwd_btn);

        mLoginBtn = (Button) findViewById(R.id.login_btn);
        mUserNameEdit = (EditText) findViewById(R.id.login_user_edit);
        mPasswordEdit = (EditText) findViewById(R.id.login_pwd_edit);

        mBackBtn = findViewById(R.id.login_title_back);
        mWechatLoginBtn = findViewById(R.id.wechat_login);
        mQQLoginBtn = findViewById(R.id.qq_login);

        mBackBtn.setOnClickListener(this);
        mToRegistBtn.setOnClickListener(this);
        mForgetPwdBtn.setOnClickListener(this);
        mToMobileLoginBtn.setOnClickListener(this);
        mLoginBtn.setOnClickListener(this);
        mWechatLoginBtn.setOnClickListener(this);
        mQQLoginBtn.setOnClickListener(this);

        // Runs after the listeners are set. It hands any authorisation result kept in the saved
        // state back to this activity as its UMAuthListener, which matters when switching to the
        // platform app led to this activity being recreated.
        UMShareAPI.get(this).fetchAuthResultWithBundle(this, savedInstanceState, this);
    }

    @Override
    public void onClick(final View view) {
        switch (view.getId()){
            case R.id.login_title_regist://注册
                final Intent registIntent = new Intent("com.torlemex.qxswt.REGIST_ACTION");
                // finish only marks the activity to close, so the startActivity after it still
                // runs.
                finish();
                startActivity(registIntent);
                break;
            case R.id.login_btn://登录按钮
                final String name = mUserNameEdit.getText().toString();
                String password = mPasswordEdit.getText().toString();
                // An empty field stops here with a message, and no request is sent.
                if (TextUtils.isEmpty(name) || TextUtils.isEmpty(password)){
                    ToastUtils.showLong("用户名或密码不可为空");
                    break;
                }
                // getInstance is called before the static request and its return value is
                // discarded. The same pattern comes before every UserLogic call in this class.
                UserLogic.getInstance(LoginActivity.this);
                UserLogic.userPwdLogin(LoginActivity.this, name, password, new OnResponseListener<JSONObject>() {
                    @Override
                    public void onStart(int what) {

                    }

                    @Override
                    public void onSucceed(int what, Response<JSONObject> response) {
                        //登录成功或者失败
                        JSONObject jo = response.get();
                        String userId = "";
                        try {
                            if (JsonUtil.parseLogin(LoginActivity.this, jo)) {
                                // The user_id is read only when parseLogin accepts the reply,
                                // errcode is 0 and values.userinfo exists. For example, errcode 0
                                // with values.userinfo.user_id "42" gives "42". A userinfo without
                                // user_id makes getString throw and ends in the failure toast. Any
                                // other shape leaves userId empty, so no detail request is sent
                                // and no message is shown.
                                if (jo.has("errcode") && jo.getInt("errcode") == 0 && jo.has("values")){
                                    JSONObject values = jo.getJSONObject("values");
                                    if (values.has("userinfo")){
                                        JSONObject userinfo = values.getJSONObject("userinfo");
                                        userId = userinfo.getString("user_id");
                                    }
                                }

                                if (!TextUtils.isEmpty(userId)){
                                    UserLogic.getInstance(LoginActivity.this);
                                    // The activity closes only after the detail response has been
                                    // parsed without a JSONException. A failed or unparsable detail
                                    // reply shows the login failure, and the screen stays open.
                                    UserLogic.requestUserDetail(LoginActivity.this , userId, new OnResponseListener<JSONObject>() {
                                        @Override
                                        public void onStart(int what) {

                                        }

                                        @Override
                                        public void onSucceed(int what, Response<JSONObject> response) {
                                            JSONObject jsonObject = response.get();
                                            try {
                                                JsonUtil.parseUserDetail(LoginActivity.this, jsonObject);
                                                Toast.makeText(LoginActivity.this, "登录成功", Toast.LENGTH_SHORT).show();
                                                finish();
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                                Toast.makeText(LoginActivity.this, "登录失败", Toast.LENGTH_SHORT).show();
                                            }
                                        }

                                        @Override
                                        public void onFailed(int what, Response<JSONObject> response) {
                                            Log.d(TAG, "response = " + response.toString());
                                            Toast.makeText(LoginActivity.this, "登录失败", Toast.LENGTH_SHORT).show();
                                        }

                                        @Override
                                        public void onFinish(int what) {

                                        }
                                    });
                                }
                            } else {
                                //登录失败
                                Toast.makeText(LoginActivity.this, "登录失败", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(LoginActivity.this, "登录失败", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailed(int what, Response<JSONObject> response) {
                        Toast.makeText(LoginActivity.this, "登录失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFinish(int what) {

                    }
                });
                break;

            case R.id.login_title_back://返回
                finish();
                break;

            case R.id.mobile_login_btn://手机号登录
                // Both this case and the next replace this screen: the target is started and this
                // activity is finished.
                startActivity(new Intent("com.torlemex.qxswt.MOBILE_LOGIN"));
                finish();
                break;

            case R.id.forget_pwd_btn://忘记密码
                startActivity(new Intent("com.torlemex.qxswt.FORGET_PASSWORD"));
                finish();
                break;

            case R.id.wechat_login:
                UMShareAPI.get(LoginActivity.this).getPlatformInfo(LoginActivity.this,SHARE_MEDIA.WEIXIN,LoginActivity.this);
                // loginFlag holds the platform of the latest request: false means "wx". onComplete
                // takes the loginType from the platform it is given, which survives a recreation.
                loginFlag = false;
                break;

            case R.id.qq_login:
                // true means "qq".
                loginFlag = true;
                UMShareAPI.get(LoginActivity.this).getPlatformInfo(LoginActivity.this,SHARE_MEDIA.QQ,LoginActivity.this);
                break;

            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the platform's authorisation result on to UMShareAPI, which then calls
        // onComplete, onError or onCancel on this activity.
        UMShareAPI.get(LoginActivity.this).onActivityResult(requestCode,resultCode,data);
    }

    private boolean loginFlag = false;
    @Override
    public void onStart(SHARE_MEDIA share_media) {

    }

    @Override
    public void onComplete(final SHARE_MEDIA share_media, final int i, final Map<String, String> map) {
        String info = "";
        for (String key: map.keySet()
             ) {
            String s = map.get(key);
            // token values are not written to the log
            if (key != null && key.toLowerCase().contains("token")) {
                s = "***";
            }
            info += (key + " : " + s + "\n");
            // Logged inside the loop, so each log carries every earlier entry too. With three
            // entries, the last log holds all three lines.
            Log.d(TAG, info);
        }

        // Read as "unionid" for both platforms. QQ's data has none: it is looked up with the access
        // token below, and the login is sent once it is known.
        final String tencentId = map.get("unionid");
        final String name = map.get("screen_name");
        // Any platform other than QQ is sent as "wx".
        final String loginType = share_media == SHARE_MEDIA.QQ ? "qq" : "wx";
        final String headImg = map.get("profile_image_url");

        UserLogic.getInstance(LoginActivity.this);
        // This lookup is sent for both platforms using the access token. Its reply and its failure
        // are used only when no unionid came with the data, and are otherwise ignored.
        UserLogic.requestQQUnionId(map.get("access_token"), new OnResponseListener<String>() {
            @Override
            public void onStart(int what) {

            }

            @Override
            public void onSucceed(int what, Response<String> response) {
                String readInfo =  response.get();
                Log.d(TAG, "tencentId = " + tencentId);
                // Only the missing-unionid case continues here. The reply and the original
                // callback arguments go to UserLogic, which finishes the login.
                if (tencentId == null) {
                    UserLogic.completeWithQQUnionId(readInfo, share_media, i, map, LoginActivity.this);
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {
                Exception e = response.getException();
                if (tencentId == null) {
                    ToastUtils.showLong("登录失败");
                }
            }

            @Override
            public void onFinish(int what) {

            }
        });

        // Without a unionid, this method ends here and the login is left to the lookup's reply
        // above.
        if (tencentId == null) {
            return;
        }
        UserLogic.getInstance(LoginActivity.this);
        // Sent right after the request above without waiting for it when the id is already known,
        // so the two responses can arrive in either order.
        UserLogic.requestThirdPartLogin(tencentId, loginType, name, headImg, new OnResponseListener<JSONObject>() {
            @Override
            public void onStart(int what) {

            }

            @Override
            public void onSucceed(int what, Response<JSONObject> response) {
                JSONObject jsonObject = response.get();
                try {
                    // The screen closes only when parseThirdPart returns true. A false result
                    // shows nothing and keeps it open, and a malformed reply shows the failure
                    // toast.
                    if (JsonUtil.parseThirdPart(jsonObject,mSp)) {
                        ToastUtils.showLong("登录成功");
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtils.showLong("登录失败");
                }
            }

            @Override
            public void onFailed(int what, Response<JSONObject> response) {
                ToastUtils.showLong("登录失败");
            }

            @Override
            public void onFinish(int what) {

            }
        });

    }

    /**
     * An authorisation error ends here with no message and no request.
     */
    @Override
    public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {

    }

    /**
     * Cancelling authorisation likewise leaves the screen as it is, with no message.
     */
    @Override
    public void onCancel(SHARE_MEDIA share_media, int i) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the UMShareAPI.get(this) calls above. release is called as this activity is
        // destroyed.
        UMShareAPI.get(this).release();
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Stores UMShareAPI's pending state in the bundle that fetchAuthResultWithBundle reads in
        // initView after a recreation.
        UMShareAPI.get(this).onSaveInstanceState(savedInstanceState);
    }
}
