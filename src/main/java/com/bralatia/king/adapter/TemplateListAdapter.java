/*
 * Binds a list of template JSONObjects to rows that show only a type icon and the Title, with no
 * selection or click handling. Rows reuse their child views through a ViewHolder kept in the view
 * tag.
 */
package com.bralatia.king.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.pc.ioc.app.Ioc;
import com.bralatia.king.R;

import java.util.ArrayList;

import org.json.JSONObject;

public class TemplateListAdapter extends BaseAdapter {

    private ArrayList<JSONObject> contentArray;
    private Activity activity;
    private Context context;

    public TemplateListAdapter(Context con, Activity act, ArrayList<JSONObject> array) {
        this.context = con;
        this.activity = act;
        this.contentArray = array;
    }
    @Override
    public int getCount() {
        return contentArray.size();
    }

    @Override
    public Object getItem(int position) {
        // If the index is out of range, the position itself is returned instead of a record.
        Object obj = position;
        try {
            obj = contentArray.get(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return obj;
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_routine_template, parent, false);
            holder.mContent = (TextView) view.findViewById(R.id.mContent);
            holder.mIcon = (ImageView) view.findViewById(R.id.typeIcon);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        try {
            final JSONObject info = contentArray.get(position);
            // Type is compared with localized string resources, so the data has to use the same
            // wording. Other types show no icon.
            if (info.get("Type").toString().equals(context.getString(R.string.performance_plan_must_finish))) {
                holder.mIcon.setImageResource(R.drawable.icon_must_orange);
            } else if (info.get("Type").toString().equals(context.getString(R.string.performance_plan_should_finish))) {
                holder.mIcon.setImageResource(R.drawable.icon_try_green);
            } else {
                // Clearing the image keeps a recycled row from showing the previous row's icon.
                holder.mIcon.setImageDrawable(null);
            }
            holder.mContent.setText(info.get("Title").toString());

        } catch (Exception e) {
            // A missing Type or Title is logged, and the row keeps whatever it showed before.
            Ioc.getIoc().getLogger().e(e);
        }
        return view;
    }

    class ViewHolder {
        ImageView mIcon;
        TextView mContent;
    }

}
