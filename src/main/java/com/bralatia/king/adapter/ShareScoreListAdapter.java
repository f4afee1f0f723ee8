/*
 * Binds each user who scored a shared post to a row with avatar, name and bracketed job name. It
 * uses the same recycling pattern as the comment list: a ViewHolder tag keeps the three child
 * views, so a reused row only rebinds data. The list passed to the constructor is read directly on
 * every getCount and getView call, so it must not be null.
 */
package com.bralatia.king.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bralatia.king.R;
import com.bralatia.king.model.entity.ShareDetailDataSet;
import com.bralatia.king.widget.RoundImageView.RoundImageViewHaveBorder;

import java.util.ArrayList;

/**
 * 名称：ShareScoreListAdapter
 * 描述：分享详情点赞列表展示
 */

public class ShareScoreListAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<ShareDetailDataSet.ScoreDataSet> scoreDataSets;

    public ShareScoreListAdapter(ArrayList<ShareDetailDataSet.ScoreDataSet> scoreDataSets, Context mContext) {
        this.mContext = mContext;
        this.scoreDataSets = scoreDataSets;
    }

    @Override
    public int getCount() {
        return scoreDataSets.size();
    }

    @Override
    public Object getItem(int i) {
        return scoreDataSets.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.item_share_score_list, viewGroup, false);
            holder.mHead = view.findViewById(R.id.mHeadIv);
            holder.mName = view.findViewById(R.id.mName);
            holder.mJobName = view.findViewById(R.id.mJobName);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        ShareDetailDataSet.ScoreDataSet model = scoreDataSets.get(i);
        // Shows the default logo while the photo loads, caches all image versions on disk, and
        // fades the image in over 2500 ms.
        Glide.with(mContext).load(model.getPhotoUrl()).placeholder(R.drawable.ic_default_user_logo).
                diskCacheStrategy(DiskCacheStrategy.ALL).crossFade(2500).into(holder.mHead);
        holder.mName.setText(model.getScoreUserName());
        // The parentheses are added here, so a job name X is shown as (X). A null job name would
        // appear as (null) through string concatenation.
        holder.mJobName.setText("(" + model.getJobName() + ")");
        return view;
    }

    class ViewHolder {
        RoundImageViewHaveBorder mHead;
        TextView mName, mJobName;
    }
}
