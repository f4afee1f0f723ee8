/*
 * Shows one year's performance plan for the current session's user and drives the actions allowed
 * on it. A load starts in setOnCalendarSelected and goes to the presenter, or, when offline, to
 * the App.mCache copy for that year. Replies reach setPlanData, and setupData parses the JSON into
 * YearPlanDataSet, refills the lists shared with the seven adapters, and picks the visible
 * sections and the submit action from the status string. The submit button's tag carries that
 * action. submitCommand maps it to a request code, and getTransactionParamsArray posts the command
 * plus a fresh fetch of the year, whose reply redraws the page.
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
import com.bralatia.king.adapter.YearPlanByHalfAdapter;
import com.bralatia.king.adapter.YearPlanByItemAdapter;
import com.bralatia.king.bean.MessageBus;
import com.bralatia.king.common.IAlertDialogListener;
import com.bralatia.king.config.App;
import com.bralatia.king.model.entity.CommandResult;
import com.bralatia.king.model.entity.YearPlanDataSet;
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
import com.kyleduo.switchbutton.SwitchButton;
import com.linearlistview.LinearListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class YearPlan_SF extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, IPlanTransactionView {
    TextView leaderTagTv, planTimeTv, selfAssessmentReasonTv, selfAssessmentTimeTv, myLevelTv, leaderDateTimeTv, leaderLevelTv, leaderMemoTv, planStateTv, overallScoreTv, firstTv, secondTv,
            referenceTv, refreshTv, hrApprovalTv, hrApprovalTimeTv, hrApprovalLevelTv, complainTv, complainTimeTv, experienceTv, checkSuggestionTv, checkSuggestionTimeTv, submitDelayTypeTv,
            submitDelayMemoTv, submitDelayTimeTv, errorTv, performanceConfirmActionHeadTv, summaryTitleTv, thirdTv, associationTv;
    View line, line0, line2, line3, hrLine, complainLine, placeholderView, parameterHeadLine, summaryHeadLine, firstHeadLine, secondHeadLine, performanceAssessmentLine, associationHeadLine,
            thirdHeadLine, summaryLine, experienceLine, performanceConfirmActionLine;
    private ImageView selfRbt1Checked, selfRbt2Checked, selfRbt3Checked;
    ImageView workloadSpinnerIv, parameterSpinnerIv, processSpinnerIv, performanceConfirmSpinnerIv, summarySpinnerIv, performanceSelfAssessmentSpinnerIv, firstWeekIv, secondWeekIv, associationIv, thirdIv;
    CheckBox selfRbt1, selfRbt2, selfRbt3;
    ExpandableLayout firstExpandLayout, secondExpandLayout, summaryExpandLayout, processExpandLayout, performanceSelfAssessmentLayout, performanceConfirmExpandLayout, haExpandLayout,
            qaExpandLayout;
    LinearListView planItemLv, errorLv, growthLv, firstLv, secondLv, qaLv, haLv;
    RadioGroup performanceRgp;
    ImageButton preTimeIbt, nextTimeIbt, addPlanIbt;
    RelativeLayout typeLayout, descriptionLayout, myAssessmentLayout, leaderWarningLayout, complainLayout, hrLayout, leaderMemoLayout, appealLayout;
    MultiRadioGroup typeRgp;
    RadioButton experienceRbt, knowledgeRbt, abilityRbt, tipsRbt, othersRbt, acceptRbt;
    TextView anomalyTextView;
    EventBus eventBus;
    EditText appealEt, descriptionEt;
    Button submitBtn;
    Date planDate;
    Resources resources;
    FrameLayout submitFrameLayout;
    ScrollView scrollView;
    KeyboardListenRelativeLayout parentLayout;
    /**
     * isPrepared becomes true only after initViews has wired every view and adapter.
     * isFirstRequest becomes true on the first setOnCalendarSelected call and is not cleared
     * anywhere in this class, so lazyLoad starts a load at most once per fragment instance. Later
     * loads come from the year arrows, pull-to-refresh or EventBus messages.
     */
    boolean isPrepared = false, isFirstRequest = false;
    SwitchButton listTypeTb;
    /**
     * performanceLevel holds the level chosen in this session. It can be one of the three checkbox
     * labels, one of the five typeRgp labels, a value returned by another screen, or the stored
     * summary level. It is cleared on each year switch and sent by getTransactionParamsArray as
     * selfLevel or summaryLevel, depending on summaryType. When a plan with a status is drawn,
     * setupData replaces a missing summaryType with an empty string so the equals checks elsewhere
     * can run.
     */
    String monthRes, dayRes, scoreRes, state, planTimeStr, summaryType, summaryMemo, performanceLevel, submitLateReason;
    /**
     * Delay kind sent with a draft submission: 0 for an on-time submit, or the dialog's request
     * code 1 or 2 once the deadline has passed. The same split comes back from getSubmitType,
     * where 1 is shown as 合理晚交 and any other non-zero value as 延误晚交.
     */
    int submitLateType;
    ArrayList<YearPlanDataSet.DetailDataSet> itemPlan;
    ArrayList<YearPlanDataSet.HalfYearDataSet.HalfYearDetailDataSet> firstHalfYear, secondHalfYear;
    YearPlanByItemAdapter yearPlanByItemAdapter;
    YearPlanByHalfAdapter firstAdapter, secondAdapter;
    YearPlanDataSet yearPlanDataSet;
    /**
     * Year currently displayed. It feeds the request's year field, the cache key and the header
     * text, and the arrow buttons keep it in step with planDate.
     */
    int year;
    SwipeRefreshLayout swipeLayout;
    GradientDrawable myLevelGrad, leaderLevelGrad, hrApprovalLevelGrad;
    PlanTransactionPresenter transactionPresenter;
    ProgressBar progressBar;
    LinearLayout selfAssessmentLayout, performanceConfirmActionLayout, remindLayout;
    /**
     * Last plan JSON received or read from cache. setPlanData narrows an array reply to its plan
     * element, and setUserVisibleHint replays this string through the handler when the page
     * becomes visible.
     */
    String jsonStr;
    /**
     * hasCache marks data that came from App.mCache, which stops setupData from writing it back.
     * isLoaded marks data waiting in jsonStr that has not been drawn yet; setupData clears it as
     * soon as it starts.
     */
    boolean hasCache, isLoaded, isAssigned;
    /**
     * Rows for the error and growth lists, each a SparseArray keyed by column index with values
     * already turned into strings. The adapters built in initVariables are given these same list
     * objects, so setupData clears and refills them in place and then calls notifyDataSetChanged.
     */
    ArrayList<SparseArray<String>> errorArray, growthArray;
    /**
     * Rows for linked plans, keyed 0 to 14 as filled in setupData. Entries whose templet is
     * HalfYear go to haArray and all others to qaArray. Keys 12, 13 and 14 hold the yyyyMM period
     * string, the performance id and the detail id that the item click handler reads back.
     */
    ArrayList<SparseArray<Object>> haArray, qaArray;
    SummaryAdapter errorAdapter, growthAdapter;
    AssociationPlanAdapter qaPlanAdapter, haPlanAdapter;
    boolean mIsSummitDraft = false;

    public static YearPlan_SF getInstance() {
        YearPlan_SF fragment = new YearPlan_SF();
        return fragment;
    }

    /**
     * planTimeStr is read only in initVariables, so this must be called before the view is created
     * for the time to take effect; a later call changes nothing until the view is rebuilt.
     */
    public void setTime(String time) {
        planTimeStr = time;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_year_plan_s, container, false);
        findViews(rootView);
        initVariables();
        initViews();

        return rootView;
    }

    /**
     * Runs on every view creation, so it registers with the EventBus each time; onDestroyView
     * holds the matching unregister. Clearing isPrepared keeps lazyLoad off until initViews has
     * wired everything.
     */
    private void initVariables() {
        isPrepared = false;
        resources = getResources();
        dayRes = resources.getString(R.string.day);
        monthRes = resources.getString(R.string.month);
        scoreRes = resources.getString(R.string.txt_score_points);
        planDate = new Date();

        // Only an eight- or six-character time string is parsed, as yyyyMMdd or yyyyMM. Null,
        // empty or any other length falls back to the current date, so a four-character value, for
        // example, is ignored rather than read as a year.
        if ((!TextUtils.isEmpty(planTimeStr) && planTimeStr.length() == 8) || !TextUtils.isEmpty(planTimeStr) && planTimeStr.length() == 6) {
            LogUtil.i("planTimeStr", planTimeStr);
            if (planTimeStr.length() == 8) {
                planDate = Utils.getDate(planTimeStr, "yyyyMMdd");
            } else {
                planDate = Utils.getDate(planTimeStr, "yyyyMM");
            }
        } else {
            planDate = new Date();
        }

        // The displayed year is taken from the parsed date, so a yyyyMM value still sets only the
        // year. The month and day stay in planDate for the bundles that pass planDate to other
        // screens.
        year = Integer.parseInt(Utils.getYear(planDate));
        itemPlan = new ArrayList<>();
        firstHalfYear = new ArrayList<>();
        secondHalfYear = new ArrayList<>();

        errorArray = new ArrayList<>();
        growthArray = new ArrayList<>();
        haArray = new ArrayList<>();
        qaArray = new ArrayList<>();

        // Each adapter is given one of the lists created just above. setupData later clears and
        // refills those same lists and calls notifyDataSetChanged instead of creating new ones.
        haPlanAdapter = new AssociationPlanAdapter(getActivity(), haArray);
        qaPlanAdapter = new AssociationPlanAdapter(getActivity(), qaArray);
        yearPlanByItemAdapter = new YearPlanByItemAdapter(getActivity(), itemPlan);
        firstAdapter = new YearPlanByHalfAdapter(getActivity(), firstHalfYear);
        secondAdapter = new YearPlanByHalfAdapter(getActivity(), secondHalfYear);
        errorAdapter = new SummaryAdapter(getActivity(), errorArray);
        growthAdapter = new SummaryAdapter(getActivity(), growthArray);

        // The presenter gets this fragment as its view and reports back through the
        // IPlanTransactionView methods below; setOnCalendarSelected replaces it on each year
        // change.
        transactionPresenter = new PlanTransactionPresenterImpl(this);
        eventBus = EventBus.getDefault();
        eventBus.register(this);
    }

    private void initViews() {
        // These casts require the backgrounds of the three level labels in the layout to be
        // GradientDrawable shapes. Keeping the drawables lets setupData recolour a label by level
        // without replacing its background.
        myLevelGrad = (GradientDrawable) myLevelTv.getBackground();
        leaderLevelGrad = (GradientDrawable) leaderLevelTv.getBackground();
        hrApprovalLevelGrad = (GradientDrawable) hrApprovalLevelTv.getBackground();
        swipeLayout.setSize(SwipeRefreshLayout.LARGE);
        // The spinner's end offset is 72 density-independent pixels converted to pixels; at
        // density 2.0 it stops 144 px from the top.
        swipeLayout.setProgressViewOffset(true, 0, (int) (72 * getResources().getDisplayMetrics().density));
        swipeLayout.setColorSchemeResources(R.color.holo_red_light, R.color.holo_orange_light, R.color.holo_blue_light, R.color.holo_green_dark);
        swipeLayout.setOnRefreshListener(this);
        // Every button shares clickListener and every list shares listViewItemClick, each
        // switching on the view id, so a new control needs a matching case there.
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
        haLv.setOnItemClickListener(listViewItemClick);
        qaLv.setOnItemClickListener(listViewItemClick);
        
        firstExpandLayout.setOnHeaderLayoutClickListener(headerLayoutClickListener);
        secondExpandLayout.setOnHeaderLayoutClickListener(headerLayoutClickListener);
        summaryExpandLayout.setOnHeaderLayoutClickListener(headerLayoutClickListener);
        processExpandLayout.setOnHeaderLayoutClickListener(headerLayoutClickListener);
        qaExpandLayout.setOnHeaderLayoutClickListener(headerLayoutClickListener);
        haExpandLayout.setOnHeaderLayoutClickListener(headerLayoutClickListener);
        listTypeTb.setTintColor(App.alphaColor);
        listTypeTb.setText("  分项  ");
        listTypeTb.setTextColor(getResources().getColor(R.color.grey_light));
        listTypeTb.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        listTypeTb.setOnCheckedChangeListener(checkedChangeListener);
        performanceRgp.setOnCheckedChangeListener(rgpCheckedChangeListener);
        performanceRgp.setOnCheckedChangeListener(rgpCheckedChangeListener);
        typeRgp.setOnCheckedChangeListener(mrgpCheckedChangeListener);
        parentLayout.setOnKeyboardStateChangedListener(keyboardStateChangedListener);
        
        planItemLv.setAdapter(yearPlanByItemAdapter);
        firstLv.setAdapter(firstAdapter);
        secondLv.setAdapter(secondAdapter);
        errorLv.setAdapter(errorAdapter);
        growthLv.setAdapter(growthAdapter);
        qaLv.setAdapter(qaPlanAdapter);
        haLv.setAdapter(haPlanAdapter);
        
        // The checked listener ignores changes while yearPlanDataSet is null, so checking the
        // switch here only fixes its starting state and does not touch the lists.
        listTypeTb.setChecked(true);
        summaryTitleTv.setText(getString(R.string.txt_year_summary));
        thirdTv.setText(getString(R.string.txt_half_year_plan_association));
        associationTv.setText(getString(R.string.txt_quarter_plan_association));
        firstTv.setText("上半年 (01月-06月)");
        secondTv.setText("下半年 (07月-12月)");
        // isPrepared is set only now, after every adapter and listener is in place, so this
        // lazyLoad call, or any later one, starts the first request with all views ready.
        isPrepared = true;
        lazyLoad();
    }

    @Override
    protected void lazyLoad() {
        // mIsVisible comes from BaseFragment. All three conditions must hold, and because
        // setOnCalendarSelected sets isFirstRequest, only the first load can start here.
        if (!isFirstRequest && mIsVisible && isPrepared) {
            setOnCalendarSelected(year);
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
        // With no plan parsed yet, the reminder area and its progress bar are shown. Once data
        // exists, a refresh uses the swipe layout's spinner so the current content stays visible.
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

    @Override
    public void showError(String errorTag) {
        mIsSummitDraft = false;
        // Without data, the error text replaces the empty page and swipe is re-enabled so the user
        // can pull to retry through onRefresh. With data on screen, only a timeout toast appears
        // and the old content stays.
        if (yearPlanDataSet == null) {
            anomalyTextView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            swipeLayout.setEnabled(true);
        } else {
            showToast(getActivity().getResources().getString(R.string.time_out));
        }
    }

    @Override
    public void setPlanData(ResponseEntity entity) {
        // The response is stored in jsonStr before any parsing, so a reply that is a single JSON
        // object is drawn exactly as received.
        jsonStr = entity.getContentAsString();
        LogUtil.i("jsonStr", jsonStr);
        if (TextUtils.isEmpty(jsonStr)) {
            showToast(resources.getString(R.string.time_out));
        } else {

            try {
                // nextValue reads only the first token to tell an array reply from an object
                // reply. An array is read as ending with a command result and then the plan,
                // matching the two commands getTransactionParamsArray posts; any other reply skips
                // this branch and is treated as the plan itself.
                Object obj = new JSONTokener(jsonStr).nextValue();
                if (obj instanceof JSONArray) {
                    JSONArray jsonArray = new JSONArray(entity.getContentAsString());
                    // 倒数第二项为命令执行结果，最后一项为计划数据
                    CommandResult result = Utils.jsonToBean(jsonArray.getString(jsonArray.length() - 2), new TypeToken<CommandResult>() {
                    }.getType());
                    if (!TextUtils.isEmpty(result.getResultDesc())) {
                        showToast(result.getResultDesc());
                    }
                    // Only the last element is kept as the plan. An array with fewer than two
                    // elements makes the index lookup throw JSONException, caught below, which
                    // leaves jsonStr as the whole array. setupData then fails to parse it as an
                    // object and calls showError.
                    jsonStr = jsonArray.get(jsonArray.length() - 1).toString();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The result counts as fresh network data. hasCache false lets setupData store it in
            // App.mCache, and isLoaded true lets setUserVisibleHint replay it if the page is
            // hidden now and shown later.
            isLoaded = true;
            hasCache = false;
            // While the page is not visible to the user, the JSON is only stored and drawing waits
            // for setUserVisibleHint.
            if (getUserVisibleHint()) {
                setupData(jsonStr);
            }
        }
    }

    @Override
    public void setTransactionResult(CommandResult result) {
        // The error code and description go to checkSessionIdTimeOut before the result text is
        // toasted. This callback neither reloads nor redraws the plan.
        checkSessionIdTimeOut(result.getErrorCode(), result.getErrorDesc());
        showToast(result.getResultDesc());
    }

    @Override
    public void refreshPlan() {

    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh always asks the network for the displayed year and does not read
        // App.mCache.
        transactionPresenter.getPlan(getYearPlanParams());
    }

    /**
     * Several branches below read yearPlanDataSet, which is set only once a plan has been parsed
     * in setupData.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.submitBtn:
                    // The tag was set by setupData or summarizePlan to name the pending action.
                    // Tags 7 and 8 are validated here before submitCommand sends anything, and a
                    // failed check leaves through break so nothing is sent. Every place that makes
                    // submitFrameLayout visible also sets this tag, which the Integer cast needs.
                    int tag = (Integer) submitBtn.getTag();
                    if (tag == 7) {
                        // For tag 7, a level is required unless summaryType is 不考核. It can be one
                        // stored on the server in getSummaryLevel or one chosen now in
                        // performanceLevel. An assessed summary with no stored level and no choice
                        // made shows the prompt and stops.
                        if (!summaryType.equals("不考核") && TextUtils.isEmpty(yearPlanDataSet.getSummaryLevel()) && TextUtils.isEmpty(performanceLevel)) {
                            showToast(resources.getString(R.string.please_assess_my_performance));
                            break;
                        }

                        summaryMemo = descriptionEt.getText().toString();
                        // The description text is copied into summaryMemo before the check, so the
                        // value getTransactionParamsArray sends is exactly what the field holds.
                        // It may be empty only for 不考核.
                        if (!summaryType.equals("不考核") && TextUtils.isEmpty(summaryMemo)) {
                            showToast(getString(R.string.please_input_your_self_assessment_reason));
                            break;
                        }
                    } else if (tag == 8) {
                        // For tag 8, accepting needs no text, while the other radio choice
                        // requires appeal text before submitCommand runs.
                        if (!acceptRbt.isChecked() && TextUtils.isEmpty(appealEt.getText())) {
                            showToast(resources.getString(R.string.performance_complaint_hint));
                            break;
                        }
                    }
                    submitCommand();
                    break;
                case R.id.scoreLayout:
                    // The self-rating screen opens only while the server holds an empty summary
                    // level, passing the current local choice and memo. Its answer returns through
                    // onActivityResult.
                    if (yearPlanDataSet.getSummaryLevel().equals("")) {
                        Intent srIntent = new Intent(getActivity(), SelfRatingScoreActivity.class);
                        srIntent.putExtra("summaryLevel", performanceLevel);
                        srIntent.putExtra("summaryMemo", summaryMemo);
                        startActivityForResult(srIntent, 0);
                    }
                    break;
                case R.id.preTimeIbt:
                    // At 1970 or below the year is not decremented, but the same year still
                    // reloads; the next button has no upper bound. year and planDate move
                    // together, so the request year and the dates passed to other screens follow
                    // the display.
                    if (year > 1970) {
                        year--;
                        planDate = Utils.intervalYear(planDate, -1);
                    }
                    setOnCalendarSelected(year);
                    break;
                case R.id.nextTimeIbt:
                    year++;
                    planDate = Utils.intervalYear(planDate, 1);
                    setOnCalendarSelected(year);
                    break;
                case R.id.selfRbt1:
                    // The three checkboxes act as one choice. Checking one shows its mark image,
                    // unchecks the other two and sets performanceLevel to its label; unchecking
                    // the current one hides its mark and clears the level. selfRbt2 and selfRbt3
                    // follow the same pattern.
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
                    // The plan editor opens only once a plan has loaded. time_range joins the
                    // begin and end months with <>, and the whole dataset travels as Gson JSON in
                    // the plan extra.
                    if (yearPlanDataSet != null) {
                        Intent intent = new Intent(getActivity(), YearPlanEditorV2Activity.class);
                        intent.putExtra("action", "action_for_plan_add");
                        intent.putExtra("status", "草稿");
                        intent.putExtra("time", String.valueOf(year) + getString(R.string.year));
                        intent.putExtra("time_range", yearPlanDataSet.getBeginMonth() + "<>" + yearPlanDataSet.getEndMonth());
                        intent.putExtra("summary_type", yearPlanDataSet.getYearPlan_SummaryType());
                        Gson gson = new Gson();
                        intent.putExtra("plan", gson.toJson(yearPlanDataSet));
                        startActivity(intent);
                    }
                    break;
                case R.id.performanceTv:
                    Intent saIntent = new Intent(getActivity(), SelfAssessmentActivity.class);
                    Bundle saBundle = new Bundle();
                    if (TextUtils.isEmpty(yearPlanDataSet.getSummaryLevel())) { // 无数据 -->
                        // 新建
                        saBundle.putInt("performanceId", yearPlanDataSet.getPerformanceID());
                        saBundle.putInt("dateType", 4);
                        saBundle.putSerializable("date", planDate);
                        saBundle.putSerializable("action", "新增");
                        saIntent.putExtras(saBundle);
                        startActivityForResult(saIntent, 0);
                    } else {
                        saBundle.putInt("performanceId", yearPlanDataSet.getPerformanceID());
                        saBundle.putInt("dateType", 4);
                        saBundle.putSerializable("date", planDate);
                        saBundle.putSerializable("experience", yearPlanDataSet.getSummaryMemo());
                        saBundle.putSerializable("experienceType", yearPlanDataSet.getSummaryLevel());
                        saBundle.putSerializable("action", "编辑");
                        // In this branch the summary level is non-empty, so the else expression
                        // always yields true. The self-assessment is therefore read-only only in
                        // the states 已自评 and 已总结.
                        if (state.equals("已自评") || state.equals("已总结")) {
                            saBundle.putBoolean("editable", false);
                        } else {
                            saBundle.putBoolean("editable", !yearPlanDataSet.getSummaryLevel().equals(""));
                        }
                        saIntent.putExtras(saBundle);
                        startActivityForResult(saIntent, 0);
                    }
                    break;
                case R.id.errorTv:
                    Bundle bundles = new Bundle();
                    bundles.putBoolean("isAlter", false);
                    bundles.putBoolean("isLeader", false);
                    bundles.putBoolean("isList", true);
                    bundles.putBoolean("isBigError", false);
                    // planDate is formatted to the minute as the date of the new error-book entry.
                    bundles.putString("date", Utils.getDayWithFormat(planDate, "yyyy-MM-dd HH:mm"));
                    CallBackAction.callSetResultBundleActivity(getActivity(), AccountErrorBookNewMyActivity.class, 1, bundles);
                    break;
                case R.id.experienceTv:
                    Intent geIntent = new Intent(getActivity(), GrowthExperienceActivity.class);
                    Bundle geBundle = new Bundle();
                    // 新增

                    geBundle.putInt("id", 0);
                    // An id of 0 is used here, whereas the growthListView click passes the
                    // existing entry's id. Both paths pass the plan's performance id and planDate.
                    geBundle.putInt("performanceId", yearPlanDataSet.getPerformanceID());
                    geBundle.putInt("dateType", 4);
                    geBundle.putSerializable("date", planDate);
                    geIntent.putExtras(geBundle);
                    startActivity(geIntent);
                    break;
            }
        }
    };

    private void setOnCalendarSelected(int year) {
        // State tied to the previous year is reset before loading: sections are hidden, the local
        // level and memo are cleared, and all eight choice buttons are unchecked, so a choice made
        // for one year is not carried into another.
        this.year = year;
        setViewGone();
        performanceLevel = "";
        summaryMemo = "";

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
        // Marking the request as made here rather than in lazyLoad means that once any year has
        // loaded, by the first load or by navigation, lazyLoad no longer starts one.
        isFirstRequest = true;
        preTimeIbt.setVisibility(View.VISIBLE);
        nextTimeIbt.setVisibility(View.VISIBLE);

        planTimeTv.setText(year + getString(R.string.year));
        // A reply still on its way for the year shown before is dropped with its presenter, so it
        // is neither shown nor cached under this year.
        transactionPresenter.setCallBack(false);
        transactionPresenter = new PlanTransactionPresenterImpl(this);
        // The cache helper uses the network whenever it is available and the stored copy only when
        // offline.
        tryGetDataFromCache();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Becoming visible with undrawn data posts that data to the handler with a 3000 ms delay.
        // Hiding the page first removes the pending message, so the data is drawn only on a page
        // that stayed visible. Because setupData clears isLoaded, data already drawn is not
        // replayed on later visibility changes.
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

    @SuppressWarnings("rawtypes")
    private WeakReferenceHandler handler = new WeakReferenceHandler<YearPlan_SF>(this) {
        @Override
        protected void handleMessage(YearPlan_SF reference, Message msg) {
            if (msg.obj != null) {
                reference.setupData(msg.obj.toString());
            }
        }
    };

    LinearListView.OnItemClickListener listViewItemClick = new LinearListView.OnItemClickListener() {

        @Override
        public void onItemClick(LinearListView parent, View view, int position, long id) {
            // Clicks are ignored during a refresh, because the reply clears and refills the lists
            // and a position could then point at a different or missing row.
            if (swipeLayout.isRefreshing()) {
                return;
            }
            Intent intent;
            switch (parent.getId()) {
                case R.id.planItemLv:
                    intent = new Intent(getActivity(), YearPlanDetailV2Activity.class);
                    intent.putExtra("action", "action_for_plan_view_my");
                    intent.putExtra("detail_id", itemPlan.get(position).getDetailID());
                    intent.putExtra("performance_id", yearPlanDataSet.getPerformanceID());
                    intent.putExtra("time", yearPlanDataSet.getYear() + getString(R.string.year));
                    startActivity(intent);
                    break;
                case R.id.associationLv:

                    // Key 12 holds the linked plan's period as yyyyMM, and its month picks the
                    // label: months 01 to 06 give the year plus 上半年, and 07 to 12 give 下半年. Keys
                    // 13 and 14 are read back with Integer casts, and the first four characters of
                    // key 12 are passed as the year. The thirdLv case below does the same for
                    // haArray.
                    Date qaDate = Utils.getDate(qaArray.get(position).get(12).toString(), "yyyyMM");
                    String time2;
                    // HalfYear
                    if (Integer.parseInt(Utils.getMonth(qaDate)) <= 6) {
                        time2 = Utils.getYear(qaDate) + "上半年";
                    } else {
                        time2 = Utils.getYear(qaDate) + "下半年";
                    }
                    Intent ai = new Intent(getActivity(), SeasonPlanDetailV2Activity.class);
                    ai.putExtra("performance_id", ((Integer) qaArray.get(position).get(13)).intValue());
                    ai.putExtra("detail_id", ((Integer) qaArray.get(position).get(14)).intValue());
                    ai.putExtra("year", qaArray.get(position).get(12).toString().substring(0, 4));
                    ai.putExtra("time_desc", time2);
                    ai.putExtra("time", qaArray.get(position).get(12).toString());
                    ai.putExtra("action", "action_for_plan_view_my");
                    startActivity(ai);
                    break;
                case R.id.firstLv:
                    intent = new Intent(getActivity(), YearPlanDetailV2Activity.class);
                    intent.putExtra("action", "action_for_plan_view_my");
                    intent.putExtra("detail_id", firstHalfYear.get(position).getDetailID());
                    intent.putExtra("performance_id", yearPlanDataSet.getPerformanceID());
                    intent.putExtra("time", yearPlanDataSet.getYear() + getString(R.string.year));
                    startActivity(intent);
                    break;
                case R.id.secondLv:
                    intent = new Intent(getActivity(), YearPlanDetailV2Activity.class);
                    intent.putExtra("action", "action_for_plan_view_my");
                    intent.putExtra("detail_id", secondHalfYear.get(position).getDetailID());
                    intent.putExtra("performance_id", yearPlanDataSet.getPerformanceID());
                    intent.putExtra("time", yearPlanDataSet.getYear() + getString(R.string.year));
                    startActivity(intent);
                    break;
                case R.id.thirdLv:
                    Date haDate = Utils.getDate(haArray.get(position).get(12).toString(), "yyyyMM");
                    String time1;
                    // HalfYear
                    if (Integer.parseInt(Utils.getMonth(haDate)) <= 6) {
                        time1 = Utils.getYear(haDate) + "上半年";
                    } else {
                        time1 = Utils.getYear(haDate) + "下半年";
                    }
                    Intent hi = new Intent(getActivity(), HalfYearPlanDetailV2Activity.class);
                    hi.putExtra("performance_id", ((Integer) haArray.get(position).get(13)).intValue());
                    hi.putExtra("detail_id", ((Integer) haArray.get(position).get(14)).intValue());
                    hi.putExtra("year", haArray.get(position).get(12).toString().substring(0, 4));
                    hi.putExtra("time", haArray.get(position).get(12).toString());
                    hi.putExtra("time_desc", time1);
                    hi.putExtra("action", "action_for_plan_view_my");
                    startActivity(hi);
                    break;
                case R.id.errorListView:
                    Bundle bundle = new Bundle();
                    // Error rows store their values as strings, so the id at key 0 and the leader
                    // flag at key 5 are parsed back to int here, while key 3 passes the entry's
                    // day unchanged.
                    bundle.putInt("id", Integer.parseInt(errorArray.get(position).get(0)));
                    bundle.putInt("isLeader", Integer.parseInt(errorArray.get(position).get(5)));
                    bundle.putBoolean("isAlter", true);
                    bundle.putBoolean("isBigError", false);
                    bundle.putString("date", errorArray.get(position).get(3));
                    CallBackAction.callActivity(getActivity(), AccountErrorBookDetailMyActivity.class, bundle);
                    break;
                case R.id.growthListView:
                    // The entry is looked up in yearPlanDataSet's experience list at the clicked
                    // position. That matches growthArray, because setupData builds growthArray
                    // from that list in the same order without filtering.
                    Intent geIntent = new Intent(getActivity(), GrowthExperienceActivity.class);
                    Bundle geBundle = new Bundle();
                    // 编辑
                    geBundle.putInt("id", yearPlanDataSet.getExperienceDataSet().get(position).getId());
                    geBundle.putString("experience", yearPlanDataSet.getExperienceDataSet().get(position).getTitle());
                    geBundle.putString("experienceType", yearPlanDataSet.getExperienceDataSet().get(position).getType());
                    geBundle.putInt("performanceId", yearPlanDataSet.getPerformanceID());
                    geBundle.putInt("dateType", 4);
                    geBundle.putSerializable("date", planDate);
                    geIntent.putExtras(geBundle);
                    startActivity(geIntent);
                    break;
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any screen that returns data overwrites performanceLevel with its performanceLevel
        // extra. summaryMemo is replaced only by a non-empty value, so returning an empty memo
        // keeps the earlier one.
        if (data != null) {
            performanceLevel = data.getStringExtra("performanceLevel");
            if (!TextUtils.isEmpty(data.getStringExtra("summaryMemo"))) {
                summaryMemo = data.getStringExtra("summaryMemo");
            }
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // This matches the register call in initVariables, which runs on every view creation, so
        // each created view gets one unregister.
        eventBus.unregister(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This is the same callback switch-off setOnCalendarSelected uses before dropping a
        // presenter, applied here when the fragment is destroyed.
        transactionPresenter.setCallBack(false);
    }

    private void tryGetDataFromCache() {
        // With a connection, the cache is skipped entirely. The stored copy is read only offline,
        // and an empty or missing entry falls back to a network request anyway.
        if (Handler_Network.isNetworkAvailable(getActivity())) {
            hasCache = false;
            transactionPresenter.getPlan(getYearPlanParams());
        } else {
            // The key is the fixed prefix, the year and App.mConfigId joined with no separator;
            // for year Y and config C it reads cache_key_year_plan_YC. setupData writes under the
            // same key.
            String key = "cache_key_year_plan_" + String.valueOf(year) + App.mConfigId;
            jsonStr = App.mCache.getAsString(key);
            if (TextUtils.isEmpty(jsonStr)) {
                hasCache = false;
                transactionPresenter.getPlan(getYearPlanParams());
            } else {
                hasCache = true;
                isLoaded = true;
                if (getUserVisibleHint()) {
                    // Cached data is marked hasCache, so setupData will not store it back, and
                    // isLoaded, so it is replayed if the page becomes visible later.
                    setupData(jsonStr);
                }
            }
        }
    }

    private void setupData(String jsonStr) {
        // isLoaded is cleared first so setUserVisibleHint does not draw the same pending data
        // again.
        isLoaded = false;
        boolean isDraft = false, isModifiedByManager = false, isModifiedByMyself = false, isCanceledByMyself = false;
        isAssigned = false;
        try {
            // Parsing into a JSONObject first means a string that is not an object, such as an
            // array setPlanData could not reduce, throws JSONException and ends in showError
            // before the bean conversion.
            jsonStr = new JSONObject(jsonStr).toString();
            yearPlanDataSet = Utils.jsonToBean(jsonStr, new TypeToken<YearPlanDataSet>() {
            }.getType());
            checkSessionIdTimeOut(yearPlanDataSet.getErrorcode(), yearPlanDataSet.getErrorDesc());
            progressBar.setVisibility(View.GONE);
            state = yearPlanDataSet.getStatus();
            if (!TextUtils.isEmpty(state)) {
                remindLayout.setVisibility(View.GONE);
                refreshTv.setVisibility(View.GONE);
                listTypeTb.setVisibility(View.VISIBLE);
                setAddPlanButtonEnabled(true);
                // Only server data is cached: a plan with performance id 0, or one that was itself
                // read from the cache, is not written. The stored value is
                // yearPlanDataSet.toJson(), and tryGetDataFromCache later passes that string back
                // here.
                if (yearPlanDataSet.getPerformanceID() != 0 && !hasCache) {
                    String key = "cache_key_year_plan_" + String.valueOf(year) + App.mConfigId;
                    App.mCache.put(key, yearPlanDataSet.toJson());
                }
                planStateTv.setText(state);
                // All seven backing lists are emptied before refilling, so reloading the same year
                // or switching years leaves no rows from the previous data.
                itemPlan.clear();
                firstHalfYear.clear();
                secondHalfYear.clear();
                errorArray.clear();
                growthArray.clear();
                qaArray.clear();
                haArray.clear();

                // For 不考核 no level is taken from the server; otherwise the stored level and memo
                // become the local values, so an earlier choice is preselected. The checkbox for a
                // 不满意, 还可以 or 很满意 level is then checked; the five typeRgp levels match none of
                // these and check nothing.
                summaryType = yearPlanDataSet.getYearPlan_SummaryType();
                if (!TextUtils.isEmpty(summaryType)) {
                    if (summaryType.equals("不考核")) {
                        performanceLevel = "";
                    } else {

                        performanceLevel = yearPlanDataSet.getSummaryLevel();
                        summaryMemo = yearPlanDataSet.getSummaryMemo();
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

                // 分项
                ArrayList<YearPlanDataSet.DetailDataSet> detailDataSet = yearPlanDataSet.getDetailDataSet();
                // Every item is listed, but any item in 草稿 or 审核退回 status marks the whole plan as
                // a draft, which later shows the send-to-manager button with tag 0.
                if (detailDataSet != null) {
                    for (YearPlanDataSet.DetailDataSet d : detailDataSet) {
                        if ("草稿".equals(d.getStatus()) || "审核退回".equals(d.getStatus())) {
                            isDraft = true;
                        }
                        itemPlan.add(d);
                    }
                }
                // 半年
                ArrayList<YearPlanDataSet.HalfYearDataSet> list = yearPlanDataSet.getHalfYearDataSet();
                if (list != null) {
                    // Half-year data is read by position: element 0 fills the first-half list and
                    // element 1 the second, so the list must hold at least two entries. Each half
                    // also hands its begin and end times to its adapter.
                    ArrayList<YearPlanDataSet.HalfYearDataSet.HalfYearDetailDataSet> h1 = list.get(0).getHalfYearDetailDataSet();
                    ArrayList<YearPlanDataSet.HalfYearDataSet.HalfYearDetailDataSet> h2 = list.get(1).getHalfYearDetailDataSet();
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
                ArrayList<YearPlanDataSet.LinkToYearDataSet> links = yearPlanDataSet.getLinkToYearDataSet();

                if (links != null) {
                    for (YearPlanDataSet.LinkToYearDataSet dataSet : links) {
                        // Each link is flattened into a SparseArray by column index, and only keys
                        // 12 to 14 are read back by the click handler in this class. A templet of
                        // exactly HalfYear sends the row to haArray; any other value, including
                        // null, sends it to qaArray.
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
                        if ("HalfYear".equals(dataSet.getTemplet())) {
                            haArray.add(array);
                        } else {
                            qaArray.add(array);
                        }
                    }
                }

                ArrayList<YearPlanDataSet.ErrorAccountDataSetEntity> errorList = yearPlanDataSet.getErrorAccountDataSet();
                // summaryLine is made visible here only when errors exist and is not hidden again
                // in this method, whereas experienceLine below is set either way from the growth
                // rows.
                if (errorList != null && errorList.size() > 0) {
                    for (YearPlanDataSet.ErrorAccountDataSetEntity dataSet : errorList) {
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
                ArrayList<YearPlanDataSet.ExperienceDataSetEntity> experienceDataSets = yearPlanDataSet.getExperienceDataSet();
                if (experienceDataSets != null && experienceDataSets.size() > 0) {
                    for (YearPlanDataSet.ExperienceDataSetEntity dataSet : experienceDataSets) {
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

                firstAdapter.notifyDataSetChanged();
                secondAdapter.notifyDataSetChanged();
                yearPlanByItemAdapter.notifyDataSetChanged();
                errorAdapter.notifyDataSetChanged();
                growthAdapter.notifyDataSetChanged();
                qaPlanAdapter.notifyDataSetChanged();
                haPlanAdapter.notifyDataSetChanged();
                // A link section with rows is shown expanded with the up arrow; an empty one is
                // hidden entirely.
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
                // The switch position decides the plan view. Checked keeps the item list and hides
                // both half-year sections; unchecked hides the item list and lets expandPlanLayout
                // open the halves that have entries.
                if (listTypeTb.isChecked()) {
                    firstExpandLayout.setVisibility(View.GONE);
                    secondExpandLayout.setVisibility(View.GONE);
                } else {
                    planItemLv.setVisibility(View.GONE);
                    expandPlanLayout();
                }
                // The status chain is checked in order and the first match wins, so a plan with
                // any draft item gets the send button even if its overall state is, for example,
                // 修改审核.
                if (isDraft) {
                    submitBtn.setTag(0);
                    submitBtn.setText(resources.getString(R.string.btn_send_to_manager));
                    submitFrameLayout.setVisibility(View.VISIBLE);
                } else if (state.equals("待审核")) {
                    setAddPlanButtonEnabled(true);
                    submitFrameLayout.setVisibility(View.GONE);
                } else if (state.equals("修改审核")) {
                    // 修改审核 disables adding plans and shows the button with tag 6, which
                    // submitCommand turns into request code 3 and the CONFIRM6 command.
                    setAddPlanButtonEnabled(false);
                    submitBtn.setTag(6);
                    submitBtn.setText("确认审核修改");
                    submitFrameLayout.setVisibility(View.VISIBLE);
                } else if (state.equals("已审核") || state.equals("已提交") || state.equals("提交")) {
                    // Approved or submitted plans keep adding enabled and pass to summarizePlan,
                    // which shows the year-summary form only once the summary start time has been
                    // reached.
                    setAddPlanButtonEnabled(true);
                    /** 以下代码是到年总结要提交年总结的逻辑 */
                    summarizePlan();
                } else if (!state.equals("修改审核") && (state.equals("已自评") || state.equals("已总结") || state.equals("绩效确定")
                || state.equals("已结束") || state.equals("已申诉"))) {
                    // This group of states disables adding, hides the submit area by default and
                    // shows the summary section collapsed. Only 绩效确定, on a plan whose summaryType
                    // is not 不考核, brings the button back with tag 8 for accepting or appealing.
                    setAddPlanButtonEnabled(false);
                    submitFrameLayout.setVisibility(View.GONE);
                    summarySpinnerIv.setBackgroundResource(R.drawable.dolist_btn_down);
                    summaryExpandLayout.setVisibility(View.VISIBLE);
                    summaryExpandLayout.hide();
                    summaryHeadLine.setVisibility(View.GONE);
                    if (summaryType.equals("不考核")) {
                        selfRbt1.setEnabled(false);
                        selfRbt2.setEnabled(false);
                        selfRbt3.setEnabled(false);
                        selfAssessmentLayout.setVisibility(View.GONE);
                    } else if (summaryType.equals("评级") || summaryType.equals("评分")) {
                        selfAssessmentLayout.setVisibility(View.GONE);
                    }
                    if (!summaryType.equals("不考核") && state.equals("绩效确定")) {
                        submitFrameLayout.setVisibility(View.VISIBLE);
                        submitBtn.setTag(8);
                        submitBtn.setText("确认");
                    }

                    if (summaryType.equals("考核") && !state.equals("已自评")) {
                        performanceConfirmExpandLayout.setVisibility(View.VISIBLE);
                        performanceConfirmActionLine.setVisibility(View.VISIBLE);
                        performanceConfirmExpandLayout.show();
                        performanceConfirmSpinnerIv.setBackgroundResource(R.drawable.dolist_btn_up);
                        performanceConfirmActionHeadTv.setText(resources.getString(R.string.btn_performance_confirm));
                    }
                    // The local level is shown with its memo and time. Its label colour follows
                    // the five-level scale also used for the leader, system and HR levels: 优秀
                    // orange, 良好 green, 及格 blue, 较差 purple, 很差 red. Any other value keeps the
                    // previous colour.
                    if (!TextUtils.isEmpty(performanceLevel)) {
                        selfAssessmentReasonTv.setText(yearPlanDataSet.getSummaryMemo());
                        selfAssessmentTimeTv.setText(yearPlanDataSet.getSummaryDateTime());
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
                    line2.setVisibility(View.GONE);
                    // The leader block appears only when a leader level exists; line2 is reset to
                    // hidden just before, so it shows only together with that block.
                    if (!TextUtils.isEmpty(yearPlanDataSet.getLeaderLevel())) {
                        line2.setVisibility(View.VISIBLE);
                        leaderMemoLayout.setVisibility(View.VISIBLE);
                        performanceConfirmActionLayout.setVisibility(View.VISIBLE);
                        leaderMemoTv.setText(yearPlanDataSet.getLeaderMemo());
                        leaderDateTimeTv.setText(yearPlanDataSet.getLeaderDateTime());
                        String leaderLevel = yearPlanDataSet.getLeaderLevel();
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

                    // A system value of 0 hides the system score block; otherwise the block opens
                    // and the scroll view is moved to the bottom. Posting the scroll through
                    // descriptionEt runs it after the current message, once pending layout work
                    // has had its turn.
                    if (yearPlanDataSet.getSystemValue() == 0) {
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
                        overallScoreTv.setText(yearPlanDataSet.getSystemValue() + scoreRes);
                        referenceTv.setText(yearPlanDataSet.getSystemLevel());

                        if (yearPlanDataSet.getSystemLevel().equals("优秀")) {
                            ((GradientDrawable) referenceTv.getBackground()).setColor(resources.getColor(R.color.holo_orange_light));
                        } else if (yearPlanDataSet.getSystemLevel().equals("良好")) {
                            ((GradientDrawable) referenceTv.getBackground()).setColor(resources.getColor(R.color.holo_green_dark));
                        } else if (yearPlanDataSet.getSystemLevel().equals("及格")) {
                            ((GradientDrawable) referenceTv.getBackground()).setColor(resources.getColor(R.color.holo_blue_light));
                        } else if (yearPlanDataSet.getSystemLevel().equals("较差")) {
                            ((GradientDrawable) referenceTv.getBackground()).setColor(resources.getColor(R.color.holo_purple));
                        } else if (yearPlanDataSet.getSystemLevel().equals("很差")) {
                            ((GradientDrawable) referenceTv.getBackground()).setColor(resources.getColor(R.color.holo_red_light));
                        }
                    }

                    // The HR block and the complaint block each appear only when their memo text
                    // is non-empty. An empty memo hides that block's line, layout and every label.
                    if (TextUtils.isEmpty(yearPlanDataSet.getPersonnelDepartmentMemo())) {
                        hrLine.setVisibility(View.GONE);
                        hrLayout.setVisibility(View.GONE);
                        hrApprovalTv.setVisibility(View.GONE);
                        hrApprovalTimeTv.setVisibility(View.GONE);
                        hrApprovalLevelTv.setVisibility(View.GONE);
                    } else {
                        hrApprovalTv.setText(yearPlanDataSet.getPersonnelDepartmentMemo());
                        hrApprovalTimeTv.setText(yearPlanDataSet.getPersonnelDepartmentDateTime());
                        String dl = yearPlanDataSet.getPersonnelDepartmentLevel();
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
                    if (TextUtils.isEmpty(yearPlanDataSet.getComplainMemo())) {
                        complainLine.setVisibility(View.GONE);
                        complainLayout.setVisibility(View.GONE);
                        complainTv.setVisibility(View.GONE);
                        complainTimeTv.setVisibility(View.GONE);
                    } else {
                        complainTv.setText(yearPlanDataSet.getComplainMemo());
                        complainTimeTv.setText(yearPlanDataSet.getComplainDateTime());
                        complainLine.setVisibility(View.VISIBLE);
                        complainLayout.setVisibility(View.VISIBLE);
                        complainTv.setVisibility(View.VISIBLE);
                        complainTimeTv.setVisibility(View.VISIBLE);
                    }
                    // Outside 绩效确定 the confirm and appeal controls are hidden again, even if the
                    // leader block above showed performanceConfirmActionLayout, so they appear
                    // only in that state.
                    if (!state.equals("绩效确定")) {
                        performanceConfirmActionLayout.setVisibility(View.GONE);
                        line2.setVisibility(View.GONE);
                        line3.setVisibility(View.GONE);
                        appealLayout.setVisibility(View.GONE);
                        placeholderView.setVisibility(View.GONE);
                    }
                }
                if (yearPlanDataSet.getSubmitType() != 0) { // 1,2 表明延误晚交
                    // The process section is shown for any non-zero submit type and hidden for 0.
                    // A missing delay memo is shown as 已提交, and the check suggestion block appears
                    // only when the server supplied suggestion text.
                    if (yearPlanDataSet.getSubmitType() == 1) {
                        submitDelayTypeTv.setText("合理晚交");
                    } else {
                        submitDelayTypeTv.setText("延误晚交");
                    }
                    processExpandLayout.setVisibility(View.VISIBLE);
                    String memo = yearPlanDataSet.getSubmitDelayMemo();
                    submitDelayMemoTv.setText(TextUtils.isEmpty(memo) ? "已提交" : memo);
                    submitDelayTimeTv.setText(yearPlanDataSet.getSubmitDateTime());
                    if (!TextUtils.isEmpty(yearPlanDataSet.getCheckSuggestion())) {
                        leaderWarningLayout.setVisibility(View.VISIBLE);
                        checkSuggestionTv.setText(yearPlanDataSet.getCheckSuggestion());
                        checkSuggestionTimeTv.setText(yearPlanDataSet.getCheckDateTime());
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
                // Both calls target the top, so a freshly drawn plan starts at its top.
                scrollView.scrollTo(0, 0);
                scrollView.smoothScrollTo(0, 0);
            } else {
                // An empty or missing status is treated as having nothing to show: the reminder
                // and refresh text appear, adding stays enabled, and all plan sections are hidden.
                state = "";
                planStateTv.setText(state);
                setAddPlanButtonEnabled(true);
                refreshTv.setVisibility(View.VISIBLE);
                remindLayout.setVisibility(View.VISIBLE);
                setViewGone();
            }

        } catch (JSONException e) {
            e.printStackTrace();
            showError("");
        }

    }

    /** 到了年总结时间后显示年总结的提交界面 */
    private void summarizePlan() {
        // Both the server's current time and the summary start date must be present; otherwise
        // nothing changes and the page keeps its approved layout.
        if (!TextUtils.isEmpty(yearPlanDataSet.getBeiJingDateTime()) && !TextUtils.isEmpty(yearPlanDataSet.getYearPlan_Summary_On())) {
            // The current time is cut to its day, so the first comparison is by date only; going
            // by the existing comments, 0 or -1 means the start day is today or earlier. The
            // second comparison works to the minute against the start day at 00:00, so on the
            // start day itself the form appears from 00:01 onward.
            String beijingTime = Utils.getDayWithFormat(Utils.getDate(yearPlanDataSet.getBeiJingDateTime(), "yyyy-MM-dd HH:mm"), "yyyy-MM-dd");
            int timeCode = Utils.compareDate(yearPlanDataSet.getYearPlan_Summary_On(), beijingTime, "yyyy-MM-dd");
            if (timeCode == 0 || timeCode == -1) { // 北京时间是否过了或到了总结开始时间
                if (Utils.compareDate(yearPlanDataSet.getBeiJingDateTime(), yearPlanDataSet.getYearPlan_Summary_On() + " 00:00", "yyyy-MM-dd HH:mm") == 1) { // 是否过了时间点
                    summarySpinnerIv.setBackgroundResource(R.drawable.dolist_btn_up);
                    summaryExpandLayout.setVisibility(View.VISIBLE);
                    summaryExpandLayout.hide();
                    summaryHeadLine.setVisibility(View.GONE);
                    submitBtn.setTag(7);
                    submitBtn.setText("提交年总结");
                    submitFrameLayout.setVisibility(View.VISIBLE);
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
                    // This is the same system score display as in the final states, but here the
                    // section is not forced open and the view is not scrolled.
                    if (yearPlanDataSet.getSystemValue() == 0) {
                        performanceSelfAssessmentLayout.setVisibility(View.GONE);
                    } else {
                        performanceSelfAssessmentLayout.setVisibility(View.VISIBLE);
                        overallScoreTv.setText(yearPlanDataSet.getSystemValue() + scoreRes);
                        referenceTv.setText(yearPlanDataSet.getSystemLevel());
                        if (yearPlanDataSet.getSystemLevel().equals("优秀")) {
                            ((GradientDrawable) referenceTv.getBackground()).setColor(resources.getColor(R.color.holo_orange_light));
                        } else if (yearPlanDataSet.getSystemLevel().equals("良好")) {
                            ((GradientDrawable) referenceTv.getBackground()).setColor(resources.getColor(R.color.holo_green_dark));
                        } else if (yearPlanDataSet.getSystemLevel().equals("及格")) {
                            ((GradientDrawable) referenceTv.getBackground()).setColor(resources.getColor(R.color.holo_blue_light));
                        } else if (yearPlanDataSet.getSystemLevel().equals("较差")) {
                            ((GradientDrawable) referenceTv.getBackground()).setColor(resources.getColor(R.color.holo_purple));
                        } else if (yearPlanDataSet.getSystemLevel().equals("很差")) {
                            ((GradientDrawable) referenceTv.getBackground()).setColor(resources.getColor(R.color.holo_red_light));
                        }
                    }
                    // For 评级 or 评分 the three-checkbox area stays hidden. For 不考核 the checkboxes
                    // are enabled and shown. Any other summaryType leaves the area as it was.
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

    private LinkedHashMap<String, String> getYearPlanParams() {
        // The fetch is a JSON array holding one command object with the session and year, and the
        // whole array is posted as a single string under IOC_JUST_POST_ONE_STRING. A JSONException
        // from put is only logged, and whatever was already added is sent.
        JSONArray jsonArray = new JSONArray();
        try {
            JSONObject son = new JSONObject();
            son.put("command", "GET_Performance_Master_Year_My");
            son.put("sessionId", App.mSession);
            son.put("year", String.valueOf(year));
            jsonArray.put(son);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("IOC_JUST_POST_ONE_STRING", jsonArray.toString());
        return params;
    }

    private void submitCommand() {
        // Tags map to request codes for getTransactionParamsArray: 0 to 0, 1 and 3 to 4, 2 to 5, 4
        // to 2, 6 to 3, 7 to 1 and 8 to 6. A tag with no case sends nothing.
        int tag = (Integer) submitBtn.getTag();
        switch (tag) {
            case 0: // 提交
                String t = yearPlanDataSet.getYearPlan_Submit_LastTime();
                mIsSummitDraft = true;
                // A draft submitted after getYearPlan_Submit_LastTime, which is compareDate result
                // 1 by the same convention summarizePlan uses, goes through the late-submission
                // dialog, and the dialog's listener sends the request. Otherwise the submit goes
                // out at once with delay type 0.
                if (state.equals("草稿") && Utils.compareDate(yearPlanDataSet.getBeiJingDateTime(), t, "yyyy-MM-dd HH:mm") == 1) {
                    showLateSubmissionReasonDialog();
                } else {
                    submitLateType = 0; // 正常提交，延误类型为0
                    transactionPresenter.getPlan(getTransactionParamsArray(0));
                }
                break;
            case 1: // 确定申请修改
            case 3: // 确定申请撤销
                transactionPresenter.getPlan(getTransactionParamsArray(4));
                break;
            case 2: // 确认主管修改
                transactionPresenter.getPlan(getTransactionParamsArray(5));
                break;
            case 4: // 确认收到任务
                transactionPresenter.getPlan(getTransactionParamsArray(2));
                break;
            case 6: // 确认审核修改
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
     * Every transaction posts two commands in one array: the action for the loaded plan's
     * performance id, then the same fetch as getYearPlanParams for the displayed year. setPlanData
     * relies on this shape, toasting the second-to-last element's result and drawing the last
     * element as the refreshed plan.
     */
    private LinkedHashMap<String, String> getTransactionParamsArray(int requestCode) {
        JSONArray jsonArray = new JSONArray();
        try {
            JSONObject son1 = new JSONObject();
            switch (requestCode) {
                case 0:
                    son1.put("command", "SUBMIT_Performance_Master_Year_My");
                    son1.put("type", submitLateType);
                    son1.put("memo", submitLateReason);
                    break;
                case 1: // 年总结
                    son1.put("command", "SUMMARY_Performance_Master_Year_My");
                    // The level field depends on summaryType. 不考核 sends selfLevel; every other
                    // type sends summaryLevel, and 评级 also sends the memo taken from
                    // descriptionEt.
                    if (summaryType.equals("不考核")) {
                        son1.put("selfLevel", performanceLevel);
                    } else {
                        if (summaryType.equals("评级")) {
                            son1.put("summaryMemo", summaryMemo);
                        }
                        son1.put("summaryLevel", performanceLevel);
                    }
                    break;
                case 3: // 确认审核修改
                    son1.put("command", "CONFIRM6_Performance_Master_Year_My");
                    break;
                case 4: // 申请修改或撤销
                    son1.put("command", "SUBMITALTER_Performance_Master_Year_My");
                    break;
                case 5: // 确认主管修改
                    son1.put("command", "CONFIRM3_Performance_Master_Year_My");
                    break;
                case 6: // 绩效确认或申诉
                    son1.put("command", "CONFIRM_Performance_Master_Year_My");
                    // resultCode is 0 when acceptRbt is checked and 1 otherwise, and the trimmed
                    // appeal text is attached in both cases.
                    son1.put("resultCode", acceptRbt.isChecked() ? 0 : 1);
                    son1.put("complainMemo", appealEt.getText().toString().trim());
                default:
                    break;
            }
            // performanceId and sessionId are added whatever the request code, after the
            // command-specific fields.
            son1.put("performanceId", yearPlanDataSet.getPerformanceID());
            son1.put("sessionId", App.mSession);
            jsonArray.put(son1);
            JSONObject son2 = new JSONObject();
            son2.put("command", "GET_Performance_Master_Year_My");
            son2.put("sessionId", App.mSession);
            son2.put("year", String.valueOf(year));
            jsonArray.put(son2);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("IOC_JUST_POST_ONE_STRING", jsonArray.toString());
        return params;
    }

    /* 显示延误晚交对话框 */
    private void showLateSubmissionReasonDialog() {
        // The dialog reports back through alertDialogListener, which sends the submission once a
        // delay type and reason have been chosen.
        SubmitLate_FD submitLateFragmentDialog = SubmitLate_FD.getInstance();
        submitLateFragmentDialog.setPlanSubmitListener(alertDialogListener);
        submitLateFragmentDialog.show(getChildFragmentManager(), "SubmitLateFragmentDialog");
    }

    IAlertDialogListener alertDialogListener = new IAlertDialogListener() {
        @Override
        public void onAlertAction(int requestCode, String... strings) {
            // Codes 1 and 2 become the delay type and the first string becomes the reason, after
            // which the draft submission is sent. Code 3 only stores a level, and other codes are
            // ignored.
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

    /*
     * 设置“分项”和“半年”布局隐藏或现实
     */
    CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (buttonView.getId() == R.id.listTypeTb) {
                // Before any plan has loaded the toggle does nothing, which lets initViews set its
                // starting state without touching the lists. Checked shows the per-item list with
                // themed text; unchecked shows the two half-year sections with grey text.
                if (yearPlanDataSet != null) {
                    if (isChecked) {// 分项
                        listTypeTb.setText("  分项  ");
                        listTypeTb.setTextColor(App.themeColor);
                        listTypeTb.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                        firstExpandLayout.setVisibility(View.GONE);
                        secondExpandLayout.setVisibility(View.GONE);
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
        }
    };

    private void expandPlanLayout() {
        // A half with entries is shown opened with the up arrow. An empty half keeps its header
        // visible but collapsed, with the down arrow and its divider hidden.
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

    RadioGroup.OnCheckedChangeListener rgpCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // Accepting hides the appeal line, input and placeholder; refusing shows them so the
            // appeal text that the tag 8 check requires can be typed.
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

    MultiRadioGroup.OnCheckedChangeListener mrgpCheckedChangeListener = new MultiRadioGroup.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(MultiRadioGroup group, int checkedId) {
            // Each of the five radio buttons sets performanceLevel to one of the five levels
            // setupData colours, from 优秀 for knowledgeRbt down to 很差 for othersRbt.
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

    KeyboardListenRelativeLayout.IOnKeyboardStateChangedListener keyboardStateChangedListener = new KeyboardListenRelativeLayout.IOnKeyboardStateChangedListener() {
        @Override
        public void onKeyboardStateChanged(int state) {
        }
    };

    ExpandableLayout.HeaderLayoutClickListener headerLayoutClickListener = new ExpandableLayout.HeaderLayoutClickListener() {
        @Override
        public void onHeaderLayoutClick(View v) {
            // Each header carries its layout resource id as a tag, parsed here to pick the
            // section. When a section reports opened, the click is treated as closing it: the
            // arrow turns down, and the section's divider is hidden if any of the listed sections
            // is on screen. Otherwise the arrow turns up.
            switch (Integer.parseInt(v.getTag().toString())) {
                case R.layout.view_expand_layout_first_head: // 上半年
                    if (firstExpandLayout.isOpened()) {
                        firstWeekIv.setBackgroundResource(R.drawable.dolist_btn_down);
                        if (secondExpandLayout.isShown() || summaryExpandLayout.isShown() || performanceConfirmExpandLayout.isShown() || selfAssessmentLayout.isShown() || processExpandLayout.isShown()) {
                            firstHeadLine.setVisibility(View.GONE);
                        }
                    } else {
                        firstWeekIv.setBackgroundResource(R.drawable.dolist_btn_up);
                    }
                    break;
                case R.layout.view_expand_layout_second_head: // 下半年
                    if (secondExpandLayout.isOpened()) {
                        secondWeekIv.setBackgroundResource(R.drawable.dolist_btn_down);
                        if (summaryExpandLayout.isShown() || performanceConfirmExpandLayout.isShown() || selfAssessmentLayout.isShown() || processExpandLayout.isShown()) {
                            secondHeadLine.setVisibility(View.GONE);
                        }
                    } else {
                        secondWeekIv.setBackgroundResource(R.drawable.dolist_btn_up);
                    }
                    break;
                case R.layout.view_expand_layout_association_head: // 季计划链接
                    if (qaExpandLayout.isOpened()) {
                        associationIv.setBackgroundResource(R.drawable.dolist_btn_down);
                        if (summaryExpandLayout.isShown() || processExpandLayout.isShown()) {
                            associationHeadLine.setVisibility(View.GONE);
                        }
                    } else {
                        associationIv.setBackgroundResource(R.drawable.dolist_btn_up);
                    }
                    break;
                case R.layout.view_expand_layout_third_head: // 半年计划链接
                    if (haExpandLayout.isOpened()) {
                        thirdIv.setBackgroundResource(R.drawable.dolist_btn_down);
                        if (qaExpandLayout.isShown() || summaryExpandLayout.isShown() || processExpandLayout.isShown()) {
                            thirdHeadLine.setVisibility(View.GONE);
                        }
                    } else {
                        thirdIv.setBackgroundResource(R.drawable.dolist_btn_up);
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
                case R.layout.view_plan_performance_self_assessment_head:
                    if (performanceSelfAssessmentLayout.isOpened()) {
                        performanceSelfAssessmentSpinnerIv.setBackgroundResource(R.drawable.dolist_btn_down);
                        if (performanceConfirmExpandLayout.isShown() || processExpandLayout.isShown()) {
                            performanceAssessmentLine.setVisibility(View.GONE);
                        }
                    } else {
                        // Opening the system score section also scrolls to the bottom so its
                        // content comes into view.
                        scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                        performanceSelfAssessmentSpinnerIv.setBackgroundResource(R.drawable.dolist_btn_up);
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
            }
        }
    };

    /* 用户行为同步或更新本页数据 */
    public void onEventMainThread(MessageBus bus) {
        // A cache refresh reuses tryGetDataFromCache, and a department change first hides every
        // section and then does the same. Either plan refresh action goes straight to the network
        // with hasCache cleared, so its reply is written to the cache again.
        if (bus.getAction().equals("action_refresh_performance_master_year_my_from_cache")) {
            tryGetDataFromCache();
        } else if (bus.getAction().equals("action_update_menu_department")) {
            setViewGone();
            tryGetDataFromCache();
        } else if (bus.getAction().equals("action_refresh_performance_master_year_My") || bus.getAction().equals("action_refresh_performance_master_my")) {
            hasCache = false;
            transactionPresenter.getPlan(getYearPlanParams());
        }
    }

    /**
     * Hides every plan section and clears the status text. Lists, adapters and local choices are
     * left alone, so setOnCalendarSelected resets those separately.
     */
    private void setViewGone() {
        planStateTv.setText("");
        listTypeTb.setVisibility(View.GONE);
        planItemLv.setVisibility(View.GONE);
        firstExpandLayout.setVisibility(View.GONE);
        secondExpandLayout.setVisibility(View.GONE);
        summaryExpandLayout.setVisibility(View.GONE);
        submitFrameLayout.setVisibility(View.GONE);
        performanceConfirmExpandLayout.setVisibility(View.GONE);
        processExpandLayout.setVisibility(View.GONE);
        selfAssessmentLayout.setVisibility(View.GONE);
        haExpandLayout.setVisibility(View.GONE);
        qaExpandLayout.setVisibility(View.GONE);
        performanceSelfAssessmentLayout.setVisibility(View.GONE);
    }

    /**
     * Enabled shows the blue add icon recoloured with App.themeColor; disabled switches to the
     * grey icon.
     */
    private void setAddPlanButtonEnabled(boolean b) {
        addPlanIbt.setEnabled(b);
        if (b) {
            addPlanIbt.setImageBitmap(ImageUtil.getAlphaBitmap(ImageUtil.drawableToBitmap(ContextCompat.getDrawable(getActivity(), R.drawable.btn_add_blue)), App.themeColor));
        } else {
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
        errorLv = (LinearListView) findView(view, R.id.planItemLv);
        experienceTv = (TextView) findView(view, R.id.experienceTv);
        // performanceTv and scoreLayout are not kept in fields, so their listener is attached
        // here. clickListener is a field initialiser, set before onCreateView reaches this method.
        findView(view, R.id.performanceTv).setOnClickListener(clickListener);
        findView(view, R.id.scoreLayout).setOnClickListener(clickListener);
        firstLv = (LinearListView) findView(view, R.id.firstLv);
        secondLv = (LinearListView) findView(view, R.id.secondLv);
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
        firstWeekIv = (ImageView) findView(view, R.id.firstIv);
        secondWeekIv = (ImageView) findView(view, R.id.secondIv);
        firstTv = (TextView) findView(view, R.id.firstTv);
        secondTv = (TextView) findView(view, R.id.secondTv);
        overallScoreTv = (TextView) findView(view, R.id.overallScoreTv);
        referenceTv = (TextView) findView(view, R.id.referenceTv);

        selfRbt1 = (CheckBox) findView(view, R.id.selfRbt1);
        selfRbt2 = (CheckBox) findView(view, R.id.selfRbt2);
        selfRbt3 = (CheckBox) findView(view, R.id.selfRbt3);

        selfRbt1Checked = (ImageView) findView(view, R.id.selfRbt1Checked);
        selfRbt2Checked = (ImageView) findView(view, R.id.selfRbt2Checked);
        selfRbt3Checked = (ImageView) findView(view, R.id.selfRbt3Checked);
        // One tinted bitmap is built once and shared by the three check-mark images.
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
        qaExpandLayout = (ExpandableLayout) findView(view, R.id.qaExpandLayout);
        haExpandLayout = (ExpandableLayout) findView(view, R.id.haExpandLayout);
        thirdTv = (TextView) findView(view, R.id.thirdTv);
        thirdIv = (ImageView) findView(view, R.id.thirdIv);
        thirdHeadLine = findView(view, R.id.thirdHeadLine);
        associationTv = (TextView) findView(view, R.id.associationTv);
        associationIv = (ImageView) findView(view, R.id.associationIv);
        associationHeadLine = findView(view, R.id.associationHeadLine);
        haLv = (LinearListView) findView(view, R.id.thirdLv);
        qaLv = (LinearListView) findView(view, R.id.associationLv);
        myAssessmentLayout = (RelativeLayout) findView(view, R.id.myAssessmentLayout);
        line = findView(view, R.id.line);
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

        // refuseRbt is used only for styling here. The confirm request reads acceptRbt, and
        // rgpCheckedChangeListener switches the appeal views.
        RadioButton refuseRbt = (RadioButton) findView(view, R.id.refuseRbt);
        ABViewUtil.setRadioButtonBtnDrawbaleLeft(getActivity(), acceptRbt);
        ABViewUtil.setRadioButtonBtnDrawbaleLeft(getActivity(), refuseRbt);
        ABViewUtil.setRadioButtonBtnDrawbaleLeft(getActivity(), knowledgeRbt);
        ABViewUtil.setRadioButtonBtnDrawbaleLeft(getActivity(), abilityRbt);
        ABViewUtil.setRadioButtonBtnDrawbaleLeft(getActivity(), experienceRbt);
        ABViewUtil.setRadioButtonBtnDrawbaleLeft(getActivity(), tipsRbt);
        ABViewUtil.setRadioButtonBtnDrawbaleLeft(getActivity(), othersRbt);

        ABViewUtil.setBtnDrawbale(getActivity(), submitBtn);
        planTimeTv.setTextColor(App.themeColor);
        submitDelayTypeTv.setTextColor(App.themeColor);
        leaderTagTv.setTextColor(App.themeColor);
        // setCompoundDrawables uses the drawable's bounds as they are, so they are set to its
        // minimum size first. The same tinted icon object is shared by errorTv and experienceTv.
        Drawable icon = new BitmapDrawable(getResources(), ImageUtil.getAlphaBitmap(ImageUtil.drawableToBitmap(ContextCompat.getDrawable(getActivity(), R.drawable.icon_add)), App.themeColor));
        icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
        errorTv.setCompoundDrawables(null, null, icon, null);
        experienceTv.setCompoundDrawables(null, null, icon, null);
        addPlanIbt.setImageBitmap(ImageUtil.getAlphaBitmap(ImageUtil.drawableToBitmap(ContextCompat.getDrawable(getActivity(), R.drawable.btn_add_blue)), App.themeColor));
    }
}
