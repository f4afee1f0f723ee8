/*
 * Lists draft day-plan details, each row showing a title, a time, and icons for delay, completion
 * type, issued state and alarm. A row without a time shows a theme-coloured icon instead, and
 * tapping its time field reports the row's index to the OnSetPlanBeginTimeListener from the
 * constructor so the caller can set one. Each ViewHolder is also the time field's click listener
 * and is told its current position on every bind.
 */
package com.bralatia.king.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralatia.king.R;
import com.bralatia.king.config.App;
import com.bralatia.king.model.entity.DayPlanDataSet_V2;
import com.bralatia.king.util.ImageUtil;

import java.util.ArrayList;

public class DraftPlanAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<DayPlanDataSet_V2.DetailDataSet> dataSet;
	/**
	 * Holds the entity of the row bound most recently; it is reassigned on each getView.
	 */
	private DayPlanDataSet_V2.DetailDataSet detail;

	private OnSetPlanBeginTimeListener setPlanBeginTimeListener;
	private Resources resources;

	public DraftPlanAdapter(Context context ,
			ArrayList<DayPlanDataSet_V2.DetailDataSet> dataSet,
			OnSetPlanBeginTimeListener lis) {
		this.context = context;
		this.dataSet = dataSet;
		this.setPlanBeginTimeListener = lis;
		resources = context.getResources();
	}

	@Override
	public int getCount() {
		return dataSet.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_performance_draft_plan, parent, false);
			holder = new ViewHolder();

			holder.timeTv = (TextView) convertView.findViewById(R.id.timeTv);
			// The holder is attached as listener once per inflated row, and setPosition below
			// keeps its position current as the view is recycled.
			holder.timeTv.setOnClickListener(holder);
			holder.titleTv = (TextView) convertView.findViewById(R.id.titleTv);
			holder.stateIv = (ImageView) convertView.findViewById(R.id.stateIv);
			holder.state2Iv = (ImageView) convertView
					.findViewById(R.id.state2Iv);
			holder.alarmIv = (ImageView) convertView.findViewById(R.id.alarmIv);
			holder.delayIv = (ImageView) convertView.findViewById(R.id.delayIv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if (dataSet.size() != 0) {
			detail = dataSet.get(position);
			holder.titleTv.setText(detail.getTitle());

			if (detail.getDelayFromLastTerm() > 0) {
				holder.delayIv.setVisibility(View.VISIBLE);
			} else {
				holder.delayIv.setVisibility(View.GONE);
			}

			// Only these two type strings choose a badge; other values leave the background
			// untouched.
			if (detail.getType().equals("必须完成")) {
				holder.stateIv.setBackgroundResource(R.drawable.icon_must_orange);
			} else if (detail.getType().equals("争取完成")) {
				holder.stateIv.setBackgroundResource(R.drawable.icon_try_green);
			}

			if (detail.getState().equals("下达")) {
				holder.state2Iv.setVisibility(View.VISIBLE);
			} else {
				holder.state2Iv.setVisibility(View.GONE);
			}

			if (detail.getIsOpenClock() == 1) {
				holder.alarmIv.setVisibility(View.VISIBLE);
			} else {
				holder.alarmIv.setVisibility(View.GONE);
			}

			if (!TextUtils.isEmpty(detail.getLineTime())) {
				// All four sides are set to null so a recycled row that had the time icon loses
				// it.
				holder.timeTv.setCompoundDrawables(null, null, null, null);
				holder.timeTv.setText(detail.getLineTime());
			} else {
				holder.timeTv
						.setCompoundDrawables(holder.nav_up, null, null, null);
				// a recycled row may still show the previous item's time
				holder.timeTv.setText("");
			}

			holder.setPosition(position);
		}
		return convertView;
	}

	class ViewHolder implements View.OnClickListener {

		TextView timeTv;
		TextView titleTv;
		ImageView stateIv;
		ImageView state2Iv;
		ImageView alarmIv;
		ImageView delayIv;

		/**
		 * The field initialiser runs before the constructor body, which then replaces this
		 * drawable with a bitmap built by ImageUtil from it and App.themeColor.
		 */
		Drawable nav_up = ContextCompat.getDrawable(context,
				R.drawable.ic_btn_plan_time_setting);
		int position;

		public ViewHolder() {
			nav_up = new BitmapDrawable(
					resources, ImageUtil.getAlphaBitmap(
							ImageUtil.drawableToBitmap(nav_up),
							App.themeColor));
			// setCompoundDrawables draws nothing for a drawable without bounds, so bounds are set
			// to its minimum size.
			nav_up.setBounds(0, 0, nav_up.getMinimumWidth(),
					nav_up.getMinimumHeight());

		}

		public void setPosition(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// The listener fires only when the time text is empty, that is for rows bound without
			// a line time; rows that show a time ignore taps.
			if (setPlanBeginTimeListener != null
					&& TextUtils.isEmpty(timeTv.getText())) {
				setPlanBeginTimeListener.OnSetPlanBeginTime(position);
			}
		}
	}

	public interface OnSetPlanBeginTimeListener {
		void OnSetPlanBeginTime(int index);
	}
}
