/*
 * Binds a list of NoUnderConfigSet entries into rows that show a photo, a name, a job, a date
 * range and a memo. No holder object is kept: each bind fetches its views by id through
 * ViewHolder.get. The date range is built by parsing the entry's begin and end values and
 * reformatting them.
 */
package com.bralatia.king.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bralatia.king.R;
import com.bralatia.king.model.entity.UnderConfig;
import com.bralatia.king.util.Utils;
import com.bralatia.king.util.ViewHolder;
import com.bralatia.king.widget.RoundImageView.RoundImageView;

import java.util.ArrayList;

/**
 * ClassName: NoUnderConfigAdapter <br>
 * Function: 无下级配置的员工列表Adapter <br>
 */
public class NoUnderConfigAdapter extends BaseAdapter {
    private ArrayList<UnderConfig.NoUnderConfigSet> mSets;
    private UnderConfig.NoUnderConfigSet mNoUnderConfigSet;
    private Activity mContext;
    private int mScreenWidth;

    public NoUnderConfigAdapter(Activity activity, ArrayList<UnderConfig.NoUnderConfigSet> sets) {
        mContext = activity;
        this.mSets = sets;
        mScreenWidth = Utils.getScreenWidth(activity);
    }

    @Override
    public int getCount() {
        return mSets.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than the entry, so callers must index the list to get
        // the data.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        if(convertView==null){
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_plan_without_under_config,
                    viewGroup,false);
        }

        // Stored in a field, so it always holds the entry from the most recent getView call.
        mNoUnderConfigSet = mSets.get(position);

        RoundImageView roundImageView = (RoundImageView) ViewHolder.get(convertView,R.id.mPhotoIv);
        TextView nameTv = (TextView) ViewHolder.get(convertView,R.id.mNameTv);
        TextView jobTv = (TextView) ViewHolder.get(convertView,R.id.mJobTv);
        TextView timeTv = (TextView) ViewHolder.get(convertView,R.id.mTimeTv);
        TextView memoTv = (TextView) ViewHolder.get(convertView,R.id.mMemoTv);

        nameTv.setText(mNoUnderConfigSet.getUserName());

        Glide.with(mContext)
                .load(mNoUnderConfigSet.getPhotoUrl())
                .placeholder(R.drawable.ic_default_user_logo)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .crossFade(2500)
                .into(roundImageView);

        jobTv.setText(mNoUnderConfigSet.getJobName());
        // Both values are parsed with the pattern yyyyMMdd and rewritten as yyyy-M-d, in which
        // month and day carry no leading zero, and the two dates are joined by 至.
        String time = Utils.getDayWithFormat(Utils.getDate(mNoUnderConfigSet.getBeginDateTime(),"yyyyMMdd"), "yyyy-M-d")+"至"+
                Utils.getDayWithFormat(Utils.getDate(mNoUnderConfigSet.getEndDateTime(), "yyyyMMdd"), "yyyy-M-d");
        timeTv.setText(time);
        memoTv.setText(mNoUnderConfigSet.getMemo());

        return convertView;
    }

}
