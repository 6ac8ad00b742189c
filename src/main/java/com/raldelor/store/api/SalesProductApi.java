/*
 * Wraps the salesman-side goods and category endpoints as POST calls that return nothing. Each
 * method builds a new RequestParams and fills it with either named form fields or one
 * caller-supplied JSON string body. It then attaches the current login token as the "token" header
 * and posts to Constants.BASE_URL plus a fixed path. The outcome reaches the caller only through
 * the OnHttpListener passed in. The class keeps no state, so calls need no particular order, but
 * UserHelper.getLoginToken() is read on every call, so a token must already be stored for requests
 * to carry one.
 */
package com.raldelor.store.api;

import com.android.net.OkHttp;
import com.android.net.OnHttpListener;
import com.android.net.RequestParams;
import com.raldelor.store.app.Constants;
import com.raldelor.store.utils.UserHelper;

public class SalesProductApi {


    public void allGoodsClassify(String id, OnHttpListener onHttpListener) {
        RequestParams params = new RequestParams();
        params.add("id", id);
        // The token is fetched per request rather than cached, so a token stored after a fresh
        // login is used by the very next call.
        params.addHeader("token", UserHelper.getLoginToken());
        // Every JSON request in these API classes makes this same call with 6 and "json" before
        // posting. A new method should keep it so its request is built the same way as the others.
        params.add(6, "json");
        // Most paths here sit under /salesmanAppApi/store/, but the delete, list and search calls
        // further down use other prefixes, so copy a path from the matching endpoint rather than
        // from a neighbouring method.
        OkHttp.post(Constants.BASE_URL + "/salesmanAppApi/store/allGoodsClassify", params, onHttpListener);
    }

    public void changeRank(String jsonbody, OnHttpListener onHttpListener) {
        RequestParams params = new RequestParams();
        // The caller's string becomes the whole request body in place of named fields; this method
        // neither builds nor checks the JSON, so the caller must pass the structure the endpoint
        // expects.
        params.addStringBody(jsonbody);
        params.addHeader("token", UserHelper.getLoginToken());
        params.add(6, "json");
        OkHttp.post(Constants.BASE_URL + "/salesmanAppApi/store/changeRank", params, onHttpListener);
    }

    /**
     * Both values go as strings, so a price such as "12.50" is sent exactly as the caller
     * formatted it, with no numeric check here.
     */
    public void modifyGoodsRetailPrice(String goodsId, String retailPrice, OnHttpListener onHttpListener) {
        RequestParams params = new RequestParams();
        params.add("goodsId", goodsId);
        params.add("retailPrice", retailPrice);
        params.addHeader("token", UserHelper.getLoginToken());
        params.add(6, "json");
        OkHttp.post(Constants.BASE_URL + "/salesmanAppApi/store/modifyGoodsRetailPrice", params, onHttpListener);
    }

    /**
     * Like changeRank, this sends a ready-made JSON body, so which goods are affected is decided
     * entirely by what the caller puts in that string.
     */
    public void goodsOffShelf(String jsonbody, OnHttpListener onHttpListener) {
        RequestParams params = new RequestParams();
        params.addStringBody(jsonbody);
        params.addHeader("token", UserHelper.getLoginToken());
        params.add(6, "json");
        OkHttp.post(Constants.BASE_URL + "/salesmanAppApi/store/goodsOffShelf", params, onHttpListener);
    }

    /**
     * Creates a goods record with no barcode field and names the target store through storeId.
     * salesModifyGoods instead sends goodsId for an existing record. placeOfOrigin is added last,
     * after status, but each value still goes under its own key, so the order of these adds does
     * not change what is sent.
     */
    public void salesAddGoodsWithoutGoodsCode(String goodsPicUri, String goodsPicThumbnailUri,
                                              String storeId, String goodsName,
                                              String specification, String brand,
                                              String manufacturer, String placeOfOrigin,
                                              String classifyGoodsId, String retailPrice,
                                              String status, OnHttpListener onHttpListener) {
        RequestParams params = new RequestParams();
        params.add("goodsPicUri", goodsPicUri);
        params.add("goodsPicThumbnailUri", goodsPicThumbnailUri);
        params.add("storeId", storeId);
        params.add("goodsName", goodsName);
        params.add("specification", specification);
        params.add("brand", brand);
        params.add("manufacturer", manufacturer);
        params.add("classifyGoodsId", classifyGoodsId);
        params.add("retailPrice", retailPrice);
        params.add("status", status);
        params.add("placeOfOrigin", placeOfOrigin);
        params.addHeader("token", UserHelper.getLoginToken());
        params.add(6, "json");
        OkHttp.post(Constants.BASE_URL + "/salesmanAppApi/store/addGoodsWithoutGoodsCode", params, onHttpListener);
    }

    /**
     * Sends the same field set as salesAddGoodsWithoutGoodsCode, with goodsId in place of storeId;
     * when a field is added or renamed, keep the two methods in step.
     */
    public void salesModifyGoods(String goodsPicUri, String goodsPicThumbnailUri,
                                 String goodsId, String goodsName,
                                 String specification, String brand,
                                 String manufacturer, String placeOfOrigin,
                                 String classifyGoodsId, String retailPrice,
                                 String status, OnHttpListener onHttpListener) {
        RequestParams params = new RequestParams();
        params.add("goodsPicUri", goodsPicUri);
        params.add("goodsPicThumbnailUri", goodsPicThumbnailUri);
        params.add("goodsId", goodsId);
        params.add("goodsName", goodsName);
        params.add("specification", specification);
        params.add("brand", brand);
        params.add("manufacturer", manufacturer);
        params.add("classifyGoodsId", classifyGoodsId);
        params.add("retailPrice", retailPrice);
        params.add("status", status);
        params.add("placeOfOrigin", placeOfOrigin);
        params.addHeader("token", UserHelper.getLoginToken());
        params.add(6, "json");
        OkHttp.post(Constants.BASE_URL + "/salesmanAppApi/store/modifyGoods", params, onHttpListener);
    }

    public void onlyGoodsClassify(String id, String goodsClassifyName, OnHttpListener onHttpListener) {
        RequestParams params = new RequestParams();
        params.add("id", id);
        // The category name goes under the key "name", not "goodsClassifyName" as in
        // StoreProductApi's add and modify category calls.
        params.add("name", goodsClassifyName);
        params.addHeader("token", UserHelper.getLoginToken());
        params.add(6, "json");
        OkHttp.post(Constants.BASE_URL + "/salesmanAppApi/store/onlyGoodsClassify", params, onHttpListener);
    }

    /**
     * Posts to detailGoods with the id under "goodsId"; StoreProductApi.goodsDetails posts to a
     * different path and sends its id under "id".
     */
    public void goodsDetails(String goodsId, OnHttpListener onHttpListener) {
        RequestParams params = new RequestParams();
        params.add("goodsId", goodsId);
        params.addHeader("token", UserHelper.getLoginToken());
        params.add(6, "json");
        OkHttp.post(Constants.BASE_URL + "/salesmanAppApi/store/detailGoods", params, onHttpListener);
    }



    /**
     * Uses the /salesmanAppApi/goods/ prefix rather than /store/, and takes the goods to delete as
     * a caller-built JSON body.
     */
    public void delGoods(String jsonBody, OnHttpListener onHttpListener) {
        RequestParams params = new RequestParams();
        params.addStringBody(jsonBody);
        params.addHeader("token", UserHelper.getLoginToken());
        params.add(6, "json");
        OkHttp.post(Constants.BASE_URL + "/salesmanAppApi/goods/delGoods", params, onHttpListener);
    }

    /**
     * All four filters are sent exactly as given and no paging fields are added, unlike
     * goodsSearch below.
     */
    public void listGoods(String keyword, String status, String storeId, String salesmanId, OnHttpListener onHttpListener) {
        RequestParams params = new RequestParams();
        params.add("keyword", keyword);
        params.add("status", status);
        params.add("storeId", storeId);
        params.add("salesmanId", salesmanId);
        params.addHeader("token", UserHelper.getLoginToken());
        params.add(6, "json");
        OkHttp.post(Constants.BASE_URL + "/salesmanAppApi/goods/listGoods", params, onHttpListener);
    }

    public void goodsSearch(String goodsName, int page, String storeId, OnHttpListener onHttpListener) {
        RequestParams params = new RequestParams();
        params.add("goodsName", goodsName);
        // page is turned into text, so page 2 becomes "2". limit is fixed at "10", so every page
        // asked for holds at most ten items, and the caller moves through results only by changing
        // page.
        params.add("page", String.valueOf(page));
        params.add("limit", "10");
        params.add("storeId", storeId);
        params.addHeader("token", UserHelper.getLoginToken());
        params.add(6, "json");
        // This search posts to the store-side /storeAppApi/goodsCenter/ path even though it
        // belongs to this salesman class; it still carries the same token header.
        OkHttp.post(Constants.BASE_URL + "/storeAppApi/goodsCenter/goodsSearch", params, onHttpListener);
    }

}
