/*
 * A download control that stacks three children in a FrameLayout: a theme-colored download icon, a
 * DownloadProgressBar filling the layout, and a MorphButton on top. The DownloadState field
 * decides which children are visible. setState applies that state, and onClick advances it and
 * then reports a MorphButton state to the registered listener. Callers drive the bar through
 * setMax and setProgress and have to set END themselves, because progress never changes the state.
 */
package com.bralatia.king.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bralatia.king.R;
import com.bralatia.king.config.App;
import com.bralatia.king.ui.vector.MorphButton;
import com.bralatia.king.util.ImageUtil;

public class MyDownloadProgressLayout extends FrameLayout implements
		View.OnClickListener {

	/**
	 * While this is null, onClick ignores every click, so taps never change the state.
	 */
	private OnDownloadProgressStateListener downloadProgressStateListener;

	public void setDownloadProgressStateListener(
			OnDownloadProgressStateListener downloadProgressStateListener) {
		this.downloadProgressStateListener = downloadProgressStateListener;
	}

	public MyDownloadProgressLayout(Context context) {
		super(context);

		// 初始化进度条
		init();

	}

	public MyDownloadProgressLayout(Context context, AttributeSet attrs) {
		super(context, attrs);

		// 初始化进度条
		init();
	}

	public MyDownloadProgressLayout(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		// 初始化进度条
		init();
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public MyDownloadProgressLayout(Context context, AttributeSet attrs,
			int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);

		// 初始化进度条
		init();
	}

	/**
	 * Created once in init(). setState relies on all three children existing, which holds because
	 * every constructor calls init() first.
	 */
	private DownloadProgressBar pb;

	private MorphButton mb;
	private ImageView iv;

	/**
	 * 初始化进度条
	 */
	private void init() {
		// 设置状态
		state = DownloadState.BEFORE;

		// 设置监听
		setOnClickListener(this);
		// Width and height are in pixels. The same instance later gets CENTER gravity and is also
		// set on the MorphButton, so the icon shares it and is centred too.
		FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(34, 34);

		// 准备下载
		iv = new ImageView(getContext());
		iv.setLayoutParams(p);
		iv.setFocusable(true);
		iv.setFocusableInTouchMode(true);
		iv.setOnClickListener(this);

		// The download drawable is turned into a bitmap and passed to ImageUtil with
		// App.themeColor, so the icon follows the theme color as read at construction time.
		Drawable drawable = new BitmapDrawable(getResources(),
				ImageUtil.getAlphaBitmap(
						ImageUtil.drawableToBitmap(ContextCompat.getDrawable(getContext(),
								R.drawable.lesson_content_download)),
						App.themeColor));
		iv.setBackgroundDrawable(drawable);

		addView(iv);

		setOnClickListener(this);

		// 准备下载
		pb = new DownloadProgressBar(getContext());
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		pb.setLayoutParams(lp);

		// Added after the icon and before the button, so in FrameLayout drawing order the bar sits
		// between them and the button is topmost.
		addView(pb);

		// 准备开始状态
		mb = new MorphButton(getContext());
		p.gravity = Gravity.CENTER;

		mb.setLayoutParams(p);
		mb.setFocusable(true);
		mb.setFocusableInTouchMode(true);
		
		// All four slots get App.themeColor, so the button tint is the same in every view state.
		mb.setForegroundTintList(createColorStateList(App.themeColor, App.themeColor, App.themeColor, App.themeColor));
		
		mb.setStartDrawable(R.drawable.ic_pause_to_play);
		mb.setEndDrawable(R.drawable.ic_play_to_pause);
		addView(mb);
		
		
		// Applies BEFORE, so only the icon is visible at first.
		setState(state);
	}

	/**
	 * ColorStateList picks the first row whose states all match, so row order matters.
	 * Pressed+enabled gives pressed, enabled+focused gives focused, and enabled alone gives
	 * normal. Focused while not enabled gives focused, window focus alone gives unable, and the
	 * empty last row catches everything else with normal.
	 */
	private ColorStateList createColorStateList(int normal, int pressed, int focused, int unable) {

		int[] colors = new int[] { pressed, focused, normal, focused, unable,normal };
		int[][] states = new int[6][];
		states[0] = new int[] { android.R.attr.state_pressed, android.R.attr.state_enabled};
		states[1] = new int[] { android.R.attr.state_enabled, android.R.attr.state_focused };
		states[2] = new int[] { android.R.attr.state_enabled};
		states[3] = new int[] { android.R.attr.state_focused };
		states[4] = new int[] { android.R.attr.state_window_focused };
		states[5] = new int[] {};
		ColorStateList colorList = new ColorStateList(states, colors);
		return colorList;
	}

	public enum DownloadState {
		BEFORE, START, STOP, END
	};

	private DownloadState state;

	public void getState() {

	}

	/**
	 * BEFORE and END show only the icon, and START shows the bar and the button. STOP keeps
	 * START's visibility and only morphs the button to END.
	 */
	public void setState(DownloadState state) {

		this.state = state;
		if (state == DownloadState.BEFORE) {

			iv.setVisibility(View.VISIBLE);
			pb.setVisibility(View.INVISIBLE);
			mb.setVisibility(View.INVISIBLE);

		} else if (state == DownloadState.START) {


			iv.setVisibility(View.INVISIBLE);
			pb.setVisibility(View.VISIBLE);
			mb.setVisibility(View.VISIBLE);
			mb.setState(MorphButton.MorphState.START);
		} else if (state == DownloadState.STOP) {

			mb.setState(MorphButton.MorphState.END);
		} else if (state == DownloadState.END) {
			iv.setVisibility(View.VISIBLE);
			pb.setVisibility(View.INVISIBLE);
			mb.setVisibility(View.INVISIBLE);
			mb.setState(MorphButton.MorphState.END);
		}
	}

	/**
	 * 设置最大数值
	 * 
	 * @param max
	 */
	public void setMax(int max) {

		// Only the bar changes and the state stays as it was, so reaching max does not switch to
		// END.
		pb.setMax(max);
	}

	/**
	 * 设置进度
	 * 
	 * @param progress
	 */
	public void setProgress(int progress) {

		pb.setProgress(progress);
	}

	/**
	 * BEFORE and STOP go to START, START goes to STOP, and END stays END. Each branch calls
	 * setState first and then the two-argument mb.setState with true, which comes last and so
	 * decides the button state. For example, START to STOP leaves the button at STOP, not at the
	 * END set inside setState.
	 */
	@Override
	public void onClick(View v) {
		if (downloadProgressStateListener != null) {
			if (state == DownloadState.BEFORE) {
				setState(DownloadState.START);
				mb.setState(MorphButton.MorphState.START, true);
				downloadProgressStateListener
						.onDownloadStateListener(MorphButton.MorphState.START);
			} else if (state == DownloadState.START) {
				setState(DownloadState.STOP);
				mb.setState(MorphButton.MorphState.STOP, true);
				downloadProgressStateListener
						.onDownloadStateListener(MorphButton.MorphState.STOP);
			} else if (state == DownloadState.STOP) {
				setState(DownloadState.START);
				mb.setState(MorphButton.MorphState.START, true);
				downloadProgressStateListener
						.onDownloadStateListener(MorphButton.MorphState.START);
			} else if (state == DownloadState.END) {
				// Here the listener is told END while the button itself is set to START.
				setState(DownloadState.END);
				mb.setState(MorphButton.MorphState.START, true);
				downloadProgressStateListener
						.onDownloadStateListener(MorphButton.MorphState.END);

			}
		}

	}

	public interface OnDownloadProgressStateListener {
		public void onDownloadStateListener(MorphButton.MorphState morphState);
	}

}
