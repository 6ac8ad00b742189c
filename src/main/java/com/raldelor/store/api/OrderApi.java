/*
 * Covers order work: listing recent orders by status, cancelling an order with a reason, managing
 * saved quick cancel reasons, listing payment codes, completing an order with a pay type, and
 * fetching one order. Every call posts named fields plus the login token header to an index path
 * and leaves the reply to the listener. Each single-order call sends the order id as orderMainId,
 * whatever the Java parameter is named.
 */
package com.raldelor.store.api;

import com.android.net.OkHttp;
import com.android.net.OnHttpListener;
import com.android.net.RequestParams;
import com.raldelor.store.app.Constants;
import com.raldelor.store.utils.UserHelper;

public class OrderApi {

    /**
     * 列出最近订单
     */
    public void listRecentOrder(String orderNo, String pageIndex, String pageSize, String state,
                                String storeId,
                                OnHttpListener listener) {
        RequestParams params = new RequestParams();
        // orderNo is sent as keyWord with a capital W, unlike the keyword field used by the
        // customer and blacklist lists. state goes out as orderStatus.
        params.add("keyWord", orderNo);
        params.add("page", pageIndex);
        params.add("limit", pageSize);
        params.add("orderStatus", state);
        params.add("storeId", storeId);
        params.addHeader("token", UserHelper.getLoginToken());
        params.add(6, "json");

        OkHttp.post(Constants.BASE_URL + "/storeAppApi/index/listRecentOrder", params, listener);
    }

    /**
     * Deletes one saved cancel reason, identified by the id sent as quickTagOrderCancelReasonId.
     */
    public void deleteQuickTagOrderCancelReason(String reasonId, OnHttpListener listener) {
        RequestParams params = new RequestParams();
        params.add("quickTagOrderCancelReasonId", reasonId);
        params.addHeader("token", UserHelper.getLoginToken());
        params.add(6, "json");

        OkHttp.post(Constants.BASE_URL + "/storeAppApi/index/deleteQuickTagOrderCancelReason", params, listener);
    }

    /**
     * The order id goes out as orderMainId and the reason text as cancelRemark.
     */
    public void cancelOrder(String orderId, String reason, OnHttpListener listener) {
        RequestParams params = new RequestParams();
        params.add("orderMainId", orderId);
        params.add("cancelRemark", reason);
        params.addHeader("token", UserHelper.getLoginToken());
        params.add(6, "json");

        OkHttp.post(Constants.BASE_URL + "/storeAppApi/index/cancelOrder", params, listener);
    }

    /**
     * The argument order here is pageSize then pageIndex, the reverse of listRecentOrder and
     * listShowPaymentCode. Swapping them at a call site would send the page number as limit and
     * the size as page.
     */
    public void listQuickTagOrderCancelReason(String pageSize, String pageIndex, String storeId,
                                              OnHttpListener listener) {
        RequestParams params = new RequestParams();
        params.add("limit", pageSize);
        params.add("page", pageIndex);
        params.add("storeId", storeId);
        params.addHeader("token", UserHelper.getLoginToken());
        params.add(6, "json");

        OkHttp.post(Constants.BASE_URL + "/storeAppApi/index/listQuickTagOrderCancelReason",
                params, listener);
    }

    /**
     * Hits the same path as the paged overload but sends no page, limit or storeId fields, only
     * the token.
     */
    public void listQuickTagOrderCancelReason(OnHttpListener listener) {
        RequestParams params = new RequestParams();
        params.addHeader("token", UserHelper.getLoginToken());
        params.add(6, "json");

        OkHttp.post(Constants.BASE_URL + "/storeAppApi/index/listQuickTagOrderCancelReason",
                params, listener);
    }

    /**
     * 列出适合的扫码枪二维码
     */
    public void listShowPaymentCode(String pageIndex, String pageSize, String storeId,
                                    OnHttpListener listener) {
        // Takes the page index first and the size second, as listRecentOrder does.
        RequestParams params = new RequestParams();
        params.add("page", pageIndex);
        params.add("limit", pageSize);
        params.add("storeId", storeId);
        params.addHeader("token", UserHelper.getLoginToken());
        params.add(6, "json");

        OkHttp.post(Constants.BASE_URL + "/storeAppApi/index/listShowPaymentCode", params,
                listener);
    }

    /**
     * 完成订单
     */
    public void completeOrder(String orderMainId, String payType, OnHttpListener listener) {
        RequestParams params = new RequestParams();
        // payType is sent as given; this method does not check its values.
        params.add("orderMainId", orderMainId);
        params.add("payType", payType);
        params.addHeader("token", UserHelper.getLoginToken());
        params.add(6, "json");

        OkHttp.post(Constants.BASE_URL + "/storeAppApi/index/completeOrder", params, listener);
    }

    /**
     * 订单详情
     */
    public void detailOrder(String orderId, OnHttpListener listener) {
        RequestParams params = new RequestParams();
        // orderId is sent as orderMainId, the same field that cancelOrder and completeOrder use.
        params.add("orderMainId", orderId);
        params.addHeader("token", UserHelper.getLoginToken());
        params.add(6, "json");

        OkHttp.post(Constants.BASE_URL + "/storeAppApi/index/detailOrder", params, listener);
    }
}
