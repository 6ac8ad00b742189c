/*
 * Sends the store-owner barcode flow to the server. goodsScanCode posts a scanned code with a
 * store id, addGoods creates a record carrying a code, and updateGoods edits a record by goodsId.
 * Each method builds new RequestParams of named fields, adds the current login token as the
 * "token" header, and posts to a fixed /storeAppApi/scanCode/ path. It reports only through the
 * given OnHttpListener. Nothing is stored between calls, so addGoods needs the code passed again.
 */
package com.raldelor.store.api;

import com.android.net.OkHttp;
import com.android.net.OnHttpListener;
import com.android.net.RequestParams;
import com.raldelor.store.app.Constants;
import com.raldelor.store.utils.UserHelper;

public class StoreScanApi {


    public void goodsScanCode(String goodsCode, String storeId, OnHttpListener onHttpListener) {
        RequestParams params = new RequestParams();
        params.add("goodsCode", goodsCode);
        params.add("storeId", storeId);
        params.addHeader("token", UserHelper.getLoginToken());
        params.add(6, "json");
        OkHttp.post(Constants.BASE_URL + "/storeAppApi/scanCode/goodsScanCode", params, onHttpListener);
    }

    /**
     * Takes the same fields as SalesScanApi.addGoods except salesmanId, which is absent here; the
     * store is named only through storeId.
     */
    public void addGoods(String goodsPicUri, String goodsPicThumbnailUri,
                         String storeId,String goodsName,
                         String goodsCode, String specification,
                         String brand, String manufacturer,
                         String placeOfOrigin, String classifyGoodsId,
                         String retailPrice, String status,
                         String firstFromOfficial, String aliGoodsClassify,
                         OnHttpListener onHttpListener) {
        RequestParams params = new RequestParams();
        params.add("goodsPicUri", goodsPicUri);
        params.add("goodsPicThumbnailUri", goodsPicThumbnailUri);
        params.add("storeId", storeId);
        params.add("goodsName", goodsName);
        params.add("goodsCode", goodsCode);
        params.add("specification", specification);
        params.add("brand", brand);
        params.add("manufacturer", manufacturer);
        params.add("classifyGoodsId", classifyGoodsId);
        params.add("retailPrice", retailPrice);
        params.add("status", status);
        params.add("placeOfOrigin", placeOfOrigin);
        params.add("firstFromOfficial", firstFromOfficial);
        params.add("aliGoodsClassify", aliGoodsClassify);
        params.addHeader("token", UserHelper.getLoginToken());
        params.add(6, "json");
        OkHttp.post(Constants.BASE_URL + "/storeAppApi/scanCode/addGoods", params, onHttpListener);
    }

    /**
     * goodsCode, storeId and aliGoodsClassify are not sent, so this call cannot change them; the
     * record is picked by goodsId.
     */
    public void updateGoods(String goodsPicUri, String goodsPicThumbnailUri,
                         String goodsId,
                         String goodsName,
                         String specification, String brand,
                         String manufacturer, String placeOfOrigin,
                         String classifyGoodsId, String retailPrice,
                         String status, String firstFromOfficial,
                         OnHttpListener onHttpListener) {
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
        params.add("firstFromOfficial", firstFromOfficial);
        params.addHeader("token", UserHelper.getLoginToken());
        params.add(6, "json");
        // Posts to the store-side scanCode path; SalesScanApi.updateGoods sends the same fields to
        // its salesman path.
        OkHttp.post(Constants.BASE_URL + "/storeAppApi/scanCode/updateGoods", params, onHttpListener);
    }

}
