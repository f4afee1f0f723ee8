/*
 * Lists sound names, drawing each name in the app theme colour and showing a theme-tinted check
 * icon only beside the entry whose text equals the selected sound. The selection is matched by
 * string equality, not by index. setSelectSound only stores the new value, and rows show it the
 * next time they are bound.
 */
package com.bralatia.king.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralatia.king.R;
import com.bralatia.king.config.App;
import com.bralatia.king.util.ImageUtil;
import com.bralatia.king.util.ViewHolder;

public class TipsSoundAdapter extends BaseAdapter {
    private Context mContext;
    private String[] mSounds;
    private String selectSound;

    /**
     * mSounds and selectSound must be non-null, because getCount reads the array length and
     * getView calls equals on selectSound.
     */
    public TipsSoundAdapter(Context context, String[] mSounds, String selectSound) {
        this.mContext = context;
        this.mSounds = mSounds;
        this.selectSound = selectSound;
    }

    @Override
    public int getCount() {
        return mSounds.length;
    }
    
    @Override
    public Object getItem(int position) {
        return mSounds[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.item_sound, null);
        }
        TextView mSoundTv = ViewHolder.get(convertView, R.id.mSoundTv);
        ImageView mSoundIv = ViewHolder.get(convertView, R.id.mSoundIv);
        mSoundTv.setText(mSounds[position]);
        mSoundTv.setTextColor(App.themeColor);
        if (selectSound.equals(mSounds[position])) {
        	mSoundIv.setVisibility(View.VISIBLE);
        	// The check icon is converted to a bitmap and recoloured to App.themeColor on each
        	// bind of the selected row, rather than cached.
        	Bitmap mIconBitmap=ImageUtil.drawableToBitmap(ContextCompat.getDrawable(mContext, R.drawable.ic_department_choose));
        	Bitmap bitmap=ImageUtil.getAlphaBitmap(mIconBitmap, App.themeColor);
        	mSoundIv.setImageBitmap(bitmap);
        }else {
        	// GONE, not INVISIBLE, so unselected rows reserve no space for the icon. This reset is
        	// needed because a recycled row may have shown the icon.
        	mSoundIv.setVisibility(View.GONE);
		}
        return convertView;
    }
    /**
     * Takes a sound name, compared with equals against the array entries, not a position.
     */
    public void setSelectSound(String index) {
        this.selectSound = index;
    }
}
