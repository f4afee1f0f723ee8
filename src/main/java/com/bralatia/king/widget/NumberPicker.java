package com.bralatia.king.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Picks one integer between a minimum and a maximum. The current value is shown between the
 * previous and the next one; a tap on either of them, or a vertical drag, moves the value by one
 * step, wrapping round at the ends. Displayed values, when set, are shown instead of the numbers,
 * and an optional label (e.g. "时") follows the column.
 */
public class NumberPicker extends LinearLayout {

	/**
	 * Called when the user changes the value; editText is the field that shows it.
	 */
	public interface OnValueChangeListener {
		void onValueChange(NumberPicker picker, int oldVal, int newVal, EditText editText);
	}

	private static final int SIDE_TEXT_COLOR = Color.GRAY;

	private final TextView mPrevText;
	private final EditText mInputText;
	private final TextView mNextText;
	private final TextView mLabelText;
	private final int mTouchSlop;

	private int mMinValue = 0;
	private int mMaxValue = 0;
	private int mValue = 0;
	private String[] mDisplayedValues;
	private OnValueChangeListener mOnValueChangeListener;

	private float mDownY;
	private float mLastStepY;
	private boolean mDragging;

	public NumberPicker(Context context) {
		this(context, null);
	}

	public NumberPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

		LinearLayout column = new LinearLayout(context);
		column.setOrientation(VERTICAL);
		column.setGravity(Gravity.CENTER_HORIZONTAL);
		column.setMinimumWidth(dp(56));
		mPrevText = newSideText(context);
		mInputText = new EditText(context);
		mInputText.setGravity(Gravity.CENTER);
		mInputText.setSingleLine(true);
		// The field only shows the value; it takes no typing, so no keyboard comes up.
		mInputText.setFocusable(false);
		mInputText.setCursorVisible(false);
		mInputText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		mNextText = newSideText(context);
		column.addView(mPrevText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		column.addView(mInputText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		column.addView(mNextText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addView(column, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		mLabelText = new TextView(context);
		mLabelText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		mLabelText.setVisibility(GONE);
		addView(mLabelText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		mPrevText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				changeValueByOne(-1);
			}
		});
		mNextText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				changeValueByOne(1);
			}
		});
		updateText();
	}

	private TextView newSideText(Context context) {
		TextView text = new TextView(context);
		text.setGravity(Gravity.CENTER);
		text.setTextColor(SIDE_TEXT_COLOR);
		text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		text.setPadding(0, dp(6), 0, dp(6));
		return text;
	}

	private int dp(int value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				getResources().getDisplayMetrics());
	}

	public void setMinValue(int minValue) {
		mMinValue = minValue;
		if (mMaxValue < mMinValue) {
			mMaxValue = mMinValue;
		}
		mValue = clamp(mValue);
		updateText();
	}

	public void setMaxValue(int maxValue) {
		mMaxValue = maxValue;
		if (mMinValue > mMaxValue) {
			mMinValue = mMaxValue;
		}
		mValue = clamp(mValue);
		updateText();
	}

	/**
	 * Sets the value without telling the listener; values outside the range are clamped.
	 */
	public void setValue(int value) {
		mValue = clamp(value);
		updateText();
	}

	public int getValue() {
		return mValue;
	}

	/**
	 * Texts shown for the values min..max in order; null shows the numbers.
	 */
	public void setDisplayedValues(String[] displayedValues) {
		mDisplayedValues = displayedValues;
		updateText();
	}

	public void setLabel(String label) {
		mLabelText.setText(label);
		mLabelText.setVisibility(label == null || label.length() == 0 ? GONE : VISIBLE);
	}

	/**
	 * Text size of the current value, in sp.
	 */
	public void setInputTextSize(int size) {
		mInputText.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
	}

	public void setInputTextBackgroundColor(int color) {
		mInputText.setBackgroundColor(color);
	}

	public void setOnValueChangedListener(OnValueChangeListener listener) {
		mOnValueChangeListener = listener;
	}

	private int clamp(int value) {
		return Math.max(mMinValue, Math.min(mMaxValue, value));
	}

	/**
	 * The value one step away, wrapping from the maximum to the minimum and back.
	 */
	private int stepFrom(int value, int step) {
		int count = mMaxValue - mMinValue + 1;
		return mMinValue + (((value - mMinValue + step) % count) + count) % count;
	}

	private void changeValueByOne(int step) {
		if (mMaxValue == mMinValue || !isEnabled()) {
			return;
		}
		int oldValue = mValue;
		mValue = stepFrom(mValue, step);
		updateText();
		if (mOnValueChangeListener != null) {
			mOnValueChangeListener.onValueChange(this, oldValue, mValue, mInputText);
		}
	}

	private String format(int value) {
		int index = value - mMinValue;
		if (mDisplayedValues != null && index >= 0 && index < mDisplayedValues.length) {
			return mDisplayedValues[index];
		}
		return String.valueOf(value);
	}

	private void updateText() {
		mInputText.setText(format(mValue));
		boolean single = mMaxValue == mMinValue;
		mPrevText.setText(single ? "" : format(stepFrom(mValue, -1)));
		mNextText.setText(single ? "" : format(stepFrom(mValue, 1)));
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mDownY = event.getY();
				mLastStepY = mDownY;
				mDragging = false;
				break;
			case MotionEvent.ACTION_MOVE:
				if (Math.abs(event.getY() - mDownY) > mTouchSlop) {
					mDragging = true;
					getParent().requestDisallowInterceptTouchEvent(true);
				}
				break;
		}
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mDownY = event.getY();
				mLastStepY = mDownY;
				return true;
			case MotionEvent.ACTION_MOVE:
				// Each row height dragged is one step: down shows earlier values, up later ones.
				int rowHeight = Math.max(mInputText.getHeight(), 1);
				float dy = event.getY() - mLastStepY;
				while (Math.abs(dy) >= rowHeight) {
					changeValueByOne(dy > 0 ? -1 : 1);
					mLastStepY += dy > 0 ? rowHeight : -rowHeight;
					dy = event.getY() - mLastStepY;
				}
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				mDragging = false;
				return true;
		}
		return super.onTouchEvent(event);
	}
}
