/*
 * Edits one quarterly (season) performance plan, either creating a new one or changing an existing
 * one, and saves it by posting a single JSON string to the server. onCreate runs initView and then
 * initData: initView binds and styles the views, and initData reads the intent extras, computes
 * the three-month window from the "time" extra, and chooses the add or change mode. In change mode
 * getPlanDetailRequest loads the stored plan, and setData then copies it into the form. Whenever
 * the start or end date changes, updateDissolutionList rebuilds the per-month target rows. The
 * save button's tag picks the command that getCustomerPostJson builds for
 * submitPlantTransactionRequest, and the saved "old" strings let hasModify ask before leaving with
 * unsaved edits.
 */
package com.bralatia.king.ui.plan;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.pc.ioc.event.EventBus;
import com.android.pc.ioc.internet.AjaxCallBack;
import com.android.pc.ioc.internet.FastHttp;
import com.android.pc.ioc.internet.InternetConfig;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.util.Handler_Json;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bralatia.king.R;
import com.bralatia.king.adapter.DetailDayPlanAdapter;
import com.bralatia.king.adapter.DissolutionV2Adapter;
import com.bralatia.king.bean.MessageBus;
import com.bralatia.king.common.IAlertDialogListener;
import com.bralatia.king.config.App;
import com.bralatia.king.model.entity.Dissolution;
import com.bralatia.king.model.entity.PlanDetailDataSet;
import com.bralatia.king.model.entity.SeasonPlanDataSet;
import com.bralatia.king.ui.BaseActivity;
import com.bralatia.king.ui.dialog.Confirm_FD;
import com.bralatia.king.util.ABViewUtil;
import com.bralatia.king.util.ImageUtil;
import com.bralatia.king.util.LogUtil;
import com.bralatia.king.util.TextCountWatcher;
import com.bralatia.king.util.Utils;
import com.bralatia.king.widget.AnimationLinearLayout;
import com.bralatia.king.widget.NoScrollListView;
import com.bralatia.king.widget.calendar_v2.CalendarDialogV2;
import com.linearlistview.LinearListView;
import com.rengwuxian.materialedittext.MaterialEditText;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 季度绩效编辑响应类
 */
public class SeasonPlanEditorV2Activity extends BaseActivity {
    private Activity mContext;                                      // 上下文
    /**
     * Compared with "action_for_plan_add" and "action_for_plan_changes"; it decides which views
     * are shown, whether the detail request runs, and whether DetailID is sent as mDetailId or 0.
     */
    private String mAction;                                         // 用来区分是进入方式，标记是新建草稿还是修改草稿
    /**
     * Comes from the intent first and is replaced by the server status in setData; the save checks
     * and the status colour compare it against localized status strings.
     */
    private String mStatus;                                         // 状态
    private String mTime;                                           // 绩效时间
    private String mYear;                                           // 绩效年份
    /**
     * Both IDs come from intent extras that default to 0; they are sent to fetch the detail, and
     * PerformanceID is also sent with the ALTER command.
     */
    private int mPerformanceId;                                     // 绩效ID
    private int mDetailId;                                          // 子绩效ID
    /**
     * Set only by the detail response in change mode; setData reads all form values from it.
     */
    private PlanDetailDataSet mPlanDataSet;                         // 计划详情


    private EventBus mEventBus;
    private Button mSaveBtn;                                        // 保存按钮
    private MaterialEditText mTitleEt;                              // 绩效标题
    private MaterialEditText mReasonEt;                             // 变更原因
    private RelativeLayout mReasonLayout;                           // 变更原因布局
    private View mReasonLine;                                       // 变更原因分隔线
    private View mDissolutionLine;                                  // 目标分解分隔线
    private View mLine;                                             // 分隔线
    private LinearLayout mPlanStuteLl;                              // 计划状态布局
    private TextView mTimeSeasonStartTv;                            // 季度开始时间
    private TextView mTimeSeasonEndTv;                              // 季度结束时间
    private TextView mTitleTv;                                      // 标题
    private TextView mCancelTv;                                     // 取消
    private TextView mTimeTv;                                       // 绩效年份和月份声明显示
    private TextView mPlanStateTv;                                  // 计划状态
    private TextView mDissolutionTitleTv;                           // 分解目标标题
    private RadioGroup mTypeRgp;                                    // 季度绩效类型
    private RadioButton mMrbt;                                      // 必须完成
    private RadioButton mSrbt;                                      // 尽量完成

    private AnimationLinearLayout mAllSeasonPlanLl;                 // 季度绩效标题布局
    private NoScrollListView mAllSeasonPlanLv;                      // 季度绩效标题
    private DetailDayPlanAdapter adapter;                           // 季度绩效标题列表Adapter
    private LinearListView mDissolutionLv;                          // 目标分解
    private DissolutionV2Adapter mAdapter;                          // 目标分解列表Adapter
    /**
     * Holds one row per month from the start date to the end date; updateDissolutionList replaces
     * this reference with a new list each time, so code must not keep the old list.
     */
    private ArrayList<Dissolution> mDissonlutionList;               // 目标分解列表
    private ImageView mTitleResetIv;                                // 计划标题重置
    private ImageView mReasonResetIv;                               // 变更原因重置
    private RelativeLayout mReturnRlyt;                             // 返回按钮
    /**
     * Holds the view id of whichever date field opened the calendar, so the shared calendar
     * callback knows which Calendar to update.
     */
    private int mCalendarType;                                      // 季度开始或结束时间
    /**
     * These three values are stored as the save button's tag and read back in
     * submitPlantTransactionRequest to pick the server command.
     */
    private int ADD_DRAFT = 0;                                      // 标记phone数据为新建草稿
    private int CHANGE_DRAFT = 1;                                   // 标记phone数据为修改草稿
    private int ALTER_MONTH_PLAN_MY = 2;                            // 标记phone数据为提交审核

    /**
     * After initData these hold yyyyMMdd bounds of the three-month window (e.g. "20190401" and
     * "20190630"); picked dates outside them are rejected.
     */
    private String mTimeStart;                                      // 季度开始时间
    private String mTimeEnd;                                        // 季度结束时间
    /**
     * The currently chosen start and end dates; they are sent as BeginTime and EndTime and drive
     * the month rows.
     */
    private Calendar mStartCal;                                     // 开始时间
    private Calendar mEndCal;                                       // 结束时间
    /**
     * First day of the month given by the "time" extra; sent as BeginMonth for the SAVE command.
     */
    private Date mPlanDate;                                         // 季度开始时间
    private Calendar mTagCal;                                       // 标记季度时间
    /**
     * Holds a localized string ("must finish" or "should finish") that is sent unchanged as the
     * Type field.
     */
    private String mPlanType;                                       // 计划类型
    /**
     * Baseline values captured when the form is first filled; hasModify compares the current form
     * against them, so both values must use the same date display format.
     */
    private String mOldType;                                        // 原计划类型
    private String mOldContent;                                     // 原计划标题
    private String mOldStartTime;                                   // 原开始时间
    private String mOldEndTime;                                     // 原结束时间
    private String mOldDissolution;                                 // 原目标分解

    /**
     * Keeps mPlanType in step with the checked radio button; an id outside the two cases leaves
     * the value unchanged.
     */
    private RadioGroup.OnCheckedChangeListener onRgCheckedChangeListener = new RadioGroup
            .OnCheckedChangeListener() {     // 单选
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            switch (checkedId) {
                case R.id.mMrbt:
                    mPlanType = getResources().getString(R.string.performance_plan_must_finish);
                    break;
                case R.id.mSrbt:
                    mPlanType = getResources().getString(R.string.performance_plan_should_finish);
                    break;
            }
        }
    };

    /**
     * Shows a field's clear icon only while that field has focus, so only the field being edited
     * can be cleared.
     */
    private View.OnFocusChangeListener onFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            switch (v.getId()) {
                case R.id.mTitleEt:
                    if (hasFocus) {
                        mTitleResetIv.setVisibility(View.VISIBLE);
                    } else {
                        mTitleResetIv.setVisibility(View.GONE);
                    }
                    break;
                case R.id.mReasonEt:
                    if (hasFocus) {
                        mReasonResetIv.setVisibility(View.VISIBLE);
                    } else {
                        mReasonResetIv.setVisibility(View.GONE);
                    }
                    break;
            }
        }
    };           // 焦点改变事件

    /**
     * One click handler shared by the clear icons, back and cancel, both date fields and save; it
     * branches on the view id.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.mReasonResetIv:
                    mReasonEt.setText("");
                    break;
                case R.id.mTitleResetIv:
                    mTitleEt.setText("");
                    break;
                case R.id.returnLayout:
                case R.id.mCancelTv:
                    // Back and cancel only ask for confirmation when hasModify finds a change; the
                    // dialog's request code 1 is the case that listener answers by finishing.
                    if (hasModify()) {
                        Confirm_FD dialog = Confirm_FD.getInstance(1, getString(R
                                .string.activity_day_plan_editor_modify_hint));
                        dialog.setAlertActionListener(listener);
                        dialog.show(getSupportFragmentManager(), "Confirm_FD");
                    } else {
                        finish();
                    }
                    break;
                case R.id.mTimeSeasonStartTv:          // 选择开始时间
                    // The chosen field is recorded before the dialog opens, because
                    // iCalendarSelected reads mCalendarType when a date is picked.
                    mCalendarType = R.id.mTimeSeasonStartTv;
                    CalendarDialogV2 dialog = new CalendarDialogV2();
                    dialog.setListener(iCalendarSelected);
                    dialog.show(getSupportFragmentManager(), "CalendarDialog");
                    break;
                case R.id.mTimeSeasonEndTv:            // 选择结束时间
                    mCalendarType = R.id.mTimeSeasonEndTv;
                    CalendarDialogV2 dialog2 = new CalendarDialogV2();
                    dialog2.setListener(iCalendarSelected);
                    dialog2.show(getSupportFragmentManager(), "CalendarDialog");
                    break;
                case R.id.mSaveBtn:            // 修改提交
                    // Validation runs in order and stops at the first failure: title, change
                    // reason, date order, then at least one month target.
                    if (TextUtils.isEmpty(mTitleEt.getText().toString())) {
                        mTitleEt.setError(getResources().getString(R.string.user_task_empty));
                        return;
                    }

                    // A reason is required only in change mode and only when the status is none of
                    // draft, pending audit or audit failed, for example after the plan has been
                    // audited.
                    if (!(mStatus.equals(getString(R.string.draft)) || mStatus
                            .equals(getString(R.string.performance_plan_pending_audited)) || mStatus
                            .equals(getString(R.string.performance_plan_audit_failed))
                            ) && (mAction.equals("action_for_plan_changes") && TextUtils
                            .isEmpty(mReasonEt.getText().toString()))) {
                        mReasonEt.setError(getResources().getString(R.string
                                .performance_plan_reason_hint));
                        return;
                    }

                    // Both dates are formatted as fixed-width yyyyMMdd digits, so string order
                    // equals date order; e.g. "20190520" compared with "20190415" is > 0 and is
                    // refused.
                    if (Utils.getDayWithFormat(mStartCal.getTime(), "yyyyMMdd").compareTo(Utils
                            .getDayWithFormat(mEndCal.getTime(), "yyyyMMdd")) > 0) {
                        showToastShort(getString(R.string.performance_plan_dissolution_over_time));
                        return;
                    }

                    // The target section is visible only when there are month rows; in that case
                    // at least one row must have a non-empty target.
                    if (mDissolutionTitleTv.getVisibility() == View.VISIBLE) {
                        if (mDissonlutionList == null || mDissonlutionList.size() == 0) {
                            showToastShort(getString(R.string.user_task_dissolution_empty));
                            return;
                        } else {
                            // isEmpty stays true until the first row with a non-null, non-empty
                            // target is found, and the loop stops there.
                            boolean isEmpty = true;
                            for (Dissolution model : mDissonlutionList) {
                                if (model.getTarget() == null || model.getTarget().equals("")) {
                                } else {
                                    isEmpty = false;
                                    break;
                                }
                            }
                            if (isEmpty) {
                                showToastShort(getString(R.string.user_task_dissolution_empty));
                                return;
                            }
                        }
                    }

                    // All checks passed; the save request chooses its command from the button's
                    // tag.
                    submitPlantTransactionRequest();
                    break;
            }
        }
    };


    /**
     * Receives the date picked in CalendarDialogV2 and applies it to the start or end field, then
     * rebuilds the month rows.
     */
    private CalendarDialogV2.ICalendarSelected iCalendarSelected = new CalendarDialogV2
            .ICalendarSelected() {
        @Override
        public void setOnCalendarSelected(Object obj) {
            Date date = (Date) obj;
            String dateStr = Utils.getDayWithFormat(date, "yyyyMMdd");
            // Inclusive bound check on yyyyMMdd strings against the window from initData; e.g.
            // with "20190401" to "20190630", "20190701" is refused with a toast and nothing
            // changes.
            if (dateStr.compareTo(mTimeStart) >= 0 && dateStr.compareTo(mTimeEnd) <= 0) {
                // A start later than the end is accepted here; that case is refused only when
                // saving.
                switch (mCalendarType) {
                    case R.id.mTimeSeasonStartTv:
                        mStartCal.setTime(date);
                        mTimeSeasonStartTv.setText(Utils.getDayWithFormat(mStartCal.getTime(),
                                "MM月dd日 EEEE"));
                        break;
                    case R.id.mTimeSeasonEndTv:
                        mEndCal.setTime(date);
                        mTimeSeasonEndTv.setText(Utils.getDayWithFormat(mEndCal.getTime(),
                                "MM月dd日 EEEE"));
                        break;

                }
                // 更新月度目标分解
                updateDissolutionList();
            } else {
                showToastShort(getString(R.string.activity_summary_date_tips));
            }
        }
    };

    /**
     * Answers the discard confirmation: request code 1, passed to Confirm_FD.getInstance, closes
     * the screen without saving.
     */
    private IAlertDialogListener listener = new IAlertDialogListener() {
        @Override
        public void onAlertAction(int requestCode, String... value) {
            switch (requestCode) {
                case 1:
                    finish();
                    break;
            }
        }
    };

    /**
     * initView must run before initData, because initData writes into the views that initView
     * looks up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_season_plan_editor_v2);

        RelativeLayout titleBar = (RelativeLayout) findViewById(R.id.titleBar);
        titleBar.setBackgroundColor(App.themeColor);

        mContext = this;
        initView();
        initData();
    }

    /**
     * Looks up and styles the views, hides the change-only parts and attaches the shared
     * listeners; initData later shows the parts each mode needs.
     */
    private void initView() {
        mReturnRlyt = (RelativeLayout) findViewById(R.id.returnLayout);
        mReasonLayout = (RelativeLayout) findViewById(R.id.mReasonLayout);
        mPlanStuteLl = (LinearLayout) findViewById(R.id.mPlanStuteLl);
        mTitleTv = (TextView) findViewById(R.id.mTitleTv);
        mCancelTv = (TextView) findViewById(R.id.mCancelTv);
        mTimeTv = (TextView) findViewById(R.id.mTimeTv);
        mPlanStateTv = (TextView) findViewById(R.id.mPlanStateTv);
        mTimeSeasonStartTv = (TextView) findViewById(R.id.mTimeSeasonStartTv);
        mTimeSeasonEndTv = (TextView) findViewById(R.id.mTimeSeasonEndTv);
        mDissolutionTitleTv = (TextView) findViewById(R.id.mDissolutionTitleTv);//分解目标
        mTypeRgp = (RadioGroup) findViewById(R.id.mTypeRgp);
        mMrbt = (RadioButton) findViewById(R.id.mMrbt);
        mSrbt = (RadioButton) findViewById(R.id.mSrbt);
        mTitleEt = (MaterialEditText) findViewById(R.id.mTitleEt);
        mReasonEt = (MaterialEditText) findViewById(R.id.mReasonEt);

        mAllSeasonPlanLv = (NoScrollListView) findViewById(R.id.mAllSeasonPlanLv);
        mDissolutionLv = (LinearListView) findViewById(R.id.mDissolutionLv);
        mAllSeasonPlanLl = (AnimationLinearLayout) findViewById(R.id.mAllSeasonPlanLl);
        mSaveBtn = (Button) findViewById(R.id.mSaveBtn);
        mTitleResetIv = (ImageView) findViewById(R.id.mTitleResetIv);
        mReasonResetIv = (ImageView) findViewById(R.id.mReasonResetIv);

        mReasonLine = findViewById(R.id.mReasonLine);
        mDissolutionLine = findViewById(R.id.mDissolutionLine);
        mLine = findViewById(R.id.mLine);

        // 默认隐藏部分界面元素
        mReasonLayout.setVisibility(View.GONE);
        // The reason row, cancel text and back button start hidden; initData shows the back button
        // in add mode and cancel and the reason row in change mode.
        mReasonLine.setVisibility(View.GONE);
        mCancelTv.setVisibility(View.GONE);
        mReturnRlyt.setVisibility(View.GONE);

        // 设置事件监听
        mCancelTv.setOnClickListener(onClickListener);
        mReturnRlyt.setOnClickListener(onClickListener);
        mTimeSeasonStartTv.setOnClickListener(onClickListener);
        mTimeSeasonEndTv.setOnClickListener(onClickListener);
        mSaveBtn.setOnClickListener(onClickListener);
        mTitleResetIv.setOnClickListener(onClickListener);
        mReasonResetIv.setOnClickListener(onClickListener);

        mTypeRgp.setOnCheckedChangeListener(onRgCheckedChangeListener);
        mTitleEt.setOnFocusChangeListener(onFocusChangeListener);
        mReasonEt.setOnFocusChangeListener(onFocusChangeListener);
        // Checked after the listener is attached, so the listener also runs and sets mPlanType.
        mMrbt.setChecked(true);

        mAllSeasonPlanLl.setBackgroundColor(App.alphaColor);
        //编辑框自定义边框
        GradientDrawable date1Drawable = (GradientDrawable) mTimeSeasonStartTv.getBackground();
        date1Drawable.setStroke(1, App.themeColor);
        //日历icon设置颜色
        Drawable icon = new BitmapDrawable(getResources(), ImageUtil.getAlphaBitmap(ImageUtil
                .drawableToBitmap(ContextCompat.getDrawable(this, R.drawable.icon_calander)), App
                .themeColor));
        // setCompoundDrawables draws a drawable using the bounds it already has, so the bounds
        // must be set to the icon's own size or it would not show.
        icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
        mTimeSeasonStartTv.setCompoundDrawables(icon, null, null, null);

        GradientDrawable date2Drawable = (GradientDrawable) mTimeSeasonEndTv.getBackground();
        date2Drawable.setStroke(1, App.themeColor);
        //日历icon设置颜色
        mTimeSeasonEndTv.setCompoundDrawables(icon, null, null, null);
        mTimeSeasonStartTv.setTextColor(App.themeColor);
        mTimeSeasonEndTv.setTextColor(App.themeColor);

        ABViewUtil.setBtnDrawbale(mContext, mSaveBtn);
        mMrbt.setCompoundDrawablesWithIntrinsicBounds(ABViewUtil.getBtnSelector(mContext, App
                .themeColor), null, null, null);
        mSrbt.setCompoundDrawablesWithIntrinsicBounds(ABViewUtil.getBtnSelector(mContext, App
                .themeColor), null, null, null);

        //监听绩效标题输入框的字数
        mTitleEt.addTextChangedListener(new TextCountWatcher());
    }

    /**
     * Reads the intent extras, computes the quarter window and default form values, then sets up
     * the add or change mode; in change mode the form is filled later by the detail response.
     */
    private void initData() {
        mEventBus = EventBus.getDefault();
        // The intent must carry "action", "status" and "time"; they are read below without null
        // checks.
        mAction = getIntent().getStringExtra("action");
        mPerformanceId = getIntent().getIntExtra("performance_id", 0);
        mDetailId = getIntent().getIntExtra("detail_id", 0);
        mStatus = getIntent().getStringExtra("status");
        mTime = getIntent().getStringExtra("time");
        mYear = getIntent().getStringExtra("year");

        getIntent().getStringExtra("summary_type");
        Calendar cal = Calendar.getInstance();
        // Appending "01" to the "time" extra forms the first day of that month in yyyyMMdd, e.g.
        // "201904" becomes "20190401".
        cal.setTime(Utils.getDate(mTime + "01", "yyyyMMdd"));

        mPlanDate = cal.getTime();
        mTagCal = Calendar.getInstance();
        mStartCal = Calendar.getInstance();
        mEndCal = Calendar.getInstance();

        mTagCal.setTime(mPlanDate);
        // The window spans that month and the next two: 201904 plus 2 months gives an end month of
        // 201906.
        mTimeStart = Utils.getDayWithFormat(cal.getTime(), "yyyyMM");
        cal.add(Calendar.MONTH, 2);
        mTimeEnd = Utils.getDayWithFormat(cal.getTime(), "yyyyMM");

        // Parsing yyyyMM gives the first of each month; the start keeps day 1 and the end is moved
        // to its month's last day, e.g. 20190601 becomes 20190630.
        mStartCal.setTime(Utils.getDate(mTimeStart, "yyyyMM"));
        mEndCal.setTime(Utils.getDate(mTimeEnd, "yyyyMM"));

        mStartCal.set(Calendar.DATE, 1);
        mEndCal.set(Calendar.DATE, mEndCal.getActualMaximum(Calendar.DAY_OF_MONTH));

        // The bounds are rewritten from yyyyMM to yyyyMMdd so the calendar callback can compare
        // full dates.
        mTimeStart = Utils.getDayWithFormat(mStartCal.getTime(), "yyyyMMdd");
        mTimeEnd = Utils.getDayWithFormat(mEndCal.getTime(), "yyyyMMdd");

        mTimeSeasonStartTv.setText(Utils.getDayWithFormat(mStartCal.getTime(), "MM月dd日 EEEE"));
        // The baseline is kept in exactly the display format so hasModify can compare it with the
        // field's text.
        mOldStartTime = Utils.getDayWithFormat(mStartCal.getTime(), "MM月dd日 EEEE");

        mTimeSeasonEndTv.setText(Utils.getDayWithFormat(mEndCal.getTime(), "MM月dd日 EEEE"));
        mOldEndTime = Utils.getDayWithFormat(mEndCal.getTime(), "MM月dd日 EEEE");

        // Must exist before updateDissolutionList runs, because that method reads and clears the
        // previous list.
        mDissonlutionList = new ArrayList<Dissolution>();

        // Defaults match the radio button checked in initView, so an untouched new plan counts as
        // unmodified.
        mPlanType = getString(R.string.performance_plan_must_finish);
        mOldType = getString(R.string.performance_plan_must_finish);
        mOldContent = "";
        mOldDissolution = "";

        // Add mode: the save tag is always ADD_DRAFT, and the title and status colour depend on
        // the status extra.
        if (mAction.equals("action_for_plan_add")) {  // 新建
            mReturnRlyt.setVisibility(View.VISIBLE);
            // Stored in the tag as an Integer and unboxed again when saving.
            mSaveBtn.setTag(this.ADD_DRAFT);

            if (!mStatus.equals(getString(R.string.performance_plan_have_audited))) {
                mTitleTv.setText(getString(R.string.title_activity_season_plan_editor_new));
            }

            if (mStatus.equals(getString(R.string.draft))) {  // 草稿
                mPlanStateTv.setTextColor(getResources().getColor(R.color.grey_text));
            } else if (mStatus.equals(getString(R.string.acceptance_return))
                    || mStatus.equals(getString(R.string.performance_plan_audit_failed))) {
                mPlanStateTv.setTextColor(getResources().getColor(R.color.red_text));
            } else {
                mPlanStateTv.setTextColor(getResources().getColor(R.color.orange_text));
            }
            // An optional "plan" extra holds the quarter's existing plans as JSON; their titles
            // are listed above the form, and the list is hidden when there are none.
            if (getIntent().hasExtra("plan")) {
                Gson gson = new Gson();
                SeasonPlanDataSet seasonPlanDataSet = gson.fromJson(getIntent().getStringExtra
                        ("plan"), SeasonPlanDataSet.class);

                if (seasonPlanDataSet.getDetailDataSet() == null || seasonPlanDataSet
                        .getDetailDataSet().size() == 0) {
                    mAllSeasonPlanLl.setVisibility(View.GONE);
                } else {
                    // When the existing set's status is "audited", the header switches to the
                    // temporary-plan title instead of the new-plan title.
                    if (seasonPlanDataSet.getStatus().equals(getString(R.string
                            .performance_plan_have_audited))) {
                        mTitleTv.setText(getString(R.string
                                .title_activity_day_plan_editor_new_temporary) +
                                getString(R.string.submit_and_summary_statistics_season));
                    }
                    mAllSeasonPlanLl.setVisibility(View.VISIBLE);
                    ArrayList<String> list = new ArrayList<>();
                    for (SeasonPlanDataSet.DetailDataSetEntity model :
                            seasonPlanDataSet.getDetailDataSet()) {
                        list.add(model.getTitle());
                    }
                    adapter = new DetailDayPlanAdapter(mContext, list);
                    mAllSeasonPlanLv.setAdapter(adapter);
                }
            }
        } else if (mAction.equals("action_for_plan_changes")) {   //修改
            // Change mode shows cancel, the reason row and the status row, then loads the stored
            // plan asynchronously.
            mTitleTv.setText(getString(R.string.title_activity_season_plan_editor_modify));
            mCancelTv.setVisibility(View.VISIBLE);
            mReasonLayout.setVisibility(View.VISIBLE);
            mReasonLine.setVisibility(View.VISIBLE);
            mPlanStuteLl.setVisibility(View.VISIBLE);
            // The response arrives after the lines below have already run, so setData rebuilds the
            // rows and baseline itself.
            getPlanDetailRequest();
        }
        // Builds month rows for the default three-month window and records them as the unmodified
        // baseline; in change mode setData replaces both.
        updateDissolutionList();
        keepOldDissolution();
    }

    /** Remembers the split as shown, so that back can tell whether it was changed. */
    private void keepOldDissolution() {
        mOldDissolution = "";
        for (Dissolution model : mDissonlutionList) {
            // Each row adds month, day and target with no separator; a null target adds the text
            // "null", which hasModify adds the same way.
            mOldDissolution += model.getEndTimeMonth() + model.getEndTimeDay() +model.getTarget();
        }
    }

    /**
     * Copies the loaded plan into the form, resets every baseline and sets the save tag from the
     * server status; it needs mPlanDataSet to be non-null with a title, which the caller checks.
     */
    private void setData() {
        mStatus = mPlanDataSet.getStatus();
        mTimeTv.setText(mTime);
        mTitleEt.setText(mPlanDataSet.getTitle());
        mPlanStateTv.setText(mPlanDataSet.getStatus());
        mOldContent = mPlanDataSet.getTitle();

        if (mStatus.equals(getString(R.string.draft))) {
            mPlanStateTv.setTextColor(getResources().getColor(R.color.grey_text));
        } else if (mStatus.equals(getString(R.string.acceptance_return)) || mStatus.equals
                (getString(R.string.performance_plan_audit_failed))) {
            mPlanStateTv.setTextColor(getResources().getColor(R.color.red_text));
        } else {
            mPlanStateTv.setTextColor(getResources().getColor(R.color.orange_text));
        }

        if (mPlanDataSet.getType().equals(getString(R.string.performance_plan_must_finish))) {
            mMrbt.setChecked(true);
            mPlanType = getString(R.string.performance_plan_must_finish);
            mOldType = getString(R.string.performance_plan_must_finish);
        } else if (mPlanDataSet.getType().equals(getString(R.string
                .performance_plan_should_finish))) {
            mSrbt.setChecked(true);
            mPlanType = getString(R.string.performance_plan_should_finish);
            mOldType = getString(R.string.performance_plan_should_finish);
        }

        // The stored begin and end dates replace the default window, but mTimeStart and mTimeEnd
        // keep the original window for the calendar check.
        mStartCal.setTime(Utils.getDate(mPlanDataSet.getBeginTime(), "yyyyMMdd"));
        mEndCal.setTime(Utils.getDate(mPlanDataSet.getEndTime(), "yyyyMMdd"));


        mTimeSeasonStartTv.setText(Utils.getDayWithFormat(mStartCal.getTime(), "MM月dd日 EEEE"));
        mOldStartTime = Utils.getDayWithFormat(mStartCal.getTime(), "MM月dd日 EEEE");

        mTimeSeasonEndTv.setText(Utils.getDayWithFormat(mEndCal.getTime(), "MM月dd日 EEEE"));
        mOldEndTime = Utils.getDayWithFormat(mEndCal.getTime(), "MM月dd日 EEEE");

        // The rows are refilled from the stored details: the first gets the start day, the last
        // the end day, and the rest "01". updateDissolutionList then recomputes the months and
        // days and keeps only targets matched by month.
        mDissonlutionList.clear();
        for (int i = 0; i < mPlanDataSet.getDetailDataSet().size(); i++) {
            Dissolution d = new Dissolution();
            PlanDetailDataSet.DetailDataSet md = mPlanDataSet
                    .getDetailDataSet().get(i);
            d.setTarget(md.getTarget());
            d.setEndTimeMonth(md.getEndTime());

            if (i == 0) {
                d.setEndTimeDay(Utils.getDay(mStartCal.getTime()));
            } else if (i == mPlanDataSet.getDetailDataSet().size() - 1) {
                d.setEndTimeDay(Utils.getDay(mEndCal.getTime()));
            } else {
                d.setEndTimeDay("01");
            }
            mDissonlutionList.add(d);
        }
        // Rebuilds the rows from the loaded dates so that each month in the range has exactly one
        // row, reusing the stored targets.
        updateDissolutionList();

        keepOldDissolution();

        //判断状态
        if (mStatus.equals(getString(R.string.draft)) || mStatus.equals(getString(R.string
                .performance_plan_audit_failed))) {  //草稿
            // Draft, audit failed and pending audit save with SAVE; audited plans use ALTER with
            // the reason shown. Any other status leaves the tag unset, and saving then shows the
            // timeout toast.
            mSaveBtn.setTag(CHANGE_DRAFT);
            mReasonLayout.setVisibility(View.GONE);
        } else if (mStatus.equals(getString(R.string.performance_plan_have_audited))) {
            mSaveBtn.setTag(ALTER_MONTH_PLAN_MY);
            mReasonLayout.setVisibility(View.VISIBLE);
            mSaveBtn.setText(getString(R.string.submit_modify));
        } else if (mStatus.equals(getString(R.string.performance_plan_pending_audited))) {  //审批中
            mSaveBtn.setTag(CHANGE_DRAFT);
            mReasonLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Rebuilds one row per calendar month from mStartCal to mEndCal, copies targets from the
     * previous list by month, and attaches a new adapter.
     */
    private void updateDissolutionList() {
        //保存原有目标分解至临时List
        ArrayList<Dissolution> list = mDissonlutionList;
        //数据源重新赋值
        mDissonlutionList = new ArrayList<Dissolution>();

        // Steps a copy so that mStartCal itself is not moved by the loop.
        Calendar mTagStartCal = Calendar.getInstance();
        mTagStartCal.setTime(mStartCal.getTime());

        //更新目标分解
        if (Utils.getDayWithFormat(mTagStartCal.getTime(), "yyyyMM").compareTo(Utils
                .getDayWithFormat(mEndCal.getTime(), "yyyyMM")) < 0) {
            // The loop runs only when the start month is before the end month, so a range inside
            // one month gives no rows and hides the section. Example: 20190415 to 20190620 gives
            // 201904 (day 15), 201905 and 201906.
            while (Utils.getDayWithFormat(mTagStartCal.getTime(), "yyyyMM").compareTo(Utils
                    .getDayWithFormat(mEndCal.getTime(), "yyyyMM")) <= 0) {
                Dissolution diss = new Dissolution();
                //当前月
                diss.setEndTimeMonth(Utils.getDayWithFormat(mTagStartCal.getTime(), "yyyyMM"));
                //当前日
                diss.setEndTimeDay(Utils.getDay(mTagStartCal.getTime()));


                // Only the first six characters of an old row's month are compared, so an old
                // value that also carries a day still matches; if several old rows share a month,
                // the last one wins.
                if (list != null && list.size() > 0) {  //保存原有目标分解
                    for (Dissolution dissolution : list) {
                        if (diss.getEndTimeMonth().equals(dissolution.getEndTimeMonth().substring
                                (0, 6))) {
                            diss.setTarget(dissolution.getTarget());
                        }
                    }
                }

                //添加到更新后的目标分解
                mDissonlutionList.add(diss);

                //日期增加一个月
                mTagStartCal.set(Calendar.DATE, 1);
                // The day is reset to 1 before adding a month, so later rows start on the 1st and
                // a day like the 31st cannot be clamped into a shorter month.
                mTagStartCal.add(Calendar.MONTH, 1);
            }
        }

        // The last row's day is replaced with the end day, e.g. 201906 gets "20" rather than "01".
        if (mDissonlutionList.size() > 0) {  //标记结束日期
            mDissonlutionList.get(mDissonlutionList.size() - 1).setEndTimeDay(Utils.getDay
                    (mEndCal.getTime()));
        }

        // The previous list is emptied after its targets were copied; mDissonlutionList already
        // refers to the new list.
        list.clear();

        // A new adapter is made for each rebuild, with the start and end days passed as its edge
        // days.
        mAdapter = new DissolutionV2Adapter(mContext, mDissonlutionList, "season", "", Utils
                .getDay(mStartCal.getTime()), Utils.getDay(mEndCal.getTime()));
        mDissolutionLv.setAdapter(mAdapter);
        // With no rows, the target title, list and their divider are hidden and the remaining line
        // takes the divider colour.
        if (mDissonlutionList.size() != 0) {
            mDissolutionTitleTv.setVisibility(View.VISIBLE);
            mDissolutionLv.setVisibility(View.VISIBLE);
        } else {
            mDissolutionTitleTv.setVisibility(View.GONE);
            mDissolutionLine.setVisibility(View.GONE);
            mDissolutionLv.setVisibility(View.GONE);
            mLine.setBackgroundColor(getResources().getColor(R.color.divider));
        }
    }

    /**
     * 判断内容是否修改了
     *
     * @return
     */
    private boolean hasModify() {
        // Starts as modified and returns false only when type, title, both displayed dates and the
        // joined target string all equal their baselines.
        boolean modire = true;
        // The dates are compared as display text, so any picked date that changes the text counts
        // as a change.
        if (mOldType.equals(mPlanType) && mOldContent.equals(mTitleEt.getText().toString()) &&
                mOldStartTime.equals(mTimeSeasonStartTv.getText().toString()) && mOldEndTime
                .equals(mTimeSeasonEndTv.getText().toString())) {
            String mDissolution = "";
            if (mDissonlutionList.size() > 0) {
                for (Dissolution model : mDissonlutionList) {
                    mDissolution += model.getEndTimeMonth() + model.getEndTimeDay() +
                            model.getTarget();
                }
            }
            // Uses the same month-day-target join as keepOldDissolution; an empty list gives ""
            // and matches an empty baseline.
            if (mDissolution.equals(mOldDissolution)) {
                modire = false;
            }
        }
        return modire;
    }

    /**
     * The system back key gets the same unsaved-changes check as the back and cancel views.
     */
    @Override
    public void onBackPressed() {
        if (hasModify()) {
            Confirm_FD dialog = Confirm_FD.getInstance(1,
                    getString(R.string.activity_day_plan_editor_modify_hint));
            dialog.setAlertActionListener(listener);
            dialog.show(getSupportFragmentManager(), "Confirm_FD");
        } else {
            finish();
        }
    }

    /**
     * 获取数据
     */
    private void getPlanDetailRequest() {
        // A waiting dialog is shown until the callback dismisses it, whatever the result.
        showWaitingDialogV2("");
        LinkedHashMap<String, String> mParams = new LinkedHashMap<>();
        // The whole request is one JSON string under this single key, and the same form is used
        // for saving.
        mParams.put("IOC_JUST_POST_ONE_STRING", getPlanDetailPostJson());

        InternetConfig config = new InternetConfig();
        config.setRequest_type(0);
        // Timeout in milliseconds (30 seconds); the save request sets no timeout.
        config.setTimeout(30000);
        FastHttp.ajax("http://203.0.113.10:8804/WebInterface.aspx", mParams, config, new AjaxCallBack() {
            @Override
            public boolean stop() {
                return false;
            }

            @Override
            public void callBack(ResponseEntity entity) {
                dismissWaitingDialogV2();
                // Status 0 is treated as a received response; any other status shows the timeout
                // toast.
                switch (entity.getStatus()) {
                    case 0:
                        LogUtil.i("earn:", entity.getContentAsString());
                        Gson gson = new Gson();
                        Type type = new TypeToken<PlanDetailDataSet>() {
                        }.getType();
                        mPlanDataSet = gson.fromJson(entity.getContentAsString(), type);

                        // A non-empty errordesc is an error: two known texts make the user log in
                        // again, and any other text is shown as it is.
                        if (mPlanDataSet != null && !TextUtils.isEmpty(mPlanDataSet.getErrordesc())) {
                            if (mPlanDataSet.getErrordesc().equals(getResources().getString(R
                                    .string.error_desc1))) {
                                showToastShort(getString(R.string.login_again));
                                reLogin();
                            } else if (mPlanDataSet.getErrordesc().equals(getResources()
                                    .getString(R.string.error_desc2))) {
                                showToastShort(getString(R.string.error_desc2));
                                reLogin();
                            } else {
                                showToastShort(mPlanDataSet.getErrordesc());
                            }
                        } else {
                            // Without an error, a non-empty title means a real plan, and only then
                            // is the form filled; otherwise the timeout toast is shown.
                            if (mPlanDataSet != null && !TextUtils.isEmpty(mPlanDataSet.getTitle()
                            )) {
                                setData();
                            } else {
                                showToastShort(getString(R.string.time_out));
                            }
                        }
                        break;
                    default:
                        showToastShort(getString(R.string.time_out));
                        break;
                }
            }
        });
    }


    /**
     * 保存数据
     */
    private void submitPlantTransactionRequest() {
        // The tag is set in initData for add mode or in setData for change mode; with none set,
        // nothing is sent.
        Object saveTag = mSaveBtn.getTag();
        if (saveTag == null) {
            showToastShort(getString(R.string.time_out));
            return;
        }
        // The button stays disabled until a response arrives, so a second tap cannot send the save
        // twice.
        mSaveBtn.setEnabled(false);
        showWaitingDialogV2(getString(R.string.activity_day_plan_detail_saving));

        LinkedHashMap<String, String> mParams = new LinkedHashMap<>();

        // The tag holds an Integer (ADD_DRAFT, CHANGE_DRAFT or ALTER_MONTH_PLAN_MY), and that
        // value picks the command in getCustomerPostJson.
        int tag = (Integer) saveTag;
        String postString = getCustomerPostJson(tag);
        mParams.put("IOC_JUST_POST_ONE_STRING", postString);
        LogUtil.i("Tag", postString);

        InternetConfig config = new InternetConfig();
        config.setRequest_type(0);
        FastHttp.ajax("http://203.0.113.10:8804/WebInterface.aspx", mParams, config, new AjaxCallBack() {
            @Override
            public boolean stop() {
                return false;
            }

            @Override
            public void callBack(ResponseEntity entity) {
                dismissWaitingDialogV2();
                mSaveBtn.setEnabled(true);
                switch (entity.getStatus()) {
                    case 0:
                        LogUtil.i("postdraft", entity.getContentAsString());
                        // The reply is read as a map; an "errorcode" key means failure (1 and 2
                        // make the user log in again), otherwise "resultcode" "0" means success.
                        HashMap<String, Object> mResult = (HashMap<String, Object>) Handler_Json
                                .JsonToCollection(entity.getContentAsString());

                        if (mResult.containsKey("errorcode")) {
                            if (mResult.get("errorcode").toString().equals("1")) {
                                Toast.makeText(mContext, getResources().getString(R.string
                                        .login_again), Toast.LENGTH_SHORT).show();
                                reLogin();
                            } else if (mResult.get("errorcode").toString().equals("2")) {
                                Toast.makeText(mContext, getResources().getString(R.string
                                        .error_desc2), Toast.LENGTH_SHORT).show();
                                reLogin();
                            } else {
                                Toast.makeText(mContext, mResult.get("errordesc").toString(),
                                        Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            // On success the three refresh actions are posted through EventBus so
                            // other screens can reload, then this screen closes.
                            if (mResult.containsKey("resultcode") && mResult.get("resultcode")
                                    .toString().equals("0")) {
                                // The same MessageBus object is reused, with its action changed
                                // before each post.
                                MessageBus msg = new MessageBus();
                                msg.setAction("action_refresh_performance_master_season_My");
                                mEventBus.post(msg);
                                msg.setAction("action_refresh_performance_master_quarter_My");
                                mEventBus.post(msg);
                                msg.setAction("action_refresh_performance_master_my");
                                mEventBus.post(msg);
                                mContext.finish();
                            }
                            // resultdesc is shown whether or not resultcode was "0".
                            Toast.makeText(mContext, mResult.get("resultdesc").toString(), Toast
                                    .LENGTH_SHORT).show();
                        }
                        break;
                    default:
                        mSaveBtn.setEnabled(true);
                        Toast.makeText(mContext, getString(R.string.time_out), Toast
                                .LENGTH_SHORT).show();
                        break;
                }
            }
        });
    }

    /**
     * 拼接获取计划详情参数
     *
     * @return
     */
    private String getPlanDetailPostJson() {
        // Builds the detail query: command, session, performance id and detail id.
        JSONObject mParentJson = new JSONObject();

        try {
            mParentJson.put("command", "Get_Performance_Detail_Season_My");
            mParentJson.put("sessionid", App.mSession);
            mParentJson.put("performanceid", mPerformanceId);
            mParentJson.put("detailid", mDetailId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mParentJson.toString();
    }

    /**
     * 拼接自定义参数
     *
     * @param requestCode
     * @return
     */
    private String getCustomerPostJson(int requestCode) {
        JSONObject mParentJson = new JSONObject();

        try {
            mParentJson.put("sessionid", App.mSession);
            // A new plan sends DetailID 0; otherwise it sends the ID from the intent.
            mParentJson.put("DetailID", !mAction.equals("action_for_plan_add") ? mDetailId :
                    0);
            mParentJson.put("Type", mPlanType);
            mParentJson.put("Title", mTitleEt.getText().toString());
            mParentJson.put("BeginTime", Utils.getDayWithFormat(mStartCal.getTime(), "yyyyMMdd"));
            mParentJson.put("EndTime", Utils.getDayWithFormat(mEndCal.getTime(), "yyyyMMdd"));
            mParentJson.put("isImportant", 0);

            // Both draft tags send the SAVE command with Year and BeginMonth, and the audited case
            // sends ALTER with PerformanceID and the trimmed reason as Memo.
            if (requestCode == ADD_DRAFT) {
                mParentJson.put("command", "SAVE_Performance_Detail_Season_My");
                mParentJson.put("Year", mYear);
                mParentJson.put("BeginMonth", Utils.getDayWithFormat(mPlanDate, "yyyyMM"));
            } else if (requestCode == CHANGE_DRAFT) {
                mParentJson.put("command", "SAVE_Performance_Detail_Season_My");
                mParentJson.put("Year", mYear);
                mParentJson.put("BeginMonth", Utils.getDayWithFormat(mPlanDate, "yyyyMM"));
            } else if (requestCode == ALTER_MONTH_PLAN_MY) {
                // Year and BeginMonth are not included for ALTER, only the plan and detail IDs.
                mParentJson.put("command", "ALTER_Performance_Detail_Season_My");
                mParentJson.put("PerformanceID", mPerformanceId);
                mParentJson.put("Memo", mReasonEt.getText().toString().trim());
            }

            JSONArray mDetailsArray = new JSONArray();

            // Rows whose target is null or empty are skipped; each kept row sends its target and
            // its month string as EndTime.
            for (int i = 0; i < mDissonlutionList.size(); i++) {
                JSONObject mJsonObj = new JSONObject();
                Dissolution mDissonlution = mDissonlutionList.get(i);

                if (mDissonlution.getTarget() == null || mDissonlution.getTarget().equals("")) {

                } else {
                    mJsonObj.put("Target", mDissonlution.getTarget());
                    mJsonObj.put("EndTime", mDissonlution.getEndTimeMonth());
                    mDetailsArray.put(mJsonObj);
                }
            }

            // May be an empty array if no row has a target, though validation normally blocks that
            // case before saving.
            mParentJson.put("DetailDataSet", mDetailsArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // If a put fails, the exception is printed and the JSON built up to that point is
        // returned.
        return mParentJson.toString();
    }
}
