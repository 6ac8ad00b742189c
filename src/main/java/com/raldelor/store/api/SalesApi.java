/*
 * Sends the salesman account's requests, using salesmanAppApi paths instead of the storeAppApi
 * paths used by the other classes. It covers the profile, a password change and the salesman's
 * store list. Each call adds the login token header from UserHelper, so it relies on the same
 * stored token as the store calls.
 */
package com.raldelor.store.api;

import com.android.net.OkHttp;
import com.android.net.OnHttpListener;
import com.android.net.RequestParams;
import com.raldelor.store.app.Constants;
import com.raldelor.store.utils.UserHelper;

public class SalesApi {

    /**
     * 获取业务员信息
     */
    public void salesmanInfo(OnHttpListener listener) {
        // Sends no body fields; only the token accompanies the request.
        RequestParams params = new RequestParams();
        params.addHeader("token", UserHelper.getLoginToken());
        params.add(6, "json");

        OkHttp.post(Constants.BASE_URL + "/salesmanAppApi/personalCenter/salesmanInfo", params, listener);
    }

    /**
     * 修改业务员密码
     */
    public void modifyPwd(String oldPwd, String newPwd, String confirmPwd, OnHttpListener listener) {
        // Uses the same three field names as MineApi.modifyPwd; only the path differs.
        RequestParams params = new RequestParams();
        params.add("pwd", oldPwd);
        params.add("newPwd", newPwd);
        params.add("confirmNewPwd", confirmPwd);
        params.addHeader("token", UserHelper.getLoginToken());
        params.add(6, "json");

        OkHttp.post(Constants.BASE_URL + "/salesmanAppApi/personalCenter/modifyPwd", params, listener);
    }

    /**
     * 列出业务员所有网点
     */
    public void listStore(String salesmanId, String storeName, OnHttpListener listener) {
        // salesmanId is supplied by the caller rather than taken from the token, and storeName is
        // sent as given. Unlike the other list calls, no page or limit fields are sent.
        RequestParams params = new RequestParams();
        params.add("salesmanId", salesmanId);
        params.add("storeName", storeName);
        params.addHeader("token", UserHelper.getLoginToken());
        params.add(6, "json");

        OkHttp.post(Constants.BASE_URL + "/salesmanAppApi/store/listStore", params, listener);
    }
}
