package com.raldelor.store.body;

import java.util.List;

/**
 * One order of the order lists. orderStatus is never null: "1" 待配送, "2" 已完成, "3" 已取消.
 * lat/lon are the store's coordinates, receiveLat/receiveLon the delivery point's.
 */
public class OrderBody {

    /**
     * orderMainId : 订单ID
     * orderStatus : 订单状态（1待配送 2已完成 3已取消）
     * consignee : 收货人
     * phone : 收货人电话
     * headPortraitUri : 用户头像链接
     * createTime : 下单时间
     * totalAmount : 订单金额
     * goodsNum : 商品件数
     * orderRemark : 订单备注
     * shippingAddress : 收货地址
     * receiveLat : 收货地址纬度
     * receiveLon : 收货地址经度
     * lat : 门店纬度
     * lon : 门店经度
     * isReceive : 是否已收款（Y/N）
     * listGoodsPic : [{"imgUri":"商品图片链接","imgThumbnailUri":"商品缩略图链接"}]
     */

    private String orderMainId;
    /**
     * Compare with the strings "1", "2" and "3", not with numbers.
     */
    private String orderStatus;
    private String consignee;
    private String phone;
    private String headPortraitUri;
    private String createTime;
    private String totalAmount;
    /**
     * goodsNum and totalAmount are kept as text, exactly as sent, and are shown without
     * conversion.
     */
    private String goodsNum;
    private String orderRemark;
    private String shippingAddress;
    /**
     * Coordinates are decimal strings and have to be parsed before they can be used as numbers.
     */
    private String receiveLat;
    private String receiveLon;
    private String lat;
    private String lon;
    /**
     * "Y" or "N" as text; compare with "Y".equals so a null value counts as not received.
     */
    private String isReceive;
    /**
     * Each entry holds an imgUri and imgThumbnailUri pair; the list feeds OrderChildAdapter's
     * thumbnail strip.
     */
    private List<OrderDetailCodeBody> listGoodsPic;

    public String getOrderMainId() {
        return orderMainId;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public String getConsignee() {
        return consignee;
    }

    public String getPhone() {
        return phone;
    }

    public String getHeadPortraitUri() {
        return headPortraitUri;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public String getGoodsNum() {
        return goodsNum;
    }

    public String getOrderRemark() {
        return orderRemark;
    }

    public String getShippingAddress() {
        return shippingAddress;
    }

    public String getReceiveLat() {
        return receiveLat;
    }

    public String getReceiveLon() {
        return receiveLon;
    }

    public String getLat() {
        return lat;
    }

    public String getLon() {
        return lon;
    }

    public String getIsReceive() {
        return isReceive;
    }

    public List<OrderDetailCodeBody> getListGoodsPic() {
        return listGoodsPic;
    }
}
