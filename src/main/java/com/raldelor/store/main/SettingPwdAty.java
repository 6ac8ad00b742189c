/*
 * Sets a new password for the phone number passed in the intent. The confirm button checks that
 * both fields are filled and at least 8 characters long, shows the field's hint or a length
 * message on failure, then sends setPassword with a loading dialog. On success the server's
 * message is shown, ForgetPwdAty is removed from the activity manager and this screen finishes; on
 * failure only the message is shown.
 */
package com.raldelor.store.main;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.android.annotation.OnClick;
import com.android.annotation.ViewInject;
import com.android.app.manager.ActivityManager;
import com.android.app.mode.LoadingMode;
import com.android.json.JsonParser;
import com.android.net.HttpResponse;
import com.android.view.ShapeButton;
import com.raldelor.store.R;
import com.raldelor.store.api.MainApi;
import com.raldelor.store.app.BaseAty;
import com.raldelor.store.body.Body;

public class SettingPwdAty extends BaseAty {

    @ViewInject(R.id.et_pwd)
    private EditText et_pwd;
    @ViewInject(R.id.et_pwd_confirm)
    private EditText et_pwd_confirm;
    @ViewInject(R.id.btn_confirm)
    private ShapeButton btn_confirm;
    private MainApi mainApi;
    private String phone;

    @Override
    protected void onPrepare() {
        super.onPrepare();
        mainApi = new MainApi();
        // The "phone" extra is sent unchanged with the setPassword request.
        phone = getIntent().getStringExtra("phone");
    }

    @OnClick({R.id.btn_confirm})
    private void onClick(View v) {
        if (v.getId() == R.id.btn_confirm) {
            String pwd = et_pwd.getText().toString();
            // An empty field shows its own hint as the prompt.
            if (TextUtils.isEmpty(pwd)) {
                showToast(et_pwd.getHint().toString());
                return;
            }
            // Length is counted in chars, so a 7-character entry is rejected and an 8-character
            // one passes.
            if(pwd.length() < 8){
                showToast("请输入至少8位密码");
                return;
            }
            String pwd_confirm = et_pwd_confirm.getText().toString();
            if (TextUtils.isEmpty(pwd_confirm)) {
                showToast(et_pwd_confirm.getHint().toString());
                return;
            }
            if(pwd_confirm.length() < 8){
                showToast("请输入至少8位密码");
                return;
            }
            showLoadingDialog(LoadingMode.DIALOG);
            // The confirmation is passed first and the first entry second.
            mainApi.setPassword(pwd_confirm, pwd, phone, this);
        }
    }

    @Override
    public void onHttpSucceed(HttpResponse response) {
        super.onHttpSucceed(response);
        Body body = JsonParser.parseJSONObject(Body.class, response.body());
        if (body.isSuccessful()) {
            if (response.url().contains("setPassword")) {
                showToast(body.getMsg());
                // Removing ForgetPwdAty as well as finishing closes the whole reset flow.
                ActivityManager.getInstance().removeActivity(ForgetPwdAty.class);
                finish();
            }
        } else
            showToast(body.getMsg());
    }

    @Override
    protected int setContentLayoutById() {
        return R.layout.aty_setting_pwd;
    }
}
