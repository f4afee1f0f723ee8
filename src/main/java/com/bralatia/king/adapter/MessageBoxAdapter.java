/*
 * Shows message-box entries from a list of TMessageInfo beans, with each row's content, send time
 * and an unread dot. getView reuses a ViewHolder from the view tag and sets the read state, text
 * and time on every bind.
 */
package com.bralatia.king.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.pc.ioc.app.Ioc;
import com.bralatia.king.R;
import com.bralatia.king.bean.TMessageInfo;
import com.bralatia.king.util.TimeUtil;

import java.util.List;

public class MessageBoxAdapter extends BaseAdapter
{
	private List<TMessageInfo> contentArray;
	private Context context;
	private Activity activity;
	
	public MessageBoxAdapter(Context context,Activity activity ,List<TMessageInfo> contentArray)
	{
		this.context = context;
		this.activity = activity;
		this.contentArray = contentArray;
	}
	
	public int getCount() {
		return contentArray.size();
	}

	/**
	 * If the position is out of range, the boxed position itself is returned instead of a message.
	 */
	public Object getItem(int position) {
		Object object;
		try {
			object = contentArray.get(position);
		} catch (Exception e) {
			e.printStackTrace();
			object = position;
		}
		return object;
	}

	public long getItemId(int position) {
		// Ids are list positions, so they change whenever the list order changes.
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		try{
			TMessageInfo mDatas = contentArray.get(position);
			final ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.item_message_list, parent, false);
				
				holder.point = (TextView) convertView.findViewById(R.id.point);
				holder.mItemLayout = (RelativeLayout) convertView.findViewById(R.id.mItemLayout);
				holder.mContentTv = (TextView) convertView.findViewById(R.id.content);
				holder.tvAddTime = (TextView) convertView.findViewById(R.id.time);
				
				convertView.setTag(holder);
			} else 
			{
				holder = (ViewHolder) convertView.getTag();
			}
			
			// Read messages hide the dot and use grey text, and unread ones show it with primary
			// text. Both branches set both views, so a recycled row never keeps the previous
			// message's state.
			if(mDatas.isIsread())
			{
				holder.point.setVisibility(View.GONE);
				holder.mContentTv.setTextColor(context.getResources().getColor(R.color.grey_text));
			}else{
				holder.point.setVisibility(View.VISIBLE);
				holder.mContentTv.setTextColor(context.getResources().getColor(R.color.primary_text));
			}
			
			holder.mContentTv.setText(mDatas.getMessage_content());
			// The stored time includes seconds, and the shown time drops them.
			holder.tvAddTime.setText(TimeUtil.millisToStringDate(TimeUtil.string2Millis(mDatas.getInserttime(), "yyyy-MM-dd HH:mm:ss"), "yyyy-MM-dd HH:mm"));
		} catch (Exception e) {
			// Failures are only logged, and the view is returned as far as it was bound.
			Ioc.getIoc().getLogger().e(e);
		}

		return convertView;
	}
	
	class ViewHolder {
		TextView point,mContentTv,tvAddTime;
		RelativeLayout mItemLayout;
	}
}
