/*
 * Shows a feedback thread as a chat-style list of JSONObject records, using two row layouts chosen
 * by each record's Type field. getItemViewType and getView must pick the same layout for Type 0
 * and 1, so a recycled row is handed back only for records of its own layout. Rows of Type 0 get a
 * bubble tinted with App.themeColor and report long presses through OnCancelListener with the row
 * position and RecordID. The first row also shows the thread title. JSON errors inside getView are
 * caught and logged instead of thrown.
 */
package com.bralatia.king.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.pc.ioc.app.Ioc;
import com.bralatia.king.R;
import com.bralatia.king.config.App;
import com.bralatia.king.util.ImageUtil;

import java.util.ArrayList;

import org.json.JSONObject;

public class FeedBackDetailListAdapter extends BaseAdapter {
    private Context context;
    private Activity activity;
    private ArrayList<JSONObject> contentArray;
    /**
     * Receives long presses on Type 0 rows.
     */
    private OnCancelListener OnCancelListener;

    public FeedBackDetailListAdapter(Context context, Activity activity, ArrayList<JSONObject> contentArray, OnCancelListener OnCancelListener) {
        this.context = context;
        this.activity = activity;
        this.contentArray = contentArray;
        this.OnCancelListener = OnCancelListener;
    }

    @Override
    public int getCount() {
        return this.contentArray.size();
    }

    @Override
    public Object getItem(int i) {
        try {
            return this.contentArray.get(i);
        } catch (Exception e) {
            e.printStackTrace();
            // On an out-of-range index the exception is logged and the index itself is returned,
            // boxed as an Integer, in place of a record.
            return i;
        }
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getViewTypeCount() {
        // Two layouts exist, so the list keeps separate recycle pools for them.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // optInt yields 0 when Type is missing, so such records use view type 0.
        return this.contentArray.get(position).optInt("Type") == 1 ? 1 : 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        try {
            JSONObject mDatas = this.contentArray.get(position);
            ViewHolder holder;
            // A new row's layout depends on this record's Type: 0 inflates the right-side layout,
            // 1 the left-side one.
            if (convertView == null) {
                holder = new ViewHolder();
                // Logs Type and RecordID at error level each time a row is inflated.
                Ioc.getIoc().getLogger().e("index -------------- > " + mDatas.get("Type") + "-" + mDatas.getInt("RecordID"));
                if (mDatas.getInt("Type") == 0) {
                    convertView = LayoutInflater.from(this.context).inflate(R.layout.item_feedback_detail_list_right, viewGroup, false);
                } else if (mDatas.getInt("Type") == 1) {
                    convertView = LayoutInflater.from(this.context).inflate(R.layout.item_feedback_detail_list_left, viewGroup, false);
                }

                holder.mTitle = (TextView) convertView.findViewById(R.id.mTitle);
                holder.mItemLayout = (RelativeLayout) convertView.findViewById(R.id.mItemLayout);
                holder.mContentTv = (TextView) convertView.findViewById(R.id.mContentTv);
                holder.tvAddTime = (TextView) convertView.findViewById(R.id.tvAddTime);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final int positions = position;
            final int id = mDatas.getInt("RecordID");

            // Only the first row shows a title, taken from its own record.
            if (position == 0) {
                holder.mTitle.setVisibility(View.VISIBLE);
                holder.mTitle.setText(mDatas.get("Title").toString());
            } else {
                holder.mTitle.setVisibility(View.GONE);
            }

            // Type is compared as text, so both the number 0 and the string "0" match.
            if (mDatas.get("Type").toString().equals("0")) {
                // The right bubble drawable is turned into a bitmap, passed with App.themeColor to
                // ImageUtil.getAlphaBitmap and set as the background; API 16 and later use
                // setBackground, older versions setBackgroundDrawable.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    holder.mItemLayout.setBackground(
                            new BitmapDrawable(
                                    this.context.getResources(),
                                    ImageUtil.getAlphaBitmap(
                                            ImageUtil.drawableToBitmap(
                                                    ContextCompat.getDrawable(
                                                            this.context,
                                                            R.drawable.dialog_bg_chat_right)),
                                            App.themeColor)));
                } else {
                    holder.mItemLayout.setBackgroundDrawable(
                            new BitmapDrawable(
                                    this.context.getResources(),
                                    ImageUtil.getAlphaBitmap(
                                            ImageUtil.drawableToBitmap(
                                                    ContextCompat.getDrawable(
                                                            this.context,
                                                            R.drawable.dialog_bg_chat_right)),
                                            App.themeColor)));
                }
                // Returning false leaves the long press unconsumed, so normal click handling may
                // still follow.
                holder.mItemLayout.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        OnCancelListener.OnCancelListener(positions, id);
                        return false;
                    }
                });
            }

            holder.mContentTv.setText(mDatas.get("Content").toString());
            holder.tvAddTime.setText(mDatas.get("InsertDateTime").toString());
        } catch (Exception e) {
            Ioc.getIoc().getLogger().e(e);
        }
        return convertView;
    }

    public interface OnCancelListener {
        /**
         * recordID is the record's RecordID, read when the row was bound.
         */
        void OnCancelListener(int position, int recordID);
    }

    class ViewHolder {
        TextView mTitle;
        TextView mContentTv;
        TextView tvAddTime;
        RelativeLayout mItemLayout;
    }
}
