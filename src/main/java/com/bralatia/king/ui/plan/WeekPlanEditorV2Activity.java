/*
 * Edits one weekly plan entry: its title, a "must" or "should" type, a start and end weekday
 * within the week of the plan date, and one optional target per day when the range covers more
 * than one day. The mode comes from the "action" intent extra. Adding starts blank, with an
 * optional list of titles from a passed-in template. Changing loads the entry from the cache or
 * the server into the form through setData. Every radio change funnels through
 * updateDissolutionList, which rebuilds the per-day rows. Saving posts JSON built by
 * getWeekPlanTransactionPostJson, picking the command from the save button's tag; when the request
 * fails for a draft, the entry is kept in App.mCache and an EventBus message announces it. The
 * mOld* snapshot lets hasModify ask for confirmation before leaving with unsaved edits.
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
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.bralatia.king.model.entity.PlanDetailDataSet;
import com.bralatia.king.model.entity.WeekPlanDataSet;
import com.bralatia.king.ui.BaseActivity;
import com.bralatia.king.ui.dialog.Confirm_FD;
import com.bralatia.king.ui.routinetemplate.RoutineTemplateImportActivity;
import com.bralatia.king.util.ABViewUtil;
import com.bralatia.king.util.LogUtil;
import com.bralatia.king.util.TextCountWatcher;
import com.bralatia.king.util.Utils;
import com.bralatia.king.widget.AnimationLinearLayout;
import com.bralatia.king.widget.NoScrollListView;
import com.linearlistview.LinearListView;
import com.rengwuxian.materialedittext.MaterialEditText;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 周计划编辑器
 */
public class WeekPlanEditorV2Activity extends BaseActivity {
    private Activity mContext;
    private RelativeLayout returnLayout;
    private TextView mTitleTv,mEditTv, mPlanStateTv,mDissolutionTitleTv,mCancelTv;
    private RadioGroup mTypeRgp,mStartTimeWeekRg,mEndTimeWeekRg;
    private RadioButton  mMrbt,mSrbt,mStartTimeMonbt,mStartTimeTuebt,mStartTimeWedbt,mStartTimeThubt,mStartTimeFribt,
            mStartTimeSatbt,mStartTimeSunbt,mEndTimeMonbt,mEndTimeTuebt,mEndTimeWedbt,mEndTimeThubt,mEndTimeFribt,
            mEndTimeSatbt,mEndTimeSunbt;
    private MaterialEditText mTitleEt,mReasonEt;
    private AnimationLinearLayout mAllWeekPlanLl;
    private NoScrollListView mAllWeekPlanLv;
    private TextView mTimeTv;
    private DissolutionV2Adapter mAdapter;
    private DetailDayPlanAdapter adapter;
    private EventBus mEventBus;
    private Date mPlanDate;//计划执行日
    private View mReasonLine,mDissolutionLine,mLine;
    /**
     * Index into the seven dates returned by Utils.dateToWeek(mPlanDate); the switches in setData
     * map 0..6 to the Monday..Sunday buttons.
     */
    private int mStartWeek;//开始日（0为周一）
    private int mEndWeek;//结束日（0为周一）
    private int mPerformanceId;    //计划执行单id
    /**
     * Positive for an entry known to the server; zero or negative for a local draft, whose
     * position in the cached draft array is -mDetailId.
     */
    private int mDetailId;    // 计划详情id
    private String mAction;//动作
    /**
     * Per-day breakdown rows from the start day to the end day inclusive; updateDissolutionList
     * replaces it with a new list on every range change and leaves it empty when start equals end.
     */
    private ArrayList<Dissolution> mDissonlutionList;
    private Button mSaveBtn;
    private PlanDetailDataSet mPlanDataSet; //提交编辑数据源
    private WeekPlanDataSet mWeekDataSet; //获取模板数据源
    private String mTime;//时间
    private String mStatus;//审核状态
    /**
     * Snapshot of the loaded or default values that hasModify compares against; mOldDissolution is
     * every row's month, day and target joined into one string.
     */
    private String mOldContent,mOldType,mOldStartTime,mOldEndTime,mOldDissolution;//原数据
    private LinearLayout mPlanStuteLl; //计划状态
    private RelativeLayout mReasonLayout; //修改原因
    /**
     * These three codes are stored as the save button's tag and read back as the request code,
     * which picks the server command and the offline fallback path.
     */
    private int ADD_DRAFT = 0;  //新建草稿
    private int CHANGE_DRAFT = 1;  //草稿修改
    private int ALTER_MONTH_PLAN_MY = 2;//修改计划（我的）
    private ImageView mTitleResetIv,mReasonResetIv;
    private String mPlanType; //计划类型
    private LinearListView mDissolutionLv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_week_plan_editor_v2);
        RelativeLayout titleBar = (RelativeLayout)findViewById(R.id.titleBar);
        titleBar.setBackgroundColor(App.themeColor);
        // Tints the selected-weekday background drawable with the theme colour for both fill and a
        // 2px stroke.
        GradientDrawable sd =(GradientDrawable) ContextCompat.getDrawable(this, R.drawable.week_day_select_shap);
        sd.setColor(App.themeColor);
        sd.setStroke(2,App.themeColor);
        mContext = this;
        // initView must run first, because initData checks radio buttons whose change listeners
        // are attached in initView.
        initView();
        initData();
    }

    private void initView() {
        returnLayout = (RelativeLayout)findViewById(R.id.returnLayout);
        mReasonLayout = (RelativeLayout)findViewById(R.id.mReasonLayout);
        mPlanStuteLl = (LinearLayout)findViewById(R.id.mPlanStuteLl);
        mTitleTv = (TextView)findViewById(R.id.mTitleTv);
        mEditTv = (TextView)findViewById(R.id.mEditTv);
        mCancelTv = (TextView)findViewById(R.id.mCancelTv);
        mTimeTv = (TextView)findViewById(R.id.mTimeTv);
        mPlanStateTv = (TextView)findViewById(R.id.mPlanStateTv);
        mDissolutionTitleTv = (TextView)findViewById(R.id.mDissolutionTitleTv);
        mTypeRgp = (RadioGroup)findViewById(R.id.mTypeRgp);
        mStartTimeWeekRg = (RadioGroup)findViewById(R.id.mStartTimeWeekRg);
        mEndTimeWeekRg = (RadioGroup)findViewById(R.id.mEndTimeWeekRg);
        mMrbt = (RadioButton)findViewById(R.id.mMrbt);
        mSrbt = (RadioButton)findViewById(R.id.mSrbt);
        mStartTimeMonbt = (RadioButton)findViewById(R.id.mStartTimeMonbt);
        mStartTimeTuebt = (RadioButton)findViewById(R.id.mStartTimeTuebt);
        mStartTimeWedbt = (RadioButton)findViewById(R.id.mStartTimeWedbt);
        mStartTimeThubt = (RadioButton)findViewById(R.id.mStartTimeThubt);
        mStartTimeFribt = (RadioButton)findViewById(R.id.mStartTimeFribt);
        mStartTimeSatbt = (RadioButton)findViewById(R.id.mStartTimeSatbt);
        mStartTimeSunbt = (RadioButton)findViewById(R.id.mStartTimeSunbt);
        mEndTimeMonbt = (RadioButton)findViewById(R.id.mEndTimeMonbt);
        mEndTimeTuebt = (RadioButton)findViewById(R.id.mEndTimeTuebt);
        mEndTimeWedbt = (RadioButton)findViewById(R.id.mEndTimeWedbt);
        mEndTimeThubt = (RadioButton)findViewById(R.id.mEndTimeThubt);
        mEndTimeFribt = (RadioButton)findViewById(R.id.mEndTimeFribt);
        mEndTimeSatbt = (RadioButton)findViewById(R.id.mEndTimeSatbt);
        mEndTimeSunbt = (RadioButton)findViewById(R.id.mEndTimeSunbt);
        mTitleEt = (MaterialEditText)findViewById(R.id.mTitleEt);
        mReasonEt = (MaterialEditText)findViewById(R.id.mReasonEt);
        mAllWeekPlanLv =(NoScrollListView)findViewById(R.id.mAllWeekPlanLv);
        mDissolutionLv= (LinearListView) findViewById(R.id.mDissolutionLv);
        mAllWeekPlanLl = (AnimationLinearLayout)findViewById(R.id.mAllWeekPlanLl);
        mSaveBtn = (Button)findViewById(R.id.mSaveBtn);
        mTitleResetIv = (ImageView)findViewById(R.id.mTitleResetIv);
        mReasonResetIv = (ImageView)findViewById(R.id.mReasonResetIv);
        mReasonLine = findViewById(R.id.mReasonLine);
        mDissolutionLine = findViewById(R.id.mDissolutionLine);
        mLine = findViewById(R.id.mLine);
        // The reason row, cancel text and return button stay hidden until initData has picked the
        // add or change mode.
        mReasonLayout.setVisibility(View.GONE);
        mReasonLine.setVisibility(View.GONE);
        mCancelTv.setVisibility(View.GONE);
        returnLayout.setVisibility(View.GONE);
        mCancelTv.setOnClickListener(onClickListener);
        returnLayout.setOnClickListener(onClickListener);
        mSaveBtn.setOnClickListener(onClickListener);
        mTitleResetIv.setOnClickListener(onClickListener);
        mReasonResetIv.setOnClickListener(onClickListener);
        mEditTv.setOnClickListener(onClickListener);
        // One listener serves the type group and both weekday groups; it tells them apart by the
        // checked button id.
        mTypeRgp.setOnCheckedChangeListener(onRgCheckedChangeListener);
        mStartTimeWeekRg.setOnCheckedChangeListener(onRgCheckedChangeListener);
        mEndTimeWeekRg.setOnCheckedChangeListener(onRgCheckedChangeListener);
        mTitleEt.setOnFocusChangeListener(onFocusChangeListener);
        mReasonEt.setOnFocusChangeListener(onFocusChangeListener);
        mAllWeekPlanLl.setBackgroundColor(App.alphaColor);
        ABViewUtil.setBtnDrawbale(mContext, mSaveBtn);
        mMrbt.setCompoundDrawablesWithIntrinsicBounds(ABViewUtil.getBtnSelector(mContext, App.themeColor), null, null, null);
        mSrbt.setCompoundDrawablesWithIntrinsicBounds(ABViewUtil.getBtnSelector(mContext, App.themeColor), null, null, null);
        mTitleEt.addTextChangedListener(new TextCountWatcher());
    }

    private void initData() {
        // The list and mPlanDate must exist before the day buttons are checked below, since
        // checking one can fire the group listener, which calls updateDissolutionList and reads
        // both.
        mDissonlutionList = new ArrayList<>();
        mEventBus = EventBus.getDefault();
        mAction = getIntent().getStringExtra("action");
        mTime = getIntent().getStringExtra("time");
        mPerformanceId = getIntent().getIntExtra("performance_id",0);
        mDetailId = getIntent().getIntExtra("detail_id",0);
        int mYear  = getIntent().getIntExtra("year", 0);
        int mMonth  = getIntent().getIntExtra("month", 0);
        int mToday  = getIntent().getIntExtra("day", 0);
        mMrbt.setChecked(true);
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.YEAR, mYear);
        // The intent carries a 1-based month while Calendar.MONTH is 0-based, so month 5 becomes 4
        // (May); a missing extra gives 0 and then -1, which lenient Calendar rolls back to
        // December of the year before.
        cal.set(Calendar.MONTH, mMonth - 1);
        cal.set(Calendar.DAY_OF_MONTH, mToday);
        mPlanDate = cal.getTime();
        // Defaults to a Monday-to-Monday range, a single day, so no per-day rows are built until
        // the user widens it.
        mStartWeek = 0;
        mEndWeek = 0;
        mStartTimeMonbt.setChecked(true);
        mEndTimeMonbt.setChecked(true);
        mPlanType = getString(R.string.performance_plan_must_finish);
        mOldType = mPlanType;
        mOldContent = "";
        mOldDissolution = "";
        // The default snapshot uses index 0 for both start and end, matching the Monday defaults
        // above, so an untouched new form is not treated as modified.
        List<Date> mDateList = Utils.dateToWeek(mPlanDate);
        mOldStartTime = Utils.getDayWithFormat(mDateList.get(0),"yyyyMMdd");
        mOldEndTime = Utils.getDayWithFormat(mDateList.get(0) , "yyyyMMdd");
        if (mAction.equals("action_for_plan_add")){ //新建
            mTitleTv.setText(getResources().getString(R.string.title_activity_week_plan_editor_new));
            returnLayout.setVisibility(View.VISIBLE);
            // A new entry is always saved with the add code, and its status is draft, which allows
            // the offline fallback in submitPlantTransactionRequest.
            mSaveBtn.setTag(ADD_DRAFT);
            mStatus = getString(R.string.draft);
            mEditTv.setVisibility(View.VISIBLE);
            mEditTv.setText(getString(R.string.btn_import));
            // A template passed as JSON only fills the read-only list of existing titles; an empty
            // or missing data set hides that section.
            if (getIntent().hasExtra("plan")) {
                Gson gson = new Gson();
                mWeekDataSet = gson.fromJson(getIntent().getStringExtra("plan"), WeekPlanDataSet.class);
                if(mWeekDataSet.getDataSet() == null || mWeekDataSet.getDataSet().size() ==0){
                    mAllWeekPlanLl.setVisibility(View.GONE);
                }else{
                    mAllWeekPlanLl.setVisibility(View.VISIBLE);
                    ArrayList<String> mWeekList = new ArrayList<>();
                    for(WeekPlanDataSet.DetailDataSet detailDataSet:mWeekDataSet.getDataSet()){
                        mWeekList.add(detailDataSet.getTitle());
                    }
                    adapter = new DetailDayPlanAdapter(mContext,mWeekList);
                    mAllWeekPlanLv.setAdapter(adapter);
                    if(mWeekDataSet.getState() != null && mWeekDataSet.getState().equals(getString(R.string.performance_plan_have_audited))) {
                        mTitleTv.setText(getString(R.string.title_activity_day_plan_editor_new_temporary) + getString(R.string.submit_and_summary_statistics_week));
                    }
                }
            }
            // Builds the initial, empty breakdown and hides its section, since start and end are
            // both Monday.
            updateDissolutionList();
        }else if (mAction.equals("action_for_plan_changes")){//编辑
            mTitleTv.setText(getResources().getString(R.string.title_activity_week_plan_editor_modify));
            mReasonLayout.setVisibility(View.VISIBLE);
            mReasonLine.setVisibility(View.VISIBLE);
            mPlanStuteLl.setVisibility(View.VISIBLE);
            mCancelTv.setVisibility(View.VISIBLE);
            // The status from the intent is a placeholder; setData overwrites it from the loaded
            // entry.
            mStatus = getIntent().getStringExtra("status");
            getIntent().getIntExtra("is_assign",0);
        }
        if(mAction.equals("action_for_plan_changes") && mDetailId > 0 ){
            // Same key that the offline save writes in submitPlantTransactionRequest, so a failed
            // edit is reloaded here from the cache instead of the server.
            String mPlanCacheKey = "cache_key_week_plan_detail_"+mTime+"_"+mDetailId+"_" + App.mConfigId;
            String mPlan = App.mCache.getAsString(mPlanCacheKey);
            if (TextUtils.isEmpty(mPlan)) {
                getWeekPlanDetailRequest();
            } else {
                mPlanDataSet = (PlanDetailDataSet) Utils.jsonToBean(mPlan, new TypeToken<PlanDetailDataSet>() {}.getType());
                setData();
            }
        }else if(mAction.equals("action_for_plan_changes") && mDetailId <= 0) {//草稿状态的计划
            // Drafts live in one JSON array per week and config; a detail id of -2, for example,
            // reads element 2 of that array.
            String mNetWorkPlanKey = "cache_key_week_plan_detail_" + mTime + "_" + App.mConfigId;
            // 获取缓存
            JSONArray mJsonArray = App.mCache.getAsJSONArray(mNetWorkPlanKey);
            //获取草稿计划详情
            if (mJsonArray != null) {
                try {
                    mPlanDataSet = (PlanDetailDataSet) Utils.jsonToBean(mJsonArray.getString(-mDetailId), new TypeToken<PlanDetailDataSet>() {
                    }.getType());
                    setData();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void setData(){
        // The loaded status decides, at the end of this method, which save code and which reason
        // field apply.
        mStatus = mPlanDataSet.getStatus();
        mTimeTv.setText(mTime);
        mTitleEt.setText(mPlanDataSet.getTitle());
        mPlanStateTv.setText(mPlanDataSet.getStatus());
        mOldContent = mPlanDataSet.getTitle();
        // A type matching neither resource string leaves the type radio, mPlanType and mOldType at
        // their current values.
        if(mPlanDataSet.getType().equals(getString(R.string.performance_plan_must_finish))){
            mMrbt.setChecked(true);
            mPlanType  = getString(R.string.performance_plan_must_finish);
            mOldType  = getString(R.string.performance_plan_must_finish);
        }else  if(mPlanDataSet.getType().equals(getString(R.string.performance_plan_should_finish))){
            mSrbt.setChecked(true);
            mPlanType  = getString(R.string.performance_plan_should_finish);
            mOldType  = getString(R.string.performance_plan_should_finish);
        }
        List<Date> mDateList = Utils.dateToWeek(mPlanDate);
        // Finds the weekday indexes whose yyyyMMdd date equals the stored begin and end times; a
        // date outside this week leaves the previous index in place.
        for(int i=0;i<mDateList.size();i++){
            Date d = mDateList.get(i);
            if(Utils.getDayWithFormat(d, "yyyyMMdd").equals(mPlanDataSet.getBeginTime())){
                mStartWeek = i;
            }
            if(Utils.getDayWithFormat(d,"yyyyMMdd").equals(mPlanDataSet.getEndTime())){
                mEndWeek = i;
            }
        }
        // Checking a day button can trigger the group listener, which rebuilds the breakdown; the
        // rows loaded below then replace that result.
        switch (mStartWeek){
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
        switch (mEndWeek){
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
        mOldStartTime = mPlanDataSet.getBeginTime();
        mOldEndTime = mPlanDataSet.getEndTime();
        // Converts the stored detail rows into breakdown rows, splitting each yyyyMMdd end time
        // into a yyyyMM month string and a day value.
        mDissonlutionList.clear();
        for (int i =0;i<mPlanDataSet.getDetailDataSet().size();i++){
            Dissolution model = new Dissolution();
            PlanDetailDataSet.DetailDataSet mData = mPlanDataSet.getDetailDataSet().get(i);
            Calendar cal = Calendar.getInstance();
            cal.setTime(Utils.getDate(mData.getEndTime(), "yyyyMMdd"));
            model.setTarget(mData.getTarget());
            model.setEndTimeMonth(Utils.getDayWithFormat(cal.getTime(),"yyyyMM"));
            model.setEndTimeDay(Utils.getDay(cal.getTime()));
            mDissonlutionList.add(model);
        }
        // Re-fits the loaded rows to the start..end range, keeping each target whose day matches;
        // rows outside the range are dropped.
        updateDissolutionList();
      // The snapshot is taken after the rebuild and in the same format hasModify uses, so an
      // unchanged entry compares equal.
      if(mDissonlutionList.size() != 0) {
          mOldDissolution = "";
          for(Dissolution model:mDissonlutionList){
              mOldDissolution = mOldDissolution + model.getEndTimeMonth() + model.getEndTimeDay()+model.getTarget();
          }
      }
        // Draft, failed and pending entries are saved again as drafts without a reason; an audited
        // entry needs the alter command and a reason; any other status leaves the tag as it was.
        if(mStatus.equals(getString(R.string.draft)) || mStatus.equals(getString(R.string.performance_plan_audit_failed))){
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

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if(hasFocus){
            // Each of the seven day buttons becomes a square one ninth of the group's measured
            // width; this runs every time the window gains focus.
            int mWith = mStartTimeWeekRg.getMeasuredWidth()/9;
            mStartTimeMonbt.setWidth(mWith);
            mStartTimeMonbt.setHeight(mWith);
            mStartTimeTuebt.setWidth(mWith);
            mStartTimeTuebt.setHeight(mWith);
            mStartTimeWedbt.setWidth(mWith);
            mStartTimeWedbt.setHeight(mWith);
            mStartTimeThubt.setWidth(mWith);
            mStartTimeThubt.setHeight(mWith);
            mStartTimeFribt.setWidth(mWith);
            mStartTimeFribt.setHeight(mWith);
            mStartTimeSatbt.setWidth(mWith);
            mStartTimeSatbt.setHeight(mWith);
            mStartTimeSunbt.setWidth(mWith);
            mStartTimeSunbt.setHeight(mWith);
            mEndTimeMonbt.setWidth(mWith);
            mEndTimeMonbt.setHeight(mWith);
            mEndTimeTuebt.setWidth(mWith);
            mEndTimeTuebt.setHeight(mWith);
            mEndTimeWedbt.setWidth(mWith);
            mEndTimeWedbt.setHeight(mWith);
            mEndTimeThubt.setWidth(mWith);
            mEndTimeThubt.setHeight(mWith);
            mEndTimeFribt.setWidth(mWith);
            mEndTimeFribt.setHeight(mWith);
            mEndTimeSatbt.setWidth(mWith);
            mEndTimeSatbt.setHeight(mWith);
            mEndTimeSunbt.setWidth(mWith);
            mEndTimeSunbt.setHeight(mWith);
        }

    }

    private void updateDissolutionList(){
        List<Date> mDateList = Utils.dateToWeek(mPlanDate);
        Calendar cal = Calendar.getInstance();
        cal.setTime(mDateList.get(mStartWeek));
        // The old list is kept only to copy targets across; the new list gets one row per day.
        ArrayList<Dissolution> mTemporaryList = mDissonlutionList;
        mDissonlutionList = new ArrayList<>();
        // When start equals end the new list stays empty and the breakdown section is hidden;
        // start after end also yields nothing, because the first loop test fails.
        if(mStartWeek != mEndWeek){
            // Fixed-width yyyyMMdd strings compare in date order, so the loop walks day by day up
            // to and including the end date; Tuesday to Thursday gives three rows.
            while (Utils.getDayWithFormat(cal.getTime(), "yyyyMMdd").compareTo(Utils.getDayWithFormat(mDateList.get(mEndWeek), "yyyyMMdd")) <= 0) {
                Dissolution model = new Dissolution();
                model.setTarget("");
                model.setEndTimeMonth(Utils.getDayWithFormat(cal.getTime(), "yyyyMM"));
                model.setEndTimeDay(Utils.getDay(cal.getTime()));
                if(mTemporaryList != null && mTemporaryList.size() >0){
                    for(Dissolution mDissonlution:mTemporaryList){
                        // Targets are matched by day value alone, and the first non-empty match
                        // wins; empty targets are never carried over.
                        if(!mDissonlution.getTarget().equals("") && model.getEndTimeDay().equals(mDissonlution.getEndTimeDay())){
                            model.setTarget(mDissonlution.getTarget());
                            break;
                        }
                    }
                }
                mDissonlutionList.add(model);
                cal.add(Calendar.DATE, 1);
            }
        }
        // Clears the previous list after its targets have been copied; narrowing the range drops
        // the targets of the days that fall outside it.
        mTemporaryList.clear();
        mAdapter = new DissolutionV2Adapter(mContext,mDissonlutionList,"week","","","");
        mDissolutionLv.setAdapter(mAdapter);
            // The visibility of the breakdown title is what the save handler later checks to
            // decide whether at least one target is required.
            if(mDissonlutionList.size() != 0) {
                mDissolutionTitleTv.setVisibility(View.VISIBLE);
                mDissolutionLine.setVisibility(View.VISIBLE);
                mDissolutionLv.setVisibility(View.VISIBLE);
            }else{
                mDissolutionTitleTv.setVisibility(View.GONE);
                mDissolutionLine.setVisibility(View.GONE);
                mDissolutionLv.setVisibility(View.GONE);
                mLine.setBackgroundColor(getResources().getColor(R.color.divider));
            }
    }

    private boolean hasModify(){
        boolean hasModify = true;
        List<Date> mDateList = Utils.dateToWeek(mPlanDate);
        // Type, title and both range dates are compared first; the rows are compared only when all
        // of these match, otherwise the form counts as modified.
        if(mOldType.equals(mPlanType) && mOldContent.equals(mTitleEt.getText().toString()) && mOldStartTime.equals(Utils.getDayWithFormat(mDateList.get(mStartWeek), "yyyyMMdd")) && mOldEndTime.equals( Utils.getDayWithFormat(mDateList.get(mEndWeek), "yyyyMMdd"))){
            String mDissolution = "";
            if(mDissonlutionList.size() > 0) {
                for(Dissolution model:mDissonlutionList){
                    mDissolution = mDissolution + model.getEndTimeMonth() + model.getEndTimeDay()+model.getTarget();
                }
            }
            // The rows are compared as one concatenated string, so changing a single target, or
            // changing the number of rows, makes the strings differ.
            hasModify = !mDissolution.equals(mOldDissolution);
        }
        return hasModify;
    }

    @Override
    public void onBackPressed() {
        // Unsaved edits open a confirmation dialog whose listener finishes only on action 1; with
        // no edits the screen closes at once.
        if(hasModify()){
            Confirm_FD dialog = Confirm_FD.getInstance(1,getString(R.string.activity_day_plan_editor_modify_hint));
            dialog.setAlertActionListener(listener);
            dialog.show(getSupportFragmentManager(), "Confirm_FD");
        }else{
            finish();
        }
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.returnLayout:
                case R.id.mCancelTv:
                    // Same confirmation rule as onBackPressed.
                    if(hasModify()){
                        Confirm_FD dialog = Confirm_FD.getInstance(1,getString(R.string.activity_day_plan_editor_modify_hint));
                        dialog.setAlertActionListener(listener);
                        dialog.show(getSupportFragmentManager(), "Confirm_FD");
                    }else{
                        finish();
                    }
                    break;
                case R.id.mEditTv:
                    // In add mode this text is the import button: it opens the weekly template
                    // import for the plan date's week and closes this editor.
                    Bundle b = new Bundle();
                    b.putString("model", "week");
                    b.putString("date", Utils.getDayWithFormat(mPlanDate,"yyyyMMdd"));
                    openActivity(RoutineTemplateImportActivity.class, b);
                    finish();
                    break;
                case R.id.mReasonResetIv:
                    mReasonEt.setText("");
                    break;
                case R.id.mTitleResetIv:
                    mTitleEt.setText("");
                    break;
                case R.id.mSaveBtn:
                    // Validation order: title, then a reason when one is needed, then the range,
                    // then the targets; each failure shows an error and stops the save.
                    if (TextUtils.isEmpty(mTitleEt.getText().toString())) {
                        mTitleEt.setError(getResources().getString(R.string.user_task_empty));
                        return;
                    }
                    // Draft, pending and failed entries need no reason; any other status needs one
                    // when an existing entry is being changed.
                    if (mStatus.equals(getString(R.string.draft)) || mStatus.equals(getString(R.string.performance_plan_pending_audited)) || mStatus.equals(getString(R.string.performance_plan_audit_failed))) {
                    }else{
                        if(mAction.equals("action_for_plan_changes") ){
                            if (TextUtils.isEmpty(mReasonEt.getText().toString())){
                                mReasonEt.setError(getResources().getString(R.string.performance_plan_reason_hint));
                                return;
                            }
                        }
                    }
                    // A start after the end is rejected here; updateDissolutionList would have
                    // produced no rows for such a range.
                    if(mStartWeek > mEndWeek){
                        showToastShort(getString(R.string.performance_plan_dissolution_over_time));
                        return;
                    }
                   // Targets are only required while the breakdown is shown, that is, when the
                   // range spans more than one day.
                   if (mDissolutionTitleTv.getVisibility() == View.VISIBLE) {
                        if(mDissonlutionList == null || mDissonlutionList.size() == 0){
                            showToastShort(getString(R.string.user_task_dissolution_empty));
                            return;
                        }
                       // At least one non-empty target is enough; the other days may stay blank
                       // and are left out of the posted JSON.
                       boolean mHasEmpty = true;
                       for (Dissolution mDissonlution:mDissonlutionList) {
                           if(mDissonlution.getTarget() != null && !mDissonlution.getTarget().equals("")){
                               mHasEmpty = false;
                               break;
                           }
                       }
                       if(mHasEmpty) {
                           showToastShort(getString(R.string.user_task_dissolution_empty));
                           return;
                       }
                    }
                    // The tag is set only by the add path or by a status match in setData; without
                    // it there is no request code, so the click ends here.
                    if (mSaveBtn.getTag() == null) {
                        return;
                    }
                    submitPlantTransactionRequest();
                    break;
            }
        }
    };

    private RadioGroup.OnCheckedChangeListener onRgCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup radioGroup, int i) {
            switch (i){
                case R.id.mMrbt:
                    mPlanType = getResources().getString(R.string.performance_plan_must_finish);
                    return;
                case R.id.mSrbt:
                    mPlanType= getResources().getString(R.string.performance_plan_should_finish);
                    return;
                case R.id.mStartTimeMonbt:
                    mStartWeek = 0;
                    break;
                case R.id.mStartTimeTuebt:
                    mStartWeek =1;
                    break;
                case R.id.mStartTimeWedbt:
                    mStartWeek =2;
                    break;
                case R.id.mStartTimeThubt:
                    mStartWeek =3;
                    break;
                case R.id.mStartTimeFribt:
                    mStartWeek =4;
                    break;
                case R.id.mStartTimeSatbt:
                    mStartWeek =5;
                    break;
                case R.id.mStartTimeSunbt:
                    mStartWeek =6;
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
                    mEndWeek  = 4;
                    break;
                case R.id.mEndTimeSatbt:
                    mEndWeek = 5;
                    break;
                case R.id.mEndTimeSunbt:
                    mEndWeek= 6;
                    break;
            }
            updateDissolutionList();
        }
    };
    private View.OnFocusChangeListener onFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View view, boolean b) {
                switch (view.getId()){
                    case R.id.mTitleEt:
                        if(b){
                            mTitleResetIv.setVisibility(View.VISIBLE);
                        }else{
                            mTitleResetIv.setVisibility(View.GONE);
                        }
                        break;
                    case R.id.mReasonEt:
                        if(b){
                            mReasonResetIv.setVisibility(View.VISIBLE);
                        }else{
                            mReasonResetIv.setVisibility(View.GONE);
                        }
                        break;
                }

        }
    };

    /**
     * 以HttpPost方式请求服务器
     */
    private void submitPlantTransactionRequest() {
        // The button is disabled until the callback runs, so a second tap cannot send the same
        // entry twice.
        mSaveBtn.setEnabled(false);
        // 显示等待提示框
        showWaitingDialogV2(getString(R.string.activity_day_plan_editor_saving));
        LinkedHashMap<String, String> mParams = new LinkedHashMap<String, String>();
        final int requestCode = (Integer) mSaveBtn.getTag();
        String postStrs = getWeekPlanTransactionPostJson(requestCode);
        // The whole JSON body travels as this single parameter of the POST.
        mParams.put("IOC_JUST_POST_ONE_STRING", postStrs);
        InternetConfig config = new InternetConfig();
        config.setRequest_type(0);
        FastHttp.ajax("http://203.0.113.1:8804/WebInterface.aspx", mParams, config, new AjaxCallBack() {

            @Override
            public boolean stop() {
                return false;
            }

            @Override
            public void callBack(ResponseEntity entity) {
                // Re-enabled on every outcome, success, error or network failure.
                mSaveBtn.setEnabled(true);
                // Status 0 means a response arrived; any other status falls into the
                // network-failure branch.
                switch (entity.getStatus()) {
                    case 0: {
                        // 解析结果
                        LogUtil.i("postdraft", entity.getContentAsString());
                        // 隐藏等待提示框
                        dismissWaitingDialogV2();
                        // 解析结果
                        HashMap<String, Object> mResult = (HashMap<String, Object>) Handler_Json.JsonToCollection(entity.getContentAsString());
                        // Error codes 1 and 2 force a new login; any other code shows the server's
                        // error text, and the editor stays open.
                        if (mResult.containsKey("errorcode")) {
                            if (mResult.get("errorcode").toString().equals("1")) {
                                // 提示重新登录
                                showToastShort(getString(R.string.login_again));
                                // 重新登录
                                reLogin();
                            } else if (mResult.get("errorcode").toString().equals("2")) {
                                // 提示重新登录
                                showToastShort(getString(R.string.error_desc2));
                                // 重新登录
                                reLogin();
                            } else {
                                // 提示服务器返回的错误信息
                                showToastShort(mResult.get("errordesc").toString());
                            }
                        } else {
                            // Only resultcode 0 tells the weekly list to refresh; the result text
                            // is shown in every case.
                            if (mResult.containsKey("resultcode") && mResult.get("resultcode").toString().equals("0")) {
                                MessageBus msg = new MessageBus();
                                msg.setAction("action_refresh_performance_master_week_my");
                                mEventBus.post(msg);
                            }
                            showToastShort(mResult.get("resultdesc").toString());
                            // The editor closes on success or when the response has no result
                            // code; any other result code keeps it open for another try.
                            if (!mResult.containsKey("resultcode") || mResult.get("resultcode").toString().equals("0")) {
                                finish();
                            }
                        }
                        break;
                    }
                    default: {
                        dismissWaitingDialogV2();
                        //当网络请求未能连接服务器造成数据加载错误时
                        if(mStatus.equals(getString(R.string.draft)) && (requestCode == ADD_DRAFT || requestCode == CHANGE_DRAFT)) {//草稿保存
                            // A server-known draft edited offline: its details are cached under
                            // the same key initData reads, its id joins the week's pending-id
                            // list, and its post JSON is cached for a later send.
                            if (requestCode == CHANGE_DRAFT && mDetailId > 0) {
                                PlanDetailDataSet model = planBuilder(mDetailId);
                                // 保存计划详情缓存
                                String mPlanCacheKey = "cache_key_week_plan_detail_"+mTime+"_"+mDetailId+"_" + App.mConfigId;
                                App.mCache.put(mPlanCacheKey, model.toJson());
                                //在ID列表中添加详情ID
                                String mNetworkWeekPlanIDArrayKey = "cache_key_network_week_plan_detail_id_save_" + mTime + "_" + App.mConfigId;
                                // 获取缓存
                                JSONArray mJsonArray = App.mCache.getAsJSONArray(mNetworkWeekPlanIDArrayKey);
                                // The id list is created with this id on first use; otherwise the
                                // id is added only if it is not already there, so repeated offline
                                // edits do not list it twice.
                                if (mJsonArray == null) {//没有计划ID列表
                                    mJsonArray = new JSONArray();
                                    mJsonArray.put("" + mDetailId);
                                    App.mCache.put(mNetworkWeekPlanIDArrayKey, mJsonArray);
                                } else {
                                    try {
                                        LinkedList<String> mList = new LinkedList<String>();
                                        // JSONArray 转成 list
                                        for (int i = 0; i < mJsonArray.length(); i++) {
                                            mList.add(mJsonArray.getString(i));
                                        }
                                        if (!mList.contains("" + mDetailId)) {
                                            mJsonArray.put("" + mDetailId);
                                            App.mCache.put(mNetworkWeekPlanIDArrayKey, mJsonArray);
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                                //保存修改计划执行命令到缓存
                                String mNetworkWeekPlanDetailSaveKey = "cache_key_network_week_plan_detail_save_" + mTime + "_" + mDetailId + "_" + App.mConfigId;
                                // The tag has not changed since the request started, so this is
                                // the same request code and the same JSON that was just sent.
                                App.mCache.put(mNetworkWeekPlanDetailSaveKey, getWeekPlanTransactionPostJson((int) mSaveBtn.getTag()));
                                MessageBus msg = new MessageBus();
                                msg.setMessage(model.toJson());
                                // Listeners receive the cached details as JSON in the message to
                                // update the entry in place.
                                msg.setAction("action_for_network_week_plan_draft_edit");
                                mEventBus.post(msg);
                                finish();
                            }else{ //增加计划
                                // Local drafts, new or negative-id, go through draft(), which
                                // appends or replaces the entry in the week's cached arrays.
                                if (mDetailId <= 0) {
                                    draft();
                                }
                            }
                        }else {
                            showToast(getResources().getString(R.string.time_out));
                        }
                        break;
                    }
                }
            }
        });
    }

    private IAlertDialogListener listener = new IAlertDialogListener() {
        @Override
        public void onAlertAction(int actionId, String... args) {
            // Action 1 is the confirmation to discard unsaved edits.
            if (actionId == 1) {
                finish();
            }
        }
    };

    /**
     * 获取周计划详情接口
     */
    private void getWeekPlanDetailRequest() {
        // Called only in change mode for a positive detail id that has no cached copy.
        showWaitingDialogV2("");
        // 请求参数
        LinkedHashMap<String, String> mParams = new LinkedHashMap<String, String>();
        mParams.put("IOC_JUST_POST_ONE_STRING", getWeekPlanDetailPostJson());
        // 请求配置
        InternetConfig config = new InternetConfig();
        config.setRequest_type(0); // POST请求
        // 30-second timeout; the save request keeps the library default.
        config.setTimeout(30 * 1000);
        FastHttp.ajax("http://203.0.113.1:8804/WebInterface.aspx", mParams, config, new AjaxCallBack() {

            @Override
            public boolean stop() {
                return false;
            }

            @Override
            public void callBack(ResponseEntity entity) {
                dismissWaitingDialogV2();
                switch (entity.getStatus()) {
                    case 0: {
                        // 解析结果
                        LogUtil.i("earn:", entity.getContentAsString());
                        Gson gson = new Gson();
                        Type listType = new TypeToken<PlanDetailDataSet>() {}.getType();
                        // The response is parsed straight into the field setData reads, so a
                        // successful parse can be shown immediately.
                        mPlanDataSet = gson.fromJson(entity.getContentAsString(), listType);
                        // A non-empty errordesc is handled first; the two known login texts force
                        // a new login, and any other text is shown as is.
                        if (mPlanDataSet != null && !TextUtils.isEmpty(mPlanDataSet.getErrordesc())) {
                            if (mPlanDataSet.getErrordesc().equals(getResources().getString(R.string.error_desc1))) {
                                // 提示重新登录
                                showToastShort(getString(R.string.login_again));
                                // 重新登录
                                reLogin();
                            } else if (mPlanDataSet.getErrordesc().equals(getResources().getString(R.string.error_desc2))) {
                                // 提示重新登录
                                showToastShort(getString(R.string.error_desc2));
                                // 重新登录
                                reLogin();
                            } else {
                                showToastShort(mPlanDataSet.getErrordesc());
                            }
                            break;
                        }
                        // 如果没有错误码
                        if (mPlanDataSet != null && !TextUtils.isEmpty(mPlanDataSet.getTitle())) {
                            // A non-empty title counts as a valid entry; a parsed response with no
                            // title falls through to the time-out case below.
                            setData();
                            break;
                        }
                        // 没有标题时按超时处理
                    }
                    // Reached both on network failure and from case 0 when the entry has no title;
                    // in the latter case the waiting dialog is dismissed a second time.
                    default: {
                        dismissWaitingDialogV2();
                        // 显示超时提示
                        showToastShort(getString(R.string.time_out));
                        break;
                    }
                }
            }
        });
    }

    /**
     * 获取提交Json
     */
    private String getWeekPlanDetailPostJson() {
        // The command name picks the server operation; the performance and detail ids identify
        // which weekly entry to return.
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

    private String getWeekPlanTransactionPostJson(int requestCode) {
        JSONObject mParentJson = new JSONObject();
        try {
            mParentJson.put("sessionid", App.mSession);
            // Draft ids of zero or below are local only, so the server is sent 0; in add mode 0 is
            // sent whatever the id.
            int detailId = mDetailId;
            if(detailId <=0){
                detailId = 0;
            }
            mParentJson.put("DetailID", mAction.equals("action_for_plan_add")?0:detailId);
            mParentJson.put("Type", mPlanType);
            mParentJson.put("Title", mTitleEt.getText().toString().trim());
            // StrDay is the plan date itself, while BeginTime and EndTime are the selected days
            // within its week.
            mParentJson.put("StrDay", Utils.getDayWithFormat(mPlanDate, "yyyyMMdd"));
            List<Date> mDateList = Utils.dateToWeek(mPlanDate);
            mParentJson.put("BeginTime",Utils.getDayWithFormat(mDateList.get(mStartWeek), "yyyyMMdd"));
            mParentJson.put("EndTime",Utils.getDayWithFormat(mDateList.get(mEndWeek), "yyyyMMdd"));
            mParentJson.put("IsImportant", 0);
            // Both draft codes use the save command; only the alter code adds the performance id
            // and the typed reason as Memo.
            if (requestCode == ADD_DRAFT) {
                mParentJson.put("command", "SAVE_Performance_Detail_Week_My");
            } else if (requestCode == CHANGE_DRAFT) {
                mParentJson.put("command", "SAVE_Performance_Detail_Week_My");
            } else if (requestCode == ALTER_MONTH_PLAN_MY) {
                mParentJson.put("command", "ALTER_Performance_Detail_Week_My");
                mParentJson.put("PerformanceID", mPerformanceId);
                mParentJson.put("Memo", mReasonEt.getText().toString().trim());
            }
            // Only rows with a non-empty target are sent, each with its date rebuilt from month
            // plus day; a three-day range with one target sends a one-element array.
            JSONArray mDetailsArray = new JSONArray();
            for(int i= 0;i< mDissonlutionList.size();i++){
                JSONObject mJsonObj = new JSONObject();
                Dissolution mDissonlution = mDissonlutionList.get(i);
                if(mDissonlution.getTarget() != null && !mDissonlution.getTarget().equals("")) {
                    mJsonObj.put("Target", mDissonlution.getTarget());
                    mJsonObj.put("EndTime", (mDissonlution.getEndTimeMonth() + mDissonlution.getEndTimeDay()));
                    mDetailsArray.put(mJsonObj);
                }
            }
            mParentJson.put("DetailDataSet", mDetailsArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mParentJson.toString();
    }

    private PlanDetailDataSet planBuilder(int detailID){
        // Builds the same shape the server returns for an entry, so setData can later read the
        // cached copy; the status is always draft.
        PlanDetailDataSet model = new PlanDetailDataSet();
        model.setDetailID(detailID);
        model.setMonth(Utils.getDayWithFormat(mPlanDate, "yyyyMM"));
        model.setTitle(mTitleEt.getText().toString().trim());
        model.setType(mPlanType);
        model.setStatus(getString(R.string.draft));
        List<Date> mDateList = Utils.dateToWeek(mPlanDate);
        model.setBeginTime(Utils.getDayWithFormat(mDateList.get(mStartWeek), "yyyyMMdd"));
        model.setEndTime(Utils.getDayWithFormat(mDateList.get(mEndWeek), "yyyyMMdd"));
        model.setEndTimeDesc(mTimeTv.getText().toString());
        ArrayList<PlanDetailDataSet.DetailDataSet> detailDataSetArrayList = new ArrayList<>();
        // Unlike the posted JSON, every row is kept here, including those with empty targets, so
        // the full per-day layout can be rebuilt.
        for (int i = 0; i < mDissonlutionList.size(); i++) {
            PlanDetailDataSet.DetailDataSet detailDataSet = new PlanDetailDataSet.DetailDataSet();
            detailDataSet.setTarget(mDissonlutionList.get(i).getTarget());
            detailDataSet.setEndTime(mDissonlutionList.get(i).getEndTimeMonth()+ mDissonlutionList.get(i).getEndTimeDay());
            detailDataSetArrayList.add(detailDataSet);
        }
        model.setDetailDataSet(detailDataSetArrayList);
        return model;
    }
    /**
     * 存草稿箱
     */
    private void draft() {
        // Detail id 0 marks the entry as local; its position in the cached arrays becomes its
        // identity.
        PlanDetailDataSet model = planBuilder(0);
        // 保存计划执行命令
        String mNetworkWeekPlanSaveKey = "cache_key_week_plan_detail_save_" + mTime + "_" + App.mConfigId;
        // 获取缓存
        JSONArray mJsonArray = App.mCache.getAsJSONArray(mNetworkWeekPlanSaveKey);
        // Two arrays per week and config are kept: pending post commands under the save key and
        // entry details under the detail key, both edited in the same steps so that entries at the
        // same index stay paired when they were paired before.
        if (mJsonArray == null) {
            mJsonArray = new JSONArray();
        } else {
            // Always true here, since draft() is called only for ids of zero or below; the array
            // is copied into a list so that one position can be removed.
            if (mDetailId <= 0) {//存草稿
                try {
                    LinkedList<String> mList = new LinkedList<String>();
                    // JSONArray 转成 list
                    for (int i = 0; i < mJsonArray.length(); i++) {
                        mList.add(mJsonArray.getString(i));
                    }
                    // When editing a draft, its old entry at index -mDetailId is removed before
                    // the new one is appended; with three drafts, editing id -1 moves the former
                    // index 2 to 1 and puts the edited draft at 2.
                    if ((int) mSaveBtn.getTag() == CHANGE_DRAFT) {
                        mList.remove(-mDetailId);
                    }
                    mJsonArray = new JSONArray();
                    for (int i = 0; i < mList.size(); i++) {
                        mJsonArray.put(mList.get(i));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // The new or edited command is always appended at the end.
        mJsonArray.put(getWeekPlanTransactionPostJson((int) mSaveBtn.getTag()));
        App.mCache.put(mNetworkWeekPlanSaveKey, mJsonArray);
        // 保存计划详情
        String mNetworkWeekPlanKey = "cache_key_week_plan_detail_" + mTime + "_" + App.mConfigId;
        // 获取缓存
        JSONArray mArray = App.mCache.getAsJSONArray(mNetworkWeekPlanKey);
        // The details array gets the same remove-then-append steps, keeping it aligned with the
        // command array.
        if (mArray == null) {
            mArray = new JSONArray();
        } else {
            if (mDetailId <= 0) {//存草稿
                try {
                    LinkedList<String> mList = new LinkedList<String>();
                    // JSONArray 转成 list
                    for (int i = 0; i < mArray.length(); i++) {
                        mList.add(mArray.getString(i));
                    }
                    if ((int) mSaveBtn.getTag() == CHANGE_DRAFT) {
                        mList.remove(-mDetailId);
                    }
                    mArray = new JSONArray();
                    for (int i = 0; i < mList.size(); i++) {
                        mArray.put(mList.get(i));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // This is the array initData reads for negative ids, so the draft's new position decides
        // the id it will be opened with next time.
        mArray.put(model.toJson());
        App.mCache.put(mNetworkWeekPlanKey, mArray);
        // Notifies listeners that the week's drafts changed, then closes the editor.
        MessageBus mBus = new MessageBus();
        mBus.setAction("action_for_week_plan_draft_edit");
        mEventBus.post(mBus);
        finish();
    }
}
