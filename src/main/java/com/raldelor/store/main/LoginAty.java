/*
 * Signs a user in with phone and password through MainApi and sends them on by role. While typing,
 * a complete number also fetches that store's picture, so answers to getStorePic and
 * phoneAndPwdLogin both arrive in onHttpSucceed and are told apart by the request url. A
 * successful sign-in fills UserHelper with token, role and account, marks the app signed in, opens
 * the screen for the role and finishes this one.
 */
package com.raldelor.store.main;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.android.annotation.OnClick;
import com.android.annotation.ViewInject;
import com.android.app.mode.LoadingMode;
import com.android.json.JsonParser;
import com.android.net.HttpResponse;
import com.android.utils.DataStorage;
import com.raldelor.store.R;
import com.raldelor.store.api.MainApi;
import com.raldelor.store.app.App;
import com.raldelor.store.app.BaseAty;
import com.raldelor.store.body.Body;
import com.raldelor.store.body.LoginBody;
import com.raldelor.store.sale.StoreAty;
import com.raldelor.store.utils.ImageLoader;
import com.raldelor.store.utils.RaldelorDialog;
import com.raldelor.store.utils.UserHelper;

import java.util.Map;

/**
 * Sign-in with phone and password; a store account opens the main screen, a salesman his stores.
 */
public class LoginAty extends BaseAty {

    /**
     * Shows the picture of the store whose number is typed, else R.mipmap.ic_login_ico.
     */
    @ViewInject(R.id.iv_store)
    private ImageView iv_store;
    @ViewInject(R.id.et_account)
    private EditText et_account;
    @ViewInject(R.id.et_pwd)
    private EditText et_pwd;
    private MainApi mainApi;

    @Override
    protected void onPrepare() {
        super.onPrepare();
        setNavigationTitle("登录");
        mainApi = new MainApi();
        // The consent dialog comes back on every start until the user has agreed once.
        if (!DataStorage.with(App.app).getBoolean("isAgreeProtocol", false)) {
            new RaldelorDialog(this).showProtocol(this);
        }
        et_account.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // A complete 11-digit phone number asks for the picture of the store it belongs to.
                if (s.toString().trim().length() == 11) {
                    mainApi.getStorePic(s.toString().trim(), LoginAty.this);
                }
            }
        });
    }

    @OnClick({R.id.btn_login, R.id.tv_forget})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login:
                String phone = et_account.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    showToast(et_account.getHint().toString());
                    return;
                }
                // Unlike the phone, the password is not trimmed, so leading or trailing spaces are
                // sent as typed.
                String pwd = et_pwd.getText().toString();
                if (TextUtils.isEmpty(pwd)) {
                    showToast(et_pwd.getHint().toString());
                    return;
                }
                // Only sign-in blocks with a loading dialog; the picture request runs without one.
                showLoadingDialog(LoadingMode.DIALOG);
                mainApi.phoneAndPwdLogin(phone, pwd, this);
                break;
            case R.id.tv_forget:
                startActivity(ForgetPwdAty.class);
                break;
            default:
                break;
        }
    }

    @Override
    public void onHttpSucceed(HttpResponse response) {
        super.onHttpSucceed(response);
        Body body = JsonParser.parseJSONObject(Body.class, response.body());
        if (response.url().contains("getStorePic")) {
            // An unknown number or a store without a picture falls back to the default icon.
            Map<String, String> data = body.isSuccessful() ? body.dataMap() : null;
            // storeImgUri goes through UserHelper.getFileUrl before loading; on a failed answer no
            // store value is read at all.
            ImageLoader.showCircle(this, data == null ? "" : UserHelper.getFileUrl(data.get("storeImgUri")), iv_store, R.mipmap.ic_login_ico);
        }
        if (response.url().contains("phoneAndPwdLogin")) {
            if (body.isSuccessful()) {
                // body.getData() is parsed a second time, now as LoginBody, and only when the
                // answer succeeded.
                LoginBody loginBody = JsonParser.parseJSONObject(LoginBody.class, body.getData());
                UserHelper.setLoginToken(loginBody.getToken());
                // The role is stored before the login info, which picks the store or salesman id
                // by it.
                UserHelper.setLoginRoles(loginBody.getRoles());
                UserHelper.setLoginInfo(loginBody);
                setLogin(true);
                // Only the exact role rolesStore opens MainAty; any other role value, a salesman's
                // included, opens StoreAty.
                if (loginBody.getRoles().equals("rolesStore")) {
                    startActivity(MainAty.class);
                } else {
                    startActivity(StoreAty.class);
                }
                // Finishing removes sign-in from the back stack, so Back from the next screen does
                // not return here.
                finish();
            } else {
                // A refused sign-in keeps both fields as typed and shows the server's message.
                showToast(body.getMsg());
            }
        }
    }

    @Override
    protected int setContentLayoutById() {
        return R.layout.aty_login;
    }
}
