/*
 * Lets the user create, edit or delete a timed reminder for either an important day or a
 * calendar-day plan, choosing the mode from the "isDayPlan" and "isAlter" booleans in the
 * launching intent's extras. onCreate binds the views, wires the click handlers, then init fills
 * the form from the extras and seeds the date picker. Save and delete each post one JSON string to
 * the same web endpoint. When the server returns resultcode 0, the activity updates local storage
 * or alarms and returns through setResults, which sets result code 2 and finishes. The isEdit
 * flag, set by content edits, decides whether leaving asks for confirmation.
 */
package com.bralatia.king.ui.importantagenda;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.pc.ioc.app.Ioc;
import com.android.pc.ioc.internet.AjaxCallBack;
import com.android.pc.ioc.internet.FastHttp;
import com.android.pc.ioc.internet.InternetConfig;
import com.android.pc.ioc.internet.ResponseEntity;
import com.bralatia.king.R;
import com.bralatia.king.common.IAlertDialogListener;
import com.bralatia.king.config.App;
import com.bralatia.king.dao.ImportantDao;
import com.bralatia.king.ui.BaseActivity;
import com.bralatia.king.ui.dialog.Alarm_Choose_Day_FD;
import com.bralatia.king.ui.dialog.Confirm_FD;
import com.bralatia.king.ui.dialog.ItemChooseDialog;
import com.bralatia.king.ui.plan.DayPlanEditorActivity;
import com.bralatia.king.util.ABViewUtil;
import com.bralatia.king.util.TimeUtil;
import com.bralatia.king.util.Utils;
import com.rengwuxian.materialedittext.MaterialEditText;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;

import org.json.JSONObject;

/**************************************************************************************
 * 此窗口不论是重要日还是日历日，所有有关数据会通过属性isDayPlan来进行区分
 **************************************************************************************/
public class ImportantDayAlarmSetActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, IAlertDialogListener, View.OnClickListener {

	private TextView backText, mReturnTv; //标题栏返回按键，以及对应按键的文字
	private TextView addTitle;
	private Button mOneBtn, mTwoBtn; //底部取消与确定按键
	private RelativeLayout beginTimeLayout, alarmTimeLayout; //开始时间设置、提醒时间设置
	private TextView mBeginTimeEt, mAlarmEt; //开始时间、提醒时间
	private MaterialEditText mContentEt; //内容输入框
	private Calendar calendar;
	private Alarm_Choose_Day_FD alarm_choose_day_fd; //时间选择框
	private Dialog alarmDialog; //提醒时间设置框
	/**
	 * Option texts from the important_alarm_time array, in the same order the alarm dialog lists
	 * them, so a list position indexes straight into this list.
	 */
	private ArrayList<String> items;
	private Bundle bundle; //传递过来的bundle，这里面包含了所有的数据
	/**
	 * Only 0 or 1. Only typing in the content box sets it to 1; picking a time or an alarm option
	 * leaves it unchanged.
	 */
	private int isEdit = 0; //用于标识是否进行了修改
	/**
	 * Time of the last accepted click, passed to Utils.checkViolenceClicker so rapid repeat taps
	 * are dropped.
	 */
	private long mLastClick = 0l;
	/**
	 * ThingID from the last successful save. It stays 0 until then and is returned as contentid to
	 * a calendar-day caller.
	 */
	private int saveAlarmIDReturn = 0;
	private InternetConfig config;
	/**
	 * Becomes 1 only after a successful delete, which makes setResults send the no-alarm payload
	 * instead of the saved values.
	 */
	private int deleteFlag = 0;
	/**
	 * One Date shared with the picker through setCurrentDate and changed in place whenever a time
	 * is chosen.
	 */
	private Date dateTime;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_important_alarm_save);
		RelativeLayout titleBar = (RelativeLayout) findViewById(R.id.titleBar);
		titleBar.setBackgroundColor(App.themeColor);
		// initView must run first because initData and init both use the view fields it assigns.
		initView();
		initData();
		init();
	}

	private void initView() {
		backText = (TextView) findViewById(R.id.backText);
		mReturnTv = (TextView) findViewById(R.id.mReturnTv);
		mOneBtn = (Button) findViewById(R.id.mOneBtn);
		mTwoBtn = (Button) findViewById(R.id.mTwoBtn);
		beginTimeLayout = (RelativeLayout) findViewById(R.id.beginTimeLayout);
		alarmTimeLayout = (RelativeLayout) findViewById(R.id.alarmTimeLayout);
		beginTimeLayout = (RelativeLayout) findViewById(R.id.beginTimeLayout);
		mContentEt = findView(R.id.mContentEt);
		mBeginTimeEt = (TextView) findViewById(R.id.mBeginTimeEt);
		mAlarmEt = (TextView) findViewById(R.id.mAlarmEt);
		addTitle = (TextView) findViewById(R.id.addTitle);
		// The confirm button gets the filled style; the left button gets the white style with a
		// text selector built from App.buttonColor.
		ABViewUtil.setBtnDrawbale(this, mTwoBtn);
		ABViewUtil.setWhiteBtnDrawbale(this, mOneBtn);
		mOneBtn.setTextColor(ABViewUtil.getTextViewColor2Selector(this, App.buttonColor));
		mContentEt.setPrimaryColor(App.themeColor);
		mContentEt.setHideUnderline(false);
	}

	private void initData() {
		mReturnTv.setOnClickListener(this);
		mOneBtn.setOnClickListener(this);
		mTwoBtn.setOnClickListener(this);
		beginTimeLayout.setOnClickListener(this);
		alarmTimeLayout.setOnClickListener(this);
	}

	private void init() {
		bundle = getIntent().getExtras();
		calendar = Calendar.getInstance();
		dateTime=new Date();
		config = new InternetConfig();
		// This config is shared by both the save and the delete request.
		config.setRequest_type(0);//选择请求方式
		items = getItems(getResources().getStringArray(R.array.important_alarm_time));
		alarm_choose_day_fd = Alarm_Choose_Day_FD.getInstance(0, "yes");
		alarm_choose_day_fd.setOnDateTimeSetListener(onDateTimeSetListener);
		// The activity is the item listener, so a choice arrives in onItemClick.
		alarmDialog = ItemChooseDialog.getChooseItemDialog(this, "提醒", items, this);
		// Important-day extras use the keys "content" and "begintime", with begintime already in
		// the display pattern. It is parsed with that pattern so the picker opens on the stored
		// time.
		if (bundle.getBoolean("isDayPlan") == false && bundle.getBoolean("isAlter") == true) {
			//重要日修改
			backText.setText(getString(R.string.important_alter));
			mContentEt.setText(bundle.getString("content"));
			mBeginTimeEt.setText(bundle.getString("begintime"));
			mAlarmEt.setText(bundle.getString("alarmClock"));
			mOneBtn.setText(getString(R.string.btn_delete));
			dateTime.setTime(TimeUtil.string2Millis(bundle.getString("begintime"),"yyyy年MM月dd日 EE HH:mm"));
			alarm_choose_day_fd.setCurrentDate(dateTime);
		} else if (bundle.getBoolean("isDayPlan") == false && bundle.getBoolean("isAlter") == false) {
			//重要日新建
			dateTime.setTime(System.currentTimeMillis());
			alarm_choose_day_fd.setCurrentDate(dateTime);
			backText.setText(getString(R.string.important_save));
		} else if (bundle.getBoolean("isDayPlan") == true && bundle.getBoolean("isAlter") == true) {
			//日历日修改
			addTitle.setText(getString(R.string.important_save_content_title_v2));
			backText.setText(getString(R.string.important_day_plan_alarm_alter));
			mContentEt.setText(bundle.getString("Content"));
			// Calendar-day extras use "Content" and "Date", with Date in "yyyy-MM-dd HH:mm". It is
			// parsed with that pattern and reformatted to the display pattern for the field.
			mBeginTimeEt.setText(TimeUtil.millisToStringDate(TimeUtil.string2Millis(bundle.getString("Date"),"yyyy-MM-dd HH:mm"),"yyyy年MM月dd日 EE HH:mm"));
			mAlarmEt.setText(bundle.getString("alarmClock"));
			mOneBtn.setText(getString(R.string.btn_delete));
			dateTime.setTime(TimeUtil.string2Millis(bundle.getString("Date"),"yyyy-MM-dd HH:mm"));
			alarm_choose_day_fd.setCurrentDate(dateTime);
		} else if (bundle.getBoolean("isDayPlan") == true && bundle.getBoolean("isAlter") == false) {
			//日历日新建
			addTitle.setText(getString(R.string.important_save_content_title_v2));
			backText.setText(getString(R.string.important_day_plan_alarm_alter));
			mContentEt.setText(bundle.getString("Content"));
			mBeginTimeEt.setText(TimeUtil.millisToStringDate(TimeUtil.string2Millis(bundle.getString("Date"),"yyyy-MM-dd HH:mm"),"yyyy年MM月dd日 EE HH:mm"));
			mAlarmEt.setText(bundle.getString("alarmClock"));
			// For a new calendar-day reminder the left button reads cancel; onClick then treats it
			// as back because isAlter is false.
			mOneBtn.setText(getString(R.string.btn_cancel));
			dateTime.setTime(TimeUtil.string2Millis(bundle.getString("Date"),"yyyy-MM-dd HH:mm"));
			alarm_choose_day_fd.setCurrentDate(dateTime);
		}
		// 内容输入框文字变更监听
		mContentEt.addTextChangedListener(watcher);
	}

	private Alarm_Choose_Day_FD.OnDateTimeSetListener onDateTimeSetListener = new Alarm_Choose_Day_FD.OnDateTimeSetListener() {
		@Override
		public void OnDateTimeSet(long data) {
			// The same Date is written back to the picker, so reopening it shows the time just
			// chosen.
			dateTime.setTime(data);
			alarm_choose_day_fd.setCurrentDate(dateTime);
			mBeginTimeEt.setText(TimeUtil.millisToStringDate(data,"yyyy年MM月dd日 EE HH:mm"));
		}
	};

	private TextWatcher watcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			isEdit = 1;
		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};
	/**
	 * 返回上一页面时，通过isEdit告知是否需要刷新
	 * */
	private void setResults(boolean isEdit) {
		Bundle bundles = new Bundle();
		Intent intent;
		// A calendar-day caller gets the reminder data back. An important-day caller gets only the
		// isEdit flag.
		if (bundle.getBoolean("isDayPlan")) {
			intent = new Intent(this, DayPlanEditorActivity.class);
			// The display text is parsed back to millis, and Utils.getAlarmTiqian combines it with
			// the chosen alarm option. The result is sent as alarmTime.
			long times = Utils.getAlarmTiqian(this, mAlarmEt.getText().toString(), TimeUtil.string2Millis(mBeginTimeEt.getText().toString(), "yyyy年MM月dd日 EE HH:mm"));
			if (deleteFlag == 0) { //保存
				bundles.putInt("contentid", saveAlarmIDReturn); //contentid只有日历日才有这个字段
				bundles.putString("alarmClock", mAlarmEt.getText().toString());
				// The start time goes back in the server pattern "yyyy-MM-dd HH:mm", the same form
				// the caller supplied in Date.
				bundles.putString("beginTime", TimeUtil.millisToStringDate(TimeUtil.string2Millis(mBeginTimeEt.getText().toString(), "yyyy年MM月dd日 EE HH:mm"), "yyyy-MM-dd HH:mm"));
				bundles.putString("alarmTime", TimeUtil.millisToStringDate(times, "yyyy年MM月dd日 EE HH:mm"));
			} else { //删除
				// After a delete the id is reset to 0 and the alarm text to the no-alarm string.
				bundles.putInt("contentid", 0);
				bundles.putString("alarmClock", getString(R.string.important_no_alarm));
			}
		} else {
			intent = new Intent(this, ImportantDateListActivity.class);
		}
		bundles.putBoolean("isEdit", isEdit); //是否进行了修改
		intent.putExtras(bundles);
		// Every path uses result code 2, then finishes this activity.
		setResult(2, intent);
		Ioc.getIoc().getLogger().e("----->return----");
		finish();
	}

	private ArrayList<String> getItems(String[] names) {
		// Copies the array in order; an empty array gives an empty list.
		ArrayList<String> item = new ArrayList<String>();
		int len = names.length;
		for (int i = 0; i < len; i++) {
			item.add(names[i]);
		}
		return item;
	}

	@Override
	public void onClick(View v) {
		// Taps that come too soon after mLastClick are ignored before any action runs.
		if (Utils.checkViolenceClicker(mLastClick)) {
			return;
		}
		mLastClick = System.currentTimeMillis();
		switch (v.getId()) {
		case R.id.mReturnTv:
			onBackPressed();
			break;
		case R.id.beginTimeLayout:
			alarm_choose_day_fd.show(getSupportFragmentManager(), "date");
			break;
		case R.id.alarmTimeLayout:
			alarmDialog.show();
			break;
		case R.id.mOneBtn:
			// An existing reminder gets a delete confirmation with request code 1. A new one goes
			// through the normal back path.
			if(bundle.getBoolean("isAlter")){
				Confirm_FD deleteAlert = Confirm_FD.getInstance(1, "删除此提醒？");
				deleteAlert.setAlertActionListener(this);
				deleteAlert.show(getSupportFragmentManager(),"delete");
			}else{
				onBackPressed();
			}
			break;
		case R.id.mTwoBtn:
			// Content and start time must both be non-empty; the alarm option may be blank. For a
			// new important day the start time starts empty, so a time must be picked first.
			if (!mContentEt.getText().toString().equals("") && !mBeginTimeEt.getText().toString().equals("")) {
				showWaitingDialogV2(getString(R.string.activity_day_plan_editor_saving));
				saveImportantRequest();
			} else {
				showToast(getString(R.string.suggestion_not_null));
			}
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// With no edits the result is returned at once. With edits, a confirmation with request
		// code 0 appears, and onAlertAction then returns without a refresh.
		switch (isEdit) {
		case 0:
			setResults(false);
			break;
		case 1:
			Confirm_FD alertFd = Confirm_FD.getInstance(0, getString(R.string.edite_exit));
			alertFd.setAlertActionListener(this);
			alertFd.show(getSupportFragmentManager(), "alert");
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// The position indexes items because the dialog was built from that same list.
		mAlarmEt.setText(items.get(position));
		alarmDialog.dismiss();
	}

	/**
	 * 新建 和 修改 都是同一个请求，成功后将数据保存至本地并重新设置提醒
	 * */
	private void saveImportantRequest() {
		// Create and edit use the same command. getSaveParams sends ThingID 0 for a new reminder
		// and the incoming contentid for an edit.
		FastHttp.ajax("http://203.0.113.10:8804/WebInterface.aspx", getSaveParams(), config, new AjaxCallBack() {
			@Override
			public boolean stop() {
				return false;
			}
			@Override
			public void callBack(ResponseEntity res) {
				dismissWaitingDialogV2();
				// Status 0 means the transport succeeded. Inside it, resultcode 1 shows the
				// server's resultdesc, and any other code besides 0 does nothing.
				switch (res.getStatus()) {
				case 0:
					dismissWaitingDialogV2();
					try {
						JSONObject info = new JSONObject(res.getContentAsString());
						switch (info.getInt("resultcode")) {
						case 0:
							// Kept in the field before setResults, so a calendar-day caller
							// receives the server-assigned id.
							saveAlarmIDReturn = info.getInt("ThingID");
							ImportantDao idb = new ImportantDao(ImportantDayAlarmSetActivity.this);
							/**将数据保存至本地**/
							idb.insertImportant(
									info.getInt("ThingID"),
									mContentEt.getText().toString(),
									TimeUtil.millisToStringDate(TimeUtil.string2Millis(mBeginTimeEt.getText().toString(), "yyyy年MM月dd日 EE HH:mm"), "yyyy年MM月dd日 HH时mm分"),
									mAlarmEt.getText().toString(),
									2);
							// Alarms are re-armed only after the row has been written locally.
							Utils.setAlarm(ImportantDayAlarmSetActivity.this);
							if(bundle.getBoolean("isAlter") == true){
                                showToast(getString(R.string.important_alter_ok));
							}else{
								showToast(getString(R.string.important_save_ok));
							}
							idb.close();
							setResults(true);
							break;
						case 1:
							showToast(info.getString("resultdesc"));
							break;
						}
					} catch (Exception e) {
						Ioc.getIoc().getLogger().e(e);
						showToast("网络异常");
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
	 * Deletes by the incoming contentid. On success it cancels that id's alarm and returns the
	 * no-alarm result.
	 */
	private void deleteContentRequest() {
		FastHttp.ajax("http://203.0.113.10:8804/WebInterface.aspx", getDeleteParams(), config,new AjaxCallBack() {
			@Override
			public boolean stop() {
				return false;
			}

			@Override
			public void callBack(ResponseEntity res) {
				dismissWaitingDialogV2();
				switch (res.getStatus()) {
				case 0:
					try {
						JSONObject info = new JSONObject(res.getContentAsString());
						switch (info.getInt("resultcode")) {
						case 0:
							//删除关联提醒
							Utils.cancelAlarm(ImportantDayAlarmSetActivity.this,
									bundle.getInt("contentid"));
							// Set before setResults so the returned bundle reflects the delete.
							deleteFlag = 1;
							setResults(true);
							showToast(getString(R.string.important_delete_ok));
							break;
						case 1:
							showToast(info.getString("resultdesc"));
							break;
						}
					} catch (Exception e) {
						Ioc.getIoc().getLogger().e(e);
						showToast("网络异常");
					}
					break;
				default:
					showToast("网络异常");
					break;
				}

			}
		});
	}

	private LinkedHashMap<String, String> getSaveParams() {
		JSONObject mParams = new JSONObject();
		try {
			mParams.put("command","Importantthing_SAVE_Content");
			mParams.put("sessionid", App.mSession);
			// Type is 2 for a calendar-day reminder and 1 for an important day.
			if (bundle.getBoolean("isAlter") == true) {
				mParams.put("ThingID",bundle.getInt("contentid"));
			} else {
				mParams.put("ThingID", 0);
			}
			if (bundle.getBoolean("isDayPlan") == true) {
				mParams.put("Type",2);
			} else {
				mParams.put("Type",1);
			}
			mParams.put("Title",mContentEt.getText().toString());
			// The display text is converted back to "yyyy-MM-dd HH:mm" for the server.
			mParams.put("BeginDateTime",TimeUtil.millisToStringDate(TimeUtil.string2Millis(mBeginTimeEt.getText().toString(), "yyyy年MM月dd日 EE HH:mm"), "yyyy-MM-dd HH:mm"));
			mParams.put("AlarmClock",mAlarmEt.getText().toString());
		} catch (Exception e) {
			// A JSON error is only logged, and whatever keys were already added are still sent.
			Ioc.getIoc().getLogger().e(e.getMessage());
		}
		Ioc.getIoc().getLogger().e(mParams.toString());
		LinkedHashMap<String, String> param = new LinkedHashMap<String, String>();
		// The whole JSON goes as a single value under this key, one string per request.
		param.put("IOC_JUST_POST_ONE_STRING", mParams.toString());
		return param;
	}

	private LinkedHashMap<String, String> getDeleteParams() {
		JSONObject mParams = new JSONObject();
		try {
			mParams.put("command", "Importantthing_DELETE_Content");
			mParams.put("sessionid", App.mSession);
			// Uses the id from the extras, so this is only meaningful when editing an existing
			// reminder.
			mParams.put("ThingID", bundle.getInt("contentid"));
		} catch (Exception e) {
			Ioc.getIoc().getLogger().e(e.getMessage());
		}
		Ioc.getIoc().getLogger().e(mParams.toString());
		LinkedHashMap<String, String> param = new LinkedHashMap<String, String>();
		param.put("IOC_JUST_POST_ONE_STRING", mParams.toString());
		return param;
	}

	@Override
	public void onAlertAction(int requestCode, String... btnText) {
		// Code 0 comes from the leave-with-edits confirmation and 1 from the delete confirmation.
		// The button texts are not read.
		switch (requestCode){
			case 0:
				setResults(false);
				break;
			case 1:
				showWaitingDialogV2(getString(R.string.deleting));
				deleteContentRequest();
				break;
		}
	}
}
