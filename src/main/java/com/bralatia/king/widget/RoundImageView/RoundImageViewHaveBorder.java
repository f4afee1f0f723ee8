package com.bralatia.king.widget.RoundImageView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

/**
 * Round image with a white ring around it. The ring is drawn even while no image is set, so an
 * empty avatar still shows its place.
 */
public class RoundImageViewHaveBorder extends RoundImageView {

	private static final int BORDER_WIDTH_DP = 2;

	private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float mBorderWidth;

	public RoundImageViewHaveBorder(Context context) {
		this(context, null);
	}

	public RoundImageViewHaveBorder(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RoundImageViewHaveBorder(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mBorderWidth = BORDER_WIDTH_DP * context.getResources().getDisplayMetrics().density;
		mBorderPaint.setStyle(Paint.Style.STROKE);
		mBorderPaint.setStrokeWidth(mBorderWidth);
		mBorderPaint.setColor(Color.WHITE);
	}

	@Override
	protected float getImageRadius() {
		return super.getImageRadius() - mBorderWidth;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float radius = super.getImageRadius() - mBorderWidth / 2f;
		if (radius > 0) {
			canvas.drawCircle(getCenterX(), getCenterY(), radius, mBorderPaint);
		}
	}
}
