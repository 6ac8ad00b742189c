/*
 * Resets a forgotten password in two requests sent through MainApi with this screen as callback:
 * first an SMS code to the typed phone number, then a check of number and code together. Both
 * answers come back to onHttpSucceed, which tells them apart by the request url; a refused answer
 * of either kind only shows the server's message.
 */
package com.raldelor.store.main;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.annotation.OnClick;
import com.android.annotation.ViewInject;
import com.android.app.mode.LoadingMode;
import com.android.json.JsonParser;
import com.android.net.HttpResponse;
import com.android.utils.SMSTimer;
import com.raldelor.store.R;
import com.raldelor.store.api.MainApi;
import com.raldelor.store.app.BaseAty;
import com.raldelor.store.body.Body;

/**
 * Forgotten password: the phone number is checked with an SMS code, then SettingPwdAty sets the
 * new password and closes this screen too.
 */
public class ForgetPwdAty extends BaseAty {
    @ViewInject(R.id.et_account)
    private EditText et_account;

    @ViewInject(R.id.et_code)
    private EditText et_code;

    @ViewInject(R.id.tv_get)
    private TextView tv_get;

    private MainApi mainApi;

    /**
     * Built around tv_get in onPrepare and started only from onHttpSucceed.
     */
    private SMSTimer timer;

    @Override
    protected void onPrepare() {
        super.onPrepare();
        setNavigationTitle("忘记密码");
        mainApi = new MainApi();
        timer = new SMSTimer(tv_get);
    }

    @OnClick({R.id.tv_get, R.id.btn_next})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_get:
                if (TextUtils.isEmpty(et_account.getText().toString())) {
                    // The field's hint doubles as the error text, so an empty field tells the user
                    // what it expects.
                    showToast(et_account.getHint().toString());
                    return;
                }
                // The countdown starts only once the server confirms the SMS was sent.
                mainApi.sendMSM(et_account.getText().toString().trim(), this);
                break;
            case R.id.btn_next:
                // The check needs both fields; the first empty one stops the click with its hint
                // and sends nothing.
                if (TextUtils.isEmpty(et_account.getText().toString())) {
                    showToast(et_account.getHint().toString());
                    return;
                }
                if (TextUtils.isEmpty(et_code.getText().toString())) {
                    showToast(et_code.getHint().toString());
                    return;
                }
                // Only the check shows a loading dialog; asking for a code runs without one.
                showLoadingDialog(LoadingMode.DIALOG);
                mainApi.forgetPwd(et_account.getText().toString().trim(), et_code.getText().toString().trim(), this);
                break;
            default:
                break;
        }
    }

    @Override
    public void onHttpSucceed(HttpResponse response) {
        super.onHttpSucceed(response);
        Body body = JsonParser.parseJSONObject(Body.class, response.body());
        if (body.isSuccessful()) {
            // Two separate ifs on url substrings, each matching one request name.
            if (response.url().contains("sendMSM")) {
                showToast(body.getMsg());
                timer.start();
            }
            if (response.url().contains("forgetPwd")) {
                // SettingPwdAty sets the password of this phone number.
                Bundle bundle = new Bundle();
                // The number is read again from the field when the answer arrives, so an edit made
                // while waiting is what gets passed on.
                bundle.putString("phone", et_account.getText().toString().trim());
                startActivity(SettingPwdAty.class, bundle);
            }
        } else {
            // On failure the countdown stays off and the user stays here to retry.
            showToast(body.getMsg());
        }
    }

    @Override
    protected int setContentLayoutById() {
        return R.layout.aty_forget_pwd;
    }
}
