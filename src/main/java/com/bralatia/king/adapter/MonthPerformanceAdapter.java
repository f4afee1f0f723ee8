/*
 * Renders each month plan detail in an item_month_performance row with title, time and score text.
 * No holder is kept, so the three views are looked up again on every bind. A row is inflated only
 * when no recycled view is offered.
 */
package com.bralatia.king.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bralatia.king.R;
import com.bralatia.king.model.entity.MonthPlanPerformance;

import java.util.ArrayList;

/**
 * Plan items that make up a month's plan performance: the title, its time and its score.
 */
public class MonthPerformanceAdapter extends BaseAdapter {

    private Activity mContext;
    /**
     * Held by reference, so the caller's later changes show after notifyDataSetChanged.
     */
    private ArrayList<MonthPlanPerformance.MonthDataSet.DetailDataSet> mData;

    public MonthPerformanceAdapter(Activity context, ArrayList<MonthPlanPerformance.MonthDataSet.DetailDataSet> data) {
        mContext = context;
        mData = data;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int i) {
        return mData.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_month_performance, viewGroup, false);
        }
        TextView mTitleTv = (TextView) view.findViewById(R.id.mTitleTv);
        TextView mTimeTv = (TextView) view.findViewById(R.id.mTimeTv);
        TextView mScoreTv = (TextView) view.findViewById(R.id.mScoreTv);
        MonthPlanPerformance.MonthDataSet.DetailDataSet item = mData.get(position);
        mTitleTv.setText(item.getTitle());
        mTimeTv.setText(item.getTime());
        // The score is suffixed with 分, so a score of 8 shows as "8分". The title and time are set
        // as returned.
        mScoreTv.setText(item.getScore() + "分");
        return view;
    }
}
