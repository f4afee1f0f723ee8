/*
 * Shows one half-year work plan and lets the user act on it, both as the plan's author and as a
 * superior viewing a subordinate's plan. The "action" extra picks the role. initData loads the
 * plan from the cache when offline, or asks PlanTransactionPresenter to fetch it. setupData then
 * rebuilds the whole screen from the JSON: hideView first resets every conditional view, and later
 * sections may override earlier ones. User actions go through getCustomerPostParams, which builds
 * the request body and records the command in mRequestCommand; the presenter's callbacks then
 * reload the detail or close the screen. Event-bus messages also trigger reloads.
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
import com.rengwuxian.materialedittext.MaterialEditText;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/*******************************************************************************
 * 半年工作计划详情
 ******************************************************************************/
public class HalfYearPlanDetailV2Activity extends BaseActivity implements IPlanTransactionView, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Holds the "action" extra. The value "action_for_plan_view_under" selects the superior's view
     * of a subordinate's plan. Most checks treat any other value as the author's own view, but a
     * few compare against "action_for_plan_view_my" explicitly, so other values get neither branch
     * there.
     */
    private String mAction;
    // 计划ID
    private int mPerformanceId;
    /**
     * Taken from the "detail_id" extra, defaulting to 0. It goes into the cache key and into the
     * "detailid" field that getCustomerPostParams adds to every request.
     */
    private int mDetailId;

    private RoundImageView mPhotoIv;
    private LinearLayout mRevocationLayout;
    private Button mRevocationCheckBtn;
    /**
     * Filled from the revocation dialog's first callback parameter and sent as "memo" with
     * CANCEL_PLAN. It is also passed back into the next revocation dialog as its preset text.
     */
    private String mRevocationReason;
    private MaterialEditText mRevocationReasonEt;
    private Button mUnderModifySubmitBtn;

    /**
     * Expandable panel holding the five finish-score items. setupData shows it and opens it only
     * when scoring applies. The confirm-true click checks its visibility before filling in
     * unscored items.
     */
    private ExpandableLayout mFinishScoreEl;
    private ImageView mFinishScoreIv;

    private RelativeLayout mMattersModifyRtly;

    /**
     * Review area for a subordinate's change or revocation request. The agree/disagree choice in
     * mRevocationTypeRg becomes "resultcode" 0 or 1, and the disagree choice also shows the
     * suggestion layout.
     */
    private LinearLayout mRevocationSuggestionLayout;
    private RadioGroup mRevocationTypeRg;
    private RadioButton mRevocationAgreeRbt;
    private RadioButton mRevocationDisagreeRbt;
    private RadioGroup mConfirmAssignTypeRg;
    private RadioButton mConfirmAssignAgreeRbt;
    private RadioButton mConfirmAssignDisagreeRbt;
    /**
     * The five score rows. hideView makes them unclickable, and setupData makes them clickable
     * only when the superior has a pending confirmation to score. Each row opens a
     * FinishScoreDialog_FD.
     */
    private RelativeLayout mFinishScoreItem01Rtly;
    private RelativeLayout mFinishScoreItem02Rtly;
    private RelativeLayout mFinishScoreItem03Rtly;
    private RelativeLayout mFinishScoreItem04Rtly;
    private RelativeLayout mFinishScoreItem05Rtly;

    /**
     * Area for handling an assignment, submitted as CHECK_DETAIL_UNDER. Its agree button maps to
     * resultcode 0, and a reason is required when agree is not checked.
     */
    private LinearLayout mConfirmAssignLayout;
    private Button mConfirmAssignCheckBtn;
    private MaterialEditText mConfirmAssignReasonEt;

    private LinearLayout mPlanStartTimeLl;
    private LinearLayout mPlanEndTimeLl;
    private LinearLayout mPlanSupplementLl;
    private LinearLayout mCompletionRateLl;
    private LinearLayout mReasonTypeLl;
    private LinearLayout mReasonLl;
    private LinearLayout mPlanAfterLl;
    private LinearLayout mModifyReasonLl;

    /**
     * "Return" controls: mConfirmNotTrueBtn only reveals mReturnBackRtly, and mReturnBackBtn
     * actually sends WORK_CONFIRM_NOT_TRUE with the reason typed in mReturnBackReasonEt.
     */
    private Button mReturnBackBtn;
    private LinearLayout mReturnBackLl;
    private RelativeLayout mReturnBackRtly;
    private MaterialEditText mReturnBackReasonEt;

    private Button mModifySubmitBtn;

    private Button mSummaryBtn;

    private View mTopLine;
    private View mStartTimeLine;
    private View mEndTimeLine;
    private View mSupplementLine;
    private View mCompletionRateLine;
    private View mReasonTypeLine;
    private View mReasonLine;
    private View mPlanAfterLine;
    private View mModifyReasonLine;

    private TextView mMattersModifyTv;
    private TextView mPlanTimeModifyTv;
    private TextView mPlanFinishedTimeModifyTv;
    private ImageView mMattersModifyIv;

    private ImageView mMattersIv;
    private ImageView mFinishedScoreItem01Iv;
    private ImageView mFinishedScoreItem02Iv;
    private ImageView mFinishedScoreItem03Iv;
    private ImageView mFinishedScoreItem04Iv;
    private ImageView mFinishedScoreItem05Iv;

    private View mFinishScoreTotalLine;
    // 方案状态
    private String mState;
    // 标签时间
    private String mTagTime;
    // 开始时间
    private String mBeginMonth;
    // 年份
    private String mYear;
    // 计划时间
    private Date mPlanDate;
    /**
     * Title bar controls. mOverflowRlyt opens the popup menu and stays hidden unless setupData
     * adds at least one menu item; returnLayout finishes the activity.
     */
    private TextView mTitleTv;
    private RelativeLayout mOverflowRlyt,returnLayout;
    private Button mCancelConfirmBtn;
    private Button mConfirmTrueBtn;
    private Button mConfirmNotTrueBtn;
    private Button mConfirmDirectAuditBtn;
    /**
     * Shows the delay count taken from the first delay record, formatted into the
     * activity_day_plan_detail_delay_count resource string.
     */
    private TextView mDelayCountTv;
    /**
     * 顶部信息布局
     */
    private LinearLayout mUserMessageLl;

    private TextView mNameTv;
    private TextView mJobNameTv;


    /**
     * Displays the "time_desc" extra as received. The superior-change intent later reads the text
     * back from this view.
     */
    private TextView mTimeTv;

    private TextView mPlanStateTv;
    private TextView mMattersTv;
    private TextView mPlanTimeTv;
    private TextView mPlanFinishedTimeTv;
    /**
     * 延期相关
     */
    private TextView mDelayTitleTv;
    private TextView mDelayPlanStartTimeTv;
    private TextView mDelayPlanEndTimeTv;
    private TextView mDelayFinishedRateTv;
    private TextView mDelayReasonTypeTv;
    private TextView mDelayReasonExplainTv;
    private AnimationLinearLayout mDelayLl;

    private TextView mPlanStartTimeTv;
    private TextView mPlanEndTimeTitleTv;
    private TextView mPlanEndTimeTv;
    private TextView mModifyReasonTitleTv;
    private TextView mModifyReasonTv;
    private TextView mPlanSupplementTv;
    private TextView mCompletionRateTv;
    private TextView mReasonTypeTv;
    private TextView mReasonTv;
    private TextView mPlanAfterTv;

    private TextView mFinishedTimeTitleTv;

    /* 方案确认 */
    private LinearLayout mPlanBottomLl;
    /**
     * Bar with the confirm true/not-true buttons. It is shown only for a finished or unfinished
     * subordinate plan whose leader check is pending (LeaderIsCheck 0 or 2).
     */
    private LinearLayout mConfirmSelectLl;
    private LinearLayout mConfirmResultLl;
    private LinearLayout mConfirmReasonLl;
    private TextView mConfirmResultTv;
    private TextView mConfirmReasonTv;
    private View mConfirmResultLine;
    private View mConfirmReasonLine;
    private View mStartLine;

    private LinearLayout mStartLl;

    private TextView mFinishScoreAdminTitleTv;

    /**
     * Upper ("admin") score row. It shows the leader's letters as numbers, or the plan's own
     * letters when no leader value exists. During a pending confirmation it is cleared and then
     * filled by the superior's picks.
     */
    private TextView mFinishedScoreItem01Tv;
    private TextView mFinishedScoreItem02Tv;
    private TextView mFinishedScoreItem03Tv;
    private TextView mFinishedScoreItem04Tv;
    private TextView mFinishedScoreItem05Tv;
    private TextView mFinishedScoreTotalTv;
    private TextView mFinishedScoreSelfTotalTv;
    private TextView mFinishScoreSelfTitleTv;

    /**
     * Lower ("self") score row. It is hidden by hideView and shown only when both leader and own
     * scores exist, or during a pending confirmation. Its numeric text is read back to preset the
     * score dialogs.
     */
    private TextView mFinishedScoreSelfItem01Tv;
    private TextView mFinishedScoreSelfItem02Tv;
    private TextView mFinishedScoreSelfItem03Tv;
    private TextView mFinishedScoreSelfItem04Tv;
    private TextView mFinishedScoreSelfItem05Tv;
    private TextView zongppingTv;       //总评
    private SwipeRefreshLayout mSwipeLayout; // 下拉刷新


    // 通用事件总线
    private EventBus mEventBus;
    /**
     * Created in initData with this activity as its view. It performs every network command and
     * reports back through the IPlanTransactionView callbacks at the end of this class.
     */
    private PlanTransactionPresenter mTransactionPresenter;

    private Activity mContext;

    /**
     * Popup menu rebuilt at the end of each setupData from mOverFlowName and mOverFlowID. It stays
     * null until the first successful setupData, which is why the overflow click checks it for
     * null.
     */
    private Dialog mPopupWindow;
    /**
     * Parallel lists: the label at index i pairs with the drawable id at index i. Both are cleared
     * together in setupData before refilling, and onMenuItemClick matches by label text alone.
     */
    private ArrayList<String> mOverFlowName;
    private ArrayList<Integer> mOverFlowID;
    /**
     * Parsed result of the last setupData. Menu actions, the summary button and the delay list all
     * read it, so they assume a detail has been loaded.
     */
    private PlanDetailDataSet mDataSet;
    /**
     * Raw JSON from the last network response, stored by setPlanData before the session check.
     */
    private String mJsonStr;
    /**
     * True only when the current data came from the offline cache in initData. setupData writes
     * the JSON back to the cache only when this is false, so cached content is not rewritten on
     * the same pass.
     */
    private boolean mHasCache;
    /**
     * Separate keys for the subordinate and own views. For example, performance 12 and detail 34
     * viewed as a subordinate give "cache_key_half_year_under_plan_detail_12_34".
     */
    private String mCacheKey;
    /**
     * Set as a side effect of every getCustomerPostParams call, so it always names the last
     * request built. setTransactionResult and refreshPlan read it to decide whether to reload or
     * finish.
     */
    private int mRequestCommand;

    /**
     * 请求命令定义
     */
    private final int GET_PLAN_DETAIL = 0;
    /**
     * Request codes accepted by getCustomerPostParams. Each selects one server command string and
     * its extra fields; they are local to this class and are not sent to the server themselves.
     */
    private final int CANCEL_PLAN = 1;
    private final int CHECK_PLAN_MODIFICATION = 2;
    private final int CHECK_PLAN_REVOCATION = 3;
    private final int DELETE_PLAN = 4;
    private final int CANCEL_SUMMARY = 5;
    private final int CANCEL_SUBMIT = 6;
    private final int CHECK_DETAIL_UNDER = 7;
    private final int CANCEL_ASSIGN = 8;
    private final int MODIFY_SUBMIT = 9;
    private final int WORK_CONFIRM_TRUE = 10;
    private final int WORK_CONFIRM_NOT_TRUE = 11;
    private final int WORK_CONFIRM_DIRECT_AUDIT = 12;
    private final int WORK_CONFIRM_CANCEL = 13;
    private final int CONFIRM_UNDER_MODIFY = 14;

    // 当前用户为计划的上级领导或总结指定人时为 true
    private boolean canNotScore;

    // 评分等级对应的分值
    private final HashMap<String, Integer> mScoreMap = new HashMap<String, Integer>() {
        {
            // Letter grades and their points. Five items all graded "A" sum to 100, and four
            // grades exist, so unknown letters return null from the map.
            put("A", 20);
            put("B", 15);
            put("C", 10);
            put("D", 5);
        }
    };

    /**
     * Sets the layout and the theme colour of the title bar. initView must run before initData,
     * because initData writes to mTimeTv and may call setupData, which uses every view.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_half_year_plan_detail_v2);
        RelativeLayout titleBar = (RelativeLayout) findViewById(R.id.titleBar);
        titleBar.setBackgroundColor(App.themeColor);
        mContext = this;

        initView();
        initData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mTransactionPresenter.setCallBack(false);
        mEventBus.unregister(this);
    }

    /**
     * 控件初始化操作
     */
    private void initView() {
        // Finds every view, applies the theme colours, and attaches the shared listeners. One
        // onClickListener serves every button and score row, dispatching on the view id.
        returnLayout = (RelativeLayout)findViewById(R.id.returnLayout);
        mOverflowRlyt = (RelativeLayout) findViewById(R.id.mOverflowRlyt);
        mReturnBackRtly = (RelativeLayout) findViewById(R.id.mReturnBackRtly);
        mMattersModifyRtly = (RelativeLayout) findViewById(R.id.mMattersModifyRtly);
        mFinishScoreItem01Rtly = (RelativeLayout) findViewById(R.id.mFinishScoreItem01Rtly);
        mFinishScoreItem02Rtly = (RelativeLayout) findViewById(R.id.mFinishScoreItem02Rtly);
        mFinishScoreItem03Rtly = (RelativeLayout) findViewById(R.id.mFinishScoreItem03Rtly);
        mFinishScoreItem04Rtly = (RelativeLayout) findViewById(R.id.mFinishScoreItem04Rtly);
        mFinishScoreItem05Rtly = (RelativeLayout) findViewById(R.id.mFinishScoreItem05Rtly);
        // This field is declared near the bottom of the class, beside mValues, but it is assigned
        // here with the other views.
        mFinishScoreTotalRtly = (RelativeLayout) findViewById(R.id.mFinishScoreTotalRtly);
        zongppingTv = (TextView) findViewById(R.id.zongppingTv);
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
        mUnderModifySubmitBtn = (Button) findViewById(R.id.mUnderModifySubmitBtn);

        mMattersIv = (ImageView) findViewById(R.id.mMattersIv);
        mMattersModifyIv = (ImageView) findViewById(R.id.mMattersModifyIv);
        mFinishedScoreItem01Iv = (ImageView) findViewById(R.id.mFinishedScoreItem01Iv);
        mFinishedScoreItem02Iv = (ImageView) findViewById(R.id.mFinishedScoreItem02Iv);
        mFinishedScoreItem03Iv = (ImageView) findViewById(R.id.mFinishedScoreItem03Iv);
        mFinishedScoreItem04Iv = (ImageView) findViewById(R.id.mFinishedScoreItem04Iv);
        mFinishedScoreItem05Iv = (ImageView) findViewById(R.id.mFinishedScoreItem05Iv);
        mFinishScoreIv = (ImageView) findViewById(R.id.mFinishScoreIv);


        // The score titles, totals and the zongppingTv view take App.themeColor; the edit-text
        // underlines use App.alphaColor.
        mFinishScoreAdminTitleTv.setTextColor(App.themeColor);
        mFinishScoreSelfTitleTv.setTextColor(App.themeColor);
        mFinishedScoreTotalTv.setTextColor(App.themeColor);
        mFinishedScoreSelfTotalTv.setTextColor(App.themeColor);
        zongppingTv.setTextColor(App.themeColor);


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
        mDelayLl = (AnimationLinearLayout) findViewById(R.id.mDelayLl);
        mDelayLl.setBackgroundColor(App.alphaColor);
        mDelayTitleTv.setTextColor(App.themeColor);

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
        mModifyReasonLine = findViewById(R.id.mModifyReasonLine);
        mStartLine = findViewById(R.id.mStartLine);
        mTopLine = findViewById(R.id.mTopLine);
        mFinishScoreTotalLine = findViewById(R.id.mFinishScoreTotalLine);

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

        mFinishScoreItem01Rtly.setOnClickListener(onClickListener);
        mFinishScoreItem02Rtly.setOnClickListener(onClickListener);
        mFinishScoreItem03Rtly.setOnClickListener(onClickListener);
        mFinishScoreItem04Rtly.setOnClickListener(onClickListener);
        mFinishScoreItem05Rtly.setOnClickListener(onClickListener);
        // Only the revocation radio group gets a listener. The assignment group is read directly
        // with isChecked when its button is pressed.
        mRevocationTypeRg.setOnCheckedChangeListener(onCheckedChangeListener);

        mTitleTv.setText(getString(R.string.title_activity_half_year_plan_detail_v2));
        // The three "modify" text views show the previous version of a changed plan, so they are
        // struck through. setupData shows each one only when its text differs from the current
        // value.
        mMattersModifyTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); // 设置中划线
        mPlanTimeModifyTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); // 设置中划线
        mPlanFinishedTimeModifyTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); // 设置中划线

        mSwipeLayout.setColorSchemeResources(R.color.holo_red_light, R.color.holo_orange_light, R.color.holo_blue_light, R.color.holo_green_dark);
        mSwipeLayout.setOnRefreshListener(this);
        // The spinner's end offset is 64 dp converted to pixels. For example, density 2.0 gives
        // 128 px, which keeps the spinner below the title bar area.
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
        ABViewUtil.setBtnDrawbale(mContext, mUnderModifySubmitBtn);
        ABViewUtil.setBtnDrawbale(mContext, mConfirmAssignCheckBtn);
        ABViewUtil.setRadioButtonBtnDrawbaleLeft(mContext, mRevocationAgreeRbt);
        ABViewUtil.setRadioButtonBtnDrawbaleLeft(mContext, mRevocationDisagreeRbt);
        ABViewUtil.setRadioButtonBtnDrawbaleLeft(mContext, mConfirmAssignAgreeRbt);
        ABViewUtil.setRadioButtonBtnDrawbaleLeft(mContext, mConfirmAssignDisagreeRbt);
        mConfirmAssignReasonEt.setPrimaryColor(App.themeColor);
        mConfirmAssignReasonEt.setUnderlineColor(App.themeColor);


    }

    /**
     * 数据初始化
     */
    private void initData() {
        // Reads the launch extras. getStringExtra returns null when an extra is missing, and
        // mAction is compared with equals right afterwards, so callers must supply "action".
        mAction = getIntent().getStringExtra("action");
        mTagTime = getIntent().getStringExtra("time_desc");
        mBeginMonth = getIntent().getStringExtra("time");
        mYear = getIntent().getStringExtra("year");
        mPerformanceId = getIntent().getIntExtra("performance_id", 0);
        mDetailId = getIntent().getIntExtra("detail_id", 0);
        // Registers this activity so onEventMainThread receives MessageBus posts; onDestroy
        // unregisters it.
        mEventBus = EventBus.getDefault();
        mEventBus.register(this);
        mTransactionPresenter = new PlanTransactionPresenterImpl(this);
        canNotScore = false;
        mOverFlowName = new ArrayList<>();
        mOverFlowID = new ArrayList<>();
        // Appends day "01" to the "time" extra and parses it as yyyyMMdd, so the extra is expected
        // in yyyyMM form, such as six digits of year and month.
        mPlanDate = Utils.getDate(mBeginMonth + "01", "yyyyMMdd");
        mTimeTv.setText(mTagTime);
        // 获取缓存
        if (mAction.equals("action_for_plan_view_under"))
            mCacheKey = "cache_key_half_year_under_plan_detail_" + mPerformanceId + "_" + mDetailId;
        else
            mCacheKey = "cache_key_half_year_plan_detail_" + mPerformanceId + "_" + mDetailId;

        // Reads the cache only when neither general nor Wi-Fi connectivity is reported; in every
        // other case it goes to the network.
        if (!Handler_Network.isNetworkAvailable(mContext) && !Handler_Network.checkWifiNetwork(mContext)) {
            // 没网络的情况下尝试获取缓存
            String cacheString = App.mCache.getAsString(mCacheKey.toString());
            if (!TextUtils.isEmpty(cacheString)) {
                mHasCache = true;
                setupData(cacheString);
            } else {
                // 缓存中也没有数据,仍然发起请求
                mHasCache = false;
                // Offline with no cached copy, the request is still sent so that its failure
                // reaches showError, which shows the time-out toast.
                mTransactionPresenter.getPlanDetail(null, getCustomerPostParams(GET_PLAN_DETAIL));
            }
        } else {
            mHasCache = false;
            mTransactionPresenter.getPlanDetail(null, getCustomerPostParams(GET_PLAN_DETAIL));
        }
    }

    /**
     * 动态设置控件数据
     */
    private void setupData(String jsonString) {
        // Resets all conditional views before rebuilding, so a reload does not keep rows shown for
        // an earlier state. Then it parses the JSON into mDataSet. The start row and the
        // finished-time title get their defaults here, and later branches may change them.
        hideView();
        mStartLl.setVisibility(View.VISIBLE);
        mStartLine.setVisibility(View.VISIBLE);
        mFinishedTimeTitleTv.setText(getString(R.string.activity_assignment_finished_time));
        LogUtil.i("YearDetail", jsonString);
        Type type = new TypeToken<PlanDetailDataSet>() {
        }.getType();
        mDataSet = Utils.jsonToBean(jsonString, type);

        // When the error code signals an expired session, it stops before any view or the cache is
        // touched.
        if (checkSessionIdTimeOut(mDataSet.getErrorcode(), mDataSet.getErrordesc())) return;
        canNotScore = false;
        // Looks up the logged-in user in the local database. canNotScore becomes true when the
        // user's phone equals the plan's leader phone or summary-special phone, and it is
        // forwarded to the summary screen.
        Tuser user = App.mDbUtils.findFirst(Selector.from(Tuser.class).where("UserName", "=", App.mUserName));
        if ((mDataSet.getLeaderPhone() != null && mDataSet.getLeaderPhone().equals(user.getPhone())) ||
                (mDataSet.getSummarySpecialPhone() != null && mDataSet.getSummarySpecialPhone().equals(user.getPhone()))) {
            canNotScore = true;
        }
        // Caches the JSON only when it did not come from the cache, so the next offline start can
        // show this version.
        if (!mHasCache) App.mCache.put(mCacheKey, jsonString);

        // An empty status becomes the empty_null resource text. Every later state check compares
        // mState against localized resource strings, so the server status must match those strings
        // exactly.
        mState = TextUtils.isEmpty(mDataSet.getStatus()) ? getString(R.string.empty_null) : mDataSet.getStatus();
        mPlanStateTv.setText(mState);

        // Picks the type icon by comparing the plan type with three resource strings. Any other
        // type leaves the previous icon unchanged.
        if (mDataSet.getType().equals(getString(R.string.performance_plan_target_upgrade))) {
            mMattersIv.setImageResource(R.drawable.icon_upgrade);
        } else if (mDataSet.getType().equals(getString(R.string.performance_plan_target_leapfrog))) {
            mMattersIv.setImageResource(R.drawable.icon_jump);
        } else if (mDataSet.getType().equals(getString(R.string.performance_plan_target_super))) {
            mMattersIv.setImageResource(R.drawable.icon_super);
        }

        // Status colours: draft is grey, acceptance-return and audit-failed are red, and every
        // other status is orange.
        if (mState.equals(getString(R.string.draft))) {
            // 草稿 灰色
            mPlanStateTv.setTextColor(getResources().getColor(R.color.grey_text));
        } else if (mState.equals(getString(R.string.acceptance_return)) || mState.equals(getString(R.string.performance_plan_audit_failed))) {
            // 验收退回 && 审核未通过
            mPlanStateTv.setTextColor(getResources().getColor(R.color.red_text));
        } else {
            mPlanStateTv.setTextColor(getResources().getColor(R.color.orange_text));
        }

        mMattersTv.setText(mDataSet.getTitle());
        // Begin and end times arrive as yyyyMMdd strings and are shown with the full date and
        // weekday.
        mPlanTimeTv.setText(Utils.getDayWithFormat(Utils.getDate(mDataSet.getBeginTime(), "yyyyMMdd"), "yyyy年MM月dd日 EEEE"));
        mPlanFinishedTimeTv.setText(Utils.getDayWithFormat(Utils.getDate(mDataSet.getEndTime(), "yyyyMMdd"), "yyyy年MM月dd日 EEEE"));

        // Shows the previous version when the plan is under a change request, or when it is
        // audited with a leader edit (IsLeaderEdit 1). In both cases at least one OldData entry
        // must exist, and only the first one is shown.
        if ((mState.equals(getString(R.string.menu_plan_action_request_for_changes)) || (mState.equals(getString(R.string.performance_plan_have_audited)) && mDataSet.getIsLeaderEdit() == 1)) && mDataSet.getOldData() != null && mDataSet.getOldData().size() != 0) {
            // On the author's own audited plan that the leader edited, the author must confirm the
            // edit first. The confirm button replaces the summary button, and the later check at
            // the own-view branch keeps the summary button hidden while this one is visible.
            if (mAction.equals("action_for_plan_view_my") && mState.equals(getString(R.string.performance_plan_have_audited)) && mDataSet.getIsLeaderEdit() == 1) {
                mUnderModifySubmitBtn.setVisibility(View.VISIBLE);
                mSummaryBtn.setVisibility(View.GONE);
            }
            // Same icon mapping as for the current type, but applied to the old version's type.
            if (mDataSet.getOldData().get(0).getType().equals(getString(R.string.performance_plan_target_upgrade))) {
                mMattersModifyIv.setImageResource(R.drawable.icon_upgrade);
            } else if (mDataSet.getOldData().get(0).getType().equals(getString(R.string.performance_plan_target_leapfrog))) {
                mMattersModifyIv.setImageResource(R.drawable.icon_jump);
            } else if (mDataSet.getOldData().get(0).getType().equals(getString(R.string.performance_plan_target_super))) {
                mMattersModifyIv.setImageResource(R.drawable.icon_super);
            }
            mMattersModifyTv.setText(mDataSet.getOldData().get(0).getTitle());
            mPlanTimeModifyTv.setText(Utils.getDayWithFormat(Utils.getDate(mDataSet.getOldData().get(0).getBeginTime(), "yyyyMMdd"), "yyyy年MM月dd日 EEEE"));
            mPlanFinishedTimeModifyTv.setText(Utils.getDayWithFormat(Utils.getDate(mDataSet.getOldData().get(0).getEndTime(), "yyyyMMdd"), "yyyy年MM月dd日 EEEE"));
            mModifyReasonLine.setVisibility(View.VISIBLE);
            mModifyReasonLl.setVisibility(View.VISIBLE);
            mModifyReasonTitleTv.setText(getString(R.string.activity_day_plan_detail_modify_reason));
            mModifyReasonTv.setText(mDataSet.getStatusMemo());
            // Compares the formatted strings, not the raw values, and reveals only the fields that
            // actually changed. For example, a new title with the same dates shows only the
            // struck-through old title.
            if (!mPlanTimeTv.getText().toString().equals(mPlanTimeModifyTv.getText().toString())) mPlanTimeModifyTv.setVisibility(View.VISIBLE);
            if (!mMattersTv.getText().toString().equals(mMattersModifyTv.getText().toString())) mMattersModifyRtly.setVisibility(View.VISIBLE);
            if (!mPlanFinishedTimeTv.getText().toString().equals(mPlanFinishedTimeModifyTv.getText().toString()))
                mPlanFinishedTimeModifyTv.setVisibility(View.VISIBLE);
        }

        // A revocation request reuses the modify-reason row, with a different title and the status
        // memo as the reason.
        if (mState.equals(getString(R.string.menu_plan_action_request_for_revocation))) {
            mModifyReasonLine.setVisibility(View.VISIBLE);
            mModifyReasonLl.setVisibility(View.VISIBLE);
            mModifyReasonTitleTv.setText(getString(R.string.activity_day_plan_detail_revoke_reason));
            mModifyReasonTv.setText(mDataSet.getStatusMemo());
        }

        // Finished plans show the supplement memo, and the end-time title switches to the actual
        // end time.
        if (mState.equals(getString(R.string.performance_plan_finish))) {
            mSupplementLine.setVisibility(View.VISIBLE);
            mPlanSupplementLl.setVisibility(View.VISIBLE);
            mPlanSupplementTv.setText(mDataSet.getFinishMemo());
            mPlanEndTimeTitleTv.setText(getString(R.string.activity_day_plan_detail_end_time));
        } else if (mState.equals(getString(R.string.performance_plan_un_finish))) {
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
            // For a delay with a next date, the date is appended in 【】 brackets. If formatting
            // that date throws, the text falls back to the plain delay label.
            if (mDataSet.getNoFinishType() == 0) {
                // 延期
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
                // 不纳入下一阶段
                mPlanAfterTv.setText(getString(R.string.give_plan_record_delay_type_01));
            }
        }

        // Finished, unfinished and acceptance-return plans show actual start and end rows instead
        // of the planned start row. Each date is set only when non-empty, so an empty value keeps
        // the view's previous text.
        if (mState.equals(getString(R.string.performance_plan_finish)) || mState.equals(getString(R.string.performance_plan_un_finish)) || mState.equals(getString(R.string.acceptance_return))) {
            mStartTimeLine.setVisibility(View.VISIBLE);
            mPlanStartTimeLl.setVisibility(View.VISIBLE);
            mEndTimeLine.setVisibility(View.VISIBLE);
            mPlanEndTimeLl.setVisibility(View.VISIBLE);
            mStartLl.setVisibility(View.GONE);
            mStartLine.setVisibility(View.GONE);
            mFinishedTimeTitleTv.setText(getString(R.string.activity_assignment_plan_finished_time));
            if (mDataSet.getReallyBeginTime() != null && !mDataSet.getReallyBeginTime().equals(""))
                mPlanStartTimeTv.setText(Utils.getDayWithFormat(Utils.getDate(mDataSet.getReallyBeginTime(), "yyyyMMdd"), "yyyy年MM月dd日 EEEE"));
            if (mDataSet.getReallyEndTime() != null && !mDataSet.getReallyEndTime().equals(""))
                mPlanEndTimeTv.setText(Utils.getDayWithFormat(Utils.getDate(mDataSet.getReallyEndTime(), "yyyyMMdd"), "yyyy年MM月dd日 EEEE"));
            // Scores apply when the summary type is not the no-assessment type, NoFinishType is
            // not 1, and the plan is not "delayed with 0% done". For example, NoFinishType 0 with
            // FinishValue 80 shows scores, while NoFinishType 0 with FinishValue 0 or NoFinishType
            // 1 hides them.
            if (!mDataSet.getSummaryType().equals(getString(R.string.performance_plan_final_no_assessment)) &&
                    (mDataSet.getNoFinishType() != 0 || mDataSet.getFinishValue() != 0) && mDataSet.getNoFinishType() != 1) {
                mFinishScoreEl.setVisibility(View.VISIBLE);
                mFinishScoreTotalRtly.setVisibility(View.VISIBLE);
                mFinishScoreTotalLine.setVisibility(View.VISIBLE);
                if (!mFinishScoreEl.isOpened()) {
                    mFinishScoreEl.show();
                    mFinishScoreIv.setBackgroundResource(R.drawable.dolist_btn_up);
                }
                mFinishScoreEl.setOnHeaderLayoutClickListener(headerLayoutClickListener);
                // Maps score letters by position to the five upper text views; the i-th letter
                // fills item i+1.
                final ArrayList<TextView> scores = new ArrayList<TextView>() {
                    {
                        add(mFinishedScoreItem01Tv);
                        add(mFinishedScoreItem02Tv);
                        add(mFinishedScoreItem03Tv);
                        add(mFinishedScoreItem04Tv);
                        add(mFinishedScoreItem05Tv);
                    }
                };
                // When the leader has scored, the upper row gets the leader's letters under the
                // admin title and the lower row gets the author's own letters. Otherwise the upper
                // row shows the author's letters under a self title.
                if (mDataSet.getLeaderDimensionValue() != null && !mDataSet.getLeaderDimensionValue().equals("")) {
                    mFinishedScoreSelfItem01Tv.setVisibility(View.VISIBLE);
                    mFinishedScoreSelfItem02Tv.setVisibility(View.VISIBLE);
                    mFinishedScoreSelfItem03Tv.setVisibility(View.VISIBLE);
                    mFinishedScoreSelfItem04Tv.setVisibility(View.VISIBLE);
                    mFinishedScoreSelfItem05Tv.setVisibility(View.VISIBLE);
                    mFinishScoreSelfTitleTv.setVisibility(View.VISIBLE);
                    mFinishedScoreSelfTotalTv.setVisibility(View.VISIBLE);
                    if (mAction.equals("action_for_plan_view_under"))
                        mFinishScoreSelfTitleTv.setText(getString(R.string.activity_month_plan_detail_finish_score_total_self));
                    else
                        mFinishScoreSelfTitleTv.setText(getString(R.string.activity_month_plan_detail_finish_score_total_self_my));
                    mFinishScoreAdminTitleTv.setText(getString(R.string.activity_month_plan_detail_finish_score_total_admin));
                    try {
                        // Each letter is upper-cased and converted to points. For "ABCDA":
                        // 20+15+10+5+20 = 70. A sixth letter or an unknown letter throws inside
                        // the try; the catch only logs it, so the items already set stay and the
                        // total is not written.
                        String mDimensionValue = mDataSet.getLeaderDimensionValue().toUpperCase();
                        int total = 0;
                        for (int i = 0; i < mDimensionValue.length(); i++) {
                            String index = String.valueOf(mDimensionValue.charAt(i));
                            scores.get(i).setText("" + String.valueOf(mScoreMap.get(index)));
                            total += mScoreMap.get(index);
                        }
                        // Points are scaled by the completion percentage with integer division.
                        // For example, FinishValue 75 and total 70 give 75*70/100 = 52, with the
                        // .5 dropped.
                        total = mDataSet.getFinishValue() * total / 100;
                        mFinishedScoreTotalTv.setText(total + "");

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Empties only the local list; the text views it referenced keep their text.
                    scores.clear();
                    final ArrayList<TextView> scores1 = new ArrayList<TextView>() {{
                        add(mFinishedScoreSelfItem01Tv);
                        add(mFinishedScoreSelfItem02Tv);
                        add(mFinishedScoreSelfItem03Tv);
                        add(mFinishedScoreSelfItem04Tv);
                        add(mFinishedScoreSelfItem05Tv);
                    }};
                    try {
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
                    // Without a leader score, the upper title reads as the subordinate's or the
                    // user's own self score, depending on the role.
                    if (mAction.equals("action_for_plan_view_under"))
                        mFinishScoreAdminTitleTv.setText(getString(R.string.activity_month_plan_detail_finish_score_total_self));
                    else
                        mFinishScoreAdminTitleTv.setText(getString(R.string.activity_month_plan_detail_finish_score_total_self_my));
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

        // The submit-modification button appears only in the author's view and only when
        // IsCanCancelSubmit is 1. Its label depends on whether the status is a change request; the
        // click always sends MODIFY_SUBMIT.
        if (mAction.equals("action_for_plan_view_under") || !(mDataSet.getIsCanCancelSubmit() == 1)) {
            mModifySubmitBtn.setVisibility(View.GONE);
        } else {
            mModifySubmitBtn.setVisibility(View.VISIBLE);
            if (mDataSet.getStatus().equals(getString(R.string.menu_plan_action_request_for_changes)))
                mModifySubmitBtn.setText(getString(R.string.activity_day_plan_detail_submit_modify));
            else
                mModifySubmitBtn.setText(getString(R.string.activity_day_plan_detail_submit_cancel));
        }

        /* 延期设置 */
        if (mDataSet.getDelayDataSet() != null && mDataSet.getDelayDataSet().size() > 0) {
            // Only the first delay record is shown inline. With more than one, the area becomes
            // clickable and the collapse_value case in onClickListener opens the full delay list.
            DelayDataSet mDelayDataSet = mDataSet.getDelayDataSet().get(0);
            mDelayLl.setVisibility(View.VISIBLE);
            mDelayCountTv.setText(String.format(getString(R.string.activity_day_plan_detail_delay_count), mDelayDataSet.getDelayCount()));
            // For a single delay, its title, dates, rate and reasons are filled in directly. Empty
            // dates keep the previous text.
            if (mDelayDataSet.getDelayCount() > 1) {
                mDelayLl.setSimpleClick(onClickListener);
            } else {
                mDelayTitleTv.setText(mDelayDataSet.getTitle());
                if (mDelayDataSet.getBeginTime() != null && !mDelayDataSet.getBeginTime().equals(""))
                    mDelayPlanStartTimeTv.setText(Utils.getDayWithFormat(Utils.getDate(mDelayDataSet.getBeginTime(), "yyyyMMdd"), "yyyy年MM月dd日 EEEE"));
                if (mDelayDataSet.getEndTime() != null && !mDelayDataSet.getEndTime().equals(""))
                    mDelayPlanEndTimeTv.setText(Utils.getDayWithFormat(Utils.getDate(mDelayDataSet.getEndTime(), "yyyyMMdd"), "yyyy年MM月dd日 EEEE"));
                mDelayFinishedRateTv.setText(mDelayDataSet.getFinishValue() + "%");
                mDelayReasonTypeTv.setText(mDelayDataSet.getNoFinishMemoType());
                mDelayReasonExplainTv.setText(mDelayDataSet.getStatusMemo());
            }
        } else {
            mDelayLl.setVisibility(View.GONE);
        }

        // The subordinate view shows the author's photo, name and job. Glide loads the photo,
        // shows the default logo until it loads, and caches every size on disk.
        if (mAction.equals("action_for_plan_view_under")) {
            mUserMessageLl.setVisibility(View.VISIBLE);
            Glide.with(this).load(mDataSet.getAuthorPhotoUrl())
                    .placeholder(R.drawable.ic_default_user_logo)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .crossFade(2500)
                    .into(mPhotoIv);
            mNameTv.setText(mDataSet.getAuthorUserName());
            mJobNameTv.setText("- " + mDataSet.getAuthorJobName());
            //若为下属计划方案的详情界面,此时若方案状态为"申请撤销"或"申请变更"则显示审核布局.
            if (mState.equals(getString(R.string.menu_plan_action_request_for_revocation)) || mState.equals(getString(R.string.menu_plan_action_request_for_changes))) {
                // Review controls for a subordinate's change or revocation request. The state
                // checks below hide the layout again for pending-audit and audited plans.
                mRevocationLayout.setVisibility(View.VISIBLE);
                mRevocationCheckBtn.setVisibility(View.VISIBLE);
            }

            if (mState.equals(getString(R.string.performance_plan_pending_audited)) || mState.equals(getString(R.string.performance_plan_have_audited))) {
                //"待审核","审核通过"状态不显示审核布局
                mRevocationLayout.setVisibility(View.GONE);
            }
        } else {
            mUserMessageLl.setVisibility(View.GONE);
            //已审核且无需确认上级修改时才显示总结按钮
            if (mState.equals(getString(R.string.performance_plan_have_audited))) {
                // In the author's view the summary button appears only for audited plans, and only
                // when the confirm-leader-edit button is not showing. The line after it hides the
                // summary button for any other state, though the acceptance-return section below
                // can show it again.
                if (mUnderModifySubmitBtn.getVisibility() != View.VISIBLE) mSummaryBtn.setVisibility(View.VISIBLE);
            }
            if (!mState.equals(getString(R.string.performance_plan_have_audited))) {
                mSummaryBtn.setVisibility(View.GONE);
            }

        }
        //方案审核
        mConfirmReasonLine.setVisibility(View.GONE);
        // Resets all confirmation views before the three confirmation cases below decide which to
        // show.
        mConfirmReasonLl.setVisibility(View.GONE);
        mConfirmReasonTv.setVisibility(View.GONE);
        mCancelConfirmBtn.setVisibility(View.GONE);
        mConfirmSelectLl.setVisibility(View.GONE);
        mReturnBackRtly.setVisibility(View.GONE);
        mConfirmResultLine.setVisibility(View.GONE);
        mConfirmResultLl.setVisibility(View.GONE);

        // Second lookup of the current user, used to compare its phone with the leader phone. It
        // calls getPhone without a null check, so the user row must exist.
        Tuser mTuser = App.mDbUtils.findFirst(Selector.from(Tuser.class).where("UserName", "=", App.mUserName));

        //显示确认栏
        if ((mState.equals(getString(R.string.performance_plan_finish)) || mState.equals(getString(R.string.performance_plan_un_finish))) && mAction.equals("action_for_plan_view_under") && mDataSet.getLeaderNeedCheck() == 1 && mDataSet.getLeaderIsCheck() == 0) {
            // Pending confirmation (LeaderIsCheck 0) on a subordinate's finished or unfinished
            // plan. Server-supplied button labels replace the defaults only when non-empty.
            mConfirmSelectLl.setVisibility(View.VISIBLE);
            if (mDataSet.getButton1Text() != null && !mDataSet.getButton1Text().equals(""))
                mConfirmTrueBtn.setText(mDataSet.getButton1Text());
            if (mDataSet.getButton2Text() != null && !mDataSet.getButton2Text().equals(""))
                mConfirmNotTrueBtn.setText(mDataSet.getButton2Text());
            // The assignment-check button is shown only when the current user is not the plan's
            // leader.
            if (mTuser.getPhone().equals(mDataSet.getLeaderPhone())) {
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

            // Enables scoring: the rows become clickable, the upper row and total are blanked for
            // the superior's picks, and the lower row shows the author's own letters as points.
            mFinishScoreItem01Rtly.setClickable(true);
            mFinishScoreItem02Rtly.setClickable(true);
            mFinishScoreItem03Rtly.setClickable(true);
            mFinishScoreItem04Rtly.setClickable(true);
            mFinishScoreItem05Rtly.setClickable(true);
            // A single space, not an empty string, is set as the total text.
            mFinishedScoreTotalTv.setText(" ");
            final ArrayList<TextView> scores = new ArrayList<TextView>() {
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
            try {
                String mDimensionValue = mDataSet.getDimensionValue().toUpperCase();
                int total = 0;
                for (int i = 0; i < mDimensionValue.length(); i++) {
                    String index = String.valueOf(mDimensionValue.charAt(i));
                    scores.get(i).setText("" + String.valueOf(mScoreMap.get(index)));
                    total += mScoreMap.get(index);
                }
                total = mDataSet.getFinishValue() * total / 100;
                mFinishedScoreSelfTotalTv.setText(total + "");

            } catch (Exception e) {
                e.printStackTrace();
            }
            scores.clear();
            mFinishedScoreItem01Tv.setText("");
            mFinishedScoreItem02Tv.setText("");
            mFinishedScoreItem03Tv.setText("");
            mFinishedScoreItem04Tv.setText("");
            mFinishedScoreItem05Tv.setText("");
            // Clears picks from any earlier load, so a confirmation sends only letters chosen on
            // this version of the plan.
            mValues = new String[]{"", "", "", "", ""};

        }


        // Already confirmed (LeaderIsCheck 1): shows the confirmed result. The subordinate view
        // also gets the cancel-confirm button, which sends WORK_CONFIRM_CANCEL (Type 4).
        if ((mState.equals(getString(R.string.performance_plan_finish)) || mState.equals(getString(R.string.performance_plan_un_finish))) && mDataSet.getLeaderNeedCheck() == 1 && mDataSet.getLeaderIsCheck() == 1) {
            mConfirmResultLine.setVisibility(View.VISIBLE);
            mConfirmResultLl.setVisibility(View.VISIBLE);
            mConfirmResultTv.setText(getString(R.string.activity_day_plan_detail_cancel_confirm_true));
            if (mAction.equals("action_for_plan_view_under"))
                mCancelConfirmBtn.setVisibility(View.VISIBLE);
        }

        // Acceptance returned: shows the not-true result and the leader's memo. The author gets
        // the summary button again, relabelled "summary again".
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
            // A completion of exactly 100 shows the supplement row; any other value shows the
            // unfinished rows. This differs from the earlier finish/un_finish branch, which goes
            // by state.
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
                mReasonTypeTv.setVisibility(View.VISIBLE);
                mReasonTv.setVisibility(View.VISIBLE);

                mReasonTypeTv.setText(mDataSet.getNoFinishMemoType());
                mCompletionRateTv.setText(mDataSet.getFinishValue() + "%");
                mReasonTv.setText(mDataSet.getStatusMemo());
                if (mDataSet.getNoFinishType() == 0) {
                    // 延期
                    if (mDataSet.getDelayToNextValue() != null && !mDataSet.getDelayToNextValue().equals(""))
                        mPlanAfterTv.setText(getString(R.string.give_plan_record_delay_type_00) + "【" + Utils.getDayWithFormat(Utils.getDate(mDataSet.getDelayToNextValue(), "yyyyMMdd"), "yyyy年MM月dd日") + "】");
                    else
                        mPlanAfterTv.setText(getString(R.string.give_plan_record_delay_type_00));
                } else {
                    // 不纳入下一阶段
                    mPlanAfterTv.setText(getString(R.string.give_plan_record_delay_type_01));
                }
            }
        }

        //下属计划待确认(LeaderIsCheck 为 2)且当前用户为该计划的领导时显示确认栏
        if ((mState.equals(getString(R.string.performance_plan_finish)) || mState.equals(getString(R.string.performance_plan_un_finish))) && mAction.equals("action_for_plan_view_under") && mDataSet.getLeaderNeedCheck() == 1 && mDataSet.getLeaderIsCheck() == 2 && mTuser.getPhone().equals(mDataSet.getLeaderPhone())) {
            // LeaderIsCheck 2 shows the confirmation bar only to the plan's leader. Unlike the
            // LeaderIsCheck 0 case, it does not make the score rows clickable or reset mValues.
            mConfirmSelectLl.setVisibility(View.VISIBLE);
            if (mDataSet.getButton1Text() != null && !mDataSet.getButton1Text().equals(""))
                mConfirmTrueBtn.setText(mDataSet.getButton1Text());
            if (mDataSet.getButton2Text() != null && !mDataSet.getButton2Text().equals(""))
                mConfirmNotTrueBtn.setText(mDataSet.getButton2Text());
            mConfirmAssignCheckBtn.setVisibility(View.GONE);
        }

        /* 功能按钮设置 */
        mOverFlowName.clear();
        // Rebuilds the overflow menu from scratch on every load, so entries from a previous state
        // do not remain.
        mOverFlowID.clear();
        // The superior gets one menu item, to change the plan, and only when it is pending audit
        // or audited.
        if (mAction.equals("action_for_plan_view_under")) {
            if (mState.equals(getString(R.string.performance_plan_pending_audited)) || mState.equals(getString(R.string.performance_plan_have_audited))) {
                mOverFlowName.add(getString(R.string.txt_admin_modify));
                mOverFlowID.add(R.drawable.menu_superior_change);
            }
        } else {
            // The author can change or delete drafts, failed plans and pending-audit plans, or
            // request a change or revocation of an audited plan.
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
            // Adds one cancel entry when IsCanCancelSubmit is 1, labelled for cancelling a
            // modification when the status is a change request, and for cancelling a revocation
            // otherwise.
            if (mDataSet.getIsCanCancelSubmit() == 1) {
                   if(mState.equals(getString(R.string.menu_plan_action_request_for_changes))) {
                       mOverFlowName.add(getString(R.string.txt_cancel_modify));
                       mOverFlowID.add(R.drawable.menu_revoke_change);
                   }else{
                       mOverFlowName.add(getString(R.string.txt_cancel_cancel));
                       mOverFlowID.add(R.drawable.menu_revoke_revoke);
                   }
            }
            // When the summary can be cancelled, both "cancel summary" and "summary again" are
            // offered.
            if (mDataSet.getIsCanCancelSummary() == 1) {
                mOverFlowName.add(getString(R.string.txt_cancel_summary));
                mOverFlowID.add(R.drawable.menu_cancel_summary);
                mOverFlowName.add(getString(R.string.activity_day_plan_detail_summary_again));
                mOverFlowID.add(R.drawable.menu_re_sum);
            }
        }
        // hideView hid the overflow button, so it reappears only when the menu has entries.
        if (mOverFlowName.size() != 0)
            mOverflowRlyt.setVisibility(View.VISIBLE);
        // The dialog is created from the freshly filled lists and replaces the one from the
        // previous load.
        mPopupWindow = PopupMenuDialog.createTypeChooseDialog(mContext, mOverFlowName, mOverFlowID, onMenuItemClickListener);
    }

    /**
     * 隐藏不需显示的View
     */
    private void hideView() {
        // Puts every conditionally shown view back to GONE and makes the score rows unclickable.
        // Each one must be listed here, or it would stay visible after a reload whose state no
        // longer calls for it.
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
     * 显示弹出Dialog
     */
    private void showAlertDialog(int requestConde) {
        // Request code 1 reaches iAlertDialogListener, which sends DELETE_PLAN.
        Confirm_FD dialog = Confirm_FD.getInstance(requestConde, getResources().getString(R.string.performance_plan_deletion_remind));
        dialog.setAlertActionListener(iAlertDialogListener);
        dialog.show(getSupportFragmentManager(), "SubmitPlanDraft");
    }

    /**
     * Request code 2 reaches iAlertDialogListener, which stores the typed reason and sends
     * CANCEL_PLAN.
     */
    private void showRevocationDialog(int requestCode, String reason) {
        Revocation_FD fd = Revocation_FD.getInstance(requestCode, reason);
        fd.setAlertActionListener(iAlertDialogListener);
        fd.show(getSupportFragmentManager(), "Revocation_FD");
    }

    /**
     * 构建Post请求参数
     *
     * @param requestCode 请求码
     * @return post实体对象
     */

    private LinkedHashMap<String, String> getCustomerPostParams(int requestCode) {
        // Recorded before building, so even a request whose JSON fails to build leaves
        // mRequestCommand set.
        mRequestCommand = requestCode;
        // The body is a JSON object whose "command" selects the server action, with the
        // subordinate ("_Under") or own ("_My") variant depending on the case.
        JSONObject jsonObject = new JSONObject();
        try {
            switch (requestCode) {
                case GET_PLAN_DETAIL:
                    if (mAction.equals("action_for_plan_view_under")) {
                        // 获取下属工作计划详情内容
                        jsonObject.put("command", "Get_Performance_Detail_HalfYear_Under");
                    } else {
                        // 获取个人工作计划详情内容
                        jsonObject.put("command", "Get_Performance_Detail_HalfYear_My");
                    }
                    jsonObject.put("performanceid", mPerformanceId);
                    break;
                case CANCEL_PLAN:
                    // 申请撤销计划方案
                    jsonObject.put("command", "CANCEL_Performance_Detail_HalfYear_My");
                    jsonObject.put("memo", mRevocationReason);
                    jsonObject.put("performanceid", mPerformanceId);
                    break;
                case CHECK_PLAN_MODIFICATION:
                    jsonObject.put("command", "CHECK2_Performance_Detail_HalfYear_Under");
                    // resultcode 0 means agree and 1 means disagree, and the reason text is always
                    // sent, even when empty.
                    jsonObject.put("resultcode", mRevocationAgreeRbt.isChecked() ? 0 : 1);
                    jsonObject.put("resultdesc", mRevocationReasonEt.getText().toString());
                    break;
                case CHECK_PLAN_REVOCATION:
                    jsonObject.put("command", "CHECK3_Performance_Detail_HalfYear_Under");
                    jsonObject.put("resultcode", mRevocationAgreeRbt.isChecked() ? 0 : 1);
                    jsonObject.put("resultdesc", mRevocationReasonEt.getText().toString());
                    break;
                case DELETE_PLAN:
                    // 计划删除操作
                    jsonObject.put("command", "DELETE_Performance_Detail_HalfYear_My");
                    break;
                case CANCEL_SUMMARY:
                    // 取消总结
                    jsonObject.put("command", "CANCELSUMMARY_Performance_Detail_HalfYear_My");
                    break;
                case CANCEL_SUBMIT:
                    // 取消提交
                    jsonObject.put("command", "CANCELSUBMIT_Performance_Detail_HalfYear_My");
                    break;
                case CHECK_DETAIL_UNDER:
                    jsonObject.put("command", "CHECK4_Performance_Detail_HalfYear_Under");
                    jsonObject.put("resultcode", mConfirmAssignAgreeRbt.isChecked() ? 0 : 1);
                    jsonObject.put("resultdesc", mConfirmAssignReasonEt.getText().toString());
                    break;
                case CANCEL_ASSIGN:
                    // 取消指派
                    jsonObject.put("command", "CANCELASSIGN_Performance_Detail_HalfYear_Under");
                    break;
                case MODIFY_SUBMIT:
                    // 提交修改
                    jsonObject.put("command", "SUBMITALTER_Performance_Detail_HalfYear_My");
                    jsonObject.put("performanceid", mPerformanceId);
                    break;
                case WORK_CONFIRM_TRUE:
                    jsonObject.put("command", "CHECK5_Performance_Detail_HalfYear_Under");
                    // Work confirmations share command CHECK5 and differ by "Type": 1 true, 2 not
                    // true, 3 direct audit, 4 cancel.
                    jsonObject.put("Type", 1);
                    // Concatenates the five picked letters, such as "ABBCA". Unpicked slots are
                    // empty strings, so no picks send "".
                    jsonObject.put("LeaderDimensionValue", mValues[0] + mValues[1] + mValues[2] + mValues[3] + mValues[4]);
                    break;
                case WORK_CONFIRM_NOT_TRUE:
                    jsonObject.put("command", "CHECK5_Performance_Detail_HalfYear_Under");
                    jsonObject.put("Type", 2);
                    jsonObject.put("Memo", mReturnBackReasonEt.getText().toString());
                    // The reason is read into the JSON first, then the field is cleared, so the
                    // next return starts empty.
                    mReturnBackReasonEt.setText("");
                    break;
                case WORK_CONFIRM_DIRECT_AUDIT:
                    jsonObject.put("command", "CHECK5_Performance_Detail_HalfYear_Under");
                    jsonObject.put("Type", 3);
                    break;
                case WORK_CONFIRM_CANCEL:
                    jsonObject.put("command", "CHECK5_Performance_Detail_HalfYear_Under");
                    jsonObject.put("Type", 4);
                    break;
                case CONFIRM_UNDER_MODIFY:
                    jsonObject.put("command", "CONFIRM8_Performance_Detail_HalfYear_My");
                    jsonObject.put("performanceid", mPerformanceId);
                    break;
            }
            // Every request, whatever its code, also carries the session id and the detail id.
            jsonObject.put("sessionid", App.mSession);
            jsonObject.put("detailid", mDetailId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        // The whole JSON goes as one string under this single key. An unmatched request code still
        // produces a body with only sessionid and detailid.
        params.put("IOC_JUST_POST_ONE_STRING", jsonObject.toString());
        LogUtil.i("YearDetailParams", jsonObject.toString());
        return params;
    }

    /**
     * 悬浮菜单单击事件
     */
    private PopupMenuDialog.onMenuItemClickListener onMenuItemClickListener = new PopupMenuDialog.onMenuItemClickListener() {


        @Override
        public void onMenuItemClick(String item) {
            Log.e("调试", "item>>>>>>>>>>>>" + item);
            String changeStr = getString(R.string.txt_change);
            String changeStr2 = getString(R.string.menu_plan_action_request_for_changes);
            String revocationStr = getString(R.string.menu_plan_action_request_for_revocation);
            String cancelModifyStr = getString(R.string.txt_cancel_modify);
            String cancelCancelStr = getString(R.string.txt_cancel_cancel);
            String deleteStr = getString(R.string.menu_plan_action_delete);
            String cancelSummaryStr = getString(R.string.txt_cancel_summary);
            String resummary = getString(R.string.activity_day_plan_detail_summary_again);
            String cancelCheckStr = getString(R.string.txt_cancel_assign);
            String superIorChangeStr = getString(R.string.txt_admin_modify);
            // Menu items are identified by their label text, so each label added in setupData must
            // equal one of these resource strings. Both "change" labels open the editor in change
            // mode.
            if (item.equals(changeStr) || item.equals(changeStr2)) {
                Intent intent = new Intent(mContext, HalfYearPlanEditorV2Activity.class);
                intent.putExtra("action", "action_for_plan_changes");
                intent.putExtra("performance_id", mPerformanceId);
                intent.putExtra("detail_id", mDetailId);
                intent.putExtra("status", mDataSet.getStatus());
                intent.putExtra("time", mBeginMonth);
                intent.putExtra("year", mYear);
                intent.putExtra("time_desc", mTagTime);
                intent.putExtra("summary_type", mDataSet.getSummaryType());
                // Half-year plans are opened with is_important 0 in both the editor and the
                // summary screens.
                intent.putExtra("is_important", 0);
                startActivity(intent);
            } else if (item.equals(revocationStr)) {
                // 申请撤销, 提示框请求码 2
                showRevocationDialog(2, mRevocationReason);
            } else if (item.equals(cancelModifyStr) || item.equals(cancelCancelStr)) {
                // 取消撤销
                mTransactionPresenter.cancelSubmit(getCustomerPostParams(CANCEL_SUBMIT));
            } else if (item.equals(deleteStr)) {
                // 删除计划, 提示框请求码 1
                showAlertDialog(1);
            } else if (item.equals(cancelSummaryStr)) {
                // 取消计划总结
                mTransactionPresenter.cancelSummary(getCustomerPostParams(CANCEL_SUMMARY));
            } else if (item.equals(resummary)) {
                // Re-summarising passes the same fields as the summary button, plus the whole
                // detail serialized by Gson under "plan_detail".
                Bundle bundle = new Bundle();
                bundle.putInt("detail_id", mDetailId);
                bundle.putString("performance_plan", mDataSet.getTitle());
                bundle.putString("begin_time", mDataSet.getBeginTime());
                bundle.putString("end_time", mDataSet.getEndTime());
                bundle.putString("summary_type", mDataSet.getSummaryType());
                bundle.putBoolean("can_not_score", canNotScore);
                bundle.putString("type", mDataSet.getType());
                // The time range is sent as begin month and end month joined by "<>".
                bundle.putString("time_range", mDataSet.getBeginMonth() + "<>" + mDataSet.getEndMonth());
                bundle.putInt("is_important", 0);
                Gson gson = new Gson();
                bundle.putString("plan_detail", gson.toJson(mDataSet));
                openActivity(HalfYearPlanSummaryV2Activity.class, bundle);

            } else if (item.equals(cancelCheckStr)) {
                // 取消指派
                mTransactionPresenter.cancelAssign(getCustomerPostParams(CANCEL_ASSIGN));
            } else if (item.equals(superIorChangeStr)) {
                // If the leader has already edited the plan (IsLeaderEdit 1), a hint toast is
                // shown instead of opening the modification screen again.
                if (mDataSet.getIsLeaderEdit() == 1) {
                    showToastShort(getString(R.string.confirm_leader_modify_hint));
                } else {
                    Intent intent = new Intent(mContext, HalfYearPlanModificationActivity.class);
                    intent.putExtra("performance_id", mPerformanceId);
                    intent.putExtra("time", mBeginMonth);
                    intent.putExtra("time_desc", mTimeTv.getText().toString());
                    Gson gson = new Gson();
                    intent.putExtra("plan_detail", gson.toJson(mDataSet));
                    startActivity(intent);
                }
            }
        }
    };

    /**
     * 单击事件回调
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Single handler for all buttons, score rows and the delay area, dispatched by view
            // id.
            switch (v.getId()) {
                case R.id.mCancelConfirmBtn:
                    mTransactionPresenter.workConfirm(getCustomerPostParams(WORK_CONFIRM_CANCEL));
                    break;
                case R.id.mConfirmTrueBtn:
                    // Applies only when the score panel is visible and at least one item has been
                    // picked. Each unpicked slot is then filled from the author's own score, with
                    // an empty self text counting as 0, so partial scoring still sends five
                    // values.
                    if (mFinishScoreEl.getVisibility() == View.VISIBLE
                            && !(mValues[0].equals("") && mValues[1].equals("") && mValues[2].equals("")
                            && mValues[3].equals("") && mValues[4].equals(""))) {

                        /* 未评分的项沿用自评分值 */
                        final String[] strs = new String[]{
                                mFinishedScoreSelfItem01Tv.getText().toString(),
                                mFinishedScoreSelfItem02Tv.getText().toString(),
                                mFinishedScoreSelfItem03Tv.getText().toString(),
                                mFinishedScoreSelfItem04Tv.getText().toString(),
                                mFinishedScoreSelfItem05Tv.getText().toString()};
                        // The self text view holds points such as "15", so each value is parsed to
                        // an int and passed with mScoreMap to Utils.getKeyByValue; the result
                        // fills the empty slot.
                        for (int i = 0; i < mValues.length; i++) {
                            mValues[i] = mValues[i].equals("") ?
                                    Utils.getKeyByValue(mScoreMap, Integer.parseInt(strs[i].equals("") ? "0" : strs[i]))
                                    : mValues[i];
                        }
                    }
                    mTransactionPresenter.workConfirm(getCustomerPostParams(WORK_CONFIRM_TRUE));
                    break;
                case R.id.mConfirmNotTrueBtn:
                    // Only reveals the reason input; the request is sent by mReturnBackBtn.
                    mReturnBackRtly.setVisibility(View.VISIBLE);
                    break;
                case R.id.mConfirmDirectAuditBtn:
                    mTransactionPresenter.workConfirm(getCustomerPostParams(WORK_CONFIRM_DIRECT_AUDIT));
                    break;
                // Serializes the full delay list with Gson for DelayShowActivity, tagged with type
                // "half_year".
                case R.id.collapse_value:
                    // 查看全部延期明细
                    Gson g = new Gson();
                    Bundle b = new Bundle();
                    b.putString("type", "half_year");
                    b.putString("delay_dataset", g.toJson(mDataSet.getDelayDataSet()));
                    // 跳转延期明细页面
                    CallBackAction.callActivity(mContext, DelayShowActivity.class, b);
                    break;
                case R.id.mRevocationCheckBtn:
                    // Disagreeing requires a reason, shown as an error on the field. A change
                    // request sends CHECK2; any other state sends CHECK3.
                    if (!(mRevocationAgreeRbt.isChecked()) && TextUtils.isEmpty(mRevocationReasonEt.getText().toString())) {
                        mRevocationReasonEt.setError(getString(R.string.empty));
                    } else {
                        if (mState.equals(getString(R.string.menu_plan_action_request_for_changes))) {
                            //申请变更
                            mTransactionPresenter.checkPlanModification(getCustomerPostParams(CHECK_PLAN_MODIFICATION));
                        } else {
                            // True only when agreeing, because agreeing ends this screen (see
                            // setTransactionResult). Disagreeing keeps the screen open and lets it
                            // reload.
                            isCancelPlan = mRevocationAgreeRbt.isChecked();
                            //申请撤销
                            mTransactionPresenter.checkPlanCancel(getCustomerPostParams(CHECK_PLAN_REVOCATION));
                        }
                    }
                    break;
                case R.id.mConfirmAssignCheckBtn:
                    // Same rule as the revocation check: disagreeing with an assignment needs a
                    // non-empty reason.
                    if (!(mConfirmAssignAgreeRbt.isChecked()) && TextUtils.isEmpty(mConfirmAssignReasonEt.getText().toString())) {
                        mConfirmAssignReasonEt.setError(getResources().getString(R.string.empty));
                    } else {
                        mTransactionPresenter.checkDetailUnder(getCustomerPostParams(CHECK_DETAIL_UNDER));
                    }
                    break;
                case R.id.mSummaryBtn:
                    // Unlike the menu's "summary again", this bundle carries no serialized
                    // plan_detail.
                    Bundle bundle = new Bundle();
                    bundle.putInt("detail_id", mDetailId);
                    bundle.putString("performance_plan", mDataSet.getTitle());
                    bundle.putString("begin_time", mDataSet.getBeginTime());
                    bundle.putString("end_time", mDataSet.getEndTime());
                    bundle.putString("summary_type", mDataSet.getSummaryType());
                    bundle.putBoolean("can_not_score", canNotScore);
                    bundle.putString("type", mDataSet.getType());
                    bundle.putString("time_range", mDataSet.getBeginMonth() + "<>" + mDataSet.getEndMonth());
                    bundle.putInt("is_important", 0);
                    openActivity(HalfYearPlanSummaryV2Activity.class, bundle);
                    break;
                case R.id.mModifySubmitBtn:
                    // 计划提交改变/撤销
                    mTransactionPresenter.workConfirm(getCustomerPostParams(MODIFY_SUBMIT));
                    break;
                case R.id.mUnderModifySubmitBtn:
                    // 确认上级修改
                    mTransactionPresenter.checkPlanModification(getCustomerPostParams(CONFIRM_UNDER_MODIFY));
                    break;
                case R.id.mReturnBackRtly:
                    mReturnBackRtly.setVisibility(View.GONE);
                    break;
                case R.id.mReturnBackBtn:
                    mTransactionPresenter.workConfirm(getCustomerPostParams(WORK_CONFIRM_NOT_TRUE));
                    break;
                case R.id.returnLayout:
                    finish();
                    break;
                case R.id.mOverflowRlyt:
                    // Null until the first setupData finishes, so a tap before the data loads does
                    // nothing.
                    if (mPopupWindow != null)
                        mPopupWindow.show();
                    break;
                case R.id.mFinishScoreItem01Rtly:
                    // Presets each score dialog from the author's self score for that item, with
                    // an empty text treated as 0. The dialog's id is the item's string resource,
                    // which onValueClickListener uses to find the slot.
                    final String str01 = mFinishedScoreSelfItem01Tv.getText().toString();
                    FinishScoreDialog_FD dialogFS = FinishScoreDialog_FD.getInstance(R.string.activity_month_plan_detail_finish_score_item_01, Utils.getKeyByValue(mScoreMap, Integer.parseInt(str01.equals("") ? "0" : str01)));
                    dialogFS.setOnValueClickListener(onValueClickListener);
                    dialogFS.show(getFragmentManager(), "1");
                    break;
                case R.id.mFinishScoreItem02Rtly:
                    final String str02 = mFinishedScoreSelfItem02Tv.getText().toString();
                    FinishScoreDialog_FD dialogFS1 = FinishScoreDialog_FD.getInstance(R.string.activity_month_plan_detail_finish_score_item_02, Utils.getKeyByValue(mScoreMap, Integer.parseInt(str02.equals("") ? "0" : str02)));
                    dialogFS1.setOnValueClickListener(onValueClickListener);
                    dialogFS1.show(getFragmentManager(), "2");
                    break;
                case R.id.mFinishScoreItem03Rtly:
                    final String str03 = mFinishedScoreSelfItem03Tv.getText().toString();
                    FinishScoreDialog_FD dialogFS2 = FinishScoreDialog_FD.getInstance(R.string.activity_month_plan_detail_finish_score_item_03, Utils.getKeyByValue(mScoreMap, Integer.parseInt(str03.equals("") ? "0" : str03)));
                    dialogFS2.setOnValueClickListener(onValueClickListener);
                    dialogFS2.show(getFragmentManager(), "3");

                    break;
                case R.id.mFinishScoreItem04Rtly:
                    final String str04 = mFinishedScoreSelfItem04Tv.getText().toString();
                    FinishScoreDialog_FD dialogFS3 = FinishScoreDialog_FD.getInstance(R.string.activity_month_plan_detail_finish_score_item_04, Utils.getKeyByValue(mScoreMap, Integer.parseInt(str04.equals("") ? "0" : str04)));
                    dialogFS3.setOnValueClickListener(onValueClickListener);
                    dialogFS3.show(getFragmentManager(), "4");

                    break;
                case R.id.mFinishScoreItem05Rtly:
                    final String str05 = mFinishedScoreSelfItem05Tv.getText().toString();
                    FinishScoreDialog_FD dialogFS4 = FinishScoreDialog_FD.getInstance(R.string.activity_month_plan_detail_finish_score_item_05, Utils.getKeyByValue(mScoreMap, Integer.parseInt(str05.equals("") ? "0" : str05)));
                    dialogFS4.setOnValueClickListener(onValueClickListener);
                    dialogFS4.show(getFragmentManager(), "5");

                    break;
            }
        }
    };

    /**
     * Receives the letter chosen in a score dialog. The id is the item's string resource, mapped
     * to slot 0–4; the item text shows the letter's points and mValues stores the letter.
     */
    private FinishScoreDialog_FD.OnValueClickListener onValueClickListener = new FinishScoreDialog_FD.OnValueClickListener() {
        @Override
        public void onClickItem(int id, String value) {
            switch (id) {
                case R.string.activity_month_plan_detail_finish_score_item_01: {
                    // String.valueOf turns a letter missing from mScoreMap into the text "null".
                    mFinishedScoreItem01Tv.setText("" + String.valueOf(mScoreMap.get(value)));
                    mValues[0] = value;
                    break;
                }
                case R.string.activity_month_plan_detail_finish_score_item_02: {
                    mFinishedScoreItem02Tv.setText("" + String.valueOf(mScoreMap.get(value)));
                    mValues[1] = value;
                    break;
                }
                case R.string.activity_month_plan_detail_finish_score_item_03: {
                    mFinishedScoreItem03Tv.setText("" + String.valueOf(mScoreMap.get(value)));
                    mValues[2] = value;
                    break;
                }
                case R.string.activity_month_plan_detail_finish_score_item_04: {
                    mFinishedScoreItem04Tv.setText("" + String.valueOf(mScoreMap.get(value)));
                    mValues[3] = value;
                    break;
                }
                case R.string.activity_month_plan_detail_finish_score_item_05: {
                    mFinishedScoreItem05Tv.setText("" + String.valueOf(mScoreMap.get(value)));
                    mValues[4] = value;
                    break;
                }
            }
        }
    };


    /**
     * The superior's picked letters for items 1–5, where "" means not picked. setupData resets
     * them, onValueClickListener fills them, the confirm-true click completes them, and
     * WORK_CONFIRM_TRUE concatenates them.
     */
    private String[] mValues = new String[]{"", "", "", "", ""};

    /**
     * Total-score row, shown together with mFinishScoreEl. It is declared here but assigned in
     * initView.
     */
    private RelativeLayout mFinishScoreTotalRtly;

    /**
     * Disagreeing reveals the suggestion input; agreeing hides it.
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

    /**
     * The header's tag must hold a numeric layout id as text, because it is parsed with
     * Integer.parseInt. Only inner_finish_score_head is handled, switching the arrow by the
     * panel's current isOpened value.
     */
    private ExpandableLayout.HeaderLayoutClickListener headerLayoutClickListener = new ExpandableLayout.HeaderLayoutClickListener() {
        @Override
        public void onHeaderLayoutClick(View view) {
            switch (Integer.parseInt(view.getTag().toString())) {
                case R.layout.inner_finish_score_head: {
                    if (mFinishScoreEl.isOpened()) {
                        mFinishScoreIv.setBackgroundResource(R.drawable.dolist_btn_down);
                    } else {
                        mFinishScoreIv.setBackgroundResource(R.drawable.dolist_btn_up);
                    }
                    break;
                }
            }
        }
    };

    /* 提示框回调 */
    private IAlertDialogListener iAlertDialogListener = new IAlertDialogListener() {
        @Override
        public void onAlertAction(int requestCode, String... params) {
            // Codes match the dialogs: 1 comes from showAlertDialog (delete), and 2 from
            // showRevocationDialog (revoke, with the reason in params[0]).
            switch (requestCode) {
                case 1:
                    // 删除计划
                    mTransactionPresenter.deletePlan(getCustomerPostParams(DELETE_PLAN));
                    break;
                case 2:
                    // 申请撤销
                    mRevocationReason = params[0];
                    // The reason must be stored before getCustomerPostParams runs, because
                    // CANCEL_PLAN reads it into "memo".
                    mTransactionPresenter.cancelPlan(getCustomerPostParams(CANCEL_PLAN));
                    break;
            }
        }

    };
    /**
     * Set when the revocation check is sent, from the agree button's state. The next event-bus
     * message clears it instead of reloading, and setTransactionResult finishes the screen while
     * it is true.
     */
    private boolean isCancelPlan;

    /**
     * 事件总线回调, 刷新计划详情
     */
    public void onEventMainThread(MessageBus event) {

        // A set flag swallows exactly one incoming event of any action and clears itself.
        // Otherwise only the two half-year refresh actions trigger a detail reload.
        if(isCancelPlan){
            isCancelPlan = false;
        }else if (event.getAction().equals("action_refresh_performance_master_half_year_My")
                || event.getAction().equals("action_refresh_performance_under_half_year_plan")) {
            mTransactionPresenter.getPlanDetail(null, getCustomerPostParams(GET_PLAN_DETAIL));
        }
    }

    @Override
    public void showTransactionDialog() {
        // Blocking "saving" dialog for transactions; list refreshes use the swipe spinner instead.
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

    @Override
    public void showError(String errorTag) {
        // Only errors tagged "GET_DAY_PLAN_DETAIL" fall back to the cached JSON; any other error,
        // or an empty cache, shows the time-out toast.
        if (errorTag != null && errorTag.equals("GET_DAY_PLAN_DETAIL")) {
            String jsonStr = App.mCache.getAsString(mCacheKey);
            if (!TextUtils.isEmpty(jsonStr)) {
                setupData(jsonStr);
            } else {
                showToast(getString(R.string.time_out));
            }
        } else {
            showToast(getString(R.string.time_out));
        }
    }

    @Override
    public void setPlanData(ResponseEntity entity) {
        // Keeps the raw response and checks it for session expiry before any parsing.
        mJsonStr = entity.getContentAsString();
        if (checkSessionIdTimeOut(mJsonStr)) return;
        // Marks the data as fresh, so setupData stores it in the cache.
        mHasCache = false;
        setupData(mJsonStr);
    }

    @Override
    public void setTransactionResult(CommandResult result) {
        // An expired session stops here before the toast and the reload.
        if (checkSessionIdTimeOut(result.getErrorCode(), result.getErrorDesc())) return;
        showToast(result.getResultDesc());
        // A confirmed revocation closes the screen instead of reloading it, and a deletion closes
        // it in refreshPlan. Every other result reloads the detail. Work-confirmation results also
        // notify other screens through the event bus.
        if(result.getCommand().contains("CHECK3_Performance_Detail_HalfYear_Under") && isCancelPlan){
            finish();
        }else if (mRequestCommand != DELETE_PLAN) {
            mTransactionPresenter.getPlanDetail(null, getCustomerPostParams(GET_PLAN_DETAIL));

            // CHECK5 covers all four work-confirmation types, so each one posts
            // "action_refresh_work_confirm" after the reload starts.
            if (result.getCommand().contains("CHECK5_Performance_Detail_HalfYear_Under")) {
                MessageBus bus = new MessageBus();
                bus.setAction("action_refresh_work_confirm");
                EventBus.getDefault().post(bus);
            }
        }
    }

    @Override
    public void refreshPlan() {
        // Tells the plan lists to refresh, with a different action for the subordinate and own
        // views. Neither string matches the two that onEventMainThread reacts to, so this post
        // does not reload this screen.
        MessageBus messageBus = new MessageBus();
        if (mAction.equals("action_for_plan_view_under")) {
            messageBus.setAction("action_refresh_performance_under_year_plan");
            mEventBus.post(messageBus);
        } else {
            messageBus.setAction("action_refresh_performance_master_year_My");
            mEventBus.post(messageBus);
        }

        // Finishes only when mRequestCommand is still DELETE_PLAN. That holds if this runs after
        // setTransactionResult for a deletion, because that method skips the reload that would
        // overwrite it.
        switch (mRequestCommand) {
            case DELETE_PLAN:
                finish();
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh always goes to the network, even offline, and failures reach showError.
        mTransactionPresenter.getPlanDetail(null, getCustomerPostParams(GET_PLAN_DETAIL));
    }
}
