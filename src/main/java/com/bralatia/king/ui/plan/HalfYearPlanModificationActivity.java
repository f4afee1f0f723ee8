/*
 * Lets a user edit one half-year performance target plan and send the change to a web interface.
 * onCreate builds the views, then initData reads the plan JSON, the period and the identifiers
 * from the intent. It derives a six-month date window and fills the form through setData. Shared
 * listeners update the plan type, the start or end calendar and the clear buttons while the user
 * edits. Saving validates the form, builds a JSON command from the current fields in
 * getCustomerPostJson and posts it; on success it broadcasts a refresh message on the event bus
 * and closes the screen.
 */
package com.bralatia.king.ui.plan;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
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
import com.android.pc.util.Handler_SharedPreferences;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.bralatia.king.R;
import com.bralatia.king.bean.MessageBus;
import com.bralatia.king.config.App;
import com.bralatia.king.model.entity.PlanDetailDataSet;
import com.bralatia.king.ui.BaseActivity;
import com.bralatia.king.util.ABViewUtil;
import com.bralatia.king.util.ImageUtil;
import com.bralatia.king.util.LogUtil;
import com.bralatia.king.util.TextCountWatcher;
import com.bralatia.king.util.Utils;
import com.bralatia.king.widget.RoundImageView.RoundImageView;
import com.bralatia.king.widget.calendar_v2.CalendarDialogV2;
import com.rengwuxian.materialedittext.MaterialEditText;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类描述：
 * 修改业绩目标高级主管
 */
public class HalfYearPlanModificationActivity extends BaseActivity {
    private Activity mContext;
    private LinearLayout mUserMessageLl;//高级主管进入
    private RelativeLayout mReturnRlyt;
    private ImageView mReasonResetIv, mTitleResetIv;

    private TextView mTitleTv;//标题
    private TextView mNameTv;//员工姓名
    private TextView mTimeTv, mPlanStateTv;
    private RoundImageView mPhotoIv;
    private TextView mTimeYearStartTv, mTimeYearEndTv, mJobNameTv;
    private RadioGroup mTargetTypeRgp;
    private RadioButton mUpgradebt, mLeapfrogbt, mSuperbt;
    private MaterialEditText mTitleEt, mReasonEt;

    private Button mSaveBtn;//保存
    private EventBus mEventBus;
    /**
     * mDetailId comes from the parsed plan and mPerformanceId from the intent (0 when the extra is
     * absent); both are sent as identifiers in the save command.
     */
    private int mDetailId, mPerformanceId;
    private String mTime;//时间
    /**
     * mStartCal and mEndCal hold the dates currently chosen and are what the save request sends;
     * mTagCal is set to the plan month in initData.
     */
    private Calendar mTagCal, mStartCal, mEndCal;
    private Date mPlanDate;
    private PlanDetailDataSet mPlanDataSet;
    /**
     * mTimeStart and mTimeEnd are the yyyyMMdd bounds of the allowed window, fixed once in
     * initData; picker choices outside them are rejected.
     */
    private String mTimeStart;//开始时间
    private String mTimeEnd;//结束时间
    private String mStatus;

    /**
     * Holds the view id of the date text that opened the picker, so the single shared callback
     * knows which calendar to update.
     */
    private int mCalendarType;//时间选择方式
    /**
     * Plan type text sent as Type; it is one of three string resources chosen by the radio group
     * or taken from the plan.
     */
    private String mPlanType;
    /**
     * 日历回调监听
     */
    private CalendarDialogV2.ICalendarSelected iCalendarSelected = new CalendarDialogV2.ICalendarSelected() {
        @Override
        public void setOnCalendarSelected(Object obj) {
            Date date = (Date) obj;
            String str = Utils.getDayWithFormat(date, "yyyyMMdd");
            // Both sides are fixed-width yyyyMMdd strings, so string comparison orders them like
            // dates, and both bounds are inclusive. Example: with a window of 20170201 to
            // 20170731, picking 20170731 is accepted, while 20170801 shows the tip toast without
            // changing either calendar.
            if (str.compareTo(mTimeStart) >= 0 && str.compareTo(mTimeEnd) <= 0) {
                // mCalendarType was set by the click that opened this dialog; any other value
                // leaves both calendars unchanged.
                switch (mCalendarType) {
                    case R.id.mTimeYearStartTv:
                        mStartCal.setTime(date);
                        mTimeYearStartTv.setText(Utils.getDayWithFormat(mStartCal.getTime(), "yyyy年MM月dd日 EEEE"));
                        break;
                    case R.id.mTimeYearEndTv:
                        mEndCal.setTime(date);
                        mTimeYearEndTv.setText(Utils.getDayWithFormat(mEndCal.getTime(), "yyyy年MM月dd日 EEEE"));
                        break;
                    default:
                        break;
                }
            } else {
                showToastShort(getString(R.string.activity_summary_date_tips));
            }

        }
    };

    /**
     * 返回、保存、日期选择、清空操作
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.returnLayout:
                    finish();
                    break;
                case R.id.mSaveBtn:
                    // Checks run in order and stop at the first failure: empty title, empty
                    // reason, then start after end. Only empty text fails, so whitespace-only text
                    // passes here. Equal start and end dates are allowed, since only a comparison
                    // result above zero is rejected.
                    if (TextUtils.isEmpty(mTitleEt.getText().toString()))
                        mTitleEt.setError(getResources().getString(R.string.user_task_empty));
                    else if (TextUtils.isEmpty(mReasonEt.getText().toString()))
                        mReasonEt.setError(getResources().getString(R.string.performance_plan_reason_hint));
                    else if (Utils.getDayWithFormat(mStartCal.getTime(), "yyyyMMdd").compareTo(Utils.getDayWithFormat(mEndCal.getTime(), "yyyyMMdd")) > 0) {
                        showToastShort(getString(R.string.performance_plan_dissolution_over_time));
                    } else
                        submitPlantTransactionRequest();
                    break;
                case R.id.mTimeYearStartTv:
                    // The target is recorded before the dialog is shown, because the callback
                    // reads mCalendarType when a date is chosen.
                    mCalendarType = R.id.mTimeYearStartTv;
                    CalendarDialogV2 dialog1 = new CalendarDialogV2();
                    dialog1.setListener(iCalendarSelected);
                    dialog1.show(getSupportFragmentManager(), "CalendarDialog");
                    break;
                case R.id.mTimeYearEndTv:
                    mCalendarType = R.id.mTimeYearEndTv;
                    CalendarDialogV2 dialog2 = new CalendarDialogV2();
                    dialog2.setListener(iCalendarSelected);
                    dialog2.show(getSupportFragmentManager(), "CalendarDialog");
                    break;
                case R.id.mTitleResetIv:
                    mTitleEt.setText("");
                    break;
                case R.id.mReasonResetIv:
                    mReasonEt.setText("");
                    break;
                default:
                    break;
            }
        }
    };

    private RadioGroup.OnCheckedChangeListener onRgCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // Unknown ids leave mPlanType as it was.
            switch (checkedId) {
                case R.id.mUpgradebt:
                    mPlanType = getString(R.string.performance_plan_target_upgrade);
                    break;
                case R.id.mLeapfrogbt:
                    mPlanType = getString(R.string.performance_plan_target_leapfrog);
                    break;
                case R.id.mSuperbt:
                    mPlanType = getString(R.string.performance_plan_target_super);
                    break;
                default:
                    break;
            }
        }
    };
    private View.OnFocusChangeListener onFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Each clear icon is shown only while its own field has focus.
            switch (v.getId()) {
                case R.id.mTitleEt:
                    if (hasFocus) {
                        mTitleResetIv.setVisibility(View.VISIBLE);
                    } else {
                        mTitleResetIv.setVisibility(View.GONE);
                    }
                    break;
                case R.id.mReasonEt:
                    if (hasFocus) {
                        mReasonResetIv.setVisibility(View.VISIBLE);
                    } else {
                        mReasonResetIv.setVisibility(View.GONE);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_half_year_plan_modification);
        RelativeLayout titlebar = (RelativeLayout) findViewById(R.id.titleBar);
        titlebar.setBackgroundColor(App.themeColor);
        mContext = this;
        // initView must run before initData, because initData and setData write into the views it
        // looks up.
        initView();
        initData();
    }

    /**
     * 组件
     */
    private void initView() {
        mReturnRlyt = (RelativeLayout) findViewById(R.id.returnLayout);
        mUserMessageLl = (LinearLayout) findViewById(R.id.mUserMessageLl);//员工
        mNameTv = (TextView) findViewById(R.id.mNameTv);
        mJobNameTv = (TextView) findViewById(R.id.mJobNameTv);
        mTitleTv = (TextView) findViewById(R.id.mTitleTv);
        mTimeTv = (TextView) findViewById(R.id.mTimeTv);
        mPlanStateTv = (TextView) findViewById(R.id.mPlanStateTv);
        mTimeYearStartTv = (TextView) findViewById(R.id.mTimeYearStartTv);
        mTimeYearEndTv = (TextView) findViewById(R.id.mTimeYearEndTv);
        mTargetTypeRgp = (RadioGroup) findViewById(R.id.mTargetTypeRgp);
        mPhotoIv = (RoundImageView) findViewById(R.id.mPhotoIv);
        mUpgradebt = (RadioButton) findViewById(R.id.mUpgradebt);
        mLeapfrogbt = (RadioButton) findViewById(R.id.mLeapfrogbt);
        mSuperbt = (RadioButton) findViewById(R.id.mSuperbt);
        mTitleEt = (MaterialEditText) findViewById(R.id.mTitleEt);
        mReasonEt = (MaterialEditText) findViewById(R.id.mReasonEt);
        mSaveBtn = (Button) findViewById(R.id.mSaveBtn);
        mTitleResetIv = (ImageView) findViewById(R.id.mTitleResetIv);
        mReasonResetIv = (ImageView) findViewById(R.id.mReasonResetIv);

        mReturnRlyt.setOnClickListener(onClickListener);
        mTimeYearStartTv.setOnClickListener(onClickListener);
        mTimeYearEndTv.setOnClickListener(onClickListener);
        mSaveBtn.setOnClickListener(onClickListener);
        mTitleResetIv.setOnClickListener(onClickListener);
        mReasonResetIv.setOnClickListener(onClickListener);
        mTargetTypeRgp.setOnCheckedChangeListener(onRgCheckedChangeListener);
        mTitleEt.setOnFocusChangeListener(onFocusChangeListener);
        mReasonEt.setOnFocusChangeListener(onFocusChangeListener);

        mTitleTv.setText(getString(R.string.title_activity_plan_modification_v2));
        mUserMessageLl.setVisibility(View.VISIBLE);
        mNameTv.setTextColor(App.themeColor);
        //下方日历背景
        GradientDrawable gradientDrawable1 = (GradientDrawable) mTimeYearStartTv.getBackground();
        gradientDrawable1.setStroke(1, App.themeColor);
        // The calendar icon is tinted with the theme colour through a bitmap, and this one
        // drawable instance is then shared by both date views.
        Drawable drawable = new BitmapDrawable(getResources(), ImageUtil.getAlphaBitmap(ImageUtil.drawableToBitmap(ContextCompat.getDrawable(this, R.drawable.icon_calander)), App.themeColor));
        // setCompoundDrawables uses the drawable's own bounds, so they are set here to its minimum
        // size; a new drawable's bounds are empty and it would draw nothing.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        mTimeYearStartTv.setCompoundDrawables(drawable, null, null, null);

        GradientDrawable gradientDrawable2 = (GradientDrawable) mTimeYearEndTv.getBackground();
        gradientDrawable2.setStroke(1, App.themeColor);
        mTimeYearEndTv.setCompoundDrawables(drawable, null, null, null);

        mTimeYearStartTv.setTextColor(App.themeColor);
        mTimeYearEndTv.setTextColor(App.themeColor);
        //下方保存按钮
        ABViewUtil.setBtnDrawbale(mContext, mSaveBtn);
        // Each radio button gets its own theme-coloured selector as its left drawable.
        mUpgradebt.setCompoundDrawablesWithIntrinsicBounds(ABViewUtil.getBtnSelector(mContext, App.themeColor), null, null, null);
        mLeapfrogbt.setCompoundDrawablesWithIntrinsicBounds(ABViewUtil.getBtnSelector(mContext, App.themeColor), null, null, null);
        mSuperbt.setCompoundDrawablesWithIntrinsicBounds(ABViewUtil.getBtnSelector(mContext, App.themeColor), null, null, null);

        mTitleEt.addTextChangedListener(new TextCountWatcher());

    }


    /**
     * 数据
     */
    private void initData() {
        mEventBus = EventBus.getDefault();
        // time must be a year and month (yyyyMM), because "01" is appended and the result is
        // parsed as yyyyMMdd.
        mTime = getIntent().getStringExtra("time");
        mPerformanceId = getIntent().getIntExtra("performance_id", 0);
        String mTimeDecs = getIntent().getStringExtra("time_desc");
        //获取详情信息
        String plandetail = getIntent().getStringExtra("plan_detail");
        Gson gson = new Gson();
        // The plan_detail extra is required: its parsed object supplies the detail id here and
        // every field read in setData.
        mPlanDataSet = gson.fromJson(plandetail, PlanDetailDataSet.class);
        mDetailId = mPlanDataSet.getDetailID();
        //员工信息
        String name = (String) Handler_SharedPreferences.readObject("King",
                "subordinates");
        String photoUlr = (String) Handler_SharedPreferences.readObject("King",
                "subordinate_photo_url");
        // Glide shows the default user logo until the photo loads, caches it on disk and fades it
        // in over 2500 ms.
        Glide.with(this).load(photoUlr).placeholder
                (R.drawable.ic_default_user_logo).diskCacheStrategy
                (DiskCacheStrategy.ALL).crossFade(2500).into(mPhotoIv);
        mNameTv.setText(name);
        mJobNameTv.setText("- " + mPlanDataSet.getAuthorJobName());
        mTimeTv.setText(mTimeDecs);
        //获取默认的日历起始，结束时间呢
        Calendar mCalendar = Calendar.getInstance();
        mCalendar.setTime(Utils.getDate(mTime + "01", "yyyyMMdd"));
        mPlanDate = mCalendar.getTime();
        //月相关
        mTagCal = Calendar.getInstance();
        mStartCal = Calendar.getInstance();
        mEndCal = Calendar.getInstance();
        mTagCal.setTime(mPlanDate);
        mStartCal.setTime(mPlanDate);
        mEndCal.setTime(mPlanDate);
        // The window ends on the last day of the fifth month after the start month. Example: time
        // 201702 gives a start of 20170201; adding five months gives 20170701, then the day is set
        // to that month's maximum of 31, giving 20170731, a six-month span.
        mEndCal.add(Calendar.MONTH, 5);
        mEndCal.set(Calendar.DAY_OF_MONTH, mEndCal.getActualMaximum(Calendar.DAY_OF_MONTH));

        // The bounds are captured before setData replaces mStartCal and mEndCal with the plan's
        // own dates, so the window stays tied to the plan month.
        mTimeStart = Utils.getDayWithFormat(mStartCal.getTime(), "yyyyMMdd");
        mTimeEnd = Utils.getDayWithFormat(mEndCal.getTime(), "yyyyMMdd");


        mTimeYearStartTv.setText(Utils.getDayWithFormat(mStartCal.getTime(), "yyyy年MM月dd日 EEEE"));
        mTimeYearEndTv.setText(Utils.getDayWithFormat(mEndCal.getTime(), "yyyy年MM月dd日 EEEE"));
        // Upgrade is the default; setData overrides it only when the plan's type matches one of
        // the three strings.
        mUpgradebt.setChecked(true);
        mPlanType = getString(R.string.performance_plan_target_upgrade);
        setData();
    }

    private void setData() {
        // The status text decides the label colour: draft is grey, returned or failed audit is
        // red, and any other status is orange.
        mStatus = mPlanDataSet.getStatus();
        mTitleEt.setText(mPlanDataSet.getTitle());
        mPlanStateTv.setText(mPlanDataSet.getStatus());
        //设置颜色
            if (mStatus.equals(getString(R.string.draft))) {
                mPlanStateTv.setTextColor(getResources().getColor(R.color.grey_text));
            }

            else if (mStatus.equals(getString(R.string.acceptance_return)) || mStatus.equals(getString(R.string.performance_plan_audit_failed))) {
                mPlanStateTv.setTextColor(getResources().getColor(R.color.red_text));
            }
            else {
                mPlanStateTv.setTextColor(getResources().getColor(R.color.orange_text));
            }
        if (mPlanDataSet.getType().equals(getString(R.string.performance_plan_target_upgrade))) {
            mUpgradebt.setChecked(true);
            mPlanType = getString(R.string.performance_plan_target_upgrade);
        } else if (mPlanDataSet.getType().equals(getString(R.string.performance_plan_target_leapfrog))) {
            mLeapfrogbt.setChecked(true);
            mPlanType = getString(R.string.performance_plan_target_leapfrog);
        } else if (mPlanDataSet.getType().equals(getString(R.string.performance_plan_target_super))) {
            mSuperbt.setChecked(true);
            mPlanType = getString(R.string.performance_plan_target_super);
        }
        // The plan's saved begin and end dates, in yyyyMMdd, replace the default window dates
        // shown in the date views.
        mStartCal.setTime(Utils.getDate(mPlanDataSet.getBeginTime(), "yyyyMMdd"));
        mEndCal.setTime(Utils.getDate(mPlanDataSet.getEndTime(), "yyyyMMdd"));
        mTimeYearStartTv.setText(Utils.getDayWithFormat(mStartCal.getTime(), "yyyy年MM月dd日 EEEE"));
        mTimeYearEndTv.setText(Utils.getDayWithFormat(mEndCal.getTime(), "yyyy年MM月dd日 EEEE"));
    }


    /**
     * 提交修改
     */

    private void submitPlantTransactionRequest() {
        // The save button stays disabled until the callback runs, which blocks repeat submissions
        // while the request is pending.
        mSaveBtn.setEnabled(false);
        showWaitingDialogV2(getString(R.string.activity_day_plan_editor_saving));
        LinkedHashMap<String, String> mParams = new LinkedHashMap<String, String>();
        String postString = getCustomerPostJson();
        // The whole JSON command is sent as a single value under this key rather than as separate
        // form fields.
        mParams.put("IOC_JUST_POST_ONE_STRING", postString);
        LogUtil.i("Tag", postString);
        InternetConfig config = new InternetConfig();
        config.setRequest_type(0);
        FastHttp.ajax("http://203.0.113.10:8804/WebInterface.aspx", mParams, config, new AjaxCallBack() {
            @Override
            public boolean stop() {
                return false;
            }

            @Override
            public void callBack(ResponseEntity responseEntity) {
                mSaveBtn.setEnabled(true);
                // Status 0 means a response arrived and is parsed; any other status re-enables
                // saving and is reported as a timeout.
                switch (responseEntity.getStatus()) {
                    case 0:
                        LogUtil.i("postdraft", responseEntity.getContentAsString());
                        dismissWaitingDialogV2();
                        // The response body is parsed into a map, and the keys checked below
                        // decide the outcome.
                        HashMap<String, Object> mResult = (HashMap<String, Object>) Handler_Json.JsonToCollection(responseEntity.getContentAsString());
                        // An errorcode key takes priority: codes 1 and 2 each show a message and
                        // call reLogin, while any other code shows the server's errordesc and
                        // keeps the screen open.
                        if (mResult.containsKey("errorcode")) {
                            if (mResult.get("errorcode").toString().equals("1")) {
                                Toast.makeText(mContext, getResources().getString(R.string.login_again), Toast.LENGTH_SHORT).show();
                                reLogin();
                            } else if (mResult.get("errorcode").toString().equals("2")) {
                                Toast.makeText(mContext, getResources().getString(R.string.error_desc2), Toast.LENGTH_SHORT).show();
                                reLogin();
                            } else {
                                Toast.makeText(mContext, mResult.get("errordesc").toString(), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            // A resultcode of 0 posts the refresh action on the event bus before
                            // the toast. The screen closes when resultcode is 0 or absent; any
                            // other resultcode keeps the form open for another try.
                            if (mResult.containsKey("resultcode"))
                                if (mResult.get("resultcode").toString().equals("0")) {
                                    MessageBus msg = new MessageBus();
                                    msg.setAction("action_refresh_performance_master_half_year_My");
                                    mEventBus.post(msg);
                                }
                            Toast.makeText(mContext, mResult.get("resultdesc").toString(), Toast.LENGTH_SHORT).show();
                            if (!mResult.containsKey("resultcode") || mResult.get("resultcode").toString().equals("0")) {
                                mContext.finish();
                            }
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

    private String getCustomerPostJson() {
        JSONObject mParentJson = new JSONObject();
        try {
            // Fields are put in a fixed order; IsImportant is always 0, and both dates are
            // yyyyMMdd strings taken from the chosen calendars.
            mParentJson.put("command", "ALTER_Performance_Detail_HalfYear_Under");
            mParentJson.put("sessionid", App.mSession);
            mParentJson.put("PerformanceID", mPerformanceId);
            mParentJson.put("DetailID", mDetailId);
            mParentJson.put("Type", mPlanType);
            mParentJson.put("Title", mTitleEt.getText().toString());
            mParentJson.put("IsImportant",0);
            mParentJson.put("BeginTime", Utils.getDayWithFormat(mStartCal.getTime(), "yyyyMMdd"));
            mParentJson.put("EndTime", Utils.getDayWithFormat(mEndCal.getTime(), "yyyyMMdd"));
            // Memo is trimmed, while Title is sent as typed.
            mParentJson.put("Memo", mReasonEt.getText().toString().trim());
        } catch (JSONException e) {
            // On a JSONException, the fields already put are still returned.
            e.printStackTrace();
        }
        return mParentJson.toString();
    }
}
