/*
 * Binds delayed plan entries to recycled rows and formats their dates according to the plan type
 * passed to the constructor. getView clears every text field, colours the title with the app theme
 * colour, then branches on the type. "day" shows a single planned start built from the day and an
 * optional start time. "week", "month" and "season" show begin and end dates as month, day and
 * weekday, while "half_year" and "year" add the year. Finish percentage, reason type and reason
 * memo are set for every type, and any other type string sets only the title and those three
 * fields.
 */
package com.bralatia.king.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralatia.king.R;
import com.bralatia.king.bean.DelayDataSet;
import com.bralatia.king.config.App;
import com.bralatia.king.util.Utils;

import java.util.ArrayList;

/**
 *
 * 功能：推迟的月计划，季计划，半年计划，年计划
 */
public class DelayAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<DelayDataSet> list;
	/**
	 * Compared with equals in getView, so it must be non-null; only the exact strings tested there
	 * select a date layout.
	 */
	private String type;
	public DelayAdapter(Context context, ArrayList<DelayDataSet> list,String type) {
		this.context = context;
		this.list = list;
		this.type = type;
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
		ViewHolder holder;
		if (convertView == null) {
			// Inflated without a parent, so the layout params declared on the XML root are not
			// applied.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_delay, null);
			holder = new ViewHolder();
			holder.mPrePlanStartTimeLl = (LinearLayout) convertView.findViewById(R.id.mPrePlanStartTimeLl);
			holder.mDelayPlanStartTimeLl = (LinearLayout) convertView.findViewById(R.id.mDelayPlanStartTimeLl);
			holder.mDelayPlanEndTimeLl = (LinearLayout) convertView.findViewById(R.id.mDelayPlanEndTimeLl);

			holder.mDelayTitleTv = (TextView) convertView.findViewById(R.id.mDelayTitleTv);
			holder.mDelayPlanStartTimeTv = (TextView) convertView.findViewById(R.id.mDelayPlanStartTimeTv);
			holder.mDelayPlanEndTimeTv = (TextView) convertView.findViewById(R.id.mDelayPlanEndTimeTv);
			holder.mPrePlanStartTimeTv = (TextView) convertView.findViewById(R.id.mPrePlanStartTimeTv);
			holder.mFinishedRateTv = (TextView) convertView.findViewById(R.id.mFinishedRateTv);
			holder.mReasonTypeTv = (TextView) convertView.findViewById(R.id.mReasonTypeTv);
			holder.mReasonExplainTv = (TextView) convertView.findViewById(R.id.mReasonExplainTv);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Recycled rows keep their old text, so every field is blanked before binding; any field a
		// branch skips stays empty instead of showing another entry's values.
		holder.mDelayTitleTv.setText("");
		holder.mPrePlanStartTimeTv.setText("");
		holder.mDelayPlanStartTimeTv.setText("");
		holder.mDelayPlanEndTimeTv.setText("");
		holder.mFinishedRateTv.setText("");
		holder.mReasonTypeTv.setText("");
		holder.mReasonExplainTv.setText("");

		holder.mDelayTitleTv.setTextColor(App.themeColor);

		DelayDataSet model = list.get(position);
		holder.mDelayTitleTv.setText(model.getTitle());
		//日计划
		if (type.equals("day")){
			holder.mPrePlanStartTimeLl.setVisibility(View.VISIBLE);
			// With a non-empty start time, the day and time are joined by a space and parsed as
			// "yyyyMMdd HH:mm"; otherwise the day alone is parsed as "yyyyMMdd". Both are then
			// shown as month, day, hour and minute.
			if (model.getStrTime()!=null&&!model.getStrTime().equals("")){
				holder.mPrePlanStartTimeTv.setText(Utils.getDayWithFormat(Utils.getDate(model.getDay()+" "+model.getStrTime(), "yyyyMMdd HH:mm"), "MM月dd日 HH:mm"));
			}else{
				holder.mPrePlanStartTimeTv.setText(Utils.getDayWithFormat(Utils.getDate(model.getDay(), "yyyyMMdd"), "MM月dd日 HH:mm"));
			}
		}
		//周计划 月计划 季计划
		else if (type.equals("week")||type.equals("month")||type.equals("season")){
			holder.mDelayPlanStartTimeLl.setVisibility(View.VISIBLE);
			holder.mDelayPlanEndTimeLl.setVisibility(View.VISIBLE);
			// Begin and end are expected as "yyyyMMdd". A null or empty value leaves that field
			// empty.
			if (model.getBeginTime()!=null&&!model.getBeginTime().equals("")){
				holder.mDelayPlanStartTimeTv.setText(Utils.getDayWithFormat(Utils.getDate(model.getBeginTime(), "yyyyMMdd"), "MM月dd日 EEEE"));
			}
			if (model.getEndTime()!=null&&!model.getEndTime().equals("")){
				holder.mDelayPlanEndTimeTv.setText(Utils.getDayWithFormat(Utils.getDate(model.getEndTime(), "yyyyMMdd"), "MM月dd日 EEEE"));
			}
		}	//半年计划 年计划
		else if (type.equals("half_year")||type.equals("year")){
			// Uses the same null and empty checks as the branch above, but the output pattern
			// includes the year.
			if (model.getBeginTime()!=null&&!model.getBeginTime().equals("")){
				holder.mDelayPlanStartTimeTv.setText(Utils.getDayWithFormat(Utils.getDate(model.getBeginTime(), "yyyyMMdd"), "yyyy年MM月dd日 EEEE"));
			}
			if (model.getEndTime()!=null&&!model.getEndTime().equals("")){
				holder.mDelayPlanEndTimeTv.setText(Utils.getDayWithFormat(Utils.getDate(model.getEndTime(), "yyyyMMdd"), "yyyy年MM月dd日 EEEE"));
			}
		}
		// Example: a finish value of 75 shows as "75%".
		holder.mFinishedRateTv.setText(model.getFinishValue()+"%");
		holder.mReasonTypeTv.setText(model.getNoFinishMemoType());
		holder.mReasonExplainTv.setText(model.getStatusMemo());

		return convertView;
	}

	/**
	 * Holds one row's child views and is stored as the row's tag on first inflation.
	 */
	class ViewHolder {
		TextView mDelayTitleTv,mDelayPlanStartTimeTv,mDelayPlanEndTimeTv,mPrePlanStartTimeTv,mFinishedRateTv,mReasonTypeTv,mReasonExplainTv;
		LinearLayout mPrePlanStartTimeLl,mDelayPlanStartTimeLl,mDelayPlanEndTimeLl;
	}
}
