/*
 * Shows message-centre entries with a title taken from the flag prefix, the content, and a
 * shortened insert time. Child views are looked up through the shared ViewHolder helper on each
 * bind, and the list can be swapped with setList.
 */
package com.bralatia.king.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bralatia.king.R;
import com.bralatia.king.bean.TMessageInfo;
import com.bralatia.king.util.ViewHolder;

import java.util.List;

public class TipsHelperAdapter extends BaseAdapter {
	private Context mContext;
	private List<TMessageInfo> list;
	
	public TipsHelperAdapter(Context mContext, List<TMessageInfo> list) {
		this.mContext = mContext;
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
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		TMessageInfo messageInfo = list.get(position);
		if(convertView ==null){
		    // Inflating with a null parent means the root's layout params from the XML are not
		    // applied.
		    convertView = LayoutInflater.from(mContext).inflate(R.layout.item_tips_helper, null);
		}
		TextView mTitleTv = ViewHolder.get(convertView, R.id.mTitleTv);
		TextView mContentTv = ViewHolder.get(convertView, R.id.mContentTv);
		TextView mTimeTv = ViewHolder.get(convertView, R.id.mTimeTv);
		// indexOf(...) == 0 means the flag starts with that prefix. Flags with neither prefix
		// get an empty title.
		if(messageInfo.getFlag().indexOf("WARNING_") == 0){
			mTitleTv.setText("提醒");
		}else if(messageInfo.getFlag().indexOf("NOTIFY_") == 0){
			mTitleTv.setText("通知");
		}else{
			mTitleTv.setText("");
		}
		mContentTv.setText(messageInfo.getMessage_content());
		// Drops the first five and the last three characters: a 19-character time keeps characters
		// 5 to 15, and any value shorter than 8 characters throws.
		mTimeTv.setText(messageInfo.getInserttime().substring(5,messageInfo.getInserttime().length()-3));
		return convertView;
	}
	public List<TMessageInfo> getList() {
		return list;
	}

	/**
	 * Only replaces the reference; the list view shows the new data after notifyDataSetChanged is
	 * called.
	 */
	public void setList(List<TMessageInfo> list) {
		this.list = list;
	}
	
}
