/*
 * Binds JSONObject error book records to rows that show only the title, day, category, status and
 * leader info, with no person header. It inflates with the application context App.app, uses the
 * given context for status strings and uses the activity for colours. It adds a draft status for
 * Type 1 records whose status is empty. All JSON reads sit in one try block, so a failure is
 * logged and leaves the row partly bound.
 */
package com.bralatia.king.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.pc.ioc.app.Ioc;
import com.bralatia.king.R;
import com.bralatia.king.config.App;

import java.util.ArrayList;

import org.json.JSONObject;

public class AccountErrorBookV2Adapter extends BaseAdapter {
    private Context context;
    private ArrayList<JSONObject> contentArray;
    private Activity activity;

    public AccountErrorBookV2Adapter(Context context, Activity activity, ArrayList<JSONObject> contentArray) {
        this.context = context;
        this.activity = activity;
        this.contentArray = contentArray;
    }


    @Override
    public int getCount() {
        return contentArray.size();
    }

    /**
     * Gives the record at the position, or the position itself if the lookup throws.
     */
    @Override
    public Object getItem(int position) {
        Object obj = null;
        try {
            obj = contentArray.get(position);
        } catch (Exception e) {
            e.printStackTrace();
            obj = position;
        }
        return obj;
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
            convertView = LayoutInflater.from(App.app).inflate(R.layout.item_error_book, parent, false);
            holder.mTagIv = (ImageView) convertView.findViewById(R.id.mTagIv);
            holder.mTagIv1 = (ImageView) convertView.findViewById(R.id.mTagIv1);
            holder.mTagIv2 = (ImageView) convertView.findViewById(R.id.mTagIv2);
            holder.mStatus = (TextView) convertView.findViewById(R.id.mStatus);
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

            // The importance tag needs IsImportant "1" and a Type other than 1.
            if (mDatas.get("IsImportant").toString().equals("1") && mDatas.getInt("Type") != 1) {
                holder.mTagIv.setVisibility(View.VISIBLE);
            }else {
                holder.mTagIv.setVisibility(View.GONE);
            }

            // Both like tags are reset before the leader branches hide one, so a recycled row
            // starts from a known state.
            holder.mTagIv1.setVisibility(View.VISIBLE);
            holder.mTagIv2.setVisibility(View.VISIBLE);
            if (mDatas.get("IsLeader").toString().equals("0")) {//是否是领导点赞 0not
                holder.leaderLayout.setVisibility(View.GONE);
            }
            // IsLeader "1" with the status matching growth_error_out_leader is a skip-level
            // pointer and hides mTagIv1. Any other status with IsLeader "1" is a supervisor
            // pointer and hides mTagIv2.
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


            holder.tvErrorTitle.setText(mDatas.get("Title").toString());

            // Keeps only the part of Day before the first space, or the whole value when there is
            // no space.
            String[] time = mDatas.get("Day").toString().split(" ");
            holder.tvAddTime.setText(time[0]);

            String text = "";
            if (mDatas.get("Status").toString().equals(context.getString(R.string.growth_error_applying)) || mDatas.get("Status").toString().equals(context.getString(R.string.growth_error_not_check))) {
                text = "<font color=\"#ff9c00\">" + mDatas.get("Status").toString() + "</font>";
            } else if (mDatas.get("Status").toString().equals(context.getString(R.string.growth_error_confirmed)) || mDatas.get("Status").toString().equals(context.getString(R.string.growth_error_deleted))) {
                text = "<font color=\"#7d7d7d\">" + mDatas.get("Status").toString() + "</font>";
            } else if (mDatas.get("Status").toString().equals("") && mDatas.getInt("Type") == 1) {
                holder.mStatus.setTextColor(this.activity.getResources().getColor(R.color.green_color));
                text = context.getString(R.string.draft);
            } else {
                holder.mStatus.setTextColor(this.activity.getResources().getColor(R.color.green_color));
                text = mDatas.get("Status").toString();
            }
            // Orange and grey statuses carry their colour in a font tag, which overrides any green
            // text colour a recycled row may still hold.
            holder.mStatus.setText(Html.fromHtml(text));
            holder.mErrorType.setText("类别: " + mDatas.getString("ErrorKey"));

        } catch (Exception e) {
            Ioc.getIoc().getLogger().e(e);
        }
        return convertView;
    }

    class ViewHolder {
        ImageView mTagIv, mTagIv1,mTagIv2; //点赞标识
        TextView mStatus;

        TextView mErrorType, tvErrorTitle, tvAddTime;
        TextView LeaderName, LeaderState;
        RelativeLayout leaderLayout;// 领导信息

    }
}
