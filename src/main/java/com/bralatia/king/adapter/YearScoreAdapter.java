package com.bralatia.king.adapter;

import android.app.Activity;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bralatia.king.R;

import java.util.ArrayList;

/**
 * Month cells of a year's score grid: the month label at key 1 and the score at key 0. An empty
 * SparseArray (padding to fill the last grid line) gives a blank cell.
 */
public class YearScoreAdapter extends BaseAdapter {

    private Activity mContext;
    private ArrayList<SparseArray<Object>> mData;

    public YearScoreAdapter(Activity context, ArrayList<SparseArray<Object>> data) {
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
            view = LayoutInflater.from(mContext).inflate(R.layout.item_year_score, viewGroup, false);
        }
        TextView mMonthTv = (TextView) view.findViewById(R.id.mMonthTv);
        TextView mScoreTv = (TextView) view.findViewById(R.id.mScoreTv);
        SparseArray<Object> cell = mData.get(position);
        Object month = cell.get(1);
        Object score = cell.get(0);
        mMonthTv.setText(month == null ? "" : month.toString());
        mScoreTv.setText(score == null ? "" : score.toString());
        return view;
    }
}
