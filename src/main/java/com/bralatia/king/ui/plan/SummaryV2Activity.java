/*
 * Records the user's summary of one day, week or month performance plan item. The summary covers
 * whether the item was completed, the actual time span, a completion percentage, the reasons it
 * was not finished, a delay target date and up to five letter-grade dimension scores. onCreate
 * runs initView and then initData, which reads the mode from the "action_for_summary" extra, seeds
 * default dates, prefills from an optional "plan_detail" JSON and requests the server's current
 * time. Listeners flag edits and toggle the score section. The submit click checks the input
 * against the plan date and server date, builds the request and hands it to SummaryPresenter,
 * whose callbacks post a MessageBus refresh event and close the screen.
 */
package com.bralatia.king.ui.plan;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.andexert.expandablelayout.library.ExpandableLayout;
import com.android.pc.ioc.event.EventBus;
import com.android.pc.ioc.internet.AjaxCallBack;
import com.android.pc.ioc.internet.FastHttp;
import com.android.pc.ioc.internet.InternetConfig;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.util.Handler_Json;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bralatia.king.R;
import com.bralatia.king.bean.MessageBus;
import com.bralatia.king.common.IAlertDialogListener;
import com.bralatia.king.config.App;
import com.bralatia.king.model.entity.CommandResult;
import com.bralatia.king.model.entity.PlanDetailDataSet;
import com.bralatia.king.presenter.SummaryPresenter;
import com.bralatia.king.presenter.impl.SummaryPresenterImpl;
import com.bralatia.king.ui.BaseActivity;
import com.bralatia.king.ui.dialog.Confirm_FD;
import com.bralatia.king.ui.dialog.FinishScoreDialog_FD;
import com.bralatia.king.ui.dialog.MinuteSecondPicker_FD;
import com.bralatia.king.ui.view.ISummaryView;
import com.bralatia.king.util.ABViewUtil;
import com.bralatia.king.util.ImageUtil;
import com.bralatia.king.util.Utils;
import com.bralatia.king.widget.MultiRadioGroup;
import com.bralatia.king.widget.calendar_v2.CalendarDialogV2;
import com.bralatia.king.widget.comboseekbar.ComboSeekBar;
import com.rengwuxian.materialedittext.MaterialEditText;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Acts as the swipe layout's refresh listener, so a pull gesture calls onRefresh and re-fetches
 * the server time. It also serves as the ISummaryView that SummaryPresenterImpl reports back to
 * during a submit. Most state lives in fields shared between initData, the anonymous listeners and
 * the submit path, so the order in which those fields are written matters.
 */
public class SummaryV2Activity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,ISummaryView{

    private Activity mContext;
    private LinearLayout headBgLayout;
    private Button mSubmitBtn;
    private EventBus mEventBus;
    private TextView mTitleTv;
    private TextView mDelayTimeTv;
    private TextView mPerformancePlanTv;
    private RelativeLayout returnLayout;
    private RelativeLayout mStartTimeRtly;
    private RelativeLayout mEndTimeRtly;
    private TextView mStartTimeTv;
    private TextView mEndTimeTv;
    private TextView mEndTimeTitleTv;
    private RelativeLayout mFinishScoreItem01Rtly;
    private RelativeLayout mFinishScoreItem02Rtly;
    private RelativeLayout mFinishScoreItem03Rtly;
    private RelativeLayout mFinishScoreItem04Rtly;
    private RelativeLayout mFinishScoreItem05Rtly;
    private RelativeLayout mFinishScoreTotalRtly;
    private TextView mFinishScoreAdminTitleTv;
    private TextView mFinishedScoreItem01Tv;
    private TextView mFinishedScoreItem02Tv;
    private TextView mFinishedScoreItem03Tv;
    private TextView mFinishedScoreItem04Tv;
    private TextView mFinishedScoreItem05Tv;
    private LinearLayout mFinishedLl;
    private LinearLayout mUnfinishedLl;
    private LinearLayout mLinkLl;
    private LinearLayout mReallyTimeLl;
    private MaterialEditText mSupplementEt;
    private MaterialEditText mReasonEt;
    private ComboSeekBar mSeekbar;

    private RadioButton mCompletedRbt;
    private RadioButton mUnFinishedRbt;
    private RadioButton mArrangementDelayRbt;
    private RadioButton mPlanEndRbt;

    private CheckBox mWeekAssociationTb;
    private CheckBox mMonthAssociationTb;
    private CheckBox mSeasonAssociationTb;
    private CheckBox mReasonTypeCb01;
    private CheckBox mReasonTypeCb02;
    private CheckBox mReasonTypeCb03;
    private CheckBox mReasonTypeCb04;
    private CheckBox mReasonTypeCb05;
    private CheckBox mReasonTypeCb06;

    private MultiRadioGroup mArrangementRgp;
    private RadioGroup mProgressRgp;

    /**
     * In day mode only the hour and minute of this calendar are read and sent, as "HH:mm". In week
     * and month mode only the calendar day is used, as "yyyyMMdd". mEndTime follows the same rule.
     */
    private Calendar mStartTime;
    private Calendar mEndTime;
    /**
     * These three fields hold the year, month (1-based) and day of the delay target date. initData
     * sets them, a stored DelayToNextValue may override them, and the delay-date picker can
     * replace them. The submit check compares them against the plan date and the server date.
     * mMonthStr and mDayStr hold the same month and day padded to two digits.
     */
    private int mCalendarYear;
    private int mCalendarMonth;
    private int mCalendarDay;

    /**
     * This comes from the "can_not_score" extra and defaults to false. When it is true, submit
     * skips the check that every visible score row is filled.
     */
    private boolean canNotScore;
    /**
     * Text watchers, checkbox and radio listeners, the seek bar and the pickers set this flag. The
     * back button reads it to decide whether to ask before discarding. initData clears it at the
     * end because its own prefilling fires those listeners.
     */
    private boolean hasModify;
    /**
     * The ajax callback's stop() returns this value. initData sets it to false and nothing else in
     * this class changes it.
     */
    private boolean mCancel;
    private boolean isStartTime;

    /**
     * Completion percentage, taken as seek bar position times ten, so it ranges from 0 to 90. The
     * completed branch of submit overwrites it with 100 before sending.
     */
    private int mFinishValue;
    /**
     * Sent as "resultcode". Submit sets it to 0 for a completed item and to 2 for an unfinished
     * one.
     */
    private int mResultCode;
    private int mDetailId;
    private String mNoFinishType;
    private String mNoFinishMemo;

    /**
     * This value chooses the mode throughout the class. "action_for_day_summary" and
     * "action_for_week_summary" are matched explicitly, and initData treats any other value as the
     * month layout.
     */
    private String mAction;
    private String mSummaryType;
    private String mMonthStr;
    private String mDayStr;
    private String mPlanTimeStr;
    /**
     * The labels of the checked reason checkboxes, joined with commas when an unfinished item is
     * submitted, and sent as "NoFinishMemoType". Only the unfinished submit path assigns it.
     */
    private String NoFinishMemoType;
    private String mWeekEndDateTime;
    private String mTime;
    private String mPlan;
    private String mBeginTimeDesc;
    private String mEndTimeDesc;

    private SummaryPresenter mSummaryPresenter;

    /**
     * Holds the previously saved summary, parsed from the "plan_detail" extra. It stays null when
     * that extra is absent, and initData then skips all prefilling.
     */
    private PlanDetailDataSet mDataSet;

    private String type;
    private ImageView mMattersIv;

    private List<String> mSeekbarlist ;
    private ExpandableLayout mFinishScoreEl;
    private ImageView mFinishScoreIv;
    private View mFinishScoreTotalLine;
    private View mFinishScoreItem05Line;
    private TextView mPlanBeginTimeTv;
    private TextView mPlanEndTimeTv;
    private View mLinkLine;
    private View mBottomLine;

    /**
     * The delay target as a Date. Its "yyyyMMdd" form is sent as NextValue when the item is
     * unfinished and delayed.
     */
    private Date mDelayDate;
    private SwipeRefreshLayout mSwipeLayout;
    /**
     * These fields are filled by the server time response in getNetworkTime. The year and
     * zero-padded month/day strings form the "yyyy-MM-dd" server date used in the submit date
     * checks.
     */
    private Date mDate;
    private String mNetworkTime;
    private int mNetworkYear;
    private String mNetworkDayStr;
    private String mNetworkMonthStr;
    /**
     * The plan's own year, month (1-based) and day from the intent. They drive the default delay
     * date, the plan date in the checks, the cache key and the second command's "day".
     */
    private int mPlanYear;
    private int mPlanMonth;
    private int mPlanDay;
    private ScrollView mScrollView;

    /**
     * Maps a day-mode score letter to the points shown in a score row; for example "C" shows 15.
     * Only the letters A to D have entries.
     */
    private final HashMap<String , Integer> mDayScoreMap = new HashMap<String, Integer>() {
        {
            put("A",25);
            put("B",20);
            put("C",15);
            put("D",10);
        }
    };

    /**
     * Maps week and month score letters to points, each five lower than the day-mode value; for
     * example "A" shows 20 here against 25 for a day summary.
     */
    private final HashMap<String , Integer> mScoreMap = new HashMap<String, Integer>() {
        {
            put("A",20);
            put("B",15);
            put("C",10);
            put("D",5);
        }
    };



    /**
     * Five dimension letters, one per score row, in row order. They are concatenated into the
     * "DimensionValue" field at submit: slots A, B, C, D and an empty fifth slot give "ABCD".
     * Empty slots add nothing.
     */
    private String[] mValues = new String[]{"","","","",""};
    /**
     * The layout must be set before any findViewById call. mContext must be set before initView
     * because the ABViewUtil styling calls receive it. initView must run before initData because
     * initData reads and changes the views it looks up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_summary_v2);
        RelativeLayout titleBar = (RelativeLayout) findViewById(R.id.titleBar);
        titleBar.setBackgroundColor(App.themeColor);
        mContext = this;
        mEventBus = EventBus.getDefault();
        initView();
        initData();
    }

    /**
     * Looks up every view, sets up the completion seek bar, attaches the shared listeners and
     * applies theme colours. It also hides rows that only some modes use: the score total, item
     * five, the plan range labels and the season link. initData later shows them again per mode.
     */
    private void initView(){
        returnLayout = (RelativeLayout) findViewById(R.id.returnLayout);
        mStartTimeRtly = (RelativeLayout) findViewById(R.id.mStartTimeRtly);
        mEndTimeRtly = (RelativeLayout) findViewById(R.id.mEndTimeRtly);
        mFinishScoreItem01Rtly = (RelativeLayout) findViewById(R.id.mFinishScoreItem01Rtly);
        mFinishScoreItem02Rtly = (RelativeLayout) findViewById(R.id.mFinishScoreItem02Rtly);
        mFinishScoreItem03Rtly = (RelativeLayout) findViewById(R.id.mFinishScoreItem03Rtly);
        mFinishScoreItem04Rtly = (RelativeLayout) findViewById(R.id.mFinishScoreItem04Rtly);
        mFinishScoreItem05Rtly = (RelativeLayout) findViewById(R.id.mFinishScoreItem05Rtly);
        mFinishScoreTotalRtly = (RelativeLayout) findViewById(R.id.mFinishScoreTotalRtly);
        mFinishedLl = (LinearLayout) findViewById(R.id.mFinishedLl);
        mUnfinishedLl = (LinearLayout) findViewById(R.id.mUnfinishedLl);
        mLinkLl = (LinearLayout) findViewById(R.id.mLinkLl);
        mReallyTimeLl = (LinearLayout) findViewById(R.id.mReallyTimeLl);
        headBgLayout = (LinearLayout) findViewById(R.id.headBgLayout);
        headBgLayout.setBackgroundColor(App.alphaColor);

        mTitleTv = (TextView) findViewById(R.id.mTitleTv);
        mPlanBeginTimeTv = (TextView) findViewById(R.id.mPlanBeginTimeTv);
        mPlanEndTimeTv = (TextView) findViewById(R.id.mPlanEndTimeTv);
        mPerformancePlanTv = (TextView) findViewById(R.id.mPerformancePlanTv);
        mPerformancePlanTv.setTextColor(App.themeColor);
        mDelayTimeTv = (TextView) findViewById(R.id.mDelayTimeTv);
        mStartTimeTv = (TextView) findViewById(R.id.mStartTimeTv);
        mEndTimeTv = (TextView) findViewById(R.id.mEndTimeTv);
        mEndTimeTitleTv = (TextView) findViewById(R.id.mEndTimeTitleTv);
        mFinishScoreAdminTitleTv = (TextView) findViewById(R.id.mFinishScoreAdminTitleTv);
        mFinishedScoreItem01Tv = (TextView) findViewById(R.id.mFinishedScoreItem01Tv);
        mFinishedScoreItem02Tv = (TextView) findViewById(R.id.mFinishedScoreItem02Tv);
        mFinishedScoreItem03Tv = (TextView) findViewById(R.id.mFinishedScoreItem03Tv);
        mFinishedScoreItem04Tv = (TextView) findViewById(R.id.mFinishedScoreItem04Tv);
        mFinishedScoreItem05Tv = (TextView) findViewById(R.id.mFinishedScoreItem05Tv);

        mSupplementEt = (MaterialEditText) findViewById(R.id.mSupplementEt);
        mReasonEt = (MaterialEditText) findViewById(R.id.mReasonEt);

        mProgressRgp = (RadioGroup) findViewById(R.id.mProgressRgp);
        mArrangementRgp = (MultiRadioGroup) findViewById(R.id.mArrangementRgp);

        mCompletedRbt = (RadioButton) findViewById(R.id.mCompletedRbt);
        mUnFinishedRbt = (RadioButton) findViewById(R.id.mUnFinishedRbt);
        mArrangementDelayRbt = (RadioButton) findViewById(R.id.mArrangementDelayRbt);
        mPlanEndRbt = (RadioButton) findViewById(R.id.mPlanEndRbt);


        mWeekAssociationTb = (CheckBox) findViewById(R.id.mWeekAssociationTb);
        mMonthAssociationTb = (CheckBox) findViewById(R.id.mMonthAssociationTb);
        mSeasonAssociationTb = (CheckBox) findViewById(R.id.mSeasonAssociationTb);
        mReasonTypeCb01 = (CheckBox) findViewById(R.id.mReasonTypeCb01);
        mReasonTypeCb02 = (CheckBox) findViewById(R.id.mReasonTypeCb02);
        mReasonTypeCb03 = (CheckBox) findViewById(R.id.mReasonTypeCb03);
        mReasonTypeCb04 = (CheckBox) findViewById(R.id.mReasonTypeCb04);
        mReasonTypeCb05 = (CheckBox) findViewById(R.id.mReasonTypeCb05);
        mReasonTypeCb06 = (CheckBox) findViewById(R.id.mReasonTypeCb06);

        mSubmitBtn = (Button) findViewById(R.id.mSubmitBtn);

        mFinishScoreIv = (ImageView) findViewById(R.id.mFinishScoreIv);

        mMattersIv = (ImageView) findViewById(R.id.mMattersIv);

        mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.mSwipeLayout);
        mScrollView = (ScrollView) findViewById(R.id.mScrollView);
        mSeekbar = (ComboSeekBar) findViewById(R.id.mSeekbar);
        mFinishScoreEl = (ExpandableLayout) findViewById(R.id.mFinishScoreEl);

        mLinkLine = findViewById(R.id.mLinkLine);
        mBottomLine = findViewById(R.id.mBottomLine);

        mFinishScoreTotalLine = findViewById(R.id.mFinishScoreTotalLine);
        mFinishScoreItem05Line = findViewById(R.id.mFinishScoreItem05Line);

        // The seek bar has ten positions, labelled only at 0, 3, 6 and 9. mSeekBarListener turns a
        // position into a percentage by multiplying by ten, so position 6 means 60 and the highest
        // reachable value is 90.
        mSeekbar.setProgress(0);
        mSeekbarlist = Arrays.asList("0%","","","30","","","60","","","90%");
        mFinishValue = 0;
        mSeekbar.setAdapter(mSeekbarlist);
        mSeekbar.setSelection(0);
        mSeekbar.setColor(App.themeColor);

        mSeekbar.setOnItemClickListener(mSeekBarListener);

        // One click listener serves all of these views and dispatches on the view id. Any new
        // clickable view needs its own case there.
        returnLayout.setOnClickListener(onClickListener);
        mStartTimeRtly.setOnClickListener(onClickListener);
        mEndTimeRtly.setOnClickListener(onClickListener);
        mDelayTimeTv.setOnClickListener(onClickListener);
        mSubmitBtn.setOnClickListener(onClickListener);

        mFinishScoreItem01Rtly.setOnClickListener(onClickListener);
        mFinishScoreItem02Rtly.setOnClickListener(onClickListener);
        mFinishScoreItem03Rtly.setOnClickListener(onClickListener);
        mFinishScoreItem04Rtly.setOnClickListener(onClickListener);
        mFinishScoreItem05Rtly.setOnClickListener(onClickListener);

        mProgressRgp.setOnCheckedChangeListener(onCheckedChangeListener);
        mArrangementRgp.setOnCheckedChangeListener(onChangeListener);

        // All nine checkboxes share one listener whose only effect is to mark the form as
        // modified.
        mReasonTypeCb01.setOnCheckedChangeListener(change);
        mReasonTypeCb02.setOnCheckedChangeListener(change);
        mReasonTypeCb03.setOnCheckedChangeListener(change);
        mReasonTypeCb04.setOnCheckedChangeListener(change);
        mReasonTypeCb05.setOnCheckedChangeListener(change);
        mReasonTypeCb06.setOnCheckedChangeListener(change);
        mWeekAssociationTb.setOnCheckedChangeListener(change);
        mMonthAssociationTb.setOnCheckedChangeListener(change);
        mSeasonAssociationTb.setOnCheckedChangeListener(change);

        mSupplementEt.addTextChangedListener(watcher);
        mReasonEt.addTextChangedListener(watcher);

        mFinishScoreTotalLine.setVisibility(View.GONE);
        mFinishScoreTotalRtly.setVisibility(View.GONE);
        mPlanBeginTimeTv.setVisibility(View.GONE);
        mPlanEndTimeTv.setVisibility(View.GONE);
        mSeasonAssociationTb.setVisibility(View.GONE);
        mFinishScoreItem05Line.setVisibility(View.GONE);
        mFinishScoreItem05Rtly.setVisibility(View.GONE);
        mBottomLine.setBackgroundColor(getResources().getColor(R.color.divider));
        mSwipeLayout.setColorSchemeResources(R.color.holo_red_light, R.color.holo_orange_light,
                R.color.holo_blue_light, R.color.holo_green_dark);
        mSwipeLayout.setOnRefreshListener(this);
        // The spinner's end offset is 72 dp converted to pixels with the screen density. At
        // density 2.0 the spinner settles 144 pixels from the top.
        mSwipeLayout.setProgressViewOffset(true, 0, (int) (72 * getResources().getDisplayMetrics().density));
        mSwipeLayout.setSize(SwipeRefreshLayout.LARGE);
        mSwipeLayout.setRefreshing(false);
        mSwipeLayout.setEnabled(true);

        // Each radio button gets a selector drawable tinted with the theme colour on its left side
        // and no drawable on the other sides.
        mCompletedRbt.setCompoundDrawablesWithIntrinsicBounds(ABViewUtil.getBtnSelector(mContext ,App.themeColor), null, null ,null );
        mUnFinishedRbt.setCompoundDrawablesWithIntrinsicBounds(ABViewUtil.getBtnSelector(mContext ,App.themeColor), null, null ,null );
        mArrangementDelayRbt.setCompoundDrawablesWithIntrinsicBounds(ABViewUtil.getBtnSelector(mContext ,App.themeColor), null, null ,null );
        mPlanEndRbt.setCompoundDrawablesWithIntrinsicBounds(ABViewUtil.getBtnSelector(mContext ,App.themeColor), null, null ,null );

        ABViewUtil.setRectCheckBoxBtnDrawbale(mContext, mReasonTypeCb01);
        ABViewUtil.setRectCheckBoxBtnDrawbale(mContext, mReasonTypeCb02);
        ABViewUtil.setRectCheckBoxBtnDrawbale(mContext, mReasonTypeCb03);
        ABViewUtil.setRectCheckBoxBtnDrawbale(mContext, mReasonTypeCb04);
        ABViewUtil.setRectCheckBoxBtnDrawbale(mContext, mReasonTypeCb05);
        ABViewUtil.setRectCheckBoxBtnDrawbale(mContext, mReasonTypeCb06);
        ABViewUtil.setRectCheckBoxBtnDrawbale(mContext ,mWeekAssociationTb);
        ABViewUtil.setRectCheckBoxBtnDrawbale(mContext ,mMonthAssociationTb);
        ABViewUtil.setRectCheckBoxBtnDrawbale(mContext ,mSeasonAssociationTb);

        mFinishScoreAdminTitleTv.setText(getString(R.string.activity_month_plan_detail_finish_score_total_self_my));

        ABViewUtil.setBtnDrawbale(mContext ,mSubmitBtn);

    }

    /**
     * Reads the intent, picks one of three layouts (day, week or month) and sets the default
     * actual times and delay target for it. When a saved summary is supplied, it then overwrites
     * those defaults with the saved values. The "type" and "action_for_summary" extras must be
     * present, because equals is called on them directly.
     */
    private void initData(){

        hasModify = false;
        mCancel = false;

        mDetailId = getIntent().getExtras().getInt("detail_id");

        mPlanYear = getIntent().getExtras().getInt("year");
        mPlanMonth = getIntent().getExtras().getInt("month");
        mPlanDay = getIntent().getExtras().getInt("day");
        mAction = getIntent().getExtras().getString("action_for_summary");

        mWeekEndDateTime = getIntent().getStringExtra("week_end_datetime");

        mPlan = getIntent().getStringExtra("performance_plan");

        mSummaryType = getIntent().getStringExtra("summary_type");
        canNotScore = getIntent().getBooleanExtra("can_not_score", false);

        type = getIntent().getStringExtra("type");
        // Only the two matching plan types swap the matters icon. Any other type keeps the
        // layout's default image.
        if (type.equals(getString(R.string.performance_plan_must_finish))){
            mMattersIv.setImageResource(R.drawable.icon_must_orange);
        }else if (type.equals(getString(R.string.performance_plan_should_finish))){
            mMattersIv.setImageResource(R.drawable.icon_try_green);
        }

        mDataSet = null;
        if (getIntent().hasExtra("plan_detail")) {
            Gson gson = new Gson();
            mDataSet = gson.fromJson(getIntent().getStringExtra("plan_detail"), PlanDetailDataSet.class);
        }

        // The score section is shown and expanded only when the summary type is non-empty and
        // differs from the no-assessment value. Within it, the fifth score row appears only for
        // week and month summaries.
        if (mSummaryType != null && !mSummaryType.equals("") && !mSummaryType.equals(getString(R.string.performance_plan_final_no_assessment))){
            mBottomLine.setBackgroundColor(App.alphaColor);
            mFinishScoreEl.setVisibility(View.VISIBLE);
        if (!mFinishScoreEl.isOpened()) {
            mFinishScoreEl.show();
            mFinishScoreIv.setBackgroundResource(R.drawable.dolist_btn_up);
        }
        mFinishScoreEl.setOnHeaderLayoutClickListener(headerLayoutClickListener);
            if (mAction.equals("action_for_day_summary")){
                mFinishScoreItem05Rtly.setVisibility(View.GONE);
                mFinishScoreItem05Line.setVisibility(View.GONE);
            }else {
                mFinishScoreItem05Rtly.setVisibility(View.VISIBLE);
                mFinishScoreItem05Line.setVisibility(View.VISIBLE);
            }
        }

        Date date;
        if(mAction.equals("action_for_day_summary")) {

            mPlanTimeStr = getIntent().getStringExtra("hour_minute");

            mPlanBeginTimeTv.setVisibility(View.GONE);
            mPlanEndTimeTv.setVisibility(View.GONE);

            mTitleTv.setText(getString(R.string.performance_day_plan) + getString(R.string.title_activity_summary_v2));

            // default delay target: next day, skipping the weekend
            Calendar cal = Calendar.getInstance();
            // Calendar months are 0-based, hence the minus one. A Friday plan gives Saturday after
            // the first add, then two more days reach Monday. A Saturday plan gives Sunday, then
            // one more day reaches Monday.
            cal.set(mPlanYear,mPlanMonth - 1,mPlanDay);
            cal.add(Calendar.DATE, 1);
            if (cal.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY) {
                cal.add(Calendar.DATE, 2);
            } else if (cal.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
                cal.add(Calendar.DATE, 1);
            }
            date = cal.getTime();
            mCalendarYear = Integer.parseInt(Utils.getYear(date));
            mCalendarMonth = Integer.parseInt(Utils.getMonth(date));
            mCalendarDay = Integer.parseInt(Utils.getDay(date));

            mDelayDate = date;
            mTime = Utils.getDayWithFormat(date, "MM月dd日 EEEE");

            // Both calendars start at the current moment and take the hour and minute from the
            // "hour_minute" extra, expected as "HH:mm". If that parse fails, the current time of
            // day is kept.
            mStartTime = Calendar.getInstance();
            try {
                mStartTime.set(Calendar.HOUR_OF_DAY, Integer.parseInt(mPlanTimeStr.split(":")[0]));
                mStartTime.set(Calendar.MINUTE, Integer.parseInt(mPlanTimeStr.split(":")[1]));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // round the minutes to the nearest ten
            int minute = Integer.parseInt(Utils.getMinute(mStartTime.getTime()));
            // At 14:37 the remainder 7 is at least 5, so the minute becomes 40. At 14:32 it
            // becomes 30. At 14:56 it becomes 60, which a lenient Calendar rolls over to 15:00.
            if (minute % 10 < 5) {
                mStartTime.set(Calendar.MINUTE, minute / 10 * 10);
            } else {
                mStartTime.set(Calendar.MINUTE, (minute / 10 + 1) * 10);
            }
            mEndTime = Calendar.getInstance();
            try {
                mEndTime.set(Calendar.HOUR_OF_DAY, Integer.parseInt(mPlanTimeStr.split(":")[0]));
                mEndTime.set(Calendar.MINUTE, Integer.parseInt(mPlanTimeStr.split(":")[1]));
            } catch (Exception e) {
                e.printStackTrace();
            }
            minute = Integer.parseInt(Utils.getMinute(mEndTime.getTime()));
            if (minute % 10 < 5) {
                mEndTime.set(Calendar.MINUTE, minute / 10 * 10);
            } else {
                mEndTime.set(Calendar.MINUTE, (minute / 10 + 1) * 10);
            }

            // The pattern "a HH:mm" shows the AM/PM marker followed by the 24-hour time. The time
            // picker and the prefill use the same pattern, so their text comparisons match.
            mStartTimeTv.setText(Utils.getDayWithFormat(mStartTime.getTime(), "a HH:mm"));
            mEndTimeTv.setText(Utils.getDayWithFormat(mEndTime.getTime(), "a HH:mm"));

        }else if (mAction.equals("action_for_week_summary")){

            mBeginTimeDesc = getIntent().getStringExtra("begin_time");
            mEndTimeDesc = getIntent().getStringExtra("end_time");

            mPlanBeginTimeTv.setVisibility(View.VISIBLE);
            mPlanEndTimeTv.setVisibility(View.VISIBLE);

            mTitleTv.setText(getString(R.string.performance_week_plan) + getString(R.string.title_activity_summary_v2));

            // The default delay target for a week summary is the "week_end_datetime" extra, parsed
            // as "yyyy-MM-dd", moved forward by exactly one week.
            date = Utils.getDate(mWeekEndDateTime,"yyyy-MM-dd");
            Calendar cal = Calendar.getInstance();
            cal.setTime(date);
            cal.add(Calendar.WEEK_OF_MONTH,1);
            date = cal.getTime();
            mCalendarYear = Integer.parseInt(Utils.getYear(date));
            mCalendarMonth = Integer.parseInt(Utils.getMonth(date));
            mCalendarDay = Integer.parseInt(Utils.getDay(date));

            mDelayDate = date;

            mTime = Utils.getDayWithFormat(date, "yyyy年MM月dd日");

            // A week summary cannot be linked to a week, so only the month link box stays visible.
            mWeekAssociationTb.setVisibility(View.GONE);
            mStartTime = Calendar.getInstance();
            try {
                mStartTime.setTime(Utils.getDate(mBeginTimeDesc, "yyyyMMdd"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            mEndTime = Calendar.getInstance();
            try {
                mEndTime.setTime(Utils.getDate(mEndTimeDesc, "yyyyMMdd"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The plan range labels show the begin and end days from the intent. After that,
            // mEndTime is set back to the begin day, so the actual end starts out equal to the
            // actual start. The same happens in the month branch.
            mPlanBeginTimeTv.setText(getString(R.string.activity_month_plan_detail_delay_plan_begin_time) + Utils.getDayWithFormat(mStartTime.getTime(), "MM月dd日 EEEE"));
            mPlanEndTimeTv.setText(getString(R.string.activity_month_plan_detail_delay_plan_end_time) + Utils.getDayWithFormat(mEndTime.getTime(), "MM月dd日 EEEE"));
            try {
                mEndTime.setTime(Utils.getDate(mBeginTimeDesc, "yyyyMMdd"));
            } catch (Exception e) {
                e.printStackTrace();
            }

            mStartTimeTv.setText(Utils.getDayWithFormat(mStartTime.getTime(), "MM月dd日 EEEE"));
            mEndTimeTv.setText(Utils.getDayWithFormat(mEndTime.getTime(), "MM月dd日 EEEE"));

        }else{

            mBeginTimeDesc = getIntent().getStringExtra("begin_time");
            mEndTimeDesc = getIntent().getStringExtra("end_time");

            mPlanBeginTimeTv.setVisibility(View.VISIBLE);
            mPlanEndTimeTv.setVisibility(View.VISIBLE);

            mWeekAssociationTb.setVisibility(View.GONE);
            mMonthAssociationTb.setVisibility(View.GONE);
            mSeasonAssociationTb.setVisibility(View.VISIBLE);

            mTitleTv.setText(getString(R.string.performance_month_plan) + getString(R.string.title_activity_summary_v2));
            Calendar cal = Calendar.getInstance();
            // The default delay target for a month summary is the first day of the following
            // month. For plan month 12, the calendar is set to day 1 of month 12 and adding one
            // month rolls it into month 1 of the next year.
            cal.set(mPlanYear,mPlanMonth - 1,1);
            cal.add(Calendar.MONTH, 1);

            date = cal.getTime();
            mCalendarYear = Integer.parseInt(Utils.getYear(date));
            mCalendarMonth = Integer.parseInt(Utils.getMonth(date));
            mCalendarDay = Integer.parseInt(Utils.getDay(date));
            if (mCalendarMonth < 10) {
                mMonthStr = "0" + mCalendarMonth;
            } else {
                mMonthStr = "" + mCalendarMonth;
            }

            mDelayDate = date;
            mTime = Utils.getDayWithFormat(date, "yyyy年MM月dd日");
            mStartTime = Calendar.getInstance();
            try {
                mStartTime.setTime(Utils.getDate(mBeginTimeDesc, "yyyyMMdd"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            mEndTime = Calendar.getInstance();
            try {
                mEndTime.setTime(Utils.getDate(mEndTimeDesc, "yyyyMMdd"));
            } catch (Exception e) {
                e.printStackTrace();

            }
            mPlanBeginTimeTv.setText(getString(R.string.activity_month_plan_detail_delay_plan_begin_time) + Utils.getDayWithFormat(mStartTime.getTime(), "MM月dd日 EEEE"));
            mPlanEndTimeTv.setText(getString(R.string.activity_month_plan_detail_delay_plan_end_time) + Utils.getDayWithFormat(mEndTime.getTime(), "MM月dd日 EEEE"));
            try {
                mEndTime.setTime(Utils.getDate(mBeginTimeDesc, "yyyyMMdd"));
            } catch (Exception e) {
                e.printStackTrace();

            }
            mStartTimeTv.setText(Utils.getDayWithFormat(mStartTime.getTime(), "MM月dd日 EEEE"));
            mEndTimeTv.setText(Utils.getDayWithFormat(mEndTime.getTime(), "MM月dd日 EEEE"));

        }

        // Zero padding keeps the "yyyy-MM-dd" strings built at submit well formed; for example,
        // day 3 becomes "03". The same padding is repeated wherever the delay date changes.
        if (mCalendarDay < 10) {
            mDayStr = "0" + mCalendarDay;
        } else {
            mDayStr = "" + mCalendarDay;
        }
        if (mCalendarMonth < 10) {
            mMonthStr = "0" + mCalendarMonth;
        } else {
            mMonthStr = "" + mCalendarMonth;
        }

        // The delay date view's background must be a GradientDrawable for this cast to work. It
        // gets a 1-pixel stroke in the theme colour.
        GradientDrawable DelayTimeDrawable = (GradientDrawable) mDelayTimeTv.getBackground();
        DelayTimeDrawable.setStroke(1, App.themeColor);
        mDelayTimeTv.setTextColor(App.themeColor);

        // The calendar icon is recoloured with the theme colour. setCompoundDrawables draws a
        // drawable only with explicit bounds, hence the setBounds call.
        Drawable icon = new BitmapDrawable(getResources(), ImageUtil.getAlphaBitmap(ImageUtil.drawableToBitmap(ContextCompat.getDrawable(this, R.drawable.icon_calander)), App.themeColor));
        icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
        mDelayTimeTv.setCompoundDrawables(icon, null, null, null);

        mDelayTimeTv.setText(mTime);
        mPerformancePlanTv.setText(mPlan);

        mSummaryPresenter = new SummaryPresenterImpl(this);

        // The server time request runs asynchronously, so the prefill below proceeds without it.
        // The submit date checks read the network fields, which only this request fills.
        getNetworkTime();
        if (mDataSet != null) {
            if (mAction.equals("action_for_day_summary")) {
                // In day mode, saved actual times in "HH:mm" replace only the hour and minute. In
                // other modes, saved "yyyyMMdd" values replace the whole date. Empty or null saved
                // values keep the defaults set above.
                if (mDataSet.getReallyBeginTime() != null && !mDataSet.getReallyBeginTime().equals("")) {
                    mStartTime.set(Calendar.HOUR_OF_DAY, Integer.parseInt(mDataSet.getReallyBeginTime().split(":")[0]));
                    mStartTime.set(Calendar.MINUTE, Integer.parseInt(mDataSet.getReallyBeginTime().split(":")[1]));
                    mStartTimeTv.setText(Utils.getDayWithFormat(Utils.getDate(mDataSet.getReallyBeginTime(), "HH:mm"), "a HH:mm"));
                }
                if (mDataSet.getReallyEndTime() != null && !mDataSet.getReallyEndTime().equals("")) {
                    mEndTime.set(Calendar.HOUR_OF_DAY, Integer.parseInt(mDataSet.getReallyEndTime().split(":")[0]));
                    mEndTime.set(Calendar.MINUTE, Integer.parseInt(mDataSet.getReallyEndTime().split(":")[1]));
                    mEndTimeTv.setText(Utils.getDayWithFormat(Utils.getDate(mDataSet.getReallyEndTime(), "HH:mm"), "a HH:mm"));
                }
            } else {
                if (mDataSet.getReallyBeginTime() != null && !mDataSet.getReallyBeginTime().equals("")) {
                    mStartTime.setTime(Utils.getDate(mDataSet.getReallyBeginTime(), "yyyyMMdd"));
                    mStartTimeTv.setText(Utils.getDayWithFormat(Utils.getDate(mDataSet.getReallyBeginTime(), "yyyyMMdd"), "MM月dd日 EEEE"));
                }
                if (mDataSet.getReallyEndTime() != null && !mDataSet.getReallyEndTime().equals("")) {
                    mEndTime.setTime(Utils.getDate(mDataSet.getReallyEndTime(), "yyyyMMdd"));
                    mEndTimeTv.setText(Utils.getDayWithFormat(Utils.getDate(mDataSet.getReallyEndTime(), "yyyyMMdd"), "MM月dd日 EEEE"));
                }
            }

            ArrayList<TextView> scores = new ArrayList<TextView>() {
                {
                    add(mFinishedScoreItem01Tv);
                    add(mFinishedScoreItem02Tv);
                    add(mFinishedScoreItem03Tv);
                    add(mFinishedScoreItem04Tv);
                    add(mFinishedScoreItem05Tv);
                }
            };

            try {
                // Each character of the saved DimensionValue is one row's letter, upper-cased
                // before lookup. For example, a day summary with "abcd" shows 25, 20, 15 and 10
                // and fills mValues with A, B, C and D. A sixth character or a null value throws
                // inside the try. The catch only prints the stack trace, and the rows already
                // filled stay filled.
                HashMap<String , Integer> map = mAction.equals("action_for_day_summary") ? mDayScoreMap : mScoreMap;
                String mDimensionValue = mDataSet.getDimensionValue().toUpperCase();
                for (int i = 0; i < mDimensionValue.length(); i++) {
                    String index = String.valueOf(mDimensionValue.charAt(i));
                    scores.get(i).setText("" + String.valueOf(map.get(index)));
                    mValues[i] = index;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            scores.clear();

            // A saved item counts as completed when its status is the finished value, or when it
            // is the returned status with a finish value of 100. Checking the radio button fires
            // onCheckedChangeListener, which shows the finished panel.
            if ((mDataSet.getStatus().equals(getString(R.string.performance_plan_finish))) || (mDataSet.getStatus().equals(getString(R.string.acceptance_return)) && mDataSet.getFinishValue() == 100)) {
                mCompletedRbt.setChecked(true);

                if (mDataSet.getIsLinkToWeek() == 1) {
                    mWeekAssociationTb.setChecked(true);
                }

                if (mDataSet.getIsLinkToMonth() == 1) {
                    mMonthAssociationTb.setChecked(true);
                }

                mSupplementEt.setText(mDataSet.getFinishMemo());

            } else {
                // Any other returned status with a finish value below 100, or the unfinished
                // status, restores the unfinished form. The seek bar position is the percentage
                // divided by ten; for example, 60 selects position 6.
                if ((mDataSet.getStatus().equals(getString(R.string.performance_plan_un_finish))) || (mDataSet.getStatus().equals(getString(R.string.acceptance_return)) && mDataSet.getFinishValue() < 100)) {
                    mUnFinishedRbt.setChecked(true);

                    if (mDataSet.getIsLinkToWeek() == 1) {
                        mWeekAssociationTb.setChecked(true);
                    }

                    if (mDataSet.getIsLinkToMonth() == 1) {
                        mMonthAssociationTb.setChecked(true);
                    }

                    mSeekbar.setSelection(mDataSet.getFinishValue() / 10);
                    mFinishValue = mDataSet.getFinishValue();

                    mReasonEt.setText(mDataSet.getStatusMemo());

                    // A reason box is checked when its label text appears anywhere inside the
                    // saved comma-joined string. This is a plain substring test, so a label
                    // contained in a longer saved label also matches.
                    if (mDataSet.getNoFinishMemoType().contains(mReasonTypeCb01.getText().toString())) {
                        mReasonTypeCb01.setChecked(true);
                    }
                    if (mDataSet.getNoFinishMemoType().contains(mReasonTypeCb02.getText().toString())) {
                        mReasonTypeCb02.setChecked(true);
                    }
                    if (mDataSet.getNoFinishMemoType().contains(mReasonTypeCb03.getText().toString())) {
                        mReasonTypeCb03.setChecked(true);
                    }
                    if (mDataSet.getNoFinishMemoType().contains(mReasonTypeCb04.getText().toString())) {
                        mReasonTypeCb04.setChecked(true);
                    }
                    if (mDataSet.getNoFinishMemoType().contains(mReasonTypeCb05.getText().toString())) {
                        mReasonTypeCb05.setChecked(true);
                    }
                    if (mDataSet.getNoFinishMemoType().contains(mReasonTypeCb06.getText().toString())) {
                        mReasonTypeCb06.setChecked(true);
                    }

                    // NoFinishType 0 is the delay choice, matching the "0" that submit sends when
                    // the delay option is checked. The saved "yyyyMMdd" delay date then replaces
                    // the default target and its padded parts. The label uses a month-day-weekday
                    // text in day mode and a full year-month-day text otherwise.
                    if (mDataSet.getNoFinishType() == 0) {
                        mArrangementDelayRbt.setChecked(true);

                        date = Utils.getDate(mDataSet.getDelayToNextValue(), "yyyyMMdd");
                        mCalendarYear = Integer.parseInt(Utils.getYear(date));
                        mCalendarMonth = Integer.parseInt(Utils.getMonth(date));
                        mCalendarDay = Integer.parseInt(Utils.getDay(date));
                        if (mCalendarDay < 10) {
                            mDayStr = "0" + mCalendarDay;
                        } else {
                            mDayStr = "" + mCalendarDay;
                        }
                        if (mCalendarMonth < 10) {
                            mMonthStr = "0" + mCalendarMonth;
                        } else {
                            mMonthStr = "" + mCalendarMonth;
                        }
                        mDelayDate = date;
                        if (mAction.equals("action_for_day_summary")) {
                            mDelayTimeTv.setText(Utils.getDayWithFormat(Utils.getDate(mDataSet.getDelayToNextValue(), "yyyyMMdd"), "MM月dd日 EEEE"));
                        } else {
                            mDelayTimeTv.setText(Utils.getDayWithFormat(Utils.getDate(mDataSet.getDelayToNextValue(), "yyyyMMdd"), "yyyy年MM月dd日"));
                        }
                    } else {
                        // Any other NoFinishType restores the plan-ended choice, and the delay
                        // date label is cleared.
                        mPlanEndRbt.setChecked(true);

                        mDelayTimeTv.setText("");
                    }
                }
            }
        }
        // Checking buttons and setting text above fired the modification listeners. Clearing the
        // flag here means an untouched prefilled form closes without a confirmation prompt.
        hasModify = false;
    }

    /**
     * Any edit to the supplement or reason field, including the setText calls during prefill,
     * marks the form as modified.
     */
    private TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            hasModify = true;
        }
    };

    /**
     * Header views carry their layout id as a string tag. Only the finish-score header is handled;
     * its arrow becomes "down" when the section is open at click time and "up" otherwise.
     */
    private ExpandableLayout.HeaderLayoutClickListener headerLayoutClickListener = new ExpandableLayout.HeaderLayoutClickListener() {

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
                default:

                    break;
            }
        }
    };

    private CompoundButton.OnCheckedChangeListener change = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            hasModify = true;
        }
    };

    /**
     * Reacts to the delay versus plan-ended choice. Choosing delay shows the score section only
     * when the summary type is scored and some progress above 0% is set. Choosing plan end always
     * hides it. Both choices mark the form modified and refresh the submit label.
     */
    private MultiRadioGroup.OnCheckedChangeListener onChangeListener = new MultiRadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(MultiRadioGroup group, int checkedId) {
            hasModify = true;
            setSubmitBtnText();
            switch (checkedId) {
                case R.id.mArrangementDelayRbt:
                    if (mSummaryType != null && !mSummaryType.equals("") && !mSummaryType.equals(getString(R.string.performance_plan_final_no_assessment))){
                    if (mFinishValue > 0){
                        mFinishScoreEl.setVisibility(View.VISIBLE);
                        mBottomLine.setBackgroundColor(App.alphaColor);
                    }else {
                        mFinishScoreEl.setVisibility(View.GONE);
                        mBottomLine.setBackgroundColor(App.alphaColor);
                    }
                    }
                    break;
                case R.id.mPlanEndRbt:
                    mFinishScoreEl.setVisibility(View.GONE);
                    mBottomLine.setBackgroundColor(App.alphaColor);
                    break;
                default:

                    break;
            }
        }
    };

    /**
     * Switching to completed shows the finished panel and the scored section, and uses the
     * end-time title. Switching to unfinished shows the reasons panel and uses the alternate
     * end-time title. It re-shows scoring only when delay is already chosen, progress is above
     * zero and the summary type is scored.
     */
    private RadioGroup.OnCheckedChangeListener onCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            hasModify = true;

            setSubmitBtnText();

            switch (checkedId) {
                case R.id.mCompletedRbt:
                    if (mSummaryType != null && !mSummaryType.equals("") && !mSummaryType.equals(getString(R.string.performance_plan_final_no_assessment))){
                    mFinishScoreEl.setVisibility(View.VISIBLE);
                    mBottomLine.setBackgroundColor(App.alphaColor);
                    }
                    mFinishedLl.setVisibility(View.VISIBLE);
                    mEndTimeTitleTv.setText(getString(R.string.activity_day_plan_detail_end_time));
                    mUnfinishedLl.setVisibility(View.GONE);
                    break;
                case R.id.mUnFinishedRbt:
                    mFinishedLl.setVisibility(View.GONE);
                    mEndTimeTitleTv.setText(getString(R.string.activity_day_plan_detail_end_time_end));
                    mUnfinishedLl.setVisibility(View.VISIBLE);
                    if (mArrangementDelayRbt.isChecked()) {
                        if (mFinishValue > 0 && mSummaryType != null && !mSummaryType.equals("")&& !mSummaryType.equals(getString(R.string.performance_plan_final_no_assessment))){
                            mFinishScoreEl.setVisibility(View.VISIBLE);
                            mBottomLine.setBackgroundColor(App.alphaColor);
                        }
                    }
                    break;
                default:

                    break;
            }
        }
    };

    /**
     * The "next" label appears only for a should-finish item that is marked unfinished with the
     * delay option chosen. Every other combination shows the plain submit label.
     */
    private void setSubmitBtnText() {
        if (type.equals(getString(R.string.performance_plan_should_finish))) {
            if (mUnFinishedRbt.isChecked()) {
                if (mArrangementDelayRbt.isChecked()) {
                    mSubmitBtn.setText(getString(R.string.btn_submit_next));
                } else {
                    mSubmitBtn.setText(getString(R.string.btn_submit));
                }
            } else {
                mSubmitBtn.setText(getString(R.string.btn_submit));
            }
        } else {
            mSubmitBtn.setText(getString(R.string.btn_submit));
        }
    }

    /**
     * Starts the refresh spinner and disables pulling while the request is in flight. It posts
     * {"command":"QUERY_DateTime"} as the single string parameter, as the other requests in this
     * class do. Request type 0 is passed straight to the library's config.
     */
    private void getNetworkTime() {
        if (!mSwipeLayout.isRefreshing()) {
            mSwipeLayout.setRefreshing(true);
            mSwipeLayout.setEnabled(false);
        }

        JSONObject mJsonObj = new JSONObject();
        try {
            mJsonObj.put("command", "QUERY_DateTime");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        LinkedHashMap<String, String> mParams = new LinkedHashMap<String, String>();
        mParams.put("IOC_JUST_POST_ONE_STRING", String.valueOf(mJsonObj));

        InternetConfig config = new InternetConfig();
        config.setRequest_type(0);

        FastHttp.ajax("http://203.0.113.10:8804/WebInterface.aspx", mParams, config, new AjaxCallBack() {

            @Override
            public boolean stop() {
                return mCancel;
            }

            @Override
            public void callBack(ResponseEntity entity) {
                // Status 0 means a response arrived. An "errorcode" of "1" or "2" shows a message
                // and calls reLogin, and any other code shows the server's "errordesc". In every
                // error case pulling is re-enabled so the user can retry.
                switch (entity.getStatus()) {
                    case 0:
                        HashMap<String, Object> mResult = (HashMap<String, Object>) Handler_Json.JsonToCollection(entity.getContentAsString());
                        if (mResult.containsKey("errorcode")) {
                            if (mResult.get("errorcode").toString().equals("1")) {
                                Toast.makeText(SummaryV2Activity.this, getResources().getString(R.string.login_again), Toast.LENGTH_SHORT).show();
                                reLogin();
                            } else if (mResult.get("errorcode").toString().equals("2")) {
                                Toast.makeText(SummaryV2Activity.this, getResources().getString(R.string.error_desc2), Toast.LENGTH_SHORT).show();
                                reLogin();
                            } else {
                                Toast.makeText(SummaryV2Activity.this, mResult.get("errordesc").toString(), Toast.LENGTH_SHORT).show();
                            }
                            mSwipeLayout.setRefreshing(false);
                            mSwipeLayout.setEnabled(true);
                        } else {
                            // The "datetime" value is parsed as "yyyy-MM-dd HH:mm:ss", and its
                            // month and day are padded to two digits for the submit date strings.
                            // Pulling stays disabled after this success, so no further manual
                            // refresh is offered.
                            mNetworkTime = mResult.get("datetime").toString();
                            mDate = Utils.getDate(mNetworkTime, "yyyy-MM-dd HH:mm:ss");
                            mNetworkYear = Integer.parseInt(Utils.getYear(mDate));
                            int month = Integer.parseInt(Utils.getMonth(mDate));
                            int day = Integer.parseInt(Utils.getDay(mDate));
                            if (day < 10) {
                                mNetworkDayStr = "0" + day;
                            } else {
                                mNetworkDayStr = "" + day;
                            }
                            if (month < 10) {
                                mNetworkMonthStr = "0" + month;
                            } else {
                                mNetworkMonthStr = "" + month;
                            }
                            mSwipeLayout.setRefreshing(false);
                            mSwipeLayout.setEnabled(false);
                        }
                        break;
                    // Any non-zero status is shown as a timeout, and pulling is re-enabled so a
                    // swipe calls onRefresh and retries.
                    default:
                        mSwipeLayout.setRefreshing(false);
                        mSwipeLayout.setEnabled(true);
                        Toast.makeText(SummaryV2Activity.this, getResources().getString(R.string.time_out), Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        getNetworkTime();
    }

    @Override
    public void showProgress() {
        showWaitingDialogV2(getString(R.string.activity_day_plan_detail_saving));
    }

    @Override
    public void hideProgress() {
        dismissWaitingDialogV2();
    }

    /**
     * The submit button is disabled just before a request is sent, so the error path re-enables it
     * to allow another attempt.
     */
    @Override
    public void showError() {
        mSubmitBtn.setEnabled(true);
        showToastShort(getString(R.string.time_out));
    }

    /**
     * Handles the two response shapes. A single object is a CommandResult whose description is
     * shown, with the button re-enabled when its code is 1. An array carries the CommandResult
     * first and the refreshed plan data second. Only a result code of 0 in the array form updates
     * the cache, posts a refresh event and closes the screen; any other code re-enables the
     * button.
     */
    @Override
    public void setSummaryResult(ResponseEntity entity) {
        try {
            Object json = (new JSONTokener(entity.getContentAsString())).nextValue();
            if (json instanceof JSONObject){
                Gson gson = new Gson();
                CommandResult result;
                result = gson.fromJson(entity.getContentAsString(), new TypeToken<CommandResult>() {}.getType());
                if (result.getResultCode() == 1) {
                    mSubmitBtn.setEnabled(true);
                }
                showToastShort(result.getResultDesc());
            }else if (json instanceof JSONArray){

                JSONArray jsonArray = new JSONArray(entity.getContentAsString());
                CommandResult result = (CommandResult) Utils.jsonToBean(jsonArray.getString(0), new TypeToken<CommandResult>() {}.getType());
                if (!TextUtils.isEmpty(result.getErrorDesc())) {
                    showToast(result.getErrorDesc());
                } else if (!TextUtils.isEmpty(result.getResultDesc())){
                    showToast(result.getResultDesc());
                }
                if (result.getResultCode() == 0) {
                    Calendar cal = Calendar.getInstance();
                    cal.set(mPlanYear,mPlanMonth - 1,mPlanDay);

                    // The cache key is a per-mode prefix, then the plan date as "yyyyMMdd", then
                    // App.mConfigId. The entry is replaced with the array's second element, which
                    // is the answer to the second command that postSummaryJsonArray adds.
                    String key = "";
                    if(mAction.equals("action_for_day_summary")) {
                        key = "cache_key_day_plan_" + Utils.getDayWithFormat(cal.getTime(), "yyyyMMdd") + App.mConfigId;
                    }else if (mAction.equals("action_for_week_summary")){
                        key = "cache_key_week_plan_" + Utils.getDayWithFormat(cal.getTime(), "yyyyMMdd") + App.mConfigId;
                    }else{
                        key = "cache_key_month_plan_" + Utils.getDayWithFormat(cal.getTime(), "yyyyMMdd") + App.mConfigId;
                    }

                    App.mCache.remove(key);

                    App.mCache.put(key, jsonArray.getJSONObject(1).toString());
                    App.mCache.put(key, jsonArray.getString(1));

                    // The day-mode title joins the delay target's year, month and day without
                    // padding; for example, month 3 and day 5 become "35" after the year. Week
                    // events carry a message string, and month events carry only the action.
                    MessageBus msg = new MessageBus();
                    if(mAction.equals("action_for_day_summary")) {
                        msg.setAction("action_refresh_performance_master_day_my");
                        msg.setTitle(mCalendarYear+""+mCalendarMonth+""+mCalendarDay+"");
                    }else if (mAction.equals("action_for_week_summary")){
                        msg.setAction("action_refresh_performance_master_week_my");
                        msg.setMessage("action_for_week_summary");
                    }else {
                        msg.setAction("action_refresh_performance_master_month_My");
                    }
                    mEventBus.post(msg);
                    finish();
                } else {
                    mSubmitBtn.setEnabled(true);
                }
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Posts the same mode-specific refresh event as a successful array response, then closes the
     * screen, without touching the cache.
     */
    @Override
    public void refreshPlan() {
        MessageBus msg = new MessageBus();
        if(mAction.equals("action_for_day_summary")) {
            msg.setAction("action_refresh_performance_master_day_my");
            msg.setTitle(mCalendarYear+""+mCalendarMonth+""+mCalendarDay+"");
        }else if (mAction.equals("action_for_week_summary")){
            msg.setAction("action_refresh_performance_master_week_my");
            msg.setMessage("action_for_week_summary");
        }else {
            msg.setAction("action_refresh_performance_master_month_My");
        }
        mEventBus.post(msg);
        finish();
    }

    /**
     * Builds the day-mode request as a JSON array with two commands. The first saves the summary.
     * The second fetches the plan master for the plan day, and setSummaryResult caches that
     * response. Both use App.mSession, and the whole array is sent as one string parameter.
     */
    private LinkedHashMap<String, String> postSummaryJsonArray(String action) {
        JSONArray mParentJson = new JSONArray();
        try {
            JSONObject son1 = new JSONObject();
            if(action.equals("action_for_day_summary")) {
                son1.put("command", "SUMMARY_Performance_Detail_Day_My");
                son1.put("IsLinkToWeek", mWeekAssociationTb.isChecked() ? 1 : 0);
                son1.put("IsLinkToMonth", mMonthAssociationTb.isChecked() ? 1 : 0);
                son1.put("ReallyBeginTime", Utils.getDayWithFormat(mStartTime.getTime(), "HH:mm"));
                son1.put("ReallyEndTime", Utils.getDayWithFormat(mEndTime.getTime(), "HH:mm"));
            } else if (action.equals("action_for_week_summary")) {
                son1.put("command", "SUMMARY_Performance_Detail_Week_My");
                son1.put("IsLinkToMonth", mMonthAssociationTb.isChecked() ? 1 : 0);
                son1.put("ReallyBeginTime", Utils.getDayWithFormat(mStartTime.getTime(), "yyyyMMdd"));
                son1.put("ReallyEndTime", Utils.getDayWithFormat(mEndTime.getTime(), "yyyyMMdd"));
            } else if (action.equals("action_for_month_summary")) {
                son1.put("command", "SUMMARY_Performance_Detail_Month_My");
                son1.put("ReallyBeginTime", Utils.getDayWithFormat(mStartTime.getTime(), "yyyyMMdd"));
                son1.put("ReallyEndTime", Utils.getDayWithFormat(mEndTime.getTime(), "yyyyMMdd"));
                son1.put("IsLinkToSeason", mSeasonAssociationTb.isChecked() ? 1 : 0);
            }
            // org.json's JSONObject.put removes the key when the value is null. NoFinishMemoType
            // is assigned only on the unfinished path, so a completed submit sends it only if an
            // earlier unfinished attempt set it.
            son1.put("sessionid", App.mSession);
            son1.put("detailId", mDetailId);
            son1.put("resultcode", mResultCode);
            son1.put("finishvalue", mFinishValue);
            son1.put("nofinishtype", mNoFinishType);
            son1.put("nofinishmemo", mNoFinishMemo);
            son1.put("NoFinishMemoType", NoFinishMemoType);
            // Concatenates the five stored letters in row order. Unset rows add nothing, so a day
            // summary normally yields four characters.
            son1.put("DimensionValue", mValues[0] + mValues[1] + mValues[2] + mValues[3] + mValues[4]);
            // NextValue carries a date only when the item is unfinished and delayed. Otherwise it
            // is an empty string, and FinishMemo is sent only when the unfinished option is not
            // checked.
            if (mUnFinishedRbt.isChecked() && mArrangementDelayRbt.isChecked()) {
                son1.put("NextValue", Utils.getDayWithFormat(mDelayDate, "yyyyMMdd"));
            } else {
                son1.put("NextValue", "");
            }

            if (!mUnFinishedRbt.isChecked()) {
                son1.put("FinishMemo", mSupplementEt.getText().toString());
            }

            mParentJson.put(son1);

            Calendar cal = Calendar.getInstance();
            cal.set(mPlanYear,mPlanMonth - 1,mPlanDay);

            JSONObject son2 = new JSONObject();
            son2.put("command", "GET_Performance_Master_Day_My");
            son2.put("sessionid", App.mSession);
            son2.put("day", Utils.getDayWithFormat(cal.getTime(), "yyyyMMdd"));

            mParentJson.put(son2);
        } catch (
                JSONException e
                )

        {
            e.printStackTrace();
        }

        LinkedHashMap<String, String> mParams = new LinkedHashMap<String, String>();
        mParams.put("IOC_JUST_POST_ONE_STRING", mParentJson.toString());

        return

                mParams;

    }

    /**
     * Builds the week and month request as a single object with the same fields as the day
     * version, but without the second fetch command. For an action that matches none of the three
     * branches, neither a command nor any time or link fields are added.
     */
    private LinkedHashMap<String, String> postSummaryJson(String action) {
        JSONObject mParentJson = new JSONObject();
        try {
            if(action.equals("action_for_day_summary")) {
                mParentJson.put("command", "SUMMARY_Performance_Detail_Day_My");
                mParentJson.put("IsLinkToWeek", mWeekAssociationTb.isChecked() ? 1 : 0);
                mParentJson.put("IsLinkToMonth", mMonthAssociationTb.isChecked() ? 1 : 0);
                mParentJson.put("ReallyBeginTime", Utils.getDayWithFormat(mStartTime.getTime(), "HH:mm"));
                mParentJson.put("ReallyEndTime", Utils.getDayWithFormat(mEndTime.getTime(), "HH:mm"));
            } else if (action.equals("action_for_week_summary")) {
                mParentJson.put("command", "SUMMARY_Performance_Detail_Week_My");
                mParentJson.put("IsLinkToMonth", mMonthAssociationTb.isChecked() ? 1 : 0);
                mParentJson.put("ReallyBeginTime", Utils.getDayWithFormat(mStartTime.getTime(), "yyyyMMdd"));
                mParentJson.put("ReallyEndTime", Utils.getDayWithFormat(mEndTime.getTime(), "yyyyMMdd"));
            } else if (action.equals("action_for_month_summary")) {
                mParentJson.put("command", "SUMMARY_Performance_Detail_Month_My");
                mParentJson.put("ReallyBeginTime", Utils.getDayWithFormat(mStartTime.getTime(), "yyyyMMdd"));
                mParentJson.put("ReallyEndTime", Utils.getDayWithFormat(mEndTime.getTime(), "yyyyMMdd"));
                mParentJson.put("IsLinkToSeason", mSeasonAssociationTb.isChecked() ? 1 : 0);
            }
            mParentJson.put("sessionid", App.mSession);
            mParentJson.put("detailId", mDetailId);
            mParentJson.put("resultcode", mResultCode);
            mParentJson.put("finishvalue", mFinishValue);
            mParentJson.put("nofinishtype", mNoFinishType);
            mParentJson.put("nofinishmemo", mNoFinishMemo);
            mParentJson.put("NoFinishMemoType", NoFinishMemoType);
            mParentJson.put("DimensionValue", mValues[0] + mValues[1] + mValues[2] + mValues[3] + mValues[4]);
            if (mUnFinishedRbt.isChecked() && mArrangementDelayRbt.isChecked()) {
                mParentJson.put("NextValue", Utils.getDayWithFormat(mDelayDate, "yyyyMMdd"));
            } else {
                mParentJson.put("NextValue", "");
            }

            if (!mUnFinishedRbt.isChecked()) {
                mParentJson.put("FinishMemo", mSupplementEt.getText().toString());
            }
        } catch (
                JSONException e
                )

        {
            e.printStackTrace();
        }

        LinkedHashMap<String, String> mParams = new LinkedHashMap<String, String>();
        mParams.put("IOC_JUST_POST_ONE_STRING", mParentJson.toString());

        return

                mParams;

    }

    private View.OnClickListener onClickListener = new View.OnClickListener(){

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.returnLayout:
                    // Leaving with unsaved changes opens a confirmation with request code 1, which
                    // listener answers by finishing. Without changes the screen closes at once.
                    if (hasModify) {
                        Confirm_FD dialog = Confirm_FD.getInstance(1, getString(R.string.activity_summary_modify_hint));
                        dialog.setAlertActionListener(listener);
                        dialog.show(getSupportFragmentManager(), "Confirm_FD");
                    } else {
                        finish();
                    }
                    break;

                case R.id.mStartTimeRtly:
                    // isStartTime records which time row was tapped, because onSubmitClickListener
                    // and mCalendarSelected both serve the start and end rows. Day summaries pick
                    // an hour and minute, seeded from the current value; other modes pick a
                    // calendar day.
                    isStartTime = true;

                    if (mAction.equals("action_for_day_summary")){
                    MinuteSecondPicker_FD mStartDialog = MinuteSecondPicker_FD.getInstance(Integer.parseInt(Utils.getHour(mStartTime.getTime())), Integer.parseInt(Utils.getMinute(mStartTime.getTime())));
                    mStartDialog.setOnSubmitClickListener(onSubmitClickListener);
                    mStartDialog.show(getFragmentManager(), "MinuteSecondPickerDialog");
                    }else {
                        CalendarDialogV2 dialog = new CalendarDialogV2();
                        dialog.setListener(mCalendarSelected);
                        dialog.show(getSupportFragmentManager(), "CalendarDialog");
                    }

                    break;

                case R.id.mEndTimeRtly:
                    isStartTime = false;
                    if (mAction.equals("action_for_day_summary")){
                    MinuteSecondPicker_FD mEndDialog = MinuteSecondPicker_FD.getInstance(Integer.parseInt(Utils.getHour(mEndTime.getTime())), Integer.parseInt(Utils.getMinute(mEndTime.getTime())));
                    mEndDialog.setOnSubmitClickListener(onSubmitClickListener);
                    mEndDialog.show(getFragmentManager(), "MinuteSecondPickerDialog");
                    }else {
                        CalendarDialogV2 dialog = new CalendarDialogV2();
                        dialog.setListener(mCalendarSelected);
                        dialog.show(getSupportFragmentManager(), "CalendarDialog");
                    }
                    break;

                // The delay date has its own calendar callback, iCalendarSelected, which updates
                // the delay target fields instead of the actual times.
                case R.id.mDelayTimeTv:
                    CalendarDialogV2 dialog = new CalendarDialogV2();
                    dialog.setListener(iCalendarSelected);
                    dialog.show(getSupportFragmentManager(), "CalendarDialog");
                    break;

                // The string resource passed to the dialog comes back as the id in onClickItem and
                // selects which row to fill. Both branches of each day/other test pass the same
                // resource.
                case R.id.mFinishScoreItem01Rtly:
                    FinishScoreDialog_FD dialogFS;
                    if(mAction.equals("action_for_day_summary")){
                        dialogFS = FinishScoreDialog_FD.getInstance(R.string.activity_month_plan_detail_finish_score_item_01);
                    }else{
                        dialogFS = FinishScoreDialog_FD.getInstance(R.string.activity_month_plan_detail_finish_score_item_01);
                    }
                    dialogFS.setOnValueClickListener(onValueClickListener );
                    dialogFS.show(getFragmentManager(), "1");
                    break;
                case R.id.mFinishScoreItem02Rtly:
                    if(mAction.equals("action_for_day_summary")){
                        dialogFS = FinishScoreDialog_FD.getInstance(R.string.activity_month_plan_detail_finish_score_item_02);
                    }else{
                        dialogFS = FinishScoreDialog_FD.getInstance(R.string.activity_month_plan_detail_finish_score_item_02);
                    }
                    dialogFS.setOnValueClickListener(onValueClickListener );
                    dialogFS.show(getFragmentManager(), "2");
                    break;
                case R.id.mFinishScoreItem03Rtly:
                    if(mAction.equals("action_for_day_summary")){
                        dialogFS = FinishScoreDialog_FD.getInstance(R.string.activity_month_plan_detail_finish_score_item_03);
                    }else{
                        dialogFS = FinishScoreDialog_FD.getInstance(R.string.activity_month_plan_detail_finish_score_item_03);
                    }
                    dialogFS.setOnValueClickListener(onValueClickListener );
                    dialogFS.show(getFragmentManager(), "3");
                    break;
                case R.id.mFinishScoreItem04Rtly:
                    if(mAction.equals("action_for_day_summary")){
                        dialogFS = FinishScoreDialog_FD.getInstance(R.string.activity_month_plan_detail_finish_score_item_04);
                    }else{
                        dialogFS = FinishScoreDialog_FD.getInstance(R.string.activity_month_plan_detail_finish_score_item_04);
                    }
                    dialogFS.setOnValueClickListener(onValueClickListener );
                    dialogFS.show(getFragmentManager(), "4");
                    break;
                case R.id.mFinishScoreItem05Rtly:
                    dialogFS = FinishScoreDialog_FD.getInstance(R.string.activity_month_plan_detail_finish_score_item_05);
                    dialogFS.setOnValueClickListener(onValueClickListener );
                    dialogFS.show(getFragmentManager(), "5");
                    break;
                case R.id.mSubmitBtn:
                    // Submission first needs a completion choice. An unfinished item then needs a
                    // trimmed reason and at least one reason box. After that the delay date
                    // checks, time order and score completeness run in sequence, and the first
                    // failing check shows a message instead of sending.
                    if (!mUnFinishedRbt.isChecked() && !mCompletedRbt.isChecked()) {
                        showToast(getString(R.string.performance_plan_choose_finish_situation));
                    } else {
                        if (mUnFinishedRbt.isChecked()) {
                            if (TextUtils.isEmpty(mReasonEt.getText().toString().trim())) {
                                mReasonEt.setError(getResources().getString(R.string.performance_plan_reason_hint));
                                return;
                            } else {
                                // The checked labels are joined with trailing commas, and the last
                                // comma is removed. With boxes 1 and 3 labelled X and Y this gives
                                // "X,Y," and then "X,Y". No checked box stops the submit with a
                                // hint.
                                NoFinishMemoType = "";
                                if (mReasonTypeCb01.isChecked()) {
                                    NoFinishMemoType = NoFinishMemoType + mReasonTypeCb01.getText().toString() + ",";
                                }
                                if (mReasonTypeCb02.isChecked()) {
                                    NoFinishMemoType = NoFinishMemoType + mReasonTypeCb02.getText().toString() + ",";
                                }
                                if (mReasonTypeCb03.isChecked()) {
                                    NoFinishMemoType = NoFinishMemoType + mReasonTypeCb03.getText().toString() + ",";
                                }
                                if (mReasonTypeCb04.isChecked()) {
                                    NoFinishMemoType = NoFinishMemoType + mReasonTypeCb04.getText().toString() + ",";
                                }
                                if (mReasonTypeCb05.isChecked()) {
                                    NoFinishMemoType = NoFinishMemoType + mReasonTypeCb05.getText().toString() + ",";
                                }
                                if (mReasonTypeCb06.isChecked()) {
                                    NoFinishMemoType = NoFinishMemoType + mReasonTypeCb06.getText().toString() + ",";
                                }

                                if (NoFinishMemoType.equals("")) {
                                    showToast(getString(R.string.activity_summary_no_finished_type_hint));
                                    return;
                                } else {
                                    NoFinishMemoType = NoFinishMemoType.substring(0, NoFinishMemoType.length() -1);
                                }

                                // An unfinished item sends result code 2 and keeps the seek bar
                                // percentage. Its nofinishtype is "0" for delay and "1" for plan
                                // end, matching how initData reads NoFinishType back.
                                mResultCode = 2;
                                mNoFinishType = mArrangementDelayRbt.isChecked() ? "0" : "1";
                                mNoFinishMemo = mReasonEt.getText().toString().trim();
                            }
                        } else if (mCompletedRbt.isChecked()) {
                            // A completed item always sends 100% and empty not-finished fields,
                            // regardless of the seek bar position.
                            mResultCode = 0;
                            mFinishValue = 100;
                            mNoFinishType = "";
                            mNoFinishMemo = "";
                        }

                        if (mUnFinishedRbt.isChecked() && TextUtils.isEmpty(mReasonEt.getText().toString())) {
                            mReasonEt.setError(getResources().getString(R.string.performance_plan_reason_hint));
                        } else {
                            String planDayStr;
                            if (mPlanDay < 10) {
                                planDayStr = "0" + mPlanDay;
                            } else {
                                planDayStr = ""+mPlanDay;
                            }
                            String planMonthStr;
                            if (mPlanMonth < 10) {
                                planMonthStr = "0" + mPlanMonth;
                            } else {
                                planMonthStr = ""+mPlanMonth;
                            }
                            // This local String shadows the Date field of the same name. It holds
                            // the delay target in "yyyy-MM-dd", formed from the padded parts kept
                            // in step with mCalendarYear.
                            String mDate = mCalendarYear + "-" + mMonthStr + "-" + mDayStr;
                            String mPlanDate = mPlanYear + "-" + planMonthStr + "-" + planDayStr;
                            String mNetworkDate = mNetworkYear + "-" + mNetworkMonthStr + "-" + mNetworkDayStr;

                            // For an unfinished day item with the delay option chosen, the check
                            // fails unless compareDate of the delay date against the plan date
                            // returns 1. It also fails when compareDate against the server date
                            // returns -1.
                            if (mAction.equals("action_for_day_summary") && mUnFinishedRbt.isChecked() && !mPlanEndRbt.isChecked() && (Utils.compareDate(mDate, mPlanDate, "yyyy-MM-dd") != 1 || Utils.compareDate(mDate, mNetworkDate, "yyyy-MM-dd") == -1)) {
                                showToast(getString(R.string.performance_plan_delay_time_remind));
                            } else if (mAction.equals("action_for_week_summary") && mUnFinishedRbt.isChecked() && !mPlanEndRbt.isChecked() && (Utils.compareDate(mDate, Utils.getDayWithFormat(mEndTime.getTime(), "yyyy-MM-dd"), "yyyy-MM-dd") == -1 || Utils.compareDate(mDate, Utils.getDayWithFormat(Utils.dateToWeek(Utils.getDate(mNetworkDate, "yyyy-MM-dd")).get(0), "yyyy-MM-dd"), "yyyy-MM-dd") == -1)) {
                                showToast(getString(R.string.performance_plan_delay_time_remind));
                            } else if (mAction.equals("action_for_month_summary") && mUnFinishedRbt.isChecked() && !mPlanEndRbt.isChecked() && ((mCalendarYear < mPlanYear) || (mCalendarYear == mPlanYear && mCalendarMonth <= mPlanMonth) || mCalendarYear < mNetworkYear || (mCalendarYear == mNetworkYear && mCalendarMonth < Integer.parseInt(mNetworkMonthStr)))) {
                                showToast(getString(R.string.performance_plan_delay_time_remind));
                            } else if (mReallyTimeLl.getVisibility() == View.VISIBLE && (mAction.equals("action_for_day_summary") && Utils.getDayWithFormat(mEndTime.getTime(), "HH:mm").compareTo(Utils.getDayWithFormat(mStartTime.getTime(), "HH:mm")) < 0 ||Utils.getDayWithFormat(mEndTime.getTime(), "yyyyMMdd").compareTo(Utils.getDayWithFormat(mStartTime.getTime(), "yyyyMMdd")) < 0)) {
                                showToast(getString(R.string.performance_plan_compare_time_remind));
                            } else if (mFinishScoreEl.getVisibility() == View.VISIBLE  && !canNotScore && (!(mSummaryType.equals(getString(R.string.performance_plan_final_no_assessment)) && mPlanEndRbt.isChecked()) || (mArrangementDelayRbt.isChecked() && mFinishValue > 0))) {
                                if (mFinishedScoreItem01Tv.getText().toString().equals("")||
                                        mFinishedScoreItem02Tv.getText().toString().equals("")||
                                        mFinishedScoreItem03Tv.getText().toString().equals("")||
                                        mFinishedScoreItem04Tv.getText().toString().equals("")) {
                                    showToastShort(getString(R.string.finish_score_empty_hint));
                                }else {
                                    // The fifth row is required only outside day mode, where
                                    // initData makes it visible whenever the section is shown.
                                    if (!mAction.equals("action_for_day_summary") && mFinishedScoreItem05Tv.getText().toString().equals("")) {
                                        showToastShort(getString(R.string.finish_score_empty_hint));
                                    } else {
                                        // The button stays disabled until showError or a
                                        // non-success result from the presenter re-enables it.
                                        // This prevents a second tap from sending the summary
                                        // twice.
                                        mSubmitBtn.setEnabled(false);
                                        if(mAction.equals("action_for_day_summary")) {
                                            mSummaryPresenter.submitSummary(postSummaryJsonArray(mAction));
                                        }else {
                                            mSummaryPresenter.submitSummary(postSummaryJson(mAction));
                                        }
                                    }
                                }
                            } else {
                                mSubmitBtn.setEnabled(false);
                                if(mAction.equals("action_for_day_summary")) {
                                    mSummaryPresenter.submitSummary(postSummaryJsonArray(mAction));
                                }else {
                                    mSummaryPresenter.submitSummary(postSummaryJson(mAction));
                                }
                            }
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Request code 1 is the discard confirmation opened from the back button. Confirming it closes
     * the screen without saving.
     */
    private IAlertDialogListener listener = new IAlertDialogListener() {

        @Override
        public void onAlertAction(int requestCode, String... strings) {
            switch (requestCode) {
                case 1:
                    finish();
                    break;
                default:

                    break;
            }
        }
    };

    /**
     * Applies the picked hour and minute to whichever time row was tapped. The form is flagged as
     * modified only if the formatted text actually changes, so re-picking the same time leaves
     * hasModify as it was.
     */
    private MinuteSecondPicker_FD.OnSubmitClickListener onSubmitClickListener = new MinuteSecondPicker_FD.OnSubmitClickListener() {

        @Override
        public void onClick(int hour, int minute) {
            if (isStartTime) {
                mStartTime.set(Calendar.HOUR_OF_DAY, hour);
                mStartTime.set(Calendar.MINUTE, minute);

                if (!mStartTimeTv.getText().toString().equals(Utils.getDayWithFormat(mStartTime.getTime(), "a HH:mm"))) {
                    hasModify = true;
                }
                mStartTimeTv.setText(Utils.getDayWithFormat(mStartTime.getTime(), "a HH:mm"));
            } else {
                mEndTime.set(Calendar.HOUR_OF_DAY, hour);
                mEndTime.set(Calendar.MINUTE, minute);

                if (!mEndTimeTv.getText().toString().equals(Utils.getDayWithFormat(mEndTime.getTime(), "a HH:mm"))) {
                    hasModify = true;
                }
                mEndTimeTv.setText(Utils.getDayWithFormat(mEndTime.getTime(), "a HH:mm"));
            }
        }
    };

    /**
     * Stores the picked letter in the row's mValues slot and shows its points from the mode's map.
     * For example, "A" on a week summary shows 20 and later sends "A" in DimensionValue.
     */
    private FinishScoreDialog_FD.OnValueClickListener onValueClickListener = new FinishScoreDialog_FD.OnValueClickListener() {

        @Override
        public void onClickItem(int id, String value) {
            HashMap<String , Integer> map;
            if(mAction.equals("action_for_day_summary")) {
                map = mDayScoreMap;
            }else {
                map = mScoreMap;
            }
            switch (id) {
                case R.string.activity_month_plan_detail_finish_score_item_01:
                    mFinishedScoreItem01Tv.setText("" + String.valueOf(map.get(value)));
                    mValues[0] = ""+value;
                    break;
                case R.string.activity_month_plan_detail_finish_score_item_02:
                    mFinishedScoreItem02Tv.setText("" + String.valueOf(map.get(value)));
                    mValues[1] = ""+value;
                    break;
                case R.string.activity_month_plan_detail_finish_score_item_03:
                    mFinishedScoreItem03Tv.setText("" + String.valueOf(map.get(value)));
                    mValues[2] = ""+value;
                    break;
                case R.string.activity_month_plan_detail_finish_score_item_04:
                    mFinishedScoreItem04Tv.setText("" + String.valueOf(map.get(value)));
                    mValues[3] = ""+value;
                    break;
                case R.string.activity_month_plan_detail_finish_score_item_05:
                    mFinishedScoreItem05Tv.setText("" + String.valueOf(map.get(value)));
                    mValues[4] = ""+value;
                    break;
                default:

                    break;
            }
        }
    };

    /**
     * Position times ten becomes the completion percentage, and the form is flagged only when that
     * value changes. For scored summary types, 0% hides the score section and any higher value
     * shows it.
     */
    private AdapterView.OnItemClickListener mSeekBarListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            if (mFinishValue != position * 10) {
                mFinishValue = position * 10;
                hasModify = true;
            }

            if (mSummaryType != null && !mSummaryType.equals("") && !mSummaryType.equals(getString(R.string.performance_plan_final_no_assessment))){
                if (mFinishValue > 0){
                mFinishScoreEl.setVisibility(View.VISIBLE);
                mBottomLine.setBackgroundColor(App.alphaColor);
            }else {
                mFinishScoreEl.setVisibility(View.GONE);
                mBottomLine.setBackgroundColor(getResources().getColor(R.color.divider));
            }
            }
        }
    };

    /**
     * Replaces the whole date of the tapped actual-time row, including its time of day, although
     * only the day is displayed and later sent as "yyyyMMdd".
     */
    private CalendarDialogV2.ICalendarSelected mCalendarSelected = new CalendarDialogV2.ICalendarSelected() {
        @Override
        public void setOnCalendarSelected(Object selectedDate) {
            if (isStartTime) {
                mStartTime.setTime((Date)selectedDate);
                if (!mStartTimeTv.getText().toString().equals(Utils.getDayWithFormat(mStartTime.getTime(), "MM月dd日 EEEE"))) {
                    hasModify = true;
                }
                mStartTimeTv.setText(Utils.getDayWithFormat(mStartTime.getTime(), "MM月dd日 EEEE"));
            } else {
                mEndTime.setTime((Date)selectedDate);
                if (!mEndTimeTv.getText().toString().equals(Utils.getDayWithFormat(mEndTime.getTime(), "MM月dd日 EEEE"))) {
                    hasModify = true;
                }
                mEndTimeTv.setText(Utils.getDayWithFormat(mEndTime.getTime(), "MM月dd日 EEEE"));
            }
        }
    };

    /**
     * Stores the picked delay date as a Date and as padded year, month and day parts for the
     * submit checks. In day mode the label combines the padded month and day with localized
     * suffixes and the weekday; other modes use the full year-month-day pattern.
     */
    private CalendarDialogV2.ICalendarSelected iCalendarSelected = new CalendarDialogV2.ICalendarSelected() {
        @Override
        public void setOnCalendarSelected(Object selectedDate) {
            mCalendarYear = Integer.parseInt(Utils.getYear((Date) selectedDate));
            mCalendarMonth = Integer.parseInt(Utils.getMonth((Date) selectedDate));
            mCalendarDay = Integer.parseInt(Utils.getDay((Date) selectedDate));
            if (mCalendarDay < 10) {
                mDayStr = "0" + mCalendarDay;
            } else {
                mDayStr = "" + mCalendarDay;
            }
            if (mCalendarMonth < 10) {
                mMonthStr = "0" + mCalendarMonth;
            } else {
                mMonthStr = "" + mCalendarMonth;
            }
            if (mAction.equals("action_for_day_summary")){
            mTime = mMonthStr + getString(R.string.month) + mDayStr + getString(R.string.day) + " " + Utils.getWeek((Date) selectedDate);
            }else {
                mTime = Utils.getDayWithFormat((Date) selectedDate, "yyyy年MM月dd日");
            }
            mDelayTimeTv.setText(mTime);
            mDelayDate = (Date) selectedDate;
        }
    };

}
