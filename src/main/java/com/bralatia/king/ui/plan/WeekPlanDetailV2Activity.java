/*
 * Shows one weekly performance plan item and the actions that its owner or a reviewing superior
 * can take on it. initData picks where the JSON comes from: the cache, a locally saved draft, or a
 * Get_Performance_Detail_Week request through PlanTransactionPresenter. Every source ends in
 * setupData, which parses the JSON, resets the views with hideView, and then shows sections,
 * buttons and overflow entries based on the status text, mAction and flags in the data. Clicks,
 * menu items and dialogs build their requests through getCustomerPostParams, which also records
 * the command in mRequestCommand for the presenter callbacks to check.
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
import com.bralatia.king.model.entity.PlanDetailDataSet.DetailDataSet;
import com.bralatia.king.model.entity.PlanDetailDataSet.WeekDataSet;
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
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The presenter created with this activity in initData reports back through the
 * IPlanTransactionView methods below: waiting dialog, refresh spinner, plan data, transaction
 * result, refresh and error. The swipe layout calls onRefresh, which sends the same detail request
 * that initData sends.
 */
public class WeekPlanDetailV2Activity extends BaseActivity implements IPlanTransactionView,
        SwipeRefreshLayout.OnRefreshListener {

    /**
     * Holds this activity. It is used as the context for dialogs, the dissolution adapter, view
     * helpers and intents.
     */
    private Activity mContext;// 上下文
    /**
     * Holds the "action" extra. The value "action_for_plan_view_under" means a subordinate's plan
     * is being viewed, and any other value is treated as the user's own plan. That one comparison
     * selects request commands, cache keys, the header panel and which buttons and menu entries
     * appear.
     */
    private String mAction;// 行为
    /**
     * Shown in mTimeTv and built into every cache key. Keys written in one place and read in
     * another only match when this value is the same.
     */
    private String mTagTime;// 标签时间
    /**
     * mYear, mMonth and mToday come from the extras with a default of 0. They only build
     * mPlanDate. mMonth is 1-based and is converted for Calendar in initData.
     */
    private int mYear;// 年
    private int mMonth;// 月
    private int mToday; // 日
    /**
     * Passed unchanged to SummaryV2Activity as week_end_datetime. No other code here reads it.
     */
    private String mWeekEndDateTime;// 周结束时间
    /**
     * Sent as performanceid for the detail request and several commands, and forwarded to the
     * editor, assignment and modification screens.
     */
    private int mPerformanceId;// 绩效计划id
    /**
     * A positive value names a server record. Zero or a negative value marks a local draft whose
     * position in the cached draft array is -mDetailId, so 0 is index 0 and -3 is index 3. Every
     * request sends this value as detailid.
     */
    private int mDetailId;// 绩效计划详细id
    private RelativeLayout returnLayout, mOverflowRlyt, mReturnBackRtly, mMattersModifyRtly,// 返回、溢出
            mFinishScoreItem01Rtly, mFinishScoreItem02Rtly, mFinishScoreItem03Rtly, mFinishScoreItem04Rtly,
            mFinishScoreItem05Rtly, mFinishScoreTotalRtly;
    private TextView mTitleTv, mNameTv, mJobNameTv, mAssignTv,// 头部标签
            mDelayTitleTv, mDelayPlanStartTimeTv, mDelayPlanEndTimeTv, mDelayFinishedRateTv, mDelayReasonTypeTv,
            mDelayReasonExplainTv,// 折叠层
            mDelayCountTv, mTimeTv, mPlanStateTv, mMattersTv, mMattersModifyTv, mPlanTimeTv, mPlanTimeModifyTv,
            mPlanFinishedTimeTv, mPlanFinishedTimeModifyTv, mPlanStartTimeTv, mPlanEndTimeTitleTv, mPlanEndTimeTv,
            mModifyReasonTitleTv, mPlanSupplementTv, mCompletionRateTv, mReasonTypeTv, mReasonTv, mPlanAfterTv,
            mConfirmResultTv, mConfirmReasonTv, mModifyReasonTv, mDissolutionTitleTv, mFinishedTimeTitleTv,// 分解项
            mFinishedScoreItem01Tv, mFinishedScoreItem02Tv, mFinishedScoreItem03Tv, mFinishedScoreItem04Tv,
            mFinishedScoreItem05Tv, mFinishedScoreSelfItem01Tv, mFinishedScoreSelfItem02Tv,
            mFinishedScoreSelfItem03Tv, mFinishedScoreSelfItem04Tv, mFinishedScoreSelfItem05Tv,
            mFinishedScoreTotalTv, mFinishedScoreSelfTotalTv, mFinishScoreAdminTitleTv, mFinishScoreSelfTitleTv,// 上司评分
            zongppingTv;
    private ImageView mMattersIv, mMattersModifyIv, mFinishedScoreItem01Iv, mFinishedScoreItem02Iv,
            mFinishedScoreItem03Iv, mFinishedScoreItem04Iv, mFinishedScoreItem05Iv, mFinishScoreIv;
    private RoundImageView mPhotoIv;// 头像
    private View mStartTimeLine, mEndTimeLine, mSupplementLine, mCompletionRateLine, mReasonTypeLine, mReasonLine,
            mPlanAfterLine, mConfirmResultLine, mConfirmReasonLine, mDissolutionTopLine, mDissolutionLine,
            mDissolutionBottomLine, mModifyReasonLine,// 分割线
            mFinishScoreTotalLine, mAssignLine, mStartLine;

    /**
     * Created in initData with this activity as its view. Every server action goes through it,
     * with parameters from getCustomerPostParams.
     */
    private PlanTransactionPresenter mTransactionPresenter;
    private EventBus mEventBus;
    private LinearLayout mPlanBottomLl, mUserMessageLl, mConfirmSelectLl, mReturnBackLl, mPlanStartTimeLl, mPlanEndTimeLl,
            mPlanSupplementLl, mCompletionRateLl, mReasonTypeLl, mReasonLl, mPlanAfterLl, mConfirmResultLl,
            mConfirmReasonLl, mModifyReasonLl, mRevocationLayout, mRevocationSuggestionLayout, mConfirmAssignLayout, mStartLl, mAssignLl ;
    private Button mCancelConfirmBtn, mConfirmTrueBtn, mConfirmNotTrueBtn, mConfirmDirectAuditBtn, mReturnBackBtn,// 工作确认
            mSummaryBtn,// 总结
            mModifySubmitBtn,// 提交修改
            mRevocationCheckBtn,// 计划撤销审批
            mConfirmAssignCheckBtn,// 工作分配审批
            mConfirmAssignBtn,// 分配确认
            mUnderModifySubmitBtn;// 计划变更审批
    private RadioGroup mRevocationTypeRg, mConfirmAssignTypeRg;// 计划撤销、工作分配类型
    private RadioButton mRevocationAgreeRbt, mRevocationDisagreeRbt,// 撤销、工作分配类型
            mConfirmAssignAgreeRbt, mConfirmAssignDisagreeRbt;
    private MaterialEditText mReturnBackReasonEt,// 退回理由
            mRevocationReasonEt,// 撤销原因、建议
            mConfirmAssignReasonEt;// 工作分配原因
    private Resources mResources;// 资源类
    /**
     * Holds the raw text of the last network detail response handed to setupData by setPlanData.
     */
    private String mJsonStr;// json
    private PlanDetailDataSet mDataSet;// 数据实体
    /**
     * Holds the plan's status text, or the empty_null string when the server sends none. Every
     * state branch compares it with string resources, so those resources must match the status
     * text the server returns.
     */
    private String mState;// 绩效计划状态
    /**
     * Key under which setupData stores network JSON. initData sets it for each branch, and
     * onEventMainThread switches it when a draft or edited plan is reloaded from the cache.
     */
    private String mCacheKey;
    private String mCacheStr;
    /**
     * True when the JSON being shown was read from the cache, which stops setupData from writing
     * it back. setPlanData and the online branch of initData clear it, so fresh server data is
     * always cached.
     */
    private boolean mHasCache;
    private LinearListView mDissolutionLv;// 分解
    private DissolutionV3Adapter mDissolutionAdapter;// 分解适配器
    private AnimationLinearLayout mDelayLl;// 延期
    private Date mPlanDate;// 计划时间
    private Date mPlanEndDate;// 结束时间
    private SwipeRefreshLayout mSwipeLayout;
    private ExpandableLayout mFinishScoreEl;// 上司评分
    private String mRevocationReason;// 撤销原因
    private Dialog mPopupWindow;// 弹出框
    private ArrayList<String> mOverFlowName; // 名称
    private ArrayList<Integer> mOverFlowID;// id
    /**
     * Groups the decomposition details by week. mWeekDataSet keeps the week keys in order of first
     * appearance, and mDetails maps each key to its details. Both are rebuilt on every setupData
     * and handed to DissolutionV3Adapter.
     */
    private ArrayList<WeekDataSet> mWeekDataSet;// 分解周计划列表
    private HashMap<WeekDataSet, ArrayList<DetailDataSet>> mDetails;//分解周计划详细
    /**
     * Set to true in setupData only when the current user's phone equals the plan's leader phone
     * or its summary special phone. Otherwise it stays false. It is passed to SummaryV2Activity as
     * can_not_score.
     */
    private boolean canNotScore;// 是否可以评分

    public WeekPlanDetailV2Activity() {
        super();
    }

    /**
     * Maps a letter grade to points for each of the five score items. Five items can give at most
     * 5 × 20 = 100. For example, the letters "ABCDA" sum to 20 + 15 + 10 + 5 + 20 = 70.
     */
    private final HashMap<String, Integer> mScoreMap = new HashMap<String, Integer>() {
        {
            put("A", 20);
            put("B", 15);
            put("C", 10);
            put("D", 5);
        }
    };// 评分map
    /**
     * Holds the leader's chosen letter for items 1 to 5, where an empty string means not picked.
     * They are concatenated into LeaderDimensionValue on confirmation, and the array is replaced
     * with five empty strings whenever a pending confirmation is rendered.
     */
    private String[] mValues = {"", "", "", "", ""};// 上司评分

    /**
     * Internal request codes. They are switch keys for getCustomerPostParams and are never sent
     * themselves; each one maps there to a command string and its fields.
     */
    private final int GET_PLAN_DETAIL = 0, CANCEL_PLAN = 1, CHECK_PLAN_MODIFICATION = 2, // 绩效计划
            CHECK_PLAN_REVOCATION = 3, DELETE_PLAN = 4, LINK_TO_MONTH = 5, CANCEL_LINK_TO_MONTH = 6, CANCEL_SUMMARY = 7,
            CANCEL_SUBMIT = 8, CHECK_DETAIL_UNDER = 9, CANCEL_ASSIGN = 10, MODIFY_SUBMIT = 11, WORK_CONFIRM_TRUE = 12,
            WORK_CONFIRM_NOT_TRUE = 13, WORK_CONFIRM_DIRECT_AUDIT = 14, WORK_CONFIRM_CANCEL = 15, CONFIRM_UNDER_MODIFY = 16;// 绩效计划
    /**
     * Set by every getCustomerPostParams call, including detail reloads. It therefore names the
     * last request that was built, not necessarily the last user action.
     */
    private int mRequestCommand;

    /**
     * isDeletion is set just before a network delete so that showError can queue the delete
     * offline. isCancelPlan takes the state of the agree radio when a revocation review is sent.
     * setTransactionResult then closes the page, and onEventMainThread skips one event.
     */
    private boolean isDeletion = false, isCancelPlan = false;// 是否删除

    /**
     * initView must run before initData: initData writes to mTimeTv and may call setupData
     * directly from the cache, and setupData needs every view already found.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_week_plan_detail_v2);
        RelativeLayout titleBar = (RelativeLayout) findViewById(R.id.titleBar);
        titleBar.setBackgroundColor(App.themeColor);
        mContext = this;
        initView();
        initData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Tells the presenter to stop calling back with setCallBack(false) and leaves the bus
        // joined in initData. Otherwise a late response or event would reach a destroyed activity.
        mTransactionPresenter.setCallBack(false);
        mEventBus.unregister(this);
    }

    /**
     * Binds every view once and applies App.themeColor and App.alphaColor to text, underlines and
     * button drawables. Every button, the overflow row and the five score rows share one
     * onClickListener that switches on the view id. The score rows only respond once setupData
     * makes them clickable.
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
        mStartLl = (LinearLayout)findViewById(R.id.mStartLl);
        mAssignLl = (LinearLayout)findViewById(R.id.mAssignLl);

        mTitleTv = (TextView) findViewById(R.id.mTitleTv);
        mNameTv = (TextView) findViewById(R.id.mNameTv);
        mJobNameTv = (TextView) findViewById(R.id.mJobNameTv);
        mAssignTv = (TextView) findViewById(R.id.mAssignTv);
        mDelayTitleTv = (TextView) findViewById(R.id.mDelayTitleTv);
        mDelayTitleTv.setTextColor(App.themeColor);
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
        mFinishedScoreSelfTotalTv = (TextView) findViewById(R.id.mFinishedScoreSelfTotalTv);
        mFinishScoreSelfTitleTv = (TextView) findViewById(R.id.mFinishScoreSelfTitleTv);
        mFinishScoreAdminTitleTv = (TextView) findViewById(R.id.mFinishScoreAdminTitleTv);

        mCancelConfirmBtn = (Button) findViewById(R.id.mCancelConfirmBtn);
        mConfirmTrueBtn = (Button) findViewById(R.id.mConfirmTrueBtn);
        mConfirmNotTrueBtn = (Button) findViewById(R.id.mConfirmNotTrueBtn);
        mConfirmDirectAuditBtn = (Button) findViewById(R.id.mConfirmDirectAuditBtn);
        mReturnBackBtn = (Button) findViewById(R.id.mReturnBackBtn);
        mSummaryBtn = (Button) findViewById(R.id.mSummaryBtn);
        mModifySubmitBtn = (Button) findViewById(R.id.mModifySubmitBtn);
        mRevocationCheckBtn = (Button) findViewById(R.id.mRevocationCheckBtn);
        mConfirmAssignCheckBtn = (Button) findViewById(R.id.mConfirmAssignCheckBtn);
        mConfirmAssignBtn = (Button) findViewById(R.id.mConfirmAssignBtn);
        mUnderModifySubmitBtn = (Button) findViewById(R.id.mUnderModifySubmitBtn);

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
        mRevocationReasonEt.setTextColor(App.themeColor);
        mRevocationReasonEt.setUnderlineColor(App.alphaColor);
        mRevocationReasonEt.setPrimaryColor(App.themeColor);
        mReturnBackReasonEt.setTextColor(App.themeColor);
        mReturnBackReasonEt.setUnderlineColor(App.alphaColor);
        mReturnBackReasonEt.setPrimaryColor(App.themeColor);
        mConfirmAssignReasonEt = (MaterialEditText) findViewById(R.id.mConfirmAssignReasonEt);
        mDelayLl = (AnimationLinearLayout)findViewById(R.id.mDelayLl);
        mDelayLl.setBackgroundColor(App.alphaColor);
        mDissolutionLv = (LinearListView)findViewById(R.id.mDissolutionLv);//分解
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
        mAssignLine = findViewById(R.id.mAssignLine);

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
        mConfirmAssignBtn.setOnClickListener(onClickListener);
        mUnderModifySubmitBtn.setOnClickListener(onClickListener);

        mFinishScoreItem01Rtly.setOnClickListener(onClickListener);
        mFinishScoreItem02Rtly.setOnClickListener(onClickListener);
        mFinishScoreItem03Rtly.setOnClickListener(onClickListener);
        mFinishScoreItem04Rtly.setOnClickListener(onClickListener);
        mFinishScoreItem05Rtly.setOnClickListener(onClickListener);

        // Only the revocation radio group has a listener, because its disagree choice toggles the
        // suggestion panel. The assignment group is only read when its request is built.
        mRevocationTypeRg.setOnCheckedChangeListener(onCheckedChangeListener);

        mTitleTv.setText(getString(R.string.title_activity_week_plan_detail_v2));

        // The old title and dates from a change request are drawn with strike-through. setupData
        // shows them only when they differ from the current values.
        mMattersModifyTv.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);// 中划线
        mPlanTimeModifyTv.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);// 中划线
        mPlanFinishedTimeModifyTv.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);// 中划线

        mSwipeLayout.setColorSchemeResources(R.color.holo_red_light, R.color.holo_orange_light, R.color.holo_blue_light,
                R.color.holo_green_dark);
        mSwipeLayout.setOnRefreshListener(this);
        // Moves the refresh spinner 64dp down from the top, converted to pixels with the screen
        // density. For example, a density of 3 gives 192 pixels.
        mSwipeLayout.setProgressViewOffset(true, 0, (int) (64 * getResources().getDisplayMetrics().density));
        mSwipeLayout.setSize(SwipeRefreshLayout.LARGE);

        mNameTv.setTextColor(App.themeColor);
        mDelayTitleTv.setTextColor(App.themeColor);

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
        ABViewUtil.setRadioButtonBtnDrawbaleLeft(mContext, mRevocationAgreeRbt);
        ABViewUtil.setRadioButtonBtnDrawbaleLeft(mContext, mRevocationDisagreeRbt);
        ABViewUtil.setRadioButtonBtnDrawbaleLeft(mContext, mConfirmAssignAgreeRbt);
        ABViewUtil.setRadioButtonBtnDrawbaleLeft(mContext, mConfirmAssignDisagreeRbt);
        mConfirmAssignReasonEt.setPrimaryColor(App.themeColor);
        mConfirmAssignReasonEt.setUnderlineColor(App.themeColor);
        mFinishedScoreTotalTv.setTextColor(App.themeColor);
        mFinishedScoreSelfTotalTv.setTextColor(App.themeColor);
        zongppingTv.setTextColor(App.themeColor);
    }

    /**
     * Reads the intent extras, joins the event bus, creates the presenter and chooses between
     * cache and network. The event bus registration here is undone in onDestroy.
     */
    private void initData() {
        mResources = getResources();
        mEventBus = EventBus.getDefault();
        mEventBus.register(this);
        mTransactionPresenter = new PlanTransactionPresenterImpl(this);
        canNotScore = false;//领导是否能给评分

        mOverFlowName = new ArrayList<String>();// 溢出设置
        mOverFlowID = new ArrayList<Integer>();
        mWeekDataSet = new ArrayList<WeekDataSet>();//周分解数组
        mDetails = new HashMap<WeekDataSet, ArrayList<DetailDataSet>>();

        mAction = getIntent().getStringExtra("action");
        mTagTime = getIntent().getStringExtra("time");
        mYear = getIntent().getIntExtra("year", 0);
        mMonth = getIntent().getIntExtra("month", 0);
        mToday = getIntent().getIntExtra("day", 0);
        mWeekEndDateTime = getIntent().getStringExtra("week_end_datetime");
        mPerformanceId = getIntent().getIntExtra("performance_id", 0);
        mDetailId = getIntent().getIntExtra("detail_id", 0);
        // Calendar months start at 0, so month 3 from the extras becomes index 2. The time-of-day
        // fields keep the current time, because only year, month and date are set.
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.YEAR, mYear);
        cal.set(Calendar.MONTH, mMonth - 1);
        cal.set(Calendar.DATE, mToday);
        mPlanDate = cal.getTime();
        mRevocationReason = "";
        mTimeTv.setText(mTagTime);

        // The cache branch is taken when both network checks fail, or for one of your own local
        // drafts, which exists only in the cache.
        if ((!Handler_Network.isNetworkAvailable(mContext) && !Handler_Network.checkWifiNetwork(mContext))
                || (mDetailId <= 0 && !mAction.equals("action_for_plan_view_under"))) { // 判断是否有网络
            // Offline view of a subordinate's plan: the cached JSON for this detail id is shown if
            // present. Otherwise the detail request is still sent.
            if (mAction.equals("action_for_plan_view_under")) {// 下级计划
                mCacheKey = "cache_key_week_under_plan_detail_" + mTagTime + "_" + mDetailId + "_"
                        + App.mConfigId;
                String cacheString = App.mCache.getAsString(mCacheKey);
                if (TextUtils.isEmpty(cacheString)) {
                    mHasCache = false;
                    mTransactionPresenter.getPlanDetail(null, getCustomerPostParams(GET_PLAN_DETAIL));
                } else {
                    mHasCache = true;
                    setupData(cacheString);
                }
            } else {// 我的计划
                // A draft lives at index -mDetailId of the cached draft array for this week, so -2
                // reads element 2. When the array is missing, nothing is rendered and no request
                // is sent.
                if (mDetailId <= 0) {// 为负数的草稿本地自动保存
					/*=================================缓存控制=================================*/
                    mCacheKey = "cache_key_week_plan_detail_" + mTagTime + "_" + App.mConfigId;
                    JSONArray detailArray = App.mCache.getAsJSONArray(mCacheKey);
                    if (detailArray != null) {
                        try {
                            mHasCache = true;
                            setupData(detailArray.get(-mDetailId).toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    // Offline view of the user's own server plan. It behaves like the subordinate
                    // branch, but with the key prefix for own plans.
                    mCacheKey = "cache_key_week_plan_detail_" + mTagTime + "_"
                            + mDetailId + "_"
                            + App.mConfigId;
                    String cacheString = App.mCache.getAsString(mCacheKey);
                    if (TextUtils.isEmpty(cacheString)) {
                        mHasCache = false;
                        mTransactionPresenter.getPlanDetail(null, getCustomerPostParams(GET_PLAN_DETAIL));
                    } else {
                        mHasCache = true;
                        setupData(cacheString);
                    }
                }
            }
        } else {
            // With a network and a real detail id, the cache is never read. The key is still set
            // so that setupData can store the response under it.
            if (mAction.equals("action_for_plan_view_under")) {// 下级计划
                mCacheKey = "cache_key_week_under_plan_detail_" + mTagTime + "_" + mDetailId + "_"
                        + App.mConfigId;
            } else {// 我的计划
                mCacheKey = "cache_key_week_plan_detail_" + mTagTime + "_" + mDetailId + "_"
                        + App.mConfigId;
            }
            mHasCache = false;
            mTransactionPresenter.getPlanDetail(null, getCustomerPostParams(GET_PLAN_DETAIL));
        }
    }

    /**
     * Renders a JSON detail string. It runs on first load, on every reload and from bus events, so
     * each run starts from hideView and re-decides every state-dependent view. If the session
     * check reports a timeout, nothing is updated.
     */
    private void setupData(String jsonString) {
        hideView();
        LogUtil.i("weekdetail", jsonString);
        mDataSet = (PlanDetailDataSet) Utils.jsonToBean(jsonString, new TypeToken<PlanDetailDataSet>() {
        }.getType());
        if (!checkSessionIdTimeOut(mDataSet.getErrorcode(), mDataSet.getErrordesc())) {
            canNotScore = false;
            // Reads the logged-in user from the local database by App.mUserName to compare phones.
            // Only a match with the leader or summary special phone enables scoring.
            Tuser user = (Tuser) App.mDbUtils.findFirst(Selector.from(Tuser.class).where("UserName", "=", App.mUserName));
			/*================================当前用户为直接上级或总结指定人时可评分====================================*/
            if ((mDataSet.getLeaderPhone() != null && mDataSet.getLeaderPhone().equals(user.getPhone())) || (mDataSet.getSummarySpecialPhone() != null && mDataSet.getSummarySpecialPhone().equals(user.getPhone()))) {
                canNotScore = true;
            }
            /*
			 * 计划已被分配时显示被分配人栏，否则隐藏
			 */
            if (mDataSet.getIsAssign() == 1) {//已被分配
                mAssignLl.setVisibility(View.VISIBLE);
                mAssignLine.setVisibility(View.VISIBLE);
                mAssignTv.setText(mDataSet.getAssignUserName());
            } else {
                mAssignLl.setVisibility(View.GONE);
                mAssignLine.setVisibility(View.GONE);
            }

            // Only data that did not come from the cache is written under mCacheKey. This keeps
            // the offline copy current after each network load.
            if (!mHasCache) {
                App.mCache.put(mCacheKey, jsonString);
            }

            mState = TextUtils.isEmpty(mDataSet.getStatus()) ? getString(R.string.empty_null) : mDataSet.getStatus();
            // An empty end time falls back to the current date. mPlanEndDate supplies the year,
            // month and day extras for the editor and assignment screens.
            mPlanEndDate = TextUtils.isEmpty(mDataSet.getEndTime()) ? new Date() : Utils.getDate(mDataSet.getEndTime(), "yyyyMMdd");
            mPlanStateTv.setText(mState);
            // Only the two known plan types change the icon. Any other type keeps whatever image
            // the view already had.
            if (mDataSet.getType().equals(getString(R.string.performance_plan_must_finish))) {//必做事项
                mMattersIv.setImageResource(R.drawable.icon_must_orange);
            } else if (mDataSet.getType().equals(getString(R.string.performance_plan_should_finish))) {
                mMattersIv.setImageResource(R.drawable.icon_try_green);
            }
            // Drafts are grey, returned or failed-audit plans are red, and every other status is
            // orange.
            if (mState.equals(getString(R.string.draft))) {// 草稿
                mPlanStateTv.setTextColor(getResources().getColor(R.color.grey_text));
            } else if (mState.equals(getString(R.string.acceptance_return)) || mState.equals(getString(R.string.performance_plan_audit_failed))) {
                mPlanStateTv.setTextColor(getResources().getColor(R.color.red_text));// 退回红色
            } else {
                mPlanStateTv.setTextColor(getResources().getColor(R.color.orange_text));
            }
            // 计划题目
            mMattersTv.setText(mDataSet.getTitle());
            // 计划开始时间
            mPlanTimeTv.setText(Utils.getDayWithFormat(Utils.getDate(mDataSet.getBeginTime(), "yyyyMMdd"),
                    "MM月dd日 EEEE"));
            // 计划结束时间
            mPlanFinishedTimeTv
                    .setText(Utils.getDayWithFormat(Utils.getDate(mDataSet.getEndTime(), "yyyyMMdd"), "MM月dd日 EEEE"));
			/*=========================================分解项===========================================*/
            mWeekDataSet.clear();
            // Empties the previous grouping before rebuilding it from the new detail list. This
            // keeps a reload from mixing old and new details.
            for (WeekDataSet key : mDetails.keySet()) {
                mDetails.get(key).clear();
            }
            mDetails.clear();
            mDetails = new HashMap<WeekDataSet, ArrayList<DetailDataSet>>();
            // Details with the same EndTime string share one week key. For example, end times X,
            // Y, X give two keys: X with two details and Y with one. Keys keep the order in which
            // their end time first appears.
            for (DetailDataSet detail : mDataSet.getDetailDataSet()) {// 按周结束时间分组
                if (mWeekDataSet.size() == 0) {// 没有周分解
                    WeekDataSet dataSet = new WeekDataSet();
                    dataSet.setWeekenddatetime(detail.getEndTime());
                    mWeekDataSet.add(dataSet);
                    mDetails.put(dataSet, new ArrayList<DetailDataSet>());
                    mDetails.get(dataSet).add(detail);
                } else {
                    boolean has = false;
                    for (WeekDataSet key : mWeekDataSet) {
                        if (detail.getEndTime().equals(key.getWeekenddatetime())) {
                            mDetails.get(key).add(detail);
                            has = true;
                        }
                    }

                    if (!has) {// 没有某个周分解
                        WeekDataSet dataSet = new WeekDataSet();
                        dataSet.setWeekenddatetime(detail.getEndTime());
                        mWeekDataSet.add(dataSet);
                        mDetails.put(dataSet, new ArrayList<DetailDataSet>());
                        mDetails.get(dataSet).add(detail);
                    }
                }
            }
            // Drops week keys that have no details. The index steps back after each removal so the
            // element that moved into the freed slot is still checked.
            for (int i = 0; i < mWeekDataSet.size(); i++) {
                WeekDataSet key = mWeekDataSet.get(i);
                if (mDetails.get(key).size() == 0) {
                    mWeekDataSet.remove(key);
                    i--;
                }
            }
            mDissolutionAdapter = new DissolutionV3Adapter(mContext, "week", mWeekDataSet, mDetails);
            mDissolutionLv.setAdapter(mDissolutionAdapter);
            // With no decomposition details, only the top divider is recoloured. Otherwise the
            // title and list that hideView hid are shown again.
            if (mDataSet.getDetailDataSet().size() == 0) {
                mDissolutionTopLine.setBackgroundColor(getResources().getColor(R.color.divider));
            } else {
                mDissolutionTitleTv.setVisibility(View.VISIBLE);
                mDissolutionLv.setVisibility(View.VISIBLE);
            }
			/*===========================================变更计划========================================*/
            if (mState.equals(getString(R.string.performance_plan_change_submit)) || (mState.equals(getString(R.string.performance_plan_have_audited)) && mDataSet.getIsLeaderEdit() == 1)) {
                if (mDataSet.getOldData() != null && mDataSet.getOldData().size() != 0) {
                    // On the user's own leader-edited, approved plan, the button to accept the
                    // change replaces the summary button. The later summary rules check this
                    // visibility.
                    if (mAction.equals("action_for_plan_view_my") && mState.equals(getString(R.string.performance_plan_have_audited)) && mDataSet.getIsLeaderEdit() == 1) {//我的计划修改状态
                        mUnderModifySubmitBtn.setVisibility(View.VISIBLE);
                        mSummaryBtn.setVisibility(View.GONE);
                    }
                    if (mDataSet.getOldData().get(0).getType().equals(getString(R.string.performance_plan_must_finish))) {
                        mMattersModifyIv.setImageResource(R.drawable.icon_must_orange);
                    } else if (mDataSet.getOldData().get(0).getType()
                            .equals(getString(R.string.performance_plan_should_finish))) {
                        mMattersModifyIv.setImageResource(R.drawable.icon_try_green);
                    }
                    mMattersModifyTv.setText(mDataSet.getOldData().get(0).getTitle());
                    mPlanTimeModifyTv.setText(mDataSet.getOldData().get(0).getBeginTimeDesc());
                    mPlanFinishedTimeModifyTv.setText(mDataSet.getOldData().get(0).getEndTimeDesc());
                    mModifyReasonLine.setVisibility(View.VISIBLE);
                    mModifyReasonLl.setVisibility(View.VISIBLE);
                    mModifyReasonTitleTv.setText(getString(R.string.activity_day_plan_detail_modify_reason));
                    mModifyReasonTv.setText(mDataSet.getStatusMemo());
                    // The current values are formatted here, while the old ones are the server's
                    // description strings. So a struck-through line appears only when the two
                    // texts are not equal as strings.
                    if (!mPlanTimeTv.getText().toString().equals(mPlanTimeModifyTv.getText().toString())) {
                        mPlanTimeModifyTv.setVisibility(View.VISIBLE);
                    }
                    if (!mMattersTv.getText().toString().equals(mMattersModifyTv.getText().toString())) {
                        mMattersModifyRtly.setVisibility(View.VISIBLE);
                    }
                    if (!mPlanFinishedTimeTv.getText().toString().equals(mPlanFinishedTimeModifyTv.getText().toString())) {
                        mPlanFinishedTimeModifyTv.setVisibility(View.VISIBLE);
                    }
                }
            }
			/*=========================================撤销项=============================================*/
            if (mState.equals(getString(R.string.menu_plan_action_request_for_revocation))) {
                mModifyReasonLine.setVisibility(View.VISIBLE);
                mModifyReasonLl.setVisibility(View.VISIBLE);
                mModifyReasonTitleTv.setText(getString(R.string.activity_day_plan_detail_revoke_reason));
                mModifyReasonTv.setText(mDataSet.getStatusMemo());
            }
			/*======================================完成状态=========================================*/
            if (mState.equals(getString(R.string.performance_plan_finish))) {// 完成
                mSupplementLine.setVisibility(View.VISIBLE);
                mPlanSupplementLl.setVisibility(View.VISIBLE);
                mPlanSupplementTv.setText(mDataSet.getFinishMemo());
                mPlanEndTimeTitleTv.setText(getString(R.string.activity_day_plan_detail_end_time));
            } else if (mState.equals(getString(R.string.performance_plan_un_finish))) {// 未完成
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
                // NoFinishType 0 means postponed. When a postpone date is given, it is appended in
                // brackets in year-month-day form. If that date fails to format, only the plain
                // postpone text is shown.
                if (mDataSet.getNoFinishType() == 0) {// 顺延
                    if (mDataSet.getDelayToNextValue() == null || mDataSet.getDelayToNextValue().equals("")) {
                        mPlanAfterTv.setText(getString(R.string.give_plan_record_delay_type_00));
                    } else {
                        try {
                            mPlanAfterTv.setText(getString(R.string.give_plan_record_delay_type_00) + "【"
                                    + Utils.getDayWithFormat(
                                    Utils.getDate(mDataSet.getDelayToNextValue(), "yyyyMMdd"), "yyyy年MM月dd日")
                                    + "】");
                        } catch (Exception e) {
                            e.printStackTrace();
                            mPlanAfterTv.setText(getString(R.string.give_plan_record_delay_type_00));
                        }
                    }
                } else {// 其他
                    mPlanAfterTv.setText(getString(R.string.give_plan_record_delay_type_01));
                }
            }
            /*=========================上司评分========================*/
            if (mState.equals(getString(R.string.performance_plan_finish))
                    || mState.equals(getString(R.string.performance_plan_un_finish))
                    || mState.equals(getString(R.string.acceptance_return))) {//完成
                mStartTimeLine.setVisibility(View.VISIBLE);
                mPlanStartTimeLl.setVisibility(View.VISIBLE);
                mEndTimeLine.setVisibility(View.VISIBLE);
                mPlanEndTimeLl.setVisibility(View.VISIBLE);
                mStartLl.setVisibility(View.GONE);
                mStartLine.setVisibility(View.GONE);

                mFinishedTimeTitleTv.setText(getString(R.string.activity_assignment_plan_finished_time));
                if (mDataSet.getReallyBeginTime() == null || mDataSet.getReallyBeginTime().equals("")) {
                } else {// 实际开始时间
                    mPlanStartTimeTv
                            .setText(Utils.getDayWithFormat(Utils.getDate(mDataSet.getReallyBeginTime(), "yyyyMMdd"),
                                    "MM月dd日 EEEE"));
                }
                if (mDataSet.getReallyEndTime() == null || mDataSet.getReallyEndTime().equals("")) {
                } else {// 实际结束时间
                    mPlanEndTimeTv
                            .setText(Utils.getDayWithFormat(Utils.getDate(mDataSet.getReallyEndTime(), "yyyyMMdd"),
                                    "MM月dd日 EEEE"));
                }
                // No score panel is shown when the summary type is the literal 不考核, when a
                // postponed plan is 0% complete, or when NoFinishType is 1.
                if (mDataSet.getSummaryType().equals("不考核")//不考核、顺延且完成度为0、未完成类型为1时不显示评分
                        || (mDataSet.getNoFinishType() == 0 && mDataSet.getFinishValue() == 0)
                        || mDataSet.getNoFinishType() == 1) {
                } else {
                    if (mDataSet.getDetailDataSet().size() == 0) {
                    }
                    mFinishScoreEl.setVisibility(View.VISIBLE);
                    mFinishScoreTotalRtly.setVisibility(View.VISIBLE);
                    mFinishScoreTotalLine.setVisibility(View.VISIBLE);

                    // Opens the score panel the first time it is shown and points the arrow up.
                    // The header listener keeps the arrow in step afterwards.
                    if (!mFinishScoreEl.isOpened()) {
                        mFinishScoreEl.show();
                        mFinishScoreIv.setBackgroundResource(R.drawable.dolist_btn_up);
                    }
                    mFinishScoreEl.setOnHeaderLayoutClickListener(headerLayoutClickListener);

                    ArrayList<TextView> scores = new ArrayList<TextView>() {
                        {
                            add(mFinishedScoreItem01Tv);
                            add(mFinishedScoreItem02Tv);
                            add(mFinishedScoreItem03Tv);
                            add(mFinishedScoreItem04Tv);
                            add(mFinishedScoreItem05Tv);
                        }
                    };
                    // When a leader score exists, the panel shows two columns. The leader's
                    // letters go in the admin column and the owner's own letters in the self
                    // column, with titles that depend on whose plan is viewed.
                    if (mDataSet.getLeaderDimensionValue() != null && !mDataSet.getLeaderDimensionValue().equals("")) {
                        mFinishedScoreSelfItem01Tv.setVisibility(View.VISIBLE);
                        mFinishedScoreSelfItem02Tv.setVisibility(View.VISIBLE);
                        mFinishedScoreSelfItem03Tv.setVisibility(View.VISIBLE);
                        mFinishedScoreSelfItem04Tv.setVisibility(View.VISIBLE);
                        mFinishedScoreSelfItem05Tv.setVisibility(View.VISIBLE);
                        mFinishScoreSelfTitleTv.setVisibility(View.VISIBLE);
                        mFinishedScoreSelfTotalTv.setVisibility(View.VISIBLE);
                        if (mAction.equals("action_for_plan_view_under")) {
                            mFinishScoreSelfTitleTv
                                    .setText(getString(R.string.activity_month_plan_detail_finish_score_total_self));
                        } else {
                            mFinishScoreSelfTitleTv
                                    .setText(getString(R.string.activity_month_plan_detail_finish_score_total_self_my));
                        }
                        mFinishScoreAdminTitleTv
                                .setText(getString(R.string.activity_month_plan_detail_finish_score_total_admin));
                        // Each letter is looked up in mScoreMap and shown in its item, and the sum
                        // is scaled by the completion rate with integer division. For example,
                        // "ABCDA" at 80% gives 80 × 70 / 100 = 56, and at 85% gives 5950 / 100 =
                        // 59. A sixth letter or an unmapped letter throws, which is caught,
                        // leaving the items already filled.
                        try {// 领导评分
                            String mDimensionValue = mDataSet.getLeaderDimensionValue().toUpperCase();
                            int total = 0;
                            for (int i = 0; i < mDimensionValue.length(); i++) {
                                String index = String.valueOf(mDimensionValue.charAt(i));
                                scores.get(i).setText("" + String.valueOf(mScoreMap.get(index)));
                                total += mScoreMap.get(index);
                            }
                            total = mDataSet.getFinishValue() * total / 100;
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
                                add(mFinishedScoreSelfItem05Tv);
                            }
                        };
                        // Computes the owner's own score in the same way, from DimensionValue,
                        // into the self column and self total.
                        try {// 自评分
                            String mDimensionValue = mDataSet.getDimensionValue().toUpperCase();
                            int total = 0;
                            for (int i = 0; i < mDimensionValue.length(); i++) {
                                String index = String.valueOf(mDimensionValue.charAt(i));
                                scores1.get(i).setText("" + String.valueOf(mScoreMap.get(index)));
                                total += mScoreMap.get(index);
                            }
                            total = mDataSet.getFinishValue() * total / 100;
                            mFinishedScoreSelfTotalTv.setText(total + "");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        scores1.clear();
                    } else {
                        // Without a leader score, the owner's letters fill the admin column, which
                        // is titled as the self score. The self column stays hidden by hideView.
                        if (mAction.equals("action_for_plan_view_under")) {
                            mFinishScoreAdminTitleTv
                                    .setText(getString(R.string.activity_month_plan_detail_finish_score_total_self));
                        } else {
                            mFinishScoreAdminTitleTv
                                    .setText(getString(R.string.activity_month_plan_detail_finish_score_total_self_my));
                        }

                        try {
                            String mDimensionValue = mDataSet.getDimensionValue().toUpperCase();
                            int total = 0;
                            for (int i = 0; i < mDimensionValue.length(); i++) {
                                String index = String.valueOf(mDimensionValue.charAt(i));
                                scores.get(i).setText("" + String.valueOf(mScoreMap.get(index)));
                                total += mScoreMap.get(index);
                            }
                            total = mDataSet.getFinishValue() * total / 100;
                            mFinishedScoreTotalTv.setText(total + "");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
			/*========================================总结项操作============================================*/
            // 总结状态
            if (!mAction.equals("action_for_plan_view_under") && mDataSet.getIsCanCancelSubmit() == 1) {
                mModifySubmitBtn.setVisibility(View.VISIBLE);
                if (mDataSet.getStatus().equals(getString(R.string.performance_plan_change_submit))) {
                    mModifySubmitBtn.setText(getString(R.string.activity_day_plan_detail_submit_modify));
                } else {
                    mModifySubmitBtn.setText(getString(R.string.activity_day_plan_detail_submit_cancel));
                }
            } else {
                mModifySubmitBtn.setVisibility(View.GONE);
            }
			/*===============================================延期====================================*/
            if (mDataSet.getDelayDataSet() != null && mDataSet.getDelayDataSet().size() > 0) {
                DelayDataSet mDelayDataSet = mDataSet.getDelayDataSet().get(0);
                mDelayLl.setVisibility(View.VISIBLE);
                mDelayCountTv.setText(String.format(getString(R.string.activity_day_plan_detail_delay_count),
                        mDelayDataSet.getDelayCount()));
                if (mDelayDataSet.getDelayCount() > 1) {// 可以展开
                    mDelayLl.setSimpleClick(onClickListener);
                } else {
                    mDelayLl.clearSimpleClick();
                    mDelayTitleTv.setText(mDelayDataSet.getTitle());
                    // 计划开始时间
                    if (mDelayDataSet.getBeginTime() == null || mDelayDataSet.getBeginTime().equals("")) {
                    } else {
                        mDelayPlanStartTimeTv.setText(Utils.getDayWithFormat(
                                Utils.getDate(mDelayDataSet.getBeginTime(), "yyyyMMdd"), "MM月dd日 EEEE"));
                    }
                    // 计划结束时间
                    if (mDelayDataSet.getEndTime() == null || mDelayDataSet.getEndTime().equals("")) {
                    } else {
                        mDelayPlanEndTimeTv.setText(Utils.getDayWithFormat(
                                Utils.getDate(mDelayDataSet.getEndTime(), "yyyyMMdd"), "MM月dd日 EEEE"));
                    }
                    mDelayFinishedRateTv.setText(mDelayDataSet.getFinishValue() + "%");
                    mDelayReasonTypeTv.setText(mDelayDataSet.getNoFinishMemoType());// 原因和文字
                    mDelayReasonExplainTv.setText(mDelayDataSet.getStatusMemo());
                }
            } else {
                mDelayLl.setVisibility(View.GONE);
            }
			/*=======================================个人信息========================================================*/
            if (mAction.equals("action_for_plan_view_under")) {// 下级计划
                mUserMessageLl.setVisibility(View.VISIBLE);
                Glide.with(this)
                        .load(mDataSet.getAuthorPhotoUrl())
                        .placeholder(R.drawable.ic_default_user_logo)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .crossFade(2500)
                        .into(mPhotoIv);
                mNameTv.setText(mDataSet.getAuthorUserName());
                mJobNameTv.setText("- " + mDataSet.getAuthorJobName());
                if (mState.equals(getString(R.string.menu_plan_action_request_for_revocation))
                        || mState.equals(getString(R.string.performance_plan_change_submit))) {
                    mRevocationLayout.setVisibility(View.VISIBLE);
                    mRevocationCheckBtn.setVisibility(View.VISIBLE);
                }
                if (mState.equals(getString(R.string.performance_plan_pending_audited))
                        || mState.equals(getString(R.string.performance_plan_have_audited))) {
                    mRevocationLayout.setVisibility(View.GONE);
                }

            } else {// 我的计划
                // For the user's own plan, a status equal to give_plan_right turns the page into
                // an assignment confirmation. The summary button is shown only for approved plans
                // that are not awaiting acceptance of a leader edit.
                mUserMessageLl.setVisibility(View.GONE);
                if (mState.equals(getString(R.string.give_plan_right))) {
                    mPlanStateTv.setText(getString(R.string.give_plan_right_under));// 权限下放中（下属）
                    mTitleTv.setText(getString(R.string.title_activity_week_plan_assign_confirm));
                    mConfirmAssignBtn.setVisibility(View.VISIBLE);
                }

                if (mState.equals(getString(R.string.performance_plan_have_audited))) {
                    if (mUnderModifySubmitBtn.getVisibility() != View.VISIBLE) {//非计划变更已审批
                        mSummaryBtn.setVisibility(View.VISIBLE);
                    }
                }
                if (!mState.equals(getString(R.string.performance_plan_have_audited))) {
                    mSummaryBtn.setVisibility(View.GONE);
                }
            }
			/*===================================上级确认========================================*/
            mConfirmReasonLine.setVisibility(View.GONE);
            mConfirmReasonLl.setVisibility(View.GONE);
            mConfirmReasonTv.setVisibility(View.GONE);
            mCancelConfirmBtn.setVisibility(View.GONE);
            mConfirmSelectLl.setVisibility(View.GONE);
            mReturnBackRtly.setVisibility(View.GONE);
            mConfirmResultLine.setVisibility(View.GONE);
            mConfirmResultLl.setVisibility(View.GONE);
            // The user is read again from the local database to tell the direct leader apart from
            // other reviewers.
            Tuser mTuser = (Tuser) App.mDbUtils.findFirst(Selector.from(Tuser.class).where("UserName", "=", App.mUserName));
            // A pending confirmation on a subordinate's finished or unfinished plan shows the
            // confirm buttons, with labels from the server when it gives any. The
            // assignment-review button appears only for a reviewer who is not the direct leader.
            // The five score rows become clickable for picking leader grades.
            if ((mState.equals(getString(R.string.performance_plan_finish)) || mState
                    .equals(getString(R.string.performance_plan_un_finish)))
                    && mAction.equals("action_for_plan_view_under") && mDataSet.getLeaderNeedCheck() == 1
                    && mDataSet.getLeaderIsCheck() == 0) {
                mConfirmSelectLl.setVisibility(View.VISIBLE);

                if (mDataSet.getButton1Text() != null && !mDataSet.getButton1Text().equals("")) {
                    mConfirmTrueBtn.setText(mDataSet.getButton1Text());
                } // 确定
                if (mDataSet.getButton2Text() != null && !mDataSet.getButton2Text().equals("")) {
                    mConfirmNotTrueBtn.setText(mDataSet.getButton2Text());// 不确定
                }
                if (mTuser.getPhone().equals(mDataSet.getLeaderPhone())) {// 直接上级
                    mConfirmAssignCheckBtn.setVisibility(View.GONE);
                } else {
                    mConfirmAssignCheckBtn.setVisibility(View.VISIBLE);
                }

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
                mFinishedScoreTotalTv.setText(" ");

                // The divider under the last visible section takes the primary line colour: the
                // top line when there are no details, otherwise the bottom line.
                if (mDataSet.getDetailDataSet().size() == 0) {
                    mDissolutionTopLine.setBackgroundColor(getResources().getColor(R.color.primary_line_color));
                } else {
                    mDissolutionBottomLine.setBackgroundColor(getResources().getColor(R.color.primary_line_color));
                }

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
                mFinishScoreAdminTitleTv
                        .setText(getString(R.string.activity_month_plan_detail_finish_score_total_admin));
                // Fills the self column from the owner's letters, with the same completion scaling
                // as above. These values later serve as defaults for any leader item left
                // unpicked.
                try {
                    String mDimensionValue = mDataSet.getDimensionValue().toUpperCase();
                    int total = 0;
                    for (int i = 0; i < mDimensionValue.length(); i++) {
                        String index = String.valueOf(mDimensionValue.charAt(i));
                        scores.get(i).setText("" + String.valueOf(mScoreMap.get(index)));
                        total += mScoreMap.get(index);// 累加分数值
                    }
                    total = mDataSet.getFinishValue() * total / 100;// 根据完成度获得分数
                    mFinishedScoreSelfTotalTv.setText(total + "");// 显示自评分
                } catch (Exception e) {
                    e.printStackTrace();
                }
                scores.clear();
                // The leader column and mValues start empty, so the total and each item show only
                // what the leader picks in this session.
                mFinishedScoreItem01Tv.setText("");
                mFinishedScoreItem02Tv.setText("");
                mFinishedScoreItem03Tv.setText("");
                mFinishedScoreItem04Tv.setText("");
                mFinishedScoreItem05Tv.setText("");
                mValues = new String[]{"", "", "", "", ""};
            }

            // LeaderIsCheck 1 means the leader has confirmed. Both sides see the confirmed result,
            // and only the reviewer gets the button to cancel the confirmation.
            if ((mState.equals(getString(R.string.performance_plan_finish)) || mState
                    .equals(getString(R.string.performance_plan_un_finish)))
                    && mDataSet.getLeaderNeedCheck() == 1 && mDataSet.getLeaderIsCheck() == 1) {
                mConfirmResultLine.setVisibility(View.VISIBLE);
                mConfirmResultLl.setVisibility(View.VISIBLE);
                mConfirmResultTv.setText(getString(R.string.activity_day_plan_detail_cancel_confirm_true));
                if (mAction.equals("action_for_plan_view_under")) {
                    mCancelConfirmBtn.setVisibility(View.VISIBLE);
                }
            }

            // A returned plan shows the not-confirmed result and the leader's memo, and offers the
            // owner the summary-again button. A FinishValue of exactly 100 shows the completion
            // note; anything else shows the unfinished details.
            if (mState.equals(getString(R.string.acceptance_return))) {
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
                if (mDataSet.getFinishValue() == 100) {// 完成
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
                    mReasonTypeTv.setVisibility(View.VISIBLE);
                    mReasonTv.setVisibility(View.VISIBLE);

                    mReasonTypeTv.setText(mDataSet.getNoFinishMemoType());
                    mCompletionRateTv.setText(mDataSet.getFinishValue() + "%");
                    mReasonTv.setText(mDataSet.getStatusMemo());

                    if (mDataSet.getNoFinishType() == 0) {// 顺延
                        if (mDataSet.getDelayToNextValue() == null || mDataSet.getDelayToNextValue().equals("")) {
                            mPlanAfterTv.setText(getString(R.string.give_plan_record_delay_type_00));
                        } else {
                            mPlanAfterTv.setText(getString(R.string.give_plan_record_delay_type_00) + "【"
                                    + Utils.getDayWithFormat(
                                    Utils.getDate(mDataSet.getDelayToNextValue(), "yyyyMMdd"), "yyyy年MM月dd日")
                                    + "】");
                        }
                    } else {// 其他
                        mPlanAfterTv.setText(getString(R.string.give_plan_record_delay_type_01));
                    }
                }
            }

            // LeaderIsCheck 2 offers the confirm buttons only to the direct leader, and the
            // assignment-review button stays hidden.
            if ((mState.equals(getString(R.string.performance_plan_finish)) || mState
                    .equals(getString(R.string.performance_plan_un_finish)))
                    && mAction.equals("action_for_plan_view_under") && mDataSet.getLeaderNeedCheck() == 1
                    && mDataSet.getLeaderIsCheck() == 2) {
                if (mTuser.getPhone().equals(mDataSet.getLeaderPhone())) {
                    mConfirmSelectLl.setVisibility(View.VISIBLE);
                    if (mDataSet.getButton1Text() != null && !mDataSet.getButton1Text().equals("")) {
                        mConfirmTrueBtn.setText(mDataSet.getButton1Text());
                    } // 确定
                    if (mDataSet.getButton2Text() != null && !mDataSet.getButton2Text().equals("")) {
                        mConfirmNotTrueBtn.setText(mDataSet.getButton2Text());// 不确定
                    }
                    mConfirmAssignCheckBtn.setVisibility(View.GONE);
                }
            }
			/*=============================================溢出项===========================================*/
            mOverFlowName.clear();
            mOverFlowID.clear();
            // A reviewer gets admin change on pending or approved plans, and cancel assignment on
            // assigned plans that are not finished, unfinished or in the literal 撤销 state.
            if (mAction.equals("action_for_plan_view_under")) {
                if (mState.equals(getString(R.string.performance_plan_pending_audited))
                        || mState.equals(getString(R.string.performance_plan_have_audited))) {// 待审核，已审核
                    mOverFlowName.add(getString(R.string.txt_admin_modify));// 管理员变更
                    mOverFlowID.add(R.drawable.menu_superior_change);
                }
                //非完成、未完成、撤销，且已被分配时
                if (!mState.equals(getString(R.string.performance_plan_finish))
                        && !mState.equals(getString(R.string.performance_plan_un_finish))
                        && !mState.equals("撤销")
                        && mDataSet.getIsAssign() == 1) {
                    mOverFlowName.add(getString(R.string.txt_cancel_assign));// 取消指派
                    mOverFlowID.add(R.drawable.menu_revoke_down);
                }
            } else {
                // The owner's entries depend on status: change and delete, request change and
                // revoke, link or unlink to the month, then cancel entries driven by the server's
                // IsCanCancelSubmit and IsCanCancelSummary flags.
                if (mState.equals(getString(R.string.draft))
                        || mState.equals(getString(R.string.performance_plan_audit_failed))
                        || mState.equals(getString(R.string.performance_plan_pending_audited))) {// 草稿，审核未通过，待审核
                    mOverFlowName.add(getString(R.string.txt_change));// 变更
                    mOverFlowID.add(R.drawable.menu_change);
                    mOverFlowName.add(getString(R.string.menu_plan_action_delete));// 删除
                    mOverFlowID.add(R.drawable.menu_trash);
                } else if (mState.equals(getString(R.string.performance_plan_have_audited))) {// 已审批
                    mOverFlowName.add(getString(R.string.menu_plan_action_request_for_changes));// 申请变更
                    mOverFlowID.add(R.drawable.menu_apply_change);
                    mOverFlowName.add(getString(R.string.menu_plan_action_request_for_revocation));// 申请撤销
                    mOverFlowID.add(R.drawable.menu_apply_revoke);
                } else if (mState.equals(getString(R.string.performance_plan_pending_audited))) {// 审核中
                    mOverFlowName.add(getString(R.string.txt_change));
                    mOverFlowID.add(R.drawable.menu_change);
                } else if (mState.equals(getString(R.string.performance_plan_finish))
                        || mState.equals(getString(R.string.performance_plan_un_finish))) {// 完成，未完成
                    if (mDataSet.getIsLinkToMonth() == 1) {// 取消关联到月
                        mOverFlowName.add(mResources.getString(R.string.txt_cancel_link_to_month));
                        mOverFlowID.add(R.drawable.menu_revoke_monthly);
                    } else {// 申明关联到月
                        mOverFlowName.add(mResources.getString(R.string.txt_link_to_month));
                        mOverFlowID.add(R.drawable.menu_monthly);
                    }
                }
                if (mDataSet.getIsCanCancelSubmit() == 1) {// 可以进行取消操作
                    if (mState.equals(getString(R.string.performance_plan_change_submit))) {// 取消变更
                        mOverFlowName.add(getString(R.string.txt_cancel_modify));
                        mOverFlowID.add(R.drawable.menu_revoke_change);
                    } else {// 取消撤销
                        mOverFlowName.add(getString(R.string.txt_cancel_cancel));
                        mOverFlowID.add(R.drawable.menu_revoke_revoke);
                    }
                }
                if (mDataSet.getIsCanCancelSummary() == 1) {// 可以取消总结
                    mOverFlowName.add(getString(R.string.txt_cancel_summary));// 取消总结
                    mOverFlowID.add(R.drawable.menu_cancel_summary);
                    mOverFlowName.add(getString(R.string.activity_day_plan_detail_summary_again));// 重新总结
                    mOverFlowID.add(R.drawable.menu_re_sum);
                }
            }
            // The overflow button, hidden by hideView, reappears only when at least one entry was
            // added.
            if (mOverFlowName.size() != 0) {
                mOverflowRlyt.setVisibility(View.VISIBLE);
            }
            // The popup is rebuilt on every render so that it lists the current entries.
            // Selections arrive in onMenuItemClickListener as the label text.
            mPopupWindow = PopupMenuDialog.createTypeChooseDialog(mContext, mOverFlowName, mOverFlowID, onMenuItemClickListener);
        }
    }

    /**
     * Hides every state-dependent row, divider and button, and makes the five score rows
     * unclickable. setupData then turns back on only what the current status needs. The
     * confirmation rows are reset separately in setupData.
     */
    private void hideView() {
        mOverflowRlyt.setVisibility(View.GONE);
        mPlanTimeModifyTv.setVisibility(View.GONE);
        mMattersModifyRtly.setVisibility(View.GONE);
        mPlanFinishedTimeModifyTv.setVisibility(View.GONE);
        mSupplementLine.setVisibility(View.GONE);// 完成说明
        mPlanSupplementLl.setVisibility(View.GONE);
        mModifyReasonLine.setVisibility(View.GONE);// 变更原因
        mModifyReasonLl.setVisibility(View.GONE);
        mSummaryBtn.setVisibility(View.GONE);// 总结按钮
        mStartTimeLine.setVisibility(View.GONE);// 实际计划开始时间
        mPlanStartTimeLl.setVisibility(View.GONE);
        mEndTimeLine.setVisibility(View.GONE);// 实际完成时间
        mPlanEndTimeLl.setVisibility(View.GONE);
        mPlanAfterLine.setVisibility(View.GONE);// 完成度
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
        mRevocationLayout.setVisibility(View.GONE);// 撤销布局
        mRevocationSuggestionLayout.setVisibility(View.GONE);
        mRevocationCheckBtn.setVisibility(View.GONE);
        mDissolutionLine.setVisibility(View.GONE);// 分解
        mDissolutionTitleTv.setVisibility(View.GONE);
        mDissolutionLv.setVisibility(View.GONE);
        mDissolutionBottomLine.setVisibility(View.GONE);
        mFinishScoreEl.setVisibility(View.GONE);// 上司评分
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
        mFinishScoreItem01Rtly.setClickable(false);
        mFinishScoreItem02Rtly.setClickable(false);
        mFinishScoreItem03Rtly.setClickable(false);
        mFinishScoreItem04Rtly.setClickable(false);
        mFinishScoreItem05Rtly.setClickable(false);
    }

    /**
     * The request code is passed through the dialog to iAlertDialogListener. Code 1 is deletion,
     * and the dialog always shows the deletion reminder text.
     */
    private void showAlertDialog(int requesteConde) {
        Confirm_FD dialog = Confirm_FD.getInstance(requesteConde,
                getResources().getString(R.string.performance_plan_deletion_remind));// 删除计划
        dialog.setAlertActionListener(iAlertDialogListener);
        dialog.show(getSupportFragmentManager(), "SubmitPlanDraft");
    }

    /**
     * The previous revocation reason pre-fills the dialog. The entered text returns through
     * iAlertDialogListener with code 2.
     */
    private void showRevocationDialog(int requestCode, String reason) {
        Revocation_FD fd = Revocation_FD.getInstance(requestCode, reason);
        fd.setAlertActionListener(iAlertDialogListener);
        fd.show(getSupportFragmentManager(), "Revocation_FD");
    }

    @Override
    public void showTransactionDialog() {// 显示事务对话框
        showWaitingDialogV2(getString(R.string.activity_day_plan_detail_saving));
    }

    @Override
    public void hideTransactionDialog() {
        dismissWaitingDialogV2();
    }

    @Override
    public void showRefreshProgress() {// 显示刷新进度对话框
        mSwipeLayout.setRefreshing(true);
    }

    @Override
    public void hideRefreshProgress() {
        mSwipeLayout.setRefreshing(false);
    }

    /**
     * When a network delete was in flight, the delete request JSON and the detail id are appended
     * to two cache arrays keyed by week and config, and the page closes as if the delete had
     * succeeded. Any other error shows the time-out toast.
     */
    @Override
    public void showError(String errorTag) {// 显示错误信息
        if (isDeletion) {
            isDeletion = false;
            String arrayKey = "cache_key_network_week_plan_detail_deletion_" + mTagTime + "_" + App.mConfigId;
            JSONArray deletionArray = App.mCache.getAsJSONArray(arrayKey);
            if (deletionArray == null) {
                deletionArray = new JSONArray();
            }
            // Rebuilding the DELETE_PLAN parameters recreates the same JSON as the failed request
            // and sets mRequestCommand again. Only the single JSON string inside the map is
            // stored.
            deletionArray.put(getCustomerPostParams(DELETE_PLAN).get("IOC_JUST_POST_ONE_STRING"));
            App.mCache.put(arrayKey, deletionArray);

            String deletionIdCacheKey = "cache_key_network_week_plan_detail_id_deletion_" + mTagTime + "_" + App.mConfigId;
            JSONArray deletionIdArray = App.mCache.getAsJSONArray(deletionIdCacheKey);
            if (deletionIdArray == null) {
                deletionIdArray = new JSONArray();
            }
            deletionIdArray.put(mDetailId + "");
            App.mCache.put(deletionIdCacheKey, deletionIdArray);

            finish();
        } else {
            showToast(mResources.getString(R.string.time_out));
        }
    }

    /**
     * The network detail response is checked for a session timeout on the raw text first. It is
     * then rendered with mHasCache cleared, so setupData writes it to the cache.
     */
    @Override
    public void setPlanData(ResponseEntity entity) {
        mJsonStr = entity.getContentAsString();
        if (!checkSessionIdTimeOut(mJsonStr)) {
            mHasCache = false;
            setupData(mJsonStr);
        }
    }

    @Override
    public void setTransactionResult(CommandResult result) {// 设置事务结果
        // A timed-out session leaves the screen unchanged. Otherwise the server's result text is
        // always shown as a toast before the result is acted on.
        if (!checkSessionIdTimeOut(result.getErrorCode(), result.getErrorDesc())) {
            showToast(result.getResultDesc());
            // The command name is matched by substring. An approved revocation closes the page
            // here and a delete in refreshPlan; any other result reloads the detail.
            if (result.getCommand().contains("CHECK3_Performance_Detail_Week_Under") && isCancelPlan) {// 同意撤销后关闭页面
                finish();
            } else if (mRequestCommand != DELETE_PLAN) {
                // This reload rebuilds the parameters and so resets mRequestCommand to
                // GET_PLAN_DETAIL. A later refreshPlan will therefore not see a delete.
                mTransactionPresenter.getPlanDetail(null, getCustomerPostParams(GET_PLAN_DETAIL));
                if (result.getCommand().contains("CHECK5_Performance_Detail_Week_Under")) {// 工作确认后通知刷新
                    MessageBus bus = new MessageBus();
                    bus.setAction("action_refresh_work_confirm");
                    EventBus.getDefault().post(bus);
                }
            }
        }
    }

    /**
     * Notifies the plan lists through the bus, and closes the page after a delete. This activity
     * is registered on the same bus, so the posted event also reaches onEventMainThread, which
     * reloads the detail unless isCancelPlan consumes it.
     */
    @Override
    public void refreshPlan() {// 刷新计划
        int requestCommand = mRequestCommand;
        isDeletion = false;
        MessageBus messageBus = new MessageBus();
        if (mAction.equals("action_for_plan_view_under")) {
            messageBus.setAction("action_refresh_performance_under_week_plan");
            mEventBus.post(messageBus);
        } else {
            messageBus.setAction("action_refresh_performance_master_week_my");
            mEventBus.post(messageBus);
        }
        switch (requestCommand) {// 判断请求指令
            case DELETE_PLAN:// 删除
                finish();
                break;
        }
    }

    /**
     * Pull-to-refresh always fetches from the server, whatever the cache or network state.
     */
    @Override
    public void onRefresh() {// 刷新
        mTransactionPresenter.getPlanDetail(null, getCustomerPostParams(GET_PLAN_DETAIL));
    }

    /**
     * One listener serves every clickable view and dispatches on the view id. Each server action
     * builds its parameters just before the presenter call.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {// 点击
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.mCancelConfirmBtn:// 取消确认
                    // Cancels an earlier work confirmation. It is sent as CHECK5 with Type 4.
                    mTransactionPresenter.workConfirm(getCustomerPostParams(WORK_CONFIRM_CANCEL));
                    break;
                case R.id.mConfirmTrueBtn:// 确认正确
                    // Leader letters are filled in only when the score panel is visible
                    // and at least one of the five leader items was picked. If none was picked,
                    // mValues stays all empty and LeaderDimensionValue is posted as an empty
                    // string.
                    if (!(mFinishScoreEl.getVisibility() != View.VISIBLE || (mValues[0].equals("") && mValues[1].equals("") && mValues[2]
                            .equals("") && mValues[3].equals("") && mValues[4].equals("")))) {
                        // Reads the self scores as displayed, in points. An empty item counts as
                        // 0.
                        String[] strs = {mFinishedScoreSelfItem01Tv.getText().toString(),
                                mFinishedScoreSelfItem02Tv.getText().toString(),
                                mFinishedScoreSelfItem03Tv.getText().toString(),
                                mFinishedScoreSelfItem04Tv.getText().toString(),
                                mFinishedScoreSelfItem05Tv.getText().toString()};
                        // 未评的项沿用自评分
                        for (int i = 0; i < mValues.length; i++) {
                            // Fills each unpicked leader item from the owner's score for that
                            // item. For example, picks {"A","","","",""} with self points 15, 15,
                            // 10, 5, 20 keep A and look up the rest through Utils.getKeyByValue on
                            // mScoreMap. The first empty check on mValues[i] already implies the
                            // any-empty check.
                            mValues[i] = mValues[i].equals("")
                                    && (mValues[0].equals("") || mValues[1].equals("") || mValues[2].equals("")
                                    || mValues[3].equals("") || mValues[4].equals("")) ? Utils.getKeyByValue(mScoreMap,
                                    Integer.parseInt(strs[i].equals("") ? "0" : strs[i])) : mValues[i];
                        }
                    }
                    mTransactionPresenter.workConfirm(getCustomerPostParams(WORK_CONFIRM_TRUE));
                    break;
                case R.id.mConfirmNotTrueBtn:// 不确定
                    // This button only reveals the return-reason panel. The return itself is sent
                    // by mReturnBackBtn with the typed reason.
                    mReturnBackRtly.setVisibility(View.VISIBLE);
                    break;
                case R.id.mConfirmDirectAuditBtn:// 直接审核
                    mTransactionPresenter.workConfirm(getCustomerPostParams(WORK_CONFIRM_DIRECT_AUDIT));
                    break;
                // Opens the full delay history: all delay records are serialised with Gson and
                // passed under delay_dataset.
                case R.id.collapse_value:// 折叠
                    Gson g = new Gson();
                    Bundle b = new Bundle();
                    b.putString("type", "week");// 周
                    b.putString("delay_dataset", g.toJson(mDataSet.getDelayDataSet()));
                    CallBackAction.callActivity(mContext, DelayShowActivity.class, b);
                    break;
                case R.id.mRevocationCheckBtn:// 撤销申请，审批
                    // Sending requires either agreement or a non-empty reason. A change_submit
                    // status sends the change review, and any other status sends the revocation
                    // review.
                    if (mRevocationAgreeRbt.isChecked() || !TextUtils.isEmpty(mRevocationReasonEt.getText().toString())) {
                        if (mState.equals(getString(R.string.performance_plan_change_submit))) {// 计划变更提交
                            mTransactionPresenter.checkPlanModification(getCustomerPostParams(CHECK_PLAN_MODIFICATION));
                        } else {
                            // Recorded before the request, so that an approved revocation closes
                            // the page in setTransactionResult.
                            isCancelPlan = mRevocationAgreeRbt.isChecked();
                            mTransactionPresenter.checkPlanCancel(getCustomerPostParams(CHECK_PLAN_REVOCATION));// 撤销
                        }
                    } else {
                        mRevocationReasonEt.setError(getString(R.string.empty));
                    }
                    break;
                case R.id.mConfirmAssignCheckBtn:// 工作分配，审批
                    // Assignment review follows the same rule: agree, or a non-empty reason.
                    // Otherwise the field shows the empty error.
                    if (mConfirmAssignAgreeRbt.isChecked()
                            || !TextUtils.isEmpty(mConfirmAssignReasonEt.getText().toString())) {
                        mTransactionPresenter.checkDetailUnder(getCustomerPostParams(CHECK_DETAIL_UNDER));// 工作分配
                    } else {
                        mConfirmAssignReasonEt.setError(mResources.getString(R.string.empty));
                    }
                    break;
                // Opens the summary editor with the plan's title, dates, type, summary type and
                // the canNotScore flag.
                case R.id.mSummaryBtn: {
                    Bundle bundle = new Bundle();
                    bundle.putString("action_for_summary", "action_for_week_summary");
                    bundle.putInt("detail_id", mDetailId);
                    bundle.putString("week_end_datetime", mWeekEndDateTime);
                    bundle.putString("performance_plan", mDataSet.getTitle());
                    bundle.putString("begin_time", mDataSet.getBeginTime());
                    bundle.putString("end_time", mDataSet.getEndTime());
                    bundle.putString("summary_type", mDataSet.getSummaryType());
                    bundle.putBoolean("can_not_score", canNotScore);
                    bundle.putString("type", mDataSet.getType());
                    openActivity(SummaryV2Activity.class, bundle);
                }
                break;
                case R.id.mConfirmAssignBtn:
                    // The assignment confirmation screen gets year, month and day from
                    // mPlanEndDate, not from the extras this activity received.
                    Intent intent = new Intent(mContext, WeekPlanAssignConfirmActivity.class);
                    intent.putExtra("performance_id", mPerformanceId);
                    intent.putExtra("detail_id", mDetailId);
                    intent.putExtra("time", mTagTime);
                    intent.putExtra("year", Integer.parseInt(Utils.getYear(mPlanEndDate)));
                    intent.putExtra("month", Integer.parseInt(Utils.getMonth(mPlanEndDate)));
                    intent.putExtra("day", Integer.parseInt(Utils.getDay(mPlanEndDate)));
                    startActivity(intent);
                    break;
                // Submitting a modification goes through workConfirm with the SUBMITALTER command.
                case R.id.mModifySubmitBtn:
                    mTransactionPresenter.workConfirm(getCustomerPostParams(MODIFY_SUBMIT));
                    break;
                case R.id.mUnderModifySubmitBtn:
                    mTransactionPresenter.checkPlanModification(getCustomerPostParams(CONFIRM_UNDER_MODIFY));
                    break;
                // Tapping the return panel itself hides it again without sending anything.
                case R.id.mReturnBackRtly:
                    mReturnBackRtly.setVisibility(View.GONE);
                    break;
                case R.id.mReturnBackBtn:// 退回
                    mTransactionPresenter.workConfirm(getCustomerPostParams(WORK_CONFIRM_NOT_TRUE));
                    break;
                case R.id.returnLayout:// 返回
                    finish();
                    break;
                // The popup exists only after the first successful setupData, hence the null
                // check.
                case R.id.mOverflowRlyt:// 溢出项
                    if (mPopupWindow != null) {
                        mPopupWindow.show();
                    }
                    break;
                case R.id.mFinishScoreItem01Rtly:// 上司评分 1
                    // Each score row opens a grade dialog that is pre-selected with the owner's
                    // grade for that item, looked up from the displayed self points, where an
                    // empty field becomes 0. The title resource id identifies the item when the
                    // choice returns to onValueClickListener.
                    FinishScoreDialog_FD dialogFS = FinishScoreDialog_FD.getInstance(
                            R.string.activity_month_plan_detail_finish_score_item_01,
                            Utils.getKeyByValue(mScoreMap, Integer.parseInt(mFinishedScoreSelfItem01Tv.getText()
                                    .toString().equals("") ? "0" : mFinishedScoreSelfItem01Tv.getText().toString())));
                    dialogFS.setOnValueClickListener(onValueClickListener);
                    dialogFS.show(getFragmentManager(), "1");
                    break;
                case R.id.mFinishScoreItem02Rtly:// 上司评分 2
                    dialogFS = FinishScoreDialog_FD.getInstance(
                            R.string.activity_month_plan_detail_finish_score_item_02,
                            Utils.getKeyByValue(mScoreMap, Integer.parseInt(mFinishedScoreSelfItem02Tv.getText()
                                    .toString().equals("") ? "0" : mFinishedScoreSelfItem02Tv.getText().toString())));
                    dialogFS.setOnValueClickListener(onValueClickListener);
                    dialogFS.show(getFragmentManager(), "2");
                    break;
                case R.id.mFinishScoreItem03Rtly:// 上司评分 3
                    dialogFS = FinishScoreDialog_FD.getInstance(
                            R.string.activity_month_plan_detail_finish_score_item_03,
                            Utils.getKeyByValue(mScoreMap, Integer.parseInt(mFinishedScoreSelfItem03Tv.getText()
                                    .toString().equals("") ? "0" : mFinishedScoreSelfItem03Tv.getText().toString())));
                    dialogFS.setOnValueClickListener(onValueClickListener);
                    dialogFS.show(getFragmentManager(), "3");
                    break;
                case R.id.mFinishScoreItem04Rtly:// 上司评分 4
                    dialogFS = FinishScoreDialog_FD.getInstance(
                            R.string.activity_month_plan_detail_finish_score_item_04,
                            Utils.getKeyByValue(mScoreMap, Integer.parseInt(mFinishedScoreSelfItem04Tv.getText()
                                    .toString().equals("") ? "0" : mFinishedScoreSelfItem04Tv.getText().toString())));
                    dialogFS.setOnValueClickListener(onValueClickListener);
                    dialogFS.show(getFragmentManager(), "4");
                    break;
                case R.id.mFinishScoreItem05Rtly:// 上司评分 5
                    dialogFS = FinishScoreDialog_FD.getInstance(
                            R.string.activity_month_plan_detail_finish_score_item_05,
                            Utils.getKeyByValue(mScoreMap, Integer.parseInt(mFinishedScoreSelfItem05Tv.getText()
                                    .toString().equals("") ? "0" : mFinishedScoreSelfItem05Tv.getText().toString())));
                    dialogFS.setOnValueClickListener(onValueClickListener);
                    dialogFS.show(getFragmentManager(), "5");
                    break;
            }
        }
    };

    /**
     * The header tag is parsed as an int and compared with the header layout id. The arrow is set
     * from isOpened as it reads at the moment of the click.
     */
    private ExpandableLayout.HeaderLayoutClickListener headerLayoutClickListener = new ExpandableLayout.HeaderLayoutClickListener() {// 评分事件
        @Override
        public void onHeaderLayoutClick(View v) {
            switch (Integer.parseInt(v.getTag().toString())) {
                case R.layout.inner_finish_score_head:
                    if (mFinishScoreEl.isOpened()) {
                        mFinishScoreIv.setBackgroundResource(R.drawable.dolist_btn_down);
                    } else {
                        mFinishScoreIv.setBackgroundResource(R.drawable.dolist_btn_up);
                    }
                    break;
            }

        }
    };

    /**
     * Shows the chosen grade's points in the leader column and stores the letter at the item's
     * position in mValues. The position is found from the dialog's title resource id.
     */
    private FinishScoreDialog_FD.OnValueClickListener onValueClickListener = new FinishScoreDialog_FD.OnValueClickListener() {
        @Override
        public void onClickItem(int id, String value) {
            switch (id) {
                case R.string.activity_month_plan_detail_finish_score_item_01:
                    mFinishedScoreItem01Tv.setText("" + String.valueOf(mScoreMap.get(value)));
                    mValues[0] = value;
                    break;
                case R.string.activity_month_plan_detail_finish_score_item_02:
                    mFinishedScoreItem02Tv.setText("" + String.valueOf(mScoreMap.get(value)));
                    mValues[1] = value;
                    break;
                case R.string.activity_month_plan_detail_finish_score_item_03:
                    mFinishedScoreItem03Tv.setText("" + String.valueOf(mScoreMap.get(value)));
                    mValues[2] = value;
                    break;
                case R.string.activity_month_plan_detail_finish_score_item_04:
                    mFinishedScoreItem04Tv.setText("" + String.valueOf(mScoreMap.get(value)));
                    mValues[3] = value;
                    break;
                case R.string.activity_month_plan_detail_finish_score_item_05:
                    mFinishedScoreItem05Tv.setText("" + String.valueOf(mScoreMap.get(value)));
                    mValues[4] = value;
                    break;
            }
        }
    };

    /**
     * Entries are matched by label text against string resources in order, so the first matching
     * branch handles the selection. Labels must stay equal to the strings used when the menu was
     * built.
     */
    private PopupMenuDialog.onMenuItemClickListener onMenuItemClickListener = new PopupMenuDialog.onMenuItemClickListener() {
        @Override
        public void onMenuItemClick(String item) {
            Log.e("调试", "item>>>>>>>>>>>>" + item);
            // Change and request-change both open the editor with action_for_plan_changes, the
            // current status and the dates from mPlanEndDate.
            if (item.equals(mResources.getString(R.string.txt_change))
                    || item.equals(mResources.getString(R.string.menu_plan_action_request_for_changes))) {// 修改
                Intent intent = new Intent(mContext, WeekPlanEditorV2Activity.class);
                intent.putExtra("action", "action_for_plan_changes");
                intent.putExtra("performance_id", mPerformanceId);
                intent.putExtra("detail_id", mDetailId);
                intent.putExtra("status", mDataSet.getStatus());
                intent.putExtra("summary_type", mDataSet.getSummaryType());
                intent.putExtra("time", mTagTime);
                intent.putExtra("year", Integer.parseInt(Utils.getYear(mPlanEndDate)));
                intent.putExtra("month", Integer.parseInt(Utils.getMonth(mPlanEndDate)));
                intent.putExtra("day", Integer.parseInt(Utils.getDay(mPlanEndDate)));
                intent.putExtra("is_important", 0);
                intent.putExtra("is_assign", mDataSet.getIsAssign());
                startActivity(intent);
            } else if (item.equals(mResources.getString(R.string.menu_plan_action_delete))) {// 删除计划
                // Both deletion and revocation pass through a confirm dialog first. Its result
                // arrives in iAlertDialogListener.
                showAlertDialog(1);
            } else if (item.equals(mResources.getString(R.string.menu_plan_action_request_for_revocation))) {// 申请撤销计划
                showRevocationDialog(2, mRevocationReason);
            } else if (item.equals(mResources.getString(R.string.txt_link_to_month))) {// 关联月度计划
                // Linking and unlinking send the same command, with type 0 to link and type 1 to
                // unlink.
                mTransactionPresenter.connectTo(getCustomerPostParams(LINK_TO_MONTH));
            } else if (item.equals(mResources.getString(R.string.txt_cancel_link_to_month))) {// 取消关联月度计划
                mTransactionPresenter.cancelConnectTo(getCustomerPostParams(CANCEL_LINK_TO_MONTH));
            } else if (item.equals(getString(R.string.txt_admin_modify))) {// 上级变更
                if (mDataSet.getIsLeaderEdit() == 1) {// 计划已变更
                    showToastShort(getString(R.string.confirm_leader_modify_hint));
                } else {
                    Bundle bundle = new Bundle();
                    Gson gson = new Gson();
                    bundle.putString("action", "action_for_week_plan_changes");
                    bundle.putString("time", Utils.getDayWithFormat(mPlanDate, "MM月dd日"));
                    bundle.putInt("performance_id", mPerformanceId);
                    bundle.putSerializable("date", mPlanDate);
                    bundle.putString("plan", gson.toJson(mDataSet));//传送计划
                    openActivity(PlanModificationV2Activity.class, bundle);
                }
            } else if (item.equals(getString(R.string.txt_cancel_modify)) || item.equals(getString(R.string.txt_cancel_cancel))) { // 取消变更
                // Cancelling a change request and cancelling a revocation request both send
                // CANCELSUBMIT.
                mTransactionPresenter.cancelSubmit(getCustomerPostParams(CANCEL_SUBMIT));
            } else if (item.equals(mResources.getString(R.string.txt_cancel_summary))) {// 取消总结
                mTransactionPresenter.cancelSummary(getCustomerPostParams(CANCEL_SUMMARY));
            } else if (item.equals(mResources.getString(R.string.activity_day_plan_detail_summary_again))) {// 重新总结
                Bundle bundle = new Bundle();
                bundle.putInt("detail_id", mDetailId);
                bundle.putString("week_end_datetime", mWeekEndDateTime);
                bundle.putString("performance_plan", mDataSet.getTitle());
                bundle.putString("begin_time", mDataSet.getBeginTime());
                bundle.putString("end_time", mDataSet.getEndTime());
                bundle.putString("action_for_summary", "action_for_week_summary");
                bundle.putString("summary_type", mDataSet.getSummaryType());
                bundle.putBoolean("can_not_score", canNotScore);
                bundle.putString("type", mDataSet.getType());
                Gson gson = new Gson();
                bundle.putString("plan_detail", gson.toJson(mDataSet));
                openActivity(SummaryV2Activity.class, bundle);
            } else if (item.equals(mResources.getString(R.string.txt_cancel_assign))) {// 取消指派
                mTransactionPresenter.cancelAssign(getCustomerPostParams(CANCEL_ASSIGN));
            } else if (item.equals(getString(R.string.txt_admin_modify))) {// 管理员变更
                Bundle bundle = new Bundle();
                bundle.putString("time", mTagTime);
                bundle.putInt("performance_id", mPerformanceId);
                bundle.putInt("detail_id", mDetailId);
                bundle.putSerializable("date", mPlanDate);
                bundle.putSerializable("end_time",Utils.getDate(mDataSet.getEndTime(), "yyyyMMdd"));
                Gson gson = new Gson();
                bundle.putSerializable("plan", gson.toJson(mDataSet));
                bundle.putString("action", "action_for_week_plan_changes");
                openActivity(PlanModificationActivity.class, bundle);
            }
        }
    };

    /**
     * Disagreeing with a revocation shows the suggestion panel, and agreeing hides it.
     */
    private RadioGroup.OnCheckedChangeListener onCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {// 选中改变
        @Override
        public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
            switch (checkedId) {
                case R.id.mRevocationAgreeRbt:// 撤销同意
                    mRevocationSuggestionLayout.setVisibility(View.GONE);
                    break;
                case R.id.mRevocationDisagreeRbt:// 撤销不同意
                    mRevocationSuggestionLayout.setVisibility(View.VISIBLE);
                    break;
            }
        }
    };

    /**
     * Receives confirm-dialog results. Request code 1 deletes the plan, and code 2 submits a
     * revocation request with the entered reason.
     */
    private IAlertDialogListener iAlertDialogListener = new IAlertDialogListener() {
        @Override
        public void onAlertAction(int requestCode, String... strings) {
            switch (requestCode) {
                case 1:// 删除计划
                    // A local draft is removed from two cache arrays for this week: the
                    // saved-draft array and the detail array. Because -mDetailId is an int,
                    // LinkedList.remove takes it as a position, so -1 removes element 1 from both.
                    // The arrays are then rebuilt and written back.
                    if (mDetailId <= 0) {// 缓存中删除
                        String arrayKey = "cache_key_week_plan_detail_save_" + mTagTime + "_" + App.mConfigId;
                        JSONArray planArray = App.mCache.getAsJSONArray(arrayKey);
                        LogUtil.i("planArray", planArray.toString());
                        try {
                            LinkedList<String> planList = new LinkedList<String>();
                            for (int i = 0; i < planArray.length(); i++) {
                                planList.add(planArray.getString(i));
                            }
                            planList.remove(-mDetailId);
                            planArray = new JSONArray();
                            for (int i = 0; i < planList.size(); i++) {
                                planArray.put(planList.get(i));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        App.mCache.put(arrayKey, planArray);

                        String detailKey = "cache_key_week_plan_detail_" + mTagTime + "_" + App.mConfigId;
                        JSONArray detailArray = App.mCache.getAsJSONArray(detailKey);
                        try {
                            LinkedList<String> detailList = new LinkedList<String>();
                            for (int i = 0; i < detailArray.length(); i++) {
                                detailList.add(detailArray.getString(i));
                            }
                            detailList.remove(-mDetailId);
                            detailArray = new JSONArray();
                            for (int i = 0; i < detailList.size(); i++) {
                                detailArray.put(detailList.get(i));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        App.mCache.put(detailKey, detailArray);

                        // Tells the draft list that drafts changed and closes the page.
                        MessageBus msg = new MessageBus();
                        msg.setAction("action_for_week_plan_draft_edit");//修改草稿,返回出发事件
                        mEventBus.post(msg);
                        finish();
                    } else {// 网络中删除
                        // A server plan is deleted through the presenter. The flag lets showError
                        // queue the delete if the request fails.
                        isDeletion = true;
                        mTransactionPresenter.deletePlan(getCustomerPostParams(DELETE_PLAN));
                    }
                    break;
                case 2:// 申请撤销计划
                    // The reason is kept so it can pre-fill the next revocation dialog, and it is
                    // sent as memo in CANCEL_PLAN.
                    mRevocationReason = strings[0];
                    mTransactionPresenter.cancelPlan(getCustomerPostParams(CANCEL_PLAN));
                    break;
            }
        }
    };

    /**
     * Handles bus messages on the main thread. While isCancelPlan is set, one message is swallowed
     * and the flag is cleared instead of reloading.
     */
    public void onEventMainThread(MessageBus bus) {
        if (isCancelPlan) {
            isCancelPlan = false;
        } else {
            // Either plan-list refresh action, including the one refreshPlan posts, reloads the
            // detail from the server.
            if (bus.getAction().equals("action_refresh_performance_master_week_my") || bus.getAction().equals("action_refresh_performance_under_week_plan")) {
                mTransactionPresenter.getPlanDetail(null, getCustomerPostParams(GET_PLAN_DETAIL));
            } else if (bus.getAction().equals("action_for_week_plan_draft_edit")) {//修改草稿缓存
                mCacheKey = "cache_key_week_plan_detail_" + mTagTime + "_" + App.mConfigId;
                JSONArray detailArray = App.mCache.getAsJSONArray(mCacheKey);
                try {
                    mHasCache = true;
                    setupData(detailArray.get(detailArray.length() - 1).toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (bus.getAction().equals("action_for_network_week_plan_draft_edit")) {//修改计划缓存
                // After editing a server plan, the cached copy for this detail id is rendered
                // without a request.
                mCacheKey = "cache_key_week_plan_detail_" + mTagTime + "_" + mDetailId + "_" + App.mConfigId;
                String jsonStr = App.mCache.getAsString(mCacheKey);
                mHasCache = true;
                setupData(jsonStr);
            }

        }
    }

    /**
     * Builds the request for a code as one JSON object. It always adds sessionid and detailid, and
     * returns it in a single-entry map under IOC_JUST_POST_ONE_STRING. As a side effect it stores
     * the code in mRequestCommand.
     */
    private LinkedHashMap<String, String> getCustomerPostParams(int requestCode) {
        mRequestCommand = requestCode;
        JSONObject jsonObject = new JSONObject();
        try {
            switch (requestCode) {
                case GET_PLAN_DETAIL:
                    if (mAction.equals("action_for_plan_view_under")) {// 下级查看计划
                        jsonObject.put("command", "Get_Performance_Detail_Week_Under");
                    } else {// 我的查看计划
                        jsonObject.put("command", "Get_Performance_Detail_Week_My");
                    }
                    jsonObject.put("performanceid", mPerformanceId);
                    break;
                case CANCEL_PLAN: // 申请撤销计划
                    jsonObject.put("command", "CANCEL_Performance_Detail_Week_My");//撤销指令
                    jsonObject.put("memo", mRevocationReason);
                    jsonObject.put("performanceid", mPerformanceId);
                    break;
                case CHECK_PLAN_MODIFICATION:
                    jsonObject.put("command", "CHECK2_Performance_Detail_Week_Under");
                    // The review result is sent as resultcode 0 for agree and 1 otherwise, with
                    // the typed reason as resultdesc.
                    jsonObject.put("resultcode", mRevocationAgreeRbt.isChecked() ? 0 : 1);
                    jsonObject.put("resultdesc", mRevocationReasonEt.getText().toString());
                    break;
                case CHECK_PLAN_REVOCATION:// 审核计划撤销
                    jsonObject.put("command", "CHECK3_Performance_Detail_Week_Under");
                    jsonObject.put("resultcode", mRevocationAgreeRbt.isChecked() ? 0 : 1);//同意，参数为0，否则为1
                    jsonObject.put("resultdesc", mRevocationReasonEt.getText().toString());
                    break;
                case DELETE_PLAN:// 删除计划
                    jsonObject.put("command", "DELETE_Performance_Detail_Week_My");
                    break;
                case LINK_TO_MONTH: // 关联到月
                    jsonObject.put("command", "CONNECT_Performance_Detail_Week_My");
                    jsonObject.put("connectto", "month");
                    jsonObject.put("type", 0);
                    break;
                case CANCEL_LINK_TO_MONTH:// 取消关联到月
                    jsonObject.put("command", "CONNECT_Performance_Detail_Week_My");
                    jsonObject.put("connectto", "month");
                    jsonObject.put("type", 1);
                    break;
                case CANCEL_SUMMARY: // 取消总结
                    jsonObject.put("command", "CANCELSUMMARY_Performance_Detail_Week_My");
                    break;
                case CANCEL_SUBMIT:// 取消提交
                    jsonObject.put("command", "CANCELSUBMIT_Performance_Detail_Week_My");
                    break;
                case CHECK_DETAIL_UNDER:// 审核工作分配
                    jsonObject.put("command", "CHECK4_Performance_Detail_Week_Under");
                    jsonObject.put("resultcode", mConfirmAssignAgreeRbt.isChecked() ? 0 : 1);
                    jsonObject.put("resultdesc", mConfirmAssignReasonEt.getText().toString());
                    break;
                case CANCEL_ASSIGN:// 取消指派
                    jsonObject.put("command", "CANCELASSIGN_Performance_Detail_Week_Under");
                    break;
                case MODIFY_SUBMIT:// 提交修改
                    jsonObject.put("command", "SUBMITALTER_Performance_Detail_Week_My");
                    jsonObject.put("performanceid", mPerformanceId);
                    break;
                case WORK_CONFIRM_TRUE:// 工作确认
                    // Work confirmation uses one command for four operations told apart by Type: 1
                    // confirm, 2 return, 3 direct audit, 4 cancel confirmation.
                    jsonObject.put("command", "CHECK5_Performance_Detail_Week_Under");
                    jsonObject.put("Type", 1);
                    // Sends the leader's letters joined in item order. For example,
                    // {"A","B","","",""} is sent as "AB", and five empty strings send an empty
                    // value.
                    jsonObject.put("LeaderDimensionValue", mValues[0] + mValues[1] + mValues[2] + mValues[3]
                            + mValues[4]);
                    break;
                case WORK_CONFIRM_NOT_TRUE:
                    jsonObject.put("command", "CHECK5_Performance_Detail_Week_Under");
                    jsonObject.put("Type", 2);
                    jsonObject.put("Memo", mReturnBackReasonEt.getText().toString());
                    // The return reason is read, then cleared, so the field starts empty the next
                    // time.
                    mReturnBackReasonEt.setText("");
                    break;
                case WORK_CONFIRM_DIRECT_AUDIT: // 直接审核
                    jsonObject.put("command", "CHECK5_Performance_Detail_Week_Under");
                    jsonObject.put("Type", 3);
                    break;
                case WORK_CONFIRM_CANCEL:
                    jsonObject.put("command", "CHECK5_Performance_Detail_Week_Under");
                    jsonObject.put("Type", 4);
                    break;
                case CONFIRM_UNDER_MODIFY: //  变更通过
                    jsonObject.put("command", "CONFIRM8_Performance_Detail_Week_My");
                    jsonObject.put("performanceid", mPerformanceId);
                    break;
            }
            // Added after the switch for every code. A code with no case yields a request carrying
            // only these two fields and no command.
            jsonObject.put("sessionid", App.mSession);
            jsonObject.put("detailid", mDetailId);// 计划详情id
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("IOC_JUST_POST_ONE_STRING", jsonObject.toString());
        LogUtil.i("WeekDetailParams", jsonObject.toString());
        return params;
    }

}
