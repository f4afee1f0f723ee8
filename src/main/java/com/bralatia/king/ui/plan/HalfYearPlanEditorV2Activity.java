/*
 * Lets the user create or edit one half-year plan entry, with a title, one of three target types
 * and a start and end date, and posts it to a web interface. onCreate runs initView, which finds
 * and themes the views, and then initData, which reads the intent extras. For
 * "action_for_plan_add" the form keeps its defaults and may list sibling entries taken from a
 * "plan" JSON extra. For "action_for_plan_changes" the entry is fetched with getPlanDetailRequest,
 * and setData fills the form when the response arrives. The save button's tag holds a request code
 * that getCustomerPostJson turns into a command. The mOld* fields snapshot the loaded values, so
 * hasModify can ask for confirmation before the page closes.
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
import com.bralatia.king.bean.MessageBus;
import com.bralatia.king.common.IAlertDialogListener;
import com.bralatia.king.config.App;
import com.bralatia.king.model.entity.HalfYearPlanDataSet;
import com.bralatia.king.model.entity.PlanDetailDataSet;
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
import com.rengwuxian.materialedittext.MaterialEditText;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class HalfYearPlanEditorV2Activity extends BaseActivity {

    /**
     * Request codes stored as the save button's tag. The ADD_DRAFT and CHANGE_DRAFT branches build
     * the same save command, while ALTER_MONTH_PLAN_MY builds the alter command, which carries a
     * reason.
     */
    private int ADD_DRAFT = 0;

    private int CHANGE_DRAFT = 1;

    private int ALTER_MONTH_PLAN_MY = 2;

    private Activity mContext;

    private RelativeLayout mReturnRlyt;

    private RelativeLayout mReasonLayout;

    private LinearLayout mPlanStuteLl;

    private TextView mTitleTv;

    private TextView mCancelTv;

    private TextView mTimeTv;

    private TextView mPlanStateTv;

    private TextView mTimeYearStartTv;

    private TextView mTimeYearEndTv;

    private RadioGroup mTargetTypeRgp;

    private RadioButton mUpgradebt;
    private RadioButton mLeapfrogbt;
    private RadioButton mSuperbt;

    private MaterialEditText mTitleEt;

    private MaterialEditText mReasonEt;

    private NoScrollListView mAllHalfYearPlanLv;


    private AnimationLinearLayout mAllHalfYearPlanLl;

    private Button mSaveBtn;

    private DetailDayPlanAdapter adapter;

    private EventBus mEventBus;

    /**
     * Entry parsed from the detail response. It is set only in the changes flow and stays null
     * until that response arrives.
     */
    private PlanDetailDataSet mPlanDataSet;

    /**
     * 当前计划日期,即进入编辑页对应的日期
     */
    private Date mPlanDate;

    private Calendar mTagCal;// 当前选择日期

    /**
     * mStartCal and mEndCal hold the chosen range. They are sent as BeginTime and EndTime and are
     * compared before saving.
     */
    private Calendar mStartCal;// 开始选择的年月

    private Calendar mEndCal;// 结束选择的年月

    private String mPlanType;

    private String mStatus;

    private String mTime;

    private String mYear;

    /**
     * mTimeStart and mTimeEnd are fixed bounds in yyyyMMdd form, computed once in initData.
     * setData does not change them, so calendar picks stay inside the window derived from the
     * planned month, even when an edited entry's loaded dates lie outside it.
     */
    private String mTimeStart;//时间区间

    private String mTimeEnd;//时间区间

    private ImageView mTitleResetIv;

    private ImageView mReasonResetIv;

    private View mReasonLine;

    /**
     * Either "action_for_plan_add" or "action_for_plan_changes". With any other value the save
     * button keeps no tag, so the save handler stops before sending.
     */
    private String mAction;
    //计划标题id
    private int mPerformanceId;
    //该计划内容id
    private int mDetailId;

    /**
     * Records which date field opened the calendar dialog, so the shared selection listener knows
     * whether to update the start or the end.
     */
    private int mCalendarType;

    /**
     * mOldContent, mOldStartTime, mOldEndTime and mOldType snapshot the form once it is filled.
     * hasModify compares them with the live values, and the dates are compared as display strings.
     */
    private String mOldContent;

    private String mOldStartTime;

    private String mOldEndTime;

    private String mOldType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_half_year_plan_editor_v2);

        RelativeLayout titleBar = (RelativeLayout) findViewById(R.id.titleBar);

        // The title bar takes the app-wide theme color, as do the date fields and radio buttons
        // styled in initView.
        titleBar.setBackgroundColor(App.themeColor);

        mContext = this;

        // initView must run first, because initData writes into the views it looks up.
        initView();
        initData();
    }

    private void initView() {
        mReturnRlyt = (RelativeLayout) findViewById(R.id.returnLayout);
        mReasonLayout = (RelativeLayout) findViewById(R.id.mReasonLayout);
        mPlanStuteLl = (LinearLayout) findViewById(R.id.mPlanStuteLl);
        mTitleTv = (TextView) findViewById(R.id.mTitleTv);
        mCancelTv = (TextView) findViewById(R.id.mCancelTv);
        mTimeTv = (TextView) findViewById(R.id.mTimeTv);
        mPlanStateTv = (TextView) findViewById(R.id.mPlanStateTv);
        mTimeYearStartTv = (TextView) findViewById(R.id.mTimeYearStartTv);
        mTimeYearEndTv = (TextView) findViewById(R.id.mTimeYearEndTv);
        mTargetTypeRgp = (RadioGroup) findViewById(R.id.mTargetTypeRgp);
        mUpgradebt = (RadioButton) findViewById(R.id.mUpgradebt);
        mLeapfrogbt = (RadioButton) findViewById(R.id.mLeapfrogbt);
        mSuperbt = (RadioButton) findViewById(R.id.mSuperbt);
        mTitleEt = (MaterialEditText) findViewById(R.id.mTitleEt);
        mReasonEt = (MaterialEditText) findViewById(R.id.mReasonEt);
        mAllHalfYearPlanLv = (NoScrollListView) findViewById(R.id.mAllHalfYearPlanLv);
        mAllHalfYearPlanLl = (AnimationLinearLayout) findViewById(R.id.mAllHalfYearPlanLl);
        mSaveBtn = (Button) findViewById(R.id.mSaveBtn);
        mTitleResetIv = (ImageView) findViewById(R.id.mTitleResetIv);
        mReasonResetIv = (ImageView) findViewById(R.id.mReasonResetIv);
        mReasonLine = findViewById(R.id.mReasonLine);

        // The reason row, reason divider, cancel text and return button start hidden. initData
        // reveals the ones each flow needs.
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

        mAllHalfYearPlanLl.setBackgroundColor(App.alphaColor);

        GradientDrawable date1Drawable = (GradientDrawable) mTimeYearStartTv.getBackground();
        date1Drawable.setStroke(1, App.themeColor);
        // The calendar icon is tinted with the theme color. It needs explicit bounds because
        // setCompoundDrawables draws nothing without them, unlike the WithIntrinsicBounds variant
        // used for the radio buttons. The same Drawable instance is given to both date fields.
        Drawable icon = new BitmapDrawable(getResources(), ImageUtil.getAlphaBitmap(
                ImageUtil.drawableToBitmap(ContextCompat.getDrawable(this, R.drawable.icon_calander)), App.themeColor));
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

        // Only the title field gets a TextCountWatcher; the reason field has none.
        mTitleEt.addTextChangedListener(new TextCountWatcher());
    }

    private void initData() {
        mEventBus = EventBus.getDefault();

        // The "action" extra is required, since initData calls equals on it. performance_id and
        // detail_id default to 0 when absent.
        mAction = getIntent().getStringExtra("action");
        mPerformanceId = getIntent().getIntExtra("performance_id", 0);
        mDetailId = getIntent().getIntExtra("detail_id", 0);
        mStatus = getIntent().getStringExtra("status");
        mTime = getIntent().getStringExtra("time");
        mYear = getIntent().getStringExtra("year");
        String mTimeDesc = getIntent().getStringExtra("time_desc");

        mTimeTv.setText(mTimeDesc);

        Calendar cal = Calendar.getInstance();
        // mTime is a yyyyMM string, so appending "01" parses as the first day of that month.
        cal.setTime(Utils.getDate(mTime + "01", "yyyyMMdd"));
        mPlanDate = cal.getTime();

        mTagCal = Calendar.getInstance();
        mStartCal = Calendar.getInstance();
        mEndCal = Calendar.getInstance();
        mTagCal.setTime(mPlanDate);
        mStartCal.setTime(mPlanDate);
        mEndCal.setTime(mPlanDate);

        // The end is five months later, moved to that month's last day, so the window covers six
        // whole calendar months. For example, a start in the first month of a year ends on the
        // 30th of the sixth month. Adding months from day 1 never needs day clamping.
        mEndCal.add(Calendar.MONTH, 5);
        mEndCal.set(Calendar.DAY_OF_MONTH, mEndCal.getActualMaximum(Calendar.DAY_OF_MONTH));

        // These fixed-width yyyyMMdd strings sort the same way as the dates they represent, which
        // lets the calendar listener check bounds with String.compareTo.
        mTimeStart = Utils.getDayWithFormat(mStartCal.getTime(), "yyyyMMdd");
        mTimeEnd = Utils.getDayWithFormat(mEndCal.getTime(), "yyyyMMdd");

        // The labels and the mOld*Time snapshots use the same display pattern, so hasModify
        // compares like with like.
        mTimeYearStartTv.setText(Utils.getDayWithFormat(mStartCal.getTime(), "yyyy年MM月dd日 EEEE"));

        mOldStartTime = Utils.getDayWithFormat(mStartCal.getTime(), "yyyy年MM月dd日 EEEE");
        mTimeYearEndTv.setText(Utils.getDayWithFormat(mEndCal.getTime(), "yyyy年MM月dd日 EEEE"));
        mOldEndTime = Utils.getDayWithFormat(mEndCal.getTime(), "yyyy年MM月dd日 EEEE");

        // Checking this button also fires onRgCheckedChangeListener, which was registered in
        // initView and sets mPlanType to the same upgrade value.
        mUpgradebt.setChecked(true);

        mPlanType = getString(R.string.performance_plan_target_upgrade);
        mOldType = getString(R.string.performance_plan_target_upgrade);
        mOldContent = "";

        if (mAction.equals("action_for_plan_add")) {// 新增计划
            mReturnRlyt.setVisibility(View.VISIBLE);
            // The ADD_DRAFT tag makes the save request use the save command with DetailID 0.
            mSaveBtn.setTag(ADD_DRAFT);

            if (!mStatus.equals(getString(R.string.performance_plan_have_audited))) {
                mTitleTv.setText(getString(R.string.title_activity_half_year_plan_editor));
            }

            // Status color: draft is grey, acceptance-returned or audit-failed is red, and any
            // other status is orange. setData applies the same mapping to the server status.
            if (mStatus.equals(getString(R.string.draft))) {
                mPlanStateTv.setTextColor(getResources().getColor(R.color.grey_text));
            } else if (mStatus.equals(getString(R.string.acceptance_return)) || mStatus.equals(getString(R.string.performance_plan_audit_failed))) {
                mPlanStateTv.setTextColor(getResources().getColor(R.color.red_text));
            } else {
                mPlanStateTv.setTextColor(getResources().getColor(R.color.orange_text));
            }

            // The optional "plan" extra is the whole half-year plan as JSON. Its entries' titles
            // are listed for reference; with no entries the list block is hidden. An audited plan
            // also changes the page title.
            if (getIntent().hasExtra("plan")) {

                Gson gson = new Gson();
                HalfYearPlanDataSet planDataSet = gson.fromJson(getIntent().getStringExtra("plan"), HalfYearPlanDataSet.class);
                if (planDataSet.getDetailDataSet() == null || planDataSet.getDetailDataSet().size() == 0) {
                    mAllHalfYearPlanLl.setVisibility(View.GONE);
                } else {

                    if (planDataSet.getStatus().equals(getString(R.string.performance_plan_have_audited))) {
                        mTitleTv
                                .setText(getString(R.string.title_activity_day_plan_editor_new_temporary) + getString(R.string.submit_and_summary_statistics_half_year));
                    }
                    mAllHalfYearPlanLl.setVisibility(View.VISIBLE);
                    ArrayList<String> list = new ArrayList<>();
                    for (HalfYearPlanDataSet.DetailDataSetEntity model : planDataSet.getDetailDataSet()) {
                        list.add(model.getTitle());
                    }
                    adapter = new DetailDayPlanAdapter(mContext, list);
                    mAllHalfYearPlanLv.setAdapter(adapter);
                }
            }
        }

        // 编辑页进入
        else if (mAction.equals("action_for_plan_changes")) {

            // The changes flow shows the cancel text, the reason row and the status row, then
            // requests the entry. Until that response arrives, the form keeps the defaults set
            // above and the save button has no tag.
            mTitleTv.setText(getString(R.string.title_activity_half_year_plan_modify));

            mCancelTv.setVisibility(View.VISIBLE);

            mReasonLayout.setVisibility(View.VISIBLE);
            mReasonLine.setVisibility(View.VISIBLE);
            mPlanStuteLl.setVisibility(View.VISIBLE);

            getPlanDetailRequest();
        }
    }

    /**
     * Called only after a detail response with a non-empty title. It replaces mStatus with the
     * server's status, fills every field and refreshes the mOld* snapshots, so later edits are
     * measured against the loaded entry.
     */
    private void setData() {
        mStatus = mPlanDataSet.getStatus();

        Calendar cal = Calendar.getInstance();
        cal.setTime(Utils.getDate(mTime, "yyyyMM"));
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

        // The type is matched against the three target strings. If none matches, the radio
        // selection, mPlanType and mOldType keep the upgrade default from initData.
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

        // The server sends the begin and end times as yyyyMMdd strings.
        mStartCal.setTime(Utils.getDate(mPlanDataSet.getBeginTime(), "yyyyMMdd"));
        mEndCal.setTime(Utils.getDate(mPlanDataSet.getEndTime(), "yyyyMMdd"));

        mTimeYearStartTv.setText(Utils.getDayWithFormat(mStartCal.getTime(), "yyyy年MM月dd日 EEEE"));
        mOldStartTime = Utils.getDayWithFormat(mStartCal.getTime(), "yyyy年MM月dd日 EEEE");
        mTimeYearEndTv.setText(Utils.getDayWithFormat(mEndCal.getTime(), "yyyy年MM月dd日 EEEE"));
        mOldEndTime = Utils.getDayWithFormat(mEndCal.getTime(), "yyyy年MM月dd日 EEEE");

        // The status picks the request code. Draft, audit-failed and pending-audit use
        // CHANGE_DRAFT with the reason row hidden. Audited uses ALTER_MONTH_PLAN_MY, shows the
        // reason row and relabels the button. Any other status leaves the tag unset, so saving
        // does nothing.
        if (mStatus.equals(getString(R.string.draft)) || mStatus.equals(getString(R.string.performance_plan_audit_failed))) {
            mSaveBtn.setTag(CHANGE_DRAFT);
            mReasonLayout.setVisibility(View.GONE);
        } else if (mStatus.equals(getString(R.string.performance_plan_have_audited))) {
            mSaveBtn.setTag(ALTER_MONTH_PLAN_MY);
            mReasonLayout.setVisibility(View.VISIBLE);
            mSaveBtn.setText(getString(R.string.submit_modify));
        } else if (mStatus.equals(getString(R.string.performance_plan_pending_audited))) {
            mSaveBtn.setTag(CHANGE_DRAFT);
            mReasonLayout.setVisibility(View.GONE);
        }
    }

    /**
     * One listener serves every clickable view and dispatches on the view id.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.returnLayout:
                case R.id.mCancelTv:
                    // Leaving with unsaved changes opens a confirm dialog, whose command 1 is
                    // handled by listener as finish. Without changes the page closes at once.
                    if (hasModify()) {
                        Confirm_FD dialog = Confirm_FD.getInstance(1,
                                getString(R.string.activity_day_plan_editor_modify_hint));
                        dialog.setAlertActionListener(listener);
                        dialog.show(getSupportFragmentManager(), "Confirm_FD");
                    } else {
                        finish();
                    }
                    break;
                case R.id.mSaveBtn:
                    // Save checks run in this order: title not empty, reason when required, start
                    // not after end, and tag present. The first failed check breaks out before any
                    // request is sent.
                    if (TextUtils.isEmpty(mTitleEt.getText().toString())) {
                        mTitleEt.setError(getResources().getString(R.string.user_task_empty));
                        break;
                    }

                    // A reason is required only when editing an entry whose status is not draft,
                    // pending-audit or audit-failed; for example, editing an audited entry with an
                    // empty reason shows the error.
                    if (!mStatus.equals(getString(R.string.draft)) && !mStatus.equals(getString(R.string.performance_plan_pending_audited))
                            && !mStatus.equals(getString(R.string.performance_plan_audit_failed)) && mAction.equals("action_for_plan_changes")) {
                        if (TextUtils.isEmpty(mReasonEt.getText().toString())) {
                            mReasonEt.setError(getResources().getString(R.string.performance_plan_reason_hint));
                            break;
                        }
                    }

                    // The dates are compared as yyyyMMdd strings. A start equal to the end passes,
                    // and only a start later than the end is rejected.
                    if (Utils.getDayWithFormat(mStartCal.getTime(), "yyyyMMdd").compareTo(Utils.getDayWithFormat(mEndCal.getTime(), "yyyyMMdd")) > 0) {
                        showToastShort(getString(R.string.performance_plan_dissolution_over_time));
                        break;
                    }

                    // The tag is unset in the changes flow until setData has run with a recognised
                    // status.
                    if (mSaveBtn.getTag() == null) {
                        break;
                    }

                    submitPlantTransactionRequest();
                    break;
                case R.id.mTimeYearStartTv://开始日期
                    // mCalendarType is set before the dialog is shown, because the result comes
                    // back through the shared iCalendarSelected.
                    mCalendarType = R.id.mTimeYearStartTv;
                    CalendarDialogV2 startDialog = new CalendarDialogV2();
                    startDialog.setListener(iCalendarSelected);
                    startDialog.show(getSupportFragmentManager(), "CalendarDialog");
                    break;
                case R.id.mTimeYearEndTv://结束日期
                    mCalendarType = R.id.mTimeYearEndTv;
                    CalendarDialogV2 endDialog = new CalendarDialogV2();
                    endDialog.setListener(iCalendarSelected);
                    endDialog.show(getSupportFragmentManager(), "CalendarDialog");
                    break;
                case R.id.mReasonResetIv:
                    mReasonEt.setText("");
                    break;
                case R.id.mTitleResetIv:
                    mTitleEt.setText("");
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * 选择日历
     */
    private CalendarDialogV2.ICalendarSelected iCalendarSelected = new CalendarDialogV2.ICalendarSelected() {

        @Override
        public void setOnCalendarSelected(Object object) {
            // The dialog hands back its selection as an Object, which is cast to Date here.
            Date date = (Date) object;
            String dateStr = Utils.getDayWithFormat(date, "yyyyMMdd");
            // Both bounds are inclusive. A date outside the window shows a toast and leaves both
            // calendars unchanged. Start and end are not checked against each other here; the save
            // handler does that.
            if (dateStr.compareTo(mTimeStart) >= 0 && dateStr.compareTo(mTimeEnd) <= 0) {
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
            } else {
                showToastShort(getString(R.string.activity_summary_date_tips));
            }
        }
    };
    /**
     * 目标分类监听事件
     */
    private RadioGroup.OnCheckedChangeListener onRgCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // Keeps mPlanType in step with the selected radio, which hasModify compares with
            // mOldType and getCustomerPostJson sends as Type.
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
            }
        }
    };
    /**
     * EditText焦点监听事件
     */
    private View.OnFocusChangeListener onFocusChangeListener = new View.OnFocusChangeListener() {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // A field's clear icon is shown only while that field has focus.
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

    private IAlertDialogListener listener = new IAlertDialogListener() {
        @Override
        public void onAlertAction(int res_cmd, String... parames) {
            // Only command 1, the confirm action of the dialogs opened above, closes the page; any
            // other command keeps the user here.
            if (res_cmd == 1) {
                finish();
            }
        }
    };

    /**
     * 是否改变了计划内容、、、
     *
     * @return true为改变，否则为没有
     */
    private boolean hasModify() {
        // Returns true if any of the type, title or displayed start or end text differs from its
        // snapshot. In the add flow mOldContent is "", so any typed title counts as a change.
        return !mOldType.equals(mPlanType)
                || !mOldContent.equals(mTitleEt.getText().toString())
                || !mOldStartTime.equals(mTimeYearStartTv.getText().toString())
                || !mOldEndTime.equals(mTimeYearEndTv.getText().toString());
    }

    @Override
    public void onBackPressed() {
        // The back key goes through the same confirmation as the return button and the cancel
        // text.
        if (hasModify()) {
            Confirm_FD dialog = Confirm_FD.getInstance(1,
                    getString(R.string.activity_day_plan_editor_modify_hint));
            dialog.setAlertActionListener(listener);
            dialog.show(getSupportFragmentManager(), "Confirm_FD");
        } else {
            finish();
        }
    }

    private void getPlanDetailRequest() {
        // The request body is a single JSON string posted under the key
        // "IOC_JUST_POST_ONE_STRING", with a 30-second timeout.
        showWaitingDialogV2("");
        LinkedHashMap<String, String> mParams = new LinkedHashMap<>();
        mParams.put("IOC_JUST_POST_ONE_STRING", getPlanDetailPostJson());
        InternetConfig config = new InternetConfig();
        config.setRequest_type(0);
        config.setTimeout(30 * 1000);
        FastHttp.ajax("http://203.0.113.10:8804/WebInterface.aspx", mParams, config, new AjaxCallBack() {
            @Override
            public boolean stop() {
                return false;
            }

            @Override
            public void callBack(ResponseEntity responseEntity) {
                // The waiting dialog is dismissed on every response status.
                dismissWaitingDialogV2();
                switch (responseEntity.getStatus()) {
                    case 0:
                        LogUtil.i("earn:", responseEntity.getContentAsString());
                        Gson gson = new Gson();
                        Type type = new TypeToken<PlanDetailDataSet>() {
                        }.getType();
                        mPlanDataSet = gson.fromJson(responseEntity.getContentAsString(), type);
                        // Two known error descriptions show a message and call reLogin; any other
                        // description is shown as a toast, and the form is left unfilled.
                        if (mPlanDataSet != null && !TextUtils.isEmpty(mPlanDataSet.getErrordesc())) {
                            if (mPlanDataSet.getErrordesc().equals(getResources().getString(R.string.error_desc1))) {
                                showToastShort(getString(R.string.login_again));
                                reLogin();
                            } else if (mPlanDataSet.getErrordesc().equals(getResources().getString(R.string.error_desc2))) {
                                showToastShort(getString(R.string.error_desc2));
                                reLogin();
                            } else {
                                showToastShort(mPlanDataSet.getErrordesc());
                            }
                            break;
                        } else if (mPlanDataSet != null && !TextUtils.isEmpty(mPlanDataSet.getTitle())) {
                            setData();
                            break;
                        }
                    default:
                        dismissWaitingDialogV2();
                        showToastShort(getString(R.string.time_out));
                        break;
                }
            }
        });
    }

    private void submitPlantTransactionRequest() {
        // The button stays disabled while the request is in flight, so repeated taps cannot send
        // duplicate saves. The callback re-enables it on every outcome.
        mSaveBtn.setEnabled(false);
        showWaitingDialogV2(getString(R.string.activity_day_plan_editor_saving));

        LinkedHashMap<String, String> mParams = new LinkedHashMap<>();
        // The tag is known to be non-null here, because the save handler checks it before calling
        // this method.
        int requestCode = (int) mSaveBtn.getTag();
        String postString = getCustomerPostJson(requestCode);
        mParams.put("IOC_JUST_POST_ONE_STRING", postString);

        InternetConfig config = new InternetConfig();
        config.setRequest_type(0);
        FastHttp.ajax("http://203.0.113.10:8804/WebInterface.aspx", mParams, config, new AjaxCallBack() {
            @Override
            public boolean stop() {
                return false;
            }

            @Override
            public void callBack(ResponseEntity responseEntity) {
                mSaveBtn.setEnabled(true);
                switch (responseEntity.getStatus()) {
                    case 0:
                        LogUtil.i("postdraft", responseEntity.getContentAsString());
                        dismissWaitingDialogV2();

                        @SuppressWarnings("unchecked")
                        HashMap<String, Object> mResult = (HashMap<String, Object>) Handler_Json.JsonToCollection(responseEntity.getContentAsString());

                        if (mResult.containsKey("errorcode")) {
                            if (mResult.get("errorcode").toString().equals("1")) {
                                Toast.makeText(mContext, getResources().getString(R.string.login_again), Toast.LENGTH_SHORT).show();
                                reLogin();
                            } else if (mResult.get("errorcode").toString().equals("2")) {
                                Toast.makeText(mContext, getResources().getString(R.string.error_desc2), Toast.LENGTH_SHORT).show();
                                reLogin();
                            } else {
                                Toast.makeText(mContext, mResult.get("errordesc").toString(), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            // resultcode "0" posts a refresh message on the event bus for screens
                            // listing half-year plans. resultdesc is shown when present. The page
                            // closes when resultcode is "0" or absent, so any other resultcode
                            // keeps the form open for another try.
                            if (mResult.containsKey("resultcode")) {
                                if (mResult.get("resultcode").toString().equals("0")) {
                                    MessageBus msg = new MessageBus();
                                    msg.setAction("action_refresh_performance_master_half_year_My");
                                    mEventBus.post(msg);
                                }
                            }
                            if (mResult.get("resultdesc") != null) {
                                Toast.makeText(mContext, mResult.get("resultdesc").toString(), Toast.LENGTH_SHORT).show();
                            }
                            if (!mResult.containsKey("resultcode") || mResult.get("resultcode").toString().equals("0")) {
                                mContext.finish();
                            }
                        }
                        break;
                    default:
                        mSaveBtn.setEnabled(true);
                        dismissWaitingDialogV2();
                        Toast.makeText(mContext, getString(R.string.time_out), Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        });
    }

    /**
     * The detail query sends the session with the performance and detail IDs taken from the
     * intent.
     */
    private String getPlanDetailPostJson() {
        JSONObject mParentJson = new JSONObject();
        try {
            mParentJson.put("command", "Get_Performance_Detail_HalfYear_My");
            mParentJson.put("sessionid", App.mSession);
            mParentJson.put("performanceid", mPerformanceId);
            mParentJson.put("detailid", mDetailId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mParentJson.toString();
    }

    private String getCustomerPostJson(int requestCode) {

        JSONObject mParentJson = new JSONObject();
        try {
            mParentJson.put("sessionid", App.mSession);

            // The add flow always sends DetailID 0, and the changes flow sends the existing detail
            // ID, whichever request code the tag holds.
            mParentJson.put("DetailID", mAction.equals("action_for_plan_add") ? 0 : mDetailId);

            mParentJson.put("Type", mPlanType);

            mParentJson.put("Title", mTitleEt.getText().toString());

            mParentJson.put("BeginTime", Utils.getDayWithFormat(mStartCal.getTime(), "yyyyMMdd"));

            mParentJson.put("EndTime", Utils.getDayWithFormat(mEndCal.getTime(), "yyyyMMdd"));

            // isImportant is always sent as 0.
            mParentJson.put("isImportant", 0);

            // The ADD_DRAFT and CHANGE_DRAFT branches add identical fields: the year extra and
            // BeginMonth, the yyyyMM month of mPlanDate. ALTER_MONTH_PLAN_MY sends PerformanceID
            // and the trimmed reason as Memo instead.
            if (requestCode == ADD_DRAFT) {
                mParentJson.put("command", "SAVE_Performance_Detail_HalfYear_My");
                mParentJson.put("Year", mYear);
                mParentJson.put("BeginMonth", Utils.getDayWithFormat(mPlanDate, "yyyyMM"));
            } else if (requestCode == CHANGE_DRAFT) {
                mParentJson.put("command", "SAVE_Performance_Detail_HalfYear_My");
                mParentJson.put("Year", mYear);
                mParentJson.put("BeginMonth", Utils.getDayWithFormat(mPlanDate, "yyyyMM"));
            } else if (requestCode == ALTER_MONTH_PLAN_MY) {
                mParentJson.put("command", "ALTER_Performance_Detail_HalfYear_My");
                mParentJson.put("PerformanceID", mPerformanceId);
                mParentJson.put("Memo", mReasonEt.getText().toString().trim());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mParentJson.toString();
    }
}
