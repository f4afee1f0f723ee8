// Replacement for XCL-Charts' SplineChart (org.xclcharts.chart), not served by Maven Central.
package org.xclcharts.chart;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;

import org.xclcharts.common.IFormatterTextCallBack;
import org.xclcharts.event.click.PointPosition;
import org.xclcharts.renderer.XEnum;
import org.xclcharts.renderer.axis.CategoryAxisRender;
import org.xclcharts.renderer.axis.DataAxisRender;
import org.xclcharts.renderer.info.AnchorDataPoint;
import org.xclcharts.renderer.info.DyLine;
import org.xclcharts.renderer.info.ToolTip;
import org.xclcharts.renderer.plot.PlotGrid;
import org.xclcharts.renderer.plot.PlotLegend;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * A line chart: each SplineData's points joined by straight lines over a category axis (x, with
 * one label per category, spread evenly) and a data axis (y, from 0 to its maximum). It records
 * where it drew each point, so a touch can be looked up with getPositionRecord, and draws the
 * anchors, the focus point and the tooltip the app sets. It draws into the size given by
 * setChartRange, with the padding between that edge and the plot area left for axis labels.
 */
public class SplineChart {
    private static final float DOT_RADIUS = 8;
    private static final float TICK_LENGTH = 8;

    private float mWidth;
    private float mHeight;
    private float mPaddingLeft;
    private float mPaddingTop;
    private float mPaddingRight;
    private float mPaddingBottom;
    private final PlotLegend mPlotLegend = new PlotLegend();
    private final CategoryAxisRender mCategoryAxis = new CategoryAxisRender();
    private final DataAxisRender mDataAxis = new DataAxisRender();
    private final PlotGrid mPlotGrid = new PlotGrid();
    private final ToolTip mToolTip = new ToolTip();
    private final DyLine mDyLine = new DyLine();
    private final Paint mFocusPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<PointPosition> mPositions = new ArrayList<>();

    private List<String> mCategories = new ArrayList<>();
    private LinkedList<SplineData> mDataSet = new LinkedList<>();
    private List<AnchorDataPoint> mAnchors;
    private IFormatterTextCallBack mDotLabelFormatter;
    private XEnum.CrurveLineStyle mCrurveLineStyle = XEnum.CrurveLineStyle.BEELINE;
    private boolean mDyLineVisible = true;
    private boolean mListenItemClick;
    private boolean mShowClickedFocus;
    private int mExtPointClickRange;
    private PointF mFocusPoint;
    private float mFocusRadius;
    // Drawing in floats is precise enough for a phone screen; the flag is kept as the app sets it.
    private boolean mHighPrecision = true;
    // Drag and zoom: the app turns both off on every chart, so neither is carried out here.
    private boolean mPanMode;
    private boolean mScale;

    public SplineChart() {
        mFocusPaint.setColor(Color.RED);
        mFocusPaint.setStyle(Paint.Style.FILL);
    }

    public void setChartRange(float width, float height) {
        mWidth = width;
        mHeight = height;
    }

    public void setPadding(float left, float top, float right, float bottom) {
        mPaddingLeft = left;
        mPaddingTop = top;
        mPaddingRight = right;
        mPaddingBottom = bottom;
    }

    /** No border is drawn around the chart; the app hides it on every chart. */
    public void hideBorder() {
    }

    public PlotLegend getPlotLegend() {
        return mPlotLegend;
    }

    public void enablePanMode() {
        mPanMode = true;
    }

    public void disablePanMode() {
        mPanMode = false;
    }

    public void enableScale() {
        mScale = true;
    }

    public void disableScale() {
        mScale = false;
    }

    public void setCategories(List<String> categories) {
        mCategories = categories != null ? categories : new ArrayList<String>();
    }

    public void setDataSource(LinkedList<SplineData> dataSet) {
        mDataSet = dataSet != null ? dataSet : new LinkedList<SplineData>();
    }

    public CategoryAxisRender getCategoryAxis() {
        return mCategoryAxis;
    }

    public DataAxisRender getDataAxis() {
        return mDataAxis;
    }

    public void setCategoryAxisMax(double max) {
        mCategoryAxis.setAxisRange(mCategoryAxis.getAxisMin(), max);
    }

    public void setCategoryAxisMin(double min) {
        mCategoryAxis.setAxisRange(min, mCategoryAxis.getAxisMax());
    }

    public PlotGrid getPlotGrid() {
        return mPlotGrid;
    }

    public ToolTip getToolTip() {
        return mToolTip;
    }

    public DyLine getDyLine() {
        return mDyLine;
    }

    public boolean getDyLineVisible() {
        return mDyLineVisible;
    }

    public void hideDyLine() {
        mDyLineVisible = false;
    }

    public void setAnchorDataPoint(List<AnchorDataPoint> anchors) {
        mAnchors = anchors;
    }

    public List<AnchorDataPoint> getAnchorDataPoint() {
        return mAnchors;
    }

    /** Formats the value of each point, drawn above the point with the series' dot label paint. */
    public void setDotLabelFormatter(IFormatterTextCallBack formatter) {
        mDotLabelFormatter = formatter;
    }

    public void setCrurveLineStyle(XEnum.CrurveLineStyle style) {
        mCrurveLineStyle = style;
    }

    public void setAxesClosed(boolean closed) {
        // Only the axes' own lines are drawn; no closing lines at the top and right.
    }

    public void disableHighPrecision() {
        mHighPrecision = false;
    }

    /** Lets getPositionRecord answer touches. */
    public void ActiveListenItemClick() {
        mListenItemClick = true;
    }

    public boolean getListenItemClickStatus() {
        return mListenItemClick;
    }

    /** Widens the touch area around each point by this many px. */
    public void extPointClickRange(int range) {
        mExtPointClickRange = range;
    }

    /** Draws the focus point set with showFocusPointF. */
    public void showClikedFocus() {
        mShowClickedFocus = true;
    }

    public Paint getFocusPaint() {
        return mFocusPaint;
    }

    public void showFocusPointF(PointF point, float radius) {
        mFocusPoint = point;
        mFocusRadius = radius;
    }

    /**
     * The drawn point nearest to (x, y) within its radius plus the extra click range, or null if
     * there is none or click listening is off.
     */
    public PointPosition getPositionRecord(float x, float y) {
        if (!mListenItemClick) {
            return null;
        }
        PointPosition best = null;
        double bestDistance = Double.MAX_VALUE;
        for (PointPosition pos : mPositions) {
            double d = Math.hypot(pos.getPosition().x - x, pos.getPosition().y - y);
            if (d <= pos.getRadius() + mExtPointClickRange && d < bestDistance) {
                best = pos;
                bestDistance = d;
            }
        }
        return best;
    }

    private float plotLeft() {
        return mPaddingLeft;
    }

    private float plotRight() {
        return mWidth - mPaddingRight;
    }

    private float plotTop() {
        return mPaddingTop;
    }

    private float plotBottom() {
        return mHeight - mPaddingBottom;
    }

    private double dataAxisMax() {
        double max = mDataAxis.getAxisMax();
        if (max > 0) {
            return max;
        }
        for (SplineData data : mDataSet) {
            for (PointD p : data.getLineDataSet()) {
                max = Math.max(max, p.y);
            }
        }
        return max > 0 ? max : 1;
    }

    private float xPosition(double value) {
        double min = mCategoryAxis.getAxisMin();
        double max = mCategoryAxis.getAxisMax();
        if (max <= min) {
            return (plotLeft() + plotRight()) / 2;
        }
        return (float) (plotLeft() + (value - min) / (max - min) * (plotRight() - plotLeft()));
    }

    private float yPosition(double value) {
        return (float) (plotBottom() - value / dataAxisMax() * (plotBottom() - plotTop()));
    }

    private static String formatValue(double value) {
        if (value == Math.rint(value)) {
            return String.valueOf((long) value);
        }
        return String.valueOf(value);
    }

    /** Draws the chart; false if it has no room to draw in yet. */
    public boolean render(Canvas canvas) {
        if (mWidth <= 0 || mHeight <= 0 || plotRight() <= plotLeft() || plotBottom() <= plotTop()) {
            return false;
        }
        renderDataAxis(canvas);
        renderCategoryAxis(canvas);
        renderLines(canvas);
        renderAnchors(canvas);
        if (mShowClickedFocus && mFocusPoint != null) {
            canvas.drawCircle(mFocusPoint.x, mFocusPoint.y, mFocusRadius, mFocusPaint);
        }
        mToolTip.draw(canvas);
        return true;
    }

    private void renderDataAxis(Canvas canvas) {
        double max = dataAxisMax();
        double steps = mDataAxis.getAxisSteps() > 0 ? mDataAxis.getAxisSteps() : max / 5;
        Paint gridPaint = mPlotGrid.horizontalLinePaintForDrawing();
        Paint labelPaint = mDataAxis.getTickLabelPaint();
        float margin = mDataAxis.getTickLabelMargin();
        float labelX;
        if (mDataAxis.getHorizontalTickAlign() == Paint.Align.CENTER) {
            labelX = plotLeft();
        } else if (mDataAxis.getHorizontalTickAlign() == Paint.Align.RIGHT) {
            labelX = plotLeft() + margin;
        } else {
            labelX = plotLeft() - margin;
        }
        Paint.FontMetrics fm = labelPaint.getFontMetrics();
        for (double v = 0; v <= max + steps / 1000; v += steps) {
            float y = yPosition(v);
            if (mPlotGrid.isHorizontalLinesVisible() && v > 0) {
                canvas.drawLine(plotLeft(), y, plotRight(), y, gridPaint);
            }
            if (mDataAxis.isTickMarksVisible()) {
                canvas.drawLine(plotLeft() - TICK_LENGTH, y, plotLeft(), y, mDataAxis.getTickMarksPaint());
            }
            if (mDataAxis.isAxisLabelsVisible()) {
                canvas.drawText(formatValue(v), labelX, y - (fm.ascent + fm.descent) / 2, labelPaint);
            }
        }
        if (mDataAxis.isAxisLineVisible()) {
            canvas.drawLine(plotLeft(), plotTop(), plotLeft(), plotBottom(), mDataAxis.getAxisPaint());
        }
    }

    private void renderCategoryAxis(Canvas canvas) {
        if (mCategoryAxis.isAxisLineVisible()) {
            canvas.drawLine(plotLeft(), plotBottom(), plotRight(), plotBottom(), mCategoryAxis.getAxisPaint());
        }
        int count = mCategories.size();
        Paint labelPaint = mCategoryAxis.getTickLabelPaint();
        float labelY = plotBottom() + mCategoryAxis.getTickLabelMargin() - labelPaint.getFontMetrics().ascent;
        for (int i = 0; i < count; i++) {
            float x = count == 1 ? plotLeft() : plotLeft() + i * (plotRight() - plotLeft()) / (count - 1);
            if (mCategoryAxis.isTickMarksVisible()) {
                canvas.drawLine(x, plotBottom(), x, plotBottom() + TICK_LENGTH, mCategoryAxis.getTickMarksPaint());
            }
            if (mCategoryAxis.isAxisLabelsVisible()) {
                canvas.drawText(mCategories.get(i), x, labelY, labelPaint);
            }
        }
    }

    private void renderLines(Canvas canvas) {
        mPositions.clear();
        Paint white = new Paint(Paint.ANTI_ALIAS_FLAG);
        white.setColor(Color.WHITE);
        for (int i = 0; i < mDataSet.size(); i++) {
            SplineData data = mDataSet.get(i);
            List<PointD> points = data.getLineDataSet();
            Paint linePaint = data.getLinePaint();
            // BEELINE is the only curve style: the points are joined with straight lines.
            float lastX = 0;
            float lastY = 0;
            for (int j = 0; j < points.size(); j++) {
                float x = xPosition(points.get(j).x);
                float y = yPosition(points.get(j).y);
                if (j > 0) {
                    canvas.drawLine(lastX, lastY, x, y, linePaint);
                }
                lastX = x;
                lastY = y;
            }
            Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            dotPaint.setColor(linePaint.getColor());
            dotPaint.setStyle(Paint.Style.FILL);
            for (int j = 0; j < points.size(); j++) {
                float x = xPosition(points.get(j).x);
                float y = yPosition(points.get(j).y);
                canvas.drawCircle(x, y, DOT_RADIUS, dotPaint);
                if (data.getDotStyle() == XEnum.DotStyle.RING) {
                    canvas.drawCircle(x, y, DOT_RADIUS * 0.5f, white);
                }
                if (mDotLabelFormatter != null) {
                    String label = mDotLabelFormatter.textFormatter(formatValue(points.get(j).y));
                    canvas.drawText(label, x, y + DOT_RADIUS - data.getDotLabelPaint().getFontMetrics().ascent,
                            data.getDotLabelPaint());
                }
                mPositions.add(new PointPosition(i, j, x, y, DOT_RADIUS));
            }
        }
    }

    private void renderAnchors(Canvas canvas) {
        if (mAnchors == null) {
            return;
        }
        for (AnchorDataPoint anchor : mAnchors) {
            for (PointPosition pos : mPositions) {
                if (pos.getDataID() == anchor.getDataSeriesID() && pos.getDataChildID() == anchor.getDataChildID()) {
                    anchor.draw(canvas, pos.getPosition().x, pos.getPosition().y - pos.getRadius());
                    break;
                }
            }
        }
    }
}
