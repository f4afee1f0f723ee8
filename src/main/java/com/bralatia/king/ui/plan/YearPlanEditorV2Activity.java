/*
 * Edits one yearly performance plan, either as a new entry or as an update to an existing one, and
 * talks to a web interface by posting one JSON string per request. onCreate runs initView to bind
 * and theme the views, then initData reads the intent extras, fixes the allowed date range and, in
 * change mode, requests the stored plan, whose reply is applied by setData. The selected start and
 * end calendars drive updateDissolutionList, which rebuilds the two half-year target rows whenever
 * the dates change. Snapshots in the mOld fields let hasModify decide whether leaving needs a
 * confirm dialog. The save button validates the form, and its tag picks the command that
 * submitPlantTransactionRequest sends.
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
import com.bralatia.king.model.entity.YearPlanDataSet;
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
 * initData calls methods on the "action", "status" and "time_range" extras directly, and parses
 * "time" as a date prefix, so any launch of this screen must supply all four.
 */
public class YearPlanEditorV2Activity extends BaseActivity {

    /**
     * Used only to post the refresh message after a save whose reply carries resultcode "0".
     */
    private EventBus mEventBus;

    private TextView mTitleTv;
    private TextView mTimeTv;
    private TextView mTimeYearStartTv;
    private TextView mTimeYearEndTv;
    private TextView mDissolutionTitleTv;
    private TextView mCancelTv;
    private TextView mPlanStateTv;
    private RadioGroup mTargetTypeRgp;
    private RadioButton mUpgradebt;
    private RadioButton mLeapfrogbt;
    private RadioButton mSuperbt;

    private Button mSaveBtn;
    private RelativeLayout mReasonLayout;
    private RelativeLayout mReturnRlyt;
    private LinearLayout mPlanStuteLl;

    /**
     * Start and end calendars hold the dates the user picked; the save JSON and
     * updateDissolutionList read them, and the picker callback writes them.
     */
    private Calendar mTagCal;
    private Calendar mStartCal;
    private Calendar mEndCal;
    /**
     * Year prefix from the intent; initData appends month and day to it to parse the plan date,
     * and setData shows it as is.
     */
    private String mTime;
    /**
     * After initData these hold the fixed allowed bounds as yyyyMMdd strings; later code never
     * reassigns them, so picked dates and half-year splits are always measured against them.
     */
    private String mTimeStart;
    private String mTimeEnd;

    private View mReasonLine;
    private View mDissolutionLine;
    private View mLine;
    /**
     * First day of the plan year; its yyyy part is sent as "Year" for draft saves.
     */
    private Date mPlanDate;
    private PlanDetailDataSet mPlanDataSet;
    /**
     * Plan type as the localized resource string; it is sent to the server as "Type" and compared
     * with mOldType in hasModify.
     */
    private String mPlanType;
    private String mStatus;
    /**
     * Snapshots of the values as first shown, in the same text form as the views, so hasModify can
     * compare strings directly.
     */
    private String mOldContent;
    private String mOldType;
    private String mOldStartTime;
    private String mOldEndTime;
    private String mOldDissolution;

    /**
     * Either "action_for_plan_add" or "action_for_plan_changes"; initData, the reason check on
     * save and the DetailID in the save JSON depend on it.
     */
    private String mAction;
    private int mPerformanceId;
    private int mDetailId;
    /**
     * Holds the view id of the date field whose picker is open, so the shared calendar callback
     * knows which calendar to update.
     */
    private int mCalendarType;

    private NoScrollListView mAllYearPlanLv;
    private AnimationLinearLayout mAllYearPlanLl;
    private DetailDayPlanAdapter adapter;

    private LinearListView mDissolutionLv;
    private DissolutionV2Adapter mAdapter;
    /**
     * updateDissolutionList replaces this list with a new one instead of refilling it, so no other
     * object should keep a reference to it.
     */
    private ArrayList<Dissolution> mDissonlutionList;

    private ImageView mTitleResetIv;
    private ImageView mReasonResetIv;

    /**
     * Values stored as the save button tag; submitPlantTransactionRequest reads the tag and
     * getCustomerPostJson chooses the command from it.
     */
    private int ADD_DRAFT = 0;
    private int CHANGE_DRAFT = 1;

    private int ALTER_MONTH_PLAN_MY = 2;
    private MaterialEditText mTitleEt;
    private MaterialEditText mReasonEt;

    private Activity mContext;

    /**
     * initView must run before initData, because initData writes into the views that initView
     * looks up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_year_plan_editor_v2);
        //更改标题颜色
        RelativeLayout titleBar=(RelativeLayout)findViewById(R.id.titleBar);
        // The title bar takes the app-wide theme color instead of a fixed layout color.
        titleBar.setBackgroundColor(App.themeColor);

        mContext=this;
        initView();
        initData();
    }

    private void initView() {

        /*************************标题栏***********************************/
        mReturnRlyt = (RelativeLayout) findViewById(R.id.returnLayout);

        /************************************************************/

        mReasonLayout = (RelativeLayout) findViewById(R.id.mReasonLayout);
        mPlanStuteLl = (LinearLayout) findViewById(R.id.mPlanStuteLl);
        mTitleTv = (TextView) findViewById(R.id.mTitleTv);
        mCancelTv = (TextView) findViewById(R.id.mCancelTv);

        mTimeTv = (TextView) findViewById(R.id.mTimeTv);
        mPlanStateTv = (TextView) findViewById(R.id.mPlanStateTv);

        mTimeYearStartTv = (TextView) findViewById(R.id.mTimeYearStartTv);
        mTimeYearEndTv = (TextView) findViewById(R.id.mTimeYearEndTv);
        mDissolutionTitleTv = (TextView) findViewById(R.id.mDissolutionTitleTv);
        mTargetTypeRgp = (RadioGroup) findViewById(R.id.mTargetTypeRgp);
        mUpgradebt = (RadioButton) findViewById(R.id.mUpgradebt);
        mLeapfrogbt = (RadioButton) findViewById(R.id.mLeapfrogbt);
        mSuperbt = (RadioButton) findViewById(R.id.mSuperbt);
        mTitleEt = (MaterialEditText) findViewById(R.id.mTitleEt);
        mReasonEt = (MaterialEditText) findViewById(R.id.mReasonEt);
        mAllYearPlanLv = (NoScrollListView) findViewById(R.id.mAllYearPlanLv);
        mDissolutionLv = (LinearListView) findViewById(R.id.mDissolutionLv);
        mAllYearPlanLl = (AnimationLinearLayout) findViewById(R.id.mAllYearPlanLl);
        mSaveBtn = (Button) findViewById(R.id.mSaveBtn);
        mTitleResetIv = (ImageView) findViewById(R.id.mTitleResetIv);
        mReasonResetIv = (ImageView) findViewById(R.id.mReasonResetIv);

        mReasonLine = findViewById(R.id.mReasonLine);
        mDissolutionLine = findViewById(R.id.mDissolutionLine);
        mLine = findViewById(R.id.mLine);

        // The reason row, cancel text and return area start hidden; initData shows the ones each
        // mode needs.
        mReasonLayout.setVisibility(View.GONE);
        mReasonLine.setVisibility(View.GONE);
        mCancelTv.setVisibility(View.GONE);
        mReturnRlyt.setVisibility(View.GONE);

        mCancelTv.setOnClickListener(onClickListener);
        mReturnRlyt.setOnClickListener(onClickListener);
        mTimeYearStartTv.setOnClickListener(onClickListener);
        mTimeYearEndTv.setOnClickListener(onClickListener);
        mSaveBtn.setOnClickListener(onClickListener);
        mTitleResetIv.setOnClickListener(onClickListener);
        mReasonResetIv.setOnClickListener(onClickListener);

        mTargetTypeRgp.setOnCheckedChangeListener(onRgCheckedChangeListener);
        mTitleEt.setOnFocusChangeListener(onFocusChangeListener);
        mReasonEt.setOnFocusChangeListener(onFocusChangeListener);

        // Checked after the group listener is attached, so onRgCheckedChangeListener also sets
        // mPlanType to the upgrade type.
        mUpgradebt.setChecked(true);

        mAllYearPlanLl.setBackgroundColor(App.alphaColor);
        // The cast assumes the layout gives both date fields a GradientDrawable background; its
        // 1-pixel stroke is recolored to the theme color.
        GradientDrawable date1Drawable = (GradientDrawable) mTimeYearStartTv.getBackground();
        date1Drawable.setStroke(1, App.themeColor);
        // One tinted calendar icon is shared by both date fields; setCompoundDrawables uses the
        // drawable's bounds as given, so they are set once here first.
        Drawable icon = new BitmapDrawable(getResources(), ImageUtil.getAlphaBitmap(ImageUtil.drawableToBitmap(ContextCompat.getDrawable(this, R.drawable.icon_calander)), App.themeColor));
        icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
        mTimeYearStartTv.setCompoundDrawables(icon, null, null, null);
        GradientDrawable date2Drawable = (GradientDrawable) mTimeYearEndTv.getBackground();
        date2Drawable.setStroke(1, App.themeColor);
        mTimeYearEndTv.setCompoundDrawables(icon, null, null, null);

        mTimeYearStartTv.setTextColor(App.themeColor);
        mTimeYearEndTv.setTextColor(App.themeColor);

        ABViewUtil.setBtnDrawbale(mContext, mSaveBtn);
        mUpgradebt.setCompoundDrawablesWithIntrinsicBounds(ABViewUtil.getBtnSelector(mContext, App.themeColor), null, null, null);
        mLeapfrogbt.setCompoundDrawablesWithIntrinsicBounds(ABViewUtil.getBtnSelector(mContext, App.themeColor), null, null, null);
        mSuperbt.setCompoundDrawablesWithIntrinsicBounds(ABViewUtil.getBtnSelector(mContext, App.themeColor), null, null, null);
        mTitleEt.addTextChangedListener(new TextCountWatcher());

    }


    /**
     * Reads the launch extras, sets the default range, type and snapshots, then branches on the
     * action; in change mode the form is filled later, when the detail reply arrives.
     */
    private void initData() {
        mEventBus = EventBus.getDefault();
        mAction = getIntent().getStringExtra("action");
        mPerformanceId = getIntent().getIntExtra("performance_id", 0);
        mDetailId = getIntent().getIntExtra("detail_id", 0);
        mStatus = getIntent().getStringExtra("status");
        mTime = getIntent().getStringExtra("time");

        String mTimeRange = getIntent().getStringExtra("time_range");

        Calendar cal = Calendar.getInstance();
        // Uses the year prefix with January 1st, so mPlanDate is the first day of the plan year.
        cal.setTime(Utils.getDate(mTime + "01月01日", "yyyy年MM月dd日"));
        mPlanDate = cal.getTime();
        mTagCal = Calendar.getInstance();
        mStartCal = Calendar.getInstance();
        mEndCal = Calendar.getInstance();
        mTagCal.setTime(mPlanDate);

        // time_range holds two yyyyMM parts joined by "<>"; a value without the separator would
        // make the second index fail.
        mTimeStart = mTimeRange.split("<>")[0];
        mTimeEnd = mTimeRange.split("<>")[1];

        mStartCal.setTime(Utils.getDate(mTimeStart, "yyyyMM"));
        mEndCal.setTime(Utils.getDate(mTimeEnd, "yyyyMM"));
        // Widens the range to whole months: for "201601<>201612" the start becomes 20160101 and
        // the end 20161231, since getActualMaximum gives 31 for December.
        mStartCal.set(Calendar.DAY_OF_MONTH, 1);
        mEndCal.set(Calendar.DAY_OF_MONTH, mEndCal.getActualMaximum(Calendar.DAY_OF_MONTH));

        mTimeStart = Utils.getDayWithFormat(mStartCal.getTime(), "yyyyMMdd");
        mTimeEnd = Utils.getDayWithFormat(mEndCal.getTime(), "yyyyMMdd");

        mTimeYearStartTv.setText(Utils.getDayWithFormat(mStartCal.getTime(), "yyyy年MM月dd日 EEEE"));
        // The snapshot uses the same pattern as the visible text, so an untouched field compares
        // equal in hasModify.
        mOldStartTime = Utils.getDayWithFormat(mStartCal.getTime(), "yyyy年MM月dd日 EEEE");
        mTimeYearEndTv.setText(Utils.getDayWithFormat(mEndCal.getTime(), "yyyy年MM月dd日 EEEE"));
        mOldEndTime = Utils.getDayWithFormat(mEndCal.getTime(), "yyyy年MM月dd日 EEEE");
        mDissonlutionList = new ArrayList<>();

        //默认绩效指标类型
        mPlanType = getString(R.string.performance_plan_target_upgrade);
        // A new plan starts as the upgrade type with an empty title and no split, and those are
        // the baseline values for hasModify.
        mOldType = getString(R.string.performance_plan_target_upgrade);
        mOldContent = "";
        mOldDissolution = "";

        //判断新建还是修改
        if (mAction.equals("action_for_plan_add")) {
            //新建
            mReturnRlyt.setVisibility(View.VISIBLE);
            // A new plan always saves with the draft command and a DetailID of 0.
            mSaveBtn.setTag(ADD_DRAFT);

            // The "new" title is not set when the status is the audited one; in that case the
            // layout's default title stays.
            if (!mStatus.equals(getString(R.string.performance_plan_have_audited))) {
                mTitleTv.setText(getString(R.string.title_activity_year_plan_editor_new));
            }
            // Status text color: grey for drafts, red for returned or failed plans, orange for
            // every other status.
            if (mStatus.equals(getString(R.string.draft))) {
                mPlanStateTv.setTextColor(getResources().getColor(R.color.grey_text));
            } else if (mStatus.equals(getString(R.string.acceptance_return)) || mStatus.equals(getString(R.string.performance_plan_audit_failed))) {
                mPlanStateTv.setTextColor(getResources().getColor(R.color.red_text));
            } else {
                mPlanStateTv.setTextColor(getResources().getColor(R.color.orange_text));
            }
            // An optional "plan" extra holds the year's existing plan as JSON; the titles of its
            // detail entries are shown as a read-only list.
            if (getIntent().hasExtra("plan")) {

                Gson mGson = new Gson();
                YearPlanDataSet yearPlanDataSet =
                        mGson.fromJson(getIntent().getStringExtra("plan"),
                                YearPlanDataSet.class);
                // With no detail entries, the whole list block is hidden.
                if (yearPlanDataSet.getDetailDataSet() == null || yearPlanDataSet.getDetailDataSet().size() == 0) {
                    mAllYearPlanLl.setVisibility(View.GONE);
                } else {
                    // When the existing plan is audited, the title is replaced with a
                    // temporary-plan title.
                    if (yearPlanDataSet.getStatus().equals(getString(R.string.performance_plan_have_audited))) {
                        mTitleTv.setText(getString(R.string.title_activity_day_plan_editor_new_temporary) +
                                getString(R.string.submit_and_summary_statistics_year));
                    }
                    mAllYearPlanLl.setVisibility(View.VISIBLE);
                    ArrayList<String> mList = new ArrayList<>();
                    for (YearPlanDataSet.DetailDataSet mModel : yearPlanDataSet.getDetailDataSet()) {
                        mList.add(mModel.getTitle());
                    }
                    adapter = new DetailDayPlanAdapter(mContext, mList);
                    mAllYearPlanLv.setAdapter(adapter);

                }
            }

        } else if (mAction.equals("action_for_plan_changes")) {
            //重新修改
            mTitleTv.setText(getString(R.string.title_activity_year_plan_editor_modify));
            // Change mode shows the cancel text, the reason row and the status row; setData later
            // hides the reason row again unless the plan is audited.
            mCancelTv.setVisibility(View.VISIBLE);
            mReasonLayout.setVisibility(View.VISIBLE);
            mReasonLine.setVisibility(View.VISIBLE);
            mPlanStuteLl.setVisibility(View.VISIBLE);
            //获取计划详情请求
            getPlanDetailRequest();
        }
        //更新拆解指标列表
        updateDissolutionList();
        // Snapshot taken right after the first build, so hasModify starts out false; in change
        // mode setData takes a new one once the stored plan is loaded.
        keepOldDissolution();
    }

    /** Remembers the split as shown, so that back can tell whether it was changed. */
    private void keepOldDissolution() {
        // Joins, for each row, the value in EndTimeMonth, then EndTimeDay, then the target; for
        // example, 20160101 + 20160630 + 50 followed by 20160701 + 20161231 + 60 gives one string
        // that hasModify compares as a whole.
        mOldDissolution = "";
        for (Dissolution d : mDissonlutionList) {
            mOldDissolution += d.getEndTimeMonth() + d.getEndTimeDay() + d.getTarget();
        }
    }

    /**
     * Applies the fetched plan to the form and snapshots. It is only called from the detail reply,
     * after mPlanDataSet has been parsed with a non-empty title.
     */
    private void setData() {
        // The server's status replaces the one from the intent, so the save validation and button
        // tag follow the stored plan.
        mStatus = mPlanDataSet.getStatus();
        mTimeTv.setText(mTime);
        mTitleEt.setText(mPlanDataSet.getTitle());
        mPlanStateTv.setText(mPlanDataSet.getStatus());
        mOldContent = mPlanDataSet.getTitle();
        if (mStatus.equals(getString(R.string.draft))) {
            mPlanStateTv.setTextColor(getResources().getColor(R.color.grey_text));
        } else if (mStatus.equals(getString(R.string.acceptance_return)) || mStatus.equals(getString(R.string.performance_plan_audit_failed))) {
            mPlanStateTv.setTextColor(getResources().getColor(R.color.red_text));
        } else {
            mPlanStateTv.setTextColor(getResources().getColor(R.color.orange_text));
        }
        // If the type matches none of the three strings, the radio selection, mPlanType and
        // mOldType keep their defaults.
        if (mPlanDataSet.getType().equals(getString(R.string.performance_plan_target_upgrade))) {
            mUpgradebt.setChecked(true);
            mPlanType = getString(R.string.performance_plan_target_upgrade);
            mOldType = getString(R.string.performance_plan_target_upgrade);
        } else if (mPlanDataSet.getType().equals(getString(R.string.performance_plan_target_leapfrog))) {
            mLeapfrogbt.setChecked(true);
            mPlanType = getString(R.string.performance_plan_target_leapfrog);
            mOldType = getString(R.string.performance_plan_target_leapfrog);
        } else if (mPlanDataSet.getType().equals(getString(R.string.performance_plan_target_super))) {
            mSuperbt.setChecked(true);
            mPlanType = getString(R.string.performance_plan_target_super);
            mOldType = getString(R.string.performance_plan_target_super);
        }

        // The stored begin and end dates are yyyyMMdd strings and may lie anywhere inside the
        // bounds from initData.
        mStartCal.setTime(Utils.getDate(mPlanDataSet.getBeginTime(), "yyyyMMdd"));
        mEndCal.setTime(Utils.getDate(mPlanDataSet.getEndTime(), "yyyyMMdd"));

        mTimeYearStartTv.setText(Utils.getDayWithFormat(mStartCal.getTime(), "yyyy年MM月dd日 EEEE"));
        mOldStartTime = Utils.getDayWithFormat(mStartCal.getTime(), "yyyy年MM月dd日 EEEE");
        mTimeYearEndTv.setText(Utils.getDayWithFormat(mEndCal.getTime(), "yyyy年MM月dd日 EEEE"));
        mOldEndTime = Utils.getDayWithFormat(mEndCal.getTime(), "yyyy年MM月dd日 EEEE");
        // Rows are rebuilt with the server's EndTime in EndTimeMonth, because
        // updateDissolutionList copies targets over only by matching that value to a half's start
        // date.
        mDissonlutionList.clear();
        //拆解指标
        for (int i = 0; i < mPlanDataSet.getDetailDataSet().size(); i++) {
            Dissolution d = new Dissolution();
            PlanDetailDataSet.DetailDataSet md = mPlanDataSet.getDetailDataSet().get(i);
            d.setTarget(md.getTarget());
            d.setEndTimeMonth(md.getEndTime());
            mDissonlutionList.add(d);
        }
        updateDissolutionList();

        keepOldDissolution();

        // Tag choice: draft, failed and pending plans are saved with the draft command, and
        // audited plans with the alter command. For any other status no tag is set, and
        // submitPlantTransactionRequest then returns without sending.
        if (mStatus.equals(getString(R.string.draft)) || mStatus.equals(getString(R.string.performance_plan_audit_failed))) {
            //草稿，完成－编辑
            mSaveBtn.setTag(CHANGE_DRAFT);
            mReasonLayout.setVisibility(View.GONE);

        } else if (mStatus.equals(getString(R.string.performance_plan_have_audited))) {
            //完成－变更
            mSaveBtn.setTag(ALTER_MONTH_PLAN_MY);
            // Only audited plans need a change reason, and the button label switches to the
            // submit-change text.
            mReasonLayout.setVisibility(View.VISIBLE);

            mSaveBtn.setText(getString(R.string.submit_modify));

        } else if (mStatus.equals(getString(R.string.performance_plan_pending_audited))) {
            //待审－编辑
            mSaveBtn.setTag(CHANGE_DRAFT);
            mReasonLayout.setVisibility(View.GONE);

        }
    }


    /**
     * Shared click handler for the date fields, the reset icons, cancel or return, and save.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.mTimeYearStartTv://开始时间选择器
                    // Both pickers use the same dialog class and callback; mCalendarType records
                    // which field started it.
                    mCalendarType = R.id.mTimeYearStartTv;
                    CalendarDialogV2 mDialog2 = new CalendarDialogV2();
                    mDialog2.setListener(iCalendarSelected);
                    mDialog2.show(getSupportFragmentManager(), "CalendarDialog");
                    break;
                case R.id.mTimeYearEndTv://结束时间选择器
                    mCalendarType = R.id.mTimeYearEndTv;
                    CalendarDialogV2 mDialog3 = new CalendarDialogV2();
                    mDialog3.setListener(iCalendarSelected);
                    mDialog3.show(getSupportFragmentManager(), "CalendarDialog");
                    break;
                case R.id.mReasonResetIv:
                    mReasonEt.setText("");
                    break;
                case R.id.mTitleResetIv:
                    mTitleEt.setText("");
                    break;
                // Cancel and return share the back logic of onBackPressed, confirming only when
                // something changed.
                case R.id.mCancelTv:
                case R.id.returnLayout:
                    if (hasModify()) {
                        Confirm_FD confirm_fd = Confirm_FD.getInstance(1,
                                getString(R.string.activity_day_plan_editor_modify_hint));
                        confirm_fd.setAlertActionListener(listener);
                        confirm_fd.show(getSupportFragmentManager(), "Confirm_FD");
                    } else {
                        finish();
                    }
                    break;
                case R.id.mSaveBtn:
                    //如果标题为空
                    if (TextUtils.isEmpty(mTitleEt.getText().toString())) {
                        // Validation runs in order and stops at the first failure: empty title,
                        // missing reason, dates in the wrong order, then empty targets.
                        mTitleEt.setError(getResources().getString(R.string.user_task_empty));
                        //变更且原因为空
                    } else if (!(mStatus.equals(getString(R.string.draft)) || mStatus.equals(getString(R.string
                            .performance_plan_pending_audited)) ||
                            mStatus.equals(getString(R.string.performance_plan_audit_failed))) && mAction.equals
                            ("action_for_plan_changes") && TextUtils.isEmpty(mReasonEt.getText().toString())) {
                        // The reason is required only in change mode and only when the status is
                        // none of draft, pending or failed, which matches the status that shows
                        // the reason row.
                        mReasonEt.setError(getResources().getString(R.string.performance_plan_reason_hint));
                        //如果开始时间晚于结束时间
                    } else if (Utils.getDayWithFormat(mStartCal.getTime(),"yyyyMMdd").compareTo
                            (Utils.getDayWithFormat(mEndCal.getTime(),"yyyyMMdd")) > 0) {
                        // Both dates are compared as yyyyMMdd strings; with fixed-width digits,
                        // text order equals date order, so 20160801 after 20160701 is caught.
                        showToastShort(getString(R.string.performance_plan_dissolution_over_time));
                    } else {//如果没有对指标进行拆解
                        // The split title is visible only when updateDissolutionList built rows,
                        // so targets are required only when the range is split.
                        if (mDissolutionTitleTv.getVisibility() == View.VISIBLE) {
                            if (mDissonlutionList == null || mDissonlutionList.size() == 0) {
                                showToastShort(getString(R.string.user_task_dissolution_empty));
                            } else {
                                // One row with a non-empty target is enough to submit; rows with
                                // empty targets are left out later by getCustomerPostJson.
                                boolean isEmpty = true;
                                for (Dissolution model : mDissonlutionList) {
                                    if (model.getTarget() != null && !model.getTarget().equals("")) {
                                        isEmpty = false;
                                        break;
                                    }
                                }
                                if (isEmpty) {
                                    showToastShort(getString(R.string.user_task_dissolution_empty));
                                } else {
                                    //提交
                                    submitPlantTransactionRequest();
                                }
                            }
                        } else {
                            //提交
                            submitPlantTransactionRequest();
                        }

                    }
                    break;
            }
        }
    };

    /**
     * The chosen date is accepted only inside the initData bounds, both ends included; with bounds
     * 20160101 to 20161231, 20170105 is refused with a tip.
     */
    private CalendarDialogV2.ICalendarSelected iCalendarSelected = new CalendarDialogV2.ICalendarSelected() {
        @Override
        public void setOnCalendarSelected(Object object) {
            Date date = (Date) object;
            String mDate = Utils.getDayWithFormat(date, "yyyyMMdd");
            // The start is not checked against the end here; that check happens only on save.
            if (mDate.compareTo(mTimeStart) >= 0 && mDate.compareTo(mTimeEnd) <= 0) {
                switch (mCalendarType) {
                    case R.id.mTimeYearStartTv:
                        mStartCal.setTime(date);
                        mTimeYearStartTv.setText(Utils.getDayWithFormat(mStartCal.getTime(), "yyyy年MM月dd日 EEEE"));

                        break;

                    case R.id.mTimeYearEndTv:

                        mEndCal.setTime(date);
                        mTimeYearEndTv.setText(Utils.getDayWithFormat(mEndCal.getTime(), "yyyy年MM月dd日 EEEE"));
                        break;
                }
                // The half-year rows depend on both picked dates, so they are rebuilt after every
                // accepted change.
                updateDissolutionList();

            } else {
                showToastShort(getString(R.string.activity_summary_date_tips));
            }
        }
    };
    /**
     * Keeps mPlanType in step with the checked radio button.
     */
    private RadioGroup.OnCheckedChangeListener onRgCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            switch (checkedId) {
                case R.id.mUpgradebt:
                    mPlanType = getString(R.string.performance_plan_target_upgrade);
                    break;
                case R.id.mLeapfrogbt:
                    mPlanType = getString(R.string.performance_plan_target_leapfrog);
                    break;
                case R.id.mSuperbt:
                    mPlanType = getString(R.string.performance_plan_target_super);
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * A reset icon is visible only while its own text field has focus.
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
                default:
                    break;
            }
        }
    };

    /**
     * Request code 1 matches the code passed to Confirm_FD.getInstance, so confirming the dialog
     * closes the screen without saving.
     */
    private IAlertDialogListener listener = new IAlertDialogListener() {
        @Override
        public void onAlertAction(int requestCode, String... param) {
            if (requestCode == 1) {
                finish();
            }
        }
    };

    /**
     * Returns true as soon as the type, title or either displayed date differs from its snapshot;
     * otherwise it rebuilds the split string the same way as keepOldDissolution and compares it,
     * so a changed target alone also counts as a change.
     */
    private boolean hasModify() {
        if (mOldType.equals(mPlanType) && mOldContent.equals(mTitleEt.getText().toString()) && mOldStartTime.equals
                (mTimeYearStartTv.getText().toString())
                && mOldEndTime.equals(mTimeYearEndTv.getText().toString())) {
            //比较拆解指标是否有变化
            String mDissolution = "";
            for (Dissolution d : mDissonlutionList) {
                mDissolution += d.getEndTimeMonth() + d.getEndTimeDay() + d.getTarget();
            }
            return !mDissolution.equals(mOldDissolution);
        }
        return true;
    }

    /**
     * 拆解指标列表更新
     */
    private void updateDissolutionList() {

        // Keeps the old rows so targets already typed can be carried into the new rows.
        ArrayList<Dissolution> mOldDissonlutionList = mDissonlutionList;
        mDissonlutionList = new ArrayList<>();
        Calendar mTagStartCal = Calendar.getInstance();
        Calendar mTagMiddleCal = Calendar.getInstance();
        // The halves are always computed from the fixed lower bound, not from the picked start:
        // for 20160101 the middle is 20160701.
        mTagStartCal.setTime(Utils.getDate(mTimeStart, "yyyyMMdd"));
        mTagMiddleCal.setTime(mTagStartCal.getTime());
        mTagMiddleCal.add(Calendar.MONTH, 6);
        // Rows are built only when the picked range crosses the middle, that is, when the start is
        // before it and the end is on or after it. For example, start 20160801 gives no rows, and
        // the split block is hidden.
        if (mStartCal.compareTo(mTagMiddleCal) < 0 && mEndCal.compareTo(mTagMiddleCal) >= 0) {
            //拆解
            Dissolution mModel1 = new Dissolution();
            // Moving back one day and then forward one day gives the first half 20160101 to
            // 20160630 and the second 20160701 to mTimeEnd; EndTimeMonth holds each half's start
            // and EndTimeDay its end.
            mTagMiddleCal.add(Calendar.DAY_OF_MONTH, -1);
            mModel1.setEndTimeMonth(mTimeStart);
            mModel1.setEndTimeDay(Utils.getDayWithFormat(mTagMiddleCal.getTime(), "yyyyMMdd"));

            Dissolution mModel2 = new Dissolution();
            mTagMiddleCal.add(Calendar.DAY_OF_MONTH, 1);
            mModel2.setEndTimeMonth(Utils.getDayWithFormat(mTagMiddleCal.getTime(), "yyyyMMdd"));
            mModel2.setEndTimeDay(mTimeEnd);

            // Targets are matched by the start date stored in EndTimeMonth, so a row from the
            // server or from an earlier build keeps its value when the half starts on the same
            // date.
            if (mOldDissonlutionList != null && mOldDissonlutionList.size() > 0) {
                for (Dissolution d : mOldDissonlutionList) {
                    if (d.getEndTimeMonth().equals(mModel1.getEndTimeMonth())) {
                        mModel1.setTarget(d.getTarget());
                    } else if (d.getEndTimeMonth().equals(mModel2.getEndTimeMonth())) {
                        mModel2.setTarget(d.getTarget());
                    }
                }
            }
            mDissonlutionList.add(mModel1);
            mDissonlutionList.add(mModel2);
        }
        // The old list is emptied only after its targets were copied; the new rows are in a
        // separate list, so they stay intact.
        mOldDissonlutionList.clear();
        // A new adapter is set on each rebuild, so the list view always shows the current list
        // object.
        mAdapter = new DissolutionV2Adapter(mContext, mDissonlutionList, "year", "", "", "");
        mDissolutionLv.setAdapter(mAdapter);
        if (mDissonlutionList.size() != 0) {
            mDissolutionTitleTv.setVisibility(View.VISIBLE);
            mDissolutionLine.setVisibility(View.VISIBLE);
            mDissolutionLv.setVisibility(View.VISIBLE);
        } else {
            mDissolutionTitleTv.setVisibility(View.GONE);
            mDissolutionLine.setVisibility(View.GONE);
            mDissolutionLv.setVisibility(View.GONE);
            // With no split rows, the remaining divider takes the plain divider color.
            mLine.setBackgroundColor(getResources().getColor(R.color.divider));
        }
    }

    /**
     * The system back key follows the same rule as the cancel and return views: confirm only if
     * hasModify reports a change.
     */
    @Override
    public void onBackPressed() {
        if (hasModify()) {
            Confirm_FD confirm_fd = Confirm_FD.getInstance(1,
                    getString(R.string.activity_day_plan_editor_modify_hint));
            confirm_fd.setAlertActionListener(listener);
            confirm_fd.show(getSupportFragmentManager(), "Confirm_FD");
        } else {
            finish();
        }
    }

    /**
     * Loads the stored plan for mPerformanceId and mDetailId; a reply with a non-empty title is
     * passed to setData.
     */
    private void getPlanDetailRequest() {
        showWaitingDialogV2("");
        // 提交参数
        LinkedHashMap<String, String> mParams = new LinkedHashMap<String, String>();
        // The HTTP library posts the JSON string under this single key.
        mParams.put("IOC_JUST_POST_ONE_STRING",
                getPlanDetailPostJson());

        InternetConfig config = new InternetConfig();
        config.setRequest_type(0);
        // The detail request waits up to 30 seconds; the save request sets no timeout and uses the
        // config default.
        config.setTimeout(30 * 1000);
        FastHttp.ajax("http://203.0.113.10:8804/WebInterface.aspx", mParams, config, new AjaxCallBack() {
            @Override
            public boolean stop() {
                return false;
            }

            @Override
            public void callBack(ResponseEntity re) {
                dismissWaitingDialogV2();

                switch (re.getStatus()) {
                    case 0:
                        LogUtil.i("earn:", re.getContentAsString());
                        Gson g = new Gson();
                        Type listType = new TypeToken<PlanDetailDataSet>() {
                        }.getType();
                        mPlanDataSet = g
                                .fromJson(re.getContentAsString(), listType);
                        // A non-empty errordesc is checked before the title: two known messages
                        // force a new login, and any other is shown as is.
                        if (mPlanDataSet != null && !TextUtils.isEmpty(mPlanDataSet.getErrordesc())) {
                            if (mPlanDataSet
                                    .getErrordesc()
                                    .equals(getResources().getString(
                                            R.string.error_desc1))) {
                                showToastShort(getString(R.string.login_again));

                                reLogin();
                            } else if (mPlanDataSet
                                    .getErrordesc()
                                    .equals(getResources().getString(
                                            R.string.error_desc2))) {
                                showToastShort(getString(R.string.error_desc2));

                                reLogin();
                            } else {
                                // 提示服务器返回信息
                                showToastShort(mPlanDataSet.getErrordesc());
                            }
                            // This break ends error handling; without it control would reach the
                            // timeout branch below.
                            break;
                        } else {
                            if (mPlanDataSet != null
                                    && !TextUtils.isEmpty(mPlanDataSet
                                    .getTitle())) {
                                setData();
                                break;
                            }
                        }
                    // Apart from non-zero statuses, case 0 also falls through to here when the
                    // reply parsed to null or had an empty title, so the timeout message is shown
                    // then too.
                    default:
                        dismissWaitingDialogV2();
                        showToastShort(getString(R.string.time_out));
                        break;
                }
            }
        });
    }

    //年度计划请求
    private void submitPlantTransactionRequest() {
        // In change mode the tag is set only by setData, so a save before the detail reply, or for
        // an unhandled status, does nothing.
        if (mSaveBtn.getTag() == null) {
            return;
        }
        // The button stays disabled until the callback runs, which blocks a second submit while
        // the request is in flight.
        mSaveBtn.setEnabled(false);
        showWaitingDialogV2(getString(R.string.activity_day_plan_editor_saving));
        // 提交参数
        LinkedHashMap<String, String> mParams = new LinkedHashMap<String, String>();

        int actionFlag = (Integer) mSaveBtn.getTag();
        String postStr = getCustomerPostJson(actionFlag);
        mParams.put("IOC_JUST_POST_ONE_STRING",postStr);

        InternetConfig config = new InternetConfig();
        config.setRequest_type(0);

        FastHttp.ajax("http://203.0.113.10:8804/WebInterface.aspx", mParams, config, new AjaxCallBack() {

            @Override
            public boolean stop() {
                return false;
            }

            @Override
            public void callBack(ResponseEntity re) {

                // Re-enabled for every reply status, so the user can retry after an error.
                mSaveBtn.setEnabled(true);
                switch (re.getStatus()) {
                    case 0:
                        LogUtil.i("postdraft", re.getContentAsString());
                        dismissWaitingDialogV2();
                        @SuppressWarnings("unchecked") HashMap<String, Object> mResult =
                                (HashMap<String, Object>) Handler_Json.JsonToCollection(re.getContentAsString());
                        // An errorcode of "1" or "2" sends the user to log in again; any other
                        // errorcode shows the server's errordesc.
                        if (mResult.containsKey("errorcode")) {
                            if (mResult.get(
                                    "errorcode").toString().equals("1")) {
                                Toast.makeText(
                                        mContext,
                                        getResources().getString(
                                                R.string.login_again), Toast.LENGTH_SHORT)
                                        .show();
                                reLogin();
                            } else if (mResult.get("errorcode").toString()
                                    .equals("2")) {
                                Toast.makeText(
                                        mContext,
                                        getResources().getString(
                                                R.string.error_desc2), Toast.LENGTH_SHORT)
                                        .show();
                                reLogin();
                            } else {
                                Toast.makeText(mContext,
                                        mResult.get("errordesc").toString(),
                                        Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            // On resultcode "0" the year list elsewhere is told to refresh through
                            // the event bus.
                            if (mResult.containsKey("resultcode")) {
                                if (mResult.get(
                                        "resultcode").toString().equals("0")) {
                                    MessageBus mMessageBus = new MessageBus();
                                    mMessageBus
                                            .setAction("action_refresh_performance_master_year_My");
                                    mEventBus.post(mMessageBus);
                                }
                            }

                            if (mResult.get("resultdesc") != null) {
                                Toast.makeText(
                                        mContext,
                                        mResult.get("resultdesc").toString(),
                                        Toast.LENGTH_SHORT).show();
                            }
                            // The screen closes when there is no resultcode or it is "0"; any
                            // other resultcode keeps the form open after showing resultdesc.
                            if (!mResult.containsKey("resultcode") || mResult.get("resultcode").toString().equals("0")) {
                                mContext.finish();
                            }
                        }
                        break;

                    default:
                        mSaveBtn.setEnabled(true);
                        dismissWaitingDialogV2();
                        Toast.makeText(
                                mContext,
                                getString(R.string.time_out), Toast.LENGTH_SHORT).show();

                        break;
                }
            }
        });
    }
    /**
     * Builds the detail request with the session and the two ids from the intent, which default to
     * 0 if absent.
     */
    private String getPlanDetailPostJson() {
        JSONObject mParentJson = new JSONObject();
        try {
            mParentJson.put("command", "Get_Performance_Detail_Year_My");
            mParentJson.put("sessionid", App.mSession);
            mParentJson.put("performanceid", mPerformanceId);
            mParentJson.put("detailid", mDetailId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mParentJson.toString();
    }
    //年度计划请求
    private String getCustomerPostJson(int action) {
        // Builds the save JSON from the current form; the action argument is the save button tag.
        JSONObject mParentJson = new JSONObject();
        try {
            mParentJson.put("sessionid", App.mSession);
            // A new plan sends DetailID 0; change mode sends the id from the intent.
            mParentJson.put("DetailID", mAction.equals("action_for_plan_add") ?
                    0 : mDetailId);
            mParentJson.put("Type", mPlanType);
            mParentJson.put("Title", mTitleEt.getText().toString());
            mParentJson.put("BeginTime", Utils.getDayWithFormat(mStartCal.getTime(), "yyyyMMdd"));
            mParentJson.put("EndTime", Utils.getDayWithFormat(mEndCal.getTime(), "yyyyMMdd"));
            // isImportant is always sent as 0.
            mParentJson.put("isImportant", 0);

            //草稿
            if (action == ADD_DRAFT) {
                // Both draft tags use the same save command with the plan year; the alter command
                // instead sends PerformanceID and the trimmed reason as Memo, and no Year.
                mParentJson.put("command", "SAVE_Performance_Detail_Year_My");
                mParentJson.put("Year",Utils.getDayWithFormat(mPlanDate, "yyyy"));
            } else if (action == CHANGE_DRAFT) {
                mParentJson.put("command", "SAVE_Performance_Detail_Year_My");
                mParentJson.put("Year",Utils.getDayWithFormat(mPlanDate, "yyyy"));
            } else if (action == ALTER_MONTH_PLAN_MY) {
                mParentJson.put("command", "ALTER_Performance_Detail_Year_My");
                mParentJson.put("PerformanceID", mPerformanceId);
                mParentJson.put("Memo", mReasonEt.getText().toString().trim());
            }

            // Only rows with a non-empty target are sent, each with the half's start date from
            // EndTimeMonth as "EndTime"; with no split rows, the array is sent empty.
            JSONArray mDetailsArray = new JSONArray();
            for (int i = 0; i < mDissonlutionList.size(); i++) {
                JSONObject mJsonObj = new JSONObject();
                Dissolution mDissonlution = mDissonlutionList.get(i);
                if (mDissonlution.getTarget() != null && !mDissonlution.getTarget().equals("")) {
                    mJsonObj.put("Target", mDissonlution.getTarget());
                    mJsonObj.put("EndTime", mDissonlution.getEndTimeMonth());
                    mDetailsArray.put(mJsonObj);
                }
            }
            mParentJson.put("DetailDataSet", mDetailsArray);

        } catch (JSONException e) {
            // A JSON error is only printed, and the fields added so far are still returned and
            // sent.
            e.printStackTrace();
        }
        return mParentJson.toString();
    }

}
