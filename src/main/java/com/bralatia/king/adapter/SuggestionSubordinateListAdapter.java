/*
 * Binds a list of suggestion records, each a JSONObject, into list rows and routes taps to the
 * detail or per-person screens. getView reuses each row's views through a ViewHolder stored in the
 * view tag. A record with a non-empty RecommendDataSet is drawn as a recommendation: the header
 * shows the recommender and message, and a nested card shows the original suggestion. A record
 * without one shows the suggestion itself in the header. Both layouts end with the same reader
 * summary line.
 */
package com.bralatia.king.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.pc.ioc.app.Ioc;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bralatia.king.R;
import com.bralatia.king.ui.suggestion.SuggestionDetailActivity;
import com.bralatia.king.ui.suggestion.SuggestionOneSubsListActivity;
import com.bralatia.king.util.CallBackAction;
import com.bralatia.king.widget.RoundImageView.RoundImageViewHaveBorder;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SuggestionSubordinateListAdapter extends BaseAdapter {

    /**
     * The adapter keeps this list reference as given, so changes the caller makes to it show up
     * after notifyDataSetChanged.
     */
    private ArrayList<JSONObject> contentArray;
    private Activity ctxt;
    private Context context;
    /**
     * When true, tapping the avatar opens the per-person list for the phone number shown in that
     * row.
     */
    private boolean headEvent = false;

    public SuggestionSubordinateListAdapter(Activity con, Context context, ArrayList<JSONObject> array, boolean headevent) {
        this.ctxt = con;
        this.context = context;
        this.headEvent = headevent;
        this.contentArray = array;
    }

    @Override
    public int getCount() {
        return contentArray.size();
    }

    @Override
    public Object getItem(int position) {
        // Stays null when the position is out of range, because the exception is caught and only
        // printed.
        Object obj = null;
        try {
            obj = contentArray.get(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return obj;
    }

    @Override
    public long getItemId(int position) {
        long id = 0;
        try {
            // getInt throws if ContentID is missing or not numeric, and the id then stays 0, so
            // such records all share id 0.
            id = contentArray.get(position).getInt("ContentID");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return id;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder holder;
        // Only a newly inflated row looks up its child views; recycled rows get them from the tag,
        // so each row pays for findViewById only once.
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_suggestion_list_sub, parent, false);
            holder.mItemLayout = (RelativeLayout) view.findViewById(R.id.mItemLayout);
            holder.mHead = (RoundImageViewHaveBorder) view.findViewById(R.id.mHeadIv);
            holder.mName = (TextView) view.findViewById(R.id.mName);
            holder.mStatus2 = (TextView) view.findViewById(R.id.mStatus2);
            holder.mTypeTitle = (TextView) view.findViewById(R.id.mTypeTitle);
            holder.mType = (TextView) view.findViewById(R.id.mType);
            holder.mTime = (TextView) view.findViewById(R.id.mTime);
            holder.picCount = (TextView) view.findViewById(R.id.picCount);
            holder.mdepartment = (TextView) view.findViewById(R.id.mdepartment);
            holder.recommandLayout = (LinearLayout) view.findViewById(R.id.recommendLayout);
            holder.mContentText = (TextView) view.findViewById(R.id.mContentText);
            holder.mStatus = (TextView) view.findViewById(R.id.mStatus);
            holder.see_layout = (RelativeLayout) view.findViewById(R.id.see_layout);
            holder.viewList = (TextView) view.findViewById(R.id.viewList);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        try {
            final JSONObject obj = contentArray.get(position);

            // getJSONArray throws when a key is absent, so a record missing any of these sets
            // skips the rest of binding and keeps whatever the recycled view showed before.
            JSONArray imageArray = obj.getJSONArray("ImageDataSet");
            obj.getJSONArray("ScoreDataSet");
            JSONArray readedArray = obj.getJSONArray("ReaderDataSet");
            JSONArray recommendArray = obj.getJSONArray("RecommendDataSet");
            // 草稿不要点击事件
            if (!obj.getString("Status").equals("草稿")) {
                // The bundle is built at bind time and captured by the listener, so a tap sends
                // the record's full JSON as it was when the row was bound.
                final Bundle bundle = new Bundle();
                bundle.putString("DataSet", obj.toString());
                bundle.putBoolean("isMy", false);
                bundle.putString("contentid", obj.get("ContentID").toString());
                holder.mItemLayout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        CallBackAction.callSetResultBundleActivity(ctxt, SuggestionDetailActivity.class, 1, bundle);
                    }
                });
            } else {
                // Clearing the listener matters because a recycled view may still hold the click
                // handler of an earlier non-draft row.
                holder.mItemLayout.setOnClickListener(null);
            }
            int recommendLen = recommendArray.length();
            if (recommendLen > 0) {
                // The layout holds the nested card added by an earlier bind of this recycled view,
                // so it is emptied first; without this, cards would pile up on each scroll.
                holder.recommandLayout.removeAllViewsInLayout();
                holder.recommandLayout.setVisibility(View.VISIBLE);
                // Only the first recommendation is shown, however many the set contains.
                JSONObject recommed = recommendArray.getJSONObject(0);
                Glide.with(context).load(recommed.getString("RecommendPhotoUrl")).placeholder(R.drawable.ic_default_user_logo).diskCacheStrategy(DiskCacheStrategy.ALL).crossFade(2500).into(holder.mHead);
                if (headEvent) {
                    final Bundle phones = new Bundle();
                    // The avatar here is the recommender's, so the phone passed on is
                    // RecommendPhone rather than the suggestion's ConnectPhone.
                    phones.putString("connectPhone", recommed.getString("RecommendPhone"));
                    holder.mHead.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CallBackAction.callActivity(ctxt, SuggestionOneSubsListActivity.class, phones);
                        }
                    });
                }
                // In recommendation mode the header fields take new meanings: mType shows the
                // recommend time and mContentText the recommendation message.
                holder.mName.setText(recommed.get("RecommendUserName").toString());
                holder.mdepartment.setText("");
                holder.mTypeTitle.setVisibility(View.GONE);
                holder.mType.setText(recommed.get("RecommendDateTime").toString());
                holder.mContentText.setText(recommed.getString("Message"));
                holder.mStatus2.setVisibility(View.GONE);
                holder.picCount.setVisibility(View.GONE);
                holder.mTime.setVisibility(View.GONE);
                holder.mStatus.setVisibility(View.GONE);

                // The nested card shows the original suggestion's author, type, content, time and
                // status under the recommendation.
                View recommendView = LayoutInflater.from(context).inflate(R.layout.item_suggestion_recommend, null);
                TextView mName = (TextView) recommendView.findViewById(R.id.mName);
                TextView mType = (TextView) recommendView.findViewById(R.id.mType);
                TextView mContentText = (TextView) recommendView.findViewById(R.id.mContentText);
                TextView picCount = (TextView) recommendView.findViewById(R.id.picCount);
                TextView mTime = (TextView) recommendView.findViewById(R.id.mTime);
                TextView mStatus = (TextView) recommendView.findViewById(R.id.mStatus);

                mType.setText(obj.get("Type").toString());
                mName.setText(obj.get("UserName").toString());
                mContentText.setText(obj.getString("Content"));

                mTime.setText(obj.getString("InsertDateTime"));
                mStatus.setText("状态：" + obj.getString("Status"));

                int imageLen = imageArray.length();
                if (imageLen > 0) {
                    picCount.setVisibility(View.VISIBLE);
                    // For example, 3 images give "[图片3张]".
                    picCount.setText("[图片" + imageLen + "张]");
                } else {
                    picCount.setVisibility(View.GONE);
                }

                holder.recommandLayout.addView(recommendView);

            } else {

                // The plain layout has to restore every field that recommendation mode hid or
                // blanked, since a recycled view may come from either mode.
                holder.recommandLayout.setVisibility(View.GONE);

                Glide.with(context).load(obj.getString("PhotoUrl")).placeholder(R.drawable.ic_default_user_logo).diskCacheStrategy(DiskCacheStrategy.ALL).crossFade(2500).into(holder.mHead);

                if (headEvent) {
                    final Bundle phones = new Bundle();
                    phones.putString("connectPhone", obj.getString("ConnectPhone"));
                    holder.mHead.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            CallBackAction.callActivity(ctxt, SuggestionOneSubsListActivity.class, phones);

                        }
                    });
                }

                holder.mName.setText(obj.get("UserName").toString());
                holder.mType.setText(obj.get("Type").toString());
                holder.mTypeTitle.setVisibility(View.VISIBLE);
                holder.mStatus2.setVisibility(View.GONE);

                holder.mContentText.setText(obj.getString("Content"));

                holder.mTime.setText(obj.getString("InsertDateTime"));
                holder.mTime.setVisibility(View.VISIBLE);
                holder.mStatus.setText("状态：" + obj.getString("Status"));
                holder.mStatus.setVisibility(View.VISIBLE);
                // Shows department and job as one bracketed pair, for example "(Sales/Manager)".
                holder.mdepartment.setText("(" + obj.getString("DepartmentName") + "/" + obj.getString("JobName") + ")");

                int imageLen = imageArray.length();
                if (imageLen > 0) {
                    holder.picCount.setVisibility(View.VISIBLE);
                    holder.picCount.setText("[图片" + imageLen + "张]");
                } else {
                    holder.picCount.setVisibility(View.GONE);
                }
            }

            String viewStr = "";

            // Reader names are joined with ", " and followed by a dark-coloured count, so readers
            // A, B and C give "A, B, C  等3人已阅读".
            int readlen = readedArray.length();
            if (readlen > 0) {
                holder.see_layout.setVisibility(View.VISIBLE);
                for (int n = 0; n < readlen; n++) {
                    JSONObject readObj = readedArray.getJSONObject(n);
                    if (n == 0)
                        viewStr = viewStr + readObj.getString("ReadName");
                    else
                        viewStr = viewStr + ", " + readObj.getString("ReadName");
                }
                // Html.fromHtml turns the font tag into a colour span, and the text built from the
                // names is parsed as HTML along with it.
                Spanned txt = Html.fromHtml(viewStr + "  <font color=\"#212121\">" + "等" + readlen + "人已阅读" + "</font>");
                holder.viewList.setText(txt);

            } else {
                holder.see_layout.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            // Any missing key or type mismatch ends binding here, and the row is returned partly
            // updated.
            Ioc.getIoc().getLogger().e(e);
        }
        return view;
    }

    /**
     * Caches the row's child views so recycled rows do not look them up again.
     */
    class ViewHolder {
        RelativeLayout mItemLayout;
        TextView mContentText;
        RoundImageViewHaveBorder mHead;
        TextView mName;
        TextView mTime;
        TextView mType;
        TextView mStatus2;
        RelativeLayout see_layout;
        TextView mStatus;
        TextView viewList;
        TextView mdepartment;
        TextView picCount;
        TextView mTypeTitle;
        LinearLayout recommandLayout;
    }

}
