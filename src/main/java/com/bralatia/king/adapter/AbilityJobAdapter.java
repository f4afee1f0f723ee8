/*
 * Binds a list of JobNameItem objects to item_ability_job rows, showing each item's job name.
 * getView reuses a recycled row through its ViewHolder tag. On every bind it attaches a new click
 * listener to the row layout, which reports command 0 and the bound position to the listener given
 * to the constructor. The list is held by reference, so the caller changes it and then calls
 * notifyDataSetChanged to refresh the rows.
 */
package com.bralatia.king.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bralatia.king.R;
import com.bralatia.king.bean.JobNameItem;
import com.bralatia.king.common.IAbOnItemCommandClickListener;

import java.util.ArrayList;

/**
 * Job template names to import duties from. A tap goes to the command listener with command 0 and
 * the row position.
 */
public class AbilityJobAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<JobNameItem> items;
    /**
     * Must be non-null before the first tap, because the row's click handler calls it directly.
     */
    private IAbOnItemCommandClickListener onItemCommandClickListener;

    public AbilityJobAdapter(Context context, ArrayList<JobNameItem> items,
                             IAbOnItemCommandClickListener onItemClickListener) {
        this.context = context;
        this.items = items;
        this.onItemCommandClickListener = onItemClickListener;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_ability_job, parent, false);
            holder.mItemLayout = (RelativeLayout) convertView.findViewById(R.id.mItemLayout);
            holder.name = (TextView) convertView.findViewById(R.id.jobNameTv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.name.setText(items.get(position).getJobName());
        // The listener is replaced on each bind because a recycled row may have been showing
        // another position. The captured final position is what the tap reports.
        holder.mItemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemCommandClickListener.onClick(0, position);
            }
        });
        return convertView;
    }

    class ViewHolder {
        RelativeLayout mItemLayout;
        TextView name;
    }
}
