/*
 * Lists one expandable row per employee key of a map, with that employee's day-plan messages in an
 * inner non-scrolling list. The constructor copies the map's keys into keySet. getView takes the
 * employee at the position from that list, loads the photo, sets the name and job, and builds a
 * fresh inner adapter over the map's messages for that key. Tapping the header toggles the inner
 * content. Tapping the content area or any inner item opens PlanUnderActivity for that employee
 * and the adapter's date.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bralatia.king.R;
import com.bralatia.king.bean.DayPlanAllEmployeeMessage.DayPlanMessage;
import com.bralatia.king.bean.DayPlanAllEmployeeMessage.EmployeeMessage;
import com.bralatia.king.ui.plan.PlanUnderActivity;
import com.bralatia.king.util.ViewHolder;
import com.bralatia.king.widget.NoScrollListView;
import com.bralatia.king.widget.RoundImageView.RoundImageView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 *
 * 功能：底层Adapter
 */
public class DayPlanUnderAllAdapter extends BaseAdapter {
	private Context context;
	private HashMap<EmployeeMessage, ArrayList<DayPlanMessage>> map = new HashMap<>();
	/**
	 * A snapshot of the map's keys in the HashMap's iteration order at construction time, giving
	 * each key a fixed position for getView.
	 */
	private ArrayList<EmployeeMessage> keySet;

    private String date;

	public DayPlanUnderAllAdapter(Context context,HashMap<EmployeeMessage, ArrayList<DayPlanMessage>> map, String date) {
		this.context = context;
		this.map = map;
		this.date = date;
		keySet = new ArrayList<>();
		for ( EmployeeMessage key : map.keySet()) {
			keySet.add(key);
		}
	}

	@Override
	public int getCount() {
		return map.keySet().size();
	}

	@Override
	public Object getItem(int position) {
		// Walks the key set in iteration order until the count reaches the position; a position
		// past the last key returns null.
		int count = 0;
		for (EmployeeMessage e : map.keySet()) {
			if (count == position) {
				return e;
			}
			++count;
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final EmployeeMessage key = keySet.get(position);
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.under_day_plan_row, null);
		}
		final LinearLayout mDayPlanContentLl = (LinearLayout) ViewHolder.get(convertView,R.id.mDayPlanContentLl);
		final ImageView mPerformanceIv = (ImageView) ViewHolder.get(convertView,R.id.mPerformanceIv);
		RelativeLayout mPerformanceRl = (RelativeLayout) ViewHolder.get(convertView,R.id.mPerformanceRl);
		RoundImageView mPhotoIv = (RoundImageView) ViewHolder.get(convertView,R.id.mPhotoIv);
		TextView mNameIv = (TextView) ViewHolder.get(convertView,R.id.mNameIv);
		TextView mJobNameTv = (TextView) ViewHolder.get(convertView,R.id.mJobNameTv);
		NoScrollListView mDayPlanLv = (NoScrollListView) ViewHolder.get(convertView,R.id.mDayPlanLv);

		// The placeholder shows until the photo loads, after which the photo fades in over 2500
		// ms.
		Glide.with(context)
				.load(key.getPhotoUrl())
				.placeholder(R.drawable.ic_default_user_logo)
				.crossFade(2500)
				.into(mPhotoIv);
		mNameIv.setText(key.getUserName());

		// The job name is prefixed with " / " so it reads as a suffix to the user name.
		mJobNameTv.setText(" / " + key.getJobName());
		mPerformanceRl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Expansion state is held only in the inner layout's visibility, and the arrow
				// image is swapped to match: up when shown, down when hidden.
				if (mDayPlanContentLl.getVisibility() == View.GONE) {
					mDayPlanContentLl.setVisibility(View.VISIBLE);
					mPerformanceIv.setBackgroundResource(R.drawable.img_btn_turn_up);
				} else {
					mDayPlanContentLl.setVisibility(View.GONE);
					mPerformanceIv.setBackgroundResource(R.drawable.img_btn_turn_down);
				}
			}
		});

		ArrayList<DayPlanMessage> messages = map.get(key);
		// A new inner adapter is created on every bind, so the nested list always shows the map's
		// current list for this key.
		DayPlanUnderAllListviewAdapter adapter = new DayPlanUnderAllListviewAdapter(context,messages);
		mDayPlanLv.setAdapter(adapter);

		mDayPlanLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(context, PlanUnderActivity.class);
				intent.putExtra("subordinate_phone", key.getPhone());
				intent.putExtra("subordinate_date", date);
				intent.putExtra("subordinate_type", "subordinate_type_day");
				context.startActivity(intent);
			}
		});

		mDayPlanContentLl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, PlanUnderActivity.class);
				intent.putExtra("subordinate_phone", key.getPhone());
				intent.putExtra("subordinate_date", date);
				intent.putExtra("subordinate_type", "subordinate_type_day");
				context.startActivity(intent);
			}
		});

		return convertView;
	}
}
