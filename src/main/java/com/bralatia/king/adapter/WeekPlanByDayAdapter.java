/*
 * Lists a week plan's detail entries as timeline rows. Each row shows a title, the first
 * sub-entry's target, a type icon, a marker for temporary entries and a timeline marker drawable
 * chosen from the entry's state string. Row views are reused through a holder created on
 * inflation. Each bind writes the current entry and its state into the detail and state fields
 * before using them, so these fields only hold the last bound row.
 */
package com.bralatia.king.adapter;

import android.app.Activity;
import android.content.res.Resources;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralatia.king.R;
import com.bralatia.king.model.entity.WeekPlanDataSet;
import com.bralatia.king.widget.TimeLineMarker;

import java.util.ArrayList;

public class WeekPlanByDayAdapter extends BaseAdapter{
private Activity context;
private ArrayList<WeekPlanDataSet.DetailDataSet> dataSet;
private WeekPlanDataSet.DetailDataSet detail;
private String state;
private Resources resource;
/**
 * Colours resolved once from resources at construction.
 */
private int orangeRes;
private int redRes;
	public WeekPlanByDayAdapter(Activity context,ArrayList<WeekPlanDataSet.DetailDataSet> dataSet){
		this.context=context;
		this.dataSet=dataSet;
		this.resource=context.getResources();
		orangeRes=resource.getColor(R.color.primary_orange);
		redRes=resource.getColor(R.color.primary_red);
	}
	@Override
	public int getCount() {
		return dataSet.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the index, not the entry.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder=null;
		if (convertView==null) {
			convertView=LayoutInflater.from(context).inflate(R.layout.item_performance_month_plan_by_week, parent, false);
			holder=new ViewHolder();
			holder.titleTv=(TextView) convertView.findViewById(R.id.titleTv);
			holder.dissolutionTv=(TextView) convertView.findViewById(R.id.dissolutionTv);
			holder.stateIv=(ImageView) convertView.findViewById(R.id.stateIv);
			holder.state2Iv=(ImageView) convertView.findViewById(R.id.state2Iv);
			holder.timeMarker=(TimeLineMarker) convertView.findViewById(R.id.timeMarker);
			convertView.setTag(holder);
		}else {
			holder=(ViewHolder) convertView.getTag();
		}
		if (dataSet.size()!=0) {
			detail=dataSet.get(position); 
			state=detail.getState();
			holder.titleTv.setText(detail.getTitle());
			// Only the first sub-entry's target is shown, and an empty sub-list hides the line.
			// getSubDataSet must be non-null.
			if (detail.getSubDataSet().size()==0) {
				holder.dissolutionTv.setVisibility(View.GONE);
			}else {
				holder.dissolutionTv.setVisibility(View.VISIBLE);
				holder.dissolutionTv.setText(detail.getSubDataSet().get(0).getTarget());
			}
			// Only these two type strings set a background, and other types leave the stateIv
			// background unchanged. getType must be non-null.
			if (detail.getType().equals("必须完成")) {
				holder.stateIv.setBackgroundResource(R.drawable.icon_must_orange);
			}else if (detail.getType().equals("争取完成")) {
				holder.stateIv.setBackgroundResource(R.drawable.icon_try_green);
			}
			// 0 hides the second icon, and any other value shows it.
			if (detail.getIsTemporary()==0) {
				holder.state2Iv.setVisibility(View.GONE);
			}else {
				holder.state2Iv.setVisibility(View.VISIBLE);
			}
            // The state must be non-null because equals is called on it. Each known state string
            // maps to one marker drawable, and some strings share a drawable. An unknown state
            // leaves the marker as it was.
            if(state.equals("草稿")){
                holder.timeMarker.setMarkerDrawable(ContextCompat.getDrawable(context,R.drawable.ic_plan_state_draft));
			}else if(state.equals("待审核")){
                holder.timeMarker.setMarkerDrawable(ContextCompat.getDrawable(context,R.drawable.ic_plan_state_approving));
			}else if(state.equals("已审核")){
                holder.timeMarker.setMarkerDrawable(ContextCompat.getDrawable(context,R.drawable.ic_plan_state_checked));
			}else if(state.equals("审核退回")||state.equals("撤销退回")){
                holder.timeMarker.setMarkerDrawable(ContextCompat.getDrawable(context,R.drawable.ic_plan_state_turned_back));
			}else if(state.equals("未完成")){
				// An unfinished entry uses the turned-back marker when getNoFinishType is non-zero
				// and the delayed marker when it is zero.
				if (detail.getNoFinishType()!=0) {
                    holder.timeMarker.setMarkerDrawable(ContextCompat.getDrawable(context,R.drawable.ic_plan_state_turned_back));
				}else {
                    holder.timeMarker.setMarkerDrawable(ContextCompat.getDrawable(context,R.drawable.ic_plan_state_delayed));
				}
			}else if(state.equals("已完成")){
                holder.timeMarker.setMarkerDrawable(ContextCompat.getDrawable(context,R.drawable.ic_plan_state_approved));
			}else if(state.equals("申请修改")||state.equals("主管修改")){
                holder.timeMarker.setMarkerDrawable(ContextCompat.getDrawable(context,R.drawable.ic_plan_state_alter));
			}else if(state.equals("申请撤销")){
                holder.timeMarker.setMarkerDrawable(ContextCompat.getDrawable(context,R.drawable.ic_plan_state_cancel));
			}else if(state.equals("下达")){
                holder.timeMarker.setMarkerDrawable(ContextCompat.getDrawable(context,R.drawable.ic_plan_state_checking));
			}else if(state.equals("已撤销")){
                holder.timeMarker.setMarkerDrawable(ContextCompat.getDrawable(context,R.drawable.ic_plan_state_canceled));
			}
		}
		return convertView;
	}
	
	/**
	 * Caches the row's child views so findViewById runs once per inflated row.
	 */
	class ViewHolder{
		TextView titleTv;
		TextView dissolutionTv;
		ImageView stateIv;
		ImageView state2Iv;
		TimeLineMarker timeMarker;
	}
}
