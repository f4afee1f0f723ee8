/*
 * Shows error book rows where each row is a SparseArray of strings indexed by small integer keys.
 * Keys 6 and 1 pick the tag icon, key 3 gives the title, key 5 the added time and key 7 the status
 * text. The status is coloured by comparing it with status strings from resources. Child views are
 * looked up on each bind through the ViewHolder utility.
 */
package com.bralatia.king.adapter;

import android.app.Activity;
import android.text.Html;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralatia.king.R;
import com.bralatia.king.util.ViewHolder;

import java.util.ArrayList;

public class AccountErrorBookAdapter extends BaseAdapter {
    private Activity mContext;
    private ArrayList<SparseArray<String>> mData;

    public AccountErrorBookAdapter(Activity context, ArrayList<SparseArray<String>> data) {
        this.mContext = context;
        this.mData = data;
    }


    @Override
    public int getCount() {
        return mData.size();
    }

    /**
     * Returns the position itself rather than the row's SparseArray.
     */
    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_error_book, parent, false);
        }
        SparseArray<String> mDatas = mData.get(position);
        ImageView mTagIv = (ImageView) ViewHolder.get(convertView, R.id.mTagIv);
        TextView mStatus = (TextView) ViewHolder.get(convertView, R.id.mStatus);

        TextView tvErrorTitle = (TextView) ViewHolder.get(convertView, R.id.tvErrorTitle);
        TextView tvAddTime = (TextView) ViewHolder.get(convertView, R.id.tvAddTime);


        // Key 6 equal to "1" takes priority over key 1, so an entry already in the error book
        // shows the error icon whatever kind of like it has. Otherwise key 1 "0" gives the normal
        // icon and "1" gives the leapfrog icon.
        if (mDatas.get(6).equals("1")) { //自己是否已经加入错题库
            mTagIv.setImageResource(R.drawable.icon_error);
        } else {
            if (mDatas.get(1).equals("0")) { //是否普通点赞
                mTagIv.setImageResource(R.drawable.icon_point);
            } else if (mDatas.get(1).equals("1")) { //是否是越级点赞
                mTagIv.setImageResource(R.drawable.icon_leapfrog);
            }
        }

        tvErrorTitle.setText(mDatas.get(3));
        tvAddTime.setText(mDatas.get(5));
        String text = mDatas.get(7);
        // Applying and not-checked statuses are wrapped in an orange font tag and confirmed and
        // deleted ones in a grey tag. Any other value is passed to Html.fromHtml as plain text.
        if (mDatas.get(7).equals(mContext.getString(R.string.growth_error_applying)) || mDatas.get(7).equals(mContext.getString(R.string.growth_error_not_check))) {
            text = "<font color=\"#ff9c00\">" + mDatas.get(7) + "</font>";
        } else if (mDatas.get(7).equals(mContext.getString(R.string.growth_error_confirmed)) || mDatas.get(7).equals(mContext.getString(R.string.growth_error_deleted))) {
            text = "<font color=\"#7d7d7d\">" + mDatas.get(7) + "</font>";
        }
        mStatus.setText(Html.fromHtml(text));
        return convertView;
    }

}
