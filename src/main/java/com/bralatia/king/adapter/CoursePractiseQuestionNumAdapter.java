/*
 * Shows one circular number per practice question and marks the question at index selected. The
 * number is the position plus one, so the question entities are only counted, never read. The
 * selected row gets the theme-bg circle recoloured with App.themeColor and white text. Every other
 * row gets the grey circle and grey text. Both branches set the background and the text colour
 * because rows are recycled.
 */
package com.bralatia.king.adapter;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bralatia.king.R;
import com.bralatia.king.config.App;
import com.bralatia.king.model.entity.GuestVideo.Practise;

import java.util.ArrayList;

/**
 * Question number strip of a course practice: numbers 1..n, the current question highlighted in the
 * theme colour.
 */
public class CoursePractiseQuestionNumAdapter extends BaseAdapter {

    private Activity context;
    private ArrayList<Practise.QuestionsesEntity> list;
    /**
     * Zero-based index into list. It starts at 0, so the first question is highlighted before any
     * setSelected call. A value outside 0..size-1 highlights no row.
     */
    private int selected;

    public CoursePractiseQuestionNumAdapter(Activity context, ArrayList<Practise.QuestionsesEntity> list) {
        this.context = context;
        this.list = list;
        this.selected = 0;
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
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView mIndexTv;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_question_num, parent, false);
            mIndexTv = (TextView) convertView.findViewById(R.id.mIndexTv);
            convertView.setTag(mIndexTv);
        } else {
            mIndexTv = (TextView) convertView.getTag();
        }
        mIndexTv.setText("" + (position + 1));

        if (position == selected) {
            mIndexTv.setBackgroundResource(R.drawable.btn_circle_shape_theme_bg);
            // The drawable is fetched after setBackgroundResource, so setColor tints the
            // background just applied. The cast requires that shape drawable to be a
            // GradientDrawable.
            GradientDrawable drawable = (GradientDrawable) mIndexTv.getBackground();
            drawable.setColor(App.themeColor);
            mIndexTv.setTextColor(context.getResources().getColor(R.color.white));
        } else {
            mIndexTv.setBackgroundResource(R.drawable.btn_circle_shape_grey_bg);
            mIndexTv.setTextColor(context.getResources().getColor(R.color.grey_text));
        }
        return convertView;
    }

    /**
     * Only stores the index. The strip shows the change after notifyDataSetChanged.
     */
    public void setSelected(int selected) {
        this.selected = selected;
    }

    public int getSelected() {
        return selected;
    }
}
