/*
 * Binds a read-only list of users to rows showing the photo, name, job name and either a status
 * label or a score. A row shows the numeric score instead of the status only when the status text
 * equals the "finished" string resource; otherwise the status itself is displayed.
 */
package com.bralatia.king.adapter;

import android.app.Activity;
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

public class BehaviorEvaluationUserListUnderAdapter extends BaseAdapter{

    private Activity context;
    private List<UserDataSet> list;

    public BehaviorEvaluationUserListUnderAdapter(Activity context, List<UserDataSet> list){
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
        if(convertView ==  null){
            convertView = LayoutInflater.from(context).inflate(R.layout.item_behavior_evaluation_audit_under_list, parent, false);
            holder = new ViewHolder();
            holder.mPhotoIv = (RoundImageView) convertView.findViewById(R.id.mPhotoIv);
            holder.mNameTv = (TextView) convertView.findViewById(R.id.mNameTv);
            holder.mJobNameTv = (TextView) convertView.findViewById(R.id.mJobNameTv);
            holder.mScoreTv = (TextView) convertView.findViewById(R.id.mScoreTv);
            holder.mStateTv = (TextView) convertView.findViewById(R.id.mStateTv);

            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }

        // A recycled row may have had its status hidden and its score shown, so the default
        // visibility is restored before the status check runs again.
        holder.mPhotoIv.setVisibility(View.VISIBLE);
        holder.mNameTv.setVisibility(View.VISIBLE);
        holder.mJobNameTv.setVisibility(View.VISIBLE);
        holder.mStateTv.setVisibility(View.VISIBLE);
        holder.mScoreTv.setVisibility(View.GONE);

        holder.mPhotoIv.setImageResource(R.drawable.ic_default_user_logo);
        // Removes any icons left on the name view by whatever row last used it.
        holder.mNameTv.setCompoundDrawables(null, null, null, null);
        UserDataSet model = list.get(position);
        if(model.getPhotoUrl() != null)
            Glide.with(context).load(model.getPhotoUrl()).placeholder(R.drawable.ic_default_user_logo).into(holder.mPhotoIv);
        if(model.getUserName() != null)
            holder.mNameTv.setText(model.getUserName());
        if(model.getJobName() != null)
            holder.mJobNameTv.setText(model.getJobName());

        holder.mStateTv.setText(model.getStatus());
        // getStatus() is dereferenced here, so it must not be null. The match is against the
        // localized finished-state string, so the status value has to use the same text.
        if(model.getStatus().equals(context.getString(R.string.be_eval_state_finish))){
            holder.mStateTv.setVisibility(View.GONE);
            holder.mScoreTv.setVisibility(View.VISIBLE);
            // The cast truncates the score toward zero, so 87.6 is shown as "87" followed by the
            // unit string.
            holder.mScoreTv.setText((int)model.getScore() + context.getString(R.string.be_eval_part));
        }

        return convertView;
    }


    class ViewHolder{

        RoundImageView mPhotoIv;
        TextView mNameTv;
        TextView mJobNameTv;
        TextView mScoreTv;
        TextView mStateTv;
    }
}
