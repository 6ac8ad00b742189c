/*
 * Summarises one store category with its id, its name and three product counts kept as strings.
 * The id and name can change through setters, while the counts are read-only and returned exactly
 * as stored. Nothing here checks that the on-shelf and off-shelf counts add up to the total.
 */
package com.raldelor.store.body;

public class StoreClassifyBody {

    /**
     * classifyGoodsId : 类目ID   （值为 x 表示 该商品不属于任何品类）
     * goodsClassifyName :  分类名称
     * goodsNum : 总商品数
     * offShelfGoodsNum : 下架商品数
     * onShelfGoodsNum : 上架商品数
     */

    private String classifyGoodsId;
    private String goodsClassifyName;
    private String goodsNum;
    private String offShelfGoodsNum;
    private String onShelfGoodsNum;

    public String getClassifyGoodsId() {
        return classifyGoodsId;
    }

    public void setClassifyGoodsId(String classifyGoodsId) {
        this.classifyGoodsId = classifyGoodsId;
    }

    public String getGoodsClassifyName() {
        return goodsClassifyName;
    }

    public void setGoodsClassifyName(String goodsClassifyName) {
        this.goodsClassifyName = goodsClassifyName;
    }

    public String getGoodsNum() {
        return goodsNum;
    }

    public String getOffShelfGoodsNum() {
        return offShelfGoodsNum;
    }

    public String getOnShelfGoodsNum() {
        return onShelfGoodsNum;
    }
}
