/*
 * Shows one quarterly plan entry and lets its author or a superior act on it. The entry covers the
 * start month and the two months after it. initData reads the intent extras and then either asks
 * PlanTransactionPresenter for the detail or, when offline, replays the JSON cached under
 * mCacheKey. The presenter answers through setPlanData or showError, and both end in setupData.
 * setupData parses the JSON into mDataSet, resets the optional rows with hideView, then shows
 * rows, score grids, buttons and overflow-menu entries according to the status text, mAction and
 * the current user's phone. Each action builds its request body in getCustomerPostParams, which
 * also records the request code in mRequestCommand; results come back through setTransactionResult
 * or refreshPlan, which either close the page or load the detail again.
 */
package com.bralatia.king.ui.plan;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.andexert.expandablelayout.library.ExpandableLayout;
import com.android.pc.ioc.db.sqlite.Selector;
import com.android.pc.ioc.event.EventBus;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.util.Handler_Network;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bralatia.king.R;
import com.bralatia.king.adapter.DissolutionV3Adapter;
import com.bralatia.king.bean.DelayDataSet;
import com.bralatia.king.bean.MessageBus;
import com.bralatia.king.bean.Tuser;
import com.bralatia.king.common.IAlertDialogListener;
import com.bralatia.king.config.App;
import com.bralatia.king.model.entity.CommandResult;
import com.bralatia.king.model.entity.PlanDetailDataSet;
import com.bralatia.king.presenter.PlanTransactionPresenter;
import com.bralatia.king.presenter.impl.PlanTransactionPresenterImpl;
import com.bralatia.king.ui.BaseActivity;
import com.bralatia.king.ui.dialog.Confirm_FD;
import com.bralatia.king.ui.dialog.FinishScoreDialog_FD;
import com.bralatia.king.ui.dialog.PopupMenuDialog;
import com.bralatia.king.ui.dialog.Revocation_FD;
import com.bralatia.king.ui.view.IPlanTransactionView;
import com.bralatia.king.util.ABViewUtil;
import com.bralatia.king.util.CallBackAction;
import com.bralatia.king.util.LogUtil;
import com.bralatia.king.util.Utils;
import com.bralatia.king.widget.AnimationLinearLayout;
import com.bralatia.king.widget.RoundImageView.RoundImageView;
import com.linearlistview.LinearListView;
import com.rengwuxian.materialedittext.MaterialEditText;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 方案详情v2页
 */
public class SeasonPlanDetailV2Activity extends BaseActivity implements IPlanTransactionView,SwipeRefreshLayout.OnRefreshListener {

    /**
     * Text views filled by setupData. The Item01–05 group is the upper score row: it holds the
     * leader's points, or the author's when no leader letters exist. The SelfItem01–05 group is
     * the lower row with the author's own points.
     */
    private TextView mReasonTv, mReasonTypeTv, mCompletionRateTv, mConfirmResultTv, zongppingTv, mPlanSupplementTv, mFinishedScoreSelfTotalTv, mPlanAfterTv, mConfirmReasonTv,
            mModifyReasonTv, mModifyReasonTitleTv, mPlanEndTimeTitleTv, mPlanTimeTv, mPlanFinishedTimeTv, mMattersTv, mNameTv, mJobNameTv, mDelayTitleTv, mDelayPlanStartTimeTv,
            mDelayPlanEndTimeTv, mDelayFinishedRateTv, mDelayReasonTypeTv, mDelayReasonExplainTv, mDelayCountTv, mPlanTimeModifyTv, mMattersModifyTv, mPlanFinishedTimeModifyTv,
            mTimeTv, mTitleTv, mPlanStateTv, mPlanStartTimeTv, mPlanEndTimeTv, mDissolutionTitleTv, mFinishedTimeTitleTv, mFinishedScoreTotalTv,
            mFinishScoreSelfTitleTv, mFinishedScoreItem02Tv, mFinishedScoreItem03Tv, mFinishedScoreItem04Tv, mFinishedScoreItem05Tv,mFinishedScoreItem01Tv,
            mFinishedScoreSelfItem01Tv, mFinishedScoreSelfItem02Tv, mFinishedScoreSelfItem03Tv, mFinishedScoreSelfItem04Tv, mFinishedScoreSelfItem05Tv, mFinishScoreAdminTitleTv;
    /**
     * Row containers whose visibility setupData switches per status; hideView hides most of them
     * at the start of each load.
     */
    private LinearLayout mPlanStartTimeLl, mPlanEndTimeLl, mStartLl, mPlanSupplementLl, mCompletionRateLl, mReasonTypeLl, mReasonLl, mPlanAfterLl, mConfirmResultLl, mConfirmSelectLl,
            mReturnBackLl, mPlanBottomLl, mUserMessageLl, mConfirmReasonLl, mModifyReasonLl, mRevocationLayout, mRevocationSuggestionLayout, mConfirmAssignLayout;
    /**
     * Action buttons, all wired to onClickListener in initView and shown only in the states
     * setupData selects.
     */
    private Button mCancelConfirmBtn, mReturnBackBtn, mConfirmNotTrueBtn, mConfirmTrueBtn,   mSummaryBtn, mModifySubmitBtn, mConfirmAssignCheckBtn, mUnderModifySubmitBtn, mConfirmDirectAuditBtn;
    /**
     * Tappable score rows that open FinishScoreDialog_FD. They are clickable only while a
     * superior's confirmation is pending: hideView disables them and the pending-confirmation case
     * in setupData enables them.
     */
    private RelativeLayout mFinishScoreItem01Rtly,mFinishScoreItem02Rtly, mFinishScoreItem03Rtly, mFinishScoreItem04Rtly, mFinishScoreItem05Rtly, mFinishScoreTotalRtly;
    private ImageView mFinishScoreIv, mMattersIv, mMattersModifyIv,mFinishedScoreItem01Iv, mFinishedScoreItem02Iv, mFinishedScoreItem03Iv, mFinishedScoreItem04Iv,
            mFinishedScoreItem05Iv;

    /**
     * Default bus, registered in initData and unregistered in onDestroy; also used to post refresh
     * messages.
     */
    private EventBus mEventBus;
    /**
     * Created in initData; every server call goes through it, and it reports back through the
     * IPlanTransactionView methods of this class.
     */
    private PlanTransactionPresenter mTransactionPresenter;
    private RoundImageView mPhotoIv;
    private ExpandableLayout mFinishScoreEl;
    private AnimationLinearLayout mDelayLl;
    private SwipeRefreshLayout mSwipeLayout;
    private MaterialEditText mReturnBackReasonEt, mRevocationReasonEt, mConfirmAssignReasonEt;
    /**
     * Buckets of detail rows grouped by their end-time string, kept in first-seen order. mDetails
     * maps each bucket to its rows; both are rebuilt in setupData and handed to
     * DissolutionV3Adapter.
     */
    private ArrayList<PlanDetailDataSet.WeekDataSet> mWeekDataSet;
    private HashMap<PlanDetailDataSet.WeekDataSet, ArrayList<PlanDetailDataSet.DetailDataSet>> mDetails;
    private DissolutionV3Adapter mDissolutionAdapter;
    private LinearListView mDissolutionLv;

    private View mSupplementLine, mCompletionRateLine, mReasonTypeLine, mReasonLine, mPlanAfterLine, mConfirmResultLine, mConfirmReasonLine, mStartTimeLine, mEndTimeLine,
            mModifyReasonLine, mDissolutionTopLine, mDissolutionLine, mDissolutionBottomLine, mStartLine, mFinishScoreTotalLine;
    private RelativeLayout mReturnBackRtly, mMattersModifyRtly;
    /**
     * mTagTime is the yyyyMM start month from the intent. mAction chooses the subordinate view
     * ("action_for_plan_view_under") or the own view. mRevocationReason keeps the last reason
     * returned by the revocation dialog, and mJsonStr the last raw detail response.
     */
    private String mYear, mTagTime, mAction, mRevocationReason,mJsonStr;
    /**
     * Letter grade to points: A=20, B=15, C=10, D=5. Five letters give at most 5*20 = 100 points
     * before the completion percentage is applied.
     */
    private final HashMap<String,Integer> mScoreMap=new HashMap<String,Integer>() {{put("A", 20);put("B", 15);put("C", 10);put("D", 5);}};
    /**
     * The superior's picked letter per score dimension, index 0 to 4; an empty entry means no pick
     * yet. The five are joined in index order into LeaderDimensionValue when confirming.
     */
    private String[] mValues = new String[]{"", "", "", "", ""};
    /**
     * Both come from the intent and default to 0. detailid goes into every request, performanceid
     * only into some.
     */
    private int  mPerformanceId, mDetailId;
    /**
     * The cache key depends on the view and both ids. mHasCache true means the screen came from
     * the cache, so setupData must not write it back.
     */
    private String mCacheKey;
    private boolean mHasCache;
    /**
     * Overflow menu dialog, rebuilt at the end of every setupData from mOverFlowName and
     * mOverFlowID.
     */
    private Dialog mPopupWindow;
    /**
     * First day of the plan's start month, parsed from mTagTime.
     */
    private Date mPlanDate;
    /**
     * Parallel lists: name i is shown with icon resource i, so entries must always be added to
     * both in pairs.
     */
    private ArrayList<String> mOverFlowName;
    private ArrayList<Integer> mOverFlowID;
    /**
     * Request codes passed to getCustomerPostParams; each selects the command and fields written
     * into the JSON body.
     */
    private final int GET_PLAN_DETAIL = 0, CANCEL_PLAN = 1, CHECK_PLAN_MODIFICATION = 2, CHECK_PLAN_REVOCATION = 3, DELETE_PLAN = 4, CANCEL_SUMMARY = 5,
            CANCEL_SUBMIT = 6, CHECK_DETAIL_UNDER = 7, CANCEL_ASSIGN=8, MODIFY_SUBMIT = 9,WORK_CONFIRM_TRUE=10,WORK_CONFIRM_NOT_TRUE=11,WORK_CONFIRM_DIRECT_AUDIT=12,
            WORK_CONFIRM_CANCEL = 13,CONFIRM_UNDER_MODIFY = 14;
    /**
     * Code of the most recently built request; refreshPlan reads it to decide whether to close the
     * page.
     */
    private int mRequestCommand;

    /**
     * Superior's decision on an assignment check. A checked agree button sends resultcode 0, any
     * other state sends 1.
     */
    private RadioGroup mConfirmAssignTypeRg;
    private RadioButton mConfirmAssignAgreeRbt, mConfirmAssignDisagreeRbt;

    /**
     * Superior's decision on a change or revocation request; choosing disagree reveals
     * mRevocationSuggestionLayout.
     */
    private RadioGroup mRevocationTypeRg;
    private RadioButton mRevocationAgreeRbt, mRevocationDisagreeRbt;
    private Button mRevocationCheckBtn;

    /**
     * Parsed response of the last detail load. Click and menu handlers read it, so they assume a
     * load has already finished.
     */
    private PlanDetailDataSet mDataSet;
    private RelativeLayout returnLayout;//返回
    private RelativeLayout mOverflowRlyt;//更多菜单
    private Activity mContext;
    /**
     * canNotScore becomes true when the user's phone equals the plan's leader phone or
     * summary-special phone, and is passed on as can_not_score to the summary page. isCancelPlan
     * records an agreed revocation: the CHECK3 result then closes the page, and the next bus
     * message is ignored.
     */
    private boolean canNotScore, isCancelPlan = false;//分别控制领导能否总结，同意撤销后退出此页面

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // mContext is set before initView because initView passes it to ABViewUtil. initView must
        // run before initData, which writes to views and may call setupData at once.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_season_plan_detail_v2);
        RelativeLayout titleBar = (RelativeLayout) findViewById(R.id.titleBar);
        titleBar.setBackgroundColor(App.themeColor);
        mContext=this;
        initView();
        initData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Calls setCallBack(false) on the presenter, then unregisters from the bus. Both objects
        // are created in initData, so this relies on onCreate having completed.
        mTransactionPresenter.setCallBack(false);
        mEventBus.unregister(this);
    }

    /**
     * Looks up every view, attaches the shared click and checked-change listeners and applies
     * App.themeColor and App.alphaColor. It loads no data.
     */
    private void initView() {

        returnLayout = (RelativeLayout) findViewById(R.id.returnLayout);
        mOverflowRlyt = (RelativeLayout) findViewById(R.id.mOverflowRlyt);
        mReturnBackRtly = (RelativeLayout) findViewById(R.id.mReturnBackRtly);
        mMattersModifyRtly = (RelativeLayout) findViewById(R.id.mMattersModifyRtly);
        mFinishScoreItem01Rtly = (RelativeLayout) findViewById(R.id.mFinishScoreItem01Rtly);
        mFinishScoreItem02Rtly = (RelativeLayout) findViewById(R.id.mFinishScoreItem02Rtly);
        mFinishScoreItem03Rtly = (RelativeLayout) findViewById(R.id.mFinishScoreItem03Rtly);
        mFinishScoreItem04Rtly = (RelativeLayout) findViewById(R.id.mFinishScoreItem04Rtly);
        mFinishScoreItem05Rtly = (RelativeLayout) findViewById(R.id.mFinishScoreItem05Rtly);
        mFinishScoreTotalRtly = (RelativeLayout) findViewById(R.id.mFinishScoreTotalRtly);
        mUserMessageLl = (LinearLayout) findViewById(R.id.mUserMessageLl);
        mPlanBottomLl = (LinearLayout) findViewById(R.id.mPlanBottomLl);
        mConfirmSelectLl = (LinearLayout) findViewById(R.id.mConfirmSelectLl);
        mReturnBackLl = (LinearLayout) findViewById(R.id.mReturnBackLl);
        mPlanStartTimeLl = (LinearLayout) findViewById(R.id.mPlanStartTimeLl);
        mPlanEndTimeLl = (LinearLayout) findViewById(R.id.mPlanEndTimeLl);
        mPlanSupplementLl = (LinearLayout) findViewById(R.id.mPlanSupplementLl);
        mCompletionRateLl = (LinearLayout) findViewById(R.id.mCompletionRateLl);
        mReasonTypeLl = (LinearLayout) findViewById(R.id.mReasonTypeLl);
        mReasonLl = (LinearLayout) findViewById(R.id.mReasonLl);
        mPlanAfterLl = (LinearLayout) findViewById(R.id.mPlanAfterLl);
        mConfirmResultLl = (LinearLayout) findViewById(R.id.mConfirmResultLl);
        mConfirmReasonLl = (LinearLayout) findViewById(R.id.mConfirmReasonLl);
        mModifyReasonLl = (LinearLayout) findViewById(R.id.mModifyReasonLl);
        mRevocationLayout = (LinearLayout) findViewById(R.id.mRevocationLayout);
        mRevocationSuggestionLayout = (LinearLayout) findViewById(R.id.mRevocationSuggestionLayout);
        mConfirmAssignLayout = (LinearLayout) findViewById(R.id.mConfirmAssignLayout);
        mStartLl = (LinearLayout) findViewById(R.id.mStartLl);
        mTitleTv = (TextView) findViewById(R.id.mTitleTv);
        mNameTv = (TextView) findViewById(R.id.mNameTv);
        mJobNameTv = (TextView) findViewById(R.id.mJobNameTv);
        mDelayTitleTv = (TextView) findViewById(R.id.mDelayTitleTv);
        mDelayPlanStartTimeTv = (TextView) findViewById(R.id.mDelayPlanStartTimeTv);
        mDelayPlanEndTimeTv = (TextView) findViewById(R.id.mDelayPlanEndTimeTv);
        mDelayFinishedRateTv = (TextView) findViewById(R.id.mDelayFinishedRateTv);
        mDelayReasonTypeTv = (TextView) findViewById(R.id.mDelayReasonTypeTv);
        mDelayReasonExplainTv = (TextView) findViewById(R.id.mDelayReasonExplainTv);
        mDelayCountTv = (TextView) findViewById(R.id.mDelayCountTv);
        mTimeTv = (TextView) findViewById(R.id.mTimeTv);
        mPlanStateTv = (TextView) findViewById(R.id.mPlanStateTv);
        mMattersTv = (TextView) findViewById(R.id.mMattersTv);
        mMattersModifyTv = (TextView) findViewById(R.id.mMattersModifyTv);
        mPlanTimeTv = (TextView) findViewById(R.id.mPlanTimeTv);
        mPlanTimeModifyTv = (TextView) findViewById(R.id.mPlanTimeModifyTv);
        mPlanFinishedTimeTv = (TextView) findViewById(R.id.mPlanFinishedTimeTv);
        mPlanFinishedTimeModifyTv = (TextView) findViewById(R.id.mPlanFinishedTimeModifyTv);
        mPlanStartTimeTv = (TextView) findViewById(R.id.mPlanStartTimeTv);
        mPlanEndTimeTitleTv = (TextView) findViewById(R.id.mPlanEndTimeTitleTv);
        mPlanEndTimeTv = (TextView) findViewById(R.id.mPlanEndTimeTv);
        mModifyReasonTitleTv = (TextView) findViewById(R.id.mModifyReasonTitleTv);
        mPlanSupplementTv = (TextView) findViewById(R.id.mPlanSupplementTv);
        mCompletionRateTv = (TextView) findViewById(R.id.mCompletionRateTv);
        mReasonTypeTv = (TextView) findViewById(R.id.mReasonTypeTv);
        mReasonTv = (TextView) findViewById(R.id.mReasonTv);
        mPlanAfterTv = (TextView) findViewById(R.id.mPlanAfterTv);
        mConfirmResultTv = (TextView) findViewById(R.id.mConfirmResultTv);
        mConfirmReasonTv = (TextView) findViewById(R.id.mConfirmReasonTv);
        mModifyReasonTv = (TextView) findViewById(R.id.mModifyReasonTv);
        mDissolutionTitleTv = (TextView) findViewById(R.id.mDissolutionTitleTv);
        mFinishedTimeTitleTv = (TextView) findViewById(R.id.mFinishedTimeTitleTv);
        mFinishedScoreItem01Tv = (TextView) findViewById(R.id.mFinishedScoreItem01Tv);
        mFinishedScoreItem02Tv = (TextView) findViewById(R.id.mFinishedScoreItem02Tv);
        mFinishedScoreItem03Tv = (TextView) findViewById(R.id.mFinishedScoreItem03Tv);
        mFinishedScoreItem04Tv = (TextView) findViewById(R.id.mFinishedScoreItem04Tv);
        mFinishedScoreItem05Tv = (TextView) findViewById(R.id.mFinishedScoreItem05Tv);
        mFinishedScoreSelfItem01Tv = (TextView) findViewById(R.id.mFinishedScoreSelfItem01Tv);

        mFinishedScoreSelfItem02Tv = (TextView) findViewById(R.id.mFinishedScoreSelfItem02Tv);
        mFinishedScoreSelfItem03Tv = (TextView) findViewById(R.id.mFinishedScoreSelfItem03Tv);
        mFinishedScoreSelfItem04Tv = (TextView) findViewById(R.id.mFinishedScoreSelfItem04Tv);
        mFinishedScoreSelfItem05Tv = (TextView) findViewById(R.id.mFinishedScoreSelfItem05Tv);
        mFinishedScoreTotalTv = (TextView) findViewById(R.id.mFinishedScoreTotalTv);
        zongppingTv = (TextView) findViewById(R.id.zongppingTv);
        mFinishedScoreSelfTotalTv = (TextView) findViewById(R.id.mFinishedScoreSelfTotalTv);
        mFinishScoreSelfTitleTv = (TextView) findViewById(R.id.mFinishScoreSelfTitleTv);
        mFinishScoreAdminTitleTv   = (TextView) findViewById(R.id.mFinishScoreAdminTitleTv);
        // Score-grid titles and totals take the theme colour.
        mFinishScoreAdminTitleTv.setTextColor(App.themeColor);
        mFinishScoreSelfTitleTv.setTextColor(App.themeColor);
        mFinishedScoreTotalTv.setTextColor(App.themeColor);
        mFinishedScoreSelfTotalTv.setTextColor(App.themeColor);
        zongppingTv.setTextColor(App.themeColor);
        mCancelConfirmBtn = (Button) findViewById(R.id.mCancelConfirmBtn);
        mConfirmTrueBtn = (Button) findViewById(R.id.mConfirmTrueBtn);
        mConfirmNotTrueBtn = (Button) findViewById(R.id.mConfirmNotTrueBtn);
        mConfirmDirectAuditBtn = (Button) findViewById(R.id.mConfirmDirectAuditBtn);
        mReturnBackBtn = (Button) findViewById(R.id.mReturnBackBtn);
        mSummaryBtn = (Button) findViewById(R.id.mSummaryBtn);
        mModifySubmitBtn = (Button) findViewById(R.id.mModifySubmitBtn);
        mRevocationCheckBtn = (Button) findViewById(R.id.mRevocationCheckBtn);
        mConfirmAssignCheckBtn = (Button) findViewById(R.id.mConfirmAssignCheckBtn);
        mUnderModifySubmitBtn=(Button)findViewById(R.id.mUnderModifySubmitBtn);
        mMattersIv = (ImageView) findViewById(R.id.mMattersIv);
        mMattersModifyIv = (ImageView) findViewById(R.id.mMattersModifyIv);
        mFinishedScoreItem01Iv = (ImageView) findViewById(R.id.mFinishedScoreItem01Iv);
        mFinishedScoreItem02Iv = (ImageView) findViewById(R.id.mFinishedScoreItem02Iv);
        mFinishedScoreItem03Iv = (ImageView) findViewById(R.id.mFinishedScoreItem03Iv);
        mFinishedScoreItem04Iv = (ImageView) findViewById(R.id.mFinishedScoreItem04Iv);
        mFinishedScoreItem05Iv = (ImageView) findViewById(R.id.mFinishedScoreItem05Iv);
        mFinishScoreIv = (ImageView) findViewById(R.id.mFinishScoreIv);
        mRevocationTypeRg = (RadioGroup) findViewById(R.id.mRevocationTypeRg);
        mConfirmAssignTypeRg = (RadioGroup) findViewById(R.id.mConfirmAssignTypeRg);
        mRevocationAgreeRbt = (RadioButton) findViewById(R.id.mRevocationAgreeRbt);
        mRevocationDisagreeRbt = (RadioButton) findViewById(R.id.mRevocationDisagreeRbt);
        mConfirmAssignAgreeRbt = (RadioButton) findViewById(R.id.mConfirmAssignAgreeRbt);
        mConfirmAssignDisagreeRbt = (RadioButton) findViewById(R.id.mConfirmAssignDisagreeRbt);
        mPhotoIv = (RoundImageView) findViewById(R.id.mPhotoIv);
        mFinishScoreEl = (ExpandableLayout) findViewById(R.id.mFinishScoreEl);
        mReturnBackReasonEt = (MaterialEditText) findViewById(R.id.mReturnBackReasonEt);
        mRevocationReasonEt = (MaterialEditText) findViewById(R.id.mRevocationReasonEt);
        // Reason fields: text and focus colour come from App.themeColor, the underline from
        // App.alphaColor.
        mRevocationReasonEt.setTextColor(App.themeColor);
        mRevocationReasonEt.setUnderlineColor(App.alphaColor);
        mRevocationReasonEt.setPrimaryColor(App.themeColor);
        mReturnBackReasonEt.setTextColor(App.themeColor);
        mReturnBackReasonEt.setUnderlineColor(App.alphaColor);
        mReturnBackReasonEt.setPrimaryColor(App.themeColor);
        mConfirmAssignReasonEt = (MaterialEditText) findViewById(R.id.mConfirmAssignReasonEt);
        mDelayLl = (AnimationLinearLayout) findViewById(R.id.mDelayLl);
        mDissolutionLv = (LinearListView) findViewById(R.id.mDissolutionLv);
        mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.mSwipeLayout);
        mStartTimeLine = findViewById(R.id.mStartTimeLine);
        mEndTimeLine = findViewById(R.id.mEndTimeLine);
        mSupplementLine = findViewById(R.id.mSupplementLine);
        mCompletionRateLine = findViewById(R.id.mCompletionRateLine);
        mReasonTypeLine = findViewById(R.id.mReasonTypeLine);
        mReasonLine = findViewById(R.id.mReasonLine);
        mPlanAfterLine = findViewById(R.id.mPlanAfterLine);
        mConfirmResultLine = findViewById(R.id.mConfirmResultLine);
        mConfirmReasonLine = findViewById(R.id.mConfirmReasonLine);
        mDissolutionTopLine = findViewById(R.id.mDissolutionTopLine);
        mDissolutionLine = findViewById(R.id.mDissolutionLine);
        mDissolutionBottomLine = findViewById(R.id.mDissolutionBottomLine);
        mModifyReasonLine = findViewById(R.id.mModifyReasonLine);
        mStartLine = findViewById(R.id.mStartLine);
        mFinishScoreTotalLine = findViewById(R.id.mFinishScoreTotalLine);
        // All clicks go through one onClickListener that dispatches on view id. A new button
        // therefore needs both a listener here and a case there.
        returnLayout.setOnClickListener(onClickListener);
        mOverflowRlyt.setOnClickListener(onClickListener);
        mCancelConfirmBtn.setOnClickListener(onClickListener);
        mConfirmTrueBtn.setOnClickListener(onClickListener);
        mConfirmNotTrueBtn.setOnClickListener(onClickListener);
        mConfirmDirectAuditBtn.setOnClickListener(onClickListener);
        mReturnBackBtn.setOnClickListener(onClickListener);
        mSummaryBtn.setOnClickListener(onClickListener);
        mModifySubmitBtn.setOnClickListener(onClickListener);
        mRevocationCheckBtn.setOnClickListener(onClickListener);
        mConfirmAssignCheckBtn.setOnClickListener(onClickListener);
        mReturnBackRtly.setOnClickListener(onClickListener);
        mUnderModifySubmitBtn.setOnClickListener(onClickListener);

        // Setting a click listener makes these rows clickable. hideView, which runs on every load
        // after this, turns that off again until a pending confirmation enables them.
        mFinishScoreItem01Rtly.setOnClickListener(onClickListener);
        mFinishScoreItem02Rtly.setOnClickListener(onClickListener);
        mFinishScoreItem03Rtly.setOnClickListener(onClickListener);
        mFinishScoreItem04Rtly.setOnClickListener(onClickListener);
        mFinishScoreItem05Rtly.setOnClickListener(onClickListener);
        // Only the revocation group gets a listener; the assignment-check group is read directly
        // when its button is pressed.
        mRevocationTypeRg.setOnCheckedChangeListener(onCheckedChangeListener);
        mTitleTv.setText(getString(R.string.title_activity_season_plan_detail_v2));
        // setFlags replaces all paint flags, so anti-aliasing is set together with strike-through.
        // These three views show old values struck out while a change is pending.
        mMattersModifyTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        mPlanTimeModifyTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        mPlanFinishedTimeModifyTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        mSwipeLayout.setColorSchemeResources(R.color.holo_red_light, R.color.holo_orange_light, R.color.holo_blue_light, R.color.holo_green_dark);
        mSwipeLayout.setOnRefreshListener(this);
        // The progress circle ends 64 dp below the top; at a display density of 2.0 that is 128
        // px.
        mSwipeLayout.setProgressViewOffset(true, 0, (int) (64 * getResources().getDisplayMetrics().density));
        mSwipeLayout.setSize(SwipeRefreshLayout.LARGE);
        mDelayLl.setBackgroundColor(App.alphaColor);
        mNameTv.setTextColor(App.themeColor);
        mDelayTitleTv.setTextColor(App.themeColor);
        // ABViewUtil styles each action button, and below each radio button, with the theme.
        ABViewUtil.setBtnDrawbale(mContext,mSummaryBtn);
        ABViewUtil.setBtnDrawbale(mContext,mCancelConfirmBtn);
        ABViewUtil.setBtnDrawbale(mContext,mConfirmTrueBtn);
        ABViewUtil.setBtnDrawbale(mContext,mConfirmNotTrueBtn);
        ABViewUtil.setBtnDrawbale(mContext,mConfirmDirectAuditBtn);
        ABViewUtil.setBtnDrawbale(mContext,mRevocationCheckBtn);
        ABViewUtil.setBtnDrawbale(mContext,mConfirmAssignCheckBtn);
        ABViewUtil.setBtnDrawbale(mContext,mReturnBackBtn);
        ABViewUtil.setBtnDrawbale(mContext,mModifySubmitBtn);
        ABViewUtil.setBtnDrawbale(mContext,mUnderModifySubmitBtn);
        ABViewUtil.setBtnDrawbale(mContext,mConfirmAssignCheckBtn);
        ABViewUtil.setRadioButtonBtnDrawbaleLeft(mContext , mRevocationAgreeRbt);
        ABViewUtil.setRadioButtonBtnDrawbaleLeft(mContext , mRevocationDisagreeRbt);
        ABViewUtil.setRadioButtonBtnDrawbaleLeft(mContext , mConfirmAssignAgreeRbt);
        ABViewUtil.setRadioButtonBtnDrawbaleLeft(mContext , mConfirmAssignDisagreeRbt);
        mConfirmAssignReasonEt.setPrimaryColor(App.themeColor);
        mConfirmAssignReasonEt.setUnderlineColor(App.themeColor);
    }

    /**
     * Reads the intent extras, creates the presenter and bus registration, writes the header
     * period and starts the first load.
     */
    private void initData() {
        // Precondition: the intent carries an action extra, because mAction.equals(...) is called
        // on it throughout the class.
        mAction = getIntent().getStringExtra("action");
        mTagTime = getIntent().getStringExtra("time");
        mYear = getIntent().getStringExtra("year");
        mPerformanceId = getIntent().getIntExtra("performance_id", 0);
        mDetailId = getIntent().getIntExtra("detail_id", 0);
        mEventBus = EventBus.getDefault();
        mEventBus.register(this);
        mTransactionPresenter = new PlanTransactionPresenterImpl(this);
        canNotScore = false;
        mOverFlowName = new ArrayList<String>();
        mOverFlowID = new ArrayList<Integer>();
        mWeekDataSet = new ArrayList<PlanDetailDataSet.WeekDataSet>();
        mDetails = new HashMap<PlanDetailDataSet.WeekDataSet, ArrayList<PlanDetailDataSet.DetailDataSet>>();
        //计划时间
        mPlanDate = Utils.getDate(mTagTime + "01", "yyyyMMdd");//此处加01转换成时间格式
        String time = Utils.getDayWithFormat(mPlanDate, "yyyy年MM月") + "-";
        Calendar c=Calendar.getInstance();
        c.setTime(mPlanDate);
        // The header spans the start month and the month two later. For 20170401 it reads
        // 2017年04月-, then Utils.getMonth of the June date and the month suffix.
        c.add(Calendar.MONTH, 2);
        time+= Utils.getMonth(c.getTime()) + getString(R.string.month);
        mTimeTv.setText(time);
        // Own and subordinate views of the same ids use separate cache entries. For example, ids
        // 12 and 34 give cache_key_season_under_plan_detail_12_34 in the subordinate view.
        if (mAction.equals("action_for_plan_view_under"))
            mCacheKey = "cache_key_season_under_plan_detail_" + mPerformanceId + "_" + mDetailId;
        else mCacheKey = "cache_key_season_plan_detail_" + mPerformanceId + "_" + mDetailId;
        // With any network the detail is fetched; the cache is read only when both network checks
        // fail.
        if (Handler_Network.isNetworkAvailable(mContext) || Handler_Network.checkWifiNetwork(mContext)) {
            mHasCache = false;
            mTransactionPresenter.getPlanDetail(null, getCustomerPostParams(GET_PLAN_DETAIL));
        } else {
            final String cacheString = App.mCache.getAsString(mCacheKey.toString());
            // Offline with nothing cached still attempts a fetch, whose failure arrives in
            // showError.
            if (TextUtils.isEmpty(cacheString)) {
                mHasCache = false;
                mTransactionPresenter.getPlanDetail(null, getCustomerPostParams(GET_PLAN_DETAIL));
            } else {
                // mHasCache true stops setupData from writing the same string back to the cache.
                mHasCache = true;
                setupData(cacheString);
            }
        }
    }
    /**
     * 解析详情数据并刷新界面
     */
    private void setupData(String jsonString) {
        // Every load starts from the hidden state, so a row shown for an earlier status does not
        // stay visible after a refresh.
        hideView();
        // The planned-start row is shown by default; finished, unfinished and returned plans swap
        // it for the actual start and end rows.
        mStartLl.setVisibility(View.VISIBLE);
        mStartLine.setVisibility(View.VISIBLE);
        mFinishedTimeTitleTv.setText(getString(R.string.activity_assignment_finished_time));//计划完成时间
        LogUtil.i("SeasonDetail", jsonString);
        // The TypeToken keeps the generic type for the JSON-to-bean conversion.
        mDataSet = ((PlanDetailDataSet) Utils.jsonToBean(jsonString, new TypeToken<PlanDetailDataSet>() {}.getType()));//json数据解析类
        // When the session check reports a timeout, the method stops before touching the cache or
        // filling any view; hideView has already run.
        if (checkSessionIdTimeOut(mDataSet.getErrorcode(), mDataSet.getErrordesc()))
            return;
        canNotScore = false;
        // Looks up the logged-in user by App.mUserName. The user's phone decides scoring rights
        // here and confirmation rights further down.
        Tuser user=((Tuser)App.mDbUtils.findFirst(Selector.from(Tuser.class).where("UserName", "=", App.mUserName)));
        if ((mDataSet.getLeaderPhone() != null && mDataSet.getLeaderPhone().equals(user.getPhone()))||
                (mDataSet.getSummarySpecialPhone() != null && mDataSet.getSummarySpecialPhone().equals(user.getPhone())))//判断是否有权限
            canNotScore = true;
        //如果没有缓存就存入新数据
        if (!mHasCache)
            App.mCache.put(mCacheKey, jsonString);
        // A missing status shows the empty_null string, and that text becomes the value every
        // state comparison below uses.
        mState = TextUtils.isEmpty(mDataSet.getStatus()) ? getString(R.string.empty_null) : mDataSet.getStatus();//各种状态
        mPlanStateTv.setText(mState);
        // The plan type chooses the must or try icon; any other type leaves the icon unchanged.
        if (mDataSet.getType().equals(getString(R.string.performance_plan_must_finish)))//必须
            mMattersIv.setImageResource(R.drawable.icon_must_orange);
        else if (mDataSet.getType().equals(getString(R.string.performance_plan_should_finish)))//尝试
            mMattersIv.setImageResource(R.drawable.icon_try_green);
        // Draft is grey, returned or audit-failed is red, every other status is orange.
        if (mState.equals(getString(R.string.draft)))//只判断了颜色
            mPlanStateTv.setTextColor(getResources().getColor(R.color.grey_text));
        else if (mState.equals(getString(R.string.acceptance_return))
                || mState.equals(getString(R.string.performance_plan_audit_failed)))//已返回或方案被拒绝
            mPlanStateTv.setTextColor(getResources().getColor(R.color.red_text));
        else mPlanStateTv.setTextColor(getResources().getColor(R.color.orange_text));
        mMattersTv.setText(mDataSet.getTitle());
        //显示计划时间
        mPlanTimeTv.setText(Utils.getDayWithFormat(Utils.getDate(mDataSet.getBeginTime(), "yyyyMMdd"), "MM月dd日 EEEE"));
        mPlanFinishedTimeTv.setText(Utils.getDayWithFormat(Utils.getDate(mDataSet.getEndTime(), "yyyyMMdd"), "MM月dd日 EEEE"));
        // Empties the previous load's lists and replaces the map, so buckets never carry rows
        // across refreshes.
        mWeekDataSet.clear();
        for (PlanDetailDataSet.WeekDataSet key : mDetails.keySet())  {
            mDetails.get(key).clear();
        }
        mDetails.clear();
        mDetails = new HashMap<PlanDetailDataSet.WeekDataSet, ArrayList<PlanDetailDataSet.DetailDataSet>>();
        //分解数据
        int n = 0;
        // Each detail's end time is rewritten before grouping. The first takes the plan's begin
        // time, the last the plan's end time, and each middle one its own end time with 01
        // appended. With a single detail only the first rule applies. Example: three details with
        // a middle end of 201705, under a plan from 20170401 to 20170630, get 20170401, 20170501
        // and 20170630.
        for (PlanDetailDataSet.DetailDataSet detail: mDataSet.getDetailDataSet()) {
            if (n == 0)
                detail.setEndTime(mDataSet.getBeginTime());
            else if (n == mDataSet.getDetailDataSet().size() - 1)
                detail.setEndTime(mDataSet.getEndTime());
            else detail.setEndTime(detail.getEndTime()+"01");
            // Details are bucketed by exact end-time string. A bucket is created the first time a
            // string appears, so mWeekDataSet keeps first-seen order and equal strings share one
            // bucket.
            if (mWeekDataSet.size() == 0) {//当Table存在时，区分类型，否则重新建立个Table
                PlanDetailDataSet.WeekDataSet dataSet = new PlanDetailDataSet.WeekDataSet();
                dataSet.setWeekenddatetime(detail.getEndTime());
                mWeekDataSet.add(dataSet);
                mDetails.put(dataSet, new ArrayList<PlanDetailDataSet.DetailDataSet>());
                mDetails.get(dataSet).add(detail);
            } else {
                //区别detail类型
                boolean has = false;
                // Bucket strings are distinct when created, so at most one key matches here.
                for (PlanDetailDataSet.WeekDataSet key : mWeekDataSet) {
                    if (detail.getEndTime().equals(key.getWeekenddatetime())) {
                        mDetails.get(key).add(detail);
                        has = true;
                    }
                }
                if (!has) {
                    PlanDetailDataSet.WeekDataSet dataSet = new PlanDetailDataSet.WeekDataSet();
                    dataSet.setWeekenddatetime(detail.getEndTime());
                    mWeekDataSet.add(dataSet);
                    mDetails.put(dataSet, new ArrayList<PlanDetailDataSet.DetailDataSet>());
                    mDetails.get(dataSet).add(detail);
                }
            }
            n = n + 1;
        }
        // Drops buckets without rows. i steps back after a removal so the element that shifted
        // into slot i is checked too.
        for (int i = 0; i < mWeekDataSet.size(); i++) {
            PlanDetailDataSet.WeekDataSet key = mWeekDataSet.get(i);
            if (mDetails.get(key).size() == 0) {
                mWeekDataSet.remove(key);
                i = i - 1;
            }
        }
        // A new adapter is created on every load, over the rebuilt bucket list and map.
        mDissolutionAdapter = new DissolutionV3Adapter(mContext,"season", mWeekDataSet, mDetails);
        mDissolutionLv.setAdapter(mDissolutionAdapter);
        // With no details, the top divider takes the divider colour and the title and list stay
        // hidden by hideView.
        if (mDataSet.getDetailDataSet().size() == 0) {
            mDissolutionTopLine.setBackgroundColor(getResources().getColor(R.color.divider));
        } else {
            mDissolutionTitleTv.setVisibility(View.VISIBLE);
            mDissolutionLv.setVisibility(View.VISIBLE);
        }
        // Pending-change view: the status is change-submitted, or audited after a leader edit
        // (IsLeaderEdit 1), and the response carries old data. Only the first OldData entry is
        // used.
        if (((mState.equals(getString(R.string.performance_plan_change_submit))) || (mState.equals(getString(R.string.performance_plan_have_audited)) && mDataSet.getIsLeaderEdit() == 1))
                && mDataSet.getOldData() != null && mDataSet.getOldData().size() != 0) {
            // The author of an audited plan that a leader has edited gets the under-modify button
            // instead of summary. The own-view branch further down checks this visibility before
            // showing summary again.
            if(mAction.equals("action_for_plan_view_my")&&mState.equals(getString(R.string.performance_plan_have_audited))&&mDataSet.getIsLeaderEdit() == 1){
                mUnderModifySubmitBtn.setVisibility(View.VISIBLE);
                mSummaryBtn.setVisibility(View.GONE);
            }
        // Old values are written into the strike-through views first, so they can be compared with
        // the new ones as displayed text.
        if (mDataSet.getOldData().get(0).getType().equals(getString(R.string.performance_plan_must_finish)))
            mMattersModifyIv.setImageResource(R.drawable.icon_must_orange);
        else if (mDataSet.getOldData().get(0).getType().equals(getString(R.string.performance_plan_should_finish)))
            mMattersModifyIv.setImageResource(R.drawable.icon_try_green);
        mMattersModifyTv.setText(mDataSet.getOldData().get(0).getTitle());
        mPlanTimeModifyTv.setText(Utils.getDayWithFormat(Utils.getDate(mDataSet.getOldData().get(0).getBeginTime(), "yyyyMMdd"), "MM月dd日 EEEE"));
        mPlanFinishedTimeModifyTv.setText(Utils.getDayWithFormat(Utils.getDate(mDataSet.getOldData().get(0).getEndTime(), "yyyyMMdd"), "MM月dd日 EEEE"));
        // The modify-reason row shows StatusMemo under the modify-reason title.
        mModifyReasonLine.setVisibility(View.VISIBLE);
        mModifyReasonLl.setVisibility(View.VISIBLE);
        mModifyReasonTitleTv.setText(getString(R.string.activity_day_plan_detail_modify_reason) );
        mModifyReasonTv.setText(mDataSet.getStatusMemo());
            // Each old value stays hidden (from hideView) unless its formatted text differs from
            // the current one. For example, a begin date moved from 04月01日 to 04月03日 shows the old
            // date struck out.
            if (!mPlanTimeTv.getText().toString().equals(mPlanTimeModifyTv.getText().toString())) {//如果日期不同时把原来的数据划掉
                mPlanTimeModifyTv.setVisibility(View.VISIBLE);
            }
            if (!mMattersTv.getText().toString().equals(mMattersModifyTv.getText().toString())) {//如果事项不同时把原来的数据划掉
                mMattersModifyRtly.setVisibility(View.VISIBLE);
            }
            if (!mPlanFinishedTimeTv.getText().toString().equals(mPlanFinishedTimeModifyTv.getText().toString())) {//如果总结时间不同时把原来的数据划掉
                mPlanFinishedTimeModifyTv.setVisibility(View.VISIBLE);
            }
        }
        // A revocation request reuses the same reason row with the revoke-reason title.
        if (mState.equals(getString(R.string.menu_plan_action_request_for_revocation))) {//撤销状态
            mModifyReasonLine.setVisibility(View.VISIBLE);
            mModifyReasonLl.setVisibility(View.VISIBLE);
            mModifyReasonTitleTv.setText(getString(R.string.activity_day_plan_detail_revoke_reason));
            mModifyReasonTv.setText(mDataSet.getStatusMemo());
        }
        // Finished shows the completion note and relabels the end-time title.
        if (mState.equals(getString(R.string.performance_plan_finish))) {//已完成状态
            mSupplementLine.setVisibility(View.VISIBLE);
            mPlanSupplementLl.setVisibility(View.VISIBLE);
            mPlanSupplementTv.setText(mDataSet.getFinishMemo());
            mPlanEndTimeTitleTv.setText(getString(R.string.activity_day_plan_detail_end_time));
        } else if (mState.equals(getString(R.string.performance_plan_un_finish))) {//未完成状态
            mPlanAfterLine.setVisibility(View.VISIBLE);
            mCompletionRateLine.setVisibility(View.VISIBLE);
            mReasonTypeLine.setVisibility(View.VISIBLE);
            mReasonLine.setVisibility(View.VISIBLE);
            mPlanAfterLl.setVisibility(View.VISIBLE);
            mCompletionRateLl.setVisibility(View.VISIBLE);
            mReasonTypeLl.setVisibility(View.VISIBLE);
            mReasonLl.setVisibility(View.VISIBLE);
            mPlanAfterTv.setVisibility(View.VISIBLE);
            mCompletionRateTv.setVisibility(View.VISIBLE);
            mReasonTypeTv.setVisibility(View.VISIBLE);
            mReasonTv.setVisibility(View.VISIBLE);
            mPlanEndTimeTitleTv.setText(getString(R.string.activity_day_plan_detail_end_time_end));
            mReasonTypeTv.setText(mDataSet.getNoFinishMemoType());
            mCompletionRateTv.setText(mDataSet.getFinishValue() + "%");
            mReasonTv.setText(mDataSet.getStatusMemo());
            // NoFinishType 0 means postponement continues. A DelayToNextValue date is added in
            // brackets, and if formatting it throws, the plain text is used instead.
            if (mDataSet.getNoFinishType() == 0) { //一直顺延
                if (mDataSet.getDelayToNextValue() != null && !mDataSet.getDelayToNextValue().equals("")) {
                    try {
                        mPlanAfterTv.setText(getString(R.string.give_plan_record_delay_type_00) + "【" + Utils.getDayWithFormat(Utils.getDate(mDataSet.getDelayToNextValue(), "yyyyMMdd"), "yyyy年MM月dd日") + "】");
                    } catch (Exception e) {
                        e.printStackTrace();
                        mPlanAfterTv.setText(getString(R.string.give_plan_record_delay_type_00));
                    }
                } else {
                    mPlanAfterTv.setText(getString(R.string.give_plan_record_delay_type_00));
                }
            } else {
                mPlanAfterTv.setText(getString(R.string.give_plan_record_delay_type_01));//不再顺延
            }
        }
        // Finished, unfinished and returned plans show actual start and end dates in place of the
        // planned-start row, and relabel the finish-time title.
        if ((mState.equals(getString(R.string.performance_plan_finish)) || mState.equals(getString(R.string.performance_plan_un_finish)))
               || mState.equals(getString(R.string.acceptance_return))) {
            mStartTimeLine.setVisibility(View.VISIBLE);
            mPlanStartTimeLl.setVisibility(View.VISIBLE);
            mEndTimeLine.setVisibility(View.VISIBLE);
            mPlanEndTimeLl.setVisibility(View.VISIBLE);
            mStartLl.setVisibility(View.GONE);
            mStartLine.setVisibility(View.GONE);
            mFinishedTimeTitleTv.setText(getString(R.string.activity_assignment_plan_finished_time));//实际完成时间
            if (mDataSet.getReallyBeginTime() != null && !mDataSet.getReallyBeginTime().equals(""))
                mPlanStartTimeTv.setText(Utils.getDayWithFormat(Utils.getDate(mDataSet.getReallyBeginTime(), "yyyyMMdd"), "MM月dd日 EEEE"));
            if (mDataSet.getReallyEndTime() != null && !mDataSet.getReallyEndTime().equals(""))
                mPlanEndTimeTv.setText(Utils.getDayWithFormat(Utils.getDate(mDataSet.getReallyEndTime(), "yyyyMMdd"), "MM月dd日 EEEE"));
            //是否显示对应的个人标分和上级标分
            if (!mDataSet.getSummaryType().equals(getString(R.string.performance_plan_final_no_assessment))) {
                    // Read as (NoFinishType 0 and FinishValue 0) or NoFinishType 1; either case
                    // shows no score grid.
                    if (mDataSet.getNoFinishType() == 0 && mDataSet.getFinishValue() == 0 || mDataSet.getNoFinishType() == 1) {
                        //不显示
                    } else {
                        // The divider under the last visible section takes the primary line
                        // colour.
                        if (mDataSet.getDetailDataSet().size() == 0)
                            mDissolutionTopLine.setBackgroundColor(getResources().getColor(R.color.primary_line_color));
                        else mDissolutionBottomLine.setBackgroundColor(getResources().getColor(R.color.primary_line_color));
                        mFinishScoreEl.setVisibility(View.VISIBLE);
                        mFinishScoreTotalRtly.setVisibility(View.VISIBLE);
                        mFinishScoreTotalLine.setVisibility(View.VISIBLE);
                        // Opens the panel if it is closed and sets the up arrow to match;
                        // headerLayoutClickListener keeps the arrow in step after that.
                        if (!mFinishScoreEl.isOpened()) {
                            mFinishScoreEl.show();
                            mFinishScoreIv.setBackgroundResource(R.drawable.dolist_btn_up);
                        }
                        int totalScore = 0;
                        mFinishScoreEl.setOnHeaderLayoutClickListener(headerLayoutClickListener);
                        // Upper score row: filled from the leader's letters when present,
                        // otherwise from the author's.
                        ArrayList<TextView> scores = new ArrayList<TextView>() {
                            {
                                add(mFinishedScoreItem01Tv);
                                add(mFinishedScoreItem02Tv);
                                add(mFinishedScoreItem03Tv);
                                add(mFinishedScoreItem04Tv);
                                add(mFinishedScoreItem05Tv);
                            }
                        };
                        //领导标分
                        if (mDataSet.getLeaderDimensionValue() != null && !mDataSet.getLeaderDimensionValue().equals("")) {
                            mFinishedScoreSelfItem01Tv.setVisibility(View.VISIBLE);
                            mFinishedScoreSelfItem02Tv.setVisibility(View.VISIBLE);
                            mFinishedScoreSelfItem03Tv.setVisibility(View.VISIBLE);
                            mFinishedScoreSelfItem04Tv.setVisibility(View.VISIBLE);
                            mFinishedScoreSelfItem05Tv.setVisibility(View.VISIBLE);
                            mFinishScoreSelfTitleTv.setVisibility(View.VISIBLE);
                            mFinishedScoreSelfTotalTv.setVisibility(View.VISIBLE);
                            // The lower row's title differs between a superior viewing and the
                            // author viewing.
                            if (mAction.equals("action_for_plan_view_under"))
                                mFinishScoreSelfTitleTv.setText(getString(R.string.activity_month_plan_detail_finish_score_total_self));
                            else
                                mFinishScoreSelfTitleTv.setText(getString(R.string.activity_month_plan_detail_finish_score_total_self_my));
                            mFinishScoreAdminTitleTv.setText(getString(R.string.activity_month_plan_detail_finish_score_total_admin));
                            try {
                                // Each letter maps to points through mScoreMap and is summed; the
                                // sum is then scaled by the completion percentage with integer
                                // division. Example: ABCDA with FinishValue 80 gives 20+15+10+5+20
                                // = 70, then 80*70/100 = 56. At 33% it gives 2310/100 = 23.
                                String mDimensionValue = mDataSet.getLeaderDimensionValue().toUpperCase();
                                for (int i = 0; i < mDimensionValue.length(); i++) {
                                    String index = String.valueOf(mDimensionValue.charAt(i));
                                    scores.get(i).setText(""+String.valueOf(mScoreMap.get(index)));
                                    // A letter outside A–D makes get return null, so the unboxing
                                    // here throws; a sixth letter throws at scores.get(5). The
                                    // catch then leaves the total text unchanged.
                                    totalScore = totalScore + mScoreMap.get(index);
                                }
                                totalScore = mDataSet.getFinishValue() * totalScore / 100;
                                mFinishedScoreTotalTv.setText(totalScore + "");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            scores.clear();
                            //个人标分
                            ArrayList<TextView> scores1 = new ArrayList<TextView>() {
                                {
                                    add(mFinishedScoreSelfItem01Tv);
                                    add(mFinishedScoreSelfItem02Tv);
                                    add(mFinishedScoreSelfItem03Tv);
                                    add(mFinishedScoreSelfItem04Tv);
                                    add(mFinishedScoreSelfItem05Tv);
                                }
                            };
                            // The total restarts at zero for the author's letters in the lower
                            // row.
                            totalScore = 0;
                            try {
                                String mDimensionValue = mDataSet.getDimensionValue().toUpperCase();
                                for (int i = 0; i < mDimensionValue.length(); i++) {
                                    String index = String.valueOf(mDimensionValue.charAt(i));
                                    scores1.get(i).setText(""+String.valueOf(mScoreMap.get(index)));
                                    totalScore = totalScore + mScoreMap.get(index);
                                }
                                totalScore = mDataSet.getFinishValue() * totalScore / 100;
                                mFinishedScoreSelfTotalTv.setText(totalScore + "");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            scores1.clear();
                        } else {
                           //没有领导标分时只显示个人标分
                            if (mAction.equals("action_for_plan_view_under"))
                                mFinishScoreAdminTitleTv.setText(getString(R.string.activity_month_plan_detail_finish_score_total_self));
                            else
                                mFinishScoreAdminTitleTv.setText(getString(R.string.activity_month_plan_detail_finish_score_total_self_my));
                            // Without leader letters, the author's letters fill the upper row and
                            // its total, under the self-score title chosen above.
                            try {
                                String mDimensionValue = mDataSet.getDimensionValue().toUpperCase();
                                for (int i = 0; i < mDimensionValue.length(); i++) {
                                    String index = String.valueOf(mDimensionValue.charAt(i));
                                    scores.get(i).setText(""+String.valueOf(mScoreMap.get(index)));
                                    totalScore = totalScore + mScoreMap.get(index);
                                }
                                totalScore = mDataSet.getFinishValue() * totalScore / 100;
                                mFinishedScoreTotalTv.setText(totalScore + "");//顺带显示了个人总分
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            }
                    }

            }
        }

        // The submit-change or cancel button is only for the author, and only when
        // IsCanCancelSubmit is 1. Its text depends on whether a change is pending.
        if (mAction.equals("action_for_plan_view_under") || mDataSet.getIsCanCancelSubmit() != 1) {
            mModifySubmitBtn.setVisibility(View.GONE);
        } else {
            mModifySubmitBtn.setVisibility(View.VISIBLE);
            if (mDataSet.getStatus().equals(getString(R.string.performance_plan_change_submit))) {
                mModifySubmitBtn.setText(getString(R.string.activity_day_plan_detail_submit_modify));
            } else {
                mModifySubmitBtn.setText(getString(R.string.activity_day_plan_detail_submit_cancel));
            }
        }
        //部分推延工作
        if (mDataSet.getDelayDataSet() == null || mDataSet.getDelayDataSet().size() <= 0) {
            mDelayLl.setVisibility(View.GONE);
        } else if (mDataSet.getDelayDataSet() != null && mDataSet.getDelayDataSet().size() > 0) {
            DelayDataSet mDelayDataSet = mDataSet.getDelayDataSet().get(0);
            mDelayLl.setVisibility(View.VISIBLE);
            mDelayCountTv.setText(String.format(getString(R.string.activity_day_plan_detail_delay_count), mDelayDataSet.getDelayCount()));
            // With more than one delay the section gets the shared click listener. That listener's
            // collapse_value case opens DelayShowActivity with the whole delay list as JSON.
            if (mDelayDataSet.getDelayCount() > 1) {
                mDelayLl.setSimpleClick(onClickListener);
            } else {
                mDelayTitleTv.setText(mDelayDataSet.getTitle());
                if (mDelayDataSet.getBeginTime() != null && !mDelayDataSet.getBeginTime().equals(""))
                    mDelayPlanStartTimeTv.setText(Utils.getDayWithFormat(Utils.getDate(mDelayDataSet.getBeginTime(), "yyyyMMdd"), "MM月dd日 EEEE"));
                if (mDelayDataSet.getEndTime() != null && !mDelayDataSet.getEndTime().equals(""))
                    mDelayPlanEndTimeTv.setText(Utils.getDayWithFormat(Utils.getDate(mDelayDataSet.getEndTime(), "yyyyMMdd"), "MM月dd日 EEEE"));
                mDelayFinishedRateTv.setText(mDelayDataSet.getFinishValue() + "%");
                mDelayReasonTypeTv.setText(mDelayDataSet.getNoFinishMemoType());
                mDelayReasonExplainTv.setText(mDelayDataSet.getStatusMemo());
            }
        }
        // Subordinate view: the author's photo, name and job, and the decision panel for
        // revocation or change requests.
        if (mAction.equals("action_for_plan_view_under")) {
            mUserMessageLl.setVisibility(View.VISIBLE);
            // Glide loads the author photo with a default placeholder, caches it on disk and fades
            // it in over 2500 ms.
            Glide.with(this).load(mDataSet.getAuthorPhotoUrl()).placeholder(R.drawable.ic_default_user_logo).diskCacheStrategy(DiskCacheStrategy.ALL).crossFade(2500).into(mPhotoIv);
            mNameTv.setText(mDataSet.getAuthorUserName());
            mJobNameTv.setText("- " + mDataSet.getAuthorJobName());
            // The superior decides here on a revocation or change request.
            if (mState.equals(getString(R.string.menu_plan_action_request_for_revocation)) || mState.equals(getString(R.string.performance_plan_change_submit))) {
                mRevocationLayout.setVisibility(View.VISIBLE);
                mRevocationCheckBtn.setVisibility(View.VISIBLE);
            }
            if (mState.equals(getString(R.string.performance_plan_pending_audited)) || mState.equals(getString(R.string.performance_plan_have_audited))) {
                mRevocationLayout.setVisibility(View.GONE);
            }
        } else {
            mUserMessageLl.setVisibility(View.GONE);
            // Summary is offered on audited plans unless the under-modify button took its place
            // earlier in this method.
            if (mState.equals(getString(R.string.performance_plan_have_audited)) && mUnderModifySubmitBtn.getVisibility()!=View.VISIBLE)
                mSummaryBtn.setVisibility(View.VISIBLE);
            if (!mState.equals(getString(R.string.performance_plan_have_audited))) {
                mSummaryBtn.setVisibility(View.GONE);
            }
        }
        // All confirmation views start hidden; the three confirmation cases below show what each
        // needs.
        mConfirmReasonLine.setVisibility(View.GONE);
        mConfirmReasonLl.setVisibility(View.GONE);
        mConfirmReasonTv.setVisibility(View.GONE);
        mCancelConfirmBtn.setVisibility(View.GONE);
        mConfirmSelectLl.setVisibility(View.GONE);
        mReturnBackRtly.setVisibility(View.GONE);
        mConfirmResultLine.setVisibility(View.GONE);
        mConfirmResultLl.setVisibility(View.GONE);
        // Same user lookup as above; the phone is compared with LeaderPhone to tell the leader
        // from other checkers.
        Tuser mTuser = ((Tuser) App.mDbUtils.findFirst(Selector.from(Tuser.class).where("UserName", "=", App.mUserName)));
        // Pending confirmation by a superior: the plan is finished or unfinished, viewed as
        // subordinate, a check is required (LeaderNeedCheck 1) and not yet done (LeaderIsCheck 0).
        if ((mState.equals(getString(R.string.performance_plan_finish)) || mState.equals(getString(R.string.performance_plan_un_finish))) && mAction.equals("action_for_plan_view_under")
                && mDataSet.getLeaderNeedCheck() == 1 && mDataSet.getLeaderIsCheck() == 0) {//由我确认时
            mConfirmSelectLl.setVisibility(View.VISIBLE);
            // Server-provided labels replace the buttons' default text when non-empty.
            if (mDataSet.getButton1Text() != null && !mDataSet.getButton1Text().equals(""))
                mConfirmTrueBtn.setText(mDataSet.getButton1Text());
            if (mDataSet.getButton2Text() != null && !mDataSet.getButton2Text().equals(""))
                mConfirmNotTrueBtn.setText(mDataSet.getButton2Text());
            // The leader gets no assignment-check button; any other viewer gets it.
            if(mTuser.getPhone().equals(mDataSet.getLeaderPhone()))
                mConfirmAssignCheckBtn.setVisibility(View.GONE);
            else
            mConfirmAssignCheckBtn.setVisibility(View.VISIBLE);
                // These lines run whichever branch above was taken, despite the indentation. The
                // own-score row shows, and the five score rows become tappable for the superior's
                // picks.
                mFinishedScoreSelfItem01Tv.setVisibility(View.VISIBLE);
                mFinishedScoreSelfItem02Tv.setVisibility(View.VISIBLE);
                mFinishedScoreSelfItem03Tv.setVisibility(View.VISIBLE);
                mFinishedScoreSelfItem04Tv.setVisibility(View.VISIBLE);
                mFinishedScoreSelfItem05Tv.setVisibility(View.VISIBLE);
                mFinishScoreSelfTitleTv.setVisibility(View.VISIBLE);
                mFinishedScoreSelfTotalTv.setVisibility(View.VISIBLE);
                mFinishScoreItem01Rtly.setClickable(true);
                mFinishScoreItem02Rtly.setClickable(true);
                mFinishScoreItem03Rtly.setClickable(true);
                mFinishScoreItem04Rtly.setClickable(true);
                mFinishScoreItem05Rtly.setClickable(true);
                // The upper total is blanked with a space until picks are made.
                mFinishedScoreTotalTv.setText(" ");
                if (mDataSet.getDetailDataSet().size() == 0)
                    mDissolutionTopLine.setBackgroundColor(getResources().getColor(R.color.primary_line_color));
                else mDissolutionBottomLine.setBackgroundColor(getResources().getColor(R.color.primary_line_color));
                ArrayList<TextView> scores = new ArrayList<TextView>() {
                    {
                        add(mFinishedScoreSelfItem01Tv);
                        add(mFinishedScoreSelfItem02Tv);
                        add(mFinishedScoreSelfItem03Tv);
                        add(mFinishedScoreSelfItem04Tv);
                        add(mFinishedScoreSelfItem05Tv);
                    }
                };

                mFinishScoreSelfTitleTv.setText(getString(R.string.activity_month_plan_detail_finish_score_total_self));
                mFinishScoreAdminTitleTv.setText(getString(R.string.activity_month_plan_detail_finish_score_total_admin));
                int totalScore = 0;
                try {
                    // The author's letters fill the lower row and its total by the same rule:
                    // letter sum times FinishValue / 100.
                    String mDimensionValue = mDataSet.getDimensionValue().toUpperCase();
                    for (int i = 0; i < mDimensionValue.length(); i++) {
                        String index = String.valueOf(mDimensionValue.charAt(i));
                        scores.get(i).setText(""+String.valueOf(mScoreMap.get(index)));
                        totalScore = totalScore + mScoreMap.get(index);
                    }
                    totalScore = mDataSet.getFinishValue() * totalScore / 100;
                    mFinishedScoreSelfTotalTv.setText(totalScore + "");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                scores.clear();
                //清空上级标分，等待上级重新打分
                mFinishedScoreItem01Tv.setText("");
                mFinishedScoreItem02Tv.setText("");
                mFinishedScoreItem03Tv.setText("");
                mFinishedScoreItem04Tv.setText("");
                mFinishedScoreItem05Tv.setText("");
                mValues = new String[]{"", "", "", "", ""};
        }
        // Confirmed by the superior (LeaderIsCheck 1): shows the result; only the subordinate view
        // gets the cancel-confirmation button.
        if ((mState.equals(getString(R.string.performance_plan_finish))
                || mState.equals(getString(R.string.performance_plan_un_finish))) && mDataSet.getLeaderNeedCheck() == 1&&mDataSet.getLeaderIsCheck() == 1) {//已经确认，上级
            mConfirmResultLine.setVisibility(View.VISIBLE);
            mConfirmResultLl.setVisibility(View.VISIBLE);
            mConfirmResultTv.setText(getString(R.string.activity_day_plan_detail_cancel_confirm_true));
            if (mAction.equals("action_for_plan_view_under"))
                mCancelConfirmBtn.setVisibility(View.VISIBLE);
        }
        // Returned plans show the rejection and the leader's memo; the author gets the summary
        // button relabelled as summarise again.
        if(mState.equals(getString(R.string.acceptance_return))){//已返回
            mConfirmResultLine.setVisibility(View.VISIBLE);
            mConfirmResultLl.setVisibility(View.VISIBLE);
            mConfirmReasonLine.setVisibility(View.VISIBLE);
            mConfirmReasonLl.setVisibility(View.VISIBLE);
            mConfirmReasonTv.setVisibility(View.VISIBLE);
            mConfirmResultTv.setText(getString(R.string.activity_day_plan_detail_cancel_confirm_not_true));
            mConfirmReasonTv.setText(mDataSet.getLeaderCheckMemo());
            if(mAction.equals("action_for_plan_view_my")){
                mSummaryBtn.setVisibility(View.VISIBLE);
                mSummaryBtn.setText(getString(R.string.activity_day_plan_detail_summary_again));
            }
            // FinishValue 100 shows the completion note. Any other value shows the unfinished
            // rows, as in the unfinished branch above but without the try/catch around the date.
            if(mDataSet.getFinishValue()==100){//实现方案
                mSupplementLine.setVisibility(View.VISIBLE);
                mPlanSupplementLl.setVisibility(View.VISIBLE);
                mPlanSupplementTv.setText(mDataSet.getFinishMemo());
            }else{//非实现方案
                mPlanAfterLine.setVisibility(View.VISIBLE);
                mCompletionRateLine.setVisibility(View.VISIBLE);
                mReasonTypeLine.setVisibility(View.VISIBLE);
                mReasonLine.setVisibility(View.VISIBLE);
                mPlanAfterLl.setVisibility(View.VISIBLE);
                mCompletionRateLl.setVisibility(View.VISIBLE);
                mReasonTypeLl.setVisibility(View.VISIBLE);
                mReasonLl.setVisibility(View.VISIBLE);
                mPlanAfterTv.setVisibility(View.VISIBLE);
                mCompletionRateTv.setVisibility(View.VISIBLE);
                mReasonTypeTv.setVisibility(View.VISIBLE);
                mReasonTv.setVisibility(View.VISIBLE);
                mReasonTypeTv.setText(mDataSet.getNoFinishMemoType());
                mCompletionRateTv.setText(mDataSet.getFinishValue()+"%");
                mReasonTv.setText(mDataSet.getStatusMemo());
                if(mDataSet.getNoFinishType()==0){//一直顺延方案
                    if(mDataSet.getDelayToNextValue()!=null&&!mDataSet.getDelayToNextValue().equals("")){
                        mPlanAfterTv.setText(getString(R.string.give_plan_record_delay_type_00)+"【"+Utils.getDayWithFormat(Utils.getDate(mDataSet.getDelayToNextValue(), "yyyyMMdd"), "yyyy年MM月dd日")+"】");
                    }else{
                        mPlanAfterTv.setText(getString(R.string.give_plan_record_delay_type_00));
                    }
                }else{//不再顺延方案
                    mPlanAfterTv.setText(getString(R.string.give_plan_record_delay_type_01));
                }
            }
        }
        // LeaderIsCheck 2, with the current user as leader, shows the confirmation buttons again
        // but not the assignment-check button.
        if ((mState.equals(getString(R.string.performance_plan_finish)) || mState.equals(getString(R.string.performance_plan_un_finish))) && mAction.equals("action_for_plan_view_under")
                && mDataSet.getLeaderNeedCheck() == 1 && mDataSet.getLeaderIsCheck() == 2&&mTuser.getPhone().equals(mDataSet.getLeaderPhone())) {//取消确认时
            mConfirmSelectLl.setVisibility(View.VISIBLE);
            if (mDataSet.getButton1Text() != null && !mDataSet.getButton1Text().equals(""))
                mConfirmTrueBtn.setText(mDataSet.getButton1Text());
            if (mDataSet.getButton2Text() != null && !mDataSet.getButton2Text().equals(""))
                mConfirmNotTrueBtn.setText(mDataSet.getButton2Text());
            mConfirmAssignCheckBtn.setVisibility(View.GONE);
        }
        // The overflow menu is rebuilt from scratch on each load; names and icons are added in
        // pairs.
        mOverFlowName.clear();
        mOverFlowID.clear();
        if (mAction.equals("action_for_plan_view_under")) {
            // Superiors get the leader-modify entry only for pending or audited plans.
            if (mState.equals(getString(R.string.performance_plan_pending_audited)) || mState.equals(getString(R.string.performance_plan_have_audited))) {
                mOverFlowName.add(getString(R.string.txt_admin_modify));
                mOverFlowID.add(R.drawable.menu_superior_change);
            }
        } else {
            // Own view: draft, audit-failed and pending plans get change and delete; audited plans
            // get request-change and request-revocation.
            if (mState.equals(getString(R.string.draft)) || mState.equals(getString(R.string.performance_plan_audit_failed)) || mState.equals(getString(R.string.performance_plan_pending_audited))) {
                mOverFlowName.add(getString(R.string.txt_change));
                mOverFlowID.add(R.drawable.menu_change);
                mOverFlowName.add(getString(R.string.menu_plan_action_delete));
                mOverFlowID.add(R.drawable.menu_trash);
            } else if (mState.equals(getString(R.string.performance_plan_have_audited))) {
                mOverFlowName.add(getString(R.string.menu_plan_action_request_for_changes));
                mOverFlowID.add(R.drawable.menu_apply_change);
                mOverFlowName.add(getString(R.string.menu_plan_action_request_for_revocation));
                mOverFlowID.add(R.drawable.menu_apply_revoke);
            } else if (mState.equals(getString(R.string.performance_plan_pending_audited))) {
                mOverFlowName.add(getString(R.string.txt_change));
                mOverFlowID.add(R.drawable.menu_change);
            }
            // IsCanCancelSubmit 1 adds one undo entry: cancel the change while a change is
            // pending, otherwise cancel the revocation.
            if (mDataSet.getIsCanCancelSubmit() == 1) {
                if (mState.equals(getString(R.string.performance_plan_change_submit))) {
                    mOverFlowName.add(getString(R.string.txt_cancel_modify));
                    mOverFlowID.add(R.drawable.menu_revoke_change);
                } else {
                    mOverFlowName.add(getString(R.string.txt_cancel_cancel));
                    mOverFlowID.add(R.drawable.menu_revoke_revoke);
                }
            }
            // IsCanCancelSummary 1 adds cancel-summary and summarise-again.
            if (mDataSet.getIsCanCancelSummary() == 1) {
                mOverFlowName.add(getString(R.string.txt_cancel_summary));
                mOverFlowID.add(R.drawable.menu_cancel_summary);
                mOverFlowName.add(getString(R.string.activity_day_plan_detail_summary_again));
                mOverFlowID.add(R.drawable.menu_re_sum);
            }
        }
        // The overflow icon stays hidden (from hideView) when no entry was added.
        if (mOverFlowName.size() != 0)
            mOverflowRlyt.setVisibility(View.VISIBLE);
        // A new dialog is built on each load from the current lists; the overflow click shows it.
        mPopupWindow = PopupMenuDialog.createTypeChooseDialog(mContext, mOverFlowName, mOverFlowID, onMenuItemClickListener);
    }

    /**
     * Returns the optional rows, buttons and score cells to hidden and makes the score rows
     * untappable, giving setupData a known starting point.
     */
    private void hideView() {
        mOverflowRlyt.setVisibility(View.GONE);
        mPlanTimeModifyTv.setVisibility(View.GONE);
        mMattersModifyRtly.setVisibility(View.GONE);
        mPlanFinishedTimeModifyTv.setVisibility(View.GONE);
        mSupplementLine.setVisibility(View.GONE);
        mPlanSupplementLl.setVisibility(View.GONE);
        mModifyReasonLine.setVisibility(View.GONE);
        mModifyReasonLl.setVisibility(View.GONE);
        mSummaryBtn.setVisibility(View.GONE);
        mStartTimeLine.setVisibility(View.GONE);
        mPlanStartTimeLl.setVisibility(View.GONE);
        mEndTimeLine.setVisibility(View.GONE);
        mPlanEndTimeLl.setVisibility(View.GONE);
        mPlanAfterLine.setVisibility(View.GONE);
        mCompletionRateLine.setVisibility(View.GONE);
        mReasonTypeLine.setVisibility(View.GONE);
        mReasonLine.setVisibility(View.GONE);
        mPlanAfterLl.setVisibility(View.GONE);
        mCompletionRateLl.setVisibility(View.GONE);
        mReasonTypeLl.setVisibility(View.GONE);
        mReasonLl.setVisibility(View.GONE);
        mPlanAfterTv.setVisibility(View.GONE);
        mCompletionRateTv.setVisibility(View.GONE);
        mReasonTypeTv.setVisibility(View.GONE);
        mReasonTv.setVisibility(View.GONE);
        mRevocationLayout.setVisibility(View.GONE);
        mRevocationSuggestionLayout.setVisibility(View.GONE);
        mRevocationCheckBtn.setVisibility(View.GONE);
        mDissolutionLine.setVisibility(View.GONE);
        mDissolutionTitleTv.setVisibility(View.GONE);
        mDissolutionLv.setVisibility(View.GONE);
        mDissolutionBottomLine.setVisibility(View.GONE);
        mFinishScoreEl.setVisibility(View.GONE);
        mFinishScoreTotalRtly.setVisibility(View.GONE);
        mFinishScoreTotalLine.setVisibility(View.GONE);
        mFinishedScoreItem01Iv.setVisibility(View.GONE);
        mFinishedScoreItem02Iv.setVisibility(View.GONE);
        mFinishedScoreItem03Iv.setVisibility(View.GONE);
        mFinishedScoreItem04Iv.setVisibility(View.GONE);
        mFinishedScoreItem05Iv.setVisibility(View.GONE);

        mFinishedScoreSelfItem01Tv.setVisibility(View.GONE);
        mFinishedScoreSelfItem02Tv.setVisibility(View.GONE);
        mFinishedScoreSelfItem03Tv.setVisibility(View.GONE);
        mFinishedScoreSelfItem04Tv.setVisibility(View.GONE);
        mFinishedScoreSelfItem05Tv.setVisibility(View.GONE);
        mFinishScoreSelfTitleTv.setVisibility(View.GONE);
        mFinishedScoreSelfTotalTv.setVisibility(View.GONE);
        mUnderModifySubmitBtn.setVisibility(View.GONE);
        mFinishScoreItem01Rtly.setClickable(false);
        mFinishScoreItem02Rtly.setClickable(false);
        mFinishScoreItem03Rtly.setClickable(false);
        mFinishScoreItem04Rtly.setClickable(false);
        mFinishScoreItem05Rtly.setClickable(false);
    }

    /**
     * Menu entries are identified by their displayed text. Each branch must compare against the
     * same string resource that setupData used to add the entry.
     */
    private PopupMenuDialog.onMenuItemClickListener onMenuItemClickListener = new PopupMenuDialog.onMenuItemClickListener() {
        @Override
        public void onMenuItemClick(String item) {
            Log.e("调试", "item>>>>>>>>>>>>"+item);
            // Change and request-change both open the editor in change mode, with the whole plan
            // as Gson JSON and is_important 0.
            if (item.equals(getString(R.string.txt_change)) || item.equals(getString(R.string.menu_plan_action_request_for_changes))) {
                Intent intent = new Intent(mContext, SeasonPlanEditorV2Activity.class);
                intent.putExtra("action", "action_for_plan_changes");
                intent.putExtra("performance_id", mPerformanceId);
                intent.putExtra("detail_id", mDetailId);
                intent.putExtra("year", mYear);
                intent.putExtra("time", mDataSet.getBeginMonth());
                intent.putExtra("status", mDataSet.getStatus());
                intent.putExtra("summary_type", mDataSet.getSummaryType());
                intent.putExtra("is_important",0);
                Gson gson = new Gson();
                intent.putExtra("plan",gson.toJson(mDataSet));
                startActivity(intent);
            } else if (item.equals(getString(R.string.menu_plan_action_delete))) {
                // Delete goes through a confirm dialog with request code 1; the request itself is
                // sent from iAlertDialogListener.
                showAlertDialog(1);
            } else if (item.equals(getString(R.string.menu_plan_action_request_for_revocation))) {
                // Revocation opens a dialog with request code 2, prefilled with the last reason
                // typed.
                showRevocationDialog(2, mRevocationReason);
            } else if (item.equals(getString(R.string.txt_cancel_modify)) || item.equals(getString(R.string.txt_cancel_cancel))) {
                // Cancelling a change and cancelling a revocation send the same CANCELSUBMIT
                // command.
                mTransactionPresenter.cancelSubmit(getCustomerPostParams(CANCEL_SUBMIT));
            } else if (item.equals(getString(R.string.txt_cancel_summary))) {
                mTransactionPresenter.cancelSummary(getCustomerPostParams(CANCEL_SUMMARY));
            } else if (item.equals(getString(R.string.activity_day_plan_detail_summary_again))) {
                // Summarise again opens the summary page with the same extras as mSummaryBtn, plus
                // the plan as JSON.
                Bundle bundle = new Bundle();
                bundle.putInt("detail_id", mDetailId);
                bundle.putString("performance_plan", mDataSet.getTitle());
                bundle.putString("begin_time", mDataSet.getBeginTime());
                bundle.putString("end_time", mDataSet.getEndTime());
                bundle.putString("summary_type", mDataSet.getSummaryType());
                bundle.putBoolean("can_not_score", canNotScore);
                bundle.putString("type", mDataSet.getType());
                bundle.putString("time",mDataSet.getBeginMonth());
                bundle.putInt("is_important",0);
                Gson gson = new Gson();
                bundle.putString("plan_detail",gson.toJson(mDataSet));
                openActivity(SeasonPlanSummaryV2Activity.class, bundle);
            } else if (item.equals(getString(R.string.txt_cancel_assign))) {
                // Sends CANCELASSIGN for this detail.
                mTransactionPresenter.cancelAssign(getCustomerPostParams(CANCEL_ASSIGN));
            } else if (item.equals(getString(R.string.txt_admin_modify))) {
                // If a leader has already edited the plan, a hint is shown; otherwise the
                // modification page opens with the plan as JSON.
                if(mDataSet.getIsLeaderEdit()==1){
                showToastShort(getString(R.string.confirm_leader_modify_hint));
                }else {
                    Intent intent = new Intent(mContext, SeasonPlanModificationActivity.class);
                    intent.putExtra("performance_id", mPerformanceId);
                    Gson gson = new Gson();
                    intent.putExtra("plan_detail",gson.toJson(mDataSet));
                    startActivity(intent);
                }
            }
        }
    };

    /**
     * Status text of the last loaded detail, or the empty_null string when missing; every
     * visibility rule compares against it.
     */
    private String mState;

    /**
     * Single click handler for every wired view, dispatched on view id.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.returnLayout:
                    finish();
                    break;
                case R.id.mOverflowRlyt:
                    // The dialog is null until the first setupData completes, so early taps do
                    // nothing.
                    if (mPopupWindow != null)
                        mPopupWindow.show();
                    break;
                case R.id.mCancelConfirmBtn:
                    // Cancel confirmation sends CHECK5 with Type 4.
                    mTransactionPresenter.workConfirm(getCustomerPostParams(WORK_CONFIRM_CANCEL));
                    break;
                case R.id.mConfirmTrueBtn:
                    // If the score panel shows and at least one pick was made, each unpicked slot
                    // is filled from the author's score cell. The cell's number (empty counts as
                    // 0) is passed with mScoreMap to Utils.getKeyByValue. Example: picks A,-,-,-,-
                    // and author cells 20,15,10,5,20 keep slot 0 as A and fill slots 1–4 from the
                    // lookups of 15, 10, 5 and 20.
                    if (mFinishScoreEl.getVisibility() == View.VISIBLE
                            && !(mValues[0].equals("") && mValues[1].equals("") && mValues[2].equals("") && mValues[3].equals("") && mValues[4].equals(""))) {
                        String[] strs = new String[]{
                                mFinishedScoreSelfItem01Tv.getText().toString(),
                                mFinishedScoreSelfItem02Tv.getText().toString(),
                                mFinishedScoreSelfItem03Tv.getText().toString(),
                                mFinishedScoreSelfItem04Tv.getText().toString(),
                                mFinishedScoreSelfItem05Tv.getText().toString()
                        };
                        for (int i = 0; i < mValues.length; i++) {
                            mValues[i] = mValues[i].equals("") ? Utils.getKeyByValue(mScoreMap, Integer.parseInt(strs[i].equals("") ? "0" : strs[i])) : mValues[i];
                        }
                    }
                    // CHECK5 Type 1 sends the five slots joined as LeaderDimensionValue; with no
                    // picks they are all empty.
                    mTransactionPresenter.workConfirm(getCustomerPostParams(WORK_CONFIRM_TRUE));
                    break;
                case R.id.mConfirmNotTrueBtn:
                    // Not-true only opens the return-reason panel; mReturnBackBtn sends it.
                    mReturnBackRtly.setVisibility(View.VISIBLE);
                    break;
                case R.id.mConfirmDirectAuditBtn:
                    mTransactionPresenter.workConfirm(getCustomerPostParams(WORK_CONFIRM_DIRECT_AUDIT));
                    break;
                // Opens the delay list page with every delay entry as JSON and type season.
                case R.id.collapse_value:
                    Gson g=new Gson();
                      Bundle b=new Bundle();
                    b.putString("type", "season");
                    b.putString("delay_dataset",g.toJson(mDataSet.getDelayDataSet()));
                    CallBackAction.callActivity(mContext, DelayShowActivity.class, b);
                    break;
                case R.id.mRevocationCheckBtn:
                    // Disagreeing needs a reason; agreeing does not.
                    if (!mRevocationAgreeRbt.isChecked() &&
                            TextUtils.isEmpty(mRevocationReasonEt.getText().toString())) {
                        mRevocationReasonEt.setError(getString(R.string.empty));
                        return;
                    }
                    // A pending change goes out as CHECK2. Otherwise it is a revocation decision
                    // sent as CHECK3, and isCancelPlan remembers agreement so the result closes
                    // the page.
                    if (mState.equals(getString(R.string.performance_plan_change_submit)))
                        mTransactionPresenter.checkPlanModification(getCustomerPostParams(CHECK_PLAN_MODIFICATION));
                    else {
                        isCancelPlan = mRevocationAgreeRbt.isChecked();
                        mTransactionPresenter.checkPlanCancel(getCustomerPostParams(CHECK_PLAN_REVOCATION));
                    }
                    break;
                case R.id.mConfirmAssignCheckBtn:
                    // The same reason rule applies to the assignment check, sent as CHECK4.
                    if (!mConfirmAssignAgreeRbt.isChecked() && TextUtils.isEmpty(mConfirmAssignReasonEt.getText().toString())) {
                        mConfirmAssignReasonEt.setError(getResources().getString(R.string.empty));
                        return;
                    }
                    mTransactionPresenter.checkDetailUnder(getCustomerPostParams(CHECK_DETAIL_UNDER));
                    break;
                case R.id.mSummaryBtn:
                    // Opens the summary page with the plan's fields and canNotScore. Unlike
                    // summarise-again from the menu, no plan JSON is passed.
                    Bundle bundle = new Bundle();
                    bundle.putInt("detail_id", mDetailId);
                    bundle.putString("performance_plan", mDataSet.getTitle());
                    bundle.putString("begin_time", mDataSet.getBeginTime());
                    bundle.putString("end_time", mDataSet.getEndTime());
                    bundle.putString("summary_type", mDataSet.getSummaryType());
                    bundle.putBoolean("can_not_score", canNotScore);
                    bundle.putString("type", mDataSet.getType());
                    bundle.putString("time",mDataSet.getBeginMonth());
                    bundle.putInt("is_important",0);
                    openActivity(SeasonPlanSummaryV2Activity.class, bundle);
                    break;
                case R.id.mModifySubmitBtn:
                    // Submit-change goes through workConfirm with the SUBMITALTER command.
                    mTransactionPresenter.workConfirm(getCustomerPostParams(MODIFY_SUBMIT));
                    break;
                case R.id.mUnderModifySubmitBtn:
                    // The author answers the leader's edit with CONFIRM8, sent through
                    // checkPlanModification.
                    mTransactionPresenter.checkPlanModification(getCustomerPostParams(CONFIRM_UNDER_MODIFY));
                    break;
                case R.id.mReturnBackRtly:
                    // Tapping the panel area hides the return-reason panel without sending
                    // anything.
                    mReturnBackRtly.setVisibility(View.GONE);
                    break;
                case R.id.mReturnBackBtn:
                    // Sends CHECK5 Type 2 with the typed reason; building the params also clears
                    // the field.
                    mTransactionPresenter.workConfirm(getCustomerPostParams(WORK_CONFIRM_NOT_TRUE));
                    break;
                case R.id.mFinishScoreItem01Rtly:
                    // Opens the picker for dimension 1, passing the getKeyByValue lookup of the
                    // author's cell number (empty counts as 0). The title string id is also the
                    // key onValueClickListener switches on.
                    FinishScoreDialog_FD dialogFS01 = FinishScoreDialog_FD.getInstance(R.string.activity_month_plan_detail_finish_score_item_01,
                            Utils.getKeyByValue(mScoreMap, Integer.parseInt(mFinishedScoreSelfItem01Tv.getText().toString().equals("") ? "0" : mFinishedScoreSelfItem01Tv.getText().toString())));
                    dialogFS01.setOnValueClickListener(onValueClickListener);
                    dialogFS01.show(getFragmentManager(), "1");
                    break;
                case R.id.mFinishScoreItem02Rtly:
                    // As for dimension 1, for dimension 2.
                    FinishScoreDialog_FD dialogFS02 = FinishScoreDialog_FD.getInstance(R.string.activity_month_plan_detail_finish_score_item_02,
                            Utils.getKeyByValue(mScoreMap, Integer.parseInt(mFinishedScoreSelfItem02Tv.getText().toString().equals("") ? "0" : mFinishedScoreSelfItem02Tv.getText().toString())));
                    dialogFS02.setOnValueClickListener(onValueClickListener);
                    dialogFS02.show(getFragmentManager(), "2");
                    break;
                case R.id.mFinishScoreItem03Rtly:
                    // As for dimension 1, for dimension 3.
                    FinishScoreDialog_FD dialogFS03 = FinishScoreDialog_FD.getInstance(R.string.activity_month_plan_detail_finish_score_item_03,
                            Utils.getKeyByValue(mScoreMap, Integer.parseInt(mFinishedScoreSelfItem03Tv.getText().toString().equals("") ? "0" : mFinishedScoreSelfItem03Tv.getText().toString())));
                    dialogFS03.setOnValueClickListener(onValueClickListener);
                    dialogFS03.show(getFragmentManager(), "3");
                    break;
                case R.id.mFinishScoreItem04Rtly:
                    // As for dimension 1, for dimension 4.
                    FinishScoreDialog_FD dialogFS04 = FinishScoreDialog_FD.getInstance(R.string.activity_month_plan_detail_finish_score_item_04,
                            Utils.getKeyByValue(mScoreMap, Integer.parseInt(mFinishedScoreSelfItem04Tv.getText().toString().equals("") ? "0" : mFinishedScoreSelfItem04Tv.getText().toString())));
                    dialogFS04.setOnValueClickListener(onValueClickListener);
                    dialogFS04.show(getFragmentManager(), "4");
                    break;
                case R.id.mFinishScoreItem05Rtly:
                    // As for dimension 1, for dimension 5.
                    FinishScoreDialog_FD dialogFS05 = FinishScoreDialog_FD.getInstance(R.string.activity_month_plan_detail_finish_score_item_05,
                            Utils.getKeyByValue(mScoreMap, Integer.parseInt(mFinishedScoreSelfItem05Tv.getText().toString().equals("") ? "0" : mFinishedScoreSelfItem05Tv.getText().toString())));
                    dialogFS05.setOnValueClickListener(onValueClickListener);
                    dialogFS05.show(getFragmentManager(), "5");
                    break;
            }
        }
    };

    /**
     * Receives a pick from FinishScoreDialog_FD. id is the string resource the dialog was opened
     * with, and value is used as a key of mScoreMap, so the upper cell shows its points and
     * mValues keeps the letter. Example: value B on dimension 3 shows 15 and sets mValues[2] to B.
     */
    private FinishScoreDialog_FD.OnValueClickListener onValueClickListener = new FinishScoreDialog_FD.OnValueClickListener() {
        @Override
        public void onClickItem(int id, String value) {//标分
            switch (id) {
                case R.string.activity_month_plan_detail_finish_score_item_01:
                    mFinishedScoreItem01Tv.setText(""+mScoreMap.get(value));
                    mValues[0] = value;
                    break;
                case R.string.activity_month_plan_detail_finish_score_item_02:
                    mFinishedScoreItem02Tv.setText(""+mScoreMap.get(value));
                    mValues[1] = value;
                    break;
                case R.string.activity_month_plan_detail_finish_score_item_03:
                    mFinishedScoreItem03Tv.setText(""+mScoreMap.get(value));
                    mValues[2] = value;
                    break;
                case R.string.activity_month_plan_detail_finish_score_item_04:
                    mFinishedScoreItem04Tv.setText(""+mScoreMap.get(value));
                    mValues[3] = value;
                    break;
                case R.string.activity_month_plan_detail_finish_score_item_05:
                    mFinishedScoreItem05Tv.setText(""+mScoreMap.get(value));
                    mValues[4] = value;
                    break;
            }
        }
    };

    /**
     * Header taps report the header's tag, parsed as an int layout id, so the tag must be a
     * numeric string. For the score header, the arrow follows isOpened at the moment of the tap.
     */
    private ExpandableLayout.HeaderLayoutClickListener headerLayoutClickListener = new ExpandableLayout.HeaderLayoutClickListener() {
        @Override
        public void onHeaderLayoutClick(View v) {
            switch (Integer.parseInt(v.getTag().toString())) {
                case R.layout.inner_finish_score_head:
                    if (mFinishScoreEl.isOpened())
                        mFinishScoreIv.setBackgroundResource(R.drawable.dolist_btn_down);
                    else
                        mFinishScoreIv.setBackgroundResource(R.drawable.dolist_btn_up);
                    break;
            }
        }
    };

    /**
     * Disagree reveals the suggestion field and agree hides it; the required-reason check happens
     * in the click handler.
     */
    private RadioGroup.OnCheckedChangeListener onCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            switch (checkedId) {
                case R.id.mRevocationAgreeRbt:
                    mRevocationSuggestionLayout.setVisibility(View.GONE);
                    break;
                case R.id.mRevocationDisagreeRbt:
                    mRevocationSuggestionLayout.setVisibility(View.VISIBLE);
                    break;
            }
        }
    };

    @Override
    public void refreshPlan() {
        // Tells other screens to refresh through the bus, with an action chosen by view. It then
        // closes the page only if the last request built was a deletion; any getCustomerPostParams
        // call made after the delete changes mRequestCommand and so this outcome.
        MessageBus messageBus = new MessageBus();
        // The subordinate-view action is one that onEventMainThread in this class also reacts to.
        if(mAction.equals("action_for_plan_view_under")){
            messageBus.setAction("action_refresh_performance_under_season_plan");
            mEventBus.post(messageBus);
        }else{
            messageBus.setAction("action_refresh_performance_master_quarter_My");
            mEventBus.post(messageBus);
        }
        switch (mRequestCommand) {
            case DELETE_PLAN:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * show a alert dialog
     */
    private void showAlertDialog(int requestConde) {

        // Confirm_FD shows the deletion reminder and hands its request code back to
        // iAlertDialogListener.
        Confirm_FD dialog = Confirm_FD.getInstance(requestConde,
                getResources().getString(R.string.performance_plan_deletion_remind));
        dialog.setAlertActionListener(iAlertDialogListener);
        dialog.show(getSupportFragmentManager(), "SubmitPlanDraft");
    }

    private void showRevocationDialog(int requestCode, String reason) {
        // Revocation_FD gets the request code and any earlier reason, and answers through the same
        // listener.
        Revocation_FD fd = Revocation_FD.getInstance(requestCode, reason);
        fd.setAlertActionListener(iAlertDialogListener);
        fd.show(getSupportFragmentManager(), "Revocation_FD");
    }

    /**
     * Routes dialog results by request code: 1 deletes the plan, 2 submits a revocation with
     * strings[0] as its reason.
     */
    private IAlertDialogListener iAlertDialogListener = new IAlertDialogListener() {
        @Override
        public void onAlertAction(int requestCode, String... strings) {
            switch (requestCode) {
                case 1://confirm delete
                    mTransactionPresenter.deletePlan(getCustomerPostParams(DELETE_PLAN));
                    break;
                case 2://confirm cancel
                    // The reason is stored before the params are built, because CANCEL_PLAN reads
                    // mRevocationReason as its memo.
                    mRevocationReason = strings[0];
                    mTransactionPresenter.cancelPlan(getCustomerPostParams(CANCEL_PLAN));
                    break;
            }
        }
    };

    @Override
    public void onRefresh() {
        // Pull-to-refresh always reloads from the server, even when the screen came from the
        // cache.
        mTransactionPresenter.getPlanDetail(null, getCustomerPostParams(GET_PLAN_DETAIL));
    }

    /**
     * Builds the body for a request code. It is a JSON object with the command and per-command
     * fields, plus sessionid and detailid, wrapped as one string under IOC_JUST_POST_ONE_STRING.
     * Example for an own-view load: command Get_Performance_Detail_Season_My, performanceid,
     * sessionid and detailid.
     */
    private LinkedHashMap<String, String> getCustomerPostParams(int requestCode) {
        // Recorded first, so it holds the latest request code even if building the JSON fails.
        mRequestCommand = requestCode;
        JSONObject jsonObject = new JSONObject();
        try {
            switch (requestCode) {
                case GET_PLAN_DETAIL:
                    // The load command depends on which side is viewing.
                    if (mAction.equals("action_for_plan_view_under")) {//下级查看时
                        jsonObject.put("command", "Get_Performance_Detail_Season_Under");
                    } else//自己查看时
                        jsonObject.put("command", "Get_Performance_Detail_Season_My");
                    jsonObject.put("performanceid", mPerformanceId);
                    break;
                case CANCEL_PLAN:
                    jsonObject.put("command", "CANCEL_Performance_Detail_Season_My");
                    jsonObject.put("memo", mRevocationReason);
                    jsonObject.put("performanceid", mPerformanceId);
                    break;
                case CHECK_PLAN_MODIFICATION:
                    jsonObject.put("command", "CHECK2_Performance_Detail_Season_Under");
                    // resultcode is 0 when agree is checked and 1 otherwise, including when
                    // neither button is checked.
                    jsonObject.put("resultcode", !mRevocationAgreeRbt.isChecked() ? 1 : 0);
                    jsonObject.put("resultdesc", mRevocationReasonEt.getText().toString());
                    break;
                case CHECK_PLAN_REVOCATION:
                    jsonObject.put("command", "CHECK3_Performance_Detail_Season_Under");
                    jsonObject.put("resultcode", !mRevocationAgreeRbt.isChecked() ? 1 : 0);
                    jsonObject.put("resultdesc", mRevocationReasonEt.getText().toString());
                    break;
                case DELETE_PLAN:
                    jsonObject.put("command", "DELETE_Performance_Detail_Season_My");
                    break;
                case CANCEL_SUMMARY:
                    jsonObject.put("command", "CANCELSUMMARY_Performance_Detail_Season_My");
                    break;
                case CANCEL_SUBMIT:
                    jsonObject.put("command", "CANCELSUBMIT_Performance_Detail_Season_My");
                    break;
                case CHECK_DETAIL_UNDER:
                    jsonObject.put("command", "CHECK4_Performance_Detail_Season_Under");
                    jsonObject.put("resultcode", !mConfirmAssignAgreeRbt.isChecked() ? 1 : 0);
                    jsonObject.put("resultdesc", mConfirmAssignReasonEt.getText().toString());
                    break;
                case CANCEL_ASSIGN:
                    jsonObject.put("command", "CANCELASSIGN_Performance_Detail_Season_Under");
                    break;
                case MODIFY_SUBMIT:
                    jsonObject.put("command", "SUBMITALTER_Performance_Detail_Season_My");
                    jsonObject.put("performanceid", mPerformanceId);
                    break;
                // The four confirmation actions share CHECK5 and differ by Type: 1 true with
                // leader letters, 2 not true with memo, 3 direct audit, 4 cancel.
                case WORK_CONFIRM_TRUE:
                    jsonObject.put("command", "CHECK5_Performance_Detail_Season_Under");
                    jsonObject.put("Type", 1);
                    jsonObject.put("LeaderDimensionValue", mValues[0] + mValues[1] + mValues[2] + mValues[3] + mValues[4]);
                    break;
                case WORK_CONFIRM_NOT_TRUE:
                    jsonObject.put("command", "CHECK5_Performance_Detail_Season_Under");
                    jsonObject.put("Type", 2);
                    jsonObject.put("Memo", mReturnBackReasonEt.getText().toString());
                    // Clears the reason field as a side effect of building the request.
                    mReturnBackReasonEt.setText("");
                    break;
                case WORK_CONFIRM_DIRECT_AUDIT:
                    jsonObject.put("command", "CHECK5_Performance_Detail_Season_Under");
                    jsonObject.put("Type", 3);
                    break;
                case WORK_CONFIRM_CANCEL:
                    jsonObject.put("command", "CHECK5_Performance_Detail_Season_Under");
                    jsonObject.put("Type", 4);
                    break;
                case CONFIRM_UNDER_MODIFY:
                    jsonObject.put("command", "CONFIRM8_Performance_Detail_Season_My");
                    jsonObject.put("performanceid", mPerformanceId);
            }
            // Added after the switch, so every request code gets the session and the detail id.
            jsonObject.put("sessionid", App.mSession);
            jsonObject.put("detailid", mDetailId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        // The presenter receives a single entry holding the whole JSON text.
        params.put("IOC_JUST_POST_ONE_STRING", jsonObject.toString());
        LogUtil.i("YearDetailParams", jsonObject.toString());
        return params;
    }

    /**
     * receive a message from the eventBus
     *
     * @param bus the message sent from other activities or fragments
     */
    public void onEventMainThread(MessageBus bus) {
        // After an agreed revocation, the first message is swallowed and the flag reset, so the
        // page does not reload while closing. Otherwise either refresh action reloads the detail.
        if (isCancelPlan)
            isCancelPlan = false;
        else if (bus.getAction().equals("action_refresh_performance_master_season_My")||
                bus.getAction().equals("action_refresh_performance_under_season_plan"))//刷新当前页面
            mTransactionPresenter.getPlanDetail(null, getCustomerPostParams(GET_PLAN_DETAIL));
    }


    @Override
    public void showTransactionDialog() {
        // Transactions use a blocking waiting dialog, separate from the swipe spinner used for
        // loads.
        showWaitingDialogV2(getString(R.string.activity_day_plan_detail_saving));
    }

    @Override
    public void hideTransactionDialog() {
        dismissWaitingDialogV2();
    }

    @Override
    public void showRefreshProgress() {
        // Load progress is shown on the pull-to-refresh spinner.
        mSwipeLayout.setRefreshing(true);
    }

    @Override
    public void hideRefreshProgress() {
        mSwipeLayout.setRefreshing(false);
    }

    @Override
    public void showError(String errorTag) {
        // Only the GET_DAY_PLAN_DETAIL tag falls back to the cache. Any other failure, or an empty
        // cache, shows the time-out toast.
        if (errorTag != null && errorTag.equals("GET_DAY_PLAN_DETAIL")) {
            String jsonStr = App.mCache.getAsString(mCacheKey);
            if (!TextUtils.isEmpty(jsonStr))
                setupData(jsonStr);
            else showToast(getString(R.string.time_out));
        } else showToast(getString(R.string.time_out));
    }

    @Override
    public void setPlanData(ResponseEntity entity) {
        // Keeps the raw body and stops if the session check reports a timeout. Otherwise it marks
        // the data as fresh so setupData caches it.
        mJsonStr = entity.getContentAsString();
        if (checkSessionIdTimeOut(mJsonStr)) return;
        mHasCache = false;
        setupData(mJsonStr);
    }

    @Override
    public void setTransactionResult(CommandResult result) {
        // Stops if the session has expired; otherwise shows the server's ResultDesc.
        if (checkSessionIdTimeOut(result.getErrorCode(), result.getErrorDesc())) return;
        showToast(result.getResultDesc());
        // Read as DELETE or (CHECK3 and isCancelPlan): a deletion or an agreed revocation closes
        // the page, and every other command reloads the detail.
        if (result.getCommand().contains("DELETE_Performance_Detail_Season_My")||result.getCommand().contains("CHECK3_Performance_Detail_Season_Under")&&isCancelPlan)
            finish();//删除和接受请求退出时
        else {
            mTransactionPresenter.getPlanDetail(null, getCustomerPostParams(GET_PLAN_DETAIL));//刷新
            // Confirmation results are also posted as action_refresh_work_confirm on the default
            // bus.
            if(result.getCommand().contains("CHECK5_Performance_Detail_Season_Under")){
                MessageBus bus=new MessageBus();
                bus.setAction("action_refresh_work_confirm");
                EventBus.getDefault().post(bus);
            }
        }
    }
}
