/*
 * Makes a vertical layout whose content child slides open and shut when a handle child is tapped.
 * onFinishInflate looks up the handle, content and icon children by id, hides the content and
 * installs ExpandListener on both; onMeasure then caches the content's natural height. Each tap
 * flips isExpand, runs DropDownAnim to grow the content's layout height from 0 to that cached
 * height or shrink it back, swaps the icon and reports the new state to the optional
 * OnExpandClickListener. The layout must be inflated from XML holding those three ids, since
 * onMeasure and the listeners use the children without null checks.
 */
package com.bralatia.king.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bralatia.king.R;

/***
 * 
 * Desc: 可以展开的layout
 */
public class AnimationLinearLayout extends LinearLayout {

	private Context mContext;
	int mContentHeight = 0;
	int mTitleHeight = 0;
	private LinearLayout mHandleView;
	private RelativeLayout mContentView;
	private ImageView mIconExpand;

	public AnimationLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// A height spec of 0 is MeasureSpec UNSPECIFIED with size 0, so the content reports its
		// full natural height even while GONE; the result is kept and measured again only while it
		// is still 0.
		if (mContentHeight == 0) {
			mContentView.measure(widthMeasureSpec, 0);
			mContentHeight = mContentView.getMeasuredHeight();
		}
		if (mTitleHeight == 0) {
			mHandleView.measure(widthMeasureSpec, 0);
			mTitleHeight = mHandleView.getMeasuredHeight();
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mHandleView = (LinearLayout) findViewById(R.id.collapse_value);
		mContentView = (RelativeLayout) findViewById(R.id.expand_value);
		mIconExpand = (ImageView) findViewById(R.id.icon_value);
		mHandleView.setOnClickListener(new ExpandListener());
		mContentView.setOnClickListener(new ExpandListener());
		
		// Starting GONE matches the collapsed state that the default false of isExpand describes.
		mContentView.setVisibility(GONE);
		mDetailUpIconID = R.drawable.icon_up_two;
		mDetailDownIconID = R.drawable.icon_down_two;
		duration = 500;
	}

	/**
	 * Shared by every ExpandListener instance, so restoring listeners through clearSimpleClick
	 * keeps the current state.
	 */
	private boolean isExpand; // 当前是否已展开
	private Animation animationDown;
	private Animation animationUp;
	private long duration; // 动画效果的时间间隔
	private int mDetailDownIconID; // 当前界面收起时的图标资源
	private int mDetailUpIconID; // 当前界面展开时的图标资源

	/** 恢复默认的展开/收起单击事件 */
	public void clearSimpleClick() {
		mHandleView.setOnClickListener(new ExpandListener());
		mContentView.setOnClickListener(new ExpandListener());
	}

	/**
	 * Replaces the toggle on both children; taps no longer expand or collapse until
	 * clearSimpleClick is called.
	 */
	public void setSimpleClick(OnClickListener clickListener) {
		mHandleView.setOnClickListener(clickListener);
		mContentView.setOnClickListener(clickListener);
	}

	public void setmDetailDownIconID(int mDetailDownIconID) {
		this.mDetailDownIconID = mDetailDownIconID;
	}

	public void setmDetailUpIconID(int mDetailUpIconID) {
		this.mDetailUpIconID = mDetailUpIconID;
	}

	/**
	 * @param duration
	 *            动画效果的时间间隔
	 */
	public void setDuration(long duration) {
		this.duration = duration;
	}

	/**
	 * Desc: 实现展开和收起的动画
	 */
	class DropDownAnim extends Animation {
		private View view;
		private int targetHeight;
		private boolean down;

		public DropDownAnim(View targetview, int viewHeight, boolean isDown) {
			this.view = targetview;
			this.targetHeight = viewHeight;
			this.down = isDown;
		}

		@Override
		protected void applyTransformation(float interpolatedTime, Transformation t) {
			// Example: targetHeight 200 at interpolatedTime 0.25 gives 50 when opening and 150
			// when closing.
			int newHeight;
			if (down) {
				newHeight = (int) (targetHeight * interpolatedTime);
			} else {
				newHeight = (int) (targetHeight * (1 - interpolatedTime));
			}
			view.getLayoutParams().height = newHeight;
			view.requestLayout();

			// The content starts GONE, so the first frame makes it visible; after collapsing it
			// stays VISIBLE with height 0.
			if (view.getVisibility() == View.GONE) {
				view.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void initialize(int width, int height, int parentWidth, int parentHeight) {
			super.initialize(width, height, parentWidth, parentHeight);
		}

		@Override
		public boolean willChangeBounds() {
			return true;
		}
	}

	public class ExpandListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			// The animation runs on this layout, while its frames change the content child's
			// height.
			clearAnimation();
			if (!isExpand) {
				// Built once and then reused, so the duration and mContentHeight at the first tap
				// stay fixed; later setDuration calls do not reach it.
				if (null == animationDown) {
					animationDown = new DropDownAnim(mContentView, mContentHeight, true);
					animationDown.setDuration(duration);
				}
				startAnimation(animationDown);
				mContentView.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.animalpha));
				mIconExpand.setImageResource(mDetailUpIconID);
				isExpand = true;
			} else {
				isExpand = false;
				if (null == animationUp) {
					animationUp = new DropDownAnim(mContentView, mContentHeight, false);
					animationUp.setDuration(duration);
				}
				startAnimation(animationUp);
				mIconExpand.setImageResource(mDetailDownIconID);
			}
			// Called after isExpand is flipped, so the listener receives the new state.
			if (onExpandClickListener != null)
				onExpandClickListener.onExpandClick(isExpand);
		}
	}

	private OnExpandClickListener onExpandClickListener;

	public void setOnExpandClickListener(OnExpandClickListener onExpandClickListener) {
		this.onExpandClickListener = onExpandClickListener;
	}

	public interface OnExpandClickListener {
		void onExpandClick(boolean expand);
	}

}
