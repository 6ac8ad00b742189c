/*
 * Wraps the store app's blacklist endpoints. Each method fills a fresh RequestParams with named
 * fields and the login token header, then hands it and the listener to OkHttp.post. The methods
 * return nothing, so the listener passed in is the only route for a reply. They share no state and
 * need no call order, and the token is read from UserHelper on every call.
 */
package com.raldelor.store.api;

import com.android.net.OkHttp;
import com.android.net.OnHttpListener;
import com.android.net.RequestParams;
import com.raldelor.store.app.Constants;
import com.raldelor.store.utils.UserHelper;

public class BlackListApi {

    /**
     * 列出黑名单用户
     */
    public void listStoreBlacklist(String keyword, String page, String limit, String storeId,
                                   OnHttpListener listener) {
        // page and limit are Strings passed through unchanged, so the caller must format the
        // paging values before calling.
        RequestParams params = new RequestParams();
        params.add("page", page);
        params.add("limit", limit);
        params.add("keyword", keyword);
        params.add("storeId", storeId);
        // The token is fetched at call time, so a call made before login or after logout sends
        // whatever UserHelper returns at that moment.
        params.addHeader("token", UserHelper.getLoginToken());
        params.add(6, "json");

        OkHttp.post(Constants.BASE_URL + "/storeAppApi/store/listStoreBlacklist", params, listener);
    }

    /**
     * 修改黑名单用户备注
     */
    public void modifyBlacklistUserRemark(String blackListRemark, String storeId, String userId,
                                          OnHttpListener listener) {
        // The remark goes out as blackListRemark with a capital L, while addToBlacklist sends
        // blacklistRemark. Changing either spelling changes the field name the server receives.
        RequestParams params = new RequestParams();
        params.add("blackListRemark", blackListRemark);
        params.add("storeId", storeId);
        params.add("userId", userId);
        params.addHeader("token", UserHelper.getLoginToken());
        params.add(6, "json");

        OkHttp.post(Constants.BASE_URL + "/storeAppApi/store/modifyBlacklistUserRemark", params,
                listener);
    }

    /**
     * 移除黑名单用户
     */
    public void removeBlacklist(String storeId, String userId, OnHttpListener listener) {
        // Identifies the entry by the storeId and userId pair alone; no remark is sent.
        RequestParams params = new RequestParams();
        params.add("storeId", storeId);
        params.add("userId", userId);
        params.addHeader("token", UserHelper.getLoginToken());
        params.add(6, "json");

        OkHttp.post(Constants.BASE_URL + "/storeAppApi/store/removeBlacklist", params, listener);
    }

    /**
     * 将我的用户添加到黑名单
     */
    public void addToBlacklist(String storeId, String userId, String blacklistRemark,
                               OnHttpListener httpListener) {
        // Sends the same storeId and userId pair as removeBlacklist, plus the remark under
        // blacklistRemark.
        RequestParams params = new RequestParams();
        params.add("storeId", storeId);
        params.add("userId", userId);
        params.addHeader("token", UserHelper.getLoginToken());
        params.add("blacklistRemark", blacklistRemark);
        params.add(6, "json");

        OkHttp.post(Constants.BASE_URL + "/storeAppApi/store/addToBlacklist", params, httpListener);
    }

    /**
     * 查看黑名单用户信息
     */
    public void detailBlacklistUser(String storeId, String userId, OnHttpListener listener) {
        // Uses the same fields as removeBlacklist; only the endpoint path differs.
        RequestParams params = new RequestParams();
        params.add("storeId", storeId);
        params.add("userId", userId);
        params.addHeader("token", UserHelper.getLoginToken());
        params.add(6, "json");

        OkHttp.post(Constants.BASE_URL + "/storeAppApi/store/detailBlacklistUser", params,
                listener);
    }
}
