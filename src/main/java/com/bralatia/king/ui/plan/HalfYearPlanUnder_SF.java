/*
 * Shows one subordinate's half-year performance plan to a manager and lets the manager approve
 * pending items, assess the plan or cancel an earlier review. A half year is chosen from planDate:
 * setOnCalendarSelected turns the date into a label made of the year plus 上半年 or 下半年, resets the
 * view and calls tryGetDataFromCache, which asks the presenter for data when the network is up and
 * otherwise reads a cached JSON string keyed by label, App.mConfigId and phone. Replies come back
 * through the IPlanTransactionView callbacks, mainly setPlanData, which unwraps a batched reply
 * and hands the JSON to setupData. setupData parses it into halfYearPlanDataSet, refills the lists
 * the adapters hold, caches fresh data and decides from the plan state which sections and buttons
 * appear. When the fragment is not visible as data arrives, the JSON waits in jsonStr with
 * isLoaded set, and setUserVisibleHint replays it through the handler three seconds after the
 * fragment becomes visible.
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
import com.bralatia.king.adapter.AssociationPlanAdapter;
import com.bralatia.king.adapter.HalfYearPlanAdapter;
import com.bralatia.king.adapter.OtherJobsApprovalAdapter;
import com.bralatia.king.adapter.SummaryApprovalAdapter;
import com.bralatia.king.bean.MessageBus;
import com.bralatia.king.bean.OtherJobsApproval;
import com.bralatia.king.config.App;
import com.bralatia.king.model.entity.CommandResult;
import com.bralatia.king.model.entity.HalfYearPlanDataSet;
import com.bralatia.king.model.entity.SubordinateDataSet;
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
import com.bralatia.king.widget.calendar_v2.CalendarDialogV2;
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
 * 描述：下属半年度计划
 */
public class HalfYearPlanUnder_SF extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, CalendarDialogV2.ICalendarSelected, IPlanTransactionView {

    SwipeRefreshLayout swipeLayout;
    KeyboardListenRelativeLayout parentLayout;
    ProgressBar progressBar;
    ScrollView scrollView;
    LinearLayout remindLayout, btnLayout, checkLayout;
    RelativeLayout subApprovalLayout, complainLayout, hrLayout, leaderWarningLayout;
    EditText descriptionEt;
    ImageView processSpinnerIv, performanceSpinnerIv, summarySpinnerIv, performanceSelfAssessmentSpinnerIv,
            associationIv;
    LinearListView planLv, errorLv, growthLv, otherJobLv, associationLv;
    TextView planTimeTv, planStateTv, addPlanTv, checkSuggestionTv, checkSuggestionTimeTv,
            subLevelTv, subJobTv, subManagerTv, subAssessmentTv, subAssessmentTagTv, subAssessmentTimeTv,
            subApprovalTagTv, subApprovalTv, subApprovalTimeTv, subApprovalLevelTv, complainTv,
            complainTimeTv, hrApprovalTv, hrApprovalTimeTv, hrApprovalLevelTv, submitDelayTypeTv,
            submitDelayMemoTv, submitDelayTimeTv, anomalyTextView, refreshTv, referenceTv, associationTv,
            overallScoreTv, summaryTitleTv;
    ImageButton addPlanIbt, preTimeIbt, nextTimeIbt;
    View line, summaryHeadLine, performanceLine, otherJobLine, complainLine, hrLine,
            performanceAssessmentLine, associationHeadLine;
    Button disagreeBtn, agreeBtn, unDoCheckBtn, checkBtn;
    RelativeLayout referenceLayout;
    ExpandableLayout summaryExpandLayout, performanceExpandLayout, processExpandLayout, associationExpandLayout,
            performanceManagerAssessmentLayout;
    SwitchButton listTypeTb;

    MultiRadioGroup typeRgp;
    RadioButton knowledgeRbt, abilityRbt, experienceRbt, tipsRbt, othersRbt;

    RelativeLayout typeLayout, descriptionLayout;

    SummaryApprovalAdapter errorAdapter, growthExperienceAdapter;
    HalfYearPlanAdapter halfYearPlanAdapter;
    OtherJobsApprovalAdapter otherJobsApprovalAdapter;
    AssociationPlanAdapter associationPlanAdapter;
    GradientDrawable subLevelGrad, subApprovalLevelGrad, hrApprovalLevelGrad;
    Resources resources;
    /**
     * jsonStr holds the latest JSON received or read from cache; nowCalendarTime is the half-year
     * label shown and used in cache keys and request bundles; lastCalendarTime is the label of the
     * last load, compared to skip reloading the same half year; performanceLevel is the manager's
     * chosen level sent by getTransactionParams.
     */
    String jsonStr, monthRes, timeoutRes, dayRes, nowCalendarTime, lastCalendarTime, performanceLevel, scoreRes;
    StringBuilder quarterKey;
    HalfYearPlanDataSet halfYearPlanDataSet;
    SubordinateDataSet subordinateDataSet;
    EventBus eventBus;
    ArrayList<HalfYearPlanDataSet.DetailDataSetEntity> halfYearPlanItem;
    /**
     * Each SparseArray is one row keyed by position: error rows use slots 0 to 5 and experience
     * rows slots 0 and 1, all stored as strings, as filled in setupData.
     */
    ArrayList<SparseArray<String>> errorData, growthExperienceData;
    ArrayList<OtherJobsApproval> jobsApprovals;
    /**
     * detailObjects keeps the pending items (slot 0 detail id, 1 title, 2 importance) handed to
     * the approval screen; assArray keeps the linked plans as 15-slot rows read back by the
     * association list click.
     */
    ArrayList<SparseArray<Object>> detailObjects, assArray;
    /**
     * isLoaded marks JSON waiting in jsonStr for the fragment to become visible; hasCache tells
     * setupData the JSON came from the cache so it is not written back; isPrepared and
     * isFirstRequest gate the first load in lazyLoad.
     */
    boolean isModifiedBySub, isCanceledBySub, isModifiedByManager, isChecking = false, isPrepared, isFirstRequest,
            hasCache, isLoaded;
    /**
     * phone identifies the subordinate in every request and cache key; state and summaryType come
     * from the parsed plan and drive button and section visibility as well as the command chosen
     * by getTransactionParams.
     */
    String phone, time, summaryType, state;
    PlanTransactionPresenter transactionPresenter;
    Date planDate;

    /**
     * Set before loading, because phone goes into each request and into the cache key; an event
     * carrying a non-empty message can replace it later.
     */
    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * Read once by initVariables, so it must be set before the view is created; an 8-character
     * value is parsed as yyyyMMdd, a 6-character one as yyyyMM, and anything else falls back to
     * the current date.
     */
    public void setDate(String time) {
        this.time = time;
    }

    public void setSubordinateDataSet(SubordinateDataSet subordinateDataSet) {
        this.subordinateDataSet = subordinateDataSet;
    }

    /**
     * Returns a bare instance; the caller supplies phone and time through the setters before the
     * fragment's view is created.
     */
    public static HalfYearPlanUnder_SF getInstance() {
        HalfYearPlanUnder_SF s = new HalfYearPlanUnder_SF();
        return s;
    }

    /**
     * The order matters: findViews must run first because initVariables reads the backgrounds of
     * three level views, and initViews must run last because it sets isPrepared and may start the
     * first load, which needs planDate and the presenter.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_half_year_plan_under, container, false);
        findViews(rootView);
        initVariables();
        initViews();
        return rootView;
    }

    private void initVariables() {
        resources = getActivity().getResources();
        monthRes = resources.getString(R.string.month);
        timeoutRes = resources.getString(R.string.time_out);
        dayRes = resources.getString(R.string.day);
        scoreRes = resources.getString(R.string.txt_score_points);
        // Starting from an empty label guarantees the first computed label differs, so the first
        // setOnCalendarSelected call loads data.
        lastCalendarTime = "";

        // Both flags start false so lazyLoad cannot fire before initViews has finished wiring the
        // views.
        isPrepared = false;
        isFirstRequest = false;

        // These casts require the views' backgrounds to be GradientDrawable instances; setupData
        // later recolours the same drawable objects according to each level.
        subLevelGrad = (GradientDrawable) subLevelTv.getBackground();
        subApprovalLevelGrad = (GradientDrawable) subApprovalLevelTv.getBackground();
        hrApprovalLevelGrad = (GradientDrawable) hrApprovalLevelTv.getBackground();

        halfYearPlanItem = new ArrayList<>();
        errorData = new ArrayList<>();
        growthExperienceData = new ArrayList<>();
        jobsApprovals = new ArrayList<>();
        detailObjects = new ArrayList<>();
        assArray = new ArrayList<>();
        // Each adapter is given a list object that setupData later clears and refills in place, so
        // these fields must keep pointing at the same lists or the adapters stop seeing new rows.
        halfYearPlanAdapter = new HalfYearPlanAdapter(getActivity(), halfYearPlanItem);
        errorAdapter = new SummaryApprovalAdapter(getActivity(), errorData);
        growthExperienceAdapter = new SummaryApprovalAdapter(getActivity(), growthExperienceData);
        otherJobsApprovalAdapter = new OtherJobsApprovalAdapter(getActivity(), jobsApprovals);
        associationPlanAdapter = new AssociationPlanAdapter(getActivity(), assArray);
        transactionPresenter = new PlanTransactionPresenterImpl(this);
        // Guarded by the null check so registration with the event bus happens only once per
        // instance.
        if (eventBus == null) {
            eventBus = EventBus.getDefault();
            // Registered here once and unregistered in onDestroy.
            eventBus.register(this);
        }
        // Only lengths 8 and 6 are parsed; a null or empty time or any other length leaves
        // planDate at the current date.
        if ((!TextUtils.isEmpty(time) && time.length() == 8) || (!TextUtils.isEmpty(time) && time.length() == 6)) {
            LogUtil.i("planTimeStr", time);
            if (time.length() == 8) {
                planDate = Utils.getDate(time, "yyyyMMdd");
            } else {
                planDate = Utils.getDate(time, "yyyyMM");
            }
        } else {
            planDate = new Date();
        }
    }

    private void initViews() {
        swipeLayout.setColorSchemeResources(R.color.holo_red_light, R.color.holo_orange_light, R.color.holo_blue_light, R.color.holo_green_dark);
        swipeLayout.setOnRefreshListener(this);
        // The progress circle is offset 72 dp below the top, converted to pixels with the screen
        // density; at density 2 that is 144 pixels.
        swipeLayout.setProgressViewOffset(true, 0, (int) (72 * getResources().getDisplayMetrics().density));
        swipeLayout.setSize(SwipeRefreshLayout.LARGE);

        addPlanIbt.setOnClickListener(clickListener);
        preTimeIbt.setOnClickListener(clickListener);
        nextTimeIbt.setOnClickListener(clickListener);
        planTimeTv.setOnClickListener(clickListener);
        disagreeBtn.setOnClickListener(clickListener);
        agreeBtn.setOnClickListener(clickListener);
        unDoCheckBtn.setOnClickListener(clickListener);
        checkBtn.setOnClickListener(clickListener);

        planLv.setAdapter(halfYearPlanAdapter);
        errorLv.setAdapter(errorAdapter);
        growthLv.setAdapter(growthExperienceAdapter);
        otherJobLv.setAdapter(otherJobsApprovalAdapter);
        associationLv.setAdapter(associationPlanAdapter);

        planLv.setOnItemClickListener(listViewItemClick);
        errorLv.setOnItemClickListener(listViewItemClick);
        associationLv.setOnItemClickListener(listViewItemClick);

        summaryExpandLayout.setOnHeaderLayoutClickListener(headerLayoutClickListener);
        performanceExpandLayout.setOnHeaderLayoutClickListener(headerLayoutClickListener);
        processExpandLayout.setOnHeaderLayoutClickListener(headerLayoutClickListener);
        associationExpandLayout.setOnHeaderLayoutClickListener(headerLayoutClickListener);
        performanceManagerAssessmentLayout.setOnHeaderLayoutClickListener(headerLayoutClickListener);


        typeRgp.setOnCheckedChangeListener(mrgpCheckedChangeListener);
        // The list-type switch is hidden on this screen, and the add button gets the grey image.
        listTypeTb.setVisibility(View.GONE);
        summaryTitleTv.setText(getString(R.string.txt_half_year_summary));
        associationTv.setText(getString(R.string.txt_quarter_plan_association));
        addPlanIbt.setImageResource(R.drawable.btn_add_gray);
        // isPrepared becomes true only once every listener and adapter is attached; lazyLoad then
        // starts loading immediately only if the fragment is already visible.
        isPrepared = true;
        lazyLoad();
    }

    @Override
    protected void lazyLoad() {
        // All three conditions are needed: views ready, fragment visible and no load made yet.
        // Because setOnCalendarSelected sets isFirstRequest, later calls do nothing and reloading
        // goes through the date controls, refresh or events instead.
        if (!isFirstRequest && mIsVisible && isPrepared) {
            setOnCalendarSelected(planDate);
        }
    }

    /**
     * Entry point for every half-year change: the calendar dialog, the previous and next buttons
     * and lazyLoad all pass a Date here.
     */
    @Override
    public void setOnCalendarSelected(Object date) {
        planDate = (Date) date;

        // Months 1 to 6 give the label year plus 上半年 and months 7 to 12 give year plus 下半年; for
        // example month 6 lands in the first half and month 7 in the second.
        if (Integer.parseInt(Utils.getMonth(planDate)) <= 6) {
            nowCalendarTime = Utils.getYear(planDate) + "上半年";
        } else {
            nowCalendarTime = Utils.getYear(planDate) + "下半年";
        }

        // A reload happens on the first call or when the label changes; picking another date
        // inside the same half year, such as moving from month 2 to month 5 of one year, updates
        // planDate but sends no request.
        if (!isFirstRequest || !nowCalendarTime.equals(lastCalendarTime)) {
            lastCalendarTime = nowCalendarTime;
            setViewGone();
            isFirstRequest = true;
            // The chosen level and every level radio button are cleared so a level picked for the
            // previous half year is not sent with the next one.
            performanceLevel = "";
            knowledgeRbt.setChecked(false);
            abilityRbt.setChecked(false);
            experienceRbt.setChecked(false);
            tipsRbt.setChecked(false);
            othersRbt.setChecked(false);
            preTimeIbt.setVisibility(View.VISIBLE);
            nextTimeIbt.setVisibility(View.VISIBLE);
            planTimeTv.setText(nowCalendarTime);
            // A reply still on its way for the half year shown before is dropped with its presenter,
            // so it is neither shown nor cached under this half year.
            transactionPresenter.setCallBack(false);
            transactionPresenter = new PlanTransactionPresenterImpl(this);
            // tryGetDataFromCache goes to the server when online and to the cache only when
            // offline.
            tryGetDataFromCache();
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
        // Without any parsed plan the full-screen reminder with its spinner is shown; once a plan
        // has been displayed, the pull-to-refresh indicator is used instead so the current content
        // stays visible.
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
        // With nothing displayed yet, the error text replaces the spinner and pull-to-refresh is
        // enabled so the user can retry; with a plan already shown, only a timeout toast appears
        // and the old content stays.
        if (halfYearPlanDataSet == null) {
            anomalyTextView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            swipeLayout.setEnabled(true);
        } else {
            showToast(timeoutRes);
        }
    }

    @Override
    public void setPlanData(ResponseEntity entity) {
        LogUtil.i("下属季计划bean", entity.getContentAsString());
        jsonStr = entity.getContentAsString();
        // An empty body only shows the timeout toast; nothing is parsed and the current display is
        // left as it is.
        if (TextUtils.isEmpty(jsonStr)) {
            showToast(timeoutRes);
        } else {
            try {
                // nextValue reports the top-level JSON type, which is how a batched array is told
                // apart from a plain object; a plain object passes through unchanged.
                Object obj = new JSONTokener(jsonStr).nextValue();
                if (obj instanceof JSONArray) {
                    JSONArray jsonArray = new JSONArray(entity.getContentAsString());
                    CommandResult result = (CommandResult) Utils.jsonToBean(jsonArray.getString(0), new TypeToken<CommandResult>() {
                    }.getType());
                    showToast(result.getResultDesc());

                    // A non-zero result code stops here after the toast, so the plan on screen is
                    // not replaced when the command failed.
                    if (result.getResultCode() != 0) {
                        return;
                    }
                    jsonStr = jsonArray.get(1).toString();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Marks the data as fresh from the server and pending; if the fragment is visible it
            // is shown at once and the pending flag cleared, otherwise it waits for
            // setUserVisibleHint.
            isLoaded = true;
            hasCache = false;
            if (this.getUserVisibleHint()) {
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

    @Override
    public void onRefresh() {
        transactionPresenter.getPlan(getHalfYearPlanParams());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        eventBus.unregister(this);
        transactionPresenter.setCallBack(false);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isLoaded) {
            if (isVisibleToUser) {
                // The current jsonStr is captured as the message object at this moment, so the
                // delayed render uses this string even if jsonStr changes before it runs.
                handler.sendMessageDelayed(handler.obtainMessage(0, jsonStr), 3000);
            } else {
                handler.removeMessages(0);
            }
        }
    }

    /**
     * Handles three bus actions: a server refresh of the current half year; a switch of
     * subordinate, where a non-empty message becomes the new phone before the view is hidden and
     * reloaded; and a reload that goes through the cache path.
     */
    public void onEventMainThread(MessageBus bus) {
        if (bus.getAction().equals("action_refresh_performance_under_half_year_plan")) {
            transactionPresenter.getPlan(getHalfYearPlanParams());
        } else if (bus.getAction().equals("action_refresh_performance_under_plan")) {
            if (!TextUtils.isEmpty(bus.getMessage())) {
                phone = bus.getMessage();
            }
            setViewGone();
            tryGetDataFromCache();
        } else if (bus.getAction().equals("action_refresh_performance_under_half_year_plan_from_cache")) {
            tryGetDataFromCache();
        }
    }

    /**
     * Parses the plan JSON, stores it in halfYearPlanDataSet and rebuilds every section; it runs
     * on the main thread from setPlanData, tryGetDataFromCache or the delayed handler message.
     */
    private void setupData(String jsonStr) {
        // The flags are reset before scanning the items so values from the previously shown plan
        // cannot carry over.
        isModifiedBySub = false;
        isCanceledBySub = false;
        isModifiedByManager = false;
        isChecking = false;
        halfYearPlanDataSet = (HalfYearPlanDataSet) Utils.jsonToBean(jsonStr, new TypeToken<HalfYearPlanDataSet>() {
        }.getType());
        checkSessionIdTimeOut(halfYearPlanDataSet.getErrorcode(), halfYearPlanDataSet.getErrorDesc());
        state = halfYearPlanDataSet.getStatus();
        summaryType = halfYearPlanDataSet.getHalfYearPlan_SummaryType();
        progressBar.setVisibility(View.GONE);
        // The key is the prefix followed by the half-year label, App.mConfigId and phone; it must
        // be built exactly as in tryGetDataFromCache or cached data will not be found.
        String key = "cache_key_half_year_under_plan_" + nowCalendarTime + App.mConfigId + phone;
        // An empty status means there is no plan for this half year, handled by the final else
        // branch.
        if (!TextUtils.isEmpty(state)) {
            remindLayout.setVisibility(View.GONE);
            refreshTv.setVisibility(View.GONE);
            planStateTv.setText(state);
            planLv.setVisibility(View.VISIBLE);
            // Only server data for an existing plan (non-zero PerformanceID) is cached; data that
            // itself came from the cache is not written back.
            if (!hasCache) {
                if (halfYearPlanDataSet.getPerformanceID() != 0) {
                    App.mCache.put(key, jsonStr);
                }
            }
            // The lists are cleared in place because the adapters hold these exact list objects.
            halfYearPlanItem.clear();
            errorData.clear();
            growthExperienceData.clear();
            jobsApprovals.clear();
            detailObjects.clear();
            assArray.clear();
            ArrayList<HalfYearPlanDataSet.DetailDataSetEntity> detailDataSet = (ArrayList<HalfYearPlanDataSet.DetailDataSetEntity>) halfYearPlanDataSet.getDetailDataSet();
            if (detailDataSet != null) {
                // Every item is added to the plan list in server order; items with status 申请修改 or
                // 申请撤销 raise their flags, and items with status 待审核 also set isChecking and are
                // collected with id, title and importance for the approval screen.
                for (HalfYearPlanDataSet.DetailDataSetEntity d : detailDataSet) {
                    if (d.getStatus().equals("申请修改")) {
                        isModifiedBySub = true;
                    }
                    if (d.getStatus().equals("申请撤销")) {
                        isCanceledBySub = true;
                    }
                    if (d.getStatus().equals("待审核")) {
                        isChecking = true;
                        SparseArray<Object> sparseArray = new SparseArray<>();
                        sparseArray.put(0, d.getDetailID());
                        sparseArray.put(1, d.getTitle());
                        sparseArray.put(2, d.getIsImportant());
                        detailObjects.add(sparseArray);
                    }
                    halfYearPlanItem.add(d);
                }
            }
            // Each linked plan becomes a 15-slot row; the click handler reads slot 12 for its year
            // and time and slots 13 and 14 as int performance and detail IDs, so these slots must
            // keep their positions.
            ArrayList<HalfYearPlanDataSet.LinkToHalfYearDataSet> linkToWeekDataSet = halfYearPlanDataSet.getLinkToHalfYearDataSet();
            if (linkToWeekDataSet != null) {
                for (HalfYearPlanDataSet.LinkToHalfYearDataSet dataSet : linkToWeekDataSet) {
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

            // Numeric fields are stored as text with String.valueOf and parsed back with
            // Integer.parseInt when a row is clicked, so slots 2, 3 and 5 must hold integer text.
            ArrayList<HalfYearPlanDataSet.ErrorAccountDataSet> errorList = halfYearPlanDataSet.getErrorAccountDataSet();
            if (errorList != null && errorList.size() > 0) {
                for (HalfYearPlanDataSet.ErrorAccountDataSet dataSet : errorList) {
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
            ArrayList<HalfYearPlanDataSet.ExperienceDataSet> experienceDataSets = halfYearPlanDataSet.getExperienceDataSet();
            if (experienceDataSets != null && experienceDataSets.size() > 0) {
                for (HalfYearPlanDataSet.ExperienceDataSet dataSet : experienceDataSets) {
                    SparseArray<String> array = new SparseArray<>();
                    array.put(0, dataSet.getTitle());
                    array.put(1, dataSet.getDatetime());
                    growthExperienceData.add(array);
                }
            }
            // Adapters are notified after their lists are filled; the other-jobs adapter is
            // notified further down because its list is only filled in the assessment branch.
            halfYearPlanAdapter.notifyDataSetChanged();
            errorAdapter.notifyDataSetChanged();
            growthExperienceAdapter.notifyDataSetChanged();
            associationPlanAdapter.notifyDataSetChanged();

            // The association section appears, expanded, only when at least one linked plan
            // exists.
            if (assArray.size() == 0) {
                associationExpandLayout.setVisibility(View.GONE);
            } else {
                associationExpandLayout.setVisibility(View.VISIBLE);
                associationExpandLayout.show();
            }

            // Pending items or a pending plan show agree and disagree. A reviewed plan shows undo.
            // A self-assessed plan whose summary type is set and not 不考核 shows the check button.
            // Every other state hides all buttons. Pending items take priority over the plan state.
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
            } else if ("已自评".equals(state) && !TextUtils.isEmpty(summaryType) && !summaryType.equals("不考核")) {//待考核
                checkLayout.setVisibility(View.GONE);
                unDoCheckBtn.setVisibility(View.GONE);
                checkBtn.setVisibility(View.VISIBLE);
                btnLayout.setVisibility(View.VISIBLE);
            } else {
                btnLayout.setVisibility(View.GONE);
            }

            // The assessment sections appear only in these five states, and only when the summary
            // type is set and is not 不考核.
            if (state.equals("已自评")
                    || state.equals("已总结")
                    || state.equals("绩效确定")
                    || state.equals("已申诉")
                    || state.equals("已结束")) {

                if ((!TextUtils.isEmpty(summaryType)) && !summaryType.equals("不考核")) {

                    // The summary section is shown collapsed with a down arrow while the
                    // performance section is shown expanded with an up arrow.
                    summaryExpandLayout.setVisibility(View.VISIBLE);
                    summaryExpandLayout.hide();
                    summaryHeadLine.setVisibility(View.GONE);
                    summarySpinnerIv.setBackgroundResource(R.drawable.dolist_btn_down);

                    performanceExpandLayout.setVisibility(View.VISIBLE);
                    performanceExpandLayout.show();
                    performanceSpinnerIv.setBackgroundResource(R.drawable.dolist_btn_up);
                    performanceSpinnerIv.setBackgroundResource(R.drawable.dolist_btn_up);

                    // Other jobs are listed only when IsMaster equals 1; the label above the
                    // self-assessment then changes to the main-job wording and a separator is
                    // shown.
                    if (halfYearPlanDataSet.getIsMaster() == 1) {
                        for (OtherJobsApproval o : halfYearPlanDataSet.getOtherJobDataSet()) {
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

                    // A SystemValue of 0 hides the system score section; otherwise the score is
                    // shown followed by the score suffix, for example 85 becomes 85 plus scoreRes,
                    // and the level badge is coloured.
                    if (halfYearPlanDataSet.getSystemValue() == 0) {
                        performanceManagerAssessmentLayout.setVisibility(View.GONE);
                    } else {
                        performanceManagerAssessmentLayout.setVisibility(View.VISIBLE);
                        performanceSelfAssessmentSpinnerIv.setBackgroundResource(R.drawable.dolist_btn_up);
                        performanceManagerAssessmentLayout.show();
                        overallScoreTv.setText(halfYearPlanDataSet.getSystemValue() + scoreRes);
                        referenceTv.setText(halfYearPlanDataSet.getSystemLevel());
                        // Levels map to colours: 优秀 orange, 良好 green, 及格 blue, 较差 purple, 很差 red.
                        // Here an unrecognised level leaves the badge colour unchanged, unlike the
                        // other badges, which fall back to blue.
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
                    // The subordinate's self-assessment fills the reason, time, level, main job
                    // and manager name; the level badge uses the same colour mapping with blue as
                    // the fallback.
                    subAssessmentTv.setText(halfYearPlanDataSet.getSummaryMemo());
                    subAssessmentTimeTv.setText(halfYearPlanDataSet.getSummaryDateTime());
                    subLevelTv.setText(halfYearPlanDataSet.getSummaryLevel());
                    subJobTv.setText(halfYearPlanDataSet.getMasterJobName());
                    subManagerTv.setText("主管:" + halfYearPlanDataSet.getLeaderUserName());
                    if (halfYearPlanDataSet.getSummaryLevel().equals("优秀")) {
                        subLevelGrad.setColor(resources.getColor(R.color.holo_orange_light));
                    } else if (halfYearPlanDataSet.getSummaryLevel().equals("良好")) {
                        subLevelGrad.setColor(resources.getColor(R.color.holo_green_dark));
                    } else if (halfYearPlanDataSet.getSummaryLevel().equals("及格")) {
                        subLevelGrad.setColor(resources.getColor(R.color.holo_blue_light));
                    } else if (halfYearPlanDataSet.getSummaryLevel().equals("较差")) {
                        subLevelGrad.setColor(resources.getColor(R.color.holo_purple));
                    } else if (halfYearPlanDataSet.getSummaryLevel().equals("很差")) {
                        subLevelGrad.setColor(resources.getColor(R.color.holo_red_light));
                    } else {
                        subLevelGrad.setColor(resources.getColor(R.color.holo_blue_light));
                    }

                    // With no leader level yet, states 已自评 and 已总结 show the manager's level
                    // choices and reason box and hide the leader result; in the other three states
                    // this block changes nothing. Once a leader level exists, the inputs are
                    // hidden and the leader's memo, time and coloured level are shown.
                    if (TextUtils.isEmpty(halfYearPlanDataSet.getLeaderLevel())) {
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
                        subApprovalTv.setText(halfYearPlanDataSet.getLeaderMemo());
                        subApprovalTimeTv.setText(halfYearPlanDataSet.getLeaderDateTime());
                        subApprovalLevelTv.setText(halfYearPlanDataSet.getLeaderLevel());
                        if (halfYearPlanDataSet.getLeaderLevel().equals("优秀")) {
                            subApprovalLevelGrad.setColor(resources.getColor(R.color.holo_orange_light));
                        } else if (halfYearPlanDataSet.getLeaderLevel().equals("良好")) {
                            subApprovalLevelGrad.setColor(resources.getColor(R.color.holo_green_dark));
                        } else if (halfYearPlanDataSet.getLeaderLevel().equals("及格")) {
                            subApprovalLevelGrad.setColor(resources.getColor(R.color.holo_blue_light));
                        } else if (halfYearPlanDataSet.getLeaderLevel().equals("较差")) {
                            subApprovalLevelGrad.setColor(resources.getColor(R.color.holo_purple));
                        } else if (halfYearPlanDataSet.getLeaderLevel().equals("很差")) {
                            subApprovalLevelGrad.setColor(resources.getColor(R.color.holo_red_light));
                        } else {
                            subApprovalLevelGrad.setColor(resources.getColor(R.color.holo_blue_light));
                        }
                    }

                    // The complaint section appears when IsComplain is non-zero, with its memo and
                    // time.
                    if (halfYearPlanDataSet.getIsComplain() == 0) {
                        complainLine.setVisibility(View.GONE);
                        complainLayout.setVisibility(View.GONE);
                    } else {
                        complainLine.setVisibility(View.VISIBLE);
                        complainLayout.setVisibility(View.VISIBLE);
                        complainTv.setText(halfYearPlanDataSet.getComplainMemo());
                        complainTimeTv.setText(halfYearPlanDataSet.getComplainDateTime());
                    }

                    // The HR result appears when a personnel department level exists, using the
                    // same colour mapping with blue as the fallback.
                    if (TextUtils.isEmpty(halfYearPlanDataSet.getPersonnelDepartmentLevel())) {
                        hrLine.setVisibility(View.GONE);
                        hrLayout.setVisibility(View.GONE);
                    } else {
                        hrLine.setVisibility(View.VISIBLE);
                        hrLayout.setVisibility(View.VISIBLE);
                        hrApprovalTv.setText(halfYearPlanDataSet.getPersonnelDepartmentMemo());
                        hrApprovalTimeTv.setText(halfYearPlanDataSet.getPersonnelDepartmentDateTime());
                        hrApprovalLevelTv.setText(halfYearPlanDataSet.getPersonnelDepartmentLevel());
                        if (halfYearPlanDataSet.getPersonnelDepartmentLevel().equals("优秀")) {
                            hrApprovalLevelGrad.setColor(resources.getColor(R.color.holo_orange_light));
                        } else if (halfYearPlanDataSet.getPersonnelDepartmentLevel().equals("良好")) {
                            hrApprovalLevelGrad.setColor(resources.getColor(R.color.holo_green_dark));
                        } else if (halfYearPlanDataSet.getPersonnelDepartmentLevel().equals("及格")) {
                            hrApprovalLevelGrad.setColor(resources.getColor(R.color.holo_blue_light));
                        } else if (halfYearPlanDataSet.getPersonnelDepartmentLevel().equals("较差")) {
                            hrApprovalLevelGrad.setColor(resources.getColor(R.color.holo_purple));
                        } else if (halfYearPlanDataSet.getPersonnelDepartmentLevel().equals("很差")) {
                            hrApprovalLevelGrad.setColor(resources.getColor(R.color.holo_red_light));
                        } else {
                            hrApprovalLevelGrad.setColor(resources.getColor(R.color.holo_blue_light));
                        }
                    }
                }
            }
            otherJobsApprovalAdapter.notifyDataSetChanged();
            // The submission section appears for any non-zero submit type outside 草稿: type 1 reads
            // 合理晚交 and every other non-zero type reads 延误晚交; an empty delay memo is shown as 已提交.
            if (halfYearPlanDataSet.getSubmitType() != 0 && !state.equals("草稿")) {
                if (halfYearPlanDataSet.getSubmitType() == 1) {
                    submitDelayTypeTv.setText("合理晚交");
                } else {
                    submitDelayTypeTv.setText("延误晚交");
                }
                processExpandLayout.setVisibility(View.VISIBLE);
                String memo = halfYearPlanDataSet.getSubmitDelayMemo();
                submitDelayMemoTv.setText(TextUtils.isEmpty(memo) ? "已提交" : memo);
                submitDelayTimeTv.setText(halfYearPlanDataSet.getSubmitDateTime());

                // The leader's check suggestion and its time are shown only when the suggestion
                // text is non-empty.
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
            // The scroll view is moved back to the top so a newly loaded half year starts from its
            // header.
            scrollView.scrollTo(0, 0);
            scrollView.smoothScrollTo(0, 0);
        } else {
            // No plan: the state text is cleared, the refresh hint shown, pull-to-refresh enabled
            // and an empty string cached under the key. An empty cache entry still counts as
            // missing in tryGetDataFromCache, so an offline visit requests the server again.
            state = "";
            planStateTv.setText(state);
            refreshTv.setVisibility(View.VISIBLE);
            remindLayout.setVisibility(View.VISIBLE);
            swipeLayout.setEnabled(true);
            App.mCache.put(key, "");
            setViewGone();
        }
    }

    /**
     * Online, the server is asked every time and the cache is ignored. Offline, the cached string
     * is used when non-empty; otherwise a request is still made, leaving the presenter to report
     * the failure through showError.
     */
    private void tryGetDataFromCache() {
        if (Handler_Network.isNetworkAvailable(getActivity())) {
            hasCache = false;
            transactionPresenter.getPlan(getHalfYearPlanParams());
        } else {
            String key = "cache_key_half_year_under_plan_" + nowCalendarTime + App.mConfigId + phone;
            jsonStr = App.mCache.getAsString(key);

            if (TextUtils.isEmpty(jsonStr)) {
                hasCache = false;
                transactionPresenter.getPlan(getHalfYearPlanParams());
            } else {
                isLoaded = true;
                // hasCache is set so setupData will not rewrite this entry; visibility decides
                // whether to render now or leave the data pending, as in setPlanData.
                hasCache = true;
                if (this.getUserVisibleHint()) {
                    isLoaded = false;
                    setupData(jsonStr);
                }
            }
        }
    }

    /**
     * Builds a single GET command holding the session, the subordinate's phone, the year of
     * planDate and its month in yyyyMM form, posted as one string under IOC_JUST_POST_ONE_STRING.
     */
    private LinkedHashMap<String, String> getHalfYearPlanParams() {
        JSONObject object = new JSONObject();
        try {
            object.put("command", "GET_Performance_Master_HalfYear_Under");
            object.put("sessionId", App.mSession);
            object.put("phone", phone);
            object.put("year", Utils.getYear(planDate));
            object.put("beginMonth", Utils.getDayWithFormat(planDate, "yyyyMM"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("IOC_JUST_POST_ONE_STRING", object.toString());
        LogUtil.i("getHalfYearPlanParams", object.toString());
        return params;
    }

    private LinkedHashMap<String, String> getTransactionParams() {

        // Two commands go in one batch. The first summarizes when the state is 已自评 (with the
        // chosen level and the trimmed reason) and cancels the review in every other state. The
        // second queries the subordinate half-year plan of planDate. The reply goes through
        // setPlanData, which reads element 0 as the CommandResult and element 1 as the data.
        JSONArray jsonArray = new JSONArray();
        try {
            JSONObject son1 = new JSONObject();

            // state comes from the last setupData, so a plan must have been displayed first; the
            // buttons that call this only become visible after that.
            if (state.equals("已自评")) {
                son1.put("command", "SUMMARY_Performance_Master_HalfYear_Under");
                son1.put("performanceId", halfYearPlanDataSet.getPerformanceID());
                son1.put("sessionId", App.mSession);
                son1.put("leaderLevel", performanceLevel);
                son1.put("leaderMemo", descriptionEt.getText().toString().trim());
            } else {
                son1.put("command", "CANCELCHECK_Performance_Master_HalfYear_Under");
                son1.put("performanceId", halfYearPlanDataSet.getPerformanceID());
                son1.put("sessionId", App.mSession);
            }

            jsonArray.put(son1);
            JSONObject son2 = new JSONObject();
            son2.put("command", "GET_Performance_Master_HalfYear_Under");
            son2.put("sessionId", App.mSession);
            son2.put("phone", phone);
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
     * Hides the plan list, buttons and every expandable section and clears the state text; the
     * adapters' lists are left as they are until the next setupData.
     */
    private void setViewGone() {
        planStateTv.setText("");
        btnLayout.setVisibility(View.GONE);
        planLv.setVisibility(View.GONE);
        summaryExpandLayout.setVisibility(View.GONE);
        performanceExpandLayout.setVisibility(View.GONE);
        processExpandLayout.setVisibility(View.GONE);
        associationExpandLayout.setVisibility(View.GONE);
        btnLayout.setVisibility(View.GONE);
        performanceManagerAssessmentLayout.setVisibility(View.GONE);
    }

    /**
     * Receives the delayed message scheduled by setUserVisibleHint and renders its JSON through
     * setupData on the fragment passed in as reference; a message without an object is ignored.
     */
    private WeakReferenceHandler handler = new WeakReferenceHandler<HalfYearPlanUnder_SF>(this) {

        @Override
        protected void handleMessage(HalfYearPlanUnder_SF reference, Message msg) {
            if (msg.obj != null) {
                reference.setupData(msg.obj.toString());
            }
        }
    };

    /**
     * Maps each of the five level radio buttons to its level text in performanceLevel; an id
     * matching none of them leaves the value unchanged, and getTransactionParams sends whatever is
     * stored.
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
     * Each header's tag must hold its layout resource id as text, since it is parsed with
     * Integer.parseInt and matched against layout ids. An opened section switches to the down
     * arrow, a closed one to the up arrow, and some separators are hidden when a neighbouring
     * section is visible.
     */
    ExpandableLayout.HeaderLayoutClickListener headerLayoutClickListener = new ExpandableLayout.HeaderLayoutClickListener() {
        @Override
        public void onHeaderLayoutClick(View v) {
            switch (Integer.parseInt(v.getTag().toString())) {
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
                case R.layout.view_plan_performance_head_v2:
                    if (performanceExpandLayout.isOpened()) {
                        performanceSpinnerIv.setBackgroundResource(R.drawable.dolist_btn_down);

                        if (processExpandLayout.isShown()) {
                            performanceLine.setVisibility(View.GONE);
                        }
                    } else {
                        performanceSpinnerIv.setBackgroundResource(R.drawable.dolist_btn_up);
                    }

                    break;
                case R.layout.view_plan_process_head_v2:
                    if (processExpandLayout.isOpened()) {
                        processSpinnerIv.setBackgroundResource(R.drawable.dolist_btn_down);
                    } else {
                        processSpinnerIv.setBackgroundResource(R.drawable.dolist_btn_up);
                    }
                    break;

                case R.layout.view_expand_layout_association_head:

                    if (associationExpandLayout.isOpened()) {
                        associationIv.setBackgroundResource(R.drawable.dolist_btn_down);

                        if (summaryExpandLayout.isShown() || processExpandLayout.isShown()) {
                            associationHeadLine.setVisibility(View.GONE);
                        }

                    } else {
                        associationIv.setBackgroundResource(R.drawable.dolist_btn_up);
                    }

                    break;
            }
        }
    };

    /**
     * One listener serves the half-year navigation, the calendar, the four action buttons and the
     * manager-assessment link; the ids are matched in this switch.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.preTimeIbt:
                    // Moving six months back or forward lands in the neighbouring half year, so
                    // the label changes and a reload follows; for example month 3 moved back six
                    // months becomes month 9 of the year before, labelled 下半年.
                    planDate = Utils.intervalMonth(planDate, -6);
                    setOnCalendarSelected(planDate);
                    break;
                case R.id.nextTimeIbt:
                    planDate = Utils.intervalMonth(planDate, 6);
                    setOnCalendarSelected(planDate);
                    break;
                case R.id.planTimeTv:
                    // The dialog reports the picked date back through setOnCalendarSelected on
                    // this fragment.
                    CalendarDialogV2 dialog = new CalendarDialogV2();

                    dialog.setListener(HalfYearPlanUnder_SF.this);
                    dialog.show(getChildFragmentManager(), "CalendarDialog");
                    break;
                // Both approval buttons open the same approval screen with the pending items,
                // performance id, phone, half-year label (under quarterKey), date and yyyyMM
                // month; action 0 is for disagreeing and action 1 for agreeing.
                // halfYearPlanDataSet must be loaded, which holds because these buttons appear
                // only after setupData.
                case R.id.disagreeBtn:
                    Bundle b2 = new Bundle();
                    b2.putSerializable("plan", detailObjects);
                    b2.putSerializable("time", planDate);
                    b2.putInt("performance_id", halfYearPlanDataSet.getPerformanceID());
                    b2.putString("phone", phone);
                    b2.putString("phone", phone);
                    b2.putString("quarterKey", nowCalendarTime);
                    b2.putString("beginMonth", Utils.getDayWithFormat(planDate, "yyyyMM"));
                    b2.putSerializable("date", planDate);
                    b2.putInt("action", 0);
                    b2.putString("type", "halfYear");
                    startActivity(new Intent(getActivity(), ApprovalActivity.class).putExtras(b2));
                    break;
                case R.id.agreeBtn:
                    Bundle b1 = new Bundle();
                    b1.putSerializable("plan", detailObjects);
                    b1.putSerializable("time", planDate);
                    b1.putInt("action", 1);
                    b1.putString("type", "halfYear");
                    b1.putString("phone", phone);
                    b1.putString("quarterKey", nowCalendarTime);
                    b1.putSerializable("date", planDate);
                    b1.putString("beginMonth", Utils.getDayWithFormat(planDate, "yyyyMM"));
                    b1.putInt("performance_id", halfYearPlanDataSet.getPerformanceID());
                    b1.putString("phone", phone);
                    startActivity(new Intent(getActivity(), ApprovalActivity.class).putExtras(b1));
                    break;
                // The undo button is shown only in state 已审核, so getTransactionParams builds the
                // CANCELCHECK command plus a fresh plan query.
                case R.id.unDoCheckBtn:
                    transactionPresenter.getPlan(getTransactionParams());
                    break;
                // Unless the summary type is 不考核, a level and a non-empty reason are required; a
                // missing one shows a toast and nothing is sent. Otherwise the SUMMARY command and
                // a fresh plan query go out as one batch.
                case R.id.checkBtn:
                    if (!summaryType.equals("不考核")) {
                        if (TextUtils.isEmpty(performanceLevel)) {
                            showToast(resources.getString(R.string.please_assess_performance_level));
                            break;
                        }
                        if (TextUtils.isEmpty(descriptionEt.getText())) {
                            showToast(resources.getString(R.string.please_assess_performance_reason));
                            break;
                        }
                    }
                    transactionPresenter.getPlan(getTransactionParams());
                    break;
                case R.id.performanceTv:
                    // Opens the manager-assessment screen for this plan with dateType 6, the
                    // phone, the half-year label and the date, started for a result with request
                    // code 0.
                    Intent saIntent = new Intent(getActivity(), ManagerAssessmentActivity.class);
                    Bundle saBundle = new Bundle();
                    saBundle.putInt("performanceId", halfYearPlanDataSet.getPerformanceID());
                    saBundle.putInt("dateType", 6);
                    saBundle.putString("phone", phone);
                    saBundle.putString("halfYear", nowCalendarTime);
                    saBundle.putSerializable("date", planDate);
                    saIntent.putExtras(saBundle);
                    startActivityForResult(saIntent, 0);
                    break;
            }
        }
    };

    LinearListView.OnItemClickListener listViewItemClick = new LinearListView.OnItemClickListener() {
        @Override
        public void onItemClick(LinearListView parent, View view, int position, long id) {
            // Taps are ignored while a refresh is running.
            if (!swipeLayout.isRefreshing()) {
                switch (parent.getId()) {
                    case R.id.planLv:
                        Intent intent = new Intent(getActivity(), HalfYearPlanDetailV2Activity.class);
                        intent.putExtra("action", "action_for_plan_view_under");
                        // The position indexes the parsed detail list directly, which matches the
                        // displayed list because setupData adds every detail item in the same
                        // order.
                        intent.putExtra("detail_id", halfYearPlanDataSet.getDetailDataSet().get(position).getDetailID());
                        intent.putExtra("performance_id", halfYearPlanDataSet.getPerformanceID());
                        intent.putExtra("time", halfYearPlanDataSet.getBeginMonth());
                        intent.putExtra("year", halfYearPlanDataSet.getYear());
                        intent.putExtra("time_desc", nowCalendarTime);
                        startActivity(intent);
                        break;
                    case R.id.associationLv:
                        Intent i1 = new Intent(getActivity(), SeasonPlanDetailV2Activity.class);
                        i1.putExtra("performance_id", (int) assArray.get(position).get(13));
                        i1.putExtra("detail_id", (int) assArray.get(position).get(14));
                        // Slot 12 holds the linked plan's time text; its first four characters are
                        // passed as the year and the whole text as the time, so it must be at
                        // least four characters long.
                        i1.putExtra("year", assArray.get(position).get(12).toString().substring(0, 4));
                        i1.putExtra("time", assArray.get(position).get(12).toString());
                        i1.putExtra("action", "action_for_plan_view_under");
                        startActivity(i1);
                        break;
                    case R.id.errorLv:
                        Bundle bundle = new Bundle();
                        // Slots 2, 3 and 5 were stored as integer text by setupData and are parsed
                        // back here; slots 0, 1 and 4 pass through as text.
                        bundle.putInt("id", Integer.parseInt(errorData.get(position).get(2)));
                        bundle.putInt("isLeader", Integer.parseInt(errorData.get(position).get(3)));
                        bundle.putString("keyWord", errorData.get(position).get(4).toString());
                        bundle.putString("title", errorData.get(position).get(0).toString());
                        bundle.putString("date", errorData.get(position).get(1).toString());
                        bundle.putInt("isImportant", Integer.parseInt(errorData.get(position).get(5)));
                        bundle.putBoolean("isAlter", true);
                        bundle.putBoolean("isBigError", false);
                        CallBackAction.callActivity(getActivity(), AccountErrorBookDetailUnderActivity.class, bundle);
                        break;
                }
            }
        }
    };

    /**
     * Binds every view from the inflated layout and applies theme colours and button drawables; it
     * must run before initVariables and initViews, which use these fields.
     */
    private void findViews(View view) {
        parentLayout = (KeyboardListenRelativeLayout) findView(view, R.id.parentLayout);
        swipeLayout = (SwipeRefreshLayout) findView(view, R.id.swipeLayout);
        scrollView = (ScrollView) findView(view, R.id.scrollView);

        planLv = (LinearListView) findView(view, R.id.planLv);
        btnLayout = (LinearLayout) findView(view, R.id.btnLayout);
        agreeBtn = (Button) findView(view, R.id.agreeBtn);
        disagreeBtn = (Button) findView(view, R.id.disagreeBtn);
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
        subJobTv = (TextView) findView(view, R.id.subJobTv);
        subManagerTv = (TextView) findView(view, R.id.subManagerTv);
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
        checkSuggestionTimeTv = (TextView) findView(view, R.id.checkSuggestionTimeTv);
        anomalyTextView = (TextView) findView(view, R.id.anomalyTextView);

        remindLayout = (LinearLayout) findView(view, R.id.remindLayout);
        progressBar = (ProgressBar) findView(view, R.id.progressBar);
        errorLv = (LinearListView) findView(view, R.id.errorLv);
        growthLv = (LinearListView) findView(view, R.id.growthLv);
        otherJobLv = (LinearListView) findView(view, R.id.otherJobLv);
        performanceLine = findView(view, R.id.performanceLine);
        otherJobLine = findView(view, R.id.otherJobLine);
        complainLine = findView(view, R.id.complainLine);
        summaryHeadLine = findView(view, R.id.summaryHeadLine);
        hrLine = findView(view, R.id.hrLine);
        processSpinnerIv = (ImageView) findView(view, R.id.processSpinnerIv);
        performanceSpinnerIv = (ImageView) findView(view, R.id.performanceSpinnerIv);
        summarySpinnerIv = (ImageView) findView(view, R.id.summarySpinnerIv);
        subApprovalLayout = (RelativeLayout) findView(view, R.id.subApprovalLayout);
        complainLayout = (RelativeLayout) findView(view, R.id.complainLayout);
        hrLayout = (RelativeLayout) findView(view, R.id.hrLayout);

        checkLayout = (LinearLayout) findView(view, R.id.checkLayout);
        summaryExpandLayout = (ExpandableLayout) findView(view, R.id.summaryExpandLayout);
        leaderWarningLayout = (RelativeLayout) findView(view, R.id.leaderWarningLayout);
        performanceExpandLayout = (ExpandableLayout) findView(view, R.id.performanceExpandLayout);
        processExpandLayout = (ExpandableLayout) findView(view, R.id.processExpandLayout);

        associationLv = (LinearListView) findView(view, R.id.associationLv);
        associationTv = (TextView) findView(view, R.id.associationTv);
        associationIv = (ImageView) findView(view, R.id.associationIv);
        associationHeadLine = findView(view, R.id.associationHeadLine);
        associationExpandLayout = (ExpandableLayout) findView(view, R.id.associationExpandLayout);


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
        // performanceTv has no field, so its click listener is attached here while the view is
        // looked up.
        findView(view, R.id.performanceTv).setOnClickListener(clickListener);
        performanceManagerAssessmentLayout = (ExpandableLayout) findView(view, R.id.performanceManagerAssessmentLayout);
        performanceSelfAssessmentSpinnerIv = (ImageView) findView(view, R.id.performanceSelfAssessmentSpinnerIv);
        performanceAssessmentLine = findView(view, R.id.performanceAssessmentLine);


        // The half-year label and the submission type text take the app theme colour; the buttons
        // and level radio buttons get their drawables and text colours from ABViewUtil.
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

}
