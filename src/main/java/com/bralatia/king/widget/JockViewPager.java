/*
 * A ViewPager whose touch interception catches IllegalArgumentException and
 * ArrayIndexOutOfBoundsException from the base class and then reports no interception, leaving the
 * event to the child views.
 */
package com.bralatia.king.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class JockViewPager extends ViewPager {

    public JockViewPager(Context context) {
        super(context);
    }

    public JockViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);

        } catch (IllegalArgumentException ex) {

        } catch (ArrayIndexOutOfBoundsException ex) {

        }
        return false;
    }
}
