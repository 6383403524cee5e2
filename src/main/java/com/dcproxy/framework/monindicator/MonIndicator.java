/*
 * Draws a row of filled circles, one per entry of the color array, all centered on the view's
 * vertical middle. setColors swaps the array and calls invalidate, so the next onDraw repaints
 * with the new colors; the one Paint is recolored before each circle.
 */
package com.dcproxy.framework.monindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 加载指示器：一排圆点，颜色由setColors给出
 */
public class MonIndicator extends View {

    /**
     * Five gray entries by default, so five gray dots appear until setColors is called.
     */
    private int[] mColors = {Color.GRAY, Color.GRAY, Color.GRAY, Color.GRAY, Color.GRAY};
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MonIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColors(int[] colors) {
        mColors = colors;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Each dot gets an equal horizontal slot, e.g. width 200 with 5 colors gives step 40.
        float step = getWidth() / (float) mColors.length;
        // A quarter of the smaller of slot width and height, e.g. step 40 and height 100 give
        // radius 10.
        float radius = Math.min(step, getHeight()) / 4f;
        for (int i = 0; i < mColors.length; i++) {
            mPaint.setColor(mColors[i]);
            // The center sits mid-slot, e.g. i = 2 with step 40 puts it at x = 100.
            canvas.drawCircle(step * i + step / 2f, getHeight() / 2f, radius, mPaint);
        }
    }
}
