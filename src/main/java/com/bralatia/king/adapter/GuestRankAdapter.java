/*
 * Renders ranking rows from an internal list of String arrays, each holding the name at index 0
 * and the score at index 1. The place shown is the position plus one. The list starts empty and
 * the class offers no method to fill it, so getCount stays 0.
 */
package com.bralatia.king.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bralatia.king.R;

import java.util.ArrayList;

/**
 * Rows of the course ranking: place, name and score. The ranking screen hands it no data and
 * requests none, so the list it shows is empty.
 */
public class GuestRankAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<String[]> ranks = new ArrayList<String[]>();

    public GuestRankAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return ranks.size();
    }

    @Override
    public Object getItem(int position) {
        return ranks.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_guest_rank, parent, false);
        }
        // Each array needs at least two elements. A shorter one throws
        // ArrayIndexOutOfBoundsException when its row is bound.
        String[] rank = ranks.get(position);
        ((TextView) convertView.findViewById(R.id.mRankTv)).setText(String.valueOf(position + 1));
        ((TextView) convertView.findViewById(R.id.mNameTv)).setText(rank[0]);
        ((TextView) convertView.findViewById(R.id.mScoreTv)).setText(rank[1]);
        return convertView;
    }
}
