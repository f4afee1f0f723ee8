/*
 * Lets the user add or alter a to-do memo made of text, an alarm on/off switch and an alarm date
 * and time. The launch extras choose add mode or alter mode; alter mode fills in the stored
 * content, ID and alarm. Saving posts one JSON string to the web interface. On success the
 * returned content ID is stored locally with the alarm time and the alarm is set. Delete and
 * leaving with unsaved edits both go through a confirm dialog whose request code comes back to
 * onAlertAction, and every exit ends in setResult(int, boolean).
 */
package com.bralatia.king.ui.memorandum;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.bralatia.king.dao.ImportantDao;
import com.bralatia.king.ui.BaseActivity;
import com.bralatia.king.ui.dialog.Alarm_Choose_Day_FD;
import com.bralatia.king.ui.dialog.Confirm_FD;
import com.bralatia.king.util.ABViewUtil;
import com.bralatia.king.util.TimeUtil;
import com.bralatia.king.util.Utils;
import com.kyleduo.switchbutton.SwitchButton;
import com.rengwuxian.materialedittext.MaterialEditText;

import java.util.Date;
import java.util.LinkedHashMap;

import org.json.JSONObject;

public class MemorandumNewTodoActivity extends BaseActivity implements View.OnClickListener, IAlertDialogListener {
    private MaterialEditText mContentEtt;
    private RelativeLayout alarmTipsLayout, alarmTimeLayout;
    private TextView mBeginTimeEt;
    private TextView mReturnTv, backText;
    private Button mSaveBtn, mDeleteBtn;
    private Alarm_Choose_Day_FD alarm_choose_day_fd;
    private Bundle bundle;
    private SwitchButton alarmTipsCheck;
    private ImportantDao idb;
    /**
     * Stays 0 in add mode and is sent as ContentID; after a successful save it holds the ID the
     * server returned, which is then used for the local record and for cancelling the alarm.
     */
    private int contentID = 0;
    private EventBus mEventBus;
    /**
     * One Date instance changed in place and shared by the picker listener, the alarm text, the
     * save parameters and the local insert; it starts as the current time.
     */
    private Date dateTime;
    /**
     * Becomes 1 once the user types non-empty text, which makes back ask for confirmation; nothing
     * in this class sets it back to 0.
     */
    private int isEdite = 0;
    /**
     * Set to 1 in alter mode before the stored text is filled in, so the single text change caused
     * by that fill is not counted as a user edit.
     */
    private int isAlterEdite = 0;
    /**
     * Writes the picked millis into dateTime and hands it back to the picker, so the picker
     * reopens at the chosen moment; then shows it with the weekday.
     */
    private Alarm_Choose_Day_FD.OnDateTimeSetListener onDateTimeSetListener = new Alarm_Choose_Day_FD
            .OnDateTimeSetListener() {

        @Override
        public void OnDateTimeSet(long date) {
            dateTime.setTime(date);
            alarm_choose_day_fd.setCurrentDate(dateTime);
            mBeginTimeEt.setText(TimeUtil.millisToStringDate(date, "yyyy年MM月dd日 EEEE HH:mm"));
        }
    };
    /**
     * Tracks whether the user edited the text and keeps the save button usable only while there is
     * content.
     */
    TextWatcher watcher = new SimpleTextWatcher() {

        public void onTextChanged(CharSequence s, int start, int before, int count) {

            // When altering, the first change comes from filling in the existing content and is not an edit
            if (isAlterEdite == 0) {
                // Clearing the text to empty does not set the flag, but it does not clear an
                // earlier 1 either.
                if (s.length() != 0)
                    isEdite = 1;
            } else {
                isAlterEdite = 0;
            }
            // For example, deleting the last character greys out the save button and makes it
            // unclickable; typing one character enables it again.
            if (s.length() > 0) {
                mSaveBtn.setClickable(true);
                ABViewUtil.setBtnDrawbale(MemorandumNewTodoActivity.this, mSaveBtn);
            } else {
                mSaveBtn.setClickable(false);
                mSaveBtn.setBackgroundResource(R.drawable.shap_not_click_bg);
            }

        }
    };
    /**
     * Shows the alarm time row only while the switch is on. Switching off blanks the shown time
     * but leaves dateTime unchanged, so switching on again and saving sends the last picked or
     * loaded time.
     */
    CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                alarmTipsCheck.setText("  是 ");
                alarmTipsCheck.setTextColor(App.themeColor);
                alarmTipsCheck.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                alarmTimeLayout.setVisibility(View.VISIBLE);
            } else {
                alarmTipsCheck.setText(" 否 ");
                alarmTipsCheck.setTextColor(getResources().getColor(R.color.grey_light));
                alarmTipsCheck.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                alarmTimeLayout.setVisibility(View.GONE);
                mBeginTimeEt.setText("");
            }
        }
    };

    /**
     * initView must run before initData, because initData registers listeners on the views that
     * initView looks up.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_memorandum_new_todo);
        RelativeLayout titleBar = (RelativeLayout) this.findViewById(R.id.titleBar);
        titleBar.setBackgroundColor(App.themeColor);
        if (getIntent().getExtras() != null) {
            bundle = getIntent().getExtras();
        }
        initView();
        initData();
    }

    private void initView() {
        mContentEtt = (MaterialEditText) findViewById(R.id.mContentEt);
        alarmTipsLayout = (RelativeLayout) findViewById(R.id.alarmTipsLayout);
        alarmTimeLayout = (RelativeLayout) findViewById(R.id.alarmTimeLayout);
        mBeginTimeEt = (TextView) findViewById(R.id.mBeginTimeEt);
        mReturnTv = (TextView) findViewById(R.id.mReturnTv);
        backText = (TextView) findViewById(R.id.backText);
        mSaveBtn = (Button) findViewById(R.id.mSaveBtn);
        mDeleteBtn = (Button) findViewById(R.id.mDeleteBtn);
        alarmTipsCheck = (SwitchButton) findViewById(R.id.alarmTipsCheck);
        alarmTipsCheck.setTintColor(App.alphaColor);
        ABViewUtil.setBtnDrawbale(this, mSaveBtn);
        ABViewUtil.setWhiteBtnDrawbale(this, mDeleteBtn);
        mDeleteBtn.setTextColor(ABViewUtil.getTextViewColor2Selector(this, App.buttonColor));
    }

    /**
     * Registers every listener before alter mode calls setText and setChecked, so those calls go
     * through the watcher and the switch listener just as user input would.
     */
    private void initData() {
        idb = new ImportantDao(this);
        mEventBus = EventBus.getDefault();
        alarm_choose_day_fd = Alarm_Choose_Day_FD.getInstance(0, "yes");
        alarm_choose_day_fd.setOnDateTimeSetListener(onDateTimeSetListener);
        alarmTipsCheck.setOnCheckedChangeListener(onCheckedChangeListener);
        dateTime = new Date();
        dateTime.setTime(System.currentTimeMillis());
        alarm_choose_day_fd.setCurrentDate(dateTime);
        mReturnTv.setOnClickListener(this);
        mSaveBtn.setOnClickListener(this);
        mDeleteBtn.setOnClickListener(this);
        alarmTipsLayout.setOnClickListener(this);
        alarmTimeLayout.setOnClickListener(this);
        mSaveBtn.setClickable(false);
        // The watcher is added before the stored content is set below, which is why isAlterEdite
        // is raised first.
        mContentEtt.addTextChangedListener(watcher);
        // In alter mode this reads the extras isAlter, contentID, content, isOpenAlarm and
        // alarmTime.
        if (bundle.getBoolean("isAlter")) {
            isAlterEdite = 1;
            backText.setText(this.getString(R.string.memo_todo_alter));
            mDeleteBtn.setVisibility(View.VISIBLE);
            contentID = bundle.getInt("contentID");
            mContentEtt.setText(bundle.getString("content"));
            if (bundle.getInt("isOpenAlarm") == 1) {
                alarmTipsCheck.setChecked(true);
                // The alarm time is parsed with the same "yyyy-MM-dd HH:mm" pattern that
                // getContentParams uses when it sends ClockDateTime.
                long time = TimeUtil.string2Millis(bundle.getString("alarmTime"), "yyyy-MM-dd HH:mm");
                dateTime.setTime(time);
                alarm_choose_day_fd.setCurrentDate(dateTime);
                mBeginTimeEt.setText(TimeUtil.millisToStringDate(time, "yyyy年MM月dd日 EEEE HH:mm"));
            } else {
                alarmTipsCheck.setChecked(false);
            }
        } else {
            backText.setText(this.getString(R.string.memo_todo_add));
            mDeleteBtn.setVisibility(View.GONE);
            // Add mode starts with save greyed out until the watcher sees text.
            mSaveBtn.setClickable(false);
            mSaveBtn.setBackgroundResource(R.drawable.shap_not_click_bg);
        }
    }

    /**
     * Wraps the framework setResult with an intent carrying isEdit, then finishes, so every caller
     * ends this screen. When the extras flag isList is false, a change is also announced as
     * memorandum_refresh_action on the EventBus.
     */
    private void setResult(int resultCode, boolean isEdit) {
        Intent intent = new Intent(MemorandumNewTodoActivity.this, MemorandumListActivity.class);
        Bundle bundles = new Bundle();
        bundles.putBoolean("isEdit", isEdit);
        intent.putExtras(bundles);
        if (!bundle.getBoolean("isList")) {
            if (isEdit) {
                MessageBus bus = new MessageBus();
                bus.setAction("memorandum_refresh_action");
                mEventBus.post(bus);
            }
        }
        // This calls the framework setResult(int, Intent), not this overload.
        setResult(resultCode, intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Request code 1 makes onAlertAction take the delete branch.
            case R.id.mDeleteBtn:
                Confirm_FD alertFd = Confirm_FD.getInstance(1, getResources().getText(R.string
                        .memo_todo_delete_title).toString());
                alertFd.setAlertActionListener(this);
                alertFd.show(getSupportFragmentManager(), "alert");
                break;
            case R.id.mSaveBtn:
                saveContentRequest();
                break;
            case R.id.mReturnTv:
                onBackPressed();
                break;
            case R.id.alarmTimeLayout:
                alarm_choose_day_fd.show(getSupportFragmentManager(), "date");
                break;
            // Tapping anywhere on the row flips the switch, which in turn runs
            // onCheckedChangeListener.
            case R.id.alarmTipsLayout:
                if (alarmTipsCheck.isChecked()) {
                    alarmTipsCheck.setChecked(false);
                } else {
                    alarmTipsCheck.setChecked(true);
                }
                break;
            default:
                break;
        }

    }

    /**
     * Builds one JSON object with Type fixed at 2 and an empty Title. With the alarm on it sends
     * IsOpenClock 1 and the time as "yyyy-MM-dd HH:mm"; with it off it sends 0 and an empty
     * string. If building the JSON throws, the error is logged and a map without the entry is
     * returned.
     */
    private LinkedHashMap<String, String> getContentParams() {
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        try {
            JSONObject mContent = new JSONObject();
            mContent.put("sessionid", App.mSession);
            mContent.put("command", "Memorandum_SAVE_Content");
            mContent.put("Title", "");
            mContent.put("Type", 2);
            mContent.put("ContentID", contentID);
            mContent.put("Content", mContentEtt.getText().toString());
            if (alarmTipsCheck.isChecked()) {
                mContent.put("IsOpenClock", 1);
                mContent.put("ClockDateTime", TimeUtil.millisToStringDate(dateTime.getTime(), "yyyy-MM-dd HH:mm"));
            } else {
                mContent.put("IsOpenClock", 0);
                mContent.put("ClockDateTime", "");
            }
            mContent.put("ImageCount", 0);
            // The whole JSON text goes under this single key, and the map holds no other entries.
            params.put("IOC_JUST_POST_ONE_STRING", mContent.toString());
        } catch (Exception e) {
            Ioc.getIoc().getLogger().e(e);
        }
        return params;
    }

    /**
     * Handles the response in two levels: a transport status of 0 is needed before the body is
     * parsed. Then resultcode 0 means saved, and 1 shows the server's resultdesc and stays on the
     * screen. Other result codes do nothing, while a parse failure or a non-zero status shows the
     * error toast.
     */
    private void saveContentRequest() {
        InternetConfig cfg = new InternetConfig();
        cfg.setRequest_type(0);

        FastHttp.ajax("http://203.0.113.10:8804/WebInterface.aspx", getContentParams(), cfg, new AjaxCallBack() {
            public void callBack(ResponseEntity re) {
                dismissWaitingDialogV2();
                Ioc.getIoc().getLogger().e("memo----re--->" + re.getContentAsString());
                switch (re.getStatus()) {
                    case 0:
                        try {
                            Ioc.getIoc().getLogger().e("memo------->" + re.getContentAsString());
                            JSONObject info = new JSONObject(re.getContentAsString());
                            switch (info.getInt("resultcode")) {
                                case 0:
                                    // The server's ID replaces the local one before it is used as
                                    // the key of the local record.
                                    contentID = info.getInt("contentid");
                                    if (alarmTipsCheck.isChecked()) {
                                        // A local record is written only when the alarm switch is
                                        // on. It stores the time in a third pattern with unit
                                        // characters, separate from the display and request
                                        // patterns.
                                        idb.insertImportant(contentID, mContentEtt.getText().toString(),
                                                TimeUtil.millisToStringDate(dateTime.getTime(), "yyyy年MM月dd日 HH时mm分"),
                                                getString(R.string.important_on_alarm), 3);
                                        // Runs after the record has been inserted.
                                        Utils.setAlarm(MemorandumNewTodoActivity.this);
                                    }
                                    showToast(getString(R.string.save_ok));
                                    setResult(1, true);
                                    finish();
                                    break;
                                case 1:
                                    showToast(info.get("resultdesc").toString());
                                    break;
                            }
                        } catch (Exception e) {
                            Ioc.getIoc().getLogger().e(e);
                            showToast("网络异常");
                        }
                        break;
                    default:
                        showToast("网络异常");
                        break;
                }
            }

            @Override
            public boolean stop() {
                return false;
            }
        });
    }

    /**
     * A delete sends only the session, the command and the current contentID.
     */
    private LinkedHashMap<String, String> getDeleteContentParams() {
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        try {
            JSONObject mContent = new JSONObject();
            mContent.put("sessionid", App.mSession);
            mContent.put("command", "Memorandum_DELETE_Content");
            mContent.put("ContentID", contentID);
            params.put("IOC_JUST_POST_ONE_STRING", mContent.toString());
        } catch (Exception e) {
            Ioc.getIoc().getLogger().e(e);
        }
        return params;
    }

    /**
     * Uses the same response handling as the save request. On success it cancels the alarm for
     * contentID only if the switch is on at that moment, then reports a change through setResult,
     * which also finishes.
     */
    private void deleteContentRequest() {
        InternetConfig cfg = new InternetConfig();
        cfg.setRequest_type(0);

        FastHttp.ajax("http://203.0.113.10:8804/WebInterface.aspx", getDeleteContentParams(), cfg, new AjaxCallBack() {
            public void callBack(ResponseEntity re) {
                dismissWaitingDialogV2();
                Ioc.getIoc().getLogger().e("todo----re--->" + re.getContentAsString());
                switch (re.getStatus()) {
                    case 0:
                        try {
                            Ioc.getIoc().getLogger().e("memo------->" + re.getContentAsString());
                            JSONObject info = new JSONObject(re.getContentAsString());
                            switch (info.getInt("resultcode")) {
                                case 0:
                                    if (alarmTipsCheck.isChecked()) {
                                        Utils.cancelAlarm(MemorandumNewTodoActivity.this, contentID);
                                    }
                                    showToast(getString(R.string.important_delete_ok));
                                    setResult(1, true);
                                    break;
                                case 1:
                                    showToast(info.get("resultdesc").toString());
                                    break;
                            }
                        } catch (Exception e) {
                            Ioc.getIoc().getLogger().e(e);
                            showToast("网络异常");
                        }
                        break;
                    default:
                        showToast("网络异常");
                        break;
                }
            }

            @Override
            public boolean stop() {
                return false;
            }
        });
    }

    /**
     * Does not call super: after a user edit it asks for confirmation with request code 0;
     * otherwise it leaves at once and reports no change.
     */
    @Override
    public void onBackPressed() {
        if (isEdite == 1) {
            Confirm_FD alertFd = Confirm_FD.getInstance(0, getResources().getText(R.string.edite_exit).toString());
            alertFd.setAlertActionListener(this);
            alertFd.show(getSupportFragmentManager(), "alert");
        } else {
            setResult(1, false);
        }
    }

    /**
     * Code 0 confirms leaving without saving and reports no change. Code 1 shows the waiting
     * dialog, which the delete callback dismisses, and starts the delete.
     */
    @Override
    public void onAlertAction(int requestCode, String... value) {
        switch (requestCode) {
            case 0:
                setResult(1, false);
                break;
            case 1:
                showWaitingDialogV2(getString(R.string.deleting));
                deleteContentRequest();
                break;
            default:
                break;
        }
    }
}
