/*
 * Turns a list of UnderConfigSet entries into ListView rows. Each row shows a photo, a name, a job
 * and six check boxes for day, week and year plan and for day, week and year performance. Check
 * state lives in six static maps keyed by row position. The constructor replaces them with empty
 * maps, and they stay empty until putStateInMap copies each entry's need-check and need-summary
 * flags into them. getView binds a row from the maps and tells the row's ViewHolder its position.
 * A click on a box writes that box's new state into its map and reports a type code and the
 * position to the static listener.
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
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bralatia.king.R;
import com.bralatia.king.model.entity.UnderConfig;
import com.bralatia.king.widget.RoundImageView.RoundImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * ClassName: MyUnderConfigAdapter <br>
 * Function: 下级的计划配置ListViewAdapter <br>
 */
public class MyUnderConfigAdapter extends BaseAdapter{
    private ArrayList<UnderConfig.UnderConfigSet> underConfigSets;

    private Activity mContext;
    /**
     * Static, so it is shared by every instance: constructing another adapter replaces the
     * listener that all existing rows' click handlers call.
     */
    public static OnUnderConfigCheckedListener underConfigCheckedListener;

    /**
     * Keyed by row index from 0. Being static, these maps are reachable from other classes and are
     * replaced with fresh empty maps whenever a new adapter is constructed.
     */
    public static Map<Integer,Boolean> mIsDayPlanConfigSelected;
    public static Map<Integer,Boolean> mIsWeekPlanConfigSelected;
    public static Map<Integer,Boolean> mIsYearPlanConfigSelected;

    public static Map<Integer,Boolean> mIsDayPerformanceConfigSelected;
    public static Map<Integer,Boolean> mIsWeekPerformanceConfigSelected;
    public static Map<Integer,Boolean> mIsYearPerformanceConfigSelected;

    /**
     * Holds whichever entry getView bound most recently and is overwritten on every call.
     */
    private UnderConfig.UnderConfigSet underConfigSet;

    public MyUnderConfigAdapter(Activity context, ArrayList<UnderConfig.UnderConfigSet> underConfigSets, OnUnderConfigCheckedListener underConfigCheckedListener) {
        mContext = context;
        this.underConfigSets = underConfigSets;
        MyUnderConfigAdapter.underConfigCheckedListener = underConfigCheckedListener;
        // With empty maps, getView leaves every check box as the layout or a recycled row left it,
        // until putStateInMap fills them.
        initCheckingState();
    }

    private void initCheckingState() {
        mIsDayPlanConfigSelected = new HashMap<>();
        mIsWeekPlanConfigSelected = new HashMap<>();
        mIsYearPlanConfigSelected = new HashMap<>();

        mIsDayPerformanceConfigSelected = new HashMap<>();
        mIsWeekPerformanceConfigSelected = new HashMap<>();
        mIsYearPerformanceConfigSelected = new HashMap<>();
    }

    /**
     * Call this after the list is filled and before rows are drawn so the boxes reflect the data;
     * for a list of 3 it writes keys 0, 1 and 2 in all six maps, overwriting earlier values, while
     * keys past the current size from a longer earlier list remain.
     */
    public void putStateInMap(){
        for (int i=0;i<underConfigSets.size();i++){
            mIsDayPlanConfigSelected.put(i, underConfigSets.get(i).getDayPlanNeedCheck());
            mIsWeekPlanConfigSelected.put(i, underConfigSets.get(i).getWeekPlanNeedCheck());
            mIsYearPlanConfigSelected.put(i, underConfigSets.get(i).getYearPlanNeedCheck());

            mIsDayPerformanceConfigSelected.put(i, underConfigSets.get(i).getDayPlanNeedSummary());
            mIsWeekPerformanceConfigSelected.put(i, underConfigSets.get(i).getWeekPlanNeedSummary());
            mIsYearPerformanceConfigSelected.put(i, underConfigSets.get(i).getYearPlanNeedSummary());
        }
    }

    @Override
    public int getCount() {
        return underConfigSets.size();
    }

    @Override
    public Object getItem(int i) {
        return underConfigSets.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        underConfigSet = underConfigSets.get(i);
        ViewHolder holder;
        // Only a freshly inflated view gets the holder attached as click listener to all six
        // boxes, so a recycled row is not registered twice.
        if(convertView==null){
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_plan_with_under_config,
                    viewGroup,false);
            holder = new ViewHolder();
            holder.nameTv = (TextView) convertView.findViewById(R.id.mNameTv);
            holder.jobTv = (TextView) convertView.findViewById(R.id.mJobTv);
            holder.roundImageView = (RoundImageView) convertView.findViewById(R.id.mPhotoIv);

            holder.dayPlanTcb = (CheckBox) convertView.findViewById(R.id.mDayPlanTcb);
            holder.dayPlanTcb.setOnClickListener(holder);
            holder.weekPlanTcb = (CheckBox) convertView.findViewById(R.id.mWeekPlanTcb);
            holder.weekPlanTcb.setOnClickListener(holder);
            holder.yearPlanTcb = (CheckBox) convertView.findViewById(R.id.mYearPlanTcb);
            holder.yearPlanTcb.setOnClickListener(holder);

            holder.dayPerformanceTcb = (CheckBox) convertView.findViewById(R.id.mDayPerformanceTcb);
            holder.dayPerformanceTcb.setOnClickListener(holder);
            holder.weekPerformanceTcb = (CheckBox) convertView.findViewById(R.id.mWeekPerformanceTcb);
            holder.weekPerformanceTcb.setOnClickListener(holder);
            holder.yearPerformanceTcb = (CheckBox) convertView.findViewById(R.id.mYearPerformanceTcb);
            holder.yearPerformanceTcb.setOnClickListener(holder);

            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }

        Glide.with(mContext)
                .load(underConfigSet.getPhotoUrl())
                .placeholder(R.drawable.ic_default_user_logo)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .crossFade(2500)
                .into(holder.roundImageView);
        holder.nameTv.setText(underConfigSet.getUserName());
        holder.jobTv.setText(underConfigSet.getJobName());

        // Once a map is non-empty its get(i) result is unboxed to boolean, so every position shown
        // must have a key; setting the state on each bind also clears whatever a recycled row
        // showed for its previous position.
        if(mIsDayPlanConfigSelected.size()>0){
            holder.dayPlanTcb.setChecked(mIsDayPlanConfigSelected.get(i));
        }
        if(mIsWeekPlanConfigSelected.size()>0){
            holder.weekPlanTcb.setChecked(mIsWeekPlanConfigSelected.get(i));
        }
        if (mIsYearPlanConfigSelected.size()>0){
            holder.yearPlanTcb.setChecked(mIsYearPlanConfigSelected.get(i));
        }

        if (mIsDayPerformanceConfigSelected.size()>0){
            holder.dayPerformanceTcb.setChecked(mIsDayPerformanceConfigSelected.get(i));
        }
        if (mIsWeekPerformanceConfigSelected.size()>0){
            holder.weekPerformanceTcb.setChecked(mIsWeekPerformanceConfigSelected.get(i));
        }
        if (mIsYearPerformanceConfigSelected.size()>0){
            holder.yearPerformanceTcb.setChecked(mIsYearPerformanceConfigSelected.get(i));
        }
        // The holder is reused across positions, so it must be updated on every bind; onClick
        // reads this value to know which row was clicked.
        holder.setPosition(i);
        return convertView;
    }

    /**
     * Caches the row's views and is itself the click listener for all six check boxes of that row.
     */
    class ViewHolder implements View.OnClickListener{
        RoundImageView roundImageView;
        TextView nameTv;
        TextView jobTv;

        CheckBox dayPlanTcb;
        CheckBox weekPlanTcb;
        CheckBox yearPlanTcb;

        CheckBox dayPerformanceTcb;
        CheckBox weekPerformanceTcb;
        CheckBox yearPerformanceTcb;

        int position;

        public void setPosition(int i){
            position = i;
        }

        @Override
        public void onClick(View view) {
            // Without a listener a click toggles the box on screen but leaves the map unchanged,
            // so the old state returns on the next bind.
            if(underConfigCheckedListener!=null){
                switch(view.getId()){
                    // Type codes are even when the box is now checked and odd when unchecked: plan
                    // boxes use 0 to 5 and performance boxes 6 to 11, so unchecking week
                    // performance sends 9.
                    case R.id.mDayPlanTcb:
                        // The map is written before the listener is called, so a listener that
                        // reads the map already sees the new state.
                        mIsDayPlanConfigSelected.put(position,dayPlanTcb.isChecked());
                        underConfigCheckedListener.OnUnderConfigChecked(dayPlanTcb.isChecked()?0:1,position);
                        break;

                    case R.id.mWeekPlanTcb:
                        mIsWeekPlanConfigSelected.put(position,weekPlanTcb.isChecked());
                        underConfigCheckedListener.OnUnderConfigChecked(weekPlanTcb.isChecked()?2:3,position);
                        break;

                    case R.id.mYearPlanTcb:
                        mIsYearPlanConfigSelected.put(position,yearPlanTcb.isChecked());
                        underConfigCheckedListener.OnUnderConfigChecked(yearPlanTcb.isChecked()?4:5,position);
                        break;

                    case R.id.mDayPerformanceTcb:
                        mIsDayPerformanceConfigSelected.put(position, dayPerformanceTcb.isChecked());
                        underConfigCheckedListener.OnUnderConfigChecked(dayPerformanceTcb.isChecked()?6:7, position);
                        break;

                    case R.id.mWeekPerformanceTcb:
                        mIsWeekPerformanceConfigSelected.put(position, weekPerformanceTcb.isChecked());
                        underConfigCheckedListener.OnUnderConfigChecked(weekPerformanceTcb.isChecked()?8:9, position);
                        break;

                    case R.id.mYearPerformanceTcb:
                        mIsYearPerformanceConfigSelected.put(position, yearPerformanceTcb.isChecked());
                        underConfigCheckedListener.OnUnderConfigChecked(yearPerformanceTcb.isChecked()?10:11, position);
                        break;

                    default:
                        break;
                }
            }
        }
    }

    /**
     * Receives the type code from 0 to 11 described in onClick and the row position.
     */
    public interface  OnUnderConfigCheckedListener{
        void OnUnderConfigChecked(int type, int position);
    }
}
