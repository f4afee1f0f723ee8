/*
 * Shows an administrator's appeal records in two tabs and reloads them from a server on start, on
 * tab change, on pull-to-refresh and on an EventBus message. Every load posts a JSON command
 * carrying the current mType, then refills the shared mPerformances list from the JSON array in
 * the response. AppealRecordAdapter is built over that same list, so refills reach the ListView
 * through notifyDataSetChanged. Tapping a row opens one of two detail screens, chosen by the row's
 * template. The activity registers with EventBus in initData and unregisters in onDestroy.
 */
package com.bralatia.king.ui.plan;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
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
import com.bralatia.king.adapter.AppealRecordAdapter;
import com.bralatia.king.bean.MessageBus;
import com.bralatia.king.bean.Performance;
import com.bralatia.king.config.App;
import com.bralatia.king.ui.BaseActivity;
import com.bralatia.king.ui.growth.AccountErrorBookDetailUnderActivity;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 申诉记录（审核列表）Activity
 */
public class AppealRecordActivity extends BaseActivity {

    private RelativeLayout returnLayout;
    private LinearLayout mUnhandledLl;
    private LinearLayout mHandledLl;
    private ListView mAppealRecordLv;
    private LinearLayout headLayout;
    private TextView mTitleTv;
    private TextView mUnhandledTv;
    private TextView mHandledTv;
    private SwipeRefreshLayout mSwipeLayout;
    private View mUnhandledLine;
    private View mHandledLine;
    private View underline;

    /**
     * Set to 0 when the mUnhandledLl tab is chosen and 1 for mHandledLl. It is read when the
     * request is built and compared again when the response arrives.
     */
    private int mType;
    private AppealRecordAdapter mAppealRecordAdapter;
    /**
     * This list is created once in the constructor and never replaced. The adapter keeps this
     * exact list, so clear() and add() here change what the ListView shows once it is notified.
     */
    private ArrayList<Performance> mPerformances;
    private AppealRecordActivity mContext;
    /**
     * Used to receive MessageBus events in onEventMainThread while the activity is registered.
     */
    private EventBus mEvenBus = EventBus.getDefault();

    public AppealRecordActivity() {
        // The list exists before onCreate runs, so click handlers and callbacks never see it as
        // null.
        mPerformances = new ArrayList<Performance>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appeal_record);
        RelativeLayout titleBar = (RelativeLayout) findViewById(R.id.titleBar);
        titleBar.setBackgroundColor(App.themeColor);
        mContext = this;
        // initView must run first, because initData calls setText on mTitleTv, configures
        // mSwipeLayout and calls resetLine, which all use views found there.
        initView();
        initData();
    }

    private void initView() {
        returnLayout = (RelativeLayout) findViewById(R.id.returnLayout);
        mUnhandledLl = (LinearLayout) findViewById(R.id.mUnhandledLl);
        mHandledLl = (LinearLayout) findViewById(R.id.mHandledLl);
        mAppealRecordLv = (ListView) findViewById(R.id.mAppealRecordLv);
        headLayout = (LinearLayout) findViewById(R.id.headLayout);
        mTitleTv = (TextView) findViewById(R.id.mTitleTv);
        mUnhandledTv = (TextView) findViewById(R.id.mUnhandledTv);
        mHandledTv = (TextView) findViewById(R.id.mHandledTv);
        mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.mSwipeLayout);
        mUnhandledLine = findViewById(R.id.mUnhandledLine);
        mHandledLine = findViewById(R.id.mHandledLine);
        underline = findViewById(R.id.underline);
        returnLayout.setOnClickListener(onClickListener);
        mUnhandledLl.setOnClickListener(onClickListener);
        mHandledLl.setOnClickListener(onClickListener);
        headLayout.setBackgroundColor(App.alphaColor);
        mUnhandledLine.setBackgroundColor(App.themeColor);
        mHandledLine.setBackgroundColor(App.themeColor);
        underline.setBackgroundColor(App.themeColor);
    }

    private void initData() {
        mTitleTv.setText(getString(R.string.appeal_record));
        mEvenBus.register(this);
        mType = 0;
        mSwipeLayout.setColorSchemeResources(R.color.holo_red_light, R.color.holo_orange_light, R.color.holo_blue_light, R.color.holo_green_dark);
        mSwipeLayout.setOnRefreshListener(onRefreshListener);
        // Converts 32 dp to pixels for the spinner's end offset. For example, at density 2.0 this
        // gives 64 px.
        mSwipeLayout.setProgressViewOffset(true, 0, (int) (32 * getResources().getDisplayMetrics().density));
        mSwipeLayout.setSize(SwipeRefreshLayout.DEFAULT);
        // The spinner is already running here, so getRecord's isRefreshing check does not start it
        // again for the first load.
        mSwipeLayout.setRefreshing(true);
        mSwipeLayout.setEnabled(false);//加载过程中禁用SwipeRefreshLayout的滑动事件
        resetLine(mUnhandledTv, mUnhandledLine);
        getRecord();
    }

    private SwipeRefreshLayout.OnRefreshListener onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // Pull-to-refresh reloads whichever tab mType currently selects.
            getRecord();
        }
    };

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.returnLayout:
                    finish();
                    break;
                case R.id.mUnhandledLl:
                    mType = 0;
                    resetLine(mUnhandledTv, mUnhandledLine);
                    // The old tab's rows are cleared and the adapter notified at once, so they are
                    // not shown while the new tab's request is pending.
                    mPerformances.clear();
                    if (mAppealRecordAdapter != null) mAppealRecordAdapter.notifyDataSetChanged();
                    getRecord();
                    break;
                case R.id.mHandledLl:
                    mType = 1;
                    resetLine(mHandledTv, mHandledLine);
                    mPerformances.clear();
                    if (mAppealRecordAdapter != null) mAppealRecordAdapter.notifyDataSetChanged();
                    getRecord();
                    break;
            }
        }
    };

    /**
     * Resets both tabs first (underlines hidden, labels grey) and only then highlights the given
     * pair. Reversing these steps would undo the highlight.
     */
    private void resetLine(TextView txt, View v) {
        mHandledLine.setVisibility(View.GONE);
        mUnhandledLine.setVisibility(View.GONE);
        mHandledTv.setTextColor(getResources().getColor(R.color.grey_text));
        mUnhandledTv.setTextColor(getResources().getColor(R.color.grey_text));
        v.setVisibility(View.VISIBLE);
        txt.setTextColor(App.themeColor);
    }

    /**
     * 查询申诉记录（审核列表）
     */
    private void getRecord() {
        // Starts the spinner and blocks pull gestures unless a refresh is already showing. The
        // callback turns both back.
        if (!mSwipeLayout.isRefreshing()) {
            mSwipeLayout.setRefreshing(true);
            mSwipeLayout.setEnabled(false);
        }
        // Captures the tab at send time. The callback uses it to drop a response that arrives
        // after the user has switched tabs.
        final int requestType = mType;
        LinkedHashMap<String, String> mParams = new LinkedHashMap<String, String>();
        // The whole JSON request goes as a single string value under this key.
        mParams.put("IOC_JUST_POST_ONE_STRING", getAppealRecordRequestJson());
        InternetConfig config = new InternetConfig();
        config.setRequest_type(0);
        FastHttp.ajax("http://203.0.113.10:8804/WebInterface.aspx", mParams, config, new AjaxCallBack() {
            @Override
            public boolean stop() {
                return false;
            }

            @Override
            public void callBack(ResponseEntity responseEntity) {
                // A stale response returns before touching the spinner or the list. The request
                // for the newer tab stops the spinner when its own response arrives.
                if (requestType != mType) {
                    return;
                }
                Log.e("调试>>>>>>>>>>>>>>>", responseEntity.getContentAsString());
                mSwipeLayout.setRefreshing(false);
                mSwipeLayout.setEnabled(true);
                // Only status 0 changes the list. Any other status just stops the spinner and
                // keeps the current rows.
                switch (responseEntity.getStatus()) {
                    case 0:
                        // Replaces the rows, not appends. If parsing fails partway, only the rows
                        // parsed before the error remain.
                        mPerformances.clear();
                        JSONArray jsonArray = null;
                        try {
                            Gson gson = new Gson();
                            jsonArray = new JSONArray(responseEntity.getContentAsString());
                            for (int n = 0; n < jsonArray.length(); n++) {
                                Performance performance = gson.fromJson(jsonArray.getString(n), Performance.class);
                                mPerformances.add(performance);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // The adapter and the item click listener are created on the first
                        // successful load. Later loads only notify the adapter.
                        if (mAppealRecordAdapter == null) {
                            mAppealRecordAdapter = new AppealRecordAdapter(mContext, mPerformances);
                            mAppealRecordLv.setAdapter(mAppealRecordAdapter);
                            mAppealRecordLv.setOnItemClickListener(onItemClickListener);
                        } else {
                            mAppealRecordAdapter.notifyDataSetChanged();
                        }
                        break;
                }
            }
        });

    }

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Position indexes mPerformances directly, because the adapter is built over that
            // list.
            Performance performance = mPerformances.get(position);
            // Rows with template ERRORACCOUNT open the account error detail, passing the id in a
            // Bundle under "id". All others open PlanAdminExamineV2Activity with the id, template
            // and template value as separate extras.
            if (performance.getTemplet().equals("ERRORACCOUNT")) {
                Intent intent = new Intent(mContext, AccountErrorBookDetailUnderActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("id", performance.getPerformanceID());
                intent.putExtras(bundle);
                startActivity(intent);
            } else {
                Intent intent = new Intent(mContext, PlanAdminExamineV2Activity.class);
                intent.putExtra("performance_id", performance.getPerformanceID());
                intent.putExtra("template", performance.getTemplet());
                intent.putExtra("template_value", performance.getTempletValue());
                startActivity(intent);
            }
        }
    };

    /**
     * Builds the request body from the session and mType as they are at call time. JSON put errors
     * are only printed, so a partially built object can still be returned.
     */
    private String getAppealRecordRequestJson() {
        JSONObject mParentJson = new JSONObject();
        try {
            mParentJson.put("command", "GET_Performance_ComplainList_Admin");
            mParentJson.put("sessionid", App.mSession);
            mParentJson.put("Type", mType);
            mParentJson.put("LastComplainDateTime", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mParentJson.toString();
    }

    /**
     * EventBus 事件通知
     */
    public void onEventMainThread(MessageBus mMessageBus) {
        // Any event with this action reloads the current tab. Events with other actions are
        // ignored.
        if (mMessageBus.getAction().equals("action_month_plan_admin_examine")) {
            getRecord();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initData.
        mEvenBus.unregister(this);
    }
}
