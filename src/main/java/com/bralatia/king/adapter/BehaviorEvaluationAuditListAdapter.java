/*
 * Binds a list of UserDataSet records to audit rows that show an avatar, a name, an optional lock
 * icon and either a status text or a score. getView inflates each row once, caches its four views
 * in a ViewHolder stored as the row's tag, and on every bind resets each view to a default state
 * before applying the record. Because of that reset, recycled rows never keep an earlier row's
 * icon, color or visibility. The list passed to the constructor is used directly, so the caller
 * owns it and must call notifyDataSetChanged after changing it.
 */
package com.bralatia.king.adapter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bralatia.king.R;
import com.bralatia.king.model.entity.behaviorevaluation.UserDataSet;
import com.bralatia.king.widget.RoundImageView.RoundImageView;

import java.util.List;

/**
 * 行为准则-稽核Adapter
 */

public class BehaviorEvaluationAuditListAdapter extends BaseAdapter {

    private Activity context = null;

    private List<UserDataSet> list = null;

    public BehaviorEvaluationAuditListAdapter(Activity context, List<UserDataSet> list) {
        this.context = context;
        this.list = list;
    }


    @Override
    public int getCount() {
        return this.list.size();
    }

    @Override
    public Object getItem(int position) {
        return this.list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(this.context).inflate(R.layout.item_behavior_evaluation_audit_list, parent, false);
            holder = new ViewHolder();

            holder.mPhotoIv = (RoundImageView) convertView.findViewById(R.id.mPhotoIv);
            holder.mNameTv = (TextView) convertView.findViewById(R.id.mNameTv);
            holder.mScoreTv = (TextView) convertView.findViewById(R.id.mScoreTv);
            holder.mStateTv = (TextView) convertView.findViewById(R.id.mStateTv);

            // Storing the holder as the tag lets the else branch reuse the looked-up views without
            // calling findViewById again.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.mPhotoIv.setVisibility(View.VISIBLE);
        holder.mNameTv.setVisibility(View.VISIBLE);
        holder.mStateTv.setVisibility(View.VISIBLE);
        // The score view starts hidden and is shown only for finished records below, so the
        // default layout is status visible and score hidden.
        holder.mScoreTv.setVisibility(View.GONE);

        //初始化
        holder.mPhotoIv.setImageResource(R.drawable.ic_default_user_logo);
        holder.mNameTv.setTextColor(this.context.getResources().getColor(R.color.grey_text));
        // Clearing the compound drawables matters because a recycled row may still carry the lock
        // icon from a locked record.
        holder.mNameTv.setCompoundDrawables(null, null, null, null);

        UserDataSet model = this.list.get(position);
        Glide.with(this.context).load(model.getPhotoUrl()).placeholder(R.drawable.ic_default_user_logo).into(holder.mPhotoIv);

        holder.mNameTv.setText(model.getUserName());

        //如果为不可选择状态
        if (model.getSelectType() == 1) {
            Drawable drawable = ContextCompat.getDrawable(this.context,R.drawable.icon_locked);
            // Drawables passed to setCompoundDrawables need explicit bounds; without setBounds the
            // icon would draw with zero size.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(),drawable.getMinimumHeight());
            holder.mNameTv.setCompoundDrawables(drawable, null, null, null);
        }

        holder.mStateTv.setText(model.getStatus());

        // A record counts as finished only when its status text matches this string resource
        // exactly.
        if (model.getStatus().equals(this.context.getString(R.string.be_eval_state_finish))) {
            holder.mStateTv.setVisibility(View.GONE);
            holder.mScoreTv.setVisibility(View.VISIBLE);
            // The score is truncated to an int before the unit string is appended, so a score of
            // 87.6 shows as 87 followed by the unit text.
            holder.mScoreTv.setText((int) model.getScore() + this.context.getString(R.string.be_eval_part));
        }

        return convertView;
    }


    class ViewHolder {
        RoundImageView mPhotoIv;
        TextView mNameTv;
        TextView mScoreTv;
        TextView mStateTv;
    }


}
