/*
 * Renders each shared post in a list from a JSONObject and fetches that post's images, comments
 * and score entries from ExperienceShareDao by ContentID. It loads the avatar and thumbnails with
 * Glide and Base64-decodes the post and comment text. It also wires taps to popup windows or
 * straight to the shared OnSharePopupWindowClickListener. The current user (mTuser) and their
 * department (mD) are read from App.mDbUtils when a row view is first inflated and then reused by
 * every later row. Comparing the department's connect phone with the post's Phone decides which
 * popup the comment icon opens and whether a score total is shown.
 */
package com.bralatia.king.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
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

import com.android.pc.ioc.app.Ioc;
import com.android.pc.ioc.db.sqlite.Selector;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bralatia.king.R;
import com.bralatia.king.bean.TDepartment;
import com.bralatia.king.bean.Tuser;
import com.bralatia.king.common.OnSharePopupWindowClickListener;
import com.bralatia.king.config.App;
import com.bralatia.king.dao.ExperienceShareDao;
import com.bralatia.king.ui.growth.SharePersonalActivity;
import com.bralatia.king.ui.popupwindow.ShareCancelPopUpWindow;
import com.bralatia.king.ui.popupwindow.ShareCommentAndScorePopUpWindow;
import com.bralatia.king.ui.popupwindow.ShareLeakAndCheckPopUpWindow;
import com.bralatia.king.util.CallBackAction;
import com.bralatia.king.util.ImageUtil;
import com.bralatia.king.util.TimeUtil;
import com.bralatia.king.util.Utils;
import com.bralatia.king.widget.FlowLayout;
import com.bralatia.king.widget.RoundImageView.RoundImageViewHaveBorder;
import com.rockerhieu.emojicon.EmojiconTextView;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds contentArray by reference, not as a copy, so changes the owner makes to that list change
 * getCount and the rows drawn after the list view refreshes.
 */
public class ExperienceShareAdapter extends BaseAdapter {


    /**
     * Used to inflate layouts, start Glide loads, build the DAO and open the image browser.
     */
    private Context context;

    /**
     * Used for the popups, for the screen width that sizes the thumbnails, and for starting
     * SharePersonalActivity.
     */
    private Activity ctxt;

    /**
     * Given to every popup this adapter creates, and called directly with code 5 when a comment
     * row is tapped.
     */
    private OnSharePopupWindowClickListener sharePopupWindowClickListener;

    private ArrayList<JSONObject> contentArray;

    Handler handler;

    /**
     * Set only while a new row view is being inflated, so recycled rows reuse whatever the latest
     * inflation loaded.
     */
    TDepartment mD;

    Tuser mTuser;

    /**
     * Built from the constructor's context; getView queries it three times for each row it binds.
     */
    private ExperienceShareDao edb;

    public ExperienceShareAdapter(Activity ctxt, Context context, OnSharePopupWindowClickListener popListener, ArrayList<JSONObject> contentArray) {
        this.context = context;
        this.ctxt = ctxt;
        this.contentArray = contentArray;
        this.sharePopupWindowClickListener = popListener;
        edb = new ExperienceShareDao(context);
    }


    @Override
    public int getCount() {
        return contentArray.size();
    }

    @Override
    public Object getItem(int i) {
        // An out-of-range index makes ArrayList.get throw, and that exception is caught here, so
        // the caller gets null instead of a crash.
        Object o = null;
        try {
            o = contentArray.get(i);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return o;
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids are only stable while the list order stays
        // unchanged.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        ViewHolder holder = null;
        // Standard view-holder pattern: child views are looked up once per inflated row and reused
        // through the tag on recycled rows.
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_share_experience_list, viewGroup, false);
            holder.mHead = (RoundImageViewHaveBorder) view.findViewById(R.id.mHeadIv);
            holder.mName = (TextView) view.findViewById(R.id.mName);
            holder.mScore = (TextView) view.findViewById(R.id.mScore);
            holder.mTitle = (TextView) view.findViewById(R.id.mTitleText);
            holder.mContent = (EmojiconTextView) view.findViewById(R.id.mContentText);
            holder.mTime = (TextView) view.findViewById(R.id.mTime);
            holder.icComment = (ImageView) view.findViewById(R.id.icComment);
           holder.praiseLayout=(RelativeLayout)view.findViewById(R.id.praiseLayout);
            holder.praiseListTv=(TextView)view.findViewById(R.id.praiseListTv);
            holder.commentListLayout=(LinearLayout)view.findViewById(R.id.commentListLayout);
            holder.commentAndPraiseListLayout=(LinearLayout)view.findViewById(R.id.commentAndPraiseListLayout);
            holder.canViewLayout=(LinearLayout)view.findViewById(R.id.canViewLayout);
            holder.canViewTv=(TextView)view.findViewById(R.id.canViewTv);
            holder.canViewIcon=(ImageView)view.findViewById(R.id.canViewIcon);
            holder.imgFlowLayout=(FlowLayout)view.findViewById(R.id.imgFlowLayout);
            // The user row is matched on App.mUserName, and the department row on that user's
            // ConfigID. Both lookups run only on inflation, not on every bind.
            mTuser = (Tuser) App.mDbUtils.findFirst(Selector.from(Tuser.class).where("UserName", "=", App.mUserName));
            mD = (TDepartment) App.mDbUtils
                    .findFirst(Selector.from(TDepartment.class).where("ConfigID", "=", mTuser.getConfigID()));
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }


        try {
            // Copied into a final local so the anonymous click listeners below can capture the
            // position.
            final int index=i;
            holder.mName.setTextColor(App.themeColor);
            JSONObject contentInfo = contentArray.get(i);
            // 查询图片列表
            JSONArray imageArray = edb.getImageListByid(contentInfo.getInt("ContentID"));

            // 查询评论列表
            JSONArray commentArray = edb.getCommentListByid(contentInfo.getInt("ContentID"));
            // 查询点赞评分
            JSONArray scoreArray = edb.getScoreListByid(contentInfo.getInt("ContentID"));


            // Shared by all popups of this row: the post id, the current user's phone and name as
            // the acting commenter, and the post author's phone.
            final  LinkedHashMap<String, String> contentparams = new LinkedHashMap<String, String>();
            contentparams.put("contentid", contentInfo.get("ContentID").toString());
            contentparams.put("commentPhone", mTuser.getPhone());
            contentparams.put("commentName", mTuser.getUserName());
            contentparams.put("phone", contentInfo.getString("Phone"));
            // 通过Glide加载图片
            Glide.with(context).load(contentInfo.getString("PhotoUrl"))//路径
                    .placeholder(R.drawable.ic_default_user_logo)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .crossFade(2500)
                    .into(holder.mHead);  //显示的容器
            // Reset on every bind because a recycled view may still show the layout from another
            // row. The leader check at the end turns it back on.
            holder.canViewLayout.setVisibility(View.GONE);
            final String phone = contentInfo.getString("Phone");
            final String username = contentInfo.getString("UserName");
            holder.mHead.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Bundle bundle= new Bundle();
                    bundle.putString("phone", phone);
                    bundle.putString("username",username);
                    CallBackAction.callActivity(ctxt, SharePersonalActivity.class,bundle);
                }
            });

            // A post counts as the user's own when the department's connect phone equals the
            // post's Phone. Own posts get the cancel popup, and all others get the
            // comment-and-score popup.
            if (mD.getConnectPhone().equals(contentInfo.getString("Phone"))) {
                //本人的分享
                final ShareCancelPopUpWindow cancelPopUpWindow = new ShareCancelPopUpWindow(ctxt, contentparams, index, view, sharePopupWindowClickListener);
                // The holder local is not final, so a final copy is needed for the listener to
                // capture it.
                final ViewHolder finalHolder = holder;
                holder.icComment.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        cancelPopUpWindow.showPopupWindow(finalHolder.icComment);
                    }
                });
            } else {
                final ShareCommentAndScorePopUpWindow commentAndScorePopUpWindow = new ShareCommentAndScorePopUpWindow(ctxt, contentparams, index, view, sharePopupWindowClickListener);
                final ViewHolder finalHolder1 = holder;
                holder.icComment.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        commentAndScorePopUpWindow.showPopupWindow(finalHolder1.icComment);
                    }
                });

            }
            // Hidden by default and only made visible in the score branches below, and only for
            // the user's own post.
            holder.mScore.setVisibility(View.GONE);


            holder.mName.setText(contentInfo.getString("UserName"));
            holder.mTitle.setText(contentInfo.getString("Title"));
            // The stored content is Base64 text. It is decoded to bytes and turned into a String
            // with the platform default charset.
            holder.mContent.setText(new String(Base64.decode(contentInfo.getString("Content").getBytes(), Base64.DEFAULT)));
            // The send time is parsed with the fixed pattern yyyy-MM-dd HH:mm:ss and then
            // reformatted by TimeUtil.perTimeformat.
            holder.mTime.setText(TimeUtil.perTimeformat(TimeUtil.string2Millis(contentInfo.getString("SendDateTime"), "yyyy-MM-dd HH:mm:ss")));

            // 显示点赞
            int scoreLen = scoreArray.length();
            // Every score entry adds its value to sum, even when the same user appears twice. Only
            // the name list goes through Utils.deleteRepeat, so with entries (A,1), (B,2), (A,1)
            // the sum is 4.
            if (scoreLen > 0) {
                int sum=0;
                String praiseStr="";
                holder.praiseLayout.setVisibility(View.VISIBLE);
                holder.commentAndPraiseListLayout.setVisibility(View.VISIBLE);
                ArrayList<String> data=new ArrayList<String>();
                for (int j = 0; j < scoreLen; j++) {

                    JSONObject scoreobj = scoreArray.getJSONObject(j);
                    sum += scoreobj.getInt("value");
                    data.add(scoreobj.getString("scoreusername"));
                }

               ArrayList<String>  datas= Utils.deleteRepeat(data);
              int  len=datas.size();

                // Joins the names with commas and no trailing separator, so ["A","B","C"] becomes
                // "A,B,C".
                for (int j = 0; j < len; j++) {
                    if (j==0){
                        praiseStr=praiseStr+datas.get(j);
                    }else {
                        praiseStr=praiseStr+","+datas.get(j);
                    }

                }

                // The total is shown only to the post's author, using the same phone check as the
                // popup choice.
                if (mD.getConnectPhone().equals(contentInfo.getString("Phone"))){
                 holder.mScore.setVisibility(View.VISIBLE);
                    holder.mScore.setText(sum+"分");
                }

                   holder.praiseListTv.setText(praiseStr);
                holder.praiseListTv.setTextColor(App.themeColor);
            } else {
                // With no score entries the author still sees a zero total, and the praise row is
                // hidden.
                if (mD.getConnectPhone().equals(contentInfo.getString("Phone"))){
                    holder.mScore.setVisibility(View.VISIBLE);
                    holder.mScore.setText(0+"分");
                }
                holder.praiseLayout.setVisibility(View.GONE);
            }

            // The thumbnail edge depends on the image count. On a 1080-pixel-wide screen, 1 image
            // gives (1080-20)/2=530, 2 give (1080-90)/3=330, and 4 give (1080-50)/3=343. Three
            // images, or five and more, give (1080-125)/4=238, because integer division truncates.
            int imageLen = imageArray.length();
            if (imageLen > 0) {
                int imageWidth=0;
                if (imageLen==1){
                    imageWidth=(Utils.getScreenWidth(ctxt) - 20) / 2;
                }else if (imageLen==2){
                    imageWidth=(Utils.getScreenWidth(ctxt) - 90) / 3;
                }else if (imageLen==4){
                    imageWidth=(Utils.getScreenWidth(ctxt) - 50) / 3;
                }else {
                    imageWidth=(Utils.getScreenWidth(ctxt)-125)/4;
                }

                holder.imgFlowLayout.setVisibility(View.VISIBLE);
                // The full-size "sourceimage" URLs are collected before any thumbnail is added.
                // That way each thumbnail's click opens the browser with the whole set and its own
                // position, while the cells themselves load "smallimage".
                final String[] imageList= new String[imageLen];
                for (int j = 0; j < imageLen; j++) {

                    JSONObject imageobj = imageArray.getJSONObject(j);

                    imageList[j]=imageobj.getString("sourceimage");


                }

                // A recycled view still holds the previous row's thumbnails, so they are removed
                // before this row's are added.
                holder.imgFlowLayout.removeAllViewsInLayout();

                for (int j=0;j<imageLen;j++){
                   final int position=j;
                    JSONObject imageobj = imageArray.getJSONObject(j);
                    final View imgview = LayoutInflater.from(context).inflate(R.layout.item_share_released_image, null);
                    final ImageView imageView = (ImageView) imgview.findViewById(R.id.pic_item);
                    // Width and height are both imageWidth, so every cell is square, and
                    // CENTER_CROP fills it.
                    final LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(imageWidth, imageWidth);
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    imageView.setLayoutParams(lp);

                    // 通过Glide加载图片
                    Glide.with(context).load(imageobj.getString("smallimage"))//路径
                            .placeholder(R.drawable.ic_default_image_loading)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .crossFade(2500)
                            .into(imageView);
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ImageUtil.imageBrower(context, position, imageList,0);
                        }
                    });
                    holder.imgFlowLayout.addView(imgview);
                }

            } else {
                holder.imgFlowLayout.setVisibility(View.GONE);
            }


            // Cleared on every bind for the same reason as the image layout: a recycled row keeps
            // its old comment views.
            holder.commentListLayout.removeAllViewsInLayout();//移除所有的子view
            int commentLen = commentArray.length();
            if (commentLen > 0) {
                holder.commentAndPraiseListLayout.setVisibility(View.VISIBLE);
                holder.commentListLayout.setVisibility(View.VISIBLE);
                for (int j = 0; j < commentLen; j++) {

                    JSONObject commentobj = commentArray.getJSONObject(j);
                    final View commentView = LayoutInflater.from(context).inflate(R.layout.item_experience_share_comment, null);
                    RelativeLayout commentItemLayout = (RelativeLayout) commentView.findViewById(R.id.commentItemLayout);
                    TextView content = (TextView) commentView.findViewById(R.id.commnetContent);
                    content.setTextColor(App.themeColor);
                    String txt = "";

                    // An empty replyusername gives just the commenter's name. Otherwise the text
                    // becomes "commenter, grey reply label, target".
                    if (commentobj.getString("replyusername").equals("")){

                        txt=txt+TextUtils.htmlEncode(commentobj.getString("commentusername"));
                    }else {

                        txt=txt+TextUtils.htmlEncode(commentobj.getString("commentusername"))+"<font color=\"#666666\"> 回复 </font>"+TextUtils.htmlEncode(commentobj.getString("replyusername"));

                    }


                    // The message is Base64-decoded and then HTML-encoded like the names, so
                    // characters in user text are not read as markup by Html.fromHtml. Only the
                    // font tags built here are interpreted.
                    Spanned text=Html.fromHtml(txt+"<font color=\"#666666\">:  "+TextUtils.htmlEncode(new String(Base64.decode(commentobj.getString("message").getBytes(), Base64.DEFAULT)))+"</font>");

                    content.setText(text);
                     String commentnameStr=commentobj.getString("commentusername");
                    String commentphoneStr=commentobj.getString("commentphone");
                    // Like contentparams, but with the tapped comment's author as rname and
                    // rPhone, so the listener can address a reply to that person.
                    final  LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
                    params.put("contentid", contentInfo.get("ContentID").toString());
                    params.put("commentPhone", mTuser.getPhone());
                    params.put("commentName", mTuser.getUserName());
                    params.put("rname", commentnameStr);
                    params.put("rPhone", commentphoneStr);

                    commentItemLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Code 5 tells the shared listener that a comment row, not a popup
                            // item, raised the event. It receives this comment's params and the
                            // row position.
                            sharePopupWindowClickListener.onSharePopuWindowClick(params, 5, index, view);
                        }
                    });

                    holder.commentListLayout.addView(commentView);
                }

            }else {
                holder.commentListLayout.setVisibility(View.GONE);
            }
            // Either list being non-empty already made the container visible above. It is hidden
            // only when both are empty.
            if (scoreLen==0 && commentLen==0){
                holder.commentAndPraiseListLayout.setVisibility(View.GONE);
            }
            // getJSONArray throws if LeaderPhone is missing. The catch below then skips this last
            // step, and canViewLayout stays hidden from the reset above.
            final JSONArray leaderPhone=contentInfo.getJSONArray("LeaderPhone");

            int len=leaderPhone.length();
            if (len>0) {

                for (int j=0;j<len;j++){
                    JSONObject leaderobj = leaderPhone.getJSONObject(j);

                    // The can-view panel is shown only when the current user's phone matches one
                    // of the post's leader phones.
                    if (mTuser.getPhone().equals(leaderobj.getString("leaderPhone"))) {

                        holder.canViewLayout.setVisibility(View.VISIBLE);

                        // CanViewDataSet holds a JSON array serialized as a string, so it is
                        // parsed here rather than read with getJSONArray.
                        JSONArray canview= new JSONArray(contentInfo.getString("CanViewDataSet"));
                        int canLen=canview.length();
                            String canViewStr="";

                             for (int k=0;k<canLen;k++){

                                 JSONObject canviewobj=canview.getJSONObject(k);

                                 // The first name gets the label prefix and later names are joined
                                 // with a full-width comma. An empty array leaves the text empty.
                                 if (k==0){
                                     canViewStr=canViewStr+"被分享人："+ canviewobj.getString("UserName");
                                 }else {
                                     canViewStr=canViewStr+"，"+ canviewobj.getString("UserName");
                                 }

                             }
                        holder.canViewTv.setText(canViewStr);
                        holder.canViewTv.setTextColor(App.themeColor);
                        // Opened from canViewIcon, this popup receives the same row params as the
                        // comment popups.
                        final ShareLeakAndCheckPopUpWindow leakAndCheckPopUpWindow = new ShareLeakAndCheckPopUpWindow(ctxt, contentparams, index, view, sharePopupWindowClickListener);
                        final ViewHolder finalHolder2 = holder;
                        holder.canViewIcon.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                leakAndCheckPopUpWindow.showPopupWindow(finalHolder2.canViewIcon);
                            }
                        });
                        // 当前用户是领导之一，后续条目不能再隐藏
                        break;

                    }else {
                        // Applies only to leader entries checked before a match. It repeats the
                        // reset done near the top of the bind.
                        holder.canViewLayout.setVisibility(View.GONE);
                    }
                }


            }

        } catch (Exception e) {
            // A JSON or lookup failure only logs the message. The view is still returned, carrying
            // whatever was bound before the failure plus any state left from a recycled row.
            Ioc.getIoc().getLogger().e(e.getMessage());
        }

        return view;
    }

    /**
     * Caches the child views of one inflated row. getView stores it as the row's tag and reads it
     * back when the row is recycled.
     */
    class ViewHolder {
        RoundImageViewHaveBorder mHead;
        TextView mName;
        TextView mTime;
        TextView mTitle;
        EmojiconTextView mContent;
        TextView mScore;
        ImageView icComment;
        RelativeLayout praiseLayout;
        TextView praiseListTv;
        LinearLayout commentListLayout;
        LinearLayout commentAndPraiseListLayout;
        LinearLayout canViewLayout;
        TextView canViewTv;
        ImageView canViewIcon;
        FlowLayout imgFlowLayout;
    }
}
