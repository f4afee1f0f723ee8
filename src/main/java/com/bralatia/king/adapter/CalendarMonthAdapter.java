/*
 * Shows the twelve months of one year in a grid, labelling position 0 to 11 as months 1 to 12. A
 * cell gets a rounded background stroked in the theme colour if it is the current month of the
 * adapter's year or the month chosen through setSelectMonth.
 */
package com.bralatia.king.adapter;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bralatia.king.R;
import com.bralatia.king.config.App;
import com.bralatia.king.util.ViewHolder;

import java.util.Calendar;

public class CalendarMonthAdapter extends BaseAdapter{

    private Activity mContext;
    private int year;

    /**
     * Position of the chosen month, 0 to 11; -1 matches no position, so nothing is selected.
     */
    private int selectMonth = -1;

    public CalendarMonthAdapter(Activity context, int year){

        mContext = context;
        this.year = year;
    }

    @Override
    public int getCount() {
        return 12;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if(convertView == null)
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_calendar_month, parent, false);
        TextView mMonthTv = (TextView) ViewHolder.get(convertView, R.id.mMonthTv);

        // Positions are zero-based, so position 0 shows "1" followed by the month suffix string.
        mMonthTv.setText(position + 1 + mContext.getString(R.string.month));

        // 获取月份
        Calendar cal = Calendar.getInstance();   //当前时间
        int y = cal.get(Calendar.YEAR);
        int m = cal.get(Calendar.MONTH);  //注意：java中月份从0开始的
        // Calendar months are zero-based like the positions, so in March of the adapter's year m
        // is 2 and position 2 is highlighted. A selected month can be highlighted as well, giving
        // up to two marked cells.
        if((y == year && m == position
                ||
                selectMonth == position)){
            mMonthTv.setBackgroundResource(R.drawable.calendar_shape_blue);
            GradientDrawable drawable = (GradientDrawable) mMonthTv.getBackground();
            drawable.setStroke(2, App.themeColor);
        } else {
            mMonthTv.setBackgroundResource(0);
        }

        return convertView;
    }

    /**
     * Takes a zero-based month; visible cells change only after the grid is rebound, for example
     * with notifyDataSetChanged.
     */
    public void setSelectMonth(int month){
        selectMonth = month;
    }
}
