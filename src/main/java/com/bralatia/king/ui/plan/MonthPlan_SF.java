/*
 * Shows one user's month plan for a chosen month and drives the actions allowed on it. A month
 * change goes through setOnCalendarSelected, which resets the form and hides every section. It
 * then asks tryGetDataFromCache for data: the presenter fetches it when online, and App.mCache
 * supplies it offline. The JSON arrives in setPlanData and is applied by setupData, either at once
 * or 3000 ms after the page becomes visible. setupData fills the item, week, link, error and
 * experience lists and shows sections and a tagged submit button according to the plan state. A
 * button click passes that tag to submitCommand, which posts the action together with a fresh
 * fetch of the same month.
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
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bralatia.king.R;
import com.bralatia.king.adapter.AssociationPlanAdapter;
import com.bralatia.king.adapter.MonthPlanByItemAdapter;
import com.bralatia.king.adapter.MonthPlanByWeekAdapter;
import com.bralatia.king.adapter.SummaryAdapter;
import com.bralatia.king.bean.MessageBus;
import com.bralatia.king.common.IAlertDialogListener;
import com.bralatia.king.config.App;
import com.bralatia.king.model.entity.CommandResult;
import com.bralatia.king.model.entity.MonthPlanDataSet;
import com.bralatia.king.model.entity.MonthPlanDataSet.DetailDataSetEntity;
import com.bralatia.king.model.entity.MonthPlanDataSet.ErrorAccountDataSetEntity;
import com.bralatia.king.model.entity.MonthPlanDataSet.ExperienceDataSetEntity;
import com.bralatia.king.model.entity.MonthPlanDataSet.LinkToMonthDataSetEntity;
import com.bralatia.king.model.entity.MonthPlanDataSet.WeekDataSetEntity;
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class MonthPlan_SF extends BaseFragment implements
        SwipeRefreshLayout.OnRefreshListener, IPlanTransactionView, CalendarDialog.ICalendarSelected {
    /**
     * Replaced with a new instance on each month change; the old one has its callback switched off
     * first. All fetches and transactions go through whichever instance is current.
     */
    PlanTransactionPresenter transactionPresenter;
    EventBus eventBus;
    /**
     * Root layout that reports soft keyboard changes to keyboardStateChangedListener.
     */
    KeyboardListenRelativeLayout parentLayout;
    //计划列表
    LinearListView planItemLv;
    /**
     * The six week lists show the week buckets that setupData builds from the detail items and the
     * server's week ranges.
     */
    LinearListView firstLv;
    LinearListView secondLv;
    LinearListView thirdLv;
    LinearListView fourthLv;
    LinearListView fifthLv;
    LinearListView sixthLv;
    /**
     * Shows errorArray through errorAdapter; clicks open the error book detail screen.
     */
    LinearListView errorLv;
    LinearListView growthLv;
    /**
     * Shows link entries whose templet is "Week"; every other link entry goes to daLv.
     */
    LinearListView waLv;
    LinearListView daLv;

    ImageButton addPlanIbt;
    ImageButton preTimeIbt;
    ImageButton nextTimeIbt;
    Button submitBtn;

    /**
     * The month on screen. It starts as today, or as the month given to setTime. The arrow buttons
     * move it one month at a time. Its "yyyyMM" form is the month sent in every request and is
     * part of the offline cache key.
     */
    Date planDate;
    TextView planTimeTv;
    TextView planStateTv;
    TextView summaryTitleTv;
    TextView refreshTv;
    TextView errorTv;
    TextView experienceTv;
    TextView associationTv;
    TextView seventhTv;

    //自评
    TextView leaderMemoTv;
    TextView leaderDateTimeTv;
    TextView leaderLevelTv;
    RelativeLayout leaderMemoLayout;
    RelativeLayout leaderWarningLayout;
    ImageView performanceConfirmSpinnerIv;
    TextView workloadStateTv;

    //考核
    TextView overallScoreTv;
    TextView referenceTv;
    TextView checkSuggestionTv;
    TextView checkSuggestionTimeTv;
    TextView selfAssessmentReasonTv;
    TextView selfAssessmentTimeTv;
    TextView myLevelTv;
    RelativeLayout myAssessmentLayout;

    TextView complainTv;
    TextView complainTimeTv;
    TextView hrApprovalLevelTv;
    TextView hrApprovalTv;
    TextView hrApprovalTimeTv;

    ScrollView scrollView;
    Resources resources;
    FrameLayout submitFrameLayout;
    LinearLayout remindLayout;
    ProgressBar progressBar;
    TextView anomalyTextView;

    RadioGroup performanceRgp;
    RadioGroup workloadRgp;
    MultiRadioGroup typeRgp;
    RadioButton lackRbt;
    RadioButton fullRbt;
    RadioButton overloadRbt;
    RadioButton acceptRbt;
    RadioButton refuseRbt;
    RadioButton knowledgeRbt;
    RadioButton abilityRbt;
    RadioButton experienceRbt;
    RadioButton tipsRbt;
    RadioButton othersRbt;

    EditText appealEt;
    EditText descriptionEt;

    //图标
    ImageView firstWeekIv;
    ImageView secondWeekIv;
    ImageView thirdWeekIv;
    ImageView fourthWeekIv;
    ImageView fifthWeekIv;
    ImageView sixthWeekIv;
    ImageView seventhIv;
    ImageView associationIv;
    ImageView summarySpinnerIv;
    ImageView workloadSpinnerIv;
    ImageView processSpinnerIv;
    ImageView performanceSelfAssessmentSpinnerIv;
    TextView firstWeekTv;
    TextView secondWeekTv;
    TextView thirdWeekTv;
    TextView fourthWeekTv;
    TextView fifthWeekTv;
    TextView sixthWeekTv;

    //折叠布局
    ExpandableLayout firstWeekExpandLayout;
    ExpandableLayout secondWeekExpandLayout;
    ExpandableLayout thirdWeekExpandLayout;
    ExpandableLayout fourthWeekExpandLayout;
    ExpandableLayout fifthWeekExpandLayout;
    ExpandableLayout sixthWeekExpandLayout;
    ExpandableLayout summaryExpandLayout;
    ExpandableLayout performanceConfirmExpandLayout;
    ExpandableLayout performanceSelfAssessmentLayout;
    ExpandableLayout workloadExpandLayout;
    ExpandableLayout processExpandLayout;
    ExpandableLayout daExpandLayout;
    ExpandableLayout waExpandLayout;

    LinearLayout performanceConfirmActionLayout;
    View line;
    View line0;
    View line2;
    View line3;
    RelativeLayout appealLayout;
    RelativeLayout hrLayout;
    RelativeLayout complainLayout;
    View hrLine;
    View complainLine;
    View placeholderView;
    View performanceConfirmActionLine;
    View performanceAssessmentLine;
    View summaryLine;
    View experienceLine;
    View summaryHeadLine;
    View workloadHeadLine;
    View performanceLine;
    View firstWeekHeadLine;
    View secondWeekHeadLine;
    View thirdWeekHeadLine;
    View fourthWeekHeadLine;
    View fifthWeekHeadLine;
    View sixthWeekHeadLine;
    View seventhHeadLine;
    View associationHeadLine;

    RelativeLayout mSummaryLayout;
    RelativeLayout typeLayout;
    RelativeLayout descriptionLayout;
    RelativeLayout firstLayout;
    RelativeLayout secondLayout;
    RelativeLayout thirdLayout;
    RelativeLayout fourthLayout;
    RelativeLayout fifthLayout;
    RelativeLayout sixthLayout;
    RelativeLayout seventhLayout;
    RelativeLayout eightHeadLayout;
    RelativeLayout parameterLayout;
    RelativeLayout workloadLayout;
    RelativeLayout performanceHeadLayout;
    RelativeLayout mPerformanceLayout;
    RelativeLayout otherHeadLayout;
    TextView performanceConfirmActionHeadTv;
    TextView performanceSelfAssessmentHeadTv;
    TextView workloadTv;
    TextView parameterTv;
    TextView otherTv;
    TextView submitDelayTypeTv;
    TextView submitDelayMemoTv;
    TextView submitDelayTimeTv;

    /**
     * Every detail item in server order, shown in item mode. The six lists below hold the same
     * items, or clones carrying a single sub entry, grouped by week.
     */
    ArrayList<DetailDataSetEntity> itemDetailDataSet;
    ArrayList<DetailDataSetEntity> firstWeekDataSet;
    ArrayList<DetailDataSetEntity> secondDataSet;
    ArrayList<DetailDataSetEntity> thirdWeekDataSet;
    ArrayList<DetailDataSetEntity> fourthWeekDataSet;
    ArrayList<DetailDataSetEntity> fifthWeekDataSet;
    ArrayList<DetailDataSetEntity> sixthWeekDataSet;
    /**
     * One SparseArray per error entry, all values as strings: 0 id, 1 title, 2 errorkey, 3 day, 4
     * isImportant, 5 isleader. The item click handler parses keys 0 and 5 back into ints.
     */
    ArrayList<SparseArray<String>> errorArray;
    /**
     * One SparseArray per experience entry: 0 id, 1 title.
     */
    ArrayList<SparseArray<String>> growthArray;
    /**
     * Link entries as SparseArrays keyed 0 to 14. The click handlers read key 12 as a "yyyyMMdd"
     * date and cast keys 13 and 14 to Integer for the performance and detail ids.
     */
    ArrayList<SparseArray<Object>> waArray;
    ArrayList<SparseArray<Object>> daArray;
    MonthPlanByItemAdapter monthPlanItemAdapter;
    MonthPlanByWeekAdapter firstWeekAdapter;
    MonthPlanByWeekAdapter secondWeekAdapter;
    MonthPlanByWeekAdapter thirdWeekAdapter;
    MonthPlanByWeekAdapter fourthWeekAdapter;
    MonthPlanByWeekAdapter fifthWeekAdapter;
    MonthPlanByWeekAdapter sixthWeekAdapter;
    AssociationPlanAdapter waPlanAdapter;
    AssociationPlanAdapter daPlanAdapter;
    SummaryAdapter errorAdapter;
    SummaryAdapter growthAdapter;
    /**
     * Null until setupData parses a payload for the first time. showRefreshProgress and showError
     * use null to tell a first load, which gets full-page feedback, from a refresh.
     */
    MonthPlanDataSet monthPlan;
    SwipeRefreshLayout swipeLayout;
    GradientDrawable myLevelGrad;
    GradientDrawable leaderLevelGrad;
    GradientDrawable hrApprovalLevelGrad;
    SwitchButton listTypeTb;
    /**
     * "yyyyMM" formatter used to compare planDate with nowCalendarTime, so two dates in the same
     * month count as equal.
     */
    SimpleDateFormat format;
    /**
     * The month last requested, as "yyyyMM". setOnCalendarSelected compares against it to skip
     * reselecting the month already shown.
     */
    String nowCalendarTime;

    /**
     * Plan state as sent by the server. It is set to "" when the response carries no state, so the
     * later equals calls need no null check.
     */
    String state;
    /**
     * 0 for an on-time submit, or 1 or 2 as returned by the late-submission dialog. Sent as "type"
     * with action 0.
     */
    int submitLateType;
    String submitLateReason;
    String summaryMemo;
    String summaryType;
    /**
     * Self-assessed level. It is loaded from summaryLevel, replaced by typeRgp choices or dialog
     * code 3, and cleared on each month change.
     */
    String performanceLevel;
    /**
     * Workload choice from workloadRgp, or LoadLevel from the server once summarised. Submit tag 7
     * needs it to be non-empty.
     */
    String workloadState;
    String scoreRes;
    String yearRes;
    String monthRes;
    String timeStr;
    /**
     * Set when any detail item is in the "下达" state. It makes setupData end on the tag 4 button,
     * overriding whatever tag the state branches chose.
     */
    boolean isAssigned;

    /**
     * Last payload received. For a transaction batch it holds only the plan element, so the
     * delayed message and the cache both get a plain plan object.
     */
    String jsonStr;
    /**
     * True while a payload has arrived but is not yet on screen. setUserVisibleHint checks it, and
     * setupData clears it once the data is applied.
     */
    boolean isLoaded;
    boolean hasCache;//是否使用了缓存
    /**
     * Stays false until initViews has bound every view and adapter, so lazyLoad cannot touch views
     * that are not ready.
     */
    boolean isPrepared = false;
    /**
     * False until the first setOnCalendarSelected passes; from then on, choosing the month already
     * shown does nothing.
     */
    boolean firstRequest = false;

    /**
     * 页面可见时延迟显示已加载的数据
     */
    private WeakReferenceHandler handler = new WeakReferenceHandler<MonthPlan_SF>(this) {
        @Override
        protected void handleMessage(MonthPlan_SF reference, Message msg) {
            // A null obj is skipped. setUserVisibleHint only posts once isLoaded is true, so
            // jsonStr is normally set by then.
            if (msg.obj != null) {
                reference.setupData(msg.obj.toString());
            }
        }
    };

    public MonthPlan_SF() {
    }

    /**
     * Takes no arguments. A month from a caller must be passed through setTime before
     * onCreateView, because initVariables reads timeStr only once.
     */
    public static MonthPlan_SF getInstance() {
        MonthPlan_SF fragment = new MonthPlan_SF();
        return fragment;
    }

    /**
     * Expects a six-character "yyyyMM" string such as "201803". Any other length is ignored and
     * the current month is used.
     */
    public void setTime(String time) {
        this.timeStr = time;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // findViews must run first because initViews uses the found views. initVariables must come
        // before initViews, which binds its adapters and ends by calling lazyLoad.
        View view = inflater.inflate(R.layout.fragment_month_plan_s, container,
                false);
        findViews(view);

        initVariables();
        initViews();
        return view;
    }

    /**
     * isPrepared is cleared first, so lazyLoad does nothing while the view is being rebuilt until
     * initViews finishes.
     */
    private void initVariables() {
        isPrepared = false;
        resources = getResources();

        yearRes = resources.getString(R.string.year);
        monthRes = resources.getString(R.string.month);
        scoreRes = resources.getString(R.string.txt_score_points);


        planDate = new Date();
        format = new SimpleDateFormat("yyyyMM");
        // For example, timeStr "201803" gives a date in March 2018, so the first load asks for
        // month "201803". An empty, null or wrong-length value keeps today's date.
        if (timeStr != null && !TextUtils.isEmpty(timeStr) && timeStr.length() == 6) {
            LogUtil.i("timeStr", timeStr);
            planDate = Utils.getDate(timeStr, "yyyyMM");
        } else {
            planDate = new Date();
        }
        // nowCalendarTime now equals planDate's month, but firstRequest is still false, so the
        // first setOnCalendarSelected call loads anyway.
        nowCalendarTime = format.format(planDate);


        itemDetailDataSet = new ArrayList<>();
        firstWeekDataSet = new ArrayList<>();
        secondDataSet = new ArrayList<>();
        thirdWeekDataSet = new ArrayList<>();
        fourthWeekDataSet = new ArrayList<>();
        fifthWeekDataSet = new ArrayList<>();
        sixthWeekDataSet = new ArrayList<>();
        errorArray = new ArrayList<>();
        growthArray = new ArrayList<>();
        waArray = new ArrayList<>();
        daArray = new ArrayList<>();

        // setupData clears and refills these same list instances and then calls
        // notifyDataSetChanged on these adapters. The lists must therefore be refilled in place
        // and never replaced with new objects.
        monthPlanItemAdapter = new MonthPlanByItemAdapter(getActivity(),
                itemDetailDataSet);
        // The last argument runs from 0 to 5, one value for each week list in order.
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

        waPlanAdapter = new AssociationPlanAdapter(getActivity(), waArray);
        daPlanAdapter = new AssociationPlanAdapter(getActivity(), daArray);
        errorAdapter = new SummaryAdapter(getActivity(), errorArray);
        growthAdapter = new SummaryAdapter(getActivity(), growthArray);

        // The presenter reports back through this fragment's IPlanTransactionView methods:
        // progress, errors, plan data and transaction results.
        transactionPresenter = new PlanTransactionPresenterImpl(this);
        eventBus = EventBus.getDefault();
        // Registered here in onCreateView and unregistered in onDestroyView.
        eventBus.register(this);

    }

    private void initViews() {
        ABViewUtil.setBtnDrawbale(getActivity(), submitBtn);
        summaryTitleTv.setTextColor(App.themeColor);
        summaryTitleTv.setText(getString(R.string.txt_month_summary));

        seventhTv.setText(getString(R.string.txt_week_plan_association));
        associationTv.setText(getString(R.string.txt_day_plan_association));

        // These casts need the three level labels to have GradientDrawable backgrounds in the
        // layout. setupData recolours the shapes to match each level string.
        myLevelGrad = (GradientDrawable) myLevelTv.getBackground();
        leaderLevelGrad = (GradientDrawable) leaderLevelTv.getBackground();
        hrApprovalLevelGrad = (GradientDrawable) hrApprovalLevelTv.getBackground();


        swipeLayout.setSize(SwipeRefreshLayout.LARGE);
        // The refresh indicator rests 72 dp below the top, converted to pixels; at density 2.0
        // that is 144 px.
        swipeLayout.setProgressViewOffset(true, 0, (int) (72 * getResources().getDisplayMetrics().density));
        swipeLayout.setColorSchemeResources(R.color.holo_red_light,
                R.color.holo_orange_light,
                R.color.holo_blue_light,
                R.color.holo_green_dark);
        swipeLayout.setOnRefreshListener(this);


        // Month label, arrow buttons and add button share clickListener, which switches on the
        // view id.
        planTimeTv.setOnClickListener(clickListener);
        preTimeIbt.setOnClickListener(clickListener);
        nextTimeIbt.setOnClickListener(clickListener);
        addPlanIbt.setOnClickListener(clickListener);


        submitBtn.setOnClickListener(clickListener);

        errorTv.setOnClickListener(clickListener);
        experienceTv.setOnClickListener(clickListener);

        // Every list shares listViewItemClick, which finds the backing list by the id of the view
        // that was clicked.
        errorLv.setOnItemClickListener(listViewItemClick);
        growthLv.setOnItemClickListener(listViewItemClick);
        planItemLv.setOnItemClickListener(listViewItemClick);
        firstLv.setOnItemClickListener(listViewItemClick);
        secondLv.setOnItemClickListener(listViewItemClick);
        thirdLv.setOnItemClickListener(listViewItemClick);
        fourthLv.setOnItemClickListener(listViewItemClick);
        fifthLv.setOnItemClickListener(listViewItemClick);
        sixthLv.setOnItemClickListener(listViewItemClick);
        waLv.setOnItemClickListener(listViewItemClick);
        daLv.setOnItemClickListener(listViewItemClick);


        // Every expandable section reports header clicks to headerLayoutClickListener. It reads
        // the header view's tag to find which section was clicked and keeps the arrow icons and
        // divider lines in step.
        firstWeekExpandLayout.setOnHeaderLayoutClickListener(headerLayoutClickListener);
        secondWeekExpandLayout.setOnHeaderLayoutClickListener(headerLayoutClickListener);
        thirdWeekExpandLayout.setOnHeaderLayoutClickListener(headerLayoutClickListener);
        fourthWeekExpandLayout.setOnHeaderLayoutClickListener(headerLayoutClickListener);
        fifthWeekExpandLayout.setOnHeaderLayoutClickListener(headerLayoutClickListener);
        sixthWeekExpandLayout.setOnHeaderLayoutClickListener(headerLayoutClickListener);
        summaryExpandLayout.setOnHeaderLayoutClickListener(headerLayoutClickListener);
        workloadExpandLayout.setOnHeaderLayoutClickListener(headerLayoutClickListener);
        processExpandLayout.setOnHeaderLayoutClickListener(headerLayoutClickListener);
        performanceSelfAssessmentLayout.setOnHeaderLayoutClickListener(headerLayoutClickListener);
        daExpandLayout.setOnHeaderLayoutClickListener(headerLayoutClickListener);
        waExpandLayout.setOnHeaderLayoutClickListener(headerLayoutClickListener);

        performanceConfirmExpandLayout.setOnHeaderLayoutClickListener(headerLayoutClickListener);

        listTypeTb.setTintColor(App.alphaColor);

        // Starts with the item-mode label in grey. The checked listener only restyles the label
        // once a plan with weeks has loaded, so the grey stays until then.
        listTypeTb.setText("  分项  ");
        listTypeTb.setTextColor(getResources().getColor(R.color.grey_light));
        listTypeTb.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        listTypeTb.setOnCheckedChangeListener(checkedChangeListener);
        //绩效确认
        performanceRgp.setOnCheckedChangeListener(rgpCheckedChangeListener);
        //月总结相关
        workloadRgp.setOnCheckedChangeListener(rgpCheckedChangeListener);
        typeRgp.setOnCheckedChangeListener(mrgpCheckedChangeListener);
        //监听打开关闭软键盘
        parentLayout.setOnKeyboardStateChangedListener(keyboardStateChangedListener);
        //绑定Adapter
        planItemLv.setAdapter(monthPlanItemAdapter);

        firstLv.setAdapter(firstWeekAdapter);

        secondLv.setAdapter(secondWeekAdapter);
        thirdLv.setAdapter(thirdWeekAdapter);
        fourthLv.setAdapter(fourthWeekAdapter);
        fifthLv.setAdapter(fifthWeekAdapter);
        sixthLv.setAdapter(sixthWeekAdapter);
        errorLv.setAdapter(errorAdapter);
        growthLv.setAdapter(growthAdapter);
        waLv.setAdapter(waPlanAdapter);
        daLv.setAdapter(daPlanAdapter);
        // Item mode is the default. setupData reads isChecked to decide between the single item
        // list and the week sections. While monthPlan is still null, this call changes no layout.
        listTypeTb.setChecked(true);
        // isPrepared is set before lazyLoad so the first load can start right away if the page is
        // already visible.
        isPrepared = true;
        lazyLoad();
    }

    @Override
    protected void lazyLoad() {
        if (!firstRequest) {
            if (mIsVisible && isPrepared) {
                setOnCalendarSelected(planDate);
            }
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
        // With nothing loaded yet, the full-page reminder and spinner are shown. Once a plan is on
        // screen, only the swipe indicator runs, so the old data stays visible during a refresh.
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

    @Override
    public void showError(String errorTag) {
        // On a first load the error text replaces the spinner and swipe refresh is enabled for a
        // retry. With a plan already shown, only a timeout toast appears and the data stays.
        if (monthPlan == null) {
            anomalyTextView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            swipeLayout.setEnabled(true);
        } else {
            showToast(getResources().getString(R.string.time_out));
        }

    }

    @Override
    public void setPlanData(ResponseEntity entity) {
        jsonStr = entity.getContentAsString();
        if (TextUtils.isEmpty(jsonStr)) {
            showToast(getResources().getString(R.string.time_out));
        } else {
            LogUtil.i("我的月计划：", jsonStr);
            try {
                // nextValue reads the first JSON value, so an array can be told apart from an
                // object before either is parsed as a whole.
                Object json = new JSONTokener(jsonStr).nextValue();
                if (json instanceof JSONArray) {

                    JSONArray jsonArray = new JSONArray(entity.getContentAsString());
                    CommandResult result = (CommandResult) Utils.jsonToBean(jsonArray.getString(0), new TypeToken<CommandResult>() {
                    }.getType());


                    if (!TextUtils.isEmpty(result.getResultDesc())) {
                        showToast(result.getResultDesc());
                    }
                    jsonStr = jsonArray.get(1).toString();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // hasCache is cleared so setupData stores this network result in App.mCache.
            isLoaded = true;
            hasCache = false;
            if (getUserVisibleHint()) {
                setupData(jsonStr);
            }
        }


    }

    @Override
    public void setTransactionResult(CommandResult commandResult) {
        checkSessionIdTimeOut(commandResult.getErrorCode(), commandResult.getErrorDesc());
        showToast(commandResult.getResultDesc());
    }

    @Override
    public void refreshPlan() {
    }

    @Override
    public void onRefresh() {
        transactionPresenter.getPlan(getMonthPlanParams());
    }

    @Override
    public void setOnCalendarSelected(Object obj) {
        planDate = (Date) obj;
        if (!firstRequest || !nowCalendarTime.equals(format.format(planDate))) {
            lackRbt.setEnabled(true);
            fullRbt.setEnabled(true);
            overloadRbt.setEnabled(true);
            lackRbt.setChecked(false);
            fullRbt.setChecked(false);
            overloadRbt.setChecked(false);
            knowledgeRbt.setChecked(false);
            abilityRbt.setChecked(false);
            experienceRbt.setChecked(false);
            tipsRbt.setChecked(false);
            othersRbt.setChecked(false);
            workloadState = "";
            performanceLevel = "";
            summaryMemo = "";
            setViewGone();
            firstRequest = true;
            nowCalendarTime = format.format(planDate);
            preTimeIbt.setVisibility(View.VISIBLE);
            nextTimeIbt.setVisibility(View.VISIBLE);
            StringBuilder timeBuilder = new StringBuilder();
            // The title joins year, localized year unit, month and localized month unit, as
            // returned by the Utils getters.
            timeBuilder.append(Utils.getYear(planDate)).append(yearRes).append(Utils.getMonth(planDate)).append(monthRes);
            planTimeTv.setText(timeBuilder.toString());
            // A reply still on its way for the month shown before is dropped with its presenter,
            // so it is neither shown nor cached under this month.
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
                handler.sendMessageDelayed(msg, 3000);
            }
        } else {
            if (isLoaded) {
                handler.removeMessages(0);

            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        eventBus.unregister(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        transactionPresenter.setCallBack(false);
    }

    /**
     * 尝试走缓存
     */
    private void tryGetDataFromCache() {
        if (Handler_Network.isNetworkAvailable(getActivity())) {
            hasCache = false;
            transactionPresenter.getPlan(getMonthPlanParams());
        } else {
            String cacheKey = "cache_key_month_plan_" + Utils.getDayWithFormat(planDate, "yyyyMM") + App.mConfigId;
            jsonStr = App.mCache.getAsString(cacheKey);
            if (TextUtils.isEmpty(jsonStr)) {
                //从网络获取月计划数据
                hasCache = false;
                transactionPresenter.getPlan(getMonthPlanParams());
            } else {
                // hasCache marks the data as cached so setupData does not write it back. isLoaded
                // lets setUserVisibleHint render it later if the page is hidden now.
                hasCache = true;
                isLoaded = true;
                if (getUserVisibleHint()) {
                    setupData(jsonStr);
                }
            }
        }
    }

    //解析月计划数据并刷新界面
    private void setupData(String jsonStr) {
        // Cancels any delayed render still pending, so the same payload is not applied twice when
        // a direct call comes first.
        handler.removeMessages(0);
        isLoaded = false;
        isAssigned = false;
        boolean isDraft = false;
        boolean isModifiedByMyself = false;
        boolean isCanceledByMyself = false;
        boolean isModifiedByManager = false;

        try {
            // Building a JSONObject first makes any payload that is not an object throw
            // JSONException here, before Gson sees it.
            monthPlan = (MonthPlanDataSet) Utils.jsonToBean(
                    new JSONObject(jsonStr).toString(),
                    new TypeToken<MonthPlanDataSet>() {
                    }.getType());
            // Runs the session timeout check on the plan's own error fields before any view is
            // changed.
            checkSessionIdTimeOut(monthPlan.getErrorCode(), monthPlan.getErrorDesc());
            state = monthPlan.getState();
            progressBar.setVisibility(View.GONE);
            // The submit bar is hidden first; only the branches below that need a button show it
            // again.
            if (submitFrameLayout.isShown()) {
                submitFrameLayout.setVisibility(View.GONE);
            }
            // An empty state means there is no plan for the month. The else branch then shows the
            // reminder and the refresh hint instead of the sections.
            if (!TextUtils.isEmpty(state)) {
                remindLayout.setVisibility(View.GONE);
                refreshTv.setVisibility(View.GONE);
                setAddPlanButtonEnabled(true);
                listTypeTb.setVisibility(View.VISIBLE);
                // Only plans with a nonzero performanceId that came from the network are cached,
                // so data read from the cache is not written back.
                if (monthPlan.getPerformanceId() != 0) {
                    if (!hasCache) {
                        // 数据不是来自缓存时写入缓存
                        String cacheKey = "cache_key_month_plan_" + Utils.getDayWithFormat(planDate, "yyyyMM") + App.mConfigId;
                        App.mCache.put(cacheKey, jsonStr);
                    }
                }

                planStateTv.setText(state);
                // Every list is cleared before refilling, so a refresh of the same month does not
                // duplicate rows.
                itemDetailDataSet.clear();
                firstWeekDataSet.clear();
                secondDataSet.clear();
                thirdWeekDataSet.clear();
                fourthWeekDataSet.clear();
                fifthWeekDataSet.clear();
                sixthWeekDataSet.clear();
                errorArray.clear();
                growthArray.clear();
                waArray.clear();
                daArray.clear();
                summaryType = monthPlan.getMonthPlanSummaryType();
                performanceLevel = monthPlan.getSummaryLevel();
                summaryMemo = monthPlan.getSummaryMemo();

                //计划事件列表
                ArrayList<DetailDataSetEntity> list = monthPlan.getDetailDataSet();
                if (list != null) {
                    // Any item in "草稿" or "审核退回" marks the whole plan as a draft for the submit
                    // button. The equals call on the next test needs every item to have a non-null
                    // state.
                    for (DetailDataSetEntity item : list) {
                        String itemState = item.getState();
                        if ("草稿".equals(itemState) || "审核退回".equals(itemState)) {
                            isDraft = true;
                        }
                        if (itemState.equals("下达")) {
                            isAssigned = true;
                        }
                        itemDetailDataSet.add(item);
                        // An item without sub entries goes by the day number in the last two
                        // characters of its begin time. For example, a begin time ending "14" and
                        // a week running "12" to "18" gives 12 ≤ 14 ≤ 18, so the item joins that
                        // week's list. The week loop does not stop at a match, so the item is
                        // added to every week whose range contains the day. A week whose end
                        // number is below its begin number, such as 29 to 04, contains no day.
                        if (item.getSubDataSet().size() == 0) {
                            String b = item.getBeginTime();
                            int bInt = Integer.parseInt(b.substring(b.length() - 2, b.length()));
                            for (WeekDataSetEntity week : monthPlan.getWeekDataSet()) {
                                String wb = week.getWeekbegindatetime();
                                String we = week.getWeekenddatetime();
                                int wbInt = Integer.parseInt(wb.substring(wb.length() - 2, wb.length()));
                                int weInt = Integer.parseInt(we.substring(we.length() - 2, we.length()));
                                if (bInt >= wbInt && weInt >= bInt) {
                                    // Week index runs from 1 to 6; any other index matches no
                                    // list, and the item then appears only in item mode.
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
                            }
                        } else {
                            // Each sub entry is placed by the last two characters of its own end
                            // time. The parent item is cloned and given a list holding only that
                            // sub entry. For example, an item whose three sub entries end on days
                            // 03, 05 and 20 yields two clones in the week holding days 3 and 5 and
                            // one in the week holding 20. A failed clone throws
                            // CloneNotSupportedException, which ends the rebuild.
                            subLoop:
                            for (DetailDataSetEntity.SubDataSetEntity subDataSet : item.getSubDataSet()) {
                                for (WeekDataSetEntity week : monthPlan.getWeekDataSet()) {
                                    String e = subDataSet.getEndtime();
                                    String wb = week.getWeekbegindatetime();
                                    String we = week.getWeekenddatetime();
                                    int eInt = Integer.parseInt(e.substring(e.length() - 2, e.length()));
                                    int wbInt = Integer.parseInt(wb.substring(wb.length() - 2, wb.length()));
                                    int weInt = Integer.parseInt(we.substring(we.length() - 2, we.length()));
                                    if (eInt >= wbInt && weInt >= eInt) {
                                        ArrayList<DetailDataSetEntity.SubDataSetEntity> sub = new ArrayList<>();
                                        sub.add(subDataSet);
                                        DetailDataSetEntity ds = (DetailDataSetEntity) item.clone();
                                        ds.setSubDataSet(sub);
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
                                        // 子项只归入第一个匹配的周
                                        continue subLoop;
                                    }
                                }
                            }
                        }
                    }
                }
                // Each link entry becomes a 15-key SparseArray in getter order. Key 9 holds
                // getType and key 10 holds getTemplet. The item click handlers read only keys 12,
                // 13 and 14.
                ArrayList<LinkToMonthDataSetEntity> links = monthPlan
                        .getLinkToMonthDataSet();
                if (links != null) {
                    for (LinkToMonthDataSetEntity dataSet : links) {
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
                        // "Week" templets fill waArray. Every other templet, including null, fills
                        // daArray.
                        if ("Week".equals(dataSet.getTemplet())) {
                            waArray.add(array);
                        } else {
                            daArray.add(array);
                        }
                    }
                }


                //历史错账列表
                ArrayList<ErrorAccountDataSetEntity> errorList = monthPlan
                        .getErrorAccountDataSet();

                // Numbers are joined to "" so every value is a string. The click handler later
                // parses keys 0 and 5 back with Integer.parseInt.
                if (errorList != null && errorList.size() > 0) {
                    for (ErrorAccountDataSetEntity dataSet : errorList) {
                        SparseArray<String> array = new SparseArray<String>();
                        array.put(0, "" + dataSet.getId());
                        array.put(1, dataSet.getTitle());
                        array.put(2, dataSet.getErrorkey());
                        array.put(3, dataSet.getDay());
                        array.put(4, "" + dataSet.getIsImportant());
                        array.put(5, "" + dataSet.getIsleader());

                        errorArray.add(array);
                    }
                }
                // The separator under the summary head is shown only when error entries exist.
                if (errorArray.size() > 0) {
                    summaryLine.setVisibility(View.VISIBLE);
                } else {
                    summaryLine.setVisibility(View.GONE);
                }

                //心得体会
                ArrayList<ExperienceDataSetEntity> experienceDataSets = monthPlan
                        .getExperienceDataSet();
                if (experienceDataSets != null && experienceDataSets.size() > 0) {
                    for (ExperienceDataSetEntity dataSet : experienceDataSets) {
                        SparseArray<String> array = new SparseArray<String>();
                        array.put(0, "" + dataSet.getId());
                        array.put(1, dataSet.getTitle());
                        growthArray.add(array);
                    }
                }
                if (growthArray.size() > 0) {
                    experienceLine.setVisibility(View.VISIBLE);
                } else {
                    experienceLine.setVisibility(View.GONE);
                }


                // Adapters are notified only after every list has been refilled, so no list is
                // drawn half-built.
                firstWeekAdapter.notifyDataSetChanged();
                secondWeekAdapter.notifyDataSetChanged();
                thirdWeekAdapter.notifyDataSetChanged();
                fourthWeekAdapter.notifyDataSetChanged();
                fifthWeekAdapter.notifyDataSetChanged();
                sixthWeekAdapter.notifyDataSetChanged();

                monthPlanItemAdapter.notifyDataSetChanged();
                errorAdapter.notifyDataSetChanged();
                growthAdapter.notifyDataSetChanged();
                daPlanAdapter.notifyDataSetChanged();
                waPlanAdapter.notifyDataSetChanged();
                // Each link section is shown open with an up arrow only when it has entries, and
                // is otherwise removed from the layout.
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
                //设置周时间
                ArrayList<WeekDataSetEntity> weeks = monthPlan
                        .getWeekDataSet();
                String b0 = weeks.get(0).getWeekbegindatetime();
                String e0 = weeks.get(0).getWeekenddatetime();
                firstWeekTv.setText("第1周" + " (" + b0.substring(b0.length() - 2, b0.length()) + "-" + e0.substring(e0.length() - 2, e0.length()) + ")");
                String b1 = weeks.get(1).getWeekbegindatetime();
                String e1 = weeks.get(1).getWeekenddatetime();
                secondWeekTv.setText("第2周" + " (" + b1.substring(b1.length() - 2, b1.length()) + "-" + e1.substring(e1.length() - 2, e1.length()) + ")");
                String b2 = weeks.get(2).getWeekbegindatetime();
                String e2 = weeks.get(2).getWeekenddatetime();
                thirdWeekTv.setText("第3周" + " (" + b2.substring(b2.length() - 2, b2.length()) + "-" + e2.substring(e2.length() - 2, e2.length()) + ")");
                String b3 = weeks.get(3).getWeekbegindatetime();
                String e3 = weeks.get(3).getWeekenddatetime();
                fourthWeekTv.setText("第4周" + " (" + b3.substring(b3.length() - 2, b3.length()) + "-" + e3.substring(e3.length() - 2, e3.length()) + ")");
                // The fifth title is set only when a fifth week exists. The sixth section is made
                // visible here, and the mode switch below may hide it again.
                if (weeks.size() >= 5) {
                    String b4 = weeks.get(4).getWeekbegindatetime();
                    String e4 = weeks.get(4).getWeekenddatetime();
                    fifthWeekTv.setText("第5周" + " (" + b4.substring(b4.length() - 2, b4.length()) + "-" + e4.substring(e4.length() - 2, e4.length()) + ")");
                }
                if (weeks.size() >= 6) {
                    sixthWeekExpandLayout.setVisibility(View.VISIBLE);
                    String b5 = weeks.get(5).getWeekbegindatetime();
                    String e5 = weeks.get(5).getWeekenddatetime();
                    sixthWeekTv.setText("第6周" + " (" + b5.substring(b5.length() - 2, b5.length()) + "-" + e5.substring(e5.length() - 2, e5.length()) + ")");
                }

                // In item mode the week sections are hidden. Here the fifth section is hidden only
                // with exactly five weeks and the sixth only with exactly six. In week mode each
                // existing week section is shown and the item list hidden.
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
                    planItemLv.setVisibility(View.VISIBLE);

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
                    planItemLv.setVisibility(View.GONE);
                }

                // A draft always takes the tag 0 "send to manager" button. Otherwise, state
                // decides: "待审核" has no button, "修改审核" gets tag 6, the submitted states may open
                // the summary form, and the finished states show the read-only summary. Any other
                // state shows no button from this chain.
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
                    setAddPlanButtonEnabled(false);
                } else if (state.equals("已审核") || state.equals("已提交") || state.equals("提交")) {
                    setAddPlanButtonEnabled(true);

                    summarizeMonthPlan();
                } else if (state.equals("已自评") || state.equals("绩效确定") || state.equals("已总结") || state.equals("已结束") || state.equals("已申诉")) {
                    setAddPlanButtonEnabled(false);
                    workloadExpandLayout.setVisibility(View.VISIBLE);
                    workloadExpandLayout.show();
                    lackRbt.setEnabled(false);
                    fullRbt.setEnabled(false);
                    overloadRbt.setEnabled(false);
                    workloadState = monthPlan.getLoadLevel();
                    if (!TextUtils.isEmpty(workloadState)) {
                        workloadRgp.setVisibility(View.GONE);
                        workloadStateTv.setVisibility(View.VISIBLE);
                        workloadStateTv.setText(workloadState);
                    }
                    submitFrameLayout.setVisibility(View.GONE);

                    summarySpinnerIv.setBackgroundResource(R.drawable.dolist_btn_up);
                    summaryExpandLayout.setVisibility(View.VISIBLE);
                    summaryExpandLayout.show();

                    // The performance confirmation section opens for every state in this branch
                    // except "已自评".
                    if (!state.equals("已自评")) {
                        performanceConfirmExpandLayout.setVisibility(View.VISIBLE);
                        performanceConfirmExpandLayout.show();
                        performanceConfirmSpinnerIv.setBackgroundResource(R.drawable.dolist_btn_up);
                        performanceConfirmActionHeadTv.setText(resources.getString(R.string.btn_performance_confirm));
                    }

                    // The self level and its reason and time are shown only when a level exists.
                    // Each of the five level strings gets its own colour; any other string keeps
                    // the shape's previous colour.
                    if (!TextUtils.isEmpty(performanceLevel)) {
                        selfAssessmentReasonTv.setText(monthPlan.getSummaryMemo());
                        selfAssessmentTimeTv.setText(monthPlan.getSummaryDateTime());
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

                    // The leader block appears only when the leader has given a level. Its level
                    // shape is coloured with the same five-way mapping.
                    if (!TextUtils.isEmpty(monthPlan.getLeaderLevel())) {
                        line2.setVisibility(View.VISIBLE);
                        leaderMemoLayout.setVisibility(View.VISIBLE);
                        performanceConfirmActionLayout.setVisibility(View.VISIBLE);
                        leaderMemoTv.setText(monthPlan.getLeaderMemo());
                        leaderDateTimeTv.setText(monthPlan.getLeaderDateTime());
                        String level = monthPlan.getLeaderLevel();
                        leaderLevelTv.setText(level);
                        if (level.equals("优秀")) {
                            leaderLevelGrad.setColor(resources.getColor(R.color.holo_orange_light));
                        } else if (level.equals("良好")) {
                            leaderLevelGrad.setColor(resources.getColor(R.color.holo_green_dark));
                        } else if (level.equals("及格")) {
                            leaderLevelGrad.setColor(resources.getColor(R.color.holo_blue_light));
                        } else if (level.equals("较差")) {
                            leaderLevelGrad.setColor(resources.getColor(R.color.holo_purple));
                        } else if (level.equals("很差")) {
                            leaderLevelGrad.setColor(resources.getColor(R.color.holo_red_light));
                        }
                    } else {
                        line2.setVisibility(View.GONE);
                        leaderMemoLayout.setVisibility(View.GONE);
                    }

                    typeLayout.setVisibility(View.GONE);
                    descriptionLayout.setVisibility(View.GONE);
                    line.setVisibility(View.GONE);

                    // Only "绩效确定" keeps the accept-or-appeal controls and shows the tag 8 button.
                    // Every other finished state hides the action layout and the appeal field.
                    if (!state.equals("绩效确定")) {
                        performanceConfirmActionLayout.setVisibility(View.GONE);
                        line2.setVisibility(View.GONE);
                        line3.setVisibility(View.GONE);
                        appealLayout.setVisibility(View.GONE);
                        placeholderView.setVisibility(View.GONE);
                    } else {
                        submitFrameLayout.setVisibility(View.VISIBLE);
                        submitBtn.setTag(8);
                        submitBtn.setText("确认");
                    }

                    // The HR review block and its divider appear only when the HR memo is
                    // non-empty.
                    if (TextUtils.isEmpty(monthPlan.getPersonnelDepartmentMemo())) {
                        hrLine.setVisibility(View.GONE);
                        hrLayout.setVisibility(View.GONE);
                        hrApprovalTv.setVisibility(View.GONE);
                        hrApprovalTimeTv.setVisibility(View.GONE);
                        hrApprovalLevelTv.setVisibility(View.GONE);
                    } else {
                        hrApprovalTv.setText(monthPlan.getPersonnelDepartmentMemo());
                        hrApprovalTimeTv.setText(monthPlan.getPersonnelDepartmentDateTime());
                        String hrLevel = monthPlan.getPersonnelDepartmentLevel();
                        hrApprovalLevelTv.setText(hrLevel);
                        if (hrLevel.equals("优秀")) {
                            hrApprovalLevelGrad.setColor(resources.getColor(R.color.holo_orange_light));
                        } else if (hrLevel.equals("良好")) {
                            hrApprovalLevelGrad.setColor(resources.getColor(R.color.holo_green_dark));
                        } else if (hrLevel.equals("及格")) {
                            hrApprovalLevelGrad.setColor(resources.getColor(R.color.holo_blue_light));
                        } else if (hrLevel.equals("较差")) {
                            hrApprovalLevelGrad.setColor(resources.getColor(R.color.holo_purple));
                        } else if (hrLevel.equals("很差")) {
                            hrApprovalLevelGrad.setColor(resources.getColor(R.color.holo_red_light));
                        }
                        hrLine.setVisibility(View.VISIBLE);
                        hrLayout.setVisibility(View.VISIBLE);
                        hrApprovalTv.setVisibility(View.VISIBLE);
                        hrApprovalTimeTv.setVisibility(View.VISIBLE);
                        hrApprovalLevelTv.setVisibility(View.VISIBLE);
                    }

                    // The complaint block and its divider appear only when a complaint memo
                    // exists.
                    if (TextUtils.isEmpty(monthPlan.getComplainMemo())) {
                        complainLine.setVisibility(View.GONE);
                        complainLayout.setVisibility(View.GONE);
                        complainTv.setVisibility(View.GONE);
                        complainTimeTv.setVisibility(View.GONE);
                    } else {
                        complainTv.setText(monthPlan.getComplainMemo());
                        complainTimeTv.setText(monthPlan.getComplainDateTime());
                        complainLine.setVisibility(View.VISIBLE);
                        complainLayout.setVisibility(View.VISIBLE);
                        complainTv.setVisibility(View.VISIBLE);
                        complainTimeTv.setVisibility(View.VISIBLE);
                    }
                }

                // A system score of 0 hides the score section. A nonzero score such as 85 is shown
                // as 85 followed by scoreRes, and the level shape is coloured by the five-way
                // mapping. The bottom scroll is posted, so it runs after the scrollTo(0, 0) at the
                // end of this method, and the page ends scrolled to the bottom.
                if (monthPlan.getSystemValue() == 0) {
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


                    overallScoreTv.setText(monthPlan.getSystemValue() + scoreRes);
                    referenceTv.setText(monthPlan.getSystemLevel());
                    if (monthPlan.getSystemLevel().equals("优秀")) {
                        ((GradientDrawable) referenceTv.getBackground()).setColor(resources.getColor(R.color.holo_orange_light));
                    } else if (monthPlan.getSystemLevel().equals("良好")) {
                        ((GradientDrawable) referenceTv.getBackground()).setColor(resources.getColor(R.color.holo_green_dark));
                    } else if (monthPlan.getSystemLevel().equals("及格")) {
                        ((GradientDrawable) referenceTv.getBackground()).setColor(resources.getColor(R.color.holo_blue_light));
                    } else if (monthPlan.getSystemLevel().equals("较差")) {
                        ((GradientDrawable) referenceTv.getBackground()).setColor(resources.getColor(R.color.holo_purple));
                    } else if (monthPlan.getSystemLevel().equals("很差")) {
                        ((GradientDrawable) referenceTv.getBackground()).setColor(resources.getColor(R.color.holo_red_light));
                    }
                }
                // Weeks with items open with an up arrow. Empty weeks close with a down arrow and
                // lose their divider line. For weeks five and six, the line is dropped only when a
                // section below them is showing.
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

                if (fifthWeekDataSet.size() > 0) {
                    fifthWeekIv.setBackgroundResource(R.drawable.dolist_btn_up);
                    fifthWeekExpandLayout.show();
                } else {
                    fifthWeekExpandLayout.hide();
                    if (sixthWeekExpandLayout.isShown() || summaryExpandLayout.isShown()) {
                        fifthWeekHeadLine.setVisibility(View.GONE);
                    }
                    fifthWeekIv.setBackgroundResource(R.drawable.dolist_btn_down);
                }

                if (sixthWeekDataSet.size() > 0) {
                    sixthWeekIv.setBackgroundResource(R.drawable.dolist_btn_up);
                    sixthWeekExpandLayout.show();
                } else {
                    sixthWeekExpandLayout.hide();
                    if (summaryExpandLayout.isShown()) {
                        sixthWeekHeadLine.setVisibility(View.GONE);
                    }
                    sixthWeekIv.setBackgroundResource(R.drawable.dolist_btn_down);
                }

                // A nonzero submit type shows the late-submission section: 1 is labelled "合理晚交"
                // and any other nonzero value "延误晚交". An empty delay memo shows "已提交". The leader
                // warning appears only with a check suggestion.
                if (monthPlan.getSubmitType() != 0) {
                    if (monthPlan.getSubmitType() == 1) {
                        submitDelayTypeTv.setText("合理晚交");
                    } else {
                        submitDelayTypeTv.setText("延误晚交");
                    }
                    processExpandLayout.setVisibility(View.VISIBLE);
                    String memo = monthPlan.getSubmitDelayMemo();
                    submitDelayMemoTv.setText(TextUtils.isEmpty(memo) ? "已提交" : memo);
                    submitDelayTimeTv.setText(monthPlan.getSubmitDateTime());
                    if (!TextUtils.isEmpty(monthPlan.getCheckSuggestion())) {
                        leaderWarningLayout.setVisibility(View.VISIBLE);
                        checkSuggestionTv.setText(monthPlan.getCheckSuggestion());
                        checkSuggestionTimeTv.setText(monthPlan.getCheckDateTime());
                    } else {
                        leaderWarningLayout.setVisibility(View.GONE);
                    }
                } else {
                    processExpandLayout.setVisibility(View.GONE);
                }
                // These checks run after the state branches, so they replace any earlier tag. For
                // example, a draft that also holds an item in "下达" ends with tag 4, "确认收到任务".
                if (isModifiedByManager) {
                    submitFrameLayout.setVisibility(View.VISIBLE);
                    submitBtn.setTag(2);
                    submitBtn.setText("确认主管修改");
                } else if (isAssigned) {
                    submitBtn.setTag(4);
                    submitBtn.setText("确认收到任务");
                    submitFrameLayout.setVisibility(View.VISIBLE);
                } else if (isModifiedByMyself && !state.equals("待审核")) {
                    submitBtn.setTag(1);
                    submitBtn.setText("确定申请修改");
                    submitFrameLayout.setVisibility(View.VISIBLE);
                } else if (isCanceledByMyself && !state.equals("待审核")) {
                    submitBtn.setTag(3);
                    submitBtn.setText("确定申请撤销");
                    submitFrameLayout.setVisibility(View.VISIBLE);
                }
                // Scrolls to the top after the rebuild. The system-score branch may already have
                // posted a later scroll to the bottom.
                scrollView.scrollTo(0, 0);
                scrollView.smoothScrollTo(0, 0);

            } else {
                // With no plan for the month, the page keeps adding enabled, shows the reminder
                // and refresh hint, and hides every section. monthPlan still holds the parsed
                // object, so later refreshes use the swipe indicator.
                state = "";
                planStateTv.setText(state);
                setAddPlanButtonEnabled(true);
                refreshTv.setVisibility(View.VISIBLE);
                remindLayout.setVisibility(View.VISIBLE);
                swipeLayout.setEnabled(true);
                setViewGone();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the monthly summary form only when the server's current time and the summary-open time
     * are both present. Both are parsed as "yyyy-MM-dd HH:mm". Utils.compareDate first compares
     * their days and must return 0 or -1; a second compare at minute level must return 1. The form
     * gets tag 7, the type and description inputs, editable workload buttons and the score
     * section. Leader, HR, complaint and confirmation blocks are hidden.
     */
    private void summarizeMonthPlan() {
        if (!TextUtils.isEmpty(monthPlan.getBeiJingDateTime()) && !TextUtils.isEmpty(monthPlan.getMonthPlanSummaryOn())) {
            String beijingTime = Utils.getDayWithFormat(Utils.getDate(monthPlan.getBeiJingDateTime(), "yyyy-MM-dd HH:mm"), "yyyy-MM-dd");
            int timeCode = Utils.compareDate(Utils.getDayWithFormat(Utils.getDate(monthPlan.getMonthPlanSummaryOn(), "yyyy-MM-dd HH:mm"), "yyyy-MM-dd"), beijingTime, "yyyy-MM-dd");
            if (timeCode == 0 || timeCode == -1) {
                if (Utils.compareDate(monthPlan.getBeiJingDateTime(), monthPlan.getMonthPlanSummaryOn(), "yyyy-MM-dd HH:mm") == 1) {
                    summarySpinnerIv.setBackgroundResource(R.drawable.dolist_btn_up);
                    summaryExpandLayout.setVisibility(View.VISIBLE);
                    summaryExpandLayout.show();
                    submitBtn.setTag(7);
                    submitBtn.setText("提交月总结");
                    myAssessmentLayout.setVisibility(View.GONE);
                    typeLayout.setVisibility(View.VISIBLE);
                    descriptionLayout.setVisibility(View.VISIBLE);
                    line.setVisibility(View.VISIBLE);
                    line2.setVisibility(View.GONE);
                    hrLine.setVisibility(View.GONE);
                    complainLine.setVisibility(View.GONE);
                    leaderMemoLayout.setVisibility(View.GONE);
                    hrLayout.setVisibility(View.GONE);
                    performanceConfirmActionLayout.setVisibility(View.GONE);
                    complainLayout.setVisibility(View.GONE);
                    submitFrameLayout.setVisibility(View.VISIBLE);

                    // The score section is set here without being expanded; the code after the
                    // state branches in setupData shows it for any nonzero score.
                    if (monthPlan.getSystemValue() == 0) {
                        performanceSelfAssessmentLayout.setVisibility(View.GONE);
                    } else {
                        performanceSelfAssessmentLayout.setVisibility(View.VISIBLE);
                        overallScoreTv.setText(monthPlan.getSystemValue() + scoreRes);
                        referenceTv.setText(monthPlan.getSystemLevel());
                        if (monthPlan.getSystemLevel().equals("优秀")) {
                            ((GradientDrawable) referenceTv.getBackground()).setColor(resources.getColor(R.color.holo_orange_light));
                        } else if (monthPlan.getSystemLevel().equals("良好")) {
                            ((GradientDrawable) referenceTv.getBackground()).setColor(resources.getColor(R.color.holo_green_dark));
                        } else if (monthPlan.getSystemLevel().equals("及格")) {
                            ((GradientDrawable) referenceTv.getBackground()).setColor(resources.getColor(R.color.holo_blue_light));
                        } else if (monthPlan.getSystemLevel().equals("较差")) {
                            ((GradientDrawable) referenceTv.getBackground()).setColor(resources.getColor(R.color.holo_purple));
                        } else if (monthPlan.getSystemLevel().equals("很差")) {
                            ((GradientDrawable) referenceTv.getBackground()).setColor(resources.getColor(R.color.holo_red_light));
                        }
                    }

                    if (summaryType.equals("评级")) {
                    } else if (summaryType.equals("评分")) {
                    }

                    // Workload buttons are shown in place of the read-only text, because a summary
                    // cannot be submitted without a workload choice.
                    workloadExpandLayout.setVisibility(View.VISIBLE);
                    workloadSpinnerIv.setBackgroundResource(R.drawable.dolist_btn_up);
                    workloadRgp.setVisibility(View.VISIBLE);
                    workloadStateTv.setVisibility(View.GONE);
                    workloadExpandLayout.show();
                }
            }

        }
    }

    /**
     * Builds a single fetch command for planDate's month. For example, March 2018 gives month
     * "201803". The object is sent as one string under "IOC_JUST_POST_ONE_STRING". The reply is a
     * plain object, which setPlanData takes as is.
     */
    private LinkedHashMap<String, String> getMonthPlanParams() {
        JSONObject son = new JSONObject();
        try {
            son.put("command", "GET_Performance_Master_Month_My");
            son.put("sessionId", App.mSession);
            son.put("month", Utils.getDayWithFormat(planDate, "yyyyMM"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("IOC_JUST_POST_ONE_STRING", son.toString());

        // 日志中隐藏会话标识
        String logText = son.toString();
        if (!TextUtils.isEmpty(App.mSession)) {
            logText = logText.replace(App.mSession, "***");
        }
        LogUtil.i("getMonthPlanParams", logText);
        return params;
    }

    /**
     * 根据提交按钮的标记执行对应操作
     */
    private void submitCommand() {

        int tag = (Integer) submitBtn.getTag();
        switch (tag) {
            case 0:
                String t = monthPlan.getMonthPlanSubmitLastTime();
                // A draft submitted after its last allowed time (compareDate returns 1) first asks
                // for a late reason. The dialog then sends the submit itself through
                // alertDialogListener. Any other case submits on time with type 0. A plan in
                // "审核退回" skips the time check because only "草稿" is tested.
                if (state.equals("草稿") && Utils.compareDate(monthPlan.getBeiJingDateTime(), t, "yyyy-MM-dd HH:mm") == 1) {
                    showLateSubmissionReasonDialog();
                } else {
                    submitLateType = 0;
                    transactionPresenter.getPlan(getTransactionParamsArray(submitLateType));
                }
                break;
            case 1:
                transactionPresenter.getPlan(getTransactionParamsArray(4));
                break;
            case 2:
                transactionPresenter.getPlan(getTransactionParamsArray(5));
                break;
            case 3:
                transactionPresenter.getPlan(getTransactionParamsArray(4));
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
     * Hides every section that depends on the plan state and clears the state label. It leaves the
     * lists, the adapters and monthPlan as they are; the next setupData refills them.
     */
    private void setViewGone() {
        planStateTv.setText("");
        listTypeTb.setVisibility(View.GONE);
        planItemLv.setVisibility(View.GONE);
        firstWeekExpandLayout.setVisibility(View.GONE);
        secondWeekExpandLayout.setVisibility(View.GONE);
        thirdWeekExpandLayout.setVisibility(View.GONE);
        fourthWeekExpandLayout.setVisibility(View.GONE);
        fifthWeekExpandLayout.setVisibility(View.GONE);
        sixthWeekExpandLayout.setVisibility(View.GONE);
        summaryExpandLayout.setVisibility(View.GONE);
        submitFrameLayout.setVisibility(View.GONE);
        workloadExpandLayout.setVisibility(View.GONE);
        processExpandLayout.setVisibility(View.GONE);
        daExpandLayout.setVisibility(View.GONE);
        waExpandLayout.setVisibility(View.GONE);
        performanceSelfAssessmentLayout.setVisibility(View.GONE);
        performanceConfirmActionLayout.setVisibility(View.GONE);
        performanceConfirmExpandLayout.setVisibility(View.GONE);
    }

    /**
     * 组装提交请求参数，请求后附带重新获取月计划
     *
     * @param action 0:提交月计划，1:提交月总结，2:确认收到任务，3:确认审核修改，
     *               4:申请修改，5:确认主管修改，6:绩效确认
     */
    private LinkedHashMap<String, String> getTransactionParamsArray(int action) {
        JSONArray jsonArray = new JSONArray();
        try {
            JSONObject son1 = new JSONObject();
            switch (action) {
                case 0:
                    //提交月计划
                    son1.put("command", "SUBMIT_Performance_Master_Month_My");
                    son1.put("type", submitLateType);
                    son1.put("memo", submitLateReason);
                    break;
                case 1:
                    //月总结
                    son1.put("command", "SUMMARY_Performance_Master_Month_My");
                    // The summary memo is sent only when the summary type is "评级". Level and
                    // workload are sent for every summary.
                    if (summaryType.equals("评级")) {
                        son1.put("summaryMemo", summaryMemo);
                    }

                    son1.put("summaryLevel", performanceLevel);
                    son1.put("LoadLevel", workloadState);
                    break;
                case 2:
                    //确认收到任务
                    son1.put("command", "CONFIRM5_Performance_Master_Month_My");
                    break;
                case 3:
                    //确认审核修改
                    son1.put("command", "CONFIRM6_Performance_Master_Month_My");
                    break;
                case 4:
                    // 申请修改
                    son1.put("command", "SUBMITALTER_Performance_Master_Month_My");

                    break;
                case 5:
                    son1.put("command", "CONFIRM3_Performance_Master_Month_My");
                    break;
                case 6:
                    son1.put("command", "CONFIRM_Performance_Master_Month_My");
                    // resultCode is 0 when the accept button is checked and 1 otherwise; the
                    // appeal text is trimmed before it is sent.
                    son1.put("resultCode", acceptRbt.isChecked() ? 0 : 1);
                    son1.put("complainMemo", appealEt.getText().toString().trim());
                    break;
            }
            son1.put("performanceId", monthPlan.getPerformanceId());
            son1.put("sessionId", App.mSession);

            jsonArray.put(son1);


            JSONObject son2 = new JSONObject();
            son2.put("command", "GET_Performance_Master_Month_My");
            son2.put("sessionId", App.mSession);
            son2.put("month", Utils.getDayWithFormat(planDate, "yyyyMM"));

            jsonArray.put(son2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("IOC_JUST_POST_ONE_STRING", jsonArray.toString());

        // 日志中隐藏会话标识
        String logText = jsonArray.toString();
        if (!TextUtils.isEmpty(App.mSession)) {
            logText = logText.replace(App.mSession, "***");
        }
        LogUtil.i("TransactionParams", logText);
        return params;
    }


    /**
     * 晚交原因对话框及自评选择回调
     */
    IAlertDialogListener alertDialogListener = new IAlertDialogListener() {
        @Override
        public void onAlertAction(int requestCode, String... args) {
            switch (requestCode) {
                case 1:
                case 2:
                    submitLateType = requestCode;
                    submitLateReason = args[0];
                    transactionPresenter.getPlan(getTransactionParamsArray(0));
                    break;
                case 3:
                    performanceLevel = args[0];
                    break;
            }
        }
    };

    /**
     * 弹出晚交原因对话框
     */
    private void showLateSubmissionReasonDialog() {
        SubmitLate_FD submitLateFragmentDialog = SubmitLate_FD.getInstance();
        submitLateFragmentDialog.setPlanSubmitListener(alertDialogListener);
        submitLateFragmentDialog.show(getChildFragmentManager(), "SubmitLateFragmentDialog");
    }

    /**
     * 处理刷新事件
     */
    public void onEventMainThread(MessageBus bus) {
        if (bus.getAction().equals("action_refresh_performance_master_month_My")) {
            tryGetDataFromCache();
        } else if (bus.getAction().equals("action_command_confirm5_performance_master_month_my_message")) {
        } else if (bus.getAction().equals("action_update_menu_department")) {
            setViewGone();

            tryGetDataFromCache();
        } else if (bus.getAction().equals("action_refresh_performance_master_my")) {
            hasCache = false;
            transactionPresenter.getPlan(getMonthPlanParams());
        } else if (bus.getAction().equals("action_refresh_performance_master_month_My_from_service")) {
            hasCache = false;
            transactionPresenter.getPlan(getMonthPlanParams());
        }
    }

    /**
     * The enabled icon is btn_add_blue redrawn with App.themeColor through ImageUtil, building a
     * new bitmap on each call. The disabled icon is the grey resource. setEnabled alone does not
     * change the icon.
     */
    private void setAddPlanButtonEnabled(boolean isEnabled) {
        addPlanIbt.setEnabled(isEnabled);
        if (isEnabled) {
            Bitmap originBitmap = ImageUtil.drawableToBitmap(ContextCompat.getDrawable(getActivity(), R.drawable.btn_add_blue));
            Bitmap bitmap = ImageUtil.getAlphaBitmap(originBitmap, App.themeColor);
            addPlanIbt.setImageBitmap(bitmap);
        } else {
            addPlanIbt.setImageResource(R.drawable.btn_add_gray);
        }
    }

    /**
     * Looks up every view through BaseFragment.findView and casts it to its field type. Along the
     * way it attaches the click listener to the performance label and score layout, applies the
     * themed left drawables to all radio buttons and tints the add icons.
     */
    private void findViews(View view) {
        swipeLayout = (SwipeRefreshLayout) findView(view, R.id.swipeLayout);
        preTimeIbt = (ImageButton) findView(view, R.id.preTimeIbt);
        nextTimeIbt = (ImageButton) findView(view, R.id.nextTimeIbt);
        submitBtn = (Button) findView(view, R.id.submitBtn);
        addPlanIbt = (ImageButton) findView(view, R.id.addPlanIbt);
        planStateTv = (TextView) findView(view, R.id.planStateTv);
        summaryTitleTv = (TextView) findView(view, R.id.summaryTitleTv);
        listTypeTb = (SwitchButton) findView(view, R.id.listTypeTb);
        planItemLv = (LinearListView) findView(view, R.id.planItemLv);
        errorLv = (LinearListView) findView(view, R.id.planItemLv);
        experienceTv = (TextView) findView(view, R.id.experienceTv);
        findView(view, R.id.performanceTv).setOnClickListener(clickListener);
        findView(view, R.id.scoreLayout).setOnClickListener(clickListener);

        firstLv = (LinearListView) findView(view, R.id.firstLv);
        secondLv = (LinearListView) findView(view, R.id.secondLv);
        thirdLv = (LinearListView) findView(view, R.id.thirdLv);
        fourthLv = (LinearListView) findView(view, R.id.fourthLv);
        fifthLv = (LinearListView) findView(view, R.id.fifthLv);
        sixthLv = (LinearListView) findView(view, R.id.sixthLv);
        errorLv = (LinearListView) findView(view, R.id.errorListView);
        growthLv = (LinearListView) findView(view, R.id.growthListView);

        planTimeTv = (TextView) findView(view, R.id.planTimeTv);
        refreshTv = (TextView) findView(view, R.id.refreshTv);
        errorTv = (TextView) findView(view, R.id.errorTv);
        complainTv = (TextView) findView(view, R.id.complainTv);
        complainTimeTv = (TextView) findView(view, R.id.complainTimeTv);
        hrApprovalTv = (TextView) findView(view, R.id.hrApprovalTv);
        hrApprovalTimeTv = (TextView) findView(view, R.id.hrApprovalTimeTv);
        hrApprovalLevelTv = (TextView) findView(view, R.id.hrApprovalLevelTv);
        workloadStateTv = (TextView) findView(view, R.id.workloadStateTv);
        experienceTv = (TextView) findView(view, R.id.experienceTv);
        performanceConfirmActionHeadTv = (TextView) findView(view, R.id.performanceConfirmActionHeadTv);
        myLevelTv = (TextView) findView(view, R.id.myLevelTv);
        leaderLevelTv = (TextView) findView(view, R.id.leaderLevelTv);
        summarySpinnerIv = (ImageView) findView(view, R.id.summarySpinnerIv);
        mSummaryLayout = (RelativeLayout) findView(view, R.id.mSummaryLayout);

        remindLayout = (LinearLayout) findView(view, R.id.remindLayout);

        summaryLine = findView(view, R.id.summaryLine);
        experienceLine = findView(view, R.id.experienceLine);
        performanceConfirmSpinnerIv = (ImageView) findView(view, R.id.performanceConfirmSpinnerIv);
        line2 = findView(view, R.id.line2);
        line3 = findView(view, R.id.line3);

        hrLine = findView(view, R.id.hrLine);
        complainLine = findView(view, R.id.complainLine);
        performanceConfirmActionLine = findView(view, R.id.performanceConfirmActionLine);
        firstWeekHeadLine = findView(view, R.id.firstHeadLine);
        secondWeekHeadLine = findView(view, R.id.secondHeadLine);
        thirdWeekHeadLine = findView(view, R.id.thirdHeadLine);
        fourthWeekHeadLine = findView(view, R.id.fourthHeadLine);
        fifthWeekHeadLine = findView(view, R.id.fifthHeadLine);
        sixthWeekHeadLine = findView(view, R.id.sixthHeadLine);
        summaryHeadLine = findView(view, R.id.summaryHeadLine);
        workloadHeadLine = findView(view, R.id.workloadHeadLine);
        performanceLine = findView(view, R.id.performanceLine);
        performanceConfirmActionLayout = (LinearLayout) findView(view, R.id.performanceConfirmActionLayout);
        appealLayout = (RelativeLayout) findView(view, R.id.appealLayout);
        placeholderView = findView(view, R.id.placeholderView);

        performanceRgp = (RadioGroup) findView(view, R.id.performanceRgp);
        workloadRgp = (RadioGroup) findView(view, R.id.workloadRgp);
        lackRbt = (RadioButton) findView(view, R.id.lackRbt);
        fullRbt = (RadioButton) findView(view, R.id.fullRbt);
        overloadRbt = (RadioButton) findView(view, R.id.overloadRbt);


        selfAssessmentReasonTv = (TextView) findView(view, R.id.selfAssessmentReasonTv);
        selfAssessmentTimeTv = (TextView) findView(view, R.id.selfAssessmentTimeTv);
        leaderMemoTv = (TextView) findView(view, R.id.leaderMemoTv);
        leaderDateTimeTv = (TextView) findView(view, R.id.leaderDateTimeTv);
        acceptRbt = (RadioButton) findView(view, R.id.acceptRbt);
        appealEt = (EditText) findView(view, R.id.appealEt);
        firstWeekIv = (ImageView) findView(view, R.id.firstIv);
        secondWeekIv = (ImageView) findView(view, R.id.secondIv);
        thirdWeekIv = (ImageView) findView(view, R.id.thirdIv);
        fourthWeekIv = (ImageView) findView(view, R.id.fourthIv);
        fifthWeekIv = (ImageView) findView(view, R.id.fifthIv);
        sixthWeekIv = (ImageView) findView(view, R.id.sixthIv);
        firstWeekTv = (TextView) findView(view, R.id.firstTv);
        secondWeekTv = (TextView) findView(view, R.id.secondTv);
        thirdWeekTv = (TextView) findView(view, R.id.thirdTv);
        fourthWeekTv = (TextView) findView(view, R.id.fourthTv);
        fifthWeekTv = (TextView) findView(view, R.id.fifthTv);
        sixthWeekTv = (TextView) findView(view, R.id.sixthTv);
        submitDelayTypeTv = (TextView) findView(view, R.id.submitDelayTypeTv);
        submitDelayMemoTv = (TextView) findView(view, R.id.submitDelayMemoTv);
        submitDelayTimeTv = (TextView) findView(view, R.id.submitDelayTimeTv);
        checkSuggestionTv = (TextView) findView(view, R.id.checkSuggestionTv);
        checkSuggestionTimeTv = (TextView) findView(view, R.id.checkSuggestionTimeTv);
        workloadSpinnerIv = (ImageView) findView(view, R.id.workloadSpinnerIv);
        processSpinnerIv = (ImageView) findView(view, R.id.processSpinnerIv);

        scrollView = (ScrollView) findView(view, R.id.scrollView);
        parentLayout = (KeyboardListenRelativeLayout) findView(view, R.id.parentLayout);
        submitFrameLayout = (FrameLayout) findView(view, R.id.submitFrameLayout);
        firstWeekExpandLayout = (ExpandableLayout) findView(view, R.id.firstExpandLayout);
        secondWeekExpandLayout = (ExpandableLayout) findView(view, R.id.secondExpandLayout);
        thirdWeekExpandLayout = (ExpandableLayout) findView(view, R.id.thirdExpandLayout);
        fourthWeekExpandLayout = (ExpandableLayout) findView(view, R.id.fourthExpandLayout);
        fifthWeekExpandLayout = (ExpandableLayout) findView(view, R.id.fifthExpandLayout);
        sixthWeekExpandLayout = (ExpandableLayout) findView(view, R.id.sixthExpandLayout);
        summaryExpandLayout = (ExpandableLayout) findView(view, R.id.summaryExpandLayout);
        performanceConfirmExpandLayout = (ExpandableLayout) findView(view, R.id.performanceConfirmExpandLayout);
        workloadExpandLayout = (ExpandableLayout) findView(view, R.id.workloadExpandLayout);
        processExpandLayout = (ExpandableLayout) findView(view, R.id.processExpandLayout);
        leaderWarningLayout = (RelativeLayout) findView(view, R.id.leaderWarningLayout);
        complainLayout = (RelativeLayout) findView(view, R.id.complainLayout);
        hrLayout = (RelativeLayout) findView(view, R.id.hrLayout);
        daLv = (LinearListView) findView(view, R.id.associationLv);
        waLv = (LinearListView) findView(view, R.id.seventhLv);
        daExpandLayout = (ExpandableLayout) findView(view, R.id.daExpandLayout);
        waExpandLayout = (ExpandableLayout) findView(view, R.id.waExpandLayout);
        seventhTv = (TextView) findView(view, R.id.seventhTv);
        seventhIv = (ImageView) findView(view, R.id.seventhIv);
        seventhHeadLine = findView(view, R.id.seventhHeadLine);
        associationTv = (TextView) findView(view, R.id.associationTv);
        associationIv = (ImageView) findView(view, R.id.associationIv);
        associationHeadLine = findView(view, R.id.associationHeadLine);


        overallScoreTv = (TextView) findView(view, R.id.overallScoreTv);
        referenceTv = (TextView) findView(view, R.id.referenceTv);
        line = findView(view, R.id.line);
        leaderMemoLayout = (RelativeLayout) findView(view, R.id.leaderMemoLayout);
        myAssessmentLayout = (RelativeLayout) findView(view, R.id.myAssessmentLayout);
        line0 = findView(view, R.id.line0);
        progressBar = (ProgressBar) findView(view, R.id.progressBar);
        anomalyTextView = (TextView) findView(view, R.id.anomalyTextView);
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


        firstLayout = (RelativeLayout) findView(view, R.id.firstLayout);
        secondLayout = (RelativeLayout) findView(view, R.id.secondLayout);
        thirdLayout = (RelativeLayout) findView(view, R.id.thirdLayout);
        fourthLayout = (RelativeLayout) findView(view, R.id.fourthLayout);
        fifthLayout = (RelativeLayout) findView(view, R.id.fifthLayout);
        sixthLayout = (RelativeLayout) findView(view, R.id.sixthLayout);
        seventhLayout = (RelativeLayout) findView(view, R.id.seventhLayout);


        eightHeadLayout = (RelativeLayout) findView(view, R.id.eightHeadLayout);
        parameterLayout = (RelativeLayout) findView(view, R.id.parameterLayout);
        workloadLayout = (RelativeLayout) findView(view, R.id.workloadLayout);
        performanceHeadLayout = (RelativeLayout) findView(view, R.id.performanceHeadLayout);
        mPerformanceLayout = (RelativeLayout) findView(view, R.id.mPerformanceLayout);
        otherHeadLayout = (RelativeLayout) findView(view, R.id.otherHeadLayout);
        performanceSelfAssessmentHeadTv = (TextView) findView(view, R.id.performanceSelfAssessmentHeadTv);
        workloadTv = (TextView) findView(view, R.id.workloadTv);
        parameterTv = (TextView) findView(view, R.id.parameterTv);
        otherTv = (TextView) findView(view, R.id.otherTv);
        refuseRbt = (RadioButton) findView(view, R.id.refuseRbt);


        ABViewUtil.setRadioButtonBtnDrawbaleLeft(getActivity(), acceptRbt);
        ABViewUtil.setRadioButtonBtnDrawbaleLeft(getActivity(), refuseRbt);

        ABViewUtil.setRadioButtonBtnDrawbaleLeft(getActivity(), knowledgeRbt);
        ABViewUtil.setRadioButtonBtnDrawbaleLeft(getActivity(), abilityRbt);
        ABViewUtil.setRadioButtonBtnDrawbaleLeft(getActivity(), experienceRbt);
        ABViewUtil.setRadioButtonBtnDrawbaleLeft(getActivity(), tipsRbt);
        ABViewUtil.setRadioButtonBtnDrawbaleLeft(getActivity(), othersRbt);

        ABViewUtil.setRadioButtonBtnDrawbaleLeft(getActivity(), lackRbt);
        ABViewUtil.setRadioButtonBtnDrawbaleLeft(getActivity(), fullRbt);
        ABViewUtil.setRadioButtonBtnDrawbaleLeft(getActivity(), overloadRbt);

        planTimeTv.setTextColor(App.themeColor);
        submitDelayTypeTv.setTextColor(App.themeColor);
        // The add icon is redrawn in the theme colour. Its bounds are set by hand because
        // setCompoundDrawables draws using each drawable's bounds rather than its intrinsic size.
        Drawable icon = new BitmapDrawable(getResources(), ImageUtil.getAlphaBitmap(ImageUtil.drawableToBitmap(ContextCompat.getDrawable(getActivity(), R.drawable.icon_add)), App.themeColor));
        icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());

        errorTv.setCompoundDrawables(null, null, icon, null);
        experienceTv.setCompoundDrawables(null, null, icon, null);
        Bitmap originBitmap = ImageUtil.drawableToBitmap(ContextCompat.getDrawable(getActivity(), R.drawable.btn_add_blue));
        Bitmap bitmap = ImageUtil.getAlphaBitmap(originBitmap, App.themeColor);
        addPlanIbt.setImageBitmap(bitmap);
    }


    /**
     * 切换月列表视图
     */
    CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            switch (buttonView.getId()) {
                case R.id.listTypeTb:
                    if (monthPlan != null && monthPlan.getWeekDataSet() != null) {
                        if (isChecked) {
                            listTypeTb.setText("  分项  ");
                            listTypeTb.setTextColor(App.themeColor);
                            listTypeTb.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                            firstWeekExpandLayout.setVisibility(View.GONE);
                            secondWeekExpandLayout.setVisibility(View.GONE);
                            thirdWeekExpandLayout.setVisibility(View.GONE);
                            fourthWeekExpandLayout.setVisibility(View.GONE);
                            if (monthPlan != null && monthPlan.getWeekDataSet().size() >= 5) {
                                fifthWeekExpandLayout.setVisibility(View.GONE);
                            }

                            if (monthPlan != null && monthPlan.getWeekDataSet().size() >= 6) {
                                sixthWeekExpandLayout.setVisibility(View.GONE);
                            }
                            planItemLv.setVisibility(View.VISIBLE);
                        } else {
                            listTypeTb.setText("  按周  ");
                            listTypeTb.setTextColor(getResources().getColor(R.color.grey_light));
                            listTypeTb.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                            firstWeekExpandLayout.setVisibility(View.VISIBLE);
                            secondWeekExpandLayout.setVisibility(View.VISIBLE);
                            thirdWeekExpandLayout.setVisibility(View.VISIBLE);
                            fourthWeekExpandLayout.setVisibility(View.VISIBLE);
                            if (monthPlan != null && monthPlan.getWeekDataSet().size() >= 5) {
                                fifthWeekExpandLayout.setVisibility(View.VISIBLE);
                            }

                            if (monthPlan != null && monthPlan.getWeekDataSet().size() >= 6) {
                                sixthWeekExpandLayout.setVisibility(View.VISIBLE);
                            }
                            planItemLv.setVisibility(View.GONE);
                        }
                    }
                    break;

            }
        }
    };

    /**
     * 自评等级选择
     */
    MultiRadioGroup.OnCheckedChangeListener mrgpCheckedChangeListener = new MultiRadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(MultiRadioGroup group, int checkedRadioButtonId) {
            switch (checkedRadioButtonId) {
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
     * RadioGroup选择变化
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
                case R.id.lackRbt:
                    workloadState = "较不足";
                    break;
                case R.id.fullRbt:
                    workloadState = "满负荷";
                    break;
                case R.id.overloadRbt:
                    workloadState = "超负荷";
                    break;

            }
        }
    };

    /**
     * header点击
     */
    ExpandableLayout.HeaderLayoutClickListener headerLayoutClickListener = new ExpandableLayout.HeaderLayoutClickListener() {
        @Override
        public void onHeaderLayoutClick(View view) {
            int resId = Integer.parseInt(view.getTag().toString());
            switch (resId) {
                case R.layout.view_expand_layout_association_head:
                    if (daExpandLayout.isOpened()) {
                        associationIv.setBackgroundResource(R.drawable.dolist_btn_down);
                        if (summaryExpandLayout.isShown()
                                || processExpandLayout.isShown()) {
                            associationHeadLine.setVisibility(View.GONE);
                        }
                    } else {
                        associationIv.setBackgroundResource(R.drawable.dolist_btn_up);
                    }
                    break;

                case R.layout.view_expand_layout_fifth_head:
                    if (fifthWeekExpandLayout.isOpened()) {
                        fifthWeekIv.setBackgroundResource(R.drawable.dolist_btn_down);
                        if (sixthWeekExpandLayout.isShown() || summaryExpandLayout.isShown()) {
                            fifthWeekHeadLine.setVisibility(View.GONE);
                        }
                    } else {
                        fifthWeekIv.setBackgroundResource(R.drawable.dolist_btn_up);
                    }
                    break;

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

                case R.layout.view_expand_layout_seventh_head:
                    if (waExpandLayout.isOpened()) {
                        seventhIv.setBackgroundResource(R.drawable.dolist_btn_down);
                        if (daExpandLayout.isShown()
                                || summaryExpandLayout.isShown()
                                || processExpandLayout.isShown()) {
                            seventhHeadLine.setVisibility(View.GONE);
                        }
                    } else {
                        seventhIv.setBackgroundResource(R.drawable.dolist_btn_up);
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


                case R.layout.view_plan_performance_confirmaction_head:
                    if (performanceConfirmExpandLayout.isOpened()) {
                        performanceConfirmSpinnerIv.setBackgroundResource(R.drawable.dolist_btn_down);
                        if (processExpandLayout.isShown()) {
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
                        // Opening the self-assessment section also scrolls to the bottom, where
                        // that section sits.
                        scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                        performanceSelfAssessmentSpinnerIv.setBackgroundResource(R.drawable.dolist_btn_up);
                    }
                    break;
                case R.layout.view_plan_summary_head_v2:
                    if (summaryExpandLayout.isOpened()) {
                        summarySpinnerIv.setBackgroundResource(R.drawable.dolist_btn_down);
                    } else {
                        summarySpinnerIv.setBackgroundResource(R.drawable.dolist_btn_up);
                    }
                    break;
                case R.layout.view_plan_workload_head:
                    if (workloadExpandLayout.isOpened()) {
                        workloadSpinnerIv.setBackgroundResource(R.drawable.dolist_btn_down);
                        workloadHeadLine.setVisibility(View.GONE);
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
            }
        }
    };

    /**
     * View的OnClick事件监听
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.planTimeTv:
                    // The month dialog reports its choice to setOnCalendarSelected, the same
                    // method the arrows use.
                    CalendarMonthDialog dialog = new CalendarMonthDialog();
                    dialog.setListener(MonthPlan_SF.this);
                    dialog.show(getFragmentManager(), "CalendarMonthDialog");
                    break;
                case R.id.preTimeIbt:
                    // Moves planDate by one month and reloads; for example 201803 becomes 201802.
                    // The month always differs from nowCalendarTime here, so the load always runs.
                    planDate = Utils.intervalMonth(planDate, -1);
                    setOnCalendarSelected(planDate);
                    break;
                case R.id.nextTimeIbt:
                    planDate = Utils.intervalMonth(planDate, 1);
                    setOnCalendarSelected(planDate);
                    break;
                case R.id.addPlanIbt:
                    // Works only once a plan is loaded. The editor receives year and month as
                    // ints, the state (with "草稿" when the state is null), the summary type and the
                    // whole plan serialised with Gson.
                    if (monthPlan != null) {
                        Intent intent = new Intent(getActivity(),
                                MonthPlanEditorV2Activity.class);
                        intent.putExtra("action", "action_for_plan_add");
                        intent.putExtra("year",
                                Integer.parseInt(Utils.getYear(planDate)));
                        intent.putExtra("month",
                                Integer.parseInt(Utils.getMonth(planDate)));
                        intent.putExtra("status", monthPlan.getState() == null ? "草稿" : monthPlan.getState());
                        intent.putExtra("summary_type", monthPlan.getMonthPlanSummaryType());
                        Gson gson = new Gson();
                        intent.putExtra("plan", gson.toJson(monthPlan));
                        startActivityForResult(intent, 0);
                    }
                    break;
                case R.id.errorTv:
                    // Opens the error book in list mode for planDate, formatted as "yyyy-MM-dd
                    // HH:mm", through CallBackAction with request code 1.
                    Bundle bundles = new Bundle();
                    bundles.putBoolean("isAlter", false);
                    bundles.putBoolean("isLeader", false);
                    bundles.putBoolean("isList", true);
                    bundles.putBoolean("isBigError", false);
                    bundles.putString("date", Utils.getDayWithFormat(planDate, "yyyy-MM-dd HH:mm"));
                    CallBackAction.callSetResultBundleActivity(getActivity(), AccountErrorBookNewMyActivity.class, 1, bundles);
                    break;
                case R.id.experienceTv:
                    // Reads monthPlan's performance id with no null check, so this click needs a
                    // plan to be loaded.
                    Intent geIntent = new Intent(getActivity(), GrowthExperienceActivity.class);
                    Bundle geBundle = new Bundle();
                    geBundle.putInt("id", 0);
                    geBundle.putInt("performanceId", monthPlan.getPerformanceId());
                    geBundle.putInt("dateType", 3);
                    geBundle.putSerializable("date", planDate);
                    geIntent.putExtras(geBundle);
                    startActivity(geIntent);
                    break;
                case R.id.submitBtn:
                    // Tag 7 checks three things before submitting. A workload must be chosen. A
                    // level is needed unless the summary type is "不考核" or the server already has
                    // one. The description text is needed unless the type is "不考核". Tag 8 needs
                    // accept checked or a non-empty appeal. Other tags submit directly.
                    int tag = (Integer) submitBtn.getTag();
                    if (tag == 7) {
                        if (TextUtils.isEmpty(workloadState)) {
                            showToast(resources.getString(R.string.please_choose_workload_state));
                        } else if (!summaryType.equals("不考核") && TextUtils.isEmpty(monthPlan.getSummaryLevel()) && TextUtils.isEmpty(performanceLevel)) {
                            showToast(resources.getString(R.string.please_assess_my_performance));
                        } else {
                            summaryMemo = descriptionEt.getText().toString();
                            if (!summaryType.equals("不考核") && TextUtils.isEmpty(summaryMemo)) {
                                showToast(getString(R.string.please_input_your_self_assessment_reason));
                            } else {
                                submitCommand();
                            }

                        }
                    } else {
                        if (tag == 8) {
                            if (acceptRbt.isChecked() || !TextUtils.isEmpty(appealEt.getText())) {
                                submitCommand();
                            } else {
                                showToast(resources.getString(R.string.performance_complaint_hint));
                            }
                        } else {
                            submitCommand();
                        }

                    }

                    break;
                case R.id.scoreLayout:
                    // Self-rating opens only while the server has no summary level, and passes the
                    // current local level and memo.
                    if (monthPlan != null && TextUtils.isEmpty(monthPlan.getSummaryLevel())) {
                        Intent srIntent = new Intent(getActivity(), SelfRatingScoreActivity.class);
                        srIntent.putExtra("summaryLevel", performanceLevel);
                        srIntent.putExtra("summaryMemo", summaryMemo);
                        startActivityForResult(srIntent, 0);
                    }

                    break;
                // With no server level, the assessment screen opens in add mode ("新增"). Otherwise
                // it opens in edit mode ("编辑") with the stored memo and level. In that branch the
                // level is non-empty, so "editable" ends up true unless the state is "已自评" or
                // "已总结".
                case R.id.performanceTv:
                    if (monthPlan == null) {
                        break;
                    }
                    Intent saIntent = new Intent(getActivity(), SelfAssessmentActivity.class);
                    Bundle saBundle = new Bundle();
                    if (TextUtils.isEmpty(monthPlan.getSummaryLevel())) {
                        saBundle.putInt("performanceId", monthPlan.getPerformanceId());
                        saBundle.putInt("dateType", 3);
                        saBundle.putSerializable("date", planDate);
                        saBundle.putSerializable("action", "新增");
                        saIntent.putExtras(saBundle);
                        startActivityForResult(saIntent, 0);
                    } else {
                        saBundle.putInt("performanceId", monthPlan.getPerformanceId());
                        saBundle.putInt("dateType", 3);
                        saBundle.putSerializable("date", planDate);
                        saBundle.putSerializable("experience", monthPlan.getSummaryMemo());
                        saBundle.putSerializable("experienceType", monthPlan.getSummaryLevel());
                        saBundle.putSerializable("action", "编辑");
                        if (state.equals("已自评") || state.equals("已总结")) {
                            saBundle.putBoolean("editable", false);
                        } else {
                            saBundle.putBoolean("editable", !monthPlan.getSummaryLevel().equals(""));
                        }
                        saIntent.putExtras(saBundle);
                        startActivityForResult(saIntent, 0);
                    }
                    break;
                default:
                    break;
            }

        }
    };

    /**
     * ListView点击事件监听
     */
    LinearListView.OnItemClickListener listViewItemClick = new LinearListView.OnItemClickListener() {
        @Override
        public void onItemClick(LinearListView parent, View view, int position,
                                long id) {
            if (!swipeLayout.isRefreshing()) {
                switch (parent.getId()) {
                    case R.id.errorListView:
                        Bundle bundle = new Bundle();
                        // Turns the string id and isleader values at keys 0 and 5 back into ints;
                        // key 3 passes the day string as the date.
                        bundle.putInt("id", Integer.parseInt(errorArray
                                .get(position).get(0)));
                        bundle.putInt("isLeader", Integer.parseInt(errorArray.get(position).get(5)));
                        bundle.putBoolean("isAlter", true);
                        bundle.putBoolean("isBigError", false);
                        bundle.putString("date", errorArray.get(position).get(3));
                        CallBackAction.callActivity(getActivity(), AccountErrorBookDetailMyActivity.class, bundle);
                        break;
                    case R.id.growthListView:
                        Intent geIntent = new Intent(getActivity(), GrowthExperienceActivity.class);
                        Bundle geBundle = new Bundle();
                        // Reads monthPlan's experience list by the same position, which works
                        // because growthArray is built from that list in the same order with
                        // nothing skipped.
                        geBundle.putInt("id", monthPlan.getExperienceDataSet().get(position).getId());
                        geBundle.putString("experience", monthPlan.getExperienceDataSet().get(position).getTitle());
                        geBundle.putString("experienceType", monthPlan.getExperienceDataSet().get(position).getType());
                        geBundle.putInt("performanceId", monthPlan.getPerformanceId());
                        geBundle.putInt("dateType", 3);
                        geBundle.putSerializable("date", planDate);
                        geIntent.putExtras(geBundle);
                        startActivity(geIntent);
                        break;

                    case R.id.planItemLv:
                        // The item and week lists open the same detail screen. Only the list the
                        // detail id is taken from differs. Each passes the month title and
                        // planDate's year, month and day.
                        Intent mIntent = new Intent(getActivity(), MonthPlanDetailV2Activity.class);
                        mIntent.putExtra("performance_id", monthPlan.getPerformanceId());
                        mIntent.putExtra("detail_id", itemDetailDataSet.get(position)
                                .getDetailId());
                        mIntent.putExtra("time", planTimeTv.getText().toString());
                        mIntent.putExtra("year", Integer.parseInt(Utils.getYear(planDate)));
                        mIntent.putExtra("month", Integer.parseInt(Utils.getMonth(planDate)));
                        mIntent.putExtra("day", Integer.parseInt(Utils.getDay(planDate)));
                        mIntent.putExtra("action", "action_for_plan_view_my");
                        startActivity(mIntent);
                        break;
                    case R.id.firstLv:
                        Intent i1 = new Intent(getActivity(), MonthPlanDetailV2Activity.class);
                        i1.putExtra("performance_id", monthPlan.getPerformanceId());
                        i1.putExtra("detail_id", firstWeekDataSet.get(position)
                                .getDetailId());
                        i1.putExtra("time", planTimeTv.getText().toString());
                        i1.putExtra("year", Integer.parseInt(Utils.getYear(planDate)));
                        i1.putExtra("month", Integer.parseInt(Utils.getMonth(planDate)));
                        i1.putExtra("day", Integer.parseInt(Utils.getDay(planDate)));
                        i1.putExtra("action", "action_for_plan_view_my");
                        startActivity(i1);
                        break;
                    case R.id.secondLv:
                        Intent i2 = new Intent(getActivity(), MonthPlanDetailV2Activity.class);
                        i2.putExtra("performance_id", monthPlan.getPerformanceId());
                        i2.putExtra("detail_id", secondDataSet.get(position)
                                .getDetailId());
                        i2.putExtra("time", planTimeTv.getText().toString());
                        i2.putExtra("year", Integer.parseInt(Utils.getYear(planDate)));
                        i2.putExtra("month", Integer.parseInt(Utils.getMonth(planDate)));
                        i2.putExtra("day", Integer.parseInt(Utils.getDay(planDate)));
                        i2.putExtra("action", "action_for_plan_view_my");
                        startActivity(i2);
                        break;
                    case R.id.thirdLv:
                        Intent i3 = new Intent(getActivity(), MonthPlanDetailV2Activity.class);
                        i3.putExtra("performance_id", monthPlan.getPerformanceId());
                        i3.putExtra("detail_id", thirdWeekDataSet.get(position)
                                .getDetailId());
                        i3.putExtra("time", planTimeTv.getText().toString());
                        i3.putExtra("year", Integer.parseInt(Utils.getYear(planDate)));
                        i3.putExtra("month", Integer.parseInt(Utils.getMonth(planDate)));
                        i3.putExtra("day", Integer.parseInt(Utils.getDay(planDate)));
                        i3.putExtra("action", "action_for_plan_view_my");
                        startActivity(i3);
                        break;
                    case R.id.fourthLv:
                        Intent i4 = new Intent(getActivity(), MonthPlanDetailV2Activity.class);
                        i4.putExtra("performance_id", monthPlan.getPerformanceId());
                        i4.putExtra("detail_id", fourthWeekDataSet.get(position)
                                .getDetailId());
                        i4.putExtra("time", planTimeTv.getText().toString());
                        i4.putExtra("year", Integer.parseInt(Utils.getYear(planDate)));
                        i4.putExtra("month", Integer.parseInt(Utils.getMonth(planDate)));
                        i4.putExtra("day", Integer.parseInt(Utils.getDay(planDate)));
                        i4.putExtra("action", "action_for_plan_view_my");
                        startActivity(i4);
                        break;
                    case R.id.fifthLv:
                        Intent i5 = new Intent(getActivity(), MonthPlanDetailV2Activity.class);
                        i5.putExtra("performance_id", monthPlan.getPerformanceId());
                        i5.putExtra("detail_id", fifthWeekDataSet.get(position)
                                .getDetailId());
                        i5.putExtra("time", planTimeTv.getText().toString());
                        i5.putExtra("year", Integer.parseInt(Utils.getYear(planDate)));
                        i5.putExtra("month", Integer.parseInt(Utils.getMonth(planDate)));
                        i5.putExtra("day", Integer.parseInt(Utils.getDay(planDate)));
                        i5.putExtra("action", "action_for_plan_view_my");
                        startActivity(i5);
                        break;
                    case R.id.sixthLv:
                        Intent i6 = new Intent(getActivity(), MonthPlanDetailV2Activity.class);
                        i6.putExtra("performance_id", monthPlan.getPerformanceId());
                        i6.putExtra("detail_id", sixthWeekDataSet.get(position)
                                .getDetailId());
                        i6.putExtra("time", planTimeTv.getText().toString());
                        i6.putExtra("year", Integer.parseInt(Utils.getYear(planDate)));
                        i6.putExtra("month", Integer.parseInt(Utils.getMonth(planDate)));
                        i6.putExtra("day", Integer.parseInt(Utils.getDay(planDate)));
                        i6.putExtra("action", "action_for_plan_view_my");
                        startActivity(i6);
                        break;
                    case R.id.seventhLv:
                        // Key 12 is parsed as "yyyyMMdd" and Utils.dateToWeek gives the dates of
                        // its week. Indexes 0 and 6 are read as the first and last day, so that
                        // list needs at least seven dates. The label joins month, month unit,
                        // first day and "日-", then the last day and "日". Keys 13 and 14 must hold
                        // Integer values for the casts.
                        Date date = Utils.getDate(waArray.get(position).get(12).toString(), "yyyyMMdd");
                        List<Date> dates = Utils.dateToWeek(date);
                        Intent di = new Intent(getActivity(), WeekPlanDetailV2Activity.class);
                        di.putExtra("performance_id", ((Integer) waArray.get(position).get(13)).intValue());
                        di.putExtra("detail_id", ((Integer) waArray.get(position).get(14)).intValue());
                        di.putExtra("time", Utils.getMonth(dates.get(0)) + monthRes + Utils.getDay(dates.get(0)) + "日" + "-" + Utils.getDay(dates.get(6)) + "日");
                        di.putExtra("year", Integer.parseInt(Utils.getYear(date)));
                        di.putExtra("month", Integer.parseInt(Utils.getMonth(date)));
                        di.putExtra("day", Integer.parseInt(Utils.getDay(date)));
                        di.putExtra("action", "action_for_plan_view_my");
                        di.putExtra("week_end_datetime", Utils.getDayWithFormat(dates.get(6), "yyyy-MM-dd"));
                        startActivity(di);
                        break;
                    case R.id.associationLv:
                        // Opens the day plan detail with ids from keys 13 and 14 and the date
                        // parsed from key 12 as "yyyyMMdd".
                        Intent ai = new Intent(getActivity(), DayPlanDetailV2Activity.class);
                        ai.putExtra("action", "action_for_plan_view_my");
                        ai.putExtra("performance_id", ((Integer) daArray.get(position).get(13)).intValue());
                        ai.putExtra("detail_id", ((Integer) daArray.get(position).get(14)).intValue());
                        ai.putExtra("date", Utils.getDate(daArray.get(position).get(12).toString(), "yyyyMMdd"));
                        startActivity(ai);
                        break;
                }
            }
        }

    };

    KeyboardListenRelativeLayout.IOnKeyboardStateChangedListener keyboardStateChangedListener = new KeyboardListenRelativeLayout.IOnKeyboardStateChangedListener() {
        @Override
        public void onKeyboardStateChanged(int state) {
            switch (state) {
            }
        }
    };

}
