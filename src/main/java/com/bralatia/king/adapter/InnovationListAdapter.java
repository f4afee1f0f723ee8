/*
 * Presents a list of content records, each a JSONObject, as rows showing body text, insertion time
 * and status. getItemId takes each record's ContentID, and getView reuses the ViewHolder kept in
 * the row tag. The isLeader flag set at construction decides which nested arrays each record must
 * carry. The constructor also loads the current user's Tuser row from App.mDbUtils, matched on
 * App.mUserName.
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
import com.bralatia.king.R;
import com.bralatia.king.bean.Tuser;
import com.bralatia.king.config.App;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InnovationListAdapter extends BaseAdapter {
    private Context context;

    private Tuser mTuser;

    /**
     * Holds the caller's list reference; getCount follows its current size.
     */
    private ArrayList<JSONObject> contentArray;

    private Activity ctxt;


    private boolean isLeader;
    /**
     * ctxt and context are stored separately, and only context is used for inflation in this
     * class.
     */
    public InnovationListAdapter(Activity ctxt, Context context, ArrayList<JSONObject> array, boolean isLeader) {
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
        // An out-of-range position is caught and yields null instead of an exception.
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
            // Falls back to 0 when ContentID is missing or not numeric; org.json's getInt also
            // accepts numeric strings, so "12" gives 12.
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

            view = LayoutInflater.from(context).inflate(R.layout.item_innovation_book_my_list, viewGroup, false);

            holder.mItemLayout = (RelativeLayout) view.findViewById(R.id.mItemLayout);
            holder.mTime = (TextView) view.findViewById(R.id.mTime);
            holder.picCount = (ImageView) view.findViewById(R.id.picCount);
            holder.mContentText = (TextView) view.findViewById(R.id.mContentText);
            holder.mStatus = (TextView) view.findViewById(R.id.mStatus);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // Any missing key throws and is caught below. The texts are cleared first, so fields not
        // yet set do not keep the values of the recycled row.
        holder.mContentText.setText("");
        holder.mTime.setText("");
        holder.mStatus.setText("");
        try {
            JSONObject contentObject = contentArray.get(position);
            // Every record needs ImageDataSet, and non-leader records also need ScoreDataSet and
            // ReaderDataSet; otherwise the throw skips all three text fields.
            final JSONArray imageArray = contentObject.getJSONArray("ImageDataSet");
            JSONArray JsonArray1 = null;
            if (!isLeader) {
                JsonArray1 = contentObject.getJSONArray("ScoreDataSet");
                JsonArray1 = contentObject.getJSONArray("ReaderDataSet");
            }

            // Draft records must carry Type and Content1 to Content3, and other records must carry
            // ContentID; a missing key ends binding before the texts below are set.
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
            } else {
                final Bundle bundle = new Bundle();
                if (!isLeader) {
                    bundle.putString("DataSet", contentObject.toString());
                }
                bundle.putString("contentid", contentObject.get("ContentID").toString());
                bundle.putInt("position", position);
            }

            // Status was already compared with the draft literal above and is shown here
            // unchanged.
            holder.mContentText.setText(contentObject.getString("Content1"));
            holder.mTime.setText(contentObject.getString("InsertDateTime"));
            holder.mStatus.setText(contentObject.getString("Status"));

            if (isLeader) {
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return view;
    }

    /**
     * Filled once when the row is inflated and fetched back through the view tag on reuse.
     */
    class ViewHolder {
        RelativeLayout mItemLayout;

        TextView mContentText;

        ImageView picCount;

        TextView mTime;

        TextView mStatus;

        TextView mType;

    }
}
