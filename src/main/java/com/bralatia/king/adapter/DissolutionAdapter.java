/*
 * Shows the entries of a plan breakdown as rows holding each entry's target and end time, with the
 * delete icon hidden. The list is held by reference and read by position in getView, which fetches
 * child views through ViewHolder.get on a new or recycled row.
 */
package com.bralatia.king.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralatia.king.R;
import com.bralatia.king.model.entity.PlanDetailDataSet;
import com.bralatia.king.util.Utils;
import com.bralatia.king.util.ViewHolder;

import java.util.ArrayList;

/**
 * Function: 现算计划拆解
 */

public class DissolutionAdapter extends BaseAdapter {

    private Activity mContext;
    private ArrayList<PlanDetailDataSet.DetailDataSet> mDetails;
    private int mScreenWidth;

    /**
     * Overwritten on every getView call; it holds only the row being bound.
     */
    private PlanDetailDataSet.DetailDataSet mDetail;

    public DissolutionAdapter(Activity context, ArrayList<PlanDetailDataSet.DetailDataSet> details) {
        mContext = context;
        mDetails = details;
        mScreenWidth = Utils.getScreenWidth(mContext);
    }

    @Override
    public int getCount() {
        return mDetails.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the detail entry.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Passing attachToRoot false keeps the parent's layout params without adding the row
            // to the parent here.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_performance_plan_dissolution_now, parent, false);
        }
        mDetail = mDetails.get(position);
        TextView mTargetTv = ViewHolder.get(convertView, R.id.mTargetTv);
        TextView mEndTimeTv = ViewHolder.get(convertView, R.id.mEndTimeTv);
        ImageView mDeleteIv = ViewHolder.get(convertView, R.id.mDeleteIv);
        mTargetTv.setText(mDetail.getTarget());
        // The end time is shown as the entry's raw string, with no date formatting.
        mEndTimeTv.setText(mDetail.getEndTime());
        // Hidden on every bind, so no row in this list shows the delete icon, recycled or not.
        mDeleteIv.setVisibility(View.GONE);
        return convertView;
    }
}
