/*
 * Describes one goods line of an order detail: name, picture URIs, quantity, monthly sales,
 * specification and sub-order id. Getters return stored strings unchanged, with two exceptions:
 * getAmount passes the value through Decimal.format, and getNum falls back to "1". specification
 * and goodsPicThumbnailUri have getters but no setters.
 */
package com.raldelor.store.body;

import com.android.utils.Decimal;
import com.android.utils.Null;

public class OrderDetailGoodBody {

    /**
     * amount : 金额
     * goodsName : 货品名称
     * goodsPicUri : 货品图片链接
     * monthlySale : 月销量
     * num : 数量
     * orderSubId : 二级订单ID
     */

    //商品售价
    private String amount;
    private String goodsName;
    private String goodsPicUri;
    private String monthlySale;
    private String num;
    private String orderSubId;
    private String specification;
    private String goodsPicThumbnailUri;

    public String getSpecification() {
        return specification;
    }

    public String getGoodsPicThumbnailUri() {
        return goodsPicThumbnailUri;
    }

    public String getAmount() {
        return Decimal.format(amount);
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getGoodsPicUri() {
        return goodsPicUri;
    }

    public void setGoodsPicUri(String goodsPicUri) {
        this.goodsPicUri = goodsPicUri;
    }

    public String getMonthlySale() {
        return monthlySale;
    }

    public void setMonthlySale(String monthlySale) {
        this.monthlySale = monthlySale;
    }

    public String getNum() {
        // When Null.isNull reports the quantity as missing, it reads as "1". For example, a null
        // num displays as "1", while "3" stays "3".
        if (Null.isNull(num)) {
            return "1";
        }
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getOrderSubId() {
        return orderSubId;
    }

    public void setOrderSubId(String orderSubId) {
        this.orderSubId = orderSubId;
    }
}
