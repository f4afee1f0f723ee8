/*
 * Shows one user's week plan for the week that contains a chosen date, and drives the plan's
 * submission, summary and performance-confirmation steps. Creating the view binds the widgets and
 * builds list adapters over fixed lists. Once the fragment is visible, the start date is selected;
 * any later date whose Monday differs from the loaded week resets the screen and loads that week,
 * from the server or, when offline, from App.mCache. Replies reach setPlanData, which unwraps
 * command replies and hands the plan JSON to setupData; that method refills the item, per-day,
 * association, error and experience lists, then picks the visible sections and a tag for the
 * submit button from the plan's state. A submit tap turns that tag into a command in
 * submitCommand, and every command is posted together with a fresh plan request, so each reply
 * redraws the week.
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
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bralatia.king.R;
import com.bralatia.king.adapter.AssociationPlanAdapter;
import com.bralatia.king.adapter.SummaryAdapter;
import com.bralatia.king.adapter.WeekPlanByDayAdapter;
import com.bralatia.king.adapter.WeekPlanByItemAdapter;
import com.bralatia.king.bean.MessageBus;
import com.bralatia.king.common.IAlertDialogListener;
import com.bralatia.king.config.App;
import com.bralatia.king.model.entity.CommandResult;
import com.bralatia.king.model.entity.PlanDetailDataSet;
import com.bralatia.king.model.entity.WeekPlanDataSet;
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
import com.bralatia.king.widget.calendar_v2.CalendarDialogV2;
import com.kyleduo.switchbutton.SwitchButton;
import com.linearlistview.LinearListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Implements the refresh, presenter-view and calendar callbacks itself, so the swipe layout, the
 * presenter and the calendar dialog all call back into this one object. Most state lives in
 * package-private fields that the anonymous listeners below read and write directly, so a change
 * to a field's meaning has to be followed through every listener.
 */
public class WeekPlan_SF extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, IPlanTransactionView, CalendarDialogV2.ICalendarSelected {

    /**
     * Set to true only at the end of initViews, and lazyLoad does nothing while it is false, so a
     * visibility change that arrives before the widgets and adapters are wired cannot start a
     * load.
     */
    boolean isPrepared = false;
    /**
     * 资源
     */
    Resources resources;

    /**
     * False until the first week is selected; setOnCalendarSelected then sets it, after which
     * lazyLoad returns at once and only a change to a different week triggers another load.
     */
    boolean firstRequest = false;

    /**
     * 下拉刷新动画
     */
    SwipeRefreshLayout swipeLayout;

    /**
     * 向前查看按钮
     */
    ImageButton preTimeIbt;

    /**
     * 向后查看按钮（未来一周）
     */
    ImageButton nextTimeIbt;

    /**
     * 提交按钮
     */
    Button submitBtn;

    ImageButton addPlanIbt;

    /**
     * 计划状态
     */
    TextView planStateTv;

    /** 本周计划总结title */
    TextView summaryTitleTv;

    /**
     * 计划时间
     */
    TextView planTimeTv;

    /**
     * Optional start date in yyyyMMdd form, supplied through setTime; initVariables reads it once
     * and uses it only when it has exactly eight characters, otherwise the week of today is shown.
     */
    String planTimeStr;
    /**
     * 刷新
     */
    TextView refreshTv;

    TextView anomalyTextView;

    TextView selfAssessmentReasonTv, selfAssessmentTimeTv, myLevelTv, experienceTv;
    GradientDrawable myLevelGrad;

    TextView leaderLevelTv, leaderMemoTv, leaderDateTimeTv;
    GradientDrawable leaderLevelGrad;

    TextView performanceConfirmActionHeadTv;

    RelativeLayout appealLayout;

    EditText appealEt;
    /**
     * 绩效确认：接受
     */
    RadioButton acceptRbt;

    /**
     * 列表
     */
    LinearListView planItemLv, firstLv, secondLv, thirdLv, fourthLv, fifthLv, sixthLv, seventhLv, errorLv, growthLv;

    /**
     * 周计划
     */
    ExpandableLayout firstExpandLayout, secondExpandLayout, thirdExpandLayout, fourthExpandLayout, fifthExpandLayout, sixthExpandLayout, seventhExpandLayout, summaryExpandLayout, processExpandLayout, performanceConfirmExpandLayout, performanceSelfAssessmentLayout;

    /**
     * 切换列表/分日模式
     */
    SwitchButton listTypeTb;

    FrameLayout submitFrameLayout;

    LinearLayout remindLayout;

    ImageView workloadSpinnerIv;

    ImageView parameterSpinnerIv;

    View parameterHeadLine, line, line0;

    ScrollView scrollView;

    KeyboardListenRelativeLayout parentLayout;

    RadioGroup performanceRgp;

    TextView seventhTv, fifthTv, fourthTv, thirdTv, secondTv, firstTv, sixthTv;

    /**
     * Latest plan JSON text. It is kept so that data which arrived while the fragment was hidden
     * can still be drawn later through the delayed handler message, and it is overwritten with the
     * plan element when a command reply comes back.
     */
    String jsonStr;

    /**
     * Parsed plan of the shown week. Null means nothing is loaded yet, which switches
     * showRefreshProgress and showError to their first-load forms and makes the mode switch and
     * the add button ignore taps; setOnCalendarSelected sets it back to null on each change of
     * week.
     */
    WeekPlanDataSet weekPlan;

    ArrayList<WeekPlanDataSet.LinkToWeekDataSet> linkToWeekDataSet;

    /**
     * Backing lists of the adapters built in initVariables. setupData clears and refills these
     * same instances, so they must never be reassigned or the adapters would keep showing the old
     * lists. itemPlan receives every item, and the seven day lists split the items by weekday.
     */
    ArrayList<WeekPlanDataSet.DetailDataSet> itemPlan, mondayPlan, tuesdayPlan, wednesdayPlan, thursdayPlan, fridayPlan, saturdayPlan, sundayPlan;

    WeekPlanByItemAdapter weekPlanItemAdapter;

    RelativeLayout firstLayout, secondLayout, thirdLayout, fourthLayout, fifthLayout, sixthLayout, seventhLayout, mPerformanceLayout, mSummaryLayout, eightHeadLayout, otherHeadLayout, performanceHeadLayout;

    WeekPlanByDayAdapter firstAdapter, secondAdapter, thirdAdapter, fourthAdapter, fifthAdapter, sixthAdapter, seventhAdapter;

    /**
     * Rows for the error and experience adapters, one SparseArray per entry keyed by slot number;
     * the click handlers read the slots back by the same numbers.
     */
    ArrayList<SparseArray<String>> errorArray, growthArray;

    /**
     * Rows for the association list. setupData fills slots 0 to 14 from each linked day plan, and
     * the click handler reads slots 12, 13 and 14.
     */
    ArrayList<SparseArray<Object>> assArray;

    SummaryAdapter errorAdapter, growthAdapter;

    /**
     * Suffix strings read once in initVariables: month and day for the week label and the score
     * points suffix for the system score text.
     */
    String dayRes, monthRes, scoreRes;

    EventBus eventBus;

    /**
     * Replaced on every change of week; the replaced presenter first has its callback switched
     * off.
     */
    private PlanTransactionPresenter transactionPresenter;

    /**
     * summaryType and state come from the plan and steer which sections and which submit tag
     * setupData chooses. performanceLevel holds the rating picked by the user, from the
     * checkboxes, the grade radio group or the dialog's code 3, and is sent when the summary is
     * submitted.
     */
    String summaryType, performanceLevel, summaryMemo, state;
    /**
     * Filled by the late-submission dialog: the type is 1 or 2 and the reason is the dialog's
     * text. The on-time path in submitCommand sets the type to 0 but leaves the reason as it is.
     */
    String submitLateReason;
    int submitLateType;
    EditText descriptionEt;

    /**
     * firstDate and lastDate are the Monday and Sunday of the shown week, taken as elements 0 and
     * 6 of Utils.dateToWeek. lastCalendarDate is the date whose week was last loaded and is
     * compared by its Monday to detect a change of week.
     */
    Date planDate, firstDate, lastDate, lastCalendarDate;


    /**
     * isLoaded marks data that has arrived but has not yet been drawn, and setupData clears it.
     * hasCache is true while the shown data came from the offline cache, which stops setupData
     * from merging pending edits into it and writing it back. isAssigned is recomputed on each
     * draw.
     */
    boolean isAssigned, isLoaded, hasCache;

    ProgressBar progressBar;
    RelativeLayout leaderMemoLayout, hrLayout, complainLayout, myAssessmentLayout, typeLayout, descriptionLayout;

    LinearLayout performanceConfirmActionLayout, selfAssessmentLayout;
    View line2, line3, placeholderView, hrLine, complainLine, seventhHeadLine, summaryLine, experienceLine, firstHeadLine, secondHeadLine, thirdHeadLine, fourthHeadLine, fifthHeadLine, sixthHeadLine, summaryHeadLine, performanceLine, performanceConfirmActionLine, performanceAssessmentLine;
    TextView hrApprovalTimeTv, hrApprovalLevelTv;
    GradientDrawable hrApprovalLevelGrad;

    TextView hrApprovalTv, complainTimeTv, complainTv;

    ImageView summarySpinnerIv;
    ImageView performanceConfirmSpinnerIv;
    ImageView processSpinnerIv;

    ExpandableLayout associationExpandLayout;

    AssociationPlanAdapter associationPlanAdapter;

    LinearListView associationLv;

    ImageView associationIv, fifthWeekIv, fourthWeekIv, thirdWeekIv, secondWeekIv, firstWeekIv, sixthWeekIv, seventhIv;
    TextView associationTv, errorTv;
    View associationHeadLine;

    TextView performanceSelfAssessmentHeadTv, overallScoreTv, referenceTv;

    MultiRadioGroup typeRgp;
    RadioButton knowledgeRbt, abilityRbt, experienceRbt, tipsRbt, othersRbt;

    ImageView performanceSelfAssessmentSpinnerIv;

    CheckBox selfRbt1, selfRbt2, selfRbt3;

    private ImageView selfRbt1Checked, selfRbt2Checked, selfRbt3Checked;

    TextView workOkTv, otherTv, submitDelayTypeTv, submitDelayMemoTv, submitDelayTimeTv, checkSuggestionTv, checkSuggestionTimeTv;
    RelativeLayout leaderWarningLayout;

    boolean mIsSummitDraft = false;

    /**
     * No arguments are put in a Bundle; the start date has to be passed through setTime before the
     * view is created.
     */
    public static WeekPlan_SF getInstance() {
        WeekPlan_SF fragment = new WeekPlan_SF();
        return fragment;
    }

    /**
     * Must be called before onCreateView. initVariables reads the value only once, so later calls
     * do not change the shown week.
     */
    public void setTime(String time) {
        planTimeStr = time;
    }

    /**
     * findViews has to run first because initViews uses nearly every bound widget; initVariables
     * comes before initViews because initViews attaches the adapters it builds, and initViews ends
     * by calling lazyLoad, which reads planDate.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_week_plan_s, container, false);
        findViews(rootView);
        initVariables();
        initViews();
        return rootView;
    }

    /**
     * 初始化变量
     */
    private void initVariables() {
        // Reset here so that lazyLoad stays inactive until initViews has finished wiring the
        // listeners and adapters.
        isPrepared = false;
        resources = getResources();
        dayRes = resources.getString(R.string.day);
        monthRes = resources.getString(R.string.month);
        scoreRes = resources.getString(R.string.txt_score_points);

        // lastCalendarDate starts as today, so the first selected week is compared against the
        // current week; the firstRequest flag still forces the first load even when both weeks are
        // the same.
        planDate = new Date();
        lastCalendarDate = new Date();

        // A value of exactly eight characters is parsed as yyyyMMdd and selects the week holding
        // that date; any other length, or no value at all, falls back to today.
        if (!TextUtils.isEmpty(planTimeStr) && planTimeStr.length() == 8) {
            LogUtil.i("planTimeStr", planTimeStr);
            planDate = Utils.getDate(planTimeStr, "yyyyMMdd");
        } else {
            planDate = new Date();
        }
        itemPlan = new ArrayList<>();
        mondayPlan = new ArrayList<>();
        tuesdayPlan = new ArrayList<>();
        wednesdayPlan = new ArrayList<>();
        thursdayPlan = new ArrayList<>();
        fridayPlan = new ArrayList<>();
        linkToWeekDataSet = new ArrayList<>();
        saturdayPlan = new ArrayList<>();
        sundayPlan = new ArrayList<>();
        errorArray = new ArrayList<>();
        growthArray = new ArrayList<>();
        assArray = new ArrayList<>();
        // Each adapter keeps the list instance it is given here. setupData only clears and refills
        // these lists and then calls notifyDataSetChanged on every adapter.
        weekPlanItemAdapter = new WeekPlanByItemAdapter(getActivity(), itemPlan);
        firstAdapter = new WeekPlanByDayAdapter(getActivity(), mondayPlan);
        secondAdapter = new WeekPlanByDayAdapter(getActivity(), tuesdayPlan);
        thirdAdapter = new WeekPlanByDayAdapter(getActivity(), wednesdayPlan);
        fourthAdapter = new WeekPlanByDayAdapter(getActivity(), thursdayPlan);
        fifthAdapter = new WeekPlanByDayAdapter(getActivity(), fridayPlan);
        sixthAdapter = new WeekPlanByDayAdapter(getActivity(), saturdayPlan);
        seventhAdapter = new WeekPlanByDayAdapter(getActivity(), sundayPlan);
        errorAdapter = new SummaryAdapter(getActivity(), errorArray);
        growthAdapter = new SummaryAdapter(getActivity(), growthArray);
        associationPlanAdapter = new AssociationPlanAdapter(getActivity(), assArray);
        // The presenter reports back through the IPlanTransactionView methods of this fragment;
        // setOnCalendarSelected replaces it on every change of week.
        transactionPresenter = new PlanTransactionPresenterImpl(this);
        eventBus = EventBus.getDefault();
        // Registration is undone in onDestroy; messages arrive in onEventMainThread.
        eventBus.register(this);
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        /** Views **/
        ABViewUtil.setBtnDrawbale(getActivity(), submitBtn);
        planTimeTv.setTextColor(App.themeColor);
        summaryTitleTv.setText(getString(R.string.txt_week_summary));
        associationTv.setText(getString(R.string.txt_day_plan_association));
        myLevelGrad = (GradientDrawable) myLevelTv.getBackground();
        leaderLevelGrad = (GradientDrawable) leaderLevelTv.getBackground();
        // The three grade badges keep their background drawables as GradientDrawable so setupData
        // can recolour them by grade; the backgrounds of these text views in the layout have to be
        // gradient shapes or the casts fail.
        hrApprovalLevelGrad = (GradientDrawable) hrApprovalLevelTv.getBackground();
        swipeLayout.setSize(SwipeRefreshLayout.LARGE);
        // The spinner's end offset is 72 dp converted to pixels by the screen density; at a
        // density of 3.0 it is 216 px.
        swipeLayout.setProgressViewOffset(true, 0, (int) (72 * getResources().getDisplayMetrics().density));
        swipeLayout.setColorSchemeResources(R.color.holo_red_light,
                R.color.holo_orange_light, R.color.holo_blue_light, R.color.holo_green_dark);
        swipeLayout.setOnRefreshListener(this);
        // One shared clickListener serves all these views and tells them apart by view id;
        // performanceTv and scoreLayout are connected to it in findViews.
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

        // Every list view shares listViewItemClick, which switches on the list's id to choose the
        // backing list for the tapped position.
        errorLv.setOnItemClickListener(listViewItemClick);
        growthLv.setOnItemClickListener(listViewItemClick);
        planItemLv.setOnItemClickListener(listViewItemClick);
        firstLv.setOnItemClickListener(listViewItemClick);
        secondLv.setOnItemClickListener(listViewItemClick);
        thirdLv.setOnItemClickListener(listViewItemClick);
        fourthLv.setOnItemClickListener(listViewItemClick);
        fifthLv.setOnItemClickListener(listViewItemClick);
        sixthLv.setOnItemClickListener(listViewItemClick);
        seventhLv.setOnItemClickListener(listViewItemClick);
        associationLv.setOnItemClickListener(listViewItemClick);

        // Each header click goes to headerLayoutClickListener, which identifies the section by the
        // header view's tag.
        firstExpandLayout.setOnHeaderLayoutClickListener(headerLayoutClickListener);
        secondExpandLayout.setOnHeaderLayoutClickListener(headerLayoutClickListener);
        thirdExpandLayout.setOnHeaderLayoutClickListener(headerLayoutClickListener);
        fourthExpandLayout.setOnHeaderLayoutClickListener(headerLayoutClickListener);
        fifthExpandLayout.setOnHeaderLayoutClickListener(headerLayoutClickListener);
        sixthExpandLayout.setOnHeaderLayoutClickListener(headerLayoutClickListener);
        seventhExpandLayout.setOnHeaderLayoutClickListener(headerLayoutClickListener);
        associationExpandLayout.setOnHeaderLayoutClickListener(headerLayoutClickListener);
        summaryExpandLayout.setOnHeaderLayoutClickListener(headerLayoutClickListener);
        performanceConfirmExpandLayout.setOnHeaderLayoutClickListener(headerLayoutClickListener);
        processExpandLayout.setOnHeaderLayoutClickListener(headerLayoutClickListener);
        performanceSelfAssessmentLayout.setOnHeaderLayoutClickListener(headerLayoutClickListener);

        // Label, colour and gravity set here match the by-item mode that the switch starts in,
        // because checkedChangeListener does nothing while no plan is loaded.
        listTypeTb.setTintColor(App.alphaColor);
        listTypeTb.setText("  分项  ");
        listTypeTb.setTextColor(getResources().getColor(R.color.grey_light));
        listTypeTb.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        listTypeTb.setOnCheckedChangeListener(checkedChangeListener);

        performanceRgp.setOnCheckedChangeListener(rgpCheckedChangeListener);

        parentLayout.setOnKeyboardStateChangedListener(keyboardStateChangedListener);

        typeRgp.setOnCheckedChangeListener(mrgpCheckedChangeListener);

        planItemLv.setAdapter(weekPlanItemAdapter);
        firstLv.setAdapter(firstAdapter);
        secondLv.setAdapter(secondAdapter);
        thirdLv.setAdapter(thirdAdapter);
        fourthLv.setAdapter(fourthAdapter);
        fifthLv.setAdapter(fifthAdapter);
        sixthLv.setAdapter(sixthAdapter);
        seventhLv.setAdapter(seventhAdapter);
        errorLv.setAdapter(errorAdapter);
        growthLv.setAdapter(growthAdapter);
        associationLv.setAdapter(associationPlanAdapter);
        // Puts the list in by-item mode; if checkedChangeListener runs now it finds weekPlan still
        // null and returns, so the label set above is what shows.
        listTypeTb.setChecked(true);

        //基类懒加载控制
        isPrepared = true;
        //触发加载
        lazyLoad();
    }

    // 懒加载：视图就绪且可见时，只加载一次
    @Override
    protected void lazyLoad() {
        // All three conditions must hold: no week loaded yet, the inherited mIsVisible flag set,
        // and the views prepared. initViews calls this once it is ready; if the fragment is not
        // visible at that moment, a later call has to start the single first load.
        if (firstRequest || !mIsVisible || !isPrepared) {
            return;
        }

        // 显示本周计划数据
        setOnCalendarSelected(planDate);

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
        // With nothing shown yet, the reminder area and its progress bar stand in for the page;
        // once a plan is on screen the swipe spinner is used instead, so the old content stays
        // visible during the request.
        if (weekPlan == null) {
            remindLayout.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.VISIBLE);
        } else {
            // 下拉加载动画开始
            swipeLayout.setRefreshing(true);
        }
    }

    /**
     * Only the swipe spinner is stopped here; the first-load progress bar is hidden by setupData
     * or showError.
     */
    @Override
    public void hideRefreshProgress() {
        // 下拉加载动画停止
        swipeLayout.setRefreshing(false);
    }

    @Override
    public void showError(String errorTag) {
        // Clears the draft flag that submitCommand sets.
        mIsSummitDraft = false;
        // Without a loaded plan there is nothing to keep, so the error text replaces the progress
        // bar and pulling down is enabled again for a retry; with a plan on screen only a time-out
        // toast is shown.
        if (weekPlan == null) {
            anomalyTextView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            swipeLayout.setEnabled(true);
        } else {
            showToast(getActivity().getResources().getString(R.string.time_out));
        }

    }

    /**
     * When the reply text parses as a JSON array, it is treated as the reply to a command built by
     * getTransactionParamsArray: the second-last element is the command result and the last one is
     * the refreshed plan. Any other JSON value is passed on unchanged as the plan.
     */
    @Override
    public void setPlanData(ResponseEntity responseEntity) {
        jsonStr = responseEntity.getContentAsString();
        LogUtil.i("jsonStr", jsonStr);
        // An empty reply shows a time-out toast and leaves the screen, isLoaded and hasCache as
        // they were.
        if (TextUtils.isEmpty(jsonStr)) {
            showToast(resources.getString(R.string.time_out));
        } else {
            try {
                Object object = new JSONTokener(jsonStr).nextValue();
                if (object instanceof JSONArray) {
                    JSONArray jsonArray = new JSONArray(responseEntity.getContentAsString());
                    // Only replies of three or more elements clear the offline edit cache for this
                    // week. Every key embeds the current planTimeTv label and App.mConfigId, so it
                    // matches only while the same week is displayed as when the entries were
                    // written.
                    if (jsonArray.length() >= 3) {
                        // 请求成功后，将本地网络缓存删除
                        String detailKey = "cache_key_week_plan_detail_" + planTimeTv.getText().toString() + "_" + App.mConfigId;
                        String saveCommandKey = "cache_key_week_plan_detail_save_" + planTimeTv.getText().toString() + "_" + App.mConfigId;
                        String detailIdCacheKey = "cache_key_network_week_plan_detail_id_save_" + planTimeTv.getText().toString() + "_" + App.mConfigId;
                        JSONArray detailIdArray = App.mCache.getAsJSONArray(detailIdCacheKey);
                        String deletionIdCacheKey = "cache_key_network_week_plan_detail_id_deletion_" + planTimeTv.getText().toString() + "_" + App.mConfigId;
                        String deletionCommandCacheKey = "cache_key_network_week_plan_detail_deletion_" + planTimeTv.getText().toString() + "_" + App.mConfigId;

                        // Each id in the saved-id list has its own pending save command and detail
                        // entry, which are removed here before the list keys themselves.
                        if (detailIdArray != null) {
                            for (int i = 0; i < detailIdArray.length(); i++) {
                                String changeCacheKey = "cache_key_network_week_plan_detail_save_" + planTimeTv.getText().toString() + "_" + detailIdArray.getString(i) + "_" + App.mConfigId;
                                String changeDetailKey = "cache_key_week_plan_detail_" + planTimeTv.getText().toString() + "_" + detailIdArray.getString(i) + "_" + App.mConfigId;
                                App.mCache.remove(changeCacheKey);
                                App.mCache.remove(changeDetailKey);
                            }
                        }
                        App.mCache.remove(detailKey);
                        App.mCache.remove(saveCommandKey);
                        App.mCache.remove(detailIdCacheKey);
                        App.mCache.remove(deletionIdCacheKey);
                        App.mCache.remove(deletionCommandCacheKey);
                    }
                    // 提交命令结果
                    CommandResult commandResult = (CommandResult) Utils.jsonToBean(jsonArray.getString(jsonArray.length() - 2), new TypeToken<CommandResult>() {
                    }.getType());
                    if (!TextUtils.isEmpty(commandResult.getResultDesc())) {
                        showToast(commandResult.getResultDesc());
                    }
                    // 刷新请求结果
                    jsonStr = jsonArray.get(jsonArray.length() - 1).toString();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The data is marked loaded even after a parse failure, and it counts as fresh server
            // data, which lets setupData merge pending edits and write the cache. When the
            // fragment is hidden, drawing waits for setUserVisibleHint.
            isLoaded = true;
            hasCache = false;
            if (getUserVisibleHint()) {
                setupData(jsonStr);
            }
        }
    }

    @Override
    public void setTransactionResult(CommandResult commandResult) {
        // The base class gets the chance to react to an expired session before the result text is
        // shown.
        checkSessionIdTimeOut(commandResult.getErrorCode(), commandResult.getErrorDesc());
        showToast(commandResult.getResultDesc());
    }

    @Override
    public void refreshPlan() {

    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh always asks the server for the current week, without the offline
        // fallback of tryGetDataFromCache.
        transactionPresenter.getPlan(getWeekPlanParams());
    }

    @Override
    public void setOnCalendarSelected(Object object) {
        // Reached from the calendar dialog, the previous and next week buttons, and lazyLoad.
        // Example: with a week loaded, picking another day of that same week gives equal Monday
        // strings and returns without any request; picking a day one week later changes nowMonDay
        // and reloads.
        planDate = (Date) object;
        List<Date> dates = Utils.dateToWeek(planDate);
        String lastMonDay = Utils.getDayWithFormat(Utils.dateToWeek(lastCalendarDate).get(0), "yyyyMMdd");
        String nowMonDay = Utils.getDayWithFormat(dates.get(0), "yyyyMMdd");
        // 首次请求，或与上次请求不在同一周时，重新加载数据
        if (!firstRequest ||
                (firstRequest && !(lastMonDay.equals(nowMonDay)))) {
            // Everything tied to the previous week is reset before the request: sections are
            // hidden, the rating texts are cleared and every rating control is unchecked. This
            // keeps one week's ratings from carrying into the next.
            //清空数据
            weekPlan = null;

            setViewGone();
            performanceLevel = "";
            summaryMemo = "";
            // The checkboxes are enabled again because setupData disables them for plans that are
            // not assessed.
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

            // Set together with lastCalendarDate, so the next selection is compared against this
            // week's Monday.
            firstRequest = (true);
            lastCalendarDate = (planDate);

            // 显示当前周的第一天与第七天的日期
            firstDate = dates.get(0);

            lastDate = dates.get(6);

            preTimeIbt.setVisibility(View.VISIBLE);
            nextTimeIbt.setVisibility(View.VISIBLE);

            // The label is built from the first date's month and day, a dash, and the last date's
            // day, each followed by its suffix from resources; the last date's month is not shown.
            // The label text is also part of several cache keys, so changing this format makes
            // entries written under the old label unreachable.
            StringBuilder timeBuilder = new StringBuilder();
            timeBuilder.append(Utils.getMonth(firstDate))
                    .append(monthRes)
                    .append(Utils.getDay(firstDate))
                    .append(dayRes)
                    .append("-")
                    .append(Utils.getDay(lastDate))
                    .append(dayRes);
            // 设置日期标签
            planTimeTv.setText(timeBuilder.toString());


            // A reply still on its way for the week shown before is dropped with its presenter,
            // so it is neither shown nor cached under this week.
            transactionPresenter.setCallBack(false);
            // A new presenter is created so that the request for this week goes through one whose
            // callbacks are still delivered.
            transactionPresenter = new PlanTransactionPresenterImpl(this);
            // 进行网络请求获取数据
            tryGetDataFromCache();
        }
    }

    /**
     * 可见性变化时回调
     *
     * @param isVisibleToUser 是否可见
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // When the fragment becomes visible with undrawn data, drawing is delayed by 3000 ms
        // through handler message 0; hiding the fragment again before then removes that message.
        // The message carries jsonStr as it was at the moment it was sent.
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (isLoaded) {
                Message msg = Message.obtain();
                msg.what = 0;
                msg.obj = jsonStr;
                handler.sendMessageDelayed(msg, 3000L);
            }
        } else {
            if (isLoaded) {
                handler.removeMessages(0);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Mirrors the registration in initVariables; the presenter's callback is switched off in
        // the same way as on a change of week, so a late reply does not reach this fragment.
        eventBus.unregister(this);
        transactionPresenter.setCallBack(false);
    }

    private void tryGetDataFromCache() {
        // Online, the server is always asked and the cache is not read. Offline, the cached plan
        // of the week's Monday is used; if none is stored, the request is made anyway.
        if (Handler_Network.isNetworkAvailable(getActivity())) {
            hasCache = false;
            // 网络可用，直接请求
            transactionPresenter.getPlan(getWeekPlanParams());
        } else {
            // The key is the prefix, the Monday as yyyyMMdd and App.mConfigId joined without a
            // separator. setupData and onEventMainThread build the same key and have to stay in
            // step with this format.
            String key = "cache_key_week_plan_" + Utils.getDayWithFormat(firstDate, "yyyyMMdd") + App.mConfigId;
            jsonStr = App.mCache.getAsString(key);
            if (TextUtils.isEmpty(jsonStr)) {
                hasCache = false;
                transactionPresenter.getPlan(getWeekPlanParams());
            } else {
                // With hasCache true, setupData neither writes this cached copy back nor merges
                // pending edits into it a second time.
                hasCache = true;
                isLoaded = true;
                if (getUserVisibleHint()) {
                    setupData(jsonStr);
                }
            }
        }
    }

    /**
     * 解析并显示周计划数据
     *
     * @param jsonStr
     */
    private void setupData(String jsonStr) {
        // isLoaded is cleared first so a later visibility change does not draw the same data
        // again.
        isLoaded = false;
        isAssigned = false;
        boolean isModifiedByMyself = false;
        boolean isCanceledByMyself = false;
        boolean isModifiedByManager = false;

        try {
            // Wrapping the text in a JSONObject first makes non-object text fail with
            // JSONException before Gson runs, and the catch shows the error.
            weekPlan = (WeekPlanDataSet) Utils.jsonToBean(new JSONObject(jsonStr).toString(), new TypeToken<WeekPlanDataSet>() {
            }.getType());
            // The base class handles an expired session reported inside the plan itself.
            checkSessionIdTimeOut(weekPlan.getErrorCode(), weekPlan.getErrorDesc());
            progressBar.setVisibility(View.GONE);
            // The submit area is hidden first and shown again below only when the state or one of
            // the items calls for a submit action.
            if (submitFrameLayout.isShown()) {
                submitFrameLayout.setVisibility(View.GONE);
            }
            state = weekPlan.getState();

            boolean isDraft = false;

            // Same key format as in tryGetDataFromCache. A plan without a state stores an empty
            // string under it, so a later offline reload of this week finds nothing usable and
            // asks the server.
            String key = "cache_key_week_plan_" + Utils.getDayWithFormat(firstDate, "yyyyMMdd") + App.mConfigId;
            // A non-empty state means the server has a plan for this week; an empty or missing
            // state goes to the branch at the end, which shows the reminder and clears the cached
            // copy.
            if (!TextUtils.isEmpty(state)) {
                remindLayout.setVisibility(View.GONE);
                refreshTv.setVisibility(View.GONE);
                listTypeTb.setVisibility(View.VISIBLE);
                setAddPlanButtonEnabled(true);
                // 合并本地缓存中正在保存的计划详情
                if (weekPlan.getPerformanceId() != 0 && !hasCache) {
                    // 取出正在保存的数据
                    String detailIdCacheKey = "cache_key_network_week_plan_detail_id_save_" + planTimeTv.getText().toString() + "_" + App.mConfigId;
                    // This block runs only for fresh server data of an existing plan. The ids in
                    // the saved-id list have an edited title, end-time text and type waiting in
                    // App.mCache; those fields are copied onto the matching items so unsent edits
                    // survive the reload, and the merged item list and the whole plan are then
                    // written back as the offline copy.
                    JSONArray detailIdArray = App.mCache.getAsJSONArray(detailIdCacheKey);
                    LinkedList<String> planList = new LinkedList<>();
                    if (detailIdArray != null) {
                        for (int i = 0; i < detailIdArray.length(); i++) {
                            planList.add(detailIdArray.getString(i));
                        }
                    }
                    // 取出本地缓存的总计划列表 Json格式数组
                    String listKey = "cache_key_week_plan_list_" + Utils.getDayWithFormat(firstDate, "yyyyMMdd") + App.mConfigId;
                    // 将共存的草稿列表持久化
                    JSONArray list = new JSONArray();
                    // Example: with saved ids 12 and 40 and items 7, 12 and 19, only item 12 takes
                    // its cached fields, while all three items are written into the list array.
                    for (WeekPlanDataSet.DetailDataSet detailDataSet : weekPlan.getDataSet()) {
                        for (String id : planList) {
                            if (detailDataSet.getDetailId() == Integer.parseInt(id)) {
                                String cacheKey = "cache_key_week_plan_detail_" + planTimeTv.getText().toString() + "_" + id + "_" + App.mConfigId;
                                PlanDetailDataSet planDataSet = (PlanDetailDataSet) Utils.jsonToBean(App.mCache.getAsString(cacheKey), new TypeToken<PlanDetailDataSet>() {
                                }.getType());
                                detailDataSet.setTitle(planDataSet.getTitle());
                                detailDataSet.setEndTimeDesc(planDataSet.getEndTimeDesc());
                                detailDataSet.setType(planDataSet.getType());
                            }
                        }
                        list.put(detailDataSet.toJson());
                    }
                    // An empty item list does not overwrite a list stored earlier.
                    if (list.length() > 0) {
                        App.mCache.put(listKey, list.toString());
                    }
                    // 保存缓存
                    App.mCache.put(key, weekPlan.toJson());
                }

                planStateTv.setText(state);

                // All lists are emptied before refilling, since the adapters hold these very
                // instances.
                itemPlan.clear();
                mondayPlan.clear();
                tuesdayPlan.clear();
                wednesdayPlan.clear();
                thursdayPlan.clear();
                fridayPlan.clear();
                saturdayPlan.clear();
                sundayPlan.clear();

                errorArray.clear();
                growthArray.clear();
                assArray.clear();

                // 本周计划是否考核的类型
                summaryType = weekPlan.getWeekPlanSummaryType();

                // For a plan that is not assessed, the rating is the employee's own self level;
                // for every other type it is the summary level, and the summary memo is kept as
                // well.
                if (summaryType.equals("不考核")) {
                    performanceLevel = weekPlan.getSelfLevel();
                } else {
                    performanceLevel = weekPlan.getSummaryLevel();
                    summaryMemo = weekPlan.getSummaryMemo();//自评内容
                }

                // The three self-rating texts select selfRbt1, selfRbt2 and selfRbt3 in that
                // order; any other text, such as a grade, checks none of them. The tick images are
                // not updated here, since they change only in the click handler.
                if (performanceLevel.equals("不满意")) {
                    selfRbt1.setChecked(true);
                } else if (performanceLevel.equals("还可以")) {
                    selfRbt2.setChecked(true);
                } else if (performanceLevel.equals("很满意")) {
                    selfRbt3.setChecked(true);
                }

                ArrayList<WeekPlanDataSet.DetailDataSet> list = weekPlan.getDataSet();
                if (list != null) {
                    for (WeekPlanDataSet.DetailDataSet item : list) {
                        String itemState = item.getState();

                        // A single item that is a draft or was returned from review makes the
                        // whole week show the send button below; any item in the assigned state
                        // sets isAssigned, which later overrides the button.
                        if ("草稿".equals(itemState) || "审核退回".equals(itemState)) {
                            isDraft = true;
                        }
                        if (itemState.equals("下达")) {
                            isAssigned = true;
                        }

                        // The by-item list receives every item, whether or not it has sub entries.
                        itemPlan.add(item);

                        // An item without sub entries is placed once, by the weekday of its begin
                        // time; a day name that matches none of the seven leaves it only in the
                        // by-item list.
                        if (item.getSubDataSet().size() == 0) {
                            String day = Utils.getWeek(Utils.getDate(item.getBeginTime(), "yyyyMMdd"));
                            if ("星期一".equals(day)) {
                                mondayPlan.add(item);
                                continue;
                            }
                            if ("星期二".equals(day)) {
                                tuesdayPlan.add(item);
                                continue;
                            }
                            if ("星期三".equals(day)) {
                                wednesdayPlan.add(item);
                                continue;
                            }
                            if ("星期四".equals(day)) {
                                thursdayPlan.add(item);
                                continue;
                            }
                            if ("星期五".equals(day)) {
                                fridayPlan.add(item);
                                continue;
                            }
                            if ("星期六".equals(day)) {
                                saturdayPlan.add(item);
                                continue;
                            }
                            if ("星期日".equals(day)) {
                                sundayPlan.add(item);
                                continue;
                            }
                            continue;
                        }

                        // Sub entries carry only a day number, in the last two characters of their
                        // end time; year and month come from the shown week. A day number below the
                        // week's first day lies in the month of its last day, as in a week spanning
                        // two months; otherwise in the month of its first day.
                        for (WeekPlanDataSet.DetailDataSet.SubDataSetEntity entity : item.getSubDataSet()) {

                            // Example: for a week running from the 29th to the 4th, firstDate
                            // gives dd 29. An end time ending in 02 sorts before 29 as text and
                            // takes the year and month of lastDate; one ending in 30 does not and
                            // takes those of firstDate. Two-digit texts compare in the same order
                            // as the numbers they hold.
                            String et = entity.getEndtime();
                            String dd = et.substring(et.length() - 2, et.length());
                            Date monthDate = dd.compareTo(Utils.getDayWithFormat(firstDate, "dd")) < 0 ? lastDate : firstDate;
                            String day = Utils.getWeek(Utils.getDate(Utils.getDayWithFormat(monthDate, "yyyyMM") + dd, "yyyyMMdd"));
                            ArrayList<WeekPlanDataSet.DetailDataSet.SubDataSetEntity> sub = new ArrayList<>();
                            sub.add(entity);

                            // Each sub entry becomes a clone of its item that holds only that
                            // entry, so an item with sub entries ending on Monday, Monday and
                            // Thursday appears twice in the Monday list and once in Thursday's. A
                            // CloneNotSupportedException ends the whole draw in the catch at the
                            // bottom.
                            WeekPlanDataSet.DetailDataSet ds = item.clone();
                            ds.setSubDataSet(sub);
                            if ("星期一".equals(day)) {
                                mondayPlan.add(ds);
                                continue;
                            }
                            if ("星期二".equals(day)) {
                                tuesdayPlan.add(ds);
                                continue;
                            }
                            if ("星期三".equals(day)) {
                                wednesdayPlan.add(ds);
                                continue;
                            }
                            if ("星期四".equals(day)) {
                                thursdayPlan.add(ds);
                                continue;
                            }
                            if ("星期五".equals(day)) {
                                fridayPlan.add(ds);
                                continue;
                            }
                            if ("星期六".equals(day)) {
                                saturdayPlan.add(ds);
                                continue;
                            }
                            if ("星期日".equals(day)) {
                                sundayPlan.add(ds);
                                continue;
                            }


                        }

                    }
                }

                ArrayList<WeekPlanDataSet.LinkToWeekDataSet> linkToWeekDataSet = weekPlan.getLinkToWeekDataSets();

                if (linkToWeekDataSet != null) {
                    for (WeekPlanDataSet.LinkToWeekDataSet dataSet : linkToWeekDataSet) {
                        // Slot order is fixed: slot 12 (tranDay), slot 13 (performance id) and
                        // slot 14 (detail id) are read back by position in listViewItemClick, so
                        // inserting or moving a slot changes what that handler opens.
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

                ArrayList<WeekPlanDataSet.ErrorAccountDataSet> errorList = weekPlan.getErrorAccountDataSet();

                if (errorList != null) {
                    if (errorList.size() > 0) {
                        for (WeekPlanDataSet.ErrorAccountDataSet dataSet : errorList) {
                            // Values are stored as text. Slot 0 (id) and slot 5 (leader flag) are
                            // parsed back to int in the click handler, and slot 3 (day) is passed
                            // on as the date.
                            SparseArray<String> array = new SparseArray<>();
                            array.put(0, dataSet.getId() + "");
                            array.put(1, dataSet.getTitle());
                            array.put(2, dataSet.getErrorkey());
                            array.put(3, dataSet.getDay());
                            array.put(4, dataSet.getIsImportant() + "");
                            array.put(5, dataSet.getIsleader() + "");

                            errorArray.add(array);
                        }
                    }

                }
                // The line under the error section is shown only when the week has at least one
                // error entry.
                if (errorArray.size() > 0) {
                    summaryLine.setVisibility(View.VISIBLE);
                } else {
                    summaryLine.setVisibility(View.GONE);
                }


                ArrayList<WeekPlanDataSet.ExperienceDataSet> experienceDataSets = weekPlan.getExperienceDataSet();

                if (experienceDataSets != null) {
                    if (experienceDataSets.size() > 0) {
                        for (WeekPlanDataSet.ExperienceDataSet dataSet : experienceDataSets) {
                            // Only id and title are kept. The click handler reads the type and the
                            // rest straight from weekPlan at the same position, which works
                            // because rows are added in the data set's order with none skipped.
                            SparseArray<String> array = new SparseArray<>();
                            array.put(0, dataSet.getId() + "");
                            array.put(1, dataSet.getTitle());

                            growthArray.add(array);
                        }
                    }

                }
                if (growthArray.size() > 0) {
                    experienceLine.setVisibility(View.VISIBLE);
                } else {
                    experienceLine.setVisibility(View.GONE);
                }

                // The adapters are notified only after every list has been rebuilt.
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
                growthAdapter.notifyDataSetChanged();

                // The association section is shown and opened only when the week has linked day
                // plans.
                if (assArray.size() == 0) {
                    associationExpandLayout.setVisibility(View.GONE);
                } else {
                    associationExpandLayout.setVisibility(View.VISIBLE);
                    associationExpandLayout.show();
                }

                // 显示一周每天的日期
                firstTv.setText("星期一  (" + Utils.getDayWithFormat(firstDate, "MM月dd日") + ")");
                // Each later header adds 1 to 6 days to the Monday, so every header shows its own
                // month and day even when the week spans two months.
                secondTv.setText("星期二  (" + Utils.getDayWithFormat(Utils.intervalDay(firstDate, 1), "MM月dd日") + ")");
                thirdTv.setText("星期三  (" + Utils.getDayWithFormat(Utils.intervalDay(firstDate, 2), "MM月dd日") + ")");
                fourthTv.setText("星期四  (" + Utils.getDayWithFormat(Utils.intervalDay(firstDate, 3), "MM月dd日") + ")");
                fifthTv.setText("星期五  (" + Utils.getDayWithFormat(Utils.intervalDay(firstDate, 4), "MM月dd日") + ")");
                sixthTv.setText("星期六  (" + Utils.getDayWithFormat(Utils.intervalDay(firstDate, 5), "MM月dd日") + ")");
                seventhTv.setText("星期日  (" + Utils.getDayWithFormat(Utils.intervalDay(firstDate, 6), "MM月dd日") + ")");

                // The switch state picks the view mode: checked shows the single by-item list,
                // unchecked shows the seven day sections opened by expandWeekPlanLayout.
                if (listTypeTb.isChecked()) {
                    firstExpandLayout.setVisibility(View.GONE);
                    secondExpandLayout.setVisibility(View.GONE);
                    thirdExpandLayout.setVisibility(View.GONE);
                    fourthExpandLayout.setVisibility(View.GONE);
                    fifthExpandLayout.setVisibility(View.GONE);
                    sixthExpandLayout.setVisibility(View.GONE);
                    seventhExpandLayout.setVisibility(View.GONE);

                    planItemLv.setVisibility(View.VISIBLE);
                } else {
                    planItemLv.setVisibility(View.GONE);

                    expandWeekPlanLayout();
                }

                // 存在草稿或审核退回的计划时，显示提交按钮
                if (isDraft) {
                    // 设置提交草稿按钮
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
                } else if (state.equals("已自评") || state.equals("绩效确定") || state.equals("已总结") || state.equals("已结束") || state.equals("已申诉")) {
                    setAddPlanButtonEnabled(false);
                    submitFrameLayout.setVisibility(View.GONE);
                    summarySpinnerIv.setBackgroundResource(R.drawable.dolist_btn_up);
                    summaryExpandLayout.setVisibility(View.VISIBLE);
                    summaryExpandLayout.show();

                    // 根据考核类型控制自评区域
                    if (summaryType.equals("不考核")) {
                        selfRbt1.setEnabled(false);
                        selfRbt2.setEnabled(false);
                        selfRbt3.setEnabled(false);
                        selfAssessmentLayout.setVisibility(View.GONE);
                    } else if (summaryType.equals("评级") || summaryType.equals("评分")) {
                        selfAssessmentLayout.setVisibility(View.GONE);
                    }

                    // 需要考核且状态为绩效确定时，显示确认按钮
                    if (!summaryType.equals("不考核")) {
                        // Only the performance-fixed state of an assessed plan gets the confirm
                        // button, tag 8, which submitCommand sends as request 6 together with the
                        // accept or appeal choice.
                        if (state.equals("绩效确定")) {
                            submitFrameLayout.setVisibility(View.VISIBLE);
                            submitBtn.setTag(8);
                            submitBtn.setText("确认");
                        }
                    }

                    // Only the plain assessed type opens the confirmation section, and not while
                    // the state is self-assessed; the graded and scored types skip it.
                    if (summaryType.equals("考核")) {
                        if (!state.equals("已自评")) {
                            performanceConfirmExpandLayout.setVisibility(View.VISIBLE);
                            performanceConfirmExpandLayout.show();
                            performanceConfirmSpinnerIv.setBackgroundResource(R.drawable.dolist_btn_up);
                            performanceConfirmActionHeadTv.setText(resources.getString(R.string.btn_performance_confirm));
                        }
                    }

                    // The user's grade badge takes its colour from the level text; the same
                    // five-grade colour mapping is repeated for the leader's, the HR department's
                    // and the system's grade below. A level outside those five keeps the badge's
                    // previous colour.
                    if (!TextUtils.isEmpty(performanceLevel)) {
                        selfAssessmentReasonTv.setText(weekPlan.getSummaryMemo());
                        selfAssessmentTimeTv.setText(weekPlan.getSummaryDateTime());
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

                    // The leader's memo, date and grade appear only when the leader has given a
                    // grade; the action layout shown here is hidden again further down unless the
                    // state is performance-fixed.
                    if (!TextUtils.isEmpty(weekPlan.getLeaderLevel())) {
                        line2.setVisibility(View.VISIBLE);
                        leaderMemoLayout.setVisibility(View.VISIBLE);
                        performanceConfirmActionLayout.setVisibility(View.VISIBLE);
                        leaderMemoTv.setText(weekPlan.getLeaderMemo());
                        leaderDateTimeTv.setText(weekPlan.getLeaderDateTime());
                        String leaderLevel = weekPlan.getLeaderLevel();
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
                    // The type and description entry widgets serve only for writing a summary, so
                    // they are hidden in these read-only states.
                    typeLayout.setVisibility(View.GONE);
                    descriptionLayout.setVisibility(View.GONE);
                    line.setVisibility(View.GONE);
                    // 人力部意见
                    if (TextUtils.isEmpty(weekPlan.getPersonnelDepartmentMemo())) {
                        hrLine.setVisibility(View.GONE);
                        hrLayout.setVisibility(View.GONE);
                        hrApprovalTv.setVisibility(View.GONE);
                        hrApprovalTimeTv.setVisibility(View.GONE);
                        hrApprovalLevelTv.setVisibility(View.GONE);
                    } else {
                        hrApprovalTv.setText(weekPlan.getPersonnelDepartmentMemo());
                        hrApprovalTimeTv.setText(weekPlan.getPersonnelDepartmentDateTime());
                        String dl = weekPlan.getPersonnelDepartmentLevel();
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
                    // The appeal text and time are shown only when an appeal memo exists.
                    if (TextUtils.isEmpty(weekPlan.getComplainMemo())) {
                        complainLine.setVisibility(View.GONE);
                        complainLayout.setVisibility(View.GONE);
                        complainTv.setVisibility(View.GONE);
                        complainTimeTv.setVisibility(View.GONE);
                    } else {
                        complainTv.setText(weekPlan.getComplainMemo());
                        complainTimeTv.setText(weekPlan.getComplainDateTime());
                        complainLine.setVisibility(View.VISIBLE);
                        complainLayout.setVisibility(View.VISIBLE);
                        complainTv.setVisibility(View.VISIBLE);
                        complainTimeTv.setVisibility(View.VISIBLE);
                    }

                    // 当不处于绩效确认时，隐藏绩效确认框
                    if (!state.equals("绩效确定")) {
                        performanceConfirmActionLayout.setVisibility(View.GONE);
                        line2.setVisibility(View.GONE);
                        line3.setVisibility(View.GONE);
                        appealLayout.setVisibility(View.GONE);
                        placeholderView.setVisibility(View.GONE);
                    }
                }

                // A system value of 0 hides the self-assessment section; any other value opens it
                // with the score, the suffix text and the system grade. The scroll to the bottom
                // is posted, so it runs after the current visibility changes have been handled
                // rather than inside them.
                if (weekPlan.getSystemValue() == 0) {
                    performanceSelfAssessmentLayout.setVisibility(View.GONE);
                } else {
                    performanceSelfAssessmentLayout.setVisibility(View.VISIBLE);
                    performanceSelfAssessmentLayout.show();
                    performanceSelfAssessmentSpinnerIv.setBackgroundResource(R.drawable.dolist_btn_up);

                    descriptionEt.post(new Runnable() {
                        @Override
                        public void run() {
                            scrollView.fullScroll(View.FOCUS_DOWN);
                        }
                    });

                    // Example: a system value of 85 shows as 85 followed by the score suffix from
                    // resources.
                    overallScoreTv.setText(weekPlan.getSystemValue() + scoreRes);
                    referenceTv.setText(weekPlan.getSystemLevel());
                    if (weekPlan.getSystemLevel().equals("优秀")) {
                        ((GradientDrawable) referenceTv.getBackground()).setColor(resources.getColor(R.color.holo_orange_light));
                    } else if (weekPlan.getSystemLevel().equals("良好")) {
                        ((GradientDrawable) referenceTv.getBackground()).setColor(resources.getColor(R.color.holo_green_dark));
                    } else if (weekPlan.getSystemLevel().equals("及格")) {
                        ((GradientDrawable) referenceTv.getBackground()).setColor(resources.getColor(R.color.holo_blue_light));
                    } else if (weekPlan.getSystemLevel().equals("较差")) {
                        ((GradientDrawable) referenceTv.getBackground()).setColor(resources.getColor(R.color.holo_purple));
                    } else if (weekPlan.getSystemLevel().equals("很差")) {
                        ((GradientDrawable) referenceTv.getBackground()).setColor(resources.getColor(R.color.holo_red_light));
                    }
                }

                // Submit type 0 hides the process section; 1 shows as a reasonable late submission
                // and any other non-zero value as a delayed late submission, matching the two
                // codes that the late dialog returns.
                if (weekPlan.getSubmitType() != 0) {
                    if (weekPlan.getSubmitType() == 1) {
                        submitDelayTypeTv.setText("合理晚交");
                    } else {
                        submitDelayTypeTv.setText("延误晚交");
                    }
                    processExpandLayout.setVisibility(View.VISIBLE);
                    String memo = weekPlan.getSubmitDelayMemo();
                    // A missing delay memo shows the submitted text instead of an empty line.
                    submitDelayMemoTv.setText(TextUtils.isEmpty(memo) ? "已提交" : memo);
                    submitDelayTimeTv.setText(weekPlan.getSubmitDateTime());
                    // The leader's check suggestion and its time appear only when a suggestion
                    // exists.
                    if (!TextUtils.isEmpty(weekPlan.getCheckSuggestion())) {
                        leaderWarningLayout.setVisibility(View.VISIBLE);
                        checkSuggestionTv.setText(weekPlan.getCheckSuggestion());
                        checkSuggestionTimeTv.setText(weekPlan.getCheckDateTime());
                    } else {
                        leaderWarningLayout.setVisibility(View.GONE);
                    }
                } else {
                    processExpandLayout.setVisibility(View.GONE);
                }

                // This choice runs after the state-based one and overrides its tag: when any item
                // is assigned, the button becomes tag 4 (request 2) even if a draft set tag 0
                // above. Tag 2 maps to request 5, and tags 1 and 3 both map to request 4.
                if (isModifiedByManager) {
                    submitFrameLayout.setVisibility(View.VISIBLE);
                    submitBtn.setTag(2);
                    submitBtn.setText("确认主管修改");
                } else if (isAssigned) {
                    submitBtn.setTag(4);
                    submitBtn.setText("确认收到任务");
                    submitFrameLayout.setVisibility(View.VISIBLE);
                } else if (isModifiedByMyself && !state.equals("待审核")) {
                    // 当周计划被修改，并且当前周计划不处于待审核状态，才会使得提交按钮显示
                    submitBtn.setTag(1);
                    submitBtn.setText("确定申请修改");
                    submitFrameLayout.setVisibility(View.VISIBLE);
                } else if (isCanceledByMyself && !state.equals("待审核")) {
                    submitBtn.setTag(3);
                    submitBtn.setText("确定申请撤销");
                    submitFrameLayout.setVisibility(View.VISIBLE);
                }
                // 滚动回顶部
                scrollView.scrollTo(0, 0);
                // The page returns to the top after every draw, so the state line and the plan
                // lists are what the user sees first.
                scrollView.smoothScrollTo(0, 0);
            } else {
                // No state means there is no plan on the server for this week: the cached copy is
                // set to an empty string, adding plans stays allowed, and the reminder with its
                // refresh text replaces the sections.
                state = "";
                App.mCache.put(key, "");
                planStateTv.setText(state);
                setAddPlanButtonEnabled(true);
                refreshTv.setVisibility(View.VISIBLE);
                remindLayout.setVisibility(View.VISIBLE);
                swipeLayout.setEnabled(true);
                setViewGone();
            }

        } catch (JSONException e) {
            // Text that is not a JSON object, such as an unparsable reply, ends here; showError
            // then shows the error text if weekPlan is still null, as it is after a change of
            // week.
            e.printStackTrace();
            showError("");
        } catch (CloneNotSupportedException e) {
            // A clone failure ends the draw with the lists filled up to that item and the adapters
            // not yet notified.
            e.printStackTrace();
        }
    }

    /**
     * Opens the summary entry form for the reviewed and submitted states once the server's date
     * has reached the summary opening date. Both the server time and the opening date must be
     * present; otherwise nothing changes and the submit area stays hidden as setupData left it.
     */
    private void summarizePlan() {
        if (TextUtils.isEmpty(weekPlan.getBeiJingDateTime()) || TextUtils.isEmpty(weekPlan.getWeekPlan_Summary_On())) {
            return;
        }
        // 系统时间日期
        String beijingTime = Utils.getDayWithFormat(Utils.getDate(weekPlan.getBeiJingDateTime(), "yyyy-MM-dd HH:mm"), "yyyy-MM-dd");
        // 判断系统时间日期是否大于或等于总结开放日期
        int timeCode = Utils.compareDate(weekPlan.getWeekPlan_Summary_On(), beijingTime, "yyyy-MM-dd");
        // The server time is first cut to its yyyy-MM-dd part and compared by whole days with the
        // opening date, accepting compareDate results 0 and -1; then the full server time is
        // compared by minute with midnight of the opening date, and only a result of 1 opens the
        // form.
        if (timeCode == 0 || timeCode == -1) {
            // 当前时间晚于总结开放时间
            if (Utils.compareDate(weekPlan.getBeiJingDateTime(), weekPlan.getWeekPlan_Summary_On() + " 00:00", "yyyy-MM-dd HH:mm") == 1) {
                summarySpinnerIv.setBackgroundResource(R.drawable.dolist_btn_up);
                summaryExpandLayout.setVisibility(View.VISIBLE);
                summaryExpandLayout.show();
                // Tag 7 makes the submit tap validate the rating and the memo before sending
                // request 1, the summary command.
                submitBtn.setTag(7);
                submitBtn.setText("提交周总结");
                submitFrameLayout.setVisibility(View.VISIBLE);

                // Read-only results from the leader, HR and appeals are hidden while the user is
                // still writing the summary.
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

                // Same score display as in setupData, repeated here because this method also
                // resets the section's visibility after setupData has shown it.
                if (weekPlan.getSystemValue() == 0) {
                    performanceSelfAssessmentLayout.setVisibility(View.GONE);
                } else {
                    performanceSelfAssessmentLayout.setVisibility(View.VISIBLE);
                    overallScoreTv.setText(weekPlan.getSystemValue() + scoreRes);
                    referenceTv.setText(weekPlan.getSystemLevel());
                    descriptionEt.post(new Runnable() {
                        @Override
                        public void run() {
                            scrollView.fullScroll(View.FOCUS_DOWN);
                        }
                    });
                    if (weekPlan.getSystemLevel().equals("优秀")) {
                        ((GradientDrawable) referenceTv.getBackground()).setColor(resources.getColor(R.color.holo_orange_light));
                    } else if (weekPlan.getSystemLevel().equals("良好")) {
                        ((GradientDrawable) referenceTv.getBackground()).setColor(resources.getColor(R.color.holo_green_dark));
                    } else if (weekPlan.getSystemLevel().equals("及格")) {
                        ((GradientDrawable) referenceTv.getBackground()).setColor(resources.getColor(R.color.holo_blue_light));
                    } else if (weekPlan.getSystemLevel().equals("较差")) {
                        ((GradientDrawable) referenceTv.getBackground()).setColor(resources.getColor(R.color.holo_purple));
                    } else if (weekPlan.getSystemLevel().equals("很差")) {
                        ((GradientDrawable) referenceTv.getBackground()).setColor(resources.getColor(R.color.holo_red_light));
                    }
                }

                // Graded and scored plans hide the three satisfaction checkboxes; a plan that is
                // not assessed shows and enables them, and that choice is later sent as selfLevel.
                if (summaryType.equals("评级")) {
                    selfAssessmentLayout.setVisibility(View.GONE);
                } else if (summaryType.equals("评分")) {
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
     * 获取周计划请求参数
     *
     * @return 周计划请求参数
     */
    private LinkedHashMap<String, String> getWeekPlanParams() {
        // today is planDate itself, not the Monday, so any day of the week identifies the week.
        // The JSON text is the only entry of the map, under the same IOC_JUST_POST_ONE_STRING key
        // that getTransactionParamsArray uses.
        JSONObject json = new JSONObject();
        try {
            json.put("command", "GET_Performance_Master_Week_My");
            json.put("sessionId", App.mSession);
            json.put("today", Utils.getDayWithFormat(planDate, "yyyyMMdd"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("IOC_JUST_POST_ONE_STRING", json.toString());
        return params;
    }

    /**
     * 提交命令
     */
    private void submitCommand() {
        // Maps the submit button's tag to a request code for getTransactionParamsArray: 0 to 0
        // (submit plan), 1 and 3 to 4 (alteration), 2 to 5, 4 to 2, 6 to 3, 7 to 1 (summary) and 8
        // to 6 (performance confirmation). Any other tag sends nothing. The tag is an Integer set
        // by setupData or summarizePlan.
        int tag = (Integer) submitBtn.getTag();
        switch (tag) {
            case 0: {
                // A draft submitted after the last allowed submit time, detected by compareDate on
                // the server time returning 1, first asks for a late reason, and the dialog's
                // answer then sends the command. Plans returned from review always go straight to
                // the on-time path.
                String t = weekPlan.getWeekPlan_Submit_LastTime();
                mIsSummitDraft = true;
                if (state.equals("草稿")
                        && (Utils.compareDate(weekPlan.getBeiJingDateTime(), t, "yyyy-MM-dd HH:mm") == 1)) {
                    showLateSubmissionReasonDialog();
                } else {
                    // On time means type 0. When no late reason was ever given, submitLateReason
                    // is null and JSONObject.put leaves the memo key out of the command.
                    submitLateType = 0;
                    transactionPresenter.getPlan(getTransactionParamsArray(0));
                }
            }
            break;
            case 1:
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
            default:
                break;
        }
    }

    /**
     * 获取提交命令参数
     *
     * @param requestCode 请求码
     * @return 请求参数
     */
    private LinkedHashMap<String, String> getTransactionParamsArray(int requestCode) {
        // Builds a two-element array: the command object, which carries performanceId and
        // sessionId, followed by a fresh plan request for planDate. setPlanData reads the reply
        // with the command result second-last and the plan last. A JSONException while filling
        // leaves the array with whatever had been added before it.
        JSONArray jsonArray = new JSONArray();

        try {
            JSONObject json = new JSONObject();
            switch (requestCode) {
                case 0://提交
                    json.put("command", "SUBMIT_Performance_Master_Week_My");//提交命令
                    json.put("type", submitLateType);
                    json.put("memo", submitLateReason);
                    break;
                case 1://提交总结
                    // The summary fields depend on the plan's type: a plan that is not assessed
                    // sends only selfLevel, the graded type sends the memo and summaryLevel, and
                    // every other type sends only summaryLevel, so a memo typed for a scored plan
                    // is not sent.
                    json.put("command", "SUMMARY_Performance_Master_Week_My");
                    /** 绩效不考核 **/
                    if (summaryType.equals("不考核")) {
                        json.put("selfLevel", performanceLevel);
                    } else if (summaryType.equals("评级")) {
                        json.put("summaryMemo", summaryMemo);
                        json.put("summaryLevel", performanceLevel);
                    } else {
                        json.put("summaryLevel", performanceLevel);
                    }
                    break;

                case 2:
                    json.put("command", "CONFIRM5_Performance_Master_Week_My");
                    break;
                case 3:
                    json.put("command", "CONFIRM6_Performance_Master_Week_My");
                    break;
                case 4:
                    json.put("command", "SUBMITALTER_Performance_Master_Week_My");
                    break;
                case 5:
                    json.put("command", "CONFIRM3_Performance_Master_Week_My");
                    break;
                case 6:
                    // resultCode 0 accepts the performance result and 1 refuses it; the trimmed
                    // appeal text is sent in both cases, so it may be empty when the result is
                    // accepted.
                    json.put("command", "CONFIRM_Performance_Master_Week_My");
                    // 绩效确认
                    json.put("resultCode", acceptRbt.isChecked() ? 0 : 1);
                    // 绩效申诉理由
                    json.put("complainMemo", appealEt.getText().toString().trim());
                    break;
                default:
                    break;
            }
            json.put("performanceId", weekPlan.getPerformanceId());
            json.put("sessionId", App.mSession);
            jsonArray.put(json);

            // 发送完提交命令之后，再提交一条获取列表命令
            JSONObject son2 = new JSONObject();
            son2.put("command", "GET_Performance_Master_Week_My");
            son2.put("sessionId", App.mSession);
            son2.put("today", Utils.getDayWithFormat(planDate, "yyyyMMdd"));
            jsonArray.put(son2);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("IOC_JUST_POST_ONE_STRING", jsonArray.toString());
        return params;
    }

    /**
     * 显示延迟提交原因界面
     */
    private void showLateSubmissionReasonDialog() {
        // The dialog reports back through alertDialogListener with code 1 or 2 and the reason as
        // its first parameter.
        SubmitLate_FD submitLateFragmentDialog = SubmitLate_FD.getInstance();
        submitLateFragmentDialog.setPlanSubmitListener(alertDialogListener);
        submitLateFragmentDialog.show(getChildFragmentManager(), "SubmitLateFragmentDialog");
    }

    /**
     * Codes 1 and 2 share one path: the code itself becomes submitLateType, params[0] becomes the
     * reason, and the submit command goes out at once. Code 3 only stores a rating in
     * performanceLevel without sending anything. Codes 1 to 3 need at least one parameter.
     */
    IAlertDialogListener alertDialogListener = new IAlertDialogListener() {
        @Override
        public void onAlertAction(int requestCode, String... params) {
            switch (requestCode) {
                case 1:
                    // 合理晚交
                case 2:
                    // 延误晚交
                    submitLateType = requestCode;
                    submitLateReason = params[0];
                    transactionPresenter.getPlan(getTransactionParamsArray(0));
                    break;
                case 3:
                    // 员工自评
                    performanceLevel = params[0];
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 点击事件
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.submitBtn:
                    // Tag 7 needs a rating, either already on the server or picked locally, unless
                    // the plan is not assessed; it then copies the description into summaryMemo
                    // and, again unless the plan is not assessed, requires that text to be
                    // non-empty. Tag 8 requires appeal text when the result is refused. A failed
                    // check breaks out of the switch without calling submitCommand.
                    int tag = (Integer) submitBtn.getTag();
                    if (tag == 7) {
                        if (!summaryType.equals("不考核") && TextUtils.isEmpty(weekPlan.getSummaryLevel()) && TextUtils.isEmpty(performanceLevel)) {
                            showToast(resources.getString(R.string.please_assess_my_performance));
                            break;
                        }

                        summaryMemo = descriptionEt.getText().toString();
                        if (!summaryType.equals("不考核") && TextUtils.isEmpty(summaryMemo)) {
                            showToast(getString(R.string.please_input_your_self_assessment_reason));
                            break;
                        }
                    } else if (tag == 8) {
                        if (!acceptRbt.isChecked() && TextUtils.isEmpty(appealEt.getText())) {
                            showToast(resources.getString(R.string.performance_complaint_hint));
                            break;
                        }
                    }
                    submitCommand();
                    break;
                case R.id.scoreLayout:
                    // The self-rating screen opens only while the server's summary level is the
                    // empty string, and it receives the current local rating and memo.
                    if (weekPlan.getSummaryLevel().equals("")) {
                        Intent srIntent = new Intent(getActivity(), SelfRatingScoreActivity.class);
                        srIntent.putExtra("summaryLevel", performanceLevel);
                        srIntent.putExtra("summaryMemo", summaryMemo);
                        startActivityForResult(srIntent, 0);
                    }
                    break;
                case R.id.preTimeIbt:
                    // Moves planDate by one week in either direction; setOnCalendarSelected then
                    // sees a new Monday and reloads.
                    planDate = Utils.getWeekDate(planDate, -1);
                    setOnCalendarSelected(planDate);
                    break;
                case R.id.nextTimeIbt:
                    planDate = Utils.getWeekDate(planDate, 1);
                    setOnCalendarSelected(planDate);
                    break;
                case R.id.planTimeTv:
                    CalendarDialogV2 dialog = new CalendarDialogV2();
                    // The dialog calls setOnCalendarSelected on this fragment with the picked
                    // Date.
                    dialog.setListener(WeekPlan_SF.this);
                    dialog.show(getFragmentManager(), "CalendarMonthDialog");
                    break;
                case R.id.selfRbt1:
                    // The three checkboxes behave as one single-choice group by hand: checking one
                    // unchecks the other two, shows only its own tick image and sets its rating
                    // text, and unchecking it clears the rating. Only user taps run this, so
                    // setChecked calls elsewhere leave the tick images as they were.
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
                case R.id.addPlanIbt:
                    // Nothing opens before a plan is loaded. The editor gets planDate split into
                    // year, month and day, the day numbers of the week's Monday and Sunday, the
                    // state with draft as the fallback when none is set, and the whole plan as
                    // Gson JSON.
                    if (weekPlan != null) {
                        Intent intent = new Intent(getActivity(), WeekPlanEditorV2Activity.class);
                        intent.putExtra("action", "action_for_plan_add");
                        intent.putExtra("time", planTimeTv.getText().toString());
                        intent.putExtra("year", Integer.parseInt(Utils.getYear(planDate)));
                        intent.putExtra("month", Integer.parseInt(Utils.getMonth(planDate)));
                        intent.putExtra("day", Integer.parseInt(Utils.getDay(planDate)));
                        intent.putExtra("monday", Integer.parseInt(Utils.getDay(firstDate)));
                        intent.putExtra("sunday", Integer.parseInt(Utils.getDay(lastDate)));
                        intent.putExtra("status", state == null ? "草稿" : state);
                        intent.putExtra("summary_type", weekPlan.getWeekPlan_SummaryType());
                        Gson gson = new Gson();
                        intent.putExtra("plan", gson.toJson(weekPlan));
                        intent.putExtra("only_temp_plan", false);
                        startActivity(intent);
                    }
                    break;
                case R.id.performanceTv:
                    showToast("绩效自评");

                    Intent saIntent = new Intent(getActivity(), SelfAssessmentActivity.class);
                    Bundle saBundle = new Bundle();
                    // With no summary level on the server, the screen opens in add mode; otherwise
                    // it opens in edit mode with the stored memo and level. In that branch the
                    // level is non-empty, so editable ends up true unless the state is
                    // self-assessed or summarized.
                    if (TextUtils.isEmpty(weekPlan.getSummaryLevel())) {
                        //添加
                        saBundle.putInt("performanceId", weekPlan.getPerformanceId());
                        saBundle.putInt("dateType", 2);
                        saBundle.putSerializable("date", planDate);
                        saBundle.putSerializable("action", "新增");
                        saIntent.putExtras(saBundle);
                        startActivityForResult(saIntent, 0);
                    } else {
                        saBundle.putInt("performanceId", weekPlan.getPerformanceId());
                        saBundle.putInt("dateType", 2);
                        saBundle.putSerializable("date", planDate);
                        saBundle.putSerializable("experience", weekPlan.getSummaryMemo());
                        saBundle.putSerializable("experienceType", weekPlan.getSummaryLevel());
                        saBundle.putSerializable("action", "编辑");
                        if (state.equals("已自评") || state.equals("已总结")) {
                            saBundle.putBoolean("editable", false);
                        } else {
                            saBundle.putBoolean("editable", !weekPlan.getSummaryLevel().equals(""));
                        }
                        saIntent.putExtras(saBundle);
                        startActivityForResult(saIntent, 0);
                    }
                    break;
                case R.id.errorTv:
                    // Opens the error book in list mode for planDate, through a call that waits
                    // for a result with request code 1.
                    Bundle bundles = new Bundle();
                    bundles.putBoolean("isAlter", false);
                    bundles.putBoolean("isLeader", false);
                    bundles.putBoolean("isList", true);
                    bundles.putBoolean("isBigError", false);
                    bundles.putString("date", Utils.getDayWithFormat(planDate, "yyyy-MM-dd HH:mm"));
                    CallBackAction.callSetResultBundleActivity(getActivity(), AccountErrorBookNewMyActivity.class, 1, bundles);
                    break;
                case R.id.experienceTv:
                    Intent geIntent = new Intent(getActivity(), GrowthExperienceActivity.class);
                    Bundle geBundle = new Bundle();
                    // id 0 is passed together with the plan's performance id, whereas a tapped
                    // growth row passes that entry's own id.
                    geBundle.putInt("id", 0);
                    geBundle.putInt("performanceId", weekPlan.getPerformanceId());
                    geBundle.putInt("dateType", 2);
                    geBundle.putSerializable("date", planDate);
                    geIntent.putExtras(geBundle);
                    startActivity(geIntent);
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * 列表Item点击监听器
     */
    LinearListView.OnItemClickListener listViewItemClick = new LinearListView.OnItemClickListener() {

        @Override
        public void onItemClick(LinearListView parent, View view, int position, long id) {
            // Taps are ignored while a refresh is running, since the lists may be rebuilt under
            // the tapped position.
            if (swipeLayout.isRefreshing()) {
                return;
            }

            switch (parent.getId()) {
                // Every plan list passes the same extras; only the list used to look up the detail
                // id by position differs, so each case has to read the list that its own adapter
                // was given.
                case R.id.planItemLv:
                    Intent mIntent = new Intent(getActivity(), WeekPlanDetailV2Activity.class);
                    mIntent.putExtra("performance_id", weekPlan.getPerformanceId());
                    mIntent.putExtra("detail_id", itemPlan.get(position).getDetailId());
                    mIntent.putExtra("time", planTimeTv.getText().toString());
                    mIntent.putExtra("year", Integer.parseInt(Utils.getYear(planDate)));
                    mIntent.putExtra("month", Integer.parseInt(Utils.getMonth(planDate)));
                    mIntent.putExtra("day", Integer.parseInt(Utils.getDay(planDate)));
                    mIntent.putExtra("action", "action_for_plan_view_my");
                    mIntent.putExtra("week_end_datetime", Utils.getDayWithFormat(lastDate, "yyyy-MM-dd"));
                    startActivity(mIntent);
                    break;
                case R.id.firstLv:

                    Intent i1 = new Intent(getActivity(), WeekPlanDetailV2Activity.class);
                    i1.putExtra("performance_id", weekPlan.getPerformanceId());
                    i1.putExtra("detail_id", mondayPlan.get(position).getDetailId());
                    i1.putExtra("time", planTimeTv.getText().toString());
                    i1.putExtra("year", Integer.parseInt(Utils.getYear(planDate)));
                    i1.putExtra("month", Integer.parseInt(Utils.getMonth(planDate)));
                    i1.putExtra("day", Integer.parseInt(Utils.getDay(planDate)));
                    i1.putExtra("action", "action_for_plan_view_my");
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
                    i2.putExtra("action", "action_for_plan_view_my");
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
                    i3.putExtra("action", "action_for_plan_view_my");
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
                    i4.putExtra("action", "action_for_plan_view_my");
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
                    i5.putExtra("action", "action_for_plan_view_my");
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
                    i6.putExtra("action", "action_for_plan_view_my");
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
                    i7.putExtra("action", "action_for_plan_view_my");
                    i7.putExtra("week_end_datetime", Utils.getDayWithFormat(lastDate, "yyyy-MM-dd"));
                    startActivity(i7);
                    break;
                // The casts unbox the Integer values stored in slots 13 and 14, and slot 12 is
                // parsed as a yyyyMMdd date.
                case R.id.associationLv:
                    Intent ai = new Intent(getActivity(), DayPlanDetailV2Activity.class);
                    ai.putExtra("action", "action_for_plan_view_my");
                    ai.putExtra("performance_id", (int) assArray.get(position).get(13));
                    ai.putExtra("detail_id", (int) assArray.get(position).get(14));
                    ai.putExtra("date", Utils.getDate(assArray.get(position).get(12).toString(), "yyyyMMdd"));
                    startActivity(ai);
                    break;
                // The id and the leader flag were stored as text and are parsed back to int here.
                case R.id.errorListView:
                    Bundle bundle = new Bundle();
                    bundle.putInt("id", Integer.parseInt(errorArray.get(position).get(0)));
                    bundle.putInt("isLeader", Integer.parseInt(errorArray.get(position).get(5)));
                    bundle.putBoolean("isAlter", true);
                    bundle.putBoolean("isBigError", false);

                    bundle.putString("date", errorArray.get(position).get(3));

                    CallBackAction.callActivity(getActivity(), AccountErrorBookDetailMyActivity.class, bundle);
                    break;
                // Reads the entry straight from weekPlan by position, relying on growthArray
                // holding the same entries in the same order.
                case R.id.growthListView:
                    Intent geIntent = new Intent(getActivity(), GrowthExperienceActivity.class);
                    Bundle geBundle = new Bundle();
                    geBundle.putInt("id", weekPlan.getExperienceDataSet().get(position).getId());
                    geBundle.putString("experience", weekPlan.getExperienceDataSet().get(position).getTitle());
                    geBundle.putString("experienceType", weekPlan.getExperienceDataSet().get(position).getType());
                    geBundle.putInt("performanceId", weekPlan.getPerformanceId());
                    geBundle.putInt("dateType", 2);
                    geBundle.putSerializable("date", planDate);
                    geIntent.putExtras(geBundle);
                    startActivity(geIntent);
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * 切换列表/日期模式监听器
     */
    CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Only listTypeTb reaches this listener, and nothing changes before a plan is loaded.
            // Checked mode tints the label with the theme colour and shows the single list;
            // unchecked mode greys the label, moves it right and opens the day sections that have
            // items.
            if ((buttonView.getId() == R.id.listTypeTb) && (weekPlan != null)) {
                // 分项
                if (isChecked) {
                    listTypeTb.setText("  分项  ");
                    listTypeTb.setTextColor(App.themeColor);
                    listTypeTb.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

                    firstExpandLayout.setVisibility(View.GONE);
                    secondExpandLayout.setVisibility(View.GONE);
                    thirdExpandLayout.setVisibility(View.GONE);
                    fourthExpandLayout.setVisibility(View.GONE);
                    fifthExpandLayout.setVisibility(View.GONE);
                    sixthExpandLayout.setVisibility(View.GONE);
                    seventhExpandLayout.setVisibility(View.GONE);

                    planItemLv.setVisibility(View.VISIBLE);
                } else {
                    // 分日
                    listTypeTb.setText("  分日  ");
                    listTypeTb.setTextColor(getResources().getColor(R.color.grey_light));
                    listTypeTb.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);

                    /** 展开或收缩列表 **/
                    planItemLv.setVisibility(View.GONE);
                    expandWeekPlanLayout();
                }
            }
        }
    };

    KeyboardListenRelativeLayout.IOnKeyboardStateChangedListener keyboardStateChangedListener = new KeyboardListenRelativeLayout.IOnKeyboardStateChangedListener() {
        @Override
        public void onKeyboardStateChanged(int state) {
            switch (state) {
                default:
                    break;
            }
        }
    };

    /**
     * Refusing the result opens the appeal text box with its line and placeholder, and accepting
     * hides them again; submitCommand later reads acceptRbt directly.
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
                default:
                    break;
            }
        }

    };

    /**
     * Each of the five radio buttons sets one of the five grade texts that setupData also colours;
     * the choice is sent only when the summary is submitted.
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
     * Each section header carries its layout resource id as its tag, which is parsed here to find
     * the section; a tag that is not a number throws NumberFormatException. isOpened chooses the
     * arrow image, and when it reports true while a section further down is shown, the separator
     * under this header is hidden.
     */
    ExpandableLayout.HeaderLayoutClickListener headerLayoutClickListener = new ExpandableLayout.HeaderLayoutClickListener() {

        @Override
        public void onHeaderLayoutClick(View v) {

            switch (Integer.parseInt(v.getTag().toString())) {

                // The process section only swaps its arrow image and has no separator to manage.
                case R.layout.view_plan_process_head_v2:
                    if (processExpandLayout.isOpened()) {
                        processSpinnerIv.setBackgroundResource(R.drawable.dolist_btn_down);
                    } else {
                        processSpinnerIv.setBackgroundResource(R.drawable.dolist_btn_up);
                    }
                    break;
                case R.layout.view_plan_summary_head_v2:
                    /* summary 模块展开、收起时操作 */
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
                    /* 绩效确认 模块展开、收起时操作 */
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
                    /* 员工自评 模块展开、收起时操作 */
                    if (performanceSelfAssessmentLayout.isOpened()) {
                        performanceSelfAssessmentSpinnerIv.setBackgroundResource(R.drawable.dolist_btn_down);
                        if (performanceConfirmExpandLayout.isShown() || processExpandLayout.isShown()) {
                            performanceAssessmentLine.setVisibility(View.GONE);
                        }
                    } else {
                        scrollView.fullScroll(View.FOCUS_DOWN);
                        performanceSelfAssessmentSpinnerIv.setBackgroundResource(R.drawable.dolist_btn_up);
                    }
                    break;
                case R.layout.view_expand_layout_first_head:
                    /* Monday 模块展开、收起时操作 */
                    if (firstExpandLayout.isOpened()) {
                        firstWeekIv.setBackgroundResource(R.drawable.dolist_btn_down);
                        // Monday's check lists every section that can follow it, and each later
                        // day lists fewer, so a day's separator is hidden only when one of the
                        // sections after it is on screen.
                        if (secondExpandLayout.isShown() ||
                                thirdExpandLayout.isShown() ||
                                fourthExpandLayout.isShown() ||
                                fifthExpandLayout.isShown() ||
                                sixthExpandLayout.isShown() ||
                                seventhExpandLayout.isShown() ||
                                summaryExpandLayout.isShown() ||
                                performanceConfirmExpandLayout.isShown() ||
                                selfAssessmentLayout.isShown() ||
                                processExpandLayout.isShown()) {
                            firstHeadLine.setVisibility(View.GONE);
                        }
                    } else {
                        firstWeekIv.setBackgroundResource(R.drawable.dolist_btn_up);
                    }
                    break;
                case R.layout.view_expand_layout_second_head:
                    /* Tuesday 模块展开、收起时操作 */
                    if (secondExpandLayout.isOpened()) {
                        secondWeekIv.setBackgroundResource(R.drawable.dolist_btn_down);
                        if (thirdExpandLayout.isShown() ||
                                fourthExpandLayout.isShown() ||
                                fifthExpandLayout.isShown() ||
                                sixthExpandLayout.isShown() ||
                                seventhExpandLayout.isShown() ||
                                summaryExpandLayout.isShown() ||
                                performanceConfirmExpandLayout.isShown() ||
                                selfAssessmentLayout.isShown() ||
                                processExpandLayout.isShown()) {
                            secondHeadLine.setVisibility(View.GONE);
                        }
                    } else {
                        secondWeekIv.setBackgroundResource(R.drawable.dolist_btn_up);
                    }
                    break;
                case R.layout.view_expand_layout_third_head:
                    /* Wednesday 模块展开、收起时操作 */
                    if (thirdExpandLayout.isOpened()) {
                        thirdWeekIv.setBackgroundResource(R.drawable.dolist_btn_down);

                        if (fourthExpandLayout.isShown() ||
                                fifthExpandLayout.isShown() ||
                                sixthExpandLayout.isShown() ||
                                seventhExpandLayout.isShown() ||
                                summaryExpandLayout.isShown() ||
                                performanceConfirmExpandLayout.isShown() ||
                                selfAssessmentLayout.isShown() ||
                                processExpandLayout.isShown()) {
                            thirdHeadLine.setVisibility(View.GONE);
                        }
                    } else {
                        thirdWeekIv.setBackgroundResource(R.drawable.dolist_btn_up);
                    }
                    break;
                case R.layout.view_expand_layout_fourth_head:
                    /* Thursday 模块展开、收起时操作 */
                    if (fourthExpandLayout.isOpened()) {
                        fourthWeekIv.setBackgroundResource(R.drawable.dolist_btn_down);

                        if (fifthExpandLayout.isShown() ||
                                sixthExpandLayout.isShown() ||
                                seventhExpandLayout.isShown() ||
                                summaryExpandLayout.isShown() ||
                                performanceConfirmExpandLayout.isShown() ||
                                selfAssessmentLayout.isShown() ||
                                processExpandLayout.isShown()) {

                            fourthHeadLine.setVisibility(View.GONE);
                        }
                    } else {
                        fourthWeekIv.setBackgroundResource(R.drawable.dolist_btn_up);
                    }
                    break;
                case R.layout.view_expand_layout_fifth_head:
                    /* Friday 模块展开、收起时操作 */
                    if (fifthExpandLayout.isOpened()) {
                        fifthWeekIv.setBackgroundResource(R.drawable.dolist_btn_down);

                        if (sixthExpandLayout.isShown() ||
                                seventhExpandLayout.isShown() ||
                                summaryExpandLayout.isShown() ||
                                performanceConfirmExpandLayout.isShown() ||
                                selfAssessmentLayout.isShown() ||
                                processExpandLayout.isShown()) {

                            fifthHeadLine.setVisibility(View.GONE);
                        }
                    } else {
                        fifthWeekIv.setBackgroundResource(R.drawable.dolist_btn_up);
                    }
                    break;
                case R.layout.view_expand_layout_sixth_head:
                    /* Saturday 模块展开、收起时操作 */
                    if (sixthExpandLayout.isOpened()) {
                        sixthWeekIv.setBackgroundResource(R.drawable.dolist_btn_down);

                        if (seventhExpandLayout.isShown() ||
                                summaryExpandLayout.isShown() ||
                                performanceConfirmExpandLayout.isShown() ||
                                selfAssessmentLayout.isShown() ||
                                processExpandLayout.isShown()) {

                            sixthHeadLine.setVisibility(View.GONE);
                        }
                    } else {
                        sixthWeekIv.setBackgroundResource(R.drawable.dolist_btn_up);
                    }
                    break;
                case R.layout.view_expand_layout_seventh_head:
                    /* Sunday 模块展开、收起时操作 */
                    if (seventhExpandLayout.isOpened()) {
                        seventhIv.setBackgroundResource(R.drawable.dolist_btn_down);

                        if (associationExpandLayout.isShown() ||
                                summaryExpandLayout.isShown() ||
                                performanceConfirmExpandLayout.isShown() ||
                                selfAssessmentLayout.isShown() ||
                                processExpandLayout.isShown()) {

                            seventhHeadLine.setVisibility(View.GONE);
                        }
                    } else {
                        seventhIv.setBackgroundResource(R.drawable.dolist_btn_up);
                    }
                    break;
                case R.layout.view_expand_layout_association_head:

                    if (associationExpandLayout.isOpened()) {
                        associationIv.setBackgroundResource(R.drawable.dolist_btn_down);

                        if (summaryExpandLayout.isShown() ||
                                selfAssessmentLayout.isShown() ||
                                processExpandLayout.isShown()) {

                            associationHeadLine.setVisibility(View.GONE);
                        }
                    } else {
                        associationIv.setBackgroundResource(R.drawable.dolist_btn_up);
                    }
                    break;
                default:
                    break;
            }

        }
    };

    /**
     * 展开/折叠周计划分日列表
     */
    private void expandWeekPlanLayout() {
        // Days with at least one item are shown open with the up arrow; empty days stay visible
        // but collapsed, with the down arrow and no header line, so all seven weekday headers
        // remain in the list.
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
            // Sunday's header line is hidden only when the association or the summary section is
            // shown.
            if (associationExpandLayout.isShown() || summaryExpandLayout.isShown() || summaryExpandLayout.isShown()) {
                seventhHeadLine.setVisibility(View.GONE);
            }
            seventhIv.setBackgroundResource(R.drawable.dolist_btn_down);
        }
    }

    /**
     * Receives bus messages by action name. Plain refreshes go through tryGetDataFromCache, so
     * offline they use the cached plan, whereas the two service actions at the end always ask the
     * server. The confirm5 message is received and ignored.
     */
    public void onEventMainThread(MessageBus bus) {
        if (bus.getAction().equals("action_refresh_performance_master_week_my")) {
            /** 刷新本周计划 **/
            tryGetDataFromCache();
        } else if (bus.getAction().equals("action_command_confirm5_performance_master_week_my_message")) {
            // 该通知不做处理
        } else if (bus.getAction().equals("action_update_menu_department")) {
            // setViewGone runs before the reload, so the previous department's sections are not
            // left on screen while the new data loads.
            setViewGone();
            tryGetDataFromCache();
        } else if (bus.getAction().equals("action_for_week_plan_draft_edit")) {
            try {
                // A local draft edit: the items stored under the list key replace the plan's
                // items, and when no plan is loaded a draft plan with performance id -1 is created
                // to hold them. The result is stored as the week's cached plan and then redrawn.
                String listKey = "cache_key_week_plan_list_" + Utils.getDayWithFormat(firstDate, "yyyyMMdd") + App.mConfigId;
                String listStr = App.mCache.getAsString(listKey);

                ArrayList<WeekPlanDataSet.DetailDataSet> list = new ArrayList<>();
                if (listStr != null) {
                    JSONArray listArray = new JSONArray(listStr);
                    for (int i = 0; i < listArray.length(); i++) {
                        WeekPlanDataSet.DetailDataSet d = (WeekPlanDataSet.DetailDataSet) Utils.jsonToBean(listArray.get(i).toString(), new TypeToken<WeekPlanDataSet.DetailDataSet>() {
                        }.getType());
                        list.add(d);
                    }
                }
                if (weekPlan == null) {
                    weekPlan = new WeekPlanDataSet();
                    weekPlan.setState("草稿");
                    weekPlan.setPerformanceId(-1);
                }
                weekPlan.setDataSet(list);
                String key = "cache_key_week_plan_" + Utils.getDayWithFormat(firstDate, "yyyyMMdd") + App.mConfigId;
                App.mCache.put(key, weekPlan.toJson());

                // Online this still asks the server and replaces the display with its answer; the
                // cached plan is shown only when there is no network.
                tryGetDataFromCache();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (bus.getAction().equals("action_for_network_week_plan_draft_edit")) {
            // Copies the title, end-time text and type of the edited detail onto the item with the
            // same id, and drops items whose id is 0 or negative. A plan must already be loaded.
            PlanDetailDataSet planDataSet = (PlanDetailDataSet) Utils.jsonToBean(bus.getMessage(), new TypeToken<PlanDetailDataSet>() {
            }.getType());

            for (int i = 0; i < weekPlan.getDataSet().size(); i++) {
                if (weekPlan.getDataSet().get(i).getDetailId() == planDataSet.getDetailID()) {
                    weekPlan.getDataSet().get(i).setTitle(planDataSet.getTitle());
                    weekPlan.getDataSet().get(i).setEndTimeDesc(planDataSet.getEndTimeDesc());
                    weekPlan.getDataSet().get(i).setType(planDataSet.getType());
                }
                if (weekPlan.getDataSet().get(i).getDetailId() <= 0) {
                    weekPlan.getDataSet().remove(i);
                    // Stepping i back keeps the loop on the element that moved into the removed
                    // slot. Example: ids 5, -1 and 7; removing -1 at index 1 sets i to 0, the loop
                    // raises it to 1, and 7 is checked next.
                    i--;
                }
            }
            // 取出本地缓存的总计划列表 Json格式数组
            String listKey = "cache_key_week_plan_list_" + Utils.getDayWithFormat(firstDate, "yyyyMMdd") + App.mConfigId;
            // 将共存的草稿列表持久化
            JSONArray list = new JSONArray();
            // As in setupData, the list key is rewritten only when the plan still has items.
            for (WeekPlanDataSet.DetailDataSet detailDataSet : weekPlan.getDataSet()) {
                list.put(detailDataSet.toJson());
            }
            if (list.length() > 0) {
                App.mCache.put(listKey, list.toString());
            }
            String key = "cache_key_week_plan_" + Utils.getDayWithFormat(firstDate, "yyyyMMdd") + App.mConfigId;
            App.mCache.put(key, weekPlan.toJson());
            tryGetDataFromCache();
        } else if (bus.getAction().equals("action_refresh_performance_master_week_my_from_service")
                || bus.getAction().equals("action_refresh_performance_master_my")) {
            // hasCache is cleared so the answer counts as fresh server data, which setupData may
            // merge with pending edits and write to the cache.
            hasCache = false;
            transactionPresenter.getPlan(getWeekPlanParams());
        }
    }

    /**
     * Runs the delayed draw scheduled by setUserVisibleHint, which hands the fragment back as
     * reference; a message without text is ignored.
     */
    private WeakReferenceHandler handler = new WeakReferenceHandler<WeekPlan_SF>(this) {
        @Override
        protected void handleMessage(WeekPlan_SF reference, Message msg) {
            if (msg.obj != null) {
                reference.setupData(msg.obj.toString());
            }
        }
    };

    /**
     * Hides the plan state text, the mode switch and every section and list, but leaves the
     * reminder, progress and error views as they are. It is called before loading another week, on
     * a department change and when the server has no plan.
     */
    private void setViewGone() {

        planStateTv.setText("");
        listTypeTb.setVisibility(View.GONE);

        planItemLv.setVisibility(View.GONE);

        firstExpandLayout.setVisibility(View.GONE);
        secondExpandLayout.setVisibility(View.GONE);
        thirdExpandLayout.setVisibility(View.GONE);
        fourthExpandLayout.setVisibility(View.GONE);
        fifthExpandLayout.setVisibility(View.GONE);
        sixthExpandLayout.setVisibility(View.GONE);
        seventhExpandLayout.setVisibility(View.GONE);
        summaryExpandLayout.setVisibility(View.GONE);
        submitFrameLayout.setVisibility(View.GONE);
        performanceConfirmExpandLayout.setVisibility(View.GONE);
        processExpandLayout.setVisibility(View.GONE);
        selfAssessmentLayout.setVisibility(View.GONE);
        associationExpandLayout.setVisibility(View.GONE);
        performanceSelfAssessmentLayout.setVisibility(View.GONE);
        performanceConfirmActionLayout.setVisibility(View.GONE);
    }

    /**
     * 控制 “添加计划” 按钮的开关
     *
     * @param b
     */
    private void setAddPlanButtonEnabled(boolean b) {
        // The enabled icon is the blue add image retinted with App.themeColor on every call; the
        // disabled icon is a fixed grey image.
        addPlanIbt.setEnabled(b);
        if (b) {
            addPlanIbt.setImageBitmap(ImageUtil.getAlphaBitmap(ImageUtil.drawableToBitmap(ContextCompat.getDrawable(getActivity(), R.drawable.btn_add_blue)), App.themeColor));
        } else {
            addPlanIbt.setImageResource(R.drawable.btn_add_gray);
        }
    }

    /**
     * Binds the widgets through the inherited findView helper, connects performanceTv and
     * scoreLayout, which have no fields, to clickListener, and tints icons with App.themeColor. It
     * must run before initViews, which uses nearly every field set here.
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
        seventhLv = (LinearListView) findView(view, R.id.seventhLv);
        errorLv = (LinearListView) findView(view, R.id.errorListView);
        growthLv = (LinearListView) findView(view, R.id.growthListView);
        planTimeTv = (TextView) findView(view, R.id.planTimeTv);
        refreshTv = (TextView) findView(view, R.id.refreshTv);
        anomalyTextView = (TextView) findView(view, R.id.anomalyTextView);
        errorTv = (TextView) findView(view, R.id.errorTv);
        experienceTv = (TextView) findView(view, R.id.experienceTv);
        performanceConfirmActionHeadTv = (TextView) findView(view, R.id.performanceConfirmActionHeadTv);
        myLevelTv = (TextView) findView(view, R.id.myLevelTv);
        leaderLevelTv = (TextView) findView(view, R.id.leaderLevelTv);
        summarySpinnerIv = (ImageView) findView(view, R.id.summarySpinnerIv);
        remindLayout = (LinearLayout) findView(view, R.id.remindLayout);
        summaryLine = findView(view, R.id.summaryLine);
        experienceLine = findView(view, R.id.experienceLine);
        seventhHeadLine = findView(view, R.id.seventhHeadLine);
        performanceConfirmSpinnerIv = (ImageView) findView(view, R.id.performanceConfirmSpinnerIv);
        line2 = findView(view, R.id.line2);
        line3 = findView(view, R.id.line3);
        firstHeadLine = findView(view, R.id.firstHeadLine);
        secondHeadLine = findView(view, R.id.secondHeadLine);
        thirdHeadLine = findView(view, R.id.thirdHeadLine);
        fourthHeadLine = findView(view, R.id.fourthHeadLine);
        fifthHeadLine = findView(view, R.id.fifthHeadLine);
        sixthHeadLine = findView(view, R.id.sixthHeadLine);
        leaderMemoLayout = (RelativeLayout) findView(view, R.id.leaderMemoLayout);
        summaryHeadLine = findView(view, R.id.summaryHeadLine);
        performanceLine = findView(view, R.id.performanceLine);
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
        firstWeekIv = (ImageView) findView(view, R.id.firstIv);
        secondWeekIv = (ImageView) findView(view, R.id.secondIv);
        thirdWeekIv = (ImageView) findView(view, R.id.thirdIv);
        fourthWeekIv = (ImageView) findView(view, R.id.fourthIv);
        fifthWeekIv = (ImageView) findView(view, R.id.fifthIv);
        sixthWeekIv = (ImageView) findView(view, R.id.sixthIv);
        seventhIv = (ImageView) findView(view, R.id.seventhIv);
        firstTv = (TextView) findView(view, R.id.firstTv);
        secondTv = (TextView) findView(view, R.id.secondTv);
        thirdTv = (TextView) findView(view, R.id.thirdTv);
        fourthTv = (TextView) findView(view, R.id.fourthTv);
        fifthTv = (TextView) findView(view, R.id.fifthTv);
        sixthTv = (TextView) findView(view, R.id.sixthTv);
        seventhTv = (TextView) findView(view, R.id.seventhTv);
        overallScoreTv = (TextView) findView(view, R.id.overallScoreTv);
        referenceTv = (TextView) findView(view, R.id.referenceTv);
        selfRbt1 = (CheckBox) findView(view, R.id.selfRbt1);
        selfRbt2 = (CheckBox) findView(view, R.id.selfRbt2);
        selfRbt3 = (CheckBox) findView(view, R.id.selfRbt3);
        selfRbt1Checked = (ImageView) findView(view, R.id.selfRbt1Checked);
        selfRbt2Checked = (ImageView) findView(view, R.id.selfRbt2Checked);
        selfRbt3Checked = (ImageView) findView(view, R.id.selfRbt3Checked);
        // One tinted bitmap is shared by the three tick images.
        Bitmap bitmap = ImageUtil.getAlphaBitmap(ImageUtil.drawableToBitmap(ContextCompat.getDrawable(getActivity(), R.drawable.img_blue_round_rbt_checked)), App.themeColor);
        selfRbt1Checked.setImageBitmap(bitmap);
        selfRbt2Checked.setImageBitmap(bitmap);
        selfRbt3Checked.setImageBitmap(bitmap);
        Drawable icon = new BitmapDrawable(getResources(),
                ImageUtil.getAlphaBitmap(ImageUtil.drawableToBitmap(ContextCompat.getDrawable(getActivity(), R.drawable.icon_add)), App.themeColor));
        // setCompoundDrawables uses the drawable's current bounds, so they are set to the icon's
        // minimum size first; the same Drawable object is then placed on both text views.
        icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
        errorTv.setCompoundDrawables(null, null, icon, null);
        experienceTv.setCompoundDrawables(null, null, icon, null);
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
        thirdExpandLayout = (ExpandableLayout) findView(view, R.id.thirdExpandLayout);
        fourthExpandLayout = (ExpandableLayout) findView(view, R.id.fourthExpandLayout);
        fifthExpandLayout = (ExpandableLayout) findView(view, R.id.fifthExpandLayout);
        sixthExpandLayout = (ExpandableLayout) findView(view, R.id.sixthExpandLayout);
        summaryExpandLayout = (ExpandableLayout) findView(view, R.id.summaryExpandLayout);
        seventhExpandLayout = (ExpandableLayout) findView(view, R.id.seventhExpandLayout);
        associationExpandLayout = (ExpandableLayout) findView(view, R.id.associationExpandLayout);
        performanceConfirmExpandLayout = (ExpandableLayout) findView(view, R.id.performanceConfirmExpandLayout);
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
        associationTv = (TextView) findView(view, R.id.associationTv);
        associationIv = (ImageView) findView(view, R.id.associationIv);
        associationHeadLine = findView(view, R.id.associationHeadLine);
        associationLv = (LinearListView) findView(view, R.id.associationLv);
        myAssessmentLayout = (RelativeLayout) findView(view, R.id.myAssessmentLayout);
        line = findView(view, R.id.line);
        line0 = findView(view, R.id.line0);
        progressBar = (ProgressBar) findView(view, R.id.progressBar);
        performanceSelfAssessmentLayout = (ExpandableLayout) findView(view, R.id.performanceSelfAssessmentLayout);
        typeRgp = (MultiRadioGroup) findView(view, R.id.typeRgp);
        knowledgeRbt = (RadioButton) findView(view, R.id.knowledgeRbt);
        abilityRbt = (RadioButton) findView(view, R.id.abilityRbt);
        experienceRbt = (RadioButton) findView(view, R.id.experienceRbt);
        tipsRbt = (RadioButton) findView(view, R.id.tipsRbt);
        othersRbt = (RadioButton) findView(view, R.id.othersRbt);
        typeLayout = (RelativeLayout) findView(view, R.id.typeLayout);
        descriptionLayout = (RelativeLayout) findView(view, R.id.descriptionLayout);
        descriptionEt = (EditText) findView(view, R.id.descriptionEt);
        performanceSelfAssessmentSpinnerIv = (ImageView) findView(view, R.id.performanceSelfAssessmentSpinnerIv);
        performanceAssessmentLine = findView(view, R.id.performanceAssessmentLine);

        firstLayout = (RelativeLayout) findView(view, R.id.firstLayout);
        workOkTv = (TextView) findView(view, R.id.workOkTv);
        secondLayout = (RelativeLayout) findView(view, R.id.secondLayout);
        thirdLayout = (RelativeLayout) findView(view, R.id.thirdLayout);
        fourthLayout = (RelativeLayout) findView(view, R.id.fourthLayout);
        fifthLayout = (RelativeLayout) findView(view, R.id.fifthLayout);
        sixthLayout = (RelativeLayout) findView(view, R.id.sixthLayout);
        seventhLayout = (RelativeLayout) findView(view, R.id.seventhLayout);

        eightHeadLayout = (RelativeLayout) findView(view, R.id.eightHeadLayout);

        otherHeadLayout = (RelativeLayout) findView(view, R.id.otherHeadLayout);
        performanceHeadLayout = (RelativeLayout) findView(view, R.id.performanceHeadLayout);
        mPerformanceLayout = (RelativeLayout) findView(view, R.id.mPerformanceLayout);

        mSummaryLayout = (RelativeLayout) findView(view, R.id.mSummaryLayout);

        performanceSelfAssessmentHeadTv = (TextView) findView(view, R.id.performanceSelfAssessmentHeadTv);
        otherTv = (TextView) findView(view, R.id.otherTv);
        // refuseRbt needs no field: rgpCheckedChangeListener tells it apart by id, and
        // submitCommand checks only acceptRbt.
        RadioButton refuseRbt = (RadioButton) findView(view, R.id.refuseRbt);

        /** 设置 RadioButton 左侧图标 **/
        ABViewUtil.setRadioButtonBtnDrawbaleLeft(getActivity(), acceptRbt);
        ABViewUtil.setRadioButtonBtnDrawbaleLeft(getActivity(), refuseRbt);
        ABViewUtil.setRadioButtonBtnDrawbaleLeft(getActivity(), knowledgeRbt);
        ABViewUtil.setRadioButtonBtnDrawbaleLeft(getActivity(), abilityRbt);
        ABViewUtil.setRadioButtonBtnDrawbaleLeft(getActivity(), experienceRbt);
        ABViewUtil.setRadioButtonBtnDrawbaleLeft(getActivity(), tipsRbt);
        ABViewUtil.setRadioButtonBtnDrawbaleLeft(getActivity(), othersRbt);

        // 设置特定颜色
        planTimeTv.setTextColor(App.themeColor);
        /** 提交延误晚交 **/
        submitDelayTypeTv.setTextColor(App.themeColor);
        // The add button gets its tinted icon before any plan loads; setAddPlanButtonEnabled sets
        // it again whenever the button's state changes.
        addPlanIbt.setImageBitmap(ImageUtil.getAlphaBitmap(ImageUtil.drawableToBitmap(
                ContextCompat.getDrawable(getActivity(), R.drawable.btn_add_blue)), App.themeColor));
    }
}
