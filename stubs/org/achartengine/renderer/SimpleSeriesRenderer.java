// Replacement for AChartEngine's SimpleSeriesRenderer (org.achartengine.renderer), not served by Maven Central.
package org.achartengine.renderer;

import android.graphics.Color;
import android.graphics.Paint;

/** How one series is drawn: its colour, and whether and how its values are written on it. */
public class SimpleSeriesRenderer {
    private int mColor = Color.BLUE;
    private boolean mDisplayChartValues;
    private float mChartValuesTextSize = 10;
    private Paint.Align mChartValuesTextAlign = Paint.Align.CENTER;

    public void setColor(int color) {
        mColor = color;
    }

    public int getColor() {
        return mColor;
    }

    public void setDisplayChartValues(boolean display) {
        mDisplayChartValues = display;
    }

    public boolean isDisplayChartValues() {
        return mDisplayChartValues;
    }

    public void setChartValuesTextSize(float size) {
        mChartValuesTextSize = size;
    }

    public float getChartValuesTextSize() {
        return mChartValuesTextSize;
    }

    public void setChartValuesTextAlign(Paint.Align align) {
        mChartValuesTextAlign = align;
    }

    public Paint.Align getChartValuesTextAlign() {
        return mChartValuesTextAlign;
    }
}
