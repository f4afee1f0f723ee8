/*
 * Shows a read-only plan breakdown: one row per WeekDataSet in list, each with a period label and
 * date range chosen by the constructor's type, followed by every DetailDataSet target that map
 * holds for that entry. The list fixes order and row count, while map supplies each row's
 * contents, looked up with the row's own WeekDataSet as key. Row views are recycled through a
 * ViewHolder kept in the view tag.
 */
package com.bralatia.king.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralatia.king.R;
import com.bralatia.king.config.App;
import com.bralatia.king.model.entity.PlanDetailDataSet;
import com.bralatia.king.util.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public class DissolutionV3Adapter extends BaseAdapter {
    private Context context ;
    private ArrayList<PlanDetailDataSet.WeekDataSet> list ;
    private HashMap<PlanDetailDataSet.WeekDataSet , ArrayList<PlanDetailDataSet.DetailDataSet>> map ;
    private String type ;
    public DissolutionV3Adapter(Context context , String type ,  ArrayList<PlanDetailDataSet.WeekDataSet> list , HashMap<PlanDetailDataSet.WeekDataSet , ArrayList<PlanDetailDataSet.DetailDataSet>> map){
        this.context = context ;
        this.type = type ;
        this.list = list ;
        this.map = map ;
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
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder holder = null ;
        final PlanDetailDataSet.WeekDataSet key =  list.get(position) ;
        // The key must be present in map with a non-null list, because the loop below reads its
        // size unconditionally; lookup goes through WeekDataSet's equals and hashCode.
        ArrayList<PlanDetailDataSet.DetailDataSet> mDataSet = map.get(key) ;

        // Only a new row needs its child views found; recycled rows get the holder back from the
        // tag set here.
        if (view == null ){
            view = LayoutInflater.from(context).inflate(R.layout.item_dissolution_v3 ,viewGroup , false) ;
            holder = new ViewHolder() ;
            holder.mWeekTv = (TextView) view.findViewById(R.id.mWeekTv) ;
            holder.mDateTv = (TextView) view.findViewById(R.id.mDateTv) ;
            holder.mWeekDissolutionLl = (LinearLayout) view.findViewById(R.id.mWeekDissolutionLl) ;
            holder.mLine = view.findViewById(R.id.mLine) ;
            view.setTag(holder);
        }else{
            holder = (ViewHolder) view.getTag() ;
        }
            holder.mWeekTv.setTextColor(App.themeColor);
            // 周计划
            if (type.equals("week")){
                Date endDate = Utils.getDate(key.getWeekenddatetime(), "yyyyMMdd");
                holder.mWeekTv.setText(Utils.getWeek(endDate));
                holder.mDateTv.setText(Utils.getDayWithFormat(endDate ,"MM.dd")) ;
            }
            // 月计划
            else if (type.equals("month")){
                holder.mDateTv.setVisibility(View.VISIBLE);
                holder.mWeekTv.setText(String.format(context.getString(R.string.title_activity_month_plan_editor_week),
                        key.getIndex()));

                try {
                    // Takes the last two characters of each stored date, e.g. "20240304" and
                    // "20240310" give "04-10". A string shorter than two characters throws, which
                    // is caught and logged, leaving mDateTv as it was.
                    String mTemp1 = key.getWeekbegindatetime().substring(key.getWeekbegindatetime().length()-2);
                    String mTemp2 = key.getWeekenddatetime().substring(key.getWeekenddatetime().length()-2);
                    holder.mDateTv.setText(mTemp1+"-" + mTemp2);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            // 季计划
            else if (type.equals("season")){
                holder.mDateTv.setVisibility(View.VISIBLE);
                Calendar cal = Calendar.getInstance();
                cal.setTime(Utils.getDate(key.getWeekenddatetime(), "yyyyMMdd"));
                holder.mWeekTv.setText(Utils.getMonth(cal.getTime()) + context.getString(R.string.month));
                // The first row runs from the end date's day to the month's last day, the last row
                // from 01 to that day, and middle rows cover the whole month, e.g. "01-30" for
                // April.
                if (position == 0){
                    holder.mDateTv.setText(Utils.getDay(cal.getTime())+ "-"+ cal.getActualMaximum(Calendar.DAY_OF_MONTH));
                }else if (position == list.size() -1){
                    holder.mDateTv.setText("01-" + Utils.getDay(cal.getTime()));
                }else{
                    holder.mDateTv.setText("01-" + cal.getActualMaximum(Calendar.DAY_OF_MONTH));
                }
            }
            // 年计划
            else if (type.equals("year")){
                holder.mDateTv.setVisibility(View.VISIBLE);
                Calendar cal = Calendar.getInstance();
                cal.setTime(Utils.getDate(key.getWeekenddatetime(), "yyyyMMdd"));
                String str = Utils.getMonth(cal.getTime()) + "-";
                // The label spans six months: an end date in January gives January and, after
                // adding five, June.
                cal.add(Calendar.MONTH,5);
                str += Utils.getMonth(cal.getTime());
                holder.mDateTv.setText(str);
                holder.mWeekTv.setText(key.getWeekbegindatetime());
            }

        // Recycled rows still hold the sub-rows of the item they showed before, so they are
        // cleared before new ones are added.
        holder.mWeekDissolutionLl.removeAllViews();

        for (int i = 0 ; i < mDataSet.size() ; i++){
            PlanDetailDataSet.DetailDataSet detail = mDataSet.get(i) ;
            // Each target gets its own inflated sub-row with no parent; the divider is hidden on
            // the last one so none shows under the final target.
            View v = LayoutInflater.from(context).inflate(R.layout.item_dissolution_v3_sub , null) ;
            TextView mContentTv = (TextView) v.findViewById(R.id.mContentTv) ;
            View mLine = v.findViewById(R.id.mLine) ;
            mContentTv.setText(detail.getTarget());
            if (i == mDataSet.size() -1){
                mLine.setVisibility(View.GONE) ;
            }
            holder.mWeekDissolutionLl.addView(v);
        }

        // The row divider is set on both branches because a recycled view may carry either state.
        if (position == list.size() -1){
            holder.mLine.setVisibility(View.GONE) ;
        }else{
            holder.mLine.setVisibility(View.VISIBLE) ;
        }

        return view;
    }

    class ViewHolder{
        TextView mWeekTv ;
        TextView mDateTv ;
        LinearLayout mWeekDissolutionLl ;
        View mLine ;
    }
}
