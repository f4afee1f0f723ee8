/*
 * Shows one collapsible section per department. Each section has a header with the department name
 * and its record count, and below it a non-scrolling list of that department's records bound by
 * PerformanceStatisticsSubAdapter. Each department object carries its own expanded flag, which
 * getView reads to set the initial state and the header click writes back.
 */
package com.bralatia.king.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bralatia.king.R;
import com.bralatia.king.bean.PerformanceStatistics;
import com.bralatia.king.util.ViewHolder;
import com.bralatia.king.widget.NoScrollListView;

import java.util.ArrayList;
import java.util.HashMap;

public class PerformanceStatisticsAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<PerformanceStatistics.Department> list;
	/**
	 * Records grouped by department. Every department in list needs an entry here, because getView
	 * calls size() on the lookup result.
	 */
	private HashMap<PerformanceStatistics.Department, ArrayList<PerformanceStatistics>> map;

	public PerformanceStatisticsAdapter(
			Context context,
			ArrayList<PerformanceStatistics.Department> list,
			HashMap<PerformanceStatistics.Department, ArrayList<PerformanceStatistics>> map) {
		this.context = context;
		this.list = list;
		this.map = map;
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
		final PerformanceStatistics.Department key = list.get(position);

		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_plan_statistics, null);
		}

		RelativeLayout mPlanStatisticsHeadRl = ViewHolder.get(convertView, R.id.mPlanStatisticsHeadRl);
		TextView mPlanStatisticsTitleTv = ViewHolder.get(convertView, R.id.mPlanStatisticsTitleTv);
		TextView mPlanStatisticsCountTv = ViewHolder.get(convertView, R.id.mPlanStatisticsCountTv);
		final View line =  ViewHolder.get(convertView, R.id.line);
		final NoScrollListView mPlanStatisticsLv = ViewHolder.get(convertView, R.id.mPlanStatisticsLv);

		mPlanStatisticsTitleTv.setText(key.getDepartmentName());

		mPlanStatisticsCountTv.setText(map.get(key).size()+"");

		// A new sub-adapter is created on every bind, so the nested list shows the current key's
		// records even when the row view is recycled.
		PerformanceStatisticsSubAdapter subAdapter = new PerformanceStatisticsSubAdapter(context,
				map.get(key));

		mPlanStatisticsLv.setAdapter(subAdapter);

		// Visibility comes from the model, not from the view, because a recycled row may still
		// show the previous department's state.
		if(key.isVisibility()){
			mPlanStatisticsLv.setVisibility(View.VISIBLE);
			line.setVisibility(View.VISIBLE);
		}else{
			mPlanStatisticsLv.setVisibility(View.GONE);
			line.setVisibility(View.GONE);
		}

		// The click toggles the nested list and divider together and stores the result in the
		// department, so scrolling the row away and back keeps it open or closed.
		mPlanStatisticsHeadRl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(mPlanStatisticsLv.getVisibility() == View.VISIBLE){
					mPlanStatisticsLv.setVisibility(View.GONE);
					line.setVisibility(View.GONE);
					key.setVisibility(false);
				}else{
					mPlanStatisticsLv.setVisibility(View.VISIBLE);
					line.setVisibility(View.VISIBLE);
					key.setVisibility(true);
				}
			}
		});
		return convertView;
	}

}
