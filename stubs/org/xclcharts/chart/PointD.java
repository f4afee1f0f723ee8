// Replacement for XCL-Charts' PointD (org.xclcharts.chart), not served by Maven Central.
package org.xclcharts.chart;

/** One point of a spline series, in the chart's own values (x on the category axis, y on the data axis). */
public class PointD {
    public double x;
    public double y;

    public PointD() {
    }
}
