/*
 * Wraps the store-owner goods center. It adds and edits goods without a barcode, reads goods
 * details, and adds, renames, deletes and lists goods categories. It also sends reordering,
 * off-shelving and deleting requests as caller-built JSON bodies. Each call creates its own
 * RequestParams, fills named fields or a single string body, adds the current login token as the
 * "token" header, and posts to Constants.BASE_URL plus a fixed path. The outcome goes to the
 * caller's OnHttpListener, and no state is shared between calls.
 */
package com.raldelor.store.api;

import com.android.net.OkHttp;
import com.android.net.OnHttpListener;
import com.android.net.RequestParams;
import com.raldelor.store.app.Constants;
import com.raldelor.store.utils.UserHelper;

public class StoreProductApi {

    /**
     * Matches SalesProductApi.salesAddGoodsWithoutGoodsCode field for field but posts to
     * /storeAppApi/goodsCenter/, so the same form reaches the store-side endpoint.
     */
    public void storeAddGoodsWithoutGoodsCode(String goodsPicUri, String goodsPicThumbnailUri, String storeId, String
            goodsName, String specification, String brand, String manufacturer, String placeOfOrigin, String classifyGoodsId,
                                              String retailPrice, String status, OnHttpListener onHttpListener) {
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
        OkHttp.post(Constants.BASE_URL + "/storeAppApi/goodsCenter/addGoodsWithoutGoodsCode", params, onHttpListener);
    }

    /**
     * Identifies the record by goodsId instead of storeId; every other field matches the add call
     * above.
     */
    public void storeModifyGoods(String goodsPicUri, String goodsPicThumbnailUri, String goodsId, String goodsName,
                                 String specification, String brand, String manufacturer, String placeOfOrigin, String classifyGoodsId,
                                 String retailPrice, String status, OnHttpListener onHttpListener) {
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
        OkHttp.post(Constants.BASE_URL + "/storeAppApi/goodsCenter/modifyGoods", params, onHttpListener);
    }


    /**
     * The goods id goes under the key "id", whereas the salesman-side goodsDetails sends it as
     * "goodsId"; keep the key each endpoint reads.
     */
    public void goodsDetails(String goodsId, OnHttpListener onHttpListener) {
        RequestParams params = new RequestParams();
        params.add("id", goodsId);
        params.addHeader("token", UserHelper.getLoginToken());
        params.add(6, "json");
        OkHttp.post(Constants.BASE_URL + "/storeAppApi/goodsCenter/goodsDetails", params, onHttpListener);
    }

    public void onlyGoodsClassify(String id, String goodsClassifyName, OnHttpListener onHttpListener) {
        RequestParams params = new RequestParams();
        params.add("id", id);
        params.add("name", goodsClassifyName);
        params.addHeader("token", UserHelper.getLoginToken());
        params.add(6, "json");
        OkHttp.post(Constants.BASE_URL + "/storeAppApi/goodsCenter/onlyGoodsClassify", params, onHttpListener);
    }

    /**
     * Ties the new category to a store through storeId and sends its name under
     * "goodsClassifyName".
     */
    public void addGoodsClass(String storeId, String goodsClassifyName, OnHttpListener onHttpListener) {
        RequestParams params = new RequestParams();
        params.add("storeId", storeId);
        params.add("goodsClassifyName", goodsClassifyName);
        params.addHeader("token", UserHelper.getLoginToken());
        params.add(6, "json");
        OkHttp.post(Constants.BASE_URL + "/storeAppApi/goodsCenter/addGoodsClass", params, onHttpListener);
    }

    /**
     * The parameters come name first and id second, while the fields are added id first. Each
     * value goes under its own key, so a caller that swaps the two arguments sends the id as the
     * name; check the argument order at call sites.
     */
    public void modifyGoodsClassify(String goodsClassifyName, String classifyGoodsId, OnHttpListener onHttpListener) {
        RequestParams params = new RequestParams();
        params.add("classifyGoodsId", classifyGoodsId);
        params.add("goodsClassifyName", goodsClassifyName);
        params.addHeader("token", UserHelper.getLoginToken());
        params.add(6, "json");
        OkHttp.post(Constants.BASE_URL + "/storeAppApi/goodsCenter/modifyGoodsClassify", params, onHttpListener);
    }

    /**
     * The category id is sent under "id" alongside storeId, not as "classifyGoodsId" as in
     * modifyGoodsClassify.
     */
    public void deleteGoodsClass(String classifyGoodsId, String storeId, OnHttpListener onHttpListener) {
        RequestParams params = new RequestParams();
        params.add("id", classifyGoodsId);
        params.add("storeId", storeId);
        params.addHeader("token", UserHelper.getLoginToken());
        params.add(6, "json");
        OkHttp.post(Constants.BASE_URL + "/storeAppApi/goodsCenter/deleteGoodsClass", params, onHttpListener);
    }

    /**
     * The store id goes under "id", the same key that SalesProductApi.allGoodsClassify fills from
     * its own id argument.
     */
    public void allGoodsClassify(String storeId, OnHttpListener onHttpListener) {
        RequestParams params = new RequestParams();
        params.add("id", storeId);
        params.addHeader("token", UserHelper.getLoginToken());
        params.add(6, "json");
        OkHttp.post(Constants.BASE_URL + "/storeAppApi/goodsCenter/allGoodsClassify", params, onHttpListener);
    }

    /**
     * The string becomes the entire body instead of named fields, and this method neither builds
     * nor checks the JSON.
     */
    public void changeRank(String jsonbody, OnHttpListener onHttpListener) {
        RequestParams params = new RequestParams();
        params.addStringBody(jsonbody);
        params.addHeader("token", UserHelper.getLoginToken());
        params.add(6, "json");
        OkHttp.post(Constants.BASE_URL + "/storeAppApi/goodsCenter/changeRank", params, onHttpListener);
    }


    /**
     * The off-shelf request also takes a caller-built JSON body, so the goods affected are
     * whatever that string lists.
     */
    public void goodsOffShelf(String jsonbody, OnHttpListener onHttpListener) {
        RequestParams params = new RequestParams();
        params.addStringBody(jsonbody);
        params.addHeader("token", UserHelper.getLoginToken());
        params.add(6, "json");
        OkHttp.post(Constants.BASE_URL + "/storeAppApi/goodsCenter/goodsOffShelf", params, onHttpListener);
    }

    /**
     * retailPrice is sent as the caller's string, with no numeric check.
     */
    public void modifyGoodsRetailPrice(String goodsId, String retailPrice, OnHttpListener onHttpListener) {
        RequestParams params = new RequestParams();
        params.add("goodsId", goodsId);
        params.add("retailPrice", retailPrice);
        params.addHeader("token", UserHelper.getLoginToken());
        params.add(6, "json");
        OkHttp.post(Constants.BASE_URL + "/storeAppApi/goodsCenter/modifyGoodsRetailPrice", params, onHttpListener);
    }

    /**
     * This delete posts to the /salesmanAppApi/goods/ path, the same one SalesProductApi.delGoods
     * uses, not to /storeAppApi/goodsCenter/.
     */
    public void delGoods(String jsonBody, OnHttpListener onHttpListener) {
        RequestParams params = new RequestParams();
        params.addStringBody(jsonBody);
        params.addHeader("token", UserHelper.getLoginToken());
        params.add(6, "json");
        OkHttp.post(Constants.BASE_URL + "/salesmanAppApi/goods/delGoods", params, onHttpListener);
    }
}
