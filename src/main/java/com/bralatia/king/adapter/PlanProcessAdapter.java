/*
 * Binds a list of plan progress records to rows that show each record's status, time and memo.
 * getItem hands back the position itself rather than the record.
 */
package com.bralatia.king.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bralatia.king.R;
import com.bralatia.king.model.entity.PlanDetailDataSet;
import com.bralatia.king.util.ViewHolder;

import java.util.ArrayList;

public class PlanProcessAdapter extends BaseAdapter {

    private Activity mContext;
    private ArrayList<PlanDetailDataSet.RecordDataSet> mRecords;
    private PlanDetailDataSet.RecordDataSet mRecord;

    public PlanProcessAdapter(Activity mContext, ArrayList<PlanDetailDataSet.RecordDataSet> mRecords) {
        this.mContext = mContext;
        this.mRecords = mRecords;
    }

    @Override
    public int getCount() {
        return mRecords.size();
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
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_performance_plan_process, parent, false);
        }
        // The mRecord field is overwritten on each bind and afterwards holds the last record
        // bound.
        mRecord = mRecords.get(position);
        TextView mStatusTv = (TextView) ViewHolder.get(convertView, R.id.mStatusTv);
        TextView mTimeTv = (TextView) ViewHolder.get(convertView, R.id.mTimeTv);
        TextView mMemoTv = (TextView) ViewHolder.get(convertView, R.id.mMemoTv);
        mStatusTv.setText(mRecord.getStatus());
        // Spaces in the time become line breaks, so a "date time" value stacks on two lines.
        mTimeTv.setText(mRecord.getHappenTime().replace(" ","\n"));
        mMemoTv.setText(mRecord.getMemo());
        return convertView;
    }
}
