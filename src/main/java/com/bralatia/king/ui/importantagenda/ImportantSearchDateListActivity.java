/*
 * Runs a keyword search over important-date records. A tap on the search button posts a JSON
 * command to the server, and a successful reply is drawn as month groups of dated rows and also
 * written to the local ImportantDao. Requests are paged by lastDate, which holds the BeginDateTime
 * of the first record of the last non-empty page. A pull-to-refresh sends flag 0 for a fresh load
 * while isFirst is true, and flag 1 to page onward otherwise. Tapping a row opens
 * ImportantDayAlarmSetActivity; when it returns SAVE_ALARM_SQLITE with isEdit set, the list
 * reloads from scratch and an EventBus message is posted.
 */
package com.bralatia.king.ui.importantagenda;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.pc.ioc.app.Ioc;
import com.android.pc.ioc.event.EventBus;
import com.android.pc.ioc.internet.AjaxCallBack;
import com.android.pc.ioc.internet.FastHttp;
import com.android.pc.ioc.internet.InternetConfig;
import com.android.pc.ioc.internet.ResponseEntity;
import com.bralatia.king.R;
import com.bralatia.king.bean.MessageBus;
import com.bralatia.king.config.App;
import com.bralatia.king.dao.ImportantDao;
import com.bralatia.king.ui.BaseActivity;
import com.bralatia.king.util.CallBackAction;
import com.bralatia.king.util.TimeUtil;

import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 查询日期列表
 */
public class ImportantSearchDateListActivity extends BaseActivity implements OnClickListener {

    private TextView searchBtn;
    private TextView mReturnTv;
    private EditText keyword;

    /**
     * Paging cursor in the server's "yyyy年MM月dd日 HH时mm分" form, where "" means no page has been
     * drawn yet. getContentParams, the empty-view check and initViewData's append-or-prepend
     * choice all read it.
     */
    private String lastDate = "";
    private View empty;

    private LinearLayout importantListLayout;

    /**
     * Main-looper handler handed to the DAO insert call; on a SAVE_ALARM_SQLITE message it only
     * logs.
     */
    private Handler handler;

    private ImportantDao idb;
    private EventBus mEventBus;

    private SwipeRefreshLayout mSwipeLayout;

    /**
     * Serves as the request code for the edit screen, as the result code onActivityResult switches
     * on, and as the handler's message code.
     */
    public static final int SAVE_ALARM_SQLITE = 2;

    /**
     * initView must bind the views before initData attaches listeners and init configures the
     * swipe layout, so these three calls keep this order.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_important_search_list);
        LinearLayout titleBar = (LinearLayout) findViewById(R.id.titleBar);
        titleBar.setBackgroundColor(App.themeColor);
        initView();
        initData();
        init();
    }

    private void initView() {
        searchBtn = (TextView) findViewById(R.id.searchBtn);
        mReturnTv = (TextView) findViewById(R.id.mReturnTv);
        keyword = (EditText) findViewById(R.id.keyword);
        empty = findViewById(R.id.empty);
        importantListLayout = (LinearLayout) findViewById(R.id.importantListLayout);
        mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.mSwipeLayout);
    }

    private void initData() {
        mReturnTv.setOnClickListener(this);
        searchBtn.setOnClickListener(this);
    }

    private void init() {
        mEventBus = EventBus.getDefault();
        idb = new ImportantDao(this);
        mSwipeLayout.setColorSchemeResources(R.color.holo_red_light, R.color.holo_orange_light, R.color.holo_blue_light,
                R.color.holo_green_dark);
        mSwipeLayout.setOnRefreshListener(onRefreshListener);
        // The spinner's end offset is 32 dp converted to pixels, for example 64 px at density 2.0;
        // the true flag lets it scale while pulled.
        mSwipeLayout.setProgressViewOffset(true, 0, (int) (32 * getResources().getDisplayMetrics().density));
        mSwipeLayout.setSize(SwipeRefreshLayout.DEFAULT);
        initHandler();
        // Clearing isFirst here means the first pull-to-refresh sends flag 1, a paged request from
        // the current lastDate, rather than a fresh load.
        isFirst = false;

        // The empty view stays visible until a reply with resultcode 0 arrives.
        empty.setVisibility(View.VISIBLE);
    }

    /**
     * Called on every outcome of the request callback, including parse failures, so the spinner
     * stops and pulling is re-enabled.
     */
    private void setRequestOk() {
        mSwipeLayout.setRefreshing(false);
        mSwipeLayout.setEnabled(true);
    }

    /**
     * Turns the gesture off so a pull cannot start another request while this one is pending.
     */
    private void setRequesting() {
        mSwipeLayout.setRefreshing(true);
        mSwipeLayout.setEnabled(false);
    }

    private void initHandler() {
        handler = new Handler(getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case SAVE_ALARM_SQLITE:
                        Ioc.getIoc().getLogger().e("set alarm---------------->设置闹钟");
                        break;
                    default:
                        break;
                }
                super.handleMessage(msg);
            }
        };
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mReturnTv:
                this.onBackPressed();
                break;
            case R.id.searchBtn:
                // Only an exactly empty field is rejected; a keyword made of spaces is sent as is.
                if (keyword.getText().toString().equals("")) {
                    showToast(getString(R.string.growth_error_search_hint));
                } else {
                    setRequesting();
                    // Flag 0 sends an empty LastDate. The success branch then wipes the drawn list
                    // and the DAO table before drawing the reply.
                    getContentListRequest(0);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Switches on resultCode rather than requestCode, because the edit screen signals a save
        // by returning SAVE_ALARM_SQLITE as its result.
        switch (resultCode) {
            case SAVE_ALARM_SQLITE:
                if (data != null) {
                    if (data.getExtras() != null && data.getExtras().getBoolean("isEdit")) {
                        setRequesting();
                        // Setting isFirst keeps the next pull a fresh load if this request fails;
                        // on success the callback clears it again. An empty lastDate makes the
                        // reload append month groups in order.
                        isFirst = true;
                        lastDate = "";
                        getContentListRequest(0);
                        // 发送刷新消息
                        MessageBus messageBus = new MessageBus();
                        messageBus.setAction("action_command_important_refresh_message");
                        mEventBus.post(messageBus);
                    }
                }
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Builds the form body: the whole JSON command travels as one string under the key
     * IOC_JUST_POST_ONE_STRING. If building fails, the error is logged and the request is still
     * sent with the empty map.
     */
    private LinkedHashMap<String, String> getContentParams(int flag) {
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        try {
            JSONObject mContent = new JSONObject();
            mContent.put("sessionid", App.mSession);
            mContent.put("command", "Importantthing_GET_Content");
            mContent.put("Search", keyword.getText().toString());
            mContent.put("Type", 1);
            if (flag == 0) {
                mContent.put("LastDate", "");
            } else {
                // Converts the cursor from the display pattern to the server's pattern, so a value
                // shaped "YYYY年MM月DD日 hh时mm分" becomes "YYYY-MM-DD hh:mm".
                mContent.put("LastDate", TimeUtil.millisToStringDate(TimeUtil.string2Millis(lastDate, "yyyy年MM月dd日 HH时mm分"), "yyyy-MM-dd HH:mm"));
            }
            Ioc.getIoc().getLogger().e("Importantthing_GET_Content-------------->" + flag);
            params.put("IOC_JUST_POST_ONE_STRING", mContent.toString());
        } catch (Exception e) {
            Ioc.getIoc().getLogger().e(e);
        }
        return params;
    }

    /**
     * Sends the search and handles the reply. Flag 0 replaces the whole list and the DAO contents,
     * while any other flag adds the next page to what is already drawn.
     */
    private void getContentListRequest(final int flag) {
        InternetConfig config = new InternetConfig();
        config.setRequest_type(0);
        FastHttp.ajax("http://203.0.113.10:8804/WebInterface.aspx", getContentParams(flag), config, new AjaxCallBack() {
            @Override
            public boolean stop() {
                return false;
            }

            @Override
            public void callBack(ResponseEntity responseEntity) {
                // Status 0 is a transport success; any other status shows a network error toast
                // and ends the refresh.
                switch (responseEntity.getStatus()) {
                    case 0:
                        try {
                            Ioc.getIoc().getLogger().e("Suggestion------->" + responseEntity.getContentAsString());
                            JSONObject info = new JSONObject(responseEntity.getContentAsString());
                            // resultcode 0 carries data, 1 carries a server message in resultdesc
                            // that is shown, and any other code just stops the spinner.
                            switch (info.getInt("resultcode")) {
                                case 0:
                                    setRequestOk();
                                    JSONArray contents = info.getJSONArray("DataSet");
                                    // A fresh load clears the drawn groups, empties the DAO table
                                    // and resets lastDate before drawing, so initViewData below
                                    // sees an empty lastDate and appends.
                                    if (flag == 0) {
                                        importantListLayout.removeAllViewsInLayout();
                                        idb.deleteAllData();
                                        isFirst = false;
                                        lastDate = "";
                                    }

                                    // The empty view is hidden first and shown again only when the
                                    // reply is empty and no earlier page exists, as in a fresh
                                    // search with no hits. A later empty page keeps the list and
                                    // just shows the toast.
                                    empty.setVisibility(View.GONE);
                                    if (contents.length() > 0) {
                                        // The page is drawn before lastDate is updated, so
                                        // initViewData still sees the previous cursor when
                                        // choosing to append or prepend.
                                        initViewData(contents);
                                        idb.insertImportant(contents, handler);
                                    } else {
                                        if (lastDate.equals("") && contents.length() == 0) {
                                            empty.setVisibility(View.VISIBLE);
                                        }
                                        showToast("已加载完毕！");
                                    }


                                    if (contents.length() > 0) {
                                        JSONObject contentobj = contents.getJSONObject(0);
                                        // The first element of this page becomes the cursor for
                                        // the next flag 1 request.
                                        lastDate = contentobj.getString("BeginDateTime");
                                    }
                                    break;
                                case 1:
                                    setRequestOk();
                                    showToast(info.get("resultdesc").toString());
                                    break;
                                default:
                                    setRequestOk();
                                    break;
                            }
                        } catch (Exception e) {
                            Ioc.getIoc().getLogger().e(e);
                            setRequestOk();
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
     * Groups one page of records by month. For each non-empty month string from
     * TimeUtil.getMonthList, it inflates a group view and scans every record, adding a row for
     * each record whose raw BeginDateTime text contains that month string.
     */
    private void initViewData(JSONArray datas) {
        int len = datas.length();
        String[] months = TimeUtil.getMonthList(datas);
        int monthLen = months.length;

        for (int i = 0; i < monthLen; i++) {
            if (!months[i].equals("")) {
                // Local flag that shadows the field isFirst; it becomes true once this group's
                // first row has shown the month label.
                boolean isFirst = false;
                View itemsView = LayoutInflater.from(this).inflate(R.layout.item_important_list_item, null);
                LinearLayout mItemListLayout = (LinearLayout) itemsView.findViewById(R.id.mItemListLayout);
                for (int k = 0; k < len; k++) {
                    try {
                        long nowTime = System.currentTimeMillis();
                        JSONObject info = datas.getJSONObject(k);
                        if (info.get("BeginDateTime").toString().contains(months[i])) {
                            View itemView = LayoutInflater.from(this).inflate(R.layout.item_important_date_record, null);
                            LinearLayout mItemLayout = (LinearLayout) itemView.findViewById(R.id.mItemLayout);
                            TextView mMonth = (TextView) itemView.findViewById(R.id.mMonth);
                            TextView mDay = (TextView) itemView.findViewById(R.id.mDay);
                            TextView mContent = (TextView) itemView.findViewById(R.id.mContent);
                            final ImageView clockIcon = (ImageView) itemView.findViewById(R.id.clockIcon);
                            View itemLine = itemView.findViewById(R.id.viewLine);
                            long beginTime = TimeUtil.string2Millis(info.get("BeginDateTime").toString(), "yyyy年MM月dd日 HH时mm分");
                            if (isFirst == false) {
                                mMonth.setText(months[i]);
                                String day = TimeUtil.millisToStringDate(beginTime, "dd日EE");
                                // "dd日EE" yields a two-digit day, then 日, then the weekday. The
                                // first three characters go on one line and the weekday on a
                                // second, so "05日" sits above the weekday name.
                                day = day.substring(0, 3) + "\n" + day.substring(3, day.length());
                                mDay.setText(day);
                                isFirst = true;
                            } else {
                                // Rows after the first in a group hide the month label and make
                                // the line view transparent.
                                mMonth.setText("");
                                itemLine.setBackgroundColor(getResources().getColor(R.color.transparent));
                                // Compares with record k-1 of the whole page, not the previous row
                                // of this group. k is at least 1 here, because a group's first
                                // match always takes the other branch.
                                long before = TimeUtil.string2Millis(datas.getJSONObject(k - 1).get("BeginDateTime").toString(), "yyyy年MM月dd日 HH时mm分");
                                // In a run of records on the same calendar day, only the first
                                // shows the day cell.
                                if (TimeUtil.millisToStringDate(beginTime, "yyyy年MM月dd日").equals(TimeUtil.millisToStringDate(before, "yyyy年MM月dd日"))) {
                                    mDay.setText("");
                                } else {
                                    String day = TimeUtil.millisToStringDate(beginTime, "dd日EE");
                                    day = day.substring(0, 3) + "\n" + day.substring(3, day.length());
                                    mDay.setText(day);
                                }
                            }

                            final int id = info.getInt("ThingID");
                            final String content = info.getString("Title");
                            final String BeginDateTime = info.get("BeginDateTime").toString();
                            final String alarmClock = info.get("AlarmClock").toString();
                            // Future rows show the alarm icon only when an alarm is set. A start
                            // exactly equal to now matches neither branch and gets no click
                            // listener.
                            if (beginTime > nowTime) {
                                if (!alarmClock.equals(getString(R.string.important_no_alarm))) {
                                    clockIcon.setVisibility(View.VISIBLE);
                                } else {
                                    clockIcon.setImageResource(R.drawable.ic_important_alarm_trans);
                                }
                                // Each listener captures this record's id, title, alarm text and
                                // start time. It reformats the start to "yyyy年MM月dd日 EE HH:mm" for
                                // the edit screen, whose result comes back through
                                // onActivityResult.
                                mItemLayout.setOnClickListener(new OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        Bundle bundle = new Bundle();
                                        bundle.putBoolean("isAlter", true);
                                        bundle.putBoolean("isDayPlan", false);
                                        bundle.putInt("contentid", id);
                                        bundle.putString("content", content);
                                        bundle.putString("alarmClock", alarmClock);
                                        bundle.putString("begintime", TimeUtil.millisToStringDate(
                                                TimeUtil.string2Millis(BeginDateTime, "yyyy年MM月dd日 HH时mm分"),
                                                "yyyy年MM月dd日 EE HH:mm"));
                                        CallBackAction.callSetResultBundleActivity(ImportantSearchDateListActivity.this, ImportantDayAlarmSetActivity.class, SAVE_ALARM_SQLITE, bundle);
                                    }
                                });
                            } else if (beginTime < nowTime) {
                                clockIcon.setImageResource(R.drawable.ic_important_alarm_trans);
                                mContent.setTextColor(getResources().getColor(R.color.grey_light));
                                mDay.setTextColor(getResources().getColor(R.color.grey_light));
                                mMonth.setTextColor(getResources().getColor(R.color.grey_light));
                                mItemLayout.setBackgroundColor(getResources().getColor(R.color.grey_light_light));
                                mItemLayout.setOnClickListener(new OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        Bundle bundle = new Bundle();
                                        bundle.putBoolean("isAlter", true);
                                        bundle.putBoolean("isDayPlan", false);
                                        bundle.putBoolean("isDayPlan", false);
                                        bundle.putInt("contentid", id);
                                        bundle.putString("content", content);
                                        bundle.putString("alarmClock", alarmClock);
                                        bundle.putString("begintime", TimeUtil.millisToStringDate(
                                                TimeUtil.string2Millis(BeginDateTime, "yyyy年MM月dd日 HH时mm分"),
                                                "yyyy年MM月dd日 EE HH:mm"));
                                        CallBackAction.callSetResultBundleActivity(ImportantSearchDateListActivity.this, ImportantDayAlarmSetActivity.class, SAVE_ALARM_SQLITE, bundle);
                                    }
                                });
                            }
                            // Rows dated today override the earlier styling with a visible icon
                            // and a blue background, past ones included. Only future rows get
                            // their listener set again; past rows keep the one set above.
                            if (TimeUtil.millisToStringDate(nowTime, "yyyy年MM月dd日").equals(TimeUtil.millisToStringDate(beginTime, "yyyy年MM月dd日"))) {
                                clockIcon.setVisibility(View.VISIBLE);
                                mItemLayout.setBackgroundColor(getResources().getColor(R.color.blue_light));
                                if (beginTime > nowTime) {
                                    mItemLayout.setOnClickListener(new OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            Bundle bundle = new Bundle();
                                            bundle.putBoolean("isAlter", true);
                                            bundle.putBoolean("isDayPlan", false);
                                            bundle.putInt("contentid", id);
                                            bundle.putString("content", content);
                                            bundle.putString("alarmClock", alarmClock);
                                            bundle.putString("begintime", TimeUtil.millisToStringDate(
                                                    TimeUtil.string2Millis(BeginDateTime, "yyyy年MM月dd日 HH时mm分"),
                                                    "yyyy年MM月dd日 EE HH:mm"));
                                            CallBackAction.callSetResultBundleActivity(ImportantSearchDateListActivity.this, ImportantDayAlarmSetActivity.class, SAVE_ALARM_SQLITE, bundle);
                                        }
                                    });
                                }
                            }

                            mContent.setText(info.get("Title").toString());
                            mItemListLayout.addView(itemView);
                        }
                    } catch (Exception e) {
                        Ioc.getIoc().getLogger().e(e);
                    }
                }
                // Here lastDate still holds the previous page's cursor. On a fresh load the groups
                // are appended in order; on a paged load each group is inserted at index 0, so
                // later groups of this page land above earlier ones.
                if (!lastDate.equals("")) {
                    importantListLayout.addView(itemsView, 0);
                } else {
                    importantListLayout.addView(itemsView);
                }
            }
        }
    }

    /**
     * Chooses what the next pull requests, with true meaning a fresh load. init, a successful
     * fresh load and each pull that reads it set it to false; it is set to true only when an edit
     * returns.
     */
    private boolean isFirst = true;
    private SwipeRefreshLayout.OnRefreshListener onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // Flag 0 is sent once and the field is cleared immediately, so later pulls page onward
            // with flag 1.
            if (isFirst) {
                getContentListRequest(0);
                isFirst = false;
            } else {
                getContentListRequest(1);
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Releases the DAO opened in init before the base class tears down.
        idb.close();
        super.onDestroy();
    }

}
