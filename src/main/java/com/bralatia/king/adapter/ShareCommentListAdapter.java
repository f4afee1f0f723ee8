/*
 * Binds each comment on a share's detail to a list row showing avatar, name, job, time and message
 * text. Rows are recycled: a ViewHolder stored as the view's tag keeps the child views, so getView
 * only inflates and looks up views when Android passes no view to reuse. Message bodies arrive
 * Base64-encoded and are decoded on every bind. A comment with a reply target gets a prefix naming
 * the user it replies to.
 */
package com.bralatia.king.adapter;

import android.content.Context;
import android.text.Html;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bralatia.king.R;
import com.bralatia.king.model.entity.ShareDetailDataSet;
import com.bralatia.king.util.TimeUtil;
import com.bralatia.king.widget.RoundImageView.RoundImageViewHaveBorder;

import java.util.ArrayList;

/**
 * 名称：ShareCommentListAdapter
 * 描述：分享详情评论列表展示
 */

public class ShareCommentListAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Read directly by getCount and getView. The adapter keeps the caller's list rather than a
     * copy, so changes to it appear once the owning view is told the data changed.
     */
    private ArrayList<ShareDetailDataSet.CommentDataSet> commentDataSets;

    public ShareCommentListAdapter(ArrayList<ShareDetailDataSet.CommentDataSet> commentDataSets, Context mContext) {
        this.mContext = mContext;
        this.commentDataSets = commentDataSets;
    }

    @Override
    public int getCount() {
        return commentDataSets.size();
    }

    @Override
    public Object getItem(int i) {
        return commentDataSets.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.item_share_comment_list, viewGroup, false);
            holder.mHead = view.findViewById(R.id.mHeadIv);
            holder.mName = view.findViewById(R.id.mName);
            holder.mJobName = view.findViewById(R.id.mJobName);
            holder.mContentText = view.findViewById(R.id.mContentText);
            holder.mTime = view.findViewById(R.id.mTime);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        ShareDetailDataSet.CommentDataSet model = commentDataSets.get(i);
        // Glide shows the default user logo until the photo loads, caches both the source and the
        // resized images on disk, and fades the image in over 2500 ms.
        Glide.with(mContext).load(model.getCommentPhotoUrl()).placeholder(R.drawable.ic_default_user_logo).
                diskCacheStrategy(DiskCacheStrategy.ALL).crossFade(2500).into(holder.mHead);
        holder.mName.setText(model.getCommentUserName());
        holder.mJobName.setText("(" + model.getCommentJobName() + ")");
        // The timestamp string must match the pattern yyyy-MM-dd HH:mm to be turned into
        // milliseconds; TimeUtil then formats those milliseconds for display.
        holder.mTime.setText(TimeUtil.millisToLifeString2(TimeUtil.string2Millis(model.getCommentDateTime(), "yyyy-MM-dd HH:mm")));
        // An empty reply phone marks a plain comment with no reply target; getReplyPhone must not
        // return null, since equals is called on it.
        if (model.getReplyPhone().equals("")) {
            holder.mContentText.setText(new String(Base64.decode(model.getMessage().getBytes(), Base64.DEFAULT)));
        } else {
            // Html.fromHtml renders the font tag, so "@name: " shows in a separate color ahead of
            // the decoded message, after the reply prefix.
            holder.mContentText.setText(Html.fromHtml("回复" + "<font color=\"#0e5aaf\">@" + model.getReplyUserName() + ": " + "</font>" + new String(Base64.decode(model.getMessage().getBytes(), Base64.DEFAULT))));
        }
        return view;
    }

    class ViewHolder {
        RoundImageViewHaveBorder mHead;
        TextView mName, mJobName, mTime, mContentText;
    }
}
