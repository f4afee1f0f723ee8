/*
 * Keeps a parent from taking over horizontal swipes on this scroll view. Movement since each
 * ACTION_DOWN is summed per axis, and once total horizontal travel exceeds vertical travel, the
 * parent is told not to intercept the rest of the gesture.
 */
package com.bralatia.king.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

/**
 * 
 * @Desc: 横向滑动时阻止父容器拦截触摸事件
 */
public class CustomerHorizontalScrollView extends HorizontalScrollView {

    private float xDistance, yDistance, xLast, yLast;

    public CustomerHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                xDistance = yDistance = 0f;
                xLast = ev.getX();
                yLast = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                final float curX = ev.getX();
                final float curY = ev.getY();

                // Absolute steps are summed, so back-and-forth motion counts fully; e.g. moves of
                // (+8, 3) then (-6, 2) give 14 horizontal against 5 vertical.
                xDistance += Math.abs(curX - xLast);
                yDistance += Math.abs(curY - yLast);
                xLast = curX;
                yLast = curY;
                if (xDistance > yDistance) {
                    if (getParent() != null)
                        getParent().requestDisallowInterceptTouchEvent(true);
                }
        }
        // Every event still reaches the normal scroll handling.
        return super.onTouchEvent(ev);
    }

}
