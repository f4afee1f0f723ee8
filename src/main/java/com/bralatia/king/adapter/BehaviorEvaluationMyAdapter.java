/*
 * Binds colleague records to cells showing an avatar and a name, plus, in draft mode, a trailing
 * add cell. A delete icon appears on cells whose config id matches the colleague the caller marked
 * through setClickColleague. Tapping that icon reports the id to the OnColleagueDeleteListener,
 * clears the mark and redraws the list. The isDraft flag, fixed at construction, controls the item
 * background and whether the add cell may appear.
 */
package com.bralatia.king.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bralatia.king.R;
import com.bralatia.king.model.entity.behaviorevaluation.UserDataSet;
import com.bralatia.king.widget.RoundImageView.RoundImageView;

import java.util.List;

/**
 * 行为准则-我协作的同事Adapter
 */

public class BehaviorEvaluationMyAdapter extends BaseAdapter {

    private Activity context = null;

    private List<UserDataSet> list = null;

    private OnColleagueDeleteListener listener = null;

    /**
     * When true, rows get a selector background and the last row may act as the add cell.
     */
    private boolean isDraft;

    /**
     * The colleague whose delete icon is showing, or null when none. It is matched to rows by
     * config id, not by reference.
     */
    private UserDataSet clickColleague;

    public BehaviorEvaluationMyAdapter(Activity context, List<UserDataSet> list, OnColleagueDeleteListener listener, boolean isDraft) {
        this.context = context;
        this.list = list;
        this.listener = listener;
        this.isDraft = isDraft;
        this.clickColleague = null;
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(this.context).inflate(R.layout.item_behavior_evaluation_colleague, parent, false);
            holder = new ViewHolder();

            holder.mItemParentRtly = (RelativeLayout) convertView.findViewById(R.id.mItemParentRtly);
            holder.mPhotoIv = (RoundImageView) convertView.findViewById(R.id.mPhotoIv);
            holder.mDeleteIv = (ImageView) convertView.findViewById(R.id.mDeleteIv);
            holder.mAddIv = (ImageView) convertView.findViewById(R.id.mAddIv);
            holder.mNameTv = (TextView) convertView.findViewById(R.id.mNameTv);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.mPhotoIv.setVisibility(View.VISIBLE);
        holder.mNameTv.setVisibility(View.VISIBLE);
        holder.mAddIv.setVisibility(View.GONE);
        // Hiding both icons first keeps a recycled cell from showing an add or delete icon left
        // over from another position.
        holder.mDeleteIv.setVisibility(View.GONE);

        holder.mPhotoIv.setImageResource(R.drawable.ic_default_user_logo);
        if (this.isDraft) {
            holder.mItemParentRtly.setBackgroundResource(R.drawable.item_selector_grey);
        } else {
            holder.mItemParentRtly.setBackgroundColor(this.context.getResources().getColor(R.color.white));
        }

        // The add cell needs all three conditions together: draft mode, last position and a config
        // id of 0. For example, a draft list of three colleagues followed by an id-0 entry shows
        // that entry as the add icon, while a last record with any other id shows as a normal
        // colleague.
        if (this.isDraft && position == this.list.size() - 1 && this.list.get(position).getConfigID() == 0) {
            holder.mPhotoIv.setVisibility(View.GONE);
            holder.mNameTv.setVisibility(View.GONE);
            holder.mAddIv.setVisibility(View.VISIBLE);

        } else {
            // Declared final so the anonymous click listener below can capture it.
            final UserDataSet colleague = this.list.get(position);
            Glide.with(this.context).load(colleague.getPhotoUrl()).placeholder(R.drawable.ic_default_user_logo).into(holder.mPhotoIv);
            if (colleague.getUserName() != null) {
                holder.mNameTv.setText(colleague.getUserName());
            } else {
                holder.mNameTv.setText("");
            }

            // setClickColleague does not refresh the list itself, so the delete icon appears only
            // on the next bind, such as after notifyDataSetChanged.
            if (this.clickColleague != null && colleague.getConfigID() == this.clickColleague.getConfigID()) {
                holder.mDeleteIv.setVisibility(View.VISIBLE);

                holder.mDeleteIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only the id is passed on. The adapter does not remove the record itself,
                        // and the refresh below redraws with no colleague marked.
                        listener.onDelete(colleague.getConfigID());

                        clickColleague = null;
                        notifyDataSetChanged();
                    }
                });
            }

        }

        return convertView;
    }

    class ViewHolder {
        ImageView mDeleteIv;
        ImageView mAddIv;
        RoundImageView mPhotoIv;
        TextView mNameTv;
        RelativeLayout mItemParentRtly;
    }

    public UserDataSet getClickColleague() {
         return this.clickColleague;
    }

    public void setClickColleague(UserDataSet clickColleague) {
        this.clickColleague = clickColleague;
    }

    //删除协作同事的监听接口
    public interface OnColleagueDeleteListener {
        /**
         * Receives the config id of the colleague whose delete icon was tapped.
         */
        void onDelete(int configID);

    }

}
