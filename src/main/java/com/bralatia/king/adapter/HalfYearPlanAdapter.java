/*
 * Binds a list of half-year plan entries to timeline rows. getView reuses a row through the
 * ViewHolder kept in its tag, then fills in the date range, title, importance or type badge, and
 * the temporary and assigned flags. It then picks the timeline marker from the entry's status
 * string. The orange and red colours are read once in the constructor and reused to colour the
 * reason line. Rows are recycled, so the percentage, reason, arrangement and assignment views are
 * hidden on every bind, and only the status branch that needs one shows it again.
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
import com.bralatia.king.model.entity.HalfYearPlanDataSet;
import com.bralatia.king.util.Utils;
import com.bralatia.king.widget.TimeLineMarker;

import java.util.ArrayList;
import java.util.Date;

public class HalfYearPlanAdapter extends BaseAdapter {

    private Activity mContext;
    private ArrayList<HalfYearPlanDataSet.DetailDataSetEntity> dataSet;
    /**
     * Scratch fields that each getView call overwrites with the entry and status of the row being
     * bound; they hold no state between calls.
     */
    private HalfYearPlanDataSet.DetailDataSetEntity detail;
    private String state;
    private Resources resource;
    /**
     * Resolved ARGB colour values rather than resource ids, so they can go straight to
     * setTextColor.
     */
    private int redRes;
    private int orangeRes;

    /**
     * The list is held by reference, so changes the caller makes to it show up after the adapter
     * is told its data changed.
     */
    public HalfYearPlanAdapter(Activity mContext, ArrayList<HalfYearPlanDataSet.DetailDataSetEntity> dataSet) {
        this.mContext = mContext;
        this.dataSet = dataSet;
        resource = mContext.getResources();
        orangeRes = resource.getColor(R.color.primary_orange);
        redRes = resource.getColor(R.color.primary_red);
    }

    @Override
    public int getCount() {
        return dataSet.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position index itself, not the entry; callers that need the entry must index
        // the list they passed in.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Inflates and looks up the child views only when no recycled row is offered; recycled
        // rows get their holder back from the tag set below.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_performance_month_plan_by_item, parent, false);
            viewHolder = new ViewHolder();

            viewHolder.timeTv = (TextView) convertView.findViewById(R.id.timeTv);
            viewHolder.titleTv = (TextView) convertView.findViewById(R.id.titleTv);
            viewHolder.percentageTv = (TextView) convertView.findViewById(R.id.percentageTv);
            viewHolder.arrangementTv = (TextView) convertView.findViewById(R.id.arrangementTv);
            viewHolder.reasonTv = (TextView) convertView.findViewById(R.id.reasonTv);
            viewHolder.managerOderTv = (TextView) convertView.findViewById(R.id.managerOderTv);
            viewHolder.stateIv = (ImageView) convertView.findViewById(R.id.stateIv);
            viewHolder.state2Iv = (ImageView) convertView.findViewById(R.id.state2Iv);
            viewHolder.timeMarker = (TimeLineMarker) convertView.findViewById(R.id.timeMarker);
            viewHolder.periodLayout = (RelativeLayout) convertView.findViewById(R.id.periodLayout);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // With an empty list the row is returned without binding.
        if (dataSet.size() != 0) {
            detail = dataSet.get(position);
            state = detail.getStatus();

            StringBuilder builder = new StringBuilder();

            // The date line is shown only when both ends are present. Each end is parsed as
            // yyyyMMdd and re-rendered as MM月dd日, and the two are joined by " - ".
            if (TextUtils.isEmpty(detail.getBeginTime()) || TextUtils.isEmpty(detail.getEndTime())) {
                viewHolder.timeTv.setVisibility(View.GONE);
            } else {
                viewHolder.timeTv.setVisibility(View.VISIBLE);

                Date beginDate = Utils.getDate(detail.getBeginTime(), "yyyyMMdd");
                Date endDate = Utils.getDate(detail.getEndTime(), "yyyyMMdd");
                // The builder is created fresh on each call, so text from an earlier row cannot
                // build up here.
                viewHolder.timeTv.setText(builder.append(Utils.getDayWithFormat(beginDate, "MM月dd日")).append(" - ").append(Utils.getDayWithFormat(endDate, "MM月dd日")));
            }

            viewHolder.titleTv.setText(detail.getTitle());

            // Reset first, because a recycled row may still show fields that a previous status
            // branch made visible.
            viewHolder.percentageTv.setVisibility(View.GONE);
            viewHolder.reasonTv.setVisibility(View.GONE);
            viewHolder.arrangementTv.setVisibility(View.GONE);
            viewHolder.managerOderTv.setVisibility(View.GONE);

            // An importance flag of 1 takes precedence over the type; the type is compared exactly
            // against the three upgrade labels.
            if (detail.getIsImportant() == 1) {
                viewHolder.stateIv.setBackgroundResource(R.drawable.ic_plan_state_importance);
            } else if (detail.getType().equals("升级")) {
                viewHolder.stateIv.setBackgroundResource(R.drawable.icon_upgrade);
            } else if (detail.getType().equals("跳级")) {
                viewHolder.stateIv.setBackgroundResource(R.drawable.icon_jump);
            } else if (detail.getType().equals("超级")) {
                viewHolder.stateIv.setBackgroundResource(R.drawable.icon_super);
            }

            // Any non-zero temporary flag shows the second state icon.
            if (detail.getIsTemporary() == 0) {
                viewHolder.state2Iv.setVisibility(View.GONE);
            } else {
                viewHolder.state2Iv.setVisibility(View.VISIBLE);
            }

            // Any non-zero assign flag shows the manager-order text that was hidden above.
            if (detail.getIsAssign() == 0) {
                viewHolder.managerOderTv.setVisibility(View.GONE);
            } else {
                viewHolder.managerOderTv.setVisibility(View.VISIBLE);
            }

            // Exact string comparison on the status chooses the marker; the two
            // returned-for-review statuses share one branch.
            if (state.equals("草稿")) {
                viewHolder.timeMarker.setMarkerDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_plan_state_draft));
            } else if (state.equals("待审核")) {
                viewHolder.timeMarker.setMarkerDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_plan_state_approving));
            } else if (state.equals("已审核")) {
                viewHolder.timeMarker.setMarkerDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_plan_state_checked));
            } else if (state.equals("审核退回") || state.equals("撤销退回")) {
                // Shows the memo in orange with the rejection prefix; the status memo must be
                // non-null here because trim() is called on it.
                viewHolder.reasonTv.setVisibility(View.VISIBLE);
                viewHolder.reasonTv.setTextColor(orangeRes);
                viewHolder.reasonTv.setText("审核不通过: " + detail.getStatusMemo().trim());

                viewHolder.timeMarker.setMarkerDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_plan_state_turned_back));
            } else if (state.equals("未完成")) {
                viewHolder.reasonTv.setVisibility(View.VISIBLE);
                viewHolder.reasonTv.setTextColor(redRes);
                viewHolder.reasonTv.setText("原因说明: " + detail.getStatusMemo().trim());

                String pct = "完成比例: " + detail.getFinishValue() + "%";
                viewHolder.percentageTv.setText(pct);
                viewHolder.percentageTv.setVisibility(View.VISIBLE);

                // A noFinishType of 0 means the task carries over to the next period and gets the
                // delayed marker; any other value means the task is cancelled and gets the
                // turned-back marker.
                String arrangement = detail.getNoFinishType() == 0 ? "后续安排: 延续至下一期" : "后续安排: 取消任务";
                viewHolder.arrangementTv.setText(arrangement);
                viewHolder.arrangementTv.setVisibility(View.VISIBLE);

                if (detail.getNoFinishType() != 0) {
                    viewHolder.timeMarker.setMarkerDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_plan_state_turned_back));
                } else {
                    viewHolder.timeMarker.setMarkerDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_plan_state_delayed));
                }
            } else if (state.equals("已完成")) {
                viewHolder.timeMarker.setMarkerDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_plan_state_approved));
            } else if (state.equals("申请修改") || state.equals("主管修改")) {
                viewHolder.timeMarker.setMarkerDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_plan_state_alter));
            } else if (state.equals("申请撤销")) {
                viewHolder.timeMarker.setMarkerDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_plan_state_cancel));
            } else if (state.equals("下达")) {
                viewHolder.timeMarker.setMarkerDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_plan_state_checking));
            } else if (state.equals("已撤销")) {
                viewHolder.timeMarker.setMarkerDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_plan_state_canceled));
            }
        }

        return convertView;
    }

    /**
     * Caches the child views of one row so recycled rows skip findViewById.
     */
    class ViewHolder {
        TextView timeTv;
        TextView titleTv;
        TextView percentageTv;
        TextView reasonTv;
        TextView arrangementTv;
        TextView managerOderTv;
        ImageView stateIv;
        ImageView state2Iv;
        TimeLineMarker timeMarker;
        RelativeLayout periodLayout;
    }
}
