/*
 * Draws a ring inside the largest square that fits within the padding, inset by the stroke width
 * so the stroke is not clipped. The setters keep max and progress at zero or above and redraw at
 * once. With max at 0 or no progress only the light track is drawn; otherwise the arc covers
 * progress / max of the circle, capped at a full turn, in the theme colour or a green fallback
 * when the theme colour is 0. For example progress 30 of max 120 gives a share of 0.25 and a 90
 * degree arc from 12 to 3 o'clock.
 */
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
 * Download ring: a light full circle with an arc in the theme colour for progress / max,
 * clockwise from the top. It draws inside a square centred in the view.
 */
public class DownloadProgressBar extends View {

    private int max = 100;
    private int progress = 0;
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    public DownloadProgressBar(Context context) {
        this(context, null);
    }

    public DownloadProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DownloadProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        float stroke = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2,
                getResources().getDisplayMetrics());
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(stroke);
        trackPaint.setColor(0xFFDDDDDD);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(stroke);
    }

    public void setMax(int max) {
        this.max = Math.max(0, max);
        invalidate();
    }

    public void setProgress(int progress) {
        this.progress = Math.max(0, progress);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        // Subtracting the stroke width keeps the half of the stroke that lies outside the oval
        // inside the view.
        float size = Math.min(w, h) - trackPaint.getStrokeWidth();
        if (size <= 0) {
            return;
        }
        float cx = getPaddingLeft() + w / 2f;
        float cy = getPaddingTop() + h / 2f;
        oval.set(cx - size / 2f, cy - size / 2f, cx + size / 2f, cy + size / 2f);
        canvas.drawArc(oval, 0, 360, false, trackPaint);
        if (max > 0 && progress > 0) {
            // Progress above max is capped at a full circle.
            float share = Math.min(1f, progress / (float) max);
            progressPaint.setColor(App.themeColor != 0 ? App.themeColor : 0xFF45C01A);
            canvas.drawArc(oval, -90, 360f * share, false, progressPaint);
        }
    }
}
