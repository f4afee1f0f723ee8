/*
 * A SeekBar whose onDraw runs the normal SeekBar drawing and then fills the whole view with an
 * opaque blue rectangle, so the track and thumb drawn by super are covered.
 */
package com.bralatia.king.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.SeekBar;

public class ScoreSeekBar extends SeekBar {

    public ScoreSeekBar(Context context) {
        super(context);
    }

    public ScoreSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScoreSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A new Paint is made on every draw, and its default fill style paints the rectangle solid
        // from (0,0) to the view's width and height.
        Paint mPaint = new Paint();
        mPaint.setColor(Color.BLUE);
        canvas.drawRect(0, 0, getWidth(), getHeight(), mPaint);
    }
}
