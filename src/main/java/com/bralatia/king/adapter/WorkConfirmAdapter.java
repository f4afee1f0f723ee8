/*
 * Shows a grouped list in which each person header is followed by that person's entries. The list
 * mixes two element types: WorkConfirm.UnderData entries become header rows with a photo, name,
 * job titles, item count and arrow. Any other entry is cast to WorkConfirm.PerformanceData and
 * shown as a content row with an icon for its period type. Divider lines depend on the
 * neighbouring entries, so list order decides how groups are separated.
 */
package com.bralatia.king.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bralatia.king.R;
import com.bralatia.king.bean.WorkConfirm;
import com.bralatia.king.config.App;
import com.bralatia.king.widget.RoundImageView.RoundImageView;

import java.util.ArrayList;

public class WorkConfirmAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<Object> list;

    public WorkConfirmAdapter(Context context, ArrayList<Object> list) {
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
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        Object item = list.get(position);
        if (item instanceof WorkConfirm.UnderData) {
            // Every call inflates a fresh row instead of reusing convertView, so header and
            // content layouts never get mixed even though the adapter reports a single view type.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_work_confirm_header, viewGroup, false);
            RoundImageView mPhotoIv = (RoundImageView) convertView.findViewById(R.id.mPhotoIv);
            ImageView mHeaderArrowIv = (ImageView) convertView.findViewById(R.id.mHeaderArrowIv);
            TextView mNameTv = (TextView) convertView.findViewById(R.id.mNameTv);
            TextView mJobNameTv = (TextView) convertView.findViewById(R.id.mJobNameTv);
            TextView mCountTv = (TextView) convertView.findViewById(R.id.mCountTv);
            View mHeaderTopLine = convertView.findViewById(R.id.mHeaderTopLine);

            mNameTv.setTextColor(App.themeColor);//设置主题颜色

            WorkConfirm.UnderData model = (WorkConfirm.UnderData) item;
            // Glide loads the photo asynchronously, showing the default user logo while loading
            // and when loading fails.
            Glide.with(context)
                    .load(model.getPhotoUrl())
                    .placeholder(R.drawable.ic_default_user_logo)
                    .error(R.drawable.ic_default_user_logo)
                    .into(mPhotoIv);

            mNameTv.setText(model.getUserName());
            mCountTv.setText("(" + model.getCount() + ")");

            // Comma-separated job names become one line: "A,B,C" gives "- A / B / C", and a value
            // with no comma gives "- A".
            String[] jobNames = model.getJobName().split(",");
            String jobName = "";
            for (int i = 0; i < jobNames.length; i++) {
                if (i == 0) {
                    jobName = jobName + "- " + jobNames[i];
                } else {
                    jobName = jobName + " / " + jobNames[i];
                }
            }

            mJobNameTv.setText(jobName);

            // The arrow points up when isShow() is true and down otherwise.
            if (model.isShow()) {
                mHeaderArrowIv.setImageResource(R.drawable.icon_up);
            } else {
                mHeaderArrowIv.setImageResource(R.drawable.icon_down);
            }

            // The top divider appears only when the previous entry is a content row, that is, when
            // this header starts a later group.
            if (position > 0 && list.get(position - 1) instanceof WorkConfirm.PerformanceData) {
                mHeaderTopLine.setVisibility(View.VISIBLE);
            }
        } else {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_work_confirm_content_item, viewGroup, false);
            ImageView mPhotoIv = (ImageView) convertView.findViewById(R.id.mPhotoIv);
            TextView mContentTv = (TextView) convertView.findViewById(R.id.mContentTv);
            View mHeaderBottomLine = convertView.findViewById(R.id.mHeaderBottomLine);

            // Anything that is not a header must be a PerformanceData, or this cast throws
            // ClassCastException.
            WorkConfirm.PerformanceData model = (WorkConfirm.PerformanceData) item;
            mContentTv.setText(model.getTitle());

            // The type string picks the period icon; types other than the six listed get no image
            // set here.
            if (model.getType().equals("Day")) {
                mPhotoIv.setImageResource(R.drawable.icon_day);
            } else if (model.getType().equals("Week")) {
                mPhotoIv.setImageResource(R.drawable.icon_week);
            } else if (model.getType().equals("Month")) {
                mPhotoIv.setImageResource(R.drawable.icon_month);
            } else if (model.getType().equals("Year")) {
                mPhotoIv.setImageResource(R.drawable.icon_year);
            } else if (model.getType().equals("Season")) {
                mPhotoIv.setImageResource(R.drawable.icon_quarter);
            } else if (model.getType().equals("HalfYear")) {
                mPhotoIv.setImageResource(R.drawable.icon_halfyear);
            }

            // Hides the bottom divider for the last content row of a group, meaning the final list
            // entry or one followed by a header. The size check runs first, so position + 1 is
            // never read past the end.
            if (position == list.size() - 1 || list.get(position + 1) instanceof WorkConfirm.UnderData) {
                mHeaderBottomLine.setVisibility(View.GONE);
            }
        }

        return convertView;
    }
}
