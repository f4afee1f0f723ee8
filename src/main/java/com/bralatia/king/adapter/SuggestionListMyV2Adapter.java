/*
 * Binds suggestion records, each a JSONObject, to rows of item_suggestion_list_my_v2, reusing rows
 * through a ViewHolder kept as the view's tag. The constructor looks up the local Tuser whose
 * UserName equals App.mUserName, and isLeader, fixed at construction, decides whether the name
 * title is shown or mName is repositioned, and whether ScoreDataSet and ReaderDataSet must exist.
 * Each row shows the PhotoUrl avatar, the IsSuggestLeader value as its name, Content1, time,
 * status and the suggested leader's department and job. getView clears the row first, then fills
 * it inside one try block that only logs failures.
 */
package com.bralatia.king.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.pc.ioc.db.sqlite.Selector;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bralatia.king.R;
import com.bralatia.king.bean.Tuser;
import com.bralatia.king.config.App;
import com.bralatia.king.widget.RoundImageView.RoundImageViewHaveBorder;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 合理化建议列表（普通用户）
 */
public class SuggestionListMyV2Adapter extends BaseAdapter {

    private Activity ctxt;
    private Context context;
    private ArrayList<JSONObject> contentArray;
    /**
     * Set only in the constructor and read on every bind, so all rows of one adapter share the
     * same layout mode.
     */
    private boolean isLeader;
    private Tuser mTuser;

    public SuggestionListMyV2Adapter(Activity ctxt, Context context, ArrayList<JSONObject> contentArray, boolean isLeader) {
        this.ctxt = ctxt;
        this.context = context;
        this.isLeader = isLeader;
        this.contentArray = contentArray;
        // Runs a local database query each time an adapter is constructed; the first matching user
        // is stored in mTuser.
        mTuser = (Tuser) App.mDbUtils.findFirst(Selector.from(Tuser.class).where("UserName", "=", App.mUserName));

    }

    @Override
    public int getCount() {
        return contentArray.size();
    }

    @Override
    public Object getItem(int position) {
        // Exceptions from get, such as an out-of-range position, are caught, so this returns null
        // instead of throwing.
        Object object = null;
        try {
            object = contentArray.get(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return object;
    }

    @Override
    public long getItemId(int position) {
        long id = 0;
        try {
            // ContentID serves as the row id; a missing or non-numeric value leaves it at 0.
            id = contentArray.get(position).getInt("ContentID");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return id;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // Inflates only when nothing can be recycled; the holder is stored as the tag so rebinds
        // skip the view lookups.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_suggestion_list_my_v2, parent, false);
            holder.mItemLayout = (RelativeLayout) convertView.findViewById(R.id.mItemLayout);
            holder.mHead = (RoundImageViewHaveBorder) convertView.findViewById(R.id.mHeadIv);
            holder.mName = (TextView) convertView.findViewById(R.id.mName);
            holder.mTime = (TextView) convertView.findViewById(R.id.mTime);
            holder.picCount = (TextView) convertView.findViewById(R.id.picCount);
            holder.mJob = (TextView) convertView.findViewById(R.id.mJob);
            holder.mContentText = (TextView) convertView.findViewById(R.id.mContentText);
            holder.mStatus = (TextView) convertView.findViewById(R.id.mStatus);
            holder.mNameTitle = (TextView) convertView.findViewById(R.id.mNameTitle);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Any exception stops binding partway. The row's text and avatar are cleared first, so
        // fields not reached do not keep what this recycled view showed before.
        Glide.clear(holder.mHead);
        holder.mHead.setImageResource(R.drawable.ic_default_user_logo);
        holder.mName.setText("");
        holder.mContentText.setText("");
        holder.mTime.setText("");
        holder.mStatus.setText("");
        holder.mJob.setText("");
        try {
            //*******样式设置*******
            holder.mName.setTextColor(App.themeColor);
            holder.mNameTitle.setTextColor(App.themeColor);
            //内容
            final JSONObject jsonObject = contentArray.get(position);
            //附件
            JSONArray jsonArray_imageDataSet = jsonObject.getJSONArray("ImageDataSet");
            if (!isLeader){
                // Results are discarded; for non-leaders these calls only require both arrays to
                // be present, and a missing one throws and ends binding with the row blank.
                jsonObject.getJSONArray("ScoreDataSet");
                //阅读情况
                jsonObject.getJSONArray("ReaderDataSet");
            }
            if (isLeader) {
                holder.mNameTitle.setVisibility(View.VISIBLE);
            } else {
                holder.mNameTitle.setVisibility(View.GONE);
                // Replaces mName's layout rules with WRAP_CONTENT size, placement right of the
                // avatar and margins of 30 px left and 8 px top. Because isLeader is the same for
                // every row, a recycled view never has to restore the previous params.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                params.leftMargin = 30;
                params.topMargin = 8;
                params.addRule(RelativeLayout.RIGHT_OF, R.id.mHeadIv);
                holder.mName.setLayoutParams(params);
            }

            final String status = jsonObject.getString("Status");
            // Each key read here must be present, because get, getString and getInt throw on a
            // missing key and end binding before the text fields below are set.
            if (status.equals("草稿")) {
                final Bundle bundle = new Bundle();
                bundle.putString("type", jsonObject.get("Type").toString());
                bundle.putString("contentid", jsonObject.get("ContentID").toString());
                bundle.putString("Content1", jsonObject.getString("Content1"));
                bundle.putString("Content2", jsonObject.getString("Content2"));
                bundle.putString("Content3", jsonObject.getString("Content3"));
                bundle.putInt("ConfigID", jsonObject.getInt("ConfigID"));
                bundle.putString("IsSuggestLeader", jsonObject.getString("IsSuggestLeader"));
                bundle.putInt("IsSendToLeader", jsonObject.getInt("IsSendToLeader"));
                bundle.putString("Job", jsonObject.getString("IsSuggestLeaderDepartmentName") + "/" + jsonObject.getString("IsSuggestLeaderJobName"));
                bundle.putBoolean("isAlter", true);
                bundle.putString("imageJson", jsonArray_imageDataSet.toString());
                bundle.putInt("position", position);
            } else {
                final Bundle bundle = new Bundle();
                // Only non-leaders have the full record stored under DataSet.
                if (!isLeader){
                    bundle.putString("DataSet", jsonObject.toString());
                }
                bundle.putString("contentid", jsonObject.get("ContentID").toString());
                bundle.putInt("position", position);
            }
            Glide.with(context).load(jsonObject.getString("PhotoUrl")).placeholder(R.drawable.ic_default_user_logo)
                    .diskCacheStrategy(DiskCacheStrategy.ALL).crossFade(2500).into(holder.mHead);
            // mName shows the IsSuggestLeader value; get().toString() accepts any JSON type,
            // including numbers.
            holder.mName.setText(jsonObject.get("IsSuggestLeader").toString());
            holder.mContentText.setText(jsonObject.getString("Content1"));
            holder.mTime.setText(jsonObject.getString("InsertDateTime"));
            holder.mStatus.setText(jsonObject.getString("Status"));
            // Department and job names are joined with a slash, so A and B give A/B.
            holder.mJob.setText(jsonObject.getString("IsSuggestLeaderDepartmentName") + "/" + jsonObject.getString("IsSuggestLeaderJobName"));
        } catch (Exception e) {
            // Failures are only logged, and the row keeps whatever was bound before the exception.
            e.printStackTrace();
        }
        return convertView;
    }

    /**
     * Holds the row's child views, looked up once at inflation and reused on every rebind.
     */
    class ViewHolder {
        RelativeLayout mItemLayout;
        RoundImageViewHaveBorder mHead;
        TextView mName;
        TextView mTime;
        TextView picCount;
        TextView mContentText;
        TextView mStatus;
        TextView mJob;
        TextView mNameTitle;
    }
}
