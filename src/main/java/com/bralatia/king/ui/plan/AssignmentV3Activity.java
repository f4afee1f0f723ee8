/*
 * Lets the user pick a subordinate, a title, a priority string and a day, week or month time
 * window, then sends one assignment command through the presenter. onCreate runs initView, which
 * finds the views, wires the shared click and radio listeners and tints everything with
 * App.themeColor. It then runs initData, which seeds five Calendars from the "time" extra and the
 * saved subordinate, and calls setModel to show the panel for mAction. Date dialogs report back
 * through setTime or the day listener, and radio changes update mAction, mPlanType, mStartWeek and
 * mEndWeek. The submit button validates the form, builds JSON in getCustomerPostJson and hands it
 * to the presenter, whose IAssignmentView callbacks drive the waiting dialog and the handling of
 * the result.
 */
package com.bralatia.king.ui.plan;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.pc.ioc.event.EventBus;
import com.android.pc.util.Handler_SharedPreferences;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bralatia.king.R;
import com.bralatia.king.bean.MessageBus;
import com.bralatia.king.config.App;
import com.bralatia.king.model.entity.CommandResult;
import com.bralatia.king.model.entity.SubordinateDataSet;
import com.bralatia.king.presenter.AssignmentPresenter;
import com.bralatia.king.presenter.impl.AssignmentPresenterImpl;
import com.bralatia.king.ui.BaseActivity;
import com.bralatia.king.ui.dialog.Alarm_Choose_Day_FD;
import com.bralatia.king.ui.dialog.Waiting_FD;
import com.bralatia.king.ui.view.IAssignmentView;
import com.bralatia.king.util.ABViewUtil;
import com.bralatia.king.util.ImageUtil;
import com.bralatia.king.util.LogUtil;
import com.bralatia.king.util.Utils;
import com.bralatia.king.widget.RoundImageView.RoundImageView;
import com.bralatia.king.widget.calendar.CalendarDialog;
import com.bralatia.king.widget.calendar.CalendarMonthDialog;
import com.bralatia.king.widget.calendar_v2.CalendarDialogV2;
import com.rengwuxian.materialedittext.MaterialEditText;

import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the IAssignmentView for AssignmentPresenterImpl, so the presenter calls back into
 * showProgress, hideProgress, showError and setCommandResult on this instance.
 */
public class AssignmentV3Activity extends BaseActivity implements IAssignmentView {

    private Activity mContext;
    private Waiting_FD mWaitingDialog;

    private AssignmentPresenter mPresenter;

    /**
     * Subordinate the task will be assigned to. It stays null until it is loaded from preferences
     * in initData or picked in onActivityResult, and submission is refused while it is null.
     */
    private SubordinateDataSet.Subordinate mThisSubordinate;

    private RelativeLayout returnLayout, mIconRtly;
    private TextView mTitleTv, mNameTv, mPositionTv, mDepartmentTv, mStartTimeTv, mTimeDayTv, mTimeMonthStartTv,
            mTimeMonthEndTv;
    private RoundImageView mPhotoIv;
    private RadioGroup mModelRg, mTypeRg, mStartTimeWeekRg, mEndTimeWeekRg;
    private RadioButton mDaybt, mWeekbt, mMonthbt, mMrbt, mSrbt, mStartTimeMonbt, mStartTimeTuebt, mStartTimeWedbt,
            mStartTimeThubt, mStartTimeFribt, mStartTimeSatbt, mStartTimeSunbt, mEndTimeMonbt, mEndTimeTuebt,
            mEndTimeWedbt, mEndTimeThubt, mEndTimeFribt, mEndTimeSatbt, mEndTimeSunbt;
    private LinearLayout mStartTimeLl, mFinishedTimeDayLl, mFinishedTimeWeekLl, mFinishedTimeMonthLl;
    private View mStartTimeLine;
    private MaterialEditText mTitleEt;
    private Button mAssignmentBtn;

    /**
     * Raw "yyyyMMdd" string from the launching intent; it stays empty when the intent has no
     * "time" extra.
     */
    private String mTime;
    /**
     * mTagWeekCal is any day inside the chosen week and mTagMonthCal any day inside the chosen
     * month. mStartMonthCal and mFinishedMonthCal bound the range inside that month, and
     * mFinishedDayCal holds the day-mode deadline including the time of day.
     */
    private Calendar mTagWeekCal, mTagMonthCal, mStartMonthCal, mFinishedDayCal, mFinishedMonthCal;
    /**
     * Indexes 0 to 6 into the seven-date list from Utils.dateToWeek, set by the start and end
     * week-day radio buttons in their layout order.
     */
    private int mStartWeek, mEndWeek;
    /**
     * View id of the date field whose calendar dialog is open; setTime switches on it to decide
     * which Calendar the picked date updates.
     */
    private int mCalendarType;
    /**
     * One of ACTION_FOR_DAY_DISSOLUTION, ACTION_FOR_WEEK_DISSOLUTION or
     * ACTION_FOR_MONTH_DISSOLUTION. It comes first from the intent and later from the mode radio
     * buttons, and setModel, validation and JSON building all branch on it.
     */
    private String mAction;
    private String mPlanType;

    /**
     * Phone returned by the subordinate picker, matched against each subordinate's connect phone
     * in onActivityResult.
     */
    private String mConnectedPhone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assignment_v3);
        RelativeLayout fatherLayout = (RelativeLayout) findViewById(R.id.titleBar);
        fatherLayout.setBackgroundColor(App.themeColor);

        mContext = this;

        // initView must come first, because initData and setModel write into the views it finds.
        initView();
        initData();
    }


    private void initView() {
        returnLayout = (RelativeLayout) findViewById(R.id.returnLayout);

        mIconRtly = (RelativeLayout) findViewById(R.id.mIconRtly);
        mTitleTv = (TextView) findViewById(R.id.mTitleTv);
        mNameTv = (TextView) findViewById(R.id.mNameTv);
        mPositionTv = (TextView) findViewById(R.id.mPositionTv);
        mDepartmentTv = (TextView) findViewById(R.id.mDepartmentTv);
        mStartTimeTv = (TextView) findViewById(R.id.mStartTimeTv);
        mTimeDayTv = (TextView) findViewById(R.id.mTimeDayTv);
        mTimeMonthStartTv = (TextView) findViewById(R.id.mTimeMonthStartTv);
        mTimeMonthEndTv = (TextView) findViewById(R.id.mTimeMonthEndTv);
        mModelRg = (RadioGroup) findViewById(R.id.mModelRg);
        mTypeRg = (RadioGroup) findViewById(R.id.mTypeRg);
        mStartTimeWeekRg = (RadioGroup) findViewById(R.id.mStartTimeWeekRg);
        mEndTimeWeekRg = (RadioGroup) findViewById(R.id.mEndTimeWeekRg);

        mDaybt = (RadioButton) findViewById(R.id.mDaybt);
        mWeekbt = (RadioButton) findViewById(R.id.mWeekbt);
        mMonthbt = (RadioButton) findViewById(R.id.mMonthbt);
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
        mStartTimeLl = (LinearLayout) findViewById(R.id.mStartTimeLl);
        mFinishedTimeDayLl = (LinearLayout) findViewById(R.id.mFinishedTimeDayLl);
        mFinishedTimeWeekLl = (LinearLayout) findViewById(R.id.mFinishedTimeWeekLl);
        mFinishedTimeMonthLl = (LinearLayout) findViewById(R.id.mFinishedTimeMonthLl);

        mTitleEt = (MaterialEditText) findViewById(R.id.mTitleEt);
        mAssignmentBtn = (Button) findViewById(R.id.mAssignmentBtn);
        mPhotoIv = (RoundImageView) findViewById(R.id.mPhotoIv);

        mStartTimeLine = findViewById(R.id.mStartTimeLine);

        // One shared listener serves all seven clickable views and dispatches on the view id.
        returnLayout.setOnClickListener(onClickListener);
        mIconRtly.setOnClickListener(onClickListener);
        mAssignmentBtn.setOnClickListener(onClickListener);
        mTimeDayTv.setOnClickListener(onClickListener);
        mStartTimeTv.setOnClickListener(onClickListener);
        mTimeMonthStartTv.setOnClickListener(onClickListener);
        mTimeMonthEndTv.setOnClickListener(onClickListener);


        mModelRg.setOnCheckedChangeListener(onCheckedChangeListener);
        mTypeRg.setOnCheckedChangeListener(onCheckedChangeListener);
        mStartTimeWeekRg.setOnCheckedChangeListener(onCheckedChangeListener);
        mEndTimeWeekRg.setOnCheckedChangeListener(onCheckedChangeListener);

        // The mode and priority radio buttons get a selector built from the theme colour as their
        // left drawable, so the checked marker follows App.themeColor.
        ABViewUtil.setBtnDrawbale(mContext, mAssignmentBtn);

        mMrbt.setCompoundDrawablesWithIntrinsicBounds(ABViewUtil.getBtnSelector(mContext, App.themeColor), null, null, null);
        mSrbt.setCompoundDrawablesWithIntrinsicBounds(ABViewUtil.getBtnSelector(mContext, App.themeColor), null, null, null);
        mDaybt.setCompoundDrawablesWithIntrinsicBounds(ABViewUtil.getBtnSelector(mContext, App.themeColor), null, null, null);
        mWeekbt.setCompoundDrawablesWithIntrinsicBounds(ABViewUtil.getBtnSelector(mContext, App.themeColor), null, null, null);
        mMonthbt.setCompoundDrawablesWithIntrinsicBounds(ABViewUtil.getBtnSelector(mContext, App.themeColor), null, null, null);


        // The drawable is not attached to a view here. Android shares constant state between
        // drawables loaded from one resource unless mutate() is called, so this recolouring can
        // reach views that use week_day_select_shap.
        GradientDrawable mStartTimeWeekDay = (GradientDrawable) ContextCompat.getDrawable(mContext, R.drawable.week_day_select_shap);
        mStartTimeWeekDay.setColor(App.themeColor);
        mStartTimeWeekDay.setStroke(2, App.themeColor);

        // Tints the calendar icon with the theme colour once; the resulting BitmapDrawable is then
        // shared by all four date TextViews.
        Bitmap bitmap = ImageUtil.getAlphaBitmap(ImageUtil.drawableToBitmap(ContextCompat.getDrawable(mContext, R.drawable.icon_calander)), App.themeColor);
        BitmapDrawable ksjc = new BitmapDrawable(getResources(), bitmap);
        // setCompoundDrawables uses the drawable's existing bounds, unlike the WithIntrinsicBounds
        // variant, so without these bounds the icon would draw with zero size.
        ksjc.setBounds(0, 0, ksjc.getMinimumWidth(), ksjc.getMinimumHeight());
        mTimeMonthStartTv.setCompoundDrawables(ksjc, null, null, null);

        // The cast requires that the layout gives each date TextView a shape (GradientDrawable)
        // background; any other background type throws ClassCastException here.
        GradientDrawable tvIconBack = (GradientDrawable) mTimeMonthStartTv.getBackground();
        tvIconBack.setStroke(1, App.themeColor);

        mTimeMonthEndTv.setCompoundDrawables(ksjc, null, null, null);

        GradientDrawable tvIconBack2 = (GradientDrawable) mTimeMonthEndTv.getBackground();
        tvIconBack2.setStroke(1, App.themeColor);

        mStartTimeTv.setCompoundDrawables(ksjc, null, null, null);

        GradientDrawable tvIconBack3 = (GradientDrawable) mStartTimeTv.getBackground();
        tvIconBack3.setStroke(1, App.themeColor);

        mTimeDayTv.setCompoundDrawables(ksjc, null, null, null);

        GradientDrawable tvIconBack4 = (GradientDrawable) mTimeDayTv.getBackground();
        tvIconBack4.setStroke(1, App.themeColor);

        mTimeDayTv.setTextColor(App.themeColor);
        mStartTimeTv.setTextColor(App.themeColor);
        mTimeMonthStartTv.setTextColor(App.themeColor);
        mTimeMonthEndTv.setTextColor(App.themeColor);
        mNameTv.setTextColor(App.themeColor);
    }

    private void initData() {

        mTitleTv.setText(getResources().getString(R.string.title_activity_assignment_v3));

        mWaitingDialog = Waiting_FD.getInstance();
        mPresenter = new AssignmentPresenterImpl(this);

        // Defaults to an empty string and to the current time in all five Calendars when no "time"
        // extra is supplied. In that case no subordinate is preloaded and the user must pick one
        // before submitting.
        mTime = "";
        mTagWeekCal = Calendar.getInstance();
        mTagMonthCal = Calendar.getInstance();
        mStartMonthCal = Calendar.getInstance();
        mFinishedDayCal = Calendar.getInstance();
        mFinishedMonthCal = Calendar.getInstance();

        mStartWeek = 0;
        mEndWeek = 0;

        mAction = getIntent().getStringExtra("action");
        if (getIntent().hasExtra("time")) {
            mTime = getIntent().getStringExtra("time");
            // The extra must be in yyyyMMdd form. The parsed day seeds all five Calendars, so
            // every mode starts from the same day.
            Date date = Utils.getDate(mTime, "yyyyMMdd");
            mTagWeekCal.setTime(date);
            mTagMonthCal.setTime(date);
            mStartMonthCal.setTime(date);
            mFinishedDayCal.setTime(date);
            mFinishedMonthCal.setTime(date);

            // 读取已保存的下属信息
            int configID = (Integer) Handler_SharedPreferences.readObject("King", "subordinate_config_id");
            String phone = (String) Handler_SharedPreferences.readObject("King", "subordinate_phone");
            String jobName = (String) Handler_SharedPreferences.readObject("King", "subordinate_job");
            String departmentName = (String) Handler_SharedPreferences.readObject("King", "subordinate_department");
            String name = (String) Handler_SharedPreferences.readObject("King", "subordinates");
            String photoURL = (String) Handler_SharedPreferences.readObject("King", "subordinate_photo_url");

            mThisSubordinate = new SubordinateDataSet.Subordinate();
            mThisSubordinate.setConfigID(configID);
            mThisSubordinate.setPhone(phone);
            mThisSubordinate.setJobName(jobName);
            mThisSubordinate.setDepartmentName(departmentName);
            mThisSubordinate.setName(name);
            mThisSubordinate.setPhotoUrl(photoURL);

            Glide.with(this)
                    .load(mThisSubordinate.getPhotoUrl())
                    .placeholder(R.drawable.ic_default_user_logo)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .crossFade(2500)
                    .into(mPhotoIv);
            mNameTv.setText(mThisSubordinate.getName());
            mDepartmentTv.setText(mThisSubordinate.getDepartmentName());
            // Slashes in the job name are removed before it is shown after the " - " separator.
            mPositionTv.setText(" - " + mThisSubordinate.getJobName().replace("/", ""));
        }

        // Default priority matches what choosing mMrbt sets, so a task submitted without touching
        // the priority group is sent as must-finish.
        mPlanType = getResources().getString(R.string.performance_plan_must_finish);
        setModel();
    }

    /**
     * Hides every time panel first and then shows only those for the current mAction; an action
     * matching none of the three strings leaves all panels hidden.
     */
    private void setModel() {
        mFinishedTimeDayLl.setVisibility(View.GONE);
        mFinishedTimeWeekLl.setVisibility(View.GONE);
        mFinishedTimeMonthLl.setVisibility(View.GONE);

        mStartTimeLl.setVisibility(View.GONE);
        mStartTimeLine.setVisibility(View.GONE);

        if (mAction.equals("ACTION_FOR_DAY_DISSOLUTION")) {
            mFinishedTimeDayLl.setVisibility(View.VISIBLE);
            // Checking a mode button fires onCheckedChangeListener, which reassigns the same
            // action and re-enters setModel once. The nested call finds the button already checked
            // and stops recursing, and the rounding below gives the same result when applied to an
            // already rounded minute.
            mDaybt.setChecked(true);

            // 分钟四舍五入到最近的 10 分钟
            int minute = Integer.parseInt(Utils.getMinute(mFinishedDayCal.getTime()));
            if ((minute % 10) < 5) {
                mFinishedDayCal.set(Calendar.MINUTE, (minute / 10) * 10);
            } else {
                mFinishedDayCal.set(Calendar.MINUTE, ((minute / 10) + 1) * 10);
            }
            mTimeDayTv.setText(Utils.getDayWithFormat(mFinishedDayCal.getTime(), "MM月dd日 HH:mm"));

        } else if (mAction.equals("ACTION_FOR_WEEK_DISSOLUTION")) {
            mFinishedTimeWeekLl.setVisibility(View.VISIBLE);
            mStartTimeLl.setVisibility(View.VISIBLE);
            mStartTimeLine.setVisibility(View.VISIBLE);
            mWeekbt.setChecked(true);

            // The first and seventh dates of the returned list bound the week shown in the
            // start-time field.
            List<Date> dates = Utils.dateToWeek(mTagWeekCal.getTime());

            mStartTimeTv.setText(Utils.getDayWithFormat(dates.get(0), "MM月dd日") + " - " + Utils.getDayWithFormat(dates.get(6), "MM月dd日"));

            // Pushes the stored start index back onto the week-day buttons; each setChecked again
            // fires the radio listener, which writes the same index back.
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
                default:
                    break;
            }
        } else if (mAction.equals("ACTION_FOR_MONTH_DISSOLUTION")) {
            mFinishedTimeMonthLl.setVisibility(View.VISIBLE);
            mStartTimeLl.setVisibility(View.VISIBLE);
            mStartTimeLine.setVisibility(View.VISIBLE);
            mMonthbt.setChecked(true);

            // Month mode shows the chosen month in the start field and the in-month range bounds
            // in the two lower fields.
            mStartTimeTv.setText(Utils.getDayWithFormat(mTagMonthCal.getTime(), "yyyy年MM月"));
            mTimeMonthStartTv.setText(Utils.getDayWithFormat(mStartMonthCal.getTime(), "MM月dd日 EEEE"));
            mTimeMonthEndTv.setText(Utils.getDayWithFormat(mFinishedMonthCal.getTime(), "MM月dd日 EEEE"));
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if(hasFocus){
            int width = mModelRg.getWidth() / 9;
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 9 is the one used when the subordinate picker is launched from mIconRtly.
        if (requestCode == 9) {
            if (data != null) {
                if (data.getExtras().containsKey("subordinate_phone")) {
                    mConnectedPhone = data.getExtras().getString("subordinate_phone");
                    // The picker returns both the selected phone and the whole subordinate list,
                    // and the list is searched for the entry with that connect phone.
                    SubordinateDataSet dataSet = (SubordinateDataSet) data.getExtras().getSerializable("subordinates");
                    if (dataSet != null && dataSet.getSubordinates() != null)
                        for (SubordinateDataSet.Subordinate obj : dataSet.getSubordinates()) {
                            boolean flag = true;
                            // The loop does not break, so if several entries share the phone the
                            // last one wins. Here the job name is shown without removing slashes.
                            if (flag && obj.getConnectPhone().equals(mConnectedPhone)) {
                                mThisSubordinate = obj;
                                Glide.with(this)
                                        .load(mThisSubordinate.getPhotoUrl())
                                        .placeholder(R.drawable.ic_default_user_logo)
                                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                                        .crossFade(2500)
                                        .into(mPhotoIv);
                                mNameTv.setText(mThisSubordinate.getName());
                                mDepartmentTv.setText(mThisSubordinate.getDepartmentName());
                                mPositionTv.setText(" - " + mThisSubordinate.getJobName());
                            }
                        }

                }
            }
        }
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.returnLayout:
                    finish();
                    break;
                //选择联系人
                case R.id.mIconRtly:
                    // Opens the subordinate picker; its result comes back through onActivityResult
                    // under request code 9.
                    startActivityForResult(new Intent(mContext, SubordinateSelectActivity.class), 9);
                    break;
                case R.id.mTimeDayTv: {
                    // Day mode uses its own date-time picker seeded with the current deadline, and
                    // its result arrives through onDateTimeSetListener rather than setTime.
                    Alarm_Choose_Day_FD alarm_choose_day_fd = Alarm_Choose_Day_FD.getInstance(0, getString(R.string.activity_assignment_finished_time), "yes");
                    alarm_choose_day_fd.setOnDateTimeSetListener(onDateTimeSetListener);
                    alarm_choose_day_fd.setCurrentDate(mFinishedDayCal.getTime());
                    alarm_choose_day_fd.show(getSupportFragmentManager(), "date");
                }
                break;
                case R.id.mStartTimeTv: {
                    // mCalendarType is set before the dialog is shown so that setTime knows the
                    // picked date is for the week or month field.
                    mCalendarType = R.id.mStartTimeTv;
                    // Month mode picks a month; the other modes use the day calendar, whose date
                    // setTime turns into the week containing it.
                    if (mAction.equals("ACTION_FOR_MONTH_DISSOLUTION")) {
                        CalendarMonthDialog dialog1 = new CalendarMonthDialog();
                        dialog1.setListener(iCalendarSelected);
                        dialog1.show(getSupportFragmentManager(), "CalendarMonthDialog");
                    } else {
                        CalendarDialogV2 dialog1 = new CalendarDialogV2();
                        dialog1.setListener(iCalendarSelectedV2);
                        dialog1.show(getSupportFragmentManager(), "CalendarDialog");
                    }
                }
                break;
                case R.id.mTimeMonthStartTv: {
                    mCalendarType = R.id.mTimeMonthStartTv;

                    CalendarDialogV2 dialog1 = new CalendarDialogV2();
                    dialog1.setListener(iCalendarSelectedV2);
                    dialog1.show(getSupportFragmentManager(), "CalendarDialog");
                }
                break;
                case R.id.mTimeMonthEndTv: {
                    mCalendarType = R.id.mTimeMonthEndTv;

                    CalendarDialogV2 dialog1 = new CalendarDialogV2();
                    dialog1.setListener(iCalendarSelectedV2);
                    dialog1.show(getSupportFragmentManager(), "CalendarDialog");
                }
                break;
                // Checks run in this order, each stopping the submission with a message: a
                // subordinate is chosen, the week or month range is not reversed, and the title is
                // not empty. Day mode has no range check.
                case R.id.mAssignmentBtn:
                    if (mThisSubordinate == null) {
                        showToastShort(getString(R.string.activity_assignment_choose_hint));
                        return;
                    }
                    if (mAction.equals("ACTION_FOR_WEEK_DISSOLUTION")) {
                        // Week indexes are compared directly, so start Wednesday (2) with end
                        // Monday (0) is rejected.
                        if (mStartWeek > mEndWeek) {
                            showToastShort(getString(R.string.activity_summary_date_tips));
                            return;
                        }
                    } else if (mAction.equals("ACTION_FOR_MONTH_DISSOLUTION")) {
                        // Compares the full timestamps, including time of day, of the two range
                        // bounds.
                        if (mStartMonthCal.compareTo(mFinishedMonthCal) > 0) {
                            showToastShort(getString(R.string.activity_summary_date_tips));
                            return;
                        }
                    }
                    if (TextUtils.isEmpty(mTitleEt.getText().toString())) {
                        mTitleEt.setError(getString(R.string.user_target_empty));
                        return;
                    }
                    // The presenter does the network work and reports back through the
                    // IAssignmentView methods below.
                    mPresenter.assignTasks(getCustomerPostJson(mAction));
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * One listener covers the mode, priority and both week-day groups, and dispatches on the
     * checked button's id. Mode buttons change mAction and rebuild the panels, while the other
     * buttons only record a value that is read at submit time.
     */
    private RadioGroup.OnCheckedChangeListener onCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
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
                // Start and end indexes follow the seven week-day buttons in order, 0 to 6, and
                // index the list returned by Utils.dateToWeek.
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
            }
        }
    };

    /**
     * Both calendar dialogs pass the picked value as an Object, and it is cast to Date, so each
     * dialog must deliver a Date.
     */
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

    private Alarm_Choose_Day_FD.OnDateTimeSetListener onDateTimeSetListener = new Alarm_Choose_Day_FD.OnDateTimeSetListener() {
        @Override
        public void OnDateTimeSet(long date) {
            mFinishedDayCal.setTimeInMillis(date);
            mTimeDayTv.setText(Utils.getDayWithFormat(mFinishedDayCal.getTime(), "MM月dd日 HH:mm"));
        }
    };

    /**
     * Routes a picked date to the Calendar belonging to the field recorded in mCalendarType, and
     * refreshes that field's text.
     */
    private void setTime(Date date) {
        switch (mCalendarType) {
            case R.id.mStartTimeTv:
                // Any day of the week may be picked; the stored day is later expanded to its seven
                // dates for the label and for BeginTime and EndTime.
                if (mAction.equals("ACTION_FOR_WEEK_DISSOLUTION")) {
                    mTagWeekCal.setTime(date);
                    List<Date> dates = Utils.dateToWeek(mTagWeekCal.getTime());
                    mStartTimeTv.setText(Utils.getDayWithFormat(dates.get(0), "MM月dd日") + " - " + Utils.getDayWithFormat(dates.get(6), "MM月dd日"));
                } else if (mAction.equals("ACTION_FOR_MONTH_DISSOLUTION")) {
                    mTagMonthCal.setTime(date);
                    mStartTimeTv.setText(Utils.getDayWithFormat(mTagMonthCal.getTime(), "yyyy年MM月"));
                    // If either range bound lies outside the newly chosen month, both bounds are
                    // reset to the picked date. For example, moving from month A to month B puts
                    // start and end on the same picked day of month B, which keeps the
                    // start-not-after-end check passing.
                    String month = Utils.getDayWithFormat(date, "yyyyMM");
                    if (!month.equals(Utils.getDayWithFormat(mStartMonthCal.getTime(), "yyyyMM"))
                            || !month.equals(Utils.getDayWithFormat(mFinishedMonthCal.getTime(), "yyyyMM"))) {
                        mStartMonthCal.setTime(date);
                        mFinishedMonthCal.setTime(date);
                        mTimeMonthStartTv.setText(Utils.getDayWithFormat(mStartMonthCal.getTime(), "MM月dd日 EEEE"));
                        mTimeMonthEndTv.setText(Utils.getDayWithFormat(mFinishedMonthCal.getTime(), "MM月dd日 EEEE"));
                    }
                }
                break;
            case R.id.mTimeDayTv:
                mFinishedDayCal.setTime(date);
                mTimeDayTv.setText(Utils.getDayWithFormat(mFinishedDayCal.getTime(), "MM月dd日 HH:mm"));
                break;
            case R.id.mTimeMonthStartTv:
                // Range bounds must stay inside the month held by mTagMonthCal; a date outside it
                // is rejected with a message and the old bound is kept.
                if (!Utils.getDayWithFormat(date, "yyyyMM").equals(Utils.getDayWithFormat(mTagMonthCal.getTime(), "yyyyMM"))) {
                    showToastShort(getString(R.string.activity_summary_date_tips));
                    return;
                }
                mStartMonthCal.setTime(date);
                mTimeMonthStartTv.setText(Utils.getDayWithFormat(mStartMonthCal.getTime(), "MM月dd日 EEEE"));
                break;
            case R.id.mTimeMonthEndTv:
                if (!Utils.getDayWithFormat(date, "yyyyMM").equals(Utils.getDayWithFormat(mTagMonthCal.getTime(), "yyyyMM"))) {
                    showToastShort(getString(R.string.activity_summary_date_tips));
                    return;
                }
                mFinishedMonthCal.setTime(date);
                mTimeMonthEndTv.setText(Utils.getDayWithFormat(mFinishedMonthCal.getTime(), "MM月dd日 EEEE"));
                break;
        }
    }

    @Override
    public void showProgress() {
        // The waiting dialog comes from Waiting_FD.getInstance(); it is shown under the "dialog"
        // tag and dismissed allowing state loss, so dismissal also works after state has been
        // saved.
        mWaitingDialog.show(getSupportFragmentManager(), "dialog");
    }

    @Override
    public void hideProgress() {
        mWaitingDialog.dismissAllowingStateLoss();
    }

    @Override
    public void showError() {
        // A failure clears the waiting dialog and shows the time-out message.
        mWaitingDialog.dismissAllowingStateLoss();
        showToast(getResources().getString(R.string.time_out));
    }

    /**
     * Result handling compares errorDesc with two resource strings: a match prompts a fresh login
     * through reLogin, and any other error text is shown as is. When there is no error but
     * resultDesc is set, the record screen is told to refresh through an EventBus message and this
     * screen closes. When both are empty, only the waiting dialog is closed.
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
            // Any subscriber listening for action_update_give_plan_record receives this after a
            // successful assignment.
            MessageBus msg = new MessageBus();
            msg.setAction("action_update_give_plan_record");
            EventBus.getDefault().post(msg);
            finish();
        }
    }

    @Override
    public void refreshUnderPlan() {

    }


    /**
     * Builds the request from the current mAction and form state. The shared fields are session,
     * subordinate phone and config id, trimmed title and priority, and each mode adds its own
     * command name and date fields. A JSONException is only printed, so the JSON sent may then be
     * missing fields.
     */
    private LinkedHashMap<String, String> getCustomerPostJson(String action) {
        JSONObject mParentJson = new JSONObject();
        try {
            mParentJson.put("sessionid", App.mSession);
            mParentJson.put("Phone", mThisSubordinate.getPhone());
            mParentJson.put("ConfigID", mThisSubordinate.getConfigID());
            mParentJson.put("title", mTitleEt.getText().toString().trim());
            mParentJson.put("type", mPlanType);
            if (mAction.equals("ACTION_FOR_DAY_DISSOLUTION")) {
                mParentJson.put("command", "ASSIGN_Performance_Detail_Day_Under");
                mParentJson.put("Day", Utils.getDayWithFormat(mFinishedDayCal.getTime(), "yyyyMMdd"));
                mParentJson.put("StrTime", Utils.getDayWithFormat(mFinishedDayCal.getTime(), "HH:mm"));
            } else if (mAction.equals("ACTION_FOR_WEEK_DISSOLUTION")) {
                mParentJson.put("command", "ASSIGN_Performance_Detail_Week_Under");
                mParentJson.put("StrDay", Utils.getDayWithFormat(mTagWeekCal.getTime(), "yyyyMMdd"));
                List<Date> dates = Utils.dateToWeek(mTagWeekCal.getTime());
                // Week bounds are picked from the seven-date list by index; with mStartWeek 2 and
                // mEndWeek 4 they become the third and fifth dates, written as yyyyMMdd.
                mParentJson.put("BeginTime", Utils.getDayWithFormat(dates.get(mStartWeek), "yyyyMMdd"));
                mParentJson.put("EndTime", Utils.getDayWithFormat(dates.get(mEndWeek), "yyyyMMdd"));
                mParentJson.put("DetailID", 0);
            } else if (mAction.equals("ACTION_FOR_MONTH_DISSOLUTION")) {
                mParentJson.put("command", "ASSIGN_Performance_Detail_Month_Under");
                // Month mode sends the chosen month as yyyyMM plus the in-month start and end days
                // as yyyyMMdd, and an empty Target.
                mParentJson.put("Month", Utils.getDayWithFormat(mTagMonthCal.getTime(), "yyyyMM"));
                mParentJson.put("BeginTime", Utils.getDayWithFormat(mStartMonthCal.getTime(), "yyyyMMdd"));
                mParentJson.put("EndTime", Utils.getDayWithFormat(mFinishedMonthCal.getTime(), "yyyyMMdd"));
                mParentJson.put("DetailID", 0);
                mParentJson.put("Target", "");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LinkedHashMap<String, String> mParams = new LinkedHashMap<>();
        // The whole JSON text goes under the single key IOC_JUST_POST_ONE_STRING, the only entry
        // of the map returned to the presenter.
        mParams.put("IOC_JUST_POST_ONE_STRING", mParentJson.toString());
        LogUtil.i("jStr", mParentJson.toString());
        return mParams;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Hides the soft keyboard attached to the title field, then passes false to the
        // presenter's setCallBack.
        Utils.hideSoftInputWindowInView(this, mTitleEt);
        mPresenter.setCallBack(false);
    }
}
