/*
 * Fetches data for one store: its details from a personalCenter path and its index data from an
 * index path. Both are keyed by storeId and carry the login token header.
 */
package com.raldelor.store.api;

import com.android.net.OkHttp;
import com.android.net.OnHttpListener;
import com.android.net.RequestParams;
import com.raldelor.store.app.Constants;
import com.raldelor.store.utils.UserHelper;

public class IndexApi {

    /**
     * 获取店铺信息
     */
    public void storeInfo(String storeId, OnHttpListener listener) {
        // Builds the same request as MineApi.storeInfo, with the same path and fields.
        RequestParams params = new RequestParams();
        params.add("storeId", storeId);
        params.addHeader("token", UserHelper.getLoginToken());
        params.add(6, "json");

        OkHttp.post(Constants.BASE_URL + "/storeAppApi/personalCenter/storeInfo", params, listener);
    }

    /**
     * Differs from storeInfo only in the endpoint path.
     */
    public void indexData(String storeId, OnHttpListener listener) {
        RequestParams params = new RequestParams();
        params.add("storeId", storeId);
        params.addHeader("token", UserHelper.getLoginToken());
        params.add(6, "json");

        OkHttp.post(Constants.BASE_URL + "/storeAppApi/index/indexData", params, listener);
    }
}
