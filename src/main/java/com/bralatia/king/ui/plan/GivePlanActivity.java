/*
 * Shows the plans the user has handed down, as a paged list with three status tabs (acceptance,
 * unfinished, finished) loaded from a web interface. Tab clicks, pull-to-refresh, load-more and an
 * EventBus message each set the shared status and page fields and then call getRecord, which posts
 * a JSON command built from those fields. Each request carries a sequence number, so only the
 * newest response updates the list. Tapping a row opens a day, week or month detail screen chosen
 * by the row's templet. The activity registers with EventBus in initData and unregisters in
 * onDestroy.
 */
package com.bralatia.king.ui.plan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.pc.ioc.event.EventBus;
import com.android.pc.ioc.internet.AjaxCallBack;
import com.android.pc.ioc.internet.FastHttp;
import com.android.pc.ioc.internet.InternetConfig;
import com.android.pc.ioc.internet.ResponseEntity;
import com.google.gson.Gson;
import com.bralatia.king.R;
import com.bralatia.king.adapter.GivePlanRecordAdapter;
import com.bralatia.king.bean.AssignData;
import com.bralatia.king.bean.MessageBus;
import com.bralatia.king.config.App;
import com.bralatia.king.ui.BaseActivity;
import com.bralatia.king.util.Utils;
import com.bralatia.king.widget.SwipeRefresh;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 下达计划页面
 */
public class GivePlanActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,SwipeRefresh.OnLoadListener {

    private Activity mContext;

    private RelativeLayout returnLayout,mOverflowRlyt;
    private LinearLayout headBgLayout;//标题背景
    private View underline;//已选中标题的选中线
    private TextView mTitleTv,mUnfinishedTv,mFinishedTv,mAcceptanceTv;
    private LinearLayout mAcceptanceLl,mUnfinishedLl,mFinishedLl;//标题布局
    private ListView mGivePlanRecordLv;
    private ImageButton mDotsIbt;//头部三个点
    private SwipeRefresh mSwipeLayout;//下拉刷新

    private View mAcceptanceLine,mUnfinishedLine,mFinishedLine;//标题的三条线

    /**
     * Holds the rows shown on screen; the adapter is built on this same list, so clearing or
     * adding here and then calling notifyDataSetChanged updates the view.
     */
    private ArrayList<AssignData> list;
    private GivePlanRecordAdapter adapter;

    private EventBus mEventBus = EventBus.getDefault();

    /**
     * Localized text of the selected tab, sent to the server as the Status field, so the string
     * resources must match what the server expects.
     */
    private String status;//状态
    /**
     * One-based page index; it is reset to 1 on every refresh or tab switch and incremented by
     * load-more.
     */
    private int page;//页码
    /**
     * Read by the running request's stop() callback; setting it true asks the HTTP layer to stop
     * that request.
     */
    private boolean isCancel;
    /**
     * Incremented by each getRecord call; a callback whose captured number differs from this value
     * belongs to an older request and is ignored.
     */
    private int requestSeq;//请求序号


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_give_plan);
        RelativeLayout titleBar = (RelativeLayout)findViewById(R.id.titleBar);
        titleBar.setBackgroundColor(App.themeColor);
        initView();
        initData();
    }

    private void initView() {
        returnLayout = (RelativeLayout)findViewById(R.id.returnLayout);
        mOverflowRlyt = (RelativeLayout)findViewById(R.id.mOverflowRlyt);

        mAcceptanceLl = (LinearLayout)findViewById(R.id.mAcceptanceLl);
        mUnfinishedLl = (LinearLayout)findViewById(R.id.mUnfinishedLl);
        mFinishedLl = (LinearLayout)findViewById(R.id.mFinishedLl);

        mTitleTv = (TextView)findViewById(R.id.mTitleTv);
        mUnfinishedTv = (TextView)findViewById(R.id.mUnfinishedTv);
        mFinishedTv = (TextView)findViewById(R.id.mFinishedTv);
        mAcceptanceTv = (TextView)findViewById(R.id.mAcceptanceTv);
        mGivePlanRecordLv = (ListView)findViewById(R.id.mGivePlanRecordLv);

        mDotsIbt = (ImageButton)findViewById(R.id.mDotsIbt);
        mSwipeLayout = (SwipeRefresh)findViewById(R.id.mSwipeLayout);

        mAcceptanceLine = findViewById(R.id.mAcceptanceLine);
        mUnfinishedLine = findViewById(R.id.mUnfinishedLine);
        mFinishedLine = findViewById(R.id.mFinishedLine);

        headBgLayout = (LinearLayout)findView(R.id.headBgLayout);
        underline = findView(R.id.underline);

        returnLayout.setOnClickListener(onClickListener);
        mOverflowRlyt.setOnClickListener(onClickListener);

        mAcceptanceLl.setOnClickListener(onClickListener);
        mUnfinishedLl.setOnClickListener(onClickListener);
        mFinishedLl.setOnClickListener(onClickListener);

        //设置控件颜色
        headBgLayout.setBackgroundColor(App.alphaColor);
        mUnfinishedLine.setBackgroundColor(App.themeColor);
        mAcceptanceLine.setBackgroundColor(App.themeColor);
        mFinishedLine.setBackgroundColor(App.themeColor);
        underline.setBackgroundColor(App.themeColor);
    }

    private void initData() {
        mEventBus.register(this);
        //设置刷新时动画的颜色
        mSwipeLayout.setColorSchemeResources(R.color.holo_red_light, R.color.holo_orange_light, R.color.holo_blue_light,
                R.color.holo_green_dark);
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setOnLoadListener(this);
        // Converts 32dp to pixels for the spinner's end offset, so it scales with screen density.
        mSwipeLayout.setProgressViewOffset(true, 0, (int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 32, getResources()
                        .getDisplayMetrics()));
        mSwipeLayout.setView(this,mGivePlanRecordLv);

        mContext = this;
        mTitleTv.setText(getResources().getString(R.string.give_plan));
        mDotsIbt.setBackgroundResource(R.drawable.ic_error_add);

        resetLine(mUnfinishedTv,mUnfinishedLine);
        status = getString(R.string.give_plan_record_unfinished);
        page = 1;
        isCancel = false;
        list = new ArrayList<>();
        adapter = new GivePlanRecordAdapter(mContext,list);
        mGivePlanRecordLv.setAdapter(adapter);
        mGivePlanRecordLv.setOnItemClickListener(onItemClickListener);

        // Shows the spinner for the first load and disables pulling so a second refresh cannot
        // start before the callback re-enables it.
        if (!mSwipeLayout.isRefreshing()) {
            mSwipeLayout.setRefreshing(true);
            mSwipeLayout.setEnabled(false);
        }
        getRecord();
    }

    //获取下达计划记录
    private void getRecord(){
        // Clears the flag for the new request; an older request still in flight is stopped by the
        // sequence check instead.
        isCancel = false;
        // Example: a tab click starts request 3, then another tab click starts request 4; request
        // 3 now fails both stop() and the check in callBack, so its rows never reach the list.
        final int seq = ++requestSeq;
        LinkedHashMap<String, String> mParams = new LinkedHashMap<String, String>();
        // The whole JSON command is passed as a single parameter under this key rather than as
        // separate form fields.
        mParams.put("IOC_JUST_POST_ONE_STRING", getRecordRequestJson());
        InternetConfig config = new InternetConfig();
        config.setRequest_type(0);
        FastHttp.ajax("http://203.0.113.10:8804/WebInterface.aspx", mParams, config, new AjaxCallBack() {
            @Override
            public boolean stop() {
                return isCancel || seq != requestSeq;
            }

            @Override
            public void callBack(ResponseEntity re) {
                // Drops stale responses before they can clear or append to the list or reset the
                // swipe widget.
                if (seq != requestSeq) {
                    return;
                }
                Log.e("调试", re.getContentAsString());
                // Only status 0 is parsed; any other status leaves the list as it was and only
                // resets the widget below.
                switch (re.getStatus()) {
                    case 0:
                        Gson gson = new Gson();
                        Result result = gson.fromJson(re.getContentAsString(), Result.class);
                        // A non-zero ResultCode also leaves the list unchanged.
                        if (result.getResultCode() == 0) {
                            // Only page-1 loads (first load, tab switch, pull-to-refresh) run with
                            // refreshing set, so they replace the rows; load-more runs with
                            // loading set instead and appends.
                            if (mSwipeLayout.isRefreshing()) {
                                list.clear();
                            }
                            for (AssignData data : result.getAssignDataSet()) {
                                // Week rows must carry templetDateTime as two dotted pairs joined
                                // by a hyphen; parsing each number as an int drops leading zeros,
                                // so 01.02-03.04 becomes 1.2-3.4.
                                if (data.getTemplet().toLowerCase().equals("week")) {
                                    String[] datas = data.getTempletDateTime().split("-");
                                    String da = Integer.parseInt(datas[0].split("\\.")[0]) + "." + Integer.parseInt(datas[0].split("\\.")[1])
                                            + "-" + Integer.parseInt(datas[1].split("\\.")[0]) + "." + Integer.parseInt(datas[1].split("\\.")[1]);
                                    data.setTempletDateTime(da);
                                }
                                list.add(data);
                            }
                            adapter.notifyDataSetChanged();
                        }
                        break;
                    default:
                        break;
                }
                // Runs for every non-stale response, success or not, so the spinner, pull gesture
                // and load-more state are always restored and more data is assumed to be
                // available.
                mSwipeLayout.setRefreshing(false);
                mSwipeLayout.setEnabled(true);
                mSwipeLayout.setMoreData(true);
                mSwipeLayout.setLoading(false);
            }
        });
    }


    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The position indexes the shared list directly, which matches the adapter because the
            // adapter is backed by the same list.
            AssignData data = list.get(position);
            Intent intent = new Intent();
            intent.putExtra("performance_id",data.getPerformanceID());
            intent.putExtra("detail_id",data.getDetailID());
            intent.putExtra("time",data.getTempletDateTime());
            // The templet is compared in lower case; day and week get their own screens and any
            // other value falls through to the month screen.
            if (data.getTemplet().toLowerCase().equals("day")) {
                intent.setClass(mContext,DayPlanDetailV2Activity.class);
                intent.putExtra("action","action_for_plan_view_under");
                intent.putExtra("description",data.getFinishMemo());
                // tranDay is parsed with the yyyyMMdd pattern for all three kinds of detail
                // screen.
                Date tranDay = Utils.getDate(data.getTranDay(),"yyyyMMdd");
                intent.putExtra("date",tranDay);
            }else if (data.getTemplet().toLowerCase().equals("week")) {
                intent.setClass(mContext,WeekPlanDetailV2Activity.class);
                intent.putExtra("action","action_for_plan_view_under");
                Date tranDay = Utils.getDate(data.getTranDay(),"yyyyMMdd");
                intent.putExtra("year",Integer.parseInt(Utils.getYear(tranDay)));
                intent.putExtra("month",Integer.parseInt(Utils.getMonth(tranDay)));
                intent.putExtra("day",Integer.parseInt(Utils.getDay(tranDay)));
                // Entries 0 and 6 of the list returned for tranDay are sent as the monday and
                // sunday day numbers, and entry 6 also as the yyyy-MM-dd week end date.
                List<Date> dateList =  Utils.dateToWeek(tranDay);
                intent.putExtra("monday",Integer.parseInt(Utils.getDay(dateList.get(0))));
                intent.putExtra("sunday",Integer.parseInt(Utils.getDay(dateList.get(6))));
                intent.putExtra("week_end_datetime",Utils.getDayWithFormat(dateList.get(6),"yyyy-MM-dd"));
            }else {
                intent.setClass(mContext,MonthPlanDetailV2Activity.class);
                intent.putExtra("action","action_for_plan_view_under");
                Date tranDay = Utils.getDate(data.getTranDay(),"yyyyMMdd");
                intent.putExtra("year",Integer.parseInt(Utils.getYear(tranDay)));
                intent.putExtra("month",Integer.parseInt(Utils.getMonth(tranDay)));
                intent.putExtra("day",Integer.parseInt(Utils.getDay(tranDay)));
            }
            startActivity(intent);
        }
    };


    private View.OnClickListener onClickListener = new View.OnClickListener(){
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.returnLayout:
                    finish();
                    break;
                case R.id.mOverflowRlyt:
                    // Opens the assignment screen with an action string that the target activity
                    // reads.
                    Intent intent = new Intent(mContext, AssignmentV3Activity.class);
                    intent.putExtra("action", "ACTION_FOR_DAY_DISSOLUTION");
                    startActivity(intent);
                    break;
                // The three tab branches differ only in status text, highlighted tab and the
                // adapter's wait flag, which is true only for the acceptance tab.
                case R.id.mAcceptanceLl:
                    // A load already running is flagged for cancelling; the new getRecord call
                    // then supersedes it through the sequence number.
                    if (mSwipeLayout.isRefreshing()) {
                        isCancel = true;
                    }
                    status = getString(R.string.give_plan_record_acceptance);
                    // Switching tabs restarts at page 1 with refreshing set, so the callback
                    // replaces the previous tab's rows instead of appending to them.
                    page = 1;
                    resetLine(mAcceptanceTv, mAcceptanceLine);
                    if (!mSwipeLayout.isRefreshing()) {
                        mSwipeLayout.setRefreshing(true);
                        mSwipeLayout.setEnabled(false);
                    }
                    adapter.setIsWait(true);
                    getRecord();
                    break;
                case R.id.mUnfinishedLl:
                    if (mSwipeLayout.isRefreshing()) {
                        isCancel = true;
                    }
                    status = getString(R.string.give_plan_record_unfinished);
                    page = 1;
                    resetLine(mUnfinishedTv, mUnfinishedLine);
                    if (!mSwipeLayout.isRefreshing()) {
                        mSwipeLayout.setRefreshing(true);
                        mSwipeLayout.setEnabled(false);
                    }
                    adapter.setIsWait(false);
                    getRecord();
                    break;
                case R.id.mFinishedLl:
                    if (mSwipeLayout.isRefreshing()) {
                        isCancel = true;
                    }
                    status = getString(R.string.give_plan_record_finished);
                    page = 1;
                    resetLine(mFinishedTv, mFinishedLine);
                    if (!mSwipeLayout.isRefreshing()) {
                        mSwipeLayout.setRefreshing(true);
                        mSwipeLayout.setEnabled(false);
                    }
                    adapter.setIsWait(false);
                    getRecord();
                    break;
                default:
                    break;
            }
        }
    };



    //获取下达计划json数据
    private String getRecordRequestJson(){
        // Builds the command, session, status and page fields; if a put fails, the error is
        // printed and whatever fields were added are still returned as the request.
        JSONObject mParentJson = new JSONObject();
        try {
            mParentJson.put("command", "GET_Performance_Detail_Assign_Under");
            mParentJson.put("sessionid",App.mSession);
            mParentJson.put("Status",status);
            mParentJson.put("PageIndex",page);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mParentJson.toString();
    }

    //设置标题下线颜色
    private void resetLine(TextView txt,View v) {
        // Hides all three indicator lines and greys all three labels first, so exactly one tab is
        // highlighted after the last two lines run.
        mAcceptanceLine.setVisibility(View.GONE);
        mUnfinishedLine.setVisibility(View.GONE);
        mFinishedLine.setVisibility(View.GONE);

        mAcceptanceTv.setTextColor(getResources().getColor(R.color.grey_text));
        mUnfinishedTv.setTextColor(getResources().getColor(R.color.grey_text));
        mFinishedTv.setTextColor(getResources().getColor(R.color.grey_text));

        v.setVisibility(View.VISIBLE);
        txt.setTextColor(App.themeColor);
    }

    @Override
    public void onRefresh() {
        // Restarts at page 1 and marks refreshing so the callback clears the list before adding
        // the first page.
        page = 1;
        if (!mSwipeLayout.isRefreshing()) {
            mSwipeLayout.setRefreshing(true);
            mSwipeLayout.setEnabled(false);
        }
        getRecord();
    }


    @Override
    public void onLoadMore() {
        // Moves to the next page; refreshing stays off, so the callback appends these rows to the
        // ones already shown.
        page++;
        if (!mSwipeLayout.isLoading()) {
            // Pulling is disabled while the next page loads; the callback re-enables it.
            mSwipeLayout.setLoading(true);
            mSwipeLayout.setEnabled(false);
        }
        getRecord();

    }

    /**
     * Gson fills these fields from the response by matching field names, so ResultCode, ResultDesc
     * and AssignDataSet must keep the server's capitalized key names.
     */
    class Result{
        private String command;
        private int ResultCode;
        private String ResultDesc;
        private ArrayList<AssignData> AssignDataSet;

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

        public ArrayList<AssignData> getAssignDataSet() {
            return AssignDataSet;
        }

        public void setAssignDataSet(ArrayList<AssignData> assignDataSet) {
            AssignDataSet = assignDataSet;
        }
    }

    /**
     * Any screen can post this action to make the list reload from page 1 for the currently
     * selected tab.
     */
    public void onEventMainThread(MessageBus bus){
        if (bus.getAction().equals("action_update_give_plan_record")){
            //刷新记录
            if (mSwipeLayout.isRefreshing()) {
                isCancel = true;
            }
            onRefresh();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops a request that is still in flight after the screen is closed; unregistering pairs
        // with the register call in initData.
        isCancel = true;
        mEventBus.unregister(this);
    }
}
