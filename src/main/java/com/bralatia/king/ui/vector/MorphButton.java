/*
 * Draws one of two icons inside the padded area and cross-fades between them when the state
 * changes. The setters load each icon through load(), which mutates it, registers this view as its
 * callback and tints it. setState() and onDraw() share fadingOut and morphStart: setState()
 * records the outgoing icon and the start time, and onDraw() turns the elapsed uptime into a blend
 * fraction. onDraw() keeps posting redraws until the fade ends. The tint setters and
 * drawable-state changes reapply the colour filter to both icons.
 */
package com.bralatia.king.ui.vector;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.bralatia.king.ui.vector.compat.Tintable;

/**
 * Two-state icon button. The START state shows the start drawable; END and STOP show the end
 * drawable. Changing state with animate set cross-fades from the old icon to the new one. The
 * icons are tinted with the foreground tint list for the view's current state (SRC_IN unless
 * another mode is set).
 */
public class MorphButton extends View implements Tintable {

    public enum MorphState {
        START, END, STOP
    }

    /**
     * Fade length in milliseconds, measured against SystemClock.uptimeMillis() in onDraw.
     */
    private static final long MORPH_DURATION = 300;

    private Drawable startDrawable;
    private Drawable endDrawable;
    private MorphState state = MorphState.START;
    /**
     * Non-null only while a fade is running; onDraw clears it once the fraction reaches 1.
     */
    private Drawable fadingOut;
    private long morphStart;

    private ColorStateList tintList;
    private PorterDuff.Mode tintMode = PorterDuff.Mode.SRC_IN;

    public MorphButton(Context context) {
        this(context, null);
    }

    public MorphButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MorphButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setStartDrawable(int resId) {
        startDrawable = load(resId);
        invalidate();
    }

    public void setEndDrawable(int resId) {
        endDrawable = load(resId);
        invalidate();
    }

    private Drawable load(int resId) {
        Drawable d = ContextCompat.getDrawable(getContext(), resId);
        if (d != null) {
            // mutate() gives this icon its own state, so its colour filter and alpha changes do
            // not leak to other users of the same resource.
            d = d.mutate();
            d.setCallback(this);
            applyTint(d);
        }
        return d;
    }

    public void setState(MorphState state) {
        setState(state, false);
    }

    public void setState(MorphState state, boolean animate) {
        // A repeat of the current state is ignored, so a running fade is not restarted.
        if (state == null || state == this.state) {
            return;
        }
        Drawable old = drawableFor(this.state);
        this.state = state;
        // A fade needs a different drawable on each side; END to STOP maps both to endDrawable, so
        // it switches with no fade.
        if (animate && old != null && old != drawableFor(state)) {
            fadingOut = old;
            morphStart = SystemClock.uptimeMillis();
        } else {
            fadingOut = null;
        }
        invalidate();
    }

    private Drawable drawableFor(MorphState s) {
        return s == MorphState.START ? startDrawable : endDrawable;
    }

    @Override
    public void setForegroundTintList(ColorStateList tint) {
        this.tintList = tint;
        applyTint(startDrawable);
        applyTint(endDrawable);
        invalidate();
    }

    @Override
    public void setTintList(ColorStateList tint) {
        setForegroundTintList(tint);
    }

    @Override
    public void setTintMode(PorterDuff.Mode tintMode) {
        // Null falls back to SRC_IN.
        this.tintMode = tintMode == null ? PorterDuff.Mode.SRC_IN : tintMode;
        applyTint(startDrawable);
        applyTint(endDrawable);
        invalidate();
    }

    private void applyTint(Drawable d) {
        if (d == null) {
            return;
        }
        if (tintList == null) {
            d.clearColorFilter();
        } else {
            // The colour is taken for the view's current drawable state, such as pressed or
            // focused, so drawableStateChanged must call this again when that state changes.
            int color = tintList.getColorForState(getDrawableState(), tintList.getDefaultColor());
            d.setColorFilter(new PorterDuffColorFilter(color, tintMode));
        }
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        applyTint(startDrawable);
        applyTint(endDrawable);
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        // Lets invalidate requests from the two icons' callbacks reach this view.
        return who == startDrawable || who == endDrawable || super.verifyDrawable(who);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Drawable current = drawableFor(state);
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int right = getWidth() - getPaddingRight();
        int bottom = getHeight() - getPaddingBottom();
        // Padding leaves no room to draw.
        if (right <= left || bottom <= top) {
            return;
        }
        float fraction = 1f;
        if (fadingOut != null) {
            // Example: 150 ms into the 300 ms fade gives fraction 0.5, so both icons are drawn at
            // alpha (int)(255 * 0.5) = 127.
            fraction = Math.min(1f, (SystemClock.uptimeMillis() - morphStart) / (float) MORPH_DURATION);
            if (fraction >= 1f) {
                fadingOut = null;
            }
        }
        if (fadingOut != null) {
            fadingOut.setBounds(left, top, right, bottom);
            fadingOut.setAlpha((int) (255 * (1f - fraction)));
            fadingOut.draw(canvas);
            // Alpha is reset to 255 because the same drawable objects are drawn again on later
            // frames and after the fade.
            fadingOut.setAlpha(255);
        }
        if (current != null) {
            current.setBounds(left, top, right, bottom);
            current.setAlpha((int) (255 * fraction));
            current.draw(canvas);
            current.setAlpha(255);
        }
        if (fadingOut != null) {
            // Redraws about every 16 ms until a frame finds the fade complete.
            postInvalidateDelayed(16);
        }
    }
}
