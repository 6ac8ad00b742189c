/*
 * Bundles a payment amount, a received flag and a list of QRCodeBody images. All accessors store
 * and return values unchanged, so any formatting of price or isReceive must already be present in
 * the data.
 */
package com.raldelor.store.body;

import java.util.List;

public class PaymentCodeBody {

    /**
     * price : 金额（保留两位小数）
     * isReceive : 已收款：Y 未收款：N
     * list : []
     */

    private String price;
    private String isReceive;
    private List<QRCodeBody> list;

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public List<QRCodeBody> getList() {
        return list;
    }

    public void setList(List<QRCodeBody> list) {
        this.list = list;
    }

    public String getIsReceive() {
        return isReceive;
    }

    public void setIsReceive(String isReceive) {
        this.isReceive = isReceive;
    }
}
