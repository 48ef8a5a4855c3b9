/*
 * Signs a user in either with a phone number and SMS code or through WeChat or QQ via UMShareAPI.
 * initView wires the back, send-code and login buttons. Sending a code first checks for an
 * 11-character number and a matching image code. It then starts a 60-second TimeCount that locks
 * the send button, and keeps the code parsed from the server reply in mSMSCode. The login button
 * repeats both checks and also requires the typed SMS code to equal mSMSCode, so a code must have
 * been requested and received first. Social logins arrive in onComplete, which turns the
 * platform's user map into a third-party login request, and any successful login closes the
 * activity.
 */
package com.torlemex.qxswt.ui;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.againstsky.verificationcode.VerificationCodeView;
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

public class MobileLoginActivity extends AppCompatActivity implements View.OnClickListener,UMAuthListener {

    private View mTitleBack;
    private EditText mMoblie;
    private VerificationCodeView mImgVerifyCode;
    private EditText mImgCodeEdit;
    private EditText mMoblieCodeEdit;
    private Button mLoginMobileBtn;
    /**
     * Expected SMS code, set from every successful send reply, even when the parsed value is
     * empty. It is null until the first reply, and the login check compares the typed code against
     * it.
     */
    private String mSMSCode;
    /**
     * Countdown for the send button, replaced on each send and kept so onDestroy can cancel the
     * one still running.
     */
    private TimeCount mTimeCount;
    private TextView mSmsCodeBtn;
    private View mWechat;
    private View mQQ;
    private boolean loginFlag = false;
    /**
     * Preferences file "swt_config", handed to JsonUtil.parseThirdPart after a social login reply.
     */
    private SharedPreferences mSp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mobile_login);
        mSp = getSharedPreferences("swt_config",MODE_PRIVATE);
        // Utils must be initialised before any ToastUtils call in the request callbacks below.
        Utils.init(this);
        initView();

    }

    private void initView() {
        mTitleBack = findViewById(R.id.title_back);
        mMoblie = (EditText) findViewById(R.id.regist_user_edit);
        mImgVerifyCode = (VerificationCodeView) findViewById(R.id.confirm_img);
        mSmsCodeBtn = (TextView) findViewById(R.id.confirm_code);
        mMoblieCodeEdit = (EditText) findViewById(R.id.regist_confirm_code_edit);
        mImgCodeEdit = (EditText) findViewById(R.id.regist_img_edit);
        mLoginMobileBtn = (Button) findViewById(R.id.login_btn);

        mWechat = findViewById(R.id.wechat_login);
        mQQ = findViewById(R.id.qq_login);

        mWechat.setOnClickListener(this);
        mQQ.setOnClickListener(this);

        mTitleBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mSmsCodeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String mobile = mMoblie.getText().toString();
                // The typed image code is lower-cased before the exact equals comparison with the
                // view's current code.
                String imgCode = mImgCodeEdit.getText().toString().toLowerCase();

                // Only the length is checked: any 11 characters pass, while empty text or 10 or 12
                // characters are rejected before any request is made.
                if(TextUtils.isEmpty(mobile) || mobile.length() != 11){
                    Toast.makeText(MobileLoginActivity.this, "手机号码格式错误",Toast.LENGTH_LONG).show();
                    return ;
                }
                if (!mImgVerifyCode.getVerificationCode().equals(imgCode)) {
                    Toast.makeText(MobileLoginActivity.this, "图片验证码错误",Toast.LENGTH_LONG).show();
                    return ;
                }
                // 60000 ms total with 1000 ms ticks, so the label counts down from about 59 and
                // the button is enabled again after a minute. It starts before the request, so the
                // button stays locked even if sending fails.
                mTimeCount = new TimeCount(60000, 1000);
                mTimeCount.start();
                // getInstance is called for its effect before the static UserLogic request
                // methods; its return value is not used.
                UserLogic.getInstance(MobileLoginActivity.this);
                // The second argument is an empty string here, whereas the registration screen
                // passes "2".
                UserLogic.requestSmsCode(mobile, "", new OnResponseListener<JSONObject>() {
                    @Override
                    public void onStart(int what) {

                    }

                    @Override
                    public void onSucceed(int what, Response<JSONObject> response) {
                        JSONObject jsonObject = response.get();
                        try {
                            // The parsed value becomes the expected code. An empty result is
                            // reported as a send failure but still overwrites any earlier code, so
                            // an older code no longer passes the login check.
                            mSMSCode = JsonUtil.parseMessageJson(jsonObject);
                            ToastUtils.showLong(TextUtils.isEmpty(mSMSCode) ? "短信发送失败" : "短信发送成功");
                        } catch (JSONException e) {
                            ToastUtils.showLong("短信发送失败");
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailed(int what, Response<JSONObject> response) {
                        ToastUtils.showLong("短信发送失败");
                    }

                    @Override
                    public void onFinish(int what) {

                    }
                });
            }
        });
        mLoginMobileBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String mobile = mMoblie.getText().toString();
                String imgCode = mImgCodeEdit.getText().toString().toLowerCase();

                if(TextUtils.isEmpty(mobile) || mobile.length() != 11){
                    Toast.makeText(MobileLoginActivity.this, "手机号码格式错误",Toast.LENGTH_LONG).show();
                    return ;
                }
                if (!mImgVerifyCode.getVerificationCode().equals(imgCode)) {
                    Toast.makeText(MobileLoginActivity.this, "图片验证码错误",Toast.LENGTH_LONG).show();
                    return ;
                }
                // Rejects empty input or any mismatch. If no reply has set mSMSCode yet, it is
                // null and equals returns false, so login is refused.
                if(TextUtils.isEmpty(mMoblieCodeEdit.getText().toString()) || !mMoblieCodeEdit.getText().toString().equals(mSMSCode)){
                    ToastUtils.showLong("短信验证码错误");
                    return ;
                }

                UserLogic.getInstance(MobileLoginActivity.this);
                // The number and the typed SMS code are sent, and JsonUtil.parseLogin, given this
                // activity, decides from the reply whether the login succeeded.
                UserLogic.userMobileLogin(MobileLoginActivity.this, mobile, mMoblieCodeEdit.getText().toString(), new OnResponseListener<JSONObject>() {
                    @Override
                    public void onStart(int what) {

                    }

                    @Override
                    public void onSucceed(int what, Response<JSONObject> response) {
                        JSONObject jsonObject = response.get();
                        try {
                            boolean loggedIn = JsonUtil.parseLogin(MobileLoginActivity.this,jsonObject);
                            if (loggedIn) {
                                Toast.makeText(MobileLoginActivity.this, "登录成功",Toast.LENGTH_SHORT).show();
                                finish();
                            } else {
                                Toast.makeText(MobileLoginActivity.this, "登录失败",Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(MobileLoginActivity.this, "登录失败",Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailed(int what, Response<JSONObject> response) {
                        Toast.makeText(MobileLoginActivity.this, "登录失败",Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFinish(int what) {

                    }
                });

            }
        });
    }


    @Override
    public void onClick(View v) {
        // Only the two social buttons reach this method; the other buttons have their own
        // listeners. Both branches ask UMShareAPI for the platform's user info with this activity
        // as listener, so the result comes back through onComplete, onError or onCancel.
        switch (v.getId()) {
            case R.id.wechat_login:
                UMShareAPI.get(this).getPlatformInfo(this, SHARE_MEDIA.WEIXIN, this);
                loginFlag = false;
                break;
            case R.id.qq_login:
                loginFlag = true;
                UMShareAPI.get(this).getPlatformInfo(this, SHARE_MEDIA.QQ, this);
                break;
        }
    }


    @Override
    public void onStart(SHARE_MEDIA share_media) {

    }


    @Override
    public void onComplete(final SHARE_MEDIA share_media, final int i, final Map<String, String> map) {

        // The unionid entry serves as the open id. The platform name is "qq" for QQ and "wx" for
        // any other platform, which covers WeChat.
        String openId = map.get("unionid");
        String nickName = map.get("screen_name");
        String thirdPart = share_media == SHARE_MEDIA.QQ ? "qq" : "wx";
        // A missing unionid takes this branch and returns, so requestThirdPartLogin below runs
        // only with a non-null open id.
        if (openId == null) {
            // QQ's data has no unionid: it is looked up with the access token first, as on the login screen.
            UserLogic.getInstance(this);
            UserLogic.requestQQUnionId(map.get("access_token"), new OnResponseListener<String>() {
                @Override
                public void onStart(int what) {

                }

                @Override
                public void onSucceed(int what, Response<String> response) {
                    // The response body from the unionid lookup is passed on with the original
                    // platform, code and user map, and this activity. The rest of that login is
                    // not handled in this class.
                    UserLogic.completeWithQQUnionId(response.get(), share_media, i, map, MobileLoginActivity.this);
                }

                @Override
                public void onFailed(int what, Response<String> response) {
                    ToastUtils.showLong("登录失败");
                }

                @Override
                public void onFinish(int what) {

                }
            });
            return;
        }
        // Nickname and avatar come from "screen_name" and "profile_image_url"; either is null if
        // the platform map lacks that key.
        String avatar = map.get("profile_image_url");

        UserLogic.getInstance(this);
        UserLogic.requestThirdPartLogin(openId, thirdPart, nickName, avatar, new OnResponseListener<JSONObject>() {
            @Override
            public void onStart(int what) {

            }

            @Override
            public void onSucceed(int what, Response<JSONObject> response) {
                JSONObject jsonObject = response.get();
                try {
                    // parseThirdPart reads the reply and receives mSp. The activity closes only
                    // when it returns true.
                    boolean loggedIn = JsonUtil.parseThirdPart(jsonObject, mSp);
                    if (loggedIn) {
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

    @Override
    public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {

    }

    @Override
    public void onCancel(SHARE_MEDIA share_media, int i) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 倒计时不再更新已关闭的界面
        if (mTimeCount != null) {
            mTimeCount.cancel();
        }
    }

    /**
     * Inner class, so its callbacks can reach mSmsCodeBtn. onTick keeps the button disabled and
     * shows the remaining whole seconds, and onFinish restores the label and enables the button.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {//计时完毕时触发
            mSmsCodeBtn.setText("发送验证码");
            mSmsCodeBtn.setEnabled(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            mSmsCodeBtn.setEnabled(false);
            // Integer division drops the fraction; for example, 45300 ms left shows 45.
            mSmsCodeBtn.setText(millisUntilFinished / 1000 + "秒后重新获取");
        }
    }
}
