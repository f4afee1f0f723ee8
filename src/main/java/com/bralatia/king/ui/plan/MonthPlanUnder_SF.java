/*
 * Shows one subordinate's monthly plan for a chosen month, looked up by the phone value passed in,
 * and lets the viewing manager approve it, rate it or undo a check. On creation, findViews,
 * initVariables and initViews run in that order, and lazyLoad then calls setOnCalendarSelected
 * once the fragment is visible. That call goes through tryGetDataFromCache, which either asks the
 * presenter for the plan, whose reply reaches setPlanData, or reads a cached JSON string; both
 * paths end in setupData. setupData parses the JSON into monthPlan, refills the shared lists that
 * the adapters already hold, sorts plan items into week lists by day number, and shows or hides
 * each section according to the plan's state. setPhone and setDate must be called before the view
 * is created, because initVariables reads time and every request and cache key reads phone.
 */
package com.bralatia.king.ui.plan;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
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
import com.google.gson.reflect.TypeToken;
import com.bralatia.king.R;
import com.bralatia.king.adapter.AssociationPlanAdapter;
import com.bralatia.king.adapter.MonthPlanByItemAdapter;
import com.bralatia.king.adapter.MonthPlanByWeekAdapter;
import com.bralatia.king.adapter.OtherJobsApprovalAdapter;
import com.bralatia.king.adapter.SummaryApprovalAdapter;
import com.bralatia.king.bean.MessageBus;
import com.bralatia.king.bean.OtherJobsApproval;
import com.bralatia.king.config.App;
import com.bralatia.king.model.entity.CommandResult;
import com.bralatia.king.model.entity.MonthPlanDataSet;
import com.bralatia.king.model.entity.SubordinateDataSet;
import com.bralatia.king.presenter.PlanTransactionPresenter;
import com.bralatia.king.presenter.impl.PlanTransactionPresenterImpl;
import com.bralatia.king.ui.BaseFragment;
import com.bralatia.king.ui.growth.AccountErrorBookDetailUnderActivity;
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class MonthPlanUnder_SF extends BaseFragment implements
        SwipeRefreshLayout.OnRefreshListener, CalendarDialog.ICalendarSelected,
        IPlanTransactionView {
    /**
     * Widget references filled once by findViews; every later method assumes they are non-null, so
     * none of them may run before onCreateView.
     */
    ImageButton addPlanIbt, preTimeIbt, nextTimeIbt;
    TextView summaryTitleTv, planTimeTv, planStateTv, addPlanTv, refreshTv;
    TextView subLevelTv, subAssessmentTv, subAssessmentTagTv,
            subAssessmentTimeTv, subJobTv, subManagerTv, workloadStateTv;
    ImageView summarySpinnerIv, workloadSpinnerIv,processSpinnerIv, performanceSpinnerIv
            ,performanceSelfAssessmentSpinnerIv;
    TextView subApprovalTagTv, subApprovalTv, subApprovalTimeTv,
            subApprovalLevelTv, overallScoreTv, referenceTv;
    TextView anomalyTextView, complainTv, complainTimeTv;
    TextView hrApprovalTv, hrApprovalTimeTv, hrApprovalLevelTv,
            submitDelayTypeTv, submitDelayMemoTv, submitDelayTimeTv,
            checkSuggestionTv, checkSuggestionTimeTv;
    ImageView firstWeekIv, secondWeekIv, thirdWeekIv, fourthWeekIv,
            fifthWeekIv, sixthWeekIv;
    TextView firstWeekTv, secondWeekTv, thirdWeekTv, fourthWeekTv,
            fifthWeekTv, sixthWeekTv;
    View workloadHeadLine, firstWeekHeadLine, secondWeekHeadLine,
            thirdWeekHeadLine, fourthWeekHeadLine, fifthWeekHeadLine,
            sixthWeekHeadLine, otherJobLine, complainLine, hrLine,
            summaryHeadLine, performanceLine;
    View line;
    ExpandableLayout firstWeekExpandLayout, secondWeekExpandLayout,
            thirdWeekExpandLayout, fourthWeekExpandLayout,
            fifthWeekExpandLayout, sixthWeekExpandLayout, summaryExpandLayout,
            workloadExpandLayout, performanceExpandLayout,processExpandLayout,
            performanceManagerAssessmentLayout;
    /**
     * planLv shows every plan item in the item view; firstLv to sixthLv show the same items split
     * by week; errorLv, growthLv and otherJobLv show the summary-side lists.
     */
    LinearListView planLv, errorLv, growthLv, otherJobLv, firstLv, secondLv,
            thirdLv, fourthLv, fifthLv, sixthLv;
    Button agreeBtn, disagreeBtn, unDoCheckBtn, checkBtn;
    LinearLayout btnLayout, remindLayout,checkLayout;
    RelativeLayout subApprovalLayout, complainLayout, hrLayout,leaderWarningLayout;
    ProgressBar progressBar;
    RadioGroup workloadRgp;

    /**
     * Checked means the item view, with planLv shown and the week sections hidden; unchecked means
     * the week view. checkedChangeListener and setupData both switch on this state.
     */
    SwitchButton listTypeTb;
    /**
     * Assigned from the layout but not otherwise used by the methods here.
     */
    KeyboardListenRelativeLayout parentLayout;
    ScrollView scrollView;
    /**
     * Refreshing state doubles as a lock: listViewItemClick ignores taps while it is spinning.
     */
    SwipeRefreshLayout swipeLayout;
    // 当前日期
    Date planDate;

    /**
     * Null until the first successful parse in setupData. showRefreshProgress and showError use
     * null to choose between the full-page loading and error views and the lighter spinner or
     * toast.
     */
    MonthPlanDataSet monthPlan;
    /**
     * Stored by its setter only; nothing else in this fragment reads it.
     */
    SubordinateDataSet subordinateDataSet;

    // 计划适配器
    MonthPlanByItemAdapter monthPlanItemAdapter;

    // 按周的计划适配器
    MonthPlanByWeekAdapter firstWeekAdapter, secondWeekAdapter,
            thirdWeekAdapter, fourthWeekAdapter, fifthWeekAdapter,
            sixthWeekAdapter;

    // 错题本和成长体验的适配器
    SummaryApprovalAdapter errorAdapter, growthExperienceAdapter;
    /**
     * Filled only inside the closed-state block of setupData, which is why it is notified
     * separately after that block.
     */
    OtherJobsApprovalAdapter otherJobsApprovalAdapter;
    /**
     * Backing list for otherJobsApprovalAdapter; it is cleared and refilled, never replaced, so
     * the adapter keeps seeing it.
     */
    ArrayList<OtherJobsApproval> jobsApprovals;
    // 错题或成长体验的数据
    ArrayList<SparseArray<String>> errorData, growthExperienceData;

    // 计划数据
    ArrayList<MonthPlanDataSet.DetailDataSetEntity> itemDetailDataSet;

    // 各周的计划数据
    ArrayList<MonthPlanDataSet.DetailDataSetEntity> firstWeekDataSet,
            secondDataSet, thirdWeekDataSet, fourthWeekDataSet,
            fifthWeekDataSet, sixthWeekDataSet;

    // 当前时间的年月格式
    String nowCalendarTime;

    /**
     * isPrepared turns true at the end of initViews so lazyLoad cannot touch views before they
     * exist; isFirstRequest turns true after the first load so later lazyLoad calls do nothing.
     */
    boolean isPrepared, isFirstRequest;
    /**
     * Built in initVariables with pattern yyyyMM; setOnCalendarSelected compares months by the
     * strings it produces.
     */
    SimpleDateFormat format;

    // 提交审核操作的摘要
    ArrayList<SparseArray<Object>> detailObjects;
    // 关联的周计划和日计划
    AssociationPlanAdapter waPlanAdapter, daPlanAdapter;
    /**
     * Headers and arrows for the two linked-plan sections; seventh refers to the week-plan links
     * and association to the day-plan links.
     */
    TextView seventhTv, associationTv;
    ExpandableLayout waExpandLayout, daExpandLayout;
    LinearListView waLv, daLv;
    RelativeLayout referenceLayout;
    ImageView seventhIv, associationIv;
    View seventhHeadLine, associationHeadLine;
    /**
     * Rows of linked week plans and day plans, keyed 0 to 14 as filled in setupData; keys 12, 13
     * and 14 are read back when a row is tapped.
     */
    ArrayList<SparseArray<Object>> waArray, daArray;

    /**
     * Text resources loaded once in initVariables: month and year suffixes for labels, the timeout
     * toast, and the points suffix after the system score.
     */
    String monthRes, timeoutRes, yearRes, scoreRes;
    Resources resources;
    /**
     * Background shapes of the three level badges; setupData recolours them by level text, so
     * those badges must have a GradientDrawable background.
     */
    GradientDrawable subLevelGrad, subApprovalLevelGrad, hrApprovalLevelGrad;

    MultiRadioGroup typeRgp;
    RadioButton knowledgeRbt, abilityRbt, experienceRbt, tipsRbt, othersRbt;
    /**
     * Level text chosen in typeRgp by mrgpCheckedChangeListener, reset to empty on each month
     * change; checkBtn refuses to submit while it is empty.
     */
    String performanceLevel;

    /**
     * Plan state text from the last parse, or empty when there is no plan; it selects the button
     * panel, which sections appear, and which command getTransactionParams sends.
     */
    String state;

    EditText descriptionEt;
    RelativeLayout typeLayout, descriptionLayout;

    /**
     * Replaced on every month change so a late reply for an earlier month is dropped with the old
     * instance.
     */
    PlanTransactionPresenter transactionPresenter;
    //传入的参数,手机号码和时间
    String phone;
    /**
     * isChecking marks that at least one item is pending approval. isLoaded marks plan text that
     * arrived while the fragment was hidden and still waits to be shown. hasCache marks text that
     * came from the cache, so setupData does not write it back.
     */
    boolean isChecking = false, isLoaded, hasCache;
    /**
     * Last plan JSON text, from the server or the cache; setUserVisibleHint posts it to the
     * handler when display was deferred.
     */
    String jsonStr;
    //下属是否申请修改或撤销
    boolean isModifiedBySub,isCanceledBySub;
    //经理是否修改
    boolean isModifiedByManager;
    /**
     * Optional yyyyMM month from setDate; any other length makes initVariables start at the
     * current month.
     */
    String time;
    /**
     * Registered in initVariables and unregistered in onDestroy, so MessageBus events reach
     * onEventMainThread only during that span.
     */
    EventBus eventBus;

    /**
     * Divider under the system-score section, hidden by the header click handler when a later
     * section is shown.
     */
    View performanceAssessmentLine;
    /**
     * Used in the request body, the cache key and the extras passed to detail screens; it can also
     * be replaced by an action_refresh_performance_under_plan event.
     */
    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * Must be called before onCreateView, because only initVariables reads this value.
     */
    public void setDate(String time) {
        this.time = time;
    }

    public void setSubordinateDataSet(
            SubordinateDataSet subordinateDataSet) {
        this.subordinateDataSet = subordinateDataSet;
    }

    /**
     * Plain factory; callers set phone, date and subordinate data on the returned instance before
     * it is attached.
     */
    public static MonthPlanUnder_SF getInstance() {
        MonthPlanUnder_SF monthPlan_Under_sf = new MonthPlanUnder_SF();
        return monthPlan_Under_sf;
    }

    /**
     * Views are looked up before variables are set up, and initViews comes last because it
     * attaches adapters built by initVariables and then calls lazyLoad.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_month_under_plan,
                container, false);
        findViews(rootView);
        initVariables();
        initViews();
        return rootView;
    }

    /**
     * Besides looking up views, this tints the toggle, the add button and the action buttons with
     * the app theme colours taken from App.
     */
    private void findViews(View view) {
        parentLayout = (KeyboardListenRelativeLayout) findView(view,
                R.id.parentLayout);
        swipeLayout = (SwipeRefreshLayout) findView(view,
                R.id.swipeLayout);
        scrollView = (ScrollView) findView(view, R.id.scrollView);
        planLv = (LinearListView) findView(view, R.id.planLv);
        listTypeTb = (SwitchButton) findView(view, R.id.listTypeTb);
        btnLayout = (LinearLayout) findView(view, R.id.btnLayout);
        agreeBtn = (Button) findView(view, R.id.agreeBtn);
        unDoCheckBtn = (Button) findView(view, R.id.unDoCheckBtn);
        disagreeBtn = (Button) findView(view, R.id.disagreeBtn);

        addPlanIbt = (ImageButton) findView(view, R.id.addPlanIbt);
        preTimeIbt = (ImageButton) findView(view, R.id.preTimeIbt);
        nextTimeIbt = (ImageButton) findView(view, R.id.nextTimeIbt);

        planTimeTv = (TextView) findView(view, R.id.planTimeTv);
        planStateTv = (TextView) findView(view, R.id.planStateTv);
        addPlanTv = (TextView) findView(view, R.id.addPlanTv);
        refreshTv = (TextView) findView(view, R.id.refreshTv);
        subLevelTv = (TextView) findView(view, R.id.subLevelTv);
        workloadRgp = (RadioGroup) findView(view, R.id.workloadRgp);
        subAssessmentTv = (TextView) findView(view, R.id.subAssessmentTv);
        subAssessmentTagTv = (TextView) findView(view, R.id.subAssessmentTagTv);
        subAssessmentTimeTv = (TextView) findView(view,
                R.id.subAssessmentTimeTv);

        subApprovalTagTv = (TextView) findView(view, R.id.subApprovalTagTv);
        subApprovalTv = (TextView) findView(view, R.id.subApprovalTv);
        subApprovalTimeTv = (TextView) findView(view, R.id.subApprovalTimeTv);
        subApprovalLevelTv = (TextView) findView(view, R.id.subApprovalLevelTv);
        complainTv = (TextView) findView(view, R.id.complainTv);
        complainTimeTv = (TextView) findView(view, R.id.complainTimeTv);
        hrApprovalTv = (TextView) findView(view, R.id.hrApprovalTv);

        firstWeekTv = (TextView) findView(view, R.id.firstTv);
        secondWeekTv = (TextView) findView(view, R.id.secondTv);
        thirdWeekTv = (TextView) findView(view, R.id.thirdTv);
        fourthWeekTv = (TextView) findView(view, R.id.fourthTv);
        fifthWeekTv = (TextView) findView(view, R.id.fifthTv);
        sixthWeekTv = (TextView) findView(view, R.id.sixthTv);

        seventhTv = (TextView) findView(view, R.id.seventhTv);
        seventhIv = (ImageView) findView(view, R.id.seventhIv);
        seventhHeadLine = findView(view, R.id.seventhHeadLine);

        associationTv = (TextView) findView(view, R.id.associationTv);
        associationIv = (ImageView) findView(view, R.id.associationIv);
        associationHeadLine = findView(view, R.id.associationHeadLine);

        firstWeekIv = (ImageView) findView(view, R.id.firstIv);
        secondWeekIv = (ImageView) findView(view, R.id.secondIv);
        thirdWeekIv = (ImageView) findView(view, R.id.thirdIv);
        fourthWeekIv = (ImageView) findView(view, R.id.fourthIv);
        fifthWeekIv = (ImageView) findView(view, R.id.fifthIv);
        sixthWeekIv = (ImageView) findView(view, R.id.sixthIv);

        subJobTv = (TextView) findView(view, R.id.subJobTv);
        subManagerTv = (TextView) findView(view, R.id.subManagerTv);
        workloadStateTv = (TextView) findView(view, R.id.workloadStateTv);
        summaryTitleTv = (TextView) findView(view, R.id.summaryTitleTv);
        hrApprovalTimeTv = (TextView) findView(view, R.id.hrApprovalTimeTv);
        hrApprovalLevelTv = (TextView) findView(view, R.id.hrApprovalLevelTv);
        submitDelayTypeTv = (TextView) findView(view, R.id.submitDelayTypeTv);
        submitDelayMemoTv = (TextView) findView(view, R.id.submitDelayMemoTv);
        submitDelayTimeTv = (TextView) findView(view, R.id.submitDelayTimeTv);

        checkSuggestionTv = (TextView) findView(view, R.id.checkSuggestionTv);
        checkSuggestionTimeTv = (TextView) findView(view, R.id.checkSuggestionTimeTv);

        anomalyTextView = (TextView) findView(view, R.id.anomalyTextView);
        remindLayout = (LinearLayout) findView(view, R.id.remindLayout);
        progressBar = (ProgressBar) findView(view, R.id.progressBar);

        firstLv = (LinearListView) findView(view, R.id.firstLv);
        secondLv = (LinearListView) findView(view, R.id.secondLv);
        thirdLv = (LinearListView) findView(view, R.id.thirdLv);
        fourthLv = (LinearListView) findView(view, R.id.fourthLv);
        fifthLv = (LinearListView) findView(view, R.id.fifthLv);
        sixthLv = (LinearListView) findView(view, R.id.sixthLv);
        errorLv = (LinearListView) findView(view, R.id.errorLv);
        growthLv = (LinearListView) findView(view, R.id.growthLv);
        otherJobLv = (LinearListView) findView(view, R.id.otherJobLv);

        workloadHeadLine = findView(view, R.id.workloadHeadLine);
        firstWeekHeadLine = findView(view, R.id.firstHeadLine);
        secondWeekHeadLine = findView(view, R.id.secondHeadLine);
        thirdWeekHeadLine = findView(view, R.id.thirdHeadLine);
        fourthWeekHeadLine = findView(view, R.id.fourthHeadLine);
        fifthWeekHeadLine = findView(view, R.id.fifthHeadLine);
        sixthWeekHeadLine = findView(view, R.id.sixthHeadLine);
        performanceLine = findView(view, R.id.performanceLine);
        otherJobLine = findView(view, R.id.otherJobLine);
        complainLine = findView(view, R.id.complainLine);
        summaryHeadLine = findView(view, R.id.summaryHeadLine);
        hrLine = findView(view, R.id.hrLine);

        workloadSpinnerIv = (ImageView) findView(view,
                R.id.workloadSpinnerIv);
        processSpinnerIv = (ImageView) findView(view, R.id.processSpinnerIv);
        performanceSpinnerIv = (ImageView) findView(view,
                R.id.performanceSpinnerIv);
        summarySpinnerIv = (ImageView) findView(view,
                R.id.summarySpinnerIv);
        subApprovalLayout = (RelativeLayout) findView(view,
                R.id.subApprovalLayout);
        complainLayout = (RelativeLayout) findView(view,
                R.id.complainLayout);
        hrLayout = (RelativeLayout) findView(view, R.id.hrLayout);

        checkLayout = (LinearLayout) findView(view, R.id.checkLayout);
        leaderWarningLayout = (RelativeLayout) findView(view,R.id.leaderWarningLayout);
        firstWeekExpandLayout = (ExpandableLayout) findView(view,
                R.id.firstExpandLayout);
        secondWeekExpandLayout = (ExpandableLayout) findView(view,
                R.id.secondExpandLayout);
        thirdWeekExpandLayout = (ExpandableLayout) findView(view,
                R.id.thirdExpandLayout);
        fourthWeekExpandLayout = (ExpandableLayout) findView(view,
                R.id.fourthExpandLayout);
        fifthWeekExpandLayout = (ExpandableLayout) findView(view,
                R.id.fifthExpandLayout);
        sixthWeekExpandLayout = (ExpandableLayout) findView(view,
                R.id.sixthExpandLayout);
        summaryExpandLayout = (ExpandableLayout) findView(view,
                R.id.summaryExpandLayout);
        workloadExpandLayout = (ExpandableLayout) findView(view,
                R.id.workloadExpandLayout);
        performanceExpandLayout = (ExpandableLayout) findView(view,
                R.id.performanceExpandLayout);
        processExpandLayout = (ExpandableLayout) findView(view,
                R.id.processExpandLayout);

        daLv = (LinearListView) findView(view, R.id.associationLv);
        waLv = (LinearListView) findView(view, R.id.seventhLv);
        daExpandLayout = (ExpandableLayout) findView(view,
                R.id.daExpandLayout);
        waExpandLayout = (ExpandableLayout) findView(view,
                R.id.waExpandLayout);
        referenceLayout = (RelativeLayout) findView(view, R.id.referenceLayout);

        overallScoreTv = (TextView) findView(view, R.id.overallScoreTv);
        referenceTv = (TextView) findView(view, R.id.referenceTv);
        line = findView(view, R.id.line);

        typeRgp = (MultiRadioGroup) findView(view, R.id.typeRgp);
        knowledgeRbt = (RadioButton) findView(view,
                R.id.knowledgeRbt);
        abilityRbt = (RadioButton) findView(view, R.id.abilityRbt);
        experienceRbt = (RadioButton) findView(view,
                R.id.experienceRbt);
        tipsRbt = (RadioButton) findView(view, R.id.tipsRbt);
        othersRbt = (RadioButton) findView(view, R.id.othersRbt);
        descriptionEt = (EditText) findView(view, R.id.descriptionEt);
        typeLayout = (RelativeLayout) findView(view, R.id.typeLayout);
        descriptionLayout = (RelativeLayout) findView(view, R.id.descriptionLayout);

        performanceManagerAssessmentLayout = (ExpandableLayout) findView(view,R.id.performanceManagerAssessmentLayout);
        performanceSelfAssessmentSpinnerIv = (ImageView) findView(view,R.id.performanceSelfAssessmentSpinnerIv);
        performanceAssessmentLine = findView(view, R.id.performanceAssessmentLine);

        checkBtn = (Button) findView(view, R.id.checkBtn);
        // The performance label has no field; its click opens ManagerAssessmentActivity through
        // clickListener.
        findView(view, R.id.performanceTv).setOnClickListener(clickListener);

        // Initial label and grey text match the checked item view; checkedChangeListener later
        // switches label, colour and gravity together.
        listTypeTb.setTintColor(App.alphaColor);

        listTypeTb.setText("  分项  ");
        listTypeTb.setTextColor(getResources().getColor(R.color.grey_light));
        listTypeTb.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        listTypeTb.setOnCheckedChangeListener(checkedChangeListener);
        planTimeTv.setTextColor(App.themeColor);

        submitDelayTypeTv.setTextColor(App.themeColor);
        // The blue add icon is turned into a bitmap and tinted with the theme colour;
        // setAddPlanButtonEnabled repeats this when the button is enabled again.
        addPlanIbt.setImageBitmap(ImageUtil.getAlphaBitmap(
                ImageUtil.drawableToBitmap(ContextCompat.getDrawable(
                        getActivity(), R.drawable.btn_add_blue)),
                App.themeColor));
        // The disagree button gets the white style, while the agree, undo and check buttons get
        // the filled style.
        ABViewUtil.setWhiteBtnDrawbale(getActivity(), disagreeBtn);
        disagreeBtn.setTextColor(ABViewUtil.getTextViewColor2Selector(
                getActivity(), App.buttonColor));
        ABViewUtil.setBtnDrawbale(getActivity(), agreeBtn);
        ABViewUtil.setBtnDrawbale(getActivity(), unDoCheckBtn);
        ABViewUtil.setBtnDrawbale(getActivity(), checkBtn);
        ABViewUtil.setRadioButtonBtnDrawbaleLeft(getActivity(),
                knowledgeRbt);
        ABViewUtil.setRadioButtonBtnDrawbaleLeft(getActivity(),
                abilityRbt);
        ABViewUtil.setRadioButtonBtnDrawbaleLeft(getActivity(),
                experienceRbt);
        ABViewUtil.setRadioButtonBtnDrawbaleLeft(getActivity(),
                tipsRbt);
        ABViewUtil.setRadioButtonBtnDrawbaleLeft(getActivity(),
                othersRbt);
    }

    /*
     * 方法描述: 初始化DAta
     */
    private void initVariables() {
        // Strings are read once here so setupData and the listeners can reuse them without looking
        // them up again.
        resources = getActivity().getResources();
        monthRes = resources.getString(R.string.month);
        timeoutRes = resources.getString(R.string.time_out);
        yearRes = resources.getString(R.string.year);
        scoreRes = resources.getString(R.string.txt_score_points);

        // Both flags start false so the first lazyLoad after initViews triggers exactly one load.
        isPrepared = false;
        isFirstRequest = false;
        // Every list is created once and handed to its adapter below; setupData only clears and
        // refills them, because a new list object would leave the adapter showing the old one.
        itemDetailDataSet = new ArrayList<MonthPlanDataSet.DetailDataSetEntity>();
        jobsApprovals = new ArrayList<OtherJobsApproval>();
        detailObjects = new ArrayList<SparseArray<Object>>();
        errorData = new ArrayList<SparseArray<String>>();
        firstWeekDataSet = new ArrayList<MonthPlanDataSet.DetailDataSetEntity>();
        secondDataSet = new ArrayList<MonthPlanDataSet.DetailDataSetEntity>();
        thirdWeekDataSet = new ArrayList<MonthPlanDataSet.DetailDataSetEntity>();
        fourthWeekDataSet = new ArrayList<MonthPlanDataSet.DetailDataSetEntity>();
        fifthWeekDataSet = new ArrayList<MonthPlanDataSet.DetailDataSetEntity>();
        sixthWeekDataSet = new ArrayList<MonthPlanDataSet.DetailDataSetEntity>();
        growthExperienceData = new ArrayList<SparseArray<String>>();
        waArray = new ArrayList<SparseArray<Object>>();
        daArray = new ArrayList<SparseArray<Object>>();
        monthPlanItemAdapter = new MonthPlanByItemAdapter(getActivity(),
                itemDetailDataSet);
        // The last constructor argument is the week's zero-based position, 0 for week one up to 5
        // for week six, matching the list passed with it.
        firstWeekAdapter = new MonthPlanByWeekAdapter(getActivity(),
                firstWeekDataSet, 0);
        secondWeekAdapter = new MonthPlanByWeekAdapter(getActivity(),
                secondDataSet, 1);

        thirdWeekAdapter = new MonthPlanByWeekAdapter(getActivity(),
                thirdWeekDataSet, 2);
        fourthWeekAdapter = new MonthPlanByWeekAdapter(getActivity(),
                fourthWeekDataSet, 3);
        fifthWeekAdapter = new MonthPlanByWeekAdapter(getActivity(),
                fifthWeekDataSet, 4);
        sixthWeekAdapter = new MonthPlanByWeekAdapter(getActivity(),
                sixthWeekDataSet, 5);

        errorAdapter = new SummaryApprovalAdapter(getActivity(), errorData);
        growthExperienceAdapter = new SummaryApprovalAdapter(getActivity(),
                growthExperienceData);
        otherJobsApprovalAdapter = new OtherJobsApprovalAdapter(getActivity(),
                jobsApprovals);
        waPlanAdapter = new AssociationPlanAdapter(getActivity(),
                waArray);
        daPlanAdapter = new AssociationPlanAdapter(getActivity(),
                daArray);
        // planDate comes from time only when it has exactly six characters in yyyyMM form; an
        // empty value or any other length falls back to the current date.
        format = new SimpleDateFormat("yyyyMM");
        if (!TextUtils.isEmpty(time) && time.length() == 6) {
            LogUtil.i("timeStr", time);
            planDate = Utils.getDate(time,"yyyyMM");
        } else {
            planDate = new Date();
        }
        // nowCalendarTime starts equal to planDate's month, but the first load still happens
        // because isFirstRequest is false.
        nowCalendarTime = format.format(planDate);
        // This presenter is replaced in setOnCalendarSelected before the first request is sent.
        transactionPresenter = new PlanTransactionPresenterImpl(this);
        eventBus = EventBus.getDefault();
        eventBus.register(this);
    }


    /**
     * 方法描述: 初始化View
     */
    private void initViews() {

        // Titles for the linked week-plan and day-plan sections.
        seventhTv.setText(getString(R.string.txt_week_plan_association));
        associationTv.setText(getString(R.string.txt_day_plan_association));
        swipeLayout.setColorSchemeResources(R.color.holo_red_light,
                R.color.holo_orange_light,
                R.color.holo_blue_light,
                R.color.holo_green_dark);
        swipeLayout.setOnRefreshListener(this);
        // The refresh circle is offset 72 dp down, converted to pixels with the screen density; at
        // density 3.0 that is 216 px.
        swipeLayout.setProgressViewOffset(true, 0,
                (int) (72f * getResources().getDisplayMetrics().density));
        swipeLayout.setSize(SwipeRefreshLayout.LARGE);
        addPlanIbt.setOnClickListener(clickListener);

        preTimeIbt.setOnClickListener(clickListener);
        nextTimeIbt.setOnClickListener(clickListener);
        planTimeTv.setOnClickListener(clickListener);
        disagreeBtn.setOnClickListener(clickListener);
        agreeBtn.setOnClickListener(clickListener);
        unDoCheckBtn.setOnClickListener(clickListener);
        checkBtn.setOnClickListener(clickListener);

        // Every list uses the same item click handler, which tells them apart by the id of the
        // parent view.
        planLv.setAdapter(monthPlanItemAdapter);
        planLv.setOnItemClickListener(listViewItemClick);

        firstLv.setOnItemClickListener(listViewItemClick);
        secondLv.setOnItemClickListener(listViewItemClick);
        thirdLv.setOnItemClickListener(listViewItemClick);
        fourthLv.setOnItemClickListener(listViewItemClick);
        fifthLv.setOnItemClickListener(listViewItemClick);
        sixthLv.setOnItemClickListener(listViewItemClick);

        errorLv.setOnItemClickListener(listViewItemClick);

        waLv.setOnItemClickListener(listViewItemClick);
        daLv.setOnItemClickListener(listViewItemClick);

        firstLv.setAdapter(firstWeekAdapter);
        secondLv.setAdapter(secondWeekAdapter);
        thirdLv.setAdapter(thirdWeekAdapter);
        fourthLv.setAdapter(fourthWeekAdapter);
        fifthLv.setAdapter(fifthWeekAdapter);
        sixthLv.setAdapter(sixthWeekAdapter);

        errorLv.setAdapter(errorAdapter);
        growthLv.setAdapter(growthExperienceAdapter);
        otherJobLv.setAdapter(otherJobsApprovalAdapter);

        waLv.setAdapter(waPlanAdapter);
        daLv.setAdapter(daPlanAdapter);

        // Every expandable section uses one header handler, which tells them apart by the tag of
        // the header view.
        firstWeekExpandLayout
                .setOnHeaderLayoutClickListener(headerLayoutClickListener);
        secondWeekExpandLayout
                .setOnHeaderLayoutClickListener(headerLayoutClickListener);
        thirdWeekExpandLayout
                .setOnHeaderLayoutClickListener(headerLayoutClickListener);
        fourthWeekExpandLayout
                .setOnHeaderLayoutClickListener(headerLayoutClickListener);
        fifthWeekExpandLayout
                .setOnHeaderLayoutClickListener(headerLayoutClickListener);
        sixthWeekExpandLayout
                .setOnHeaderLayoutClickListener(headerLayoutClickListener);
        summaryExpandLayout
                .setOnHeaderLayoutClickListener(headerLayoutClickListener);
        performanceExpandLayout
                .setOnHeaderLayoutClickListener(headerLayoutClickListener);
        processExpandLayout
                .setOnHeaderLayoutClickListener(headerLayoutClickListener);

        workloadExpandLayout
                .setOnHeaderLayoutClickListener(headerLayoutClickListener);
        waExpandLayout.setOnHeaderLayoutClickListener(headerLayoutClickListener);
        daExpandLayout.setOnHeaderLayoutClickListener(headerLayoutClickListener);
        performanceManagerAssessmentLayout
                .setOnHeaderLayoutClickListener(headerLayoutClickListener);

        typeRgp.setOnCheckedChangeListener(mrgpCheckedChangeListener);

        // The same listener was already set in findViews; setting it again leaves one listener in
        // place.
        listTypeTb.setOnCheckedChangeListener(checkedChangeListener);

        // Starts in item view. While monthPlan is still null the listener returns at once, so only
        // the checked state changes here.
        listTypeTb.setChecked(true);

        summaryTitleTv.setText(getString(R.string.txt_month_summary));
        // These casts assume the three badge backgrounds are GradientDrawable; setupData later
        // changes their colours in place.
        subLevelGrad = (GradientDrawable) subLevelTv
                .getBackground();
        subApprovalLevelGrad = (GradientDrawable) subApprovalLevelTv
                .getBackground();
        hrApprovalLevelGrad = (GradientDrawable) hrApprovalLevelTv
                .getBackground();

        // Marks the views as ready, then tries the first load at once in case the fragment is
        // already visible.
        isPrepared = true;
        lazyLoad();
    }

    /*
     * 方法描述: 懒加载
     */
    @Override
    protected void lazyLoad() {
        // Loads only when the inherited mIsVisible flag is set and the views exist. After the
        // first request, month changes go through setOnCalendarSelected directly.
        if (mIsVisible && isPrepared) {
            if (!isFirstRequest) {
                setOnCalendarSelected(planDate);
            }
        }
    }

    /**
     * Entry point for the month dialog, the previous and next arrows, and lazyLoad. It reloads
     * only on the first request or when the yyyyMM text changes; choosing another day in the month
     * already shown gives the same text and leaves the screen as it is.
     */
    @Override
    public void setOnCalendarSelected(Object obj) {
        // The argument must be a Date, because this cast is unchecked.
        planDate = (Date) obj;
        String nowTime = format.format(planDate);
        if (!isFirstRequest || !nowCalendarTime.equals(nowTime)) {
            // Hides all sections and clears the previous month's rating choice before new data
            // comes in, so nothing from the earlier month stays visible while loading.
            setViewGone();
            performanceLevel = "";
            knowledgeRbt.setChecked(false);
            abilityRbt.setChecked(false);
            experienceRbt.setChecked(false);
            tipsRbt.setChecked(false);
            othersRbt.setChecked(false);
            // Set before the request so the repeat check in lazyLoad stops a second load for the
            // same month.
            isFirstRequest = true;
            nowCalendarTime = format.format(planDate);
            preTimeIbt.setVisibility(View.VISIBLE);
            nextTimeIbt.setVisibility(View.VISIBLE);
            // The title is year, yearRes, month and monthRes joined together, using Utils.getYear
            // and Utils.getMonth on planDate.
            StringBuilder timeBuilder = new StringBuilder();
            timeBuilder.append(Utils.getYear(planDate)).append(yearRes)
                    .append(Utils.getMonth(planDate)).append(monthRes);
            planTimeTv.setText(timeBuilder.toString());
            // A reply still on its way for the month shown before is dropped with its presenter,
            // so it is neither shown nor cached under this month.
            transactionPresenter.setCallBack(false);
            transactionPresenter = new PlanTransactionPresenterImpl(this);
            // The new presenter is in place before this call, so the reply is delivered to the
            // current month.
            tryGetDataFromCache();
        }
    }

    /**
     * Modal wait dialog shown by the presenter around its requests.
     */
    @Override
    public void showTransactionDialog() {
        showWaitingDialog();
    }

    @Override
    public void hideTransactionDialog() {
        dismissWaitingDialog();
    }

    /**
     * With no plan shown yet, the full-page reminder layout and progress bar appear; once a plan
     * is on screen, only the pull-to-refresh circle spins so the content stays visible.
     */
    @Override
    public void showRefreshProgress() {
        if (monthPlan == null) {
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

    /**
     * With nothing loaded, the error text replaces the progress bar and pulling is enabled so
     * onRefresh can retry; with a plan already shown, only the timeout toast appears.
     */
    @Override
    public void showError(String errorTag) {
        if (monthPlan == null) {
            anomalyTextView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            swipeLayout.setEnabled(true);
        } else {
            showToast(timeoutRes);
        }
    }

    /**
     * An empty body is treated as a timeout. Otherwise the text is checked for a JSON array, which
     * is the shape of a reply to the two-command batch from getTransactionParams.
     */
    @Override
    public void setPlanData(ResponseEntity entity) {
        LogUtil.i("下属月计划bean", entity.getContentAsString());
        jsonStr = entity.getContentAsString();
        if (TextUtils.isEmpty(jsonStr)) {
            showToast(timeoutRes);
        } else {
            try {
                // JSONTokener.nextValue reads only the first value, to tell an array from an
                // object without parsing twice.
                Object json = new JSONTokener(jsonStr).nextValue();
                if (json instanceof JSONArray) {
                    JSONArray jsonArray = new JSONArray(entity.getContentAsString());
                    // Element 0 is the command result; its description is shown whatever the
                    // outcome, and a non-zero result code stops here with the old plan left on
                    // screen.
                    CommandResult result = (CommandResult) Utils.jsonToBean(jsonArray.getString(0), new TypeToken<CommandResult>() {
                    }.getType());
                    showToast(result.getResultDesc());
                    if (result.getResultCode() != 0) {
                        return;
                    }
                    // Element 1 is the refreshed plan that the batch's second command fetched;
                    // from here on it is handled like a plain fetch reply.
                    jsonStr = jsonArray.get(1).toString();
                }
            } catch (JSONException e) {
                // On a parse error jsonStr keeps the raw text, which setupData will parse again
                // and drop.
                e.printStackTrace();
            }
            // Server data is never marked as cached, so setupData will store it. When the fragment
            // is hidden, isLoaded stays true and setUserVisibleHint shows the data later.
            isLoaded = true;
            hasCache = false;
            if (getUserVisibleHint()) {
                isLoaded = false;
                setupData(jsonStr);
            }
        }
    }

    /**
     * Result of a single transaction command; only its description is shown.
     */
    @Override
    public void setTransactionResult(CommandResult result) {
        showToast(result.getResultDesc());
    }

    @Override
    public void refreshPlan() {

    }


    /**
     * 方法描述: 下拉刷新
     */

    @Override
    public void onRefresh() {
        // A pull always goes to the server, skipping the offline cache check in
        // tryGetDataFromCache.
        transactionPresenter.getPlan(getMonthUnderPlanParams());
    }

    /**
     * Unregisters from the bus and turns off the presenter's callback, so a reply arriving later
     * does not call into views that are gone.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        eventBus.unregister(this);
        transactionPresenter.setCallBack(false);
    }

    /**
     * Shows deferred plan text on the fragment's thread; msg.obj is the JSON string posted by
     * setUserVisibleHint, and a null obj is ignored.
     */
    private WeakReferenceHandler handler = new WeakReferenceHandler<MonthPlanUnder_SF>(this) {
        @Override
        protected void handleMessage(MonthPlanUnder_SF reference, Message msg) {
            if (msg.obj != null) {
                reference.setupData(msg.obj.toString());
            }
        }
    };

    /**
     * Applies only to data that arrived while hidden (isLoaded). Becoming visible posts it with a
     * 3000 ms delay; hiding again before then removes the pending message with what 0, so nothing
     * is drawn while hidden.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isLoaded) {
            if (isVisibleToUser) {
                handler.sendMessageDelayed(handler.obtainMessage(0, jsonStr), 3000);
            } else {
                handler.removeMessages(0);
            }
        }
    }

    /**
     * Reacts to three MessageBus actions. One refetches from the server; one optionally swaps in a
     * new phone, clears the sections and reloads through the cache path; one reloads through the
     * cache path only.
     */
    public void onEventMainThread(MessageBus bus) {
        if (bus.getAction().equals("action_refresh_performance_under_month_plan")) {
            transactionPresenter.getPlan(getMonthUnderPlanParams());
        } else if (bus.getAction().equals("action_refresh_performance_under_plan")) {
            // An empty message keeps the current phone, so the same subordinate is reloaded.
            if (!TextUtils.isEmpty(bus.getMessage())) {
                phone = bus.getMessage();
            }
            setViewGone();
            tryGetDataFromCache();
        } else if (bus.getAction().equals("action_refresh_performance_under_month_plan_from_cache")) {
            tryGetDataFromCache();
        }
    }

    /**
     * Builds the whole screen from one plan JSON string, from the server or the cache. The four
     * item flags are reset first because they are only ever set to true inside the loop below.
     */
    private void setupData(String jsonStr) {
        isModifiedBySub = false;
        isCanceledBySub = false;
        isModifiedByManager = false;
        isChecking = false;
        try {
            Object json = new JSONTokener(jsonStr).nextValue();
            // Only a JSON object is handled; any other top-level value leaves every view as it
            // was.
            if (json instanceof JSONObject) {
                monthPlan = (MonthPlanDataSet) Utils.jsonToBean(jsonStr, new TypeToken<MonthPlanDataSet>() {
                }.getType());
                // The server's error code and description go to the base class's session check
                // before any field is used.
                checkSessionIdTimeOut(monthPlan.getErrorCode(), monthPlan.getErrorDesc());
                state = monthPlan.getState();
                progressBar.setVisibility(View.GONE);
                // The key is the prefix, the yyyyMM month, App.mConfigId and phone joined with
                // underscores. tryGetDataFromCache builds the same text, so both must change
                // together or cached plans will no longer be found.
                String key = "cache_key_month_under_plan_" + Utils.getDayWithFormat(planDate, "yyyyMM") + "_" + App.mConfigId + "_" + phone;
                // A non-empty state means a plan exists; the else branch near the end handles an
                // empty state as no plan.
                if (!TextUtils.isEmpty(state)) {
                    remindLayout.setVisibility(View.GONE);
                    refreshTv.setVisibility(View.GONE);
                    listTypeTb.setVisibility(View.VISIBLE);
                    setAddPlanButtonEnabled(true);
                    planStateTv.setText(state);
                    // Only server data with a non-zero performanceId is written, so cached text is
                    // not written back and a plan without an id is never stored.
                    if (!hasCache) {
                        if (monthPlan.getPerformanceId() != 0) {
                            App.mCache.put(key, jsonStr);
                        }
                    }
                    // All lists are emptied in place before refilling, so a reload never adds rows
                    // to the previous month's data.
                    itemDetailDataSet.clear();
                    firstWeekDataSet.clear();
                    secondDataSet.clear();
                    thirdWeekDataSet.clear();
                    fourthWeekDataSet.clear();
                    fifthWeekDataSet.clear();
                    sixthWeekDataSet.clear();
                    errorData.clear();
                    growthExperienceData.clear();
                    jobsApprovals.clear();
                    detailObjects.clear();
                    waArray.clear();
                    daArray.clear();
                    ArrayList<MonthPlanDataSet.DetailDataSetEntity> list = monthPlan.getDetailDataSet();
                    if (list != null) {
                        // In one pass each item sets the modify and cancel request flags, adds
                        // itself to the item view, is collected for approval when pending, and is
                        // sorted into weeks.
                        for (MonthPlanDataSet.DetailDataSetEntity item : list) {
                            if (!isModifiedBySub) {
                                if (item.getState().equals("申请修改")) {
                                    isModifiedBySub = true;
                                }
                            }
                            if(!isCanceledBySub){
                                if(item.getState().equals("申请撤销")){
                                    isCanceledBySub = true;
                                }
                            }
                            // Each pending item is stored as a SparseArray with key 0 the detail
                            // id, 1 the title and 2 the importance flag; the agree and disagree
                            // buttons pass these to ApprovalActivity.
                            if (item.getState().equals("待审核")) {
                                isChecking = true;
                                SparseArray<Object> sparseArray = new SparseArray<Object>();
                                sparseArray.put(0, item.getDetailId());
                                sparseArray.put(1, item.getTitle());
                                sparseArray.put(2, item.getIsImportant());
                                detailObjects.add(sparseArray);
                            }
                            itemDetailDataSet.add(item);
                            // An item without sub entries goes into every week whose day range
                            // holds its begin day. Only the last two characters of each time
                            // string are compared as day numbers: a begin time ending in 15 falls
                            // in a week from 13 to 19, because 13 <= 15 <= 19.
                            if (item.getSubDataSet().size() == 0) {
                                String b = item.getBeginTime();
                                int bInt = Integer.parseInt(b.substring(b.length() - 2, b.length()));
                                for (MonthPlanDataSet.WeekDataSetEntity week : monthPlan.getWeekDataSet()) {
                                    String wb = week.getWeekbegindatetime();
                                    String we = week.getWeekenddatetime();
                                    int wbInt = Integer.parseInt(wb.substring(wb.length() - 2, wb.length()));
                                    int weInt = Integer.parseInt(we.substring(we.length() - 2, we.length()));
                                    if (bInt < wbInt || weInt < bInt) {
                                        continue;
                                    }
                                    // Week indexes 1 to 6 choose the list; any other index adds
                                    // the item to no week.
                                    if (week.getIndex() == 1) {
                                        firstWeekDataSet.add(item);
                                    } else if (week.getIndex() == 2) {
                                        secondDataSet.add(item);
                                    } else if (week.getIndex() == 3) {
                                        thirdWeekDataSet.add(item);
                                    } else if (week.getIndex() == 4) {
                                        fourthWeekDataSet.add(item);
                                    } else if (week.getIndex() == 5) {
                                        fifthWeekDataSet.add(item);
                                    } else if (week.getIndex() == 6) {
                                        sixthWeekDataSet.add(item);
                                    }
                                }
                            } else {
                                // 每个子项只归入第一个匹配的周
                                subLoop:
                                for (MonthPlanDataSet.DetailDataSetEntity.SubDataSetEntity subDataSet : item.getSubDataSet()) {
                                    for (MonthPlanDataSet.WeekDataSetEntity week : monthPlan.getWeekDataSet()) {

                                        String e = subDataSet.getEndtime();
                                        String wb = week.getWeekbegindatetime();
                                        String we = week.getWeekenddatetime();
                                        int eInt = Integer.parseInt(e.substring(e.length() - 2, e.length()));
                                        int wbInt = Integer.parseInt(wb.substring(wb.length() - 2, wb.length()));
                                        int weInt = Integer.parseInt(we.substring(we.length() - 2, we.length()));
                                        if (eInt < wbInt || weInt < eInt) {
                                            continue;
                                        }
                                        // Each matching sub entry gets a clone of its item with a
                                        // one-element sub list, so a week row shows only that
                                        // entry while itemDetailDataSet keeps the full item.
                                        ArrayList<MonthPlanDataSet.DetailDataSetEntity.SubDataSetEntity> sub = new ArrayList<MonthPlanDataSet.DetailDataSetEntity.SubDataSetEntity>();
                                        sub.add(subDataSet);
                                        try {
                                            MonthPlanDataSet.DetailDataSetEntity ds = (MonthPlanDataSet.DetailDataSetEntity) item.clone();
                                            ds.setSubDataSet(sub);
                                            // Week index picks the list as in the branch above; an
                                            // index outside 1 to 6 still ends this sub entry's
                                            // search without adding it anywhere.
                                            switch (week.getIndex()) {
                                                case 1:
                                                    firstWeekDataSet.add(ds);
                                                    break;
                                                case 2:
                                                    secondDataSet.add(ds);
                                                    break;
                                                case 3:
                                                    thirdWeekDataSet.add(ds);
                                                    break;
                                                case 4:
                                                    fourthWeekDataSet.add(ds);
                                                    break;
                                                case 5:
                                                    fifthWeekDataSet.add(ds);
                                                    break;
                                                case 6:
                                                    sixthWeekDataSet.add(ds);
                                                    break;
                                            }
                                            continue subLoop;
                                        } catch (CloneNotSupportedException e1) {
                                            e1.printStackTrace();
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // Weeks 1 to 4 are labelled without a size check, so weekDataSet must hold at
                    // least four entries; weeks 5 and 6 are labelled only when present.
                    ArrayList<MonthPlanDataSet.WeekDataSetEntity> weeks = monthPlan.getWeekDataSet();
                    String b0 = weeks.get(0).getWeekbegindatetime();
                    String e0 = weeks.get(0).getWeekenddatetime();
                    // The label is the week number followed by the last two characters of the
                    // begin and end times; a week with begin ending in 01 and end ending in 07
                    // shows as 第1周 (01-07).
                    firstWeekTv.setText("第1周 (" + b0.substring(b0.length() - 2, b0.length()) + "-" + e0.substring(e0.length() - 2, e0.length()) + ")");
                    String b1 = weeks.get(1).getWeekbegindatetime();
                    String e1 = weeks.get(1).getWeekenddatetime();
                    secondWeekTv.setText("第2周 (" + b1.substring(b1.length() - 2, b1.length()) +"-"+ e1.substring(e1.length() - 2, e1.length()) + ")");
                    String b2 = weeks.get(2).getWeekbegindatetime();
                    String e2 = weeks.get(2).getWeekenddatetime();
                    thirdWeekTv.setText("第3周 (" + b2.substring(b2.length() - 2, b2.length()) + "-"+ e2.substring(e2.length() - 2, e2.length()) + ")");
                    String b3 = weeks.get(3).getWeekbegindatetime();
                    String e3 = weeks.get(3).getWeekenddatetime();
                    fourthWeekTv.setText("第4周 (" + b3.substring(b3.length() - 2, b3.length()) + "-"+ e3.substring(e3.length() - 2, e3.length()) +")");
                    if (weeks.size() >= 5) {
                        String b4 = weeks.get(4).getWeekbegindatetime();
                        String e4 = weeks.get(4).getWeekenddatetime();
                        fifthWeekTv.setText("第5周 (" + b4.substring(b4.length() - 2, b4.length()) + "-"+ e4.substring(e4.length() - 2, e4.length()) + ")");
                    }
                    // A sixth week also makes its section visible here; the view-mode switch below
                    // may hide it again.
                    if (weeks.size() >= 6) {
                        sixthWeekExpandLayout.setVisibility(View.VISIBLE);
                        String b5 = weeks.get(5).getWeekbegindatetime();
                        String e5 = weeks.get(5).getWeekenddatetime();
                        sixthWeekTv.setText("第6周 (" + b5.substring(b5.length() - 2, b5.length()) + "-"+ e5.substring(e5.length() - 2, e5.length()) +")");
                    }

                        // Pending items, or a plan in state "待审核", show the agree and disagree
                        // panel; "已审核" shows only the undo button; "已自评" shows only the check
                        // button for the manager's rating; any other state hides the panel.
                        if (isChecking || "待审核".equals(state)) {
                            checkLayout.setVisibility(View.VISIBLE);
                            checkBtn.setVisibility(View.GONE);
                            unDoCheckBtn.setVisibility(View.GONE);
                            btnLayout.setVisibility(View.VISIBLE);
                        } else if ("已审核".equals(state)) {
                            checkLayout.setVisibility(View.GONE);
                            checkBtn.setVisibility(View.GONE);
                            unDoCheckBtn.setVisibility(View.VISIBLE);
                            btnLayout.setVisibility(View.VISIBLE);
                        } else if("已自评".equals(state)){
                            checkLayout.setVisibility(View.GONE);
                            unDoCheckBtn.setVisibility(View.GONE);
                            checkBtn.setVisibility(View.VISIBLE);
                            btnLayout.setVisibility(View.VISIBLE);
                        }else {
                            btnLayout.setVisibility(View.GONE);
                        }


                    // Each error entry is stored as strings under keys 0 to 5: title, day, id,
                    // leader flag, keyword and importance flag. The errorLv click handler reads
                    // them back by these keys and parses id, leader flag and importance as
                    // integers.
                    ArrayList<MonthPlanDataSet.ErrorAccountDataSetEntity> errorList = monthPlan.getErrorAccountDataSet();
                    if (errorList != null && errorList.size() > 0) {
                        for (MonthPlanDataSet.ErrorAccountDataSetEntity dataSet : errorList) {
                            SparseArray<String> array = new SparseArray<String>();
                            array.put(0, dataSet.getTitle());
                            array.put(1, dataSet.getDay());
                            array.put(2, String.valueOf(dataSet.getId()));
                            array.put(3, String.valueOf(dataSet.getIsleader()));
                            array.put(4, dataSet.getErrorkey());
                            array.put(5, String.valueOf(dataSet.getIsImportant()));
                            errorData.add(array);
                        }
                    }
                    // Growth entries keep only title and time under keys 0 and 1.
                    ArrayList<MonthPlanDataSet.ExperienceDataSetEntity> experienceDataSets = monthPlan.getExperienceDataSet();
                    if (experienceDataSets != null && experienceDataSets.size() > 0) {
                        for (MonthPlanDataSet.ExperienceDataSetEntity dataSet : experienceDataSets) {
                            SparseArray<String> array = new SparseArray<String>();
                            array.put(0, dataSet.getTitle());
                            array.put(1, dataSet.getDatetime());
                            growthExperienceData.add(array);
                        }
                    }
                    // Each link is flattened into keys 0 to 14. Templet "Week" sends it to the
                    // week list and any other value, null included, to the day list. Keys 12 to 14
                    // (transfer day, performance id, detail id) are what the tap handler reads.
                    ArrayList<MonthPlanDataSet.LinkToMonthDataSetEntity> links = monthPlan.getLinkToMonthDataSet();
                    if (links != null) {
                        for (MonthPlanDataSet.LinkToMonthDataSetEntity dataSet : links) {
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

                            if ("Week".equals(dataSet.getTemplet())) {
                                waArray.add(array);
                            } else {
                                daArray.add(array);
                            }
                        }
                    }

                    // Adapters are notified only after every list has been refilled.
                    // otherJobsApprovalAdapter waits until after the closed-state block, which
                    // fills its list.
                    monthPlanItemAdapter.notifyDataSetChanged();
                    firstWeekAdapter.notifyDataSetChanged();
                    secondWeekAdapter.notifyDataSetChanged();
                    thirdWeekAdapter.notifyDataSetChanged();
                    fourthWeekAdapter.notifyDataSetChanged();
                    fifthWeekAdapter.notifyDataSetChanged();
                    sixthWeekAdapter.notifyDataSetChanged();
                    errorAdapter.notifyDataSetChanged();
                    growthExperienceAdapter.notifyDataSetChanged();

                    daPlanAdapter.notifyDataSetChanged();
                    waPlanAdapter.notifyDataSetChanged();

                    // Each linked section appears expanded with the up arrow only when it has
                    // rows; otherwise it is removed from the layout.
                    if (waArray.size() != 0) {
                        waExpandLayout.setVisibility(View.VISIBLE);
                        seventhIv.setBackgroundResource(R.drawable.dolist_btn_up);
                        waExpandLayout.show();
                    } else {
                        waExpandLayout.setVisibility(View.GONE);
                    }
                    if (daArray.size() != 0) {
                        daExpandLayout.setVisibility(View.VISIBLE);
                        associationIv.setBackgroundResource(R.drawable.dolist_btn_up);
                        daExpandLayout.show();
                    } else {
                        daExpandLayout.setVisibility(View.GONE);
                    }


                    // A week with rows opens with the up arrow. An empty week collapses with the
                    // down arrow and drops its header line so two dividers do not stack.
                    if (firstWeekDataSet.size() > 0) {
                        firstWeekExpandLayout.show();
                        firstWeekIv.setBackgroundResource(R.drawable.dolist_btn_up);
                    } else {
                        firstWeekHeadLine.setVisibility(View.GONE);
                        firstWeekExpandLayout.hide();
                        firstWeekIv.setBackgroundResource(R.drawable.dolist_btn_down);
                    }

                    if (secondDataSet.size() > 0) {
                        secondWeekIv.setBackgroundResource(R.drawable.dolist_btn_up);
                        secondWeekExpandLayout.show();
                    } else {
                        secondWeekExpandLayout.hide();
                        secondWeekHeadLine.setVisibility(View.GONE);
                        secondWeekIv.setBackgroundResource(R.drawable.dolist_btn_down);
                    }

                    if (thirdWeekDataSet.size() > 0) {
                        thirdWeekIv.setBackgroundResource(R.drawable.dolist_btn_up);
                        thirdWeekExpandLayout.show();
                    } else {
                        thirdWeekExpandLayout.hide();
                        thirdWeekHeadLine.setVisibility(View.GONE);
                        thirdWeekIv.setBackgroundResource(R.drawable.dolist_btn_down);
                    }
                    if (fourthWeekDataSet.size() > 0) {
                        fourthWeekIv.setBackgroundResource(R.drawable.dolist_btn_up);
                        fourthWeekExpandLayout.show();
                    } else {
                        fourthWeekExpandLayout.hide();
                        fourthWeekHeadLine.setVisibility(View.GONE);
                        fourthWeekIv.setBackgroundResource(R.drawable.dolist_btn_down);
                    }

                    // The fifth and sixth header lines are hidden only when a later section (sixth
                    // week, summary or linked plans) is currently shown.
                    if (fifthWeekDataSet.size() > 0) {
                        fifthWeekIv.setBackgroundResource(R.drawable.dolist_btn_up);
                        fifthWeekExpandLayout.show();
                    } else {
                        fifthWeekExpandLayout.hide();
                        if(sixthWeekExpandLayout.isShown() || summaryExpandLayout.isShown()){
                            fifthWeekHeadLine.setVisibility(View.GONE);
                        }
                        fifthWeekIv.setBackgroundResource(R.drawable.dolist_btn_down);
                    }
                    if (sixthWeekDataSet.size() > 0) {
                        sixthWeekIv.setBackgroundResource(R.drawable.dolist_btn_up);
                        sixthWeekExpandLayout.show();
                    } else {
                        sixthWeekExpandLayout.hide();
                        if (summaryExpandLayout.isShown() ||
                                waExpandLayout.isShown() ||
                                daExpandLayout.isShown()) {
                            sixthWeekHeadLine.setVisibility(View.GONE);
                        }
                        sixthWeekIv.setBackgroundResource(R.drawable.dolist_btn_down);
                    }

                    // Reapplies the view mode that was set before the reload, matching
                    // checkedChangeListener, so a refresh does not switch between item view and
                    // week view.
                    if (listTypeTb.isChecked()) {
                        firstWeekExpandLayout.setVisibility(View.GONE);
                        secondWeekExpandLayout.setVisibility(View.GONE);
                        thirdWeekExpandLayout.setVisibility(View.GONE);
                        fourthWeekExpandLayout.setVisibility(View.GONE);
                        if (weeks.size() == 5) {
                            fifthWeekExpandLayout.setVisibility(View.GONE);
                        }
                        if (weeks.size() == 6) {
                            sixthWeekExpandLayout.setVisibility(View.GONE);
                        }
                        planLv.setVisibility(View.VISIBLE);
                    } else {
                        firstWeekExpandLayout.setVisibility(View.VISIBLE);
                        secondWeekExpandLayout.setVisibility(View.VISIBLE);
                        thirdWeekExpandLayout.setVisibility(View.VISIBLE);
                        fourthWeekExpandLayout.setVisibility(View.VISIBLE);
                        if (weeks.size() >= 5) {
                            fifthWeekExpandLayout.setVisibility(View.VISIBLE);
                        }
                        if (weeks.size() >= 6) {
                            sixthWeekExpandLayout.setVisibility(View.VISIBLE);
                        }
                        planLv.setVisibility(View.GONE);
                    }

                    // These five states all mean the month has been self-assessed or gone further:
                    // adding plans is turned off and the summary and performance sections open.
                    if (state.equals("已自评") || state.equals("已总结") || state.equals("绩效确定") || state.equals("已申诉") || state.equals("已结束")) {
                        setAddPlanButtonEnabled(false);

                        summaryExpandLayout.setVisibility(View.VISIBLE);
                        summaryExpandLayout.show();
                        summarySpinnerIv.setBackgroundResource(R.drawable.dolist_btn_up);
                        performanceExpandLayout.setVisibility(View.VISIBLE);
                        performanceExpandLayout.show();
                        performanceSpinnerIv.setBackgroundResource(R.drawable.dolist_btn_up);
                        // An empty load level leaves the workload section as setViewGone left it;
                        // otherwise the level is shown as read-only text in place of the radio
                        // group.
                        if (!TextUtils.isEmpty(monthPlan.getLoadLevel())) {
                            workloadRgp.setVisibility(View.GONE);
                            workloadStateTv.setVisibility(View.VISIBLE);
                            workloadStateTv.setText(monthPlan.getLoadLevel());
                            workloadExpandLayout.setVisibility(View.VISIBLE);
                            workloadExpandLayout.show();
                        }

                        // Other-job rows are added only when isMaster is 1; whether any were added
                        // decides the self-assessment heading and the divider.
                        if (monthPlan.getIsMaster() == 1) {
                            for (OtherJobsApproval o : monthPlan.getOtherJobDataSet()) {
                                jobsApprovals.add(o);
                            }
                        }
                        if (jobsApprovals.size() != 0) {
                            subAssessmentTagTv.setText(getString(R.string.performance_plan_self_main_job_assessment_reason));
                            otherJobLine.setVisibility(View.VISIBLE);
                        } else {
                            subAssessmentTagTv.setText(getString(R.string.performance_plan_self_assessment_reason));
                            otherJobLine.setVisibility(View.GONE);
                        }

                        // A system value of 0 hides the system-score section. Otherwise the score
                        // is shown with scoreRes appended, for example 85 followed by the points
                        // suffix.
                        if (monthPlan.getSystemValue() == 0) {
                            performanceManagerAssessmentLayout.setVisibility(View.GONE);
                        } else {
                            performanceManagerAssessmentLayout.setVisibility(View.VISIBLE);
                            performanceSelfAssessmentSpinnerIv.setBackgroundResource(R.drawable.dolist_btn_up);
                            performanceManagerAssessmentLayout.show();

                            overallScoreTv.setText(monthPlan.getSystemValue() + scoreRes);
                            referenceTv.setText(monthPlan.getSystemLevel());
                            // Level colours: "优秀" orange, "良好" green, "及格" blue, "较差" purple, "很差"
                            // red. Here an unlisted level keeps the badge's current colour; the
                            // three badges below use blue for it.
                            if (monthPlan.getSystemLevel().equals("优秀")) {
                                ((GradientDrawable) referenceTv.getBackground()).setColor(resources
                                        .getColor(R.color.holo_orange_light));

                            } else if (monthPlan.getSystemLevel().equals("良好")) {
                                ((GradientDrawable) referenceTv.getBackground()).setColor(resources
                                        .getColor(R.color.holo_green_dark));

                            } else if (monthPlan.getSystemLevel().equals("及格")) {
                                ((GradientDrawable) referenceTv.getBackground()).setColor(resources
                                        .getColor(R.color.holo_blue_light));

                            } else if (monthPlan.getSystemLevel().equals("较差")) {
                                ((GradientDrawable) referenceTv.getBackground()).setColor(resources
                                        .getColor(R.color.holo_purple));

                            } else if (monthPlan.getSystemLevel().equals("很差")) {
                                ((GradientDrawable) referenceTv.getBackground()).setColor(resources
                                        .getColor(R.color.holo_red_light));

                            }

                        }
                        // The subordinate's own summary: memo, time and level, then job name and
                        // manager.
                        subAssessmentTv.setText(monthPlan.getSummaryMemo());
                        subAssessmentTimeTv.setText(monthPlan.getSummaryDateTime());
                        subLevelTv.setText(monthPlan.getSummaryLevel());

                        subJobTv.setText(monthPlan.getMasterJobName());
                        subManagerTv.setText("主管:" + monthPlan.getLeaderUserName());


                        if (monthPlan.getSummaryLevel().equals("优秀")) {
                            subLevelGrad.setColor(resources.getColor(R.color.holo_orange_light));
                        } else if (monthPlan.getSummaryLevel().equals("良好")) {
                            subLevelGrad.setColor(resources.getColor(R.color.holo_green_dark));
                        } else if (monthPlan.getSummaryLevel().equals("及格")) {
                            subLevelGrad.setColor(resources.getColor(R.color.holo_blue_light));
                        } else if (monthPlan.getSummaryLevel().equals("较差")) {
                            subLevelGrad.setColor(resources.getColor(R.color.holo_purple));
                        } else if (monthPlan.getSummaryLevel().equals("很差")) {
                            subLevelGrad.setColor(resources.getColor(R.color.holo_red_light));
                        } else {
                            subLevelGrad.setColor(resources.getColor(R.color.holo_blue_light));
                        }
                        // With no manager level yet and the plan in state "已自评" or "已总结", the
                        // rating form (level group and description) is shown for the manager to
                        // fill in. Once a manager level exists, the form is hidden and the
                        // recorded verdict is shown instead.
                        if (TextUtils.isEmpty(monthPlan.getLeaderLevel())) {
                            if (state.equals("已自评") || state.equals("已总结")) {
                                performanceExpandLayout.setVisibility(View.VISIBLE);
                                performanceExpandLayout.show();
                                performanceSpinnerIv.setBackgroundResource(R.drawable.dolist_btn_up);

                                subApprovalLayout.setVisibility(View.GONE);
                                line.setVisibility(View.VISIBLE);
                                typeLayout.setVisibility(View.VISIBLE);
                                descriptionLayout.setVisibility(View.VISIBLE);
                            }
                        } else {
                            performanceExpandLayout.setVisibility(View.VISIBLE);
                            performanceExpandLayout.show();
                            performanceSpinnerIv.setBackgroundResource(R.drawable.dolist_btn_up);

                            line.setVisibility(View.GONE);
                            typeLayout.setVisibility(View.GONE);
                            descriptionLayout.setVisibility(View.GONE);
                            subApprovalLayout.setVisibility(View.VISIBLE);
                            subApprovalTv.setText(monthPlan.getLeaderMemo());
                            subApprovalTimeTv.setText(monthPlan.getLeaderDateTime());
                            subApprovalLevelTv.setText(monthPlan.getLeaderLevel());

                            if (monthPlan.getLeaderLevel().equals("优秀")) {
                                subApprovalLevelGrad.setColor(resources.getColor(R.color.holo_orange_light));
                            } else if (monthPlan.getLeaderLevel().equals("良好")) {
                                subApprovalLevelGrad.setColor(resources.getColor(R.color.holo_green_dark));
                            } else if (monthPlan.getLeaderLevel().equals("及格")) {
                                subApprovalLevelGrad.setColor(resources.getColor(R.color.holo_blue_light));
                            } else if (monthPlan.getLeaderLevel().equals("较差")) {
                                subApprovalLevelGrad.setColor(resources.getColor(R.color.holo_purple));
                            } else if (monthPlan.getLeaderLevel().equals("很差")) {
                                subApprovalLevelGrad.setColor(resources.getColor(R.color.holo_red_light));
                            } else {
                                subApprovalLevelGrad.setColor(resources.getColor(R.color.holo_blue_light));
                            }
                        }

                        // The complaint block appears only when isComplain is non-zero.
                        if (monthPlan.getIsComplain() == 0) {
                            complainLine.setVisibility(View.GONE);
                            complainLayout.setVisibility(View.GONE);
                        } else {
                            complainLine.setVisibility(View.VISIBLE);
                            complainLayout.setVisibility(View.VISIBLE);
                            complainTv.setText(monthPlan.getComplainMemo());
                            complainTimeTv.setText(monthPlan.getComplainDateTime());
                        }
                        // The HR verdict appears only when it has a level; its badge uses the same
                        // colour table as the others.
                        if (TextUtils.isEmpty(monthPlan.getPersonnelDepartmentLevel())) {
                            hrLine.setVisibility(View.GONE);
                            hrLayout.setVisibility(View.GONE);
                        } else {
                            hrLine.setVisibility(View.VISIBLE);
                            hrLayout.setVisibility(View.VISIBLE);
                            hrApprovalTv.setText(monthPlan.getPersonnelDepartmentMemo());
                            hrApprovalTimeTv.setText(monthPlan.getPersonnelDepartmentDateTime());
                            hrApprovalLevelTv.setText(monthPlan.getPersonnelDepartmentLevel());
                            if (monthPlan.getPersonnelDepartmentLevel().equals("优秀")) {
                                hrApprovalLevelGrad.setColor(resources.getColor(R.color.holo_orange_light));
                            } else if (monthPlan.getPersonnelDepartmentLevel().equals("良好")) {
                                hrApprovalLevelGrad.setColor(resources.getColor(R.color.holo_green_dark));
                            } else if (monthPlan.getPersonnelDepartmentLevel().equals("及格")) {
                                hrApprovalLevelGrad.setColor(resources.getColor(R.color.holo_blue_light));
                            } else if (monthPlan.getPersonnelDepartmentLevel().equals("较差")) {
                                hrApprovalLevelGrad.setColor(resources.getColor(R.color.holo_purple));
                            } else if (monthPlan.getPersonnelDepartmentLevel().equals("很差")) {
                                hrApprovalLevelGrad.setColor(resources.getColor(R.color.holo_red_light));
                            } else {
                                hrApprovalLevelGrad.setColor(resources.getColor(R.color.holo_blue_light));
                            }
                        }
                    }
                    // Notified here because jobsApprovals is filled only inside the closed-state
                    // block above.
                    otherJobsApprovalAdapter.notifyDataSetChanged();

                    // The submission section is hidden when submitType is 0 or the plan is "草稿".
                    // Type 1 is labelled "合理晚交" and any other non-zero type "延误晚交"; an empty delay
                    // memo shows "已提交".
                    if (monthPlan.getSubmitType() == 0 || state.equals("草稿")) {
                        processExpandLayout.setVisibility(View.GONE);
                    } else {
                        if (monthPlan.getSubmitType() == 1) {
                            submitDelayTypeTv.setText("合理晚交");
                        } else {
                            submitDelayTypeTv.setText("延误晚交");
                        }
                        processExpandLayout.setVisibility(View.VISIBLE);
                        String memo = monthPlan.getSubmitDelayMemo();
                        submitDelayMemoTv.setText(TextUtils.isEmpty(memo) ? "已提交" : memo);
                        submitDelayTimeTv.setText(monthPlan.getSubmitDateTime());
                        // The manager warning row appears only when there is a check suggestion.
                        if(!TextUtils.isEmpty(monthPlan.getCheckSuggestion())){
                            leaderWarningLayout.setVisibility(View.VISIBLE);
                            checkSuggestionTv.setText(monthPlan.getCheckSuggestion());
                            checkSuggestionTimeTv.setText(monthPlan.getCheckDateTime());
                        }else{
                            leaderWarningLayout.setVisibility(View.GONE);
                        }

                    }
                    // Jumps to the top, then runs a smooth scroll to the same spot, so a reload
                    // always starts at the head of the page.
                    scrollView.scrollTo(0, 0);
                    scrollView.smoothScrollTo(0, 0);
                } else {
                    state = "";
                    planStateTv.setText(state);
                    setAddPlanButtonEnabled(true);
                    refreshTv.setVisibility(View.VISIBLE);
                    remindLayout.setVisibility(View.VISIBLE);
                    listTypeTb.setVisibility(View.GONE);
                    swipeLayout.setEnabled(true);
                    App.mCache.put(key, "");
                    setViewGone();
                }
            }
        } catch (JSONException e) {
            // Malformed text is only logged; the views keep whatever they showed before.
            e.printStackTrace();
        }
    }

    /**
     * Does nothing until a plan with week data is loaded. Checked shows the item list with the "
     * 分项  " label in theme colour; unchecked shows the week sections with the "  按周  " label in
     * grey. Weeks 5 and 6 are toggled only when they exist.
     */
    CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (buttonView.getId() == R.id.listTypeTb && monthPlan != null) {
                if (null != monthPlan.getWeekDataSet()) {
                    if (isChecked) {
                        listTypeTb.setText("  分项  ");
                        listTypeTb.setTextColor(App.themeColor);
                        listTypeTb.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                        firstWeekExpandLayout.setVisibility(View.GONE);
                        secondWeekExpandLayout.setVisibility(View.GONE);
                        thirdWeekExpandLayout.setVisibility(View.GONE);
                        fourthWeekExpandLayout.setVisibility(View.GONE);
                        if (monthPlan.getWeekDataSet().size() >= 5)
                            fifthWeekExpandLayout.setVisibility(View.GONE);
                        if (monthPlan.getWeekDataSet().size() >= 6)
                            sixthWeekExpandLayout.setVisibility(View.GONE);
                        planLv.setVisibility(View.VISIBLE);

                    } else {
                        listTypeTb.setText("  按周  ");
                        listTypeTb.setTextColor(getResources().getColor(R.color.grey_light));
                        listTypeTb.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                        firstWeekExpandLayout.setVisibility(View.VISIBLE);
                        secondWeekExpandLayout.setVisibility(View.VISIBLE);
                        thirdWeekExpandLayout.setVisibility(View.VISIBLE);
                        fourthWeekExpandLayout.setVisibility(View.VISIBLE);
                        if (monthPlan.getWeekDataSet().size() >= 5)
                            fifthWeekExpandLayout.setVisibility(View.VISIBLE);
                        if (monthPlan.getWeekDataSet().size() >= 6)
                            sixthWeekExpandLayout.setVisibility(View.VISIBLE);
                        planLv.setVisibility(View.GONE);
                    }
                }
            }
        }
    };

    /**
     * With a network, the server is always asked and the reply will be cached. Offline, the cached
     * text for the month, config id and phone is used; an empty entry still goes to the presenter.
     * Cached text is shown at once when visible, or left for setUserVisibleHint through isLoaded.
     */
    private void tryGetDataFromCache() {
        if(Handler_Network.isNetworkAvailable(getActivity())){
            hasCache = false;
            transactionPresenter.getPlan(getMonthUnderPlanParams());
        }else{
            String  key = "cache_key_month_under_plan_" + Utils.getDayWithFormat(planDate, "yyyyMM") + "_" + App.mConfigId + "_" + phone;
            jsonStr = App.mCache.getAsString(key);
            if (TextUtils.isEmpty(jsonStr)) {
                hasCache = false;
                transactionPresenter.getPlan(getMonthUnderPlanParams());
            } else {
                isLoaded = true;
                hasCache = true;
                if (getUserVisibleHint()) {
                    isLoaded = false;
                    setupData(jsonStr);
                }
            }
        }
    }

    /**
     * Maps each of the five radio buttons to the level text sent as leaderLevel; the button ids do
     * not match the level words, so the mapping lives only here.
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
     * 方法描述: 获取月计划详情的参数
     */
    private LinkedHashMap<String, String> getMonthUnderPlanParams() {
        JSONObject object = new JSONObject();
        try {
            object.put("command", "GET_Performance_Master_Month_Under");
            object.put("sessionId", App.mSession);
            object.put("phone", phone);
            object.put("month", Utils.getDayWithFormat(planDate, "yyyyMM"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("IOC_JUST_POST_ONE_STRING", object.toString());
        return params;
    }

    /**
     * 方法描述: 审核的参数
     */
    private LinkedHashMap<String, String> getTransactionParams() {
        JSONArray jsonArray = new JSONArray();
        try {
            JSONObject son1 = new JSONObject();
            if (state.equals("已自评")) {
                son1.put("command", "SUMMARY_Performance_Master_Month_Under");
                son1.put("performanceId", monthPlan.getPerformanceId());
                son1.put("sessionId", App.mSession);
                son1.put("leaderLevel", performanceLevel);
                son1.put("leaderMemo", descriptionEt.getText().toString().trim());
                jsonArray.put(son1);
            } else {
                son1.put("command", "CANCELCHECK_Performance_Master_Month_Under");
                son1.put("performanceId", monthPlan.getPerformanceId());
                son1.put("sessionId", App.mSession);
                jsonArray.put(son1);
            }
            JSONObject son2 = new JSONObject();
            son2.put("command", "GET_Performance_Master_Month_Under");
            son2.put("sessionId", App.mSession);
            son2.put("phone", phone);
            son2.put("month", Utils.getDayWithFormat(planDate, "yyyyMM"));
            jsonArray.put(son2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("IOC_JUST_POST_ONE_STRING", jsonArray.toString());
        return params;
    }


    /**
     * One handler for every button, chosen by view id.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // Arrows move planDate by one month through Utils.intervalMonth; the yyyyMM text
                // then differs, so setOnCalendarSelected always reloads.
                case R.id.preTimeIbt:
                    planDate = Utils.intervalMonth(planDate, -1);
                    setOnCalendarSelected(planDate);
                    break;
                case R.id.nextTimeIbt:
                    planDate = Utils.intervalMonth(planDate, 1);
                    setOnCalendarSelected(planDate);
                    break;
                case R.id.planTimeTv:
                    CalendarMonthDialog dialog = new CalendarMonthDialog();
                    // The dialog reports the chosen date back through setOnCalendarSelected, which
                    // reloads only if the month changed.
                    dialog.setListener(MonthPlanUnder_SF.this);
                    dialog.show(getFragmentManager(), "CalendarMonthDialog");
                    break;
                // Disagree and agree open the same approval screen with the pending items from
                // setupData; action 0 is for disagree and 1 for agree.
                case R.id.disagreeBtn:
                    Bundle b2 = new Bundle();
                    b2.putSerializable("plan", detailObjects);
                    b2.putSerializable("time", planDate);
                    b2.putString("type", "month");
                    b2.putInt("performance_id", monthPlan.getPerformanceId());
                    b2.putString("phone", phone);
                    b2.putInt("action", 0);
                    startActivity(new Intent(getActivity(), ApprovalActivity.class)
                            .putExtras(b2));
                    break;
                case R.id.agreeBtn:

                    Bundle b1 = new Bundle();
                    b1.putSerializable("plan", detailObjects);
                    b1.putSerializable("time", planDate);
                    b1.putInt("action", 1);
                    b1.putInt("performance_id", monthPlan.getPerformanceId());
                    b1.putString("type", "month");
                    b1.putString("phone", phone);
                    startActivity(new Intent(getActivity(), ApprovalActivity.class)
                            .putExtras(b1));
                    break;
                // Undo sends the batch straight away with no confirmation; the reply is handled by
                // setPlanData.
                case R.id.unDoCheckBtn:
                    transactionPresenter
                            .getPlan(getTransactionParams());
                    break;
                case R.id.checkBtn:
                    // The rating is sent only after a level is picked and the description is not
                    // empty; each missing input gets its own toast.
                    if (TextUtils.isEmpty(performanceLevel)) {
                        showToast(resources.getString(R.string.please_assess_performance_level));
                        break;
                    } else if (TextUtils.isEmpty(descriptionEt.getText())) {
                        showToast(resources.getString(R.string.please_assess_performance_reason));
                        break;
                    }
                    transactionPresenter.getPlan(getTransactionParams());
                    break;
                case R.id.addPlanIbt:
                    Intent intent = new Intent(getActivity(), AssignmentV3Activity.class);
                    intent.putExtra("action", "ACTION_FOR_MONTH_DISSOLUTION");
                    // The add screen gets planDate as yyyyMMdd, so the day chosen with the month
                    // is passed along too.
                    intent.putExtra("time", Utils.getDayWithFormat(planDate, "yyyyMMdd"));
                    startActivity(intent);
                    break;
                case R.id.performanceTv:
                    Intent saIntent = new Intent(getActivity(),
                            ManagerAssessmentActivity.class);
                    Bundle saBundle = new Bundle();
                    saBundle.putInt("performanceId", monthPlan.getPerformanceId());
                    // 日，周，月标识dateType
                    saBundle.putInt("dateType", 3);
                    saBundle.putString("phone", phone);
                    saBundle.putSerializable("date", planDate);
                    saIntent.putExtras(saBundle);
                    startActivityForResult(saIntent, 0);
                default:
                    break;
            }
        }
    };

    /**
     * Reads the header view's tag as a layout resource id in decimal text, so every header must
     * carry such a tag or parseInt throws. When the section reports isOpened, the click is treated
     * as collapsing it: the arrow points down and the divider under it is hidden if the next
     * section is shown. Otherwise the arrow points up.
     */
    ExpandableLayout.HeaderLayoutClickListener headerLayoutClickListener = new ExpandableLayout.HeaderLayoutClickListener() {

        @SuppressWarnings("ResourceType")
        @Override
        public void onHeaderLayoutClick(View v) {
            switch (Integer.parseInt(v.getTag().toString())) {
                case R.layout.view_expand_layout_first_head:
                    if (firstWeekExpandLayout.isOpened()) {
                        firstWeekIv.setBackgroundResource(R.drawable.dolist_btn_down);
                        if (secondWeekExpandLayout.isShown()) {
                            firstWeekHeadLine.setVisibility(View.GONE);
                        }
                    } else {
                        firstWeekIv.setBackgroundResource(R.drawable.dolist_btn_up);
                    }
                    break;
                case R.layout.view_expand_layout_second_head:
                    if (secondWeekExpandLayout.isOpened()) {
                        secondWeekIv.setBackgroundResource(R.drawable.dolist_btn_down);
                        if (thirdWeekExpandLayout.isShown()) {
                            secondWeekHeadLine.setVisibility(View.GONE);
                        }
                    } else {
                        secondWeekIv.setBackgroundResource(R.drawable.dolist_btn_up);
                    }
                    break;
                case R.layout.view_expand_layout_third_head:
                    if (thirdWeekExpandLayout.isOpened()) {
                        thirdWeekIv.setBackgroundResource(R.drawable.dolist_btn_down);
                        if (fourthWeekExpandLayout.isShown()) {
                            thirdWeekHeadLine.setVisibility(View.GONE);
                        }
                    } else {
                        thirdWeekIv.setBackgroundResource(R.drawable.dolist_btn_up);
                    }
                    break;
                case R.layout.view_expand_layout_fourth_head:
                    if (fourthWeekExpandLayout.isOpened()) {
                        fourthWeekIv.setBackgroundResource(R.drawable.dolist_btn_down);
                        if (fifthWeekExpandLayout.isShown()) {
                            fourthWeekHeadLine.setVisibility(View.GONE);
                        }
                    } else {
                        fourthWeekIv.setBackgroundResource(R.drawable.dolist_btn_up);
                    }
                    break;
                case R.layout.view_expand_layout_fifth_head:
                    if (fifthWeekExpandLayout.isOpened()) {
                        fifthWeekIv.setBackgroundResource(R.drawable.dolist_btn_down);
                        if(sixthWeekExpandLayout.isShown() || summaryExpandLayout.isShown()){
                            fifthWeekHeadLine.setVisibility(View.GONE);
                        }
                    } else {
                        fifthWeekIv.setBackgroundResource(R.drawable.dolist_btn_up);
                    }
                    break;
                case R.layout.view_expand_layout_sixth_head:
                    if (sixthWeekExpandLayout.isOpened()) {
                        sixthWeekIv.setBackgroundResource(R.drawable.dolist_btn_down);
                        if (summaryExpandLayout.isShown()) {
                            sixthWeekHeadLine.setVisibility(View.GONE);
                        }
                    } else {
                        sixthWeekIv.setBackgroundResource(R.drawable.dolist_btn_up);
                    }
                    break;
                case R.layout.view_expand_layout_seventh_head:
                    if (waExpandLayout.isOpened()) {
                        seventhIv.setBackgroundResource(R.drawable.dolist_btn_down);
                        if (daExpandLayout.isShown() || summaryExpandLayout.isShown() || processExpandLayout.isShown()) {
                            seventhHeadLine.setVisibility(View.GONE);
                        }
                    } else {
                        seventhIv.setBackgroundResource(R.drawable.dolist_btn_up);
                    }
                    break;
                case R.layout.view_expand_layout_association_head:
                    if (daExpandLayout.isOpened()) {
                        associationIv.setBackgroundResource(R.drawable.dolist_btn_down);
                        if (summaryExpandLayout.isShown() || processExpandLayout.isShown()) {
                            associationHeadLine.setVisibility(View.GONE);
                        }
                    } else {
                        associationIv.setBackgroundResource(R.drawable.dolist_btn_up);
                    }
                    break;
                case R.layout.view_plan_workload_head:
                    if (workloadExpandLayout.isOpened()) {
                        workloadSpinnerIv.setBackgroundResource(R.drawable.dolist_btn_down);
                        if (performanceExpandLayout.isShown()) {
                            workloadHeadLine.setVisibility(View.GONE);
                        }
                    } else {
                        workloadSpinnerIv.setBackgroundResource(R.drawable.dolist_btn_up);
                    }
                    break;
                case R.layout.view_plan_process_head_v2:
                    if (processExpandLayout.isOpened()) {
                        processSpinnerIv.setBackgroundResource(R.drawable.dolist_btn_down);
                    } else {
                        processSpinnerIv.setBackgroundResource(R.drawable.dolist_btn_up);
                    }
                    break;
                case R.layout.view_plan_performance_head_v2:
                    if (performanceExpandLayout.isOpened()) {
                        performanceSpinnerIv.setBackgroundResource(R.drawable.dolist_btn_down);
                        if(processExpandLayout.isShown()){
                            performanceLine.setVisibility(View.GONE);
                        }
                    } else {
                        performanceSpinnerIv.setBackgroundResource(R.drawable.dolist_btn_up);
                    }
                    break;
                case R.layout.view_plan_performance_self_assessment_head:
                    if (performanceManagerAssessmentLayout.isOpened()) {
                        performanceSelfAssessmentSpinnerIv.setBackgroundResource(R.drawable.dolist_btn_down);
                        if(performanceExpandLayout.isShown() || processExpandLayout.isShown()){
                            performanceAssessmentLine.setVisibility(View.GONE);
                        }
                    } else {
                        performanceSelfAssessmentSpinnerIv.setBackgroundResource(R.drawable.dolist_btn_up);
                    }
                    break;
                case R.layout.view_plan_summary_head_v2:
                    if (summaryExpandLayout.isOpened()) {
                        summarySpinnerIv.setBackgroundResource(R.drawable.dolist_btn_down);
                        if (performanceExpandLayout.isShown() || processExpandLayout.isShown()) {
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
     * Taps are ignored while a refresh is running. position indexes the list behind the tapped
     * view, so the week lists pass the detail ids of the cloned week entries.
     */
    LinearListView.OnItemClickListener listViewItemClick = new LinearListView.OnItemClickListener() {

        @Override
        public void onItemClick(
                com.linearlistview.LinearListView parent,
                View view, int position, long id) {
            if (!swipeLayout.isRefreshing()) {
                switch (parent.getId()) {
                    case R.id.planLv:
                        Intent intent = new Intent(getActivity(),
                                MonthPlanDetailV2Activity.class);
                        intent.putExtra("action", "action_for_plan_view_under");
                        intent.putExtra("performance_id", monthPlan.getPerformanceId());
                        intent.putExtra("detail_id", itemDetailDataSet.get(position).getDetailId());
                        intent.putExtra("time", planTimeTv.getText().toString());
                        intent.putExtra("year", Integer.parseInt(Utils.getYear(planDate)));
                        intent.putExtra("month", Integer.parseInt(Utils.getMonth(planDate)));
                        intent.putExtra("day", Integer.parseInt(Utils.getDay(planDate)));
                        intent.putExtra("description", itemDetailDataSet.get(position).getFinishMemo());
                        startActivity(intent);
                        break;
                    case R.id.firstLv:
                        Intent i1 = new Intent(getActivity(),
                                MonthPlanDetailV2Activity.class);
                        i1.putExtra("performance_id", monthPlan.getPerformanceId());
                        i1.putExtra("detail_id", firstWeekDataSet.get(position).getDetailId());
                        i1.putExtra("year", Integer.parseInt(Utils.getYear(planDate)));
                        i1.putExtra("month", Integer.parseInt(Utils.getMonth(planDate)));
                        i1.putExtra("day", Integer.parseInt(Utils.getDay(planDate)));
                        i1.putExtra("action", "action_for_plan_view_under");
                        startActivity(i1);
                        break;
                    case R.id.secondLv:
                        Intent i2 = new Intent(getActivity(),
                                MonthPlanDetailV2Activity.class);
                        i2.putExtra("performance_id", monthPlan.getPerformanceId());
                        i2.putExtra("detail_id", secondDataSet.get(position)
                                .getDetailId());
                        i2.putExtra("time", planTimeTv.getText()
                                .toString());
                        i2.putExtra("year", Integer.parseInt(Utils
                                .getYear(planDate)));
                        i2.putExtra("month", Integer.parseInt(Utils
                                .getMonth(planDate)));
                        i2.putExtra("day", Integer.parseInt(Utils
                                .getDay(planDate)));
                        i2.putExtra("action", "action_for_plan_view_under");
                        startActivity(i2);
                        break;
                    case R.id.thirdLv:
                        Intent i3 = new Intent(getActivity(),
                                MonthPlanDetailV2Activity.class);
                        i3.putExtra("performance_id", monthPlan.getPerformanceId());
                        i3.putExtra("detail_id",
                                thirdWeekDataSet.get(position)
                                        .getDetailId());
                        i3.putExtra("time", planTimeTv.getText()
                                .toString());
                        i3.putExtra("year", Integer.parseInt(Utils
                                .getYear(planDate)));
                        i3.putExtra("month", Integer.parseInt(Utils
                                .getMonth(planDate)));
                        i3.putExtra("day", Integer.parseInt(Utils
                                .getDay(planDate)));
                        i3.putExtra("action", "action_for_plan_view_under");
                        startActivity(i3);
                        break;
                    case R.id.fourthLv:
                        Intent i4 = new Intent(getActivity(),
                                MonthPlanDetailV2Activity.class);
                        i4.putExtra("performance_id", monthPlan.getPerformanceId());
                        i4.putExtra("detail_id",
                                fourthWeekDataSet.get(position)
                                        .getDetailId());
                        i4.putExtra("time", planTimeTv.getText()
                                .toString());
                        i4.putExtra("year", Integer.parseInt(Utils
                                .getYear(planDate)));
                        i4.putExtra("month", Integer.parseInt(Utils
                                .getMonth(planDate)));
                        i4.putExtra("day", Integer.parseInt(Utils
                                .getDay(planDate)));
                        i4.putExtra("action", "action_for_plan_view_under");
                        startActivity(i4);
                        break;
                    case R.id.fifthLv:
                        Intent i5 = new Intent(getActivity(),
                                MonthPlanDetailV2Activity.class);
                        i5.putExtra("performance_id", monthPlan.getPerformanceId());
                        i5.putExtra("detail_id",
                                fifthWeekDataSet.get(position)
                                        .getDetailId());
                        i5.putExtra("time", planTimeTv.getText()
                                .toString());
                        i5.putExtra("year", Integer.parseInt(Utils
                                .getYear(planDate)));
                        i5.putExtra("month", Integer.parseInt(Utils
                                .getMonth(planDate)));
                        i5.putExtra("day", Integer.parseInt(Utils
                                .getDay(planDate)));
                        i5.putExtra("action", "action_for_plan_view_under");
                        startActivity(i5);
                        break;
                    case R.id.sixthLv:
                        Intent i6 = new Intent(getActivity(),
                                MonthPlanDetailV2Activity.class);
                        i6.putExtra("performance_id", monthPlan.getPerformanceId());
                        i6.putExtra("detail_id",
                                sixthWeekDataSet.get(position)
                                        .getDetailId());
                        i6.putExtra("time", planTimeTv.getText()
                                .toString());
                        i6.putExtra("year", Integer.parseInt(Utils
                                .getYear(planDate)));
                        i6.putExtra("month", Integer.parseInt(Utils
                                .getMonth(planDate)));
                        i6.putExtra("day", Integer.parseInt(Utils
                                .getDay(planDate)));
                        i6.putExtra("action", "action_for_plan_view_under");
                        startActivity(i6);
                        break;

                    // The error entry's string values are turned back into ints and strings for
                    // the detail screen, which opens as editable and not a major error.
                    case R.id.errorLv:
                        Bundle bundle = new Bundle();

                        bundle.putInt("id",
                                Integer.parseInt(errorData.get(position).get(2)));
                        bundle.putInt("isLeader",
                                Integer.parseInt(errorData.get(position).get(3)));
                        bundle.putString("keyWord", errorData.get(position)
                                .get(4).toString());
                        bundle.putString("title", errorData.get(position)
                                .get(0).toString());
                        bundle.putString("date", errorData.get(position).get(1)
                                .toString());
                        bundle.putInt("isImportant", Integer
                                .parseInt(errorData.get(position).get(5)));

                        bundle.putBoolean("isAlter", true);
                        bundle.putBoolean("isBigError", false);
                        CallBackAction.callActivity(getActivity(),
                                AccountErrorBookDetailUnderActivity.class, bundle);
                        break;
                    // Key 12, the transfer day as yyyyMMdd, gives the date whose week comes from
                    // Utils.dateToWeek. Entries 0 and 6 of that week form the label and the end
                    // date; keys 13 and 14 must be Integer for these casts.
                    case R.id.seventhLv:
                        java.util.Date date1 = Utils.getDate(
                                waArray.get(position).get(12).toString(),
                                "yyyyMMdd");
                        List<Date> dates = Utils.dateToWeek(date1);
                        Intent di =  new Intent(getActivity(),
                                WeekPlanDetailV2Activity.class);
                        di.putExtra("performance_id", ((Integer) waArray
                                .get(position).get(13)).intValue());
                        di.putExtra("detail_id", ((Integer) waArray
                                .get(position).get(14)).intValue());

                        di.putExtra(
                                "time",
                                Utils.getMonth(dates.get(0)) + monthRes + Utils.getDay(dates.get(0)) + "日"
                                        + "-"
                                        + Utils.getDay(dates.get(6))
                                        +"日");
                        di.putExtra("year", Integer.parseInt(Utils
                                .getYear(date1)));
                        di.putExtra("month", Integer.parseInt(Utils
                                .getMonth(date1)));
                        di.putExtra("day", Integer.parseInt(Utils
                                .getDay(date1)));
                        di.putExtra("action", "action_for_plan_view_under");
                        di.putExtra("week_end_datetime",Utils.getDayWithFormat(dates.get(6),"yyyy-MM-dd"));
                        startActivity(di);
                        break;
                    // Day-plan links open the day detail screen with the transfer day converted
                    // back to a Date.
                    case R.id.associationLv:
                        Intent ai = new Intent(getActivity(),
                                DayPlanDetailV2Activity.class);
                        ai.putExtra("performance_id", ((Integer) daArray
                                .get(position).get(13)).intValue());
                        ai.putExtra("detail_id", ((Integer) daArray
                                .get(position).get(14)).intValue());
                        ai.putExtra("date",Utils.getDate(
                                daArray.get(position).get(12).toString(),
                                "yyyyMMdd"));
                        ai.putExtra("action", "action_for_plan_view_under");
                        startActivity(ai);

                }
            }
        }
    };

    /**
     * Clears the state text and hides every content section and the button panel. It runs before
     * each reload and when there is no plan, and setupData shows again whatever the new data
     * needs.
     */
    private void setViewGone() {
        planStateTv.setText("");
        btnLayout.setVisibility(View.GONE);
        listTypeTb.setVisibility(View.GONE);
        planLv.setVisibility(View.GONE);
        firstWeekExpandLayout.setVisibility(View.GONE);
        secondWeekExpandLayout.setVisibility(View.GONE);
        thirdWeekExpandLayout.setVisibility(View.GONE);
        fourthWeekExpandLayout.setVisibility(View.GONE);
        fifthWeekExpandLayout.setVisibility(View.GONE);
        sixthWeekExpandLayout.setVisibility(View.GONE);
        summaryExpandLayout.setVisibility(View.GONE);
        performanceExpandLayout.setVisibility(View.GONE);
        workloadExpandLayout.setVisibility(View.GONE);
        processExpandLayout.setVisibility(View.GONE);
        waExpandLayout.setVisibility(View.GONE);
        daExpandLayout.setVisibility(View.GONE);
        performanceManagerAssessmentLayout.setVisibility(View.GONE);
    }

    /**
     * Enabled shows the theme-tinted add icon, as in findViews; disabled shows the grey drawable,
     * so the icon always matches whether it can be clicked.
     */
    private void setAddPlanButtonEnabled(boolean b) {
        addPlanIbt.setEnabled(b);
        if(b){
            addPlanIbt.setImageBitmap(ImageUtil.getAlphaBitmap(
                            ImageUtil.drawableToBitmap(ContextCompat.getDrawable(getActivity(), R.drawable.btn_add_blue)),
                            App.themeColor)
            );
        }else{
            addPlanIbt.setImageResource(R.drawable.btn_add_gray);
        }
    }
}
