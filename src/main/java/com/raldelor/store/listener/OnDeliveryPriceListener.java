package com.raldelor.store.listener;

import com.android.app.dialog.Dialog;

/**
 * 起送价格设置监听; the listener dismisses the dialog once the price is accepted.
 */
public interface OnDeliveryPriceListener {

    /**
     * A refused price leaves the dialog open for another try.
     */
    void onDeliveryPrice(Dialog dialog, String price);
}
