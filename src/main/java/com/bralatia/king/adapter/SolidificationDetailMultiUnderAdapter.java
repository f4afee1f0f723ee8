/*
 * Binds UnderDetailDataSet entries to item_solidification_detail_multi_under rows through a
 * ViewHolder tag. The title and suggestion come from each entry. The status text and its colour
 * come from the single status field, so every row shows the same status. The colour is chosen by
 * comparing status with the performance_plan_have_audited string resource.
 */
package com.bralatia.king.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bralatia.king.R;
import com.bralatia.king.model.entity.solidification.UnderDetailDataSet;

import java.util.ArrayList;

/**
 * 描述：下属待审核的固化事项. Each row shows the numbered title, the leader's suggestion when there is
 * one, and the plan status: red while it waits for the leader, grey once audited.
 */
public class SolidificationDetailMultiUnderAdapter extends BaseAdapter {
    private Activity context;
    /**
     * One status for the whole list. A null status displays as empty text and, since it does not
     * match the audited string, takes the red colour.
     */
    private String status;
    private ArrayList<UnderDetailDataSet> list;

    public SolidificationDetailMultiUnderAdapter(Activity context, String status, ArrayList<UnderDetailDataSet> list) {
        this.context = context;
        this.status = status;
        this.list = list;
    }

    /**
     * Only stores the status. The rows show it after notifyDataSetChanged.
     */
    public void setStatus(String status) {
        this.status = status;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_solidification_detail_multi_under, parent, false);
            holder = new ViewHolder();
            holder.mTitleTv = (TextView) convertView.findViewById(R.id.mTitleTv);
            holder.mSuggestionTv = (TextView) convertView.findViewById(R.id.mSuggestionTv);
            holder.mStateTv = (TextView) convertView.findViewById(R.id.mStateTv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        UnderDetailDataSet model = list.get(position);
        // There is no space after the dot, so position 0 with title "Check" reads "1.Check".
        holder.mTitleTv.setText((position + 1) + "." + (model.getTitle() == null ? "" : model.getTitle()));
        // Visibility is set in both branches because a recycled row may have shown an entry with a
        // different suggestion state. An empty or null suggestion hides the view so it takes no
        // space.
        if (TextUtils.isEmpty(model.getSuggestion())) {
            holder.mSuggestionTv.setVisibility(View.GONE);
        } else {
            holder.mSuggestionTv.setVisibility(View.VISIBLE);
            holder.mSuggestionTv.setText(model.getSuggestion());
        }
        holder.mStateTv.setText(status == null ? "" : status);
        // Calling equals on the resource string, not on status, makes a null status fall through
        // to red instead of throwing.
        if (context.getString(R.string.performance_plan_have_audited).equals(status)) {
            holder.mStateTv.setTextColor(context.getResources().getColor(R.color.tip_sound_grey));
        } else {
            holder.mStateTv.setTextColor(context.getResources().getColor(R.color.primary_red));
        }
        return convertView;
    }

    class ViewHolder {
        TextView mTitleTv;
        TextView mSuggestionTv;
        TextView mStateTv;
    }
}
