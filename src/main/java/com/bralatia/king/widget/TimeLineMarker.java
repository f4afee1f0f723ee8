/*
 * Draws a vertical line through the horizontal centre of the view, interrupted by a square marker
 * drawable. The constructor turns the styled attributes into pixel sizes and a paint colour, then
 * passes any marker to setMarkerDrawable. setMarkerDrawable registers this view as the drawable's
 * callback, and verifyDrawable accepts that drawable, so its redraw requests reach this view.
 * onMeasure asks for the marker side plus padding. onDraw shrinks the marker to the padded content
 * box, paints the line above and below it, then draws the marker.
 */
package com.bralatia.king.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.bralatia.king.R;

/**
 * One node of a vertical time line: a marker drawable centred in the view with a line running
 * from the top edge to the marker and from the marker to the bottom edge. The marker comes from
 * app:marker or setMarkerDrawable; app:markerSize, app:lineSize and app:lineColor set
 * the marker's side, the line's width and its colour.
 */
public class TimeLineMarker extends View {

    private Drawable mMarkerDrawable;
    private int mMarkerSize;
    private int mLineSize;
    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public TimeLineMarker(Context context) {
        this(context, null);
    }

    public TimeLineMarker(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TimeLineMarker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Defaults are 16dp and 1dp in pixels; the int cast truncates.
        int defaultMarker = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                getResources().getDisplayMetrics());
        int defaultLine = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1,
                getResources().getDisplayMetrics());
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TimeLineMarker);
        mMarkerSize = a.getDimensionPixelSize(R.styleable.TimeLineMarker_markerSize, defaultMarker);
        // The floor of 1 keeps the line visible where 1dp truncates to 0 pixels, as at a density
        // of 0.75.
        mLineSize = a.getDimensionPixelSize(R.styleable.TimeLineMarker_lineSize, Math.max(1, defaultLine));
        mLinePaint.setColor(a.getColor(R.styleable.TimeLineMarker_lineColor, 0xFFDDDDDD));
        Drawable marker = a.getDrawable(R.styleable.TimeLineMarker_marker);
        // The drawable is read before recycle, because the TypedArray must not be used after it.
        // Without app:marker only the line is drawn until setMarkerDrawable is called.
        a.recycle();
        if (marker != null) {
            setMarkerDrawable(marker);
        }
    }

    public void setMarkerDrawable(Drawable markerDrawable) {
        // Detaching the old drawable stops it from invalidating this view after it is replaced;
        // null clears the marker.
        if (mMarkerDrawable != null) {
            mMarkerDrawable.setCallback(null);
        }
        mMarkerDrawable = markerDrawable;
        if (markerDrawable != null) {
            markerDrawable.setCallback(this);
        }
        invalidate();
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        // Returning true for the current marker lets its invalidateSelf, as from an animated
        // drawable, redraw this view.
        return who == mMarkerDrawable || super.verifyDrawable(who);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // resolveSize uses this desired size for an unspecified spec, caps it under AT_MOST and
        // ignores it under EXACTLY.
        int w = getPaddingLeft() + getPaddingRight() + mMarkerSize;
        int h = getPaddingTop() + getPaddingBottom() + mMarkerSize;
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int contentW = getWidth() - getPaddingLeft() - getPaddingRight();
        int contentH = getHeight() - getPaddingTop() - getPaddingBottom();
        // The marker is never larger than the content box. If padding leaves no room, size drops
        // to zero or below and the marker is skipped while the line is still drawn. For example,
        // markerSize 48 in a 40-by-100 view without padding gives 40.
        int size = Math.min(mMarkerSize, Math.min(contentW, contentH));
        int cx = getPaddingLeft() + contentW / 2;
        int cy = getPaddingTop() + contentH / 2;
        int markerTop = cy - size / 2;
        int markerBottom = markerTop + size;
        float half = mLineSize / 2f;
        // The two segments run from y 0 to getHeight(), ignoring vertical padding. With height 100
        // and size 40: cy 50, markerTop 30 and markerBottom 70, so the line covers 0–30 and
        // 70–100.
        canvas.drawRect(cx - half, 0, cx + half, markerTop, mLinePaint);
        canvas.drawRect(cx - half, markerBottom, cx + half, getHeight(), mLinePaint);
        if (mMarkerDrawable != null && size > 0) {
            // Square bounds, size by size, centred on cx and cy.
            mMarkerDrawable.setBounds(cx - size / 2, markerTop, cx - size / 2 + size, markerBottom);
            mMarkerDrawable.draw(canvas);
        }
    }
}
