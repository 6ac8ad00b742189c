package com.android.view;

import android.content.Context;

/**
 * Swipe-menu list: the types a SwipeMenuCreator works with.
 */
public class SwipeMenuListView {

    /**
     * Adds the menu items of a row.
     */
    public interface SwipeMenuCreator {
        /**
         * The creator adds each button of the row's menu through SwipeMenu.addMenuItem.
         */
        void create(SwipeMenuView.SwipeMenu menu);
    }

    /**
     * One menu button: background drawable, width in pixels, title, title size in sp and title
     * colour.
     */
    public static class SwipeMenuItem {
        private final Context context;
        private int background;
        private int width;
        private String title;
        private int titleSize;
        private int titleColor;

        /**
         * Each value stays as set. A value never set stays 0, and title stays null.
         */
        public SwipeMenuItem(Context context) {
            this.context = context;
        }

        public void setBackground(int background) {
            this.background = background;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        /**
         * This is a size in sp, not in pixels.
         */
        public void setTitleSize(int titleSize) {
            this.titleSize = titleSize;
        }

        public void setTitleColor(int titleColor) {
            this.titleColor = titleColor;
        }
    }
}
