/*
 * Fills item_tick_window rows with the menu texts and marks the row whose text equals type. The
 * marked row shows the tick view and both texts in App.themeColor. Other rows hide the tick and
 * use primary_text for the label.
 */
package com.bralatia.king.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bralatia.king.R;
import com.bralatia.king.config.App;

import java.util.ArrayList;

/**
 * Rows of the drop-down filter menu. The row whose text equals type (the filter in force) carries a
 * tick and the theme colour.
 */
public class TickWindowAdapter extends BaseAdapter {

    private Activity mContext;
    private ArrayList<String> items;
    /**
     * Compared with equals against each item. Null, or a text not in items, leaves every row
     * unmarked. If the same text appears more than once, every copy is marked.
     */
    private String type;

    public TickWindowAdapter(Activity context, ArrayList<String> items, String type) {
        mContext = context;
        this.items = items;
        this.type = type;
    }

    /**
     * Only stores the type. The rows show it after notifyDataSetChanged.
     */
    public void setType(String type) {
        this.type = type;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_tick_window, parent, false);
        }
        TextView mTextTv = (TextView) convertView.findViewById(R.id.mTextTv);
        TextView mTickTv = (TextView) convertView.findViewById(R.id.mTickTv);
        String item = items.get(position);
        mTextTv.setText(item);
        if (item.equals(type)) {
            mTickTv.setVisibility(View.VISIBLE);
            mTickTv.setTextColor(App.themeColor);
            mTextTv.setTextColor(App.themeColor);
        } else {
            // INVISIBLE keeps the tick's space in the layout, unlike GONE. Its colour is left
            // unchanged because the tick is hidden.
            mTickTv.setVisibility(View.INVISIBLE);
            mTextTv.setTextColor(mContext.getResources().getColor(R.color.primary_text));
        }
        return convertView;
    }
}
