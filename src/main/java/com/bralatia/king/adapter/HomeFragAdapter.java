/*
 * Feeds entries of a list-type view, each a label with a top icon and a notice badge, from the
 * parallel label and drawable-id arrays given at construction. Per-entry notice state lives in
 * mHasNew. The add, show and clear methods change that state, and getView reads it on the next
 * redraw, so a change appears only after notifyDataSetChanged.
 */
package com.bralatia.king.adapter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bralatia.king.R;
import com.bralatia.king.util.ViewHolder;
import com.bralatia.king.widget.BadgeView;

public class HomeFragAdapter extends BaseAdapter {


    /**
     * 显示的数据集合
     */
    private String[] mFrags;
    /**
     * Indexed in step with mFrags and read for every position below getCount, so it must be at
     * least as long as mFrags.
     */
    private int[] mDrawables;
    /**
     * 上下文
     */
    private Activity mContext;

    /**
     * Notice state per entry: 0 hides the badge, -1 shows it with empty text, and any other value
     * shows that number. The array holds eight slots, so index arguments and positions must fall
     * in 0 to 7.
     */
    private int[] mHasNew = {0, 0, 0, 0, 0, 0, 0, 0};

    /**
     * 构造函数
     *
     * @param context 上下文
     */
    public HomeFragAdapter(Activity context, String[] frags, int[] drawables) {
        mContext = context;
        mFrags = frags;
        mDrawables = drawables;
    }

    @Override
    public int getCount() {
        return mFrags.length;
    }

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
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_home_frag, parent, false);
        }

        TextView mFragTv = ViewHolder.get(convertView, R.id.mFragTv);
        TextView mNewNoticeTv = ViewHolder.get(convertView, R.id.mNewNoticeTv);
        // -1 is tested first, so a red-point entry shows an empty badge rather than the text "-1".
        if(mHasNew[position]==-1){
            mNewNoticeTv.setVisibility(View.VISIBLE);
            mNewNoticeTv.setText("");
        }else {
            if (mHasNew[position] != 0) {
                mNewNoticeTv.setVisibility(View.VISIBLE);
                mNewNoticeTv.setText(mHasNew[position] + "");
            } else {
                mNewNoticeTv.setVisibility(View.GONE);
            }
        }

        mFragTv.setText(mFrags[position]);
        // The bounds are set explicitly because setCompoundDrawables draws with the drawable's
        // current bounds, unlike the intrinsic-bounds variant.
        Drawable nav_up = mContext.getResources().getDrawable(mDrawables[position]);
        nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
        mFragTv.setCompoundDrawables(null, nav_up, null, null);

        if(position==-1){
            BadgeView badge = new BadgeView(mContext);
            badge.setTargetView(mFragTv);
            badge.setBadgeGravity(Gravity.TOP|Gravity.RIGHT);
            badge.setText("新");
        }


        return convertView;
    }

    public void addFragCount(int index){
        // Adds one to the count; if the entry was in the -1 state, one call brings it to 0 and
        // hides the badge.
        mHasNew[index]+=1;
    }

    public void showFragRedPoint(int index){
        mHasNew[index]=-1;
    }

    public void clearFragCount(int index){
        mHasNew[index]=0;
    }

}
