/*
 * Sets a first password or changes an existing one. onCreate reads the user id and the
 * "has_setpwd" and "has_bindmobile" flags from the "swt_config" preferences. A has_setpwd that is
 * empty or "0" hides the old-password row and makes the old password optional. On confirm, the
 * inputs are checked in order: old password when required, new password of at least six
 * characters, matching confirmation, then a bound mobile. Only then is either the first-time set
 * request or the modify request sent, chosen by has_setpwd read again at that moment. Results are
 * shown as toasts, and the screen finishes only on success.
 */
package com.torlemex.qxswt.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.Utils;
import com.torlemex.qxswt.R;
import com.torlemex.qxswt.http.logic.UserLogic;
import com.torlemex.qxswt.util.JsonUtil;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class ResetPwdActivity extends AppCompatActivity {
    /**
     * Row that holds the old-password input; it is hidden when no password has been set.
     */
    private View mOldPwd;
    private View mTitleBack;
    private Button mConfirmBtn;
    private EditText mOldPwdEdit;
    private EditText mNewPwdEdit;
    private EditText mConfirmPwdEdit;
    private String mUserId;
    /**
     * has_setpwd as read in onCreate; empty or "0" means no password exists yet.
     */
    private String mSetPwd;
    /**
     * has_bindmobile as read in onCreate; empty or "0" blocks both requests.
     */
    private String mHasBindMobile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_pwd);
        Utils.init(this);
        SharedPreferences sp = getSharedPreferences("swt_config", Context.MODE_PRIVATE);
        mUserId = sp.getString("user_id", "");
        mSetPwd = sp.getString("has_setpwd", "");
        mHasBindMobile = sp.getString("has_bindmobile", "");
        initView();
    }

    private void initView() {
        mTitleBack = findViewById(R.id.title_back);
        mOldPwdEdit = (EditText) findViewById(R.id.reset_pwd_old_edit);
        mNewPwdEdit = (EditText) findViewById(R.id.reset_pwd_new_edit);
        mConfirmPwdEdit = (EditText) findViewById(R.id.reset_pwd_new_again_edit);
        mOldPwd = findViewById(R.id.reset_pwd_old);
        mConfirmBtn = (Button) findViewById(R.id.reset_pwd_confirm_btn);
        if(TextUtils.isEmpty(mSetPwd) || mSetPwd.equals("0")){
            mOldPwd.setVisibility(View.GONE);
        }
        mTitleBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mConfirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String oldPwd = mOldPwdEdit.getText().toString();
                String newPwd = mNewPwdEdit.getText().toString();
                String confirmNewPwd = mConfirmPwdEdit.getText().toString();

                // The old password is required only when a password already exists, that is when
                // mSetPwd is neither empty nor "0".
                if(!TextUtils.isEmpty(mSetPwd) && !mSetPwd.equals("0") && (!TextUtils.isEmpty(mSetPwd) && !mSetPwd.equals("0"))){
                    if(TextUtils.isEmpty(oldPwd)){
                        Toast.makeText(ResetPwdActivity.this, "旧密码不能为空", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                if(TextUtils.isEmpty(newPwd)){
                    Toast.makeText(ResetPwdActivity.this, "新密码不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }else if(newPwd.length()<6){
                    Toast.makeText(ResetPwdActivity.this, "新密码长度不能小于6", Toast.LENGTH_SHORT).show();
                    return;
                }
                if(TextUtils.isEmpty(confirmNewPwd)){
                    Toast.makeText(ResetPwdActivity.this, "确认密码不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Exact string comparison, so case and spaces must match.
                if(!newPwd.equals(confirmNewPwd)){
                    Toast.makeText(ResetPwdActivity.this, "新密码与确认密码不一致", Toast.LENGTH_SHORT).show();
                    return;
                }
                // With no bound mobile the user only sees a toast and no request is made, even
                // after all other checks passed.
                if(TextUtils.isEmpty(mHasBindMobile) || "0".equals(mHasBindMobile)){
                    Toast.makeText(ResetPwdActivity.this, "未绑定手机号", Toast.LENGTH_SHORT).show();
                }else{
                    SharedPreferences sp = getSharedPreferences("swt_config", Context.MODE_PRIVATE);
                    // Read again at tap time with default "0", so the branch follows the current
                    // stored value rather than mSetPwd from onCreate. A stored empty string skips
                    // both requests silently.
                    String hasSetPwd = sp.getString("has_setpwd", "0");
                    if(!TextUtils.isEmpty(hasSetPwd)){
                        int setPwd = Integer.valueOf(hasSetPwd).intValue();
                        // 0 selects the first-time set request without an old password. Any other
                        // number, such as 1, selects the modify request with the old password.
                        if(setPwd==0) {
                            //首次设置密码
                            UserLogic.getInstance(ResetPwdActivity.this);
                            UserLogic.requestSetPwd(mUserId, newPwd, new OnResponseListener<JSONObject>() {
                                @Override
                                public void onStart(int what) {

                                }

                                @Override
                                public void onSucceed(int what, Response<JSONObject> response) {
                                    JSONObject jsonObject = response.get();
                                    try {
                                        boolean parseResult = JsonUtil.parseSetPwd(jsonObject);
                                        // A false parse result shows nothing and keeps the screen
                                        // open.
                                        if (parseResult) {
                                            ToastUtils.showLong("设置成功");
                                            finish();
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        ToastUtils.showLong("设置失败");
                                    }
                                }

                                @Override
                                public void onFailed(int what, Response<JSONObject> response) {
                                    ToastUtils.showLong("设置失败");
                                }

                                @Override
                                public void onFinish(int what) {

                                }
                            });
                        } else {
                            //修改密码
                            UserLogic.modifyPwd(mUserId, oldPwd, newPwd, new OnResponseListener<JSONObject>() {
                                @Override
                                public void onStart(int what) {

                                }

                                @Override
                                public void onSucceed(int what, Response<JSONObject> response) {
                                    JSONObject jsonObject = response.get();
                                    try {
                                        // A false result is reported as a wrong old password and
                                        // keeps the screen open, so the user can retry.
                                        if(JsonUtil.verifyOldPwd(jsonObject)){
                                            ToastUtils.showLong("修改成功");
                                            finish();
                                        }else{
                                            ToastUtils.showLong("旧密码输入错误!");
                                        }
                                    } catch (JSONException e) {
                                        // A response that cannot be parsed is reported as a failed
                                        // change, like a network failure in onFailed.
                                        e.printStackTrace();
                                        ToastUtils.showLong("修改失败");
                                    }
                                }

                                @Override
                                public void onFailed(int what, Response<JSONObject> response) {
                                    ToastUtils.showLong("修改失败");
                                }

                                @Override
                                public void onFinish(int what) {

                                }
                            });
                        }
                    }
                }
            }
        });
    }
}
