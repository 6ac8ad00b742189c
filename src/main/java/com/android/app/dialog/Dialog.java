/*
 * Builds a general dialog around one inflated layout. The Builder holds theme, layout, gravity,
 * size, animation and cancel settings with defaults. build() hands them to the private
 * constructor, which inflates the layout, applies the settings to the window and returns the
 * dialog without showing it. Callers reach the layout's views through contentView and call show()
 * themselves.
 */
package com.android.app.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * A dialog showing one layout, set up through its Builder; build() does not show it. contentView
 * is the inflated layout.
 */
public class Dialog extends android.app.Dialog {

    /** Window animation that zooms in and out. */
    public static final int ANIM_ZOOM = android.R.style.Animation_Dialog;
    /** Window animation that slides in from the bottom. */
    public static final int ANIM_BOTTOM = android.R.style.Animation_InputMethod;
    /** Theme with a transparent background and no title. */
    public static final int THEME_TRANSLUCENT = android.R.style.Theme_Translucent_NoTitleBar;

    /**
     * Set once in the constructor; call findViewById on it to reach the layout's views.
     */
    public View contentView;

    private Dialog(Builder builder) {
        super(builder.context, builder.themeResId);
        // Inflated without a parent, so the root's layout_width and layout_height are ignored, and
        // the window size comes from the builder's width and height.
        contentView = LayoutInflater.from(builder.context).inflate(builder.layoutResId, null);
        setContentView(contentView);
        setCanceledOnTouchOutside(builder.canceledOnTouchOutside);
        // Runs after setCanceledOnTouchOutside, which on its own turns cancelable on; this order
        // lets cancelable(false) also block outside touches.
        setCancelable(builder.cancelable);
        Window window = getWindow();
        window.setGravity(builder.gravity);
        window.setWindowAnimations(builder.animResId);
        window.setDimAmount(0.5f);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = builder.width;
        params.height = builder.height;
        window.setAttributes(params);
    }

    public static class Builder {
        private final Context context;
        /**
         * By default the dialog is centred, sized to its content, translucent, zooms in and closes
         * on back or an outside touch; layoutResId has no default and must be set before build().
         */
        private int gravity = Gravity.CENTER;
        private int width = WindowManager.LayoutParams.WRAP_CONTENT;
        private int height = WindowManager.LayoutParams.WRAP_CONTENT;
        private int themeResId = THEME_TRANSLUCENT;
        private int layoutResId;
        private boolean canceledOnTouchOutside = true;
        private boolean cancelable = true;
        private int animResId = ANIM_ZOOM;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder gravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        /**
         * Width in px, or WRAP_CONTENT (-2) / MATCH_PARENT (-1).
         */
        public Builder width(int width) {
            this.width = width;
            return this;
        }

        /**
         * Height in px, or WRAP_CONTENT (-2) / MATCH_PARENT (-1).
         */
        public Builder height(int height) {
            this.height = height;
            return this;
        }

        public Builder themeResId(int themeResId) {
            this.themeResId = themeResId;
            return this;
        }

        public Builder layoutResId(int layoutResId) {
            this.layoutResId = layoutResId;
            return this;
        }

        public Builder canceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        public Builder cancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder animResId(int animResId) {
            this.animResId = animResId;
            return this;
        }

        /**
         * Every call makes a new dialog with its own freshly inflated layout.
         */
        public Dialog build() {
            return new Dialog(this);
        }
    }
}
