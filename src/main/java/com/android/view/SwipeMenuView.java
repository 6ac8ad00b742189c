package com.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Row of swipe menu buttons; SwipeMenu holds the items a SwipeMenuListView.SwipeMenuCreator adds.
 */
public class SwipeMenuView extends LinearLayout {

    public SwipeMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The menu items of one list row.
     */
    public static class SwipeMenu {
        private final List<SwipeMenuListView.SwipeMenuItem> menuItems = new ArrayList<>();

        public void addMenuItem(SwipeMenuListView.SwipeMenuItem item) {
            menuItems.add(item);
        }
    }
}
