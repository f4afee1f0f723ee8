/*
 * Lists users with a photo, name, job and a check box whose look follows each entry's selected
 * flag rather than the box's own checked state. Tapping the box flips the flag on the entry itself
 * and calls notifyDataSetChanged, so getView runs again and setCheckBoxBg redraws from the new
 * flag. The selection therefore lives in the entries of the list passed to the constructor.
 */
package com.bralatia.king.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bralatia.king.R;
import com.bralatia.king.model.entity.behaviorevaluation.UserDataSet;
import com.bralatia.king.widget.RoundImageView.RoundImageViewHaveBorder;

import java.util.ArrayList;

public class BehaviorEvaluationSelectedAdapter extends BaseAdapter {


	private ArrayList<UserDataSet> list;
	private Activity context;

	public BehaviorEvaluationSelectedAdapter(Activity activity, ArrayList<UserDataSet> list){
		this.context = activity;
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
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_behavior_evaluation_selected, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.mhead = (RoundImageViewHaveBorder) convertView.findViewById(R.id.mHeadIv);
			viewHolder.name = (TextView) convertView.findViewById(R.id.id_treenode_name);
			viewHolder.position = (TextView) convertView.findViewById(R.id.id_treenode_position);
			viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.id_treeNode_check);
			viewHolder.showImg = (ImageView) convertView.findViewById(R.id.id_treeNode_show);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		final UserDataSet model = list.get(position);

		// Name and job are written only when non-null, and the job is wrapped in parentheses, e.g.
		// "Manager" shows "(Manager)".
		if(model.getUserName()!=null){
			viewHolder.name.setText(model.getUserName());
		}
		if(model.getJobName()!=null){
			viewHolder.position.setText("("+model.getJobName()+")");
		}

		// The photo loads only for a non-empty URL; Glide keeps both the source and the resized
		// image in its disk cache and fades the image in over 2500 ms.
		if(model.getPhotoUrl()!=null&&!model.getPhotoUrl().equals("")){
			Glide.with(context)
					.load(model.getPhotoUrl())
					.placeholder(R.drawable.ic_default_user_logo)//添加一个占位图，这个占位图是加载的之前的显示图片
					.diskCacheStrategy(DiskCacheStrategy.ALL)
					.crossFade(2500)
					.into(viewHolder.mhead);
		}

		setCheckBoxBg(viewHolder.checkBox,model.isSelected());
		// A new listener is set on every bind, so a recycled box acts on this row's entry,
		// captured as the final model, and not on the entry it showed before.
		viewHolder.checkBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				model.setIsSelected(!model.isSelected());
				notifyDataSetChanged();
			}
		});
		return convertView;
	}

	private final class ViewHolder {
		RoundImageViewHaveBorder mhead;
		TextView name;
		TextView position;
		CheckBox checkBox;
		ImageView showImg;
	}

	/**
	 * Picks the pressed or normal drawable from the flag passed in; getView passes the entry's
	 * flag and not cb.isChecked().
	 */
	private void setCheckBoxBg(CheckBox cb,boolean isChecked){
		if(isChecked){
			cb.setBackgroundResource(R.drawable.share_score_choise_pressed);
		}else{
			cb.setBackgroundResource(R.drawable.share_score_choise_normal);
		}
	}
}
