package com.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * WebView declared in layouts; WebLoader loads HTML markup into it.
 */
public class CompatWebView extends WebView {

    /**
     * Only this two-argument constructor exists: the one layout inflation calls. The view cannot
     * be built from code with a context alone.
     */
    public CompatWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
