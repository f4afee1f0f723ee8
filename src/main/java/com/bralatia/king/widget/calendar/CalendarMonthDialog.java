/*
 * Shows a year-by-year month picker in a dialog 90% of the screen wide: a ViewPager pages through
 * years, each page a grid of months, and tapping a month returns the first day of that month.
 * calSelected is shared state: finishUpdate rebuilds it for the year on screen with day 1, and a
 * month tap sets its month. The selection is posted through a Handler, which passes calSelected's
 * Date to the listener and dismisses the dialog, so setListener must be called before any tap.
 */
package com.bralatia.king.widget.calendar;

import android.app.Dialog;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bralatia.king.R;
import com.bralatia.king.adapter.CalendarMonthAdapter;
import com.bralatia.king.config.App;
import com.bralatia.king.widget.NoScrollGridView;

import java.util.Calendar;
import java.util.Date;

public class CalendarMonthDialog extends DialogFragment implements View.OnClickListener {

	/**
	 * Kept at day 1 so that setting the month later cannot roll over; for example, the 31st set to
	 * a 30-day month would spill into the next month.
	 */
	private Calendar calSelected = Calendar.getInstance();
	/**
	 * 布局中的年份显示
	 */
	private TextView mCurrYearTv;
	/**
	 * 年份的上个或下个功能按钮
	 */
	private ImageView preBtn, nextBtn;
	/**
	 * 年份Viewpager
	 */
	private ViewPager mYearVp;
	/**
	 * 年份Viewpager的初始位置，对应当前年份
	 */
	private int pos;

	/**
	 * 传递选择数据的接口对象
	 */
	private CalendarDialog.ICalendarSelected mListener;
	/**
	 * 头部布局
	 */
	private RelativeLayout headBgLayout;

	public void setListener(CalendarDialog.ICalendarSelected mListener) {
		this.mListener = mListener;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final Dialog mDialog = new Dialog(getActivity(), R.style.Translucent_NoTitle);
		// Window features have to be requested before setContentView, which comes later in this
		// method.
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		View view = getActivity().getLayoutInflater().inflate(R.layout.fragment_calendar_month, null);
		mYearVp = (ViewPager) view.findViewById(R.id.mYearVp);
		mCurrYearTv = (TextView) view.findViewById(R.id.calendar_year_tv);
		preBtn = (ImageView) view.findViewById(R.id.pre_id);
		nextBtn = (ImageView) view.findViewById(R.id.next_id);
		headBgLayout = (RelativeLayout) view.findViewById(R.id.headBgLayout);

		// 重新设置背景的色值
		GradientDrawable headDrawable = (GradientDrawable) headBgLayout.getBackground();
		// The header background must be a GradientDrawable or this cast throws; it is recoloured
		// to the app theme colour.
		headDrawable.setColor(App.themeColor);
		// 上一年和下一年按钮
		preBtn.setOnClickListener(this);
		nextBtn.setOnClickListener(this);

		// 默认设置为当前的年份位置
		calSelected.setTime(new Date());
		calSelected.set(Calendar.DAY_OF_MONTH, 1);
		mCurrYearTv.setText(calSelected.get(Calendar.YEAR) + " 年");
		// 设置年份的适配器
		mYearVp.setAdapter(pagerAdapter);
		// Integer.MAX_VALUE / 2 is 1073741823, the middle of the page count, which leaves room to
		// page about a billion years either way; this page is the current year.
		pos = Integer.MAX_VALUE / 2;
		mYearVp.setCurrentItem(pos);

		mDialog.setCanceledOnTouchOutside(true);
		mDialog.setContentView(view);
		WindowManager m = getActivity().getWindowManager();
		Display d = m.getDefaultDisplay(); // 为获取屏幕宽、高
		WindowManager.LayoutParams p = mDialog.getWindow().getAttributes(); // 获取对话框当前的参数值
		p.width = (int) (d.getWidth() * 0.9); // 宽度设置为屏幕的0.9
		mDialog.getWindow().setAttributes(p); // 设置生效
		return mDialog;
	}

	/**
	 * 控制年份切换的相关布局显示，完成数据的适配
	 */
	private PagerAdapter pagerAdapter = new PagerAdapter() {

		@Override
		public int getCount() {
			// An effectively unbounded count, so the pager can move in both directions from pos.
			return Integer.MAX_VALUE;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_calendar_year, null);
			Calendar cal = Calendar.getInstance();
			// The page's year is the current year plus position - pos; for example, position pos -
			// 2 shows the year two years ago.
			if (position != pos) {
				cal.add(Calendar.YEAR, position - pos);
			}
			NoScrollGridView currentGridView = (NoScrollGridView) view.findViewById(R.id.mMonthGv);
			CalendarMonthAdapter currentGridAdapter = new CalendarMonthAdapter(getActivity(), cal.get(Calendar.YEAR));
			currentGridView.setAdapter(currentGridAdapter);
			currentGridView.setOnItemClickListener(onItemClickListener);
			((ViewPager) container).addView(view, 0);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public void finishUpdate(ViewGroup container) {
			super.finishUpdate(container);
			// Rebuilt from today on every pager update, so afterwards calSelected holds the shown
			// year, day 1 and today's month until a month is tapped.
			Calendar calendar = Calendar.getInstance();
			calendar.set(Calendar.DAY_OF_MONTH, 1);
			calendar.add(Calendar.YEAR, mYearVp.getCurrentItem() - pos);
			calSelected = calendar;
			mCurrYearTv.setText(calSelected.get(Calendar.YEAR) + " 年");
		}
	};

	/**
	 * 点击月份之后，将所选年月返回给监听者并关闭对话框
	 */
	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
			// The grid position is used directly as the zero-based Calendar month, so position 0
			// is January and 11 is December.
			calSelected.set(Calendar.MONTH, position);
			Message message = handler.obtainMessage(1);
			message.obj = calSelected;
			handler.sendMessage(message);
		}

	};

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Sends calSelected's Date: the first of the tapped month, with the time of day taken
			// from when calSelected was built.
			mListener.setOnCalendarSelected(calSelected.getTime());
			dismiss();
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pre_id:
			// Moves one year; finishUpdate then refreshes calSelected and the year label.
			mYearVp.setCurrentItem(mYearVp.getCurrentItem() - 1);
			break;
		case R.id.next_id:
			mYearVp.setCurrentItem(mYearVp.getCurrentItem() + 1);
			break;
		}
	}

}
