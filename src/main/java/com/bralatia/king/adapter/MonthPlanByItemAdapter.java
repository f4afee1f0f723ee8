/*
 * Binds month-plan detail entries to list rows that show a date range, a title, marker icons and
 * notes that depend on the entry's state. getView inflates a row once, caches its views in a
 * ViewHolder, and then for each position reads the entity. It builds the period text from the
 * actual times when either is set, and from the planned times otherwise. It hides the optional
 * note views and shows again only those the state calls for, and the state string picks the
 * TimeLineMarker drawable. The fields detail and state are overwritten on every bind and hold the
 * last row drawn.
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
import com.bralatia.king.model.entity.MonthPlanDataSet;
import com.bralatia.king.util.Utils;
import com.bralatia.king.widget.TimeLineMarker;

import java.util.ArrayList;
import java.util.Date;

public class MonthPlanByItemAdapter extends BaseAdapter {

    private Activity context;
    private ArrayList<MonthPlanDataSet.DetailDataSetEntity> dataSet;
    private Resources resource;
    private String state;
    /**
     * These hold resolved color values, not resource ids. They are read once in the constructor
     * and passed straight to setTextColor for the reason text.
     */
    private int orangeRes;
    private int redRes;
    private MonthPlanDataSet.DetailDataSetEntity detail;

    public MonthPlanByItemAdapter(Activity context, ArrayList<MonthPlanDataSet.DetailDataSetEntity> dataSet) {
        this.context = context;
        this.dataSet = dataSet;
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
        // Returns the position itself, not the entity, so code that needs the data must index the
        // list it passed in.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A new row is inflated only when no recycled view is offered. The holder is stored as the
        // view's tag so that later binds reuse it without findViewById lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_performance_month_plan_by_item, parent, false);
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
        if (dataSet.size() != 0) {
            detail = dataSet.get(position);
            state = detail.getState();
            StringBuilder period = new StringBuilder();
            // Planned times are used only when both actual times are empty. If either actual time
            // is set, the else branch formats the actual range instead.
            if (TextUtils.isEmpty(detail.getReallyBeginTime()) && TextUtils.isEmpty(detail.getReallyEndTime())) {
                // The planned begin time must parse with the yyyyMMdd pattern. Its month and day
                // strings from Utils go into the text and also into the numeric comparison below.
                Date beginDate = Utils.getDate(detail.getBeginTime(), "yyyyMMdd");
                String beginMonth = Utils.getMonth(beginDate);
                String beginDay = Utils.getDay(beginDate);
                String endDay = detail.getEndTime();
                String endMonth = beginMonth;
                // A planned end of one or two characters is a bare day number in the begin month,
                // and anything longer is parsed as a full yyyyMMdd date. getEndTime must not be
                // null here.
                if (endDay.length() < 3) {
                    // A day before the begin day means the period runs to the end of the month
                    if (Integer.parseInt(endDay) < Integer.parseInt(beginDay)) {
                        // For begin 20170315 and end "10": 10 < 15, so endDay becomes the value of
                        // Utils.getDaysByYearMonth for the begin year and month, and endMonth
                        // stays the begin month. An end of "20" is kept as it is.
                        endDay = Utils.getDaysByYearMonth(Integer.parseInt(Utils.getYear(beginDate)), Integer.parseInt(beginMonth)) + "";
                    }
                } else {
                    endMonth = Utils.getMonth(Utils.getDate(endDay, "yyyyMMdd"));
                    // For end 20170402 the month comes from the parsed date, and the day is the
                    // last two characters, "02".
                    endDay = endDay.substring(endDay.length() - 2, endDay.length());
                }
                // A bare end day uses the begin month; a full end date uses its own month.
                period.append(beginMonth)
                        .append(" 月 ")
                        .append(beginDay)
                        .append(" 日 - ")
                        .append(endMonth)
                        .append(" 月 ")
                        .append(endDay)
                        .append(" 日");
            } else {
                Date beginDate = Utils.getDate(detail.getReallyBeginTime(), "yyyyMMdd");
                String beginMonth = Utils.getMonth(beginDate);
                String beginDay = Utils.getDay(beginDate);
                String endDay = detail.getReallyEndTime();
                String endMonth = beginMonth;
                // With no actual end recorded, endMonth repeats the begin month and endDay is
                // appended unchanged.
                if (!TextUtils.isEmpty(endDay)) {
                    endMonth = Utils.getMonth(Utils.getDate(endDay, "yyyyMMdd"));
                    endDay = endDay.substring(endDay.length() - 2, endDay.length());
                }
                period.append(beginMonth)
                        .append(" 月 ")
                        .append(beginDay)
                        .append(" 日 - ")
                        .append(endMonth)
                        .append(" 月 ")
                        .append(endDay)
                        .append(" 日");
            }
            viewHolder.timeTv.setText(period.toString());
            viewHolder.titleTv.setText(detail.getTitle());
            // All four optional views are hidden first, because a recycled row may still show
            // notes from an entry in another state. The branches below show again only what
            // applies.
            viewHolder.percentageTv.setVisibility(View.GONE);
            viewHolder.reasonTv.setVisibility(View.GONE);
            viewHolder.arrangementTv.setVisibility(View.GONE);
            viewHolder.managerOderTv.setVisibility(View.GONE);

            // Importance outranks type: an entry with getIsImportant equal to 1 gets the
            // importance icon whatever its type string.
            if ((detail.getIsImportant() == 1)) {
                viewHolder.stateIv.setBackgroundResource(R.drawable.ic_plan_state_importance);
            } else if (detail.getType().equals("必须完成")) {
                viewHolder.stateIv.setBackgroundResource(R.drawable.icon_must_orange);
            } else if (detail.getType().equals("争取完成")) {
                viewHolder.stateIv.setBackgroundResource(R.drawable.icon_try_green);
            }
            if (detail.getIsTemporary() == 0) {
                viewHolder.state2Iv.setVisibility(View.GONE);
            } else {
                viewHolder.state2Iv.setVisibility(View.VISIBLE);
            }
            // managerOderTv was hidden above and is shown again only when getIsAssign is non-zero.
            if (detail.getIsAssign() == 0) {
                viewHolder.managerOderTv.setVisibility(View.GONE);
            } else {
                viewHolder.managerOderTv.setVisibility(View.VISIBLE);
            }

            // State strings are compared exactly. A state that matches none of them leaves
            // setMarkerDrawable uncalled for this bind.
            if (state.equals("草稿")) {
                viewHolder.timeMarker.setMarkerDrawable(ContextCompat.getDrawable(context, R.drawable.ic_plan_state_draft));
            } else if (state.equals("待审核")) {
                viewHolder.timeMarker.setMarkerDrawable(ContextCompat.getDrawable(context, R.drawable.ic_plan_state_approving));
            } else if (state.equals("已审核")) {
                viewHolder.timeMarker.setMarkerDrawable(ContextCompat.getDrawable(context, R.drawable.ic_plan_state_checked));
            } else if (state.equals("审核退回") || state.equals("撤销退回")) {
                // Both return states show the trimmed state memo in orange under a fixed prefix.
                // getStateMemo must not be null, because trim is called on it.
                viewHolder.reasonTv.setTextColor(orangeRes);
                viewHolder.reasonTv.setText("审核不通过: " + detail.getStateMemo().trim());
                viewHolder.reasonTv.setVisibility(View.VISIBLE);
                viewHolder.timeMarker.setMarkerDrawable(ContextCompat.getDrawable(context, R.drawable.ic_plan_state_turned_back));
            } else if (state.equals("未完成")) {
                // Unfinished entries show all three notes: the memo in red, the finish percentage
                // and the follow-up plan. A getNoFinishType of 0 means the entry is carried over
                // to the next period; any other value means it is cancelled, and that also picks
                // the turned-back marker instead of the delayed one.
                viewHolder.percentageTv.setVisibility(View.VISIBLE);
                viewHolder.reasonTv.setVisibility(View.VISIBLE);
                viewHolder.arrangementTv.setVisibility(View.VISIBLE);
                viewHolder.reasonTv.setTextColor(redRes);
                viewHolder.reasonTv.setText("原因说明: " + detail.getStateMemo().trim());
                viewHolder.percentageTv.setText("完成比例: " + detail.getFinishValue() + "%");
                String arrangement = detail.getNoFinishType() == 0 ? "后续安排: 延续至下一期" : "后续安排: 取消任务";
                viewHolder.arrangementTv.setText(arrangement);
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
     * Holds the row's views, found once at inflation and reused on every later bind of the same
     * recycled view.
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
        RelativeLayout periodLayout;
        TimeLineMarker timeMarker;
    }
}
