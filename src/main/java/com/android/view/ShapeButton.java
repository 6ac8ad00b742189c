package com.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Text button declared in layouts; its look comes from the layout's background and text attributes.
 */
public class ShapeButton extends TextView {

    public ShapeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Clickable, so it gets a pressed state and click events even without an onClick attribute
        // in the layout.
        setClickable(true);
    }
}
