/*
 * Groups the store's own-account calls: store info, feedback types and submission, password
 * change, store image, and the store manage switch. Each one posts to a personalCenter path with
 * the login token header. addFeedback differs from the others because it sends a caller-built JSON
 * string as the body instead of named fields, so the caller owns that string's shape.
 */
package com.raldelor.store.api;

import com.android.net.OkHttp;
import com.android.net.OnHttpListener;
import com.android.net.RequestParams;
import com.raldelor.store.app.Constants;
import com.raldelor.store.utils.UserHelper;

public class MineApi {

    /**
     * 获取店铺信息
     */
    public void storeInfo(String storeId, OnHttpListener listener) {
        // Same path and fields as IndexApi.storeInfo.
        RequestParams params = new RequestParams();
        params.add("storeId", storeId);
        params.addHeader("token", UserHelper.getLoginToken());
        params.add(6, "json");

        OkHttp.post(Constants.BASE_URL + "/storeAppApi/personalCenter/storeInfo", params, listener);
    }

    /**
     * 获取意见反馈类型列表
     */
    public void feedbackClassifyList(OnHttpListener listener) {
        // Sends no body fields, only the token.
        RequestParams params = new RequestParams();
        params.addHeader("token", UserHelper.getLoginToken());
        params.add(6, "json");

        OkHttp.post(Constants.BASE_URL + "/storeAppApi/personalCenter/classifyList", params, listener);
    }

    /**
     * 上传意见反馈
     */
    public void addFeedback(String jsonBody, OnHttpListener listener) {
        RequestParams params = new RequestParams();
        // The whole body comes from jsonBody exactly as given. No field is added or checked here.
        params.addStringBody(jsonBody);
        params.addHeader("token", UserHelper.getLoginToken());
        params.add(6, "json");

        OkHttp.post(Constants.BASE_URL + "/storeAppApi/personalCenter/addFeedback", params, listener);
    }

    /**
     * 修改密码
     */
    public void modifyPwd(String oldPwd, String newPwd, String confirmPwd, OnHttpListener listener) {
        // The old, new and confirm passwords go out as pwd, newPwd and confirmNewPwd. Nothing here
        // compares the new and confirm values.
        RequestParams params = new RequestParams();
        params.add("pwd", oldPwd);
        params.add("newPwd", newPwd);
        params.add("confirmNewPwd", confirmPwd);
        params.addHeader("token", UserHelper.getLoginToken());
        params.add(6, "json");

        OkHttp.post(Constants.BASE_URL + "/storeAppApi/personalCenter/modifyPwd", params, listener);
    }

    /**
     * 修改店铺图片
     */
    public void updateStoreImg(String storeId, String imgUrl, OnHttpListener listener) {
        RequestParams params = new RequestParams();
        params.add("storeId", storeId);
        // The parameter imgUrl is sent under the field name storeImgUri.
        params.add("storeImgUri", imgUrl);
        params.addHeader("token", UserHelper.getLoginToken());
        params.add(6, "json");

        OkHttp.post(Constants.BASE_URL + "/storeAppApi/personalCenter/updateStoreImg", params, listener);
    }

    /**
     * 店铺状态
     */
    public void storeSwitch(String storeId, String status, OnHttpListener listener) {
        RequestParams params = new RequestParams();
        params.add("storeId", storeId);
        // status is passed through as text under storeManageSwitch. This method does not restrict
        // its values.
        params.add("storeManageSwitch", status);
        params.addHeader("token", UserHelper.getLoginToken());
        params.add(6, "json");

        OkHttp.post(Constants.BASE_URL + "/storeAppApi/personalCenter/storeSwitch", params, listener);
    }
}
