/*
 * Draws a looping list of strings with the selected one centred between two divider lines, and
 * lets vertical drags change the selection. selectedItem and dragOffset together set where rows
 * appear: onDraw shifts every row by dragOffset, and onTouchEvent moves selectedItem one step each
 * time the offset passes half a row, keeping the remainder in dragOffset. Indexes go through wrap,
 * so the list has no ends. Lifting the finger drops the remainder, and the selected row snaps back
 * to the centre.
 */
package com.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Wheel picker: the selected item is drawn in the middle with its neighbours above and below, and
 * a vertical drag turns the wheel one item per item height. The items wrap around at both ends.
 */
public class LoopView extends View {

    /**
     * Rows the measured height holds; onDraw paints one more row on each side so rows sliding in
     * at the edges are drawn too.
     */
    private static final int VISIBLE_ITEMS = 5;

    private List<String> items = new ArrayList<>();
    private int selectedItem;
    /**
     * Vertical shift of all rows in pixels, kept within half a row of zero during a drag and reset
     * to 0 on release or when the selection or items are set.
     */
    private float dragOffset;
    private float lastY;
    private final float itemHeight;
    private final Paint selectedPaint;
    private final Paint otherPaint;
    private final Paint linePaint;

    public LoopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 16sp in pixels for this display; the row height and all paints scale from it, so a row
        // is 2.2 times the unselected text size.
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics());
        itemHeight = textSize * 2.2f;
        selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        selectedPaint.setColor(Color.parseColor("#333333"));
        selectedPaint.setTextSize(textSize * 1.1f);
        selectedPaint.setTextAlign(Paint.Align.CENTER);
        otherPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        otherPaint.setColor(Color.parseColor("#AAAAAA"));
        otherPaint.setTextSize(textSize);
        otherPaint.setTextAlign(Paint.Align.CENTER);
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setColor(Color.parseColor("#E5E5E5"));
        linePaint.setStrokeWidth(Math.max(1, textSize / 16));
    }

    /**
     * Keeps the given list itself; a selection past the new end falls back to 0, and requestLayout
     * is needed because onMeasure sizes the width from the widest item.
     */
    public void setItems(List<String> items) {
        this.items = items;
        if (selectedItem >= this.items.size()) {
            selectedItem = 0;
        }
        dragOffset = 0;
        requestLayout();
        invalidate();
    }

    /**
     * Selects the item at position before the wheel is shown; an index outside the items is ignored.
     */
    public void setInitPosition(int position) {
        setCurrentPosition(position);
    }

    /**
     * Selects the item at position; an index outside the items is ignored.
     */
    public void setCurrentPosition(int position) {
        // With no items every position is out of range and ignored.
        if (position < 0 || position >= items.size()) {
            return;
        }
        selectedItem = position;
        dragOffset = 0;
        invalidate();
    }

    /**
     * Index of the selected item.
     */
    public int getSelectedItem() {
        return selectedItem;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width fits the widest item in the larger selected paint, so no item is clipped when it
        // sits in the centre; height holds VISIBLE_ITEMS rows.
        float textWidth = 0;
        for (String item : items) {
            textWidth = Math.max(textWidth, selectedPaint.measureText(item));
        }
        int width = (int) textWidth + getPaddingLeft() + getPaddingRight();
        int height = (int) (itemHeight * VISIBLE_ITEMS) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(Math.max(width, getSuggestedMinimumWidth()), widthMeasureSpec),
                resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerX = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        // The dividers bound the selected row's band, half a row above and below the centre, and
        // are drawn even with no items.
        canvas.drawLine(0, centerY - itemHeight / 2, getWidth(), centerY - itemHeight / 2, linePaint);
        canvas.drawLine(0, centerY + itemHeight / 2, getWidth(), centerY + itemHeight / 2, linePaint);
        if (items.isEmpty()) {
            return;
        }
        // half is 3, so seven rows from i = -3 to 3 are drawn; with two items and selectedItem 0,
        // wrap gives indexes 1, 0, 1, 0, 1, 0, 1 from the top.
        int half = VISIBLE_ITEMS / 2 + 1;
        for (int i = -half; i <= half; i++) {
            String text = items.get(wrap(selectedItem + i));
            float rowCenter = centerY + i * itemHeight + dragOffset;
            // Only the row at i == 0 uses the larger dark paint, even while dragged away from the
            // centre.
            Paint paint = i == 0 ? selectedPaint : otherPaint;
            // ascent is negative, so subtracting the mean of descent and ascent puts the text's
            // vertical middle on rowCenter.
            float baseline = rowCenter - (paint.descent() + paint.ascent()) / 2;
            canvas.drawText(text, centerX, baseline, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no items the touch goes to the default handling, which also keeps wrap from
        // dividing by zero.
        if (items.isEmpty()) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                // Stops a scrolling parent from taking over the drag once it starts here.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                // Dragging down brings the earlier items into the middle.
                dragOffset += event.getY() - lastY;
                lastY = event.getY();
                // With itemHeight 40, an offset of 90 passes half a row twice: the selection moves
                // up two items and 10 remains.
                while (dragOffset > itemHeight / 2) {
                    selectedItem = wrap(selectedItem - 1);
                    dragOffset -= itemHeight;
                }
                while (dragOffset < -itemHeight / 2) {
                    selectedItem = wrap(selectedItem + 1);
                    dragOffset += itemHeight;
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Dropping the remainder snaps the current selection to the centre; there is no
                // fling or animation.
                dragOffset = 0;
                getParent().requestDisallowInterceptTouchEvent(false);
                invalidate();
                return true;
            default:
                // Other actions are consumed too, so the gesture stays with this view.
                return true;
        }
    }

    /**
     * Maps any int into 0 to size - 1; Java's % keeps the sign, hence adding size before the
     * second %. With size 5, -1 gives 4 and 7 gives 2.
     */
    private int wrap(int position) {
        int size = items.size();
        return ((position % size) + size) % size;
    }
}
