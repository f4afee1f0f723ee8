/*
 * Edits one seasonal plan received as JSON in the launching intent. The user can change its title,
 * its must/should-finish type, a required reason, its start and end days, and a target for each
 * month. onCreate runs initView, which binds and themes the views, then initData, which parses the
 * plan, then setData, which fills the form. setData ends in updateDissolutionList, which rebuilds
 * the per-month list from mStartCal and mEndCal. Picking a date changes one of those calendars and
 * rebuilds the list again. Saving validates the form and posts a JSON command built by
 * getCustomerPostJson. On success it broadcasts a refresh message on the EventBus and closes the
 * screen.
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
import android.widget.CompoundButton;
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

/***
 * 修改季度计划
 */

public class SeasonPlanModificationActivity extends BaseActivity {

    private Activity mContext;

    private RelativeLayout mReturnRlyt;
    private TextView mTitleTv;

    private LinearLayout mUserMessageLl;
    private TextView mNameTv, mJobNameTv;

    private TextView mTimeTv;
    private TextView mPlanStateTv;
    private RoundImageView mPhotoIv;

    private TextView mTimeSeasonStartTv;
    private TextView mTimeSeasonEndTv;
    private RadioGroup mTypeRgp;
    private RadioButton mMrbt, mSrbt;
    private MaterialEditText mTitleEt;
    private MaterialEditText mReasonEt;
    private LinearListView mDissolutionLv;
    private TextView mDissolutionTitleTv;
    private Button mSaveBtn;
    private ImageView mTitleResetIv;
    private ImageView mReasonResetIv;
    private View mDissolutionLine;
    private View mLine;

    private DissolutionV2Adapter mAdapter;
    private ArrayList<Dissolution> mDissolutionList;

    private EventBus mEventBus;

    /**
     * Calendar的类型
     */
    private int mCalendarType;

    /**
     * Working start and end of the plan. They change when a date is picked, and every rebuild of
     * the month list and the submitted BeginTime/EndTime are read from them.
     */
    private Calendar mStartCal, mEndCal;
    /**
     * The plan's original start and end as yyyyMMdd strings, set once in initData. Every later
     * date pick must fall between them, inclusive.
     */
    private String mTimeStart, mTimeEnd;


    private String mStatus;
    /**
     * Type string sent as "Type". It stays in step with the radio group through
     * onRgCheckedChangeListener and falls back to the must-finish string when the plan's type
     * matches neither option.
     */
    private String mPlanType;

    private int mPerformanceId;
    private int mDetailId;
    /**
     * Plan parsed from the "plan_detail" extra. It supplies the detail id, dates, title, status,
     * type and the initial monthly targets.
     */
    private PlanDetailDataSet mPlanDataSet;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_season_plan_modification);

        mContext = this;

        // Order matters: initData and setData write into views and set checked states, so the
        // views and listeners must already exist.
        initView();
        initData();
    }

    private void initView() {
        mReturnRlyt = (RelativeLayout) findViewById(R.id.returnLayout);

        mUserMessageLl = (LinearLayout) findViewById(R.id.mUserMessageLl);
        mNameTv = (TextView) findViewById(R.id.mNameTv);
        mJobNameTv = (TextView) findViewById(R.id.mJobNameTv);
        mTitleTv = (TextView) findViewById(R.id.mTitleTv);

        mTimeTv = (TextView) findViewById(R.id.mTimeTv);
        mPlanStateTv = (TextView) findViewById(R.id.mPlanStateTv);
        mTimeSeasonStartTv = (TextView) findViewById(R.id.mTimeSeasonStartTv);
        mTimeSeasonEndTv = (TextView) findViewById(R.id.mTimeSeasonEndTv);
        mDissolutionTitleTv = (TextView) findViewById(R.id.mDissolutionTitleTv);
        mTypeRgp = (RadioGroup) findViewById(R.id.mTypeRgp);
        mPhotoIv = (RoundImageView) findViewById(R.id.mPhotoIv);
        mMrbt = (RadioButton) findViewById(R.id.mMrbt);
        mSrbt = (RadioButton) findViewById(R.id.mSrbt);
        mTitleEt = (MaterialEditText) findViewById(R.id.mTitleEt);
        mReasonEt = (MaterialEditText) findViewById(R.id.mReasonEt);
        mDissolutionLv = (LinearListView) findViewById(R.id.mDissolutionLv);
        mSaveBtn = (Button) findViewById(R.id.mSaveBtn);
        mTitleResetIv = (ImageView) findViewById(R.id.mTitleResetIv);
        mReasonResetIv = (ImageView) findViewById(R.id.mReasonResetIv);
        mDissolutionLine = findViewById(R.id.mDissolutionLine);
        mLine = findViewById(R.id.mLine);

        // A single click listener serves back, both date fields, save and both reset icons by
        // switching on the view id.
        mReturnRlyt.setOnClickListener(onClickListener);
        mTimeSeasonStartTv.setOnClickListener(onClickListener);
        mTimeSeasonEndTv.setOnClickListener(onClickListener);
        mSaveBtn.setOnClickListener(onClickListener);
        mTitleResetIv.setOnClickListener(onClickListener);
        mReasonResetIv.setOnClickListener(onClickListener);
        mTypeRgp.setOnCheckedChangeListener(onRgCheckedChangeListener);
        mTitleEt.setOnFocusChangeListener(onFocusChangeListener);
        mReasonEt.setOnFocusChangeListener(onFocusChangeListener);

        // Checked after the radio group listener is attached, so mPlanType is first set to
        // must-finish here; initData and setData may overwrite it.
        mMrbt.setChecked(true);

        mNameTv.setTextColor(App.themeColor);

        // The date field background is cast to GradientDrawable, so the layout must give these
        // views a shape background or the cast throws ClassCastException.
        GradientDrawable date1Drawable = (GradientDrawable) mTimeSeasonStartTv.getBackground();
        date1Drawable.setStroke(1, App.themeColor);

        // The calendar icon is tinted with the theme color. Its bounds are set explicitly because
        // setCompoundDrawables, unlike the WithIntrinsicBounds variant, draws nothing without
        // bounds. The one drawable is shared by both date fields.
        Drawable icon = new BitmapDrawable(getResources(), (ImageUtil.getAlphaBitmap(ImageUtil.drawableToBitmap(ContextCompat.getDrawable(this, R.drawable.icon_calander)), App.themeColor)));
        icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());

        mTimeSeasonStartTv.setCompoundDrawables(icon, null, null, null);

        GradientDrawable date2Drawable = (GradientDrawable) mTimeSeasonEndTv.getBackground();
        date2Drawable.setStroke(1, App.themeColor);
        mTimeSeasonEndTv.setCompoundDrawables(icon, null, null, null);

        mTimeSeasonStartTv.setTextColor(App.themeColor);
        mTimeSeasonEndTv.setTextColor(App.themeColor);

        ABViewUtil.setBtnDrawbale(mContext, mSaveBtn);

        mMrbt.setCompoundDrawablesWithIntrinsicBounds(ABViewUtil.getBtnSelector(mContext, App.themeColor), null, null, null);
        mSrbt.setCompoundDrawablesWithIntrinsicBounds(ABViewUtil.getBtnSelector(mContext, App.themeColor), null, null, null);

        mTitleTv.setText(getString(R.string.title_activity_plan_modification_v2));
        mUserMessageLl.setVisibility(View.VISIBLE);

        mTitleEt.addTextChangedListener(new TextCountWatcher());
    }

    /**
     * Reads the intent extras and stored user data, seeds the calendars and the empty month list,
     * then hands off to setData.
     */
    private void initData() {
        mEventBus = EventBus.getDefault();

        // Defaults to 0 when the extra is absent, and that value is then sent as PerformanceID.
        mPerformanceId = getIntent().getIntExtra("performance_id", 0);

        String plan = getIntent().getStringExtra("plan_detail");
        Gson gson = new Gson();
        // Gson maps the JSON onto PlanDetailDataSet; the fields read afterwards come from its
        // getters.
        mPlanDataSet = gson.fromJson(plan, PlanDetailDataSet.class);

        mDetailId = mPlanDataSet.getDetailID();

        // The name and photo URL shown in the header come from shared preferences, not from the
        // plan, while the job name below comes from the plan.
        String name = (String) Handler_SharedPreferences.readObject("King", "subordinates");
        String photoUlr = (String) Handler_SharedPreferences.readObject("King", "subordinate_photo_url");

        Glide.with(this)
                .load(photoUlr)
                .placeholder(R.drawable.ic_default_user_logo)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .crossFade(2500)
                .into(mPhotoIv);

        mNameTv.setText(name);
        mJobNameTv.setText("- " + mPlanDataSet.getAuthorJobName());

        Calendar cal = Calendar.getInstance();
        cal.setTime(Utils.getDate(mPlanDataSet.getBeginMonth() + "01", "yyyyMMdd"));
        mStartCal = Calendar.getInstance();
        mEndCal = Calendar.getInstance();
        mStartCal.setTime(Utils.getDate(mPlanDataSet.getBeginTime(), "yyyyMMdd"));
        mEndCal.setTime(Utils.getDate(mPlanDataSet.getEndTime(), "yyyyMMdd"));

        // These copies are not updated by later picks, so the allowed range in iCalendarSelected
        // stays the plan's original span.
        mTimeStart = Utils.getDayWithFormat(mStartCal.getTime(), "yyyyMMdd");
        mTimeEnd = Utils.getDayWithFormat(mEndCal.getTime(), "yyyyMMdd");

        // The "MM月dd日 EEEE" pattern shows month, day and weekday name on the date buttons.
        mTimeSeasonStartTv.setText(Utils.getDayWithFormat(mStartCal.getTime(), "MM月dd日 EEEE"));
        mTimeSeasonEndTv.setText(Utils.getDayWithFormat(mEndCal.getTime(), "MM月dd日 EEEE"));

        mDissolutionList = new ArrayList<>();

        mPlanType = getString(R.string.performance_plan_must_finish);

        setData();
    }

    /**
     * Copies the plan's title, status and type into the form and seeds mDissolutionList from the
     * plan's detail rows before the month list is rebuilt.
     */
    private void setData() {
        /**
         * 计划状态
         */
        mStatus = mPlanDataSet.getStatus();

        // The header reads as the start's year and month, a dash, then the end's month with the
        // month suffix, so a range in one year shows the year only once.
        String mTime = Utils.getDayWithFormat(mStartCal.getTime(), "yyyy年MM月") + "-"
                + Utils.getMonth(mEndCal.getTime()) + getString(R.string.month);

        mTimeTv.setText(mTime);
        mTitleEt.setText(mPlanDataSet.getTitle());
        mPlanStateTv.setText(mPlanDataSet.getStatus());

        // Status colors: draft is grey; returned or audit failed is red; any other status is
        // orange.
        if (mStatus.equals(getString(R.string.draft))) {
            mPlanStateTv.setTextColor(getResources().getColor(R.color.grey_text));
        } else if (mStatus.equals(getString(R.string.acceptance_return))
                || mStatus.equals(getString(R.string.performance_plan_audit_failed))) {
            mPlanStateTv.setTextColor(getResources().getColor(R.color.red_text));
        } else {
            mPlanStateTv.setTextColor(getResources().getColor(R.color.orange_text));
        }

        if (mPlanDataSet.getType().equals(getString(R.string.performance_plan_must_finish))) {
            mMrbt.setChecked(true);
            mPlanType = getString(R.string.performance_plan_must_finish);
        } else if (mPlanDataSet.getType().equals(getString(R.string.performance_plan_should_finish))) {
            mSrbt.setChecked(true);
            mPlanType = getString(R.string.performance_plan_should_finish);
        }

        // Seed rows take their month from each detail row's EndTime. The first row gets the start
        // day, the last gets the end day, and middle rows get "01". When there is only one row,
        // the i == 0 branch wins and it gets the start day. updateDissolutionList then replaces
        // these rows and keeps only their targets, matched by month.
        mDissolutionList.clear();

        for (int i = 0; i < mPlanDataSet.getDetailDataSet().size(); i++) {
            Dissolution d = new Dissolution();
            PlanDetailDataSet.DetailDataSet md = mPlanDataSet.getDetailDataSet().get(i);

            d.setTarget(md.getTarget());
            d.setEndTimeMonth(md.getEndTime());

            if (i == 0) {
                d.setEndTimeDay(Utils.getDay(mStartCal.getTime()));
            } else if (i == mPlanDataSet.getDetailDataSet().size() - 1) {
                d.setEndTimeDay(Utils.getDay(mEndCal.getTime()));
            } else {
                d.setEndTimeDay("01");
            }

            mDissolutionList.add(d);
        }

        updateDissolutionList();
    }

    // Rebuilds one entry per month from start to end, keeping targets already entered for the same month
    private void updateDissolutionList() {
        // The previous rows are held in list and a fresh list is built. Targets are copied from
        // old rows whose EndTimeMonth starts with the same yyyyMM. If two old rows share a month,
        // the later one's target wins because the inner loop does not stop at a match.
        ArrayList<Dissolution> list = mDissolutionList;
        mDissolutionList = new ArrayList<>();

        Calendar mTagStartCal = Calendar.getInstance();
        mTagStartCal.setTime(mStartCal.getTime());
        // Months are compared as yyyyMM strings, which order correctly because the width is fixed.
        // Rows are built only when the start month is strictly before the end month. A range
        // inside one month therefore produces an empty list and the section is hidden below.
        if (Utils.getDayWithFormat(mTagStartCal.getTime(), "yyyyMM").compareTo(Utils.getDayWithFormat(mEndCal.getTime(), "yyyyMM")) < 0) {
            while (Utils.getDayWithFormat(mTagStartCal.getTime(), "yyyyMM").compareTo(Utils.getDayWithFormat(mEndCal.getTime(), "yyyyMM")) <= 0) {
                Dissolution diss = new Dissolution();
                diss.setEndTimeMonth(Utils.getDayWithFormat(mTagStartCal.getTime(), "yyyyMM"));
                // The first row gets the start's actual day. Later rows get day 1 because the
                // cursor is reset to the first of the month before advancing.
                diss.setEndTimeDay(Utils.getDay(mTagStartCal.getTime()));

                if (list != null && list.size() > 0) {
                    for (Dissolution dissolution : list) {
                        if (diss.getEndTimeMonth().equals(dissolution.getEndTimeMonth().substring(0, 6))) {
                            diss.setTarget(dissolution.getTarget());
                        }
                    }
                }

                mDissolutionList.add(diss);

                // Setting the day to 1 before adding a month keeps, for example, a start on the
                // 31st from skipping or clamping into the wrong month. If the start is the 15th of
                // one month and the end is the 10th two months later, three rows are made with
                // days 15, 1 and 1 before the last day is fixed.
                mTagStartCal.set(Calendar.DATE, 1);
                mTagStartCal.add(Calendar.MONTH, 1);
            }
        }
        // The last row's day is overwritten with the end day, so in that example the rows end up
        // with days 15, 1 and 10.
        if (mDissolutionList.size() > 0) {
            mDissolutionList.get(mDissolutionList.size() - 1).setEndTimeDay(Utils.getDay(mEndCal.getTime()));
        }

        // Empties the old list after its targets have been copied, since it is no longer
        // referenced by the activity.
        list.clear();

        // A new adapter is made on every rebuild because mDissolutionList is a new list object
        // each time. The "season" mode and the start and end day strings go to the adapter.
        mAdapter = new DissolutionV2Adapter(
                mContext, mDissolutionList, "season", "",
                Utils.getDay(mStartCal.getTime()),
                Utils.getDay(mEndCal.getTime()));

        mDissolutionLv.setAdapter(mAdapter);

        // The title's visibility doubles as the flag the save handler checks to decide whether
        // monthly targets are required.
        if (mDissolutionList.size() != 0) {
            mDissolutionTitleTv.setVisibility(View.VISIBLE);
            mDissolutionLv.setVisibility(View.VISIBLE);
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
                case R.id.returnLayout:
                    finish();
                    break;

                // mCalendarType records which field opened the dialog, so the shared
                // iCalendarSelected callback knows which calendar to update.
                case R.id.mTimeSeasonStartTv:
                    mCalendarType = R.id.mTimeSeasonStartTv;

                    CalendarDialogV2 dialog2 = new CalendarDialogV2();
                    dialog2.setListener(iCalendarSelected);
                    dialog2.show(getSupportFragmentManager(), "CalendarDialog");
                    break;

                case R.id.mTimeSeasonEndTv:
                    mCalendarType = R.id.mTimeSeasonEndTv;

                    CalendarDialogV2 dialog3 = new CalendarDialogV2();
                    dialog3.setListener(iCalendarSelected);
                    dialog3.show(getSupportFragmentManager(), "CalendarDialog");
                    break;

                case R.id.mReasonResetIv:
                    mReasonEt.setText("");
                    break;
                case R.id.mTitleResetIv:
                    mTitleEt.setText("");
                    break;

                // Save checks run in order: title, reason, start not after end, then at least one
                // month target. The first failure shows an error or toast and stops without
                // sending.
                case R.id.mSaveBtn:
                    if (TextUtils.isEmpty(mTitleEt.getText().toString())) {
                        mTitleEt.setError(getResources().getString(R.string.user_task_empty));
                        break;
                    } else if (TextUtils.isEmpty(mReasonEt.getText().toString())) {
                        mReasonEt.setError(getResources().getString(R.string.performance_plan_reason_hint));
                        break;
                    }

                    // Equal start and end dates pass; only a start later than the end is rejected.
                    // The yyyyMMdd strings compare lexicographically in date order.
                    if (Utils.getDayWithFormat(mStartCal.getTime(), "yyyyMMdd")
                            .compareTo(Utils.getDayWithFormat(mEndCal.getTime(), "yyyyMMdd"))
                            > 0
                            ) {
                        showToastShort(getString(R.string.performance_plan_dissolution_over_time));
                        break;
                    }

                    if (mDissolutionTitleTv.getVisibility() == View.VISIBLE) {
                        if (mDissolutionList == null || mDissolutionList.size() == 0) {
                            showToastShort(getString(R.string.user_task_dissolution_empty));
                            break;
                        } else {
                            // One non-empty target is enough to pass; rows left blank are dropped
                            // later in getCustomerPostJson.
                            boolean isEmpty = true;
                            for (Dissolution model : mDissolutionList) {
                                if (model.getTarget() != null && !model.getTarget().equals("")) {
                                    isEmpty = false;
                                    break;
                                }
                            }

                            if (isEmpty) {
                                showToastShort(getString(R.string.user_task_dissolution_empty));
                                break;
                            }
                        }
                    }

                    submitPlantTransactionRequest();
                    break;
            }
        }
    };

    /**
     * Checks that the picked date lies inside the plan's original span, applies it to whichever
     * calendar mCalendarType names, then rebuilds the month list. Targets already entered carry
     * over for months that are still in range.
     */
    private CalendarDialogV2.ICalendarSelected iCalendarSelected = new CalendarDialogV2.ICalendarSelected() {
        @Override
        public void setOnCalendarSelected(Object value) {
            Date date = (Date) value;

            String dateStr = Utils.getDayWithFormat(date, "yyyyMMdd");
            // The bounds come from mTimeStart and mTimeEnd, which are never updated. A new start
            // can therefore be later than the current end; that case is caught only when saving.
            if (dateStr.compareTo(mTimeStart) >= 0 && dateStr.compareTo(mTimeEnd) <= 0) {
            } else {
                showToastShort(getString(R.string.activity_summary_date_tips));
                return;
            }

            switch (mCalendarType) {
                case R.id.mTimeSeasonStartTv:
                    mStartCal.setTime(date);
                    mTimeSeasonStartTv.setText(Utils.getDayWithFormat(mStartCal.getTime(), "MM月dd日 EEEE"));
                    break;
                case R.id.mTimeSeasonEndTv:
                    mEndCal.setTime(date);
                    mTimeSeasonEndTv.setText(Utils.getDayWithFormat(mEndCal.getTime(), "MM月dd日 EEEE"));
                    break;
            }

            updateDissolutionList();
        }
    };

    /**
     * Swaps the button background between the on and off drawables to match the checked state.
     */
    private CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                buttonView.setBackgroundResource(R.drawable.on);
            } else {
                buttonView.setBackgroundResource(R.drawable.off);
            }
        }
    };

    /**
     * Keeps mPlanType equal to the string for the selected radio button; this is the value later
     * sent as "Type".
     */
    private RadioGroup.OnCheckedChangeListener onRgCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            switch (checkedId) {
                case R.id.mMrbt:
                    mPlanType = getResources().getString(R.string.performance_plan_must_finish);
                    break;

                case R.id.mSrbt:
                    mPlanType = getResources().getString(R.string.performance_plan_should_finish);
                    break;
            }
        }
    };

    /**
     * Each reset icon is shown only while its own text field has focus.
     */
    private View.OnFocusChangeListener onFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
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

    /**
     * 提交计划
     */
    private void submitPlantTransactionRequest() {
        // Disabling the button prevents a second submit while the request is in flight; the
        // callback enables it again on every path.
        mSaveBtn.setEnabled(false);
        showWaitingDialogV2(getString(R.string.activity_day_plan_editor_saving));

        LinkedHashMap<String, String> mParams = new LinkedHashMap<>();
        String postString = getCustomerPostJson();
        // The "IOC_JUST_POST_ONE_STRING" key makes the HTTP helper send the JSON string itself as
        // the request body rather than as a form field.
        mParams.put("IOC_JUST_POST_ONE_STRING", postString);

        // 日志中隐藏会话标识
        LogUtil.i("Tag", TextUtils.isEmpty(App.mSession) ? postString : postString.replace(App.mSession, "***"));

        InternetConfig config = new InternetConfig();
        config.setRequest_type(0);
        FastHttp.ajax("http://203.0.113.10:8804/WebInterface.aspx",
                mParams, config, new AjaxCallBack() {
                    @Override
                    public boolean stop() {
                        return false;
                    }

                    @Override
                    public void callBack(ResponseEntity entity) {
                        mSaveBtn.setEnabled(true);

                        // Status 0 means a response arrived; any other status is treated as a
                        // timeout in the default branch.
                        switch (entity.getStatus()) {
                            case 0:
                                LogUtil.i("postdraft", entity.getContentAsString());

                                dismissWaitingDialogV2();
                                HashMap<String, Object> mResult = (HashMap<String, Object>) Handler_Json.JsonToCollection(entity.getContentAsString());
                                // Error codes 1 and 2 both show a message and call reLogin. Any
                                // other error code shows the server's errordesc. Every error code
                                // stops before the result handling below.
                                if (mResult.containsKey("errorcode")) {
                                    if (mResult.get("errorcode").toString().equals("1")) {
                                        Toast.makeText(mContext,
                                                getResources().getString(R.string.login_again),
                                                Toast.LENGTH_SHORT).show();
                                        reLogin();
                                    } else if (mResult.get("errorcode").toString().equals("2")) {
                                        Toast.makeText(mContext,
                                                getResources().getString(R.string.error_desc2),
                                                Toast.LENGTH_SHORT).show();
                                        reLogin();
                                    } else {
                                        Toast.makeText(mContext,
                                                mResult.get("errordesc").toString(),
                                                Toast.LENGTH_SHORT).show();
                                    }
                                    break;
                                }

                                // Only a resultcode of "0" posts the refresh message and closes
                                // the screen. The resultdesc toast below appears whether or not
                                // the save succeeded.
                                if (mResult.containsKey("resultcode")
                                        && mResult.get("resultcode").toString().equals("0")) {
                                    MessageBus msg = new MessageBus();
                                    msg.setAction("action_refresh_performance_master_season_My");
                                    mEventBus.post(msg);
                                    mContext.finish();
                                }

                                if (mResult.get("resultdesc") != null) {
                                    Toast.makeText(mContext,
                                            mResult.get("resultdesc").toString(),
                                            Toast.LENGTH_SHORT).show();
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
     * Builds the request JSON from the current form: fixed command name, session id, ids, type,
     * title, formatted dates, trimmed reason, and one detail object per month that has a target.
     */
    private String getCustomerPostJson() {
        JSONObject mParentJson = new JSONObject();

        try {
            mParentJson.put("command", "ALTER_Performance_Detail_Season_Under");
            mParentJson.put("sessionid", App.mSession);
            mParentJson.put("PerformanceID", mPerformanceId);
            mParentJson.put("DetailID", mDetailId);
            mParentJson.put("Type", mPlanType);
            mParentJson.put("Title", mTitleEt.getText().toString());
            // IsImportant is always sent as 0; no control on this screen sets it.
            mParentJson.put("IsImportant", 0);

            mParentJson.put("BeginTime", Utils.getDayWithFormat(mStartCal.getTime(), "yyyyMMdd"));
            mParentJson.put("EndTime", Utils.getDayWithFormat(mEndCal.getTime(), "yyyyMMdd"));

            mParentJson.put("Memo", mReasonEt.getText().toString().trim());

            JSONArray mDetailsArray = new JSONArray();
            for (int i = 0; i < mDissolutionList.size(); i++) {
                JSONObject mJsonObj = new JSONObject();
                Dissolution mDissonlution = mDissolutionList.get(i);
                // Rows with a null or empty target are skipped. Their months are simply absent
                // from DetailDataSet, and each remaining row sends its yyyyMM month as EndTime.
                if (mDissonlution.getTarget() != null && !(mDissonlution.getTarget().equals(""))) {
                    mJsonObj.put("Target", mDissonlution.getTarget());
                    mJsonObj.put("EndTime", mDissonlution.getEndTimeMonth());

                    mDetailsArray.put(mJsonObj);
                }
            }

            mParentJson.put("DetailDataSet", mDetailsArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return mParentJson.toString();
    }
}
