/*
 * Binds a list of year-plan detail entries to rows of a list view, recycling row views through a
 * ViewHolder kept as each row's tag. For each row, getView formats the begin and end dates, sets
 * the type and temporary-task badges, and maps the status string to a timeline marker drawable.
 * Some statuses also reveal reason, percentage and follow-up lines. The two highlight colours are
 * resolved once in the constructor. The detail and state fields are overwritten on every bind, so
 * they hold only the row currently being drawn.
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
import com.bralatia.king.model.entity.YearPlanDataSet;
import com.bralatia.king.util.Utils;
import com.bralatia.king.widget.TimeLineMarker;

import java.util.ArrayList;
import java.util.Date;

/**
 * 年度工作计划列表
 */

public class YearPlanByItemAdapter extends BaseAdapter {

    /**
     * Used both as the inflater context and to load the marker drawables.
     */
    private Activity context;
    /**
     * Assigned as given, not copied, so getCount follows later changes to this list once the
     * adapter is told to refresh.
     */
    private ArrayList<YearPlanDataSet.DetailDataSet> dataSet;

    /**
     * Scratch fields rewritten at the start of each bind; nothing in them carries over from one
     * row to the next.
     */
    private YearPlanDataSet.DetailDataSet detail;
    private String state;

    private Resources resource;
    /**
     * Colour ints fetched once here so binds reuse them: orange for the returned-review reason,
     * red for the unfinished reason.
     */
    private int orangeRes;
    private int redRes;

    public YearPlanByItemAdapter(Activity mContext, ArrayList<YearPlanDataSet.DetailDataSet> mDataSet) {

        this.context = mContext;
        this.dataSet = mDataSet;
        this.resource = mContext.getResources();
        this.orangeRes = resource.getColor(R.color.primary_orange);
        this.redRes = resource.getColor(R.color.primary_red);
    }

    @Override
    public int getCount() {
        return dataSet.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        // A null convertView means there is no recycled row, so the layout is inflated and its
        // children are looked up once. The results are cached in the holder set as the tag;
        // recycled rows read the holder back and skip every findViewById call.
        if (convertView == null) {

            // attachToRoot is false because the list adds the row itself; the parent is passed so
            // the row's layout parameters resolve against it.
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

        if (dataSet.size() != 0) {

            detail = dataSet.get(position);
            state = detail.getStatus();

            StringBuilder periodTime = new StringBuilder();
            // Dates are shown when both begin and end are non-empty. Each is parsed as yyyyMMdd
            // and re-rendered as month and day, and the two are joined with " - ". The builder is
            // new per bind, so text never accumulates across rows.
            if (!TextUtils.isEmpty(detail.getBeginTime()) && !TextUtils.isEmpty(detail.getEndTime())) {
                holder.timeTv.setVisibility(View.VISIBLE);
                Date beginDate = Utils.getDate(detail.getBeginTime(), "yyyyMMdd");
                Date endDate = Utils.getDate(detail.getEndTime(), "yyyyMMdd");
                holder.timeTv.setText(periodTime.append(Utils.getDayWithFormat(beginDate, "MM月dd日")).append(" - ").append(Utils.getDayWithFormat(endDate, "MM月dd日")));
            } else {
                holder.timeTv.setVisibility(View.GONE);
            }

            holder.titleTv.setText(detail.getTitle());
            // The optional lines are hidden on every bind because rows are recycled. A row that
            // earlier showed a reason or percentage would otherwise keep them. The status branches
            // below re-show only the lines they need.
            holder.percentageTv.setVisibility(View.GONE);

            holder.reasonTv.setVisibility(View.GONE);

            holder.arrangementTv.setVisibility(View.GONE);

            holder.managerOderTv.setVisibility(View.GONE);

            /** 重要 升级 跳级 超级 */
            if (detail.getIsImportant() == 1) {
                /** 重要 */
                holder.stateIv.setBackgroundResource(R.drawable.ic_plan_state_importance);

            } else if (detail.getType().equals("升级")) {
                /** 升级 */
                holder.stateIv.setBackgroundResource(R.drawable.icon_upgrade);

            } else if (detail.getType().equals("跳级")) {
                /** 跳级 */
                holder.stateIv.setBackgroundResource(R.drawable.icon_jump);

            } else if (detail.getType().equals("超级")) {
                /** 超级 */
                holder.stateIv.setBackgroundResource(R.drawable.icon_super);
            }

            // The temporary badge shows for any non-zero value, not just 1.
            if (detail.getIsTemporary() == 0) {
                /** 非临时任务 */
                holder.state2Iv.setVisibility(View.GONE);
            } else {
                /** 临时任务 */
                holder.state2Iv.setVisibility(View.VISIBLE);
            }

            /** 草稿状态 */
            if (state.equals("草稿")) {

                // Each status string selects one marker drawable. The returned and unfinished
                // statuses also reveal text lines.
                holder.timeMarker.setMarkerDrawable(ContextCompat.getDrawable(context, R.drawable.ic_plan_state_draft));

            } else if (state.equals("待审核")) {
                /** 待审核 */
                holder.timeMarker.setMarkerDrawable(ContextCompat.getDrawable(context, R.drawable.ic_plan_state_approving));

            } else if (state.equals("已审核")) {
                /** 已审核 */
                holder.timeMarker.setMarkerDrawable(ContextCompat.getDrawable(context, R.drawable.ic_plan_state_checked));

            } else if (state.equals("审核退回") || state.equals("撤销退回")) {
                /** 审核退回或撤销退回 */
                holder.reasonTv.setVisibility(View.VISIBLE);
                // Returned-for-review statuses show the trimmed status memo in orange after a "not
                // passed" label.
                holder.reasonTv.setTextColor(orangeRes);
                holder.reasonTv.setText("审核不通过: " + detail.getStatusMemo().trim());
                holder.timeMarker.setMarkerDrawable(ContextCompat.getDrawable(context, R.drawable.ic_plan_state_turned_back));

            } else if (state.equals("未完成")) {
                /** 未完成 */
                holder.reasonTv.setVisibility(View.VISIBLE);
                // An unfinished task reveals all three optional lines at once: reason, completion
                // percentage and follow-up arrangement.
                holder.percentageTv.setVisibility(View.VISIBLE);
                holder.arrangementTv.setVisibility(View.VISIBLE);
                holder.reasonTv.setTextColor(redRes);
                holder.reasonTv.setText("原因说明: " + detail.getStatusMemo().trim());
                // The finish value is appended with a percent sign, for example 60 becomes "完成比例:
                // 60%".
                holder.percentageTv.setText("完成比例: " + detail.getFinishValue() + "%");
                // NoFinishType 0 reads as continuing to the next period and any other value as
                // cancelling. The same value picks the marker below: 0 gives the delayed icon,
                // anything else gives the turned-back icon.
                holder.arrangementTv.setText("后续安排: " + (detail.getNoFinishType() == 0 ? "延续至下一期" : "取消任务"));
                /** Define MarkerDrawable */
                if (detail.getNoFinishType() != 0) {
                    /** 任务终结 */
                    holder.timeMarker.setMarkerDrawable(ContextCompat.getDrawable(context, R.drawable.ic_plan_state_turned_back));
                } else {
                    /** 任务延续 */
                    holder.timeMarker.setMarkerDrawable(ContextCompat.getDrawable(context, R.drawable.ic_plan_state_delayed));
                }

            } else if (state.equals("已完成")) {
                /** 已完成 */
                holder.timeMarker.setMarkerDrawable(ContextCompat.getDrawable(context, R.drawable.ic_plan_state_approved));

            } else if (state.equals("申请修改") || state.equals("主管修改")) {
                /** 申请修改或主管修改 */
                holder.timeMarker.setMarkerDrawable(ContextCompat.getDrawable(context, R.drawable.ic_plan_state_alter));

            } else if (state.equals("申请撤销")) {
                /** 申请撤销 */
                holder.timeMarker.setMarkerDrawable(ContextCompat.getDrawable(context, R.drawable.ic_plan_state_cancel));

            } else if (state.equals("下达")) {
                /** 下达 */
                holder.timeMarker.setMarkerDrawable(ContextCompat.getDrawable(context, R.drawable.ic_plan_state_checking));

            } else if (state.equals("已撤销")) {
                /** 已撤销 */
                holder.timeMarker.setMarkerDrawable(ContextCompat.getDrawable(context, R.drawable.ic_plan_state_canceled));
            }
        }
        return convertView;
    }

    /**
     * Holds the row's child views looked up once at inflation, so binding a recycled row costs no
     * view searches.
     */
    class ViewHolder {

        TextView timeTv;
        TextView titleTv;
        TextView percentageTv;
        TextView arrangementTv;
        TextView managerOderTv;
        TextView reasonTv;

        ImageView stateIv;
        ImageView state2Iv;

        TimeLineMarker timeMarker;
        RelativeLayout periodLayout;
    }

}
