/*
 * Draws a ring-shaped progress indicator sized to the smaller half-dimension of the view. Three
 * full circles, two in the border colour at different insets and one in the stroke colour, are
 * drawn first; then an arc in the progress colour sweeps clockwise from the top by the ratio of
 * progress to max. setProgress caps the value at max, notifies the listener and redraws.
 */
package com.bralatia.king.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class CircularProgressBar extends View {

	public interface OnProgressChangeListener {

		public void onChange(int duration, int progress, float rate);

	}

	private int mDuration = 100;
	private int mProgress = 0;
	private Paint mPaint = new Paint();
	private RectF mRectF = new RectF();
	private int mBorderColor = Color.parseColor("#0b8ab5");
	private int mProgressColor = Color.parseColor("#9cd31e");
	private int mStrokeColor = Color.parseColor("#54c4ea");
	private float mStrokeWidth = 10;
	private OnProgressChangeListener mOnChangeListener;

	public void setOnProgressChangeListener(OnProgressChangeListener l) {
		mOnChangeListener = l;
	}

	public CircularProgressBar(Context context) {
		super(context);
	}

	public CircularProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** 设置最大值 */
	public void setMax(int max) {
		// Negative maximums become 0.
		this.mDuration = max < 0 ? 0 : max;
	}

	/** 获取最大值 */
	public int getMax() {
		return mDuration;
	}

	/** 设置当前进度值 */
	public void setProgress(int progress) {
		// Only the upper bound is applied; the listener receives the capped value.
		if (progress > mDuration)
			progress = mDuration;
		this.mProgress = progress;
		if (mOnChangeListener != null) {
			mOnChangeListener.onChange(mDuration, progress, getRateOfProgress());
		}
		invalidate();
	}

	/** 获取当前进度值 */
	public int getProgress() {
		return mProgress;
	}

	/** 设置描边的颜色 */
	public void setStrokeColor(int color) {
		// Like the other colour and width setters, this takes effect on the next draw; no redraw
		// is requested.
		mStrokeColor = color;
	}

	/** 设置圆的颜色 */
	public void setBorderColor(int color) {
		mBorderColor = color;
	}

	/** 设置圆环进度颜色 */
	public void setProgressColor(int color) {
		mProgressColor = color;
	}

	/** 设置圆环的宽度 */
	public void setCircleWidth(float width) {
		mStrokeWidth = width;
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = getWidth() / 2;
		int height = getHeight() / 2;
		// Example: a 200 by 100 view gives centre (100, 50) and radius 50; with stroke width 10
		// the offset is 5, so the outer ring's box runs from 5 to 95 vertically.
		int radius = width < height ? width : height;
		float offset = mStrokeWidth / 2;
		mPaint.setDither(true);
		mPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		mPaint.setAntiAlias(true);
		mPaint.setStrokeWidth(mStrokeWidth);
		mPaint.setStyle(Paint.Style.STROKE);

		mPaint.setColor(mBorderColor);
		mRectF.top = height - radius + offset;
		mRectF.bottom = height + radius - offset;
		mRectF.left = width - radius + offset;
		mRectF.right = width + radius - offset;
		canvas.drawArc(mRectF, 0, 360, false, mPaint);
		canvas.save();

		mPaint.setColor(mBorderColor);
		mRectF.top = height - radius + offset * 1.8f;
		mRectF.bottom = height + radius - offset * 1.8f;
		mRectF.left = width - radius + offset * 1.8f;
		mRectF.right = width + radius - offset * 1.8f;
		canvas.drawArc(mRectF, 0, 360, false, mPaint);
		canvas.save();

		mPaint.setColor(mStrokeColor);
		mRectF.top = height - radius + offset * 1.4f;
		mRectF.bottom = height + radius - offset * 1.4f;
		mRectF.left = width - radius + offset * 1.4f;
		mRectF.right = width + radius - offset * 1.4f;
		canvas.drawArc(mRectF, 0, 360, false, mPaint);
		canvas.save();

		mPaint.setColor(mProgressColor);
		mRectF.top = height - radius + offset * 1.4f;
		mRectF.bottom = height + radius - offset * 1.4f;
		mRectF.left = width - radius + offset * 1.4f;
		mRectF.right = width + radius - offset * 1.4f;
		// Angle 270 is the top of the circle; a rate of 0.25 sweeps 90 degrees clockwise.
		canvas.drawArc(mRectF, 270, 360 * getRateOfProgress(), false, mPaint);
		canvas.save();
	}

	/** 返回当前进度所占比率 */
	private float getRateOfProgress() {
		// The rate is progress over max, e.g. 25 of 100 gives 0.25.
		return (float) mProgress / (float) mDuration;
	}

}
