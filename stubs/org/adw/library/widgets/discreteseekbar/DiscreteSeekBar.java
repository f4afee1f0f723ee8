// Replacement for the discrete seek bar library's DiscreteSeekBar (org.adw.library.widgets.discreteseekbar), not served by Maven Central.
package org.adw.library.widgets.discreteseekbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A seek bar over whole values from 0 to 100: a track, its filled part and a thumb that the user
 * drags or taps to. Above the thumb it shows the value as the NumericTransformer turns it, and the
 * transformer is asked each time the value changes.
 */
public class DiscreteSeekBar extends View {

    /** Turns the bar's value into the number shown above the thumb. */
    public abstract static class NumericTransformer {
        public abstract int transform(int value);
    }

    private int mMin = 0;
    private int mMax = 100;
    private int mValue = 0;
    private int mShownValue = 0;
    private NumericTransformer mTransformer;

    private final Paint mTrackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mDensity;

    public DiscreteSeekBar(Context context) {
        this(context, null);
    }

    public DiscreteSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DiscreteSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mDensity = context.getResources().getDisplayMetrics().density;
        int accent = 0xFF009688;
        // Only the theme's colorAccent is read here; the library's own layout attributes for
        // range, value and colours are ignored, and the stub has no setters for min or max, so the
        // range stays 0 to 100.
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.colorAccent});
        accent = a.getColor(0, accent);
        a.recycle();
        mTrackPaint.setColor(Color.LTGRAY);
        mTrackPaint.setStrokeWidth(2 * mDensity);
        mProgressPaint.setColor(accent);
        mProgressPaint.setStrokeWidth(4 * mDensity);
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextSize(12 * mDensity);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        setFocusable(true);
        setClickable(true);
    }

    public void setProgress(int progress) {
        int value = Math.max(mMin, Math.min(mMax, progress));
        if (value != mValue) {
            mValue = value;
            updateShownValue();
        }
    }

    public void setNumericTransformer(NumericTransformer transformer) {
        mTransformer = transformer;
        // The bubble shows the raw value until the value next changes, whereas the library applies
        // a newly set transformer to the shown value at once.
        mShownValue = mValue;
        invalidate();
    }

    private void updateShownValue() {
        mShownValue = mTransformer != null ? mTransformer.transform(mValue) : mValue;
        invalidate();
    }

    private float trackLeft() {
        return getPaddingLeft() + 16 * mDensity;
    }

    private float trackRight() {
        return getWidth() - getPaddingRight() - 16 * mDensity;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (56 * mDensity) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = trackLeft();
        float right = trackRight();
        float y = getHeight() - getPaddingBottom() - 14 * mDensity;
        float x = left + (right - left) * (mValue - mMin) / (float) (mMax - mMin);
        canvas.drawLine(left, y, right, y, mTrackPaint);
        canvas.drawLine(left, y, x, y, mProgressPaint);
        canvas.drawCircle(x, y, 7 * mDensity, mProgressPaint);
        // The value bubble above the thumb.
        float bubbleY = y - 26 * mDensity;
        canvas.drawCircle(x, bubbleY, 13 * mDensity, mProgressPaint);
        canvas.drawText(String.valueOf(mShownValue), x, bubbleY - (mTextPaint.ascent() + mTextPaint.descent()) / 2, mTextPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(event.getActionMasked() != MotionEvent.ACTION_UP);
                }
                float left = trackLeft();
                float right = trackRight();
                if (right > left) {
                    float fraction = (event.getX() - left) / (right - left);
                    setProgress(mMin + Math.round(fraction * (mMax - mMin)));
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
