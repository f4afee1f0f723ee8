/*
 * Binds one person's performance record to a row: photo, name, job, self level, supervisor level
 * and name, and the personnel department level. Each of the three level blocks is shown or hidden
 * from the record itself on every bind. A recycled row therefore takes its visibility from the
 * current person, not the previous one.
 */
package com.bralatia.king.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bralatia.king.R;
import com.bralatia.king.bean.PerformanceStatistics;
import com.bralatia.king.util.ViewHolder;
import com.bralatia.king.widget.RoundImageView.RoundImageView;

import java.util.ArrayList;

public class PerformanceStatisticsSubAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<PerformanceStatistics> list;

	public PerformanceStatisticsSubAdapter(Context context,
			ArrayList<PerformanceStatistics> list) {
		this.context = context;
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
		PerformanceStatistics model = list.get(position);
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_performance_statistics, null);
		}

		RoundImageView mPhotoIv = ViewHolder.get(convertView, R.id.mPhotoIv);
		TextView mNameTv = ViewHolder.get(convertView, R.id.mNameTv);
		TextView mJobNameTv = ViewHolder.get(convertView, R.id.mJobNameTv);
		TextView mSummaryLevelTv = ViewHolder.get(convertView, R.id.mSummaryLevelTv);
		TextView mLeaderLevelTv = ViewHolder.get(convertView, R.id.mLeaderLevelTv);
		TextView mLeaderNameTv = ViewHolder.get(convertView, R.id.mLeaderNameTv);
		TextView mAdminLevelTv = ViewHolder.get(convertView, R.id.mAdminLevelTv);
		TextView mLeaderLevelTitleTv = ViewHolder.get(convertView, R.id.mLeaderLevelTitleTv);
		TextView mAdminLevelTitleTv = ViewHolder.get(convertView, R.id.mAdminLevelTitleTv);
		RelativeLayout mAdminRl = ViewHolder.get(convertView, R.id.mAdminRl);
		RelativeLayout mLeaderRl = ViewHolder.get(convertView, R.id.mLeaderRl);
		RelativeLayout mMyRl = ViewHolder.get(convertView, R.id.mMyRl);

		// Glide loads the photo into the round image view, using the default user icon both while
		// loading and when the load fails.
		Glide.with(context).load(model.getPhotoUrl())
				.placeholder(R.drawable.ic_default_user_logo)
				.error(R.drawable.ic_default_user_logo).into(mPhotoIv);

		mNameTv.setText(model.getUserName());

		mJobNameTv.setText(model.getJobName());

		mSummaryLevelTv.setText(model.getSummaryLevel());

		mLeaderLevelTv.setText(model.getLeaderLevel());

		mAdminLevelTv.setText(model.getPersonnelDepartmentLevel());

		// The supervisor name is prefixed with its label even when the supervisor block is hidden.
		mLeaderNameTv.setText("主管姓名:"+model.getLeaderUserName());

		// The personnel department block shows only when getIsComplain() is nonzero; 0 hides it.
		if(model.getIsComplain() == 0){
			mAdminRl.setVisibility(View.GONE);
		}else{
			mAdminRl.setVisibility(View.VISIBLE);
		}

		// An empty self level hides the self-assessment block. The level string is expected to be
		// non-null, since equals is called on it.
		if(model.getSummaryLevel().equals("")){
			mMyRl.setVisibility(View.GONE);
		}else{
			mMyRl.setVisibility(View.VISIBLE);
		}

		// Same rule for the supervisor level: empty hides the supervisor block, and any other text
		// shows it.
		if(model.getLeaderLevel().equals("")){
			mLeaderRl.setVisibility(View.GONE);
		}else{
			mLeaderRl.setVisibility(View.VISIBLE);
		}

		return convertView;
	}

}
