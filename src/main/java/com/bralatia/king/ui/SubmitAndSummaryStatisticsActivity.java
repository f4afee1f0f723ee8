/*
 * Shows submission statistics for a day, week, month or year, and lets the user filter them or
 * download them as a spreadsheet. The key field names the active period tab. mFilterMap and
 * mValueMap hold, for each tab, the filter text and the chosen date, and getStatisticsRequestJson
 * turns the current entry into the JSON body that both network calls post. Tab clicks, picker
 * callbacks, popup choices and pull-to-refresh all end in getStatisticsRequest, whose reply
 * refills mSubAndSum, the list the adapter renders. getURLRequest instead asks for a file link and
 * hands it to FileLoaderManager to download into a Download folder.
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
import com.bralatia.king.adapter.SubmitAndSummaryStatisticsAdapter;
import com.bralatia.king.bean.SubmitAndSummaryStatistics;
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

@InjectLayer(R.layout.activity_submit_and_summary_statistics)
public class SubmitAndSummaryStatisticsActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Views whose binder names onClick send their clicks to the private onClick method below; the
     * other injected views are only read or restyled.
     */
    @InjectView(binders = {@InjectBinder( method = "onClick", listeners = OnClick.class)})
    RelativeLayout returnLayout;
    @InjectView
    TextView mTitleTv;

    // 选择条
    @InjectView(binders = {@InjectBinder(method = "onClick", listeners = OnClick.class)})
    LinearLayout mDayLl;
    @InjectView
    TextView mDayTv;
    @InjectView
    View mDayLine;
    @InjectView(binders = {@InjectBinder(method = "onClick", listeners = OnClick.class)})
    LinearLayout mWeekLl;
    @InjectView
    TextView mWeekTv;
    @InjectView
    View mWeekLine;
    @InjectView(binders = {@InjectBinder(method = "onClick", listeners = OnClick.class)})
    LinearLayout mMonthLl;
    @InjectView
    TextView mMonthTv;
    @InjectView
    View mMonthLine;
    @InjectView(binders = {@InjectBinder(method = "onClick", listeners = OnClick.class)})
    LinearLayout mYearLl;
    @InjectView
    TextView mYearTv;
    @InjectView
    View mYearLine;

    // 日期选择器
    @InjectView
    HorizontalScrollWeek mDaySelectHsw;
    @InjectView
    HorizontalPicker mWeekHp;
    @InjectView
    HorizontalPicker mMonthHp;
    @InjectView
    HorizontalPicker mYearHp;

    @InjectView(binders = {@InjectBinder(method = "onClick", listeners = OnClick.class)})
    RelativeLayout mOverflowRlyt;

    // View
    @InjectView
    SwipeRefreshLayout mSwipeLayout;
    @InjectView
    ListView mDataLv;

    // 数据更新
    private boolean isCancel;
    /**
     * Incremented by every list request; a reply is applied only if its captured number still
     * equals this field, so only the latest request can fill the list.
     */
    private int mRequestSeq;
    private SubmitAndSummaryStatisticsAdapter adapter;
    /**
     * Shared with the adapter by reference: replies clear and refill this same list, then notify
     * the adapter, so the field must not be pointed at a new list.
     */
    private ArrayList<SubmitAndSummaryStatistics> mSubAndSum;

    /**
     * Active tab, one of "Day", "Week", "Month" or "Year"; it selects the entries of both maps and
     * is sent to the server as Type.
     */
    private String key;
    private HashMap<String, String> mFilterMap;// 过滤选项缓存
    /**
     * Each tab keeps its own date, so returning to a tab requests the date last picked there; all
     * four start at the current time.
     */
    private HashMap<String, Date> mValueMap;// 值选项缓存

    // PopupWindow
    private TickWindow mPopupWindow;
    /**
     * Popup labels: the first three are filter labels, each the prefix "显示" followed by a
     * two-character filter value, and the last one starts a download.
     */
    private ArrayList<String> mOverFlowList;

    private Activity mContext;

    /**
     * Runs once after view injection. The spinner starts on and pull-to-refresh off until the
     * first reply. The maps are filled before the popup is built because its initial label is read
     * from mFilterMap, and the Day tab is shown first to match key.
     */
    @InjectInit
    private void init() {
        RelativeLayout titleBar = (RelativeLayout) findViewById(R.id.titleBar);
        titleBar.setBackgroundColor(App.themeColor);

        mContext = this;

        mTitleTv.setText(getResources().getString(R.string.title_activity_submit_and_summary_statistics));

        mSwipeLayout.setColorSchemeResources(R.color.holo_red_light, R.color.holo_orange_light, R.color.holo_blue_light,
                R.color.holo_green_dark);

        mSwipeLayout.setOnRefreshListener(this);

        // Offsets the spinner by 32 dp converted to pixels, e.g. 64 px at density 2.0.
        mSwipeLayout.setProgressViewOffset(true, 0, (int) (32.0F * getResources().getDisplayMetrics().density));
        mSwipeLayout.setSize(SwipeRefreshLayout.DEFAULT);
        mSwipeLayout.setRefreshing(true);
        mSwipeLayout.setEnabled(false);

        mOverFlowList = new ArrayList<>();
        mOverFlowList.add("显示全部");
        mOverFlowList.add("显示未交");
        mOverFlowList.add("显示已交");
        mOverFlowList.add("下载清单");

        key = "Day";

        mFilterMap = new HashMap<>();
        mFilterMap.put("Day", "全部");
        mFilterMap.put("Week", "全部");
        mFilterMap.put("Month", "全部");
        mFilterMap.put("Year", "全部");

        mValueMap = new HashMap<>();

        mValueMap.put("Day", Calendar.getInstance().getTime());
        mValueMap.put("Week", Calendar.getInstance().getTime());
        mValueMap.put("Month", Calendar.getInstance().getTime());
        mValueMap.put("Year", Calendar.getInstance().getTime());

        mDayLine.setBackgroundColor(App.themeColor);
        mWeekLine.setBackgroundColor(App.themeColor);
        mMonthLine.setBackgroundColor(App.themeColor);
        mYearLine.setBackgroundColor(App.themeColor);

        // Every tab is reset first, then only the Day picker, underline and title color are turned
        // on.
        clearSelect();

        mWeekHp.setListener(dateClickListener);
        mMonthHp.setListener(dateClickListener);
        mYearHp.setListener(dateClickListener);

        mDaySelectHsw.setVisibility(View.VISIBLE);

        mDaySelectHsw.setVisibility(View.VISIBLE);
        mDayLine.setVisibility(View.VISIBLE);
        mDayTv.setTextColor(App.themeColor);

        // The popup receives the current filter in label form, e.g. "显示全部" for the default "全部",
        // which matches one of the list entries.
        mPopupWindow = new TickWindow(this, itemClickListener, mOverFlowList, "显示" + mFilterMap.get(key));
        isCancel = false;

        mDaySelectHsw.setListener(listener);

        mSubAndSum = new ArrayList<>();

        adapter = new SubmitAndSummaryStatisticsAdapter(mContext, mSubAndSum);
        mDataLv.setAdapter(adapter);

        getStatisticsRequest();// 初始化更新数据
    }

    /**
     * A tab click marks any running load for cancelling, switches key, resets the selector and
     * shows only that tab's picker. It then breaks to the shared getStatisticsRequest at the end,
     * which reloads with that tab's stored filter and date. Back and the overflow button return
     * early, so they never reload.
     */
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.returnLayout:
                finish();
                return;
            case R.id.mDayLl:
                if (mSwipeLayout.isRefreshing())
                    isCancel = true;

                key = "Day";

                clearSelect();

                mDaySelectHsw.setVisibility(View.VISIBLE);

                mDaySelectHsw.setVisibility(View.VISIBLE);
                mDayLine.setVisibility(View.VISIBLE);
                mDayTv.setTextColor(App.themeColor);
                break;
            case R.id.mWeekLl:
                if (mSwipeLayout.isRefreshing())
                    isCancel = true;

                key = "Week";

                Calendar mWCal = Calendar.getInstance();
                mWCal.setTime(mValueMap.get(key));

                clearSelect();

                mWeekHp.setVisibility(View.VISIBLE);

                mWeekLine.setVisibility(View.VISIBLE);
                mWeekTv.setTextColor(App.themeColor);
                break;
            case R.id.mMonthLl:
                if (mSwipeLayout.isRefreshing())
                    isCancel = true;

                key = "Month";

                Calendar mMCal = Calendar.getInstance();
                mMCal.setTime(mValueMap.get(key));

                clearSelect();

                mMonthHp.setVisibility(View.VISIBLE);

                mMonthLine.setVisibility(View.VISIBLE);
                mMonthTv.setTextColor(App.themeColor);

                break;
            case R.id.mYearLl:
                if (mSwipeLayout.isRefreshing())
                    isCancel = true;

                key = "Year";

                Calendar mYCal = Calendar.getInstance();
                mYCal.setTime(mValueMap.get(key));

                clearSelect();

                mYearHp.setVisibility(View.VISIBLE);

                mYearLine.setVisibility(View.VISIBLE);
                mYearTv.setTextColor(App.themeColor);

                break;
            case R.id.mOverflowRlyt:
                // The label is rebuilt from the current tab's filter before showing, since each
                // tab keeps its own choice.
                mPopupWindow.setType("显示" + mFilterMap.get(key));
                mPopupWindow.showPopupWindow(mOverflowRlyt);
                return;
        }
        getStatisticsRequest();
    }

    /**
     * Hides all four pickers and underlines and greys all four titles; callers then turn on just
     * one tab, so a switch cannot leave two pickers visible.
     */
    private void clearSelect() {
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
     * Builds the request body from the current tab. isDownload picks the download command or the
     * list command, and Value is the tab's stored date at the tab's precision: yyyyMMdd for Day
     * and Week, yyyyMM for Month, yyyy for Year. A JSONException is only printed, so the partly
     * filled object is still returned.
     */
    private String getStatisticsRequestJson(boolean isDownload) {
        JSONObject mParentJson = new JSONObject();

        try {
            if (isDownload)
                mParentJson.put("command", "GET_Performance_StatisticsDownload_Admin");
            else
                mParentJson.put("command", "GET_Performance_StatisticsPlan_Admin");
            mParentJson.put("sessionid", App.mSession);
            mParentJson.put("Filter", mFilterMap.get(key));
            mParentJson.put("Type", key);
            if (key.equals("Day") || key.equals("Week")) {
                mParentJson.put("Value", Utils.getDayWithFormat(mValueMap.get(key), "yyyyMMdd"));
            } else if (key.equals("Month")) {
                mParentJson.put("Value", Utils.getDayWithFormat(mValueMap.get(key), "yyyyMM"));
            } else if (key.equals("Year")) {
                mParentJson.put("Value", Utils.getDayWithFormat(mValueMap.get(key), "yyyy"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return mParentJson.toString();
    }

    /**
     * Asks the server for a download link for the current tab and starts a background download of
     * it. It shows the same spinner as list loads but neither changes nor checks mRequestSeq, so a
     * download reply never discards a list reply.
     */
    private void getURLRequest() {
        if (!mSwipeLayout.isRefreshing()) {
            mSwipeLayout.setRefreshing(true);
            mSwipeLayout.setEnabled(false);
        }

        LinkedHashMap<String, String> mParams = new LinkedHashMap<>();
        // The single entry under this key holds the whole JSON text built for the download
        // command.
        mParams.put("IOC_JUST_POST_ONE_STRING", getStatisticsRequestJson(true));

        InternetConfig config = new InternetConfig();
        config.setRequest_type(0);

        FastHttp.ajax("http://203.0.113.10:8804/WebInterface.aspx", mParams, config,
                new AjaxCallBack() {

                    // Tab and date are captured when the request is made, so the file name
                    // describes the period requested even if the user changes tab or date before
                    // the reply arrives.
                    private final String requestKey = key;
                    private final Date requestDate = mValueMap.get(key);

                    @Override
                    public boolean stop() {
                        // This callback never asks to stop, so a download reply is handled
                        // regardless of later tab switches.
                        return false;
                    }

                    @Override
                    public void callBack(ResponseEntity responseEntity) {
                        try {
                            JSONObject obj = new JSONObject(responseEntity.getContentAsString());
                            if (obj.getInt("resultcode") == 0) {
                                String fileUrl = obj.getString("fileurl");

                                FileUtils fileUtils = new FileUtils();
                                String savePath = "Download/";
                                if (!fileUtils.isFolderExist(savePath))
                                    fileUtils.creatSDDir(savePath);

                                String fileName = getResources().getString(R.string.title_activity_submit_and_summary_statistics);

                                if (requestKey.equals("Day") || requestKey.equals("Week")) {
                                    fileName += Utils.getDayWithFormat(requestDate, "yyyyMMdd");
                                } else if (requestKey.equals("Month")) {
                                    fileName += Utils.getDayWithFormat(requestDate, "yyyyMM");
                                } else if (requestKey.equals("Year")) {
                                    fileName += Utils.getDayWithFormat(requestDate, "yyyy");
                                }

                                // Picks the first free name: if X.xls and X(1).xls already exist
                                // in Download, the loop ends with i = 2 and the file becomes
                                // X(2).xls.
                                int i = 0;
                                String fileN = fileName;
                                while (fileUtils.isFileExist(savePath + fileN + ".xls")) {
                                    fileN = fileName + "(" + (++i) + ")";
                                }

                                // fileN only probes candidates; the final name is rebuilt from i
                                // and gives the same result.
                                if (i == 0)
                                    fileName = fileName + ".xls";
                                else
                                    fileName = fileName + "(" + i + ").xls";

                                // 配置Notification样式
                                NotfiEntity entity = new NotfiEntity();
                                entity.setLayout_id(R.layout.download_helper);
                                entity.setIcon_id(R.id.mIconIv);
                                entity.setProgress_id(R.id.mDownloadPb);
                                entity.setProgress_txt_id(R.id.mRateTv);
                                entity.setClazz(null);// TODO:未处理相应Notification触发

                                // The target path joins the SD root from FileUtils, the Download
                                // folder and the chosen name; the entity above supplies the
                                // notification layout and the view ids for its progress.
                                FileLoaderManager.download(fileUrl,
                                        fileUtils.getSDPATH() + savePath + fileName, 3,
                                        entity, fileName);

                                // The toast names the saved file as soon as the download is
                                // started, not when it finishes.
                                showToast(
                                        "文件\"" + fileName + "\"保存在Download文件夹中");
                            } else {
                                showToast("下载清单失败");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            showToast("下载清单失败");
                        }

                        // Reached after success and after both handled failures, so the spinner
                        // stops and pull-to-refresh comes back.
                        mSwipeLayout.setRefreshing(false);
                        mSwipeLayout.setEnabled(true);
                    }
                });
    }

    /**
     * Loads the list for the current tab, filter and date. The spinner is turned on and
     * pull-to-refresh disabled only if it is not already spinning, so repeated calls don't restart
     * it.
     */
    private void getStatisticsRequest() {
        if (!mSwipeLayout.isRefreshing()) {
            mSwipeLayout.setRefreshing(true);
            mSwipeLayout.setEnabled(false);
        }

        LinkedHashMap<String, String> mParams = new LinkedHashMap<>();
        mParams.put("IOC_JUST_POST_ONE_STRING", getStatisticsRequestJson(false));

        InternetConfig config = new InternetConfig();
        config.setRequest_type(0);

        FastHttp.ajax("http://203.0.113.10:8804/WebInterface.aspx", mParams, config,
                new AjaxCallBack() {

                    private final String requestKey = key;
                    // Fixed when the request is made: a Day request gets 1, and a Week request
                    // started before that reply gets 2. When the Day reply then arrives, 1 != 2,
                    // so it is dropped and cannot overwrite the Week rows.
                    private final int requestSeq = ++mRequestSeq;

                    @Override
                    public boolean stop() {
                        // Asks the library to stop once a tab switch happened during a load and
                        // this request belongs to a different tab from the one now shown.
                        return isCancel && !requestKey.equals(key);
                    }

                    @Override
                    public void callBack(ResponseEntity responseEntity) {
                        // A dropped stale reply leaves the spinner alone; the newest request's
                        // reply turns it off.
                        if (requestSeq != mRequestSeq)
                            return;
                        System.out.println("调试::" + responseEntity.getContentAsString());
                        // Only status 0 has its body parsed; any other status leaves the list
                        // unchanged but still ends the spinner.
                        switch (responseEntity.getStatus()) {
                            case 0:
                                Gson gson = new Gson();
                                Result result = null;
                                try {
                                    result = gson.fromJson(responseEntity.getContentAsString(), Result.class);
                                } catch (JsonParseException e) {
                                    e.printStackTrace();
                                }
                                // Old rows are replaced only when the reply parses with ResultCode
                                // 0 and a DataSet. A parse error or any other result keeps the
                                // previous rows, and an empty DataSet clears the list.
                                if (result != null && result.getResultCode() == 0 && result.getDataSet() != null) {
                                    mSubAndSum.clear();
                                    for (SubmitAndSummaryStatistics statistics :
                                            result.getDataSet()) {
                                        mSubAndSum.add(statistics);
                                    }
                                    adapter.notifyDataSetChanged();
                                }
                                break;
                            default:
                                break;
                        }

                        mSwipeLayout.setRefreshing(false);
                        mSwipeLayout.setEnabled(true);
                    }
                });
    }

    /**
     * Shared by the week, month and year pickers: a picked date is stored under the active tab,
     * whose picker is the visible one, and the list reloads; a null date is ignored.
     */
    private HorizontalPicker.DateClickListener dateClickListener = new HorizontalPicker.DateClickListener() {

        @Override
        public void CallBack(Date date) {
            if (date != null) {
                mValueMap.put(key, date);
                getStatisticsRequest();
            }
        }
    };

    /**
     * The download label starts getURLRequest. Any other label is a filter, and its characters at
     * index 2 and 3 are stored before reloading, e.g. "显示未交" becomes "未交", the same form as the
     * "全部" default.
     */
    private IViewItemClickListener itemClickListener = new IViewItemClickListener() {
        @Override
        public void onViewItemClick(Object arg) {
            if (arg.toString().equals("下载清单")) {
                getURLRequest();
            } else {
                mFilterMap.put(key, arg.toString().substring(2, 4));
                getStatisticsRequest();
            }
        }
    };

    /**
     * Day-strip callback: stores the picked date for the active tab and reloads.
     */
    private HorizontalScrollWeek.DateClickListener listener = new HorizontalScrollWeek.DateClickListener() {

        @Override
        public void CallBack(Date date) {
            mValueMap
                    .put(key, date);
            getStatisticsRequest();
        }
    };

    /**
     * Pull-to-refresh reloads the current tab with its stored filter and date.
     */
    @Override
    public void onRefresh() {
        getStatisticsRequest();
    }

    /**
     * Gson target for list replies. Gson fills fields by name, so command, ResultCode, ResultDesc
     * and DataSet must match the reply's JSON keys exactly, including case.
     */
    class Result {
        private String command;
        private int ResultCode;
        private String ResultDesc;
        private ArrayList<SubmitAndSummaryStatistics> DataSet;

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

        public ArrayList<SubmitAndSummaryStatistics> getDataSet() {
            return DataSet;
        }

        public void setDataSet(ArrayList<SubmitAndSummaryStatistics> dataSet) {
            DataSet = dataSet;
        }
    }

}
