package com.android.app.mode;

/**
 * How a page shows that a request is under way.
 */
public enum LoadingMode {
    /**
     * The only mode; the show methods take it without reading it.
     */
    DIALOG
}
