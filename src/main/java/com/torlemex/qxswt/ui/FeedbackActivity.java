/*
 * Collects a contact name, phone number and feedback text, validates them in a fixed order and
 * posts them through UserLogic. The logged-in state comes only from the user_id read from the
 * swt_config preferences when the screen is created; an empty value blocks submission. The first
 * failing check shows a toast and stops the click. The screen closes only when the reply parses as
 * success.
 */
package com.torlemex.qxswt.ui;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.Utils;
import com.torlemex.qxswt.R;
import com.torlemex.qxswt.http.logic.UserLogic;
import com.torlemex.qxswt.util.JsonUtil;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackActivity extends AppCompatActivity {

    private View mTitleBack;
    private EditText mUserName;
    private EditText mUserPhone;
    private EditText mFeedBackContent;
    private Button mSendBtn;
    /**
     * Read once in onCreate, so signing in while this screen is open does not change it; empty
     * means not logged in.
     */
    private String mUserId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        SharedPreferences preferences = getSharedPreferences("swt_config",MODE_PRIVATE);
        mUserId = preferences.getString("user_id","");
        // ToastUtils needs this initialisation before the first toast is shown.
        Utils.init(this);
        initView();
    }

    private void initView() {
        mTitleBack = findViewById(R.id.title_back);
        mUserName = (EditText) findViewById(R.id.feedback_user_edit);
        mUserPhone = (EditText) findViewById(R.id.feedback_mobile_edit);
        mFeedBackContent = (EditText) findViewById(R.id.feedback_content_edit);
        mSendBtn = (Button) findViewById(R.id.feedback_btn);

        mTitleBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        mSendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String userName = mUserName.getText().toString();
                String userPhone = mUserPhone.getText().toString();
                String feedback = mFeedBackContent.getText().toString();

                if(TextUtils.isEmpty(userName)){
                    ToastUtils.showLong("联系人不可为空");
                    return;
                }

                if(TextUtils.isEmpty(userPhone)){
                    ToastUtils.showLong("联系电话不可为空");
                    return;
                }
                // Only the length is checked: any 11 characters pass, such as "123456789ab", while
                // a 10-digit number is rejected.
                if(!TextUtils.isEmpty(userPhone) && userPhone.length() != 11){
                    ToastUtils.showLong("手机号码格式错误");
                    return;
                }
                if(TextUtils.isEmpty(feedback)){
                    ToastUtils.showLong("反馈内容不可为空");
                    return;
                }
                // Checked last, so a logged-out user still sees field errors before this one.
                if(TextUtils.isEmpty(mUserId)){
                    ToastUtils.showLong("未登录状态不可以提交");
                    return;
                }

                // Calling getInstance ensures the shared queue exists before the static request
                // method queues into it.
                UserLogic userLogic = UserLogic.getInstance(FeedbackActivity.this);
                userLogic.requestSendFeedback(userName, userPhone, feedback, new OnResponseListener<JSONObject>() {
                    @Override
                    public void onStart(int what) {

                    }

                    @Override
                    public void onSucceed(int what, Response<JSONObject> response) {
                        JSONObject obj = response.get();
                        try {
                            // When parseFeedback returns false no toast appears and the screen
                            // stays open; only a thrown JSONException shows the failure message.
                            if (JsonUtil.parseFeedback(obj)) {
                                ToastUtils.showLong("提交成功");
                                finish();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ToastUtils.showLong("提交失败");
                        }
                    }

                    @Override
                    public void onFailed(int what, Response<JSONObject> response) {
                        ToastUtils.showLong("提交失败");
                    }

                    @Override
                    public void onFinish(int what) {

                    }
                });
            }
        });
    }
}
