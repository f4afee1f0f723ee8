/*
 * Shows one day's work plan and moves it through its states. setupData parses the day's JSON into
 * draft, plan, error and experience lists, and shows or hides the summary, performance, HR,
 * complaint and late-submission panels by state string, summary type and the plan day versus the
 * server's Beijing time. The JSON is fetched through a PlanTransactionPresenter, or read from
 * App.mCache when offline. The submit button's integer tag names the pending action; submitCommand
 * turns it into a request whose second element re-fetches the day, so each reply refreshes the
 * screen through setPlanData. Loading waits for built views and visibility, and a countdown fed by
 * EventBus ticks opens the summary form at summary time.
 */
package com.bralatia.king.ui.plan;

import android.app.Activity;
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
import com.android.pc.ioc.util.MyCountDownTimer;
import com.android.pc.ioc.util.TimeEntity;
import com.android.pc.util.Handler_Network;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bralatia.king.R;
import com.bralatia.king.adapter.DayPlanAdapter_V3;
import com.bralatia.king.adapter.DraftPlanAdapter;
import com.bralatia.king.adapter.SummaryAdapter;
import com.bralatia.king.bean.MessageBus;
import com.bralatia.king.common.IAlertDialogListener;
import com.bralatia.king.config.App;
import com.bralatia.king.model.entity.CommandResult;
import com.bralatia.king.model.entity.DayPlanDataSet_V2;
import com.bralatia.king.presenter.PlanTransactionPresenter;
import com.bralatia.king.presenter.impl.PlanTransactionPresenterImpl;
import com.bralatia.king.ui.BaseFragment;
import com.bralatia.king.ui.dialog.DayPlanTimePicker_FD;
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
 * Acts as the presenter's view, the swipe-refresh target and the calendar dialog's listener at
 * once, so server replies, pull-to-refresh and picked dates all end up in setupDateOfToday or
 * setupData.
 */
public class DayPlan_SF extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,IPlanTransactionView,CalendarDialogV2.ICalendarSelected {

	View rootView;

	/**
	 * Holds the fragment only weakly, so a delayed message cannot keep a destroyed fragment alive.
	 * Messages with a null obj are ignored; otherwise obj is the stored JSON, which is rendered
	 * through setupData. setUserVisibleHint is the only sender, and it uses what 0.
	 */
	private WeakReferenceHandler handler = new WeakReferenceHandler<DayPlan_SF>(this) {

		@Override
		protected void handleMessage(DayPlan_SF reference, Message msg) {
			if (msg.obj != null) {
				reference.setupData(msg.obj.toString());
			}
		}

	};

	/**
	 * isAssigned becomes true when any detail item is in state 下达 or 指派, and hasBeginTime when any
	 * item has a line time; setupData resets both to false before every parse. hasAlarmClock is
	 * read only when building request 8.
	 */
	private boolean isAssigned,hasBeginTime,hasAlarmClock,isNewAlarmClock;
	/**
	 * isPrepared turns true once initViews has wired every view, which lazyLoad requires. isLoaded
	 * is true while fetched or cached JSON waits to be rendered; setupData clears it, so a delayed
	 * replay renders each load once.
	 */
	private boolean isPrepared, isLoaded;
	/**
	 * firstRequest stays false until setupDateOfToday has run, which is what lets lazyLoad start
	 * the first load. hasCache is true when the JSON being shown came from App.mCache, and
	 * setupData then does not write it back.
	 */
	private boolean firstRequest,hasCache;
	/**
	 * Optional day in yyyyMMdd form, set through setTime before the view is built; initVariables
	 * uses it only when it is exactly 8 characters long and otherwise falls back to the current
	 * date.
	 */
	private String timeStr;
	private Date planDate;
	/**
	 * Localized strings loaded once in initVariables: month and day suffixes for the title, the
	 * timeout toast and the points suffix for the system score.
	 */
	private String monthRes, timeoutRes, dayRes, scoreRes;
	/**
	 * Current summary level as shown or chosen by the user. It is written by setupData, by the
	 * three self-assessment checkboxes, by the five-button typeRgp group and by dialog code 3, and
	 * is sent as selfLevel or summaryLevel in request 2.
	 */
	private String performanceLevel;
	private String summaryType;
	/**
	 * planDate formatted as yyyy-MM-dd; setupDateOfToday compares against it to skip reloading the
	 * day that is already shown.
	 */
	private String nowCalendarTime;
	private SimpleDateFormat format;

	private Button submitBtn;
	private ImageButton addPlanIbt;
	private ImageButton preTimeIbt,nextTimeIbt;
	TextView refreshTv, errorTv, experienceTv, workOkTv;
	TextView summaryTitleTv;
	TextView planTimeTv, planStateTv, anomalyTextView;
	private TextView selfAssessmentReasonTv, selfAssessmentTimeTv, myLevelTv, leaderMemoTv, leaderDateTimeTv,
			leaderLevelTv, performanceConfirmActionHeadTv;
	TextView performanceSelfAssessmentHeadTv;
	TextView scoreMyselfTv;
	private TextView submitDelayTypeTv, submitDelayMemoTv, submitDelayTimeTv;
	private TextView checkSuggestionTv, checkSuggestionTimeTv;

	private Activity activity;
	private SwipeRefreshLayout swipeLayout;
	TextView complainTv, complainTimeTv;
	private EditText appealEt;
	EditText descriptionEt;

	RelativeLayout typeLayout,descriptionLayout;
	View line,line2,line3,summaryLine,experienceLine,summaryHeadLine,performanceConfirmActionLine,complainLine,performanceAssessmentLine;
	MultiRadioGroup typeRgp;
	RadioButton knowledgeRbt, abilityRbt, experienceRbt, tipsRbt, othersRbt;
	RelativeLayout leaderMemoLayout, myAssessmentLayout;
	View placeholderView;
	private RadioButton acceptRbt, refuseRbt;

	private ProgressBar progressBar;
	private ScrollView scrollView;

	private LinearListView draftListView,planListView, errorListView, growthListView;// 我的草稿,我的计划,错误简录,成长积累
	private ImageView summarySpinnerIv, processSpinnerIv;// 收起总结,审核进度
	private ImageView performanceConfirmSpinnerIv,performanceSelfAssessmentSpinnerIv;
	private ExpandableLayout summaryExpandLayout, performanceConfirmExpandLayout,
			processExpandLayout,performanceSelfAssessmentLayout;
	private LinearLayout remindLayout, selfAssessmentLayout, performanceConfirmActionLayout;
	private RadioGroup performanceRgp;
	private CheckBox selfRbt1, selfRbt2, selfRbt3;
	private ImageView selfRbt1Checked,selfRbt2Checked,selfRbt3Checked;
	RelativeLayout mPerformanceLayout, mSummaryLayout, otherHeadLayout, performanceHeadLayout;
	RelativeLayout complainLayout;
	private KeyboardListenRelativeLayout parentLayout;

	private FrameLayout submitFrameLayout;
	private RelativeLayout leaderWarningLayout, appealLayout;
	private LinearLayout selfRgp;

	RelativeLayout hrLayout;
	View hrLine;
	TextView hrApprovalTv, hrApprovalTimeTv, hrApprovalLevelTv;
    GradientDrawable hrApprovalLevelGrad;

	TextView overallScoreTv,referenceTv;//综合评分,系统建议

	/**
	 * Last parsed response. It stays null until the first successful parse, and
	 * showRefreshProgress and showError check that to choose between the full-screen remind layout
	 * and the swipe spinner or a toast.
	 */
	private DayPlanDataSet_V2 dayPlanSet;

	/**
	 * These four lists are created once and handed to the adapters, so setupData clears and
	 * refills them in place rather than replacing them; a new list object would not be seen by the
	 * adapters.
	 */
	private ArrayList<DayPlanDataSet_V2.DetailDataSet> planList;
	private ArrayList<DayPlanDataSet_V2.DetailDataSet> draftList;
	/**
	 * Each SparseArray is one row. Error rows use keys 0 to 5 for id, title, error key, day,
	 * important flag and leader flag; growth rows use only 0 for id and 1 for title. The item
	 * click handler parses keys 0 and 5 back into ints.
	 */
	private ArrayList<SparseArray<String>> errorArray;
	private ArrayList<SparseArray<String>> growthArray;
	private DayPlanAdapter_V3 planAdapter;
	private DraftPlanAdapter draftPlanAdapter;
	private SummaryAdapter errorAdapter;
	private SummaryAdapter growthAdapter;
	/**
	 * Position reported by the draft adapter's begin-time callback, used as an index into
	 * dayPlanSet.getDetail() by requests 8, 9 and 10.
	 */
	private int draftPosition;
	/**
	 * 0 for an on-time submit, or the late-reason dialog's request code 1 or 2; it is sent
	 * together with submitLateReason in request 0.
	 */
	private int submitLateType;
	private String submitLateReason;
	private String summaryMemo;
	/**
	 * jsonStr keeps the last raw day JSON so setUserVisibleHint can replay it; state is the plan's
	 * state string, set to an empty string when the response carries no state.
	 */
	private String jsonStr,state;

    /**
     * Backgrounds of the self and leader level labels, cast to GradientDrawable in initViews so
     * their fill color can follow the level text.
     */
    private GradientDrawable myLevelGrad,leaderLevelGrad;

	private PlanTransactionPresenter transactionPresenter;//事务性操作Presenter对象

	private String lineTime;//计划开始时间

	private EventBus eventBus;

	private Resources resources;

	/**
	 * True only after summarizePlan has opened the summary form; it is passed to the detail screen
	 * as summary_allow.
	 */
	private boolean isSummaryTime;

	/**
	 * The timer ticks once per second while a same-day summary time is still ahead. millisInFuture
	 * holds the remaining amount, lowered by 1000 per TimeEntity event, and is null when no
	 * countdown runs.
	 */
	private MyCountDownTimer summaryTimer;
	private Long millisInFuture;

	/**
	 * Plain factory with no arguments; a day other than today has to be given through setTime
	 * before onCreateView runs.
	 */
	public static DayPlan_SF getInstance() {
		DayPlan_SF fragment = new DayPlan_SF();
		return fragment;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}

	/**
	 * Only has an effect before the first onCreateView, because initVariables reads timeStr just
	 * once.
	 */
	public void setTime(String time) {
		this.timeStr = time;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The inflated view is kept and returned again on later calls, so findViews, initVariables
		// and initViews run once per fragment instance and EventBus is registered only once. The
		// order matters: initViews needs both the views from findViews and the adapters from
		// initVariables, and it ends with lazyLoad.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_day_plan_s, container, false);
			findViews(rootView);
			initVariables();
			initViews();
		}
		return rootView;
	}

	/**
	 * Sets up formats, the plan date, the lists, their adapters, the presenter and the EventBus
	 * registration that onDestroy undoes.
	 */
	private void initVariables() {
		isPrepared = false;
		firstRequest = false;
		resources = getActivity().getResources();
		monthRes = resources.getString(R.string.month);
		timeoutRes = resources.getString(R.string.time_out);
		dayRes = resources.getString(R.string.day);
		scoreRes = resources.getString(R.string.txt_score_points);
		performanceLevel = "";
		format = new SimpleDateFormat("yyyy-MM-dd");
		// A timeStr of any other length, or an empty one, falls back to the current device date.
		if (!TextUtils.isEmpty(timeStr) && timeStr.length() == 8) {
			LogUtil.i("timeStr", timeStr);
			planDate = Utils.getDate(timeStr, "yyyyMMdd");
		} else {
			planDate = new Date();
		}
		nowCalendarTime = format.format(planDate);
		planList = new ArrayList<>();
        errorArray = new ArrayList<>();
        growthArray = new ArrayList<>();
		draftList = new ArrayList<>();
        planAdapter = new DayPlanAdapter_V3(getActivity(), planList);
		// The draft adapter alone gets setPlanBeginTimeListener, so tapping a draft item's time
		// opens the time picker through that callback.
		draftPlanAdapter = new DraftPlanAdapter(getActivity().getApplicationContext(), draftList, setPlanBeginTimeListener);
		errorAdapter = new SummaryAdapter(getActivity(), errorArray);
		growthAdapter = new SummaryAdapter(getActivity(), growthArray);
		transactionPresenter = new PlanTransactionPresenterImpl(this);
		eventBus = EventBus.getDefault();
		// From here on, posted objects reach onEventMainThread; onDestroy unregisters.
		eventBus.register(this);
	}

	/**
	 * Wires adapters and listeners to the views found by findViews, then marks the fragment
	 * prepared and tries the first load.
	 */
	private void initViews() {

		ABViewUtil.setBtnDrawbale(getActivity(), submitBtn);
		swipeLayout.setColorSchemeResources(R.color.holo_red_light, R.color.holo_orange_light, R.color.holo_blue_light, R.color.holo_green_dark);
		swipeLayout.setOnRefreshListener(this);
		// The refresh circle stops 72 dp below the top; the dp value is turned into pixels through
		// the display density, so at density 2.0 it is 144 px.
		swipeLayout.setProgressViewOffset(true, 0, (int) (72 * this.getResources().getDisplayMetrics().density));
		swipeLayout.setSize(SwipeRefreshLayout.LARGE);
		summaryTitleTv.setText(getString(R.string.txt_day_summary));
        // These casts require the label backgrounds in the layout to be GradientDrawable shapes;
        // setupData later recolors them by level.
        myLevelGrad = (GradientDrawable)myLevelTv.getBackground();
        leaderLevelGrad = (GradientDrawable)leaderLevelTv.getBackground();
		hrApprovalLevelGrad = (GradientDrawable)hrApprovalLevelTv.getBackground();
		planListView.setAdapter(planAdapter);
		draftListView.setAdapter(draftPlanAdapter);
		errorListView.setAdapter(errorAdapter);
		growthListView.setAdapter(growthAdapter);

		planTimeTv.setOnClickListener(clickListener);
		addPlanIbt.setOnClickListener(clickListener);
		submitBtn.setOnClickListener(clickListener);
		errorTv.setOnClickListener(clickListener);
		experienceTv.setOnClickListener(clickListener);
		selfRbt1.setOnClickListener(clickListener);
		selfRbt2.setOnClickListener(clickListener);
		selfRbt3.setOnClickListener(clickListener);
		preTimeIbt.setOnClickListener(clickListener);
		nextTimeIbt.setOnClickListener(clickListener);
		scoreMyselfTv.setOnClickListener(clickListener);

		parentLayout.setOnKeyboardStateChangedListener(keyboardStateChangedListener);
		performanceRgp.setOnCheckedChangeListener(checkedChangeListener);
		typeRgp.setOnCheckedChangeListener(mrgpCheckedChangeListener);
		planListView.setOnItemClickListener(listViewItemClick);
		errorListView.setOnItemClickListener(listViewItemClick);
		growthListView.setOnItemClickListener(listViewItemClick);
		draftListView.setOnItemClickListener(listViewItemClick);
		summaryExpandLayout.setOnHeaderLayoutClickListener(headerLayoutClickListener);
		performanceConfirmExpandLayout.setOnHeaderLayoutClickListener(headerLayoutClickListener);
		processExpandLayout.setOnHeaderLayoutClickListener(headerLayoutClickListener);
		performanceSelfAssessmentLayout.setOnHeaderLayoutClickListener(headerLayoutClickListener);
		// isPrepared must be set before lazyLoad, which returns early while it is false.
		isPrepared = true;
		lazyLoad();

	}

	@Override
	protected void lazyLoad() {
		if (!firstRequest) {
			// Returns until both conditions hold, so whichever of initViews or the visibility
			// change comes last triggers the load.
			if (!mIsVisible || !isPrepared) return;
			setupDateOfToday(planDate);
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

	/**
	 * Before any data exists the remind layout with its progress bar covers the screen; once a
	 * plan is shown, a refresh uses the swipe spinner instead.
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
	 * Mirrors showRefreshProgress: with no data yet the anomaly text replaces the spinner and
	 * swipe stays enabled so the user can pull to retry; otherwise only a timeout toast appears.
	 * errorTag is not read.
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

	@Override
	public void refreshPlan() {

	}

	@Override
	public void setTransactionResult(CommandResult result) {
		checkSessionIdTimeOut(result.getErrorCode(),result.getErrorDesc());
		showToast(result.getResultDesc());
	}

	@Override
	public void setPlanData(ResponseEntity entity) {
		LogUtil.i("ResponseEntity", entity.getContentAsString());
		jsonStr = entity.getContentAsString();
		if(!TextUtils.isEmpty(jsonStr)){
			JSONArray jsonArray;
			CommandResult result = null;
			try {
				// JSONTokener only peeks at the first value to tell an array from an object; an
				// object goes through unchanged.
				Object jsonObj = new JSONTokener(jsonStr).nextValue();
				if (jsonObj instanceof JSONArray) {
					jsonArray = new JSONArray(entity.getContentAsString());
					result = (CommandResult) Utils.jsonToBean(jsonArray.getString(0),
							new TypeToken<CommandResult>() {
							}.getType());
					showToast(result.getResultDesc());
					// A non-zero result code keeps the current screen, but the result text has
					// already been toasted above.
					if(result.getResultCode()!=0){
						return;
					} else {
						// On success the day JSON in element 1 replaces jsonStr. For a reply like
						// [result, day], jsonStr becomes day.
						jsonStr = jsonArray.get(1).toString();
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Marking the data loaded and not cached lets setupData store it in App.mCache and
			// lets a later visibility change replay it.
			isLoaded = true;
			hasCache = false;
			// While hidden the JSON is only kept; setUserVisibleHint renders it after the fragment
			// becomes visible.
			if (getUserVisibleHint()) {
				setupData(jsonStr);
                // Only a successful submit reply with this exact command name posts the
                // performance refresh action to other subscribers.
                if(result!=null&&!TextUtils.isEmpty(result.getCommand())
                        &&result.getCommand().equals("SUBMIT_Performance_Master_Day_My_RESP")){
                    eventBus.post(new MessageBus().setAction("action_refresh_performance_master_today_my"));
                }
			}
		} else {
			showToast(resources.getString(R.string.time_out));
		}
	}

	@Override
	public void setOnCalendarSelected(Object obj) {
		setupDateOfToday((Date) obj);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isLoaded) {
			if (isVisibleToUser) { // 进入Fragment
				Message msg = Message.obtain();
				msg.what = 0;
				msg.obj = jsonStr;
				handler.sendMessageDelayed(msg, 3000);
			} else {
				handler.removeMessages(0);
			}
		}
	}

	@Override
	public void onRefresh() {
		transactionPresenter.getPlan(getDayPlanParams());
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		eventBus.unregister(this);
		if (summaryTimer != null) {
			summaryTimer.cancel();
		}
		transactionPresenter.setCallBack(false);
	}

	/*********************************
	 * 获取数据,并且分类执行任务代码
	 *******************************/
	private void setupDateOfToday(Date date) {
		// planDate is stored even when the day is unchanged, so the field always matches the last
		// requested date.
		planDate = date;
		// A reload happens on the first call or when the yyyy-MM-dd form differs from the day
		// shown; choosing the current day again in the calendar does nothing.
		if (!firstRequest || !nowCalendarTime.equals(format.format(date))) {
			// Clears everything tied to the previous day: panels, chosen level and memo, the
			// countdown, the three self-assessment checkboxes and the five level radio buttons.
			setViewGone();
			performanceLevel = "";
			summaryMemo = "";
			if (summaryTimer != null) {
				summaryTimer.cancel();
			}
			millisInFuture = null;
			selfRbt1.setEnabled(true);
			selfRbt2.setEnabled(true);
			selfRbt3.setEnabled(true);
			selfRbt1.setChecked(false);
			selfRbt2.setChecked(false);
			selfRbt3.setChecked(false);
			selfRgp.setEnabled(true);
            knowledgeRbt.setChecked(false);
            abilityRbt.setChecked(false);
            experienceRbt.setChecked(false);
            tipsRbt.setChecked(false);
            othersRbt.setChecked(false);
			nowCalendarTime = format.format(date);
			firstRequest = true;
			preTimeIbt.setVisibility(View.VISIBLE);
			nextTimeIbt.setVisibility(View.VISIBLE);
			StringBuilder timeBuilder = new StringBuilder();
			// Builds a title as month number, month suffix, day number, day suffix, a space and
			// the weekday, using the localized suffixes loaded in initVariables.
			timeBuilder.append(Utils.getMonth(planDate)).append(monthRes).append(Utils.getDay(planDate)).append(dayRes)
					.append(" ").append(Utils.getWeek(planDate));
			planTimeTv.setText(timeBuilder.toString());
			// A reply still on its way for the day shown before is dropped with its presenter, so
			// it is neither shown nor cached under this day.
			transactionPresenter.setCallBack(false);
			transactionPresenter = new PlanTransactionPresenterImpl(this);
			tryGetDataFromCache();
		}
	}
	
	/**
	 * With a network connection the server is always asked. Offline, the day is looked up under
	 * "cache_key_day_plan_" plus the yyyyMMdd day plus App.mConfigId; a missing or empty entry
	 * still falls back to a request.
	 */
	private void tryGetDataFromCache(){
		if(Handler_Network.isNetworkAvailable(getActivity())){
				hasCache = false;
			transactionPresenter.getPlan(getDayPlanParams());
		} else {
			String key = "cache_key_day_plan_" + Utils.getDayWithFormat(planDate,"yyyyMMdd") + App.mConfigId;
			jsonStr = App.mCache.getAsString(key);
			if (TextUtils.isEmpty(jsonStr)) {
				hasCache = false;
				transactionPresenter.getPlan(getDayPlanParams());
			} else {
				// Cached JSON is marked as such so setupData does not write it back, and is
				// rendered now only if visible; otherwise setUserVisibleHint replays it.
				hasCache = true;
				isLoaded = true;
				if (getUserVisibleHint()) {
					setupData(jsonStr);
				}
			}
		}
	}
	
	/**
	 * Turns one day JSON into the whole screen: list contents, state label, panel visibility,
	 * level colors and the submit button's tag and text. It is called from setPlanData, the cache
	 * path and the delayed handler, and resets its flags on every call.
	 */
	private void setupData(String jsonStr){
		LogUtil.i("分析并处理我的日计划bean",jsonStr);
		// Clearing isLoaded marks the JSON as consumed, so a later visibility change does not
		// render it a second time.
		isLoaded = false;
		isSummaryTime = false;
		isAssigned = false;
		hasBeginTime = false;
		boolean isModifiedByMyself = false;
		boolean isCanceledByMyself = false;
		try {
			boolean isModifiedByManager = false;
			// Parsing through JSONObject first makes any body that is not a JSON object throw
			// JSONException, which skips the whole update.
			dayPlanSet = (DayPlanDataSet_V2) Utils.jsonToBean(new JSONObject(jsonStr).toString(), new TypeToken<DayPlanDataSet_V2>() {
			}.getType());

			state = dayPlanSet.getState();
			progressBar.setVisibility(View.GONE);
			if(submitFrameLayout.isShown()){
				submitFrameLayout.setVisibility(View.GONE);
			}

			String key = "cache_key_day_plan_"+Utils.getDayWithFormat(planDate,"yyyyMMdd")+App.mConfigId;
			// An empty state means the server has no plan for the day; the else branch shows the
			// remind layout instead.
			if (!TextUtils.isEmpty(state)) {
				remindLayout.setVisibility(View.GONE);
				refreshTv.setVisibility(View.GONE);
				setAddPlanButtonEnabled(true);
				// Only plans with a non-zero performance id that did not come from the cache are
				// stored, so cached data is never rewritten with itself.
				if (dayPlanSet.getPerformanceId() != 0&&!hasCache) {
						App.mCache.put(key, jsonStr);
				}
				planStateTv.setText(state);
				boolean isDraft = false;
				planList.clear();
				draftList.clear();
				errorArray.clear();
				growthArray.clear();
				ArrayList<DayPlanDataSet_V2.DetailDataSet> list = dayPlanSet
						.getDetail();
				if (list != null) {
					for (DayPlanDataSet_V2.DetailDataSet item : list) {
						// When the whole plan is in state 草稿 every item goes to draftList,
						// otherwise to planList; one list is always left empty.
						if(state.equals("草稿")){
							draftList.add(item);
						} else {
							planList.add(item);
						}
						if(!TextUtils.isEmpty(item.getLineTime())){
							hasBeginTime = true;
						}
						String itemState = item.getState();
						// isDraft turns on when any single item is 草稿 or 审核退回, which later selects
						// the send-to-manager button.
						if (itemState.equals("草稿")||itemState.equals("审核退回")) {
							isDraft = true;
						}
						if (itemState.equals("下达")||itemState.equals("指派")) {
							isAssigned = true;
						}
					}
				}
				ArrayList<DayPlanDataSet_V2.ErrorAccountDataSet> errorList = dayPlanSet
						.getErrorAccountDataSets();
				if (errorList != null && errorList.size() > 0) {
					SparseArray<String> array;
					for (DayPlanDataSet_V2.ErrorAccountDataSet dataSet : errorList) {
						array = new SparseArray<>();
						// Values are stored as strings, so numeric ids and flags are concatenated
						// with an empty string here and parsed back in the item click handler.
						array.put(0,dataSet.getId() + "");
						array.put(1,dataSet.getTitle());
						array.put(2, dataSet.getErrorkey());
						array.put(3,dataSet.getDay());
						array.put(4,dataSet.getIsImportant() + "");
						array.put(5,dataSet.getIsLeader() + "");
						errorArray.add(array);
					}
				}
				if(errorArray.size()>0){
					summaryLine.setVisibility(View.VISIBLE);
				} else {
					summaryLine.setVisibility(View.GONE);
				}
				ArrayList<DayPlanDataSet_V2.ExperienceDataSet> experienceDataSets = dayPlanSet
						.getExperienceDataSet();
				if (experienceDataSets != null && experienceDataSets.size() > 0) {
					SparseArray<String> array;
					for (DayPlanDataSet_V2.ExperienceDataSet dataSet : experienceDataSets) {
						array = new SparseArray<>();
						array.put(0, dataSet.getId() + "");
						array.put(1, dataSet.getTitle() );
						growthArray.add(array);
					}
				}
				if(growthArray.size()>0){
					experienceLine.setVisibility(View.VISIBLE);
				} else {
					experienceLine.setVisibility(View.GONE);
				}

				// The plan adapter is told whether any item has a begin time before it redraws.
				planAdapter.setHasBeginTime(hasBeginTime);
				planAdapter.notifyDataSetChanged();
				draftPlanAdapter.notifyDataSetChanged();
				errorAdapter.notifyDataSetChanged();
				growthAdapter.notifyDataSetChanged();
				planListView.setVisibility(View.VISIBLE);

				summaryType = dayPlanSet.getDayPlanSummaryType();

				// For summary type 不考核 the level comes from selfLevel; for every other type it
				// comes from summaryLevel, and the summary memo is kept too.
				if (summaryType.equals("不考核")) {
					performanceLevel = dayPlanSet.getSelfLevel();
				} else {
					performanceLevel = dayPlanSet.getSummaryLevel();
					summaryMemo = dayPlanSet.getSummaryMemo();
				}

				// Only the three levels 不满意, 还可以 and 很满意 tick a checkbox; any other level leaves
				// all three unchecked as setupDateOfToday left them.
				if (performanceLevel.equals("不满意")) {
					selfRbt1.setChecked(true);
				} else if (performanceLevel.equals("还可以")) {
					selfRbt2.setChecked(true);
				} else if (performanceLevel.equals("很满意")) {
					selfRbt3.setChecked(true);
				}

				String plantTime = Utils.getDayWithFormat(planDate, "yyyy-MM-dd");
				Date beijingDate = Utils.getDate(dayPlanSet.getBeiJingDateTime(), "yyyy-MM-dd HH:mm");
				String beijingTime1 = Utils.getDayWithFormat(beijingDate, "yyyy-MM-dd");
				// Compares the plan day with the server's Beijing date at day precision; per the
				// branch comments below, 0 means the same day, 1 a future plan day and -1 a past
				// one.
				int timeCode = Utils.compareDate(plantTime, beijingTime1, "yyyy-MM-dd");

				if (timeCode == 0) {
					// Without a configured summary time the same-day case changes nothing here.
					if(!TextUtils.isEmpty(dayPlanSet.getDayPlanSummaryOn())){
						String beijingTime2 = Utils.getDayWithFormat(beijingDate, "yyyy-MM-dd HH:mm");
						// The summary moment is the Beijing date joined with the configured
						// summary time, compared at minute precision with the Beijing time.
						String summaryTime = beijingTime1+" "+dayPlanSet.getDayPlanSummaryOn();
						if (Utils.compareDate(beijingTime2, summaryTime, "yyyy-MM-dd HH:mm") == 1) {//当前时间晚于日总结时间
							// Once the summary time has passed, only a plan in 提交, 已提交 or 已审核
							// opens the summary form; any other state hides the self-assessment
							// area.
							if(state.equals("提交")||state.equals("已提交")||state.equals("已审核")) {
								summarizePlan();
							} else {
								selfAssessmentLayout.setVisibility(View.GONE);
								performanceConfirmActionLine.setVisibility(View.GONE);
							}
						} else {
							if(state.equals("提交")||state.equals("已提交")||state.equals("已审核")){
								if(summaryTimer!=null) {
									summaryTimer.cancel();
								}
								// The countdown is the absolute time difference plus 2000, so
								// onEventMainThread, subtracting 1000 per tick, calls
								// summarizePlan when exactly 2000 remain. A difference of 10000
								// gives 12000, which reaches 2000 after 10 ticks.
								millisInFuture = Math.abs(Utils.dateDiff(beijingTime2, summaryTime, "yyyy-MM-dd HH:mm"))+2000;
								summaryTimer = new MyCountDownTimer(millisInFuture, 1000);
								summaryTimer.start();
								// While counting down, the submit area is hidden and summarizing
								// stays off until summarizePlan runs.
								submitFrameLayout.setVisibility(View.GONE);
								isSummaryTime = false;
							}
						}
					}
				} else if (timeCode == 1) {//计划的时间大于北京时间
					// A future day cannot be summarized, so the summary and self-assessment areas
					// are hidden.
					summaryExpandLayout.setVisibility(View.GONE);
					performanceConfirmActionLine.setVisibility(View.GONE);
					selfAssessmentLayout.setVisibility(View.GONE);
					isSummaryTime = false;
				} else if (timeCode == -1) {//计划的时间小于北京时间

                   // A past day is treated like a same day after the summary time: submitted
                   // states open the form.
                   if(state.equals("提交")||state.equals("已提交")||state.equals("已审核")) {
						summarizePlan();
					} else {
						selfAssessmentLayout.setVisibility(View.GONE);
						performanceConfirmActionLine.setVisibility(View.GONE);
					}
				}

                // Picks the submit button by state. Tag 0 sends to the manager, 6 confirms a
                // reviewed change and 8 confirms performance; submitCommand maps each tag to a
                // request.
                if (isDraft) {
                    submitBtn.setTag(0);
                    submitBtn.setText(resources.getString(R.string.btn_send_to_manager));
                    submitFrameLayout.setVisibility(View.VISIBLE);
					setAddPlanButtonEnabled(true);
                } else if (state.equals("待审核")) {
					setAddPlanButtonEnabled(true);
                    submitFrameLayout.setVisibility(View.GONE);
                } else if (state.equals("修改审核")) {
					setAddPlanButtonEnabled(false);
					submitBtn.setTag(6);
					submitBtn.setText("确认审核修改");
					submitFrameLayout.setVisibility(View.VISIBLE);
				} else if ((state.equals("已审核") || state.equals("已提交") || state.equals("提交"))) {
					setAddPlanButtonEnabled(true);
				} else if ((state.equals("已自评") || state.equals("绩效确定") || state.equals("已总结") || state.equals("已结束")
                        || state.equals("已申诉") )) {
					setAddPlanButtonEnabled(false);
					if (summaryType.equals("不考核")) {
						submitFrameLayout.setVisibility(View.GONE);
						selfRbt1.setEnabled(false);
						selfRbt2.setEnabled(false);
						selfRbt3.setEnabled(false);
						summarySpinnerIv.setBackgroundResource(R.drawable.dolist_btn_up);
						summaryExpandLayout.setVisibility(View.VISIBLE);
						summaryExpandLayout.show();
						selfAssessmentLayout.setVisibility(View.GONE);
						performanceConfirmExpandLayout.setVisibility(View.GONE);
					} else if(summaryType.equals("评级")||summaryType.equals("评分")){
						summaryExpandLayout.setVisibility(View.VISIBLE);
						summaryExpandLayout.show();
						summarySpinnerIv.setBackgroundResource(R.drawable.dolist_btn_up);
                        selfAssessmentLayout.setVisibility(View.GONE);
                    } else {
						summaryExpandLayout.setVisibility(View.VISIBLE);
						summaryExpandLayout.show();
						summarySpinnerIv.setBackgroundResource(R.drawable.dolist_btn_up);
					}
					// For assessed summary types only 绩效确定 offers the confirm button with tag 8;
					// the other finished states hide the submit area.
					if (!summaryType.equals("不考核")) {
						if (state.equals("绩效确定")) {
							submitFrameLayout.setVisibility(View.VISIBLE);
							submitBtn.setTag(8);
							submitBtn.setText("确认");
						} else {
							submitFrameLayout.setVisibility(View.GONE);
						}
					}

                    // The performance confirm panel opens only for summary type 考核 once the state
                    // has moved past 已自评.
                    if (summaryType.equals("考核")&&!state.equals("已自评")) {
						performanceConfirmExpandLayout.setVisibility(View.VISIBLE);
						performanceConfirmActionLine.setVisibility(View.VISIBLE);
						performanceConfirmExpandLayout.show();
						performanceConfirmSpinnerIv.setBackgroundResource(R.drawable.dolist_btn_up);
						performanceConfirmActionHeadTv.setText(resources.getString(R.string.btn_performance_confirm));
					}

					// 显示自评
					if (!TextUtils.isEmpty(performanceLevel)) {
						selfAssessmentReasonTv.setText(dayPlanSet.getSummaryMemo());
						selfAssessmentTimeTv.setText(dayPlanSet.getSummaryDateTime());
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

					// The leader's verdict uses the same level-to-color mapping on its own label;
					// with no leader level the section is hidden.
					if (!TextUtils.isEmpty(dayPlanSet.getLeaderLevel())) {
						line2.setVisibility(View.VISIBLE);
						leaderMemoLayout.setVisibility(View.VISIBLE);
						performanceConfirmActionLayout.setVisibility(View.VISIBLE);
						leaderMemoTv.setText(dayPlanSet.getLeaderMemo());
						leaderDateTimeTv.setText(dayPlanSet.getLeaderDateTime());
						String leaderLevel = dayPlanSet.getLeaderLevel();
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

					typeLayout.setVisibility(View.GONE);
					descriptionLayout.setVisibility(View.GONE);
					line.setVisibility(View.GONE);

					// HR approval rows appear only when an HR memo exists, colored by the same
					// five levels.
					if(TextUtils.isEmpty(dayPlanSet.getPersonnelDepartmentMemo())){
						hrLine.setVisibility(View.GONE);
						hrLayout.setVisibility(View.GONE);
						hrApprovalTv.setVisibility(View.GONE);
						hrApprovalTimeTv.setVisibility(View.GONE);
						hrApprovalLevelTv.setVisibility(View.GONE);
					} else {
						hrApprovalTv.setText(dayPlanSet.getPersonnelDepartmentMemo());
						hrApprovalTimeTv.setText(dayPlanSet.getPersonnelDepartmentDateTime());
						String dl = dayPlanSet.getPersonnelDepartmentLevel();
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

					if(TextUtils.isEmpty(dayPlanSet.getComplainMemo())){
						complainLine.setVisibility(View.GONE);
						complainLayout.setVisibility(View.GONE);
						complainTv.setVisibility(View.GONE);
						complainTimeTv.setVisibility(View.GONE);
					} else {
						complainTv.setText(dayPlanSet.getComplainMemo());
						complainTimeTv.setText(dayPlanSet.getComplainDateTime());
						complainLine.setVisibility(View.VISIBLE);
						complainLayout.setVisibility(View.VISIBLE);
						complainTv.setVisibility(View.VISIBLE);
						complainTimeTv.setVisibility(View.VISIBLE);
					}

					// Outside 绩效确定 the accept and appeal area is hidden, whatever the radio
					// buttons last showed.
					if(!state.equals("绩效确定")){
						performanceConfirmActionLayout.setVisibility(View.GONE);
						line2.setVisibility(View.GONE);
						line3.setVisibility(View.GONE);
						appealLayout.setVisibility(View.GONE);
						placeholderView.setVisibility(View.GONE);
					}
				}

                //系统评分
                if(dayPlanSet.getSystemValue()==0){
                    performanceSelfAssessmentLayout.setVisibility(View.GONE);
                } else {
                    performanceSelfAssessmentLayout.setVisibility(View.VISIBLE);
					performanceSelfAssessmentLayout.show();
					performanceSelfAssessmentSpinnerIv.setBackgroundResource(R.drawable.dolist_btn_up);
					// The scroll is posted so it runs after layout, once the newly shown panel has
					// a height to scroll to.
					descriptionEt.post(new Runnable() {
						@Override
						public void run() {
							scrollView.fullScroll(ScrollView.FOCUS_DOWN);
						}
					});
					// The score is shown with the points suffix, and the system level colors the
					// reference label with the same five-level mapping.
					overallScoreTv.setText(dayPlanSet.getSystemValue() + scoreRes);
					referenceTv.setText(dayPlanSet.getSystemLevel());
					if(dayPlanSet.getSystemLevel().equals("优秀")){
						((GradientDrawable)referenceTv.getBackground()).setColor(resources.getColor(R.color.holo_orange_light));
					} else if(dayPlanSet.getSystemLevel().equals("良好")){
						((GradientDrawable)referenceTv.getBackground()).setColor(resources.getColor(R.color.holo_green_dark));
					} else if(dayPlanSet.getSystemLevel().equals("及格")){
						((GradientDrawable)referenceTv.getBackground()).setColor(resources.getColor(R.color.holo_blue_light));
					} else if(dayPlanSet.getSystemLevel().equals("较差")){
						((GradientDrawable)referenceTv.getBackground()).setColor(resources.getColor(R.color.holo_purple));
					} else if(dayPlanSet.getSystemLevel().equals("很差")){
						((GradientDrawable)referenceTv.getBackground()).setColor(resources.getColor(R.color.holo_red_light));
					}
				}

				//计划迟交
				if(dayPlanSet.getSubmitType()!=0&&!state.equals("草稿")){
					if (dayPlanSet.getSubmitType()==1){
						submitDelayTypeTv.setText("合理晚交");
					} else {
						submitDelayTypeTv.setText("延误晚交");
					}

					processExpandLayout.setVisibility(View.VISIBLE);
					String memo = dayPlanSet.getSubmitDelayMemo();
					// An empty delay memo is shown as 已提交.
					submitDelayMemoTv.setText(TextUtils.isEmpty(memo)?"已提交":memo);
					submitDelayTimeTv.setText(dayPlanSet.getSubmitDateTime());
					if(!TextUtils.isEmpty(dayPlanSet.getCheckSuggestion())){
						leaderWarningLayout.setVisibility(View.VISIBLE);
						checkSuggestionTv.setText(dayPlanSet.getCheckSuggestion());
						checkSuggestionTimeTv.setText(dayPlanSet.getCheckDateTime());
					} else {
						leaderWarningLayout.setVisibility(View.GONE);
					}
				} else {
					processExpandLayout.setVisibility(View.GONE);
				}

				// 主管修改计划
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
				// Both calls return the scroll view to the top after the content has changed.
				scrollView.scrollTo(0, 0);
				scrollView.smoothScrollTo(0, 0);
				swipeLayout.setEnabled(true);
			} else {
				state = "";
				App.mCache.put(key,"");
				planStateTv.setText(state);
				refreshTv.setVisibility(View.VISIBLE);
				remindLayout.setVisibility(View.VISIBLE);
				swipeLayout.setEnabled(true);
				setAddPlanButtonEnabled(true);
				setViewGone();
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Opens the summary form: the summary panel expands, the read-only result rows are hidden and
	 * the level and description inputs appear. The button ends as tag 7, or tag 4 when an item is
	 * still assigned.
	 */
	private void summarizePlan(){
		isSummaryTime = true;
		summarySpinnerIv.setBackgroundResource(R.drawable.dolist_btn_up);
		summaryExpandLayout.setVisibility(View.VISIBLE);
		summaryExpandLayout.show();
		// Only 不考核 uses the three checkboxes; 评级 and 评分 hide them and rely on the five-level radio
		// group inside typeLayout.
		if (summaryType.equals("不考核")) {
			selfRbt1.setEnabled(true);
			selfRbt2.setEnabled(true);
			selfRbt3.setEnabled(true);
			selfAssessmentLayout.setVisibility(View.VISIBLE);
		} else if(summaryType.equals("评级")||summaryType.equals("评分")){
			selfAssessmentLayout.setVisibility(View.GONE);
        }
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

        //系统评分
        if(dayPlanSet.getSystemValue()==0){
            performanceSelfAssessmentLayout.setVisibility(View.GONE);
        } else {
            performanceSelfAssessmentLayout.setVisibility(View.VISIBLE);
			performanceSelfAssessmentLayout.show();
			performanceSelfAssessmentSpinnerIv.setBackgroundResource(R.drawable.dolist_btn_down);
			overallScoreTv.setText(dayPlanSet.getSystemValue() + scoreRes);
			referenceTv.setText(dayPlanSet.getSystemLevel());
			if(dayPlanSet.getSystemLevel().equals("优秀")){
				((GradientDrawable)referenceTv.getBackground()).setColor(resources.getColor(R.color.holo_orange_light));
			} else if(dayPlanSet.getSystemLevel().equals("良好")){
				((GradientDrawable)referenceTv.getBackground()).setColor(resources.getColor(R.color.holo_green_dark));
			} else if(dayPlanSet.getSystemLevel().equals("及格")){
				((GradientDrawable)referenceTv.getBackground()).setColor(resources.getColor(R.color.holo_blue_light));
			} else if(dayPlanSet.getSystemLevel().equals("较差")){
				((GradientDrawable)referenceTv.getBackground()).setColor(resources.getColor(R.color.holo_purple));
			} else if(dayPlanSet.getSystemLevel().equals("很差")){
				((GradientDrawable)referenceTv.getBackground()).setColor(resources.getColor(R.color.holo_red_light));
			}
        }
		submitBtn.setTag(7);
		submitBtn.setText("提交日总结");
		submitFrameLayout.setVisibility(View.VISIBLE);
		if (isAssigned) {
			submitBtn.setTag(4);
			submitBtn.setText("确认收到任务");
		} else {
			submitBtn.setTag(7);
			submitBtn.setText("提交日总结");
		}
	}

	/*********************************
	 * 获取网络请求参数
	 *******************************/
	private LinkedHashMap<String, String> getDayPlanParams() {
		JSONObject son = new JSONObject();
		try {
			son.put("command", "GET_Performance_Master_Day_My");
			son.put("sessionId", App.mSession);
			son.put("day", Utils.getDayWithFormat(this.planDate, "yyyyMMdd"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		LinkedHashMap<String, String> params = new LinkedHashMap<>();
		params.put("IOC_JUST_POST_ONE_STRING", son.toString());
		return params;
	}

	/*********************************
	 * 消息总线方法,根据action执行相关操作
	 *******************************/
	public void onEventMainThread(Object obj) {
		// Each tick lowers the countdown by 1000; reaching exactly 2000 opens the summary form.
		// Ticks arrive with millisInFuture null when no countdown was set, and are then ignored.
		if(obj instanceof TimeEntity){
			if(millisInFuture!=null){
				millisInFuture -=1000;
			}
			if(millisInFuture!=null&&millisInFuture==2000){
				summarizePlan();
			}
		} else if (obj instanceof MessageBus) {
			MessageBus msgBus = (MessageBus) obj;
			// The cache action reloads through tryGetDataFromCache, so offline it can reuse cached
			// JSON.
			if (msgBus.getAction().equals("action_refresh_performance_master_day_my_from_cache")) {
				tryGetDataFromCache();
			} else if (msgBus.getAction().equals("action_command_confirm1_performance_master_day_my_message")) {
				//暂时还不需要执行任务
			} else if (msgBus.getAction().equals("action_update_menu_department")) {
				setViewGone();
				tryGetDataFromCache();
			} else if (msgBus.getAction().equals("action_refresh_performance_master_my")||msgBus.getAction().equals("action_refresh_performance_master_day_my")) {
				hasCache = false;
				transactionPresenter.getPlan(getDayPlanParams());
			}
		}
	}

	/*********************************
	 * 提交指令
	 *******************************/
	private void submitCommand() {
		int tag = (Integer) submitBtn.getTag();
		switch (tag) {
			case 0:
				// 草稿-->提交
				String t = Utils.getDayWithFormat(planDate,"yyyy-MM-dd") + " " + dayPlanSet
						.getDayPlanSubmitLastTime();
				// Late drafts first ask for a reason; the dialog callback then sends request 0
				// with type 1 or 2. A 审核退回 plan, which is not in state 草稿, takes the on-time path.
				if(state.equals("草稿")&&Utils.compareDate(dayPlanSet.getBeiJingDateTime(), t,"yyyy-MM-dd HH:mm") == 1){
					showLateSubmissionReasonDialog();
				} else {
					submitLateType = 0;
					transactionPresenter.getPlan(getTransactionParamsArray(0));
				}
				break;

			case 1:
			case 3:
				// 申请修改//申请撤销
				transactionPresenter.getPlan(getTransactionParamsArray(3));
				break;

			case 2:
				// 确认主管修改
				transactionPresenter.getPlan(getTransactionParamsArray(6));
				break;

			case 4:
				// 确认收到任务
				transactionPresenter.getPlan(getTransactionParamsArray(1));
				break;

			case 6:
				// 接受审核修改;
				transactionPresenter.getPlan(getTransactionParamsArray(5));
				break;
			case 7://提交日总结
				transactionPresenter.getPlan(getTransactionParamsArray(2));
				break;
			case 8://接受绩效确定;
				transactionPresenter.getPlan(getTransactionParamsArray(7));
                break;

			default:
				break;
		}

	}

	/*********************************
	 * 获取事务性操作的请求参数
	 *******************************/
	private LinkedHashMap<String, String> getTransactionParamsArray(int requestCode) {
		JSONArray jsonArray = new JSONArray();
		try {
			JSONObject son1 = new JSONObject();
			switch (requestCode){
				case 0://提交
					son1.put("command","SUBMIT_Performance_Master_Day_My");
					son1.put("type",submitLateType);
					son1.put("memo",submitLateReason);
					break;
				case 1://待确认
					son1.put("command","CONFIRM1_Performance_Master_Day_My");
					break;
				case 2://日总结
					son1.put("command","SUMMARY_Performance_Master_Day_My");
					// 不考核 sends selfLevel; 评级 also sends the memo read from the description box;
					// every other type sends summaryLevel alone.
					if (summaryType.equals("不考核")) {
						son1.put("selfLevel",performanceLevel);
					} else {
						if(summaryType.equals("评级")){
							son1.put("summaryMemo",summaryMemo);
						}
						son1.put("summaryLevel",performanceLevel);
					}
					break;
				case 3://申请修改/申请撤销
				case 4:
					son1.put("command","SUBMITALTER_Performance_Master_Day_My");
					break;
				case 5://审核修改
					son1.put("command","CONFIRM6_Performance_Master_Day_My");
					break;
				case 6://主管修改
					son1.put("command","CONFIRM3_Performance_Master_Day_My");
					break;
				case 7://绩效确定
					son1.put("command", "CONFIRM_Performance_Master_Day_My");
					// resultCode is 0 when accepting and 1 when refusing; the trimmed appeal text
					// is sent either way.
					son1.put("resultCode", acceptRbt.isChecked() ? 0 : 1);
					son1.put("complainMemo", appealEt.getText().toString().trim());
					break;
				case 8://修改计划时间
					son1.put("command","ALTER_Performance_Detail_Day_Time_My");
					// Requests 8 to 10 index the detail list with draftPosition. Draft positions
					// match getDetail() because draftList receives every detail item in order when
					// the plan is a draft.
					son1.put("detailId", dayPlanSet.getDetail().get(draftPosition).getDetailID());
					son1.put("strTime", lineTime);
					son1.put("thingID", dayPlanSet.getDetail().get(draftPosition).getThingID());
					son1.put("IsOpenClock", hasAlarmClock ? 1 : 0);
					break;
				case 9://添加到闹钟
					son1.put("command", "Importantthing_SAVE_Content");
					son1.put("sessionid", App.mSession);
					son1.put("thingID", dayPlanSet.getDetail().get(draftPosition).getThingID());
					son1.put("type", 2);
					son1.put("title", dayPlanSet.getDetail().get(draftPosition).getTitle());
					son1.put("beginDateTime", Utils.getDayWithFormat(planDate, "yyyy-MM-dd") + " " + lineTime);
					son1.put("alarmClock", resources.getString(R.string.important_on_alarm));
					break;

				case 10://计划取消闹钟
					son1.put("command", "Importantthing_DELETE_Content");
					son1.put("sessionId", App.mSession);
					son1.put("thingID", dayPlanSet.getDetail().get(draftPosition).getThingID());
					break;
				default:
					break;
			}

			// Every command object also gets the performance id and session id, whichever request
			// was chosen.
			son1.put("performanceId",dayPlanSet.getPerformanceId());
			son1.put("sessionId",App.mSession);
			jsonArray.put(son1);

			// The trailing query re-fetches planDate's day, the same request getDayPlanParams
			// builds on its own.
			JSONObject son2 = new JSONObject();
			son2.put("command", "GET_Performance_Master_Day_My");
			son2.put("sessionId", App.mSession);
			son2.put("day", Utils.getDayWithFormat(planDate, "yyyyMMdd"));
			jsonArray.put(son2);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		LinkedHashMap<String, String> params = new LinkedHashMap<>();
		params.put("IOC_JUST_POST_ONE_STRING", jsonArray.toString());
		LogUtil.i("TransactionParams",jsonArray.toString());
		return params;
	}

	/*********************************
	 * 迟交的理由对话框
	 *******************************/
	private void showLateSubmissionReasonDialog() {
		SubmitLate_FD submitLateFragmentDialog = SubmitLate_FD.getInstance();
		submitLateFragmentDialog.setPlanSubmitListener(alertDialogListener);
		submitLateFragmentDialog.show(getChildFragmentManager(), "SubmitLateFragmentDialog");
	}

	/**
	 * Looks up every view once and applies App.themeColor to icons and text before the listeners
	 * are attached.
	 */
	private void findViews(View view) {
		summaryLine = findView(view,R.id.summaryLine);
		experienceLine = findView(view,R.id.experienceLine);
		summaryHeadLine = findView(view,R.id.summaryHeadLine);
		workOkTv = (TextView) findView(view, R.id.workOkTv);
		line = findView(view, R.id.line);
		line2 = findView(view, R.id.line2);
		line3 = findView(view, R.id.line3);

		preTimeIbt = (ImageButton) findView(view, R.id.preTimeIbt);
		nextTimeIbt = (ImageButton) findView(view, R.id.nextTimeIbt);

		placeholderView =findView(view, R.id.placeholderView);
		performanceConfirmActionLine = findView(view, R.id.performanceConfirmActionLine);
		planTimeTv = (TextView) findView(view, R.id.planTimeTv);
		planTimeTv.setTextColor(App.themeColor);
		planStateTv = (TextView) findView(view, R.id.planStateTv);
		anomalyTextView = (TextView) findView(view, R.id.anomalyTextView);
		refreshTv = (TextView) findView(view, R.id.refreshTv);
		summaryTitleTv = (TextView) findView(view, R.id.summaryTitleTv);

		errorTv = (TextView) findView(view, R.id.errorTv);
		experienceTv = (TextView) findView(view, R.id.experienceTv);
		findView(view, R.id.performanceTv).setOnClickListener(clickListener);

		appealEt = (EditText) findView(view, R.id.appealEt);
		selfAssessmentReasonTv = (TextView) findView(view, R.id.selfAssessmentReasonTv);
		selfAssessmentTimeTv = (TextView) findView(view, R.id.selfAssessmentTimeTv);
		myLevelTv = (TextView) findView(view, R.id.myLevelTv);

		leaderMemoTv = (TextView) findView(view, R.id.leaderMemoTv);
		leaderDateTimeTv = (TextView) findView(view, R.id.leaderDateTimeTv);
		leaderLevelTv = (TextView) findView(view, R.id.leaderLevelTv);

		summarySpinnerIv = (ImageView) findView(view, R.id.summarySpinnerIv);
		performanceConfirmSpinnerIv = (ImageView) findView(view, R.id.performanceConfirmSpinnerIv);
		processSpinnerIv = (ImageView) findView(view, R.id.processSpinnerIv);
		performanceConfirmActionHeadTv = (TextView) findView(view, R.id.performanceConfirmActionHeadTv);
		submitDelayTypeTv = (TextView) findView(view, R.id.submitDelayTypeTv);
		submitDelayMemoTv = (TextView) findView(view, R.id.submitDelayMemoTv);
		submitDelayTimeTv = (TextView) findView(view, R.id.submitDelayTimeTv);
		checkSuggestionTv = (TextView) findView(view, R.id.checkSuggestionTv);
		checkSuggestionTimeTv = (TextView) findView(view, R.id.checkSuggestionTimeTv);
		
		selfAssessmentLayout = (LinearLayout) findView(view, R.id.selfAssessmentLayout);
		performanceConfirmActionLayout = (LinearLayout) findView(view, R.id.performanceConfirmActionLayout);
		leaderWarningLayout = (RelativeLayout) findView(view, R.id.leaderWarningLayout);
		appealLayout = (RelativeLayout) findView(view,R.id.appealLayout);
		selfRgp = (LinearLayout) findView(view, R.id.selfRgp);
		performanceRgp = (RadioGroup) findView(view, R.id.performanceRgp);
		selfRbt1 = (CheckBox) findView(view, R.id.selfRbt1);
		selfRbt2 = (CheckBox) findView(view, R.id.selfRbt2);
		selfRbt3 = (CheckBox) findView(view, R.id.selfRbt3);
		selfRbt1Checked = (ImageView) findView(view,R.id.selfRbt1Checked);
		selfRbt2Checked = (ImageView) findView(view,R.id.selfRbt2Checked);
		selfRbt3Checked = (ImageView) findView(view,R.id.selfRbt3Checked);
        // One tinted bitmap is shared by all three tick images, so they look identical.
        Bitmap bitmap = ImageUtil.getAlphaBitmap(ImageUtil.drawableToBitmap(ContextCompat.getDrawable(getActivity(),R.drawable.img_blue_round_rbt_checked)),App.themeColor);
		selfRbt1Checked.setImageBitmap(bitmap);
		selfRbt2Checked.setImageBitmap(bitmap);
		selfRbt3Checked.setImageBitmap(bitmap);
		// setCompoundDrawables does not size the drawable itself, so the bounds are set here; the
		// same icon instance is placed on two text views.
		Drawable icon1 = new BitmapDrawable(getResources(), ImageUtil.getAlphaBitmap(ImageUtil.drawableToBitmap(ContextCompat.getDrawable(getActivity(), R.drawable.icon_add)), App.themeColor));
        icon1.setBounds(0, 0, icon1.getMinimumWidth(), icon1.getMinimumHeight());
		errorTv.setCompoundDrawables(null, null, icon1, null);
		experienceTv.setCompoundDrawables(null, null, icon1, null);

		acceptRbt = (RadioButton) findView(view, R.id.acceptRbt);
		refuseRbt = (RadioButton) findView(view, R.id.refuseRbt);
		submitBtn = (Button) findView(view, R.id.submitBtn);

		progressBar = (ProgressBar) findView(view, R.id.progressBar);
		scrollView = (ScrollView) findView(view, R.id.scrollView);
		addPlanIbt = (ImageButton) findView(view, R.id.addPlanIbt);
		remindLayout = (LinearLayout) findView(view, R.id.remindLayout);

		submitFrameLayout =(FrameLayout)findView(view, R.id.submitFrameLayout);
		draftListView = (LinearListView) findView(view, R.id.draftListView);
		planListView = (LinearListView) findView(view, R.id.planListView);
		errorListView = (LinearListView) findView(view, R.id.errorListView);
		growthListView = (LinearListView) findView(view, R.id.growthListView);

		summaryExpandLayout = (ExpandableLayout) findView(view, R.id.summaryExpandLayout);
		performanceConfirmExpandLayout = (ExpandableLayout) findView(view, R.id.performanceConfirmExpandLayout);
		processExpandLayout = (ExpandableLayout) findView(view, R.id.processExpandLayout);
		swipeLayout = (SwipeRefreshLayout) findView(view, R.id.swipeLayout);

		parentLayout = (KeyboardListenRelativeLayout) findView(view, R.id.parentLayout);

		hrLine =findView(view, R.id.hrLine);
		hrLayout = (RelativeLayout)findView(view, R.id.hrLayout);
		hrApprovalTimeTv = (TextView)findView(view, R.id.hrApprovalTimeTv);
		hrApprovalLevelTv = (TextView)findView(view, R.id.hrApprovalLevelTv);
		hrApprovalTv = (TextView)findView(view, R.id.hrApprovalTv);

		complainLine =findView(view,R.id.complainLine);
		complainLayout = (RelativeLayout)findView(view, R.id.complainLayout);
		complainTv = (TextView)findView(view, R.id.complainTv);
		complainTimeTv = (TextView)findView(view, R.id.complainTimeTv);

        overallScoreTv = (TextView)findView(view,R.id.overallScoreTv);
		referenceTv = (TextView)findView(view, R.id.referenceTv);
		leaderMemoLayout = (RelativeLayout)findView(view, R.id.leaderMemoLayout);
        myAssessmentLayout = (RelativeLayout)findView(view, R.id.myAssessmentLayout);

        performanceSelfAssessmentLayout = (ExpandableLayout)findView(view,R.id.performanceSelfAssessmentLayout);
		typeRgp = (MultiRadioGroup) findView(view, R.id.typeRgp);
		knowledgeRbt = (RadioButton) findView(view, R.id.knowledgeRbt);
		abilityRbt = (RadioButton) findView(view, R.id.abilityRbt);
		experienceRbt = (RadioButton) findView(view, R.id.experienceRbt);
		tipsRbt = (RadioButton) findView(view, R.id.tipsRbt);
		othersRbt = (RadioButton) findView(view, R.id.othersRbt);
		descriptionEt = (EditText)findView(view, R.id.descriptionEt);
		typeLayout =(RelativeLayout)findView(view, R.id.typeLayout);
		descriptionLayout = (RelativeLayout)findView(view, R.id.descriptionLayout);

        performanceSelfAssessmentSpinnerIv = (ImageView) findView(view, R.id.performanceSelfAssessmentSpinnerIv);
        performanceAssessmentLine = findView(view, R.id.performanceAssessmentLine);
        scoreMyselfTv = (TextView)findView(view, R.id.scoreMyselfTv);
        workOkTv = (TextView)findView(view, R.id.workOkTv);
        otherHeadLayout = (RelativeLayout) findView(view,R.id.otherHeadLayout);

        performanceHeadLayout = (RelativeLayout)findView(view, R.id.performanceHeadLayout);
		mPerformanceLayout = (RelativeLayout)findView(view, R.id.mPerformanceLayout);
		mSummaryLayout = (RelativeLayout)findView(view, R.id.mSummaryLayout);
        performanceSelfAssessmentHeadTv = (TextView)findView(view,R.id.performanceSelfAssessmentHeadTv);

		planTimeTv.setTextColor(App.themeColor);
		submitDelayTypeTv.setTextColor(App.themeColor);
        ABViewUtil.setRadioButtonBtnDrawbaleLeft(getActivity(), acceptRbt);
        ABViewUtil.setRadioButtonBtnDrawbaleLeft(getActivity(), refuseRbt);
        ABViewUtil.setRadioButtonBtnDrawbaleLeft(getActivity(), knowledgeRbt);
        ABViewUtil.setRadioButtonBtnDrawbaleLeft(getActivity(), abilityRbt);
        ABViewUtil.setRadioButtonBtnDrawbaleLeft(getActivity(), experienceRbt);
        ABViewUtil.setRadioButtonBtnDrawbaleLeft(getActivity(), tipsRbt);
        ABViewUtil.setRadioButtonBtnDrawbaleLeft(getActivity(), othersRbt);
		addPlanIbt.setImageBitmap(ImageUtil.getAlphaBitmap(ImageUtil.drawableToBitmap(ContextCompat.getDrawable(getActivity(),R.drawable.btn_add_blue)),App.themeColor));
	}

	/**
	 * Hides the lists and every panel and clears the state label; used when changing day, on
	 * department change and when a day has no plan.
	 */
	private void setViewGone() {
		planStateTv.setText("");
		planListView.setVisibility(View.GONE);
		errorListView.setVisibility(View.GONE);
        draftListView.setVisibility(View.GONE);
        growthListView.setVisibility(View.GONE);
		submitFrameLayout.setVisibility(View.GONE);
		summaryExpandLayout.setVisibility(View.GONE);
		selfAssessmentLayout.setVisibility(View.GONE);
		performanceConfirmExpandLayout.setVisibility(View.GONE);
		processExpandLayout.setVisibility(View.GONE);
        performanceSelfAssessmentLayout.setVisibility(View.GONE);
	}

	/**
	 * Enabled shows the theme-tinted add icon and disabled the gray one, so the look always
	 * matches clickability.
	 */
	private void setAddPlanButtonEnabled(boolean b) {
		addPlanIbt.setEnabled(b);
		if (b) {
			addPlanIbt.setImageBitmap(ImageUtil.getAlphaBitmap(ImageUtil.drawableToBitmap(ContextCompat.getDrawable(getActivity(),R.drawable.btn_add_blue)),App.themeColor));
		} else {
			addPlanIbt.setImageResource(R.drawable.btn_add_gray);
		}
	}

	/*********************************
	 * 所有的事件集合
	 *******************************/
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.submitBtn:
					int tag = (int) submitBtn.getTag();
					// Before the summary is sent, assessed types need a level, either already
					// stored or just chosen, and a non-empty description. 不考核 passes without any
					// check.
					if (tag == 7) {
						if (!summaryType.equals("不考核") && TextUtils.isEmpty(dayPlanSet.getSummaryLevel()) && TextUtils.isEmpty(performanceLevel)) {
							showToast(resources.getString(R.string.please_assess_my_performance));
							return;
						}
						summaryMemo = descriptionEt.getText().toString();
						if (!summaryType.equals("不考核") && TextUtils.isEmpty(summaryMemo)) {
							showToast(getString(R.string.please_input_your_self_assessment_reason));
							return;
						}
					}else if (tag == 8) {
						// Refusing the performance result requires appeal text; accepting needs
						// none.
						if(!acceptRbt.isChecked()&&TextUtils.isEmpty(appealEt.getText())){
							showToast(resources.getString(R.string.performance_complaint_hint));
							return;
						}
					}
					submitCommand();
					break;

				case R.id.preTimeIbt:
					// The arrow buttons move planDate by one day and reload it through
					// setupDateOfToday.
					planDate = Utils.getLastDate(planDate);
					setupDateOfToday(planDate);
					break;

				case R.id.nextTimeIbt:
					planDate = Utils.intervalDay(planDate,1);
					setupDateOfToday(planDate);
					break;

				case R.id.planTimeTv:
					CalendarDialogV2 dialog = new CalendarDialogV2();
					dialog.setListener(DayPlan_SF.this);
					dialog.show(getChildFragmentManager(),"CalendarDialogV2");
					break;

				// The three checkboxes behave like radio buttons: checking one unchecks the others
				// and shows its tick, and unchecking clears the level. Programmatic setChecked
				// does not fire onClick, so unchecking the others here causes no second call.
				case R.id.selfRbt1:
					if(selfRbt1.isChecked()){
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
					if(selfRbt2.isChecked()) {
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
					if(selfRbt3.isChecked()) {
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
					// Ignored until a plan is loaded. The editor gets the whole plan as Gson JSON,
					// and a null state is passed as 草稿.
					if (dayPlanSet != null) {
						Intent intent = new Intent(getActivity(), DayPlanEditorV2Activity.class);
						intent.putExtra("action","action_for_plan_add");
						intent.putExtra("date",planDate);
						intent.putExtra("status",dayPlanSet.getState()==null?"草稿":dayPlanSet.getState());
						intent.putExtra("summary_type",dayPlanSet.getDayPlanSummaryType());
						Gson gson = new Gson();
						intent.putExtra("plan",gson.toJson(dayPlanSet));
						startActivity(intent);
					}
					break;

				//点击评语
				case R.id.performanceTv:
					Intent saIntent = new Intent(getActivity(), SelfAssessmentActivity.class);
					Bundle saBundle = new Bundle();
					// With no summary level the screen opens in 新增 mode; otherwise in 编辑 with the
					// stored memo and level. editable is false for 已自评 or 已总结 and otherwise
					// follows whether the level is non-empty, which in this branch it is.
					if(TextUtils.isEmpty(dayPlanSet.getSummaryLevel())){
						saBundle.putInt("performanceId",dayPlanSet.getPerformanceId());
						saBundle.putInt("dateType", 1);
						saBundle.putSerializable("date", planDate);
						saBundle.putSerializable("action","新增");
						saIntent.putExtras(saBundle);
						startActivityForResult(saIntent,0);
					} else {
						saBundle.putInt("performanceId", dayPlanSet.getPerformanceId());
						saBundle.putInt("dateType", 1);
						saBundle.putSerializable("date", planDate);
						saBundle.putSerializable("experience", dayPlanSet.getSummaryMemo());
						saBundle.putSerializable("experienceType", dayPlanSet.getSummaryLevel());
						saBundle.putSerializable("action","编辑");
                        if(state.equals("已自评")||state.equals("已总结")){
                            saBundle.putBoolean("editable",false);
                        } else {
                            saBundle.putBoolean("editable", dayPlanSet.getSummaryLevel().equals("") ? false : true);
                        }
						saIntent.putExtras(saBundle);
						startActivityForResult(saIntent,0);
					}
					break;

				// Opens a new error entry for planDate, with its date formatted down to minutes
				// and result code 1.
				case R.id.errorTv:
					Bundle bundles = new Bundle();
					bundles.putBoolean("isAlter",false);
					bundles.putBoolean("isLeader",false);
					bundles.putBoolean("isList", true);
					bundles.putBoolean("isBigError",false);
					bundles.putString("date",Utils.getDayWithFormat(planDate,"yyyy-MM-dd HH:mm"));
					CallBackAction.callSetResultBundleActivity(DayPlan_SF.this.getActivity(), AccountErrorBookNewMyActivity.class,1,bundles);
					break;

				case R.id.experienceTv:
					Intent geIntent = new Intent(getActivity(), GrowthExperienceActivity.class);
					Bundle geBundle = new Bundle();
					// An id of 0 opens the experience screen for a new entry tied to this plan.
					geBundle.putInt("id", 0);
					geBundle.putInt("performanceId", dayPlanSet.getPerformanceId());
					geBundle.putInt("dateType", 1);
					geBundle.putSerializable("date", planDate);
					geIntent.putExtras(geBundle);
					startActivity(geIntent);
					break;

				default:
					break;
			}
		}
	};

	LinearListView.OnItemClickListener listViewItemClick = new LinearListView.OnItemClickListener() {
		@Override
		public void onItemClick(LinearListView parent, View view, int position,
				long id) {
			// Taps are ignored while a refresh runs.
			if(swipeLayout.isRefreshing()) return;
			switch (parent.getId()) {
				case R.id.draftListView:
					Intent d = new Intent(getActivity(), DayPlanDetailV2Activity.class);
					d.putExtra("action","action_for_plan_view_my");
					d.putExtra("performance_id", dayPlanSet.getPerformanceId());
					d.putExtra("detail_id", draftList.get(position).getDetailID());
					d.putExtra("time",planTimeTv.getText().toString());
					d.putExtra("date",planDate);
					d.putExtra("summary_allow",isSummaryTime);
					d.putExtra("description",draftList.get(position).getFinishMemo());
					startActivity(d);
					break;

				case R.id.planListView:
					Intent intent = new Intent(getActivity(), DayPlanDetailV2Activity.class);
					intent.putExtra("action","action_for_plan_view_my");
					intent.putExtra("performance_id",dayPlanSet.getPerformanceId());
					intent.putExtra("detail_id", planList.get(position).getDetailID());
					intent.putExtra("time",planTimeTv.getText().toString());
					intent.putExtra("date",planDate);
					intent.putExtra("summary_allow",isSummaryTime);
					intent.putExtra("description",planList.get(position).getFinishMemo());
					startActivity(intent);
					break;

				case R.id.errorListView:
					Bundle bundle = new Bundle();
					// Reads back keys 0 and 5 of the row built in setupData; both must hold
					// integer text or parseInt throws.
					bundle.putInt("id", Integer.parseInt(errorArray.get(position).get(0)));
					bundle.putInt("isLeader", Integer.parseInt(errorArray.get(position).get(5)));
					bundle.putBoolean("isAlter", true);
					bundle.putBoolean("isBigError",false);
					bundle.putString("date", errorArray.get(position).get(3));
					CallBackAction.callActivity(DayPlan_SF.this.getActivity(), AccountErrorBookDetailMyActivity.class, bundle);
					break;

				case R.id.growthListView:
					Intent geIntent = new Intent(getActivity(), GrowthExperienceActivity.class);
					Bundle geBundle = new Bundle();
					// Growth rows are built from getExperienceDataSet() in order, so the same
					// position picks the matching entry here.
					geBundle.putInt("id", dayPlanSet.getExperienceDataSet().get(position).getId());
					geBundle.putString("experience", dayPlanSet.getExperienceDataSet().get(position).getTitle());
					geBundle.putString("experienceType", dayPlanSet.getExperienceDataSet().get(position).getType());
					geBundle.putInt("performanceId", dayPlanSet.getPerformanceId());
					geBundle.putInt("dateType", 1);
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
	 * Each header's tag must be its layout resource id, parsed back to an int for the switch. The
	 * arrow flips with isOpened, and some separators hide when a neighboring panel is shown.
	 */
	ExpandableLayout.HeaderLayoutClickListener headerLayoutClickListener = new ExpandableLayout.HeaderLayoutClickListener() {
		@Override
		public void onHeaderLayoutClick(View v) {
			switch (Integer.parseInt(v.getTag().toString())) {
				case R.layout.view_plan_summary_head_v2:
					if (summaryExpandLayout.isOpened()) {
						summarySpinnerIv.setBackgroundResource(R.drawable.dolist_btn_down);
						if(processExpandLayout.isShown()||selfAssessmentLayout.isShown()){
							summaryHeadLine.setVisibility(View.GONE);
						}
					} else {
						summarySpinnerIv.setBackgroundResource(R.drawable.dolist_btn_up);
					}
					break;
				case R.layout.view_plan_performance_confirmaction_head:
					if (performanceConfirmExpandLayout.isOpened()) {
						performanceConfirmSpinnerIv.setBackgroundResource(R.drawable.dolist_btn_down);
						if(processExpandLayout.isShown()){
							performanceConfirmActionLine.setVisibility(View.GONE);
						}
					} else {
						performanceConfirmSpinnerIv.setBackgroundResource(R.drawable.dolist_btn_up);
						performanceConfirmActionLine.setVisibility(View.VISIBLE);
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
						if(performanceConfirmExpandLayout.isShown()||processExpandLayout.isShown()){
							performanceAssessmentLine.setVisibility(View.GONE);
						}
                    } else {
						// Opening the self-assessment panel scrolls to the bottom, where the panel
						// sits.
						scrollView.fullScroll(ScrollView.FOCUS_DOWN);
						performanceSelfAssessmentSpinnerIv.setBackgroundResource(R.drawable.dolist_btn_up);
						performanceAssessmentLine.setVisibility(View.VISIBLE);
                    }
                    break;
				default:
					break;
			}
		}
	};

	/**
	 * Refusing shows the appeal box with its separator and placeholder; accepting hides them
	 * again.
	 */
	RadioGroup.OnCheckedChangeListener checkedChangeListener = new RadioGroup.OnCheckedChangeListener() {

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
	 * Maps the five radio buttons in typeRgp to the levels 优秀, 良好, 及格, 较差 and 很差, used by summary
	 * types other than 不考核.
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

	KeyboardListenRelativeLayout.IOnKeyboardStateChangedListener keyboardStateChangedListener = new KeyboardListenRelativeLayout.IOnKeyboardStateChangedListener() {

		@Override
		public void onKeyboardStateChanged(int state) {
		}
	};

	/**
	 * Codes 1 and 2 come from the late-reason dialog: the code becomes the late type, the first
	 * string the reason, and request 0 is sent. Code 3 sets the level from the first string.
	 */
	IAlertDialogListener alertDialogListener = new IAlertDialogListener() {

		@Override
		public void onAlertAction(int requestCode, String... strings) {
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
				default:
					break;
			}
		}
	};

	/**
	 * Remembers which draft was tapped so requests 8 to 10 can find it, then opens the time picker
	 * for that item.
	 */
	DraftPlanAdapter.OnSetPlanBeginTimeListener setPlanBeginTimeListener = new DraftPlanAdapter.OnSetPlanBeginTimeListener() {
		@Override
		public void OnSetPlanBeginTime(int position) {
			draftPosition = position;
			DayPlanTimePicker_FD picker_fd = DayPlanTimePicker_FD.getInstance(planDate, dayPlanSet, draftPosition);
			picker_fd.setOnPlanTimeSetListener(planTimeSetListener);
			picker_fd.show(getChildFragmentManager(), "PlanTimePicker_FD");
		}
	};

	/**
	 * After a begin time is saved, the day is reloaded, from the server when online.
	 */
	DayPlanTimePicker_FD.OnSetPlanBeginTimeListener planTimeSetListener = new DayPlanTimePicker_FD.OnSetPlanBeginTimeListener() {
		@Override
		public void onSetPlanBeginTimeListener() {
			tryGetDataFromCache();
		}
	};

}
