/*
 * Lists one subordinate's DayPlanMessage entries as numbered titles with a status column. It
 * inflates item_day_plan_under_all rows and caches their two text views in a ViewHolder tag. A
 * null list counts as empty, so the row can be handed a missing list and shows no plans instead of
 * throwing.
 */
package com.bralatia.king.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bralatia.king.R;
import com.bralatia.king.bean.DayPlanAllEmployeeMessage.DayPlanMessage;

import java.util.ArrayList;

/**
 * The day plans of one subordinate inside his row of the all-subordinates day plan list: the
 * numbered title and the plan's status.
 */
public class DayPlanUnderAllListviewAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<DayPlanMessage> messages;

    public DayPlanUnderAllListviewAdapter(Context context, ArrayList<DayPlanMessage> messages) {
        this.context = context;
        this.messages = messages;
    }

    @Override
    public int getCount() {
        // getItem and getView still index the list directly. They are only reached when getCount
        // is positive, which it never is for a null list.
        return messages == null ? 0 : messages.size();
    }

    @Override
    public Object getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_day_plan_under_all, parent, false);
            holder = new ViewHolder();
            holder.mTitleTv = (TextView) convertView.findViewById(R.id.mTitleTv);
            holder.mStatusTv = (TextView) convertView.findViewById(R.id.mStatusTv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        DayPlanMessage message = messages.get(position);
        // Numbering is the position plus one. For example, position 0 with title "Visit" reads "1.
        // Visit", and a null title leaves just "1. ".
        holder.mTitleTv.setText((position + 1) + ". " + (message.getTitle() == null ? "" : message.getTitle()));
        // A plan without a status leaves the status column empty.
        holder.mStatusTv.setText(TextUtils.isEmpty(message.getStatus()) ? "" : message.getStatus());
        return convertView;
    }

    class ViewHolder {
        TextView mTitleTv;
        TextView mStatusTv;
    }
}
