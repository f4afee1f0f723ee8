// Replacement for XCL-Charts' CategoryAxisRender (org.xclcharts.renderer.axis), not served by Maven Central.
package org.xclcharts.renderer.axis;

import android.graphics.Paint;

/** The horizontal axis: its range of x values, set by the chart, and the step between them. */
public class CategoryAxisRender extends Axis {
    private double mAxisMin = 0;
    private double mAxisMax = 0;
    private double mAxisSteps = 1;

    public CategoryAxisRender() {
        getTickLabelPaint().setTextAlign(Paint.Align.CENTER);
    }

    public void setAxisSteps(double steps) {
        mAxisSteps = steps;
    }

    public double getAxisSteps() {
        return mAxisSteps;
    }

    public void setAxisRange(double min, double max) {
        mAxisMin = min;
        mAxisMax = max;
    }

    public double getAxisMin() {
        return mAxisMin;
    }

    public double getAxisMax() {
        return mAxisMax;
    }
}
