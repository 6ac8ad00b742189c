/*
 * View subclass that adds no behavior and only forwards the three standard constructors to View.
 */
package com.raldelor.store.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class ClassifyBigView extends View {
    public ClassifyBigView(Context context) {
        super(context);
    }

    public ClassifyBigView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ClassifyBigView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
