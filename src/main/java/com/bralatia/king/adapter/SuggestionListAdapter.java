/*
 * Binds a list of suggestion records, each a JSONObject, to rows of a list and makes each row open
 * a follow-up screen. getView reuses rows through a ViewHolder stored as the view's tag, blanks
 * the reused row, then fills it from the record at that position inside one try block. When
 * RecommendDataSet is non-empty, the first recommendation fills the outer row and the suggestion
 * itself is inflated into an inner block; otherwise the suggestion fills the row directly. Rows
 * whose Status is 草稿 open SuggestionReleasedActivity with editable fields, and all other rows open
 * SuggestionDetailActivity with the whole record. contentArray is the caller's own list, read
 * again by every getCount and getView call.
 */
package com.bralatia.king.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bralatia.king.R;
import com.bralatia.king.ui.suggestion.SuggestionDetailActivity;
import com.bralatia.king.ui.suggestion.SuggestionReleasedActivity;
import com.bralatia.king.util.CallBackAction;
import com.bralatia.king.widget.RoundImageView.RoundImageViewHaveBorder;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 合理化建议列表（普通用户）
 */
public class SuggestionListAdapter extends BaseAdapter {

    /**
     * Activity used as the origin when a row click starts another screen.
     */
    private Activity ctxt;
    /**
     * Used for inflating row layouts and as the Glide context; screen launches go through ctxt
     * instead.
     */
    private Context context;
    /**
     * One record per row; the reference passed to the constructor is stored as is, so changes the
     * caller makes to this list are what getCount and getView read next.
     */
    private ArrayList<JSONObject> contentArray;

    public SuggestionListAdapter(Activity ctxt, Context context, ArrayList<JSONObject> contentArray) {
        this.ctxt = ctxt;
        this.context = context;
        this.contentArray = contentArray;
    }

    @Override
    public int getCount() {
        return contentArray.size();
    }

    @Override
    public Object getItem(int position) {
        // Any exception from get, such as an out-of-range position, is caught, so this returns
        // null instead of throwing.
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
            // The row id is the record's ContentID; a missing or non-numeric value raises
            // JSONException and the id stays 0.
            id = contentArray.get(position).getInt("ContentID");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return id;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // A row is inflated only when the list has no view to recycle; the holder is kept as its
        // tag so later binds skip the findViewById lookups.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_suggestion_list_my, parent, false);
            holder.mItemLayout = (RelativeLayout) convertView.findViewById(R.id.mItemLayout);
            holder.mHead = (RoundImageViewHaveBorder) convertView.findViewById(R.id.mHeadIv);
            holder.mName = (TextView) convertView.findViewById(R.id.mName);
            holder.mStatus2 = (TextView) convertView.findViewById(R.id.mStatus2);
            holder.mTypeTitle = (TextView) convertView.findViewById(R.id.mTypeTitle);
            holder.mType = (TextView) convertView.findViewById(R.id.mType);
            holder.mTime = (TextView) convertView.findViewById(R.id.mTime);
            holder.picCount = (TextView) convertView.findViewById(R.id.picCount);
            holder.recommandLayout = (LinearLayout) convertView.findViewById(R.id.recommendLayout);
            holder.mContentText = (TextView) convertView.findViewById(R.id.mContentText);
            holder.mStatus = (TextView) convertView.findViewById(R.id.mStatus);
            holder.see_layout = (RelativeLayout)convertView.findViewById(R.id.see_layout);
            holder.viewList = (TextView) convertView.findViewById(R.id.viewList);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Any exception stops binding partway. The row is blanked first, so fields not reached
        // show nothing of the item this recycled view held before.
        holder.mItemLayout.setOnClickListener(null);
        // Cancels any image request still tied to this recycled view, so a late result for the
        // previous record cannot land on this row.
        Glide.clear(holder.mHead);
        holder.mHead.setImageResource(R.drawable.ic_default_user_logo);
        holder.mName.setText("");
        holder.mType.setText("");
        holder.mContentText.setText("");
        holder.mTime.setText("");
        holder.mStatus.setText("");
        holder.picCount.setVisibility(View.GONE);
        // Only hides the recommendation block; its children are removed later, and only when a new
        // recommendation is bound.
        holder.recommandLayout.setVisibility(View.GONE);
        holder.see_layout.setVisibility(View.GONE);
        try {
            //内容
            final JSONObject jsonObject = contentArray.get(position);
            //附件
            JSONArray jsonArray_imageDataSet = jsonObject.getJSONArray("ImageDataSet");
            // The result is discarded: the call only requires ScoreDataSet to be present as an
            // array, and otherwise it throws, ending binding with the row still blank.
            jsonObject.getJSONArray("ScoreDataSet");
            //阅读情况
            JSONArray readedArray = jsonObject.getJSONArray("ReaderDataSet");
            //推荐
            JSONArray jsonArrayRecommend = jsonObject.getJSONArray("RecommendDataSet");
            final String status = jsonObject.getString("Status");
            // Drafts reopen the editing screen: the bundle carries type, contentid, Content,
            // isAlter set to true, the image array as JSON text and the row position.
            if (status.equals("草稿")) {
                // Built during binding and captured by the listener, so a click sends the record
                // as it was when this row was last bound.
                final Bundle bundle = new Bundle();
                bundle.putString("type", jsonObject.get("Type").toString());
                bundle.putString("contentid", jsonObject.get("ContentID").toString());
                bundle.putString("Content", jsonObject.getString("Content"));
                bundle.putBoolean("isAlter", true);
                bundle.putString("imageUrls", jsonObject.getJSONArray("ImageDataSet").toString());
                bundle.putInt("position", position);
                holder.mItemLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Drafts pass 1 here and other rows pass 2, together with a different
                        // target screen and bundle.
                        CallBackAction.callSetResultBundleActivity(
                                ctxt, SuggestionReleasedActivity.class, 1, bundle);
                    }
                });
            } else {
                final Bundle bundle = new Bundle();
                // Non-draft rows hand over the full record as JSON text under DataSet, with isMy
                // set to true.
                bundle.putString("DataSet", jsonObject.toString());
                bundle.putBoolean("isMy", true);
                bundle.putString("contentid", jsonObject.get("ContentID").toString());
                bundle.putInt("position", position);
                holder.mItemLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CallBackAction.callSetResultBundleActivity(
                                ctxt, SuggestionDetailActivity.class, 2, bundle);
                    }
                });
            }

            // Only the first entry of RecommendDataSet is shown, however many it holds.
            if (jsonArrayRecommend.length() > 0) {
                // Removes the inner block added when this recycled view last showed a recommended
                // record, so blocks do not pile up across rebinds.
                holder.recommandLayout.removeAllViewsInLayout();
                holder.recommandLayout.setVisibility(View.VISIBLE);
                JSONObject jsonObject1 = jsonArrayRecommend.getJSONObject(0);
                //设置原始的模块
                Glide.with(context).load(jsonObject1.getString("RecommendPhotoUrl")).placeholder(R.drawable.ic_default_user_logo)
                        .diskCacheStrategy(DiskCacheStrategy.ALL).crossFade(2500).into(holder.mHead);
                // In this mode the outer fields describe the recommender: mName holds
                // RecommendUserName and mType is reused for RecommendDateTime, which is why
                // mTypeTitle is hidden.
                holder.mName.setText(jsonObject1.get("RecommendUserName").toString());
                holder.mTypeTitle.setVisibility(View.GONE);
                holder.mType.setText(jsonObject1.get("RecommendDateTime").toString());
                holder.mContentText.setText(jsonObject1.getString("Message"));
                holder.mStatus2.setVisibility(View.GONE);
                holder.picCount.setVisibility(View.GONE);
                holder.mTime.setVisibility(View.GONE);
                holder.mStatus.setVisibility(View.GONE);

                //设置推荐过来的模块
                View view = LayoutInflater.from(context).inflate(R.layout.item_suggestion_recommend, null);
                TextView mName1 = (TextView) view.findViewById(R.id.mName);
                TextView mType1 = (TextView) view.findViewById(R.id.mType);
                TextView mContentText1 = (TextView) view.findViewById(R.id.mContentText);
                TextView picCount1 = (TextView) view.findViewById(R.id.picCount);
                TextView mTime1 = (TextView) view.findViewById(R.id.mTime);
                TextView mStatus = (TextView) view.findViewById(R.id.mStatus);
                mType1.setText(jsonObject.get("Type").toString());
                mName1.setText(jsonObject.get("UserName").toString());
                mContentText1.setText(jsonObject.getString("Content"));
                mTime1.setText(jsonObject.getString("InsertDateTime"));
                mStatus.setText("状态：" + jsonObject.getString("Status"));
                int picLen = jsonArray_imageDataSet.length();
                if (picLen > 0) {
                    picCount1.setVisibility(View.VISIBLE);
                    // For example, 3 images give [图片3张]; with none the counter is hidden.
                    picCount1.setText("[图片" + picLen + "张]");
                } else {
                    picCount1.setVisibility(View.GONE);
                }
                holder.recommandLayout.addView(view);
            } else {
                // Hiding is enough here; any child left from an earlier recommendation stays
                // hidden and is cleared the next time a recommendation binds.
                holder.recommandLayout.setVisibility(View.GONE);

                Glide.with(context).load(jsonObject.getString("PhotoUrl")).placeholder(R.drawable.ic_default_user_logo)
                        .diskCacheStrategy(DiskCacheStrategy.ALL).crossFade(2500).into(holder.mHead);
                holder.mName.setText(jsonObject.get("UserName").toString());
                holder.mType.setText(jsonObject.get("Type").toString());
                holder.mStatus2.setVisibility(View.GONE);
                // These views may have been hidden when this recycled row last showed a
                // recommendation, so they are made visible again; mStatus2 stays hidden in both
                // branches.
                holder.mTypeTitle.setVisibility(View.VISIBLE);
                holder.mTime.setVisibility(View.VISIBLE);
                holder.mStatus.setVisibility(View.VISIBLE);
                holder.mContentText.setText(jsonObject.getString("Content"));
                holder.mTime.setText(jsonObject.getString("InsertDateTime"));
                holder.mStatus.setText("状态：" + jsonObject.getString("Status"));

                int picLen = jsonArray_imageDataSet.length();
                if (picLen > 0) {
                    holder.picCount.setVisibility(View.VISIBLE);
                    holder.picCount.setText("[图片" + picLen + "张]");
                } else {
                    holder.picCount.setVisibility(View.GONE);
                }
            }
            int len =  readedArray.length();
            if (len > 0){
                holder.see_layout.setVisibility(View.VISIBLE);
                String str = "";
                for (int i = 0; i < len; i ++){
                    JSONObject jsonObject1 = readedArray.getJSONObject(i);
                    if (i == 0){
                        // Each name is HTML-escaped before Html.fromHtml parses the joined string,
                        // so a name containing < or & shows as text rather than markup.
                        str = str + TextUtils.htmlEncode(jsonObject1.getString("ReadName"));
                    }else{

                        str = str + ", " + TextUtils.htmlEncode(jsonObject1.getString("ReadName"));
                    }
                }

                // Readers named A and B give "A, B" followed by " 等2人已阅读" in color #212121; len
                // counts every entry and every name is listed.
                Spanned spanned = Html.fromHtml(str + "<font color=\"#212121\"> 等" + len + "人已阅读</font>");
                holder.viewList.setText(spanned);
            }else{
                holder.see_layout.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            // Failures are only logged; the row is returned holding whatever was bound before the
            // exception, on top of the blanking done above.
            e.printStackTrace();
        }
        return convertView;
    }

    /**
     * Caches the row's child views; filled once when the row is inflated and reused on every
     * rebind.
     */
    class ViewHolder {
        RelativeLayout mItemLayout;
        RoundImageViewHaveBorder mHead;
        TextView mName;
        TextView mStatus2;
        TextView mTypeTitle;
        TextView mType;
        TextView mTime;
        TextView picCount;
        LinearLayout recommandLayout;
        TextView mContentText;
        TextView mStatus;
        RelativeLayout see_layout;
        TextView viewList;
    }
}
