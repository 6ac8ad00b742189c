/*
 * Builds requests for the store's customer list, a single customer's details and edits to a
 * customer's remark. Each one posts token-authenticated fields to a store endpoint and leaves the
 * reply to the listener. The three methods share no state and can be called in any order. storeId
 * is passed in on every call rather than read from stored login data.
 */
package com.raldelor.store.api;

import com.android.net.OkHttp;
import com.android.net.OnHttpListener;
import com.android.net.RequestParams;
import com.raldelor.store.app.Constants;
import com.raldelor.store.utils.UserHelper;

/**
 * 我的客户
 */
public class CustomerApi {

    /**
     * 列出我的用户
     */
    public void listMyUser(String keyword, String page, String limit, String storeId, OnHttpListener listener) {
        // page and limit arrive as Strings and are sent as given, in the same shape as
        // BlackListApi.listStoreBlacklist.
        RequestParams params = new RequestParams();
        params.add("page", page);
        params.add("limit", limit);
        params.add("keyword", keyword);
        params.add("storeId", storeId);
        params.addHeader("token", UserHelper.getLoginToken());
        params.add(6, "json");

        OkHttp.post(Constants.BASE_URL + "/storeAppApi/store/listMyUser", params, listener);
    }

    /**
     * Fetches one customer by the same storeId and userId pair that modifyUserRemark takes.
     */
    public void detailUser(String storeId, String userId, OnHttpListener listener) {
        RequestParams params = new RequestParams();
        params.add("storeId", storeId);
        params.add("userId", userId);
        params.addHeader("token", UserHelper.getLoginToken());
        params.add(6, "json");

        OkHttp.post(Constants.BASE_URL + "/storeAppApi/store/detailUser", params, listener);
    }

    /**
     * 修改我的用户备注
     */
    public void modifyUserRemark(String userRemark, String storeId, String userId,
                                 OnHttpListener listener) {
        // The remark is sent as userRemark. The blacklist edit in BlackListApi uses
        // blackListRemark on a different path, so the two edits target different fields.
        RequestParams params = new RequestParams();
        params.add("userRemark", userRemark);
        params.add("storeId", storeId);
        params.add("userId", userId);
        params.addHeader("token", UserHelper.getLoginToken());
        params.add(6, "json");

        OkHttp.post(Constants.BASE_URL + "/storeAppApi/store/modifyUserRemark", params, listener);
    }
}
