/*
 * Renders one day-plan entry from a server JSON payload and sends the plan owner's or a superior's
 * actions on it back to the server. initData picks the own view or the subordinate view from the
 * "action" extra. It fetches the detail through the presenter, or reads it from App.mCache when
 * offline. setPlanData caches the reply and hands it to setupData, which resets the views with
 * hideView, parses a PlanDetailDataSet and toggles sections and overflow-menu entries by status
 * and mode. Click, menu and dialog handlers build request bodies with getCustomerPostParams or
 * getCustomerPostParamsArray. Replies return through setTransactionResult or setPlanData, which
 * usually refetch the detail. Shared state (mDataSet, mState, mValues, isDeleteOrCancel,
 * isCancelPlan) links these steps, and event-bus messages can also trigger a refetch.
 */
package com.bralatia.king.ui.plan;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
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
import com.android.pc.ioc.app.Ioc;
import com.android.pc.ioc.db.sqlite.Selector;
import com.android.pc.ioc.event.EventBus;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.util.Handler_Network;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bralatia.king.R;
import com.bralatia.king.bean.DelayDataSet;
import com.bralatia.king.bean.MessageBus;
import com.bralatia.king.bean.Tuser;
import com.bralatia.king.common.IAlertDialogListener;
import com.bralatia.king.config.App;
import com.bralatia.king.dao.ImportantDao;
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
import com.bralatia.king.util.TimeUtil;
import com.bralatia.king.util.Utils;
import com.bralatia.king.widget.AnimationLinearLayout;
import com.bralatia.king.widget.RoundImageView.RoundImageView;
import com.rengwuxian.materialedittext.MaterialEditText;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Acts as the presenter's view (IPlanTransactionView), the pull-to-refresh listener and the
 * receiver of Confirm_FD and Revocation_FD results. The presenter calls back into the show/hide,
 * setPlanData and setTransactionResult methods. The dialogs report back through onAlertAction with
 * the request code they were opened with.
 */
public class DayPlanDetailV2Activity extends BaseActivity implements IPlanTransactionView, SwipeRefreshLayout.OnRefreshListener, IAlertDialogListener {

    /**
     * Created in initData with this activity as its view, so every later request must happen after
     * initData. Its replies arrive through the IPlanTransactionView overrides further down.
     * onDestroy calls setCallBack(false) on it.
     */
    private PlanTransactionPresenter mTransactionPresenter;

    /**
     * View references bound once in initView. Their visibility and text are rewritten on every
     * setupData pass, so no field here holds state of its own beyond what the last render set.
     */
    private RelativeLayout  mOverflowRlyt, returnLayout, mReturnBackRtly, mMattersModifyRtly, mAutoReasonRtly,
            mFinishScoreItem01Rtly, mFinishScoreItem02Rtly, mFinishScoreItem03Rtly, mFinishScoreItem04Rtly,
            mFinishScoreTotalRtly, mFinishScoreItem05Rtly;
    private Button mSummaryBtn, mCancelConfirmBtn, mConfirmTrueBtn, mConfirmNotTrueBtn,
            mConfirmDirectAuditBtn, mRevocationCheckBtn, mConfirmAssignCheckBtn, mReturnBackBtn,
            mModifySubmitBtn, mUnderModifySubmitBtn, mConfirmAssignBtn, mAutoSubmitBtn, mAutoTrueBtn, mAutoNotTrueBtn;
    private LinearLayout mAutoReasonLl, mPlanSupplementLl, mPlanStartTimeLl,
            mPlanEndTimeLl, mPlanAfterLl, mReasonTypeLl, mCompletionRateLl, mReasonLl, mDelayToLl, mUserMessageLl,mConfirmReasonLl,mRevocationLayout,
            mRevocationSuggestionLayout, mConfirmAssignLayout, mConfirmSelectLl, mAlarmLl, mConfirmResultLl,
            mModifyReasonLl, mAssignLl, mAutoBlockLl;

    private ImageView mMattersIv, mMattersModifyIv,mFinishedScoreItem01Iv,mFinishedScoreItem02Iv,mFinishedScoreItem03Iv,mFinishedScoreItem04Iv,mFinishedScoreItem05Iv, mFinishScoreIv;
    private TextView mTitleTv, mAssignTv, mPlanTimeTv, mDelayTitleTv, mDelayCountTv, mPrePlanStartTimeTv, mFinishedRateTv,
            mReasonTypeTv, mReasonExplainTv, mTimeTv, mPlanStateTv, mPlanTimeModifyTv,
            mMattersTv, mMattersModifyTv, mAlarmModifyTv, mAlarmTv, mAutoBadeModifyTv, zongppingTv,
            mAutoBadeTv, mPlanSupplementTv, mPlanStartTimeTv, mPlanEndTimeTv, mPlanAfterTv, mCompletionRateTv,
            mPlanReasonTypeTv, mReasonTv, mDelayToTv, mNameTv, mJobNameTv, mModifyReasonTitleTv, mModifyReasonTv,
            mConfirmReasonTv,mConfirmResultTv,mPlanEndTimeTitleTv,
            mFinishedScoreItem01Tv,mFinishedScoreItem02Tv,mFinishedScoreItem03Tv,mFinishedScoreItem04Tv,mFinishedScoreItem05Tv,
            mFinishedScoreSelfItem01Tv,mFinishedScoreSelfItem02Tv,mFinishedScoreSelfItem03Tv,mFinishedScoreSelfItem04Tv,mFinishedScoreSelfItem05Tv,
            mFinishedScoreTotalTv,mFinishedScoreSelfTotalTv,mFinishScoreSelfTitleTv,mFinishScoreAdminTitleTv,mAutoReasonTv	,	mAutoTitleTv;
    private View mModifyReasonLine,mConfirmReasonLine,mFinishScoreTotalLine,mDissolutionBottomLine,mFinishScoreItem05Line,mAutoReasonLine,
            mSupplementLine, mStartTimeLine, mEndTimeLine, mPlanAfterLine, mCompletionRateLine, mReasonTypeLine,
            mReasonLine, mDelayToLine, mAlarmLine, mConfirmResultLine, mAssignLine;

    private MaterialEditText mRevocationReasonEt, mConfirmAssignReasonEt, mAutoReasonEt, mReturnBackReasonEt;
    private AnimationLinearLayout mDelayLl;
    private ExpandableLayout mFinishScoreEl;
    private RadioGroup mRevocationTypeRg, mConfirmAssignTypeRg;
    private RadioButton mRevocationAgreeRbt, mRevocationDisagreeRbt, mConfirmAssignAgreeRbt, mConfirmAssignDisagreeRbt;
    private RoundImageView mPhotoIv;

    private SwipeRefreshLayout mSwipeLayout;
    private EventBus mEventBus;
    private Resources mResources;
    private Dialog mPopupWindow;
    private ArrayList<String> mOverFlowName;
    private ArrayList<Integer> mOverFlowID;
    /**
     * Both ids come from the launching intent and default to 0 when missing. mDetailId is appended
     * to every single-object request body and to the first element of the array body.
     * mPerformanceId goes into the cache key and into several commands.
     */
    private int mPerformanceId, mDetailId;
    /**
     * Starts as the "date" extra but is overwritten in setupData from the payload's day and time.
     * It then drives the day-list cache key, event titles and the summary bundle's year, month,
     * day and hour_minute.
     */
    private Date mPlanDate;

    /**
     * Last parsed detail payload. It stays null until setupData has run, and the click and menu
     * handlers dereference it, so they rely on a render having happened first.
     */
    private PlanDetailDataSet mDataSet;
    /**
     * Alarm-related "thing" entries from the payload. Only index 0 is used: it is stored for
     * alarms in setupData and cancelled after a delete or cancel in setTransactionResult.
     */
    private ArrayList<PlanDetailDataSet.ThingDataSet> thingDataSet;
    /**
     * mAction holds the screen mode ("action_for_plan_view_under" or "action_for_plan_view_my").
     * mState holds the payload status, or the empty_null string when the status is empty. Nearly
     * every visibility decision compares mState against string resources.
     */
    private String mAction,mState;
    /**
     * Per-plan cache slot for the raw detail JSON. For example, performance 12 and detail 34 in
     * the subordinate view give "cache_key_day_under_plan_detail_12_34". Any other mode gives
     * "cache_key_day_plan_detail_12_34".
     */
    private String mCacheKey;
    /**
     * Reason sent as "memo" with cancel requests. The revocation dialog fills it through
     * onAlertAction, and the direct-revoke menu item sets it to an empty string before sending.
     */
    private String mRevocationReason;

    /**
     * isOpenClock and isSelfFinish copy the payload's 1/0 flags as booleans, so the editor screen
     * can be started with them.
     */
    private boolean mIsSummaryTime,isOpenClock,isSelfFinish;
    /**
     * Reset to false on each render. It becomes true when the local user's phone equals the
     * payload's leader phone or special summary phone, and is then passed to the summary screen as
     * "can_not_score".
     */
    private boolean canNotScore;

    /**
     * Request codes used as switch keys in both body builders. DELETE_DAY_PLAN and CANCEL_DAY_PLAN
     * also go to the confirm and revocation dialogs and come back unchanged as onAlertAction's
     * actionId, so these values must stay distinct.
     */
    private final int
            GET_DAY_PLAN_DETAIL = 0,
            DELETE_DAY_PLAN = 1,
            CANCEL_DAY_PLAN = 2,
            CHECK_DAY_PLAN_MODIFICATION = 3,
            CHECK_DAY_PLAN_REVOCATION = 4,
            LINK_TO_MONTH = 5,
            CANCEL_LINK_TO_MONTH = 6,
            LINK_TO_WEEK = 7,
            CANCEL_LINK_TO_WEEK = 8,
            CANCEL_SUMMARY = 9,
            CANCEL_SUBMIT = 10,
            CHECK_DETAIL_UNDER = 11,
            CANCEL_ASSIGN = 12,
            WORK_CONFIRM_TRUE = 13,
            WORK_CONFIRM_NOT_TRUE = 14,
            WORK_CONFIRM_DIRECT_AUDIT = 15,
            WORK_CONFIRM_CANCEL = 16,
            MODIFY_SUBMIT = 17,
            CONFIRM_ASSIGN = 18,
            CONFIRM_UNDER_MODIFY = 19,
            AUTO_TRUE = 20,
            AUTO_NOT_TRUE = 21 ;

    /**
     * Grade letter to points for each of the four score items; four A grades total 100. Scores
     * travel as letter strings such as "ABCD" (25+20+15+10 = 70). Displayed points are turned back
     * into letters with Utils.getKeyByValue, so the four values must stay unique.
     */
    private final HashMap<String, Integer> mScoreMap = new HashMap<String, Integer>() {
        {
            put("A", 25);
            put("B", 20);
            put("C", 15);
            put("D", 10);
        }
    };

    /**
     * The superior's chosen grade letter per score item, index 0 to 3; "" means not picked yet.
     * onValueClickListener fills it, mConfirmTrueBtn may fill the blanks, and WORK_CONFIRM_TRUE
     * concatenates it into LeaderDimensionValue.
     */
    private String[] mValues = {"","","",""};

    /**
     * Points to this activity. It is used as the Context for network checks, button styling, the
     * popup menu and activity launches.
     */
    private Activity mContext;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run before initData, because initData can call setupData synchronously
        // from the cache, and setupData writes to the bound views.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_day_plan_detail_v2);
        RelativeLayout titleBar = (RelativeLayout) findViewById(R.id.titleBar);//为App标题条染色
        titleBar.setBackgroundColor(App.themeColor);

        mContext = this;
        mResources = getResources();
        mEventBus = EventBus.getDefault();
        // Registers this activity for onEventMainThread. onDestroy unregisters it, so the two
        // calls must stay paired.
        mEventBus.register(this);//注册事件

        initView();
        initData();
    }

    /**
     * Binds every view, applies App.themeColor and App.alphaColor, hides the sections that only
     * setupData may reveal, and attaches one shared onClickListener. That listener dispatches on
     * view id, so any new clickable view needs a case there.
     */
    private void initView() {
        zongppingTv = (TextView) findView(R.id.zongppingTv);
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
        mAutoReasonRtly = (RelativeLayout) findViewById(R.id.mAutoReasonRtly);
        mPlanSupplementLl = (LinearLayout) findViewById(R.id.mPlanSupplementLl);
        mPlanStartTimeLl = (LinearLayout) findViewById(R.id.mPlanStartTimeLl);
        mPlanEndTimeLl = (LinearLayout) findViewById(R.id.mPlanEndTimeLl);
        mPlanAfterLl = (LinearLayout) findViewById(R.id.mPlanAfterLl);
        mReasonTypeLl = (LinearLayout) findViewById(R.id.mReasonTypeLl);
        mCompletionRateLl = (LinearLayout) findViewById(R.id.mCompletionRateLl);
        mReasonLl = (LinearLayout) findViewById(R.id.mReasonLl);
        mDelayToLl = (LinearLayout) findViewById(R.id.mDelayToLl);
        mUserMessageLl = (LinearLayout) findViewById(R.id.mUserMessageLl);
        mConfirmReasonLl = (LinearLayout) findViewById(R.id.mConfirmReasonLl);
        mRevocationLayout = (LinearLayout) findViewById(R.id.mRevocationLayout);
        mRevocationSuggestionLayout = (LinearLayout) findViewById(R.id.mRevocationSuggestionLayout);
        mConfirmAssignLayout = (LinearLayout) findViewById(R.id.mConfirmAssignLayout);
        mConfirmSelectLl = (LinearLayout) findViewById(R.id.mConfirmSelectLl);
        mAlarmLl = (LinearLayout) findViewById(R.id.mAlarmLl);
        mConfirmResultLl = (LinearLayout) findViewById(R.id.mConfirmResultLl);
        mModifyReasonLl = (LinearLayout) findViewById(R.id.mModifyReasonLl);
        mAssignLl = (LinearLayout) findViewById(R.id.mAssignLl);
        mAutoBlockLl = (LinearLayout) findViewById(R.id.mAutoBlockLl);
        mAutoReasonLl = (LinearLayout) findViewById(R.id.mAutoReasonLl);

        mMattersIv = (ImageView) findViewById(R.id.mMattersIv);
        mMattersModifyIv = (ImageView) findViewById(R.id.mMattersModifyIv);
        mFinishedScoreItem01Iv = (ImageView) findViewById(R.id.mFinishedScoreItem01Iv);
        mFinishedScoreItem02Iv = (ImageView) findViewById(R.id.mFinishedScoreItem02Iv);
        mFinishedScoreItem03Iv = (ImageView) findViewById(R.id.mFinishedScoreItem03Iv);
        mFinishedScoreItem04Iv = (ImageView) findViewById(R.id.mFinishedScoreItem04Iv);
        mFinishedScoreItem05Iv = (ImageView) findViewById(R.id.mFinishedScoreItem05Iv);
        mFinishScoreIv = (ImageView) findViewById(R.id.mFinishScoreIv);

        mTitleTv = (TextView) findViewById(R.id.mTitleTv);
        mAssignTv = (TextView) findViewById(R.id.mAssignTv);
        mDelayTitleTv = (TextView) findViewById(R.id.mDelayTitleTv);
        mDelayCountTv = (TextView) findViewById(R.id.mDelayCountTv);
        mPrePlanStartTimeTv = (TextView) findViewById(R.id.mPrePlanStartTimeTv);
        mFinishedRateTv = (TextView) findViewById(R.id.mFinishedRateTv);
        mReasonTypeTv = (TextView) findViewById(R.id.mReasonTypeTv);
        mReasonExplainTv = (TextView) findViewById(R.id.mReasonExplainTv);
        mTimeTv = (TextView) findViewById(R.id.mTimeTv);
        mPlanStateTv = (TextView) findViewById(R.id.mPlanStateTv);
        mModifyReasonTitleTv = (TextView) findViewById(R.id.mModifyReasonTitleTv);
        mModifyReasonTv = (TextView) findViewById(R.id.mModifyReasonTv);
        mPlanSupplementTv = (TextView) findViewById(R.id.mPlanSupplementTv);
        mPlanStartTimeTv = (TextView) findViewById(R.id.mPlanStartTimeTv);
        mPlanEndTimeTv = (TextView) findViewById(R.id.mPlanEndTimeTv);
        mPlanTimeTv = (TextView) findViewById(R.id.mPlanTimeTv);
        mPlanTimeModifyTv = (TextView) findViewById(R.id.mPlanTimeModifyTv);
        mMattersTv = (TextView) findViewById(R.id.mMattersTv);
        mMattersModifyTv = (TextView) findViewById(R.id.mMattersModifyTv);
        mAutoBadeTv = (TextView) findViewById(R.id.mAutoBadeTv);
        mAutoBadeModifyTv = (TextView) findViewById(R.id.mAutoBadeModifyTv);
        mAlarmTv = (TextView) findViewById(R.id.mAlarmTv);
        mAlarmModifyTv = (TextView) findViewById(R.id.mAlarmModifyTv);
        mPlanAfterTv = (TextView) findViewById(R.id.mPlanAfterTv);
        mCompletionRateTv = (TextView) findViewById(R.id.mCompletionRateTv);
        mPlanReasonTypeTv = (TextView) findViewById(R.id.mPlanReasonTypeTv);
        mReasonTv = (TextView) findViewById(R.id.mReasonTv);
        mDelayToTv = (TextView) findViewById(R.id.mDelayToTv);
        mNameTv = (TextView) findViewById(R.id.mNameTv);
        mJobNameTv = (TextView) findViewById(R.id.mJobNameTv);
        mConfirmReasonTv = (TextView) findViewById(R.id.mConfirmReasonTv);
        mConfirmResultTv= (TextView) findViewById(R.id.mConfirmResultTv);
        mPlanEndTimeTitleTv = (TextView) findViewById(R.id.mPlanEndTimeTitleTv);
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
        mFinishedScoreSelfTotalTv = (TextView) findViewById(R.id.mFinishedScoreSelfTotalTv);
        mFinishScoreSelfTitleTv = (TextView) findViewById(R.id.mFinishScoreSelfTitleTv);
        mFinishScoreAdminTitleTv = (TextView) findViewById(R.id.mFinishScoreAdminTitleTv);
        mAutoReasonTv = (TextView) findViewById(R.id.mAutoReasonTv);
        mAutoTitleTv = (TextView) findViewById(R.id.mAutoTitleTv);

        mRevocationReasonEt = (MaterialEditText) findViewById(R.id.mRevocationReasonEt);
        mConfirmAssignReasonEt = (MaterialEditText) findViewById(R.id.mConfirmAssignReasonEt);
        mAutoReasonEt = (MaterialEditText) findViewById(R.id.mAutoReasonEt);
        // The revocation and return-reason editors take the theme colour for text and focus, and
        // the translucent alphaColor for the underline.
        mRevocationReasonEt.setTextColor(App.themeColor);
        mRevocationReasonEt.setUnderlineColor(App.alphaColor);
        mRevocationReasonEt.setPrimaryColor(App.themeColor);

        mReturnBackReasonEt = (MaterialEditText) findViewById(R.id.mReturnBackReasonEt);
        mReturnBackReasonEt.setTextColor(App.themeColor);
        mReturnBackReasonEt.setUnderlineColor(App.alphaColor);
        mReturnBackReasonEt.setPrimaryColor(App.themeColor);

        // The delay block is an AnimationLinearLayout. It gets its click handling only later in
        // setupData, through setSimpleClick or clearSimpleClick depending on the delay count.
        mDelayLl = (AnimationLinearLayout) findViewById(R.id.mDelayLl);
        mDelayLl.setBackgroundColor(App.alphaColor);

        // Expandable container for the score table. setupData shows and opens it only when a score
        // applies, and headerLayoutClickListener keeps the arrow icon in step with it.
        mFinishScoreEl = (ExpandableLayout)findViewById(R.id.mFinishScoreEl);

        mRevocationTypeRg = (RadioGroup) findViewById(R.id.mRevocationTypeRg);
        mConfirmAssignTypeRg = (RadioGroup) findViewById(R.id.mConfirmAssignTypeRg);
        mRevocationAgreeRbt = (RadioButton) findViewById(R.id.mRevocationAgreeRbt);
        mRevocationDisagreeRbt = (RadioButton) findViewById(R.id.mRevocationDisagreeRbt);
        mConfirmAssignAgreeRbt = (RadioButton) findViewById(R.id.mConfirmAssignAgreeRbt);
        mConfirmAssignDisagreeRbt = (RadioButton) findViewById(R.id.mConfirmAssignDisagreeRbt);

        mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.mSwipeLayout);
        mPhotoIv = (RoundImageView) findViewById(R.id.mPhotoIv);

        mSummaryBtn = (Button) findViewById(R.id.mSummaryBtn);
        mCancelConfirmBtn = (Button) findViewById(R.id.mCancelConfirmBtn);
        mConfirmTrueBtn = (Button) findViewById(R.id.mConfirmTrueBtn);
        mConfirmNotTrueBtn = (Button) findViewById(R.id.mConfirmNotTrueBtn);
        mConfirmDirectAuditBtn = (Button) findViewById(R.id.mConfirmDirectAuditBtn);
        mRevocationCheckBtn = (Button) findViewById(R.id.mRevocationCheckBtn);
        mConfirmAssignCheckBtn = (Button) findViewById(R.id.mConfirmAssignCheckBtn);
        mReturnBackBtn = (Button) findViewById(R.id.mReturnBackBtn);
        mModifySubmitBtn = (Button) findViewById(R.id.mModifySubmitBtn);
        mConfirmAssignBtn = (Button) findViewById(R.id.mConfirmAssignBtn);
        mUnderModifySubmitBtn = (Button) findViewById(R.id.mUnderModifySubmitBtn);
        //审核按钮
        mAutoSubmitBtn = (Button) findViewById(R.id.mAutoSubmitBtn);
        mAutoTrueBtn = (Button) findViewById(R.id.mAutoTrueBtn);
        mAutoNotTrueBtn = (Button) findViewById(R.id.mAutoNotTrueBtn);

        // Each action button gets the app's drawable styling through ABViewUtil. This happens
        // once, since setupData only changes visibility and text afterwards.
        ABViewUtil.setBtnDrawbale(mContext, mSummaryBtn);
        ABViewUtil.setBtnDrawbale(mContext, mCancelConfirmBtn);
        ABViewUtil.setBtnDrawbale(mContext, mConfirmTrueBtn);
        ABViewUtil.setBtnDrawbale(mContext, mConfirmNotTrueBtn);
        ABViewUtil.setBtnDrawbale(mContext, mConfirmDirectAuditBtn);
        ABViewUtil.setBtnDrawbale(mContext, mRevocationCheckBtn);
        ABViewUtil.setBtnDrawbale(mContext, mConfirmAssignCheckBtn);
        ABViewUtil.setBtnDrawbale(mContext, mReturnBackBtn);
        ABViewUtil.setBtnDrawbale(mContext, mModifySubmitBtn);
        ABViewUtil.setBtnDrawbale(mContext, mConfirmAssignBtn);
        ABViewUtil.setBtnDrawbale(mContext, mUnderModifySubmitBtn);
        ABViewUtil.setBtnDrawbale(mContext, mConfirmAssignCheckBtn);
        ABViewUtil.setBtnDrawbale(mContext, mAutoSubmitBtn);
        ABViewUtil.setBtnDrawbale(mContext, mAutoTrueBtn);
        ABViewUtil.setBtnDrawbale(mContext, mAutoNotTrueBtn);

        mSupplementLine = findViewById(R.id.mSupplementLine);
        mStartTimeLine = findViewById(R.id.mStartTimeLine);
        mEndTimeLine = findViewById(R.id.mEndTimeLine);
        mPlanAfterLine = findViewById(R.id.mPlanAfterLine);
        mCompletionRateLine = findViewById(R.id.mCompletionRateLine);
        mReasonTypeLine = findViewById(R.id.mReasonTypeLine);
        mReasonLine = findViewById(R.id.mReasonLine);
        mDelayToLine = findViewById(R.id.mDelayToLine);

        mConfirmReasonLine = findViewById(R.id.mConfirmReasonLine);
        mAlarmLine = findViewById(R.id.mAlarmLine);
        mConfirmResultLine = findViewById(R.id.mConfirmResultLine);
        mModifyReasonLine = findViewById(R.id.mModifyReasonLine);
        mFinishScoreTotalLine = findViewById(R.id.mFinishScoreTotalLine);
        mDissolutionBottomLine = findViewById(R.id.mDissolutionBottomLine);
        mFinishScoreItem05Line = findViewById(R.id.mFinishScoreItem05Line);
        mAssignLine = findViewById(R.id.mAssignLine);
        mAutoReasonLine = findViewById(R.id.mAutoReasonLine);

        // Sections that depend on the payload start hidden, so nothing flashes before the first
        // render.
        mSummaryBtn.setVisibility(View.GONE);
        mSupplementLine.setVisibility(View.GONE);
        mStartTimeLine.setVisibility(View.GONE);
        mEndTimeLine.setVisibility(View.GONE);
        mPlanSupplementLl.setVisibility(View.GONE);
        mPlanStartTimeLl.setVisibility(View.GONE);
        mPlanEndTimeLl.setVisibility(View.GONE);
        mOverflowRlyt.setVisibility(View.GONE);
        mDelayLl.setVisibility(View.GONE);
        mMattersModifyRtly.setVisibility(View.GONE);
        mModifySubmitBtn.setVisibility(View.GONE);

        mTitleTv.setText(getString(R.string.title_activity_day_plan_detail_v2));
        mAlarmModifyTv.setText("");
        mMattersModifyTv.setText("");
        mAutoBadeModifyTv.setText("");
        mPlanTimeModifyTv.setText("");
        // All these views share onClickListener, which tells them apart by getId().
        returnLayout.setOnClickListener(onClickListener);
        mOverflowRlyt.setOnClickListener(onClickListener);
        mReturnBackRtly.setOnClickListener(onClickListener);
        mAutoReasonRtly.setOnClickListener(onClickListener);

        mAutoTrueBtn.setOnClickListener(onClickListener);
        mAutoNotTrueBtn.setOnClickListener(onClickListener);
        mAutoSubmitBtn.setOnClickListener(onClickListener);

        mSummaryBtn.setOnClickListener(onClickListener);
        mRevocationCheckBtn.setOnClickListener(onClickListener);
        mConfirmAssignCheckBtn.setOnClickListener(onClickListener);

        mCancelConfirmBtn.setOnClickListener(onClickListener);
        mConfirmTrueBtn.setOnClickListener(onClickListener);
        mConfirmNotTrueBtn.setOnClickListener(onClickListener);
        mConfirmDirectAuditBtn.setOnClickListener(onClickListener);
        mReturnBackBtn.setOnClickListener(onClickListener);
        mModifySubmitBtn.setOnClickListener(onClickListener);
        mConfirmAssignBtn.setOnClickListener(onClickListener);
        mUnderModifySubmitBtn.setOnClickListener(onClickListener);

        mFinishScoreItem01Rtly.setOnClickListener(onClickListener);
        mFinishScoreItem02Rtly.setOnClickListener(onClickListener);
        mFinishScoreItem03Rtly.setOnClickListener(onClickListener);
        mFinishScoreItem04Rtly.setOnClickListener(onClickListener);
        mFinishScoreItem05Rtly.setOnClickListener(onClickListener);

        // Only the revocation group gets a change listener: picking "disagree" reveals the
        // suggestion box. The assign group's choice is read only at send time.
        mRevocationTypeRg.setOnCheckedChangeListener(onCheckedChangeListener);
        mSwipeLayout.setColorSchemeResources(
                R.color.holo_red_light,
                R.color.holo_orange_light,
                R.color.holo_blue_light,
                R.color.holo_green_dark);

        mSwipeLayout.setOnRefreshListener(this);
        // The spinner end offset is 64dp converted to pixels. For example, at density 3.0 it is
        // (int)(64 * 3.0) = 192 px.
        mSwipeLayout.setProgressViewOffset(true, 0, (int) (64 * mResources.getDisplayMetrics().density));
        mSwipeLayout.setSize(SwipeRefreshLayout.LARGE);

        // The fifth score row is hidden here. The score lists built in setupData hold four views,
        // matching the four grades in mScoreMap.
        mFinishScoreItem05Rtly.setVisibility(View.GONE);
        mFinishScoreItem05Line.setVisibility(View.GONE);
        mFinishedScoreTotalTv.setTextColor(App.themeColor);
        mFinishedScoreSelfTotalTv.setTextColor(App.themeColor);
        zongppingTv.setTextColor(App.themeColor);
        mNameTv.setTextColor(App.themeColor);
        mDelayTitleTv.setTextColor(App.themeColor);

        ABViewUtil.setRadioButtonBtnDrawbaleLeft(mContext, mRevocationAgreeRbt);
        ABViewUtil.setRadioButtonBtnDrawbaleLeft(mContext, mRevocationDisagreeRbt);
        ABViewUtil.setRadioButtonBtnDrawbaleLeft(mContext, mConfirmAssignAgreeRbt);
        ABViewUtil.setRadioButtonBtnDrawbaleLeft(mContext, mConfirmAssignDisagreeRbt);

        mConfirmAssignReasonEt.setPrimaryColor(App.themeColor);
        mConfirmAssignReasonEt.setUnderlineColor(App.themeColor);
    }

    /**
     * Reads the launch extras, builds the cache key for the mode, then loads the detail. Online,
     * it requests with the tag "GET_DAY_PLAN_DETAIL". Offline, it renders the cached JSON
     * directly, or requests with a null tag when nothing is cached.
     */
    private void initData() {
        // The intent must carry "action", because mAction is later compared with equals without a
        // null check.
        mAction = getIntent().getStringExtra("action");
        mIsSummaryTime = getIntent().getBooleanExtra("summary_allow", false);
        mPlanDate = (Date) getIntent().getSerializableExtra("date");
        mPerformanceId = getIntent().getIntExtra("performance_id", 0);
        mDetailId = getIntent().getIntExtra("detail_id", 0);

        // The menu lists are created empty here and refilled on every render. canNotScore starts
        // false until setupData compares phones.
        canNotScore = false;
        mOverFlowName = new ArrayList<>();
        mOverFlowID = new ArrayList<>();

        mTransactionPresenter = new PlanTransactionPresenterImpl(this);
        // The subordinate view uses a separate cache prefix, so the same ids in both modes do not
        // overwrite each other's detail.
        if (mAction.equals("action_for_plan_view_under")) {
            mCacheKey = "cache_key_day_under_plan_detail_" + mPerformanceId + "_" + mDetailId;
        } else {
            mCacheKey = "cache_key_day_plan_detail_" + mPerformanceId + "_" + mDetailId;
        }
        // A request tagged "GET_DAY_PLAN_DETAIL" lets showError fall back to the cached copy when
        // it fails. The untagged offline request in the else branch gets only a time_out toast on
        // failure.
        if (Handler_Network.isNetworkAvailable(mContext) || Handler_Network.checkWifiNetwork(mContext)) {
            mTransactionPresenter.getPlanDetail("GET_DAY_PLAN_DETAIL", getCustomerPostParams(GET_DAY_PLAN_DETAIL));
        } else {
            // Offline with a cached copy, no request is sent at all, and the screen shows whatever
            // was last cached for this key.
            String json = App.mCache.getAsString(mCacheKey);
            if (TextUtils.isEmpty(json)) {
                mTransactionPresenter.getPlanDetail(null, getCustomerPostParams(GET_DAY_PLAN_DETAIL));
            } else {
                setupData(json);
            }
        }
    }

    /**
     * Restores the baseline before each render. setupData runs repeatedly (refresh, after each
     * transaction, from the cache), and without this reset the sections revealed for a previous
     * status would stay visible.
     */
    private void hideView() {
        // The alarm row is shown by default; the subordinate branch of setupData hides it again.
        mAlarmLine.setVisibility(View.VISIBLE);
        mAlarmLl.setVisibility(View.VISIBLE);
        mSupplementLine.setVisibility(View.GONE);
        mPlanSupplementLl.setVisibility(View.GONE);
        mPlanTimeModifyTv.setVisibility(View.GONE);
        mMattersModifyRtly.setVisibility(View.GONE);
        mAlarmModifyTv.setVisibility(View.GONE);
        mAutoBadeModifyTv.setVisibility(View.GONE);

        mRevocationLayout.setVisibility(View.GONE);
        mRevocationSuggestionLayout.setVisibility(View.GONE);
        mRevocationCheckBtn.setVisibility(View.GONE);
        mConfirmAssignLayout.setVisibility(View.GONE);
        mConfirmAssignCheckBtn.setVisibility(View.GONE);
        mModifyReasonLine.setVisibility(View.GONE);
        mModifyReasonLl.setVisibility(View.GONE);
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
        mConfirmAssignBtn.setVisibility(View.GONE);
        mUnderModifySubmitBtn.setVisibility(View.GONE);

        // Score rows are made unclickable here; only the pending superior-confirmation branch of
        // setupData re-enables them.
        mFinishScoreItem01Rtly.setClickable(false);
        mFinishScoreItem02Rtly.setClickable(false);
        mFinishScoreItem03Rtly.setClickable(false);
        mFinishScoreItem04Rtly.setClickable(false);
        mFinishScoreItem05Rtly.setClickable(false);
    }

    /**
     * Renders one detail payload. It runs in stages: reset and parse, session check, header and
     * time, alarm storage, current or changed values, mode-specific menu, completion sections,
     * delay block, scores, confirmation blocks, then the self-finish review. Later stages can
     * override earlier ones; for example, the return state re-shows the real times hidden earlier.
     */
    private void setupData(String json) {
        hideView();
        // The divider colour and summary text are reset because the score and return branches
        // below change them.
        mDissolutionBottomLine.setBackgroundColor(getResources().getColor(R.color.divider));
        mSummaryBtn.setText(getString(R.string.day_plan_action_closing_summary));

        // Any JSON the parser cannot map is passed on unchecked; the fields below are read
        // straight from mDataSet.
        mDataSet = (PlanDetailDataSet) Utils.jsonToBean(json, new TypeToken<PlanDetailDataSet>() {
        }.getType());

        // When the session check reports a timeout, nothing further is rendered and the views keep
        // the state hideView left.
        if (!checkSessionIdTimeOut(mDataSet.getErrorcode(), mDataSet.getErrordesc())) {

            // Reset before the phone comparison so a previous render's value does not carry over.
            canNotScore = false;

            // The local user row is looked up by App.mUserName. Its phone decides whether the
            // current user is the leader or the special summary person.
            Tuser user = App.mDbUtils.findFirst(Selector.from(Tuser.class).where("UserName", "=", App.mUserName));
            if ((mDataSet.getLeaderPhone() != null && mDataSet.getLeaderPhone().equals(user.getPhone())) || (mDataSet.getSummarySpecialPhone() != null && mDataSet.getSummarySpecialPhone().equals(user.getPhone()))) {
                canNotScore = true;
            }

            // The assign row appears only when the payload's isAssign flag is 1, and shows the
            // assigned user's name.
            if (mDataSet.getIsAssign() == 1) {
                mAssignLl.setVisibility(View.VISIBLE);
                mAssignLine.setVisibility(View.VISIBLE);
                mAssignTv.setText(mDataSet.getAssignUserName());
            } else {
                mAssignLl.setVisibility(View.GONE);
                mAssignLine.setVisibility(View.GONE);
            }

            // The plan date is rebuilt from the payload: day in yyyyMMdd, plus strTime in HH:mm
            // when present. Otherwise the day alone is parsed.
            if (mDataSet.getStrTime() != null && !mDataSet.getStrTime().equals("")) {
                mPlanDate = Utils.getDate(mDataSet.getDay() + " " + mDataSet.getStrTime(), "yyyyMMdd HH:mm");
            } else {
                mPlanDate = Utils.getDate(mDataSet.getDay(), "yyyyMMdd");
            }
            // An empty status falls back to the empty_null text, so the equals comparisons below
            // always receive a non-null string.
            mState = TextUtils.isEmpty(mDataSet.getStatus()) ? getString(R.string.empty_null) : mDataSet.getStatus();
            mPlanStateTv.setText(mState);

            // The type icon is chosen from the two known type strings; any other type leaves the
            // icon as it was.
            if (mDataSet.getType().equals(getString(R.string.performance_plan_must_finish))) {
                mMattersIv.setImageResource(R.drawable.icon_must_orange);
            } else if (mDataSet.getType().equals(getString(R.string.performance_plan_should_finish))) {
                mMattersIv.setImageResource(R.drawable.icon_try_green);
            }

            // Draft shows grey, returned or audit-failed shows red, and every other state shows
            // orange.
            if (mState.equals(getString(R.string.draft)))/* 草稿*/ {
                mPlanStateTv.setTextColor(getResources().getColor(R.color.grey_text));
            } else if (mState.equals(getString(R.string.acceptance_return)) || mState.equals(getString(R.string.performance_plan_audit_failed))) {
                mPlanStateTv.setTextColor(getResources().getColor(R.color.red_text));
            } else {
                mPlanStateTv.setTextColor(getResources().getColor(R.color.orange_text));
            }

            // The header date uses a month/day pattern with the full weekday name.
            mTimeTv.setText(Utils.getDayWithFormat(mPlanDate, "MM月dd日 EEEE"));
            mOverflowRlyt.setVisibility(View.GONE);

            // Both flags are 1 for "on"; any other value counts as off.
            isOpenClock = mDataSet.getIsOpenClock() == 1;
            isSelfFinish = mDataSet.getIsSelfFinish() == 1;

            // Stores the first thing entry in ImportantDao with its begin time reformatted from
            // "yyyy-MM-dd HH:mm". Utils.setAlarm then runs. Any exception, including a missing
            // list or a bad time string, is only logged, so the rest of the render still happens.
            try {
                thingDataSet = mDataSet.getThingDataSet();
                if (thingDataSet.size() != 0) {
                    PlanDetailDataSet.ThingDataSet dataSet = thingDataSet.get(0);

                    // The DAO is closed in finally, even when the insert or the alarm setup
                    // throws.
                    ImportantDao idb = new ImportantDao(this);
                    try {
                        idb.insertImportant(
                                dataSet.getThingID(),
                                dataSet.getTitle(),
                                TimeUtil.millisToStringDate(TimeUtil.string2Millis(dataSet.getBeginDateTime(), "yyyy-MM-dd HH:mm"), "yyyy年MM月dd日 HH时mm分"),
                                dataSet.getAlarmClock(),
                                2
                        );
                        // Called after each insert, so re-rendering the same plan repeats both the
                        // insert and the setAlarm call.
                        Utils.setAlarm(this);
                    } finally {
                        idb.close();
                    }

                }
            } catch (Exception e) {
                // This only logs the failure; thingDataSet keeps whatever value the getter
                // returned.
                Ioc.getIoc().getLogger().e(e);
            }
            // Records that the changed-values layout was used. The supplement row is then not
            // hidden again in the non-finished branch below.
            boolean isModify = false;
            ArrayList<PlanDetailDataSet.OldData> oldData = mDataSet.getOldData();

            // Java precedence makes this read as (not change_submit AND NOT (have_audited with
            // leader edit)) OR no old data. So the old-versus-new layout in the else branch needs
            // a change or leader-edit state together with at least one oldData entry.
            if (!mState.equals(getString(R.string.performance_plan_change_submit)) && !(mState.equals(getString(R.string.performance_plan_have_audited)) && mDataSet.getIsLeaderEdit() == 1) /* 如果不是 变更确认中 */
                    || oldData == null || oldData.size() == 0) {       /*  或者 不是上级要求修改 */
                // The "a HH:mm" pattern shows the am/pm marker before the hour and minute.
                mPlanTimeTv.setText(Utils.getDayWithFormat(mPlanDate, "a HH:mm"));

                if (mDataSet.getType().equals(mResources.getString(R.string.performance_plan_must_finish))) {
                    mMattersIv.setImageResource(R.drawable.icon_must_orange);
                } else if (mDataSet.getType().equals(mResources.getString(R.string.performance_plan_should_finish))) {
                    mMattersIv.setImageResource(R.drawable.icon_try_green);
                }
                mMattersTv.setText(mDataSet.getTitle());

                mAlarmTv.setText(mDataSet.getIsOpenClock() == 1 ? getString(R.string.yes) : getString(R.string.no));
                mAutoBadeTv.setText(mDataSet.getIsSelfFinish() == 1 ? getString(R.string.yes) : getString(R.string.no));
                mAutoBadeTv.setTextColor(getResources().getColor(mDataSet.getIsSelfFinish() == 1 ? R.color.primary_red : R.color.grey_text));

                // In the revocation state, the statusMemo appears under the revoke-reason title.
                if (mState.equals(getString(R.string.text_revocation))) {
                    mModifyReasonLine.setVisibility(View.VISIBLE);
                    mModifyReasonLl.setVisibility(View.VISIBLE);
                    mModifyReasonTitleTv.setText(getString(R.string.activity_day_plan_detail_revoke_reason));
                    mModifyReasonTv.setText(mDataSet.getStatusMemo());
                }
            } else {
                if (mAction.equals("action_for_plan_view_my") &&
                        mState.equals(getString(R.string.performance_plan_have_audited)) && mDataSet.getIsLeaderEdit() == 1) {
                    mUnderModifySubmitBtn.setVisibility(View.VISIBLE);
                    mSummaryBtn.setVisibility(View.GONE);
                }

                // The old version comes from oldData[0], built the same way as the current date:
                // the payload's day plus the old strTime, or the day alone.
                if (oldData.get(0).getStrTime() != null && !oldData.get(0).getStrTime().equals("")) {
                    mPlanTimeModifyTv.setText(Utils.getDayWithFormat(Utils.getDate(mDataSet.getDay() + " " + oldData.get(0).getStrTime(), "yyyyMMdd HH:mm"), "a HH:mm"));
                } else {
                    mPlanTimeModifyTv.setText(Utils.getDayWithFormat(Utils.getDate(mDataSet.getDay(), "yyyyMMdd"), "a HH:mm"));
                }
                // The old type decides the orange icon, but the green branch checks the current
                // type. The icon is set again from the current type a few lines later.
                if (oldData.get(0).getType().equals(mResources.getString(R.string.performance_plan_must_finish))) {
                    mMattersIv.setImageResource(R.drawable.icon_must_orange);
                } else if (mDataSet.getType().equals(mResources.getString(R.string.performance_plan_should_finish))) {
                    mMattersIv.setImageResource(R.drawable.icon_try_green);
                }
                mMattersModifyTv.setText(oldData.get(0).getTitle());
                mAlarmModifyTv.setText(oldData.get(0).getIsOpenClock() == 1 ? getString(R.string.yes) : getString(R.string.no));
                mAutoBadeModifyTv.setText(oldData.get(0).getIsSelfFinish() == 1 ? getString(R.string.yes) : getString(R.string.no));
                mAutoBadeModifyTv.setTextColor(getResources().getColor(oldData.get(0).getIsSelfFinish() == 1 ? R.color.primary_red : R.color.grey_text));
                // setFlags replaces the whole flag set, leaving only strike-through plus
                // anti-alias on these old-value views.
                mPlanTimeModifyTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); //中划线
                mMattersModifyTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); //中划线
                mAlarmModifyTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); //中划线
                mAutoBadeModifyTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); //中划线

                // The current values go into the main views so the comparisons below can read both
                // texts.
                mPlanTimeTv.setText(Utils.getDayWithFormat(mPlanDate, "a HH:mm"));
                if (mDataSet.getType().equals(mResources.getString(R.string.performance_plan_must_finish))) {
                    mMattersIv.setImageResource(R.drawable.icon_must_orange);
                } else if (mDataSet.getType().equals(mResources.getString(R.string.performance_plan_should_finish))) {
                    mMattersIv.setImageResource(R.drawable.icon_try_green);
                }
                mMattersTv.setText(mDataSet.getTitle());
                mAlarmTv.setText(mDataSet.getIsOpenClock() == 1 ? getString(R.string.yes) : getString(R.string.no));
                mAutoBadeTv.setText(mDataSet.getIsSelfFinish() == 1 ? getString(R.string.yes) : getString(R.string.no));
                mAutoBadeTv.setTextColor(getResources().getColor(mDataSet.getIsSelfFinish() == 1 ? R.color.primary_red : R.color.grey_text));
                mModifyReasonLine.setVisibility(View.VISIBLE);
                mModifyReasonLl.setVisibility(View.VISIBLE);
                mModifyReasonTitleTv.setText(getString(R.string.activity_day_plan_detail_modify_reason));
                mModifyReasonTv.setText(mDataSet.getStatusMemo());

                // Each old value is shown only when its rendered text differs from the current
                // one. For example, an alarm that was "yes" and is now "no" shows the
                // struck-through old "yes"; unchanged fields stay hidden as hideView left them.
                if (!(mPlanTimeTv.getText().toString().equals(mPlanTimeModifyTv.getText().toString()))) {
                    mPlanTimeModifyTv.setVisibility(View.VISIBLE);
                }
                if (!(mMattersTv.getText().toString().equals(mMattersModifyTv.getText().toString()))) {
                    mMattersModifyRtly.setVisibility(View.VISIBLE);
                }
                if (!(mAlarmTv.getText().toString().equals(mAlarmModifyTv.getText().toString()))) {
                    mAlarmModifyTv.setVisibility(View.VISIBLE);
                }
                if (!mAutoBadeTv.getText().toString().equals(mAutoBadeModifyTv.getText().toString())) {
                    mAutoBadeModifyTv.setVisibility(View.VISIBLE);
                }

                // Marks that changed-values mode was rendered; see the supplement check further
                // down.
                isModify = true;
            }

            // Names and icon ids are parallel lists: the entry at index i in one goes with index i
            // in the other. Both are cleared before each rebuild.
            mOverFlowName.clear();
            mOverFlowID.clear();

            // The subordinate view shows the author's photo, name and job, and hides the alarm
            // row, which applies only to the owner.
            if (mAction.equals("action_for_plan_view_under")) {
                mUserMessageLl.setVisibility(View.VISIBLE);
                mAlarmLine.setVisibility(View.GONE);
                mAlarmLl.setVisibility(View.GONE);
                // Loads the author's photo into mPhotoIv with a default placeholder, full disk
                // caching and a 2500 ms cross-fade.
                Glide.with(this)
                        .load(mDataSet.getAuthorPhotoUrl())
                        .placeholder(R.drawable.ic_default_user_logo)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .crossFade(2500)
                        .into(mPhotoIv);
                mNameTv.setText(mDataSet.getAuthorUserName());
                mJobNameTv.setText(new StringBuilder().append("- ").append(mDataSet.getAuthorJobName()).toString());

                // Revocation and change requests show the review block and button. Pending or
                // audited plans instead offer the superior-modify menu entry.
                if (mState.equals(getString(R.string.text_revocation)) || mState.equals(getString(R.string.performance_plan_change_submit))) {
                    mRevocationLayout.setVisibility(View.VISIBLE);
                    mRevocationCheckBtn.setVisibility(View.VISIBLE);
                } else if (mState.equals(getString(R.string.performance_plan_pending_audited)) || mState.equals(getString(R.string.performance_plan_have_audited))) {
                    mRevocationLayout.setVisibility(View.GONE);
                    mRevocationCheckBtn.setVisibility(View.GONE);
                    mOverFlowName.add(mResources.getString(R.string.txt_admin_modify));
                    mOverFlowID.add(R.drawable.menu_superior_change);
                }

                // "Cancel assign" is offered for assigned plans, except in the finish, unfinished
                // or backout states.
                if (!(mState.equals(getString(R.string.performance_plan_finish)) || mState.equals(getString(R.string.performance_plan_un_finish)) || mState.equals(getString(R.string.btn_backout))) && mDataSet.getIsAssign() == 1) {
                    mOverFlowName.add(mResources.getString(R.string.txt_cancel_assign));
                    mOverFlowID.add(R.drawable.menu_revoke_down);
                }

            } else {
                // The owner's menu depends on status; the author block is hidden.
                mUserMessageLl.setVisibility(View.GONE);

                // In the give_plan_right state, the label is swapped for the subordinate wording
                // and the accept-assignment button appears.
                if (mState.equals(getString(R.string.give_plan_right))) {
                    mPlanStateTv.setText(getString(R.string.give_plan_right_under));
                    mConfirmAssignBtn.setVisibility(View.VISIBLE);
                }

                // Draft, audit-failed and pending plans get "change" and "delete". Because pending
                // is matched here, the later pending branch is reached only if this one fails to
                // match.
                if (mState.equals(getString(R.string.draft))
                        || mState.equals(getString(R.string.performance_plan_audit_failed)) || mState.equals(getString(R.string.performance_plan_pending_audited))) {/* 是草稿、审核未通过或待审核 */

                    mOverFlowName.add(mResources.getString(R.string.txt_change));/* 变更 */
                    mOverFlowID.add(R.drawable.menu_change);
                    mOverFlowName.add(mResources.getString(R.string.menu_plan_action_delete));/* 删除 */
                    mOverFlowID.add(R.drawable.menu_trash);
                } else if (mState.equals(getString(R.string.performance_plan_have_audited))) {
                    mOverFlowName.add(mResources.getString(R.string.menu_plan_action_request_for_changes));
                    mOverFlowID.add(R.drawable.menu_apply_change);
                    mOverFlowName.add(mResources.getString(R.string.menu_plan_action_request_for_revocation));
                    mOverFlowID.add(R.drawable.menu_apply_revoke);
                } else if (mState.equals(getString(R.string.performance_plan_pending_audited))) {
                    mOverFlowName.add(mResources.getString(R.string.txt_change));/* 变更 */
                    mOverFlowID.add(R.drawable.menu_change);
                } else if (mState.equals(getString(R.string.performance_plan_have_submit)) || mState.equals(getString(R.string.btn_submit))) {
                    mOverFlowName.add(mResources.getString(R.string.txt_change));/* 变更 */
                    mOverFlowID.add(R.drawable.menu_change);
                    mOverFlowName.add(mResources.getString(R.string.menu_plan_action_revocation));/* 撤销 */
                    mOverFlowID.add(R.drawable.menu_revoke);
                } else if (mState.equals(getString(R.string.performance_plan_finish)) || mState.equals(getString(R.string.performance_plan_un_finish))) {

                    if (mDataSet.getIsLinkToWeek() == 1) {
                        mOverFlowName.add(mResources.getString(R.string.txt_cancel_link_to_week));
                        mOverFlowID.add(R.drawable.menu_week_revoke);
                    } else {
                        mOverFlowName.add(mResources.getString(R.string.txt_link_to_week));
                        mOverFlowID.add(R.drawable.menu_week);
                    }

                    if (mDataSet.getIsLinkToMonth() == 1) {
                        mOverFlowName.add(mResources.getString(R.string.txt_cancel_link_to_month));
                        mOverFlowID.add(R.drawable.menu_revoke_monthly);
                    } else {
                        mOverFlowName.add(mResources.getString(R.string.txt_link_to_month));
                        mOverFlowID.add(R.drawable.menu_monthly);
                    }
                }

                // When the server allows cancelling a pending submission, the label depends on
                // whether that submission was a change or a revocation. Both labels lead to the
                // same CANCEL_SUBMIT request.
                if (mDataSet.getIsCanCancelSubmit() == 1) {
                    if (mState.equals(getString(R.string.performance_plan_change_submit))) {
                        mOverFlowName.add(getString(R.string.txt_cancel_modify));
                        mOverFlowID.add(R.drawable.menu_revoke_change);
                    } else {
                        mOverFlowName.add(getString(R.string.txt_cancel_cancel));
                        mOverFlowID.add(R.drawable.menu_revoke_revoke);
                    }
                }

                // A cancellable summary offers both undoing it and summarising again; the second
                // opens SummaryV2Activity with the full payload.
                if (mDataSet.getIsCanCancelSummary() == 1) {
                    mOverFlowName.add(mResources.getString(R.string.txt_cancel_summary));/* 撤销总结 */
                    mOverFlowID.add(R.drawable.menu_cancel_summary);
                    mOverFlowName.add(mResources.getString(R.string.activity_day_plan_detail_summary_again));
                    mOverFlowID.add(R.drawable.menu_re_sum);
                }

                // Summary is possible in the audited and submitted states unless the under-modify
                // confirm button took its place; other states hide it.
                if ((mState.equals(getString(R.string.performance_plan_have_audited)) ||
                        mState.equals(getString(R.string.performance_plan_have_submit)))) {
                    if (mUnderModifySubmitBtn.getVisibility() != View.VISIBLE) {
                        mSummaryBtn.setVisibility(View.VISIBLE);
                    }
                } else {
                    mSummaryBtn.setVisibility(View.GONE);
                }
            }

            if (mOverFlowName.size() != 0) {
                mOverflowRlyt.setVisibility(View.VISIBLE);
            }
            // The popup is rebuilt from the current lists on every render, so tapping the overflow
            // button shows the entries for the latest payload.
            mPopupWindow = PopupMenuDialog.createTypeChooseDialog(mContext, mOverFlowName, mOverFlowID,
                    onMenuItemClickListener);

            // A finished plan shows its finish memo and the actual start and end times; the end
            // row uses the plain end-time title.
            if (mState.equals(getString(R.string.performance_plan_finish))) {//如果是 执行完成
                mSupplementLine.setVisibility(View.VISIBLE);
                mPlanSupplementLl.setVisibility(View.VISIBLE);
                mPlanSupplementTv.setText(mDataSet.getFinishMemo());

                mStartTimeLine.setVisibility(View.VISIBLE);
                mPlanStartTimeLl.setVisibility(View.VISIBLE);
                if (mDataSet.getReallyBeginTime() != null && !mDataSet.getReallyBeginTime().equals("")) {             //实际开始时间
                    mPlanStartTimeTv.setText(Utils.getDayWithFormat(Utils.getDate(mDataSet.getReallyBeginTime(), "HH:mm"), "a HH:mm"));
                }

                mEndTimeLine.setVisibility(View.VISIBLE);
                mPlanEndTimeLl.setVisibility(View.VISIBLE);
                mPlanEndTimeTitleTv.setText(getString(R.string.activity_day_plan_detail_end_time));
                if (mDataSet.getReallyEndTime() != null && !mDataSet.getReallyEndTime().equals("")) {             //实际结束时间
                    mPlanEndTimeTv.setText(Utils.getDayWithFormat(Utils.getDate(mDataSet.getReallyEndTime(), "HH:mm"), "a HH:mm"));
                }
            } else {
                // Outside the finished state the supplement row stays hidden, unless the
                // changed-values layout ran. The real-time rows are hidden in every case.
                if (!isModify) {
                    mSupplementLine.setVisibility(View.GONE);
                    mPlanSupplementLl.setVisibility(View.GONE);
                }

                mStartTimeLine.setVisibility(View.GONE);
                mPlanStartTimeLl.setVisibility(View.GONE);
                mEndTimeLine.setVisibility(View.GONE);
                mPlanEndTimeLl.setVisibility(View.GONE);
            }

            // The delay block uses only the first delay record.
            if (mDataSet.getDelayDataSet() != null && mDataSet.getDelayDataSet().size() > 0) {

                DelayDataSet mDelayDataSet = mDataSet.getDelayDataSet().get(0);

                mDelayLl.setVisibility(View.VISIBLE);
                mDelayCountTv.setText(String.format(getString(R.string.activity_day_plan_detail_delay_count), mDelayDataSet.getDelayCount()));
                // With more than one delay, tapping the block opens the full list screen. With
                // exactly one, the block is not clickable and shows that record's title, original
                // time, rate and reasons inline.
                if (mDelayDataSet.getDelayCount() > 1) {
                    mDelayLl.setSimpleClick(onClickListener);
                } else {
                    mDelayLl.clearSimpleClick();

                    mDelayTitleTv.setText(mDelayDataSet.getTitle());
                    if (mDelayDataSet.getStrTime() != null && !mDelayDataSet.getStrTime().equals("")) {
                        mPrePlanStartTimeTv.setText(Utils.getDayWithFormat(Utils.getDate(mDelayDataSet.getDay() + " " + mDelayDataSet.getStrTime(), "yyyyMMdd HH:mm"), "MM月dd日 HH:mm"));
                    } else {
                        mPrePlanStartTimeTv.setText(Utils.getDayWithFormat(Utils.getDate(mDelayDataSet.getDay(), "yyyyMMdd"), "MM月dd日 HH:mm"));
                    }
                    // The finish value is shown as a percentage, for example 60 becomes "60%".
                    mFinishedRateTv.setText(mDelayDataSet.getFinishValue() + "%");
                    mReasonTypeTv.setText(mDelayDataSet.getNoFinishMemoType());
                    mReasonExplainTv.setText(mDelayDataSet.getStatusMemo());
                }
            } else {
                mDelayLl.setVisibility(View.GONE);
            }

            // Partly finished: shows the after-plan, rate, reason-type and reason rows plus real
            // times, with the end row under the end_time_end title. The delay-to row stays hidden.
            if (mState.equals(getString(R.string.performance_plan_un_finish))) {//如果是 部分完成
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
                mPlanReasonTypeTv.setVisibility(View.VISIBLE);
                mReasonTv.setVisibility(View.VISIBLE);

                mDelayToTv.setVisibility(View.GONE);
                mDelayToLl.setVisibility(View.GONE);
                mDelayToLine.setVisibility(View.GONE);

                mStartTimeLine.setVisibility(View.VISIBLE);
                mPlanStartTimeLl.setVisibility(View.VISIBLE);
                if (mDataSet.getReallyBeginTime() != null && !mDataSet.getReallyBeginTime().equals("")) {             //实际开始时间
                    mPlanStartTimeTv.setText(Utils.getDayWithFormat(Utils.getDate(mDataSet.getReallyBeginTime(), "HH:mm"), "a HH:mm"));
                }

                mEndTimeLine.setVisibility(View.VISIBLE);
                mPlanEndTimeLl.setVisibility(View.VISIBLE);
                mPlanEndTimeTitleTv.setText(getString(R.string.activity_day_plan_detail_end_time_end));
                if (mDataSet.getReallyEndTime() != null && !mDataSet.getReallyEndTime().equals("")) {             //实际结束时间
                    mPlanEndTimeTv.setText(Utils.getDayWithFormat(Utils.getDate(mDataSet.getReallyEndTime(), "HH:mm"), "a HH:mm"));
                }

                mPlanReasonTypeTv.setText(mDataSet.getNoFinishMemoType());
                mCompletionRateTv.setText(mDataSet.getFinishValue() + "%");
                mReasonTv.setText(mDataSet.getStatusMemo());

                // noFinishType 0 means postponed: the delay_type_00 text plus the target day in
                // brackets, using the month/day pattern. Any other value shows delay_type_01.
                if (mDataSet.getNoFinishType() == 0) {

                    // A target day that fails to parse falls back to the plain delay_type_00 text
                    // through the catch below.
                    if (mDataSet.getDelayToNextValue() != null && !mDataSet.getDelayToNextValue().equals("")) {
                        try {
                            mPlanAfterTv.setText(new StringBuilder().append(getString(R.string.give_plan_record_delay_type_00))
                                    .append("【")
                                    .append(Utils.getDayWithFormat(Utils.getDate(mDataSet.getDelayToNextValue(), "yyyyMMdd"), "MM月dd日"))
                                    .append("】").toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                            mPlanAfterTv.setText(getString(R.string.give_plan_record_delay_type_00));
                        }
                    } else {
                        mPlanAfterTv.setText(getString(R.string.give_plan_record_delay_type_00));
                    }
                } else {
                    // With any noFinishType other than 0, no target day is shown.
                    mPlanAfterTv.setText(mResources.getString(R.string.give_plan_record_delay_type_01));
                }
            } else {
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
                mPlanReasonTypeTv.setVisibility(View.GONE);
                mReasonTv.setVisibility(View.GONE);

                mDelayToTv.setVisibility(View.GONE);
                mDelayToLl.setVisibility(View.GONE);
                mDelayToLine.setVisibility(View.GONE);
            }

            // The resubmit button belongs to the owner and appears only when the server allows
            // cancelling the submission. Its label distinguishes a change submission from a cancel
            // submission.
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
            // Holds the four TextViews that receive per-item points; each score block below fills
            // it again.
            ArrayList<TextView> scores;
            // Scores appear for finished, partly finished or returned plans, unless the summary
            // type is final_no_assessment, the plan was postponed at 0%, or noFinishType is 1.
            if ((mState.equals(getString(R.string.performance_plan_finish)) || mState.equals(getString(R.string.performance_plan_un_finish)) ||
                    mState.equals(getString(R.string.acceptance_return))) && !mDataSet.getSummaryType().equals(getString(R.string.performance_plan_final_no_assessment)) && !(mDataSet.getNoFinishType() == 0 && mDataSet.getFinishValue() == 0) && (mDataSet.getNoFinishType() != 1)) {

                // The divider switches to the primary line colour whenever a score table is shown.
                mDissolutionBottomLine.setBackgroundColor(getResources().getColor(R.color.primary_line_color));
                mFinishScoreEl.setVisibility(View.VISIBLE);
                mFinishScoreTotalRtly.setVisibility(View.VISIBLE);
                mFinishScoreTotalLine.setVisibility(View.VISIBLE);
                // The table is opened only if it is closed, with the arrow set to "pull up" to
                // match.
                if (!mFinishScoreEl.isOpened()) {
                    mFinishScoreEl.show();
                    mFinishScoreIv.setBackgroundResource(R.drawable.ic_pull_up);
                }
                mFinishScoreEl.setOnHeaderLayoutClickListener(headerLayoutClickListener);

                // The main (admin) column of points; in the no-leader-score case below it shows
                // the self score instead.
                scores = new ArrayList<TextView>() {
                    {
                        add(mFinishedScoreItem01Tv);
                        add(mFinishedScoreItem02Tv);
                        add(mFinishedScoreItem03Tv);
                        add(mFinishedScoreItem04Tv);
                    }
                };
                // When the leader has scored, the main column shows the leader's grades and the
                // self column shows the owner's. The self-column title wording depends on the
                // mode.
                if (mDataSet.getLeaderDimensionValue() != null && !mDataSet.getLeaderDimensionValue().equals("")) {
                    mFinishedScoreSelfItem01Tv.setVisibility(View.VISIBLE);
                    mFinishedScoreSelfItem02Tv.setVisibility(View.VISIBLE);
                    mFinishedScoreSelfItem03Tv.setVisibility(View.VISIBLE);
                    mFinishedScoreSelfItem04Tv.setVisibility(View.VISIBLE);
                    mFinishScoreSelfTitleTv.setVisibility(View.VISIBLE);
                    mFinishedScoreSelfTotalTv.setVisibility(View.VISIBLE);

                    if (mAction.equals("action_for_plan_view_under")) {
                        mFinishScoreSelfTitleTv.setText(getString(R.string.activity_month_plan_detail_finish_score_total_self));
                    } else {
                        mFinishScoreSelfTitleTv.setText(getString(R.string.activity_month_plan_detail_finish_score_total_self_my));
                    }
                    mFinishScoreAdminTitleTv.setText(getString(R.string.activity_month_plan_detail_finish_score_total_admin));
                    try {
                        // Each letter maps to points in order, and the total is scaled by the
                        // completion percentage with integer division. For example, "abcd"
                        // upper-cases to "ABCD" giving 70, and at 60% that is 60*70/100 = 42. An
                        // unknown letter unboxes a null and a fifth letter overruns the list;
                        // either is caught, leaving the items filled so far.
                        String mDimensionValue = mDataSet.getLeaderDimensionValue().toUpperCase();
                        int total = 0;
                        for (int i = 0; i < mDimensionValue.length(); i++) {
                            String index = String.valueOf(mDimensionValue.charAt(i));
                            scores.get(i).setText(String.valueOf(mScoreMap.get(index)) + "");
                            total += mScoreMap.get(index);
                        }
                        // Integer division drops any fraction: 70 points at 33% gives 23, not
                        // 23.1.
                        total = (mDataSet.getFinishValue() * total) / 100;
                        mFinishedScoreTotalTv.setText(total + "");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    scores.clear();
                    ArrayList<TextView> scores1 = new ArrayList<TextView>() {
                        {
                            add(mFinishedScoreSelfItem01Tv);
                            add(mFinishedScoreSelfItem02Tv);
                            add(mFinishedScoreSelfItem03Tv);
                            add(mFinishedScoreSelfItem04Tv);
                        }
                    };
                    try {
                        String mDimensionValue = mDataSet.getDimensionValue().toUpperCase();
                        int total = 0;
                        for (int i = 0; i < mDimensionValue.length(); i++) {
                            String index = String.valueOf(mDimensionValue.charAt(i));
                            scores1.get(i).setText(String.valueOf(mScoreMap.get(index)) + "");
                            total += mScoreMap.get(index);
                        }
                        total = (mDataSet.getFinishValue() * total) / 100;
                        mFinishedScoreSelfTotalTv.setText(total + "");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    scores1.clear();
                } else {
                    if (mAction.equals("action_for_plan_view_under")) {
                        mFinishScoreAdminTitleTv.setText(getString(R.string.activity_month_plan_detail_finish_score_total_self));
                    } else {
                        mFinishScoreAdminTitleTv.setText(getString(R.string.activity_month_plan_detail_finish_score_total_self_my));
                    }

                    try {
                        String mDimensionValue = mDataSet.getDimensionValue().toUpperCase();
                        int total = 0;
                        for (int i = 0; i < mDimensionValue.length(); i++) {
                            String index = String.valueOf(mDimensionValue.charAt(i));
                            scores.get(i).setText(String.valueOf(mScoreMap.get(index)) + "");
                            total += mScoreMap.get(index);
                        }
                        total = (mDataSet.getFinishValue() * total) / 100;
                        mFinishedScoreTotalTv.setText(total + "");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            // The confirmation rows and buttons are hidden before the three confirmation blocks
            // decide what to show.
            mConfirmReasonLine.setVisibility(View.GONE);
            mConfirmReasonLl.setVisibility(View.GONE);
            mConfirmReasonTv.setVisibility(View.GONE);
            mCancelConfirmBtn.setVisibility(View.GONE);
            mConfirmSelectLl.setVisibility(View.GONE);
            mReturnBackRtly.setVisibility(View.GONE);

            mConfirmResultLine.setVisibility(View.GONE);
            mConfirmResultLl.setVisibility(View.GONE);

            // The same local user lookup as above, used to compare the user's phone with the
            // leader's.
            Tuser mTuser = App.mDbUtils.findFirst(Selector.from(Tuser.class).where("UserName", "=", App.mUserName));

            // A superior viewing a finished or partly finished plan that needs a leader check,
            // with LeaderIsCheck 0, gets confirm buttons. The server may supply their labels.
            if ((mState.equals(getString(R.string.performance_plan_finish)) || mState.equals(getString(R.string.performance_plan_un_finish)))
                    && mAction.equals("action_for_plan_view_under") && mDataSet.getLeaderNeedCheck() == 1 && mDataSet.getLeaderIsCheck() == 0) { //是上级 且 需要上级确认 且 确认情况为未确认

                mConfirmSelectLl.setVisibility(View.VISIBLE);
                if (mDataSet.getButton1Text() != null && !mDataSet.getButton1Text().equals("")) {
                    mConfirmTrueBtn.setText(mDataSet.getButton1Text());
                }
                if (mDataSet.getButton2Text() != null && !mDataSet.getButton2Text().equals("")) {
                    mConfirmNotTrueBtn.setText(mDataSet.getButton2Text());
                }
                // The leader confirms directly. Any other viewer of this block also sees the
                // assign-check button, which sends CHECK4.
                if (mTuser.getPhone().equals(mDataSet.getLeaderPhone())) {
                    mConfirmAssignCheckBtn.setVisibility(View.GONE);
                } else {
                    mConfirmAssignCheckBtn.setVisibility(View.VISIBLE);
                }

                mFinishedScoreSelfItem01Tv.setVisibility(View.VISIBLE);
                mFinishedScoreSelfItem02Tv.setVisibility(View.VISIBLE);
                mFinishedScoreSelfItem03Tv.setVisibility(View.VISIBLE);
                mFinishedScoreSelfItem04Tv.setVisibility(View.VISIBLE);
                mFinishScoreSelfTitleTv.setVisibility(View.VISIBLE);
                mFinishedScoreSelfTotalTv.setVisibility(View.VISIBLE);

                // Only the first four score rows become tappable; each opens FinishScoreDialog_FD
                // for that item.
                mFinishScoreItem01Rtly.setClickable(true);
                mFinishScoreItem02Rtly.setClickable(true);
                mFinishScoreItem03Rtly.setClickable(true);
                mFinishScoreItem04Rtly.setClickable(true);

                // The main total is blanked because the superior has not scored yet. Only the self
                // total is computed below.
                mFinishedScoreTotalTv.setText(" ");
                mDissolutionBottomLine.setBackgroundColor(getResources().getColor(R.color.primary_line_color));


                // The owner's grades go into the self column, scaled by completion exactly as in
                // the blocks above.
                scores = new ArrayList<TextView>() {
                    {
                        add(mFinishedScoreSelfItem01Tv);
                        add(mFinishedScoreSelfItem02Tv);
                        add(mFinishedScoreSelfItem03Tv);
                        add(mFinishedScoreSelfItem04Tv);
                    }
                };

                mFinishScoreSelfTitleTv.setText(getString(R.string.activity_month_plan_detail_finish_score_total_self));
                mFinishScoreAdminTitleTv.setText(getString(R.string.activity_month_plan_detail_finish_score_total_admin));
                try {
                    String mDimensionValue = mDataSet.getDimensionValue().toUpperCase();
                    int total = 0;
                    for (int i = 0; i < mDimensionValue.length(); i++) {
                        String index = String.valueOf(mDimensionValue.charAt(i));
                        scores.get(i).setText(String.valueOf(mScoreMap.get(index)) + "");
                        total += mScoreMap.get(index);
                    }
                    total = (mDataSet.getFinishValue() * total) / 100;
                    mFinishedScoreSelfTotalTv.setText(total + "");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                scores.clear();

                // The main item texts are cleared; onValueClickListener writes each one as the
                // superior picks a grade.
                mFinishedScoreItem01Tv.setText("");
                mFinishedScoreItem02Tv.setText("");
                mFinishedScoreItem03Tv.setText("");
                mFinishedScoreItem04Tv.setText("");
            }

            // Once the leader has confirmed (LeaderIsCheck 1), the result row appears. In the
            // subordinate view, the cancel-confirmation button appears too.
            if ((mState.equals(getString(R.string.performance_plan_finish)) || mState.equals(getString(R.string.performance_plan_un_finish))) && mDataSet.getLeaderNeedCheck() == 1 && mDataSet.getLeaderIsCheck() == 1) {

                mConfirmResultLine.setVisibility(View.VISIBLE);
                mConfirmResultLl.setVisibility(View.VISIBLE);

                mConfirmResultTv.setText(getString(R.string.activity_day_plan_detail_cancel_confirm_true));
                if (mAction.equals("action_for_plan_view_under")) {
                    mCancelConfirmBtn.setVisibility(View.VISIBLE);
                }
            }

            // A returned plan shows the not-true result and the leader's memo. In the owner view
            // it shows "summarise again". The actual times are shown again too.
            if (mState.equals(getString(R.string.acceptance_return))) { //退回

                mConfirmResultLine.setVisibility(View.VISIBLE);
                mConfirmResultLl.setVisibility(View.VISIBLE);

                mConfirmReasonLine.setVisibility(View.VISIBLE);
                mConfirmReasonLl.setVisibility(View.VISIBLE);

                mConfirmReasonTv.setVisibility(View.VISIBLE);
                mConfirmResultTv.setText(getString(R.string.activity_day_plan_detail_cancel_confirm_not_true));
                mConfirmReasonTv.setText(mDataSet.getLeaderCheckMemo());
                if (mAction.equals("action_for_plan_view_my")) {
                    mSummaryBtn.setVisibility(View.VISIBLE);
                    mSummaryBtn.setText(getString(R.string.activity_day_plan_detail_summary_again));
                }

                mStartTimeLine.setVisibility(View.VISIBLE);
                mPlanStartTimeLl.setVisibility(View.VISIBLE);
                if (mDataSet.getReallyBeginTime() != null && !mDataSet.getReallyBeginTime().equals("")) {             //实际开始时间
                    mPlanStartTimeTv.setText(Utils.getDayWithFormat(Utils.getDate(mDataSet.getReallyBeginTime(), "HH:mm"), "a HH:mm"));
                }

                mEndTimeLine.setVisibility(View.VISIBLE);
                mPlanEndTimeLl.setVisibility(View.VISIBLE);
                if (mDataSet.getReallyEndTime() != null && !mDataSet.getReallyEndTime().equals("")) {             //实际结束时间
                    mPlanEndTimeTv.setText(Utils.getDayWithFormat(Utils.getDate(mDataSet.getReallyEndTime(), "HH:mm"), "a HH:mm"));
                }


                // At exactly 100%, only the finish memo is shown. Below that, the partly-finished
                // rows are filled from the same payload fields as in the unfinished branch.
                if (mDataSet.getFinishValue() == 100) {
                    mSupplementLine.setVisibility(View.VISIBLE);
                    mPlanSupplementLl.setVisibility(View.VISIBLE);
                    mPlanSupplementTv.setText(mDataSet.getFinishMemo());
                } else {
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
                    mPlanReasonTypeTv.setVisibility(View.VISIBLE);
                    mReasonTv.setVisibility(View.VISIBLE);

                    mDelayToTv.setVisibility(View.GONE);
                    mDelayToLl.setVisibility(View.GONE);
                    mDelayToLine.setVisibility(View.GONE);

                    mPlanReasonTypeTv.setText(mDataSet.getNoFinishMemoType());
                    mCompletionRateTv.setText(mDataSet.getFinishValue() + "%");
                    mReasonTv.setText(mDataSet.getStatusMemo());
                    // Unlike the unfinished branch, an empty delay-to value here leaves
                    // mPlanAfterTv with its previous text, and a parse failure is not caught.
                    if (mDataSet.getNoFinishType() == 0) {

                        if (mDataSet.getDelayToNextValue() != null && !mDataSet.getDelayToNextValue().equals("")) {
                            mPlanAfterTv.setText(new StringBuilder().append(mResources.getString(R.string.give_plan_record_delay_type_00)).append("【")
                                    .append(Utils.getDayWithFormat(Utils.getDate(mDataSet.getDelayToNextValue(), "yyyyMMdd"), "MM月dd日"))
                                    .append("】").toString());
                        }
                    } else {
                        mPlanAfterTv.setText(mResources.getString(R.string.give_plan_record_delay_type_01));
                    }
                }

            }

            // With LeaderIsCheck 2 and the current user as the leader, the confirm buttons appear
            // again, without the assign-check button.
            if ((mState.equals(getString(R.string.performance_plan_finish)) || mState.equals(getString(R.string.performance_plan_un_finish)))
                    && mAction.equals("action_for_plan_view_under") && mDataSet.getLeaderNeedCheck() == 1 && mDataSet.getLeaderIsCheck() == 2 && mTuser.getPhone().equals(mDataSet.getLeaderPhone())) {

                mConfirmSelectLl.setVisibility(View.VISIBLE);
                if (mDataSet.getButton1Text() != null && !mDataSet.getButton1Text().equals("")) {
                    mConfirmTrueBtn.setText(mDataSet.getButton1Text());
                }
                if (mDataSet.getButton2Text() != null && !mDataSet.getButton2Text().equals("")) {
                    mConfirmNotTrueBtn.setText(mDataSet.getButton2Text());
                }

                mConfirmAssignCheckBtn.setVisibility(View.GONE);
            }

            // The self-finish review block is reset before the two checks below.
            mAutoReasonLl.setVisibility(View.GONE);
            mAutoReasonLine.setVisibility(View.GONE);


            mAutoBlockLl.setVisibility(View.GONE);
            mAutoReasonRtly.setVisibility(View.GONE);
            mAutoTitleTv.setVisibility(View.GONE);
            mAutoTrueBtn.setVisibility(View.GONE);
            mAutoNotTrueBtn.setVisibility(View.GONE);

            // A self-finish rejected by the leader (state 2) overrides the self-finish text to
            // "no" in red and shows the leader's memo when one is present.
            if (mDataSet.getIsSelfFinish_LeaderIsCheck() == 2) {
                mAutoReasonLl.setVisibility(View.VISIBLE);
                mAutoReasonLine.setVisibility(View.VISIBLE);
                mAutoBadeTv.setText(getString(R.string.no));
                mAutoBadeTv.setTextColor(getResources().getColor(R.color.primary_red));
                if (mDataSet.getIsSelfFinish_LeaderMemo() != null) {
                    mAutoReasonTv.setText(mDataSet.getIsSelfFinish_LeaderMemo());
                }
            }
            // A superior viewing an audited plan whose self-finish awaits review (state 3) gets
            // approve and reject buttons. The server may supply their labels.
            if (mAction.equals("action_for_plan_view_under") && mDataSet.getStatus().equals(getString(R.string.performance_plan_have_audited))
                    && mDataSet.getIsSelfFinish_LeaderIsCheck() == 3) {//是上级 且 需要上级确认 且 未确认

                mAutoBlockLl.setVisibility(View.VISIBLE);
                mAutoTitleTv.setVisibility(View.VISIBLE);
                mAutoTrueBtn.setVisibility(View.VISIBLE);
                mAutoNotTrueBtn.setVisibility(View.VISIBLE);
                if (mDataSet.getButton1Text() != null && !mDataSet.getButton1Text().equals("")) {
                    mAutoTrueBtn.setText(mDataSet.getButton1Text());
                }
                if (mDataSet.getButton2Text() != null && !mDataSet.getButton2Text().equals("")) {
                    mAutoNotTrueBtn.setText(mDataSet.getButton2Text());
                }

            }

        }
    }

    /**
     * The next four methods are the presenter's progress hooks: a blocking wait dialog for
     * transactions and the swipe spinner for detail reloads.
     */
    @Override
    public void showTransactionDialog() {
        showWaitingDialogV2(getString(R.string.activity_day_plan_detail_saving));
    }

    @Override
    public void hideTransactionDialog() {
        dismissWaitingDialogV2();
    }

    @Override
    public void showRefreshProgress() {
        mSwipeLayout.setRefreshing(true);
    }

    @Override
    public void hideRefreshProgress() {
        mSwipeLayout.setRefreshing(false);
    }

    /**
     * A failed detail load tagged "GET_DAY_PLAN_DETAIL" falls back to the cached JSON; failures of
     * any other tag, or with no cache, show a time-out toast.
     */
    @Override
    public void showError(String tag) {
        if (tag != null && tag.equals("GET_DAY_PLAN_DETAIL")) {
            String json = App.mCache.getAsString(mCacheKey);
            if (!TextUtils.isEmpty(json)) {
                setupData(json);
            } else {
                showToast(mResources.getString(R.string.time_out));
            }
        } else {
            showToast(mResources.getString(R.string.time_out));
        }
    }

    /**
     * Handles two reply shapes. After a delete or cancel it expects a JSON array, matching
     * getCustomerPostParamsArray; otherwise the body is a detail payload that is cached and
     * rendered.
     */
    @Override
    public void setPlanData(ResponseEntity entity) {
        LogUtil.e("PlanDetailDataSet", entity.getContentAsString());
        // An empty body is reported as a time-out, and isDeleteOrCancel is left as it is.
        if (TextUtils.isEmpty(entity.getContentAsString())) {
            showToastShort(mResources.getString(R.string.time_out));
        } else {
            if (!checkSessionIdTimeOut(entity.getContentAsString())) {
                // The flag is cleared before parsing, so a later detail reply is not mistaken for
                // an array reply, even if this one fails.
                if (isDeleteOrCancel) {
                    isDeleteOrCancel = false;
                    JSONArray jsonArray;
                    Object json;
                    try {
                        // nextValue shows whether the body is an array; a non-array body is
                        // ignored here without a message.
                        json = new JSONTokener(entity.getContentAsString()).nextValue();
                        if (json instanceof JSONArray) {
                            jsonArray = new JSONArray(entity.getContentAsString());
                            // Element 0 is the command result. Element 1 is the
                            // GET_Performance_Master_Day_My reply, in the same order as the
                            // requests built in getCustomerPostParamsArray.
                            CommandResult result = (CommandResult) Utils.jsonToBean(jsonArray.getString(0), new TypeToken<CommandResult>() {
                            }.getType());
                            if (!TextUtils.isEmpty(result.getErrorDesc())) {
                                showToastShort(result.getErrorDesc());
                            } else if (!TextUtils.isEmpty(result.getResultDesc())) {
                                showToastShort(result.getResultDesc());
                            }
                            // Result code 0 means success: the refreshed day list is cached,
                            // listeners are told to reload from cache, and the screen closes
                            // because the plan is gone.
                            if (result.getResultCode() == 0) {
                                String key = "cache_key_day_plan_" + Utils.getDayWithFormat(mPlanDate, "yyyyMMdd") + App.mConfigId;

                                // The key combines "cache_key_day_plan_", the plan day in yyyyMMdd
                                // and App.mConfigId, so it must match whatever screen reads that
                                // day list.
                                App.mCache.remove(key);
                                App.mCache.put(key, jsonArray.getJSONObject(1).toString());

                                // The title is year, month and day strings concatenated, the same
                                // form refreshPlan uses.
                                MessageBus msg = new MessageBus();
                                msg.setAction("action_refresh_performance_master_day_my_from_cache");
                                msg.setTitle(Utils.getYear(mPlanDate) + Utils.getMonth(mPlanDate) + Utils.getDay(mPlanDate));
                                mEventBus.post(msg);

                                // Any other result code keeps the screen open after the toast.
                                finish();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // The raw reply is cached before rendering, so later offline opens and
                    // showError fall back to this copy.
                    App.mCache.put(mCacheKey, entity.getContentAsString());
                    setupData(entity.getContentAsString());
                }
            }
        }
    }

    /**
     * Runs after single-object transactions. It toasts the result, does command-specific cleanup,
     * then reloads the detail. The exception is an agreed revocation review, which closes the
     * screen instead.
     */
    @Override
    public void setTransactionResult(CommandResult result) {
        LogUtil.i("CommandResult", result.toJson());
        if (!checkSessionIdTimeOut(result.getErrorCode(), result.getErrorDesc())) {
            showToastShort(result.getResultDesc());
            // After a delete or cancel, the first thing's alarm is cancelled and its ImportantDao
            // row removed, undoing what setupData stored.
            if (result.getCommand().contains("CANCEL_Performance_Detail_Day_My")
                    || result.getCommand().contains("DELETE_Performance_Detail_Day_My")) {//如果是 删除  或撤销
                if (thingDataSet.size() > 0) {
                    Utils.cancelAlarm(this, thingDataSet.get(0).getThingID());
                    ImportantDao idb = new ImportantDao(this);
                    idb.deleteAlarm(thingDataSet.get(0).getThingID());
                    idb.close();
                }
            } else if (result.getCommand().contains("CHECK5_Performance_Detail_Day_Under")) {
                MessageBus bus = new MessageBus();
                bus.setAction("action_refresh_work_confirm");
                EventBus.getDefault().post(bus);
            } else if (result.getCommand().contains("CHECK3_Performance_Detail_Day_Under") && isCancelPlan) {
                finish();
                return;
            }

            // Every other successful transaction reloads the detail untagged, so a failed reload
            // only toasts.
            mTransactionPresenter.getPlanDetail(null, getCustomerPostParams(GET_DAY_PLAN_DETAIL));
        }
    }

    @Override
    public void refreshPlan() {
        MessageBus messageBus = new MessageBus();

        // The under view tells the subordinate plan list to refresh. The own view tells the day
        // list, with a title built from the year, month and day of the plan date.
        if (mAction.equals("action_for_plan_view_under")) {
            messageBus.setAction("action_refresh_performance_under_day_plan");
            mEventBus.post(messageBus);
        } else {
            messageBus.setAction("action_refresh_performance_master_day_my");
            messageBus.setTitle(Utils.getYear(mPlanDate) + Utils.getMonth(mPlanDate) + Utils.getDay(mPlanDate));
            mEventBus.post(messageBus);
        }
    }

    /**
     * Builds a single JSON object for one command, then appends sessionid and detailid for every
     * code, including unknown ones. The result is a one-entry map under
     * "IOC_JUST_POST_ONE_STRING". A JSONException is printed and whatever was built so far is
     * still returned.
     */
    private LinkedHashMap<String, String> getCustomerPostParams(int requestCode) {
        JSONObject jsonObject = new JSONObject();
        try {
            switch (requestCode) {
                // The detail command differs by mode; both send performanceid.
                case GET_DAY_PLAN_DETAIL:

                    if (mAction.equals("action_for_plan_view_under")) {
                        jsonObject.put("command", "Get_Performance_Detail_Day_Under");
                    } else {
                        jsonObject.put("command", "Get_Performance_Detail_Day_My");
                    }
                    jsonObject.put("performanceid", mPerformanceId);
                    break;

                // The cancel reason comes from mRevocationReason, which the caller sets first.
                case CANCEL_DAY_PLAN:
                    jsonObject.put("command", "CANCEL_Performance_Detail_Day_My");
                    jsonObject.put("memo", mRevocationReason);
                    jsonObject.put("performanceid", mPerformanceId);
                    break;
                case CHECK_DAY_PLAN_MODIFICATION:                     ///审核变更
                    jsonObject.put("command", "CHECK2_Performance_Detail_Day_Under");
                    // resultcode is 0 when "agree" is checked and 1 otherwise; the reason text is
                    // sent in either case.
                    jsonObject.put("resultcode", mRevocationAgreeRbt.isChecked() ? 0 : 1);
                    jsonObject.put("resultdesc", mRevocationReasonEt.getText().toString());

                    break;
                case CHECK_DAY_PLAN_REVOCATION:                  ///审核撤销
                    jsonObject.put("command", "CHECK3_Performance_Detail_Day_Under");
                    jsonObject.put("resultcode", mRevocationAgreeRbt.isChecked() ? 0 : 1);
                    jsonObject.put("resultdesc", mRevocationReasonEt.getText().toString());

                    break;
                case LINK_TO_MONTH: //关联到月度

                    jsonObject.put("command", "CONNECT_Performance_Detail_Day_My");
                    jsonObject.put("connectto", "month");
                    // For CONNECT, type 0 links and type 1 unlinks; connectto picks month or week.
                    jsonObject.put("type", 0);
                    break;
                case CANCEL_LINK_TO_MONTH:

                    jsonObject.put("command", "CONNECT_Performance_Detail_Day_My");
                    jsonObject.put("connectto", "month");
                    jsonObject.put("type", 1);
                    break;
                case LINK_TO_WEEK: //关联到周
                    jsonObject.put("command", "CONNECT_Performance_Detail_Day_My");
                    jsonObject.put("connectto", "week");
                    jsonObject.put("type", 0);
                    break;
                case CANCEL_LINK_TO_WEEK:
                    jsonObject.put("command", "CONNECT_Performance_Detail_Day_My");
                    jsonObject.put("connectto", "week");
                    jsonObject.put("type", 1);
                    break;
                case CANCEL_SUMMARY:
                    jsonObject.put("command", "CANCELSUMMARY_Performance_Detail_Day_My");

                    break;
                case CANCEL_SUBMIT:
                    jsonObject.put("command", "CANCELSUBMIT_Performance_Detail_Day_My");
                    break;
                case CHECK_DETAIL_UNDER:
                    jsonObject.put("command", "CHECK4_Performance_Detail_Day_Under");
                    jsonObject.put("resultcode", mConfirmAssignAgreeRbt.isChecked() ? 0 : 1);
                    jsonObject.put("resultdesc", mConfirmAssignReasonEt.getText().toString());
                    break;
                case CANCEL_ASSIGN:
                    jsonObject.put("command", "CANCELASSIGN_Performance_Detail_Day_Under");
                    break;
                // The four CHECK5 variants differ only in Type: 1 true, 2 not true with memo, 3
                // direct audit, 4 cancel confirmation.
                case WORK_CONFIRM_TRUE:                                             ///本次是否真的完成
                    jsonObject.put("command", "CHECK5_Performance_Detail_Day_Under");
                    jsonObject.put("Type", 1);
                    // Concatenation drops blanks: {"A","","C","B"} becomes "ACB", which no longer
                    // lines up by position. mConfirmTrueBtn fills the blanks first whenever at
                    // least one grade was picked.
                    jsonObject.put("LeaderDimensionValue", mValues[0]+mValues[1]+mValues[2]+mValues[3]);
                    break;
                case WORK_CONFIRM_NOT_TRUE:
                    jsonObject.put("command", "CHECK5_Performance_Detail_Day_Under");
                    jsonObject.put("Type", 2);
                    jsonObject.put("Memo",mReturnBackReasonEt.getText().toString());
                    // The return reason is cleared after it is read, so the next return starts
                    // empty.
                    mReturnBackReasonEt.setText("");
                    break;
                case WORK_CONFIRM_DIRECT_AUDIT:
                    jsonObject.put("command", "CHECK5_Performance_Detail_Day_Under");
                    jsonObject.put("Type", 3);
                    break;
                case WORK_CONFIRM_CANCEL:
                    jsonObject.put("command", "CHECK5_Performance_Detail_Day_Under");
                    jsonObject.put("Type", 4);
                    break;
                case CONFIRM_ASSIGN:
                    jsonObject.put("command", "CONFIRM7_Performance_Detail_Day_My");
                    jsonObject.put("performanceid", mPerformanceId);
                    break;
                case CONFIRM_UNDER_MODIFY:
                    jsonObject.put("command", "CONFIRM8_Performance_Detail_Day_My");
                    jsonObject.put("performanceid", mPerformanceId);
                    break;
                case MODIFY_SUBMIT:
                    jsonObject.put("command", "SUBMITALTER_Performance_Detail_Day_My");
                    jsonObject.put("performanceid", mPerformanceId);
                    break;
                // CHECK6 reviews a self-finish: resultcode 1 approves, 2 rejects and carries the
                // reason text.
                case AUTO_TRUE:
                    jsonObject.put("command", "CHECK6_Performance_Detail_Day_Under");
                    jsonObject.put("resultcode", 1);
                    break;
                case AUTO_NOT_TRUE:
                    jsonObject.put("command", "CHECK6_Performance_Detail_Day_Under");
                    jsonObject.put("resultcode", 2);
                    jsonObject.put("resultdesc",mAutoReasonEt.getText().toString());
                    break;
                default:

                    break;
            }

            // Added after the switch so every command, even one the switch does not know, carries
            // the session and detail id.
            jsonObject.put("sessionid", App.mSession);
            jsonObject.put("detailid", mDetailId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The body is the JSON text itself, posted as one string under the special key rather than
        // as form fields.
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("IOC_JUST_POST_ONE_STRING", jsonObject.toString());
        LogUtil.i("DayDetailParams", jsonObject.toString());

        return params;
    }

    /**
     * Builds a three-command batch: the delete or cancel itself, a reload of the plan day's master
     * list, and a date-time query. setPlanData reads elements 0 and 1 by position, so the order
     * matters.
     */
    private LinkedHashMap<String, String> getCustomerPostParamsArray(int requestCode) {

        JSONArray jsonArray = new JSONArray();
        try {
            JSONObject son1 = new JSONObject();

            switch (requestCode) {
                // Only DELETE and CANCEL are handled; any other code yields a first element with
                // just sessionid and detailid.
                case DELETE_DAY_PLAN:
                    son1.put("command", "DELETE_Performance_Detail_Day_My");
                    break;
                case CANCEL_DAY_PLAN:
                    son1.put("command", "CANCEL_Performance_Detail_Day_My");
                    son1.put("memo", mRevocationReason);
                    son1.put("performanceid", mPerformanceId);
                    break;

                default:
                    break;
            }
            son1.put("sessionid", App.mSession);
            son1.put("detailid", mDetailId);
            jsonArray.put(son1);

            // The day list is requested for the plan's own day, formatted yyyyMMdd.
            JSONObject son2 = new JSONObject();
            son2.put("command", "GET_Performance_Master_Day_My");
            son2.put("sessionid", App.mSession);
            son2.put("day", Utils.getDayWithFormat(mPlanDate, "yyyyMMdd"));
            jsonArray.put(son2);

            // The third command carries no session id.
            JSONObject son3 = new JSONObject();
            son3.put("command", "QUERY_DateTime");
            jsonArray.put(son3);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("IOC_JUST_POST_ONE_STRING", jsonArray.toString());
        LogUtil.i("DayDetailParams", jsonArray.toString());

        return params;
    }

    /**
     * Dialog callback. Both cases set isDeleteOrCancel before sending, so setPlanData treats the
     * reply as the batch array.
     */
    @Override
    public void onAlertAction(int actionId, String... params) {

        switch (actionId) {
            case DELETE_DAY_PLAN:
                isDeleteOrCancel = true;
                mTransactionPresenter.getPlan(getCustomerPostParamsArray(DELETE_DAY_PLAN));
                break;
            case CANCEL_DAY_PLAN:
                isDeleteOrCancel = true;
                // The revocation dialog passes the entered reason as its first parameter.
                mRevocationReason = params[0];
                mTransactionPresenter.getPlan(getCustomerPostParamsArray(CANCEL_DAY_PLAN));
                break;
            default:

                break;
        }
    }

    /**
     * Pull-to-refresh reloads the detail untagged, so a failure here only toasts and does not fall
     * back to the cache.
     */
    @Override
    public void onRefresh() {
        mTransactionPresenter.getPlanDetail(null, getCustomerPostParams(GET_DAY_PLAN_DETAIL));
    }

    /**
     * isCancelPlan is set when the superior agrees to a revocation and is consumed by
     * setTransactionResult or onEventMainThread. isDeleteOrCancel marks a pending batch reply for
     * setPlanData.
     */
    private boolean isCancelPlan,isDeleteOrCancel = false;
    /**
     * One listener for every clickable view, switching on getId(). Most cases either reveal an
     * input panel or build a request body and hand it to the presenter.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // Approving a self-finish needs no reason, so it is sent at once.
                case R.id.mAutoTrueBtn:
                    mTransactionPresenter.workConfirm(getCustomerPostParams(AUTO_TRUE));

                    break;
                // Rejecting needs a reason, so this only reveals the reason panel; mAutoSubmitBtn
                // sends it.
                case R.id.mAutoNotTrueBtn:
                    mAutoReasonRtly.setVisibility(View.VISIBLE);

                    break;

                // Cancels an earlier leader confirmation with CHECK5 type 4.
                case R.id.mCancelConfirmBtn: //撤销确认
                    mTransactionPresenter.workConfirm(getCustomerPostParams(WORK_CONFIRM_CANCEL));

                    break;
                case R.id.mConfirmTrueBtn:
                    // 上级已评过部分分项时，未评的分项沿用自评分数
                    if(mFinishScoreEl.getVisibility() == View.VISIBLE
                            && (!mValues[0].equals("")||!mValues[1].equals("")||!mValues[2].equals("")||!mValues[3].equals(""))){
                        // The fill-in works like this: with mValues {"A","","",""} and self texts
                        // "20","15","10","25", the blanks map back through getKeyByValue, giving
                        // {"A","C","D","A"}. An empty self text is parsed as 0 first.
                        String[] strs = {
                                mFinishedScoreSelfItem01Tv.getText().toString(),
                                mFinishedScoreSelfItem02Tv.getText().toString(),
                                mFinishedScoreSelfItem03Tv.getText().toString(),
                                mFinishedScoreSelfItem04Tv.getText().toString()
                        };
                        for(int i = 0;i<mValues.length;i++){
                             // Only blank slots are replaced; grades the superior picked stay.
                             mValues[i] = mValues[i].equals("")?Utils.getKeyByValue(mScoreMap,Integer.parseInt(strs[i].equals("")?"0":strs[i])):mValues[i];
                        }
                    }
                    mTransactionPresenter.workConfirm(getCustomerPostParams(WORK_CONFIRM_TRUE));

                    break;
                // "Not true" reveals the return-reason panel; mReturnBackBtn sends the CHECK5 type
                // 2 request.
                case R.id.mConfirmNotTrueBtn:
                    mReturnBackRtly.setVisibility(View.VISIBLE);

                    break;
                case R.id.mConfirmDirectAuditBtn:
                    mTransactionPresenter.workConfirm(getCustomerPostParams(WORK_CONFIRM_DIRECT_AUDIT));

                    break;
                // Opens the delay list screen with every delay record serialised by Gson and type
                // "day".
                case R.id.collapse_value:
                    Gson g = new Gson();
                    Bundle b=new Bundle();
                    b.putString("type","day");
                    b.putString("delay_dataset",g.toJson(mDataSet.getDelayDataSet()));
                    CallBackAction.callActivity(mContext, DelayShowActivity.class,b);
                    break;
                // A reason is required only when disagreeing; agreeing can be sent with an empty
                // reason.
                case R.id.mRevocationCheckBtn:
                    if (!mRevocationAgreeRbt.isChecked() && TextUtils.isEmpty(mRevocationReasonEt.getText().toString())) {
                        mRevocationReasonEt.setError(mResources.getString(R.string.empty));
                    } else {
                        // A change request under review sends CHECK2; any other state here,
                        // meaning a revocation request, sends CHECK3.
                        if (mState.equals(getString(R.string.performance_plan_change_submit))) {//如果 是变更

                            mTransactionPresenter.checkPlanModification(getCustomerPostParams(CHECK_DAY_PLAN_MODIFICATION));
                        } else {

                            // Set before sending so both setTransactionResult and
                            // onEventMainThread treat the agreed revocation as closing the
                            // screen, and cleared when disagreeing.
                            isCancelPlan = mRevocationAgreeRbt.isChecked();

                            mTransactionPresenter.checkPlanCancel(getCustomerPostParams(CHECK_DAY_PLAN_REVOCATION));
                        }
                    }

                    break;
                // Same rule as the revocation review: disagreeing needs a reason, then CHECK4 is
                // sent.
                case R.id.mConfirmAssignCheckBtn:
                    if (!mConfirmAssignAgreeRbt.isChecked() && TextUtils.isEmpty(mConfirmAssignReasonEt.getText().toString())) {
                        mConfirmAssignReasonEt.setError(mResources.getString(R.string.empty));
                    } else {
                        mTransactionPresenter.checkDetailUnder(getCustomerPostParams(CHECK_DETAIL_UNDER));
                    }

                    break;
                case R.id.mSummaryBtn://跳到 关闭总结  页面判断是否可输入分数

                    // Passes the plan's date parts, time, title, type, summary type and scoring
                    // permission to the summary screen. Month and day come from the single-digit
                    // forms and are parsed to int.
                    Bundle bundle = new Bundle();
                    bundle.putInt("detail_id", mDetailId);
                    bundle.putInt("year", Integer.parseInt(Utils.getYear(mPlanDate)));
                    bundle.putInt("month", Integer.parseInt(Utils.getSingleMonth(mPlanDate)));
                    bundle.putInt("day", Integer.parseInt(Utils.getSingleDay(mPlanDate)));
                    bundle.putString("hour_minute", Utils.getDayWithFormat(mPlanDate, "HH:mm"));
                    bundle.putString("action_for_summary", "action_for_day_summary");
                    bundle.putString("performance_plan", mMattersTv.getText().toString().trim());
                    bundle.putString("summary_type",mDataSet.getSummaryType());
                    bundle.putBoolean("can_not_score",canNotScore);
                    bundle.putString("type", mDataSet.getType());

                    // Only a returned plan passes its full payload, so the summary screen can
                    // start from the earlier summary.
                    if (mState.equals(getString(R.string.acceptance_return))) {
                        Gson gson = new Gson();
                        bundle.putString("plan_detail", gson.toJson(mDataSet));
                    }
                    openActivity(SummaryV2Activity.class, bundle);
                    break;
                // These three buttons send owner-side confirmations: accepting an assignment,
                // resubmitting a change or cancel, and confirming a leader's modification.
                case R.id.mConfirmAssignBtn:
                    mTransactionPresenter.workConfirm(getCustomerPostParams(CONFIRM_ASSIGN));
                    break;
                case R.id.mModifySubmitBtn://重新提交  修改  或 取消
                    mTransactionPresenter.workConfirm(getCustomerPostParams(MODIFY_SUBMIT));

                    break;
                case R.id.mUnderModifySubmitBtn:
                    mTransactionPresenter.checkPlanModification(getCustomerPostParams(CONFIRM_UNDER_MODIFY));

                    break;
                // Tapping the return panel's own area hides it again without sending anything.
                case R.id.mReturnBackRtly:
                    mReturnBackRtly.setVisibility(View.GONE);
                    break;
                case R.id.mReturnBackBtn://退回

                    mTransactionPresenter.workConfirm(getCustomerPostParams(WORK_CONFIRM_NOT_TRUE));

                    break;
                case R.id.mAutoReasonRtly:
                    mAutoReasonRtly.setVisibility(View.GONE);
                    break;
                // A self-finish rejection is blocked with a hint until a reason is typed.
                case R.id.mAutoSubmitBtn:
                    if(mAutoReasonEt.getText().toString().equals("")){
                        showToastShort(getString(R.string.plan_auto_disagree_hint));
                    }else{
                        mTransactionPresenter.workConfirm(getCustomerPostParams(AUTO_NOT_TRUE));
                    }
                    break;
                case R.id.returnLayout:
                    finish();
                    break;
                // Shows the popup built at the end of the last setupData, with the entries valid
                // for that payload.
                case R.id.mOverflowRlyt:
                    mPopupWindow.show();
                    break;
                case R.id.mFinishScoreItem01Rtly:
                    // The dialog opens on the grade matching the owner's self score, for example
                    // "20" gives "B". Its choice returns through onValueClickListener, keyed by
                    // the title resource id, so the fragment tags "1" to "4" are not used for
                    // routing.
                    FinishScoreDialog_FD dialog = FinishScoreDialog_FD.getInstance(R.string.activity_month_plan_detail_finish_score_item_01,
                            Utils.getKeyByValue(mScoreMap, Integer.parseInt(mFinishedScoreSelfItem01Tv.getText().toString().equals("")?"0":mFinishedScoreSelfItem01Tv.getText().toString())));
                    dialog.setOnValueClickListener(onValueClickListener);
                    dialog.show(getFragmentManager(), "1");
                    break;
                case R.id.mFinishScoreItem02Rtly:
                    FinishScoreDialog_FD dialog2 = FinishScoreDialog_FD.getInstance(R.string.activity_month_plan_detail_finish_score_item_02,
                            Utils.getKeyByValue(mScoreMap, Integer.parseInt(mFinishedScoreSelfItem02Tv.getText().toString().equals("")?"0":mFinishedScoreSelfItem02Tv.getText().toString())));
                    dialog2.setOnValueClickListener(onValueClickListener);
                    dialog2.show(getFragmentManager(), "2");
                    break;
                case R.id.mFinishScoreItem03Rtly:
                    FinishScoreDialog_FD dialog3 = FinishScoreDialog_FD.getInstance(R.string.activity_month_plan_detail_finish_score_item_03,
                            Utils.getKeyByValue(mScoreMap, Integer.parseInt(mFinishedScoreSelfItem03Tv.getText().toString().equals("")?"0":mFinishedScoreSelfItem03Tv.getText().toString())));
                    dialog3.setOnValueClickListener(onValueClickListener);
                    dialog3.show(getFragmentManager(), "3");
                    break;
                case R.id.mFinishScoreItem04Rtly:
                    FinishScoreDialog_FD dialog4 = FinishScoreDialog_FD.getInstance(R.string.activity_month_plan_detail_finish_score_item_04,
                            Utils.getKeyByValue(mScoreMap, Integer.parseInt(mFinishedScoreSelfItem04Tv.getText().toString().equals("")?"0":mFinishedScoreSelfItem04Tv.getText().toString())));
                    dialog4.setOnValueClickListener(onValueClickListener);
                    dialog4.show(getFragmentManager(), "4");
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Shows the suggestion input only while "disagree" is checked.
     */
    private RadioGroup.OnCheckedChangeListener onCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            switch (checkedId) {
                case R.id.mRevocationDisagreeRbt:                        //撤销确认反馈是否同意
                    mRevocationSuggestionLayout.setVisibility(View.VISIBLE);
                    break;
                case R.id.mRevocationAgreeRbt:
                    mRevocationSuggestionLayout.setVisibility(View.GONE);
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Maps the dialog's title resource id to an item index, shows that grade's points and records
     * the letter. For example, item 02 with "C" shows "15" and sets mValues[1] to "C".
     */
    private FinishScoreDialog_FD.OnValueClickListener onValueClickListener = new FinishScoreDialog_FD.OnValueClickListener() {
        @Override
        public void onClickItem(int titleResId, String value) {
            // An unknown title id falls through and changes nothing.
            switch (titleResId) {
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

            }

        }
    };

    /**
     * Keeps the arrow icon in step with the score table: "pull down" when isOpened reports open,
     * "pull up" otherwise.
     */
    private ExpandableLayout.HeaderLayoutClickListener headerLayoutClickListener = new ExpandableLayout.HeaderLayoutClickListener() {
        @Override
        public void onHeaderLayoutClick(View headerLayout) {

            // The header's tag must hold a number that equals R.layout.inner_finish_score_head;
            // other numeric tags do nothing.
            switch (Integer.parseInt(headerLayout.getTag().toString())) {
                case R.layout.inner_finish_score_head:
                    if (mFinishScoreEl.isOpened()) {
                        mFinishScoreIv.setBackgroundResource(R.drawable.ic_pull_down);
                    } else {
                        mFinishScoreIv.setBackgroundResource(R.drawable.ic_pull_up);
                    }
                    break;
                default:

                    break;
            }
        }
    };

    /**
     * Dispatches on the menu label text, so each branch must compare against the same string
     * resource used when the entry was added in setupData.
     */
    private PopupMenuDialog.onMenuItemClickListener onMenuItemClickListener = new PopupMenuDialog.onMenuItemClickListener() {
        @Override
        public void onMenuItemClick(String item) {//变更  撤销申请...

            Log.e("调试", "item>>>>>>>>>>>>" + item);

            // Both "change" and "request change" open the editor with the plan's current values
            // and flags.
            if (item.equals(mResources.getString(R.string.txt_change)) || item.equals(mResources.getString(R.string.menu_plan_action_request_for_changes))) {
                //变更
                Intent intent = new Intent(DayPlanDetailV2Activity.this, DayPlanEditorV2Activity.class);
                // "title" is sent first from the matters text, then overwritten by the thing title
                // when a thing entry exists.
                intent.putExtra("action", "action_for_plan_changes");
                intent.putExtra("title", mMattersTv.getText().toString());
                intent.putExtra("type", mDataSet.getType());
                intent.putExtra("status", mPlanStateTv.getText().toString());
                intent.putExtra("summary_type",mDataSet.getSummaryType());
                intent.putExtra("date", mPlanDate);
                intent.putExtra("detail_id", mDetailId);
                intent.putExtra("performance_id", mPerformanceId);
                intent.putExtra("is_open_clock", isOpenClock);
                intent.putExtra("is_self_finish", isSelfFinish);
                intent.putExtra("is_important", 0);
                intent.putExtra("is_assign",mDataSet.getIsAssign());
                // ThingID 0 tells the editor there is no stored alarm entry.
                if(thingDataSet.size() != 0) {
                    intent.putExtra("ThingID", thingDataSet.get(0).getThingID());
                    intent.putExtra("title", thingDataSet.get(0).getTitle());
                    intent.putExtra("alarmClock", thingDataSet.get(0).getAlarmClock());
                    intent.putExtra("beginTime", thingDataSet.get(0).getBeginDateTime());

                }else{
                    intent.putExtra("ThingID", 0);
                }
                startActivity(intent);
            } else if (item.equals(mResources.getString(R.string.menu_plan_action_delete))) {//删除

                // Delete goes through a confirmation dialog; the request is sent from
                // onAlertAction.
                showAlertDialog(DELETE_DAY_PLAN);
            } else if (item.equals(mResources.getString(R.string.menu_plan_action_request_for_revocation))) {//申请撤销

                // A revocation request opens the reason dialog, pre-filled with the last reason;
                // sending happens in onAlertAction.
                showRevocationDialog(CANCEL_DAY_PLAN, mRevocationReason);
            } else if (item.equals(mResources.getString(R.string.menu_plan_action_revocation))) {//撤销

                // A direct revoke sends CANCEL as a single object with an empty memo. Its reply
                // goes to setTransactionResult, not to the batch handling in setPlanData.
                mRevocationReason = "";
                mTransactionPresenter.cancelPlan(getCustomerPostParams(CANCEL_DAY_PLAN));
            } else if (item.equals(mResources.getString(R.string.txt_link_to_week))) {//关联到周

                // The four link and unlink entries each send CONNECT with the matching target and
                // type.
                mTransactionPresenter.connectTo(getCustomerPostParams(LINK_TO_WEEK));
            } else if (item.equals(mResources.getString(R.string.txt_cancel_link_to_week))) {//取消关联到周

                mTransactionPresenter.cancelConnectTo(getCustomerPostParams(CANCEL_LINK_TO_WEEK));
            } else if (item.equals(mResources.getString(R.string.txt_link_to_month))) {//关联到月

                mTransactionPresenter.connectTo(getCustomerPostParams(LINK_TO_MONTH));
            } else if (item.equals(mResources.getString(R.string.txt_cancel_link_to_month))) {//取消关联月

                mTransactionPresenter.cancelConnectTo(getCustomerPostParams(CANCEL_LINK_TO_MONTH));
            } else if (item.equals(getString(R.string.txt_admin_modify))) {
                // The modification screen receives the whole payload as JSON, plus the date and a
                // month/day display string.
                if (mDataSet.getIsLeaderEdit() == 1) {
                    showToastShort(getString(R.string.confirm_leader_modify_hint));
                } else {
                    Bundle bundle = new Bundle();
                    Gson gson = new Gson();
                    bundle.putString("action", "action_for_day_plan_changes");
                    bundle.putString("time", Utils.getDayWithFormat(mPlanDate, "MM月dd日"));
                    bundle.putInt("performance_id", mPerformanceId);
                    bundle.putSerializable("date", mPlanDate);
                    bundle.putString("plan", gson.toJson(mDataSet));
                    openActivity(PlanModificationV2Activity.class, bundle);
                }
            } else if (item.equals(getString(R.string.txt_cancel_modify)) || item.equals(getString(R.string.txt_cancel_cancel))) { // 取消变更/取消撤销

                // Both cancel labels send the same CANCELSUBMIT command; the server decides which
                // pending submission it withdraws.
                mTransactionPresenter.cancelSubmit(getCustomerPostParams(CANCEL_SUBMIT));
            } else if (item.equals(mResources.getString(R.string.txt_cancel_summary))) {//撤销总结

                mTransactionPresenter.cancelSummary(getCustomerPostParams(CANCEL_SUMMARY));
            } else if (item.equals(mResources.getString(R.string.activity_day_plan_detail_summary_again))) {//重新总结

                // The same bundle as the summary button, except that the full payload is always
                // included here.
                Bundle bundle = new Bundle();
                bundle.putInt("detail_id", mDetailId);
                bundle.putInt("year", Integer.parseInt(Utils.getYear(mPlanDate)));
                bundle.putInt("month", Integer.parseInt(Utils.getSingleMonth(mPlanDate)));
                bundle.putInt("day", Integer.parseInt(Utils.getSingleDay(mPlanDate)));
                bundle.putString("hour_minute", Utils.getDayWithFormat(mPlanDate, "HH:mm"));
                bundle.putString("action_for_summary", "action_for_day_summary");
                bundle.putString("performance_plan", mMattersTv.getText().toString().trim());
                bundle.putString("summary_type",mDataSet.getSummaryType());
                bundle.putBoolean("can_not_score",canNotScore);
                bundle.putString("type", mDataSet.getType());
                Gson gson = new Gson();
                // The payload is serialised with Gson so the summary screen can pre-fill the
                // earlier summary.
                bundle.putString("plan_detail", gson.toJson(mDataSet));

                openActivity(SummaryV2Activity.class, bundle);
            } else if (item.equals(mResources.getString(R.string.txt_cancel_assign))) {//取消交办

                // Cancelling an assignment needs no extra fields beyond session and detail id.
                mTransactionPresenter.cancelAssign(getCustomerPostParams(CANCEL_ASSIGN));
            }
        }
    };

    /**
     * The request code passes through the dialog and returns as onAlertAction's actionId.
     */
    private void showAlertDialog(int requestCode) {
        Confirm_FD dialog = Confirm_FD.getInstance(requestCode,
                mResources.getString(R.string.performance_plan_deletion_remind));
        dialog.setAlertActionListener(this);
        dialog.show(getSupportFragmentManager(), "SubmitDayPlanDraft");
    }

    /**
     * The dialog receives the previous reason as its starting text; the entered reason returns in
     * onAlertAction's params[0].
     */
    private void showRevocationDialog(int requestCode, String reason) {
        Revocation_FD dialog = Revocation_FD.getInstance(requestCode, reason);
        dialog.setAlertActionListener(this);

        dialog.show(getSupportFragmentManager(), "Revocation_FD");
    }

    /**
     * Bus handler. The first event after an agreed revocation is swallowed and clears
     * isCancelPlan. Otherwise, either day-plan refresh action reloads the detail untagged.
     */
    public void onEventMainThread(MessageBus bus) {
        if (isCancelPlan) {
            isCancelPlan = false;
        } else {
            if (bus.getAction().equals("action_refresh_performance_master_day_my") || bus.getAction().equals("action_refresh_performance_under_day_plan")) {
                mTransactionPresenter.getPlanDetail(null, getCustomerPostParams(GET_DAY_PLAN_DETAIL));
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter is told to stop calling back before the bus registration from onCreate is
        // undone.
        if (mTransactionPresenter != null) mTransactionPresenter.setCallBack(false);


        // Unregistering here balances the register in onCreate, so events stop reaching this
        // activity once it is destroyed.
        mEventBus.unregister(this);
    }

}
