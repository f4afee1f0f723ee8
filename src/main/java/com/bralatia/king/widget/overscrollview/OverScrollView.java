/*
 * Watches every touch in dispatchTouchEvent before the ScrollView handles it. When a drag goes
 * past an end, it moves the single child by calling layout on it directly and keeps the child's
 * resting bounds in normal. While tracking is set, isAtEnd keeps returning true, so each move
 * shifts the child further out or back. On up or cancel the child is laid back at normal, and a
 * TranslateAnimation starting from the old offset slides it home. The ScrollView still receives
 * every event afterwards.
 */
package com.bralatia.king.widget.overscrollview;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ScrollView;

/**
 * ScrollView that can be pulled past its top and bottom ends. While the content is at an end, a
 * further drag moves it by half the finger's travel; on release it slides back.
 */
public class OverScrollView extends ScrollView {

    /**
     * A 9px finger move gives 4.5, truncated to a deltaY of 4.
     */
    private static final float DAMPING = 0.5f;
    private static final int BACK_DURATION = 250;

    private View inner;
    private float lastY;
    private boolean tracking;
    private final Rect normal = new Rect();

    public OverScrollView(Context context) {
        super(context);
    }

    public OverScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OverScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() > 0) {
            // Picked up here for inflated layouts; children added in code are picked up at the
            // first touch.
            inner = getChildAt(0);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (inner == null && getChildCount() > 0) {
            inner = getChildAt(0);
        }
        if (inner != null) {
            handleOverScroll(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    private void handleOverScroll(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Each gesture measures its first move from the touch-down point.
                lastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float y = ev.getY();
                // Positive when the finger moves up: from lastY 300 to y 280 gives (300 - 280) *
                // 0.5 = 10.
                int deltaY = (int) ((lastY - y) * DAMPING);
                lastY = y;
                if (isAtEnd(deltaY)) {
                    if (!tracking) {
                        // The resting bounds are captured once, when a pull starts, and are
                        // restored on release.
                        normal.set(inner.getLeft(), inner.getTop(), inner.getRight(), inner.getBottom());
                        tracking = true;
                    }
                    // A positive offset means the content is pulled down from the top; a negative
                    // one means it is pushed up past the bottom.
                    int offset = inner.getTop() - normal.top;
                    int newOffset = offset - deltaY;
                    // On the first tracked move offset is 0, so the child always shifts.
                    if (offset != 0 && (offset > 0) != (newOffset > 0)) {
                        // Pushed back past its place: the normal scrolling takes over again.
                        inner.layout(normal.left, normal.top, normal.right, normal.bottom);
                        tracking = false;
                    } else {
                        inner.layout(normal.left, normal.top + newOffset, normal.right, normal.bottom + newOffset);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (tracking) {
                    // The animation runs from the current displacement to 0 while the child is
                    // already back at normal, so it appears to slide home over BACK_DURATION ms.
                    TranslateAnimation back = new TranslateAnimation(0, 0, inner.getTop() - normal.top, 0);
                    back.setDuration(BACK_DURATION);
                    inner.startAnimation(back);
                    inner.layout(normal.left, normal.top, normal.right, normal.bottom);
                    tracking = false;
                }
                break;
            default:
                break;
        }
    }

    /**
     * True while the content is pulled away from its place, or the drag goes past an end.
     */
    private boolean isAtEnd(int deltaY) {
        if (tracking) {
            return true;
        }
        // Content shorter than the view gives a range of 0, so both ends count at once.
        int range = Math.max(0, inner.getMeasuredHeight() - getHeight());
        int scrollY = getScrollY();
        // A deltaY of 0 never starts a pull.
        return (deltaY < 0 && scrollY == 0) || (deltaY > 0 && scrollY >= range);
    }
}
