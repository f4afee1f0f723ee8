/*
 * Lets the user add or edit one entry in a day plan and submit it to the server. initData reads
 * the intent's date and action, sets the time to the current clock time rounded to ten minutes on
 * the chosen day, and picks which rows show. It also stores a request code in the save button's
 * tag. On save the entry is validated and sent through the presenter as a two-command JSON array.
 * When the alarm switch is on, an important-thing record is saved first and its reply triggers the
 * plan request. setPlanData handles the plan reply, caches the day's data, posts refresh events
 * and closes the screen. Leaving with edits that differ from the snapshot taken at the end of
 * initData asks for confirmation.
 */
package com.bralatia.king.ui.plan;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.pc.ioc.app.Ioc;
import com.android.pc.ioc.event.EventBus;
import com.android.pc.ioc.internet.AjaxCallBack;
import com.android.pc.ioc.internet.FastHttp;
import com.android.pc.ioc.internet.InternetConfig;
import com.android.pc.ioc.internet.ResponseEntity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bralatia.king.R;
import com.bralatia.king.adapter.DetailDayPlanAdapter;
import com.bralatia.king.bean.MessageBus;
import com.bralatia.king.common.IAlertDialogListener;
import com.bralatia.king.config.App;
import com.bralatia.king.dao.ImportantDao;
import com.bralatia.king.model.entity.CommandResult;
import com.bralatia.king.model.entity.DayPlanDataSet_V2;
import com.bralatia.king.presenter.PlanTransactionPresenter;
import com.bralatia.king.presenter.impl.PlanTransactionPresenterImpl;
import com.bralatia.king.ui.BaseActivity;
import com.bralatia.king.ui.dialog.Confirm_FD;
import com.bralatia.king.ui.dialog.MinuteSecondPicker_FD;
import com.bralatia.king.ui.routinetemplate.RoutineTemplateImportActivity;
import com.bralatia.king.ui.view.IPlanTransactionView;
import com.bralatia.king.util.ABViewUtil;
import com.bralatia.king.util.TextCountWatcher;
import com.bralatia.king.util.TimeUtil;
import com.bralatia.king.util.Utils;
import com.bralatia.king.widget.AnimationLinearLayout;
import com.bralatia.king.widget.NoScrollListView;
import com.kyleduo.switchbutton.SwitchButton;
import com.rengwuxian.materialedittext.MaterialEditText;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 添加/修改日计划
 */
public class DayPlanEditorV2Activity extends BaseActivity implements IPlanTransactionView {

    private TextView mTitleTv;
    private TextView mEditTv;
    private TextView mTimeTv;//日期
    private TextView mPlanStateTv;//计划状态
    private TextView mPlanTimeTv;//计划时间
    private TextView mCancelTv;

    private RelativeLayout returnLayout;//返回按钮布局
    private MaterialEditText mMattersEt;//事务
    private MaterialEditText mReasonEt;//修改原因
    private SwitchButton mAutoBadeCb;
    private SwitchButton mAlarmCb;
    private RadioGroup mTypeRgp;
    private RadioButton mMrbt;
    private RadioButton mSrbt;

    private Button mSaveBtn;
    private NoScrollListView mAllDayPlanLv;

    private View mReasonLine;
    private View mAlarmLine;
    private View mPlanTimeLine;

    private LinearLayout mPlanStuteLl;
    private RelativeLayout mReasonLayout;
    private AnimationLinearLayout mAllDayPlanLl;
    private RelativeLayout mPlanTimeRtly;
    private RelativeLayout mAlarmRtly;

    private PlanTransactionPresenter mTransactionPresenter;

    /**
     * Static handle to the live screen; onCreate sets it before initView, which needs it to build
     * drawables, and onDestroy clears it.
     */
    public static Activity mContext;

    private Date mPlanDate;//选中日期

    private String mWork;
    private String mType;
    private String mState;
    /**
     * mOldTime through mOldAutoBade hold the state captured at the end of initData; hasModify
     * compares the current widgets against them.
     */
    private String mOldTime;//用来判断是否修改
    private String mOldType;
    private String mOldContent;//事务内容

    /**
     * Both IDs come from intent extras only in the edit flow and stay 0 when adding.
     */
    private int mPerformanceId;//主计划ID
    private int mDetailId;//分计划ID
    private boolean mOldAlarm;//闹铃状态
    private boolean mOldAutoBade;//自动完成状态
    /**
     * Either "action_for_plan_add" or "action_for_plan_changes"; it picks the initData branch and
     * whether DetailID is sent as 0.
     */
    private String mAction;

    private boolean isFirst;
    /**
     * Set true when a save starts and false again on each completion or failure path.
     */
    private boolean isSaving;

    /**
     * These codes are stored as the save button's tag and read back at submit time;
     * getCustomerPostParams uses them to choose the command and the extra fields.
     */
    private final int REQUEST_PLAN_SUBMISSION = 0;
    private final int REQUEST_PLAN_MODIFICATION = 1;
    private final int REQUEST_PLAN_SUBMISSION_DRAFT = 2;

    private DetailDayPlanAdapter adapter;

    /**
     * Sent as ThingID with the plan. After a successful important-thing save it is replaced with
     * the server-assigned ID, so the plan request that follows carries that ID.
     */
    private int thingID = 0;//重要事件ID
    private EventBus mEventBus;//事件总线

    /**
     * Time of the last accepted click, used to drop rapid repeat clicks in onClickListener.
     */
    private long mLastClick = 0;

    private DayPlanDataSet_V2 mDayPlanSet;

    private boolean isShow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_day_plan_editor_v2);

        RelativeLayout titleBar = (RelativeLayout) findViewById(R.id.titleBar);
        titleBar.setBackgroundColor(App.themeColor);

        // Must run before initView, because initView builds the radio button selectors from
        // mContext.
        mContext = this;

        mEventBus = EventBus.getDefault();

        initView();
        initData();
    }

    private void initView() {
        returnLayout = (RelativeLayout) findViewById(R.id.returnLayout);
        mPlanTimeRtly = (RelativeLayout) findViewById(R.id.mPlanTimeRtly);
        mAlarmRtly = (RelativeLayout) findViewById(R.id.mAlarmRtly);
        mReasonLayout = (RelativeLayout) findViewById(R.id.mReasonLayout);
        mPlanStuteLl = (LinearLayout) findViewById(R.id.mPlanStuteLl);
        mAllDayPlanLl = (AnimationLinearLayout) findViewById(R.id.mAllDayPlanLl);

        mTitleTv = (TextView) findViewById(R.id.mTitleTv);
        mEditTv = (TextView) findViewById(R.id.mEditTv);
        mTimeTv = (TextView) findViewById(R.id.mTimeTv);
        mPlanStateTv = (TextView) findViewById(R.id.mPlanStateTv);
        mPlanTimeTv = (TextView) findViewById(R.id.mPlanTimeTv);
        mCancelTv = (TextView) findViewById(R.id.mCancelTv);

        mMattersEt = (MaterialEditText) findViewById(R.id.mMattersEt);
        mReasonEt = (MaterialEditText) findViewById(R.id.mReasonEt);
        mAutoBadeCb = (SwitchButton) findViewById(R.id.mAutoBadeCb);
        mAlarmCb = (SwitchButton) findViewById(R.id.mAlarmCb);
        mTypeRgp = (RadioGroup) findViewById(R.id.mTypeRgp);
        mMrbt = (RadioButton) findViewById(R.id.mMrbt);
        mSrbt = (RadioButton) findViewById(R.id.mSrbt);
        // Both radio buttons get a selector tinted with the theme colour in place of the default
        // button drawable.
        mMrbt.setCompoundDrawablesWithIntrinsicBounds(ABViewUtil.getBtnSelector(mContext, App.themeColor), null, null, null);
        mSrbt.setCompoundDrawablesWithIntrinsicBounds(ABViewUtil.getBtnSelector(mContext, App.themeColor), null, null, null);
        mSaveBtn = (Button) findViewById(R.id.mSaveBtn);
        mAllDayPlanLv = (NoScrollListView) findViewById(R.id.mAllDayPlanLv);

        mReasonLine = findViewById(R.id.mReasonLine);
        mAlarmLine = findViewById(R.id.mAlarmLine);
        mPlanTimeLine = findViewById(R.id.mPlanTimeLine);

        mCancelTv.setOnClickListener(onClickListener);
        returnLayout.setOnClickListener(onClickListener);

        mPlanTimeRtly.setOnClickListener(onClickListener);
        mSaveBtn.setOnClickListener(onClickListener);

        mEditTv.setOnClickListener(onClickListener);

        // Sets the initial "no" look by hand, because the checked-change listener only fires on
        // later changes. It matches the unchecked branch of onCheckedChangeListener.
        mAutoBadeCb.setOnCheckedChangeListener(onCheckedChangeListener);
        mAutoBadeCb.setTintColor(App.alphaColor);
        mAutoBadeCb.setText("  " + getString(R.string.no) + "  ");
        mAutoBadeCb.setTextColor(getResources().getColor(R.color.grey_light));
        mAutoBadeCb.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);

        mAlarmCb.setTintColor(App.alphaColor);
        mAlarmCb.setText("  " + getString(R.string.no) + "  ");
        mAlarmCb.setTextColor(getResources().getColor(R.color.grey_light));
        mAlarmCb.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        mAlarmCb.setOnCheckedChangeListener(onCheckedChangeListener);

        mTypeRgp.setOnCheckedChangeListener(onRgCheckedChangeListener);

        // Cancel and return start hidden; initData shows one of them depending on the action.
        mCancelTv.setVisibility(View.GONE);
        returnLayout.setVisibility(View.GONE);
        mAllDayPlanLl.setBackgroundColor(App.alphaColor);
        ABViewUtil.setBtnDrawbale(mContext, mSaveBtn);
        mMattersEt.addTextChangedListener(new TextCountWatcher());
    }

    private void initData() {
        // The intent must carry "date" and "action"; mAction is compared without a null check
        // further down.
        mPlanDate = (Date) getIntent().getSerializableExtra("date");
        mAction = getIntent().getStringExtra("action");
        // Must-finish is the default type; the edit branch may switch it to should-finish from the
        // "type" extra.
        mMrbt.setChecked(true);
        mType = getString(R.string.performance_plan_must_finish);
        mTransactionPresenter = new PlanTransactionPresenterImpl(this);
        isFirst = true;
        isSaving = false;
        isShow = false;

        // 当前时间的分钟四舍五入到整十分钟，日期取传入的日期
        Calendar cal = Calendar.getInstance();
        // Rounds the current minute to the nearest ten. For example, 14:23 has remainder 3, so the
        // minute is set to 20. At 14:27 it adds 3 minutes to reach 14:30, and at 14:57 the add
        // carries the hour to 15:00.
        int minute = Integer.parseInt(Utils.getMinute(cal.getTime()));
        if (minute % 10 < 5) {
            cal.set(Calendar.MINUTE, (minute / 10) * 10);
        } else {
            cal.add(Calendar.MINUTE, 10 - minute % 10);
        }
        // Year, month and day are then replaced by the passed date. The month is reduced by one
        // for Calendar's zero-based months. Because this runs after the rounding, 23:57 first
        // rolls to 00:00 of the next day, then ends up as 00:00 on the chosen day.
        cal.set(Integer.parseInt(Utils.getYear(mPlanDate)), Integer.parseInt(Utils.getMonth(mPlanDate)) - 1, Integer.parseInt(Utils.getDay(mPlanDate)));
        mPlanDate = cal.getTime();
        mTimeTv.setText(Utils.getDayWithFormat(mPlanDate, "MM月dd日 EEEE"));
        mPlanTimeTv.setText(Utils.getDayWithFormat(mPlanDate, "a HH:mm"));

        // Add flow: the save tag is SUBMISSION and the time, alarm and state rows are hidden. The
        // state is fixed to draft and the edit text becomes the import button.
        if (mAction.equals("action_for_plan_add")) {
            mTitleTv.setText(getString(R.string.title_activity_day_plan_editor_new));
            mSaveBtn.setTag(REQUEST_PLAN_SUBMISSION);
            mAlarmLine.setVisibility(View.GONE);
            mAlarmRtly.setVisibility(View.GONE);
            mPlanTimeRtly.setVisibility(View.GONE);
            mPlanTimeLine.setVisibility(View.GONE);
            mPlanStuteLl.setVisibility(View.GONE);
            returnLayout.setVisibility(View.VISIBLE);
            mState = getString(R.string.draft);
            mEditTv.setVisibility(View.VISIBLE);
            mEditTv.setText(getString(R.string.btn_import));
            //日计划导入
            if (getIntent().hasExtra("plan")) {
                Gson gson = new Gson();

                mDayPlanSet = gson.fromJson(getIntent().getStringExtra("plan"), DayPlanDataSet_V2.class);
                if (mDayPlanSet.getDetail() != null && mDayPlanSet.getDetail().size() != 0) {
                    mAllDayPlanLl.setVisibility(View.VISIBLE);
                    ArrayList<String> list = new ArrayList<>();
                    for (DayPlanDataSet_V2.DetailDataSet model : mDayPlanSet.getDetail()) {
                        list.add(model.getTitle());
                    }
                    adapter = new DetailDayPlanAdapter(mContext, list);
                    mAllDayPlanLv.setAdapter(adapter);
                } else {
                    mAllDayPlanLl.setVisibility(View.GONE);
                }
                // For an already-audited imported plan, the title gains the "temporary" marker and
                // the time and alarm rows appear. getCustomerPostParams looks for that marker in
                // the title to decide whether to send StrTime.
                if (mDayPlanSet.getState() != null && mDayPlanSet.getState().equals(getString(R.string.performance_plan_have_audited))) {
                    mTitleTv.setText(getString(R.string.title_activity_day_plan_editor_new_temporary) + getString(R.string.submit_and_summary_statistics_day));
                    mAlarmRtly.setVisibility(View.VISIBLE);
                    mPlanTimeRtly.setVisibility(View.VISIBLE);
                    mPlanTimeLine.setVisibility(View.VISIBLE);
                }
            }
        } else if (mAction.equals("action_for_plan_changes")) {
            mTitleTv.setText(getString(R.string.title_activity_day_plan_editor_modify));
            mSaveBtn.setTag(REQUEST_PLAN_SUBMISSION_DRAFT);
            mAlarmRtly.setVisibility(View.VISIBLE);
            mPlanTimeRtly.setVisibility(View.VISIBLE);
            mPlanTimeLine.setVisibility(View.VISIBLE);
            mPlanStuteLl.setVisibility(View.VISIBLE);
            mCancelTv.setVisibility(View.VISIBLE);
            mState = getIntent().getStringExtra("status");
            mType = getIntent().getStringExtra("type");
            mWork = getIntent().getStringExtra("title");
            mAlarmCb.setChecked(getIntent().getBooleanExtra("is_open_clock", false));
            mAutoBadeCb.setChecked(getIntent().getBooleanExtra("is_self_finish", false));
            mPerformanceId = getIntent().getIntExtra("performance_id", 0);
            mDetailId = getIntent().getIntExtra("detail_id", 0);
            thingID = getIntent().getIntExtra("ThingID", 0);
            // Any type other than must-finish selects the should-finish button, which sets mType
            // again through onRgCheckedChangeListener.
            if (mType.equals(getString(R.string.performance_plan_must_finish))) {
                mMrbt.setChecked(true);
            } else {
                mSrbt.setChecked(true);
            }
            mMattersEt.setText(mWork);

            getIntent().getIntExtra("is_assign", 0);
            if (mState.equals(getString(R.string.performance_plan_have_audited))) {
                mSaveBtn.setTag(REQUEST_PLAN_MODIFICATION);
                mReasonLayout.setVisibility(View.VISIBLE);
                mReasonLine.setVisibility(View.VISIBLE);
                mSaveBtn.setText(getString(R.string.submit_modify));
            }
            mPlanStateTv.setText(mState);
            Editable etext = mMattersEt.getText();
            // Puts the cursor after the pre-filled text.
            Selection.setSelection(etext, etext.length()); // 调整到最新位置
        }
        // Draft state shows grey, a returned or failed-audit state shows red, and any other state
        // shows orange. In the add flow mState is always draft.
        if (mState.equals(getString(R.string.draft))) {
            mPlanStateTv.setTextColor(getResources().getColor(R.color.grey_text));
        } else {
            if (mState.equals(getString(R.string.acceptance_return)) || mState.equals(getString(R.string.performance_plan_audit_failed))) {
                mPlanStateTv.setTextColor(getResources().getColor(R.color.red_text));
            } else {
                mPlanStateTv.setTextColor(getResources().getColor(R.color.orange_text));
            }
        }
        // 把原始状态存储起来，用来判断是否修改
        mOldTime = mPlanTimeTv.getText().toString();
        mOldType = mType;
        mOldContent = mMattersEt.getText().toString();
        mOldAlarm = mAlarmCb.isChecked();
        mOldAutoBade = mAutoBadeCb.isChecked();
    }

    /**
     * Builds a JSON array of two commands posted as one string under IOC_JUST_POST_ONE_STRING. The
     * first saves or alters the entry, and the second fetches the day's master plan. setPlanData
     * relies on this order: it reads element 0 as the result and element 1 as the day data to
     * cache.
     */
    private LinkedHashMap<String, String> getCustomerPostParams(int requestCode) {
        JSONArray parentJson = new JSONArray();
        try {
            JSONObject son1 = new JSONObject();
            son1.put("sessionid", App.mSession);
            // DetailID 0 in the add flow; otherwise it is the edited entry's ID.
            son1.put("DetailID", mAction.equals("action_for_plan_add") ? 0 : mDetailId);
            son1.put("Type", mType);
            son1.put("Title", mMattersEt.getText().toString().trim());
            son1.put("StrDay", Utils.getDayWithFormat(mPlanDate, "yyyyMMdd"));
            // Switch states are sent as 1 or 0.
            son1.put("IsOpenClock", mAlarmCb.isChecked() ? 1 : 0);
            son1.put("IsSelfFinish", mAutoBadeCb.isChecked() ? 1 : 0);
            son1.put("ThingID", thingID);

            son1.put("IsImportant", 0);//重要事件

            // SUBMISSION sends an empty StrTime unless the title carries the temporary marker.
            // MODIFICATION switches to the ALTER command and adds performanceId and the reason as
            // memo. SUBMISSION_DRAFT saves with performanceId and the chosen time.
            switch (requestCode) {
                case REQUEST_PLAN_SUBMISSION:
                    son1.put("Command", "SAVE_Performance_Detail_Day_My");
                    son1.put("StrTime", "");
                    if (mTitleTv.getText().toString().contains(getString(R.string.title_activity_day_plan_editor_new_temporary))) {
                        son1.put("StrTime", Utils.getDayWithFormat(mPlanDate, "HH:mm"));
                    }
                    break;
                case REQUEST_PLAN_MODIFICATION:
                    son1.put("Command", "ALTER_Performance_Detail_Day_My");
                    son1.put("StrTime", Utils.getDayWithFormat(mPlanDate, "HH:mm"));
                    son1.put("performanceId", mPerformanceId);
                    son1.put("memo", mReasonEt.getText().toString());
                    break;
                case REQUEST_PLAN_SUBMISSION_DRAFT:
                    son1.put("Command", "SAVE_Performance_Detail_Day_My");
                    son1.put("performanceId", mPerformanceId);
                    son1.put("StrTime", Utils.getDayWithFormat(mPlanDate, "HH:mm"));
                    break;
            }
            parentJson.put(son1);

            JSONObject son2 = new JSONObject();
            son2.put("command", "GET_Performance_Master_Day_My");
            son2.put("sessionid", App.mSession);
            son2.put("day", Utils.getDayWithFormat(mPlanDate, "yyyyMMdd"));
            parentJson.put(son2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("IOC_JUST_POST_ONE_STRING", parentJson.toString());
        return params;
    }

    /**
     * 点击保存可能会执行的重要事件保存参数
     */
    private LinkedHashMap<String, String> getSaveParams() {
        // Builds a single important-thing save command carrying the entry title, the full plan
        // date-time and the alarm label. A failure is only logged, and whatever was built is still
        // returned.
        JSONObject mParams = new JSONObject();
        try {
            mParams.put("command", "Importantthing_SAVE_Content");
            mParams.put("sessionid", App.mSession);
            mParams.put("ThingID", thingID);
            mParams.put("Type", 2);
            mParams.put("Title", mMattersEt.getText().toString());
            mParams.put("BeginDateTime", TimeUtil.millisToStringDate(mPlanDate.getTime(), "yyyy-MM-dd HH:mm"));
            mParams.put("AlarmClock", getString(R.string.important_on_alarm));
        } catch (Exception e) {
            Ioc.getIoc().getLogger().e(e.getMessage());
        }

        LinkedHashMap<String, String> param = new LinkedHashMap<>();
        param.put("IOC_JUST_POST_ONE_STRING", mParams.toString());// 对于只提交一个字符串的时候，用此方法
        return param;
    }

    // 提交重要保存请求
    private void saveImportantRequest() {
        // The waiting dialog cannot be cancelled; it stays up until the chained plan request or
        // one of the failure branches below dismisses it.
        showWaitingDialogV2(getString(R.string.activity_day_plan_editor_saving));
        setCancelAbleLoadingDialog(false);
        InternetConfig config = new InternetConfig();

        config.setRequest_type(0);
        FastHttp.ajax("http://203.0.113.10:8804/WebInterface.aspx", getSaveParams(), config, new AjaxCallBack() {
            @Override
            public void callBack(ResponseEntity responseEntity) {
                // Status 0 means a reply arrived; any other status is treated as a network error.
                switch (responseEntity.getStatus()) {
                    case 0:
                        try {
                            JSONObject info = new JSONObject(responseEntity.getContentAsString());
                            switch (info.getInt("resultcode")) {
                                case 0:
                                    // Success: store the server's ThingID for the plan request and
                                    // insert the record into the local ImportantDao. After
                                    // Utils.setAlarm, the plan request is sent with the code from
                                    // the save button's tag. The dialog is not dismissed here.
                                    thingID = info.getInt("ThingID");
                                    ImportantDao idb = new ImportantDao(DayPlanEditorV2Activity.this);
                                    idb.insertImportant(info.getInt("ThingID"), mMattersEt.getText().toString(),
                                            TimeUtil.millisToStringDate(mPlanDate.getTime(), "yyyy年MM月dd日 HH时mm分"),
                                            getString(R.string.important_on_alarm), 2);
                                    Utils.setAlarm(DayPlanEditorV2Activity.this);
                                    int requestCode = (Integer) mSaveBtn.getTag();
                                    mTransactionPresenter.getPlan(getCustomerPostParams(requestCode));
                                    break;
                                // 错误返回，显示具体错误信息
                                case 1:
                                    // Server-reported error: reset the saving state, bring back
                                    // the save button and show the server's description.
                                    isSaving = false;
                                    dismissWaitingDialogV2();
                                    mSaveBtn.setVisibility(View.VISIBLE);
                                    showToast(info.getString("resultdec"));
                                    break;
                            }
                        } catch (Exception e) {
                            Ioc.getIoc().getLogger().e(e);
                            isSaving = false;
                            dismissWaitingDialogV2();
                            mSaveBtn.setVisibility(View.VISIBLE);
                        }
                        break;
                    default:
                        isSaving = false;
                        dismissWaitingDialogV2();
                        mSaveBtn.setVisibility(View.VISIBLE);
                        showToast("网络异常");
                        break;
                }
            }

            @Override
            public boolean stop() {
                return false;
            }
        });
    }

    /**
     * Shared by both switches, dispatching on the view ID. Checked shows "yes" left-aligned in the
     * theme colour, and unchecked shows "no" right-aligned in light grey.
     */
    private CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                switch (buttonView.getId()) {
                    case R.id.mAutoBadeCb:
                        mAutoBadeCb.setText("   " + getString(R.string.yes) + "  ");
                        mAutoBadeCb.setTextColor(App.themeColor);
                        mAutoBadeCb.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                        break;
                    case R.id.mAlarmCb:
                        mAlarmCb.setText("   " + getString(R.string.yes) + "  ");
                        mAlarmCb.setTextColor(App.themeColor);
                        mAlarmCb.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                        break;
                }
            } else {
                switch (buttonView.getId()) {
                    case R.id.mAutoBadeCb:
                        mAutoBadeCb.setText("  " + getString(R.string.no) + "  ");
                        mAutoBadeCb.setTextColor(getResources().getColor(R.color.grey_light));
                        mAutoBadeCb.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                        break;
                    case R.id.mAlarmCb:
                        mAlarmCb.setText("  " + getString(R.string.no) + "  ");
                        mAlarmCb.setTextColor(getResources().getColor(R.color.grey_light));
                        mAlarmCb.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                        break;
                }
            }
        }
    };

    /**
     * Keeps mType in step with the selected radio button; hasModify and the posted Type both read
     * mType.
     */
    private RadioGroup.OnCheckedChangeListener onRgCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            switch (checkedId) {
                case R.id.mMrbt:
                    mType = getResources().getString(R.string.performance_plan_must_finish);
                    break;
                case R.id.mSrbt:
                    mType = getResources().getString(R.string.performance_plan_should_finish);
                    break;
            }
        }
    };

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A click that Utils.checkViolenceClicker rejects against the previous click time is
            // dropped; only accepted clicks update mLastClick.
            if (Utils.checkViolenceClicker(mLastClick)) return;
            mLastClick = System.currentTimeMillis();
            switch (v.getId()) {
                // Only visible in the add flow; opens template import for this day in "day" mode.
                case R.id.mEditTv:
                    Bundle bundle = new Bundle();
                    bundle.putString("model", "day");
                    bundle.putString("date", Utils.getDayWithFormat(mPlanDate, "yyyyMMdd"));
                    openActivity(RoutineTemplateImportActivity.class, bundle);
                    break;
                case R.id.mPlanTimeRtly:
                    // The picker opens at the current plan hour and minute; its result goes to
                    // onSubmitClickListener.
                    MinuteSecondPicker_FD mDialog = MinuteSecondPicker_FD.getInstance(Integer.parseInt(Utils.getHour(mPlanDate)), Integer.parseInt(Utils.getMinute(mPlanDate)));
                    mDialog.setOnSubmitClickListener(onSubmitClickListener);
                    mDialog.show(getFragmentManager(), "MinuteSecondPickerDialog");
                    break;
                case R.id.mSaveBtn:
                    // Content is required. In the audited state the reason is also required, and
                    // the break below leaves the switch without saving.
                    if (TextUtils.isEmpty(mMattersEt.getText().toString())) {
                        mMattersEt.setError(getResources().getString(R.string.empty));
                    } else {
                        if (mState.equals(getString(R.string.performance_plan_have_audited))) {
                            if (TextUtils.isEmpty(mReasonEt.getText().toString())) {
                                mReasonEt.setError(getResources().getString(R.string.empty));
                                break;
                            }
                        }

                        isSaving = true;
                        // Hiding the button prevents a second submit while a request runs;
                        // showError, setPlanData and each failure branch of saveImportantRequest
                        // make it visible again.
                        mSaveBtn.setVisibility(View.GONE);
                        // With the alarm on, the important-thing save runs first and its success
                        // callback sends the plan request; otherwise the plan request goes out at
                        // once.
                        if (mAlarmCb.isChecked()) {
                            saveImportantRequest();
                        } else {
                            int requestCode = (Integer) mSaveBtn.getTag();
                            mTransactionPresenter.getPlan(getCustomerPostParams(requestCode));
                        }
                    }
                    break;
                case R.id.mCancelTv:
                case R.id.returnLayout:
                    // Cancel and return behave like the back key: they confirm only when hasModify
                    // finds a change.
                    if (hasModify()) {
                        Confirm_FD dialog = Confirm_FD.getInstance(1, getString(R.string.activity_day_plan_editor_modify_hint));
                        dialog.setAlertActionListener(listener);
                        dialog.show(getSupportFragmentManager(), "Confirm_FD");
                    } else {
                        finish();
                    }
                    break;
            }
        }
    };

    private IAlertDialogListener listener = new IAlertDialogListener() {
        @Override
        public void onAlertAction(int requestCode, String... params) {
            // Request code 1 matches the code passed to Confirm_FD.getInstance, so confirming
            // discards the edits and closes.
            if (requestCode == 1) {
                finish();
            }
        }
    };

    private MinuteSecondPicker_FD.OnSubmitClickListener onSubmitClickListener = new MinuteSecondPicker_FD.OnSubmitClickListener() {
        @Override
        public void onClick(int hourOfDay, int minute) {
            // Only the hour and minute change; the day and the seconds from initData's rounding
            // stay. The label is refreshed because hasModify compares label text.
            Calendar cal = Calendar.getInstance();
            cal.setTime(mPlanDate);
            cal.set(Calendar.HOUR_OF_DAY, hourOfDay);
            cal.set(Calendar.MINUTE, minute);
            mPlanDate = cal.getTime();
            mPlanTimeTv.setText(Utils.getDayWithFormat(mPlanDate, "a HH:mm"));
        }
    };

    /**
     * The time is compared as the displayed "a HH:mm" text, not as a Date. Picking a time and then
     * picking the original one again therefore counts as unchanged.
     */
    private boolean hasModify() {
        return !mOldTime.equals(mPlanTimeTv.getText().toString())
                || !mOldType.equals(mType)
                || !mOldContent.equals(mMattersEt.getText().toString())
                || mOldAlarm != mAlarmCb.isChecked()
                || mOldAutoBade != mAutoBadeCb.isChecked();
    }

    @Override
    public void onBackPressed() {
        if (hasModify()) {
            Confirm_FD dialog = Confirm_FD.getInstance(1, getString(R.string.activity_day_plan_editor_modify_hint));
            dialog.setAlertActionListener(listener);
            dialog.show(getSupportFragmentManager(), "Confirm_FD");
        } else {
            finish();
        }
    }

    @Override
    public void showTransactionDialog() {
        Log.e("调试", "show");
        showWaitingDialogV2(getString(R.string.activity_day_plan_editor_saving));
        setCancelAbleLoadingDialog(false);
    }

    @Override
    public void hideTransactionDialog() {
        // Ends the saving state and dismisses the dialog but leaves the save button alone;
        // showError and setPlanData restore it.
        Log.e("调试", "hide");
        isSaving = false;
        dismissWaitingDialogV2();
    }

    @Override
    public void showRefreshProgress() {
        Log.e("调试", "show_refresh");
        showWaitingDialogV2(getString(R.string.activity_day_plan_editor_saving));
        setCancelAbleLoadingDialog(false);
    }

    @Override
    public void hideRefreshProgress() {
        Log.e("调试", "hide_refresh");
        isSaving = false;
        dismissWaitingDialogV2();
    }

    /**
     * Any errorTag leads to the same time-out message and restores the save button.
     */
    @Override
    public void showError(String errorTag) {
        isSaving = false;
        mSaveBtn.setVisibility(View.VISIBLE);
        dismissWaitingDialogV2();
        showToast(getResources().getString(R.string.time_out));
    }

    /**
     * A single JSON object is a lone command result; its description is shown unless
     * checkSessionIdTimeOut handles the error code. A JSON array is the reply to the two-command
     * request built in getCustomerPostParams.
     */
    @Override
    public void setPlanData(ResponseEntity result) {
        Log.e("调试", "result>>>>>>" + result.getContentAsString());
        isSaving = false;
        mSaveBtn.setVisibility(View.VISIBLE);
        try {
            Object json = new JSONTokener(result.getContentAsString()).nextValue();
            if (json instanceof JSONObject) {
                CommandResult commandResult = (CommandResult) Utils.jsonToBean(result.getContentAsString(), new TypeToken<CommandResult>() {
                }.getType());
                if (!checkSessionIdTimeOut(commandResult.getErrorCode(), commandResult.getErrorDesc())) {
                    showToast(commandResult.getResultDesc());
                }
            } else if (json instanceof JSONArray) {
                JSONArray jsonArray = new JSONArray(result.getContentAsString());
                // Element 0 is the save result; a non-empty error description takes priority over
                // the result description in the toast.
                CommandResult command = (CommandResult) Utils.jsonToBean(jsonArray.getString(0), new TypeToken<CommandResult>() {
                }.getType());
                if (!TextUtils.isEmpty(command.getErrorDesc())) {
                    showToast(command.getErrorDesc());
                } else if (!TextUtils.isEmpty(command.getResultDesc())) {
                    showToast(command.getResultDesc());
                }
                // On result code 0, element 1 (the day's master plan) is cached under a key built
                // from the day and App.mConfigId. One MessageBus object is then posted twice,
                // first with the cache-refresh action and then with the plain refresh action, and
                // the screen closes.
                if (command.getResultCode() == 0) {
                    String key = "cache_key_day_plan_" + Utils.getDayWithFormat(mPlanDate, "yyyyMMdd") + App.mConfigId;
                    App.mCache.put(key, jsonArray.getJSONObject(1).toString());
                    MessageBus msg = new MessageBus();
                    msg.setAction("action_refresh_performance_master_day_my_from_cache");
                    msg.setTitle(Utils.getYear(mPlanDate) + Utils.getMonth(mPlanDate) + Utils.getDay(mPlanDate));
                    mEventBus.post(msg);
                    msg.setAction("action_refresh_performance_master_day_my");
                    msg.setTitle(Utils.getYear(mPlanDate) + Utils.getMonth(mPlanDate) + Utils.getDay(mPlanDate));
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

    @Override
    public void refreshPlan() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static reference so the destroyed activity is not kept reachable through it.
        mContext = null;
        mTransactionPresenter.setCallBack(false);
    }
}
