/*
 * Feeds a list view with one timeline row per half-year plan detail. getView reuses rows through a
 * ViewHolder stored in the view's tag and writes the detail's two titles. It picks a badge from
 * the importance flag or the type string, shows a marker for temporary items, and chooses the
 * timeline marker drawable from the status string. Begin and end time strings can be stored on the
 * adapter through setters.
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
import com.bralatia.king.model.entity.YearPlanDataSet;
import com.bralatia.king.widget.TimeLineMarker;

import java.util.ArrayList;

/**
 * Keeps the caller's list by reference, so edits to it appear on the next redraw.
 */
public class YearPlanByHalfAdapter extends BaseAdapter {

    private Activity context;
    private ArrayList<YearPlanDataSet.HalfYearDataSet.HalfYearDetailDataSet> dataSet;
    private String state;//状态
    /**
     * These fields are public and can also be set through the setters below; both start as empty
     * strings.
     */
    public String beginDateTime = "", endDateTime = "";//开始时间，结束时间
    /**
     * Scratch values: detail and state are overwritten at each getView call with the row being
     * bound.
     */
    private YearPlanDataSet.HalfYearDataSet.HalfYearDetailDataSet detail;
    private Resources resource;//资源
    private int redRes;//红色资源
    private int orangeRes;//橙色资源

    public YearPlanByHalfAdapter(Activity context, ArrayList<YearPlanDataSet.HalfYearDataSet.HalfYearDetailDataSet> dataSet) {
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
        // Returns the position, not the detail entity.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Inflates the row layout only for a new view and caches its children in a tagged
        // ViewHolder; later calls take them from the recycled view's tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_performance_month_plan_by_week, parent, false);
            holder = new ViewHolder();
            holder.titleTv = (TextView) convertView.findViewById(R.id.titleTv);
            holder.dissolutionTv = (TextView) convertView.findViewById(R.id.dissolutionTv);
            holder.stateIv = (ImageView) convertView.findViewById(R.id.stateIv);
            holder.state2Iv = (ImageView) convertView.findViewById(R.id.state2Iv);
            holder.timeMarker = (TimeLineMarker) convertView.findViewById(R.id.timeMarker);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Empty-list guard; with getCount at zero, no row is requested in normal use.
        if (dataSet.size() != 0) {
            detail = dataSet.get(position);
            state = detail.getStatus();
            holder.titleTv.setText(detail.getTitle1());
            holder.dissolutionTv.setText(detail.getTitle2());

            // Importance takes priority: an important item gets the importance badge whatever its
            // type, and getType() is read only for items not marked important.
            if (detail.getIsImportant() == 1) {//重要
                holder.stateIv.setBackgroundResource(R.drawable.ic_plan_state_importance);
            } else if (detail.getType().equals("升级")) {
                holder.stateIv.setBackgroundResource(R.drawable.icon_upgrade);
            } else if (detail.getType().equals("跳级")) {
                holder.stateIv.setBackgroundResource(R.drawable.icon_jump);
            } else if (detail.getType().equals("超级")) {
                holder.stateIv.setBackgroundResource(R.drawable.icon_super);
            }

            if (detail.getIsTemporary() == 0) {//不是临时
                holder.state2Iv.setVisibility(View.GONE);
            } else {
                holder.state2Iv.setVisibility(View.VISIBLE);
            }

            // Maps each status string to a marker drawable, with the same mapping as the weekly
            // adapter, but this row shows no reason, percentage or follow-up text.
            if (state.equals("草稿")) {
                holder.timeMarker.setMarkerDrawable(ContextCompat.getDrawable(context, R.drawable.ic_plan_state_draft));
            } else if (state.equals("待审核")) {
                holder.timeMarker.setMarkerDrawable(ContextCompat.getDrawable(context, R.drawable.ic_plan_state_approving));
            } else if (state.equals("已审核")) {
                holder.timeMarker.setMarkerDrawable(ContextCompat.getDrawable(context, R.drawable.ic_plan_state_checked));
            } else if (state.equals("审核退回") || state.equals("撤销退回")) {
                holder.timeMarker.setMarkerDrawable(ContextCompat.getDrawable(context, R.drawable.ic_plan_state_turned_back));
            } else if (state.equals("未完成")) {
                // For 未完成, a noFinishType of 0 gets the delayed marker and any other value gets
                // the returned marker.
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
     * Row children, looked up once per inflated view and stored as its tag.
     */
    class ViewHolder {
        TextView titleTv, dissolutionTv;
        ImageView stateIv, state2Iv;
        TimeLineMarker timeMarker;
    }
}
