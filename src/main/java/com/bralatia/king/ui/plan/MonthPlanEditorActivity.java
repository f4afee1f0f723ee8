/*
 * Edits one month's plan: a title, a target, a plan type chosen with radio buttons, an end day
 * picked from a calendar dialog, and a list of dissolution entries, each with its own target and
 * end date. The "action" extra selects the mode. A change request first fetches the existing plan
 * as a single JSON POST, parses it with Gson and copies it into the views through setData, which
 * also picks the save mode from the status. Entries are added or edited in DissolutionActivity and
 * return through onActivityResult. Saving checks the form, builds a JSON body for the chosen mode,
 * then posts a refresh message on the EventBus and closes.
 */
package com.bralatia.king.ui.plan;

import android.content.Intent;
import android.content.res.Resources;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.pc.ioc.event.EventBus;
import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.internet.AjaxCallBack;
import com.android.pc.ioc.internet.FastHttp;
import com.android.pc.ioc.internet.InternetConfig;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.ioc.view.listener.OnClick;
import com.android.pc.util.Handler_Json;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bralatia.king.R;
import com.bralatia.king.adapter.DissolutionAdapter_V2;
import com.bralatia.king.bean.MessageBus;
import com.bralatia.king.common.IPlanEditor;
import com.bralatia.king.config.App;
import com.bralatia.king.model.entity.Dissolution;
import com.bralatia.king.model.entity.PlanDetailDataSet;
import com.bralatia.king.ui.BaseActivity;
import com.bralatia.king.ui.dialog.Waiting_FD;
import com.bralatia.king.util.LogUtil;
import com.bralatia.king.util.Utils;
import com.bralatia.king.widget.calendar_v2.CalendarDialogV2;
import com.rengwuxian.materialedittext.MaterialEditText;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@InjectLayer(R.layout.activity_plan_trainsiaction)
public class MonthPlanEditorActivity extends BaseActivity implements IPlanEditor, SwipeRefreshLayout.OnRefreshListener {

    /**
     * mDay is the plan's end day within mYear/mMonth. It starts at 1, comes from the end_time
     * extra in change mode, and changes when a calendar date is accepted. At save, every
     * dissolution end day must be no later than it. mEditPostion keeps the row being edited
     * between the item click and its result.
     */
    private int mYear, mMonth, mDay, mDays, mToday, mPerformanceId, mDtailId, mEditPostion;
    /**
     * Month padded to two digits, e.g. 7 becomes "07" and 11 stays "11". It is used in the tag
     * text, in the detail fetch and as the month of every entry loaded by setData.
     */
    private String mMonthStr;
    /**
     * mAction is compared with the two action literals in init and decides whether the save body
     * sends DetailID 0. mStatus is the plan status extra that setData maps to a save tag.
     */
    private String mAction, mStatus;
    private DissolutionAdapter_V2 mAdapter;
    private ArrayList<Dissolution> mDissonlutionList;
    /**
     * Returned from stop() in both request callbacks; onDestroy sets it so requests still running
     * are told to stop.
     */
    private boolean mCancel;
    private String mTime;
    private EventBus mEventBus;
    private Waiting_FD mWaitingDialog;
    /**
     * Localized type string sent as "Type". It defaults to must-finish and follows the radio
     * group, including the checks made by setData.
     */
    private String mPlanType;
    /**
     * Last parsed detail response, read by setData.
     */
    private PlanDetailDataSet mPlanDataSet;

    /**
     * Values stored as the tag of mSaveBtn, and getCustomerPostJson uses them to pick the command
     * and extra fields. ADD_DRAFT is for new plans, CHANGE_DRAFT is for resaving a plan, and
     * ALTER_MONTH_PLAN_MY is for plans that need a change reason.
     */
    private int ADD_DRAFT = 0;
    private int CHANGE_DRAFT = 1;
    private int ALTER_MONTH_PLAN_MY = 2;
    private boolean isMonth = false;
    private Resources mResource;

    @InjectView
    Toolbar mToolbar;

    @InjectView
    LinearLayout mReasonLayout;

    @InjectView
    LinearLayout mHeadLayout, mTargetLlyt;

    @InjectView
    TextView mPlanStateTv, mTagTv;

    @InjectView
    RadioGroup mTypeRg;

    /**
     * The injection binder sends clicks on these views, and on mSaveBtn below, to onClick.
     */
    @InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "onClick"))
    TextView mTimeTv, mAddDissolutionTv;

    @InjectView
    TextView mEndTimeTitleTv, mTargetTitleTv;

    @InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "onClick"))
    Button mSaveBtn;

    @InjectView
    MaterialEditText mTitleEt, mTargetEt, mReasonEt;

    @InjectView
    ListView mPlanDissolutionLv;

    @InjectView
    RadioButton mMrbt, mSrbt, mTrbt;

    @InjectView
    LinearLayout mContentLayout;

    @InjectView
    SwipeRefreshLayout mSwipeLayout;

    @InjectView
    View mDivider_02,mDivider_03;

    /**
     * Reads the intent extras, sets the title and visibility for the mode, wires the adapter,
     * radio group and text watchers, and shows the default end date.
     */
    @InjectInit
    private void init() {
        setSupportActionBar(mToolbar);
        initActionBar();
        mResource = getResources();
        mTargetTitleTv.setText(getResources().getString(R.string.performance_plan_dissolution));
        mEndTimeTitleTv.setText(getResources().getString(R.string.end_time));
        mEventBus = EventBus.getDefault();
        mPlanType = getResources().getString(R.string.performance_plan_must_finish);
        mAction = getIntent().getStringExtra("action");
        mStatus = getIntent().getStringExtra("status");
        mTime = getIntent().getStringExtra("time");

        mYear = getIntent().getIntExtra("year", 0);
        mMonth = getIntent().getIntExtra("month", 0);
        mDay = 1;
        // Add mode fixes the save tag at once and shows the form. Change mode hides the form until
        // setData fills it and gives the save button its tag.
        if (mAction.equals("action_for_plan_add")) {
            mSaveBtn.setTag(ADD_DRAFT);
            setTitle(getResources().getString(R.string.performance_new_month_plan));
            mContentLayout.setVisibility(View.VISIBLE);
        } else if(mAction.equals("action_for_plan_changes")){
            setTitle(getResources().getString(R.string.performance_my_month_plan_changes_request));
            mContentLayout.setVisibility(View.GONE);
            // Takes the text between the two marker characters of end_time as the day, e.g.
            // "3月25日" splits to "25日", then to "25", so mDay becomes 25.
            mDay = Integer.parseInt(getIntent().getStringExtra("end_time").split("月")[1].split("日")[0]);
        }
        mCancel = false;
        if (mMonth < 10)
            mMonthStr = "0" + mMonth;
        else
            mMonthStr = "" + mMonth;
        mPerformanceId = getIntent().getIntExtra("performance_id", 0);
        mDtailId = getIntent().getIntExtra("detail_id", 0);
        mDays = Utils.getDaysByYearMonth(mYear, mMonth);

        mSwipeLayout.setColorSchemeResources(R.color.holo_red_light,
                R.color.holo_orange_light, R.color.holo_blue_light,
                R.color.holo_green_dark);
        mSwipeLayout.setOnRefreshListener(this);
        // Offsets the spinner to 64 dp in pixels; at density 2 that is 128 px.
        mSwipeLayout.setProgressViewOffset(true, 0, (int) (64 * getResources().getDisplayMetrics().density));
        mSwipeLayout.setSize(SwipeRefreshLayout.LARGE);
        mSwipeLayout.setRefreshing(false);
        // Pull-to-refresh stays off until a detail request completes. Add mode never sends one, so
        // it stays off there.
        mSwipeLayout.setEnabled(false);
        mTagTv.setText(mYear + getResources().getString(R.string.year) + mMonthStr + getResources().getString(R.string.month));
        mTargetLlyt.setVisibility(View.VISIBLE);
        mDissonlutionList = new ArrayList<>();
        if (mDissonlutionList.size() != 0) {
            mHeadLayout.setVisibility(View.VISIBLE);
            mDivider_02.setVisibility(View.VISIBLE);
            mDivider_03.setVisibility(View.VISIBLE);
        } else {
            mHeadLayout.setVisibility(View.GONE);
            mDivider_02.setVisibility(View.GONE);
            mDivider_03.setVisibility(View.GONE);
        }

        mAdapter = new DissolutionAdapter_V2(this, mDissonlutionList);
        mAdapter.setPlanEditListener(this);
        mPlanDissolutionLv.setAdapter(mAdapter);
        mPlanDissolutionLv.setOnItemClickListener(onItemClickListener);

        // Maps the checked button id to the localized type string; an id outside the three cases
        // leaves mPlanType unchanged.
        mTypeRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                switch (i) {
                    case R.id.mMrbt:
                        mPlanType = getResources().getString(R.string.performance_plan_must_finish);
                        break;
                    case R.id.mSrbt:
                        mPlanType = getResources().getString(R.string.performance_plan_should_finish);
                        break;
                    case R.id.mTrbt:
                        mPlanType = getResources().getString(R.string.performance_plan_temp);
                        break;
                }
            }
        });

        mWaitingDialog = Waiting_FD.getInstance();
        // Only change mode loads an existing plan.
        if(mAction.equals("action_for_plan_changes"))
            getMonthPlanDetailRequest();

        mTitleEt.setHint(mResource.getString(R.string.performance_plan_month_task_hint));
        mTargetEt.setHint(mResource.getString(R.string.performance_plan_month_task_state_hint));
        // Both watchers use size 12 while the field is empty and the hint shows, and 16 once it
        // has text. Text set by setData triggers them as well.
        mTitleEt.setTextSize(12);
        mTargetEt.setTextSize(12);
        mTitleEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                if (TextUtils.isEmpty(mTitleEt.getText().toString()))
                    mTitleEt.setTextSize(12);
                else
                    mTitleEt.setTextSize(16);
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        mTargetEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                if (TextUtils.isEmpty(mTargetEt.getText().toString()))
                    mTargetEt.setTextSize(12);
                else
                    mTargetEt.setTextSize(16);
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        // Builds a yyyyMMdd string with "0" before the day, e.g. month 7 and mDay 1 give the year
        // followed by "0701". It is used only to get the weekday label.
        Date date = Utils.getDate(mYear + mMonthStr + "0" + mDay, "yyyyMMdd");
        mTimeTv.setText(mMonth + getResources().getString(R.string.month) + mDay + getResources().getString(R.string.day)+" " + Utils.getWeek(date));
    }

    /**
     * Loads the plan detail. The callback either fills the form through setData or stops the
     * spinner, turns refresh on and shows a toast.
     */
    private void getMonthPlanDetailRequest() {
        // A swipe gesture already shows the spinner, so it is only started here for calls from
        // init.
        if (!mSwipeLayout.isRefreshing()) {
            mSwipeLayout.setRefreshing(true);
            mSwipeLayout.setEnabled(false);
        }
        LinkedHashMap<String, String> mParams = new LinkedHashMap<>();
        // The whole JSON body is passed as the one parameter under this key.
        mParams.put("IOC_JUST_POST_ONE_STRING", getCustomerPostString());
        InternetConfig config = new InternetConfig();
        // Request type 0 with a timeout of 30000. The save request sets no timeout.
        config.setRequest_type(0);
        config.setTimeout(30000);
        FastHttp.ajax("http://203.0.113.10:8804/WebInterface.aspx", mParams, config, new AjaxCallBack() {
            @Override
            public boolean stop() {
                return mCancel;
            }

            @Override
            public void callBack(ResponseEntity entity) {
                // Status 0 is the only path that parses the response; any other status is reported
                // with the time-out message.
                switch (entity.getStatus()) {
                    case 0:
                        LogUtil.i("earn:", entity.getContentAsString());
                        Gson gson = new Gson();
                        Type type = new TypeToken<PlanDetailDataSet>() {
                        }.getType();
                        mPlanDataSet = gson.fromJson(entity.getContentAsString(), type);
                        // A non-empty errordesc is a server error. Two known descriptions show a
                        // message and call reLogin; any other text is shown as it stands. In all
                        // three cases the spinner stops and refresh turns on.
                        if (mPlanDataSet != null && !TextUtils.isEmpty(mPlanDataSet.getErrordesc())) {
                            if (mPlanDataSet.getErrordesc().equals(getResources().getString(R.string.error_desc1))) {
                                Toast.makeText(MonthPlanEditorActivity.this, getResources().getString(R.string.login_again), Toast.LENGTH_SHORT).show();
                                reLogin();
                            } else if (mPlanDataSet.getErrordesc().equals(getResources().getString(R.string.error_desc2))) {
                                Toast.makeText(MonthPlanEditorActivity.this, getResources().getString(R.string.error_desc2), Toast.LENGTH_SHORT).show();
                                reLogin();
                            } else {
                                Toast.makeText(MonthPlanEditorActivity.this, mPlanDataSet.getErrordesc(), Toast.LENGTH_SHORT).show();
                            }
                            mSwipeLayout.setRefreshing(false);
                            mSwipeLayout.setEnabled(true);
                        } else {
                            // A response only counts as a plan when it has a non-empty title.
                            if (mPlanDataSet != null && !TextUtils.isEmpty(mPlanDataSet.getTitle())) {
                                setData();
                            } else {
                                // No usable plan in the response: handled like a failed request
                                mSwipeLayout.setRefreshing(false);
                                mSwipeLayout.setEnabled(true);
                                Toast.makeText(MonthPlanEditorActivity.this, getResources().getString(R.string.time_out), Toast.LENGTH_SHORT).show();
                            }
                        }
                        break;

                    default:
                        mSwipeLayout.setRefreshing(false);
                        mSwipeLayout.setEnabled(true);
                        Toast.makeText(MonthPlanEditorActivity.this, getResources().getString(R.string.time_out), Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        });
    }

    /**
     * Copies mPlanDataSet into the form and the entry list, then sets the save tag and reason
     * visibility from mStatus. Callers run it only when the parsed set is non-null with a title.
     */
    private void setData() {
        mPlanStateTv.setText(mPlanDataSet.getStatus());
        // Checking a radio button fires the group listener, so mPlanType follows the server type.
        // An unrecognized type checks nothing and keeps the current type.
        if (mPlanDataSet.getType().equals(getResources().getString(R.string.performance_plan_must_finish)))
            mMrbt.setChecked(true);
        else if (mPlanDataSet.getType().equals(getResources().getString(R.string.performance_plan_should_finish)))
            mSrbt.setChecked(true);
        else if (mPlanDataSet.getType().equals(getResources().getString(R.string.performance_plan_temp)))
            mTrbt.setChecked(true);

        mTitleEt.setText(mPlanDataSet.getTitle());
        mTitleEt.setFocusable(true);
        mTitleEt.setFocusableInTouchMode(true);
        mTitleEt.requestFocus();
        mTitleEt.requestFocusFromTouch();
        mTargetEt.setText(mPlanDataSet.getTarget());
        // Puts the caret after the loaded title.
        Editable e = mTitleEt.getText();
        Selection.setSelection(e, e.length());
        mDissonlutionList.clear();
        for (int i = 0; i < mPlanDataSet.getDetailDataSet().size(); i++) {
            Dissolution d = new Dissolution();
            PlanDetailDataSet.DetailDataSet md = mPlanDataSet.getDetailDataSet().get(i);
            // Takes the text after the first "-" as the day and pads it, e.g. "07-05" becomes 5,
            // then "05". The month always comes from mMonthStr, not from the response.
            int day = Integer.parseInt(md.getEndTime().substring(md.getEndTime().indexOf("-") + 1));
            String mDayStr = "" + day;
            if (day < 10)
                mDayStr = "0" + day;
            d.setTarget(md.getTarget());
            d.setEndTimeMonth(mMonthStr);
            d.setEndTimeDay(mDayStr);
            mDissonlutionList.add(d);
        }
        mAdapter.notifyDataSetChanged();
        if (mDissonlutionList.size() != 0) {
            mHeadLayout.setVisibility(View.VISIBLE);
            mDivider_02.setVisibility(View.VISIBLE);
            mDivider_03.setVisibility(View.VISIBLE);
        } else {
            mHeadLayout.setVisibility(View.GONE);
            mDivider_02.setVisibility(View.GONE);
            mDivider_03.setVisibility(View.GONE);
        }
        mSwipeLayout.setRefreshing(false);
        mSwipeLayout.setEnabled(true);

        // The first two status literals and the pending literal set CHANGE_DRAFT and hide the
        // reason field. The reviewed literal sets ALTER_MONTH_PLAN_MY and shows the reason field,
        // which save then requires. Any other status leaves the tag unset.
        if (mStatus.equals("草稿")||mStatus.equals("审核退回")) {
            mSaveBtn.setTag(CHANGE_DRAFT);
            mReasonLayout.setVisibility(View.GONE);
        } else if (mStatus.equals("已审核")){
            mSaveBtn.setTag(ALTER_MONTH_PLAN_MY);
            mReasonLayout.setVisibility(View.VISIBLE);
        } else if(mStatus.equals("待审核")) {
            mSaveBtn.setTag(CHANGE_DRAFT);
            mReasonLayout.setVisibility(View.GONE);
        }

        mContentLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Body for the detail fetch: a command, the session, and the performance and detail ids from
     * the intent.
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

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.mTimeTv:
                CalendarDialogV2 dialog = new CalendarDialogV2();
                dialog.setListener(iCalendarSelected);
                dialog.show(getSupportFragmentManager(), "dialog");
                break;

            case R.id.mSaveBtn:
                // Checks run in order: a non-blank title, then a reason only for the alter tag,
                // then every entry's end day against mDay. For example, with mDay 20 an entry
                // ending on "25" shows a toast and nothing is sent.
                if (mTitleEt.getText().toString().trim().equals("")) {
                    mTitleEt.setError(getResources().getString(R.string.user_task_empty));
                } else if((Integer)mSaveBtn.getTag()==ALTER_MONTH_PLAN_MY&&mReasonEt.getText().toString().trim().equals("")){
                    mReasonEt.setError(getResources().getString(R.string.performance_plan_reason_hint));
                } else {
                    for (int i = 0; i < mDissonlutionList.size(); i++) {
                        Dissolution dis = mDissonlutionList.get(i);
                        if (Integer.parseInt(dis.getEndTimeDay()) > mDay) {
                            Toast.makeText(this, getResources().getString(R.string.performance_plan_dissolution_over_time), Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }

                    submitPlantTransiactionRequest();

                }
                break;

            case R.id.mAddDissolutionTv:
                // Pads the current end day, e.g. 5 becomes "05", so DissolutionActivity gets the
                // same two-digit form as the month.
                String mTagDayStr = "";
                if (mDay < 10) {
                    mTagDayStr = "0" + mDay;
                } else {
                    mTagDayStr = "" + mDay;
                }
                Intent intent = new Intent(this, DissolutionActivity.class);
                intent.putExtra("time_range",mTagTv.getText().toString().trim());
                intent.putExtra("year", "" + mYear);
                intent.putExtra("month", mMonthStr);
                intent.putExtra("day", mTagDayStr);
                intent.putExtra("action", mAction);
                intent.putExtra("dissolution_type", "month");
                // Request code 1 tells onActivityResult to append a new entry.
                startActivityForResult(intent, 1);
                break;
        }
    }

    /**
     * Accepts a picked date only if its year-and-month text matches the tag label, which limits
     * the end day to the plan's month. Otherwise it shows a toast and leaves mDay unchanged.
     */
    private CalendarDialogV2.ICalendarSelected iCalendarSelected = new CalendarDialogV2.ICalendarSelected() {
        @Override
        public void setOnCalendarSelected(Object object) {
            Date date = (Date) object;
            String str = Utils.getYear(date) + getResources().getString(R.string.year) + Utils.getMonth(date) + getResources().getString(R.string.month);
            if (!str.equals(mTagTv.getText().toString().trim())) {
                showToast("该日期超出所选月范围，请重新选择");
            } else {
                // On a match, mDay takes the picked day. The label parses the month to an int, so
                // a padded "07" shows as 7.
                mDay = Integer.parseInt(Utils.getDay(date));
                String string = Integer.parseInt(Utils.getMonth(date)) + getResources().getString(R.string.month)
                        + mDay + getResources().getString(R.string.day) +" "+ Utils.getWeek(date);
                mTimeTv.setText(string);
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored. Request code 1 appends an entry; any other code rewrites
        // the entry at mEditPostion, which the item click set.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                mHeadLayout.setVisibility(View.VISIBLE);
                mDivider_02.setVisibility(View.VISIBLE);
                mDivider_03.setVisibility(View.VISIBLE);
                // The result carries the end date as a serializable Date under "time" and the text
                // under "target"; month and day are stored as Utils formats them.
                Date date = (Date) data.getSerializableExtra("time");
                Dissolution dissolution = new Dissolution();
                dissolution.setTarget(data.getStringExtra("target"));
                dissolution.setEndTimeMonth(Utils.getMonth(date));
                dissolution.setEndTimeDay(Utils.getDay(date));
                mDissonlutionList.add(dissolution);
                mAdapter.notifyDataSetChanged();
            } else {
                Date date = (Date) data.getSerializableExtra("time");
                Dissolution dissolution = mDissonlutionList.get(mEditPostion);
                dissolution.setTarget(data.getStringExtra("target"));
                dissolution.setEndTimeMonth(Utils.getMonth(date));
                dissolution.setEndTimeDay(Utils.getDay(date));
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Disables save and shows the waiting dialog so a second tap can't send again. Every failure
     * path enables the button again.
     */
    private void submitPlantTransiactionRequest() {
        mSaveBtn.setEnabled(false);
        mWaitingDialog.show(getSupportFragmentManager(), "WaitingDialog");
        LinkedHashMap<String, String> mParams = new LinkedHashMap<>();
        // Unboxes the save tag, so a tag must have been set by init in add mode or by setData in
        // change mode.
        mParams.put("IOC_JUST_POST_ONE_STRING", getCustomerPostJson((int) mSaveBtn.getTag()));
        InternetConfig config = new InternetConfig();
        config.setRequest_type(0);

        FastHttp.ajax("http://203.0.113.10:8804/WebInterface.aspx", mParams, config, new AjaxCallBack() {
            @Override
            public boolean stop() {
                return mCancel;
            }

            @Override
            public void callBack(ResponseEntity entity) {
                switch (entity.getStatus()) {
                    case 0:
                        LogUtil.i("postdraft", entity.getContentAsString());
                        mWaitingDialog.dismissAllowingStateLoss();
                        // The reply is read as a map, and errorcode or resultcode decide what
                        // happens next.
                        HashMap<String, Object> mResult = (HashMap<String, Object>) Handler_Json.JsonToCollection(entity.getContentAsString());
                        // errorcode "1" or "2" sends the user to log in again and leaves save
                        // disabled. Any other code shows errordesc and enables save again.
                        if (mResult.containsKey("errorcode")) {
                            if (mResult.get("errorcode").toString().equals("1")) {
                                Toast.makeText(MonthPlanEditorActivity.this, getResources().getString(R.string.login_again), Toast.LENGTH_SHORT).show();
                                reLogin();
                            } else if (mResult.get("errorcode").toString().equals("2")) {
                                Toast.makeText(MonthPlanEditorActivity.this, getResources().getString(R.string.error_desc2), Toast.LENGTH_SHORT).show();
                                reLogin();
                            } else {
                                mSaveBtn.setEnabled(true);
                                Toast.makeText(MonthPlanEditorActivity.this, mResult.get("errordesc").toString(), Toast.LENGTH_SHORT).show();
                            }

                        } else {
                            // A resultcode of "0" posts a refresh action so listeners of that
                            // action can reload the month plans.
                            if (mResult.containsKey("resultcode")) {
                                if (mResult.get("resultcode").toString().equals("0")) {
                                    MessageBus msg = new MessageBus();
                                    msg.setAction("action_refresh_performance_master_month_My");
                                    mEventBus.post(msg);
                                }
                            }
                            if (mResult.get("resultdesc") != null) {
                                Toast.makeText(MonthPlanEditorActivity.this, mResult.get("resultdesc").toString(), Toast.LENGTH_SHORT).show();
                            }
                            // Closes the screen when resultcode is missing or "0". Otherwise it
                            // stays open with save enabled so the user can retry.
                            if (!mResult.containsKey("resultcode") || mResult.get("resultcode").toString().equals("0")) {
                                finish();
                            } else {
                                mSaveBtn.setEnabled(true);
                            }
                        }
                        break;

                    default:
                        mSaveBtn.setEnabled(true);
                        mWaitingDialog.dismissAllowingStateLoss();
                        Toast.makeText(MonthPlanEditorActivity.this, getResources().getString(R.string.time_out), Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        });
    }

    /**
     * Fields shared by all modes come first; requestCode then selects the command and any extra
     * fields.
     */
    private String getCustomerPostJson(int requestCode) {
        JSONObject mParentJson = new JSONObject();
        try {
            mParentJson.put("sessionid", App.mSession);
            // Month is the year followed by the two-digit month, e.g. month 7 gives the year then
            // "07", and month 12 gives the year then "12".
            if (mMonth < 10)
                mParentJson.put("Month", mYear + "0" + mMonth);
            else
                mParentJson.put("Month", "" + mYear + mMonth);
            // DetailID 0 asks for a new plan; other actions send the loaded detail id.
            mParentJson.put("DetailID", mAction.equals("action_for_plan_add") ? 0 : mDtailId);
            mParentJson.put("Type", mPlanType);
            mParentJson.put("Title", mTitleEt.getText().toString().toString());
            mParentJson.put("Target", mTargetEt.getText().toString().toString());
            // The plan's EndTime is the bare day number, while each entry's EndTime below is a
            // "month-day" string.
            mParentJson.put("EndTime", mDay);
            if (requestCode == ADD_DRAFT) {
                mParentJson.put("command", "SAVE_Performance_Detail_Month_My");
                mParentJson.put("Status", "草稿");
                mParentJson.put("FinishValue", 0);
                mParentJson.put("StatusMemo", "");
            } else if (requestCode == CHANGE_DRAFT) {
                mParentJson.put("command", "SAVE_Performance_Detail_Month_My");
            } else if (requestCode == ALTER_MONTH_PLAN_MY) {
                mParentJson.put("command", "ALTER_Performance_Detail_Month_My");
                mParentJson.put("PerformanceID", mPerformanceId);
                mParentJson.put("Memo", mReasonEt.getText().toString().trim());
            }


            JSONArray mDetailsArray = new JSONArray();

            for (int i = 0; i < mDissonlutionList.size(); i++) {
                JSONObject mJsonObj = new JSONObject();
                Dissolution mDissonlution = mDissonlutionList.get(i);
                mJsonObj.put("Target", mDissonlution.getTarget());
                // Joins month and day with a hyphen, e.g. "07" and "05" give "07-05", the same
                // form setData parses.
                mJsonObj.put("EndTime", mDissonlution.getEndTimeMonth() + "-" + mDissonlution.getEndTimeDay());
                mDetailsArray.put(mJsonObj);
            }
            mParentJson.put("DetailDataSet", mDetailsArray);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mParentJson.toString();
    }

    @Override
    public void onPlanEdit(int postion) {

    }

    /**
     * Removes the row the adapter reports. Removing the last entry hides the header and dividers.
     */
    @Override
    public void onPlanDelete(int position) {
        mDissonlutionList.remove(position);
        mAdapter.notifyDataSetChanged();
        if (mDissonlutionList.size() == 0) {
            mHeadLayout.setVisibility(View.GONE);
            mDivider_02.setVisibility(View.GONE);
            mDivider_03.setVisibility(View.GONE);
        }
    }

    /**
     * A swipe reloads the detail. Refresh is only turned on after an earlier load has finished.
     */
    @Override
    public void onRefresh() {
        getMonthPlanDetailRequest();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending request callbacks see this flag through stop().
        mCancel = true;
        Utils.hideSoftInputWindowInView(this, mTitleEt);
        Utils.hideSoftInputWindowInView(this, mTargetEt);
        Utils.hideSoftInputWindowInView(this, mReasonEt);
    }

    /**
     * Keeps the clicked position, then opens DissolutionActivity with request code 2 and that
     * entry's text, month and day for editing.
     */
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            mEditPostion = i;
            Dissolution dis = mDissonlutionList.get(mEditPostion);
            Intent intent = new Intent(MonthPlanEditorActivity.this, DissolutionActivity.class);
            intent.putExtra("description", dis.getTarget());
            intent.putExtra("time_range",mTagTv.getText().toString().trim());
            intent.putExtra("year", "" + mYear);
            intent.putExtra("month", dis.getEndTimeMonth());
            intent.putExtra("day", dis.getEndTimeDay());
            intent.putExtra("action", mAction);
            intent.putExtra("dissolution_type", "month");
            startActivityForResult(intent, 2);
        }
    };
}
