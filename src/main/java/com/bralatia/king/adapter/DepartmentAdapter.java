/*
 * Shows a list of departments and jobs, marking with a selection icon every entry whose config ID
 * equals selectConfigID. Each row's text is the department name and job name joined by "/". Child
 * views are fetched through ViewHolder.get on either a newly inflated or a recycled row.
 */
package com.bralatia.king.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralatia.king.R;
import com.bralatia.king.bean.TDepartment;
import com.bralatia.king.util.ViewHolder;

import java.util.List;

public class DepartmentAdapter extends BaseAdapter {
    private Context mContext;
    private List<TDepartment> mDepartments;
    /**
     * Compared with each entry's config ID in getView; every entry with this ID shows the
     * selection icon.
     */
    private int selectConfigID;

    public DepartmentAdapter(Context context, List<TDepartment> list, int selectConfigID) {
        this.mContext = context;
        this.mDepartments = list;
        this.selectConfigID = selectConfigID;
    }

    @Override
    public int getCount() {
        return mDepartments.size();
    }

    @Override
    public Object getItem(int position) {
        return mDepartments.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_exchange_department, null);
        }
        TextView mDepartmentTv = ViewHolder.get(convertView, R.id.mDepartmentNameTv);
        ImageView mDepartmentIv = ViewHolder.get(convertView, R.id.mDepartmentSelectIv);
        mDepartmentTv.setText(mDepartments.get(position).getDepartmentName() + "/" + mDepartments.get(position).getJobName());
        // The icon is explicitly hidden when the IDs differ, so a recycled row does not keep a
        // mark from the entry it showed before.
        if (mDepartments.get(position).getConfigID() == selectConfigID) {
            mDepartmentIv.setVisibility(View.VISIBLE);
        } else {
            mDepartmentIv.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Only stores the new ID; rows already on screen change only when they are bound again, for
     * example after notifyDataSetChanged.
     */
    public void setSelectConfigID(int selectConfigID) {
        this.selectConfigID = selectConfigID;
    }
}
