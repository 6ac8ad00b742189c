package com.android.view;

import java.util.ArrayList;
import java.util.List;

/**
 * Swipe-menu row: SwipeMenu holds the items a SwipeMenuListView.SwipeMenuCreator adds.
 */
public class SwipeMenuView {

    /**
     * The menu items of one list row.
     */
    public static class SwipeMenu {
        private final List<SwipeMenuListView.SwipeMenuItem> menuItems = new ArrayList<>();

        /**
         * Items keep the order they were added in. The same item may be added more than once.
         */
        public void addMenuItem(SwipeMenuListView.SwipeMenuItem item) {
            menuItems.add(item);
        }
    }
}
