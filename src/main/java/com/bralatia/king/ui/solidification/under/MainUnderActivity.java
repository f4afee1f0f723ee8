/*
 * Shows the 固化方案 list for subordinate users, one row per user, for a Day, Week or Month period,
 * filtered by the search box and refreshed by a swipe. onCreate builds the views, then initData
 * registers on the EventBus, creates the API client and adapter, selects the Day tab and calls
 * onRefresh for the first load. onRefresh sends the current type and search text, and the reply
 * arrives in onInternetCallBack, which checks the session and result code, parses the JSON and
 * refills the list the adapter shares. MessageBus events whose action names a check or alter of a
 * fixed under item trigger another refresh. Tapping a row opens a single-detail or multi-detail
 * screen, chosen by how many detail entries that user has.
 */
package com.bralatia.king.ui.solidification.under;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.pc.ioc.event.EventBus;
import com.google.gson.Gson;
import com.bralatia.king.R;
import com.bralatia.king.adapter.SolidificationMainUnderAdapter;
import com.bralatia.king.api.HttpRequest;
import com.bralatia.king.api.SolidificationApi;
import com.bralatia.king.bean.MessageBus;
import com.bralatia.king.config.App;
import com.bralatia.king.model.entity.CommandResult;
import com.bralatia.king.model.entity.solidification.MainUnderDataSet;
import com.bralatia.king.model.entity.solidification.UserDataSet;
import com.bralatia.king.ui.BaseActivity;
import com.bralatia.king.util.CallBackAction;
import com.bralatia.king.util.LogUtil;
import com.linearlistview.LinearListView;

import java.util.ArrayList;

/**
 * 固化方案下属列表
 */
public class MainUnderActivity extends BaseActivity implements
        SwipeRefreshLayout.OnRefreshListener, HttpRequest.InternetCallBack {

    private RelativeLayout returnLayout;
    private LinearLayout mDayLl, mWeekLl, mMonthLl;
    private TextView mTitleTv, mDayTv, mWeekTv, mMonthTv, mSearchTv;
    private EditText mSearchEt;
    private LinearListView mSolidificationLlv;
    private SwipeRefreshLayout mSwipeLayout;
    private View mDayLine, mWeekLine, mMonthLine;
    private View empty;

    private Activity mContext;
    private SolidificationApi api;
    /**
     * The same list instance is handed to the adapter in initData, so setupData refills it in
     * place and then notifies the adapter rather than replacing it.
     */
    private ArrayList<UserDataSet> underList;
    private SolidificationMainUnderAdapter underAdapter;
    /**
     * Holds "Day", "Week" or "Month"; it is sent with every refresh request and passed on to the
     * multi-detail screen.
     */
    private String type;
    /**
     * Last parsed response; null until the first successful callback.
     */
    private MainUnderDataSet dataSet;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_solidification_main_under);
        mContext = this;
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Tears down the API client and the EventBus registration that initData set up.
        api.cancel();
        EventBus.getDefault().unregister(this);
    }

    private void initView() {
        returnLayout = (RelativeLayout) findViewById(R.id.returnLayout);
        mDayLl = (LinearLayout) findViewById(R.id.mDayLl);
        mWeekLl = (LinearLayout) findViewById(R.id.mWeekLl);
        mMonthLl = (LinearLayout) findViewById(R.id.mMonthLl);
        mTitleTv = (TextView) findViewById(R.id.mTitleTv);
        mDayTv = (TextView) findViewById(R.id.mDayTv);
        mWeekTv = (TextView) findViewById(R.id.mWeekTv);
        mMonthTv = (TextView) findViewById(R.id.mMonthTv);
        mSearchTv = (TextView) findViewById(R.id.mSearchTv);
        mSearchEt = (EditText) findViewById(R.id.mSearchEt);
        mSolidificationLlv = (LinearListView) findViewById(R.id.mSolidificationLlv);
        mDayLine = findViewById(R.id.mDayLine);
        mWeekLine = findViewById(R.id.mWeekLine);
        mMonthLine = findViewById(R.id.mMonthLine);
        empty = findViewById(R.id.empty);

        returnLayout.setOnClickListener(onClickListener);
        mDayLl.setOnClickListener(onClickListener);
        mWeekLl.setOnClickListener(onClickListener);
        mMonthLl.setOnClickListener(onClickListener);
        mSearchTv.setOnClickListener(onClickListener);

        mTitleTv.setText(R.string.title_activity_solidification_main_under);
        RelativeLayout titleBar = (RelativeLayout) findViewById(R.id.titleBar);
        titleBar.setBackgroundColor(App.themeColor);

        mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.mSwipeLayout);
        mSwipeLayout.setColorSchemeResources(R.color.holo_red_light,
                R.color.holo_orange_light, R.color.holo_blue_light,
                R.color.holo_green_dark);
        mSwipeLayout.setOnRefreshListener(this);
        // The spinner's end offset is 64 dp converted to pixels; on a density of 2.0 it travels to
        // 128 px.
        mSwipeLayout.setProgressViewOffset(true, 0, (int) (64 * getResources()
                .getDisplayMetrics().density));
        mSwipeLayout.setSize(SwipeRefreshLayout.LARGE);

        mDayLine.setBackgroundColor(App.themeColor);
        mWeekLine.setBackgroundColor(App.themeColor);
        mMonthLine.setBackgroundColor(App.themeColor);
        mSearchTv.setTextColor(App.themeColor);
    }

    private void initData() {
        // Registration lets onEventMainThread receive MessageBus posts, such as the one
        // ModifyUnderActivity posts with the server's command name after a save.
        EventBus.getDefault().register(this);
        api = new SolidificationApi(this);
        underList = new ArrayList<>();
        underAdapter = new SolidificationMainUnderAdapter(mContext, underList);
        mSolidificationLlv.setAdapter(underAdapter);
        mSolidificationLlv.setOnItemClickListener(onItemClickListener);

        // Day is the starting tab; setTab highlights it before the first request so the visible
        // tab matches the type sent.
        type = "Day";
        setTab(mDayTv, mDayLine);

        // The initial load goes through onRefresh, so the spinner shows as if the user had pulled.
        onRefresh();
    }

    private void setupData() {
        // A null or empty user list shows the empty view and hides the list; underList keeps its
        // earlier rows but stays hidden until a non-empty reply arrives.
        if (dataSet.getUserDataSet() == null || dataSet.getUserDataSet().size() == 0) {
            empty.setVisibility(View.VISIBLE);
            mSolidificationLlv.setVisibility(View.GONE);
        } else {
            empty.setVisibility(View.GONE);
            mSolidificationLlv.setVisibility(View.VISIBLE);
            // Clearing first keeps rows from the previous tab or search from mixing with the new
            // results.
            underList.clear();
            for (UserDataSet user : dataSet.getUserDataSet()) {
                underList.add(user);
            }
            underAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Greys all three labels and hides all three underlines, then highlights only the given pair,
     * so exactly one tab looks selected.
     */
    private void setTab(TextView txt, View v) {
        mDayTv.setTextColor(getResources().getColor(R.color.grey_text));
        mWeekTv.setTextColor(getResources().getColor(R.color.grey_text));
        mMonthTv.setTextColor(getResources().getColor(R.color.grey_text));
        mDayLine.setVisibility(View.GONE);
        mWeekLine.setVisibility(View.GONE);
        mMonthLine.setVisibility(View.GONE);

        txt.setTextColor(App.themeColor);
        v.setVisibility(View.VISIBLE);
    }

    /**
     * 刷新列表
     */
    public void onEventMainThread(MessageBus bus) {
        // Matches by substring, so any action name that contains either marker reloads the current
        // tab and search.
        if (bus.getAction().contains("CHECK_Performance_NeedCheck_Fixed_Under")
                || bus.getAction().contains("ALTER_Performance_Detail_Fixed_Under")) {
            onRefresh();
        }
    }

    @Override
    public void onRefresh() {
        mSwipeLayout.setRefreshing(true);
        // The search box is read at request time, so its text filters every refresh, including
        // swipes and tab switches, not only the search button.
        api.getContentRequest(api.getPerformanceMasterFixedUnder(type, mSearchEt.getText().toString()));
    }

    @Override
    public void onInternetCallBack(String result) {
        LogUtil.e("调试", result);
        mSwipeLayout.setRefreshing(false);
        // The reply is parsed twice: first as CommandResult for its status fields, then, only on
        // success, as MainUnderDataSet for the rows.
        CommandResult check = new Gson().fromJson(result, CommandResult.class);
        // Success needs a live session and a resultCode other than 1; with resultCode 1 the
        // server's resultDesc is shown as a toast and the list stays as it was.
        if (!checkSessionIdTimeOut(check.getErrorCode(), check.getErrorDesc())
                && check.getResultCode() != 1) {
            dataSet = new Gson().fromJson(result, MainUnderDataSet.class);
            setupData();
        } else {
            showToastShort(check.getResultDesc());
        }
    }

    @Override
    public void onError() {
        // Only stops the spinner; the list keeps its last contents.
        mSwipeLayout.setRefreshing(false);
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.returnLayout:
                    finish();
                    break;
                case R.id.mDayLl:
                    type = "Day";
                    setTab(mDayTv, mDayLine);
                    onRefresh();
                    break;
                case R.id.mWeekLl:
                    type = "Week";
                    setTab(mWeekTv, mWeekLine);
                    onRefresh();
                    break;
                case R.id.mMonthLl:
                    type = "Month";
                    setTab(mMonthTv, mMonthLine);
                    onRefresh();
                    break;
                // Re-runs onRefresh with the current type, because that is where the query text is
                // read.
                case R.id.mSearchTv:
                    onRefresh();
                    break;
            }
        }
    };

    private LinearListView.OnItemClickListener onItemClickListener = new LinearListView.OnItemClickListener() {
        @Override
        public void onItemClick(LinearListView parent, View view,
                                int position, long id) {
            UserDataSet model = underList.get(position);
            Bundle bundle = new Bundle();
            bundle.putString("connect_phone", model.getConnectPhone());
            // A user with exactly one detail entry opens the single-detail screen with that
            // entry's id and index 1; zero or several entries open the multi-detail screen with
            // the user's status and the current type. Both screens get connect_phone.
            if (model.getDetailDataSet().size() == 1) {
                bundle.putInt("detail_id", model.getDetailDataSet().get(0).getDetailID());
                bundle.putInt("index", 1);
                CallBackAction.callActivity(mContext, DetailSingleUnderActivity.class, bundle);
            } else {
                bundle.putString("status", model.getStatus());
                bundle.putString("type", type);
                CallBackAction.callActivity(mContext, DetailMultiUnderActivity.class, bundle);
            }
        }
    };
}
