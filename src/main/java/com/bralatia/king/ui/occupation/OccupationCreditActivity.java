/*
 * Shows the signed-in user's own entries for one half-year period, fetched from a web interface,
 * and lets the user step between periods and open, add, delete, copy or submit entries. Each
 * request posts a single JSON string that carries the session id and a command name, and each
 * callback calls setRequestOk before it reads the response. timeDate holds the start of the
 * period. The arrow buttons move it six months before a reload, and every successful list response
 * overwrites it with the server's beginmonth. The list also reloads on an EventBus refresh event,
 * on an edit result from the add screen and after a successful submit, while a delete only removes
 * the long-clicked row locally.
 */
package com.bralatia.king.ui.occupation;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Html;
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
import com.bralatia.king.R;
import com.bralatia.king.adapter.OccupationCreditListAdapter;
import com.bralatia.king.bean.MessageBus;
import com.bralatia.king.common.OnMenuDialogClickListener;
import com.bralatia.king.config.App;
import com.bralatia.king.ui.BaseActivity;
import com.bralatia.king.ui.dialog.MenuDialog;
import com.bralatia.king.util.ABViewUtil;
import com.bralatia.king.util.CallBackAction;
import com.bralatia.king.util.TimeUtil;
import com.bralatia.king.util.Utils;
import com.bralatia.king.widget.SwipeRefresh;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Handles its own view clicks and the menu dialog's item clicks, so both listener roles are routed
 * to methods of this activity.
 */
public class OccupationCreditActivity extends BaseActivity implements View.OnClickListener, OnMenuDialogClickListener {

    /**
     * 记录最后一个条目的id
     */
    private int lastid = 0;

    /**
     * 封装最新的查询时间数据,供当月下月使用
     */
    private String HalfYearDate = "";

    /**
     * Start month of the displayed half-year; it is also the source of the BeginMonth request
     * field, so changing it and then reloading changes the period fetched.
     */
    private Date timeDate;

    /**
     * 列表控件
     */
    private ListView mErrorBookLayout;

    /**
     * 布局的查询控件
     */
    private TextView planTimeTv, tipsText, tipsText1, tipsText2, mScore, mMemo;

    /**
     * 新建的按钮
     */
    private TextView mReturnTv, backText, mAddTv;
    /**
     * Launch extras; only the presence of the "haveDate" key is read, to decide whether refreshes
     * are forwarded on the EventBus.
     */
    private Bundle bundle;
    private LinearLayout buttonLayout;

    /**
     * Placeholder view, shown only when a load returns no rows and the adapter is absent or empty.
     */
    private View empty;
    /**
     * 时间选择的上下按钮
     */
    private ImageView preTimeIbt, nextTimeIbt;
    private Button mScoreBtn;
    private LinearLayout memo;

    /**
     * 下拉刷新
     */
    private SwipeRefresh mSwipeLayout;
    /**
     * Rows shown by the list; list positions from clicks, long clicks and deletes are used
     * directly as indexes into it.
     */
    private ArrayList<JSONObject> contentArray;
    private OccupationCreditListAdapter occupationCreditListAdapter;

    /**
     * 标志是否动态可以提交
     */
    boolean isCanSubmit;
    private EventBus mEvent;
    private MessageBus messageBus;

    /**
     * 记录删除 复制 的点击位置
     */
    private int listClickPosition = 0;

    /**
     * 配置菜单dailog
     */
    private Dialog menuDialog;


    /**
     * Request code for the add screen; onActivityResult acts only on this code.
     */
    private static final int CALL_ADD_MEMO = 1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before the views are built because onEventMainThread and onActivityResult check it
        // later.
        bundle = getIntent().getExtras();
        setContentView(R.layout.activity_occupation_credit_list);
        RelativeLayout titleBar = (RelativeLayout) findViewById(R.id.titleBar);
        titleBar.setBackgroundColor(App.themeColor);
        // initView must run first, because setTheme and initData use the fields it fills.
        initView();
        setTheme();
        initData();

    }

    private void initView() {
        mErrorBookLayout = (ListView) findViewById(R.id.mErrorBookLayout);
        mReturnTv = (TextView) findViewById(R.id.mReturnTv);
        backText = (TextView) findViewById(R.id.backText);
        mAddTv = (TextView) findViewById(R.id.rightText);
        tipsText = (TextView) findViewById(R.id.tipsText);
        tipsText1 = (TextView) findViewById(R.id.tipsText1);
        tipsText2 = (TextView) findViewById(R.id.tipsText2);
        mScore = (TextView) findViewById(R.id.mScore);
        mMemo = (TextView) findViewById(R.id.mMemo);
        planTimeTv = (TextView) findViewById(R.id.planTimeTv);
        preTimeIbt = (ImageView) findViewById(R.id.preTimeIbt);
        mScoreBtn = (Button) findViewById(R.id.mScoreBtn);
        nextTimeIbt = (ImageView) findViewById(R.id.nextTimeIbt);
        mSwipeLayout = (SwipeRefresh) findViewById(R.id.mSwipeLayout);
        memo = (LinearLayout) findViewById(R.id.memo);
        buttonLayout = (LinearLayout) findViewById(R.id.buttonLayout);
        empty = findViewById(R.id.empty);
    }

    private void setTheme() {
        ABViewUtil.setBtnDrawbale(this, mScoreBtn);
        planTimeTv.setTextColor(App.themeColor);
    }

    private void initData() {
        mEvent = EventBus.getDefault();
        messageBus = new MessageBus();
        mEvent.register(this);
        // Formatting the current time as yyyyMM drops the day and time, and parsing that string
        // back gives the initial timeDate.
        HalfYearDate = TimeUtil.millisToStringDate(System.currentTimeMillis(), "yyyyMM");
        timeDate = Utils.getDate(HalfYearDate, "yyyyMM");
        this.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN |
                        WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE); //设置软键盘不会弹出
        backText.setText(getString(R.string.major_credit));
        // Built once and reused for every long press; the string array's order must match
        // onMenuDialogClick, where position 0 deletes and 1 copies.
        menuDialog = MenuDialog.createMenuDialog(this, getResources().getStringArray(R.array.menuDialogStrings), this);
        mAddTv.setText(getString(R.string.btn_add));

        mAddTv.setOnClickListener(this);
        mReturnTv.setOnClickListener(this);
        preTimeIbt.setOnClickListener(this);
        nextTimeIbt.setOnClickListener(this);
        mScoreBtn.setOnClickListener(this);

        contentArray = new ArrayList<JSONObject>();
        //设置刷新的属性
        mSwipeLayout.setColorSchemeResources(R.color.holo_red_light, R.color.holo_orange_light,
                R.color.holo_blue_light, R.color.holo_green_dark);
        mSwipeLayout.setOnRefreshListener(onRefreshListener);
        mSwipeLayout.setOnLoadListener(onLoadListener);
        // The 32 dp offset is converted to pixels, for example 64 px on a screen with density 2.
        mSwipeLayout.setProgressViewOffset(true, 0,
                (int) (32 * getResources().getDisplayMetrics().density));
        mSwipeLayout.setView(this, mErrorBookLayout);
        setListOnClickListener();
        setListOnLongClickListener();
        // The first load shows the waiting state and fetches with flag 0, so the list starts from
        // an empty set.
        setRequesting();
        getErrorBookListRequest(0);
    }

    /**
     * Builds the period label from timeDate's month: endMonth is five months later, wrapped past
     * 12, and months 1 to 5 are labelled 上半年 while all others are labelled 下半年.
     */
    private void setDate() {
        int startMonth = Integer.parseInt(Utils.getMonth(timeDate));
        int endMonth = startMonth + 5;
        // Example: a start month of 8 gives 13, which wraps to 1, so the label reads 下半年 (8-1月)
        // with the start year.
        if (endMonth > 12) {
            endMonth -= 12;
        }
        String nowCalendarTime;
        // A start month of 6 fails this test and is labelled 下半年 (6-11月).
        if (startMonth < 6) {
            nowCalendarTime = Utils.getYear(timeDate) + "上半年 (" + startMonth + "-" + endMonth + "月)";
        } else {
            nowCalendarTime = Utils.getYear(timeDate) + "下半年 (" + startMonth + "-" + endMonth + "月)";

        }
        planTimeTv.setText(nowCalendarTime);
    }

    /**
     * 设置长按复制和删除事件
     */
    private void setListOnLongClickListener() {
        mErrorBookLayout.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Saved here because the menu dialog callback only receives the chosen menu item;
                // returning true consumes the long press.
                listClickPosition = i;
                menuDialog.show();
                return true;
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Pairs with the register call in initData so the bus stops delivering events to a
        // destroyed activity.
        mEvent.unregister(this);


    }

    /**
     * Called by EventBus on the main thread; only the "errorbook_refresh_action" action triggers a
     * full reload.
     */
    public void onEventMainThread(MessageBus obj) {
        if (obj.getAction().equals("errorbook_refresh_action")) {
            setRequesting();
            getErrorBookListRequest(0);

            // Forwards this activity's own MessageBus instance only when it was launched with
            // "haveDate".
            if (bundle != null && bundle.containsKey("haveDate"))
                mEvent.post(messageBus);


        }
    }

    /**
     * 设置点击显示详细设置界面
     */
    private void setListOnClickListener() {
        mErrorBookLayout.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                // The clicked position indexes contentArray; the detail screen gets the row's ID,
                // IsLeader and Status values.
                JSONObject item = contentArray.get(i);
                try {
                    Bundle bundle = new Bundle();
                    bundle.putInt("id", item.getInt("ID"));
                    bundle.putInt("isLeader", item.getInt("IsLeader"));
                    bundle.putString("Status", item.getString("Status"));
                    // true marks opening an existing entry; the add button passes false.
                    bundle.putBoolean("isAlter", true);
                    CallBackAction.callActivity(OccupationCreditActivity.this, OccupationCreditDetailMyActivity.class, bundle);
                } catch (Exception e) {
                    Ioc.getIoc().getLogger().e(e);
                }
            }
        });
    }


    /**
     * Reverses setRequesting: it closes the waiting dialog, stops the spinner and re-enables
     * pull-to-refresh.
     */
    private void setRequestOk() {
        dismissWaitingDialogV2();
        mSwipeLayout.setRefreshing(false);
        mSwipeLayout.setEnabled(true);
    }

    /**
     * Disabling the swipe layout blocks a second pull while this request is running.
     */
    private void setRequesting() {
        showWaitingDialogV2(getString(R.string.activity_loading_hard));
        mSwipeLayout.setRefreshing(true);
        mSwipeLayout.setEnabled(false);
    }


    /**
     * A pull-down reloads with flag 0, which replaces the rows.
     */
    private SwipeRefreshLayout.OnRefreshListener onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            getErrorBookListRequest(0);
        }
    };

    /**
     * Load-more uses flag 1, which keeps the existing rows and appends the response's rows.
     */
    private SwipeRefresh.OnLoadListener onLoadListener = new SwipeRefresh.OnLoadListener() {
        @Override
        public void onLoadMore() {
            getErrorBookListRequest(1);
        }
    };

    /**
     * 得到错题集列表
     */
    private void getErrorBookListRequest(final int flag) {
        InternetConfig config = new InternetConfig();
        config.setRequest_type(0);
        FastHttp.ajax("http://203.0.113.10:8804/WebInterface.aspx",
                getErrorBookListParams(flag), config, new AjaxCallBack() {
                    @Override
                    public boolean stop() {
                        return false;
                    }

                    @Override
                    public void callBack(ResponseEntity responseEntity) {
                        // Runs before the status check, so the loading state ends on success and
                        // on failure alike.
                        setRequestOk();
                        switch (responseEntity.getStatus()) {
                            case 0:
                                try {

                                    Ioc.getIoc().getLogger().e("errorBook------->" + responseEntity.getContentAsString());
                                    JSONObject info = new JSONObject(responseEntity.getContentAsString());
                                    if (info.getInt("resultcode") == 0) {
                                        //提示
                                        String mOpentime = TimeUtil.millisToStringDate(TimeUtil.string2Millis(
                                                info.getString("opentime"), "yyyy-MM-dd HH:mm"), "MM月dd日");
                                        String mClosetime = TimeUtil.millisToStringDate(TimeUtil.string2Millis(
                                                info.getString("closetime"), "yyyy-MM-dd HH:mm"), "MM月dd日");
                                        tipsText1.setText("重要功劳评分时间段为：" + mOpentime + " 至 " + mClosetime);
                                        // Guards the setTime call below against a null timeDate.
                                        if (timeDate == null)
                                            timeDate = new Date();
                                        // When IsSummary is 1, the summary score and memo replace
                                        // the action buttons; the score is rendered red by the
                                        // HTML font tag.
                                        if (info.getInt("IsSummary") == 1) {
                                            memo.setVisibility(View.VISIBLE);
                                            buttonLayout.setVisibility(View.GONE);
                                            mScore.setText(Html.fromHtml("<font color=\"#ffff4444\">" + info.get("SummaryLevel").toString() + "</font>分"));
                                            mMemo.setText(Html.fromHtml(info.get("SummaryMemo").toString()));
                                        } else {
                                            memo.setVisibility(View.GONE);
                                            buttonLayout.setVisibility(View.VISIBLE);
                                        }

                                        String nowdate = info.getString("beginmonth");
                                        // Mutates the existing Date in place, so the server's
                                        // beginmonth overrides any month chosen with the arrows
                                        // before the label is redrawn.
                                        timeDate.setTime(TimeUtil.string2Millis(nowdate, "yyyyMM"));
                                        setDate();
                                        JSONArray contents = info.getJSONArray("DataSet");

                                        // Clearing only on flag 0 is what makes load-more append
                                        // rather than replace.
                                        if (flag == 0) {
                                            if (contentArray != null)
                                                contentArray.clear();
                                            else
                                                contentArray = new ArrayList<JSONObject>();
                                        }
                                        // Hidden first and shown again below only if nothing is
                                        // left to display.
                                        empty.setVisibility(View.GONE);
                                        int len = contents.length();
                                        if (len > 0) {
                                            //标记是否有动态可以被提交
                                            int num = 0;
                                            for (int i = 0; i < len; i++) {
                                                // Counts rows whose Status equals the
                                                // growth_error_not_check string; for example, 3 rows
                                                // that all match give num == len and the submit
                                                // button is hidden, while one non-matching row shows
                                                // it.
                                                if (contents.getJSONObject(i).getString("Status").equals(getString(R.string.growth_error_not_check))) {
                                                    num++;
                                                }
                                                contentArray.add(contents.getJSONObject(i));
                                            }
                                            if (num == len) {
                                                //说明一条可以提交的数据都没有
                                                isCanSubmit = false;
                                                mScoreBtn.setVisibility(View.GONE);
                                            } else {
                                                isCanSubmit = true;
                                                mScoreBtn.setVisibility(View.VISIBLE);
                                            }

                                            // A reload always gets a fresh adapter over
                                            // contentArray; an append reuses the existing one.
                                            if (occupationCreditListAdapter != null && flag != 0) {
                                                occupationCreditListAdapter.notifyDataSetChanged();
                                            } else {
                                                occupationCreditListAdapter = new OccupationCreditListAdapter(OccupationCreditActivity.this, OccupationCreditActivity.this, contentArray);
                                                mErrorBookLayout.setAdapter(occupationCreditListAdapter);
                                            }

                                            // Both branches turn off more-data and loading, so the
                                            // footer never stays in a loading state after a
                                            // response.
                                            mSwipeLayout.setMoreData(false);
                                            mSwipeLayout.setLoading(false);
                                        } else {
                                            // An empty DataSet hides the buttons even if the
                                            // IsSummary branch just showed them; isCanSubmit and
                                            // mScoreBtn keep their previous values.
                                            buttonLayout.setVisibility(View.GONE);
                                            // The empty view appears only if no adapter exists yet
                                            // or it reports zero rows.
                                            if (occupationCreditListAdapter == null || occupationCreditListAdapter.getCount() == 0) {
                                                if (occupationCreditListAdapter != null)
                                                    occupationCreditListAdapter.notifyDataSetChanged();

                                                empty.setVisibility(View.VISIBLE);
                                            }
                                            if (flag != 0) {

                                            }
                                            mSwipeLayout.setMoreData(false);
                                            mSwipeLayout.setLoading(false);

                                        }
                                        // Records the ID of the last row after every successful
                                        // list response, provided the list is not empty.
                                        if (contentArray.size() > 0) {
                                            JSONObject contentobj = contentArray.get(contentArray.size() - 1);
                                            lastid = contentobj.getInt("ID");
                                        }
                                    } else {
                                        // A non-zero resultcode shows the server's message and
                                        // leaves the list and labels untouched.
                                        showToast(info.get("resultdesc").toString());
                                    }
                                } catch (Exception e) {
                                    Ioc.getIoc().getLogger().e(e);
                                    // JSON parse failures and missing keys end here, after the
                                    // loading state has already been cleared.
                                    showToast("网络异常");
                                }
                                break;
                            default:
                                showToast("网络异常");
                                // Repeats the setRequestOk call already made at the top of the
                                // callback.
                                setRequestOk();
                                break;
                        }
                    }
                });
    }

    /**
     * 封装的获取列表数据所需的参数
     *
     * @return
     */
    private LinkedHashMap<String, String> getErrorBookListParams(int flag) {
        JSONObject mErrorBook = new JSONObject();
        try {
            // Rebuilt from timeDate on every call, so the request follows any arrow-button change
            // made since the last load.
            HalfYearDate = TimeUtil.millisToStringDate(timeDate.getTime(), "yyyyMM");
            mErrorBook.put("sessionid", App.mSession);
            mErrorBook.put("command", "GET_ERRORACCOUNT_Contribution_My");//获取错题列表
            mErrorBook.put("BeginMonth", HalfYearDate);

        } catch (Exception e) {
            Ioc.getIoc().getLogger().e(e);
        }
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        // The whole JSON object is sent as the value of this single key.
        params.put("IOC_JUST_POST_ONE_STRING", mErrorBook.toString());
        return params;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a result code of 1 with isEdit true from the add screen triggers a reload; other
        // results are ignored.
        switch (requestCode) {
            case CALL_ADD_MEMO:
                if (data != null && data.getExtras() != null) {
                    Bundle bundles = data.getExtras();
                    if (bundles != null) {
                        switch (resultCode) {
                            case 1:
                                if (bundles.getBoolean("isEdit")) {
                                    setRequesting();
                                    getErrorBookListRequest(0);
                                    if (bundle != null && bundle.containsKey("haveDate"))
                                        mEvent.post(messageBus);
                                }
                                break;

                        }
                    }

                }
                break;
        }
        // Called after the local handling so the base class still sees every result.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View view) {
        final Bundle bundles;
        switch (view.getId()) {
            case R.id.mReturnTv:
                onBackPressed();
                break;


            case R.id.preTimeIbt:
                // Moves the period back six months and updates the label at once; the reload's
                // beginmonth then replaces timeDate. Only the dialog is shown here, so
                // pull-to-refresh stays enabled.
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
                // Set by the last non-empty list load; false means every row still has the
                // growth_error_not_check status.
                if (isCanSubmit) {
                    setRequesting();
                    SubmitContentRequest();
                }

                break;
            case R.id.rightText:
                //新建
                bundles = new Bundle();
                bundles.putBoolean("isAlter", false);
                bundles.putBoolean("isLeader", false);
                bundles.putBoolean("isList", true);
                // Started for a result with CALL_ADD_MEMO so that onActivityResult can reload
                // after an edit.
                CallBackAction.callSetResultBundleActivity(OccupationCreditActivity.this, OccupationCreditNewMyActivity.class, CALL_ADD_MEMO, bundles);
                break;




        }


    }

    @Override
    public void onMenuDialogClick(int position) {
        // The dialog is closed before the action runs, including when the item lookup below
        // throws.
        menuDialog.cancel();
        try {
            // Uses the position saved by the last long press.
            JSONObject item = contentArray.get(listClickPosition);
            switch (position) {
                case 0:
                    //点击删除的时候
                    setRequesting();
                    deleteContentRequest(item.getInt("ID"));
                    break;
                case 1:
                    //复制到贴板
                    Utils.copyText(getString(R.string.major_credit_type) + ":" + item.get("Title").toString());
                    showToast("已复制到粘贴板上！");
                    break;
                default:
                    break;

            }
        } catch (Exception e) {
            Ioc.getIoc().getLogger().e(e);
        }
    }


    /**
     * 获取删除备注参数
     */
    private LinkedHashMap<String, String> getDeleteContentParams(int contentId) {
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        try {
            JSONObject mContent = new JSONObject();
            mContent.put("sessionid", App.mSession);
            mContent.put("command", "DELETE_ERRORACCOUNT_My");
            mContent.put("ID", contentId);
            params.put("IOC_JUST_POST_ONE_STRING", mContent.toString());
        } catch (Exception e) {
            Ioc.getIoc().getLogger().e(e);
        }
        return params;
    }

    /**
     * 获取提交参数
     */
    private LinkedHashMap<String, String> getSubmitContentParams() {
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        try {
            JSONObject mContent = new JSONObject();
            mContent.put("sessionid", App.mSession);
            mContent.put("command", "SUBMIT_ERRORACCOUNT_Contribution_My");
            params.put("IOC_JUST_POST_ONE_STRING", mContent.toString());
        } catch (Exception e) {
            Ioc.getIoc().getLogger().e(e);
        }
        return params;
    }


    /**
     * 删除备注
     */
    private void deleteContentRequest(final int contentId) {
        InternetConfig config = new InternetConfig();
        config.setRequest_type(0);
        FastHttp.ajax("http://203.0.113.10:8804/WebInterface.aspx", getDeleteContentParams(contentId),
                config, new AjaxCallBack() {
                    @Override
                    public boolean stop() {
                        return false;
                    }

                    @Override
                    public void callBack(ResponseEntity responseEntity) {
                        setRequestOk();
                        Ioc.getIoc().getLogger().e("memo----re--->" + responseEntity.getContentAsString());
                        switch (responseEntity.getStatus()) {
                            case 0:
                                try {
                                    Ioc.getIoc().getLogger().e("memo------->" + responseEntity.getContentAsString());
                                    JSONObject info = new JSONObject(responseEntity.getContentAsString());
                                    // Result codes other than 0 and 1 are ignored without
                                    // feedback.
                                    switch (info.getInt("resultcode")) {
                                        case 0:
                                            ABViewUtil.showViewToastTextSquare(App.app,
                                                    R.drawable.prompt_icon_tick_big, getString(R.string.important_delete_ok));
                                            contentArray.remove(listClickPosition);
                                            occupationCreditListAdapter.notifyDataSetChanged();
                                            break;
                                        case 1:
                                            showToast(info.get("resultdesc").toString());
                                            break;
                                        default:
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

    /**
     * 提交评分
     */
    private void SubmitContentRequest() {
        InternetConfig config = new InternetConfig();
        config.setRequest_type(0);
        FastHttp.ajax("http://203.0.113.10:8804/WebInterface.aspx", getSubmitContentParams(),
                config, new AjaxCallBack() {
                    @Override
                    public boolean stop() {
                        return false;
                    }

                    @Override
                    public void callBack(ResponseEntity responseEntity) {
                        setRequestOk();
                        Ioc.getIoc().getLogger().e("memo----re--->" + responseEntity.getContentAsString());
                        switch (responseEntity.getStatus()) {
                            case 0:
                                try {
                                    Ioc.getIoc().getLogger().e("memo------->" + responseEntity.getContentAsString());
                                    JSONObject info = new JSONObject(responseEntity.getContentAsString());
                                    switch (info.getInt("resultcode")) {
                                        case 0:
                                            ABViewUtil.showViewToastTextSquare(App.app,
                                                    R.drawable.prompt_icon_tick_big, getString(R.string.submit_ok));
                                            // Restores the waiting state that setRequestOk just
                                            // cleared before the reload starts.
                                            setRequesting();
                                            getErrorBookListRequest(0);

                                            break;
                                        case 1:
                                            ABViewUtil.showViewToastTextSquare(App.app,
                                                    R.drawable.icon_nodata, "每半年提交一次，提交失败");
                                            break;
                                        default:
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
