/*
 * Binds JSONObject records, each holding one person's error book entry, to rows. A row shows the
 * person's photo, name, department and job, plus the title, day, category, status and optional
 * leader info. getView reads fields by fixed JSON keys inside one try block, so a missing or
 * mistyped key is logged and the row keeps whatever was set before the failure. Tapping the photo
 * opens AccountingErrorPersonalListActivity with that person's photo URL, name, department-job
 * text and phone in a Bundle.
 */
package com.bralatia.king.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.pc.ioc.app.Ioc;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bralatia.king.R;
import com.bralatia.king.config.App;
import com.bralatia.king.ui.growth.AccountingErrorPersonalListActivity;
import com.bralatia.king.util.CallBackAction;
import com.bralatia.king.widget.RoundImageView.RoundImageViewHaveBorder;

import java.util.ArrayList;

import org.json.JSONObject;

public class AccountErrorBookUnderAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<JSONObject> contentArray;
    private Activity activity;

    public AccountErrorBookUnderAdapter(Context context, Activity activity, ArrayList<JSONObject> contentArray) {
        this.context = context;
        this.activity = activity;
        this.contentArray = contentArray;
    }


    @Override
    public int getCount() {
        return contentArray.size();
    }

    /**
     * Returns the JSONObject at the position. If the lookup throws, for example on an index
     * outside the list, the stack trace is printed and the position itself is returned.
     */
    @Override
    public Object getItem(int position) {
        Object o = null;
        try {
            o = contentArray.get(position);
        } catch (Exception e) {
            e.printStackTrace();
            o = position;
        }
        return o;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_error_book_under, parent, false);
            holder.mTagIv = (ImageView) convertView.findViewById(R.id.mTagIv);
            holder.mTagIv1 = (ImageView) convertView.findViewById(R.id.mTagIv1);
            holder.mTagIv2 = (ImageView) convertView.findViewById(R.id.mTagIv2);
            holder.mHeadIv = (RoundImageViewHaveBorder) convertView.findViewById(R.id.mHeadIv);
            holder.mStatus = (TextView) convertView.findViewById(R.id.mStatus);
            holder.mName = (TextView) convertView.findViewById(R.id.mName);
            holder.mJob = (TextView) convertView.findViewById(R.id.mJob);
            holder.mErrorType = (TextView) convertView.findViewById(R.id.mErrorType);
            holder.tvErrorTitle = (TextView) convertView.findViewById(R.id.tvErrorTitle);
            holder.tvAddTime = (TextView) convertView.findViewById(R.id.tvAddTime);
            holder.LeaderState = (TextView) convertView.findViewById(R.id.LeaderState);
            holder.LeaderName = (TextView) convertView.findViewById(R.id.LeaderName);
            holder.leaderLayout = (RelativeLayout) convertView.findViewById(R.id.leaderLayout);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final JSONObject mDatas = contentArray.get(position);

        try {

            // The name is drawn in App.themeColor, which is read again on each bind.
            holder.mName.setTextColor(App.themeColor);
            // The importance tag shows only when IsImportant is "1" and Type is not 1, so Type 1
            // records never show it.
            if (mDatas.get("IsImportant").toString().equals("1") && mDatas.getInt("Type") != 1) {
                holder.mTagIv.setVisibility(View.VISIBLE);
            } else {
                holder.mTagIv.setVisibility(View.GONE);
            }

            // Both like tags are reset to visible first because the leader branches below hide one
            // of them. Without the reset, a recycled row would keep a tag hidden by its previous
            // record.
            holder.mTagIv1.setVisibility(View.VISIBLE);
            holder.mTagIv2.setVisibility(View.VISIBLE);
            if (mDatas.get("IsLeader").toString().equals("0")) {//是否是领导点赞 0not
                holder.leaderLayout.setVisibility(View.GONE);
            }
            // IsLeader "1" with the status equal to growth_error_out_leader marks a skip-level
            // pointer and hides mTagIv1. IsLeader "1" with any other status marks a supervisor
            // pointer and hides mTagIv2. Both show the leader's name from LeaderUserName.
            if (mDatas.get("IsLeader").toString().equals("1") && mDatas.get("Status").toString().equals(context.getString(R.string.growth_error_out_leader))) {//是否是领导点赞
                holder.leaderLayout.setVisibility(View.VISIBLE);
                holder.LeaderName.setText("指出人：" + mDatas.get("LeaderUserName").toString());
                holder.LeaderState.setText("越级指出");
                holder.mTagIv1.setVisibility(View.GONE);
            } else if (mDatas.get("IsLeader").toString().equals("1")) {//是否是领导点赞
                holder.leaderLayout.setVisibility(View.VISIBLE);
                holder.LeaderName.setText("指出人：" + mDatas.get("LeaderUserName").toString());
                holder.LeaderState.setText("主管指出");
                holder.mTagIv2.setVisibility(View.GONE);
            }
           // These values are captured in finals for the click listener set on this bind. For
           // DepartmentName "Sales" and JobName "Clerk" the job text is "Sales-Clerk".
           final String imageUrl = mDatas.getString("PhotoUrl");
            final String name = mDatas.getString("UserName");
            final String phone = mDatas.getString("ConnectPhone");
            final String job = mDatas.getString("DepartmentName") + "-" + mDatas.getString("JobName");

            holder.mHeadIv.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Bundle mBundle = new Bundle();
                    mBundle.putString("PhotoUrl",imageUrl);
                    mBundle.putString("UserName",name);
                    mBundle.putString("JobName",job);
                    mBundle.putString("phone",phone);
                    CallBackAction.callActivity(activity, AccountingErrorPersonalListActivity.class, mBundle);
                }
            });

            holder.tvErrorTitle.setText(mDatas.get("Title").toString());

            // Only the text before the first space of Day is shown, so a value holding a date and
            // a time shows just the date. A value with no space is shown whole.
            String [] time = mDatas.get("Day").toString().split(" ");
            holder.tvAddTime.setText(time[0]);

            // Glide shows the default user logo until the photo loads, caches the image on disk
            // and fades it in over 2500 milliseconds.
            Glide.with(context).load(mDatas.getString("PhotoUrl")).placeholder(R.drawable.ic_default_user_logo)
                    .diskCacheStrategy(DiskCacheStrategy.ALL) //缓存
                    .crossFade(2500) //渐逐动画，设置动画持续时长
                    .into(holder.mHeadIv);
            holder.mName.setText(mDatas.getString("UserName"));
            holder.mJob.setText(mDatas.getString("DepartmentName") + "-" + mDatas.getString("JobName"));
            String text = "";
            // Applying and not-checked statuses get an orange font tag and confirmed and deleted
            // ones a grey tag. Other statuses are shown as they are.
            if (mDatas.get("Status").toString().equals(context.getString(R.string.growth_error_applying)) || mDatas.get("Status").toString().equals(context.getString(R.string.growth_error_not_check))) {
                text = "<font color=\"#ff9c00\">" + mDatas.get("Status").toString() + "</font>";
            } else if (mDatas.get("Status").toString().equals(context.getString(R.string.growth_error_confirmed)) || mDatas.get("Status").toString().equals(context.getString(R.string.growth_error_deleted))) {
                text = "<font color=\"#7d7d7d\">" + mDatas.get("Status").toString() + "</font>";
            } else {
                text = mDatas.get("Status").toString();
            }
            holder.mStatus.setText(Html.fromHtml(text));
            // The category text is a fixed prefix followed by the ErrorKey value.
            holder.mErrorType.setText("类别: " + mDatas.getString("ErrorKey"));
        } catch (Exception e) {
            Ioc.getIoc().getLogger().e(e);
        }
        return convertView;
    }

    /**
     * Holds the row's child views, found once per inflated row and stored as its tag.
     */
    class ViewHolder {
        ImageView mTagIv, mTagIv1,mTagIv2; //点赞标识
        RoundImageViewHaveBorder mHeadIv;
        TextView mStatus;
        TextView mName, mJob;

        TextView mErrorType, tvErrorTitle, tvAddTime;
        TextView LeaderName, LeaderState;
        RelativeLayout leaderLayout;// 领导信息

    }
}
