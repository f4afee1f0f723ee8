/*
 * Screen for adding, editing, viewing or closing out one daily performance plan item; the "action"
 * extra passed in by the caller picks the mode. init reads the intent extras and shapes the
 * buttons, radio group and editable fields for that mode and the item's status. Each button press
 * then sends a JSON command to the same web interface: save, delete, cancel or summary. Every
 * request shows the shared waiting dialog and handles the reply the same way, posting a MessageBus
 * refresh event when resultcode is "0". The activity stays registered on the EventBus from init
 * until onDestroy.
 */
package com.bralatia.king.ui.plan;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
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
import com.bralatia.king.R;
import com.bralatia.king.bean.MessageBus;
import com.bralatia.king.common.IAlertDialogListener;
import com.bralatia.king.config.App;
import com.bralatia.king.ui.BaseActivity;
import com.bralatia.king.ui.dialog.Waiting_FD;
import com.bralatia.king.util.LogUtil;
import com.bralatia.king.util.Utils;
import com.rengwuxian.materialedittext.MaterialEditText;

import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The layout resource is injected by the ioc library, and so are the views below, whose field
 * names must match view ids. Button clicks are routed to onClick through the InjectBinder entries,
 * and no listener is set on the buttons by hand.
 */
@InjectLayer(R.layout.activity_day_plan_transaction)
public class DayPlanTransactionActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,
        IAlertDialogListener {


    @InjectView
    TextView mTimeTv;
    @InjectView
    MaterialEditText mTitleEt;
    @InjectView
    MaterialEditText mDescriptionEt;
    @InjectView
    LinearLayout mDescriptionLlyt;
    @InjectView
    Toolbar mToolbar;
    @InjectView
    RadioGroup mTypeRg;
    @InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "onClick"))
    Button mFirstBtn;
    @InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "onClick"))
    Button mSecondBtn;
    @InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "onClick"))
    Button mThirdBtn;
    @InjectView
    RadioButton mMrbt;
    @InjectView
    RadioButton mSrbt;
    @InjectView
    RadioButton mTrbt;
    @InjectView
    LinearLayout mContentLayout;
    @InjectView
    SwipeRefreshLayout mSwipeLayout;
    @InjectView
    TextView mPlanStateTv;


    /**
     * Obtained in init, then used both to post refresh events after successful requests and to
     * receive MessageBus events in onEventMainThread.
     */
    private EventBus mEventBus;
    private String mAction;
    /**
     * Server id of the plan item, taken from the "detail_id" extra and 0 when that extra is
     * absent. Delete, cancel and the summary screen always use it, while save and summary send 0
     * in add mode.
     */
    private int mDtailId;
    /**
     * Plan type text sent as "Type" on save. It starts as the must-finish string resource, is
     * replaced by the "type" extra in the edit and view modes, and is then kept in step with the
     * radio group by its listener.
     */
    private String mPlanType;
    private String mPlanTitle;
    /**
     * Status text from the "status" extra; it stays null in add mode, which is why the description
     * check at the end of init tests it with TextUtils.isEmpty first.
     */
    private String mPlanStatus;
    private int mYear;
    private int mMonth;
    private int mToday;
    private boolean isRequesting = false;
    /**
     * Set from the "only_temp_plan" extra; when true, init hides the other two type choices and
     * locks the type to the temporary one.
     */
    private boolean mIsPlanTimeOut = false;
    private String mTime;
    private int mDays;
    private Waiting_FD mWaitingDialog;
    /**
     * Value handed to the HTTP library by each callback's stop(), which the library uses as its
     * cancel check.
     */
    private boolean mCancel = false;
    /**
     * Time of the last accepted button press; onClick passes it to Utils.checkViolenceClicker and
     * updates it only when a press goes through.
     */
    private long mLastClick = 0;
    /**
     * The three tags below are stored on mSecondBtn by init, and onClick compares against them to
     * choose what that button does.
     */
    private String TAG_DRAFT = "draft";
    private String TAG_DELETE = "delete";
    private String TAG_BACKOUT = "backout";
    private Calendar mCalendar;
    private boolean mIsAllowSummary;
    Handler mHandler = new Handler();

    /**
     * Runs after the ioc library has injected the views, so every view field is usable here.
     */
    @InjectInit
    private void init() {
        setSupportActionBar(mToolbar);
        initActionBar();
        setTitle("");
        mEventBus = EventBus.getDefault();
        // Registration is paired with the unregister call in onDestroy; while registered, any
        // MessageBus event reaches onEventMainThread.
        mEventBus.register(this);
        mPlanType = getResources().getString(R.string.performance_plan_must_finish);

        // The caller must supply "action", because the mode checks below call equals on it and a
        // null value would throw.
        mAction = getIntent().getStringExtra("action");
        mDtailId = getIntent().getIntExtra("detail_id", 0);
        mYear = getIntent().getIntExtra("year", 0);
        mMonth = getIntent().getIntExtra("month", 0);
        mToday = getIntent().getIntExtra("day", 0);
        mIsPlanTimeOut = getIntent().getBooleanExtra("only_temp_plan", false);

        // Builds the date label by putting the localized year, month and day words after each
        // number; the numbers are not zero-padded here, unlike in getCustomerPostJson.
        mTime = mYear + getResources().getString(R.string.year) + mMonth + getResources().getString(R.string.month) + mToday + getResources().getString(R.string.day);
        mTimeTv.setText(mTime);

        mSwipeLayout.setColorSchemeResources(R.color.holo_red_light, R.color.holo_orange_light, R.color.holo_blue_light, R.color.holo_green_dark);
        mSwipeLayout.setOnRefreshListener(this);
        // Offsets the refresh indicator by 64 dp turned into pixels through the screen density;
        // for example, a density of 2.0 gives 128 px.
        mSwipeLayout.setProgressViewOffset(true, 0, (int) (64 * this.getResources().getDisplayMetrics().density));
        mSwipeLayout.setSize(SwipeRefreshLayout.LARGE);
        mSwipeLayout.setRefreshing(false);
        // Disabling the layout turns off the pull gesture, so a user swipe does not reach
        // onRefresh on this screen.
        mSwipeLayout.setEnabled(false);


        //新建绩效任务
        if (mAction.equals("action_for_plan_add")) {
            // Add mode: mSecondBtn gets the draft tag and is hidden, so only the first button,
            // which saves, is left to act. DetailID is sent as 0 in this mode.
            setTitle(getResources().getString(R.string.performance_new_day_plan));
            mSecondBtn.setTag(TAG_DRAFT);
            mSecondBtn.setVisibility(View.GONE);
            mTitleEt.setHint(getResources().getString(R.string.performance_plan_task_hint));
        }
        //修改绩效任务
        else if (mAction.equals("action_for_plan_changes")) {
            // Edit mode: this mode needs the "title", "type" and "status" extras, since status and
            // type are compared with equals below.
            setTitle(getResources().getString(R.string.performance_day_plan_detail));

            mPlanTitle = getIntent().getStringExtra("title");
            mPlanType = getIntent().getStringExtra("type");
            mPlanStatus = getIntent().getStringExtra("status");
            mPlanStateTv.setText(mPlanStatus);

            mTitleEt.setText(mPlanTitle);
            Editable etext = mTitleEt.getText();
            Selection.setSelection(etext, etext.length());

            // These checks run before the radio group listener is attached at the end of init, so
            // checking a button here does not overwrite mPlanType; the type text from the intent
            // is kept as it is.
            if (mPlanType.equals("必须完成")) {
                mMrbt.setChecked(true);
            } else if (mPlanType.equals("争取完成")) {
                mSrbt.setChecked(true);
            } else if (mPlanType.equals("临时增加")) {
                mTrbt.setChecked(true);
            }
            // The third button is shown first and then hidden again by the status branches that
            // follow, so it stays visible only for the submitted statuses and for any status that
            // matches no branch.
            mThirdBtn.setVisibility(View.VISIBLE);
            // Statuses in this list make the item read-only: all three buttons are hidden, the
            // type radios are disabled, and clearing the key listener stops the title from being
            // edited while it stays on screen.
            if (mPlanStatus.equals("已完成") || mPlanStatus.equals("撤销") || mPlanStatus.equals("未完成") || mPlanStatus.equals("完成待确认") || mPlanStatus.equals("指派")) {
                mFirstBtn.setVisibility(View.GONE);
                mSecondBtn.setVisibility(View.GONE);
                mThirdBtn.setVisibility(View.GONE);
                mMrbt.setEnabled(false);
                mSrbt.setEnabled(false);
                mTrbt.setEnabled(false);
                mTitleEt.setKeyListener(null);
            } else if (mPlanStatus.equals("草稿")) {
                mSecondBtn.setText(getResources().getString(R.string.btn_delete));
                mSecondBtn.setTag(TAG_DELETE);
                mSecondBtn.setVisibility(View.VISIBLE);
                mThirdBtn.setVisibility(View.GONE);
            } else if (mPlanStatus.equals("提交") || mPlanStatus.equals("已提交")) {
                mSecondBtn.setTag(TAG_BACKOUT);
                mSecondBtn.setText(getResources().getString(R.string.btn_backout));
                mThirdBtn.setVisibility(View.VISIBLE);
            }
            // This check stands apart from the chain above, so for the reviewed statuses it runs
            // last and hides all buttons whatever that chain set.
            if (mPlanStatus.equals("已审核") || mPlanStatus.equals("修改审核")) {
                setTitle("我的日计划");
                mFirstBtn.setVisibility(View.GONE);
                mSecondBtn.setVisibility(View.GONE);
                mThirdBtn.setVisibility(View.GONE);
            }
        }
        //查看下属任务
        else if (mAction.equals("action_for_plan_view_under")) {
            setTitle("下属的计划");
            mFirstBtn.setVisibility(View.GONE);
            mSecondBtn.setVisibility(View.GONE);
            mThirdBtn.setVisibility(View.GONE);
            mMrbt.setEnabled(false);
            mSrbt.setEnabled(false);
            mTrbt.setEnabled(false);
            mTitleEt.setKeyListener(null);
            mPlanTitle = getIntent().getStringExtra("title");
            mPlanType = getIntent().getStringExtra("type");
            mPlanStatus = getIntent().getStringExtra("status");
            mPlanStateTv.setText(mPlanStatus);
            mTitleEt.setText(mPlanTitle);
        }

        // From now on, each change of checked radio replaces mPlanType with the matching string
        // resource; an id that matches no case leaves the type as it was.
        mTypeRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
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

        //已经进入超时状态下的日计划动作
        if (mIsPlanTimeOut) {
            // Time-out mode comes after the listener is attached, so checking the temporary radio
            // also fires the listener. The explicit assignment below sets the same temporary type
            // in either case.
            mMrbt.setVisibility(View.GONE);
            mSrbt.setVisibility(View.GONE);
            mTrbt.setChecked(true);
            mTrbt.setEnabled(false);
            mPlanType = getResources().getString(R.string.performance_plan_temp);
        }
        // The completion description is shown, read-only, only when the status is the finished
        // value and the intent carries a non-empty "description".
        if (!TextUtils.isEmpty(mPlanStatus) && mPlanStatus.equals("已完成") && !TextUtils.isEmpty(getIntent().getStringExtra("description"))) {
            mDescriptionLlyt.setVisibility(View.VISIBLE);
            mDescriptionEt.setKeyListener(null);
            mDescriptionEt.setText(getIntent().getStringExtra("description"));
        }
    }

    /**
     * Shared click handler for the three buttons. Each case first asks Utils.checkViolenceClicker
     * about the last accepted press and drops the click when it returns true; otherwise the press
     * time is recorded before any work is done.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mFirstBtn:
                if (Utils.checkViolenceClicker(mLastClick)) {
                    break;
                }
                mLastClick = System.currentTimeMillis();
                //判断文本输入框是否为空，如果为空，则显示警告信息
                if (mTitleEt.getText().toString().trim().equals("")) {
                    // An empty or whitespace-only title shows an error on the field and sends
                    // nothing; any other title goes to submitPlanRequest.
                    mTitleEt.setError(getResources().getString(R.string.user_task_empty));
                } else {
                    submitPlanRequest();
                }
                break;
            case R.id.mSecondBtn:
                if (Utils.checkViolenceClicker(mLastClick)) {
                    break;
                }
                mLastClick = System.currentTimeMillis();
                // The action depends on the tag init stored. The draft tag leads to no request,
                // while the delete and cancel tags start their own server calls.
                if (mSecondBtn.getTag().equals(TAG_DRAFT)) {
                    break;
                } else if (mSecondBtn.getTag().equals(TAG_DELETE)) {
                    postDeleteDayPlan();
                } else if (mSecondBtn.getTag().equals(TAG_BACKOUT)) {
                    postBackoutDayPlan();
                }
                break;
            case R.id.mThirdBtn:
                if (Utils.checkViolenceClicker(mLastClick)) {
                    break;
                }
                mLastClick = System.currentTimeMillis();
                // The summary screen gets the item id, the date parts and the
                // "action_for_day_summary" marker through the bundle; this screen stays open
                // underneath.
                Bundle bundle = new Bundle();
                bundle.putInt("detail_id", mDtailId);
                bundle.putInt("year", mYear);
                bundle.putInt("month", mMonth);
                bundle.putInt("day", mToday);
                bundle.putString("action_for_summary", "action_for_day_summary");
                openActivity(SummaryActivity.class, bundle);
                break;
        }
    }

    /**
     * Saves the plan through the SAVE command. The waiting dialog is shown first and is closed by
     * every path of the callback, and the screen is closed after any reply the library marks with
     * status 0.
     */
    private void submitPlanRequest() {

        // The waiting dialog is shown before the request is sent so the user cannot act again
        // until the callback dismisses it.
        mWaitingDialog.show(getSupportFragmentManager(), "WaitingDialog");
        final String jStr = getCustomerPostJson();
        LinkedHashMap<String, String> mParams = new LinkedHashMap<String, String>();
        // The whole JSON body goes as one value under the IOC_JUST_POST_ONE_STRING key, the form
        // all four requests in this activity use.
        mParams.put("IOC_JUST_POST_ONE_STRING", jStr);
        LogUtil.i("submitPlanRequest", jStr);
        InternetConfig config = new InternetConfig();
        config.setRequest_type(0);
        // The same callback shape is used by the delete, cancel and summary requests below, so a
        // change in reply handling is needed in all four places.
        FastHttp.ajax("http://203.0.113.10:8804/WebInterface.aspx", mParams, config, new AjaxCallBack() {
            @Override
            public boolean stop() {
                // Gives the library mCancel as its cancel check for this request.
                return mCancel;
            }

            @Override
            public void callBack(ResponseEntity re) {
                // A status of 0 means a reply arrived. Any other status is treated as a time-out:
                // the dialog is closed, a toast is shown, and the screen stays open for a retry.
                switch (re.getStatus()) {
                    case 0: {
                        LogUtil.i("submitPlanRequest", re.getContentAsString());
                        HashMap<String, Object> mResult = (HashMap<String, Object>) Handler_Json.JsonToCollection(re.getContentAsString());
                        // An "errorcode" key marks a failed command. Its break skips the finish
                        // call below, so the screen stays open after an error.
                        if (mResult.containsKey("errorcode")) {
                            mWaitingDialog.dismissAllowingStateLoss();
                            // Codes "1" and "2" each show their own message and send the user
                            // through reLogin; any other code shows the server's "errordesc" text.
                            if (mResult.get("errorcode").toString().equals("1")) {
                                Toast.makeText(DayPlanTransactionActivity.this, getResources().getString(R.string.login_again), Toast.LENGTH_LONG).show();
                                reLogin();
                            } else if (mResult.get("errorcode").toString().equals("2")) {
                                Toast.makeText(DayPlanTransactionActivity.this, getResources().getString(R.string.error_desc2), Toast.LENGTH_LONG).show();
                                reLogin();
                            } else {
                                Toast.makeText(DayPlanTransactionActivity.this, mResult.get("errordesc").toString(), Toast.LENGTH_LONG).show();
                            }
                            // Leaving the switch here skips the finish call at the end of case 0.
                            break;
                        } else if (mResult.containsKey("resultcode")) {
                            // Only resultcode "0" posts the refresh event, but the "resultdesc"
                            // toast is shown and the screen closes for any resultcode.
                            if (mResult.get("resultcode").toString().equals("0")) {
                                MessageBus msg = new MessageBus();
                                msg.setAction("action_refresh_performance_master_day_my");
                                // The empty string at the front makes the numbers join as text
                                // rather than add up: month 3 and day 7 append "37", not 10. The
                                // parts are not padded, so month 12 and day 5 append "125".
                                msg.setTitle("" + mYear + mMonth + mToday);
                                mEventBus.post(msg);
                                //post event messagebus
                            }
                            Toast.makeText(DayPlanTransactionActivity.this, mResult.get("resultdesc").toString(), Toast.LENGTH_LONG).show();
                        }
                        // Reached when there is no errorcode, whether or not a resultcode was
                        // present, so any such reply closes the screen.
                        mWaitingDialog.dismissAllowingStateLoss();
                        finish();
                        break;
                    }
                    // Any non-zero status from the library ends up here.
                    default: {
                        mWaitingDialog.dismissAllowingStateLoss();
                        Toast.makeText(DayPlanTransactionActivity.this, getResources().getString(R.string.time_out), Toast.LENGTH_LONG).show();
                        break;
                    }
                }

            }
        });
    }

    /**
     * Sends the SUMMARY command with values from onAlertAction: strings[0] and strings[1] must be
     * integer text, because a NumberFormatException is not caught by the JSONException handler,
     * and strings[2] and strings[3] are sent as they are. The reply is handled the same way as in
     * submitPlanRequest.
     */
    private void postSummmaryRequst(String... strings) {
        mWaitingDialog.show(getSupportFragmentManager(), "WaitingDialog");
        JSONObject mParentJson = new JSONObject();
        try {
            mParentJson.put("sessionid", App.mSession);
            mParentJson.put("command", "SUMMARY_Performance_Detail_Day_My");
            // Add mode sends DetailID 0, like the save request; every other mode sends the id from
            // the intent.
            mParentJson.put("DetailID", mAction.equals("action_for_plan_add") ? 0 : mDtailId);
            // The first two values become JSON numbers; for example, "1" and "80" are sent as 1
            // and 80.
            mParentJson.put("resultcode", Integer.parseInt(strings[0]));
            mParentJson.put("finishvalue", Integer.parseInt(strings[1]));
            mParentJson.put("nofinishtype", strings[2]);
            mParentJson.put("nofinishmemo", strings[3]);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LinkedHashMap<String, String> mParams = new LinkedHashMap<String, String>();
        mParams.put("IOC_JUST_POST_ONE_STRING", mParentJson.toString());
        LogUtil.i("SUMMARY_Performance_Detail_Day_My_post", mParentJson.toString());
        InternetConfig config = new InternetConfig();
        config.setRequest_type(0);
        FastHttp.ajax("http://203.0.113.10:8804/WebInterface.aspx", mParams, config, new AjaxCallBack() {
            @Override
            public boolean stop() {
                return mCancel;
            }

            @Override
            public void callBack(ResponseEntity re) {
                switch (re.getStatus()) {
                    case 0: {
                        LogUtil.i("SUMMARY_Performance_Detail_Day_My", re.getContentAsString());
                        HashMap<String, Object> mResult = (HashMap<String, Object>) Handler_Json.JsonToCollection(re.getContentAsString());
                        if (mResult.containsKey("errorcode")) {
                            mWaitingDialog.dismissAllowingStateLoss();
                            if (mResult.get("errorcode").toString().equals("1")) {
                                Toast.makeText(DayPlanTransactionActivity.this, getResources().getString(R.string.login_again), Toast.LENGTH_LONG).show();
                                reLogin();
                            } else if (mResult.get("errorcode").toString().equals("2")) {
                                Toast.makeText(DayPlanTransactionActivity.this, getResources().getString(R.string.error_desc2), Toast.LENGTH_LONG).show();
                                reLogin();
                            } else {
                                Toast.makeText(DayPlanTransactionActivity.this, mResult.get("errordesc").toString(), Toast.LENGTH_LONG).show();
                            }
                            break;
                        } else if (mResult.containsKey("resultcode")) {
                            if (mResult.get("resultcode").toString().equals("0")) {
                                MessageBus msg = new MessageBus();
                                msg.setAction("action_refresh_performance_master_day_my");
                                msg.setTitle("" + mYear + mMonth + mToday);
                                mEventBus.post(msg);
                                //post event messagebus
                            }
                            Toast.makeText(DayPlanTransactionActivity.this, mResult.get("resultdesc").toString(), Toast.LENGTH_LONG).show();
                        }
                        mWaitingDialog.dismissAllowingStateLoss();
                        finish();
                        break;
                    }
                    default: {
                        mWaitingDialog.dismissAllowingStateLoss();
                        Toast.makeText(DayPlanTransactionActivity.this, getResources().getString(R.string.time_out), Toast.LENGTH_LONG).show();
                        break;
                    }
                }
            }
        });
    }

    /**
     * Builds the SAVE request body from the session, the date, the item id, the current type and
     * the title text. The Day value is the year followed by a two-digit month and a two-digit day.
     */
    private String getCustomerPostJson() {

        JSONObject mParentJson = new JSONObject();
        String mTodayStr = "";
        // Values under 10 get a leading zero, so month 3 and day 7 become "03" and "07"; with the
        // year in front this gives year + "0307".
        if (mToday < 10) {
            mTodayStr = "0" + mToday;
        } else {
            mTodayStr = "" + mToday;
        }
        String mMonthStr = "";
        if (mMonth < 10) {
            mMonthStr = "0" + mMonth;
        } else {
            mMonthStr = "" + mMonth;
        }
        try {
            mParentJson.put("sessionid", App.mSession);
            mParentJson.put("command", "SAVE_Performance_Detail_Day_My");
            // mYear is an int, but the padded month string that follows turns the whole expression
            // into string concatenation, so the parts are joined and not added.
            mParentJson.put("Day", mYear + mMonthStr + mTodayStr);
            // 0 asks the server for a new item in add mode; every other mode updates the item
            // given by mDtailId.
            mParentJson.put("DetailID", mAction.equals("action_for_plan_add") ? 0 : mDtailId);
            mParentJson.put("Type", mPlanType);
            // The raw field text is sent; the trim in onClick only decides whether the title
            // counts as empty.
            mParentJson.put("Title", mTitleEt.getText().toString().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mParentJson.toString();
    }

    /**
     * Sends the DELETE command for mDtailId and handles the reply like submitPlanRequest, closing
     * the screen and posting the refresh event on resultcode "0". It is reachable only through the
     * button that carries TAG_DELETE, which init sets for drafts.
     */
    private void postDeleteDayPlan() {
        mWaitingDialog.show(getSupportFragmentManager(), "WaitingDialog");
        JSONObject mParentJson = new JSONObject();
        try {
            mParentJson.put("sessionid", App.mSession);
            mParentJson.put("command", "DELETE_Performance_Detail_Day_My");
            // Unlike save and summary, DetailID here is always the intent's id, with no add-mode
            // switch to 0.
            mParentJson.put("DetailID", mDtailId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LinkedHashMap<String, String> mParams = new LinkedHashMap<String, String>();
        mParams.put("IOC_JUST_POST_ONE_STRING", mParentJson.toString());
        InternetConfig config = new InternetConfig();
        config.setRequest_type(0);
        FastHttp.ajax("http://203.0.113.10:8804/WebInterface.aspx", mParams, config, new AjaxCallBack() {
            @Override
            public boolean stop() {
                return mCancel;
            }

            @Override
            public void callBack(ResponseEntity re) {
                switch (re.getStatus()) {
                    case 0: {
                        LogUtil.i("SUMMARY_Performance_Detail_Day_My", re.getContentAsString());
                        HashMap<String, Object> mResult = (HashMap<String, Object>) Handler_Json.JsonToCollection(re.getContentAsString());
                        if (mResult.containsKey("errorcode")) {
                            mWaitingDialog.dismissAllowingStateLoss();
                            if (mResult.get("errorcode").toString().equals("1")) {
                                Toast.makeText(DayPlanTransactionActivity.this, getResources().getString(R.string.login_again), Toast.LENGTH_LONG).show();
                                reLogin();
                            } else if (mResult.get("errorcode").toString().equals("2")) {
                                Toast.makeText(DayPlanTransactionActivity.this, getResources().getString(R.string.error_desc2), Toast.LENGTH_LONG).show();
                                reLogin();
                            } else {
                                Toast.makeText(DayPlanTransactionActivity.this, mResult.get("errordesc").toString(), Toast.LENGTH_LONG).show();
                            }
                            break;
                        } else if (mResult.containsKey("resultcode")) {
                            if (mResult.get("resultcode").toString().equals("0")) {
                                MessageBus msg = new MessageBus();
                                msg.setAction("action_refresh_performance_master_day_my");
                                msg.setTitle("" + mYear + mMonth + mToday);
                                mEventBus.post(msg);
                                //post event messagebus
                            }
                            Toast.makeText(DayPlanTransactionActivity.this, mResult.get("resultdesc").toString(), Toast.LENGTH_LONG).show();
                        }
                        mWaitingDialog.dismissAllowingStateLoss();
                        finish();
                        break;
                    }
                    default: {
                        mWaitingDialog.dismissAllowingStateLoss();
                        Toast.makeText(DayPlanTransactionActivity.this, getResources().getString(R.string.time_out), Toast.LENGTH_LONG).show();
                        break;
                    }
                }
            }
        });
    }

    /**
     * Sends the CANCEL command for mDtailId, which withdraws a submitted plan, and handles the
     * reply the same way as the other requests. It is reached only through the button that carries
     * TAG_BACKOUT.
     */
    private void postBackoutDayPlan() {
        mWaitingDialog.show(getSupportFragmentManager(), "WaitingDialog");
        JSONObject mParentJson = new JSONObject();
        try {
            mParentJson.put("sessionid", App.mSession);
            mParentJson.put("command", "CANCEL_Performance_Detail_Day_My");
            mParentJson.put("DetailID", mDtailId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LinkedHashMap<String, String> mParams = new LinkedHashMap<String, String>();
        mParams.put("IOC_JUST_POST_ONE_STRING", mParentJson.toString());
        LogUtil.i("CANCEL_Performance_Detail_Day_My", mParentJson.toString());
        InternetConfig config = new InternetConfig();
        config.setRequest_type(0);
        FastHttp.ajax("http://203.0.113.10:8804/WebInterface.aspx", mParams, config, new AjaxCallBack() {
            @Override
            public boolean stop() {
                return mCancel;
            }

            @Override
            public void callBack(ResponseEntity re) {
                switch (re.getStatus()) {
                    case 0: {
                        LogUtil.i("CANCEL_Performance_Detail_Day_My", re.getContentAsString());
                        HashMap<String, Object> mResult = (HashMap<String, Object>) Handler_Json.JsonToCollection(re.getContentAsString());
                        if (mResult.containsKey("errorcode")) {
                            mWaitingDialog.dismissAllowingStateLoss();
                            if (mResult.get("errorcode").toString().equals("1")) {
                                Toast.makeText(DayPlanTransactionActivity.this, getResources().getString(R.string.login_again), Toast.LENGTH_LONG).show();
                                reLogin();
                            } else if (mResult.get("errorcode").toString().equals("2")) {
                                Toast.makeText(DayPlanTransactionActivity.this, getResources().getString(R.string.error_desc2), Toast.LENGTH_LONG).show();
                                reLogin();
                            } else {
                                Toast.makeText(DayPlanTransactionActivity.this, mResult.get("errordesc").toString(), Toast.LENGTH_LONG).show();
                            }
                            break;
                        } else if (mResult.containsKey("resultcode")) {
                            if (mResult.get("resultcode").toString().equals("0")) {
                                MessageBus msg = new MessageBus();
                                msg.setAction("action_refresh_performance_master_day_my");
                                msg.setTitle("" + mYear + mMonth + mToday);
                                mEventBus.post(msg);
                                //post event messagebus
                            }
                            Toast.makeText(DayPlanTransactionActivity.this, mResult.get("resultdesc").toString(), Toast.LENGTH_LONG).show();
                        }
                        mWaitingDialog.dismissAllowingStateLoss();
                        finish();
                        break;
                    }
                    default: {
                        mWaitingDialog.dismissAllowingStateLoss();
                        Toast.makeText(DayPlanTransactionActivity.this, getResources().getString(R.string.time_out), Toast.LENGTH_LONG).show();
                        break;
                    }
                }
            }
        });
    }

    /**
     * Required by the listener interface; init disables the swipe layout, so a pull gesture does
     * not call this.
     */
    @Override
    public void onRefresh() {

    }

    /**
     * Called with the values collected by an alert dialog; it forwards the first four strings to
     * postSummmaryRequst, so at least four must be passed or indexing throws.
     */
    @Override
    public void onAlertAction(int requestCode, String... strings) {
        postSummmaryRequst(strings[0], strings[1], strings[2], strings[3]);
    }

    // Called when a MessageBus event is posted
    public void onEventMainThread(MessageBus bus) {
        // Any MessageBus event delivered to this registered activity closes the screen, whatever
        // its action or title.
        finish();
    }

    @Override
    protected void onDestroy() {
        // super.onDestroy runs first, then the EventBus registration from init is removed so this
        // finished activity no longer receives events.
        super.onDestroy();
        mEventBus.unregister(this);
        // Hides the soft keyboard through the title field, so the keyboard opened for that field
        // does not stay up once the screen is gone.
        Utils.hideSoftInputWindowInView(this, mTitleEt);
    }
}
