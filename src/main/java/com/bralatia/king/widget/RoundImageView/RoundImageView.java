package com.bralatia.king.widget.RoundImageView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that shows its drawable clipped to the largest circle that fits inside its padding.
 * Without a scaleType in the layout the image is centre-cropped, so it fills the circle.
 */
public class RoundImageView extends ImageView {

	private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

	private final Paint mClearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path mOutsidePath = new Path();

	public RoundImageView(Context context) {
		this(context, null);
	}

	public RoundImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RoundImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mClearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		if (attrs == null || attrs.getAttributeValue(ANDROID_NS, "scaleType") == null) {
			setScaleType(ScaleType.CENTER_CROP);
		}
	}

	/**
	 * Radius of the image circle; the bordered subclass makes room for its ring.
	 */
	protected float getImageRadius() {
		int w = getWidth() - getPaddingLeft() - getPaddingRight();
		int h = getHeight() - getPaddingTop() - getPaddingBottom();
		return Math.min(w, h) / 2f;
	}

	protected float getCenterX() {
		return getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
	}

	protected float getCenterY() {
		return getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float radius = getImageRadius();
		if (getDrawable() == null || radius <= 0) {
			super.onDraw(canvas);
			return;
		}
		// The drawable is drawn into its own layer, then everything outside the circle is cleared.
		int save = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
		super.onDraw(canvas);
		mOutsidePath.reset();
		mOutsidePath.addCircle(getCenterX(), getCenterY(), radius, Path.Direction.CW);
		mOutsidePath.setFillType(Path.FillType.INVERSE_WINDING);
		canvas.drawPath(mOutsidePath, mClearPaint);
		canvas.restoreToCount(save);
	}
}
