/*
 * Binds each FreePlan in a list to a row showing the user's photo and name, a memo, the exemption
 * period and a joined list of the plan kinds whose flag is 1. getView inflates a row only when no
 * recycled view is offered, and it keeps the row's child views in a ViewHolder stored as the
 * view's tag, so later binds only refresh the contents. The list is held by reference, so changes
 * to it appear after the owner notifies the adapter.
 */
package com.bralatia.king.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.pc.ioc.app.Ioc;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bralatia.king.R;
import com.bralatia.king.bean.FreePlan;
import com.bralatia.king.config.App;
import com.bralatia.king.util.TimeUtil;
import com.bralatia.king.widget.RoundImageView.RoundImageView;

import java.util.ArrayList;

public class FreePlanAdapter extends BaseAdapter {

    private ArrayList<FreePlan> freePlans;
    private Context mContext;

    public FreePlanAdapter(Context context, ArrayList<FreePlan> freePlans) {
        mContext = context;
        this.freePlans = freePlans;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no rows are requested for it.
        return freePlans == null ? 0 : freePlans.size();
    }

    @Override
    public Object getItem(int position) {
        return freePlans == null ? null : freePlans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        // A recycled row already carries its ViewHolder as the tag. Only a new row needs inflating
        // and lookups, and the tag set here is what the else branch reads back.
        if (convertView == null) {
            vh = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_free_plan, parent,
                    false);
            vh.mHead = (RoundImageView) convertView.findViewById(R.id.mHeadIv);
            vh.mName = (TextView) convertView.findViewById(R.id.mName);
            vh.mTime = (TextView) convertView.findViewById(R.id.mTime);
            vh.mPlanType = (TextView) convertView.findViewById(R.id.mPlanType);
            vh.memo = (TextView) convertView.findViewById(R.id.memo);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        FreePlan freePlan = freePlans.get(position);
        Glide.with(mContext).load(freePlan.getPhotoUrl())
                .placeholder(R.drawable.ic_default_user_logo).diskCacheStrategy(DiskCacheStrategy.ALL)
                .crossFade(2500).into(vh.mHead);
        vh.mName.setText(freePlan.getUserName());
        // Each of the six slots keeps "-" unless its flag is 1; the join and cleanup below rely on
        // "-" as the placeholder.
        String[] planTypes = {"-", "-", "-", "-", "-", "-"};
        if (freePlan.getDay() == 1) {
            planTypes[0] = "日计划";
        }
        if (freePlan.getWeek() == 1) {
            planTypes[1] = "周计划";
        }
        if (freePlan.getMonth() == 1) {
            planTypes[2] = "月计划";
        }
        if (freePlan.getSeason() == 1) {
            planTypes[3] = "季计划";
        }
        if (freePlan.getHalfYear() == 1) {
            planTypes[4] = "半年计划";
        }
        if (freePlan.getYear() == 1) {
            planTypes[5] = "年计划";
        }
        vh.memo.setText(freePlan.getMemo());
        // Short-term plans show both dates, converted from yyyyMMdd through milliseconds to
        // yyyy-MM-dd; any other type shows fixed text instead.
        if (freePlan.getType().equals("短期")) {
            long begin = TimeUtil.string2Millis(freePlan.getBeginDateTime(), "yyyyMMdd");
            long end = TimeUtil.string2Millis(freePlan.getEndDateTime(), "yyyyMMdd");
            String mz = TimeUtil.millisToStringDate(begin, "yyyy-MM-dd");
            String ez = TimeUtil.millisToStringDate(end, "yyyy-MM-dd");
            vh.mTime.setText("短期: " + mz + " 至 " + ez);
        } else {
            vh.mTime.setText("永久免做");
        }
        String text = "";
        // Worked example: with only the day and month flags set, this loop builds 日计划、-、月计划、-、-、-,
        // and removing each 、- leaves 日计划、月计划.
        for (int i = 0; i < 6; i++) {
            if (i == 0) {
                text += planTypes[i];
            } else {
                text += "、" + planTypes[i];
            }
        }
        Ioc.getIoc().getLogger().e(text);
        // The second pass handles a leading placeholder. With only the week flag set, the text
        // -、周计划、-、-、-、- becomes -、周计划 after the first pass and 周计划 after the second. With no flags
        // set, the result is a single -.
        text = text.replaceAll("、-", "").replaceAll("-、", "");
        vh.mPlanType.setText(text);
        vh.mPlanType.setTextColor(App.themeColor);
        return convertView;
    }

    /**
     * Holds the row's child views so a recycled row skips the findViewById lookups.
     */
    class ViewHolder {
        RoundImageView mHead;
        TextView mName;
        TextView mTime;
        TextView mPlanType;
        TextView memo;
    }

}
