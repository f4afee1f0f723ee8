package com.bralatia.king.ui.chartview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import org.xclcharts.chart.SplineChart;

/**
 * Base of the app's chart views. A subclass keeps its chart, sizes it in onSizeChanged and draws
 * it in render(Canvas), which onDraw calls; refreshChart redraws. bindTouch attaches a chart to a
 * view so that the view keeps receiving a touch gesture after its first event (the subclasses
 * react to taps on release).
 */
public abstract class BaseChartView extends View {

    private View touchView;
    private SplineChart touchChart;

    public BaseChartView(Context context) {
        super(context);
    }

    public BaseChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseChartView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Draws the chart on the canvas.
     */
    public abstract void render(Canvas canvas);

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        render(canvas);
    }

    /**
     * Draws the chart again with its current data and settings.
     */
    public void refreshChart() {
        invalidate();
    }

    public void bindTouch(View view, SplineChart chart) {
        this.touchView = view;
        this.touchChart = chart;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (touchView != null && touchChart != null) {
            return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Default chart padding: left, top, right and bottom in pixels, leaving room for the axis
     * labels on the left and bottom and for the legend or title at the top.
     */
    protected int[] getBarLnDefaultSpadding() {
        int[] ltrb = new int[4];
        ltrb[0] = dp(40);
        ltrb[1] = dp(50);
        ltrb[2] = dp(20);
        ltrb[3] = dp(30);
        return ltrb;
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }
}
