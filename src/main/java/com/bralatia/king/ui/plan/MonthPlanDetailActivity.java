/*
 * Shows one monthly plan's details, loaded from a local cache or through PlanTransactionPresenter,
 * and offers actions that depend on the plan's status. init reads the ids and date parts from the
 * launching intent and builds the cache key. It then either parses the cached JSON or asks the
 * presenter, whose response comes back through setPlanData into setupData. setupData refills the
 * three lists its adapters share, toggles sections and rebuilds the overflow menu. Menu choices
 * open the editor, go through dialogs that answer in onAlertAction and call
 * postTransactionRequest, or call presenter cancel methods; a successful post broadcasts a refresh
 * action that onEventMainThread also reloads on.
 */
package com.bralatia.king.ui.plan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.andexert.expandablelayout.library.ExpandableLayout;
import com.android.pc.ioc.event.EventBus;
import com.android.pc.ioc.inject.InjectBefore;
import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.internet.AjaxCallBack;
import com.android.pc.ioc.internet.FastHttp;
import com.android.pc.ioc.internet.InternetConfig;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.ioc.view.listener.OnClick;
import com.android.pc.util.Handler_Json;
import com.google.gson.reflect.TypeToken;
import com.bralatia.king.R;
import com.bralatia.king.adapter.DissolutionAdapter;
import com.bralatia.king.adapter.PlanProcessAdapter;
import com.bralatia.king.bean.MessageBus;
import com.bralatia.king.common.IAlertDialogListener;
import com.bralatia.king.common.IViewItemClickListener;
import com.bralatia.king.config.App;
import com.bralatia.king.model.entity.CommandResult;
import com.bralatia.king.model.entity.PlanDetailDataSet;
import com.bralatia.king.presenter.PlanTransactionPresenter;
import com.bralatia.king.presenter.impl.PlanTransactionPresenterImpl;
import com.bralatia.king.ui.BaseActivity;
import com.bralatia.king.ui.dialog.Alert_FD;
import com.bralatia.king.ui.dialog.Revocation_FD;
import com.bralatia.king.ui.dialog.Waiting_FD;
import com.bralatia.king.ui.popupwindow.CommonPopWindow;
import com.bralatia.king.ui.view.IPlanTransactionView;
import com.bralatia.king.util.LogUtil;
import com.bralatia.king.util.Utils;
import com.bralatia.king.widget.NoScrollListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

@InjectLayer(value = R.layout.activity_plan_details)
public class MonthPlanDetailActivity extends BaseActivity implements IPlanTransactionView, SwipeRefreshLayout.OnRefreshListener, IAlertDialogListener {
	@InjectView
	TextView mTitleTv;
	@InjectView
	TableLayout mHeadLayout;
	@InjectView
	TextView mPlanAfterTv, mNowEndTimeProTv, mNowTargetProTv, mModifyEndTimeProTv, mModifyTargetProTv;
	@InjectView
	NoScrollListView mPlanLv;
	@InjectView
	TextView mPlanStatusTv, mPlanTimeTv, mTargetTv, mEndTimeTv, mPlanTypeTv, mFinishedRateTv, mSummarySupplementTv, mReasonTv, mModifyReasonTv, mPlanAssignTv;
	@InjectView
	TextView mPlanTitleTv;
	@InjectView
	ScrollView mScrollView;

	@InjectView
	TextView mModifyTitleTv, mModifyEndTimeTv;
	@InjectView
	TextView mModifyTargetTv, mPlanModifyTypeTv;
	@InjectView
	NoScrollListView mModifyPlanLv;
	@InjectView(binders = { @InjectBinder(listeners = OnClick.class, method = "onClick") })
	RelativeLayout returnLayout;
	@InjectView(binders = { @InjectBinder(listeners = OnClick.class, method = "onClick") })
	RelativeLayout mOverflowRlyt;
	/**
	 * Shown while postTransactionRequest runs and dismissed in every branch of its callback.
	 */
	private Waiting_FD mWaitingDialog;
	private PlanTransactionPresenter mTransactionPresenter;
	@InjectView
	NoScrollListView mProcessLv;
	private PlanProcessAdapter mProcessAdapter;
	@InjectView
	TextView mPlanOriginalTitleTv;
	@InjectView(binders = { @InjectBinder(listeners = OnClick.class, method = "onClick") })
	Button mSummaryBtn;
	private DissolutionAdapter mNowPlanAdapter;
	@InjectView
	LinearLayout mUserMessageLl;
	@InjectView
	SwipeRefreshLayout mSwipeLayout;
	@InjectView
	LinearLayout mModifyPlanTl;
	@InjectView
	LinearLayout mLine_04, mLine_05, mLine_07, mLine_06, mLine_004;
	@InjectView
	LinearLayout mContentLayout;
	@InjectView
	LinearLayout mProcessPartLl;
	@InjectView
	LinearLayout mPlanAssignLlyt;
	/**
	 * Last parsed response. It is null until setupData first runs, and the summary button and the
	 * edit menu item read it.
	 */
	private PlanDetailDataSet mPlanDataSet;
	/**
	 * Created in setupData only when menus has entries, which is also the only case where the
	 * overflow button that opens it is visible.
	 */
	private CommonPopWindow window;
	private int mPerformanceId, mDetailId, mMonth;
	/**
	 * Returned by the FastHttp callback's stop(); onDestroy sets it so a post still in flight can
	 * be stopped.
	 */
	private boolean mCancel;
	/**
	 * Cache entries are keyed by the performance and detail id pair, so each plan detail has its
	 * own cached JSON.
	 */
	private String mCacheKey;
	/**
	 * True only when the shown data came from the cache, so setupData does not store that same
	 * string again; setPlanData resets it so every network response is stored.
	 */
	private boolean mHasCache;
	private String mJsonStr;
	private int mYear, mToday;
	/**
	 * The same list instance is held by mNowPlanAdapter, so setupData clears and refills it in
	 * place; assigning a new list would leave the adapter showing the old one.
	 */
	private ArrayList<PlanDetailDataSet.DetailDataSet> mDatails;
	/**
	 * Shared with mModifyPlanAdapter and filled only for the two modification statuses.
	 */
	private ArrayList<PlanDetailDataSet.DetailDataSet> mModifyDataSet;
	private DissolutionAdapter mModifyPlanAdapter;
	/**
	 * Starts empty and keeps its previous value when a response carries an empty status.
	 */
	private String mStatus;
	@InjectView
	ImageView mApprovalProcessSpinnerIv;
	@InjectView
	ExpandableLayout mPlanApprovalProcessExpandLayout;
	@InjectView
	ImageView mPlanNowSpinnerIv;
	@InjectView
	ExpandableLayout mPlanNowExpandLayout;
	@InjectView
	ImageView mPlanModifySpinnerIv;
	@InjectView
	ExpandableLayout mPlanModifyExpandLayout;

	/**
	 * Menu labels are also the dispatch keys: itemClickListener compares the clicked text against
	 * the same string resources.
	 */
	private ArrayList<String> menus;
	/**
	 * These request codes choose the command in the JSON builders, and the dialogs pass them back
	 * through onAlertAction.
	 */
	private final int MONTH_DETAIL = 0;
	private final int MONTH_DELETE = 1;
	private final int MONTH_CANCEL = 2;
	private final int MONTH_CANCEL_SUMMARY = 3;
	private final int MONTH_CANCEL_SUBMIT = 4;// 撤销提交
	/**
	 * Approval records, shared in place with mProcessAdapter.
	 */
	private ArrayList<PlanDetailDataSet.RecordDataSet> mRecords;
	/**
	 * Starts empty and is prefilled into the revocation dialog, so reopening it shows the last
	 * reason entered; onAlertAction sets it before the post reads it.
	 */
	private String mRevocationReason;
	private EventBus mEventBus = EventBus.getDefault();
	private Activity mContext;

	@InjectBefore
	private void before() {
	}

	@InjectInit
	private void init() {
		mContext = this;
		mEventBus.register(this);
		mTitleTv.setText(R.string.performance_month_plan_detail);
		mNowTargetProTv.setText(getResources().getString(R.string.performance_plan_dissolution));
		mNowEndTimeProTv.setText(getResources().getString(R.string.end_time));
		mModifyTargetProTv.setText(getResources().getString(R.string.performance_plan_dissolution));
		mModifyEndTimeProTv.setText(getResources().getString(R.string.end_time));
		// Missing int extras default to 0, and a missing "time" leaves mTime null.
		mPerformanceId = getIntent().getIntExtra("performance_id", 0);
		mDetailId = getIntent().getIntExtra("detail_id", 0);
		mTime = getIntent().getStringExtra("time");
		mYear = getIntent().getIntExtra("year", 0);
		mMonth = getIntent().getIntExtra("month", 0);
		mToday = getIntent().getIntExtra("day", 0);
		mStatus = "";
		mRevocationReason = "";
		mPlanTimeTv.setText(mTime);
		// 下拉刷新控件初始化。
		mSwipeLayout.setColorSchemeResources(R.color.holo_red_light, R.color.holo_orange_light, R.color.holo_blue_light, R.color.holo_green_dark);
		mSwipeLayout.setOnRefreshListener(this);
		// The 64 dp offset is converted to pixels with the screen density; at density 2.0 the
		// indicator ends 128 px down.
		mSwipeLayout.setProgressViewOffset(true, 0, (int) (64 * getResources().getDisplayMetrics().density));
		mSwipeLayout.setSize(SwipeRefreshLayout.LARGE);
		// The spinner shows during the first load, and pulling stays disabled until setupData
		// re-enables it.
		mSwipeLayout.setRefreshing(true);
		mSwipeLayout.setEnabled(false);
		mCancel = false;
		menus = new ArrayList<>();
		mDatails = new ArrayList<>();
		mModifyDataSet = new ArrayList<>();
		mRecords = new ArrayList<>();
		mNowPlanAdapter = new DissolutionAdapter(this, mDatails);
		mProcessAdapter = new PlanProcessAdapter(this, mRecords);
		mModifyPlanAdapter = new DissolutionAdapter(this, mModifyDataSet);
		
		mPlanLv.setAdapter(mNowPlanAdapter);
		mProcessLv.setAdapter(mProcessAdapter);
		mModifyPlanLv.setAdapter(mModifyPlanAdapter);
		mWaitingDialog = Waiting_FD.getInstance();
		mUserMessageLl.setVisibility(View.GONE);
		// For example, performance 12 and detail 34 give "cache_key_month_plan_detail_12_34".
		mCacheKey = "cache_key_month_plan_detail_" + mPerformanceId + "_" + mDetailId;
		mTransactionPresenter = new PlanTransactionPresenterImpl(this);
		String cacheString = App.mCache.getAsString(mCacheKey.toString());
		// A null or empty cached string counts as no cache and triggers a detail request.
		if (TextUtils.isEmpty(cacheString)) {
			mHasCache = false;
			mTransactionPresenter.getPlanDetail(null, getCustomerPostParams());
		} else {
			mHasCache = true;
			// Cached data is shown without a network call; fresh data arrives on pull-to-refresh
			// or a refresh event.
			setupData(cacheString);
		}
	}

	private void setupData(String jsonStr) {
		// Gson needs the TypeToken subclass to know the target type for parsing.
		mPlanDataSet = (PlanDetailDataSet) Utils.jsonToBean(jsonStr, new TypeToken<PlanDetailDataSet>() {
		}.getType());
		// The session check runs on the error fields before anything is displayed.
		checkSessionIdTimeOut(mPlanDataSet.getErrorcode(), mPlanDataSet.getErrordesc());
		// A response without a status is treated as having no plan. The spinner stops and pulling
		// is enabled for a retry, but nothing is cached and the content is not revealed here.
		if (mPlanDataSet.getStatus() == null) {
			mSwipeLayout.setRefreshing(false);
			mSwipeLayout.setEnabled(true);
			return;
		}
		// Only network responses that reach this point are cached, so a response with a null
		// status is never stored.
		if (!mHasCache) {
			App.mCache.put(mCacheKey, jsonStr);
		}
		// The current-plan and modify sections are opened with the up arrow, and the approval
		// section gets the down arrow.
		mPlanNowExpandLayout.setVisibility(View.VISIBLE);
		if (!mPlanNowExpandLayout.isOpened()) {
			mPlanNowExpandLayout.show();
			mPlanNowSpinnerIv.setBackgroundResource(R.drawable.img_btn_turn_up);
		}
		mPlanApprovalProcessExpandLayout.setVisibility(View.VISIBLE);
		if (!mPlanApprovalProcessExpandLayout.isOpened()) {
			mPlanApprovalProcessExpandLayout.hide();
			mApprovalProcessSpinnerIv.setBackgroundResource(R.drawable.img_btn_turn_down);
		}
		mPlanModifyExpandLayout.setVisibility(View.VISIBLE);
		if (!mPlanModifyExpandLayout.isOpened()) {
			mPlanModifyExpandLayout.show();
			mPlanModifySpinnerIv.setBackgroundResource(R.drawable.img_btn_turn_up);
		}

		// Listeners are reattached on every load; this is harmless because the same listener
		// object is used.
		mPlanNowExpandLayout.setOnHeaderLayoutClickListener(headerLayoutClickListener);
		mPlanModifyExpandLayout.setOnHeaderLayoutClickListener(headerLayoutClickListener);
		mPlanApprovalProcessExpandLayout.setOnHeaderLayoutClickListener(headerLayoutClickListener);
		if (!TextUtils.isEmpty(mPlanDataSet.getStatus())) {
			mStatus = mPlanDataSet.getStatus();
		}
		mPlanStatusTv.setText(mStatus);
		// 清空list集合
		mModifyDataSet.clear();
		mDatails.clear();
		mRecords.clear();
		/** 计划基本信息 */
		if ((mPlanDataSet.getStatus().equals("申请修改")// 申请修改
				|| mPlanDataSet.getStatus().equals("主管修改"))// 主管修改
				&& mPlanDataSet.getOldData() != null && mPlanDataSet.getOldData().size() != 0) {
			mPlanTitleTv.setText(mPlanDataSet.getOldData().get(0).getTitle());
			mTargetTv.setText(mPlanDataSet.getOldData().get(0).getTarget());
			mEndTimeTv.setText(mPlanDataSet.getOldData().get(0).getEndTimeDesc());
			mPlanTypeTv.setText(mPlanDataSet.getOldData().get(0).getType());
			// Only the first old entry's detail rows are copied into the main list.
			for (int i = 0; i < mPlanDataSet.getOldData().get(0).getDetailDataSet().size(); i++) {
				mDatails.add(mPlanDataSet.getOldData().get(0).getDetailDataSet().get(i));
			}
			// 修改后的数据
			mModifyTitleTv.setText(mPlanDataSet.getTitle());
			mModifyTargetTv.setText(mPlanDataSet.getTarget());
			mModifyEndTimeTv.setText(mPlanDataSet.getEndTimeDesc());
			mPlanModifyTypeTv.setText(mPlanDataSet.getType());
			for (int j = 0; j < mPlanDataSet.getDetailDataSet().size(); j++) {
				mModifyDataSet.add(mPlanDataSet.getDetailDataSet().get(j));
			}
			// 修改原因
			mModifyReasonTv.setText(mPlanDataSet.getStatusMemo());
			// This line is made visible here but is not hidden again in this method.
			mLine_004.setVisibility(View.VISIBLE);
			mPlanOriginalTitleTv.setText("原计划");
			mPlanModifyExpandLayout.setVisibility(View.VISIBLE);
		} else {
			mPlanTitleTv.setText(mPlanDataSet.getTitle());
			mTargetTv.setText(mPlanDataSet.getTarget());
			mEndTimeTv.setText(mPlanDataSet.getEndTimeDesc());
			mPlanTypeTv.setText(mPlanDataSet.getType());
			for (int j = 0; j < mPlanDataSet.getDetailDataSet().size(); j++) {
				mDatails.add(mPlanDataSet.getDetailDataSet().get(j));
			}
			// A revocation request also shows its reason from the status memo.
			if (mStatus.equals("申请撤销")) {
				mReasonTv.setText(mPlanDataSet.getStatusMemo());
				mLine_06.setVisibility(View.VISIBLE);
			}
			mPlanOriginalTitleTv.setText("现计划");
			mPlanModifyExpandLayout.setVisibility(View.GONE);
		}

		/** 审批流程 */
		for (int j = 0; j < mPlanDataSet.getRecordDataSet().size(); j++) {
			mRecords.add(mPlanDataSet.getRecordDataSet().get(j));
		}

		// 布局装载
		if (mDatails.size() == 0) {
			mProcessPartLl.setVisibility(View.GONE);
		} else {
			mProcessPartLl.setVisibility(View.VISIBLE);
		}
		// Outside the modification branch mModifyDataSet stays empty, so this table is hidden
		// there.
		if (mModifyDataSet.size() == 0) {
			mModifyPlanTl.setVisibility(View.GONE);
		} else {
			mModifyPlanTl.setVisibility(View.VISIBLE);
		}
		if (mRecords.size() == 0) {
			mPlanApprovalProcessExpandLayout.setVisibility(View.GONE);
		} else {
			mPlanApprovalProcessExpandLayout.setVisibility(View.VISIBLE);
		}

		// 通知
		mNowPlanAdapter.notifyDataSetChanged();
		mProcessAdapter.notifyDataSetChanged();
		mModifyPlanAdapter.notifyDataSetChanged();

		// The menu is rebuilt from scratch on every load. Base entries depend on status and are
		// then extended by the two server flags. For example, status 已审核 with isCanCancelSummary 1
		// gives three entries: request change, request revocation and cancel summary.
		menus.clear();
		// 操作按钮绘制
		if (mStatus.equals("草稿") || mStatus.equals("审核退回")) {
			menus.add(getResources().getString(R.string.txt_change));
			menus.add(getResources().getString(R.string.menu_plan_action_delete));
		}else if (mStatus.equals("已审核")) {
			menus.add(getResources().getString(R.string.menu_plan_action_request_for_changes));
			menus.add(getResources().getString(R.string.menu_plan_action_request_for_revocation));
		}else if(mStatus.equals("待审核")){
			menus.add(getResources().getString(R.string.txt_change));
		}
		
		if (mPlanDataSet.getIsCanCancelSubmit() == 1) {
			menus.add(getResources().getString(R.string.txt_cancel_submit));
		}
		if (mPlanDataSet.getIsCanCancelSummary() == 1) {
			menus.add(getResources().getString(R.string.txt_cancel_summary));
		}
		// With no entries the button is hidden, and any earlier window object is kept but cannot
		// be opened.
		if (menus.size() == 0) {
			mOverflowRlyt.setVisibility(View.GONE);
		} else {
			mOverflowRlyt.setVisibility(View.VISIBLE);
			window = new CommonPopWindow(this, itemClickListener, menus);
		}

		// The summary button appears only for the 已审核 status, matching the status put into its
		// bundle.
		if (mStatus.equals("已审核")) {
			mSummaryBtn.setVisibility(View.VISIBLE);
		} else {
			mSummaryBtn.setVisibility(View.GONE);
		}

		// 显示指派人
		if (mPlanDataSet.getIsAssign() == 1) {
			mPlanAssignLlyt.setVisibility(View.VISIBLE);
			mPlanAssignTv.setText(mPlanDataSet.getAssignUserName());
		}
		if (mStatus.equals("已完成")) {
			mLine_07.setVisibility(View.VISIBLE);
			mSummarySupplementTv.setText(mPlanDataSet.getFinishMemo());
		} else {
			mLine_07.setVisibility(View.GONE);
		}
		// For an unfinished plan the rate, reason and delay-type lines are shown; finishValue 80
		// displays as "80%". noFinishType 0 picks the type_00 text and any other value picks
		// type_01.
		if (mStatus.equals("未完成")) {
			mLine_04.setVisibility(View.VISIBLE);
			mLine_05.setVisibility(View.VISIBLE);
			mLine_06.setVisibility(View.VISIBLE);
			mFinishedRateTv.setText(mPlanDataSet.getFinishValue() + "%");
			mReasonTv.setText(mPlanDataSet.getStatusMemo());
			if (mPlanDataSet.getNoFinishType() == 0) {
				mPlanAfterTv.setText(getResources().getString(R.string.give_plan_record_delay_type_00));
			} else {
				mPlanAfterTv.setText(getResources().getString(R.string.give_plan_record_delay_type_01));
			}
		} else {
			mLine_04.setVisibility(View.GONE);
			mLine_05.setVisibility(View.GONE);
			mLine_06.setVisibility(mStatus.equals("申请撤销") ? View.VISIBLE : View.GONE);
		}
		// 下拉刷新结束。
		mSwipeLayout.setRefreshing(false);
		mSwipeLayout.setEnabled(true);
		// 滚动视图上移。
		mScrollView.scrollTo(0, 0);
		mScrollView.smoothScrollTo(0, 0);
		mContentLayout.setVisibility(View.VISIBLE);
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
		mSwipeLayout.setRefreshing(true);
	}

	@Override
	public void hideRefreshProgress() {
		mSwipeLayout.setRefreshing(false);
	}

	@Override
	public void showError(String errorTag) {
		// Every presenter error shows the same time-out text, whatever errorTag is.
		showToast(getResources().getString(R.string.time_out));
	}

	@Override
	public void setPlanData(ResponseEntity entity) {
		// The raw body is kept in mJsonStr and logged before parsing.
		mJsonStr = entity.getContentAsString();
		LogUtil.i("monthplandetail", mJsonStr);
		// Resetting the flag makes setupData cache this response.
		mHasCache = false;
		setupData(mJsonStr);
	}

	@Override
	public void setTransactionResult(CommandResult result) {
		// Handles results of the presenter's cancel-submit and cancel-summary calls: a session
		// check, then the server's result text as a toast.
		checkSessionIdTimeOut(result.getErrorCode(), result.getErrorDesc());
		showToast(result.getResultDesc());
	}

	@Override
	public void refreshPlan() {

		// Reloads with the same parameters as the first load.
		mTransactionPresenter.getPlanDetail(null, getCustomerPostParams());
	}

	private void onClick(View v) {
		switch (v.getId()) {
		case R.id.mSummaryBtn:
			// 查看总结
			Bundle bundle = new Bundle();
			bundle.putInt("detail_id", mDetailId);
			bundle.putString("performance_plan", mPlanDataSet.getTitle());
			bundle.putString("performance_plan_target", mPlanDataSet.getTarget());
			bundle.putInt("year", mYear);
			bundle.putInt("month", mMonth);
			bundle.putString("action_for_summary", "action_for_month_summary");
			bundle.putString("begin_time_desc", mPlanDataSet.getBeginTimeDesc());
			bundle.putString("end_time_desc", mPlanDataSet.getEndTimeDesc());
			bundle.putString("status", mPlanDataSet.getStatus());
			bundle.putString("summary_type", mPlanDataSet.getSummaryType());
			openActivity(SummaryV2Activity.class, bundle);
			break;
		case R.id.returnLayout:
			this.finish();
			break;
		case R.id.mOverflowRlyt:
			// window is non-null here because the overflow button is visible only when setupData
			// created one.
			window.showPopupWindow(mOverflowRlyt);
			break;
		default:
			break;
		}
	}

	/**
	 * Builds the request JSON for a request code. The command depends on the code, performanceid
	 * is added only for the detail and revocation codes, and sessionid and detailid are added for
	 * every code. MONTH_DELETE, for example, yields command, sessionid and detailid only.
	 */
	private String getCustomerPostString(int mRequestCode) {
		JSONObject mParentJson = new JSONObject();
		try {
			// 获取月计划
			if (mRequestCode == MONTH_DETAIL) {
				mParentJson.put("command", "Get_Performance_Detail_Month_My");
				mParentJson.put("performanceid", mPerformanceId);
			}
			// 删除
			else if (mRequestCode == MONTH_DELETE) {
				mParentJson.put("command", "DELETE_Performance_Detail_Month_My");
			}
			// 申请撤销
			else if (mRequestCode == MONTH_CANCEL) {
				mParentJson.put("performanceid", mPerformanceId);
				mParentJson.put("Memo", mRevocationReason);
				mParentJson.put("command", "CANCEL_Performance_Detail_Month_My");
			}
			// 撤销总结
			else if (mRequestCode == MONTH_CANCEL_SUMMARY) {
				mParentJson.put("command", "CANCELSUMMARY_Performance_Detail_Month_My");
			}
			// 撤销提交
			else if (mRequestCode == MONTH_CANCEL_SUBMIT) {
				mParentJson.put("command", "CANCELSUBMIT_Performance_Detail_Month_My");
			}
			mParentJson.put("sessionid", App.mSession);
			mParentJson.put("detailid", mDetailId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mParentJson.toString();
	}

	/**
	 * Builds the same JSON as getCustomerPostString, wrapped as the single value of a one-entry
	 * map in the form the presenter calls take.
	 */
	private LinkedHashMap<String, String> getCustomerPostParams(int mRequestCode) {
		JSONObject mParentJson = new JSONObject();
		try {
			// 获取月计划
			if (mRequestCode == MONTH_DETAIL) {
				mParentJson.put("command", "Get_Performance_Detail_Month_My");
				mParentJson.put("performanceid", mPerformanceId);
			}
			// 删除
			else if (mRequestCode == MONTH_DELETE) {
				mParentJson.put("command", "DELETE_Performance_Detail_Month_My");
			}
			// 申请撤销
			else if (mRequestCode == MONTH_CANCEL) {
				mParentJson.put("performanceid", mPerformanceId);
				mParentJson.put("Memo", mRevocationReason);
				mParentJson.put("command", "CANCEL_Performance_Detail_Month_My");
			}
			// 撤销总结
			else if (mRequestCode == MONTH_CANCEL_SUMMARY) {
				mParentJson.put("command", "CANCELSUMMARY_Performance_Detail_Month_My");
			}
			// 撤销提交
			else if (mRequestCode == MONTH_CANCEL_SUBMIT) {
				mParentJson.put("command", "CANCELSUBMIT_Performance_Detail_Month_My");
			}
			mParentJson.put("sessionid", App.mSession);
			mParentJson.put("detailid", mDetailId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("IOC_JUST_POST_ONE_STRING", mParentJson.toString());
		return params;
	}

	/**
	 * Delete and revocation requests are posted here directly with FastHttp instead of through the
	 * presenter, with the waiting dialog shown until the callback.
	 */
	private void postTransactionRequest(int mRequestCode) {
		mWaitingDialog.show(getSupportFragmentManager(), "WaitingDialog");
		// 参数获取
		LinkedHashMap<String, String> mParams = new LinkedHashMap<String, String>();
		mParams.put("IOC_JUST_POST_ONE_STRING", getCustomerPostString(mRequestCode));
		InternetConfig config = new InternetConfig();
		config.setRequest_type(0);
		// The timeout is 30000 ms, that is 30 seconds.
		config.setTimeout(30000);
		FastHttp.ajax("http://203.0.113.10:8804/WebInterface.aspx", mParams, config, new AjaxCallBack() {

			@Override
			public boolean stop() {
				// Polled by FastHttp; it turns true once the activity is destroyed.
				return mCancel;
			}

			@Override
			public void callBack(ResponseEntity responseEntity) {
				// Status 0 is handled as a server reply; every other status is reported as a
				// time-out.
				switch (responseEntity.getStatus()) {
				case 0:
					LogUtil.i("deletion", responseEntity.getContentAsString());
					mWaitingDialog.dismissAllowingStateLoss();
					HashMap<String, Object> mResult = (HashMap<String, Object>) Handler_Json.JsonToCollection(responseEntity.getContentAsString());
					// An errorcode key marks a failure. Codes "1" and "2" show their own messages
					// and force a new login, while any other code shows errordesc, and the
					// activity stays open in all three cases.
					if (mResult.containsKey("errorcode")) {
						if (mResult.get("errorcode").toString().equals("1")) {
							Toast.makeText(MonthPlanDetailActivity.this, getResources().getString(R.string.login_again), Toast.LENGTH_SHORT).show();
							reLogin();
						}
						else if (mResult.get("errorcode").toString().equals("2")) {
							Toast.makeText(MonthPlanDetailActivity.this, getResources().getString(R.string.error_desc2), Toast.LENGTH_SHORT).show();
							reLogin();
						} else {
							Toast.makeText(MonthPlanDetailActivity.this, mResult.get("errordesc").toString(), Toast.LENGTH_SHORT).show();
						}
					} else {
						// Without errorcode, a resultcode of "0" broadcasts the refresh action.
						// The result text is then shown and the activity finishes whatever the
						// result code was.
						if (mResult.containsKey("resultcode")) {
							if (mResult.get("resultcode").toString().equals("0")) {
								MessageBus msg = new MessageBus();
								msg.setAction("action_refresh_performance_master_month_My");
								mEventBus.post(msg);
							}
						}
						Toast.makeText(MonthPlanDetailActivity.this, mResult.get("resultdesc").toString(), Toast.LENGTH_SHORT).show();
						finish();
					}
					break;
				default:
					mWaitingDialog.dismissAllowingStateLoss();
					Toast.makeText(MonthPlanDetailActivity.this, getResources().getString(R.string.time_out), Toast.LENGTH_SHORT).show();
					break;
				}
			}
		});
	}

	/**
	 * 提示信息。
	 */
	private void showAlertDialog(int mRequestConde) {
		// The request code travels with the dialog and returns in onAlertAction; the message is
		// the deletion reminder text.
		Alert_FD dialog = Alert_FD.getInstance(mRequestConde, getResources().getString(R.string.performance_plan_deletion_remind));
		dialog.setAlertActionListener(this);
		dialog.show(getSupportFragmentManager(), "SubmitDayPlanDraft");
	}

	private void showRevocationDialog(int mRequestCode, String reason) {
		// The dialog is prefilled with the last reason, and the entered reason comes back as the
		// first vararg of onAlertAction.
		Revocation_FD fd = Revocation_FD.getInstance(mRequestCode, reason);
		fd.setAlertActionListener(this);
		fd.show(getSupportFragmentManager(), "Revocation_FD");
	}

	/**
	 * Reloads on either of the two refresh actions, whether it was posted by this screen's own
	 * transactions or by other screens.
	 */
	public void onEventMainThread(MessageBus bus) {
		if (bus.getAction().equals("action_refresh_performance_master_month_My") || bus.getAction().equals("action_refresh_performance_under_month_plan")) {
			mTransactionPresenter.getPlanDetail(null, getCustomerPostParams());
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering stops refresh events, and mCancel tells any post still in flight to stop.
		mEventBus.unregister(this);
		mCancel = true;
	}

	@Override
	public void onRefresh() {
		// 下拉刷新操作。
		mTransactionPresenter.getPlanDetail(null, getCustomerPostParams());
	}

	@Override
	public void onAlertAction(int mRequestCode, String... reason) {
		// For revocation the reason is stored first because getCustomerPostString reads
		// mRevocationReason. Delete posts directly, and any other code is ignored.
		switch (mRequestCode) {
		case MONTH_CANCEL:
			mRevocationReason = reason[0];
			postTransactionRequest(mRequestCode);
			break;
		case MONTH_DELETE:
			postTransactionRequest(mRequestCode);
			break;
		}
	}

	private IViewItemClickListener itemClickListener = new IViewItemClickListener() {
		@Override
		public void onViewItemClick(Object arg) {
			// Items are matched by their label text, so the labels here must match the ones added
			// in setupData.
			String obj = (String) arg;
			// 编辑
			if (obj.equals(getResources().getString(R.string.txt_change)) || obj.equals(getResources().getString(R.string.menu_plan_action_request_for_changes))) {
				// Both edit labels open the editor with the same change action, passing the
				// current status, period and summary type. end_time is taken from the displayed
				// text, which shows the old version's end time in the modification statuses.
				Intent mIntent = new Intent(MonthPlanDetailActivity.this, MonthPlanEditorV2Activity.class);
				mIntent.putExtra("action", "action_for_plan_changes");
				mIntent.putExtra("performance_id", mPerformanceId);
				mIntent.putExtra("detail_id", mDetailId);
				mIntent.putExtra("status",mStatus);
				mIntent.putExtra("summary_type", mPlanDataSet.getSummaryType());
				mIntent.putExtra("time", mTime);
				mIntent.putExtra("year", mYear);
				mIntent.putExtra("month", mMonth);
				mIntent.putExtra("day", mToday);
				mIntent.putExtra("end_time",mEndTimeTv.getText().toString());
				startActivity(mIntent);
			}
			// 删除
			else if (obj.equals(getResources().getString(R.string.menu_plan_action_delete))) {
				MonthPlanDetailActivity.this.showAlertDialog(MONTH_DELETE);
			}
			// 申请撤销
			else if (obj.equals(getResources().getString(R.string.menu_plan_action_request_for_revocation))) {
				showRevocationDialog(MONTH_CANCEL, mRevocationReason);
			}
			// 撤销提交
			else if (obj.equals(getResources().getString(R.string.txt_cancel_submit))) {
				// Cancel submit and cancel summary go through the presenter, and their results
				// arrive in setTransactionResult.
				mTransactionPresenter.cancelSubmit(getCustomerPostParams(MONTH_CANCEL_SUBMIT));
			}
			// 撤销总结
			else if (obj.equals(getResources().getString(R.string.txt_cancel_summary))) {
				mTransactionPresenter.cancelSummary(getCustomerPostParams(MONTH_CANCEL_SUMMARY));
			}
		}
	};

	/**
	 * Set from the intent in init, shown in mPlanTimeTv and forwarded to the editor.
	 */
	private String mTime;

	ExpandableLayout.HeaderLayoutClickListener headerLayoutClickListener = new ExpandableLayout.HeaderLayoutClickListener() {

		@Override
		public void onHeaderLayoutClick(View v) {
			// Each header's tag is parsed as an int layout id to tell the headers apart. The arrow
			// follows isOpened at click time: an open section gets the down arrow, a closed one
			// the up arrow. Only the approval and current-plan headers have cases here.
			switch (Integer.parseInt(v.getTag().toString())) {
			case R.layout.view_plan_month_plan_detail_approval_process_head:
				if (mPlanApprovalProcessExpandLayout.isOpened()) {
					mApprovalProcessSpinnerIv.setBackgroundResource(R.drawable.img_btn_turn_down);
				} else {
					mApprovalProcessSpinnerIv.setBackgroundResource(R.drawable.img_btn_turn_up);
				}
				break;
			case R.layout.view_plan_month_plan_detail_now_plan_head:
				if (mPlanNowExpandLayout.isOpened()) {
					mPlanNowSpinnerIv.setBackgroundResource(R.drawable.img_btn_turn_down);
				} else {
					mPlanNowSpinnerIv.setBackgroundResource(R.drawable.img_btn_turn_up);
				}
				break;
			}
		}
	};

	// 获取月计划详情的请求参数
	private LinkedHashMap<String, String> getCustomerPostParams() {
		// Produces the same JSON as getCustomerPostParams(MONTH_DETAIL) with its keys in another
		// order; it is used by init, refreshPlan, onRefresh and the refresh events.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("sessionid", App.mSession);
			jsonObject.put("detailid", mDetailId);
			jsonObject.put("command", "Get_Performance_Detail_Month_My");
			jsonObject.put("performanceid", mPerformanceId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		LinkedHashMap<String, String> params = new LinkedHashMap<>();
		params.put("IOC_JUST_POST_ONE_STRING", jsonObject.toString());
		return params;
	}
}
