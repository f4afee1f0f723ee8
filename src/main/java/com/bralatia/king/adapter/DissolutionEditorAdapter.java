/*
 * Binds the same dissolution rows as the read-only list, but with edit and delete areas sized as
 * fractions of the screen width measured once in the constructor. Both taps are forwarded by
 * position to the IPlanEditor from setPlanEditListener, and each kind of tap has its own
 * one-second debounce.
 */
package com.bralatia.king.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bralatia.king.R;
import com.bralatia.king.common.IPlanEditor;
import com.bralatia.king.model.entity.Dissolution;
import com.bralatia.king.util.Utils;
import com.bralatia.king.util.ViewHolder;

import java.util.ArrayList;

public class DissolutionEditorAdapter extends BaseAdapter {
	private Activity mContext;
	private ArrayList<Dissolution> mData;
	private IPlanEditor mPlanEditListener;
	private Dissolution mDissolution;
	private int mScreenWidth;

	/**
	 * Time of the last accepted edit tap. It is one field for the whole adapter, so an edit tap on
	 * any row within a second of the previous accepted one on any row is dropped; lastClick2 does
	 * the same for delete taps on its own.
	 */
	private Long lastClick1 = Long.valueOf(0);
	private Long lastClick2 = Long.valueOf(0);

	public DissolutionEditorAdapter(Activity context,
			ArrayList<Dissolution> data) {
		this.mContext = context;
		this.mData = data;
		this.mScreenWidth = Utils.getScreenWidth(mContext);
	}

	public void setPlanEditListener(IPlanEditor planEditListener) {
		this.mPlanEditListener = planEditListener;
	}

	@Override
	public int getCount() {
		return mData.size();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_performance_plan_dissolution, parent, false);

		}
		mDissolution = mData.get(position);
		TextView mTargetTv = ViewHolder.get(convertView, R.id.mTargetTv);
		TextView mEndTimeTv = ViewHolder.get(convertView, R.id.mEndTimeTv);
		RelativeLayout mEditRlyt = ViewHolder.get(convertView, R.id.mEditRlyt);
		RelativeLayout mDeleteRlyt = ViewHolder.get(convertView,
				R.id.mDeleteRlyt);

		// With a 1080-pixel screen this gives target 432, end time 180, and 135 each for the edit
		// and delete areas.
		mTargetTv.setWidth(mScreenWidth * 2 / 5);
		mEndTimeTv.setWidth(mScreenWidth / 6);
		mEditRlyt.getLayoutParams().width = mScreenWidth / 8;
		mDeleteRlyt.getLayoutParams().width = mScreenWidth / 8;

		mTargetTv.setText(mDissolution.getTarget());
		mEndTimeTv.setText(mDissolution.getEndTimeMonth() + "-"
				+ mDissolution.getEndTimeDay());

		mEditRlyt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Example: a tap is accepted at t=5000 ms; a tap at 5800 ms gives 800, not above
				// 1000, so it is ignored without updating lastClick1; a tap at 6001 ms passes.
				if (System.currentTimeMillis() - lastClick1 > 1000) {
					lastClick1 = System.currentTimeMillis();
					mPlanEditListener.onPlanEdit(position);
				}
			}
		});

		mDeleteRlyt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (System.currentTimeMillis() - lastClick2 > 1000) {
					lastClick2 = System.currentTimeMillis();
					mPlanEditListener.onPlanDelete(position);
				}
			}
		});
		return convertView;
	}
}
