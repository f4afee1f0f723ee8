/*
 * Screen for adding a day plan entry or requesting a change to an existing one; which mode applies
 * comes from the "action" intent extra. init fills the fields from the intent. Saving builds a
 * two-command JSON array and sends it through the presenter, which answers in setPlanData; on
 * success that method caches the refreshed day data, posts an event and closes the screen. An
 * optional reminder is set on ImportantDayAlarmSetActivity, and its result updates the shared
 * thingID, beginTime and alarmClock fields that the save request and the delete request both read.
 */
package com.bralatia.king.ui.plan;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.pc.ioc.app.Ioc;
import com.android.pc.ioc.event.EventBus;
import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.internet.AjaxCallBack;
import com.android.pc.ioc.internet.FastHttp;
import com.android.pc.ioc.internet.InternetConfig;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.ioc.view.listener.OnClick;
import com.android.pc.ioc.view.listener.OnRadioChecked;
import com.google.gson.reflect.TypeToken;
import com.bralatia.king.R;
import com.bralatia.king.adapter.DissolutionAdapter_V2;
import com.bralatia.king.bean.MessageBus;
import com.bralatia.king.config.App;
import com.bralatia.king.model.entity.CommandResult;
import com.bralatia.king.model.entity.Dissolution;
import com.bralatia.king.presenter.PlanTransactionPresenter;
import com.bralatia.king.presenter.impl.PlanTransactionPresenterImpl;
import com.bralatia.king.ui.BaseActivity;
import com.bralatia.king.ui.importantagenda.ImportantDayAlarmSetActivity;
import com.bralatia.king.ui.view.IPlanTransactionView;
import com.bralatia.king.util.CallBackAction;
import com.bralatia.king.util.TimeUtil;
import com.bralatia.king.util.Utils;
import com.bralatia.king.widget.calendar.CalendarDialog;
import com.rengwuxian.materialedittext.MaterialEditText;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 日常新增，变更
 */
@InjectLayer(R.layout.activity_day_plan_editor)
public class DayPlanEditorActivity extends BaseActivity implements
		IPlanTransactionView, CalendarDialog.ICalendarSelected {

	/**
	 * The tag on this button holds REQUEST_PLAN_SUBMISSION or REQUEST_PLAN_MODIFICATION, set in
	 * init, and onClick reads it to choose the command that is sent.
	 */
	@InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "onClick"))
	Button mSaveBtn;

	@InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "onClick"))
	TextView mDissolutionTv;

	@InjectView(binders = @InjectBinder(listeners = OnRadioChecked.class, method = "onRadioChecked"))
	RadioGroup mTypeRg;

	@InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "onClick"))
	private RelativeLayout alarmTimeLayout;

	@InjectView
	private TextView mAlarmEt;

	private EventBus mEventBus;
	@InjectView
	RadioButton mMrbt;
	@InjectView
	RadioButton mSrbt;

	@InjectView
	RadioButton mTrbt;

	@InjectView
	ListView mPlanDissolutionLv;

	@InjectView
	MaterialEditText mReasonEt;

	@InjectView
	LinearLayout mReasonLayout;

	@InjectView
	TextView mPlanStateTv;

	@InjectView
	TextView mTimeTv;

	@InjectView
	MaterialEditText mMattersEt;

	@InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "onClick"))
	RelativeLayout returnLayout;
	@InjectView
	TextView mTitleTv;

	/**
	 * Comes from the "date" extra and feeds the shown date, StrDay, the cache key and the extras
	 * passed to DissolutionActivity.
	 */
	private Date mPlanDate;

	private DissolutionAdapter_V2 mAdapter;

	/**
	 * The adapter is built on this list, so onActivityResult can append to it and notify;
	 * getCustomerPostParams sends every item in it as TitleDataSet.
	 */
	private ArrayList<Dissolution> mDissonlutions;

	/**
	 * mType holds the text of the checked plan type and is sent as "Type"; mState decides whether
	 * a change reason is required and whether a modification is sent instead of a submission.
	 */
	private String mType, mState, mWork;
	private int mDetailId;

	/**
	 * Request codes kept on the save button: 0 sends the SAVE command with ThingID, and 1 sends
	 * the ALTER command with performanceId and memo.
	 */
	private final int REQUEST_PLAN_SUBMISSION = 0;

	private final int REQUEST_PLAN_MODIFICATION = 1;

	private int mPerformanceId;

	private PlanTransactionPresenter mTransactionPresenter;

	private Resources mResource;

	/**
	 * Id of the reminder content, where 0 means no reminder exists yet. It is set from the ThingID
	 * extra or from the reminder screen's result, and it is sent with the save, the reminder
	 * bundle and the delete request.
	 */
	private int thingID = 0;

	private String title;

	/**
	 * A "yyyy-MM-dd HH:mm" string that is passed as the reminder Date; for entries that already
	 * have a reminder it comes from the intent, and later it comes from the reminder result.
	 */
	private String beginTime;

	private String mAction;

	private String alarmClock;

	/**
	 * initVariables must run first, because mResource, mPlanDate and mAction are read straight
	 * after it.
	 */
	@InjectInit
	private void init() {
		initVariables();
		mTitleTv.setText(mResource.getString(R.string.performance_new_day_plan));
		mTimeTv.setText(Utils.getDayWithFormat(mPlanDate, "yyyy年M月d日"));
		// The date just displayed is parsed back to millis and formatted as yyyy-MM-dd, then a
		// clock time 30 minutes (1800 * 1000 ms) from now is appended, so at 09:40 the suffix is "
		// 10:10".
		beginTime = TimeUtil.millisToStringDate(
				TimeUtil.string2Millis(mTimeTv.getText().toString(),
						"yyyy年MM月dd日"), "yyyy-MM-dd")
				+ TimeUtil.millisToStringDate(System.currentTimeMillis()
						+ 1800 * 1000, " HH:mm");
		mPlanDissolutionLv.setAdapter(mAdapter);

		if (mAction.equals("action_for_plan_add")) {
			mState = "草稿";
			// New entries are always sent with the SAVE command and a draft state.
			mSaveBtn.setTag(REQUEST_PLAN_SUBMISSION);

		} else if (mAction.equals("action_for_plan_changes")) {
			mTitleTv.setText(mResource
					.getString(R.string.performance_my_day_plan_changes_request));
			mSaveBtn.setTag(REQUEST_PLAN_SUBMISSION);
			mType = getIntent().getStringExtra("type");
			mState = getIntent().getStringExtra("status");
			mWork = getIntent().getStringExtra("title");
			mPerformanceId = getIntent().getIntExtra("performance_id", 0);
			mDetailId = getIntent().getIntExtra("detail_id", 0);

			thingID = getIntent().getIntExtra("ThingID", 0);

			// Only an entry that already carries reminder content loads its alarm settings, and it
			// shows the reminder moment that Utils.getAlarmTiqian computes from alarmClock and the
			// beginTime millis.
			if (thingID != 0) {
				title = getIntent().getStringExtra("title");
				beginTime = getIntent().getStringExtra("beginTime");

				alarmClock = getIntent().getStringExtra("alarmClock");
				long times = Utils.getAlarmTiqian(
						DayPlanEditorActivity.this,
						alarmClock,
						TimeUtil.string2Millis(beginTime, "yyyy-MM-dd HH:mm"));
				mAlarmEt.setText(TimeUtil.millisToStringDate(times,
						"yyyy年MM月dd日 EE HH:mm"));
			}

			mPlanStateTv.setText(mState);
			mMattersEt.setText(mWork);
			// Approved entries switch the save to a modification, and the reason field is shown
			// because onClick then requires it.
			if (mState.equals("已审核")) {
				mSaveBtn.setTag(REQUEST_PLAN_MODIFICATION);
				mReasonLayout.setVisibility(View.VISIBLE);
			}
			Editable etext = mMattersEt.getText();
			// Places the cursor after the prefilled text.
			Selection.setSelection(etext, etext.length());
			// Preselects the radio button that matches the type text passed in.
			if (mType.equals("必须完成")) {
				mMrbt.setChecked(true);
			} else if (mType.equals("争取完成")) {
				mSrbt.setChecked(true);
			} else if (mType.equals("临时增加")) {
				mTrbt.setChecked(true);
			}
		}
	}

	private void initVariables() {
		alarmClock = getString(R.string.important_on_alarm);
		mPlanDate = (Date) getIntent().getSerializableExtra("date");
		mAction = getIntent().getStringExtra("action");
		mResource = getResources();
		// Until a radio button is picked, the type defaults to the must-finish string.
		mType = mResource.getString(R.string.performance_plan_must_finish); // 默认
																			// 选中
																			// 必须完成
		mDissonlutions = new ArrayList<Dissolution>();
		mAdapter = new DissolutionAdapter_V2(this, mDissonlutions);
		mTransactionPresenter = new PlanTransactionPresenterImpl(this);
		mEventBus = EventBus.getDefault();
	}

	private void onClick(View v) {
		// A click is ignored when Utils.checkViolenceClicker judges it too close to mLastClick;
		// the timestamp is refreshed only for accepted clicks.
		if (!Utils.checkViolenceClicker(mLastClick)) {
			mLastClick = System.currentTimeMillis();
		} else {
			return;
		}
		switch (v.getId()) {
		case R.id.mSaveBtn:
			if (TextUtils.isEmpty(mMattersEt.getText().toString())) {
				mMattersEt.setError(getResources()
						.getString(R.string.empty));
				return;
			}

			// The change reason is mandatory only when the entry state is approved.
			if ( mState.equals("已审核") && TextUtils.isEmpty(mReasonEt.getText().toString())  ) {
				mReasonEt.setError(getResources()
						.getString(R.string.empty));
				return;
			}

			int requestCode = (Integer) mSaveBtn.getTag();
			mTransactionPresenter.getPlan(getCustomerPostParams(requestCode));
			break;
		case R.id.mDissolutionTv:
			Intent intent = new Intent(this, DissolutionActivity.class);
			intent.putExtra("year", Utils.getYear(mPlanDate));
			intent.putExtra("month", Utils.getMonth(mPlanDate));
			intent.putExtra("day", Utils.getDay(mPlanDate));
			intent.putExtra("action", "ACTION_FOR_DAY_DISSOLUTION");
			// Request code 0 is used here; onActivityResult handles the returned target on
			// RESULT_OK.
			startActivityForResult(intent, 0);
			break;
		case R.id.alarmTimeLayout: // 设置 闹钟提醒
				// In add mode an empty text only shows a toast. Otherwise the reminder screen
				// opens with isAlter false in add mode and true in change mode; in change mode an
				// empty text does nothing.
				if (mMattersEt.getText().toString().equals("")
						&& mAction.equals("action_for_plan_add")) {
					showToast(getString(R.string.day_plan_no_plan_content));
				} else if (!mMattersEt.getText().toString().equals("")
						&& mAction.equals("action_for_plan_add")) {

					// The reminder title is taken from the text only once, and only while no
					// reminder content exists, so later text edits do not rename it.
					if (thingID == 0 && isFirst) {
						title = mMattersEt.getText().toString();
						isFirst = false;
					}
					sendToAlarmAdd(false);
				} else if (!mMattersEt.getText().toString().equals("")
						&& mAction.equals("action_for_plan_changes")) {
					if (thingID == 0 && isFirst) {
						title = mMattersEt.getText().toString();
						isFirst = false;
					}

					if (thingID == 0) {
						sendToAlarmAdd(true);
					} else {
						sendToAlarmAdd(true);
					}

				}
			break;
		case R.id.returnLayout:
			onBackPressed();
			break;
		default:
			break;
		}
	}

	/**
	 * Packs the shared reminder state for the reminder screen, where contentid 0 marks a new
	 * reminder. The screen is started through CallBackAction with request code 9.
	 */
	private void sendToAlarmAdd(boolean isAlter) {
		Bundle bundle = new Bundle();
		bundle.putBoolean("isDayPlan", true);
		bundle.putBoolean("isAlter", isAlter);
		bundle.putString("Date", beginTime);
		bundle.putString("Content", title);
		bundle.putString("alarmClock", alarmClock);
		bundle.putInt("contentid", thingID);
		CallBackAction.callSetResultBundleActivity(this,
				ImportantDayAlarmSetActivity.class, 9, bundle);
	}

	/**
	 * Maps the checked button to its resource string, which replaces mType; an unknown id leaves
	 * mType unchanged.
	 */
	private void onRadioChecked(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.mMrbt:
			mType = mResource
					.getString(R.string.performance_plan_must_finish);
			break;
		case R.id.mSrbt:
			mType = mResource
					.getString(R.string.performance_plan_should_finish);
			break;
		case R.id.mTrbt:
			mType = mResource.getString(R.string.performance_plan_temp);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			Date date = (Date) data.getSerializableExtra("time");
			Dissolution dissolution = new Dissolution();
			dissolution.setTarget(data.getStringExtra("target"));
			// Only the month and day of the returned time are kept; getCustomerPostParams joins
			// them as "month-day", for example 3 and 7 become "3-7".
			dissolution.setEndTimeMonth(Utils.getMonth(date));
			dissolution.setEndTimeDay(Utils.getDay(date));
			mDissonlutions.add(dissolution);
			mAdapter.notifyDataSetChanged();
		} else if (resultCode == 2) { // 如果设置了闹钟提醒 并且 点了保存
			if (data != null && data.getExtras() != null) {
				Bundle dataInfo = data.getExtras();
				// Reminder state is replaced only when the reminder screen reports isEdit, so the
				// next open passes the stored contentid back.
				if (dataInfo.getBoolean("isEdit")) {
					thingID = dataInfo.getInt("contentid");
					mAlarmEt.setText(dataInfo.getString("alarmTime"));
					alarmClock = dataInfo.getString("alarmClock");
					beginTime = dataInfo.getString("beginTime");
				}
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Only in add mode, reminder content created during this visit is cancelled and deleted on
		// the server before leaving; in change mode the reminder stays.
		if (mAction.equals("action_for_plan_add")&& thingID != 0) {
			// 取消闹钟 【刚创建的闹钟才消除】
			Utils.cancelAlarm(DayPlanEditorActivity.this,
					thingID);
			// 删除内容
			deleteContentRequest();
		}
		super.onBackPressed();
	}

	// 删除点击之后的逻辑
	private void deleteContentRequest() {
		// Sends the delete without waiting for the result. Response status 0 is parsed: resultcode
		// 0 is only logged and 1 shows resultdec. Any other status shows a network error toast,
		// and JSON errors are logged.
		InternetConfig config = new InternetConfig();
		config.setRequest_type(0);
		FastHttp.ajax("http://203.0.113.10:8804/WebInterface.aspx", getDeleteParams(), config, new AjaxCallBack() {

			@Override
			public boolean stop() {
				return false;
			}

			@Override
			public void callBack(ResponseEntity responseEntity) {
				switch (responseEntity.getStatus()) {
				case 0:
					try {

						JSONObject info = new JSONObject(
								responseEntity.getContentAsString());
						switch (info.getInt("resultcode")) {
						case 0: // 如果是0 服务器删除会成功的
							Ioc.getIoc()
									.getLogger()
									.e("dayplan------------------------>"
											+ getString(R.string.important_delete_ok));
							break;
						case 1:
							showToast(info.getString("resultdec"));
							break;

						default:
							break;
						}
					} catch (Exception e) {
						Ioc.getIoc().getLogger().e(e);
					}
					break;

				default:
					showToast("网络异常");
					break;
				}
			}

		});
	}

	/**
	 * The JSON object is sent as one string under the IOC_JUST_POST_ONE_STRING key. If a put
	 * fails, the error is logged and the partial object is still sent.
	 */
	private LinkedHashMap<String, String> getDeleteParams() {
		JSONObject mParams = new JSONObject();
		try {
			mParams.put("command", "Importantthing_DELETE_Content");
			mParams.put("sessionid", App.mSession);
			mParams.put("ThingID", thingID);
		} catch (Exception e) {
			Ioc.getIoc().getLogger().e(e.getMessage());
		}
		LinkedHashMap<String, String> param = new LinkedHashMap<String, String>();
		param.put("IOC_JUST_POST_ONE_STRING", mParams.toString());
		return param;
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
	}

	@Override
	public void hideRefreshProgress() {
	}

	@Override
	public void showError(String errorTag) {
		dismissWaitingDialog();
		showToast(getResources().getString(R.string.time_out));
	}

	@Override
	public void setPlanData(ResponseEntity entity) {
		try {
			Object json = new JSONTokener(entity.getContentAsString())
					.nextValue();
			// 通用结果处理
			if (json instanceof JSONObject) {
				CommandResult commandResult = (CommandResult) Utils.jsonToBean(
						entity.getContentAsString(),
						new TypeToken<CommandResult>() {
						}.getType());
				checkSessionIdTimeOut(commandResult.getErrorCode(),
						commandResult.getErrorDesc());
				showToast(commandResult.getResultDesc());
			} else if (json instanceof JSONArray) {
				JSONArray jsonArray = new JSONArray(
						entity.getContentAsString());
				CommandResult result = (CommandResult) Utils.jsonToBean(
						jsonArray.getString(0),
						new TypeToken<CommandResult>() {
						}.getType());
				// The error text takes priority over the result text, and at most one toast is
				// shown.
				if (!TextUtils.isEmpty(result.getErrorDesc())) {
					showToast(result.getErrorDesc());
				} else if (!TextUtils.isEmpty(result.getResultDesc())) {
					showToast(result.getResultDesc());
				}
				// Only resultcode 0 updates the cache and closes the screen; any other code keeps
				// the screen open so the user can retry.
				if (result.getResultCode() == 0) {
					// 数据刷新之后，更新总方案
					String key = "cache_key_day_plan_"
							+ Utils.getDayWithFormat(mPlanDate, "yyyyMMdd")
							+ App.mConfigId;
					// The cache key joins a fixed prefix, the plan day as yyyyMMdd and
					// App.mConfigId, so each day and config has its own entry.
					App.mCache.put(key, jsonArray.getJSONObject(1).toString());
					// 通知从缓存刷新
					MessageBus msg = new MessageBus();
					msg.setAction("action_refresh_performance_master_day_my_from_cache");
					msg.setTitle(Utils.getYear(mPlanDate)
							+ Utils.getMonth(mPlanDate)
							+ Utils.getDay(mPlanDate));
					// Listeners for this action reload the day from the cache entry just written.
					mEventBus.post(msg);
					finish();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void setTransactionResult(CommandResult result) {
	}

	/**
	 * Makes sure the reminder title is captured from the text only on the first reminder click.
	 */
	private boolean isFirst = true;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mTransactionPresenter.setCallBack(false);
	}

	@Override
	public void refreshPlan() {
	}

	@Override
	public void setOnCalendarSelected(Object obj) {
	}

	/**
	 * Builds the array [save-or-alter, GET_Performance_Master_Day_My]. The order matters, because
	 * setPlanData reads index 0 as the save result and index 1 as the refreshed data.
	 */
	private LinkedHashMap<String, String> getCustomerPostParams(
			int requestCode) {
		JSONArray parentJson = new JSONArray();
		try {
			JSONObject son1 = new JSONObject();
			son1.put("sessionid", App.mSession);
			// 编辑时 由于提前获取了 详情的id 所以这里自动会得到 而新增时则改为0
			son1.put("DetailID", mAction.equals("action_for_plan_add") ? 0
					: mDetailId);
			son1.put("Type", mType);
			son1.put("Title", mMattersEt.getText().toString().trim());
			son1.put("StrDay", Utils.getDayWithFormat(mPlanDate, "yyyyMMdd"));
			// Any code other than the two request codes adds neither a Command nor the extra
			// fields.
			switch (requestCode) {
			case REQUEST_PLAN_SUBMISSION:
				son1.put("Command", "SAVE_Performance_Detail_Day_My");
				son1.put("ThingID", thingID);
				break;
			case REQUEST_PLAN_MODIFICATION:
				son1.put("Command", "ALTER_Performance_Detail_Day_My");
				son1.put("performanceId", mPerformanceId);
				son1.put("memo", mReasonEt.getText().toString());
				break;
			default:
				break;
			}
			JSONArray mDetailsArray = new JSONArray();
			for (int i = 0; i < mDissonlutions.size(); i++) {
				JSONObject mJsonObj = new JSONObject();
				Dissolution mDissonlution = mDissonlutions.get(i);
				mJsonObj.put("Target", mDissonlution.getTarget());
				mJsonObj.put("EndTime", mDissonlution.getEndTimeMonth() + "-"
						+ mDissonlution.getEndTimeDay());
				mDetailsArray.put(mJsonObj);
			}
			son1.put("TitleDataSet", mDetailsArray);
			parentJson.put(son1);
			JSONObject son2 = new JSONObject();
			son2.put("command", "GET_Performance_Master_Day_My");
			son2.put("sessionid", App.mSession);
			son2.put("day", Utils.getDayWithFormat(mPlanDate, "yyyyMMdd"));
			parentJson.put(son2);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("IOC_JUST_POST_ONE_STRING", parentJson.toString());
		return params;
	}

	/**
	 * Time of the last accepted click, read by onClick's repeated-click guard.
	 */
	private long mLastClick = 0;

}
