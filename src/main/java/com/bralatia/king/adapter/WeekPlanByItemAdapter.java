/*
 * Feeds a list view with one timeline row per weekly plan detail. getView reuses a row layout
 * through a ViewHolder kept in the view's tag, then fills it from the item at that position. The
 * row shows a date range, built from the actual times when either is set and from the planned
 * times otherwise, plus the title, a badge for the item's type, and flags for temporary and
 * supervisor-assigned items. A timeline marker is chosen from the state string, and some states
 * also reveal reason, completion and follow-up text, which each bind first hides so recycled rows
 * start clean.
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
import com.bralatia.king.model.entity.WeekPlanDataSet;
import com.bralatia.king.util.Utils;
import com.bralatia.king.widget.TimeLineMarker;

import java.util.ArrayList;
import java.util.Date;

/**
 * Keeps the caller's list by reference rather than a copy, so later changes to that list show up
 * on the next redraw.
 */
public class WeekPlanByItemAdapter extends BaseAdapter {

    private Activity context;
    private ArrayList<WeekPlanDataSet.DetailDataSet> dataSet;
    /**
     * Scratch values for the row being bound, overwritten on every getView call; they carry
     * meaning only within one call.
     */
    private WeekPlanDataSet.DetailDataSet detail;
    private String state;
    private Resources resource;//资源
    private int redRes;//红色资源
    private int orangeRes;//橙色资源

    public WeekPlanByItemAdapter(Activity context, ArrayList<WeekPlanDataSet.DetailDataSet> dataSet) {
        this.context = context;
        this.dataSet = dataSet;
        // Both colors are resolved once here and reused for the reason text in getView.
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
        // Returns the position itself, not the DetailDataSet at it; a caller that wants the entity
        // must index dataSet.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // First use of a row view: inflate it without attaching it to the parent, look up every
        // child once, and keep them in a ViewHolder tag so recycled views skip findViewById.
        if (convertView == null) {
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
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Guard for an empty list; getCount then reports zero, so rows are not requested in normal
        // use.
        if (dataSet.size() != 0) {
            detail = dataSet.get(position);
            state = detail.getState();

            StringBuilder periodTime = new StringBuilder();
            if (TextUtils.isEmpty(detail.getReallyBeginTime()) && TextUtils.isEmpty(detail.getReallyEndTime())) {//实际开始时间与实际结束时间都为空时，用计划时间显示
                // The begin time must parse as yyyyMMdd. A day-only end time is shown under the
                // begin month, and a full end date is shown under its own month.
                Date beginDate = Utils.getDate(detail.getBeginTime(), "yyyyMMdd");
                String beginMonth = Utils.getMonth(beginDate);
                String beginDay = Utils.getDay(beginDate);
                // The planned end time is either a bare day number of one or two characters or a
                // full date, and its length decides which.
                String  endDay = detail.getEndTime();
                String endMonth = beginMonth;
                if(endDay.length() < 3){//结束时间只有日
                    if(Integer.parseInt(endDay) < Integer.parseInt(beginDay)){//结束日小于开始日时，取当月天数
                        // For example, begin day 28 with end time "3" gives 3 < 28, so the range
                        // runs to month end and the end day becomes the day count for the begin
                        // year and month, such as 30.
                        endDay = "" + Utils.getDaysByYearMonth(Integer.parseInt(Utils.getYear(beginDate)),Integer.parseInt(beginMonth));
                    }
                }else{//取后面两位作为日
                    endMonth = Utils.getMonth(Utils.getDate(endDay, "yyyyMMdd"));
                    // Keeps the last two characters as they are, so a day like "05" keeps its
                    // leading zero.
                    endDay = endDay.substring(endDay.length() - 2,endDay.length());
                }
                // Builds "<month> 月 <day> 日 - <month> 月 <day> 日" from the parts above.
                periodTime.append(beginMonth).append(" 月 ").append(beginDay).append(" 日")
                        .append(" - ").append(endMonth).append(" 月 ").append(endDay).append(" 日");
            } else {
                // Actual times are used as soon as either one is set. An empty reallyEndTime is shown
                // as it is, under the begin month.
                Date beginDate = Utils.getDate(detail.getReallyBeginTime(), "yyyyMMdd");
                String beginMonth = Utils.getMonth(beginDate);
                String beginDay = Utils.getDay(beginDate);
                String  endDay = detail.getReallyEndTime();
                String endMonth = beginMonth;
                if (!TextUtils.isEmpty(endDay)) {
                    endMonth = Utils.getMonth(Utils.getDate(endDay, "yyyyMMdd"));
                    // Same day extraction as the planned branch: the month comes from the parsed
                    // date and the day from the last two characters.
                    endDay = endDay.substring(endDay.length() - 2,endDay.length());
                }
                periodTime.append(beginMonth).append(" 月 ").append(beginDay).append(" 日")
                        .append(" - ").append(endMonth).append(" 月 ").append(endDay).append(" 日");
            }
            holder.timeTv.setText(periodTime.toString());
            holder.titleTv.setText(detail.getTitle());
            // Recycled rows keep the visibility set for their previous item, so these optional
            // lines are hidden first, and each state branch below re-shows only the ones it fills.
            holder.percentageTv.setVisibility(View.GONE);
            holder.reasonTv.setVisibility(View.GONE);
            holder.arrangementTv.setVisibility(View.GONE);
            holder.managerOderTv.setVisibility(View.GONE);

            // Only these two type strings set a badge background; getType() must not be null,
            // since equals is called on it.
            if (detail.getType().equals("必须完成")) {
                holder.stateIv.setBackgroundResource(R.drawable.icon_must_orange);
            } else if (detail.getType().equals("争取完成")) {
                holder.stateIv.setBackgroundResource(R.drawable.icon_try_green);
            }

            if (detail.getIsTemporary() == 0) {//不是临时
                holder.state2Iv.setVisibility(View.GONE);
            } else {
                holder.state2Iv.setVisibility(View.VISIBLE);
            }
            if (detail.getIsAssign() == 0) {//不是主管安排
                holder.managerOderTv.setVisibility(View.GONE);
            } else {
                holder.managerOderTv.setVisibility(View.VISIBLE);
            }
            // Each state text maps to one marker drawable; 审核退回 and 撤销退回 share one, as do 申请修改 and
            // 主管修改.
            if (state.equals("草稿")) {
                holder.timeMarker.setMarkerDrawable(ContextCompat.getDrawable(context, R.drawable.ic_plan_state_draft));
            } else if (state.equals("待审核")) {
                holder.timeMarker.setMarkerDrawable(ContextCompat.getDrawable(context, R.drawable.ic_plan_state_approving));
            } else if (state.equals("已审核")) {
                holder.timeMarker.setMarkerDrawable(ContextCompat.getDrawable(context, R.drawable.ic_plan_state_checked));
            } else if (state.equals("审核退回") || state.equals("撤销退回")) {
                // Returned plans show the trimmed state memo in orange as the rejection reason;
                // getStateMemo() must be non-null here because trim is called on it.
                holder.reasonTv.setTextColor(orangeRes);
                holder.reasonTv.setText("审核不通过: " + detail.getStateMemo().trim());
                holder.reasonTv.setVisibility(View.VISIBLE);
                holder.timeMarker.setMarkerDrawable(ContextCompat.getDrawable(context, R.drawable.ic_plan_state_turned_back));
            } else if (state.equals("未完成")) {
                // Unfinished plans show the reason in red, the finish percentage and the follow-up
                // plan. A noFinishType of 0 means the plan is carried to the next period and gets
                // the delayed marker; any other value means cancelled and reuses the returned
                // marker.
                holder.reasonTv.setTextColor(redRes);
                holder.reasonTv.setText("原因说明: " + detail.getStateMemo().trim());
                holder.percentageTv.setText("完成比例: " + detail.getFinishValue() + "%");
                holder.reasonTv.setVisibility(View.VISIBLE);
                holder.percentageTv.setVisibility(View.VISIBLE);
                holder.arrangementTv.setVisibility(View.VISIBLE);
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
            } else if (state.equals("下达")) {
                holder.timeMarker.setMarkerDrawable(ContextCompat.getDrawable(context, R.drawable.ic_plan_state_checking));
            } else if (state.equals("已撤销")) {
                holder.timeMarker.setMarkerDrawable(ContextCompat.getDrawable(context, R.drawable.ic_plan_state_canceled));
            }
        }
        return convertView;
    }

    /**
     * Child views of one row, looked up once at inflation and stored as the view's tag.
     */
    class ViewHolder {
        TextView timeTv, titleTv, percentageTv, arrangementTv, reasonTv, managerOderTv;
        ImageView stateIv, state2Iv;
        TimeLineMarker timeMarker;
        RelativeLayout periodLayout;
    }
}
