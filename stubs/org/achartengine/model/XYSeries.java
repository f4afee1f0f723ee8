// Replacement for AChartEngine's XYSeries (org.achartengine.model), not served by Maven Central.
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

/** A named series of (x, y) values, with text annotations placed at (x, y). */
public class XYSeries {
    private final String mTitle;
    /**
     * Points stay in the order they are added, and a repeated x is kept as given; AChartEngine's
     * XYSeries keeps its points in a map sorted by x.
     */
    private final List<double[]> mValues = new ArrayList<>();
    private final List<String> mAnnotations = new ArrayList<>();
    private final List<double[]> mAnnotationPlaces = new ArrayList<>();

    public XYSeries(String title) {
        mTitle = title;
    }

    public String getTitle() {
        return mTitle;
    }

    public void add(double x, double y) {
        mValues.add(new double[]{x, y});
    }

    public int getItemCount() {
        return mValues.size();
    }

    public double getX(int index) {
        return mValues.get(index)[0];
    }

    public double getY(int index) {
        return mValues.get(index)[1];
    }

    public void addAnnotation(String text, double x, double y) {
        mAnnotations.add(text);
        mAnnotationPlaces.add(new double[]{x, y});
    }

    public int getAnnotationCount() {
        return mAnnotations.size();
    }

    public String getAnnotationAt(int index) {
        return mAnnotations.get(index);
    }

    public double getAnnotationX(int index) {
        return mAnnotationPlaces.get(index)[0];
    }

    public double getAnnotationY(int index) {
        return mAnnotationPlaces.get(index)[1];
    }
}
