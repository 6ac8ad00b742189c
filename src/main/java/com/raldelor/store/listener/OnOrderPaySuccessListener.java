package com.raldelor.store.listener;

/**
 * 订单收款成功监听
 */
public interface OnOrderPaySuccessListener {

    /**
     * @param payType 收款方式：1现金 2扫码
     */
    void onPaySuccess(String payType);
}
