/*
 * Binds suggestion records, each a JSONObject, to rows of item_suggestion_list_my_v2 and makes
 * each row open a follow-up screen through CallBackAction. getView recycles rows through a
 * ViewHolder tag, clears the texts and the click listener, then fills the row inside one try block
 * that only logs failures. isLeader, fixed at construction, picks the layout mode, the source of
 * the department/job line and the detail screen: SuggestionDetailUnderActivity for leaders,
 * SuggestionDetailMyActivity otherwise. Rows whose Status is 草稿 open SuggestionReleasedV2Activity
 * with the fields needed for editing. The constructor loads the local Tuser for App.mUserName,
 * whose department and job label every row in non-leader mode.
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
import com.bralatia.king.ui.suggestion.SuggestionDetailMyActivity;
import com.bralatia.king.ui.suggestion.SuggestionDetailUnderActivity;
import com.bralatia.king.ui.suggestion.SuggestionReleasedV2Activity;
import com.bralatia.king.util.CallBackAction;
import com.bralatia.king.widget.RoundImageView.RoundImageViewHaveBorder;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 合理化建议列表
 */
public class SuggestionListV2Adapter extends BaseAdapter {

    private Activity ctxt;
    private Context context;
    private ArrayList<JSONObject> contentArray;
    /**
     * Set only in the constructor, so every row and every click handler of one adapter sees the
     * same value.
     */
    private boolean isLeader;
    /**
     * Read once in the constructor; in non-leader mode every row shows its department and job, and
     * a null value ends each such bind at that step.
     */
    private Tuser mTuser;

    public SuggestionListV2Adapter(Activity ctxt, Context context, ArrayList<JSONObject> contentArray, boolean isLeader) {
        this.ctxt = ctxt;
        this.context = context;
        this.isLeader = isLeader;
        this.contentArray = contentArray;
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
        // Inflates only when nothing can be recycled; the holder is kept as the tag so rebinds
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
        // Any exception stops binding partway. The texts and the click target are cleared first,
        // so fields not reached do not keep what this recycled view showed before.
        holder.mItemLayout.setOnClickListener(null);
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
                // exist, and a missing one throws and ends binding with the row blank.
                jsonObject.getJSONArray("ScoreDataSet");
                //阅读情况
                jsonObject.getJSONArray("ReaderDataSet");
            }
            if (isLeader) {
                holder.mNameTitle.setVisibility(View.VISIBLE);
            } else {
                holder.mNameTitle.setVisibility(View.GONE);
                // Non-leader rows place mName right of the avatar with 30 px left and 8 px top
                // margins; since isLeader is fixed, recycled views never need the previous params
                // restored.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                params.leftMargin = 30;
                params.topMargin = 8;
                params.addRule(RelativeLayout.RIGHT_OF, R.id.mHeadIv);
                holder.mName.setLayoutParams(params);
            }

            final String status = jsonObject.getString("Status");
            // Each key read for the draft bundle must exist before the listener is attached; one
            // missing key throws and leaves the row with no click listener, since it was cleared
            // above.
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
                // The listener captures the bundle built at bind time, so a click sends the record
                // as it was when this row was last bound.
                holder.mItemLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CallBackAction.callSetResultBundleActivity(ctxt, SuggestionReleasedV2Activity.class, 1, bundle);
                    }
                });
            } else {
                final Bundle bundle = new Bundle();
                // Leaders' bundles omit DataSet and carry only contentid and position.
                if (!isLeader){
                    bundle.putString("DataSet", jsonObject.toString());
                }
                bundle.putString("contentid", jsonObject.get("ContentID").toString());
                bundle.putInt("position", position);
                holder.mItemLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Draft rows pass 1 and other rows pass 2; among non-drafts, the target
                        // screen is chosen by isLeader.
                        if (isLeader){
                            CallBackAction.callSetResultBundleActivity(ctxt, SuggestionDetailUnderActivity.class, 2, bundle);
                        }else{
                            CallBackAction.callSetResultBundleActivity(ctxt, SuggestionDetailMyActivity.class, 2, bundle);
                        }
                    }
                });
            }
            Glide.with(context).load(jsonObject.getString("PhotoUrl")).placeholder(R.drawable.ic_default_user_logo)
                    .diskCacheStrategy(DiskCacheStrategy.ALL).crossFade(2500).into(holder.mHead);
            // mName shows the submitting user's UserName, in contrast to the suggested-leader
            // fields used for mJob in non-leader mode.
            holder.mName.setText(jsonObject.get("UserName").toString());
            holder.mContentText.setText(jsonObject.getString("Content1"));
            holder.mTime.setText(jsonObject.getString("InsertDateTime"));
            holder.mStatus.setText(jsonObject.getString("Status"));
            if (isLeader){
                // Leaders see the record's DepartmentName and JobName joined by a slash, e.g. A
                // and B give A/B; other users see their own department and job from mTuser on
                // every row.
                holder.mJob.setText(jsonObject.getString("DepartmentName") + "/" + jsonObject.getString("JobName"));
            }else{
                holder.mJob.setText(mTuser.getDepartmentName() + "/" + mTuser.getJobName());
            }
            int picLen = jsonArray_imageDataSet.length();
            if (picLen > 0) {
                holder.picCount.setVisibility(View.VISIBLE);
                // Shows the bare count, so 3 images display as 3, unlike the bracketed text of
                // SuggestionListAdapter.
                holder.picCount.setText("" + picLen);
            } else {
                holder.picCount.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            // Failures are only logged; the row is returned with whatever was bound before the
            // exception.
            e.printStackTrace();
        }
        return convertView;
    }

    /**
     * Holds the row's child views, looked up once when the row is inflated.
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
