/*
 * Binds month-plan detail entries to compact list rows. Each row shows only the title, the first
 * sub-entry's target, the type and temporary icons, and a state marker. getView inflates a row
 * only for a new view and keeps its views in a ViewHolder stored as the tag, then rebinds every
 * field from the entity at the given position. The state-to-marker mapping is the same as in the
 * item-by-item adapter. Here, though, returned and unfinished states change only the marker and
 * add no memo, percentage or arrangement text.
 */
package com.bralatia.king.adapter;

import android.app.Activity;
import android.content.res.Resources;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralatia.king.R;
import com.bralatia.king.model.entity.MonthPlanDataSet;
import com.bralatia.king.widget.TimeLineMarker;

import java.util.ArrayList;

public class MonthPlanByWeekAdapter extends BaseAdapter {

    private Activity context;
    private ArrayList<MonthPlanDataSet.DetailDataSetEntity> dataSet;
    private Resources resource;
    private String state;
    /**
     * Both fields are reassigned on each getView call, so between calls they hold the last entry
     * bound.
     */
    private MonthPlanDataSet.DetailDataSetEntity detail;

    private int index;

    private int orangeRes;
    private int redRes;

    public MonthPlanByWeekAdapter(Activity context, ArrayList<MonthPlanDataSet.DetailDataSetEntity> dataSet, int index) {
        this.context = context;
        this.dataSet = dataSet;
        this.index = index;
        resource = context.getResources();
        orangeRes = resource.getColor(R.color.primary_orange);
        redRes = resource.getColor(R.color.primary_red);
    }

    @Override
    public int getCount() {
        return dataSet.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position rather than the entity; callers look the entry up in their own
        // list.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Inflates only when nothing is recycled. Otherwise the cached holder from the tag is
        // reused, and every view it holds is rebound below.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_performance_month_plan_by_week, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.titleTv = (TextView) convertView.findViewById(R.id.titleTv);
            viewHolder.dissolutionTv = (TextView) convertView.findViewById(R.id.dissolutionTv);
            viewHolder.stateIv = (ImageView) convertView.findViewById(R.id.stateIv);
            viewHolder.state2Iv = (ImageView) convertView.findViewById(R.id.state2Iv);
            viewHolder.timeMarker = (TimeLineMarker) convertView.findViewById(R.id.timeMarker);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        if (dataSet.size() != 0) {
            detail = dataSet.get(position);
            state = detail.getState();
            viewHolder.titleTv.setText(detail.getTitle());
            // getSubDataSet must not be null. When it has entries, only the first one's target is
            // shown. An empty list hides the view, so a recycled row drops the target it showed
            // before.
            if (detail.getSubDataSet().size() == 0) {
                viewHolder.dissolutionTv.setVisibility(View.GONE);
            } else {
                viewHolder.dissolutionTv.setVisibility(View.VISIBLE);
                viewHolder.dissolutionTv.setText(detail.getSubDataSet().get(0).getTarget());
            }

            // The importance flag takes priority over the type string when choosing the icon.
            if ((detail.getIsImportant() == 1)) {
                viewHolder.stateIv.setBackgroundResource(R.drawable.ic_plan_state_importance);
            } else if (detail.getType().equals("必须完成")) {
                viewHolder.stateIv.setBackgroundResource(R.drawable.icon_must_orange);
            } else if (detail.getType().equals("争取完成")) {
                viewHolder.stateIv.setBackgroundResource(R.drawable.icon_try_green);
            }

            // The extra icon is visible only for entries whose getIsTemporary is non-zero.
            if (detail.getIsTemporary() == 0) {
                viewHolder.state2Iv.setVisibility(View.GONE);
            } else {
                viewHolder.state2Iv.setVisibility(View.VISIBLE);
            }

            // Exact string matches choose the marker drawable. An unmatched state sets no drawable
            // in this bind.
            if (state.equals("草稿")) {
                viewHolder.timeMarker.setMarkerDrawable(ContextCompat.getDrawable(context, R.drawable.ic_plan_state_draft));
            } else if (state.equals("待审核")) {
                viewHolder.timeMarker.setMarkerDrawable(ContextCompat.getDrawable(context, R.drawable.ic_plan_state_approving));
            } else if (state.equals("已审核")) {
                viewHolder.timeMarker.setMarkerDrawable(ContextCompat.getDrawable(context, R.drawable.ic_plan_state_checked));
            } else if (state.equals("审核退回") || state.equals("撤销退回")) {
                viewHolder.timeMarker.setMarkerDrawable(ContextCompat.getDrawable(context, R.drawable.ic_plan_state_turned_back));
            } else if (state.equals("未完成")) {
                // For unfinished entries, a getNoFinishType other than 0 (cancelled) shows the
                // turned-back marker, and 0 (carried over) shows the delayed marker.
                if (detail.getNoFinishType() != 0) {
                    viewHolder.timeMarker.setMarkerDrawable(ContextCompat.getDrawable(context, R.drawable.ic_plan_state_turned_back));
                } else {
                    viewHolder.timeMarker.setMarkerDrawable(ContextCompat.getDrawable(context, R.drawable.ic_plan_state_delayed));
                }
            } else if (state.equals("已完成")) {
                viewHolder.timeMarker.setMarkerDrawable(ContextCompat.getDrawable(context, R.drawable.ic_plan_state_approved));
            } else if (state.equals("申请修改") || state.equals("主管修改")) {
                viewHolder.timeMarker.setMarkerDrawable(ContextCompat.getDrawable(context, R.drawable.ic_plan_state_alter));
            } else if (state.equals("申请撤销")) {
                viewHolder.timeMarker.setMarkerDrawable(ContextCompat.getDrawable(context, R.drawable.ic_plan_state_cancel));
            } else if (state.equals("下达")) {
                viewHolder.timeMarker.setMarkerDrawable(ContextCompat.getDrawable(context, R.drawable.ic_plan_state_checking));
            } else if (state.equals("已撤销")) {
                viewHolder.timeMarker.setMarkerDrawable(ContextCompat.getDrawable(context, R.drawable.ic_plan_state_canceled));
            }
        }
        return convertView;
    }

    /**
     * Caches the row's views so that a recycled row is rebound without searching its layout again.
     */
    class ViewHolder {
        TextView titleTv;
        TextView dissolutionTv;
        ImageView stateIv;
        ImageView state2Iv;
        TimeLineMarker timeMarker;
    }
}
