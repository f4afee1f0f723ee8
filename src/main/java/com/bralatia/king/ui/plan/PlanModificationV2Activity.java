/*
 * Edits an existing day, week or month plan that arrives as JSON in the launching intent, and
 * sends the changes through PlanTransactionPresenter. onCreate binds the views in initView and
 * then runs initData/initVariables. These parse the intent, choose the mode from the "action"
 * extra and show only that mode's date controls. Week and month modes keep a list of Dissolution
 * target rows. updateWeekDissolutionList or updateMonthDissolutionList rebuilds that list whenever
 * the date range changes, keeping targets already entered. The modify button validates the input,
 * and getCustomerPostParams turns the fields into one JSON string. The presenter answers through
 * the IPlanTransactionView methods, and refreshPlan posts a refresh event and closes the screen.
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

import com.android.pc.ioc.event.EventBus;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.util.Handler_SharedPreferences;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.bralatia.king.R;
import com.bralatia.king.adapter.DissolutionV2Adapter;
import com.bralatia.king.bean.MessageBus;
import com.bralatia.king.config.App;
import com.bralatia.king.model.entity.CommandResult;
import com.bralatia.king.model.entity.Dissolution;
import com.bralatia.king.model.entity.PlanDetailDataSet;
import com.bralatia.king.presenter.PlanTransactionPresenter;
import com.bralatia.king.presenter.impl.PlanTransactionPresenterImpl;
import com.bralatia.king.ui.BaseActivity;
import com.bralatia.king.ui.dialog.MinuteSecondPicker_FD;
import com.bralatia.king.ui.view.IPlanTransactionView;
import com.bralatia.king.util.ABViewUtil;
import com.bralatia.king.util.ImageUtil;
import com.bralatia.king.util.LogUtil;
import com.bralatia.king.util.TextCountWatcher;
import com.bralatia.king.util.Utils;
import com.bralatia.king.widget.RoundImageView.RoundImageView;
import com.bralatia.king.widget.calendar_v2.CalendarDialogV2;
import com.linearlistview.LinearListView;
import com.rengwuxian.materialedittext.MaterialEditText;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All editing state lives in these fields and is shared by the listeners below. mAction is set
 * once in initVariables and decides which of the three mode branches every later method follows.
 */
public class PlanModificationV2Activity extends BaseActivity implements IPlanTransactionView {
	private Activity mContext;

	/**
	 * Plan parsed with Gson from the "plan" extra. It stays null when the action matches none of
	 * the three modes, so the later reads in initVariables need a known action.
	 */
	private PlanDetailDataSet mDataSet ;
	private Resources mResource;
	private Bundle mBundle;
	private PlanTransactionPresenter mTransactionPresenter;
	private EventBus mEventBus;

	private List<String> mTypes;
	/**
	 * Target rows shown through mAdapter. The update methods replace this reference with a new
	 * list on each rebuild instead of editing the current one.
	 */
	private ArrayList<Dissolution> mDissonlutionList;

	/**
	 * Type label sent as "type". It starts from the data set and is replaced by a resource string
	 * whenever a type radio button becomes checked.
	 */
	private String mPlanType;
	private String mAction;
	/**
	 * mPlanDate anchors every mode: its week gives the week rows, its month limits calendar picks,
	 * and its year completes month end dates. In day mode the time picker changes its hour and
	 * minute.
	 */
	private Date mPlanDate, mPlanEndDate;
	/**
	 * mPerformanceId comes from the extras with default 0 and mDetailId from the data set.
	 * mCalendarType records which month date field opened the shared calendar callback.
	 */
	private int mPerformanceId, mDetailId, mCalendarType;
	/**
	 * Indices 0 to 6 into Utils.dateToWeek(mPlanDate). Index 0 maps to the first (Mon) button of
	 * each group, and 0 is also what remains when no plan date matches a day of the week.
	 */
	private int mStartWeek, mEndWeek;

	private RelativeLayout returnLayout;
	private RelativeLayout mPlanTimeRtly;
	private ImageView mTitleResetIv, mReasonResetIv;
	private RoundImageView mPhotoIv;
	private TextView mTitleTv, mNameTv, mJobNameTv, mTimeTv, mPlanStateTv, mPlanTimeTv, mTimeMonthStartTv, mTimeMonthEndTv, mDissolutionTitleTv;
	private LinearLayout mUserMessageLl, mTimeMonthStartLl, mTimeMonthEndLl, mWeekStartTimeLl, mWeekEndTimeLl;
	private View mLine, mPlanTimeLine, mTimeMonthStartLine, mTimeMonthEndLine, mDissolutionLine, mWeekStartTimeLine, mWeekEndTimeLine;
	private MaterialEditText mTitleEt, mReasonEt;
	private Button mModifyBtn;

	private LinearListView mDissolutionLv;

	private RadioGroup mTypeRgp, mStartTimeWeekRg, mEndTimeWeekRg;
	private RadioButton mMrbt, mSrbt,
			mStartTimeMonbt, mStartTimeTuebt, mStartTimeWedbt, mStartTimeThubt, mStartTimeFribt, mStartTimeSatbt, mStartTimeSunbt,
			mEndTimeMonbt, mEndTimeTuebt, mEndTimeWedbt, mEndTimeThubt, mEndTimeFribt, mEndTimeSatbt, mEndTimeSunbt;

	private DissolutionV2Adapter mAdapter;
	/**
	 * Created only in month mode, so they stay null in day and week modes. The calendar dialog
	 * callback moves them.
	 */
	private Calendar mStartMonthCal, mFinishedMonthCal;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_plan_modification_v2);
		RelativeLayout titleBar = (RelativeLayout) findViewById(R.id.titleBar);
		titleBar.setBackgroundColor(App.themeColor);
		// The drawable is not kept and mutate() is not called, so the color set here reaches other
		// views using this shape through the state that drawables from one resource share.
		GradientDrawable drawable = (GradientDrawable) ContextCompat.getDrawable(this,
				R.drawable.week_day_select_shap);
		drawable.setColor(App.themeColor);
		drawable.setStroke(2, App.themeColor);

		mContext = this;

		// initView must run first, because initVariables changes the visibility of, and checks,
		// views bound there, and those checks fire listeners attached there.
		initView();

		initData();
	}

	private void initView() {
		returnLayout = (RelativeLayout) findViewById(R.id.returnLayout);
		mPlanTimeRtly = (RelativeLayout) findViewById(R.id.mPlanTimeRtly);
		mTitleTv = (TextView) findViewById(R.id.mTitleTv);
		mNameTv = (TextView) findViewById(R.id.mNameTv);
		mJobNameTv = (TextView) findViewById(R.id.mJobNameTv);
		mTimeTv = (TextView) findViewById(R.id.mTimeTv);
		mPlanStateTv = (TextView) findViewById(R.id.mPlanStateTv);
		mPlanTimeTv = (TextView) findViewById(R.id.mPlanTimeTv);
		mTimeMonthStartTv = (TextView) findViewById(R.id.mTimeMonthStartTv);
		mTimeMonthEndTv = (TextView) findViewById(R.id.mTimeMonthEndTv);
		mDissolutionTitleTv = (TextView) findViewById(R.id.mDissolutionTitleTv);
		mUserMessageLl = (LinearLayout) findViewById(R.id.mUserMessageLl);
		mTimeMonthStartLl = (LinearLayout) findViewById(R.id.mTimeMonthStartLl);
		mTimeMonthEndLl = (LinearLayout) findViewById(R.id.mTimeMonthEndLl);
		mWeekStartTimeLl = (LinearLayout) findViewById(R.id.mWeekStartTimeLl);
		mWeekEndTimeLl = (LinearLayout) findViewById(R.id.mWeekEndTimeLl);
		mTitleResetIv = (ImageView) findViewById(R.id.mTitleResetIv);
		mReasonResetIv = (ImageView) findViewById(R.id.mReasonResetIv);
		mPhotoIv = (RoundImageView) findViewById(R.id.mPhotoIv);
		mTitleEt = (MaterialEditText) findViewById(R.id.mTitleEt);
		mReasonEt = (MaterialEditText) findViewById(R.id.mReasonEt);
		mModifyBtn = (Button) findViewById(R.id.mModifyBtn);

		mTypeRgp = (RadioGroup) findViewById(R.id.mTypeRgp);
		mStartTimeWeekRg = (RadioGroup) findViewById(R.id.mStartTimeWeekRg);
		mEndTimeWeekRg = (RadioGroup) findViewById(R.id.mEndTimeWeekRg);
		mMrbt = (RadioButton) findViewById(R.id.mMrbt);
		mSrbt = (RadioButton) findViewById(R.id.mSrbt);
		mStartTimeMonbt = (RadioButton) findViewById(R.id.mStartTimeMonbt);
		mStartTimeTuebt = (RadioButton) findViewById(R.id.mStartTimeTuebt);
		mStartTimeWedbt = (RadioButton) findViewById(R.id.mStartTimeWedbt);
		mStartTimeThubt = (RadioButton) findViewById(R.id.mStartTimeThubt);
		mStartTimeFribt = (RadioButton) findViewById(R.id.mStartTimeFribt);
		mStartTimeSatbt = (RadioButton) findViewById(R.id.mStartTimeSatbt);
		mStartTimeSunbt = (RadioButton) findViewById(R.id.mStartTimeSunbt);
		mEndTimeMonbt = (RadioButton) findViewById(R.id.mEndTimeMonbt);
		mEndTimeTuebt = (RadioButton) findViewById(R.id.mEndTimeTuebt);
		mEndTimeWedbt = (RadioButton) findViewById(R.id.mEndTimeWedbt);
		mEndTimeThubt = (RadioButton) findViewById(R.id.mEndTimeThubt);
		mEndTimeFribt = (RadioButton) findViewById(R.id.mEndTimeFribt);
		mEndTimeSatbt = (RadioButton) findViewById(R.id.mEndTimeSatbt);
		mEndTimeSunbt = (RadioButton) findViewById(R.id.mEndTimeSunbt);

		mDissolutionLv = (LinearListView) findViewById(R.id.mDissolutionLv);

		mPlanTimeLine = findViewById(R.id.mPlanTimeLine);	//日计划时间布局分割线
		mTimeMonthStartLine = findViewById(R.id.mTimeMonthStartLine);	//月计划开始时间布局分割线
		mTimeMonthEndLine = findViewById(R.id.mTimeMonthEndLine);	//月计划结束时间布局分割线
		mLine = findViewById(R.id.mLine);	//用户信息布局分割线
		mDissolutionLine = findViewById(R.id.mDissolutionLine);	//绩效解析列表布局上方分割线
		mWeekStartTimeLine = findViewById(R.id.mWeekStartTimeLine);	//周计划开始时间布局分割线
		mWeekEndTimeLine = findViewById(R.id.mWeekEndTimeLine);	//周计划结束时间布局分割线

		mTitleTv.setText(getString(R.string.title_activity_plan_modification_v2));

		// Every mode-specific section starts hidden; initVariables shows only those needed for the
		// current action.
		mUserMessageLl.setVisibility(View.VISIBLE);
		mPlanTimeRtly.setVisibility(View.GONE);

		mPlanTimeLine.setVisibility(View.GONE);
		mTimeMonthEndLl.setVisibility(View.GONE);
		mTimeMonthEndLine.setVisibility(View.GONE);
		mTimeMonthStartLl.setVisibility(View.GONE);
		mTimeMonthStartLine.setVisibility(View.GONE);
		mWeekStartTimeLine.setVisibility(View.GONE);
		mWeekStartTimeLl.setVisibility(View.GONE);
		mWeekEndTimeLine.setVisibility(View.GONE);	//周计划结束时间布局分割线
		mWeekEndTimeLl.setVisibility(View.GONE);
		mDissolutionLine.setVisibility(View.GONE);
		mDissolutionLv.setVisibility(View.GONE);
		mDissolutionTitleTv.setVisibility(View.GONE);
		// The divider color follows the target list: divider while it is hidden,
		// primary_line_color once rows are shown.
		mLine.setBackgroundColor(getResources().getColor(R.color.divider));

		returnLayout.setOnClickListener(onClickListener);
		mPlanTimeRtly.setOnClickListener(onClickListener);
		mModifyBtn.setOnClickListener(onClickListener);
		mTimeMonthStartTv.setOnClickListener(onClickListener);
		mTimeMonthEndTv.setOnClickListener(onClickListener);
		mTitleResetIv.setOnClickListener(onClickListener);
		mReasonResetIv.setOnClickListener(onClickListener);

		// All three groups share one listener. Its switch keeps the type buttons apart from the
		// day buttons.
		mTypeRgp.setOnCheckedChangeListener(onRgCheckedChangeListener);
		mStartTimeWeekRg.setOnCheckedChangeListener(onRgCheckedChangeListener);
		mEndTimeWeekRg.setOnCheckedChangeListener(onRgCheckedChangeListener);

		mTitleEt.setOnFocusChangeListener(onFocusChangeListener);
		mReasonEt.setOnFocusChangeListener(onFocusChangeListener);

		mTitleEt.addTextChangedListener(new TextCountWatcher());

		ABViewUtil.setRadioButtonBtnDrawbaleLeft(mContext, mMrbt);
		ABViewUtil.setRadioButtonBtnDrawbaleLeft(mContext, mSrbt);

		// The background is cast to GradientDrawable, so the layout must give both date fields a
		// shape background.
		GradientDrawable date1Drawable = (GradientDrawable) mTimeMonthStartTv.getBackground();
		date1Drawable.setStroke(1, App.themeColor);	//设置边框
		// One icon instance is tinted with the theme color and set on both date fields.
		Drawable icon = new BitmapDrawable(getResources(), ImageUtil.getAlphaBitmap(ImageUtil.drawableToBitmap(ContextCompat.getDrawable(mContext,
				R.drawable.icon_calander)), App.themeColor));
		icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
		mTimeMonthStartTv.setCompoundDrawables(icon, null, null, null);

		GradientDrawable date2Drawable = (GradientDrawable) mTimeMonthEndTv.getBackground();
		date2Drawable.setStroke(1, App.themeColor);	//设置边框
		ABViewUtil.setBtnDrawbale(mContext, mModifyBtn);

		mTimeMonthEndTv.setCompoundDrawables(icon, null, null, null);

		mTimeMonthStartTv.setTextColor(App.themeColor);
		mTimeMonthEndTv.setTextColor(App.themeColor);
	}

	private void initData() {
		initVariables();

		//用户姓名
		String name = (String) Handler_SharedPreferences.readObject("King", "subordinates");
		String photoUlr = (String) Handler_SharedPreferences.readObject("King", "subordinate_photo_url");
		Glide.with(this).load(photoUlr)
				.placeholder(R.drawable.ic_default_user_logo)
				.diskCacheStrategy(DiskCacheStrategy.ALL)
				.crossFade(2500)
				.into(mPhotoIv);
		mNameTv.setText(name);
		//岗位名称
		mJobNameTv.setText("- " + mDataSet.getAuthorJobName());
		//时间
		mPlanTimeTv.setText(Utils.getDayWithFormat(mPlanDate, "a HH:mm"));
		//状态
		mPlanStateTv.setText(mDataSet.getStatus());
		// Status is matched against localized resource text: draft shows grey, either return
		// status shows red, and anything else shows orange.
		if (mDataSet.getStatus().equals(getString(R.string.draft))) {	//草稿
			mPlanStateTv.setTextColor(getResources().getColor(R.color.grey_text));
		} else if (mDataSet.getStatus().equals(getString(R.string.acceptance_return)) ||
				mDataSet.getStatus().equals(getString(R.string.performance_plan_audit_failed))) {	//退回
			mPlanStateTv.setTextColor(getResources().getColor(R.color.red_text));
		} else {	//提交
			mPlanStateTv.setTextColor(getResources().getColor(R.color.orange_text));
		}
		//标题
		mTitleEt.setText(mDataSet.getTitle());
		Editable etext = mTitleEt.getText();
		// Moves the cursor after the prefilled title so typing continues at its end.
		Selection.setSelection(etext, etext.length());	//光标显示在文末
	}

	private void initVariables() {
		mTransactionPresenter = new PlanTransactionPresenterImpl(this);
		mEventBus = EventBus.getDefault();
		mResource = getResources();
		// The extras must be present; every mode reads "action", "date" and "plan" from them.
		mBundle = getIntent().getExtras();
		mAction = mBundle.getString("action");
		mPlanDate = (Date) mBundle.getSerializable("date");
		mPlanEndDate = (Date) mBundle.getSerializable("end_time");
		// A missing "end_time" falls back to the plan date.
		if (mPlanEndDate == null) mPlanEndDate = mPlanDate;

		String json;
		mDissonlutionList = new ArrayList<>();
		Gson gson = new Gson();

		if (mAction.equals("action_for_day_plan_changes")) {	//日计划
			json = mBundle.getString("plan");
			mDataSet = gson.fromJson(json, PlanDetailDataSet.class);
			// Day mode shows the date in the header and makes the time row tappable.
			mTimeTv.setText(Utils.getDayWithFormat(mPlanDate, "MM月dd日 EEEE"));	//头部日期

			mPlanTimeRtly.setVisibility(View.VISIBLE);
			mPlanTimeLine.setVisibility(View.VISIBLE);
		} else if (mAction.equals("action_for_week_plan_changes")) {	//周计划
			json = mBundle.getString("plan");
			mDataSet = gson.fromJson(json, PlanDetailDataSet.class);
			mWeekStartTimeLine.setVisibility(View.VISIBLE);
			mWeekStartTimeLl.setVisibility(View.VISIBLE);
			mWeekEndTimeLine.setVisibility(View.VISIBLE);
			mWeekEndTimeLl.setVisibility(View.VISIBLE);

			List<Date> dates = Utils.dateToWeek(mPlanDate);
			// The header spans the first and seventh dates that Utils.dateToWeek returns for the
			// plan date.
			mTimeTv.setText(Utils.getDayWithFormat(dates.get(0), "MM月dd日") + "-" + Utils.getDayWithFormat(dates.get(6), "dd日"));

			// Finds the week indices whose yyyyMMdd text equals BeginTime and EndTime. A value
			// that matches no day leaves its index at 0.
			for (int i = 0; i < dates.size(); i++) {
				Date date = dates.get(i);
				if (Utils.getDayWithFormat(date, "yyyyMMdd").equals(mDataSet.getBeginTime())) {
					mStartWeek = i;
				}
				if (Utils.getDayWithFormat(date, "yyyyMMdd").equals(mDataSet.getEndTime())) {
					mEndWeek = i;
				}
			}

			// setChecked fires onRgCheckedChangeListener. That sets the same index and rebuilds
			// the list from the still empty list, so the rows are refilled from the server details
			// below.
			switch(mStartWeek) {
				case 0:
					mStartTimeMonbt.setChecked(true);
					break;
				case 1:
					mStartTimeTuebt.setChecked(true);
					break;
				case 2:
					mStartTimeWedbt.setChecked(true);
					break;
				case 3:
					mStartTimeThubt.setChecked(true);
					break;
				case 4:
					mStartTimeFribt.setChecked(true);
					break;
				case 5:
					mStartTimeSatbt.setChecked(true);
					break;
				case 6:
					mStartTimeSunbt.setChecked(true);
					break;
			}

			switch (mEndWeek) {
				case 0:
					mEndTimeMonbt.setChecked(true);
					break;
				case 1:
					mEndTimeTuebt.setChecked(true);
					break;
				case 2:
					mEndTimeWedbt.setChecked(true);
					break;
				case 3:
					mEndTimeThubt.setChecked(true);
					break;
				case 4:
					mEndTimeFribt.setChecked(true);
					break;
				case 5:
					mEndTimeSatbt.setChecked(true);
					break;
				case 6:
					mEndTimeSunbt.setChecked(true);
					break;
			}

			try {
				// clear() drops the rows the listener just built. Each server detail then adds one
				// row whose month part is yyyyMM with the year, which getCustomerPostParams relies
				// on for week EndTime.
				mDissonlutionList.clear();
				for (PlanDetailDataSet.DetailDataSet model : mDataSet.getDetailDataSet()) {
					Date date = Utils.getDate(model.getEndTime(), "yyyyMMdd");
					Dissolution dissolution = new Dissolution();
					dissolution.setTarget(model.getTarget());
					dissolution.setEndTimeMonth(Utils.getDayWithFormat(date, "yyyyMM"));
					dissolution.setEndTimeDay(Utils.getDay(date));
					mDissonlutionList.add(dissolution);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Rebuilds one row per day of the chosen range and copies in the parsed targets.
			updateWeekDissolutionList();
		} else if (mAction.equals("action_for_month_plan_changes")) {	//月计划
			json = mBundle.getString("plan");
			mDataSet = gson.fromJson(json, PlanDetailDataSet.class);
			mTimeTv.setText(Utils.getDayWithFormat(mPlanDate, "yyyy年MM月"));

			mTimeMonthEndLl.setVisibility(View.VISIBLE);
			mTimeMonthEndLine.setVisibility(View.VISIBLE);
			mTimeMonthStartLl.setVisibility(View.VISIBLE);
			mTimeMonthStartLine.setVisibility(View.VISIBLE);
			mDissolutionLine.setVisibility(View.VISIBLE);
			mDissolutionLv.setVisibility(View.VISIBLE);
			mDissolutionTitleTv.setVisibility(View.VISIBLE);
			mLine.setBackgroundColor(getResources().getColor(R.color.primary_line_color));

			mStartMonthCal = Calendar.getInstance();
			mFinishedMonthCal = Calendar.getInstance();

			// If either date fails to parse, that calendar keeps the current time.
			try {
				mStartMonthCal.setTime(Utils.getDate(mDataSet.getBeginTime(), "yyyyMMdd"));
				mFinishedMonthCal.setTime(Utils.getDate(mDataSet.getEndTime(), "yyyyMMdd"));
			} catch (Exception e) {
				e.printStackTrace();
			}

			mTimeMonthStartTv.setText(Utils.getDayWithFormat(mStartMonthCal.getTime(), "MM月dd日 EEEE"));
			mTimeMonthEndTv.setText(Utils.getDayWithFormat(mFinishedMonthCal.getTime(), "MM月dd日 EEEE"));

			try {
				mDissonlutionList.clear();
				for (PlanDetailDataSet.DetailDataSet model : mDataSet.getDetailDataSet()) {
					Date date = Utils.getDate(model.getEndTime(), "yyyyMMdd");
					Dissolution dissolution = new Dissolution();
					dissolution.setTarget(model.getTarget());
					// Month rows store Utils.getMonth without the year. The year of mPlanDate is
					// added back when posting and when matching weeks in
					// updateMonthDissolutionList.
					dissolution.setEndTimeMonth(Utils.getMonth(date));
					dissolution.setEndTimeDay(Utils.getDay(date));
					mDissonlutionList.add(dissolution);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Rebuilds one row per week between the begin and end dates, keeping the parsed
			// targets.
			updateMonthDissolutionList();
		}

		mPerformanceId = mBundle.getInt("performance_id", 0);
		mDetailId = mDataSet.getDetailID();

		mPlanType = mDataSet.getType();

		// Checking fires the listener, which rewrites mPlanType as a resource string. So any type
		// other than must-finish is posted as the should-finish string.
		if (mPlanType.equals(getString(R.string.performance_plan_must_finish))) {
			mMrbt.setChecked(true);
		} else {
			mSrbt.setChecked(true);
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		if (hasFocus) {
			// Each day button becomes a square one seventh of the start group's measured width,
			// less 16 px; a 700 px group gives 84 px. This runs on focus because widths are
			// measured only after layout. The end buttons reuse the start group's width.
			int width = mStartTimeWeekRg.getMeasuredWidth() / 7 - 16;
			mStartTimeMonbt.setWidth(width);
			mStartTimeMonbt.setHeight(width);
			mStartTimeTuebt.setWidth(width);
			mStartTimeTuebt.setHeight(width);
			mStartTimeWedbt.setWidth(width);
			mStartTimeWedbt.setHeight(width);
			mStartTimeThubt.setWidth(width);
			mStartTimeThubt.setHeight(width);
			mStartTimeFribt.setWidth(width);
			mStartTimeFribt.setHeight(width);
			mStartTimeSatbt.setWidth(width);
			mStartTimeSatbt.setHeight(width);
			mStartTimeSunbt.setWidth(width);
			mStartTimeSunbt.setHeight(width);

			mEndTimeMonbt.setWidth(width);
			mEndTimeMonbt.setHeight(width);
			mEndTimeTuebt.setWidth(width);
			mEndTimeTuebt.setHeight(width);
			mEndTimeWedbt.setWidth(width);
			mEndTimeWedbt.setHeight(width);
			mEndTimeThubt.setWidth(width);
			mEndTimeThubt.setHeight(width);
			mEndTimeFribt.setWidth(width);
			mEndTimeFribt.setHeight(width);
			mEndTimeSatbt.setWidth(width);
			mEndTimeSatbt.setHeight(width);
			mEndTimeSunbt.setWidth(width);
			mEndTimeSunbt.setHeight(width);
		}
	}

	/**
	 * Rebuilds the week rows for days mStartWeek to mEndWeek of the plan's week. Targets are
	 * copied from the previous list, which is then emptied.
	 */
	private void updateWeekDissolutionList() {
		List<Date> dates = Utils.dateToWeek(mPlanDate);

		Calendar begin = Calendar.getInstance();
		begin.setTime(dates.get(mStartWeek));

		ArrayList<Dissolution> list = mDissonlutionList;
		// A new list is created so the old one can still be read for targets during the loop.
		mDissonlutionList = new ArrayList<>();

		// Rows are built only when start is strictly before end. Equal or reversed indices leave
		// the list empty, and the target section is then hidden.
		if (mStartWeek < mEndWeek) {	//可以生成目标列表
			// Fixed-width yyyyMMdd strings compare in date order, so the loop includes the end
			// day. With start 1 and end 3 it adds three rows, for indices 1, 2 and 3.
			while (Utils.getDayWithFormat(begin.getTime(), "yyyyMMdd").compareTo(Utils.getDayWithFormat(dates.get(mEndWeek), "yyyyMMdd")) <= 0) {
				Dissolution dissolution = new Dissolution();
				dissolution.setTarget("");
				dissolution.setEndTimeMonth(Utils.getDayWithFormat(begin.getTime(), "yyyyMM"));
				dissolution.setEndTimeDay(Utils.getDay(begin.getTime()));

				if (list != null && list.size() > 0) {
					for (Dissolution model : list) {
						// A target is carried over when a non-empty old row has the same day
						// string; the month is not compared.
						if (!model.getTarget().equals("") && dissolution.getEndTimeDay().equals(model.getEndTimeDay())) {
							dissolution.setTarget(model.getTarget());
							break;
						}
					}
				}

				mDissonlutionList.add(dissolution);

				begin.add(Calendar.DATE, 1);
			}
		}
		//去除之前列表中残留的元素
		list.clear();

		mAdapter = new DissolutionV2Adapter(mContext, mDissonlutionList, "week", "", "", "");
		mDissolutionLv.setAdapter(mAdapter);

		// The title, divider line and list are shown only when at least one row exists.
		if (mDissonlutionList.size() != 0) {
			mDissolutionTitleTv.setVisibility(View.VISIBLE);
			mDissolutionLine.setVisibility(View.VISIBLE);
			mDissolutionLv.setVisibility(View.VISIBLE);
			mLine.setBackgroundColor(getResources().getColor(R.color.primary_line_color));
		} else {
			mDissolutionTitleTv.setVisibility(View.GONE);
			mDissolutionLine.setVisibility(View.GONE);
			mDissolutionLv.setVisibility(View.GONE);
			mLine.setBackgroundColor(getResources().getColor(R.color.divider));
		}
	}

	/**
	 * Rebuilds the month rows, one per week between mStartMonthCal and mFinishedMonthCal. Targets
	 * are copied from old rows that fall in the same week of the month.
	 */
	private void updateMonthDissolutionList() {
		List<Date> bDates = Utils.dateToWeek(mStartMonthCal.getTime());
		List<Date> eDates = Utils.dateToWeek(mFinishedMonthCal.getTime());

		Calendar begin = Calendar.getInstance();
		begin.setTime(mStartMonthCal.getTime());

		ArrayList<Dissolution> list = mDissonlutionList;
		mDissonlutionList = new ArrayList<>();
		// Rows are built only when the begin and end dates have different first days of the week.
		// A range inside one week gives an empty list.
		if (!Utils.getDayWithFormat(bDates.get(0), "yyyyMMdd").equals(Utils.getDayWithFormat(eDates.get(0), "yyyyMMdd"))) {
			while (Utils.getDayWithFormat(begin.getTime(), "yyyyMMdd").compareTo(Utils.getDayWithFormat(mFinishedMonthCal.getTime(), "yyyyMMdd")) <= 0) {
				Dissolution dissolution = new Dissolution();
				dissolution.setTarget("");
				dissolution.setEndTimeMonth(Utils.getMonth(begin.getTime()));
				dissolution.setEndTimeDay(Utils.getDay(begin.getTime()));

				for (Dissolution model : list) {
					// Each non-empty old row is rebuilt as a date from the plan's year, its month
					// (minus 1, because Calendar months start at 0) and its day. That date is then
					// compared with the current row by week of month.
					if (!model.getTarget().equals("")) {
						Calendar cal = Calendar.getInstance();
						cal.set(Calendar.YEAR, Integer.parseInt(Utils.getYear(mPlanDate)));
						cal.set(Calendar.MONTH, Integer.parseInt(model.getEndTimeMonth()) - 1);
						cal.set(Calendar.DAY_OF_MONTH, Integer.parseInt(model.getEndTimeDay()));

						if (Utils.getWeekOfMonth(begin.getTime()) == Utils.getWeekOfMonth(cal.getTime())) {
							dissolution.setTarget(model.getTarget());
							break;
						}
					}
				}

				mDissonlutionList.add(dissolution);

				// Jumps to the first day of the current week and adds seven days. Only the first
				// row keeps the begin date itself; every later row is the first day of a following
				// week.
				begin.setTime(Utils.dateToWeek(begin.getTime()).get(0));
				begin.add(Calendar.DATE, 7);
			}
		}
		list.clear();

		// The month adapter also receives the plan year and the begin and end day strings.
		mAdapter = new DissolutionV2Adapter(mContext, mDissonlutionList, "month", Utils.getYear(mPlanDate), Utils.getDay(mStartMonthCal.getTime()), Utils.getDay(mFinishedMonthCal.getTime()));
		mDissolutionLv.setAdapter(mAdapter);

		if (mDissonlutionList.size() != 0) {
			mDissolutionTitleTv.setVisibility(View.VISIBLE);
			mDissolutionLine.setVisibility(View.VISIBLE);
			mDissolutionLv.setVisibility(View.VISIBLE);
			mLine.setBackgroundColor(mResource.getColor(R.color.primary_line_color));
		} else {
			mDissolutionTitleTv.setVisibility(View.GONE);
			mDissolutionLine.setVisibility(View.GONE);
			mDissolutionLv.setVisibility(View.GONE);
			mLine.setBackgroundColor(mResource.getColor(R.color.divider));
		}
	}

	/**
	 * 修改绩效
	 */
	private LinkedHashMap<String, String> getCustomerPostParams(String action) {
		// Builds the change request for all three modes in one JSON object. Only the command and
		// the BeginTime/EndTime pair depend on the action.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("sessionid", App.mSession);
			jsonObject.put("performanceid", mPerformanceId);
			jsonObject.put("detailid", mDetailId);
			jsonObject.put("title", mTitleEt.getText().toString().trim());
			jsonObject.put("type", mPlanType);

			// strDay and strTime come from mPlanDate, so a time picked in day mode is sent here.
			jsonObject.put("strDay", Utils.getDayWithFormat(mPlanDate, "yyyyMMdd"));
			jsonObject.put("strTime", Utils.getDayWithFormat(mPlanDate, "HH:mm"));
			// The title is trimmed but the memo is sent exactly as typed.
			jsonObject.put("memo", mReasonEt.getText().toString());
			jsonObject.put("IsImportant", 0);

			// Day mode never fills mDissonlutionList, so its DetailDataSet is an empty array.
			JSONArray mDetailsArray = new JSONArray();
			for (int i = 0; i < mDissonlutionList.size(); i++) {
				JSONObject mJsonObj = new JSONObject();
				Dissolution mDissonlution = mDissonlutionList.get(i);
				mJsonObj.put("Target", mDissonlution.getTarget());

				// Week rows already hold yyyyMM, so month plus day gives the full end date. Month
				// rows hold only the month, so the plan's year is put in front.
				if (mAction.equals("action_for_week_plan_changes")) {
					mJsonObj.put("EndTime", mDissonlution.getEndTimeMonth() + mDissonlution.getEndTimeDay());
				} else {
					mJsonObj.put("EndTime", Utils.getYear(mPlanDate) + mDissonlution.getEndTimeMonth() +
							mDissonlution.getEndTimeDay());
				}
				mDetailsArray.put(mJsonObj);
			}
			jsonObject.put("DetailDataSet", mDetailsArray);

			if (action.equals("action_for_day_plan_changes")) {
				jsonObject.put("command", "ALTER_Performance_Detail_Day_Under");
			} else if (action.equals("action_for_week_plan_changes")) {
				jsonObject.put("command", "ALTER_Performance_Detail_Week_Under");

				List<Date> dates = Utils.dateToWeek(mPlanDate);
				jsonObject.put("BeginTime", Utils.getDayWithFormat(dates.get(mStartWeek), "yyyyMMdd"));
				jsonObject.put("EndTime", Utils.getDayWithFormat(dates.get(mEndWeek), "yyyyMMdd"));
			} else if (action.equals("action_for_month_plan_changes")) {
				jsonObject.put("command", "ALTER_Performance_Detail_Month_Under");

				jsonObject.put("BeginTime", Utils.getDayWithFormat(mStartMonthCal.getTime(), "yyyyMMdd"));
				jsonObject.put("EndTime", Utils.getDayWithFormat(mFinishedMonthCal.getTime(), "yyyyMMdd"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		LinkedHashMap<String, String> params = new LinkedHashMap<>();
		// The whole object is posted as one string under the single key
		// "IOC_JUST_POST_ONE_STRING".
		params.put("IOC_JUST_POST_ONE_STRING", jsonObject.toString());

		LogUtil.i("dayplan_modified_by_manager", jsonObject.toString());

		return params;
	}

	@Override
	public void showTransactionDialog() {
		showWaitingDialogV2(getString(R.string.activity_day_plan_detail_saving));
	}

	@Override
	public void hideTransactionDialog() {
		dismissWaitingDialogV2();
	}

	@Override
	public void showError(String errorTag) {
		// Every error shows the same time-out message; errorTag is not read.
		showToast(mResource.getString(R.string.time_out));
	}

	@Override
	public void setTransactionResult(CommandResult result) {
		// The session check runs before the result text is shown to the user.
		checkSessionIdTimeOut(result.getErrorCode(), result.getErrorDesc());

		showToast(result.getResultDesc());
	}

	@Override
	public void refreshPlan() {
		// Each mode posts its own refresh action so the matching plan list reloads, and then the
		// screen closes.
		if (mAction.equals("action_for_day_plan_changes")) {
			MessageBus msg = new MessageBus();
			msg.setAction("action_refresh_performance_under_day_plan");
			mEventBus.post(msg);
		} else if (mAction.equals("action_for_week_plan_changes")) {
			MessageBus msg = new MessageBus();
			msg.setAction("action_refresh_performance_under_week_plan");
			mEventBus.post(msg);
		} else if (mAction.equals("action_for_month_plan_changes")) {
			MessageBus msg = new MessageBus();
			msg.setAction("action_refresh_performance_under_month_plan");
			mEventBus.post(msg);
		}

		finish();
	}

	/**
	 * Empty: this screen shows progress only through showTransactionDialog and
	 * hideTransactionDialog.
	 */
	@Override
	public void showRefreshProgress() {

	}

	@Override
	public void hideRefreshProgress() {

	}

	/**
	 * Empty: the plan shown here comes from the intent, not from a loaded response.
	 */
	@Override
	public void setPlanData(ResponseEntity entity) {

	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.returnLayout:
					finish();
					break;
				case R.id.mTitleResetIv:
					mTitleEt.setText("");
					break;
				case R.id.mReasonResetIv:
					mReasonEt.setText("");
					break;
				case R.id.mPlanTimeRtly:
					// The picker opens at the current hour and minute of mPlanDate, parsed from
					// Utils strings.
					MinuteSecondPicker_FD mDialog = MinuteSecondPicker_FD.getInstance(
							Integer.parseInt(Utils.getHour(mPlanDate)), Integer.parseInt(Utils.getMinute(mPlanDate)));
					mDialog.setOnSubmitClickListener(onSubmitClickListener);
					mDialog.show(getFragmentManager(), "MinuteSecondPickerDialog");
					break;
				case R.id.mTimeMonthStartTv:
					// Both date fields share iCalendarSelected, so mCalendarType tells the
					// callback which calendar to move.
					mCalendarType = R.id.mTimeMonthStartTv;
					CalendarDialogV2 dialog1 = new CalendarDialogV2();
					dialog1.setListener(iCalendarSelected);
					dialog1.show(getSupportFragmentManager(), "CalendarDialog");
					break;
				case R.id.mTimeMonthEndTv:
					mCalendarType = R.id.mTimeMonthEndTv;
					CalendarDialogV2 dialog2 = new CalendarDialogV2();
					dialog2.setListener(iCalendarSelected);
					dialog2.show(getSupportFragmentManager(), "CalendarDialog");
					break;
				case R.id.mModifyBtn:
					// Checks run in order: title, reason, then date order for week or month. The
					// first failure stops the submit.
					if (TextUtils.isEmpty(mTitleEt.getText().toString())) {
						mTitleEt.setError(mResource.getString(R.string.user_task_empty));
						break;
					}

					if (TextUtils.isEmpty(mReasonEt.getText().toString())) {
						mReasonEt.setError(mResource.getString(R.string.empty));
						break;
					}

					if (mAction.equals("action_for_week_plan_changes")) {	//周计划
						// Equal start and end pass this check even though they produce no target
						// rows.
						if (mStartWeek > mEndWeek) {
							showToastShort(getString(R.string.performance_plan_dissolution_over_time));
							break;
						}
					} else if (mAction.equals("action_for_month_plan_changes")) {	//月计划
						// yyyyMMdd strings compare in date order, so a begin after the end is
						// rejected.
						if (Utils.getDayWithFormat(mStartMonthCal.getTime(), "yyyyMMdd").compareTo(Utils.getDayWithFormat(
								mFinishedMonthCal.getTime(), "yyyyMMdd")) > 0) {
							showToastShort(getString(R.string.performance_plan_dissolution_over_time));
							break;
						}
					}

					mTransactionPresenter.modifyPlanByManager(getCustomerPostParams(mAction));
					break;
				default:
					break;
			}
		}
	};

	private RadioGroup.OnCheckedChangeListener onRgCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// The type buttons return early so that a type change never triggers a week row
			// rebuild, which matters in month mode.
			switch (checkedId) {
				case R.id.mMrbt:
					mPlanType = getResources().getString(R.string.performance_plan_must_finish);
					return;
				case R.id.mSrbt:
					mPlanType = getResources().getString(R.string.performance_plan_should_finish);
					return;
				case R.id.mStartTimeMonbt:
					mStartWeek = 0;
					break;
				case R.id.mStartTimeTuebt:
					mStartWeek = 1;
					break;
				case R.id.mStartTimeWedbt:
					mStartWeek = 2;
					break;
				case R.id.mStartTimeThubt:
					mStartWeek = 3;
					break;
				case R.id.mStartTimeFribt:
					mStartWeek = 4;
					break;
				case R.id.mStartTimeSatbt:
					mStartWeek = 5;
					break;
				case R.id.mStartTimeSunbt:
					mStartWeek = 6;
					break;
				case R.id.mEndTimeMonbt:
					mEndWeek = 0;
					break;
				case R.id.mEndTimeTuebt:
					mEndWeek = 1;
					break;
				case R.id.mEndTimeWedbt:
					mEndWeek = 2;
					break;
				case R.id.mEndTimeThubt:
					mEndWeek = 3;
					break;
				case R.id.mEndTimeFribt:
					mEndWeek = 4;
					break;
				case R.id.mEndTimeSatbt:
					mEndWeek = 5;
					break;
				case R.id.mEndTimeSunbt:
					mEndWeek = 6;
					break;
				default:
					break;
			}

			// Any day button change rebuilds the week rows for the new range.
			updateWeekDissolutionList();
		}
	};

	private CalendarDialogV2.ICalendarSelected iCalendarSelected = new CalendarDialogV2.ICalendarSelected() {
		@Override
		public void setOnCalendarSelected(Object obj) {
			// The dialog passes the picked day as an Object, and it is cast to Date.
			Date date = (Date) obj;
			switch (mCalendarType) {
				case R.id.mTimeMonthStartTv:
					// A pick outside the plan's month is rejected, and the early return skips the
					// rebuild.
					if (!Utils.getDayWithFormat(date, "yyyyMM").equals(Utils.getDayWithFormat(mPlanDate, "yyyyMM"))) {
						showToastShort(getString(R.string.activity_summary_date_tips));
						return;
					}

					mStartMonthCal.setTime(date);
					mTimeMonthStartTv.setText(Utils.getDayWithFormat(mStartMonthCal.getTime(), "MM月dd日 EEEE"));
					break;

				case R.id.mTimeMonthEndTv:
					if (!Utils.getDayWithFormat(date, "yyyyMM").equals(Utils.getDayWithFormat(mPlanDate, "yyyyMM"))) {
						showToastShort(getString(R.string.activity_summary_date_tips));
						return;
					}

					mFinishedMonthCal.setTime(date);
					mTimeMonthEndTv.setText(Utils.getDayWithFormat(mFinishedMonthCal.getTime(), "MM月dd日 EEEE"));
					break;
				
				default:
					break;
			}
			
			// Runs after either calendar moves, so rows and carried targets follow the new range.
			updateMonthDissolutionList();
		}
	};

	private MinuteSecondPicker_FD.OnSubmitClickListener onSubmitClickListener = new MinuteSecondPicker_FD.OnSubmitClickListener() {
		@Override
		public void onClick(int hour, int minute) {
			Calendar cal = Calendar.getInstance();
			// Only the hour and minute change; the day of mPlanDate stays the same.
			cal.setTime(mPlanDate);
			cal.set(Calendar.HOUR_OF_DAY, hour);
			cal.set(Calendar.MINUTE, minute);

			mPlanDate = cal.getTime();
			mPlanTimeTv.setText(Utils.getDayWithFormat(mPlanDate, "a HH:mm"));
		}
	};

	private View.OnFocusChangeListener onFocusChangeListener = new View.OnFocusChangeListener() {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			// Each field's clear icon is visible only while that field has focus.
			switch (v.getId()) {
				/*
				   标题
				 */
				case R.id.mTitleEt:
					if (hasFocus) mTitleResetIv.setVisibility(View.VISIBLE);
					else mTitleResetIv.setVisibility(View.GONE);
					break;
				/*
					内容原因
				 */
				case R.id.mReasonEt:
					if (hasFocus) mReasonResetIv.setVisibility(View.VISIBLE);
					else mReasonResetIv.setVisibility(View.GONE);
					break;
				default:
					break;
			}
		}
	};
}
