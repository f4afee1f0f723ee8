/*
 * A swipe-menu ListView that adds up how far each gesture travels horizontally and vertically.
 * Once the horizontal total is larger, it asks its parent not to intercept the rest of the
 * gesture. Every event is still handed to the library's onTouchEvent.
 */
package com.bralatia.king.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class SwipeMenuListView extends com.baoyz.swipemenulistview.SwipeMenuListView {
    private float xDistance, yDistance, xLast, yLast;

    public SwipeMenuListView(Context context) {
        super(context);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs,
                             int defStyle) {
        super(context, attrs, defStyle);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Totals restart on each new gesture.
                yDistance = xDistance = 0f;
                xLast = ev.getX();
                yLast = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                final float curX = ev.getX();
                final float curY = ev.getY();

                // These are sums of absolute step lengths, not net displacement. For example,
                // steps (+5,+2) then (-3,+4) give x 8 and y 6, so the parent is locked out even
                // though net x is only 2.
                xDistance += Math.abs(curX - xLast);
                yDistance += Math.abs(curY - yLast);
                xLast = curX;
                yLast = curY;

                // Keep the parent from stealing mostly horizontal swipes
                if (xDistance > yDistance && getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
        }
        return super.onTouchEvent(ev);
    }
}
