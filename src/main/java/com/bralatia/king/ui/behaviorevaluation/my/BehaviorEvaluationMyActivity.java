/*
 * Shows the signed-in user's behaviour evaluation for one month and lets them act on it. The
 * presenter fetches an index data set, setDataSet parses it, and setupData picks which of six
 * state panels to show from the master ID and the status text. Month arrows, swipe-to-refresh,
 * EventBus messages and finished delete or submit commands all end in onRefresh, which refetches
 * for the month held in mEvalTime. setupChartView and the chart callback feed
 * refreshChartAndRanking, which keeps the total and department rankings in step with the chart.
 * The activity registers with EventBus in onCreate and unregisters in onDestroy, so the two calls
 * must stay paired.
 */
package com.bralatia.king.ui.behaviorevaluation.my;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.pc.ioc.event.EventBus;
import com.android.pc.ioc.internet.ResponseEntity;
import com.google.gson.Gson;
import com.bralatia.king.R;
import com.bralatia.king.adapter.BehaviorEvaluationAuditListAdapter;
import com.bralatia.king.adapter.BehaviorEvaluationMyAdapter;
import com.bralatia.king.api.BehaviorEvaluationApi;
import com.bralatia.king.bean.MessageBus;
import com.bralatia.king.config.App;
import com.bralatia.king.model.entity.CommandResult;
import com.bralatia.king.model.entity.behaviorevaluation.BehaviorEvaluationIndexDataSet;
import com.bralatia.king.model.entity.behaviorevaluation.DepartmentDataSet;
import com.bralatia.king.model.entity.behaviorevaluation.MonthDataSet;
import com.bralatia.king.model.entity.behaviorevaluation.UserDataSet;
import com.bralatia.king.presenter.BehaviorEvaluationPresenter;
import com.bralatia.king.presenter.impl.BehaviorEvaluationPresenterImpl;
import com.bralatia.king.ui.BaseActivity;
import com.bralatia.king.ui.behaviorevaluation.BeEvalStaffTreeChoiseCanViewActivity;
import com.bralatia.king.ui.behaviorevaluation.BehaviorEvaluationAnswerSingleActivity;
import com.bralatia.king.ui.behaviorevaluation.BehaviorEvaluationColleagueListActivity;
import com.bralatia.king.ui.dialog.PopupMenuDialog;
import com.bralatia.king.ui.view.IBehaviorEvaluationView;
import com.bralatia.king.util.ABViewUtil;
import com.bralatia.king.util.CallBackAction;
import com.bralatia.king.util.LogUtil;
import com.bralatia.king.util.Utils;
import com.bralatia.king.widget.BehaviorEvaluationSplineChartView;
import com.bralatia.king.widget.CircleChartView;
import com.bralatia.king.widget.NoScrollGridView;
import com.linearlistview.LinearListView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 行为评价 我的评价
 */
public class BehaviorEvaluationMyActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,IBehaviorEvaluationView{

	/**
	 * mBeEval01 to mBeEval06 are the state panels: hide() collapses all of them, then setupData
	 * reveals the one for the current state. departmentDialog is an inline dropdown of department
	 * rows, toggled by the sub-ranking views and closed by any touch on the page.
	 */
	private LinearLayout mBeEval01, mBeEval02, mBeEval03, mBeEval04, mBeEval05,
			mBeEval06, mMyEvalLl, mUnderEvalLl, mColleagueEvalLl, departmentDialog,mFullLinear;
	/**
	 * The two-digit suffixes map to level scores in setupData: 00 is Level4, 01 is Level5, 10 is
	 * Level1, 11 is Level6, 20 is Level2 and 21 is Level3. mMyEvalTv, mColleagueEvalTv and
	 * mUnderEvalTv show the self, colleague and leader scores.
	 */
	private TextView mTitleTv, planTimeTv, mEvalTimeTipsTv, stateTv, mNextTimeTv,
			mEvalSelfAuditTv, mScoreTv, mSubScorePerTv00, mSubScorePerTv01,
			mSubScorePerTv10, mSubScorePerTv11, mSubScorePerTv20,
			mSubScorePerTv21, mMyEvalTv, mUnderEvalTv, mColleagueEvalTv,
			mTotalRankTv, mSubRankTv,mSubRankTitleTv, mAddColleagueTv;
	private RelativeLayout returnLayout, mOverflowRlyt, mTimeAndStatusRtly,
			mEvalSelfAuditRtly, mSubScoreRtly00, mSubScoreRtly01,
			mSubScoreRtly10, mSubScoreRtly11, mSubScoreRtly20, mSubScoreRtly21;
	private Button mSubmitMyEvalBtn, mCancelSubmitMyEvalBtn;
	/**
	 * These use the same suffix-to-level mapping as the mSubScorePerTv fields; each one shows an
	 * up or down arrow depending on the sign of its level score.
	 */
	private ImageView mSubScoreIv00, mSubScoreIv01, mSubScoreIv10,
			mSubScoreIv11, mSubScoreIv20, mSubScoreIv21;
	/**
	 * Each button moves mEvalTime by one month and then refetches through onRefresh.
	 */
	private ImageButton preTimeIbt, nextTimeIbt;
	//已通过评价列表
	private LinearListView mColleagueLlv, mUnderLlv;
	//下拉刷新
	private SwipeRefreshLayout mSwipeLayout;
	//我评价其他同事
	private NoScrollGridView mColleagueGv;
	//排除已经评价到所有同事
	private NoScrollGridView mAuditColleagueGv;
	//评价图表
	private HorizontalScrollView mHorizontalScrollView;
	/**
	 * Its percentage is set to 100 minus the total score once the evaluation is finished.
	 */
	private CircleChartView mCircleChart;
	/**
	 * Plots each department's monthly data and reports a chosen month back through callBack.
	 */
	private BehaviorEvaluationSplineChartView SpLineChart;
	private ScrollView mScrollView;
	
	/**
	 * colleagueList holds identity-2 entries and may end with an empty add-slot item.
	 * colleagueAuditList holds the same entries with no slot. auditColleagueList backs the
	 * colleague result list, and auditUnderList holds the identity-1 entries.
	 */
	private List<UserDataSet> colleagueList,colleagueAuditList, auditColleagueList, auditUnderList;
	/**
	 * The two grid adapters share one delete listener and differ only in the last boolean
	 * constructor argument.
	 */
	private BehaviorEvaluationMyAdapter colleagueAdapter ,colleagueAuditAdapter;
	private BehaviorEvaluationAuditListAdapter auditColleagueAdapter, auditUnderAdapter;
	
	//个人数据
	private UserDataSet self, under;
	//网络获取信息
	private BehaviorEvaluationIndexDataSet dataSet;
	/**
	 * Menu labels for the overflow popup; setupOverflow rebuilds them on every non-zero-master
	 * response.
	 */
	private ArrayList<String> mOverFlowName;
	//评价时间 默认第一次获取数据是为当前月
	private Date mEvalTime;
	/**
	 * api builds the request objects and presenter executes them. The presenter then reports back
	 * through this activity's IBehaviorEvaluationView methods.
	 */
	private BehaviorEvaluationApi api;
	private BehaviorEvaluationPresenter presenter;
	/**
	 * Stays null until the first response with a master ID, which is why the overflow click checks
	 * it before calling show.
	 */
	private Dialog mPopupWindow;
	private Activity mContext;
	private DepartmentDataSet nowDepartment;//当前评价部门
	/**
	 * Both lists are replaced by the data set's own lists in setupChartView; the empty lists from
	 * initData only cover the time before that.
	 */
	private ArrayList<DepartmentDataSet> departmentDataSets;
	private ArrayList<MonthDataSet> monthDataSets;
	//折线图颜色
	private int[] colors;

	/**
	 * The order of steps matters: initView must bind the views before initData sets the month
	 * label and attaches adapters. initData must create api and presenter before the first fetch.
	 * That first fetch passes an empty month, whereas onRefresh passes mEvalTime as yyyyMM.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_behavior_evaluation_my);
		EventBus.getDefault().register(this);
		mContext = this;
		initView();
		initData();
		//刷新数据
		presenter.getDataSet(api.getBehaviorAssessmentIndexMy(""));
	}

	/**
	 * EventBus holds a reference to this activity until unregister is called, and
	 * presenter.setCallBack(false) runs just before that.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		presenter.setCallBack(false);
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Binds every view by id and attaches one shared click listener that dispatches on the view
	 * id. Touches on the scroll view and the full layout close the department dropdown.
	 */
	private void initView() {
		returnLayout = (RelativeLayout) findViewById(R.id.returnLayout);
		mOverflowRlyt = (RelativeLayout) findViewById(R.id.mOverflowRlyt);
		mTimeAndStatusRtly = (RelativeLayout) findViewById(R.id.mTimeAndStatusRtly);
		mEvalSelfAuditRtly = (RelativeLayout) findViewById(R.id.mEvalSelfAuditRtly);
		mSubScoreRtly00 = (RelativeLayout) findViewById(R.id.mSubScoreRtly00);
		mSubScoreRtly01 = (RelativeLayout) findViewById(R.id.mSubScoreRtly01);
		mSubScoreRtly10 = (RelativeLayout) findViewById(R.id.mSubScoreRtly10);
		mSubScoreRtly11 = (RelativeLayout) findViewById(R.id.mSubScoreRtly11);
		mSubScoreRtly20 = (RelativeLayout) findViewById(R.id.mSubScoreRtly20);
		mSubScoreRtly21 = (RelativeLayout) findViewById(R.id.mSubScoreRtly21);

		mBeEval01 = (LinearLayout) findViewById(R.id.mBeEval01);
		mBeEval02 = (LinearLayout) findViewById(R.id.mBeEval02);
		mBeEval03 = (LinearLayout) findViewById(R.id.mBeEval03);
		mBeEval04 = (LinearLayout) findViewById(R.id.mBeEval04);
		mBeEval05 = (LinearLayout) findViewById(R.id.mBeEval05);
		mBeEval06 = (LinearLayout) findViewById(R.id.mBeEval06);
		mMyEvalLl = (LinearLayout) findViewById(R.id.mMyEvalLl);
		mUnderEvalLl = (LinearLayout) findViewById(R.id.mUnderEvalLl);
		mColleagueEvalLl = (LinearLayout) findViewById(R.id.mColleagueEvalLl);
		departmentDialog = (LinearLayout) findViewById(R.id.departmentDialog);
		mFullLinear = (LinearLayout) findViewById(R.id.mFullLinear);

		mTitleTv = (TextView) findViewById(R.id.mTitleTv);
		planTimeTv = (TextView) findViewById(R.id.planTimeTv);
		mEvalTimeTipsTv = (TextView) findViewById(R.id.mEvalTimeTipsTv);
		stateTv = (TextView) findViewById(R.id.stateTv);
		mNextTimeTv = (TextView) findViewById(R.id.mNextTimeTv);
		mEvalSelfAuditTv = (TextView) findViewById(R.id.mEvalSelfAuditTv);
		mScoreTv = (TextView) findViewById(R.id.mScoreTv);
		mSubScorePerTv00 = (TextView) findViewById(R.id.mSubScorePerTv00);
		mSubScorePerTv01 = (TextView) findViewById(R.id.mSubScorePerTv01);
		mSubScorePerTv10 = (TextView) findViewById(R.id.mSubScorePerTv10);
		mSubScorePerTv11 = (TextView) findViewById(R.id.mSubScorePerTv11);
		mSubScorePerTv20 = (TextView) findViewById(R.id.mSubScorePerTv20);
		mSubScorePerTv21 = (TextView) findViewById(R.id.mSubScorePerTv21);
		mMyEvalTv = (TextView) findViewById(R.id.mMyEvalTv);
		mUnderEvalTv = (TextView) findViewById(R.id.mUnderEvalTv);
		mColleagueEvalTv = (TextView) findViewById(R.id.mColleagueEvalTv);
		mTotalRankTv = (TextView) findViewById(R.id.mTotalRankTv);
		mSubRankTv = (TextView) findViewById(R.id.mSubRankTv);
		mSubRankTitleTv = (TextView) findViewById(R.id.mSubRankTitleTv);
		mAddColleagueTv = (TextView) findViewById(R.id.mAddColleagueTv);
		mSubmitMyEvalBtn = (Button) findViewById(R.id.mSubmitMyEvalBtn);
		mCancelSubmitMyEvalBtn = (Button) findViewById(R.id.mCancelSubmitMyEvalBtn);

		mSubScoreIv00 = (ImageView) findViewById(R.id.mSubScoreIv00);
		mSubScoreIv01 = (ImageView) findViewById(R.id.mSubScoreIv01);
		mSubScoreIv10 = (ImageView) findViewById(R.id.mSubScoreIv10);
		mSubScoreIv11 = (ImageView) findViewById(R.id.mSubScoreIv11);
		mSubScoreIv20 = (ImageView) findViewById(R.id.mSubScoreIv20);
		mSubScoreIv21 = (ImageView) findViewById(R.id.mSubScoreIv21);

		preTimeIbt = (ImageButton) findViewById(R.id.preTimeIbt);
		nextTimeIbt = (ImageButton) findViewById(R.id.nextTimeIbt);

		mColleagueLlv = (LinearListView) findViewById(R.id.mColleagueLlv);
		mUnderLlv = (LinearListView) findViewById(R.id.mUnderLlv);
		mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.mSwipeLayout);
		mColleagueGv = (NoScrollGridView) findViewById(R.id.mColleagueGv);
		mAuditColleagueGv = (NoScrollGridView) findViewById(R.id.mAuditColleagueGv);
		mHorizontalScrollView = (HorizontalScrollView) findViewById(R.id.mHorizontalScrollView);
		mCircleChart = (CircleChartView) findViewById(R.id.mCircleChart);
		SpLineChart = (BehaviorEvaluationSplineChartView) findViewById(R.id.SpLineChart);
		mScrollView = (ScrollView) findViewById(R.id.mScrollView);
		

		returnLayout.setOnClickListener(onClickListener);
		preTimeIbt.setOnClickListener(onClickListener);
		nextTimeIbt.setOnClickListener(onClickListener);
		mEvalSelfAuditRtly.setOnClickListener(onClickListener);
		mMyEvalLl.setOnClickListener(onClickListener);
		mUnderEvalLl.setOnClickListener(onClickListener);
		mColleagueEvalLl.setOnClickListener(onClickListener);
		mAddColleagueTv.setOnClickListener(onClickListener);
		mOverflowRlyt.setOnClickListener(onClickListener);
		mCancelSubmitMyEvalBtn.setOnClickListener(onClickListener);
		mSubmitMyEvalBtn.setOnClickListener(onClickListener);
		mSubRankTv.setOnClickListener(onClickListener);
		mSubRankTitleTv.setOnClickListener(onClickListener);
		// The touch listener returns false, so scrolling still happens after the dropdown closes.
		mScrollView.setOnTouchListener(onTouchListener);
		mFullLinear.setOnTouchListener(onTouchListener);

		mSwipeLayout.setColorSchemeResources(R.color.holo_red_light,
				R.color.holo_orange_light, R.color.holo_blue_light,
				R.color.holo_green_dark);
		mSwipeLayout.setOnRefreshListener(this);
		// Converts 64 dp to pixels for the spinner offset; at a density of 2.0 that is 128 px.
		mSwipeLayout.setProgressViewOffset(true, 0, (int) (64 * getResources()
				.getDisplayMetrics().density));
		mSwipeLayout.setSize(SwipeRefreshLayout.LARGE);

		mTitleTv.setText(R.string.be_eval_my_title);

		RelativeLayout titleBar = (RelativeLayout) findViewById(R.id.titleBar);
		// The title bar, buttons and score texts all take App.themeColor, so a theme change has to
		// be applied before this screen is created.
		titleBar.setBackgroundColor(App.themeColor);

		ABViewUtil.setBtnDrawbale(mContext, mSubmitMyEvalBtn);
		ABViewUtil.setBtnDrawbale(mContext, mCancelSubmitMyEvalBtn);
		mScoreTv.setTextColor(App.themeColor);
		mMyEvalTv.setTextColor(App.themeColor);
		mUnderEvalTv.setTextColor(App.themeColor);
		mColleagueEvalTv.setTextColor(App.themeColor);
		
		// The spline chart is rendered empty with its data axis hidden; setupChartView fills it
		// once a finished evaluation arrives.
		SpLineChart.hideDataAxis();
		SpLineChart.chartRender();
	}

	private void initData() {
		api = new BehaviorEvaluationApi();
		presenter = new BehaviorEvaluationPresenterImpl(this);
		mEvalTime = new Date();
		mOverFlowName = new ArrayList<String>();
		// Two colour entries from the same resource are passed to every SpLineChart.initView call.
		colors = new int[]{getResources().getColor(R.color.orange_text),getResources().getColor(R.color.orange_text)};
		// The label starts at today's month in yyyy年MM月 form and is replaced by the server's month
		// in setupData.
		planTimeTv.setText(Utils.getDayWithFormat(mEvalTime, "yyyy年MM月"));
		colleagueList = new ArrayList<UserDataSet>();
		// 假数据
		colleagueList.add(new UserDataSet());
		// The grid starts with a single empty item, so an add slot shows before any data arrives.
		// onItemClickListener treats a last item whose configID is 0 as that slot.
		colleagueAdapter = new BehaviorEvaluationMyAdapter(mContext,
				colleagueList, onColleagueDeleteListener,true);
		mColleagueGv.setAdapter(colleagueAdapter);
		mColleagueGv.setOnItemClickListener(onItemClickListener);
		auditColleagueList = new ArrayList<UserDataSet>();
		auditColleagueAdapter = new BehaviorEvaluationAuditListAdapter(
				mContext, auditColleagueList);
		mColleagueLlv.setAdapter(auditColleagueAdapter);
		mColleagueLlv.setOnItemClickListener(onColleagueItemClickListener);
		auditUnderList = new ArrayList<UserDataSet>();
		auditUnderAdapter = new BehaviorEvaluationAuditListAdapter(mContext,
				auditUnderList);
		mUnderLlv.setAdapter(auditUnderAdapter);
		mUnderLlv.setOnItemClickListener(onUnderItemClickListener);
		//防止已经选过的id分发到非待选择到gridview
		colleagueAuditList = new ArrayList<UserDataSet>();
		// The second adapter is built over colleagueAuditList, which never holds the add slot.
		colleagueAuditAdapter = new BehaviorEvaluationMyAdapter(mContext,
				colleagueAuditList, onColleagueDeleteListener,false);
		mAuditColleagueGv.setAdapter(colleagueAuditAdapter);
		
		// Starts as an empty department so that ranking lookups have an object before
		// setupChartView picks a real one.
		nowDepartment = new DepartmentDataSet();
		departmentDataSets = new ArrayList<DepartmentDataSet>();
		monthDataSets = new ArrayList<MonthDataSet>();
	}

	/**
	 * Resets the screen to a baseline: the time tips are visible, and the status row and all six
	 * panels are gone. Each branch of setupData then shows at most one panel.
	 */
	private void hide() {
		mEvalTimeTipsTv.setVisibility(View.VISIBLE);
		mTimeAndStatusRtly.setVisibility(View.GONE);
		mBeEval01.setVisibility(View.GONE);
		mBeEval02.setVisibility(View.GONE);
		mBeEval03.setVisibility(View.GONE);
		mBeEval04.setVisibility(View.GONE);
		mBeEval05.setVisibility(View.GONE);
		mBeEval06.setVisibility(View.GONE);
	}

	/**
	 * Does nothing when dataSet is null. A master ID of 0 means evaluation has not opened.
	 * Otherwise the status text selects draft, pending audit, evaluating or finished; any other
	 * status leaves every panel hidden.
	 */
	private void setupData() {
		if (dataSet != null) {
			hide();
			mSwipeLayout.setEnabled(true);
			// Refresh is disabled in this state. The hint date is the open time plus two calendar
			// months; Calendar rolls the year over when needed and clamps the day to the target
			// month's length.
			if (dataSet.getMasterID() == 0) {
				// 还没有开启行为评价
				mSwipeLayout.setEnabled(false);
				mOverflowRlyt.setVisibility(View.GONE);
				mEvalTimeTipsTv.setVisibility(View.GONE);
				mBeEval01.setVisibility(View.VISIBLE);
				Calendar cal = Calendar.getInstance();
				cal.setTime(Utils.getDate(dataSet.getOpenDateTime(),
						"yyyy-MM-dd HH:mm:ss"));
				cal.add(Calendar.MONTH, 2);
				mNextTimeTv.setText(String.format(
						getString(R.string.be_eval_my_next_time_hint),
						Utils.getDayWithFormat(cal.getTime(), "yyyy年M月d日")));
			} else {
				// 需要有数据
				setupOverflow();
				stateTv.setText(dataSet.getStatus());
				Calendar cal = Calendar.getInstance();
				cal.setTime(Utils.getDate(dataSet.getMonth(), "yyyyMM"));
				mEvalTime = cal.getTime();
				planTimeTv.setText(Utils.getDayWithFormat(mEvalTime, "yyyy年MM月"));
				// 评价的时间
				cal.setTime(Utils.getDate(dataSet.getOpenDateTime(),
						"yyyy-MM-dd HH:mm:ss"));
				// Builds the time tips as the year plus a highlighted month-day for both the open
				// and close times, rendered through Html.fromHtml.
				String beginYear = Utils.getDayWithFormat(cal.getTime(),
						"yyyy年");
				String beginTime = Utils
						.getDayWithFormat(cal.getTime(), "MM月dd日");
				cal.setTime(Utils.getDate(dataSet.getCloseDateTime(),
						"yyyy-MM-dd HH:mm:ss"));
				String endYear = Utils.getDayWithFormat(cal.getTime(),
						"yyyy年");
				String endTime = Utils.getDayWithFormat(cal.getTime(),
						"MM月dd日");
				mEvalTimeTipsTv
						.setText(Html.fromHtml(getString(R.string.be_eval_my_eval_time_tips)
								+ beginYear
								+ "<font color=\"#ff6e6e\">"
								+ beginTime
								+ "</font>-"
								+ endYear
								+ "<font color=\"#ff6e6e\">"
								+ endTime
								+ "</font>"));
				//刷新数据
				colleagueList.clear();
				// All four lists and both grid selections are cleared before refilling, so a
				// reload never leaves stale entries or a selected item that no longer exists.
				colleagueAuditList.clear();
				auditColleagueList.clear();
				auditUnderList.clear();
				colleagueAdapter.setClickColleague(null);
				colleagueAuditAdapter.setClickColleague(null);
				// Entries are split by identity. Identity 2 goes into the three colleague lists;
				// identity 1 goes into auditUnderList and becomes under, so with several such
				// entries the last one wins. Identity 0 becomes self, and any other identity is
				// ignored.
				for (UserDataSet bean : dataSet.getDetailDataSet()) {
					if (bean.getIdentity() == 2) {
							colleagueList.add(bean);
							colleagueAuditList.add(bean);
							auditColleagueList.add(bean);
					} else {
						if (bean.getIdentity() == 1) {
							under = bean;
							auditUnderList.add(bean);
						} else {
							if (bean.getIdentity() == 0) {
								self = bean;
							}
						}
					}
				}
				// An add slot is appended only below five colleagues. With 3 colleagues the grid
				// shows 4 items, the last being the slot; with 5 it shows 5 items and no slot.
				if(colleagueList.size()<5){
					colleagueList.add(new UserDataSet());
				}
				//界面显示当前的状态
				colleagueAdapter.notifyDataSetChanged();
				colleagueAuditAdapter.notifyDataSetChanged();
				auditColleagueAdapter.notifyDataSetChanged();
				auditUnderAdapter.notifyDataSetChanged();
				// The status is matched against string resources by text, so it must equal the
				// resource text exactly to select a panel.
				if (dataSet.getStatus().equals(
						getString(R.string.be_eval_state_draft))) {
					// 草稿
					if (colleagueList == null || colleagueList.size() == 1) {
						mBeEval02.setVisibility(View.VISIBLE);
						mTimeAndStatusRtly.setVisibility(View.VISIBLE);
					} else {
						mBeEval03.setVisibility(View.VISIBLE);
						mTimeAndStatusRtly.setVisibility(View.VISIBLE);
					}
				} else {
					if (dataSet.getStatus().equals(
							getString(R.string.be_eval_state_pending_audit))) {
						// 待审核
						mBeEval06.setVisibility(View.VISIBLE);
						mTimeAndStatusRtly.setVisibility(View.VISIBLE);
					} else {
						if (dataSet.getStatus().equals(
								getString(R.string.be_eval_state_evaluating))) {
							// 评价中
							mBeEval04.setVisibility(View.VISIBLE);
							mTimeAndStatusRtly.setVisibility(View.VISIBLE);
							// A finished self evaluation shows its score truncated to an int plus
							// a unit (87.9 shows as 87). Any other self status shows the status
							// text itself.
							if (self != null) {
								if (self.getStatus()
										.equals(getString(R.string.be_eval_state_finish))) {
									mEvalSelfAuditTv.setText((int) self.getScore() + getString(R.string.be_eval_part));
								} else {
									mEvalSelfAuditTv.setText(self.getStatus());
								}
							}
						} else {
							// 以获得总得分
							if (dataSet.getStatus().equals(
									getString(R.string.be_eval_state_finish))) {
								mEvalTimeTipsTv.setVisibility(View.GONE);
								mBeEval05.setVisibility(View.VISIBLE);
								mTimeAndStatusRtly.setVisibility(View.VISIBLE);
								// The circle takes 100 minus the truncated score, so a score of 85
								// draws 15. Below, a negative level score gets a red down arrow,
								// and zero or above gets a green up arrow.
								mScoreTv.setText((int) dataSet.getScore() + "");
								mCircleChart.setPercentage(100
										- (int) dataSet.getScore());
								mCircleChart.refreshChart();
								if (dataSet.getLevel4Score() < 0) {
									mSubScoreIv00.setImageResource(R.drawable.icon_arrow_red_down);
								} else {
									mSubScoreIv00.setImageResource(R.drawable.icon_arrow_green_up);
								}
								if (dataSet.getLevel5Score() < 0) {
									mSubScoreIv01.setImageResource(R.drawable.icon_arrow_red_down);
								} else {
									mSubScoreIv01.setImageResource(R.drawable.icon_arrow_green_up);
								}
								if (dataSet.getLevel1Score() < 0) {
									mSubScoreIv10.setImageResource(R.drawable.icon_arrow_red_down);
								} else {
									mSubScoreIv10.setImageResource(R.drawable.icon_arrow_green_up);
								}
								if (dataSet.getLevel6Score() < 0) {
									mSubScoreIv11.setImageResource(R.drawable.icon_arrow_red_down);
								} else {
									mSubScoreIv11.setImageResource(R.drawable.icon_arrow_green_up);
								}
								if (dataSet.getLevel2Score() < 0) {
									mSubScoreIv20.setImageResource(R.drawable.icon_arrow_red_down);
								} else {
									mSubScoreIv20.setImageResource(R.drawable.icon_arrow_green_up);
								}
								if (dataSet.getLevel3Score() < 0) {
									mSubScoreIv21.setImageResource(R.drawable.icon_arrow_red_down);
								} else {
									mSubScoreIv21.setImageResource(R.drawable.icon_arrow_green_up);
								}
								// The int cast truncates toward zero, so -2.7 shows as -2 while
								// its arrow, tested on the raw value, still points down.
								mSubScorePerTv00.setText((int) dataSet.getLevel4Score()+ "");
								mSubScorePerTv01.setText((int) dataSet.getLevel5Score()+ "");
								mSubScorePerTv10.setText((int) dataSet.getLevel1Score()+ "");
								mSubScorePerTv11.setText((int) dataSet.getLevel6Score()+ "");
								mSubScorePerTv20.setText((int) dataSet.getLevel2Score()+ "");
								mSubScorePerTv21.setText((int) dataSet.getLevel3Score()+ "");
								mMyEvalTv.setText((int) dataSet.getSelfScore()+ "");
								mColleagueEvalTv.setText((int) dataSet.getColleagueScore()+ "");
								// The under panel shows the leader score; the chart setup that
								// follows runs only in the finished state.
								mUnderEvalTv.setText((int) dataSet.getLeaderScore()+ "");
								// 初始化折现图等
								setupChartView();
							}

						}
					}
				}

			}
		}
	}
	
	/**
	 * A finished or draft status gets only the colleague-evaluation item; every other status also
	 * gets the self-evaluation item. The popup is rebuilt on each call, so it always matches the
	 * latest status.
	 */
	private void setupOverflow(){
		mOverFlowName.clear();
		if (dataSet.getStatus().equals(getString(R.string.be_eval_state_finish)) || dataSet.getStatus().equals(getString(R.string.be_eval_state_draft))) {
			mOverFlowName.add(getString(R.string.be_eval_over_flow_colleague_eval));
		} else {
			mOverFlowName.add(getString(R.string.be_eval_over_flow_eval_self));
			mOverFlowName.add(getString(R.string.be_eval_over_flow_colleague_eval));
		}
		if (mOverFlowName.size() == 0) {
			mOverflowRlyt.setVisibility(View.GONE);
		} else {
			mOverflowRlyt.setVisibility(View.VISIBLE);
			mPopupWindow = PopupMenuDialog.createTypeChooseDialog(mContext, mOverFlowName, null, onMenuItemClickListener);
		}
	}

	//初始化折现图
	private void setupChartView() {
		//初始化各部门数据点
		monthDataSets = dataSet.getMonthDataSet();
		// Takes the month and department lists from the response and makes the first department
		// the current one. An empty department list would make get(0) throw here.
		departmentDataSets = dataSet.getDepartmentDataSet();
		nowDepartment = departmentDataSets.get(0);
		SpLineChart.initView(nowDepartment, monthDataSets,dataSet.getMonth(),colors,callBack);
		SpLineChart.refreshChart();
		// fullScroll is posted so it runs after layout has measured the new chart width; scrolling
		// to the right edge brings the latest month into view.
		mHorizontalScrollView.post(new Runnable() {  
            public void run() {  
            	mHorizontalScrollView.fullScroll(ScrollView.FOCUS_RIGHT);  
            }  
        });	
		mSubRankTitleTv.setText(String.format(getString(R.string.be_eval_my_eval_sub_rank), nowDepartment.getDepartmentName()));
        refreshChartAndRanking(SpLineChart.getThisMonthDataSet());
		// Old rows are removed first so repeated refreshes do not stack duplicate department rows.
		if(departmentDialog != null && departmentDialog.getChildCount()>0){
			departmentDialog.removeAllViewsInLayout();
		}
		int len = departmentDataSets.size();
		for (int i = 0; i < len; i++) {
			final DepartmentDataSet departmentDataSet = departmentDataSets.get(i);
			// The first pass repeats the default selection of department 0 with the axis hidden,
			// so the chart and rankings end on that department.
			if(i==0){
				nowDepartment = departmentDataSet;
				SpLineChart.hideDataAxis();
				SpLineChart.initView(nowDepartment, monthDataSets,dataSet.getMonth(),colors,callBack);
				SpLineChart.refreshChart();
				mHorizontalScrollView.post(new Runnable() {  
		            public void run() {  
		            	mHorizontalScrollView.fullScroll(ScrollView.FOCUS_RIGHT);  
		            }  
		        });	
				mSubRankTitleTv.setText(String.format(getString(R.string.be_eval_my_eval_sub_rank), nowDepartment.getDepartmentName()));
				refreshChartAndRanking(SpLineChart.getThisMonthDataSet());
			}
			View view = LayoutInflater.from(mContext).inflate(R.layout.item_occupation_department,null);
			TextView mContent = (TextView) view.findViewById(R.id.mContent);
			View line = view.findViewById(R.id.line);
			mContent.setText(getString(R.string.be_eval_press) + departmentDataSet.getDepartmentName() + getString(R.string.be_eval_rank));
			// The row background depends on its position. With three rows, row 0 gets top, row 1
			// gets content and row 2 gets bottom. A single row gets the standalone background.
			if (i == 0 && len > 1) {
				mContent.setBackgroundResource(R.drawable.popup_menu_selector_dialog_top);
			} else if (len == 1) {
				mContent.setBackgroundResource(R.drawable.popup_menu_selector_dialog);
			} else if (i + 1 == len) {
				mContent.setBackgroundResource(R.drawable.popup_menu_selector_dialog_bottom);
			} else {
				mContent.setBackgroundResource(R.drawable.popup_menu_selector_dialog_content);
			}
			// The last row loses its divider line, and when there are several rows it is forced to
			// the bottom background.
			if (i + 1 == len) {
				if (len > 1) {
					mContent.setBackgroundResource(R.drawable.popup_menu_selector_dialog_bottom);
				}
				line.setVisibility(View.GONE);
			}
			// Each row captures its own department. Clicking it redraws the chart and sub-ranking
			// title for that department, refreshes the rankings and closes the dropdown.
			mContent.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					nowDepartment = departmentDataSet;
					SpLineChart.hideDataAxis();
					SpLineChart.initView(nowDepartment, monthDataSets,dataSet.getMonth(),colors,callBack);
					SpLineChart.refreshChart();
					mHorizontalScrollView.post(new Runnable() {  
			            public void run() {  
			            	mHorizontalScrollView.fullScroll(ScrollView.FOCUS_RIGHT);  
			            }  
			        });	
					mSubRankTitleTv.setText(String.format(getString(R.string.be_eval_my_eval_sub_rank), nowDepartment.getDepartmentName()));
					refreshChartAndRanking(SpLineChart.getThisMonthDataSet());
					departmentDialog.setVisibility(View.GONE);
				}
			});
			// Entries with a null or empty department ID are not listed as rows;
			// refreshChartAndRanking uses that entry for the total ranking instead.
			if (departmentDataSet.getDepartmentID() != null&& !departmentDataSet.getDepartmentID().equals("")) {
				departmentDialog.addView(view);
			}
		}
	}
	
	/** 
	 * 折线图和排名 
	 */
	private void refreshChartAndRanking(MonthDataSet monthDataSet){
		// The chosen department has no entry this month: keep the rankings shown.
		if (monthDataSet == null) {
			return;
		}
		// For each department in the month, an entry with an empty ID sets the total rank to its
		// ranking over the user count of the empty-ID entry in departmentDataSets. An entry
		// matching nowDepartment sets the sub rank in the same way, so a ranking of 3 with 20
		// users shows "3/20".
		for (DepartmentDataSet department : monthDataSet.getDepartmentDataSet()) {
			LogUtil.e("调试","SplineChartViewCallBack");
			if(department.getDepartmentID() == null || department.getDepartmentID().equals("")){
				for (DepartmentDataSet data : departmentDataSets) {
					if(data.getDepartmentID() == null || data.getDepartmentID().equals("")){
						mTotalRankTv.setText(department.getRanking() + "/" + data.getUserCount());
					} 
				}
			}
			if(department.getDepartmentID() != null && nowDepartment.getDepartmentID() != null && department.getDepartmentID().equals(nowDepartment.getDepartmentID())){
				mSubRankTv.setText(department.getRanking() + "/" + nowDepartment.getUserCount());
			}
		}
	}

	// 刷新 通知该界面去刷新数据
	@SuppressWarnings("unused")
	public void onEventMainThread(MessageBus bus) {
		// Both action strings refetch the month in mEvalTime. The first is also the action this
		// screen passes when it opens the colleague picker.
		LogUtil.e("onEventMainThread", bus.getAction());
		if (bus.getAction().equals("action_behavior_evaluation_choose_my") || bus.getAction().equals("action_behavior_evaluation_refresh_index_my")) {
			onRefresh();
		}
	}

	/**
	 * Menu items are matched by their label text, so these labels must stay equal to the strings
	 * setupOverflow added.
	 */
	private PopupMenuDialog.onMenuItemClickListener onMenuItemClickListener = new PopupMenuDialog.onMenuItemClickListener() {

		@Override
		public void onMenuItemClick(String item) {
			if (item.equals(getString(R.string.be_eval_over_flow_eval_self))) {
				// A finished self evaluation opens the result screen with self serialised as JSON;
				// otherwise the answer screen opens so the user can evaluate themselves. Both
				// receive the month as yyyyMM.
				if (self != null && self.getStatus().equals(getString(R.string.be_eval_state_finish))) {
					// 需要判断 自己是否已经评价完成
					Gson gson = new Gson();
					Bundle bundle = new Bundle();
					bundle.putString("action","action_behavior_evaluation_ansewer_my");
					bundle.putString("users", gson.toJson(self));
					bundle.putString("time",Utils.getDayWithFormat(mEvalTime, "yyyyMM"));
					// 进入到评价结果
					CallBackAction.callActivity(mContext,
							BehaviorEvaluationResultActivity.class, bundle);
				} else {
					Bundle bundle = new Bundle();
					bundle.putString("action",
							"action_behavior_evaluation_ansewer_my");
					bundle.putString("time",Utils.getDayWithFormat(mEvalTime, "yyyyMM"));
					// 进入到答题界面 评价自己
					CallBackAction.callActivity(mContext,
							BehaviorEvaluationAnswerSingleActivity.class,
							bundle);
				}
			} else {
				// Opens the colleague evaluation screen for the current month.
				if (item.equals(getString(R.string.be_eval_over_flow_colleague_eval))) {
					Bundle bundle = new Bundle();
					bundle.putString("time",
							Utils.getDayWithFormat(mEvalTime, "yyyyMM"));
					CallBackAction.callActivity(mContext,
							BehaviorEvaluationColleagueActivity.class, bundle);
				}
			}
		}
	};
	
	/**
	 * One listener serves every clickable view and dispatches on its id. Views with no case fall
	 * through to default and do nothing.
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.returnLayout:
				finish();
				break;
			case R.id.preTimeIbt:
				//点击上一个月的情况
				mEvalTime = Utils.intervalMonth(mEvalTime, -1);
				onRefresh();
				break;
			case R.id.nextTimeIbt:
				mEvalTime = Utils.intervalMonth(mEvalTime, 1);
				onRefresh();
				break;
			case R.id.mOverflowRlyt:
				// The popup exists only after setupOverflow has run, so this click does nothing
				// until then.
				if (mPopupWindow != null) {
					mPopupWindow.show();
				}
				break;
			case R.id.mEvalSelfAuditRtly: {
				// Uses the same rule as the self-evaluation menu item: a finished status opens the
				// results screen, and any other status opens the answer screen.
				if (self != null && self.getStatus().equals(getString(R.string.be_eval_state_finish))) {
					Gson gson = new Gson();
					Bundle bundle = new Bundle();
					bundle.putString("action", "action_behavior_evaluation_ansewer_my");
					bundle.putString("users", gson.toJson(self));
					bundle.putString("time",Utils.getDayWithFormat(mEvalTime, "yyyyMM"));
					// 进入到评价结果
					CallBackAction.callActivity(mContext,
							BehaviorEvaluationResultActivity.class, bundle);
				} else {
					Bundle bundle = new Bundle();
					bundle.putString("action","action_behavior_evaluation_ansewer_my");
					bundle.putString("time",Utils.getDayWithFormat(mEvalTime, "yyyyMM"));
					// 进入到答题界面 评价自己
					CallBackAction.callActivity(mContext,
							BehaviorEvaluationAnswerSingleActivity.class,bundle);
				}
			}
				break;
			// The picker receives the current colleagueList as JSON, add slot included, or an
			// empty string when the list is empty.
			case R.id.mAddColleagueTv: {
				Gson g = new Gson();
				Bundle b = new Bundle();
				b.putString("action", "action_behavior_evaluation_choose_my");
				b.putString("time",Utils.getDayWithFormat(mEvalTime, "yyyyMM"));
				if (colleagueList != null && colleagueList.size() > 0) {
					b.putString("users", g.toJson(colleagueList));
				} else {
					b.putString("users", "");
				}
				CallBackAction.callActivity(
						mContext,
						BeEvalStaffTreeChoiseCanViewActivity.class,
						b);
			}
				break;
			case R.id.mSubmitMyEvalBtn:
				//提交评价
				presenter.getResult(api.submitBehaviorAssessmentColleagueC2MMy(Utils.getDayWithFormat(mEvalTime, "yyyyMM")));
				break;
			case R.id.mMyEvalLl: {
				Gson gsonMy = new Gson();
				Bundle bundleMy = new Bundle();
				// self is serialised as it stands, which may be a value carried over from an
				// earlier response.
				bundleMy.putString("users", gsonMy.toJson(self));
				bundleMy.putString("time",Utils.getDayWithFormat(mEvalTime, "yyyyMM"));
				// 进入到评价结果
				CallBackAction.callActivity(mContext,
						BehaviorEvaluationResultActivity.class,
						bundleMy);
			}
				break;
			case R.id.mUnderEvalLl: {
				Gson gsonUnder = new Gson();
				Bundle bundleUnder = new Bundle();
				bundleUnder.putString("users", gsonUnder.toJson(under));
				bundleUnder.putString("time",Utils.getDayWithFormat(mEvalTime, "yyyyMM"));
				// 进入到评价结果
				CallBackAction.callActivity(mContext,
						BehaviorEvaluationResultActivity.class,
						bundleUnder);
			}
				break;
			case R.id.mColleagueEvalLl: {
				Gson gsonColleague = new Gson();
				Bundle bundleColleague = new Bundle();
				// Passes the whole identity-2 list as JSON to the colleague list screen.
				bundleColleague.putString("users",
						gsonColleague.toJson(auditColleagueList));
				bundleColleague.putString("time",Utils.getDayWithFormat(mEvalTime, "yyyyMM"));
				// 进入到同事评价列表
				CallBackAction.callActivity(mContext,BehaviorEvaluationColleagueListActivity.class,bundleColleague);
			}
				break;
			case R.id.mSubRankTv://子排名
			case R.id.mSubRankTitleTv:
				// Toggles the inline department dropdown; any touch on the page also closes it
				// through onTouchListener.
				if(departmentDialog.getVisibility() == View.VISIBLE){
					departmentDialog.setVisibility(View.GONE);
				}else{
					departmentDialog.setVisibility(View.VISIBLE);
				}
				break;
			case R.id.mCancelSubmitMyEvalBtn:
				//取消评价
				presenter.getResult(api.cancelSubmitBehaviorAssessmentColleagueC2MMy(Utils.getDayWithFormat(mEvalTime, "yyyyMM")));
				break;
			default:
				break;
			}
		}
	};
	
	//展开dialog后 去触摸其他地方则收缩
	private View.OnTouchListener onTouchListener = new View.OnTouchListener() {
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Closes the dropdown and clears the grid selection on every touch event, then returns
			// false so the touched view still handles the event.
			LogUtil.e("调试", "onTouch");
			departmentDialog.setVisibility(View.GONE);
			colleagueAdapter.setClickColleague(null);
			colleagueAdapter.notifyDataSetChanged();
			return false;
		}
	};

	// 同事单击
	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// A last item with configID 0 is the add slot and opens the colleague picker with the
			// current list. Any other item becomes the adapter's selected colleague and the grid
			// is redrawn.
			if (position == colleagueList.size() - 1 && colleagueList.get(position).getConfigID() == 0) {
				Gson gson = new Gson();
				Bundle bundle = new Bundle();
				bundle.putString("action", "action_behavior_evaluation_choose_my");
				bundle.putString("time",Utils.getDayWithFormat(mEvalTime, "yyyyMM"));
				if (colleagueList != null && colleagueList.size() > 0) {
					bundle.putString("users", gson.toJson(colleagueList));
				} else {
					bundle.putString("users", "");
				}
				// 进入到选择同事界面
				CallBackAction.callActivity(
						mContext,
						BeEvalStaffTreeChoiseCanViewActivity.class,
						bundle);
			} else {
				colleagueAdapter.setClickColleague(colleagueList.get(position));
				colleagueAdapter.notifyDataSetChanged();
			}
		}
	};

	// 跳转到 审核结果 自定义点击事件
	private LinearListView.OnItemClickListener onColleagueItemClickListener = new LinearListView.OnItemClickListener() {

		@Override
		public void onItemClick(LinearListView parent, View view, int position,
				long id) {
			// Only entries whose status equals the finished text open a result screen; taps on all
			// other entries are ignored.
			UserDataSet mess = auditColleagueList.get(position);
			if (mess.getStatus().equals(getString(R.string.be_eval_state_finish))) {
				Gson gson = new Gson();
				Bundle bundle = new Bundle();
				bundle.putString("users", gson.toJson(mess));
				bundle.putString("time",Utils.getDayWithFormat(mEvalTime, "yyyyMM"));
				// 进入到评价结果
				CallBackAction.callActivity(mContext,
						BehaviorEvaluationResultActivity.class, bundle);
			}
		}
	};

	private LinearListView.OnItemClickListener onUnderItemClickListener = new LinearListView.OnItemClickListener() {

		@Override
		public void onItemClick(LinearListView parent, View view, int position,
				long id) {
			// Uses the same rule as the colleague list: only finished entries open the result
			// screen.
			UserDataSet mess = auditUnderList.get(position);
			if (mess.getStatus().equals(getString(R.string.be_eval_state_finish))) {
				Gson gson = new Gson();
				Bundle bundle = new Bundle();
				bundle.putString("users", gson.toJson(mess));
				bundle.putString("time",Utils.getDayWithFormat(mEvalTime, "yyyyMM"));
				// 进入到评价结果
				CallBackAction.callActivity(mContext,
						BehaviorEvaluationResultActivity.class, bundle);
			}
		}
	};

	//item删去
	private BehaviorEvaluationMyAdapter.OnColleagueDeleteListener onColleagueDeleteListener = new BehaviorEvaluationMyAdapter.OnColleagueDeleteListener() {

		/**
		 * 第一个参数为caonfigid
		 */
		@Override
		public void onDelete(int configID) {
			// Sends the month and the configID as a string; a successful delete command triggers
			// onRefresh through setTransactionResult.
			presenter.getResult(api.deleteBehaviorAssessmentColleagueC2MMy(Utils.getDayWithFormat(mEvalTime, "yyyyMM"), configID+""));
		}
	};
	/**
	 * The chart hands back a MonthDataSet through this callback, and the rankings then follow that
	 * month.
	 */
	private BehaviorEvaluationSplineChartView.SplineChartViewCallBack callBack = new BehaviorEvaluationSplineChartView.SplineChartViewCallBack() {
		
		@Override
		public void callback(MonthDataSet monthDataSet) {
			refreshChartAndRanking(monthDataSet);
		}
	};

	//刷新数据
	@Override
	public void onRefresh() {
		// Every refresh path ends here, so this request always reflects the month currently held
		// in mEvalTime.
		presenter.getDataSet(api.getBehaviorAssessmentIndexMy(Utils.getDayWithFormat(mEvalTime, "yyyyMM")));
	}

	//设置弹出跟等待
	@Override
	public void showTransactionDialog() {
		// The presenter calls this around commands such as submit, cancel and delete.
		showWaitingDialogV2(getString(R.string.activity_day_plan_detail_saving));
	}

	@Override
	public void hideTransactionDialog() {
		dismissWaitingDialogV2();		
	}

	@Override
	public void showRefreshProgress() {
		// Pull-to-refresh progress is driven by the presenter while a fetch is running.
		mSwipeLayout.setRefreshing(true);
	}

	@Override
	public void hideRefreshProgress() {
		mSwipeLayout.setRefreshing(false);
	}

	/**
	 * Has no body, so the presenter calling refresh changes nothing on screen.
	 */
	@Override
	public void refresh() {
		
	}

	@Override
	public void showError(String errorTag) {
		// Every error shows the same time-out toast, whatever errorTag holds.
		showToast(getString(R.string.time_out));
	}

	@Override
	public void setDataSet(ResponseEntity entity) {
		// The body is parsed as the whole index data set; if it parses to null, setupData leaves
		// the screen unchanged.
		String result = entity.getContentAsString();
		System.out.println("调试>>>>" + result);
		Gson gson = new Gson();
		dataSet = gson.fromJson(result,BehaviorEvaluationIndexDataSet.class);
		setupData();
	}

	@Override
	public void setTransactionResult(CommandResult result) {
		LogUtil.i("CommandResult", result.toJson());
		// Runs only when checkSessionIdTimeOut reports no session time-out. It then shows the
		// result message and refetches after a delete or submit command, so the grid and status
		// pick up the change.
		if (!checkSessionIdTimeOut(result.getErrorCode(), result.getErrorDesc())) {
			showToastShort(result.getResultDesc());
			if (result.getCommand().contains("DELETE_BehaviorAssessment_Colleague_C2M_My") || result.getCommand().contains("SUBMIT_BehaviorAssessment_Colleague_C2M_My")) {
				onRefresh();
			}
		}
	}
}
