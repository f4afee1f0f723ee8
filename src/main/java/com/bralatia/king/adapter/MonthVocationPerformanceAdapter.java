/*
 * Shows one row per DetailDataSet with its title and three scores: self, colleague and leader.
 * getView inflates the row layout only when no recycled view is passed in and caches the four
 * TextViews in a ViewHolder kept as the view's tag. It then writes the entry at the given position
 * into them.
 */
package com.bralatia.king.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bralatia.king.R;
import com.bralatia.king.model.entity.DetailDataSet;

import java.util.ArrayList;

public class MonthVocationPerformanceAdapter extends BaseAdapter {
    ArrayList<DetailDataSet> detailDataSets;
    LayoutInflater inflater;

    public MonthVocationPerformanceAdapter(Context context, ArrayList<DetailDataSet> detailDataSets) {
        inflater = LayoutInflater.from(context);
        this.detailDataSets = detailDataSets;
    }

    @Override
    public int getCount() {
        return detailDataSets.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the index itself, not the DetailDataSet at that index.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_occupation_month_growth_performance, viewGroup, false);
            viewHolder.titleTv = (TextView) convertView.findViewById(R.id.titleTv);
            viewHolder.selfTv = (TextView) convertView.findViewById(R.id.selfTv);
            viewHolder.WorkMateTv = (TextView) convertView.findViewById(R.id.WorkMateTv);
            viewHolder.LeaderTv = (TextView) convertView.findViewById(R.id.LeaderTv);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        if (detailDataSets.size() != 0) {
            viewHolder.titleTv.setText(detailDataSets.get(position).getTitle());
            // Concatenating with an empty string turns each score into text. An int passed
            // directly to setText would be read as a string resource id.
            viewHolder.selfTv.setText(detailDataSets.get(position).getSelfScore() + "");
            viewHolder.WorkMateTv.setText(detailDataSets.get(position).getColleagueScore() + "");
            viewHolder.LeaderTv.setText(detailDataSets.get(position).getLeaderScore() + "");
        }

        return convertView;
    }

    /**
     * Holds the four TextViews found once when the row is inflated.
     */
    class ViewHolder {
        TextView titleTv;
        TextView selfTv;
        TextView WorkMateTv;
        TextView LeaderTv;
    }
}
