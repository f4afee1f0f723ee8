/*
 * Shows one home-screen row per message sender. The list gives the sender keys in display order,
 * and the map gives each sender's messages. getView recycles rows through the ViewHolder tag and
 * chooses the icon and name from marker strings in the sender's phone field (system, work
 * confirmation, job change) or else from the photo URL. It then fills the preview from the map,
 * using getTipsStr to summarise senders with several messages, and formats the sender time as a
 * relative string. Map lookups go through HashMap, so they depend on TFromParameters' equals and
 * hashCode.
 */
package com.bralatia.king.adapter;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bralatia.king.R;
import com.bralatia.king.bean.TFromParameters;
import com.bralatia.king.bean.TMessageInfo;
import com.bralatia.king.config.App;
import com.bralatia.king.util.TimeUtil;
import com.bralatia.king.widget.RoundImageView.RoundImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HomeCommandAdapter extends BaseAdapter {
    /**
     * Messages keyed by sender; it may be null, and every read below checks for that before
     * calling get.
     */
    private HashMap<TFromParameters, ArrayList<TMessageInfo>> map;
    private ArrayList<TFromParameters> list = new ArrayList<TFromParameters>();
    private Activity mContext;

    /**
     * Both collections are held by reference rather than copied.
     */
    public HomeCommandAdapter(Activity mContext, HashMap<TFromParameters, ArrayList<TMessageInfo>> map, ArrayList<TFromParameters> list) {
        this.map = map;
        this.list = list;
        this.mContext = mContext;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    /**
     * Unlike getItemId, this returns the sender key at that position.
     */
    public Object getItem(int position) {
        return list.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View contentView, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (contentView == null) {
            viewHolder = new ViewHolder();
            try {
                contentView = LayoutInflater.from(mContext).inflate(R.layout.item_home_command, viewGroup, false);
                viewHolder.mIconIv = (RoundImageView) contentView.findViewById(R.id.mIconIv);
                viewHolder.mNameTv = (TextView) contentView.findViewById(R.id.mNameTv);
                viewHolder.mContentTv = (TextView) contentView.findViewById(R.id.mContentTv);
                viewHolder.mChangeJobBtn = (TextView) contentView.findViewById(R.id.mChangeJobBtn);
                viewHolder.mTimeTv = (TextView) contentView.findViewById(R.id.mTimeTv);
                viewHolder.point = (TextView) contentView.findViewById(R.id.point);
                viewHolder.messageCount = (TextView) contentView.findViewById(R.id.messageCount);
                contentView.setTag(viewHolder);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Retry the inflation once if the first attempt produced no view
                if (contentView == null) {
                    contentView = LayoutInflater.from(mContext).inflate(R.layout.item_home_command, viewGroup, false);
                    viewHolder.mIconIv = (RoundImageView) contentView.findViewById(R.id.mIconIv);
                    viewHolder.mNameTv = (TextView) contentView.findViewById(R.id.mNameTv);
                    viewHolder.mContentTv = (TextView) contentView.findViewById(R.id.mContentTv);
                    viewHolder.mChangeJobBtn = (TextView) contentView.findViewById(R.id.mChangeJobBtn);
                    viewHolder.mTimeTv = (TextView) contentView.findViewById(R.id.mTimeTv);
                    viewHolder.point = (TextView) contentView.findViewById(R.id.point);
                    viewHolder.messageCount = (TextView) contentView.findViewById(R.id.messageCount);
                    contentView.setTag(viewHolder);
                }
            }
        } else {
            viewHolder = (ViewHolder) contentView.getTag();
        }
        // Guards against a position beyond the current list size.
        if (position < list.size()) {
            TFromParameters key = list.get(position);
            // Resets the views that only the job-change branch changes, because rows are recycled.
            viewHolder.mContentTv.setVisibility(View.VISIBLE);
            viewHolder.mChangeJobBtn.setVisibility(View.GONE);
            // The phone field doubles as a marker: "<system>" gets a fixed name, while the other
            // markers use the sender's own name.
            if (key.getFromphone().equals("<system>")) {
                viewHolder.mIconIv.setImageResource(R.drawable.ic_frag_system_notice);
                viewHolder.mNameTv.setText("系统通知");
            } else if ((key.getFromphone().equals("<workConfirm>"))) {
                viewHolder.mIconIv.setImageResource(R.drawable.ic_frag_system_notice);
                viewHolder.mNameTv.setText(key.getFromusername());
            } else if ((key.getFromphone().toLowerCase().contains("<changejob>"))) {
                viewHolder.mIconIv.setImageResource(R.drawable.ic_frag_system_notice);
                viewHolder.mNameTv.setText(key.getFromusername());
                viewHolder.mChangeJobBtn.setVisibility(View.VISIBLE);
                // The cast requires the button's background to be a GradientDrawable; the stroke
                // is 2 pixels wide.
                GradientDrawable gd = (GradientDrawable) viewHolder.mChangeJobBtn.getBackground();
                gd.setStroke(2, App.themeColor);
                viewHolder.mChangeJobBtn.setTextColor(App.themeColor);
                if (map != null && map.get(key) != null && map.get(key).size() > 0) {
                    viewHolder.messageCount.setVisibility(View.VISIBLE);
                    viewHolder.messageCount.setText(map.get(key).size() + "");
                } else
                    viewHolder.messageCount.setVisibility(View.GONE);

                viewHolder.mTimeTv.setVisibility(View.GONE);
                Glide.with(App.app).load(key.getFromphotourl()).placeholder(R.drawable.ic_default_user_logo).crossFade(2500).into(viewHolder.mIconIv);
            } else if (key.getFromphotourl().equals("")) {
                viewHolder.mIconIv.setImageResource(R.drawable.ic_default_user_logo);
                viewHolder.mNameTv.setText(key.getFromusername());
            } else {
                Glide.with(App.app).load(key.getFromphotourl()).placeholder(R.drawable.ic_default_user_logo).crossFade(2500).into(viewHolder.mIconIv);
                viewHolder.mNameTv.setText(key.getFromusername());
            }
            // Job-change rows always preview their first message, limited to 12 ems in width.
            if (key.getFromphone().toLowerCase().contains("<changejob>")) {
                viewHolder.mContentTv.setMaxEms(12);
                if ((map != null && map.get(key) != null && map.get(key).size() != 0)) {
                    viewHolder.mContentTv.setText(map.get(key).get(0).getMessage_content());
                }
            } else {
                // Exactly one message is shown as-is; two or more are summarised by getTipsStr.
                // Senders with no messages keep whatever preview text the row already had.
                if ((map != null && map.get(key) != null && map.get(key).size() != 0)) {
                    List<TMessageInfo> messages = map.get(key);
                    if (messages != null && messages.size() == 1) {
                        viewHolder.mContentTv.setText(messages.get(0).getMessage_content());
                        if (!messages.get(0).isIsread()) {

                        }
                    } else {
                        viewHolder.mContentTv.setText(getTipsStr(key.getFromphone(), messages));
                        if (!messages.get(0).isIsread()) {

                        }
                    }
                }
            }
            // Any non-empty time is parsed as yyyy-MM-dd HH:mm:ss into milliseconds, and TimeUtil
            // turns it into a relative string.
            if ((key.getTime().length() != 0) || key.getTime().length() > 10) {
                viewHolder.mTimeTv.setText(TimeUtil.millisToLifeString2(TimeUtil.string2Millis(key.getTime(), "yyyy-MM-dd HH:mm:ss")));
            }
        }
        return contentView;
    }

    /**
     * Builds the preview for a sender. With more than one message, "<workConfirm>" gets a count of
     * items to confirm (3 messages give "共有3项工作需要确认"), and other senders get a pending-items count
     * unless sh selects the first message. A single message yields its own content.
     */
    private String getTipsStr(String fromPhone, List<TMessageInfo> messages) {
        String tipsStr = "";
        // When sh is true, the first message's text is shown instead of a count.
        boolean sh = fromPhone.equals("<system>") || fromPhone.toLowerCase().contains("<changeJob>");
        if (messages != null && messages.size() > 0) {
            if (messages.size() > 1) {
                if (sh) {
                    tipsStr = messages.get(0).getMessage_content();
                } else {
                    if (fromPhone.equals("<workConfirm>")) {//特殊处理
                        tipsStr = "共有" + messages.size() + "项工作需要确认";
                    } else
                        tipsStr = "有" + messages.size() + "条事项等待处理";
                }
            } else {
                tipsStr = messages.get(0).getMessage_content();
            }
        } else {
            tipsStr = messages.get(0).getMessage_content();
        }

        return tipsStr;
    }

    /**
     * Caches one row's child views so recycled rows skip findViewById.
     */
    class ViewHolder {
        RoundImageView mIconIv;
        TextView mNameTv, mContentTv, mTimeTv, mChangeJobBtn, point, messageCount;
    }
}
