/*
 * Shows a week plan for confirmation, lets the user move its start day within the week, and posts
 * the confirmed plan with its per-day breakdown. onCreate builds the views and then runs initData.
 * initData loads a PlanDetailDataSet from App.mCache, or from the server for a saved plan with no
 * cache entry. setData copies that plan to the views and derives mStartWeek and mEndWeek as
 * indices into the week of mPlanDate. updateDissolutionList turns the two indices into one
 * editable breakdown row per day, and the radio group listener reruns it whenever the start day
 * changes. Save validates the title and breakdown before submitPlantTransactionRequest sends them;
 * a successful result posts a refresh message on the EventBus and closes the screen.
 */
package com.bralatia.king.ui.plan;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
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
import com.bralatia.king.adapter.DissolutionV2Adapter;
import com.bralatia.king.bean.MessageBus;
import com.bralatia.king.config.App;
import com.bralatia.king.model.entity.Dissolution;
import com.bralatia.king.model.entity.PlanDetailDataSet;
import com.bralatia.king.ui.BaseActivity;
import com.bralatia.king.util.ABViewUtil;
import com.bralatia.king.util.LogUtil;
import com.bralatia.king.util.Utils;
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

/**
 * 周计划制定确认页面
 */

public class WeekPlanAssignConfirmActivity extends BaseActivity {

    /**
     * The activity itself, used for the adapter, the save button styling and toasts.
     */
    private Activity mContext;
    // 返回布局
    private RelativeLayout returnLayout;
    // 页面标题
    private TextView mTitleTv;

    /**
     * Shows the week label passed in as the "time" extra.
     */
    private TextView mTimeTv;
    // 计划状态显示
    private TextView mPlanStateTv;
    // 任务分解
    private TextView mDissolutionTitleTv;
    // 上级任务下发标签
    private TextView mAssignTv;
    // 任务重要程序标签
    private ImageView mMattersIv;
    // 任务标题填写框
    private MaterialEditText mTitleEt;
    // 任务结束时间填写框
    private MaterialEditText mTimeMonthEndEt;
    // 任务分解列表
    private LinearListView mDissolutionLv;
    // 转换本周日报确认按钮
    private Button mSaveBtn;

    // 周开始时间安排
    private RadioGroup mStartTimeWeekRg;

    /**
     * Seven weekday buttons. Their group positions 0 to 6 match the values of mStartWeek, starting
     * with Monday.
     */
    private RadioButton mStartTimeMonbt, mStartTimeTuebt, mStartTimeWedbt;

    private RadioButton mStartTimeThubt, mStartTimeFribt, mStartTimeSatbt, mStartTimeSunbt;

    /**
     * Built from the year, month and day extras. Utils.dateToWeek turns it into the week list that
     * every start and end index refers to.
     */
    private Date mPlanDate;

    /**
     * Index into that week list of the chosen start day. The group listener keeps it at or below
     * mEndWeek.
     */
    private int mStartWeek;
    /**
     * Index of the plan's end day. Only setData sets it, and it stays 0 when the end time matches
     * no day of the week.
     */
    private int mEndWeek;

    /**
     * Plan loaded from the cache or the server; null until one of them supplies it.
     */
    private PlanDetailDataSet mPlanDataSet;

    /**
     * Breakdown rows shown in mDissolutionLv. updateDissolutionList replaces this list with a new
     * one each time it runs, so keep no other reference to it.
     */
    private ArrayList<Dissolution> mDissonlutionList;
    private DissolutionV2Adapter mAdapter;
    /**
     * Default bus, used to tell other screens to refresh after a successful confirm.
     */
    private EventBus mEventBus;

    /**
     * Separators that are hidden or recoloured when the breakdown list is empty.
     */
    private View mDissolutionLine;
    private View mLine;

    /**
     * The "time" extra. Besides being displayed, it is part of both cache keys.
     */
    private String mTime;
    /**
     * Both ids default to 0 when the extras are missing. A detail id of 0 or below selects the
     * unsaved-plan cache path in initData.
     */
    private int mPerformanceId;
    private int mDetailId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_week_plan_assign_confirm);

        //修改主题色
        RelativeLayout titleBar = (RelativeLayout) findViewById(R.id.titleBar);
        titleBar.setBackgroundColor(App.themeColor);
        mContext = this;
        // initView must run first, because initData checks a radio button and the listener that
        // reacts reads the views and fields set up there.
        initView();
        initData();
    }

    /**
     * Looks up every view and attaches the click and check listeners. It also tints the
     * week_day_select_shap drawable with the theme colour, using it for both the fill and a
     * 2-pixel stroke.
     */
    private void initView() {
        returnLayout = (RelativeLayout) findViewById(R.id.returnLayout);
        mTitleTv = (TextView) findViewById(R.id.mTitleTv);
        mTimeTv = (TextView) findViewById(R.id.mTimeTv);

        mPlanStateTv = (TextView) findViewById(R.id.mPlanStateTv);

        mDissolutionTitleTv = (TextView) findViewById(R.id.mDissolutionTitleTv);

        mAssignTv = (TextView) findViewById(R.id.mAssignTv);
        mMattersIv = (ImageView) findViewById(R.id.mMattersIv);

        mTitleEt = (MaterialEditText) findViewById(R.id.mTitleEt);

        mTimeMonthEndEt = (MaterialEditText) findViewById(R.id.mTimeMonthEndEt);

        mDissolutionLv = (LinearListView) findViewById(R.id.mDissolutionLv);
        mSaveBtn = (Button) findViewById(R.id.mSaveBtn);

        mStartTimeWeekRg = (RadioGroup) findViewById(R.id.mStartTimeWeekRg);
        mStartTimeMonbt = (RadioButton) findViewById(R.id.mStartTimeMonbt);
        mStartTimeTuebt = (RadioButton) findViewById(R.id.mStartTimeTuebt);
        mStartTimeWedbt = (RadioButton) findViewById(R.id.mStartTimeWedbt);
        mStartTimeThubt = (RadioButton) findViewById(R.id.mStartTimeThubt);
        mStartTimeFribt = (RadioButton) findViewById(R.id.mStartTimeFribt);
        mStartTimeSatbt = (RadioButton) findViewById(R.id.mStartTimeSatbt);
        mStartTimeSunbt = (RadioButton) findViewById(R.id.mStartTimeSunbt);

        mDissolutionLine = findViewById(R.id.mDissolutionLine);
        mLine = findViewById(R.id.mLine);

        returnLayout.setOnClickListener(onClickListener);
        mSaveBtn.setOnClickListener(onClickListener);
        mStartTimeWeekRg.setOnCheckedChangeListener(onRgCheckedChangeListener);

        mTitleTv.setText(getString(R.string.title_activity_week_plan_assign_confirm));

        GradientDrawable mDrawable = (GradientDrawable) ContextCompat.getDrawable(this, R.drawable.week_day_select_shap);
        mDrawable.setColor(App.themeColor);
        mDrawable.setStroke(2, App.themeColor);

        ABViewUtil.setBtnDrawbale(mContext, mSaveBtn);
    }

    /**
     * Save requires a title. When the breakdown section is visible, at least one row must also
     * have a non-empty target; otherwise a toast is shown and nothing is sent. The return layout
     * just closes the screen.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.mSaveBtn:

                    if (TextUtils.isEmpty(mTitleEt.getText().toString())) {
                        mTitleEt.setError(getResources().getString(R.string.user_task_empty));
                    } else {
                        // The section is visible only when the start and end days differ, so a
                        // single-day plan skips the row check and submits directly.
                        if (mDissolutionTitleTv.getVisibility() == View.VISIBLE) {
                            if (mDissonlutionList == null || mDissonlutionList.size() == 0) {
                                showToastShort(getString(R.string.user_task_dissolution_empty));
                            } else {
                                boolean isEmpty = true;
                                for (Dissolution model : mDissonlutionList) {
                                    if (model.getTarget() != null && !model.getTarget().equals("")) {
                                        isEmpty = false;
                                        break;
                                    }
                                }
                                //如果全部为空的情况下
                                if (isEmpty) {
                                    showToastShort(getString(R.string.user_task_dissolution_empty));
                                } else {
                                    submitPlantTransactionRequest();
                                }
                            }
                        } else {
                            submitPlantTransactionRequest();
                        }
                    }
                    break;
                case R.id.returnLayout:
                    finish();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Reads the extras, builds mPlanDate and loads the plan, preferring the cache. Only a positive
     * detail id falls back to a server request when the cache is empty.
     */
    private void initData() {
        mDissonlutionList = new ArrayList<Dissolution>();
        mEventBus = EventBus.getDefault();
        mTime = getIntent().getStringExtra("time");
        mPerformanceId = getIntent().getIntExtra("performance_id", 0);
        mDetailId = getIntent().getIntExtra("detail_id", 0);
        int mYear = getIntent().getIntExtra("year", 0);
        int mMonth = getIntent().getIntExtra("month", 0);
        int mToday = getIntent().getIntExtra("day", 0);

        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.YEAR, mYear);
        // Calendar months are zero-based, so month 3 from the intent becomes Calendar.MARCH (value
        // 2). Missing extras give year 0, month -1 and day 0, which Calendar rolls over.
        cal.set(Calendar.MONTH, mMonth - 1);
        cal.set(Calendar.DAY_OF_MONTH, mToday);

        mPlanDate = cal.getTime();

        mStartWeek = 0;
        mEndWeek = 0;
        // If this changes the checked button, the group listener fires with start and end both 0.
        // That builds an empty breakdown and hides the section until plan data arrives.
        mStartTimeMonbt.setChecked(true);

        // 获取缓存
        if (mDetailId > 0) {

            // Saved plans are cached one per detail id, under a key made of the week label, the
            // detail id and App.mConfigId.
            String mKey = "cache_key_week_plan_detail_" + mTime + "_" + mDetailId + "_" + App.mConfigId;
            String cacheStr = App.mCache.getAsString(mKey);
            if (TextUtils.isEmpty(cacheStr)) {
                getWeekPlanDetailRequest();
            } else {
                mPlanDataSet = (PlanDetailDataSet) Utils.jsonToBean(cacheStr, new TypeToken<PlanDetailDataSet>() {
                }.getType());
                setData();
            }

        } else if (mDetailId <= 0) {
            // 未保存的计划按 -mDetailId 从缓存列表中取
            String mKey = "cache_key_week_plan_detail_" + mTime + "_" + App.mConfigId;
            JSONArray mJsonArray = App.mCache.getAsJSONArray(mKey);
            if (mJsonArray != null) {
                try {
                    // Unsaved plans share one cached array, indexed by the negated detail id: 0
                    // reads element 0, and -2 reads element 2. If the array is missing, the screen
                    // stays unfilled and no request is made.
                    mPlanDataSet = (PlanDetailDataSet) Utils.jsonToBean(mJsonArray.getString(-mDetailId), new TypeToken<PlanDetailDataSet>() {
                    }.getType());
                    setData();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Fills the views from mPlanDataSet. It derives the start and end indices by matching the
     * plan's yyyyMMdd begin and end times against the week, then rebuilds the breakdown from the
     * plan's detail rows.
     */
    private void setData() {

        mTimeTv.setText(mTime);
        mTitleEt.setText(mPlanDataSet.getTitle());
        mPlanStateTv.setText(mPlanDataSet.getStatus());
        mAssignTv.setText(mPlanDataSet.getAssignUserName());

        if (mPlanDataSet.getType().equals(getString(R.string.performance_plan_must_finish))) {
            mMattersIv.setImageResource(R.drawable.icon_must_orange);
        } else if (mPlanDataSet.getType().equals(getString(R.string.performance_plan_should_finish))) {
            mMattersIv.setImageResource(R.drawable.icon_try_green);
        }

        //判断是否需要改变计划状态
        if (mPlanDataSet.getStatus().equals(getString(R.string.give_plan_right)) ||
                mPlanDataSet.getStatus().equals(getString(R.string.give_plan_right_under))) {
            // Either of the two status strings is shown as the second one, in red.
            mPlanStateTv.setText(getString(R.string.give_plan_right_under));
            mPlanStateTv.setTextColor(getResources().getColor(R.color.red_text));
        }

        // Position i in this list lines up with the i-th radio button, so matching a date gives
        // its index directly.
        List<Date> weekDates = Utils.dateToWeek(mPlanDate);

        for (int i = 0; i < weekDates.size(); i++) {
            Date d = weekDates.get(i);
            if (Utils.getDayWithFormat(d, "yyyyMMdd").equals(mPlanDataSet.getBeginTime())) {
                mStartWeek = i;
            }
            if (Utils.getDayWithFormat(d, "yyyyMMdd").equals(mPlanDataSet.getEndTime())) {
                mEndWeek = i;
                mTimeMonthEndEt.setText(Utils.getDayWithFormat(d, "MM月dd日 EEEE"));
            }
        }

        // Checking a button can trigger onRgCheckedChangeListener. mStartWeek is already set here,
        // so the listener keeps it and only rebuilds from the old rows, which the loop below
        // replaces.
        switch (mStartWeek) {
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

        // Each plan detail becomes a row holding only its target and its end date, split into a
        // yyyyMM month and a Utils.getDay day. updateDissolutionList then maps these rows onto the
        // chosen day range.
        mDissonlutionList.clear();
        for (int i = 0; i < mPlanDataSet.getDetailDataSet().size(); i++) {
            Dissolution d = new Dissolution();
            Calendar cal = null;
            PlanDetailDataSet.DetailDataSet md = mPlanDataSet.getDetailDataSet().get(i);
            cal = Calendar.getInstance();
            cal.setTime(Utils.getDate(md.getEndTime(), "yyyyMMdd"));

            d.setTarget(md.getTarget());
            d.setEndTimeMonth(Utils.getDayWithFormat(cal.getTime(), "yyyyMM"));
            d.setEndTimeDay(Utils.getDay(cal.getTime()));

            mDissonlutionList.add(d);
        }
        updateDissolutionList();
    }

    /**
     * Rebuilds the breakdown as one row per day, from the start index to the end index inclusive.
     * For example, start 1 and end 4 give four rows, for week positions 1 through 4. Equal indices
     * give an empty list and hide the whole section, which is what the save check relies on.
     */
    private void updateDissolutionList() {
        List<Date> weekDates = Utils.dateToWeek(mPlanDate);
        Calendar cal1 = Calendar.getInstance();
        cal1.setTime(weekDates.get(mStartWeek));

        //临时数据存储
        ArrayList<Dissolution> temp_model = mDissonlutionList;
        // A fresh list is needed because the old rows are still read for carry-over and are
        // cleared afterwards.
        mDissonlutionList = new ArrayList<Dissolution>();

        if (mStartWeek != mEndWeek) {
            // yyyyMMdd strings sort in date order, so this string comparison stops after the end
            // day even when the week crosses into a new month.
            while (Utils.getDayWithFormat(cal1.getTime(), "yyyyMMdd").compareTo(Utils.getDayWithFormat(weekDates.get(mEndWeek), "yyyyMMdd")) <= 0) {
                Dissolution dissolution = new Dissolution();
                dissolution.setTarget("");
                dissolution.setEndTimeMonth(Utils.getDayWithFormat(cal1.getTime(), "yyyyMM"));
                dissolution.setEndTimeDay(Utils.getDay(cal1.getTime()));
                if (temp_model != null && temp_model.size() > 0) {
                    // 保留同一天已填写的分解目标
                    for (Dissolution model : temp_model) {
                        // A target is carried over only when it is non-empty and the day values
                        // match; the month is not compared. The first match wins.
                        if (!model.getTarget().equals("") && dissolution.getEndTimeDay().equals(model.getEndTimeDay())) {
                            dissolution.setTarget(model.getTarget());
                            break;
                        }
                    }
                }
                mDissonlutionList.add(dissolution);
                cal1.add(Calendar.DATE, 1);
            }
        }

        // Empties the previous list object; the new rows have already copied the targets they
        // need.
        temp_model.clear();
        // A new adapter is built on every rebuild instead of updating the old one, so edits made
        // in rows that fall outside the new range are dropped.
        mAdapter = new DissolutionV2Adapter(mContext, mDissonlutionList, "week", "", "", "");
        mDissolutionLv.setAdapter(mAdapter);

        if (mDissonlutionList.size() != 0) {
            mDissolutionTitleTv.setVisibility(View.VISIBLE);
            mDissolutionLv.setVisibility(View.VISIBLE);
        } else {
            mDissolutionTitleTv.setVisibility(View.GONE);
            mDissolutionLine.setVisibility(View.GONE);
            mDissolutionLv.setVisibility(View.GONE);
            mLine.setBackgroundColor(getResources().getColor(R.color.divider));
        }

    }

    /**
     * Maps the checked button to a start index. A start later than the end day is refused with a
     * toast and the previous button is checked again. That re-enters this listener with the old,
     * valid index, which rebuilds the list.
     */
    private RadioGroup.OnCheckedChangeListener onRgCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(RadioGroup radioGroup, int selectedId) {
            int earlyStartWeek = mStartWeek;
            switch (selectedId) {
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
                default:
                    break;
            }
            if (mStartWeek > mEndWeek) {
                mStartWeek = earlyStartWeek;
                showToastShort(getString(R.string.activity_summary_date_tips));
                switch (mStartWeek) {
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
                    default:
                        break;
                }
            } else {
                updateDissolutionList();
            }
        }
    };

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // The seven buttons share the group's measured width, less 16 pixels each, and are
            // made square: a 770-pixel group gives 94-pixel buttons. This runs each time focus is
            // gained, when layout has already measured the group.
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
        }
    }

    /**
     * Fetches the plan for mPerformanceId and mDetailId as one posted JSON string, with a
     * 30-second timeout, then fills the screen through setData.
     */
    private void getWeekPlanDetailRequest() {
        showWaitingDialogV2("");

        LinkedHashMap<String, String> mParams = new LinkedHashMap<>();
        mParams.put("IOC_JUST_POST_ONE_STRING", getWeekPlanDetailPostJson());

        InternetConfig mInternetConfig = new InternetConfig();
        mInternetConfig.setRequest_type(0);
        mInternetConfig.setTimeout(30000);

        FastHttp.ajax("http://203.0.113.10:8804/WebInterface.aspx", mParams, mInternetConfig, new AjaxCallBack() {

            @Override
            public boolean stop() {
                return false;
            }

            @Override
            public void callBack(ResponseEntity entity) {
                dismissWaitingDialogV2();
                switch (entity.getStatus()) {
                    case 0:
                        LogUtil.i("earn:", entity.getContentAsString());

                        Gson gson = new Gson();
                        Type type = new TypeToken<PlanDetailDataSet>() {
                        }.getType();
                        mPlanDataSet = gson.fromJson(entity.getContentAsString(), type);

                        // An error description is handled first: two known descriptions force a
                        // new login, and any other is shown as it is. A reply with no title and no
                        // error counts as a failure and shows the timeout message.
                        if (mPlanDataSet != null && !TextUtils.isEmpty(mPlanDataSet.getErrordesc())) {
                            if (mPlanDataSet.getErrordesc().equals(getResources().getString(R.string.error_desc1))) {
                                showToastShort(getString(R.string.login_again));
                                reLogin();
                            } else if (mPlanDataSet.getErrordesc().equals(getResources().getString(R.string.error_desc2))) {
                                showToastShort(getString(R.string.error_desc2));
                                reLogin();
                            } else {
                                showToastShort(mPlanDataSet.getErrordesc());
                            }
                        } else if (mPlanDataSet != null && !TextUtils.isEmpty(mPlanDataSet.getTitle())) {
                            setData();
                        } else {
                            dismissWaitingDialogV2();
                            showToastShort(getString(R.string.time_out));
                        }
                        break;
                    default:
                        dismissWaitingDialogV2();
                        showToastShort(getString(R.string.time_out));
                        break;
                }
            }
        });

    }

    /**
     * Save stays disabled until the reply arrives, so the confirm cannot be sent twice while
     * waiting. The callback enables it again in every branch.
     */
    private void submitPlantTransactionRequest() {
        mSaveBtn.setEnabled(false);
        showWaitingDialogV2(getString(R.string.activity_day_plan_editor_saving));

        LinkedHashMap<String, String> mParams = new LinkedHashMap<>();
        String postString = getWeekPlanTransactionPostJson();
        mParams.put("IOC_JUST_POST_ONE_STRING", postString);
        InternetConfig mInternetConfig = new InternetConfig();
        mInternetConfig.setRequest_type(0);

        FastHttp.ajax("http://203.0.113.10:8804/WebInterface.aspx", mParams, mInternetConfig, new AjaxCallBack() {

            @Override
            public boolean stop() {
                return false;
            }

            @SuppressWarnings("unchecked")
            @Override
            public void callBack(ResponseEntity entity) {
                mSaveBtn.setEnabled(true);
                switch (entity.getStatus()) {
                    case 0:
                        LogUtil.i("postdraft", entity.getContentAsString());
                        dismissWaitingDialogV2();
                        // The reply is parsed into a map. An errorcode of "1" or "2" forces a new
                        // login; any other code shows errordesc and keeps the screen open.
                        HashMap<String, Object> mResult = (HashMap<String, Object>) Handler_Json.JsonToCollection(entity.getContentAsString());
                        if (mResult.containsKey("errorcode")) {
                            if (mResult.get("errorcode").toString().equals("1")) {
                                showToastShort(getString(R.string.login_again));
                                reLogin();
                            } else if (mResult.get("errorcode").toString().equals("2")) {
                                showToastShort(getString(R.string.error_desc2));
                                reLogin();
                            } else {
                                showToastShort(mResult.get("errordesc").toString());
                            }
                        } else {
                            // Only a resultcode of "0" posts the refresh action. Any reply without
                            // an errorcode still shows resultdesc and closes the screen.
                            if (mResult.containsKey("resultcode")) {
                                if (mResult.get("resultcode").toString().equals("0")) {
                                    MessageBus msg = new MessageBus();
                                    msg.setAction("action_refresh_performance_master_week_my");
                                    mEventBus.post(msg);
                                }
                            }
                            showToastShort(mResult.get("resultdesc").toString());
                            finish();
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
     * Body for loading the plan: command, session and the two ids.
     */
    private String getWeekPlanDetailPostJson() {
        JSONObject mParentJson = new JSONObject();
        try {
            mParentJson.put("command", "Get_Performance_Detail_Week_My");
            mParentJson.put("sessionid", App.mSession);
            mParentJson.put("performanceid", mPerformanceId);
            mParentJson.put("detailid", mDetailId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mParentJson.toString();
    }

    /**
     * Body for the confirmation: the ids, the chosen start day as yyyyMMdd, and a DetailDataSet
     * array built from the breakdown rows. The end day is not sent separately.
     */
    private String getWeekPlanTransactionPostJson() {
        JSONObject mParentJson = new JSONObject();
        try {
            mParentJson.put("command", "CONFIRM7_Performance_Detail_Week_My");
            mParentJson.put("sessionid", App.mSession);
            mParentJson.put("DetailID", mDetailId);
            mParentJson.put("PerformanceID", mPerformanceId);

            List<Date> weekDates = Utils.dateToWeek(mPlanDate);
            mParentJson.put("BeginTime", Utils.getDayWithFormat(weekDates.get(mStartWeek), "yyyyMMdd"));
            JSONObject mJsonObj = null;
            JSONArray mDetailsArray = new JSONArray();

            for (int i = 0; i < mDissonlutionList.size(); i++) {
                mJsonObj = new JSONObject();
                Dissolution mDissonlution = mDissonlutionList.get(i);
                // Rows with empty targets are left out, so the array holds only filled days; with
                // no breakdown rows it is sent empty.
                if (mDissonlution.getTarget() != null && !mDissonlution.getTarget().equals("")) {
                    mJsonObj.put("Target", mDissonlution.getTarget());
                    // EndTime is the row's month string followed directly by its day string.
                    mJsonObj.put("EndTime",
                            mDissonlution.getEndTimeMonth() + mDissonlution.getEndTimeDay());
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
