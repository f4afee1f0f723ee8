/*
 * Shows one line of summary text per row, each with the same note icon at its right end, tinted
 * once with the app's theme colour.
 */
package com.bralatia.king.adapter;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bralatia.king.R;
import com.bralatia.king.config.App;
import com.bralatia.king.util.ImageUtil;
import com.bralatia.king.util.ViewHolder;

import java.util.ArrayList;

public class SummaryAdapter extends BaseAdapter {

    private Activity mContext;
    /**
     * Each row's text is read from key 1 of its SparseArray; other keys are ignored here.
     */
    private ArrayList<SparseArray<String>> mData;
    private SparseArray<String> mSparseArrary;
    Drawable icon1;

    public SummaryAdapter(Activity context, ArrayList<SparseArray<String>> data) {
        mContext = context;
        mData = data;
        // The tinted icon is built once and shared by every row, so the bitmap work happens in the
        // constructor and not on each bind.
        icon1 = new BitmapDrawable(mContext.getResources(), ImageUtil.getAlphaBitmap(ImageUtil.drawableToBitmap(ContextCompat.getDrawable(mContext, R.drawable.ic_summary_note)), App.themeColor));
        // setCompoundDrawables draws using the drawable's bounds, so they are set here to its
        // intrinsic size; without them the icon would not show.
        icon1.setBounds(0, 0, icon1.getMinimumWidth(), icon1.getMinimumHeight());
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position itself, not the row data, so callers must index mData themselves.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_performance_summary, viewGroup, false);
        }
        TextView errorDescriptionTv = ViewHolder.get(view, R.id.errorDescriptionTv);
        errorDescriptionTv.setCompoundDrawables(null, null, icon1, null);
        errorDescriptionTv.setText(mData.get(position).get(1));
        return view;
    }
}
