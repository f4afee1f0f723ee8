/*
 * Shows one month of the user's own colleague evaluation as two lists, one of colleagues and one
 * of cars, and routes each tap to the matching next screen. onCreate registers for EventBus
 * messages, builds the views, and then initData reads the "time" extra, creates the api and
 * presenter, binds both adapters, and makes the first request through onRefresh. The response
 * arrives in setDataSet. It is parsed into dataSet and copied into carList and colleagueList by
 * setupData, which also decides whether the divider and the evaluate button show. A pull-down or a
 * matching MessageBus action repeats the same request, and onDestroy turns off the presenter
 * callback and unregisters.
 */
package com.bralatia.king.ui.behaviorevaluation.my;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.pc.ioc.event.EventBus;
import com.android.pc.ioc.internet.ResponseEntity;
import com.google.gson.Gson;
import com.bralatia.king.R;
import com.bralatia.king.adapter.BehaviorEvaluationAuditListAdapter;
import com.bralatia.king.adapter.BehaviorEvaluationCarListAdapter;
import com.bralatia.king.api.BehaviorEvaluationApi;
import com.bralatia.king.bean.MessageBus;
import com.bralatia.king.config.App;
import com.bralatia.king.model.entity.CommandResult;
import com.bralatia.king.model.entity.behaviorevaluation.CarDataSet;
import com.bralatia.king.model.entity.behaviorevaluation.Colleague;
import com.bralatia.king.model.entity.behaviorevaluation.UserDataSet;
import com.bralatia.king.presenter.BehaviorEvaluationPresenter;
import com.bralatia.king.presenter.impl.BehaviorEvaluationPresenterImpl;
import com.bralatia.king.ui.BaseActivity;
import com.bralatia.king.ui.behaviorevaluation.BehaviorEvaluationAnswerMultiActivity;
import com.bralatia.king.ui.behaviorevaluation.BehaviorEvaluationAnswerSingleActivity;
import com.bralatia.king.ui.behaviorevaluation.BehaviorEvaluationChooseSubordinateActivity;
import com.bralatia.king.ui.view.IBehaviorEvaluationView;
import com.bralatia.king.util.ABViewUtil;
import com.bralatia.king.util.CallBackAction;
import com.bralatia.king.util.LogUtil;
import com.linearlistview.LinearListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的同行的评价界面
 */
public class BehaviorEvaluationColleagueActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,IBehaviorEvaluationView {

    private RelativeLayout returnLayout;
    private TextView mTitleTv;
    private LinearListView mColleagueLlv;
    private Button mEvalBtn;
    private Activity mContext;

    private SwipeRefreshLayout mSwipeLayout;

    private BehaviorEvaluationPresenter presenter;

    private BehaviorEvaluationApi api;

    private BehaviorEvaluationAuditListAdapter colleagueAdapter;
    private List<UserDataSet> colleagueList;

    private LinearListView mCarLlv;
    private View mCarLine;

    private BehaviorEvaluationCarListAdapter carAdapter;
    private List<CarDataSet> carList;


    /**
     * Last parsed response, replaced on every setDataSet. setupData reads it, so it is null until
     * the first response arrives.
     */
    private Colleague dataSet;

    /**
     * Month text from the "time" extra. It goes into every request and is passed on to the result
     * screen, which parses it as yyyyMM.
     */
    private String month;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_behavior_evaluation_colleague);
        mContext = this;
        // Paired with the unregister in onDestroy. While registered, onEventMainThread receives
        // every MessageBus post.
        EventBus.getDefault().register(this);
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // presenter is only created in initData, so this relies on onCreate having finished.
        presenter.setCallBack(false);
        EventBus.getDefault().unregister(this);
    }

    private void initView() {
        returnLayout = (RelativeLayout) findViewById(R.id.returnLayout);
        mTitleTv = (TextView) findViewById(R.id.mTitleTv);
        mColleagueLlv = (LinearListView) findViewById(R.id.mColleagueLlv);
        mCarLlv = (LinearListView) findViewById(R.id.mCarLlv);
        mEvalBtn = (Button) findViewById(R.id.mEvalBtn);
        mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.mSwipeLayout);
        mCarLine = findViewById(R.id.mCarLine);

        // -- 注册事件 --
        returnLayout.setOnClickListener(onClickListener);
        mEvalBtn.setOnClickListener(onClickListener);

        // -- 下拉刷新控件 --
        mSwipeLayout.setColorSchemeResources(R.color.holo_red_light, R.color.holo_orange_light, R.color.holo_blue_light, R.color.holo_green_dark);
        mSwipeLayout.setOnRefreshListener(this);
        // The end offset is 64 dp converted to pixels. At density 3.0 that is 192 px, and the
        // spinner starts at 0.
        mSwipeLayout.setProgressViewOffset(true, 0, (int) (64 * getResources().getDisplayMetrics().density));
        mSwipeLayout.setSize(SwipeRefreshLayout.LARGE);

        // -- 标题文本 --
        mTitleTv.setText(R.string.be_eval_my_colleague_title);

        //设置标题背景颜色为主题色
        RelativeLayout titleBar=(RelativeLayout)findViewById(R.id.titleBar);
        titleBar.setBackgroundColor(App.themeColor);

        ABViewUtil.setBtnDrawbale(mContext,mEvalBtn);
    }

    private void initData() {
        // -- 获取参数 --
        Bundle bundle = getIntent().getExtras();
        // getExtras returns null when the activity is started without extras, so callers must
        // always supply the "time" extra.
        month = bundle.getString("time");

        // -- api --
        api = new BehaviorEvaluationApi();

        // -- presenter --
        presenter = new BehaviorEvaluationPresenterImpl(this);

        // -- 同行 --
        colleagueList = new ArrayList<>();
        // Each adapter wraps the list instance created here, and setupData clears and refills
        // these same lists. Assigning new lists would leave the adapters showing stale data.
        colleagueAdapter = new BehaviorEvaluationAuditListAdapter(mContext, colleagueList);
        mColleagueLlv.setAdapter(colleagueAdapter);
        mColleagueLlv.setOnItemClickListener(onItemClickListener);

        // -- 车 --
        carList = new ArrayList<>();
        carAdapter = new BehaviorEvaluationCarListAdapter(mContext, carList);
        mCarLlv.setAdapter(carAdapter);
        mCarLlv.setOnItemClickListener(onCarItemClickListener);

        // -- 刷新我的同行 --
        onRefresh();
    }

    /**
     * Copies the car and user collections of dataSet into the adapter-backed lists and refreshes
     * both adapters. A null collection in the response would throw at the for-each loop.
     */
    private void setupData() {
        // -- 清空 --
        carList.clear();
        colleagueList.clear();

        // -- 车列表 --
        for (CarDataSet car : dataSet.getCarDataSet()) {
            carList.add(car);
        }

        // -- 同事列表 --
        for (UserDataSet colleage : dataSet.getUserDataSet()) {
            colleagueList.add(colleage);
        }

        carAdapter.notifyDataSetChanged();
        colleagueAdapter.notifyDataSetChanged();
        //如果车list大于0同事列表大于0
        if (carList.size() > 0 && colleagueList.size() > 0) {
            mCarLine.setVisibility(View.VISIBLE);
            mEvalBtn.setVisibility(View.VISIBLE);
        } else {
            mCarLine.setVisibility(View.GONE);
            mEvalBtn.setVisibility(View.GONE);
        }
        // Clickability depends only on colleagues. With no colleagues the button gets the disabled
        // background and ignores taps, whatever its visibility.
        if(colleagueList.size() > 0){
            ABViewUtil.setBtnDrawbale(mContext,mEvalBtn);
            mEvalBtn.setClickable(true);
        }else {
            mEvalBtn.setBackgroundResource(R.drawable.shap_not_click_bg);
            mEvalBtn.setClickable(false);
        }
    }

    public void onEventMainThread(MessageBus bus) {
        LogUtil.e("onEventMainThread", bus.getAction());
        // -- 收到刷新事件时重新加载数据 --
        if (bus.getAction().equals("action_behavior_evaluation_refresh_colleague_my")) {
            onRefresh();
        }
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // -- 我要评价 --
                case R.id.mEvalBtn:
                    // -- 待评价同行列表 --
                    ArrayList<UserDataSet> users = new ArrayList<>();
                    // Keeps only colleagues whose status text equals the localized "waiting"
                    // string, so a status worded differently is skipped. The resulting list may be
                    // empty.
                    for (UserDataSet user : colleagueList) {
                        // 评价状态为待评价的
                        if (user.getStatus().equals(getString(R.string.be_eval_state_waiting))) {
                            users.add(user);
                        }
                    }

                    // 先跳到选择同事界面
                    // -- Intent --
                    Gson gson = new Gson();
                    Bundle bundle = new Bundle();
                    bundle.putString("action", "action_behavior_evaluation_choose_to_eval_my");
                    // The filtered users travel as a JSON array. When nobody is waiting this is an
                    // empty array.
                    bundle.putString("users", gson.toJson(users));
                    CallBackAction.callActivity(mContext, BehaviorEvaluationChooseSubordinateActivity.class, bundle);
                    break;

                // -- 返回键 --
                case R.id.returnLayout:
                    finish();
                    break;
            }
        }
    };

    private LinearListView.OnItemClickListener onItemClickListener = new LinearListView.OnItemClickListener() {
        @Override
        public void onItemClick(LinearListView parent, View view, int position, long id) {
            // -- 获取用户信息 --
            UserDataSet user = colleagueList.get(position);

            // -- 如果是已评价进入评价结果界面 --
            if (user.getStatus().equals(getString(R.string.be_eval_state_finish))) {
                // -- Intent --
                Gson gson = new Gson();
                // Finished evaluations open the result screen. There "users" is parsed as a single
                // UserDataSet, not an array, and "time" supplies the month header.
                Bundle bundle = new Bundle();
                bundle.putString("action", "action_behavior_evaluation_ansewer_colleague");
                bundle.putString("users", gson.toJson(user));
                bundle.putString("time", month);
                CallBackAction.callActivity(mContext, BehaviorEvaluationResultActivity.class, bundle);
            }
            // -- 如果是待评进入评价界面 --
            else if (user.getStatus().equals(getString(R.string.be_eval_state_waiting))) {
                // -- 获取configIDs --
                Bundle bundle = new Bundle();
                // A colleague opened from this list is sent with car_id 0 and only its own config
                // ID as text. Statuses other than finished and waiting do nothing on tap.
                bundle.putInt("car_id", 0);
                bundle.putString("config_ids", user.getConfigID() + "");
                bundle.putString("action", "action_behavior_evaluation_ansewer_colleague");
                CallBackAction.callActivity(mContext, BehaviorEvaluationAnswerSingleActivity.class, bundle);
            }
        }
    };

    private LinearListView.OnItemClickListener onCarItemClickListener = new LinearListView.OnItemClickListener() {
        @Override
        public void onItemClick(LinearListView parent, View view, int position, long id) {
            // -- 获取车辆信息 --
            CarDataSet car = carList.get(position);

            // -- 获取configIDs --
            int count = 0;
            String configIDs = "";
            // Builds a comma-joined ID list and counts the passengers. IDs 11 and 12 give "11,12,"
            // here and "11,12" after the trim below.
            for (CarDataSet.PassengerDataSetEntity mess : car.getPassengerDataSet()) {
                configIDs += mess.getConfigID() + ",";
                count++;
            }
            // Drops the trailing comma. A car with no passengers keeps "" and a count of 0.
            configIDs = configIDs.equals("") ? "" : configIDs.substring(0, configIDs.length() - 1);

            // -- Intent --
            Bundle bundle = new Bundle();
            bundle.putInt("car_id", car.getCarID());
            bundle.putString("config_ids", configIDs);
            bundle.putString("action", "action_behavior_evaluation_ansewer_colleague");

            // Exactly one passenger opens the single answer screen. Zero or several passengers
            // open the multi answer screen.
            if (count == 1)
                // -- 进入单人评价界面 --
                CallBackAction.callActivity(mContext, BehaviorEvaluationAnswerSingleActivity.class, bundle);
            else
                // -- 进入多人评价界面 --
                CallBackAction.callActivity(mContext, BehaviorEvaluationAnswerMultiActivity.class, bundle);
        }
    };

    @Override
    public void onRefresh() {
        // Used by initData, the swipe gesture and the refresh event alike. The result comes back
        // through setDataSet.
        presenter.getDataSet(api.getBehaviorAssessmentColleagueM2CMy(month));
    }

    @Override
    public void showTransactionDialog() {
        showWaitingDialogV2(getString(R.string.activity_day_plan_detail_saving));
    }

    @Override
    public void hideTransactionDialog() {
        dismissWaitingDialogV2();
    }

    @Override
    public void showRefreshProgress() {
        mSwipeLayout.setRefreshing(true);
    }

    /**
     * Left empty. Reloading goes through onRefresh instead.
     */
    @Override
    public void refresh() {

    }

    @Override
    public void hideRefreshProgress() {
        mSwipeLayout.setRefreshing(false);
    }

    @Override
    public void showError(String errorTag) {
        // errorTag is ignored, so every error shows the same timeout toast.
        showToast(getString(R.string.time_out));
    }

    @Override
    public void setDataSet(ResponseEntity entity) {
        String result = entity.getContentAsString();
        System.out.println("调试>>>>" + result);
        Gson gson = new Gson();
        // The whole response body becomes a Colleague, and setupData then rebuilds both lists from
        // it.
        dataSet = gson.fromJson(result, Colleague.class);
        setupData();
    }

    @Override
    public void setTransactionResult(CommandResult result) {
        LogUtil.i("CommandResult", result.toJson());
        // When checkSessionIdTimeOut reports an expired session, the method returns without
        // showing the result description.
        if (checkSessionIdTimeOut(result.getErrorCode(), result.getErrorDesc()))
            return;
        else {
            showToastShort(result.getResultDesc());
        }
    }
}
