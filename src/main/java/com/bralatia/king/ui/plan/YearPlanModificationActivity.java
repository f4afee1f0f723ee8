/*
 * Lets a user edit an existing yearly performance plan and post the changes to a web interface.
 * onCreate builds the views first, then initData decodes the plan passed as JSON in the intent,
 * fixes the allowed date range from the plan's begin and end months, and setData fills the form.
 * Loading the plan, and each date picked in the calendar dialog, runs updateDissolutionList. That
 * method splits the chosen period into two halves around a point six months after the range start,
 * but only when the period crosses that point. Saving validates the form, serialises it with
 * getCustomerPostJson and posts it; on success an event bus message asks listeners to refresh and
 * the screen closes.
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
import com.bralatia.king.adapter.DissolutionV2Adapter;
import com.bralatia.king.bean.MessageBus;
import com.bralatia.king.config.App;
import com.bralatia.king.model.entity.Dissolution;
import com.bralatia.king.model.entity.PlanDetailDataSet;
import com.bralatia.king.ui.BaseActivity;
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
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 年度计划修改
 */
public class YearPlanModificationActivity extends BaseActivity {
    private TextView mNameTv, mTitleTv, mTimeTv, mPlanStateTv, mTimeYearStartTv, mTimeYearEndTv, mDissolutionTitleTv, mJobNameTv;
    private RadioGroup mTargetTypeRgp;
    private RoundImageView mPhotoIv;
    private RadioButton mUpgradebt, mLeapfrogbt, mSuperbt;
    private MaterialEditText mTitleEt, mReasonEt;
    private LinearListView mDissolutionLv;
    private LinearLayout mUserMessageLl;
    private Button mSaveBtn;
    private View mDissolutionLine, mLine;
    private ImageView mTitleResetIv, mReasonResetIv;
    private RelativeLayout mReturnRlyt;

    /**
     * The activity itself, used for toasts, the adapter and finish() from inside the anonymous
     * callbacks.
     */
    private Activity mContext;
    private Date mPlanDate;
    private Calendar mTagCal, mStartCal, mEndCal;
    /**
     * mTimeStart and mTimeEnd end up as yyyyMMdd strings for the first day of the plan's begin
     * month and the last day of its end month. They bound every date the calendar accepts and
     * anchor the half-year split. mPlanType is the selected target type text sent as Type, and
     * mTime is the year text from the intent.
     */
    private String mTimeStart, mTimeEnd, mPlanType, mStatus, mTime;
    /**
     * Rows of the split currently shown in mDissolutionLv; updateDissolutionList replaces this
     * list with a new one on each call.
     */
    private ArrayList<Dissolution> mDissonlutionList;
    private PlanDetailDataSet mPlanDataSet;
    private DissolutionV2Adapter mAdapter;
    /**
     * mCalendarType stores the id of the view that opened the calendar dialog, so the shared
     * selection callback knows which date to change.
     */
    private int mPerformanceId, mDetailId, mCalendarType;
    private EventBus mEventBus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_year_plan_modification);
        RelativeLayout titleBar = (RelativeLayout) findViewById(R.id.titleBar);
        titleBar.setBackgroundColor(App.themeColor);
        mContext = this;
        // Views must be found before initData runs, because initData and setData write the plan
        // into them.
        initView();
        initData();
    }

    private void initView() {
        mReturnRlyt = (RelativeLayout) findViewById(R.id.returnLayout);
        mUserMessageLl = findViewById(R.id.mUserMessageLl);
        mNameTv = findViewById(R.id.mNameTv);
        mJobNameTv = findViewById(R.id.mJobNameTv);
        mTitleTv = findViewById(R.id.mTitleTv);
        mTimeTv = findViewById(R.id.mTimeTv);
        mPlanStateTv = findViewById(R.id.mPlanStateTv);
        mTimeYearStartTv = findViewById(R.id.mTimeYearStartTv);
        mTimeYearEndTv = findViewById(R.id.mTimeYearEndTv);
        mDissolutionTitleTv = findViewById(R.id.mDissolutionTitleTv);
        mTargetTypeRgp = findViewById(R.id.mTargetTypeRgp);
        mPhotoIv = findViewById(R.id.mPhotoIv);
        mUpgradebt = findViewById(R.id.mUpgradebt);
        mLeapfrogbt = findViewById(R.id.mLeapfrogbt);
        mSuperbt = findViewById(R.id.mSuperbt);
        mTitleEt = findViewById(R.id.mTitleEt);
        mReasonEt = findViewById(R.id.mReasonEt);
        mDissolutionLv = findViewById(R.id.mDissolutionLv);
        mSaveBtn = findViewById(R.id.mSaveBtn);
        mTitleResetIv = findViewById(R.id.mTitleResetIv);
        mReasonResetIv = findViewById(R.id.mReasonResetIv);
        mDissolutionLine = findViewById(R.id.mDissolutionLine);
        mLine = findViewById(R.id.mLine);

        mReturnRlyt.setOnClickListener(onClickListener);
        mTimeYearStartTv.setOnClickListener(onClickListener);
        mTimeYearEndTv.setOnClickListener(onClickListener);
        mSaveBtn.setOnClickListener(onClickListener);
        mTitleResetIv.setOnClickListener(onClickListener);
        mReasonResetIv.setOnClickListener(onClickListener);
        mTargetTypeRgp.setOnCheckedChangeListener(onRgCheckedChangeListener);
        mTitleEt.setOnFocusChangeListener(onFocusChangeListener);
        mReasonEt.setOnFocusChangeListener(onFocusChangeListener);
        // Default target type. The radio group listener is already attached, so this check also
        // sets mPlanType; setData may later check another button.
        mUpgradebt.setChecked(true);
        mNameTv.setTextColor(App.themeColor);
        mTitleTv.setText(getString(R.string.title_activity_plan_modification_v2));
        mUserMessageLl.setVisibility(View.VISIBLE);

        // Both date fields share one theme-tinted calendar icon and a 1px theme-coloured border.
        // The cast requires their backgrounds to be GradientDrawables.
        GradientDrawable date1Drawable = (GradientDrawable) mTimeYearStartTv.getBackground();
        date1Drawable.setStroke(1, App.themeColor);
        Drawable icon = new BitmapDrawable(getResources(), ImageUtil.getAlphaBitmap(ImageUtil.drawableToBitmap(ContextCompat.getDrawable(this, R.drawable.icon_calander)), App.themeColor));
        icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
        mTimeYearStartTv.setCompoundDrawables(icon, null, null, null);
        GradientDrawable date2Drawable = (GradientDrawable) mTimeYearEndTv.getBackground();
        date2Drawable.setStroke(1, App.themeColor);
        mTimeYearEndTv.setCompoundDrawables(icon, null, null, null);
        mTimeYearStartTv.setTextColor(App.themeColor);
        mTimeYearEndTv.setTextColor(App.themeColor);

        ABViewUtil.setBtnDrawbale(mContext, mSaveBtn);
        mUpgradebt.setCompoundDrawablesWithIntrinsicBounds(ABViewUtil.getBtnSelector(mContext, App.themeColor), null, null, null);
        mLeapfrogbt.setCompoundDrawablesWithIntrinsicBounds(ABViewUtil.getBtnSelector(mContext, App.themeColor), null, null, null);
        mSuperbt.setCompoundDrawablesWithIntrinsicBounds(ABViewUtil.getBtnSelector(mContext, App.themeColor), null, null, null);

        // The title field counts its text through TextCountWatcher; the reason field has no
        // watcher.
        mTitleEt.addTextChangedListener(new TextCountWatcher());
    }

    private void initData() {
        mEventBus = EventBus.getDefault();
        // The year arrives as text and is joined below with a month-day suffix, so it must fit the
        // yyyy part of the yyyy年MM月dd日 pattern.
        mTime = getIntent().getStringExtra("time");
        mPerformanceId = getIntent().getIntExtra("performance_id", 0);
        String plan = getIntent().getStringExtra("plan_detail");
        Gson gson = new Gson();
        // plan_detail is the plan serialised as JSON. If the extra is missing, Gson returns null
        // and the next line throws.
        mPlanDataSet = gson.fromJson(plan, PlanDetailDataSet.class);
        mDetailId = mPlanDataSet.getDetailID();

        // Name and photo URL are read from shared preferences under fixed keys rather than from
        // the plan.
        String name = (String) Handler_SharedPreferences.readObject("King", "subordinates");
        String photoUlr = (String) Handler_SharedPreferences.readObject("King", "subordinate_photo_url");
        // Glide shows a default user logo until the photo loads, caches it on disk and fades it in
        // over 2500 ms.
        Glide.with(this)
                .load(photoUlr)
                .placeholder(R.drawable.ic_default_user_logo)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .crossFade(2500)
                .into(mPhotoIv);
        mNameTv.setText(name);
        mJobNameTv.setText("- " + mPlanDataSet.getAuthorJobName());
        // BeginMonth and EndMonth are yyyyMM strings. They are joined with a separator and split
        // straight back into mTimeStart and mTimeEnd.
        String mTimeRange = mPlanDataSet.getBeginMonth() + "<>" + mPlanDataSet.getEndMonth();
        Calendar cal = Calendar.getInstance();
        // mTime plus the fixed suffix parses to the first day of the plan's year, which is kept in
        // mPlanDate and mTagCal.
        cal.setTime(Utils.getDate(mTime + "01月01日", "yyyy年MM月dd日"));
        mPlanDate = cal.getTime();
        mTagCal = Calendar.getInstance();
        mStartCal = Calendar.getInstance();
        mEndCal = Calendar.getInstance();
        mTagCal.setTime(mPlanDate);
        mTimeStart = mTimeRange.split("<>")[0];
        mTimeEnd = mTimeRange.split("<>")[1];
        mStartCal.setTime(Utils.getDate(mTimeStart, "yyyyMM"));
        mEndCal.setTime(Utils.getDate(mTimeEnd, "yyyyMM"));
        // Widens the month bounds to whole months: the begin month starts on day 1, and the end
        // month runs to its last day, found with getActualMaximum. An end month of February in a
        // leap year therefore ends on day 29.
        mStartCal.set(Calendar.DAY_OF_MONTH, 1);
        mEndCal.set(Calendar.DAY_OF_MONTH, mEndCal.getActualMaximum(Calendar.DAY_OF_MONTH));
        // From here mTimeStart and mTimeEnd are full yyyyMMdd days. Because they are fixed-width
        // digit strings, plain string comparison orders them by date.
        mTimeStart = Utils.getDayWithFormat(mStartCal.getTime(), "yyyyMMdd");
        mTimeEnd = Utils.getDayWithFormat(mEndCal.getTime(), "yyyyMMdd");
        mTimeYearStartTv.setText(Utils.getDayWithFormat(mStartCal.getTime(), "yyyy年MM月dd日 EEEE"));
        mTimeYearEndTv.setText(Utils.getDayWithFormat(mEndCal.getTime(), "yyyy年MM月dd日 EEEE"));
        mDissonlutionList = new ArrayList<>();
        // Fallback type, kept when the plan's type matches none of the three radio labels.
        mPlanType = getString(R.string.performance_plan_target_upgrade);
        setData();
    }

    private void setData() {
        // The status text chooses the colour: draft is grey, a returned or failed-audit plan is
        // red, and any other status is orange.
        mStatus = mPlanDataSet.getStatus();
        mTimeTv.setText(mTime);
        mTitleEt.setText(mPlanDataSet.getTitle());
        mPlanStateTv.setText(mPlanDataSet.getStatus());
        if (mStatus.equals(getString(R.string.draft))) {
            mPlanStateTv.setTextColor(getResources().getColor(R.color.grey_text));
        } else if (mStatus.equals(getString(R.string.acceptance_return)) || mStatus.equals(getString(R.string.performance_plan_audit_failed))) {
            mPlanStateTv.setTextColor(getResources().getColor(R.color.red_text));
        } else {
            mPlanStateTv.setTextColor(getResources().getColor(R.color.orange_text));
        }
        // Each match checks its radio button, which fires the group listener, and also sets
        // mPlanType directly.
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
        // Replaces the whole-month defaults from initData with the plan's own begin and end days.
        // mTimeStart and mTimeEnd stay as the outer limits.
        mStartCal.setTime(Utils.getDate(mPlanDataSet.getBeginTime(), "yyyyMMdd"));
        mEndCal.setTime(Utils.getDate(mPlanDataSet.getEndTime(), "yyyyMMdd"));
        mTimeYearStartTv.setText(Utils.getDayWithFormat(mStartCal.getTime(), "yyyy年MM月dd日 EEEE"));
        mTimeYearEndTv.setText(Utils.getDayWithFormat(mEndCal.getTime(), "yyyy年MM月dd日 EEEE"));

        // Copies each saved part's target and end time into mDissonlutionList, so
        // updateDissolutionList can match them to the rebuilt halves.
        mDissonlutionList.clear();
        for (int i = 0; i < mPlanDataSet.getDetailDataSet().size(); i++) {
            Dissolution d = new Dissolution();
            PlanDetailDataSet.DetailDataSet md = mPlanDataSet.getDetailDataSet().get(i);
            d.setTarget(md.getTarget());
            d.setEndTimeMonth(md.getEndTime());
            mDissonlutionList.add(d);
        }
        updateDissolutionList();
    }

    private void updateDissolutionList() {
        // The previous rows are kept only to copy their targets. The field gets a fresh list, so
        // the rows follow the current start and end dates.
        ArrayList<Dissolution> list = mDissonlutionList;
        mDissonlutionList = new ArrayList<>();
        Calendar mTagStartCal, mTagMiddleCal;
        mTagStartCal = Calendar.getInstance();
        mTagMiddleCal = Calendar.getInstance();
        mTagStartCal.setTime(Utils.getDate(mTimeStart, "yyyyMMdd"));
        mTagMiddleCal.setTime(mTagStartCal.getTime());
        // The split point is six months after the range start. For example, a range starting on
        // day 1 of month 1 splits on day 1 of month 7.
        mTagMiddleCal.add(Calendar.MONTH, 6);
        // There are two halves only when the chosen start lies before the split and the chosen end
        // lies on or after it. Otherwise the list stays empty and the split section is hidden.
        if (mStartCal.compareTo(mTagMiddleCal) < 0 && mEndCal.compareTo(mTagMiddleCal) >= 0) {
            Dissolution up = new Dissolution();
            // The first half runs from mTimeStart to the day before the split, which is the last
            // day of month 6 in the example. The second half starts on the split day and runs to
            // mTimeEnd. setEndTimeMonth receives each half's first day and setEndTimeDay its last
            // day.
            mTagMiddleCal.add(Calendar.DAY_OF_MONTH, -1);
            up.setEndTimeMonth(mTimeStart);
            up.setEndTimeDay(Utils.getDayWithFormat(mTagMiddleCal.getTime(), "yyyyMMdd"));

            Dissolution down = new Dissolution();
            mTagMiddleCal.add(Calendar.DATE, 1);
            down.setEndTimeMonth(Utils.getDayWithFormat(mTagMiddleCal.getTime(), "yyyyMMdd"));
            down.setEndTimeDay(mTimeEnd);
            // A previous row passes its target on only when its stored end-time-month value equals
            // a half's first day. Targets that match neither half are dropped.
            if (list != null && list.size() > 0) {
                for (Dissolution dissolution : list) {
                    if (dissolution.getEndTimeMonth().equals(up.getEndTimeMonth())) {
                        up.setTarget(dissolution.getTarget());
                    } else if (dissolution.getEndTimeMonth().equals(down.getEndTimeMonth())) {
                        down.setTarget(dissolution.getTarget());
                    }
                }
            }
            mDissonlutionList.add(up);
            mDissonlutionList.add(down);
        }
        // Empties the old list, which the field no longer references.
        list.clear();
        // A new adapter is built on every call, so the list view shows the list now held in the
        // field.
        mAdapter = new DissolutionV2Adapter(mContext, mDissonlutionList, "year", "", "", "");
        mDissolutionLv.setAdapter(mAdapter);
        // The save handler later reads the visibility of mDissolutionTitleTv to decide whether
        // targets are required.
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

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.mReasonResetIv:
                    mReasonEt.setText("");
                    break;
                case R.id.mTitleResetIv:
                    mTitleEt.setText("");
                    break;
                // Both date fields open the same dialog with the shared callback; mCalendarType
                // tells the callback which date to update.
                case R.id.mTimeYearStartTv:
                    mCalendarType = R.id.mTimeYearStartTv;
                    CalendarDialogV2 dialog2 = new CalendarDialogV2();
                    dialog2.setListener(iCalendarSelected);
                    dialog2.show(getSupportFragmentManager(), "CalendarDialog");
                    break;
                case R.id.mTimeYearEndTv:
                    mCalendarType = R.id.mTimeYearEndTv;
                    CalendarDialogV2 dialog3 = new CalendarDialogV2();
                    dialog3.setListener(iCalendarSelected);
                    dialog3.show(getSupportFragmentManager(), "CalendarDialog");
                    break;
                case R.id.mSaveBtn:
                    // Checks run in order and stop at the first failure: title, reason, start not
                    // after end, and then, when the split section is shown, at least one half with
                    // a non-empty target.
                    if (TextUtils.isEmpty(mTitleEt.getText().toString())) {
                        mTitleEt.setError(getResources().getString(R.string.user_task_empty));
                    } else if (TextUtils.isEmpty(mReasonEt.getText().toString())) {
                        mReasonEt.setError(getResources().getString(R.string.performance_plan_reason_hint));
                    } else if (Utils.getDayWithFormat(mStartCal.getTime(), "yyyyMMdd").compareTo(Utils.getDayWithFormat(mEndCal.getTime(), "yyyyMMdd")) > 0) {
                        showToastShort(getString(R.string.performance_plan_dissolution_over_time));
                    } else if (mDissolutionTitleTv.getVisibility() == View.VISIBLE) {
                        if (mDissonlutionList == null || mDissonlutionList.size() == 0) {
                            showToastShort(getString(R.string.user_task_dissolution_empty));
                        } else {
                            // A single half with a non-blank target is enough to allow the save.
                            boolean isEmpty = true;
                            for (Dissolution model : mDissonlutionList) {
                                if (model.getTarget() != null && !model.getTarget().equals("")) {
                                    isEmpty = false;
                                    break;
                                }
                            }
                            if (isEmpty) {
                                showToastShort(getString(R.string.user_task_dissolution_empty));
                            } else {
                                submitPlantTransactionRequest();
                            }
                        }
                    } else {
                        submitPlantTransactionRequest();
                    }
                    break;
                case R.id.returnLayout:
                    finish();
                    break;
            }

        }
    };
    private CalendarDialogV2.ICalendarSelected iCalendarSelected = new CalendarDialogV2.ICalendarSelected() {

        @Override
        public void setOnCalendarSelected(Object obj) {
            // The dialog passes a Date typed as Object; the cast fails for any other type.
            Date date = (Date) obj;
            String dateStr = Utils.getDayWithFormat(date, "yyyyMMdd");
            // Only days inside [mTimeStart, mTimeEnd] are accepted, both ends included. A rejected
            // date leaves both calendars and the split unchanged.
            if (dateStr.compareTo(mTimeStart) >= 0 && dateStr.compareTo(mTimeEnd) <= 0) {
                switch (mCalendarType) {
                    case R.id.mTimeYearStartTv:
                        mStartCal.setTime(date);
                        mTimeYearStartTv.setText(Utils.getDayWithFormat(mStartCal.getTime(), "yyyy年MM月dd日 EEEE"));
                        break;
                    case R.id.mTimeYearEndTv:
                        mEndCal.setTime(date);
                        mTimeYearEndTv.setText(Utils.getDayWithFormat(mEndCal.getTime(), "yyyy年MM月dd日 EEEE"));
                        break;
                }
                // Recomputes the halves, because moving either date can create or remove the
                // split.
                updateDissolutionList();
            } else {
                showToastShort(getString(R.string.activity_summary_date_tips));
            }
        }
    };
    private RadioGroup.OnCheckedChangeListener onRgCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // This also fires when initView or setData checks a button, so mPlanType follows the
            // radio state whether code or the user set it.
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
            }
        }
    };
    private View.OnFocusChangeListener onFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Each reset icon is visible only while its own field has focus.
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
            }
        }
    };


    private void submitPlantTransactionRequest() {
        // Stays disabled until the callback re-enables it, so further taps do nothing while a
        // request is pending.
        mSaveBtn.setEnabled(false);
        showWaitingDialogV2(getString(R.string.activity_day_plan_editor_saving));
        LinkedHashMap<String, String> mParams = new LinkedHashMap<>();
        // The whole request travels as one JSON string under the IOC_JUST_POST_ONE_STRING key.
        String PostString = getCustomerPostJson();
        mParams.put("IOC_JUST_POST_ONE_STRING", PostString);
        // 日志中隐藏会话标识
        LogUtil.i("Tag", TextUtils.isEmpty(App.mSession) ? PostString : PostString.replace(App.mSession, "***"));
        InternetConfig internetConfig = new InternetConfig();
        internetConfig.setRequest_type(0);
        FastHttp.ajax("http://203.0.113.10:8804/WebInterface.aspx", mParams, internetConfig, new AjaxCallBack() {
            @Override
            public boolean stop() {
                return false;
            }

            @Override
            public void callBack(ResponseEntity responseEntity) {
                mSaveBtn.setEnabled(true);
                switch (responseEntity.getStatus()) {
                    case 0:
                        LogUtil.i("postdraft", responseEntity.getContentAsString());
                        dismissWaitingDialogV2();
                        HashMap<String, Object> mResult = (HashMap<String, Object>) Handler_Json.JsonToCollection(responseEntity.getContentAsString());
                        // errorcode 1 and 2 show their own messages and send the user to log in
                        // again, while other codes show the server's errordesc. Any error breaks
                        // out before the refresh and keeps the screen open.
                        if (mResult.containsKey("errorcode")) {
                            if (mResult.get("errorcode").toString().equals("1")) {
                                Toast.makeText(mContext, getResources().getString(R.string.login_again),
                                        Toast.LENGTH_SHORT).show();
                                reLogin();
                            } else if (mResult.get("errorcode").toString().equals("2")) {
                                Toast.makeText(mContext, getResources().getString(R.string.error_desc2),
                                        Toast.LENGTH_SHORT).show();
                                reLogin();
                            } else {
                                Toast.makeText(mContext, mResult.get("errordesc").toString(),
                                        Toast.LENGTH_SHORT).show();
                            }
                            break;
                        } else if (mResult.containsKey("resultcode")) {
                            // resultcode 0 posts a refresh action on the event bus, so its
                            // listeners can reload the yearly plan data.
                            if (mResult.get("resultcode").toString().equals("0")) {
                                MessageBus msg = new MessageBus();
                                msg.setAction("action_refresh_performance_master_year_My");
                                mEventBus.post(msg);
                            }
                        }
                        // resultdesc is shown whenever it is present, on success and failure
                        // alike.
                        if (mResult.get("resultdesc") != null) {
                            Toast.makeText(mContext, mResult.get("resultdesc").toString(), Toast.LENGTH_SHORT).show();
                        }
                        // Closes the screen when there is no resultcode or it is 0. Any other code
                        // keeps the form open after showing resultdesc.
                        if (!mResult.containsKey("resultcode") || mResult.get("resultcode").toString().equals("0")) {
                            mContext.finish();
                        }
                        break;
                    default:
                        mSaveBtn.setEnabled(true);
                        dismissWaitingDialogV2();
                        Toast.makeText(mContext, getString(R.string.time_out), Toast.LENGTH_SHORT)
                                .show();
                        break;
                }
            }
        });
    }

    private String getCustomerPostJson() {
        // Builds the ALTER_Performance_Detail_Year_Under command from the current form state. It
        // carries the ids from the intent and the plan, the selected type, the title, the trimmed
        // reason, both dates as yyyyMMdd, and IsImportant fixed at 0.
        JSONObject mParentJson = new JSONObject();
        try {
            mParentJson.put("command", "ALTER_Performance_Detail_Year_Under");
            mParentJson.put("sessionid", App.mSession);
            mParentJson.put("PerformanceID", mPerformanceId);
            mParentJson.put("DetailID", mDetailId);
            mParentJson.put("Type", mPlanType);
            mParentJson.put("Title", mTitleEt.getText().toString());
            mParentJson.put("IsImportant", 0);
            mParentJson.put("BeginTime", Utils.getDayWithFormat(mStartCal.getTime(), "yyyyMMdd"));
            mParentJson.put("EndTime", Utils.getDayWithFormat(mEndCal.getTime(), "yyyyMMdd"));
            mParentJson.put("Memo", mReasonEt.getText().toString().trim());
            JSONArray mDetailsArray = new JSONArray();
            // Only halves with a non-empty target are sent, each as its target plus its first day
            // under EndTime. With no split, DetailDataSet is an empty array.
            for (int i = 0; i < mDissonlutionList.size(); i++) {
                JSONObject mJsonObj = new JSONObject();
                Dissolution mDissonlution = mDissonlutionList.get(i);
                if (mDissonlution.getTarget() != null && !mDissonlution.getTarget().equals("")) {
                    mJsonObj.put("Target", mDissonlution.getTarget());
                    mJsonObj.put("EndTime", mDissonlution.getEndTimeMonth());
                    mDetailsArray.put(mJsonObj);
                }
            }
            mParentJson.put("DetailDataSet", mDetailsArray);

        } catch (JSONException e) {
            // A JSONException is only printed, and whatever was put before it is still returned as
            // the request body.
            e.printStackTrace();
        }
        return mParentJson.toString();
    }
}
