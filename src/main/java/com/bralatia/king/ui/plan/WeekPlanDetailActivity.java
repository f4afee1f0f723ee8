/*
 * Shows one weekly plan's details and offers only the actions that its status allows, in either
 * the user's own view or the subordinate view. Plan JSON comes from App.mCache or from
 * PlanTransactionPresenter. The presenter's callbacks (setPlanData, setTransactionResult,
 * refreshPlan, showError) lead back into setupData, which is the only method that turns that JSON
 * into views, adapter lists and overflow menu entries. Menu choices, button clicks and dialog
 * results each build their request through getCustomerPostParams, which also records the command
 * in mRequestCommand for refreshPlan to read. Drafts that exist only in cache carry a non-positive
 * detail id; its negation is their index in a cached JSON array.
 */
package com.bralatia.king.ui.plan;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.andexert.expandablelayout.library.ExpandableLayout;
import com.android.pc.ioc.event.EventBus;
import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.ioc.view.listener.OnClick;
import com.android.pc.ioc.view.listener.OnRadioChecked;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.reflect.TypeToken;
import com.bralatia.king.R;
import com.bralatia.king.adapter.DissolutionAdapter;
import com.bralatia.king.adapter.PlanProcessAdapter;
import com.bralatia.king.bean.MessageBus;
import com.bralatia.king.common.IAlertDialogListener;
import com.bralatia.king.common.IViewItemClickListener;
import com.bralatia.king.config.App;
import com.bralatia.king.model.entity.CommandResult;
import com.bralatia.king.model.entity.PlanDetailDataSet;
import com.bralatia.king.presenter.PlanTransactionPresenter;
import com.bralatia.king.ui.BaseActivity;
import com.bralatia.king.ui.dialog.Alert_FD;
import com.bralatia.king.ui.dialog.Revocation_FD;
import com.bralatia.king.ui.popupwindow.CommonPopWindow;
import com.bralatia.king.ui.view.IPlanTransactionView;
import com.bralatia.king.util.LogUtil;
import com.bralatia.king.util.Utils;
import com.bralatia.king.widget.NoScrollListView;
import com.bralatia.king.widget.RoundImageView.RoundImageView;
import com.rengwuxian.materialedittext.MaterialEditText;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 周工作计划详情页面
 * */
@InjectLayer(R.layout.activity_plan_details)
public class WeekPlanDetailActivity extends BaseActivity implements IPlanTransactionView, SwipeRefreshLayout.OnRefreshListener,
        IAlertDialogListener {

    /**
     * The binder routes clicks to the private onClick method by name, and this layout's case there
     * simply finishes the activity.
     */
    @InjectView(binders = {@InjectBinder(listeners = OnClick.class, method = "onClick")})
    RelativeLayout returnLayout;

    @InjectView
    TextView mTitleTv;

    @InjectView
    TextView mPlanTimeTv;

    /**
     * Opens mPopupWindow. It is hidden in init and at the start of every setupData, and setupData
     * shows it again only when the current mode and status give the menu something to offer.
     */
    @InjectView(binders = {@InjectBinder(listeners = OnClick.class, method = "onClick")})
    RelativeLayout mOverflowRlyt;

    @InjectView
    SwipeRefreshLayout mSwipeLayout;

    @InjectView
    LinearLayout mContentLayout;

    @InjectView
    ScrollView mScrollView;

    @InjectView
    LinearLayout mUserMessageLl;

    @InjectView
    RoundImageView mPhotoIv;

    @InjectView
    TextView mNameTv;

    @InjectView
    TextView mJobNameTv;

    @InjectView
    TextView mPlanTitleTv;

    @InjectView
    TextView mPlanStatusTv;

    @InjectView
    TextView mTargetTv;

    @InjectView
    TextView mEndTimeTv;

    @InjectView
    TextView mPlanTypeTv;

    @InjectView
    LinearLayout mPlanAssignLlyt;

    @InjectView
    TextView mPlanAssignTv;

    @InjectView
    LinearLayout mCompletionDesrcLlyt;

    @InjectView
    TextView mCompletionDesrcTv;

    @InjectView
    ExpandableLayout mPlanNowExpandLayout;

    @InjectView
    NoScrollListView mPlanLv;

    @InjectView
    ImageView mPlanNowSpinnerIv;

    @InjectView
    ImageView mPlanModifySpinnerIv;

    @InjectView
    ImageView mApprovalProcessSpinnerIv;

    @InjectView
    ExpandableLayout mPlanModifyExpandLayout;

    @InjectView
    NoScrollListView mModifyPlanLv;

    @InjectView
    LinearLayout mModifyPlanTl;

    @InjectView
    ExpandableLayout mPlanApprovalProcessExpandLayout;

    @InjectView
    NoScrollListView mProcessLv;

    @InjectView
    LinearLayout mProcessPartLl;

    /**
     * Checked changes go to onCheckedChanged, which shows the suggestion field only when the
     * disagree button is picked.
     */
    @InjectView(binders = {@InjectBinder(listeners = OnRadioChecked.class, method = "onCheckedChanged")})
    RadioGroup mRevocationTypeRg;

    @InjectView
    RadioButton mRevocationAgreeRbt;

    @InjectView
    LinearLayout mRevocationSuggestionLayout;

    @InjectView
    MaterialEditText mRevocationReasonEt;

    @InjectView
    LinearLayout mRevocationLayout;

    @InjectView(binders = {@InjectBinder(listeners = OnClick.class, method = "onClick")})
    Button mRevocationCheckBtn;

    @InjectView(binders = {@InjectBinder(listeners = OnClick.class, method = "onClick")})
    Button mSummaryBtn;

    @InjectView
    LinearLayout mConfirmAssignLayout;

    @InjectView
    RadioButton mConfirmAssignAgreeRbt;

    @InjectView(binders = {@InjectBinder(listeners = OnClick.class, method = "onClick")})
    Button mConfirmAssignCheckBtn;

    @InjectView
    MaterialEditText mConfirmAssignReasonEt;

    @InjectView
    TextView mFinishedRateTv;

    @InjectView
    TextView mReasonTv;

    @InjectView
    TextView mPlanAfterTv;

    /**
     * Shown only when the modify-history comparison is displayed, so that the modification reason
     * row appears beside the new plan.
     */
    @InjectView
    LinearLayout mLine_004;

    /**
     * mLine_04, mLine_05 and mLine_06 are shown together only for the 未完成 status; mLine_06 is also
     * made visible for 申请撤销 so the revocation memo in mReasonTv can be read.
     */
    @InjectView
    LinearLayout mLine_04;

    @InjectView
    LinearLayout mLine_05;

    @InjectView
    LinearLayout mLine_06;

    /**
     * Holds the summary supplement row; setupData shows it for 已完成 and hides it for every other
     * status.
     */
    @InjectView
    LinearLayout mLine_07;

    /**
     * The 02 and 002 rows are hidden and the 03 and 003 rows shown once in init; nothing later
     * changes them.
     */
    @InjectView
    LinearLayout mLine_02;

    @InjectView
    LinearLayout mLine_03;

    @InjectView
    LinearLayout mLine_002;

    @InjectView
    LinearLayout mLine_003;

    @InjectView
    TextView mSummarySupplementTv;

    /*********************************/
    // 为修改计划添加的显示区域
    /*********************************/
    @InjectView
    TextView mModifyTitleTv;

    @InjectView
    TextView mModifyTargetProTv;

    @InjectView
    TextView mModifyTargetTv;

    @InjectView
    TextView mModifyEndTimeProTv;

    @InjectView
    TextView mNowTargetProTv;

    @InjectView
    TextView mNowEndTimeProTv;

    @InjectView
    TextView mModifyEndTimeTv;

    @InjectView
    TextView mPlanOriginalTitleTv;

    @InjectView
    TextView mPlanModifyTypeTv;

    @InjectView
    TextView mModifyReasonTv;

    /**
     * Created anew by every setupData call from mOverFlowList. Its trigger mOverflowRlyt stays
     * hidden until that call, so the popup exists whenever it can be opened.
     */
    private CommonPopWindow<String> mPopupWindow;
    /**
     * Code of the last request built by getCustomerPostParams, which sets it as a side effect;
     * refreshPlan reads it to tell whether the finished transaction was a delete.
     */
    private int mRequestCommand;
    private PlanProcessAdapter mProcessAdapter;
    private DissolutionAdapter mOriginPlanAdapter;
    private DissolutionAdapter mModifyPlanAdapter;
    /**
     * The three lists are cleared and refilled in place by setupData, so the adapters created in
     * initVariables keep pointing at the same instances and only need notifyDataSetChanged.
     */
    private ArrayList<PlanDetailDataSet.DetailDataSet> mOriginDataSet;
    private ArrayList<PlanDetailDataSet.DetailDataSet> mModifyDataSet;
    private ArrayList<PlanDetailDataSet.RecordDataSet> mRecordDataSet;
    private PlanTransactionPresenter mTransactionPresenter;
    private EventBus mEventBus;
    private ArrayList<String> mOverFlowList;
    /**
     * Exactly "action_for_plan_view_under" selects the subordinate view; any other value is
     * handled as the user's own plan, both for commands and for menu contents.
     */
    private String mAction;
    /**
     * Key under which the current plan JSON is read and written. Its form depends on mode and on
     * whether mDetailId names a server plan or a cached draft.
     */
    private String mCacheKey;
    /**
     * Plan status text from the server, or "无" when it is empty; every visibility and menu
     * decision compares against these literal Chinese values.
     */
    private String mState;
    private String mTagTime;
    private String mCacheStr;
    private String mJsonStr;
    private String mWeekEndDateTime;
    /**
     * A positive value is the server id of the plan. A value of zero or below marks a local draft
     * whose index in the cached draft array is -mDetailId, so -3 means index 3.
     */
    private int mDetailId;
    private int mPerformanceId;
    private int mYear;
    private int mMonth;
    private int mMonDay;
    private int mSunDay;
    private int mToday;
    /**
     * End date parsed as yyyyMMdd, or the current date when the server sends none; the editor
     * intent takes its year, month and day from it.
     */
    private Date mPlanEndDate;
    private Date mPlanDate;
    private Resources mResources;
    private String mRevocationReason;
    private PlanDetailDataSet mDataSet;
    private String mCompletionSummary;
    /**
     * True when the JSON being shown came from App.mCache, so setupData does not write the same
     * string back; setPlanData clears it for fresh network data.
     */
    private boolean mHasCache;
    /**
     * Request codes passed to getCustomerPostParams; each selects one command string and its extra
     * fields.
     */
    private final int GET_PLAN_DETAIL = 0;
    private final int CANCEL_PLAN = 1;
    private final int CHECK_PLAN_MODIFICATION = 2;
    private final int CHECK_PLAN_REVOCATION = 3;
    private final int DELETE_PLAN = 4;
    private final int LINK_TO_MONTH = 5;
    private final int CANCEL_LINK_TO_MONTH = 6;
    private final int CANCEL_SUMMARY = 7;
    private final int CANCEL_SUBMIT = 8;
    private final int CHECK_DETAIL_UNDER = 9;
    private final int CANCEL_ASSIGN = 10;
    /**
     * Time of the last accepted click in onClick, used to drop taps that
     * Utils.checkViolenceClicker treats as too quick.
     */
    private long mLastClick = 0;
    /**
     * Set just before a network delete is sent, so that a failure in showError queues the delete
     * in cache instead of showing a timeout; refreshPlan clears it on success.
     */
    private boolean isDeletion = false;


    @InjectInit
    private void init() {
        // Must run first: it reads the intent extras and creates the adapters and resources that
        // the rest of init uses.
        initVariables();

        //下拉刷新组件初始化
        mSwipeLayout.setColorSchemeResources(R.color.holo_red_light,
                R.color.holo_orange_light,
                R.color.holo_blue_light,
                R.color.holo_green_dark);
        mSwipeLayout.setOnRefreshListener(this);
        // Offsets the spinner by 64 dp converted to pixels; with a density of 2.0 that is 128 px.
        mSwipeLayout.setProgressViewOffset(true, 0, (int) (64 * mResources.getDisplayMetrics().density));
        mSwipeLayout.setSize(SwipeRefreshLayout.LARGE);
        /* 隐藏右侧图标 */
        mOverflowRlyt.setVisibility(View.GONE);

        //视图及数据绑定
        mPlanLv.setAdapter(mOriginPlanAdapter);
        mModifyPlanLv.setAdapter(mModifyPlanAdapter);
        mProcessLv.setAdapter(mProcessAdapter);
        //设置标题
        mTitleTv.setText(R.string.performance_week_plan_detail);
        mPlanTimeTv.setText(mTagTime);
        mNowTargetProTv.setText(mResources.getString(R.string.performance_plan_dissolution));
        mNowEndTimeProTv.setText(mResources.getString(R.string.end_time));
        mModifyTargetProTv.setText(mResources.getString(R.string.performance_plan_dissolution));
        mModifyEndTimeProTv.setText(mResources.getString(R.string.end_time));
        mLine_02.setVisibility(View.GONE);
        mLine_03.setVisibility(View.VISIBLE);
        mLine_002.setVisibility(View.GONE);
        mLine_003.setVisibility(View.VISIBLE);

        // Subordinate plans are always server plans, so the cache key includes the detail id, and
        // a cache miss triggers a request.
        if (mAction.equals("action_for_plan_view_under")) { /* 我的下属 */
                mCacheKey = "cache_key_week_under_plan_detail_" + mTagTime + "_" + mDetailId + "_" + App.mConfigId;
                showCachedOrRequest();
        } else { /* 我的计划 */
            // A non-positive id is a draft kept only in cache. Nothing is requested from the
            // server, and if the draft array is missing nothing is loaded at all.
            if (mDetailId<=0) {
                mCacheKey = "cache_key_week_plan_detail_"+mTagTime+"_"+App.mConfigId;
                JSONArray jsonArray = App.mCache.getAsJSONArray(mCacheKey);
                if (jsonArray != null) {
                    try {
                        mHasCache = true;
                        // The draft index is the negated id, so detail_id 0 reads element 0 and -2
                        // reads element 2; an index out of range raises the JSONException that is
                        // caught below.
                        setupData(jsonArray.get(-mDetailId).toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }else {
                mCacheKey = "cache_key_week_plan_detail_" + mTagTime+"_"+mDetailId+"_"+App.mConfigId;
                showCachedOrRequest();
            }
        }
    }

    /** Shows the detail cached under mCacheKey, or requests it when nothing is cached. */
    private void showCachedOrRequest() {
        // An empty or missing cache entry both count as a miss. The response to the request then
        // arrives in setPlanData, which stores it under mCacheKey.
        String cacheStr = App.mCache.getAsString(mCacheKey);
        if (TextUtils.isEmpty(cacheStr)){
            mHasCache = false;
            mTransactionPresenter.getPlanDetail(null, getCustomerPostParams(GET_PLAN_DETAIL));
        } else {
            mHasCache = true;
            setupData(cacheStr);
        }
    }

    /**
     * 初始化变量数据
     * */
    private void initVariables() {
        mEventBus = EventBus.getDefault();
        // Registration makes onEventMainThread receive bus messages, including the refresh actions
        // this activity posts itself; onDestroy unregisters it.
        mEventBus.register(this);

        mAction = getIntent().getStringExtra("action");
        mTagTime = getIntent().getStringExtra("time");
        mYear = getIntent().getIntExtra("year", 0);
        mMonth = getIntent().getIntExtra("month", 0);
        mToday = getIntent().getIntExtra("day", 0);
        // Monday and Sunday default to 1 when absent; they are only passed on unchanged to the
        // plan editor.
        mMonDay = getIntent().getIntExtra("monday", 1);
        mSunDay = getIntent().getIntExtra("sunday", 1);

        mWeekEndDateTime = getIntent().getStringExtra("week_end_datetime");

        /* 完成的计划总结 */
        mCompletionSummary = getIntent().getStringExtra("description");
        // Passed through unchanged to PlanModificationActivity when the supervisor edits the plan.
        mPlanDate = (Date) getIntent().getSerializableExtra("date");
        mPerformanceId = getIntent().getIntExtra("performance_id", 0);
        mDetailId = getIntent().getIntExtra("detail_id", 0);
        /* 用于记录计划撤销原因 */
        mRevocationReason = "";

        mResources = getResources();
        mEventBus = EventBus.getDefault();
        mOverFlowList = new ArrayList<>();
        mRecordDataSet = new ArrayList<>();
        mOriginDataSet = new ArrayList<>();
        mModifyDataSet = new ArrayList<>();
        mOriginPlanAdapter = new DissolutionAdapter(this, mOriginDataSet);
        mModifyPlanAdapter = new DissolutionAdapter(this, mModifyDataSet);
        mProcessAdapter = new PlanProcessAdapter(this, mRecordDataSet);
    }

    @Override
    public void showTransactionDialog() {
        showWaitingDialog();
    }

    @Override
    public void hideTransactionDialog() {
        dismissWaitingDialog();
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
        // A failure during a network delete is not shown as an error: the delete request body and
        // the plan id are appended to cached queues for this week, and the screen closes as if the
        // delete had succeeded.
        if(isDeletion){
            isDeletion = false;
            /* 删除计划的缓存视图 */
            String cacheKey = "cache_key_network_week_plan_detail_deletion_" +mTagTime + "_" + App.mConfigId;
            JSONArray chainArray = App.mCache.getAsJSONArray(cacheKey);
            if(chainArray==null){
                chainArray = new JSONArray();
            }
            // This stores the same request body a delete would have
            // posted. Building it also sets mRequestCommand to DELETE_PLAN.
            chainArray.put(getCustomerPostParams(DELETE_PLAN).get("IOC_JUST_POST_ONE_STRING"));
            App.mCache.put(cacheKey,chainArray);
            //将该计划的id记录下来
            String cacheKeyDetailId = "cache_key_network_week_plan_detail_id_deletion_" +mTagTime + "_" + App.mConfigId;
            JSONArray chainArrayDetailId = App.mCache.getAsJSONArray(cacheKeyDetailId);
            if(chainArrayDetailId==null){
                chainArrayDetailId = new JSONArray();
            }
            chainArrayDetailId.put(""+mDetailId);
            App.mCache.put(cacheKeyDetailId,chainArrayDetailId);
            finish();
        }else {
            // Any other failure only shows the timeout message and leaves the current content on
            // screen.
            showToast(mResources.getString(R.string.time_out));
        }
    }

    @Override
    public void setPlanData(ResponseEntity entity) {
        // Fresh server data: clearing mHasCache makes setupData store this string under mCacheKey
        // for the next open.
        mJsonStr = entity.getContentAsString();
        mHasCache = false;
        setupData(mJsonStr);
    }

    private void setupData(String jsonString) {
        LogUtil.i("weekdetail", jsonString);
        // Parsed into the bean whatever the source; the session check right after it works on the
        // error code and description carried in that bean.
        mDataSet = (PlanDetailDataSet) Utils.jsonToBean(jsonString, new TypeToken<PlanDetailDataSet>() {
        }.getType());
        checkSessionIdTimeOut(mDataSet.getErrorcode(), mDataSet.getErrordesc());
        if (!mHasCache) {
            App.mCache.put(mCacheKey, jsonString);
        }
        // Empty status becomes "无" so that the many equals checks below never see a null or empty
        // status.
        mState = TextUtils.isEmpty(mDataSet.getStatus()) ? "无" : mDataSet.getStatus();
        mPlanEndDate = TextUtils.isEmpty(mDataSet.getEndTime()) ? new Date() : Utils.getDate(mDataSet.getEndTime(), "yyyyMMdd");
        mPlanStatusTv.setText(mState);
        // These views and lists are reset first because setupData also runs on refreshes and draft
        // edits, and content left over from a previous status must not stay.
        mRevocationLayout.setVisibility(View.GONE);
        mRevocationCheckBtn.setVisibility(View.GONE);
        mOverflowRlyt.setVisibility(View.GONE);
        mRecordDataSet.clear();
        mOriginDataSet.clear();
        mModifyDataSet.clear();

        mPlanNowExpandLayout.setVisibility(View.VISIBLE);
        // The current plan section is always opened on load, with the up arrow to match.
        if (!mPlanNowExpandLayout.isOpened()) {
            mPlanNowExpandLayout.show();
            mPlanNowSpinnerIv.setBackgroundResource(R.drawable.img_btn_turn_up);
        }
        mPlanApprovalProcessExpandLayout.setVisibility(View.VISIBLE);
        // An open process section stays open across reloads, while a closed one stays collapsed
        // with the down arrow.
        if (!mPlanApprovalProcessExpandLayout.isOpened()) {
            mPlanApprovalProcessExpandLayout.hide();
            mApprovalProcessSpinnerIv.setBackgroundResource(R.drawable.img_btn_turn_down);
        }
        mPlanModifyExpandLayout.setVisibility(View.VISIBLE);
        if (!mPlanModifyExpandLayout.isOpened()) {
            mPlanModifyExpandLayout.show();
            mPlanModifySpinnerIv.setBackgroundResource(R.drawable.img_btn_turn_up);
        }


        /* 有修改历史的，选择显示 */
        ArrayList<PlanDetailDataSet.OldData> oldData = mDataSet.getOldData();
        // A comparison is shown only when the status is a modification request or a supervisor
        // edit and old data exists: the first old entry fills the original fields and the current
        // data fills the modified fields.
        if ((mState.equals("申请修改") || mState.equals("主管修改")) && (oldData != null && oldData.size() != 0)) {
            mPlanTitleTv.setText(oldData.get(0).getTitle());
            mTargetTv.setText(oldData.get(0).getTarget());
            mEndTimeTv.setText(oldData.get(0).getEndTimeDesc());
            mPlanTypeTv.setText(oldData.get(0).getType());

            mModifyTitleTv.setText(mDataSet.getTitle());
            mModifyTargetTv.setText(mDataSet.getTarget());
            mModifyEndTimeTv.setText(mDataSet.getEndTimeDesc());
            mPlanModifyTypeTv.setText(mDataSet.getType());
            mModifyReasonTv.setText(mDataSet.getStatusMemo());
            mLine_004.setVisibility(View.VISIBLE);

            mPlanOriginalTitleTv.setText("原计划");
            mPlanModifyExpandLayout.setVisibility(View.VISIBLE);
        } else {
            mPlanTitleTv.setText(mDataSet.getTitle());
            mTargetTv.setText(mDataSet.getTarget());
            mEndTimeTv.setText(mDataSet.getEndTimeDesc());
            mPlanTypeTv.setText(mDataSet.getType());
            // For a revocation request the status memo holds the reason, shown in the mLine_06
            // row.
            if(mState.equals("申请撤销")) {
                mReasonTv.setText(mDataSet.getStatusMemo());
                mLine_06.setVisibility(View.VISIBLE);
            }

            mPlanOriginalTitleTv.setText("现计划");
            mPlanModifyExpandLayout.setVisibility(View.GONE);
        }
        /* 有计划修改历史的优先显示 */
        ArrayList<PlanDetailDataSet.OldData> oldDatas = mDataSet.getOldData();
        // Without history, the current breakdown fills the main list. With history, the first old
        // entry's breakdown fills the main list and the current breakdown fills the modified list.
        // This second pass decides the lists and can override the section visibility set above.
        if ((oldDatas == null || oldDatas.size() == 0)) {
            ArrayList<PlanDetailDataSet.DetailDataSet> thisDataSet = mDataSet.getDetailDataSet();
            if (thisDataSet != null && thisDataSet.size() != 0) {
                for (int i = 0; i < thisDataSet.size(); i++) {
                    mOriginDataSet.add(thisDataSet.get(i));
                }
                mPlanOriginalTitleTv.setText("现计划");
                mOriginPlanAdapter.notifyDataSetChanged();
                mProcessPartLl.setVisibility(View.VISIBLE);
                mPlanModifyExpandLayout.setVisibility(View.GONE);
            } else {
                mProcessPartLl.setVisibility(View.GONE);
            }
        } else {
            // A null breakdown in the old entry leaves mProcessPartLl as it was; an empty one
            // hides it.
            if (oldData.get(0).getDetailDataSet() != null) {
                /* 原计划 */
                ArrayList<PlanDetailDataSet.DetailDataSet> originDataSet = oldData.get(0).getDetailDataSet();
                if (originDataSet != null && originDataSet.size() != 0) {
                    for (int i = 0; i < originDataSet.size(); i++) {
                        mOriginDataSet.add(originDataSet.get(i));
                    }
                    mProcessPartLl.setVisibility(View.VISIBLE);
                } else {
                    mProcessPartLl.setVisibility(View.GONE);
                }
            }
            mPlanOriginalTitleTv.setText("原计划");
            mOriginPlanAdapter.notifyDataSetChanged();
            mPlanModifyExpandLayout.setVisibility(View.VISIBLE);
            /* 修改计划 */
            ArrayList<PlanDetailDataSet.DetailDataSet> modifiedDataSet = mDataSet.getDetailDataSet();
            if (modifiedDataSet != null && modifiedDataSet.size() != 0) {
                for (int i = 0; i < modifiedDataSet.size(); i++) {
                    mModifyDataSet.add(modifiedDataSet.get(i));
                }
                mModifyPlanTl.setVisibility(View.VISIBLE);
                mModifyPlanAdapter.notifyDataSetChanged();
            } else {
                mModifyPlanTl.setVisibility(View.GONE);
            }
        }

        ArrayList<PlanDetailDataSet.RecordDataSet> recordDataSet = mDataSet.getRecordDataSet();
        if (recordDataSet != null && recordDataSet.size() != 0) {
            for (int i = 0; i < recordDataSet.size(); i++) {
                mRecordDataSet.add(recordDataSet.get(i));
            }
        }
        // The approval process section is hidden whenever no records were returned, whatever its
        // expanded state.
        if (mRecordDataSet.size()==0){
            mPlanApprovalProcessExpandLayout.setVisibility(View.GONE);
        }else {
            mPlanApprovalProcessExpandLayout.setVisibility(View.VISIBLE);
        }
        mProcessAdapter.notifyDataSetChanged();


        mOverFlowList.clear();
        // Subordinate view: shows the author's details and builds the supervisor menu.
        if (mAction.equals("action_for_plan_view_under")) {
            mUserMessageLl.setVisibility(View.VISIBLE);
            Glide.with(this).load(mDataSet.getAuthorPhotoUrl()).placeholder(R.drawable.ic_default_user_logo).diskCacheStrategy(DiskCacheStrategy.ALL).crossFade(2500).into(mPhotoIv);
            mNameTv.setText(mDataSet.getAuthorUserName());
            mJobNameTv.setText(mDataSet.getAuthorDepartmentName() + " / " + mDataSet.getAuthorJobName());

            // Approval controls appear only for modification or revocation requests; for those,
            // mRevocationCheckBtn sends the answer.
            if (mState.equals("申请撤销") || mState.equals("申请修改")) {
                mRevocationLayout.setVisibility(View.VISIBLE);
                mRevocationCheckBtn.setVisibility(View.VISIBLE);
            }
            // Only pending or approved plans can be edited by the supervisor; the literal "上级修改"
            // must match the check in itemClickListener.
            if (mState.equals("待审核") || mState.equals("已审核")) {
                mRevocationLayout.setVisibility(View.GONE);
                mOverFlowList.add("上级修改");
                mOverflowRlyt.setVisibility(View.VISIBLE);
            }
            // Cancel-assign is offered for every status except finished, unfinished and revoked.
            if (!mState.equals("已完成")&&!mState.equals("未完成")&&!mState.equals("撤销")){
                mOverFlowList.add(getResources().getString(R.string.txt_cancel_assign));
                mOverflowRlyt.setVisibility(View.VISIBLE);
            }

        } else {
            mUserMessageLl.setVisibility(View.GONE);
            // Own view: editable statuses get change and delete; an approved plan gets the summary
            // button and request entries; finished or unfinished plans toggle the month link
            // according to getIsLinkToMonth.
            if (mState.equals("草稿") || mState.equals("审核退回") || mState.equals("待审核")) {
                mOverFlowList.add(mResources.getString(R.string.txt_change));
                mOverFlowList.add(mResources.getString(R.string.menu_plan_action_delete));
            } else if (mState.equals("已审核")) {
                mSummaryBtn.setVisibility(View.VISIBLE);
                mOverFlowList.add(mResources.getString(R.string.menu_plan_action_request_for_changes));
                mOverFlowList.add(mResources.getString(R.string.menu_plan_action_request_for_revocation));
            }else if (mState.equals("待审核")) {
                mOverFlowList.add(mResources.getString(R.string.txt_change));
            }else if (mState.equals("已完成") || mState.equals("未完成")) {
                if (mDataSet.getIsLinkToMonth() == 1) {
                    mOverFlowList.add(mResources.getString(R.string.txt_cancel_link_to_month));
                } else {
                    mOverFlowList.add(mResources.getString(R.string.txt_link_to_month));
                }
            }
            // The server flags decide the cancel-submit and cancel-summary entries, independently
            // of the status.
            if(mDataSet.getIsCanCancelSubmit()==1) {
                mOverFlowList.add(getResources().getString(R.string.txt_cancel_submit));
            }

            if(mDataSet.getIsCanCancelSummary()==1) {
                mOverFlowList.add(getResources().getString(R.string.txt_cancel_summary));
            }
            if (!mState.equals("已审核")){
                mSummaryBtn.setVisibility(View.GONE);
            }
            // In the own view the trigger is shown even when no entry was added, so the popup can
            // open empty.
            mOverflowRlyt.setVisibility(View.VISIBLE);
        }

        // Items are matched back by their display text in itemClickListener, so the strings added
        // here must stay equal to the ones compared there.
        mPopupWindow = new CommonPopWindow<>(this, itemClickListener, mOverFlowList);

        /* 完成的计划总结 */
        if (!TextUtils.isEmpty(mCompletionSummary)) {
            mCompletionDesrcLlyt.setVisibility(View.VISIBLE);
            mCompletionDesrcTv.setText(mCompletionSummary);
        } else {
            mCompletionDesrcLlyt.setVisibility(View.GONE);
        }

        /* 设置指派人信息 */
        if (mDataSet.getIsAssign()==1){
            mPlanAssignLlyt.setVisibility(View.VISIBLE);
            mPlanAssignTv.setText(mDataSet.getAssignUserName());
        }

        /* 设置总结补充描述 */
        if (mState.equals("已完成")){
            mLine_07.setVisibility(View.VISIBLE);
            mSummarySupplementTv.setText(mDataSet.getFinishMemo());
        }else {
            mLine_07.setVisibility(View.GONE);
        }

        /* 设置完成率等数据 */
        if (mState.equals("未完成")){
            mLine_04.setVisibility(View.VISIBLE);
            mLine_05.setVisibility(View.VISIBLE);
            mLine_06.setVisibility(View.VISIBLE);
            // The finish value is shown as a percentage, so 80 displays as "80%"; getNoFinishType
            // 0 selects the first delay text and any other value the second.
            mFinishedRateTv.setText(mDataSet.getFinishValue()+"%");
            mReasonTv.setText(mDataSet.getStatusMemo());
            if (mDataSet.getNoFinishType()==0){
                mPlanAfterTv.setText(getResources().getString(R.string.give_plan_record_delay_type_00));
            }else {
                mPlanAfterTv.setText(getResources().getString(R.string.give_plan_record_delay_type_01));
            }
        }else {
            mLine_04.setVisibility(View.GONE);
            mLine_05.setVisibility(View.GONE);
            mLine_06.setVisibility(View.GONE);
        }

        /* 设置指派人确认界面 */
        if(mAction.equals("action_for_plan_view_under")&&(mState.equals("已完成")||mState.equals("未完成"))&&mDataSet.getAssignIsCheck()==0&&mDataSet.getIsAssign()==1){
            mConfirmAssignLayout.setVisibility(View.VISIBLE);
            mConfirmAssignReasonEt.setText("");
        }else {
            mConfirmAssignLayout.setVisibility(View.GONE);
        }

        // The jump and the smooth scroll both reset the view to the top after the content has
        // changed height; then the content is revealed.
        mScrollView.scrollTo(0, 0);
        mScrollView.smoothScrollTo(0, 0);
        mContentLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void setTransactionResult(CommandResult result) {
        // Every transaction result is toasted. Only the link and unlink commands, which share the
        // CONNECT command string, reload the detail here; other commands rely on refreshPlan.
        checkSessionIdTimeOut(result.getErrorCode(), result.getErrorDesc());
        showToast(result.getResultDesc());

        if (result.getCommand().contains("CONNECT_Performance_Detail_Week_My")) {
            mTransactionPresenter.getPlanDetail(null, getCustomerPostParams(GET_PLAN_DETAIL));
        }
    }

    /**
     * 通知刷新计划列表
     */
    @Override
    public void refreshPlan() {
        // The posted refresh action also reaches this activity's own onEventMainThread, whose
        // detail request resets mRequestCommand to GET_PLAN_DETAIL, so the code is copied before
        // posting.
        int command = mRequestCommand;
        isDeletion = false;
        MessageBus messageBus = new MessageBus();
        if (mAction.equals("action_for_plan_view_under")) {
            messageBus.setAction("action_refresh_performance_under_week_plan");
            mEventBus.post(messageBus);
        } else {
            messageBus.setAction("action_refresh_performance_master_week_my");
            mEventBus.post(messageBus);
        }

        // The switch relies on mRequestCommand as it was on entry, the code of the last request
        // built by getCustomerPostParams.
        switch (command) {
            case DELETE_PLAN:
                //当删除计划成功的时候，关闭此界面
                finish();
                break;
            default:
                break;
        }

    }

    public void onEventMainThread(MessageBus messageBus) {
        // Both refresh actions reload from the server, in either mode, using the current
        // mPerformanceId and mDetailId.
        if (messageBus.getAction().equals("action_refresh_performance_master_week_my")||messageBus.getAction().equals("action_refresh_performance_under_week_plan")) {
            mTransactionPresenter.getPlanDetail(null, getCustomerPostParams(GET_PLAN_DETAIL));
        }else if (messageBus.getAction().equals("action_for_week_plan_draft_edit")){ /* 有待提交的草稿 */
            // A draft edit shows the last element of this week's draft array and switches
            // mCacheKey to the draft array key; mHasCache stays true so the array key is never
            // overwritten with a single object.
            mCacheKey = "cache_key_week_plan_detail_"+mTagTime+"_"+App.mConfigId;
            JSONArray jsonArray = App.mCache.getAsJSONArray(mCacheKey);
            try {
                mHasCache = true;
                setupData(jsonArray.get(jsonArray.length()-1).toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else if (messageBus.getAction().equals("action_for_network_week_plan_draft_edit")){
            // A network draft edit reloads the plan from its per-id cache entry rather than
            // requesting it from the server.
            mCacheKey = "cache_key_week_plan_detail_"+mTagTime+"_"+mDetailId+"_"+App.mConfigId;
            String jsonStr = App.mCache.getAsString(mCacheKey);
            mHasCache = true;
            setupData(jsonStr);
        }

    }

    @Override
    public void onRefresh() {
        mTransactionPresenter.getPlanDetail(null, getCustomerPostParams(GET_PLAN_DETAIL));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Passing false to the presenter comes before unregistering from the bus, which stops bus
        // events from reaching the destroyed activity.
        mTransactionPresenter.setCallBack(false);
        mEventBus.unregister(this);
    }

    @Override
    public void onAlertAction(int requestCode, String... strings) {
        // Request codes match those given to the dialogs: 1 from showAlertDialog for delete, 2
        // from showRevocationDialog for revocation.
        switch (requestCode) {
            case 1:
                /* 删除周计划，当计划的 detail_id 不大于0时，走删除缓存；反之，走删除网络 */
                if(mDetailId<=0) {
                    String cacheKey = "cache_key_week_plan_detail_save_" + mTagTime + "_" + App.mConfigId;
                    JSONArray chainArray = App.mCache.getAsJSONArray(cacheKey);
                    LogUtil.i("planArray", chainArray.toString());
                    try {
                        int index = chainArray.length();
                        LinkedList<String> linkedList = new LinkedList<String>();
                        for (int i = 0; i < index; i++) {
                            String str = chainArray.getString(i);
                            linkedList.add(str);
                        }
                        linkedList.remove(-mDetailId);

                        chainArray = new JSONArray();
                        for (int i = 0; i < linkedList.size(); i++) {
                            chainArray.put(linkedList.get(i));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    App.mCache.put(cacheKey, chainArray);

                    cacheKey = "cache_key_week_plan_detail_" + mTagTime + "_" + App.mConfigId;
                    chainArray = App.mCache.getAsJSONArray(cacheKey);
                    try {
                        int index = chainArray.length();
                        LinkedList<String> linkedList = new LinkedList<String>();
                        for (int i = 0; i < index; i++) {
                            String str = chainArray.getString(i);
                            linkedList.add(str);
                        }
                        linkedList.remove(-mDetailId);
                        chainArray = new JSONArray();
                        for (int i = 0; i < linkedList.size(); i++) {
                            chainArray.put(linkedList.get(i));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    App.mCache.put(cacheKey, chainArray);

                    // Tells the week list that drafts changed, then closes, because this draft no
                    // longer exists at its index.
                    MessageBus msg = new MessageBus();
                    msg.setAction("action_for_week_plan_draft_edit");
                    mEventBus.post(msg);
                    finish();
                }
                else{
                    // Marks the request as a delete so that a failure reaches the offline queue in
                    // showError instead of a timeout toast.
                    isDeletion = true;
                    mTransactionPresenter.deletePlan(getCustomerPostParams(DELETE_PLAN));
                }
                break;
            case 2: /* 撤销周计划 */
                // The dialog returns the reason as the first string; it is stored before the
                // request because getCustomerPostParams reads it for the memo field.
                mRevocationReason = strings[0];
                mTransactionPresenter.cancelPlan(getCustomerPostParams(CANCEL_PLAN));
                break;
            default:
                break;
        }
    }


    private void onClick(View view) {
        // A tap that comes too soon after the last accepted one is ignored, and only accepted taps
        // update mLastClick.
        if (Utils.checkViolenceClicker(mLastClick)) return;
        mLastClick = System.currentTimeMillis();
        switch (view.getId()) {
            case R.id.returnLayout:
                finish();
                break;
            case R.id.mOverflowRlyt:
                mPopupWindow.showPopupWindow(mOverflowRlyt);
                break;
            case R.id.mRevocationCheckBtn:
                // Disagreeing needs a reason: with the agree button unchecked and an empty field,
                // an error is shown and nothing is sent. Agreeing is sent with no reason needed.
                if (!mRevocationAgreeRbt.isChecked() && TextUtils.isEmpty(mRevocationReasonEt.getText().toString())) { /* 不同意操作检测 */
                    mRevocationReasonEt.setError(getResources().getString(R.string.empty));
                    return;
                }
                /* 对于申请修改计划和申请撤销做不同处理 */
                if (mState.equals("申请修改")) {
                    mTransactionPresenter.checkPlanModification(getCustomerPostParams(CHECK_PLAN_MODIFICATION));
                } else {
                    mTransactionPresenter.checkPlanCancel(getCustomerPostParams(CHECK_PLAN_REVOCATION));
                }
                break;
            case R.id.mConfirmAssignCheckBtn: /* 接受或拒绝计划总结 */
                // The same rule as above holds for confirming an assigned plan: a refusal must
                // carry a reason.
                if (!mConfirmAssignAgreeRbt.isChecked() && TextUtils.isEmpty(mConfirmAssignReasonEt.getText().toString())) { /* 不同意操作检测 */
                    mConfirmAssignReasonEt.setError(getResources().getString(R.string.empty));
                    return;
                }
                mTransactionPresenter.checkDetailUnder(getCustomerPostParams(CHECK_DETAIL_UNDER));
                break;
            case R.id.mSummaryBtn: /* 计划总结 */
                // The summary screen gets the plan id, the week end and the plan's title, dates,
                // status and summary type; mDataSet is set because the button only appears after
                // setupData.
                Bundle bundle = new Bundle();
                bundle.putInt("detail_id", mDetailId);
                bundle.putString("week_end_datetime",mWeekEndDateTime);
                bundle.putString("action_for_summary","action_for_week_summary");
                bundle.putString("performance_plan",mDataSet.getTitle());
                bundle.putString("begin_time_desc",mDataSet.getBeginTimeDesc());
                bundle.putString("end_time_desc",mDataSet.getEndTimeDesc());
                bundle.putString("status",mDataSet.getStatus());
                bundle.putString("summary_type", mDataSet.getSummaryType());
                openActivity(SummaryV2Activity.class, bundle);
                break;
            default:
                break;
        }
    }

    private void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.mRevocationAgreeRbt:
                mRevocationSuggestionLayout.setVisibility(View.GONE);
                break;
            case R.id.mRevocationDisagreeRbt:
                mRevocationSuggestionLayout.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    private IViewItemClickListener itemClickListener = new IViewItemClickListener() {
        @Override
        public void onViewItemClick(Object object) {
            String tag = (String) object;
            // Edit and request-for-change both open the editor in change mode, with the date parts
            // taken from mPlanEndDate.
            if (tag.equals(mResources.getString(R.string.txt_change)) || tag.equals(mResources.getString(R.string.menu_plan_action_request_for_changes))) { /* 编辑任务 */
                Intent intent = new Intent(WeekPlanDetailActivity.this,WeekPlanEditorV2Activity.class);
                intent.putExtra("action","action_for_plan_changes");
                intent.putExtra("performance_id",mPerformanceId);
                intent.putExtra("detail_id",mDetailId);
                intent.putExtra("status",mDataSet.getStatus());
                intent.putExtra("summary_type",mDataSet.getSummaryType());
                intent.putExtra("time",mTagTime);
                // Utils returns the parts as strings, so they are parsed to int here; if the plan
                // had no end time, mPlanEndDate is the load time.
                intent.putExtra("year", Integer.parseInt(Utils.getYear(mPlanEndDate)));
                intent.putExtra("month", Integer.parseInt(Utils.getMonth(mPlanEndDate)));
                intent.putExtra("day", Integer.parseInt(Utils.getDay(mPlanEndDate)));
                intent.putExtra("monday", mMonDay);
                intent.putExtra("sunday", mSunDay);
                startActivity(intent);
            } else if (tag.equals(mResources.getString(R.string.menu_plan_action_delete))) { /* 删除计划 */
                // Deletion is confirmed first; the answer comes back to onAlertAction with code 1.
                showAlertDialog(1);
            } else if (tag.equals(mResources.getString(R.string.menu_plan_action_request_for_revocation))) { /* 申请撤销 */
                // The dialog opens with any reason typed before and answers to onAlertAction with
                // code 2.
                showRevocationDialog(2, mRevocationReason);
            } else if (tag.equals(mResources.getString(R.string.txt_link_to_month))) {//关联月目标
                mTransactionPresenter.connectTo(getCustomerPostParams(LINK_TO_MONTH));
            } else if (tag.equals(mResources.getString(R.string.txt_cancel_link_to_month))) {//取消关联月目标
                mTransactionPresenter.cancelConnectTo(getCustomerPostParams(CANCEL_LINK_TO_MONTH));
            } else if (tag.equals(getResources().getString(R.string.txt_cancel_submit))){ //撤销提交
                mTransactionPresenter.cancelSubmit(getCustomerPostParams(CANCEL_SUBMIT));
            } else if (tag.equals(getResources().getString(R.string.txt_cancel_summary))){ //撤销总结
                mTransactionPresenter.cancelSummary(getCustomerPostParams(CANCEL_SUMMARY));
            } else if (tag.equals(getResources().getString(R.string.txt_cancel_assign))) { //取消指派
                mTransactionPresenter.cancelAssign(getCustomerPostParams(CANCEL_ASSIGN));
            }else if (tag.equals("上级修改")){
                /* 进入主管修改界面 */
                Bundle bundle = new Bundle();
                bundle.putString("time",mTagTime);
                bundle.putInt("performance_id",mPerformanceId);
                bundle.putInt("detail_id",mDetailId);
                bundle.putSerializable("date",mPlanDate);
                bundle.putSerializable("end_time", Utils.getDate(mDataSet.getEndTime(),"yyyyMMdd"));
                bundle.putSerializable("plan",mDataSet);
                bundle.putString("action","action_for_week_plan_changes");
                openActivity(PlanModificationActivity.class,bundle);
            }
        }
    };


    private LinkedHashMap<String, String> getCustomerPostParams(int actionCode) {
        // Recording the code here is a side effect that refreshPlan and showError depend on,
        // including when a body is built only to be cached.
        mRequestCommand = actionCode;
        JSONObject object = new JSONObject();
        try {
            // Each case adds its command and extra fields. An unknown code falls to default and
            // yields a body with only the session id and detail id.
            switch (actionCode) {
                case GET_PLAN_DETAIL:
                    //根据当前的页面动作分别加载下属和主管的详情信息
                    if(mAction.equals("action_for_plan_view_under")) {
                        object.put("command", "Get_Performance_Detail_Week_Under");
                    }else {
                        object.put("command", "Get_Performance_Detail_Week_My");
                    }
                    object.put("performanceid", mPerformanceId);
                    break;
                case CANCEL_PLAN:
                    object.put("command", "CANCEL_Performance_Detail_Week_My");
                    object.put("memo", mRevocationReason);
                    object.put("performanceid", mPerformanceId);
                    break;
                case CHECK_PLAN_MODIFICATION:
                    object.put("command", "CHECK2_Performance_Detail_Week_Under");
                    // Agree is sent as resultcode 0 and disagree as 1, and the reason text is
                    // always sent, even when empty.
                    object.put("resultcode", mRevocationAgreeRbt.isChecked() ? 0 : 1);
                    object.put("resultdesc", mRevocationReasonEt.getText().toString());
                    break;
                case CHECK_PLAN_REVOCATION:
                    object.put("command", "CHECK3_Performance_Detail_Week_Under");
                    object.put("resultcode", mRevocationAgreeRbt.isChecked() ? 0 : 1);
                    object.put("resultdesc", mRevocationReasonEt.getText().toString());
                    break;
                case CHECK_DETAIL_UNDER:
                    object.put("command", "CHECK4_Performance_Detail_Week_Under");
                    object.put("resultcode", mConfirmAssignAgreeRbt.isChecked() ? 0 : 1);
                    object.put("resultdesc", mConfirmAssignReasonEt.getText().toString());
                    break;
                case DELETE_PLAN:
                    object.put("command", "DELETE_Performance_Detail_Week_My");
                    break;
                case LINK_TO_MONTH:
                    object.put("command", "CONNECT_Performance_Detail_Week_My");
                    object.put("connectto", "month");
                    // Linking and unlinking share one command and differ only by type: 0 links to
                    // the month and 1 cancels.
                    object.put("type", 0);
                    break;
                case CANCEL_LINK_TO_MONTH:
                    object.put("command", "CONNECT_Performance_Detail_Week_My");
                    object.put("connectto", "month");
                    object.put("type", 1);
                    break;
                case CANCEL_SUBMIT: /* 撤销提交 */
                    object.put("command", "CANCELSUBMIT_Performance_Detail_Week_My");
                    break;
                case CANCEL_SUMMARY: /* 撤销总结 */
                    object.put("command", "CANCELSUMMARY_Performance_Detail_Week_My");
                    break;
                case CANCEL_ASSIGN: /* 取消指派 */
                    object.put("command", "CANCELASSIGN_Performance_Detail_Week_Under");
                    break;
                default:
                    break;
            }
            // Session and detail id are added to every request; for a draft the detail id is its
            // non-positive index.
            object.put("sessionid", App.mSession);
            object.put("detailid", mDetailId);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        LinkedHashMap<String, String> data = new LinkedHashMap<>();
        // The whole JSON travels as one string under a single key of an ordered map; for example,
        // LINK_TO_MONTH with detail id 12 gives one entry whose value holds command, connectto
        // "month", type 0, sessionid and detailid 12.
        data.put("IOC_JUST_POST_ONE_STRING", object.toString());
        LogUtil.i("WeekDetailParams", object.toString());
        return data;
    }

    private void showAlertDialog(int requestConde) {
        // The request code is carried by the dialog and returned in onAlertAction, and this
        // activity acts as its listener.
        Alert_FD dialog = Alert_FD.getInstance(requestConde, getResources().getString(R.string.performance_plan_deletion_remind));
        dialog.setAlertActionListener(this);
        dialog.show(getSupportFragmentManager(), "SubmitPlanDraft");
    }

    /**
     * 显示撤销申请
     */
    private void showRevocationDialog(int requestCode, String initRevocationReason) {
        Revocation_FD fd = Revocation_FD.getInstance(requestCode, initRevocationReason);
        fd.setAlertActionListener(this);
        fd.show(getSupportFragmentManager(), "Revocation_FD");
    }
}
