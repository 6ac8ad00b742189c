/*
 * Reads the display's width and height in px from the system resources, with no Context needed.
 */
package com.android.utils;

import android.content.res.Resources;

/**
 * Size of the screen in px.
 */
public final class Screen {

    private Screen() {
    }

    public static int width() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int height() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }
}
