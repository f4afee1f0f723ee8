/*
 * Fills the two-column item_title_value row from a list of SparseArray entries, putting the string
 * at key 0 in the title view and the string at key 1 in the value view. InnovationAdapter and
 * SummaryApprovalAdapter reuse these rows for their own pairs.
 */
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
 * Score rows of the monthly job performance: the value at key 0 (the score, e.g. "90分") and at
 * key 1 (how many plans got it).
 */
public class AssessmentScoreAdapter extends BaseAdapter {

    private Activity mContext;
    private ArrayList<SparseArray<String>> mData;

    public AssessmentScoreAdapter(Activity context, ArrayList<SparseArray<String>> data) {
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
            view = LayoutInflater.from(mContext).inflate(R.layout.item_title_value, viewGroup, false);
        }
        TextView mTitleTv = (TextView) view.findViewById(R.id.mTitleTv);
        TextView mValueTv = (TextView) view.findViewById(R.id.mValueTv);
        // SparseArray.get returns null for a missing key, and TextView.setText(null) shows empty
        // text, so an entry without key 0 or key 1 leaves that column blank.
        mTitleTv.setText(mData.get(position).get(0));
        mValueTv.setText(mData.get(position).get(1));
        return view;
    }
}
