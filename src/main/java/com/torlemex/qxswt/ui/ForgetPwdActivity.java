/*
 * Resets a forgotten password in two steps on one screen. The send-code button checks the phone
 * number and the on-screen image code, starts a 60-second countdown and asks UserLogic for an SMS
 * code. The complete button re-checks every field and then posts the reset. The value parsed from
 * the send-code reply is kept in mSMSCode and compared with the typed SMS code at completion, so a
 * code must be requested first in the same screen instance. TimeCount locks and relabels the send
 * button while counting and is cancelled in onDestroy.
 */
package com.torlemex.qxswt.ui;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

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

public class ForgetPwdActivity extends AppCompatActivity implements View.OnClickListener {

    private EditText mPhoneNumber;
    private EditText mVerifyImgCode;
    private EditText mVerifySmsCode;
    private TextView mSendSmsCode;
    private EditText mPwdEdit;
    private Button mCompleteBtn;
    private View mTitleBack;
    private VerificationCodeView mVerifyImg;
    private EditText mPwdEditAgain;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_pwd);
        Utils.init(this);
        initView();
    }

    private void initView() {
        mPhoneNumber = (EditText) findViewById(R.id.regist_user_edit);
        mVerifyImgCode = (EditText) findViewById(R.id.regist_img_edit);
        mVerifySmsCode = (EditText) findViewById(R.id.regist_confirm_code_edit);
        mSendSmsCode = (TextView) findViewById(R.id.confirm_code);
        mPwdEdit = (EditText) findViewById(R.id.forget_new_pwd_edit);
        mPwdEditAgain = (EditText) findViewById(R.id.forget_again_pwd_edit);
        mCompleteBtn = (Button) findViewById(R.id.forget_complete_btn);
        mTitleBack = findViewById(R.id.login_title_back);
        mVerifyImg = (VerificationCodeView) findViewById(R.id.confirm_img);

        mCompleteBtn.setOnClickListener(this);
        mSendSmsCode.setOnClickListener(this);
        mTitleBack.setOnClickListener(this);

        // Draws a 4-character code with 8 interference lines and case matching off; onClick
        // lower-cases the typed text before its exact equals comparison with the view's code.
        mVerifyImg.setCodeMode(2);
        mVerifyImg.setCodeQuantity(4);
        mVerifyImg.setLineInterfere(true);
        mVerifyImg.setLineInterfereQuantity(8);
        mVerifyImg.setMatchCase(false);
    }

    /**
     * Written by each send-code reply and read by the complete step; null until a reply arrives,
     * so completion fails the SMS check until then.
     */
    private String mSMSCode;
    /**
     * Kept only so onDestroy can cancel the countdown that is running.
     */
    private TimeCount mTimeCount;

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.forget_complete_btn:
                String phoneNumber = mPhoneNumber.getText().toString();
                String verifyImgCode = mVerifyImgCode.getText().toString().toLowerCase();
                String verifyImgCodeFromView = mVerifyImg.getVerificationCode();
                String smsCode = mVerifySmsCode.getText().toString();
                String newPwd = mPwdEdit.getText().toString();
                String newPwdAgain = mPwdEditAgain.getText().toString();

                // Runs first, so two empty passwords pass this check and are rejected by the empty
                // check below.
                if(!newPwd.equals(newPwdAgain)){
                    ToastUtils.showLong("两次密码输入不一致");
                    return;
                }
                // Length-only check: any 11 characters are accepted as a phone number.
                if(TextUtils.isEmpty(phoneNumber) || phoneNumber.length() != 11) {
                    ToastUtils.showLong("手机号码格式错误");
                    return;
                }

                // The image code is checked again here because it may have changed since the SMS
                // code was sent.
                if(!verifyImgCodeFromView.equals(verifyImgCode)){
                    ToastUtils.showLong("图片验证码错误");
                    return;
                }
                if(TextUtils.isEmpty(newPwd)){
                    ToastUtils.showLong("密码不可为空");
                    return;
                }
                // For example "abc12" (5 characters) is rejected and "abc123" passes.
                if(newPwd.length() < 6){
                    ToastUtils.showLong("密码不可小于6位");
                    return;
                }
                // equals against a null mSMSCode is always false, so no reset is posted before a
                // send-code reply.
                if(!smsCode.equals(mSMSCode)){
                    ToastUtils.showLong("短信验证码错误");
                    return;
                }

                UserLogic userLogic = UserLogic.getInstance(ForgetPwdActivity.this);
                userLogic.requestForgetPwd(phoneNumber,newPwd,smsCode,new OnResponseListener<JSONObject>() {
                    @Override
                    public void onStart(int i) {

                    }

                    @Override
                    public void onSucceed(int i, Response<JSONObject> response) {
                        JSONObject obj = response.get();
                        try {
                            // Only a true result closes the screen; false and JSON errors both
                            // keep it open with the failure toast.
                            if(JsonUtil.parseForgetPassword(obj)){
                                ToastUtils.showLong("修改密码成功");
                                finish();
                            } else {
                                ToastUtils.showLong("修改密码失败");
                            }
                        } catch (JSONException e) {
                            ToastUtils.showLong("修改密码失败");
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailed(int i, Response<JSONObject> response) {
                        ToastUtils.showLong("修改密码失败");
                    }

                    @Override
                    public void onFinish(int i) {

                    }
                });
                break;
            case R.id.confirm_code:
                String mobile = mPhoneNumber.getText().toString();
                String confirmImgCode = mVerifyImgCode.getText().toString().toLowerCase();
                if(TextUtils.isEmpty(mobile) || mobile.length() != 11){
                    ToastUtils.showLong("手机号码格式错误");
                    return;
                }
                if(!mVerifyImg.getVerificationCode().equals(confirmImgCode)){
                    ToastUtils.showLong("图片验证码错误");
                    return;
                }
                // Started before the request is queued, so the button stays locked for 60 seconds,
                // ticking each second, even when sending fails.
                mTimeCount = new TimeCount(60000,1000);
                mTimeCount.start();
                UserLogic instance = UserLogic.getInstance(ForgetPwdActivity.this);
                // The type value "1" is passed unchanged to requestSmsCode.
                instance.requestSmsCode(mobile, "1", new OnResponseListener<JSONObject>() {
                    @Override
                    public void onStart(int what) {

                    }

                    @Override
                    public void onSucceed(int what, Response<JSONObject> response) {
                        JSONObject obj = response.get();
                        try {
                            // Each reply replaces the stored code, so after a resend only the
                            // newest parsed code matches at completion.
                            mSMSCode = JsonUtil.parseMessageJson(obj);
                            if(TextUtils.isEmpty(mSMSCode)){
                                ToastUtils.showLong("短信发送失败");
                            } else {
                                ToastUtils.showLong("短信发送成功");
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
                break;
            case R.id.login_title_back:
                finish();
                break;
        }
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
     * Inner class so its callbacks can reach mSendSmsCode; it changes only that view's label and
     * enabled state.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//设置倒计时时间和间隔时间
        }
        @Override
        public void onTick(long millisUntilFinished) {//计时过程
            mSendSmsCode.setEnabled(false);//发送验证码按钮不可点击
            // Integer division truncates, so 59,400 ms remaining shows as 59.
            mSendSmsCode.setText(millisUntilFinished/1000+"秒后重新获取");
        }
        @Override
        public void onFinish() {//计时完成
            mSendSmsCode.setText("发送验证码");
            mSendSmsCode.setEnabled(true);//发送验证码能点击
        }
    }
}
