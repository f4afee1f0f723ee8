/*
 * Binds Performance appeal records to item_appeal_record rows. Each row shows a photo loaded by
 * Glide, the name and memo tinted with App.themeColor, a "- department/job" line, the memo
 * prefixed by a bracketed label chosen by template, and the complaint time shortened to minutes.
 */
package com.bralatia.king.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bralatia.king.R;
import com.bralatia.king.bean.Performance;
import com.bralatia.king.config.App;
import com.bralatia.king.util.Utils;
import com.bralatia.king.util.ViewHolder;
import com.bralatia.king.widget.RoundImageView.RoundImageView;

import java.util.ArrayList;

public class AppealRecordAdapter extends BaseAdapter {
	private Context context;// 当前上下文
	private ArrayList<Performance> list;// 申诉记录列表对象

	/**
	 * 实例化一个申诉记录适配器
	 * 
	 */
	public AppealRecordAdapter(Context context, ArrayList<Performance> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int i) {
		return list.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		Performance bean = list.get(i);// 获取申诉记录对象

		// A row is inflated only when none is passed in for reuse; every field below is set on
		// each bind, so reused rows are overwritten.
		if(null == view){
			view = LayoutInflater.from(context).inflate(R.layout.item_appeal_record, null);	
		}

		// 获取控件
		RoundImageView mPhotoIv = ViewHolder.get(view, R.id.mPhotoIv);
		TextView mNamtTv = ViewHolder.get(view, R.id.mNameTv);
		TextView mDepartmentJobTv = ViewHolder.get(view, R.id.mDepartmentJobTv);
		TextView mContentTv = ViewHolder.get(view, R.id.mContentTv);
		TextView mCreateTimeTv = ViewHolder.get(view, R.id.mCreateTimeTv);
		
		// 设置图片
		Glide.with(context)
		.load(bean.getPhotoUrl())
		.placeholder(R.drawable.ic_default_user_logo)
		.crossFade(2500)
		.into(mPhotoIv);
		
		// App.themeColor is read on each bind, so a changed theme colour reaches rows as they are
		// redrawn.
		mNamtTv.setTextColor(App.themeColor);
		mNamtTv.setText(bean.getUserName());
		mDepartmentJobTv.setText("- " + bean.getDepartmentName() + "/" + bean.getJobName());
		
		mContentTv.setTextColor(App.themeColor);
		// Only the template "ERRORACCOUNT" gets the error label; every other template value gets
		// the plan label.
		if(bean.getTemplet().equals("ERRORACCOUNT")){
			// The label sits in the themed text colour and the memo inside a #333333 font tag,
			// rendered through Html.fromHtml.
			mContentTv.setText(Html.fromHtml("【" + context.getString(R.string.appeal_record_error) + "】<font color=\"#333333\">" + bean.getComplainMemo() + "</font>"));
		}else{
			mContentTv.setText(Html.fromHtml("【" + context.getString(R.string.appeal_record_plan) + "】<font color=\"#333333\">" + bean.getComplainMemo() + "</font>"));
		}
		// The time is parsed as "yyyy-MM-dd HH:mm:ss" and re-formatted without seconds, so a value
		// ending "14:05:33" shows as ending "14:05".
		mCreateTimeTv.setText(Utils.getDayWithFormat(Utils.getDate(bean.getComplainDateTime(), "yyyy-MM-dd HH:mm:ss"), "yyyy-MM-dd HH:mm"));
		
		return view;
	}

}
