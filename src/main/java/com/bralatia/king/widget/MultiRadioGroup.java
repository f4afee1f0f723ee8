/*
 * addView passes each incoming child to attachButtons, which finds every RadioButton in it at any
 * depth and gives it the shared mChildListener. When one is turned on, uncheckOthers walks the
 * group's whole tree and clears every other RadioButton; then mCheckedId and the outside listener
 * are updated. mProtectFromCheckedChange is raised around each walk so the clears it causes are
 * not handled again. Buttons are found only when their top-level child goes through addView.
 */
package com.bralatia.king.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

/**
 * A radio group whose RadioButtons may sit at any depth, e.g. in several rows. Checking one button
 * unchecks the others and reports the checked button's id.
 */
public class MultiRadioGroup extends LinearLayout {

	public interface OnCheckedChangeListener {
		public void onCheckedChanged(MultiRadioGroup group, int checkedId);
	}

	private int mCheckedId = View.NO_ID;
	/**
	 * While true, mChildListener ignores every change, so the setChecked(false) calls made by
	 * uncheckOthers are not treated as changes of their own.
	 */
	private boolean mProtectFromCheckedChange = false;
	private OnCheckedChangeListener mOnCheckedChangeListener;

	private final CompoundButton.OnCheckedChangeListener mChildListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (mProtectFromCheckedChange) {
				return;
			}
			if (isChecked) {
				mProtectFromCheckedChange = true;
				uncheckOthers(MultiRadioGroup.this, buttonView);
				mProtectFromCheckedChange = false;
				// For example, with A checked the user taps B: A is cleared silently, then
				// mCheckedId becomes B's id and the listener is told once, with B.
				mCheckedId = buttonView.getId();
				if (mOnCheckedChangeListener != null) {
					mOnCheckedChangeListener.onCheckedChanged(MultiRadioGroup.this, mCheckedId);
				}
			} else if (buttonView.getId() == mCheckedId) {
				// The checked button was cleared from code: nothing is checked any more.
				mCheckedId = View.NO_ID;
			}
		}
	};

	public MultiRadioGroup(Context context) {
		super(context);
	}

	public MultiRadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
		mOnCheckedChangeListener = listener;
	}

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		// Rows are inflated with their buttons already inside, so they are hooked up here.
		attachButtons(child);
		super.addView(child, index, params);
	}

	private void attachButtons(View view) {
		if (view instanceof RadioButton) {
			RadioButton button = (RadioButton) view;
			if (button.isChecked()) {
				// A button already checked in the layout replaces any recorded one: buttons
				// already in the group are cleared before mCheckedId moves to it.
				if (mCheckedId != View.NO_ID) {
					mProtectFromCheckedChange = true;
					uncheckOthers(this, button);
					mProtectFromCheckedChange = false;
				}
				mCheckedId = button.getId();
			}
			button.setOnCheckedChangeListener(mChildListener);
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				attachButtons(group.getChildAt(i));
			}
		}
	}

	private void uncheckOthers(View view, CompoundButton keep) {
		if (view instanceof RadioButton) {
			if (view != keep) {
				((RadioButton) view).setChecked(false);
			}
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				uncheckOthers(group.getChildAt(i), keep);
			}
		}
	}
}
