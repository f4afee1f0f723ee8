/*
 * Fills one list row per quarterly plan item with its date span, title, priority and temporary
 * icons, and a timeline marker chosen from the item's status text. getView inflates the row layout
 * only when no recycled view is passed in, caches the child views in a ViewHolder kept as the
 * view's tag, then binds the item at the given position. The two highlight colors are resolved
 * once in the constructor, and every bind reuses them. The reason, completion ratio and follow-up
 * rows are hidden at the start of each bind and shown again only for the returned and unfinished
 * statuses.
 */
package com.bralatia.king.adapter;

import android.app.Activity;
import android.content.res.Resources;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bralatia.king.R;
import com.bralatia.king.model.entity.SeasonPlanDataSet;
import com.bralatia.king.util.Utils;
import com.bralatia.king.widget.TimeLineMarker;

import java.util.ArrayList;
import java.util.Date;

/**
 * 季度计划按事项排序
 */
public class QuarterPlanByItemAdapter extends BaseAdapter {

    private Activity context;
    private ArrayList<SeasonPlanDataSet.DetailDataSetEntity> dataSet;
    /**
     * detail and state hold the row most recently bound; each getView call overwrites them and
     * reads them only within that call.
     */
    private SeasonPlanDataSet.DetailDataSetEntity detail;

    private String state;

    private Resources resource; // Resources类在应用运行的时候有效
    /**
     * These are resolved color values, not resource ids, so they can go straight into
     * setTextColor.
     */
    private int redRes;
    private int orangeRes;


    public QuarterPlanByItemAdapter(Activity context,
                                    ArrayList<SeasonPlanDataSet.DetailDataSetEntity> dataSet) {
        this.context = context;
        this.dataSet = dataSet;

        // The Resources are read from the Activity given at construction, so the colors are looked
        // up once rather than on every bind.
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
        // Returns the position itself rather than the list element, so callers get an Integer
        // back, not a DetailDataSetEntity.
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
            // Inflating against the parent with attachToRoot false gives the row the list's layout
            // params without adding it to the list here.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_performance_month_plan_by_item, parent, false);

            holder = new ViewHolder();
            holder.timeTv = (TextView) convertView.findViewById(R.id.timeTv);
            holder.titleTv = (TextView) convertView.findViewById(R.id.titleTv);
            holder.percentageTv = (TextView) convertView.findViewById(R.id.percentageTv);
            holder.arrangementTv = (TextView) convertView.findViewById(R.id.arrangementTv);
            holder.reasonTv = (TextView) convertView.findViewById(R.id.reasonTv);
            holder.managerOderTv = (TextView) convertView.findViewById(R.id.managerOderTv);
            holder.stateIv = (ImageView) convertView.findViewById(R.id.stateIv);
            holder.state2Iv = (ImageView) convertView.findViewById(R.id.state2Iv);
            holder.timeMarker = (TimeLineMarker) convertView.findViewById(R.id.timeMarker);
            holder.periodLayout = (RelativeLayout) convertView.findViewById(R.id.periodLayout);
            // Keeping the holder in the tag lets a recycled row skip the findViewById lookups
            // below.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // When the list is empty, getCount returns 0, so this branch normally runs for every row
        // that is shown.
        if (dataSet.size() != 0) {
            detail = dataSet.get(position);
            state = detail.getStatus();

            StringBuilder builder = new StringBuilder();

            // The date line appears only when both ends are present; if either string is empty the
            // whole line is hidden.
            if (TextUtils.isEmpty(detail.getBeginTime()) || TextUtils.isEmpty(detail.getEndTime())) {
                holder.timeTv.setVisibility(View.GONE);
            } else {
                holder.timeTv.setVisibility(View.VISIBLE);
                // Both times are parsed as eight-digit year, month and day strings, then rewritten
                // as month and day with Chinese unit characters and joined with " - ".
                Date beginDate = Utils.getDate(detail.getBeginTime(), "yyyyMMdd");
                Date endDate = Utils.getDate(detail.getEndTime(), "yyyyMMdd");
                holder.timeTv.setText(builder.append(Utils.getDayWithFormat(beginDate, "MM月dd日")).append(" - ").append(Utils.getDayWithFormat(endDate, "MM月dd日")));
            }

            holder.titleTv.setText(detail.getTitle());

            // Every optional text row is hidden first because the view may be recycled from a row
            // that showed them; the status branches below turn back on only what they need.
            holder.percentageTv.setVisibility(View.GONE);
            holder.reasonTv.setVisibility(View.GONE);
            holder.arrangementTv.setVisibility(View.GONE);
            holder.managerOderTv.setVisibility(View.GONE);

            // The importance flag wins over the type: an item flagged 1 gets the importance icon
            // whether its type is "must finish" or "try to finish".
            if (detail.getIsImportant() == 1) {
                holder.stateIv.setBackgroundResource(R.drawable.ic_plan_state_importance);
            } else if (detail.getType().equals("必须完成")) {
                holder.stateIv.setBackgroundResource(R.drawable.icon_must_orange);
            } else if (detail.getType().equals("争取完成")) {
                holder.stateIv.setBackgroundResource(R.drawable.icon_try_green);
            }

            // Any nonzero temporary flag shows the second icon; only 0 hides it.
            if (detail.getIsTemporary() == 0) {
                holder.state2Iv.setVisibility(View.GONE);
            } else {
                holder.state2Iv.setVisibility(View.VISIBLE);
            }

            // The status label chooses the marker by exact string equality: draft, pending review,
            // reviewed, returned, unfinished, finished, change requested, withdrawal requested,
            // issued and withdrawn each map to one drawable.
            if (state.equals("草稿")) {
                // 草稿状态
                holder.timeMarker.setMarkerDrawable(ContextCompat.getDrawable(context, R.drawable.ic_plan_state_draft));
            } else if (state.equals("待审核")) {
                holder.timeMarker.setMarkerDrawable(ContextCompat.getDrawable(context, R.drawable.ic_plan_state_approving));
            } else if (state.equals("已审核")) {
                holder.timeMarker.setMarkerDrawable(ContextCompat.getDrawable(context, R.drawable.ic_plan_state_checked));
            } else if (state.equals("审核退回") || state.equals("撤销退回")) {
                // Both "returned by review" and "returned from withdrawal" show the trimmed status
                // memo in orange after a "not approved" prefix.
                holder.reasonTv.setVisibility(View.VISIBLE);
                holder.reasonTv.setTextColor(orangeRes);
                holder.reasonTv.setText("审核不通过: " + detail.getStatusMemo().trim());
                holder.timeMarker.setMarkerDrawable(ContextCompat.getDrawable(context, R.drawable.ic_plan_state_turned_back));
            } else if (state.equals("未完成")) {
                // An unfinished item shows three rows: the reason in red, the finish value with a
                // percent sign, and the follow-up plan.
                holder.reasonTv.setVisibility(View.VISIBLE);
                holder.percentageTv.setVisibility(View.VISIBLE);
                holder.arrangementTv.setVisibility(View.VISIBLE);
                holder.reasonTv.setTextColor(redRes);
                holder.reasonTv.setText("原因说明: " + detail.getStatusMemo().trim());
                holder.percentageTv.setText("完成比例: " + detail.getFinishValue() + "%");
                // noFinishType 0 reads "carry over to next period" and picks the delayed marker;
                // any other value, for example 2, reads "cancel task" and picks the turned-back
                // marker.
                holder.arrangementTv.setText(detail.getNoFinishType() == 0 ? "后续安排: 延续至下一期" : "后续安排: 取消任务");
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
            } else if (state.equals("下达") || state.equals("主管修改")) {
                holder.timeMarker.setMarkerDrawable(ContextCompat.getDrawable(context, R.drawable.ic_plan_state_checking));
            } else if (state.equals("已撤销")) {
                holder.timeMarker.setMarkerDrawable(ContextCompat.getDrawable(context, R.drawable.ic_plan_state_canceled));
            }

        }


        return convertView;
    }


    /**
     * Holds one inflated row's child views so they are looked up once and reused each time the row
     * is recycled.
     */
    class ViewHolder {
        TextView timeTv;
        TextView titleTv;
        TextView percentageTv;
        TextView arrangementTv;
        TextView reasonTv;
        TextView managerOderTv;
        ImageView stateIv;
        ImageView state2Iv;
        TimeLineMarker timeMarker;
        RelativeLayout periodLayout;
    }


}
