/*
 * Edits one monthly performance plan item: a title, a must-or-should type, a start and end day
 * inside one month, and a weekly breakdown of targets. It posts the item to a web interface as a
 * new draft, a draft change or a change to an audited plan. Launch extras choose add or change
 * mode; in change mode the item is fetched first, and setData fills the form and sets the save
 * button's tag, which picks the save command. The start and end calendars are shared by the
 * calendar callback, the breakdown rebuild and the request builder, and each accepted date pick
 * rebuilds the breakdown while carrying targets over by week of month. A snapshot taken after
 * loading lets back and cancel ask before discarding edits.
 */
package com.bralatia.king.ui.plan;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.pc.ioc.event.EventBus;
import com.android.pc.ioc.internet.AjaxCallBack;
import com.android.pc.ioc.internet.FastHttp;
import com.android.pc.ioc.internet.InternetConfig;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.util.Handler_Json;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bralatia.king.R;
import com.bralatia.king.adapter.DetailDayPlanAdapter;
import com.bralatia.king.adapter.DissolutionV2Adapter;
import com.bralatia.king.bean.MessageBus;
import com.bralatia.king.common.IAlertDialogListener;
import com.bralatia.king.config.App;
import com.bralatia.king.model.entity.Dissolution;
import com.bralatia.king.model.entity.MonthPlanDataSet;
import com.bralatia.king.model.entity.PlanDetailDataSet;
import com.bralatia.king.ui.BaseActivity;
import com.bralatia.king.ui.dialog.Confirm_FD;
import com.bralatia.king.ui.routinetemplate.RoutineTemplateImportActivity;
import com.bralatia.king.util.ABViewUtil;
import com.bralatia.king.util.ImageUtil;
import com.bralatia.king.util.LogUtil;
import com.bralatia.king.util.TextCountWatcher;
import com.bralatia.king.util.Utils;
import com.bralatia.king.widget.AnimationLinearLayout;
import com.bralatia.king.widget.NoScrollListView;
import com.bralatia.king.widget.calendar_v2.CalendarDialogV2;
import com.linearlistview.LinearListView;
import com.rengwuxian.materialedittext.MaterialEditText;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MonthPlanEditorV2Activity extends BaseActivity {
	private RelativeLayout returnLayout,mReasonLayout;
	private TextView mTitleTv,mEditTv,mCancelTv,mTimeTv,mPlanStateTv,mTimeMonthStartTv,mTimeMonthEndTv,mDissolutionTitleTv;
	private RadioGroup mTypeRgp;
	private RadioButton mMrbt,mSrbt;
	private MaterialEditText mTitleEt,mReasonEt;
	private LinearLayout mPlanStuteLl;
	private NoScrollListView mAllMonthPlanLv;
	private LinearListView mDissolutionLv;

	private AnimationLinearLayout mAllMonthPlanLl;
	private Button mSaveBtn;

	private ImageView mTitleResetIv,mReasonResetIv;
	private View mReasonLine,mDissolutionLine,mLine;
	
	/**
	 * mDays is the number of days in the edited month and bounds each breakdown row's day at save
	 * time. mYear and mMonth come from the launch extras with a 1-based month. mDay is the day all
	 * three calendars start on: 1 in add mode, or the day parsed from end_time in change mode.
	 */
	private int mCalendarType,mDays,mPerformanceId,mDtailId,mYear,mMonth,mDay;
	/**
	 * mMonthStr is mMonth padded to two digits; the mOld fields are the snapshot that hasModify
	 * compares the live form against.
	 */
	private String mMonthStr,mStatus,mTime,mPlanType,mAction,mOldContent,mOldType,mOldStartTime,mOldEndTime,mOldDissolution;
	private DissolutionV2Adapter mAdapter;
	private DetailDayPlanAdapter adapter;
	private MonthPlanDataSet mMonthPlanSet;
	/**
	 * mTagMonthCal stays on the edited month and is the reference for calendar picks; the other
	 * two hold the chosen range and are read when rebuilding the breakdown and when building the
	 * save request.
	 */
	private Calendar mStartMonthCal,mFinishedMonthCal,mTagMonthCal;
	/**
	 * Weekly breakdown rows; updateDissolutionList swaps in a new list each time and empties the
	 * old one.
	 */
	private ArrayList<Dissolution> mDissonlutionList;
	private EventBus mEventBus;
	private Activity mContext;
	private PlanDetailDataSet mPlanDataSet;
	private Resources mResource;
	// 判断联网线程取消
	private boolean mCancel;
	
	// 标识是提交新草稿还是未审核草稿修改
	private int ADD_DRAFT = 0;
	/**
	 * These values are stored as the save button's tag, which onClick and getCustomerPostJson read
	 * to pick the save command; while the tag is null, tapping save does nothing.
	 */
	private int CHANGE_DRAFT = 1;
	private int ALTER_MONTH_PLAN_MY = 2;
	
	/**
	 * Shows each field's clear icon only while that field has focus.
	 */
	private View.OnFocusChangeListener onFocusChangeListener = new View.OnFocusChangeListener(){

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			switch (v.getId()) {
				case R.id.mTitleEt:
					if(hasFocus){
						mTitleResetIv.setVisibility(View.VISIBLE);
					}else{
						mTitleResetIv.setVisibility(View.GONE);
					}
				break;
	
				case R.id.mReasonEt:
					if(hasFocus){
						mReasonResetIv.setVisibility(View.VISIBLE);
					}else{
						mReasonResetIv.setVisibility(View.GONE);
					}
				break;
			}
		}
	};
	
	/**
	 * One click handler serves the clear icons, back and cancel, save, both date fields and the
	 * import button.
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			
			switch (v.getId()) {
			
				case R.id.mReasonResetIv:
					mReasonEt.setText("");
				break;
				case R.id.mTitleResetIv:
					mTitleEt.setText("");
				break;
	
				// Back and cancel ask for confirmation only when hasModify reports a change;
				// request code 1 is the one listener answers by finishing.
				case R.id.returnLayout:
				case R.id.mCancelTv:
					if(hasModify()){
						Confirm_FD dialog = Confirm_FD.getInstance(1, getString(R.string.activity_day_plan_editor_modify_hint));
						dialog.setAlertActionListener(listener);
						dialog.show(getSupportFragmentManager(), "Confirm_FD");
					}else{
						finish();
					}
				break;
				
				// Save checks run in order and stop at the first failure: a title, a set tag, a
				// reason when altering an audited plan, a start not after the end, at least one
				// filled target when the breakdown is shown, and every row day within the month.
				case R.id.mSaveBtn:
					
					if(mTitleEt.getText().toString().trim().equals("")){
						mTitleEt.setError(getString(R.string.user_task_empty));
						break;
					}else if(mSaveBtn.getTag() == null){
						break;
					}else if((int)mSaveBtn.getTag() == ALTER_MONTH_PLAN_MY&&mReasonEt.getText().toString().trim().equals("")){
						mReasonEt.setError(getString(R.string.performance_plan_reason_hint));
						break;
					}
					
					// Eight-digit yyyyMMdd strings compare lexicographically in date order, e.g.
					// day 05 sorts before day 12 of the same month.
					if(Utils.getDayWithFormat(mStartMonthCal.getTime(),"yyyyMMdd").compareTo(Utils.getDayWithFormat(mFinishedMonthCal.getTime(),"yyyyMMdd"))>0){
						showToastShort(getString(R.string.performance_plan_dissolution_over_time));
						break;
					}
					
					if(mDissolutionTitleTv.getVisibility()==View.VISIBLE){
						boolean allIsEmpty = true;
						// A row counts as filled when its target is non-null and non-empty; one
						// filled row is enough to pass.
						if (mDissonlutionList==null||mDissonlutionList.size()==0) {
							showToastShort(getString(R.string.user_task_dissolution_empty));
							break;
						}else{
							for (Dissolution model: mDissonlutionList) {
								if(!(model.getTarget() == null)&&!model.getTarget().equals("")){
									allIsEmpty = false;
									break;
								}
							}
							if(allIsEmpty){
								showToastShort(getString(R.string.user_task_dissolution_empty));
								break;
							}
						}
					}

					// Each row's day string must parse as an integer no greater than mDays; in a
					// 30-day month, a row on day 31 stops the save.
					for (int i = 0; i < mDissonlutionList.size(); i++) {
						if(Integer.parseInt(mDissonlutionList.get(i).getEndTimeDay())>mDays){
							showToastShort(getString(R.string.performance_plan_dissolution_over_time));
							return;
						}
					}
					
					submitPlantTransiactionRequest();
				break;
				
				// mCalendarType records which field opened the dialog, so the shared calendar
				// callback knows which end of the range to update.
				case R.id.mTimeMonthStartTv:
					mCalendarType = R.id.mTimeMonthStartTv;
					CalendarDialogV2 dialog2 = new CalendarDialogV2();
				    dialog2.setListener(iCalendarSelected);
				    dialog2.show(getSupportFragmentManager(), "CalendarDialog");
				break;
					
				case R.id.mTimeMonthEndTv:
					mCalendarType = R.id.mTimeMonthEndTv;
					CalendarDialogV2 dialog3 = new CalendarDialogV2();
				    dialog3.setListener(iCalendarSelected);
				    dialog3.show(getSupportFragmentManager(), "CalendarDialog");
				break;
						                
				// Builds a six-digit year-month string by padding months below 10 with a zero, so
				// month 3 becomes the year followed by 03. It passes that string to the import
				// screen and then closes this editor.
				case R.id.mEditTv:
					String date;
					if(mMonth<10){
						date=mYear+"0"+mMonth;
					}else{
						date=""+mYear+mMonth;
					}
					Bundle bundle = new Bundle();
					bundle.putString("model", "month");
					bundle.putString("date", date);
					openActivity(RoutineTemplateImportActivity.class, bundle);
					finish();
				break;
			}
		}

	};
	
	private IAlertDialogListener listener = new IAlertDialogListener(){

		@Override
		public void onAlertAction(int requestCode, String... params) {
			// Request code 1 is the code passed to Confirm_FD.getInstance for the discard prompt,
			// so confirming closes the screen without saving.
			if(requestCode==1){
				finish();
			}
		}
		
	};
	
	/**
	 * mPlanType holds the resource text of the chosen type; that text is sent as Type and compared
	 * in hasModify.
	 */
	private RadioGroup.OnCheckedChangeListener onRgCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			switch (checkedId){
				case R.id.mMrbt:
					mPlanType=getResources().getString(R.string.performance_plan_must_finish);
				break;
				
				case R.id.mSrbt:
					mPlanType=getResources().getString(R.string.performance_plan_should_finish);
				break;
			}
		}
	};
	
	/**
	 * An accepted pick moves one end of the range and then rebuilds the breakdown for the new
	 * range.
	 */
	private CalendarDialogV2.ICalendarSelected iCalendarSelected = new CalendarDialogV2.ICalendarSelected() {
		
		@Override
		public void setOnCalendarSelected(Object c) {
			Date date = (Date) c;
			
			switch (mCalendarType){
				case R.id.mTimeMonthStartTv:
					// Comparing yyyyMM strings checks year and month together, so the same month
					// in another year is rejected as well; a rejected pick returns before the
					// breakdown is rebuilt.
					if(!Utils.getDayWithFormat(date,"yyyyMM").equals(Utils.getDayWithFormat(mTagMonthCal.getTime(),"yyyyMM"))){
						showToastShort(getString(R.string.activity_summary_date_tips));
						return;
					}
	
					mStartMonthCal.setTime(date);
					mTimeMonthStartTv.setText(Utils.getDayWithFormat(mStartMonthCal.getTime(),"MM月dd日 EEEE"));
				break;
				
				case R.id.mTimeMonthEndTv:
					if(!Utils.getDayWithFormat(date,"yyyyMM").equals(Utils.getDayWithFormat(mTagMonthCal.getTime(),"yyyyMM"))){
						showToastShort(getString(R.string.activity_summary_date_tips));
						return;
					}
	
					mFinishedMonthCal.setTime(date);
					mTimeMonthEndTv.setText(Utils.getDayWithFormat(mFinishedMonthCal.getTime(),"MM月dd日 EEEE"));
				break;
			}
			updateDissolutionList();
		}
	};
		
	/**
	 * The title bar takes the theme color. initView must run before initData, because initData
	 * writes to the views that initView finds.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_month_plan_editor_v2);
		
		RelativeLayout titleBar = (RelativeLayout) findViewById(R.id.titleBar);
		titleBar.setBackgroundColor(App.themeColor);
		
		mContext = this;
		initView();
		initData();
	}

	/**
	 * Finds the views and hides the reason area, cancel and back controls until initData reveals
	 * them for the current mode. It then tints the date fields and radio buttons with the theme
	 * color and attaches the shared listeners.
	 */
	private void initView() {
		returnLayout = (RelativeLayout) findViewById(R.id.returnLayout);
		mReasonLayout = (RelativeLayout) findViewById(R.id.mReasonLayout);

		mPlanStuteLl = (LinearLayout) findViewById(R.id.mPlanStuteLl);
		mTitleTv = (TextView) findViewById(R.id.mTitleTv);
		mEditTv = (TextView) findViewById(R.id.mEditTv);
		mCancelTv = (TextView) findViewById(R.id.mCancelTv);
		mTimeTv = (TextView) findViewById(R.id.mTimeTv);
		mPlanStateTv = (TextView) findViewById(R.id.mPlanStateTv);
		mTimeMonthStartTv = (TextView) findViewById(R.id.mTimeMonthStartTv);
		mTimeMonthEndTv = (TextView) findViewById(R.id.mTimeMonthEndTv);
		mDissolutionTitleTv = (TextView) findViewById(R.id.mDissolutionTitleTv);
		mTypeRgp = (RadioGroup) findViewById(R.id.mTypeRgp);
		mMrbt = (RadioButton) findViewById(R.id.mMrbt);
		mSrbt = (RadioButton) findViewById(R.id.mSrbt);
		mTitleEt = (MaterialEditText) findViewById(R.id.mTitleEt);
		mReasonEt = (MaterialEditText) findViewById(R.id.mReasonEt);
		mAllMonthPlanLv = (NoScrollListView) findViewById(R.id.mAllMonthPlanLv);
		mDissolutionLv = (LinearListView) findViewById(R.id.mDissolutionLv);
		mAllMonthPlanLl = (AnimationLinearLayout) findViewById(R.id.mAllMonthPlanLl);

		mAllMonthPlanLl.setBackgroundColor(App.alphaColor);
		mSaveBtn = (Button) findViewById(R.id.mSaveBtn);
		mTitleResetIv = (ImageView) findViewById(R.id.mTitleResetIv);
		mReasonResetIv = (ImageView) findViewById(R.id.mReasonResetIv);

		mReasonLine = findViewById(R.id.mReasonLine);
		mDissolutionLine = findViewById(R.id.mDissolutionLine);
		mLine = findViewById(R.id.mLine);
		mReasonLayout.setVisibility(View.GONE);
		mReasonLine.setVisibility(View.GONE);
		mCancelTv.setVisibility(View.GONE);
		returnLayout.setVisibility(View.GONE);
		mCancelTv.setOnClickListener(onClickListener);
		returnLayout.setOnClickListener(onClickListener);
		
		mTimeMonthStartTv.setOnClickListener(onClickListener);
		mTimeMonthEndTv.setOnClickListener(onClickListener);

		// Both date fields need GradientDrawable backgrounds, or these casts throw
		// ClassCastException.
		GradientDrawable date1Drawable = (GradientDrawable) mTimeMonthStartTv.getBackground();
		date1Drawable.setStroke(1, App.themeColor);
    	// One tinted icon instance, with its bounds set once, serves as the left drawable of both
    	// date fields.
    	Drawable icon = new BitmapDrawable(getResources(), ImageUtil.getAlphaBitmap(ImageUtil.drawableToBitmap(ContextCompat.getDrawable(this, R.drawable.icon_calander)), App.themeColor));
        icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
        mTimeMonthStartTv.setCompoundDrawables(icon, null, null, null);
        
        GradientDrawable date2Drawable = (GradientDrawable) mTimeMonthEndTv.getBackground();
		date2Drawable.setStroke(1, App.themeColor);
        mTimeMonthEndTv.setCompoundDrawables(icon, null, null, null);
        mTimeMonthStartTv.setTextColor(App.themeColor);
        mTimeMonthEndTv.setTextColor(App.themeColor);
		mSaveBtn.setOnClickListener(onClickListener);
		mTitleResetIv.setOnClickListener(onClickListener);
		mReasonResetIv.setOnClickListener(onClickListener);
		mEditTv.setOnClickListener(onClickListener);
		mTypeRgp.setOnCheckedChangeListener(onRgCheckedChangeListener);
		mTitleEt.setOnFocusChangeListener(onFocusChangeListener);
		mReasonEt.setOnFocusChangeListener(onFocusChangeListener);

		ABViewUtil.setBtnDrawbale(mContext, mSaveBtn);
		mMrbt.setCompoundDrawablesWithIntrinsicBounds(ABViewUtil.getBtnSelector(mContext, App.themeColor), null,null,null);
		mSrbt.setCompoundDrawablesWithIntrinsicBounds(ABViewUtil.getBtnSelector(mContext, App.themeColor), null,null,null);

		mTitleEt.addTextChangedListener(new TextCountWatcher());
	}

	/**
	 * Reads the launch extras and prepares the form for add or change mode. It then sets all three
	 * calendars to the edited month, builds the initial breakdown and takes the first snapshot for
	 * hasModify.
	 */
	private void initData() {
		mResource = getResources();
		mEventBus = EventBus.getDefault();
		// The action extra must be present, because it is dereferenced below; a value that matches
		// neither mode skips both branches.
		mAction = getIntent().getStringExtra("action");
		mStatus = getIntent().getStringExtra("status");
		mTime = getIntent().getStringExtra("time");
		mYear = getIntent().getIntExtra("year", 0);
		mMonth = getIntent().getIntExtra("month", 0);
		mDay = 1;

		mPlanType = getString(R.string.performance_plan_must_finish);
		mMrbt.setChecked(true);
		
		if(mAction.equals("action_for_plan_add")){
			mTitleTv.setText(getString(R.string.title_activity_month_plan_editor_new));
			
			returnLayout.setVisibility(View.VISIBLE);
			mSaveBtn.setTag(ADD_DRAFT);
			mEditTv.setVisibility(View.VISIBLE);
			mEditTv.setText(getString(R.string.btn_import));
			// The optional plan extra is JSON for a MonthPlanDataSet. Its detail titles are listed
			// above the form, and the list is hidden when there are none.
			if(getIntent().hasExtra("plan")){
				Gson gson = new Gson();
				mMonthPlanSet = gson.fromJson(getIntent().getStringExtra("plan"), MonthPlanDataSet.class);
				
				if(mMonthPlanSet.getDetailDataSet()!=null&&mMonthPlanSet.getDetailDataSet().size()!=0){
					if(mMonthPlanSet.getState().equals(getString(R.string.performance_plan_have_audited))){
						mTitleTv.setText(getString(R.string.title_activity_day_plan_editor_new_temporary)+getString(R.string.submit_and_summary_statistics_month));
					}
	
					mAllMonthPlanLl.setVisibility(View.VISIBLE);
					ArrayList<String> list = new ArrayList<>();
					for (MonthPlanDataSet.DetailDataSetEntity model:mMonthPlanSet.getDetailDataSet()) {
						list.add(model.getTitle());
					}
					adapter =new DetailDayPlanAdapter(mContext,list);
					mAllMonthPlanLv.setAdapter(adapter);
				}else{
					mAllMonthPlanLl.setVisibility(View.GONE);
				}
			}

		}else if(mAction.equals("action_for_plan_changes")){
			mTitleTv.setText(getString(R.string.title_activity_month_plan_editor_modify));
			
			mCancelTv.setVisibility(View.VISIBLE);
			mReasonLayout.setVisibility(View.VISIBLE);
			mReasonLine.setVisibility(View.VISIBLE);
			mPlanStuteLl.setVisibility(View.VISIBLE);

			// The end_time extra must contain both the month and the day marker strings. The text
			// between them is parsed as mDay, so the calendars open on that day instead of day 1.
			String endTime = getIntent().getStringExtra("end_time");
			endTime = endTime.split(getString(R.string.month))[1];
			mDay = Integer.parseInt(endTime.split(getString(R.string.day))[0]);
		}
		
		mDissonlutionList = new ArrayList<Dissolution>();
		mCancel = false;
		if(mMonth<10){
			mMonthStr = "0"+mMonth;
		}else{
			mMonthStr =""+mMonth;
		}
		mPerformanceId = getIntent().getIntExtra("performance_id", 0);
		mDtailId = getIntent().getIntExtra("detail_id", 0);
		
		mDays = Utils.getDaysByYearMonth(mYear, mMonth);

		mTagMonthCal=Calendar.getInstance();
		mStartMonthCal=Calendar.getInstance();
		mFinishedMonthCal=Calendar.getInstance();

		// Calendar.MONTH is zero-based, hence mMonth-1; month 3 is stored as 2.
		mTagMonthCal.set(Calendar.YEAR, mYear);
		mTagMonthCal.set(Calendar.MONTH, mMonth-1);
		mTagMonthCal.set(Calendar.DAY_OF_MONTH, mDay);
		
		mStartMonthCal.set(Calendar.YEAR, mYear);
		mStartMonthCal.set(Calendar.MONTH, mMonth-1);
		mStartMonthCal.set(Calendar.DAY_OF_MONTH, mDay);
		
		mFinishedMonthCal.set(Calendar.YEAR, mYear);
		mFinishedMonthCal.set(Calendar.MONTH, mMonth-1);
		mFinishedMonthCal.set(Calendar.DAY_OF_MONTH, mDay);
		
		mTimeMonthStartTv.setText(Utils.getDayWithFormat(mStartMonthCal.getTime(),"MM月dd日 EEEE"));
		mTimeMonthEndTv.setText(Utils.getDayWithFormat(mFinishedMonthCal.getTime(),"MM月dd日 EEEE"));
		
		updateDissolutionList();
		
		// Snapshot for hasModify; in change mode, setData replaces most of it once the detail
		// arrives.
		mOldType = mPlanType;
		mOldContent = mTitleEt.getText().toString();
		mOldStartTime = mTimeMonthStartTv.getText().toString();
		mOldEndTime = mTimeMonthEndTv.getText().toString();
		mOldDissolution = "";

		// 获取跟新计划信息
		if(mAction.equals("action_for_plan_changes")){
			// The detail arrives asynchronously, so the form briefly shows the defaults set above.
			getMonthPlanDetailRequest();
		}
	}

	/**
	 * Returns true as soon as the type, the title or either date text differs from the snapshot.
	 * Otherwise it builds a breakdown fingerprint by concatenating month, day and target of every
	 * row, so month 03, day 05 and target run add "0305run". It reports a change when that
	 * fingerprint differs from mOldDissolution.
	 */
	private boolean hasModify(){
		if(mOldType.equals(mPlanType)
				&&mOldContent.equals(mTitleEt.getText().toString())
				&&mOldStartTime.equals(mTimeMonthStartTv.getText().toString())
				&&mOldEndTime.equals(mTimeMonthEndTv.getText().toString())){

			String mDissolution = "";
			if(mDissonlutionList.size()>0){
				for (Dissolution model : mDissonlutionList) {
					mDissolution += model.getEndTimeMonth()+model.getEndTimeDay()+model.getTarget();
				}
			}
			if(mDissolution.equals(mOldDissolution)){
				return false;
			}else{
				return true;
			}
		}else{
			return true;
		}
	}
	
	/**
	 * 更新分解计划表, 自动加入缺失的周
	 */
	private void updateDissolutionList() {
		// When the first dates that Utils.dateToWeek returns for start and end are equal, no rows
		// are built and the breakdown is hidden. Otherwise one row is added per step from the
		// start date through the end date.
		List<Date> bDates = Utils.dateToWeek(mStartMonthCal.getTime());
		List<Date> eDates = Utils.dateToWeek(mFinishedMonthCal.getTime());


		Calendar begin = Calendar.getInstance();
		begin.setTime(mStartMonthCal.getTime());

		// The old list is kept so that targets typed before the range changed can be carried into
		// the new rows.
		ArrayList<Dissolution> list = mDissonlutionList;
		mDissonlutionList = new ArrayList<Dissolution>();

		if(!(Utils.getDayWithFormat(bDates.get(0), "yyyyMMdd").equals(Utils.getDayWithFormat(eDates.get(0), "yyyyMMdd")))){
			// The loop runs while begin is on or before the end date, compared as yyyyMMdd
			// strings.
			while(Utils.getDayWithFormat(begin.getTime(), "yyyyMMdd").compareTo(Utils.getDayWithFormat(mFinishedMonthCal.getTime(), "yyyyMMdd"))<=0){
				Dissolution mDissolution = new Dissolution();
				mDissolution.setTarget("");
				mDissolution.setEndTimeMonth(Utils.getMonth(begin.getTime()));
				mDissolution.setEndTimeDay(Utils.getDay(begin.getTime()));
				// An old row with a non-empty target matches when its date, rebuilt in mYear, has
				// the same week of month as begin. The first match supplies the target, and old
				// rows with empty targets are skipped.
				if(list != null&&list.size()>0){
					for (Dissolution model : list) {
						if (!model.getTarget().equals(""))
						{
							Calendar cal = Calendar.getInstance();
							cal.set(Calendar.YEAR, mYear);
							cal.set(Calendar.MONTH, Integer.parseInt(model.getEndTimeMonth())-1);
							cal.set(Calendar.DAY_OF_MONTH, Integer.parseInt(model.getEndTimeDay()));
							if(Utils.getWeekOfMonth(begin.getTime())==Utils.getWeekOfMonth(cal.getTime())){
								mDissolution.setTarget(model.getTarget());
								break;
							}
						}
					}
				}

				mDissonlutionList.add(mDissolution); 
				// The next row falls seven days after the first date dateToWeek returns for begin,
				// so after the first row the steps follow those week boundaries rather than the
				// start day.
				begin.setTime(Utils.dateToWeek(begin.getTime()).get(0));
				begin.add(Calendar.DAY_OF_MONTH, 7);
			}
		}
		// The previous list is emptied after its targets have been copied.
		list.clear();
		mAdapter = new DissolutionV2Adapter(mContext, mDissonlutionList, "month", Utils.getYear(mTagMonthCal.getTime()),
				Utils.getDay(mStartMonthCal.getTime()), Utils.getDay(mFinishedMonthCal.getTime()));
		mDissolutionLv.setAdapter(mAdapter);

		// An empty list hides the title, the list and its divider and recolors mLine; save reads
		// the title's visibility to decide whether a filled target is required.
		if(!(mDissonlutionList.size()==0)){
			mDissolutionTitleTv.setVisibility(View.VISIBLE);
			mDissolutionLv.setVisibility(View.VISIBLE);
		}else{
			mDissolutionTitleTv.setVisibility(View.GONE);
			mDissolutionLine.setVisibility(View.GONE);
			mDissolutionLv.setVisibility(View.GONE);
			mLine.setBackgroundColor(mResource.getColor(R.color.divider));
		}
	}
	
	/**
	 * Fetches the current item by posting getCustomerPostString's JSON as one string under
	 * IOC_JUST_POST_ONE_STRING, with request type 0 and a 30-second timeout. Two known error
	 * descriptions trigger a re-login, and any other is shown. A reply with a title fills the form
	 * through setData.
	 */
	private void getMonthPlanDetailRequest() {
		showWaitingDialogV2("");

		LinkedHashMap<String, String> mParams = new LinkedHashMap<String, String>();
		mParams.put("IOC_JUST_POST_ONE_STRING", getCustomerPostString());
		
		InternetConfig mConfig=new InternetConfig();
	    mConfig.setRequest_type(0);
		mConfig.setTimeout(30 * 1000);
		FastHttp.ajax("http://203.0.113.10:8804/WebInterface.aspx", mParams,mConfig,
			new AjaxCallBack() {
		
			// mCancel is only ever set to false in this class, so stop() lets the request run to
			// completion.
			@Override
			public boolean stop() {
				return mCancel;
			}

		@Override
		public void callBack(ResponseEntity response) {
			switch (response.getStatus()) {
			case 0:
				LogUtil.i("earn:",response.getContentAsString());
				dismissWaitingDialogV2();
				Gson gson = new Gson();
				Type type =  new TypeToken<PlanDetailDataSet>(){}.getType();
				mPlanDataSet = gson.fromJson(response.getContentAsString(), type);
				
				// Error descriptions are checked before the title, so a reply that carries both is
				// handled as an error.
				if (mPlanDataSet != null && !TextUtils.isEmpty(mPlanDataSet.getErrordesc())) {
					if (mPlanDataSet.getErrordesc().equals(getResources().getString(R.string.error_desc1))) {
						Toast.makeText(mContext, getString(R.string.login_again), Toast.LENGTH_SHORT).show();

						reLogin();

					} else if (mPlanDataSet.getErrordesc().equals(getResources().getString(R.string.error_desc2))) {
						Toast.makeText(mContext, getString(R.string.error_desc2), Toast.LENGTH_SHORT).show();

						reLogin();

					}else {
						Toast.makeText(mContext, mPlanDataSet.getErrordesc(), Toast.LENGTH_SHORT).show();
					}
					break;
				}

				// A status-0 reply with no error and no title falls into the default branch, which
				// dismisses the dialog a second time.
				if (mPlanDataSet != null && !TextUtils.isEmpty(mPlanDataSet.getTitle())) {
					setData();
					break;
				}
				// 没有可用的计划数据时按失败处理
			default:
				dismissWaitingDialogV2();
				Toast.makeText(mContext, getString(R.string.time_out), Toast.LENGTH_SHORT).show();
				break;
			}
		}
	});
}
	
	/**
	 * Fills the form from mPlanDataSet and resets the snapshot: the type radio, the range, the
	 * title with its cursor at the end, and the breakdown rows. It then picks the save mode from
	 * the status extra.
	 */
	private void setData() {
		mTimeTv.setText(mTime);
		mPlanStateTv.setText(mPlanDataSet.getStatus());
		
		// A type that matches neither string leaves the radio, mPlanType and mOldType as initData
		// set them.
		if(mPlanDataSet.getType().equals(getString(R.string.performance_plan_must_finish))){
			mMrbt.setChecked(true);
			mPlanType = getString(R.string.performance_plan_must_finish);
			mOldType = getString(R.string.performance_plan_must_finish);
		}else if(mPlanDataSet.getType().equals(getString(R.string.performance_plan_should_finish))){
			mSrbt.setChecked(true);
			mPlanType = getString(R.string.performance_plan_should_finish);
			mOldType = getString(R.string.performance_plan_should_finish);
		}
		// Begin and end times arrive as yyyyMMdd strings.
		mStartMonthCal.setTime(Utils.getDate(mPlanDataSet.getBeginTime(), "yyyyMMdd"));
		mFinishedMonthCal.setTime(Utils.getDate(mPlanDataSet.getEndTime(), "yyyyMMdd"));
		
		mTimeMonthStartTv.setText(Utils.getDayWithFormat(mStartMonthCal.getTime(),"MM月dd日 EEEE"));
		mTimeMonthEndTv.setText(Utils.getDayWithFormat(mFinishedMonthCal.getTime(),"MM月dd日 EEEE"));
		
		mOldStartTime = mTimeMonthStartTv.getText().toString();
		mOldEndTime = mTimeMonthEndTv.getText().toString();
		
		mOldContent = mPlanDataSet.getTitle();
		
		mTitleEt.setText(mPlanDataSet.getTitle());
		// Focus and cursor placement let editing continue at the end of the loaded title.
		mTitleEt.setFocusable(true);
		mTitleEt.setFocusableInTouchMode(true);
		mTitleEt.requestFocus();
		mTitleEt.requestFocusFromTouch();

		Editable e1 = mTitleEt.getText();
		Selection.setSelection(e1, e1.length());
		
		mDissonlutionList.clear();
		PlanDetailDataSet.DetailDataSet md;
		// Each detail row keeps its target and its day, padded so that 7 becomes 07, but takes the
		// editor's month string instead of its own month.
		for (int i = 0; i < mPlanDataSet.getDetailDataSet().size(); i++) {
			Dissolution d = new Dissolution();
			md = mPlanDataSet.getDetailDataSet().get(i);
			
			Calendar cal = Calendar.getInstance();
			cal.setTime(Utils.getDate(md.getEndTime(), "yyyyMMdd"));
			int day = cal.get(Calendar.DAY_OF_MONTH);
			String mDayStr = ""+day;
			if(day<10){
				mDayStr = "0"+day;
			}
			d.setTarget(md.getTarget());
			d.setEndTimeMonth(mMonthStr);
			d.setEndTimeDay(mDayStr);
			mDissonlutionList.add(d);
		}
		
		// The rebuild spreads the loaded targets over weekly rows for the loaded range before the
		// fingerprint is taken, so the snapshot matches the rows hasModify later sees.
		updateDissolutionList();
		
		if(!(mDissonlutionList.size()==0)){
			mOldDissolution ="";
			for (Dissolution model : mDissonlutionList) {
				mOldDissolution += model.getEndTimeMonth()+model.getEndTimeDay()+model.getTarget(); 
			}
		}

		// Draft, failed-audit and pending-audit items all save with CHANGE_DRAFT and hide the
		// reason field. Audited items use ALTER_MONTH_PLAN_MY, show the reason field, which save
		// then requires, and relabel the button.
		if(mStatus.equals(getString(R.string.draft))||mStatus.equals(getString(R.string.performance_plan_audit_failed))){
			mSaveBtn.setTag(CHANGE_DRAFT);
			mReasonLayout.setVisibility(View.GONE);
		}else if(mStatus.equals(getString(R.string.performance_plan_have_audited))){
			mSaveBtn.setTag(ALTER_MONTH_PLAN_MY);
			mReasonLayout.setVisibility(View.VISIBLE);
			mSaveBtn.setText(getString(R.string.submit_modify));
		}else if(mStatus.equals(getString(R.string.performance_plan_pending_audited))){
			mSaveBtn.setTag(CHANGE_DRAFT);
			mReasonLayout.setVisibility(View.GONE);
		}
	}
	
	
	
	/**
	 * Uses the same confirmation as the back and cancel controls.
	 */
	@Override
	public void onBackPressed() {
		if(hasModify()){
			Confirm_FD dialog = Confirm_FD.getInstance(1, getString(R.string.activity_day_plan_editor_modify_hint));
			dialog.setAlertActionListener(listener);
			dialog.show(getSupportFragmentManager(), "Confirm_FD");
		}else{
			finish();
		}
	}

	/**
	 * Body for the detail fetch: command, session, performance id and detail id. A JSONException
	 * is printed, and whatever was already added is still returned.
	 */
	private String getCustomerPostString() {
		JSONObject mParentJson = new JSONObject();
		try {
			mParentJson.put("command", "Get_Performance_Detail_Month_My");
			mParentJson.put("sessionid", App.mSession);
			mParentJson.put("performanceid", mPerformanceId);
			mParentJson.put("detailid", mDtailId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mParentJson.toString();
	}

	/**
	 * Disabling save blocks a second tap while this request is pending; each failing path enables
	 * it again, and the closing path leaves it disabled.
	 */
	private void submitPlantTransiactionRequest() {
		mSaveBtn.setEnabled(false);
		showWaitingDialogV2(getString(R.string.activity_day_plan_editor_saving));

		LinkedHashMap<String, String> mParams = new LinkedHashMap<String, String>();
		mParams.put("IOC_JUST_POST_ONE_STRING", getCustomerPostJson((int)mSaveBtn.getTag()));

		InternetConfig mConfig=new InternetConfig();
	    mConfig.setRequest_type(0);
		FastHttp.ajax("http://203.0.113.10:8804/WebInterface.aspx", mParams,mConfig,
			new AjaxCallBack() {

				@Override
				public boolean stop() {
					return mCancel;
				}

				@Override
				public void callBack(ResponseEntity response) {
					switch (response.getStatus()) {
					case 0:
						LogUtil.i("postdraft", response.getContentAsString());
						dismissWaitingDialogV2();
						// The reply is read as a map, and errorcode is handled before resultcode.
						HashMap<String, Object> mResult = (HashMap<String, Object>) Handler_Json.JsonToCollection(response.getContentAsString());

						if (mResult.containsKey("errorcode")) {
							// Codes 1 and 2 lead to a re-login; any other code shows errordesc.
							if(mResult.get("errorcode").toString().equals("1")){
								Toast.makeText(mContext,getResources().getString(R.string.login_again), Toast.LENGTH_SHORT).show();
								reLogin();
							}else if(mResult.get("errorcode").toString().equals("2")){
								Toast.makeText(mContext,getResources().getString(R.string.error_desc2), Toast.LENGTH_SHORT).show();
								reLogin();
							}else{
								Toast.makeText(mContext,mResult.get("errordesc").toString(), Toast.LENGTH_SHORT).show();
							}
							mSaveBtn.setEnabled(true);
							break;
						}

						// Only resultcode 0 posts the refresh action on the event bus.
						if (mResult.containsKey("resultcode")) {
							if ( mResult.get("resultcode").toString().equals("0")){
								MessageBus msg = new MessageBus();
								msg.setAction("action_refresh_performance_master_month_My");
								mEventBus.post(msg);
							}
						}
						// resultdesc is shown for every status-0 reply without errorcode. The
						// screen closes when resultcode is 0 or absent, and otherwise stays open
						// with save enabled.
						Toast.makeText(mContext, mResult.get("resultdesc").toString(), Toast.LENGTH_SHORT).show();
						if (!mResult.containsKey("resultcode") || mResult.get("resultcode").toString().equals("0")) {
							mContext.finish();
						} else {
							mSaveBtn.setEnabled(true);
						}
						break;
						default:
							mSaveBtn.setEnabled(true);
							dismissWaitingDialogV2();
							Toast.makeText(mContext, getString(R.string.time_out), Toast.LENGTH_SHORT).show();
							break;
						}
				}
			});
	}
	
	/**
	 * Builds the save body, with requestCode taken from the save button's tag. Add sends DetailID
	 * 0 and a Month of year plus padded month. A draft change uses the same save command without
	 * Month. An alter uses its own command with PerformanceID and the trimmed reason as Memo.
	 */
	private String getCustomerPostJson(int requestCode) {
		JSONObject mParentJson = new JSONObject();
		try {
			mParentJson.put("sessionid", App.mSession);
			mParentJson.put("DetailID",mAction.equals("action_for_plan_add")?0:mDtailId);
			mParentJson.put("Type", mPlanType);
			mParentJson.put("Title", mTitleEt.getText().toString());
			mParentJson.put("BeginTime", Utils.getDayWithFormat(mStartMonthCal.getTime(),"yyyyMMdd"));
			mParentJson.put("EndTime", Utils.getDayWithFormat(mFinishedMonthCal.getTime(),"yyyyMMdd"));
			mParentJson.put("IsImportant", 0);
			if(requestCode==ADD_DRAFT){
				mParentJson.put("command", "SAVE_Performance_Detail_Month_My");
				if(mMonth<10){
					mParentJson.put("Month", mYear+"0"+mMonth);
				}else{
					mParentJson.put("Month", ""+mYear+mMonth);
				}
			}else if(requestCode==CHANGE_DRAFT){
				mParentJson.put("command", "SAVE_Performance_Detail_Month_My");
			}else if(requestCode==ALTER_MONTH_PLAN_MY){
				mParentJson.put("command", "ALTER_Performance_Detail_Month_My");
				mParentJson.put("PerformanceID", mPerformanceId);
				mParentJson.put("Memo", mReasonEt.getText().toString().trim());
			}
			
			JSONArray mDetailsArray = new JSONArray();
				Dissolution mDissolution;
				JSONObject mJsonObj;
				for (int i = 0; i < mDissonlutionList.size(); i++) {
					mJsonObj = new JSONObject();
					mDissolution = mDissonlutionList.get(i);
					
					// Only rows with a non-empty target are sent. EndTime concatenates the year,
					// month and day strings, so month 03 and day 05 follow the year as 0305.
					if(!(mDissolution.getTarget()==null)&&!mDissolution.getTarget().equals("")){
						mJsonObj.put("Target", mDissolution.getTarget());
						mJsonObj.put("EndTime", mYear+mDissolution.getEndTimeMonth()+mDissolution.getEndTimeDay());
						mDetailsArray.put(mJsonObj);
					}
				}
				mParentJson.put("DetailDataSet", mDetailsArray);
			 
		} catch (JSONException e) {
			// The partly filled object is still returned after a JSONException.
			e.printStackTrace();
		}
		return mParentJson.toString();
	}

}
