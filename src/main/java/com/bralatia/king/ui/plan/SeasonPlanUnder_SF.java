/*
 * Shows one subordinate's quarterly plan for the quarter that holds planDate, and lets the viewer
 * approve or reject pending items, assess a self-assessed quarter, or undo an assessment.
 * onCreateView binds the views, builds the lists and adapters, and then lazyLoad hands planDate to
 * setOnCalendarSelected. That method derives the quarter label and, when the quarter has changed,
 * calls tryGetDataFromCache, which either reads App.mCache or asks the presenter. The presenter's
 * reply arrives in setPlanData, and setupData renders it into the lists behind the adapters and
 * into the visibility of each section. The cache key joins quarterKey, App.mConfigId and phone, so
 * setDate, and setPhone for the first request, must be called before the view is created.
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
import com.android.pc.util.Handler_SharedPreferences;
import com.google.gson.reflect.TypeToken;
import com.bralatia.king.R;
import com.bralatia.king.adapter.AssociationPlanAdapter;
import com.bralatia.king.adapter.OtherJobsApprovalAdapter;
import com.bralatia.king.adapter.QuarterPlanByItemAdapter;
import com.bralatia.king.adapter.QuarterPlanByMonthAdapter;
import com.bralatia.king.adapter.SummaryApprovalAdapter;
import com.bralatia.king.bean.MessageBus;
import com.bralatia.king.bean.OtherJobsApproval;
import com.bralatia.king.config.App;
import com.bralatia.king.model.entity.CommandResult;
import com.bralatia.king.model.entity.SeasonPlanDataSet;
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
 * The presenter reports back through the IPlanTransactionView methods below. The calendar dialog
 * and the prev/next buttons all end in setOnCalendarSelected, and the swipe gesture ends in
 * onRefresh.
 */
public class SeasonPlanUnder_SF extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
        CalendarDialog.ICalendarSelected, IPlanTransactionView {
    /**
     * Becomes true only at the end of initViews, so a lazyLoad that arrives before the views and
     * adapters exist does nothing.
     */
    boolean isPrepared;
    /**
     * Set when plan text has arrived but may not have been drawn. setUserVisibleHint checks it to
     * schedule a delayed render once the fragment becomes visible.
     */
    boolean isLoaded;
    /**
     * True when jsonStr came from App.mCache. setupData then skips writing the same text back into
     * the cache.
     */
    boolean hasCache;
    /**
     * Read only in initVariables. A string of 8 characters is parsed as yyyyMMdd and one of 6 as
     * yyyyMM; anything else, or an empty value, means the current date.
     */
    String time;
    EventBus eventBus;
    KeyboardListenRelativeLayout parentLayout;
    ProgressBar progressBar;
    SwipeRefreshLayout swipeLayout;
    LinearLayout remindLayout, btnLayout, checkLayout;
    TextView anomalyTextView, refreshTv, subLevelTv, subAssessmentTv, planStateTv, planTimeTv,
            subAssessmentTagTv, subApprovalTagTv, subAssessmentTimeTv, subApprovalTv, subApprovalTimeTv,
            subApprovalLevelTv, subJobTv, subManagerTv, complainTv, complainTimeTv, hrApprovalTv,
            summaryTitleTv, hrApprovalTimeTv, hrApprovalLevelTv, submitDelayTypeTv, submitDelayMemoTv,
            checkSuggestionTv, firstTv, secondTv, thirdTv, submitDelayTimeTv, checkSuggestionTimeTv,
            associationTv, overallScoreTv, referenceTv, addPlanTv;
    LinearListView planLv, errorLv, growthLv, otherJobLv, firstLv, secondLv, thirdLv, associationLv;
    ImageView processSpinnerIv, performanceSpinnerIv, summarySpinnerIv, firstIv, secondIv,
            thirdIv, associationIv, performanceSelfAssessmentSpinnerIv;
    View performanceLine, otherJobLine, complainLine, summaryHeadLine, firstHeadLine, secondHeadLine,
            thirdHeadLine, hrLine, line, associationHeadLine, performanceAssessmentLine;
    /**
     * The date whose quarter is shown. The prev/next buttons move it by three months, and it feeds
     * the year and beginMonth request fields.
     */
    Date planDate;
    /**
     * Rebuilt on every setOnCalendarSelected call. It is shown in planTimeTv, compared against
     * that text to decide whether to reload, and embedded in the cache key and in the extras of
     * launched activities.
     */
    StringBuilder quarterKey;
    ScrollView scrollView;
    ExpandableLayout firstExpandLayout, secondExpandLayout, thirdExpandLayout, summaryExpandLayout,
            performanceExpandLayout, processExpandLayout, associationExpandLayout,
            performanceManagerAssessmentLayout;
    /**
     * First month of the planning year, read from shared preferences and 3 when absent. The
     * quarters are counted from this month.
     */
    int beginMonth;
    RelativeLayout subApprovalLayout, complainLayout, hrLayout, leaderWarningLayout, referenceLayout,
            typeLayout, descriptionLayout;
    SubordinateDataSet subordinateDataSet;
    QuarterPlanByItemAdapter quarterPlanByItemAdapter;
    QuarterPlanByMonthAdapter firstAdapter, secondAdapter, thirdAdapter;
    SummaryApprovalAdapter errorAdapter, growthExperienceAdapter;
    OtherJobsApprovalAdapter otherJobsApprovalAdapter;
    AssociationPlanAdapter associationPlanAdapter;
    /**
     * These lists are created once and handed to their adapters. setupData clears and refills the
     * same instances and then notifies, so replacing a list object would disconnect it from its
     * adapter.
     */
    ArrayList<SeasonPlanDataSet.DetailDataSetEntity> quarterItem;
    ArrayList<SeasonPlanDataSet.MonthDataSetEntity.DetailDataSetEntity> firstQuarter, thirdQuarter,
            secondQuarter;
    /**
     * Each errorData entry keys 0 title, 1 day, 2 id, 3 isleader, 4 errorkey and 5 isImportant,
     * all stored as strings. Each growth entry keys 0 title and 1 datetime.
     */
    ArrayList<SparseArray<String>> errorData, growthExperienceData;
    /**
     * assArray entries use keys 0 to 14 as filled in setupData; the click handler reads 12 as a
     * yyyyMMdd day, and 13 and 14 as int ids. detailObjects entries key 0 detail id, 1 title and 2
     * isImportant, for items waiting for review.
     */
    ArrayList<SparseArray<Object>> assArray, detailObjects;
    ArrayList<OtherJobsApproval> jobsApprovals;
    /**
     * Twelve month numbers starting at beginMonth and wrapping past 12. For example, beginMonth 3
     * gives 3 through 12, then 1 and 2. Its indexes 0-2, 3-5, 6-8 and 9-11 form the four quarters.
     */
    ArrayList<Integer> months;
    SeasonPlanDataSet quarterPlan;
    PlanTransactionPresenter transactionPresenter;
    /**
     * isFirstRequest turns true once a quarter has been requested, which stops lazyLoad from
     * loading again. isChecking marks that at least one detail had the status "待审核" in the last
     * render.
     */
    boolean isFirstRequest, isChecking = false;
    GradientDrawable hrApprovalLevelGrad, subApprovalLevelGrad, subLevelGrad;
    Resources resources;
    /**
     * performanceLevel holds the level string picked in typeRgp and is sent as leaderLevel.
     * jsonStr holds the latest raw plan text, from the network or the cache, which
     * setUserVisibleHint replays.
     */
    String monthRes, dayRes, scoreRes, state, summaryType, jsonStr, timeoutRes, phone, performanceLevel;
    SwitchButton listTypeTb;
    boolean isModifiedBySub, isCanceledBySub, isModifiedByManager;
    MultiRadioGroup typeRgp;
    RadioButton knowledgeRbt, abilityRbt, experienceRbt, tipsRbt, othersRbt;
    EditText descriptionEt;
    Button agreeBtn, disagreeBtn, checkBtn, unDoCheckBtn;
    ImageButton addPlanIbt, preTimeIbt, nextTimeIbt;

    /**
     * The phone goes into every request, the cache key and the extras of launched activities. An
     * EventBus message may replace it later.
     */
    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * Only initVariables reads this value, so it has an effect only when set before onCreateView
     * runs.
     */
    public void setDate(String time) {
        this.time = time;
    }

    public void setSubordinateDataSet(SubordinateDataSet subordinateDataSet) {
        this.subordinateDataSet = subordinateDataSet;
    }

    /**
     * Returns a bare instance. The setters above supply its inputs before it is shown.
     */
    public static SeasonPlanUnder_SF getInstance() {
        SeasonPlanUnder_SF s = new SeasonPlanUnder_SF();
        return s;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The order matters. initVariables reads the backgrounds of views that findViews binds,
        // and initViews ends by calling lazyLoad, which needs the adapters and planDate built by
        // initVariables.
        View rootView = inflater.inflate(R.layout.fragment_season_plan_under, container, false);
        findViews(rootView);
        initVariables();
        initViews();
        return rootView;
    }

    /**
     * Loads resource strings, creates the backing lists, adapters and presenter, registers on the
     * EventBus, and derives planDate, beginMonth and the months table.
     */
    private void initVariables() {
        resources = getActivity().getResources();
        monthRes = resources.getString(R.string.month);
        timeoutRes = resources.getString(R.string.time_out);
        dayRes = resources.getString(R.string.day);
        scoreRes = resources.getString(R.string.txt_score_points);
        // 是否准备好
        isPrepared = false;
        // 是否之后第一次请求数据
        isFirstRequest = false;
        // These level badges must have GradientDrawable backgrounds. setupData recolours these
        // drawable objects by level instead of replacing them.
        subLevelGrad = (GradientDrawable) subLevelTv.getBackground();
        subApprovalLevelGrad = (GradientDrawable) subApprovalLevelTv.getBackground();
        hrApprovalLevelGrad = (GradientDrawable) hrApprovalLevelTv.getBackground();
        months = new ArrayList<Integer>();
        quarterItem = new ArrayList<>();
        firstQuarter = new ArrayList<>();
        secondQuarter = new ArrayList<>();
        thirdQuarter = new ArrayList<>();
        errorData = new ArrayList<>();
        growthExperienceData = new ArrayList<>();
        jobsApprovals = new ArrayList<>();
        detailObjects = new ArrayList<>();
        assArray = new ArrayList<>();
        quarterPlanByItemAdapter = new QuarterPlanByItemAdapter(getActivity(), quarterItem);
        firstAdapter = new QuarterPlanByMonthAdapter(getActivity(), firstQuarter);
        secondAdapter = new QuarterPlanByMonthAdapter(getActivity(), secondQuarter);
        thirdAdapter = new QuarterPlanByMonthAdapter(getActivity(), thirdQuarter);
        errorAdapter = new SummaryApprovalAdapter(getActivity(), errorData);
        growthExperienceAdapter = new SummaryApprovalAdapter(getActivity(), growthExperienceData);
        otherJobsApprovalAdapter = new OtherJobsApprovalAdapter(getActivity(), jobsApprovals);
        associationPlanAdapter = new AssociationPlanAdapter(getActivity(), assArray);
        // The presenter gets this fragment as its view. setOnCalendarSelected replaces it on each
        // quarter change.
        transactionPresenter = new PlanTransactionPresenterImpl(this);
        eventBus = EventBus.getDefault();
        // The registration stays until onDestroy, and onEventMainThread receives the MessageBus
        // actions.
        eventBus.register(this);
        if (TextUtils.isEmpty(time)) {
            planDate = new Date();
        } else if (time.length() == 8) {
            planDate = Utils.getDate(time, "yyyyMMdd");
        } else if (time.length() == 6) {
            planDate = Utils.getDate(time, "yyyyMM");
        } else {
            planDate = new Date();
        }
        // A stored value must be a whole number, because parseInt throws on anything else. Only a
        // missing value falls back to 3.
        String bm = (String) Handler_SharedPreferences.readObject("King", "season_begin_time");
        if (bm == null) {
            beginMonth = 3;
        } else {
            beginMonth = Integer.parseInt(bm);
        }
        // Each month is beginMonth + i, minus 12 once it passes 12. With beginMonth 11, index 2
        // gives 13 - 12 = 1.
        for (int i = 0; i < 12; i++) {
            if (beginMonth + i > 12) {
                months.add(beginMonth + i - 12);
            } else {
                months.add(beginMonth + i);
            }
        }
    }

    /**
     * Wires the click, item-click, header and check listeners, and attaches each adapter to its
     * list. It marks the fragment prepared only at the end and then tries the first load.
     */
    private void initViews() {
        swipeLayout.setColorSchemeResources(R.color.holo_red_light, R.color.holo_orange_light,
                R.color.holo_blue_light, R.color.holo_green_dark);
        swipeLayout.setOnRefreshListener(this);
        // Moves the refresh indicator's resting position down by 72 density-independent pixels,
        // converted with the screen density.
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
        planLv.setAdapter(quarterPlanByItemAdapter);
        errorLv.setAdapter(errorAdapter);
        growthLv.setAdapter(growthExperienceAdapter);
        otherJobLv.setAdapter(otherJobsApprovalAdapter);
        planLv.setOnItemClickListener(listViewItemClick);
        errorLv.setOnItemClickListener(listViewItemClick);
        firstLv.setOnItemClickListener(listViewItemClick);
        secondLv.setOnItemClickListener(listViewItemClick);
        thirdLv.setOnItemClickListener(listViewItemClick);
        associationLv.setOnItemClickListener(listViewItemClick);
        firstLv.setAdapter(firstAdapter);
        secondLv.setAdapter(secondAdapter);
        thirdLv.setAdapter(thirdAdapter);
        associationLv.setAdapter(associationPlanAdapter);
        firstExpandLayout.setOnHeaderLayoutClickListener(headerLayoutClickListener);
        secondExpandLayout.setOnHeaderLayoutClickListener(headerLayoutClickListener);
        thirdExpandLayout.setOnHeaderLayoutClickListener(headerLayoutClickListener);
        summaryExpandLayout.setOnHeaderLayoutClickListener(headerLayoutClickListener);
        performanceExpandLayout.setOnHeaderLayoutClickListener(headerLayoutClickListener);
        processExpandLayout.setOnHeaderLayoutClickListener(headerLayoutClickListener);
        associationExpandLayout.setOnHeaderLayoutClickListener(headerLayoutClickListener);
        performanceManagerAssessmentLayout.setOnHeaderLayoutClickListener(headerLayoutClickListener);
        typeRgp.setOnCheckedChangeListener(mrgpCheckedChangeListener);
        listTypeTb.setOnCheckedChangeListener(checkedChangeListener);
        // Starts in the by-item list mode. The listener ignores this call while quarterPlan is
        // null, so the first render follows the checked state inside setupData.
        listTypeTb.setChecked(true);
        addPlanIbt.setImageResource(R.drawable.btn_add_gray);
        summaryTitleTv.setText(getString(R.string.txt_quarter_summary));
        associationTv.setText(getString(R.string.txt_month_plan_association));
        isPrepared = true;
        // 准备就绪，加载数据
        lazyLoad();
    }

    @Override
    protected void lazyLoad() {
        if (!isFirstRequest) {
            if (mIsVisible && isPrepared) {
                setOnCalendarSelected(planDate);
            }
        }
    }

    @Override
    public void setOnCalendarSelected(Object date) {
        planDate = (Date) date;
        String year = Utils.getYear(planDate);
        // The month as a number from 1 to 12, which is matched against the months table.
        int month = Integer.parseInt(Utils.getMonth(planDate));
        LogUtil.i("setOnCalendarSelected", month + "");
        quarterKey = new StringBuilder();
        // The selected month's index in months picks its quarter, and diff1 and diff2 are the
        // offsets from beginMonth to that quarter's first and last month. Example with beginMonth
        // 3 and a January date: January sits at index 10, so diff1 is 9 and diff2 is 11. That
        // gives 3 + 9 = 12 and 3 + 11 - 12 = 2, a key of the previous year, "年", 12, monthRes,
        // "-", 2, monthRes, and month labels 12, 1, 2.
        for (int i = 0; i < months.size(); i++) {
            if (months.get(i) == month) {
                int diff1 = 0, diff2 = 0;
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
                }
                // The year is that of the quarter's first month, one less than planDate's year
                // when that month belongs to the calendar year before it.
                if (beginMonth + diff1 <= 12) {
                    String keyYear = month < beginMonth + diff1
                            ? String.valueOf(Integer.parseInt(year) - 1) : year;
                    quarterKey.append(keyYear).append("年").append(beginMonth + diff1)
                            .append(monthRes);
                    firstTv.setText("第1月 (" + String.valueOf(beginMonth + diff1) + "月)");
                } else {
                    quarterKey.append(year).append("年").append((beginMonth + diff1) - 12)
                            .append(monthRes);
                    firstTv.setText("第1月 (" + String.valueOf((beginMonth + diff1) - 12) + "月)");
                }
                // The quarter's last month wraps in the same way. With beginMonth 3 and index 9, 3
                // + 11 = 14 becomes 2.
                if (beginMonth + diff2 <= 12) {
                    quarterKey.append("-").append(beginMonth + diff2).append(monthRes);
                    thirdTv.setText("第3月 (" + String.valueOf(beginMonth + diff2) + "月)");
                } else {
                    quarterKey.append("-").append((beginMonth + diff2) - 12).append(monthRes);
                    thirdTv.setText("第3月 (" + String.valueOf((beginMonth + diff2) - 12) + "月)");
                }
                // The middle month is the first month plus one, wrapped past 12 in the same way.
                if (beginMonth + diff1 + 1 <= 12) {
                    secondTv.setText("第2月 (" + String.valueOf(beginMonth + diff1 + 1) + "月)");
                } else {
                    secondTv.setText("第2月 (" + String.valueOf((beginMonth + diff1 + 1) - 12) + "月)");
                }
                break;
            }
        }
        // Choosing another date inside the quarter already shown leaves the screen and data as
        // they are. Only a different label clears the screen and loads again.
        if (!quarterKey.toString().equals(planTimeTv.getText().toString())) {
            // 重新赋值参数
            preTimeIbt.setVisibility(View.VISIBLE);
            nextTimeIbt.setVisibility(View.VISIBLE);
            planTimeTv.setText(quarterKey.toString());
            // Clearing the sections, the chosen level and the five level radio buttons keeps an
            // assessment started for one quarter from being submitted for another.
            setViewGone();
            performanceLevel = "";
            knowledgeRbt.setChecked(false);
            abilityRbt.setChecked(false);
            experienceRbt.setChecked(false);
            tipsRbt.setChecked(false);
            othersRbt.setChecked(false);
            // Stops lazyLoad from starting another first load.
            isFirstRequest = true;
            // A reply still on its way for the quarter shown before is dropped with its presenter,
            // so it is neither shown nor cached under this quarter.
            transactionPresenter.setCallBack(false);
            transactionPresenter = new PlanTransactionPresenterImpl(this);
            // Loads the new quarter from the network, or from the cache when offline.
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
        if (quarterPlan == null) {
            anomalyTextView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            swipeLayout.setEnabled(true);
        } else {
            showToast(timeoutRes);
        }
    }

    /**
     * Renders the jsonStr carried by a message with what 0, which setUserVisibleHint posts. The
     * fragment is passed in as reference, and a message with no payload is ignored.
     */
    private WeakReferenceHandler handler = new WeakReferenceHandler<SeasonPlanUnder_SF>(this) {
        @Override
        protected void handleMessage(SeasonPlanUnder_SF reference, Message msg) {
            if (msg.obj != null) {
                reference.setupData(msg.obj.toString());
            }
        }
    };

    @Override
    public void setPlanData(ResponseEntity entity) {
        LogUtil.i("下属季计划bean", entity.getContentAsString());
        jsonStr = entity.getContentAsString();
        if (TextUtils.isEmpty(jsonStr)) {
            showToast(timeoutRes);
        } else {
            try {
                Object obj = new JSONTokener(jsonStr).nextValue();
                if (obj instanceof JSONArray) {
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
            isLoaded = true;
            // Fresh network text, so setupData may store it in the cache.
            hasCache = false;
            if (getUserVisibleHint()) {
                // Rendering happens right away when visible, so the flag is cleared and a later
                // visibility change does not post a second render.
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
        transactionPresenter.getPlan(getQuarterPlanParams());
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
                handler.sendMessageDelayed(handler.obtainMessage(0, jsonStr), 3000);
            } else {
                handler.removeMessages(0);
            }
        }
    }

    /**
     * "action_refresh_performance_under_season_plan" always fetches from the network. The plan
     * action may switch phone, hides the sections and reloads through the cache path. The
     * "_from_cache" action only reloads through the cache path.
     */
    public void onEventMainThread(MessageBus bus) {
        if (bus.getAction().equals("action_refresh_performance_under_season_plan")) {
            transactionPresenter.getPlan(getQuarterPlanParams());
        } else if (bus.getAction().equals("action_refresh_performance_under_plan")) {
            // 消息中带有phone时更新phone
            if (!TextUtils.isEmpty(bus.getMessage()))
                phone = bus.getMessage();
            setViewGone();
            tryGetDataFromCache();
        } else if (bus.getAction().equals("action_refresh_performance_under_season_plan_from_cache")) {
            tryGetDataFromCache();
        }
    }

    /**
     * Parses the text into quarterPlan and rebuilds every list and section from it. A non-empty
     * status means there is a plan; an empty status takes the final else branch, which shows the
     * refresh hint.
     */
    private void setupData(String jsonStr) {
        // These flags describe only the plan being rendered, so they restart at false before the
        // details are scanned.
        isModifiedBySub = false;
        isCanceledBySub = false;
        isModifiedByManager = false;
        isChecking = false;
        quarterPlan = (SeasonPlanDataSet) Utils.jsonToBean(jsonStr,
                new TypeToken<SeasonPlanDataSet>() {
                }.getType());
        checkSessionIdTimeOut(quarterPlan.getErrorcode(), quarterPlan.getErrorDesc());
        progressBar.setVisibility(View.GONE);
        state = quarterPlan.getStatus();
        summaryType = quarterPlan.getSeasonPlan_SummaryType();
        // Must match the key built in tryGetDataFromCache, or offline reads will miss what is
        // written here.
        String key = "cache_key_quarter_under_plan_" + quarterKey.toString() + App.mConfigId + phone;
        if (!TextUtils.isEmpty(state)) {
            remindLayout.setVisibility(View.GONE);
            refreshTv.setVisibility(View.GONE);
            listTypeTb.setVisibility(View.VISIBLE);
            planStateTv.setText(state);
            // Only network text for a plan with a non-zero performance id is cached, and cached
            // text is not written back.
            if (!hasCache && quarterPlan.getPerformanceID() != 0)
                App.mCache.put(key, jsonStr);
            // The lists are emptied before refilling, so a second render of the same text does not
            // duplicate rows.
            quarterItem.clear();
            firstQuarter.clear();
            secondQuarter.clear();
            thirdQuarter.clear();
            errorData.clear();
            growthExperienceData.clear();
            jobsApprovals.clear();
            detailObjects.clear();
            assArray.clear();
            ArrayList<SeasonPlanDataSet.DetailDataSetEntity> detailDataSet = (ArrayList<SeasonPlanDataSet.DetailDataSetEntity>) quarterPlan
                    .getDetailDataSet();
            if (detailDataSet != null) {
                // Every detail's status must be non-null. Each detail goes into quarterItem, and
                // those marked "待审核" are also copied into detailObjects for the approve and reject
                // screens.
                for (SeasonPlanDataSet.DetailDataSetEntity d : detailDataSet) {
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
                        SparseArray<Object> sparseArray = new SparseArray<>();
                        sparseArray.put(0, d.getDetailID());// 详情id
                        sparseArray.put(1, d.getTitle());// 标题
                        sparseArray.put(2, d.getIsImportant());// 是否重点工作
                        detailObjects.add(sparseArray);
                    }
                    quarterItem.add(d);
                }
            }
            ArrayList<SeasonPlanDataSet.MonthDataSetEntity> list = (ArrayList<SeasonPlanDataSet.MonthDataSetEntity>) quarterPlan
                    .getMonthDataSet();
            if (list != null) {
                // When the month set is present, its first three entries are read by position as
                // the quarter's first, second and third months. Fewer than three entries would
                // throw.
                ArrayList<SeasonPlanDataSet.MonthDataSetEntity.DetailDataSetEntity> firstDetails = (ArrayList<SeasonPlanDataSet.MonthDataSetEntity.DetailDataSetEntity>) list
                        .get(0).getDetailDataSet();
                ArrayList<SeasonPlanDataSet.MonthDataSetEntity.DetailDataSetEntity> secondDetails = (ArrayList<SeasonPlanDataSet.MonthDataSetEntity.DetailDataSetEntity>) list
                        .get(1).getDetailDataSet();
                ArrayList<SeasonPlanDataSet.MonthDataSetEntity.DetailDataSetEntity> thirdDetails = (ArrayList<SeasonPlanDataSet.MonthDataSetEntity.DetailDataSetEntity>) list
                        .get(2).getDetailDataSet();
                for (SeasonPlanDataSet.MonthDataSetEntity.DetailDataSetEntity detail : firstDetails) {
                    firstQuarter.add(detail);
                }
                for (SeasonPlanDataSet.MonthDataSetEntity.DetailDataSetEntity detail : secondDetails) {
                    secondQuarter.add(detail);
                }
                for (SeasonPlanDataSet.MonthDataSetEntity.DetailDataSetEntity detail : thirdDetails) {
                    thirdQuarter.add(detail);
                }
                // Each month adapter gets its month's begin and end times along with its rows.
                firstAdapter.setBeginDateTime(list.get(0).getBeginDateTime());
                firstAdapter.setEndDateTime(list.get(0).getEndDateTime());
                secondAdapter.setBeginDateTime(list.get(1).getBeginDateTime());
                secondAdapter.setEndDateTime(list.get(1).getEndDateTime());
                thirdAdapter.setBeginDateTime(list.get(2).getBeginDateTime());
                thirdAdapter.setEndDateTime(list.get(2).getEndDateTime());
            }

            // Flattens each linked plan into a SparseArray under fixed keys 0 to 14. The click
            // handler depends on key 12 holding a yyyyMMdd string and keys 13 and 14 holding ints.
            ArrayList<SeasonPlanDataSet.LinkToSeasonDataSet> linkToWeekDataSet = quarterPlan.getLinkToSeasonDataSet();
            if (linkToWeekDataSet != null)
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
            ArrayList<SeasonPlanDataSet.ErrorAccountDataSet> errorList = quarterPlan
                    .getErrorAccountDataSet();
            // Numeric fields are stored as strings here, and the click handler parses keys 2, 3
            // and 5 back to ints.
            if (errorList != null && errorList.size() > 0) {
                for (SeasonPlanDataSet.ErrorAccountDataSet dataSet : errorList) {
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
            ArrayList<SeasonPlanDataSet.ExperienceDataSet> experienceDataSets = quarterPlan
                    .getExperienceDataSet();
            if (experienceDataSets != null && experienceDataSets.size() > 0) {
                for (SeasonPlanDataSet.ExperienceDataSet dataSet : experienceDataSets) {
                    SparseArray<String> array = new SparseArray<>();
                    array.put(0, dataSet.getTitle());
                    array.put(1, dataSet.getDatetime());
                    growthExperienceData.add(array);
                }
            }
            // The adapters see the refilled lists only after these notifications.
            quarterPlanByItemAdapter.notifyDataSetChanged();
            firstAdapter.notifyDataSetChanged();
            secondAdapter.notifyDataSetChanged();
            thirdAdapter.notifyDataSetChanged();
            errorAdapter.notifyDataSetChanged();
            growthExperienceAdapter.notifyDataSetChanged();
            associationPlanAdapter.notifyDataSetChanged();
            // The linked-plan section appears and opens only when at least one link exists.
            if (assArray.size() == 0) {
                associationExpandLayout.setVisibility(View.GONE);
            } else {
                // 关联任务数超过0,显示关联任务
                associationExpandLayout.setVisibility(View.VISIBLE);
                associationExpandLayout.show();
            }
            // One pending detail or a "待审核" plan status shows the approve and reject pair. "已审核"
            // offers only the undo button. A self-assessed ("已自评") plan whose summary type is not
            // "不考核" offers the assess button, and any other case hides the whole button row.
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
            // Keeps the rendered lists consistent with the current position of the
            // by-item/by-month switch.
            if (listTypeTb.isChecked()) {
                firstExpandLayout.setVisibility(View.GONE);
                secondExpandLayout.setVisibility(View.GONE);
                thirdExpandLayout.setVisibility(View.GONE);
                planLv.setVisibility(View.VISIBLE);
            } else {
                planLv.setVisibility(View.GONE);
                expandPlanLayout();
            }
            // The summary section appears for the listed post-summary states, and only when
            // summaryType is non-empty and not "不考核". It starts collapsed with its divider hidden.
            if ((state.equals("已自评") || state.equals("已总结") || state.equals("绩效确定") || state.equals("已申诉") || state
                    .equals("已结束")) && !TextUtils.isEmpty(summaryType) && !summaryType.equals("不考核")) {
                summaryExpandLayout.setVisibility(View.VISIBLE);
                summaryExpandLayout.hide();
                summaryHeadLine.setVisibility(View.GONE);
                summarySpinnerIv.setBackgroundResource(R.drawable.dolist_btn_down);
                // Only when IsMaster is 1 are the other departments' scores listed. In that case
                // getOtherJobDataSet must not be null.
                if (quarterPlan.getIsMaster() == 1) {
                    // IsMaster说明为主管，显示其他部门主管评分
                    for (OtherJobsApproval o : quarterPlan.getOtherJobDataSet()) {
                        jobsApprovals.add(o);
                    }
                }
                // The SystemValue check below sets the final visibility of
                // performanceManagerAssessmentLayout, so the hide here lasts only when SystemValue
                // is 0.
                if (jobsApprovals.size() != 0) {
                    performanceManagerAssessmentLayout.setVisibility(View.GONE);
                } else {
                    subAssessmentTagTv.setText(getString(R.string.performance_plan_self_assessment_reason));
                    otherJobLine.setVisibility(View.GONE);
                }
                // A SystemValue of 0 hides the overall score block. Otherwise the score is shown
                // with the scoreRes suffix, and the reference badge is coloured by level. An
                // unlisted level keeps the badge's previous colour.
                if (quarterPlan.getSystemValue() == 0) {
                    performanceManagerAssessmentLayout.setVisibility(View.GONE);
                } else {
                    performanceManagerAssessmentLayout.setVisibility(View.VISIBLE);
                    performanceSelfAssessmentSpinnerIv
                            .setBackgroundResource(R.drawable.dolist_btn_up);
                    performanceManagerAssessmentLayout.show();
                    overallScoreTv.setText(quarterPlan.getSystemValue() + scoreRes);
                    referenceTv.setText(quarterPlan.getSystemLevel());
                    if (quarterPlan.getSystemLevel().equals("优秀")) {
                        ((GradientDrawable) referenceTv.getBackground()).setColor(resources
                                .getColor(R.color.holo_orange_light));
                    } else if (quarterPlan.getSystemLevel().equals("良好")) {
                        ((GradientDrawable) referenceTv.getBackground()).setColor(resources
                                .getColor(R.color.holo_green_dark));
                    } else if (quarterPlan.getSystemLevel().equals("及格")) {
                        ((GradientDrawable) referenceTv.getBackground()).setColor(resources
                                .getColor(R.color.holo_blue_light));
                    } else if (quarterPlan.getSystemLevel().equals("较差")) {
                        ((GradientDrawable) referenceTv.getBackground()).setColor(resources
                                .getColor(R.color.holo_purple));
                    } else if (quarterPlan.getSystemLevel().equals("很差")) {
                        ((GradientDrawable) referenceTv.getBackground()).setColor(resources
                                .getColor(R.color.holo_red_light));
                    }
                }
                // The subordinate's own summary, with its level badge coloured by the same
                // five-level mapping and blue for any other value.
                subAssessmentTv.setText(quarterPlan.getSummaryMemo());
                subAssessmentTimeTv.setText(quarterPlan.getSummaryDateTime());
                subLevelTv.setText(quarterPlan.getSummaryLevel());
                subJobTv.setText(quarterPlan.getMasterJobName());
                subManagerTv.setText("主管:" + quarterPlan.getLeaderUserName());
                if (quarterPlan.getSummaryLevel().equals("优秀")) {
                    subLevelGrad.setColor(resources.getColor(R.color.holo_orange_light));
                } else if (quarterPlan.getSummaryLevel().equals("良好")) {
                    subLevelGrad.setColor(resources.getColor(R.color.holo_green_dark));
                } else if (quarterPlan.getSummaryLevel().equals("及格")) {
                    subLevelGrad.setColor(resources.getColor(R.color.holo_blue_light));
                } else if (quarterPlan.getSummaryLevel().equals("较差")) {
                    subLevelGrad.setColor(resources.getColor(R.color.holo_purple));
                } else if (quarterPlan.getSummaryLevel().equals("很差")) {
                    subLevelGrad.setColor(resources.getColor(R.color.holo_red_light));
                } else {
                    subLevelGrad.setColor(resources.getColor(R.color.holo_blue_light));
                }
                // With no leader level yet, a plan in "已自评" or "已总结" opens the performance section
                // with the level radios and description box, so the viewer can enter an
                // assessment.
                if (TextUtils.isEmpty(quarterPlan.getLeaderLevel())) {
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
                    subApprovalTv.setText(quarterPlan.getLeaderMemo());
                    subApprovalTimeTv.setText(quarterPlan.getLeaderDateTime());
                    subApprovalLevelTv.setText(quarterPlan.getLeaderLevel());
                    if (quarterPlan.getLeaderLevel().equals("优秀")) {
                        subApprovalLevelGrad.setColor(resources.getColor(R.color.holo_orange_light));
                    } else if (quarterPlan.getLeaderLevel().equals("良好")) {
                        subApprovalLevelGrad.setColor(resources.getColor(R.color.holo_green_dark));
                    } else if (quarterPlan.getLeaderLevel().equals("及格")) {
                        subApprovalLevelGrad.setColor(resources.getColor(R.color.holo_blue_light));
                    } else if (quarterPlan.getLeaderLevel().equals("较差")) {
                        subApprovalLevelGrad.setColor(resources.getColor(R.color.holo_purple));
                    } else if (quarterPlan.getLeaderLevel().equals("很差")) {
                        subApprovalLevelGrad.setColor(resources.getColor(R.color.holo_red_light));
                    } else {
                        subApprovalLevelGrad.setColor(resources.getColor(R.color.holo_blue_light));
                    }
                }
                // The complaint block appears only when IsComplain is not 0.
                if (quarterPlan.getIsComplain() == 0) {
                    complainLine.setVisibility(View.GONE);
                    complainLayout.setVisibility(View.GONE);
                } else {
                    complainLine.setVisibility(View.VISIBLE);
                    complainLayout.setVisibility(View.VISIBLE);
                    complainTv.setText(quarterPlan.getComplainMemo());
                    complainTimeTv.setText(quarterPlan.getComplainDateTime());
                }
                // The HR block appears only when a personnel department level exists, and its
                // badge is coloured by the same level mapping.
                if (TextUtils.isEmpty(quarterPlan.getPersonnelDepartmentLevel())) {
                    hrLine.setVisibility(View.GONE);
                    hrLayout.setVisibility(View.GONE);
                } else {
                    hrLine.setVisibility(View.VISIBLE);
                    hrLayout.setVisibility(View.VISIBLE);
                    hrApprovalTv.setText(quarterPlan.getPersonnelDepartmentMemo());
                    hrApprovalTimeTv.setText(quarterPlan.getPersonnelDepartmentDateTime());
                    hrApprovalLevelTv.setText(quarterPlan.getPersonnelDepartmentLevel());
                    if (quarterPlan.getPersonnelDepartmentLevel().equals("优秀")) {
                        hrApprovalLevelGrad.setColor(resources.getColor(R.color.holo_orange_light));
                    } else if (quarterPlan.getPersonnelDepartmentLevel().equals("良好")) {
                        hrApprovalLevelGrad.setColor(resources.getColor(R.color.holo_green_dark));
                    } else if (quarterPlan.getPersonnelDepartmentLevel().equals("及格")) {
                        hrApprovalLevelGrad.setColor(resources.getColor(R.color.holo_blue_light));
                    } else if (quarterPlan.getPersonnelDepartmentLevel().equals("较差")) {
                        hrApprovalLevelGrad.setColor(resources.getColor(R.color.holo_purple));
                    } else if (quarterPlan.getPersonnelDepartmentLevel().equals("很差")) {
                        hrApprovalLevelGrad.setColor(resources.getColor(R.color.holo_red_light));
                    } else {
                        hrApprovalLevelGrad.setColor(resources.getColor(R.color.holo_blue_light));
                    }
                }
            }
            // Notified here because jobsApprovals may have been refilled inside the summary branch
            // above.
            otherJobsApprovalAdapter.notifyDataSetChanged();
            // SubmitType 0 or a "草稿" plan hides the submission section. SubmitType 1 is labelled
            // "合理晚交" and any other value "延误晚交".
            if (quarterPlan.getSubmitType() == 0 || state.equals("草稿")) {
                processExpandLayout.setVisibility(View.GONE);
            } else {
                if (quarterPlan.getSubmitType() == 1) {
                    submitDelayTypeTv.setText("合理晚交");
                } else {
                    submitDelayTypeTv.setText("延误晚交");
                }
                processExpandLayout.setVisibility(View.VISIBLE);
                String memo = quarterPlan.getSubmitDelayMemo();
                // An empty delay memo shows "已提交" instead.
                submitDelayMemoTv.setText(TextUtils.isEmpty(memo) ? "已提交" : memo);
                submitDelayTimeTv.setText(quarterPlan.getSubmitDateTime());
                if (!TextUtils.isEmpty(quarterPlan.getCheckSuggestion())) {
                    leaderWarningLayout.setVisibility(View.VISIBLE);
                    checkSuggestionTv.setText(quarterPlan.getCheckSuggestion());
                    checkSuggestionTimeTv.setText(quarterPlan.getCheckDateTime());
                } else {
                    leaderWarningLayout.setVisibility(View.GONE);
                }
            }
            // Jumps to the top at once and then smooth-scrolls there, so each render starts at the
            // header.
            scrollView.scrollTo(0, 0);
            scrollView.smoothScrollTo(0, 0);
        } else {
            // No plan for this quarter. An empty string is cached under the key, and
            // tryGetDataFromCache treats that as a miss and requests again.
            state = "";
            planStateTv.setText(state);
            refreshTv.setVisibility(View.VISIBLE);
            remindLayout.setVisibility(View.VISIBLE);
            listTypeTb.setVisibility(View.GONE);
            App.mCache.put(key, "");
            swipeLayout.setEnabled(true);
            setViewGone();
        }
    }

    /**
     * 有网络时直接请求数据，无网络时尝试从缓存中获取数据，缓存为空则仍请求数据
     */
    private void tryGetDataFromCache() {
        // Online, it always fetches fresh data. Offline, a cache hit is rendered now if the
        // fragment is visible; otherwise isLoaded defers the render to setUserVisibleHint.
        if (Handler_Network.isNetworkAvailable(getActivity())) {
            // 网络连接,则直接请求数据
            hasCache = false;
            transactionPresenter.getPlan(getQuarterPlanParams());
        } else {
            // Must stay identical to the key written in setupData.
            String key = "cache_key_quarter_under_plan_" + quarterKey.toString() + App.mConfigId
                    + phone;
            jsonStr = App.mCache.getAsString(key);
            if (TextUtils.isEmpty(jsonStr)) {
                hasCache = false;
                transactionPresenter.getPlan(getQuarterPlanParams());
            } else {
                // 缓存不为空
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
     * 构建获取季计划的请求参数
     */
    private LinkedHashMap<String, String> getQuarterPlanParams() {
        JSONObject object = new JSONObject();
        try {
            object.put("command", "GET_Performance_Master_Season_Under");
            object.put("sessionId", App.mSession);
            object.put("phone", phone);
            object.put("year", Utils.getYear(planDate));
            object.put("beginMonth", Utils.getDayWithFormat(planDate, "yyyyMM"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("IOC_JUST_POST_ONE_STRING", object.toString());
        // 日志中不输出sessionId
        object.remove("sessionId");
        LogUtil.i("getQuarterPlanParams", object.toString());
        return params;
    }

    /**
     * Builds a two-command array: the action first, then the same plan fetch as
     * getQuarterPlanParams. The reply therefore carries a result and a fresh plan for setPlanData.
     * It needs state and quarterPlan from a previous render.
     */
    private LinkedHashMap<String, String> getTransactionParams() {
        JSONArray jsonArray = new JSONArray();
        try {
            JSONObject son1 = new JSONObject();
            // A "已自评" plan sends the summary command with the chosen level and the trimmed
            // description. Any other state sends the cancel command, which is what the undo button
            // reaches, since it appears only for "已审核".
            if (state.equals("已自评")) {
                son1.put("command", "SUMMARY_Performance_Master_Season_Under");
                son1.put("performanceId", quarterPlan.getPerformanceID());
                son1.put("sessionId", App.mSession);
                son1.put("leaderLevel", performanceLevel);
                son1.put("leaderMemo", descriptionEt.getText().toString().trim());
            } else {
                son1.put("command", "CANCELCHECK_Performance_Master_Season_Under");
                son1.put("performanceId", quarterPlan.getPerformanceID());
                son1.put("sessionId", App.mSession);
            }
            jsonArray.put(son1);

            JSONObject object = new JSONObject();
            object.put("command", "GET_Performance_Master_Season_Under");
            object.put("sessionId", App.mSession);
            object.put("phone", phone);
            object.put("year", Utils.getYear(planDate));
            object.put("beginMonth", Utils.getDayWithFormat(planDate, "yyyyMM"));
            jsonArray.put(object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("IOC_JUST_POST_ONE_STRING", jsonArray.toString());
        // 日志中不输出sessionId
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject item = jsonArray.optJSONObject(i);
            if (item != null) {
                item.remove("sessionId");
            }
        }
        LogUtil.i("TransactionParams", jsonArray.toString());
        return params;
    }

    /**
     * Each header's tag must hold its layout resource id as a decimal string, because parseInt of
     * the tag selects the case. An open section gets the down arrow, a closed one the up arrow,
     * and a header divider is hidden when a section below it is shown.
     */
    ExpandableLayout.HeaderLayoutClickListener headerLayoutClickListener = new ExpandableLayout.HeaderLayoutClickListener() {
        @Override
        public void onHeaderLayoutClick(View v) {
            switch (Integer.parseInt(v.getTag().toString())) {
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
                case R.layout.view_expand_layout_first_head:
                    if (firstExpandLayout.isOpened()) {
                        firstIv.setBackgroundResource(R.drawable.dolist_btn_down);
                        if (secondExpandLayout.isShown() || thirdExpandLayout.isShown()
                                || summaryExpandLayout.isShown() || processExpandLayout.isShown()) {
                            firstHeadLine.setVisibility(View.GONE);
                        }
                    } else {
                        firstIv.setBackgroundResource(R.drawable.dolist_btn_up);
                    }
                    break;
                case R.layout.view_expand_layout_second_head:
                    if (secondExpandLayout.isOpened()) {
                        secondIv.setBackgroundResource(R.drawable.dolist_btn_down);
                        if (thirdExpandLayout.isShown() || summaryExpandLayout.isShown()
                                || processExpandLayout.isShown()) {
                            secondHeadLine.setVisibility(View.GONE);
                        }
                    } else {
                        secondIv.setBackgroundResource(R.drawable.dolist_btn_up);
                    }
                    break;
                case R.layout.view_expand_layout_third_head:
                    if (thirdExpandLayout.isOpened()) {
                        thirdIv.setBackgroundResource(R.drawable.dolist_btn_down);
                        if (summaryExpandLayout.isShown() || processExpandLayout.isShown()) {
                            thirdHeadLine.setVisibility(View.GONE);
                        }
                    } else {
                        thirdIv.setBackgroundResource(R.drawable.dolist_btn_up);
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
                case R.layout.view_plan_performance_self_assessment_head:
                    if (performanceManagerAssessmentLayout.isOpened()) {
                        performanceSelfAssessmentSpinnerIv
                                .setBackgroundResource(R.drawable.dolist_btn_down);
                        if (performanceExpandLayout.isShown() || processExpandLayout.isShown()) {
                            performanceAssessmentLine.setVisibility(View.GONE);
                        }

                    } else {
                        performanceSelfAssessmentSpinnerIv
                                .setBackgroundResource(R.drawable.dolist_btn_up);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Maps the five radio buttons to the same five level strings that colour the badges. Any other
     * id leaves performanceLevel unchanged.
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

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // A shift of three months lands in the neighbouring quarter, and
                // setOnCalendarSelected recomputes the key and reloads.
                case R.id.preTimeIbt:
                    planDate = Utils.intervalMonth(planDate, -3);
                    setOnCalendarSelected(planDate);
                    break;
                case R.id.nextTimeIbt:
                    planDate = Utils.intervalMonth(planDate, +3);
                    setOnCalendarSelected(planDate);
                    break;
                // The month picker calls setOnCalendarSelected with the chosen date through this
                // fragment as its listener.
                case R.id.planTimeTv:
                    CalendarMonthDialog dialog = new CalendarMonthDialog();
                    dialog.setListener(SeasonPlanUnder_SF.this);
                    dialog.show(getFragmentManager(), "CalendarMonthDialog");
                    break;
                case R.id.disagreeBtn:
                    // Rejecting passes action 0 and the pending items in detailObjects to
                    // ApprovalActivity, along with the quarter's date, key and performance id.
                    // quarterPlan must already be rendered.
                    Bundle b2 = new Bundle();
                    b2.putSerializable("plan", detailObjects);
                    b2.putSerializable("time", planDate);
                    b2.putInt("performance_id", quarterPlan.getPerformanceID());
                    b2.putString("phone", phone);
                    b2.putString("phone", phone);
                    b2.putString("quarterKey", quarterKey.toString());
                    b2.putString("beginMonth", Utils.getDayWithFormat(planDate, "yyyyMM"));
                    b2.putSerializable("date", planDate);
                    b2.putInt("action", 0);
                    b2.putString("type", "quarter");
                    startActivity(new Intent(getActivity(), ApprovalActivity.class).putExtras(b2));
                    break;
                case R.id.agreeBtn:
                    // Approving sends the same extras as rejecting, except that action is 1.
                    Bundle b1 = new Bundle();
                    b1.putSerializable("plan", detailObjects);
                    b1.putSerializable("time", planDate);
                    b1.putInt("action", 1);
                    b1.putString("type", "quarter");
                    b1.putString("phone", phone);
                    b1.putString("quarterKey", quarterKey.toString());
                    b1.putSerializable("date", planDate);
                    b1.putString("beginMonth", Utils.getDayWithFormat(planDate, "yyyyMM"));
                    b1.putInt("performance_id", quarterPlan.getPerformanceID());
                    b1.putString("phone", phone);
                    startActivity(new Intent(getActivity(), ApprovalActivity.class).putExtras(b1));
                    break;
                case R.id.unDoCheckBtn:
                    // The undo button shows only when the state is "已审核", so this sends the cancel
                    // command followed by a re-fetch.
                    transactionPresenter.getPlan(getTransactionParams());
                    break;
                case R.id.checkBtn:
                    // Unless the summary type is "不考核", a level and a non-empty description are
                    // required before the summary command is sent.
                    if (!summaryType.equals("不考核") && TextUtils.isEmpty(performanceLevel)) {
                        showToast(resources.getString(R.string.please_assess_performance_level));
                        return;
                    }
                    if (!summaryType.equals("不考核")
                            && TextUtils.isEmpty(descriptionEt.getText())) {
                        showToast(resources
                                .getString(R.string.please_assess_performance_reason));
                        return;
                    }
                    transactionPresenter.getPlan(getTransactionParams());
                    break;
                case R.id.performanceTv:
                    // Opens the manager assessment screen for a result with request code 0,
                    // passing the performance id, dateType 5, the phone, the quarter key and the
                    // date.
                    Intent saIntent = new Intent(getActivity(), ManagerAssessmentActivity.class);
                    Bundle saBundle = new Bundle();
                    saBundle.putInt("performanceId", quarterPlan.getPerformanceID());
                    saBundle.putInt("dateType", 5);
                    saBundle.putString("phone", phone);
                    saBundle.putString("quarterKey", quarterKey.toString());
                    saBundle.putSerializable("date", planDate);
                    saIntent.putExtras(saBundle);
                    startActivityForResult(saIntent, 0);
                    break;
                default:
                    break;
            }
        }
    };

    LinearListView.OnItemClickListener listViewItemClick = new LinearListView.OnItemClickListener() {
        @Override
        public void onItemClick(LinearListView parent, View view, int position, long id) {
            // Clicks are ignored while the swipe refresh indicator is active.
            if (swipeLayout.isRefreshing()) {
                return;
            }
            Intent intent;
            switch (parent.getId()) {
                case R.id.planLv:
                    // The by-item list and the three month lists open the same detail screen,
                    // passing the row's detail id, the plan's performance id, planDate's year and
                    // the plan's beginMonth.
                    intent = new Intent(getActivity(), SeasonPlanDetailV2Activity.class);
                    intent.putExtra("action", "action_for_plan_view_under");
                    intent.putExtra("detail_id", quarterItem.get(position).getDetailID());
                    intent.putExtra("performance_id", quarterPlan.getPerformanceID());
                    intent.putExtra("year", Utils.getYear(planDate));
                    intent.putExtra("time", quarterPlan.getBeginMonth());
                    startActivity(intent);
                    break;
                case R.id.associationLv:
                    // The date comes from key 12, in yyyyMMdd form, and is split into the year,
                    // month and day extras. Keys 13 and 14 are cast straight to int.
                    Date date = Utils.getDate(
                            assArray.get(position).get(12).toString(), "yyyyMMdd");
                    Intent i1 = new Intent(getActivity(), MonthPlanDetailV2Activity.class);
                    i1.putExtra("performance_id",
                            (int) assArray.get(position).get((13)));
                    i1.putExtra("detail_id",
                            (int) assArray.get(position).get((14)));
                    i1.putExtra("year", Integer.parseInt(Utils.getYear(date)));
                    i1.putExtra("month", Integer.parseInt(Utils.getMonth(date)));
                    i1.putExtra("day", Integer.parseInt(Utils.getDay(date)));
                    i1.putExtra("action", "action_for_plan_view_under");
                    startActivity(i1);
                    break;
                case R.id.firstLv:
                    intent = new Intent(getActivity(), SeasonPlanDetailV2Activity.class);
                    intent.putExtra("action", "action_for_plan_view_under");
                    intent.putExtra("detail_id", firstQuarter.get(position).getDetailID());
                    intent.putExtra("performance_id", quarterPlan.getPerformanceID());
                    intent.putExtra("year", Utils.getYear(planDate));
                    intent.putExtra("time", quarterPlan.getBeginMonth());
                    startActivity(intent);
                    break;
                case R.id.secondLv:
                    intent = new Intent(getActivity(), SeasonPlanDetailV2Activity.class);
                    intent.putExtra("action", "action_for_plan_view_under");
                    intent.putExtra("detail_id", secondQuarter.get(position).getDetailID());
                    intent.putExtra("performance_id", quarterPlan.getPerformanceID());
                    intent.putExtra("year", Utils.getYear(planDate));
                    intent.putExtra("time", quarterPlan.getBeginMonth());
                    startActivity(intent);
                    break;
                case R.id.thirdLv:
                    intent = new Intent(getActivity(), SeasonPlanDetailV2Activity.class);
                    intent.putExtra("action", "action_for_plan_view_under");
                    intent.putExtra("detail_id", thirdQuarter.get(position).getDetailID());
                    intent.putExtra("performance_id", quarterPlan.getPerformanceID());
                    intent.putExtra("year", Utils.getYear(planDate));
                    intent.putExtra("time", quarterPlan.getBeginMonth());
                    startActivity(intent);
                    break;
                case R.id.errorLv:
                    // The string fields stored in setupData are parsed back to ints for the id,
                    // isLeader and isImportant extras.
                    Bundle bundle = new Bundle();
                    bundle.putInt("id", Integer.parseInt(errorData.get(position).get(2)));
                    bundle.putInt("isLeader", Integer.parseInt(errorData.get(position).get(3)));
                    bundle.putString("keyWord", errorData.get(position).get(4).toString());
                    bundle.putString("title", errorData.get(position).get(0).toString());
                    bundle.putString("date", errorData.get(position).get(1).toString());
                    bundle.putInt("isImportant", Integer.parseInt(errorData.get(position).get(5)));
                    bundle.putBoolean("isAlter", true);
                    bundle.putBoolean("isBigError", false);
                    CallBackAction.callActivity(getActivity(),
                            AccountErrorBookDetailUnderActivity.class, bundle);
                    break;
            }
        }
    };

    CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Acts only once a plan is loaded. Checked shows the single by-item list, and
            // unchecked shows the three month sections.
            if (buttonView.getId() == R.id.listTypeTb && quarterPlan != null) {
                if (isChecked) {
                    listTypeTb.setText("  分项  ");
                    listTypeTb.setTextColor(App.themeColor);
                    listTypeTb.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                    firstExpandLayout.setVisibility(View.GONE);
                    secondExpandLayout.setVisibility(View.GONE);
                    thirdExpandLayout.setVisibility(View.GONE);
                    planLv.setVisibility(View.VISIBLE);
                } else {
                    listTypeTb.setText("  半年  ");
                    listTypeTb.setTextColor(getResources().getColor(R.color.grey_light));
                    listTypeTb.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                    planLv.setVisibility(View.GONE);
                    expandPlanLayout();
                }
            }
        }
    };

    /**
     * A month with rows is shown open with the up arrow. An empty month stays visible but
     * collapsed, with its divider hidden and the down arrow.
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
     * 隐藏计划相关控件
     */
    private void setViewGone() {
        planStateTv.setText("");
        btnLayout.setVisibility(View.GONE);
        listTypeTb.setVisibility(View.GONE);
        planLv.setVisibility(View.GONE);
        firstExpandLayout.setVisibility(View.GONE);
        secondExpandLayout.setVisibility(View.GONE);
        thirdExpandLayout.setVisibility(View.GONE);
        summaryExpandLayout.setVisibility(View.GONE);
        performanceExpandLayout.setVisibility(View.GONE);
        processExpandLayout.setVisibility(View.GONE);
        associationExpandLayout.setVisibility(View.GONE);
        btnLayout.setVisibility(View.GONE);
        performanceManagerAssessmentLayout.setVisibility(View.GONE);
    }

    /**
     * Must run before initVariables and initViews, which use the views bound here. The
     * performanceTv click listener is attached here because no field keeps that view.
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
        subJobTv = (TextView) findView(view, R.id.subJobTv);
        subManagerTv = (TextView) findView(view, R.id.subManagerTv);
        complainTv = (TextView) findView(view, R.id.complainTv);
        complainTimeTv = (TextView) findView(view, R.id.complainTimeTv);
        hrApprovalTv = (TextView) findView(view, R.id.hrApprovalTv);
        checkLayout = (LinearLayout) findView(view, R.id.checkLayout);
        summaryTitleTv = (TextView) findView(view, R.id.summaryTitleTv);
        hrApprovalTimeTv = (TextView) findView(view, R.id.hrApprovalTimeTv);
        hrApprovalLevelTv = (TextView) findView(view, R.id.hrApprovalLevelTv);
        submitDelayTypeTv = (TextView) findView(view, R.id.submitDelayTypeTv);
        submitDelayMemoTv = (TextView) findView(view, R.id.submitDelayMemoTv);
        submitDelayTimeTv = (TextView) findView(view, R.id.submitDelayTimeTv);
        checkSuggestionTv = (TextView) findView(view, R.id.checkSuggestionTv);
        firstTv = (TextView) findView(view, R.id.firstTv);
        secondTv = (TextView) findView(view, R.id.secondTv);
        thirdTv = (TextView) findView(view, R.id.thirdTv);
        checkSuggestionTimeTv = (TextView) findView(view, R.id.checkSuggestionTimeTv);
        anomalyTextView = (TextView) findView(view, R.id.anomalyTextView);
        remindLayout = (LinearLayout) findView(view, R.id.remindLayout);
        progressBar = (ProgressBar) findView(view, R.id.progressBar);
        firstLv = (LinearListView) findView(view, R.id.firstLv);
        secondLv = (LinearListView) findView(view, R.id.secondLv);
        thirdLv = (LinearListView) findView(view, R.id.thirdLv);
        errorLv = (LinearListView) findView(view, R.id.errorLv);
        growthLv = (LinearListView) findView(view, R.id.growthLv);
        otherJobLv = (LinearListView) findView(view, R.id.otherJobLv);
        performanceLine = findView(view, R.id.performanceLine);
        otherJobLine = findView(view, R.id.otherJobLine);
        complainLine = findView(view, R.id.complainLine);
        summaryHeadLine = findView(view, R.id.summaryHeadLine);
        firstHeadLine = findView(view, R.id.firstHeadLine);
        secondHeadLine = findView(view, R.id.secondHeadLine);
        thirdHeadLine = findView(view, R.id.thirdHeadLine);
        hrLine = findView(view, R.id.hrLine);
        processSpinnerIv = (ImageView) findView(view, R.id.processSpinnerIv);
        performanceSpinnerIv = (ImageView) findView(view, R.id.performanceSpinnerIv);
        summarySpinnerIv = (ImageView) findView(view, R.id.summarySpinnerIv);
        firstIv = (ImageView) findView(view, R.id.firstIv);
        secondIv = (ImageView) findView(view, R.id.secondIv);
        thirdIv = (ImageView) findView(view, R.id.thirdIv);
        subApprovalLayout = (RelativeLayout) findView(view, R.id.subApprovalLayout);
        complainLayout = (RelativeLayout) findView(view, R.id.complainLayout);
        hrLayout = (RelativeLayout) findView(view, R.id.hrLayout);
        firstExpandLayout = (ExpandableLayout) findView(view, R.id.firstExpandLayout);
        secondExpandLayout = (ExpandableLayout) findView(view, R.id.secondExpandLayout);
        thirdExpandLayout = (ExpandableLayout) findView(view, R.id.thirdExpandLayout);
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
        findView(view, R.id.performanceTv).setOnClickListener(clickListener);
        performanceManagerAssessmentLayout = (ExpandableLayout) findView(view,
                R.id.performanceManagerAssessmentLayout);
        performanceSelfAssessmentSpinnerIv = (ImageView) findView(view,
                R.id.performanceSelfAssessmentSpinnerIv);
        performanceAssessmentLine = findView(view, R.id.performanceAssessmentLine);

        // Styles the switch and buttons with the App colours. The switch starts with the "  分项  "
        // text in grey until its listener runs for a loaded plan.
        listTypeTb.setTintColor(App.alphaColor);
        listTypeTb.setText("  分项  ");
        listTypeTb.setTextColor(getResources().getColor(R.color.grey_light));
        listTypeTb.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        listTypeTb.setOnCheckedChangeListener(checkedChangeListener);
        planTimeTv.setTextColor(App.themeColor);
        submitDelayTypeTv.setTextColor(App.themeColor);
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

}
