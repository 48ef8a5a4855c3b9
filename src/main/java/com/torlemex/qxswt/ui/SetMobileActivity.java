/*
 * Lets the logged-in user bind a mobile number in two steps: request an SMS code, then confirm it.
 * The user id is read from the swt_config preferences in onCreate, and initView wires the send and
 * confirm buttons. Sending checks the number's format and the on-screen image code, asks UserLogic
 * for an SMS code, stores the code that comes back in mSMSCode and starts a 60-second countdown.
 * Confirming compares the typed code against mSMSCode, sends the bind request and, if it succeeds,
 * refreshes the user detail before closing. The countdown is cancelled in onDestroy.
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
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class SetMobileActivity extends AppCompatActivity {

    private View mTitleBack;
    private EditText mMobileEdit;
    private EditText mImgVerifyEdit;
    private EditText mSmsVerifyEdit;
    private VerificationCodeView mImageVerify;
    private TextView mSendSmsCode;
    private Button mConfirmBtn;
    private String mHasMobile;
    private String mUserId;
    /**
     * Code taken from the SMS response. It stays null until a send succeeds, and the confirm
     * button compares the typed code against it.
     */
    private String mSMSCode;
    /**
     * Created again on each successful send. Kept so onDestroy can cancel whichever countdown is
     * running.
     */
    private TimeCount mTimeCount;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_mobile);
        Utils.init(this);

        // The same preference file SettingActivity reads and clears. An absent user_id becomes an
        // empty string and is still sent in requests.
        SharedPreferences preferences = getSharedPreferences("swt_config", MODE_PRIVATE);
        mUserId = preferences.getString("user_id", "");
        mHasMobile = preferences.getString("has_bindmobile", "");


        initView();
    }

    /**
     * Binds views and attaches the three click handlers. Nothing is sent until the user taps send
     * or confirm.
     */
    private void initView() {
        mTitleBack = findViewById(R.id.title_back);
        mMobileEdit = (EditText)findViewById(R.id.set_mobile_user_edit);
        mImgVerifyEdit = (EditText)findViewById(R.id.set_mobile_img_edit);
        mSmsVerifyEdit = (EditText)findViewById(R.id.set_mobile_confirm_code_edit);
        mImageVerify = (VerificationCodeView)findViewById(R.id.confirm_img);
        mSendSmsCode = (TextView)findViewById(R.id.confirm_code);
        mConfirmBtn = (Button)findViewById(R.id.set_mobile_confirm_btn);

        mTitleBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mConfirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // String.equals(null) is false, so confirming before any code has arrived always
                // fails here. The empty-mobile check runs only after this one.
                if(!mSmsVerifyEdit.getText().toString().equals(mSMSCode)) {
                    ToastUtils.showLong("短信验证码错误");
                    return;
                }

                if(TextUtils.isEmpty(mMobileEdit.getText().toString())) {
                    ToastUtils.showLong("手机号码不可为空");
                    return;
                }

                // Each static UserLogic request in this file is preceded by getInstance with this
                // Activity, and its return value is discarded.
                UserLogic.getInstance(SetMobileActivity.this);
                UserLogic.setUserMobile(mUserId, mMobileEdit.getText().toString(), mSmsVerifyEdit.getText().toString(), new OnResponseListener<JSONObject>() {
                    @Override
                    public void onStart(int what) {

                    }

                    @Override
                    public void onSucceed(int what, Response<JSONObject> response) {
                        JSONObject jsonObject = response.get();
                        try {
                            // Only a response that parseBindUserMobile accepts goes on to the
                            // detail refresh. A false result or a JSONException shows the
                            // bind-failed toast.
                            if (JsonUtil.parseBindUserMobile(jsonObject)) {
                            UserLogic.getInstance(SetMobileActivity.this);
                            // parseUserDetail is given this Activity as context. SettingActivity
                            // reads nickname and has_bindmobile from swt_config straight after the
                            // same call, so the binding shows up there.
                            UserLogic.requestUserDetail(SetMobileActivity.this, mUserId, new OnResponseListener<JSONObject>() {
                                @Override
                                public void onStart(int what) {

                                }

                                @Override
                                public void onSucceed(int what, Response<JSONObject> response) {
                                    JSONObject object = response.get();
                                    try {
                                        JsonUtil.parseUserDetail(SetMobileActivity.this, object);
                                        ToastUtils.showLong("绑定成功");
                                        // The screen closes only when both requests succeed. A
                                        // failed detail request or a parse error leaves it open
                                        // with no message.
                                        finish();
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onFailed(int what, Response<JSONObject> response) {

                                }

                                @Override
                                public void onFinish(int what) {

                                }
                            });
                            } else {
                                ToastUtils.showLong("绑定失败");
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            ToastUtils.showLong("绑定失败");
                        }
                    }

                    @Override
                    public void onFailed(int what, Response<JSONObject> response) {
                        ToastUtils.showLong("绑定失败");
                    }

                    @Override
                    public void onFinish(int what) {

                    }
                });
            }
        });

        mSendSmsCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String user = mMobileEdit.getText().toString();
                // The input is lower-cased before a case-sensitive equals, so it matches only if
                // getVerificationCode returns lower-case text.
                String imgVerify = mImgVerifyEdit.getText().toString().toLowerCase();

                // Only the length is checked. Any 11-character entry passes, digits or not.
                if (TextUtils.isEmpty(user) || user.length() != 11) {
                    Toast.makeText(SetMobileActivity.this, "手机号码格式错误", Toast.LENGTH_LONG).show();
                    return;
                }

                if(!mImageVerify.getVerificationCode().equals(imgVerify)) {
                    Toast.makeText(SetMobileActivity.this, "图片验证码错误", Toast.LENGTH_LONG).show();
                    return;
                }

                UserLogic.getInstance(SetMobileActivity.this);
                UserLogic.requestSmsCode(user, "2", new OnResponseListener<JSONObject>() {
                    @Override
                    public void onStart(int what) {

                    }

                    @Override
                    public void onSucceed(int what, Response<JSONObject> response) {
                        JSONObject jsonObject = response.get();

                        try {
                            // A non-empty result counts as a successful send. An empty one falls
                            // through to reading errcode directly.
                            mSMSCode = JsonUtil.parseMessageJson(jsonObject);

                            // If errcode is 0 the code is taken from values.code, but no success
                            // toast is shown and no countdown starts. A non-zero errcode shows
                            // errmsg, or the generic failure toast when errmsg is absent. A
                            // missing errcode shows nothing.
                            if (TextUtils.isEmpty(mSMSCode)) {
                                if (jsonObject.has("errcode")) {
                                    if (jsonObject.getInt("errcode") == 0) {
                                        if (jsonObject.has("values")) {
                                            JSONObject obj = jsonObject.getJSONObject("values");
                                            mSMSCode = obj.getString("code");
                                        }
                                    } else {
                                        if (jsonObject.has("errmsg")) {
                                            ToastUtils.showLong(jsonObject.getString("errmsg"));
                                        } else {
                                            ToastUtils.showLong("短信发送失败");
                                        }

                                    }
                                }
                            } else {
                                ToastUtils.showLong("短信发送成功");
                                // 60000 ms total with ticks every 1000 ms. The send label stays
                                // disabled for about a minute.
                                mTimeCount = new TimeCount(60000, 1000);
                                mTimeCount.start();
                            }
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
     * Inner class, so it updates mSendSmsCode of the enclosing Activity. onFinish restores the
     * label and re-enables it.
     */
    class TimeCount extends CountDownTimer {

        public TimeCount (long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            mSendSmsCode.setText("发送验证码");
            mSendSmsCode.setEnabled(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            mSendSmsCode.setEnabled(false);
            // Integer division floors the remaining time. The first tick, around 59999 ms, shows
            // 59, and the label counts down from there.
            mSendSmsCode.setText(millisUntilFinished/1000 + "s后重新获取");
        }
    }
}
