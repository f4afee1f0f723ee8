/*
 * Lets a user create, edit or delete a plan tied to a subordinate, and saves it to a remote
 * interface as a single JSON string. The launching intent's extras decide the mode: with isAlter
 * set, initData fills the form from the bundle and shows the ripple view, otherwise the form
 * starts empty. The subordinate comes back through the event bus from the sub-tree screen, dates
 * come from CalendarDialogV2 through setOnCalendarSelected, and confirmations come from Confirm_FD
 * through onAlertAction. Saving checks the form in onClick, then saveContentRequest posts the
 * fields gathered by getAddJsonContentparams; a successful save or delete posts a refresh action
 * on the event bus and closes the screen.
 */
package com.bralatia.king.ui;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.andexert.library.RippleView;
import com.android.pc.ioc.app.Ioc;
import com.android.pc.ioc.event.EventBus;
import com.android.pc.ioc.internet.AjaxCallBack;
import com.android.pc.ioc.internet.FastHttp;
import com.android.pc.ioc.internet.InternetConfig;
import com.android.pc.ioc.internet.ResponseEntity;
import com.bralatia.king.R;
import com.bralatia.king.bean.MessageBus;
import com.bralatia.king.common.IAlertDialogListener;
import com.bralatia.king.common.SimpleTextWatcher;
import com.bralatia.king.config.App;
import com.bralatia.king.ui.dialog.Confirm_FD;
import com.bralatia.king.ui.growth.AccountErrorBookSubTreeActivity;
import com.bralatia.king.util.ABViewUtil;
import com.bralatia.king.util.CallBackAction;
import com.bralatia.king.util.ImageUtil;
import com.bralatia.king.util.TimeUtil;
import com.bralatia.king.widget.calendar_v2.CalendarDialogV2;

import java.util.Date;
import java.util.LinkedHashMap;

import org.json.JSONObject;

/**
 * Receives its own clicks, dialog confirmations and calendar picks as callbacks, so the fields
 * below are the only state that links those callbacks together.
 */
public class FreePlanAddConfigActivity extends BaseActivity implements View.OnClickListener, IAlertDialogListener, CalendarDialogV2.ICalendarSelected {

    private TextView mReturnTv, backText, Date1, Date2;
    private Button mDeleteBtn, mSaveBtn;
    private TextView mNameTv;
    private RadioButton mShort, mForever;
    private RadioGroup mTypeRg;
    private EditText mTitleEt;
    private CheckBox mDay, mWeek, mMonth, mSeason, mHalfYear, mYear;
    private RelativeLayout mNameLayout, dateLayout;
    /**
     * Holds the intent extras when there are any; otherwise it stays an empty Bundle, so
     * getBoolean and getInt calls return false and 0.
     */
    private Bundle bundle = new Bundle();
    private EventBus mEventBus;
    private RippleView rippleView1;

    /**
     * Contact phone of the chosen subordinate, sent as ConnectPhone; a null or empty value blocks
     * saving in onClick.
     */
    private String Phone = "";
    /**
     * Records which date field opened the calendar: 1 for Date1, 2 for Date2. It is 0 until a
     * field is tapped, and setOnCalendarSelected ignores any value other than 1 or 2.
     */
    private int dateFlag = 0;
    /**
     * Start and end of a short-term plan in epoch milliseconds; both stay 0 until set from the
     * bundle or the calendar, so an untouched pair passes the start-not-after-end check.
     */
    private long date1Times = 0, date2Times = 0;
    private View dateLine;
    /**
     * isEdite becomes 1 once the memo gets text, which makes back navigation ask for confirmation;
     * isAlterEdite is 1 only while initData prefills the memo, so the prefill does not count as an
     * edit.
     */
    private int isEdite = 0, isAlterEdite = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_under_free_plan);
        RelativeLayout titleBar = (RelativeLayout) findViewById(R.id.titleBar);
        titleBar.setBackgroundColor(App.themeColor);
        // Without extras the empty Bundle from the field initializer stays in use.
        if (getIntent().getExtras() != null) {
            bundle = getIntent().getExtras();
        }
        initView();
        initData();
    }

    private void initView() {
        mReturnTv = (TextView) findViewById(R.id.mReturnTv);
        backText = (TextView) findViewById(R.id.backText);
        Date1 = (TextView) findViewById(R.id.Date1);
        Date2 = (TextView) findViewById(R.id.Date2);
        mNameTv = (TextView) findViewById(R.id.mNameTv);
        mShort = (RadioButton) findViewById(R.id.mShort);
        mForever = (RadioButton) findViewById(R.id.mForever);
        mTypeRg = (RadioGroup) findViewById(R.id.mTypeRg);
        mTitleEt = (EditText) findViewById(R.id.mTitleEt);

        mDay = (CheckBox) findViewById(R.id.mDay);
        mWeek = (CheckBox) findViewById(R.id.mWeek);
        mMonth = (CheckBox) findViewById(R.id.mMonth);
        mSeason = (CheckBox) findViewById(R.id.mSeason);
        mHalfYear = (CheckBox) findViewById(R.id.mHalfYear);
        mYear = (CheckBox) findViewById(R.id.mYear);

        mNameLayout = (RelativeLayout) findViewById(R.id.mNameLayout);
        dateLayout = (RelativeLayout) findViewById(R.id.dateLayout);
        mDeleteBtn = (Button) findViewById(R.id.mDeleteBtn);
        mSaveBtn = (Button) findViewById(R.id.mSaveBtn);

        ABViewUtil.setBtnDrawbale(this, mSaveBtn);
        ABViewUtil.setWhiteBtnDrawbale(this, mDeleteBtn);
        mDeleteBtn.setTextColor(ABViewUtil.getTextViewColor2Selector(FreePlanAddConfigActivity.this, App.buttonColor));

        mShort.setCompoundDrawablesWithIntrinsicBounds(ABViewUtil.getBtnSelector(FreePlanAddConfigActivity.this, App.themeColor), null, null, null);
        mForever.setCompoundDrawablesWithIntrinsicBounds(ABViewUtil.getBtnSelector(FreePlanAddConfigActivity.this, App.themeColor), null, null, null);
        ABViewUtil.setRectCheckBoxBtnDrawbaleTop(this, mDay);
        ABViewUtil.setRectCheckBoxBtnDrawbaleTop(this, mWeek);
        ABViewUtil.setRectCheckBoxBtnDrawbaleTop(this, mMonth);
        ABViewUtil.setRectCheckBoxBtnDrawbaleTop(this, mSeason);
        ABViewUtil.setRectCheckBoxBtnDrawbaleTop(this, mHalfYear);
        ABViewUtil.setRectCheckBoxBtnDrawbaleTop(this, mYear);

        dateLine = findViewById(R.id.dateLine);
        rippleView1 = (RippleView) findViewById(R.id.rect);

        // The cast expects the layout to give the date field a GradientDrawable background; its
        // 1-pixel stroke takes the theme colour.
        GradientDrawable date1 = (GradientDrawable) Date1.getBackground();
        date1.setStroke(1, App.themeColor);
        // Tints the calendar icon with the theme colour and gives it bounds. setCompoundDrawables
        // needs those bounds because, unlike the WithIntrinsicBounds variant, it draws the
        // drawable at the bounds already set.
        Drawable drawble = new BitmapDrawable(getResources(), ImageUtil.getAlphaBitmap(ImageUtil
                .drawableToBitmap(ContextCompat.getDrawable(this, R.drawable.icon_calander)), App.themeColor));
        drawble.setBounds(0, 0, drawble.getMinimumWidth(), drawble.getMinimumHeight());
        Date1.setCompoundDrawables(drawble, null, null, null);

        GradientDrawable date2 = (GradientDrawable) Date2.getBackground();
        date2.setStroke(1, App.themeColor);
        Date1.setTextColor(App.themeColor);
        Date2.setTextColor(App.themeColor);
        // Both date fields use the same drawable instance.
        Date2.setCompoundDrawables(drawble, null, null, null);
    }

    private void initData() {
        mEventBus = EventBus.getDefault();
        // Registering here is paired with unregister in onDestroy; onEventMainThread runs only
        // while the activity is registered.
        mEventBus.register(this);
        mReturnTv.setOnClickListener(this);
        mTypeRg.setOnCheckedChangeListener(onCheckedChangeListener);
        Date1.setOnClickListener(this);
        Date2.setOnClickListener(this);
        mNameLayout.setOnClickListener(this);
        mDeleteBtn.setOnClickListener(this);
        mSaveBtn.setOnClickListener(this);
        mTitleEt.addTextChangedListener(watcher);

        if (bundle.getBoolean("isAlter")) {
            // The flag is raised before setText so the watcher does not mark the prefilled memo as
            // a user edit; it is cleared again at the end of this branch.
            isAlterEdite = 1;
            backText.setText(getString(R.string.txt_edit));
            rippleView1.setVisibility(View.VISIBLE);
            mTitleEt.setText(bundle.getString("memo"));
            setChecked();
            mNameTv.setText(bundle.getString("name"));
            Phone = bundle.getString("phone");
            //Type
            if (bundle.getString("type").equals("短期")) {
                // The "type" extra is compared with the same short-term literal that
                // getAddJsonContentparams sends for a checked mShort.
                mShort.setChecked(true);
                dateLayout.setVisibility(View.VISIBLE);
                // Bundle dates are "yyyyMMdd" strings, the same pattern sent back as BeginDateTime
                // and EndDateTime, while the labels show only month and day.
                date1Times = TimeUtil.string2Millis(bundle.getString("date1"), "yyyyMMdd");
                Date1.setText(TimeUtil.millisToStringDate(date1Times, "M月d日"));
                date2Times = TimeUtil.string2Millis(bundle.getString("date2"), "yyyyMMdd");
                Date2.setText(TimeUtil.millisToStringDate(date2Times, "M月d日"));
                dateLine.setVisibility(View.VISIBLE);
            } else {
                // Any type other than the short-term literal is treated as long-term and hides the
                // date row; the stored times stay 0.
                mForever.setChecked(true);
                dateLayout.setVisibility(View.GONE);
                dateLine.setVisibility(View.GONE);
            }
            isAlterEdite = 0;
        } else {
            backText.setText(getString(R.string.free_add));
            rippleView1.setVisibility(View.GONE);
        }
    }


    private void setChecked() {
        // A period box is checked only when its int is exactly 1; a missing key reads 0, and any
        // other number also leaves the box unchecked.
        mDay.setChecked((bundle.getInt("day") == 1) ? true : false);
        mWeek.setChecked(bundle.getInt("week") == 1 ? true : false);
        mMonth.setChecked(bundle.getInt("month") == 1 ? true : false);
        mSeason.setChecked(bundle.getInt("season") == 1 ? true : false);
        mHalfYear.setChecked(bundle.getInt("halfYear") == 1 ? true : false);
        mYear.setChecked(bundle.getInt("year") == 1 ? true : false);
    }

    // The sub tree result message is "name&phone".
    public void onEventMainThread(MessageBus bus) {
        // Every other action posted on the shared bus is ignored. For example, the message "A&100"
        // sets the name label to "A" and Phone to "100", so the phone must be the second piece of
        // the split.
        if (bus.getAction().equals("action_sub_tree_result")) {
            String[] msg = bus.getMessage().split("&");
            mNameTv.setText(msg[0]);
            Phone = msg[1];
            Ioc.getIoc().getLogger().e("phone ----------- > " + bus.getMessage()+" == "+ Phone);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops the bus from calling back into a destroyed activity.
        mEventBus.unregister(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mReturnTv:
                onBackPressed();
                break;
            case R.id.mDeleteBtn:
                Confirm_FD alertFd = Confirm_FD.getInstance(1,
                        getResources().getText(R.string.setting_delete_content_tips).toString());
                alertFd.setAlertActionListener(this);
                alertFd.show(getSupportFragmentManager(), "alert");
                break;
            case R.id.mSaveBtn:
                // The checks run in a fixed order and stop at the first failure: subordinate
                // chosen, then for short-term plans start not after end, then at least one period
                // box, then a non-empty memo. For example, a start of 2000 ms and an end of 1000
                // ms shows the end-time toast, while equal times pass. Long-term plans skip the
                // date check.
                if (!mNameTv.getText().toString().equals("") && Phone != null && !Phone.equals("")) {
                    if (mShort.isChecked()) {
                        if (date1Times > date2Times) {
                            showToast("结束时间不能少于开始时间！");
                        } else {
                            if (!isChecked()) {
                                showToast("请选择计划类型！");
                            } else {
                                if (!mTitleEt.getText().toString().equals("")) {
                                    // The waiting dialog shown here is dismissed first thing in
                                    // the save callback, whatever the status.
                                    showWaitingDialogV2(getString(R.string.activity_day_plan_editor_saving));
                                    saveContentRequest();
                                } else
                                    showToast("请输入备注项！");
                            }
                        }
                    } else {
                        if (!isChecked()) {
                            showToast("请选择计划类型！");
                        } else if (!mTitleEt.getText().toString().equals("")) {
                            showWaitingDialogV2(getString(R.string.activity_day_plan_editor_saving));
                            saveContentRequest();
                        } else
                            showToast("请输入备注项！");
                    }
                } else
                    showToast("选择下属！");
                break;
            case R.id.mNameLayout:
                // Opens the sub-tree screen; the subordinate it picks comes back later through
                // onEventMainThread, not through an activity result.
                CallBackAction.callActivity(this, AccountErrorBookSubTreeActivity.class);
                break;
            case R.id.Date1:
                // Both date fields share one dialog type; the flag set before showing it decides
                // which field the pick fills.
                dateFlag = 1;
                CalendarDialogV2 dialog = new CalendarDialogV2();
                dialog.setListener(this);
                dialog.show(getSupportFragmentManager(), "CalendarDialog");
                break;
            case R.id.Date2:
                dateFlag = 2;
                CalendarDialogV2 dialog2 = new CalendarDialogV2();
                dialog2.setListener(this);
                dialog2.show(getSupportFragmentManager(), "CalendarDialog");
                break;

        }
    }

    /**
     * True when any of the six period boxes is ticked; a plan with none fails the check in
     * onClick.
     */
    private boolean isChecked() {
        if (mDay.isChecked() || mWeek.isChecked() || mMonth.isChecked() || mSeason.isChecked() || mHalfYear.isChecked() || mYear.isChecked())
            return true;
        return false;
    }

    RadioGroup.OnCheckedChangeListener onCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // Reads the group's current selection instead of checkedId, and both give the button
            // now checked. Hiding the date row keeps the stored times.
            switch (group.getCheckedRadioButtonId()) {
                case R.id.mShort:
                    dateLayout.setVisibility(View.VISIBLE);
                    dateLine.setVisibility(View.VISIBLE);
                    break;
                case R.id.mForever:
                    dateLayout.setVisibility(View.GONE);
                    dateLine.setVisibility(View.GONE);
                    break;
            }
        }

    };

    @Override
    public void setOnCalendarSelected(Object param) {
        // The cast works only because the calendar passes a java.util.Date as its Object argument.
        Date date = (Date) param;
        switch (dateFlag) {
            case 1:
                date1Times = date.getTime();
                Date1.setText(TimeUtil.millisToStringDate(date.getTime(), "M月d日"));
                break;
            case 2:
                date2Times = date.getTime();
                Date2.setText(TimeUtil.millisToStringDate(date.getTime(), "M月d日"));
                break;
        }
    }

    /**
     * Overloads Activity.setResult with an extra flag and does not pass resultCode on. With isEdit
     * true, subscribers to the refresh action are notified before this screen finishes.
     */
    private void setResult(int resultCode, boolean isEdit) {
        if (isEdit) {
            MessageBus bus = new MessageBus();
            bus.setAction("action_refresh_freeplan_list");
            mEventBus.post(bus);
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        // Only memo typing sets the dirty flag, so changing boxes, dates or the subordinate alone
        // lets back close the screen at once.
        if (isEdite == 1) {
            Confirm_FD alertFd = Confirm_FD.getInstance(0,
                    getResources().getText(R.string.edite_exit).toString());
            alertFd.setAlertActionListener(this);
            alertFd.show(getSupportFragmentManager(), "alert");
        } else {
            setResult(1, false);
        }
    }

    TextWatcher watcher = new SimpleTextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Any change that leaves non-empty text outside the prefill phase marks the form
            // dirty; clearing the field does not reset it.
            if (isAlterEdite == 0 && s.length() != 0) {
                isEdite = 1;
            }
        }
    };

    // Masks the session id before a request body is written to the log.
    private static String hideSession(String content) {
        // For example, session "abc" turns {"sessionid":"abc"} into {"sessionid":"***"}. The
        // isEmpty check matters because String.replace with an empty target would insert the mask
        // between every character.
        String session = App.mSession == null ? "" : String.valueOf(App.mSession);
        return session.isEmpty() ? content : content.replace(session, "***");
    }

    private LinkedHashMap<String, String> getAddJsonContentparams() {
        JSONObject mParam = new JSONObject();
        try {
            mParam.put("sessionid", App.mSession);
            mParam.put("command", "SYSTEM_SAVE_UnderNotWritePlan");
            // An ID of 0 asks for a new plan; in edit mode the bundle's id is sent so the request
            // refers to that record.
            if (bundle.getBoolean("isAlter") == true) {
                mParam.put("ID", bundle.getInt("id"));
            } else
                mParam.put("ID", 0);

            mParam.put("ConnectPhone", Phone);
            // Short-term plans send both dates as yyyyMMdd; long-term plans send empty strings for
            // both.
            if (mShort.isChecked()) {
                mParam.put("Type", "短期");
                mParam.put("BeginDateTime", TimeUtil.millisToStringDate(date1Times, "yyyyMMdd"));
                mParam.put("EndDateTime", TimeUtil.millisToStringDate(date2Times, "yyyyMMdd"));
            } else {
                mParam.put("Type", "长期");
                mParam.put("BeginDateTime", "");
                mParam.put("EndDateTime", "");
            }
            // Each period is sent as 1 or 0. For example, ticking only Day and Month gives Day 1,
            // Week 0, Month 1, Season 0, HalfYear 0, Year 0.
            mParam.put("Day", (mDay.isChecked() ? 1 : 0));
            mParam.put("Week", (mWeek.isChecked() ? 1 : 0));
            mParam.put("Month", (mMonth.isChecked() ? 1 : 0));
            mParam.put("Season", (mSeason.isChecked() ? 1 : 0));
            mParam.put("HalfYear", (mHalfYear.isChecked() ? 1 : 0));
            mParam.put("Year", (mYear.isChecked() ? 1 : 0));
            mParam.put("Memo", mTitleEt.getText().toString());

        } catch (Exception e) {
            // A failing put is only logged; the request still goes out with the fields added
            // before it.
            Ioc.getIoc().getLogger().e(e);
        }
        Ioc.getIoc().getLogger().e(hideSession(mParam.toString()));
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        // The whole JSON text goes under this one key in the map handed to FastHttp.ajax.
        params.put("IOC_JUST_POST_ONE_STRING", mParam.toString());
        return params;
    }

    private void saveContentRequest() {
        InternetConfig config = new InternetConfig();
        // The save and delete requests use the same config and endpoint and differ only in the
        // command and fields inside the JSON.
        config.setRequest_type(0);
        FastHttp.ajax("http://203.0.113.10:8804/WebInterface.aspx", getAddJsonContentparams(), config, new AjaxCallBack() {
            @Override
            public boolean stop() {
                return false;
            }

            @Override
            public void callBack(ResponseEntity re) {
                dismissWaitingDialogV2();
                Ioc.getIoc().getLogger().e("add free ----re--->" + re.getContentAsString());
                // Status 0 means the response arrived, and the JSON resultcode then decides what
                // happens: 0 means success, 1 shows the server's resultdesc, and any other code
                // does nothing. Any non-zero status shows the network error toast.
                switch (re.getStatus()) {
                    case 0:
                        try {
                            Ioc.getIoc().getLogger().e("free ------->" + re.getContentAsString());
                            JSONObject info = new JSONObject(re.getContentAsString());
                            switch (info.getInt("resultcode")) {
                                case 0:
                                    showToast(getString(R.string.save_ok));
                                    // The qualified call reaches the two-argument overload, which
                                    // posts the refresh action so subscribers reload, then
                                    // finishes the screen.
                                    FreePlanAddConfigActivity.this.setResult(1, true);
                                    finish();
                                    break;
                                case 1:
                                    showToast(info.get("resultdesc").toString());
                                    break;
                            }
                        } catch (Exception e) {
                            Ioc.getIoc().getLogger().e(e);
                        }
                        break;
                    default:
                        showToast("网络异常");
                        break;
                }
            }
        });
    }

    @Override
    public void onAlertAction(final int actionType, final String... params) {
        // One callback serves both Confirm_FD dialogs. Case 0 is handled as leaving with unsaved
        // memo text, closing without a refresh; case 1 as confirming deletion, which shows a
        // waiting dialog and sends the delete request.
        switch (actionType) {
            case 0:
                setResult(1, false);
                break;
            case 1:
                showWaitingDialogV2(getString(R.string.deleting));
                deleteContentRequest();
                break;
        }
    }

    private LinkedHashMap<String, String> getDeleteContentParams() {
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        try {
            JSONObject mContent = new JSONObject();
            mContent.put("sessionid", App.mSession);
            mContent.put("command", "SYSTEM_DELETE_UnderNotWritePlan");
            // Deletes by the bundle's id, the same key sent as ID when an edited plan is saved.
            mContent.put("ID", bundle.getInt("id"));
            params.put("IOC_JUST_POST_ONE_STRING", mContent.toString());
            // Logs the body with the session masked by hideSession.
            Ioc.getIoc().getLogger().e("todo-------1------->" + hideSession(mContent.toString()));
        } catch (Exception e) {
            Ioc.getIoc().getLogger().e(e);
        }
        return params;
    }

    private void deleteContentRequest() {
        InternetConfig config = new InternetConfig();
        config.setRequest_type(0);
        FastHttp.ajax("http://203.0.113.10:8804/WebInterface.aspx", getDeleteContentParams(), config, new AjaxCallBack() {
            @Override
            public boolean stop() {
                return false;
            }

            @Override
            public void callBack(ResponseEntity re) {
                // Dismissed before the status is read, so the waiting dialog closes on success,
                // server error and network failure alike.
                dismissWaitingDialogV2();
                Ioc.getIoc().getLogger().e("FREE de ----re--->" + re.getContentAsString());
                switch (re.getStatus()) {
                    case 0:
                        try {
                            Ioc.getIoc().getLogger().e("FREE de ------->" + re.getContentAsString());
                            JSONObject info = new JSONObject(re.getContentAsString());
                            switch (info.getInt("resultcode")) {
                                case 0:
                                    showToast(getString(R.string.important_delete_ok));
                                    // On success the overload posts the refresh action and
                                    // finishes, so no separate finish is needed here.
                                    FreePlanAddConfigActivity.this.setResult(1, true);
                                    break;
                                case 1:
                                    showToast(info.get("resultdesc").toString());
                                    break;
                            }
                        } catch (Exception e) {
                            Ioc.getIoc().getLogger().e(e);
                        }
                        break;
                    default:
                        showToast("网络异常");
                        break;
                }
            }
        });
    }


}
