/*
 * Binds employee plan statistics to rows inside each department group of PlanStatisticsAdapter.
 * Each row shows a photo, the name and job, the total plan count, the unfinished count and the
 * unfinished rate. The getter values are passed straight to the text views without formatting.
 */
package com.bralatia.king.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bralatia.king.R;
import com.bralatia.king.bean.EmployeePlanStatistics;
import com.bralatia.king.config.App;
import com.bralatia.king.util.ViewHolder;
import com.bralatia.king.widget.RoundImageView.RoundImageView;

import java.util.ArrayList;

public class PlanStatisticsSubAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<EmployeePlanStatistics> list;

    public PlanStatisticsSubAdapter(Context context, ArrayList<EmployeePlanStatistics> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        // The model is read before inflating, so a position outside the list fails before any view
        // work.
        EmployeePlanStatistics model = list.get(position);
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_plan_statistics_sub, null);
        }
        RoundImageView mPhotoIv = (RoundImageView) ViewHolder.get(convertView, R.id.mPhotoIv);
        TextView mNameTv = (TextView) ViewHolder.get(convertView, R.id.mNameTv);
        TextView mJobNameTv = (TextView) ViewHolder.get(convertView, R.id.mJobNameTv);
        TextView mAllCountTv = (TextView) ViewHolder.get(convertView, R.id.mAllCountTv);
        TextView mUnFinishedCountTv = (TextView) ViewHolder.get(convertView, R.id.mUnFinishedCountTv);
        TextView mUnFinishedRateTv = (TextView) ViewHolder.get(convertView, R.id.mUnFinishedRateTv);

        // Only the total count is drawn in the app's theme color; the other labels keep the colors
        // from the layout.
        mAllCountTv.setTextColor(App.themeColor);

        // The default user logo is shown both while the photo loads and when loading fails, for
        // example with a missing URL.
        Glide.with(context).load(model.getPhotoUrl()).placeholder(R.drawable.ic_default_user_logo).error(R.drawable.ic_default_user_logo).into(mPhotoIv);
        mNameTv.setText(model.getUserName());
        mJobNameTv.setText(model.getJobName());
        mAllCountTv.setText(model.getTotalCount());
        mUnFinishedCountTv.setText(model.getNoFinishCount());
        mUnFinishedRateTv.setText(model.getNoFinishRate());
        return convertView;
    }
}
