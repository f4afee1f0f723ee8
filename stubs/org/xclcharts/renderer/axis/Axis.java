// Replacement for XCL-Charts' Axis (org.xclcharts.renderer.axis), not served by Maven Central.
package org.xclcharts.renderer.axis;

import android.graphics.Color;
import android.graphics.Paint;

import org.xclcharts.renderer.XEnum;

/** An axis's look: its line, tick marks and tick labels, each of which can be hidden. */
public class Axis {
    private final Paint mAxisPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTickMarksPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTickLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean mAxisLineVisible = true;
    private boolean mTickMarksVisible = true;
    private boolean mAxisLabelsVisible = true;
    private int mTickLabelMargin = 10;
    private Paint.Align mHorizontalTickAlign = Paint.Align.LEFT;
    private XEnum.AxisLineStyle mAxisLineStyle = XEnum.AxisLineStyle.NONE;

    public Axis() {
        mAxisPaint.setColor(Color.BLACK);
        mAxisPaint.setStrokeWidth(1);
        mTickMarksPaint.setColor(Color.BLACK);
        mTickMarksPaint.setStrokeWidth(1);
        mTickLabelPaint.setColor(Color.BLACK);
        mTickLabelPaint.setTextSize(18);
    }

    public Paint getAxisPaint() {
        return mAxisPaint;
    }

    public Paint getTickMarksPaint() {
        return mTickMarksPaint;
    }

    public Paint getTickLabelPaint() {
        return mTickLabelPaint;
    }

    public void hideAxisLine() {
        mAxisLineVisible = false;
    }

    public void hideTickMarks() {
        mTickMarksVisible = false;
    }

    public void hideAxisLabels() {
        mAxisLabelsVisible = false;
    }

    public boolean isAxisLineVisible() {
        return mAxisLineVisible;
    }

    public boolean isTickMarksVisible() {
        return mTickMarksVisible;
    }

    public boolean isAxisLabelsVisible() {
        return mAxisLabelsVisible;
    }

    /** Gap in px between the axis and its tick labels. */
    public void setTickLabelMargin(int margin) {
        mTickLabelMargin = margin;
    }

    public int getTickLabelMargin() {
        return mTickLabelMargin;
    }

    /** Where a vertical axis's labels sit: LEFT of the axis line, on it (CENTER) or RIGHT of it. */
    public void setHorizontalTickAlign(Paint.Align align) {
        mHorizontalTickAlign = align;
    }

    public Paint.Align getHorizontalTickAlign() {
        return mHorizontalTickAlign;
    }

    /** The cap at the axis line's end; NONE (the only style) draws a plain line. */
    public void setAxisLineStyle(XEnum.AxisLineStyle style) {
        mAxisLineStyle = style;
    }
}
