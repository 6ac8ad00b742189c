/*
 * Represents one product row in a list, with catalog fields, a sales count and a selection flag
 * for UI state. Only status and the selection flag have setters; the rest is read-only.
 * getRetailPrice is the one getter that transforms its value, routing it through
 * DefaultUtils.showPrice. salesVolume is an int, so an unset value reads as 0 rather than null.
 */
package com.raldelor.store.body;

import com.raldelor.store.utils.DefaultUtils;

public class ProductArrayBody {

    /**
     * brand : 品牌
     * goodsClassifyName : 商品类目（预留字段）
     * goodsCode : 货品编码
     * goodsId : 货品ID
     * goodsName : 货品名称
     * goodsPicUri : 货品图片链接
     * placeOfOrigin : 产地
     * retailPrice : 零售价
     * salesVolume : 销量
     * specification : 规格
     * status : 状态（N：下架；Y：上架 ）
     */
    private String brand;
    private String goodsClassifyName;
    private String goodsCode;
    private String goodsId;
    private String goodsName;
    private String goodsPicUri;

    private String placeOfOrigin;
    private String retailPrice;
    private int salesVolume;
    private String specification;
    private String status;

    private String goodsPicThumbnailUri;

    /**
     * UI state that defaults to false and changes only through setSelect.
     */
    private boolean isSelect;

    public String getGoodsPicThumbnailUri() {
        return goodsPicThumbnailUri;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    /**
     * Status is the only catalog field with a setter, so it can be updated on an existing row
     * without rebuilding the row.
     */
    public void setStatus(String status) {
        this.status = status;
    }

    public String getBrand() {
        return brand;
    }

    public String getGoodsClassifyName() {
        return goodsClassifyName;
    }

    public String getGoodsCode() {
        return goodsCode;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public String getGoodsPicUri() {
        return goodsPicUri;
    }

    public String getPlaceOfOrigin() {
        return placeOfOrigin;
    }

    public String getRetailPrice() {
        return DefaultUtils.showPrice(retailPrice);
    }

    public int getSalesVolume() {
        return salesVolume;
    }

    public String getSpecification() {
        return specification;
    }

    public String getStatus() {
        return status;
    }
}
