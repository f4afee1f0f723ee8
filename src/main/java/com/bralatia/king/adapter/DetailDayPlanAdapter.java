/*
 * Displays a list of title strings in item_detail_day_plan rows, each prefixed with its one-based
 * position. The list is kept by reference, so the caller's additions appear after
 * notifyDataSetChanged.
 */
package com.bralatia.king.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bralatia.king.R;

import java.util.ArrayList;

/**
 * The plan items already on the plan being added to, one numbered title per row.
 */
public class DetailDayPlanAdapter extends BaseAdapter {

    private Activity mContext;
    private ArrayList<String> mTitles;

    public DetailDayPlanAdapter(Activity context, ArrayList<String> titles) {
        mContext = context;
        mTitles = titles;
    }

    @Override
    public int getCount() {
        return mTitles.size();
    }

    @Override
    public Object getItem(int position) {
        return mTitles.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_detail_day_plan, parent, false);
        }
        TextView mTitleTv = (TextView) convertView.findViewById(R.id.mTitleTv);
        // String concatenation turns a null title into the text "null", so position 2 gives "3.
        // null". A non-null title reads as, for example, "3. Title".
        mTitleTv.setText((position + 1) + ". " + mTitles.get(position));
        return convertView;
    }
}
