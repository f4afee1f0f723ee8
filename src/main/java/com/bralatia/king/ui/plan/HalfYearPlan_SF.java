/*
 * Shows the current user's half-year performance plan for a chosen half year and drives the
 * actions taken on it: sending a draft, confirming changes, writing the half-year summary, and
 * accepting or appealing the final rating. Picking a date in setOnCalendarSelected resets the
 * screen and calls tryGetDataFromCache. That method reads a cached JSON reply when the device is
 * offline and otherwise asks PlanTransactionPresenter for the plan. Replies come back through
 * setPlanData and are drawn by setupData, which also gives submitBtn an integer tag. clickListener
 * and submitCommand turn that tag into a request built by getTransactionParamsArray, and every
 * such request also carries a plain plan query, so its reply redraws the screen.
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
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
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
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bralatia.king.R;
import com.bralatia.king.adapter.AssociationPlanAdapter;
import com.bralatia.king.adapter.HalfYearPlanAdapter;
import com.bralatia.king.adapter.SummaryAdapter;
import com.bralatia.king.bean.MessageBus;
import com.bralatia.king.common.IAlertDialogListener;
import com.bralatia.king.config.App;
import com.bralatia.king.model.entity.CommandResult;
import com.bralatia.king.model.entity.HalfYearPlanDataSet;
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
 * 半年计划界面
 */
public class HalfYearPlan_SF extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, IPlanTransactionView, CalendarDialog.ICalendarSelected {

    /**
     * Rows come from halfYearPlanAdapter, which reads the halfYearItem list; setupData clears and
     * refills that list from the reply and then notifies the adapter.
     */
    LinearListView planItemLv;//计划列表
    /**
     * Shows errorArray through errorAdapter; each row is a SparseArray filled in setupData and
     * read back by key in listViewItemClick.
     */
    LinearListView errorLv;//出错账本列表
    LinearListView growthLv;//成长体验列表
    /**
     * Shows assArray through associationPlanAdapter; setupData hides the whole association section
     * when that list is empty.
     */
    LinearListView associationLv;//关联计划列表
    TextView planTimeTv;//计划时间
    TextView refreshTv;//刷新
    TextView planStateTv;//计划状态
    TextView performanceConfirmActionHeadTv;//绩效确认
    TextView errorTv;//新增错账
    TextView summaryTitleTv;
    /**
     * initViews hides this switch right after the views are bound.
     */
    SwitchButton listTypeTb;
    TextView experienceTv;//新增成长体验
    ImageButton preTimeIbt;//上一个半年
    ImageButton nextTimeIbt;//下一个半年
    ImageButton addPlanIbt;//新增计划
    /**
     * Its Integer tag picks the action sent on click: 0 when a draft item exists, 6 in state
     * "修改审核", 7 from summarizePlan, 8 in state "绩效确定", and 1, 2 or 3 from the modification flags
     * in setupData; submitCommand maps each tag to a request code.
     */
    Button submitBtn;//提交
    SwipeRefreshLayout swipeLayout;
    TextView leaderTagTv;
    TextView myLevelTv;//自评Tag
    TextView leaderLevelTv;//主管评估
    ImageView summarySpinnerIv;//总结吐槽图标
    ImageView parameterSpinnerIv;//评分参考图标
    ImageView processSpinnerIv;
    ImageView workloadSpinnerIv;
    ImageView associationIv;
    View parameterHeadLine;
    View experienceLine;
    View summaryLine;
    View associationHeadLine;
    View performanceConfirmActionLine;
    View summaryHeadLine;
    View performanceAssessmentLine;
    /**
     * Shown with progressBar while the first load runs or when a half year has no plan, and hidden
     * by setupData once a status arrives.
     */
    LinearLayout remindLayout;
    View line;
    View line0;
    View line2;
    View line3;
    View complainLine;
    View hrLine;
    TextView anomalyTextView;//异常提示
    ProgressBar progressBar;//提醒
    FrameLayout submitFrameLayout;
    LinearLayout selfAssessmentLayout;
    RelativeLayout leaderMemoLayout;//主管评语
    RelativeLayout myAssessmentLayout;//自评
    RelativeLayout leaderWarningLayout;
    RelativeLayout appealLayout;
    RadioGroup performanceRgp;
    TextView selfAssessmentReasonTv;//自评提示
    TextView selfAssessmentTimeTv;//自评时间
    TextView leaderMemoTv;//主管评语
    TextView leaderDateTimeTv;//主管评语提交时间
    RadioButton acceptRbt;//接受
    RadioButton refuseRbt;//申诉
    /**
     * Built in initVariables over halfYearItem; the adapter keeps that list object, so setupData
     * must refill it in place rather than replace it.
     */
    HalfYearPlanAdapter halfYearPlanAdapter;
    ScrollView scrollView;
    RelativeLayout complainLayout;//绩效申诉
    RelativeLayout hrLayout;//人事部评语
    TextView overallScoreTv;
    TextView referenceTv;
    EditText appealEt;//申诉理由填写框
    /**
     * selfRbt1 to selfRbt3 act as a single exclusive choice, enforced by hand in clickListener,
     * and their value goes into performanceLevel.
     */
    CheckBox selfRbt1;//评级
    CheckBox selfRbt2;//评级
    CheckBox selfRbt3;//评级
    /**
     * Tick images beside the three check boxes; findViews tints one shared bitmap with
     * App.themeColor and clickListener shows only the tick of the checked box.
     */
    private ImageView selfRbt1Checked;
    private ImageView selfRbt2Checked;
    private ImageView selfRbt3Checked;
    LinearLayout performanceConfirmActionLayout;
    TextView hrApprovalTv;
    TextView complainTv;
    TextView associationTv;
    TextView hrApprovalTimeTv;
    RadioButton knowledgeRbt;//评级
    RadioButton abilityRbt;
    RadioButton experienceRbt;
    RadioButton tipsRbt;
    RadioButton othersRbt;
    TextView hrApprovalLevelTv;
    TextView submitDelayTypeTv;//晚交类型
    TextView complainTimeTv;//绩效申诉
    /**
     * Backing list of halfYearPlanAdapter; its order matches the detail data set, so a row
     * position indexes getDetailDataSet directly.
     */
    ArrayList<HalfYearPlanDataSet.DetailDataSetEntity> halfYearItem;
    /**
     * One SparseArray per linked quarter plan, keys 0 to 14 as filled in setupData; keys 12, 13
     * and 14 are read again on item click.
     */
    ArrayList<SparseArray<Object>> assArray;
    /**
     * One SparseArray per error record: key 0 id, 1 title, 2 error key, 3 day, 4 important flag, 5
     * leader flag, all stored as strings.
     */
    ArrayList<SparseArray<String>> errorArray;
    /**
     * One SparseArray per growth experience: key 0 id and key 1 title, in the same order as
     * getExperienceDataSet.
     */
    ArrayList<SparseArray<String>> growthArray;
    /**
     * The background of hrApprovalLevelTv, cast in initViews so setupData can recolour it for each
     * level.
     */
    GradientDrawable hrApprovalLevelGrad;
    SummaryAdapter errorAdapter;
    SummaryAdapter growthAdapter;
    AssociationPlanAdapter associationPlanAdapter;
    EventBus eventBus;
    /**
     * Replaced with a fresh instance on every new half year, and told to drop its callback before
     * that and in onDestroy.
     */
    PlanTransactionPresenter transactionPresenter;
    /**
     * Null until the first reply is parsed; showRefreshProgress and showError use that null to
     * tell the first load apart from a later refresh.
     */
    HalfYearPlanDataSet halfYearPlanDataSet;
    GradientDrawable myLevelGrad;
    GradientDrawable leaderLevelGrad;
    /**
     * Last reply text, or the plan object taken out of an array reply; setupData draws it and
     * handler sends it again after a delay.
     */
    String jsonStr;

    //Fragment
    boolean isPrepared = false;//控件已经创建
    /**
     * False until the first setOnCalendarSelected; while false lazyLoad may start loading, and
     * once true a repeat pick of the same half year is skipped.
     */
    boolean isFirstRequest = false;
    /**
     * True while jsonStr holds data that has not been drawn yet; setupData clears it and
     * setUserVisibleHint reads it.
     */
    boolean isLoaded;//数据加载完毕
    /**
     * True when jsonStr came from App.mCache, so setupData does not write the same reply back to
     * the cache.
     */
    boolean hasCache;

    //Resources
    Resources resources;
    /**
     * Looked up once in initVariables.
     */
    String monthRes;
    String yearRes;
    String scoreRes;

    //Data
    Date planDate;
    int beginMonth;
    /**
     * Status text of the loaded plan, compared with fixed status names in setupData, clickListener
     * and submitCommand; set to "" when the reply has no status.
     */
    String state;
    StringBuilder quarterKey;
    /**
     * Year followed by "上半年" or "下半年"; used as the title, as part of the cache key, and passed on
     * as quarterKey and time_desc.
     */
    String nowCalendarTime;
    /**
     * Label of the half year last requested; initVariables sets it to "" so the first pick never
     * counts as a repeat.
     */
    String lastCalendarTime;
    /**
     * Set through setTime before the view is built; initVariables only uses it when it is exactly
     * 8 characters in yyyyMMdd form.
     */
    String planTimeStr;

    //和后台通信数据的需要变量
    String summaryType;
    /**
     * Filled by the check boxes, by typeRgp, by dialog code 3 or from the reply; "" means no level
     * is chosen, which blocks a tag 7 submit for assessed types.
     */
    String performanceLevel;//评级
    String summaryMemo;//评语
    /**
     * Set to 0 before an on-time draft submit, or to the dialog's request code 1 or 2 for a late
     * one, and sent as "type" with request code 0.
     */
    int submitLateType;//延误类型
    String submitLateReason;//晚交理由
    TextView submitDelayTimeTv;
    TextView submitDelayMemoTv;
    TextView checkSuggestionTv;
    TextView checkSuggestionTimeTv;
    /**
     * Set when a tag 0 submit starts and cleared in showError.
     */
    boolean mIsSummitDraft = false; //是否是提交草稿

    //折叠布局
    ExpandableLayout summaryExpandLayout;
    ExpandableLayout performanceConfirmExpandLayout;
    ExpandableLayout processExpandLayout;
    ExpandableLayout associationExpandLayout;

    /**
     * Its keyboard listener is wired in initViews.
     */
    KeyboardListenRelativeLayout parentLayout;

    /**
     * Holds five level buttons; mrgpCheckedChangeListener turns the checked id into a level text.
     */
    MultiRadioGroup typeRgp;//评级
    View placeholderView;
    EditText descriptionEt;
    RelativeLayout typeLayout;
    RelativeLayout descriptionLayout;
    ImageView performanceConfirmSpinnerIv;
    ImageView performanceSelfAssessmentSpinnerIv;
    /**
     * Reference score panel; shown only when the reply's system value is not 0.
     */
    ExpandableLayout performanceSelfAssessmentLayout;

    //Handler
    private WeakReferenceHandler handler = new WeakReferenceHandler<HalfYearPlan_SF>(this) {
        @Override
        protected void handleMessage(HalfYearPlan_SF reference, Message msg) {
            // A message without an object has nothing to draw and is ignored.
            if (msg.obj != null) {
                reference.setupData(msg.obj.toString());
            }
        }
    };


    /**
     * One listener for every clickable view, dispatched on view id; it is set in initViews and,
     * for performanceTv and scoreLayout, in findViews.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.submitBtn:
                    // Tags 7 and 8 must pass input checks first, and a failed check shows a toast
                    // and breaks out before submitCommand; every other tag goes straight to
                    // submitCommand.
                    int tag = (Integer) submitBtn.getTag();
                    if (tag == 7) {
                        // For any summary type except "不考核" a level must exist, either saved on
                        // the server or picked here; with summaryType "评级", summaryLevel "" and
                        // performanceLevel "", the toast shows and nothing is sent.
                        if (!summaryType.equals("不考核") && TextUtils.isEmpty(halfYearPlanDataSet.getSummaryLevel()) && TextUtils.isEmpty(performanceLevel)) {
                            showToast(resources.getString(R.string.please_assess_my_performance));
                            break;
                        }

                        // The memo is read from descriptionEt at click time, so the text typed so
                        // far is what request code 1 sends.
                        summaryMemo = descriptionEt.getText().toString();
                        if (!summaryType.equals("不考核") && TextUtils.isEmpty(summaryMemo)) {
                            showToast(getString(R.string.please_input_your_self_assessment_reason));
                            break;
                        }

                    } else if (tag == 8) {
                        // Accepting needs nothing more; an appeal needs text in appealEt before it
                        // can be sent.
                        if (!acceptRbt.isChecked() && TextUtils.isEmpty(appealEt.getText())) {
                            showToast(resources.getString(R.string.performance_complaint_hint));
                            break;
                        }
                    }
                    submitCommand();
                    break;
                case R.id.scoreLayout:
                    // The score screen opens only while no level is saved on the server, and its
                    // result uses request code 0.
                    if (halfYearPlanDataSet.getSummaryLevel().equals("")) {
                        Intent srIntent = new Intent(getActivity(), SelfRatingScoreActivity.class);
                        srIntent.putExtra("summaryLevel", performanceLevel);
                        srIntent.putExtra("summaryMemo", summaryMemo);
                        startActivityForResult(srIntent, 0);
                    }
                    break;
                case R.id.preTimeIbt:
                    // Utils.intervalMonth moves planDate six months back, into the previous half
                    // year, and setOnCalendarSelected then resets the screen and loads it.
                    planDate = Utils.intervalMonth(planDate, -6);
                    setOnCalendarSelected(planDate);
                    break;
                case R.id.nextTimeIbt:
                    planDate = Utils.intervalMonth(planDate, 6);
                    setOnCalendarSelected(planDate);
                    break;
                case R.id.planTimeTv:
                    // The month dialog reports the picked date back through setOnCalendarSelected,
                    // since this fragment is its listener.
                    CalendarMonthDialog dialog = new CalendarMonthDialog();
                    dialog.setListener(HalfYearPlan_SF.this);
                    dialog.show(getFragmentManager(), "CalendarMonthDialog");
                    break;
                case R.id.selfRbt1:
                    // Checking a box unchecks the other two and shows only its tick; unchecking it
                    // clears performanceLevel, so a later tag 7 submit asks for a level again.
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
                    // Same exclusive handling as selfRbt1, with its own level text.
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
                    // Same exclusive handling as selfRbt1, with its own level text.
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
                case R.id.addPlanIbt:
                    // Needs a loaded plan; the whole data set goes to the editor as Gson JSON
                    // under "plan", with the status fixed to "草稿".
                    if (halfYearPlanDataSet != null) {
                        Intent intent = new Intent(getActivity(), HalfYearPlanEditorV2Activity.class);
                        intent.putExtra("action", "action_for_plan_add");
                        intent.putExtra("status", "草稿");
                        intent.putExtra("time", halfYearPlanDataSet.getBeginMonth());
                        intent.putExtra("time_desc", nowCalendarTime);
                        intent.putExtra("year", halfYearPlanDataSet.getYear());
                        intent.putExtra("summary_type", halfYearPlanDataSet.getHalfYearPlan_SummaryType());
                        Gson gson = new Gson();
                        intent.putExtra("plan", gson.toJson(halfYearPlanDataSet));
                        startActivity(intent);
                    }
                    break;
                case R.id.performanceTv:
                    Intent saIntent = new Intent(getActivity(), SelfAssessmentActivity.class);
                    Bundle saBundle = new Bundle();
                    // With no saved level the screen opens in "新增" mode; otherwise it opens in
                    // "编辑" mode and gets the saved memo and level.
                    if (TextUtils.isEmpty(halfYearPlanDataSet.getSummaryLevel())) {
                        saBundle.putInt("performanceId", halfYearPlanDataSet.getPerformanceID());
                        saBundle.putInt("dateType", 6);
                        saBundle.putSerializable("date", planDate);
                        saBundle.putSerializable("action", "新增");
                        saBundle.putString("quarterKey", nowCalendarTime);
                        saBundle.putString("beginMonth", Utils.getDayWithFormat(planDate, "yyyyMM"));
                        saIntent.putExtras(saBundle);
                        startActivityForResult(saIntent, 0);
                    } else {
                        saBundle.putInt("performanceId", halfYearPlanDataSet.getPerformanceID());
                        saBundle.putInt("dateType", 6);
                        saBundle.putSerializable("date", planDate);
                        saBundle.putSerializable("experience", halfYearPlanDataSet.getSummaryMemo());
                        saBundle.putSerializable("experienceType", halfYearPlanDataSet.getSummaryLevel());
                        saBundle.putString("quarterKey", nowCalendarTime);
                        saBundle.putString("beginMonth", Utils.getDayWithFormat(planDate, "yyyyMM"));
                        saBundle.putSerializable("action", "编辑");
                        // The states "已自评" and "已总结" open the assessment read-only; any other
                        // state sets editable from whether a summary level is present.
                        if (state.equals("已自评") || state.equals("已总结")) {
                            saBundle.putBoolean("editable", false);
                        } else {
                            saBundle.putBoolean("editable", !halfYearPlanDataSet.getSummaryLevel().equals(""));
                        }
                        saIntent.putExtras(saBundle);
                        startActivityForResult(saIntent, 0);
                    }
                    break;
                case R.id.errorTv:
                    // Opens a new error record with result request code 1, dated by planDate in
                    // yyyy-MM-dd HH:mm form.
                    Bundle bundles = new Bundle();
                    bundles.putBoolean("isAlter", false);
                    bundles.putBoolean("isLeader", false);
                    bundles.putBoolean("isList", true);
                    bundles.putBoolean("isBigError", false);
                    bundles.putString("date", Utils.getDayWithFormat(planDate, "yyyy-MM-dd HH:mm"));
                    CallBackAction.callSetResultBundleActivity(getActivity(), AccountErrorBookNewMyActivity.class, 1, bundles);
                    break;
                case R.id.experienceTv:
                    // Id 0 marks a new growth experience for the current performance record.
                    Intent geIntent = new Intent(getActivity(), GrowthExperienceActivity.class);
                    Bundle geBundle = new Bundle();
                    geBundle.putInt("id", 0);
                    geBundle.putInt("performanceId", halfYearPlanDataSet.getPerformanceID());
                    geBundle.putInt("dateType", 6);
                    geBundle.putSerializable("date", planDate);
                    geBundle.putString("quarterKey", nowCalendarTime);
                    geBundle.putString("beginMonth", Utils.getDayWithFormat(planDate, "yyyyMM"));
                    geIntent.putExtras(geBundle);
                    startActivity(geIntent);
                    break;
            }
        }
    };

    /**
     * Clicks are ignored while the swipe layout refreshes, because setupData may be clearing and
     * refilling the lists at that moment.
     */
    LinearListView.OnItemClickListener listViewItemClick = new LinearListView.OnItemClickListener() {
        @Override
        public void onItemClick(LinearListView parent, View view, int position, long id) {
            if (!swipeLayout.isRefreshing()) {
                Intent intent;
                switch (parent.getId()) {
                    case R.id.errorListView:
                        Bundle bundle = new Bundle();
                        // Key 0 and key 5 were stored as strings and are parsed back to int here;
                        // a non-number in either one throws NumberFormatException.
                        bundle.putInt("id", Integer.parseInt(errorArray.get(position).get(0)));
                        bundle.putInt("isLeader", Integer.parseInt(errorArray.get(position).get(5)));
                        bundle.putBoolean("isAlter", true);
                        bundle.putBoolean("isBigError", false);
                        bundle.putString("date", errorArray.get(position).get(3));
                        CallBackAction.callActivity(getActivity(), AccountErrorBookDetailMyActivity.class, bundle);
                        break;
                    case R.id.associationLv:
                        intent = new Intent(getActivity(), SeasonPlanDetailV2Activity.class);
                        // Keys 13 and 14 hold boxed Integers put in by setupData; key 12 is the
                        // plan's day text, whose first four characters are passed on as the year.
                        intent.putExtra("performance_id", ((Integer) assArray.get(position).get(13)).intValue());
                        intent.putExtra("detail_id", ((Integer) assArray.get(position).get(14)).intValue());
                        intent.putExtra("year", assArray.get(position).get(12).toString().substring(0, 4));
                        intent.putExtra("time", assArray.get(position).get(12).toString());
                        intent.putExtra("action", "action_for_plan_view_my");
                        startActivity(intent);
                        break;
                    case R.id.growthListView:
                        Intent geIntent;
                        geIntent = new Intent(getActivity(), GrowthExperienceActivity.class);
                        Bundle geBundle;
                        geBundle = new Bundle();
                        // Reads the data set rather than growthArray; the positions line up
                        // because growthArray was built in the same order.
                        geBundle.putInt("id", halfYearPlanDataSet.getExperienceDataSet().get(position).getId());
                        geBundle.putString("experience", halfYearPlanDataSet.getExperienceDataSet().get(position).getTitle());
                        geBundle.putString("experienceType", halfYearPlanDataSet.getExperienceDataSet().get(position).getType());
                        geBundle.putInt("performanceId", halfYearPlanDataSet.getPerformanceID());
                        geBundle.putInt("dateType", 6);
                        geBundle.putSerializable("date", planDate);
                        geIntent.putExtras(geBundle);
                        startActivity(geIntent);
                        break;
                    case R.id.planItemLv:
                        intent = new Intent(getActivity(), HalfYearPlanDetailV2Activity.class);
                        intent.putExtra("action", "action_for_plan_view_my");
                        // The position indexes getDetailDataSet directly, which matches because
                        // halfYearItem was copied from it in order.
                        intent.putExtra("detail_id", halfYearPlanDataSet.getDetailDataSet().get(position).getDetailID());
                        intent.putExtra("performance_id", halfYearPlanDataSet.getPerformanceID());
                        intent.putExtra("time", halfYearPlanDataSet.getBeginMonth());
                        intent.putExtra("year", halfYearPlanDataSet.getYear());
                        intent.putExtra("time_desc", nowCalendarTime);
                        startActivity(intent);
                        break;
                }
            }
        }
    };


    /**
     * Receives results from SubmitLate_FD and the rating dialog, keyed by request code.
     */
    IAlertDialogListener alertDialogListener = new IAlertDialogListener() {
        @Override
        public void onAlertAction(int requestCode, String... strings) {
            switch (requestCode) {
                case 1:
                case 2:
                    // Codes 1 and 2 are the late types; the code itself becomes the "type" sent
                    // with the draft submit.
                    submitLateType = requestCode;
                    submitLateReason = strings[0];//晚交理由
                    // For a late submit, the request is sent from here rather than from
                    // submitCommand, once the reason is known.
                    transactionPresenter.getPlan(getTransactionParamsArray(0));
                    break;
                case 3:
                    performanceLevel = strings[0];//评级
                    break;
            }
        }
    };

    /**
     * Every keyboard state reaches the default branch and returns, so keyboard changes leave the
     * layout untouched.
     */
    KeyboardListenRelativeLayout.IOnKeyboardStateChangedListener keyboardStateChangedListener = new KeyboardListenRelativeLayout.IOnKeyboardStateChangedListener() {
        @Override
        public void onKeyboardStateChanged(int state) {
            switch (state) {
                default:
                    return;
            }
        }
    };

    /**
     * Maps each of the five level buttons to a level text; any other id leaves performanceLevel as
     * it was.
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
                default:
                    break;
            }
        }
    };

    /**
     * Accepting hides the appeal box and its spacer, and appealing shows them; the tag 8 check in
     * clickListener relies on the same acceptRbt state.
     */
    RadioGroup.OnCheckedChangeListener rgpCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            switch (checkedId) {
                //接受
                case R.id.acceptRbt:
                    line3.setVisibility(View.GONE);
                    appealLayout.setVisibility(View.GONE);
                    placeholderView.setVisibility(View.GONE);
                    break;
                //申诉
                case R.id.refuseRbt:
                    line3.setVisibility(View.VISIBLE);
                    appealLayout.setVisibility(View.VISIBLE);
                    placeholderView.setVisibility(View.VISIBLE);
                    break;
            }
        }
    };

    /**
     * Each header view's tag is parsed as an int and matched against layout resource ids, so a
     * header whose tag is not a number throws NumberFormatException.
     */
    ExpandableLayout.HeaderLayoutClickListener headerLayoutClickListener = new ExpandableLayout.HeaderLayoutClickListener() {
        @Override
        public void onHeaderLayoutClick(View v) {
            switch (Integer.parseInt(v.getTag().toString())) {
                case R.layout.view_expand_layout_association_head:
                    // When the section reports opened the arrow turns down, and its divider is
                    // hidden if another section below is showing; otherwise the arrow turns up.
                    if (associationExpandLayout.isOpened()) {
                        associationIv.setBackgroundResource(R.drawable.dolist_btn_down);
                        if (summaryExpandLayout.isShown() || selfAssessmentLayout.isShown() || processExpandLayout.isShown()) {
                            associationHeadLine.setVisibility(View.GONE);
                        }
                    } else {
                        associationIv.setBackgroundResource(R.drawable.dolist_btn_up);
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
                case R.layout.view_plan_process_head_v2:
                    if (processExpandLayout.isOpened()) {
                        processSpinnerIv.setBackgroundResource(R.drawable.dolist_btn_down);
                    } else {
                        processSpinnerIv.setBackgroundResource(R.drawable.dolist_btn_up);
                    }
                    break;
                case R.layout.view_plan_performance_self_assessment_head:
                    if (performanceSelfAssessmentLayout.isOpened()) {
                        performanceSelfAssessmentSpinnerIv.setBackgroundResource(R.drawable.dolist_btn_down);
                        if (performanceConfirmExpandLayout.isShown() || processExpandLayout.isShown()) {
                            performanceAssessmentLine.setVisibility(View.GONE);
                        }
                    } else {
                        // Opening the self-assessment section also scrolls to the bottom, where
                        // that section sits.
                        scrollView.fullScroll(View.FOCUS_DOWN);
                        performanceSelfAssessmentSpinnerIv.setBackgroundResource(R.drawable.dolist_btn_up);
                    }
                    break;
            }
        }
    };

    /**
     * Takes no arguments; a start date is passed through setTime before the view is created.
     */
    public static HalfYearPlan_SF getInstance() {
        HalfYearPlan_SF s = new HalfYearPlan_SF();
        return s;
    }

    public void setTime(String time) {
        planTimeStr = time;
    }

    /**
     * The order matters: initVariables needs nothing from the views, but initViews uses both the
     * bound views and the adapters, and it ends by calling lazyLoad.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_half_year_plan_s, container, false);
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
        planDate = new Date();
        // Only an 8-character yyyyMMdd string is parsed; anything else leaves planDate at the
        // current time.
        if (!TextUtils.isEmpty(planTimeStr) && planTimeStr.length() == 8) {
            LogUtil.i("planTimeStr", planTimeStr);
            planDate = Utils.getDate(planTimeStr, "yyyyMMdd");
        } else {
            planDate = new Date();
        }
        lastCalendarTime = "";

        halfYearItem = new ArrayList<>();
        errorArray = new ArrayList<>();
        growthArray = new ArrayList<>();
        assArray = new ArrayList<>();

        // Each adapter keeps the list object it is given, so setupData clears and refills these
        // same lists and then notifies the adapters.
        halfYearPlanAdapter = new HalfYearPlanAdapter(getActivity(), halfYearItem);
        errorAdapter = new SummaryAdapter(getActivity(), errorArray);
        growthAdapter = new SummaryAdapter(getActivity(), growthArray);
        associationPlanAdapter = new AssociationPlanAdapter(getActivity(), assArray);


        // Registered here and unregistered in onDestroy; events arrive in onEventMainThread.
        transactionPresenter = new PlanTransactionPresenterImpl(this);
        eventBus = EventBus.getDefault();
        eventBus.register(this);
    }

    private void initViews() {
        // These casts need the three level views to have GradientDrawable backgrounds; any other
        // background throws ClassCastException.
        myLevelGrad = (GradientDrawable) myLevelTv.getBackground();
        leaderLevelGrad = (GradientDrawable) leaderLevelTv.getBackground();
        hrApprovalLevelGrad = (GradientDrawable) hrApprovalLevelTv.getBackground();

        swipeLayout.setSize(SwipeRefreshLayout.LARGE);
        // The spinner offset is 72 dp converted to pixels; for example a display density of 2.0
        // gives 144 px.
        swipeLayout.setProgressViewOffset(true, 0, (int) (72 * getResources().getDisplayMetrics().density));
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
        associationLv.setOnItemClickListener(listViewItemClick);

        summaryExpandLayout.setOnHeaderLayoutClickListener(headerLayoutClickListener);
        performanceConfirmExpandLayout.setOnHeaderLayoutClickListener(headerLayoutClickListener);
        processExpandLayout.setOnHeaderLayoutClickListener(headerLayoutClickListener);
        performanceSelfAssessmentLayout.setOnHeaderLayoutClickListener(headerLayoutClickListener);

        performanceRgp.setOnCheckedChangeListener(rgpCheckedChangeListener);
        typeRgp.setOnCheckedChangeListener(mrgpCheckedChangeListener);
        parentLayout.setOnKeyboardStateChangedListener(keyboardStateChangedListener);
        associationExpandLayout.setOnHeaderLayoutClickListener(headerLayoutClickListener);
        planItemLv.setAdapter(halfYearPlanAdapter);
        errorLv.setAdapter(errorAdapter);
        growthLv.setAdapter(growthAdapter);
        associationLv.setAdapter(associationPlanAdapter);
        listTypeTb.setVisibility(View.GONE);

        summaryTitleTv.setText(getString(R.string.txt_half_year_summary));
        associationTv.setText(getString(R.string.txt_quarter_plan_association));
        // isPrepared must be true before lazyLoad runs, or lazyLoad would do nothing.
        isPrepared = true;
        lazyLoad();
    }

    protected void lazyLoad() {
        // Loading starts only once: the views must be ready, the page must be visible according to
        // BaseFragment's mIsVisible, and no half year may have been requested yet.
        if (isFirstRequest == false && mIsVisible == true && isPrepared == true) {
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
        // On the first load there is no data set to cover, so the centre progress bar shows; after
        // that the swipe spinner is used.
        if (halfYearPlanDataSet == null) {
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
        // On the first load the error text replaces the spinner and swiping is enabled so the user
        // can pull to retry; later failures only show a toast.
        mIsSummitDraft = false;
        if (halfYearPlanDataSet == null) {
            anomalyTextView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            swipeLayout.setEnabled(true);
        } else {
            showToast(getString(R.string.time_out));
        }
    }

    @Override
    public void setPlanData(ResponseEntity entity) {
        // The reply is either a single plan object or an array from a combined request; in the
        // array case jsonStr is replaced by the plan part.
        jsonStr = entity.getContentAsString();
        LogUtil.i("jsonStr", jsonStr);
        if (TextUtils.isEmpty(jsonStr)) {
            showToast(resources.getString(R.string.time_out));
        } else {
            Object obj = null;
            try {
                obj = new JSONTokener(jsonStr).nextValue();
                if (obj instanceof JSONArray) {
                    JSONArray jsonArray = new JSONArray(entity.getContentAsString());
                    // A combined reply puts the command result second to last and the plan last;
                    // with two elements the result is at index 0 and the plan at index 1.
                    CommandResult result = (CommandResult) Utils.jsonToBean(jsonArray.getString(jsonArray.length() - 2), new TypeToken<CommandResult>() {
                    }.getType());
                    if (!TextUtils.isEmpty(result.getResultDesc())) {
                        showToast(result.getResultDesc());
                    }
                    jsonStr = jsonArray.get(jsonArray.length() - 1).toString();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // isLoaded tells setUserVisibleHint there is data to draw, and hasCache false lets
            // setupData store this reply in the cache.
            isLoaded = true;
            hasCache = false;
            // When the page is hidden, drawing waits until setUserVisibleHint sees it become
            // visible.
            if (getUserVisibleHint()) {
                setupData(jsonStr);
            }
        }
    }

    @Override
    public void setTransactionResult(CommandResult result) {
        // The session check runs before the result text is shown.
        checkSessionIdTimeOut(result.getErrorCode(), result.getErrorDesc());
        showToast(result.getResultDesc());
    }

    @Override
    public void refreshPlan() {

    }


    @Override
    public void onRefresh() {
        // A pull to refresh sends a plain plan query for planDate, and the reply comes back
        // through setPlanData.
        transactionPresenter.getPlan(getHalfYearPlanParams());
    }

    @Override
    public void setOnCalendarSelected(Object date) {
        planDate = (Date) date;
        // A month of 6 or less gives the first-half label and anything above gives the second
        // half; for example "6" gives "上半年" and "7" gives "下半年".
        if (Integer.parseInt(Utils.getMonth(planDate)) <= 6) {
            nowCalendarTime = Utils.getYear(planDate) + "上半年";
        } else {
            nowCalendarTime = Utils.getYear(planDate) + "下半年";
        }
        // Skips the reload only when a request has already been made for this same half year; the
        // first call always passes because isFirstRequest starts false.
        if (!(isFirstRequest && nowCalendarTime.equals(lastCalendarTime))) {
            lastCalendarTime = nowCalendarTime;
            setViewGone();
            // Choices made for the previous half year are cleared so they cannot be sent with the
            // new one.
            performanceLevel = "";
            summaryMemo = "";
            selfRbt1.setEnabled(true);
            selfRbt2.setEnabled(true);
            selfRbt3.setEnabled(true);
            selfRbt1.setChecked(false);
            selfRbt2.setChecked(false);
            selfRbt3.setChecked(false);
            selfRbt1Checked.setVisibility(View.GONE);
            selfRbt2Checked.setVisibility(View.GONE);
            selfRbt3Checked.setVisibility(View.GONE);
            knowledgeRbt.setChecked(false);
            abilityRbt.setChecked(false);
            experienceRbt.setChecked(false);
            tipsRbt.setChecked(false);
            othersRbt.setChecked(false);
            // Adding a plan stays disabled until setupData finds a status for the new half year.
            setAddPlanButtonEnabled(false);
            isFirstRequest = true;
            preTimeIbt.setVisibility(View.VISIBLE);
            nextTimeIbt.setVisibility(View.VISIBLE);
            planTimeTv.setText(nowCalendarTime);
            // A reply still on its way for the half year shown before is dropped with its
            // presenter, so it is neither shown nor cached under this half year.
            transactionPresenter.setCallBack(false);
            transactionPresenter = new PlanTransactionPresenterImpl(this);
            tryGetDataFromCache();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (isLoaded) {
                Message msg = Message.obtain();
                msg.what = 0;
                msg.obj = jsonStr;
                // The redraw waits 3000 ms and goes through handler, which calls setupData with
                // this text.
                handler.sendMessageDelayed(msg, 3000);
            }
        } else {
            if (isLoaded) {
                // Removes every pending message with what 0.
                handler.removeMessages(0);
            }
        }
    }

    @Override
    public void onDestroy() {
        // Stops EventBus delivery and tells the presenter to drop replies that arrive after the
        // fragment is gone.
        super.onDestroy();
        eventBus.unregister(this);
        transactionPresenter.setCallBack(false);
    }

    /**
     * 从缓存中获取数据
     */
    private void tryGetDataFromCache() {
        // Online, the server is always asked, even if a cached copy exists; the cache is read only
        // when no network is available.
        if (Handler_Network.isNetworkAvailable(getActivity())) {
            hasCache = false;
            transactionPresenter.getPlan(getHalfYearPlanParams());
        } else {
            // The key joins a fixed prefix, the half-year label and App.mConfigId, so each half
            // year and each configuration has its own entry.
            String key = "cache_key_half_year_plan_" + nowCalendarTime + App.mConfigId;
            jsonStr = App.mCache.getAsString(key);
            // With nothing cached, the request is still sent, so the presenter's error path
            // reports the failure.
            if (TextUtils.isEmpty(jsonStr)) {
                hasCache = false;
                transactionPresenter.getPlan(getHalfYearPlanParams());
            } else {
                // Cached data is marked so setupData does not store it again, and it is drawn now
                // or later when the page becomes visible.
                hasCache = true;
                isLoaded = true;
                if (getUserVisibleHint()) {
                    setupData(jsonStr);
                }
            }
        }
    }
    /**
     * Builds the whole screen from one plan reply: it fills the lists, restores the chosen level,
     * shows sections for the current status and sets submitBtn's tag and text.
     */
    private void setupData(String jsonStr) {
        // Cleared first so setUserVisibleHint does not schedule another redraw of data that is
        // being drawn now.
        this.isLoaded = false;
        boolean isDraft = false; //是否是草稿
        boolean isModifiedByManager = false; //是否是主管修改
        boolean isModifiedByMyself = false; //申请修改
        boolean isCanceledByMyself = false; //申请销撤
        try {
            // The text goes through JSONObject first, so a reply that is not an object throws
            // JSONException, which is caught at the end and leaves the screen as it was.
            halfYearPlanDataSet = (HalfYearPlanDataSet) Utils.jsonToBean(new JSONObject(jsonStr).toString(), new TypeToken<HalfYearPlanDataSet>() {
            }.getType());
            // A timed-out session is reported from the error fields before anything is drawn.
            checkSessionIdTimeOut(halfYearPlanDataSet.getErrorcode(), halfYearPlanDataSet.getErrorDesc());
            progressBar.setVisibility(View.GONE);
            state = halfYearPlanDataSet.getStatus();
            // An empty status means there is no plan for this half year, and the else branch at
            // the end shows the empty state.
            if (!TextUtils.isEmpty(state)) {
                remindLayout.setVisibility(View.GONE);
                refreshTv.setVisibility(View.GONE);
                planItemLv.setVisibility(View.VISIBLE);
                setAddPlanButtonEnabled(true);
                String key;
                // Only a reply with a non-zero performance id is cached, and only if it did not
                // itself come from the cache.
                if (halfYearPlanDataSet.getPerformanceID() != 0) {
                    if (!hasCache) {
                        key = "cache_key_half_year_plan_" + nowCalendarTime + App.mConfigId;
                        App.mCache.put(key, jsonStr);
                    }
                }
                planStateTv.setText(state);
                // The adapters hold these same lists, so they are cleared in place before the new
                // rows are added.
                halfYearItem.clear();
                errorArray.clear();
                growthArray.clear();
                assArray.clear();
                summaryType = halfYearPlanDataSet.getHalfYearPlan_SummaryType();
                // For "不考核" the level is reset to ""; for other types the saved level and memo are
                // restored from the reply.
                if (!TextUtils.isEmpty(summaryType)) {
                    if (summaryType.equals("不考核")) {
                        performanceLevel = "";
                    } else {
                        performanceLevel = halfYearPlanDataSet.getSummaryLevel();
                        summaryMemo = halfYearPlanDataSet.getSummaryMemo();
                    }

                    // Ticks the check box that matches the restored level; other level texts leave
                    // every box unchecked.
                    if (performanceLevel.equals("不满意")) {
                        selfRbt1.setChecked(true);
                        selfRbt1Checked.setVisibility(View.VISIBLE);
                    } else if (performanceLevel.equals("还可以")) {
                        selfRbt2.setChecked(true);
                        selfRbt2Checked.setVisibility(View.VISIBLE);
                    } else if (performanceLevel.equals("很满意")) {
                        selfRbt3.setChecked(true);
                        selfRbt3Checked.setVisibility(View.VISIBLE);
                    }
                } else {
                    summaryType = "";
                }


                /**
                 * 得到计划数据
                 */
                ArrayList<HalfYearPlanDataSet.DetailDataSetEntity> detailDataSet = (ArrayList<HalfYearPlanDataSet.DetailDataSetEntity>) halfYearPlanDataSet.getDetailDataSet();
                if (detailDataSet != null) {
                    for (HalfYearPlanDataSet.DetailDataSetEntity d : detailDataSet) {
                        // Any item in status "草稿" or "审核退回" marks the plan as a draft, which later
                        // decides the submit button.
                        if ("草稿".equals(d.getStatus()) || "审核退回".equals(d.getStatus())) {
                            isDraft = true;
                        }
                        halfYearItem.add(d);
                    }
                }

               /**
                * 关联季度计划的数据
                 */
                ArrayList<HalfYearPlanDataSet.LinkToHalfYearDataSet> links = halfYearPlanDataSet.getLinkToHalfYearDataSet();
                if (links != null) {
                    for (HalfYearPlanDataSet.LinkToHalfYearDataSet dataSet : links) {
                        // Keys 0 to 14 follow the getter order below; the association adapter and
                        // the item click read them by these numbers.
                        SparseArray<Object> array = new SparseArray<Object>();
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
                ArrayList<HalfYearPlanDataSet.ErrorAccountDataSet> errorList = halfYearPlanDataSet.getErrorAccountDataSet();
                if (errorList != null && errorList.size() > 0) {
                    for (HalfYearPlanDataSet.ErrorAccountDataSet dataSet : errorList) {
                        // Numbers are turned into strings with "" + so every value fits the
                        // SparseArray of String; the item click parses keys 0 and 5 back.
                        SparseArray<String> array = new SparseArray<String>();
                        array.put(0, "" + dataSet.getId());
                        array.put(1, dataSet.getTitle());
                        array.put(2, dataSet.getErrorkey());
                        array.put(3, dataSet.getDay());
                        array.put(4, "" + dataSet.getIsImportant());
                        array.put(5, "" + dataSet.getIsleader());
                        errorArray.add(array);
                    }
                    summaryLine.setVisibility(View.VISIBLE);
                }
                ArrayList<HalfYearPlanDataSet.ExperienceDataSet> experienceDataSets = halfYearPlanDataSet.getExperienceDataSet();
                if (experienceDataSets != null&&experienceDataSets.size()>0) {
                    for (HalfYearPlanDataSet.ExperienceDataSet dataSet : experienceDataSets) {
                        SparseArray<String> array = new SparseArray<String>();
                        array.put(0, "" + dataSet.getId());
                        array.put(1, dataSet.getTitle());
                        growthArray.add(array);
                    }
                }
                // The growth divider shows only when there is at least one experience row.
                if (growthArray.size() > 0) {
                    experienceLine.setVisibility(View.VISIBLE);
                } else {
                    experienceLine.setVisibility(View.GONE);
                }
                // All four adapters are notified only after every list has been refilled.
                halfYearPlanAdapter.notifyDataSetChanged();
                errorAdapter.notifyDataSetChanged();
                growthAdapter.notifyDataSetChanged();
                associationPlanAdapter.notifyDataSetChanged();

                // With no linked quarter plans the association section is hidden; otherwise it is
                // shown and expanded.
                if (assArray.size() == 0) {
                    associationExpandLayout.setVisibility(View.GONE);
                } else {
                    associationExpandLayout.setVisibility(View.VISIBLE);
                    associationExpandLayout.show();
                }

                // The draft check comes first, so a plan with any draft item shows the send button
                // whatever its status is.
                if (isDraft) { //提交草稿
                    submitBtn.setTag(0);
                    submitBtn.setText(resources.getString(R.string.btn_send_to_manager));
                    submitFrameLayout.setVisibility(View.VISIBLE);
                } else if (state.equals("待审核")) {
                    setAddPlanButtonEnabled(true);//打开新增计划按钮
                    submitFrameLayout.setVisibility(View.GONE);
                } else if (state.equals("修改审核")) {
                    setAddPlanButtonEnabled(false);//关闭新增计划按钮
                    submitBtn.setTag(6);
                    submitBtn.setText("确认审核修改");
                    submitFrameLayout.setVisibility(View.VISIBLE);
                } else if (state.equals("已审核") || state.equals("已提交") || state.equals("提交")) {
                    setAddPlanButtonEnabled(true);//打开新增计划按钮
                    summarizePlan();
                } else if (state.equals("修改审核") || state.equals("已自评") || state.equals("绩效确定") || state.equals("已总结") || state.equals("已结束") || state.equals("已申诉")) {
                    setAddPlanButtonEnabled(false);//关闭新增计划按钮
                    submitFrameLayout.setVisibility(View.GONE);
                    summarySpinnerIv.setBackgroundResource(R.drawable.dolist_btn_down);
                    summaryExpandLayout.setVisibility(View.VISIBLE);
                    summaryExpandLayout.hide();
                    summaryHeadLine.setVisibility(View.GONE);

                    // For "不考核" the level boxes are locked and the self-assessment block is
                    // hidden; for "评级" and "评分" only the block is hidden.
                    if (summaryType.equals("不考核")) {
                        selfRbt1.setEnabled(false);
                        selfRbt2.setEnabled(false);
                        selfRbt3.setEnabled(false);
                        selfAssessmentLayout.setVisibility(View.GONE);
                    } else if (summaryType.equals("评级") || summaryType.equals("评分")) {
                        selfAssessmentLayout.setVisibility(View.GONE);
                    }
                    // In state "绩效确定" an assessed plan gets the confirm button, tag 8, which sends
                    // either acceptance or an appeal.
                    if (!summaryType.equals("不考核") && state.equals("绩效确定")) {
                        submitFrameLayout.setVisibility(View.VISIBLE);
                        submitBtn.setTag(8);
                        submitBtn.setText("确认");
                    }

                    // The performance confirmation section opens for summary type "考核" in every
                    // state here except "已自评".
                    if (summaryType.equals("考核") && !state.equals("已自评")) {
                        performanceConfirmExpandLayout.setVisibility(View.VISIBLE);
                        performanceConfirmActionLine.setVisibility(View.VISIBLE);
                        performanceConfirmExpandLayout.show();
                        performanceConfirmSpinnerIv.setBackgroundResource(R.drawable.dolist_btn_up);
                        performanceConfirmActionHeadTv.setText(resources.getString(R.string.btn_performance_confirm));
                    }

                    // Each of the five level texts maps to a fixed background colour; any other
                    // text keeps the previous colour.
                    if (!TextUtils.isEmpty(performanceLevel)) {
                        selfAssessmentReasonTv.setText(halfYearPlanDataSet.getSummaryMemo());
                        selfAssessmentTimeTv.setText(halfYearPlanDataSet.getSummaryDateTime());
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
                    line.setVisibility(View.VISIBLE);
                    // The leader block shows only when a leader level exists; it is coloured with
                    // the same level-to-colour mapping.
                    if (!TextUtils.isEmpty(halfYearPlanDataSet.getLeaderLevel())) {
                        line2.setVisibility(View.VISIBLE);
                        leaderMemoLayout.setVisibility(View.VISIBLE);
                        performanceConfirmActionLayout.setVisibility(View.VISIBLE);
                        leaderMemoTv.setText(halfYearPlanDataSet.getLeaderMemo());
                        leaderDateTimeTv.setText(halfYearPlanDataSet.getLeaderDateTime());
                        String leaderLevel = halfYearPlanDataSet.getLeaderLevel();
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

                    // Without an HR memo every HR view is hidden; with one, the memo, time and
                    // level are filled and the level coloured.
                    if (TextUtils.isEmpty(halfYearPlanDataSet.getPersonnelDepartmentMemo())) {
                        hrLine.setVisibility(View.GONE);
                        hrLayout.setVisibility(View.GONE);
                        hrApprovalTv.setVisibility(View.GONE);
                        hrApprovalTimeTv.setVisibility(View.GONE);
                        hrApprovalLevelTv.setVisibility(View.GONE);
                    } else {
                        hrApprovalTv.setText(halfYearPlanDataSet.getPersonnelDepartmentMemo());
                        hrApprovalTimeTv.setText(halfYearPlanDataSet.getPersonnelDepartmentDateTime());
                        String dl = halfYearPlanDataSet.getPersonnelDepartmentLevel();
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


                    // The complaint block shows only when a complaint memo exists.
                    if (TextUtils.isEmpty(halfYearPlanDataSet.getComplainMemo())) {
                        complainLine.setVisibility(View.GONE);
                        complainLayout.setVisibility(View.GONE);
                        complainTv.setVisibility(View.GONE);
                        complainTimeTv.setVisibility(View.GONE);
                    } else {
                        complainTv.setText(halfYearPlanDataSet.getComplainMemo());
                        complainTimeTv.setText(halfYearPlanDataSet.getComplainDateTime());
                        complainLine.setVisibility(View.VISIBLE);
                        complainLayout.setVisibility(View.VISIBLE);
                        complainTv.setVisibility(View.VISIBLE);
                        complainTimeTv.setVisibility(View.VISIBLE);
                    }

                    // Outside state "绩效确定" the confirm and appeal controls are hidden, even though
                    // parts of them were shown above.
                    if (!state.equals("绩效确定")) {
                        performanceConfirmActionLayout.setVisibility(View.GONE);
                        line2.setVisibility(View.GONE);
                        line3.setVisibility(View.GONE);
                        appealLayout.setVisibility(View.GONE);
                        placeholderView.setVisibility(View.GONE);
                    }
                }

                // A system value of 0 hides the reference score panel; any other value shows it
                // with the score and a coloured level.
                int isModified = halfYearPlanDataSet.getSystemValue();
                if (isModified == 0) {
                    performanceSelfAssessmentLayout.setVisibility(View.GONE);
                } else {
                    performanceSelfAssessmentLayout.setVisibility(View.VISIBLE);
                    performanceSelfAssessmentLayout.show();
                    performanceSelfAssessmentSpinnerIv.setBackgroundResource(R.drawable.dolist_btn_up);
                    // Posting to descriptionEt runs the scroll after the layout pass, so
                    // fullScroll sees the new height of the opened panel.
                    descriptionEt.post(new Runnable() {
                        @Override
                        public void run() {
                            scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                        }
                    });
                    overallScoreTv.setText(halfYearPlanDataSet.getSystemValue() + scoreRes);
                    referenceTv.setText(halfYearPlanDataSet.getSystemLevel());
                    if (halfYearPlanDataSet.getSystemLevel().equals("优秀")) {
                        ((GradientDrawable) referenceTv.getBackground()).setColor(resources.getColor(R.color.holo_orange_light));
                    } else if (halfYearPlanDataSet.getSystemLevel().equals("良好")) {
                        ((GradientDrawable) referenceTv.getBackground()).setColor(resources.getColor(R.color.holo_green_dark));
                    } else if (halfYearPlanDataSet.getSystemLevel().equals("及格")) {
                        ((GradientDrawable) referenceTv.getBackground()).setColor(resources.getColor(R.color.holo_blue_light));
                    } else if (halfYearPlanDataSet.getSystemLevel().equals("较差")) {
                        ((GradientDrawable) referenceTv.getBackground()).setColor(resources.getColor(R.color.holo_purple));
                    } else if (halfYearPlanDataSet.getSystemLevel().equals("很差")) {
                        ((GradientDrawable) referenceTv.getBackground()).setColor(resources.getColor(R.color.holo_red_light));
                    }
                }

                // A submit type of 0 hides the process section; 1 shows "合理晚交" and any other
                // non-zero value shows "延误晚交".
                if (halfYearPlanDataSet.getSubmitType() != 0) {
                    if (halfYearPlanDataSet.getSubmitType() == 1) {
                        submitDelayTypeTv.setText("合理晚交");
                    } else {
                        submitDelayTypeTv.setText("延误晚交");
                    }
                    processExpandLayout.setVisibility(View.VISIBLE);
                    String memo = halfYearPlanDataSet.getSubmitDelayMemo();
                    // An empty delay memo is shown as "已提交".
                    submitDelayMemoTv.setText(TextUtils.isEmpty(memo) ? "已提交" : memo);
                    submitDelayTimeTv.setText(halfYearPlanDataSet.getSubmitDateTime());
                    if (!TextUtils.isEmpty(halfYearPlanDataSet.getCheckSuggestion())) {
                        leaderWarningLayout.setVisibility(View.VISIBLE);
                        checkSuggestionTv.setText(halfYearPlanDataSet.getCheckSuggestion());
                        checkSuggestionTimeTv.setText(halfYearPlanDataSet.getCheckDateTime());
                    } else {
                        leaderWarningLayout.setVisibility(View.GONE);
                    }
                } else {
                    processExpandLayout.setVisibility(View.GONE);
                }


                // These flags are local to setupData and start out false; when one is true it sets
                // tag 2, 1 or 3, and flags 1 and 3 are ignored in state "待审核".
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
                // Jumps to the top and also smooth-scrolls there, so the new plan is shown from
                // its start.
                scrollView.scrollTo(0, 0);
                scrollView.smoothScrollTo(0, 0);
            } else {
                // With no plan the state is cleared, adding is enabled so a plan can be created,
                // and the empty reminder is shown.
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
     * Opens the half-year summary form with tag 7, but only when both the server time and the
     * summary start date are present and the dates line up.
     */
    private void summarizePlan() {
        if (!TextUtils.isEmpty(halfYearPlanDataSet.getBeiJingDateTime())) {
            if (!TextUtils.isEmpty(halfYearPlanDataSet.getHalfYearPlan_Summary_On())) {
                // The server time, in yyyy-MM-dd HH:mm form, is cut down to yyyy-MM-dd so that it
                // can be compared with the summary start date.
                String beijingTime = Utils.getDayWithFormat(Utils.getDate(halfYearPlanDataSet.getBeiJingDateTime(), "yyyy-MM-dd HH:mm"), "yyyy-MM-dd");
                int timeCode = Utils.compareDate(halfYearPlanDataSet.getHalfYearPlan_Summary_On(), beijingTime, "yyyy-MM-dd");
                // Only a compareDate result of 0 or -1 for the start date against today's date
                // goes on; the next check then needs a result of 1 for the server time against
                // midnight of that start date.
                if (timeCode == 0 || timeCode == -1) {
                    if (Utils.compareDate(halfYearPlanDataSet.getBeiJingDateTime(), halfYearPlanDataSet.getHalfYearPlan_Summary_On() + " 00:00", "yyyy-MM-dd HH:mm") == 1) {
                        summarySpinnerIv.setBackgroundResource(R.drawable.dolist_btn_up);
                        summaryExpandLayout.setVisibility(View.VISIBLE);
                        summaryExpandLayout.hide();
                        summaryHeadLine.setVisibility(View.GONE);
                        submitBtn.setTag(7);
                        submitBtn.setText("提交季总结");
                        submitFrameLayout.setVisibility(View.VISIBLE);
                        performanceConfirmActionLayout.setVisibility(View.GONE);
                        myAssessmentLayout.setVisibility(View.GONE);
                        typeLayout.setVisibility(View.VISIBLE);
                        descriptionLayout.setVisibility(View.VISIBLE);
                        line.setVisibility(View.VISIBLE);
                        line2.setVisibility(View.GONE);
                        hrLine.setVisibility(View.GONE);
                        complainLine.setVisibility(View.GONE);
                        leaderMemoLayout.setVisibility(View.GONE);
                        hrLayout.setVisibility(View.GONE);
                        complainLayout.setVisibility(View.GONE);
                        // Same rule as in setupData: a system value of 0 hides the reference
                        // panel.
                        int isModified = halfYearPlanDataSet.getSystemValue();
                        if (isModified == 0) {
                            performanceSelfAssessmentLayout.setVisibility(View.GONE);
                        } else {
                            performanceSelfAssessmentLayout.setVisibility(View.VISIBLE);
                            overallScoreTv.setText(halfYearPlanDataSet.getSystemValue() + scoreRes);
                            referenceTv.setText(halfYearPlanDataSet.getSystemLevel());
                            if (halfYearPlanDataSet.getSystemLevel().equals("优秀")) {
                                ((GradientDrawable) referenceTv.getBackground()).setColor(resources.getColor(R.color.holo_orange_light));
                            } else if (halfYearPlanDataSet.getSystemLevel().equals("良好")) {
                                ((GradientDrawable) referenceTv.getBackground()).setColor(resources.getColor(R.color.holo_green_dark));
                            } else if (halfYearPlanDataSet.getSystemLevel().equals("及格")) {
                                ((GradientDrawable) referenceTv.getBackground()).setColor(resources.getColor(R.color.holo_blue_light));
                            } else if (halfYearPlanDataSet.getSystemLevel().equals("较差")) {
                                ((GradientDrawable) referenceTv.getBackground()).setColor(resources.getColor(R.color.holo_purple));
                            } else if (halfYearPlanDataSet.getSystemLevel().equals("很差")) {
                                ((GradientDrawable) referenceTv.getBackground()).setColor(resources.getColor(R.color.holo_red_light));
                            }
                        }
                        // For "评级" and "评分" the self-assessment block stays hidden; for "不考核" the
                        // level boxes are enabled and the block shown.
                        if (summaryType.equals("评级") || summaryType.equals("评分")) {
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
        }
}


    /**
     * Builds the plain plan query for planDate's year and yyyyMM month; the presenter sends it as
     * one string under the "IOC_JUST_POST_ONE_STRING" key.
     */
    private LinkedHashMap<String, String> getHalfYearPlanParams() {
        JSONObject son = new JSONObject();
        try {
            son.put("command", "GET_Performance_Master_HalfYear_My");
            son.put("sessionId", App.mSession);
            son.put("year", Utils.getYear(planDate));
            son.put("beginMonth", Utils.getDayWithFormat(planDate, "yyyyMM"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("IOC_JUST_POST_ONE_STRING", son.toString());
        LogUtil.i("getHalfYearPlanParams", son.toString());
        return params;
    }

    /**
     * 根据提交按钮的标签执行对应的提交命令
     */
    private void submitCommand() {
        // Maps the button tag to a request code: 0 to 0, 1 and 3 to 4, 2 to 5, 4 to 2, 6 to 3, 7
        // to 1 and 8 to 6.
        int tag = (Integer) submitBtn.getTag();
        switch (tag) {
            case 0:
                String t = halfYearPlanDataSet.getHalfYearPlan_Submit_LastTime();
                mIsSummitDraft = true;
                if (state.equals("草稿")) {
                    // A draft sent after its last allowed time, when compareDate gives 1, first
                    // asks for a late reason; the dialog callback then sends the request.
                    if (Utils.compareDate(halfYearPlanDataSet.getBeiJingDateTime(), t, "yyyy-MM-dd HH:mm") == 1) {
                        showLateSubmissionReasonDialog();
                        break;
                    }
                }
                // An on-time submit resets the late type to 0 before building the request.
                submitLateType = 0;
                transactionPresenter.getPlan(getTransactionParamsArray(0));
                break;
            case 1: //确定申请修改
            case 3:
                transactionPresenter.getPlan(getTransactionParamsArray(4));
                break;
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
     * Builds a two-element JSON array: the action command for requestCode, then a plan query for
     * planDate, so a single reply carries both the result and the updated plan that setPlanData
     * splits.
     */
    private LinkedHashMap<String, String> getTransactionParamsArray(int requestCode) {
        JSONObject son1;
        JSONArray jsonArray = new JSONArray();
        try {

            son1 = new JSONObject();
            switch (requestCode) {
                case 0:
                    son1.put("command", "SUBMIT_Performance_Master_HalfYear_My");
                    son1.put("type", submitLateType); //  0:正常提交，1，合理晚交，2：延误晚交
                    son1.put("memo", submitLateReason);//晚的原因
                    break;
                case 1:
                    son1.put("command", "SUMMARY_Performance_Master_HalfYear_My");
                    // For "不考核" only selfLevel is sent; other types send summaryLevel, and "评级"
                    // also sends the memo.
                    if (summaryType.equals("不考核")) {
                        son1.put("selfLevel", performanceLevel);//自评
                    } else {
                        if (summaryType.equals("评级")) {
                            son1.put("summaryMemo", summaryMemo);
                        }
                        son1.put("summaryLevel", performanceLevel);//自评等级
                    }
                    break;
                case 3:
                    son1.put("command", "CONFIRM6_Performance_Master_HalfYear_My");
                    break;
                case 4:
                    son1.put("command", "SUBMITALTER" + "_Performance_Master_HalfYear_My");
                    break;
                case 5:
                    son1.put("command", "CONFIRM3_Performance_Master_HalfYear_My");
                    break;
                case 6:
                    son1.put("command", "CONFIRM_Performance_Master_HalfYear_My");
                    // 0 accepts the rating and 1 appeals it, following acceptRbt; the trimmed
                    // appeal text is always included.
                    son1.put("resultCode", acceptRbt.isChecked() ? 0 : 1); //绩效确定0，绩效复议1
                    son1.put("complainMemo", appealEt.getText().toString().trim());//申诉理由
                    break;
            }
            // Every action carries the plan's performance id and the session, whatever the request
            // code.
            son1.put("performanceId", halfYearPlanDataSet.getPerformanceID());
            son1.put("sessionId", App.mSession);
            jsonArray.put(son1);
            // The refresh query always comes second, which setPlanData relies on when it takes the
            // last element as the plan.
            JSONObject son2 = new JSONObject();
            son2.put("command", "GET_Performance_Master_HalfYear_My");
            son2.put("sessionId", App.mSession);
            son2.put("year", Utils.getYear(planDate));
            son2.put("beginMonth", Utils.getDayWithFormat(planDate, "yyyyMM"));
            jsonArray.put(son2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("IOC_JUST_POST_ONE_STRING", jsonArray.toString());
        LogUtil.i("TransactionParams", jsonArray.toString());
        return params;
    }

    /**
     * 显示晚交理由对话框
     */
    private void showLateSubmissionReasonDialog() {
        // Shown with the child fragment manager; the reason comes back through alertDialogListener
        // with code 1 or 2.
        SubmitLate_FD submitLateFragmentDialog = SubmitLate_FD.getInstance();
        submitLateFragmentDialog.setPlanSubmitListener(alertDialogListener);
        submitLateFragmentDialog.show(getChildFragmentManager(), "SubmitLateFragmentDialog");
    }


    /**
     * EventBus
     *
     * @param bus 事件消息
     */
    public void onEventMainThread(MessageBus bus) {
        /**
         * 离线保存后缓存中的数据
         */
        if (bus.getAction().equals("action_refresh_performance_master_half_year_my_from_cache")) {
            // Reloads through the normal path, which reads the cache only when offline.
            tryGetDataFromCache();
        }
        else if (bus.getAction().equals("action_update_menu_department")) {
            // Clears the sections first so the old department's plan is not shown while the reload
            // runs.
            setViewGone();
            tryGetDataFromCache();
        }
        else if (bus.getAction().equals("action_refresh_performance_master_half_year_My")
                || bus.getAction().equals("action_refresh_performance_master_my")
                ) {
            // Forces a server query and marks the reply as not cached, so setupData stores it.
            hasCache = false;
            transactionPresenter.getPlan(getHalfYearPlanParams());
        }

    }

    /**
     * Hides every plan section and clears the state text, leaving only the date bar and the
     * reminder area.
     */
    private void setViewGone() {
        planStateTv.setText("");
        planItemLv.setVisibility(View.GONE);
        summaryExpandLayout.setVisibility(View.GONE);
        submitFrameLayout.setVisibility(View.GONE);
        performanceConfirmExpandLayout.setVisibility(View.GONE);
        processExpandLayout.setVisibility(View.GONE);
        selfAssessmentLayout.setVisibility(View.GONE);
        associationExpandLayout.setVisibility(View.GONE);
        performanceSelfAssessmentLayout.setVisibility(View.GONE);
    }

    /**
     * Enabled shows the blue add icon tinted with App.themeColor; disabled shows the grey icon.
     */
    private void setAddPlanButtonEnabled(boolean b) {
        addPlanIbt.setEnabled(b);
        if (b) {
            Bitmap bitmap = ImageUtil.drawableToBitmap(ContextCompat.getDrawable(getActivity(), R.drawable.btn_add_blue));
            bitmap = ImageUtil.getAlphaBitmap(bitmap, App.themeColor);//按主题色着色
            addPlanIbt.setImageBitmap(bitmap);
        } else {
            addPlanIbt.setImageResource(R.drawable.btn_add_gray);
        }
    }

    /**
     * Binds every view by id, applies the theme colour to text and icons, and sets the click
     * listeners of the two views not kept in fields.
     */
    private void findViews(View view) {
        swipeLayout = (SwipeRefreshLayout)findView(view, R.id.swipeLayout);
        leaderTagTv =(TextView)findView(view, R.id.leaderTagTv);
        preTimeIbt = (ImageButton)findView(view, R.id.preTimeIbt);
        nextTimeIbt = (ImageButton)findView(view, R.id.nextTimeIbt);
        submitBtn = (Button)findView(view, R.id.submitBtn);
        addPlanIbt = (ImageButton)findView(view, R.id.addPlanIbt);
        planStateTv = (TextView)findView(view, R.id.planStateTv);
        summaryTitleTv = (TextView)findView(view, R.id.summaryTitleTv);
        listTypeTb = (SwitchButton)findView(view, R.id.listTypeTb);
        planItemLv = (LinearListView)findView(view, R.id.planItemLv);
        errorLv = (LinearListView)findView(view, R.id.planItemLv);
        experienceTv = (TextView)findView(view, R.id.experienceTv);
        // performanceTv and scoreLayout are not stored in fields, so their listeners are set here
        // at lookup time.
        findView(view, R.id.performanceTv).setOnClickListener(clickListener);
        findView(view, R.id.scoreLayout).setOnClickListener(clickListener);
        errorLv = (LinearListView)findView(view, R.id.errorListView);
        growthLv = (LinearListView)findView(view, R.id.growthListView);
        planTimeTv = (TextView)findView(view, R.id.planTimeTv);
        refreshTv = (TextView)findView(view, R.id.refreshTv);
        errorTv = (TextView)findView(view, R.id.errorTv);
        experienceTv = (TextView)findView(view, R.id.experienceTv);
        performanceConfirmActionHeadTv = (TextView)findView(view, R.id.performanceConfirmActionHeadTv);
        myLevelTv = (TextView)findView(view, R.id.myLevelTv);
        leaderLevelTv = (TextView)findView(view, R.id.leaderLevelTv);
        summarySpinnerIv = (ImageView)findView(view, R.id.summarySpinnerIv);
        remindLayout = (LinearLayout)findView(view, R.id.remindLayout);
        summaryLine = findView(view, R.id.summaryLine);
        experienceLine = findView(view, R.id.experienceLine);
        performanceConfirmSpinnerIv = (ImageView)findView(view, R.id.performanceConfirmSpinnerIv);
        line2 = findView(view, R.id.line2);
        line3 = findView(view, R.id.line3);
        leaderMemoLayout = (RelativeLayout)findView(view, R.id.leaderMemoLayout);
        summaryHeadLine = findView(view, R.id.summaryHeadLine);
        parameterHeadLine = findView(view, R.id.parameterHeadLine);
        performanceConfirmActionLine = findView(view, R.id.performanceConfirmActionLine);
        performanceConfirmActionLayout = (LinearLayout)findView(view, R.id.performanceConfirmActionLayout);
        appealLayout = (RelativeLayout)findView(view, R.id.appealLayout);
        placeholderView = findView(view, R.id.placeholderView);
        performanceRgp = (RadioGroup)findView(view, R.id.performanceRgp);
        selfAssessmentReasonTv = (TextView)findView(view, R.id.selfAssessmentReasonTv);
        selfAssessmentTimeTv = (TextView)findView(view, R.id.selfAssessmentTimeTv);
        leaderMemoTv = (TextView)findView(view, R.id.leaderMemoTv);
        leaderDateTimeTv = (TextView)findView(view, R.id.leaderDateTimeTv);
        acceptRbt = (RadioButton)findView(view, R.id.acceptRbt);
        appealEt = (EditText)findView(view, R.id.appealEt);
        overallScoreTv = (TextView)findView(view, R.id.overallScoreTv);
        referenceTv = (TextView)findView(view, R.id.referenceTv);
        selfRbt1 = (CheckBox)findView(view, R.id.selfRbt1);
        selfRbt2 = (CheckBox)findView(view, R.id.selfRbt2);
        selfRbt3 = (CheckBox)findView(view, R.id.selfRbt3);
        selfRbt1Checked = (ImageView)findView(view, R.id.selfRbt1Checked);
        selfRbt2Checked = (ImageView)findView(view, R.id.selfRbt2Checked);
        selfRbt3Checked = (ImageView)findView(view, R.id.selfRbt3Checked);
        // One tinted bitmap is shared by all three tick images.
        Bitmap bitmap = ImageUtil.drawableToBitmap(ContextCompat.getDrawable(getActivity(), R.drawable.img_blue_round_rbt_checked));
        bitmap = ImageUtil.getAlphaBitmap(bitmap, App.themeColor);//按主题色着色
        selfRbt1Checked.setImageBitmap(bitmap);
        selfRbt2Checked.setImageBitmap(bitmap);
        selfRbt3Checked.setImageBitmap(bitmap);

        submitDelayTypeTv = (TextView)findView(view, R.id.submitDelayTypeTv);
        submitDelayMemoTv = (TextView)findView(view, R.id.submitDelayMemoTv);
        submitDelayTimeTv = (TextView)findView(view, R.id.submitDelayTimeTv);
        checkSuggestionTv = (TextView)findView(view, R.id.checkSuggestionTv);
        checkSuggestionTimeTv = (TextView)findView(view, R.id.checkSuggestionTimeTv);
        workloadSpinnerIv = (ImageView)findView(view, R.id.workloadSpinnerIv);
        parameterSpinnerIv = (ImageView)findView(view, R.id.parameterSpinnerIv);
        processSpinnerIv = (ImageView)findView(view, R.id.processSpinnerIv);
        scrollView = (ScrollView)findView(view, R.id.scrollView);
        parentLayout = (KeyboardListenRelativeLayout)findView(view, R.id.parentLayout);
        submitFrameLayout = (FrameLayout)findView(view, R.id.submitFrameLayout);
        summaryExpandLayout = (ExpandableLayout)findView(view, R.id.summaryExpandLayout);
        performanceConfirmExpandLayout = (ExpandableLayout)findView(view, R.id.performanceConfirmExpandLayout);
        processExpandLayout = (ExpandableLayout)findView(view, R.id.processExpandLayout);
        leaderWarningLayout = (RelativeLayout)findView(view, R.id.leaderWarningLayout);
        selfAssessmentLayout = (LinearLayout)findView(view, R.id.selfAssessmentLayout);
        hrLine = findView(view, R.id.hrLine);
        hrLayout = (RelativeLayout)findView(view, R.id.hrLayout);
        hrApprovalTimeTv = (TextView)findView(view, R.id.hrApprovalTimeTv);
        hrApprovalLevelTv = (TextView)findView(view, R.id.hrApprovalLevelTv);
        hrApprovalTv = (TextView)findView(view, R.id.hrApprovalTv);
        complainLine = findView(view, R.id.complainLine);
        complainLayout = (RelativeLayout)findView(view, R.id.complainLayout);
        complainTv = (TextView)findView(view, R.id.complainTv);
        complainTimeTv = (TextView)findView(view, R.id.complainTimeTv);
        associationLv = (LinearListView)findView(view, R.id.associationLv);
        associationTv = (TextView)findView(view, R.id.associationTv);
        associationIv =(ImageView)findView(view, R.id.associationIv);
        associationHeadLine = findView(view, R.id.associationHeadLine);
        associationExpandLayout = (ExpandableLayout)findView(view, R.id.associationExpandLayout);

        myAssessmentLayout = (RelativeLayout)findView(view, R.id.myAssessmentLayout);
        line = findView(view, R.id.line);
        line0 = findView(view, R.id.line0);
        anomalyTextView = (TextView)findView(view, R.id.anomalyTextView);
        progressBar = (ProgressBar)findView(view, R.id.progressBar);
        performanceSelfAssessmentLayout = (ExpandableLayout)findView(view, R.id.performanceSelfAssessmentLayout);
        typeRgp = (MultiRadioGroup)findView(view, R.id.typeRgp);
        knowledgeRbt = (RadioButton)findView(view, R.id.knowledgeRbt);
        abilityRbt = (RadioButton)findView(view, R.id.abilityRbt);
        experienceRbt = (RadioButton)findView(view, R.id.experienceRbt);
        tipsRbt = (RadioButton)findView(view, R.id.tipsRbt);
        othersRbt = (RadioButton)findView(view, R.id.othersRbt);
        descriptionEt = (EditText)findView(view, R.id.descriptionEt);
        typeLayout = (RelativeLayout)findView(view, R.id.typeLayout);
        descriptionLayout = (RelativeLayout)findView(view, R.id.descriptionLayout);
        performanceSelfAssessmentSpinnerIv = (ImageView)findView(view, R.id.performanceSelfAssessmentSpinnerIv);
        performanceAssessmentLine = findView(view, R.id.performanceAssessmentLine);

        planTimeTv.setTextColor(App.themeColor);
        refuseRbt = (RadioButton)findView(view, R.id.refuseRbt);
        submitDelayTypeTv.setTextColor(App.themeColor);
        leaderTagTv.setTextColor(App.themeColor);
        ABViewUtil.setRadioButtonBtnDrawbaleLeft(getActivity(), acceptRbt);
        ABViewUtil.setRadioButtonBtnDrawbaleLeft(getActivity(), refuseRbt);
        ABViewUtil.setRadioButtonBtnDrawbaleLeft(getActivity(), knowledgeRbt);
        ABViewUtil.setRadioButtonBtnDrawbaleLeft(getActivity(), abilityRbt);
        ABViewUtil.setRadioButtonBtnDrawbaleLeft(getActivity(), experienceRbt);
        ABViewUtil.setRadioButtonBtnDrawbaleLeft(getActivity(), tipsRbt);
        ABViewUtil.setRadioButtonBtnDrawbaleLeft(getActivity(), othersRbt);
        ABViewUtil.setBtnDrawbale(getActivity(), submitBtn);

        // setCompoundDrawables draws with the drawable's bounds, so they are set first; the same
        // drawable object serves both text views.
        Drawable icon1 = new BitmapDrawable(
                getResources(), ImageUtil.getAlphaBitmap(
                ImageUtil.drawableToBitmap(ContextCompat.getDrawable(getActivity(), R.drawable.icon_add)), App.themeColor));
        icon1.setBounds(0, 0, icon1.getMinimumWidth(), icon1.getMinimumHeight());
        errorTv.setCompoundDrawables(null, null, icon1, null);
        experienceTv.setCompoundDrawables(null, null, icon1, null);
        Bitmap bitmap2 = ImageUtil.drawableToBitmap(ContextCompat.getDrawable(getActivity(), R.drawable.btn_add_blue));
        bitmap2 = ImageUtil.getAlphaBitmap(bitmap2, App.themeColor);//按主题色着色
        // The add button starts with the tinted enabled icon; setAddPlanButtonEnabled changes it
        // later.
        addPlanIbt.setImageBitmap(bitmap2);

    }

}
