package com.bralatia.king.widget.progressbar;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * Round progress indicator. Until setProgress is called it spins: an arc turns around the centre
 * and takes the scheme colours in turn, one per turn. After setProgress(p) it is a still ring
 * filled p percent clockwise from the top in the first scheme colour, with "p%" in the middle.
 * A scheme colour of 0 (transparent) hides the arc.
 */
public class CircleProgressBar extends View {

    private static final long TURN_MS = 1333;
    private static final long FRAME_MS = 16;

    private int[] colors = new int[]{0xFF2196F3};
    private int progress = -1;
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private final long startTime = SystemClock.uptimeMillis();

    public CircleProgressBar(Context context) {
        this(context, null);
    }

    public CircleProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        float stroke = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3,
                getResources().getDisplayMetrics());
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(stroke);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(stroke);
        trackPaint.setColor(0x22000000);
        textPaint.setColor(0xFF555555);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11,
                getResources().getDisplayMetrics()));
    }

    /**
     * @param colorResIds colour resources used in turn by the spinning arc
     */
    public void setColorSchemeResources(int... colorResIds) {
        Resources res = getResources();
        int[] values = new int[colorResIds.length];
        for (int i = 0; i < colorResIds.length; i++) {
            values[i] = res.getColor(colorResIds[i]);
        }
        setColorSchemeColors(values);
    }

    public void setColorSchemeColors(int... colors) {
        if (colors != null && colors.length > 0) {
            this.colors = colors.clone();
        }
        invalidate();
    }

    /**
     * Stops the spinning and shows this share, from 0 to 100.
     */
    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40,
                getResources().getDisplayMetrics());
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        float size = Math.min(w, h) - arcPaint.getStrokeWidth() * 2;
        if (size <= 0) {
            return;
        }
        float cx = getPaddingLeft() + w / 2f;
        float cy = getPaddingTop() + h / 2f;
        oval.set(cx - size / 2f, cy - size / 2f, cx + size / 2f, cy + size / 2f);

        if (progress >= 0) {
            canvas.drawArc(oval, 0, 360, false, trackPaint);
            arcPaint.setColor(colors[0]);
            if (progress > 0) {
                canvas.drawArc(oval, -90, 360f * progress / 100f, false, arcPaint);
            }
            Paint.FontMetrics fm = textPaint.getFontMetrics();
            canvas.drawText(progress + "%", cx, cy - (fm.ascent + fm.descent) / 2f, textPaint);
            return;
        }

        long elapsed = SystemClock.uptimeMillis() - startTime;
        long turn = elapsed / TURN_MS;
        float fraction = (elapsed % TURN_MS) / (float) TURN_MS;
        arcPaint.setColor(colors[(int) (turn % colors.length)]);
        // The arc grows during the first half of a turn and shrinks during the second.
        float sweep = 20f + 250f * (fraction < 0.5f ? fraction * 2f : (1f - fraction) * 2f);
        canvas.drawArc(oval, fraction * 360f * 2f - 90f, sweep, false, arcPaint);
        if (getVisibility() == VISIBLE && getWindowVisibility() == VISIBLE) {
            postInvalidateDelayed(FRAME_MS);
        }
    }
}
