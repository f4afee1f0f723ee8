/*
 * Binds performance messages to rows showing the title, the content and a shortened timestamp. A
 * level line is added when the message asks for it, and rows alternate content colors by position.
 */
package com.bralatia.king.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bralatia.king.R;
import com.bralatia.king.bean.PerformanceMessage;
import com.bralatia.king.util.ViewHolder;

import java.util.ArrayList;

public class PerformanceExamineAdapter extends BaseAdapter {

	private ArrayList<PerformanceMessage> list;
	private Context mContext;

	public PerformanceExamineAdapter(Context context,
			ArrayList<PerformanceMessage> list) {
		this.mContext = context;
		this.list = list;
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
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		PerformanceMessage model = list.get(position);
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_performance_examine, null);
		}
		TextView mTitleTv = ViewHolder.get(convertView, R.id.mTitleTv);
		TextView mLevelTv = ViewHolder.get(convertView, R.id.mLevelTv);
		TextView mLevelTitleTv = ViewHolder.get(convertView, R.id.mLevelTitleTv);
		TextView mContentTv = ViewHolder.get(convertView, R.id.mContentTv);
		TextView mTimeTv = ViewHolder.get(convertView, R.id.mTimeTv);

		mTitleTv.setText(model.getTitle());

		mContentTv.setText(model.getContent());

		// getTime() must hold a date and a time joined by one space. The date splits on '-' into
		// three parts and the time on ':' into at least two, or the indexing below fails. Month
		// and day are parsed as integers to drop leading zeros, while hour and minute keep theirs.
		// For example, parts 05 and 07 with time 09:30:00 give 5月7日 09:30.
		String[] strs = model.getTime().split(" ");

		String[] dates = strs[0].split("-");

		String[] times = strs[1].split(":");

		String time = Integer.parseInt(dates[1]) + "月"
				+ Integer.parseInt(dates[2]) + "日 " + times[0] + ":" + times[1];

		mTimeTv.setText(time);

		// Even positions use the primary color and odd ones orange, so neighbouring rows
		// alternate.
		if (position % 2 == 0) {
			mContentTv
					.setTextColor(mContext.getResources().getColor(
							R.color.primary));
		} else {
			mContentTv.setTextColor(mContext.getResources().getColor(
					R.color.orange_text));
		}

		// The label is the summary type followed by a full-width colon; both views are hidden
		// otherwise.
		if(model.isShow()){
			mLevelTitleTv.setVisibility(View.VISIBLE);
			mLevelTv.setVisibility(View.VISIBLE);
			mLevelTv.setText(model.getLevel());
			mLevelTitleTv.setText(model.getSummaryType()+"：");
		}else{
			mLevelTitleTv.setVisibility(View.GONE);
			mLevelTv.setVisibility(View.GONE);
		}
		return convertView;
	}

}
