/*
 * Builds one row per subordinate user, showing photo, name, job, a colored status and up to two
 * numbered titles from the user's detail entries, plus a marker when there are more. Each bind
 * first resets every child view to a default state and then overwrites only the parts the model
 * provides. Without the reset, a recycled row would keep the previous user's photo, text, colors
 * or visible lines. Null fields on the model are skipped and leave those defaults in place. Item
 * ids are the row positions.
 */
package com.bralatia.king.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bralatia.king.R;
import com.bralatia.king.model.entity.solidification.UserDataSet;
import com.bralatia.king.widget.RoundImageView.RoundImageView;

import java.util.ArrayList;

/**
 * 描述：固化中下属的列表
 */
public class SolidificationMainUnderAdapter extends BaseAdapter {
    private ArrayList<UserDataSet> list;
    private Context context;

    public SolidificationMainUnderAdapter(Context context, ArrayList<UserDataSet> list) {
        this.context = context;
        this.list = list;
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_solidification_main_under, parent, false);
            holder = new ViewHolder();
            holder.mPhotoIv = convertView.findViewById(R.id.mPhotoIv);
            holder.mNameTv = convertView.findViewById(R.id.mNameTv);
            holder.mJobNameTv = convertView.findViewById(R.id.mJobNameTv);
            holder.mStateTv = convertView.findViewById(R.id.mStateTv);
            holder.mTitle01Tv = convertView.findViewById(R.id.mTitle01Tv);
            holder.mTitle02Tv = convertView.findViewById(R.id.mTitle02Tv);
            holder.mMoreTv = convertView.findViewById(R.id.mMoreTv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The reset hides the second title and the more marker and restores the default photo, the
        // number prefixes, empty texts and the red status color, so nothing from the last bound
        // user carries over.
        holder.mTitle02Tv.setVisibility(View.GONE);
        holder.mMoreTv.setVisibility(View.GONE);
        holder.mPhotoIv.setImageResource(R.drawable.ic_default_user_logo);
        holder.mTitle01Tv.setText("1.");
        holder.mTitle02Tv.setText("2.");
        holder.mNameTv.setText("");
        holder.mJobNameTv.setText("");
        holder.mStateTv.setText("");
        holder.mStateTv.setTextColor(context.getResources().getColor(R.color.primary_red));
        UserDataSet model = list.get(position);
        // The photo is only loaded for a non-null, non-empty URL; otherwise the default logo set
        // above stays.
        if (model.getPhotoUrl() != null && !model.getPhotoUrl().equals("")) {
            Glide.with(context).load(model.getPhotoUrl()).placeholder(R.drawable.ic_default_user_logo)
                    .into(holder.mPhotoIv);
        }
        if (model.getUserName() != null) {
            holder.mNameTv.setText(model.getUserName());
        }
        if (model.getJobName() != null) {
            holder.mJobNameTv.setText(model.getJobName());
        }
        if (model.getStatus() != null) {
            holder.mStateTv.setText(model.getStatus());
            // Only a status equal to the performance_plan_have_audited string is shown in grey;
            // every other status keeps the red color set during the reset.
            if (model.getStatus().equals(context.getString(R.string.performance_plan_have_audited))) {
                holder.mStateTv.setTextColor(context.getResources().getColor(R.color.tip_sound_grey));
            }
        }
        if (model.getDetailDataSet() != null && model.getDetailDataSet().size() > 0) {
            // Size 1 fills only the first line; size 2 also shows the second line; any larger size
            // shows both lines and the more marker. For example, five entries show the titles of
            // entries 0 and 1 and make mMoreTv visible. A null or empty list leaves the bare "1."
            // prefix from the reset.
            switch (model.getDetailDataSet().size()) {
                case 1:
                    holder.mTitle01Tv.setText("1." + model.getDetailDataSet().get(0).getTitle());
                    break;
                case 2:
                    holder.mTitle02Tv.setVisibility(View.VISIBLE);
                    holder.mTitle01Tv.setText("1." + model.getDetailDataSet().get(0).getTitle());
                    holder.mTitle02Tv.setText("2." + model.getDetailDataSet().get(1).getTitle());
                    break;
                default:
                    holder.mTitle02Tv.setVisibility(View.VISIBLE);
                    holder.mMoreTv.setVisibility(View.VISIBLE);
                    holder.mTitle01Tv.setText("1." + model.getDetailDataSet().get(0).getTitle());
                    holder.mTitle02Tv.setText("2." + model.getDetailDataSet().get(1).getTitle());
                    break;
            }
        }
        return convertView;
    }

    class ViewHolder {
        RoundImageView mPhotoIv;
        TextView mNameTv;
        TextView mJobNameTv;
        TextView mStateTv;
        TextView mTitle01Tv;
        TextView mTitle02Tv;
        TextView mMoreTv;
    }
}
