package com.raldelor.store.listener;

import com.android.app.dialog.Dialog;

/**
 * 配送时间设置监听; values are zero padded, e.g. "08".
 */
public interface OnDeliveryTimeListener {

    /**
     * Example: "08", "30", "20", "00" give a window from 08:30 to 20:00.
     */
    void onDeliveryTime(Dialog dialog, String startHour, String startMinute, String endHour, String endMinute);
}
