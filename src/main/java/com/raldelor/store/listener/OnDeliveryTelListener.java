package com.raldelor.store.listener;

import com.android.app.dialog.Dialog;

/**
 * 联系电话设置监听; the listener dismisses the dialog once the number is accepted.
 */
public interface OnDeliveryTelListener {

    /**
     * A refused number leaves the dialog open for another try.
     */
    void onDeliveryTel(Dialog dialog, String tel);
}
