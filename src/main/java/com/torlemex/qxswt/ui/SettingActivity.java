/*
 * Settings screen that shows the user's nickname and binding status and links to the rename,
 * password and mobile-binding screens. Every time it returns to the foreground, onResume fetches
 * the user detail through UserLogic, lets JsonUtil.parseUserDetail process it, and then fills both
 * labels from the swt_config preferences. Screens are opened with implicit intents by action
 * string. Logging out goes through a confirmation dialog that wipes the whole preference file.
 */
package com.torlemex.qxswt.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.torlemex.qxswt.R;
import com.torlemex.qxswt.http.logic.UserLogic;
import com.torlemex.qxswt.util.JsonUtil;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingActivity extends AppCompatActivity implements View.OnClickListener {
    private View mSettingNameBtn;
    private TextView mSettingNameText;
    private View mSettingMobilBtn;
    private View mSettingPwdBtn;
    private View mSettingLogoutBtn;
    private View mBackBtn;
    private TextView mSettingMobileText;

    /**
     * Set in initView, which onCreate calls before onResume can run, so onResume may use it.
     */
    private SharedPreferences mPreference;
    /**
     * Built once and shown again on every logout tap.
     */
    private AlertDialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        initView();

    }

    private void initView() {
        mSettingNameBtn = findViewById(R.id.setting_name_btn);
        mSettingNameText = (TextView)findViewById(R.id.setting_name_text);
        mSettingMobilBtn = findViewById(R.id.setting_mobile_btn);
        mSettingPwdBtn = findViewById(R.id.setting_pwd_btn);
        mSettingLogoutBtn = findViewById(R.id.setting_logut_btn);
        mBackBtn = findViewById(R.id.title_back);
        mSettingMobileText = (TextView) findViewById(R.id.setting_mobile_text);

        mSettingNameBtn.setOnClickListener(this);
        mSettingMobilBtn.setOnClickListener(this);
        mSettingPwdBtn.setOnClickListener(this);
        mSettingLogoutBtn.setOnClickListener(this);
        mBackBtn.setOnClickListener(this);

        mPreference = getSharedPreferences("swt_config", MODE_PRIVATE);
        mDialog = new AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage("确定要退出当前账户吗？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // clear() removes every key in swt_config, including user_id, and commit
                        // writes synchronously before the screen closes.
                        mPreference.edit().clear().commit();
                        finish();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create();
    }

    /**
     * Runs on first display and again after returning from the rename or binding screens, so the
     * labels pick up changes made there. Failures leave the previous text in place.
     */
    @Override
    protected void onResume() {
        super.onResume();

        String userId = mPreference.getString("user_id", "");

        UserLogic.getInstance(this);
        UserLogic.requestUserDetail(this, userId, new OnResponseListener<JSONObject>() {
            @Override
            public void onStart(int what) {

            }

            @Override
            public void onSucceed(int what, Response<JSONObject> response) {
                JSONObject object = response.get();
                try {
                    JsonUtil.parseUserDetail(SettingActivity.this, object);
                    String nickName = mPreference.getString("nickname", "");
                    // A missing key defaults to "0". Any value other than "0" is shown as bound.
                    String hasMoblie = mPreference.getString("has_bindmobile", "0");

                    mSettingNameText.setText(nickName);
                    mSettingMobileText.setText("0".equals(hasMoblie)?"未绑定":"已绑定");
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

    /**
     * One handler for all five views, dispatched by view id. Ids not listed do nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.setting_logut_btn:
                mDialog.show();
                break;

            case R.id.setting_pwd_btn:
                Intent intent = new Intent("com.torlemex.qxswt.RESET_PASSWORD");
                startActivity(intent);
                break;

            case R.id.setting_name_btn:
                Intent resetIntent = new Intent("com.torlemex.qxswt.RESET_NAME");
                // Passes the name currently on screen, which is empty until the first detail
                // response fills it.
                resetIntent.putExtra("user_name", mSettingNameText.getText().toString());
                startActivity(resetIntent);
                break;

            case R.id.setting_mobile_btn:
                Intent mobileIntent = new Intent("com.torlemex.qxswt.SET_MOBILE");
                startActivity(mobileIntent);
                break;

            case R.id.title_back:
                finish();
                break;
        }
    }
}
