/*
 * Holds shared calls: the upload base address, plain and scaled image uploads, the latest-version
 * check, and logout. The upload calls send the file under "file" with "form" and the token header.
 * The version check sends no token. Logout reads the push token the same way MainApi's login does,
 * from App or from the saved copy.
 */
package com.raldelor.store.api;

import com.android.net.OkHttp;
import com.android.net.OnHttpListener;
import com.android.net.RequestParams;
import com.android.utils.DataStorage;
import com.raldelor.store.app.App;
import com.raldelor.store.app.Constants;
import com.raldelor.store.utils.UserHelper;

import java.io.File;

public class PublicApi {

    /**
     * 获取上传服务地址
     */
    public void queryBaseUploadUrl(OnHttpListener httpListener) {
        // Sends an empty RequestParams: no fields, no token header, and none of the trailing
        // add(6, ...) calls the other methods make.
        RequestParams params = new RequestParams();

        OkHttp.post(Constants.BASE_URL + "/commonApi/common/getBaseUploadUrl", params, httpListener);
    }

    /**
     * 上传图片
     */
    public void uploadImage(File file, OnHttpListener listener) {
        RequestParams params = new RequestParams();
        params.addHeader("token", UserHelper.getLoginToken());
        // Same path and fields as CommonApi.uploadImage; only the order of the header and file
        // steps differs.
        params.add("file", file);
        params.add(6, "form");

        OkHttp.post(Constants.BASE_URL + "/commonApi/common/uploadImage", params, listener);
    }

    /**
     * 上传图片压缩
     */
    public void uploadImageZoom(File file, OnHttpListener listener) {
        RequestParams params = new RequestParams();
        params.addHeader("token", UserHelper.getLoginToken());
        params.add("file", file);
        // proportion is fixed at "0.2" and sent as text. Apart from the path, this is the only
        // difference from uploadImage.
        params.add("proportion", "0.2");
        params.add(6, "form");

        OkHttp.post(Constants.BASE_URL + "/commonApi/common/uploadImageZoom", params, listener);
    }

    /**
     * 检查更新
     */
    public void getLatestVersion(OnHttpListener listener) {
        RequestParams params = new RequestParams();
        // type is fixed at "1", the same value that logout sends.
        params.add("type", "1");
        params.add(6, "json");

        OkHttp.post(Constants.BASE_URL + "/storeAppApi/personalCenter/getLatestVersion", params, listener);
    }

    /**
     * 注销
     */
    public void logout(OnHttpListener listener) {
        RequestParams params = new RequestParams();
        params.add("type", "1");
        params.add("deviceToken", App.PUSH_TOKEN);
        // Uses the same fallback as MainApi's login: the in-memory push token if it is non-empty,
        // otherwise the saved deviceToken value or "".
        if (!App.PUSH_TOKEN.isEmpty()) {
            params.add("deviceToken", App.PUSH_TOKEN);
        } else {
            params.add("deviceToken", DataStorage.with(App.app).getString("deviceToken", ""));

        }
        params.addHeader("token", UserHelper.getLoginToken());
        params.add(6, "json");

        OkHttp.post(Constants.BASE_URL + "/storeAppApi/personalCenter/logout", params, listener);
    }
}
