/*
 * Shows one subordinate's weekly plan to a manager and lets the manager approve, reject, assess or
 * withdraw an assessment. A week is chosen through setOnCalendarSelected (from the arrows, the
 * calendar dialog or lazyLoad), which resets the screen and calls tryGetDataFromCache; that either
 * reads the offline cache or has the presenter fetch the plan, and the presenter's reply comes
 * back through setPlanData. setupData parses the JSON into a WeekPlanDataSet, refills the list
 * fields in place so the adapters built in initVariables see the new rows, and turns sections on
 * or off by the plan's state strings. Manager actions post a batch of commands whose reply
 * re-enters setPlanData, and EventBus messages trigger reloads. setPhone and setDate must be
 * called before the view is created, because initVariables reads time and every request reads
 * phone.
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
import com.bralatia.king.adapter.OtherJobsApprovalAdapter;
import com.bralatia.king.adapter.SummaryApprovalAdapter;
import com.bralatia.king.adapter.WeekPlanByDayAdapter;
import com.bralatia.king.adapter.WeekPlanByItemAdapter;
import com.bralatia.king.bean.MessageBus;
import com.bralatia.king.bean.OtherJobsApproval;
import com.bralatia.king.config.App;
import com.bralatia.king.model.entity.CommandResult;
import com.bralatia.king.model.entity.SubordinateDataSet;
import com.bralatia.king.model.entity.WeekPlanDataSet;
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
import com.kyleduo.switchbutton.SwitchButton;
import com.linearlistview.LinearListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Implements three callbacks: SwipeRefreshLayout's onRefresh reloads from the network,
 * ICalendarSelected receives the date picked in CalendarDialogV2, and IPlanTransactionView
 * receives the presenter's progress, error, data and result calls.
 */
public class WeekUnderPlan_SF extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
        CalendarDialogV2.ICalendarSelected, IPlanTransactionView {

    KeyboardListenRelativeLayout parentLayout;
    SwipeRefreshLayout swipeLayout;
    ScrollView scrollView;
    LinearLayout btnLayout;
    Button agreeBtn, unDoCheckBtn;
    SwitchButton listTypeTb;
    Button disagreeBtn;
    ImageButton addPlanIbt, preTimeIbt, nextTimeIbt;

    TextView planTimeTv, planStateTv, addPlanTv, refreshTv, subLevelTv, subAssessmentTv, subAssessmentTagTv;

    TextView subAssessmentTimeTv, subApprovalTagTv, subApprovalTv, subApprovalTimeTv;
    TextView subApprovalLevelTv, subJobTv, subManagerTv, complainTv, complainTimeTv;
    TextView hrApprovalTv, summaryTitleTv, hrApprovalTimeTv, hrApprovalLevelTv;
    TextView submitDelayTypeTv, submitDelayMemoTv, submitDelayTimeTv, checkSuggestionTv;
    TextView firstTv, secondTv, thirdTv, fourthTv, fifthTv, sixthTv, seventhTv;
    TextView checkSuggestionTimeTv, anomalyTextView;
    LinearLayout remindLayout;
    ProgressBar progressBar;

    LinearListView planLv, firstLv, secondLv, thirdLv,
            fourthLv, fifthLv, sixthLv, seventhLv, errorLv, growthLv, otherJobLv, associationLv;
    View performanceLine, otherJobLine, complainLine, summaryHeadLine, firstHeadLine, secondHeadLine, thirdHeadLine, fourthHeadLine,
            fifthHeadLine, sixthHeadLine, seventhHeadLine, hrLine, performanceAssessmentLine, associationHeadLine;

    RelativeLayout subApprovalLayout, complainLayout, hrLayout, leaderWarningLayout;

    ImageView processSpinnerIv, performanceSpinnerIv, summarySpinnerIv, firstWeekIv, secondWeekIv, thirdWeekIv, fourthWeekIv, fifthWeekIv, sixthWeekIv, seventhIv;
    LinearLayout checkLayout;

    ExpandableLayout summaryExpandLayout, performanceExpandLayout;
    ExpandableLayout processExpandLayout;

    ExpandableLayout firstExpandLayout, secondExpandLayout, thirdExpandLayout,
            fourthExpandLayout, fifthExpandLayout, sixthExpandLayout, seventhExpandLayout, associationExpandLayout;
    ExpandableLayout performanceManagerAssessmentLayout;
    RelativeLayout referenceLayout;
    TextView overallScoreTv, referenceTv, associationTv;
    View line;

    // 绩效自评表
    MultiRadioGroup typeRgp;
    RadioButton knowledgeRbt, abilityRbt, experienceRbt, tipsRbt, othersRbt;
    EditText descriptionEt;
    Button checkBtn;
    RelativeLayout typeLayout, descriptionLayout;
    ImageView performanceSelfAssessmentSpinnerIv, associationIv;

    WeekPlanByItemAdapter weekPlanItemAdapter;
    WeekPlanByDayAdapter firstAdapter, secondAdapter, thirdAdapter,
            fourthAdapter, fifthAdapter, sixthAdapter, seventhAdapter;
    AssociationPlanAdapter associationPlanAdapter;

    SummaryApprovalAdapter errorAdapter, growthExperienceAdapter;
    OtherJobsApprovalAdapter otherJobsApprovalAdapter;

    /**
     * Last parsed plan. It is null until the first setupData, and showRefreshProgress and
     * showError use that null to tell a first load (full-screen reminder and spinner) from a
     * refresh of a plan already on screen (swipe spinner or toast).
     */
    WeekPlanDataSet weekPlan;
    SubordinateDataSet subordinateDataSet;

    /**
     * phone identifies the subordinate in every request and in the cache key. jsonStr holds the
     * raw JSON of the latest reply or cache hit, and is what the delayed handler message replays
     * into setupData when the page was hidden on arrival.
     */
    String phone, jsonStr, state, summaryType;
    /**
     * Starting day as yyyyMMdd. initVariables reads it only once, so it must be set before the
     * view is created. Only a value exactly 8 characters long is parsed; null, empty or any other
     * length falls back to today.
     */
    String time;

    /**
     * Level string picked in the assessment radio group and sent as leaderLevel. It is reset to ""
     * on each week change, and that empty value is how checkBtn's validation sees that no level
     * has been picked yet.
     */
    String performanceLevel;

    /**
     * detailDataSet backs the itemized list and the seven day lists back the per-day sections.
     * Each adapter keeps its list instance for the fragment's whole life, so these lists are only
     * cleared and refilled and never reassigned; item clicks index the same lists by position.
     */
    ArrayList<WeekPlanDataSet.DetailDataSet> detailDataSet, mondayPlan, tuesdayPlan, wednesdayPlan,
            thursdayPlan, fridayPlan, saturdayPlan, sundayPlan;
    ArrayList<OtherJobsApproval> jobsApprovals;

    /**
     * Rows stored as SparseArray keyed by small integers. The keys written in setupData must match
     * the keys the adapters and the item click handler read back, so changing a key order in one
     * place breaks the other.
     */
    ArrayList<SparseArray<String>> errorData, growthExperienceData;
    /**
     * detailObjects holds the items still waiting for approval and is sent to ApprovalActivity.
     * assArray holds the associated day-plan rows shown in associationLv.
     */
    ArrayList<SparseArray<Object>> detailObjects, assArray;

    /**
     * Date of the last week that was loaded. setOnCalendarSelected compares the first day of its
     * week with the first day of the new date's week to skip reloading the same week.
     */
    Date lastCalendarDate;

    /**
     * firstDate and lastDate are the first and seventh of the seven dates Utils.dateToWeek returns
     * for planDate. planDate is the chosen day itself and is sent as "today" in every request.
     */
    Date firstDate, lastDate, planDate;

    Resources resources;

    /**
     * Backgrounds of the three level badges, cast to GradientDrawable in initViews so setupData
     * can recolor a badge by level. The layout must give these text views shape backgrounds, or
     * the cast throws.
     */
    GradientDrawable subLevelGrad, subApprovalLevelGrad, hrApprovalLevelGrad;

    /**
     * Resource strings read once in initVariables: monthRes and dayRes build the week label,
     * timeoutRes is the toast for a failed or empty reply, and scoreRes follows the system score.
     */
    String monthRes, timeoutRes, dayRes, scoreRes;

    EventBus eventBus;
    PlanTransactionPresenter transactionPresenter;

    /**
     * hasCache marks JSON that came from the cache, so setupData does not write it back. isLoaded
     * marks a reply that arrived while the page was hidden and still waits for setupData.
     * isFirstRequest becomes true once any week is requested. isPrepared becomes true at the end
     * of initViews, after which lazyLoad may load. The three isModified/isCanceled flags are
     * rebuilt from item states in each setupData.
     */
    boolean hasCache, isCanceledBySub, isFirstRequest, isLoaded, isModifiedByManager, isModifiedBySub, isPrepared;

    /**
     * Must be set before the first request, since phone goes into every request body and into the
     * cache key.
     */
    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setDate(String time) {
        this.time = time;
    }

    public void setSubordinateDataSet(SubordinateDataSet subordinateDataSet) {
        this.subordinateDataSet = subordinateDataSet;
    }

    /**
     * Returns a bare instance with no arguments; the caller supplies phone and date through the
     * setters before the fragment's view is created.
     */
    public static WeekUnderPlan_SF getInstance() {
        WeekUnderPlan_SF weekUnderPlan_sf = new WeekUnderPlan_SF();
        return weekUnderPlan_sf;
    }

    /**
     * The three setup steps run in this order because initViews needs both the views bound by
     * findViews and the lists and adapters created by initVariables.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_week_under_plan,
                container, false);

        findViews(rootView);
        initVariables();
        initViews();
        return rootView;
    }

    /**
     * Binds every view of the inflated layout and applies App's theme colors to the switch,
     * buttons and radio buttons. No field keeps performanceTv, so its click listener is attached
     * at the moment it is looked up.
     */
    private void findViews(View view) {

        parentLayout = findView(view, R.id.parentLayout);
        swipeLayout = findView(view, R.id.swipeLayout);
        scrollView = findView(view, R.id.scrollView);
        planLv = findView(view, R.id.planLv);
        btnLayout = findView(view, R.id.btnLayout);
        agreeBtn = findView(view, R.id.agreeBtn);
        unDoCheckBtn = findView(view, R.id.unDoCheckBtn);
        listTypeTb = findView(view, R.id.listTypeTb);
        disagreeBtn = findView(view, R.id.disagreeBtn);
        addPlanIbt = findView(view, R.id.addPlanIbt);

        preTimeIbt = findView(view, R.id.preTimeIbt);
        nextTimeIbt = findView(view, R.id.nextTimeIbt);

        planTimeTv = findView(view, R.id.planTimeTv);
        planStateTv = findView(view, R.id.planStateTv);
        addPlanTv = findView(view, R.id.addPlanTv);
        refreshTv = findView(view, R.id.refreshTv);
        subLevelTv = findView(view, R.id.subLevelTv);
        subAssessmentTv = findView(view, R.id.subAssessmentTv);
        subAssessmentTagTv = findView(view, R.id.subAssessmentTagTv);

        subAssessmentTimeTv = findView(view, R.id.subAssessmentTimeTv);
        subApprovalTagTv = findView(view, R.id.subApprovalTagTv);

        subApprovalTv = findView(view, R.id.subApprovalTv);
        subApprovalTimeTv = findView(view, R.id.subApprovalTimeTv);
        subApprovalLevelTv = findView(view, R.id.subApprovalLevelTv);
        subJobTv = findView(view, R.id.subJobTv);
        subManagerTv = findView(view, R.id.subManagerTv);
        complainTv = findView(view, R.id.complainTv);
        complainTimeTv = findView(view, R.id.complainTimeTv);
        hrApprovalTv = findView(view, R.id.hrApprovalTv);
        summaryTitleTv = findView(view, R.id.summaryTitleTv);
        hrApprovalTimeTv = findView(view, R.id.hrApprovalTimeTv);
        hrApprovalLevelTv = findView(view, R.id.hrApprovalLevelTv);
        submitDelayTypeTv = findView(view, R.id.submitDelayTypeTv);
        submitDelayMemoTv = findView(view, R.id.submitDelayMemoTv);
        submitDelayTimeTv = findView(view, R.id.submitDelayTimeTv);
        checkSuggestionTv = findView(view, R.id.checkSuggestionTv);
        firstTv = findView(view, R.id.firstTv);
        secondTv = findView(view, R.id.secondTv);
        thirdTv = findView(view, R.id.thirdTv);
        fourthTv = findView(view, R.id.fourthTv);
        fifthTv = findView(view, R.id.fifthTv);
        sixthTv = findView(view, R.id.sixthTv);
        seventhTv = findView(view, R.id.seventhTv);
        checkSuggestionTimeTv = findView(view, R.id.checkSuggestionTimeTv);
        anomalyTextView = findView(view, R.id.anomalyTextView);

        remindLayout = findView(view, R.id.remindLayout);
        progressBar = findView(view, R.id.progressBar);

        firstLv = findView(view, R.id.firstLv);
        secondLv = findView(view, R.id.secondLv);
        thirdLv = findView(view, R.id.thirdLv);
        fourthLv = findView(view, R.id.fourthLv);
        fifthLv = findView(view, R.id.fifthLv);
        sixthLv = findView(view, R.id.sixthLv);
        seventhLv = findView(view, R.id.seventhLv);
        errorLv = findView(view, R.id.errorLv);
        growthLv = findView(view, R.id.growthLv);
        otherJobLv = findView(view, R.id.otherJobLv);

        performanceLine = findView(view, R.id.performanceLine);
        otherJobLine = findView(view, R.id.otherJobLine);
        complainLine = findView(view, R.id.complainLine);
        summaryHeadLine = findView(view, R.id.summaryHeadLine);

        firstHeadLine = findView(view, R.id.firstHeadLine);
        secondHeadLine = findView(view, R.id.secondHeadLine);
        thirdHeadLine = findView(view, R.id.thirdHeadLine);
        fourthHeadLine = findView(view, R.id.fourthHeadLine);
        fifthHeadLine = findView(view, R.id.fifthHeadLine);
        sixthHeadLine = findView(view, R.id.sixthHeadLine);
        seventhHeadLine = findView(view, R.id.seventhHeadLine);
        hrLine = findView(view, R.id.hrLine);
        processSpinnerIv = findView(view, R.id.processSpinnerIv);
        performanceSpinnerIv = findView(view, R.id.performanceSpinnerIv);
        summarySpinnerIv = findView(view, R.id.summarySpinnerIv);

        firstWeekIv = findView(view, R.id.firstIv);
        secondWeekIv = findView(view, R.id.secondIv);
        thirdWeekIv = findView(view, R.id.thirdIv);
        fourthWeekIv = findView(view, R.id.fourthIv);
        fifthWeekIv = findView(view, R.id.fifthIv);
        sixthWeekIv = findView(view, R.id.sixthIv);
        seventhIv = findView(view, R.id.seventhIv);

        subApprovalLayout = findView(view, R.id.subApprovalLayout);
        complainLayout = findView(view, R.id.complainLayout);
        hrLayout = findView(view, R.id.hrLayout);
        checkLayout = findView(view, R.id.checkLayout);

        firstExpandLayout = findView(view, R.id.firstExpandLayout);
        secondExpandLayout = findView(view, R.id.secondExpandLayout);
        thirdExpandLayout = findView(view, R.id.thirdExpandLayout);
        fourthExpandLayout = findView(view, R.id.fourthExpandLayout);
        fifthExpandLayout = findView(view, R.id.fifthExpandLayout);
        sixthExpandLayout = findView(view, R.id.sixthExpandLayout);
        seventhExpandLayout = findView(view, R.id.seventhExpandLayout);
        summaryExpandLayout = findView(view, R.id.summaryExpandLayout);
        leaderWarningLayout = findView(view, R.id.leaderWarningLayout);

        performanceExpandLayout = findView(view, R.id.performanceExpandLayout);
        processExpandLayout = findView(view, R.id.processExpandLayout);
        associationExpandLayout = findView(view, R.id.associationExpandLayout);
        associationLv = findView(view, R.id.associationLv);
        associationTv = findView(view, R.id.associationTv);
        associationIv = findView(view, R.id.associationIv);
        associationHeadLine = findView(view, R.id.associationHeadLine);
        referenceLayout = findView(view, R.id.referenceLayout);
        overallScoreTv = findView(view, R.id.overallScoreTv);
        referenceTv = findView(view, R.id.referenceTv);
        line = findView(view, R.id.line);

        // 绩效自评表
        typeRgp = findView(view, R.id.typeRgp);
        knowledgeRbt = findView(view, R.id.knowledgeRbt);
        abilityRbt = findView(view, R.id.abilityRbt);
        experienceRbt = findView(view, R.id.experienceRbt);
        tipsRbt = findView(view, R.id.tipsRbt);
        othersRbt = findView(view, R.id.othersRbt);
        descriptionEt = findView(view, R.id.descriptionEt);
        typeLayout = findView(view, R.id.typeLayout);
        descriptionLayout = findView(view, R.id.descriptionLayout);
        checkBtn = findView(view, R.id.checkBtn);
        findView(view, R.id.performanceTv).setOnClickListener(clickListener);
        performanceManagerAssessmentLayout = findView(view, R.id.performanceManagerAssessmentLayout);
        performanceSelfAssessmentSpinnerIv = findView(view, R.id.performanceSelfAssessmentSpinnerIv);
        performanceAssessmentLine = findView(view, R.id.performanceAssessmentLine);

        // Initial label and gravity for the switch's itemized mode. The checked listener changes
        // the label only once weekPlan exists, so these values are what the switch shows before
        // the first plan arrives.
        listTypeTb.setTintColor(App.alphaColor);
        listTypeTb.setText("  分项  ");
        listTypeTb.setTextColor(getResources().getColor(R.color.grey_light));
        listTypeTb.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        listTypeTb.setOnCheckedChangeListener(checkedChangeListener);

        planTimeTv.setTextColor(App.themeColor);
        submitDelayTypeTv.setTextColor(App.themeColor);

        // The add icon is redrawn tinted with App.themeColor; setAddPlanButtonEnabled repeats the
        // same drawing when the button is enabled again.
        addPlanIbt.setImageBitmap(ImageUtil.getAlphaBitmap(ImageUtil.drawableToBitmap(ContextCompat
                .getDrawable(getActivity(), R.drawable.btn_add_blue)), App.themeColor));

        ABViewUtil.setWhiteBtnDrawbale(getActivity(), disagreeBtn);
        disagreeBtn.setTextColor(ABViewUtil.getTextViewColor2Selector(getActivity(),
                App.buttonColor));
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
     * Loads strings, creates the empty lists and the adapters bound to them, sets planDate from
     * time, creates the presenter and registers for bus events. Because each adapter holds one
     * list for good, setupData must change these lists in place.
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
        mondayPlan = new ArrayList<>();
        tuesdayPlan = new ArrayList<>();
        wednesdayPlan = new ArrayList<>();
        thursdayPlan = new ArrayList<>();
        fridayPlan = new ArrayList<>();
        saturdayPlan = new ArrayList<>();
        sundayPlan = new ArrayList<>();

        errorData = new ArrayList<>();
        growthExperienceData = new ArrayList<>();
        jobsApprovals = new ArrayList<>();
        detailObjects = new ArrayList<>();
        assArray = new ArrayList<>();

        weekPlanItemAdapter = new WeekPlanByItemAdapter(getActivity(), detailDataSet);
        firstAdapter = new WeekPlanByDayAdapter(getActivity(), mondayPlan);
        secondAdapter = new WeekPlanByDayAdapter(getActivity(), tuesdayPlan);
        thirdAdapter = new WeekPlanByDayAdapter(getActivity(), wednesdayPlan);
        fourthAdapter = new WeekPlanByDayAdapter(getActivity(), thursdayPlan);
        fifthAdapter = new WeekPlanByDayAdapter(getActivity(), fridayPlan);
        sixthAdapter = new WeekPlanByDayAdapter(getActivity(), saturdayPlan);
        associationPlanAdapter = new AssociationPlanAdapter(getActivity(), assArray);
        seventhAdapter = new WeekPlanByDayAdapter(getActivity(), sundayPlan);

        errorAdapter = new SummaryApprovalAdapter(getActivity(), errorData);
        growthExperienceAdapter = new SummaryApprovalAdapter(getActivity(), growthExperienceData);

        otherJobsApprovalAdapter = new OtherJobsApprovalAdapter(getActivity(), jobsApprovals);

        // Starts at now. isFirstRequest is false at this point, so the first setOnCalendarSelected
        // loads its week whatever this value is.
        lastCalendarDate = new Date();

        // Only an 8-character string is parsed as yyyyMMdd; an empty string or one with any other
        // length, such as 10 characters with dashes, gives today instead.
        if (TextUtils.isEmpty(time)) {
            planDate = new Date();
        } else {
            if (time.length() == 8) {
                planDate = Utils.getDate(time, "yyyyMMdd");
            } else {
                planDate = new Date();
            }
        }
        // The first presenter; setOnCalendarSelected replaces it on every week change, so any
        // later code must use the field rather than keep a reference.
        transactionPresenter = new PlanTransactionPresenterImpl(this);

        eventBus = EventBus.getDefault();
        // Registered here and unregistered in onDestroy; between the two, MessageBus posts arrive
        // in onEventMainThread.
        eventBus.register(this);
    }

    /**
     * Wires refresh, click, item-click and header listeners, attaches each adapter to its list
     * view and grabs the badge backgrounds, then marks the fragment prepared and tries the first
     * load.
     */
    private void initViews() {

        swipeLayout.setColorSchemeResources(R.color.holo_red_light, R.color.holo_orange_light,
                R.color.holo_blue_light, R.color.holo_green_dark);
        swipeLayout.setOnRefreshListener(this);
        // Places the pull spinner's end position 72 dp below the top; multiplying by density
        // converts dp to pixels, so on a density-2 screen the spinner stops 144 px down.
        swipeLayout.setProgressViewOffset(
                true,
                0,
                (int) (72 * getResources().getDisplayMetrics().density));
        swipeLayout.setSize(SwipeRefreshLayout.LARGE);

        addPlanIbt.setOnClickListener(clickListener);
        preTimeIbt.setOnClickListener(clickListener);
        nextTimeIbt.setOnClickListener(clickListener);
        planTimeTv.setOnClickListener(clickListener);
        disagreeBtn.setOnClickListener(clickListener);
        agreeBtn.setOnClickListener(clickListener);
        unDoCheckBtn.setOnClickListener(clickListener);
        checkBtn.setOnClickListener(clickListener);
        planLv.setAdapter(weekPlanItemAdapter);

        errorLv.setAdapter(errorAdapter);
        growthLv.setAdapter(growthExperienceAdapter);
        otherJobLv.setAdapter(otherJobsApprovalAdapter);

        planLv.setOnItemClickListener(listViewItemClick);
        errorLv.setOnItemClickListener(listViewItemClick);
        growthLv.setOnItemClickListener(listViewItemClick);

        firstLv.setOnItemClickListener(listViewItemClick);
        secondLv.setOnItemClickListener(listViewItemClick);
        thirdLv.setOnItemClickListener(listViewItemClick);
        fourthLv.setOnItemClickListener(listViewItemClick);
        fifthLv.setOnItemClickListener(listViewItemClick);
        sixthLv.setOnItemClickListener(listViewItemClick);
        seventhLv.setOnItemClickListener(listViewItemClick);
        associationLv.setOnItemClickListener(listViewItemClick);

        firstLv.setAdapter(firstAdapter);
        secondLv.setAdapter(secondAdapter);
        thirdLv.setAdapter(thirdAdapter);
        fourthLv.setAdapter(fourthAdapter);
        fifthLv.setAdapter(fifthAdapter);
        sixthLv.setAdapter(sixthAdapter);
        seventhLv.setAdapter(seventhAdapter);
        associationLv.setAdapter(associationPlanAdapter);

        firstExpandLayout.setOnHeaderLayoutClickListener(headerLayoutClickListener);
        secondExpandLayout.setOnHeaderLayoutClickListener(headerLayoutClickListener);
        thirdExpandLayout.setOnHeaderLayoutClickListener(headerLayoutClickListener);
        fourthExpandLayout.setOnHeaderLayoutClickListener(headerLayoutClickListener);
        fifthExpandLayout.setOnHeaderLayoutClickListener(headerLayoutClickListener);
        sixthExpandLayout.setOnHeaderLayoutClickListener(headerLayoutClickListener);
        seventhExpandLayout.setOnHeaderLayoutClickListener(headerLayoutClickListener);
        summaryExpandLayout.setOnHeaderLayoutClickListener(headerLayoutClickListener);
        performanceExpandLayout.setOnHeaderLayoutClickListener(headerLayoutClickListener);
        processExpandLayout.setOnHeaderLayoutClickListener(headerLayoutClickListener);
        associationExpandLayout.setOnHeaderLayoutClickListener(headerLayoutClickListener);

        performanceManagerAssessmentLayout.setOnHeaderLayoutClickListener(headerLayoutClickListener);
        typeRgp.setOnCheckedChangeListener(mrgpCheckedChangeListener);

        summaryTitleTv.setText(getString(R.string.txt_week_summary));
        subLevelGrad = (GradientDrawable) subLevelTv.getBackground();
        subApprovalLevelGrad = (GradientDrawable) subApprovalLevelTv.getBackground();
        hrApprovalLevelGrad = (GradientDrawable) hrApprovalLevelTv.getBackground();

        listTypeTb.setOnCheckedChangeListener(checkedChangeListener);
        // Starts in itemized mode. weekPlan is still null here, so if the listener fires it
        // returns without changing any view.
        listTypeTb.setChecked(true);

        associationTv.setText(getString(R.string.txt_day_plan_association));
        // isPrepared is set just before lazyLoad so the first load can start right now when the
        // page is already visible; otherwise lazyLoad does nothing at this point.
        isPrepared = true;
        lazyLoad();
    }

    /**
     * Loads planDate's week at most once through this path: only before any request was made, when
     * BaseFragment's mIsVisible is true and the views are prepared.
     */
    @Override
    protected void lazyLoad() {
        if (!isFirstRequest && mIsVisible && isPrepared) {
            setOnCalendarSelected(planDate);
        }
    }

    /**
     * Reloads only when no week was requested yet or when the chosen date's week starts on a
     * different day than the last loaded week. planDate is updated even when the week is the same,
     * so later requests send the newly picked day without the screen being reloaded.
     */
    @Override
    public void setOnCalendarSelected(Object obj) {

        planDate = (Date) obj;

        List<Date> dates = Utils.dateToWeek(planDate);
        // Both dates are reduced to the first day of their week as yyyyMMdd strings, so string
        // equality means the same week.
        String lastMonDay = Utils.getDayWithFormat(Utils.dateToWeek(lastCalendarDate).get(0), "yyyyMMdd");
        String nowMonDay = Utils.getDayWithFormat(dates.get(0), "yyyyMMdd");

        if (!(isFirstRequest && lastMonDay.equals(nowMonDay))) {
            // Hides every section so the previous week's data is not left on screen while the new
            // week loads; the two arrows are shown again right after.
            setViewGone();
            isFirstRequest = true;

            lastCalendarDate = planDate;
            firstDate = dates.get(0);
            lastDate = dates.get(6);

            preTimeIbt.setVisibility(View.VISIBLE);
            nextTimeIbt.setVisibility(View.VISIBLE);
            // Clears the pending level and all five radio buttons so an assessment picked for one
            // week cannot be submitted for another.
            performanceLevel = "";
            knowledgeRbt.setChecked(false);
            abilityRbt.setChecked(false);
            experienceRbt.setChecked(false);
            tipsRbt.setChecked(false);
            othersRbt.setChecked(false);
            // Builds the week label from the first day's month and day and the last day's day. If
            // getMonth gives "3", and the days are "4" and "10", the label is "3" + monthRes + "4"
            // + dayRes + "-10" + dayRes.
            StringBuilder timeBuilder = new StringBuilder();
            timeBuilder
                    .append(Utils.getMonth(firstDate))
                    .append(monthRes)
                    .append(Utils.getDay(firstDate))
                    .append(dayRes)
                    .append("-")
                    .append(Utils.getDay(lastDate))
                    .append(dayRes);
            planTimeTv.setText(timeBuilder.toString());

            // A reply still on its way for the week shown before is dropped with its presenter,
            // so it is neither shown nor cached under this week.
            transactionPresenter.setCallBack(false);
            transactionPresenter = new PlanTransactionPresenterImpl(this);
            tryGetDataFromCache();
        }
    }

    /**
     * Forwards the presenter's request for a blocking dialog to BaseFragment's waiting dialog;
     * hideTransactionDialog below dismisses it.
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
     * With no plan yet the full-screen reminder and its spinner show the load; with a plan already
     * on screen only the swipe spinner runs, so the old data stays visible.
     */
    @Override
    public void showRefreshProgress() {
        if (weekPlan == null) {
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
     * errorTag is not read. Without a plan the anomaly text replaces the spinner and pulling is
     * enabled again so the user can retry; with a plan on screen only a timeout toast is shown and
     * the old plan stays.
     */
    @Override
    public void showError(String errorTag) {
        if (weekPlan == null) {
            anomalyTextView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            swipeLayout.setEnabled(true);
        } else {
            showToast(timeoutRes);
        }
    }

    /**
     * Receives every reply the presenter fetches, both a plain plan fetch and the two-command
     * batch from getTransactionParams, and hands the plan JSON to setupData now or later depending
     * on visibility.
     */
    @Override
    public void setPlanData(ResponseEntity entity) {

        LogUtil.i("下属周计划bean", entity.getContentAsString());
        jsonStr = entity.getContentAsString();

        // An empty body is treated as a timeout: a toast is shown and nothing on screen changes.
        if (TextUtils.isEmpty(jsonStr)) {
            showToast(timeoutRes);
        } else {

            try {
                // JSONTokener peeks at the first value to tell the two reply shapes apart: an
                // object is a plain plan, while an array comes from the batch, with element 0 the
                // action's CommandResult and element 1 the refreshed plan.
                Object obj = new JSONTokener(jsonStr).nextValue();
                if (obj instanceof JSONArray) {
                    JSONArray jsonArray = new JSONArray(entity.getContentAsString());
                    CommandResult result = (CommandResult) Utils.jsonToBean(jsonArray.getString(0),
                            new TypeToken<CommandResult>() {
                            }.getType());

                    showToast(result.getResultDesc());
                    // A non-zero result code ends here after the toast, so a failed action leaves
                    // the old plan on screen and jsonStr still holds the raw array.
                    if (result.getResultCode() != 0)
                        return;

                    jsonStr = jsonArray.get(1).toString();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // A hidden page keeps isLoaded true so setUserVisibleHint can replay jsonStr later; a
            // visible page clears it and parses at once. hasCache is false because this reply came
            // from the network, which lets setupData cache it.
            isLoaded = true;
            hasCache = false;
            if (getUserVisibleHint()) {
                isLoaded = false;
                setupData(jsonStr);
            }
        }
    }

    /**
     * The action's outcome is shown only as a toast; the refreshed plan arrives separately through
     * setPlanData.
     */
    @Override
    public void setTransactionResult(CommandResult result) {
        showToast(result.getResultDesc());
    }

    @Override
    public void refreshPlan() {

    }

    /**
     * Pull-to-refresh always asks the network for planDate's week and never checks the cache
     * first.
     */
    @Override
    public void onRefresh() {
        transactionPresenter.getPlan(getWeekUnderPlanParams());
    }

    /**
     * Unregisters from the bus and turns off the current presenter's callback, so a reply still in
     * flight does not reach views that are being torn down.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        eventBus.unregister(this);
        transactionPresenter.setCallBack(false);
    }

    /**
     * Acts only on a reply held back while hidden. Becoming visible posts message 0 carrying
     * jsonStr with a 3000 ms delay; hiding again within those 3000 ms removes it, so no setup
     * runs. The handler field receives the message and calls setupData.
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
     * Matches three bus actions by string: the first refetches from the network, the second may
     * switch subordinate and reloads through the cache check, and the third only reloads through
     * the cache check. A null action string throws here.
     */
    public void onEventMainThread(MessageBus bus) {
        if (bus.getAction().equals("action_refresh_performance_under_week_plan")) {
            transactionPresenter.getPlan(getWeekUnderPlanParams());
        } else if (bus.getAction().equals("action_refresh_performance_under_plan")) {

            // A non-empty message replaces phone, so the following load and cache key use the new
            // subordinate; an empty message keeps the current one.
            if (!TextUtils.isEmpty(bus.getMessage())) {
                phone = bus.getMessage();
            }
            setViewGone();
            tryGetDataFromCache();
        }else if (bus.getAction().equals("action_refresh_performance_under_week_plan_from_cache")) {
            tryGetDataFromCache();
        }
    }

    /**
     * Parses jsonStr into weekPlan and rebuilds the screen. An empty state means no plan: the
     * reminder shows and "" is cached. Otherwise the JSON is cached, items are split into the
     * itemized list and the seven day lists, the error, experience, association and other-job rows
     * are rebuilt, and the state and summary type choose which buttons and sections show.
     */
    private void setupData(final String jsonStr) {

        // Flags for the plan start false and are set again from item states below, so values from
        // the previous week never carry over.
        isModifiedBySub = false;
        isCanceledBySub = false;
        isModifiedByManager = false;
        isChecking = false;

        weekPlan = (WeekPlanDataSet) Utils.jsonToBean(jsonStr, new TypeToken<WeekPlanDataSet>() {
        }.getType());

        // The plan's error code and description go to BaseFragment's checkSessionIdTimeOut; setup
        // continues afterwards either way.
        checkSessionIdTimeOut(weekPlan.getErrorCode(), weekPlan.getErrorDesc());

        state = weekPlan.getState();
        progressBar.setVisibility(View.GONE);

        // Key is the prefix, the shown week's first day as yyyyMMdd, App.mConfigId and phone, so
        // each week, configuration and subordinate has its own entry. tryGetDataFromCache builds
        // the same key, and the two must stay identical.
        String key = "cache_key_week_under_plan_"
                + Utils.getDayWithFormat(firstDate, "yyyyMMdd") + App.mConfigId + this.phone;

        if (!TextUtils.isEmpty(state)) {
            remindLayout.setVisibility(View.GONE);
            refreshTv.setVisibility(View.GONE);
            listTypeTb.setVisibility(View.VISIBLE);
            setAddPlanButtonEnabled(true);
            planStateTv.setText(state);
            // Only a network reply (hasCache false) for a plan with a non-zero performanceId is
            // cached; a cache hit is never written back.
            if(!hasCache && weekPlan.getPerformanceId()!=0)
                App.mCache.put(key, jsonStr);

            summaryType = weekPlan.getWeekPlanSummaryType();

            // Cleared in place, not replaced, because the adapters and the click handler hold
            // these same list instances.
            detailDataSet.clear();
            mondayPlan.clear();
            tuesdayPlan.clear();
            wednesdayPlan.clear();
            thursdayPlan.clear();
            fridayPlan.clear();
            saturdayPlan.clear();
            sundayPlan.clear();

            errorData.clear();
            growthExperienceData.clear();
            jobsApprovals.clear();
            detailObjects.clear();
            assArray.clear();

            ArrayList<WeekPlanDataSet.DetailDataSet> list = weekPlan.getDataSet();
            if (list != null) {
                for (WeekPlanDataSet.DetailDataSet item : list) {
                    // Each flag is set if at least one item carries that state; a single item sets
                    // at most one of them.
                    if (item.getState().equals("申请修改"))
                        isModifiedBySub = true;
                    if (item.getState().equals("申请撤销"))
                        isCanceledBySub = true;
                    if (item.getState().equals("主管修改"))
                        isModifiedByManager = true;

                    // Items in state "待审核" set isChecking and are packed as {0: detailId, 1:
                    // title, 2: isImportant} into detailObjects, the list the agree and reject
                    // buttons send as "plan".
                    if (item.getState().equals("待审核")) {
                        isChecking = true;
                        SparseArray<Object> sparseArray = new SparseArray<>();
                        sparseArray.put(0, item.getDetailId());
                        sparseArray.put(1, item.getTitle());
                        sparseArray.put(2, item.getIsImportant());
                        detailObjects.add(sparseArray);
                    }
                    // Every item appears once in the itemized list, whatever its sub-entries.
                    detailDataSet.add(item);

                    // An item without sub-entries goes to the day its beginTime (read as yyyyMMdd)
                    // falls on by Utils.getWeek; a day name not matched below leaves it only in
                    // the itemized list.
                    if (item.getSubDataSet().size() == 0) {
                        String day = Utils.getWeek(Utils.getDate(item.getBeginTime(), "yyyyMMdd"));
                        if ("星期一".equals(day)) {
                            mondayPlan.add(item);
                        } else if ("星期二".equals(day)) {
                            tuesdayPlan.add(item);
                        } else if ("星期三".equals(day)) {
                            wednesdayPlan.add(item);
                        } else if ("星期四".equals(day)) {
                            thursdayPlan.add(item);
                        } else if ("星期五".equals(day)) {
                            fridayPlan.add(item);
                        } else if ("星期六".equals(day)) {
                            saturdayPlan.add(item);
                        } else if ("星期日".equals(day)) {
                            sundayPlan.add(item);
                        }
                    } else {

                        // An item with sub-entries is split: each sub-entry gets a clone of the
                        // item carrying just that entry, filed under the day its endtime maps to.
                        // Three sub-entries ending on two distinct days of the shown week give
                        // three clones, two of them in the same day list.
                        for (WeekPlanDataSet.DetailDataSet.SubDataSetEntity entity : item.getSubDataSet()) {
                            String et = entity.getEndtime();
                            // Only the last two characters of endtime are used, as the day of the
                            // month, matched against the seven days of the shown week. An endtime
                            // ending in "05" lands on the shown week's 5th. endtime must have at
                            // least two characters. A day name outside 星期一..星期日 leaves the entry
                            // on no day.
                            String day = getWeekDayInShownWeek(et.substring(et.length() - 2, et.length()));
                            ArrayList<WeekPlanDataSet.DetailDataSet.SubDataSetEntity> sub = new ArrayList<>();
                            sub.add(entity);
                            try {
                                WeekPlanDataSet.DetailDataSet ds = item.clone();
                                ds.setSubDataSet(sub);
                                if ("星期一".equals(day)) {
                                    mondayPlan.add(ds);
                                } else if ("星期二".equals(day)) {
                                    tuesdayPlan.add(ds);
                                } else if ("星期三".equals(day)) {
                                    wednesdayPlan.add(ds);
                                } else if ("星期四".equals(day)) {
                                    thursdayPlan.add(ds);
                                } else if ("星期五".equals(day)) {
                                    fridayPlan.add(ds);
                                } else if ("星期六".equals(day)) {
                                    saturdayPlan.add(ds);
                                } else if ("星期日".equals(day)) {
                                    sundayPlan.add(ds);
                                }
                            } catch (CloneNotSupportedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }

            // The first match wins: any pending item or plan state "待审核" shows agree and reject;
            // "已审核" shows only unDoCheckBtn; "已自评" with a summary type other than "不考核" shows only
            // checkBtn; any other state hides the whole button row. A pending item therefore wins
            // even over an "已审核" plan.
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
            } else
                btnLayout.setVisibility(View.GONE);

            // Keys 0 to 5 hold title, day, id, isleader, errorkey and isImportant, all as strings.
            // The errorLv click parses keys 2, 3 and 5 back to int, so those must stay numeric.
            ArrayList<WeekPlanDataSet.ErrorAccountDataSet> errorList = weekPlan.getErrorAccountDataSet();
            if (errorList != null && errorList.size() > 0) {
                for (WeekPlanDataSet.ErrorAccountDataSet dataSet : errorList) {
                    SparseArray<String> array = new SparseArray<>();
                    array.put(0, dataSet.getTitle());
                    array.put(1, dataSet.getDay());
                    array.put(2, String.valueOf(dataSet.getId()));
                    array.put(3, String.valueOf(dataSet.getIsleader()));
                    array.put(4, dataSet.getErrorkey());
                    array.put(5, String.valueOf(dataSet.getIsImportant()));
                    errorData.add(array);
                }
            }

            // Experience rows keep key 0 for the title and key 1 for the date-time text.
            ArrayList<WeekPlanDataSet.ExperienceDataSet> experienceDataSets = weekPlan.getExperienceDataSet();
            if (experienceDataSets != null && experienceDataSets.size() > 0) {
                for (WeekPlanDataSet.ExperienceDataSet dataSet : experienceDataSets) {
                    SparseArray<String> array = new SparseArray<>();
                    array.put(0, dataSet.getTitle());
                    array.put(1, dataSet.getDatetime());
                    growthExperienceData.add(array);
                }
            }

            // Association rows use keys 0 to 14 in this order. The associationLv click reads key
            // 12 as a yyyyMMdd date and casts keys 13 and 14 to int, so the performance and detail
            // ids must be stored as integers.
            ArrayList<WeekPlanDataSet.LinkToWeekDataSet> linkToWeekDataSet = weekPlan.getLinkToWeekDataSets();
            if (linkToWeekDataSet != null) {
                for (WeekPlanDataSet.LinkToWeekDataSet dataSet : linkToWeekDataSet) {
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

            // All adapters are notified after their lists were refilled; the other-job adapter is
            // notified further down, after jobsApprovals may be filled.
            firstAdapter.notifyDataSetChanged();
            secondAdapter.notifyDataSetChanged();
            thirdAdapter.notifyDataSetChanged();
            fourthAdapter.notifyDataSetChanged();
            fifthAdapter.notifyDataSetChanged();
            sixthAdapter.notifyDataSetChanged();
            seventhAdapter.notifyDataSetChanged();
            associationPlanAdapter.notifyDataSetChanged();
            weekPlanItemAdapter.notifyDataSetChanged();
            errorAdapter.notifyDataSetChanged();
            growthExperienceAdapter.notifyDataSetChanged();
            // The association section shows, opened, only when at least one association row
            // exists.
            if (assArray.size() == 0)
                associationExpandLayout.setVisibility(View.GONE);
            else {
                associationExpandLayout.setVisibility(View.VISIBLE);
                associationExpandLayout.show();
            }

            // Each heading is a fixed day name plus firstDate advanced by 0 to 6 days in MM月dd日
            // form; the names follow position, so the headings treat firstDate as the week's 星期一,
            // as the day split above does.
            firstTv.setText("星期一  (" + Utils.getDayWithFormat(firstDate, "MM月dd日") + ")");
            secondTv.setText("星期二  (" + Utils.getDayWithFormat(Utils.intervalDay(firstDate, 1), "MM月dd日") + ")");
            thirdTv.setText("星期三  (" + Utils.getDayWithFormat(Utils.intervalDay(firstDate, 2), "MM月dd日") + ")");
            fourthTv.setText("星期四  (" + Utils.getDayWithFormat(Utils.intervalDay(firstDate, 3), "MM月dd日") + ")");
            fifthTv.setText("星期五  (" + Utils.getDayWithFormat(Utils.intervalDay(firstDate, 4), "MM月dd日") + ")");
            sixthTv.setText("星期六  (" + Utils.getDayWithFormat(Utils.intervalDay(firstDate, 5), "MM月dd日") + ")");
            seventhTv.setText("星期日  (" + Utils.getDayWithFormat(Utils.intervalDay(firstDate, 6), "MM月dd日") + ")");

            // The switch chooses the layout: checked shows the single itemized list and hides all
            // day sections, unchecked hides that list and opens the day sections through
            // expandWeekPlanLayout.
            if (listTypeTb.isChecked()) {

                firstExpandLayout.setVisibility(View.GONE);
                secondExpandLayout.setVisibility(View.GONE);
                thirdExpandLayout.setVisibility(View.GONE);
                fourthExpandLayout.setVisibility(View.GONE);
                fifthExpandLayout.setVisibility(View.GONE);
                sixthExpandLayout.setVisibility(View.GONE);
                seventhExpandLayout.setVisibility(View.GONE);
                planLv.setVisibility(View.VISIBLE);
            } else {
                planLv.setVisibility(View.GONE);
                expandWeekPlanLayout();
            }
            // In these five states the add button is disabled and the summary may be shown; in any
            // other state both stay as set above.
            if (state.equals("已自评")
                    || state.equals("已总结")
                    || state.equals("绩效确定")
                    || state.equals("已申诉")
                    || state.equals("已结束")) {

                setAddPlanButtonEnabled(false);
                // Summary details appear only when a summary type is set and it is not "不考核".
                if (!TextUtils.isEmpty(summaryType) && !summaryType.equals("不考核")) {

                    summaryExpandLayout.setVisibility(View.VISIBLE);
                    summaryExpandLayout.show();
                    summarySpinnerIv.setBackgroundResource(R.drawable.dolist_btn_up);

                    // Other-job rows come only for a plan with isMaster equal to 1. jobsApprovals
                    // was cleared above, so otherwise the list stays empty and the self-assessment
                    // label without the main-job wording is used.
                    if (weekPlan.getIsMaster() == 1) {
                        for (OtherJobsApproval o : weekPlan.getOtherJobDataSet()) {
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

                    // A system value of 0 hides the score block; otherwise, for a value of 85 the
                    // score reads "85" followed by scoreRes, next to the system level badge.
                    if (weekPlan.getSystemValue() == 0) {
                        performanceManagerAssessmentLayout.setVisibility(View.GONE);
                    } else {

                        performanceManagerAssessmentLayout.setVisibility(View.VISIBLE);
                        performanceSelfAssessmentSpinnerIv.setBackgroundResource(R.drawable.dolist_btn_up);
                        performanceManagerAssessmentLayout.show();
                        overallScoreTv.setText(weekPlan.getSystemValue() + scoreRes);
                        referenceTv.setText(weekPlan.getSystemLevel());
                        // The five level strings map to orange, dark green, blue, purple and red.
                        // An unmatched level leaves this badge's previous color, unlike the three
                        // badges below, which fall back to blue.
                        if (weekPlan.getSystemLevel().equals("优秀"))
                            ((GradientDrawable) referenceTv.getBackground()).setColor(resources.getColor(R.color.holo_orange_light));
                        else if (weekPlan.getSystemLevel().equals("良好"))
                            ((GradientDrawable) referenceTv.getBackground()).setColor(resources.getColor(R.color.holo_green_dark));
                        else if (weekPlan.getSystemLevel().equals("及格"))
                            ((GradientDrawable) referenceTv.getBackground()).setColor(resources.getColor(R.color.holo_blue_light));
                        else if (weekPlan.getSystemLevel().equals("较差"))
                            ((GradientDrawable) referenceTv.getBackground()).setColor(resources.getColor(R.color.holo_purple));
                        else if (weekPlan.getSystemLevel().equals("很差"))
                            ((GradientDrawable) referenceTv.getBackground()).setColor(resources.getColor(R.color.holo_red_light));
                    }

                    // The subordinate's own summary memo, time and level; the level badge uses the
                    // same color map with blue as the fallback.
                    subAssessmentTv.setText(weekPlan.getSummaryMemo());
                    subAssessmentTimeTv.setText(weekPlan.getSummaryDateTime());
                    subLevelTv.setText(weekPlan.getSummaryLevel());
                    subJobTv.setText("" + weekPlan.getMasterJobName());
                    subManagerTv.setText("" + weekPlan.getLeaderUserName());

                    if (weekPlan.getSummaryLevel().equals("优秀"))
                        subLevelGrad.setColor(resources.getColor(R.color.holo_orange_light));
                    else if (weekPlan.getSummaryLevel().equals("良好"))
                        subLevelGrad.setColor(resources.getColor(R.color.holo_green_dark));
                    else if (weekPlan.getSummaryLevel().equals("及格"))
                        subLevelGrad.setColor(resources.getColor(R.color.holo_blue_light));
                    else if (weekPlan.getSummaryLevel().equals("较差"))
                        subLevelGrad.setColor(resources.getColor(R.color.holo_purple));
                    else if (weekPlan.getSummaryLevel().equals("很差"))
                        subLevelGrad.setColor(resources.getColor(R.color.holo_red_light));
                    else
                        subLevelGrad.setColor(resources.getColor(R.color.holo_blue_light));

                    // With no leader level yet and state "已自评" or "已总结", the manager's input form
                    // (level choice and reason) is shown and the leader block hidden. With a
                    // leader level, the form is hidden and the leader's memo, time and level are
                    // shown. In other states without a leader level the performance section keeps
                    // its current visibility.
                    if (TextUtils.isEmpty(weekPlan.getLeaderLevel())) {
                        if (state.equals("已自评") || state.equals("已总结")) {
                            performanceExpandLayout.setVisibility(View.VISIBLE);
                            performanceExpandLayout.show();
                            performanceSpinnerIv.setBackgroundResource(R.drawable.dolist_btn_up);
                            subApprovalLayout.setVisibility(View.GONE);
                            line.setVisibility(View.VISIBLE);
                            typeLayout.setVisibility(View.VISIBLE);
                            descriptionLayout.setVisibility(View.VISIBLE);
                        }
                    }else {
                        performanceExpandLayout.setVisibility(View.VISIBLE);
                        performanceExpandLayout.show();
                        performanceSpinnerIv.setBackgroundResource(R.drawable.dolist_btn_up);
                        line.setVisibility(View.GONE);
                        typeLayout.setVisibility(View.GONE);
                        descriptionLayout.setVisibility(View.GONE);
                        subApprovalLayout.setVisibility(View.VISIBLE);
                        subApprovalTv.setText(weekPlan.getLeaderMemo());
                        subApprovalTimeTv.setText(weekPlan.getLeaderDateTime());
                        subApprovalLevelTv.setText(weekPlan.getLeaderLevel());
                        if (weekPlan.getLeaderLevel().equals("优秀"))
                            subApprovalLevelGrad.setColor(resources.getColor(R.color.holo_orange_light));
                        else if (weekPlan.getLeaderLevel().equals("良好"))
                            subApprovalLevelGrad.setColor(resources.getColor(R.color.holo_green_dark));
                        else if (weekPlan.getLeaderLevel().equals("及格"))
                            subApprovalLevelGrad.setColor(resources.getColor(R.color.holo_blue_light));
                        else if (weekPlan.getLeaderLevel().equals("较差"))
                            subApprovalLevelGrad.setColor(resources.getColor(R.color.holo_purple));
                        else if (weekPlan.getLeaderLevel().equals("很差"))
                            subApprovalLevelGrad.setColor(resources.getColor(R.color.holo_red_light));
                        else
                            subApprovalLevelGrad.setColor(resources.getColor(R.color.holo_blue_light));
                    }

                    // The complaint block shows only when isComplain is non-zero.
                    if (weekPlan.getIsComplain() == 0) {
                        complainLine.setVisibility(View.GONE);
                        complainLayout.setVisibility(View.GONE);
                    } else {
                        complainLine.setVisibility(View.VISIBLE);
                        complainLayout.setVisibility(View.VISIBLE);
                        complainTv.setText(weekPlan.getComplainMemo());
                        complainTimeTv.setText(weekPlan.getComplainDateTime());
                    }

                    // The personnel department block shows only when its level is non-empty, with
                    // the usual level colors and blue as the fallback.
                    if (TextUtils.isEmpty(weekPlan.getPersonnelDepartmentLevel())) {
                        hrLine.setVisibility(View.GONE);
                        hrLayout.setVisibility(View.GONE);
                    } else {
                        hrLine.setVisibility(View.VISIBLE);
                        hrLayout.setVisibility(View.VISIBLE);
                        hrApprovalTv.setText(weekPlan.getPersonnelDepartmentMemo());
                        hrApprovalTimeTv.setText(weekPlan.getPersonnelDepartmentDateTime());
                        hrApprovalLevelTv.setText(weekPlan.getPersonnelDepartmentLevel());

                        if (weekPlan.getPersonnelDepartmentLevel().equals("优秀"))
                            hrApprovalLevelGrad.setColor(resources.getColor(R.color.holo_orange_light));
                        else if (weekPlan.getPersonnelDepartmentLevel().equals("良好"))
                            hrApprovalLevelGrad.setColor(resources.getColor(R.color.holo_green_dark));
                        else if (weekPlan.getPersonnelDepartmentLevel().equals("及格"))
                            hrApprovalLevelGrad.setColor(resources.getColor(R.color.holo_blue_light));
                        else if (weekPlan.getPersonnelDepartmentLevel().equals("较差"))
                            hrApprovalLevelGrad.setColor(resources.getColor(R.color.holo_purple));
                        else if (weekPlan.getPersonnelDepartmentLevel().equals("很差"))
                            hrApprovalLevelGrad.setColor(resources.getColor(R.color.holo_red_light));
                        else
                            hrApprovalLevelGrad.setColor(resources.getColor(R.color.holo_blue_light));
                    }
                }
            }
            otherJobsApprovalAdapter.notifyDataSetChanged();

            // The process section hides when submitType is 0 or the state is "草稿". submitType 1
            // shows "合理晚交"; any other non-zero value shows "延误晚交".
            if (weekPlan.getSubmitType() == 0 || state.equals("草稿"))
                processExpandLayout.setVisibility(View.GONE);
            else {
                if (weekPlan.getSubmitType() == 1)
                    submitDelayTypeTv.setText("合理晚交");
                else
                    submitDelayTypeTv.setText("延误晚交");
                processExpandLayout.setVisibility(View.VISIBLE);

                String memo = weekPlan.getSubmitDelayMemo();
                // An empty delay memo shows "已提交" instead of a blank line.
                submitDelayMemoTv.setText(TextUtils.isEmpty(memo) ? "已提交" : memo);
                submitDelayTimeTv.setText(weekPlan.getSubmitDateTime());

                // The leader warning row shows only when a check suggestion exists.
                if (!TextUtils.isEmpty(weekPlan.getCheckSuggestion())) {
                    leaderWarningLayout.setVisibility(View.VISIBLE);
                    checkSuggestionTv.setText(weekPlan.getCheckSuggestion());
                    checkSuggestionTimeTv.setText(weekPlan.getCheckDateTime());
                } else
                    leaderWarningLayout.setVisibility(View.GONE);
            }

            // ListView挂载在ScrollView中，数据刷新后让ScrollView回到顶部
            scrollView.scrollTo(0, 0);
            //用此api后可焦点跳到顶端
            scrollView.smoothScrollTo(0, 0);
        } else {

            // A plan with an empty state is shown as no plan. Caching "" under this week's key
            // means a later offline visit finds an empty entry and falls through to a network
            // request in tryGetDataFromCache.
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

    /**
     * Online it always fetches. Offline it reads this week's cache entry and fetches only when
     * that is empty. A cache hit goes through the same visible or hidden split as setPlanData,
     * with hasCache true so setupData does not rewrite the entry.
     */
    private void tryGetDataFromCache() {

        if (Handler_Network.isNetworkAvailable(getActivity())) {

            hasCache = false;
            transactionPresenter.getPlan(getWeekUnderPlanParams());
        } else {

            String key = "cache_key_week_under_plan_"
                    + Utils.getDayWithFormat(firstDate, "yyyyMMdd") + App.mConfigId + this.phone;
            jsonStr = App.mCache.getAsString(key);
            if (TextUtils.isEmpty(jsonStr)) {
                hasCache = false;
                transactionPresenter.getPlan(getWeekUnderPlanParams());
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
     * Builds the single-command fetch, posted as one JSON string under the key
     * "IOC_JUST_POST_ONE_STRING". today is planDate itself as yyyyMMdd, which may be any day of
     * the shown week.
     */
    private LinkedHashMap<String, String> getWeekUnderPlanParams() {

        JSONObject object = new JSONObject();

        try {
            object.put("command", "GET_Performance_Master_Week_Under");
            object.put("sessionId", App.mSession);
            object.put("phone", phone);
            object.put("today", Utils.getDayWithFormat(planDate, "yyyyMMdd"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("IOC_JUST_POST_ONE_STRING", object.toString());

        LogUtil.i("getWeekUnderPlanParams", object.toString());
        return params;
    }

    /**
     * Builds a two-command batch: first the manager's action, then the same fetch as
     * getWeekUnderPlanParams, so the array reply carries both the action's CommandResult and the
     * refreshed plan that setPlanData unpacks. State "已自评" selects SUMMARY with the chosen level
     * and trimmed reason; any other state selects CANCELCHECK, which unDoCheckBtn uses since it
     * shows only for "已审核".
     */
    private LinkedHashMap<String, String> getTransactionParams() {
        JSONArray jsonArray = new JSONArray();
        try {
            JSONObject son1 = new JSONObject();
            if (state.equals("已自评")) {
                son1.put("command", "SUMMARY_Performance_Master_Week_Under");
                son1.put("performanceId", weekPlan.getPerformanceId());
                son1.put("sessionId", App.mSession);
                son1.put("leaderLevel", performanceLevel);
                son1.put("leaderMemo", descriptionEt.getText().toString().trim());
            } else {
                son1.put("command", "CANCELCHECK_Performance_Master_Week_Under");
                son1.put("performanceId", weekPlan.getPerformanceId());
                son1.put("sessionId", App.mSession);
            }
            jsonArray.put(son1);

            JSONObject son2 = new JSONObject();
            son2.put("command", "GET_Performance_Master_Week_Under");
            son2.put("sessionId", App.mSession);
            son2.put("phone", phone);
            son2.put("today", Utils.getDayWithFormat(planDate, "yyyyMMdd"));
            jsonArray.put(son2);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("IOC_JUST_POST_ONE_STRING", jsonArray.toString());

        LogUtil.i("TransactionParams", jsonArray.toString());
        return params;
    }

    /**
     * Makes all seven day sections visible: days with entries are opened with the up arrow, empty
     * days stay visible but collapsed with the down arrow and their separator hidden. Sunday's
     * separator is hidden only when the summary section is on screen.
     */
    private void expandWeekPlanLayout() {

        if (mondayPlan.size() > 0) {
            firstWeekIv.setBackgroundResource(R.drawable.dolist_btn_up);
            firstExpandLayout.setVisibility(View.VISIBLE);
            firstExpandLayout.show();
        } else {
            firstExpandLayout.hide();
            firstExpandLayout.setVisibility(View.VISIBLE);
            firstHeadLine.setVisibility(View.GONE);
            firstWeekIv.setBackgroundResource(R.drawable.dolist_btn_down);
        }
        if (tuesdayPlan.size() > 0) {
            secondWeekIv.setBackgroundResource(R.drawable.dolist_btn_up);
            secondExpandLayout.setVisibility(View.VISIBLE);
            secondExpandLayout.show();
        } else {
            secondExpandLayout.hide();
            secondExpandLayout.setVisibility(View.VISIBLE);
            secondHeadLine.setVisibility(View.GONE);
            secondWeekIv.setBackgroundResource(R.drawable.dolist_btn_down);
        }
        if (wednesdayPlan.size() > 0) {
            thirdWeekIv.setBackgroundResource(R.drawable.dolist_btn_up);
            thirdExpandLayout.setVisibility(View.VISIBLE);
            thirdExpandLayout.show();
        } else {
            thirdExpandLayout.hide();
            thirdHeadLine.setVisibility(View.GONE);
            thirdExpandLayout.setVisibility(View.VISIBLE);
            thirdWeekIv.setBackgroundResource(R.drawable.dolist_btn_down);
        }
        if (thursdayPlan.size() > 0) {
            fourthWeekIv.setBackgroundResource(R.drawable.dolist_btn_up);
            fourthExpandLayout.setVisibility(View.VISIBLE);
            fourthExpandLayout.show();
        } else {
            fourthExpandLayout.hide();
            fourthHeadLine.setVisibility(View.GONE);
            fourthExpandLayout.setVisibility(View.VISIBLE);
            fourthWeekIv.setBackgroundResource(R.drawable.dolist_btn_down);
        }
        if (fridayPlan.size() > 0) {
            fifthWeekIv.setBackgroundResource(R.drawable.dolist_btn_up);
            fifthExpandLayout.setVisibility(View.VISIBLE);
            fifthExpandLayout.show();
        } else {
            fifthExpandLayout.hide();
            fifthHeadLine.setVisibility(View.GONE);
            fifthExpandLayout.setVisibility(View.VISIBLE);
            fifthWeekIv.setBackgroundResource(R.drawable.dolist_btn_down);
        }
        if (saturdayPlan.size() > 0) {
            sixthWeekIv.setBackgroundResource(R.drawable.dolist_btn_up);
            sixthExpandLayout.setVisibility(View.VISIBLE);
            sixthExpandLayout.show();
        } else {
            sixthExpandLayout.hide();
            sixthExpandLayout.setVisibility(View.VISIBLE);
            sixthHeadLine.setVisibility(View.GONE);
            sixthWeekIv.setBackgroundResource(R.drawable.dolist_btn_down);
        }
        if (sundayPlan.size() > 0) {
            seventhIv.setBackgroundResource(R.drawable.dolist_btn_up);
            seventhExpandLayout.setVisibility(View.VISIBLE);
            seventhExpandLayout.show();
        } else {
            seventhExpandLayout.hide();
            seventhExpandLayout.setVisibility(View.VISIBLE);
            if (summaryExpandLayout.isShown())
                seventhHeadLine.setVisibility(View.GONE);
            seventhIv.setBackgroundResource(R.drawable.dolist_btn_down);
        }
    }

    /**
     * Blanks the state text and hides the button row, the switch, the itemized list and every
     * section. Blocks inside the summary keep their own visibility until setupData sets them
     * again.
     */
    private void setViewGone() {
        planStateTv.setText("");
        btnLayout.setVisibility(View.GONE);
        listTypeTb.setVisibility(View.GONE);
        planLv.setVisibility(View.GONE);
        firstExpandLayout.setVisibility(View.GONE);
        secondExpandLayout.setVisibility(View.GONE);
        thirdExpandLayout.setVisibility(View.GONE);
        fourthExpandLayout.setVisibility(View.GONE);
        fifthExpandLayout.setVisibility(View.GONE);
        sixthExpandLayout.setVisibility(View.GONE);
        seventhExpandLayout.setVisibility(View.GONE);
        summaryExpandLayout.setVisibility(View.GONE);
        performanceExpandLayout.setVisibility(View.GONE);
        processExpandLayout.setVisibility(View.GONE);
        associationExpandLayout.setVisibility(View.GONE);
        performanceManagerAssessmentLayout.setVisibility(View.GONE);
    }

    /**
     * Enabled shows the add icon tinted with the theme color; disabled shows the gray icon.
     * setupData disables it for the five closed states.
     */
    private void setAddPlanButtonEnabled(boolean b) {
        addPlanIbt.setEnabled(b);
        if (b)
            addPlanIbt.setImageBitmap(ImageUtil.getAlphaBitmap(ImageUtil.drawableToBitmap(
                    ContextCompat.getDrawable(getActivity(), R.drawable.btn_add_blue)),
                    App.themeColor));
        else
            addPlanIbt.setImageResource(R.drawable.btn_add_gray);
    }

    /**
     * Finds which of the shown week's seven days has the two-digit day of month dd and returns its
     * day name from Utils.getWeek, or "" when none matches. A week spanning a month end, running
     * 29, 30, 31, 01, 02, 03, 04, matches "03" on its sixth day; a dd from outside the week
     * returns "".
     */
    private String getWeekDayInShownWeek(String dd) {
        for (int i = 0; i < 7; i++) {
            Date d = Utils.intervalDay(firstDate, i);
            if (Utils.getDayWithFormat(d, "dd").equals(dd))
                return Utils.getWeek(d);
        }
        return "";
    }

    /**
     * Updates arrows and separators when a section header is tapped. The view's tag is parsed as
     * an integer and matched against layout resource ids, so each header must carry its layout id
     * as its tag; a non-numeric tag throws NumberFormatException.
     */
    ExpandableLayout.HeaderLayoutClickListener headerLayoutClickListener = new ExpandableLayout.HeaderLayoutClickListener() {

        @Override
        public void onHeaderLayoutClick(View view) {

            switch (Integer.parseInt(view.getTag().toString())) {
                case R.layout.view_expand_layout_first_head:
                    // isOpened is read as the section's state at the tap, so an opened section is
                    // handled as closing: its arrow turns down and its separator is hidden when
                    // any section below it is on screen. Opening only turns the arrow up; the same
                    // pattern repeats for each case below.
                    if (firstExpandLayout.isOpened()) {
                        firstWeekIv.setBackgroundResource(R.drawable.dolist_btn_down);
                        if (secondExpandLayout.isShown() || thirdExpandLayout.isShown() ||
                                fourthExpandLayout.isShown() || fifthExpandLayout.isShown() ||
                                sixthExpandLayout.isShown() || seventhExpandLayout.isShown() ||
                                summaryExpandLayout.isShown() || processExpandLayout.isShown())
                            firstHeadLine.setVisibility(View.GONE);
                    } else
                        firstWeekIv.setBackgroundResource(R.drawable.dolist_btn_up);
                    break;
                case R.layout.view_expand_layout_second_head:
                    if (secondExpandLayout.isOpened()) {
                        secondWeekIv.setBackgroundResource(R.drawable.dolist_btn_down);
                        if (thirdExpandLayout.isShown() || fourthExpandLayout.isShown() ||
                                fifthExpandLayout.isShown() || sixthExpandLayout.isShown() ||
                                seventhExpandLayout.isShown() || summaryExpandLayout.isShown() ||
                                processExpandLayout.isShown())
                            secondHeadLine.setVisibility(View.GONE);
                    } else
                        secondWeekIv.setBackgroundResource(R.drawable.dolist_btn_up);
                    break;
                case R.layout.view_expand_layout_third_head:
                    if (thirdExpandLayout.isOpened()) {
                        thirdWeekIv.setBackgroundResource(R.drawable.dolist_btn_down);
                        if (fourthExpandLayout.isShown() || fifthExpandLayout.isShown() ||
                                sixthExpandLayout.isShown() || seventhExpandLayout.isShown() ||
                                summaryExpandLayout.isShown() || processExpandLayout.isShown())
                            thirdHeadLine.setVisibility(View.GONE);
                    } else
                        thirdWeekIv.setBackgroundResource(R.drawable.dolist_btn_up);
                    break;
                case R.layout.view_expand_layout_fourth_head:
                    if (fourthExpandLayout.isOpened()) {
                        fourthWeekIv.setBackgroundResource(R.drawable.dolist_btn_down);
                        if (fifthExpandLayout.isShown() || sixthExpandLayout.isShown() ||
                                seventhExpandLayout.isShown() || summaryExpandLayout.isShown() ||
                                processExpandLayout.isShown())
                            fourthHeadLine.setVisibility(View.GONE);
                    } else
                        fourthWeekIv.setBackgroundResource(R.drawable.dolist_btn_up);
                    break;
                case R.layout.view_expand_layout_fifth_head:
                    if (fifthExpandLayout.isOpened()) {
                        fifthWeekIv.setBackgroundResource(R.drawable.dolist_btn_down);
                        if (sixthExpandLayout.isShown() || seventhExpandLayout.isShown() ||
                                summaryExpandLayout.isShown() || processExpandLayout.isShown())
                            fifthHeadLine.setVisibility(View.GONE);
                    } else
                        fifthWeekIv.setBackgroundResource(R.drawable.dolist_btn_up);
                    break;
                case R.layout.view_expand_layout_sixth_head:
                    if (sixthExpandLayout.isOpened()) {
                        sixthWeekIv.setBackgroundResource(R.drawable.dolist_btn_down);
                        if (seventhExpandLayout.isShown() || summaryExpandLayout.isShown() ||
                                processExpandLayout.isShown())
                            sixthHeadLine.setVisibility(View.GONE);
                    } else
                        sixthWeekIv.setBackgroundResource(R.drawable.dolist_btn_up);
                    break;
                case R.layout.view_expand_layout_seventh_head:
                    if (seventhExpandLayout.isOpened()) {
                        seventhIv.setBackgroundResource(R.drawable.dolist_btn_down);
                        if (summaryExpandLayout.isShown() || processExpandLayout.isShown())
                            seventhHeadLine.setVisibility(View.GONE);
                    } else
                        seventhIv.setBackgroundResource(R.drawable.dolist_btn_up);
                    break;
                // For the summary section, only the performance and process sections count as the
                // sections below it.
                case R.layout.view_plan_summary_head_v2:
                    if (summaryExpandLayout.isOpened()) {
                        summarySpinnerIv.setBackgroundResource(R.drawable.dolist_btn_down);
                        if (performanceExpandLayout.isShown() || processExpandLayout.isShown())
                            summaryHeadLine.setVisibility(View.GONE);
                    } else
                        summarySpinnerIv.setBackgroundResource(R.drawable.dolist_btn_up);
                    break;
                case R.layout.view_plan_performance_head_v2:
                    if (performanceExpandLayout.isOpened()) {
                        performanceSpinnerIv.setBackgroundResource(R.drawable.dolist_btn_down);
                        if (processExpandLayout.isShown())
                            performanceLine.setVisibility(View.GONE);
                    } else
                        performanceSpinnerIv.setBackgroundResource(R.drawable.dolist_btn_up);
                    break;
                case R.layout.view_plan_process_head_v2:
                    if (processExpandLayout.isOpened()) {
                        processSpinnerIv.setBackgroundResource(R.drawable.dolist_btn_down);
                    } else
                        processSpinnerIv.setBackgroundResource(R.drawable.dolist_btn_up);
                    break;
                // For the association section, the summary, process and manager assessment
                // sections count as the sections below it.
                case R.layout.view_expand_layout_association_head:
                    if (associationExpandLayout.isOpened()) {
                        associationIv.setBackgroundResource(R.drawable.dolist_btn_down);
                        if (summaryExpandLayout.isShown() || processExpandLayout.isShown() ||
                                performanceManagerAssessmentLayout.isShown())
                            associationHeadLine.setVisibility(View.GONE);
                    } else
                        associationIv.setBackgroundResource(R.drawable.dolist_btn_up);
                    break;
                case R.layout.view_plan_performance_self_assessment_head:
                    if (performanceManagerAssessmentLayout.isOpened()) {
                        performanceSelfAssessmentSpinnerIv.setBackgroundResource(R.drawable.dolist_btn_down);
                        if (performanceExpandLayout.isShown() || processExpandLayout.isShown())
                            performanceAssessmentLine.setVisibility(View.GONE);
                    } else
                        performanceSelfAssessmentSpinnerIv.setBackgroundResource(R.drawable.dolist_btn_up);
                    break;
            }

        }
    };

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            switch (view.getId()) {
                // The arrows move planDate a week back or forward with Utils.getWeekDate and hand
                // it to setOnCalendarSelected, which reloads when the week changed.
                case R.id.preTimeIbt:
                    planDate = Utils.getWeekDate(planDate, -1);
                    setOnCalendarSelected(planDate);
                    break;
                case R.id.nextTimeIbt:
                    planDate = Utils.getWeekDate(planDate, 1);
                    setOnCalendarSelected(planDate);
                    break;
                // The dialog reports the picked date back through setOnCalendarSelected, since
                // this fragment is its listener.
                case R.id.planTimeTv:
                    CalendarDialogV2 dialog = new CalendarDialogV2();
                    dialog.setListener(WeekUnderPlan_SF.this);
                    dialog.show(getChildFragmentManager(), "CalendarDialog");
                    break;
                // Reject opens ApprovalActivity with action 0 and the items waiting for approval,
                // the chosen date, the plan's performance id and the subordinate's phone.
                case R.id.disagreeBtn:
                    Bundle b2 = new Bundle();
                    b2.putSerializable("plan", detailObjects);
                    b2.putSerializable("time", planDate);
                    b2.putInt("performance_id", weekPlan.getPerformanceId());
                    b2.putString("phone", phone);
                    b2.putInt("action", 0);
                    b2.putInt("type", 0);
                    b2.putString("type", "week");
                    startActivity(new Intent(getActivity(), ApprovalActivity.class)
                            .putExtras(b2));
                    break;
                // Agree opens the same activity with action 1 and the same data.
                case R.id.agreeBtn:
                    Bundle b1 = new Bundle();
                    b1.putSerializable("plan", detailObjects);
                    b1.putSerializable("time", planDate);
                    b1.putInt("action", 1);
                    b1.putString("type", "week");
                    b1.putInt("performance_id", weekPlan.getPerformanceId());
                    b1.putString("phone", phone);
                    startActivity(new Intent(getActivity(), ApprovalActivity.class)
                            .putExtras(b1));
                    break;
                // Sends the batch from getTransactionParams; since this button shows only for
                // "已审核", the batch carries CANCELCHECK followed by a refetch.
                case R.id.unDoCheckBtn:
                    transactionPresenter.getPlan(getTransactionParams());
                    break;
                // When the summary type is not "不考核", both a level and a non-empty reason are
                // required; the first missing one is toasted and nothing is sent. Otherwise the
                // SUMMARY batch is posted.
                case R.id.checkBtn:
                    if (!summaryType.equals("不考核") && TextUtils.isEmpty(performanceLevel))
                        showToast(resources.getString(R.string.please_assess_performance_level));
                    else if (!summaryType.equals("不考核") && TextUtils.isEmpty(descriptionEt.getText()))
                        showToast(resources.getString(R.string.please_assess_performance_reason));
                    else
                        transactionPresenter.getPlan(getTransactionParams());
                    break;
                // Opens the assignment screen for the chosen day as yyyyMMdd; the button is
                // disabled for the closed states, so this runs only while adding is allowed.
                case R.id.addPlanIbt:
                    Intent intent = new Intent(getActivity(), AssignmentV3Activity.class);
                    intent.putExtra("action", "ACTION_FOR_WEEK_DISSOLUTION");
                    intent.putExtra("time", Utils.getDayWithFormat(planDate, "yyyyMMdd"));
                    startActivity(intent);
                    break;
                // Opens the manager assessment screen with the plan's performance id, dateType 2,
                // the phone and the chosen date, using request code 0.
                case R.id.performanceTv:
                    Intent saIntent = new Intent(getActivity(),
                            ManagerAssessmentActivity.class);
                    Bundle saBundle = new Bundle();
                    saBundle.putInt("performanceId", weekPlan.getPerformanceId());
                    saBundle.putInt("dateType", 2);
                    saBundle.putString("phone", phone);
                    saBundle.putSerializable("date", planDate);
                    saIntent.putExtras(saBundle);
                    startActivityForResult(saIntent, 0);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Opens the detail screen for a tapped row. Taps are ignored while refreshing, since the lists
     * may be cleared and refilled during that time. position indexes the list backing the tapped
     * view, which is the same list instance its adapter holds.
     */
    LinearListView.OnItemClickListener listViewItemClick = new LinearListView.OnItemClickListener() {
        @Override
        public void onItemClick(LinearListView parent, View view, int position, long id) {

            if (swipeLayout.isRefreshing())
                return;
            else {

                switch (parent.getId()) {
                    // The itemized list passes the date itself but no week end; the day lists
                    // below pass the week's last day as week_end_datetime instead of the date.
                    case R.id.planLv:
                        Intent intent = new Intent(getActivity(), WeekPlanDetailV2Activity.class);
                        intent.putExtra("action", "action_for_plan_view_under");
                        intent.putExtra("performance_id", weekPlan.getPerformanceId());
                        intent.putExtra("detail_id", detailDataSet.get(position).getDetailId());
                        intent.putExtra("time", planTimeTv.getText().toString());
                        intent.putExtra("date", planDate);
                        intent.putExtra("year", Integer.parseInt(Utils.getYear(planDate)));
                        intent.putExtra("month", Integer.parseInt(Utils.getMonth(planDate)));
                        intent.putExtra("day", Integer.parseInt(Utils.getDay(planDate)));

                        startActivity(intent);
                        break;
                    case R.id.associationLv:
                        Intent ai = new Intent(getActivity(), DayPlanDetailV2Activity.class);
                        ai.putExtra("action", "action_for_plan_view_under");
                        // Keys 13 and 14 are cast to int and key 12 is parsed as yyyyMMdd,
                        // matching how setupData filled the association rows.
                        ai.putExtra("performance_id", (int) assArray.get(position).get(13));
                        ai.putExtra("detail_id", (int) assArray.get(position).get(14));
                        ai.putExtra("date", Utils.getDate(assArray.get(position).get(12).toString(),
                                "yyyyMMdd"));

                        startActivity(ai);
                        break;
                    // Each day list looks up the tapped row in its own day list and sends the
                    // week's last day as yyyy-MM-dd.
                    case R.id.firstLv:
                        Intent i1 = new Intent(getActivity(), WeekPlanDetailV2Activity.class);
                        i1.putExtra("performance_id", weekPlan.getPerformanceId());
                        i1.putExtra("detail_id", mondayPlan.get(position).getDetailId());
                        i1.putExtra("time", planTimeTv.getText().toString());
                        i1.putExtra("year", Integer.parseInt(Utils.getYear(planDate)));
                        i1.putExtra("month", Integer.parseInt(Utils.getMonth(planDate)));
                        i1.putExtra("day", Integer.parseInt(Utils.getDay(planDate)));
                        i1.putExtra("action", "action_for_plan_view_under");
                        i1.putExtra("week_end_datetime", Utils.getDayWithFormat(lastDate, "yyyy-MM-dd"));
                        startActivity(i1);
                        break;
                    case R.id.secondLv:
                        Intent i2 = new Intent(getActivity(), WeekPlanDetailV2Activity.class);
                        i2.putExtra("performance_id", weekPlan.getPerformanceId());
                        i2.putExtra("detail_id", tuesdayPlan.get(position).getDetailId());
                        i2.putExtra("time", planTimeTv.getText().toString());
                        i2.putExtra("year", Integer.parseInt(Utils.getYear(planDate)));
                        i2.putExtra("month", Integer.parseInt(Utils.getMonth(planDate)));
                        i2.putExtra("day", Integer.parseInt(Utils.getDay(planDate)));
                        i2.putExtra("action", "action_for_plan_view_under");
                        i2.putExtra("week_end_datetime", Utils.getDayWithFormat(lastDate, "yyyy-MM-dd"));
                        startActivity(i2);
                        break;
                    case R.id.thirdLv:
                        Intent i3 = new Intent(getActivity(), WeekPlanDetailV2Activity.class);
                        i3.putExtra("performance_id", weekPlan.getPerformanceId());
                        i3.putExtra("detail_id", wednesdayPlan.get(position).getDetailId());
                        i3.putExtra("time", planTimeTv.getText().toString());
                        i3.putExtra("year", Integer.parseInt(Utils.getYear(planDate)));
                        i3.putExtra("month", Integer.parseInt(Utils.getMonth(planDate)));
                        i3.putExtra("day", Integer.parseInt(Utils.getDay(planDate)));
                        i3.putExtra("action", "action_for_plan_view_under");
                        i3.putExtra("week_end_datetime", Utils.getDayWithFormat(lastDate, "yyyy-MM-dd"));
                        startActivity(i3);
                        break;
                    case R.id.fourthLv:
                        Intent i4 = new Intent(getActivity(), WeekPlanDetailV2Activity.class);
                        i4.putExtra("performance_id", weekPlan.getPerformanceId());
                        i4.putExtra("detail_id", thursdayPlan.get(position).getDetailId());
                        i4.putExtra("time", planTimeTv.getText().toString());
                        i4.putExtra("year", Integer.parseInt(Utils.getYear(planDate)));
                        i4.putExtra("month", Integer.parseInt(Utils.getMonth(planDate)));
                        i4.putExtra("day", Integer.parseInt(Utils.getDay(planDate)));
                        i4.putExtra("action", "action_for_plan_view_under");
                        i4.putExtra("week_end_datetime", Utils.getDayWithFormat(lastDate, "yyyy-MM-dd"));
                        startActivity(i4);
                        break;
                    case R.id.fifthLv:
                        Intent i5 = new Intent(getActivity(), WeekPlanDetailV2Activity.class);
                        i5.putExtra("performance_id", weekPlan.getPerformanceId());
                        i5.putExtra("detail_id", fridayPlan.get(position).getDetailId());
                        i5.putExtra("time", planTimeTv.getText().toString());
                        i5.putExtra("year", Integer.parseInt(Utils.getYear(planDate)));
                        i5.putExtra("month", Integer.parseInt(Utils.getMonth(planDate)));
                        i5.putExtra("day", Integer.parseInt(Utils.getDay(planDate)));
                        i5.putExtra("action", "action_for_plan_view_under");
                        i5.putExtra("week_end_datetime", Utils.getDayWithFormat(lastDate, "yyyy-MM-dd"));
                        startActivity(i5);
                        break;
                    case R.id.sixthLv:
                        Intent i6 = new Intent(getActivity(), WeekPlanDetailV2Activity.class);
                        i6.putExtra("performance_id", weekPlan.getPerformanceId());
                        i6.putExtra("detail_id", saturdayPlan.get(position).getDetailId());
                        i6.putExtra("time", planTimeTv.getText().toString());
                        i6.putExtra("year", Integer.parseInt(Utils.getYear(planDate)));
                        i6.putExtra("month", Integer.parseInt(Utils.getMonth(planDate)));
                        i6.putExtra("day", Integer.parseInt(Utils.getDay(planDate)));
                        i6.putExtra("action", "action_for_plan_view_under");
                        i6.putExtra("week_end_datetime", Utils.getDayWithFormat(lastDate, "yyyy-MM-dd"));
                        startActivity(i6);
                        break;
                    case R.id.seventhLv:
                        Intent i7 = new Intent(getActivity(), WeekPlanDetailV2Activity.class);
                        i7.putExtra("performance_id", weekPlan.getPerformanceId());
                        i7.putExtra("detail_id", sundayPlan.get(position).getDetailId());
                        i7.putExtra("time", planTimeTv.getText().toString());
                        i7.putExtra("year", Integer.parseInt(Utils.getYear(planDate)));
                        i7.putExtra("month", Integer.parseInt(Utils.getMonth(planDate)));
                        i7.putExtra("day", Integer.parseInt(Utils.getDay(planDate)));
                        i7.putExtra("action", "action_for_plan_view_under");
                        i7.putExtra("week_end_datetime", Utils.getDayWithFormat(lastDate, "yyyy-MM-dd"));
                        startActivity(i7);
                        break;
                    // Reads back the error row by the keys setupData wrote: 2, 3 and 5 parsed as
                    // int, 4 as the keyword, 0 as title and 1 as date.
                    case R.id.errorLv:
                        Bundle bundle = new Bundle();
                        bundle.putInt("id", Integer.parseInt(errorData.get(position).get(2)));
                        bundle.putInt("isLeader", Integer.parseInt(errorData.get(position).get(3)));
                        bundle.putString("keyWord", errorData.get(position).get(4).toString());
                        bundle.putString("title", errorData.get(position).get(0).toString());
                        bundle.putString("date", errorData.get(position).get(1).toString());
                        bundle.putInt("isImportant", Integer.parseInt(errorData.get(position).get(5)));
                        bundle.putBoolean("isAlter", true);
                        bundle.putBoolean("isBigError", false);
                        CallBackAction.callActivity(
                                getActivity(),
                                AccountErrorBookDetailUnderActivity.class,
                                bundle
                        );
                        break;
                    default:
                        break;
                }

            }
        }
    };

    /**
     * Set in setupData when any item is "待审核"; read only there, to choose the approval buttons.
     */
    boolean isChecking = false;

    /**
     * Maps each of the five radio buttons to one level string; these are the same five strings
     * setupData uses to color the level badges.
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
     * Does nothing until a plan is loaded. Afterwards checked shows the itemized list with the "
     * 分项  " label and unchecked shows the per-day sections with the "  分日  " label.
     */
    CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
            if (compoundButton.getId() == R.id.listTypeTb) {
                if (weekPlan != null) {
                    if (isChecked) {
                        listTypeTb.setText("  分项  ");
                        listTypeTb.setTextColor(App.themeColor);
                        listTypeTb.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                        firstExpandLayout.setVisibility(View.GONE);
                        secondExpandLayout.setVisibility(View.GONE);
                        thirdExpandLayout.setVisibility(View.GONE);
                        fourthExpandLayout.setVisibility(View.GONE);
                        fifthExpandLayout.setVisibility(View.GONE);
                        sixthExpandLayout.setVisibility(View.GONE);
                        seventhExpandLayout.setVisibility(View.GONE);
                        planLv.setVisibility(View.VISIBLE);

                    } else {
                        listTypeTb.setText("  分日  ");
                        listTypeTb.setTextColor(getResources().getColor(R.color.grey_light));
                        listTypeTb.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
                        planLv.setVisibility(View.GONE);
                        expandWeekPlanLayout();
                    }
                }
            }
        }
    };

    /**
     * Holds the fragment weakly through WeakReferenceHandler and passes the live reference in. The
     * message from setUserVisibleHint carries jsonStr; a null payload is ignored.
     */
    private WeakReferenceHandler handler = new WeakReferenceHandler<WeekUnderPlan_SF>(this) {
        @Override
        protected void handleMessage(WeekUnderPlan_SF reference, Message msg) {
            if (msg.obj != null) {
                reference.setupData(msg.obj.toString());
            }
        }
    };
}
