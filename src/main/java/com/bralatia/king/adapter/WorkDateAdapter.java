/*
 * Lists date entries with a count beside each, one string per row. A non-empty string holds a date
 * part and a count separated by "<>". The length of the date part chooses a single day, a month,
 * or a from–to day range, each written with 年/月/日 and with leading zeros dropped by parsing.
 */
package com.bralatia.king.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bralatia.king.R;
import com.bralatia.king.util.ViewHolder;

import java.util.List;

public class WorkDateAdapter extends BaseAdapter {

    private Context mContext;
    private List<String> list;

    public WorkDateAdapter(Context mContext, List<String> list) {
        this.mContext = mContext;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        String item = list.get(i);
        if (view == null) {
            // Inflated without a parent only when no recycled view is offered; the children are
            // then fetched through ViewHolder.get on each call.
            view = LayoutInflater.from(mContext).inflate(R.layout.item_work_date, null);
        }

        TextView mTitleTv = (TextView) ViewHolder.get(view, R.id.mTitleTv);
        TextView mCountTv = (TextView) ViewHolder.get(view, R.id.mCountTv);

        if (item.equals("")) {//空项只显示空白
            mTitleTv.setText("");
            // The count is hidden here and re-shown below, because a recycled view may keep either
            // visibility.
            mCountTv.setVisibility(View.GONE);
        } else {
            mCountTv.setVisibility(View.VISIBLE);

            // Integer.parseInt drops leading zeros, so a month part "05" is shown as 5.
            String dateStr = item.split("<>")[0];
            if (dateStr.length() == 8) {
                mTitleTv.setText(Integer.parseInt(dateStr.substring(0, 4)) + "年" +
                        Integer.parseInt(dateStr.substring(4, 6)) + "月" +
                        Integer.parseInt(dateStr.substring(6, 8)) + "日");
            } else if (dateStr.length() == 6) {
                mTitleTv.setText(Integer.parseInt(dateStr.substring(0, 4)) + "年" +
                        Integer.parseInt(dateStr.substring(4, 6)) + "月");
            } else {
                // Any other length is read as two 8-digit dates with one separator character at
                // index 8, so the date part needs at least 17 characters.
                mTitleTv.setText(Integer.parseInt(dateStr.substring(0, 4)) + "年" +
                        Integer.parseInt(dateStr.substring(4, 6)) + "月" +
                        Integer.parseInt(dateStr.substring(6, 8)) + "日" + " 至 " +
                        Integer.parseInt(dateStr.substring(9, 13)) + "年" +
                        Integer.parseInt(dateStr.substring(13, 15)) + "月" +
                        Integer.parseInt(dateStr.substring(15, 17)) + "日");
            }

            // The text after the first "<>" is the count; a non-empty item without "<>" throws
            // ArrayIndexOutOfBoundsException here.
            mCountTv.setText(item.split("<>")[1]);
        }

        return view;
    }
}
