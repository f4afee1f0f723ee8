// Replacement for AChartEngine's XYMultipleSeriesDataset (org.achartengine.model), not served by Maven Central.
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

/** The series a chart draws, in order. */
public class XYMultipleSeriesDataset {
    private final List<XYSeries> mSeries = new ArrayList<>();

    public XYMultipleSeriesDataset() {
    }

    public void addSeries(XYSeries series) {
        mSeries.add(series);
    }

    public int getSeriesCount() {
        return mSeries.size();
    }

    public XYSeries getSeriesAt(int index) {
        return mSeries.get(index);
    }
}
