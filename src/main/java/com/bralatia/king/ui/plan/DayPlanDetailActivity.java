/*
 * Shows the details of one day plan and runs every action on it. init reads the intent extras and
 * asks the presenter for the plan. setPlanData caches the JSON reply and passes it to setupData,
 * which uses the plan status and mAction to choose the visible sections, the review panels and the
 * overflow menu entries. Menu picks, button clicks and dialog answers each build a JSON request
 * with getCustomerPostParams or getCustomerPostParamsArray and hand it to the presenter. Delete
 * and void requests set isDeleteOrCancel, so the next setPlanData reply is read as a batch result
 * and the screen closes. Refresh events posted on the event bus reload the plan, and a failed
 * first load shows the cached JSON instead.
 */
package com.bralatia.king.ui.plan;

import android.content.Intent;
import android.content.res.Resources;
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
import android.widget.ScrollView;
import android.widget.TextView;

import com.andexert.expandablelayout.library.ExpandableLayout;
import com.android.pc.ioc.app.Ioc;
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
import com.bralatia.king.adapter.PlanProcessAdapter;
import com.bralatia.king.bean.MessageBus;
import com.bralatia.king.common.IAlertDialogListener;
import com.bralatia.king.common.IViewItemClickListener;
import com.bralatia.king.config.App;
import com.bralatia.king.dao.ImportantDao;
import com.bralatia.king.model.entity.CommandResult;
import com.bralatia.king.model.entity.PlanDetailDataSet;
import com.bralatia.king.presenter.PlanTransactionPresenter;
import com.bralatia.king.presenter.impl.PlanTransactionPresenterImpl;
import com.bralatia.king.ui.BaseActivity;
import com.bralatia.king.ui.dialog.Alert_FD;
import com.bralatia.king.ui.dialog.Revocation_FD;
import com.bralatia.king.ui.popupwindow.CommonPopWindow;
import com.bralatia.king.ui.view.IPlanTransactionView;
import com.bralatia.king.util.LogUtil;
import com.bralatia.king.util.TimeUtil;
import com.bralatia.king.util.Utils;
import com.bralatia.king.widget.NoScrollListView;
import com.bralatia.king.widget.RoundImageView.RoundImageView;
import com.rengwuxian.materialedittext.MaterialEditText;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * @Description 日计划详情界面
 */
@InjectLayer(R.layout.activity_plan_details)
public class DayPlanDetailActivity extends BaseActivity implements IPlanTransactionView, SwipeRefreshLayout.OnRefreshListener, IAlertDialogListener {

    // 请求码
    private final int GET_DAY_PLAN_DETAIL = 0;          // 0：获取日计划详细
    /**
     * DELETE_DAY_PLAN and CANCEL_DAY_PLAN are also the dialog request IDs returned to
     * onAlertAction, so the codes must stay distinct from each other.
     */
    private final int DELETE_DAY_PLAN = 1;              // 1：删除日计划
    private final int CANCEL_DAY_PLAN = 2;              // 2：申请作废日计划
    private final int CHECK_DAY_PLAN_MODIFICATION = 3;  // 3：审核日计划修改申请
    private final int CHECK_DAY_PLAN_REVOCATION = 4;    // 4：审核日计划撤销申请
    /**
     * Each link and unlink pair sends the same CONNECT command and differs only in connectto and
     * type, where type 0 links and type 1 unlinks (see getCustomerPostParams).
     */
    private final int LINK_TO_MONTH = 5;                // 5：关联到月
    private final int CANCEL_LINK_TO_MONTH = 6;         // 6：取消关联到月
    private final int LINK_TO_WEEK = 7;                 // 7：关联到周
    private final int CANCEL_LINK_TO_WEEK = 8;          // 8：取消关联到周
    private final int CANCEL_SUMMARY = 9;               // 9：取消总结
    private final int CANCEL_SUBMIT = 10;               // 10：取消提交
    /**
     * CHECK_DETAIL_UNDER sends the supervisor's review of an assignment, and CANCEL_ASSIGN removes
     * the assignment. Both are offered only when the screen shows a subordinate's plan.
     */
    private final int CHECK_DETAIL_UNDER = 11;          // 11：审核日计划指派
    private final int CANCEL_ASSIGN = 12;               // 12：解除日计划指派
    /**
     * The injection framework binds these views before init runs. Each binder routes events by
     * method name to onClick or onCheckedChanged, so renaming those methods breaks the wiring.
     */
    @InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "onClick"))
    RelativeLayout returnLayout;
    @InjectView
    TextView mPlanTimeTv;
    @InjectView
    RelativeLayout mUserMessageRl;
    @InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "onClick"))
    RelativeLayout mOverflowRlyt;
    @InjectView
    TextView mTitleTv;
    @InjectView
    RoundImageView mPhotoIv;
    @InjectView
    TextView mNameTv;
    @InjectView
    TextView mDepartmentAndJobTv;
    @InjectView
    TextView mAlarmTv;
    @InjectView
    TextView mPlanTitleTv;
    @InjectView
    TextView mTargetTv;
    @InjectView
    TextView mEndTimeTv;
    @InjectView
    TextView mPlanTypeTv;
    @InjectView
    TextView mPlanStatusTv;
    @InjectView
    LinearLayout mRevocationLayout;
    /**
     * Switching between agree and disagree shows or hides the reason field through
     * onCheckedChanged.
     */
    @InjectView(binders = @InjectBinder(listeners = OnRadioChecked.class, method = "onCheckedChanged"))
    RadioGroup mRevocationTypeRg;
    @InjectView
    RadioButton mRevocationAgreeRbt;
    @InjectView
    LinearLayout mRevocationSuggestionLayout;
    @InjectView
    MaterialEditText mRevocationReasonEt;
    @InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "onClick"))
    Button mRevocationCheckBtn;
    @InjectView
    TextView mPlanModifyTypeTv;
    @InjectView
    TextView mModifyTitleTv;
    @InjectView
    TextView mModifyTargetProTv;
    @InjectView
    TextView mModifyTargetTv;
    @InjectView
    TextView mModifyEndTimeProTv;
    @InjectView
    TextView mModifyEndTimeTv;
    @InjectView
    TextView mModifyReasonTv;
    @InjectView
    TextView mNowTargetProTv;
    @InjectView
    TextView mNowEndTimeProTv;
    @InjectView
    TextView mReasonTv;
    @InjectView
    TextView mPlanAfterTv;
    @InjectView
    TextView mFinishedRateTv;
    @InjectView
    NoScrollListView mProcessLv;
    @InjectView
    LinearLayout mContentLayout;
    @InjectView
    ScrollView mScrollView;
    /**
     * setupData shows or hides these rows by status: mLine_04 to mLine_06 appear together for
     * "未完成", and mLine_06 also appears for "申请撤销". mLine_02, mLine_03, mLine_002 and mLine_003 are
     * hidden in init.
     */
    @InjectView
    LinearLayout mLine_02;
    @InjectView
    LinearLayout mLine_03;
    @InjectView
    LinearLayout mLine_04;
    @InjectView
    LinearLayout mLine_05;
    @InjectView
    LinearLayout mLine_06;
    @InjectView
    LinearLayout mLine_002;
    @InjectView
    LinearLayout mLine_003;
    @InjectView
    LinearLayout mLine_004;
    @InjectView
    LinearLayout mProcessPartLl;
    @InjectView
    TextView mPlanOriginalTitleTv;
    @InjectView
    LinearLayout mModifyPlanTl;
    @InjectView
    LinearLayout mLine_08;
    /**
     * The assignment review panel appears only for a subordinate's plan that is "已完成" or "未完成", is
     * assigned, and has not yet been checked.
     */
    @InjectView
    RadioButton mConfirmAssignAgreeRbt;
    @InjectView
    LinearLayout mConfirmAssignLayout;
    @InjectView
    MaterialEditText mConfirmAssignReasonEt;
    @InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "onClick"))
    Button mConfirmAssignCheckBtn;
    @InjectView
    SwipeRefreshLayout mSwipeLayout;
    @InjectView
    LinearLayout mCompletionDesrcLlyt;
    @InjectView
    TextView mCompletionDesrcTv;

    // 总结按钮
    @InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "onClick"))
    Button mSummaryBtn;
    /**
     * Each section header routes clicks to headerLayoutClickListener, which flips the matching
     * arrow icon.
     */
    @InjectView
    ExpandableLayout mPlanModifyExpandLayout;
    @InjectView
    ExpandableLayout mPlanApprovalProcessExpandLayout;
    @InjectView
    ExpandableLayout mPlanNowExpandLayout;
    @InjectView
    ImageView mPlanModifySpinnerIv;
    @InjectView
    ImageView mApprovalProcessSpinnerIv;
    @InjectView
    ImageView mPlanNowSpinnerIv;
    @InjectView
    TextView mPlanAssignTv;
    @InjectView
    LinearLayout mPlanAssignLlyt;

    /**
     * Read from the "summary_allow" extra, and false when the extra is absent.
     */
    private boolean mIsSummaryTime; // 是否可总结（办理标志）
    /**
     * Holds the exact string "action_for_plan_view_under" when viewing a subordinate's plan. That
     * choice affects the cache key, the fetch command, the author row, the menu entries and the
     * refresh event that is posted.
     */
    private String mAction; // "action_for_plan_view_under":下级计划
    /**
     * Sent as detailid in every request and used in the cache key. It is 0 when the intent has no
     * "detail_id" extra.
     */
    private int mDetailId;// 传递过来的detailId
    private int mPerformanceId;// 传递过来的发展性目标ID
    private String mTagTime;// 传递过来的时间
    /**
     * Replaced on every setupData. The supervisor-modification menu entry passes it whole to the
     * next screen.
     */
    private PlanDetailDataSet mDataSet;
    private PlanTransactionPresenter mPresenter;
    private CommonPopWindow<String> mPopupWindow;
    private EventBus mEventBus;
    /**
     * Rebuilt from empty on each setupData. Its strings are matched by equality in
     * itemClickListener, so every entry must be added with the same resource or literal that the
     * listener checks.
     */
    private ArrayList<String> mOverFlowList;
    /**
     * The adapter holds this exact list instance, so setupData clears and refills it in place
     * instead of replacing it. notifyDataSetChanged then shows the new rows.
     */
    private ArrayList<PlanDetailDataSet.RecordDataSet> mRecordDataSet;
    private PlanProcessAdapter mProcessAdapter;
    /**
     * Set to true just before a delete or void batch is sent. setPlanData reads it and resets it
     * to decide how to parse the next reply.
     */
    private boolean isDeleteOrCancel = false;//用于标记是删除或者是撤销操作
    private Resources mResources;
    /**
     * Filled from the void dialog and sent as memo. It is also the dialog's starting text, so a
     * reason typed earlier reappears. The direct revocation menu entry sets it to "" first.
     */
    private String mRevocationReason;//撤销理由
    private String mSummaryCompletion;//获取计划总结标语
    private boolean isOpenClock;//计划开启的标记
    private boolean isSelfFinish;//员工自主完成
    /**
     * The server status text, or "无" when the status is empty. All status branching compares this
     * exact string.
     */
    private String mState;//日计划状态
    /**
     * The alarm items of the plan. Only the first element is ever read, for alarm scheduling, the
     * alarm row and the editor extras.
     */
    private ArrayList<PlanDetailDataSet.ThingDataSet> thingDataSet;
    /**
     * Starts from the "date" extra. setupData then sets its hour and minute from the plan's time
     * string, and the yyyyMMdd and year/month/day forms used in keys and requests come from it.
     */
    private Date mPlanDate;//计划日期
    /**
     * Built once in initVariables from mode, performance ID and detail ID. setPlanData writes the
     * JSON under it and showError reads it back.
     */
    private String mCacheKey;

    @InjectInit
    private void init() {
        // init depends on initVariables having created mResources, mEventBus, mPresenter and
        // mRecordDataSet, because every step below uses them.
        RelativeLayout rlyt_titleBar = (RelativeLayout) findViewById(R.id.titleBar);
        rlyt_titleBar.setBackgroundColor(App.themeColor);
        initVariables();

        // Registration pairs with the unregister call in onDestroy. While registered,
        // onEventMainThread receives refresh messages.
        mEventBus.register(this);

        // 下拉刷新界面
        mSwipeLayout.setColorSchemeResources(R.color.holo_red_light, R.color.holo_orange_light, R.color.holo_blue_light, R.color.holo_green_dark);
        mSwipeLayout.setOnRefreshListener((SwipeRefreshLayout.OnRefreshListener) this);
        // Sets the spinner offset to 64 dp converted to pixels, so a density of 3.0 gives 192 px.
        mSwipeLayout.setProgressViewOffset(true, 0, (int) (64 * mResources.getDisplayMetrics().density));
        mSwipeLayout.setSize(SwipeRefreshLayout.LARGE);

        // The overflow button stays hidden until setupData has built a non-empty menu.
        mOverflowRlyt.setVisibility(View.GONE);
        mTitleTv.setText(R.string.performance_day_plan_detail);
        mPlanTimeTv.setText(mTagTime);
        mNowTargetProTv.setText(mResources.getString(R.string.performance_plan_dissolution));
        mNowEndTimeProTv.setText(mResources.getString(R.string.end_time));
        mModifyTargetProTv.setText(mResources.getString(R.string.performance_plan_dissolution));
        mModifyEndTimeProTv.setText(mResources.getString(R.string.end_time));
        mLine_02.setVisibility(View.GONE);
        mLine_03.setVisibility(View.GONE);
        mLine_002.setVisibility(View.GONE);
        mLine_003.setVisibility(View.GONE);
        // The approval-process part and the old modify table start hidden and are shown only by
        // setupData.
        mProcessPartLl.setVisibility(View.GONE);

        mModifyPlanTl.setVisibility(View.GONE);

        // The adapter is bound once to the shared record list that setupData refills.
        mProcessAdapter = new PlanProcessAdapter(this, mRecordDataSet);
        mProcessLv.setAdapter(mProcessAdapter);

        mPlanNowExpandLayout.setOnHeaderLayoutClickListener(headerLayoutClickListener);
        mPlanModifyExpandLayout.setOnHeaderLayoutClickListener(headerLayoutClickListener);
        mPlanApprovalProcessExpandLayout.setOnHeaderLayoutClickListener(headerLayoutClickListener);

        // Only this first load passes the tag "GET_DAY_PLAN_DETAIL". showError replays cached JSON
        // only for that tag, and later reloads pass null, so a failed reload gives only a toast.
        mPresenter.getPlanDetail("GET_DAY_PLAN_DETAIL", getCustomerPostParams(GET_DAY_PLAN_DETAIL));
    }

    /**
     * Description:初始化变量
     */
    private void initVariables() {

        // mAction is used through mAction.equals in many places, so the intent must carry the
        // "action" extra.
        mAction = getIntent().getStringExtra("action");
        mIsSummaryTime = getIntent().getBooleanExtra("summary_allow", false);
        mTagTime = getIntent().getStringExtra("time");
        mSummaryCompletion = getIntent().getStringExtra("description");
        mPlanDate = (Date) getIntent().getSerializableExtra("date");
        // Missing int extras default to 0, and a missing "date" leaves mPlanDate null.
        mPerformanceId = getIntent().getIntExtra("performance_id", 0);
        mDetailId = getIntent().getIntExtra("detail_id", 0);

        // The cache key is kept separate for subordinate view. For example, performance ID 12 and
        // detail ID 345 in that mode give "cache_key_day_under_plan_detail_12_345".
        if (mAction.equals("action_for_plan_view_under")) {
            mCacheKey = "cache_key_day_under_plan_detail_" + mPerformanceId + "_" + mDetailId;
        } else {
            mCacheKey = "cache_key_day_plan_detail_" + mPerformanceId + "_" + mDetailId;
        }
        mEventBus = EventBus.getDefault();
        mOverFlowList = new ArrayList<>();
        mRecordDataSet = new ArrayList<PlanDetailDataSet.RecordDataSet>();
        mResources = DayPlanDetailActivity.this.getResources();
        // The presenter is given this activity as its view, so replies arrive through the
        // IPlanTransactionView methods below.
        mPresenter = new PlanTransactionPresenterImpl(this);
    }

    /**
     * Description:监听Eventbus的方法
     */
    public void onEventMainThread(MessageBus messageBus) {

        // The event bus calls this method by name on the main thread. Either refresh action
        // reloads without a tag, and refreshPlan posts these same actions, so this screen also
        // reloads itself after refreshPlan.
        if (messageBus.getAction().equals("action_refresh_performance_master_day_my") || messageBus.getAction().equals("action_refresh_performance_under_day_plan")) {
            mPresenter.getPlanDetail(null, getCustomerPostParams(GET_DAY_PLAN_DETAIL));
        }
    }

    /**
     * 监听列表项点击事件
     */
    private IViewItemClickListener itemClickListener = new IViewItemClickListener() {
        // Handles overflow menu picks. The clicked text is compared with the same resource strings
        // setupData added, and the supervisor entry is matched by its literal "上级修改".
        @Override
        public void onViewItemClick(Object obj) {
            String item = (String) obj;
            // "Change" on a draft and "request changes" on an approved plan both open the editor
            // in "action_for_plan_changes" mode, with the current field texts and flags.
            if (item.equals(mResources.getString(R.string.txt_change)) || item.equals(mResources.getString(R.string.menu_plan_action_request_for_changes))) {
                // 请求修改日计划
                Intent intent = new Intent(DayPlanDetailActivity.this, DayPlanEditorV2Activity.class);
                intent.putExtra("action", "action_for_plan_changes");
                intent.putExtra("title", mPlanTitleTv.getText().toString());
                intent.putExtra("type", mPlanTypeTv.getText().toString());
                intent.putExtra("status", mPlanStatusTv.getText().toString());
                intent.putExtra("summary_type", mDataSet.getSummaryType());
                intent.putExtra("date", mPlanDate);
                intent.putExtra("detail_id", mDetailId);
                intent.putExtra("performance_id", mPerformanceId);
                intent.putExtra("is_open_clock", isOpenClock);
                intent.putExtra("is_self_finish", isSelfFinish);
                // When an alarm item exists, its ID, clock and begin time are passed. Putting
                // "title" again replaces the plan title put above with the item's title.
                if (thingDataSet.size() != 0) {
                    intent.putExtra("ThingID", thingDataSet.get(0).getThingID());
                    intent.putExtra("title", thingDataSet.get(0).getTitle());
                    intent.putExtra("alarmClock", thingDataSet.get(0).getAlarmClock());
                    intent.putExtra("beginTime", thingDataSet.get(0).getBeginDateTime());
                } else {
                    // ThingID 0 tells the editor that no alarm item exists.
                    intent.putExtra("ThingID", 0);
                }
                startActivity(intent);

            } else if (item.equals(mResources.getString(R.string.menu_plan_action_delete))) {
                // Deletion asks for confirmation first. The answer comes back through
                // onAlertAction with DELETE_DAY_PLAN.
                showAlertDialog(DELETE_DAY_PLAN);

            } else if (item.equals(mResources.getString(R.string.menu_plan_action_request_for_revocation))) {
                // The void dialog is filled in with the last reason. The typed reason returns as
                // args[0] in onAlertAction.
                showRevocationDialog(CANCEL_DAY_PLAN, mRevocationReason);

            } else if (item.equals(mResources.getString(R.string.menu_plan_action_revocation))) {
                // 撤销
                mRevocationReason = "";
                // This direct revocation, offered for submitted plans, sends the single-object
                // CANCEL request with an empty memo. It leaves isDeleteOrCancel false, so the
                // screen does not close through setPlanData.
                mPresenter.cancelPlan(getCustomerPostParams(CANCEL_DAY_PLAN));

            } else if (item.equals(mResources.getString(R.string.txt_link_to_week))) {
                // 关联到周
                mPresenter.connectTo(getCustomerPostParams(LINK_TO_WEEK));

            } else if (item.equals(mResources.getString(R.string.txt_cancel_link_to_week))) {
                // 取消关联到周
                mPresenter.cancelConnectTo(getCustomerPostParams(CANCEL_LINK_TO_WEEK));

            } else if (item.equals(mResources.getString(R.string.txt_link_to_month))) {
                // 关联到月
                mPresenter.connectTo(getCustomerPostParams(LINK_TO_MONTH));

            } else if (item.equals(mResources.getString(R.string.txt_cancel_link_to_month))) {
                // 取消关联到月
                mPresenter.cancelConnectTo(getCustomerPostParams(CANCEL_LINK_TO_MONTH));
            } else if (item.equals("上级修改")) {
                // The supervisor modification screen receives the whole data set plus the date and
                // performance ID, not the detail ID alone.
                Bundle bundle = new Bundle();
                bundle.putString("action", "action_for_day_plan_changes");
                bundle.putString("time", mTagTime);
                bundle.putInt("performance_id", mPerformanceId);
                bundle.putSerializable("date", mPlanDate);
                bundle.putSerializable("plan", mDataSet);
                openActivity(PlanModificationActivity.class, bundle);
            } else if (item.equals(mResources.getString(R.string.txt_cancel_submit))) {
                // 取消提交
                mPresenter.cancelSubmit(getCustomerPostParams(CANCEL_SUBMIT));
            } else if (item.equals(mResources.getString(R.string.txt_cancel_summary))) {
                // 取消总结
                mPresenter.cancelSummary(getCustomerPostParams(CANCEL_SUMMARY));
            } else if (item.equals(mResources.getString(R.string.txt_cancel_assign))) {
                // 解除指派
                mPresenter.cancelAssign(getCustomerPostParams(CANCEL_ASSIGN));
            }
        }
    };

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
    public void showError(String tag) {
        // Only a failed first load, tagged "GET_DAY_PLAN_DETAIL", falls back to the JSON cached
        // under mCacheKey. Other failures, or an empty cache, show the timeout toast.
        if (tag != null && tag.equals("GET_DAY_PLAN_DETAIL")) {
            String jsonStr = App.mCache.getAsString(mCacheKey);
            if (!TextUtils.isEmpty(jsonStr)) {
                setupData(jsonStr);
            } else {
                showToast(mResources.getString(R.string.time_out));
            }
        } else {
            showToast(mResources.getString(R.string.time_out));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops presenter callbacks and unregisters from the event bus, pairing with the
        // registration in init.
        mPresenter.setCallBack(false);
        mEventBus.unregister(this);
    }

    @Override
    public void setPlanData(ResponseEntity res) {
        LogUtil.i("PlanDetailDataSet", res.getContentAsString());
        // An empty reply is treated like a timeout and leaves the screen as it was.
        if (TextUtils.isEmpty(res.getContentAsString())) {
            showToast(mResources.getString(R.string.time_out));
        } else {
            // A delete or void reply is a JSON array that follows the batch order from
            // getCustomerPostParamsArray. The flag is reset first, so only this one reply is
            // parsed this way.
            if (isDeleteOrCancel) {
                isDeleteOrCancel = false;
                try {
                    Object json = new JSONTokener(res.getContentAsString()).nextValue();
                    if (json instanceof JSONArray) {
                        JSONArray jsonArray = new JSONArray(res.getContentAsString());

                        // Element 0 is the command result. Its error text is shown in preference
                        // to its result text.
                        CommandResult commandResult = (CommandResult) Utils.jsonToBean(jsonArray.getString(0), new TypeToken<CommandResult>() {
                        }.getType());
                        if (!TextUtils.isEmpty(commandResult.getErrorDesc())) {
                            showToast(commandResult.getErrorDesc());
                        } else if (!TextUtils.isEmpty(commandResult.getResultDesc())) {
                            showToast(commandResult.getResultDesc());
                        }

                        // Only result code 0 updates the cache and closes the screen. Any other
                        // code leaves the screen open after the toast, and a reply that is not an
                        // array is ignored.
                        if (commandResult.getResultCode() == 0) {
                            // 更新缓存
                            String key = "cache_key_day_plan_" + Utils.getDayWithFormat(mPlanDate, "yyyyMMdd") + App.mConfigId;

                            App.mCache.remove(key);
                            App.mCache.put(key, jsonArray.getJSONObject(1).toString());

                            // 通知刷新界面
                            MessageBus msgEvent = new MessageBus();
                            // Asks the day list to redraw from the cache just written. The title
                            // is the year, month and day strings of mPlanDate joined together.
                            msgEvent.setAction("action_refresh_performance_master_day_my_from_cache");
                            msgEvent.setTitle(Utils.getYear(mPlanDate) + Utils.getMonth(mPlanDate) + Utils.getDay(mPlanDate));
                            mEventBus.post(msgEvent);
                            // 关闭当前界面
                            finish();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                // A normal detail reply is cached before rendering, so showError can replay it
                // after a later failure.
                App.mCache.put(mCacheKey, res.getContentAsString());
                setupData(res.getContentAsString());
            }
        }
    }

    /**
     * 计划基本数据，检验和填充
     * @param res
     */
    private void setupData(String res) {
        Log.e("调试", "Day_Plan_Detail>>>>>>>>>>>" + res);
        mDataSet = (PlanDetailDataSet) Utils.jsonToBean(res, new TypeToken<PlanDetailDataSet>() {
        }.getType());
        // The session check runs before any rendering and uses the error code and error text from
        // the parsed data set.
        checkSessionIdTimeOut(mDataSet.getErrorcode(), mDataSet.getErrordesc());
        mState = TextUtils.isEmpty(mDataSet.getStatus()) ? "无" : mDataSet.getStatus();
        mPlanStatusTv.setText(mState);
        // 隐藏撤回布局
        mRevocationLayout.setVisibility(View.GONE);
        mRevocationCheckBtn.setVisibility(View.GONE);
        // 隐藏"更多"按钮
        mOverflowRlyt.setVisibility(View.GONE);
        // 清空 mRecordDataSet
        mRecordDataSet.clear();
        // 闹钟与自主完成标记
        isOpenClock = mDataSet.getIsOpenClock() == 1 ? true : false;
        isSelfFinish = mDataSet.getIsSelfFinish() == 1 ? true : false;
        try {
            // The plan time string is read as "HH:mm": "08:30" sets hour 8 and minute 30 on
            // mPlanDate. A missing or malformed string is caught, and mPlanDate keeps its previous
            // value.
            String[] temp = mDataSet.getStrTime().split(":");
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(mPlanDate);
            calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(temp[0]));
            calendar.set(Calendar.MINUTE, Integer.parseInt(temp[1]));
            mPlanDate = calendar.getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.e("调试", "setupdata ===== " + mPlanDate.toString());
        try {
            // The first alarm item is stored locally with its begin time converted from
            // "yyyy-MM-dd HH:mm" to a display format, and then the alarms are set. The DAO is
            // closed even if the insert throws, and any exception is logged while rendering
            // continues.
            thingDataSet = mDataSet.getThingDataSet();
            if (thingDataSet.size() != 0) {
                PlanDetailDataSet.ThingDataSet tempt = thingDataSet.get(0);
                ImportantDao idb = new ImportantDao(DayPlanDetailActivity.this);
                try {
                    idb.insertImportant(tempt.getThingID(), tempt.getTitle(), TimeUtil.millisToStringDate(TimeUtil.string2Millis(tempt.getBeginDateTime(), "yyyy-MM-dd HH:mm"), "yyyy年MM月dd日 HH时mm分"), tempt.getAlarmClock(), 2);
                    Utils.setAlarm(DayPlanDetailActivity.this);
                } finally {
                    idb.close();
                }
            }
        }catch (Exception e){
            Ioc.getIoc().getLogger().e(e);
        }

        // 计划
        mPlanNowExpandLayout.setVisibility(View.VISIBLE);
        if (!mPlanNowExpandLayout.isOpened()) {
            mPlanNowExpandLayout.show();
            mPlanNowSpinnerIv.setBackgroundResource(R.drawable.img_btn_turn_up);
        }

        // 审批流程
        mPlanApprovalProcessExpandLayout.setVisibility(View.VISIBLE);
        if (!mPlanApprovalProcessExpandLayout.isOpened()) {
            mPlanApprovalProcessExpandLayout.hide();
            mApprovalProcessSpinnerIv.setBackgroundResource(R.drawable.img_btn_turn_down);
        }

        // 修改计划
        mPlanModifyExpandLayout.setVisibility(View.VISIBLE);
        if (!mPlanModifyExpandLayout.isOpened()) {
            mPlanModifyExpandLayout.show();
            mPlanModifySpinnerIv.setBackgroundResource(R.drawable.img_btn_turn_up);
        }
        // 数据填充
        ArrayList<PlanDetailDataSet.OldData> list = mDataSet.getOldData();
        // During "申请修改" or "主管修改" with old data present, the main section shows the old values and
        // the modify section shows the proposed ones from mDataSet. Otherwise the main section
        // shows current values and the modify section is hidden.
        if ((mState.equals("申请修改") || mState.equals("主管修改")) && list != null && list.size() != 0) {
            mPlanTitleTv.setText(list.get(0).getTitle());
            mTargetTv.setText(list.get(0).getTarget());
            mEndTimeTv.setText(list.get(0).getEndTimeDesc());
            mPlanTypeTv.setText(list.get(0).getType());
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
            mPlanOriginalTitleTv.setText("现计划");
            // For "申请撤销", the status memo fills the reason row and that row is shown.
            if (mState.equals("申请撤销")) {
                mReasonTv.setText(mDataSet.getStatusMemo());
                mLine_06.setVisibility(View.VISIBLE);
            }
            mPlanModifyExpandLayout.setVisibility(View.GONE);
        }

        // 任务处理（审批流程）
        ArrayList<PlanDetailDataSet.RecordDataSet> RecordDataSet = mDataSet.getRecordDataSet();
        // Records are copied into the adapter's own list. The approval section is hidden when the
        // list is empty.
        if (RecordDataSet != null && RecordDataSet.size() != 0) {
            for (int i = 0; i < mDataSet.getRecordDataSet().size(); i++) {
                mRecordDataSet.add(mDataSet.getRecordDataSet().get(i));
            }
        }
        if (mRecordDataSet.size() == 0) {
            mPlanApprovalProcessExpandLayout.setVisibility(View.GONE);
        } else {
            mPlanApprovalProcessExpandLayout.setVisibility(View.VISIBLE);
        }
        mProcessAdapter.notifyDataSetChanged();
        // The menu starts empty on each render, so repeated refreshes do not add duplicate
        // entries.
        mOverFlowList.clear();
        // 下属计划
        if (mAction.equals("action_for_plan_view_under")) {
            mUserMessageRl.setVisibility(View.VISIBLE);
            Glide.with(this).load(mDataSet.getAuthorPhotoUrl())
                    .placeholder(R.drawable.ic_default_user_logo)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .crossFade(2500)
                    .into(mPhotoIv);
            mNameTv.setText(mDataSet.getAuthorUserName());
            mDepartmentAndJobTv.setText(mDataSet.getAuthorDepartmentName() + " / " + mDataSet.getAuthorJobName());
            if (mState.equals("申请撤销") || mState.equals("申请修改")) {
                mRevocationLayout.setVisibility(View.VISIBLE);
                mRevocationCheckBtn.setVisibility(View.VISIBLE);
            } else if (mState.equals("待审核") || mState.equals("已审核")) {
                // 责任人操作菜单（主管）
                mRevocationLayout.setVisibility(View.GONE);
                mOverFlowList.add("上级修改");
                mOverflowRlyt.setVisibility(View.VISIBLE);
            }
            if (!mState.equals("已完成") && !mState.equals("未完成") && !mState.equals("撤销")) {
                //下属计划添加 取消指派
                mOverFlowList.add(mResources.getString(R.string.txt_cancel_assign));
                mOverflowRlyt.setVisibility(View.VISIBLE);
            }
        } else {
            mUserMessageRl.setVisibility(View.GONE);
            // In own-plan mode the author row stays hidden. When an alarm item exists, its begin
            // time is shown in the alarm row.
            if (mDataSet.getThingDataSet() != null && !mDataSet.getThingDataSet().isEmpty()) {
                if (mDataSet.getThingDataSet().size() > 0) {
                    mUserMessageRl.setVisibility(View.GONE);
                    mLine_08.setVisibility(View.VISIBLE);
                    mAlarmTv.setText(mDataSet.getThingDataSet().get(0).getBeginDateTime());
                }
            }
            // 管理计划
            if (mState.equals("草稿") || mState.equals("审核退回") || mState.equals("待审核")) {
                /* 草稿/待提交  责任人操作菜单 */
                mOverFlowList.add(mResources.getString(R.string.txt_change));
                mOverFlowList.add(mResources.getString(R.string.menu_plan_action_delete));
            } else if (mState.equals("已审核")) {
                /* 已审核  责任人操作菜单 */
                // 请求修改
                mOverFlowList.add(mResources.getString(R.string.menu_plan_action_request_for_changes));
                // 申请作废
                mOverFlowList.add(mResources.getString(R.string.menu_plan_action_request_for_revocation));
            } else if (mState.equals("待审核")) {
                mOverFlowList.add(mResources.getString(R.string.txt_change));
            } else if (mState.equals("已提交") || mState.equals("提交")) {
                mOverFlowList.add(mResources.getString(R.string.txt_change));
                // 已提交状态可以撤销计划
                mOverFlowList.add(mResources.getString(R.string.menu_plan_action_revocation));
            } else if (mState.equals("已完成") || mState.equals("未完成")) {
                // 完成
                // 添加"关联到周"、"关联到月"菜单
                if (mDataSet.getIsLinkToWeek() == 1) {
                    mOverFlowList.add(mResources.getString(R.string.txt_cancel_link_to_week));
                } else {
                    mOverFlowList.add(mResources.getString(R.string.txt_link_to_week));
                }
                if (mDataSet.getIsLinkToMonth() == 1) {
                    mOverFlowList.add(mResources.getString(R.string.txt_cancel_link_to_month));
                } else {
                    mOverFlowList.add(mResources.getString(R.string.txt_link_to_month));
                }
            }

            // 添加"取消提交"菜单（责任人）
            if (mDataSet.getIsCanCancelSubmit() == 1) {
                mOverFlowList.add(mResources.getString(R.string.txt_cancel_submit));
            }
            // 添加"取消总结"菜单（责任人）
            if (mDataSet.getIsCanCancelSummary() == 1) {
                mOverFlowList.add(mResources.getString(R.string.txt_cancel_summary));
            }
            // The summary button appears only for "已审核" and "已提交".
            if (mState.equals("已审核") || mState.equals("已提交")) {
                mSummaryBtn.setVisibility(View.VISIBLE);
            } else {
                mSummaryBtn.setVisibility(View.GONE);
            }
        }

        if (mOverFlowList.size() != 0) {
            mOverflowRlyt.setVisibility(View.VISIBLE);
        }
        // A new popup is created with the freshly built list, so the overflow button always shows
        // the current entries.
        mPopupWindow = new CommonPopWindow<String>(this, itemClickListener,
                mOverFlowList);
        // 总结的返回在刷新的时候显示
        if (!TextUtils.isEmpty(mSummaryCompletion)) {
            mCompletionDesrcLlyt.setVisibility(View.VISIBLE);
            mCompletionDesrcTv.setText(mSummaryCompletion);
        } else {
            mCompletionDesrcLlyt.setVisibility(View.GONE);
        }
        //指派判断
        if (mDataSet.getIsAssign() == 1) {
            mPlanAssignLlyt.setVisibility(View.VISIBLE);
            mPlanAssignTv.setText(mDataSet.getAssignUserName());
        }
        // 未完成
        if (mState.equals("未完成")) {
            mLine_04.setVisibility(View.VISIBLE);
            mLine_05.setVisibility(View.VISIBLE);
            mLine_06.setVisibility(View.VISIBLE);
            mFinishedRateTv.setText(mDataSet.getFinishValue() + "%");
            mReasonTv.setText(mDataSet.getStatusMemo());
            if (mDataSet.getNoFinishType() == 0) {
                mPlanAfterTv.setText(mResources.getString(R.string
                        .give_plan_record_delay_type_00));
            } else {
                mPlanAfterTv.setText(mResources.getString(R.string
                        .give_plan_record_delay_type_01));
            }
        } else {
            mLine_04.setVisibility(View.GONE);
            mLine_05.setVisibility(View.GONE);
            // mLine_06 stays visible for "申请撤销" because the revocation reason is shown there.
            mLine_06.setVisibility(mState.equals("申请撤销") ? View.VISIBLE : View.GONE);
        }
        if (mAction.equals("action_for_plan_view_under") && (mState.equals("已完成") || mState.equals("未完成"))) {
            // The assignment review applies only to an assigned plan whose assignment is unchecked
            // (assignIsCheck 0). The reason field is cleared each time the panel appears.
            if (mDataSet.getAssignIsCheck() == 0 && mDataSet.getIsAssign() == 1) {
                mConfirmAssignLayout.setVisibility(View.VISIBLE);
                mConfirmAssignReasonEt.setText("");
            } else {
                mConfirmAssignLayout.setVisibility(View.GONE);
            }
        } else {
            mConfirmAssignLayout.setVisibility(View.GONE);
        }
        // The view scrolls to the top before the content layout is revealed, so a reload starts at
        // the top.
        mScrollView.scrollTo(0, 0);//返回顶部
        mScrollView.smoothScrollTo(0, 0);//滚动到顶部
        mContentLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void setTransactionResult(CommandResult result) {
        LogUtil.i("CommandResult", result.toJson());
        // Each command result passes the session check before its result text is shown as a toast.
        checkSessionIdTimeOut(result.getErrorCode(), result.getErrorDesc());
        showToast(result.getResultDesc());
        // Commands are matched by substring. Link and unlink results reload the detail, and cancel
        // or delete results remove the first alarm item's alarm and its local record.
        if (result.getCommand().contains("CONNECT_Performance_Detail_Day_My")) {
            mPresenter.getPlanDetail(null, getCustomerPostParams(GET_DAY_PLAN_DETAIL));
        } else if (result.getCommand().contains("CANCEL_Performance_Detail_Day_My") || result.getCommand().contains("DELETE_Performance_Detail_Day_My")) {
            if (thingDataSet.size() > 0) {
                Utils.cancelAlarm(DayPlanDetailActivity.this, thingDataSet.get(0).getThingID());
                ImportantDao idb = new ImportantDao(DayPlanDetailActivity.this);
                idb.deleteAlarm(thingDataSet.get(0).getThingID());
                idb.close();
            }
        }
    }

    @Override
    public void refreshPlan() {
        MessageBus messageBus = new MessageBus();
        // The refresh event matches the screen's mode. This screen also listens for both actions
        // in onEventMainThread, so it reloads too.
        if (mAction.equals("action_for_plan_view_under")) {
            messageBus.setAction("action_refresh_performance_under_day_plan");
            mEventBus.post(messageBus);
        } else {
            messageBus.setAction("action_refresh_performance_master_day_my");
            // The title is built from the year of mPlanDate followed by mPlanTimeTv's text with
            // the characters 月 and 日 removed, so the digits of the month and day follow the year.
            String date = mPlanTimeTv.getText().toString();
            date = date.replace("月", "");
            date = date.replace("日", "");
            messageBus.setTitle(Utils.getYear(mPlanDate) + date);
            mEventBus.post(messageBus);
        }
    }

    @Override
    public void onRefresh() {
        // A pull-to-refresh reload sends no tag, so a failure shows a toast rather than cached
        // data.
        mPresenter.getPlanDetail(null, getCustomerPostParams(GET_DAY_PLAN_DETAIL));
    }

    /**
     * Description:弹出提示框
     * @param requestId
     */
    private void showAlertDialog(int requestId) {
        // The confirmation dialog carries the request ID and reports back through onAlertAction on
        // this activity.
        Alert_FD dialog = Alert_FD.getInstance(requestId, mResources.getString(R.string.performance_plan_deletion_remind));
        dialog.setAlertActionListener(this);
        dialog.show(getSupportFragmentManager(), "SubmitDayPlanDraft");
    }

    @Override
    public void onAlertAction(int requestId, String... args) {
        // isDeleteOrCancel is set before the batch request is sent, so setPlanData parses the
        // reply as a batch. For a void, args[0] holds the dialog's reason, which becomes the memo.
        switch (requestId) {
            case DELETE_DAY_PLAN: // 删除
                isDeleteOrCancel = true;
                mPresenter.getPlan(getCustomerPostParamsArray(DELETE_DAY_PLAN));
                break;
            case CANCEL_DAY_PLAN: // 申请作废
                // 作废原因
                isDeleteOrCancel = true;
                mRevocationReason = args[0];
                mPresenter.getPlan(getCustomerPostParamsArray(CANCEL_DAY_PLAN));
                break;
        }
    }

    /**
     * 日计划审核界面Onclick事件
     * @param view
     */
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.mRevocationCheckBtn:
                // Submitting a review needs either the agree button checked or a non-empty reason;
                // otherwise an error is shown on the reason field.
                if (mRevocationAgreeRbt.isChecked() || !TextUtils.isEmpty(mRevocationReasonEt.getText().toString())) {
                    // "申请修改" sends the CHECK2 modification review. Every other state, meaning
                    // "申请撤销" here, sends the CHECK3 revocation review.
                    if (mState.equals("申请修改")) {
                        mPresenter.checkPlanModification(getCustomerPostParams(CHECK_DAY_PLAN_MODIFICATION));
                    } else {
                        mPresenter.checkPlanCancel(getCustomerPostParams(CHECK_DAY_PLAN_REVOCATION));
                    }
                } else {
                    mRevocationReasonEt.setError(mResources.getString(R.string.empty));
                }
                break;
            case R.id.mConfirmAssignCheckBtn:
                // The assignment review follows the same rule: agree, or a non-empty reason,
                // before CHECK4 is sent.
                if (mConfirmAssignAgreeRbt.isChecked() || !TextUtils.isEmpty(mConfirmAssignReasonEt.getText().toString())) {
                    mPresenter.checkDetailUnder(getCustomerPostParams(CHECK_DETAIL_UNDER));
                } else {
                    mConfirmAssignReasonEt.setError(mResources.getString(R.string.empty));
                }
                break;
            case R.id.mSummaryBtn://计划总结
                Bundle bundle = new Bundle();
                bundle.putInt("detail_id", mDetailId);
                // The year, month and day are read from mPlanDate as strings and parsed to ints
                // for the summary screen, along with the trimmed plan title.
                bundle.putInt("year", Integer.parseInt(Utils.getYear(mPlanDate)));
                bundle.putInt("month", Integer.parseInt(Utils.getSingleMonth(mPlanDate)));
                bundle.putInt("day", Integer.parseInt(Utils.getSingleDay(mPlanDate)));
                bundle.putString("action_for_summary", "action_for_day_summary");
                bundle.putString("performance_plan", mPlanTitleTv.getText().toString().trim());
                openActivity(SummaryActivity.class, bundle);
                break;
            case R.id.returnLayout:// 返回
                finish();
                break;
            case R.id.mOverflowRlyt:// 更多菜单弹出
                // The popup is anchored to the overflow button and lists the entries built in
                // setupData.
                mPopupWindow.showPopupWindow(mOverflowRlyt);
                break;
        }
    }

    /**
     * 审核意见选项切换
     * @param radioGroup
     * @param radioId
     */
    private void onCheckedChanged(RadioGroup radioGroup, int radioId) {
        // Only disagreement needs a written reason, so agreeing hides the reason field.
        switch (radioId) {
            case R.id.mRevocationAgreeRbt:
                mRevocationSuggestionLayout.setVisibility(View.GONE);
                break;
            case R.id.mRevocationDisagreeRbt:
                mRevocationSuggestionLayout.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * 展开布局头部点击事件
     */
    ExpandableLayout.HeaderLayoutClickListener headerLayoutClickListener = new ExpandableLayout.HeaderLayoutClickListener() {
        @Override
        public void onHeaderLayoutClick(View showLayout) {
            // Each header's tag holds its layout resource ID as text, which is parsed to an int to
            // pick the section. The arrow is set from the state at click time: a section that
            // reports opened gets the down arrow.
            switch (Integer.parseInt(showLayout.getTag().toString())) {
                case R.layout.view_plan_month_plan_detail_now_plan_head:
                    if (mPlanNowExpandLayout.isOpened()) {
                        mPlanNowSpinnerIv.setBackgroundResource(R.drawable.img_btn_turn_down);
                    } else {
                        mPlanNowSpinnerIv.setBackgroundResource(R.drawable.img_btn_turn_up);
                    }
                    break;
                case R.layout.view_plan_month_plan_detail_modify_plan_head:
                    if (mPlanModifyExpandLayout.isOpened()) {
                        mPlanModifySpinnerIv.setBackgroundResource(R.drawable.img_btn_turn_down);
                    } else {
                        mPlanModifySpinnerIv.setBackgroundResource(R.drawable.img_btn_turn_up);
                    }
                    break;
                case R.layout.view_plan_month_plan_detail_approval_process_head:
                    if (mPlanApprovalProcessExpandLayout.isOpened()) {
                        mApprovalProcessSpinnerIv.setBackgroundResource(R.drawable.img_btn_turn_down);
                    } else {
                        mApprovalProcessSpinnerIv.setBackgroundResource(R.drawable.img_btn_turn_up);
                    }
                    break;
            }
        }
    };

    /**
     * @param command 参数标示
     * @returns 返回提交日计划的参数,包含删除和作废
     */
    private LinkedHashMap<String, String> getCustomerPostParamsArray(int command) {
        // Builds one array of three commands: delete or void with its fields, a fetch of the day's
        // plan list for the yyyyMMdd date, and a time query. setPlanData reads elements 0 and 1 of
        // the reply in that order.
        JSONArray jsonArray = new JSONArray();
        try {
            JSONObject json1 = new JSONObject();
            switch (command) {
                // 删除
                case DELETE_DAY_PLAN:
                    json1.put("command", "DELETE_Performance_Detail_Day_My");
                    break;
                // 作废
                case CANCEL_DAY_PLAN:
                    json1.put("command", "CANCEL_Performance_Detail_Day_My");
                    json1.put("memo", mRevocationReason);
                    json1.put("performanceid", mPerformanceId);
                    break;
            }
            // The session ID and detail ID are added for both delete and void. Only the void adds
            // memo and performanceid.
            json1.put("sessionid", App.mSession);
            json1.put("detailid", mDetailId);
            jsonArray.put(json1);

            // 获取日计划
            JSONObject json2 = new JSONObject();
            json2.put("command", "GET_Performance_Master_Day_My");
            json2.put("sessionid", App.mSession);
            json2.put("day", Utils.getDayWithFormat(mPlanDate, "yyyyMMdd"));
            jsonArray.put(json2);

            // 查询时间
            JSONObject json3 = new JSONObject();
            json3.put("command", "QUERY_DateTime");
            jsonArray.put(json3);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The whole array goes as one string under the "IOC_JUST_POST_ONE_STRING" key, which is
        // how both builders post their JSON.
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("IOC_JUST_POST_ONE_STRING", jsonArray.toString());
        return params;
    }

    /**
     * @param command 参数标示
     * @returns 返回提交日计划的参数,包含 关联、获取、拒绝
     */
    private LinkedHashMap<String, String> getCustomerPostParams(int command) {
        // Builds a single command object and adds sessionid and detailid for every code. For
        // LINK_TO_WEEK it gives command CONNECT_Performance_Detail_Day_My, connectto "week" and
        // type 0, plus those two IDs. A code with no case gets only the IDs.
        JSONObject jsonObject = new JSONObject();
        try {
            switch (command) {
                // 日计划详细信息
                case GET_DAY_PLAN_DETAIL:
                    // The fetch command follows the mode: the Under command for a subordinate's
                    // plan and the My command otherwise. Both also send performanceid.
                    if (mAction.equals("action_for_plan_view_under")) {
                        jsonObject.put("command", "Get_Performance_Detail_Day_Under");
                    } else {
                        jsonObject.put("command", "Get_Performance_Detail_Day_My");
                    }
                    jsonObject.put("performanceid", mPerformanceId);
                    break;
                // 审核修改
                case CHECK_DAY_PLAN_MODIFICATION:
                    jsonObject.put("command", "CHECK2_Performance_Detail_Day_Under");
                    // The review result code is 0 when agree is checked and 1 otherwise. The
                    // reason text is sent in both cases, even when it is empty.
                    jsonObject.put("resultcode", mRevocationAgreeRbt.isChecked() ? 0 : 1);
                    jsonObject.put("resultdesc", mRevocationReasonEt.getText().toString());
                    break;
                // 审核撤销
                case CHECK_DAY_PLAN_REVOCATION:
                    jsonObject.put("command", "CHECK3_Performance_Detail_Day_Under");
                    jsonObject.put("resultcode", mRevocationAgreeRbt.isChecked() ? 0 : 1);
                    jsonObject.put("resultdesc", mRevocationReasonEt.getText().toString());
                    break;
                // 关联到月
                case LINK_TO_MONTH:
                    jsonObject.put("command", "CONNECT_Performance_Detail_Day_My");
                    jsonObject.put("connectto", "month");
                    jsonObject.put("type", 0);
                    break;
                // 取消关联到月
                case CANCEL_LINK_TO_MONTH:
                    jsonObject.put("command", "CONNECT_Performance_Detail_Day_My");
                    jsonObject.put("connectto", "month");
                    jsonObject.put("type", 1);
                    break;
                // 关联到周
                case LINK_TO_WEEK:
                    jsonObject.put("command", "CONNECT_Performance_Detail_Day_My");
                    jsonObject.put("connectto", "week");
                    jsonObject.put("type", 0);
                    break;
                // 取消关联到周
                case CANCEL_LINK_TO_WEEK:
                    jsonObject.put("command", "CONNECT_Performance_Detail_Day_My");
                    jsonObject.put("connectto", "week");
                    jsonObject.put("type", 1);
                    break;
                // 作废
                case CANCEL_DAY_PLAN:
                    // This is the single-object form of the void request used by direct
                    // revocation. The same fields also appear in the batch form.
                    jsonObject.put("command", "CANCEL_Performance_Detail_Day_My");
                    jsonObject.put("memo", mRevocationReason);
                    jsonObject.put("performanceid", mPerformanceId);
                    break;
                // 取消总结
                case CANCEL_SUMMARY:
                    jsonObject.put("command", "CANCELSUMMARY_Performance_Detail_Day_My");
                    break;
                // 取消提交
                case CANCEL_SUBMIT:
                    jsonObject.put("command", "CANCELSUBMIT_Performance_Detail_Day_My");
                    break;
                // 确认指派
                case CHECK_DETAIL_UNDER:
                    jsonObject.put("command", "CHECK4_Performance_Detail_Day_Under");
                    jsonObject.put("resultcode", mConfirmAssignAgreeRbt.isChecked() ? 0 : 1);
                    jsonObject.put("resultdesc", mConfirmAssignReasonEt.getText().toString());
                    break;
                // 解除指派
                case CANCEL_ASSIGN:
                    jsonObject.put("command", "CANCELASSIGN_Performance_Detail_Day_Under");
                    break;
            }
            jsonObject.put("sessionid", App.mSession);
            jsonObject.put("detailid", mDetailId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("IOC_JUST_POST_ONE_STRING", jsonObject.toString());
        return params;
    }

    /**
     * 撤销对话框
     * @param requestId
     * @param text
     */
    private void showRevocationDialog(int requestId, String text) {
        // The dialog is filled in with the given text and reports its answer back to onAlertAction
        // with the same request ID.
        Revocation_FD fd = Revocation_FD.getInstance(requestId, text);
        fd.setAlertActionListener(this);
        fd.show(getSupportFragmentManager(), "Revocation_FD");
    }
}
