/*
 * Holds login, sending a code, password reset and setting, config, and the store picture lookup.
 * None of these methods adds a token header, unlike the other API classes, so they do not depend
 * on UserHelper's login state. Only the login call reads shared state: the push token kept in App,
 * or a saved copy in DataStorage.
 */
package com.raldelor.store.api;

import com.android.net.OkHttp;
import com.android.net.OnHttpListener;
import com.android.net.RequestParams;
import com.android.utils.DataStorage;
import com.raldelor.store.app.App;
import com.raldelor.store.app.Constants;

public class MainApi {

    /**
     * 手机和密码登录
     */
    public void phoneAndPwdLogin(String phoneStr, String passwordStr, OnHttpListener listener) {
        RequestParams params = new RequestParams();
        params.add("password", passwordStr);
        params.add("phone", phoneStr);
        // The in-memory push token is used when it is non-empty. Otherwise the copy saved under
        // the key deviceToken is used, or "" if none was saved, so a deviceToken field is sent in
        // both branches.
        if (!App.PUSH_TOKEN.isEmpty()) {
            params.add("deviceToken", App.PUSH_TOKEN);
        } else {
            params.add("deviceToken", DataStorage.with(App.app).getString("deviceToken", ""));
        }
        params.add(6, "json");

        OkHttp.post(Constants.BASE_URL + "/storeAppApi/login/phoneAndPwdLogin", params, listener);
    }

    /**
     * 发送验证码
     */
    public void sendMSM(String phoneStr, OnHttpListener listener) {
        // Sends only the phone number, without a token.
        RequestParams params = new RequestParams();
        params.add("phone", phoneStr);
        params.add(6, "json");

        OkHttp.post(Constants.BASE_URL + "/storeAppApi/login/sendMSM", params, listener);
    }

    /**
     * 忘记密码
     */
    public void forgetPwd(String phoneStr, String verificationCode, OnHttpListener listener) {
        // No password is part of this request; setPassword is the call that carries one.
        RequestParams params = new RequestParams();
        params.add("phone", phoneStr);
        params.add("verificationCode", verificationCode);
        params.add(6, "json");

        OkHttp.post(Constants.BASE_URL + "/storeAppApi/login/forgetPwd", params, listener);
    }

    /**
     * 设置密码
     *
     * @param confirmPassword 确认密码
     * @param password        密码
     * @param phone           手机号
     */
    public void setPassword(String confirmPassword, String password, String phone, OnHttpListener httpListener) {
        // Both password fields are sent exactly as given. Nothing here checks that they match.
        RequestParams params = new RequestParams();
        params.add("confirmPassword", confirmPassword);
        params.add("password", password);
        params.add("phone", phone);
        params.add(6, "json");

        OkHttp.post(Constants.BASE_URL + "/storeAppApi/login/setPassword", params, httpListener);
    }

    /**
     * 获取配置信息
     */
    public void config(OnHttpListener httpListener) {
        // Sends no fields and no token.
        RequestParams params = new RequestParams();
        params.add(6, "json");

        OkHttp.post(Constants.BASE_URL + "/storeAppApi/personalCenter/config", params, httpListener);
    }

    /**
     * 根据账号获取网点图片
     */
    public void getStorePic(String account, OnHttpListener httpListener) {
        // Looks up the picture by account alone, without a token.
        RequestParams params = new RequestParams();
        params.add("account", account);
        params.add(6, "json");

        OkHttp.post(Constants.BASE_URL + "/storeAppApi/login/getStorePic", params, httpListener);
    }
}
