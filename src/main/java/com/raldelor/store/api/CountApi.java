/*
 * Requests the userCount endpoint with no body fields, only the login token header, and hands the
 * reply to the listener.
 */
package com.raldelor.store.api;

import com.android.net.OkHttp;
import com.android.net.OnHttpListener;
import com.android.net.RequestParams;
import com.raldelor.store.app.Constants;
import com.raldelor.store.utils.UserHelper;

public class CountApi {

    /**
     * 统计获取用户数
     */
    public void userCount(OnHttpListener listener) {
        RequestParams params = new RequestParams();
        params.addHeader("token", UserHelper.getLoginToken());
        params.add(6, "json");

        OkHttp.post(Constants.BASE_URL + "/storeAppApi/countIndex/userCount", params, listener);
    }
}
