// Replacement for XCL-Charts' PlotGrid (org.xclcharts.renderer.plot), not served by Maven Central.
package org.xclcharts.renderer.plot;

import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;

import org.xclcharts.renderer.XEnum;

/** The plot area's grid: horizontal lines at each data-axis step, shown on request. */
public class PlotGrid {
    private final Paint mHorizontalLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean mHorizontalLinesVisible;
    private XEnum.LineStyle mHorizontalLineStyle;

    public PlotGrid() {
        mHorizontalLinePaint.setColor(Color.LTGRAY);
        mHorizontalLinePaint.setStrokeWidth(1);
        mHorizontalLinePaint.setStyle(Paint.Style.STROKE);
    }

    public void showHorizontalLines() {
        mHorizontalLinesVisible = true;
    }

    /** Vertical grid lines are never drawn (the app hides them on every chart). */
    public void hideVerticalLines() {
    }

    public boolean isHorizontalLinesVisible() {
        return mHorizontalLinesVisible;
    }

    public Paint getHorizontalLinePaint() {
        return mHorizontalLinePaint;
    }

    public void setHorizontalLineStyle(XEnum.LineStyle style) {
        mHorizontalLineStyle = style;
    }

    /** The paint for a horizontal line, dotted when the style is DOT. */
    public Paint horizontalLinePaintForDrawing() {
        Paint p = new Paint(mHorizontalLinePaint);
        p.setStyle(Paint.Style.STROKE);
        if (mHorizontalLineStyle == XEnum.LineStyle.DOT) {
            p.setPathEffect(new DashPathEffect(new float[]{4, 4}, 0));
        }
        return p;
    }
}
