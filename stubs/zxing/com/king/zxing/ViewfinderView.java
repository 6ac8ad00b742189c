// Stand-in for ZXingLite (com.king.zxing), a camera decoder that can't be had here: the view that
// marks the scan frame over the preview.
package com.king.zxing;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Dims everything but the frame, a square of frameSize pixels centred horizontally at frameTop,
 * and draws the frame's border. Until CaptureHelper gives it a frame it draws nothing.
 */
public class ViewfinderView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int frameTop;
    private int frameSize;

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    void setFrame(int frameTop, int frameSize) {
        this.frameTop = frameTop;
        this.frameSize = frameSize;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (frameSize <= 0) {
            return;
        }
        int left = (getWidth() - frameSize) / 2;
        int right = left + frameSize;
        int bottom = frameTop + frameSize;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.parseColor("#60000000"));
        canvas.drawRect(0, 0, getWidth(), frameTop, paint);
        canvas.drawRect(0, frameTop, left, bottom, paint);
        canvas.drawRect(right, frameTop, getWidth(), bottom, paint);
        canvas.drawRect(0, bottom, getWidth(), getHeight(), paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2);
        paint.setColor(Color.WHITE);
        canvas.drawRect(left, frameTop, right, bottom, paint);
    }
}
