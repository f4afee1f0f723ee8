/*
 * Screen where a user writes the summary of a half-year plan: they mark it completed or
 * unfinished, set a progress percentage, pick reasons and a postpone date or plan end, adjust the
 * actual start and end dates, and grade five score items with letters. onCreate runs initView,
 * which binds the views and attaches every listener, and then initData, which reads the intent
 * extras, optionally prefills the form from a plan_detail JSON and starts an async request for the
 * server time. The radio, seek bar, check box and text listeners show or hide the score section
 * and set hasModify, which the back button checks before leaving. Submit validates the form,
 * builds the command JSON in postSummaryJson and hands it to SummaryPresenter. The result comes
 * back through setSummaryResult, which caches the returned plan, posts a refresh event and closes
 * the screen on success.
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
 * the page of half year plan summary
 * 半年工作计划总结
 */
public class HalfYearPlanSummaryV2Activity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, ISummaryView {
    /**
     * View references are filled once in initView; every listener below reads them, so initView
     * must run before any callback can fire.
     */
    private RelativeLayout returnLayout;
    private RelativeLayout mStartTimeRtly;
    private RelativeLayout mEndTimeRtly;
    private RelativeLayout mFinishScoreItem01Rtly;
    private RelativeLayout mFinishScoreItem02Rtly;
    private RelativeLayout mFinishScoreItem03Rtly;
    private RelativeLayout mFinishScoreItem04Rtly;
    private RelativeLayout mFinishScoreItem05Rtly;
    private RelativeLayout mFinishScoreTotalRtly;
    private LinearLayout mFinishedLl;
    private LinearLayout mUnfinishedLl;
    private LinearLayout mReallyTimeLl;
    private TextView mTitleTv;
    private TextView mPlanBeginTimeTv;
    private TextView mPlanEndTimeTv;
    private TextView mPerformancePlanTv;
    private TextView mDelayTimeTv;
    private TextView mStartTimeTv;
    private TextView mEndTimeTv;
    private TextView mEndTimeTitleTv;
    private TextView mFinishScoreAdminTitleTv;
    private TextView mFinishedScoreItem01Tv;
    private TextView mFinishedScoreItem02Tv;
    private TextView mFinishedScoreItem03Tv;
    private TextView mFinishedScoreItem04Tv;
    private TextView mFinishedScoreItem05Tv;
    private MaterialEditText mSupplementEt;
    private MaterialEditText mReasonEt;
    private RadioGroup mProgressRgp;
    private MultiRadioGroup mArrangementRgp;
    private RadioButton mCompletedRbt;
    private RadioButton mUnFinishedRbt;
    private RadioButton mArrangementDelayRbt;
    private RadioButton mPlanEndRbt;
    private CheckBox mYearAssociationTb;
    private CheckBox mReasonTypeCb01;
    private CheckBox mReasonTypeCb02;
    private CheckBox mReasonTypeCb03;
    private CheckBox mReasonTypeCb04;
    private CheckBox mReasonTypeCb05;
    private CheckBox mReasonTypeCb06;
    private TextView mFinishedScoreSelfTotalTv;
    private TextView zongppingTv;
    private TextView mFinishedScoreTotalTv;
    private LinearLayout headBgLayout;
    private Button mSubmitBtn;
    private ImageView mFinishScoreIv;
    private ImageView mMattersIv;
    private SwipeRefreshLayout mSwipeLayout;
    private ScrollView mScrollView;
    private ComboSeekBar mSeekbar;
    private ExpandableLayout mFinishScoreEl;
    private View mBottomLine;
    private View mFinishScoreTotalLine;
    private View mFinishScoreItem05Line;

    /**
     * Plan detail id from the detail_id extra, sent unchanged as detailId.
     */
    private int mDetailId;
    /**
     * Result code sent as resultcode: 0 for completed, 2 for unfinished; only the submit click
     * handler assigns it, just before postSummaryJson reads it.
     */
    private int mResultCode;
    /**
     * Completion percentage sent as finishvalue. While unfinished it is the seek bar position
     * times ten (0 to 90); submit forces it to 100 when completed. It also gates the score
     * section, which the listeners show only when it is above zero.
     */
    private int mFinishValue;
    /**
     * Returned by the time request's stop() callback; onDestroy sets it so a pending request is
     * told to stop once the screen is gone.
     */
    private boolean mCancel;
    /**
     * Summary type extra. When it is non-null, non-empty and not the no-assessment string, the
     * plan counts as a final assessment and the score section is offered.
     */
    private String mSummaryType;
    /**
     * "0" when the plan is postponed, "1" when it is ended, empty when completed; sent as
     * nofinishtype.
     */
    private String mNoFinishType;
    /**
     * Trimmed reason text for an unfinished plan, empty when completed; sent as nofinishmemo.
     */
    private String mNoFinishMemo;
    /**
     * Labels of the checked reason boxes joined with commas, sent as NoFinishMemoType; only the
     * unfinished branch of submit builds it.
     */
    private String NoFinishMemoType;
    /**
     * Tells the shared mCalendarSelected callback which date the open picker edits; it is set
     * right before the start or end picker is shown.
     */
    private boolean isStartTime;
    /**
     * Plan month range in the form "yyyyMM<>yyyyMM". The first part gives mPlanDate and the
     * default postpone date; both parts bound the start and end date picks.
     */
    private String mTimeRange;
    /**
     * First day of the first month in mTimeRange; the earliest allowed postpone date and part of
     * the cache key written after a successful submit.
     */
    private Date mPlanDate;
    /**
     * Actual start date, submitted as ReallyBeginTime in yyyyMMdd form.
     */
    private Calendar mStartTime;
    /**
     * Actual end date, submitted as ReallyEndTime; submit refuses it when it falls before
     * mStartTime while the actual-date row is visible.
     */
    private Calendar mEndTime;
    /**
     * Date an unfinished plan is postponed to; it defaults to one year after mPlanDate and is sent
     * as NextValue only for a postponed unfinished plan.
     */
    private Date mDelayTimeDate;
    /**
     * From the can_not_score extra, default false; when true, submit skips the check that all five
     * score items are graded.
     */
    private boolean canNotScore;
    private String mNetworkTime;
    /**
     * Server time parsed from the time request; it stays null until that request succeeds, and
     * until then the postpone check compares only against mPlanDate.
     */
    private Date mDate;
    /**
     * Every input listener sets this, so prefilling in initData through setChecked and setText on
     * the reason boxes, progress buttons and edit texts raises it too; initData therefore clears
     * it again as its last step.
     */
    private boolean hasModify;   //编辑内容是否更改
    private SummaryPresenter mSummaryPresenter;
    private EventBus mEventBus;
    /**
     * Points shown for each grade letter: A 20, B 15, C 10, D 5. A letter not in the map yields
     * null, which String.valueOf turns into the text "null" in the score row.
     */
    private final HashMap<String, Integer> mScoreMap = new HashMap<String, Integer>() {
        {
            put("A", 20);
            put("B", 15);
            put("C", 10);
            put("D", 5);
        }
    };
    /**
     * Grade letters of the five score items in row order. On submit they are concatenated into
     * DimensionValue, e.g. A, B, A, C, D gives "ABACD"; a row never graded adds nothing to that
     * string.
     */
    private String[] mValues = {"", "", "", "", ""};
    /**
     * One click handler for the back area, submit button, the three date fields and the five score
     * rows, dispatched on the clicked view's id.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.returnLayout:
                    // The confirm dialog gets request code 1; the listener field below finishes
                    // the screen when it is called back with that code.
                    if (hasModify) {    //编辑内容已更改
                        Confirm_FD dialog = Confirm_FD.getInstance(1, getString(R.string.activity_summary_modify_hint));
                        dialog.setAlertActionListener(listener);
                        dialog.show(getSupportFragmentManager(), "Confirm_FD");
                    } else {    //编辑内容未更改
                        finish();
                    }
                    break;

                //check the finish situation 选择完成情况
                case R.id.mSubmitBtn:
                    // Submit needs one of the two progress buttons checked before anything else is
                    // validated.
                    if (!mUnFinishedRbt.isChecked() && !mCompletedRbt.isChecked()) {
                        showToast(getString(R.string.performance_plan_choose_finish_situation));
                    } else {
                        if (mUnFinishedRbt.isChecked()) {  //未完成
                            // An unfinished plan needs a non-blank reason; the error is shown on
                            // the field and submit stops here.
                            if (TextUtils.isEmpty(mReasonEt.getText().toString().trim())) {
                                mReasonEt.setError(getResources().getString(R.string.performance_plan_reason_hint));
                                break;
                            }
                            // Rebuilt from scratch on each submit so labels from an earlier
                            // attempt are not repeated.
                            NoFinishMemoType = "";
                            if (mReasonTypeCb01.isChecked()) {
                                NoFinishMemoType += (mReasonTypeCb01.getText().toString() + ",");
                            }
                            if (mReasonTypeCb02.isChecked()) {
                                NoFinishMemoType += (mReasonTypeCb02.getText().toString() + ",");
                            }
                            if (mReasonTypeCb03.isChecked()) {
                                NoFinishMemoType += (mReasonTypeCb03.getText().toString() + ",");
                            }
                            if (mReasonTypeCb04.isChecked()) {
                                NoFinishMemoType += (mReasonTypeCb04.getText().toString() + ",");
                            }
                            if (mReasonTypeCb05.isChecked()) {
                                NoFinishMemoType += (mReasonTypeCb05.getText().toString() + ",");
                            }
                            if (mReasonTypeCb06.isChecked()) {
                                NoFinishMemoType += (mReasonTypeCb06.getText().toString() + ",");
                            }
                            // At least one reason box must be checked; otherwise the trailing
                            // comma is cut, e.g. "X,Y," becomes "X,Y".
                            if (NoFinishMemoType.equals("")) {
                                showToast(getString(R.string.activity_summary_no_finished_type_hint));
                                break;
                            } else {
                                NoFinishMemoType = NoFinishMemoType.substring(0, NoFinishMemoType.length() - 1);
                            }
                            // An unfinished plan keeps the seek bar value in mFinishValue; the
                            // postpone radio button decides type "0", anything else "1".
                            mResultCode = 2;
                            mNoFinishType = mArrangementDelayRbt.isChecked() ? "0" : "1";
                            mNoFinishMemo = mReasonEt.getText().toString().trim();
                        } else if (mCompletedRbt.isChecked()) {     //已完成
                            // A completed plan always sends 100 and clears the unfinished type and
                            // reason.
                            mResultCode = 0;
                            mFinishValue = 100;
                            mNoFinishType = "";
                            mNoFinishMemo = "";
                        }

                        if (mUnFinishedRbt.isChecked() && TextUtils.isEmpty(mReasonEt.getText().toString())) {
                            mReasonEt.setError(getResources().getString(R.string.performance_plan_reason_hint));
                        } else {
                            // For an unfinished plan not marked as ended, the postpone date may
                            // not fall before the server date (when known) or before mPlanDate.
                            // With a range starting at 202401, mPlanDate is 2024-01-01 and a
                            // postpone date of 2023-12-15 is refused.
                            if (mUnFinishedRbt.isChecked() && !mPlanEndRbt.isChecked() && ((mDate != null && mDelayTimeDate.compareTo(mDate) < 0) || mDelayTimeDate.compareTo(mPlanDate) < 0)) {
                                showToast(getString(R.string.performance_plan_delay_time_remind));
                            } else {
                                // Dates are compared as yyyyMMdd strings, which sort the same as
                                // the dates because every part has fixed width; e.g. "20240301"
                                // before "20240315" is accepted as start before end.
                                if (mReallyTimeLl.getVisibility() == View.VISIBLE && Utils.getDayWithFormat(mEndTime.getTime(), "yyyyMMdd").compareTo(Utils.getDayWithFormat(mStartTime.getTime(), "yyyyMMdd")) < 0) {
                                    showToast(getString(R.string.performance_plan_compare_time_remind));
                                } else {
                                    // Score completeness is checked only while the score section
                                    // is visible and scoring is allowed.
                                    if (mFinishScoreEl.getVisibility() == View.VISIBLE) { //完成分值表可见
                                        if (!canNotScore) {   //能评分
                                            // All five scores are required unless the type is the
                                            // no-assessment one, plan end is checked, and the case
                                            // of postponed with progress above zero does not hold.
                                            if (!mSummaryType.equals(getString(R.string.performance_plan_final_no_assessment)) || !mPlanEndRbt.isChecked() || (mArrangementDelayRbt.isChecked() && mFinishValue > 0)) {
                                                if (mFinishedScoreItem01Tv.getText().toString().equals("") || mFinishedScoreItem02Tv.getText().toString().equals("") || mFinishedScoreItem03Tv.getText().toString().equals("") || mFinishedScoreItem04Tv.getText().toString().equals("") || mFinishedScoreItem05Tv.getText().toString().equals("")) { //考核分值为空
                                                    showToastShort(getString(R.string.finish_score_empty_hint));    //完成情况评分不能为空
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                    // The button stays disabled to block repeat submits until
                                    // showError or a non-success result enables it again.
                                    mSubmitBtn.setEnabled(false);
                                    mSummaryPresenter.submitSummary(postSummaryJson());
                                }
                            }
                        }
                    }
                    break;

                //select delay plan time 选择顺延到XX月
                case R.id.mDelayTimeTv:
                    // The postpone pick goes to iCalendarSelected, which does not range-check it;
                    // submit checks it instead.
                    final CalendarDialogV2 dialog = new CalendarDialogV2(); //时间选择对话框
                    dialog.setListener(iCalendarSelected);
                    dialog.show(getSupportFragmentManager(), "CalendarDialog");
                    break;

                //Select start time 选择开始时间
                case R.id.mStartTimeRtly:
                    // Start and end pickers share mCalendarSelected; isStartTime tells it which
                    // date to update.
                    isStartTime = true;
                    final CalendarDialogV2 mCalendarDialog = new CalendarDialogV2(); //时间选择对话框
                    mCalendarDialog.setListener(mCalendarSelected);
                    mCalendarDialog.show(getSupportFragmentManager(), "CalendarDialog");
                    break;

                //Select end time 选择结束时间
                case R.id.mEndTimeRtly:
                    isStartTime = false;
                    final CalendarDialogV2 mEndCalendarDialog = new CalendarDialogV2(); //时间选择对话框
                    mEndCalendarDialog.setListener(mCalendarSelected);
                    mEndCalendarDialog.show(getSupportFragmentManager(), "CalendarDialog");
                    break;

                //Select finish score Item01 选择完成情况评分项1
                case R.id.mFinishScoreItem01Rtly:
                    // Each score row opens the dialog with its own item string id;
                    // onValueClickListener switches on that id to know which row and which mValues
                    // slot to fill.
                    FinishScoreDialog_FD dialogFS = FinishScoreDialog_FD.getInstance(R.string.activity_month_plan_detail_finish_score_item_01);
                    dialogFS.setOnValueClickListener(onValueClickListener);
                    dialogFS.show(getFragmentManager(), "1");
                    break;

                //Select finish score Item02 选择完成情况评分项2
                case R.id.mFinishScoreItem02Rtly:
                    FinishScoreDialog_FD dialogFS2 = FinishScoreDialog_FD.getInstance(R.string.activity_month_plan_detail_finish_score_item_02);
                    dialogFS2.setOnValueClickListener(onValueClickListener);
                    dialogFS2.show(getFragmentManager(), "2");
                    break;

                //Select finish score Item03 选择完成情况评分项3
                case R.id.mFinishScoreItem03Rtly:
                    FinishScoreDialog_FD dialogFS3 = FinishScoreDialog_FD.getInstance(R.string.activity_month_plan_detail_finish_score_item_03);
                    dialogFS3.setOnValueClickListener(onValueClickListener);
                    dialogFS3.show(getFragmentManager(), "3");
                    break;

                //Select finish score Item04 选择完成情况评分项4
                case R.id.mFinishScoreItem04Rtly:
                    FinishScoreDialog_FD dialogFS04 = FinishScoreDialog_FD.getInstance(R.string.activity_month_plan_detail_finish_score_item_04);
                    dialogFS04.setOnValueClickListener(onValueClickListener);
                    dialogFS04.show(getFragmentManager(), "4");
                    break;

                //Select finish score Item05 选择完成情况评分项5
                case R.id.mFinishScoreItem05Rtly:
                    FinishScoreDialog_FD dialogFS05 = FinishScoreDialog_FD.getInstance(R.string.activity_month_plan_detail_finish_score_item_05);
                    dialogFS05.setOnValueClickListener(onValueClickListener);
                    dialogFS05.show(getFragmentManager(), "5");
                    break;

                default:
                    break;
            }
        }
    };
    /**
     * Writes the points for the chosen letter into the row's text and the letter into its mValues
     * slot; picking a grade does not set hasModify.
     */
    private FinishScoreDialog_FD.OnValueClickListener onValueClickListener = new FinishScoreDialog_FD.OnValueClickListener() {
        @Override
        public void onClickItem(int name, String value) {
            switch (name) {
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
    /**
     * Request code 1 comes from the back-button confirm dialog and leaves the screen.
     */
    private IAlertDialogListener listener = new IAlertDialogListener() {
        @Override
        public void onAlertAction(int requestCode, String... values) {
            switch (requestCode) {
                case 1:   //离开当前页面
                    finish();
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Progress is position times ten; the adapter in initView has ten labels, so positions 0 to 9
     * give 0 to 90, e.g. position 6 gives 60. hasModify is raised only when the value changes.
     */
    private AdapterView.OnItemClickListener mSeekBarListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (mFinishValue != position * 10) { //完成情况更改
                mFinishValue = position * 10;
                hasModify = true;
            }
            // For a final assessment plan, the score section is shown only while progress is above
            // zero; other types are left as they are.
            if (mSummaryType != null && !mSummaryType.equals("") && !mSummaryType.equals(getString(R.string.performance_plan_final_no_assessment))) {  //该计划为最终考核计划
                if (mFinishValue > 0) {   //完成情况大于零
                    mFinishScoreEl.setVisibility(View.VISIBLE);
                    mBottomLine.setBackgroundColor(getResources().getColor(R.color.primary_line_color));
                } else {        //完成情况等于零
                    mFinishScoreEl.setVisibility(View.GONE);
                    mBottomLine.setBackgroundColor(getResources().getColor(R.color.divider));
                }
            }
        }
    };
    /**
     * Switching between completed and unfinished swaps the finished and unfinished blocks and the
     * end-time caption.
     */
    private RadioGroup.OnCheckedChangeListener onCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            hasModify = true;
            switch (checkedId) {
                //完成
                case R.id.mCompletedRbt:
                    // Completed on a final assessment plan always shows the score section,
                    // whatever the progress.
                    if (mSummaryType != null && !mSummaryType.equals("") && !mSummaryType.equals(getString(R.string.performance_plan_final_no_assessment))) {
                        mFinishScoreEl.setVisibility(View.VISIBLE);
                        mBottomLine.setBackgroundColor(getResources().getColor(R.color.primary_line_color));
                    }
                    mFinishedLl.setVisibility(View.VISIBLE);
                    mEndTimeTitleTv.setText(getString(R.string.activity_day_plan_detail_end_time));
                    mUnfinishedLl.setVisibility(View.GONE);
                    break;

                //未完成
                case R.id.mUnFinishedRbt:
                    mFinishedLl.setVisibility(View.GONE);
                    mEndTimeTitleTv.setText(getString(R.string.activity_day_plan_detail_end_time_end));
                    mUnfinishedLl.setVisibility(View.VISIBLE);
                    // Unfinished shows the score section only when the plan is postponed with
                    // progress above zero on a final assessment plan; this branch never hides it.
                    if (mArrangementDelayRbt.isChecked() && mFinishValue > 0 && mSummaryType != null && !mSummaryType.equals("") && !mSummaryType.equals(getString(R.string.performance_plan_final_no_assessment))) {
                        mFinishScoreEl.setVisibility(View.VISIBLE);
                        mBottomLine.setBackgroundColor(getResources().getColor(R.color.primary_line_color));
                    }
                    break;

                default:
                    break;
            }
        }
    };
    /**
     * Handles the choice between postponing and ending an unfinished plan.
     */
    private MultiRadioGroup.OnCheckedChangeListener onChangeListener = new MultiRadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(MultiRadioGroup group, int checkedId) {
            hasModify = true;
            switch (checkedId) {
                //安排顺延
                case R.id.mArrangementDelayRbt:
                    // Postponing on a final assessment plan shows the score section only while
                    // progress is above zero, the same rule as the seek bar listener.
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

                //计划结束
                case R.id.mPlanEndRbt:
                    // Ending the plan hides the score section for every summary type.
                    mFinishScoreEl.setVisibility(View.GONE);
                    mBottomLine.setBackgroundColor(getResources().getColor(R.color.divider));
                    break;

                default:
                    break;
            }
        }
    };
    /**
     * A pick is accepted only when its yyyyMM month lies inside mTimeRange, compared as strings.
     * With range "202401<>202406", a pick in 202407 gives "202407", which sorts after "202406", so
     * it is refused with a toast.
     */
    private CalendarDialogV2.ICalendarSelected mCalendarSelected = new CalendarDialogV2.ICalendarSelected() {
        @Override
        public void setOnCalendarSelected(Object selectedDate) {
            String time = Utils.getDayWithFormat((Date) selectedDate, "yyyyMM");
            String[] range = mTimeRange.split("<>");
            if (time.compareTo(range[0]) >= 0 && time.compareTo(range[1]) <= 0) {
                if (isStartTime) {  //开始时间
                    mStartTime.setTime((Date) selectedDate);
                    // hasModify is raised only when the formatted date differs from the text
                    // already shown.
                    if (!mStartTimeTv.getText().toString().equals(Utils.getDayWithFormat(mStartTime.getTime(), "yyyy年MM月dd日 EEEE"))) {
                        hasModify = true;
                    }
                    mStartTimeTv.setText(Utils.getDayWithFormat(mStartTime.getTime(), "yyyy年MM月dd日 EEEE"));
                } else {    //结束时间
                    mEndTime.setTime((Date) selectedDate);
                    if (!mEndTimeTv.getText().toString().equals(Utils.getDayWithFormat(mEndTime.getTime(), "yyyy年MM月dd日 EEEE"))) {
                        hasModify = true;
                    }
                    mEndTimeTv.setText(Utils.getDayWithFormat(mEndTime.getTime(), "yyyy年MM月dd日 EEEE"));
                }
            } else {
                showToast(getString(R.string.performance_plan_delay_time_remind));
            }
        }
    };
    /**
     * Stores the postpone date as picked; whether it is early enough is checked only on submit.
     */
    private CalendarDialogV2.ICalendarSelected iCalendarSelected = new CalendarDialogV2.ICalendarSelected() {
        @Override
        public void setOnCalendarSelected(Object selectedDate) {
            mDelayTimeDate = (Date) selectedDate;
            mDelayTimeTv.setText(Utils.getDayWithFormat(mDelayTimeDate, "yyyy年MM月dd日"));
        }
    };

    /**
     * The header's tag is parsed as an integer layout id; only the finish-score header is handled,
     * and its arrow icon follows isOpened.
     */
    private ExpandableLayout.HeaderLayoutClickListener headerLayoutClickListener = new ExpandableLayout.HeaderLayoutClickListener() {
        @Override
        public void onHeaderLayoutClick(View view) {
            switch (Integer.parseInt(view.getTag().toString())) {
                case R.layout.inner_finish_score_head:
                    if (mFinishScoreEl.isOpened()) {
                        mFinishScoreIv.setBackgroundResource(R.drawable.ic_pull_down);
                    } else {
                        mFinishScoreIv.setBackgroundResource(R.drawable.ic_pull_up);
                    }
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Any reason box toggle counts as an edit.
     */
    private CompoundButton.OnCheckedChangeListener change = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            hasModify = true;
        }
    };
    /**
     * Only afterTextChanged matters: any edit of the supplement or reason text counts as a change.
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
     * initView must come before initData, because initData fills views and fires listeners that
     * initView binds and attaches.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_half_year_plan_summary_v2);
        RelativeLayout titleBar = (RelativeLayout) findViewById(R.id.titleBar);
        titleBar.setBackgroundColor(App.themeColor);
        mEventBus = EventBus.getDefault();
        initView();
        initData();
    }

    /**
     * 初始化view
     */
    private void initView() {
        //action bar
        returnLayout = (RelativeLayout) findViewById(R.id.returnLayout);

        //buttons
        mStartTimeRtly = (RelativeLayout) findViewById(R.id.mStartTimeRtly);
        // The start and end rows open date pickers, and the five score rows open grade dialogs.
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

        //text views
        mTitleTv = (TextView) findViewById(R.id.mTitleTv);
        mPlanBeginTimeTv = (TextView) findViewById(R.id.mPlanBeginTimeTv);
        mPlanEndTimeTv = (TextView) findViewById(R.id.mPlanEndTimeTv);
        mPerformancePlanTv = (TextView) findViewById(R.id.mPerformancePlanTv);
        mDelayTimeTv = (TextView) findViewById(R.id.mDelayTimeTv);
        mStartTimeTv = (TextView) findViewById(R.id.mStartTimeTv);
        mEndTimeTv = (TextView) findViewById(R.id.mEndTimeTv);
        mEndTimeTitleTv = (TextView) findViewById(R.id.mEndTimeTitleTv);
        mFinishScoreAdminTitleTv = (TextView) findViewById(R.id.mFinishScoreAdminTitleTv);

        // Score rows show points, not letters; submit treats an empty row as ungraded.
        mFinishedScoreItem01Tv = (TextView) findViewById(R.id.mFinishedScoreItem01Tv);
        mFinishedScoreItem02Tv = (TextView) findViewById(R.id.mFinishedScoreItem02Tv);
        mFinishedScoreItem03Tv = (TextView) findViewById(R.id.mFinishedScoreItem03Tv);
        mFinishedScoreItem04Tv = (TextView) findViewById(R.id.mFinishedScoreItem04Tv);
        mFinishedScoreItem05Tv = (TextView) findViewById(R.id.mFinishedScoreItem05Tv);

        //edit text
        mSupplementEt = (MaterialEditText) findViewById(R.id.mSupplementEt);
        mReasonEt = (MaterialEditText) findViewById(R.id.mReasonEt);

        //radio group
        mProgressRgp = (RadioGroup) findViewById(R.id.mProgressRgp);
        mArrangementRgp = (MultiRadioGroup) findViewById(R.id.mArrangementRgp);

        //radio btn
        mCompletedRbt = (RadioButton) findViewById(R.id.mCompletedRbt);
        mUnFinishedRbt = (RadioButton) findViewById(R.id.mUnFinishedRbt);
        mArrangementDelayRbt = (RadioButton) findViewById(R.id.mArrangementDelayRbt);
        mPlanEndRbt = (RadioButton) findViewById(R.id.mPlanEndRbt);

        // Sent as IsLinkToYear, 1 when checked and 0 otherwise.
        mYearAssociationTb = (CheckBox) findViewById(R.id.mYearAssociationTb);
        mReasonTypeCb01 = (CheckBox) findViewById(R.id.mReasonTypeCb01);
        mReasonTypeCb02 = (CheckBox) findViewById(R.id.mReasonTypeCb02);
        mReasonTypeCb03 = (CheckBox) findViewById(R.id.mReasonTypeCb03);
        mReasonTypeCb04 = (CheckBox) findViewById(R.id.mReasonTypeCb04);
        mReasonTypeCb05 = (CheckBox) findViewById(R.id.mReasonTypeCb05);
        mReasonTypeCb06 = (CheckBox) findViewById(R.id.mReasonTypeCb06);

        // The score totals below are looked up with findView rather than findViewById.
        mFinishedScoreSelfTotalTv = (TextView) findView(R.id.mFinishedScoreSelfTotalTv);
        zongppingTv = (TextView) findView(R.id.zongppingTv);
        mFinishedScoreTotalTv = (TextView) findView(R.id.mFinishedScoreTotalTv);

        headBgLayout = (LinearLayout) findView(R.id.headBgLayout);

        //submit btn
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


        // Ten labels give seek positions 0 to 9; the bar starts at position 0 and mFinishValue is
        // set to match.
        mSeekbar.setProgress(0);
        List<String> mSeekbarlist = Arrays.asList("0%", "", "", "30", "", "", "60", "", "", "90%");
        mFinishValue = 0;
        mSeekbar.setAdapter(mSeekbarlist);
        mSeekbar.setSelection(0);
        mSeekbar.setOnItemClickListener(mSeekBarListener);

        // All listeners are attached here, before initData prefills the form, which is why
        // prefilling raises hasModify.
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
        mSupplementEt.addTextChangedListener(watcher);
        mReasonEt.addTextChangedListener(watcher);

        // The total score row and its line stay hidden on this screen.
        mFinishScoreTotalLine.setVisibility(View.GONE);
        mFinishScoreTotalRtly.setVisibility(View.GONE);
        mBottomLine.setBackgroundColor(getResources().getColor(R.color.divider));

        mSwipeLayout.setColorSchemeResources(R.color.holo_red_light, R.color.holo_orange_light, R.color.holo_blue_light, R.color.holo_green_dark);
        mSwipeLayout.setOnRefreshListener(this);
        // The pull indicator is offset by 72 dp converted to pixels, e.g. 144 px at density 2.
        mSwipeLayout.setProgressViewOffset(true, 0, (int) (72 * getResources().getDisplayMetrics().density));
        mSwipeLayout.setSize(SwipeRefreshLayout.LARGE);
        mSwipeLayout.setRefreshing(false);
        mSwipeLayout.setEnabled(true);
        // Shows the self-assessment caption for the score section.
        mFinishScoreAdminTitleTv.setText(getString(R.string.activity_month_plan_detail_finish_score_total_self_my));

        mTitleTv.setText(getString(R.string.title_activity_half_year_plan_summary_v2));
        ABViewUtil.setRectCheckBoxBtnDrawbale(this, mReasonTypeCb01);
        ABViewUtil.setRectCheckBoxBtnDrawbale(this, mReasonTypeCb02);
        ABViewUtil.setRectCheckBoxBtnDrawbale(this, mReasonTypeCb03);
        ABViewUtil.setRectCheckBoxBtnDrawbale(this, mReasonTypeCb04);
        ABViewUtil.setRectCheckBoxBtnDrawbale(this, mReasonTypeCb05);
        ABViewUtil.setRectCheckBoxBtnDrawbale(this, mReasonTypeCb06);
        mSeekbar.setColor(App.themeColor);
        headBgLayout.setBackgroundColor(App.alphaColor);
        mPerformancePlanTv.setTextColor(App.themeColor);
        mFinishedScoreTotalTv.setTextColor(App.themeColor);
        mFinishedScoreSelfTotalTv.setTextColor(App.themeColor);
        zongppingTv.setTextColor(App.themeColor);
        // The cast requires the layout to give this view a GradientDrawable background; its stroke
        // is set to 1 pixel in the theme color.
        GradientDrawable DelayTimeDrawable = (GradientDrawable) mDelayTimeTv.getBackground();
        DelayTimeDrawable.setStroke(1, App.themeColor);
        mDelayTimeTv.setTextColor(App.themeColor);

        // The calendar icon is tinted with the theme color. Bounds must be set because
        // setCompoundDrawables, unlike setCompoundDrawablesWithIntrinsicBounds, draws with the
        // drawable's own bounds.
        Drawable icon = new BitmapDrawable(getResources(), ImageUtil.getAlphaBitmap(ImageUtil.drawableToBitmap(ContextCompat.getDrawable(this, R.drawable.icon_calander)), App.themeColor));
        icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
        mDelayTimeTv.setCompoundDrawables(icon, null, null, null);
        ABViewUtil.setBtnDrawbale(this, mSubmitBtn);
        // Each radio button gets a selector drawable built from the theme color.
        mCompletedRbt.setCompoundDrawablesWithIntrinsicBounds(ABViewUtil.getBtnSelector(this, App.themeColor), null, null, null);
        mUnFinishedRbt.setCompoundDrawablesWithIntrinsicBounds(ABViewUtil.getBtnSelector(this, App.themeColor), null, null, null);
        mArrangementDelayRbt.setCompoundDrawablesWithIntrinsicBounds(ABViewUtil.getBtnSelector(this, App.themeColor), null, null, null);
        mPlanEndRbt.setCompoundDrawablesWithIntrinsicBounds(ABViewUtil.getBtnSelector(this, App.themeColor), null, null, null);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // The presenter is given this activity as its ISummaryView.
        mSummaryPresenter = new SummaryPresenterImpl(this);
        // Both flags are reset on every create: nothing edited yet, and network callbacks are
        // allowed to run.
        hasModify = false;
        mCancel = false;
        //获取数据
        String type = getIntent().getStringExtra("type");
        // The plan text is shown in the title area; the begin and end extras are yyyyMMdd strings.
        String mPlan = getIntent().getStringExtra("performance_plan");
        String mBeginTimeDesc = getIntent().getStringExtra("begin_time");
        String mEndTimeDesc = getIntent().getStringExtra("end_time");
        mTimeRange = getIntent().getStringExtra("time_range");
        // detail_id is read from the extras bundle, and can_not_score falls back to false when it
        // is missing.
        mDetailId = getIntent().getExtras().getInt("detail_id");
        mSummaryType = getIntent().getStringExtra("summary_type");
        canNotScore = getIntent().getBooleanExtra("can_not_score", false);
        PlanDetailDataSet mDataSet = null;
        // plan_detail is optional JSON of a saved summary; without it the form keeps its defaults.
        if (getIntent().hasExtra("plan_detail")) {
            Gson gson = new Gson();
            mDataSet = gson.fromJson(getIntent().getStringExtra("plan_detail"), PlanDetailDataSet.class);
        }
        // 初始化控件数据

        //绩效计划类型
        if (type.equals(getString(R.string.performance_plan_target_upgrade))) {
            // The plan type picks the icon; a type matching none of the three strings leaves the
            // layout's image.
            mMattersIv.setImageResource(R.drawable.icon_upgrade);
        } else if (type.equals(getString(R.string.performance_plan_target_leapfrog))) {
            mMattersIv.setImageResource(R.drawable.icon_jump);
        } else if (type.equals(getString(R.string.performance_plan_target_super))) {
            mMattersIv.setImageResource(R.drawable.icon_super);
        }

        //绩效计划时间段
        mStartTime = Calendar.getInstance();
        // If parsing throws, the trace is printed and the calendar keeps the current time.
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

        // The first month of the range plus day "01" gives mPlanDate, e.g. "202401<>202406" gives
        // 2024-01-01.
        String mTime = mTimeRange.split("<>")[0];
        mPlanDate = Utils.getDate(mTime + "01", "yyyyMMdd");
        mPlanBeginTimeTv.setVisibility(View.VISIBLE);
        mPlanEndTimeTv.setVisibility(View.VISIBLE);

        // The plan period labels use the begin and end dates from the intent before mEndTime is
        // rebuilt below.
        mPlanBeginTimeTv.setText(getString(R.string.activity_month_plan_detail_delay_plan_begin_time) + Utils.getDayWithFormat(mStartTime.getTime(), "yyyy年MM月dd日 EEEE"));
        mPlanEndTimeTv.setText(getString(R.string.activity_month_plan_detail_delay_plan_end_time) + Utils.getDayWithFormat(mEndTime.getTime(), "yyyy年MM月dd日 EEEE"));

        //获取绩效计划的实际起止时间
        mEndTime = Calendar.getInstance();
        try {
            mEndTime.setTime(Utils.getDate(mBeginTimeDesc, "yyyyMMdd"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        mStartTimeTv.setText(Utils.getDayWithFormat(mStartTime.getTime(), "yyyy年MM月dd日 EEEE"));
        mEndTimeTv.setText(Utils.getDayWithFormat(mEndTime.getTime(), "yyyy年MM月dd日 EEEE"));

        //顺延时间，默认为计划开始月份的一年后
        mDelayTimeDate = Utils.getDate(mTime + "01", "yyyyMMdd");
        Calendar cal = Calendar.getInstance();
        cal.setTime(mDelayTimeDate);
        cal.add(Calendar.YEAR, 1);
        mDelayTimeDate = cal.getTime();
        mDelayTimeTv.setText(Utils.getDayWithFormat(mDelayTimeDate, "yyyy年MM月dd日"));

        mPerformancePlanTv.setText(mPlan);
        // Only a final assessment plan shows the score section expanded at open and gets the
        // header click listener.
        if (mSummaryType != null && !mSummaryType.equals("") && !mSummaryType.equals(getString(R.string.performance_plan_final_no_assessment))) {  //该计划为最终考核计划
            mBottomLine.setBackgroundColor(getResources().getColor(R.color.primary_line_color));
            mFinishScoreEl.setVisibility(View.VISIBLE);
            if (!mFinishScoreEl.isOpened()) {   //完成情况评分未展开
                mFinishScoreEl.show();
                mFinishScoreIv.setBackgroundResource(R.drawable.ic_pull_up);
            }
            mFinishScoreEl.setOnHeaderLayoutClickListener(headerLayoutClickListener);
        }
        // The server time arrives asynchronously; until it does, mDate is null.
        getNetworkTime();
        if (mDataSet != null) {
            // Saved actual dates replace the defaults only when they are non-null and non-empty.
            if (mDataSet.getReallyBeginTime() != null && !mDataSet.getReallyBeginTime().equals("")) {
                mStartTime.setTime(Utils.getDate(mDataSet.getReallyBeginTime(), "yyyyMMdd"));
                mStartTimeTv.setText(Utils.getDayWithFormat(mStartTime.getTime(), "yyyy年MM月dd日 EEEE"));
            }
            if (mDataSet.getReallyEndTime() != null && !mDataSet.getReallyEndTime().equals("")) {
                mEndTime.setTime(Utils.getDate(mDataSet.getReallyEndTime(), "yyyyMMdd"));
                mEndTimeTv.setText(Utils.getDayWithFormat(mEndTime.getTime(), "yyyy年MM月dd日 EEEE"));
            }

            //完成情况评分值
            final ArrayList<TextView> scores = new ArrayList<TextView>() {
                {
                    add(mFinishedScoreItem01Tv);
                    add(mFinishedScoreItem02Tv);
                    add(mFinishedScoreItem03Tv);
                    add(mFinishedScoreItem04Tv);
                    add(mFinishedScoreItem05Tv);
                }
            };
            try {
                // Letters are uppercased and applied by position, e.g. "abcda" fills rows with 20,
                // 15, 10, 5, 20 and mValues with A, B, C, D, A. A null value or a sixth letter
                // throws, and the catch leaves the rows filled so far.
                String mDimensionValue = mDataSet.getDimensionValue().toUpperCase();
                for (int i = 0; i < mDimensionValue.length(); i++) {
                    String index = String.valueOf(mDimensionValue.charAt(i));
                    scores.get(i).setText("" + String.valueOf(mScoreMap.get(index)));
                    mValues[i] = index;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            scores.clear();
            // A completed or returned plan with 100 percent opens as completed; an unfinished or
            // returned plan below 100 opens as unfinished.
            if (mDataSet.getStatus().equals(getString(R.string.performance_plan_finish)) || (mDataSet.getStatus().equals(getString(R.string.acceptance_return)) && mDataSet.getFinishValue() == 100)) {  //已完成
                mCompletedRbt.setChecked(true);
                mSupplementEt.setText(mDataSet.getFinishMemo());
            } else if (mDataSet.getStatus().equals(getString(R.string.performance_plan_un_finish)) || (mDataSet.getStatus().equals(getString(R.string.acceptance_return)) && mDataSet.getFinishValue() < 100)) {  //未完成
                mUnFinishedRbt.setChecked(true);
                // The seek position is the saved percentage divided by ten, e.g. 60 selects
                // position 6; mFinishValue is set directly as well.
                mSeekbar.setSelection(mDataSet.getFinishValue() / 10);
                mFinishValue = mDataSet.getFinishValue();
                mReasonEt.setText(mDataSet.getStatusMemo());

                // Each box is checked when its label occurs anywhere in the saved comma list.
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

                // NoFinishType 0 restores a postponed plan with its saved DelayToNextValue date;
                // any other value restores plan end and blanks the date text.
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
        // Clears the flag raised by the prefill above, so leaving without edits needs no confirm.
        hasModify = false;
    }

    //获取当前时间
    private void getNetworkTime() {
        // While the request runs, the spinner shows and pull-to-refresh is disabled so a second
        // request cannot be started.
        if (!mSwipeLayout.isRefreshing()) {
            mSwipeLayout.setRefreshing(true);
            mSwipeLayout.setEnabled(false);
        }

        // Asks the server for its current time with the QUERY_DateTime command, posted as a single
        // string parameter.
        JSONObject mJsonObj = new JSONObject();
        try {
            mJsonObj.put("command", "QUERY_DateTime");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        final LinkedHashMap<String, String> mParams = new LinkedHashMap<>();
        mParams.put("IOC_JUST_POST_ONE_STRING", String.valueOf(mJsonObj));

        final InternetConfig config = new InternetConfig();
        config.setRequest_type(0);
        FastHttp.ajax("http://203.0.113.10:8804/WebInterface.aspx", mParams, config, new AjaxCallBack() {
            @Override
            public boolean stop() {
                // Returns mCancel so the request can stop once onDestroy has run.
                return mCancel;
            }

            @Override
            public void callBack(ResponseEntity response) {
                // Status 0 means the HTTP call succeeded; any other status is reported as a
                // timeout and pull-to-refresh is re-enabled for a retry.
                switch (response.getStatus()) {
                    //请求成功
                    case 0:
                        HashMap<String, Object> mResult = (HashMap) Handler_Json.JsonToCollection(response.getContentAsString());
                        // Error code 1 or 2 forces a new login; any other error code shows the
                        // server's errordesc. In each error case pull-to-refresh is re-enabled.
                        if (mResult.containsKey("errorcode")) {
                            if (mResult.get("errorcode").toString().equals("1")) { //错误码等于1
                                showToastShort(getString(R.string.login_again));
                                reLogin();
                            } else if (mResult.get("errorcode").toString().equals("2")) { //错误码等于2
                                showToastShort(getString(R.string.error_desc2));
                                reLogin();
                            } else {
                                showToastShort(mResult.get("errordesc").toString());
                            }
                            mSwipeLayout.setRefreshing(false);
                            mSwipeLayout.setEnabled(true);
                        } else {
                            // The datetime field is parsed as "yyyy-MM-dd HH:mm:ss" into mDate,
                            // the lower bound for the postpone date on submit.
                            mNetworkTime = mResult.get("datetime").toString();
                            mDate = Utils.getDate(mNetworkTime, "yyyy-MM-dd HH:mm:ss");
                            mSwipeLayout.setRefreshing(false);
                            mSwipeLayout.setEnabled(false);
                        }
                        break;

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
     * Pull-to-refresh fetches the server time again.
     */
    @Override
    public void onRefresh() {
        getNetworkTime();
    }

    /**
     * ISummaryView callback: shows the blocking saving dialog while the submit runs.
     */
    @Override
    public void showProgress() {
        showWaitingDialogV2(getString(R.string.activity_day_plan_detail_saving));
    }

    @Override
    public void hideProgress() {
        dismissWaitingDialogV2();
    }

    /**
     * Re-enables submit so the user can try again after a failed or unreadable reply.
     */
    @Override
    public void showError() {
        mSubmitBtn.setEnabled(true);
        showToast(getString(R.string.time_out));
    }

    /**
     * The reply is either a single object or an array. An object only shows its resultDesc and
     * re-enables submit when its resultCode is 1. An array holds the result at index 0 and the
     * updated plan at index 1.
     */
    @Override
    public void setSummaryResult(ResponseEntity response) {
        try {
            Object json = new JSONTokener(response.getContentAsString()).nextValue();
            if (json instanceof JSONObject) {
                Gson gson = new Gson();
                CommandResult result = gson.fromJson(response.getContentAsString(), new TypeToken<CommandResult>() {
                }.getType());
                if (result.getResultCode() == 1) {
                    mSubmitBtn.setEnabled(true);
                }
                Toast.makeText(HalfYearPlanSummaryV2Activity.this, result.getResultDesc(), Toast.LENGTH_SHORT).show();
            } else if (json instanceof JSONArray) {
                JSONArray jsonArray = new JSONArray(response.getContentAsString());
                CommandResult result = (CommandResult) Utils.jsonToBean(jsonArray.getString(0), new TypeToken<CommandResult>() {
                }.getType());
                if (!TextUtils.isEmpty(result.getErrorDesc())) {
                    showToast(result.getErrorDesc());
                } else if (!TextUtils.isEmpty(result.getResultDesc())) {
                    showToast(result.getResultDesc());
                }
                if (result.getResultCode() == 0) { //提交成功
                    // The cache key joins the plan start date and the config id, e.g. 2024-01-01
                    // with id 7 gives "cache_key_half_year_plan_202401017".
                    String key = "cache_key_half_year_plan_" + Utils.getDayWithFormat(mPlanDate, "yyyyMMdd") + App.mConfigId;
                    App.mCache.remove(key);
                    App.mCache.put(key, jsonArray.getJSONObject(1).toString());
                    App.mCache.put(key, jsonArray.getString(1));

                    //刷新列表
                    MessageBus msg = new MessageBus();
                    msg.setAction("action_refresh_performance_master_half_year_My");
                    mEventBus.post(msg);
                    finish();
                } else {
                    // A non-zero array result keeps the screen open and enables submit again.
                    mSubmitBtn.setEnabled(true);
                }
            }
        } catch (JSONException e) {
            // A reply that is not valid JSON goes through showError, so the button is enabled
            // again.
            e.printStackTrace();
            showError();
        }
    }

    //post json数据
    private LinkedHashMap<String, String> postSummaryJson() {
        // Reads the fields set by the submit handler, so it must only be called after mResultCode,
        // mFinishValue, mNoFinishType, mNoFinishMemo and NoFinishMemoType have been assigned for
        // this attempt.
        JSONObject mParentJson = new JSONObject();
        try {
            mParentJson.put("command", "SUMMARY_Performance_Detail_HalfYear_My");
            mParentJson.put("ReallyBeginTime", Utils.getDayWithFormat(mStartTime.getTime(), "yyyyMMdd"));
            mParentJson.put("ReallyEndTime", Utils.getDayWithFormat(mEndTime.getTime(), "yyyyMMdd"));
            mParentJson.put("sessionid", App.mSession);
            mParentJson.put("detailId", mDetailId);
            mParentJson.put("resultcode", mResultCode);
            mParentJson.put("finishvalue", mFinishValue);
            mParentJson.put("nofinishtype", mNoFinishType);
            mParentJson.put("nofinishmemo", mNoFinishMemo);
            mParentJson.put("NoFinishMemoType", NoFinishMemoType);
            // The five letters in row order, e.g. "ABACD"; ungraded rows add nothing.
            mParentJson.put("DimensionValue", mValues[0] + mValues[1] + mValues[2] + mValues[3] + mValues[4]);
            mParentJson.put("IsLinkToYear", (mYearAssociationTb.isChecked() ? 1 : 0));

            // The postpone date is sent only for an unfinished, postponed plan; every other case
            // sends an empty NextValue.
            if (mUnFinishedRbt.isChecked() && mArrangementDelayRbt.isChecked()) {
                mParentJson.put("NextValue", Utils.getDayWithFormat(mDelayTimeDate, "yyyyMMdd"));
            } else {
                mParentJson.put("NextValue", "");
            }

            // The supplement text is sent as FinishMemo only when the plan is not marked
            // unfinished.
            if (!mUnFinishedRbt.isChecked()) {
                mParentJson.put("FinishMemo", mSupplementEt.getText().toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The whole command travels as one string under IOC_JUST_POST_ONE_STRING, the same form
        // the time request uses.
        final LinkedHashMap<String, String> mParams = new LinkedHashMap<>();
        mParams.put("IOC_JUST_POST_ONE_STRING", mParentJson.toString());
        //日志中不输出sessionid
        try {
            // A copy without sessionid is logged, so the session never reaches the log.
            JSONObject mLogJson = new JSONObject(mParentJson.toString());
            mLogJson.remove("sessionid");
            LogUtil.i("SUMMARY", mLogJson.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mParams;
    }

    /**
     * mCancel is raised before super.onDestroy, so a time request still in flight sees stop()
     * return true.
     */
    @Override
    protected void onDestroy() {
        mCancel = true;
        super.onDestroy();
    }

    /**
     * ISummaryView callback: posts the same refresh action as a successful array reply and closes
     * the screen.
     */
    @Override
    public void refreshPlan() {
        //刷新列表
        MessageBus msg = new MessageBus();
        msg.setAction("action_refresh_performance_master_half_year_My");
        mEventBus.post(msg);
        finish();
    }
}
