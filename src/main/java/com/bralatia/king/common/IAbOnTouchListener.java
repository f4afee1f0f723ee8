/*
 * Callback that receives a touch MotionEvent to handle.
 */
package com.bralatia.king.common;

import android.view.MotionEvent;

public interface IAbOnTouchListener {
    public abstract void onTouch(MotionEvent ev);
}
