// Replacement for XCL-Charts' XEnum (org.xclcharts.renderer), not served by Maven Central: the styles the app picks.
package org.xclcharts.renderer;

public class XEnum {
    /** Shape of an anchor's box: a round rectangle with a cap pointing at the point. */
    public enum AnchorStyle { CAPROUNDRECT }

    /** Cap at the end of an axis line: NONE draws a plain line. */
    public enum AxisLineStyle { NONE }

    /** How a series' points are joined: BEELINE joins them with straight lines. */
    public enum CrurveLineStyle { BEELINE }

    /** How an anchor's box is painted: FILL fills it with its background colour. */
    public enum DataAreaStyle { FILL }

    /** How a series' points are drawn: RING is a ring in the line's colour around a white centre. */
    public enum DotStyle { RING }

    /** Shape of a tooltip's box: a round rectangle with a cap pointing at the touched place. */
    public enum DyInfoStyle { CAPROUNDRECT }

    /** Stroke of the grid lines: DOT draws them dotted. */
    public enum LineStyle { DOT }
}
