/*
 * Reads a store's messages and the notices. One call fetches unread messages, two list calls page
 * through messages and notices, and one call fetches a single message. The page size is fixed
 * here, so callers pass only the page number as an int. Every call carries the login token header.
 */
package com.raldelor.store.api;

import com.android.net.OkHttp;
import com.android.net.OnHttpListener;
import com.android.net.RequestParams;
import com.raldelor.store.app.Constants;
import com.raldelor.store.utils.UserHelper;

public class MessageApi {

    /**
     * 获取未读消息并且已读
     */
    public void haveRead(String storeId, OnHttpListener listener) {
        RequestParams params = new RequestParams();
        params.add("storeId", storeId);
        params.addHeader("token", UserHelper.getLoginToken());
        params.add(6, "json");

        OkHttp.post(Constants.BASE_URL + "/storeAppApi/index/haveRead", params, listener);
    }

    /**
     * 列出所有消息
     */
    public void listMessage(int page, String storeId, OnHttpListener listener) {
        RequestParams params = new RequestParams();
        params.add("page", String.valueOf(page));
        // Page size is hard-coded to 10, and page is converted with String.valueOf, so page 3 is
        // sent as "3" with limit "10".
        params.add("limit", 10 + "");
        params.add("storeId", storeId);
        params.addHeader("token", UserHelper.getLoginToken());
        params.add(6, "json");

        OkHttp.post(Constants.BASE_URL + "/storeAppApi/index/listMessage", params, listener);
    }

    /**
     * 列出所有公告
     */
    public void listNotice(int page, OnHttpListener listener) {
        // Unlike listMessage, this call sends no storeId, so no field here scopes notices to one
        // store.
        RequestParams params = new RequestParams();
        params.add("page", String.valueOf(page));
        params.add("limit", 10 + "");
        params.addHeader("token", UserHelper.getLoginToken());
        params.add(6, "json");

        OkHttp.post(Constants.BASE_URL + "/storeAppApi/index/listNotice", params, listener);
    }

    /**
     * 获取消息详情
     */
    public void messageDetail(String messageId, OnHttpListener listener) {
        // Only the message id is sent; there is no storeId.
        RequestParams params = new RequestParams();
        params.add("messageId", messageId);
        params.addHeader("token", UserHelper.getLoginToken());
        params.add(6, "json");

        OkHttp.post(Constants.BASE_URL + "/storeAppApi/index/messageDetail", params, listener);
    }
}
