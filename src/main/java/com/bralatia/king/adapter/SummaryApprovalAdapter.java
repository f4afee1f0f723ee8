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
 * The subordinate's error-book and growth-experience rows on the leader's plan pages. Each row shows
 * the value at key 0 (the title) and at key 1 (its date) of its SparseArray.
 */
public class SummaryApprovalAdapter extends BaseAdapter {

    private Activity mContext;
    private ArrayList<SparseArray<String>> mData;

    public SummaryApprovalAdapter(Activity context, ArrayList<SparseArray<String>> data) {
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
            view = LayoutInflater.from(mContext).inflate(R.layout.item_summary_approval, viewGroup, false);
        }
        TextView mTitleTv = (TextView) view.findViewById(R.id.mTitleTv);
        TextView mDateTv = (TextView) view.findViewById(R.id.mDateTv);
        mTitleTv.setText(mData.get(position).get(0));
        mDateTv.setText(mData.get(position).get(1));
        return view;
    }
}
