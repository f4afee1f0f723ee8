/*
 * Binds each day-plan detail to one recycled timeline row, reusing child views through a holder
 * stored as the row's tag. getView reads the entry at the position into the shared fields mDetail
 * and mState. It then sets the start time (unless setHasBeginTime(false) was called), the title,
 * the priority icon and the temporary, assigned and alarm indicators. Last come a state-specific
 * timeline marker and any reason, percentage and follow-up lines. Both colours are read once in
 * the constructor, and the list is held by reference, so changes to it appear once the caller
 * notifies the adapter.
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
import com.bralatia.king.model.entity.DayPlanDataSet_V2;
import com.bralatia.king.widget.TimeLineMarker;

import java.util.ArrayList;

/**
 * Function: 日计划列表适配器
 */

public class DayPlanAdapter_V3 extends BaseAdapter{

    private Activity mContext;
    private ArrayList<DayPlanDataSet_V2.DetailDataSet> mDataSet; // 日计划内容的数据集
    private Resources mResource;

    // ListItem的控件控制
    private int mOrangeRes;
    private int mRedRes;
    /**
     * These scratch fields are overwritten on each getView call and hold only the row currently
     * being bound; they carry no meaning between calls.
     */
    private DayPlanDataSet_V2.DetailDataSet mDetail;
    private String mState;
    /**
     * Defaults to true in the constructor; when false the time text is set to GONE so it takes no
     * space in the row.
     */
    private boolean hasBeginTime; //是否需要显示开始时间

    public DayPlanAdapter_V3(Activity context, ArrayList<DayPlanDataSet_V2.DetailDataSet> dataSet) {

        this.mContext = context;
        this.mDataSet = dataSet;

        mResource = context.getResources();
        // Resolved once here so getView can apply them without a lookup per row; orange marks a
        // review-return reason and red an unfinished reason.
        mOrangeRes = mResource.getColor(R.color.primary_orange);
        mRedRes = mResource.getColor(R.color.primary_red);
        hasBeginTime = true;

    }

    public void setHasBeginTime(boolean hasBeginTime) {
        this.hasBeginTime = hasBeginTime;
    }

    @Override
    public int getCount() {
        return this.mDataSet.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the detail entry, so callers of getItem get an Integer
        // back.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder = null;

        if (convertView == null) {
            // Inflated with the parent but attachToRoot false, so the row gets the parent's layout
            // params without being added to it here.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_performance_plan_v3, parent, false);
            viewHolder = new ViewHolder();

            viewHolder.mTimeTextView = (TextView) convertView.findViewById(R.id.timeTextView);
            viewHolder.mTitleTextView = (TextView) convertView.findViewById(R.id.titleTextView);
            viewHolder.mPercentageTextView = (TextView) convertView.findViewById(R.id.percentageTextView);
            viewHolder.mArrangementTextView = (TextView) convertView.findViewById(R.id.arrangementTextView);
            viewHolder.mReasonTextView = (TextView) convertView.findViewById(R.id.reasonTextView);
            viewHolder.bellIv = (ImageView) convertView.findViewById(R.id.bellIv);
            viewHolder.stateIv = (ImageView) convertView.findViewById(R.id.stateIv);
            viewHolder.state2Iv = (ImageView) convertView.findViewById(R.id.state2Iv);
            viewHolder.mTimeMarker = (TimeLineMarker) convertView.findViewById(R.id.timeMarker);
            viewHolder.managerOderTv = (TextView) convertView.findViewById(R.id.managerOderTv);
            // The holder is stored as the tag so a recycled convertView takes the else branch and
            // skips every findViewById lookup.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        
        // With an empty list nothing is bound and the inflated or recycled row is returned as it
        // is.
        if (mDataSet.size() != 0) {

            mDetail = mDataSet.get(position);

            mState = mDetail.getState();


            if (hasBeginTime){
                viewHolder.mTimeTextView.setVisibility(View.VISIBLE);
                viewHolder.mTimeTextView.setText(mDetail.getLineTime());
            } else {
                viewHolder.mTimeTextView.setVisibility(View.GONE);
            }
            viewHolder.mTitleTextView.setText(mDetail.getTitle());


            // An important flag of exactly 1 takes precedence over the type; otherwise the type
            // string, compared exactly, picks the must-finish or try-to-finish icon.
            if (mDetail.getIsImportant() == 1){
                viewHolder.stateIv.setBackgroundResource(R.drawable.ic_plan_state_importance);
            }else{
                if (mDetail.getType().equals("必须完成")){
                    viewHolder.stateIv.setBackgroundResource(R.drawable.icon_must_orange);
                }else if (mDetail.getType().equals("争取完成")){
                    viewHolder.stateIv.setBackgroundResource(R.drawable.ic_plan_state_trying);
                }
            }
            
            
            // The temporary and assigned flags use 0 as off; any other value shows the badge.
            if (mDetail.getIsTemporary() == 0){
                viewHolder.state2Iv.setVisibility(View.GONE);
            }else{
                viewHolder.state2Iv.setVisibility(View.VISIBLE);
            }

            if (mDetail.getIsAssign() == 0){
                viewHolder.managerOderTv.setVisibility(View.GONE);
            }else{
                viewHolder.managerOderTv.setVisibility(View.VISIBLE);
            }


            // Only a value of exactly 1 shows the bell; every other value hides it.
            if (mDetail.getIsOpenClock() == 1){
                viewHolder.bellIv.setVisibility(View.VISIBLE);
                viewHolder.bellIv.setVisibility(View.VISIBLE);
            }else{
                viewHolder.bellIv.setVisibility(View.GONE);
                viewHolder.bellIv.setVisibility(View.GONE);
            }


            
            
            // These three lines are hidden first because rows are recycled, and a row last bound
            // as "未完成" would otherwise keep them visible. Only the "未完成" branch shows all three,
            // and the two return states show only the reason line.
            viewHolder.mPercentageTextView.setVisibility(View.GONE);
            viewHolder.mReasonTextView.setVisibility(View.GONE);
            viewHolder.mArrangementTextView.setVisibility(View.GONE);

            // States are tested in order with exact string comparison, and the first matching
            // branch sets the marker.
            if (mState.equals("草稿")) {
                viewHolder.mTimeMarker.setMarkerDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_plan_state_draft));
            } else if (mState.equals("待审核")) {
                viewHolder.mTimeMarker.setMarkerDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_plan_state_approving));
            } else if (mState.equals("已审核")) {
                viewHolder.mTimeMarker.setMarkerDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_plan_state_checked));
            } else if (mState.equals("审核退回") || mState.equals("撤销退回")) {
                viewHolder.mReasonTextView.setTextColor(mOrangeRes);
                viewHolder.mReasonTextView.setText("审核不通过: " + mDetail.getStateMemo().trim());
                viewHolder.mReasonTextView.setVisibility(View.VISIBLE);
                viewHolder.mTimeMarker.setMarkerDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_plan_state_turned_back));
            } else if (mState.equals("未完成")) {
                viewHolder.mPercentageTextView.setVisibility(View.VISIBLE);
                viewHolder.mReasonTextView.setVisibility(View.VISIBLE);
                viewHolder.mArrangementTextView.setVisibility(View.VISIBLE);

                viewHolder.mReasonTextView.setTextColor(mRedRes);
                viewHolder.mReasonTextView.setText("原因说明: " + mDetail.getStateMemo().trim());
                // Example: finishValue 60 with noFinishType 0 gives "完成比例: 60%", "后续安排: 延续至下一期"
                // and the delayed marker; any non-zero noFinishType gives "取消任务" with the
                // turned-back marker.
                viewHolder.mPercentageTextView.setText("完成比例: " + mDetail.getFinishValue() + "%");
                viewHolder.mArrangementTextView.setText(mDetail.getNoFinishType() == 0 ? "后续安排: 延续至下一期" : "后续安排: 取消任务");

                if (mDetail.getNoFinishType() != 0){
                    viewHolder.mTimeMarker.setMarkerDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_plan_state_turned_back));
                }else{
                    viewHolder.mTimeMarker.setMarkerDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_plan_state_delayed));
                }

            } else if (mState.equals("已完成")) {
                viewHolder.mTimeMarker.setMarkerDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_plan_state_approved));
            } else if (mState.equals("申请修改") || mState.equals("主管修改")) {
                viewHolder.mTimeMarker.setMarkerDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_plan_state_alter));
            } else if (mState.equals("申请撤销")) {
                viewHolder.mTimeMarker.setMarkerDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_plan_state_cancel));
            } else if (mState.equals("下达") || mState.equals("主管修改")) {
                viewHolder.mTimeMarker.setMarkerDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_plan_state_checking));
            } else if (mState.equals("已撤销")) {
                viewHolder.mTimeMarker.setMarkerDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_plan_state_canceled));
            }
        }

        return convertView;
    }

    /**
     * Caches one inflated row's child views so that rebinding a recycled row needs no repeated
     * lookups.
     */
    class ViewHolder {
        TextView mTimeTextView;
        TextView mTitleTextView;
        TextView mArrangementTextView;
        TextView mPercentageTextView;
        TextView mReasonTextView;
        ImageView bellIv,stateIv,state2Iv;
        TextView managerOderTv;
        TimeLineMarker mTimeMarker;
    }
}
