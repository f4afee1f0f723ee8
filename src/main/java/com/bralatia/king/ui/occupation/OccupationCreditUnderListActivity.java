/*
 * Shows a supervisor the credit entries of one subordinate over a six-month window and lets them
 * grade that subordinate. Startup loads the subordinate list. setSubordinateData then picks the
 * subordinate whose phone came in the launch extras, fills the header and requests that person's
 * entries. The arrows move timeDate by six months, and the popup switches subordinate by changing
 * mConnectedPhone; each change triggers a fresh entry request. The score button posts a letter
 * grade, then reloads. The callbacks share timeDate, mConnectedPhone, contentArray and
 * listClickPosition, and each reload rebuilds the list from the server response.
 */
package com.bralatia.king.ui.occupation;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Html;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.pc.ioc.app.Ioc;
import com.android.pc.ioc.event.EventBus;
import com.android.pc.ioc.internet.AjaxCallBack;
import com.android.pc.ioc.internet.FastHttp;
import com.android.pc.ioc.internet.InternetConfig;
import com.android.pc.ioc.internet.ResponseEntity;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bralatia.king.R;
import com.bralatia.king.adapter.OccupationCreditListAdapter;
import com.bralatia.king.bean.MessageBus;
import com.bralatia.king.common.IPopItemClickListener;
import com.bralatia.king.common.OnMenuDialogClickListener;
import com.bralatia.king.config.App;
import com.bralatia.king.model.entity.SubordinateDataSet;
import com.bralatia.king.ui.BaseActivity;
import com.bralatia.king.ui.dialog.FinishScoreDialog_FD;
import com.bralatia.king.ui.dialog.MenuDialog;
import com.bralatia.king.ui.popupwindow.CommonMenuPopWindow;
import com.bralatia.king.util.ABViewUtil;
import com.bralatia.king.util.CallBackAction;
import com.bralatia.king.util.TimeUtil;
import com.bralatia.king.util.Utils;
import com.bralatia.king.widget.RoundImageView.RoundImageView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OccupationCreditUnderListActivity extends BaseActivity implements View.OnClickListener, OnMenuDialogClickListener,IPopItemClickListener {
    /**
     * Request code checked in onActivityResult; a result for it with resultCode 1 and an "isEdit"
     * flag triggers a reload.
     */
    private static final int CALL_ADD_MEMO = 1;
    private TextView backText;
    private LinearLayout infoLayout;
    private RoundImageView photoIv;
    private OccupationCreditListAdapter occupationCreditListAdapter;
    /**
     * ID of the last row in contentArray, updated after every successful load that leaves rows in
     * the list.
     */
    private int lastid = 0;
    /**
     * Start month of the current window as "yyyyMM". It is recomputed from timeDate each time
     * request parameters are built, so it always follows the arrows and the server's beginmonth.
     */
    private String HalfYearDate = "";
    private TextView planTimeTv,positionTv,nameTv;
    /**
     * Row last long-pressed. The copy menu reads this row, and the delete callback removes it.
     */
    private int listClickPosition = 0;
    private View empty;
    private LinearLayout buttonLayout,memo;
    /**
     * Memo text and point value of the chosen grade. Both are set in the grade dialog callback
     * just before getScorePostString reads them.
     */
    private String memoStr = "";
    private int score = 0;
    /**
     * Phone of the subordinate being viewed. It starts from the "phone" extra, is replaced by
     * popup selections, and is sent with every list and score request.
     */
    private String mConnectedPhone;
    private EventBus mEvent;

    private TextView tipsText,tipsText1,tipsText2,mScore,mMemo;
    private ListView mErrorBookLayout;
    private Dialog menuDialog;
    private RelativeLayout returnLayout;
    private MessageBus messageBus;
    /**
     * Subordinates offered in the switch popup, filled by setSubordinateData.
     */
    private ArrayList<SubordinateDataSet.Subordinate> mSubordinate;
    private SubordinateDataSet dataSet;
    private ImageView preTimeIbt, nextTimeIbt;
    /**
     * Start of the six-month window. The server's beginmonth overwrites it after each successful
     * load, so the arrows step from the server's view of the window.
     */
    private Date timeDate;
    private SwipeRefreshLayout mSwipeLayout;
    private Bundle bundle;
    /**
     * Rows of the current list as raw JSON objects, shared with the adapter. Item clicks, the copy
     * menu and deletes index into it by list position.
     */
    private ArrayList<JSONObject> contentArray;
    private String mType,mDate,mPhotoUrl,mName,mJobName,mDepartMent;
    private Button mScoreBtn;
    /**
     * Converts a letter grade to points sent as SummaryLevel, e.g. "C" becomes 6 and "A" becomes
     * 10.
     */
    private final HashMap<String, Integer> mScoreMap = new HashMap<String, Integer>(){{
        put("E",0);
        put("D",4);
        put("C",6);
        put("B",8);
        put("A",10);
    }};
    /**
     * Letter grade to memo text. It is filled from string resources in initData, so it is empty
     * until then.
     */
    private final HashMap<String, String> mScoreMemoMap = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Extras are read before anything else because initData needs the "phone" value. If the
        // intent has no extras, the later bundle.getString call throws.
        bundle = getIntent().getExtras();
        setContentView(R.layout.activity_occupation_credit_under_list);
        RelativeLayout titleBar = (RelativeLayout) findViewById(R.id.titleBar);
        titleBar.setBackgroundColor(App.themeColor);
        // initView must run first, since initData attaches listeners to the views it finds.
        initView();
        initData();
    }


    private void initView() {
        mErrorBookLayout = (ListView) findViewById(R.id.mErrorBookLayout);
        backText = (TextView) findViewById(R.id.backText);
        tipsText = (TextView) findViewById(R.id.tipsText);
        tipsText1 = (TextView) findViewById(R.id.tipsText1);
        tipsText2 = (TextView) findViewById(R.id.tipsText2);
        mScore = (TextView) findViewById(R.id.mScore);
        mMemo = (TextView) findViewById(R.id.mMemo);
        returnLayout = (RelativeLayout) findView(R.id.returnLayout);
        infoLayout = (LinearLayout) findView(R.id.infoLayout);
        positionTv = (TextView) findView(R.id.positionTv);
        nameTv = (TextView) findView(R.id.nameTv);
        photoIv = (RoundImageView) findView(R.id.photoIv);
        mScoreBtn = (Button) findView(R.id.mScoreBtn);
        planTimeTv = (TextView) findViewById(R.id.planTimeTv);
        preTimeIbt = (ImageView) findViewById(R.id.preTimeIbt);
        nextTimeIbt = (ImageView) findViewById(R.id.nextTimeIbt);
        mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.mSwipeLayout);
        memo = (LinearLayout) findViewById(R.id.memo);
        buttonLayout = (LinearLayout) findViewById(R.id.buttonLayout);
        empty = findViewById(R.id.empty);
    }


    private void initData() {
        mScoreMemoMap.put("E",getString(R.string.credit_score_E));
        mScoreMemoMap.put("D",getString(R.string.credit_score_D));
        mScoreMemoMap.put("C",getString(R.string.credit_score_C));
        mScoreMemoMap.put("B",getString(R.string.credit_score_B));
        mScoreMemoMap.put("A",getString(R.string.credit_score_A));
        mEvent = EventBus.getDefault();
        messageBus = new MessageBus();
        mEvent.register(this);
        // Subordinate whose data is shown first. setSubordinateData matches this phone against the
        // fetched list.
        mConnectedPhone = bundle.getString("phone");
        mSubordinate = new ArrayList<>();
        // The first window starts at the current month, e.g. a current date in March 2024 gives
        // "202403". A successful load then replaces it with the server's beginmonth.
        HalfYearDate = TimeUtil.millisToStringDate(System.currentTimeMillis(), "yyyyMM");
        timeDate = Utils.getDate(HalfYearDate, "yyyyMM");
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        backText.setText(getString(R.string.major_credit));
        // The long-press menu is built once from a string array, and this activity receives its
        // clicks in onMenuDialogClick.
        menuDialog = MenuDialog.createMenuDialog(this, getResources().getStringArray(R.array.menuDialogString),this);
        preTimeIbt.setOnClickListener(this);
        nextTimeIbt.setOnClickListener(this);
        returnLayout.setOnClickListener(this);
        infoLayout.setOnClickListener(this);
        mScoreBtn.setOnClickListener(this);
        contentArray = new ArrayList<>();
        mSwipeLayout.setColorSchemeResources(R.color.holo_red_light, R.color.holo_orange_light, R.color.holo_blue_light, R.color.holo_green_dark);
        mSwipeLayout.setOnRefreshListener(onRefreshListener);
        // Pulls the refresh spinner's end position 32dp down, converted to pixels for the device
        // density.
        mSwipeLayout.setProgressViewOffset(true, 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 32, getResources().getDisplayMetrics()));
        setListOnClickListener();
        setListOnLongClickListener();
        // Loading state is shown before the subordinate request. That request's callback only
        // dismisses the dialog; the swipe spinner stays until the entry request started by
        // setSubordinateData finishes.
        setRequesting();
        getCustomerServiceURL();
    }
    /**
     * Builds the window label from timeDate's month. The end month is month + 5, wrapped past 12:
     * month 1 gives "1-6", month 7 gives "7-12", month 10 gives "10-3". Months below 6 get the
     * first-half label, all others the second-half label.
     */
    private void setDate() {
        int month = Integer.parseInt(Utils.getMonth(timeDate));
        int nextDay = month + 5;
        if (nextDay > 12) nextDay = nextDay - 12;
        String nowCalendarTime;
        if (month < 6) {
            nowCalendarTime = Utils.getYear(timeDate) + "上半年" + "(" + month + "-" + nextDay + "月)";
        } else {
            nowCalendarTime = Utils.getYear(timeDate) + "下半年" + "(" + month + "-" + nextDay + "月)";
        }
        planTimeTv.setText(nowCalendarTime);
    }

    /**
     * A long press remembers the row and opens the menu; returning true keeps the press from also
     * counting as a normal click.
     */
    private void setListOnLongClickListener() {
        mErrorBookLayout.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                listClickPosition = i;
                menuDialog.show();
                return true;
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the register call in initData, so the bus stops delivering to a destroyed
        // activity.
        mEvent.unregister(this);
    }

    //EventBus的订阅者
    public void onEventMainThread(MessageBus bus) {
        // Only the refresh action is handled: the list reloads from scratch. If this screen was
        // opened with a "haveDate" extra, its own MessageBus instance is posted onward.
        if (bus.getAction().equals("errorbook_refresh_action")) {
            setRequesting();
            getErrorBookListRequest(0);

            if (bundle != null && bundle.containsKey("haveDate")) {
                mEvent.post(messageBus);
            }
        }
    }


    /**
     * A tap opens the detail screen for that row. It passes the row's ID and Status, with isUnder
     * 1 and isAlter true. Missing JSON fields are logged and the tap does nothing.
     */
    private void setListOnClickListener() {
        mErrorBookLayout.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                JSONObject item = contentArray.get(i);
                try {
                    Bundle bundle = new Bundle();
                    bundle.putInt("id", item.getInt("ID"));
                    bundle.putInt("isUnder", 1);
                    bundle.putString("Status", item.getString("Status"));
                    bundle.putBoolean("isAlter",true);
                    CallBackAction.callActivity(OccupationCreditUnderListActivity.this, OccupationCreditDetailMyActivity.class, bundle);
                } catch (Exception e) {
                    Ioc.getIoc().getLogger().e(e);
                }
            }
        });
    }


    /**
     * Ends a request: hides the waiting dialog, stops the spinner and allows pull-to-refresh
     * again.
     */
    private void setRequestOk() {
        dismissWaitingDialogV2();
        mSwipeLayout.setRefreshing(false);
        mSwipeLayout.setEnabled(true);
    }


    /**
     * Starts a request. Pull-to-refresh is disabled until setRequestOk runs, so a second pull
     * cannot overlap this load.
     */
    private void setRequesting() {
        showWaitingDialogV2(getString(R.string.activity_loading_hard));
        mSwipeLayout.setRefreshing(true);
        mSwipeLayout.setEnabled(false);
    }

    /**
     * Loads the entries of the current subordinate for the current window. A flag of 0 replaces
     * contentArray and builds a new adapter; other values append to the existing rows and only
     * notify the adapter.
     */
    private void getErrorBookListRequest(final int flag) {
        InternetConfig internetConfig = new InternetConfig();
        internetConfig.setRequest_type(0);
        FastHttp.ajax("http://203.0.113.10:8804/WebInterface.aspx", getErrorBookListParams(flag), internetConfig, new AjaxCallBack() {
            @Override
            public boolean stop() {
                return false;
            }
            @Override
            public void callBack(ResponseEntity re) {
                // Runs before the status check, so the loading state ends on success and on
                // failure alike.
                setRequestOk();
                switch (re.getStatus()) {
                    case 0:
                        try {
                            String content = re.getContentAsString();

                            Ioc.getIoc().getLogger().e("errorBook------->" + content);
                            JSONObject topObj = new JSONObject(content);
                            // A resultcode of 0 means the window data is valid; any other code
                            // shows the server's resultdesc as a toast.
                            if (topObj.getInt("resultcode") == 0) {

                                // Open and close times arrive as "yyyy-MM-dd HH:mm" and are shown
                                // as month/day. The same strings decide below whether grading is
                                // open.
                                String time1 = TimeUtil.millisToStringDate(TimeUtil.string2Millis(topObj.getString("opentime"), "yyyy-MM-dd HH:mm"), "MM月dd日");
                                String time2 = TimeUtil.millisToStringDate(TimeUtil.string2Millis(topObj.getString("closetime"), "yyyy-MM-dd HH:mm"), "MM月dd日");
                                tipsText1.setText("重要功劳评分时间段为：" + time1 + " 至 " + time2);

                                if (timeDate == null) {
                                    timeDate = new Date();
                                }
                                // If a summary already exists (IsSummary 1), the given grade and
                                // memo are shown and the grading buttons are hidden. Otherwise the
                                // buttons stay available.
                                if(topObj.getInt("IsSummary")==1){
                                    memo.setVisibility(View.VISIBLE);
                                    buttonLayout.setVisibility(View.GONE);
                                    mScore.setText(Html.fromHtml("<font color=\"#ffff4444\">" + topObj.get("SummaryLevel").toString() + "</font>分"));
                                    mMemo.setText(Html.fromHtml(topObj.get("SummaryMemo").toString()));
                                }else{
                                    memo.setVisibility(View.GONE);
                                    buttonLayout.setVisibility(View.VISIBLE);
                                }
                                // timeDate is replaced by the server's beginmonth, so the label
                                // and later arrow steps use the window the server actually
                                // returned. The null guard above makes setTime safe.
                                timeDate.setTime(TimeUtil.string2Millis(topObj.getString("beginmonth"), "yyyyMM"));
                                setDate();
                                JSONArray contents = topObj.getJSONArray("DataSet");
                                // Clearing happens before the grading-window check, so a reload
                                // outside the window also leaves the list empty.
                                if (flag == 0) {
                                    if (contentArray != null) {
                                        contentArray.clear();
                                    } else {
                                        contentArray = new ArrayList<>();
                                    }
                                }
                                empty.setVisibility(View.GONE);
                                // Rows and the score button are shown only while the current time
                                // is strictly between opentime and closetime.
                                if (TimeUtil.string2Millis(topObj.getString("opentime"), "yyyy-MM-dd HH:mm") < System.currentTimeMillis() &&
                                        System.currentTimeMillis() < TimeUtil.string2Millis(topObj.getString("closetime"), "yyyy-MM-dd HH:mm")) {
                                    mScoreBtn.setVisibility(View.VISIBLE);
                                    int len = contents.length();
                                    if (len > 0) {
                                        for (int i = 0; i < len; i++) {
                                            contentArray.add(contents.getJSONObject(i));
                                        }
                                        // A new adapter is created for a first load or a replacing
                                        // load. Later appends reuse the adapter and notify it.
                                        if (occupationCreditListAdapter == null || flag == 0) {
                                            occupationCreditListAdapter = new OccupationCreditListAdapter(OccupationCreditUnderListActivity.this, OccupationCreditUnderListActivity.this, contentArray);
                                            mErrorBookLayout.setAdapter(occupationCreditListAdapter);
                                        } else {
                                            occupationCreditListAdapter.notifyDataSetChanged();
                                        }
                                    } else {
                                        // An empty result hides the grading buttons. The empty
                                        // view and tip appear only when the list shows no rows at
                                        // all.
                                        buttonLayout.setVisibility(View.GONE);
                                        if (occupationCreditListAdapter == null || occupationCreditListAdapter.getCount() == 0) {
                                            if (occupationCreditListAdapter != null) {
                                                occupationCreditListAdapter.notifyDataSetChanged();
                                            }
                                            empty.setVisibility(View.VISIBLE);
                                            tipsText.setVisibility(View.VISIBLE);

                                        }
                                        if (flag != 0) {

                                        }
                                    }

                                    // The ID of the final row is kept in lastid.
                                    if (contentArray.size() > 0) {
                                        JSONObject contentobj = contentArray.get(contentArray.size() - 1);
                                        lastid = contentobj.getInt("ID");
                                    }
                                } else {
                                    // Outside the grading window, the "not yet scoring time"
                                    // message is shown and the score button is hidden. The adapter
                                    // is notified so the just-cleared rows disappear.
                                    empty.setVisibility(View.VISIBLE);
                                     mScoreBtn.setVisibility(View.GONE);
                                    if (occupationCreditListAdapter != null) {
                                        occupationCreditListAdapter.notifyDataSetChanged();
                                    }
                                    tipsText.setVisibility(View.GONE);
                                    tipsText2.setVisibility(View.VISIBLE);
                                    tipsText2.setText("还没到评分时间哦");
                                }
                            } else {
                                showToast(topObj.get("resultdesc").toString());
                            }
                        } catch (Exception e) {
                            Ioc.getIoc().getLogger().e(e);
                            showToast("网络异常");
                        }
                        break;
                    default:
                        showToast("网络异常");
                        setRequestOk();
                        break;
                }
            }
        });
    }
    /**
     * Stores the fetched subordinates and finds the one whose phone equals mConnectedPhone to fill
     * the header photo, name and job. It collects entries for the popup, excluding the logged-in
     * user's name, then requests that subordinate's entries. A null set or list returns before any
     * request is made.
     */
    public void setSubordinateData(SubordinateDataSet dataSet){
        this.dataSet = dataSet;

        if (dataSet == null || dataSet.getSubordinates() == null)
            return;
        int len = dataSet.getSubordinates().size();
        for (int i = 0; i < len; i++) {
            SubordinateDataSet.Subordinate obj = dataSet.getSubordinates().get(i);
                boolean flag = true;
            if (flag) {
                if (obj.getConnectPhone().equals(mConnectedPhone)) {
                    Glide.with(this).load(obj.getPhotoUrl()).placeholder(R.drawable.ic_default_user_logo).crossFade(2500).into(photoIv);
                    mConnectedPhone = obj.getConnectPhone();
                    mName = obj.getName();
                    mJobName = obj.getJobName();
                }
            }

            if (!mSubordinate.contains(obj.getName()) && !obj.getName().equals(App.mUserName)) {
                mSubordinate.add(obj);
            }
        }
        nameTv.setText(mName);
        positionTv.setText(mJobName);
        nameTv.setVisibility(View.VISIBLE);
        positionTv.setVisibility(View.VISIBLE);
        photoIv.setVisibility(View.VISIBLE);
        getErrorBookListRequest(0);
    }
    @Override
    public void onItemClick(int position, Object obj) {
        SubordinateDataSet.Subordinate mSub = (SubordinateDataSet.Subordinate)obj;
            if (!mSub.getName().equals(nameTv.getText().toString())) {
                nameTv.setText(mSub.getName());
                mName = mSub.getName();
                nameTv.setText(mName);
                positionTv.setText(mSub.getJobName());
                mPhotoUrl = mSub.getPhotoUrl();
                mConnectedPhone = mSub.getConnectPhone();
                Glide.with(this).load(mSub.getPhotoUrl()).placeholder(R.drawable.ic_default_user_logo).crossFade(2500).into(photoIv);
                showWaitingDialogV2(getString(R.string.activity_loading_hard));
                getErrorBookListRequest(0);
            }
    }
    /**
     * Each request body is one JSON string stored under the IOC_JUST_POST_ONE_STRING key; this one
     * asks for the subordinate list with the session id.
     */
    private LinkedHashMap<String, String> getCustomerPostString(){
        JSONObject mParentJson = new JSONObject();
        LinkedHashMap<String, String> param = new LinkedHashMap<>();
        try {
            mParentJson.put("sessionId", App.mSession);
            mParentJson.put("command", "GET_Performance_UnserUserList3");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        param.put("IOC_JUST_POST_ONE_STRING", mParentJson.toString());
        return param;
    }
    /**
     * Builds the grade submission from score, memoStr and mConnectedPhone. The grade dialog must
     * set the first two before SummaryReqest uses this.
     */
    private LinkedHashMap<String, String> getScorePostString(){
        JSONObject mParentJson = new JSONObject();
        LinkedHashMap<String, String> param = new LinkedHashMap<>();
        try {
            mParentJson.put("sessionId", App.mSession);
            mParentJson.put("command", "SUMMARY_ERRORACCOUNT_Contribution_Under");
            mParentJson.put("SummaryLevel", score);
            mParentJson.put("SummaryMemo", memoStr);
            mParentJson.put("ConnectPhone", mConnectedPhone);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        param.put("IOC_JUST_POST_ONE_STRING", mParentJson.toString());
        return param;
    }
    // 获取下属列表
    private void getCustomerServiceURL() {
        InternetConfig internetConfig = new InternetConfig();
        internetConfig.setRequest_type(0);
        // Gson maps the whole response body into SubordinateDataSet. A non-zero status only shows
        // a toast, so the entry list is never requested in that case.
        FastHttp.ajax("http://203.0.113.10:8804/WebInterface.aspx", getCustomerPostString(), internetConfig, new AjaxCallBack() {
            @Override
            public boolean stop() {
                return false;
            }
            @Override
            public void callBack(ResponseEntity re) {
                dismissWaitingDialogV2();
                Ioc.getIoc().getLogger().e("result ---------- 》 " + re.getContentAsString());
                switch (re.getStatus()) {
                    case 0:
                        Gson gson = new Gson();
                        Type type = new TypeToken<SubordinateDataSet>() {
                        }.getType();
                        dataSet = gson.fromJson(re.getContentAsString(), type);
                        setSubordinateData(dataSet);
                        if (dataSet != null && dataSet.getSubordinates() != null) {
                            Ioc.getIoc().getLogger().e("result ------2---- 》 " + dataSet.getSubordinates().size());
                        }
                        break;
                    default:
                        showToast("网络异常");
                        break;
                }
            }
        });
    }
    /**
     * Submits the chosen grade. On success it shows a confirmation and reloads the list, which
     * then shows the summary instead of the buttons. On failure it shows both a toast and a notice
     * view.
     */
    private void SummaryReqest(){
        InternetConfig internetConfig = new InternetConfig();
        internetConfig.setRequest_type(0);
        FastHttp.ajax("http://203.0.113.10:8804/WebInterface.aspx", getScorePostString(), internetConfig, new AjaxCallBack() {
            @Override
            public boolean stop() {
                return false;
            }
            @Override
            public void callBack(ResponseEntity re) {
                dismissWaitingDialogV2();
                Ioc.getIoc().getLogger().e("result ---------- 》 " + re.getContentAsString());

                switch (re.getStatus()) {
                    case 0:
                        ABViewUtil.showViewToastTextSquare(App.app, R.drawable.prompt_icon_tick_big, getString(R.string.submit_score_ok));
                        setRequesting();
                        getErrorBookListRequest(0);
                        break;
                    default:
                        showToast("网络异常");
                        ABViewUtil.showViewToastTextSquare(App.app,R.drawable.icon_nodata,"网络异常");
                       break;
                }
            }
        });
    }
    /**
     * Builds the list request from the session, mConnectedPhone and the window start. HalfYearDate
     * is refreshed from timeDate here, e.g. a timeDate in July 2023 sends "202307".
     */
    private LinkedHashMap<String, String> getErrorBookListParams(int flag) {
        JSONObject mErrorBook = new JSONObject();
        try {
            HalfYearDate = TimeUtil.millisToStringDate(timeDate.getTime(), "yyyyMM");
            mErrorBook.put("sessionid", App.mSession);
            mErrorBook.put("ConnectPhone", mConnectedPhone);
            mErrorBook.put("command", "GET_ERRORACCOUNT_Contribution_Under");
            mErrorBook.put("BeginMonth", HalfYearDate);

        } catch (final Exception e) {
            Ioc.getIoc().getLogger().e(e);
        }
        Ioc.getIoc().getLogger().e("------------------------------>" + HalfYearDate);
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("IOC_JUST_POST_ONE_STRING", mErrorBook.toString());
        return params;
    }

    @Override
    protected void onActivityResult(
            final int requestCode, final int resultCode, final Intent data) {
        // Only CALL_ADD_MEMO results are handled; every result still reaches super at the end.
        switch (requestCode) {
            case CALL_ADD_MEMO:
                if(data.getExtras() != null) {
                    Bundle bundles = data.getExtras();
                    if (bundles != null) {
                        switch (resultCode) {
                            case 1:
                                // A reload happens only when the returned extras say something was
                                // edited. The "haveDate" forward then matches what
                                // onEventMainThread does.
                                if (bundles.getBoolean("isEdit")) {
                                    setRequesting();
                                    getErrorBookListRequest(0);

                                    if (bundle != null && bundle.containsKey("haveDate")) {
                                        mEvent.post(messageBus);
                                    }
                                }
                                break;
                            default:
                                break;
                        }
                    }
                }
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.returnLayout:
                onBackPressed();
                break;
            case R.id.preTimeIbt:
                // Moves the window back six months through Utils.intervalMonth and updates the
                // label right away, before the server reply resets timeDate to its beginmonth.
                timeDate = Utils.intervalMonth(timeDate, -6);
                setDate();
                showWaitingDialogV2(getString(R.string.activity_loading_hard));
                getErrorBookListRequest(0);
                break;
            case R.id.nextTimeIbt:
                timeDate = Utils.intervalMonth(timeDate, 6);
                setDate();
                showWaitingDialogV2(getString(R.string.activity_loading_hard));
                getErrorBookListRequest(0);
                break;
            case R.id.mScoreBtn:
                // The grade dialog returns a letter, which the two maps turn into the point value
                // and memo text sent by SummaryReqest.
                final FinishScoreDialog_FD finishScoreDialogFd = FinishScoreDialog_FD.getInstance(R.string.comment_stand);
                finishScoreDialogFd.setOnValueClickListener(new FinishScoreDialog_FD.OnValueClickListener() {
                    @Override
                    public void onClickItem(int id, String value) {
                        score = mScoreMap.get(value);
                        memoStr = mScoreMemoMap.get(value);
                        showWaitingDialogV2("正在提交...");
                        SummaryReqest();
                    }
                });
                finishScoreDialogFd.show(getFragmentManager(), "6");
                break;
            case R.id.infoLayout:
                // Opens the subordinate switcher under the name; a selection comes back through
                // onItemClick.
                CommonMenuPopWindow commonMenuPopWindow = new CommonMenuPopWindow(OccupationCreditUnderListActivity.this, OccupationCreditUnderListActivity.this, mSubordinate);
                commonMenuPopWindow.showPopupWindow(nameTv);
                break;
        }
    }

    /**
     * Builds a delete request for one entry by its ID, wrapped the same way as the other request
     * bodies.
     */
    private LinkedHashMap<String, String> getDeleteContentParams(int contentId) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        try {
            JSONObject mContent = new JSONObject();
            mContent.put("sessionid", App.mSession);
            mContent.put("command", "DELETE_ERRORACCOUNT_My");
            mContent.put("ID", contentId);


            params.put("IOC_JUST_POST_ONE_STRING", mContent.toString());
            Ioc.getIoc().getLogger().e("MEMO-------1------->" + contentId);
        } catch (final Exception e) {
            Ioc.getIoc().getLogger().e(e);
        }
        return params;
    }

    /**
     * Deletes an entry on the server. On resultcode 0 it removes the row at listClickPosition, so
     * that position must still point at the deleted row when the reply arrives. Resultcode 1 shows
     * the server's message; other codes do nothing.
     */
    private void deleteContentRequest(final int contentId) {
        InternetConfig internetConfig = new InternetConfig();
        internetConfig.setRequest_type(0);
        FastHttp.ajax("http://203.0.113.10:8804/WebInterface.aspx", getDeleteContentParams(contentId), internetConfig, new AjaxCallBack() {
            @Override
            public boolean stop() {
                return false;
            }

            @Override
            public void callBack(ResponseEntity re) {
                setRequestOk();
                Ioc.getIoc().getLogger().e("memo----re--->" + re.getContentAsString());
                switch (re.getStatus()) {
                    case 0:
                        try {
                            String content = re.getContentAsString();
                            Ioc.getIoc().getLogger().e("memo------->" + content);
                            JSONObject topObj = new JSONObject(content);
                            switch (topObj.getInt("resultcode")) {
                                case 0:
                                    showToast(getString(R.string.important_delete_ok));
                                    contentArray.remove(listClickPosition);
                                    occupationCreditListAdapter.notifyDataSetChanged();
                                    break;
                                case 1:
                                    showToast(topObj.get("resultdesc").toString());
                                break;
                                default:
                                    break;
                            }
                        } catch (final Exception e) {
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
    public void onMenuDialogClick(int position) {
        menuDialog.cancel();
        try {
            JSONObject item = contentArray.get(listClickPosition);
            switch (position) {
                case 0:
                    Utils.copyText(getString(R.string.major_credit_type) + ":" + item.get("Title").toString());
                    showToast("已复制到粘贴板上！");
                    break;
                default:
                    break;
            }
        } catch (final Exception e) {
            Ioc.getIoc().getLogger().e(e);
        }
    }

    /**
     * A pull reloads from scratch. The swipe widget shows its own spinner, so setRequesting is not
     * called here.
     */
    private SwipeRefreshLayout.OnRefreshListener onRefreshListener = new SwipeRefreshLayout.OnRefreshListener(){

        @Override
        public void onRefresh() { getErrorBookListRequest(0); }
    };

}
