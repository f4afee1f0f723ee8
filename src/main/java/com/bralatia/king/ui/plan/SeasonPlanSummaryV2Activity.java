/*
 * Screen where a user writes the season summary for one plan item and submits it. The user marks
 * the item completed or unfinished; for unfinished work they also give progress, reasons and
 * either a delay day or an end of the plan, and they can set actual start and end days and five
 * letter grades. onCreate runs initView to find and wire the views, then initData to read intent
 * extras, pre-fill any earlier summary and ask the server for its current time. Every listener
 * writes the shared fields: hasModify, mFinishValue, mValues and the date fields. The submit
 * handler checks them, postSummaryJson packs them and SummaryPresenter sends them, and the
 * presenter reports back through the ISummaryView methods at the end, where a success caches the
 * new plan data, posts a refresh event and closes the screen.
 */
package com.bralatia.king.ui.plan;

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
import com.bralatia.king.ui.view.ISummaryView;
import com.bralatia.king.util.ABViewUtil;
import com.bralatia.king.util.ImageUtil;
import com.bralatia.king.util.LogUtil;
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
 * 季度绩效 总结
 */
public class SeasonPlanSummaryV2Activity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, ISummaryView {
    /**
     * Action set on the MessageBus that is posted after a successful submit or from refreshPlan,
     * so EventBus subscribers know to reload the season plan.
     */
    private static final String ACTION_REFRESH_PLAN = "action_refresh_performance_master_season_My";
    /**
     * Number of months, counting the plan month itself, in which the actual start and end days may
     * be picked; mCalendarSelected accepts the plan month plus NEXT_MONTH_COUNT - 1 later months.
     */
    private static final int NEXT_MONTH_COUNT = 3;
    /**
     * Starting seek bar position and starting finish value; position 0 stands for 0 percent.
     */
    private static final int DEFAULT_PROGRESS_VALUE = 0;
    private ImageView mMattersIv;
    private TextView mTitleTv, mPlanBeginTimeTv, mPlanEndTimeTv, mPerformancePlanTv, mDelayTimeTv, mStartTimeTv, mEndTimeTv, mEndTimeTitleTv, mFinishScoreAdminTitleTv;
    private TextView mFinishedScoreItem01Tv, mFinishedScoreItem02Tv, mFinishedScoreItem03Tv, mFinishedScoreItem04Tv, mFinishedScoreItem05Tv, mFinishedScoreSelfTotalTv, zongppingTv, mFinishedScoreTotalTv;
    private LinearLayout headBgLayout;
    private MaterialEditText mSupplementEt, mReasonEt;
    private RadioGroup mProgressRgp;
    private MultiRadioGroup mArrangementRgp;
    private RadioButton mCompletedRbt, mUnFinishedRbt, mArrangementDelayRbt, mPlanEndRbt;
    private CheckBox mHalfYearAssociationTb, mYearAssociationTb, mReasonTypeCb01, mReasonTypeCb02, mReasonTypeCb03, mReasonTypeCb04, mReasonTypeCb05, mReasonTypeCb06;
    private Button mSubmitBtn;
    private ImageView mFinishScoreIv;
    private LinearLayout mFinishedLl, mUnfinishedLl, mReallyTimeLl;
    private SwipeRefreshLayout mSwipeLayout;
    private ScrollView mScrollView;
    private ExpandableLayout mFinishScoreEl;
    private View mBottomLine, mFinishScoreTotalLine, mFinishScoreItem05Line;
    private ComboSeekBar mSeekbar;
    private RelativeLayout returnLayout, mStartTimeRtly, mEndTimeRtly, mFinishScoreItem01Rtly, mFinishScoreItem02Rtly, mFinishScoreItem03Rtly,
            mFinishScoreItem04Rtly, mFinishScoreItem05Rtly, mFinishScoreTotalRtly;
    /**
     * mTime is the plan month as yyyyMM from the "time" extra, and "01" is appended to it wherever
     * the first day of that month is needed. mNoFinishType, NoFinishMemoType and mNoFinishMemo are
     * filled by the submit handler just before postSummaryJson reads them.
     */
    private String mSummaryType, type, mNetworkTime, mNoFinishType, NoFinishMemoType, mNoFinishMemo, mTime;
    /**
     * hasModify decides whether leaving asks for confirmation. mCancel is set in onDestroy and
     * returned by the server-time callback's stop(). isStartTime tells the shared calendar
     * listener which actual day to update.
     */
    private boolean mCancel, isStartTime, hasModify, canNotScore;
    /**
     * mPlanDate is the first day of the plan month. mDate is the server time from getNetworkTime
     * and stays null until that reply arrives. mDelayTimeDate is the day an unfinished plan is
     * pushed to.
     */
    private Date mPlanDate, mDate, mDelayTimeDate;
    private EventBus mEventBus;
    private SummaryPresenter mSummaryPresenter;
    private Calendar mStartTime, mEndTime;
    /**
     * mResultCode is 0 for completed and 2 for unfinished. mFinishValue is a percentage in steps
     * of ten. mDetailId identifies the plan item sent with the summary.
     */
    private int mResultCode, mFinishValue, mDetailId;
    /**
     * Points shown for each grade letter; five items all graded A give 5 × 20 = 100. Only the
     * letters are submitted; the points are for display.
     */
    private final HashMap<String, Integer> mScoreMap = new HashMap<String, Integer>() {{
        put("A", 20);
        put("B", 15);
        put("C", 10);
        put("D", 5);
    }};
    /**
     * Letter chosen for each of the five grading items, in item order. postSummaryJson
     * concatenates them, so an ungraded item adds nothing: A, B, empty, C, D is sent as "ABCD".
     */
    private String[] mValues = {"", "", "", "", ""};

    /**
     * One click handler for the submit button, the three date fields, the back area and the five
     * grading rows, chosen by view id.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.mSubmitBtn:
                    // Submit checks run in order and stop at the first failure. Only when all pass
                    // is the button disabled and the request sent; showError or setSummaryResult
                    // enable it again.
                    if (!mUnFinishedRbt.isChecked() && !mCompletedRbt.isChecked()) {
                        showToast(getString(R.string.performance_plan_choose_finish_situation));
                        return;
                    } else if (mUnFinishedRbt.isChecked()) {
                        if (TextUtils.isEmpty(mReasonEt.getText().toString().trim())) {
                            mReasonEt.setError(getResources().getString(R.string.performance_plan_reason_hint));
                            return;
                        }
                        // The labels of the checked reason boxes are joined with commas. If boxes
                        // with labels X and Z are checked, the result is "X,Z,", which the
                        // substring below trims to "X,Z". If no box is checked the string stays
                        // empty and the submit is refused.
                        NoFinishMemoType = "";
                        if (mReasonTypeCb01.isChecked()) {
                            NoFinishMemoType += mReasonTypeCb01.getText().toString() + ",";
                        }
                        if (mReasonTypeCb02.isChecked()) {
                            NoFinishMemoType += mReasonTypeCb02.getText().toString() + ",";
                        }
                        if (mReasonTypeCb03.isChecked()) {
                            NoFinishMemoType += mReasonTypeCb03.getText().toString() + ",";
                        }
                        if (mReasonTypeCb04.isChecked()) {
                            NoFinishMemoType += mReasonTypeCb04.getText().toString() + ",";
                        }
                        if (mReasonTypeCb05.isChecked()) {
                            NoFinishMemoType += mReasonTypeCb05.getText().toString() + ",";
                        }
                        if (mReasonTypeCb06.isChecked()) {
                            NoFinishMemoType += mReasonTypeCb06.getText().toString() + ",";
                        }
                        if (NoFinishMemoType.equals("")) {
                            showToast(getString(R.string.activity_summary_no_finished_type_hint));
                            return;
                        }
                        NoFinishMemoType = NoFinishMemoType.substring(0, NoFinishMemoType.length() - 1);
                        // Unfinished is result code 2. nofinishtype is "0" when the plan is
                        // delayed and "1" when it ends here, which is the same coding initData
                        // reads back from getNoFinishType. The finish value stays at whatever the
                        // seek bar last set.
                        mResultCode = 2;
                        mNoFinishType = mArrangementDelayRbt.isChecked() ? "0" : "1";
                        mNoFinishMemo = mReasonEt.getText().toString().trim();
                    } else if (mCompletedRbt.isChecked()) {
                        // Completed always sends 100 percent and clears both unfinished fields, so
                        // values typed under an earlier unfinished choice are not sent.
                        mResultCode = 0;
                        mFinishValue = 100;
                        mNoFinishType = "";
                        mNoFinishMemo = "";
                    }
                    if (mUnFinishedRbt.isChecked() && TextUtils.isEmpty(mReasonEt.getText().toString())) {
                        mReasonEt.setError(getResources().getString(R.string.performance_plan_reason_hint));
                        return;
                    }
                    // A delayed plan needs the server time. Until getNetworkTime sets mDate, the
                    // submit is refused with the timeout toast, and a pull-to-refresh asks for the
                    // time again.
                    if (mUnFinishedRbt.isChecked() && !mPlanEndRbt.isChecked() && mDate == null) {
                        showToast(getString(R.string.time_out));
                        return;
                    }
                    // The delay day may not be earlier than the server date or earlier than the
                    // first day of the plan month.
                    if (mUnFinishedRbt.isChecked() && !mPlanEndRbt.isChecked() && (mDelayTimeDate.compareTo(mDate) < 0 || mDelayTimeDate.compareTo(mPlanDate) < 0)) {
                        showToast(getString(R.string.performance_plan_delay_time_remind));
                        return;
                    }
                    // The days are compared as yyyyMMdd strings; because the width is fixed,
                    // string order matches day order, so an end day before the start day is
                    // refused.
                    if (mReallyTimeLl.getVisibility() == View.VISIBLE && Utils.getDayWithFormat(mEndTime.getTime(), "yyyyMMdd").compareTo(Utils.getDayWithFormat(mStartTime.getTime(), "yyyyMMdd")) < 0) {
                        showToast(getString(R.string.performance_plan_compare_time_remind));
                        return;
                    }
                    // Grades are needed only when the grading panel is shown and the
                    // "can_not_score" extra was false. The summary type or the unfinished choice
                    // must also call for them. If any of the five item texts is still blank, the
                    // submit stops.
                    if (mFinishScoreEl.getVisibility() == View.VISIBLE && !canNotScore) {
                        if (!mSummaryType.equals(getString(R.string.performance_plan_final_no_assessment)) || !mPlanEndRbt.isChecked() || (mArrangementDelayRbt.isChecked() && mFinishValue > 0)) {
                            if (mFinishedScoreItem01Tv.getText().toString().equals("") || mFinishedScoreItem02Tv.getText().toString().equals("") || mFinishedScoreItem03Tv.getText().toString().equals("") ||
                                    mFinishedScoreItem04Tv.getText().toString().equals("") || mFinishedScoreItem05Tv.getText().toString().equals("")) {
                                showToastShort(getString(R.string.finish_score_empty_hint));
                                return;
                            }
                        }
                    }
                    // The button is disabled so repeated taps cannot send the summary twice while
                    // the presenter works.
                    mSubmitBtn.setEnabled(false);
                    mSummaryPresenter.submitSummary(postSummaryJson());
                    break;
                // Opens the picker for the delay day. iCalendarSelected takes any day without a
                // range check, because the range is checked at submit.
                case R.id.mDelayTimeTv:
                    CalendarDialogV2 dialog = new CalendarDialogV2();
                    dialog.setListener(iCalendarSelected);
                    dialog.show(getSupportFragmentManager(), "CalendarDialog");
                    break;
                // Both actual-day rows share mCalendarSelected; the isStartTime value set here
                // tells it which Calendar to update.
                case R.id.mStartTimeRtly:
                    isStartTime = true;
                    CalendarDialogV2 calendarDialog = new CalendarDialogV2();
                    calendarDialog.setListener(mCalendarSelected);
                    calendarDialog.show(getSupportFragmentManager(), "CalendarDialog");
                    break;
                case R.id.mEndTimeRtly:
                    isStartTime = false;
                    CalendarDialogV2 fragment = new CalendarDialogV2();
                    fragment.setListener(mCalendarSelected);
                    fragment.show(getSupportFragmentManager(), "CalendarDialog");
                    break;
                case R.id.returnLayout:
                    // With unsaved edits, a confirm dialog with request code 1 is shown, and
                    // listener finishes the activity when that code comes back.
                    if (hasModify) {
                        Confirm_FD dialog1 = Confirm_FD.getInstance(1, getString(R.string.activity_summary_modify_hint));
                        dialog1.setAlertActionListener(listener);
                        dialog1.show(getSupportFragmentManager(), "Confirm_FD");
                    } else {
                        finish();
                    }
                    break;
                // Each grading row opens the same dialog keyed by its label resource.
                // onValueClickListener uses that same id to tell which item to fill.
                case R.id.mFinishScoreItem01Rtly:
                    FinishScoreDialog_FD dialogFS = FinishScoreDialog_FD.getInstance(R.string.activity_month_plan_detail_finish_score_item_01);
                    dialogFS.setOnValueClickListener(onValueClickListener);
                    dialogFS.show(getFragmentManager(), "1");
                    break;
                case R.id.mFinishScoreItem02Rtly:
                    dialogFS = FinishScoreDialog_FD.getInstance(R.string.activity_month_plan_detail_finish_score_item_02);
                    dialogFS.setOnValueClickListener(onValueClickListener);
                    dialogFS.show(getFragmentManager(), "2");
                    break;
                case R.id.mFinishScoreItem03Rtly:
                    dialogFS = FinishScoreDialog_FD.getInstance(R.string.activity_month_plan_detail_finish_score_item_03);
                    dialogFS.setOnValueClickListener(onValueClickListener);
                    dialogFS.show(getFragmentManager(), "3");
                    break;
                case R.id.mFinishScoreItem04Rtly:
                    dialogFS = FinishScoreDialog_FD.getInstance(R.string.activity_month_plan_detail_finish_score_item_04);
                    dialogFS.setOnValueClickListener(onValueClickListener);
                    dialogFS.show(getFragmentManager(), "4");
                    break;
                case R.id.mFinishScoreItem05Rtly:
                    dialogFS = FinishScoreDialog_FD.getInstance(R.string.activity_month_plan_detail_finish_score_item_05);
                    dialogFS.setOnValueClickListener(onValueClickListener);
                    dialogFS.show(getFragmentManager(), "5");
                    break;
            }
        }
    };
    private CalendarDialogV2.ICalendarSelected mCalendarSelected = new CalendarDialogV2.ICalendarSelected() {
        @Override
        public void setOnCalendarSelected(Object o) {
            // A picked day is accepted only if its month is between the plan month and
            // NEXT_MONTH_COUNT - 1 months later, compared as yyyyMM strings; with plan month M,
            // the months M, M+1 and M+2 pass and M+3 is refused. hasModify is set only when the
            // shown text really changes.
            String time = Utils.getDayWithFormat((Date) o, "yyyyMM");
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(Utils.getDate(mTime + "01", "yyyyMMdd"));
            String start = Utils.getDayWithFormat(calendar.getTime(), "yyyyMM");
            calendar.add(Calendar.MONTH, NEXT_MONTH_COUNT - 1);
            String end = Utils.getDayWithFormat(calendar.getTime(), "yyyyMM");
            if (time.compareTo(start) >= 0 && time.compareTo(end) <= 0) {
                if (isStartTime) {
                    mStartTime.setTime((Date) o);
                    if (!mStartTimeTv.getText().toString().equals(Utils.getDayWithFormat(mStartTime.getTime(), "MM月dd日 EEEE"))) {
                        hasModify = true;
                    }
                    mStartTimeTv.setText(Utils.getDayWithFormat(mStartTime.getTime(), "MM月dd日 EEEE"));
                } else {
                    mEndTime.setTime((Date) o);
                    if (!mEndTimeTv.getText().toString().equals(Utils.getDayWithFormat(mEndTime.getTime(), "MM月dd日 EEEE"))) {
                        hasModify = true;
                    }
                    mEndTimeTv.setText(Utils.getDayWithFormat(mEndTime.getTime(), "MM月dd日 EEEE"));
                }
            } else {
                showToast(getString(R.string.performance_plan_delay_time_remind));
            }
        }
    };
    private CalendarDialogV2.ICalendarSelected iCalendarSelected = new CalendarDialogV2.ICalendarSelected() {
        @Override
        public void setOnCalendarSelected(Object o) {
            // Stores the delay day exactly as picked and shows it. The check against the server
            // date and the plan month happens at submit.
            mDelayTimeDate = (Date) o;
            mDelayTimeTv.setText(Utils.getDayWithFormat(mDelayTimeDate, "yyyy年MM月dd日"));
        }
    };

    private RadioGroup.OnCheckedChangeListener onCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // Switching between completed and unfinished swaps the finished and unfinished
            // sections, renames the end-day title and updates the submit text. For completed, the
            // grading panel is shown whenever the summary type calls for grading. For unfinished
            // it is shown only if delay is chosen and progress is above zero.
            hasModify = true;
            setSubmitBtnText();
            switch (checkedId) {
                case R.id.mCompletedRbt:
                    if (mSummaryType != null && !mSummaryType.equals("") && !mSummaryType.equals(getString(R.string.performance_plan_final_no_assessment))) {
                        mFinishScoreEl.setVisibility(View.VISIBLE);
                        mBottomLine.setBackgroundColor(getResources().getColor(R.color.primary_line_color));
                    }
                    mFinishedLl.setVisibility(View.VISIBLE);
                    mEndTimeTitleTv.setText(getString(R.string.activity_day_plan_detail_end_time));
                    mUnfinishedLl.setVisibility(View.GONE);
                    break;
                case R.id.mUnFinishedRbt:
                    mFinishedLl.setVisibility(View.GONE);
                    mEndTimeTitleTv.setText(getString(R.string.activity_day_plan_detail_end_time_end));
                    mUnfinishedLl.setVisibility(View.VISIBLE);
                    if (mArrangementDelayRbt.isChecked() && mFinishValue > 0 && mSummaryType != null && !mSummaryType.equals("") && !mSummaryType.equals(getString(R.string.performance_plan_final_no_assessment))) {
                        mFinishScoreEl.setVisibility(View.VISIBLE);
                        mBottomLine.setBackgroundColor(getResources().getColor(R.color.primary_line_color));
                    }
                    break;
            }
        }
    };
    private MultiRadioGroup.OnCheckedChangeListener onChangeListener = new MultiRadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(MultiRadioGroup group, int checkedId) {
            // Handles the delay or end choice for an unfinished plan. Ending the plan hides
            // grading. Delaying shows grading only when progress is above zero and the summary
            // type calls for grading.
            hasModify = true;
            setSubmitBtnText();
            switch (checkedId) {
                case R.id.mArrangementDelayRbt:
                    if (mSummaryType != null && !mSummaryType.equals("") && !mSummaryType.equals(getString(R.string.performance_plan_final_no_assessment))) {
                        if (mFinishValue > 0) {
                            mFinishScoreEl.setVisibility(View.VISIBLE);
                            mBottomLine.setBackgroundColor(getResources().getColor(R.color.primary_line_color));
                        } else {
                            mFinishScoreEl.setVisibility(View.GONE);
                            mBottomLine.setBackgroundColor(getResources().getColor(R.color.divider));
                        }
                    }
                    break;
                case R.id.mPlanEndRbt:
                    mFinishScoreEl.setVisibility(View.GONE);
                    mBottomLine.setBackgroundColor(getResources().getColor(R.color.divider));
                    break;
            }
        }
    };
    /**
     * 拖动进度条 监听
     */
    private AdapterView.OnItemClickListener mSeekBarListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            // The seek bar has ten positions, so position i means i × 10 percent. Position 6 gives
            // 60 and the last position gives 90, so 100 is reached only by choosing completed.
            // hasModify is set only on a real change.
            if (mFinishValue != i * 10) {
                mFinishValue = i * 10;
                hasModify = true;
            }

            // This is the same visibility rule as the delay choice: zero progress hides the
            // grading panel and puts the bottom line back to the divider color.
            if (mSummaryType != null && !mSummaryType.equals("") && !mSummaryType.equals(getString(R.string.performance_plan_final_no_assessment))) {
                if (mFinishValue > 0) {
                    mFinishScoreEl.setVisibility(View.VISIBLE);
                    mBottomLine.setBackgroundColor(getResources().getColor(R.color.primary_line_color));
                } else {
                    mFinishScoreEl.setVisibility(View.GONE);
                    mBottomLine.setBackgroundColor(getResources().getColor(R.color.divider));
                }
            }
        }
    };
    /**
     * 监听 五个 等次
     */
    private FinishScoreDialog_FD.OnValueClickListener onValueClickListener = new FinishScoreDialog_FD.OnValueClickListener() {
        @Override
        public void onClickItem(int id, String value) {
            // Stores the chosen letter and shows its points. For example, B on item 3 sets
            // mValues[2] to "B" and shows 15. A value that is not a key in mScoreMap is shown as
            // the text "null".
            switch (id) {
                case R.string.activity_month_plan_detail_finish_score_item_01:
                    mFinishedScoreItem01Tv.setText("" + mScoreMap.get(value));
                    mValues[0] = value;
                    break;
                case R.string.activity_month_plan_detail_finish_score_item_02:
                    mFinishedScoreItem02Tv.setText("" + mScoreMap.get(value));
                    mValues[1] = value;
                    break;
                case R.string.activity_month_plan_detail_finish_score_item_03:
                    mFinishedScoreItem03Tv.setText("" + mScoreMap.get(value));
                    mValues[2] = value;
                    break;
                case R.string.activity_month_plan_detail_finish_score_item_04:
                    mFinishedScoreItem04Tv.setText("" + mScoreMap.get(value));
                    mValues[3] = value;
                    break;
                case R.string.activity_month_plan_detail_finish_score_item_05:
                    mFinishedScoreItem05Tv.setText("" + mScoreMap.get(value));
                    mValues[4] = value;
                    break;
            }
        }
    };

    /**
     * 监听二级控件view 点击 事件
     */
    private ExpandableLayout.HeaderLayoutClickListener headerLayoutClickListener = new ExpandableLayout.HeaderLayoutClickListener() {
        @Override
        public void onHeaderLayoutClick(View v) {
            // Header views carry their layout id as a tag, which is parsed here. The arrow icon is
            // chosen from the panel's open state at the moment of the click.
            switch (Integer.parseInt(v.getTag().toString())) {
                case R.layout.inner_finish_score_head:
                    if (mFinishScoreEl.isOpened()) {
                        mFinishScoreIv.setBackgroundResource(R.drawable.ic_pull_down);
                    } else {
                        mFinishScoreIv.setBackgroundResource(R.drawable.ic_pull_up);
                    }
                    break;
            }
        }
    };

    private IAlertDialogListener listener = new IAlertDialogListener() {
        @Override
        public void onAlertAction(int requestCode, String... action) {
            // Request code 1 comes from the leave-confirmation shown by the back area.
            switch (requestCode) {
                case 1:
                    finish();
                    break;
            }
        }
    };

    private CompoundButton.OnCheckedChangeListener change = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Toggling any reason box or either link box counts as an edit.
            hasModify = true;
        }
    };

    private TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // An edit in either text field counts as an edit. setText during restore also arrives
            // here, which is why initData clears hasModify at its end.
            hasModify = true;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_season_plan_summary_v2);
        RelativeLayout titleBar = (RelativeLayout) findViewById(R.id.titleBar);
        // The title bar takes the app-wide theme color, like the other tinted views set up in
        // initView.
        titleBar.setBackgroundColor(App.themeColor);
        mEventBus = EventBus.getDefault();
        // initView must run before initData, because initData writes into the views and relies on
        // the listeners that initView attaches.
        initView();
        initData();
    }

    private void initView() {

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
        mReallyTimeLl = (LinearLayout) findViewById(R.id.mReallyTimeLl);
        mTitleTv = (TextView) findViewById(R.id.mTitleTv);
        mPlanBeginTimeTv = (TextView) findViewById(R.id.mPlanBeginTimeTv);
        mPlanEndTimeTv = (TextView) findViewById(R.id.mPlanEndTimeTv);
        mPerformancePlanTv = (TextView) findViewById(R.id.mPerformancePlanTv);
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
        mHalfYearAssociationTb = (CheckBox) findViewById(R.id.mHalfYearAssociationTb);
        mYearAssociationTb = (CheckBox) findViewById(R.id.mYearAssociationTb);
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
        mBottomLine = findViewById(R.id.mBottomLine);
        mFinishScoreTotalLine = findViewById(R.id.mFinishScoreTotalLine);
        mFinishScoreItem05Line = findViewById(R.id.mFinishScoreItem05Line);
        mFinishedScoreSelfTotalTv = (TextView) findView(R.id.mFinishedScoreSelfTotalTv);
        zongppingTv = (TextView) findView(R.id.zongppingTv);
        mFinishedScoreTotalTv = (TextView) findView(R.id.mFinishedScoreTotalTv);
        headBgLayout = (LinearLayout) findView(R.id.headBgLayout);
        mSeekbar.setProgress(DEFAULT_PROGRESS_VALUE);
        // Labels for the ten seek bar positions; only some of them show text. The index picked
        // becomes the finish value times ten.
        List<String> mSeekbarlist = Arrays.asList("0%", "", "", "30", "", "", "60", "", "", "90%");
        mFinishValue = DEFAULT_PROGRESS_VALUE;
        mSeekbar.setAdapter(mSeekbarlist);
        mSeekbar.setSelection(DEFAULT_PROGRESS_VALUE);
        mSeekbar.setOnItemClickListener(mSeekBarListener);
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
        mReasonTypeCb01.setOnCheckedChangeListener(change);
        mReasonTypeCb02.setOnCheckedChangeListener(change);
        mReasonTypeCb03.setOnCheckedChangeListener(change);
        mReasonTypeCb04.setOnCheckedChangeListener(change);
        mReasonTypeCb05.setOnCheckedChangeListener(change);
        mReasonTypeCb06.setOnCheckedChangeListener(change);
        mHalfYearAssociationTb.setOnCheckedChangeListener(change);
        mYearAssociationTb.setOnCheckedChangeListener(change);
        mSupplementEt.addTextChangedListener(watcher);
        mReasonEt.addTextChangedListener(watcher);

        // The total-score row is always hidden on this screen. The bottom line starts in the
        // divider color and switches to the primary line color whenever the grading panel is
        // shown.
        mFinishScoreTotalLine.setVisibility(View.GONE);
        mFinishScoreTotalRtly.setVisibility(View.GONE);
        mBottomLine.setBackgroundColor(getResources().getColor(R.color.divider));
        mSwipeLayout.setColorSchemeResources(R.color.holo_red_light, R.color.holo_orange_light, R.color.holo_blue_light, R.color.holo_green_dark);
        mSwipeLayout.setOnRefreshListener(this);
        // Moves the refresh spinner down by 72 dp converted to pixels with the screen density; at
        // density 2 that is 144 px.
        mSwipeLayout.setProgressViewOffset(true, 0, (int) (72 * getResources().getDisplayMetrics().density));
        mSwipeLayout.setSize(SwipeRefreshLayout.LARGE);
        mSwipeLayout.setRefreshing(false);
        mSwipeLayout.setEnabled(true);

        mFinishScoreAdminTitleTv.setText(getString(R.string.activity_month_plan_detail_finish_score_total_self_my));//自评分
        mTitleTv.setText(getString(R.string.title_activity_season_plan_summary_v2));
        mSeekbar.setColor(App.themeColor);
        headBgLayout.setBackgroundColor(App.alphaColor);
        mPerformancePlanTv.setTextColor(App.themeColor);
        mFinishedScoreTotalTv.setTextColor(App.themeColor);
        mFinishedScoreSelfTotalTv.setTextColor(App.themeColor);
        zongppingTv.setTextColor(App.themeColor);
        ABViewUtil.setBtnDrawbale(this, mSubmitBtn);
        mCompletedRbt.setCompoundDrawablesWithIntrinsicBounds(ABViewUtil.getBtnSelector(this, App.themeColor), null, null, null);
        mUnFinishedRbt.setCompoundDrawablesWithIntrinsicBounds(ABViewUtil.getBtnSelector(this, App.themeColor), null, null, null);
        mArrangementDelayRbt.setCompoundDrawablesWithIntrinsicBounds(ABViewUtil.getBtnSelector(this, App.themeColor), null, null, null);
        mPlanEndRbt.setCompoundDrawablesWithIntrinsicBounds(ABViewUtil.getBtnSelector(this, App.themeColor), null, null, null);
        // The delay field's background is cast to GradientDrawable so it can get a one-pixel
        // border in the theme color. The layout must give that view a shape background.
        GradientDrawable DelayTimeDrawable = (GradientDrawable) mDelayTimeTv.getBackground();
        DelayTimeDrawable.setStroke(1, App.themeColor);
        mDelayTimeTv.setTextColor(App.themeColor);
        // The calendar icon is tinted by redrawing it as a bitmap in the theme color. It needs
        // explicit bounds because setCompoundDrawables, unlike the WithIntrinsicBounds variant
        // used above, draws nothing without them.
        Drawable icon = new BitmapDrawable(getResources(), ImageUtil.getAlphaBitmap(ImageUtil.drawableToBitmap(ContextCompat.getDrawable(this, R.drawable.icon_calander)), App.themeColor));
        icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
        mDelayTimeTv.setCompoundDrawables(icon, null, null, null);
        ABViewUtil.setRectCheckBoxBtnDrawbale(this, mReasonTypeCb01);
        ABViewUtil.setRectCheckBoxBtnDrawbale(this, mReasonTypeCb02);
        ABViewUtil.setRectCheckBoxBtnDrawbale(this, mReasonTypeCb03);
        ABViewUtil.setRectCheckBoxBtnDrawbale(this, mReasonTypeCb04);
        ABViewUtil.setRectCheckBoxBtnDrawbale(this, mReasonTypeCb05);
        ABViewUtil.setRectCheckBoxBtnDrawbale(this, mReasonTypeCb06);
    }

    private void initData() {
        // The presenter gets this activity as its view and later calls showProgress,
        // setSummaryResult, showError and refreshPlan.
        mSummaryPresenter = new SummaryPresenterImpl(this);
        hasModify = false;
        mCancel = false;
        String mPlan = getIntent().getStringExtra("performance_plan");
        String mBeginTimeDesc = getIntent().getStringExtra("begin_time");
        String mEndTimeDesc = getIntent().getStringExtra("end_time");
        type = getIntent().getStringExtra("type");
        //当前  月份
        mTime = getIntent().getStringExtra("time");
        // getInt returns 0 when "detail_id" is absent, and that 0 would then be sent as detailId.
        mDetailId = getIntent().getExtras().getInt("detail_id");
        mSummaryType = getIntent().getStringExtra("summary_type");
        canNotScore = getIntent().getBooleanExtra("can_not_score", false);
        PlanDetailDataSet mDataSet = null;
        // "plan_detail" carries an earlier summary as JSON; when present, it pre-fills the form
        // further down.
        if (getIntent().hasExtra("plan_detail")) {
            Gson gson = new Gson();
            mDataSet = gson.fromJson(getIntent().getStringExtra("plan_detail"), PlanDetailDataSet.class);
        }
        //判断图片类型
        if (type.equals(getString(R.string.performance_plan_must_finish))) {
            mMattersIv.setImageResource(R.drawable.icon_must);
        } else if (type.equals(getString(R.string.performance_plan_should_finish))) {
            mMattersIv.setImageResource(R.drawable.icon_try);
        }
        mStartTime = Calendar.getInstance();
        // A parse failure is caught and leaves the Calendar at the current time.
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
        //输入月的 第一天
        mPlanDate = Utils.getDate(mTime + "01", "yyyyMMdd");
        mPlanBeginTimeTv.setVisibility(View.VISIBLE);
        mPlanEndTimeTv.setVisibility(View.VISIBLE);
        mPlanBeginTimeTv.setText(getString(R.string.activity_month_plan_detail_delay_plan_begin_time) + Utils.getDayWithFormat(mStartTime.getTime(), "MM月dd日 EEEE"));
        mPlanEndTimeTv.setText(getString(R.string.activity_month_plan_detail_delay_plan_end_time) + Utils.getDayWithFormat(mEndTime.getTime(), "MM月dd日 EEEE"));
        // After the plan period texts are filled, mEndTime is set again from the begin time, so
        // the actual end day starts on the same day as the actual start.
        mEndTime = Calendar.getInstance();
        try {
            mEndTime.setTime(Utils.getDate(mBeginTimeDesc, "yyyyMMdd"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        mStartTimeTv.setText(Utils.getDayWithFormat(mStartTime.getTime(), "MM月dd日 EEEE"));
        mEndTimeTv.setText(Utils.getDayWithFormat(mEndTime.getTime(), "MM月dd日 EEEE"));

        //初始化  推迟时间 本月
        mDelayTimeDate = Utils.getDate(mTime + "01", "yyyyMMdd");
        //当前月份 +3 个月
        Calendar cal = Calendar.getInstance();
        cal.setTime(mDelayTimeDate);
        cal.add(Calendar.MONTH, 3);
        mDelayTimeDate = cal.getTime();
        mDelayTimeTv.setText(Utils.getDayWithFormat(mDelayTimeDate, "yyyy年MM月dd日"));
        mPerformancePlanTv.setText(mPlan);

        // The grading panel opens by default only for summary types that call for grading, and the
        // header listener is attached only in that case.
        if (mSummaryType != null && !mSummaryType.equals("") && !mSummaryType.equals(getString(R.string.performance_plan_final_no_assessment))) {
            mBottomLine.setBackgroundColor(getResources().getColor(R.color.primary_line_color));
            mFinishScoreEl.setVisibility(View.VISIBLE);
            //初始化打开状态
            if (!mFinishScoreEl.isOpened()) {
                mFinishScoreEl.show();
                mFinishScoreIv.setBackgroundResource(R.drawable.ic_pull_up);
            }
            mFinishScoreEl.setOnHeaderLayoutClickListener(headerLayoutClickListener);
        }

        //获取服务器时间
        getNetworkTime();
        if (mDataSet != null) {
            // Saved actual days replace the defaults; a null or empty saved value keeps the
            // default.
            if (!(mDataSet.getReallyBeginTime() == null || mDataSet.getReallyBeginTime().equals(""))) {
                mStartTime.setTime(Utils.getDate(mDataSet.getReallyBeginTime(), "yyyyMMdd"));
                mStartTimeTv.setText(Utils.getDayWithFormat(Utils.getDate(mDataSet.getReallyBeginTime(), "yyyyMMdd"), "yyyy年MM月dd日 EEEE"));
            }
            if (!(mDataSet.getReallyEndTime() == null || mDataSet.getReallyEndTime().equals(""))) {
                mEndTime.setTime(Utils.getDate(mDataSet.getReallyEndTime(), "yyyyMMdd"));
                mEndTimeTv.setText(Utils.getDayWithFormat(Utils.getDate(mDataSet.getReallyEndTime(), "yyyyMMdd"), "yyyy年MM月dd日 EEEE"));
            }
            final ArrayList<TextView> scores = new ArrayList<TextView>() {{
                add(mFinishedScoreItem01Tv);
                add(mFinishedScoreItem02Tv);
                add(mFinishedScoreItem03Tv);
                add(mFinishedScoreItem04Tv);
                add(mFinishedScoreItem05Tv);
            }};
            // The saved letters are upper-cased and mapped to items one by one; "abdca" gives A,
            // B, D, C, A and shows 20, 15, 5, 10, 20. A null value, or a sixth letter, throws into
            // the catch, and items already set keep their values.
            try {
                String mDimensionValue = mDataSet.getDimensionValue().toUpperCase();
                for (int i = 0; i < mDimensionValue.length(); i++) {
                    //按 等次 显示评分
                    String index = String.valueOf(mDimensionValue.charAt(i));
                    scores.get(i).setText("" + mScoreMap.get(index));
                    mValues[i] = index;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            scores.clear();
            //如果是 完成   ||  复查返回 100  用户是 已经 完成了
            if (mDataSet.getStatus().equals(getString(R.string.performance_plan_finish)) ||
                    (mDataSet.getStatus().equals(getString(R.string.acceptance_return)) && mDataSet.getFinishValue() == 100)) {
                mCompletedRbt.setChecked(true);
                mSupplementEt.setText(mDataSet.getFinishMemo());
            } else if (mDataSet.getStatus().equals(getString(R.string.performance_plan_un_finish)) ||
                    (mDataSet.getStatus().equals(getString(R.string.acceptance_return)) && mDataSet.getFinishValue() < 100)) {//如果是 未完成 || 复查 返回 100 以下的
                // Checking the radio fires onCheckedChangeListener, which sets up the unfinished
                // section. The seek bar position is the value divided by ten, so 70 becomes
                // position 7.
                mUnFinishedRbt.setChecked(true);
                //当前进度条位置
                mSeekbar.setSelection(mDataSet.getFinishValue() / 10);
                mFinishValue = mDataSet.getFinishValue();
                mReasonEt.setText(mDataSet.getStatusMemo());

                // A reason box is checked when its label appears anywhere in the saved
                // comma-joined string; this is a substring test, not a split.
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

                // A saved type of 0 restores delay with its saved day, and any other value
                // restores the end of the plan with empty delay text.
                if (mDataSet.getNoFinishType() == 0) {
                    mArrangementDelayRbt.setChecked(true);
                    mDelayTimeDate = Utils.getDate(mDataSet.getDelayToNextValue(), "yyyyMMdd");
                    mDelayTimeTv.setText(Utils.getDayWithFormat(Utils.getDate(mDataSet.getDelayToNextValue(), "yyyyMMdd"), "MM月dd日 EEEE"));
                } else {
                    mPlanEndRbt.setChecked(true);
                    mDelayTimeTv.setText("");
                }
            }
        }
        // Restoring through setChecked and setText fires the listeners that set hasModify, so
        // clearing it here makes the freshly loaded form count as unchanged.
        hasModify = false;
    }

    /**
     * 设置提交  按钮  内容
     */
    private void setSubmitBtnText() {
        // The next-submit label is shown only for should-finish plans that are unfinished and
        // delayed; every other case shows the plain submit label.
        if (type.equals(getString(R.string.performance_plan_should_finish)) && mUnFinishedRbt.isChecked() && mArrangementDelayRbt.isChecked()) {
            mSubmitBtn.setText(getString(R.string.btn_submit_next));
        } else {
            mSubmitBtn.setText(getString(R.string.btn_submit));

        }
    }

    /**
     * 请求 网络时间 接口
     */
    private void getNetworkTime() {
        // The spinner is shown and pull-to-refresh is blocked while the request runs.
        if (!mSwipeLayout.isRefreshing()) {
            mSwipeLayout.setRefreshing(true);
            mSwipeLayout.setEnabled(false);
        }
        // The request body is a single JSON string with the command QUERY_DateTime, sent as the
        // only value in the parameter map.
        JSONObject mJsonObj = new JSONObject();
        try {
            mJsonObj.put("command", "QUERY_DateTime");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LinkedHashMap<String, String> mParams = new LinkedHashMap<>();
        mParams.put("IOC_JUST_POST_ONE_STRING", String.valueOf(mJsonObj));
        InternetConfig config = new InternetConfig();
        config.setRequest_type(0);
        FastHttp.ajax("http://203.0.113.10:8804/WebInterface.aspx", mParams, config, new AjaxCallBack() {
            @Override
            public boolean stop() {
                return mCancel;
            }

            @SuppressWarnings("unchecked")
            @Override
            public void callBack(ResponseEntity ajaxResult) {
                // Status 0 means a reply was received. A reply with errorcode 1 or 2 shows a toast
                // and calls reLogin; any other errorcode shows errordesc. Every error branch turns
                // pull-to-refresh back on so the user can try again.
                switch (ajaxResult.getStatus()) {
                    case 0:
                        HashMap<String, Object> mResult = (HashMap<String, Object>) Handler_Json.JsonToCollection(ajaxResult.getContentAsString());
                        if (mResult.containsKey("errorcode")) {
                            if (mResult.get("errorcode").toString().equals("1")) {
                                showToastShort(getString(R.string.login_again));
                                reLogin();
                            } else if (mResult.get("errorcode").toString().equals("2")) {
                                showToastShort(getString(R.string.error_desc2));
                                reLogin();
                            } else {
                                showToastShort(mResult.get("errordesc").toString());
                            }
                            mSwipeLayout.setRefreshing(false);
                            mSwipeLayout.setEnabled(true);
                            return;
                        }
                        // The server time is parsed as "yyyy-MM-dd HH:mm:ss" into mDate, which the
                        // submit check compares with the delay day. After a success,
                        // pull-to-refresh stays disabled.
                        mNetworkTime = mResult.get("datetime").toString();
                        mDate = Utils.getDate(mNetworkTime, "yyyy-MM-dd HH:mm:ss");
                        mSwipeLayout.setRefreshing(false);
                        mSwipeLayout.setEnabled(false);
                        break;
                    // Any other status is reported as a timeout, and pull-to-refresh is turned
                    // back on.
                    default:
                        mSwipeLayout.setRefreshing(false);
                        mSwipeLayout.setEnabled(true);
                        showToastShort(getString(R.string.time_out));
                        break;
                }
            }
        });
    }

    /**
     * 构造 json 数据
     */
    private LinkedHashMap<String, String> postSummaryJson() {
        // Builds the summary request from the current form and from the fields the submit handler
        // has just filled, so it must run after those checks.
        JSONObject mParentJson = new JSONObject();
        try {
            mParentJson.put("command", "SUMMARY_Performance_Detail_Season_My");
            mParentJson.put("ReallyBeginTime", Utils.getDayWithFormat(mStartTime.getTime(), "yyyyMMdd"));
            mParentJson.put("ReallyEndTime", Utils.getDayWithFormat(mEndTime.getTime(), "yyyyMMdd"));
            mParentJson.put("sessionid", App.mSession);
            mParentJson.put("detailId", mDetailId);
            mParentJson.put("resultcode", mResultCode);
            mParentJson.put("finishvalue", mFinishValue);
            mParentJson.put("nofinishtype", mNoFinishType);
            mParentJson.put("nofinishmemo", mNoFinishMemo);
            mParentJson.put("NoFinishMemoType", NoFinishMemoType);
            // The five grade letters are joined in item order; blank items add nothing.
            mParentJson.put("DimensionValue", mValues[0] + mValues[1] + mValues[2] + mValues[3] + mValues[4]);
            // Each link checkbox is sent as 1 when checked and 0 when not.
            mParentJson.put("IsLinkToHalfYear", mHalfYearAssociationTb.isChecked() ? 1 : 0);
            mParentJson.put("IsLinkToYear", mYearAssociationTb.isChecked() ? 1 : 0);
            // NextValue carries the delay day only for an unfinished, delayed plan, and FinishMemo
            // is sent only when the plan is not unfinished.
            if (mUnFinishedRbt.isChecked() && mArrangementDelayRbt.isChecked()) {
                mParentJson.put("NextValue", Utils.getDayWithFormat(mDelayTimeDate, "yyyyMMdd"));
            } else {
                mParentJson.put("NextValue", "");
            }
            if (!mUnFinishedRbt.isChecked()) {
                mParentJson.put("FinishMemo", mSupplementEt.getText().toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LinkedHashMap<String, String> mParams = new LinkedHashMap<>();
        mParams.put("IOC_JUST_POST_ONE_STRING", mParentJson.toString());
        // 日志中不输出 sessionid
        try {
            // The log copy is parsed back from the text and has sessionid removed; the request map
            // keeps the full text.
            JSONObject logJson = new JSONObject(mParentJson.toString());
            logJson.remove("sessionid");
            LogUtil.i("SUMMARY", logJson.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mParams;
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh only fetches the server time again.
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

    @Override
    public void showError() {
        // Turns submit back on after the submit handler disabled it.
        mSubmitBtn.setEnabled(true);
        showToast(getString(R.string.time_out));
    }

    /**
     * 处理总结提交结果：对象为失败结果，数组为成功结果及最新计划数据
     */
    @Override
    public void setSummaryResult(ResponseEntity entity) {
        try {
            // JSONTokener reads the top-level value to pick the path. An object is a plain result.
            // An array holds the result first and the latest plan data second.
            Object json = new JSONTokener(entity.getContentAsString()).nextValue();
            if (json instanceof JSONObject) {
                Gson gson = new Gson();
                CommandResult result = gson.fromJson(entity.getContentAsString(), new TypeToken<CommandResult>() {
                }.getType());
                // Only result code 1 turns submit back on in this path; other codes leave it
                // disabled.
                if (result.getResultCode() == 1) {
                    mSubmitBtn.setEnabled(true);
                }
                Toast.makeText(this, result.getResultDesc(), Toast.LENGTH_SHORT).show();
            } else if (json instanceof JSONArray) {
                JSONArray jsonArray = new JSONArray(entity.getContentAsString());
                CommandResult result = (CommandResult) Utils.jsonToBean(jsonArray.getString(0), new TypeToken<CommandResult>() {
                }.getType());
                // errordesc is shown in preference to resultdesc.
                if (!TextUtils.isEmpty(result.getErrorDesc())) {
                    showToast(result.getErrorDesc());
                } else if (!TextUtils.isEmpty(result.getResultDesc())) {
                    showToast(result.getResultDesc());
                }
                if (result.getResultCode() == 0) {
                    // The cache key joins a prefix, the first day of the plan month as yyyyMMdd,
                    // and the config id, so each month and config has its own entry. Both puts use
                    // the same key, so the text of the array's second element from the later put
                    // is what remains.
                    String key = "cache_key_season_plan_" + Utils.getDayWithFormat(mPlanDate, "yyyyMMdd") + App.mConfigId;
                    App.mCache.remove(key);
                    App.mCache.put(key, jsonArray.getJSONObject(1).toString());
                    App.mCache.put(key, jsonArray.getString(1));
                    MessageBus msg = new MessageBus();
                    msg.setAction(ACTION_REFRESH_PLAN);
                    // The refresh event is posted before the screen closes, so the plan list can
                    // reload.
                    mEventBus.post(msg);
                    finish();
                } else {
                    mSubmitBtn.setEnabled(true);
                }
            }
        } catch (JSONException e) {
            // A parse failure is handled like a network error.
            e.printStackTrace();
            showError();
        }
    }

    @Override
    protected void onDestroy() {
        // Sets the flag that stop() reports before the activity is torn down.
        mCancel = true;
        super.onDestroy();
    }

    @Override
    public void refreshPlan() {
        // Same refresh-and-close path as a successful submit, called by the presenter.
        MessageBus msg = new MessageBus();
        msg.setAction(ACTION_REFRESH_PLAN);
        mEventBus.post(msg);
        finish();
    }
}
