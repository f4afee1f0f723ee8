/*
 * Binds a list of TMessageInfo records to list rows that show an avatar or a state icon, the
 * message text, a due date and a day count. getView reuses a ViewHolder kept in the row's tag. It
 * then reads the first object of the JSON array in each record's params to get the type and
 * EndTime. The isMy flag passed at construction chooses between two layouts: the sender photo
 * loaded by Glide, or the state icon. Both layouts share the date and day-count logic.
 */
package com.bralatia.king.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bralatia.king.R;
import com.bralatia.king.bean.TMessageInfo;
import com.bralatia.king.config.App;
import com.bralatia.king.util.Utils;
import com.bralatia.king.widget.RoundImageView.RoundImageView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeDelayCommandAdapter extends BaseAdapter {


    /**
     * 数据集合
     */
    private List<TMessageInfo> list = new ArrayList<TMessageInfo>();
    /**
     * Fixed at construction. True hides the avatar and shows a state icon chosen from the params
     * type; false hides the state icon and shows the sender's photo.
     */
    private boolean isMy = false;

    private Activity mContext;

    public HomeDelayCommandAdapter(Activity context, List<TMessageInfo> list, boolean isMy) {
        // The caller's list reference is stored, so later changes to that list appear after
        // notifyDataSetChanged.
        this.list = list;
        this.isMy = isMy;
        this.mContext = context;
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
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        // The record is read before any view setup, so a position outside the list throws here.
        final TMessageInfo info = list.get(position);

        final ViewHolder holder;

        if (convertView == null) {
            holder = new ViewHolder();
            try {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_home_delay_command, viewGroup, false);
                holder.mIconIv = (RoundImageView) convertView.findViewById(R.id.mIconIv);
                holder.mNameTv = (TextView) convertView.findViewById(R.id.mNameTv);
                holder.mFinishedTimeTv = (TextView) convertView.findViewById(R.id.mFinishedTimeTv);
                holder.mLateTv = (TextView) convertView.findViewById(R.id.mLateTv);
                holder.stateImageView = (ImageView) convertView.findViewById(R.id.stateImageView);

                convertView.setTag(holder);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Retries the inflation only when the first attempt left convertView null; if the
                // view was inflated but a later lookup threw, this block does nothing.
                if (convertView == null && mContext != null) {
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.item_home_delay_command, viewGroup, false);
                    holder.mIconIv = (RoundImageView) convertView.findViewById(R.id.mIconIv);
                    holder.mNameTv = (TextView) convertView.findViewById(R.id.mNameTv);
                    holder.mFinishedTimeTv = (TextView) convertView.findViewById(R.id.mFinishedTimeTv);
                    holder.mLateTv = (TextView) convertView.findViewById(R.id.mLateTv);
                    holder.stateImageView = (ImageView) convertView.findViewById(R.id.stateImageView);

                    convertView.setTag(holder);
                }
            }
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        JSONObject obj = null;
        // Outside owner mode, an empty photo URL shows the bundled default avatar; otherwise Glide
        // loads the URL with that avatar as placeholder and a 2500 ms cross-fade.
        if (!isMy) {
            holder.stateImageView.setVisibility(View.GONE);

            if (info.getFromphotourl().equals("")) {
                holder.mIconIv.setImageResource(R.drawable.ic_default_user_logo);
                holder.mNameTv.setText(info.getMessage_content());
            } else {
                Glide.with(App.app).load(info.getFromphotourl()).placeholder(R.drawable.ic_default_user_logo).crossFade(2500).into(holder.mIconIv);

                holder.mNameTv.setText(info.getMessage_content());

            }
        }

        try {

            holder.mFinishedTimeTv.setVisibility(View.VISIBLE);
            holder.mLateTv.setVisibility(View.VISIBLE);
            // params must be a JSON array whose first element holds type and EndTime; a malformed
            // value throws a JSONException that is caught below, so the row keeps whatever texts
            // it last showed.
            JSONArray msgArray = new JSONArray(info.getParams());
            obj = msgArray.getJSONObject(0);

            // In owner mode the orange icon appears only when type equals the first literal
            // exactly; any other type gets the green icon.
            if (isMy) {
                holder.mIconIv.setVisibility(View.GONE);

                if (obj.getString("type").equals("必须完成")) {
                    holder.stateImageView.setImageResource(R.drawable.icon_must_orange);
                } else {
                    holder.stateImageView.setImageResource(R.drawable.icon_try_green);
                }

                holder.mNameTv.setText(info.getMessage_content());
            }


            // Today and EndTime are both formatted as yyyyMMdd, so the difference below spans
            // whole days with no time-of-day part.
            String todayStr = Utils.getDayWithFormat(Calendar.getInstance().getTime(), "yyyyMMdd");
            String endTime = obj.getString("EndTime");
            Date endDate = Utils.getDate(endTime, "yyyyMMdd");
            // The label is built from the end date's month, the localized month suffix, the day,
            // the day suffix and the weekday.
            String dateStr = Utils.getMonth(endDate) + App.app.getResources().getString(R.string.month) + Utils.getDay(endDate) + App.app.getResources().getString(R.string.day) + " " + Utils.getWeek(endDate);
            holder.mFinishedTimeTv.setText("完成日期：" + dateStr);

            // The millisecond difference is divided by 86,400,000 and truncated to int; for
            // example, 172,800,000 ms gives 2, shown as 2 followed by the day unit. The sign
            // follows the argument order of Utils.dateDiff.
            int range = (int) (Utils.dateDiff(endTime, todayStr, "yyyyMMdd") / (1000 * 60 * 60 * 24));

            // A result of zero or less, negative included, shows a fixed one-day label, so the
            // smallest count displayed is 1.
            if (range > 0) {
                holder.mLateTv.setVisibility(View.VISIBLE);
                String rangeStr = range + "天";
                holder.mLateTv.setText(rangeStr);
            } else {
                String rangeStr = "1天";
                holder.mLateTv.setText(rangeStr);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return convertView;
    }

    /**
     * Caches the row's child views so that a recycled row skips findViewById; it is stored on the
     * row through setTag.
     */
    class ViewHolder {
        RoundImageView mIconIv;
        TextView mNameTv;
        TextView mFinishedTimeTv;
        TextView mLateTv;
        ImageView stateImageView;
    }
}
