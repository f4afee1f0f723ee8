/*
 * Edits one weekly plan: a title, a target, an end day inside a chosen week, a type from three
 * radio buttons, and a list of Dissolution sub-items, each with its own end month and day. init
 * reads the action, status, week range and ids from the launching intent. It then fills the form
 * from the local cache or sends a detail request whose reply goes through setData. Saving checks
 * that every day falls inside the week, builds a JSON command chosen by the save button's tag, and
 * posts it. When a draft's post fails, the plan is written into the cache keys that init reads
 * again. The shared fields mDay, mEditPosition, mDissonlutionList and the save tag link the click
 * handlers, the dialog callbacks and the request builders.
 */
package com.bralatia.king.ui.plan;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.pc.ioc.event.EventBus;
import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.internet.AjaxCallBack;
import com.android.pc.ioc.internet.FastHttp;
import com.android.pc.ioc.internet.InternetConfig;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.ioc.view.listener.OnClick;
import com.android.pc.util.Handler_Json;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bralatia.king.R;
import com.bralatia.king.adapter.DissolutionAdapter_V2;
import com.bralatia.king.bean.MessageBus;
import com.bralatia.king.common.IMonthPlanDissolution;
import com.bralatia.king.common.IPlanEditor;
import com.bralatia.king.config.App;
import com.bralatia.king.model.entity.Dissolution;
import com.bralatia.king.model.entity.PlanDetailDataSet;
import com.bralatia.king.ui.BaseActivity;
import com.bralatia.king.ui.dialog.Dissolution_FD;
import com.bralatia.king.ui.dialog.Waiting_FD;
import com.bralatia.king.util.LogUtil;
import com.bralatia.king.util.Utils;
import com.bralatia.king.widget.calendar_v2.CalendarDialogV2;
import com.rengwuxian.materialedittext.MaterialEditText;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p><strong>用途:</strong>周计划编辑界面</p>
 */

@InjectLayer(R.layout.activity_plan_trainsiaction_week)
public class WeekPlanEditorActivity extends BaseActivity implements
        IMonthPlanDissolution,
        IPlanEditor,
        SwipeRefreshLayout.OnRefreshListener {

    /**
     * Starts disabled. It is enabled again only after a detail load succeeds or fails, and pulling
     * it calls onRefresh, which sends the detail request again.
     */
    @InjectView
    SwipeRefreshLayout mSwipeLayout;
    /**
     * Both request callbacks return this from stop(); onDestroy sets it to true so the HTTP helper
     * is asked to stop once the screen is gone.
     */
    private boolean mCancel;

    @InjectView
    TextView mTitleTv;

    @InjectView(binders = {
            @InjectBinder(listeners = OnClick.class, method = "onClick")
    })
    RelativeLayout returnLayout;
    /**
     * 保存事件事务
     */
    @InjectView(binders = {
            @InjectBinder(listeners = OnClick.class, method = "onClick")
    })
    Button mSaveBtn;

    /**
     * 计划状态
     */
    @InjectView
    TextView mPlanStateTv;

    /**
     * 展示列表
     */
    private DissolutionAdapter_V2 mAdapter;
    /**
     * Shows mDissonlutionList through mAdapter. Tapping a row opens DissolutionActivity with
     * request code 2, and onActivityResult applies the result to the row saved in mEditPosition.
     */
    @InjectView
    ListView mPlanDissolutionLv;

    /**
     * 时间标签
     */
    @InjectView
    TextView mTagTv;

    /**
     * 计划类型单选框组
     */
    @InjectView
    RadioGroup mTypeRg;
    /**
     * The three plan-type buttons. setData checks the one that matches the loaded type, and the
     * group's change listener copies the checked type's string into mPlanType.
     */
    @InjectView
    RadioButton mMrbt;
    @InjectView
    RadioButton mSrbt;
    @InjectView
    RadioButton mTrbt;

    /**
     * 原因
     */
    @InjectView
    MaterialEditText mReasonEt;
    /**
     * 原因布局
     */
    @InjectView
    LinearLayout mReasonLayout;

    /**
     * 目标标题
     */
    @InjectView
    TextView mTargetTitleTv;
    /**
     * 截止时间
     */
    @InjectView
    TextView mEndTimeTitleTv;
    /**
     * 头部布局
     */
    @InjectView
    LinearLayout mHeadLayout;
    /**
     * 分割线1
     */
    @InjectView
    View mDivider_02;
    /**
     * 分割线2
     */
    @InjectView
    View mDivider_03;
    /**
     * 计划详情
     */
    @InjectView
    LinearLayout mContentLayout;

    /**
     * 事件总线
     */
    private EventBus mEventBus;

    /**
     * 截止时间年月日
     */
    private String mTime;
    /**
     * mYear, mMonth and mToday come from the intent. mMonthStr and mToDayStr are their two-digit
     * forms (month 3 becomes "03") and are used to build the "yyyyMMdd" end date and StrDay. mDay
     * is the plan's currently chosen end day; setData, the calendar callback and init change it.
     */
    private int mYear;
    private String mMonthStr;
    private int mMonth;
    private int mDay;
    private int mToday;
    private String mToDayStr;

    /**
     * 截止时间自选日
     */
    Date endDate;

    /**
     * 计划ID
     */
    private int mPerformanceId;
    /**
     * 明细ID
     */
    private int mDetailId;

    /**
     * 保存请求类型
     */
    private int ADD_DRAFT = 0;
    /**
     * Values stored as the save button's tag. ADD_DRAFT (0) is for a new plan. CHANGE_DRAFT (1) is
     * for a loaded plan in status "草稿", "审核退回" or "待审核". ALTER_MONTH_PLAN_MY (2) is for a "已审核"
     * plan. getWeekPlanTransactionPostJson picks the command from this tag.
     */
    private int CHANGE_DRAFT = 1;
    private int ALTER_MONTH_PLAN_MY = 2;


    /**
     * 周时间范围
     */
    private int mMonDay;
    /**
     * Day-of-month numbers of the week's first and last day. When mMonDay > mSunDay the week runs
     * into the next month: with 28 and 3, a day is inside the week when it is >= 28 or <= 3.
     */
    private int mSunDay;
    private int mDays;

    /**
     * 计划数据集合
     */
    private ArrayList<Dissolution> mDissonlutionList;


    /* 编辑计划 */
    @InjectView
    MaterialEditText mTitleEt;
    @InjectView
    MaterialEditText mTargetEt;
    @InjectView(binders = {
            @InjectBinder(listeners = {OnClick.class}, method = "onClick")
    })
    TextView mTimeTv;

    /**
     * Shown while a save request runs; each branch of the save callback dismisses it.
     */
    private Waiting_FD mWaitingDialog;

    @InjectView(binders = {
            @InjectBinder(listeners = {OnClick.class}, method = "onClick")
    })
    TextView mAddDissolutionTv;


    /**
     * 当前编辑位置
     */
    private int mEditPosition;

    /**
     * 计划状态
     */
    private String mStatus;

    /**
     * 操作
     */
    private String mAction;

    /**
     * Filled from the "only_temp_plan" extra. When it is true, init hides the other two types and
     * locks the selection and mPlanType to the temporary type.
     */
    private boolean mIsPlanTimeOut;

    /**
     * Sent as "Type" in the save body. It starts as the must-finish string and then follows the
     * radio group.
     */
    private String mPlanType;

    /**
     * The last plan read from the cache or the server. setData copies it into the form, and the
     * failed-save path rebuilds a fresh one through planBuilder.
     */
    private PlanDetailDataSet mPlanDataSet;

    @InjectInit
    private void init() {
        mTargetTitleTv.setText(getResources().getString(R.string.performance_plan_dissolution));
        mEndTimeTitleTv.setText(getResources().getString(R.string.end_time));

        mEventBus = EventBus.getDefault();

        mPlanType = getResources().getString(R.string.performance_plan_must_finish);

        /* 动作 */
        mAction = getIntent().getStringExtra("action");

        /* 计划状态 */
        mStatus = getIntent().getStringExtra("status");

        mIsPlanTimeOut = getIntent().getBooleanExtra("only_temp_plan", false);

        /* 添加计划 */
        if (mAction.equals("action_for_plan_add")) {
            // In add mode the save tag is fixed to ADD_DRAFT here. In change mode the tag is set
            // only later by setData, once the plan's status is known.
            mSaveBtn.setTag(ADD_DRAFT);
            mSaveBtn.setText(getResources().getString(R.string.btn_save));
            mTitleTv.setText(getResources().getString(R.string.performance_new_month_week));
            /* 新增时状态为草稿 */
            mStatus = "草稿";
            mContentLayout.setVisibility(View.VISIBLE);

            if (mStatus.equals("已审核")) {
                mMrbt.setVisibility(View.GONE);
                mTrbt.setVisibility(View.VISIBLE);
                mSrbt.setVisibility(View.GONE);
                mTrbt.setChecked(true);
            }
        }

        /* 调整计划 */
        else if (mAction.equals("action_for_plan_changes")) {
            mTitleTv.setText(getResources().getString(R.string.performance_my_week_plan_changes_request));
            mSaveBtn.setText(getResources().getString(R.string.btn_save));
            // In change mode the form stays hidden until setData makes it visible.
            mContentLayout.setVisibility(View.GONE);
        }

        mCancel = false;

        /* 时间标签 */
        mTime = getIntent().getStringExtra("time");

        /* 目标截止时间年月日 */
        mYear = getIntent().getIntExtra("year", 0);
        mMonth = getIntent().getIntExtra("month", 0);
        mToday = getIntent().getIntExtra("day", 0);

        /* 周时间范围 */
        mMonDay = getIntent().getIntExtra("monday", 1);
        mSunDay = getIntent().getIntExtra("sunday", 1);

        // Pads to two digits for the "yyyyMMdd" date: month 3 gives "03", month 11 gives "11". Day
        // 7 is padded the same way to "07".
        if (mMonth < 10) {
            mMonthStr = "0" + mMonth;
        } else {
            mMonthStr = mMonth + "";
        }

        if (mToday < 10) {
            mToDayStr = "0" + mToday;
        } else {
            mToDayStr = mToday + "";
        }

        /* 计划ID，明细ID */
        mPerformanceId = getIntent().getIntExtra("performance_id", 0);
        // A positive mDetailId is a server detail id. A value of zero or less marks a locally
        // cached draft whose index in the cached week arrays is -mDetailId, so -2 means index 2.
        mDetailId = getIntent().getIntExtra("detail_id", 0);

        mDays = Utils.getDaysByYearMonth(mYear, mMonth);

        mSwipeLayout.setColorSchemeResources(R.color.holo_red_light, R.color.holo_orange_light,
                R.color.holo_blue_light, R.color.holo_green_dark);
        mSwipeLayout.setOnRefreshListener(this);
        // The 64 dp offset is converted to pixels with the screen density; at density 2.0 this is
        // 128 px.
        mSwipeLayout.setProgressViewOffset(true, 0,
                (int) (64.0F * getResources().getDisplayMetrics().density));
        mSwipeLayout.setSize(SwipeRefreshLayout.LARGE);
        mSwipeLayout.setRefreshing(false);
        mSwipeLayout.setEnabled(false);


        /* 时间标签 */
        mTagTv.setText(mTime);
        mDissonlutionList = new ArrayList<>();


        // The list was just created empty, so here the header and dividers are hidden. setData,
        // onActivityResult and onGetDissolution show them once rows exist.
        if (mDissonlutionList.size() != 0) {
            mHeadLayout.setVisibility(View.VISIBLE);
            mDivider_02.setVisibility(View.VISIBLE);
            mDivider_03.setVisibility(View.VISIBLE);
        } else {
            mHeadLayout.setVisibility(View.GONE);
            mDivider_02.setVisibility(View.GONE);
            mDivider_03.setVisibility(View.GONE);
        }
        mAdapter = new DissolutionAdapter_V2(this, mDissonlutionList);
        // Row edit and delete actions reach onPlanEdit and onPlanDelete below, which work on the
        // same list by position.
        mAdapter.setPlanEditListener(this);
        mPlanDissolutionLv.setAdapter(mAdapter);
        mPlanDissolutionLv.setOnItemClickListener(onItemClickListener);

        mTypeRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // An id outside the three buttons leaves mPlanType unchanged.
                switch (checkedId) {
                    case R.id.mMrbt:
                        mPlanType = getResources().getString(R.string.performance_plan_must_finish);
                        break;
                    case R.id.mSrbt:
                        mPlanType = getResources().getString(R.string.performance_plan_should_finish);
                        break;
                    case R.id.mTrbt:
                        mPlanType = getResources().getString(R.string.performance_plan_temp);
                        break;
                }
            }
        });


        mWaitingDialog = Waiting_FD.getInstance();


        // This runs after the type listener is attached, so checking mTrbt also passes through it;
        // mPlanType is still set explicitly afterwards.
        if (mIsPlanTimeOut) {
            mMrbt.setVisibility(View.GONE);
            mSrbt.setVisibility(View.GONE);
            mTrbt.setChecked(true);
            mTrbt.setEnabled(false);
            mPlanType = getResources().getString(R.string.performance_plan_temp);
        }

        /* 从缓存中获取数据 */
        if (mAction.equals("action_for_plan_changes") && mDetailId > 0) {

            // This per-detail entry is written by the failed-save path of
            // submitPlantTransactionRequest. When it is empty, the plan is fetched from the server
            // and the form is filled later, in the reply.
            String cacheKey = "cache_key_week_plan_detail_" + mTime + "_" + mDetailId + "_" + App.mConfigId;
            String cache_edit = App.mCache.getAsString(cacheKey);
            /* 获取计划详情指令的缓存不存在 */
            if (TextUtils.isEmpty(cache_edit)) {
                getWeekPlanDetailRequest();
            } else {
                mPlanDataSet = (PlanDetailDataSet) Utils.jsonToBean(cache_edit, new TypeToken<PlanDetailDataSet>() {
                }.getType());
                setData();
            }

        } else if (mAction.equals("action_for_plan_changes") && mDetailId <= 0) {
            // draft() appends plan JSON to this week array, and -mDetailId selects the entry:
            // detail id -1 reads index 1. If the array is missing, setData is not called and the
            // form stays hidden.
            String cacheKey = "cache_key_week_plan_detail_" + mTime + "_" + App.mConfigId;
            JSONArray planArray = App.mCache.getAsJSONArray(cacheKey);

            if (planArray != null) {
                try {
                    mPlanDataSet = (PlanDetailDataSet) Utils.jsonToBean(planArray.getString(-mDetailId), new TypeToken<PlanDetailDataSet>() {
                    }.getType());
                    setData();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        // This runs after any setData call made from the cache above, so in that case the end day
        // becomes the intent's day. A server reply handled later by setData replaces it again.
        mDay = mToday;
        endDate = Utils.getDate(mYear + mMonthStr + mToDayStr, "yyyyMMdd");
        String week = Utils.getWeek(endDate);
        // The label shows the unpadded month and the padded day, then the weekday. Month 3 and day
        // 7 show as "3", the month string, "07", the day string, and the weekday.
        mTimeTv.setText(mMonth + getResources().getString(R.string.month) + mToDayStr + getResources().getString(R.string.day) + " " + week);
    }

    /**
     * 关于ListView中Item的点击事件
     */
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            // The row position is saved so that the later result for request code 2 updates this
            // same item.
            mEditPosition = position;

            Dissolution dis = mDissonlutionList.get(mEditPosition);

            Intent intent = new Intent(WeekPlanEditorActivity.this, DissolutionActivity.class);
            intent.putExtra("description", dis.getTarget());
            // Editing passes the row's own month and day strings, while adding a sub-item passes
            // mMonthStr and the padded mDay.
            intent.putExtra("time_range", mTagTv.getText().toString().trim());
            intent.putExtra("year", mYear + "");
            intent.putExtra("month", dis.getEndTimeMonth());
            intent.putExtra("day", dis.getEndTimeDay());
            intent.putExtra("action", mAction);
            intent.putExtra("dissolution_type", "week");
            startActivityForResult(intent, 2);
        }
    };


    /**
     * 发送周计划详情请求
     */
    private void getWeekPlanDetailRequest() {
        // The spinner is turned on only if a pull has not already shown it, and pulling stays
        // disabled while the request runs.
        if (!mSwipeLayout.isRefreshing()) {
            mSwipeLayout.setRefreshing(true);
            mSwipeLayout.setEnabled(false);
        }

        LinkedHashMap<String, String> mParams = new LinkedHashMap<>();
        // The whole body is one JSON string under the IOC_JUST_POST_ONE_STRING key, sent with
        // request type 0 and a 30000 ms timeout.
        mParams.put("IOC_JUST_POST_ONE_STRING", getWeekPlanDetailPostJson());
        InternetConfig config = new InternetConfig();

        config.setRequest_type(0);
        config.setTimeout(30000);
        FastHttp.ajax("http://203.0.113.10:8804/WebInterface.aspx", mParams, config, new AjaxCallBack() {
            @Override
            public boolean stop() {
                return mCancel;
            }

            @Override
            public void callBack(ResponseEntity entity) {
                // Status 0 means a body arrived. It is parsed into PlanDetailDataSet. A non-empty
                // errordesc is handled first; otherwise a non-empty title counts as a usable plan.
                switch (entity.getStatus()) {
                    case 0:
                        LogUtil.i("earn:",entity.getContentAsString());
                        Gson gson = new Gson();
                        Type type = new TypeToken<PlanDetailDataSet>() {
                        }.getType();
                        mPlanDataSet = gson.fromJson(entity.getContentAsString(), type);
                        if (mPlanDataSet != null && !TextUtils.isEmpty(mPlanDataSet.getErrordesc()))
                        {
                            // The errordesc text is compared with two string resources. The first
                            // shows login_again and the second shows itself, and both then call
                            // reLogin. Any other text is shown as it is.
                            if (mPlanDataSet.getErrordesc().equals(getResources().getString(R.string.error_desc1)))
                            {
                                Toast.makeText(WeekPlanEditorActivity.this, getResources().getString(R.string.login_again), Toast.LENGTH_SHORT).show();
                                reLogin();
                            }
                            else if (mPlanDataSet.getErrordesc().equals(getResources().getString(R.string.error_desc2)))
                            {
                                Toast.makeText(WeekPlanEditorActivity.this, getResources().getString(R.string.error_desc2), Toast.LENGTH_SHORT).show();
                                reLogin();
                            }
                            else
                            {
                                Toast.makeText(WeekPlanEditorActivity.this, mPlanDataSet.getErrordesc(), Toast.LENGTH_SHORT).show();
                            }
                            // Pulling is turned back on so the user can retry through onRefresh.
                            mSwipeLayout.setRefreshing(false);
                            mSwipeLayout.setEnabled(true);
                            break;
                        }
                        else {
                            if (mPlanDataSet!=null&&!TextUtils.isEmpty(mPlanDataSet.getTitle())) {
                                setData();
                                break;
                            }
                        }
                        /* 没有有效数据时按超时处理 */
                    default:
                        mSwipeLayout.setRefreshing(false);
                        mSwipeLayout.setEnabled(true);
                        Toast.makeText(WeekPlanEditorActivity.this, getResources().getString(R.string.time_out), Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        });
    }

    /**
     * Copies mPlanDataSet into the form: the status label, the type radio, the end day, the title
     * (cursor at its end), the target and the sub-item rows. It then ends the refresh, picks the
     * save tag from the status and shows the form.
     */
    private void setData() {
        mStatus = mPlanDataSet.getStatus();
        mPlanStateTv.setText(mStatus);

        // If the type matches none of the three strings, the radio group keeps its current state.
        if (getResources().getString(R.string.performance_plan_must_finish).equals(mPlanDataSet.getType())) {
            mMrbt.setChecked(true);
        } else {
            if (getResources().getString(R.string.performance_plan_should_finish).equals(mPlanDataSet.getType())) {
                mSrbt.setChecked(true);
            } else {
                if (getResources().getString(R.string.performance_plan_temp).equals(mPlanDataSet.getType())) {
                    mTrbt.setChecked(true);
                }
            }
        }

        // The end day is taken from the "yyyyMMdd" end time: a day of "07" becomes 7.
        mDay = Integer.parseInt(Utils.getDay(Utils.getDate(mPlanDataSet.getEndTime(), "yyyyMMdd")));

        mTitleEt.setText(mPlanDataSet.getTitle());
        mTitleEt.setFocusable(true);
        mTitleEt.setFocusableInTouchMode(true);
        mTitleEt.requestFocus();
        mTitleEt.requestFocusFromTouch();
        mTargetEt.setText(mPlanDataSet.getTarget());

        Editable etext = mTitleEt.getText();

        // Puts the cursor after the last character of the title.
        Selection.setSelection(etext, etext.length());

        // Clearing first means a reload, such as a pull to refresh, replaces the rows instead of
        // adding to them.
        mDissonlutionList.clear();

        for (int i = 0; i < mPlanDataSet.getDetailDataSet().size(); i++) {
            Dissolution d = new Dissolution();
            PlanDetailDataSet.DetailDataSet md =mPlanDataSet.getDetailDataSet().get(i);
            // Sub-item end times are "month-day" strings. The text after the first "-" is the day
            // and the text before it is the month, so "03-7" gives month "03" and day "07".
            int day =  Integer.parseInt(md.getEndTime().substring(md.getEndTime().indexOf("-") + 1));
            String mDayStr = day + "";
            if (day < 10) {
                mDayStr = "0" + day;
            }
            d.setTarget(md.getTarget());
            d.setEndTimeMonth(md.getEndTime().substring(0, md.getEndTime().indexOf("-")));
            d.setEndTimeDay(mDayStr);
            mDissonlutionList.add(d);
        }
        mAdapter.notifyDataSetChanged();
        if (mDissonlutionList.size() != 0) {
            mHeadLayout.setVisibility(View.VISIBLE);
            mDivider_02.setVisibility(View.VISIBLE);
            mDivider_03.setVisibility(View.VISIBLE);
        } else {
            mHeadLayout.setVisibility(View.GONE);
            mDivider_02.setVisibility(View.GONE);
            mDivider_03.setVisibility(View.GONE);
        }

        mSwipeLayout.setRefreshing(false);
        mSwipeLayout.setEnabled(true);

        // The status decides the save tag and whether the reason field is shown. Any other status
        // keeps the previous tag and reason visibility.
        if (mStatus.equals("草稿") || mStatus.equals("审核退回")) {
            mSaveBtn.setTag(CHANGE_DRAFT);
            mReasonLayout.setVisibility(View.GONE);
        } else if (mStatus.equals("已审核")) {
            mSaveBtn.setTag(ALTER_MONTH_PLAN_MY);
            mReasonLayout.setVisibility(View.VISIBLE);
        } else if (mStatus.equals("待审核")) {
            mSaveBtn.setTag(CHANGE_DRAFT);
            mReasonLayout.setVisibility(View.GONE);
        }
        mContentLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Builds the detail request body: command Get_Performance_Detail_Week_My, session id,
     * performance id and detail id. On JSONException it returns whatever was put before the
     * failure.
     */
    private String getWeekPlanDetailPostJson() {
        JSONObject mParentJson = new JSONObject();
        try {
            mParentJson.put("command", "Get_Performance_Detail_Week_My");
            mParentJson.put("sessionid", App.mSession);
            mParentJson.put("performanceid", mPerformanceId);
            mParentJson.put("detailid", mDetailId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mParentJson.toString();
    }


    /**
     * 最后一次点击的时间
     */
    long mLastClick = 0;

    /**
     * 设置按钮的点击事件
     */
    public void onClick(View v) {
        // The previous click time is handed to checkViolenceClicker. When it returns true the
        // click is ignored. Otherwise the current time is stored before the click is handled.
        if (Utils.checkViolenceClicker(mLastClick)) {

        } else {
            mLastClick = System.currentTimeMillis();
            switch (v.getId()) {
                case R.id.mTimeTv:

                    CalendarDialogV2 dialog = new CalendarDialogV2();
                    dialog.setListener(iCalendarSelected);
                    dialog.show(getSupportFragmentManager(), "dialog");

                    break;

                case R.id.mSaveBtn:

                    // Save checks run in this order: title, plan end day inside the week, each
                    // sub-item, then reason. The first failure shows an error and nothing is sent.
                    if (TextUtils.isEmpty(mTitleEt.getText().toString())) {
                        mTitleEt.setError(getResources().getString(R.string.user_task_empty));
                        break;
                    }


                    // Example for a week from day 28 to day 3: mDay 15 is rejected because it is
                    // below 28 and above 3, while 30 or 2 pass. For a week from 4 to 10, only 4
                    // through 10 pass.
                    if (mMonDay > mSunDay) {
                        if (mDay < mMonDay && mDay > mSunDay) {
                            Toast.makeText(this, getResources().getString(R.string.performance_plan_dissolution_over_time), Toast.LENGTH_SHORT).show();
                            break;
                        }
                    } else {
                        if (!(mDay >= mMonDay && mDay <= mSunDay)) {
                            Toast.makeText(this, getResources().getString(R.string.performance_plan_dissolution_over_time), Toast.LENGTH_SHORT).show();
                            break;
                        }
                    }

                    // Each sub-item's two-digit day is parsed, so "07" becomes 7. It must be
                    // inside the week and must not fall after the plan's end day. return has the
                    // same effect as break here: the submit is skipped.
                    for (int i = 0; i < mDissonlutionList.size(); i++) {

                        int endTimeDay = Integer.parseInt(mDissonlutionList.get(i).getEndTimeDay());
                        if (mMonDay > mSunDay) {
                            if (endTimeDay < mMonDay && endTimeDay > mSunDay) {
                                Toast.makeText(this, getResources().getString(R.string.performance_plan_dissolution_over_time), Toast.LENGTH_SHORT).show();
                                return;
                            } else {
                                // 截止日期小于或大于所选日期
                                if ((endTimeDay >= mMonDay) == (mDay >= mMonDay) ? endTimeDay > mDay : endTimeDay < mMonDay) {
                                    Toast.makeText(this, getResources().getString(R.string.performance_plan_dissolution_over_time), Toast.LENGTH_SHORT).show();
                                    return;
                                }
                            }
                        } else {
                            if (!(endTimeDay >= mMonDay && endTimeDay <= mSunDay)) {
                                Toast.makeText(this, getResources().getString(R.string.performance_plan_dissolution_over_time), Toast.LENGTH_SHORT).show();
                                return;
                            } else {
                                // Inside a single month, a sub-item day may not exceed the plan's
                                // end day: with mDay 8, a day of 9 is rejected.
                                if (Integer.parseInt(mDissonlutionList.get(i).getEndTimeDay()) > mDay) {
                                    Toast.makeText(this, getResources().getString(R.string.performance_plan_dissolution_over_time), Toast.LENGTH_SHORT).show();
                                    return;
                                }
                            }
                        }

                    }
                    // A reason is required only in change mode when the status is none of the
                    // three draft-like values, which is the case that uses the ALTER command.
                    if (!mStatus.equals("草稿") && !mStatus.equals("待审核") && !mStatus.equals("审核退回")) {
                        if (mAction.equals("action_for_plan_changes")) {
                            if (TextUtils.isEmpty(mReasonEt.getText().toString())) {
                                mReasonEt.setError(getResources().getString(R.string.performance_plan_reason_hint));
                                break;
                            }
                        }
                    }

                    submitPlantTransactionRequest();

                    break;

                case R.id.returnLayout:
                    finish();
                    break;

                case R.id.mAddDissolutionTv:

                    // A new sub-item starts from the plan's end day, padded to two digits (5
                    // becomes "05"), and its result returns with request code 1.
                    String mTagDayStr = "";
                    if (mDay < 10) {
                        mTagDayStr = "0" + mDay;
                    } else {
                        mTagDayStr = mDay + "";
                    }
                    Intent intent = new Intent(this, DissolutionActivity.class);
                    intent.putExtra("time_range", mTagTv.getText().toString().trim());
                    intent.putExtra("year", mYear + "");
                    intent.putExtra("month", mMonthStr);
                    intent.putExtra("day", mTagDayStr);
                    intent.putExtra("action", mAction);
                    intent.putExtra("dissolution_type", "week");
                    startActivityForResult(intent, 1);

                    break;
            }
        }
    }

    /**
     * 活动返回监听
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled. Code 1 appends a new row and shows the header; any other code
        // updates the row at mEditPosition. Month and day strings come from the returned Date.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                mHeadLayout.setVisibility(View.VISIBLE);
                mDivider_02.setVisibility(View.VISIBLE);
                mDivider_03.setVisibility(View.VISIBLE);
                Date date = (Date) data.getSerializableExtra("time");
                Dissolution dissolution = new Dissolution();
                dissolution.setTarget(data.getStringExtra("target"));
                dissolution.setEndTimeMonth(Utils.getMonth(date));
                dissolution.setEndTimeDay(Utils.getDay(date));
                mDissonlutionList.add(dissolution);
                mAdapter.notifyDataSetChanged();
            } else {
                Date date = (Date) data.getSerializableExtra("time");
                Dissolution dissolution = mDissonlutionList.get(mEditPosition);
                dissolution.setTarget(data.getStringExtra("target"));
                dissolution.setEndTimeMonth(Utils.getMonth(date));
                dissolution.setEndTimeDay(Utils.getDay(date));
                mAdapter.notifyDataSetChanged();
            }
        }
    }


    /**
     * Shows the waiting dialog, builds the body from the save button's tag and posts it. A status
     * 0 reply is handled as a server answer. Any other status leads to the offline fallback in the
     * default branch.
     */
    private void submitPlantTransactionRequest() {
        mWaitingDialog.show(getSupportFragmentManager(), "WaitingDialog");
        LinkedHashMap<String, String> mParams = new LinkedHashMap<>();
        // The tag is kept in a final local so the callback can compare it with ADD_DRAFT and
        // CHANGE_DRAFT.
        final int tag = (int) mSaveBtn.getTag();
        String postString = getWeekPlanTransactionPostJson(tag);
        mParams.put("IOC_JUST_POST_ONE_STRING", postString);

        InternetConfig config = new InternetConfig();
        config.setRequest_type(0);
        FastHttp.ajax("http://203.0.113.10:8804/WebInterface.aspx", mParams, config, new AjaxCallBack() {
            @Override
            public boolean stop() {
                return mCancel;
            }

            @Override
            public void callBack(ResponseEntity entity) {
                switch (entity.getStatus()) {
                    case 0:
                        LogUtil.i("postdraft", entity.getContentAsString());
                        mWaitingDialog.dismissAllowingStateLoss();
                        // An errorcode of "1" or "2" triggers reLogin; any other errorcode shows
                        // errordesc. Without an errorcode, resultdesc is shown and a resultcode of
                        // "0" posts the week list refresh event. The screen closes when resultcode
                        // is "0" or missing.
                        HashMap<String, Object> mResult = (HashMap<String, Object>) Handler_Json.JsonToCollection(entity.getContentAsString());
                        if (mResult.containsKey("errorcode")) {
                            if (mResult.get("errorcode").toString().equals("1")) {
                                Toast.makeText(WeekPlanEditorActivity.this, getResources().getString(R.string.login_again), Toast.LENGTH_SHORT).show();
                                reLogin();
                            } else {
                                if (mResult.get("errorcode").toString().equals("2")) {
                                    Toast.makeText(WeekPlanEditorActivity.this, getResources().getString(R.string.error_desc2), Toast.LENGTH_SHORT).show();
                                    reLogin();
                                } else {
                                    Toast.makeText(WeekPlanEditorActivity.this, mResult.get("errordesc").toString(), Toast.LENGTH_SHORT).show();
                                }
                            }

                        } else {
                            if (mResult.containsKey("resultcode")) {
                                if (mResult.get("resultcode").toString().equals("0")) {
                                    MessageBus msg = new MessageBus();
                                    msg.setAction("action_refresh_performance_master_week_my");
                                    mEventBus.post(msg);
                                }

                            }
                            Toast.makeText(WeekPlanEditorActivity.this, mResult.get("resultdesc").toString(), Toast.LENGTH_SHORT).show();
                            if (!mResult.containsKey("resultcode") || mResult.get("resultcode").toString().equals("0")) {
                                finish();
                            }
                        }
                        break;
                    default:
                        mWaitingDialog.dismissAllowingStateLoss();
                        // The fallback applies only to a plan in status "草稿" saved with ADD_DRAFT
                        // or CHANGE_DRAFT. A server-backed draft (positive id with CHANGE_DRAFT)
                        // is cached under per-detail keys, and a local draft (id zero or less)
                        // goes to draft(). Every other case only gets the time_out toast.
                        if (mStatus.equals("草稿") && (tag == ADD_DRAFT || tag == CHANGE_DRAFT)) {
                            if (tag == CHANGE_DRAFT && mDetailId > 0) {
                                // The snapshot is stored under the same key that init reads for
                                // this detail, so reopening it shows the unsent edit.
                                PlanDetailDataSet plan = planBuilder(mDetailId);

                                String cacheKey = "cache_key_week_plan_detail_" + mTime + "_" + mDetailId + "_" + App.mConfigId;
                                App.mCache.put(cacheKey, plan.toJson());

                                // A week-wide list of detail ids that have cached saves. The id is
                                // added only if it is absent; the comparison is by string, so "15"
                                // already present leaves the list unchanged.
                                String planDetailIdsCacheKey = "cache_key_network_week_plan_detail_id_save_"
                                        + mTime
                                        + "_"
                                        + App.mConfigId;
                                JSONArray planDetailIdArray = App.mCache.getAsJSONArray(planDetailIdsCacheKey);
                                if (planDetailIdArray == null) {
                                    JSONArray array = new JSONArray();
                                    array.put("" + mDetailId);
                                    App.mCache.put(planDetailIdsCacheKey, array);
                                } else {
                                    try {
                                        LinkedList<String> ids = new LinkedList<>();
                                        for (int i = 0; i < planDetailIdArray.length(); i++) {
                                            ids.add(planDetailIdArray.getString(i));
                                        }
                                        if (!ids.contains(String.valueOf(mDetailId))) {
                                            planDetailIdArray.put("" + mDetailId);
                                            App.mCache.put(planDetailIdsCacheKey, planDetailIdArray);
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }

                                String postDayCacheKey = "cache_key_network_week_plan_detail_save_"
                                        + mTime
                                        + "_"
                                        + mDetailId
                                        + "_"
                                        + App.mConfigId;
                                // The full post body is kept per detail. The event that follows
                                // carries the plan JSON under the network draft edit action, and
                                // then the screen closes.
                                App.mCache.put(postDayCacheKey, getWeekPlanTransactionPostJson((int) mSaveBtn.getTag()));

                                /**
                                 * 缓存的计划修改成功
                                 */
                                MessageBus msg = new MessageBus();
                                msg.setMessage(plan.toJson());
                                msg.setAction("action_for_network_week_plan_draft_edit");
                                mEventBus.post(msg);
                                finish();
                            } else if (mDetailId <= 0) {
                                draft();
                            }
                        } else {
                            showToast(getResources().getString(R.string.time_out));
                        }
                        break;
                }
            }
        });
    }

    /**
     * 根据当前编辑内容构建计划数据
     */
    private PlanDetailDataSet planBuilder(int detailId) {
        // Builds the plan from the current form. The month is the year followed by the zero-padded
        // month (month 3 gives "03"), and the status is always "草稿". The end time is endDate
        // formatted as "yyyyMMdd", and endTimeDesc copies the label text. Sub-items keep their
        // "month-day" form.
        PlanDetailDataSet plan = new PlanDetailDataSet();
        plan.setDetailID(detailId);

        if (mMonth < 10) {
            plan.setMonth(mYear + "0" + mMonth);
        } else {
            plan.setMonth(mYear + "" + mMonth);
        }
        plan.setTitle(mTitleEt.getText().toString().trim());
        plan.setType(mPlanType);
        plan.setStatus("草稿");
        plan.setEndTime(Utils.getDayWithFormat(endDate, "yyyyMMdd"));
        plan.setTarget(mTargetEt.getText().toString().trim());
        plan.setEndTimeDesc(mTimeTv.getText().toString());

        ArrayList<PlanDetailDataSet.DetailDataSet> dataSets = new ArrayList<>();
        for (int i = 0; i < mDissonlutionList.size(); i++) {
            PlanDetailDataSet.DetailDataSet detailDataSet = new PlanDetailDataSet.DetailDataSet();
            detailDataSet.setTarget(mDissonlutionList.get(i).getTarget());
            detailDataSet.setEndTime(mDissonlutionList.get(i).getEndTimeMonth() + "-" + mDissonlutionList.get(i).getEndTimeDay());
            dataSets.add(detailDataSet);
        }
        plan.setDetailDataSet(dataSets);
        return plan;
    }

    /**
     * 时间回调监听
     */
    private CalendarDialogV2.ICalendarSelected iCalendarSelected = new CalendarDialogV2.ICalendarSelected() {
        @Override
        public void setOnCalendarSelected(Object object) {
            // Builds an unpadded "M.d-M.d" label from the first and seventh dates of the picked
            // day's week, such as "3.4-3.10", and compares it with the week tag. A mismatch only
            // shows a toast. A match updates mDay and the end-date label.
            endDate = (Date) object;
            List<Date> dates = Utils.dateToWeek(endDate);
            String str = (Integer.parseInt(Utils.getMonth(dates.get(0))) + "." + Integer.parseInt(Utils.getDay(dates.get(0))) + "-" + Integer.parseInt(Utils.getMonth(dates.get(6))) + "." + Integer.parseInt(Utils.getDay(dates.get(6))));
            if (!str.equals(mTagTv.getText().toString().trim())) {
                showToast("该日期超出所选周范围，请重新选择");
            } else {
                mDay = Integer.parseInt(Utils.getDay(endDate));
                String string = Integer.parseInt(Utils.getMonth(endDate)) + getResources().getString(R.string.month) + mDay + getResources().getString(R.string.day) + " " + Utils.getWeek(endDate);
                mTimeTv.setText(string);
            }
        }
    };

    private void draft() {
        // Keeps two parallel arrays per week label: one holds post bodies and the other holds plan
        // JSON, and the same index refers to the same draft in both. init reads the plan array at
        // -mDetailId, so both arrays must stay aligned.
        PlanDetailDataSet plan = planBuilder(0);
        String planCacheKey = "cache_key_week_plan_detail_save_"
                + mTime
                + "_"
                + App.mConfigId;
        JSONArray planArray = App.mCache.getAsJSONArray(planCacheKey);
        if (planArray == null) {
            planArray = new JSONArray();
        } else {
            if (mDetailId <= 0) {
                try {
                    LinkedList<String> planList = new LinkedList<>();
                    for (int i = 0; i < planArray.length(); i++) {
                        planList.add(planArray.getString(i));
                    }

                    // For CHANGE_DRAFT the old entry is removed and the new one is appended, so an
                    // edited draft moves to the end: [a,b,c] with id -1 becomes [a,c,b'].
                    // ADD_DRAFT only appends.
                    if ((int) mSaveBtn.getTag() == CHANGE_DRAFT) {
                        // LinkedList.remove(int) removes by position, not by value.
                        planList.remove(-mDetailId);
                    }

                    planArray = new JSONArray();
                    for (int i = 0; i < planList.size(); i++) {
                        planArray.put(planList.get(i));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        planArray.put(getWeekPlanTransactionPostJson((int) mSaveBtn.getTag()));
        App.mCache.put(planCacheKey, planArray);

        String detailCacheKey = "cache_key_week_plan_detail_"
                + mTime
                + "_"
                + App.mConfigId;
        // The same remove-and-append steps run on the plan array, so its indices stay aligned with
        // the post array.
        JSONArray detailArray = App.mCache.getAsJSONArray(detailCacheKey);
        if (detailArray == null) {
            detailArray = new JSONArray();
        } else {
            if (mDetailId <= 0) {
                try {
                    LinkedList<String> detailList = new LinkedList<>();
                    for (int i = 0; i < detailArray.length(); i++) {
                        detailList.add(detailArray.getString(i));
                    }

                    if ((int) mSaveBtn.getTag() == CHANGE_DRAFT) {
                        detailList.remove(-mDetailId);
                    }

                    detailArray = new JSONArray();
                    for (int i = 0; i < detailList.size(); i++) {
                        detailArray.put(detailList.get(i));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        detailArray.put(plan.toJson());
        App.mCache.put(detailCacheKey, detailArray);

        /**
         * 缓存的计划修改成功
         */
        MessageBus msg = new MessageBus();
        // Posts the local week draft edit event and closes the screen.
        msg.setAction("action_for_week_plan_draft_edit");
        mEventBus.post(msg);
        finish();
    }

    /**
     * @param requestCode 请求码
     * @return 返回JSON格式的数据
     */
    private String getWeekPlanTransactionPostJson(int requestCode) {
        // Builds the save body from the current form and the given tag.
        JSONObject mParentJson = new JSONObject();

        try {
            mParentJson.put("sessionid", App.mSession);

            /* 本地草稿的明细ID为负数（缓存下标），提交时按0处理 */
            int detailId = mDetailId;
            // DetailID is also sent as 0 in add mode. EndTime is only the day number, and StrDay
            // is the intent date as "yyyyMMdd": month 3 and day 7 end in "0307".
            if (detailId <= 0) {
                detailId = 0;
            }
            mParentJson.put("DetailID", mAction.equals("action_for_plan_add")?0:detailId);
            mParentJson.put("Type", mPlanType);
            mParentJson.put("Title", mTitleEt.getText().toString().trim());
            mParentJson.put("Target", mTargetEt.getText().toString().trim());
            mParentJson.put("EndTime", mDay);
            mParentJson.put("StrDay", mYear + mMonthStr + mToDayStr);

            // Tags 0 and 1 both send the SAVE command. Tag 2 sends ALTER together with
            // PerformanceID and the reason as Memo. Any other tag adds no command.
            if (requestCode == ADD_DRAFT) {
                mParentJson.put("command", "SAVE_Performance_Detail_Week_My");
            } else {
                if (requestCode == CHANGE_DRAFT) {
                    mParentJson.put("command", "SAVE_Performance_Detail_Week_My");
                } else {
                    if (requestCode == ALTER_MONTH_PLAN_MY) {
                        mParentJson.put("command", "ALTER_Performance_Detail_Week_My");
                        mParentJson.put("PerformanceID", mPerformanceId);
                        mParentJson.put("Memo", mReasonEt.getText().toString().trim());
                    }
                }
            }
            // Each sub-item is sent with its target and its "month-day" end time.
            JSONArray mDetailsArray = new JSONArray();
            for (int i = 0; i < mDissonlutionList.size(); i++) {
                JSONObject mJsonObj = new JSONObject();
                Dissolution mDissonlution = mDissonlutionList.get(i);
                mJsonObj.put("Target", mDissonlution.getTarget());
                mJsonObj.put("EndTime", mDissonlution.getEndTimeMonth() + "-" + mDissonlution.getEndTimeDay());
                mDetailsArray.put(mJsonObj);
            }
            mParentJson.put("DetailDataSet", mDetailsArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return mParentJson.toString();
    }

    /**
     * Turns a day from the edit dialog into padded month and day strings. A day before mMonDay is
     * treated as next month, and mMonth % 12 + 1 turns 12 into 1. With mMonth 3, mMonDay 28 and
     * day 2, the result is "04" and "02". Code 0 replaces the row at mEditPosition, code 1 appends
     * a row, and other codes are ignored.
     */
    public void onGetDissolution(int code, String target, int day) {
        String mdayStr = String.valueOf(day);
        String monthStr = "";
        int endMonth;
        if (day < mMonDay) {
            endMonth = mMonth % 12 + 1;
        } else {
            endMonth = mMonth;
        }

        if (endMonth < 10) {
            monthStr = "0" + endMonth;
        } else {
            monthStr = endMonth + "";
        }
        if (day < 10) {
            mdayStr = "0" + mdayStr;
        }
        switch (code) {
            case 0:
                Dissolution mDiss1 = mDissonlutionList.get(mEditPosition);
                mDiss1.setTarget(target);
                mDiss1.setEndTimeMonth(monthStr);
                mDiss1.setEndTimeDay(mdayStr);
                mAdapter.notifyDataSetChanged();
                break;
            case 1:
                Dissolution mDiss2 = new Dissolution();
                mDiss2.setTarget(target);
                mDiss2.setEndTimeMonth(monthStr);
                mDiss2.setEndTimeDay(mdayStr);
                mDissonlutionList.add(mDiss2);
                mHeadLayout.setVisibility(View.VISIBLE);
                mDivider_02.setVisibility(View.VISIBLE);
                mDivider_03.setVisibility(View.VISIBLE);
                mAdapter.notifyDataSetChanged();
                break;
        }

    }

    public void onPlanEdit(int position) {

        // Saves the row for the dialog's result and opens Dissolution_FD with the row's target,
        // the number of days in the month and the current end day; this activity is the dialog's
        // listener.
        mEditPosition = position;
        Dissolution_FD mDissolutionFragmentDialog = Dissolution_FD.getInstance(mDissonlutionList.get(position).getTarget(), Utils.getDaysByYearMonth(mYear, mMonth), mDay);
        mDissolutionFragmentDialog.setDissolutionListener(this);
        mDissolutionFragmentDialog.show(getSupportFragmentManager(), "AddPlanActivity");
    }

    public void onPlanDelete(int position) {
        // Removes the row by position. Once the list is empty, the header and dividers are hidden
        // again.
        mDissonlutionList.remove(position);
        mAdapter.notifyDataSetChanged();
        if (mDissonlutionList.size() == 0) {
            mHeadLayout.setVisibility(View.GONE);
            mDivider_02.setVisibility(View.GONE);
            mDivider_03.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRefresh() {
        // A pull reloads the plan from the server, replacing the form and rows through setData.
        getWeekPlanDetailRequest();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Setting mCancel makes stop() return true for pending requests. The keyboard is then
        // hidden for all three input fields.
        mCancel = true;
        Utils.hideSoftInputWindowInView(this, mTitleEt);
        Utils.hideSoftInputWindowInView(this, mTargetEt);
        Utils.hideSoftInputWindowInView(this, mReasonEt);
    }
}
