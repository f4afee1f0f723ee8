/*
 * Binds DetailDataSet items to item_occupation_month_growth_performance rows with four text
 * columns, caching the views in a ViewHolder on the row's tag. The showScore flag, fixed at
 * construction, decides whether the title carries the final score. The three score columns come
 * from the self, colleague and leader getters.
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

/**
 * Learning-growth items of a month: the title with the self, colleague and leader scores. When
 * showScore is set the title is followed by the item's final score.
 */
public class MonthGrowthPerformanceAdapter extends BaseAdapter {
    private ArrayList<DetailDataSet> detailDataSets;
    /**
     * The inflater is taken once from the constructor's context, so the adapter keeps no context
     * of its own.
     */
    private LayoutInflater inflater;
    private boolean showScore;

    public MonthGrowthPerformanceAdapter(Context context, ArrayList<DetailDataSet> detailDataSets, boolean showScore) {
        inflater = LayoutInflater.from(context);
        this.detailDataSets = detailDataSets;
        this.showScore = showScore;
    }

    @Override
    public int getCount() {
        return detailDataSets.size();
    }

    @Override
    public Object getItem(int i) {
        return detailDataSets.get(i);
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
        DetailDataSet item = detailDataSets.get(position);
        if (showScore) {
            // With showScore, a title "Reading" and score 85 give "Reading (85分)". A null title
            // shows as "null (85分)".
            viewHolder.titleTv.setText(item.getTitle() + " (" + item.getScore() + "分)");
        } else {
            viewHolder.titleTv.setText(item.getTitle());
        }
        // Appending "" turns each score into text whatever its type, with null shown as "null". If
        // a getter returns an int, passing it bare to setText would pick the resource-id overload
        // instead.
        viewHolder.selfTv.setText(item.getSelfScore() + "");
        viewHolder.WorkMateTv.setText(item.getColleagueScore() + "");
        viewHolder.LeaderTv.setText(item.getLeaderScore() + "");
        return convertView;
    }

    class ViewHolder {
        TextView titleTv;
        TextView selfTv;
        TextView WorkMateTv;
        TextView LeaderTv;
    }
}
