/*
 * Loads performance records for subordinate entries through a JSON POST, groups them under each
 * WorkConfirm.UnderData by contact phone, and shows the flattened result in a LinearListView with
 * two tabs chosen by type. onCreate registers on the EventBus, builds the views, then initData
 * sets up the shared state (type, temp, map, list, adapter) and calls getWork. The getWork
 * callback rebuilds map from the response and calls updateList, which flattens map into list for
 * the adapter. Tab clicks, pull-to-refresh and a MessageBus refresh action each re-run getWork.
 * Tapping a header toggles its records; tapping a record opens the plan detail screen matching its
 * period type.
 */
package com.bralatia.king.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.pc.ioc.event.EventBus;
import com.android.pc.ioc.internet.AjaxCallBack;
import com.android.pc.ioc.internet.FastHttp;
import com.android.pc.ioc.internet.InternetConfig;
import com.android.pc.ioc.internet.ResponseEntity;
import com.google.gson.Gson;
import com.bralatia.king.R;
import com.bralatia.king.adapter.WorkConfirmAdapter;
import com.bralatia.king.bean.MessageBus;
import com.bralatia.king.bean.WorkConfirm;
import com.bralatia.king.config.App;
import com.bralatia.king.ui.plan.DayPlanDetailV2Activity;
import com.bralatia.king.ui.plan.MonthPlanDetailV2Activity;
import com.bralatia.king.ui.plan.SeasonPlanDetailV2Activity;
import com.bralatia.king.ui.plan.WeekPlanDetailV2Activity;
import com.bralatia.king.ui.plan.YearPlanDetailV2Activity;
import com.bralatia.king.util.Utils;
import com.bralatia.king.widget.SwipeRefresh;
import com.linearlistview.LinearListView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 工作肯定
 *
 */
public class WorkConfirmationActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    private RelativeLayout returnLayout;
    private TextView mTitleTv, mNotConfirmedTv, mConfirmedTv;
    private LinearLayout mNotConfirmedLl, mConfirmedLl;
    private View mNotConfirmedLine, mConfirmedLine, underline, empty;
    private LinearLayout headBgLayout;
    private LinearListView mWorkConfirmLv;
    private SwipeRefresh mSwipeLayout;
    /**
     * Tab selector sent as "Type" in the request: 0 is set by the not-confirmed tab and at
     * startup, 1 by the confirmed tab.
     */
    private int type;
    private Activity mContext;
    /**
     * Header to records grouping; replaced by a LinkedHashMap on each successful load, so rows
     * follow the server order of each phone's first occurrence.
     */
    private Map<WorkConfirm.UnderData, ArrayList<WorkConfirm.PerformanceData>> map;
    /**
     * Flattened rows shared with the adapter; the same instance is cleared and refilled rather
     * than replaced, so the adapter keeps seeing current data.
     */
    private ArrayList<Object> list;
    private WorkConfirmAdapter adapter;
    /**
     * Read from the "temp" intent extra, defaulting to 0; it picks the title and is sent as "Temp"
     * in every request.
     */
    private int temp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_work_confirmation);
        RelativeLayout titleBar = (RelativeLayout) findViewById(R.id.titleBar);
        titleBar.setBackgroundColor(App.themeColor);
        //注册event
        EventBus.getDefault().register(this);
        mContext = this;
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //解绑定
        EventBus.getDefault().unregister(this);
    }

    /**
     * Called by the bus for each MessageBus posted while registered; only the refresh action
     * reloads, any other action is ignored.
     */
    public void onEventMainThread(MessageBus messageBus) {
        if (messageBus.getAction().equals("action_refresh_work_confirm")) {
            getWork();
        }
    }

    private void initView() {
        underline = findView(R.id.underline);
        returnLayout = (RelativeLayout) findViewById(R.id.returnLayout);
        mNotConfirmedLl = (LinearLayout) findViewById(R.id.mNotConfirmedLl);
        headBgLayout = (LinearLayout) findViewById(R.id.headBgLayout);
        mConfirmedLl = (LinearLayout) findViewById(R.id.mConfirmedLl);
        mWorkConfirmLv = (LinearListView) findViewById(R.id.mWorkConfirmLv);
        mSwipeLayout = (SwipeRefresh) findViewById(R.id.mSwipeLayout);
        mNotConfirmedTv = (TextView) findViewById(R.id.mNotConfirmedTv);
        mConfirmedTv = (TextView) findViewById(R.id.mConfirmedTv);
        mTitleTv = (TextView) findViewById(R.id.mTitleTv);
        mNotConfirmedLine = findViewById(R.id.mNotConfirmedLine);
        mConfirmedLine = findViewById(R.id.mConfirmedLine);
        empty = findViewById(R.id.empty);
        mSwipeLayout.setColorSchemeResources(R.color.holo_red_light,
                R.color.holo_orange_light, R.color.holo_blue_light,
                R.color.holo_green_dark);
        mSwipeLayout.setOnRefreshListener(this);
        // The indicator offset is 32dp converted to pixels, e.g. a density of 2.0 gives 64px.
        mSwipeLayout.setProgressViewOffset(true, 0, (int) (32 * getResources().getDisplayMetrics().density));
        mSwipeLayout.setSize(SwipeRefreshLayout.DEFAULT);
        // The indicator is shown and the swipe gesture disabled before the first load so a second
        // request can't be started; the request callback re-enables it.
        mSwipeLayout.setRefreshing(true);
        mSwipeLayout.setEnabled(false);
        mNotConfirmedTv.setTextColor(App.themeColor);
        mNotConfirmedLine.setVisibility(View.VISIBLE);
        mConfirmedLine.setVisibility(View.GONE);
        mNotConfirmedLine.setBackgroundColor(App.themeColor);
        mConfirmedLine.setBackgroundColor(App.themeColor);
        headBgLayout.setBackgroundColor(App.alphaColor);
        mNotConfirmedLl.setOnClickListener(onClickListener);
        mConfirmedLl.setOnClickListener(onClickListener);
        underline.setBackgroundColor(App.themeColor);
    }

    private void initData() {
        temp = getIntent().getIntExtra("temp", 0);
        if (temp == 0) {
            mTitleTv.setText(getString(R.string.title_activity_work_confirmation_special));
        } else {
            mTitleTv.setText(getString(R.string.title_activity_work_confirmation));
        }
        returnLayout.setOnClickListener(onClickListener);
        // Starts on the not-confirmed tab, matching the highlighting set in initView.
        type = 0;
        map = new HashMap<>();
        list = new ArrayList<>();
        // The adapter keeps a reference to list, which updateList later fills.
        adapter = new WorkConfirmAdapter(mContext, list);
        mWorkConfirmLv.setAdapter(adapter);
        mWorkConfirmLv.setOnItemClickListener(onItemClickListener);
        getWork();
    }

    private void getWork() {
        // Skips re-arming when already refreshing, as on the first call (initView set it) and on
        // pull-to-refresh (the layout set it itself).
        if (!mSwipeLayout.isRefreshing()) {
            mSwipeLayout.setRefreshing(true);
            mSwipeLayout.setEnabled(false);
        }
        LinkedHashMap<String, String> mParams = new LinkedHashMap<>();
        // The whole JSON body goes as the single parameter under IOC_JUST_POST_ONE_STRING; it is
        // built at call time so the current type and temp are included.
        mParams.put("IOC_JUST_POST_ONE_STRING", getRequestJson());
        InternetConfig mConfig = new InternetConfig();
        mConfig.setRequest_type(0);
        FastHttp.ajax("http://203.0.113.10:8804/WebInterface.aspx", mParams, mConfig, new AjaxCallBack() {

            @Override
            public boolean stop() {
                return false;
            }

            @Override
            public void callBack(ResponseEntity responseEntity) {
                System.out.println("调试>>>>>>>>>>>>>>>>>>>" + responseEntity.getContentAsString());
                // Only status 0 parses the body; any other status falls through to stopping the
                // indicator, and the list keeps its previous contents.
                switch (responseEntity.getStatus()) {
                    case 0:
                        Gson gson = new Gson();
                        WorkConfirm works = gson.fromJson(responseEntity.getContentAsString(), WorkConfirm.class);
                        // A nonzero resultcode shows resultdesc and leaves map and list untouched;
                        // the break leaves only the switch, so the indicator is still stopped
                        // below.
                        if (works.getResultcode() != 0) {
                            showToastShort(works.getResultdesc());
                            break;
                        }
                        map = new LinkedHashMap<>();
                        for (WorkConfirm.UnderData under : works.getUnderDataSet()) {
                            // Counts are reset and every header expanded on each load, so collapse
                            // state from earlier taps does not survive a reload.
                            under.setCount(0);
                            under.setShow(true);
                            // 同一联系电话的下属合并职位名称
                            if (map.size() > 0) {
                                boolean has = false;
                                Set<WorkConfirm.UnderData> underDatas = map.keySet();
                                for (WorkConfirm.UnderData data : underDatas) {
                                    if (under.getConnectPhone().equals(data.getConnectPhone())) {
                                        data.setJobName(data.getJobName() + "," + under.getJobName());
                                        has = true;
                                        break;
                                    }
                                }
                                // Only a phone not yet seen adds a new key; a repeated phone
                                // contributes just its job name.
                                if (!has)
                                    map.put(under, new ArrayList<WorkConfirm.PerformanceData>());
                            } else {
                                map.put(under, new ArrayList<WorkConfirm.PerformanceData>());
                            }
                        }
                        // Each record goes to the first header with the same phone and bumps its
                        // count; records whose phone matches no header are dropped. The scan costs
                        // records times headers.
                        for (WorkConfirm.PerformanceData performance : works.getPerformanceDataSet()) {
                            for (WorkConfirm.UnderData data : map.keySet()) {
                                if (performance.getConnectPhone().equals(data.getConnectPhone())) {
                                    map.get(data).add(performance);
                                    data.setCount(data.getCount() + 1);
                                    break;
                                }
                            }
                        }
                        updateList();
                        break;
                }
                // Runs after every status so the indicator never stays on and pull-to-refresh
                // becomes usable again.
                mSwipeLayout.setRefreshing(false);
                mSwipeLayout.setEnabled(true);
            }
        });
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.returnLayout:
                    finish();
                    break;
                case R.id.mNotConfirmedLl:
                    type = 0;
                    mNotConfirmedTv.setTextColor(App.themeColor);
                    mNotConfirmedLine.setVisibility(View.VISIBLE);
                    mConfirmedTv.setTextColor(getResources().getColor(R.color.grey_text));
                    mConfirmedLine.setVisibility(View.GONE);
                    // The active tab is made unclickable so tapping it again can't trigger a
                    // redundant reload; the other tab is re-enabled.
                    mNotConfirmedLl.setClickable(false);
                    mConfirmedLl.setClickable(true);
                    // Reloads so the request carries the new type.
                    getWork();
                    break;
                case R.id.mConfirmedLl:
                    type = 1;
                    mNotConfirmedTv.setTextColor(getResources().getColor(R.color.grey_text));
                    mNotConfirmedLine.setVisibility(View.GONE);
                    mConfirmedTv.setTextColor(App.themeColor);
                    mConfirmedLine.setVisibility(View.VISIBLE);
                    mNotConfirmedLl.setClickable(true);
                    mConfirmedLl.setClickable(false);
                    getWork();
                    break;
            }
        }
    };

    private LinearListView.OnItemClickListener onItemClickListener = new LinearListView.OnItemClickListener() {

        @Override
        public void onItemClick(LinearListView parent, View view, int position, long id) {
            // Position indexes list directly, which mirrors the adapter rows as last built by
            // updateList.
            Object obj = list.get(position);
            if (obj instanceof WorkConfirm.UnderData) {
                WorkConfirm.UnderData model = (WorkConfirm.UnderData) obj;
                // Flips the header's expansion and rebuilds the rows, hiding or showing its
                // records.
                model.setShow(!model.isShow());
                updateList();
            } else {
                Intent intent;
                WorkConfirm.PerformanceData model = (WorkConfirm.PerformanceData) obj;
                // Dispatches on the record's period type string; a type matching no branch does
                // nothing.
                if (model.getType().equals("Day")) {
                    intent = new Intent(mContext, DayPlanDetailV2Activity.class);
                    intent.putExtra("action", "action_for_plan_view_under");
                    intent.putExtra("performance_id", model.getPerformanceID());
                    intent.putExtra("detail_id", model.getDetailID());
                    // typeValue is parsed with the pattern yyyyMMdd and passed on as a Date.
                    intent.putExtra("date", Utils.getDate(model.getTypeValue(), "yyyyMMdd"));
                    intent.putExtra("summary_allow", false);
                    startActivity(intent);
                } else if (model.getType().equals("Week")) {
                    intent = new Intent(mContext, WeekPlanDetailV2Activity.class);
                    intent.putExtra("action", "action_for_plan_view_under");
                    Calendar cal = Calendar.getInstance();
                    cal.setTime(Utils.getDate(model.getTypeValue(), "yyyyMMdd"));
                    Date tranDay = cal.getTime();
                    // Indexes 0 and 6 of the dateToWeek result are used as the first and last day,
                    // so it must hold seven dates; the label is first-day month, month text, first
                    // day, day text, "-", last day, day text.
                    List<Date> dates = Utils.dateToWeek(tranDay);
                    StringBuilder timeBuilder = new StringBuilder();
                    timeBuilder.append(Utils.getMonth(dates.get(0))).append(getString(R.string.month))
                            .append(Utils.getDay(dates.get(0))).append(getString(R.string.day))
                            .append("-").append(Utils.getDay(dates.get(6))).append(getString(R.string.day));
                    intent.putExtra("time", timeBuilder.toString());
                    intent.putExtra("performance_id", model.getPerformanceID());
                    intent.putExtra("detail_id", model.getDetailID());
                    // Year, month and day are parsed to ints from the strings Utils returns for
                    // the record's own date.
                    intent.putExtra("year", Integer.parseInt(Utils.getYear(tranDay)));
                    intent.putExtra("month", Integer.parseInt(Utils.getMonth(tranDay)));
                    intent.putExtra("day", Integer.parseInt(Utils.getDay(tranDay)));
                    intent.putExtra("week_end_datetime", "");
                    startActivity(intent);
                } else if (model.getType().equals("Month")) {
                    intent = new Intent(mContext, MonthPlanDetailV2Activity.class);
                    intent.putExtra("action", "action_for_plan_view_under");
                    Calendar cal = Calendar.getInstance();
                    // Appending "01" turns a yyyyMM value into the first day of that month so it
                    // can be parsed with yyyyMMdd.
                    cal.setTime(Utils.getDate(model.getTypeValue() + "01", "yyyyMMdd"));
                    Date tranDay = cal.getTime();
                    intent.putExtra("time", Utils.getDayWithFormat(tranDay, "yyyy年MM月"));
                    intent.putExtra("performance_id", model.getPerformanceID());
                    intent.putExtra("detail_id", model.getDetailID());
                    intent.putExtra("year", Integer.parseInt(Utils.getYear(tranDay)));
                    intent.putExtra("month", Integer.parseInt(Utils.getMonth(tranDay)));
                    intent.putExtra("day", Integer.parseInt(Utils.getDay(tranDay)));
                    startActivity(intent);
                } else if (model.getType().equals("Month")) {
                    intent = new Intent(mContext, MonthPlanDetailV2Activity.class);
                    intent.putExtra("action", "action_for_plan_view_under");
                    Calendar cal = Calendar.getInstance();
                    cal.setTime(Utils.getDate(model.getTypeValue() + "01", "yyyyMMdd"));
                    Date tranDay = cal.getTime();
                    intent.putExtra("time", Utils.getDayWithFormat(tranDay, "yyyy年MM月"));
                    intent.putExtra("performance_id", model.getPerformanceID());
                    intent.putExtra("detail_id", model.getDetailID());
                    intent.putExtra("year", Integer.parseInt(Utils.getYear(tranDay)));
                    intent.putExtra("month", Integer.parseInt(Utils.getMonth(tranDay)));
                    intent.putExtra("day", Integer.parseInt(Utils.getDay(tranDay)));
                    startActivity(intent);
                } else if (model.getType().equals("Season")) {
                    // Season details receive only the two ids and the action.
                    intent = new Intent(mContext, SeasonPlanDetailV2Activity.class);
                    intent.putExtra("action", "action_for_plan_view_under");
                    intent.putExtra("detail_id", model.getDetailID());
                    intent.putExtra("performance_id", model.getPerformanceID());
                    startActivity(intent);
                } else if (model.getType().equals("Year")) {
                    intent = new Intent(mContext, YearPlanDetailV2Activity.class);
                    intent.putExtra("action", "action_for_plan_view_under");
                    intent.putExtra("detail_id", model.getDetailID());
                    intent.putExtra("performance_id", model.getPerformanceID());
                    // The label is the text before the first comma plus the year text; a value
                    // without a comma is used whole.
                    intent.putExtra("time", model.getTypeValue().split(",")[0] + getString(R.string.year));
                    startActivity(intent);
                }
            }
        }
    };

    /**
     * 组装JSON请求
     */
    private String getRequestJson() {
        // Builds the four request fields; if a put throws, the exception is printed and whatever
        // was already added is still serialized.
        JSONObject mParentJson = new JSONObject();
        try {
            mParentJson.put("command", "GET_Performance_ConfirmSummary_Under");
            mParentJson.put("sessionid", App.mSession);
            mParentJson.put("Type", type);
            mParentJson.put("Temp", temp);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mParentJson.toString();
    }

    private void updateList() {
        // Rebuilds rows in place from map in its key order.
        list.clear();
        for (WorkConfirm.UnderData under : map.keySet()) {
            list.add(under);
            // A collapsed header contributes only its own row.
            if (under.isShow()) {
                // A header whose record list is missing or empty is shown without records.
                if (map.get(under) != null && map.get(under).size() > 0) {
                    for (WorkConfirm.PerformanceData performance : map.get(under)) {
                        list.add(performance);
                    }
                }
            }
        }
        adapter.notifyDataSetChanged();
        // The empty view is shown only when the adapter reports no rows, such as when the response
        // had no headers.
        if (adapter.getCount() == 0) {
            empty.setVisibility(View.VISIBLE);
        } else {
            empty.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRefresh() {
        // The pull gesture reloads the currently selected tab.
        getWork();
    }
}
