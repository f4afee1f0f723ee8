// Replacement for XCL-Charts' SplineData (org.xclcharts.chart), not served by Maven Central.
package org.xclcharts.chart;

import android.graphics.Color;
import android.graphics.Paint;

import org.xclcharts.renderer.XEnum;

import java.util.List;

/** One series of a SplineChart: its name, its points, and the paints of its line, dots and labels. */
public class SplineData {
    private final String mKey;
    private final List<PointD> mDataSet;
    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mDotLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private XEnum.DotStyle mDotStyle = XEnum.DotStyle.RING;

    public SplineData(String key, List<PointD> dataSeries, int color) {
        mKey = key;
        mDataSet = dataSeries;
        mLinePaint.setColor(color);
        mLinePaint.setStrokeWidth(3);
        mLinePaint.setStyle(Paint.Style.STROKE);
        mDotLabelPaint.setColor(Color.BLACK);
        mDotLabelPaint.setTextSize(18);
        mDotLabelPaint.setTextAlign(Paint.Align.CENTER);
    }

    public List<PointD> getLineDataSet() {
        return mDataSet;
    }

    public Paint getLinePaint() {
        return mLinePaint;
    }

    public Paint getDotLabelPaint() {
        return mDotLabelPaint;
    }

    public void setDotStyle(XEnum.DotStyle style) {
        mDotStyle = style;
    }

    public XEnum.DotStyle getDotStyle() {
        return mDotStyle;
    }
}
