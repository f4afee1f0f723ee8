/*
 * Binds quarterly plan entries grouped by month into timeline rows, each with two title lines,
 * priority and temporary icons, and a status marker. getView inflates the row only when no
 * recycled view is given, stores a ViewHolder in the view's tag, and then binds the entry at the
 * given position. The icon and marker rules match those of the by-item list, but this row shows no
 * dates, reason, percentage or follow-up text. Returned and unfinished statuses change only the
 * marker.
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
import com.bralatia.king.model.entity.SeasonPlanDataSet;
import com.bralatia.king.widget.TimeLineMarker;

import java.util.ArrayList;

/**
 * 季度计划按月份排序
 */
public class QuarterPlanByMonthAdapter extends BaseAdapter {

    private Activity context;
    private ArrayList<SeasonPlanDataSet.MonthDataSetEntity.DetailDataSetEntity> dataSet;
    /**
     * detail and state are overwritten on every getView call and read only within that call.
     */
    private SeasonPlanDataSet.MonthDataSetEntity.DetailDataSetEntity detail;

    private String state;

    /**
     * The begin and end strings are public, start out empty, and are replaced by the setters
     * below.
     */
    public String beginDateTime = "";
    public String endDateTime = "";

    private Resources resource; // Resources类在应用运行的时候有效
    private int redRes;
    private int orangeRes;

    public QuarterPlanByMonthAdapter(Activity context,
                                     ArrayList<SeasonPlanDataSet.MonthDataSetEntity.DetailDataSetEntity> dataSet) {
        this.context = context;
        this.dataSet = dataSet;
        resource = context.getResources();
        orangeRes = resource.getColor(R.color.primary_orange);
        redRes = resource.getColor(R.color.primary_red);
    }

    public void setBeginDateTime(String beginDateTime) {
        this.beginDateTime = beginDateTime;
    }

    public void setEndDateTime(String endDateTime) {
        this.endDateTime = endDateTime;
    }

    @Override
    public int getCount() {
        return dataSet.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position rather than the entry, so callers get an Integer back.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        if (convertView == null) {
            // attachToRoot false takes layout params from the list without adding the row to it
            // here.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_performance_month_plan_by_week, parent, false);
            holder = new ViewHolder();
            holder.titleTv = (TextView) convertView.findViewById(R.id.titleTv);
            holder.dissolutionTv = (TextView) convertView.findViewById(R.id.dissolutionTv);
            holder.stateIv = (ImageView) convertView.findViewById(R.id.stateIv);
            holder.state2Iv = (ImageView) convertView.findViewById(R.id.state2Iv);
            holder.timeMarker = (TimeLineMarker) convertView.findViewById(R.id.timeMarker);
            // Keeping the holder in the tag lets a recycled row skip the lookups above.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (dataSet.size() != 0) {
            detail = dataSet.get(position);
            state = detail.getStatus();

            // title1 and title2 fill the two text lines; the second goes into dissolutionTv.
            holder.titleTv.setText(detail.getTitle1());
            holder.dissolutionTv.setText(detail.getTitle2());

            // An importance flag of 1 takes precedence over the type label when picking the left
            // icon.
            if (detail.getIsImportant() == 1) {
                holder.stateIv.setBackgroundResource(R.drawable.ic_plan_state_importance);
            } else if (detail.getType().equals("必须完成")) {
                holder.stateIv.setBackgroundResource(R.drawable.icon_must_orange);
            } else if (detail.getType().equals("争取完成")) {
                holder.stateIv.setBackgroundResource(R.drawable.icon_try_green);
            }

            // Only a temporary flag of 0 hides the second icon; any other value shows it.
            if (detail.getIsTemporary() == 0) {
                holder.state2Iv.setVisibility(View.GONE);
            } else {
                holder.state2Iv.setVisibility(View.VISIBLE);
            }

            // The status label is matched by exact string equality, and each label maps to one
            // marker drawable.
            if (state.equals("草稿")) {
                // 草稿状态
                holder.timeMarker.setMarkerDrawable(ContextCompat.getDrawable(context, R.drawable.ic_plan_state_draft));
            } else if (state.equals("待审核")) {
                holder.timeMarker.setMarkerDrawable(ContextCompat.getDrawable(context, R.drawable.ic_plan_state_approving));
            } else if (state.equals("已审核")) {
                holder.timeMarker.setMarkerDrawable(ContextCompat.getDrawable(context, R.drawable.ic_plan_state_checked));
            } else if (state.equals("审核退回") || state.equals("撤销退回")) {
                holder.timeMarker.setMarkerDrawable(ContextCompat.getDrawable(context, R.drawable.ic_plan_state_turned_back));
            } else if (state.equals("未完成")) {
                // A nonzero noFinishType, meaning the task was cancelled, uses the turned-back
                // marker; 0, meaning it carries over, uses the delayed marker.
                if (detail.getNoFinishType() != 0) {
                    holder.timeMarker.setMarkerDrawable(ContextCompat.getDrawable(context, R.drawable.ic_plan_state_turned_back));
                } else {
                    holder.timeMarker.setMarkerDrawable(ContextCompat.getDrawable(context, R.drawable.ic_plan_state_delayed));
                }
            } else if (state.equals("已完成")) {
                holder.timeMarker.setMarkerDrawable(ContextCompat.getDrawable(context, R.drawable.ic_plan_state_approved));
            } else if (state.equals("申请修改") || state.equals("主管修改")) {
                holder.timeMarker.setMarkerDrawable(ContextCompat.getDrawable(context, R.drawable.ic_plan_state_alter));
            } else if (state.equals("申请撤销")) {
                holder.timeMarker.setMarkerDrawable(ContextCompat.getDrawable(context, R.drawable.ic_plan_state_cancel));
            } else if (state.equals("下达")) {
                holder.timeMarker.setMarkerDrawable(ContextCompat.getDrawable(context, R.drawable.ic_plan_state_checking));
            } else if (state.equals("已撤销")) {
                holder.timeMarker.setMarkerDrawable(ContextCompat.getDrawable(context, R.drawable.ic_plan_state_canceled));
            }

        }

        return convertView;
    }


    /**
     * Holds one row's child views for reuse while the row is recycled.
     */
    class ViewHolder {
        TextView titleTv;
        TextView dissolutionTv;
        ImageView stateIv;
        ImageView state2Iv;
        TimeLineMarker timeMarker;
    }


}
