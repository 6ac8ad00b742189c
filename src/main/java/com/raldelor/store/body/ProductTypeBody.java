/*
 * Groups a category name and id with the ProductEditBody items in that category, plus a selection
 * flag for UI state. All fields are mutable through plain setters. getGoods returns the stored
 * list reference, so callers share that list and may receive null.
 */
package com.raldelor.store.body;

import java.util.List;

public class ProductTypeBody {

    /**
     * goodsClassifyName :  分类名称
     * classifyGoodsId : 类目ID  （值为 x 表示 该商品不属于任何品类）
     * goods : []
     */

    private String goodsClassifyName;
    private String classifyGoodsId;
    private List<ProductEditBody> goods;

    //是否选中
    private boolean isSelect;

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public String getGoodsClassifyName() {
        return goodsClassifyName;
    }

    public void setGoodsClassifyName(String goodsClassifyName) {
        this.goodsClassifyName = goodsClassifyName;
    }

    public String getClassifyGoodsId() {
        return classifyGoodsId;
    }

    public void setClassifyGoodsId(String classifyGoodsId) {
        this.classifyGoodsId = classifyGoodsId;
    }

    public List<ProductEditBody> getGoods() {
        return goods;
    }

    public void setGoods(List<ProductEditBody> goods) {
        this.goods = goods;
    }
}
