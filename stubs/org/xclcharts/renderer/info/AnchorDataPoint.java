// Replacement for XCL-Charts' AnchorDataPoint (org.xclcharts.renderer.info), not served by Maven Central.
package org.xclcharts.renderer.info;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import org.xclcharts.renderer.XEnum;

/**
 * A text box pinned above one point of a series (series index, point index): a round rectangle
 * filled with its background colour, with a cap pointing down at the point.
 */
public class AnchorDataPoint {
    private final int mDataSeriesID;
    private final int mDataChildID;
    private XEnum.AnchorStyle mAnchorStyle;
    private XEnum.DataAreaStyle mAreaStyle = XEnum.DataAreaStyle.FILL;
    private String mAnchor = "";
    private int mBgColor = Color.BLACK;
    private int mTextColor = Color.WHITE;
    private float mTextSize = 18;
    private int mRoundRadius = 5;
    private float mCapRectHeight = 6;

    public AnchorDataPoint(int dataSeriesID, int dataChildID, XEnum.AnchorStyle style) {
        mDataSeriesID = dataSeriesID;
        mDataChildID = dataChildID;
        mAnchorStyle = style;
    }

    public int getDataSeriesID() {
        return mDataSeriesID;
    }

    public int getDataChildID() {
        return mDataChildID;
    }

    public void setAnchor(String anchor) {
        mAnchor = anchor;
    }

    public void setAreaStyle(XEnum.DataAreaStyle style) {
        mAreaStyle = style;
    }

    public void setBgColor(int color) {
        mBgColor = color;
    }

    public void setTextColor(int color) {
        mTextColor = color;
    }

    public void setTextSize(float size) {
        mTextSize = size;
    }

    public void setRoundRadius(int radius) {
        mRoundRadius = radius;
    }

    public void setCapRectHeight(float height) {
        mCapRectHeight = height;
    }

    /** Draws the box so that its cap ends at (x, bottomY). */
    public void draw(Canvas canvas, float x, float bottomY) {
        if (mAnchor == null || mAnchor.length() == 0) {
            return;
        }
        Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
        text.setColor(mTextColor);
        text.setTextSize(mTextSize);
        text.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetrics fm = text.getFontMetrics();
        float pad = mTextSize / 4;
        float w = text.measureText(mAnchor) + 2 * pad;
        float h = fm.descent - fm.ascent + 2 * pad;
        float capBottom = bottomY;
        float rectBottom = capBottom - mCapRectHeight;
        RectF rect = new RectF(x - w / 2, rectBottom - h, x + w / 2, rectBottom);

        Paint bg = new Paint(Paint.ANTI_ALIAS_FLAG);
        bg.setColor(mBgColor);
        bg.setStyle(mAreaStyle == XEnum.DataAreaStyle.FILL ? Paint.Style.FILL : Paint.Style.STROKE);
        canvas.drawRoundRect(rect, mRoundRadius, mRoundRadius, bg);
        if (mAnchorStyle == XEnum.AnchorStyle.CAPROUNDRECT && mCapRectHeight > 0) {
            Path cap = new Path();
            cap.moveTo(x - mCapRectHeight, rectBottom);
            cap.lineTo(x + mCapRectHeight, rectBottom);
            cap.lineTo(x, capBottom);
            cap.close();
            canvas.drawPath(cap, bg);
        }
        canvas.drawText(mAnchor, x, rect.bottom - pad - fm.descent, text);
    }
}
