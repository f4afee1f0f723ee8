// Replacement for XCL-Charts' DataAxisRender (org.xclcharts.renderer.axis), not served by Maven Central.
package org.xclcharts.renderer.axis;

import android.graphics.Paint;

/** The vertical axis: values from 0 to its maximum, with a label and grid line every step. */
public class DataAxisRender extends Axis {
    private double mAxisMax = 0;
    private double mAxisSteps = 0;

    public DataAxisRender() {
        getTickLabelPaint().setTextAlign(Paint.Align.RIGHT);
    }

    public void setAxisMax(double max) {
        mAxisMax = max;
    }

    public double getAxisMax() {
        return mAxisMax;
    }

    public void setAxisSteps(double steps) {
        mAxisSteps = steps;
    }

    public double getAxisSteps() {
        return mAxisSteps;
    }
}
