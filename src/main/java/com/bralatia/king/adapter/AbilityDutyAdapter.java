/*
 * Binds DutyItem records to rows that show the duty title and a check box mirroring the item's
 * isCheck value. Rows reuse a ViewHolder kept in the view tag. A tap on the row layout sends
 * command 1 and the row position to the IAbOnItemCommandClickListener.
 */
package com.bralatia.king.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bralatia.king.R;
import com.bralatia.king.bean.DutyItem;
import com.bralatia.king.common.IAbOnItemCommandClickListener;

import java.util.ArrayList;

public class AbilityDutyAdapter extends BaseAdapter
{
	private Context context;
	private ArrayList<DutyItem> items;
    private IAbOnItemCommandClickListener onItemCommandClickListener;

	public AbilityDutyAdapter(Context context, ArrayList<DutyItem> items,
			IAbOnItemCommandClickListener onItemClickListener)
	{
		this.context = context;
		this.items = items;
        this.onItemCommandClickListener = onItemClickListener;
	}

    /**
     * Only replaces the list reference; call notifyDataSetChanged afterwards so the rows are bound
     * again.
     */
    public void setItems(ArrayList<DutyItem> items)
    {
        this.items = items;
    }

    @Override
	public int getCount()
	{
		return items.size();
	}

    @Override
	public Object getItem(int position)
	{
		return items.get(position);
	}

    @Override
	public long getItemId(int position)
	{
		return 0;
	}

    /**
     * Delegates straight to BaseAdapter, so calling it has the same effect as the inherited
     * method.
     */
    public void notifyDataSetChanged(){
        super.notifyDataSetChanged();
    }

    @Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
        ViewHolder holder;
        if (convertView == null)
        {	/**
		 * 加载item布局
		 */
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_dialog_response, null);

            holder.mItemLayout = (RelativeLayout) convertView.findViewById(R.id.mItemLayout);

            holder.checkBox = (CheckBox) convertView.findViewById(R.id.id_check);
            holder.name = (TextView) convertView.findViewById(R.id.dutyText);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final DutyItem item = items.get(position);

        holder.name.setText(item.getDutyTitle());

        // Both branches set the box, so a recycled row never keeps the checked state of the
        // previous item.
        if(item.isCheck()){
            holder.checkBox.setChecked(true);
        }else {
            holder.checkBox.setChecked(false);
        }

        holder.mItemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first argument is always 1, so the listener gets command 1 for every row
                // tap, together with the position current at this bind.
                onItemCommandClickListener.onClick(1,position);
            }
        });

        return convertView;
	}
	class ViewHolder
	{
        RelativeLayout mItemLayout;

        TextView name;
        CheckBox checkBox;
	
	}

}
