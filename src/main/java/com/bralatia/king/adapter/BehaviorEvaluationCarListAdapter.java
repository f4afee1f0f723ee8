/*
 * Binds CarDataSet records to car rows that show up to four passenger avatars with names, a
 * remaining-count label and a "more" icon for larger groups. getView inflates the row and caches
 * its fourteen views in a ViewHolder. On each bind it hides all four passenger slots and the more
 * icon, then fills slots from the passenger list through setUserMessage, which is the only place a
 * slot becomes visible. Because every bind starts with all slots hidden, a recycled row that once
 * showed four passengers shows only as many as the current record has.
 */
package com.bralatia.king.adapter;

import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bralatia.king.R;
import com.bralatia.king.model.entity.behaviorevaluation.CarDataSet;
import com.bralatia.king.util.ImageUtil;
import com.bralatia.king.widget.RoundImageView.RoundImageView;

import java.util.List;

/**
 * 行为准则-车辆Adapter
 */

public class BehaviorEvaluationCarListAdapter extends BaseAdapter {

    private Activity context = null;

    private List<CarDataSet> list = null;

    public BehaviorEvaluationCarListAdapter(Activity context, List<CarDataSet> list) {
        this.context = context;
        this.list = list;
    }


    @Override
    public int getCount() {
        return this.list.size();
    }

    @Override
    public Object getItem(int position) {
        return this.list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they change when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(this.context).inflate(R.layout.item_behavior_evaluation_car_list, parent, false);
            holder = new ViewHolder();

            holder.mUserLl01 = (LinearLayout) convertView.findViewById(R.id.mUserLl01);
            holder.mUserLl02 = (LinearLayout) convertView.findViewById(R.id.mUserLl02);
            holder.mUserLl03 = (LinearLayout) convertView.findViewById(R.id.mUserLl03);
            holder.mUserLl04 = (LinearLayout) convertView.findViewById(R.id.mUserLl04);
            holder.mPhotoIv01 = (RoundImageView) convertView.findViewById(R.id.mPhotoIv01);
            holder.mPhotoIv02 = (RoundImageView) convertView.findViewById(R.id.mPhotoIv02);
            holder.mPhotoIv03 = (RoundImageView) convertView.findViewById(R.id.mPhotoIv03);
            holder.mPhotoIv04 = (RoundImageView) convertView.findViewById(R.id.mPhotoIv04);
            holder.mNameTv01 = (TextView) convertView.findViewById(R.id.mNameTv01);
            holder.mNameTv02 = (TextView) convertView.findViewById(R.id.mNameTv02);
            holder.mNameTv03 = (TextView) convertView.findViewById(R.id.mNameTv03);
            holder.mNameTv04 = (TextView) convertView.findViewById(R.id.mNameTv04);
            holder.mStateTv = (TextView) convertView.findViewById(R.id.mStateTv);
            holder.mMoreIv = (ImageView) convertView.findViewById(R.id.mMoreIv);

            // Tagging the row with its holder lets later binds skip the findViewById lookups.
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        //初始化
        holder.mUserLl01.setVisibility(View.GONE);
        holder.mUserLl02.setVisibility(View.GONE);
        holder.mUserLl03.setVisibility(View.GONE);
        holder.mUserLl04.setVisibility(View.GONE);
        holder.mMoreIv.setVisibility(View.GONE);
        // The more icon is rebuilt on every bind: the drawable is converted to a bitmap and passed
        // with the grey color through ImageUtil.getAlphaBitmap.
        holder.mMoreIv.setImageBitmap(ImageUtil.getAlphaBitmap(ImageUtil.drawableToBitmap(ContextCompat.getDrawable(this.context,R.drawable.more)), this.context.getResources().getColor(R.color.grey_cccccc)));

        CarDataSet model = this.list.get(position);
        // The remaining count is inserted into a format string resource, so that resource's
        // placeholder must accept the type returned by getRemainCount.
        holder.mStateTv.setText(String.format(this.context.getString(R.string.be_eval_remain_count), model.getRemainCount()));

        // The cases fall through on purpose: each one fills its slot and then drops into the next
        // lower one, so a count of 3 fills slots 3, 2 and 1. Five or more passengers land in
        // default, which shows the more icon and then fills only the first four. An empty list
        // has its own case and leaves every slot hidden.
        switch (model.getPassengerDataSet().size()) {
            // Case order matters: default must stay above case 4. With seven passengers, for
            // example, default shows the more icon and then falls through to fill indices 3, 2, 1
            // and 0, while a count of exactly 4 enters at case 4 and never shows the icon.
            case 0:
                break;

            //超过4人
            default:
                //显示更多按钮
                holder.mMoreIv.setVisibility(View.VISIBLE);

            //4人
            case 4:
                //第四个人
                setUserMessage(holder.mUserLl04, holder.mPhotoIv04, holder.mNameTv04, model.getPassengerDataSet().get(3));

            //3人
            case 3:
                //第三个人
                setUserMessage(holder.mUserLl03, holder.mPhotoIv03, holder.mNameTv03, model.getPassengerDataSet().get(2));

            //2人
            case 2:
                //第二个人
                setUserMessage(holder.mUserLl02, holder.mPhotoIv02, holder.mNameTv02, model.getPassengerDataSet().get(1));

            //1人
            case 1:
                //第一个人
                setUserMessage(holder.mUserLl01, holder.mPhotoIv01, holder.mNameTv01, model.getPassengerDataSet().get(0));

                // This single break ends the whole cascade once slot one is filled, whatever case
                // the count entered at.
                break;
        }

        return convertView;
    }

    /**
     * Holds four slot groups, each made of a container, an avatar and a name. Suffixes 01 to 04
     * match passenger indices 0 to 3. The status label and the more icon are held as well.
     */
    class ViewHolder {
        LinearLayout mUserLl01;
        LinearLayout mUserLl02;
        LinearLayout mUserLl03;
        LinearLayout mUserLl04;
        RoundImageView mPhotoIv01;
        RoundImageView mPhotoIv02;
        RoundImageView mPhotoIv03;
        RoundImageView mPhotoIv04;
        TextView mNameTv01;
        TextView mNameTv02;
        TextView mNameTv03;
        TextView mNameTv04;
        TextView mStateTv;
        ImageView mMoreIv;
    }

    /**
     * 设置车辆条目中的乘客信息
     *
     * @param layout 布局父控件对象
     * @param header 头像控件对象
     * @param name   名称控件对象
     * @param model  乘客实体对象
     */
    private void setUserMessage(LinearLayout layout, RoundImageView header, TextView name, CarDataSet.PassengerDataSetEntity model) {
        layout.setVisibility(View.VISIBLE);
        // Glide shows the default user logo until the photo loads, replacing whatever image a
        // recycled slot held.
        Glide.with(this.context).load(model.getPhotoUrl().toString()).placeholder(R.drawable.ic_default_user_logo).into(header);
        name.setText(model.getUserName().toString());
    }


}
