/*
 * Lets the user change their name: onCreate reads the stored user id from the "swt_config"
 * preferences, and initView fills the edit box with the "user_name" intent extra. Tapping the
 * complete view checks that the input is not empty and sends a modify-name request. If JsonUtil
 * reports success, a second request fetches the user detail, which is handed to
 * JsonUtil.parseUserDetail before a success toast and finish. The back view just closes the
 * screen.
 */
package com.torlemex.qxswt.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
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

public class ResetNameActivity extends AppCompatActivity {
    private View mTitleBack;
    private View mTitleComplete;
    private EditText mUserNameEdit;
    private SharedPreferences mConfigPerference;
    /**
     * User id read once in onCreate; it is an empty string when nothing is stored, and that empty
     * id is then sent with both requests.
     */
    private String mUserId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_name);
        Utils.init(this);
        mConfigPerference = getSharedPreferences("swt_config", Context.MODE_PRIVATE);
        mUserId = mConfigPerference.getString("user_id", "");
        initView();
    }

    private void initTitle() {
        mTitleBack = findViewById(R.id.title_back);
        mTitleComplete = findViewById(R.id.title_complete);
        mTitleBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mTitleComplete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // mUserNameEdit is assigned in initView after initTitle runs, but this only
                // executes on a later tap, so the field is set by then.
                String userName = mUserNameEdit.getText().toString();
                // Only a zero-length name is rejected; a name made of spaces passes and is sent as
                // typed.
                if (TextUtils.isEmpty(userName)) {
                    ToastUtils.showLong("用户名不可为空");
                    return;
                }
                // Called only for its side effect; the returned instance is unused, and the
                // request goes through the static method below.
                UserLogic.getInstance(ResetNameActivity.this);
                UserLogic.modifyUserName(mUserId, userName, new OnResponseListener<JSONObject>() {
                    @Override
                    public void onStart(int what) {

                    }

                    @Override
                    public void onSucceed(int what, Response<JSONObject> response) {
                        JSONObject jsonObject = response.get();
                        try {
                            boolean parseResult = JsonUtil.parseResetUserName(jsonObject);
                            // A false parse result shows no toast and leaves the screen open.
                            if (parseResult) {
                                //重新获取用户信息
                                UserLogic.getInstance(ResetNameActivity.this);
                                // The name is already changed at this point; the screen closes
                                // only when this detail request also succeeds, and a failure here
                                // shows nothing.
                                UserLogic.requestUserDetail(ResetNameActivity.this, mUserId, new OnResponseListener<JSONObject>() {
                                    @Override
                                    public void onStart(int what) {

                                    }

                                    @Override
                                    public void onSucceed(int what, Response<JSONObject> response) {
                                        JSONObject jsonObject = response.get();
                                        try {
                                            JsonUtil.parseUserDetail(ResetNameActivity.this,jsonObject);
                                            ToastUtils.showLong("设置成功");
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
            }
        });
    }


    private void initView() {
        initTitle();
        mUserNameEdit = (EditText) findViewById(R.id.user_original_name);
        mUserNameEdit.setText(getIntent().getStringExtra("user_name"));
    }
}
