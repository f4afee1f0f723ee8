/*
 * An Android form that assigns a day, week or month task to one subordinate and submits it to the
 * server as a single JSON string. init reads the target date, the action, the subordinate set and
 * the last chosen name from the launching Intent and preferences, and fetches subordinates through
 * SubordinatePresenter when none were passed. It then calls setModel to lay out the form for the
 * current action. The radio groups switch the action or the plan type, the date dialogs rewrite
 * the target and start fields, and DissolutionActivity results add or edit entries in the shared
 * breakdown list. The assign button hands the built payload to AssignmentPresenter, and
 * setCommandResult reports the outcome, posts an update event and closes the screen.
 */
package com.bralatia.king.ui.plan;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.pc.ioc.event.EventBus;
import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.view.listener.OnClick;
import com.android.pc.ioc.view.listener.OnItemClick;
import com.android.pc.ioc.view.listener.OnRadioChecked;
import com.android.pc.util.Handler_SharedPreferences;
import com.bumptech.glide.Glide;
import com.bralatia.king.R;
import com.bralatia.king.adapter.DissolutionAdapter_V2;
import com.bralatia.king.bean.MessageBus;
import com.bralatia.king.common.IPlanEditor;
import com.bralatia.king.common.IViewItemClickListener;
import com.bralatia.king.config.App;
import com.bralatia.king.model.entity.CommandResult;
import com.bralatia.king.model.entity.Dissolution;
import com.bralatia.king.model.entity.SubordinateDataSet;
import com.bralatia.king.presenter.AssignmentPresenter;
import com.bralatia.king.presenter.SubordinatePresenter;
import com.bralatia.king.presenter.impl.AssignmentPresenterImpl;
import com.bralatia.king.presenter.impl.SubordinatePresenterImpl;
import com.bralatia.king.ui.BaseActivity;
import com.bralatia.king.ui.dialog.Waiting_FD;
import com.bralatia.king.ui.popupwindow.CommonPopWindow;
import com.bralatia.king.ui.view.IAssignmentView;
import com.bralatia.king.ui.view.ISubordinateView;
import com.bralatia.king.util.LogUtil;
import com.bralatia.king.util.Utils;
import com.bralatia.king.widget.RoundImageView.RoundImageView;
import com.bralatia.king.widget.calendar.CalendarDialog;
import com.bralatia.king.widget.calendar.CalendarMonthDialog;
import com.bralatia.king.widget.calendar_v2.CalendarDialogV2;
import com.rengwuxian.materialedittext.MaterialEditText;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements four callbacks: subordinate loading, assignment results, popup name selection, and
 * the day calendar used for the target date. The injected fields below are bound by the annotation
 * framework, which finds handler methods by the name strings in each InjectBinder.
 */
@SuppressWarnings("unchecked")
@InjectLayer(R.layout.activity_work_assignment_v2)
public class AssignmentV2Activity extends BaseActivity implements ISubordinateView, IAssignmentView, IViewItemClickListener, CalendarDialogV2.ICalendarSelected {

    /**
     * The framework looks up the handler by the string "onClick", so renaming that private method
     * without changing these strings would leave the clicks unhandled.
     */
    @InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "onClick"))
    RelativeLayout returnLayout;
    @InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "onClick"))
    TextView mTimeTv;
    /**
     * Both groups report to the same onCheckedChanged, which tells them apart only by the checked
     * button id.
     */
    @InjectView(binders = @InjectBinder(listeners = OnRadioChecked.class, method = "onCheckedChanged"))
    RadioGroup mTypeRg, mModelRg;
    @InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "onClick"))
    TextView mNameTv, mStartTimeTv, mDissolutionTv;
    /**
     * The bound method is empty. Row edits come from onItemClickListener, which init sets on the
     * list.
     */
    @InjectView(binders = @InjectBinder(listeners = OnItemClick.class, method = "onAbsListViewItemClick"))
    ListView mListView;
    @InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "onClick"))
    Button mAssignBtn;
    /**
     * mTitleEt must be non-empty before a submission is sent. mTargetEt is shown only in month
     * mode, where its text becomes the top-level Target.
     */
    @InjectView
    MaterialEditText mTitleEt, mTargetEt;
    /**
     * mHeadLayout and dividers 02 and 03 form the breakdown header. setModel hides it,
     * onActivityResult shows it when an entry is added, and onPlanDelete hides it when the list
     * empties.
     */
    @InjectView
    LinearLayout mHeadLayout;
    @InjectView
    RoundImageView mPhotoIv;
    @InjectView
    TextView mTitleTv, mDepartmentTv, mPositionTv;
    @InjectView
    LinearLayout mEndTimeLl, mTargetLl;
    @InjectView
    TextView mEndTimeTitleTv, mTargetTitleTv;
    @InjectView
    View mDivider_01;
    @InjectView
    View mDivider_02;
    @InjectView
    View mDivider_03;

    @InjectView
    TextView mStrTitleTv;

    private EventBus mEventBus;
    /**
     * Holds the localized label text itself rather than a code. It is sent as the "type" field and
     * starts as the must-finish label in init.
     */
    private String mPlanType;//1. 必达, 2. 应达 3. 临时的

    /**
     * Names offered in the subordinate popup. Entries are unique and never include App.mUserName.
     */
    private ArrayList<String> mSubordinate;
    private ArrayList<Date> mWeekDate;
    /**
     * Breakdown entries for week and month plans. mAdapter wraps this same list, so every change
     * here must be followed by notifyDataSetChanged.
     */
    private ArrayList<Dissolution> mDissonlutions;
    private DissolutionAdapter_V2 mAdapter;

    /**
     * Index of the row sent to DissolutionActivity with request code 2. onActivityResult writes
     * the edited values back to this index.
     */
    private int mEditPostion;

    /**
     * The Tag fields are the target or end date shown in mTimeTv. The Start fields are the period
     * shown in mStartTimeTv, and init first copies them from the Tag fields.
     */
    private int mTagYear, mTagMonth, mTagDay, mStartYear, mStartMonth, mStartDay;
    /**
     * mAction must be one of the three ACTION_FOR_* strings. It is compared with equals, so the
     * launching Intent has to supply "action". mTagMonthStr and mTagDayStr are zero-padded copies
     * that are passed to DissolutionActivity.
     */
    private String mAction, mTagMonthStr, mTagDayStr;

    /**
     * init sets this to an empty Subordinate, so later reads have an object even when no name
     * matches.
     */
    private SubordinateDataSet.Subordinate mThisSubordinate;
    private String mThisSubordinateName;

    /**
     * Comes from the Intent or, when absent, from setSubordinateData once the fetch completes.
     */
    private SubordinateDataSet dataSet;
    private AssignmentPresenter mPresenter;
    private SubordinatePresenter mSubordinatePresenter;
    private Waiting_FD mWaitingDialog;

    /**
     * Adapter row callbacks. Edit does nothing here because row clicks already open the editor.
     * Delete removes the entry and collapses the header once none remain.
     */
    private IPlanEditor editor = new IPlanEditor() {
        @Override
        public void onPlanEdit(int position) {
        }

        @Override
        public void onPlanDelete(int position) {
            mDissonlutions.remove(position);
            mAdapter.notifyDataSetChanged();
            if (mDissonlutions.size() == 0) {
                mHeadLayout.setVisibility(View.GONE);
                mDivider_02.setVisibility(View.GONE);
                mDivider_03.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Run by the injection framework after the views are bound. The dates must be read and the
     * Start fields copied before setModel, because day mode formats mStartTimeTv from the Start
     * fields.
     */
    @InjectInit
    private void init() {
        RelativeLayout titleBar = (RelativeLayout) findViewById(R.id.titleBar);
        titleBar.setBackgroundColor(App.themeColor);
        mTargetTitleTv.setText(getResources().getString(R.string.performance_plan_dissolution));
        mEndTimeTitleTv.setText(getResources().getString(R.string.end_time));
        mWaitingDialog = Waiting_FD.getInstance();
        mSubordinatePresenter = new SubordinatePresenterImpl(this);
        mTagYear = getIntent().getIntExtra("year", 0);
        mTagMonth = getIntent().getIntExtra("month", 0);
        mTagDay = getIntent().getIntExtra("day", 0);
        mTime = getIntent().getStringExtra("time");
        mAction = getIntent().getStringExtra("action");
        mWeekDate = (ArrayList<Date>) getIntent().getSerializableExtra("week");
        dataSet = (SubordinateDataSet) getIntent().getSerializableExtra("subordinates");
        // The last chosen subordinate name, stored under the "King" preferences. It decides which
        // entry is preselected.
        mThisSubordinateName = (String) Handler_SharedPreferences.readObject("King", "subordinates");
        mStartYear = mTagYear;
        mStartMonth = mTagMonth;
        mStartDay = mTagDay;

        // Without a passed set, the list is requested here and arrives later through
        // setSubordinateData, so the popup list stays empty until then.
        if (dataSet == null) {
            LinkedHashMap<String, String> params = new LinkedHashMap<>();
            params.put("IOC_JUST_POST_ONE_STRING", getCustomerPostString());
            mSubordinatePresenter.getSubordinates(params);
        }

        mEventBus = EventBus.getDefault();

        mSubordinate = new ArrayList<>();
        mDissonlutions = new ArrayList<>();
        mThisSubordinate = new SubordinateDataSet.Subordinate();
        mAdapter = new DissolutionAdapter_V2(this, mDissonlutions);
        mTitleTv.setText(getResources().getString(R.string.title_work_assignment));

        // Fills the picker names, skipping duplicates and the current user. It also picks the
        // entry whose name equals the stored name as the selected subordinate.
        if (dataSet != null) {
            for (SubordinateDataSet.Subordinate subordinate :
                    dataSet.getSubordinates()) {
                if (!mSubordinate.contains(subordinate.getName())) {
                    if (!subordinate.getName().equals(App.mUserName)) {
                        mSubordinate.add(subordinate.getName());
                    }
                }

                if (((subordinate.getName()).equals(mThisSubordinateName))) {
                    mThisSubordinate = subordinate;
                }
            }
        }


        mPlanType = getResources().getString(R.string.performance_plan_must_finish);
        mNameTv.setText(mThisSubordinateName);
        // Shows the default logo until the photo loads, then cross-fades over 2500 ms.
        Glide.with(this)
                .load(mThisSubordinate.getPhotoUrl())
                .placeholder(R.drawable.ic_default_user_logo)
                .crossFade(2500)
                .into(mPhotoIv);


        mAdapter.setPlanEditListener(editor);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(onItemClickListener);
        mPresenter = new AssignmentPresenterImpl(this);

        // Zero-pads the target month and day, so month 3 becomes "03" and 11 stays "11". These
        // strings go to DissolutionActivity as extras.
        if (mTagMonth < 10) {
            mTagMonthStr = "0" + mTagMonth;
        } else {
            mTagMonthStr = "" + mTagMonth;
        }

        if (mTagDay < 10) {
            mTagDayStr = "0" + mTagDay;
        } else {
            mTagDayStr = "" + mTagDay;
        }

        setModel();
    }

    /**
     * Resets every section to a baseline: target and breakdown header hidden, end-time row and
     * breakdown button shown. The branch for mAction then adjusts the layout and the labels, so
     * the method can be called again whenever the mode changes.
     */
    private void setModel() {
        mTargetLl.setVisibility(View.GONE);
        mHeadLayout.setVisibility(View.GONE);
        mDivider_02.setVisibility(View.GONE);
        mDivider_03.setVisibility(View.GONE);

        mEndTimeLl.setVisibility(View.VISIBLE);
        mDissolutionTv.setVisibility(View.VISIBLE);
        mDivider_01.setVisibility(View.VISIBLE);

        // Day mode has no end time and no breakdown. Only the start day is chosen, and it is shown
        // as month, day and weekday.
        if (mAction.equals("ACTION_FOR_DAY_DISSOLUTION")) {
            mTitleEt.setHint(getResources().getString(R.string.performance_plan_task_hint));
            mEndTimeLl.setVisibility(View.GONE);
            mDissolutionTv.setVisibility(View.GONE);
            mDivider_01.setVisibility(View.GONE);

            // Builds a yyyyMMdd string. Month 3 and day 5 append "03" and "05" to the year, giving
            // eight digits for Utils.getDate.
            String dateStr = mStartYear + "";
            if (mStartMonth < 10) {
                dateStr += "0" + mStartMonth;
            } else {
                dateStr += "" + mStartMonth;
            }

            if (mStartDay < 10) {
                dateStr += "0" + mStartDay;
            } else {
                dateStr += "" + mStartDay;
            }

            Date date = Utils.getDate(dateStr, "yyyyMMdd");

            mStartTimeTv.setText(mStartMonth + getResources().getString(R.string.month) + mStartDay + getResources().getString(R.string.day) + " " + Utils.getWeek(date));
        } else if (mAction.equals("ACTION_FOR_WEEK_DISSOLUTION")) {
            mTitleEt.setHint(getResources().getString(R.string.performance_plan_task_hint));
            Date date = Utils.getDate(mTime, "yyyy-MM-dd");
            mTagYear = Integer.parseInt(Utils.getYear(date));
            mTagMonth = Integer.parseInt(Utils.getMonth(date));
            mTagDay = Integer.parseInt(Utils.getDay(date));
            mTagMonthStr = (mTagMonth < 10 ? "0" : "") + mTagMonth;
            mTagDayStr = (mTagDay < 10 ? "0" : "") + mTagDay;
            List<Date> dates = Utils.dateToWeek(date);
            mTimeTv.setText(mTagMonth + getResources().getString(R.string.month) + mTagDay + getResources().getString(R.string.day) + " " + Utils.getWeek(date));
            mStartTimeTv.setText(Utils.getMonth(dates.get(0)) + "." + Utils.getDay(dates.get(0)) + "-" + Utils.getMonth(dates.get(6)) + "." + Utils.getDay(dates.get(6)));
            // setTime also stores the start year, month and day and rewrites the same week label.
            setTime(date);
        } else if (mAction.equals("ACTION_FOR_MONTH_DISSOLUTION")) {
            mTitleEt.setHint(getResources().getString(R.string.performance_plan_month_task_hint));
            mTargetEt.setVisibility(View.VISIBLE);
            mTargetLl.setVisibility(View.VISIBLE);
            mTagDay = Utils.getDaysByYearMonth(mTagYear, mTagMonth);
            if (mTagDay < 10) {
                mTagDayStr = "0" + mTagDay;
            } else {
                mTagDayStr = "" + mTagDay;
            }

            // Relies on mTagMonthStr already being padded, either by init or by an earlier date
            // selection.
            Date date = Utils.getDate(mTagYear + "" + mTagMonthStr + mTagDayStr, "yyyyMMdd");
            mTimeTv.setText(mTagMonth + getResources().getString(R.string.month) + mTagDay + getResources().getString(R.string.day) + " " + Utils.getWeek(date));

            String m = "";
            if (mStartMonth < 10) {
                m = "0" + mStartMonth;
            } else {
                m = mStartMonth + "";
            }

            // The start label is year plus padded month, so month 4 shows as "04".
            mStartTimeTv.setText(mStartYear + getResources().getString(R.string.year) + m + getResources().getString(R.string.month));
        }

        // Text size is 12 while the field is empty, so the hint fits, and 16 once text is typed.
        mTitleEt.setTextSize(12);
        mTitleEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(mTitleEt.getText().toString())) {
                    mTitleEt.setTextSize(12);
                } else {
                    mTitleEt.setTextSize(16);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

    }

    /**
     * Time of the last accepted click. Utils.checkViolenceClicker compares a new click with it to
     * drop rapid repeats.
     */
    private long mLastClick = 0;

    private void onClick(View v) {
        // The timestamp is updated only after a click passes the check, so rejected taps do not
        // extend the window.
        if (Utils.checkViolenceClicker(mLastClick)) return;

        mLastClick = System.currentTimeMillis();

        switch (v.getId()) {
            case R.id.returnLayout:
                finish();
                break;
            // The activity is the listener, so the picked date goes to setOnCalendarSelected,
            // which checks it against the start range.
            case R.id.mTimeTv:
                CalendarDialogV2 dialog = new CalendarDialogV2();
                dialog.setListener(this);
                dialog.show(getSupportFragmentManager(), "dialog");
                break;
            case R.id.mNameTv:
                // Lists mSubordinate. The chosen name comes back through onViewItemClick.
                CommonPopWindow popWindow = new CommonPopWindow<>(this, this, mSubordinate);
                popWindow.showPopupWindow(mNameTv);
                break;
            case R.id.mStartTimeTv:
                // Month mode uses the month picker and the other modes use the day picker. Both
                // listeners end in setTime, and two objects exist only because the dialogs declare
                // different interface types.
                if (mAction.equals("ACTION_FOR_MONTH_DISSOLUTION")) {
                    CalendarMonthDialog startDialogMonth = new CalendarMonthDialog();
                    startDialogMonth.setListener(iCalendarSelected);
                    startDialogMonth.show(getSupportFragmentManager(), "CalendarMonthDialog");
                } else {
                    CalendarDialogV2 startDialog = new CalendarDialogV2();
                    startDialog.setListener(iCalendarSelectedV2);
                    startDialog.show(getSupportFragmentManager(), "dialog");
                }

                break;
            case R.id.mDissolutionTv:
                // Request code 1 means a new breakdown entry. The start label is passed as the
                // allowed range, along with the padded target date.
                Intent intent = new Intent(AssignmentV2Activity.this, DissolutionActivity.class);
                intent.putExtra("time_range", mStartTimeTv.getText().toString().trim());
                intent.putExtra("year", mTagYear + "");
                intent.putExtra("month", mTagMonthStr);
                intent.putExtra("day", mTagDayStr);
                intent.putExtra("action", mAction);
                startActivityForResult(intent, 1);
                break;
            case R.id.mAssignBtn:
                // An empty title puts an error on the field and sends nothing. Otherwise the
                // payload for the current mode goes to the presenter.
                if (TextUtils.isEmpty(mTitleEt.getText().toString())){
                    mTitleEt.setError("内容为空");
                }else{
                    mPresenter.assignTasks(getCustomerPostJson(mAction));
                }
                break;
        }
    }

    private CalendarDialogV2.ICalendarSelected iCalendarSelectedV2 = new CalendarDialogV2.ICalendarSelected() {
        @Override
        public void setOnCalendarSelected(Object obj) {
            Date date = (Date) obj;
            setTime(date);
        }
    };

    private CalendarDialog.ICalendarSelected iCalendarSelected = new CalendarDialog.ICalendarSelected() {
        @Override
        public void setOnCalendarSelected(Object obj) {
            Date date = (Date) obj;
            setTime(date);
        }
    };

    /**
     * Stores the picked date in the Start fields and rewrites the start label for the current
     * mode. In week mode mStartDay keeps the picked day itself, not the week's first day, and that
     * day is what StrDay sends.
     */
    private void setTime(Date date) {
        mStartYear = Integer.parseInt(Utils.getYear(date));
        mStartMonth = Integer.parseInt(Utils.getMonth(date));
        mStartDay = Integer.parseInt(Utils.getDay(date));

        if (mAction.equals("ACTION_FOR_DAY_DISSOLUTION")) {
            mStartTimeTv.setText(mStartMonth + getResources().getString(R.string.month) + mStartDay + getResources().getString(R.string.day) + " " + Utils.getWeek(date));
        } else if (mAction.equals("ACTION_FOR_WEEK_DISSOLUTION")) {
            List<Date> dates = Utils.dateToWeek(date);
            mStartTimeTv.setText(Utils.getMonth(dates.get(0)) + "." + Utils.getDay(dates.get(0)) + "-" + Utils.getMonth(dates.get(6)) + "." + Utils.getDay(dates.get(6)));
        } else if (mAction.equals("ACTION_FOR_MONTH_DISSOLUTION")) {
            String m = "";
            if (mStartMonth < 10) {
                m = "0" + mStartMonth;
            } else {
                m = mStartMonth + "";
            }

            mStartTimeTv.setText(mStartYear + getResources().getString(R.string.year) + m + getResources().getString(R.string.month));
        }
    }

    /**
     * The raw "time" extra, parsed only in week mode as yyyy-MM-dd.
     */
    private String mTime;

    /**
     * Builds the assignment request. The start year and month form yyyyMM, and the day and week
     * modes append dd, so month 7 and day 9 give the year followed by "0709". The month mode sends
     * yyyyMM as Month. EndTime is the integer target day.
     */
    private LinkedHashMap<String, String> getCustomerPostJson(String action) {

        JSONObject mParentJson = new JSONObject();
        try {
            String day = mStartYear + "";
            if (mStartMonth < 10)
                day += "0" + mStartMonth;
            else
                day += "" + mStartMonth;

            mParentJson.put("sessionid", App.mSession);
            mParentJson.put("Phone", mThisSubordinate.getPhone());
            mParentJson.put("ConfigID", mThisSubordinate.getConfigID());
            mParentJson.put("title", mTitleEt.getText().toString().trim());
            mParentJson.put("type", mPlanType);

            // Each mode picks its own server command and date key: Day, StrDay, or Month.
            if (action.equals("ACTION_FOR_DAY_DISSOLUTION")) {
                if (mStartDay < 10) day += "0" + mStartDay;
                else day += mStartDay;
                mParentJson.put("command", "ASSIGN_Performance_Detail_Day_Under");
                mParentJson.put("Day", day);
            } else if (action.equals("ACTION_FOR_WEEK_DISSOLUTION")) {
                if (mStartDay < 10) day += "0" + mStartDay;
                else day += mStartDay;
                mParentJson.put("command", "ASSIGN_Performance_Detail_Week_Under");
                mParentJson.put("StrDay", day);
                mParentJson.put("EndTime", mTagDay);
                mParentJson.put("DetailID", 0);
            } else if (action.equals("ACTION_FOR_MONTH_DISSOLUTION")) {
                mParentJson.put("command", "ASSIGN_Performance_Detail_Month_Under");
                mParentJson.put("Month", day);
                mParentJson.put("DetailID", 0);
                mParentJson.put("EndTime", mTagDay);
                mParentJson.put("Target", mTargetEt.getText().toString().trim());
            }


            // The week and month modes add one DetailDataSet item per breakdown entry, with
            // EndTime as "month-day" from the stored strings. An empty list sends an empty array.
            if (!action.equals("ACTION_FOR_DAY_DISSOLUTION")) {
                JSONObject mJsonObj;
                JSONArray mDetailsArray = new JSONArray();

                for (int i = 0; i < mDissonlutions.size(); i++) {
                    mJsonObj = new JSONObject();
                    Dissolution mDissonlution = mDissonlutions.get(i);
                    mJsonObj.put("Target", mDissonlution.getTarget());
                    mJsonObj.put("EndTime", mDissonlution.getEndTimeMonth() + "-" + mDissonlution.getEndTimeDay());
                    mDetailsArray.put(mJsonObj);
                }

                mParentJson.put("DetailDataSet", mDetailsArray);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        LinkedHashMap<String, String> mParams = new LinkedHashMap<>();
        // The whole JSON text travels as one value under this key, the same way
        // getCustomerPostString is used for the subordinate request.
        mParams.put("IOC_JUST_POST_ONE_STRING", mParentJson.toString());
        LogUtil.i("jStr", mParentJson.toString());

        return mParams;
    }


    /**
     * Request code 1 appends a new entry and reveals the header. Any other code, and only 2 is
     * started here, overwrites the entry at mEditPostion. A RESULT_OK reply must carry a Date
     * under "time".
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                mHeadLayout.setVisibility(View.VISIBLE);
                mDivider_02.setVisibility(View.VISIBLE);
                mDivider_03.setVisibility(View.VISIBLE);

                Date date = (Date) data.getSerializableExtra("time");
                Dissolution dissolution = new Dissolution();
                dissolution.setTarget(data.getStringExtra("target"));
                // Month and day are kept as the strings Utils returns. getCustomerPostJson joins
                // them later with a hyphen.
                dissolution.setEndTimeMonth(Utils.getMonth(date));
                dissolution.setEndTimeDay(Utils.getDay(date));
                mDissonlutions.add(dissolution);

                mAdapter.notifyDataSetChanged();
            } else {
                Date date = (Date) data.getSerializableExtra("time");
                Dissolution dissolution = mDissonlutions.get(mEditPostion);
                dissolution.setTarget(data.getStringExtra("target"));
                dissolution.setEndTimeMonth(Utils.getMonth(date));
                dissolution.setEndTimeDay(Utils.getDay(date));
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Remembers which row was tapped before launching the editor with request code 2, so the
     * result can be written back to it.
     */
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            mEditPostion = position;

            Dissolution dis = mDissonlutions.get(mEditPostion);

            Intent intent = new Intent(AssignmentV2Activity.this, DissolutionActivity.class);
            intent.putExtra("description", dis.getTarget());
            intent.putExtra("time_range", mStartTimeTv.getText().toString().trim());
            intent.putExtra("year", mTagYear + "");
            // The entry's own end month and day are passed instead of the target date, so the
            // editor opens on the stored values.
            intent.putExtra("month", dis.getEndTimeMonth());
            intent.putExtra("day", dis.getEndTimeDay());
            intent.putExtra("action", mAction);
            startActivityForResult(intent, 2);
        }
    };

    /**
     * Request body for loading the subordinate list: the session id and the list command.
     */
    private String getCustomerPostString() {
        JSONObject mParentJson = new JSONObject();
        try {
            mParentJson.put("sessionid", App.mSession);
            mParentJson.put("command", "GET_Performance_UnserUserList3");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mParentJson.toString();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Hides the soft keyboard tied to the title field as the screen goes away.
        Utils.hideSoftInputWindowInView(this, mTitleEt);
        mPresenter.setCallBack(false);
    }

    /**
     * Choosing the already selected name does nothing. Otherwise the first subordinate with that
     * name becomes the selection and the header is refreshed. This needs dataSet, so it only works
     * once the passed or fetched set is present.
     */
    @Override
    public void onViewItemClick(Object arg) {
        if (!arg.toString().equals(mThisSubordinateName)) {
            for (SubordinateDataSet.Subordinate subordinate :
                    dataSet.getSubordinates()) {

                if ((subordinate.getName()).equals(arg.toString())) {
                    mThisSubordinateName = subordinate.getName();
                    mNameTv.setText(mThisSubordinateName);
                    mThisSubordinate = subordinate;

                    Glide.with(this)
                            .load(mThisSubordinate.getPhotoUrl())
                            .placeholder(R.drawable.ic_default_user_logo)
                            .crossFade(2500)
                            .into(mPhotoIv);

                    mDepartmentTv.setText(mThisSubordinate.getDepartmentName());
                    mPositionTv.setText("/" + mThisSubordinate.getJobName());
                    break;
                }
            }
        }
    }

    /**
     * The day, week and month buttons change mAction and rebuild the layout through setModel. The
     * three type buttons only change mPlanType.
     */
    private void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.mDaybt:
                mAction = "ACTION_FOR_DAY_DISSOLUTION";
                setModel();
                break;
            case R.id.mWeekbt:
                mAction = "ACTION_FOR_WEEK_DISSOLUTION";
                setModel();
                break;
            case R.id.mMonthbt:
                mAction = "ACTION_FOR_MONTH_DISSOLUTION";
                setModel();
                break;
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

    /**
     * Kept so the binder on mListView finds a method by this name.
     */
    private void onAbsListViewItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    /**
     * Handles the target date. In week or month mode the date is rebuilt into the same label
     * format and compared with the start label as text. On any mismatch a toast is shown and
     * nothing changes. Day mode has no such check.
     */
    @Override
    public void setOnCalendarSelected(Object obj) {
        Date date = (Date) obj;

        if (mAction.equals("ACTION_FOR_WEEK_DISSOLUTION")) {
            List<Date> dates = Utils.dateToWeek(date);
            String str = Utils.getMonth(dates.get(0)) + "." + Utils.getDay(dates.get(0)) + "-" + Utils.getMonth(dates.get(6)) + "." + Utils.getDay(dates.get(6));
            if (!mStartTimeTv.getText().toString().trim().equals(str)) {
                showToast("该日期超出所选周范围，请重新选择");
                return;
            }
        } else if (mAction.equals("ACTION_FOR_MONTH_DISSOLUTION")) {
            String str = Integer.parseInt(Utils.getYear(date)) + getResources().getString(R.string.year) + Utils.getMonth(date) + getResources().getString(R.string.month);
            if (!mStartTimeTv.getText().toString().trim().equals(str)) {
                showToast("该日期超出所选月范围，请重新选择");
                return;
            }
        }

        mTagYear = Integer.parseInt(Utils.getYear(date));
        mTagMonth = Integer.parseInt(Utils.getMonth(date));
        // The month string is taken as Utils returns it, while the day is padded again from its
        // integer value.
        mTagMonthStr = Utils.getMonth(date);
        mTagDay = Integer.parseInt(Utils.getDay(date));
        if (mTagDay < 10) {
            mTagDayStr = "0" + mTagDay;
        } else {
            mTagDayStr = "" + mTagDay;
        }

        mTimeTv.setText(mTagMonth + getResources().getString(R.string.month) + mTagDay + getResources().getString(R.string.day) + " " + Utils.getWeek(date));
    }

    /**
     * Presenter callbacks use the one shared waiting dialog, dismissing it with state loss allowed
     * so a dismiss after onSaveInstanceState does not throw.
     */
    @Override
    public void showProgress() {
        mWaitingDialog.show(getSupportFragmentManager(), "dialog");
    }

    @Override
    public void hideProgress() {
        mWaitingDialog.dismissAllowingStateLoss();
    }

    @Override
    public void showError() {
        mWaitingDialog.dismissAllowingStateLoss();
        showToast(getResources().getString(R.string.time_out));
    }

    /**
     * Fetch result. While mSubordinate is still empty, each entry's name becomes the selection, so
     * the first entry that is not App.mUserName ends up selected. If every entry is the current
     * user, the last one is selected.
     */
    @Override
    public void setSubordinateData(SubordinateDataSet data) {
        dataSet = data;
        if (dataSet != null) {
            for (SubordinateDataSet.Subordinate subordinate :
                    dataSet.getSubordinates()) {
                if (mSubordinate.size() == 0) {
                    mThisSubordinateName = subordinate.getName();
                }
                if (!mSubordinate.contains(subordinate.getName())) {
                    if (!subordinate.getName().equals(App.mUserName)) {
                        mSubordinate.add(subordinate.getName());
                    }
                }

                if (((subordinate.getName()).equals(mThisSubordinateName))) {
                    mThisSubordinate = subordinate;
                }
            }
            // The header is filled from mThisSubordinate. If no name matched, this is the empty
            // object created in init.
            mNameTv.setText(mThisSubordinateName);
            mDepartmentTv.setText(mThisSubordinate.getDepartmentName());
            mPositionTv.setText("/" + mThisSubordinate.getJobName());
        }
    }

    /**
     * An error description takes precedence. Two specific errors force a new login, and any other
     * is shown as a toast. On success the result text is shown, an action_update_give_plan_record
     * message is posted for subscribers, and the screen closes. If both descriptions are empty,
     * only the dialog closes.
     */
    @Override
    public void setCommandResult(CommandResult result) {
        LogUtil.i("CommandResult", result.toJson());
        mWaitingDialog.dismissAllowingStateLoss();

        if (!TextUtils.isEmpty(result.getErrorDesc())) {
            if (result.getErrorDesc().equals(getResources().getString(R.string.error_desc1))) {
                showToast(getResources().getString(R.string.login_again));
                reLogin();
            } else if (result.getErrorDesc().equals(getResources().getString(R.string.error_desc2))) {
                showToast(getResources().getString(R.string.error_desc2));
                reLogin();
            } else {
                showToast(result.getErrorDesc());
            }
        } else if (!TextUtils.isEmpty(result.getResultDesc())) {
            showToast(result.getResultDesc());
            MessageBus msg = new MessageBus();
            msg.setAction("action_update_give_plan_record");
            EventBus.getDefault().post(msg);
            finish();
        }
    }

    /**
     * Required by IAssignmentView, and this screen does nothing when it is called.
     */
    @Override
    public void refreshUnderPlan() {

    }
}
