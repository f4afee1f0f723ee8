/*
 * Feeds an AutoCompleteTextView with entries from a list of strings. The constructor fills the
 * visible list with match(null). After that, the Filter that getFilter creates lazily runs match
 * on the typed text, and publishResults swaps in the new visible list. getCount, getItem and
 * getView read whichever list was published last. The adapter only reads the full list.
 */
package com.bralatia.king.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.bralatia.king.R;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Suggestions for an AutoCompleteTextView from a list of earlier inputs. With no text typed all
 * entries are offered; otherwise those that contain the typed text, keeping the list order. At most
 * maxMatch entries are offered.
 */
public class AutoCompleteTextAdapter extends BaseAdapter implements Filterable {

    private Context mContext;
    private ArrayList<String> mAllItems;
    private ArrayList<String> mItems;
    /**
     * Cap on the number of suggestions. With 0 or less, match returns an empty list, because the
     * size check runs before any entry is added.
     */
    private int mMaxMatch;
    private Filter mFilter;

    public AutoCompleteTextAdapter(Context context, ArrayList<String> items, int maxMatch) {
        mContext = context;
        mAllItems = items;
        mMaxMatch = maxMatch;
        mItems = match(null);
    }

    private ArrayList<String> match(CharSequence prefix) {
        ArrayList<String> result = new ArrayList<String>();
        // The key is trimmed and lower-cased with the default locale, the same locale used for the
        // entries, so matching ignores case. For example, typed " Ab" becomes "ab" and matches
        // "CAB".
        String key = prefix == null ? "" : prefix.toString().trim().toLowerCase(Locale.getDefault());
        for (String item : mAllItems) {
            // Checked before each entry, so the scan stops once mMaxMatch entries are collected
            // and later matches are never examined.
            if (result.size() >= mMaxMatch) {
                break;
            }
            // Blank entries come from a trailing separator in the saved history.
            if (item == null || item.trim().length() == 0) {
                continue;
            }
            if (key.length() == 0 || item.toLowerCase(Locale.getDefault()).contains(key)) {
                result.add(item);
            }
        }
        return result;
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_auto_complete_text, parent, false);
        }
        TextView mItemTv = (TextView) convertView.findViewById(R.id.mItemTv);
        mItemTv.setText(mItems.get(position));
        return convertView;
    }

    @Override
    public Filter getFilter() {
        if (mFilter == null) {
            mFilter = new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    // performFiltering runs on the Filter's worker thread, so it builds a new list
                    // instead of touching mItems. mItems is only replaced in publishResults on the
                    // UI thread.
                    ArrayList<String> list = match(constraint);
                    FilterResults results = new FilterResults();
                    results.values = list;
                    results.count = list.size();
                    return results;
                }

                @SuppressWarnings("unchecked")
                @Override
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    mItems = (ArrayList<String>) results.values;
                    // An empty result calls notifyDataSetInvalidated instead of
                    // notifyDataSetChanged, telling observers that no data remains to show.
                    if (results.count > 0) {
                        notifyDataSetChanged();
                    } else {
                        notifyDataSetInvalidated();
                    }
                }
            };
        }
        return mFilter;
    }
}
