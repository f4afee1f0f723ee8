/*
 * Shows one of three plan lists from a PlanBox: day, week or month, chosen by the `type` given to
 * the constructor. getCount, getItem and getView all branch on that same type to pick getDataSet1,
 * getDataSet2 or getDataSet3. Any other type gives zero rows and null items. Each row has three
 * text lines and a time label, and the type decides which lines are visible and how the period
 * string is turned into readable text.
 */
package com.bralatia.king.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bralatia.king.R;
import com.bralatia.king.bean.PlanBox;

public class PlanBoxAdapter extends BaseAdapter{

    /**
     * These values select the data set: DAY_PLAN reads getDataSet1, WEEK_PLAN getDataSet2,
     * MONTH_PLAN getDataSet3.
     */
    public final static int DAY_PLAN = 0;
    public final static int WEEK_PLAN = 1;
    public final static int MONTH_PLAN = 2;
    private PlanBox planBox;
    private Context context;
    private int type;


    public PlanBoxAdapter(Context context, PlanBox planBox,int type) {
        this.context = context;
        this.planBox = planBox;
        this.type = type;
    }

    @Override
    public int getCount() {
        if(type == DAY_PLAN){
            return planBox.getDataSet1().size();
        }else if(type == WEEK_PLAN){
            return planBox.getDataSet2().size();
        }else if(type == MONTH_PLAN){
            return planBox.getDataSet3().size();
        }else{
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        if(type == DAY_PLAN){
            return planBox.getDataSet1().get(position);
        }else if(type == WEEK_PLAN){
            return planBox.getDataSet2().get(position);
        }else if(type == MONTH_PLAN){
            return planBox.getDataSet3().get(position);
        }else{
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        return position;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_plan_box,null);
        }
        // Views are looked up on every bind; visibility is set in each branch because recycled
        // rows may carry another layout state.
        TextView mLine_01 = (TextView) convertView.findViewById(R.id.mLine_01);
        TextView mLine_02 = (TextView) convertView.findViewById(R.id.mLine_02);
        TextView mLine_03 = (TextView) convertView.findViewById(R.id.mLine_03);
        TextView mTimeTv = (TextView) convertView.findViewById(R.id.mTimeTv);
        if(type == DAY_PLAN){
            mLine_01.setVisibility(View.VISIBLE);
            mLine_02.setVisibility(View.GONE);
            mLine_03.setVisibility(View.GONE);
            PlanBox.Day day = planBox.getDataSet1().get(position);
            mLine_01.setText(day.getDayPlan());
            String date = day.getDay();
            // The day string must start with eight digits: year, month, day; parseInt drops
            // leading zeros, so a month of "03" prints as 3.
            date = date.substring(0,4)+"年"+(Integer.parseInt(date.substring(4,6)))+"月"+(Integer.parseInt(date.substring(6,8)))+"日";
            mTimeTv.setText(date);
        }else if(type == WEEK_PLAN){
            mLine_01.setVisibility(View.VISIBLE);
            mLine_02.setVisibility(View.GONE);
            mLine_03.setVisibility(View.VISIBLE);
            PlanBox.Week week = planBox.getDataSet2().get(position);
            // The week string is two dot-separated dates joined by "-", with month and day at
            // indexes 1 and 2; "….03.02-….03.08" becomes "3月2日-3月8日".
            String dates[] = week.getWeek().split("-");
            String[] arr = dates[0].split("\\.");
            String date = Integer.parseInt(arr[1])+"月"+Integer.parseInt(arr[2])+"日-";
            arr = dates[1].split("\\.");
            date = date + Integer.parseInt(arr[1])+"月"+Integer.parseInt(arr[2])+"日";
            mLine_01.setText(week.getWeekPlan());
            mLine_03.setText("完成日期："+week.getEndTime());
            mTimeTv.setText(date);
        }else if(type == MONTH_PLAN){
            mLine_01.setVisibility(View.VISIBLE);
            mLine_02.setVisibility(View.VISIBLE);
            mLine_03.setVisibility(View.VISIBLE);
            PlanBox.Month month = planBox.getDataSet3().get(position);
            String date = month.getMonth();
            // The month string must start with six digits, the year then the month, shown without
            // a leading zero.
            date = date.substring(0,4)+"年"+(Integer.parseInt(date.substring(4,6)))+"月";
            mLine_01.setText("工作事项："+month.getMonthPlan());
            mLine_02.setText("达成效果："+month.getTarGet());
            mLine_03.setText("完成日期："+month.getEndTime());
            mTimeTv.setText(date);
        }

        return convertView;
    }
}
