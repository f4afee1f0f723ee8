// Replacement for AChartEngine's BarChart (org.achartengine.chart), not served by Maven Central.
package org.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import org.achartengine.model.SeriesSelection;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

import java.util.Map;

/**
 * A bar chart: for each x value, one bar per series side by side, over y labels at the left and
 * the x text labels below. It keeps the plot area of its last drawing, so screen points can be
 * turned back into values and into the bar they fall on.
 */
public class BarChart {

    /** How the bars of several series stand: DEFAULT puts them side by side. */
    public enum Type {
        /**
         * Only DEFAULT exists here, while AChartEngine's BarChart.Type also has STACKED; this stub
         * always draws the bars of each series side by side.
         */
        DEFAULT
    }

    private final XYMultipleSeriesDataset mDataset;
    private final XYMultipleSeriesRenderer mRenderer;
    private final Type mType;
    private final RectF mPlot = new RectF();
    private double mXMin;
    private double mXMax;
    private double mYMin;
    private double mYMax;

    public BarChart(XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer, Type type) {
        mDataset = dataset;
        mRenderer = renderer;
        // The type is stored but never read, so a chart is drawn the same whatever type it is
        // given.
        mType = type;
    }

    private void computeRanges() {
        double xMin = Double.MAX_VALUE;
        double xMax = -Double.MAX_VALUE;
        double yMin = 0;
        double yMax = 0;
        for (int s = 0; s < mDataset.getSeriesCount(); s++) {
            XYSeries series = mDataset.getSeriesAt(s);
            for (int i = 0; i < series.getItemCount(); i++) {
                xMin = Math.min(xMin, series.getX(i));
                xMax = Math.max(xMax, series.getX(i));
                yMin = Math.min(yMin, series.getY(i));
                yMax = Math.max(yMax, series.getY(i));
            }
        }
        if (xMin > xMax) {
            xMin = 0;
            xMax = 1;
        }
        mXMin = Double.isNaN(mRenderer.getXAxisMin()) ? xMin - 0.5 : mRenderer.getXAxisMin();
        mXMax = Double.isNaN(mRenderer.getXAxisMax()) ? xMax + 0.5 : mRenderer.getXAxisMax();
        mYMin = Double.isNaN(mRenderer.getYAxisMin()) ? yMin : mRenderer.getYAxisMin();
        mYMax = Double.isNaN(mRenderer.getYAxisMax()) ? yMax : mRenderer.getYAxisMax();
        if (mXMax <= mXMin) {
            mXMax = mXMin + 1;
        }
        if (mYMax <= mYMin) {
            mYMax = mYMin + 1;
        }
    }

    private float screenX(double x) {
        return (float) (mPlot.left + (x - mXMin) / (mXMax - mXMin) * mPlot.width());
    }

    private float screenY(double y) {
        return (float) (mPlot.bottom - (y - mYMin) / (mYMax - mYMin) * mPlot.height());
    }

    private static String format(double value) {
        if (value == Math.rint(value)) {
            return String.valueOf((long) value);
        }
        return String.format(java.util.Locale.US, "%.1f", value);
    }

    /** A round step near range / count: 1, 2 or 5 times a power of ten. */
    private static double niceStep(double range, int count) {
        double raw = range / Math.max(1, count);
        double power = Math.pow(10, Math.floor(Math.log10(raw)));
        double fraction = raw / power;
        double nice = fraction <= 1 ? 1 : fraction <= 2 ? 2 : fraction <= 5 ? 5 : 10;
        return nice * power;
    }

    /**
     * AChartEngine's chart draw also takes a Paint; this one takes none and makes its own paints
     * from the renderer, working out the ranges again from the data on each call.
     */
    public void draw(Canvas canvas, int x, int y, int width, int height) {
        computeRanges();
        float textSize = mRenderer.getLabelsTextSize();
        Paint yLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        yLabelPaint.setTextSize(textSize);
        yLabelPaint.setColor(mRenderer.getYLabelsColor());
        yLabelPaint.setTextAlign(mRenderer.getYLabelsAlign());
        double yStep = niceStep(mYMax - mYMin, mRenderer.getYLabels());
        double yFirst = Math.ceil(mYMin / yStep) * yStep;
        float labelWidth = 0;
        for (double v = yFirst; v <= mYMax; v += yStep) {
            labelWidth = Math.max(labelWidth, yLabelPaint.measureText(format(v)));
        }

        float top = y + textSize;
        String title = mRenderer.getChartTitle();
        if (title != null && title.length() > 0) {
            top += mRenderer.getChartTitleTextSize() * 1.5f;
        }
        mPlot.set(x + labelWidth + mRenderer.getYLabelsPadding() + textSize / 2, top,
                x + width - textSize, y + height - textSize * 2);
        if (mPlot.width() <= 0 || mPlot.height() <= 0) {
            return;
        }

        int margins = mRenderer.getMarginsColor();
        if (Color.alpha(margins) > 0) {
            Paint marginPaint = new Paint();
            marginPaint.setColor(margins);
            canvas.drawRect(x, y, x + width, mPlot.top, marginPaint);
            canvas.drawRect(x, mPlot.bottom, x + width, y + height, marginPaint);
            canvas.drawRect(x, mPlot.top, mPlot.left, mPlot.bottom, marginPaint);
            canvas.drawRect(mPlot.right, mPlot.top, x + width, mPlot.bottom, marginPaint);
        }
        if (title != null && title.length() > 0) {
            Paint titlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            titlePaint.setTextSize(mRenderer.getChartTitleTextSize());
            titlePaint.setColor(mRenderer.getLabelsColor());
            titlePaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(title, x + width / 2f, y + mRenderer.getChartTitleTextSize() * 1.2f, titlePaint);
        }

        Paint gridPaint = new Paint();
        gridPaint.setColor(Color.argb(80, 160, 160, 160));
        float yLabelX = mRenderer.getYLabelsAlign() == Paint.Align.LEFT
                ? mPlot.left + mRenderer.getYLabelsPadding() : mPlot.left - mRenderer.getYLabelsPadding();
        for (double v = yFirst; v <= mYMax; v += yStep) {
            float sy = screenY(v);
            canvas.drawText(format(v), yLabelX, sy + textSize / 3, yLabelPaint);
            if (mRenderer.isShowGrid()) {
                canvas.drawLine(mPlot.left, sy, mPlot.right, sy, gridPaint);
            }
        }

        Paint xLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        xLabelPaint.setTextSize(textSize);
        xLabelPaint.setColor(mRenderer.getXLabelsColor());
        xLabelPaint.setTextAlign(mRenderer.getXLabelsAlign());
        float xLabelY = mPlot.bottom + textSize * 4 / 3;
        if (mRenderer.getXLabels() > 0) {
            double xStep = niceStep(mXMax - mXMin, mRenderer.getXLabels());
            for (double v = Math.ceil(mXMin / xStep) * xStep; v <= mXMax; v += xStep) {
                canvas.drawText(format(v), screenX(v), xLabelY, xLabelPaint);
            }
        }
        for (Map.Entry<Double, String> label : mRenderer.getXTextLabels().entrySet()) {
            double v = label.getKey();
            if (v >= mXMin && v <= mXMax) {
                canvas.drawText(label.getValue(), screenX(v), xLabelY, xLabelPaint);
                if (mRenderer.isShowGrid()) {
                    canvas.drawLine(screenX(v), mPlot.top, screenX(v), mPlot.bottom, gridPaint);
                }
            }
        }

        drawBars(canvas);

        if (mRenderer.isShowAxes()) {
            Paint axesPaint = new Paint();
            axesPaint.setColor(mRenderer.getAxesColor());
            canvas.drawLine(mPlot.left, mPlot.bottom, mPlot.right, mPlot.bottom, axesPaint);
            canvas.drawLine(mPlot.left, mPlot.top, mPlot.left, mPlot.bottom, axesPaint);
        }
    }

    /** Width in px of the room each x value has. */
    private float unitWidth() {
        return (float) (mPlot.width() / (mXMax - mXMin));
    }

    /** Width in px of one bar: the bars of all series plus the spacing fill a unit. */
    private float barWidth() {
        int count = Math.max(1, mDataset.getSeriesCount());
        return (float) (unitWidth() / (count + mRenderer.getBarSpacing()));
    }

    private float barLeft(int seriesIndex, double x) {
        int count = Math.max(1, mDataset.getSeriesCount());
        return screenX(x) - barWidth() * count / 2 + seriesIndex * barWidth();
    }

    private void drawBars(Canvas canvas) {
        canvas.save();
        canvas.clipRect(mPlot.left, mPlot.top - mRenderer.getLabelsTextSize() * 2, mPlot.right, mPlot.bottom);
        float base = screenY(Math.max(0, mYMin));
        Paint barPaint = new Paint();
        Paint valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Paint annotationPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        annotationPaint.setColor(mRenderer.getLabelsColor());
        annotationPaint.setTextSize(mRenderer.getLabelsTextSize());
        annotationPaint.setTextAlign(Paint.Align.CENTER);
        // Bars first, then the values and annotations, so no bar covers another series' text.
        for (int pass = 0; pass < 2; pass++) {
            for (int s = 0; s < mDataset.getSeriesCount(); s++) {
                XYSeries series = mDataset.getSeriesAt(s);
                SimpleSeriesRenderer sr = s < mRenderer.getSeriesRendererCount()
                        ? mRenderer.getSeriesRendererAt(s) : new SimpleSeriesRenderer();
                barPaint.setColor(sr.getColor());
                valuePaint.setColor(sr.getColor());
                valuePaint.setTextSize(sr.getChartValuesTextSize());
                valuePaint.setTextAlign(sr.getChartValuesTextAlign());
                for (int i = 0; i < series.getItemCount(); i++) {
                    float left = barLeft(s, series.getX(i));
                    float top = screenY(series.getY(i));
                    if (pass == 0) {
                        canvas.drawRect(left, Math.min(top, base), left + barWidth(), Math.max(top, base), barPaint);
                    } else if (sr.isDisplayChartValues()) {
                        canvas.drawText(format(series.getY(i)), left + barWidth() / 2, Math.min(top, base) - 4, valuePaint);
                    }
                }
                for (int i = 0; pass == 1 && i < series.getAnnotationCount(); i++) {
                    canvas.drawText(series.getAnnotationAt(i), screenX(series.getAnnotationX(i)),
                            screenY(series.getAnnotationY(i)), annotationPaint);
                }
            }
        }
        canvas.restore();
    }

    /** The values {x, y} at a screen point of the last drawing. */
    public double[] toRealPoint(float screenX, float screenY) {
        if (mPlot.width() <= 0 || mPlot.height() <= 0) {
            return new double[]{Double.NaN, Double.NaN};
        }
        double x = mXMin + (screenX - mPlot.left) / mPlot.width() * (mXMax - mXMin);
        double y = mYMin + (mPlot.bottom - screenY) / mPlot.height() * (mYMax - mYMin);
        return new double[]{x, y};
    }

    /**
     * The point whose column (the room of its x value, full height of the plot area) holds the
     * screen point; among the series, the one whose bar lies under it, else the first. Null
     * outside the plot area or away from every point.
     */
    public SeriesSelection getSeriesAndPointForScreenCoordinate(float screenX, float screenY) {
        // AChartEngine matches a touch only against the bar areas kept from drawing (plus a small
        // buffer), but this stub takes any point in a value's full-height column, even above or
        // below the bar.
        if (mPlot.width() <= 0 || !mPlot.contains(screenX, screenY)) {
            return null;
        }
        float half = unitWidth() / 2;
        SeriesSelection found = null;
        for (int s = 0; s < mDataset.getSeriesCount(); s++) {
            XYSeries series = mDataset.getSeriesAt(s);
            for (int i = 0; i < series.getItemCount(); i++) {
                float center = screenX(series.getX(i));
                if (screenX < center - half || screenX > center + half) {
                    continue;
                }
                float left = barLeft(s, series.getX(i));
                boolean onBar = screenX >= left && screenX <= left + barWidth();
                if (found == null || onBar) {
                    found = new SeriesSelection(s, i, series.getX(i), series.getY(i));
                }
                if (onBar) {
                    return found;
                }
            }
        }
        return found;
    }
}
