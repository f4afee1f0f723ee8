// Replacement for AChartEngine's GraphicalView (org.achartengine), not served by Maven Central.
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

import org.achartengine.chart.BarChart;
import org.achartengine.model.SeriesSelection;

/**
 * The View that shows a chart. It remembers where it was last touched, so a click listener can
 * ask which point was hit (getCurrentSeriesAndPoint) and what values lie there (toRealPoint).
 */
public class GraphicalView extends View {
    private final BarChart mChart;
    private float mTouchX = -1;
    private float mTouchY = -1;

    public GraphicalView(Context context, BarChart chart) {
        super(context);
        mChart = chart;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mChart.draw(canvas, 0, 0, getWidth(), getHeight());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP) {
            mTouchX = event.getX();
            mTouchY = event.getY();
        }
        return super.onTouchEvent(event);
    }

    /** The point of the chart under the last touch, or null. */
    public SeriesSelection getCurrentSeriesAndPoint() {
        return mChart.getSeriesAndPointForScreenCoordinate(mTouchX, mTouchY);
    }

    /** The values {x, y} under the last touch; the chart has one scale, so the index is 0. */
    public double[] toRealPoint(int scale) {
        return mChart.toRealPoint(mTouchX, mTouchY);
    }
}
