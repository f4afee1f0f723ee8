/*
 * Shows the detail of one of the user's own fixed performance plans and lets them act on it. The
 * "detailID" extra identifies the plan for every request. Every request goes through one
 * SolidificationApi, and every reply comes back to the single onInternetCallBack, which uses
 * requestType to tell replies apart. A detail reply is parsed into dataSet and drawn by
 * initViewData. The confirm, revoke and withdraw actions all go through dealResult; when one
 * succeeds, the detail is reloaded and an "action_refresh_list" MessageBus event is posted.
 */
package com.bralatia.king.ui.solidification.my;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.pc.ioc.event.EventBus;
import com.google.gson.Gson;
import com.bralatia.king.R;
import com.bralatia.king.api.HttpRequest;
import com.bralatia.king.api.SolidificationApi;
import com.bralatia.king.bean.MessageBus;
import com.bralatia.king.common.IAlertDialogListener;
import com.bralatia.king.config.App;
import com.bralatia.king.model.entity.CommandResult;
import com.bralatia.king.model.entity.solidification.DetailSingleDataSet;
import com.bralatia.king.ui.BaseActivity;
import com.bralatia.king.ui.dialog.Confirm_FD;
import com.bralatia.king.util.ABViewUtil;
import com.bralatia.king.util.CallBackAction;
import com.bralatia.king.util.LogUtil;

import org.json.JSONObject;

/**
 * The activity is its own pull-to-refresh listener, HTTP callback and click listener, so swipes,
 * server replies and button taps all land in methods of this one instance.
 */
public class DetailMyActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, HttpRequest.InternetCallBack, View.OnClickListener {

    private SwipeRefreshLayout mSwipeLayout;
    private Activity mContext;
    private Bundle bundle;
    private SolidificationApi api;
    private TextView mReturnTv;
    private LinearLayout mReasonLl, mBeginTimeLl;
    private LinearLayout mTwoBtnLl;
    private TextView mStatusTv, mCycleTv, mBeginTimeTv, mPlanTitleHeadTv, mPlanTitlePreTv;
    private Button mOneBtn, mTwoBtn, mModifyBtn;
    private View mReasonLine, mBeginTimeLine, mPlanTitlePreLine;
    private TextView backText;
    private TextView mPlanTitleTv, mReasonTv;
    /**
     * Tells onInternetCallBack which request the next reply belongs to. Each sender sets it before
     * calling getContentRequest, so the value always matches the latest request sent.
     */
    private int requestType = 0;    //请求方式
    private static final int GET_DETAIL = 1;    //固化详情
    private static final int CANCEL_DETAIL = 2; //撤销计划
    private static final int CONFIRM_DETAIL = 3;    //确认绩效错误提报详情
    private static final int CANCEL_SUBMIT_DETAIL = 4;  //撤回
    /**
     * Holds the last parsed detail. It stays null until a GET_DETAIL reply succeeds, and it is
     * replaced on each successful reload.
     */
    private DetailSingleDataSet dataSet;
    private TextView rightText;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_solidification_detail_my);
        mContext = this;
        // bundle keeps the launch extras; its "detailID" int is read again for the load, the
        // refresh and all three actions.
        if (getIntent().getExtras() != null) {
            bundle = getIntent().getExtras();
        }
        // initView must run first, because setTheme and initData use the view fields it fills.
        initView();
        setTheme();
        initData();
    }

    /**
     * 初始化view
     */
    private void initView() {
        mReturnTv = findView(R.id.mReturnTv);
        rightText = findView(R.id.rightText);
        mReasonLl = findView(R.id.mReasonLl);
        mBeginTimeLl = findView(R.id.mBeginTimeLl);
        mTwoBtnLl = findView(R.id.mTwoBtnLl);
        mStatusTv = findView(R.id.mStatusTv);
        mCycleTv = findView(R.id.mCycleTv);
        mBeginTimeTv = findView(R.id.mBeginTimeTv);
        mPlanTitleHeadTv = findView(R.id.mPlanTitleHeadTv);
        mPlanTitlePreTv = findView(R.id.mPlanTitlePreTv);
        mModifyBtn = findView(R.id.mModifyBtn);
        mOneBtn = findView(R.id.mOneBtn);
        mTwoBtn = findView(R.id.mTwoBtn);
        mReasonLine = findView(R.id.mReasonLine);
        mBeginTimeLine = findView(R.id.mBeginTimeLine);
        mPlanTitlePreLine = findView(R.id.mPlanTitlePreLine);
        backText = findView(R.id.backText);
        mPlanTitleTv = findView(R.id.mPlanTitleTv);
        mReasonTv = findView(R.id.mReasonTv);
        mSwipeLayout = findView(R.id.mSwipeLayout);
    }

    private void initData() {
        // Registers for MessageBus events so onEventMainThread can trigger reloads; onDestroy
        // unregisters to end delivery.
        EventBus.getDefault().register(this);
        mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.mSwipeLayout);
        // 颜色设置
        mSwipeLayout.setColorSchemeResources(R.color.holo_red_light,
                R.color.holo_orange_light,
                R.color.holo_blue_light,
                R.color.holo_green_dark);
        //设置监听
        mSwipeLayout.setOnRefreshListener(this);
        //设置默认载入负荷（一） activity需填充任务时用该方法
        mSwipeLayout.setProgressViewOffset(true, 0, (int) (64 * getResources().getDisplayMetrics().density));
        // The offset above turns 64 dp into pixels by screen density, e.g. 128 px when density is
        // 2.0, so the spinner shows while the first load runs.
        mSwipeLayout.setSize(SwipeRefreshLayout.LARGE);

        // This activity, which implements HttpRequest.InternetCallBack, is passed to the api it
        // sends every request through.
        api = new SolidificationApi(this);
        // rightText is labelled as a back button but does the withdraw action in onClick;
        // initViewData shows it only in some states.
        rightText.setText(getString(R.string.btn_back));

        mReturnTv.setOnClickListener(this);
        mOneBtn.setOnClickListener(this);
        mTwoBtn.setOnClickListener(this);
        mModifyBtn.setOnClickListener(this);
        rightText.setOnClickListener(this);

        //开始请求
        setRequesting();
        // Set before the first load, so its reply is parsed as a detail.
        requestType = GET_DETAIL;

        api.getContentRequest(api.getPerformanceDetailFixedMy(bundle.getInt("detailID")));

    }

    private void setTheme() {
        RelativeLayout titleBar = (RelativeLayout) findViewById(R.id.titleBar);
        titleBar.setBackgroundColor(App.themeColor);

        ABViewUtil.setBtnDrawbale(mContext, mModifyBtn);
        ABViewUtil.setBtnDrawbale(mContext, mTwoBtn);
        ABViewUtil.setBtnDrawbale(mContext, mOneBtn);
    }

    /**
     * 初始化view值
     */
    private void initViewData() {
        // initViewData runs after every reload, so each optional view is first reset here;
        // otherwise a button shown for an earlier status would stay visible after the status
        // changes.
        mModifyBtn.setVisibility(View.GONE);
        rightText.setVisibility(View.GONE);
        //计划状态
        if (dataSet.getStatus() != null) {
            mStatusTv.setText(dataSet.getStatus());
            //计划状态 backText
            if (dataSet.getStatus().equals(getString(R.string.performance_plan_have_audited))
                    || dataSet.getStatus().equals(getString(R.string.performance_plan_pending_audited))
                    || dataSet.getStatus().equals(getString(R.string.menu_plan_action_request_for_changes))
                    || dataSet.getStatus().equals(getString(R.string.menu_plan_action_request_for_revocation))) {
                //已审核、待审核、请求修改、请求撤销
                backText.setText(R.string.solidification_detail);
            } else if (dataSet.getStatus().equals(getString(R.string.performance_plan_change_by_manager))) {
                //直接经理调整
                backText.setText(R.string.solidification_leader_alter_item);
                // In the manager-adjusted state, the modify button appears only when the
                // leader-edit flag is the string "1".
                if (dataSet.getIsLeaderEdit().equals("1")) {
                    mModifyBtn.setVisibility(View.VISIBLE);
                }
            } else if (dataSet.getStatus().equals(getString(R.string.performance_plan_audit_failed))) {
                //审核未通过
                backText.setText(R.string.solidification_leader_confirm_back_item);
            } else if (dataSet.getStatus().equals(getString(R.string.performance_plan_modify_failed))) {
                //修改失败
                backText.setText(R.string.solidification_leader_alter_back_item);
            } else if (dataSet.getStatus().equals(getString(R.string.performance_plan_cancel_failed))) {
                //撤销失败
                backText.setText(R.string.solidification_leader_cancel_back_item);
            }

            // A value of 1 shows the modify button with server-supplied text in any non-null
            // status. It can re-show a button hidden in the block above.
            if (dataSet.getIsShowUnderConfirmButton() == 1) {
                mModifyBtn.setText(dataSet.getButton1Text());
                mModifyBtn.setVisibility(View.VISIBLE);
            }

            // The two-button row is hidden unless the status matches be_eval_state_audit. In that
            // state mOneBtn opens the modify screen and mTwoBtn asks to revoke the plan.
            mTwoBtnLl.setVisibility(View.GONE);
            if (dataSet.getStatus().equals(getString(R.string.be_eval_state_audit))) {
                mTwoBtnLl.setVisibility(View.VISIBLE);
                mOneBtn.setText(R.string.performance_plan_change_submit);
                mTwoBtn.setText(R.string.text_revocation);
            }

            //显示撤回按钮
            if (dataSet.getStatus().equals(getString(R.string.performance_plan_pending_audited)) ||
                    dataSet.getStatus().equals(getString(R.string.menu_plan_action_request_for_changes)) ||
                    dataSet.getStatus().equals(getString(R.string.menu_plan_action_request_for_revocation))) {
                // The withdraw link is offered only for the pending-audit, request-changes and
                // request-revocation states.
                rightText.setVisibility(View.VISIBLE);
            }

            //计划标题
            mPlanTitlePreLine.setVisibility(View.GONE);
            // The previous-title view is hidden by default and shown again only in the
            // modify-related states below.
            mPlanTitlePreTv.setVisibility(View.GONE);
            if (dataSet.getTitle() != null) {
                // The header reads as plan index 1, because this screen always shows a single
                // plan.
                mPlanTitleHeadTv.setText(String.format(getString(R.string.solidification_plan_index), 1));
                mPlanTitleTv.setText(dataSet.getTitle());
            }
            // For change-submitted, manager-adjusted or modify-failed plans, the header becomes
            // "modify to" and the old title is shown in parentheses, e.g. "(Old plan)", taken from
            // the first oldData entry.
            if (dataSet.getStatus().equals(getString(R.string.performance_plan_change_submit))
                    || dataSet.getStatus().equals(getString(R.string.performance_plan_change_by_manager))
                    || dataSet.getStatus().equals(getString(R.string.performance_plan_modify_failed))) {
                mPlanTitlePreLine.setVisibility(View.VISIBLE);
                mPlanTitlePreTv.setVisibility(View.VISIBLE);
                mPlanTitleHeadTv.setText(getString(R.string.solidification_plan_modify_to));
                // Each level is checked, so a missing, empty or null-headed oldData list leaves
                // the previous-title view without new text.
                if (dataSet.getOldData() != null && dataSet.getOldData().size() > 0 && dataSet.getOldData().get(0) != null) {
                    if (dataSet.getOldData().get(0).getTitle() != null) {
                        mPlanTitlePreTv.setText("(" + dataSet.getOldData().get(0).getTitle() + ")");
                    }
                }
            }

            //原因说明
            mReasonLl.setVisibility(View.GONE);
            // The reason row is hidden by default. Only the two failure states below show it,
            // filled with the server's statusMemo.
            mReasonLine.setVisibility(View.GONE);
            if (dataSet.getStatus().equals(getString(R.string.performance_plan_audit_failed))
                    || dataSet.getStatus().equals(getString(R.string.performance_plan_modify_failed))) {
                mReasonLl.setVisibility(View.VISIBLE);
                mReasonLine.setVisibility(View.VISIBLE);
                if (dataSet.getStatusMemo() != null) {
                    mReasonTv.setText(dataSet.getStatusMemo());
                }
            }
        }

        //计划周期
        mBeginTimeLl.setVisibility(View.VISIBLE);
        // The begin-time row is shown first and then hidden again for Day plans, and for Week or
        // Month plans that are not pending audit.
        mBeginTimeLine.setVisibility(View.VISIBLE);
        if (dataSet.getType() != null) {
            // Type is compared to the literal "Day", "Week" or "Month"; any other value keeps the
            // current cycle text and a visible begin-time row.
            if (dataSet.getType().equals("Day")) {
                mCycleTv.setText(R.string.day);
                mBeginTimeLl.setVisibility(View.GONE);
                mBeginTimeLine.setVisibility(View.GONE);
            } else if (dataSet.getType().equals("Week")) {
                mCycleTv.setText(R.string.week);
                // beginType 1 means this week and 2 means next week. Any other value leaves
                // mBeginTimeTv with its previous text.
                switch (dataSet.getBeginType()) {
                    case 1:
                        mBeginTimeTv.setText(R.string.solidification_plan_this_week);
                        break;
                    case 2:
                        mBeginTimeTv.setText(R.string.solidification_plan_next_week);
                        break;
                }
                // Calling equals on the constant string means a null status counts as "not
                // pending", so the row is hidden without throwing.
                if (!getString(R.string.performance_plan_pending_audited).equals(dataSet.getStatus())) {
                    mBeginTimeLl.setVisibility(View.GONE);
                    mBeginTimeLine.setVisibility(View.GONE);
                }
            } else if (dataSet.getType().equals("Month")) {
                mCycleTv.setText(R.string.month);
                switch (dataSet.getBeginType()) {
                    case 1:
                        mBeginTimeTv.setText(R.string.solidification_plan_this_month);
                        break;
                    case 2:
                        mBeginTimeTv.setText(R.string.solidification_plan_next_month);
                        break;
                }
                if (!getString(R.string.performance_plan_pending_audited).equals(dataSet.getStatus())) {
                    mBeginTimeLl.setVisibility(View.GONE);
                    mBeginTimeLine.setVisibility(View.GONE);
                }
            }
        }
    }


    /**
     * 刷新详情
     *
     * @param bus
     */
    public void onEventMainThread(MessageBus bus) {
        // Matching uses contains, so any action string that includes this name, not only an exact
        // match, triggers a reload.
        if (bus.getAction().contains("action_refresh_SOLIDIFICATION_MY_DETAIL")) {
            setRequesting();
            onRefresh();
        }
    }


    /**
     * Undoes setRequesting: closes the waiting dialog, stops the spinner and turns pull-to-refresh
     * back on.
     */
    private void setRequestOk() {
        dismissWaitingDialogV2();
        mSwipeLayout.setRefreshing(false);
        mSwipeLayout.setEnabled(true);
    }

    /**
     * Disables swiping while a request is in flight, so a pull cannot start a second load that
     * would overwrite requestType.
     */
    private void setRequesting() {
        showWaitingDialogV2(getString(R.string.activity_loading_hard));
        mSwipeLayout.setRefreshing(true);
        mSwipeLayout.setEnabled(false);
    }

    @Override
    public void onInternetCallBack(String result) {
        // Dispatches on the type of the most recent request. A requestType of 0 matches no case,
        // so the reply is ignored.
        switch (requestType) {
            case GET_DETAIL: {
                LogUtil.e("调试---------》", result);
                setRequestOk();
                CommandResult check = new Gson().fromJson(result, CommandResult.class);
                // A session timeout or a resultCode of 1 shows a toast and returns early. dataSet
                // and the views keep what the last good load set.
                if (checkSessionIdTimeOut(check.getErrorCode(), check.getErrorDesc()) || check.getResultCode() == 1) {
                    ABViewUtil.showViewToastTextSquare(App.app, R.drawable.prompt_icon_cry, check.getResultDesc());
                    break;
                }
                // The same JSON is parsed a second time, now as the full detail type, and only
                // after the error check has passed.
                dataSet = new Gson().fromJson(result, DetailSingleDataSet.class);
                initViewData();
                break;
            }
            case CANCEL_DETAIL:
                dealResult(result);
                break;
            case CONFIRM_DETAIL:
                dealResult(result);
                break;
            case CANCEL_SUBMIT_DETAIL:
                dealResult(result);
                break;
        }

    }

    /**
     * Handles replies to the three actions. A toast text is picked by requestType, then the
     * reply's "resultcode" is read. On 0 it shows a success toast, reloads the detail and tells
     * list screens to refresh. On 1 it shows a generic error toast. Any other code only closes the
     * dialog.
     */
    private void dealResult(String result) {
        setRequestOk();
        String tips = "";
        switch (requestType) {
            case CANCEL_DETAIL:
                tips = getString(R.string.performance_plan_have_submit_apply);
                break;
            case CONFIRM_DETAIL:
                tips = getString(R.string.growth_error_confirmed);
                break;
            case CANCEL_SUBMIT_DETAIL:
                tips = getString(R.string.cancel_submit_ok);
                break;
        }

        try {
            JSONObject object = new JSONObject(result);
            // getInt throws if "resultcode" is missing or not numeric. The catch below then only
            // prints the stack trace, so the user sees no message.
            switch (object.getInt("resultcode")) {
                case 0:
                    ABViewUtil.showViewToastTextSquare(App.app, R.drawable.prompt_icon_tick_big, tips);
                    // Going through onRefresh resets requestType to GET_DETAIL before sending, so
                    // the next reply is handled as a detail.
                    setRequesting();
                    onRefresh();
                    //发广播刷新列表
                    MessageBus messageBus = new MessageBus();
                    messageBus.setAction("action_refresh_list");
                    EventBus.getDefault().post(messageBus);
                    break;
                case 1:
                    ABViewUtil.showViewToastTextSquare(App.app, R.drawable.prompt_icon_cry, getResources().getText(R.string.share_comment_error).toString());
                    break;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError() {
        // A network failure ends the loading state whatever request was in flight; requestType and
        // dataSet stay unchanged.
        setRequestOk();
        ABViewUtil.showViewToastTextSquare(App.app, R.drawable.prompt_icon_cry, "网络异常");
    }

    @Override
    public void onRefresh() {
        // Used both by the swipe gesture and in code after an action or event. Each call sends a
        // fresh detail request.
        requestType = GET_DETAIL;
        api.getContentRequest(api.getPerformanceDetailFixedMy(bundle.getInt("detailID")));
    }


    @Override
    public void onClick(View view) {
        Confirm_FD confirmFd;
        switch (view.getId()) {
            case R.id.mReturnTv:
                onBackPressed();
                break;
            // Confirmation is sent right away, with no confirm dialog, unlike the revoke and
            // withdraw actions.
            case R.id.mModifyBtn:
                //直接经理调整 点击确认绩效错误
                showWaitingDialogV2(getString(R.string.submitting));
                requestType = CONFIRM_DETAIL;
                api.getContentRequest(api.confirmPerformanceFixedMy(bundle.getInt("detailID")));
                break;
            case R.id.mOneBtn:
                //进入修改计划
                Bundle data = new Bundle();
                // The current dataSet is passed to ModifyMyActivity as JSON under the key "plan".
                data.putString("plan", new Gson().toJson(dataSet));
                CallBackAction.callActivity(this, ModifyMyActivity.class, data);
                break;
            case R.id.mTwoBtn:
                //撤销计划
                confirmFd = Confirm_FD.getInstance(1, getString(R.string.apply_cancel_ask));
                confirmFd.setAlertActionListener(new IAlertDialogListener() {
                    @Override
                    public void onAlertAction(int requestCode, String... value) {
                        showWaitingDialogV2(getString(R.string.submitting));
                        requestType = CANCEL_DETAIL;
                        api.getContentRequest(api.cancelPerformanceFixedMy(bundle.getInt("detailID")));
                    }
                });
                confirmFd.show(getSupportFragmentManager(), "confirmFd1");
                break;
            case R.id.rightText:
                //撤回申请
                confirmFd = Confirm_FD.getInstance(1, getString(R.string.cancel_submit_ask));
                confirmFd.setAlertActionListener(new IAlertDialogListener() {
                    @Override
                    public void onAlertAction(int requestCode, String... value) {
                        showWaitingDialogV2(getString(R.string.submitting));
                        requestType = CANCEL_SUBMIT_DETAIL;
                        api.getContentRequest(api.cancelSubmitPerformanceFixedMy(bundle.getInt("detailID")));
                    }
                });
                confirmFd.show(getSupportFragmentManager(), "confirm");
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Ends MessageBus delivery registered in initData, so events no longer reach this activity
        // once it is destroyed.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

}
