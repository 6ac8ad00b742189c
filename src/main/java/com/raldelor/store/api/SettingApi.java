/*
 * Wraps the store settings and statistics endpoints. It covers reading and setting the delivery
 * time, minimum delivery price, contact number, telephone and notice; listing, adding and deleting
 * payment code images; and four statistics queries. Each method makes a new RequestParams, adds
 * its form fields, sets the current login token as the "token" header, and posts to
 * Constants.BASE_URL plus a fixed /storeAppApi/ path. The response goes only to the caller's
 * OnHttpListener. The class holds no fields, so calls are independent and may run in any order.
 */
package com.raldelor.store.api;

import com.android.net.OkHttp;
import com.android.net.OnHttpListener;
import com.android.net.RequestParams;
import com.raldelor.store.app.Constants;
import com.raldelor.store.utils.UserHelper;

public class SettingApi {

    public void getDeliveryTime(String storeId, OnHttpListener onHttpListener) {
        RequestParams params = new RequestParams();
        // The getters send the store id under the key "id", while the setup and update calls below
        // send it as "storeId"; use the key of the endpoint being called, not the parameter name.
        params.add("id", storeId);
        params.addHeader("token", UserHelper.getLoginToken());
        params.add(6, "json");
        OkHttp.post(Constants.BASE_URL + "/storeAppApi/store/getDeliveryTime", params, onHttpListener);
    }

    public void getPrice(String storeId, OnHttpListener onHttpListener) {
        RequestParams params = new RequestParams();
        params.add("id", storeId);
        params.addHeader("token", UserHelper.getLoginToken());
        params.add(6, "json");
        OkHttp.post(Constants.BASE_URL + "/storeAppApi/store/getPrice", params, onHttpListener);
    }

    public void getConcatNumber(String storeId, OnHttpListener onHttpListener) {
        RequestParams params = new RequestParams();
        params.add("id", storeId);
        params.addHeader("token", UserHelper.getLoginToken());
        params.add(6, "json");
        OkHttp.post(Constants.BASE_URL + "/storeAppApi/store/getConcatNumber", params, onHttpListener);
    }

    /**
     * Sends the new phone together with a verificationCode; nothing in this class requests that
     * code, so the caller must have it before calling.
     */
    public void updateConcatNumber(String storeId, String phone, String verificationCode, OnHttpListener onHttpListener) {
        RequestParams params = new RequestParams();
        params.add("storeId", storeId);
        params.add("phone", phone);
        params.add("verificationCode", verificationCode);
        params.addHeader("token", UserHelper.getLoginToken());
        params.add(6, "json");
        OkHttp.post(Constants.BASE_URL + "/storeAppApi/store/updateConcatNumber", params, onHttpListener);
    }

    /**
     * Unlike updateConcatNumber, no verification code goes with the new telephone.
     */
    public void updateTelephone(String storeId, String telephone, OnHttpListener onHttpListener) {
        RequestParams params = new RequestParams();
        params.add("storeId", storeId);
        params.add("telephone", telephone);
        params.addHeader("token", UserHelper.getLoginToken());
        params.add(6, "json");
        OkHttp.post(Constants.BASE_URL + "/storeAppApi/store/updateTelephone", params, onHttpListener);
    }



    public void getStoreNotice(String storeId, OnHttpListener onHttpListener) {
        RequestParams params = new RequestParams();
        params.add("id", storeId);
        params.addHeader("token", UserHelper.getLoginToken());
        params.add(6, "json");
        OkHttp.post(Constants.BASE_URL + "/storeAppApi/store/getStoreNotice", params, onHttpListener);
    }

    /**
     * page and limit arrive as strings and are sent unchanged, for example "1" and "20"; this path
     * is under /storeAppApi/index/ rather than /store/.
     */
    public void listShowPaymentCode(String page, String limit, String storeId, OnHttpListener onHttpListener) {
        RequestParams params = new RequestParams();
        params.add("page", page);
        params.add("limit", limit);
        params.add("storeId", storeId);
        params.addHeader("token", UserHelper.getLoginToken());
        params.add(6, "json");
        OkHttp.post(Constants.BASE_URL + "/storeAppApi/index/listShowPaymentCode", params, onHttpListener);
    }

    /**
     * Both times are sent exactly as the caller formatted them, and nothing here checks that the
     * start comes before the end.
     */
    public void setupDeliveryTime(String storeId, String deliveryStartTime, String deliveryEndTime, OnHttpListener onHttpListener) {
        RequestParams params = new RequestParams();
        params.add("storeId", storeId);
        params.add("deliveryStartTime", deliveryStartTime);
        params.add("deleveryEndTime", deliveryEndTime);
        params.addHeader("token", UserHelper.getLoginToken());
        params.add(6, "json");
        OkHttp.post(Constants.BASE_URL + "/storeAppApi/store/setupDeliveryTime", params, onHttpListener);
    }

    /**
     * The price is a string, so a value such as "20" or "20.00" reaches the server exactly as
     * passed.
     */
    public void setupMinimumDeliveryPrice(String storeId, String minimumDeliveryPrice, OnHttpListener onHttpListener) {
        RequestParams params = new RequestParams();
        params.add("storeId", storeId);
        params.add("minimumDeliveryPrice", minimumDeliveryPrice);
        params.addHeader("token", UserHelper.getLoginToken());
        params.add(6, "json");
        OkHttp.post(Constants.BASE_URL + "/storeAppApi/store/setupMinimumDeliveryPrice", params, onHttpListener);
    }

    public void setupStoreNotice(String storeId, String text, OnHttpListener onHttpListener) {
        RequestParams params = new RequestParams();
        params.add("storeId", storeId);
        params.add("text", text);
        params.addHeader("token", UserHelper.getLoginToken());
        params.add(6, "json");
        OkHttp.post(Constants.BASE_URL + "/storeAppApi/store/setupStoreNotice", params, onHttpListener);
    }

    /**
     * Only the two URIs are sent, not image data, so the full image and its thumbnail must already
     * be reachable at those URIs when this is called.
     */
    public void addPaymentCode(String storeId, String imgUri, String imgThumbnailUri, OnHttpListener onHttpListener) {
        RequestParams params = new RequestParams();
        params.add("storeId", storeId);
        params.add("imgUri", imgUri);
        params.addHeader("token", UserHelper.getLoginToken());
        params.add("imgThumbnailUri", imgThumbnailUri);
        params.add(6, "json");
        OkHttp.post(Constants.BASE_URL + "/storeAppApi/store/addPaymentCode", params, onHttpListener);
    }

    /**
     * The payment code's image id is sent under the key "id".
     */
    public void deletePaymentCode(String imgId, OnHttpListener onHttpListener) {
        RequestParams params = new RequestParams();
        params.add("id", imgId);
        params.addHeader("token", UserHelper.getLoginToken());
        params.add(6, "json");
        OkHttp.post(Constants.BASE_URL + "/storeAppApi/store/deletePaymentCode", params, onHttpListener);
    }

    /**
     * The four statistics calls send no form fields at all, so the token header is the only
     * caller-specific data in the request.
     */
    public void baseStats(OnHttpListener onHttpListener) {
        RequestParams params = new RequestParams();
        params.addHeader("token", UserHelper.getLoginToken());
        params.add(6, "json");
        OkHttp.post(Constants.BASE_URL + "/storeAppApi/countIndex/baseStats", params, onHttpListener);
    }

    public void financeStats(OnHttpListener onHttpListener) {
        RequestParams params = new RequestParams();
        params.addHeader("token", UserHelper.getLoginToken());
        params.add(6, "json");
        OkHttp.post(Constants.BASE_URL + "/storeAppApi/countIndex/financeStats", params, onHttpListener);
    }

    public void orderStats(OnHttpListener onHttpListener) {
        RequestParams params = new RequestParams();
        params.addHeader("token", UserHelper.getLoginToken());
        params.add(6, "json");
        OkHttp.post(Constants.BASE_URL + "/storeAppApi/countIndex/orderStats", params, onHttpListener);
    }

    /**
     * Like the other statistics calls, this posts to /storeAppApi/countIndex/ and differs from
     * them only in the final path segment.
     */
    public void userStats(OnHttpListener onHttpListener) {
        RequestParams params = new RequestParams();
        params.addHeader("token", UserHelper.getLoginToken());
        params.add(6, "json");
        OkHttp.post(Constants.BASE_URL + "/storeAppApi/countIndex/userStats", params, onHttpListener);
    }


}
