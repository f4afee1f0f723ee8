package com.bralatia.king.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bralatia.king.R;

/**
 * Pull-down refresh plus load-more: when the user pulls the list given to setView up past its
 * last row, a loading row is shown under the list and OnLoadListener.onLoadMore is called. The
 * caller ends the load with setLoading(false) and says with setMoreData whether pages remain.
 */
public class SwipeRefresh extends SwipeRefreshLayout implements AbsListView.OnScrollListener {

	public interface OnLoadListener {
		public void onLoadMore();
	}

	private final int mTouchSlop;
	private ListView mListView;
	private LinearLayout mFooterView;
	private OnLoadListener mOnLoadListener;
	private boolean isLoading = false;
	private boolean mMoreData = true;
	private float mYDown;
	private float mLastY;

	public SwipeRefresh(Context context) {
		this(context, null);
	}

	public SwipeRefresh(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/**
	 * Names the list whose end starts a load, and builds the loading row shown under it.
	 */
	public void setView(Context context, ListView listView) {
		mListView = listView;
		mListView.setOnScrollListener(this);
		mFooterView = new LinearLayout(context);
		mFooterView.setOrientation(LinearLayout.HORIZONTAL);
		mFooterView.setGravity(Gravity.CENTER);
		int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
				context.getResources().getDisplayMetrics());
		mFooterView.setPadding(padding, padding, padding, padding);
		ProgressBar progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		mFooterView.addView(progressBar);
		TextView textView = new TextView(context);
		textView.setText(R.string.widget_swipe_refresh_loading);
		textView.setPadding(padding, 0, 0, 0);
		mFooterView.addView(textView);
	}

	public void setOnLoadListener(OnLoadListener loadListener) {
		mOnLoadListener = loadListener;
	}

	public boolean isLoading() {
		return isLoading;
	}

	/**
	 * Shows or hides the loading row under the list.
	 */
	public void setLoading(boolean loading) {
		if (mListView == null || loading == isLoading) {
			isLoading = loading;
			return;
		}
		isLoading = loading;
		if (isLoading) {
			// Not selectable, so a tap on it reaches no item click listener.
			mListView.addFooterView(mFooterView, null, false);
		} else {
			mListView.removeFooterView(mFooterView);
			mYDown = 0;
			mLastY = 0;
		}
	}

	/**
	 * false stops further loads until a later call sets it back to true.
	 */
	public void setMoreData(boolean moreData) {
		mMoreData = moreData;
	}

	@Override
	public boolean canChildScrollUp() {
		// The list may sit deeper than the direct child, so ask it whether it can still scroll.
		if (mListView != null) {
			return mListView.canScrollVertically(-1);
		}
		return super.canChildScrollUp();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mYDown = event.getRawY();
				mLastY = mYDown;
				break;
			case MotionEvent.ACTION_MOVE:
				mLastY = event.getRawY();
				break;
			case MotionEvent.ACTION_UP:
				mLastY = event.getRawY();
				if (canLoad()) {
					loadData();
				}
				break;
		}
		return super.dispatchTouchEvent(event);
	}

	private boolean canLoad() {
		return mOnLoadListener != null && mMoreData && !isLoading && !isRefreshing()
				&& isBottom() && mYDown - mLastY >= mTouchSlop;
	}

	private boolean isBottom() {
		if (mListView == null || mListView.getAdapter() == null || mListView.getCount() == 0) {
			return false;
		}
		return mListView.getLastVisiblePosition() == mListView.getAdapter().getCount() - 1;
	}

	private void loadData() {
		setLoading(true);
		mOnLoadListener.onLoadMore();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// A fling that reaches the end after the finger has left still loads.
		if (canLoad()) {
			loadData();
		}
	}
}
