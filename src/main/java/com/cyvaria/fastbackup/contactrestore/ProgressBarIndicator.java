/*
 * Draws a ring whose stroke width and inset are each a tenth of the view's smaller side. The
 * foreground arc starts at the top and runs clockwise for value times 360 degrees. Each setter
 * repaints the view.
 */
package com.cyvaria.fastbackup.contactrestore;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A circular progress ring: the background colour draws the whole ring, the foreground colour the
 * arc of the value (0 to 1).
 */
public class ProgressBarIndicator extends View {
    public final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint foregroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final RectF bounds = new RectF();
    public float value;

    public ProgressBarIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        backgroundPaint.setStyle(Paint.Style.STROKE);
        foregroundPaint.setStyle(Paint.Style.STROKE);
        backgroundPaint.setColor(Color.LTGRAY);
        foregroundPaint.setColor(Color.BLUE);
    }

    public void setForegroundColor(int color) {
        foregroundPaint.setColor(color);
        invalidate();
    }

    @Override
    public void setBackgroundColor(int color) {
        backgroundPaint.setColor(color);
        invalidate();
    }

    public void setValue(float value) {
        this.value = value;
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        // For example, a 200 by 100 view gives a stroke of 10 and bounds from (10,10) to (190,90),
        // so a non-square view draws an oval. A value of 0.25 sweeps from 12 o'clock to 3 o'clock.
        float stroke = Math.min(getWidth(), getHeight()) / 10f;
        backgroundPaint.setStrokeWidth(stroke);
        foregroundPaint.setStrokeWidth(stroke);
        bounds.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        canvas.drawArc(bounds, 0, 360, false, backgroundPaint);
        canvas.drawArc(bounds, -90, 360 * value, false, foregroundPaint);
    }
}
