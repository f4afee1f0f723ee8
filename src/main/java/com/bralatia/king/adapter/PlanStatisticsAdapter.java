/*
 * Shows departments as collapsible groups. Each header shows the department name and the number of
 * employees mapped to it. Its body is a NoScrollListView filled by a PlanStatisticsSubAdapter over
 * those employees. The expanded state lives on the Department object through isVisibility and
 * setVisibility, not on the view, so a recycled row shows the right state for whichever department
 * it is bound to.
 */
package com.bralatia.king.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bralatia.king.R;
import com.bralatia.king.bean.EmployeePlanStatistics;
import com.bralatia.king.util.ViewHolder;
import com.bralatia.king.widget.NoScrollListView;

import java.util.ArrayList;
import java.util.HashMap;

public class PlanStatisticsAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<EmployeePlanStatistics.Department> list;
    /**
     * The map is keyed by the same Department objects that appear in the list; every department in
     * the list needs an entry, since getView calls size() on the lookup result.
     */
    private HashMap<EmployeePlanStatistics.Department,ArrayList<EmployeePlanStatistics>> map;

    public PlanStatisticsAdapter(Context context, ArrayList<EmployeePlanStatistics.Department> list, HashMap<EmployeePlanStatistics.Department, ArrayList<EmployeePlanStatistics>> map) {
        this.context = context;
        this.list = list;
        this.map = map;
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
        final EmployeePlanStatistics.Department key = list.get(position);
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_plan_statistics, null);
        }
        RelativeLayout mPlanStatisticsHeadRl = (RelativeLayout) ViewHolder.get(convertView, R.id.mPlanStatisticsHeadRl);
        TextView mPlanStatisticsTitleTv = (TextView) ViewHolder.get(convertView, R.id.mPlanStatisticsTitleTv);
        TextView mPlanStatisticsCountTv = (TextView) ViewHolder.get(convertView, R.id.mPlanStatisticsCountTv);
        final View line = ViewHolder.get(convertView, R.id.line);
        final NoScrollListView mPlanStatisticsLv = (NoScrollListView) ViewHolder.get(convertView, R.id.mPlanStatisticsLv);

        mPlanStatisticsTitleTv.setText(key.getDepartmentName());
        // The count shown is the size of this department's employee list in the map.
        mPlanStatisticsCountTv.setText(map.get(key).size()+"");
        // A new sub-adapter is created on every bind, so the nested list always reflects the
        // current map entry.
        PlanStatisticsSubAdapter adapter = new PlanStatisticsSubAdapter(context,map.get(key));
        mPlanStatisticsLv.setAdapter(adapter);
        // Restores the stored expanded state, which matters when a recycled row last showed
        // another department.
        if(key.isVisibility()){
            mPlanStatisticsLv.setVisibility(View.VISIBLE);
            line.setVisibility(View.VISIBLE);
        }else{
            mPlanStatisticsLv.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
        }
        mPlanStatisticsHeadRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles based on the list's current visibility, then writes the result back to
                // the department so a later rebind keeps it.
                if(mPlanStatisticsLv.getVisibility() == View.VISIBLE){
                    mPlanStatisticsLv.setVisibility(View.GONE);
                    line.setVisibility(View.GONE);
                    key.setVisibility(false);
                }else{
                    mPlanStatisticsLv.setVisibility(View.VISIBLE);
                    line.setVisibility(View.VISIBLE);
                    key.setVisibility(true);
                }
            }
        });
        return convertView;
    }
}
