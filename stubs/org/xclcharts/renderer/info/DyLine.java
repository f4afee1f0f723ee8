// Replacement for XCL-Charts' DyLine (org.xclcharts.renderer.info), not served by Maven Central.
package org.xclcharts.renderer.info;

/** The place the dynamic line follows; it asks for a redraw when that place has moved. */
public class DyLine {
    private float mX = -1;
    private float mY = -1;
    private boolean mInvalidate;

    public void setCurrentXY(float x, float y) {
        if (x != mX || y != mY) {
            mInvalidate = true;
        }
        mX = x;
        mY = y;
    }

    /** True once after the place moved, until the next call. */
    public boolean isInvalidate() {
        boolean invalidate = mInvalidate;
        mInvalidate = false;
        return invalidate;
    }
}
