/*
 * Holds the full details of one product and makes them Parcelable so they can be passed between
 * Android components. Status is the only field with a setter. writeToParcel and the Parcel
 * constructor move all seventeen string fields in one fixed order, and CREATOR calls that
 * constructor. Two getters derive their values: getRetailPrice routes through
 * DefaultUtils.showPrice, and getGoodsClassifyName chooses between two name fields.
 */
package com.raldelor.store.body;

import android.os.Parcel;
import android.os.Parcelable;

import com.raldelor.store.utils.DefaultUtils;

public class ProductDetailsBody implements Parcelable {

    /**
     * brand : 品牌
     * classifyGoodsId : 存x表示该商品不属于任何品类
     * goodsCode : 货品编码
     * goodsId : 货品ID
     * goodsName : 货品名称
     * manufacturer : 厂商
     * placeOfOrigin : 产地
     * retailPrice : 零售价
     * specification : 规格
     * status : 状态（N：下架；Y：上架 ）
     */

    private String brand;
    private String classifyGoodsId;
    private String createByType;
    private String goodsCode;
    private String goodsId;
    private String goodsName;
    private String manufacturer;
    private String placeOfOrigin;
    private String retailPrice;
    private String specification;
    private String status;

    private String goodsClassifyName;
    private String goodsPicUri;

    //是否从网上首次加购
    private String firstFromOfficial;

    private String goodsPicThumbnailUri;

    /**
     * This is the second source for the category name. getGoodsClassifyName consults it only when
     * goodsClassifyName is null or empty.
     */
    private String classifyGoodsName;
    private String aliGoodsClassify;

    public String getGoodsPicThumbnailUri() {
        return goodsPicThumbnailUri;
    }

    public String getFirstFromOfficial() {
        return firstFromOfficial;
    }

    public String getAliGoodsClassify() {
        return aliGoodsClassify;
    }

    public String getBrand() {
        return brand;
    }

    public String getClassifyGoodsId() {
        return classifyGoodsId;
    }

    public String getCreateByType() {
        return createByType;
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

    public String getManufacturer() {
        return manufacturer;
    }

    public String getPlaceOfOrigin() {
        return placeOfOrigin;
    }

    /**
     * Applies DefaultUtils.showPrice on every read. The raw retailPrice string is what gets
     * parcelled, so the display form is recomputed after each unparcel.
     */
    public String getRetailPrice() {
        return DefaultUtils.showPrice(retailPrice);
    }

    public String getSpecification() {
        return specification;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Prefers goodsClassifyName, falls back to classifyGoodsName, and returns an empty string when
     * both are null or empty, so it never returns null. Example: goodsClassifyName "" with
     * classifyGoodsName "Drinks" gives "Drinks".
     */
    public String getGoodsClassifyName() {
        if (goodsClassifyName != null && !goodsClassifyName.isEmpty()) {
            return goodsClassifyName;
        }
        if (classifyGoodsName != null && !classifyGoodsName.isEmpty()) {
            return classifyGoodsName;
        }
        return "";
    }

    public String getGoodsPicUri() {
        return goodsPicUri;
    }

    /**
     * Leaves all seventeen fields null. Until they are filled, the plain getters return null and
     * getGoodsClassifyName returns an empty string.
     */
    public ProductDetailsBody() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write sequence defines the parcel layout, and the protected constructor reads in
        // exactly the same sequence. Adding, removing or reordering a field must change both
        // places together, or values shift into the wrong fields.
        dest.writeString(this.brand);
        dest.writeString(this.classifyGoodsId);
        dest.writeString(this.createByType);
        dest.writeString(this.goodsCode);
        dest.writeString(this.goodsId);
        dest.writeString(this.goodsName);
        dest.writeString(this.manufacturer);
        dest.writeString(this.placeOfOrigin);
        dest.writeString(this.retailPrice);
        dest.writeString(this.specification);
        dest.writeString(this.status);
        dest.writeString(this.goodsClassifyName);
        dest.writeString(this.goodsPicUri);
        dest.writeString(this.firstFromOfficial);
        dest.writeString(this.goodsPicThumbnailUri);
        dest.writeString(this.classifyGoodsName);
        dest.writeString(this.aliGoodsClassify);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads the strings back in the order writeToParcel wrote them. Position alone decides which
     * field each value fills.
     */
    protected ProductDetailsBody(Parcel in) {
        this.brand = in.readString();
        this.classifyGoodsId = in.readString();
        this.createByType = in.readString();
        this.goodsCode = in.readString();
        this.goodsId = in.readString();
        this.goodsName = in.readString();
        this.manufacturer = in.readString();
        this.placeOfOrigin = in.readString();
        this.retailPrice = in.readString();
        this.specification = in.readString();
        this.status = in.readString();
        this.goodsClassifyName = in.readString();
        this.goodsPicUri = in.readString();
        this.firstFromOfficial = in.readString();
        this.goodsPicThumbnailUri = in.readString();
        this.classifyGoodsName = in.readString();
        this.aliGoodsClassify = in.readString();
    }

    /**
     * The Parcelable contract requires this field. createFromParcel delegates to the protected
     * constructor, and newArray allocates a typed array of null slots.
     */
    public static final Parcelable.Creator<ProductDetailsBody> CREATOR = new Parcelable.Creator<ProductDetailsBody>() {
        @Override
        public ProductDetailsBody createFromParcel(Parcel source) {
            return new ProductDetailsBody(source);
        }

        @Override
        public ProductDetailsBody[] newArray(int size) {
            return new ProductDetailsBody[size];
        }
    };
}
