/*
 * Lets the user enter a dissolution target text and an end date, and returns both to the caller.
 * init reads the "action", "time_range", "year", "month", "day" and optional "description" extras
 * to build the starting end date. For a month action that date is the month's last day, and a day
 * action hides the date row. Tapping the date opens CalendarDialogV2, whose callback
 * setOnCalendarSelected keeps a picked date only if it falls in the week or month named by
 * time_range. Submit needs non-empty text and finishes with RESULT_OK, "target" and "time".
 */
package com.bralatia.king.ui.plan;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.view.listener.OnClick;
import com.bralatia.king.R;
import com.bralatia.king.config.App;
import com.bralatia.king.ui.BaseActivity;
import com.bralatia.king.util.Utils;
import com.bralatia.king.widget.calendar_v2.CalendarDialogV2;
import com.rengwuxian.materialedittext.MaterialEditText;

import java.util.Date;
import java.util.List;

@InjectLayer(R.layout.activity_dissolution)
public class DissolutionActivity extends BaseActivity implements CalendarDialogV2.ICalendarSelected{

    @InjectView(binders = @InjectBinder(listeners = {OnClick.class},
            method = "onClick"))
    TextView mTitleTv;
    @InjectView(binders = @InjectBinder(listeners = {OnClick.class},
            method = "onClick"))
    RelativeLayout returnLayout;
    @InjectView
    MaterialEditText mTargetEt;

    @InjectView
    LinearLayout mEndTimeLayout;
    @InjectView(binders = @InjectBinder(listeners = {OnClick.class},
            method = "onClick"))
    TextView mEndTimeTv;

    @InjectView(binders = @InjectBinder(listeners = {OnClick.class},
            method = "onClick"))
    Button mSubmitBtn;

    @InjectView(binders = @InjectBinder(listeners = {OnClick.class},
            method = "onClick"))
    Button mCancelBtn;

    /**
     * mEndYear, mEndMonth and mEndDay hold the starting end date as strings. mTimeRange is the
     * label that a picked date must reproduce exactly.
     */
    private String mEndTime;
    private String mEndYear;
    private String mEndMonth;
    private String mEndDay;
    private Date mDissolutionDate;
    private String mTimeRange;
    private String mAction;
    private String mType;

    @InjectInit
    private void init() {
        RelativeLayout titleBar = (RelativeLayout) findViewById(R.id.titleBar);
        titleBar.setBackgroundColor(App.themeColor);

        mTimeRange = getIntent().getStringExtra("time_range");

        mEndYear = getIntent().getStringExtra("year");
        mEndMonth = getIntent().getStringExtra("month");
        mEndDay = getIntent().getStringExtra("day");

        mAction = getIntent().getStringExtra("action");


        if(getIntent().hasExtra("description")){
            mTargetEt.setText(getIntent().getStringExtra("description"));
        }



        // The "action" extra must be present, because equals is called on it here and in the other
        // handlers.
        if (mAction.equals("ACTION_FOR_MONTH_DISSOLUTION")) {
            // 获得某月最后一天
            int day = Utils.getDaysByYearMonth(Integer.parseInt(mEndYear), Integer.parseInt(mEndMonth));
            // Pads the day to two digits so the joined string matches the yyyy-MM-dd pattern
            // below.
            if (day < 10) {
                mEndDay = "0" + day;
            } else {
                mEndDay = day + "";
            }
        } else if(mAction.equals("ACTION_FOR_DAY_DISSOLUTION")){
            mEndTimeLayout.setVisibility(View.GONE);
        }

        // 获得结束日期
        mDissolutionDate = Utils.getDate(mEndYear + "-" + mEndMonth + "-" + mEndDay, "yyyy-MM-dd");
        // The display form has no leading zeros, so month 3 and day 9 show as 3月9日.
        mEndTime = Utils.getDayWithFormat(mDissolutionDate, "yyyy年M月d日");

        mTitleTv.setText(getResources().getString(R.string.performance_plan_dissolution));

        // 结束日期
        mEndTimeTv.setText(mEndTime);
    }

    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.returnLayout:
            case R.id.mCancelBtn:
                finish();
                break;
            case R.id.mSubmitBtn:
                if (TextUtils.isEmpty(mTargetEt.getText().toString())) {
                    mTargetEt.setError(getResources().getString(R.string.user_target_empty));
                } else {
                    // For every action except the day one, a result of 1 from Utils.compareDate
                    // for the chosen date against the starting date blocks submit with the
                    // over-time toast.
                    if(!mAction.equals("ACTION_FOR_DAY_DISSOLUTION")){//日计划不需要时间
                        if(Utils.compareDate(Utils.getDayWithFormat(mDissolutionDate, "yyyy-MM-dd"), mEndYear + "-" + mEndMonth + "-" + mEndDay, "yyyy-MM-dd") == 1) {
                            showToast(getResources().getString(R.string.performance_plan_dissolution_over_time));
                            return;
                        }
                    }
                    Intent intent = new Intent();
                    intent.putExtra("target", mTargetEt.getText().toString().trim());
                    // The chosen Date is returned as a Serializable extra next to the trimmed
                    // target text.
                    intent.putExtra("time", mDissolutionDate);
                    setResult(RESULT_OK, intent);
                    finish();
                }

                break;
            case R.id.mEndTimeTv:
                CalendarDialogV2 dialog = new CalendarDialogV2();
                dialog.setListener(this);
                dialog.show(getSupportFragmentManager(), "dialog");
                break;
        }
    }

    @Override
    public void setOnCalendarSelected(Object obj) {
        // The previous date is kept so that a rejected pick restores it and leaves the label
        // unchanged.
        Date previousDate = mDissolutionDate;
        mDissolutionDate = (Date) obj;
        // 判断时间的合法性
        if (mAction.equals("ACTION_FOR_WEEK_DISSOLUTION")) {
            String time;
            List<Date> dates = Utils.dateToWeek(mDissolutionDate);
            // The week label is made from the first and seventh dates of the picked date's week in
            // the form month.day-month.day. It must equal time_range character for character.
            time = Utils.getMonth(dates.get(0)) + "." + Utils.getDay(dates.get(0)) + "-" + Utils.getMonth(dates.get(6)) + "." + Utils.getDay(dates.get(6));
            if (!mTimeRange.equals(time)) {
                mDissolutionDate = previousDate;
                showToast("该日期超出所选周范围，请重新选择");
                return;
            }
        } else if (mAction.equals("ACTION_FOR_MONTH_DISSOLUTION")) {
            // The month label is year, the year string, month and the month string joined
            // together. The picked date is accepted only if that label equals time_range.
            String time = Utils.getYear(mDissolutionDate) + getResources().getString(R.string.year) + Utils.getMonth(mDissolutionDate) + getResources().getString(R.string.month);
            if (!mTimeRange.equals(time)) {
                mDissolutionDate = previousDate;
                showToast("该日期超出所选月范围，请重新选择");
                return;
            }
        } else if (mAction.equals("action_for_plan_add") || mAction.equals("action_for_plan_changes")) {
            // For these two actions the "dissolution_type" extra is required. "week" selects the
            // week check and any other value selects the month check.
            if (getIntent().getStringExtra("dissolution_type").equals("week")) {
                String time;
                List<Date> dates = Utils.dateToWeek(mDissolutionDate);
                // Unlike the week branch above, every part goes through Integer.parseInt, so
                // leading zeros are dropped: parts "03" and "09" become "3.9".
                time = Integer.parseInt(Utils.getMonth(dates.get(0))) + "." + Integer.parseInt(Utils.getDay(dates.get(0))) + "-" + Integer.parseInt(Utils.getMonth(dates.get(6))) + "." + Integer.parseInt(Utils.getDay(dates.get(6)));

                if (!mTimeRange.equals(time)) {
                    mDissolutionDate = previousDate;
                    showToast("该日期超出所选周范围，请重新选择");
                    return;
                }
            } else {
                String time = Utils.getYear(mDissolutionDate) + getResources().getString(R.string.year) + Utils.getMonth(mDissolutionDate) + getResources().getString(R.string.month);
                if (!mTimeRange.equals(time)) {
                    mDissolutionDate = previousDate;
                    showToast("该日期超出所选月范围，请重新选择");
                    return;
                }
            }
        }

        // 设置结束日期
        mEndTimeTv.setText(Utils.getDayWithFormat(mDissolutionDate, "yyyy年M月d日"));
    }
}
