package com.bralatia.king.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.pc.ioc.app.Ioc;
import com.bralatia.king.R;
import com.bralatia.king.ui.memorandum.MemorandumTodoDetailActivity;
import com.bralatia.king.util.CallBackAction;
import com.bralatia.king.util.TimeUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MemorandumTodoListAdapter extends BaseAdapter
{
	private ArrayList<JSONObject> contentArray;
	private Context context;
	/**
	 * This is the activity passed to CallBackAction when an item is tapped.
	 */
	private Activity activity;
	
	public MemorandumTodoListAdapter(Context context,Activity activity,ArrayList<JSONObject> contentArray)
	{
		this.context = context;
		this.activity = activity;
		this.contentArray = contentArray;
		
	}

	public int getCount() {
		return contentArray.size();
	}

	public Object getItem(int position) {
		Object obj = null;
		try {
			obj = contentArray.get(position);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return obj;
	}

	/**
	 * Every row reports id 0.
	 */
	public long getItemId(int position) {
		return 0;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_memo_todo_list, parent, false);

			holder.mItemLayout = (RelativeLayout) convertView.findViewById(R.id.mItemLayout);
			holder.yearMonth = (TextView) convertView.findViewById(R.id.yearMonth);
			holder.CountNum = (TextView) convertView.findViewById(R.id.CountNum);
			holder.moreIcon = (ImageView) convertView.findViewById(R.id.moreIcon);
			holder.todoItemList = (LinearLayout) convertView.findViewById(R.id.todoItemList);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		try{
			JSONObject info = contentArray.get(position);
			JSONArray dataSet = info.getJSONArray("DataSet");
			
			// YearMonth in yyyy-MM form is shown as year and month, each followed by its Chinese
			// unit character.
			holder.yearMonth.setText(TimeUtil.millisToStringDate(TimeUtil.string2Millis(info.get("YearMonth").toString(), "yyyy-MM"), "yyyy年MM月"));
			holder.CountNum.setText(dataSet.length() + "项");
			
			// Expanded or collapsed state lives only in the list's visibility, so every bind
			// starts the row expanded, as a new row is.
			holder.todoItemList.setVisibility(View.VISIBLE);
			holder.moreIcon.setImageResource(R.drawable.dolist_btn_up);
			// A new listener is set on each bind and captures this row's holder, so a click always
			// toggles the list and arrow of the row currently shown.
			holder.mItemLayout.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (holder.todoItemList.getVisibility() == View.GONE) {
						holder.todoItemList.setVisibility(View.VISIBLE);
						holder.moreIcon.setImageResource(R.drawable.dolist_btn_up);
					} else {
						holder.todoItemList.setVisibility(View.GONE);
						holder.moreIcon.setImageResource(R.drawable.dolist_btn_down);
					}
				}
			});

			// a recycled row still holds the items of its previous month
			holder.todoItemList.removeAllViews();

			int len = dataSet.length();
			if(len > 0)
			{
				for(int index = 0;index < len;index++)
				{
					JSONObject infos = dataSet.getJSONObject(index);
					
					View ItemView =  LayoutInflater.from(context).inflate(R.layout.item_memo_todo_item, null);
					
					TextView mContent = (TextView) ItemView.findViewById(R.id.mContent);
					RelativeLayout mItemLayout = (RelativeLayout) ItemView.findViewById(R.id.mItemLayout);
					ImageView alarmIcon = (ImageView) ItemView.findViewById(R.id.alarmIcon);
					TextView dateTime = (TextView) ItemView.findViewById(R.id.dateTime);
					
					String content = infos.getString("Content");
					String clockTime = infos.getString("ClockDateTime");
					String insertTime = infos.get("InsertDateTime").toString();
					int isOpenClock = infos.getInt("IsOpenClock");
					final int contentID = infos.getInt("ContentID");
					
					// A 1-based number is prefixed in grey, so index 0 becomes "1.". The content
					// is parsed as HTML along with the prefix.
					String mHtmlStr = "<font color=\"#666666\" >"+ (index+1) +".</font>"+ content;
					mContent.setText(Html.fromHtml(mHtmlStr));
					
					// The alarm icon shows only when IsOpenClock is exactly 1.
					if(infos.getInt("IsOpenClock") == 1)
					{
						alarmIcon.setVisibility(View.VISIBLE);
						
					}else
					{
						alarmIcon.setVisibility(View.GONE);
					}
					
					mItemLayout.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							Bundle bundle = new Bundle();
						    bundle.putString("content", content);
						    bundle.putInt("contentID", contentID);
						    bundle.putString("insertTime", insertTime);
						    bundle.putString("alarmTime", clockTime);
						    bundle.putInt("isOpenAlarm", isOpenClock);
							CallBackAction.callActivity(activity, MemorandumTodoDetailActivity.class, bundle);
						}
					});
				    // Shows the insert time to the minute as month, day, hour and minute.
				    dateTime.setText(TimeUtil.millisToStringDate(TimeUtil.string2Millis(infos.get("InsertDateTime").toString(), "yyyy-MM-dd HH:mm"), "MM月dd日 HH:mm"));
					
					holder.todoItemList.addView(ItemView);
				}
			}
		}catch(Exception e){
			// If a failure happens partway through the loop, the items already added stay in the
			// list and the exception is logged.
			Ioc.getIoc().getLogger().e(e);
		}

		return convertView;
	}
	
	class ViewHolder{
		RelativeLayout mItemLayout;
		TextView yearMonth,CountNum;
		ImageView moreIcon;
		LinearLayout todoItemList;
	}
}
