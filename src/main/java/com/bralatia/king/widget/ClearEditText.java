/*
 * Shows and hides the clear icon by swapping the right compound drawable in and out, so the icon
 * is drawn and padded by TextView like any compound drawable. init() picks the icon once and gives
 * it bounds; focus changes and text changes then decide whether it sits in the right slot. A
 * finger lifted over the right slot while the icon is there empties the text, which in turn hides
 * the icon.
 */
package com.bralatia.king.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * EditText with a clear icon at its right end. The icon shows while the field has focus and text;
 * a tap on it empties the field. A right compound drawable set in the layout is used as the icon,
 * otherwise a grey circle with a cross is drawn.
 */
public class ClearEditText extends EditText {

    /**
     * Kept even while hidden, so showing the icon again only puts this same drawable back into the
     * right slot.
     */
    private Drawable mClearDrawable;
    /**
     * Mirrors the latest focus state from onFocusChanged, so onTextChanged only shows the icon
     * while the field is focused.
     */
    private boolean hasFocus;

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // Compound drawables come as left, top, right, bottom, so index 2 is the right one from
        // the layout, or null.
        mClearDrawable = getCompoundDrawables()[2];
        if (mClearDrawable == null) {
            int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18,
                    getResources().getDisplayMetrics());
            mClearDrawable = new ClearIcon(size);
        }
        // setCompoundDrawables draws each drawable at the bounds it already has, so without these
        // bounds the icon would have no size.
        mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(), mClearDrawable.getIntrinsicHeight());
        setClearIconVisible(false);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
            // The span from width minus total right padding to width minus plain right padding is
            // the drawable plus its drawable padding; with width 300, padding 10 and total right
            // padding 64, a lift between x 236 and 290 clears the text.
            boolean touchable = event.getX() > (getWidth() - getTotalPaddingRight())
                    && event.getX() < (getWidth() - getPaddingRight());
            if (touchable) {
                setText("");
            }
        }
        // The event still goes to TextView, so cursor placement and focus handling keep working
        // after a clear.
        return super.onTouchEvent(event);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        this.hasFocus = focused;
        // Gaining focus with text shows the icon; losing focus always hides it.
        setClearIconVisible(focused && getText().length() > 0);
    }

    private void setClearIconVisible(boolean visible) {
        // Only the right slot changes; the other three drawables are put back as they were.
        Drawable right = visible ? mClearDrawable : null;
        Drawable[] drawables = getCompoundDrawables();
        setCompoundDrawables(drawables[0], drawables[1], right, drawables[3]);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // Runs from TextView's constructor too, before init() has made the icon.
        if (hasFocus && mClearDrawable != null) {
            // Clearing the text, by the icon or by typing, gives length 0 and so hides the icon.
            setClearIconVisible(text.length() > 0);
        }
    }

    /**
     * Grey filled circle with a white cross.
     */
    private static class ClearIcon extends Drawable {
        private final int size;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        ClearIcon(int size) {
            this.size = size;
        }

        @Override
        public void draw(Canvas canvas) {
            Rect b = getBounds();
            float cx = b.exactCenterX();
            float cy = b.exactCenterY();
            // The circle fills the shorter side; with an 18dp icon at density 2 the bounds are 36
            // px, so r is 18, the cross arms reach 7.2 px from the centre and the stroke is 4.5
            // px.
            float r = Math.min(b.width(), b.height()) / 2f;
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(0xFFBBBBBB);
            canvas.drawCircle(cx, cy, r, paint);
            paint.setColor(Color.WHITE);
            paint.setStrokeWidth(r / 4f);
            float d = r * 0.4f;
            canvas.drawLine(cx - d, cy - d, cx + d, cy + d, paint);
            canvas.drawLine(cx - d, cy + d, cx + d, cy - d, paint);
        }

        @Override
        public int getIntrinsicWidth() {
            return size;
        }

        @Override
        public int getIntrinsicHeight() {
            return size;
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(android.graphics.ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            // Reported as translucent because the corners outside the circle stay transparent.
            return android.graphics.PixelFormat.TRANSLUCENT;
        }
    }
}
