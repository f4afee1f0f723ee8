// Replacement for XCL-Charts' ToolTip (org.xclcharts.renderer.info), not served by Maven Central.
package org.xclcharts.renderer.info;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import org.xclcharts.renderer.XEnum;

import java.util.ArrayList;
import java.util.List;

/**
 * Lines of text in a box at a place of the chart (a round rectangle whose cap points down at the
 * place). The lines added are drawn once, by the chart's next render, and then cleared.
 */
public class ToolTip {
    private final List<String> mLines = new ArrayList<>();
    private final List<Paint> mPaints = new ArrayList<>();
    private final Paint mBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean mBorderVisible = true;
    private float mX;
    private float mY;
    private float mMargin = 5;
    private Paint.Align mAlign = Paint.Align.CENTER;
    private XEnum.DyInfoStyle mStyle = XEnum.DyInfoStyle.CAPROUNDRECT;

    public ToolTip() {
        mBackgroundPaint.setColor(Color.DKGRAY);
        mBackgroundPaint.setStyle(Paint.Style.FILL);
        mBorderPaint.setColor(Color.BLACK);
        mBorderPaint.setStyle(Paint.Style.STROKE);
    }

    public void addToolTip(String text, Paint paint) {
        mLines.add(text);
        mPaints.add(paint);
    }

    public Paint getBackgroundPaint() {
        return mBackgroundPaint;
    }

    public void hideBorder() {
        mBorderVisible = false;
    }

    public void setCurrentXY(float x, float y) {
        mX = x;
        mY = y;
    }

    /** Where the box sits against the place: LEFT of it, centred on it, or RIGHT of it. */
    public void setAlign(Paint.Align align) {
        mAlign = align;
    }

    /** Space in px between the box's edge and its text. */
    public void setMargin(float margin) {
        mMargin = margin;
    }

    public void setStyle(XEnum.DyInfoStyle style) {
        mStyle = style;
    }

    public void setInfoStyle(XEnum.DyInfoStyle style) {
        mStyle = style;
    }

    /** Draws the lines added since the last render, then clears them. */
    public void draw(Canvas canvas) {
        if (mLines.isEmpty()) {
            return;
        }
        float width = 0;
        float height = 0;
        float[] lineHeights = new float[mLines.size()];
        for (int i = 0; i < mLines.size(); i++) {
            Paint p = mPaints.get(i);
            Paint.FontMetrics fm = p.getFontMetrics();
            lineHeights[i] = fm.descent - fm.ascent;
            width = Math.max(width, p.measureText(mLines.get(i)));
            height += lineHeights[i];
        }
        width += 2 * mMargin;
        height += 2 * mMargin;
        float cap = mStyle == XEnum.DyInfoStyle.CAPROUNDRECT ? 8 : 0;
        float left;
        if (mAlign == Paint.Align.LEFT) {
            left = mX - width;
        } else if (mAlign == Paint.Align.RIGHT) {
            left = mX;
        } else {
            left = mX - width / 2;
        }
        RectF rect = new RectF(left, mY - cap - height, left + width, mY - cap);
        float radius = 5;
        canvas.drawRoundRect(rect, radius, radius, mBackgroundPaint);
        if (cap > 0) {
            Path path = new Path();
            path.moveTo(mX - cap, rect.bottom);
            path.lineTo(mX + cap, rect.bottom);
            path.lineTo(mX, mY);
            path.close();
            canvas.drawPath(path, mBackgroundPaint);
        }
        if (mBorderVisible) {
            canvas.drawRoundRect(rect, radius, radius, mBorderPaint);
        }
        float y = rect.top + mMargin;
        for (int i = 0; i < mLines.size(); i++) {
            Paint p = new Paint(mPaints.get(i));
            p.setTextAlign(Paint.Align.LEFT);
            float textWidth = p.measureText(mLines.get(i));
            float x = rect.left + (width - textWidth) / 2;
            canvas.drawText(mLines.get(i), x, y - p.getFontMetrics().ascent, p);
            y += lineHeights[i];
        }
        mLines.clear();
        mPaints.clear();
    }
}
