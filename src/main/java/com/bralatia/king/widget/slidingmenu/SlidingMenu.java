package com.bralatia.king.widget.slidingmenu;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.Scroller;

/**
 * A menu (the behind view) under the content (the above view). Opening the menu slides the
 * content to the right until only behindOffset pixels of it stay on screen, and the menu comes in
 * from the left at behindScrollScale of that speed. The content is dragged with a finger (where the
 * touch mode allows it), flung, or moved with showMenu / showContent / toggle; while the menu is
 * open a tap on the content closes it.
 */
public class SlidingMenu extends FrameLayout {

	/** Dragging the content opens the menu only from the left edge of the screen. */
	public static final int TOUCHMODE_MARGIN = 0;
	/** Dragging anywhere on the content opens the menu. */
	public static final int TOUCHMODE_FULLSCREEN = 1;
	/** Dragging the content does not open the menu. */
	public static final int TOUCHMODE_NONE = 2;

	private static final int MARGIN_DP = 48;
	private static final int SHADOW_DP = 8;
	private static final int DURATION = 250;
	private static final int MIN_FLING_DP = 400;

	private final FrameLayout mBehind;
	private final FrameLayout mAbove;
	private final Scroller mScroller;
	private final GradientDrawable mShadow;
	private final int mTouchSlop;
	private final int mMargin;
	private final int mShadowWidth;
	private final int mMinFlingVelocity;
	private final int mMaxFlingVelocity;

	private int mBehindOffset;
	private float mBehindScrollScale = 0.33f;
	private boolean mFadeEnabled = true;
	private float mFadeDegree = 0.33f;
	private boolean mSlidingEnabled = true;
	private int mTouchModeAbove = TOUCHMODE_MARGIN;

	/** How far the content is moved right now, from 0 (closed) to getMenuWidth() (open). */
	private int mOpenOffset = 0;
	private boolean mMenuShowing = false;

	private float mDownX, mDownY, mDragStartX;
	private int mDragStartOffset;
	private boolean mDragging;
	private boolean mTracking;
	private VelocityTracker mVelocityTracker;

	public SlidingMenu(Context context) {
		this(context, null);
	}

	public SlidingMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		ViewConfiguration configuration = ViewConfiguration.get(context);
		mTouchSlop = configuration.getScaledTouchSlop();
		mMaxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
		mMinFlingVelocity = (int) (MIN_FLING_DP * density);
		mMargin = (int) (MARGIN_DP * density);
		mShadowWidth = (int) (SHADOW_DP * density);
		mBehindOffset = (int) (60 * density);
		mScroller = new Scroller(context, new DecelerateInterpolator());
		mShadow = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT,
				new int[]{0x66000000, Color.TRANSPARENT});

		mBehind = new FrameLayout(context);
		mAbove = new FrameLayout(context);
		addView(mBehind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(mAbove, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		setWillNotDraw(false);
	}

	/** Puts the content (above) view in place of the last one. */
	public void setContent(View view, ViewGroup.LayoutParams params) {
		mAbove.removeAllViews();
		mAbove.addView(view, params != null ? params
				: new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/** Puts the menu (behind) view in place of the last one. */
	public void setMenu(View view, ViewGroup.LayoutParams params) {
		mBehind.removeAllViews();
		mBehind.addView(view, params != null ? params
				: new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public View getContent() {
		return mAbove.getChildCount() > 0 ? mAbove.getChildAt(0) : null;
	}

	public View getMenu() {
		return mBehind.getChildCount() > 0 ? mBehind.getChildAt(0) : null;
	}

	/** Width of content that stays on screen while the menu is open, in pixels. */
	public void setBehindOffset(int offset) {
		mBehindOffset = offset;
		requestLayout();
	}

	public void setBehindOffsetRes(int resId) {
		setBehindOffset(getContext().getResources().getDimensionPixelSize(resId));
	}

	/** How far the menu moves for each pixel the content moves: 0 keeps it still, 1 moves it along. */
	public void setBehindScrollScale(float scale) {
		mBehindScrollScale = Math.max(0f, Math.min(1f, scale));
		applyOffset();
	}

	/** Whether the menu is darkened while it is only partly open. */
	public void setFadeEnabled(boolean enabled) {
		mFadeEnabled = enabled;
		invalidate();
	}

	/** How dark the menu is at the start of opening, from 0 to 1. */
	public void setFadeDegree(float degree) {
		mFadeDegree = Math.max(0f, Math.min(1f, degree));
		invalidate();
	}

	/** false stops every drag and fling; showMenu and showContent still work. */
	public void setSlidingEnabled(boolean enabled) {
		mSlidingEnabled = enabled;
	}

	public boolean isSlidingEnabled() {
		return mSlidingEnabled;
	}

	/** One of TOUCHMODE_MARGIN, TOUCHMODE_FULLSCREEN and TOUCHMODE_NONE. */
	public void setTouchModeAbove(int mode) {
		if (mode != TOUCHMODE_MARGIN && mode != TOUCHMODE_FULLSCREEN && mode != TOUCHMODE_NONE) {
			throw new IllegalStateException("TouchMode must be set to either TOUCHMODE_FULLSCREEN or "
					+ "TOUCHMODE_MARGIN or TOUCHMODE_NONE.");
		}
		mTouchModeAbove = mode;
	}

	public int getTouchModeAbove() {
		return mTouchModeAbove;
	}

	public boolean isMenuShowing() {
		return mMenuShowing;
	}

	public void showMenu() {
		showMenu(true);
	}

	public void showMenu(boolean animate) {
		smoothScrollTo(getMenuWidth(), animate);
	}

	public void showContent() {
		showContent(true);
	}

	public void showContent(boolean animate) {
		smoothScrollTo(0, animate);
	}

	public void toggle() {
		if (isMenuShowing()) {
			showContent();
		} else {
			showMenu();
		}
	}

	private int getMenuWidth() {
		int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
		return Math.max(0, width - mBehindOffset);
	}

	private void smoothScrollTo(int target, boolean animate) {
		mMenuShowing = target > 0;
		mScroller.abortAnimation();
		if (!animate || getWidth() == 0) {
			setOpenOffset(target);
			return;
		}
		mScroller.startScroll(mOpenOffset, 0, target - mOpenOffset, 0, DURATION);
		postInvalidateOnAnimation();
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			setOpenOffset(mScroller.getCurrX());
			postInvalidateOnAnimation();
		}
	}

	private void setOpenOffset(int offset) {
		mOpenOffset = Math.max(0, Math.min(getMenuWidth(), offset));
		applyOffset();
		invalidate();
	}

	private void applyOffset() {
		mAbove.setTranslationX(mOpenOffset);
		int menuWidth = getMenuWidth();
		mBehind.setTranslationX(-(menuWidth - mOpenOffset) * mBehindScrollScale);
		mBehind.setVisibility(mOpenOffset > 0 ? VISIBLE : INVISIBLE);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(width, height);
		int heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		mAbove.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightSpec);
		// The menu is as wide as the part of the screen that the open content leaves free.
		mBehind.measure(MeasureSpec.makeMeasureSpec(Math.max(0, width - mBehindOffset), MeasureSpec.EXACTLY),
				heightSpec);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		mBehind.layout(0, 0, mBehind.getMeasuredWidth(), mBehind.getMeasuredHeight());
		mAbove.layout(0, 0, mAbove.getMeasuredWidth(), mAbove.getMeasuredHeight());
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		mScroller.abortAnimation();
		setOpenOffset(mMenuShowing ? getMenuWidth() : 0);
	}

	@Override
	protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
		boolean more = super.drawChild(canvas, child, drawingTime);
		if (child == mBehind && mOpenOffset > 0) {
			int menuWidth = getMenuWidth();
			if (mFadeEnabled && menuWidth > 0) {
				int alpha = (int) (255 * mFadeDegree * (1f - mOpenOffset / (float) menuWidth));
				canvas.drawColor(Color.argb(alpha, 0, 0, 0));
			}
		} else if (child == mAbove && mOpenOffset > 0) {
			mShadow.setBounds(mOpenOffset - mShadowWidth, 0, mOpenOffset, getHeight());
			mShadow.draw(canvas);
		}
		return more;
	}

	/** Whether a touch that starts at x may begin dragging the content. */
	private boolean canStartDrag(float x) {
		if (!mSlidingEnabled) {
			return false;
		}
		if (mMenuShowing) {
			return x >= mOpenOffset;
		}
		switch (mTouchModeAbove) {
			case TOUCHMODE_FULLSCREEN:
				return true;
			case TOUCHMODE_MARGIN:
				return x <= mMargin;
			default:
				return false;
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mDownX = ev.getX();
				mDownY = ev.getY();
				mDragging = false;
				mTracking = canStartDrag(mDownX);
				// While the menu is open the visible strip of content only closes it.
				return mTracking && mMenuShowing;
			case MotionEvent.ACTION_MOVE:
				if (mTracking && !mDragging) {
					float dx = ev.getX() - mDownX;
					float dy = ev.getY() - mDownY;
					// Closed, only a move to the right opens; open, only a move to the left closes.
					boolean rightWay = mMenuShowing ? dx < 0 : dx > 0;
					if (Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy) && rightWay) {
						startDrag(ev.getX());
					} else if (Math.abs(dy) > mTouchSlop) {
						mTracking = false;
					}
				}
				return mDragging;
			default:
				mTracking = false;
				return false;
		}
	}

	private void startDrag(float x) {
		mDragging = true;
		mScroller.abortAnimation();
		mDragStartX = x;
		mDragStartOffset = mOpenOffset;
		getParent().requestDisallowInterceptTouchEvent(true);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!mTracking && !mDragging) {
			return false;
		}
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(ev);
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				return true;
			case MotionEvent.ACTION_MOVE:
				if (!mDragging) {
					float dx = ev.getX() - mDownX;
					if (Math.abs(dx) > mTouchSlop && (mMenuShowing ? dx < 0 : dx > 0)) {
						startDrag(ev.getX());
					}
				}
				if (mDragging) {
					setOpenOffset(mDragStartOffset + (int) (ev.getX() - mDragStartX));
				}
				return true;
			case MotionEvent.ACTION_UP:
				if (mDragging) {
					mVelocityTracker.computeCurrentVelocity(1000, mMaxFlingVelocity);
					float velocity = mVelocityTracker.getXVelocity();
					boolean open;
					if (Math.abs(velocity) > mMinFlingVelocity) {
						open = velocity > 0;
					} else {
						open = mOpenOffset > getMenuWidth() / 2;
					}
					smoothScrollTo(open ? getMenuWidth() : 0, true);
				} else if (mMenuShowing) {
					// A tap on the content strip beside the open menu.
					showContent();
				}
				endTouch();
				return true;
			case MotionEvent.ACTION_CANCEL:
				if (mDragging) {
					smoothScrollTo(mMenuShowing ? getMenuWidth() : 0, true);
				}
				endTouch();
				return true;
		}
		return true;
	}

	private void endTouch() {
		mDragging = false;
		mTracking = false;
		if (mVelocityTracker != null) {
			mVelocityTracker.recycle();
			mVelocityTracker = null;
		}
	}
}
