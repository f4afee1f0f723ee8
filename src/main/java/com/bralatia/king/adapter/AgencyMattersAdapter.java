/*
 * Binds a list of TMessageInfo items to item_agency_matters rows for a list widget. The message
 * content becomes each row's title. For an item whose flag contains "detail_under", getView reads
 * the first object of the JSON array in params. It shows that object's EndTime as a month, day and
 * weekday, and shows a days-late count when the day difference from today is positive. The three
 * secondary views are hidden at the start of every bind and re-shown only as each item needs.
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
import com.bralatia.king.util.Utils;
import com.bralatia.king.util.ViewHolder;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AgencyMattersAdapter extends BaseAdapter {
	private Context mContext;// 当前上下文
	private List<TMessageInfo> list;// 消息列表对象

	/**
	 * 实例化一个代办事项适配器
	 * 
	 */
	public AgencyMattersAdapter(Context context, List<TMessageInfo> list) {
		mContext = context;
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
		TMessageInfo bean = list.get(position);// 获取消息对象
		 
		// A view is inflated only when the list passes no view to reuse, so a row may still carry
		// another item's state.
		if(null == convertView){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_agency_matters, null);	
		}

		// 获取控件
		final TextView mNameTv = ViewHolder.get(convertView, R.id.mNameTv);
		final TextView mContentTv = ViewHolder.get(convertView, R.id.mContentTv);
		final TextView mFinishedTimeTv = ViewHolder.get(convertView, R.id.mFinishedTimeTv);
		final TextView mLateTv = ViewHolder.get(convertView, R.id.mLateTv);
		
		// Reset on every bind because a reused row may still have these views visible from the
		// item it showed before.
		mContentTv.setVisibility(View.GONE);
		mFinishedTimeTv.setVisibility(View.GONE);
		mLateTv.setVisibility(View.GONE);
		
		// A message_id of -1 marks an empty placeholder row, which gets a blank title and no
		// secondary views.
		if(bean.getMessage_id() == -1)// 不存在消息
		{
			mNameTv.setText("");
		}
		else// 消息
		{
			// 设置标题
			mNameTv.setText(bean.getMessage_content());
			
			// The flag test is case-insensitive and by substring, and both "week_detail_under" and
			// "month_detail_under" contain "detail_under", so this outer test admits either one
			// and the inner tests pick between them.
			if(bean.getFlag().toLowerCase().contains("detail_under"))// 下属年月周计划
			{
				mFinishedTimeTv.setVisibility(View.VISIBLE);// 完成日期
				mNameTv.setText(bean.getMessage_content());
				
				if(bean.getFlag().toLowerCase().contains("week_detail_under"))
				{
					String param = bean.getParams();// 参数
					try {
						// params must be a JSON array whose first object has an EndTime string in
						// yyyyMMdd form; an empty array or a missing key throws JSONException,
						// which is only logged.
						JSONArray array = new JSONArray(param);
						JSONObject mJsonObject = array.getJSONObject(0);
						
						// Today is formatted with the same yyyyMMdd pattern as EndTime so that
						// dateDiff compares like with like.
						String date = Utils.getDayWithFormat(Calendar.getInstance().getTime(), "yyyyMMdd");// 格式化日期类型
						String endTime = mJsonObject.getString("EndTime");// 完成时间
						Date beginDate = Utils.getDate(endTime, "yyyyMMdd"); // 根据需要格式化的数据返回日期类型
						
						mFinishedTimeTv.setText("完成日期：" + Utils.getMonth(beginDate) + mContext.getResources().getString(R.string.month) + Utils.getDay(beginDate) + mContext.getResources().getString(R.string.day) + " " + Utils.getWeek(beginDate));
						
						// The divisor is 86,400,000 ms and fits in an int; a dateDiff result of
						// 172,800,000 gives 2 and the text "已延误2天", while zero or a negative
						// result hides the label.
						int betweenDays = (int) (Utils.dateDiff(endTime, date, "yyyyMMdd") / (1000 * 60 * 60 * 24));// 天数差异
						if (betweenDays > 0) {// 已延误
							mLateTv.setVisibility(View.VISIBLE);
							mLateTv.setText("已延误" + betweenDays + "天");
						} else {// 未延误
							mLateTv.setVisibility(View.GONE);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				else if(bean.getFlag().toLowerCase().contains("month_detail_under"))
				{
					// The month branch also makes the content view visible, which the week branch
					// leaves hidden.
					mContentTv.setVisibility(View.VISIBLE);// 月计划内容
					
					String param = bean.getParams();// 参数
					try {
						JSONArray array = new JSONArray(param);
						JSONObject mJsonObject = array.getJSONObject(0);
						
						String date = Utils.getDayWithFormat(Calendar.getInstance().getTime(), "yyyyMMdd");// 格式化日期类型
						String endTime = mJsonObject.getString("EndTime");// 完成时间
						
						Date beginDate = Utils.getDate(endTime, "yyyyMMdd"); // 根据需要格式化的数据返回日期类型
						mFinishedTimeTv.setText("完成日期：" + Utils.getMonth(beginDate) + mContext.getResources().getString(R.string.month) + Utils.getDay(beginDate) + mContext.getResources().getString(R.string.day) + " " + Utils.getWeek(beginDate));
						
						// Here days late is the millisecond difference of the two dates divided by
						// the length of a day, as in the week branch.
						int betweenDays = (int) (Utils.dateDiff(endTime, date, "yyyyMMdd") / (1000 * 60 * 60 * 24));// 天数差异
						if (betweenDays > 0) {
							mLateTv.setVisibility(View.VISIBLE);
							mLateTv.setText("已延误" + betweenDays + "天");
						} else {
							mLateTv.setVisibility(View.GONE);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}
		
		return convertView;
	}

}
