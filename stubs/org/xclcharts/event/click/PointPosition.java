// Replacement for XCL-Charts' PointPosition (org.xclcharts.event.click), not served by Maven Central.
package org.xclcharts.event.click;

import android.graphics.PointF;

/** Where a drawn point of a series sits on the screen: series index, point index, centre and radius. */
public class PointPosition {
    private final int mDataID;
    private final int mDataChildID;
    private final PointF mPosition;
    private final float mRadius;

    public PointPosition(int dataID, int dataChildID, float x, float y, float radius) {
        mDataID = dataID;
        mDataChildID = dataChildID;
        mPosition = new PointF(x, y);
        mRadius = radius;
    }

    public int getDataID() {
        return mDataID;
    }

    public int getDataChildID() {
        return mDataChildID;
    }

    public PointF getPosition() {
        return mPosition;
    }

    public float getRadius() {
        return mRadius;
    }
}
