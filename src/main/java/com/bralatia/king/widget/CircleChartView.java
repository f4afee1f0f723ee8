package com.bralatia.king.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.bralatia.king.config.App;

/**
 * Ring chart of one share out of 100. The full ring is drawn in the theme colour and the share
 * given to setPercentage is drawn over it in grey, clockwise from the top. The callers pass the
 * part of a 100-point score that was lost, so the coloured part left over is the score.
 * setPercentage only stores the value; refreshChart redraws.
 */
public class CircleChartView extends View {

    private int percentage = 0;
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private final float strokeWidth;

    public CircleChartView(Context context) {
        this(context, null);
    }

    public CircleChartView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleChartView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        strokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6,
                getResources().getDisplayMetrics());
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(strokeWidth);
    }

    /**
     * @param percentage share from 0 to 100; values outside are clamped when drawn
     */
    public void setPercentage(int percentage) {
        this.percentage = percentage;
    }

    public void refreshChart() {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        float size = Math.min(w, h) - strokeWidth;
        if (size <= 0) {
            return;
        }
        float cx = getPaddingLeft() + w / 2f;
        float cy = getPaddingTop() + h / 2f;
        oval.set(cx - size / 2f, cy - size / 2f, cx + size / 2f, cy + size / 2f);

        ringPaint.setColor(App.themeColor != 0 ? App.themeColor : 0xFF45C01A);
        canvas.drawArc(oval, 0, 360, false, ringPaint);

        int share = Math.max(0, Math.min(100, percentage));
        if (share > 0) {
            ringPaint.setColor(0xFFDDDDDD);
            canvas.drawArc(oval, -90, 360f * share / 100f, false, ringPaint);
        }
    }
}
