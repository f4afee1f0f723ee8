/*
 * Shows one yearly plan detail in two modes set by the intent's action extra:
 * action_for_plan_view_under, which also shows the plan author's name, photo and job, or the
 * owner's own view. initData loads the detail through PlanTransactionPresenter, or from App.mCache
 * when offline, and the JSON goes to setupData, which first hides the optional views with hideView
 * and then shows, fills and scores what the status, the data's flags and the mode call for.
 * setupData also caches fresh JSON and rebuilds the overflow menu. Requests are built by
 * getCustomerPostParams, which records the command in mRequestCommand; setTransactionResult and
 * refreshPlan read it later to choose between reloading and closing. Reloads come from a swipe,
 * from MessageBus events and after transactions, and the reviewer's letter grades wait in mValues
 * until the confirm request sends them.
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
import com.andexert.library.RippleView;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements IPlanTransactionView so the presenter created in initData can call back into it for
 * dialogs, the refresh spinner, loaded data and transaction results, and OnRefreshListener so a
 * swipe-down reloads the detail. Screen state is rebuilt by setupData on each load rather than
 * updated piece by piece.
 */
public class YearPlanDetailV2Activity extends BaseActivity implements IPlanTransactionView,
        SwipeRefreshLayout.OnRefreshListener {

    /**
     * Holds this activity. It is set in onCreate before initView runs, because initView passes it
     * to ABViewUtil when styling the buttons.
     */
    private Activity mContext;

    /**
     * Mode switch read from the action intent extra and compared with action_for_plan_view_under
     * and action_for_plan_view_my throughout. In most branches any value other than the first is
     * treated as the owner's view. It must be non-null, since initData calls equals on it.
     */
    private String mAction;
    /**
     * Raw time extra. It becomes the year prefix of mPlanDate and is passed on unchanged to the
     * editor and modification screens.
     */
    private String mTagTime;
    /**
     * Defaults to 0 when the extra is missing. It is part of the cache key and is sent as
     * performanceid by several requests.
     */
    private int mPerformanceId;
    /**
     * Sent as detailid with every request, because getCustomerPostParams appends it after its
     * switch. It is also the last part of the cache key.
     */
    private int mDetailId;
    /**
     * Registered in initData and unregistered in onDestroy. refreshPlan posts its refresh events
     * through it.
     */
    private EventBus mEventBus;

    // widget
    private RelativeLayout mOverflowRlyt, mReturnBackRtly, mMattersModifyRtly,
            mFinishScoreItem01Rtly, mFinishScoreItem02Rtly, mFinishScoreItem03Rtly,
            mFinishScoreItem04Rtly, mFinishScoreItem05Rtly, returnLayout,
            mFinishScoreTotalRtly;
    private TextView mTitleTv, mFinishedTimeTitleTv;
    // 用户信息
    private LinearLayout mUserMessageLl, mConfirmSelectLl, mPlanBottomLl, mReturnBackLl;
    private TextView mNameTv, mJobNameTv, zongppingTv;
    private RippleView rect10;
    private RoundImageView mPhotoIv;

    // 延迟模块
    private AnimationLinearLayout mDelayLl;
    private TextView mDelayTitleTv, mDelayPlanStartTimeTv, mDelayPlanEndTimeTv,
            mDelayFinishedRateTv, mDelayReasonTypeTv, mDelayReasonExplainTv,
            mDelayCountTv;

    // basic data
    private LinearLayout mStartLl, mPlanStartTimeLl, mPlanEndTimeLl, mPlanSupplementLl,
            mCompletionRateLl, mReasonTypeLl, mReasonLl, mPlanAfterLl, mConfirmResultLl,
            mConfirmReasonLl, mModifyReasonLl, mRevocationLayout,
            mRevocationSuggestionLayout, mConfirmAssignLayout;
    private TextView mTimeTv, mPlanStateTv, mMattersTv, mMattersModifyTv,
            mPlanTimeTv, mPlanTimeModifyTv, mPlanFinishedTimeTv,
            mPlanFinishedTimeModifyTv, mPlanStartTimeTv, mPlanEndTimeTitleTv,
            mPlanEndTimeTv, mModifyReasonTitleTv, mPlanSupplementTv,
            mCompletionRateTv, mReasonTypeTv, mReasonTv, mPlanAfterTv,
            mConfirmResultTv, mConfirmReasonTv, mModifyReasonTv;
    private MaterialEditText mRevocationReasonEt, mConfirmAssignReasonEt,
            mReturnBackReasonEt;
    private Button mCancelConfirmBtn, mConfirmTrueBtn, mConfirmNotTrueBtn,
            mConfirmDirectAuditBtn, mReturnBackBtn, mSummaryBtn, mModifySubmitBtn,
            mRevocationCheckBtn, mConfirmAssignCheckBtn, mUnderModifySubmitBtn;
    private RadioGroup mRevocationTypeRg, mConfirmAssignTypeRg;
    private RadioButton mRevocationAgreeRbt, mRevocationDisagreeRbt, mConfirmAssignAgreeRbt,
            mConfirmAssignDisagreeRbt;

    // dissolution
    private LinearListView mDissolutionLv;
    private DissolutionV3Adapter mDissolutionAdapter;

    // 完成分与自评分
    private ExpandableLayout mFinishScoreEl;
    private TextView mDissolutionTitleTv, mFinishedScoreItem01Tv,
            mFinishedScoreItem02Tv, mFinishedScoreItem03Tv, mFinishedScoreItem04Tv,
            mFinishedScoreItem05Tv, mFinishedScoreTotalTv, mFinishedScoreSelfItem01Tv,
            mFinishedScoreSelfItem02Tv, mFinishedScoreSelfItem03Tv,
            mFinishedScoreSelfItem04Tv, mFinishedScoreSelfItem05Tv,
            mFinishedScoreSelfTotalTv, mFinishScoreSelfTitleTv, mFinishScoreAdminTitleTv;
    private ImageView mFinishedScoreItem01Iv, mFinishedScoreItem02Iv,
            mFinishedScoreItem03Iv, mFinishedScoreItem04Iv, mFinishedScoreItem05Iv,
            mFinishScoreIv;

    // popupmenu
    private Dialog mPopupWindow;

    // swipe refresh
    private SwipeRefreshLayout mSwipeLayout;

    // view for split
    private View mStartTimeLine, mEndTimeLine, mSupplementLine, mCompletionRateLine,
            mReasonTypeLine, mReasonLine, mPlanAfterLine, mConfirmResultLine,
            mConfirmReasonLine, mDissolutionLine, mDissolutionTopLine,
            mDissolutionBottomLine, mModifyReasonLine, mStartLine,
            mFinishScoreTotalLine;
    private ImageView mMattersIv, mMattersModifyIv;

    // cache
    private String mCacheKey;

    // data
    private PlanTransactionPresenter mTransactionPresenter;
    /**
     * mHasCache is true only when initData showed data read from App.mCache. While it is true,
     * setupData does not write the JSON back, and setPlanData clears it before each fresh network
     * result. canNotScore is set in setupData when the current user's phone matches the plan's
     * leader phone or its summary-special phone, and it is forwarded to the summary screen.
     */
    private boolean mHasCache, canNotScore;
    /**
     * Body of the last detail response from setPlanData, kept after it has been handed to
     * setupData.
     */
    private String mJsonStr;
    /**
     * Status text, or the empty_null string when the server sent none. It is compared with string
     * resources throughout, so server status text must match those resources exactly for any
     * branch to apply.
     */
    private String mState;
    /**
     * Parsed from mTagTime in initData and used there only to print the year in mTimeTv.
     */
    private Date mPlanDate;

    // confirm result data: grade letter to score points
    private final HashMap<String, Integer> mScoreMap = new HashMap<String, Integer>() {
        {
            // The scoring loops in setupData add these per item, so five A grades make 100 points
            // and five D grades make 25. A letter missing from this map yields null, which cannot
            // be added to an int.
            put("A", 20);
            put("B", 15);
            put("C", 10);
            put("D", 5);
        }
    };
    /**
     * One reviewer letter grade per score item, with index 0 to 4 matching items 01 to 05, and an
     * empty string for a grade not yet picked. onValueClickListener fills it, setupData replaces
     * it with an empty array when a fresh confirmation is due, and the confirm click completes it
     * from the self grades before the letters are joined in order into LeaderDimensionValue.
     */
    private String[] mValues = new String[]{"", "", "", "", ""};

    // dissolution data
    private ArrayList<WeekDataSet> mWeekDataSet;
    /**
     * Maps each group header in mWeekDataSet to its detail rows, and both are handed to
     * DissolutionV3Adapter. The list order comes from mWeekDataSet and the rows come from this
     * map. Keys are the WeekDataSet objects themselves, so lookups use the same instances that are
     * kept in the list.
     */
    private HashMap<WeekDataSet, ArrayList<DetailDataSet>> mDetails;

    // overflow menu
    private ArrayList<String> mOverFlowName;
    /**
     * Drawable ids parallel to mOverFlowName, where index i in both lists describes one menu
     * entry. Entries must therefore be added to both lists together and in the same order.
     */
    private ArrayList<Integer> mOverFlowID;

    // data
    private PlanDetailDataSet mDataSet;

    // revocation data
    private String mRevocationReason;

    // network
    private final int GET_PLAN_DETAIL = 0;
    /**
     * Request codes are consecutive ints, from GET_PLAN_DETAIL = 0 to CONFIRM_UNDER_MODIFY = 14.
     * They choose the JSON command in getCustomerPostParams and also serve as dialog request codes
     * in iAlertDialogListener, so every value must stay distinct.
     */
    private final int CANCEL_PLAN = GET_PLAN_DETAIL + 1;
    private final int CHECK_PLAN_MODIFICATION = CANCEL_PLAN + 1;
    private final int CHECK_PLAN_REVOCATION = CHECK_PLAN_MODIFICATION + 1;
    private final int DELETE_PLAN = CHECK_PLAN_REVOCATION + 1;
    private final int CANCEL_SUMMARY = DELETE_PLAN + 1;
    private final int CANCEL_SUBMIT = CANCEL_SUMMARY + 1;
    private final int CHECK_DETAIL_UNDER = CANCEL_SUBMIT + 1;
    private final int CANCEL_ASSIGN = CHECK_DETAIL_UNDER + 1;
    private final int MODIFY_SUBMIT = CANCEL_ASSIGN + 1;
    private final int WORK_CONFIRM_TRUE = MODIFY_SUBMIT + 1;
    private final int WORK_CONFIRM_NOT_TRUE = WORK_CONFIRM_TRUE + 1;
    private final int WORK_CONFIRM_DIRECT_AUDIT = WORK_CONFIRM_NOT_TRUE + 1;
    private final int WORK_CONFIRM_CANCEL = WORK_CONFIRM_DIRECT_AUDIT + 1;
    private final int CONFIRM_UNDER_MODIFY = WORK_CONFIRM_CANCEL + 1;
    /**
     * Code of the last request built. Every getCustomerPostParams call overwrites it, including
     * the GET_PLAN_DETAIL reload inside setTransactionResult, so code that reads it must do so
     * before it starts another request.
     */
    private int mRequestCommand;

    /**
     * One-shot flag. onEventMainThread uses it up by skipping a single refresh event and clearing
     * it, and setTransactionResult reads it to close the screen.
     */
    private boolean isCancelPlan = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_year_plan_detail_v2);
		RelativeLayout titleBar=(RelativeLayout)findViewById(R.id.titleBar);
        titleBar.setBackgroundColor(App.themeColor);
        mContext = this;
        // initView must run before initData, because initData writes to mTimeTv and may call
        // setupData straight away from the cache, and setupData uses views that initView looks up.
        initView();
        initData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // setCallBack(false) is the presenter's switch for calls back into this view. It is turned
        // off here together with the event bus registration made in initData.
        mTransactionPresenter.setCallBack(false);
        mEventBus.unregister(this);
    }

    /*************************** INITIAL DATA *******************************/
    private void initView() {
        // relative layout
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

        // linear layout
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

        // text view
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
        mFinishedScoreSelfTotalTv = (TextView) findViewById(R.id.mFinishedScoreSelfTotalTv);
        mFinishScoreSelfTitleTv = (TextView) findViewById(R.id.mFinishScoreSelfTitleTv);
        mFinishScoreAdminTitleTv = (TextView) findViewById(R.id.mFinishScoreAdminTitleTv);
        zongppingTv = (TextView) findViewById(R.id.zongppingTv);

        // button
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

        // image view
        mMattersIv = (ImageView) findViewById(R.id.mMattersIv);
        mMattersModifyIv = (ImageView) findViewById(R.id.mMattersModifyIv);
        mFinishedScoreItem01Iv = (ImageView) findViewById(R.id.mFinishedScoreItem01Iv);
        mFinishedScoreItem02Iv = (ImageView) findViewById(R.id.mFinishedScoreItem02Iv);
        mFinishedScoreItem03Iv = (ImageView) findViewById(R.id.mFinishedScoreItem03Iv);
        mFinishedScoreItem04Iv = (ImageView) findViewById(R.id.mFinishedScoreItem04Iv);
        mFinishedScoreItem05Iv = (ImageView) findViewById(R.id.mFinishedScoreItem05Iv);
        mFinishScoreIv = (ImageView) findViewById(R.id.mFinishScoreIv);
        // set Color
        mFinishScoreAdminTitleTv.setTextColor(App.themeColor);
        mFinishScoreSelfTitleTv.setTextColor(App.themeColor);
        mFinishedScoreTotalTv.setTextColor(App.themeColor);
        mFinishedScoreSelfTotalTv.setTextColor(App.themeColor);
        zongppingTv.setTextColor(App.themeColor);

        // radio group
        mRevocationTypeRg = (RadioGroup) findViewById(R.id.mRevocationTypeRg);
        mConfirmAssignTypeRg = (RadioGroup) findViewById(R.id.mConfirmAssignTypeRg);

        // radio button
        mRevocationAgreeRbt = (RadioButton) findViewById(R.id.mRevocationAgreeRbt);
        mRevocationDisagreeRbt = (RadioButton) findViewById(R.id.mRevocationDisagreeRbt);
        mConfirmAssignAgreeRbt = (RadioButton) findViewById(R.id.mConfirmAssignAgreeRbt);
        mConfirmAssignDisagreeRbt = (RadioButton) findViewById(R.id.mConfirmAssignDisagreeRbt);

        // round image view
        mPhotoIv = (RoundImageView) findViewById(R.id.mPhotoIv);

        // expandable layout
        mFinishScoreEl = (ExpandableLayout) findViewById(R.id.mFinishScoreEl);

        // material edit text
        mRevocationReasonEt = (MaterialEditText) findViewById(R.id.mRevocationReasonEt);
        // The revocation and return-back reason fields take their text, underline and focus colors
        // from App.themeColor and App.alphaColor at runtime instead of from the layout.
        mRevocationReasonEt.setTextColor(App.themeColor);
        mRevocationReasonEt.setUnderlineColor(App.alphaColor);
        mRevocationReasonEt.setPrimaryColor(App.themeColor);
        mReturnBackReasonEt = (MaterialEditText) findViewById(R.id.mReturnBackReasonEt);
        mReturnBackReasonEt.setTextColor(App.themeColor);
        mReturnBackReasonEt.setUnderlineColor(App.alphaColor);
        mReturnBackReasonEt.setPrimaryColor(App.themeColor);
        mConfirmAssignReasonEt = (MaterialEditText) findViewById(R.id.mConfirmAssignReasonEt);

        // Delay
        mDelayLl = (AnimationLinearLayout) findViewById(R.id.mDelayLl);
        mDelayLl.setBackgroundColor(App.alphaColor);
        mDelayTitleTv.setTextColor(App.themeColor);

        // dissolution
        mDissolutionLv = (LinearListView) findViewById(R.id.mDissolutionLv);

        // swipe
        mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.mSwipeLayout);

        // view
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

        // set action to widget
        returnLayout.setOnClickListener(onClickListener);
        // One shared onClickListener dispatches on the view id. Any view wired here needs a
        // matching case in its switch, and an id without one falls to the empty default.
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
        // Only the revocation group gets a change listener, which toggles the suggestion layout.
        // The assign group's choice is read only when its check button is clicked.
        mRevocationTypeRg.setOnCheckedChangeListener(onCheckedChangeListener);

        // set Text
        mTitleTv.setText(getString(R.string.title_activity_year_plan_detail_v2));
        // Paint.setFlags replaces all flags, so ANTI_ALIAS_FLAG is set together with
        // STRIKE_THRU_TEXT_FLAG to keep the text smooth. These three views show the old values of
        // a modified plan struck through.
        mMattersModifyTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        mPlanTimeModifyTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        mPlanFinishedTimeModifyTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

        // config
        mSwipeLayout.setColorSchemeResources(R.color.holo_red_light, R.color.holo_orange_light, R.color.holo_blue_light,
                R.color.holo_green_dark);
        mSwipeLayout.setOnRefreshListener(this);
        // Moves the spinner's resting position 64 dp down, converted to pixels by the screen
        // density. At density 2.0 that is 128 px.
        mSwipeLayout.setProgressViewOffset(true, 0, (int) (64 * getResources().getDisplayMetrics().density));
        mSwipeLayout.setSize(SwipeRefreshLayout.LARGE);

        // set color (title)
        mNameTv.setTextColor(App.themeColor);
        mDelayTitleTv.setTextColor(App.themeColor);

        // set button and radio button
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

        // set color
        mConfirmAssignReasonEt.setPrimaryColor(App.themeColor);
        mConfirmAssignReasonEt.setUnderlineColor(App.themeColor);
    }

    private void initData() {
        // intent
        mAction = getIntent().getStringExtra("action");
        mTagTime = getIntent().getStringExtra("time");
        // A missing performance_id or detail_id becomes 0. The resulting cache key is still built
        // and the id is still sent to the server.
        mPerformanceId = getIntent().getIntExtra("performance_id", 0);
        mDetailId = getIntent().getIntExtra("detail_id", 0);

        // event bus
        mEventBus = EventBus.getDefault();
        // Registering makes onEventMainThread receive MessageBus posts. It pairs with the
        // unregister in onDestroy.
        mEventBus.register(this);

        // presenter
        mTransactionPresenter = new PlanTransactionPresenterImpl(this);

        // data
        canNotScore = false;
        // The overflow lists and the grouping containers are created once here and refilled by
        // each setupData call.
        mOverFlowName = new ArrayList<>();
        mOverFlowID = new ArrayList<>();
        // dissolution
        mWeekDataSet = new ArrayList<>();
        mDetails = new HashMap<>();

        // The time extra plus a fixed month-and-day suffix is parsed with a pattern that starts
        // with the year, so mTagTime has to hold exactly the year part of that pattern. Only the
        // year of the result is shown.
        mPlanDate = Utils.getDate(mTagTime + "01月01日", "yyyy年MM月dd日");
        mTimeTv.setText(Utils.getYear(mPlanDate) + getString(R.string.year));

        // The two modes use separate cache keys because they fetch with different commands. Both
        // keys end with the performance and detail ids, so performance 12 and detail 34 give a key
        // ending in _12_34.
        if (mAction.equals("action_for_plan_view_under")) {
            mCacheKey = "cache_key_year_under_plan_detail_" + mPerformanceId + "_" + mDetailId;
        } else {
            mCacheKey = "cache_key_year_plan_detail_" + mPerformanceId + "_" + mDetailId;
        }

        // With any connection the detail is fetched from the server and the cache is not read.
        // Offline, cached JSON is shown at once if present, and only an empty cache still sends a
        // request.
        if (Handler_Network.isNetworkAvailable(mContext) || Handler_Network.checkWifiNetwork(mContext)) {
            mHasCache = false;
            mTransactionPresenter.getPlanDetail(null, getCustomerPostParams(GET_PLAN_DETAIL));
        } else {
            String cacheString = App.mCache.getAsString(mCacheKey.toString());
            if (TextUtils.isEmpty(cacheString)) {
                mHasCache = false;
                mTransactionPresenter.getPlanDetail(null, getCustomerPostParams(GET_PLAN_DETAIL));
            } else {
                mHasCache = true;
                setupData(cacheString);
            }
        }
    }

    /**
     * Rebuilds the whole screen from one detail JSON, which may come from the network, from the
     * cache or from showError's fallback. hideView first hides the optional sections so a reload
     * does not keep views from the previous state. The blocks below then reveal what the status,
     * the data's flags and mAction call for, and later blocks can override earlier ones, so their
     * order matters.
     */
    private void setupData(String jsonString) {
        hideView();
        mStartLl.setVisibility(View.VISIBLE);
        mStartLine.setVisibility(View.VISIBLE);
        mFinishedTimeTitleTv.setText(getString(R.string.activity_assignment_finished_time));
        LogUtil.i("YearDetail", jsonString);
        mDataSet = (PlanDetailDataSet) Utils.jsonToBean(jsonString, new TypeToken<PlanDetailDataSet>() {
        }.getType());
        // A timed-out session stops here before anything is cached, so an error response does not
        // overwrite the cached data.
        if (checkSessionIdTimeOut(mDataSet.getErrorcode(), mDataSet.getErrordesc())) {
            return;
        } else {

            canNotScore = false;

            // The current user is looked up in the local database by App.mUserName and must exist,
            // because its phone is read below. && binds tighter than ||, so the test is two
            // separate phone matches joined by OR: leader phone, or summary-special phone.
            Tuser user = (Tuser) App.mDbUtils.findFirst(
                    Selector.from(Tuser.class).where("UserName", "=", App.mUserName));
            if (mDataSet.getLeaderPhone() != null && mDataSet.getLeaderPhone().equals(user.getPhone())
                    || mDataSet.getSummarySpecialPhone() != null
                    && mDataSet.getSummarySpecialPhone().equals(user.getPhone())) {
                canNotScore = true;
            }

            // Only fresh network data is cached, and data that was just read from the cache is not
            // written back.
            if (!mHasCache) {
                App.mCache.put(mCacheKey, jsonString);
            }

            // set state
            mState = TextUtils.isEmpty(mDataSet.getStatus()) ? getString(R.string.empty_null) : mDataSet.getStatus();
            mPlanStateTv.setText(mState);
            // The icon follows the plan's type. A type matching none of the three strings leaves
            // whatever image the view already holds, and getType must not be null.
            if (mDataSet.getType().equals(getString(R.string.performance_plan_target_upgrade))) {
                mMattersIv.setImageResource(R.drawable.icon_upgrade);
            } else if (mDataSet.getType().equals(getString(R.string.performance_plan_target_leapfrog))) {
                mMattersIv.setImageResource(R.drawable.icon_jump);
            } else if (mDataSet.getType().equals(getString(R.string.performance_plan_target_super))) {
                mMattersIv.setImageResource(R.drawable.icon_super);
            }
            // Draft shows grey, a returned plan or a failed audit shows red, and any other status
            // shows orange, including the empty_null placeholder.
            if (mState.equals(getString(R.string.draft))) {
                mPlanStateTv.setTextColor(getResources().getColor(R.color.grey_text));
            } else if (mState.equals(getString(R.string.acceptance_return)) ||
                    mState.equals(getString(R.string.performance_plan_audit_failed))) {
                mPlanStateTv.setTextColor(getResources().getColor(R.color.red_text));
            } else {
                mPlanStateTv.setTextColor(getResources().getColor(R.color.orange_text));
            }

            // matter
            mMattersTv.setText(mDataSet.getTitle());

            // plan time
            mPlanTimeTv.setText(Utils.getDayWithFormat(Utils.getDate(mDataSet.getBeginTime(), "yyyyMMdd"), "yyyy年MM月dd日 EEEE"));
            // Server dates are yyyyMMdd strings, reformatted to year, month, day and weekday. For
            // example 20180105 becomes that date followed by its weekday name.
            mPlanFinishedTimeTv.setText(Utils.getDayWithFormat(Utils.getDate(mDataSet.getEndTime(), "yyyyMMdd"), "yyyy年MM月dd日 EEEE"));

            // group the details by end time into first and second half of the year
            mWeekDataSet.clear();
            // Each old group's row list is emptied, then the map itself, before a new map replaces
            // it, so no rows from the previous load carry over.
            for (WeekDataSet key : mDetails.keySet()) {
                mDetails.get(key).clear();
            }
            mDetails.clear();
            mDetails = new HashMap<>();
            // Each distinct end time becomes its own group, created the first time it is seen and
            // appended in order of first appearance. Later details with an equal end time join
            // that group. The first-detail branch and the not-found branch build a group in the
            // same way.
            for (DetailDataSet detail : mDataSet.getDetailDataSet()) {
                if (mWeekDataSet.size() == 0) {
                    WeekDataSet dataSet = new WeekDataSet();
                    dataSet.setWeekenddatetime(detail.getEndTime());
                    Calendar cal = Calendar.getInstance();
                    // The half-year boundary is the first day of the plan's begin month plus six
                    // months, formatted back to yyyyMMdd so it can be compared as a string with
                    // the detail's end time. For begin month 201801 the boundary is 20180701, so
                    // an end time of 20180630 gets the first-half label and 20180701 or later gets
                    // the second. The string comparison works because both sides are eight digits.
                    cal.setTime(Utils.getDate(mDataSet.getBeginMonth() + "01", "yyyyMMdd"));
                    cal.add(Calendar.MONTH, 6);
                    if (detail.getEndTime().compareTo(Utils.getDayWithFormat(cal.getTime(), "yyyyMMdd")) >= 0) {
                        dataSet.setWeekbegindatetime(
                                getString(R.string.title_activity_year_plan_editor_year_second));
                    } else {
                        dataSet.setWeekbegindatetime(
                                getString(R.string.title_activity_year_plan_editor_year_first));
                    }
                    mWeekDataSet.add(dataSet);
                    mDetails.put(dataSet, new ArrayList<DetailDataSet>());
                    mDetails.get(dataSet).add(detail);
                } else {
                    boolean has = false;
                    // Scans all existing groups. A group is only created when none matched, so at
                    // most one key can hold this end time.
                    for (WeekDataSet key : mWeekDataSet) {
                        if (detail.getEndTime().equals(key.getWeekenddatetime())) {
                            mDetails.get(key).add(detail);
                            has = true;
                        }
                    }
                    if (!has) {
                        WeekDataSet dataSet = new WeekDataSet();
                        dataSet.setWeekenddatetime(detail.getEndTime());
                        Calendar cal = Calendar.getInstance();
                        // Same boundary test as in the first-group branch above, so the two must
                        // change together.
                        cal.setTime(Utils.getDate(mDataSet.getBeginMonth() + "01", "yyyyMMdd"));
                        cal.add(Calendar.MONTH, 6);
                        if (detail.getEndTime().compareTo(Utils.getDayWithFormat(cal.getTime(), "yyyyMMdd")) >= 0) {
                            dataSet.setWeekbegindatetime(
                                    getString(R.string.title_activity_year_plan_editor_year_second));
                        } else {
                            dataSet.setWeekbegindatetime(
                                    getString(R.string.title_activity_year_plan_editor_year_first));
                        }
                        mWeekDataSet.add(dataSet);
                        mDetails.put(dataSet, new ArrayList<DetailDataSet>());
                        mDetails.get(dataSet).add(detail);
                    }
                }
            }
            // Drops groups whose row list is empty. Decrementing i after the remove keeps the
            // index on the element that moved into the removed slot, so no group is skipped.
            for (int i = 0; i < mWeekDataSet.size(); i++) {
                WeekDataSet key = mWeekDataSet.get(i);
                if (mDetails.get(key).size() == 0) {
                    mWeekDataSet.remove(key);
                    i--;
                }
            }
            // A new adapter is built on every load from the refreshed list and map, replacing the
            // previous one.
            mDissolutionAdapter = new DissolutionV3Adapter(mContext, "year", mWeekDataSet, mDetails);
            mDissolutionLv.setAdapter(mDissolutionAdapter);

            // With no details only the top divider is recolored, and the dissolution title and
            // list stay hidden as hideView left them.
            if (mDataSet.getDetailDataSet().size() == 0) {
                mDissolutionTopLine.setBackgroundColor(getResources().getColor(R.color.divider));
            } else {
                mDissolutionTitleTv.setVisibility(View.VISIBLE);
                mDissolutionLv.setVisibility(View.VISIBLE);
            }

            // The plan is compared with its previous version either while a change request is
            // submitted, or when it is audited and flagged with getIsLeaderEdit() == 1. Only the
            // first entry of getOldData() is used.
            if (mState.equals(getString(R.string.performance_plan_change_submit)) ||
                    (mState.equals(getString(R.string.performance_plan_have_audited))
                            && mDataSet.getIsLeaderEdit() == 1)) {
                if (mDataSet.getOldData() != null && mDataSet.getOldData().size() != 0) {
                    // In the owner's view of an audited plan edited by the leader, the
                    // confirm-modification button replaces the summary button. The summary block
                    // near the end checks this button's visibility, so this step must run first.
                    if (mAction.equals("action_for_plan_view_my")
                            && mState.equals(getString(R.string.performance_plan_have_audited))
                            && mDataSet.getIsLeaderEdit() == 1) {
                        mUnderModifySubmitBtn.setVisibility(View.VISIBLE);
                        mSummaryBtn.setVisibility(View.GONE);
                    }
                    if (mDataSet.getOldData().get(0).getType().equals(getString(R.string.performance_plan_target_upgrade))) {
                        mMattersModifyIv.setImageResource(R.drawable.icon_upgrade);
                    } else if (mDataSet.getOldData().get(0).getType().equals(getString(R.string.performance_plan_target_leapfrog))) {
                        mMattersModifyIv.setImageResource(R.drawable.icon_jump);
                    } else if (mDataSet.getOldData().get(0).getType().equals(getString(R.string.performance_plan_target_super))) {
                        mMattersModifyIv.setImageResource(R.drawable.icon_super);
                    }
                    // The old title, start and end are filled every time, but they stay hidden
                    // unless they differ from the current values below.
                    mMattersModifyTv.setText(mDataSet.getOldData().get(0).getTitle());
                    // plan time
                    mPlanTimeModifyTv.setText(Utils.getDayWithFormat(Utils.getDate(mDataSet.getOldData().get(0).getBeginTime(), "yyyyMMdd"), "yyyy年MM月dd日 EEEE"));
                    mPlanFinishedTimeModifyTv.setText(Utils.getDayWithFormat(Utils.getDate(mDataSet.getOldData().get(0).getEndTime(), "yyyyMMdd"), "yyyy年MM月dd日 EEEE"));

                    mModifyReasonLine.setVisibility(View.VISIBLE);
                    mModifyReasonLl.setVisibility(View.VISIBLE);
                    mModifyReasonTitleTv.setText(getString(R.string.activity_day_plan_detail_modify_reason));
                    mModifyReasonTv.setText(mDataSet.getStatusMemo());

                    // An old value is revealed, struck through, only where its formatted text
                    // differs from the current one. Equal values stay hidden, as hideView left
                    // them.
                    if (!mPlanTimeTv.getText().toString().equals(
                            mPlanTimeModifyTv.getText().toString())) {
                        mPlanTimeModifyTv.setVisibility(View.VISIBLE);
                    }
                    if (!mMattersTv.getText().toString().equals(
                            mMattersModifyTv.getText().toString())) {
                        mMattersModifyRtly.setVisibility(View.VISIBLE);
                    }
                    if (!mPlanFinishedTimeTv.getText().toString().equals(
                            mPlanFinishedTimeModifyTv.getText().toString())) {
                        mPlanFinishedTimeModifyTv.setVisibility(View.VISIBLE);
                    }
                }
            }

            // A revocation request reuses the modify-reason row with a different title. Both uses
            // show getStatusMemo().
            if (mState.equals(getString(R.string.menu_plan_action_request_for_revocation))) {
                mModifyReasonLine.setVisibility(View.VISIBLE);
                mModifyReasonLl.setVisibility(View.VISIBLE);
                mModifyReasonTitleTv.setText(getString(R.string.activity_day_plan_detail_revoke_reason));
                mModifyReasonTv.setText(mDataSet.getStatusMemo());
            }

            // complete
            if (mState.equals(getString(R.string.performance_plan_finish))) {
                // A finished plan shows its completion memo. An unfinished plan instead shows its
                // completion rate, reason type, reason and what follows the plan.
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
                // FinishValue is a whole percent shown with a % sign, so 80 becomes 80%.
                mCompletionRateTv.setText(mDataSet.getFinishValue() + "%");
                mReasonTv.setText(mDataSet.getStatusMemo());

                // noFinishType 0 shows the postponed label, plus the postponement date in brackets
                // when one is given. Any other value shows the second label. A date that fails to
                // parse falls back to the plain label through the catch.
                if (mDataSet.getNoFinishType() == 0) {
                    if (mDataSet.getDelayToNextValue() == null || mDataSet.getDelayToNextValue().equals("")) {
                        mPlanAfterTv.setText(getString(R.string.give_plan_record_delay_type_00));
                    } else {
                        try {
                            mPlanAfterTv.setText(getString(R.string.give_plan_record_delay_type_00)
                                    + "【" + Utils.getDayWithFormat(
                                    Utils.getDate(mDataSet.getDelayToNextValue(), "yyyyMMdd"),
                                    "yyyy年MM月dd日") + "】");
                        } catch (Exception e) {
                            e.printStackTrace();
                            mPlanAfterTv.setText(getString(R.string.give_plan_record_delay_type_00));
                        }
                    }
                } else {
                    mPlanAfterTv.setText(getString(R.string.give_plan_record_delay_type_01));
                }
            }
            if (mState.equals(getString(R.string.performance_plan_finish))
                    || mState.equals(getString(R.string.performance_plan_un_finish))
                    || mState.equals(getString(R.string.acceptance_return))) {
                // For finished, unfinished and returned plans the actual start and end rows
                // replace the planned start row, and the finished-time title changes to its plan
                // wording. An empty or null actual date leaves that row's text unchanged.
                mStartTimeLine.setVisibility(View.VISIBLE);
                mPlanStartTimeLl.setVisibility(View.VISIBLE);
                mEndTimeLine.setVisibility(View.VISIBLE);
                mPlanEndTimeLl.setVisibility(View.VISIBLE);
                mStartLl.setVisibility(View.GONE);
                mStartLine.setVisibility(View.GONE);
                mFinishedTimeTitleTv.setText(getString(R.string.activity_assignment_plan_finished_time));
                if (mDataSet.getReallyBeginTime() != null
                        && !mDataSet.getReallyBeginTime().equals("")) {
                    mPlanStartTimeTv.setText(Utils.getDayWithFormat(
                            Utils.getDate(mDataSet.getReallyBeginTime(), "yyyyMMdd"),
                            "yyyy年MM月dd日 EEEE"));
                }
                if (mDataSet.getReallyEndTime() != null && !mDataSet.getReallyEndTime().equals("")) {
                    mPlanEndTimeTv.setText(Utils.getDayWithFormat(
                            Utils.getDate(mDataSet.getReallyEndTime(), "yyyyMMdd"),
                            "yyyy年MM月dd日 EEEE"));
                }

                // scores
                if (!mDataSet.getSummaryType().equals(getString(R.string.performance_plan_final_no_assessment))
                        && !(mDataSet.getNoFinishType() == 0 && mDataSet.getFinishValue() == 0)
                        && !(mDataSet.getNoFinishType() == 1)) {
                    // Scores appear only if the summary type is not the no-assessment one, the
                    // plan is not a 0 % plan with noFinishType 0, and noFinishType is not 1. The
                    // divider under the last visible section takes the primary line color: the top
                    // line when there are no details, otherwise the bottom line.
                    if (mDataSet.getDetailDataSet().size() == 0) {
                        mDissolutionTopLine.setBackgroundColor(
                                getResources().getColor(R.color.primary_line_color));
                    } else {
                        mDissolutionBottomLine.setBackgroundColor(
                                getResources().getColor(R.color.primary_line_color));
                    }
                    mFinishScoreEl.setVisibility(View.VISIBLE);
                    mFinishScoreTotalRtly.setVisibility(View.VISIBLE);
                    mFinishScoreTotalLine.setVisibility(View.VISIBLE);
                    // Opens the score panel if it is closed and sets the arrow to match.
                    // headerLayoutClickListener flips the arrow after that.
                    if (!mFinishScoreEl.isOpened()) {
                        mFinishScoreEl.show();
                        mFinishScoreIv.setBackgroundResource(R.drawable.dolist_btn_up);
                    }
                    mFinishScoreEl.setOnHeaderLayoutClickListener(headerLayoutClickListener);
                    // Leader-column text views in item order. Character i of a dimension string
                    // fills entry i, so the third letter goes to item 03.
                    final ArrayList<TextView> scores = new ArrayList<TextView>() {
                        {
                            add(mFinishedScoreItem01Tv);
                            add(mFinishedScoreItem02Tv);
                            add(mFinishedScoreItem03Tv);
                            add(mFinishedScoreItem04Tv);
                            add(mFinishedScoreItem05Tv);
                        }
                    };
                    // With no leader grades, the leader column shows the author's own grades under
                    // a self title worded for the mode. With leader grades, the leader grades fill
                    // the left views and the self grades fill the extra self column.
                    if (mDataSet.getLeaderDimensionValue() == null
                            || mDataSet.getLeaderDimensionValue().equals("")) {
                        if (mAction.equals("action_for_plan_view_under")) {
                            mFinishScoreAdminTitleTv.setText(getString(
                                    R.string.activity_month_plan_detail_finish_score_total_self));
                        } else {
                            mFinishScoreAdminTitleTv.setText(getString(
                                    R.string.activity_month_plan_detail_finish_score_total_self_my));
                        }
                        try {
                            // Each letter, upper-cased so a and A score the same, is looked up in
                            // mScoreMap and summed, and the sum is scaled by the completion
                            // percent with integer division. ABCDA at 80 % gives 20+15+10+5+20 =
                            // 70 and 80*70/100 = 56, while at 85 % it gives 5950/100 = 59 with the
                            // fraction dropped. A letter outside A to D or a sixth letter throws,
                            // and the catch leaves the total text unchanged.
                            String mDimensionValue = mDataSet.getDimensionValue().toUpperCase();
                            int total = 0;
                            for (int i = 0; i < mDimensionValue.length(); i++) {
                                String index = String.valueOf(mDimensionValue.charAt(i));
                                scores.get(i).setText(
                                        "" + String.valueOf(mScoreMap.get(index)));
                                total += mScoreMap.get(index);
                            }
                            total = mDataSet.getFinishValue() * total / 100;
                            mFinishedScoreTotalTv.setText(total + "");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        final ArrayList<TextView> scores1 = new ArrayList<TextView>() {
                            {
                                add(mFinishedScoreSelfItem01Tv);
                                add(mFinishedScoreSelfItem02Tv);
                                add(mFinishedScoreSelfItem03Tv);
                                add(mFinishedScoreSelfItem04Tv);
                                add(mFinishedScoreSelfItem05Tv);
                            }
                        };
                        // The self column is hidden by hideView and shown only here and in the
                        // pending-confirmation block below.
                        mFinishedScoreSelfItem01Tv.setVisibility(View.VISIBLE);
                        mFinishedScoreSelfItem02Tv.setVisibility(View.VISIBLE);
                        mFinishedScoreSelfItem03Tv.setVisibility(View.VISIBLE);
                        mFinishedScoreSelfItem04Tv.setVisibility(View.VISIBLE);
                        mFinishedScoreSelfItem05Tv.setVisibility(View.VISIBLE);
                        mFinishScoreSelfTitleTv.setVisibility(View.VISIBLE);
                        mFinishedScoreSelfTotalTv.setVisibility(View.VISIBLE);
                        if (mAction.equals("action_for_plan_view_under")) {
                            mFinishScoreSelfTitleTv.setText(getString(
                                    R.string.activity_month_plan_detail_finish_score_total_self));
                        } else {
                            mFinishScoreSelfTitleTv.setText(getString(
                                    R.string.activity_month_plan_detail_finish_score_total_self_my));
                        }
                        mFinishScoreAdminTitleTv.setText(getString(
                                R.string.activity_month_plan_detail_finish_score_total_admin));
                        try {
                            // Same scoring as above, applied to the leader grades. The self grades
                            // follow in a separate try, so a failure in one does not skip the
                            // other.
                            String mDimensionValue = mDataSet.getLeaderDimensionValue().toUpperCase();
                            int total = 0;
                            for (int i = 0; i < mDimensionValue.length(); i++) {
                                String index = String.valueOf(mDimensionValue.charAt(i));
                                scores.get(i).setText(
                                        "" + String.valueOf(mScoreMap.get(index)));
                                total += mScoreMap.get(index);
                            }
                            total = mDataSet.getFinishValue() * total / 100;
                            mFinishedScoreTotalTv.setText(total + "");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Clearing empties only this local helper list, and the text views keep
                        // the values they were given.
                        scores.clear();
                        try {
                            String mDimensionValue = mDataSet.getDimensionValue().toUpperCase();
                            int total = 0;
                            for (int i = 0; i < mDimensionValue.length(); i++) {
                                String index = String.valueOf(mDimensionValue.charAt(i));
                                scores1.get(i).setText(
                                        "" + String.valueOf(mScoreMap.get(index)));
                                total += mScoreMap.get(index);
                            }
                            total = mDataSet.getFinishValue() * total / 100;
                            mFinishedScoreSelfTotalTv.setText(total + "");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        scores1.clear();
                    }
                }
            }

            // modify cancel button
            if (!mAction.equals("action_for_plan_view_under") && (mDataSet.getIsCanCancelSubmit() == 1)) {
                mModifySubmitBtn.setVisibility(View.VISIBLE);
                if (mDataSet.getStatus().equals(getString(R.string.performance_plan_change_submit))) {
                    mModifySubmitBtn.setText(getString(R.string.activity_day_plan_detail_submit_modify));
                } else {
                    mModifySubmitBtn.setText(getString(R.string.activity_day_plan_detail_submit_cancel));
                }
            } else {
                mModifySubmitBtn.setVisibility(View.GONE);
            }
            // delay data
            if (mDataSet.getDelayDataSet() != null && mDataSet.getDelayDataSet().size() > 0) {
                // Only the first delay record is shown inline. With more than one, the inline
                // fields stay unfilled and the block is given onClickListener, whose
                // R.id.collapse_value case sends the whole list to DelayShowActivity.
                DelayDataSet mDelayDataSet = mDataSet.getDelayDataSet().get(0);
                mDelayLl.setVisibility(View.VISIBLE);
                // The count is inserted into a format string resource, so that resource must
                // contain a placeholder that takes an integer.
                mDelayCountTv.setText(String.format(getString(R.string.activity_day_plan_detail_delay_count), mDelayDataSet.getDelayCount()));
                if (mDelayDataSet.getDelayCount() > 1) {
                    mDelayLl.setSimpleClick(onClickListener);
                } else {
                    mDelayTitleTv.setText(mDelayDataSet.getTitle());
                    if (mDelayDataSet.getBeginTime() != null && !mDelayDataSet.getBeginTime().equals("")) {
                        mDelayPlanStartTimeTv.setText(Utils.getDayWithFormat(Utils.getDate(mDelayDataSet.getBeginTime(), "yyyyMMdd"), "yyyy年MM月dd日 EEEE"));
                    }
                    if (mDelayDataSet.getEndTime() != null && !mDelayDataSet.getEndTime().equals("")) {
                        mDelayPlanEndTimeTv.setText(Utils.getDayWithFormat(Utils.getDate(mDelayDataSet.getEndTime(), "yyyyMMdd"), "yyyy年MM月dd日 EEEE"));
                    }
                    mDelayFinishedRateTv.setText(mDelayDataSet.getFinishValue() + "%");
                    mDelayReasonTypeTv.setText(mDelayDataSet.getNoFinishMemoType());
                    mDelayReasonExplainTv.setText(mDelayDataSet.getStatusMemo());
                }
            } else {
                mDelayLl.setVisibility(View.GONE);
            }
            if (mAction.equals("action_for_plan_view_under")) {
                mUserMessageLl.setVisibility(View.VISIBLE);
                // Loads the author photo with a default placeholder, storing every cached variant
                // on disk, with a 2500 ms cross-fade.
                Glide.with(this)
                        .load(mDataSet.getAuthorPhotoUrl())
                        .placeholder(R.drawable.ic_default_user_logo)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .crossFade(2500)
                        .into(mPhotoIv);
                mNameTv.setText(mDataSet.getAuthorUserName());
                // The job name is shown after a dash and a space.
                mJobNameTv.setText("- " + mDataSet.getAuthorJobName());

                // The review panel appears for a revocation request or a submitted change. The
                // click handler of mRevocationCheckBtn uses mState to decide which of the two
                // checks to send.
                if (mState.equals(getString(R.string.menu_plan_action_request_for_revocation)) ||
                        mState.equals(getString(R.string.performance_plan_change_submit))) {
                    mRevocationLayout.setVisibility(View.VISIBLE);
                    mRevocationCheckBtn.setVisibility(View.VISIBLE);
                }

                if (mState.equals(getString(R.string.performance_plan_pending_audited)) ||
                        mState.equals(getString(R.string.performance_plan_have_audited))) {
                    mRevocationLayout.setVisibility(View.GONE);
                }
            } else {
                mUserMessageLl.setVisibility(View.GONE);
                // The summary button shows only for an audited plan whose confirm-modification
                // button is hidden. The acceptance-return block further down may show it again
                // with the re-summary label.
                if (mState.equals(getString(R.string.performance_plan_have_audited))
                        && mUnderModifySubmitBtn.getVisibility() != View.VISIBLE) {
                    mSummaryBtn.setVisibility(View.VISIBLE);
                }
                if (!mState.equals(getString(R.string.performance_plan_have_audited))) {
                    mSummaryBtn.setVisibility(View.GONE);
                }
            }

            // reset
            mConfirmReasonLine.setVisibility(View.GONE);
            mConfirmReasonLl.setVisibility(View.GONE);
            mConfirmReasonTv.setVisibility(View.GONE);
            mCancelConfirmBtn.setVisibility(View.GONE);
            mConfirmSelectLl.setVisibility(View.GONE);
            mReturnBackRtly.setVisibility(View.GONE);
            mConfirmResultLine.setVisibility(View.GONE);
            mConfirmResultLl.setVisibility(View.GONE);

            Tuser mTuser = (Tuser) App.mDbUtils.findFirst(
                    Selector.from(Tuser.class).where("UserName", "=", App.mUserName));

            // A pending confirmation in review mode, meaning a leader check is needed and not yet
            // done, shows the confirm buttons, with server-supplied labels when given. Direct
            // audit is hidden when the current user is the plan's leader. The self column gets the
            // author's grades, while the leader column and mValues are cleared and the five items
            // made clickable so the reviewer grades from scratch.
            if ((mState.equals(getString(R.string.performance_plan_finish)) ||
                    mState.equals(getString(R.string.performance_plan_un_finish)))
                    && mAction.equals("action_for_plan_view_under")
                    && mDataSet.getLeaderNeedCheck() == 1 && mDataSet.getLeaderIsCheck() == 0) {
                mConfirmSelectLl.setVisibility(View.VISIBLE);
                if (!(mDataSet.getButton1Text() == null || mDataSet.getButton1Text().equals(""))) {
                    mConfirmTrueBtn.setText(mDataSet.getButton1Text());
                }
                if (!(mDataSet.getButton2Text() == null || mDataSet.getButton2Text().equals(""))) {
                    mConfirmNotTrueBtn.setText(mDataSet.getButton2Text());
                }
                if (mTuser.getPhone().equals(mDataSet.getLeaderPhone())) {
                    mConfirmDirectAuditBtn.setVisibility(View.GONE);
                } else {
                    mConfirmDirectAuditBtn.setVisibility(View.VISIBLE);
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

                // The leader total gets a single space because no reviewer grades exist yet.
                // Clicking a grade updates only the item text, not this total.
                mFinishedScoreTotalTv.setText(" ");

                if (mDataSet.getDetailDataSet().size() == 0) {
                    mDissolutionTopLine.setBackgroundColor(
                            getResources().getColor(R.color.primary_line_color));
                } else {
                    mDissolutionBottomLine.setBackgroundColor(
                            getResources().getColor(R.color.primary_line_color));
                }
                final ArrayList<TextView> scores = new ArrayList<TextView>() {
                    {
                        add(mFinishedScoreSelfItem01Tv);
                        add(mFinishedScoreSelfItem02Tv);
                        add(mFinishedScoreSelfItem03Tv);
                        add(mFinishedScoreSelfItem04Tv);
                        add(mFinishedScoreSelfItem05Tv);
                    }
                };
                mFinishScoreSelfTitleTv.setText(
                        getString(R.string.activity_month_plan_detail_finish_score_total_self));
                mFinishScoreAdminTitleTv.setText(
                        getString(R.string.activity_month_plan_detail_finish_score_total_admin));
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
                // A new empty array replaces mValues, so grades picked during an earlier load do
                // not carry into this confirmation.
                mValues = new String[]{"", "", "", "", ""};
            }

            // LeaderIsCheck 1 shows the confirmed result. In review mode mCancelConfirmBtn is
            // shown as well, so the confirmation can be withdrawn.
            if ((mState.equals(getString(R.string.performance_plan_finish)) ||
                    mState.equals(getString(R.string.performance_plan_un_finish)))
                    && mDataSet.getLeaderNeedCheck() == 1
                    && mDataSet.getLeaderIsCheck() == 1) {
                mConfirmResultLine.setVisibility(View.VISIBLE);
                mConfirmResultLl.setVisibility(View.VISIBLE);
                mConfirmResultTv.setText(getString(R.string.activity_day_plan_detail_cancel_confirm_true));
                if (mAction.equals("action_for_plan_view_under")) {
                    mCancelConfirmBtn.setVisibility(View.VISIBLE);
                }
            }

            // A returned plan shows the not-confirmed result and the leader's memo, and in the
            // owner's view the summary button is relabeled for a second summary. FinishValue 100
            // shows the completion memo and any other value shows the unfinished details.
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
                        // With no postponement date, only the postponed label is shown.
                        if (mDataSet.getDelayToNextValue() == null || mDataSet.getDelayToNextValue().equals("")) {
                            mPlanAfterTv.setText(getString(R.string.give_plan_record_delay_type_00));
                        } else {
                            mPlanAfterTv.setText(getString(R.string.give_plan_record_delay_type_00)
                                    + "【" + Utils.getDayWithFormat(Utils.getDate(
                                    mDataSet.getDelayToNextValue(), "yyyyMMdd"),
                                    "yyyy年MM月dd日") + "】");
                        }
                    } else {
                        mPlanAfterTv.setText(getString(R.string.give_plan_record_delay_type_01));
                    }
                }
            }

            // LeaderIsCheck 2 offers the confirm buttons again, but only in review mode to the
            // plan's leader, and without direct audit.
            if ((mState.equals(getString(R.string.performance_plan_finish)) ||
                    mState.equals(getString(R.string.performance_plan_un_finish)))
                    && mAction.equals("action_for_plan_view_under")
                    && mDataSet.getLeaderNeedCheck() == 1 && mDataSet.getLeaderIsCheck() == 2
                    && mTuser.getPhone().equals(mDataSet.getLeaderPhone())) {
                mConfirmSelectLl.setVisibility(View.VISIBLE);
                if (!(mDataSet.getButton1Text() == null || mDataSet.getButton1Text().equals(""))) {
                    mConfirmTrueBtn.setText(mDataSet.getButton1Text());
                }
                if (!(mDataSet.getButton2Text() == null || mDataSet.getButton2Text().equals(""))) {
                    mConfirmNotTrueBtn.setText(mDataSet.getButton2Text());
                }
                mConfirmDirectAuditBtn.setVisibility(View.GONE);
            }
            // The menu lists are rebuilt on every load. Reviewers get the admin-modify entry only
            // for pending or audited plans, and owners get entries by status plus cancel-submit
            // and cancel-summary entries by flag. onMenuItemClickListener matches entries by these
            // same label strings, so a label change must be made on both sides.
            mOverFlowName.clear();
            mOverFlowID.clear();
            if (mAction.equals("action_for_plan_view_under")) {
                if (mState.equals(getString(R.string.performance_plan_pending_audited))
                        || mState.equals(getString(R.string.performance_plan_have_audited))) {
                    mOverFlowName.add(getString(R.string.txt_admin_modify));
                    mOverFlowID.add(R.drawable.menu_superior_change);
                }
            } else {
                if (mState.equals(getString(R.string.draft))
                        || mState.equals(getString(R.string.performance_plan_audit_failed))
                        || mState.equals(getString(R.string.performance_plan_pending_audited))) {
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
                // Cancel-submission gets its modify wording while a change is submitted and its
                // revoke wording otherwise. Both labels lead to the same CANCEL_SUBMIT request.
                if (mDataSet.getIsCanCancelSubmit() == 1) {
                    if (mState.equals(getString(R.string.performance_plan_change_submit))) {
                        mOverFlowName.add(getString(R.string.txt_cancel_modify));
                        mOverFlowID.add(R.drawable.menu_revoke_change);
                    } else {
                        mOverFlowName.add(getString(R.string.txt_cancel_cancel));
                        mOverFlowID.add(R.drawable.menu_revoke_revoke);
                    }
                }
                // When a summary can be withdrawn, the menu also offers a second summary alongside
                // it.
                if (mDataSet.getIsCanCancelSummary() == 1) {
                    mOverFlowName.add(getString(R.string.txt_cancel_summary));
                    mOverFlowID.add(R.drawable.menu_cancel_summary);
                    mOverFlowName.add(getString(R.string.activity_day_plan_detail_summary_again));
                    mOverFlowID.add(R.drawable.menu_re_sum);
                }
            }
            if (mOverFlowName.size() != 0) {
                mOverflowRlyt.setVisibility(View.VISIBLE);
            }
            // A new dialog is built on each load from the current lists. The overflow button was
            // made visible above only when at least one entry exists.
            mPopupWindow = PopupMenuDialog.createTypeChooseDialog(
                    mContext, mOverFlowName, mOverFlowID, onMenuItemClickListener);
        }
    }

    /**
     * Hides the optional rows, lines and buttons and disables the five score items, giving
     * setupData a known starting point. A view that setupData can reveal must be reset here or in
     * its own reset block, or it stays visible after a status change.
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

    /*************************** UTILS **********************/
    private void showAlertDialog(int requestConde) {
        // The request code is passed into the dialog and comes back in
        // iAlertDialogListener.onAlertAction, which turns DELETE_PLAN into the delete request.
        Confirm_FD dialog = Confirm_FD.getInstance(requestConde,
                getResources().getString(R.string.performance_plan_deletion_remind));
        dialog.setAlertActionListener(iAlertDialogListener);
        dialog.show(getSupportFragmentManager(), "SubmitPlanDraft");
    }

    private void showRevocationDialog(int requestCode, String reason) {
        // onAlertAction takes strings[0] as the revocation reason for the CANCEL_PLAN request.
        Revocation_FD fd = Revocation_FD.getInstance(requestCode, reason);
        fd.setAlertActionListener(iAlertDialogListener);
        fd.show(getSupportFragmentManager(), "Revocation_FD");
    }

    /**
     * Builds the only POST parameter: a JSON object holding a command chosen by requestCode and
     * its own fields, with sessionid and detailid added for every code. The JSON text is the
     * single map entry under IOC_JUST_POST_ONE_STRING. It also sets mRequestCommand, which changes
     * what setTransactionResult and refreshPlan see. After a JSONException the partly filled
     * object is still returned.
     */
    private LinkedHashMap<String, String> getCustomerPostParams(int requestCode) {
        mRequestCommand = requestCode;

        JSONObject jsonObject = new JSONObject();
        try {
            switch (requestCode) {
                case GET_PLAN_DETAIL:
                    // The under and my variants differ only in the command name. The detail id is
                    // added for every request after the switch.
                    if (mAction.equals("action_for_plan_view_under")) {
                        jsonObject.put("command", "Get_Performance_Detail_Year_Under");
                    } else {
                        jsonObject.put("command", "Get_Performance_Detail_Year_My");
                    }
                    jsonObject.put("performanceid", mPerformanceId);
                    break;
                case CANCEL_SUMMARY:
                    jsonObject.put("command", "CANCELSUMMARY_Performance_Detail_Year_My");
                    break;
                case CANCEL_PLAN:
                    jsonObject.put("command", "CANCEL_Performance_Detail_Year_My");
                    jsonObject.put("memo", mRevocationReason);
                    jsonObject.put("performanceid", mPerformanceId);
                    break;
                case DELETE_PLAN:
                    jsonObject.put("command", "DELETE_Performance_Detail_Year_My");
                    break;
                case CANCEL_SUBMIT:
                    jsonObject.put("command", "CANCELSUBMIT_Performance_Detail_Year_My");
                    break;
                case CANCEL_ASSIGN:
                    jsonObject.put("command", "CANCELASSIGN_Performance_Detail_Year_Under");
                    break;
                case CHECK_PLAN_MODIFICATION:
                    jsonObject.put("command", "CHECK2_Performance_Detail_Year_Under");
                    // resultcode is 0 when the agree button is checked and 1 otherwise, so an
                    // unset group counts as disagreement. The reason text is sent even when it is
                    // empty.
                    jsonObject.put("resultcode", mRevocationAgreeRbt.isChecked() ? 0 : 1);
                    jsonObject.put("resultdesc", mRevocationReasonEt.getText().toString());
                    break;
                case CHECK_PLAN_REVOCATION:
                    jsonObject.put("command", "CHECK3_Performance_Detail_Year_Under");
                    jsonObject.put("resultcode", mRevocationAgreeRbt.isChecked() ? 0 : 1);
                    jsonObject.put("resultdesc", mRevocationReasonEt.getText().toString());
                    break;
                case CHECK_DETAIL_UNDER:
                    jsonObject.put("command", "CHECK4_Performance_Detail_Year_Under");
                    jsonObject.put("resultcode", mConfirmAssignAgreeRbt.isChecked() ? 0 : 1);
                    jsonObject.put("resultdesc", mConfirmAssignReasonEt.getText().toString());
                    break;
                case MODIFY_SUBMIT:
                    jsonObject.put("command", "SUBMITALTER_Performance_Detail_Year_My");
                    jsonObject.put("performanceid", mPerformanceId);
                    break;
                case WORK_CONFIRM_TRUE:
                    jsonObject.put("command", "CHECK5_Performance_Detail_Year_Under");
                    // The four work-confirm requests share one command and differ only by Type: 1,
                    // 2, 3 and 4 for WORK_CONFIRM_TRUE, WORK_CONFIRM_NOT_TRUE,
                    // WORK_CONFIRM_DIRECT_AUDIT and WORK_CONFIRM_CANCEL.
                    jsonObject.put("Type", 1);
                    // The five letters are joined in item order, so mValues A, B, C, D, A gives
                    // ABCDA. Unpicked items add nothing, so the value can be shorter than five
                    // letters.
                    jsonObject.put("LeaderDimensionValue", mValues[0]
                            + mValues[1] + mValues[2] + mValues[3] + mValues[4]);
                    break;
                case WORK_CONFIRM_NOT_TRUE:
                    jsonObject.put("command", "CHECK5_Performance_Detail_Year_Under");
                    jsonObject.put("Type", 2);
                    jsonObject.put("Memo", mReturnBackReasonEt.getText().toString());
                    // The memo is read before the field is cleared, so the typed text is sent and
                    // the field starts empty next time.
                    mReturnBackReasonEt.setText("");
                    break;
                case WORK_CONFIRM_DIRECT_AUDIT:
                    jsonObject.put("command", "CHECK5_Performance_Detail_Year_Under");
                    jsonObject.put("Type", 3);
                    break;
                case WORK_CONFIRM_CANCEL:
                    jsonObject.put("command", "CHECK5_Performance_Detail_Year_Under");
                    jsonObject.put("Type", 4);
                    break;
                case CONFIRM_UNDER_MODIFY:
                    jsonObject.put("command", "CONFIRM8_Performance_Detail_Year_My");
                    jsonObject.put("performanceid", mPerformanceId);
                    break;
            }
            jsonObject.put("sessionid", App.mSession);
            jsonObject.put("detailid", mDetailId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        // Insertion order is kept by LinkedHashMap, although this map has one entry only.
        params.put("IOC_JUST_POST_ONE_STRING", jsonObject.toString());
        // the request carries the session id, so only the command is logged
        LogUtil.i("YearDetailParams", jsonObject.optString("command"));
        return params;
    }

    /**
     * Reloads the detail when either year-plan refresh action arrives, and ignores other actions.
     * While isCancelPlan is set, the next event of any action is skipped instead and the flag is
     * cleared.
     */
    public void onEventMainThread(MessageBus bus) {
        if (isCancelPlan) {
            isCancelPlan = false;
        } else {
            if (bus.getAction().equals(
                    "action_refresh_performance_master_year_My") || bus.getAction().equals(
                    "action_refresh_performance_under_year_plan")) {
                // Goes to the server without the cache check that initData makes.
                mTransactionPresenter.getPlanDetail(null, getCustomerPostParams(GET_PLAN_DETAIL));
            }
        }
    }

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

    @Override
    public void showError(String errorTag) {
        // Only the detail-load error tag falls back to cached JSON. Any other tag, or an empty
        // cache, just shows the time-out toast.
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
        mJsonStr = entity.getContentAsString();
        // Nothing is shown when the session has timed out. Otherwise mHasCache is cleared so
        // setupData caches this fresh body.
        if (!checkSessionIdTimeOut(mJsonStr)) {
            mHasCache = false;
            setupData(mJsonStr);
        }
    }

    @Override
    public void setTransactionResult(CommandResult result) {
        // A timed-out session ends handling here, before any toast, reload or close.
        if (checkSessionIdTimeOut(result.getErrorCode(), result.getErrorDesc())) return;
        showToast(result.getResultDesc());
        // An approved revocation (CHECK3 with isCancelPlan) closes the screen, and a delete closes
        // it in refreshPlan. Every other result reloads the detail. A work-confirm result (CHECK5)
        // also tells other screens to refresh.
        if (result.getCommand().contains("CHECK3_Performance_Detail_Year_Under") && isCancelPlan) {
            finish();
        } else if (mRequestCommand != DELETE_PLAN) {
            mTransactionPresenter.getPlanDetail(null, getCustomerPostParams(GET_PLAN_DETAIL));
            if (result.getCommand().contains("CHECK5_Performance_Detail_Year_Under")) {
                MessageBus bus = new MessageBus();
                bus.setAction("action_refresh_work_confirm");
                EventBus.getDefault().post(bus);
            }
        }
    }

    @Override
    public void refreshPlan() {
        int requestCommand = mRequestCommand;
        MessageBus messageBus = new MessageBus();
        // The action posted depends on the mode, and these are the same two actions that
        // onEventMainThread reloads on.
        if (mAction.equals("action_for_plan_view_under")) {
            messageBus.setAction("action_refresh_performance_under_year_plan");
            mEventBus.post(messageBus);
        } else {
            messageBus.setAction("action_refresh_performance_master_year_My");
            mEventBus.post(messageBus);
        }

        // Only a delete closes the screen here, and this depends on mRequestCommand holding
        // DELETE_PLAN when the callback arrives; it is read before the event is posted.
        switch (requestCommand) {
            case DELETE_PLAN:
                finish();
                break;
        }
    }

    @Override
    public void onRefresh() {
        // A swipe always asks the server and never reads the cache. hideRefreshProgress is the
        // view method that stops the spinner.
        mTransactionPresenter.getPlanDetail(null, getCustomerPostParams(GET_PLAN_DETAIL));
    }

    /*********************** LISTENER ****************************/
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                //返回键
                case R.id.returnLayout:
                    finish();
                    break;
                case R.id.mCancelConfirmBtn:
                    // Withdraws a confirmation. The button is shown only for confirmed plans in
                    // review mode.
                    mTransactionPresenter.workConfirm(getCustomerPostParams(WORK_CONFIRM_CANCEL));
                    break;
                case R.id.mConfirmTrueBtn:
                    // If the score panel is visible and the reviewer picked at least one grade,
                    // each item left blank is filled from the author's self grade. Its number, or
                    // 0 when empty, goes to Utils.getKeyByValue with mScoreMap. If no grade was
                    // picked, the empty values are sent as they are.
                    if (mFinishScoreEl.getVisibility() == View.VISIBLE && (!mValues[0].equals("") ||
                            !mValues[1].equals("") || !mValues[2].equals("") ||
                            !mValues[3].equals("") || !mValues[4].equals(""))) {
                        String[] strs = new String[]{
                                mFinishedScoreSelfItem01Tv.getText().toString(),
                                mFinishedScoreSelfItem02Tv.getText().toString(),
                                mFinishedScoreSelfItem03Tv.getText().toString(),
                                mFinishedScoreSelfItem04Tv.getText().toString(),
                                mFinishedScoreSelfItem05Tv.getText().toString()};
                        for (int i = 0; i < mValues.length; i++) {
                            mValues[i] = mValues[i].equals("") ? Utils.getKeyByValue(
                                    mScoreMap, Integer.parseInt(strs[i].equals("") ? "0" : strs[i])) : mValues[i];
                        }
                    }
                    mTransactionPresenter.workConfirm(getCustomerPostParams(WORK_CONFIRM_TRUE));
                    break;
                case R.id.mConfirmNotTrueBtn:
                    // Only reveals the return panel. The request goes out from mReturnBackBtn, and
                    // tapping mReturnBackRtly hides the panel again.
                    mReturnBackRtly.setVisibility(View.VISIBLE);
                    break;
                case R.id.mConfirmDirectAuditBtn:
                    mTransactionPresenter.workConfirm(getCustomerPostParams(WORK_CONFIRM_DIRECT_AUDIT));
                    break;
                case R.id.mOverflowRlyt:
                    // mPopupWindow stays null until the first setupData, so a tap before that does
                    // nothing.
                    if (mPopupWindow != null) {
                        mPopupWindow.show();
                    }
                    break;
                case R.id.mUnderModifySubmitBtn:
                    // Confirms the leader's modification of an audited plan by sending CONFIRM8
                    // with the performance id.
                    mTransactionPresenter.checkPlanModification(getCustomerPostParams(CONFIRM_UNDER_MODIFY));
                    break;
                case R.id.mModifySubmitBtn:
                    // The command sent comes from the params, here SUBMITALTER with the
                    // performance id, even though it is passed to workConfirm.
                    mTransactionPresenter.workConfirm(getCustomerPostParams(MODIFY_SUBMIT));
                    break;
                case R.id.mSummaryBtn:
                    // time_range joins the begin and end months with <>, for example
                    // 201801<>201812. Unlike the menu's summary-again entry, no plan_detail JSON
                    // is passed here.
                    Bundle bundle0 = new Bundle();
                    bundle0.putInt("detail_id", mDetailId);
                    bundle0.putString("performance_plan", mDataSet.getTitle());
                    bundle0.putString("begin_time", mDataSet.getBeginTime());
                    bundle0.putString("end_time", mDataSet.getEndTime());
                    bundle0.putString("summary_type", mDataSet.getSummaryType());
                    bundle0.putBoolean("can_not_score", canNotScore);
                    bundle0.putString("type", mDataSet.getType());
                    bundle0.putString("time_range", mDataSet.getBeginMonth() + "<>" + mDataSet.getEndMonth());
                    bundle0.putInt("is_important", 0);
                    openActivity(YearPlanSummaryV2Activity.class, bundle0);
                    break;
                case R.id.mRevocationCheckBtn:
                    // Agreement needs no reason, while disagreement needs non-empty reason text,
                    // otherwise the field shows an error and nothing is sent. mState picks CHECK2
                    // for a submitted change and CHECK3 for anything else.
                    if (mRevocationAgreeRbt.isChecked() || !TextUtils.isEmpty(mRevocationReasonEt.getText().toString())) {
                        if (mState.equals(getString(R.string.performance_plan_change_submit))) {
                            mTransactionPresenter.checkPlanModification(getCustomerPostParams(CHECK_PLAN_MODIFICATION));
                        } else {
                            // True only on agreement. onEventMainThread and
                            // setTransactionResult read it to close the screen instead of
                            // reloading.
                            isCancelPlan = mRevocationAgreeRbt.isChecked();
                            mTransactionPresenter.checkPlanCancel(getCustomerPostParams(CHECK_PLAN_REVOCATION));
                        }
                    } else {
                        mRevocationReasonEt.setError(getString(R.string.empty));
                    }
                    break;
                case R.id.mConfirmAssignCheckBtn:
                    // Same rule as the revocation check: agree alone, or a non-empty reason, is
                    // enough to send CHECK4.
                    if (mConfirmAssignAgreeRbt.isChecked() ||
                            !TextUtils.isEmpty(mConfirmAssignReasonEt.getText().toString())) {
                        mTransactionPresenter.checkDetailUnder(getCustomerPostParams(CHECK_DETAIL_UNDER));
                    } else {
                        mConfirmAssignReasonEt.setError(getResources().getString(R.string.empty));
                    }
                    break;
                case R.id.collapse_value:
                    // The complete delay list goes to DelayShowActivity as Gson JSON, including
                    // the first record that the inline block would otherwise show.
                    Gson g = new Gson();
                    Bundle b = new Bundle();
                    b.putString("type", "year");
                    b.putString("delay_dataset", g.toJson(mDataSet.getDelayDataSet()));
                    CallBackAction.callActivity(mContext, DelayShowActivity.class, b);
                    break;
                case R.id.mReturnBackRtly:
                    mReturnBackRtly.setVisibility(View.GONE);
                    break;
                case R.id.mReturnBackBtn:
                    mTransactionPresenter.workConfirm(getCustomerPostParams(WORK_CONFIRM_NOT_TRUE));
                    break;
                case R.id.mFinishScoreItem01Rtly:
                    // Opens the grade picker for item 01, seeded with the author's current self
                    // grade. The self score text, or 0 when empty, is mapped back through
                    // Utils.getKeyByValue and mScoreMap. The string resource id names the item and
                    // comes back in onValueClickListener.onClickItem, and items 02 to 05 repeat
                    // this with their own ids and tags.
                    FinishScoreDialog_FD dialogFS = FinishScoreDialog_FD.getInstance(
                            R.string.activity_month_plan_detail_finish_score_item_01, Utils.getKeyByValue(
                                    mScoreMap, Integer.parseInt(mFinishedScoreSelfItem01Tv.getText().toString().equals("") ?
                                            "0" : mFinishedScoreSelfItem01Tv.getText().toString())));
                    dialogFS.setOnValueClickListener(onValueClickListener);
                    dialogFS.show(getFragmentManager(), "1");
                    break;
                case R.id.mFinishScoreItem02Rtly:
                    FinishScoreDialog_FD dialogFS1 = FinishScoreDialog_FD.getInstance(
                            R.string.activity_month_plan_detail_finish_score_item_02, Utils.getKeyByValue(
                                    mScoreMap, Integer.parseInt(mFinishedScoreSelfItem02Tv.getText().toString().equals("") ?
                                            "0" : mFinishedScoreSelfItem02Tv.getText().toString())));
                    dialogFS1.setOnValueClickListener(onValueClickListener);
                    dialogFS1.show(getFragmentManager(), "2");
                    break;
                case R.id.mFinishScoreItem03Rtly:
                    FinishScoreDialog_FD dialogFS2 = FinishScoreDialog_FD.getInstance(
                            R.string.activity_month_plan_detail_finish_score_item_03, Utils.getKeyByValue(
                                    mScoreMap, Integer.parseInt(mFinishedScoreSelfItem03Tv.getText().toString().equals("") ?
                                            "0" : mFinishedScoreSelfItem03Tv.getText().toString())));
                    dialogFS2.setOnValueClickListener(onValueClickListener);
                    dialogFS2.show(getFragmentManager(), "3");
                    break;
                case R.id.mFinishScoreItem04Rtly:
                    FinishScoreDialog_FD dialogFS3 = FinishScoreDialog_FD.getInstance(
                            R.string.activity_month_plan_detail_finish_score_item_04, Utils.getKeyByValue(
                                    mScoreMap, Integer.parseInt(mFinishedScoreSelfItem04Tv.getText().toString().equals("") ?
                                            "0" : mFinishedScoreSelfItem04Tv.getText().toString())));
                    dialogFS3.setOnValueClickListener(onValueClickListener);
                    dialogFS3.show(getFragmentManager(), "4");
                    break;
                case R.id.mFinishScoreItem05Rtly:
                    FinishScoreDialog_FD dialogFS4 = FinishScoreDialog_FD.getInstance(
                            R.string.activity_month_plan_detail_finish_score_item_05, Utils.getKeyByValue(
                                    mScoreMap, Integer.parseInt(mFinishedScoreSelfItem05Tv.getText().toString().equals("") ?
                                            "0" : mFinishedScoreSelfItem05Tv.getText().toString())));
                    dialogFS4.setOnValueClickListener(onValueClickListener);
                    dialogFS4.show(getFragmentManager(), "5");
                    break;
                default:
                    break;
            }
        }
    };

    private PopupMenuDialog.onMenuItemClickListener onMenuItemClickListener = new PopupMenuDialog.onMenuItemClickListener() {
        @Override
        public void onMenuItemClick(String item) {
            Log.e("调试", "item>>>>>>>>>>>>" + item);
            // Menu entries are identified by their label text, compared with the same string
            // resources setupData added. Change and request-for-changes both open the editor in
            // change mode with the current status, time and month range.
            if (item.equals(getString(R.string.txt_change)) ||
                    item.equals(getString(R.string.menu_plan_action_request_for_changes))) {
                Intent intent = new Intent(mContext, YearPlanEditorV2Activity.class);
                intent.putExtra("action", "action_for_plan_changes");
                intent.putExtra("performance_id", mPerformanceId);
                intent.putExtra("detail_id", mDetailId);
                intent.putExtra("status", mDataSet.getStatus());
                intent.putExtra("time", mTagTime);
                intent.putExtra("time_range", mDataSet.getBeginMonth() + "<>" + mDataSet.getEndMonth());
                intent.putExtra("summary_type", mDataSet.getSummaryType());
                intent.putExtra("is_important", 0);
                startActivity(intent);
            } else if (item.equals(getString(R.string.menu_plan_action_delete))) {
                // Deletion goes through a confirm dialog first, and only that dialog's callback
                // sends DELETE_PLAN.
                showAlertDialog(DELETE_PLAN);
            } else if (item.equals(getString(R.string.menu_plan_action_request_for_revocation))) {
                showRevocationDialog(CANCEL_PLAN, mRevocationReason);
            } else if (item.equals(getString(R.string.txt_cancel_modify))
                    || item.equals(getString(R.string.txt_cancel_cancel))) {
                // Both cancel labels send the same CANCELSUBMIT command.
                mTransactionPresenter.cancelSubmit(getCustomerPostParams(CANCEL_SUBMIT));
            } else if (item.equals(getString(R.string.txt_cancel_summary))) {
                mTransactionPresenter.cancelSummary(getCustomerPostParams(CANCEL_SUMMARY));
            } else if (item.equals(getString(R.string.activity_day_plan_detail_summary_again))) {
                Bundle bundle0 = new Bundle();
                bundle0.putInt("detail_id", mDetailId);
                bundle0.putString("performance_plan", mDataSet.getTitle());
                bundle0.putString("begin_time", mDataSet.getBeginTime());
                bundle0.putString("end_time", mDataSet.getEndTime());
                bundle0.putString("summary_type", mDataSet.getSummaryType());
                bundle0.putBoolean("can_not_score", canNotScore);
                bundle0.putString("type", mDataSet.getType());
                bundle0.putString("time_range", mDataSet.getBeginMonth() + "<>" + mDataSet.getEndMonth());
                bundle0.putInt("is_important", 0);
                Gson gson = new Gson();
                // The summary-again entry also passes the whole detail as Gson JSON under
                // plan_detail.
                bundle0.putString("plan_detail", gson.toJson(mDataSet));
                openActivity(YearPlanSummaryV2Activity.class, bundle0);
            } else if (item.equals(getString(R.string.txt_cancel_assign))) {
                mTransactionPresenter.cancelAssign(getCustomerPostParams(CANCEL_ASSIGN));
            } else if (item.equals(getString(R.string.txt_admin_modify))) {
                // A leader modification is refused with a hint when the plan already carries a
                // leader edit. Otherwise the modification screen gets the detail as JSON together
                // with the performance id and time.
                if (mDataSet.getIsLeaderEdit() == 1) {
                    showToastShort(getString(R.string.confirm_leader_modify_hint));
                } else {
                    Intent intent = new Intent(mContext, YearPlanModificationActivity.class);
                    intent.putExtra("performance_id", mPerformanceId);
                    intent.putExtra("time", mTagTime);
                    Gson gson = new Gson();
                    intent.putExtra("plan_detail", gson.toJson(mDataSet));
                    startActivity(intent);
                }
            }
        }
    };

    private ExpandableLayout.HeaderLayoutClickListener headerLayoutClickListener = new ExpandableLayout.HeaderLayoutClickListener() {
        @Override
        public void onHeaderLayoutClick(View view) {
            // The header's tag holds a layout resource id as text, which parseInt turns back into
            // a number. Only the finish-score header is handled, and the arrow is chosen from
            // isOpened() at the time of the click.
            int id = Integer.parseInt(view.getTag().toString());
            switch (id) {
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

    private FinishScoreDialog_FD.OnValueClickListener onValueClickListener = new FinishScoreDialog_FD.OnValueClickListener() {
        @SuppressWarnings("ResourceType")
        @Override
        public void onClickItem(int id, String value) {
            // The id is the string resource that was passed to FinishScoreDialog_FD.getInstance
            // and tells which item was graded. That item shows the letter's points in the leader
            // column, and mValues keeps the letter at the item's index. ResourceType warnings are
            // suppressed because string resource ids are matched here as plain ints.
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
                default:
                    break;
            }
        }
    };

    private RadioGroup.OnCheckedChangeListener onCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
            switch (checkedId) {
                case R.id.mRevocationAgreeRbt:
                    // Disagree reveals the suggestion field for a reason and agree hides it again.
                    // The check button's rule makes a reason optional when agree is checked.
                    mRevocationSuggestionLayout.setVisibility(View.GONE);
                    break;
                case R.id.mRevocationDisagreeRbt:
                    mRevocationSuggestionLayout.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        }
    };

    private IAlertDialogListener iAlertDialogListener = new IAlertDialogListener() {
        @Override
        public void onAlertAction(int requestCode, String... strings) {
            // DELETE_PLAN comes from showAlertDialog and CANCEL_PLAN from showRevocationDialog,
            // and other codes are ignored.
            switch (requestCode) {
                case DELETE_PLAN:
                    mTransactionPresenter.deletePlan(getCustomerPostParams(DELETE_PLAN));
                    break;
                case CANCEL_PLAN:
                    // The reason is stored before the params are built, because the CANCEL_PLAN
                    // case in getCustomerPostParams reads mRevocationReason as its memo.
                    mRevocationReason = strings[0];
                    mTransactionPresenter.cancelPlan(getCustomerPostParams(CANCEL_PLAN));
                    break;
                default:
                    break;
            }
        }
    };
}
