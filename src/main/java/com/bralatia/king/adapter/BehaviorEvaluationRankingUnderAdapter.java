/*
 * Fills ranking rows with each user's photo, name, score and rank, reusing views through a
 * ViewHolder kept in the row's tag. Each bind first puts the row back to defaults (the default
 * photo, a blank name, and bare score and rank labels) and then writes the entry's values over
 * them. The photo is loaded by Glide into the same reused image view.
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

public class BehaviorEvaluationRankingUnderAdapter extends BaseAdapter {

    private Activity context;
    private List<UserDataSet> list;

    public BehaviorEvaluationRankingUnderAdapter(Activity context, List<UserDataSet> list){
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
        if(convertView==null){
            convertView = LayoutInflater.from(context).inflate(R.layout.item_behavior_evaluation_ranking,parent,false);

            holder = new ViewHolder();
            holder.mPhotoIv = (RoundImageView) convertView.findViewById(R.id.mPhotoIv);
            holder.mNameTv = (TextView) convertView.findViewById(R.id.mNameTv);
            holder.mScoreTv = (TextView) convertView.findViewById(R.id.mScoreTv);
            holder.mRankTv = (TextView) convertView.findViewById(R.id.mRankTv);

            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }

        holder.mPhotoIv.setImageResource(R.drawable.ic_default_user_logo);
        holder.mNameTv.setText("");
        holder.mScoreTv.setText(R.string.be_eval_under_eval_score_title);
        holder.mRankTv.setText(R.string.be_eval_under_eval_rank_title);

        UserDataSet model = list.get(position);

        Glide.with(context)
                .load(model.getPhotoUrl())//加载的内容
                .placeholder(R.drawable.ic_default_user_logo)//添加一个占位图，这个占位图是加载的之前的显示图片
                .into(holder.mPhotoIv);//加载到哪个ImageView中
        // getUserName must not return null, because toString is called on it directly.
        holder.mNameTv.setText(model.getUserName().toString());
        // The score is cast to int before it is appended to the label, so any fraction is dropped
        // and a score of 87.9 shows the label followed by 87.
        holder.mScoreTv.setText(context.getResources().getString(R.string.be_eval_under_eval_score_title)+(int)model.getScore());
        // The rank is the label followed by the entry's stored index, not the row position.
        holder.mRankTv.setText(context.getResources().getString(R.string.be_eval_under_eval_rank_title)+model.getIndex());

        return convertView;
    }

    class ViewHolder{
        RoundImageView mPhotoIv;
        TextView mNameTv;
        TextView mScoreTv;
        TextView mRankTv;
    }
}
