/*
 * Edits an existing plan that arrives as JSON in the "plan" extra and is parsed into a
 * DetailSingleDataSet. The plan's type and begin type preselect the cycle and start radio buttons.
 * The radio listeners write the chosen type ("Day", "Week", "Month") and begin type (1 or 2) back
 * into that object, and the title watcher enables the modify button only while the text field is
 * non-empty. Pressing the button sends the detail id, new title, type and begin type through
 * SolidificationApi. The reply comes back to onInternetCallBack, which on result code 0 posts
 * "action_refresh_SOLIDIFICATION_MY_DETAIL" and closes the screen. Back presses ask for
 * confirmation once a title has been typed.
 */
package com.bralatia.king.ui.solidification.my;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.pc.ioc.event.EventBus;
import com.google.gson.Gson;
import com.bralatia.king.R;
import com.bralatia.king.api.HttpRequest;
import com.bralatia.king.api.SolidificationApi;
import com.bralatia.king.bean.MessageBus;
import com.bralatia.king.common.IAlertDialogListener;
import com.bralatia.king.common.SimpleTextWatcher;
import com.bralatia.king.config.App;
import com.bralatia.king.model.entity.CommandResult;
import com.bralatia.king.model.entity.solidification.DetailSingleDataSet;
import com.bralatia.king.ui.BaseActivity;
import com.bralatia.king.ui.dialog.Confirm_FD;
import com.bralatia.king.util.ABViewUtil;
import com.bralatia.king.util.LogUtil;
import com.bralatia.king.widget.RoundImageView.RoundImageView;

import org.json.JSONObject;

/*
 * 我的固化 所修改的计划
 */
public class ModifyMyActivity extends BaseActivity implements HttpRequest.InternetCallBack {
	private RelativeLayout returnLayout, headLayout;
	private LinearLayout mStartLayout;
	private View mStartLine, headLine;
	private TextView mTitleTv, mEditTv, mNameTv, mJobNameTv, mPlanTitleTv;
	private EditText mPlanTitleEt;
	private Button mModifyBtn;
	private RadioGroup cycleRg, startTimeRg;
	private RadioButton mDayRb, mWeekRb, mMonthRb, thisRb, nextRb;
	private RoundImageView mPhotoIv;
	private Activity mContext;
	private SolidificationApi api; // 固化接口
	private DetailSingleDataSet dataSet; // 计划详细的信息
	/**
	 * True while the title field is non-empty; onBackPressed uses it to decide whether to ask
	 * before leaving.
	 */
	private boolean isEdit = false;// 编辑框内容是否修改

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_solidification_modify_under);
		mContext = this;
		initView();
		setTheme();
		initData();
	}

	private void initView() {
		returnLayout = (RelativeLayout) findViewById(R.id.returnLayout);
		mStartLayout = (LinearLayout) findViewById(R.id.mStartLayout);
		mTitleTv = (TextView) findViewById(R.id.mTitleTv);
		mEditTv = (TextView) findViewById(R.id.mEditTv);
		mNameTv = (TextView) findViewById(R.id.mNameTv);
		mJobNameTv = (TextView) findViewById(R.id.mJobNameTv);
		mPlanTitleTv = (TextView) findViewById(R.id.mPlanTitleTv);
		mPlanTitleEt = (EditText) findViewById(R.id.mPlanTitleEt);
		mModifyBtn = (Button) findViewById(R.id.mModifyBtn);
		cycleRg = (RadioGroup) findViewById(R.id.cycleRg);
		startTimeRg = (RadioGroup) findViewById(R.id.startTimeRg);
		mDayRb = (RadioButton) findViewById(R.id.mDayRb);
		mWeekRb = (RadioButton) findViewById(R.id.mWeekRb);
		mMonthRb = (RadioButton) findViewById(R.id.mMonthRb);
		thisRb = (RadioButton) findViewById(R.id.thisRb);
		nextRb = (RadioButton) findViewById(R.id.nextRb);
		mPhotoIv = (RoundImageView) findViewById(R.id.mPhotoIv);

		mStartLine = findViewById(R.id.mStartLine);

		headLayout = (RelativeLayout) findView(R.id.headLayout);
		headLine = findView(R.id.headLine);
		returnLayout.setOnClickListener(onClickListener);
		mModifyBtn.setOnClickListener(onClickListener);
		cycleRg.setOnCheckedChangeListener(onCycleCheckedChangeListener);// 周期选择 日周月
		startTimeRg.setOnCheckedChangeListener(onBeginTypeCheckedChangeListener);// 本期下期
		mPlanTitleEt.addTextChangedListener(textWatcher);// 计划编辑 监听
		// While the title field is empty, the button is made unclickable and greyed until the text
		// watcher sees input.
		if (mPlanTitleEt.getText().toString().equals("") || mPlanTitleEt.getText().toString().length() == 0) {
			mModifyBtn.setClickable(false);
			mModifyBtn.setBackgroundResource(R.drawable.shap_not_click_bg);
		}

	}

	private void setTheme() {
		RelativeLayout titleBar = (RelativeLayout) findViewById(R.id.titleBar);
		titleBar.setBackgroundColor(App.themeColor);
		ABViewUtil.setBtnDrawbale(mContext, mModifyBtn);
	}

	private void initData() {
		mTitleTv.setText(R.string.title_activity_modify_my);
		headLayout.setVisibility(View.GONE);
		headLine.setVisibility(View.GONE);
		api = new SolidificationApi(this);


		// Requires the launching intent to carry extras holding the plan JSON under "plan".
		String plan = getIntent().getExtras().getString("plan");
		dataSet = new Gson().fromJson(plan,
				DetailSingleDataSet.class);

		// Read before any type button is checked, because checking Week or Month fires the cycle
		// listener, which checks thisRb and sets dataSet's begin type to 1; reading it afterwards
		// would lose a stored 2. dataSet is also assigned before checking for the same reason,
		// since those listeners write into it.
		int beginType = dataSet.getBeginType();
		// A null type, or a type other than the three names, leaves no cycle button checked by
		// this code.
		if (dataSet.getType() != null) {
			if (dataSet.getType().equals("Day")) {
				mDayRb.setChecked(true);

			} else if (dataSet.getType().equals("Week")) {
				mWeekRb.setChecked(true);

			} else if (dataSet.getType().equals("Month")) {
				mMonthRb.setChecked(true);

			}

		}
		// Begin type 1 selects this period and 2 the next; any other value leaves both start
		// buttons as the layout sets them.
		switch (beginType) {
			case 1:
				thisRb.setChecked(true);
				break;
			case 2:
				nextRb.setChecked(true);
				break;
		}
		if (dataSet.getTitle() != null)
			mPlanTitleTv.setText("(" + dataSet.getTitle() + ")");
	}

	/**
	 * 点击事件监听器
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.returnLayout:// 返回按钮
					onBackPressed();
					break;
				case R.id.mModifyBtn: // 修改按钮
					try {
						showWaitingDialogV2(getString(R.string.activity_day_plan_detail_saving));
						// Type and begin type come from dataSet as changed by the radio listeners;
						// the id and begin type are sent as strings with an empty last argument.
						// This activity was passed to SolidificationApi as its callback, so the
						// reply arrives in onInternetCallBack or onError.
						api.getContentRequest(api.alterPerformanceDetailFixedMy(dataSet.getDetailID() + "",
								mPlanTitleEt.getText().toString(), dataSet.getType(), dataSet.getBeginType() + "", ""));
					} catch (Exception e) {
						// On an exception a timeout toast is shown and the waiting dialog is
						// closed here, so it does not stay open.
						e.printStackTrace();
						ABViewUtil.showViewToastTextSquare(App.app, R.drawable.prompt_icon_cry, getString(R.string.time_out));
						dismissWaitingDialogV2();
					}
					break;

				default:
					break;
			}
		}
	};

	private RadioGroup.OnCheckedChangeListener onCycleCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {

			// Day hides the start choice; Week and Month show it, reset it to the current period
			// and relabel both buttons for weeks or months.
			switch (group.getCheckedRadioButtonId()) {
				case R.id.mDayRb:// 天计划
					dataSet.setType("Day");
					mStartLayout.setVisibility(View.GONE);
					mStartLine.setVisibility(View.GONE);
					break;
				case R.id.mWeekRb:// 周计划
					dataSet.setType("Week");
					// Checking thisRb fires onBeginTypeCheckedChangeListener, which sets the begin
					// type to 1.
					thisRb.setChecked(true);
					thisRb.setText(R.string.solidification_plan_this_week);// 本周
					nextRb.setText(R.string.solidification_plan_next_week);// 下周
					mStartLayout.setVisibility(View.VISIBLE);
					mStartLine.setVisibility(View.VISIBLE);
					break;
				case R.id.mMonthRb:// 月计划
					dataSet.setType("Month");
					thisRb.setChecked(true);
					thisRb.setText(R.string.solidification_plan_this_month);// 本月
					nextRb.setText(R.string.solidification_plan_next_month);// 下月
					mStartLayout.setVisibility(View.VISIBLE);
					mStartLine.setVisibility(View.VISIBLE);
					break;
			}
		}
	};

	private RadioGroup.OnCheckedChangeListener onBeginTypeCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			switch (group.getCheckedRadioButtonId()) {
				case R.id.thisRb:
					// Same mapping that initData uses when reading: 1 for this period, 2 for the
					// next.
					dataSet.setBeginType(1);
					break;
				case R.id.nextRb:
					dataSet.setBeginType(2);
					break;
			}
		}

	};

	/**
	 * 计划标题输入改变
	 */
	private SimpleTextWatcher textWatcher = new SimpleTextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			super.onTextChanged(s, start, before, count);
			String title = mPlanTitleEt.getText().toString();

			if (title.equals("") || title.length() == 0) {
				isEdit = false;
				mModifyBtn.setClickable(false);
				mModifyBtn.setBackgroundResource(R.drawable.shap_not_click_bg);
			} else {
				isEdit = true;
				mModifyBtn.setClickable(true);
				ABViewUtil.setBtnDrawbale(mContext, mModifyBtn);
			}
		}
	};

	@Override
	public void onBackPressed() {
		// With a typed title, a confirm dialog is shown; its action dismisses the dialog and
		// finishes directly instead of calling super.onBackPressed.
		if (isEdit) {
			final Confirm_FD confirmFd = Confirm_FD.getInstance(1, getString(R.string.edite_exit));
			confirmFd.setAlertActionListener(new IAlertDialogListener() {
				@Override
				public void onAlertAction(int requestCode, String... keys) {
					confirmFd.dismissAllowingStateLoss();
					finish();
				}
			});
			confirmFd.show(getSupportFragmentManager(), "confirm");

		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onInternetCallBack(String result) {
		LogUtil.e("调试", result);
		dismissWaitingDialogV2();
		// The reply is parsed twice: once as a CommandResult for the session and result checks,
		// then as a raw JSONObject for "resultcode".
		CommandResult commandResult = new Gson().fromJson(result,
				CommandResult.class);
		// When the session check reports a timeout, or the result code is 1, the result
		// description is shown as a toast and the method returns before the JSON switch.
		if (!checkSessionIdTimeOut(commandResult.getErrorCode(),
				commandResult.getErrorDesc())) {
			if (commandResult.getResultCode() == 1) {// 提交失败
				ABViewUtil.showViewToastTextSquare(App.app,
						R.drawable.prompt_icon_cry, commandResult.getResultDesc());
				return;
			}
		} else {
			ABViewUtil.showViewToastTextSquare(App.app,
					R.drawable.prompt_icon_cry, commandResult.getResultDesc());
			return;
		}

		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(result);
			int resultCode = jsonObject.getInt("resultcode");
			switch (resultCode) {
				case 0: {
					ABViewUtil.showViewToastTextSquare(App.app, R.drawable.prompt_icon_tick_big,
							getString(R.string.performance_plan_have_submit_apply));
					// 刷新列表
					MessageBus bus = new MessageBus();
					// Posted on the default EventBus before finish so that any subscriber to this
					// action can reload its data.
					bus.setAction("action_refresh_SOLIDIFICATION_MY_DETAIL");

					EventBus.getDefault().post(bus);
					finish();
					break;
				}
				case 1: {
					ABViewUtil.showViewToastTextSquare(App.app, R.drawable.prompt_icon_cry,
							getResources().getText(R.string.share_comment_error).toString());
					break;
				}

			}
		} catch (Exception e) {
			// Parse errors are only printed; the dialog was already closed at the top of the
			// method.
			e.printStackTrace();
		}
	}

	@Override
	public void onError() {
		// On a failed request only the dialog closes; the screen stays open with the user's edits.
		dismissWaitingDialogV2();
	}
}
