// Replacement for AChartEngine's XYSeriesRenderer (org.achartengine.renderer), not served by Maven Central.
package org.achartengine.renderer;

import org.achartengine.chart.PointStyle;

/** How one XY series is drawn; the point style only matters to point charts, not to bars. */
public class XYSeriesRenderer extends SimpleSeriesRenderer {
    private PointStyle mPointStyle = PointStyle.SQUARE;

    public XYSeriesRenderer() {
    }

    public void setPointStyle(PointStyle style) {
        mPointStyle = style;
    }
}
