package com.raldelor.store.body;

/**
 * One product of a category in the goods editor (an item of ProductTypeBody.goods). isSelect and
 * typePosition, the index of its category in the list, are local state and never sent.
 */
public class ProductEditBody {

    /**
     * goodsId : 货品ID
     * goodsName : 货品名称
     * goodsPicThumbnailUri : 货品缩略图链接
     * specification : 规格
     * retailPrice : 零售价
     * status : 状态（N：下架；Y：上架 ）
     */

    private String goodsId;
    private String goodsName;
    private String goodsPicThumbnailUri;
    private String specification;
    /**
     * A plain number string, since price edits do arithmetic on it.
     */
    private String retailPrice;
    private String status;

    /**
     * This starts false and changes only through setSelect, from the editor's rows.
     */
    private boolean isSelect;
    /**
     * This is set by the page when it builds the category lists; price events carry it back so the
     * price lands in the right category.
     */
    private int typePosition;

    public String getGoodsId() {
        return goodsId;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public String getGoodsPicThumbnailUri() {
        return goodsPicThumbnailUri;
    }

    public String getSpecification() {
        return specification;
    }

    public String getRetailPrice() {
        return retailPrice;
    }

    public void setRetailPrice(String retailPrice) {
        this.retailPrice = retailPrice;
    }

    public String getStatus() {
        return status;
    }

    /**
     * This lets the page flip the status between "Y" and "N" after an off-shelf or back-on-shelf
     * action; the arrow icon follows it on the next bind.
     */
    public void setStatus(String status) {
        this.status = status;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public int getTypePosition() {
        return typePosition;
    }

    public void setTypePosition(int typePosition) {
        this.typePosition = typePosition;
    }
}
