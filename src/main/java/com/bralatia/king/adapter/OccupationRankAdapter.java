/*
 * Binds UserDataSet entries into ranking rows: photo, name, month score and rank, year score and
 * rank, and a segment that shows the occupation level and the level index. Each inflated view gets
 * a holder with its eight views found once, and later binds reuse the holder from the view's tag.
 */
package com.bralatia.king.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bralatia.king.R;
import com.bralatia.king.model.entity.OccupationLevel;
import com.bralatia.king.widget.RoundImageView.RoundImageView;

import java.util.ArrayList;

public class OccupationRankAdapter extends BaseAdapter {
    private ArrayList<OccupationLevel.UserDataSet> userDataSets;

    private Context context;

    public OccupationRankAdapter(Context context, ArrayList<OccupationLevel.UserDataSet> userDataSets) {
        this.context = context;
        this.userDataSets = userDataSets;
    }

    @Override
    public int getCount() {
        return userDataSets.size();
    }

    @Override
    public Object getItem(int i) {
        // Every position gives null here and 0 from getItemId, so callers that want the entry must
        // index userDataSets themselves.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        if(convertView == null){
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_occupation_rank_under, viewGroup,
                    false);

            holder.photoIv = (RoundImageView) convertView.findViewById(R.id.photoIv);
            holder.nameTv = (TextView) convertView.findViewById(R.id.nameTv);
            holder.monthScoreValueTv = (TextView) convertView.findViewById(R.id.monthScoreValueTv);
            holder.monthRankTv = (TextView) convertView.findViewById(R.id.monthRankTv);
            holder.yearScoreValueTv = (TextView) convertView.findViewById(R.id.yearScoreValueTv);
            holder.yearRankTv = (TextView) convertView.findViewById(R.id.yearRankTv);
            holder.segmentScoreValueTv = (TextView) convertView.findViewById(R.id.segmentScoreValueTv);
            holder.segmentRankTv = (TextView) convertView.findViewById(R.id.segmentRankTv);

            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }

        OccupationLevel.UserDataSet userDataSet = userDataSets.get(position);
        // A placeholder is shown while the photo loads, followed by a 2500 ms cross-fade; no disk
        // cache strategy is set here.
        Glide.with(context)
                .load(userDataSet.getPhotoUrl())
                .placeholder(R.drawable.ic_default_user_logo)
                .crossFade(2500)
                .into(holder.photoIv);

        holder.nameTv.setText(userDataSet.getUserName());
        // Concatenating with "" passes a String whatever type the getter returns, so setText never
        // treats the value as a resource id.
        holder.monthScoreValueTv.setText("" + userDataSet.getMonthScore());
        // Every rank label is the prefix 排名 followed by the index, so a month index of 3 shows as
        // 排名3.
        holder.monthRankTv.setText("排名" + userDataSet.getMonthIndex());
        holder.yearScoreValueTv.setText("" + userDataSet.getYearScore());
        holder.yearRankTv.setText("排名" + userDataSet.getYearIndex());
        // The segment shows the occupation level, and its rank the level index.
        holder.segmentScoreValueTv.setText(userDataSet.getOccupationLevel());
        holder.segmentRankTv.setText("排名" + userDataSet.getLevelIndex());

        return convertView;
    }

    /**
     * The fields are private, but the enclosing adapter can still assign them because the class is
     * nested in it.
     */
    class ViewHolder{
        private RoundImageView photoIv;
        private TextView nameTv;
        private TextView monthScoreValueTv;
        private TextView monthRankTv;
        private TextView yearScoreValueTv;
        private TextView yearRankTv;
        private TextView segmentScoreValueTv;
        private TextView segmentRankTv;
    }
}
