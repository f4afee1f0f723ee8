/*
 * Shows the detail of one shared post and lets the user score it, comment on it, delete it, or
 * report it for a leak or for cheating. Every network call goes through one ShareApi built with
 * one callback, so the requestType field records which request is in flight and must be set before
 * each call so the callback can read the response the right way. A detail load parses the JSON
 * into ShareDetailDataSet, and setData fills the header, decoded text, thumbnails, score and
 * comment tabs, and the owner-only and leader-only controls. After a successful score, or when a
 * comment result event arrives, the detail is loaded again. EventBus is registered in initData and
 * unregistered in onDestroy; through it the screen posts score and delete notices and receives
 * comment results.
 */
package com.bralatia.king.ui.growth;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.pc.ioc.app.Ioc;
import com.android.pc.ioc.db.sqlite.Selector;
import com.android.pc.ioc.event.EventBus;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.bralatia.king.R;
import com.bralatia.king.adapter.ShareCommentListAdapter;
import com.bralatia.king.adapter.ShareScoreListAdapter;
import com.bralatia.king.api.HttpRequest;
import com.bralatia.king.api.ShareApi;
import com.bralatia.king.bean.MessageBus;
import com.bralatia.king.bean.TDepartment;
import com.bralatia.king.bean.Tuser;
import com.bralatia.king.common.IAlertDialogListener;
import com.bralatia.king.config.App;
import com.bralatia.king.model.entity.ShareDetailDataSet;
import com.bralatia.king.ui.BaseActivity;
import com.bralatia.king.ui.dialog.Confirm_FD;
import com.bralatia.king.ui.dialog.ShareScoreDialog_FD;
import com.bralatia.king.util.ABViewUtil;
import com.bralatia.king.util.CallBackAction;
import com.bralatia.king.util.LogUtil;
import com.bralatia.king.util.TimeUtil;
import com.bralatia.king.util.Utils;
import com.bralatia.king.widget.FlowLayout;
import com.bralatia.king.widget.RoundImageView.RoundImageViewHaveBorder;
import com.linearlistview.LinearListView;
import com.rockerhieu.emojicon.EmojiconTextView;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Acts as the click listener for its own buttons and tabs and as the refresh listener for the
 * swipe layout, so onClick and onRefresh below are reached through those registrations.
 */
public class ShareDetailActivity extends BaseActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Request codes stored in requestType; they are only compared in the callback's switch, so
     * each must stay distinct.
     */
    private static final int LIST_REQUEST = 1;
    private static final int SCORE_REQUEST = 2;
    private static final int CHEAT_REQUEST = 3;
    private static final int LEAK_REQUEST = 4;
    private static final int DELETE_REQUEST = 5;

    /**
     * Starts at 0, which matches no case in the callback, so a response is only handled after a
     * request code has been assigned.
     */
    private int requestType = 0;
    /**
     * Holds the score last submitted so the success branch of the score response can post it on
     * the event bus.
     */
    private int scoreCount = 0;

    private RoundImageViewHaveBorder mHeadIv;
    private TextView mName, mScore, mTime, canViewTv, scoreTv, commentTv, scoreTv2, commentTv2;
    private EmojiconTextView mContentText;
    private ImageView canViewIcon;
    private FlowLayout imgFlowLayout;
    private RelativeLayout canViewListLayout, commentLayout, scoreLayout;
    private RelativeLayout scoreLayout2, commentLayout2;
    private LinearListView ScoreAndCommentList;
    private ShareCommentListAdapter shareCommentListAdapter;
    private ShareScoreListAdapter shareScoreListAdapter;
    private RelativeLayout cheatLayout, leakLayout;
    private View leakLine, commentUnderLine, scoreUnderLine, cheatLine;
    private TextView mJobName, mReturnTv, backText;
    private TextView mDeleteBtn;

    private TDepartment mD;
    private Tuser mTuser;
    private EventBus mEventBus;
    private ShareScoreDialog_FD scoreDialogFd;
    private SwipeRefreshLayout swipeLayout;

    private ShareApi shareApi;
    private Bundle bundle;
    private ShareDetailDataSet shareDetailDataSet;
    private ShareDetailDataSet.ContentDataSet contentDataSet;
    private ArrayList<ShareDetailDataSet.ScoreDataSet> scoreDataSets;
    private ArrayList<ShareDetailDataSet.CommentDataSet> commentDataSets;

    /**
     * When true, a detail load shows the comment tab; the score success path sets it false so the
     * reload lands on the score tab, and setData turns it back to true after using it.
     */
    private boolean isComment = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because findView looks the views up in it.
        setContentView(R.layout.activity_share_detail);
        // Without extras bundle stays null, and initData reads the post's contentID from it.
        if (getIntent().getExtras() != null) {
            bundle = getIntent().getExtras();
        }
        // Views are found first, because setTheme colors some of them and initData attaches
        // listeners to them.
        initView();
        setTheme();
        initData();
    }

    private void initView() {
        mHeadIv = findView(R.id.mHeadIv);
        mName = findView(R.id.mName);
        mScore = findView(R.id.mScore);
        mContentText = findView(R.id.mContentText);
        mTime = findView(R.id.mTime);
        canViewTv = findView(R.id.canViewTv);
        scoreTv = findView(R.id.scoreTv);
        scoreTv2 = findView(R.id.scoreTv2);
        commentTv = findView(R.id.commentTv);
        commentTv2 = findView(R.id.commentTv2);
        canViewIcon = findView(R.id.canViewIcon);
        imgFlowLayout = findView(R.id.imgFlowLayout);
        canViewListLayout = findView(R.id.canViewListLayout);
        commentLayout = findView(R.id.commentLayout);
        scoreLayout = findView(R.id.scoreLayout);
        scoreLayout2 = findView(R.id.scoreLayout2);
        commentLayout2 = findView(R.id.commentLayout2);
        cheatLayout = findView(R.id.cheatLayout);
        leakLayout = findView(R.id.leakLayout);
        leakLine = findView(R.id.leakLine);
        commentUnderLine = findView(R.id.commentUnderLine);
        scoreUnderLine = findView(R.id.scoreUnderLine);
        cheatLine = findView(R.id.cheatLine);
        ScoreAndCommentList = findView(R.id.ScoreAndCommentList);
        mJobName = findView(R.id.mJobName);
        mReturnTv = findView(R.id.mReturnTv);
        backText = findView(R.id.backText);
        mDeleteBtn = findView(R.id.mDeleteBtn);
        swipeLayout = findView(R.id.swipeLayout);
    }

    private void initData() {
        backText.setText(R.string.growth_share);
        shareApi = new ShareApi(internetCallBack);
        mEventBus = EventBus.getDefault();
        mEventBus.register(this);
        scoreDialogFd = ShareScoreDialog_FD.getInstance();
        scoreDialogFd.setOnConfirmListener(onConfirmListener);
        swipeLayout.setColorSchemeResources(R.color.holo_red_light, R.color.holo_orange_light, R.color.holo_blue_light,
                R.color.holo_green_dark);
        swipeLayout.setOnRefreshListener(this);
        // The spinner offset is 72 dp converted to pixels by the screen density, for example 72 *
        // 2.0 = 144 px on a density-2 screen.
        swipeLayout.setProgressViewOffset(true, 0, (int) (72 * getResources().getDisplayMetrics().density));
        swipeLayout.setSize(SwipeRefreshLayout.LARGE);
        // The signed-in user's row is found by App.mUserName, and then the department row by that
        // user's ConfigID. The user's phone is used for scoring and for the leader check, and the
        // department's connect phone decides owner-only controls.
        mTuser = App.mDbUtils.findFirst(Selector.from(Tuser.class).where("UserName", "=", App.mUserName));
        mD = App.mDbUtils.findFirst(Selector.from(TDepartment.class).where("ConfigID", "=", mTuser.getConfigID()));
        mReturnTv.setOnClickListener(this);
        scoreLayout2.setOnClickListener(this);
        commentLayout2.setOnClickListener(this);
        scoreLayout.setOnClickListener(this);
        commentLayout.setOnClickListener(this);
        cheatLayout.setOnClickListener(this);
        leakLayout.setOnClickListener(this);
        mDeleteBtn.setOnClickListener(this);
        // The loading state is shown and requestType is set before the call, so the callback
        // treats the response as a detail load.
        setRequesting();
        requestType = LIST_REQUEST;
        shareApi.getContentRequest(shareApi.getContentDetailParams(0, "", bundle.getInt("contentID")));
    }

    /**
     * Runs when the score dialog confirms: it records the score, sends it, and closes the dialog,
     * allowing state loss so the dismiss does not depend on saved state.
     */
    ShareScoreDialog_FD.OnConfirmListener onConfirmListener = new ShareScoreDialog_FD.OnConfirmListener() {
        @Override
        public void onConfirm(int score) {
            requestType = SCORE_REQUEST;
            scoreCount = score;
            showWaitingDialogV2(getString(R.string.activity_day_plan_detail_saving));
            // The score request carries the post ID, the rater's phone, the poster's phone and the
            // chosen score.
            shareApi.getContentRequest(shareApi.getScoreParams(contentDataSet.getContentID(), mTuser.getPhone(),
                    contentDataSet.getPhone(), score));
            scoreDialogFd.dismissAllowingStateLoss();
        }
    };

    /**
     * One callback serves every request; it branches on requestType as it stands when the response
     * arrives, so that field must still hold the type of the request being answered.
     */
    HttpRequest.InternetCallBack internetCallBack = new HttpRequest.InternetCallBack() {
        @Override
        public void onInternetCallBack(String result) {
            Gson gson;
            JSONObject info;
            switch (requestType) {
                case LIST_REQUEST:
                    LogUtil.e("result ----------- > ", result);
                    gson = new Gson();
                    // Gson maps the whole response onto ShareDetailDataSet, which setData then
                    // reads.
                    shareDetailDataSet = gson.fromJson(result, ShareDetailDataSet.class);
                    setData();
                    break;
                case SCORE_REQUEST:
                    // The saving dialog is hidden before the result code is checked, whatever the
                    // outcome.
                    setRequestOk();
                    try {
                        info = new JSONObject(result);
                        // Result code 0 means the score was saved: the detail reloads with
                        // isComment false so the score tab shows, and action_score_result is
                        // posted with the score as its id.
                        switch (info.getInt("resultcode")) {
                            case 0:
                            	setRequesting();
                                isComment = false;
                                requestType = LIST_REQUEST;
                                shareApi.getContentRequest(shareApi.getContentDetailParams(0, "",
                                        bundle.getInt("contentID")));
                                MessageBus bus = new MessageBus();
                                bus.setAction("action_score_result");
                                bus.setId(scoreCount);
                                mEventBus.post(bus);
                                break;
                            default:
                            	// Among failure codes, only 2 gets a toast; any other nonzero code
                            	// ends with no message.
                            	if(info.getInt("resultcode")==2){
                            		ABViewUtil.showViewToastTextSquare(App.app, R.drawable.prompt_icon_cry, "你已评过分了");
                            	}
                                break;
                        }
                    } catch (Exception exception) {
                        // A malformed response is only logged; the screen keeps its current data.
                        Ioc.getIoc().getLogger().e(exception.getMessage());
                    }
                    break;
                // Cheat and leak reports share one result handler, since both report only success
                // or failure.
                case CHEAT_REQUEST:
                    setRequestOk();
                    dealLeakAndCheatResult(result);
                    break;
                case LEAK_REQUEST:
                    setRequestOk();
                    dealLeakAndCheatResult(result);
                    break;
                case DELETE_REQUEST:
                    setRequestOk();
                    try {
                        info = new JSONObject(result);
                        dismissWaitingDialogV2();
                        // Code 0 confirms the delete, posts action_refresh_share_list so listening
                        // screens can reload, and closes this screen. Code 1 shows an error toast,
                        // and any other code shows nothing.
                        switch (info.getInt("resultcode")) {
                            case 0:
                                ABViewUtil.showViewToastTextSquare(App.app, R.drawable.prompt_icon_tick_big,
                                        getResources().getText(R.string.important_delete_ok).toString());
                                MessageBus bus = new MessageBus();
                                bus.setAction("action_refresh_share_list");
                                mEventBus.post(bus);
                                finish();
                                break;
                            case 1:
                                ABViewUtil.showViewToastTextSquare(App.app, R.drawable.prompt_icon_cry,
                                        getResources().getText(R.string.share_comment_error).toString());
                                break;
                        }
                    } catch (Exception exception) {
                        Ioc.getIoc().getLogger().e(exception.getMessage());
                    }
                    break;
            }
        }

        @Override
        public void onError() {
            // On a network error only the loading state is cleared; there is no retry, and the
            // request type stays as it was.
            setRequestOk();
        }
    };

    /**
     * Reads the resultcode of a leak or cheat report: 0 shows a success toast, 1 an error toast,
     * and other codes show nothing. A JSON error is only logged.
     */
    private void dealLeakAndCheatResult(String result) {
        try {
            JSONObject info = new JSONObject(result);
            dismissWaitingDialogV2();
            switch (info.getInt("resultcode")) {
                case 0:
                    ABViewUtil.showViewToastTextSquare(App.app, R.drawable.prompt_icon_tick_big, getResources()
                            .getText(R.string.share_link_cheat_ok).toString());
                    break;
                case 1:
                    ABViewUtil.showViewToastTextSquare(App.app, R.drawable.prompt_icon_cry,
                            getResources().getText(R.string.share_comment_error).toString());
                    break;
            }
        } catch (Exception e) {
            Ioc.getIoc().getLogger().e(e.getMessage());
        }
    }

    /**
     * EventBus calls this on the main thread for every MessageBus post, including this screen's
     * own score and delete notices; only action_comment_result with id 1 triggers a reload, and
     * all other actions are ignored.
     */
    public void onEventMainThread(MessageBus bus) {
        if (bus.getAction().equals("action_comment_result")) {
            if (bus.getId() == 1) {
            	setRequesting();
                requestType = LIST_REQUEST;
                shareApi.getContentRequest(shareApi.getContentDetailParams(0, "", bundle.getInt("contentID")));
            }
        }
    }

    /**
     * Undoes setRequesting: it hides the dialog, stops the spinner and enables pull-to-refresh
     * again.
     */
    private void setRequestOk() {
        dismissWaitingDialogV2();
        swipeLayout.setRefreshing(false);
        swipeLayout.setEnabled(true);
    }

    /**
     * Turns off pull-to-refresh while a request runs, so a second load cannot be started by
     * swiping.
     */
    private void setRequesting(){
    	showWaitingDialogV2(getString(R.string.activity_loading_hard));
		swipeLayout.setRefreshing(true);
		swipeLayout.setEnabled(false);
    }
    
    /**
     * Renders a parsed detail response and always reads only the first content entry, so the
     * response must contain at least one. It runs again on every reload, so each view it touches
     * is reset first.
     */
    private void setData() {
        ArrayList<ShareDetailDataSet.ContentDataSet> contentDataSets = shareDetailDataSet.getContentDataSets();
        contentDataSet = contentDataSets.get(0);
        final ArrayList<ShareDetailDataSet.ImageDataSet> imageDataSets = contentDataSet.getImageDataSets();
        scoreDataSets = contentDataSet.getScoreDataSets();
        commentDataSets = contentDataSet.getCommentDataSets();

        Glide.with(this).load(contentDataSet.getPhotoUrl()).placeholder(R.drawable.ic_default_user_logo)
                .diskCacheStrategy(DiskCacheStrategy.ALL).crossFade(2500).into(mHeadIv);

        // Leader-only and owner-only views are hidden on every run; the owner check and leader
        // loop below show them again when they apply.
        canViewListLayout.setVisibility(View.GONE);
        leakLine.setVisibility(View.GONE);
        cheatLine.setVisibility(View.GONE);
        cheatLayout.setVisibility(View.GONE);
        leakLayout.setVisibility(View.GONE);
        mScore.setVisibility(View.GONE);

        mJobName.setText("(" + contentDataSet.getJobName() + ")");
        mName.setText(contentDataSet.getUserName());
        // The post text arrives as Base64; the decoded bytes become a String in the platform
        // default charset.
        mContentText.setText(new String(Base64.decode(contentDataSet.getContent().getBytes(), Base64.DEFAULT)));
        // The send time is parsed with this pattern into milliseconds and then shown as a relative
        // time string.
        mTime.setText(TimeUtil.millisToLifeString2(TimeUtil.string2Millis(contentDataSet.getSendDateTime(),
                "yyyy-MM-dd HH:mm:ss")));

        if (isComment) {
            shareCommentListAdapter = new ShareCommentListAdapter(commentDataSets, this);
            ScoreAndCommentList.setAdapter(shareCommentListAdapter);
            ScoreAndCommentList.setOnItemClickListener(onItemClickListener);
            commentUnderLine.setVisibility(View.VISIBLE);
            scoreUnderLine.setVisibility(View.GONE);
        } else {
            shareScoreListAdapter = new ShareScoreListAdapter(scoreDataSets, this);
            ScoreAndCommentList.setAdapter(shareScoreListAdapter);
            ScoreAndCommentList.setOnItemClickListener(null);
            commentUnderLine.setVisibility(View.GONE);
            scoreUnderLine.setVisibility(View.VISIBLE);
            // Back to true, so later reloads open on the comment tab unless a score is saved
            // again.
            isComment = true;
        }

        // The delete button appears only when the department's connect phone equals the poster's
        // phone.
        if (mD.getConnectPhone().equals(contentDataSet.getPhone())) {
            mDeleteBtn.setVisibility(View.VISIBLE);
        } else {
            mDeleteBtn.setVisibility(View.GONE);
        }

        // The score tab label carries the count and the owner sees the total. For values 3, 5 and
        // 4 the label shows 3 and the total is 3 + 5 + 4 = 12. With no scores the owner sees 0.
        int scoreLen = scoreDataSets.size();
        if (scoreLen > 0) {
            scoreTv2.setText("评分 " + scoreLen + "");
            int sum = 0;
            for (int j = 0; j < scoreLen; j++) {
                sum += scoreDataSets.get(j).getValue();
            }
            if (mD.getConnectPhone().equals(contentDataSet.getPhone())) {
                mScore.setVisibility(View.VISIBLE);
                mScore.setText(sum + "分");
            }
        } else {
            scoreTv2.setText("评分");
            if (mD.getConnectPhone().equals(contentDataSet.getPhone())) {
                mScore.setVisibility(View.VISIBLE);
                mScore.setText("0分");
            }
        }

        // Thumbnail width depends on the image count. On a 1080 screen: 1 image gives (1080-20)/2
        // = 530, 2 give (1080-90)/3 = 330, 4 give (1080-50)/3 = 343, and 3 or 5+ give (1080-125)/4
        // = 238.
        final int imageLen = imageDataSets.size();
        int imageWidth = 0;
        if (imageLen > 0) {
            if (imageLen == 1) {
                imageWidth = (Utils.getScreenWidth(this) - 20) / 2;
            } else if (imageLen == 2) {
                imageWidth = (Utils.getScreenWidth(this) - 90) / 3;
            } else if (imageLen == 4) {
                imageWidth = (Utils.getScreenWidth(this) - 50) / 3;
            } else {
                imageWidth = (Utils.getScreenWidth(this) - 125) / 4;
            }
            imgFlowLayout.setVisibility(View.VISIBLE);
            // Every thumbnail gets the full list of source image URLs, so the viewer can page
            // through all the images.
            final String imageList[] = new String[imageLen];
            for (int j = 0; j < imageLen; j++) {
                imageList[j] = imageDataSets.get(j).getSourceImage();
            }
            // Thumbnails from an earlier load are removed before new ones are added, so reloads do
            // not duplicate them.
            imgFlowLayout.removeAllViewsInLayout();
            for (int j = 0; j < imageLen; j++) {
                final ShareDetailDataSet.ImageDataSet imageobj = imageDataSets.get(j);
                View imgview = LayoutInflater.from(this).inflate(R.layout.item_share_released_image, null);
                ImageView imageView = (ImageView) imgview.findViewById(R.id.pic_item);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(imageWidth, imageWidth);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setLayoutParams(lp);
                // The grid loads the small image, while the viewer opened on tap receives the
                // source images collected above.
                Glide.with(this).load(imageobj.getSmallImage()).placeholder(R.drawable.ic_default_image_loading)
                        .diskCacheStrategy(DiskCacheStrategy.ALL).crossFade(2500).into(imageView);
                imageView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // This local bundle shadows the field holding the intent extras; it
                        // carries only the image URLs, post ID and poster phone to the viewer.
                        Bundle bundle = new Bundle();
                        bundle.putStringArray("imageUrls", imageList);
                        bundle.putInt("ContentID", contentDataSet.getContentID());
                        bundle.putString("ContentPhone", contentDataSet.getPhone());
                        CallBackAction.callActivity(ShareDetailActivity.this, ShareImageDetailActivity.class, bundle);
                    }
                });
                imgFlowLayout.addView(imgview);
            }
        } else {
            imgFlowLayout.setVisibility(View.GONE);
        }

        if (commentDataSets.size() > 0) {
            commentTv2.setText("评论 " + commentDataSets.size());
        } else {
            commentTv2.setText("评论");
        }
        // The current user is a leader of the post if their phone matches any leader phone. A
        // match builds the viewer-name list, joined with a full-width comma, and shows the leak
        // and cheat actions. hasPhone keeps a later non-matching entry from hiding the list once
        // it is shown.
        ArrayList<ShareDetailDataSet.ContentDataSet.LeaderPhone> leaderPhone = contentDataSet.getLeaderPhone();
        boolean hasPhone = false;
        int len = leaderPhone.size();
        if (len > 0) {
            for (int j = 0; j < len; j++) {
                ShareDetailDataSet.ContentDataSet.LeaderPhone leaderobj = leaderPhone.get(j);
                if (mTuser.getPhone().equals(leaderobj.getLeaderPhone())) {
                    hasPhone = true;
                    // 有领导权限，可以防止泄密和作弊
                    ArrayList<ShareDetailDataSet.ContentDataSet.CanViewDataSet> canview = contentDataSet
                            .getCanViewDataSets();
                    int canLen = canview.size();
                    String canViewStr = "";
                    for (int k = 0; k < canLen; k++) {
                        ShareDetailDataSet.ContentDataSet.CanViewDataSet canviewobj = canview.get(k);
                        if (k == 0) {
                            canViewStr += canviewobj.getUserName();
                        } else {
                            canViewStr += "，" + canviewobj.getUserName();
                        }
                    }
                    canViewTv.setText(canViewStr);
                    canViewListLayout.setVisibility(View.VISIBLE);
                    leakLine.setVisibility(View.VISIBLE);
                    cheatLine.setVisibility(View.VISIBLE);
                    cheatLayout.setVisibility(View.VISIBLE);
                    leakLayout.setVisibility(View.VISIBLE);
                } else {
                    if (!hasPhone) {
                        canViewListLayout.setVisibility(View.GONE);
                    }
                }
            }
        }
        // The loading state is cleared only after rendering, whether the load was started by a
        // request call or by a pull-to-refresh.
        setRequestOk();
    }

    /**
     * Colors the title bar and both tab underlines with the app's theme color; it needs initView
     * to have run first.
     */
    private void setTheme() {
        RelativeLayout titleBar = (RelativeLayout) findViewById(R.id.titleBar);
        titleBar.setBackgroundColor(App.themeColor);
        scoreUnderLine.setBackgroundColor(App.themeColor);
        commentUnderLine.setBackgroundColor(App.themeColor);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.mDeleteBtn:
                // Delete asks for confirmation first. On confirm it sets the request type and
                // sends the delete for the contentID from the intent extras.
                Confirm_FD confirmFd = Confirm_FD.getInstance(1, "删除此贴子？");
                confirmFd.setAlertActionListener(new IAlertDialogListener() {
                    @Override
                    public void onAlertAction(int requestCode, String... strings) {
                        showWaitingDialogV2(getString(R.string.deleting));
                        requestType = DELETE_REQUEST;
                        shareApi.getContentRequest(shareApi.getDeleteParams(bundle.getInt("contentID")));
                    }
                });
                confirmFd.show(getSupportFragmentManager(), "confirm");
                break;
            case R.id.mReturnTv:
                onBackPressed();
                break;
            case R.id.commentLayout:
                // Opens a new top-level comment: an empty rphone means no user is being replied
                // to, unlike the item-click path, which fills in the reply target.
                Bundle bundle = new Bundle();
                bundle.putInt("contentID", contentDataSet.getContentID());
                bundle.putString("commentPhone", mTuser.getPhone());
                bundle.putString("rphone", "");
                bundle.putString("isCommentPhone", contentDataSet.getPhone());
                CallBackAction.callActivity(this, ShareCommentActivity.class, bundle);
                break;
            case R.id.scoreLayout:
                // The score dialog is shown with the framework fragment manager, while the confirm
                // dialogs use the support fragment manager.
                scoreDialogFd.show(getFragmentManager(), "");
                break;
            case R.id.scoreLayout2:
                // The tabs switch by rebuilding an adapter from the lists of the last load, with
                // no network call. Only the comment tab attaches the item listener used for
                // replies.
                shareScoreListAdapter = new ShareScoreListAdapter(scoreDataSets, this);
                ScoreAndCommentList.setAdapter(shareScoreListAdapter);
                ScoreAndCommentList.setOnItemClickListener(null);
                commentUnderLine.setVisibility(View.GONE);
                scoreUnderLine.setVisibility(View.VISIBLE);
                break;
            case R.id.commentLayout2:
                shareCommentListAdapter = new ShareCommentListAdapter(commentDataSets, this);
                ScoreAndCommentList.setAdapter(shareCommentListAdapter);
                ScoreAndCommentList.setOnItemClickListener(onItemClickListener);
                commentUnderLine.setVisibility(View.VISIBLE);
                scoreUnderLine.setVisibility(View.GONE);
                break;
            case R.id.leakLayout:
                Confirm_FD confirmFd1 = Confirm_FD.getInstance(1, "确定此员工有泄密？");
                confirmFd1.setAlertActionListener(new IAlertDialogListener() {
                    @Override
                    public void onAlertAction(int requestCode, String... strings) {
                        requestType = LEAK_REQUEST;
                        showWaitingDialogV2(getString(R.string.submitting));
                        // The leak report sends type 1 and the cheat report below sends type 2,
                        // both for the current post ID.
                        shareApi.getContentRequest(shareApi.getTypeParams(contentDataSet.getContentID(), 1));
                    }
                });
                confirmFd1.show(getSupportFragmentManager(), "confirm2");
                break;
            case R.id.cheatLayout:
                Confirm_FD confirmFdCheat = Confirm_FD.getInstance(1, "确定此员工有作弊？");
                confirmFdCheat.setAlertActionListener(new IAlertDialogListener() {
                    @Override
                    public void onAlertAction(int requestCode, String... strings) {
                        requestType = CHEAT_REQUEST;
                        showWaitingDialogV2(getString(R.string.submitting));
                        shareApi.getContentRequest(shareApi.getTypeParams(contentDataSet.getContentID(), 2));
                    }
                });
                confirmFdCheat.show(getSupportFragmentManager(), "confirm1");
                break;
        }
    }

    /**
     * Opens a reply to the tapped comment, taking the reply target from commentDataSets at that
     * position. It is attached only while the comment adapter is shown, so positions match that
     * list.
     */
    LinearListView.OnItemClickListener onItemClickListener = new LinearListView.OnItemClickListener() {
        @Override
        public void onItemClick(LinearListView parent, View view, int position, long id) {
            Bundle bundle = new Bundle();
            bundle.putInt("contentID", contentDataSet.getContentID());
            bundle.putString("commentPhone", mTuser.getPhone());
            bundle.putString("rphone", commentDataSets.get(position).getCommentPhone());
            bundle.putString("rName", commentDataSets.get(position).getCommentUserName());
            bundle.putString("isCommentPhone", contentDataSet.getPhone());
            CallBackAction.callActivity(ShareDetailActivity.this, ShareCommentActivity.class, bundle);
        }
    };

    @Override
    public void onRefresh() {
        requestType = LIST_REQUEST;
        shareApi.getContentRequest(shareApi.getContentDetailParams(0, "", bundle.getInt("contentID")));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // the lists are only set once the detail has been loaded
        if (scoreDataSets != null) {
            scoreDataSets.clear();
        }
        scoreDataSets = null;
        if (commentDataSets != null) {
            commentDataSets.clear();
        }
        commentDataSets = null;
        // Unregistering stops event delivery to this activity after it has been destroyed; it
        // pairs with the register call in initData.
        mEventBus.unregister(this);
    }
}
