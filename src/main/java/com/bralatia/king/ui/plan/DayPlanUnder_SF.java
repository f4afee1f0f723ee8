/*
 * Shows a manager one subordinate's daily plan for a chosen day, and lets the manager approve or
 * reject pending items, give the summary assessment, or cancel a check. onCreateView binds the
 * views, builds the lists and adapters, and ends in lazyLoad. On first visibility, lazyLoad goes
 * through setOnCalendarSelected to setupDateOfToday, the same path the day arrows and the calendar
 * use. tryGetDataFromCache then asks the presenter for the plan or, when offline, reads the reply
 * cached under the day, App.mConfigId and phone. The presenter returns replies through
 * setPlanData, which unwraps transaction replies and hands the plan JSON to setupData; setupData
 * refills the shared lists and shows or hides each section by plan state. The date must be set
 * through setDate before onCreateView, and phone before the first load.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.andexert.expandablelayout.library.ExpandableLayout;
import com.android.pc.ioc.event.EventBus;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.util.Handler_Network;
import com.google.gson.reflect.TypeToken;
import com.bralatia.king.R;
import com.bralatia.king.adapter.DayPlanAdapter_V3;
import com.bralatia.king.adapter.OtherJobsApprovalAdapter;
import com.bralatia.king.adapter.SummaryApprovalAdapter;
import com.bralatia.king.bean.MessageBus;
import com.bralatia.king.bean.OtherJobsApproval;
import com.bralatia.king.config.App;
import com.bralatia.king.model.entity.CommandResult;
import com.bralatia.king.model.entity.DayPlanDataSet_V2;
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
import com.bralatia.king.widget.calendar_v2.CalendarDialogV2;
import com.linearlistview.LinearListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Acts as the view for PlanTransactionPresenter, receiving progress, error and reply callbacks. It
 * also takes the pull-to-refresh gesture and the day picked in CalendarDialogV2, and both of these
 * trigger a new plan request.
 */
public class DayPlanUnder_SF extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
        CalendarDialogV2.ICalendarSelected, IPlanTransactionView {

    /**
     * Registered in initVariables only while still null, so a re-run of initVariables does not
     * register twice; it is unregistered in onDestroy.
     */
    EventBus eventBus;
    LinearListView planLv;
    KeyboardListenRelativeLayout parentLayout;
    SwipeRefreshLayout swipeLayout;
    ScrollView scrollView;
    LinearLayout btnLayout;
    Button agreeBtn, disagreeBtn, unDoCheckBtn, checkBtn;
    TextView addPlanTv, planTimeTv, planStateTv, refreshTv, summaryTitleTv,
            subLevelTv, subJobTv, subManagerTv, subAssessmentTv, subAssessmentTagTv, subAssessmentTimeTv,
            subApprovalTagTv, subApprovalTv, subApprovalTimeTv, subApprovalLevelTv, complainTv,
            complainTimeTv, hrApprovalTv, hrApprovalTimeTv, hrApprovalLevelTv, submitDelayTypeTv,
            submitDelayMemoTv, submitDelayTimeTv, anomalyTextView, checkSuggestionTv, checkSuggestionTimeTv, overallScoreTv,
            referenceTv, leaderTagTv,
            performanceSelfAssessmentHeadTv, otherTv, performanceTitleTv;
    ImageButton addPlanIbt, nextTimeIbt, preTimeIbt;
    View performanceLine, otherJobLine, complainLine, summaryHeadLine, hrLine, line, performanceAssessmentLine;
    RadioButton knowledgeRbt, abilityRbt, experienceRbt, tipsRbt, othersRbt;
    RelativeLayout subApprovalLayout, complainLayout, hrLayout, leaderWarningLayout,
            referenceLayout, typeLayout, descriptionLayout, performanceLayout, mSummaryLayout, performanceHeadLayout, otherHeadLayout;
    LinearLayout checkLayout, remindLayout;
    ImageView processSpinnerIv, performanceSpinnerIv, summarySpinnerIv, performanceSelfAssessmentSpinnerIv;
    EditText descriptionEt;
    ProgressBar progressBar;
    GradientDrawable subLevelGrad, subApprovalLevelGrad, hrApprovalLevelGrad;
    LinearListView growthLv, errorLv, otherJobLv;
    ExpandableLayout summaryExpandLayout, performanceExpandLayout,
            performanceManagerAssessmentLayout,
            processExpandLayout;
    MultiRadioGroup typeRgp;
    /**
     * The last parsed plan. It stays null until the first reply, and showRefreshProgress and
     * showError use that to choose between the full-screen loader and the swipe spinner or toast.
     */
    DayPlanDataSet_V2 dayPlanSet;
    /**
     * Formats days as yyyy-MM-dd, which setupDateOfToday uses to compare the requested day with
     * nowCalendarTime.
     */
    SimpleDateFormat format;
    /**
     * nowCalendarTime is the day last requested in yyyy-MM-dd, and time is the yyyyMMdd text from
     * setDate. performanceLevel is the level the manager picked in typeRgp. phone selects the
     * subordinate in every request and in the cache key, and jsonStr holds the last plan JSON
     * received or read from cache.
     */
    String nowCalendarTime, state, summaryType, time, performanceLevel, phone, monthRes, timeoutRes,
            dayRes, scoreRes, jsonStr;
    /**
     * isChecking marks that some detail is pending review, and hasCache marks data read from cache
     * so setupData does not write it back. isLoaded marks data that arrived while the page was
     * hidden and still waits to be shown. isFirstRequest becomes true after the first load from
     * setupDateOfToday, which stops lazyLoad from loading again.
     */
    boolean isChecking = false, hasCache, isLoaded, isPrepared, isFirstRequest, isModifiedBySub, isCanceledBySub, isModifiedByManager, hasBeginTime;
    /**
     * Holds one entry per pending detail, with key 0 the detail id, 1 the title and 2 the
     * importance flag; both approval buttons pass it to ApprovalActivity.
     */
    ArrayList<SparseArray<Object>> detailObjects;
    /**
     * These list instances are shared with their adapters, so setupData clears and refills them in
     * place instead of replacing them.
     */
    ArrayList<DayPlanDataSet_V2.DetailDataSet> detailDataSet;
    ArrayList<OtherJobsApproval> jobsApprovals;
    /**
     * errorData entries use keys 0 to 5 (title, day, id, isLeader, error key, isImportant), all as
     * strings; growth entries use key 0 for the title and 1 for the datetime.
     */
    ArrayList<SparseArray<String>> errorData, growthExperienceData;
    SummaryApprovalAdapter errorAdapter, growthExperienceAdapter;
    DayPlanAdapter_V3 planAdapter;
    OtherJobsApprovalAdapter otherJobsApprovalAdapter;
    PlanTransactionPresenter transactionPresenter;
    /**
     * The day currently shown; every request, the cache key and the extras passed to other screens
     * are built from it.
     */
    Date planDate;
    Resources resources;
    SubordinateDataSet subordinateDataSet;

    /**
     * Receives message 0, carrying jsonStr, from setUserVisibleHint, and renders it through
     * setupData unless the payload is null.
     */
    private WeakReferenceHandler handler = new WeakReferenceHandler<DayPlanUnder_SF>(DayPlanUnder_SF.this) {
        @Override
        protected void handleMessage(DayPlanUnder_SF reference, Message msg) {
            if (msg.obj != null) {
                reference.setupData(msg.obj.toString());
            }
        }
    };

    /**
     * Phone of the subordinate whose plan is shown; it is sent as the phone parameter and forms
     * the end of the cache key.
     */
    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * Expects an eight-character yyyyMMdd day; it is read once in initVariables, so a value set
     * after onCreateView has no effect on the first day.
     */
    public void setDate(String time) {
        this.time = time;
    }

    public void setSubordinateDataSet(SubordinateDataSet subordinateDataSet) {
        this.subordinateDataSet = subordinateDataSet;
    }

    /**
     * Returns a bare instance; the caller supplies phone and date through the setters before the
     * fragment loads.
     */
    public static DayPlanUnder_SF getInstance() {
        DayPlanUnder_SF dayplan = new DayPlanUnder_SF();
        return dayplan;
    }


    /**
     * The three steps must run in this order: initViews binds the adapters that initVariables
     * creates, and its final lazyLoad needs both the views and planDate.
     */
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_day_under_plan,
                container, false);
        findViews(rootView);
        initVariables();
        initViews();
        return rootView;
    }

    /**
     * Besides binding every view, this tints the date label, the delay type text and the add
     * button with App.themeColor and styles the buttons and radio buttons.
     */
    private void findViews(View rootView) {
        parentLayout = (KeyboardListenRelativeLayout) findView(rootView, R.id.parentLayout);
        swipeLayout = (SwipeRefreshLayout) findView(rootView, R.id.swipeLayout);
        scrollView = (ScrollView) findView(rootView, R.id.scrollView);
        planLv = (LinearListView) findView(rootView, R.id.planLv);
        btnLayout = (LinearLayout) findView(rootView,
                R.id.btnLayout);
        agreeBtn = (Button) findView(rootView, R.id.agreeBtn);
        disagreeBtn = (Button) findView(rootView,
                R.id.disagreeBtn);
        unDoCheckBtn = (Button) findView(
                rootView, R.id.unDoCheckBtn);
        addPlanIbt = (ImageButton) findView(
                rootView, R.id.addPlanIbt);
        preTimeIbt = (ImageButton) findView(
                rootView, R.id.preTimeIbt);
        nextTimeIbt = (ImageButton) findView(
                rootView, R.id.nextTimeIbt);
        planTimeTv = (TextView) findView(rootView,
                R.id.planTimeTv);
        planStateTv = (TextView) findView(rootView,
                R.id.planStateTv);
        addPlanTv = (TextView) findView(rootView, R.id.addPlanTv);
        refreshTv = (TextView) findView(rootView, R.id.refreshTv);
        subLevelTv = (TextView) findView(rootView,
                R.id.subLevelTv);
        subJobTv = (TextView) findView(rootView, R.id.subJobTv);
        subManagerTv = (TextView) findView(rootView,
                R.id.subManagerTv);
        subAssessmentTv = (TextView) findView(
                rootView, R.id.subAssessmentTv);
        subAssessmentTagTv = (TextView) findView(rootView, R.id.subAssessmentTagTv);
        subAssessmentTimeTv = (TextView) findView(
                rootView, R.id.subAssessmentTimeTv);
        subApprovalTagTv = (TextView) findView(rootView, R.id.subApprovalTagTv);
        subApprovalTv = (TextView) findView(rootView,
                R.id.subApprovalTv);
        subApprovalTimeTv = (TextView) findView(
                rootView, R.id.subApprovalTimeTv);
        subApprovalLevelTv = (TextView) findView(
                rootView, R.id.subApprovalLevelTv);
        complainTv = (TextView) findView(rootView,
                R.id.complainTv);
        complainTimeTv = (TextView) findView(rootView,
                R.id.complainTimeTv);
        hrApprovalTv = (TextView) findView(rootView,
                R.id.hrApprovalTv);
        summaryTitleTv = (TextView) findView(rootView, R.id.summaryTitleTv);
        hrApprovalTimeTv = (TextView) findView(rootView, R.id.hrApprovalTimeTv);
        hrApprovalLevelTv = (TextView) findView(rootView, R.id.hrApprovalLevelTv);
        submitDelayTypeTv = (TextView) findView(rootView, R.id.submitDelayTypeTv);
        submitDelayMemoTv = (TextView) findView(rootView, R.id.submitDelayMemoTv);
        submitDelayTimeTv = (TextView) findView(rootView, R.id.submitDelayTimeTv);
        checkSuggestionTv = (TextView) findView(rootView, R.id.checkSuggestionTv);
        checkSuggestionTimeTv = (TextView) findView(rootView, R.id.checkSuggestionTimeTv);
        anomalyTextView = (TextView) findView(rootView, R.id.anomalyTextView);
        remindLayout = (LinearLayout) findView(rootView, R.id.remindLayout);
        progressBar = (ProgressBar) findView(rootView, R.id.progressBar);
        errorLv = (LinearListView) findView(rootView,
                R.id.errorLv);
        growthLv = (LinearListView) findView(rootView,
                R.id.growthLv);
        otherJobLv = (LinearListView) findView(rootView, R.id.otherJobLv);
        performanceLine = findView(rootView, R.id.performanceLine);
        otherJobLine = findView(rootView, R.id.otherJobLine);
        complainLine = findView(rootView, R.id.complainLine);
        summaryHeadLine = findView(rootView, R.id.summaryHeadLine);
        hrLine = findView(rootView, R.id.hrLine);
        processSpinnerIv = (ImageView) findView(rootView, R.id.processSpinnerIv);
        performanceSpinnerIv = (ImageView) findView(rootView, R.id.performanceSpinnerIv);
        summarySpinnerIv = (ImageView) findView(rootView, R.id.summarySpinnerIv);
        subApprovalLayout = (RelativeLayout) findView(rootView, R.id.subApprovalLayout);
        complainLayout = (RelativeLayout) findView(rootView, R.id.complainLayout);
        checkLayout = (LinearLayout) findView(rootView, R.id.checkLayout);
        hrLayout = (RelativeLayout) findView(rootView, R.id.hrLayout);
        summaryExpandLayout = (ExpandableLayout) findView(rootView, R.id.summaryExpandLayout);
        leaderWarningLayout = (RelativeLayout) findView(rootView, R.id.leaderWarningLayout);
        performanceExpandLayout = (ExpandableLayout) findView(rootView, R.id.performanceExpandLayout);
        processExpandLayout = (ExpandableLayout) findView(rootView, R.id.processExpandLayout);
        referenceLayout = (RelativeLayout) findView(rootView, R.id.referenceLayout);
        overallScoreTv = (TextView) findView(rootView, R.id.overallScoreTv);
        referenceTv = (TextView) findView(rootView, R.id.referenceTv);
        line = findView(rootView, R.id.line);
        typeRgp = (MultiRadioGroup) findView(rootView, R.id.typeRgp);
        knowledgeRbt = (RadioButton) findView(rootView, R.id.knowledgeRbt);
        abilityRbt = (RadioButton) findView(rootView, R.id.abilityRbt);
        experienceRbt = (RadioButton) findView(rootView, R.id.experienceRbt);
        tipsRbt = (RadioButton) findView(rootView, R.id.tipsRbt);
        othersRbt = (RadioButton) findView(rootView, R.id.othersRbt);
        descriptionEt = (EditText) findView(rootView, R.id.descriptionEt);
        typeLayout = (RelativeLayout) findView(rootView, R.id.typeLayout);
        descriptionLayout = (RelativeLayout) findView(rootView, R.id.descriptionLayout);
        checkBtn = (Button) findView(rootView, R.id.checkBtn);
        // performanceTv is not kept in a field; only its click listener is attached, and
        // clickListener handles it under the performanceTv id.
        findView(rootView, R.id.performanceTv).setOnClickListener(clickListener);
        leaderTagTv = (TextView) findView(rootView, R.id.leaderTagTv);
        planTimeTv.setTextColor(App.themeColor);
        submitDelayTypeTv.setTextColor(App.themeColor);
        performanceManagerAssessmentLayout = (ExpandableLayout) findView(rootView, R.id.performanceManagerAssessmentLayout);
        performanceSelfAssessmentSpinnerIv = (ImageView) findView(rootView, R.id.performanceSelfAssessmentSpinnerIv);
        performanceAssessmentLine = findView(rootView, R.id.performanceAssessmentLine);
        performanceHeadLayout = (RelativeLayout) findView(rootView, R.id.performanceHeadLayout);
        performanceLayout = (RelativeLayout) findView(rootView, R.id.performanceLayout);
        otherHeadLayout = (RelativeLayout) findView(rootView, R.id.otherHeadLayout);
        mSummaryLayout = (RelativeLayout) findView(rootView, R.id.mSummaryLayout);
        performanceSelfAssessmentHeadTv = (TextView) findView(rootView, R.id.performanceSelfAssessmentHeadTv);
        performanceTitleTv = (TextView) findView(rootView, R.id.performanceTitleTv);
        otherTv = (TextView) findView(rootView, R.id.otherTv);
        // Tints the blue add icon with App.themeColor, which is the same image
        // setAddPlanButtonEnabled(true) restores.
        addPlanIbt.setImageBitmap(ImageUtil.getAlphaBitmap(ImageUtil.drawableToBitmap(ContextCompat.getDrawable(getActivity(), R.drawable.btn_add_blue)), App.themeColor));
        ABViewUtil.setWhiteBtnDrawbale(getActivity(), disagreeBtn);
        disagreeBtn.setTextColor(ABViewUtil.getTextViewColor2Selector(getActivity(),App.buttonColor));
        ABViewUtil.setBtnDrawbale(getActivity(), agreeBtn);
        ABViewUtil.setBtnDrawbale(getActivity(), unDoCheckBtn);
        ABViewUtil.setBtnDrawbale(getActivity(), checkBtn);
        ABViewUtil.setRadioButtonBtnDrawbaleLeft(getActivity(), knowledgeRbt);
        ABViewUtil.setRadioButtonBtnDrawbaleLeft(getActivity(), abilityRbt);
        ABViewUtil.setRadioButtonBtnDrawbaleLeft(getActivity(), experienceRbt);
        ABViewUtil.setRadioButtonBtnDrawbaleLeft(getActivity(), tipsRbt);
        ABViewUtil.setRadioButtonBtnDrawbaleLeft(getActivity(), othersRbt);
    }


    /**
     * Loads the string resources used in labels and toasts, creates the empty lists and their
     * adapters, picks the starting day and creates the presenter.
     */
    private void initVariables() {
        resources = getActivity().getResources();
        monthRes = resources.getString(R.string.month);
        timeoutRes = resources.getString(R.string.time_out);
        dayRes = resources.getString(R.string.day);
        scoreRes = resources.getString(R.string.txt_score_points);
        isPrepared = false;
        isFirstRequest = false;
        detailDataSet = new ArrayList<>();
        jobsApprovals = new ArrayList<>();
        detailObjects = new ArrayList<>();
        errorData = new ArrayList<>();
        growthExperienceData = new ArrayList<>();
        planAdapter = new DayPlanAdapter_V3(getActivity(), detailDataSet);
        errorAdapter = new SummaryApprovalAdapter(getActivity(), errorData);
        growthExperienceAdapter = new SummaryApprovalAdapter(getActivity(), growthExperienceData);
        otherJobsApprovalAdapter = new OtherJobsApprovalAdapter(getActivity(), jobsApprovals);
        format = new SimpleDateFormat("yyyy-MM-dd");
        // No time, or a time whose length is not 8, means today. A yyyy-MM-dd text has ten
        // characters and so also falls back to today, while an eight-character yyyyMMdd text is
        // parsed by Utils.getDate.
        if (TextUtils.isEmpty(time)) {
            planDate = new Date();
        } else {
            if (time.length() == 8) {
                planDate = Utils.getDate(time, "yyyyMMdd");
            } else {
                planDate = new Date();
            }
        }
        nowCalendarTime = format.format(planDate);
        // The presenter reports back to this fragment; setupDateOfToday swaps in a new one on
        // every day change.
        transactionPresenter = new PlanTransactionPresenterImpl(this);
        if (eventBus == null) {
            eventBus = EventBus.getDefault();
            eventBus.register(this);
        }
    }

    /**
     * Wires listeners and adapters, captures the level badge backgrounds, and then marks the
     * fragment prepared so lazyLoad may run the first load.
     */
    private void initViews() {
        swipeLayout.setColorSchemeResources(R.color.holo_red_light,
                R.color.holo_orange_light, R.color.holo_blue_light,
                R.color.holo_green_dark);
        swipeLayout.setOnRefreshListener(this);
        // Places the spinner's end position 72 dp below the top, converted to pixels; a density of
        // 2.0 gives 144 px.
        swipeLayout.setProgressViewOffset(true, 0, ((int) (72 * getResources().getDisplayMetrics().density)));
        swipeLayout.setSize(SwipeRefreshLayout.LARGE);
        addPlanIbt.setOnClickListener(clickListener);
        preTimeIbt.setOnClickListener(clickListener);
        nextTimeIbt.setOnClickListener(clickListener);
        planTimeTv.setOnClickListener(clickListener);
        disagreeBtn.setOnClickListener(clickListener);
        agreeBtn.setOnClickListener(clickListener);
        unDoCheckBtn.setOnClickListener(clickListener);
        checkBtn.setOnClickListener(clickListener);
        planLv.setAdapter(planAdapter);
        errorLv.setAdapter(errorAdapter);
        growthLv.setAdapter(growthExperienceAdapter);
        otherJobLv.setAdapter(otherJobsApprovalAdapter);
        growthLv.setOnItemClickListener(listViewItemClick);
        errorLv.setOnItemClickListener(listViewItemClick);
        planLv.setOnItemClickListener(listViewItemClick);
        summaryExpandLayout.setOnHeaderLayoutClickListener(headerLayoutClickListener);
        performanceExpandLayout.setOnHeaderLayoutClickListener(headerLayoutClickListener);
        processExpandLayout.setOnHeaderLayoutClickListener(headerLayoutClickListener);
        performanceManagerAssessmentLayout.setOnHeaderLayoutClickListener(headerLayoutClickListener);
        typeRgp.setOnCheckedChangeListener(mrgpCheckedChangeListener);
        summaryTitleTv.setText(getString(R.string.txt_day_summary));
        // The three level badges must have GradientDrawable backgrounds; setupData recolours these
        // same objects for each level.
        subLevelGrad = (GradientDrawable) subLevelTv.getBackground();
        subApprovalLevelGrad = (GradientDrawable) subApprovalLevelTv.getBackground();
        hrApprovalLevelGrad = (GradientDrawable) hrApprovalLevelTv.getBackground();
        // isPrepared has to be set before lazyLoad, which checks it before starting the first
        // load.
        isPrepared = true;
        lazyLoad();
    }


    /**
     * Runs the first load once the fragment is visible (mIsVisible) and its views are prepared.
     * After setupDateOfToday sets isFirstRequest, calls here do nothing, and later loads come from
     * day changes, refresh or events.
     */
    @Override
    protected void lazyLoad() {
        if (!isFirstRequest) {
            if (!mIsVisible) {
                return;
            }
            if (isPrepared) {
                setOnCalendarSelected(planDate);
            }
        }
    }


    /**
     * Each header view is tagged with its layout resource id as text, which is parsed back to pick
     * the section. setupData pairs an opened section with the up arrow, so finding the section
     * opened here sets the down arrow for the collapse.
     */
    ExpandableLayout.HeaderLayoutClickListener headerLayoutClickListener = new ExpandableLayout.HeaderLayoutClickListener() {
        @Override
        public void onHeaderLayoutClick(View headerLayout) {
            switch (Integer.parseInt(headerLayout.getTag().toString())) {
                case R.layout.view_plan_summary_head_v2:
                    if (summaryExpandLayout.isOpened()) {
                        summarySpinnerIv.setBackgroundResource(R.drawable.dolist_btn_down);
                        // When the summary collapses and a section below it is visible, its
                        // divider is hidden so two lines do not stack.
                        if (performanceExpandLayout.isShown() || processExpandLayout.isShown()) {
                            summaryHeadLine.setVisibility(View.GONE);
                        }
                    } else {
                        summarySpinnerIv.setBackgroundResource(R.drawable.dolist_btn_up);
                    }
                    break;

                case R.layout.view_plan_performance_head_v2:
                    if (performanceExpandLayout.isOpened()) {
                        performanceSpinnerIv.setBackgroundResource(R.drawable.dolist_btn_down);
                        // Collapsing the performance section hides its divider only if the process
                        // section is shown beneath it.
                        if (processExpandLayout.isShown()) {
                            performanceLine.setVisibility(View.GONE);
                        }
                    } else {
                        performanceSpinnerIv.setBackgroundResource(R.drawable.dolist_btn_up);
                    }
                    break;

                case R.layout.view_plan_performance_self_assessment_head:
                    if (performanceManagerAssessmentLayout.isOpened()) {
                        performanceSelfAssessmentSpinnerIv.setBackgroundResource(R.drawable.dolist_btn_down);
                        if (performanceExpandLayout.isShown() || processExpandLayout.isShown()) {
                            performanceAssessmentLine.setVisibility(View.GONE);
                        }
                    } else {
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
            }
        }
    };

    /**
     * Maps each radio button to the level string later sent as leaderLevel. These are the same
     * five strings setupData compares when colouring level badges.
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
     * Handles every button on the page. The day arrows and the calendar change planDate and
     * reload, the approval and assessment buttons open other screens, and checkBtn and
     * unDoCheckBtn post a transaction.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.preTimeIbt:
                    // Steps one day back, and setupDateOfToday reloads because the new day differs
                    // from nowCalendarTime.
                    planDate = Utils.getLastDate(planDate);
                    setupDateOfToday(planDate);
                    break;

                case R.id.nextTimeIbt:
                    planDate = Utils.intervalDay(planDate, 1);
                    setupDateOfToday(planDate);
                    break;

                case R.id.planTimeTv:
                    // The chosen day comes back through setOnCalendarSelected, which takes the
                    // same path as the arrows.
                    CalendarDialogV2 dialog = new CalendarDialogV2();
                    dialog.setListener(DayPlanUnder_SF.this);
                    dialog.show(getChildFragmentManager(), "CalendarDialog");
                    break;

                case R.id.disagreeBtn:
                    // Reject opens ApprovalActivity with action 0 and agree uses action 1; both
                    // pass the pending details in detailObjects. dayPlanSet is set by then, since
                    // only setupData shows btnLayout.
                    Bundle b2 = new Bundle();
                    b2.putSerializable("plan", detailObjects);
                    b2.putSerializable("time", planDate);
                    b2.putString("type", "day");
                    b2.putInt("performance_id", dayPlanSet.getPerformanceId());
                    b2.putString("phone", phone);
                    b2.putInt("action", 0);
                    startActivity(new Intent(getActivity(), ApprovalActivity.class).putExtras(b2));
                    break;

                case R.id.agreeBtn:
                    Bundle b1 = new Bundle();
                    b1.putSerializable("plan", detailObjects);
                    b1.putSerializable("time", planDate);
                    b1.putInt("action", 1);
                    b1.putInt("performance_id", dayPlanSet.getPerformanceId());
                    b1.putString("type", "day");
                    b1.putString("phone", phone);
                    startActivity(new Intent(getActivity(), ApprovalActivity.class).putExtras(b1));
                    break;

                case R.id.unDoCheckBtn:
                    // unDoCheckBtn is shown only in state "已审核", so getTransactionParams builds
                    // the cancel-check command here, followed by a fresh GET.
                    transactionPresenter.getPlan(getTransactionParams());
                    break;

                case R.id.checkBtn:
                    // For summary type "不考核" the level and reason are not required. Otherwise both
                    // must be filled, and a toast names the first one missing.
                    if (!summaryType.equals("不考核")) {
                        if (TextUtils.isEmpty(performanceLevel)) {
                            showToast(resources.getString(R.string.please_assess_performance_level));
                            return;
                        }
                        if (TextUtils.isEmpty(descriptionEt.getText())) {
                            showToast(resources.getString(R.string.please_assess_performance_reason));
                            return;
                        }
                    }
                    // checkBtn is shown only in state "已自评", so getTransactionParams sends the
                    // summary command with the chosen level and the trimmed reason text.
                    transactionPresenter.getPlan(getTransactionParams());
                    break;

                case R.id.addPlanIbt:
                    // Opens plan assignment for the shown day, passed as yyyyMMdd text.
                    Intent intent = new Intent(getActivity(), AssignmentV3Activity.class);
                    intent.putExtra("action", "ACTION_FOR_DAY_DISSOLUTION");
                    intent.putExtra("time", Utils.getDayWithFormat(planDate, "yyyyMMdd"));
                    startActivity(intent);
                    break;
                case R.id.performanceTv:
                    // Opens the manager assessment screen for this performance id, with dateType 1
                    // and the shown day.
                    Intent saIntent = new Intent(getActivity(), ManagerAssessmentActivity.class);
                    Bundle saBundle = new Bundle();
                    saBundle.putInt("performanceId", dayPlanSet.getPerformanceId());
                    saBundle.putInt("dateType", 1);
                    saBundle.putString("phone", phone);
                    saBundle.putSerializable("date", planDate);
                    saIntent.putExtras(saBundle);
                    startActivityForResult(saIntent, 0);
                    break;
            }
        }
    };

    /**
     * Clicks are ignored while the swipe spinner runs, so a position is not looked up in lists
     * that the pending reply will clear and refill.
     */
    LinearListView.OnItemClickListener listViewItemClick = new LinearListView.OnItemClickListener() {

        @Override
        public void onItemClick(LinearListView parent, View view, int position,
                                long id) {
            if (!swipeLayout.isRefreshing()) {
                switch (parent.getId()) {
                    case R.id.planLv:
                        Intent intent = new Intent(getActivity(),
                                DayPlanDetailV2Activity.class);
                        intent.putExtra("action",
                                "action_for_plan_view_under");
                        intent.putExtra("performance_id", dayPlanSet.getPerformanceId());
                        // position indexes detailDataSet directly, because planAdapter draws from
                        // that same list in the same order.
                        intent.putExtra("detail_id", detailDataSet.get(position).getDetailID());
                        intent.putExtra("date", planDate);
                        startActivity(intent);
                        break;

                    case R.id.errorLv:
                        Bundle bundle = new Bundle();
                        // Reads back the errorData keys set in setupData. The numeric ones were
                        // stored with String.valueOf, so Integer.parseInt restores them.
                        bundle.putInt("id", Integer.parseInt(errorData.get(position).get(2)));
                        bundle.putInt("isLeader", Integer.parseInt(errorData.get(position).get(3)));
                        bundle.putString("keyWord", errorData.get(position).get(4).toString());
                        bundle.putString("title",
                                errorData.get(position).get(0).toString());
                        bundle.putString("date",
                                errorData.get(position).get(1).toString());
                        bundle.putInt("isImportant", Integer.parseInt(errorData.get(position).get(5)));
                        bundle.putBoolean("isBigError", false);
                        bundle.putBoolean("isAlter", true);
                        CallBackAction.callActivity(getActivity(),
                                AccountErrorBookDetailUnderActivity.class,
                                bundle);
                        break;

                }
            }
        }
    };

    /**
     * Called by CalendarDialogV2 and by lazyLoad, both with a Date, so the cast holds for these
     * callers.
     */
    @Override
    public void setOnCalendarSelected(Object obj) {
        setupDateOfToday((Date) obj);
    }

    @Override
    public void showTransactionDialog() {
        showWaitingDialog();
    }

    @Override
    public void hideTransactionDialog() {
        dismissWaitingDialog();
    }

    /**
     * Before any plan has been shown, the full-screen reminder with its progress bar is used; once
     * a plan is on screen, the swipe spinner is used instead.
     */
    @Override
    public void showRefreshProgress() {
        if (dayPlanSet == null) {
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
     * Without a plan on screen, the anomaly text replaces the progress bar and swiping is enabled
     * so the user can retry. With a plan shown, only a timeout toast appears.
     */
    @Override
    public void showError(String errorTag) {
        if (dayPlanSet == null) {
            anomalyTextView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            swipeLayout.setEnabled(true);
        } else {
            showToast(timeoutRes);
        }
    }

    /**
     * A plain GET returns the plan object, while a transaction returns [result, plan]. For the
     * array, the result is toasted and, when its code is 0, the second element becomes jsonStr;
     * any other code stops here. A JSONException leaves jsonStr as received.
     */
    @Override
    public void setPlanData(ResponseEntity entity) {
        LogUtil.i("下属日计划bean", entity.getContentAsString());
        jsonStr = entity.getContentAsString();
        if (TextUtils.isEmpty(jsonStr)) {
            showToast(timeoutRes);
        } else {
            try {
                // A transaction reply is an array: [result, plan data]
                Object object = new JSONTokener(jsonStr).nextValue();
                if (object instanceof org.json.JSONArray) {
                    // Read a second time from the entity body, which is the same text just checked
                    // as an array.
                    JSONArray jsonArray = new JSONArray(entity.getContentAsString());
                    CommandResult result = (CommandResult) Utils.jsonToBean(jsonArray.getString(0),
                            new TypeToken<CommandResult>() {
                            }.getType());
                    showToast(result.getResultDesc());
                    if (result.getResultCode() == 0) {
                        jsonStr = jsonArray.get(1).toString();
                    } else {
                        return;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Data from the network is marked as not cached, so setupData stores it. When the page
            // is hidden, isLoaded stays true and setUserVisibleHint shows the data later.
            isLoaded = true;
            hasCache = false;
            if (getUserVisibleHint()) {
                isLoaded = false;
                setupData(jsonStr);
            }
        }
    }

    @Override
    public void setTransactionResult(CommandResult result) {
        // Only toasts the result description; the plan itself arrives through setPlanData.
        showToast(result.getResultDesc());
    }

    @Override
    public void refreshPlan() {

    }

    @Override
    public void onRefresh() {
        // Pulling down re-requests the shown day with the plain GET, without touching the cache
        // first.
        transactionPresenter.getPlan(getDayUnderPlanParams());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // setCallBack(false) stops this presenter from reporting to the fragment after it is
        // destroyed.
        eventBus.unregister(this);
        transactionPresenter.setCallBack(false);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Data loaded while hidden is shown after a short delay once visible
        if (isLoaded) {
            if (isVisibleToUser) {
                // The delayed post carries the current jsonStr. Hiding the page within the 3000 ms
                // removes the message that is still waiting.
                handler.sendMessageDelayed(handler.obtainMessage(0, jsonStr), 3000);
            } else {
                handler.removeMessages(0);
            }
        }
    }

    /**
     * Three event bus actions trigger reloads. The first re-requests the shown day. The second may
     * switch to another subordinate's phone, clears the sections, and reloads through the cache
     * path. The third only reloads through the cache path.
     */
    public void onEventMainThread(MessageBus bus) {
        if (bus.getAction().equals("action_refresh_performance_under_day_plan")) {
            transactionPresenter.getPlan(getDayUnderPlanParams());
        } else if (bus.getAction().equals("action_refresh_performance_under_plan")) {
            if (!TextUtils.isEmpty(bus.getMessage())) {
                phone = bus.getMessage();
            }
            setViewGone();
            tryGetDataFromCache();
        } else if (bus.getAction().equals("action_refresh_performance_under_day_plan_from_cache")) {
            tryGetDataFromCache();
        }
    }

    /**
     * Parses one plan JSON and rebuilds the page from it. The five flags are reset first because
     * the detail loop only ever sets them to true.
     */
    private void setupData(String jsonStr) {
        isModifiedBySub = false;
        isCanceledBySub = false;
        isModifiedByManager = false;
        isChecking = false;
        hasBeginTime = false;
        // checkSessionIdTimeOut comes from BaseFragment and receives the plan's error code and
        // description before any view is filled.
        dayPlanSet = (DayPlanDataSet_V2) Utils.jsonToBean(
                jsonStr,
                new TypeToken<DayPlanDataSet_V2>() {
                }.getType());
        checkSessionIdTimeOut(dayPlanSet.getErrorCode(), dayPlanSet.getErrorDesc());
        state = dayPlanSet.getState();
        progressBar.setVisibility(View.GONE);
        // The key must match the one built in tryGetDataFromCache: the prefix, the yyyyMMdd day,
        // App.mConfigId and phone, joined without separators.
        String key = "cache_key_day_under_plan_"
                + Utils.getDayWithFormat(planDate,
                "yyyyMMdd") + App.mConfigId + phone;
        // An empty state means the subordinate has no plan for the day, which is handled by the
        // else branch at the end.
        if (!TextUtils.isEmpty(state)) {
            remindLayout.setVisibility(View.GONE);
            refreshTv.setVisibility(View.GONE);
            setAddPlanButtonEnabled(true);
            planStateTv.setText(state);
            planLv.setVisibility(View.VISIBLE);
            // Only network data with a nonzero performance id is written, so a cached read is not
            // written back to the same key.
            if (!hasCache && dayPlanSet.getPerformanceId()!=0) {
                App.mCache.put(key, jsonStr);
            }
            // All five lists are cleared together so no entries from the previous day or
            // subordinate remain.
            detailDataSet.clear();
            errorData.clear();
            growthExperienceData.clear();
            jobsApprovals.clear();
            detailObjects.clear();
            summaryType = dayPlanSet.getDayPlanSummaryType();
            ArrayList<DayPlanDataSet_V2.DetailDataSet> list = dayPlanSet.getDetail();
            if (list != null) {
                // hasBeginTime becomes true if any detail has a line time. The two request flags
                // record detail states. Each pending detail, state "待审核", also sets isChecking and
                // is added to detailObjects for the approval screen.
                for (int i = 0; i < list.size(); i++) {
                    detailDataSet.add(list.get(i));
                    if (!TextUtils.isEmpty(list.get(i).getLineTime())) {
                        hasBeginTime = true;
                    }
                    if (list.get(i).getState().equals("申请修改")) {
                        isModifiedBySub = true;
                    }
                    if (list.get(i).getState().equals("申请撤销")) {
                        isCanceledBySub = true;
                    }
                    if (list.get(i).getState().equals("待审核")) {
                        isChecking = true;
                        SparseArray<Object> sparseArray = new SparseArray<>();
                        sparseArray.put(0, list.get(i).getDetailID());
                        sparseArray.put(1, list.get(i).getTitle());
                        sparseArray.put(2, list.get(i).getIsImportant());
                        detailObjects.add(sparseArray);
                    }
                }
            }
            // Earlier branches win. Pending details, or a pending plan state, show approve and
            // reject. State "已审核" shows only the undo button. State "已自评" with a graded summary
            // shows only the check button. Any other state hides the whole button bar.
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
            } else if ("已自评".equals(state) && !summaryType.equals("不考核")) {
                checkLayout.setVisibility(View.GONE);
                unDoCheckBtn.setVisibility(View.GONE);
                checkBtn.setVisibility(View.VISIBLE);
                btnLayout.setVisibility(View.VISIBLE);
            } else {
                btnLayout.setVisibility(View.GONE);
            }

            ArrayList<DayPlanDataSet_V2.ErrorAccountDataSet> errorList = dayPlanSet.getErrorAccountDataSets();
            // Each error record is flattened into strings under fixed keys, which errorLv's click
            // handler reads back by the same keys.
            if (errorList != null && errorList.size() > 0) {
                for (DayPlanDataSet_V2.ErrorAccountDataSet eDataSet : errorList) {
                    SparseArray<String> array = new SparseArray<>();
                    array.put(0, eDataSet.getTitle());
                    array.put(1, eDataSet.getDay());
                    array.put(2, String.valueOf(eDataSet.getId()));
                    array.put(3, String.valueOf(eDataSet.getIsLeader()));
                    array.put(4, eDataSet.getErrorkey());
                    array.put(5, String.valueOf(eDataSet.getIsImportant()));
                    errorData.add(array);
                }
            }

            ArrayList<DayPlanDataSet_V2.ExperienceDataSet> experienceDataSets = dayPlanSet.getExperienceDataSet();
            if (experienceDataSets != null && experienceDataSets.size() > 0) {
                for (DayPlanDataSet_V2.ExperienceDataSet experienceDataSet : experienceDataSets) {
                    SparseArray<String> array = new SparseArray<>();
                    array.put(0, experienceDataSet.getTitle());
                    array.put(1, experienceDataSet.getDatetime());
                    growthExperienceData.add(array);
                }
            }

            // In these five states the subordinate's plan can no longer take new items, so the add
            // button is greyed and disabled.
            if (state.equals("已自评") || state.equals("已总结")
                    || state.equals("绩效确定") || state.equals("已申诉")
                    || state.equals("已结束")) {
                setAddPlanButtonEnabled(false);

                // The summary, assessment, complaint and HR sections are filled only when the
                // summary type is set and is not "不考核".
                if (!TextUtils.isEmpty(summaryType) && !summaryType.equals("不考核")) {
                    summaryExpandLayout.setVisibility(View.VISIBLE);
                    summaryExpandLayout.show();
                    summarySpinnerIv.setBackgroundResource(R.drawable.dolist_btn_up);
                    if (dayPlanSet.getIsMaster() == 1) {
                        // Other jobs are listed only when getIsMaster() is 1. Their presence also
                        // switches the self-assessment caption and shows its divider.
                        for (OtherJobsApproval o : dayPlanSet.getOtherJobDataSet()) {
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

                    // A system value of 0 hides the computed score block. Otherwise the block
                    // shows the value followed by scoreRes, so a value of 85 reads as "85" plus
                    // the points text, and the reference badge is coloured by level.
                    if (dayPlanSet.getSystemValue() == 0) {
                        performanceManagerAssessmentLayout.setVisibility(View.GONE);
                    } else {
                        performanceManagerAssessmentLayout.setVisibility(View.VISIBLE);
                        performanceSelfAssessmentSpinnerIv.setBackgroundResource(R.drawable.dolist_btn_up);
                        performanceManagerAssessmentLayout.show();
                        overallScoreTv.setText(dayPlanSet.getSystemValue() + scoreRes);
                        referenceTv.setText(dayPlanSet.getSystemLevel());
                        // Five levels map to orange, green, blue, purple and red in the order
                        // listed. Here an unknown level leaves the badge's colour as it was, while
                        // the badges below fall back to blue.
                        if (dayPlanSet.getSystemLevel().equals("优秀")) {
                            ((GradientDrawable) referenceTv.getBackground()).setColor(resources.getColor(R.color.holo_orange_light));
                        } else if (dayPlanSet.getSystemLevel().equals("良好")) {
                            ((GradientDrawable) referenceTv.getBackground()).setColor(resources.getColor(R.color.holo_green_dark));
                        } else if (dayPlanSet.getSystemLevel().equals("及格")) {
                            ((GradientDrawable) referenceTv.getBackground()).setColor(resources.getColor(R.color.holo_blue_light));
                        } else if (dayPlanSet.getSystemLevel().equals("较差")) {
                            ((GradientDrawable) referenceTv.getBackground()).setColor(resources.getColor(R.color.holo_purple));
                        } else if (dayPlanSet.getSystemLevel().equals("很差")) {
                            ((GradientDrawable) referenceTv.getBackground()).setColor(resources.getColor(R.color.holo_red_light));
                        }
                    }
                    subAssessmentTv.setText(dayPlanSet.getSummaryMemo());
                    subAssessmentTimeTv.setText(dayPlanSet.getSummaryDateTime());
                    subLevelTv.setText(dayPlanSet.getSummaryLevel());
                    subJobTv.setText(dayPlanSet.getMasterJobName());
                    // The manager's name follows a fixed prefix string.
                    subManagerTv.setText("主管:" + dayPlanSet.getLeaderUserName());
                    if (dayPlanSet.getSummaryLevel().equals("优秀")) {
                        subLevelGrad.setColor(resources.getColor(R.color.holo_orange_light));
                    } else if (dayPlanSet.getSummaryLevel().equals("良好")) {
                        subLevelGrad.setColor(resources.getColor(R.color.holo_green_dark));
                    } else if (dayPlanSet.getSummaryLevel().equals("及格")) {
                        subLevelGrad.setColor(resources.getColor(R.color.holo_blue_light));
                    } else if (dayPlanSet.getSummaryLevel().equals("较差")) {
                        subLevelGrad.setColor(resources.getColor(R.color.holo_purple));
                    } else if (dayPlanSet.getSummaryLevel().equals("很差")) {
                        subLevelGrad.setColor(resources.getColor(R.color.holo_red_light));
                    } else {
                        subLevelGrad.setColor(resources.getColor(R.color.holo_blue_light));
                    }
                    // No manager level yet means the manager has not assessed the plan. In states
                    // "已自评" and "已总结" the level choices and reason box are opened for input.
                    if (TextUtils.isEmpty(dayPlanSet.getLeaderLevel())) {
                        if (state.equals("已自评") || state.equals("已总结")) {
                            performanceExpandLayout.setVisibility(View.VISIBLE);
                            performanceExpandLayout.show();
                            performanceSpinnerIv.setBackgroundResource(R.drawable.dolist_btn_up);
                            subApprovalLayout.setVisibility(View.GONE);
                            typeLayout.setVisibility(View.VISIBLE);
                            descriptionLayout.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // A manager level already exists, so the assessment is shown read-only and
                        // the input rows are hidden.
                        performanceExpandLayout.setVisibility(View.VISIBLE);
                        performanceExpandLayout.show();
                        performanceSpinnerIv.setBackgroundResource(R.drawable.dolist_btn_up);
                        subApprovalLayout.setVisibility(View.VISIBLE);
                        line.setVisibility(View.GONE);
                        typeLayout.setVisibility(View.GONE);
                        descriptionLayout.setVisibility(View.GONE);
                        subApprovalTv.setText(dayPlanSet.getLeaderMemo());
                        subApprovalTimeTv.setText(dayPlanSet
                                .getLeaderDateTime());
                        subApprovalLevelTv.setText(dayPlanSet.getLeaderLevel());
                        if (dayPlanSet.getLeaderLevel().equals("优秀")) {
                            subApprovalLevelGrad.setColor(resources.getColor(R.color.holo_orange_light));
                        } else if (dayPlanSet.getLeaderLevel().equals("良好")) {
                            subApprovalLevelGrad.setColor(resources.getColor(R.color.holo_green_dark));
                        } else if (dayPlanSet.getLeaderLevel()
                                .equals("及格")) {
                            subApprovalLevelGrad.setColor(resources.getColor(R.color.holo_blue_light));
                        } else if (dayPlanSet.getLeaderLevel().equals("较差")) {
                            subApprovalLevelGrad.setColor(resources.getColor(R.color.holo_purple));
                        } else if (dayPlanSet.getLeaderLevel().equals("很差")) {
                            subApprovalLevelGrad.setColor(resources.getColor(R.color.holo_red_light));
                        } else {
                            subApprovalLevelGrad.setColor(resources.getColor(R.color.holo_blue_light));
                        }
                    }

                    // The complaint block and its divider appear only when getIsComplain() is
                    // nonzero.
                    if (dayPlanSet.getIsComplain() == 0) {
                        complainLine.setVisibility(View.GONE);
                        complainLayout.setVisibility(View.GONE);
                    } else {
                        complainLine.setVisibility(View.VISIBLE);
                        complainLayout.setVisibility(View.VISIBLE);
                        complainTv.setText(dayPlanSet.getComplainMemo());
                        complainTimeTv.setText(dayPlanSet
                                .getComplainDateTime());
                    }
                    // The HR block appears only when a personnel department level is present, and
                    // its badge uses the same colour mapping.
                    if (TextUtils.isEmpty(dayPlanSet.getPersonnelDepartmentLevel())) {
                        hrLine.setVisibility(View.GONE);
                        hrLayout.setVisibility(View.GONE);
                    } else {
                        hrLine.setVisibility(View.VISIBLE);
                        hrLayout.setVisibility(View.VISIBLE);
                        hrApprovalTv.setText(dayPlanSet.getPersonnelDepartmentMemo());
                        hrApprovalTimeTv.setText(dayPlanSet.getPersonnelDepartmentDateTime());
                        hrApprovalLevelTv.setText(dayPlanSet.getPersonnelDepartmentLevel());
                        if (dayPlanSet.getPersonnelDepartmentLevel().equals("优秀")) {
                            hrApprovalLevelGrad.setColor(resources.getColor(R.color.holo_orange_light));
                        } else if (dayPlanSet.getPersonnelDepartmentLevel().equals("良好")) {
                            hrApprovalLevelGrad.setColor(resources.getColor(R.color.holo_green_dark));
                        } else if (dayPlanSet.getPersonnelDepartmentLevel()
                                .equals("及格")) {
                            hrApprovalLevelGrad.setColor(resources.getColor(R.color.holo_blue_light));
                        } else if (dayPlanSet.getPersonnelDepartmentLevel().equals("较差")) {
                            hrApprovalLevelGrad.setColor(resources.getColor(R.color.holo_purple));
                        } else if (dayPlanSet.getPersonnelDepartmentLevel().equals("很差")) {
                            hrApprovalLevelGrad.setColor(resources.getColor(R.color.holo_red_light));
                        } else {
                            hrApprovalLevelGrad.setColor(resources.getColor(R.color.holo_blue_light));
                        }
                    }
                }
            }
            // The adapters are refreshed once every list has been rebuilt, and the plan adapter
            // first learns whether any line time exists.
            planAdapter.setHasBeginTime(hasBeginTime);
            planAdapter.notifyDataSetChanged();
            errorAdapter.notifyDataSetChanged();
            growthExperienceAdapter.notifyDataSetChanged();
            otherJobsApprovalAdapter.notifyDataSetChanged();

            // The submission section appears for a nonzero submit type outside the draft state.
            // Type 1 and any other type get different labels, and an empty delay memo falls back
            // to a fixed text.
            if (dayPlanSet.getSubmitType() != 0 && !state.equals("草稿")) {
                if (dayPlanSet.getSubmitType() == 1) {
                    submitDelayTypeTv.setText("合理晚交");
                } else {
                    submitDelayTypeTv.setText("延误晚交");
                }
                processExpandLayout.setVisibility(View.VISIBLE);
                String memo = dayPlanSet.getSubmitDelayMemo();
                submitDelayMemoTv.setText(TextUtils.isEmpty(memo) ? "已提交" : memo);
                submitDelayTimeTv
                        .setText(dayPlanSet.getSubmitDateTime());
                // The manager warning row is shown only when a check suggestion exists.
                if (!TextUtils.isEmpty(dayPlanSet.getCheckSuggestion())) {
                    leaderWarningLayout.setVisibility(View.VISIBLE);
                    checkSuggestionTv.setText(dayPlanSet.getCheckSuggestion());
                    checkSuggestionTimeTv.setText(dayPlanSet.getCheckDateTime());
                } else {
                    leaderWarningLayout.setVisibility(View.GONE);
                }

            } else {
                processExpandLayout.setVisibility(View.GONE);

            }

            // Jumps to the top immediately and also starts a smooth scroll to the top, so the new
            // day is not shown from the old day's scroll position.
            scrollView.scrollTo(0, 0);
            scrollView.smoothScrollTo(0, 0);
        } else {
            state = "";
            planStateTv.setText(state);
            setAddPlanButtonEnabled(true);
            refreshTv.setVisibility(View.VISIBLE);
            remindLayout.setVisibility(View.VISIBLE);
            swipeLayout.setEnabled(true);
            // An empty string is cached for a day without a plan. An offline read then finds it
            // empty and goes to the network instead of rendering nothing.
            App.mCache.put(key, "");
            setViewGone();
        }
    }


    /**
     * Loads the given day unless it is the day already loaded after the first request. In that
     * case only planDate is assigned, which keeps repeated calendar picks of the same day from
     * reloading.
     */
    private void setupDateOfToday(Date date) {
        planDate = date;
        if (!isFirstRequest || !nowCalendarTime.equals(format.format(date))) {
            nowCalendarTime = format.format(date);
            isFirstRequest = true;
            // Clears the manager's previous level choice, so it is not carried into the next day's
            // assessment.
            performanceLevel = "";
            knowledgeRbt.setChecked(false);
            abilityRbt.setChecked(false);
            experienceRbt.setChecked(false);
            tipsRbt.setChecked(false);
            othersRbt.setChecked(false);
            preTimeIbt.setVisibility(View.VISIBLE);
            nextTimeIbt.setVisibility(View.VISIBLE);
            StringBuilder timeBuilder = new StringBuilder();
            // Builds the header label from the month, the month text, the day, the day text, a
            // space and the weekday.
            timeBuilder.append(Utils.getMonth(planDate)).append(monthRes)
                    .append(Utils.getDay(planDate)).append(dayRes).append(" ")
                    .append(Utils.getWeek(planDate));
            planTimeTv.setText(timeBuilder.toString());
            // Hides the old day's sections before the new request, so stale data is not shown
            // while loading.
            setViewGone();
            // A reply still on its way for the day shown before is dropped with its presenter,
            // so it is neither shown nor cached under this day.
            transactionPresenter.setCallBack(false);
            transactionPresenter = new PlanTransactionPresenterImpl(this);
            tryGetDataFromCache();
        }
    }

    /**
     * Online, the plan is requested from the server. Offline, the cached JSON for this day and
     * subordinate is used, and an empty cache entry still falls back to a request.
     */
    private void tryGetDataFromCache() {
        if (Handler_Network.isNetworkAvailable(getActivity())) {
            hasCache = false;
            transactionPresenter.getPlan(getDayUnderPlanParams());
        } else {
            // Offline: fall back to the cached plan for this day and subordinate
            String key = "cache_key_day_under_plan_"
                    + Utils.getDayWithFormat(planDate, "yyyyMMdd")
                    + App.mConfigId + phone;
            jsonStr = App.mCache.getAsString(key);
            if (TextUtils.isEmpty(jsonStr)) {
                hasCache = false;
                transactionPresenter.getPlan(getDayUnderPlanParams());
            } else {
                // Cached data is shown at once when the page is visible. Otherwise it waits in
                // jsonStr with isLoaded set, and hasCache keeps setupData from writing it back.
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
     * Builds the plain GET for one day, a single JSON object sent as one string under the
     * IOC_JUST_POST_ONE_STRING key.
     */
    private LinkedHashMap<String, String> getDayUnderPlanParams() {
        JSONObject object = new JSONObject();
        try {
            object.put("command", "GET_Performance_Master_Day_Under");
            object.put("sessionId", App.mSession);
            object.put("phone", phone);
            object.put("day", Utils.getDayWithFormat(planDate, "yyyyMMdd"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("IOC_JUST_POST_ONE_STRING", object.toString());
        LogUtil.i("getDayUnderPlanParams", object.toString());
        return params;
    }

    /**
     * Builds a two-command array: first the summary (state "已自评") or the cancel-check command,
     * then the same GET as getDayUnderPlanParams. setPlanData reads the reply as [result, plan],
     * so the page refreshes in the same round trip.
     */
    private LinkedHashMap<String, String> getTransactionParams() {
        JSONArray jsonArray = new JSONArray();
        JSONObject son1 = new JSONObject();
        try {
            if (state.equals("已自评")) {
                son1.put("command", "SUMMARY_Performance_Master_Day_Under");
                son1.put("performanceId", dayPlanSet.getPerformanceId());
                son1.put("sessionId", App.mSession);
                son1.put("leaderLevel", performanceLevel);
                son1.put("leaderMemo", descriptionEt.getText().toString().trim());

            } else {
                son1.put("command", "CANCELCHECK_Performance_Master_Day_Under");
                son1.put("performanceId", dayPlanSet.getPerformanceId());
                son1.put("sessionId", App.mSession);
            }
            jsonArray.put(son1);
            JSONObject son2 = new JSONObject();
            son2.put("command", "GET_Performance_Master_Day_Under");
            son2.put("sessionId", App.mSession);
            son2.put("phone", phone);
            son2.put("day", Utils.getDayWithFormat(planDate, "yyyyMMdd"));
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
     * Hides the plan list, the button bar and the four expandable sections, and clears the state
     * text; the backing lists keep their entries until the next setupData.
     */
    private void setViewGone() {
        planStateTv.setText("");
        planLv.setVisibility(View.GONE);
        btnLayout.setVisibility(View.GONE);
        summaryExpandLayout.setVisibility(View.GONE);
        performanceExpandLayout.setVisibility(View.GONE);
        processExpandLayout.setVisibility(View.GONE);
        performanceManagerAssessmentLayout.setVisibility(View.GONE);
    }

    /**
     * Enabling restores the theme-tinted add icon, and disabling swaps in the grey icon, so the
     * look always follows the enabled state.
     */
    private void setAddPlanButtonEnabled(boolean b) {
        addPlanIbt.setEnabled(b);
        if (b) {
            addPlanIbt.setImageBitmap(ImageUtil.getAlphaBitmap(ImageUtil.drawableToBitmap(ContextCompat.getDrawable(getActivity(), R.drawable.btn_add_blue)), App.themeColor));
        } else {
            addPlanIbt.setImageResource(R.drawable.btn_add_gray);
        }
    }
}
