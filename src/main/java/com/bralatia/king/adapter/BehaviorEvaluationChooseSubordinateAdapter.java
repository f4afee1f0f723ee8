/*
 * Binds UserDataSet records to selectable subordinate rows, each with an avatar, a name and a
 * check box whose look follows the record's isChoose flag. getView caches the three views in a
 * ViewHolder tag, resets the avatar, text color and checked state, then applies the record.
 * Selection is shown through the check box background rather than its checked state, which getView
 * sets to false on every bind.
 */
package com.bralatia.king.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bralatia.king.R;
import com.bralatia.king.model.entity.behaviorevaluation.UserDataSet;
import com.bralatia.king.widget.RoundImageView.RoundImageView;

import java.util.List;

/**
 * 行为准则-我可选择的下属Adapter
 */

public class BehaviorEvaluationChooseSubordinateAdapter extends BaseAdapter {

    private Activity context = null;

    private List<UserDataSet> list = null;

    /**
     * The list is kept by reference, so changes the caller makes to it show after
     * notifyDataSetChanged.
     */
    public BehaviorEvaluationChooseSubordinateAdapter(Activity context, List<UserDataSet> list) {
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(this.context).inflate(R.layout.item_behavior_evaluation_choose, parent, false);
            holder = new ViewHolder();

            holder.mPhotoIv = (RoundImageView) convertView.findViewById(R.id.mPhotoIv);
            holder.mNameTv = (TextView) convertView.findViewById(R.id.mNameTv);
            holder.mChooseCb = (CheckBox) convertView.findViewById(R.id.mChooseCb);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.mPhotoIv.setVisibility(View.VISIBLE);
        holder.mNameTv.setVisibility(View.VISIBLE);

        //初始化
        holder.mPhotoIv.setImageResource(R.drawable.ic_default_user_logo);
        holder.mNameTv.setTextColor(this.context.getResources().getColor(R.color.grey_text));
        holder.mChooseCb.setChecked(false);

        UserDataSet model = this.list.get(position);

        // Glide is asked to load only when the URL is non-null and non-empty; otherwise the
        // default logo set above stays.
        if (model.getPhotoUrl() != null && !model.getPhotoUrl().equals("")) {
            Glide.with(this.context).load(model.getPhotoUrl()).placeholder(R.drawable.ic_default_user_logo).into(holder.mPhotoIv);
        }

        if (model.getUserName() != null && !model.getUserName().equals("")) {
            holder.mNameTv.setText(model.getUserName());
        }

        //设置是否选中状态
        setCheckBoxBg(holder.mChooseCb, model.isChoose());

        return convertView;
    }


    class ViewHolder {
        RoundImageView mPhotoIv;
        TextView mNameTv;
        CheckBox mChooseCb;
    }

    /**
     * 设置CheckBox样式
     *
     * @param cb        要设置背景的CheckBox
     * @param isChecked CheckBox是否被选中
     */
    private void setCheckBoxBg(CheckBox cb, boolean isChecked) {
        // The background drawable is the only visual sign of selection, since getView clears the
        // checked flag on each bind.
        if (isChecked) {
            cb.setBackgroundResource(R.drawable.share_score_choise_pressed);
        } else {
            cb.setBackgroundResource(R.drawable.share_score_choise_normal);
        }
    }


}
