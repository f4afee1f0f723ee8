// Replacement for AChartEngine's PointStyle (org.achartengine.chart), not served by Maven Central.
package org.achartengine.chart;

/** Shape of a series' points; bar charts draw bars, so it only names the style the app sets. */
public enum PointStyle {
    SQUARE
}
