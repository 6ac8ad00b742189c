/*
 * Fills a horizontal scroll view with one text tab per page of a ViewPager and keeps the
 * highlighted tab in step with the pager. A click on a tab calls setCurrentItem, and the pager's
 * page-selected callback calls selectTab, which recolours the tabs, scrolls the chosen one toward
 * the middle and records currentPosition. onDraw then underlines the tab at currentPosition.
 * setViewPager reads the page count and titles when it is called, so the pager needs its adapter
 * first.
 */
package com.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * A row of tabs, one per page title of a ViewPager's adapter. A click on a tab shows its page,
 * and the current page's tab is marked with the accent colour and a line under it.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    /**
     * Text colour of the current tab and colour of its indicator line; the other tabs use
     * NORMAL_COLOR.
     */
    private static final int SELECTED_COLOR = Color.parseColor("#00CB89");
    private static final int NORMAL_COLOR = Color.parseColor("#333333");

    private final LinearLayout tabsContainer;
    private final Paint indicatorPaint;
    private final int indicatorHeight;
    private final int tabPadding;
    private ViewPager pager;
    /**
     * Index of the tab onDraw underlines; only selectTab sets it.
     */
    private int currentPosition;

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Filling the viewport stretches the tab row to the full width when the tabs are narrower,
        // so their weights spread them evenly; setWillNotDraw(false) lets onDraw run to paint the
        // indicator.
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        setWillNotDraw(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicatorHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
        tabPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        indicatorPaint.setColor(SELECTED_COLOR);
    }

    /**
     * Builds one tab per page from the pager's adapter, so the adapter must be set first.
     */
    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        // Keeps the tabs in step with swipes and with pages set in code.
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        tabsContainer.removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine();
            tab.setPadding(tabPadding, 0, tabPadding, 0);
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click only changes the page; the tab is highlighted by the
                    // onPageSelected callback that follows.
                    PagerSlidingTabStrip.this.pager.setCurrentItem(position);
                }
            });
            // Width WRAP_CONTENT with weight 1 shares leftover width equally among the tabs when
            // they all fit.
            tabsContainer.addView(tab, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 1f));
        }
        // Highlights the pager's current page at once, since no page-selected callback comes for a
        // page that is already shown.
        selectTab(pager.getCurrentItem());
    }

    private void selectTab(int position) {
        currentPosition = position;
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) tabsContainer.getChildAt(i);
            tab.setSelected(i == position);
            tab.setTextColor(i == position ? SELECTED_COLOR : NORMAL_COLOR);
        }
        View tab = tabsContainer.getChildAt(position);
        if (tab != null) {
            // Lines the tab's centre up with the strip's centre: a strip 400 wide and a tab at
            // left 500 with width 100 give 500 - 150 = 350; HorizontalScrollView clamps targets
            // outside its scroll range.
            smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
        }
        // Redraws so the indicator moves to the new tab.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // currentPosition may have no tab, as before any tabs exist, and then nothing is drawn.
        View tab = tabsContainer.getChildAt(currentPosition);
        if (tab == null) {
            return;
        }
        // The line spans the tab's left and right edges and the bottom indicatorHeight pixels; it
        // is drawn in scrolled content coordinates, so it moves with its tab as the strip scrolls.
        canvas.drawRect(tab.getLeft(), getHeight() - indicatorHeight, tab.getRight(), getHeight(), indicatorPaint);
    }
}
