/*
 * Shows one row per AssignData record with the owner's photo and name, the assigner, times, title,
 * plan-type icon and status icon. Each row also holds a nested list of the record's DelayData
 * entries, bound through GivePlanDelayAdapter. The status fields choose both the icon and which
 * optional blocks appear, and setIsWait lets the owner force the pending-acceptance icon on every
 * row. Tapping the row or a nested entry opens the day, week or month detail screen chosen by the
 * template type, passing ids and dates as intent extras. Every bind inflates a fresh row, so no
 * view state carries over between records.
 */
package com.bralatia.king.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bralatia.king.R;
import com.bralatia.king.bean.AssignData;
import com.bralatia.king.bean.DelayData;
import com.bralatia.king.config.App;
import com.bralatia.king.ui.plan.DayPlanDetailV2Activity;
import com.bralatia.king.ui.plan.MonthPlanDetailV2Activity;
import com.bralatia.king.ui.plan.WeekPlanDetailV2Activity;
import com.bralatia.king.util.Utils;
import com.bralatia.king.util.ViewHolder;
import com.bralatia.king.widget.NoScrollListView;
import com.bralatia.king.widget.RoundImageView.RoundImageView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class GivePlanRecordAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<AssignData> list;
	/**
	 * When true, every row shows the pending-acceptance icon regardless of status. It starts false
	 * and, being read only in getView, takes effect on the next bind.
	 */
	private boolean isWait;

	public GivePlanRecordAdapter(Context context, ArrayList<AssignData> list) {
		this.context = context;
		this.list = list;
		isWait = false;
	}

	public void setIsWait(boolean isWait) {
		this.isWait = isWait;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final AssignData assignData = list.get(position);

		// a fresh row is inflated every time, recycled views are not reused
		convertView = LayoutInflater.from(context).inflate(
				R.layout.item_give_plan_record, null);

		RoundImageView mPhotoIv = (RoundImageView) ViewHolder.get(convertView,
				R.id.mPhotoIv);
		ImageView mPlanIv = (ImageView) ViewHolder.get(convertView,
				R.id.mPlanIv);
		ImageView mStatusIv = (ImageView) ViewHolder.get(convertView,
				R.id.mStatusIv);
		TextView mUserNameTv = (TextView) ViewHolder.get(convertView,
				R.id.mUserNameTv);
		TextView mAssignNameTv = (TextView) ViewHolder.get(convertView,
				R.id.mAssignNameTv);
		TextView mInsertTimeTv = (TextView) ViewHolder.get(convertView,
				R.id.mInsertTimeTv);
		TextView mBeginTimeTv = (TextView) ViewHolder.get(convertView,
				R.id.mBeginTimeTv);
		TextView mTitleTv = (TextView) ViewHolder.get(convertView,
				R.id.mTitleTv);
		TextView mEndTimeTv = (TextView) ViewHolder.get(convertView,
				R.id.mEndTimeTv);

		TextView mFinishValueTv = (TextView) ViewHolder.get(convertView,
				R.id.mFinishValueTv);

		TextView mReasonTv = (TextView) ViewHolder.get(convertView,
				R.id.mReasonTv);
		TextView mReasonTypeTv = (TextView) ViewHolder.get(convertView,
				R.id.mReasonTypeTv);

		LinearLayout mEndTimeLl = (LinearLayout) ViewHolder.get(convertView,
				R.id.mEndTimeLl);
		LinearLayout mFinishValueLl = (LinearLayout) ViewHolder.get(
				convertView, R.id.mFinishValueLl);
		LinearLayout mReasonLl = (LinearLayout) ViewHolder.get(convertView,
				R.id.mReasonLl);
		LinearLayout mReasonTypeLl = (LinearLayout) ViewHolder.get(convertView,
				R.id.mReasonTypeLl);

		NoScrollListView mDelayLv = (NoScrollListView) ViewHolder.get(
				convertView, R.id.mDelayLv);

		// Optional blocks are hidden on every bind and reopened below only for completed or
		// postponed records.
		mEndTimeLl.setVisibility(View.GONE);
		mFinishValueLl.setVisibility(View.GONE);
		mReasonLl.setVisibility(View.GONE);
		mReasonTypeLl.setVisibility(View.GONE);

		mUserNameTv.setTextColor(App.themeColor);

		Glide.with(context).load(assignData.getPhotoUrl())
				.placeholder(R.drawable.ic_default_user_logo)
				.diskCacheStrategy(DiskCacheStrategy.ALL).crossFade(2500)
				.into(mPhotoIv);

		mUserNameTv.setText(assignData.getUserName());

		// An empty assigner name clears the view; otherwise the name is shown between a dash and
		// 下达.
		if (assignData.getAssignUserName().equals(""))
			mAssignNameTv.setText("");
		else
			mAssignNameTv.setText("- " + assignData.getAssignUserName() + "下达");

		// The insert time and the end-time line share one try block, so a failed insert-time
		// conversion leaves the end-time line unset as well.
		try {
			mInsertTimeTv.setText(Utils.getDayWithFormat(
					Utils.getDate(assignData.getInsertDateTime(),
							"yyyy-MM-dd HH:mm:ss"), "MM月dd日 HH:mm"));
			// Postponed records overwrite this line further down with the real end date.
			mBeginTimeTv.setText(context.getString(R.string.activity_month_plan_detail_delay_plan_end_time)
					+ assignData.getEndTimeDesc());
		} catch (Exception e) {
			e.printStackTrace();
		}

		mTitleTv.setText(assignData.getTitle());

		if (assignData.getTemplet().toLowerCase().equals("day"))
			mPlanIv.setImageResource(R.drawable.icon_day);
		else if (assignData.getTemplet().toLowerCase().equals("week"))
			mPlanIv.setImageResource(R.drawable.icon_week);
		else
			mPlanIv.setImageResource(R.drawable.icon_month);

		// 已完成
		if (assignData.getStatus().equals("已完成")) {
			// Branches are tried in order and the first match wins, so completed records always
			// stop here. The pending-acceptance branch is reached only by unfinished records whose
			// unfinished type is neither 0 nor 1 and whose leader check is 0.
			mStatusIv.setImageResource(R.drawable.img_complete);
		} else if (assignData.getStatus().equals("未完成")
				&& assignData.getNoFinishType() == 0) {
			mStatusIv.setImageResource(R.drawable.img_postpon);
		} else if (assignData.getStatus().equals("未完成")
				&& assignData.getNoFinishType() == 1) {
			mStatusIv.setImageResource(R.drawable.img_suspend);
		} else if ((assignData.getStatus().equals("已完成")
				|| assignData.getStatus().equals("未完成"))
				&& assignData.getLeaderIsCheck() == 0) {
			// 待验收
			mStatusIv.setImageResource(R.drawable.img_unacceptance);
		} else if (assignData.getStatus().equals("下达")) {
			// 待确认
			mStatusIv.setImageResource(R.drawable.img_unconfirmed);
		} else if (assignData.getStatus().equals("撤销")
				|| assignData.getStatus().equals("已撤销")) {
			mStatusIv.setImageResource(R.drawable.img_revoke);
		} else {
			// 待执行
			mStatusIv.setImageResource(R.drawable.img_wait);
		}
		// 待领导验收结果
		if (isWait) {
			// Applied after the chain so that it overrides whatever icon the status picked.
			mStatusIv.setImageResource(R.drawable.img_unacceptance);
		}

		if (assignData.getStatus().equals("已完成")) {
			// Completed records reveal the real end date, converted from yyyyMMdd to month, day
			// and weekday.
			mEndTimeLl.setVisibility(View.VISIBLE);
			try {
				mEndTimeTv.setText(Utils.getDayWithFormat(
						Utils.getDate(assignData.getReallyEndTime(), "yyyyMMdd"),
						"MM月dd日 EEEE"));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (assignData.getStatus().equals("未完成")
				&& assignData.getNoFinishType() == 0) {
			// Postponed case, unfinished type 0: shows the percent, reason, reason type and real
			// end date. The label is set before the try so it survives a failed date conversion.
			mFinishValueLl.setVisibility(View.VISIBLE);
			mReasonLl.setVisibility(View.VISIBLE);
			mReasonTypeLl.setVisibility(View.VISIBLE);
			mFinishValueTv.setText(assignData.getFinishValue() + "%");
			mReasonTv.setText(assignData.getStatusMemo());
			mReasonTypeTv.setText(assignData.getNoFinishMemoType());
			mBeginTimeTv.setText(context.getResources().getString(R.string.activity_day_plan_detail_end_time_end_dots));
			try {
				mBeginTimeTv.setText(context.getResources().getString(R.string.activity_day_plan_detail_end_time_end_dots) + Utils.getDayWithFormat(
						Utils.getDate(assignData.getReallyEndTime(), "yyyyMMdd"),
						"MM月dd日 EEEE"));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// The nested list gets an adapter only when delay records exist. Because the row is new, a
		// record without delays shows no delay rows rather than a previous record's.
		if (assignData.getDelayDataSet() != null
				&& assignData.getDelayDataSet().size() != 0) {
			GivePlanDelayAdapter adapter = new GivePlanDelayAdapter(context,
					assignData.getDelayDataSet(), assignData.getTemplet(),
					assignData.getTitle());
			mDelayLv.setAdapter(adapter);
		}

		// The listener captures this row's assignData, so a tap opens the record that was bound
		// here.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// All three screens receive the performance id, detail id and template time; the
				// extras after the branch depend on which screen is chosen.
				intent.putExtra("performance_id", assignData.getPerformanceID());
				intent.putExtra("detail_id", assignData.getDetailID());
				intent.putExtra("time", assignData.getTempletDateTime());
				// A "day" template in any case opens the day screen with the finish memo and
				// tranDay parsed as a Date. A "week" template opens the week screen, and anything
				// else opens the month screen.
				if (assignData.getTemplet().toLowerCase().equals("day")) {
					intent.setClass(context, DayPlanDetailV2Activity.class);
					intent.putExtra("action", "action_for_plan_view_under");
					intent.putExtra("description", assignData.getFinishMemo());
					Date tranDay = Utils.getDate(assignData.getTranDay(),
							"yyyyMMdd");
					intent.putExtra("date", tranDay);
				} else if (assignData.getTemplet().toLowerCase().equals("week")) {
					intent.setClass(context, WeekPlanDetailV2Activity.class);
					intent.putExtra("action", "action_for_plan_view_under");
					Date tranDay = Utils.getDate(assignData.getTranDay(),
							"yyyyMMdd");
					// Year, month and day are read from tranDay as strings by Utils and parsed to
					// ints.
					intent.putExtra("year", Integer.parseInt(
							Utils.getYear(tranDay)));
					intent.putExtra("month", Integer.parseInt(
							Utils.getMonth(tranDay)));
					intent.putExtra("day", Integer.parseInt(
							Utils.getDay(tranDay)));
					// The first and seventh dates in the list from Utils.dateToWeek give the
					// monday and sunday day numbers. The seventh also gives week_end_datetime as
					// yyyy-MM-dd.
					List<Date> dates = Utils.dateToWeek(tranDay);
					intent.putExtra("monday", Integer.parseInt(
							Utils.getDay(dates.get(0))));
					intent.putExtra("sunday", Integer.parseInt(
							Utils.getDay(dates.get(6))));
					intent.putExtra("week_end_datetime", Utils.getDayWithFormat(
							dates.get(6), "yyyy-MM-dd"));
				} else {
					intent.setClass(context, MonthPlanDetailV2Activity.class);
					intent.putExtra("action", "action_for_plan_view_under");
					Date tranDay = Utils.getDate(assignData.getTranDay(),
							"yyyyMMdd");
					intent.putExtra("year", Integer.parseInt(
							Utils.getYear(tranDay)));
					intent.putExtra("month", Integer.parseInt(
							Utils.getMonth(tranDay)));
					intent.putExtra("day", Integer.parseInt(
							Utils.getDay(tranDay)));
				}
				context.startActivity(intent);
			}
		});

		// Nested taps open the same screens as the row, using the tapped delay record's ids, time,
		// memo and tranDay. The screen is still chosen by the parent's template.
		mDelayLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// This position indexes the same list the nested adapter was given, so it matches
				// the tapped row; it shadows the outer row position.
				final DelayData delayData = assignData.getDelayDataSet().get(position);

				Intent intent = new Intent();
				intent.putExtra("performance_id", delayData.getPerformanceID());
				intent.putExtra("detail_id", delayData.getDetailID());
				intent.putExtra("time", delayData.getTempletDateTime());
				if (assignData.getTemplet().toLowerCase().equals("day")) {
					intent.setClass(context, DayPlanDetailV2Activity.class);
					intent.putExtra("action", "action_for_plan_view_under");
					intent.putExtra("description", delayData.getFinishMemo());
					Date tranDay = Utils
							.getDate(delayData.getTranDay(), "yyyyMMdd");
					intent.putExtra("date", tranDay);
				} else if (assignData.getTemplet().toLowerCase().equals("week")) {
					intent.setClass(context, WeekPlanDetailV2Activity.class);
					intent.putExtra("action", "action_for_plan_view_under");
					Date tranDay = Utils
							.getDate(delayData.getTranDay(), "yyyyMMdd");
					intent.putExtra("year", Integer.parseInt(
							Utils.getYear(tranDay)));
					intent.putExtra("month", Integer.parseInt(
							Utils.getMonth(tranDay)));
					intent.putExtra("day", Integer.parseInt(
							Utils.getDay(tranDay)));
					List<Date> dates = Utils.dateToWeek(tranDay);
					intent.putExtra("monday", Integer.parseInt(
							Utils.getDay(dates.get(0))));
					intent.putExtra("sunday", Integer.parseInt(
							Utils.getDay(dates.get(6))));
					intent.putExtra("week_end_datetime", Utils.getDayWithFormat(
							dates.get(6), "yyyy-MM-dd"));
				} else {
					intent.setClass(context, MonthPlanDetailV2Activity.class);
					intent.putExtra("action", "action_for_plan_view_under");
					Date tranDay = Utils
							.getDate(delayData.getTranDay(), "yyyyMMdd");
					intent.putExtra("year", Integer.parseInt(
							Utils.getYear(tranDay)));
					intent.putExtra("month", Integer.parseInt(
							Utils.getMonth(tranDay)));
					intent.putExtra("day", Integer.parseInt(
							Utils.getDay(tranDay)));
				}
				context.startActivity(intent);
			}
		});
		return convertView;
	}

}
