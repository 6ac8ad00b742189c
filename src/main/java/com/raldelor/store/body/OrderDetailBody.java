package com.raldelor.store.body;

import java.util.List;

/**
 * The details of one order: the list fields of OrderBody plus the address parts, times, payment
 * and goods lines. payType "1" is cash, anything else a scan payment.
 */
public class OrderDetailBody extends OrderBody {

    /**
     * orderNo : 订单编号
     * province : 省
     * city : 市
     * area : 区
     * cancelRemark : 取消原因
     * cancelOrderTime : 取消时间
     * completeOrderTime : 完成时间
     * payType : 收款方式（1现金 2扫码）
     * goodsList : []
     */

    private String orderNo;
    /**
     * orderNo is a separate field from the inherited orderMainId.
     */
    private String province;
    private String city;
    private String area;
    private String cancelRemark;
    private String cancelOrderTime;
    private String completeOrderTime;
    /**
     * Compare with "1".equals(payType), so a null payType falls under scan payment.
     */
    private String payType;
    /**
     * These goods lines feed OrderGoodAdapter.
     */
    private List<OrderDetailGoodBody> goodsList;

    public String getOrderNo() {
        return orderNo;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getArea() {
        return area;
    }

    public String getCancelRemark() {
        return cancelRemark;
    }

    public String getCancelOrderTime() {
        return cancelOrderTime;
    }

    public String getCompleteOrderTime() {
        return completeOrderTime;
    }

    public String getPayType() {
        return payType;
    }

    public List<OrderDetailGoodBody> getGoodsList() {
        return goodsList;
    }
}
