// Replacement for XCL-Charts' PlotLegend (org.xclcharts.renderer.plot), not served by Maven Central.
package org.xclcharts.renderer.plot;

/** The chart's legend. The app hides it on every chart, so this stand-in draws none. */
public class PlotLegend {

    public void hide() {
    }
}
