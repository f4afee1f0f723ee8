/*
 * Lists feedback entries from JSONObject records, one row each showing title, content, insert time
 * and a status label derived from the Type field. Rows are recycled, and their views are fetched
 * through the ViewHolder.get helper on every bind.
 */
package com.bralatia.king.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.pc.ioc.app.Ioc;
import com.bralatia.king.R;
import com.bralatia.king.util.ViewHolder;

import java.util.ArrayList;

import org.json.JSONObject;

public class FeedBackIndexListAdapter extends BaseAdapter {
    private Context context;
    private Activity activity;
    private ArrayList<JSONObject> contentArray;

    public FeedBackIndexListAdapter(Context context, Activity activity, ArrayList<JSONObject> contentArray) {
        this.context = context;
        this.activity = activity;
        this.contentArray = contentArray;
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
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        if (convertView == null) {
            convertView = LayoutInflater.from(this.context).inflate(R.layout.item_feedback_list, viewGroup, false);
        }

        JSONObject mDatas = this.contentArray.get(position);
        TextView mStatus = (TextView) ViewHolder.get(convertView, R.id.mStatus);
        TextView mTitle = (TextView) ViewHolder.get(convertView, R.id.mTitle);
        TextView mContentTv = (TextView) ViewHolder.get(convertView, R.id.mContentTv);
        TextView tvAddTime = (TextView) ViewHolder.get(convertView, R.id.tvAddTime);

        try {

            mTitle.setText(mDatas.get("Title").toString());
            mContentTv.setText(mDatas.get("Content").toString());
            tvAddTime.setText(mDatas.get("InsertDateTime").toString());

            // Type 0 gives a label wrapped in a red font tag, Type 1 a plain label with green text
            // color, and any other value an empty status.
            String text = "";
            if (mDatas.get("Type").toString().equals("0")) {
                text = "<font color=\"#ff6e6e\">待回复</font>";
            } else if (mDatas.get("Type").toString().equals("1")) {
                text = "已回复";
                mStatus.setTextColor(this.context.getResources().getColor(R.color.green_light));
            }

            // Html.fromHtml turns the font tag into a colored span; plain text passes through
            // unchanged.
            mStatus.setText(Html.fromHtml(text));

        } catch (Exception e) {
            // A missing key leaves the rest of the row unset; the error is logged and the row is
            // still returned.
            Ioc.getIoc().getLogger().e(e);
        }
        return convertView;
    }
}
