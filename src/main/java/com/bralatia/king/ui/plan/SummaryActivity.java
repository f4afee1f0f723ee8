/*
 * Records how a day, week or month performance plan item turned out and submits that summary. init
 * reads the plan from the intent extras and works out a default follow-up date: the next weekday,
 * the following week, or the next month. It then loads the server's current date through
 * getNetworkTime. The radio groups, seek bar and calendar dialogs update the shared fields
 * mResultCode, mFinishValue and mNextValue. onClick checks them and hands a JSON payload to
 * SummaryPresenter. The ISummaryView callbacks at the end handle the reply: they toast, refresh
 * the shared day-plan cache, post a MessageBus refresh event and close the screen.
 */
package com.bralatia.king.ui.plan;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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
import com.android.pc.ioc.view.listener.OnRadioChecked;
import com.android.pc.util.Handler_Json;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bralatia.king.R;
import com.bralatia.king.bean.MessageBus;
import com.bralatia.king.config.App;
import com.bralatia.king.model.entity.CommandResult;
import com.bralatia.king.presenter.SummaryPresenter;
import com.bralatia.king.presenter.impl.SummaryPresenterImpl;
import com.bralatia.king.ui.BaseActivity;
import com.bralatia.king.ui.dialog.Waiting_FD;
import com.bralatia.king.ui.view.ISummaryView;
import com.bralatia.king.util.LogUtil;
import com.bralatia.king.util.Utils;
import com.bralatia.king.widget.calendar.CalendarDialog;
import com.bralatia.king.widget.calendar.CalendarMonthDialog;
import com.bralatia.king.widget.comboseekbar.ComboSeekBar;
import com.bralatia.king.widget.overscrollview.OverScrollView;
import com.rengwuxian.materialedittext.MaterialEditText;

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
 * 完成情况总结
 */
@InjectLayer(R.layout.activity_summary)
public class SummaryActivity extends BaseActivity implements
        CalendarDialog.ICalendarSelected, SwipeRefreshLayout.OnRefreshListener, ISummaryView {

    @InjectView
    Toolbar mToolbar;
    /**
     * Which of these sections are visible depends on the choice in onCheckedChanged, and the
     * action decides which link checkboxes are shown in init.
     */
    @InjectView
    LinearLayout mCompletionLayout, mArrangementLayout, mArrangementDateLayout, mTargetLl, mReasonLayout, mSupplementLayout, mWeekAssociationLlyt, mMonthAssociationLlyt;
    /**
     * Both groups report to the same onCheckedChanged, which tells them apart only by the checked
     * button id.
     */
    @InjectView(binders = @InjectBinder(listeners = OnRadioChecked.class, method = "onCheckedChanged"))
    RadioGroup mArrangementRgp, mProgressRgp;
    @InjectView
    CheckBox mWeekAssociationTb, mMonthAssociationTb;
    @InjectView
    RadioButton mUnFinishedRbt, mArrangementDelayRbt;
    @InjectView
    RadioButton mPlanEndRbt, mCompletedRbt, mDetermineRbt;
    /**
     * All three buttons go to onClick, which dispatches on the view id.
     */
    @InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "onClick"))
    Button mSubmitBtn, mCancelBtn, mCalendarBtn;
    @InjectView
    TextView mPercentageTv, mPerformancePlanTv, mPerformancePlanTargetTv;
    @InjectView
    OverScrollView mScrollView;
    @InjectView
    SwipeRefreshLayout mSwipeLayout;
    @InjectView
    ComboSeekBar mSeekbar;
    @InjectView
    MaterialEditText mReasonEt, mSupplementEt;

    /**
     * Ten seek bar labels; mSeekBarListener maps item position p to p * 10 percent, so the bar
     * spans 0 to 90.
     */
    private List<String> mSeekbarlist;
    private Waiting_FD mWaitingDialog;
    /**
     * mMonthStr and mDayStr are the two-digit, zero-padded month and day of the chosen follow-up
     * date, and mTime is its button label. The mNetwork fields hold the server date from
     * getNetworkTime and stay unset until that request succeeds.
     */
    private String mMonthStr, mTime, mDayStr, mNetworkTime, mNetworkMonthStr, mNetworkDayStr, mPlan, mPlanTarget;
    /**
     * mCalendar* hold the chosen follow-up date and mPlan* the plan's own date from the intent.
     * mResultCode is 2 for unfinished, 0 for completed and 1 for the third choice. mFinishValue is
     * the completion percentage sent with the summary.
     */
    private int mCalendarYear, mCalendarMonth, mCalendarDay, mPlanYear, mPlanMonth, mPlanDay, mDetailId,
            mResultCode, mFinishValue, mNetworkYear;
    private Date mDate;
    /**
     * Time of the last accepted click, passed to Utils.checkViolenceClicker to ignore rapid repeat
     * taps.
     */
    private long mLastClick;
    /**
     * Returned by stop() in both HTTP callbacks; it is set true in onDestroy.
     */
    private boolean mCancel;
    /**
     * mAction selects the day, week or month variant everywhere, so it must be one of the three
     * action strings and non-null. mNextValue is the follow-up date as concatenated year, month
     * and day digits, or "" when there is none.
     */
    private String mWeekEndDateTime, mAction, mNoFinishType, mNoFinishMemo, mNextValue;
    //事件总线
    private EventBus mEventBus;
    private SummaryPresenter mSummaryPresenter;

    @Override
    protected void onResume() {
        super.onResume();
        // Clears the click throttle so the first tap after returning to the screen is never
        // swallowed.
        mLastClick = 0;
    }

    /**
     * Runs as the injection init hook once the view fields are bound. It reads the intent, so
     * getExtras() must be non-null and must contain "action_for_summary".
     */
    @InjectInit
    private void init() {
        mToolbar.setTitle("完成情况总结");
        setSupportActionBar(mToolbar);
        initActionBar();
        // Swipe refresh is shown spinning but disabled while the server time loads; it is only
        // re-enabled after a failed load, so the user can pull to retry.
        mSwipeLayout.setColorSchemeResources(R.color.holo_red_light,
                R.color.holo_orange_light, R.color.holo_blue_light,
                R.color.holo_green_dark);
        mSwipeLayout.setOnRefreshListener(this);
        // The spinner offset is 72 dp converted to pixels, for example 144 px at density 2.
        mSwipeLayout.setProgressViewOffset(true, 0, (int) (72 * getResources()
                .getDisplayMetrics().density));
        mSwipeLayout.setSize(SwipeRefreshLayout.LARGE);
        mSwipeLayout.setRefreshing(true);
        mSwipeLayout.setEnabled(false);
        mCancel = false;
        mLastClick = 0;
        // getInt falls back to 0 for a missing key, so a missing date silently becomes year, month
        // or day 0.
        mDetailId = getIntent().getExtras().getInt("detail_id");
        mPlanYear = getIntent().getExtras().getInt("year");
        mPlanMonth = getIntent().getExtras().getInt("month");
        mPlanDay = getIntent().getExtras().getInt("day");
        mAction = getIntent().getExtras().getString("action_for_summary");
        mWeekEndDateTime = getIntent().getStringExtra("week_end_datetime");
        mPlan = getIntent().getStringExtra("performance_plan");
        mPlanTarget = getIntent().getStringExtra("performance_plan_target");
        // Day summary: the default follow-up is the next day, pushed past the weekend. A Friday
        // plan gives Saturday, and adding 2 lands on Monday; a Saturday plan gives Sunday, and
        // adding 1 lands on Monday.
        if (mAction.equals("action_for_day_summary")) {
            Calendar cal = Calendar.getInstance();
            // Calendar months are zero-based, hence mPlanMonth - 1. set() keeps the current
            // time-of-day fields.
            cal.set(mPlanYear, mPlanMonth - 1, mPlanDay);
            cal.add(Calendar.DATE, 1);
            if (cal.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY) {
                //跳过周末
                cal.add(Calendar.DATE, 2);
            } else if (cal.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
                cal.add(Calendar.DATE, 1);
            }
            Date date = cal.getTime();
            mCalendarYear = Integer.parseInt(Utils.getYear(date));
            mCalendarMonth = Integer.parseInt(Utils.getMonth(date));
            mCalendarDay = Integer.parseInt(Utils.getDay(date));
            mTime = Utils.getMonth(date) + getResources().getString(R.string.month) + Utils.getDay(date) + getResources().getString(R.string.day) + Utils.getWeek(date);
            // A day summary can be linked to both its week and its month, so both checkbox rows
            // are shown.
            mWeekAssociationLlyt.setVisibility(View.VISIBLE);
            mMonthAssociationLlyt.setVisibility(View.VISIBLE);
        } else if (mAction.equals("action_for_week_summary")) {
            Date date = Utils.getDate(mWeekEndDateTime, "yyyy-MM-dd");
            Calendar cal = Calendar.getInstance();
            cal.setTime(date);
            cal.add(Calendar.WEEK_OF_MONTH, 1);
            date = cal.getTime();
            mCalendarYear = Integer.parseInt(Utils.getYear(date));
            mCalendarMonth = Integer.parseInt(Utils.getMonth(date));
            mCalendarDay = Integer.parseInt(Utils.getDay(date));
            List<Date> dates = Utils.dateToWeek(date);
            // The label spans the first and seventh dates returned by dateToWeek, printed as
            // month.day-month.day, for example 3.11-3.17.
            mTime = Utils.getMonth(dates.get(0)) + "." + Utils.getDay(dates.get(0)) + "-" + Utils.getMonth(dates.get(6)) + "." + Utils.getDay(dates.get(6));
            // A week summary can only be linked to its month, so the week row is hidden.
            mWeekAssociationLlyt.setVisibility(View.GONE);
            mMonthAssociationLlyt.setVisibility(View.VISIBLE);
        } else {
            Calendar cal = Calendar.getInstance();
            cal.set(mPlanYear, mPlanMonth - 1, 1);
            cal.add(Calendar.MONTH, 1);
            Date date = cal.getTime();
            mCalendarYear = Integer.parseInt(Utils.getYear(date));
            mCalendarMonth = Integer.parseInt(Utils.getMonth(date));
            mCalendarDay = Integer.parseInt(Utils.getDay(date));
            if (mCalendarMonth < 10) {
                mMonthStr = "0" + mCalendarMonth;
            } else {
                mMonthStr = mCalendarMonth + "";
            }
            mTime = mCalendarYear + "年" + mMonthStr + "月";
            mWeekAssociationLlyt.setVisibility(View.GONE);
            mMonthAssociationLlyt.setVisibility(View.GONE);
            mTargetLl.setVisibility(View.VISIBLE);
        }
        // Both padded strings are recomputed here because the day and week branches do not set
        // them. For the month branch the day is always "01", which the month payload later cuts
        // off.
        if (mCalendarDay < 10) {
            mDayStr = "0" + mCalendarDay;
        } else {
            mDayStr = mCalendarDay + "";
        }
        if (mCalendarMonth < 10) {
            mMonthStr = "0" + mCalendarMonth;
        } else {
            mMonthStr = mCalendarMonth + "";
        }
        mCalendarBtn.setText(mTime);
        mPerformancePlanTv.setText(mPlan);
        mPerformancePlanTargetTv.setText(mPlanTarget);
        // Concatenates int and strings into eight digits; for example, month 3 and day 7 end in
        // "0307". For the month action the trailing "01" is dropped when the payload is built.
        mNextValue = mCalendarYear + mMonthStr + mDayStr;
        mEventBus = EventBus.getDefault();
        mWaitingDialog = Waiting_FD.getInstance();
        mSeekbar.setProgress(0);
        mSeekbar.setOnItemClickListener(mSeekBarListener);
        mSeekbarlist = Arrays.asList("0%", "10", "20", "30", "40", "50", "60", "70", "80", "90%");
        mFinishValue = 0;
        mPercentageTv.setText("完成比例: " + mFinishValue + "%");
        mSeekbar.setAdapter(mSeekbarlist);
        mSeekbar.setSelection(0);
        mSeekbar.setOnItemClickListener(mSeekBarListener);
        // The presenter gets this activity as its ISummaryView, so the result callbacks below come
        // back here.
        mSummaryPresenter = new SummaryPresenterImpl(this);
        // Server time must be known before submit, because the delay checks in onClick compare
        // against mNetwork*.
        getNetworkTime();
    }

    private void onClick(View v) {
        // A throttled tap returns before mLastClick is updated, so only accepted clicks restart
        // the interval.
        if (Utils.checkViolenceClicker(mLastClick))
            return;

        mLastClick = System.currentTimeMillis();
        switch (v.getId()) {
            case R.id.mCalendarBtn:
                // Day and week pick a single date, month picks a month; both dialogs report
                // through setOnCalendarSelected.
                if (mAction.equals("action_for_day_summary") || mAction.equals("action_for_week_summary")) {
                    CalendarDialog dialog = new CalendarDialog();
                    dialog.setListener(SummaryActivity.this);
                    dialog.show(getSupportFragmentManager(), "CalendarDialog");
                } else {
                    CalendarMonthDialog dialog = new CalendarMonthDialog();
                    dialog.setListener(SummaryActivity.this);
                    dialog.show(getSupportFragmentManager(), "CalendarMonthDialog");
                }
                break;
            case R.id.mCancelBtn:
                finish();
                break;
            case R.id.mSubmitBtn:
                if (!mUnFinishedRbt.isChecked() && !mCompletedRbt.isChecked() && !mDetermineRbt.isChecked()) {
                    showToast("请选择完成情况");
                    return;
                }
                // Unfinished needs a non-blank reason. nofinishtype is "0" when the delay option
                // is checked and "1" otherwise. mFinishValue keeps whatever the seek bar last set.
                if (mUnFinishedRbt.isChecked()) {
                    if (TextUtils.isEmpty(mReasonEt.getText().toString().trim())) {
                        mReasonEt.setError(getResources().getString(R.string.performance_plan_reason_hint));
                        return;
                    } else {
                        mResultCode = 2;
                        mNoFinishType = mArrangementDelayRbt.isChecked() ? "0" : "1";
                        mNoFinishMemo = mReasonEt.getText().toString().trim();
                    }
                } else if (mCompletedRbt.isChecked()) {
                    mResultCode = 0;
                    mFinishValue = 100;
                    mNoFinishType = "";
                    mNoFinishMemo = "";
                } else if (mDetermineRbt.isChecked()) {
                    mResultCode = 1;
                    mFinishValue = 100;
                    mNoFinishType = "";
                    mNoFinishMemo = "";
                }
                if (mUnFinishedRbt.isChecked() && TextUtils.isEmpty(mReasonEt.getText().toString())) {
                    mReasonEt.setError(getResources().getString(R.string.performance_plan_reason_hint));
                    return;
                }
                System.out.println("调试>>>>>now》》》》》》》" + mCalendarYear + "-" + mMonthStr + "-" + mDayStr);
                System.out.println("调试>>>>>mWeekEndDateTime》》》》》》》" + mWeekEndDateTime);
                // The plan day and month are padded so that they form the same yyyy-MM-dd shape as
                // the follow-up date for Utils.compareDate.
                String planDayStr;
                if (mPlanDay < 10) {
                    planDayStr = "0" + mPlanDay;
                } else {
                    planDayStr = mPlanDay + "";
                }
                String planMonthStr;
                if (mPlanMonth < 10) {
                    planMonthStr = "0" + mPlanMonth;
                } else {
                    planMonthStr = mPlanMonth + "";
                }
                // Applies only to an unfinished item that is being delayed, not ended. The
                // reminder is shown, and nothing is sent, when compareDate of the follow-up
                // against the plan date returns anything but 1, or against the server date returns
                // -1.
                if (mAction.equals("action_for_day_summary") && mUnFinishedRbt.isChecked() && !mPlanEndRbt.isChecked() && (Utils.compareDate(mCalendarYear + "-" + mMonthStr + "-" + mDayStr, mPlanYear + "-" + planMonthStr + "-" + planDayStr, "yyyy-MM-dd") != 1 || Utils.compareDate(mCalendarYear + "-" + mMonthStr + "-" + mDayStr, mNetworkYear + "-" + mNetworkMonthStr + "-" + mNetworkDayStr, "yyyy-MM-dd") == -1)) {
                    Toast.makeText(SummaryActivity.this, getResources().getString(R.string.performance_plan_delay_time_remind), Toast.LENGTH_LONG).show();
                } else if (mAction.equals("action_for_week_summary") && mUnFinishedRbt.isChecked() && !mPlanEndRbt.isChecked() && (Utils.compareDate(mCalendarYear + "-" + mMonthStr + "-" + mDayStr, mWeekEndDateTime, "yyyy-MM-dd") == -1 || Utils.compareDate(mCalendarYear + "-" + mMonthStr + "-" + mDayStr, Utils.getDayWithFormat(Utils.dateToWeek(Utils.getDate(mNetworkYear + "-" + mNetworkMonthStr + "-" + mNetworkDayStr, "yyyy-MM-dd")).get(0), "yyyy-MM-dd"), "yyyy-MM-dd") == -1)) {
                    Toast.makeText(SummaryActivity.this, getResources().getString(R.string.performance_plan_delay_time_remind), Toast.LENGTH_LONG).show();
                } else if (mAction.equals("action_for_month_summary") && mUnFinishedRbt.isChecked() && !mPlanEndRbt.isChecked() && (mCalendarYear < mPlanYear || (mCalendarYear == mPlanYear && mCalendarMonth <= mPlanMonth) || mCalendarYear < mNetworkYear || (mCalendarYear == mNetworkYear && mCalendarMonth < Integer.parseInt(mNetworkMonthStr)))) {
                    Toast.makeText(SummaryActivity.this, getResources().getString(R.string.performance_plan_delay_time_remind), Toast.LENGTH_LONG).show();
                } else {
                    // A completed item never carries a follow-up date, even if a date was picked
                    // after choosing it.
                    if (mCompletedRbt.isChecked()) {
                        mNextValue = "";
                    }
                    // Submit stays disabled until showError, or a result code of 1 in
                    // setSummaryResult, turns it back on; this blocks duplicate summaries.
                    mSubmitBtn.setEnabled(false);
                    // The day payload is a two-command array whose second reply refreshes the
                    // day-plan cache; week and month send one object.
                    if (mAction.equals("action_for_day_summary")) {
                        mSummaryPresenter.submitSummary(postSummaryJsonArray(mAction));
                    } else {
                        mSummaryPresenter.submitSummary(postSummaryJson(mAction));
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Each choice sets which sections are shown and whether mNextValue holds the picked date or
     * "". Re-selecting unfinished or delay restores the date from the current mCalendar* fields.
     */
    private void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.mUnFinishedRbt:
                mSupplementLayout.setVisibility(View.GONE);
                mReasonLayout.setVisibility(View.VISIBLE);
                mCompletionLayout.setVisibility(View.VISIBLE);
                mArrangementLayout.setVisibility(View.VISIBLE);
                mArrangementDateLayout.setVisibility(View.VISIBLE);
                mNextValue = mCalendarYear + mMonthStr + mDayStr;
                // Refreshes the percentage label from mFinishValue, which a finished choice on an
                // earlier submit may have set to 100.
                mPercentageTv.setText("完成比例: " + mFinishValue + "%");
                break;
            case R.id.mArrangementDelayRbt:
                mArrangementDateLayout.setVisibility(View.VISIBLE);
                mNextValue = mCalendarYear + mMonthStr + mDayStr;
                break;
            case R.id.mPlanEndRbt:
                // Ending the plan means no follow-up date, so the date row is hidden and
                // mNextValue is cleared.
                mArrangementDateLayout.setVisibility(View.GONE);
                mNextValue = "";
                break;
            case R.id.mCompletedRbt:
                mReasonLayout.setVisibility(View.GONE);
                mCompletionLayout.setVisibility(View.GONE);
                mArrangementLayout.setVisibility(View.GONE);
                mSupplementLayout.setVisibility(View.VISIBLE);
                mArrangementDateLayout.setVisibility(View.GONE);
                mNextValue = "";
                break;
            case R.id.mDetermineRbt:
                mReasonLayout.setVisibility(View.GONE);
                mCompletionLayout.setVisibility(View.GONE);
                mArrangementLayout.setVisibility(View.GONE);
                mSupplementLayout.setVisibility(View.VISIBLE);
                mArrangementDateLayout.setVisibility(View.GONE);
                mNextValue = "";
                break;
            default:
                break;
        }
    }

    //日志中隐藏会话标识
    private static String hideSession(String json) {
        if (App.mSession == null) {
            return json;
        }
        String session = App.mSession.toString();
        return TextUtils.isEmpty(session) ? json : json.replace(session, "***");
    }

    /**
     * Posts a single summary object straight through FastHttp, without the presenter, and handles
     * the reply in its own callback. Only the day and week actions get a "command" field here.
     */
    private void postSummmaryRequst(String action) {
        //显示等待框
        mWaitingDialog.show(getSupportFragmentManager(), "WaitingDialog");
        //请求参数
        JSONObject mParentJson = new JSONObject();
        try {
            if (action.equals("action_for_day_summary")) {
                mParentJson.put("command", "SUMMARY_Performance_Detail_Day_My");
            }
            if (action.equals("action_for_week_summary")) {
                mParentJson.put("command", "SUMMARY_Performance_Detail_Week_My");
            }
            mParentJson.put("detailId", mDetailId);
            mParentJson.put("resultcode", mResultCode);
            mParentJson.put("finishvalue", mFinishValue);
            mParentJson.put("nofinishtype", mNoFinishType);
            mParentJson.put("nofinishmemo", mNoFinishMemo);
            mParentJson.put("NextValue", mNextValue);
            mParentJson.put("sessionid", App.mSession);
            if (!mUnFinishedRbt.isChecked()) {
                mParentJson.put("FinishMemo", mSupplementEt.getText().toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final String url = "http://203.0.113.10:8804/WebInterface.aspx";
        LinkedHashMap<String, String> mParams = new LinkedHashMap<>();
        // The whole JSON text travels as the value of this one key, the same envelope the other
        // requests use.
        mParams.put("IOC_JUST_POST_ONE_STRING", mParentJson.toString());
        LogUtil.i("SUMMARY_Performance_Detail_Day_My_post", hideSession(mParentJson.toString()));
        InternetConfig config = new InternetConfig();
        config.setRequest_type(0);
        FastHttp.ajax(url, mParams, config, new AjaxCallBack() {
            @Override
            public boolean stop() {
                return mCancel;
            }

            @Override
            public void callBack(ResponseEntity entity) {
                // Status 0 is treated as a received reply; any other status counts as a timeout,
                // and the screen stays open.
                switch (entity.getStatus()) {
                    case 0:
                        LogUtil.i("SUMMARY_Performance_Detail_Day_My", entity.getContentAsString());
                        HashMap<String, Object> mResult = (HashMap<String, Object>) Handler_Json.JsonToCollection(entity.getContentAsString());
                        //根据errorcode判断是否登录成功
                        if (mResult.containsKey("errorcode")) {
                            // Error codes 1 and 2 both force a new login, with different toasts.
                            // Any other code shows the server's errordesc. The break skips the
                            // finish below, so the screen stays.
                            if (mResult.get("errorcode").toString().equals("1") || mResult.get("errorcode").toString().equals("2")) {
                                if (mResult.get("errorcode").toString().equals("1")) {
                                    Toast.makeText(SummaryActivity.this, getResources().getString(R.string.login_again), Toast.LENGTH_LONG).show();
                                } else {
                                    Toast.makeText(SummaryActivity.this, getResources().getString(R.string.error_desc2), Toast.LENGTH_LONG).show();
                                }
                                reLogin();
                            } else {
                                Toast.makeText(SummaryActivity.this, mResult.get("errordesc").toString(), Toast.LENGTH_LONG).show();
                            }
                            break;
                        } else if (mResult.containsKey("resultcode")) {
                            // On result code 0 the matching plan list is told to refresh. For a
                            // day, the title joins the unpadded year, month and day ints, so month
                            // 3 and day 7 end in "37".
                            if (mResult.get("resultcode").toString().equals("0")) {
                                MessageBus msg = new MessageBus();
                                if (mAction.equals("action_for_day_summary")) {
                                    msg.setAction("action_refresh_performance_master_day_my");
                                    msg.setTitle(mCalendarYear + "" + mCalendarMonth + "" + mCalendarDay);
                                } else {
                                    msg.setAction("action_refresh_performance_master_week_my");
                                    msg.setMessage("action_for_week_summary");
                                }
                                mEventBus.post(msg);
                            }
                            Toast.makeText(SummaryActivity.this, mResult.get("resultdesc").toString(), Toast.LENGTH_LONG).show();
                        }
                        mWaitingDialog.dismissAllowingStateLoss();
                        finish();
                        break;
                    default:
                        mWaitingDialog.dismissAllowingStateLoss();
                        Toast.makeText(SummaryActivity.this, getResources().getString(R.string.time_out), Toast.LENGTH_LONG).show();
                        break;
                }
            }

        });
    }

    /**
     * Builds the day-summary request as a JSON array. The first element is the summary command;
     * the second asks for the day plan of mPlanYear/mPlanMonth/mPlanDay in yyyyMMdd, so
     * setSummaryResult can refresh the cache from the same reply. A JSONException is only printed,
     * and whatever was built so far is still sent.
     */
    private LinkedHashMap<String, String> postSummaryJsonArray(String action) {
        JSONArray mParentJson = new JSONArray();
        try {
            JSONObject son1 = new JSONObject();
            if (action.equals("action_for_day_summary")) {
                son1.put("command", "SUMMARY_Performance_Detail_Day_My");
                son1.put("IsLinkToWeek", mWeekAssociationTb.isChecked() ? 1 : 0);
                son1.put("IsLinkToMonth", mMonthAssociationTb.isChecked() ? 1 : 0);
                son1.put("NextValue", mNextValue.equals("") ? mNextValue : mNextValue.substring(0, mNextValue.length()));
            } else if (action.equals("action_for_week_summary")) {
                son1.put("command", "SUMMARY_Performance_Detail_Week_My");
                son1.put("IsLinkToMonth", mMonthAssociationTb.isChecked() ? 1 : 0);
                son1.put("NextValue", mNextValue.equals("") ? mNextValue : mNextValue.substring(0, mNextValue.length()));
            } else if (action.equals("action_for_month_summary")) {
                son1.put("command", "SUMMARY_Performance_Detail_Month_My");
                // For a month, the last two characters are dropped: an eight-digit yyyyMMdd value
                // becomes yyyyMM.
                son1.put("NextValue", mNextValue.equals("") ? mNextValue : mNextValue.substring(0, mNextValue.length() - 2));
            }
            son1.put("sessionid", App.mSession);
            son1.put("detailId", mDetailId);
            son1.put("resultcode", mResultCode);
            son1.put("finishvalue", mFinishValue);
            son1.put("nofinishtype", mNoFinishType);
            son1.put("nofinishmemo", mNoFinishMemo);
            // The supplementary memo is sent only for the two finished choices; an unfinished item
            // sends its reason as nofinishmemo instead.
            if (!mUnFinishedRbt.isChecked()) {
                son1.put("FinishMemo", mSupplementEt.getText().toString());
            }
            mParentJson.put(son1);
            Calendar cal = Calendar.getInstance();
            cal.set(mPlanYear, mPlanMonth - 1, mPlanDay);
            JSONObject son2 = new JSONObject();
            son2.put("command", "GET_Performance_Master_Day_My");
            son2.put("sessionid", App.mSession);
            son2.put("day", Utils.getDayWithFormat(cal.getTime(), "yyyyMMdd"));
            mParentJson.put(son2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LinkedHashMap<String, String> mParams = new LinkedHashMap<>();
        mParams.put("IOC_JUST_POST_ONE_STRING", mParentJson.toString());
        LogUtil.i("SUMMARY_Performance_Detail_Day_My_post", hideSession(mParentJson.toString()));
        return mParams;
    }

    /**
     * Same summary fields as the first array element, but sent as a single object. onClick uses it
     * for the week and month actions, and setSummaryResult handles its reply in the JSONObject
     * branch.
     */
    private LinkedHashMap<String, String> postSummaryJson(String action) {
        JSONObject mParentJson = new JSONObject();
        try {
            if (action.equals("action_for_day_summary")) {
                mParentJson.put("command", "SUMMARY_Performance_Detail_Day_My");
                mParentJson.put("IsLinkToWeek", mWeekAssociationTb.isChecked() ? 1 : 0);
                mParentJson.put("IsLinkToMonth", mMonthAssociationTb.isChecked() ? 1 : 0);
                mParentJson.put("NextValue", mNextValue.equals("") ? mNextValue : mNextValue.substring(0, mNextValue.length()));
            } else if (action.equals("action_for_week_summary")) {
                mParentJson.put("command", "SUMMARY_Performance_Detail_Week_My");
                mParentJson.put("IsLinkToMonth", mMonthAssociationTb.isChecked() ? 1 : 0);
                mParentJson.put("NextValue", mNextValue.equals("") ? mNextValue : mNextValue.substring(0, mNextValue.length()));
            } else if (action.equals("action_for_month_summary")) {
                mParentJson.put("command", "SUMMARY_Performance_Detail_Month_My");
                mParentJson.put("NextValue", mNextValue.equals("") ? mNextValue : mNextValue.substring(0, mNextValue.length() - 2));
            }
            mParentJson.put("sessionid", App.mSession);
            mParentJson.put("detailId", mDetailId);
            mParentJson.put("resultcode", mResultCode);
            mParentJson.put("finishvalue", mFinishValue);
            mParentJson.put("nofinishtype", mNoFinishType);
            mParentJson.put("nofinishmemo", mNoFinishMemo);
            if (!mUnFinishedRbt.isChecked()) {
                mParentJson.put("FinishMemo", mSupplementEt.getText().toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LinkedHashMap<String, String> mParams = new LinkedHashMap<>();
        mParams.put("IOC_JUST_POST_ONE_STRING", mParentJson.toString());
        LogUtil.i("SUMMARY_Performance_Detail_Day_My_post", hideSession(mParentJson.toString()));
        return mParams;
    }

    /**
     * Asks the server for its current date and time, so the delay checks do not depend on the
     * device clock. On success it fills mNetworkYear and the padded month and day strings, and
     * reveals the form.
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
        LinkedHashMap<String, String> mParams = new LinkedHashMap<>();
        // String.valueOf gives the same text as toString for a non-null object.
        mParams.put("IOC_JUST_POST_ONE_STRING", String.valueOf(mJsonObj));
        final String url = "http://203.0.113.10:8804/WebInterface.aspx";
        InternetConfig config = new InternetConfig();
        config.setRequest_type(0);
        FastHttp.ajax(url, mParams, config, new AjaxCallBack() {
            @Override
            public boolean stop() {
                return mCancel;
            }

            @Override
            public void callBack(ResponseEntity entity) {
                switch (entity.getStatus()) {
                    case 0:
                        HashMap<String, Object> mResult = (HashMap<String, Object>) Handler_Json.JsonToCollection(entity.getContentAsString());
                        // On any error the spinner stops and pull-to-refresh is enabled, so
                        // onRefresh can retry. The form stays hidden.
                        if (mResult.containsKey("errorcode")) {
                            if (mResult.get("errorcode").toString().equals("1")) {
                                Toast.makeText(SummaryActivity.this, getResources().getString(R.string.login_again), Toast.LENGTH_SHORT).show();
                                reLogin();
                            } else if (mResult.get("errorcode").toString().equals("2")) {
                                Toast.makeText(SummaryActivity.this, getResources().getString(R.string.error_desc2), Toast.LENGTH_SHORT).show();
                                reLogin();
                            } else {
                                Toast.makeText(SummaryActivity.this, mResult.get("errordesc").toString(), Toast.LENGTH_SHORT).show();
                            }
                            mSwipeLayout.setRefreshing(false);
                            mSwipeLayout.setEnabled(true);
                        } else {
                            // The "datetime" value must parse as yyyy-MM-dd HH:mm:ss; only the
                            // date part is kept.
                            mNetworkTime = mResult.get("datetime").toString();
                            mDate = Utils.getDate(mNetworkTime, "yyyy-MM-dd HH:mm:ss");
                            mNetworkYear = Integer.parseInt(Utils.getYear(mDate));
                            int month = Integer.parseInt(Utils.getMonth(mDate));
                            int day = Integer.parseInt(Utils.getDay(mDate));
                            if (day < 10) {
                                mNetworkDayStr = "0" + day;
                            } else {
                                mNetworkDayStr = day + "";
                            }
                            if (month < 10) {
                                mNetworkMonthStr = "0" + month;
                            } else {
                                mNetworkMonthStr = month + "";
                            }
                            mSwipeLayout.setRefreshing(false);
                            // After success pull-to-refresh stays disabled, so the time is fetched
                            // only once per screen.
                            mSwipeLayout.setEnabled(false);
                            mScrollView.setVisibility(View.VISIBLE);
                        }
                        break;
                    default:
                        mSwipeLayout.setRefreshing(false);
                        mSwipeLayout.setEnabled(true);
                        Toast.makeText(SummaryActivity.this, getResources().getString(R.string.time_out), Toast.LENGTH_SHORT).show();
                        break;
                }
            }

        });
    }

    AdapterView.OnItemClickListener mSeekBarListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Position 0 gives 0 and position 9 gives 90; reaching 100 percent takes one of the
            // finished choices.
            mFinishValue = position * 10;
            mPercentageTv.setText("完成比例: " + mFinishValue + "%");
        }
    };

    @Override
    public void setOnCalendarSelected(Object obj) {
        mCalendarYear = Integer.parseInt(Utils.getYear((Date) obj));
        mCalendarMonth = Integer.parseInt(Utils.getMonth((Date) obj));
        mCalendarDay = Integer.parseInt(Utils.getDay((Date) obj));
        if (mCalendarDay < 10) {
            mDayStr = "0" + mCalendarDay;
        } else {
            mDayStr = mCalendarDay + "";
        }
        if (mCalendarMonth < 10) {
            mMonthStr = "0" + mCalendarMonth;
        } else {
            mMonthStr = mCalendarMonth + "";
        }

        if (mAction.equals("action_for_day_summary")) {
            mTime = mMonthStr + "月" + mDayStr + "日" + Utils.getWeek((Date) obj);
        } else if (mAction.equals("action_for_week_summary")) {
            // For a week, the picked date is replaced by the seventh date of its week, so the
            // follow-up always names a week end; a mid-week pick gives that week's last date.
            List<Date> dates = Utils.dateToWeek((Date) obj);
            mTime = Utils.getMonth(dates.get(0)) + "." + Utils.getDay(dates.get(0)) + "-" + Utils.getMonth(dates.get(6)) + "." + Utils.getDay(dates.get(6));
            mCalendarYear = Integer.parseInt(Utils.getYear(dates.get(6)));
            mCalendarMonth = Integer.parseInt(Utils.getMonth(dates.get(6)));
            mCalendarDay = Integer.parseInt(Utils.getDay(dates.get(6)));
            if (mCalendarDay < 10) {
                mDayStr = "0" + mCalendarDay;
            } else {
                mDayStr = mCalendarDay + "";
            }
            if (mCalendarMonth < 10) {
                mMonthStr = "0" + mCalendarMonth;
            } else {
                mMonthStr = mCalendarMonth + "";
            }
        } else {
            // For a month only the year and month are shown. The picked day still goes into
            // mNextValue, but it is removed when the payload is built.
            mTime = mCalendarYear + "年" + mMonthStr + "月";
        }
        mCalendarBtn.setText(mTime);
        mNextValue = mCalendarYear + mMonthStr + mDayStr;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Makes stop() return true for any request still in flight, and tells the presenter
        // setCallBack(false).
        mCancel = true;
        mSummaryPresenter.setCallBack(false);
    }

    @Override
    public void onRefresh() {
        // Triggered only after a failed time fetch, since that is the only time pull-to-refresh is
        // enabled.
        getNetworkTime();
    }

    @Override
    public void showProgress() {
        // Uses the same Waiting_FD instance from getInstance that the direct request path shows.
        mWaitingDialog.show(getSupportFragmentManager(), "WaitingDialog");
    }

    @Override
    public void hideProgress() {
        // dismissAllowingStateLoss avoids the IllegalStateException a plain dismiss throws after
        // the activity state is saved.
        mWaitingDialog.dismissAllowingStateLoss();
    }

    @Override
    public void showError() {
        // Re-enables the submit button that onClick disabled, so the user can try again after a
        // failed request.
        mSubmitBtn.setEnabled(true);
        Toast.makeText(this, getResources().getString(R.string.time_out), Toast.LENGTH_LONG).show();
    }

    @Override
    public void setSummaryResult(ResponseEntity entity) {
        try {
            Object json = new JSONTokener(entity.getContentAsString()).nextValue();
            if (json instanceof JSONObject) {
                Gson gson = new Gson();
                CommandResult result = gson.fromJson(entity.getContentAsString(), new TypeToken<CommandResult>() {
                }.getType());
                //重新启用提交按钮
                if (result.getResultCode() == 1) {
                    mSubmitBtn.setEnabled(true);
                }
                Toast.makeText(this, result.getResultDesc(), Toast.LENGTH_SHORT).show();
            } else if (json instanceof JSONArray) {
                JSONArray jsonArray = new JSONArray(entity.getContentAsString());
                CommandResult result = (CommandResult) Utils.jsonToBean(jsonArray.getString(0), new TypeToken<CommandResult>() {
                }.getType());
                // A non-empty errorDesc is shown in preference to resultDesc.
                if (!TextUtils.isEmpty(result.getErrorDesc())) {
                    showToast(result.getErrorDesc());
                } else {
                    if (!TextUtils.isEmpty(result.getResultDesc())) {
                        showToast(result.getResultDesc());
                    }
                }
                //更新缓存数据
                if (result.getResultCode() == 0) {
                    Calendar cal = Calendar.getInstance();
                    cal.set(mPlanYear, mPlanMonth - 1, mPlanDay);
                    String key = "cache_key_day_plan_" + Utils.getDayWithFormat(cal.getTime(), "yyyyMMdd") + App.mConfigId;
                    App.mCache.remove(key);
                    //替换缓存
                    App.mCache.put(key, jsonArray.getJSONObject(1).toString());
                    App.mCache.put(key, jsonArray.getString(1));
                    //刷新计划
                    MessageBus msg = new MessageBus();
                    msg.setAction("action_refresh_performance_master_day_my");
                    msg.setTitle(Utils.getYear(cal.getTime()) + Utils.getMonth(cal.getTime()) + Utils.getDay(cal.getTime()));
                    mEventBus.post(msg);
                    finish();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void refreshPlan() {
        // Posts the refresh action that matches mAction and closes the screen. Month summaries use
        // their own month refresh action, and only day summaries carry a date title.
        MessageBus msg = new MessageBus();
        if (mAction.equals("action_for_day_summary")) {
            msg.setAction("action_refresh_performance_master_day_my");
            msg.setTitle(mCalendarYear + "" + mCalendarMonth + "" + mCalendarDay);
        } else if (mAction.equals("action_for_week_summary")) {
            msg.setAction("action_refresh_performance_master_week_my");
            msg.setMessage("action_for_week_summary");
        } else {
            msg.setAction("action_refresh_performance_master_month_My");
        }
        mEventBus.post(msg);
        finish();
    }

}
