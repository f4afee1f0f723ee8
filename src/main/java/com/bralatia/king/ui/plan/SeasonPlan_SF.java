/*
 * Fragment that shows the signed-in user's season plan for one quarter, lets them move between
 * quarters, and sends plan and summary actions to the server. The path runs onCreateView, then
 * findViews, initVariables and initViews, then lazyLoad and setOnCalendarSelected. That turns the
 * chosen date into a quarter key and calls tryGetDataFromCache, which either asks the presenter
 * for the plan or reads a cached copy. Replies reach setPlanData and then setupData. setupData
 * parses the JSON into quarterPlan, refills the lists behind the adapters, and picks which
 * sections show from the plan status. It also sets an integer tag on submitBtn, and submitCommand
 * later maps that tag to a server command. quarterPlan, planDate, quarterKey, performanceLevel and
 * that tag are the state all handlers share.
 */
package com.bralatia.king.ui.plan;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.andexert.expandablelayout.library.ExpandableLayout;
import com.android.pc.ioc.event.EventBus;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.util.Handler_Network;
import com.android.pc.util.Handler_SharedPreferences;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bralatia.king.R;
import com.bralatia.king.adapter.AssociationPlanAdapter;
import com.bralatia.king.adapter.QuarterPlanByItemAdapter;
import com.bralatia.king.adapter.QuarterPlanByMonthAdapter;
import com.bralatia.king.adapter.SummaryAdapter;
import com.bralatia.king.bean.MessageBus;
import com.bralatia.king.common.IAlertDialogListener;
import com.bralatia.king.config.App;
import com.bralatia.king.model.entity.CommandResult;
import com.bralatia.king.model.entity.SeasonPlanDataSet;
import com.bralatia.king.presenter.PlanTransactionPresenter;
import com.bralatia.king.presenter.impl.PlanTransactionPresenterImpl;
import com.bralatia.king.ui.BaseFragment;
import com.bralatia.king.ui.dialog.SubmitLate_FD;
import com.bralatia.king.ui.growth.AccountErrorBookDetailMyActivity;
import com.bralatia.king.ui.growth.AccountErrorBookNewMyActivity;
import com.bralatia.king.ui.view.IPlanTransactionView;
import com.bralatia.king.util.ABViewUtil;
import com.bralatia.king.util.CallBackAction;
import com.bralatia.king.util.ImageUtil;
import com.bralatia.king.util.LogUtil;
import com.bralatia.king.util.Utils;
import com.bralatia.king.util.WeakReferenceHandler;
import com.bralatia.king.widget.KeyboardListenRelativeLayout;
import com.bralatia.king.widget.MultiRadioGroup;
import com.bralatia.king.widget.calendar.CalendarDialog;
import com.bralatia.king.widget.calendar.CalendarMonthDialog;
import com.kyleduo.switchbutton.SwitchButton;
import com.linearlistview.LinearListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Acts as the pull-to-refresh listener through onRefresh, as the presenter's view through the
 * show/hide/set callbacks, and as the month picker's target through setOnCalendarSelected. Every
 * data path ends in setupData, which is the only place quarterPlan is assigned.
 */
public class SeasonPlan_SF extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, IPlanTransactionView, CalendarDialog.ICalendarSelected {

    KeyboardListenRelativeLayout parentLayout;
    ProgressBar progressBar;
    RadioGroup performanceRgp;
    MultiRadioGroup typeRgp;
    /**
     * Set when plan JSON has arrived but the fragment was not visible to show it; setupData clears
     * it, and setUserVisibleHint uses it to decide whether to replay jsonStr.
     */
    boolean isLoaded;
    ScrollView scrollView;
    ImageView processSpinnerIv;
    RadioButton knowledgeRbt, abilityRbt, experienceRbt, tipsRbt, othersRbt;
    EditText descriptionEt;
    FrameLayout submitFrameLayout;
    private ImageView selfRbt1Checked, selfRbt2Checked, selfRbt3Checked;
    LinearListView planItemLv, firstLv, secondLv, thirdLv, errorLv, growthLv, associationLv;
    Button submitBtn;
    ImageButton preTimeIbt, nextTimeIbt, addPlanIbt;
    TextView planStateTv, leaderTagTv, summaryTitleTv, planTimeTv, experienceTv, refreshTv, errorTv, performanceConfirmActionHeadTv,
            firstTv, secondTv, thirdTv, overallScoreTv, referenceTv, myLevelTv, leaderLevelTv, hrApprovalTv, leaderDateTimeTv, selfAssessmentReasonTv,
            submitDelayTypeTv, submitDelayMemoTv, submitDelayTimeTv, leaderMemoTv, selfAssessmentTimeTv, associationTv,
            checkSuggestionTv, checkSuggestionTimeTv, hrApprovalTimeTv, hrApprovalLevelTv, complainTv, complainTimeTv, anomalyTextView;
    RelativeLayout leaderWarningLayout, leaderMemoLayout, typeLayout, descriptionLayout, hrLayout, complainLayout, myAssessmentLayout;
    LinearLayout selfAssessmentLayout, performanceConfirmActionLayout, remindLayout;
    RelativeLayout appealLayout;
    EditText appealEt;
    RadioButton acceptRbt;
    /**
     * state holds the plan status string from the last parsed plan, or "" when none.
     * performanceLevel is the self-assessment value that the summary command sends. The year,
     * month and score strings are localized suffixes used to build captions.
     */
    String state, yearRes, monthRes, scoreRes, performanceLevel;
    String summaryMemo, summaryType;
    /**
     * quarterKey is rebuilt on every date change. lastQuarterKey is the key last loaded, and a
     * reload happens only when the two differ. lastQuarterKey starts empty, so the first computed
     * key always triggers a load.
     */
    StringBuilder lastQuarterKey, quarterKey;
    ImageView workloadSpinnerIv, parameterSpinnerIv, performanceConfirmSpinnerIv, performanceSelfAssessmentSpinnerIv,
            firstIv, secondIv, thirdIv, summarySpinnerIv, associationIv;
    CheckBox selfRbt1, selfRbt2, selfRbt3;
    View line,line0, line2, firstHeadLine, secondHeadLine, thirdHeadLine, summaryHeadLine, parameterHeadLine, line3,
            performanceConfirmActionLine, associationHeadLine, summaryLine, experienceLine, complainLine, hrLine,
            placeholderView, performanceAssessmentLine;
    ExpandableLayout firstExpandLayout, secondExpandLayout, thirdExpandLayout, summaryExpandLayout,
            performanceConfirmExpandLayout, processExpandLayout, associationExpandLayout, performanceSelfAssessmentLayout;
    SwipeRefreshLayout swipeLayout;
    SwitchButton listTypeTb;
    EventBus eventBus;
    String planTimeStr;
    SeasonPlanDataSet quarterPlan;
    /**
     * Twelve month numbers in season order, starting at beginMonth and wrapping past 12.
     * setOnCalendarSelected finds the selected month's index here to place it in a quarter.
     */
    ArrayList<Integer> months;
    /**
     * submitLateType is 0 for an on-time submit, or the request code (1 or 2) chosen in the
     * late-submission dialog. It is sent as "type" with the submit command.
     */
    int beginMonth, submitLateType;
    Date planDate;
    PlanTransactionPresenter transactionPresenter;
    QuarterPlanByItemAdapter quarterPlanByItemAdapter;
    QuarterPlanByMonthAdapter firstAdapter, secondAdapter, thirdAdapter;
    SummaryAdapter errorAdapter, growthAdapter;
    AssociationPlanAdapter associationPlanAdapter;
    /**
     * Receives the delayed message posted by setUserVisibleHint and feeds its string to setupData.
     * A message whose obj is null, as when jsonStr was never set, is ignored rather than parsed.
     */
    private WeakReferenceHandler handler = new WeakReferenceHandler<SeasonPlan_SF>(this) {
        @Override
        protected void handleMessage(SeasonPlan_SF reference, Message msg) {
            if (msg.obj != null) {
                reference.setupData(msg.obj.toString());
            }
        }
    };
    /**
     * These lists are the same instances the adapters were built with in initVariables. setupData
     * clears and refills them in place, so the adapters never need to be rebound.
     */
    ArrayList<SeasonPlanDataSet.DetailDataSetEntity> quarterItem;
    /**
     * Each SparseArray flattens one linked month-plan entry under keys 0 to 14. The click handler
     * reads key 12 as the day string and keys 13 and 14 as the performance and detail ids, so the
     * key layout must stay in step with setupData.
     */
    ArrayList<SparseArray<Object>> assArray;
    ArrayList<SparseArray<String>> errorArray, growthArray;
    ArrayList<SeasonPlanDataSet.MonthDataSetEntity.DetailDataSetEntity> firstQuarter, secondQuarter, thirdQuarter;
    /**
     * jsonStr is the last raw plan payload, from the network or the cache. submitLateReason is the
     * text from the late dialog, sent as "memo".
     */
    String jsonStr, submitLateReason;
    /**
     * isFirstRequest becomes true on the first quarter change and is not reset here, so lazyLoad
     * triggers at most one initial load. hasCache marks data read from the cache so setupData does
     * not write it back. mIsSummitDraft is raised on a draft submit and cleared by showError.
     */
    boolean isFirstRequest, hasCache, mIsSummitDraft;
    /**
     * Codes 1 and 2 come from the late-submission dialog. They store the lateness type and reason,
     * then send the submit command (request code 0), whose second part reloads the plan. Code 3
     * only records a performance level.
     */
    IAlertDialogListener alertDialogListener = new IAlertDialogListener() {
        @Override
        public void onAlertAction(int requestCode, String... strings) {
            switch (requestCode) {
                case 1:
                case 2:
                    submitLateType = requestCode;
                    submitLateReason = strings[0];
                    transactionPresenter.getPlan(getTransactionParamsArray(0));
                    break;
                case 3:
                    performanceLevel = strings[0];
                    break;
            }
        }
    };
    /**
     * The switch chooses between one flat item list (checked) and three per-month sections
     * (unchecked). It acts only once a plan exists, so the setChecked(true) call in initViews,
     * made while quarterPlan is still null, changes nothing here.
     */
    CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (buttonView.getId() == R.id.listTypeTb && quarterPlan != null) {
                if (isChecked) {
                    listTypeTb.setText("  分项  ");
                    listTypeTb.setTextColor(App.themeColor);
                    listTypeTb.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                    firstExpandLayout.setVisibility(View.GONE);
                    secondExpandLayout.setVisibility(View.GONE);
                    thirdExpandLayout.setVisibility(View.GONE);
                    planItemLv.setVisibility(View.VISIBLE);
                } else {
                    listTypeTb.setText("  半年  ");
                    listTypeTb.setTextColor(getResources().getColor(R.color.grey_light));
                    listTypeTb.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                    planItemLv.setVisibility(View.GONE);
                    expandPlanLayout();
                }
            }
        }
    };
    KeyboardListenRelativeLayout.IOnKeyboardStateChangedListener keyboardStateChangedListener = new KeyboardListenRelativeLayout.IOnKeyboardStateChangedListener() {
        @Override
        public void onKeyboardStateChanged(int state) {
            // 键盘状态变化无需处理
        }
    };

    /**
     * Cached in initVariables and used for strings and colors throughout setupData and the click
     * handlers.
     */
    Resources resources;

    /**
     * False until initViews has wired every view and adapter. lazyLoad checks it so that no load
     * can start while views are still null.
     */
    boolean isPrepared;

    /**
     * The level text views' backgrounds, cast in initViews. setupData recolors them in place to
     * match the level: 优秀 orange, 良好 green, 及格 blue, 较差 purple, 很差 red.
     */
    GradientDrawable myLevelGrad, leaderLevelGrad, hrApprovalLevelGrad;

    /**
     * Maps the five radio ids of the rating group to the level strings that the summary command
     * sends as summaryLevel. An unknown id leaves performanceLevel unchanged.
     */
    MultiRadioGroup.OnCheckedChangeListener mrgpCheckedChangeListener = new MultiRadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(MultiRadioGroup group, int checkedId) {
            switch (checkedId) {
                case R.id.knowledgeRbt:
                    performanceLevel = "优秀";
                    break;
                case R.id.abilityRbt:
                    performanceLevel = "良好";
                    break;
                case R.id.experienceRbt:
                    performanceLevel = "及格";
                    break;
                case R.id.tipsRbt:
                    performanceLevel = "较差";
                    break;
                case R.id.othersRbt:
                    performanceLevel = "很差";
                    break;
            }
        }
    };

    /**
     * Refusing the result shows the appeal field and its divider and placeholder; accepting hides
     * them. The tag 8 check on submit then demands appeal text only when accept is not checked.
     */
    RadioGroup.OnCheckedChangeListener rgpCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            switch (checkedId) {
                case R.id.acceptRbt:
                    line3.setVisibility(View.GONE);
                    appealLayout.setVisibility(View.GONE);
                    placeholderView.setVisibility(View.GONE);
                    break;
                case R.id.refuseRbt:
                    line3.setVisibility(View.VISIBLE);
                    appealLayout.setVisibility(View.VISIBLE);
                    placeholderView.setVisibility(View.VISIBLE);
                    break;
            }
        }
    };

    /**
     * One listener serves every clickable view in the layout, dispatching on view id. Several
     * branches read quarterPlan without a null check, so they assume a plan has already been
     * parsed.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.submitBtn:
                    // The tag is the integer set by setupData or summarizePlan. The submit frame
                    // is made visible only in branches that set a tag first, so the button has a
                    // tag whenever it can be tapped.
                    int tag = ((int) submitBtn.getTag());
                    if (tag == 7) {
                        // For a summary (tag 7), a level is required unless the type is 不考核 or the
                        // plan already carries a level. A non-empty reason is then required on the
                        // same terms. Either failure shows a toast and sends nothing.
                        if (!summaryType.equals("不考核") && TextUtils.isEmpty(quarterPlan.getSummaryLevel()) && TextUtils.isEmpty(performanceLevel)) {
                            showToast(resources.getString(R.string.please_assess_my_performance));
                            return;
                        }
                        summaryMemo = descriptionEt.getText().toString();
                        if (!summaryType.equals("不考核") && TextUtils.isEmpty(summaryMemo)) {
                            showToast(getString(R.string.please_input_your_self_assessment_reason));
                            return;
                        }
                    } else if (tag == 8) {
                        // For the confirm step (tag 8), refusing without appeal text is blocked.
                        // Accepting needs nothing else.
                        if (!acceptRbt.isChecked() && TextUtils.isEmpty(appealEt.getText())) {
                            showToast(resources.getString(R.string.performance_complaint_hint));
                            return;
                        }
                    }
                    submitCommand();
                    break;
                case R.id.scoreLayout:
                    // The self-rating screen opens only while the plan has no summary level yet.
                    // The current level and memo are passed in so the screen can prefill them.
                    if (quarterPlan.getSummaryLevel().equals("")) {
                        Intent srIntent = new Intent(getActivity(), SelfRatingScoreActivity.class);
                        srIntent.putExtra("summaryLevel", performanceLevel);
                        srIntent.putExtra("summaryMemo", summaryMemo);
                        startActivityForResult(srIntent, 0);
                    }
                    break;
                case R.id.preTimeIbt:
                    // Stepping back three months lands in the previous quarter.
                    // setOnCalendarSelected then computes a different key and reloads. nextTimeIbt
                    // does the same forward.
                    planDate = Utils.intervalMonth(planDate, -3);
                    setOnCalendarSelected(planDate);
                    break;
                case R.id.nextTimeIbt:
                    planDate = Utils.intervalMonth(planDate, 3);
                    setOnCalendarSelected(planDate);
                    break;
                case R.id.planTimeTv:
                    // The month picker calls back into setOnCalendarSelected with the picked date,
                    // because this fragment is its listener.
                    CalendarMonthDialog dialog = new CalendarMonthDialog();
                    dialog.setListener(SeasonPlan_SF.this);
                    dialog.show(getFragmentManager(), "CalendarMonthDialog");
                    break;
                // The three check boxes act as a single choice. Checking one unchecks the other
                // two and sets its level string; unchecking it clears the level. setChecked does
                // not fire these click handlers, so the clears do not cascade.
                case R.id.selfRbt1:
                    if (selfRbt1.isChecked()) {
                        selfRbt1Checked.setVisibility(View.VISIBLE);
                        selfRbt2Checked.setVisibility(View.GONE);
                        selfRbt3Checked.setVisibility(View.GONE);
                        selfRbt2.setChecked(false);
                        selfRbt3.setChecked(false);
                        performanceLevel = "不满意";
                    } else {
                        selfRbt1Checked.setVisibility(View.GONE);
                        performanceLevel = "";
                    }
                    break;
                case R.id.selfRbt2:
                    if (selfRbt2.isChecked()) {
                        selfRbt1Checked.setVisibility(View.GONE);
                        selfRbt2Checked.setVisibility(View.VISIBLE);
                        selfRbt3Checked.setVisibility(View.GONE);
                        selfRbt1.setChecked(false);
                        selfRbt3.setChecked(false);
                        performanceLevel = "还可以";
                    } else {
                        selfRbt2Checked.setVisibility(View.GONE);
                        performanceLevel = "";
                    }
                    break;
                case R.id.selfRbt3:
                    if (selfRbt3.isChecked()) {
                        selfRbt1Checked.setVisibility(View.GONE);
                        selfRbt2Checked.setVisibility(View.GONE);
                        selfRbt3Checked.setVisibility(View.VISIBLE);
                        selfRbt1.setChecked(false);
                        selfRbt2.setChecked(false);
                        performanceLevel = "很满意";
                    } else {
                        selfRbt3Checked.setVisibility(View.GONE);
                        performanceLevel = "";
                    }
                    break;
                // The editor gets the whole current plan as Gson JSON plus year, first month and
                // summary type. Nothing happens when no plan has loaded.
                case R.id.addPlanIbt:
                    if (quarterPlan != null) {
                        Intent intent = new Intent(getActivity(), SeasonPlanEditorV2Activity.class);
                        intent.putExtra("action", "action_for_plan_add");
                        intent.putExtra("year", Utils.getYear(planDate));
                        intent.putExtra("time", quarterPlan.getBeginMonth());
                        intent.putExtra("status", "草稿");
                        intent.putExtra("summary_type", quarterPlan.getSeasonPlan_SummaryType());

                        Gson gson = new Gson();
                        intent.putExtra("plan", gson.toJson(quarterPlan));
                        startActivity(intent);
                    }
                    break;
                case R.id.performanceTv:
                    Intent saIntent = new Intent(getActivity(), SelfAssessmentActivity.class);
                    Bundle saBundle = new Bundle();
                    // With no summary level the screen opens in add mode. Otherwise it opens in
                    // edit mode with the saved memo and level. Both modes pass date type 5, the
                    // quarter key and the selected date as yyyyMM.
                    if (TextUtils.isEmpty(quarterPlan.getSummaryLevel())) {
                        saBundle.putInt("performanceId", quarterPlan.getPerformanceID());
                        saBundle.putInt("dateType", 5);
                        saBundle.putSerializable("date", planDate);
                        saBundle.putSerializable("action", "新增");
                        saBundle.putString("quarterKey", quarterKey.toString());
                        saBundle.putString("beginMonth", Utils.getDayWithFormat(planDate, "yyyyMM"));
                        saIntent.putExtras(saBundle);
                        startActivityForResult(saIntent, 0);
                    } else {
                        saBundle.putInt("performanceId", quarterPlan.getPerformanceID());
                        saBundle.putInt("dateType", 5);
                        saBundle.putSerializable("date", planDate);
                        saBundle.putSerializable("experience", quarterPlan.getSummaryMemo());
                        saBundle.putSerializable("experienceType", quarterPlan.getSummaryLevel());
                        saBundle.putString("quarterKey", quarterKey.toString());
                        saBundle.putString("beginMonth", Utils.getDayWithFormat(planDate, "yyyyMM"));
                        saBundle.putSerializable("action", "编辑");
                        // In states 已自评 and 已总结 the editor is read-only. In this branch the level
                        // is non-empty, so for every other state editable comes out true.
                        if (state.equals("已自评") || state.equals("已总结")) {
                            saBundle.putBoolean("editable", false);
                        } else {
                            saBundle.putBoolean("editable", !quarterPlan.getSummaryLevel().equals(""));
                        }
                        saIntent.putExtras(saBundle);
                        startActivityForResult(saIntent, 0);
                    }
                    break;
                // Opens the error book entry screen through CallBackAction with request code 1.
                // The selected plan date is passed as yyyy-MM-dd HH:mm.
                case R.id.errorTv:
                    Bundle bundles = new Bundle();
                    bundles.putBoolean("isAlter", false);
                    bundles.putBoolean("isLeader", false);
                    bundles.putBoolean("isList", true);
                    bundles.putBoolean("isBigError", false);
                    bundles.putString("date", Utils.getDayWithFormat(planDate, "yyyy-MM-dd HH:mm"));
                    CallBackAction.callSetResultBundleActivity(getActivity(), AccountErrorBookNewMyActivity.class, 1, bundles);
                    break;
                // Opens the growth-experience screen with id 0, the performance id, date type 5
                // and the quarter identifiers, without waiting for a result.
                case R.id.experienceTv:
                    Intent geIntent = new Intent(getActivity(), GrowthExperienceActivity.class);
                    Bundle geBundle = new Bundle();
                    geBundle.putInt("id", 0);
                    geBundle.putInt("performanceId", quarterPlan.getPerformanceID());
                    geBundle.putInt("dateType", 5);
                    geBundle.putSerializable("date", planDate);
                    geBundle.putString("quarterKey", quarterKey.toString());
                    geBundle.putString("beginMonth", Utils.getDayWithFormat(planDate, "yyyyMM"));
                    geIntent.putExtras(geBundle);
                    startActivity(geIntent);
                    break;
            }
        }
    };

    /**
     * Clicks are ignored while the swipe spinner is showing. Each case uses position to index the
     * same list that backs the clicked view's adapter.
     */
    LinearListView.OnItemClickListener listViewItemClick = new LinearListView.OnItemClickListener() {
        @Override
        public void onItemClick(LinearListView parent, View view, int position, long id) {
            if(swipeLayout.isRefreshing())
                return;
            switch (parent.getId()) {
                case R.id.planItemLv:
                    Intent intent4 = new Intent(getActivity(), SeasonPlanDetailV2Activity.class);
                    intent4.putExtra("action", "action_for_plan_view_my");
                    intent4.putExtra("detail_id", quarterItem.get(position).getDetailID());
                    intent4.putExtra("performance_id", quarterPlan.getPerformanceID());
                    intent4.putExtra("year", quarterPlan.getYear());
                    intent4.putExtra("time", quarterPlan.getBeginMonth());
                    startActivity(intent4);
                    break;
                case R.id.associationLv:
                    // The linked entry's day string (key 12) is parsed as yyyyMMdd and split into
                    // integer year, month and day. The cast ids at keys 13 and 14 must be Integer,
                    // as setupData stores them.
                    Date date = Utils.getDate(assArray.get(position).get(12).toString(), "yyyyMMdd");
                    Intent i1 = new Intent(getActivity(), MonthPlanDetailV2Activity.class);
                    i1.putExtra("performance_id", ((Integer) assArray.get(position).get(13)).intValue());
                    i1.putExtra("detail_id", ((Integer) assArray.get(position).get(14)).intValue());
                    i1.putExtra("year", Integer.parseInt(Utils.getYear(date)));
                    i1.putExtra("month", Integer.parseInt(Utils.getMonth(date)));
                    i1.putExtra("day", Integer.parseInt(Utils.getDay(date)));
                    i1.putExtra("action", "action_for_plan_view_under");
                    startActivity(i1);
                    break;
                case R.id.firstLv:
                    Intent intent1 = new Intent(getActivity(), SeasonPlanDetailV2Activity.class);
                    intent1.putExtra("action", "action_for_plan_view_my");
                    intent1.putExtra("detail_id", firstQuarter.get(position).getDetailID());
                    intent1.putExtra("performance_id", quarterPlan.getPerformanceID());
                    intent1.putExtra("year", quarterPlan.getYear());
                    intent1.putExtra("time", quarterPlan.getBeginMonth());
                    startActivity(intent1);
                    break;
                case R.id.secondLv:
                    Intent intent2 = new Intent(getActivity(), SeasonPlanDetailV2Activity.class);
                    intent2.putExtra("action", "action_for_plan_view_my");
                    intent2.putExtra("detail_id", secondQuarter.get(position).getDetailID());
                    intent2.putExtra("performance_id", quarterPlan.getPerformanceID());
                    intent2.putExtra("year", quarterPlan.getYear());
                    intent2.putExtra("time", quarterPlan.getBeginMonth());
                    startActivity(intent2);
                    break;
                case R.id.thirdLv:
                    Intent intent3 = new Intent(getActivity(), SeasonPlanDetailV2Activity.class);
                    intent3.putExtra("action", "action_for_plan_view_my");
                    intent3.putExtra("detail_id", thirdQuarter.get(position).getDetailID());
                    intent3.putExtra("performance_id", quarterPlan.getPerformanceID());
                    intent3.putExtra("year", quarterPlan.getYear());
                    intent3.putExtra("time", quarterPlan.getBeginMonth());
                    startActivity(intent3);
                    break;
                case R.id.errorListView:
                    Bundle bundle = new Bundle();
                    // Keys 0 and 5 hold int values that setupData turned into strings, so they are
                    // parsed back here. Key 3 is passed through as the date string.
                    bundle.putInt("id", Integer.parseInt(errorArray.get(position).get(0)));
                    bundle.putInt("isLeader", Integer.parseInt(errorArray.get(position).get(5)));
                    bundle.putBoolean("isAlter", true);
                    bundle.putBoolean("isBigError", false);
                    bundle.putString("date", errorArray.get(position).get(3));
                    CallBackAction.callActivity(getActivity(), AccountErrorBookDetailMyActivity.class, bundle);
                    break;
                case R.id.growthListView:
                    Intent geIntent = new Intent(getActivity(), GrowthExperienceActivity.class);
                    Bundle geBundle = new Bundle();
                    // Reads straight from quarterPlan's experience list rather than growthArray.
                    // This works because setupData fills growthArray in the same order, one row
                    // per entry.
                    geBundle.putInt("id", quarterPlan.getExperienceDataSet().get(position).getId());
                    geBundle.putString("experience", quarterPlan.getExperienceDataSet().get(position).getTitle());
                    geBundle.putString("experienceType", quarterPlan.getExperienceDataSet().get(position).getType());
                    geBundle.putInt("performanceId", quarterPlan.getPerformanceID());
                    geBundle.putInt("dateType", 5);
                    geBundle.putSerializable("date", planDate);
                    geIntent.putExtras(geBundle);
                    startActivity(geIntent);
                    break;
            }
        }
    };

    /**
     * When the clicked section reports open, its arrow becomes dolist_btn_down and, if a later
     * section is on screen, the divider under its header is hidden. Otherwise the arrow becomes
     * dolist_btn_up.
     */
    ExpandableLayout.HeaderLayoutClickListener headerLayoutClickListener = new ExpandableLayout.HeaderLayoutClickListener() {
        @Override
        public void onHeaderLayoutClick(View v) {
            // 头部布局的 tag 保存的是其布局资源 id
            switch (Integer.parseInt(v.getTag().toString())) {
                case R.layout.view_expand_layout_association_head:
                    if (associationExpandLayout.isOpened()) {
                        associationIv.setBackgroundResource(R.drawable.dolist_btn_down);
                        if (summaryExpandLayout.isShown() || selfAssessmentLayout.isShown() || processExpandLayout.isShown()) {
                            associationHeadLine.setVisibility(View.GONE);
                        }
                    } else {
                        associationIv.setBackgroundResource(R.drawable.dolist_btn_up);
                    }
                    break;
                case R.layout.view_expand_layout_first_head:
                    if (firstExpandLayout.isOpened()) {
                        firstIv.setBackgroundResource(R.drawable.dolist_btn_down);
                        if (secondExpandLayout.isShown() || summaryExpandLayout.isShown() || performanceConfirmExpandLayout.isShown()
                                || selfAssessmentLayout.isShown() || processExpandLayout.isShown()) {
                            firstHeadLine.setVisibility(View.GONE);
                        }
                    } else {
                        firstIv.setBackgroundResource(R.drawable.dolist_btn_up);
                    }
                    break;
                case R.layout.view_expand_layout_second_head:
                    if (secondExpandLayout.isOpened()) {
                        secondIv.setBackgroundResource(R.drawable.dolist_btn_down);
                        if (thirdExpandLayout.isShown()) {
                            secondHeadLine.setVisibility(View.GONE);
                        }
                    } else {
                        secondIv.setBackgroundResource(R.drawable.dolist_btn_up);
                    }
                    break;
                case R.layout.view_expand_layout_third_head:
                    if (thirdExpandLayout.isOpened()) {
                        thirdIv.setBackgroundResource(R.drawable.dolist_btn_down);
                        if (summaryExpandLayout.isShown() || performanceConfirmExpandLayout.isShown()
                                || selfAssessmentLayout.isShown() || processExpandLayout.isShown()) {
                            thirdHeadLine.setVisibility(View.GONE);
                        }
                    } else {
                        thirdIv.setBackgroundResource(R.drawable.dolist_btn_up);
                    }
                    break;
                case R.layout.view_plan_performance_confirmaction_head:
                    if (performanceConfirmExpandLayout.isOpened()) {
                        performanceConfirmSpinnerIv.setBackgroundResource(R.drawable.dolist_btn_down);
                        if (selfAssessmentLayout.isShown() || processExpandLayout.isShown()) {
                            performanceConfirmActionLine.setVisibility(View.GONE);
                        }
                    } else {
                        performanceConfirmSpinnerIv.setBackgroundResource(R.drawable.dolist_btn_up);
                    }
                    break;
                case R.layout.view_plan_performance_self_assessment_head:
                    if (performanceSelfAssessmentLayout.isOpened()) {
                        performanceSelfAssessmentSpinnerIv.setBackgroundResource(R.drawable.dolist_btn_down);
                        if (performanceConfirmExpandLayout.isShown() || processExpandLayout.isShown()) {
                            performanceAssessmentLine.setVisibility(View.GONE);
                        }
                    } else {
                        // While the self-assessment section reports closed, the scroll view jumps
                        // to the bottom, where that section sits.
                        scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                        performanceSelfAssessmentSpinnerIv.setBackgroundResource(R.drawable.dolist_btn_up);
                    }
                    break;
                case R.layout.view_plan_process_head_v2:
                    if (processExpandLayout.isOpened()) {
                        processSpinnerIv.setBackgroundResource(R.drawable.dolist_btn_down);
                    } else {
                        processSpinnerIv.setBackgroundResource(R.drawable.dolist_btn_up);
                    }
                    break;
                case R.layout.view_plan_summary_head_v2:
                    if (summaryExpandLayout.isOpened()) {
                        summarySpinnerIv.setBackgroundResource(R.drawable.dolist_btn_down);
                        if (performanceConfirmExpandLayout.isShown() || selfAssessmentLayout.isShown() || processExpandLayout.isShown()) {
                            summaryHeadLine.setVisibility(View.GONE);
                        }
                    } else {
                        summarySpinnerIv.setBackgroundResource(R.drawable.dolist_btn_up);
                    }
                    break;
            }
        }
    };

    /**
     * Creates a bare instance. setTime must then be called before the view is created, because
     * initVariables reads planTimeStr.
     */
    public static SeasonPlan_SF getInstance() {
        SeasonPlan_SF s = new SeasonPlan_SF();
        return s;
    }

    /**
     * Expects an eight-character yyyyMMdd string. Any other length, or null, makes initVariables
     * fall back to the current date.
     */
    public void setTime(String time) {
        planTimeStr = time;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The order matters. findViews fills the view fields, initVariables builds the lists,
        // adapters and presenter, and initViews binds them together and may start the first load
        // through lazyLoad.
        View rootView = inflater.inflate(R.layout.fragment_season_plan_s, container, false);
        findViews(rootView);
        initVariables();
        initViews();
        return rootView;
    }

    private void initVariables() {
        isPrepared = false;
        resources = getResources();

        yearRes = resources.getString(R.string.year);
        monthRes = resources.getString(R.string.month);
        scoreRes = resources.getString(R.string.txt_score_points);

        // planDate defaults to now and is replaced only by a valid eight-character planTimeStr
        // parsed as yyyyMMdd.
        planDate = new Date();
        if(TextUtils.isEmpty(planTimeStr) || planTimeStr.length() != 8){
            planDate = new Date();
        }else{
            LogUtil.i("planTimeStr",planTimeStr);
            planDate = Utils.getDate(planTimeStr,"yyyyMMdd");
        }
        lastQuarterKey = new StringBuilder();
        months = new ArrayList<>();
        quarterItem = new ArrayList<>();
        firstQuarter = new ArrayList<>();
        secondQuarter = new ArrayList<>();
        thirdQuarter = new ArrayList<>();
        errorArray = new ArrayList<>();
        growthArray = new ArrayList<>();
        assArray = new ArrayList<>();

        // Each adapter holds one of the lists just created, which is why setupData must refill
        // rather than replace them.
        quarterPlanByItemAdapter = new QuarterPlanByItemAdapter(getActivity(), quarterItem);
        firstAdapter = new QuarterPlanByMonthAdapter(getActivity(), firstQuarter);
        secondAdapter = new QuarterPlanByMonthAdapter(getActivity(), secondQuarter);
        thirdAdapter = new QuarterPlanByMonthAdapter(getActivity(), thirdQuarter);

        errorAdapter = new SummaryAdapter(getActivity(), errorArray);
        growthAdapter = new SummaryAdapter(getActivity(), growthArray);
        associationPlanAdapter = new AssociationPlanAdapter(getActivity(), assArray);

        transactionPresenter = new PlanTransactionPresenterImpl(this);

        // Registered here and unregistered in onDestroy. Events arrive in onEventMainThread.
        eventBus = EventBus.getDefault();
        eventBus.register(this);

        // The season's first month comes from shared preferences and defaults to 3 when absent. A
        // stored value that is not a number would make parseInt throw.
        String bm = (String) Handler_SharedPreferences.readObject("King", "season_begin_time");
        if (bm == null) {
            beginMonth =3;
        }else{
            beginMonth = Integer.parseInt(bm);
        }

        // Builds the wrapped month order. For beginMonth 3 it gives 3 through 12, then 1 and 2;
        // for beginMonth 1 it gives 1 through 12.
        for (int i = 0; i < 12; i++) {
            if (beginMonth + i> 12) {
                months.add(beginMonth + i - 12);
            } else {
                months.add(beginMonth + i);
            }
        }
    }
    private void initViews(){

        // The casts require these views' backgrounds to be GradientDrawable shapes, so they can be
        // recolored per level later.
        myLevelGrad = (GradientDrawable) myLevelTv.getBackground();
        leaderLevelGrad = (GradientDrawable) leaderLevelTv.getBackground();
        hrApprovalLevelGrad = (GradientDrawable) hrApprovalLevelTv.getBackground();

        swipeLayout.setSize(SwipeRefreshLayout.LARGE);
        //设置距离顶部的最大Y坐标
        Resources resources = getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        // Places the refresh spinner 72 dp below the top. At a density of 2 that is 144 px.
        swipeLayout.setProgressViewOffset(true, 0, (int) (72 * dm.density));
        swipeLayout.setColorSchemeResources(R.color.holo_red_light, R.color.holo_orange_light, R.color.holo_blue_light, R.color.holo_green_dark);
        swipeLayout.setOnRefreshListener(this);

        planTimeTv.setOnClickListener(clickListener);
        preTimeIbt.setOnClickListener(clickListener);
        nextTimeIbt.setOnClickListener(clickListener);
        addPlanIbt.setOnClickListener(clickListener);
        submitBtn.setOnClickListener(clickListener);
        errorTv.setOnClickListener(clickListener);
        selfRbt1.setOnClickListener(clickListener);
        selfRbt2.setOnClickListener(clickListener);
        selfRbt3.setOnClickListener(clickListener);
        experienceTv.setOnClickListener(clickListener);

        errorLv.setOnItemClickListener(listViewItemClick);
        growthLv.setOnItemClickListener(listViewItemClick);
        planItemLv.setOnItemClickListener(listViewItemClick);
        firstLv.setOnItemClickListener(listViewItemClick);
        secondLv.setOnItemClickListener(listViewItemClick);
        thirdLv.setOnItemClickListener(listViewItemClick);
        associationLv.setOnItemClickListener(listViewItemClick);

        firstExpandLayout.setOnHeaderLayoutClickListener(headerLayoutClickListener);
        secondExpandLayout.setOnHeaderLayoutClickListener(headerLayoutClickListener);
        thirdExpandLayout.setOnHeaderLayoutClickListener(headerLayoutClickListener);
        summaryExpandLayout.setOnHeaderLayoutClickListener(headerLayoutClickListener);
        processExpandLayout.setOnHeaderLayoutClickListener(headerLayoutClickListener);
        associationExpandLayout.setOnHeaderLayoutClickListener(headerLayoutClickListener);
        performanceConfirmExpandLayout.setOnHeaderLayoutClickListener(headerLayoutClickListener);
        performanceSelfAssessmentLayout.setOnHeaderLayoutClickListener(headerLayoutClickListener);

        listTypeTb.setTintColor(App.alphaColor);

        // The caption is set by hand because the setChecked(true) below runs while quarterPlan is
        // null, so the switch listener does not style it.
        listTypeTb.setText("  分项  ");
        listTypeTb.setTextColor(getResources().getColor(R.color.grey_light));
        listTypeTb.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        listTypeTb.setOnCheckedChangeListener(checkedChangeListener);

        performanceRgp.setOnCheckedChangeListener(rgpCheckedChangeListener);
        typeRgp.setOnCheckedChangeListener(mrgpCheckedChangeListener);

        parentLayout.setOnKeyboardStateChangedListener(keyboardStateChangedListener);

        planItemLv.setAdapter(quarterPlanByItemAdapter);
        firstLv.setAdapter(firstAdapter);
        secondLv.setAdapter(secondAdapter);
        thirdLv.setAdapter(thirdAdapter);
        errorLv.setAdapter(errorAdapter);
        growthLv.setAdapter(growthAdapter);
        associationLv.setAdapter(associationPlanAdapter);
        listTypeTb.setChecked(true);
        summaryTitleTv.setText(getString(R.string.txt_quarter_summary));
        associationTv.setText(getString(R.string.txt_month_plan_association));
        // isPrepared is raised only after all wiring is done, then lazyLoad is attempted.
        isPrepared = true;
        lazyLoad();
    }

    @Override
    protected void lazyLoad() {
        // Loads only when the base fragment reports the page visible, the views are ready, and no
        // quarter has been requested yet. The first setOnCalendarSelected sets isFirstRequest, so
        // later visibility changes do not reload.
        if (!isFirstRequest && mIsVisible && isPrepared) {
            setOnCalendarSelected(planDate);
        }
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
        // With no plan yet, the full-page progress bar inside the reminder layout is shown. Once a
        // plan is on screen, the swipe spinner is used instead so the content stays visible.
        if (quarterPlan == null) {
            remindLayout.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.VISIBLE);
        } else {
            swipeLayout.setRefreshing(true);
        }
    }

    @Override
    public void hideRefreshProgress() {
        swipeLayout.setRefreshing(false);
    }


    @Override
    public void showError(String errorTag) {
        // With no plan on screen, the error text replaces the progress bar, and swipe is enabled
        // so pulling down retries through onRefresh. With a plan already shown, only a timeout
        // toast appears.
        mIsSummitDraft = false;
        if(quarterPlan == null){
            anomalyTextView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            swipeLayout.setEnabled(true);
        }else{
            showToast(getResources().getString(R.string.time_out));
        }
    }

    @Override
    public void setPlanData(ResponseEntity entity) {
        // An empty body only shows a timeout toast. A body that parses to a JSONArray is the reply
        // to a two-command request: the second-to-last element is the action's CommandResult and
        // the last is the refreshed plan. For a two-element reply, index 0 is the result and index
        // 1 becomes jsonStr.
        jsonStr = entity.getContentAsString();
        LogUtil.i("jsonStr",jsonStr);
        if(TextUtils.isEmpty(jsonStr)){
            showToast(resources.getString(R.string.time_out));
        }else{
            try {
                Object obj = new JSONTokener(jsonStr).nextValue();
                if(obj instanceof JSONArray) {
                    JSONArray jsonArray = new JSONArray(entity.getContentAsString());
                    CommandResult result = (CommandResult) Utils.jsonToBean(jsonArray.getString(jsonArray.length() - 2), new TypeToken<CommandResult>() {
                    }.getType());
                    if(!TextUtils.isEmpty(result.getResultDesc())){
                        showToast(result.getResultDesc());
                    }
                    jsonStr = jsonArray.get(jsonArray.length() - 1).toString();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The payload is marked pending and shown at once if the page is visible. Otherwise
            // setUserVisibleHint replays it later. hasCache is cleared so setupData writes this
            // network copy to the cache.
            isLoaded = true;
            hasCache = false;
            if (getUserVisibleHint()) {
                setupData(jsonStr);
            }
        }
    }

    @Override
    public void setTransactionResult(CommandResult result) {
        // Checks the reply's error code for an expired session first, then shows the result text.
        checkSessionIdTimeOut(result.getErrorCode(), result.getErrorDesc());
        showToast(result.getResultDesc());
    }

    @Override
    public void refreshPlan() {

    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh always asks the server for the quarter of the current planDate, even
        // when the screen was filled from the cache.
        transactionPresenter.getPlan(getQuarterPlanParams());
    }

    /**
     * Maps the chosen date to its quarter, then rebuilds quarterKey and the three month captions.
     * The month's index in months picks the quarter; diff1 and diff2 are the offsets of its first
     * and last month from beginMonth, wrapped past 12. Example, beginMonth 3 and a January date:
     * index 10 gives diff1 9 and diff2 11. The months are then 12, 1 and 2, and the key reads year
     * + yearRes + "12" + monthRes + "-2" + monthRes. The year is that of the quarter's first
     * month, one less than the selected date's year when that month belongs to the year before.
     */
    @Override
    public void setOnCalendarSelected(Object date) {
        planDate = (Date) date;
        String year = Utils.getYear(planDate);
        int month = Integer.parseInt(Utils.getMonth(planDate));
        int diff1, diff2;
        quarterKey = new StringBuilder();
        for (int i = 0; i < 12; i++) {
            if (months.get(i) == month) {
                if (i == 0 || i == 1 || i == 2) {
                    diff1 = 0;
                    diff2 = 2;
                } else if (i == 3 || i == 4 || i == 5) {
                    diff1 = 3;
                    diff2 = 5;
                } else if (i == 6 || i == 7 || i == 8) {
                    diff1 = 6;
                    diff2 = 8;
                } else if (i == 9 || i == 10 || i == 11) {
                    diff1 = 9;
                    diff2 = 11;
                } else {
                    diff1 = 0;
                    diff2 = 0;
                }
                if (beginMonth + diff1 <= 12) {
                    String keyYear = month < beginMonth + diff1
                            ? String.valueOf(Integer.parseInt(year) - 1) : year;
                    quarterKey.append(keyYear).append(yearRes).append(beginMonth + diff1).append(monthRes);
                    firstTv.setText("第1月 (" + String.valueOf(beginMonth + diff1) + "月)");
                } else {
                    quarterKey.append(year).append(yearRes).append(beginMonth + diff1 - 12).append(monthRes);
                    firstTv.setText("第1月 (" + String.valueOf(beginMonth + diff1 - 12) + "月)");
                }
                if (beginMonth + diff2 <= 12) {
                    quarterKey.append("-").append(beginMonth + diff2).append(monthRes);
                    thirdTv.setText("第3月 (" + String.valueOf(beginMonth + diff2) + "月)");
                } else {
                    quarterKey.append("-").append(beginMonth + diff2 - 12).append(monthRes);
                    thirdTv.setText("第3月 (" + String.valueOf(beginMonth + diff2 - 12) + "月)");
                }
                if (beginMonth + diff1 + 1 <= 12) {
                    secondTv.setText("第2月 (" + String.valueOf(beginMonth + diff1 + 1) + "月)");
                } else {
                    secondTv.setText("第2月 (" + String.valueOf(beginMonth + diff1 - 11) + "月)");
                }
                break;
            }
        }
        if (!quarterKey.toString().equals(lastQuarterKey.toString())) {
            lastQuarterKey = quarterKey;
            preTimeIbt.setVisibility(View.VISIBLE);
            nextTimeIbt.setVisibility(View.VISIBLE);
            planTimeTv.setText(quarterKey.toString());
            performanceLevel = "";
            summaryMemo = "";
            setViewGone();
            selfRbt1.setEnabled(true);
            selfRbt2.setEnabled(true);
            selfRbt3.setEnabled(true);
            selfRbt1.setChecked(false);
            selfRbt2.setChecked(false);
            selfRbt3.setChecked(false);

            knowledgeRbt.setChecked(false);
            abilityRbt.setChecked(false);
            experienceRbt.setChecked(false);
            tipsRbt.setChecked(false);
            othersRbt.setChecked(false);
            isFirstRequest = true;
            // A reply still on its way for the quarter shown before is dropped with its
            // presenter, so it is neither shown nor cached under this quarter.
            transactionPresenter.setCallBack(false);
            transactionPresenter = new PlanTransactionPresenterImpl(this);
            tryGetDataFromCache();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if(isVisibleToUser){
            if (isLoaded){
                Message msg = Message.obtain();
                msg.what =0;
                msg.obj = jsonStr;
                handler.sendMessageDelayed(msg, 3 * 1000);
            }
        }else{
            if (isLoaded){
                handler.removeMessages(0);
            }
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters from the event bus and turns off the current presenter's callback, so no
        // reply reaches this fragment after it is destroyed.
        super.onDestroy();
        eventBus.unregister(this);
        transactionPresenter.setCallBack(false);
    }

    /**
     * 获取季度计划，无网络时尝试读取本地缓存
     */
    private void tryGetDataFromCache() {
        // With a network, the server is always asked. Offline, the cache entry keyed by quarter
        // key plus config id is tried. On a miss the request is still sent.
        if (Handler_Network.isNetworkAvailable(getActivity())) {
            hasCache = false;
            transactionPresenter.getPlan(getQuarterPlanParams());
        } else {
            String key = "cache_key_quarter_plan_" + quarterKey.toString()+App.mConfigId;
            jsonStr = App.mCache.getAsString(key);
            if (TextUtils.isEmpty(jsonStr)) {
                hasCache = false;
                transactionPresenter.getPlan(getQuarterPlanParams());
            } else {
                // A cache hit sets hasCache so setupData skips rewriting the entry, and marks the
                // payload pending in case the page is not visible yet.
                hasCache = true;
                isLoaded = true;
                if(getUserVisibleHint()) {
                    setupData(jsonStr);
                }
            }
        }
    }

    private void setupData(String jsonStr){
        // Clearing isLoaded first means a pending payload is shown once, not again on the next
        // visibility change. A payload that is not a JSON object throws JSONException here, which
        // the catch at the end absorbs, leaving the screen as it was.
        isLoaded = false;
        try {
            boolean isDraft = false, isModifiedByManager = false, isModifiedByMyself = false, isCanceledByMyself = false;
            JSONObject jsonObject = new JSONObject(jsonStr);
            quarterPlan = (SeasonPlanDataSet) Utils.jsonToBean(jsonObject.toString(), new TypeToken<SeasonPlanDataSet>() {
            }.getType());
            // The session check runs before anything is drawn, using the error code carried inside
            // the plan payload itself.
            checkSessionIdTimeOut(quarterPlan.getErrorcode(), quarterPlan.getErrorDesc());
            progressBar.setVisibility(View.GONE);
            state = quarterPlan.getStatus();
            // An empty status means there is no plan for this quarter; the else branch at the end
            // then shows the reminder and refresh text instead.
            if (!TextUtils.isEmpty(state)) {
                remindLayout.setVisibility(View.GONE);
                refreshTv.setVisibility(View.GONE);
                listTypeTb.setVisibility(View.VISIBLE);
                setAddPlanButtonEnabled(true);
                // Only a real plan (non-zero performance id) fetched from the network is cached,
                // under the same key tryGetDataFromCache reads.
                if (quarterPlan.getPerformanceID() != 0 && !hasCache) {
                    String key = "cache_key_quarter_plan_" + quarterKey.toString()+App.mConfigId;
                    App.mCache.put(key, quarterPlan.toJson());
                }
                planStateTv.setText(state);
                // All seven backing lists are emptied before refilling, so loading the same
                // quarter twice does not duplicate rows.
                quarterItem.clear();
                firstQuarter.clear();
                secondQuarter.clear();
                thirdQuarter.clear();
                errorArray.clear();
                growthArray.clear();
                assArray.clear();
                // For 不考核 the level is reset to "". For other types the saved level and memo are
                // restored, and the matching check box is ticked. With no type at all, summaryType
                // becomes "" so later equals calls have a value.
                summaryType = quarterPlan.getSeasonPlan_SummaryType();
                if (!TextUtils.isEmpty(summaryType)) {
                    if(summaryType.equals("不考核")){
                        performanceLevel = "";
                    }else {
                        performanceLevel = quarterPlan.getSummaryLevel();
                        summaryMemo = quarterPlan.getSummaryMemo();
                    }
                    if (performanceLevel.equals("不满意")) {
                        selfRbt1.setChecked(true);
                    } else if (performanceLevel.equals("还可以")) {
                        selfRbt2.setChecked(true);
                    } else if (performanceLevel.equals("很满意")) {
                        selfRbt3.setChecked(true);
                    }
                } else {
                    summaryType = "";
                }
                // A single detail in 草稿 or 审核退回 makes the plan count as a draft. The status chain
                // below then offers the send-to-manager button (tag 0) before any state check.
                ArrayList<SeasonPlanDataSet.DetailDataSetEntity> detailDataSet = (ArrayList<SeasonPlanDataSet.DetailDataSetEntity>) quarterPlan.getDetailDataSet();
                if (detailDataSet != null) {
                    for (SeasonPlanDataSet.DetailDataSetEntity d : detailDataSet) {
                        if ("草稿".equals(d.getStatus()) || "审核退回".equals(d.getStatus()))
                            isDraft = true;
                        quarterItem.add(d);
                    }
                }

                // The month data set is read at indexes 0, 1 and 2, so it must hold at least three
                // months whenever present. Each month's items go to its own list, and its begin
                // and end times go to the matching adapter.
                ArrayList<SeasonPlanDataSet.MonthDataSetEntity> list = (ArrayList<SeasonPlanDataSet.MonthDataSetEntity>) quarterPlan.getMonthDataSet();
                if (list != null) {
                    ArrayList<SeasonPlanDataSet.MonthDataSetEntity.DetailDataSetEntity> h1 = (ArrayList<SeasonPlanDataSet.MonthDataSetEntity.DetailDataSetEntity>) list.get(0).getDetailDataSet();
                    ArrayList<SeasonPlanDataSet.MonthDataSetEntity.DetailDataSetEntity> h2 = (ArrayList<SeasonPlanDataSet.MonthDataSetEntity.DetailDataSetEntity>) list.get(1).getDetailDataSet();
                    ArrayList<SeasonPlanDataSet.MonthDataSetEntity.DetailDataSetEntity> h3 = (ArrayList<SeasonPlanDataSet.MonthDataSetEntity.DetailDataSetEntity>) list.get(2).getDetailDataSet();
                    for (SeasonPlanDataSet.MonthDataSetEntity.DetailDataSetEntity h : h1) {
                        firstQuarter.add(h);
                    }
                    for (SeasonPlanDataSet.MonthDataSetEntity.DetailDataSetEntity h : h2) {
                        secondQuarter.add(h);
                    }
                    for (SeasonPlanDataSet.MonthDataSetEntity.DetailDataSetEntity h : h3) {
                        thirdQuarter.add(h);
                    }
                    firstAdapter.setBeginDateTime(list.get(0).getBeginDateTime());
                    firstAdapter.setEndDateTime(list.get(0).getEndDateTime());
                    secondAdapter.setBeginDateTime(list.get(1).getBeginDateTime());
                    secondAdapter.setEndDateTime(list.get(1).getEndDateTime());
                    thirdAdapter.setBeginDateTime(list.get(2).getBeginDateTime());
                    thirdAdapter.setEndDateTime(list.get(2).getEndDateTime());
                }
                // Every linked entry becomes one SparseArray with fixed keys 0 to 14, in the
                // layout AssociationPlanAdapter and the click handler read.
                ArrayList<SeasonPlanDataSet.LinkToSeasonDataSet> linkToWeekDataSet = quarterPlan.getLinkToSeasonDataSet();
                if (linkToWeekDataSet != null) {
                    for (SeasonPlanDataSet.LinkToSeasonDataSet dataSet : linkToWeekDataSet) {
                        SparseArray<Object> array = new SparseArray<>();
                        array.put(0, dataSet.getState());
                        array.put(1, dataSet.getTitle());
                        array.put(2, dataSet.getFinishValue());
                        array.put(3, dataSet.getNoFinishMemoType());
                        array.put(4, dataSet.getStatusMemo());
                        array.put(5, dataSet.getNoFinishType());
                        array.put(6, dataSet.getRealEndTime());
                        array.put(7, dataSet.getIsImportant());
                        array.put(8, dataSet.getIsTemporary());
                        array.put(9, dataSet.getType());
                        array.put(10, dataSet.getTemplet());
                        array.put(11, dataSet.getDelayTime());
                        array.put(12, dataSet.getTranDay());
                        array.put(13, dataSet.getPerformanceID());
                        array.put(14, dataSet.getDetailID());
                        assArray.add(array);
                    }
                }
                // Error entries are stored as strings under keys 0 to 5. Numeric fields are
                // converted with + "", which is why the click handler parses keys 0 and 5 back to
                // int.
                ArrayList<SeasonPlanDataSet.ErrorAccountDataSet> errorList = quarterPlan.getErrorAccountDataSet();
                if (errorList != null && errorList.size() > 0) {
                    for (SeasonPlanDataSet.ErrorAccountDataSet dataSet : errorList) {
                        SparseArray<String> array = new SparseArray<>();
                        array.put(0, dataSet.getId() + "");
                        array.put(1, dataSet.getTitle());
                        array.put(2, dataSet.getErrorkey());
                        array.put(3, dataSet.getDay());
                        array.put(4, dataSet.getIsImportant() + "");
                        array.put(5, dataSet.getIsleader() + "");
                        errorArray.add(array);
                    }
                    summaryLine.setVisibility(View.VISIBLE);
                }
                ArrayList<SeasonPlanDataSet.ExperienceDataSet> experienceDataSets = quarterPlan.getExperienceDataSet();
                if (experienceDataSets != null && experienceDataSets.size() > 0) {
                    for (SeasonPlanDataSet.ExperienceDataSet dataSet : experienceDataSets) {
                        SparseArray<String> array = new SparseArray<>();
                        array.put(0, dataSet.getId() + "");
                        array.put(1, dataSet.getTitle());
                        growthArray.add(array);
                    }
                }
                if (growthArray.size() > 0) {
                    experienceLine.setVisibility(View.VISIBLE);
                } else {
                    experienceLine.setVisibility(View.GONE);
                }
                // The adapters are notified only after every list has been refilled.
                firstAdapter.notifyDataSetChanged();
                secondAdapter.notifyDataSetChanged();
                thirdAdapter.notifyDataSetChanged();
                quarterPlanByItemAdapter.notifyDataSetChanged();
                errorAdapter.notifyDataSetChanged();
                growthAdapter.notifyDataSetChanged();
                associationPlanAdapter.notifyDataSetChanged();
                // The linked-plan section is hidden when it has no rows, and shown expanded
                // otherwise.
                if (assArray.size() == 0){
                    associationExpandLayout.setVisibility(View.GONE);
                } else {
                    associationExpandLayout.setVisibility(View.VISIBLE);
                    associationExpandLayout.show();
                }
                // Follows the current switch position: checked shows the flat item list, unchecked
                // shows the per-month sections through expandPlanLayout.
                if (listTypeTb.isChecked()) {
                    firstExpandLayout.setVisibility(View.GONE);
                    secondExpandLayout.setVisibility(View.GONE);
                    planItemLv.setVisibility(View.VISIBLE);
                } else {
                    planItemLv.setVisibility(View.GONE);
                    expandPlanLayout();
                }
                // The chain picks the action by status. A draft gets tag 0. 待审核 hides the button.
                // 修改审核 gets tag 6 and disables adding. 已审核, 已提交 and 提交 go to summarizePlan, which
                // may offer the summary. The closed states show read-only results.
                if (isDraft) {
                    submitBtn.setTag(0);
                    submitBtn.setText(resources.getString(R.string.btn_send_to_manager));
                    submitFrameLayout.setVisibility(View.VISIBLE);
                } else if (state.equals("待审核")) {
                    setAddPlanButtonEnabled(true);
                    submitFrameLayout.setVisibility(View.GONE);
                } else if (state.equals("修改审核")) {
                    setAddPlanButtonEnabled(false);
                    submitBtn.setTag(6);
                    submitBtn.setText("确认审核修改");
                    submitFrameLayout.setVisibility(View.VISIBLE);
                } else if (state.equals("已审核") || state.equals("已提交") || state.equals("提交")) {
                    setAddPlanButtonEnabled(true);
                    summarizePlan();
                } else if (state.equals("修改审核")) {

                } else if (state.equals("已自评") || state.equals("绩效确定") || state.equals("已总结") || state.equals("已结束") || state.equals("已申诉")) {
                    setAddPlanButtonEnabled(false);
                    submitFrameLayout.setVisibility(View.GONE);
                    summarySpinnerIv.setBackgroundResource(R.drawable.dolist_btn_down);
                    summaryExpandLayout.setVisibility(View.VISIBLE);
                    summaryExpandLayout.hide();
                    summaryHeadLine.setVisibility(View.GONE);
                    // The performance-confirmation section opens only for type 考核 and not in state
                    // 已自评.
                    if (summaryType.equals("考核") && !state.equals("已自评")) {
                        performanceConfirmExpandLayout.setVisibility(View.VISIBLE);
                        performanceConfirmActionLine.setVisibility(View.VISIBLE);
                        performanceConfirmExpandLayout.show();
                        performanceConfirmSpinnerIv.setBackgroundResource(R.drawable.dolist_btn_up);
                        performanceConfirmActionHeadTv.setText(resources.getString(R.string.btn_performance_confirm));
                    }

                    // The user's own level is shown with its memo and time only when a level
                    // exists, colored by the shared palette in myLevelGrad.
                    if (!TextUtils.isEmpty(performanceLevel)) {
                        selfAssessmentReasonTv.setText(quarterPlan.getSummaryMemo());
                        selfAssessmentTimeTv.setText(quarterPlan.getSummaryDateTime());
                        myLevelTv.setText(performanceLevel);
                        if (performanceLevel.equals("优秀")) {
                            myLevelGrad.setColor(resources.getColor(R.color.holo_orange_light));
                        } else if (performanceLevel.equals("良好")) {
                            myLevelGrad.setColor(resources.getColor(R.color.holo_green_dark));
                        } else if (performanceLevel.equals("及格")) {
                            myLevelGrad.setColor(resources.getColor(R.color.holo_blue_light));
                        } else if (performanceLevel.equals("较差")) {
                            myLevelGrad.setColor(resources.getColor(R.color.holo_purple));
                        } else if (performanceLevel.equals("很差")) {
                            myLevelGrad.setColor(resources.getColor(R.color.holo_red_light));
                        }
                        myAssessmentLayout.setVisibility(View.VISIBLE);
                    }
                    typeLayout.setVisibility(View.GONE);
                    descriptionLayout.setVisibility(View.GONE);
                    line.setVisibility(View.GONE);
                    // The leader's memo, time and colored level appear only when the leader has
                    // set a level. Otherwise the divider and memo block are hidden.
                    if (!TextUtils.isEmpty(quarterPlan.getLeaderLevel())) {
                        line2.setVisibility(View.VISIBLE);
                        leaderMemoLayout.setVisibility(View.VISIBLE);
                        performanceConfirmActionLayout.setVisibility(View.VISIBLE);
                        leaderMemoTv.setText(quarterPlan.getLeaderMemo());
                        leaderDateTimeTv.setText(quarterPlan.getLeaderDateTime());
                        String leaderLevel = quarterPlan.getLeaderLevel();
                        leaderLevelTv.setText(leaderLevel);
                        if (leaderLevel.equals("优秀")) {
                            leaderLevelGrad.setColor(resources.getColor(R.color.holo_orange_light));
                        } else if (leaderLevel.equals("良好")) {
                            leaderLevelGrad.setColor(resources.getColor(R.color.holo_green_dark));
                        } else if (leaderLevel.equals("及格")) {
                            leaderLevelGrad.setColor(resources.getColor(R.color.holo_blue_light));
                        } else if (leaderLevel.equals("较差")) {
                            leaderLevelGrad.setColor(resources.getColor(R.color.holo_purple));
                        } else if (leaderLevel.equals("很差")) {
                            leaderLevelGrad.setColor(resources.getColor(R.color.holo_red_light));
                        }
                    } else {
                        line2.setVisibility(View.GONE);
                        leaderMemoLayout.setVisibility(View.GONE);
                    }
                    // The HR block and its divider appear only when an HR memo exists. Its level
                    // is colored with the same palette.
                    if (TextUtils.isEmpty(quarterPlan.getPersonnelDepartmentMemo())) {
                        hrLine.setVisibility(View.GONE);
                        hrLayout.setVisibility(View.GONE);
                        hrApprovalTv.setVisibility(View.GONE);
                        hrApprovalTimeTv.setVisibility(View.GONE);
                        hrApprovalLevelTv.setVisibility(View.GONE);
                    } else {
                        hrApprovalTv.setText(quarterPlan.getPersonnelDepartmentMemo());
                        hrApprovalTimeTv.setText(quarterPlan.getPersonnelDepartmentDateTime());
                        String dl = quarterPlan.getPersonnelDepartmentLevel();
                        hrApprovalLevelTv.setText(dl);
                        if (dl.equals("优秀")) {
                            hrApprovalLevelGrad.setColor(resources.getColor(R.color.holo_orange_light));
                        } else if (dl.equals("良好")) {
                            hrApprovalLevelGrad.setColor(resources.getColor(R.color.holo_green_dark));
                        } else if (dl.equals("及格")) {
                            hrApprovalLevelGrad.setColor(resources.getColor(R.color.holo_blue_light));
                        } else if (dl.equals("较差")) {
                            hrApprovalLevelGrad.setColor(resources.getColor(R.color.holo_purple));
                        } else if (dl.equals("很差")) {
                            hrApprovalLevelGrad.setColor(resources.getColor(R.color.holo_red_light));
                        }
                        hrLine.setVisibility(View.VISIBLE);
                        hrLayout.setVisibility(View.VISIBLE);
                        hrApprovalTv.setVisibility(View.VISIBLE);
                        hrApprovalTimeTv.setVisibility(View.VISIBLE);
                        hrApprovalLevelTv.setVisibility(View.VISIBLE);
                    }
                    // The complaint block appears only when a complaint memo exists.
                    if (TextUtils.isEmpty(quarterPlan.getComplainMemo())) {
                        complainLine.setVisibility(View.GONE);
                        complainLayout.setVisibility(View.GONE);
                        complainTv.setVisibility(View.GONE);
                        complainTimeTv.setVisibility(View.GONE);
                    } else {
                        complainTv.setText(quarterPlan.getComplainMemo());
                        complainTimeTv.setText(quarterPlan.getComplainDateTime());
                        complainLine.setVisibility(View.VISIBLE);
                        complainLayout.setVisibility(View.VISIBLE);
                        complainTv.setVisibility(View.VISIBLE);
                        complainTimeTv.setVisibility(View.VISIBLE);
                    }

                    // In 绩效确定 with an assessed type, the button becomes the confirm action (tag
                    // 8). The accept/refuse group above decides its resultCode. Every other closed
                    // state hides the confirmation controls and the appeal field.
                    if (state.equals("绩效确定")) {
                        if (!summaryType.equals("不考核")) {
                            submitFrameLayout.setVisibility(View.VISIBLE);
                            submitBtn.setTag(8);
                            submitBtn.setText("确认");
                        }
                    } else {
                        performanceConfirmActionLayout.setVisibility(View.GONE);
                        line2.setVisibility(View.GONE);
                        line3.setVisibility(View.GONE);
                        appealLayout.setVisibility(View.GONE);
                        placeholderView.setVisibility(View.GONE);
                    }
                }
                // A non-zero system score opens the score section. The scroll to the bottom is
                // posted to descriptionEt so it runs after this layout pass. A score of 85 shows
                // as 85 followed by the score suffix.
                if (quarterPlan.getSystemValue() == 0) {
                    performanceSelfAssessmentLayout.setVisibility(View.GONE);
                } else {
                    performanceSelfAssessmentLayout.setVisibility(View.VISIBLE);
                    performanceSelfAssessmentLayout.show();
                    performanceSelfAssessmentSpinnerIv.setBackgroundResource(R.drawable.dolist_btn_up);
                    descriptionEt.post(new Runnable() {
                        @Override
                        public void run() {
                            scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                        }
                    });
                    overallScoreTv.setText(quarterPlan.getSystemValue() + scoreRes);
                    referenceTv.setText(quarterPlan.getSystemLevel());
                    if (quarterPlan.getSystemLevel().equals("优秀")) {
                        ((GradientDrawable) referenceTv.getBackground()).setColor(resources.getColor(R.color.holo_orange_light));
                    } else if (quarterPlan.getSystemLevel().equals("良好")) {
                        ((GradientDrawable) referenceTv.getBackground()).setColor(resources.getColor(R.color.holo_green_dark));
                    } else if (quarterPlan.getSystemLevel().equals("及格")) {
                        ((GradientDrawable) referenceTv.getBackground()).setColor(resources.getColor(R.color.holo_blue_light));
                    } else if (quarterPlan.getSystemLevel().equals("较差")) {
                        ((GradientDrawable) referenceTv.getBackground()).setColor(resources.getColor(R.color.holo_purple));
                    } else if (quarterPlan.getSystemLevel().equals("很差")) {
                        ((GradientDrawable) referenceTv.getBackground()).setColor(resources.getColor(R.color.holo_red_light));
                    }
                }
                // A non-zero submit type opens the submission-process section: 1 shows 合理晚交 and
                // any other non-zero value shows 延误晚交. An empty delay memo is shown as 已提交. The
                // leader warning appears only with a check suggestion.
                if (quarterPlan.getSubmitType() != 0) {
                    if (quarterPlan.getSubmitType() == 1) {
                        submitDelayTypeTv.setText("合理晚交");
                    } else {
                        submitDelayTypeTv.setText("延误晚交");
                    }
                    processExpandLayout.setVisibility(View.VISIBLE);
                    String memo = quarterPlan.getSubmitDelayMemo();
                    submitDelayMemoTv.setText(TextUtils.isEmpty(memo) ? "已提交" : memo);
                    submitDelayTimeTv.setText(quarterPlan.getSubmitDateTime());
                    if (!TextUtils.isEmpty(quarterPlan.getCheckSuggestion())) {
                        leaderWarningLayout.setVisibility(View.VISIBLE);
                        checkSuggestionTv.setText(quarterPlan.getCheckSuggestion());
                        checkSuggestionTimeTv.setText(quarterPlan.getCheckDateTime());
                    } else {
                        leaderWarningLayout.setVisibility(View.GONE);
                    }
                } else {
                    processExpandLayout.setVisibility(View.GONE);
                }
                if (isModifiedByManager) {
                    submitFrameLayout.setVisibility(View.VISIBLE);
                    submitBtn.setTag(2);
                    submitBtn.setText("确认主管修改");
                } else if (isModifiedByMyself && !state.equals("待审核")) {
                    submitBtn.setTag(1);
                    submitBtn.setText("确定申请修改");
                    submitFrameLayout.setVisibility(View.VISIBLE);
                } else if (isCanceledByMyself && !state.equals("待审核")) {
                    submitBtn.setTag(3);
                    submitBtn.setText("确定申请撤销");
                    submitFrameLayout.setVisibility(View.VISIBLE);
                }
                // Resets the scroll position to the top after the section visibility changes.
                scrollView.scrollTo(0, 0);
                scrollView.smoothScrollTo(0, 0);
            } else {
                // No plan for this quarter: state becomes "", adding stays possible, and every
                // section is hidden behind the reminder.
                state = "";
                planStateTv.setText(state);
                setAddPlanButtonEnabled(true);
                refreshTv.setVisibility(View.VISIBLE);
                remindLayout.setVisibility(View.VISIBLE);
                setViewGone();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Offers the quarterly summary only when both the server time and the summary-open date are
     * present. The server time in yyyy-MM-dd HH:mm is cut to yyyy-MM-dd for the first compareDate.
     * The second compare appends " 00:00" to the open date so both sides use the HH:mm format.
     */
    private void summarizePlan(){
        if(TextUtils.isEmpty(quarterPlan.getBeiJingDateTime()) || TextUtils.isEmpty(quarterPlan.getSeasonPlan_Summary_On())){
            return;
        }
        String beijingTime = Utils.getDayWithFormat(Utils.getDate(quarterPlan.getBeiJingDateTime(),"yyyy-MM-dd HH:mm"),"yyyy-MM-dd");
        int timeCode = Utils.compareDate(quarterPlan.getSeasonPlan_Summary_On(),beijingTime,"yyyy-MM-dd");
        if (timeCode == 0 ||timeCode == -1){
            // Once both comparisons pass, the button becomes the summary action (tag 7). The input
            // layouts are shown and the earlier result blocks are hidden, so the user fills in a
            // fresh summary.
            if(Utils.compareDate(quarterPlan.getBeiJingDateTime(), quarterPlan.getSeasonPlan_Summary_On() + " 00:00", "yyyy-MM-dd HH:mm")==1){
                summarySpinnerIv.setBackgroundResource(R.drawable.dolist_btn_up);
                summaryExpandLayout.setVisibility(View.VISIBLE);
                summaryExpandLayout.hide();
                summaryHeadLine.setVisibility(View.GONE);
                submitBtn.setTag(7);
                submitBtn.setText("提交季总结");
                submitFrameLayout.setVisibility(View.VISIBLE);
                myAssessmentLayout.setVisibility(View.GONE);
                line2.setVisibility(View.GONE);
                hrLine.setVisibility(View.GONE);
                complainLine.setVisibility(View.GONE);
                leaderMemoLayout.setVisibility(View.GONE);
                hrLayout.setVisibility(View.GONE);
                performanceConfirmActionLayout.setVisibility(View.GONE);
                complainLayout.setVisibility(View.GONE);
                typeLayout.setVisibility(View.VISIBLE);
                descriptionLayout.setVisibility(View.VISIBLE);
                line.setVisibility(View.VISIBLE);
                // With no system score, both the score section and the divider above the inputs
                // are hidden.
                if (quarterPlan.getSystemValue() == 0) {
                    performanceSelfAssessmentLayout.setVisibility(View.GONE);
                    line.setVisibility(View.GONE);
                } else {
                    performanceSelfAssessmentLayout.setVisibility(View.VISIBLE);
                    performanceSelfAssessmentLayout.show();
                    performanceSelfAssessmentSpinnerIv.setBackgroundResource(R.drawable.dolist_btn_down);
                    line.setVisibility(View.VISIBLE);
                    overallScoreTv.setText(quarterPlan.getSystemValue() + scoreRes);
                    referenceTv.setText(quarterPlan.getSystemLevel());
                    if (quarterPlan.getSystemLevel().equals("优秀")) {
                        ((GradientDrawable) referenceTv.getBackground()).setColor(resources.getColor(R.color.holo_orange_light));
                    } else if (quarterPlan.getSystemLevel().equals("良好")) {
                        ((GradientDrawable) referenceTv.getBackground()).setColor(resources.getColor(R.color.holo_green_dark));
                    } else if (quarterPlan.getSystemLevel().equals("及格")) {
                        ((GradientDrawable) referenceTv.getBackground()).setColor(resources.getColor(R.color.holo_blue_light));
                    } else if (quarterPlan.getSystemLevel().equals("较差")) {
                        ((GradientDrawable) referenceTv.getBackground()).setColor(resources.getColor(R.color.holo_purple));
                    } else if (quarterPlan.getSystemLevel().equals("很差")) {
                        ((GradientDrawable) referenceTv.getBackground()).setColor(resources.getColor(R.color.holo_red_light));
                    }
                }

                // The check-box self-assessment is hidden for 评级 and 评分, which use the rating
                // group instead. For 不考核 it is shown with the boxes enabled.
                if (summaryType.equals("评级")||summaryType.equals("评分")) {
                    selfAssessmentLayout.setVisibility(View.GONE);
                } else if (summaryType.equals("不考核")) {
                    selfRbt1.setEnabled(true);
                    selfRbt2.setEnabled(true);
                    selfRbt3.setEnabled(true);
                    selfAssessmentLayout.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Builds the single GET command for the selected date's year and yyyyMM. It is posted as one
     * JSON string under the IOC_JUST_POST_ONE_STRING key.
     */
    private LinkedHashMap<String, String> getQuarterPlanParams() {
        JSONObject son = new JSONObject();
        try {
            son.put("command", "GET_Performance_Master_Season_My");
            son.put("sessionId", App.mSession);
            son.put("year", Utils.getYear(planDate));
            son.put("beginMonth", Utils.getDayWithFormat(planDate, "yyyyMM"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("IOC_JUST_POST_ONE_STRING", son.toString());
        return params;
    }

    /**
     * 提交计划
     */
    private void submitCommand() {
        // Maps the button tag to a request code for getTransactionParamsArray: 0 to 0 (submit), 1
        // and 3 to 4 (submit change), 2 to 5, 6 to 3, 7 to 1 (summary), 8 to 6 (confirm).
        int tag = (int) submitBtn.getTag();
        switch (tag) {
            case 0:
                String t = quarterPlan.getSeasonPlan_Submit_LastTime();
                mIsSummitDraft = true;
                // A draft whose server time compares as 1 against the last submit time opens the
                // late-reason dialog, and the dialog's listener sends the submit. Otherwise it is
                // sent at once as on time, with type 0.
                if(state.equals("草稿") && Utils.compareDate(quarterPlan.getBeiJingDateTime(), t, "yyyy-MM-dd HH:mm")==1){
                    showLateSubmissionReasonDialog();
                }else{
                    submitLateType = 0;
                    transactionPresenter.getPlan(getTransactionParamsArray(0));
                }
                break;
            case 1:
            case 3: {
                transactionPresenter.getPlan(getTransactionParamsArray(4));
                break;
            }
            case 2:
                transactionPresenter.getPlan(getTransactionParamsArray(5));
                break;
            case 4:
                transactionPresenter.getPlan(getTransactionParamsArray(2));
                break;
            case 6:
                transactionPresenter.getPlan(getTransactionParamsArray(3));
                break;
            case 7:
                transactionPresenter.getPlan(getTransactionParamsArray(1));
                break;
            case 8:
                transactionPresenter.getPlan(getTransactionParamsArray(6));
                break;
        }
    }

    /**
     * Always builds a two-element array: the action command first, then a GET for the same
     * quarter. setPlanData relies on this order, reading the result from the second-to-last
     * element and the new plan from the last.
     */
    private LinkedHashMap<String, String> getTransactionParamsArray(int requestCode) {
        JSONArray jsonArray = new JSONArray();
        try {
            JSONObject son1 = new JSONObject();
            switch (requestCode) {
                case 0:
                    son1.put("command", "SUBMIT_Performance_Master_Season_My");
                    son1.put("type", submitLateType);
                    son1.put("memo", submitLateReason);
                    break;
                case 1:
                    son1.put("command", "SUMMARY_Performance_Master_Season_My");
                    // 不考核 sends the level as selfLevel. 评级 sends the memo plus summaryLevel. Any
                    // other type sends only summaryLevel.
                    if (summaryType.equals("不考核")) {
                        son1.put("selfLevel", performanceLevel);
                    } else {
                        if(summaryType.equals("评级")) {
                            son1.put("summaryMemo", summaryMemo);
                        }
                        son1.put("summaryLevel", performanceLevel);
                    }
                    break;
                case 3:
                    son1.put("command", "CONFIRM6_Performance_Master_Season_My");
                    break;
                case 4:
                    son1.put("command", "SUBMITALTER_Performance_Master_Season_My");
                    break;
                case 5:
                    son1.put("command", "CONFIRM3_Performance_Master_Season_My");
                    break;
                case 6:
                    son1.put("command", "CONFIRM_Performance_Master_Season_My");
                    // resultCode is 0 when the result is accepted and 1 when it is refused. The
                    // appeal text is trimmed before sending.
                    son1.put("resultCode", acceptRbt.isChecked() ? 0 : 1);
                    son1.put("complainMemo", appealEt.getText().toString().trim());
                    break;
            }
            // Every action carries the current plan's performance id and the session id, so
            // quarterPlan must be loaded before any submit.
            son1.put("performanceId", quarterPlan.getPerformanceID());
            son1.put("sessionId", App.mSession);
            jsonArray.put(son1);

            JSONObject son2 = new JSONObject();
            son2.put("command", "GET_Performance_Master_Season_My");
            son2.put("sessionId", App.mSession);
            son2.put("year", Utils.getYear(planDate));
            son2.put("beginMonth", Utils.getDayWithFormat(planDate, "yyyyMM"));
            jsonArray.put(son2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("IOC_JUST_POST_ONE_STRING", jsonArray.toString());
        return params;
    }

    /**
     * 显示晚交原因对话框
     */
    private void showLateSubmissionReasonDialog(){
        // Shown through the child fragment manager. Its listener is alertDialogListener, which
        // receives code 1 or 2 with the reason and then sends the submit.
        SubmitLate_FD submitLateFragmentDialog = SubmitLate_FD.getInstance();
        submitLateFragmentDialog.setPlanSubmitListener(alertDialogListener);
        submitLateFragmentDialog.show(getChildFragmentManager(),"SubmitLateFragmentDialog");
    }

    /**
     * All three month sections end up visible. A month with items is expanded with the up arrow.
     * An empty month is collapsed, with the down arrow and its header divider hidden.
     */
    private void expandPlanLayout() {
        if (firstQuarter.size() > 0) {
            firstIv.setBackgroundResource(R.drawable.dolist_btn_up);
            firstExpandLayout.setVisibility(View.VISIBLE);
            firstExpandLayout.show();
        } else {
            firstExpandLayout.hide();
            firstExpandLayout.setVisibility(View.VISIBLE);
            firstHeadLine.setVisibility(View.GONE);
            firstIv.setBackgroundResource(R.drawable.dolist_btn_down);
        }
        if (secondQuarter.size() > 0) {
            secondIv.setBackgroundResource(R.drawable.dolist_btn_up);
            secondExpandLayout.setVisibility(View.VISIBLE);
            secondExpandLayout.show();
        } else {
            secondExpandLayout.hide();
            secondExpandLayout.setVisibility(View.VISIBLE);
            secondHeadLine.setVisibility(View.GONE);
            secondIv.setBackgroundResource(R.drawable.dolist_btn_down);
        }
        if (thirdQuarter.size() > 0) {
            thirdIv.setBackgroundResource(R.drawable.dolist_btn_up);
            thirdExpandLayout.setVisibility(View.VISIBLE);
            thirdExpandLayout.show();
        } else {
            thirdExpandLayout.hide();
            thirdExpandLayout.setVisibility(View.VISIBLE);
            thirdHeadLine.setVisibility(View.GONE);
            thirdIv.setBackgroundResource(R.drawable.dolist_btn_down);
        }
    }

    /**
     * The cache-refresh action goes through tryGetDataFromCache. A department change hides all
     * sections first, then does the same. The two explicit refresh actions go straight to the
     * server and clear hasCache, so the reply is cached again.
     */
    public  void onEventMainThread(MessageBus bus){
        if(bus.getAction().equals("action_refresh_performance_master_quarter_my_from_cache")){
            tryGetDataFromCache();
        } else if(bus.getAction().equals("action_update_menu_department")) {
            setViewGone();
            tryGetDataFromCache();
        } else if(bus.getAction().equals("action_refresh_performance_master_quarter_My")||bus.getAction().equals("action_refresh_performance_master_my")){
            hasCache = false;
            transactionPresenter.getPlan(getQuarterPlanParams());
        }
    }

    /**
     * Hides every plan section and clears the status text. Used on a quarter change before the new
     * data arrives, and when a quarter has no plan.
     */
    private void setViewGone(){
        planStateTv.setText("");
        listTypeTb.setVisibility(View.GONE);
        planItemLv.setVisibility(View.GONE);
        firstExpandLayout.setVisibility(View.GONE);
        secondExpandLayout.setVisibility(View.GONE);
        thirdExpandLayout.setVisibility(View.GONE);
        summaryExpandLayout.setVisibility(View.GONE);
        submitFrameLayout.setVisibility(View.GONE);
        performanceConfirmExpandLayout.setVisibility(View.GONE);
        processExpandLayout.setVisibility(View.GONE);
        selfAssessmentLayout.setVisibility(View.GONE);
        associationExpandLayout.setVisibility(View.GONE);
        performanceSelfAssessmentLayout.setVisibility(View.GONE);
    }

    /**
     * Enabled shows the blue add icon tinted with the theme color; disabled shows the grey icon.
     */
    private void setAddPlanButtonEnabled(boolean b){
        addPlanIbt.setEnabled(b);
        if(b){
            addPlanIbt.setImageBitmap(ImageUtil.getAlphaBitmap(ImageUtil.drawableToBitmap(ContextCompat.getDrawable(getActivity(), R.drawable.btn_add_blue)), App.themeColor));
        }else{
            addPlanIbt.setImageResource(R.drawable.btn_add_gray);
        }
    }

    private void findViews(View view) {
        swipeLayout = (SwipeRefreshLayout) findView(view, R.id.swipeLayout);
        leaderTagTv = (TextView) findView(view, R.id.leaderTagTv);
        preTimeIbt = (ImageButton) findView(view, R.id.preTimeIbt);
        nextTimeIbt = (ImageButton) findView(view, R.id.nextTimeIbt);
        submitBtn = (Button) findView(view, R.id.submitBtn);
        addPlanIbt = (ImageButton) findView(view, R.id.addPlanIbt);
        planStateTv = (TextView) findView(view, R.id.planStateTv);
        summaryTitleTv = (TextView) findView(view, R.id.summaryTitleTv);
        listTypeTb = (SwitchButton) findView(view, R.id.listTypeTb);
        planItemLv = (LinearListView) findView(view, R.id.planItemLv);
        experienceTv = (TextView) findView(view, R.id.experienceTv);
        // These two views are not kept in fields; they are only wired to the shared click listener
        // here.
        findView(view, R.id.performanceTv).setOnClickListener(clickListener);
        findView(view, R.id.scoreLayout).setOnClickListener(clickListener);
        firstLv = (LinearListView) findView(view, R.id.firstLv);
        secondLv = (LinearListView) findView(view, R.id.secondLv);
        thirdLv = (LinearListView) findView(view, R.id.thirdLv);
        errorLv = (LinearListView) findView(view, R.id.errorListView);
        growthLv = (LinearListView) findView(view, R.id.growthListView);
        planTimeTv = (TextView) findView(view, R.id.planTimeTv);
        refreshTv = (TextView) findView(view, R.id.refreshTv);
        errorTv = (TextView) findView(view, R.id.errorTv);
        experienceTv = (TextView) findView(view, R.id.experienceTv);
        performanceConfirmActionHeadTv = (TextView) findView(view, R.id.performanceConfirmActionHeadTv);
        myLevelTv = (TextView) findView(view, R.id.myLevelTv);
        leaderLevelTv = (TextView) findView(view, R.id.leaderLevelTv);
        summarySpinnerIv = (ImageView) findView(view, R.id.summarySpinnerIv);
        remindLayout = (LinearLayout) findView(view, R.id.remindLayout);
        summaryLine = findView(view, R.id.summaryLine);
        experienceLine = findView(view, R.id.experienceLine);
        performanceConfirmSpinnerIv = (ImageView) findView(view, R.id.performanceConfirmSpinnerIv);
        line2 = findView(view, R.id.line2);
        line3 = findView(view, R.id.line3);
        firstHeadLine = findView(view, R.id.firstHeadLine);
        secondHeadLine = findView(view, R.id.secondHeadLine);
        thirdHeadLine = findView(view, R.id.thirdHeadLine);
        leaderMemoLayout = (RelativeLayout) findView(view, R.id.leaderMemoLayout);
        summaryHeadLine = findView(view, R.id.summaryHeadLine);
        parameterHeadLine = findView(view, R.id.parameterHeadLine);
        performanceConfirmActionLine = findView(view, R.id.performanceConfirmActionLine);
        performanceConfirmActionLayout = (LinearLayout) findView(view, R.id.performanceConfirmActionLayout);
        appealLayout = (RelativeLayout) findView(view, R.id.appealLayout);
        placeholderView = findView(view, R.id.placeholderView);
        performanceRgp = (RadioGroup) findView(view, R.id.performanceRgp);
        selfAssessmentReasonTv = (TextView) findView(view, R.id.selfAssessmentReasonTv);
        selfAssessmentTimeTv = (TextView) findView(view, R.id.selfAssessmentTimeTv);
        leaderMemoTv = (TextView) findView(view, R.id.leaderMemoTv);
        leaderDateTimeTv = (TextView) findView(view, R.id.leaderDateTimeTv);
        acceptRbt = (RadioButton) findView(view, R.id.acceptRbt);
        appealEt = (EditText) findView(view, R.id.appealEt);
        firstIv = (ImageView) findView(view, R.id.firstIv);
        secondIv = (ImageView) findView(view, R.id.secondIv);
        thirdIv = (ImageView) findView(view, R.id.thirdIv);
        firstTv = (TextView) findView(view, R.id.firstTv);
        secondTv = (TextView) findView(view, R.id.secondTv);
        thirdTv = (TextView) findView(view, R.id.thirdTv);
        overallScoreTv = (TextView) findView(view, R.id.overallScoreTv);
        referenceTv = (TextView) findView(view, R.id.referenceTv);
        selfRbt1 = (CheckBox) findView(view, R.id.selfRbt1);
        selfRbt2 = (CheckBox) findView(view, R.id.selfRbt2);
        selfRbt3 = (CheckBox) findView(view, R.id.selfRbt3);
        selfRbt1Checked = (ImageView) findView(view, R.id.selfRbt1Checked);
        selfRbt2Checked = (ImageView) findView(view, R.id.selfRbt2Checked);
        selfRbt3Checked = (ImageView) findView(view, R.id.selfRbt3Checked);

        // One tinted bitmap is shared by all three check marks, since they look the same and only
        // one is visible at a time.
        Bitmap bitmap = ImageUtil.getAlphaBitmap(ImageUtil.drawableToBitmap(ContextCompat.getDrawable(getActivity(), R.drawable.img_blue_round_rbt_checked)), App.themeColor);
        selfRbt1Checked.setImageBitmap(bitmap);
        selfRbt2Checked.setImageBitmap(bitmap);
        selfRbt3Checked.setImageBitmap(bitmap);


        submitDelayTypeTv = (TextView) findView(view, R.id.submitDelayTypeTv);
        submitDelayMemoTv = (TextView) findView(view, R.id.submitDelayMemoTv);
        submitDelayTimeTv = (TextView) findView(view, R.id.submitDelayTimeTv);
        checkSuggestionTv = (TextView) findView(view, R.id.checkSuggestionTv);
        checkSuggestionTimeTv = (TextView) findView(view, R.id.checkSuggestionTimeTv);
        workloadSpinnerIv = (ImageView) findView(view, R.id.workloadSpinnerIv);

        parameterSpinnerIv = (ImageView) findView(view, R.id.parameterSpinnerIv);
        processSpinnerIv = (ImageView) findView(view, R.id.processSpinnerIv);
        scrollView = (ScrollView) findView(view, R.id.scrollView);
        parentLayout = (KeyboardListenRelativeLayout) findView(view, R.id.parentLayout);
        submitFrameLayout = (FrameLayout) findView(view, R.id.submitFrameLayout);
        firstExpandLayout = (ExpandableLayout) findView(view, R.id.firstExpandLayout);
        secondExpandLayout = (ExpandableLayout) findView(view, R.id.secondExpandLayout);
        summaryExpandLayout = (ExpandableLayout) findView(view, R.id.summaryExpandLayout);
        performanceConfirmExpandLayout = (ExpandableLayout) findView(view, R.id.performanceConfirmExpandLayout);
        thirdExpandLayout = (ExpandableLayout) findView(view, R.id.thirdExpandLayout);
        processExpandLayout = (ExpandableLayout) findView(view, R.id.processExpandLayout);
        leaderWarningLayout = (RelativeLayout) findView(view, R.id.leaderWarningLayout);
        selfAssessmentLayout = (LinearLayout) findView(view, R.id.selfAssessmentLayout);
        hrLine = findView(view, R.id.hrLine);
        hrLayout = (RelativeLayout) findView(view, R.id.hrLayout);
        hrApprovalTimeTv = (TextView) findView(view, R.id.hrApprovalTimeTv);
        hrApprovalLevelTv = (TextView) findView(view, R.id.hrApprovalLevelTv);
        hrApprovalTv = (TextView) findView(view, R.id.hrApprovalTv);
        complainLine = findView(view, R.id.complainLine);
        complainLayout = (RelativeLayout) findView(view, R.id.complainLayout);
        complainTv = (TextView) findView(view, R.id.complainTv);
        complainTimeTv = (TextView) findView(view, R.id.complainTimeTv);
        associationLv = (LinearListView) findView(view, R.id.associationLv);
        associationTv = (TextView) findView(view, R.id.associationTv);
        associationIv = (ImageView) findView(view, R.id.associationIv);
        associationHeadLine = findView(view, R.id.associationHeadLine);
        associationExpandLayout = (ExpandableLayout) findView(view, R.id.associationExpandLayout);
        myAssessmentLayout = (RelativeLayout) findView(view, R.id.myAssessmentLayout);
        line = findView(view, R.id.line);
        line0 = findView(view, R.id.line0);
        progressBar = (ProgressBar) findView(view, R.id.progressBar);
        anomalyTextView = (TextView) findView(view,R.id.anomalyTextView);
        performanceSelfAssessmentLayout = (ExpandableLayout) findView(view, R.id.performanceSelfAssessmentLayout);

        typeRgp = (MultiRadioGroup) findView(view, R.id.typeRgp);
        knowledgeRbt = (RadioButton) findView(view, R.id.knowledgeRbt);
        abilityRbt = (RadioButton) findView(view, R.id.abilityRbt);
        experienceRbt = (RadioButton) findView(view, R.id.experienceRbt);
        tipsRbt = (RadioButton) findView(view, R.id.tipsRbt);
        othersRbt = (RadioButton) findView(view, R.id.othersRbt);

        descriptionEt = (EditText) findView(view, R.id.descriptionEt);
        typeLayout = (RelativeLayout) findView(view, R.id.typeLayout);
        descriptionLayout = (RelativeLayout) findView(view, R.id.descriptionLayout);
        performanceSelfAssessmentSpinnerIv = (ImageView) findView(view, R.id.performanceSelfAssessmentSpinnerIv);
        performanceAssessmentLine = findView(view, R.id.performanceAssessmentLine);

        RadioButton refuseRbt = (RadioButton) findView(view, R.id.refuseRbt);
        ABViewUtil.setRadioButtonBtnDrawbaleLeft(getActivity(), acceptRbt);
        ABViewUtil.setRadioButtonBtnDrawbaleLeft(getActivity(), refuseRbt);

        ABViewUtil.setRadioButtonBtnDrawbaleLeft(getActivity(), knowledgeRbt);
        ABViewUtil.setRadioButtonBtnDrawbaleLeft(getActivity(), abilityRbt);
        ABViewUtil.setRadioButtonBtnDrawbaleLeft(getActivity(), experienceRbt);
        ABViewUtil.setRadioButtonBtnDrawbaleLeft(getActivity(), tipsRbt);
        ABViewUtil.setRadioButtonBtnDrawbaleLeft(getActivity(), othersRbt);

        planTimeTv.setTextColor(App.themeColor);
        submitDelayTypeTv.setTextColor(App.themeColor);
        leaderTagTv.setTextColor(App.themeColor);

        ABViewUtil.setBtnDrawbale(getActivity(), submitBtn);

        // setCompoundDrawables draws with the bounds already set on the drawable, so the tinted
        // icon is given its own size first. The same drawable object is then used on both text
        // views.
        Drawable icon1 = new BitmapDrawable(getResources(), ImageUtil.getAlphaBitmap(ImageUtil.drawableToBitmap(ContextCompat.getDrawable(getActivity(), R.drawable.icon_add)), App.themeColor));
        icon1.setBounds(0, 0, icon1.getMinimumWidth(), icon1.getMinimumHeight());
        errorTv.setCompoundDrawables(null, null, icon1, null);
        experienceTv.setCompoundDrawables(null, null, icon1, null);
        // Gives the add button its enabled, theme-tinted look before any plan status is known.
        addPlanIbt.setImageBitmap(ImageUtil.getAlphaBitmap(ImageUtil.drawableToBitmap(ContextCompat.getDrawable(getActivity(), R.drawable.btn_add_blue)), App.themeColor));
    }
}
