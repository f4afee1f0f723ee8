/*
 * Touch events record where a drag starts and ends; on finger up, canLoad checks the drag, the
 * flags and the ScrollView's position, and loadData turns on loading before calling the listener.
 * The isLoading flag is the only guard against repeated loads, so the caller must call
 * setLoading(false) when a load ends. The footer appears only if setLoadingLayout was called
 * first, and the ScrollView is found among this layout's direct children.
 */
package com.bralatia.king.widget.scrollrefreshlayout;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bralatia.king.R;
import com.linearlistview.LinearListView;

/**
 * Pull-to-refresh layout around a ScrollView that also loads more: when the user drags upward
 * while the ScrollView is already at its bottom, OnLoadListener.onLoad is called once and a
 * "loading" footer is added at the end of the list given to setLoadingLayout. setLoading(false)
 * removes the footer and allows the next load.
 */
public class RefreshScrollviewLayout extends SwipeRefreshLayout {

    public interface OnLoadListener {
        void onLoad();
    }

    /**
     * Minimum upward drag in pixels before a release counts as a load gesture.
     */
    private final int touchSlop;
    private ScrollView scrollView;
    private LinearListView loadingLayout;
    private View footerView;
    private OnLoadListener onLoadListener;
    private boolean isLoading = false;
    /**
     * Raw screen Y values: downY minus lastY is positive when the finger moved up, for example 800
     * - 760 = 40, which passes a slop of 16.
     */
    private float downY;
    private float lastY;

    public RefreshScrollviewLayout(Context context) {
        this(context, null);
    }

    public RefreshScrollviewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnLoadListener(OnLoadListener listener) {
        this.onLoadListener = listener;
    }

    /**
     * @param layout the list inside the ScrollView that gets the loading footer
     */
    public void setLoadingLayout(LinearListView layout) {
        this.loadingLayout = layout;
    }

    public void setLoading(boolean loading) {
        // Set before the null check, so even without a loading layout a load blocks further loads,
        // though no footer is shown.
        this.isLoading = loading;
        if (loadingLayout == null) {
            return;
        }
        if (loading) {
            if (footerView == null) {
                // Built once and reused for every later load.
                footerView = createFooter();
            }
            // Guards against adding the footer twice when setLoading(true) is repeated.
            if (footerView.getParent() == null) {
                loadingLayout.addView(footerView);
                final ScrollView target = findScrollView();
                if (target != null) {
                    // Posted so the scroll runs after the new footer is laid out; scrolling at
                    // once would stop short of it.
                    target.post(new Runnable() {
                        @Override
                        public void run() {
                            target.fullScroll(View.FOCUS_DOWN);
                        }
                    });
                }
            }
        } else if (footerView != null && footerView.getParent() != null) {
            ((ViewGroup) footerView.getParent()).removeView(footerView);
        }
    }

    private View createFooter() {
        LinearLayout footer = new LinearLayout(getContext());
        footer.setOrientation(LinearLayout.HORIZONTAL);
        footer.setGravity(Gravity.CENTER);
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        footer.setPadding(pad, pad, pad, pad);
        ProgressBar bar = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleSmall);
        footer.addView(bar);
        TextView text = new TextView(getContext());
        text.setText(R.string.widget_loading_more);
        text.setPadding(pad, 0, 0, 0);
        footer.addView(text);
        footer.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        return footer;
    }

    private ScrollView findScrollView() {
        // Cached on first use and never cleared; if no direct child is a ScrollView this stays
        // null, so canLoad is false and no scroll happens.
        if (scrollView == null) {
            for (int i = 0; i < getChildCount(); i++) {
                if (getChildAt(i) instanceof ScrollView) {
                    scrollView = (ScrollView) getChildAt(i);
                    break;
                }
            }
        }
        return scrollView;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getRawY();
                lastY = downY;
                break;
            case MotionEvent.ACTION_MOVE:
                lastY = event.getRawY();
                break;
            // Loads start only on release, using the final finger position.
            case MotionEvent.ACTION_UP:
                lastY = event.getRawY();
                if (canLoad()) {
                    loadData();
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    private boolean canLoad() {
        ScrollView target = findScrollView();
        // canScrollVertically(1) being false means the ScrollView is already at its bottom.
        return target != null && onLoadListener != null && !isLoading && !isRefreshing()
                && (downY - lastY) >= touchSlop && !target.canScrollVertically(1);
    }

    private void loadData() {
        // The flag is set before the listener runs, so a listener that calls setLoading(false) at
        // once is not overridden afterwards.
        setLoading(true);
        onLoadListener.onLoad();
    }
}
