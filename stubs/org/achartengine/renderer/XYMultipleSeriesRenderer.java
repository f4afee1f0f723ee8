// Replacement for AChartEngine's XYMultipleSeriesRenderer (org.achartengine.renderer), not served by Maven Central.
package org.achartengine.renderer;

import android.graphics.Color;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * How an XY chart is drawn as a whole: one SimpleSeriesRenderer per series, the axes' ranges,
 * labels, colours and text sizes. A range left unset is taken from the data.
 */
public class XYMultipleSeriesRenderer {
    private final List<SimpleSeriesRenderer> mRenderers = new ArrayList<>();
    private final Map<Double, String> mXTextLabels = new LinkedHashMap<>();
    private String mChartTitle = "";
    private float mChartTitleTextSize = 15;
    private float mAxisTitleTextSize = 12;
    private float mLabelsTextSize = 10;
    private float mLegendTextSize = 12;
    private int mAxesColor = Color.LTGRAY;
    private int mLabelsColor = Color.LTGRAY;
    private int mXLabelsColor = Color.LTGRAY;
    private int mYLabelsColor = Color.LTGRAY;
    private int mMarginsColor = Color.TRANSPARENT;
    private int mXLabels = 5;
    private int mYLabels = 5;
    private Paint.Align mXLabelsAlign = Paint.Align.CENTER;
    private Paint.Align mYLabelsAlign = Paint.Align.RIGHT;
    private float mYLabelsPadding = 0;
    private double mXAxisMin = Double.NaN;
    private double mXAxisMax = Double.NaN;
    private double mYAxisMin = Double.NaN;
    private double mYAxisMax = Double.NaN;
    private double mBarSpacing = 0;
    private boolean mShowAxes = true;
    private boolean mShowGrid = false;
    private boolean mShowLegend = true;
    private boolean mClickEnabled = false;
    // Scrolling and panning: the app turns both off, so neither is carried out here.
    private boolean mInScroll;
    private boolean mPanXEnabled;
    private boolean mPanYEnabled;

    public XYMultipleSeriesRenderer() {
    }

    public void addSeriesRenderer(SimpleSeriesRenderer renderer) {
        mRenderers.add(renderer);
    }

    public int getSeriesRendererCount() {
        return mRenderers.size();
    }

    public SimpleSeriesRenderer getSeriesRendererAt(int index) {
        return mRenderers.get(index);
    }

    /** A text label shown under the x axis at value x. */
    public void addXTextLabel(double x, String text) {
        mXTextLabels.put(x, text);
    }

    public Map<Double, String> getXTextLabels() {
        return mXTextLabels;
    }

    public void setChartTitle(String title) {
        mChartTitle = title;
    }

    public String getChartTitle() {
        return mChartTitle;
    }

    public void setChartTitleTextSize(float size) {
        mChartTitleTextSize = size;
    }

    public float getChartTitleTextSize() {
        return mChartTitleTextSize;
    }

    public void setAxisTitleTextSize(float size) {
        mAxisTitleTextSize = size;
    }

    public void setLabelsTextSize(float size) {
        mLabelsTextSize = size;
    }

    public float getLabelsTextSize() {
        return mLabelsTextSize;
    }

    public void setLegendTextSize(float size) {
        mLegendTextSize = size;
    }

    public void setAxesColor(int color) {
        mAxesColor = color;
    }

    public int getAxesColor() {
        return mAxesColor;
    }

    /** Colour of the annotations written on the chart. */
    public void setLabelsColor(int color) {
        mLabelsColor = color;
    }

    public int getLabelsColor() {
        return mLabelsColor;
    }

    public void setXLabelsColor(int color) {
        mXLabelsColor = color;
    }

    public int getXLabelsColor() {
        return mXLabelsColor;
    }

    /** Colour of the y labels; the scale index is 0 for the one y axis these charts have. */
    public void setYLabelsColor(int scale, int color) {
        mYLabelsColor = color;
    }

    public int getYLabelsColor() {
        return mYLabelsColor;
    }

    /** Colour around the plot area. */
    public void setMarginsColor(int color) {
        mMarginsColor = color;
    }

    public int getMarginsColor() {
        return mMarginsColor;
    }

    /** About how many numeric x labels to show; 0 shows only the text labels. */
    public void setXLabels(int count) {
        mXLabels = count;
    }

    public int getXLabels() {
        return mXLabels;
    }

    /** About how many numeric y labels to show. */
    public void setYLabels(int count) {
        mYLabels = count;
    }

    public int getYLabels() {
        return mYLabels;
    }

    public void setXLabelsAlign(Paint.Align align) {
        mXLabelsAlign = align;
    }

    public Paint.Align getXLabelsAlign() {
        return mXLabelsAlign;
    }

    public void setYLabelsAlign(Paint.Align align) {
        mYLabelsAlign = align;
    }

    public Paint.Align getYLabelsAlign() {
        return mYLabelsAlign;
    }

    public void setYLabelsPadding(float padding) {
        mYLabelsPadding = padding;
    }

    public float getYLabelsPadding() {
        return mYLabelsPadding;
    }

    public void setXAxisMax(double max) {
        mXAxisMax = max;
    }

    /** The visible range: {xMin, xMax, yMin, yMax}. */
    public void setRange(double[] range) {
        mXAxisMin = range[0];
        mXAxisMax = range[1];
        mYAxisMin = range[2];
        mYAxisMax = range[3];
    }

    public double getXAxisMin() {
        return mXAxisMin;
    }

    public double getXAxisMax() {
        return mXAxisMax;
    }

    public double getYAxisMin() {
        return mYAxisMin;
    }

    public double getYAxisMax() {
        return mYAxisMax;
    }

    /** Space between bars, as a share of a bar's width. */
    public void setBarSpacing(double spacing) {
        mBarSpacing = spacing;
    }

    public double getBarSpacing() {
        return mBarSpacing;
    }

    public void setShowAxes(boolean show) {
        mShowAxes = show;
    }

    public boolean isShowAxes() {
        return mShowAxes;
    }

    public void setShowGrid(boolean show) {
        mShowGrid = show;
    }

    public boolean isShowGrid() {
        return mShowGrid;
    }

    /** No legend is drawn; the app turns it off on every chart. */
    public void setShowLegend(boolean show) {
        mShowLegend = show;
    }

    public void setClickEnabled(boolean enabled) {
        mClickEnabled = enabled;
    }

    public boolean isClickEnabled() {
        return mClickEnabled;
    }

    public void setInScroll(boolean inScroll) {
        mInScroll = inScroll;
    }

    public void setPanEnabled(boolean x, boolean y) {
        mPanXEnabled = x;
        mPanYEnabled = y;
    }
}
