/*
 * Sends the salesman barcode flow to the server. goodsScanCode posts a scanned code with a store
 * id, addGoods creates a goods record that includes a code, and updateGoods edits an existing
 * record by goodsId. Each call builds new RequestParams of named form fields, adds the current
 * login token as the "token" header, and posts to a fixed /salesmanAppApi/storeSalesmanApp/ path.
 * Results come back only through the supplied OnHttpListener. Nothing is kept between calls, so an
 * add is not tied to an earlier scan and the caller must pass the code again.
 */
package com.raldelor.store.api;

import com.android.net.OkHttp;
import com.android.net.OnHttpListener;
import com.android.net.RequestParams;
import com.raldelor.store.app.Constants;
import com.raldelor.store.utils.UserHelper;

public class SalesScanApi {



    public void goodsScanCode(String goodsCode, String storeId, OnHttpListener onHttpListener) {
        RequestParams params = new RequestParams();
        params.add("goodsCode", goodsCode);
        params.add("storeId", storeId);
        params.addHeader("token", UserHelper.getLoginToken());
        params.add(6, "json");
        OkHttp.post(Constants.BASE_URL + "/salesmanAppApi/storeSalesmanApp/goodsScanCode", params, onHttpListener);
    }

    /**
     * Sends both salesmanId and storeId, whereas StoreScanApi.addGoods has no salesmanId.
     * firstFromOfficial and aliGoodsClassify are passed through as strings with no checks.
     */
    public void addGoods(String goodsPicUri, String goodsPicThumbnailUri,
                         String salesmanId, String storeId,
                         String goodsName, String goodsCode,
                         String specification, String brand,
                         String manufacturer, String placeOfOrigin,
                         String classifyGoodsId, String retailPrice,
                         String status, String firstFromOfficial,
                         String aliGoodsClassify, OnHttpListener onHttpListener) {
        RequestParams params = new RequestParams();
        params.add("goodsPicUri", goodsPicUri);
        params.add("goodsPicThumbnailUri", goodsPicThumbnailUri);
        params.add("salesmanId", salesmanId);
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
        OkHttp.post(Constants.BASE_URL + "/salesmanAppApi/storeSalesmanApp/addGoods", params, onHttpListener);
    }

    /**
     * Unlike addGoods, the update identifies the record by goodsId and leaves out goodsCode,
     * salesmanId, storeId and aliGoodsClassify, so those values cannot be changed through this
     * call.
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
        // The update goes to its own updateGoods path under the same salesman prefix as the scan
        // and add calls above.
        OkHttp.post(Constants.BASE_URL + "/salesmanAppApi/storeSalesmanApp/updateGoods", params, onHttpListener);
    }

}
