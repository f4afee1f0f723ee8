/*
 * Lists the user's own entries, each with a title, its status text and an icon chosen from that
 * status. Statuses are compared against fixed texts in a chain of equals checks, and several
 * statuses share one icon. A null list is treated as empty by getCount and getItem, and with a
 * count of zero no rows are requested from getView.
 */
package com.bralatia.king.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralatia.king.R;
import com.bralatia.king.model.entity.solidification.MyListDataSet;

import java.util.ArrayList;

public class SolidificationMyListAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<MyListDataSet.DetailDataSet> myListDataSets;

    public SolidificationMyListAdapter(Context mContext, ArrayList<MyListDataSet.DetailDataSet> myListDataSets) {
        this.mContext = mContext;
        this.myListDataSets = myListDataSets;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows rather than throwing, so the adapter can be built before any
        // data arrives.
        return myListDataSets != null ? myListDataSets.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return myListDataSets != null ? myListDataSets.get(i) : null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.item_solidification_list_my, viewGroup, false);
            holder.statesIcon = view.findViewById(R.id.statesIcon);
            holder.mContent = view.findViewById(R.id.mContent);
            holder.mStates = view.findViewById(R.id.mStates);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        MyListDataSet.DetailDataSet model = myListDataSets.get(i);
        // getStatus must not be null here. The three return statuses share one icon and the two
        // modification statuses share another, while both the audited and the completed statuses
        // use the approved icon. A status matching none of the texts sets no icon, so a recycled
        // row keeps whatever icon it showed before.
        if (model.getStatus().equals("草稿")) {
            holder.statesIcon.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_plan_state_draft));
        } else if (model.getStatus().equals("待审核")) {
            holder.statesIcon.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_plan_state_approving));
        } else if (model.getStatus().equals("已审核")) {
            holder.statesIcon.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_plan_state_approved));
        } else if (model.getStatus().equals("审核退回") || model.getStatus().equals("撤销退回") || model.getStatus().equals("修改退回")) {
            holder.statesIcon.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_plan_state_return));
        } else if (model.getStatus().equals("已完成")) {
            holder.statesIcon.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_plan_state_approved));
        } else if (model.getStatus().equals("申请修改") || model.getStatus().equals("主管修改")) {
            holder.statesIcon.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_plan_state_alter));
        } else if (model.getStatus().equals("申请撤销")) {
            holder.statesIcon.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_plan_state_cancel));
        } else if (model.getStatus().equals("下达")) {
            holder.statesIcon.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_plan_state_checking));
        } else if (model.getStatus().equals("已撤销")) {
            holder.statesIcon.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_plan_state_canceled));
        }
        holder.mContent.setText(model.getTitle());
        // The raw status text is always shown next to the icon, so a status with no matching icon
        // still appears as text.
        holder.mStates.setText(model.getStatus());
        return view;
    }

    class ViewHolder {
        ImageView statesIcon;
        TextView mContent, mStates;
    }
}
