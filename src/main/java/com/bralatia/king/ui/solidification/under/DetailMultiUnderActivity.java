/*
 * Shows one person's fixed plan (photo, name, job, type, status and its items) and approves all
 * the items in one request. The activity itself is the API callback, so onInternetCallBack reads
 * the command name in each reply and routes it. A plan reply fills the screen through setupData.
 * An approval reply shows a toast, re-posts the command on the EventBus and closes the screen. Bus
 * events about approvals or changes reload the plan. Tapping an item opens
 * DetailSingleUnderActivity for that row.
 */
package com.bralatia.king.ui.solidification.under;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.pc.ioc.event.EventBus;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.bralatia.king.R;
import com.bralatia.king.adapter.SolidificationDetailMultiUnderAdapter;
import com.bralatia.king.api.HttpRequest;
import com.bralatia.king.api.SolidificationApi;
import com.bralatia.king.bean.MessageBus;
import com.bralatia.king.config.App;
import com.bralatia.king.model.entity.CommandResult;
import com.bralatia.king.model.entity.solidification.DetailMultiUnderDataSet;
import com.bralatia.king.model.entity.solidification.UnderDetailDataSet;
import com.bralatia.king.ui.BaseActivity;
import com.bralatia.king.util.ABViewUtil;
import com.bralatia.king.util.CallBackAction;
import com.bralatia.king.util.LogUtil;
import com.bralatia.king.widget.RoundImageView.RoundImageView;
import com.linearlistview.LinearListView;

import java.util.ArrayList;

/**
 * Implements both the refresh listener and the API callback, so `this` is passed to the swipe
 * layout and to SolidificationApi.
 */
public class DetailMultiUnderActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, HttpRequest.InternetCallBack {

    private Activity mContext;
    private SwipeRefreshLayout mSwipeLayout;
    private RoundImageView mPhotoIv;
    private TextView mNameTv, mJobNameTv;//员工姓名，职务名称
    private TextView mTitleTv, mTypeTv, mStateTv;//标题，类型，状态
    private LinearListView mPlanLlv;//计划列表
    private Button mAgreeAllBtn;//通过计划

    private String type;//类型
    /**
     * Starts as the intent extra and is replaced by the server's status in setupData. Because
     * every later refresh sends this field, reloads use the latest server status.
     */
    private String status;//状态
    private String connectPhone;//电话号码

    private ArrayList<UnderDetailDataSet> planList;//列表数据集
    private SolidificationDetailMultiUnderAdapter planAdapter;

    private SolidificationApi api;
    private DetailMultiUnderDataSet dataSet;

    private RelativeLayout returnLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_solidification_detail_multi_under);
        mContext = this;
        initView();
        // initView must come first: initData writes text into the views, and its final onRefresh
        // uses mSwipeLayout.
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        api.cancel();
        EventBus.getDefault().unregister(this);
    }

    private void initView() {
        returnLayout = (RelativeLayout) findViewById(R.id.returnLayout);
        mTitleTv = (TextView) findViewById(R.id.mTitleTv);
        mNameTv = (TextView) findViewById(R.id.mNameTv);
        mJobNameTv = (TextView) findViewById(R.id.mJobNameTv);
        mTypeTv = (TextView) findViewById(R.id.mTypeTv);
        mStateTv = (TextView) findViewById(R.id.mStateTv);
        mPlanLlv = (LinearListView) findViewById(R.id.mPlanLlv);
        mPhotoIv = (RoundImageView) findViewById(R.id.mPhotoIv);
        mAgreeAllBtn = (Button) findViewById(R.id.mAgreeAllBtn);
        returnLayout.setOnClickListener(onClickListener);
        mAgreeAllBtn.setOnClickListener(onClickListener);

        RelativeLayout titleBar = (RelativeLayout) findViewById(R.id.titleBar);
        titleBar.setBackgroundColor(App.themeColor);

        mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.mSwipeLayout);
        mSwipeLayout.setColorSchemeResources(R.color.holo_red_light, R.color.holo_orange_light, R.color.holo_blue_light, R.color.holo_green_dark);
        mSwipeLayout.setOnRefreshListener(this);
        // Sets the spinner's end position to 64dp converted to pixels, for example 128 px at
        // density 2.0.
        mSwipeLayout.setProgressViewOffset(true, 0, (int) (64 * getResources().getDisplayMetrics().density));
        mSwipeLayout.setSize(SwipeRefreshLayout.LARGE);

        ABViewUtil.setBtnDrawbale(mContext, mAgreeAllBtn);
    }

    private void initData() {
        EventBus.getDefault().register(this);
        // Both the plan request and the approve-all request reply to onInternetCallBack.
        api = new SolidificationApi(this );
        // The intent must carry extras with non-null "type" and "status", because both are
        // compared with equals below.
        type = getIntent().getExtras().getString("type");
        status = getIntent().getExtras().getString("status");
        connectPhone = getIntent().getExtras().getString("connect_phone");

        // An audited plan gets the single-item title; every other status gets the multi-item
        // title.
        if (status.equals(getString(R.string.performance_plan_have_audited))) {
            mTitleTv.setText(R.string.title_activity_detail_solidification_single_under);

        } else {
            mTitleTv.setText(R.string.title_activity_detail_solidification_multi_under);
        }

        mStateTv.setText(status);
        //计划类型
        if (type.equals("Day")) {
            mTypeTv.setText(R.string.performance_day_plan);
        } else if (type.equals("Week")) {
            mTypeTv.setText(R.string.performance_week_plan);
        } else if (type.equals("Month")) {
            mTypeTv.setText(R.string.performance_month_plan);
        }

        planList = new ArrayList<>();
        // The adapter keeps a reference to planList. setupData refills that list in place and
        // notifies the adapter, so the adapter is never replaced.
        planAdapter = new SolidificationDetailMultiUnderAdapter(mContext, status, planList);
        mPlanLlv.setAdapter(planAdapter);
        mPlanLlv.setOnItemClickListener(onItemClickListener);

        // The first load goes through onRefresh, so the spinner shows while it runs.
        onRefresh();
    }

    private void setupData() {
        // The photo is requested only for a non-empty URL; otherwise mPhotoIv keeps its layout
        // image.
        if (null != dataSet.getPhotoUrl() && !dataSet.getPhotoUrl().equals("")) {
            Glide.with(mContext)
                    .load(dataSet.getPhotoUrl())
                    .placeholder(R.drawable.ic_default_user_logo)
                    .into(mPhotoIv);
        }
        if (null != dataSet.getUserName()) {
            mNameTv.setText(dataSet.getUserName());
        }
        if (null != dataSet.getJobName()) {
            mJobNameTv.setText(dataSet.getJobName());
        }
        // A null status keeps the previous status, text colour and button visibility.
        if (null != dataSet.getStatus()) {
            status = dataSet.getStatus();
            mStateTv.setText(status);
            // The colour follows this check, but the button's visibility is decided again by the
            // next if. For example, an audited plan is grey with the button hidden, while an
            // unlisted status is red with the button hidden too.
            if (status.equals(getString(R.string.performance_plan_have_audited))) {
                mStateTv.setTextColor(getResources().getColor(R.color.tip_sound_grey));
                mAgreeAllBtn.setVisibility(View.GONE);
            } else {
                mStateTv.setTextColor(getResources().getColor(R.color.primary_red));
                mAgreeAllBtn.setVisibility(View.VISIBLE);
            }
            // The button is shown only for pending, change-submitted and revocation-request plans.
            if (status.equals(getString(R.string.performance_plan_pending_audited)) || status.equals(getString(R.string.performance_plan_change_submit)) || status.equals(getString(R.string.menu_plan_action_request_for_revocation))) {
                mAgreeAllBtn.setVisibility(View.VISIBLE);
            } else {
                mAgreeAllBtn.setVisibility(View.GONE);
            }
        }
        // A null or empty item list leaves the rows from the previous load on screen.
        if (null != dataSet.getDetailDataSet() && dataSet.getDetailDataSet().size() > 0) {
            planList.clear();
            for (UnderDetailDataSet model : dataSet.getDetailDataSet()) {
                planList.add(model);
            }
            // Gives the adapter the refreshed status along with the new rows.
            planAdapter.setStatus(status);
            planAdapter.notifyDataSetChanged();
        }
    }

    //单击事件
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.returnLayout:
                    finish();
                    break;
                case R.id.mAgreeAllBtn
                        :
                    //同意计划
                    api.getContentRequest(api.checkPerformanceNeedCheckFixedUnder("0", planList));
                    break;
                default:
                    break;
            }
        }
    };

    //回调消息
    public void onEventMainThread(MessageBus messageBus) {
        // Matches by substring, so any action that contains either command name triggers a reload.
        if (messageBus.getAction().contains("CHECK_Performance_NeedCheck_Fixed_Under") || messageBus.getAction().contains("ALTER_Performance_Detail_Fixed_Under")) {
            onRefresh();
        }
    }

    //item单击事件
    private LinearListView.OnItemClickListener onItemClickListener = new LinearListView.OnItemClickListener() {
        @Override
        public void onItemClick(LinearListView parent, View view, int position, long id) {
            // position indexes planList, the list the adapter shows.
            UnderDetailDataSet model = planList.get(position);

            Bundle bundle = new Bundle();
            // Rows exist only after setupData has run, and setupData runs only after dataSet has
            // been assigned, so dataSet is set whenever a row can be tapped.
            bundle.putString("connect_phone", dataSet.getConnectPhone());
            bundle.putInt("detail_id", model.getDetailID());
            // The index is 1-based: tapping the first row sends 1.
            bundle.putInt("index", position + 1);
            CallBackAction.callActivity(mContext, DetailSingleUnderActivity.class, bundle);
        }
    };

    @Override
    public void onRefresh() {
        // Sets the spinner by hand, because initData and bus events call this method directly, not
        // only the pull gesture.
        mSwipeLayout.setRefreshing(true);
        api.getContentRequest(api.getPerformanceNeedCheckFixedUnder(connectPhone, status, type));
    }

    //请求绩效计划--详情返回
    @Override
    public void onInternetCallBack(String result) {
        LogUtil.e("调试", result);
        mSwipeLayout.setRefreshing(false);
        CommandResult mCommandResult = new Gson().fromJson(result, CommandResult.class);
        // The reply is handled only when checkSessionIdTimeOut returns false and resultCode is not
        // 1. Otherwise only resultDesc is shown as a toast.
        if (!checkSessionIdTimeOut(mCommandResult.getErrorCode(), mCommandResult.getErrorDesc()) && mCommandResult.getResultCode() != 1) {
            // Replies are routed by a substring of the command. A command that matches neither
            // branch is dropped without a message.
            if (mCommandResult.getCommand().contains("Get_Performance_NeedCheck_Fixed_Under")) {
                // The reply is parsed a second time, now as the full detail type, after the first
                // CommandResult parse has identified the command.
                dataSet = new Gson().fromJson(result, DetailMultiUnderDataSet.class);
                setupData();
            } else if (mCommandResult.getCommand().contains("CHECK_Performance_NeedCheck_Fixed_Under")) {
                showToastShort(mCommandResult.getResultDesc());
                MessageBus bus = new MessageBus();
                bus.setAction(mCommandResult.getCommand());
                // Re-posts the command name as the bus action, so any screen that watches for
                // CHECK_... can reload before this one closes.
                EventBus.getDefault().post(bus);
                finish();
            }
        } else {
            showToastShort(mCommandResult.getResultDesc());
        }
    }

    @Override
    public void onError() {
        // A failed request only stops the spinner. The content already on screen stays and no
        // message appears.
        mSwipeLayout.setRefreshing(false);
    }
}
