package com.raldelor.store.listener;

import com.android.app.dialog.Dialog;

/**
 * 门店公告设置监听; the listener dismisses the dialog once the text is accepted.
 */
public interface OnDeliveryMessageListener {

    /**
     * A refused message leaves the dialog open for another try.
     */
    void onDeliveryMessage(Dialog dialog, String message);
}
