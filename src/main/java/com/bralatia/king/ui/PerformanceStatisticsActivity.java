/*
 * Shows a per-department performance summary for one chosen period (day, week, month or year) and
 * filter, and can fetch a downloadable spreadsheet of the same query. init sets the starting state
 * and issues the first request. After that, tab clicks, the date pickers, pull-to-refresh and the
 * overflow menu each update `key`, `mValueMap` or `mFilterMap`, then call getStatisticsRequest,
 * which posts the JSON built by getStatisticsRequestJson. Its callback parses the reply into
 * Result, groups users under their departments and hands both to a new adapter. The swipe layout's
 * refreshing flag acts as a busy indicator: the request methods set it and their callbacks clear
 * it.
 */
package com.bralatia.king.ui;

import android.app.Activity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.pc.ioc.download.FileLoaderManager;
import com.android.pc.ioc.download.NotfiEntity;
import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.internet.AjaxCallBack;
import com.android.pc.ioc.internet.FastHttp;
import com.android.pc.ioc.internet.InternetConfig;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.ioc.view.listener.OnClick;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.bralatia.king.R;
import com.bralatia.king.adapter.PerformanceStatisticsAdapter;
import com.bralatia.king.bean.PerformanceStatistics;
import com.bralatia.king.bean.PerformanceStatistics.Department;
import com.bralatia.king.common.IViewItemClickListener;
import com.bralatia.king.config.App;
import com.bralatia.king.ui.popupwindow.TickWindow;
import com.bralatia.king.util.FileUtils;
import com.bralatia.king.util.Utils;
import com.bralatia.king.widget.HorizontalPicker;
import com.bralatia.king.widget.HorizontalScrollWeek;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered as the swipe layout's refresh listener in init, so a pull-down calls onRefresh and
 * re-queries with the current period, date and filter.
 */
@InjectLayer(R.layout.activity_performance_statistics)
public class PerformanceStatisticsActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    @InjectView
    ListView mDataLv;
    @InjectView
    TextView mTitleTv;

    /**
     * The binder looks up the handler by the string "onClick", so renaming the private onClick
     * method silently removes click handling from every view bound this way.
     */
    @InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "onClick"))
    RelativeLayout returnLayout;

    @InjectView
    SwipeRefreshLayout mSwipeLayout;
    @InjectView
    HorizontalScrollWeek mDaySelectHsw;
    @InjectView
    HorizontalPicker mWeekHp;
    @InjectView
    HorizontalPicker mMonthHp;
    @InjectView
    HorizontalPicker mYearHp;
    @InjectView
    View mDayLine;
    @InjectView
    View mWeekLine;
    @InjectView
    View mMonthLine;
    @InjectView
    View mYearLine;

    @InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "onClick"))
    LinearLayout mDayLl;
    @InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "onClick"))
    LinearLayout mWeekLl;
    @InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "onClick"))
    LinearLayout mMonthLl;
    @InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "onClick"))
    LinearLayout mYearLl;
    @InjectView
    TextView mDayTv;
    @InjectView
    TextView mWeekTv;
    @InjectView
    TextView mMonthTv;
    @InjectView
    TextView mYearTv;

    @InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "onClick"))
    RelativeLayout mOverflowRlyt;


    /**
     * 上下文
     */
    private Activity mContext;

    /**
     * 当前选择类型
     */
    private String key;

    /**
     * 过滤器
     */
    private HashMap<String, String> mFilterMap;
    /**
     * 选择的时间
     */
    private HashMap<String, Date> mValueMap;

    /**
     * 弹出菜单选项列表
     */
    private ArrayList<String> mOverFlowList;

    /**
     * 弹出菜单
     */
    private TickWindow mPopupWindow;

    /**
     * Set to true when a period tab is clicked while a request is still refreshing; the stats
     * callback's stop() combines it with a key comparison.
     */
    private boolean isCancel;

    /**
     * Replaced with a new instance on every successful stats response rather than updated in
     * place.
     */
    private PerformanceStatisticsAdapter adapter;

    /**
     * Departments in the order the server returned them; the adapter receives this list together
     * with `map`.
     */
    private ArrayList<PerformanceStatistics.Department> mDepartments;

    /**
     * Each department maps to the users whose DepartmentID equals its own, rebuilt on every
     * successful response.
     */
    private HashMap<PerformanceStatistics.Department, ArrayList<PerformanceStatistics>> map;

    /**
     * Incremented once per stats request, so only the most recently issued request matches it;
     * older callbacks use this to report themselves stale.
     */
    private int mRequestCount;

    /**
     * Runs once to set up theme colours, the swipe layout, the menu labels and the per-period
     * state, then fires the first stats request for the current month.
     */
    @InjectInit
    private void init() {
        RelativeLayout title_bar = (RelativeLayout) findViewById(R.id.titleBar);
        title_bar.setBackgroundColor(App.themeColor);
        mContext = this;
        mTitleTv.setText(getResources().getString(R.string.title_activity_performance_statistics));
        mSwipeLayout.setColorSchemeResources(
                R.color.holo_red_light, R.color.holo_orange_light,
                R.color.holo_blue_light, R.color.holo_green_dark);
        mSwipeLayout.setOnRefreshListener(this);
        // The progress circle offset is 32 dp converted to pixels; at density 2.0 it is 64 px.
        mSwipeLayout.setProgressViewOffset(true, 0, (int) (32 * getResources().getDisplayMetrics().density));
        mSwipeLayout.setSize(SwipeRefreshLayout.DEFAULT);
        // Refreshing starts true and pull is disabled, so the guard in getStatisticsRequest skips
        // re-arming and the user cannot trigger a second load during the first.
        mSwipeLayout.setRefreshing(true);
        mSwipeLayout.setEnabled(false);
        mDayLine.setBackgroundColor(App.themeColor);
        mWeekLine.setBackgroundColor(App.themeColor);
        mMonthLine.setBackgroundColor(App.themeColor);
        mYearLine.setBackgroundColor(App.themeColor);
        mOverFlowList = new ArrayList<String>();
        mOverFlowList.add("显示全部");
        mOverFlowList.add("显示未交");
        mOverFlowList.add("显示已交");
        mOverFlowList.add("下载清单");
        // Month is the default period; the month picker, underline and label are highlighted below
        // to match.
        key = "Month";

        // Each period keeps its own filter, so switching tabs restores that tab's last filter
        // instead of sharing one.
        mFilterMap = new HashMap<String, String>();
        mFilterMap.put("Day", "全部");//显示全部，显示未交，显示已交
        mFilterMap.put("Week", "全部");
        mFilterMap.put("Month", "全部");
        mFilterMap.put("Year", "全部");

        // Each period also keeps its own selected date, starting at the current time.
        mValueMap = new HashMap<String, Date>();
        mValueMap.put("Day", Calendar.getInstance().getTime());
        mValueMap.put("Week", Calendar.getInstance().getTime());
        mValueMap.put("Month", Calendar.getInstance().getTime());
        mValueMap.put("Year", Calendar.getInstance().getTime());

        clearSelect();

        mWeekHp.setListener(dateClickListener);
        mMonthHp.setListener(dateClickListener);
        mYearHp.setListener(dateClickListener);
        mMonthHp.setVisibility(View.VISIBLE);
        mMonthLine.setVisibility(View.VISIBLE);
        mMonthTv.setTextColor(App.themeColor);

        // The popup's ticked label is "显示" plus the current filter, which is the same text as the
        // matching menu entry.
        mPopupWindow = new TickWindow(this, itemClickListener, mOverFlowList, "显示" + mFilterMap.get(key));

        isCancel = false;

        mDaySelectHsw.setListener(listener);

        getStatisticsRequest();
    }

    /**
     * Period tabs switch `key`, restyle the tabs and then drop out of the switch to re-query; the
     * back button and the overflow button return early so no request is sent.
     */
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.returnLayout: {
                finish();
                return;
            }
            case R.id.mDayLl: {
                // A request started for the previous period may still be running; flagging it lets
                // that request's stop() see that `key` has changed.
                if (mSwipeLayout.isRefreshing()) {
                    isCancel = true;
                }
                key = "Day";
                clearSelect();
                mDaySelectHsw.setVisibility(View.VISIBLE);
                mDaySelectHsw.setVisibility(View.VISIBLE);
                mDayLine.setVisibility(View.VISIBLE);
                mDayTv.setTextColor(App.themeColor);
                break;
            }
            case R.id.mWeekLl: {
                if (mSwipeLayout.isRefreshing()) {
                    isCancel = true;
                }
                key = "Week";
                Calendar mWCal = Calendar.getInstance();
                mWCal.setTime(mValueMap.get(key));
                clearSelect();
                mWeekHp.setVisibility(View.VISIBLE);
                mWeekLine.setVisibility(View.VISIBLE);
                mWeekTv.setTextColor(App.themeColor);
                break;
            }
            case R.id.mMonthLl: {
                if (mSwipeLayout.isRefreshing()) {
                    isCancel = true;
                }
                key = "Month";
                Calendar mMCal = Calendar.getInstance();
                mMCal.setTime(mValueMap.get(key));
                clearSelect();
                mMonthHp.setVisibility(View.VISIBLE);
                mMonthLine.setVisibility(View.VISIBLE);
                mMonthTv.setTextColor(App.themeColor);
                break;
            }
            case R.id.mYearLl: {
                if (mSwipeLayout.isRefreshing()) {
                    isCancel = true;
                }
                key = "Year";
                Calendar mYCal = Calendar.getInstance();
                mYCal.setTime(mValueMap.get(key));
                clearSelect();
                mYearHp.setVisibility(View.VISIBLE);
                mYearLine.setVisibility(View.VISIBLE);
                mYearTv.setTextColor(App.themeColor);
                break;
            }
            // The tick is refreshed from the current period's filter before showing, because each
            // period can hold a different filter.
            case R.id.mOverflowRlyt: {
                mPopupWindow.setType("显示" + mFilterMap.get(key));
                mPopupWindow.showPopupWindow(mOverflowRlyt);
                return;
            }
            default:
                break;
        }
        // Reached only after a period tab click, so the new period is queried with its own stored
        // date and filter.
        getStatisticsRequest();
    }

    /**
     * 将状态都变为灰色
     */
    private void clearSelect() {
        // Hides every picker and underline and greys every label; callers then re-show only the
        // selected period's views.
        mDaySelectHsw.setVisibility(View.GONE);
        mWeekHp.setVisibility(View.GONE);
        mMonthHp.setVisibility(View.GONE);
        mYearHp.setVisibility(View.GONE);

        mDayLine.setVisibility(View.GONE);
        mWeekLine.setVisibility(View.GONE);
        mMonthLine.setVisibility(View.GONE);
        mYearLine.setVisibility(View.GONE);

        mDayTv.setTextColor(getResources().getColor(R.color.grey_text_title));
        mWeekTv.setTextColor(getResources().getColor(R.color.grey_text_title));
        mMonthTv.setTextColor(getResources().getColor(R.color.grey_text_title));
        mYearTv.setTextColor(getResources().getColor(R.color.grey_text_title));
    }

    /**
     * Builds the request body from the current `key`, so it must be called while `key` still names
     * the period being queried.
     */
    private String getStatisticsRequestJson(boolean isDownload) {
        JSONObject mParentJson = new JSONObject();
        try {
            if (isDownload) {
                mParentJson.put("command", "GET_Performance_SummaryDownload_Admin");
            } else {
                mParentJson.put("command", "GET_Performance_SummaryPlan_Admin");
            }
            mParentJson.put("sessionid", App.mSession);
            mParentJson.put("Filter", mFilterMap.get(key));
            mParentJson.put("Type", key);
            // Day and Week send a full yyyyMMdd date, Month sends yyyyMM and Year sends yyyy, so
            // any day inside the same month gives the same Month value.
            if (key.equals("Day") || key.equals("Week")) {
                mParentJson.put("Value", Utils.getDayWithFormat(mValueMap.get(key), "yyyyMMdd"));
            } else if (key.equals("Month")) {
                mParentJson.put("Value", Utils.getDayWithFormat(mValueMap.get(key), "yyyyMM"));
            } else if (key.equals("Year")) {
                mParentJson.put("Value", Utils.getDayWithFormat(mValueMap.get(key), "yyyy"));
            }
        } catch (JSONException e) {
            // On failure the partly built object is still serialized and sent.
            e.printStackTrace();
        }
        return mParentJson.toString();
    }

    /**
     * Handles overflow menu picks: the download entry starts a file request, and any other entry
     * becomes the filter for the current period only.
     */
    private IViewItemClickListener itemClickListener = new IViewItemClickListener() {
        @Override
        public void onViewItemClick(Object obj) {
            if (obj.toString().equals("下载清单")) {
                getURLRequest();
            } else {
                // Menu labels are a two-character prefix plus a two-character filter value;
                // characters 2 to 3 are kept, giving the same form as the "全部" defaults in init.
                mFilterMap.put(key, obj.toString().substring(2, 4));
                getStatisticsRequest();
            }
        }
    };

    /**
     * Shared by the week, month and year pickers; a null date is ignored, so neither the stored
     * date nor the list changes.
     */
    private HorizontalPicker.DateClickListener dateClickListener = new HorizontalPicker.DateClickListener() {
        @Override
        public void CallBack(Date mCurrentDate) {
            if (mCurrentDate != null) {
                mValueMap.put(key, mCurrentDate);
                getStatisticsRequest();
            }
        }
    };

    /**
     * The day scroller's date is stored without a null check before re-querying.
     */
    private HorizontalScrollWeek.DateClickListener listener = new HorizontalScrollWeek.DateClickListener() {
        @Override
        public void CallBack(Date mCurrentDate) {
            mValueMap.put(key, mCurrentDate);
            getStatisticsRequest();
        }
    };

    /**
     * 通过下载URL下载离线文件
     */
    private void getURLRequest() {

        // Only arms the spinner if nothing is loading, so an in-flight stats request keeps its
        // state.
        if (!mSwipeLayout.isRefreshing()) {
            mSwipeLayout.setRefreshing(true);
            mSwipeLayout.setEnabled(false);
        }

        LinkedHashMap<String, String> mParams = new LinkedHashMap<String, String>();
        // The whole JSON body travels as the one value of this single parameter.
        mParams.put("IOC_JUST_POST_ONE_STRING", getStatisticsRequestJson(true));

        InternetConfig config = new InternetConfig();
        config.setRequest_type(0);

        FastHttp.ajax("http://203.0.113.10:8804/WebInterface.aspx", mParams, config, new AjaxCallBack() {
            @Override
            public boolean stop() {
                // Always false, so a download reply is never treated as stale, even after the
                // period or date has changed.
                return false;
            }

            // These initializers run when the callback object is created, before the request is
            // sent, so the file name reflects the query that was sent even if the user switches
            // period meanwhile.
            private final String requestKey = key;
            private final Date requestDate = mValueMap.get(key);

            @Override
            public void callBack(ResponseEntity re) {
                try {
                    JSONObject obj = new JSONObject(re.getContentAsString());
                    // A result code of 0 means success; this reads the raw JSON key in lowercase,
                    // unlike the Result class used for stats.
                    if (obj.getInt("resultcode") == 0) {
                        String fileUrl = obj.getString("fileurl");
                        FileUtils fileUtils = new FileUtils();
                        String savePath = "Download/";
                        // The Download folder under the SD path is created on first use.
                        if (!fileUtils.isFolderExist(savePath)) {
                            fileUtils.creatSDDir(savePath);
                        }
                        String mFileName = getResources().getString(R.string.title_activity_performance_statistics);
                        if (requestKey.equals("Day") || requestKey.equals("Week")) {
                            mFileName += Utils.getDayWithFormat(requestDate, "yyyyMMdd");
                        } else if (requestKey.equals("Month")) {
                            mFileName += Utils.getDayWithFormat(requestDate, "yyyyMM");
                        } else if (requestKey.equals("Year")) {
                            mFileName += Utils.getDayWithFormat(requestDate, "yyyy");
                        }
                        // Finds a free name by appending a counter. If X.xls and X(1).xls already
                        // exist, the loop ends with i = 2 and the file becomes X(2).xls.
                        int i = 0;
                        String temp = mFileName;
                        while (true) {
                            if (fileUtils.isFileExist(savePath + temp + ".xls")) {
                                temp = mFileName + "(" + ++i + ")";
                            } else {
                                break;
                            }
                        }
                        // Rebuilds the final name from i, since `temp` holds the chosen name
                        // without the .xls extension.
                        if (i == 0) {
                            mFileName += ".xls";
                        } else {
                            mFileName += "(" + i + ").xls";
                        }
                        NotfiEntity entity = new NotfiEntity();
                        entity.setLayout_id(R.layout.download_helper);
                        entity.setIcon_id(R.id.mIconIv);
                        entity.setProgress_id(R.id.mDownloadPb);
                        entity.setProgress_txt_id(R.id.mRateTv);
                        entity.setClazz(null);
                        FileLoaderManager.download(fileUrl, fileUtils.getSDPATH() + savePath + mFileName, 3, entity, mFileName);
                        showToast("文件\"" + mFileName + "\"保存在Download文件夹中");
                    } else {
                        showToast("下载清单失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast("下载清单失败");
                }
                // Runs after both the success and the failure branch, re-enabling pull-to-refresh.
                mSwipeLayout.setRefreshing(false);
                mSwipeLayout.setEnabled(true);
            }
        });
    }

    /**
     * 获取绩效统计信息列表
     */
    private void getStatisticsRequest() {

        // Shows the spinner and blocks pulls only if not already refreshing, e.g. during a pull,
        // which sets refreshing itself.
        if (!mSwipeLayout.isRefreshing()) {
            mSwipeLayout.setRefreshing(true);
            mSwipeLayout.setEnabled(false);
        }

        LinkedHashMap<String, String> mParams = new LinkedHashMap<String, String>();
        mParams.put("IOC_JUST_POST_ONE_STRING", getStatisticsRequestJson(false));
        // Captured before sending, so the callback can compare it with later values of
        // mRequestCount.
        final int requestNo = ++mRequestCount;

        InternetConfig config = new InternetConfig();
        config.setRequest_type(0);

        FastHttp.ajax("http://203.0.113.10:8804/WebInterface.aspx", mParams, config, new AjaxCallBack() {
            // The period this request was built for, fixed when the callback object is created.
            private final String requestKey = key;

            @Override
            public boolean stop() {
                // && binds tighter than ||, so this is true when a newer request has been issued,
                // or when a tab switch during refresh set isCancel and `key` now differs. Example:
                // request 3 is pending and the user pulls again, so mRequestCount becomes 4 and
                // request 3 reports stop.
                return isCancel && !requestKey.equals(key) || requestNo != mRequestCount;
            }

            @Override
            public void callBack(ResponseEntity re) {
                // Only status 0 is parsed; any other status leaves the current list on screen and
                // just ends the spinner.
                switch (re.getStatus()) {
                    case 0: {
                        // Both collections are replaced before parsing; if parsing fails, the
                        // adapter still holds the previous ones.
                        mDepartments = new ArrayList<Department>();
                        map = new HashMap<Department, ArrayList<PerformanceStatistics>>();
                        Gson gson = new Gson();
                        Result result = null;
                        try {
                            result = gson.fromJson(re.getContentAsString(), Result.class);
                        } catch (JsonParseException e) {
                            e.printStackTrace();
                        }
                        // All four checks must pass before the list is rebuilt; a missing
                        // department or user set keeps the old display.
                        if (result != null && result.getResultCode() == 0 && result.getDepartmentDataSet() != null
                                && result.getUserDataSet() != null) {
                            // Groups users by matching DepartmentID, scanning every user for each
                            // department. Users whose ID matches no department are not shown.
                            for (int i = 0; i < result.getDepartmentDataSet().size(); i++) {
                                Department department = result.getDepartmentDataSet().get(i);
                                department.setVisibility(true);
                                mDepartments.add(department);
                                ArrayList<PerformanceStatistics> list = new ArrayList<PerformanceStatistics>();
                                for (int j = 0; j < result.getUserDataSet().size(); j++) {
                                    PerformanceStatistics statistics = result.getUserDataSet().get(j);
                                    if (statistics.getDepartmentID().equals(department.getDepartmentID())) {
                                        list.add(statistics);
                                    }
                                }
                                map.put(department, list);
                            }
                            adapter = new PerformanceStatisticsAdapter(mContext, mDepartments, map);
                            mDataLv.setAdapter(adapter);
                        }
                    }
                    break;
                }
                // Clears the spinner whatever the status or parse outcome, so pull-to-refresh
                // becomes usable again.
                mSwipeLayout.setRefreshing(false);
                mSwipeLayout.setEnabled(true);
            }
        });
    }

    @Override
    public void onRefresh() {
        // A pull re-runs the query with the current period, its stored date and its filter.
        getStatisticsRequest();
    }

    /**
     * Gson fills these fields by name, so the capitalised names must match the reply's JSON keys
     * exactly; renaming a field leaves it null or 0.
     */
    class Result {
        private String command;
        private int ResultCode;
        private String ResultDesc;
        private ArrayList<Department> DepartmentDataSet;
        private ArrayList<PerformanceStatistics> UserDataSet;

        public String getCommand() {
            return command;
        }

        public void setCommand(String command) {
            this.command = command;
        }

        public int getResultCode() {
            return ResultCode;
        }

        public void setResultCode(int resultCode) {
            ResultCode = resultCode;
        }

        public String getResultDesc() {
            return ResultDesc;
        }

        public void setResultDesc(String resultDesc) {
            ResultDesc = resultDesc;
        }

        public ArrayList<Department> getDepartmentDataSet() {
            return DepartmentDataSet;
        }

        public void setDepartmentDataSet(ArrayList<Department> departmentDataSet) {
            DepartmentDataSet = departmentDataSet;
        }

        public ArrayList<PerformanceStatistics> getUserDataSet() {
            return UserDataSet;
        }

        public void setUserDataSet(ArrayList<PerformanceStatistics> userDataSet) {
            UserDataSet = userDataSet;
        }
    }
}
