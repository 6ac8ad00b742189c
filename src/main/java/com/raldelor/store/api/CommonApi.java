/*
 * Uploads one image file. The file goes in a field named "file" with the login token header, and
 * the call passes "form" where the other calls pass "json". The reply reaches only the listener.
 */
package com.raldelor.store.api;

import com.android.net.OkHttp;
import com.android.net.OnHttpListener;
import com.android.net.RequestParams;
import com.raldelor.store.app.Constants;
import com.raldelor.store.utils.UserHelper;

import java.io.File;

public class CommonApi {

    /**
     * 上传图片
     */
    public void uploadImage(File file, OnHttpListener listener) {
        RequestParams params = new RequestParams();
        params.add("file", file);
        params.addHeader("token", UserHelper.getLoginToken());
        params.add(6, "form");

        OkHttp.post(Constants.BASE_URL + "/commonApi/common/uploadImage", params, listener);
    }
}
