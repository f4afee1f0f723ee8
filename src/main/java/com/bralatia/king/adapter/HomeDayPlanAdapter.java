/*
 * Binds day-plan entries to home-screen timeline rows. Each row gets a task-type badge, a
 * temporary-plan icon and a status marker, then a time string and the title. The task-type labels
 * come from the R.array.task string array, loaded once in the constructor, so the badge depends on
 * that array's first two entries. The status also decides which time is shown. Finished entries,
 * and unfinished ones with a noFinishType of 0 or 1, show the really-begin time; all other rows
 * show the line time.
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
import com.bralatia.king.config.App;
import com.bralatia.king.model.entity.DayPlanDataSet_V2;
import com.bralatia.king.widget.TimeLineMarker;

import java.util.ArrayList;

public class HomeDayPlanAdapter extends BaseAdapter {

    /**
     * Task-type labels; only indexes 0 and 1 are compared against each plan's type.
     */
    private String[] mTask;
    private String mState;
    private Activity mContext;
    private ArrayList<DayPlanDataSet_V2.DetailDataSet> mDayPlans;
    /**
     * Scratch field that getView overwrites with the plan being bound.
     */
    private DayPlanDataSet_V2.DetailDataSet mdayPlan;
    private Resources mResource;

    public HomeDayPlanAdapter(Activity context, ArrayList<DayPlanDataSet_V2.DetailDataSet> mDayPlans) {
        this.mDayPlans = mDayPlans;
        // Read from the application's resources, not the activity's, so the labels do not depend
        // on which screen built the adapter.
        this.mTask = App.app.getResources().getStringArray(R.array.task);
        this.mResource = App.app.getResources();
        this.mContext = context;
    }

    @Override
    public int getCount() {
        return mDayPlans.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position index, not the plan entry.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Inflates and caches the child views only for a new row; recycled rows get their holder
        // back from the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            try {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_index_day_plan, parent, false);

                viewHolder.stateImageView = (ImageView) convertView.findViewById(R.id.stateImageView);
                viewHolder.state2ImageView = (ImageView) convertView.findViewById(R.id.state2ImageView);
                viewHolder.titleTextView = (TextView) convertView.findViewById(R.id.titleTextView);
                viewHolder.timeTextView = (TextView) convertView.findViewById(R.id.timeTextView);
                viewHolder.timeMarker = (TimeLineMarker) convertView.findViewById(R.id.timeMarker);

                convertView.setTag(viewHolder);
            } catch (Exception e) {

            }
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // No empty-list guard is needed here, since the list view only asks for positions below
        // getCount.
        mdayPlan = mDayPlans.get(position);


        // The first task label gets the orange badge and the second gets the green one. A type
        // matching neither leaves the background as it was.
        if (mdayPlan.getType().equals(mTask[0])) {
            viewHolder.stateImageView.setBackgroundResource(R.drawable.icon_must_orange);


        } else if (mdayPlan.getType().equals(mTask[1])) {
            viewHolder.stateImageView.setBackgroundResource(R.drawable.icon_try_green);

        }
        // Any non-zero temporary flag shows the second icon.
        if (mdayPlan.getIsTemporary() == 0) {
            viewHolder.state2ImageView.setVisibility(View.GONE);
        } else {
            viewHolder.state2ImageView.setVisibility(View.VISIBLE);

        }

        // Exact status comparisons choose the marker and the time source. An unfinished plan with
        // noFinishType 0 gets the delayed marker, with 1 gets the stop marker, and both show the
        // really-begin time.
        if (mdayPlan.getState().equals("草稿")) {
            viewHolder.timeMarker.setMarkerDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_plan_state_draft));
            viewHolder.timeTextView.setText(mdayPlan.getLineTime());
        } else if (mdayPlan.getState().equals("待审核")) {
            viewHolder.timeMarker.setMarkerDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_plan_state_approving));
            viewHolder.timeTextView.setText(mdayPlan.getLineTime());
        } else if (mdayPlan.getState().equals("申请修改") || mdayPlan.getState().equals("主管修改")) {
            viewHolder.timeMarker.setMarkerDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_plan_state_alter));
            viewHolder.timeTextView.setText(mdayPlan.getLineTime());
        } else if (mdayPlan.getState().equals("申请撤销")) {
            viewHolder.timeMarker.setMarkerDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_plan_state_cancel));
            viewHolder.timeTextView.setText(mdayPlan.getLineTime());
        } else if (mdayPlan.getState().equals("未完成") && mdayPlan.getNoFinishType() == 0) {
            viewHolder.timeMarker.setMarkerDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_plan_state_delayed));
            viewHolder.timeTextView.setText(mdayPlan.getReallyBeginTime());
        } else if (mdayPlan.getState().equals("下达")) {
            viewHolder.timeMarker.setMarkerDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_plan_state_checking));
            viewHolder.timeTextView.setText(mdayPlan.getLineTime());
        } else if (mdayPlan.getState().equals("已撤销")) {
            viewHolder.timeMarker.setMarkerDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_plan_state_canceled));
            viewHolder.timeTextView.setText(mdayPlan.getLineTime());
        } else if (mdayPlan.getState().equals("未完成") && mdayPlan.getNoFinishType() == 1) {
            viewHolder.timeMarker.setMarkerDrawable(ContextCompat.getDrawable(mContext, R.drawable.icon_plan_states_stop));
            viewHolder.timeTextView.setText(mdayPlan.getReallyBeginTime());
        } else if (mdayPlan.getState().equals("未确认")) {
            viewHolder.timeMarker.setMarkerDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_plan_state_approving));
            viewHolder.timeTextView.setText(mdayPlan.getLineTime());
        } else if (mdayPlan.getState().equals("已完成")) {
            viewHolder.timeMarker.setMarkerDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_plan_state_approved));
            viewHolder.timeTextView.setText(mdayPlan.getReallyBeginTime());
        } else {
            viewHolder.timeMarker.setMarkerDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_plan_state_checked));
            viewHolder.timeTextView.setText(mdayPlan.getLineTime());
        }
        // The title is set after the status branch for every row, whatever its state.
        viewHolder.titleTextView.setText(mdayPlan.getTitle());
        return convertView;
    }

    /**
     * Static, so each holder keeps no reference to the adapter.
     */
    static class ViewHolder {
        ImageView stateImageView, state2ImageView;
        TextView titleTextView;
        TextView timeTextView;
        TimeLineMarker timeMarker;
    }
}
