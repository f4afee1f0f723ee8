/*
 * Shows a list of department names in item_work_date rows. That layout also has a count column,
 * but only the title is filled and the count view is hidden on every bind.
 */
package com.bralatia.king.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bralatia.king.R;

import java.util.List;

/**
 * Department names of the department picker, one per row. An entry "" is a blank padding row.
 */
public class SelectDepartmentAdapter extends BaseAdapter {

    private Context mContext;
    private List<String> list;

    public SelectDepartmentAdapter(Context mContext, List<String> list) {
        this.mContext = mContext;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_work_date, viewGroup, false);
        }
        TextView mTitleTv = (TextView) view.findViewById(R.id.mTitleTv);
        TextView mCountTv = (TextView) view.findViewById(R.id.mCountTv);
        mTitleTv.setText(list.get(i));
        // Hidden on each bind, which covers both freshly inflated and recycled rows, whatever
        // visibility the layout declares.
        mCountTv.setVisibility(View.GONE);
        return view;
    }
}
