/*
 * Shows the subordinate list for one person's monthly behavior evaluation and lets the user change
 * that list and submit it for checking. initData reads the person (as JSON) and the month from the
 * intent extras, then loads the detail through the presenter. setDataSet parses the response into
 * DetailUnder, and setupData rebuilds the grid from it. The grid can add subordinates through a
 * picker screen, which answers with an EventBus message, and can delete them through the adapter
 * callback. setTransactionResult reloads after a delete, or, after a successful check, opens the
 * evaluating screen and closes this one.
 */
package com.bralatia.king.ui.behaviorevaluation.under;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.pc.ioc.event.EventBus;
import com.android.pc.ioc.internet.ResponseEntity;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.bralatia.king.R;
import com.bralatia.king.adapter.BehaviorEvaluationMyAdapter;
import com.bralatia.king.api.BehaviorEvaluationUnderApi;
import com.bralatia.king.bean.MessageBus;
import com.bralatia.king.config.App;
import com.bralatia.king.model.entity.CommandResult;
import com.bralatia.king.model.entity.behaviorevaluation.DetailUnder;
import com.bralatia.king.model.entity.behaviorevaluation.UserDataSet;
import com.bralatia.king.presenter.BehaviorEvaluationPresenter;
import com.bralatia.king.presenter.impl.BehaviorEvaluationPresenterImpl;
import com.bralatia.king.ui.BaseActivity;
import com.bralatia.king.ui.behaviorevaluation.BeEvalStaffTreeChoiseCanViewActivity;
import com.bralatia.king.ui.view.IBehaviorEvaluationView;
import com.bralatia.king.util.ABViewUtil;
import com.bralatia.king.util.CallBackAction;
import com.bralatia.king.util.LogUtil;
import com.bralatia.king.util.Utils;
import com.bralatia.king.widget.NoScrollGridView;
import com.bralatia.king.widget.RoundImageView.RoundImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 行为测评-校验、巡检（待评阶段）----下级
 */
public class BehaviorEvaluationUnderAuditActivity extends BaseActivity implements
        SwipeRefreshLayout.OnRefreshListener, IBehaviorEvaluationView {
    private Activity mContext;
    
    private RelativeLayout returnLayout;
    private TextView mTitleTv;
    private Button mSubmitBtn;
    private ScrollView mScrollView;
    private LinearLayout mFullLinear;
    
    private RoundImageView mPhotoIv;
    private TextView mNameTv;
    private TextView mTipsTv;
    private NoScrollGridView mColleagueGv;
    
    /**
     * Month in "yyyyMM" form, as parsed for the hint in initData; it is passed unchanged to every
     * API call and to the next screens.
     */
    private String month;// 评估月份
    private UserDataSet user;// 要评估的领导的信息
    /**
     * Backing list of the grid adapter; it may end with an empty UserDataSet that acts as the
     * "add" item (configID 0).
     */
    private List<UserDataSet> underList;// 下属data
    private BehaviorEvaluationMyAdapter underAdapter;
    /**
     * Stays null until the first response arrives, which is why the submit and add handlers check
     * it first.
     */
    private DetailUnder detail;// 评估model
    
    private BehaviorEvaluationUnderApi api;
    private BehaviorEvaluationPresenter presenter;
    
    private SwipeRefreshLayout mSwipeLayout;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_behavior_evaluation_under_audit);
        mContext = this;
        // The picker screen reports its choice through EventBus, so this activity must stay
        // registered until onDestroy unregisters it.
        EventBus.getDefault().register(this);
        initView();
        initData();
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.setCallBack(false);
        EventBus.getDefault().unregister(this);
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
    
    @Override
    public void hideRefreshProgress() {
        mSwipeLayout.setRefreshing(false);
    }
    
    @Override
    public void showError(String errorTag) {
        // errorTag is ignored; every error shows the same time-out toast.
        showToast(getString(R.string.time_out));
    }
    
    /**
     * Left empty; reloads go through onRefresh instead.
     */
    @Override
    public void refresh() {
    }
    
    /**
     * 初始化控件
     */
    private void initView() {
        returnLayout = (RelativeLayout) findViewById(R.id.returnLayout);
        mFullLinear = (LinearLayout) findViewById(R.id.mFullLinear);
        mTitleTv = (TextView) findViewById(R.id.mTitleTv);
        mNameTv = (TextView) findViewById(R.id.mNameTv);
        mTipsTv = (TextView) findViewById(R.id.mTipsTv);
        mSubmitBtn = (Button) findViewById(R.id.mSubmitBtn);
        mPhotoIv = (RoundImageView) findViewById(R.id.mPhotoIv);
        mColleagueGv = (NoScrollGridView) findViewById(R.id.mColleagueGv);
        mScrollView = (ScrollView) findViewById(R.id.mScrollView);
        mSwipeLayout = (SwipeRefreshLayout) findView(R.id.mSwipeLayout);
        
        returnLayout.setOnClickListener(onClickListener);
        mSubmitBtn.setOnClickListener(onClickListener);
        mFullLinear.setOnTouchListener(onTouchListener);
        mScrollView.setOnTouchListener(onTouchListener);
        mSwipeLayout.setColorSchemeResources(R.color.holo_red_light,
                R.color.holo_orange_light, R.color.holo_blue_light, R.color.holo_green_dark);
        mSwipeLayout.setOnRefreshListener(this);
        // The end offset is 64dp converted to pixels, e.g. 128 px on a density of 2.0.
        mSwipeLayout.setProgressViewOffset(true, 0, (int) (64 * getResources().getDisplayMetrics().density));
        //LARGE = 0, DEFAULT = 1;
        mSwipeLayout.setSize(SwipeRefreshLayout.LARGE);
        mTitleTv.setText(R.string.be_eval_under_audit_title);
        
        RelativeLayout titleBar = (RelativeLayout) findViewById(R.id.titleBar);
        titleBar.setBackgroundColor(App.themeColor);
        ABViewUtil.setBtnDrawbale(mContext, mSubmitBtn);
    }
    
    private void initData() {
        api = new BehaviorEvaluationUnderApi();
        presenter = new BehaviorEvaluationPresenterImpl(this);
        
        // 绑定数据
        Bundle bundle = getIntent().getExtras();
        // Both "users" and "time" extras are required; calling toString on a missing value throws
        // before anything is shown.
        String entity = bundle.getString("users").toString();
        user = new Gson().fromJson(entity, UserDataSet.class);
        month = bundle.getString("time").toString();
        // Reformats the month for display, e.g. "201805" becomes "2018年05月" inside the hint text.
        mTipsTv.setText(String.format(
                getString(R.string.be_eval_under_audit_time_hint),
                Utils.getDayWithFormat(Utils.getDate(month, "yyyyMM"),
                        "yyyy年MM月")));
        
        underList = new ArrayList<UserDataSet>();
        // Until the first load finishes, the grid shows only this placeholder, the add item.
        underList.add(new UserDataSet());
        // 适配器（下属）
        underAdapter = new BehaviorEvaluationMyAdapter(mContext, underList,
                onColleagueDeleteListener, true);// 可滑动删除
        mColleagueGv.setAdapter(underAdapter);
        mColleagueGv.setOnItemClickListener(onItemClickListener);
        
        onRefresh();
    }
    
    /**
     * 绑定数据
     */
    private void setupData() {
        // 绑定数据
        try {
            // Failures while loading the photo or name are printed and do not stop the list
            // rebuild below.
            Glide.with(mContext).load(detail.getPhotoUrl()).placeholder(R.drawable.ic_default_user_logo)
                    .into(mPhotoIv);
            mNameTv.setText(detail.getUserName());
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        // 下属
        underList.clear();
        // Clears the selected item, since the old selection may not exist in the rebuilt list.
        underAdapter.setClickColleague(null);
        for (UserDataSet bean : detail.getDetailDataSet()) {
            // Keeps only entries with identity 2.
            if (bean.getIdentity() == 2) {// 下级
                underList.add(bean);
            }
        }
        // The add placeholder is appended only while there are fewer than five subordinates: four
        // real entries give a five-item grid ending in the placeholder, and five real entries give
        // no add item.
        if (underList.size() < 5) {
            underList.add(new UserDataSet());
        }
        underAdapter.notifyDataSetChanged();
    }
    
    public void onEventMainThread(MessageBus bus) {
        LogUtil.e("onEventMainThread", bus.getAction());
        // This action string is the one handed to the picker in the item-click handler; the detail
        // is reloaded by month and the person's connect phone.
        if (bus.getAction().equals("action_behavior_evaluation_choose_under")) {
            presenter.getDataSet(api.getBehaviorAssessmentDetailUnder(month, user.getConnectPhone()));
        }
    }
    
    @Override
    public void setDataSet(ResponseEntity entity) {
        String result = entity.getContentAsString();
        System.out.println("调试>>>>" + result);
        Gson gson = new Gson();
        // Each load replaces the whole detail model before the grid is rebuilt.
        detail = gson.fromJson(result, DetailUnder.class);
        setupData();
    }
    
    @Override
    public void setTransactionResult(CommandResult result) {
        LogUtil.i("CommandResult", result.toJson());
        // Results caught by checkSessionIdTimeOut go no further; all others show their result
        // description first.
        if (!checkSessionIdTimeOut(result.getErrorCode(), result.getErrorDesc())) {
            showToastShort(result.getResultDesc());
            // After a delete command the detail is reloaded whatever the result code, so the grid
            // matches the server.
            if (result.getCommand().contains("DELETE_BehaviorAssessment_Colleague_C2U_Under")) {
                presenter.getDataSet(api.getBehaviorAssessmentDetailUnder(month, user.getConnectPhone()));
            } else if (result.getCommand().contains("CHECK_BehaviorAssessment_Colleague_C2U_Under")
                    && result.getResultCode() == 0) {//提交审核成功
                // On a successful check, the index screen is told to refresh, the evaluating
                // screen opens with the same person and month, and this activity finishes so Back
                // does not return to it.
                MessageBus bus = new MessageBus();
                bus.setAction("action_behavior_evaluation_refresh_index_under");
                EventBus.getDefault().post(bus);
                Bundle bundle = new Bundle();
                Gson gson = new Gson();
                bundle.putString("users", gson.toJson(user));
                bundle.putString("time", month);
                CallBackAction.callActivity(mContext,
                        BehaviorEvaluationDetailEvaluatingUnderActivity.class, bundle);
                finish();
            }
        }
    }
    
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.returnLayout:
                    finish();
                    break;
                case R.id.mSubmitBtn://提交下级审核
                    // masterID is sent as a string.
                    if (detail == null) {
                        break;
                    }
                    // The int masterID is turned into a string by concatenation; the second
                    // argument is passed as given.
                    presenter.getResult(api.checkBehaviorAssessmentColleagueC2UUnder(detail.getMasterID()+"", "1"));
                    break;
            }
        }
    };
    
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Only the trailing placeholder (configID 0) opens the picker; when the list is full,
            // its last item is a real subordinate and is selected like any other.
            if (position == (underList.size() - 1)//最后一个
                    && underList.get(position).getConfigID() == 0) {
                if (detail == null) {
                    return;
                }
                Gson gson = new Gson();
                Bundle b = new Bundle();
                b.putString("action",
                        "action_behavior_evaluation_choose_under");
                b.putString("time", month);
                if (underList != null && underList.size() > 0) {
                    // The JSON sent to the picker includes the trailing placeholder, if one is
                    // present.
                    b.putString("users", gson.toJson(underList));//已经选择的下级列表
                } else {
                    b.putString("users", "");
                }
                // The picker receives the evaluation's master id along with the month and the
                // current list.
                b.putInt("master_id", detail.getMasterID());
                CallBackAction.callActivity(mContext,
                        BeEvalStaffTreeChoiseCanViewActivity.class, b);
            } else {
                // Marks the tapped subordinate as the adapter's selected item.
                underAdapter.setClickColleague(underList
                        .get(position));
                underAdapter.notifyDataSetChanged();
            }
        }
    };
    
    /**
     * 删除点击事件
     */
    private BehaviorEvaluationMyAdapter.OnColleagueDeleteListener onColleagueDeleteListener = new BehaviorEvaluationMyAdapter.OnColleagueDeleteListener() {
        @Override
        public void onDelete(int configID) {
            // 开始删除
            presenter.getResult(api.deleteBehaviorAssessmentColleagueC2UUnder(configID + "", detail.getMasterID() + ""));
        }
    };
    
    private View.OnTouchListener onTouchListener = new View.OnTouchListener() {
        
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            LogUtil.e("调试", "onTouch");
            // Any touch on the scroll area clears the selected subordinate.
            underAdapter.setClickColleague(null);
            underAdapter.notifyDataSetChanged();
            // Returning false leaves the event unconsumed, so scrolling and child touches still
            // work.
            return false;
        }
    };
    
    @Override
    public void onRefresh() {
        // The same detail request is used for pull-to-refresh, the first load, the picker event
        // and reloads after a delete.
        presenter.getDataSet(api.getBehaviorAssessmentDetailUnder(month, user.getConnectPhone()));
    }
}
