/*
 * Lists TDepartment entries as radio rows labelled with job name and company name, and reports
 * taps by index to an IAbOnItemClickListener. The checked row is given by the static positions
 * field, which all instances share and which is public. getView inflates a new row on each call
 * and ignores the recycled view.
 */
package com.bralatia.king.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.pc.ioc.app.Ioc;
import com.bralatia.king.R;
import com.bralatia.king.bean.TDepartment;
import com.bralatia.king.common.IAbOnItemClickListener;
import com.bralatia.king.config.App;
import com.bralatia.king.util.ABViewUtil;

import java.util.ArrayList;

public class JobChangeAdapter extends BaseAdapter {
    private ArrayList<TDepartment> contents;

    public JobChangeAdapter(ArrayList<TDepartment> list, IAbOnItemClickListener listener) {
        onItemClickListener = listener;
        contents = list;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so getView is not called for it.
        return contents != null ? contents.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return contents != null ? (Object) contents.get(i) : null;
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(final int position, View contentView, ViewGroup viewGroup) {
        // A fresh view is inflated each time, so no recycled row carries a checked state over;
        // only the row at positions is checked.
        final ViewHolder holder = new ViewHolder();
        View view = LayoutInflater.from(App.getContext()).inflate(R.layout.item_change_job, viewGroup, false);

        holder.checkBox = (RadioButton) view.findViewById(R.id.checkBox);
        holder.itemText = (TextView) view.findViewById(R.id.itemText);
        holder.mItemLayout = (RelativeLayout) view.findViewById(R.id.mItemLayout);

       // The radio button uses a selector tinted with App.themeColor.
       holder.checkBox.setButtonDrawable(ABViewUtil.getBtnSelector(App.getContext(), App.themeColor));

        // Job name, then company, joined by a dash; job Clerk and company North give
        // "Clerk-North".
        holder.itemText.setText(contents.get(position).getJobName() + "-" + contents.get(position).getCompanyName());

        if(position == positions) {
            Ioc.getIoc().getLogger().e("position --------------------> " + positions);
            holder.checkBox.setChecked(true);
        }

        final int index = position;

        holder.mItemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onItemClickListener.onClick(index);
            }
        });

        return view;
    }

    /**
     * Static, so every adapter instance shares one selection; it starts at 0, so the first row
     * shows as checked until the value is changed.
     */
    public static int positions = 0;

    /**
     * Public and replaceable after construction; each row's click handler reads this field at tap
     * time, not at bind time.
     */
    public IAbOnItemClickListener onItemClickListener;

    class ViewHolder {
        RelativeLayout mItemLayout;
        RadioButton checkBox;
        TextView itemText;
    }

}
