/*
 * Shows content records as rows with an avatar, a name, an optional department/job line, the body,
 * the time and the status, and makes rows and avatars open other screens. getView reuses a tagged
 * ViewHolder, clears its listeners and texts, then reads each JSONObject. A draft row opens the
 * release screen with request code 1, any other row opens a detail screen with code 2, and the
 * avatar opens a personal list. Any JSON failure stops binding where it occurred, so the remaining
 * fields and listeners stay cleared.
 */
package com.bralatia.king.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.pc.ioc.db.sqlite.Selector;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bralatia.king.R;
import com.bralatia.king.bean.Tuser;
import com.bralatia.king.config.App;
import com.bralatia.king.ui.innovation.InnovationDetailMyActivity;
import com.bralatia.king.ui.innovation.InnovationDetailUnderActivity;
import com.bralatia.king.ui.innovation.InnovationPersonalListActivity;
import com.bralatia.king.ui.innovation.InnovationReleasedActivity;
import com.bralatia.king.util.CallBackAction;
import com.bralatia.king.widget.RoundImageView.RoundImageViewHaveBorder;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InnovationUnderListAdapter extends BaseAdapter {
    private Context context;

    private Tuser mTuser;

    /**
     * Holds the caller's list reference; getCount follows its current size.
     */
    private ArrayList<JSONObject> contentArray;

    /**
     * The Activity that starts the result-returning screens; the plain context is used for
     * inflation and for Glide.
     */
    private Activity ctxt;


    private boolean isLeader;
    public InnovationUnderListAdapter(Activity ctxt, Context context, ArrayList<JSONObject> array, boolean isLeader) {
        this.ctxt = ctxt;
        this.context = context;
        this.isLeader = isLeader;
        this.contentArray = array;

        // Stores the first Tuser row whose UserName equals App.mUserName.
        mTuser = App.mDbUtils.findFirst(Selector.from(Tuser.class).where("UserName", "=", App.mUserName));
    }

    @Override
    public int getCount() {
        return contentArray.size();
    }

    @Override
    public Object getItem(int position) {
        // An out-of-range position is caught and gives null.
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
            // A missing or non-numeric ContentID gives id 0.
            id = contentArray.get(position).getInt("ContentID");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return id;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();

            view = LayoutInflater.from(context).inflate(R.layout.item_innovation_book_under_list, viewGroup, false);

            holder.mItemLayout = (RelativeLayout) view.findViewById(R.id.mItemLayout);
            holder.mHead = (RoundImageViewHaveBorder) view.findViewById(R.id.mHeadIv);
            holder.mName = (TextView) view.findViewById(R.id.mName);
            holder.mTime = (TextView) view.findViewById(R.id.mTime);
            holder.picCount = (ImageView) view.findViewById(R.id.picCount);
            holder.mJob = (TextView) view.findViewById(R.id.mJob);
            holder.mContentText = (TextView) view.findViewById(R.id.mContentText);
            holder.mStatus = (TextView) view.findViewById(R.id.mStatus);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // Clearing happens before the try, so a recycled row whose JSON read fails cannot keep the
        // previous record's listeners and open that record on tap.
        holder.mItemLayout.setOnClickListener(null);
        holder.mHead.setOnClickListener(null);
        holder.mName.setText("");
        holder.mContentText.setText("");
        holder.mTime.setText("");
        holder.mStatus.setText("");
        // mJob is reset only for leaders, the same condition under which it is filled below.
        if (isLeader) holder.mJob.setText("");

        try {
            JSONObject contentObject = contentArray.get(position);
            // Every record needs ImageDataSet, and non-leader records also need ScoreDataSet and
            // ReaderDataSet; otherwise no text or listener is set for the row.
            final JSONArray imageArray = contentObject.getJSONArray("ImageDataSet");
            JSONArray JsonArray1 = null;
            if (!isLeader) {
                JsonArray1 = contentObject.getJSONArray("ScoreDataSet");
                JsonArray1 = contentObject.getJSONArray("ReaderDataSet");
            }

            // A draft passes its Type, ContentID, three content fields and image JSON with isAlter
            // set to true; request code 1 lets ctxt tell this result apart from a detail screen's
            // code 2.
            if (contentObject.getString("Status").equals("草稿")) {
                final Bundle bundle = new Bundle();
                bundle.putString("type", contentObject.get("Type").toString());
                bundle.putString("contentid", contentObject.get("ContentID").toString());
                bundle.putString("Content1", contentObject.getString("Content1"));
                bundle.putString("Content2", contentObject.getString("Content2"));
                bundle.putString("Content3", contentObject.getString("Content3"));
                bundle.putBoolean("isAlter", true);
                bundle.putString("imageJson", imageArray.toString());
                bundle.putInt("position", position);

                // The listener captures this binding's bundle, so a recycled view opens the record
                // it was bound to last.
                holder.mItemLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        CallBackAction.callSetResultBundleActivity(ctxt, InnovationReleasedActivity.class, 1, bundle);
                    }
                });
            } else {
                // Non-drafts use request code 2, and the constructor's leader flag picks which
                // detail page opens. ConnectPhone must exist, or this throws and the row keeps
                // no listener.
                final Bundle bundle = new Bundle();
                if (!isLeader) {
                    bundle.putString("DataSet", contentObject.toString());
                }
                bundle.putString("contentid", contentObject.get("ContentID").toString());
                bundle.putInt("position", position);
                bundle.putString("ConnectPhone", contentObject.get("ConnectPhone").toString());

                holder.mItemLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (isLeader) {
                            CallBackAction.callSetResultBundleActivity(ctxt, InnovationDetailUnderActivity.class, 2, bundle);
                        } else {
                            CallBackAction.callSetResultBundleActivity(ctxt, InnovationDetailMyActivity.class, 2, bundle);
                        }
                    }
                });
            }

            // Loads with full disk caching and shows the default avatar while loading; the name
            // text then takes App.themeColor.
            Glide.with(context).load(contentObject.getString("PhotoUrl")).placeholder(R.drawable.ic_default_user_logo).diskCacheStrategy(DiskCacheStrategy.ALL).crossFade(2500 ).into(holder.mHead);
            holder.mName.setText(contentObject.get("UserName").toString());
            holder.mName.setTextColor(App.themeColor);

            holder.mContentText.setText(contentObject.getString("Content1"));
            holder.mTime.setText(contentObject.getString("InsertDateTime"));
            holder.mStatus.setText(contentObject.getString("Status"));

            // Leaders see DepartmentName and JobName joined by a slash, so Sales and Clerk give
            // Sales/Clerk.
            if (isLeader) {
                holder.mJob.setText(contentObject.getString("DepartmentName") + "/" + contentObject.getString("JobName"));
            }


            final String photoUrl = contentObject.getString("PhotoUrl");
            final String ConnectPhone = contentObject.get("ConnectPhone").toString();
            final String Name = contentObject.getString("UserName");
            // These are captured as finals so that the avatar listener keeps this record's values
            // even after the view is rebound.
            final int contentId = contentObject.getInt("ContentID");
            // This is built for every row, so DepartmentName and JobName must exist even for
            // non-leaders, otherwise the avatar gets no listener.
            final String mJob = contentObject.getString("DepartmentName") + "/" + contentObject.getString("JobName");

            // Unlike row taps, this call passes no request code.
            holder.mHead.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Bundle bundle = new Bundle();
                    bundle.putString("PhotoUrl", photoUrl);
                    bundle.putString("Name", Name);
                    bundle.putString("mJob", mJob);
                    bundle.putInt("contentId", contentId);
                    bundle.putString("ConnectPhone", ConnectPhone);

                    CallBackAction.callActivity(ctxt, InnovationPersonalListActivity.class, bundle);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

        return view;
    }

    /**
     * Filled once at inflation; mJob is set only for leader rows.
     */
    class ViewHolder {
        RelativeLayout mItemLayout;
        RoundImageViewHaveBorder mHead;
        TextView mName;

        TextView mContentText;

        ImageView picCount;

        TextView mJob;
        TextView mTime;

        TextView mStatus;

    }
}
