/*
 * Small drop-down menu whose three entries start the day, week or month plan editor in add mode,
 * each seeded with today's date. The constructor inflates the layout and wires all three entries
 * to one shared listener. showPopupWindow toggles the window below an anchor view, and the
 * listener dismisses it after any click.
 */
package com.bralatia.king.ui.popupwindow;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bralatia.king.R;
import com.bralatia.king.ui.plan.DayPlanTransactionActivity;
import com.bralatia.king.ui.plan.MonthPlanEditorActivity;
import com.bralatia.king.ui.plan.WeekPlanEditorActivity;
import com.bralatia.king.util.Utils;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class AddPlanSelectPopUpWindow extends PopupWindow {

	private Context context;

	/**
	 * Needs an Activity rather than a plain Context because it calls getWindowManager(). The
	 * window is sized to its content and given a transparent background, so the inflated layout
	 * supplies its whole look.
	 */
	public AddPlanSelectPopUpWindow(Activity context) {
		super(context);
		this.context = context;
		LayoutInflater mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = mInflater.inflate(R.layout.dialog_popwindow_add_plan_select, null);
		TextView mDayTv = (TextView) view.findViewById(R.id.mDayTv);
		TextView mWeekTv = (TextView) view.findViewById(R.id.mWeekTv);
		TextView mMonthTv = (TextView) view.findViewById(R.id.mMonthTv);
		mDayTv.setOnClickListener(onClickListener);
		mWeekTv.setOnClickListener(onClickListener);
		mMonthTv.setOnClickListener(onClickListener);
		int h = context.getWindowManager().getDefaultDisplay().getHeight();
		int w = context.getWindowManager().getDefaultDisplay().getWidth();
		this.setContentView(view);
		this.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
		this.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);
		this.setOutsideTouchable(true);
		ColorDrawable dw = new ColorDrawable(0x00000000);
		this.setBackgroundDrawable(dw);
		this.update();
	}
	public void showPopupWindow(View parent) {
		if (!this.isShowing()) {
			// Opens below parent, shifted right by half its layout width. For WRAP_CONTENT (-2) or
			// MATCH_PARENT (-1) the shift is -1 or 0, since integer division truncates. A call
			// while the window is showing closes it instead.
			this.showAsDropDown(parent, parent.getLayoutParams().width  / 2, 0);
		} else {
			//隐藏popuWindow
			this.dismiss();
		}
	}
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int mTagYear = Calendar.getInstance().get(Calendar.YEAR);
			// Calendar.MONTH counts from 0, so 1 is added: January gives 1.
			int mTagMonth = Calendar.getInstance().get(Calendar.MONTH) + 1;
			int mTagDay = Calendar.getInstance().get(Calendar.DATE);
			switch (v.getId()){
				case R.id.mDayTv:
					Intent intentDay = new Intent(context, DayPlanTransactionActivity.class);
					intentDay.putExtra("action", "action_for_plan_add");
					intentDay.putExtra("year", mTagYear);
					intentDay.putExtra("month", mTagMonth);
					intentDay.putExtra("day", mTagDay);
					context.startActivity(intentDay);
					break;
				case R.id.mWeekTv:
					Date today = Calendar.getInstance().getTime();
					List<Date> dates = Utils.dateToWeek(today);
					// Uses the first and seventh dates from Utils.dateToWeek, and parseInt drops
					// leading zeros. If the month and day strings are "03", "03", "03" and "09",
					// time is "3.3-3.9".
					String time = Integer.parseInt(Utils.getMonth(dates.get(0))) + "." + Integer.parseInt(Utils.getDay(dates.get(0))) +
							"-" + Integer.parseInt(Utils.getMonth(dates.get(6))) + "." + Integer.parseInt(Utils.getDay(dates.get(6)));
					Intent intentWeek = new Intent(context, WeekPlanEditorActivity.class);
					intentWeek.putExtra("action", "action_for_plan_add");
					intentWeek.putExtra("time", time);
					intentWeek.putExtra("year", mTagYear);
					intentWeek.putExtra("month", mTagMonth);
					intentWeek.putExtra("day", mTagDay);
					// monday and sunday carry only the day numbers of those two dates, without
					// their months.
					intentWeek.putExtra("monday", Integer.parseInt(Utils.getDay(dates.get(0))));
					intentWeek.putExtra("sunday", Integer.parseInt(Utils.getDay(dates.get(6))));
					// The week editor also gets a fixed status text along with the action and
					// dates.
					intentWeek.putExtra("status", "草稿");
					context.startActivity(intentWeek);
					break;
				case R.id.mMonthTv:
					Intent intentMonth = new Intent(context, MonthPlanEditorActivity.class);
					intentMonth.putExtra("action", "action_for_plan_add");
					intentMonth.putExtra("year", mTagYear);
					intentMonth.putExtra("month", mTagMonth);
					// Month plans get only year and month, no day.
					context.startActivity(intentMonth);
					break;
				default: break;
			}
			// Runs for every click, including ids not matched above.
			dismiss();
		}
	};
}
