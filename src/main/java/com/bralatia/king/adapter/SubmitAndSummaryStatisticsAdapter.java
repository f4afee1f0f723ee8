/*
 * Shows per-user submit and summary statistics: photo, name, job, the submit and summary times
 * reformatted with month and day labels, and two memo lines whose tagged parts are colored. Child
 * views are found through the util ViewHolder helper on each bind, not through a holder class
 * defined here. The times and the memos follow the same rule: an empty string is shown as is after
 * its label, and anything else is reformatted.
 */
package com.bralatia.king.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bralatia.king.R;
import com.bralatia.king.bean.SubmitAndSummaryStatistics;
import com.bralatia.king.util.ViewHolder;
import com.bralatia.king.widget.RoundImageView.RoundImageView;

import java.util.ArrayList;

/**
 * 描述：提交和总结统计的适配器
 */
public class SubmitAndSummaryStatisticsAdapter extends BaseAdapter {
    private ArrayList<SubmitAndSummaryStatistics> list;
    private Context context;

    public SubmitAndSummaryStatisticsAdapter(Context context, ArrayList<SubmitAndSummaryStatistics> list) {
        this.context = context;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        // The model fields checked below with equals must not be null; an empty string is the
        // no-value case.
        SubmitAndSummaryStatistics mSASS = list.get(position);
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_submit_and_summary_statistics, null);
        }
        RoundImageView mPhotoIv = ViewHolder.get(convertView, R.id.mPhotoIv);
        TextView mNameTv = ViewHolder.get(convertView, R.id.mNameTv);
        TextView mSubmitTimeTv = ViewHolder.get(convertView, R.id.mSubmitTimeTv);
        TextView mSubmitDelayTv = ViewHolder.get(convertView, R.id.mSubmitDelayTv);
        TextView mJobNameTv = ViewHolder.get(convertView, R.id.mJobNameTv);
        TextView mSummaryTimeTv = ViewHolder.get(convertView, R.id.mSummaryTimeTv);
        TextView mSummaryDelayTv = ViewHolder.get(convertView, R.id.mSummaryDelayTv);

        // Shows the default logo while the photo loads, caches all image versions on disk and
        // fades the photo in over 2500 ms.
        Glide.with(context).load(mSASS.getPhotoUrl()).placeholder(R.drawable.ic_default_user_logo).diskCacheStrategy(DiskCacheStrategy.ALL).crossFade(2500).into(mPhotoIv);
        mNameTv.setText(mSASS.getUserName());
        mJobNameTv.setText(mSASS.getJobName());
        String submitTime = mSASS.getSubmitDateTime();
        // Expects a date and a time separated by a space, with the date split by dashes into year,
        // month and day, and a time of at least five characters. The result is the month, the
        // month label, the day, the day label, a space, and then the hours and minutes, dropping
        // the year and seconds. Shorter input throws an index exception.
        if (!submitTime.equals("")) {
            String[] dateTimeSp = submitTime.split(" ");
            String[] dateSp = dateTimeSp[0].split("-");
            submitTime = dateSp[1] + context.getResources().getString(R.string.month) + dateSp[2] + context.getResources().getString(R.string.day) + " " + dateTimeSp[1].substring(0, 5);
        }
        mSubmitTimeTv.setText(context.getResources().getString(R.string.submit_and_summary_statistics_submit_time) + submitTime);
        String summaryTime = mSASS.getSummaryDateTime();
        // Uses the same reformatting and the same input requirements as the submit time above.
        if (!summaryTime.equals("")) {
            String[] dateTimeSp = summaryTime.split(" ");
            String[] dateSp = dateTimeSp[0].split("-");
            summaryTime = dateSp[1] + context.getResources().getString(R.string.month) + dateSp[2] + context.getResources().getString(R.string.day) + " " + dateTimeSp[1].substring(0, 5);
        }
        mSummaryTimeTv.setText(context.getResources().getString(R.string.submit_and_summary_statistics_summary_time) + summaryTime);
        // 将<color></color>标签转换成可以展现的html FF8822橙色
        mSubmitDelayTv.setText(mSASS.getSubmitMemo().equals("") ? mSASS
                .getSubmitMemo() : Html.fromHtml(mSASS
                .getSubmitMemo()
                .replace("<color>", "<font color= \"#ff8822\">")
                .replace("</color>", "</font>")));
        // The summary memo gets the same color tag conversion. An empty memo is set as plain text
        // and skips Html.fromHtml.
        mSummaryDelayTv.setText(mSASS.getSummaryMemo().equals("") ? mSASS
                .getSummaryMemo() : Html.fromHtml(mSASS
                .getSummaryMemo()
                .replace("<color>", "<font color= \"#ff8822\">")
                .replace("</color>", "</font>")));
        return convertView;
    }

}
