/*
 * Fills a list with share posts taken from a list of ShareDetailDataSet.ContentDataSet, one
 * recycled row per post with author photo, decoded text, post time, image grid, and score and
 * comment counts. The current user and their department are read from App.mDbUtils when a row is
 * first inflated and kept in fields. Each post's phone numbers are compared with them to decide
 * which owner-only and leader-only controls appear. Taps are not handled here: each control
 * forwards an integer type code and the row index to one of two listeners set through the setters,
 * and with no listener set the tap does nothing. Image taps instead open ShareImageDetailActivity
 * directly.
 */
package com.bralatia.king.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.pc.ioc.db.sqlite.Selector;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bralatia.king.R;
import com.bralatia.king.bean.TDepartment;
import com.bralatia.king.bean.Tuser;
import com.bralatia.king.config.App;
import com.bralatia.king.model.entity.ShareDetailDataSet;
import com.bralatia.king.ui.growth.ShareImageDetailActivity;
import com.bralatia.king.util.CallBackAction;
import com.bralatia.king.util.TimeUtil;
import com.bralatia.king.util.Utils;
import com.bralatia.king.widget.FlowLayout;
import com.bralatia.king.widget.RoundImageView.RoundImageViewHaveBorder;
import com.rockerhieu.emojicon.EmojiconTextView;

import java.util.ArrayList;

public class ExperienceV2ShareAdapter extends BaseAdapter {

    /**
     * Set only in getView when a new row is inflated and then shared by every row; getView reads
     * them for every post, so they are filled on the first bind, which always inflates.
     */
    TDepartment mDepartment;
    Tuser mTuser;
    private Activity ctxt;
    /**
     * Held by reference, not copied: getCount, getItem and getView read this list directly, so
     * changes made to it by its owner show on the next redraw.
     */
    private ArrayList<ShareDetailDataSet.ContentDataSet> contentArray;
    /**
     * Receives code 6 for the whole row, 1 for the comment area and 0 for the score area, with the
     * row index and the post's comment count.
     */
    private ShareItemAndCommentBtnOnClickListener shareItemAndCommentBtnOnClickListener;
    /**
     * Receives code 4 for the delete button, 3 for cheatLayout and 2 for leakLayout, with the row
     * index.
     */
    private ShareBtnOnClickListener shareBtnOnClickListener;

    public ExperienceV2ShareAdapter(Activity ctxt, ArrayList<ShareDetailDataSet.ContentDataSet> contentArray) {
        this.ctxt = ctxt;
        this.contentArray = contentArray;
    }

    public void setShareItemAndCommentBtnOnClickListener(ShareItemAndCommentBtnOnClickListener shareItemAndCommentBtnOnClickListener) {
        this.shareItemAndCommentBtnOnClickListener = shareItemAndCommentBtnOnClickListener;
    }

    public void setShareBtnOnClickListener(ShareBtnOnClickListener shareBtnOnClickListener) {
        this.shareBtnOnClickListener = shareBtnOnClickListener;
    }

    @Override
    public int getCount() {
        return contentArray.size();
    }

    @Override
    public Object getItem(int index) {
        // An out-of-range index is caught and logged, and null is returned instead of throwing.
        try {
            return contentArray.get(index);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;


    }

    @Override
    public long getItemId(int index) {
        // The position doubles as the id, so an id follows the position, not the post, when the
        // list changes.
        return index;
    }

    @Override
    public View getView(final int index, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated and its child views cached in a ViewHolder stored as the tag; a
        // recycled row reuses that holder, so every view state below must be set again for each
        // post.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(ctxt).inflate(R.layout.item_share_experience_list_v2, parent, false);

            holder.mHead = (RoundImageViewHaveBorder) convertView.findViewById(R.id.mHeadIv);
            holder.mName = (TextView) convertView.findViewById(R.id.mName);
            holder.mScore = (TextView) convertView.findViewById(R.id.mScore);
            holder.mContent = (EmojiconTextView) convertView.findViewById(R.id.mContentText);
            holder.mTime = (TextView) convertView.findViewById(R.id.mTime);
            holder.mJobName = (TextView) convertView.findViewById(R.id.mJobName);
            holder.scoreTv = (TextView) convertView.findViewById(R.id.scoreTv);
            holder.commentTv = (TextView) convertView.findViewById(R.id.commentTv);
            holder.cheatLayout = (RelativeLayout) convertView.findViewById(R.id.cheatLayout);
            holder.leakLayout = (RelativeLayout) convertView.findViewById(R.id.leakLayout);
            holder.mItemLayout = (RelativeLayout) convertView.findViewById(R.id.mItemLayout);
            holder.commentLayout = (RelativeLayout) convertView.findViewById(R.id.commentLayout);
            holder.scoreLayout = (RelativeLayout) convertView.findViewById(R.id.scoreLayout);
            holder.canViewLayout = (RelativeLayout) convertView.findViewById(R.id.canViewListLayout);
            holder.canViewTv = (TextView) convertView.findViewById(R.id.canViewTv);
            holder.canViewIcon = (ImageView) convertView.findViewById(R.id.canViewIcon);
            holder.leakLine = convertView.findViewById(R.id.leakLine);
            holder.cheatLine = convertView.findViewById(R.id.cheatLine);
            holder.mDeleteBtn = (TextView) convertView.findViewById(R.id.mDeleteBtn);
            holder.imgFlowLayout = (FlowLayout) convertView.findViewById(R.id.imgFlowLayout);

            convertView.setTag(holder);
            // The user is matched by App.mUserName and the department by that user's ConfigID;
            // both lookups run only here, on inflation, and their results serve all later rows.
            mTuser = App.mDbUtils.findFirst(Selector.from(Tuser.class).where("UserName", "=", App.mUserName));
            mDepartment = App.mDbUtils.findFirst(Selector.from(TDepartment.class).where("ConfigID", "=", mTuser.getConfigID()));
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.mName.setTextColor(App.themeColor);
        final ShareDetailDataSet.ContentDataSet contentInfo = contentArray.get(index);
        // Long text is cut to three lines with a trailing ellipsis.
        holder.mContent.setMaxLines(3);
        holder.mContent.setEllipsize(TextUtils.TruncateAt.END);
        ArrayList<ShareDetailDataSet.ImageDataSet> imageArray = contentInfo.getImageDataSets();
        final ArrayList<ShareDetailDataSet.CommentDataSet> commentArray = contentInfo.getCommentDataSets();
        final ArrayList<ShareDetailDataSet.ScoreDataSet> scoreArray = contentInfo.getScoreDataSets();

        // The author photo loads through Glide with a placeholder until it arrives, disk caching
        // of all versions and a 2500 ms fade-in.
        Glide.with(ctxt)
                .load(contentInfo.getPhotoUrl())
                .placeholder(R.drawable.ic_default_user_logo)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .crossFade(2500).into(holder.mHead);

        // Optional controls are hidden first so a recycled row keeps nothing from the post it
        // showed before; the checks below show only what applies to this post.
        holder.canViewLayout.setVisibility(View.GONE);
        // The delete button appears only when the department's connect phone equals the post's
        // phone.
        if (mDepartment.getConnectPhone().equals(contentInfo.getPhone())) {
            holder.mDeleteBtn.setVisibility(View.VISIBLE);
        } else {
            holder.mDeleteBtn.setVisibility(View.GONE);
        }
        holder.leakLine.setVisibility(View.GONE);
        holder.cheatLine.setVisibility(View.GONE);
        holder.cheatLayout.setVisibility(View.GONE);
        holder.leakLayout.setVisibility(View.GONE);
        holder.mScore.setVisibility(View.GONE);
        holder.mJobName.setText("(" + contentInfo.getJobName() + ")");
        holder.mName.setText(contentInfo.getUserName());
        // Content arrives Base64 encoded; it is decoded and turned into a String with the
        // platform's default charset.
        holder.mContent.setText(new String(Base64.decode(contentInfo.getContent().getBytes(), Base64.DEFAULT)));
        // The send time is parsed with the pattern yyyy-MM-dd HH:mm:ss into milliseconds and then
        // formatted by TimeUtil.millisToLifeString2.
        holder.mTime.setText(TimeUtil.millisToLifeString2(TimeUtil.string2Millis(contentInfo
                .getSendDateTime(), "yyyy-MM-dd HH:mm:ss")));
        // Made final so the click listeners below can pass it on.
        final int commentCount = commentArray.size();
        // 删除
        holder.mDeleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shareBtnOnClickListener != null) {
                    shareBtnOnClickListener.onClick(4, index);
                }
            }
        });
        // Listeners are replaced on every bind and capture this call's index, so a recycled row
        // reports the position it shows now.
        holder.mItemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shareItemAndCommentBtnOnClickListener != null) {
                    shareItemAndCommentBtnOnClickListener.onClick(6, index, commentCount);
                }
            }
        });
        holder.commentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shareItemAndCommentBtnOnClickListener != null) {
                    shareItemAndCommentBtnOnClickListener.onClick(1, index, commentCount);
                }
            }
        });
        holder.scoreLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shareItemAndCommentBtnOnClickListener != null) {
                    shareItemAndCommentBtnOnClickListener.onClick(0, index, commentCount);
                }
            }
        });
        holder.cheatLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shareBtnOnClickListener != null) {
                    shareBtnOnClickListener.onClick(3, index);
                }
            }
        });

        holder.leakLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shareBtnOnClickListener != null) {
                    shareBtnOnClickListener.onClick(2, index);
                }
            }
        });

        // With scores, the label shows their count and the owner sees their sum: values 3, 4 and 5
        // give a count of 3 and a score text of 12分. Without scores, the owner sees 0分.
        final int scoreLen = scoreArray.size();
        if (scoreLen > 0) {

            holder.scoreTv.setText("评分(" + scoreLen + ")");
            int sum = 0;
            for (int j = 0; j < scoreLen; j++) {
                ShareDetailDataSet.ScoreDataSet scoreobj = scoreArray.get(j);
                int value = scoreobj.getValue();
                sum = sum + value;
            }
            if (mDepartment.getConnectPhone().equals(contentInfo.getPhone())) {
                holder.mScore.setVisibility(View.VISIBLE);
                holder.mScore.setText(sum + "分");
            }
        } else {
            holder.scoreTv.setText("评分");
            if (mDepartment.getConnectPhone().equals(contentInfo.getPhone())) {
                holder.mScore.setVisibility(View.VISIBLE);
                holder.mScore.setText("0分");
            }
        }
        // Cell size depends on the image count; with a screen width of 1080, one image gives
        // (1080-20)/2 = 530, two give (1080-90)/3 = 330, four give (1080-50)/3 = 343, and three or
        // five and more give (1080-125)/4 = 238 after integer division.
        int len = imageArray.size();
        if (len > 0) {
            int width;
            if (len == 1) {
                width = (Utils.getScreenWidth(ctxt) - 20) / 2;
            } else if (len == 2) {
                width = (Utils.getScreenWidth(ctxt) - 90) / 3;
            } else if (len == 4) {
                width = (Utils.getScreenWidth(ctxt) - 50) / 3;
            } else {
                width = (Utils.getScreenWidth(ctxt) - 125) / 4;
            }
            holder.imgFlowLayout.setVisibility(View.VISIBLE);
            // Full-size source URLs are collected for the detail screen, while the grid cells
            // below show the small versions.
            final String[] imageList = new String[len];
            for (int i = 0; i < len; i++) {
                ShareDetailDataSet.ImageDataSet imageobj = imageArray.get(i);
                imageList[i] = imageobj.getSourceImage();
            }
            // Clears the cells left from the post this row last showed before new ones are added.
            holder.imgFlowLayout.removeAllViewsInLayout();
            for (int i = 0; i < len; i++) {
                ShareDetailDataSet.ImageDataSet imageobj = imageArray.get(i);
                View imgview = LayoutInflater.from(ctxt).inflate(R.layout.item_share_released_image, null);
                ImageView imageView = (ImageView) imgview.findViewById(R.id.pic_item);
                // Each cell is a square of the computed width, cropped to fill.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, width);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setLayoutParams(lp);
                Glide.with(ctxt)
                        .load(imageobj.getSmallImage())
                        .placeholder(R.drawable.ic_default_image_loading)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .crossFade(2500).into(imageView);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Every cell opens the same screen with all source URLs, the post's
                        // ContentID and its phone; which cell was tapped is not passed.
                        Bundle bundle = new Bundle();
                        bundle.putStringArray("imageUrls", imageList);
                        bundle.putInt("ContentID", contentInfo.getContentID());
                        bundle.putString("ContentPhone", contentInfo.getPhone());
                        CallBackAction.callActivity(ctxt, ShareImageDetailActivity.class, bundle);
                    }
                });
                holder.imgFlowLayout.addView(imgview);
            }
        } else {
            holder.imgFlowLayout.setVisibility(View.GONE);
        }
        // The comment label carries a count in parentheses only when comments exist.
        if (commentArray.size() > 0) {
            holder.commentTv.setText("评论(" + commentArray.size() + ")");
        } else {
            holder.commentTv.setText("评论");
        }
        // If the current user's phone equals any leader phone on the post, the viewer names are
        // joined and shown along with cheatLayout, leakLayout and their divider lines; otherwise
        // these stay hidden from the reset above.
        ArrayList<ShareDetailDataSet.ContentDataSet.LeaderPhone> leaderPhone = contentInfo.getLeaderPhone();
        int phonelen = leaderPhone.size();
        boolean hasPhone = false;
        if (phonelen > 0) {
            for (int k = 0; k < phonelen; k++) {
                ShareDetailDataSet.ContentDataSet.LeaderPhone leaderobj = leaderPhone.get(k);
                if (mTuser.getPhone().equals(leaderobj.getLeaderPhone())) {
                    hasPhone = true;
                    String canviewstr = "";
                    ArrayList<ShareDetailDataSet.ContentDataSet.CanViewDataSet> canview = contentInfo.getCanViewDataSets();
                    int canlen = canview.size();
                    for (int b = 0; b < canlen; b++) {
                        ShareDetailDataSet.ContentDataSet.CanViewDataSet canviewobj = canview.get(b);
                        // Names are joined with a full-width comma, so A and B become A，B; an
                        // empty viewer list leaves the text empty.
                        if (b == 0) {
                            canviewstr += canviewobj.getUserName();
                        } else {
                            canviewstr += "，" + canviewobj.getUserName();
                        }
                    }
                    holder.canViewTv.setText(canviewstr);
                    holder.canViewLayout.setVisibility(View.VISIBLE);
                    holder.leakLine.setVisibility(View.VISIBLE);
                    holder.cheatLine.setVisibility(View.VISIBLE);
                    holder.cheatLayout.setVisibility(View.VISIBLE);
                    holder.leakLayout.setVisibility(View.VISIBLE);
                } else {
                    // Once a match has been found, later non-matching entries leave the viewer
                    // layout shown.
                    if (!hasPhone) {
                        holder.canViewLayout.setVisibility(View.GONE);
                    }
                }
            }
        }
        return convertView;
    }

    /**
     * Caches a row's child views so findViewById runs only when the row is inflated.
     */
    class ViewHolder {
        RoundImageViewHaveBorder mHead;
        TextView mName;
        TextView mScore;
        EmojiconTextView mContent;
        TextView mTime;
        TextView mJobName;
        RelativeLayout commentLayout;
        RelativeLayout scoreLayout;
        RelativeLayout cheatLayout;
        RelativeLayout leakLayout;
        TextView scoreTv;
        TextView commentTv;
        FlowLayout imgFlowLayout;
        RelativeLayout mItemLayout;
        RelativeLayout canViewLayout;
        TextView canViewTv;
        ImageView canViewIcon;
        View leakLine;
        View cheatLine;
        TextView mDeleteBtn;
    }

    /**
     * type is 6, 1 or 0 as sent from getView; commentCount is the post's comment count when the
     * row was bound.
     */
    public interface ShareItemAndCommentBtnOnClickListener {
        void onClick(int type, int index, int commentCount);
    }

    /**
     * type is 4, 3 or 2 as sent from getView.
     */
    public interface ShareBtnOnClickListener {
        void onClick(int type, int index);
    }
}
