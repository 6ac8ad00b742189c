package com.android.utils;

import android.content.Context;

/**
 * The system status bar.
 */
public final class StatusBar {

    private StatusBar() {
    }

    /**
     * Height of the status bar in px, 0 when the system declares none.
     */
    public static int statusBarHeight(Context context) {
        // Looks up the platform dimen by name. getIdentifier gives 0 when none exists.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id == 0 ? 0 : context.getResources().getDimensionPixelSize(id);
    }
}
