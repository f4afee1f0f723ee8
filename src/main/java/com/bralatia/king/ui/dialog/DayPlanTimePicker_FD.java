/*
 * Lets the user pick a start time on a ten-minute grid for one entry of a day plan and optionally
 * switch on its alarm, then saves the choice through a presenter. onCreate takes the entry's
 * stored line time, or the current clock time, and onCreateDialog rounds the minute and fills the
 * hour and minute pickers. With the alarm box ticked, submit first saves an important-thing entry,
 * and the setAlarmClock callback then sends the time change. Unticked, any existing alarm is
 * cancelled and the time change is sent at once. setPlanBeginTime caches the refreshed plan in
 * App.mCache, writes a local record through ImportantDao and notifies the listener.
 */
package com.bralatia.king.ui.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.bralatia.king.R;
import com.bralatia.king.config.App;
import com.bralatia.king.dao.ImportantDao;
import com.bralatia.king.model.entity.CommandResult;
import com.bralatia.king.model.entity.DayPlanDataSet_V2;
import com.bralatia.king.presenter.PlanTimeSettingPresenter;
import com.bralatia.king.presenter.impl.PlanTimeSettingPresenterImpl;
import com.bralatia.king.util.ABViewUtil;
import com.bralatia.king.util.CallBackAction;
import com.bralatia.king.util.LogUtil;
import com.bralatia.king.util.Utils;
import com.bralatia.king.widget.LoadingDialog;
import com.bralatia.king.widget.NumberPicker;

import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class DayPlanTimePicker_FD extends DialogFragment implements PlanTimeSettingPresenterImpl.PlanTimeSetView {
    /**
     * Index into dayPlanSet.getDetail() of the entry being edited; every read of the entry goes
     * through it.
     */
    int draftPosition = 0;
    /**
     * hour and minute hold the time shown in the pickers and are overwritten from them on each
     * request. thingId is the entry's linked thing and is replaced by the id returned to
     * setAlarmClock.
     */
    int hour, minute, thingId;
    Date planDate;
    DayPlanDataSet_V2 dayPlanSet;
    NumberPicker hourNp, minuteNp;
    CheckBox checkBox;
    Button submitBtn;
    /**
     * Set only on a click with the box ticked, and chooses insert or update of the local record in
     * setPlanBeginTime. With the box unticked it keeps its earlier value, false at first.
     */
    boolean isNewAlarmClock;
    LoadingDialog loadingDialog;
    PlanTimeSettingPresenter presenter;

    public interface OnSetPlanBeginTimeListener {
        void onSetPlanBeginTimeListener();
    }

    OnSetPlanBeginTimeListener setPlanBeginTimeListener;

    public void setOnPlanTimeSetListener(OnSetPlanBeginTimeListener setPlanBeginTimeListener) {
        this.setPlanBeginTimeListener = setPlanBeginTimeListener;
    }

    /**
     * planDate and dayPlanSet travel as Serializable arguments. onCreate and onCreateDialog
     * dereference dayPlanSet, so instances must come from this factory.
     */
    public static DayPlanTimePicker_FD getInstance(Date planDate, DayPlanDataSet_V2 dayPlanSet, int position) {
        DayPlanTimePicker_FD fd = new DayPlanTimePicker_FD();
        Bundle args = new Bundle();
        args.putSerializable("planDate", planDate);
        args.putSerializable("dayPlanSet", dayPlanSet);
        args.putInt("draftPosition", position);
        fd.setArguments(args);
        return fd;
    }

    public DayPlanTimePicker_FD() {
        // Built in the constructor so the presenter exists, with this fragment as its view, before
        // any lifecycle callback.
        presenter = new PlanTimeSettingPresenterImpl(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            planDate = (Date) getArguments().getSerializable("planDate");
            dayPlanSet = (DayPlanDataSet_V2) getArguments().getSerializable("dayPlanSet");
            draftPosition = getArguments().getInt("draftPosition");
            // Expects "H:mm"-style text: "08:35" splits at ':' into 8 and 35. Text without ':' or
            // with non-digits throws from substring or parseInt.
            String lineTime = dayPlanSet.getDetail().get(draftPosition).getLineTime();
            thingId = dayPlanSet.getDetail().get(draftPosition).getThingID();
            if (!TextUtils.isEmpty(lineTime)) {
                hour = Integer.parseInt(lineTime.substring(0, lineTime.indexOf(":")));
                minute = Integer.parseInt(lineTime.substring(lineTime.indexOf(":") + 1, lineTime.length()));
            } else {
                // With no stored time the pickers start at the current clock time, which
                // Utils.getHour and Utils.getMinute return as strings.
                Date date = Calendar.getInstance().getTime();
                hour = Integer.parseInt(Utils.getHour(date));
                minute = Integer.parseInt(Utils.getMinute(date));
            }
        }
        // Created in onCreate, where getActivity is already set; showProgress and hideProgress
        // reuse this one instance.
        loadingDialog = CallBackAction.createLoadingDialog(getActivity(), "loadingDialog");
        loadingDialog.setText(getString(R.string.activity_day_plan_detail_saving));
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.Translucent_NoTitle);
        // Must run before the minute picker is filled, because minuteNp.setValue uses minute / 10
        // and only multiples of ten match a displayed slot.
        formatMinute();
        View view = getActivity().getLayoutInflater().inflate(R.layout.fragment_plan_time_picker__fd, null);
        hourNp = (NumberPicker) view.findViewById(R.id.hourNp);
        minuteNp = (NumberPicker) view.findViewById(R.id.minuteNp);
        TextView colorView = (TextView) view.findViewById(R.id.colorView);
        submitBtn = (Button) view.findViewById(R.id.submitBtn);
        checkBox = (CheckBox) view.findViewById(R.id.alarmClockCb);
        // The box starts ticked only when the entry's IsOpenClock is 1.
        checkBox.setChecked(dayPlanSet.getDetail().get(draftPosition).getIsOpenClock() == 1);
        hourNp.setMaxValue(23);
        hourNp.setMinValue(0);
        hourNp.setLabel("");
        hourNp.setInputTextBackgroundColor(getResources().getColor(R.color.transparent));
        hourNp.setValue(hour);

        // Six slots, so the picker value is an index from 0 to 5 and the real minute is index *
        // 10, e.g. index 4 gives 40.
        String[] displayedValues = {"00", "10", "20", "30", "40", "50"};
        minuteNp.setMaxValue(displayedValues.length - 1);
        minuteNp.setMinValue(0);
        minuteNp.setLabel("");
        minuteNp.setDisplayedValues(displayedValues);
        minuteNp.setValue(minute / 10);
        minuteNp.setInputTextSize(16);
        minuteNp.setInputTextBackgroundColor(getResources().getColor(R.color.transparent));

        submitBtn.setOnClickListener(clickListener);
        dialog.setContentView(view);

        dialog.getWindow().setGravity(Gravity.CENTER);
        return dialog;
    }

    /**
     * 分钟四舍五入取整到十分钟
     */
    private void formatMinute() {
        // Examples: 34 becomes 30 and 35 becomes 40. 57 becomes 60, which wraps to 0 and advances
        // the hour, so 23:57 turns into 00:00 while planDate stays the same.
        int num = minute % 10;
        if (num < 5) {
            minute = ((minute / 10) * 10);
        } else {
            minute = (((minute / 10) + 1) * 10);
            if (minute == 60) {
                minute = 0;
                hour = (hour + 1) % 24;
            }
        }
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Ticked: save the alarm entry first and let setAlarmClock send the time change with
            // the returned ThingID. Unticked: cancel any alarm registered under the current
            // ThingID, then send the time change directly.
            if (checkBox.isChecked()) {
                // A ThingID of 0 means the entry has no linked thing yet, so setPlanBeginTime
                // later inserts the local record instead of updating it.
                if (dayPlanSet.getDetail().get(draftPosition).getThingID() == 0) {
                    isNewAlarmClock = true;
                } else {
                    isNewAlarmClock = false;
                }
                presenter.setAlarmClock(getTransactionParamsArray(1));
            } else {
                if (dayPlanSet.getDetail().get(draftPosition).getThingID() != 0) {
                    Utils.cancelAlarm(getActivity(), dayPlanSet.getDetail().get(draftPosition).getThingID());
                }
                presenter.setPlanBeginTime(getTransactionParamsArray(0));
            }
        }
    };

    /**
     * Builds a batched request: what 0 gives a time change plus a reload of the day plan, and what
     * 1 gives an alarm-entry save. It reads the pickers and overwrites hour and minute as a side
     * effect, and the JSON array is sent as one string under a single key.
     */
    private LinkedHashMap<String, String> getTransactionParamsArray(int what) {
        JSONArray jsonArray = new JSONArray();
        try {
            JSONObject son1 = new JSONObject();
            StringBuilder time = new StringBuilder();
            hour = hourNp.getValue();
            minute = minuteNp.getValue() * 10;
            // Zero-pads to "HH:mm", e.g. hour 7 with minute index 3 gives "07:30". The minute is
            // always a multiple of ten, so the ":0" branch only applies to 0, giving ":00".
            if (hour < 10) {
                time.append("0" + hour);
            } else {
                time.append(hour + "");
            }
            if (minute < 10) {
                time.append(":0" + minute);
            } else {
                time.append(":" + minute);
            }
            switch (what) {
                case 0:
                    son1.put("command", "ALTER_Performance_Detail_Day_Time_My");
                    son1.put("detailId", dayPlanSet.getDetail().get(draftPosition).getDetailID());
                    son1.put("strTime", time.toString());
                    // thingId may already hold the id returned to setAlarmClock, which links the
                    // entry to the newly saved alarm.
                    son1.put("thingID", thingId);
                    son1.put("IsOpenClock", checkBox.isChecked() ? 1 : 0);
                    break;
                case 1:
                    son1.put("command", "Importantthing_SAVE_Content");
                    son1.put("sessionId", App.mSession);
                    son1.put("thingID", thingId);
                    son1.put("type", 2);
                    son1.put("title", dayPlanSet.getDetail().get(draftPosition).getTitle());
                    // The plan's date as "yyyy-MM-dd", a space, then the picked "HH:mm" time.
                    son1.put("beginDateTime", Utils.getDayWithFormat(planDate, "yyyy-MM-dd") + " " + time);
                    son1.put("alarmClock", getString(R.string.important_on_alarm));
                    break;
                default:
                    break;
            }
            // Added to every command object, the alarm save included.
            son1.put("performanceId", dayPlanSet.getPerformanceId());
            son1.put("sessionId", App.mSession);
            jsonArray.put(son1);
            // The second command reloads the day's plan, so element 1 of the response is the
            // refreshed DayPlanDataSet_V2 that setPlanBeginTime parses.
            if (what == 0) {
                JSONObject son2 = new JSONObject();
                son2.put("command", "GET_Performance_Master_Day_My");
                son2.put("sessionId", App.mSession);
                son2.put("day", Utils.getDayWithFormat(planDate, "yyyyMMdd"));
                jsonArray.put(son2);
            }
        } catch (JSONException e) {
            // If a JSONException is caught, the partly built array is still wrapped and returned.
            e.printStackTrace();
        }
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("IOC_JUST_POST_ONE_STRING", jsonArray.toString());
        LogUtil.i("TransactionParams", jsonArray.toString());
        return params;
    }

    @Override
    public void setViewEnabled(boolean enabled) {
        submitBtn.setEnabled(enabled);
    }

    @Override
    public void showError() {
        ABViewUtil.showViewToastText(getActivity(), getString(R.string.time_out));
        disMissView();
    }

    @Override
    public void setPlanBeginTime(String result) {
        LogUtil.i("setPlanTime", result);
        try {
            // Only a JSON array response is handled; any other shape is ignored and the dialog
            // stays open.
            Object parserJsonStr = new JSONTokener(result).nextValue();
            if (parserJsonStr instanceof JSONArray) {
                JSONArray jsonArray = new JSONArray(result);
                // Element 0 is the first command's result, and a resultCode of 0 counts as
                // success.
                CommandResult commandResult = (CommandResult) Utils.jsonToBean(jsonArray.getString(0), new TypeToken<CommandResult>() {
                }.getType());
                if (commandResult.getResultCode() == 0) {
                    dayPlanSet = (DayPlanDataSet_V2) Utils.jsonToBean(jsonArray.getString(1), new TypeToken<DayPlanDataSet_V2>() {
                    }.getType());
                    // The key joins the day as "yyyyMMdd" with App.mConfigId, so each day and
                    // configuration has its own cached plan string.
                    String key = "cache_key_day_plan_" + Utils.getDayWithFormat(planDate, "yyyyMMdd") + App.mConfigId;
                    App.mCache.put(key, jsonArray.getString(1));
                    // The local record is written only when the first command was the time change,
                    // as in a what 0 request.
                    if (commandResult.getCommand().contains("ALTER_Performance_Detail_Day_Time_My")) {
                        ImportantDao importantDao = new ImportantDao(getActivity());
                        // Uses the line time from the freshly parsed plan, not from the pickers.
                        String time = Utils.getDayWithFormat(planDate, "yyyy-MM-dd") + " " + dayPlanSet.getDetail().get(draftPosition).getLineTime();
                        try {
                            // Insert or update failures are only printed, so the listener is still
                            // notified afterwards.
                            if (isNewAlarmClock) {
                                importantDao.insertImportant(dayPlanSet.getDetail().get(draftPosition).getThingID(),
                                        dayPlanSet.getDetail().get(draftPosition).getTitle(), Utils.getDayWithFormat(Utils.getDate(time, "yyyy-MM-dd HH:mm"), "yyyy年MM月dd日 HH时mm分"),
                                        getString(R.string.important_on_alarm), 2);

                            } else {
                                importantDao.updateImportant(dayPlanSet.getDetail().get(draftPosition).getThingID(),
                                        dayPlanSet.getDetail().get(draftPosition).getTitle(), Utils.getDayWithFormat(Utils.getDate(time, "yyyy-MM-dd HH:mm"), "yyyy年MM月dd日 HH时mm分"),
                                        getString(R.string.important_on_alarm));

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // On success this method does not dismiss the dialog.
                        if (setPlanBeginTimeListener != null) {
                            setPlanBeginTimeListener.onSetPlanBeginTimeListener();
                        }
                    }
                } else {
                    // Any non-zero resultCode is handled like a timeout: a toast, then the dialog
                    // closes.
                    ABViewUtil.showViewToastText(getActivity(), getString(R.string.time_out));
                    disMissView();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setAlarmClock(String result) {
        try {
            Object parserJsonStr = new JSONTokener(result).nextValue();
            if (parserJsonStr instanceof JSONObject) {
                JSONObject jsonObject = new JSONObject(result);
                // A missing or zero ThingID (optInt returns 0 for both) ends the chain, and no
                // time change is sent.
                if (jsonObject.optInt("ThingID") != 0) {
                    // Replaces thingId before the follow-up request is built, so the time change
                    // carries the new id.
                    thingId = jsonObject.optInt("ThingID");
                    presenter.setPlanBeginTime(getTransactionParamsArray(0));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void showProgress() {
        loadingDialog.show();
    }

    @Override
    public void hideProgress() {
        loadingDialog.cancel();
    }

    @Override
    public void disMissView() {
        dismiss();
    }
}
