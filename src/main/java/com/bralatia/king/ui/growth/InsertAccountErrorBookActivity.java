/*
 * Runs a screen for adding, viewing, editing or deleting one error-book entry, either the user's
 * own or, when the isLeader extra is set, a subordinate's. init reads the launching extras to
 * choose between a read-only and an editable layout and to seed the entry time, then asks the
 * presenter for keywords; that reply reaches addKeyWordData and becomes a picker dialog that
 * appends to the keyword field. Save and delete turn the form into one JSON string through
 * getAddJsonContentparams and hand it to the presenter, and saveSuccessCallBack and
 * deleteSuccessCallBack parse the server reply. The fields times and dateTime hold the chosen
 * moment and are updated together by init and both date callbacks, while addFlag records a
 * successful save so onBackPressed can report it to the list screen.
 */
package com.bralatia.king.ui.growth;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Selection;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.pc.ioc.app.Ioc;
import com.android.pc.ioc.event.EventBus;
import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.view.listener.OnClick;
import com.bralatia.king.R;
import com.bralatia.king.bean.MessageBus;
import com.bralatia.king.config.App;
import com.bralatia.king.presenter.AccountErrorBookPresenter;
import com.bralatia.king.presenter.impl.AccountErrorBookPresenterImpl;
import com.bralatia.king.ui.BaseActivity;
import com.bralatia.king.ui.dialog.Alarm_Choose_Day_FD;
import com.bralatia.king.ui.view.IAccountErrorBookIndexView;
import com.bralatia.king.util.TimeUtil;
import com.bralatia.king.util.Utils;
import com.bralatia.king.widget.calendar_v2.CalendarDialogV2;

import java.util.Date;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@InjectLayer(R.layout.activity_add_error)
public class InsertAccountErrorBookActivity extends BaseActivity implements IAccountErrorBookIndexView, CalendarDialogV2.ICalendarSelected {

    @InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "onClick"))
    private TextView mReturnTv;
    @InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "onClick"))
    private TextView mCancelTv;
    @InjectView
    private TextView backText;
    @InjectView
    private TextView mTimeTv;
    @InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "onClick"))
    private RelativeLayout mTimeLayout;
    @InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "onClick"))
    private TextView mEditTimeTv;
    @InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "onClick"))
    private TextView mEditTv;
    @InjectView
    private EditText mTypeEt;
    @InjectView
    private TextView mTypeTv;
    @InjectView
    private EditText mTitleEt;
    @InjectView
    private TextView mTitleTv;
    @InjectView
    private CheckBox isImportant;
    @InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "onClick"))
    private Button mSaveBtn;
    @InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "onClick"))
    private Button mDeleteBtn;

    /**
     * Extras of the launching Intent. The class reads isAlter, isLeader, date, id, phone, keyWord,
     * title, isImportant and dateType from it, so it must be non-null before init runs.
     */
    private Bundle bundle;

    private AccountErrorBookPresenter errorBookPresenter;

    private Alarm_Choose_Day_FD alarm_choose_day_fd;

    private Date dateTime;

    /**
     * Chosen entry time in epoch milliseconds; getAddJsonContentparams formats this value into the
     * Day field. init and the date callbacks set dateTime to the same value after changing it.
     */
    private long times;
    private CalendarDialogV2 calendarDialog;
    /**
     * Stays 0 until a save succeeds, then becomes 1; onBackPressed turns it into the isAdd extra
     * and a refresh event. A later failed save sets it back to 0.
     */
    private int addFlag = 0;
    private EventBus mEventBus;
    private Dialog keyWorkDialog;
    private int type;

    @InjectInit
    private void init() {
        mEventBus = EventBus.getDefault();
        dateTime = new Date();
        bundle = getIntent().getExtras();
        times = System.currentTimeMillis();
        // The hour string from Utils.getHour is parsed to choose the morning or afternoon prefix.
        // The clock stays in 24-hour HH:mm, so 09:30 shows as 上午 09:30 and 14:05 as 下午 14:05.
        if (Integer.parseInt(Utils.getHour(dateTime)) < 12) {
            mEditTimeTv.setText("上午 " + TimeUtil.millisToStringDate(times, "HH:mm"));
        } else {
            mEditTimeTv.setText("下午 " + TimeUtil.millisToStringDate(times, "HH:mm"));
        }
        errorBookPresenter = new AccountErrorBookPresenterImpl(this);
        calendarDialog = new CalendarDialogV2();
        calendarDialog.setListener(this);
        // The picker must exist before the setCurrentDate calls further down.
        alarm_choose_day_fd = Alarm_Choose_Day_FD.getInstance(0, "yes");
        alarm_choose_day_fd.setOnDateTimeSetListener(onDateTimeSetListener);
        // dateType values 0 to 6 choose the back label, and 0 clears it; any other value leaves
        // the layout's own text.
        type = bundle.getInt("dateType", 0);
        if (type == 0) {
            mReturnTv.setText("");
        }else if (type == 1) {
            mReturnTv.setText("日计划");
        } else if (type == 2) {
            mReturnTv.setText("周计划");
        } else if (type == 3) {
            mReturnTv.setText("月计划");
        } else if (type == 4) {
            mReturnTv.setText("年计划");
        } else if (type == 5) {
            mReturnTv.setText("季计划");
        } else if (type == 6) {
            mReturnTv.setText("半年计划");
        }
        // Both halves require isLeader and together cover both isAlter values, so this branch runs
        // whenever isLeader is true. The next branch is therefore reached only when isAlter is
        // true and isLeader is false.
        if ((bundle.getBoolean("isLeader") && !bundle.getBoolean("isAlter")) || (bundle.getBoolean("isLeader") && bundle.getBoolean("isAlter"))) {
            backText.setText("指出");
        } else if (bundle.getBoolean("isAlter") || bundle.getBoolean("isLeader")) {
            backText.setText(getResources().getText(R.string.growth_error));
            mEditTv.setVisibility(View.VISIBLE);
            mEditTimeTv.setVisibility(View.GONE);
            mSaveBtn.setVisibility(View.GONE);
            mTimeTv.setVisibility(View.VISIBLE);
            mTypeEt.setVisibility(View.GONE);
            mTypeTv.setVisibility(View.VISIBLE);
            mTitleEt.setVisibility(View.GONE);
            mTitleTv.setVisibility(View.VISIBLE);
            isImportant.setClickable(false);
            mTimeLayout.setEnabled(false);
        } else {
            backText.setText(getResources().getText(R.string.growth_error));
            mTimeLayout.setEnabled(true);
        }
        // Editing an existing entry: the time is parsed from the date extra in yyyy-MM-dd HH:mm,
        // the same pattern the save request writes back. Both the editors and the read-only views
        // are filled, so switching to edit mode needs no reload.
        if (bundle.getBoolean("isAlter")) {
            times = TimeUtil.string2Millis(bundle.getString("date"), "yyyy-MM-dd HH:mm");
            dateTime.setTime(times);
            alarm_choose_day_fd.setCurrentDate(dateTime);
            if (Integer.parseInt(Utils.getHour(dateTime)) < 12) {
                mEditTimeTv.setText("上午 " + TimeUtil.millisToStringDate(times, "HH:mm"));
                mTimeTv.setText("上午 " + TimeUtil.millisToStringDate(times, "HH:mm"));
            } else {
                mEditTimeTv.setText("下午 " + TimeUtil.millisToStringDate(times, "HH:mm"));
                mTimeTv.setText("下午 " + TimeUtil.millisToStringDate(times, "HH:mm"));
            }
            mTypeEt.setText(bundle.getString("keyWord"));
            mTypeTv.setText(bundle.getString("keyWord"));
            mTitleEt.setText(bundle.getString("title"));
            mTitleTv.setText(bundle.getString("title"));
            // An isImportant extra of 1 checks the box; any other value, including a missing one
            // read as 0, leaves it unchecked.
            if (bundle.getInt("isImportant") == 1) {
                isImportant.setChecked(true);
            } else {
                isImportant.setChecked(false);
            }
        } else {

            times = System.currentTimeMillis();
            dateTime.setTime(times);
            alarm_choose_day_fd.setCurrentDate(dateTime);
        }
        // A date extra also replaces the current time for a new entry, so the caller can preset
        // the day; for an edited entry this repeats the parse above.
        if (bundle.getString("date") != null) {
            times = TimeUtil.string2Millis(bundle.getString("date"), "yyyy-MM-dd HH:mm");
            dateTime.setTime(times);
            alarm_choose_day_fd.setCurrentDate(dateTime);
        }
        // Runs last, after errorBookPresenter exists; the keyword reply arrives later in
        // addKeyWordData.
        errorBookPresenter.getKeyWord(getAddJsonContentparams(0));
    }
    private long mLastClick = 0;
    public void onClick(View v) {
        // A click is handled only when Utils.checkViolenceClicker returns false for the last
        // handled click time, and only handled clicks update mLastClick.
        if (!Utils.checkViolenceClicker(mLastClick)) {
            mLastClick = System.currentTimeMillis();
            switch (v.getId()) {
                case R.id.mDeleteBtn:
                    // The delete request is built from the id extra, so it applies only to an
                    // entry opened with one.
                    errorBookPresenter.deleteAccountErrorBook(getAddJsonContentparams(2));
                    break;
                case R.id.mTimeLayout:
                case R.id.mEditTimeTv:
                    alarm_choose_day_fd.show(getSupportFragmentManager(), "date");
                    break;
                case R.id.mSaveBtn:
                    String keyWord = mTypeEt.getText().toString().trim();
                    String content = mTitleEt.getText().toString().trim();
                    // Both trimmed fields must be non-empty. The waiting dialog shown here is
                    // dismissed in saveSuccessCallBack.
                    if (!keyWord.equals("") && !content.equals("")) {
                        showWaitingDialogV2("请稍等");
                        errorBookPresenter.addAccountErrorBook(getAddJsonContentparams(1));
                    } else {
                        showToast(getResources().getText(R.string.growth_error_add_toast2).toString());
                    }
                    break;
                case R.id.mReturnTv:
                case R.id.mCancelTv:
                    onBackPressed();
                    break;
                // Switches the read-only view into edit mode, reversing the setup in init, and
                // puts the cursor at the end of the keyword text.
                case R.id.mEditTv:
                    mReturnTv.setVisibility(View.GONE);
                    mCancelTv.setVisibility(View.VISIBLE);
                    mEditTv.setVisibility(View.GONE);
                    mEditTimeTv.setVisibility(View.VISIBLE);
                    mSaveBtn.setVisibility(View.VISIBLE);
                    mDeleteBtn.setVisibility(View.VISIBLE);
                    mTimeTv.setVisibility(View.GONE);
                    mTypeEt.setVisibility(View.VISIBLE);
                    Selection.setSelection(mTypeEt.getText(), mTypeEt.getText().length());
                    mTypeTv.setVisibility(View.GONE);
                    mTitleEt.setVisibility(View.VISIBLE);
                    mTitleTv.setVisibility(View.GONE);
                    isImportant.setClickable(true);
                    mTimeLayout.setEnabled(true);
                    mReturnTv.setCompoundDrawables(null,null,null,null);
                    mReturnTv.setText("取消");
                    break;
            }
        }
    }

    /**
     * 获取AddJsonContent
     *
     * @param flag 0 查询关键字，1 保存，2 删除
     * @return 请求参数
     */
    private LinkedHashMap<String, String> getAddJsonContentparams(int flag) {

        // Every request carries sessionId and command. Flag 1 adds the entry fields and flag 2
        // only the id; any other flag sends just sessionId.
        JSONObject mErrorBook = new JSONObject();
        try {
            mErrorBook.put("sessionId", App.mSession);
            switch (flag) {
                case 0:
                    mErrorBook.put("command", "GET_ERRORKEY");
                    break;
                case 1:
                    // Own entries use the My command, and a subordinate's entries use Under plus
                    // the phone extra. An existing entry sends its parsed id and a new one sends
                    // ID 0; for example, isAlter true and isLeader false gives
                    // SAVE_ERRORACCOUNT_My with the id extra.
                    if(bundle.getBoolean("isAlter") && !bundle.getBoolean("isLeader")) {
                        mErrorBook.put("command", "SAVE_ERRORACCOUNT_My");
                        mErrorBook.put("ID", Integer.parseInt(bundle.getString("id")));
                    } else if (!bundle.getBoolean("isAlter") && !bundle.getBoolean("isLeader")) {
                        mErrorBook.put("command", "SAVE_ERRORACCOUNT_My");
                        mErrorBook.put("ID", 0);
                    } else if (!bundle.getBoolean("isAlter") && bundle.getBoolean("isLeader")) {
                        mErrorBook.put("command", "SAVE_ERRORACCOUNT_Under");
                        mErrorBook.put("phone", bundle.getString("phone"));
                        mErrorBook.put("ID", 0);
                    } else if (bundle.getBoolean("isAlter") && bundle.getBoolean("isLeader")) {
                        mErrorBook.put("command", "SAVE_ERRORACCOUNT_Under");
                        mErrorBook.put("phone", bundle.getString("phone"));
                        mErrorBook.put("ID", Integer.parseInt(bundle.getString("id")));
                    }
                    mErrorBook.put("ErrorKey",mTypeEt.getText().toString().trim());
                    mErrorBook.put("Title", mTitleEt.getText().toString().trim());
                    if (isImportant.isChecked()) {
                        mErrorBook.put("IsImportant",1);
                    } else {
                        mErrorBook.put("IsImportant",0);
                    }
                    // Uses the same pattern init uses to parse the date extra, so a saved entry
                    // reopens at the same minute.
                    mErrorBook.put("Day",TimeUtil.millisToStringDate(times, "yyyy-MM-dd HH:mm"));
                    break;
                case 2:
                    mErrorBook.put("command", "DELETE_ERRORACCOUNT_My");
                    mErrorBook.put("ID", Integer.parseInt(bundle.getString("id")));
                    break;
            }
        } catch (Exception e) {
            // A failure, such as Integer.parseInt throwing on a missing or non-numeric id extra,
            // is only logged; the fields put before it are still sent.
            Ioc.getIoc().getLogger().e(e);
        }
        // 只记录命令，不记录会话ID
        Ioc.getIoc().getLogger().i("IOC_JUST_POST_ONE_STRING:" + mErrorBook.optString("command"));
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        // The whole JSON object travels as one string value under a single key, so the returned
        // map has exactly one entry.
        params.put("IOC_JUST_POST_ONE_STRING", mErrorBook.toString());
        return params;
    }

    /**
     * Handles the time picker's result: it updates times and dateTime, passes the date back to the
     * picker so reopening starts there, and refreshes the editable time label.
     */
    private Alarm_Choose_Day_FD.OnDateTimeSetListener onDateTimeSetListener = new Alarm_Choose_Day_FD.OnDateTimeSetListener() {
        @Override
        public void OnDateTimeSet(long date) {
            times = date;
            dateTime.setTime(date);
            alarm_choose_day_fd.setCurrentDate(dateTime);
            if (Integer.parseInt(Utils.getHour(dateTime)) < 12) {
                mEditTimeTv.setText("上午 " + TimeUtil.millisToStringDate(times, "HH:mm"));
            } else {
                mEditTimeTv.setText("下午 " + TimeUtil.millisToStringDate(times, "HH:mm"));
            }
        }
    };

    @Override
    public void showProgress() {

    }

    @Override
    public void hideProgress() {

    }

    @Override
    public void showError() {

    }

    @Override
    public void addAccountErrorBookDataToView(String data) {

    }

    @Override
    public void addKeyWordData(String data) {
        // Each keyword reply replaces keyWorkDialog. The row listeners built in
        // createKeyWordDialog cancel whatever dialog this field holds at the moment of the tap.
        keyWorkDialog = createKeyWordDialog(data);
    }

    @Override
    public void onBackPressed() {
        // Returns to the list screen, with isAdd telling whether a save succeeded. After a save,
        // errorbook_refresh_action is also posted on the event bus.
        Intent intent = new Intent(this, AccountingErrorListV2Activity.class);
        Bundle bundles = new Bundle();
        switch (addFlag) {
            case 0:
                bundles.putBoolean("isAdd", false);
                break;
            case 1:
                bundles.putBoolean("isAdd", true);
                MessageBus bus = new MessageBus();
                bus.setAction("errorbook_refresh_action");
                mEventBus.post(bus);
                break;
        }
        intent.putExtras(bundles);
        // Result code 2 marks the leader path and 1 the own-entry path.
        if (bundle.getBoolean("isLeader")) {
            setResult(2, intent);
        } else {
            setResult(1, intent);
        }
        finish();
        super.onBackPressed();
    }

    @Override
    public void saveSuccessCallBack(String data) {
        try {
            dismissWaitingDialogV2();
            JSONObject info = new JSONObject(data);
            // These contains checks scan the raw reply text, so a key name appearing anywhere in
            // it counts. An errorcode is passed to checkSessionIdTimeOut first, and a reply
            // without resultcode is reported as a timeout.
            if (data.contains("errorcode")) {
                checkSessionIdTimeOut(info.getInt("errorcode"), info.getString("errordesc"));
            }
            if (!data.contains("resultcode")) {
                showToast(getResources().getString(R.string.time_out));
            } else {
                // 0 means success: the performance screen is told to refresh when the reply
                // command is one of the two save responses. addFlag is then set before
                // onBackPressed, so the list screen gets isAdd true and its own refresh event. 1
                // shows the server message, and other codes do nothing.
                switch (info.getInt("resultcode")) {
                    case 0:
                        if (!TextUtils.isEmpty(info.getString("command"))) {
                            if (info.getString("command").equals("SAVE_ERRORACCOUNT_My_RESP") || info.getString("command").equals("SAVE_ERRORACCOUNT_Under_RESP")) {
                                MessageBus msg = new MessageBus();
                                msg.setAction("action_refresh_performance_master_my");
                                mEventBus.post(msg);
                            }
                        }
                        showToast("保存成功!");
                        addFlag = 1;
                        onBackPressed();
                        break;
                    case 1:
                        addFlag = 0;
                        showToast(info.getString("resultdesc"));
                        break;
                }
            }
        } catch (Exception e) {
            // Malformed JSON or a missing key stops handling here after the exception is logged.
            Ioc.getIoc().getLogger().e(e);
        }
    }

    @Override
    public void searchSuccessCallBack(String data) {

    }

    @Override
    public void deleteSuccessCallBack(String data) {
        try {
            dismissWaitingDialogV2();
            JSONObject info = new JSONObject(data);
            // On success this posts the performance refresh and calls finish directly, so
            // onBackPressed, with its setResult and errorbook_refresh_action, does not run.
            // Resultcode 1 shows the server message.
            switch (info.getInt("resultcode")) {
                case 0:
                    MessageBus msg = new MessageBus();
                    msg.setAction("action_refresh_performance_master_my");
                    mEventBus.post(msg);
                    showToast("删除成功!");
                    finish();
                    break;
                case 1:
                    showToast(info.getString("resultdesc"));
                    break;
            }
        } catch (Exception e) {
            Ioc.getIoc().getLogger().e(e);
        }
    }

    @Override
    public void getMySubordinateListSuccessCallBack(String data) {

    }

    @Override
    public void getMySubordinateErrorBookListSuccessCallBack(String data) {

    }

    @Override
    public void setOnCalendarSelected(Object date) {
        // times and dateTime are updated here; the picker keeps its previous value.
        times = TimeUtil.getMillis((Date) date);
        dateTime.setTime(times);
        // Same prefix rule as in init, but only the editable label changes here.
        if (Integer.parseInt(Utils.getHour(dateTime)) < 12) {
            mEditTimeTv.setText("上午 " + TimeUtil.millisToStringDate(times, "HH:mm"));
        } else {
            mEditTimeTv.setText("下午 " + TimeUtil.millisToStringDate(times, "HH:mm"));
        }
        Ioc.getIoc().getLogger().e("times----------------->" + TimeUtil.millisToStringDate(times, "yyyy-MM-dd HH:mm"));
    }

    /**
     * Builds, but does not show, a dialog with one tappable row for each object in the JSON array
     * reply.
     */
    private Dialog createKeyWordDialog(String jsons) {
        JSONArray dynamicTypeArray;
        //自定义的Dialog
        View dialogView = LayoutInflater.from(this)
                .inflate(R.layout.dialog_key_word, null);
        TextView title = (TextView) dialogView.findViewById(R.id.title_text);
        title.setText("选择关键字");
        LinearLayout themeListLayout = (LinearLayout) dialogView.findViewById(R.id.theme_list_layout);
        try {
            dynamicTypeArray = new JSONArray(jsons);
            int len = dynamicTypeArray.length();
            // An empty array produces a single row whose only action is to close the dialog.
            if (len == 0) {
                View view = LayoutInflater.from(this)
                        .inflate(R.layout.item_growth_error_bookkey_word, null);
                TextView keyWord = (TextView) view.findViewById(R.id.theme_text_btn);
                keyWord.setText("暂无关键字，点击返回");
                keyWord.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        keyWorkDialog.cancel();
                    }
                });
                themeListLayout.addView(view);
            } else {
                for (int i = 0; i < len; i++) {
                    View view = LayoutInflater.from(this)
                            .inflate(R.layout.item_growth_error_bookkey_word, null);
                    final TextView keyWord = (TextView) view.findViewById(R.id.theme_text_btn);
                    // The last row hides its divider line.
                    if (i == len - 1) {
                        view.findViewById(R.id.view_line).setVisibility(View.GONE);
                    }
                    keyWord.setText(dynamicTypeArray.getJSONObject(i).getString("ErrorKey"));
                    keyWord.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A tap appends to the keyword field, with a comma when it already
                            // holds text: if the field holds A, tapping B gives A,B. keyWorkDialog
                            // is read at tap time, so the dialog cancelled is the one assigned in
                            // addKeyWordData.
                            if (mTypeEt.length() > 0) {
                                mTypeEt.append("," + keyWord.getText().toString());
                            } else {
                                mTypeEt.append(keyWord.getText().toString());
                            }
                            keyWorkDialog.cancel();
                        }

                    });
                    themeListLayout.addView(view);
                }
            }
        } catch (JSONException e) {
            // A parse error is logged; rows added before the failure stay, and the dialog is still
            // returned.
            Ioc.getIoc().getLogger().e(e);
        }
        Dialog editorDialog = new Dialog(InsertAccountErrorBookActivity.this, R.style.MyDialog);
        editorDialog.setContentView(dialogView);
        return editorDialog;
    }

    /**
     * Sizes keyWorkDialog relative to the screen, so the dialog must already exist. On a 1920 by
     * 1080 screen, averHeight is 320 and listLayoutHeight is 960, giving a window height of 910
     * and a width of 1080/6*5 = 900.
     */
    private void setDialogWH() {
        Window dialogWindow = keyWorkDialog.getWindow();
        WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
        int averHeight = Utils.getScreenHeight(InsertAccountErrorBookActivity.this) / 6;
        int listLayoutHeight = averHeight * 3;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, listLayoutHeight);
        layoutParams.width = Utils.getScreenWidth(InsertAccountErrorBookActivity.this) / 6 * 5;
        layoutParams.height = listLayoutHeight - 50;
        keyWorkDialog.getWindow().setAttributes(layoutParams);
    }
}
