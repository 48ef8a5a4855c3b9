/*
 * Registers a new account with a phone number, password and SMS code. A single onClick handles all
 * four buttons by view id. Sending a code checks the number and image code, starts a 60-second
 * countdown and keeps the code from the server reply in mSMSCode. Registering repeats those checks
 * and requires a password of at least six characters and a typed SMS code equal to mSMSCode. It
 * then hands everything to UserLogic.requestUserRegist. initView configures the image code view,
 * and a separate button opens the mobile login screen through an intent action.
 */
package com.torlemex.qxswt.ui;

import android.content.Intent;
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
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class RegistActivity extends AppCompatActivity implements View.OnClickListener {


    private EditText mPhoneNumber;
    private EditText mVerifyImgCode;
    private EditText mVerifySmsCode;
    private EditText mPwdEdit;
    private VerificationCodeView mVerifyImg;
    private Button mRegistBtn;
    private TextView mSendSmsCode;
    /**
     * Expected SMS code. It is cleared at the start of each successful reply and set only when
     * errcode is 0 and values carries a code. While it is null, registration is refused.
     */
    private String mSMSCode;
    /**
     * Countdown for the send button, kept so onDestroy can cancel it.
     */
    private TimeCount mTimeCount;
    private TextView mToMobileLoginBtn;
    private View mTitleBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regist);
        Utils.init(this);
        initView();


    }

    private void initView() {

        mPhoneNumber = (EditText) findViewById(R.id.regist_user_edit);
        mVerifyImgCode = (EditText) findViewById(R.id.regist_img_edit);
        mVerifySmsCode = (EditText) findViewById(R.id.regist_confirm_code_edit);
        mSendSmsCode = (TextView) findViewById(R.id.confirm_code);
        mPwdEdit = (EditText) findViewById(R.id.regist_pwd_edit);
        mRegistBtn = (Button) findViewById(R.id.regist_btn);
        mToMobileLoginBtn = (TextView) findViewById(R.id.mobile_login_btn);
        mTitleBack = findViewById(R.id.login_title_back);
        mVerifyImg = (VerificationCodeView) findViewById(R.id.confirm_img);

        mRegistBtn.setOnClickListener(this);
        mToMobileLoginBtn.setOnClickListener(this);
        mSendSmsCode.setOnClickListener(this);
        mTitleBack.setOnClickListener(this);

        // 图形验证码初始化
        mVerifyImg.setCodeMode(2);                                                          //验证码显示的字符内容模式
        mVerifyImg.setCodeQuantity(4);                                                      //验证码字符个数
        mVerifyImg.setLineInterfere(true);                                                  //是否有干扰线
        mVerifyImg.setLineInterfereQuantity(8);                                             //干扰线数量
        mVerifyImg.setMatchCase(false);                                                     //是否区分大小写
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.confirm_code: //短信验证码
                String mobile = mPhoneNumber.getText().toString();
                // The typed image code is lower-cased before the exact equals comparison with
                // getVerificationCode.
                String confirmImgCode = mVerifyImgCode.getText().toString().toLowerCase();
                // Only the length is checked: exactly 11 characters pass, and empty text is
                // rejected before any request.
                if (TextUtils.isEmpty(mobile) || mobile.length() != 11) {
                    Toast.makeText(this, "手机号码格式错误", Toast.LENGTH_LONG).show();
                    return;
                }
                if (!mVerifyImg.getVerificationCode().equals(confirmImgCode)) {
                    Toast.makeText(this, "图片验证码错误", Toast.LENGTH_LONG).show();
                    return;
                }
                //发送短信验证码
                mTimeCount = new TimeCount(60000, 1000);
                // The countdown starts before the request, so the send button locks even when the
                // reply fails.
                mTimeCount.start();
                UserLogic.getInstance(this);
                // "2" is passed as the second argument, whereas MobileLoginActivity passes an
                // empty string for it.
                UserLogic.requestSmsCode(mobile, "2", new OnResponseListener<JSONObject>() {
                    @Override
                    public void onStart(int what) {

                    }

                    @Override
                    public void onSucceed(int what, Response<JSONObject> response) {
                        JSONObject jsonObject = response.get();
                        try {
                            // Reset first, so a reply with a non-zero errcode or without values
                            // leaves no earlier code that could still pass the registration check.
                            mSMSCode = null;
                            String error = "";
                            // A code is taken only when errcode is 0 and values exists. If values
                            // has no "code" key, getString throws JSONException, which the catch
                            // below reports as a send failure. A non-zero errcode takes errmsg
                            // when present.
                            if (jsonObject.has("errcode")) {
                                int errorCode = jsonObject.getInt("errcode");
                                if (errorCode == 0) {
                                    if (jsonObject.has("values")) {

                                            JSONObject values = jsonObject.getJSONObject("values");
                                            mSMSCode = values.getString("code");

                                    }
                                } else {
                                    if (jsonObject.has("errmsg")) {
                                        error = jsonObject.getString("errmsg");
                                    }
                                }

                            }

                            // For example, errcode 0 with values.code set shows the success text,
                            // and errcode 1 with an errmsg shows that message.
                            ToastUtils.showLong(TextUtils.isEmpty(mSMSCode) ? error : "短信发送成功");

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
            case R.id.regist_btn: // 注册
                String phoneNum = mPhoneNumber.getText().toString();
                String imgCode = mVerifyImgCode.getText().toString().toLowerCase();
                // The image code is read once here, and the checks run in order: number, image
                // code, password, SMS code. Only the first failure is shown.
                String imgCha = mVerifyImg.getVerificationCode();
                String pwd = mPwdEdit.getText().toString();


                if (TextUtils.isEmpty(phoneNum) || phoneNum.length() != 11) {
                    Toast.makeText(this, "手机号码格式错误", Toast.LENGTH_LONG).show();
                    return;
                }
                if (!imgCha.equals(imgCode)) {
                    Toast.makeText(this, "图片验证码错误", Toast.LENGTH_LONG).show();
                    return;
                }
                if (TextUtils.isEmpty(pwd)) {
                    Toast.makeText(this, "密码不可为空", Toast.LENGTH_LONG).show();
                    return;
                }
                // Length is counted in chars, so 5 characters fail and 6 pass; no upper bound is
                // applied here.
                if (pwd.length() < 6) {
                    Toast.makeText(this, "密码不可小于6位", Toast.LENGTH_LONG).show();
                    return;
                }

                // The typed code is trimmed before comparing. equals against a null mSMSCode is
                // false, so registering before a code has been received fails here.
                boolean codeFlag = mVerifySmsCode.getText().toString().trim().equals(mSMSCode);
                if(!codeFlag){
                    ToastUtils.showLong("短信验证码错误");
                    return;
                }
                UserLogic.getInstance(this);
                // The trimmed SMS code is sent with the number and password. Handling of the reply
                // is inside requestUserRegist, which receives this activity; this branch does not
                // close the screen itself.
                UserLogic.requestUserRegist(this, phoneNum, pwd, mVerifySmsCode.getText().toString().trim());

                break;
            case R.id.mobile_login_btn: // 手机登录
                // Opens the mobile login screen by intent action and leaves this activity on the
                // back stack.
                startActivity(new Intent("com.torlemex.qxswt.MOBILE_LOGIN"));

                break;
            case R.id.login_title_back: //返回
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
     * Inner class that drives mSendSmsCode. onTick keeps it disabled with the remaining seconds
     * shown, and onFinish restores the label and enables it.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {//计时完毕时触发
            mSendSmsCode.setText("发送验证码");
            mSendSmsCode.setEnabled(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            mSendSmsCode.setEnabled(false);
            // Integer division of the remaining milliseconds; for example, 30999 ms shows 30.
            mSendSmsCode.setText(millisUntilFinished / 1000 + "秒后重新获取");
        }
    }
}
