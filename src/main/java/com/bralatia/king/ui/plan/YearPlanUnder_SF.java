/*
 * Displays a subordinate's year plan one year at a time and lets the manager approve it, assess it
 * or undo an assessment. onCreateView finds views and builds adapters over lists the fragment
 * owns, then lazyLoad calls setOnCalendarSelected, which loads through tryGetDataFromCache from
 * the presenter or from a cached JSON string. Replies reach setPlanData, which unwraps batch
 * replies and passes the plan JSON to setupData at once when visible, or three seconds after
 * becoming visible via the weak handler. setupData alone refills the lists and switches sections
 * and buttons on the plan's state; click handlers send commands or open detail screens from that
 * data.
 */
package com.bralatia.king.ui.plan;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Message;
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
import com.bralatia.king.adapter.YearPlanByHalfAdapter;
import com.bralatia.king.adapter.YearPlanByItemAdapter;
import com.bralatia.king.bean.MessageBus;
import com.bralatia.king.bean.OtherJobsApproval;
import com.bralatia.king.config.App;
import com.bralatia.king.model.entity.CommandResult;
import com.bralatia.king.model.entity.SubordinateDataSet;
import com.bralatia.king.model.entity.YearPlanDataSet;
import com.bralatia.king.presenter.PlanTransactionPresenter;
import com.bralatia.king.presenter.impl.PlanTransactionPresenterImpl;
import com.bralatia.king.ui.BaseFragment;
import com.bralatia.king.ui.growth.AccountErrorBookDetailUnderActivity;
import com.bralatia.king.ui.view.IPlanTransactionView;
import com.bralatia.king.util.ABViewUtil;
import com.bralatia.king.util.CallBackAction;
import com.bralatia.king.util.LogUtil;
import com.bralatia.king.util.Utils;
import com.bralatia.king.util.WeakReferenceHandler;
import com.bralatia.king.widget.KeyboardListenRelativeLayout;
import com.bralatia.king.widget.MultiRadioGroup;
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
 * 计划-下属-年度计划
 */
public class YearPlanUnder_SF extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, IPlanTransactionView {
    /**
     * Sent in every request and used as the last part of the cache key, so it has to be set
     * through setPhone before the first load. An action_refresh_performance_under_plan event with
     * a non-empty message replaces it before the page reloads.
     */
    String phone; // 用户电话
    /**
     * Read once, in initVariables, to seed planDate and year. Calling setDate after the view has
     * been created therefore has no effect on what is shown; the year buttons and the calendar
     * entry point change year directly instead.
     */
    String time; // 获取计划的时间
    SubordinateDataSet subordinateDataSet;

    /**
     * Registered with the default bus in initVariables and unregistered in onDestroyView, so
     * subscription follows the view's lifetime: a recreated view registers again and
     * onEventMainThread only runs while a view exists.
     */
    EventBus eventBus;
    /**
     * Created in initVariables with this fragment as its view, and replaced with a new instance on
     * every year change. All loading and both manager commands go through its getPlan; onDestroy
     * switches off the callback of whichever instance is current at that time.
     */
    PlanTransactionPresenter transactionPresenter;

    /**
     * Set once in initVariables from time, or today when time is unusable. Its year seeds the year
     * field, and the Date itself is passed as the time or date extra to ApprovalActivity and
     * ManagerAssessmentActivity.
     */
    Date planDate; // 计划时间

    Resources resources;
    /**
     * timeoutRes is the toast for an empty reply and for errors once a plan is on screen; scoreRes
     * is appended to the system score in setupData, so a value of 85 shows as 85 followed by that
     * string.
     */
    String timeoutRes, monthRes, dayRes, scoreRes;

    ImageButton preTimeIbt, nextTimeIbt; // 上一年、下一年
    Button disagreeBtn, agreeBtn, unDoCheckBtn, checkBtn;
    SwitchButton listTypeTb;
    TextView planTimeTv, planStateTv, addPlanTv, refreshTv, subLevelTv, subAssessmentTv, subAssessmentTagTv,
            subAssessmentTimeTv, subApprovalTagTv, subApprovalTv, subApprovalTimeTv, subApprovalLevelTv, complainTv,
            complainTimeTv, summaryTitleTv, hrApprovalTv, hrApprovalTimeTv, hrApprovalLevelTv, submitDelayTypeTv,
            submitDelayMemoTv, submitDelayTimeTv, checkSuggestionTv, firstTv, secondTv, subJobTv, subManagerTv,
            checkSuggestionTimeTv, anomalyTextView, thirdTv, associationTv, overallScoreTv, referenceTv;
    ProgressBar progressBar;
    ImageView processSpinnerIv, performanceSpinnerIv, summarySpinnerIv, firstWeekIv, secondWeekIv, thirdIv,
            associationIv, performanceSelfAssessmentSpinnerIv;
    View performanceLine, otherJobLine, complainLine, summaryHeadLine, firstHeadLine, secondHeadLine,
            thirdHeadLine, hrLine, line, associationHeadLine, performanceAssessmentLine;
    RelativeLayout subApprovalLayout, hrLayout, complainLayout, leaderWarningLayout, referenceLayout;
    LinearLayout checkLayout, btnLayout, remindLayout;
    /**
     * Backgrounds of the summary, leader and HR level labels, cast in initVariables so their fill
     * colour can follow the level text. The cast needs those views to carry a shape drawable in
     * the layout; setupData recolours these same drawable instances on every load.
     */
    GradientDrawable subLevelGrad, subApprovalLevelGrad, hrApprovalLevelGrad;
    ImageButton addPlanIbt;
    KeyboardListenRelativeLayout parentLayout;
    ScrollView scrollView;

    ExpandableLayout firstExpandLayout, secondExpandLayout, summaryExpandLayout, performanceExpandLayout,
            processExpandLayout, qaExpandLayout, haExpandLayout, performanceManagerAssessmentLayout;
    LinearListView planLv, errorLv, firstLv, secondLv, growthLv, otherJobLv, haLv, qaLv;
    SwipeRefreshLayout swipeLayout;
    MultiRadioGroup typeRgp;
    RadioButton knowledgeRbt, abilityRbt, experienceRbt, tipsRbt, othersRbt;
    EditText descriptionEt;
    RelativeLayout typeLayout, descriptionLayout;

    /**
     * Every list here is created once in initVariables and handed to an adapter. setupData clears
     * and refills these same instances and then notifies, so they must never be reassigned, or the
     * adapters would keep showing the old list.
     */
    ArrayList<OtherJobsApproval> jobsApprovals;
    /**
     * errorData rows hold title, day, id, isleader, errorkey and isImportant as strings in slots 0
     * to 5, and the error list click reads them back in that order. growthExperienceData rows hold
     * only title in slot 0 and datetime in slot 1.
     */
    ArrayList<SparseArray<String>> errorData, growthExperienceData;
    /**
     * detailObjects holds detail id, title and isImportant in slots 0, 1 and 2 for each detail in
     * 待审核, and is sent to ApprovalActivity. qaArray and haArray rows use slots 0 to 14 for link
     * fields, of which 12 (tranDay), 13 (performance id) and 14 (detail id) are read back on tap.
     */
    ArrayList<SparseArray<Object>> detailObjects, qaArray, haArray;
    ArrayList<YearPlanDataSet.HalfYearDataSet.HalfYearDetailDataSet> firstHalfYear, secondHalfYear;
    ArrayList<YearPlanDataSet.DetailDataSet> itemPlan;

    /**
     * Null until setupData first runs. showRefreshProgress and showError use null to tell a first
     * load from a refresh, and the list-type switch ignores changes until it is set.
     */
    YearPlanDataSet yearPlanDataSet;

    YearPlanByItemAdapter yearPlanByItemAdapter;
    YearPlanByHalfAdapter firstAdapter, secondAdapter;
    SummaryApprovalAdapter errorAdapter, growthExperienceAdapter;
    OtherJobsApprovalAdapter otherJobsApprovalAdapter;
    AssociationPlanAdapter qaPlanAdapter, haPlanAdapter;

    /**
     * jsonStr holds the latest plan JSON, whether from a reply or the cache, and is the payload
     * the delayed handler message replays. performanceLevel is the level picked by the manager and
     * is cleared on every year change; state and summaryType copy the plan's status and summary
     * type for later checks.
     */
    String jsonStr, performanceLevel, state, summaryType;
    /**
     * Year being shown. The arrow buttons step it, the calendar entry point sets it, and both
     * request builders and the cache key read it, so a change only takes effect through
     * setOnCalendarSelected.
     */
    int year;
    /**
     * isPrepared turns true at the end of initViews and isFirstRequest when a year is requested,
     * so lazyLoad triggers at most one load per view. isLoaded marks a plan waiting for
     * visibility; hasCache marks data that came from the cache so setupData does not write it
     * back; the four plan flags are recomputed on each setupData.
     */
    boolean isPrepared, isFirstRequest, isModifiedBySub,
            isCanceledBySub, isModifiedByManager, isChecking = false, hasCache, isLoaded;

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
     * Plain factory with no arguments bundle: phone, date and subordinate data reach the fragment
     * only through the setters, which therefore have to be called before the view is created.
     */
    public static YearPlanUnder_SF getInstance() {
        YearPlanUnder_SF y = new YearPlanUnder_SF();
        return y;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_year_under_plan, container, false);

        // Order matters: initVariables reads the backgrounds of level labels that findViews has
        // bound, and initViews attaches the adapters initVariables has built before it sets
        // isPrepared and calls lazyLoad.
        findViews(rootView);

        initVariables();

        initViews();

        return rootView;

    }

    /**
     * Casts every view into its field and then styles the list-type switch, the theme-coloured
     * texts, the action buttons and the five level radio buttons. The performanceTv header gets
     * the shared click listener here without being kept in a field.
     */
    private void findViews(View view) {
        parentLayout = (KeyboardListenRelativeLayout) findView(view, R.id.parentLayout);
        swipeLayout = (SwipeRefreshLayout) findView(view, R.id.swipeLayout);
        scrollView = (ScrollView) findView(view, R.id.scrollView);
        planLv = (LinearListView) findView(view, R.id.planLv);
        btnLayout = (LinearLayout) findView(view, R.id.btnLayout);
        agreeBtn = (Button) findView(view, R.id.agreeBtn);
        unDoCheckBtn = (Button) findView(view, R.id.unDoCheckBtn);
        listTypeTb = (SwitchButton) findView(view, R.id.listTypeTb);
        disagreeBtn = (Button) findView(view, R.id.disagreeBtn);
        addPlanIbt = (ImageButton) findView(view, R.id.addPlanIbt);
        preTimeIbt = (ImageButton) findView(view, R.id.preTimeIbt);
        nextTimeIbt = (ImageButton) findView(view, R.id.nextTimeIbt);
        planTimeTv = (TextView) findView(view, R.id.planTimeTv);
        planStateTv = (TextView) findView(view, R.id.planStateTv);
        addPlanTv = (TextView) findView(view, R.id.addPlanTv);
        refreshTv = (TextView) findView(view, R.id.refreshTv);
        subLevelTv = (TextView) findView(view, R.id.subLevelTv);
        subAssessmentTv = (TextView) findView(view, R.id.subAssessmentTv);
        subAssessmentTagTv = (TextView) findView(view, R.id.subAssessmentTagTv);
        subAssessmentTimeTv = (TextView) findView(view, R.id.subAssessmentTimeTv);
        subApprovalTagTv = (TextView) findView(view, R.id.subApprovalTagTv);
        subApprovalTv = (TextView) findView(view, R.id.subApprovalTv);
        subApprovalTimeTv = (TextView) findView(view, R.id.subApprovalTimeTv);
        subApprovalLevelTv = (TextView) findView(view, R.id.subApprovalLevelTv);
        complainTv = (TextView) findView(view, R.id.complainTv);
        complainTimeTv = (TextView) findView(view, R.id.complainTimeTv);
        hrApprovalTv = (TextView) findView(view, R.id.hrApprovalTv);
        summaryTitleTv = (TextView) findView(view, R.id.summaryTitleTv);
        hrApprovalTimeTv = (TextView) findView(view, R.id.hrApprovalTimeTv);
        hrApprovalLevelTv = (TextView) findView(view, R.id.hrApprovalLevelTv);
        submitDelayTypeTv = (TextView) findView(view, R.id.submitDelayTypeTv);
        submitDelayMemoTv = (TextView) findView(view, R.id.submitDelayMemoTv);
        submitDelayTimeTv = (TextView) findView(view, R.id.submitDelayTimeTv);
        checkSuggestionTv = (TextView) findView(view, R.id.checkSuggestionTv);
        firstTv = (TextView) findView(view, R.id.firstTv);
        secondTv = (TextView) findView(view, R.id.secondTv);
        subJobTv = (TextView) findView(view, R.id.subJobTv);
        subManagerTv = (TextView) findView(view, R.id.subManagerTv);
        checkSuggestionTimeTv = (TextView) findView(view, R.id.checkSuggestionTimeTv);
        anomalyTextView = (TextView) findView(view, R.id.anomalyTextView);
        remindLayout = (LinearLayout) findView(view, R.id.remindLayout);
        progressBar = (ProgressBar) findView(view, R.id.progressBar);
        firstLv = (LinearListView) findView(view, R.id.firstLv);
        secondLv = (LinearListView) findView(view, R.id.secondLv);
        errorLv = (LinearListView) findView(view, R.id.errorLv);
        growthLv = (LinearListView) findView(view, R.id.growthLv);
        otherJobLv = (LinearListView) findView(view, R.id.otherJobLv);
        performanceLine = findView(view, R.id.performanceLine);
        otherJobLine = findView(view, R.id.otherJobLine);
        complainLine = findView(view, R.id.complainLine);
        summaryHeadLine = findView(view, R.id.summaryHeadLine);
        firstHeadLine = findView(view, R.id.firstHeadLine);
        secondHeadLine = findView(view, R.id.secondHeadLine);
        hrLine = findView(view, R.id.hrLine);
        processSpinnerIv = (ImageView) findView(view, R.id.processSpinnerIv);
        performanceSpinnerIv = (ImageView) findView(view, R.id.performanceSpinnerIv);
        summarySpinnerIv = (ImageView) findView(view, R.id.summarySpinnerIv);
        firstWeekIv = (ImageView) findView(view, R.id.firstIv);
        secondWeekIv = (ImageView) findView(view, R.id.secondIv);
        subApprovalLayout = (RelativeLayout) findView(view, R.id.subApprovalLayout);
        complainLayout = (RelativeLayout) findView(view, R.id.complainLayout);
        hrLayout = (RelativeLayout) findView(view, R.id.hrLayout);
        checkLayout = (LinearLayout) findView(view, R.id.checkLayout);
        firstExpandLayout = (ExpandableLayout) findView(view, R.id.firstExpandLayout);
        secondExpandLayout = (ExpandableLayout) findView(view, R.id.secondExpandLayout);
        summaryExpandLayout = (ExpandableLayout) findView(view, R.id.summaryExpandLayout);
        leaderWarningLayout = (RelativeLayout) findView(view, R.id.leaderWarningLayout);
        performanceExpandLayout = (ExpandableLayout) findView(view, R.id.performanceExpandLayout);
        processExpandLayout = (ExpandableLayout) findView(view, R.id.processExpandLayout);
        qaExpandLayout = (ExpandableLayout) findView(view, R.id.qaExpandLayout);
        haExpandLayout = (ExpandableLayout) findView(view, R.id.haExpandLayout);
        thirdTv = (TextView) findView(view, R.id.thirdTv);
        thirdIv = (ImageView) findView(view, R.id.thirdIv);
        thirdHeadLine = findView(view, R.id.thirdHeadLine);
        associationTv = (TextView) findView(view, R.id.associationTv);
        associationIv = (ImageView) findView(view, R.id.associationIv);
        associationHeadLine = findView(view, R.id.associationHeadLine);
        // The half-year and quarter link lists are bound to the ids thirdLv and associationLv,
        // which are the ids listViewItemClick switches on for them.
        haLv = (LinearListView) findView(view, R.id.thirdLv);
        qaLv = (LinearListView) findView(view, R.id.associationLv);
        referenceLayout = (RelativeLayout) findView(view, R.id.referenceLayout);
        overallScoreTv = (TextView) findView(view, R.id.overallScoreTv);
        referenceTv = (TextView) findView(view, R.id.referenceTv);
        line = findView(view, R.id.line);
        typeRgp = (MultiRadioGroup) findView(view, R.id.typeRgp);
        knowledgeRbt = (RadioButton) findView(view, R.id.knowledgeRbt);
        abilityRbt = (RadioButton) findView(view, R.id.abilityRbt);
        experienceRbt = (RadioButton) findView(view, R.id.experienceRbt);
        tipsRbt = (RadioButton) findView(view, R.id.tipsRbt);
        othersRbt = (RadioButton) findView(view, R.id.othersRbt);
        descriptionEt = (EditText) findView(view, R.id.descriptionEt);
        typeLayout = (RelativeLayout) findView(view, R.id.typeLayout);
        descriptionLayout = (RelativeLayout) findView(view, R.id.descriptionLayout);
        checkBtn = (Button) findView(view, R.id.checkBtn);
        findView(view, R.id.performanceTv).setOnClickListener(clickListener);

        performanceManagerAssessmentLayout = (ExpandableLayout) findView(view, R.id.performanceManagerAssessmentLayout);
        performanceSelfAssessmentSpinnerIv = (ImageView) findView(view, R.id.performanceSelfAssessmentSpinnerIv);
        performanceAssessmentLine = findView(view, R.id.performanceAssessmentLine);

        // Before any data the switch shows 分项 in grey; its checked listener restyles it and swaps
        // the plan views only once a plan has been loaded.
        listTypeTb.setTintColor(App.alphaColor);
        listTypeTb.setText("  分项  ");
        listTypeTb.setTextColor(getResources().getColor(R.color.grey_light));
        listTypeTb.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        listTypeTb.setOnCheckedChangeListener(checkedChangeListener);

        planTimeTv.setTextColor(App.themeColor);
        submitDelayTypeTv.setTextColor(App.themeColor);

        ABViewUtil.setWhiteBtnDrawbale(getActivity(), disagreeBtn);
        disagreeBtn.setTextColor(ABViewUtil.getTextViewColor2Selector(getActivity(), App.buttonColor));
        ABViewUtil.setBtnDrawbale(getActivity(), agreeBtn);
        ABViewUtil.setBtnDrawbale(getActivity(), unDoCheckBtn);
        ABViewUtil.setBtnDrawbale(getActivity(), checkBtn);

        ABViewUtil.setRadioButtonBtnDrawbaleLeft(getActivity(), knowledgeRbt);
        ABViewUtil.setRadioButtonBtnDrawbaleLeft(getActivity(), abilityRbt);
        ABViewUtil.setRadioButtonBtnDrawbaleLeft(getActivity(), experienceRbt);
        ABViewUtil.setRadioButtonBtnDrawbaleLeft(getActivity(), tipsRbt);
        ABViewUtil.setRadioButtonBtnDrawbaleLeft(getActivity(), othersRbt);
    }

    private void initVariables() {
        // Uses getActivity(), so it must run while the fragment is attached, as it does from
        // onCreateView.
        resources = getActivity().getResources();
        monthRes = resources.getString(R.string.month);
        timeoutRes = resources.getString(R.string.time_out);
        dayRes = resources.getString(R.string.day);
        scoreRes = resources.getString(R.string.txt_score_points);

        subLevelGrad = (GradientDrawable) subLevelTv.getBackground();
        subApprovalLevelGrad = (GradientDrawable) subApprovalLevelTv
                .getBackground();
        hrApprovalLevelGrad = (GradientDrawable) hrApprovalLevelTv.getBackground();

        // Both flags start false every time the view is created, so a recreated view can trigger
        // its own first load through lazyLoad.
        isPrepared = false;
        isFirstRequest = false;

        errorData = new ArrayList<SparseArray<String>>();
        growthExperienceData = new ArrayList<SparseArray<String>>();
        jobsApprovals = new ArrayList<OtherJobsApproval>();

        detailObjects = new ArrayList<SparseArray<Object>>();

        itemPlan = new ArrayList<YearPlanDataSet.DetailDataSet>();
        firstHalfYear = new ArrayList<YearPlanDataSet.HalfYearDataSet.HalfYearDetailDataSet>();
        secondHalfYear = new ArrayList<YearPlanDataSet.HalfYearDataSet.HalfYearDetailDataSet>();

        haArray = new ArrayList<SparseArray<Object>>();
        qaArray = new ArrayList<SparseArray<Object>>();

        // Each adapter is built over one of the lists above; setupData fills those lists and calls
        // notifyDataSetChanged, so the adapters never need to be rebuilt.
        haPlanAdapter = new AssociationPlanAdapter(getActivity(), haArray);
        qaPlanAdapter = new AssociationPlanAdapter(getActivity(), qaArray);

        yearPlanByItemAdapter = new YearPlanByItemAdapter(getActivity(),
                itemPlan);
        firstAdapter = new YearPlanByHalfAdapter(getActivity(), firstHalfYear);
        secondAdapter = new YearPlanByHalfAdapter(getActivity(), secondHalfYear);
        errorAdapter = new SummaryApprovalAdapter(getActivity(), errorData);
        growthExperienceAdapter = new SummaryApprovalAdapter(getActivity(),
                growthExperienceData);
        otherJobsApprovalAdapter = new OtherJobsApprovalAdapter(getActivity(),
                jobsApprovals);

        // For time 20160315 the yyyyMMdd branch yields 15 March 2016 and year 2016; 201603 goes
        // through yyyyMM and yields March 2016. Null, empty or any other length, such as 2016,
        // falls back to the current date.
        if ((!TextUtils.isEmpty(time) && time.length() == 8)
                || (!TextUtils.isEmpty(time) && time.length() == 6)) {
            LogUtil.i("planTimeStr", time);
            if (time.length() == 8) {
                planDate = Utils.getDate(time, "yyyyMMdd");
            } else {
                planDate = Utils.getDate(time, "yyyyMM");
            }
        } else {
            planDate = new Date();
        }
        // Utils.getYear returns text, so it is parsed to int here; for the examples above year
        // becomes 2016.
        year = Integer.parseInt(Utils.getYear(planDate));

        // The presenter reports back through this fragment's IPlanTransactionView methods.
        // Registering with the default bus lets onEventMainThread receive the three refresh
        // actions it handles.
        transactionPresenter = new PlanTransactionPresenterImpl(this);
        eventBus = EventBus.getDefault();
        eventBus.register(this);
    }

    private void initViews() {
        swipeLayout.setColorSchemeResources(R.color.holo_red_light,
                R.color.holo_orange_light, R.color.holo_blue_light,
                R.color.holo_green_dark);
        swipeLayout.setOnRefreshListener(this);
        // Converts 72 dp to pixels for the spinner's resting offset: with a display density of 2.0
        // the spinner stops 144 px from the top.
        swipeLayout.setProgressViewOffset(true, 0,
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

        planLv.setAdapter(yearPlanByItemAdapter);
        errorLv.setAdapter(errorAdapter);
        growthLv.setAdapter(growthExperienceAdapter);
        otherJobLv.setAdapter(otherJobsApprovalAdapter);

        // Six lists share one listener that dispatches on the list id; growthLv and otherJobLv get
        // adapters but no item click.
        planLv.setOnItemClickListener(listViewItemClick);
        errorLv.setOnItemClickListener(listViewItemClick);
        firstLv.setOnItemClickListener(listViewItemClick);
        secondLv.setOnItemClickListener(listViewItemClick);
        haLv.setOnItemClickListener(listViewItemClick);
        qaLv.setOnItemClickListener(listViewItemClick);

        firstLv.setAdapter(firstAdapter);
        secondLv.setAdapter(secondAdapter);
        qaLv.setAdapter(qaPlanAdapter);
        haLv.setAdapter(haPlanAdapter);

        // All eight expandable sections share one header listener, which tells them apart by the
        // header view's tag.
        firstExpandLayout
                .setOnHeaderLayoutClickListener(headerLayoutClickListener);
        secondExpandLayout
                .setOnHeaderLayoutClickListener(headerLayoutClickListener);
        summaryExpandLayout
                .setOnHeaderLayoutClickListener(headerLayoutClickListener);
        performanceExpandLayout
                .setOnHeaderLayoutClickListener(headerLayoutClickListener);
        processExpandLayout
                .setOnHeaderLayoutClickListener(headerLayoutClickListener);
        qaExpandLayout
                .setOnHeaderLayoutClickListener(headerLayoutClickListener);
        haExpandLayout
                .setOnHeaderLayoutClickListener(headerLayoutClickListener);

        performanceManagerAssessmentLayout
                .setOnHeaderLayoutClickListener(headerLayoutClickListener);

        typeRgp.setOnCheckedChangeListener(mrgpCheckedChangeListener);

        listTypeTb.setOnCheckedChangeListener(checkedChangeListener);
        // Checked means the by-item list. This runs before any plan exists, so the checked
        // listener does nothing yet; setupData reads isChecked later and applies the matching
        // layout.
        listTypeTb.setChecked(true);
        addPlanIbt.setImageResource(R.drawable.btn_add_gray);
        summaryTitleTv.setText(getString(R.string.txt_year_summary));
        thirdTv.setText(getString(R.string.txt_half_year_plan_association));
        associationTv.setText(getString(R.string.txt_quarter_plan_association));

        firstTv.setText("上半年 (01月-06月)");
        secondTv.setText("下半年 (07月-12月)");

        // isPrepared is set only after every view is wired, and lazyLoad then decides whether to
        // load now or wait until mIsVisible becomes true.
        isPrepared = true;
        lazyLoad();
    }

    /**
     * Entry point for showing a year. It hides all plan sections, sets isFirstRequest so lazyLoad
     * will not repeat the request, resets the header and the manager's level choice, then loads
     * through tryGetDataFromCache.
     */
    public void setOnCalendarSelected(int year) {
        this.year = year;

        setViewGone();
        isFirstRequest = true;

        // The arrows are shown on every call; the lower bound of 1970 is enforced in the click
        // handler rather than by hiding preTimeIbt.
        preTimeIbt.setVisibility(View.VISIBLE);
        nextTimeIbt.setVisibility(View.VISIBLE);

        // Header reads the year followed by 年, for example 2016年.
        planTimeTv.setText(year + "年");
        performanceLevel = "";

        // Unchecks the five level buttons together with the cleared performanceLevel, so a level
        // picked for the previous year is neither shown nor sent for the new one.
        knowledgeRbt.setChecked(false);
        abilityRbt.setChecked(false);
        experienceRbt.setChecked(false);
        tipsRbt.setChecked(false);
        othersRbt.setChecked(false);
        // A reply still on its way for the year shown before is dropped with its presenter,
        // so it is neither shown nor cached under this year.
        transactionPresenter.setCallBack(false);
        transactionPresenter = new PlanTransactionPresenterImpl(this);
        tryGetDataFromCache();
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
     * Before any plan has been shown, progress appears in the reminder area; once yearPlanDataSet
     * exists, the swipe spinner is used so the current content stays visible.
     */
    @Override
    public void showRefreshProgress() {
        if (yearPlanDataSet == null) {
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
     * On a first-load failure the progress gives way to the anomaly text and the swipe layout is
     * enabled so the user can pull to retry. With a plan already on screen only the timeout toast
     * appears and the content stays.
     */
    @Override
    public void showError(String errorTag) {
        if (yearPlanDataSet == null) {
            anomalyTextView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            swipeLayout.setEnabled(true);
        } else {
            showToast(timeoutRes);
        }
    }

    @Override
    public void setPlanData(ResponseEntity entity) {
        LogUtil.i("下属年计划bean", entity.getContentAsString());
        jsonStr = entity.getContentAsString();
        if (TextUtils.isEmpty(jsonStr)) {
            showToast(timeoutRes);
        } else {
            try {
                // nextValue tells the two shapes apart by their first token. A JSONException is
                // only logged, and processing continues with jsonStr still holding the raw
                // content.
                Object obj = new JSONTokener(jsonStr).nextValue();
                if (obj instanceof JSONArray) {
                    JSONArray jsonArray = new JSONArray(
                            entity.getContentAsString());
                    CommandResult result = (CommandResult) Utils
                            .jsonToBean(
                                    jsonArray.getString(0),
                                    new TypeToken<CommandResult>() {
                                    }.getType());
                    showToast(result.getResultDesc());
                    // The result description is toasted either way; a non-zero code returns here,
                    // leaving the plan on screen and isLoaded untouched.
                    if (result.getResultCode() == 0) {
                        jsonStr = jsonArray.get(1).toString();
                    } else {
                        return;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Network data always has hasCache false, so setupData may cache it. If the page is
            // visible it is shown at once; otherwise isLoaded stays true and setUserVisibleHint
            // replays jsonStr once the page is shown.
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
        showToast(result.getResultDesc());
    }

    @Override
    public void refreshPlan() {
    }

    /**
     * Pull-to-refresh always requests the current year from the network, without going through the
     * cache lookup.
     */
    @Override
    public void onRefresh() {
        transactionPresenter.getPlan(getYearPlanParams());
    }

    CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Ignored until a plan is loaded. Checked shows the by-item list and hides both
            // half-year sections; unchecked hides the list and lets expandPlanLayout open or
            // collapse each half.
            if (buttonView.getId() == R.id.listTypeTb && yearPlanDataSet != null) {
                if (isChecked) {
                    listTypeTb.setText("  分项  ");
                    listTypeTb.setTextColor(App.themeColor);
                    listTypeTb.setGravity(Gravity.CENTER_VERTICAL
                            | Gravity.LEFT);

                    firstExpandLayout.setVisibility(View.GONE);
                    secondExpandLayout.setVisibility(View.GONE);
                    planLv.setVisibility(View.VISIBLE);
                } else {
                    listTypeTb.setText("  半年  ");
                    listTypeTb.setTextColor(getResources().getColor(R.color.grey_light));
                    listTypeTb.setGravity(Gravity.CENTER_VERTICAL
                            | Gravity.RIGHT);

                    planLv.setVisibility(View.GONE);
                    expandPlanLayout();
                }
            }
        }
    };

    LinearListView.OnItemClickListener listViewItemClick = new LinearListView.OnItemClickListener() {

        @Override
        public void onItemClick(LinearListView parent, View view, int position, long id) {
            // Taps are ignored while the swipe spinner is running.
            if (!swipeLayout.isRefreshing()) {
                Intent intent;
                switch (parent.getId()) {
                    // position indexes the list backing the tapped view: itemPlan here,
                    // firstHalfYear and secondHalfYear in the next cases. The performance id and
                    // year come from the loaded plan, so a plan year of 2016 sends time as 2016
                    // followed by the year string.
                    case R.id.planLv:
                        intent = new Intent(getActivity(), YearPlanDetailV2Activity.class);
                        intent.putExtra("action", "action_for_plan_view_under");
                        intent.putExtra("detail_id", itemPlan.get(position).getDetailID());
                        intent.putExtra("performance_id", yearPlanDataSet.getPerformanceID());
                        intent.putExtra("time", yearPlanDataSet.getYear() + getString(R.string.year));
                        startActivity(intent);
                        break;
                    case R.id.firstLv:
                        intent = new Intent(getActivity(), YearPlanDetailV2Activity.class);
                        intent.putExtra("action", "action_for_plan_view_under");
                        intent.putExtra("detail_id", firstHalfYear.get(position).getDetailID());
                        intent.putExtra("performance_id", yearPlanDataSet.getPerformanceID());
                        intent.putExtra("time", yearPlanDataSet.getYear() + getString(R.string.year));
                        startActivity(intent);
                        break;
                    case R.id.secondLv:
                        intent = new Intent(getActivity(), YearPlanDetailV2Activity.class);
                        intent.putExtra("action", "action_for_plan_view_under");
                        intent.putExtra("detail_id", secondHalfYear.get(position).getDetailID());
                        intent.putExtra("performance_id", yearPlanDataSet.getPerformanceID());

                        intent.putExtra("time", yearPlanDataSet.getYear() + getString(R.string.year));
                        startActivity(intent);
                        break;
                    case R.id.thirdLv:
                        // Slot 12 holds tranDay, parsed as yyyyMM; its first four characters are
                        // also sent as the year, so the value has to start with a four-digit year.
                        Date haDate = Utils.getDate(haArray.get(position).get(12).toString(), "yyyyMM");
                        String timeDescription1;
                        // The half-year label comes from the tapped row's slot 12 date: a month up
                        // to 6 reads as 上半年, the rest as 下半年. The same string supplies the year
                        // and time extras.
                        if (Integer.parseInt(Utils.getMonth(haDate)) <= 6) {
                            timeDescription1 = Utils.getYear(haDate) + "上半年";
                        } else {
                            timeDescription1 = Utils.getYear(haDate) + "下半年";
                        }

                        Intent intent1 = new Intent(getActivity(),
                                HalfYearPlanDetailV2Activity.class);
                        // Slots 13 and 14 were filled with performance and detail ids in
                        // setupData; the int casts require that they were stored as Integer
                        // values.
                        intent1.putExtra("performance_id", (int) haArray.get(position).get(13));
                        intent1.putExtra("detail_id", (int) haArray.get(position).get(14));
                        intent1.putExtra("year", haArray.get(position).get(12).toString().substring(0, 4));
                        intent1.putExtra("time", haArray.get(position).get(12).toString());
                        intent1.putExtra("time_desc", timeDescription1);
                        intent1.putExtra("action", "action_for_plan_view_under");
                        startActivity(intent1);
                        break;
                    case R.id.associationLv:
                        // Same date handling as the half-year case, but it opens the quarter
                        // detail screen: a tranDay of 201604 has month 4 and gives 2016上半年, with
                        // year 2016.
                        Date qaDate = Utils.getDate(qaArray.get(position).get(12).toString(), "yyyyMM");
                        String timeDescription;
                        if (Integer.parseInt(Utils.getMonth(qaDate)) <= 6) {
                            timeDescription = Utils.getYear(qaDate) + "上半年";
                        } else {
                            timeDescription = Utils.getYear(qaDate) + "下半年";
                        }

                        Intent intent2 = new Intent(getActivity(),
                                SeasonPlanDetailV2Activity.class);
                        intent2.putExtra("performance_id",
                                (int) qaArray.get(position).get(13));
                        intent2.putExtra("detail_id",
                                (int) qaArray.get(position).get(14));
                        intent2.putExtra("year", qaArray.get(position)
                                .get(12).toString().substring(0, 4));
                        intent2.putExtra("time_desc", timeDescription);
                        intent2.putExtra("time", qaArray.get(position)
                                .get(12).toString());
                        intent2.putExtra("action", "action_for_plan_view_under");
                        startActivity(intent2);
                        break;
                    case R.id.errorLv:
                        // Reads the string slots filled from the error account data. Slots 2, 3
                        // and 5 are parsed back to int, so they must hold decimal text, or
                        // parseInt throws.
                        Bundle bundle = new Bundle();
                        bundle.putInt("id", Integer.parseInt(errorData
                                .get(position).get(2)));
                        bundle.putInt("isLeader", Integer.parseInt(errorData
                                .get(position).get(3)));
                        bundle.putString("keyWord",
                                errorData.get(position).get(4).toString());
                        bundle.putString("title", errorData.get(position).get(0)
                                .toString());
                        bundle.putString("date", errorData.get(position).get(1)
                                .toString());
                        bundle.putBoolean("isBigError", false);
                        bundle.putInt("isImportant", Integer.parseInt(errorData.get(position).get(5)));
                        bundle.putBoolean("isAlter", true);
                        bundle.putBoolean("isBigError", false);
                        CallBackAction.callActivity(getActivity(),
                                AccountErrorBookDetailUnderActivity.class, bundle);
                        break;
                }
            }

        }
    };

    /**
     * The header view's tag is parsed as an int and compared with layout resource ids, so each
     * header must carry its own layout id as a tag, or parseInt throws.
     */
    ExpandableLayout.HeaderLayoutClickListener headerLayoutClickListener = new ExpandableLayout.HeaderLayoutClickListener() {

        @Override
        public void onHeaderLayoutClick(View v) {
            switch (Integer.parseInt(v.getTag().toString())) {
                case R.layout.view_plan_performance_head_v2: // 考核
                    // When isOpened reports the section open, the arrow is set to dolist_btn_down
                    // and the section's divider may be hidden; otherwise the arrow is set to
                    // dolist_btn_up. The same pattern repeats for every case below.
                    if (performanceExpandLayout.isOpened()) {
                        performanceSpinnerIv
                                .setBackgroundResource(R.drawable.dolist_btn_down);

                        if (processExpandLayout.isShown()) { // 过程性考核
                            performanceLine.setVisibility(View.GONE);
                        }
                    } else {
                        performanceSpinnerIv
                                .setBackgroundResource(R.drawable.dolist_btn_up);

                    }
                    break;
                case R.layout.view_expand_layout_association_head: // 季计划联想
                    if (qaExpandLayout.isOpened()) {
                        associationIv
                                .setBackgroundResource(R.drawable.dolist_btn_down);

                        // A divider is hidden only when a section below it is on screen; isShown
                        // is true only when that view and all its ancestors are visible.
                        if (summaryExpandLayout.isShown()
                                || processExpandLayout.isShown()) {
                            associationHeadLine.setVisibility(View.GONE);
                        }
                    } else {
                        associationIv
                                .setBackgroundResource(R.drawable.dolist_btn_up);

                    }
                    break;
                case R.layout.view_expand_layout_third_head: // 半年计划联想
                    if (haExpandLayout.isOpened()) {
                        thirdIv.setBackgroundResource(R.drawable.dolist_btn_down);

                        if (qaExpandLayout.isShown()
                                || summaryExpandLayout.isShown()
                                || processExpandLayout.isShown()) {
                            thirdHeadLine.setVisibility(View.GONE);
                        }
                    } else {
                        thirdIv.setBackgroundResource(R.drawable.dolist_btn_up);

                    }
                    break;
                case R.layout.view_expand_layout_first_head: // 上半年计划
                    if (firstExpandLayout.isOpened()) {
                        firstWeekIv
                                .setBackgroundResource(R.drawable.dolist_btn_down);

                        if (secondExpandLayout.isShown()
                                || summaryExpandLayout.isShown()
                                || processExpandLayout.isShown()) {
                            firstHeadLine.setVisibility(View.GONE);
                        }
                    } else {
                        firstWeekIv
                                .setBackgroundResource(R.drawable.dolist_btn_up);

                    }
                    break;
                case R.layout.view_expand_layout_second_head: // 下半年计划
                    if (secondExpandLayout.isOpened()) {
                        secondWeekIv
                                .setBackgroundResource(R.drawable.dolist_btn_down);

                        if (summaryExpandLayout.isShown()
                                || processExpandLayout.isShown()) {
                            secondHeadLine.setVisibility(View.GONE);
                        }
                    } else {
                        secondWeekIv
                                .setBackgroundResource(R.drawable.dolist_btn_up);

                    }
                    break;
                case R.layout.view_plan_summary_head_v2: // 总结
                    if (summaryExpandLayout.isOpened()) {
                        summarySpinnerIv
                                .setBackgroundResource(R.drawable.dolist_btn_down);

                        if (performanceExpandLayout.isShown()
                                || processExpandLayout.isShown()) {
                            summaryHeadLine.setVisibility(View.GONE);
                        }
                    } else {
                        summarySpinnerIv
                                .setBackgroundResource(R.drawable.dolist_btn_up);

                    }
                    break;
                case R.layout.view_plan_process_head_v2: // 过程性考核
                    // The process section has only its arrow to update and no divider to hide.
                    if (processExpandLayout.isOpened()) {
                        processSpinnerIv
                                .setBackgroundResource(R.drawable.dolist_btn_down);

                    } else {
                        processSpinnerIv
                                .setBackgroundResource(R.drawable.dolist_btn_up);
                    }
                    break;
                case R.layout.view_plan_performance_self_assessment_head: // 自评
                    if (performanceManagerAssessmentLayout.isOpened()) {
                        performanceSelfAssessmentSpinnerIv.setBackgroundResource(R.drawable.dolist_btn_down);

                        if (performanceExpandLayout.isShown() || processExpandLayout.isShown()) {
                            performanceAssessmentLine.setVisibility(View.GONE);
                        }
                    } else {
                        performanceSelfAssessmentSpinnerIv.setBackgroundResource(R.drawable.dolist_btn_up);
                    }
                    break;
            }
        }
    };

    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.preTimeIbt:
                    // Stepping back stops at 1970: at 1970 year stays unchanged, yet the year is
                    // still reloaded. Stepping forward has no upper bound.
                    if (year > 1970) {
                        year--;
                    }
                    setOnCalendarSelected(year);
                    break;
                case R.id.nextTimeIbt:
                    year++;
                    setOnCalendarSelected(year);
                    break;
                case R.id.disagreeBtn:
                    // Sends the 待审核 rows collected in detailObjects, the plan date, performance id
                    // and phone to ApprovalActivity with action 0; the agree case below sends the
                    // same data with action 1.
                    Bundle b2 = new Bundle();
                    b2.putSerializable("plan", detailObjects);
                    b2.putSerializable("time", planDate);
                    b2.putInt("performance_id",
                            yearPlanDataSet.getPerformanceID());
                    b2.putString("phone", phone);
                    b2.putInt("action", 0);
                    b2.putInt("type", 0);
                    b2.putString("type", "year");
                    startActivity(new Intent(getActivity(),
                            ApprovalActivity.class).putExtras(b2));
                    break;
                case R.id.agreeBtn:
                    Bundle b1 = new Bundle();
                    b1.putSerializable("plan", detailObjects);
                    b1.putSerializable("time", planDate);
                    b1.putInt("action", 1);
                    b1.putString("type", "year");
                    b1.putInt("performance_id",
                            yearPlanDataSet.getPerformanceID());
                    b1.putString("phone", phone);
                    startActivity(new Intent(getActivity(),
                            ApprovalActivity.class).putExtras(b1));
                    break;
                case R.id.unDoCheckBtn:
                    // This button is made visible only in state 已审核, so getTransactionParams
                    // builds the CANCELCHECK command here; the reply carries the refreshed plan
                    // back through setPlanData.
                    transactionPresenter.getPlan(getTransactionParams());
                    break;
                case R.id.checkBtn:
                    // Unless the plan is 不考核, a level from the radio group and a non-empty reason
                    // are required before sending. The button is made visible only in state 已自评,
                    // so the request carries the SUMMARY command with both values.
                    if (!summaryType.equals("不考核") && TextUtils.isEmpty(performanceLevel)) {
                        showToast(resources.getString(R.string.please_assess_performance_level));
                    } else if (!summaryType.equals("不考核") && TextUtils.isEmpty(descriptionEt.getText())) {
                        showToast(resources.getString(R.string.please_assess_performance_reason));
                    } else {
                        transactionPresenter.getPlan(getTransactionParams());
                    }
                    break;
                case R.id.performanceTv:
                    // Opens the manager assessment screen for a result, with dateType 4, the
                    // performance id, the phone and the plan date, using request code 0.
                    Intent saIntent = new Intent(getActivity(), ManagerAssessmentActivity.class);
                    Bundle saBundle = new Bundle();
                    saBundle.putInt("performanceId", yearPlanDataSet.getPerformanceID());
                    saBundle.putInt("dateType", 4);
                    saBundle.putString("phone", phone);
                    saBundle.putSerializable("date", planDate);
                    saIntent.putExtras(saBundle);
                    startActivityForResult(saIntent, 0);
                    break;
            }
        }
    };

    /**
     * Maps each radio button to one of the five level strings that setupData also matches when
     * colouring badges; the chosen string is sent as leaderLevel by getTransactionParams.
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
     * Holds the fragment only through a weak reference and replays a deferred plan: message 0
     * carries jsonStr and is passed to setupData when its object is non-null.
     */
    private WeakReferenceHandler handler = new WeakReferenceHandler<YearPlanUnder_SF>(
            this) {

        @Override
        protected void handleMessage(YearPlanUnder_SF reference,
                                     Message msg) {
            if (msg.obj != null) {
                reference.setupData(msg.obj.toString());
            }
        }

    };

    /**
     * Pairs with the registration in initVariables, which runs on every view creation, so each
     * view registers and unregisters exactly once.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        eventBus.unregister(this);
    }

    /**
     * The presenter current at destruction, which may have replaced earlier ones on year changes,
     * has its callback switched off.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        transactionPresenter.setCallBack(false);
    }

    /**
     * Acts only while a plan is waiting (isLoaded). Becoming visible schedules setupData 3000 ms
     * later through the handler; becoming hidden removes any pending message 0, so paging past
     * quickly leaves the plan unrendered.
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
     * Called at the end of initViews; loads only when the view is prepared, mIsVisible is true and
     * no year has been requested yet. After setOnCalendarSelected sets isFirstRequest, later calls
     * do nothing.
     */
    @Override
    protected void lazyLoad() {
        if (!isFirstRequest && mIsVisible && isPrepared) {
            setOnCalendarSelected(year);
        }
    }

    /**
     * action_refresh_performance_under_year_plan always fetches from the network.
     * action_refresh_performance_under_plan may switch to another subordinate's phone, hides the
     * sections and reloads through the cache path. The from_cache action reloads through the cache
     * path without hiding anything.
     */
    public void onEventMainThread(MessageBus bus) {
        if (bus.getAction().equals("action_refresh_performance_under_year_plan")) {
            transactionPresenter.getPlan(getYearPlanParams());
        } else if (bus.getAction().equals("action_refresh_performance_under_plan")) {
            if (!TextUtils.isEmpty(bus.getMessage())) {
                phone = bus.getMessage();
            }
            setViewGone();
            tryGetDataFromCache();
        } else if (bus.getAction().equals("action_refresh_performance_under_year_plan_from_cache")) {
            tryGetDataFromCache();
        }
    }

    /**
     * Builds the whole screen from one plan JSON. The derived flags are reset first, so 申请修改,
     * 申请撤销, 主管修改 and 待审核 markers from a previous plan do not carry over.
     */
    private void setupData(String jsonStr) {
        isModifiedBySub = false;
        isCanceledBySub = false;
        isModifiedByManager = false;
        isChecking = false;
        // The JSON is mapped straight to YearPlanDataSet, so jsonStr has to be a plan object at
        // this point; the batch reply is already unwrapped by setPlanData.
        yearPlanDataSet = (YearPlanDataSet) Utils.jsonToBean(jsonStr,
                new TypeToken<YearPlanDataSet>() {
                }.getType());

        checkSessionIdTimeOut(yearPlanDataSet.getErrorcode(),
                yearPlanDataSet.getErrorDesc());

        state = yearPlanDataSet.getStatus();
        summaryType = yearPlanDataSet.getYearPlan_SummaryType();

        progressBar.setVisibility(View.GONE);
        // same key as the one read in tryGetDataFromCache
        String key = "cache_key_year_under_plan_" + String.valueOf(year)
                + "_" + App.mConfigId + "_" + phone;
        // A non-empty status means a plan exists and the screen is filled; an empty or missing
        // status goes to the else branch, which shows the refresh hint and blanks the cache entry.
        if (!TextUtils.isEmpty(state)) {
            remindLayout.setVisibility(View.GONE);
            refreshTv.setVisibility(View.GONE);
            listTypeTb.setVisibility(View.VISIBLE);
            planStateTv.setText(state);

            // Only network data for a real plan is stored: hasCache true means this JSON came from
            // the cache, and a performance id of 0 is never stored.
            if (!hasCache && yearPlanDataSet.getPerformanceID() != 0) {
                App.mCache.put(key, jsonStr);
            }

            // Lists are cleared before refilling because the adapters hold these same instances;
            // without this a second call would duplicate every row.
            errorData.clear();
            growthExperienceData.clear();
            itemPlan.clear();
            firstHalfYear.clear();
            secondHalfYear.clear();
            jobsApprovals.clear();

            detailObjects.clear();

            qaArray.clear();
            haArray.clear();

            ArrayList<YearPlanDataSet.DetailDataSet> detailDataSet = yearPlanDataSet
                    .getDetailDataSet();
            if (detailDataSet != null) {
                // Each detail goes to itemPlan whatever its status. The status only raises flags,
                // and a detail in 待审核 is also copied into detailObjects as id, title and
                // isImportant.
                for (YearPlanDataSet.DetailDataSet d : detailDataSet) {
                    if (d.getStatus().equals("申请修改")) {
                        isModifiedBySub = true;
                    }

                    if (d.getStatus().equals("申请撤销")) {
                        isCanceledBySub = true;
                    }

                    if (d.getStatus().equals("主管修改")) {
                        isModifiedByManager = true;
                    }

                    if (d.getStatus().equals("待审核")) {
                        isChecking = true;
                        SparseArray<Object> sparseArray = new SparseArray<Object>();
                        sparseArray.put(0, d.getDetailID());
                        sparseArray.put(1, d.getTitle());
                        sparseArray.put(2, d.getIsImportant());
                        detailObjects.add(sparseArray);
                    }

                    itemPlan.add(d);
                }
            }

            // Picks the action bar: any 待审核 detail or a 待审核 plan shows agree and disagree; 已审核
            // shows undo; 已自评 with assessment shows the check button; any other state hides the
            // bar. isChecking is tested first, so it wins even when the plan state is 已审核.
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

            ArrayList<YearPlanDataSet.HalfYearDataSet> list = yearPlanDataSet
                    .getHalfYearDataSet();
            // When present, the half-year list is read at indexes 0 and 1 as first and second
            // half, so it must hold at least two entries. Their begin and end times go to the
            // matching adapters.
            if (list != null) {
                ArrayList<YearPlanDataSet.HalfYearDataSet.HalfYearDetailDataSet> h1 = list.get(0)
                        .getHalfYearDetailDataSet();
                ArrayList<YearPlanDataSet.HalfYearDataSet.HalfYearDetailDataSet> h2 = list.get(1)
                        .getHalfYearDetailDataSet();

                for (YearPlanDataSet.HalfYearDataSet.HalfYearDetailDataSet h : h1) {
                    firstHalfYear.add(h);
                }

                for (YearPlanDataSet.HalfYearDataSet.HalfYearDetailDataSet h : h2) {
                    secondHalfYear.add(h);
                }

                firstAdapter.setBeginDateTime(list.get(0).getBeginDateTime());
                firstAdapter.setEndDateTime(list.get(0).getEndDateTime());
                secondAdapter.setBeginDateTime(list.get(1).getBeginDateTime());
                secondAdapter.setEndDateTime(list.get(1).getEndDateTime());
            }

            ArrayList<YearPlanDataSet.LinkToYearDataSet> links = yearPlanDataSet
                    .getLinkToYearDataSet();
            // Each link becomes a 15-slot row. Templet Season goes to the quarter list; any other
            // value, including null, goes to the half-year list.
            if (links != null) {
                for (YearPlanDataSet.LinkToYearDataSet dataSet : links) {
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
                    if ("Season".equals(dataSet.getTemplet())) { // 季计划
                        qaArray.add(array);
                    } else { // 半年计划
                        haArray.add(array);
                    }
                }
            }

            ArrayList<YearPlanDataSet.ErrorAccountDataSetEntity> errorList = yearPlanDataSet
                    .getErrorAccountDataSet();
            // Numeric fields are stored as text, for example an id of 12 becomes "12", and the
            // error list click parses them back.
            if (errorList != null && errorList.size() > 0) {
                for (YearPlanDataSet.ErrorAccountDataSetEntity dataSet : errorList) {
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

            ArrayList<YearPlanDataSet.ExperienceDataSetEntity> experienceDataSets = yearPlanDataSet
                    .getExperienceDataSet();
            if (experienceDataSets != null && experienceDataSets.size() > 0) {
                for (YearPlanDataSet.ExperienceDataSetEntity dataSet : experienceDataSets) {
                    SparseArray<String> array = new SparseArray<String>();
                    array.put(0, dataSet.getTitle());
                    array.put(1, dataSet.getDatetime());

                    growthExperienceData.add(array);
                }
            }

            // All lists are filled by now; otherJobsApprovalAdapter is notified further down
            // because jobsApprovals is filled inside the assessment block.
            firstAdapter.notifyDataSetChanged();
            secondAdapter.notifyDataSetChanged();
            yearPlanByItemAdapter.notifyDataSetChanged();
            errorAdapter.notifyDataSetChanged();
            growthExperienceAdapter.notifyDataSetChanged();
            qaPlanAdapter.notifyDataSetChanged();
            haPlanAdapter.notifyDataSetChanged();

            // A non-empty link list is shown expanded with an up arrow; an empty one is hidden
            // altogether.
            if (haArray.size() != 0) {
                haExpandLayout.setVisibility(View.VISIBLE);
                thirdIv.setBackgroundResource(R.drawable.dolist_btn_up);
                haExpandLayout.show();
            } else {
                haExpandLayout.setVisibility(View.GONE);
            }
            if (qaArray.size() != 0) {
                qaExpandLayout.setVisibility(View.VISIBLE);
                associationIv.setBackgroundResource(R.drawable.dolist_btn_up);
                qaExpandLayout.show();
            } else {

                qaExpandLayout.setVisibility(View.GONE);
            }

            // Checked means the by-item list. Unchecked hides that list and opens the half-year
            // sections through expandPlanLayout.
            if (listTypeTb.isChecked()) {
                firstExpandLayout.setVisibility(View.GONE);
                secondExpandLayout.setVisibility(View.GONE);
                planLv.setVisibility(View.VISIBLE);
            } else {
                planLv.setVisibility(View.GONE);
                expandPlanLayout();
            }


            // Assessment sections are filled only for these five states and only when summaryType
            // is non-empty and not 不考核; in every other case they are left as they were.
            if ((state.equals("已自评") || state.equals("已总结")
                    || state.equals("绩效确定") || state.equals("已申诉") || state.equals("已结束"))) {
                // 考核维度
                if (!TextUtils.isEmpty(summaryType) && !summaryType.equals("不考核")) {
                    summaryExpandLayout.setVisibility(View.VISIBLE);
                    // The summary section is made visible but collapsed, with its divider hidden
                    // and a down arrow, while the performance section below opens.
                    summaryExpandLayout.hide();
                    summaryHeadLine.setVisibility(View.GONE);
                    summarySpinnerIv.setBackgroundResource(R.drawable.dolist_btn_down);

                    performanceExpandLayout.setVisibility(View.VISIBLE);
                    performanceExpandLayout.show();
                    performanceSpinnerIv.setBackgroundResource(R.drawable.dolist_btn_up);
                    performanceSpinnerIv.setBackgroundResource(R.drawable.dolist_btn_up);

                    // Other job approvals are listed only when IsMaster is 1; jobsApprovals was
                    // cleared above, so this adds the complete set.
                    if (yearPlanDataSet.getIsMaster() == 1) {
                        for (OtherJobsApproval o : yearPlanDataSet.getOtherJobDataSet()) {
                            jobsApprovals.add(o);
                        }
                    }

                    // With other jobs present, the self-assessment label reads as the main-job
                    // reason and the other-job divider shows; otherwise the plain self-assessment
                    // label is used and the approval label switches to its main-job text.
                    if (jobsApprovals.size() != 0) {
                        subAssessmentTagTv
                                .setText(getString(R.string.performance_plan_self_main_job_assessment_reason));
                        otherJobLine.setVisibility(View.VISIBLE);
                    } else {
                        subAssessmentTagTv
                                .setText(getString(R.string.performance_plan_self_assessment_reason));
                        subApprovalTagTv
                                .setText(getString(R.string.performance_plan_main_job_approval2));
                    }

                    // A system value of 0 hides the system reference block. Otherwise it opens,
                    // shows the score with the points suffix, for example 85 followed by scoreRes,
                    // and lets the system level choose the badge colour.
                    if (yearPlanDataSet.getSystemValue() == 0) {
                        performanceManagerAssessmentLayout.setVisibility(View.GONE);
                    } else {
                        performanceManagerAssessmentLayout.setVisibility(View.VISIBLE);
                        performanceSelfAssessmentSpinnerIv.setBackgroundResource(R.drawable.dolist_btn_up);
                        performanceManagerAssessmentLayout.show();

                        overallScoreTv
                                .setText(yearPlanDataSet.getSystemValue()
                                        + scoreRes);
                        referenceTv
                                .setText(yearPlanDataSet.getSystemLevel());

                        // Same five-level colour scheme as the other badges: 优秀 orange, 良好 green,
                        // 及格 blue, 较差 purple, 很差 red. An unmatched system level leaves the badge
                        // colour as it was.
                        if (yearPlanDataSet.getSystemLevel().equals("优秀")) {
                            ((GradientDrawable) referenceTv
                                    .getBackground())
                                    .setColor(resources
                                            .getColor(R.color.holo_orange_light));
                        } else if (yearPlanDataSet.getSystemLevel()
                                .equals("良好")) {
                            ((GradientDrawable) referenceTv
                                    .getBackground())
                                    .setColor(resources
                                            .getColor(R.color.holo_green_dark));
                        } else if (yearPlanDataSet.getSystemLevel()
                                .equals("及格")) {
                            ((GradientDrawable) referenceTv
                                    .getBackground())
                                    .setColor(resources
                                            .getColor(R.color.holo_blue_light));
                        } else if (yearPlanDataSet.getSystemLevel()
                                .equals("较差")) {
                            ((GradientDrawable) referenceTv
                                    .getBackground())
                                    .setColor(resources
                                            .getColor(R.color.holo_purple));
                        } else if (yearPlanDataSet.getSystemLevel()
                                .equals("很差")) {
                            ((GradientDrawable) referenceTv
                                    .getBackground())
                                    .setColor(resources
                                            .getColor(R.color.holo_red_light));
                        }
                    }

                    subAssessmentTv.setText(yearPlanDataSet.getSummaryMemo());
                    subAssessmentTimeTv.setText(yearPlanDataSet
                            .getSummaryDateTime());
                    subLevelTv.setText(yearPlanDataSet.getSummaryLevel());
                    subJobTv.setText(yearPlanDataSet.getMasterJobName());
                    subManagerTv.setText("主管:" + yearPlanDataSet.getLeaderUserName());

                    // Unmatched summary levels fall back to holo_blue_light, the same colour as
                    // 及格.
                    if (yearPlanDataSet.getSummaryLevel().equals("优秀")) {
                        subLevelGrad.setColor(resources
                                .getColor(R.color.holo_orange_light));
                    } else if (yearPlanDataSet.getSummaryLevel().equals("良好")) {
                        subLevelGrad.setColor(resources
                                .getColor(R.color.holo_green_dark));
                    } else if (yearPlanDataSet.getSummaryLevel().equals("及格")) {
                        subLevelGrad.setColor(resources
                                .getColor(R.color.holo_blue_light));
                    } else if (yearPlanDataSet.getSummaryLevel().equals("较差")) {
                        subLevelGrad.setColor(resources
                                .getColor(R.color.holo_purple));
                    } else if (yearPlanDataSet.getSummaryLevel().equals("很差")) {
                        subLevelGrad.setColor(resources
                                .getColor(R.color.holo_red_light));
                    } else {
                        subLevelGrad.setColor(resources
                                .getColor(R.color.holo_blue_light));
                    }

                    // With no leader level yet, in 已自评 or 已总结 the manager sees the level and
                    // reason inputs instead of an approval. Once a leader level exists, the inputs
                    // are hidden and the recorded approval is shown read-only with its coloured
                    // badge.
                    if (TextUtils.isEmpty(yearPlanDataSet.getLeaderLevel())) {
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

                        subApprovalTv.setText(yearPlanDataSet.getLeaderMemo());
                        subApprovalTimeTv.setText(yearPlanDataSet
                                .getLeaderDateTime());
                        subApprovalLevelTv.setText(yearPlanDataSet
                                .getLeaderLevel());

                        if (yearPlanDataSet.getLeaderLevel().equals("优秀")) {
                            subApprovalLevelGrad.setColor(resources
                                    .getColor(R.color.holo_orange_light));
                        } else if (yearPlanDataSet.getLeaderLevel().equals(
                                "良好")) {
                            subApprovalLevelGrad.setColor(resources
                                    .getColor(R.color.holo_green_dark));
                        } else if (yearPlanDataSet.getLeaderLevel().equals(
                                "及格")) {
                            subApprovalLevelGrad.setColor(resources
                                    .getColor(R.color.holo_blue_light));
                        } else if (yearPlanDataSet.getLeaderLevel().equals(
                                "较差")) {
                            subApprovalLevelGrad.setColor(resources
                                    .getColor(R.color.holo_purple));
                        } else if (yearPlanDataSet.getLeaderLevel().equals(
                                "很差")) {
                            subApprovalLevelGrad.setColor(resources
                                    .getColor(R.color.holo_red_light));
                        } else {
                            subApprovalLevelGrad.setColor(resources
                                    .getColor(R.color.holo_blue_light));
                        }
                    }

                    // An IsComplain of 0 hides the complaint block; any other value shows the
                    // complaint memo and its time.
                    if (yearPlanDataSet.getIsComplain() == 0) {
                        complainLine.setVisibility(View.GONE);
                        complainLayout.setVisibility(View.GONE);
                    } else {
                        complainLine.setVisibility(View.VISIBLE);
                        complainLayout.setVisibility(View.VISIBLE);
                        complainTv.setText(yearPlanDataSet.getComplainMemo());
                        complainTimeTv.setText(yearPlanDataSet
                                .getComplainDateTime());

                    }

                    // The HR block appears only when a personnel department level exists, coloured
                    // with the same five-level scheme and the same blue fallback.
                    if (TextUtils.isEmpty(yearPlanDataSet.getPersonnelDepartmentLevel())) { // 人事等级为空
                        hrLine.setVisibility(View.GONE);
                        hrLayout.setVisibility(View.GONE);
                    } else { // 人事等级不为空
                        hrLine.setVisibility(View.VISIBLE);
                        hrLayout.setVisibility(View.VISIBLE);

                        hrApprovalTv.setText(yearPlanDataSet
                                .getPersonnelDepartmentMemo());
                        hrApprovalTimeTv.setText(yearPlanDataSet
                                .getPersonnelDepartmentDateTime());
                        hrApprovalLevelTv.setText(yearPlanDataSet
                                .getPersonnelDepartmentLevel());

                        if (yearPlanDataSet.getPersonnelDepartmentLevel()
                                .equals("优秀")) {
                            hrApprovalLevelGrad.setColor(resources
                                    .getColor(R.color.holo_orange_light));
                        } else if (yearPlanDataSet.getPersonnelDepartmentLevel().equals(
                                "良好")) {
                            hrApprovalLevelGrad.setColor(resources
                                    .getColor(R.color.holo_green_dark));
                        } else if (yearPlanDataSet.getPersonnelDepartmentLevel().equals(
                                "及格")) {
                            hrApprovalLevelGrad.setColor(resources
                                    .getColor(R.color.holo_blue_light));
                        } else if (yearPlanDataSet.getPersonnelDepartmentLevel().equals(
                                "较差")) {
                            hrApprovalLevelGrad.setColor(resources
                                    .getColor(R.color.holo_purple));
                        } else if (yearPlanDataSet.getPersonnelDepartmentLevel().equals(
                                "很差")) {
                            hrApprovalLevelGrad.setColor(resources
                                    .getColor(R.color.holo_red_light));
                        } else {
                            hrApprovalLevelGrad.setColor(resources
                                    .getColor(R.color.holo_blue_light));
                        }
                    }
                }

            }

            // Notified here because jobsApprovals is either cleared or refilled above, depending
            // on whether the assessment block ran.
            otherJobsApprovalAdapter.notifyDataSetChanged();

            // 过程性考核
            if (yearPlanDataSet.getSubmitType() != 0 && !state.equals("草稿")) {
                // Reached for any non-zero submit type outside 草稿: 1 reads 合理晚交 and every other
                // non-zero value 延误晚交. An empty delay memo displays 已提交, and the leader warning
                // appears only with a check suggestion.
                if (yearPlanDataSet.getSubmitType() == 1) {
                    submitDelayTypeTv.setText("合理晚交");
                } else {
                    submitDelayTypeTv.setText("延误晚交");
                }
                processExpandLayout.setVisibility(View.VISIBLE);
                submitDelayMemoTv.setText(TextUtils
                        .isEmpty(yearPlanDataSet.getSubmitDelayMemo()) ? "已提交"
                        : yearPlanDataSet.getSubmitDelayMemo());
                submitDelayTimeTv.setText(yearPlanDataSet.getSubmitDateTime());

                if (!TextUtils.isEmpty(yearPlanDataSet.getCheckSuggestion())) {
                    leaderWarningLayout.setVisibility(View.VISIBLE);
                    checkSuggestionTv.setText(yearPlanDataSet
                            .getCheckSuggestion());
                    checkSuggestionTimeTv.setText(yearPlanDataSet
                            .getCheckDateTime());
                } else {
                    leaderWarningLayout.setVisibility(View.GONE);
                }
            } else {
                processExpandLayout.setVisibility(View.GONE);
            }
            // 滚动到顶部
            scrollView.scrollTo(0, 0);
            // Resets the scroll position to the top of the page after a plan has been filled in.
            scrollView.smoothScrollTo(0, 0);
        } else {
            // Writes an empty string under the key, which tryGetDataFromCache treats as no cache,
            // so an offline reload of this year asks the network instead of replaying an older
            // plan.
            state = "";
            planStateTv.setText(state);
            refreshTv.setVisibility(View.VISIBLE);
            remindLayout.setVisibility(View.VISIBLE);
            listTypeTb.setVisibility(View.GONE);
            swipeLayout.setEnabled(true);
            App.mCache.put(key, "");
            setViewGone();
        }
    }

    private void tryGetDataFromCache() {
        // Online always fetches. Offline reads the cache under the key setupData writes, for
        // example cache_key_year_under_plan_2016_ followed by the config id, an underscore and the
        // phone. An empty entry still falls back to a request; a cached plan is shown at once when
        // visible, otherwise parked with isLoaded for setUserVisibleHint.
        if (Handler_Network.isNetworkAvailable(getActivity())) {
            hasCache = false;
            transactionPresenter.getPlan(getYearPlanParams());
        } else {
            String key = "cache_key_year_under_plan_" + String.valueOf(year)
                    + "_" + App.mConfigId + "_" + phone;
            jsonStr = App.mCache.getAsString(key);
            if (TextUtils.isEmpty(jsonStr)) {
                hasCache = false;
                transactionPresenter.getPlan(getYearPlanParams());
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
     * 获取年计划参数
     *
     * @return
     */
    private LinkedHashMap<String, String> getYearPlanParams() {
        // Builds one command object that is posted as the single value of
        // IOC_JUST_POST_ONE_STRING; its reply is the plain plan object that setPlanData uses
        // directly. If phone is null, org.json leaves the phone key out.
        JSONObject object = new JSONObject();
        try {
            object.put("command", "GET_Performance_Master_Year_Under");
            object.put("sessionId", App.mSession);
            object.put("phone", phone);
            object.put("year", String.valueOf(year));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("IOC_JUST_POST_ONE_STRING", object.toString());

        LogUtil.i("getYearPlanParams", object.toString());

        return params;
    }

    /**
     * 主管年计划参数
     *
     * @return
     */
    private LinkedHashMap<String, String> getTransactionParams() {
        // Builds a two-command batch: the first acts on the plan and the second fetches it again,
        // so element 1 of the reply refreshes the screen in setPlanData. State 已自评 sends SUMMARY
        // with the chosen level and trimmed reason; any other state sends CANCELCHECK, which is
        // what the undo button shown in 已审核 needs.
        JSONArray jsonArray = new JSONArray();
        try {
            JSONObject son1 = new JSONObject();
            if (state.equals("已自评")) {
                son1.put("command", "SUMMARY_Performance_Master_Year_Under");
                son1.put("performanceId", yearPlanDataSet.getPerformanceID());
                son1.put("sessionId", App.mSession);
                son1.put("leaderLevel", performanceLevel);
                son1.put("leaderMemo", descriptionEt.getText().toString().trim());
            } else {
                son1.put("command", "CANCELCHECK_Performance_Master_Year_Under");
                son1.put("performanceId", yearPlanDataSet.getPerformanceID());
                son1.put("sessionId", App.mSession);
            }

            jsonArray.put(son1);

            JSONObject son2 = new JSONObject();
            son2.put("command", "GET_Performance_Master_Year_Under");
            son2.put("sessionId", App.mSession);
            // Same phone and year as getYearPlanParams, so the second element is this year plan.
            son2.put("phone", phone);
            son2.put("year", String.valueOf(year));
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
     * A half with rows is shown open with an up arrow. An empty half stays visible but collapsed,
     * with its divider hidden and a down arrow, so its header still appears.
     */
    private void expandPlanLayout() {
        if (firstHalfYear.size() > 0) {
            firstWeekIv.setBackgroundResource(R.drawable.dolist_btn_up);
            firstExpandLayout.setVisibility(View.VISIBLE);
            firstExpandLayout.show();
        } else {
            firstExpandLayout.hide();
            firstExpandLayout.setVisibility(View.VISIBLE);
            firstHeadLine.setVisibility(View.GONE);
            firstWeekIv.setBackgroundResource(R.drawable.dolist_btn_down);
        }
        if (secondHalfYear.size() > 0) {
            secondWeekIv.setBackgroundResource(R.drawable.dolist_btn_up);
            secondExpandLayout.setVisibility(View.VISIBLE);
            secondExpandLayout.show();
        } else {
            secondExpandLayout.hide();
            secondExpandLayout.setVisibility(View.VISIBLE);
            secondHeadLine.setVisibility(View.GONE);
            secondWeekIv.setBackgroundResource(R.drawable.dolist_btn_down);
        }
    }

    /**
     * 隐藏计划列表相关UI
     */
    private void setViewGone() {
        // Hides the sections, the switch and the action bar, and blanks the state text, but leaves
        // the list data and adapters untouched; setupData refills them and shows again whatever
        // applies.
        planStateTv.setText("");
        btnLayout.setVisibility(View.GONE);
        listTypeTb.setVisibility(View.GONE);
        planLv.setVisibility(View.GONE);
        firstExpandLayout.setVisibility(View.GONE);
        secondExpandLayout.setVisibility(View.GONE);
        summaryExpandLayout.setVisibility(View.GONE);
        performanceExpandLayout.setVisibility(View.GONE);
        processExpandLayout.setVisibility(View.GONE);
        qaExpandLayout.setVisibility(View.GONE);
        haExpandLayout.setVisibility(View.GONE);
        btnLayout.setVisibility(View.GONE);
        performanceManagerAssessmentLayout.setVisibility(View.GONE);
    }
}
