/*
 * Shows a pull-to-refresh, load-more list of shared posts and lets the user score, comment on,
 * report or delete each post. List pages go through the shared shareApi, whose callback
 * onInternetCallBack branches on the requestType field. Score, report and delete requests each get
 * their own ShareApi built by callBackFor, which sets requestType only while that same handler
 * runs. Row clicks record ClickPosition and thisContentDataSet, and later responses and EventBus
 * events read them to change that row's texts in place. A full reload starts from cursor 0, while
 * load-more passes ids[0], the content ID of the last item of the previous page.
 */
package com.bralatia.king.ui.growth;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.pc.ioc.app.Ioc;
import com.android.pc.ioc.db.sqlite.Selector;
import com.android.pc.ioc.event.EventBus;
import com.google.gson.Gson;
import com.bralatia.king.R;
import com.bralatia.king.adapter.ExperienceV2ShareAdapter;
import com.bralatia.king.api.HttpRequest;
import com.bralatia.king.api.ShareApi;
import com.bralatia.king.bean.MessageBus;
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
import com.bralatia.king.widget.scrollrefreshlayout.RefreshScrollviewLayout;
import com.linearlistview.LinearListView;

import java.util.ArrayList;

import org.json.JSONObject;

public class ShareListActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Created on the first non-empty page and kept, so later pages only call notifyDataSetChanged
     * on the same contentArray.
     */
    private ExperienceV2ShareAdapter experienceShareAdapter;
    private TextView mReturnTv,mAddTv;
    private LinearListView mExperienceShareList;
    private RefreshScrollviewLayout mSwipeLayout;
    /**
     * True while a load-more page is pending, so the list handler appends to contentArray instead
     * of clearing it.
     */
    private boolean isUp;

    /**
     * Current user's record, read from the local database in initData; its phone is sent with
     * score requests and passed to the comment screen.
     */
    private Tuser mTuser;

    private ShareApi shareApi;

    /**
     * Values of requestType; each one selects a branch in onInternetCallBack.
     */
    private final static  int LIST_REQUEST=1;
    private final static  int SCORE_REQUEST=2;
    private final static  int CHEAT_REQUEST=3;
    private final static  int LEAK_REQUEST=4;
    private final static  int DELETE_REQUEST=5;
    private ShareScoreDialog_FD scoreDialogFd;

    /**
     * Set to true after a page with at least one item and to false after an empty page; onLoad
     * only requests more while it is true.
     */
    private boolean isCanLoad = false;
    /**
     * Only ids[0] is read or written in this class; it is the load-more cursor.
     */
    private int[] ids = new int[4];

    /**
     * Row index of the last clicked item, read by the score and delete response handlers and by
     * the EventBus handler; it points at that row only until the next click.
     */
    private int ClickPosition = 0;
    /**
     * Score chosen in the dialog, kept so that a successful score response can add it to the row's
     * shown total.
     */
    private int scoreCount = 0;

    ShareScoreDialog_FD.OnConfirmListener onConfirmListener = new ShareScoreDialog_FD.OnConfirmListener() {
        @Override
        public void onConfirm(int score) {
            // Sends the score for thisContentDataSet, set by the last row click, along with the
            // current user's phone and the post author's phone; setRequestOk closes the waiting
            // dialog when the response or error arrives.
            scoreCount = score;
            showWaitingDialogV2(getString(R.string.activity_day_plan_detail_saving));
            new ShareApi(callBackFor(SCORE_REQUEST)).getContentRequest(shareApi.getScoreParams(thisContentDataSet.getContentID(), mTuser.getPhone(), thisContentDataSet.getPhone(), score));
            scoreDialogFd.dismissAllowingStateLoss();
        }
    };

    /**
     * Post from the last row click; the confirm dialogs and the score dialog read it after the
     * click.
     */
    private ShareDetailDataSet.ContentDataSet thisContentDataSet;
    private EventBus mEventBus;
    private ShareDetailDataSet shareDataSet;
    /**
     * Items shown across all loaded pages, minus those with status "撤销"; the adapter holds this
     * same list, so it is cleared in place rather than replaced.
     */
    private ArrayList<ShareDetailDataSet.ContentDataSet> contentArray;
    /**
     * Request code for the post editor opened from mAddTv; onActivityResult reloads the list when
     * the editor returns isEdit.
     */
    private static final int SET_REQUEST = 9;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_experience_list_v2);
        RelativeLayout titleBar=(RelativeLayout)findViewById(R.id.mToolbar);
        titleBar.setBackgroundColor(App.themeColor);
        // initView must run first because initData attaches listeners to the views it finds, and
        // init sends the first request through the shareApi created in initData.
        initView();
        initData();
        init();

    }

    private void initView(){
        mAddTv=(TextView)findViewById(R.id.mAddTv);
        mReturnTv=(TextView)findViewById(R.id.mReturnTv);
        mSwipeLayout = (RefreshScrollviewLayout)findViewById(R.id.mSwipeLayout);
        mExperienceShareList = (LinearListView)findViewById(R.id.mExperienceShareLayout);

        scoreDialogFd = ShareScoreDialog_FD.getInstance();
        scoreDialogFd.setOnConfirmListener(onConfirmListener);
    }

    private void initData() {
        mEventBus = EventBus.getDefault();
        // This registration is matched by unregister in onDestroy.
        mEventBus.register(this);

        // Takes the first stored user whose UserName equals App.mUserName.
        mTuser = (Tuser) App.mDbUtils.findFirst(Selector.from(Tuser.class).where("UserName", "=", App.mUserName));

        // List requests go through this instance, so their responses reach onInternetCallBack
        // directly and depend on requestType being set just before each call.
        shareApi = new ShareApi(onInternetCallBack);

        mReturnTv.setOnClickListener(this);
        mAddTv.setOnClickListener(this);
    }

    /**
     * Set this before every list request on shareApi. The callback reads it when the response
     * arrives. Score, report and delete requests use callBackFor, which sets it only while their
     * own response is handled.
     */
    private int requestType = 0;
    /**
     * Single handler for every response. It calls setRequestOk first, then branches on
     * requestType, which is LIST_REQUEST for list calls and the type given to callBackFor for the
     * others.
     */
    HttpRequest.InternetCallBack onInternetCallBack = new HttpRequest.InternetCallBack() {
        @Override
        public void onInternetCallBack(String result) {
            setRequestOk();
            switch (requestType) {
                case LIST_REQUEST:
                    try {
                        if (contentArray != null) {
                            // A load-more page (isUp true) appends new items; a refresh clears the
                            // old items first because it starts again from cursor 0.
                            if (!isUp) {
                                contentArray.clear();
                            }
                        } else {
                            contentArray = new ArrayList<ShareDetailDataSet.ContentDataSet>();
                        }

                        Gson gson = new Gson();
                        // Gson maps the whole response onto ShareDetailDataSet; a malformed body
                        // or a null item list throws and is handled by the catch below.
                        shareDataSet = gson.fromJson(result, ShareDetailDataSet.class);

                        ArrayList<ShareDetailDataSet.ContentDataSet> contentDataSets = shareDataSet.getContentDataSets();
                        int len = contentDataSets.size();
                        for (int i = 0; i < len; i++) {
                            ShareDetailDataSet.ContentDataSet contentData = contentDataSets.get(i);
                            // Items whose status equals "撤销" are skipped, so fewer items can be
                            // shown than len.
                            if(!contentData.getStatus().equals("撤销"))
                                contentArray.add(contentData);
                        }

                        // The branch tests the raw page size len, not the number of items kept
                        // after filtering. ids[0] takes the content ID of the page's last item,
                        // even one that was filtered out, and the next onLoad sends it as the
                        // cursor. Example: a page with IDs 30, 29, 28 leaves ids[0] = 28.
                        if (len>0) {
                            //设置最小的contentID
                            ids[0] = contentDataSets.get(contentDataSets.size()-1).getContentID();

                            // update UI
                            if(experienceShareAdapter == null) {
                                // The adapter works on contentArray itself, so for later pages
                                // changing the list and calling notify is enough.
                                experienceShareAdapter = new ExperienceV2ShareAdapter(ShareListActivity.this, contentArray);
                                mExperienceShareList.setAdapter(experienceShareAdapter);
                                experienceShareAdapter.setShareBtnOnClickListener(shareBtnOnClickListener);
                                experienceShareAdapter.setShareItemAndCommentBtnOnClickListener(shareItemAndCommentBtnOnClickListener);
                            } else {
                                experienceShareAdapter.notifyDataSetChanged();
                            }
                            isCanLoad = true;
                            mSwipeLayout.setLoading(false);
                        } else {
                            // An empty page means there is no more data, so later onLoad calls
                            // only stop the loading indicator.
                            isCanLoad = false;
                            mSwipeLayout.setLoading(false);
                            if (experienceShareAdapter != null) {
                                experienceShareAdapter.notifyDataSetChanged();
                            }
                        }

                    } catch (Exception e) {
                        // On a parse failure the current list is kept and the loading indicator is
                        // stopped; isCanLoad keeps its previous value.
                        Ioc.getIoc().getLogger().e(e);
                        if (experienceShareAdapter != null) {
                            experienceShareAdapter.notifyDataSetChanged();
                        }
                        mSwipeLayout.setLoading(false);
                    }
                    break;
                case SCORE_REQUEST:
                    try {
                        JSONObject info = new JSONObject(result);
                        // resultcode 0 means the score was saved, 2 shows an already-scored toast,
                        // and any other code is ignored.
                        switch (info.getInt("resultcode")) {
                            case 0:
                                ABViewUtil.showViewToastTextSquare(App.app, R.drawable.prompt_icon_tick_big, getString(R.string.share_score_ok));

                                //locate in  the share list
                                int visibale = mExperienceShareList.getVerticalScrollbarPosition();
                                // The row's child view is found at ClickPosition minus
                                // getVerticalScrollbarPosition and then rebound through the
                                // adapter; the texts below are edited on the view this returns.
                                View TempleView = mExperienceShareList.getChildAt(ClickPosition - visibale);
                                TempleView = mExperienceShareList.getAdapter().getView(ClickPosition, TempleView, mExperienceShareList);

                                TextView scoreTv = (TextView) TempleView.findViewById(R.id.scoreTv);
                                TextView mScore = (TextView) TempleView.findViewById(R.id.mScore);

                                String[] scoreItem;
                                int scores;
                                scoreItem=mScore.getText().toString().split("分");
                                // The score text is a number followed by "分"; the number plus
                                // scoreCount becomes the new total, e.g. "12分" with scoreCount 3
                                // becomes "15分". A non-numeric prefix throws, and the catch logs
                                // it.
                                scores = Integer.parseInt(scoreItem[0])+scoreCount;
                                mScore.setText(scores+"分");

                                String scoreStr = scoreTv.getText().toString();
                                // The rating count sits between parentheses, so "评分(4)" becomes
                                // "评分(5)"; text without "(" counts as no ratings yet and becomes
                                // "评分(1)".
                                if (scoreStr.contains("(")) {
                                    String str = scoreStr.substring(scoreStr.indexOf("(")+1, scoreStr.indexOf(")"));
                                    int count = Integer.parseInt(str) + 1;
                                    scoreTv.setText("评分(" + count + ")");
                                } else {
                                    scoreTv.setText("评分(1)");
                                }
                                break;

                            default:
                                if (info.getInt("resultcode") == 2) {
                                    ABViewUtil.showViewToastTextSquare(App.app, R.drawable.prompt_icon_cry, "你已评过分了");
                                }
                                break;
                        }
                    } catch (Exception e) {
                        Ioc.getIoc().getLogger().e(e.getMessage());
                    }
                    break;
                // Cheat and leak reports use the same result handling.
                case CHEAT_REQUEST:
                    dealLeakAndCheatResult(result);
                    break;
                case LEAK_REQUEST:
                    dealLeakAndCheatResult(result);
                    break;
                case DELETE_REQUEST:
                    try {
                        JSONObject info = new JSONObject(result);
                        dismissWaitingDialogV2();
                        // resultcode 0 removes the item at ClickPosition, the row clicked for
                        // deletion, from contentArray and redraws; 1 shows an error toast; other
                        // codes only close the waiting dialog.
                        switch (info.getInt("resultcode")) {
                            case 1:
                                ABViewUtil.showViewToastTextSquare(App.app,R.drawable.prompt_icon_cry,getResources().getText(R.string.share_comment_error).toString());
                                break;
                            case 0:
                                //delete ok
                                contentArray.remove(ClickPosition);

                                experienceShareAdapter.notifyDataSetChanged();

                                ABViewUtil.showViewToastTextSquare(App.app,R.drawable.prompt_icon_tick_big,getResources().getText(R.string.important_delete_ok).toString());
                                break;
                        }
                    } catch (Exception e){
                        Ioc.getIoc().getLogger().e(e.getMessage());
                    }
                    break;
            }
        }

        @Override
        public void onError() {
            // Errors reset the waiting dialog and the refresh and loading indicators the same way
            // for every request type; contentArray and isCanLoad stay as they were.
            setRequestOk();
            mSwipeLayout.setLoading(false);
        }
    };

    /**
     * Wraps onInternetCallBack for a one-off request of the given type. The type is swapped into
     * requestType only while the shared handler runs and is then restored, so a list request
     * pending on shareApi still sees LIST_REQUEST when its own response arrives. Example:
     * requestType is LIST_REQUEST, a delete reply arrives, the handler runs with DELETE_REQUEST,
     * and LIST_REQUEST is put back.
     */
    private HttpRequest.InternetCallBack callBackFor(final int type) {
        return new HttpRequest.InternetCallBack() {
            @Override
            public void onInternetCallBack(String result) {
                int pending = requestType;
                requestType = type;
                onInternetCallBack.onInternetCallBack(result);
                requestType = pending;
            }

            @Override
            public void onError() {
                onInternetCallBack.onError();
            }
        };
    }


    /**
     * Handles the per-row action buttons: command 3 reports cheating, 2 reports a leak and 4
     * deletes, while other commands do nothing. Each one asks for confirmation and only then sends
     * its request through its own ShareApi from callBackFor.
     */
    ExperienceV2ShareAdapter.ShareBtnOnClickListener shareBtnOnClickListener = new ExperienceV2ShareAdapter.ShareBtnOnClickListener() {
        @Override
        public void onClick(int command,int position) {
            // These fields are recorded before the dialog opens because the confirm callback and
            // the response handler read them later.
            thisContentDataSet = contentArray.get(position);
            ClickPosition = position;
            switch (command){
                case 3:  //提交作弊
                    Confirm_FD confirmFd = Confirm_FD.getInstance(1,"确定此员工有作弊？");
                    confirmFd.setAlertActionListener(new IAlertDialogListener() {
                        @Override
                        public void onAlertAction(int requestCode, String... strings) {
                            showWaitingDialogV2(getString(R.string.submitting));
                            // The cheat report passes 2 as the second argument of getTypeParams,
                            // and the leak branch below passes 1.
                            new ShareApi(callBackFor(CHEAT_REQUEST)).getContentRequest(shareApi.getTypeParams(thisContentDataSet.getContentID(),2));
                        }
                    });
                    confirmFd.show(getSupportFragmentManager(), "confirm1");
                    break;

                case 2: //提交泄密
                    Confirm_FD confirmFd2 = Confirm_FD.getInstance(1,"确定此员工有泄密？");
                    confirmFd2.setAlertActionListener(new IAlertDialogListener() {
                        @Override
                        public void onAlertAction(int requestCode, String... strings) {
                            showWaitingDialogV2(getString(R.string.submitting));
                            new ShareApi(callBackFor(LEAK_REQUEST)).getContentRequest(shareApi.getTypeParams(thisContentDataSet.getContentID(),1));
                        }
                    });
                    confirmFd2.show(getSupportFragmentManager(), "confirm2");
                    break;

                case 4:  //删除经验贴
                    Confirm_FD confirmFd3 = Confirm_FD.getInstance(1,"删除此贴子？");
                    confirmFd3.setAlertActionListener(new IAlertDialogListener() {
                        @Override
                        public void onAlertAction(int requestCode, String... strings) {
                            showWaitingDialogV2(getString(R.string.deleting));
                            new ShareApi(callBackFor(DELETE_REQUEST)).getContentRequest(shareApi.getDeleteParams(thisContentDataSet.getContentID()));
                        }
                    });
                    confirmFd3.show(getSupportFragmentManager(), "confirm");
                    break;
            }

        }
    };

    /**
     * Handles row taps: command 1 opens comments, 6 opens the detail page and 0 opens the score
     * dialog.
     */
    ExperienceV2ShareAdapter.ShareItemAndCommentBtnOnClickListener shareItemAndCommentBtnOnClickListener = new ExperienceV2ShareAdapter.ShareItemAndCommentBtnOnClickListener(){

        @Override
        public void onClick(int command, int position, int commentCount) {
            thisContentDataSet = contentArray.get(position);
            ClickPosition = position;
            switch (command){
                case 1: //评论
                    // If the post already has comments, the detail page opens; if it has none, the
                    // comment editor opens directly with the current user's phone, an empty rphone
                    // and the author's phone.
                    if (commentCount > 0) {
                        Bundle bundle=new Bundle();
                        bundle.putInt("contentID",thisContentDataSet.getContentID());
                        CallBackAction.callActivity(ShareListActivity.this,ShareDetailActivity.class,bundle);
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putInt("contentID", thisContentDataSet.getContentID());
                        bundle.putString("commentPhone", mTuser.getPhone());
                        bundle.putString("rphone", "");
                        bundle.putString("isCommentPhone", thisContentDataSet.getPhone());
                        CallBackAction.callActivity(ShareListActivity.this, ShareCommentActivity.class, bundle);
                    }
                    break;

                case 6:   //进入详情页
                    Bundle bundle=new Bundle();
                    bundle.putInt("contentID",thisContentDataSet.getContentID());
                    CallBackAction.callActivity(ShareListActivity.this,ShareDetailActivity.class,bundle);
                    break;

                case 0:   //评分
                    // This dialog is shown with getFragmentManager, while the confirm dialogs use
                    // the support manager; its result arrives in onConfirmListener.
                    scoreDialogFd.show(getFragmentManager(), "");

                    break;
            }
        }
    };

    /**
     * Pull-down refresh clears isUp so that the response replaces the list, then requests the
     * first page with cursor 0.
     */
    private SwipeRefreshLayout.OnRefreshListener onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            isUp = false;
            requestType=LIST_REQUEST;
            shareApi.getContentRequest(shareApi.getContentDetailParams(0, "", 0));
        }
    };

    private RefreshScrollviewLayout.OnLoadListener onLoadListener = new RefreshScrollviewLayout.OnLoadListener() {
        @Override
        public void onLoad() {
            // Load-more only runs after a non-empty page; otherwise it stops the loading indicator
            // at once.
            if (isCanLoad) {
                isUp = true;
                requestType=LIST_REQUEST;
                shareApi.getContentRequest(shareApi.getContentDetailParams(ids[0], "", 0));
            } else {
                mSwipeLayout.setLoading(false);
            }
        }
    };

    /**
     * Result handling for cheat and leak reports: resultcode 1 shows an error toast, 0 shows a
     * success toast, and any other code only closes the waiting dialog; unparsable JSON is logged.
     */
    private void dealLeakAndCheatResult(String result) {
        try {
            JSONObject info = new JSONObject(result);
            dismissWaitingDialogV2();
            switch (info.getInt("resultcode")) {
                case 1:
                    ABViewUtil.showViewToastTextSquare(App.app, R.drawable.prompt_icon_cry, getResources().getText(R.string.share_comment_error).toString());
                    break;
                case 0:
                    ABViewUtil.showViewToastTextSquare(App.app, R.drawable.prompt_icon_tick_big, getResources().getText(R.string.share_link_cheat_ok).toString());
                    break;
            }
        } catch (Exception e) {
            Ioc.getIoc().getLogger().e(e.getMessage());
        }
    }


    private void init(){
        mSwipeLayout.setColorSchemeResources(
                R.color.holo_red_light,
                R.color.holo_orange_light,
                R.color.holo_blue_light,
                R.color.holo_green_dark
        );
        mSwipeLayout.setOnRefreshListener(onRefreshListener);
        mSwipeLayout.setOnLoadListener(onLoadListener);
        // The refresh spinner offset is 32 dp in pixels, e.g. 64 px at density 2.0.
        mSwipeLayout.setProgressViewOffset(true, 0, (int) (32 * getResources().getDisplayMetrics().density));
        mSwipeLayout.setLoadingLayout(mExperienceShareList);

        // First load: the waiting dialog and refresh spinner stay up, with pulling disabled, until
        // setRequestOk runs in the callback.
        setRequesting();
        requestType = LIST_REQUEST;
        shareApi.getContentRequest(shareApi.getContentDetailParams(0, "", 0));
    }



    /**
     * Reverses setRequesting; it runs at the start of every response and error, so each request
     * ends with the waiting dialog closed and refresh enabled again.
     */
    private void setRequestOk(){
        dismissWaitingDialogV2();
        mSwipeLayout.setRefreshing(false);
        mSwipeLayout.setEnabled(true);
    }

    /**
     * Disables swipe-refresh while a full reload runs, so no second pull can start until
     * setRequestOk.
     */
    private void setRequesting(){
        showWaitingDialogV2(getString(R.string.activity_loading_hard));
        mSwipeLayout.setRefreshing(true);
        mSwipeLayout.setEnabled(false);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.mAddTv:
                Bundle bundle=new Bundle();
                bundle.putBoolean("isInnovation",false);
                // Opens the post editor for a result under SET_REQUEST, with isInnovation false.
                CallBackAction.callSetResultBundleActivity(this, ShareReleasedV2Activity.class,SET_REQUEST,bundle);
                break;
            case R.id.mReturnTv:
                onBackPressed();
                break;
        }
    }

    /**
     * Receives MessageBus events from the EventBus registered in initData. "action_comment_result"
     * with id 1 adds one to the comment count of the row at ClickPosition. "action_score_result"
     * adds the event id to that row's score and adds one to its rating count.
     * "action_refresh_share_list" reloads from cursor 0.
     */
    public void onEventMainThread(MessageBus bus) {

        //刷新被评论列表
        if (bus.getAction().equals("action_comment_result")) {
            if (bus.getId() == 1) {
                ABViewUtil.showViewToastTextSquare(App.app, R.drawable.prompt_icon_tick_big, getString(R.string.share_comment_ok));

                //locate in  the share list
                int visibale = mExperienceShareList.getVerticalScrollbarPosition();
                View TempleView = mExperienceShareList.getChildAt(ClickPosition - visibale);
                TempleView = mExperienceShareList.getAdapter().getView(ClickPosition, TempleView,mExperienceShareList);

                TextView comment = (TextView) TempleView.findViewById(R.id.commentTv);
                String commentStr = comment.getText().toString();
                // "评论(2)" becomes "评论(3)"; text without "(" becomes "评论(1)".
                if (commentStr.contains("(")) {
                    String str = commentStr.substring(commentStr.indexOf("(") + 1, commentStr.indexOf(")"));
                    int count = Integer.parseInt(str) + 1;
                    comment.setText("评论(" + count + ")");
                } else {
                    comment.setText("评论(1)");
                }
            }
        } else if (bus.getAction().equals("action_score_result")) {

            LogUtil.e("score result -----------> ", bus.getId()+"--"+ClickPosition);

            //locate in  the share list
            int visibale = mExperienceShareList.getVerticalScrollbarPosition();
            View TempleView = mExperienceShareList.getChildAt(ClickPosition - visibale);
            TempleView = mExperienceShareList.getAdapter().getView(ClickPosition, TempleView, mExperienceShareList);

            TextView scoreTv = (TextView) TempleView.findViewById(R.id.scoreTv);
            TextView mScore = (TextView) TempleView.findViewById(R.id.mScore);

            String[] scoreItem;
            int scores;
            scoreItem = mScore.getText().toString().split("分");
            // The event id is the score to add, e.g. "12分" with id 3 becomes "15分"; the rating
            // count then changes the same way as in the score response branch.
            scores = Integer.parseInt(scoreItem[0]) + bus.getId();
            mScore.setText(scores + "分");

            String scoreStr = scoreTv.getText().toString();
            if (scoreStr.contains("(")) {
                String str = scoreStr.substring(scoreStr.indexOf("(") + 1, scoreStr.indexOf(")"));
                int count = Integer.parseInt(str) + 1;
                scoreTv.setText("评分(" + count + ")");
            } else {
                scoreTv.setText("评分(1)");
            }
        } else if (bus.getAction().equals("action_refresh_share_list")) {
            // Full reload from cursor 0, with the same waiting state as the first load.
            setRequesting();
            requestType = LIST_REQUEST;
            shareApi.getContentRequest(shareApi.getContentDetailParams(0, "", 0));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {
            case SET_REQUEST:
                // Reloads only when the editor returns extras with isEdit set to true.
                if(data!=null&&data.getExtras()!=null&&data.getExtras().getBoolean("isEdit")){
                    setRequesting();
                    requestType = LIST_REQUEST;
                    shareApi.getContentRequest(shareApi.getContentDetailParams(0, "", 0));
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The list is cleared in place because the adapter holds the same reference; unregister
        // matches the register call in initData.
        if (contentArray != null) {
            contentArray.clear();
        }
        contentArray = null;
        mEventBus.unregister(this);
    }
}
