/*
 * Binds JSONObject records into rows that show a title, a year-month, and a status with a colour.
 * The holder caches the three text views and the status view's original text colours. Each bind
 * resets that colour first, then chooses the styling by comparing the Status string with three
 * string resources. Any exception while binding is logged, and the row is returned with only the
 * fields set before the failure.
 */
package com.bralatia.king.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.pc.ioc.app.Ioc;
import com.bralatia.king.R;
import com.bralatia.king.config.App;
import com.bralatia.king.util.TimeUtil;

import java.util.ArrayList;

import org.json.JSONObject;

public class OccupationCreditListAdapter extends BaseAdapter {

    private ArrayList<JSONObject> contentArray;
    private Context context;
    private Activity activity;

    public OccupationCreditListAdapter(Context context,Activity activity, ArrayList<JSONObject> contentArray) {
        this.context = context;
        this.activity = activity;
        this.contentArray = contentArray;
    }

    @Override
    public int getCount() {
        return contentArray.size();
    }

    @Override
    public Object getItem(int position) {
        // If the lookup throws, for example for an index out of range, the position is returned as
        // an Integer instead of a JSONObject.
        try {
            return contentArray.get(position);
        } catch (Exception e) {
            e.printStackTrace();
            return position;
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();

            // Inflates through App.app rather than the context passed to the constructor.
            convertView = LayoutInflater.from(App.app).inflate(R.layout.item_occupation_credit_list, parent,
                    false);
            holder.mStatus = (TextView) convertView.findViewById(R.id.mStatus);
            // Saved once per inflated view so each bind can restore it; without that reset, a
            // recycled row that showed a draft would keep green text.
            holder.defaultStatusColors = holder.mStatus.getTextColors();

            holder.tvErrorTitle = (TextView) convertView.findViewById(R.id.tvErrorTitle);
            holder.tvAddTime = (TextView) convertView.findViewById(R.id.tvAddTime);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        JSONObject mDatas = contentArray.get(position);
        try {
            holder.tvErrorTitle.setText(mDatas.get("Title2").toString());

            // Day must match yyyy-MM-dd HH:mm; it is turned into milliseconds and shown as year
            // and month only, yyyy-MM.
            holder.tvAddTime.setText(TimeUtil.millisToStringDate(TimeUtil.string2Millis(mDatas.get("Day").toString(), "yyyy-MM-dd HH:mm"), "yyyy-MM"));

            String status = "";
            holder.mStatus.setTextColor(holder.defaultStatusColors);
            // Not-checked statuses are wrapped in an orange #ff9c00 font tag and confirmed ones in
            // grey #7d7d7d; the tag overrides the view's text colour for that span only.
            if (mDatas.get("Status").toString().equals(context.getString(R.string.growth_error_not_check))) {
                status = "<font color=\"#ff9c00\">" + mDatas.get("Status").toString() + "</font>";
            } else if (mDatas.get("Status").toString().equals(context.getString(R.string.growth_error_confirmed))) {
                status = "<font color=\"#7d7d7d\">" + mDatas.get("Status").toString() + "</font>";
            }
            else if (mDatas.get("Status").toString().equals(context.getString(R.string.draft)))
            {
                // A draft has no font tag, so its green comes from the view's own text colour.
                holder.mStatus.setTextColor(activity.getResources().getColor(R.color.green_color));
                status = mDatas.get("Status").toString();
            }
            else
            {
                status = mDatas.get("Status").toString();
            }
            // Every branch goes through Html.fromHtml, so the plain statuses are parsed as HTML as
            // well.
            holder.mStatus.setText(Html.fromHtml(status));

        } catch (Exception e) {
            // A missing Title2, Day or Status key throws here, and the fields not reached keep the
            // values of the row this view showed before.
            Ioc.getIoc().getLogger().e(e);
        }
        return convertView;
    }

    class ViewHolder {
        TextView mStatus;
        ColorStateList defaultStatusColors;

        TextView tvErrorTitle;
        TextView tvAddTime;
    }

}
