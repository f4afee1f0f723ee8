/*
 * Fills one row per DelayData record of a single parent plan, and serves as the nested list inside
 * GivePlanRecordAdapter rows. The parent's template type picks the plan icon, and the parent title
 * decides where a title header appears. Each record's status and unfinished type pick a status
 * icon and decide whether the unfinished-details block is shown. Every call inflates a new row,
 * hides the optional blocks, then reveals only those the record needs.
 */
package com.bralatia.king.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralatia.king.R;
import com.bralatia.king.bean.DelayData;
import com.bralatia.king.util.Utils;
import com.bralatia.king.util.ViewHolder;

import java.util.ArrayList;

public class GivePlanDelayAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<DelayData> list;

    /**
     * Template type of the parent plan: "day" and "week" in any case pick their icons, and any
     * other value picks the month icon.
     */
    private String type;
    /**
     * Parent plan's title, compared with the first record's title to decide whether that record
     * starts a new title group.
     */
    private String title;

    public GivePlanDelayAdapter(Context context, ArrayList<DelayData> list, String type,
                                String title) {
        this.context = context;
        this.list = list;
        this.type = type;
        this.title = title;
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
    public View getView(final int position, View convertView, ViewGroup parent) {

        final DelayData delayData = list.get(position);

        // a fresh row is inflated every time, recycled views are not reused
        convertView = LayoutInflater.from(context).inflate(R.layout.item_give_plan_record_delay,
                null);
        TextView mTimeRangeTv = (TextView) ViewHolder.get(convertView, R.id.mTimeRangeTv);
        TextView mTitleTv = (TextView) ViewHolder.get(convertView, R.id.mTitleTv);
        TextView mFinishValueTv = (TextView) ViewHolder.get(convertView, R.id.mFinishValueTv);
        TextView mInsertTimeTv = (TextView) ViewHolder.get(convertView, R.id.mInsertTimeTv);
        TextView mReasonTypeTv = (TextView) ViewHolder.get(convertView, R.id.mReasonTypeTv);
        TextView mReasonTv = (TextView) ViewHolder.get(convertView, R.id.mReasonTv);
        TextView mBeginTimeTv = (TextView) ViewHolder.get(convertView, R.id.mBeginTimeTv);

        ImageView mStatusIv = (ImageView) ViewHolder.get(convertView, R.id.mStatusIv);
        ImageView mPlanIv = (ImageView) ViewHolder.get(convertView, R.id.mPlanIv);

        LinearLayout mFinishValueLl = (LinearLayout) ViewHolder.get(convertView,
                R.id.mFinishValueLl);

        LinearLayout mReasonTypeLl = (LinearLayout) ViewHolder.get(convertView, R.id.mReasonTypeLl);

        LinearLayout mReasonLl = (LinearLayout) ViewHolder.get(convertView, R.id.mReasonLl);

        // These four start hidden on every bind; the branches below make them visible only for
        // matching records.
        mReasonTypeLl.setVisibility(View.GONE);
        mReasonLl.setVisibility(View.GONE);
        mFinishValueLl.setVisibility(View.GONE);
        mTimeRangeTv.setVisibility(View.GONE);

        if (type.toLowerCase().equals("day"))
            mPlanIv.setImageResource(R.drawable.icon_day);
        else if (type.toLowerCase().equals("week"))
            mPlanIv.setImageResource(R.drawable.icon_week);
        else
            mPlanIv.setImageResource(R.drawable.icon_month);

        // A header with the date text appears where the title changes: the first row is compared
        // with the parent title, and later rows with the previous row. Example: with parent title
        // A and records titled A, A, B, the first two get no header and their title views show the
        // prefixed date, while the third gets a header and title B.
        if ((position == 0 && !title.equals(delayData.getTitle())) || (position > 0
                && !delayData.getTitle().equals(list.get(position - 1).getTitle()))) {
            mTimeRangeTv.setVisibility(View.VISIBLE);
            mTimeRangeTv.setText(
                    context.getString(R.string.give_plan_record_delay_type_00) + delayData.getTempletDateTime());
            mTitleTv.setText(delayData.getTitle());
        } else {
            mTitleTv.setText(
                    context.getString(R.string.give_plan_record_delay_type_00) + delayData.getTempletDateTime());
        }
        // Both dates share one try block. If the insert time fails to convert, the end-time text
        // is not set either and keeps whatever the inflated layout holds.
        try {
            mInsertTimeTv.setText(Utils.getDayWithFormat(
                    Utils.getDate(delayData.getInsertDateTime(), "yyyy-MM-dd HH:mm:ss"),
                    "MM月dd日 HH:mm"));
            mBeginTimeTv.setText(context.getString(R.string.activity_month_plan_detail_delay_plan_end_time) + Utils
                    .getDayWithFormat(Utils.getDate(delayData.getEndTime(), "yyyyMMdd"),
                            "MM月dd日 EEEE"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Postponed case, status 未完成 with unfinished type 0: shows the completion percent, reason
        // and reason type, and replaces the end-time line with the real end date.
        if (delayData.getStatus().equals("未完成") && delayData.getNoFinishType() == 0) {
            mFinishValueLl.setVisibility(View.VISIBLE);
            mReasonLl.setVisibility(View.VISIBLE);
            mReasonTypeLl.setVisibility(View.VISIBLE);
            mFinishValueTv.setText(delayData.getFinishValue() + "%");
            mReasonTv.setText(delayData.getStatusMemo());
            mReasonTypeTv.setText(delayData.getNoFinishMemoType());
            // The label is set alone first so that, if the date conversion below throws, the row
            // still shows it without a date.
            mBeginTimeTv.setText(context.getResources().getString(R.string.activity_day_plan_detail_end_time_end_dots));
            try {
                mBeginTimeTv.setText(context.getResources().getString(R.string.activity_day_plan_detail_end_time_end_dots) + Utils
                        .getDayWithFormat(Utils.getDate(delayData.getReallyEndTime(),
                                "yyyyMMdd"), "MM月dd日 EEEE"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // 已完成
        if (delayData.getStatus().equals("已完成")) {
            // The first matching branch of this chain sets the icon, so a completed record always
            // stops here.
            mStatusIv.setImageResource(R.drawable.img_complete);
        } else if (delayData.getStatus().equals("未完成") && delayData.getNoFinishType() == 0) {
            mStatusIv.setImageResource(R.drawable.img_postpon);
        } else if (delayData.getStatus().equals("未完成") && delayData.getNoFinishType() == 1) {
            // Unfinished types 0 and 1 take the postponed and suspended icons. The
            // pending-acceptance test that follows is reached only by unfinished records of
            // another type, and it also needs a leader check required but not yet done.
            mStatusIv.setImageResource(R.drawable.img_suspend);
        } else if ((delayData.getStatus().equals("已完成")
                || delayData.getStatus().equals("未完成")) && delayData
                .getLeaderNeedCheck() == 1 && delayData.getLeaderIsCheck() == 0) {
            // 待验收
            mStatusIv.setImageResource(R.drawable.img_unacceptance);
        } else if (delayData.getStatus().equals("下达")) {
            // 待确认
            mStatusIv.setImageResource(R.drawable.img_unconfirmed);
        } else if (delayData.getStatus().equals("撤销")
                || delayData.getStatus().equals("已撤销")) {
            mStatusIv.setImageResource(R.drawable.img_revoke);
        } else {
            // 待执行
            mStatusIv.setImageResource(R.drawable.img_wait);
        }
        return convertView;
    }
}
