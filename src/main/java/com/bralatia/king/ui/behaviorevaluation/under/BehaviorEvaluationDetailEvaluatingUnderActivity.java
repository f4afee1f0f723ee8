/*
 * Shows one subordinate's behavior evaluation for a month. The person (as JSON) and the month come
 * from the intent extras, and the presenter is asked for that person's detail. The presenter
 * answers through setDataSet, which splits the returned rows by identity into the viewer's own
 * row, a colleague list and a subordinate list. Taps open a result or answer screen depending on
 * each row's status. Long-pressing a colleague confirms and sends a delete; a finished delete
 * command or an EventBus choose-under message reloads the detail. onDestroy switches off presenter
 * callbacks and unregisters from EventBus.
 */
package com.bralatia.king.ui.behaviorevaluation.under;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.pc.ioc.event.EventBus;
import com.android.pc.ioc.internet.ResponseEntity;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.bralatia.king.R;
import com.bralatia.king.adapter.BehaviorEvaluationAuditListAdapter;
import com.bralatia.king.api.BehaviorEvaluationUnderApi;
import com.bralatia.king.bean.MessageBus;
import com.bralatia.king.common.IAlertDialogListener;
import com.bralatia.king.config.App;
import com.bralatia.king.model.entity.CommandResult;
import com.bralatia.king.model.entity.behaviorevaluation.DetailUnder;
import com.bralatia.king.model.entity.behaviorevaluation.UserDataSet;
import com.bralatia.king.presenter.BehaviorEvaluationPresenter;
import com.bralatia.king.presenter.impl.BehaviorEvaluationPresenterImpl;
import com.bralatia.king.ui.BaseActivity;
import com.bralatia.king.ui.behaviorevaluation.BeEvalStaffTreeChoiseCanViewActivity;
import com.bralatia.king.ui.behaviorevaluation.BehaviorEvaluationAnswerSingleActivity;
import com.bralatia.king.ui.behaviorevaluation.my.BehaviorEvaluationResultActivity;
import com.bralatia.king.ui.dialog.ConfirmV2_FD;
import com.bralatia.king.ui.view.IBehaviorEvaluationView;
import com.bralatia.king.util.CallBackAction;
import com.bralatia.king.util.ImageUtil;
import com.bralatia.king.util.LogUtil;
import com.bralatia.king.util.Utils;
import com.bralatia.king.widget.RoundImageView.RoundImageView;
import com.linearlistview.LinearListView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Implementing IBehaviorEvaluationView lets the presenter call back into the show/hide, setDataSet
 * and setTransactionResult methods below.
 */
public class BehaviorEvaluationDetailEvaluatingUnderActivity extends BaseActivity implements IBehaviorEvaluationView {
    //标题
    private TextView mTitleTv;
    private RelativeLayout returnLayout;
    private RelativeLayout mEvalSelfAuditRtly, mAddRtly;
    //姓名 职位 评分人 时间周期
    private TextView mNameTv, mJobNameTv, mEvalSelfAuditTv, mEvalTimeTipsTv, mAddTv;
    //头像
    private RoundImageView mPhotoIv;
    private LinearListView mColleagueLlv, mUnderLlv;

    /**
     * Holds this activity itself; it is the Context for Glide, both adapters, dialogs and every
     * activity started from here.
     */
    private Activity mContext;
    //自己想要测评的人员信息
    private UserDataSet user;
    //自己的基础测评数据
    private UserDataSet self;
    //测评月份时间
    private String month;
    //API
    private BehaviorEvaluationUnderApi api;
    //Presenter
    private BehaviorEvaluationPresenter presenter;
    //测评详情
    private DetailUnder detail;
    //同级评分人群列表
    private List<UserDataSet> auditColleagueList;
    private BehaviorEvaluationAuditListAdapter auditColleagueAdapter;
    //下级评分人群列表
    private List<UserDataSet> auditUnderList;
    private BehaviorEvaluationAuditListAdapter auditUnderAdapter;

    /**
     * One listener serves the return, self-audit and add views and branches on the clicked view's
     * id; ids not listed fall through and do nothing.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Bundle bundle;
            switch (view.getId()) {
                case R.id.returnLayout:
                    finish();
                    break;
                case R.id.mEvalSelfAuditRtly:
                    // Before the first load, self is null and the tap does nothing. The result
                    // screen opens only once setupData has found an identity-0 row whose status
                    // equals the finished string.
                    if (self != null && self.getStatus().equals(getString(R.string.be_eval_state_finish))) {
                        bundle = new Bundle();
                        bundle.putString("action", "action_behavior_evaluation_ansewer_my");
                        bundle.putString("users", new Gson().toJson(self));
                        bundle.putString("time", month);
                        CallBackAction.callActivity(mContext, BehaviorEvaluationResultActivity.class, bundle);
                    }
                    break;
                case R.id.mAddRtly:
                    // The chooser needs detail's master id, so taps made before the detail has
                    // loaded are ignored.
                    if (detail == null) {
                        break;
                    }
                    bundle = new Bundle();
                    bundle.putString("action", "action_behavior_evaluation_choose_under");
                    bundle.putString("time", month);
                    // The users extra is always present: the current colleague list as JSON, or an
                    // empty string when the list is empty.
                    if (auditColleagueList != null && auditColleagueList.size() > 0) {
                        bundle.putString("users", new Gson().toJson(auditColleagueList));
                    }else {
                        bundle.putString("users","");
                    }
                    bundle.putInt("master_id", detail.getMasterID());
                    CallBackAction.callActivity(mContext, BeEvalStaffTreeChoiseCanViewActivity.class, bundle);
                    break;
            }
        }
    };

    /**
     * Positions index auditColleagueList directly, because the colleague adapter was built over
     * this same list instance.
     */
    private LinearListView.OnItemClickListener onColleagueItemClickListener = new LinearListView.OnItemClickListener() {
        @Override
        public void onItemClick(LinearListView parent, View view, int position, long id) {
            // Only finished colleague rows react; any other status is ignored.
            UserDataSet mess = auditColleagueList.get(position);
            if (mess.getStatus().equals(getString(R.string.be_eval_state_finish))) {
                Bundle bundle = new Bundle();
                bundle.putString("action", "action_behavior_evaluation_ansewer_colleague");
                bundle.putString("users", new Gson().toJson(mess));
                bundle.putString("time", month);
                CallBackAction.callActivity(mContext, BehaviorEvaluationResultActivity.class, bundle);
            }
        }
    };

    /**
     * A finished subordinate row opens its result. A waiting or evaluating row opens the answer
     * screen, but only once the viewer's own evaluation is finished. Any other status, or an
     * unfinished self, does nothing.
     */
    private LinearListView.OnItemClickListener onUnderItemClickListener = new LinearListView.OnItemClickListener() {
        @Override
        public void onItemClick(LinearListView parent, View view, int position, long id) {
            UserDataSet mess =auditUnderList.get(position);
            if (mess.getStatus().equals(getString(R.string.be_eval_state_finish))) {
                Bundle bundle = new Bundle();
                bundle.putString("action", "action_behavior_evaluation_ansewer_under");
                bundle.putString("users", new Gson().toJson(mess));
                bundle.putString("time", month);
                CallBackAction.callActivity(mContext, BehaviorEvaluationResultActivity.class, bundle);
            } else if ((mess.getStatus().equals(getString(R.string.be_eval_state_waiting)) || mess.getStatus().equals(getString(R.string.be_eval_state_evaluating)))
                    && self != null && self.getStatus().equals(getString(R.string.be_eval_state_finish))) {
                Bundle bundle = new Bundle();
                // The answer screen is started with car_id 0 and the viewer's own config id rather
                // than the tapped subordinate's data.
                bundle.putInt("car_id", 0);
                bundle.putString("config_ids","" + self.getConfigID());
                bundle.putString("action", "action_behavior_evaluation_ansewer_under");
                CallBackAction.callActivity(mContext, BehaviorEvaluationAnswerSingleActivity.class, bundle);
            }
        }
    };

    /**
     * Long press is attached only to the colleague list, so subordinates cannot be deleted here.
     */
    private LinearListView.OnItemLongClickListener onItemLongClickListener = new LinearListView.OnItemLongClickListener() {
        @Override
        public void onItemLongClick(LinearListView parent, View view, int position, long id) {
            final UserDataSet mess=auditColleagueList.get(position);
            final ConfirmV2_FD confirmV2Fd = ConfirmV2_FD.getInstance(String.format(getString(R.string.be_eval_delete_hint),mess.getUserName()), null, null);
            confirmV2Fd.setAlertActionListener(new IAlertDialogListener() {
                @Override
                public void onAlertAction(int requestCode, String... strings) {
                    switch (requestCode) {
                        case 1:
                            // Request code 1 sends the delete with the colleague's config id and
                            // the master id as strings. The outcome arrives in
                            // setTransactionResult, which reloads the lists.
                            presenter.getResult(api.deleteBehaviorAssessmentColleagueC2UUnder(mess.getConfigID()+"",detail.getMasterID()+""));
                            break;
                        default:
                            break;
                    }
                    // The dialog is dismissed for every request code, whether or not a delete was
                    // sent.
                    confirmV2Fd.dismiss();
                }
            });
            confirmV2Fd.show(getSupportFragmentManager(), "ConfirmV2_FD");
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_behavior_evaluation_detail_evaluating_under);
        mContext = this;
        // Registration here is paired with the unregister in onDestroy; both must stay, or the bus
        // keeps a reference to a finished activity.
        EventBus.getDefault().register(this);
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // presenter is only assigned in initData, which onCreate always runs, so it is set by the
        // time onDestroy runs.
        presenter.setCallBack(false);
        EventBus.getDefault().unregister(this);

    }

    private void initView() {
        returnLayout = (RelativeLayout) findViewById(R.id.returnLayout);
        mEvalSelfAuditRtly = (RelativeLayout) findViewById(R.id.mEvalSelfAuditRtly);
        mAddRtly = (RelativeLayout) findViewById(R.id.mAddRtly);
        mTitleTv = (TextView) findViewById(R.id.mTitleTv);
        mNameTv = (TextView) findViewById(R.id.mNameTv);
        mJobNameTv = (TextView) findViewById(R.id.mJobNameTv);
        mEvalSelfAuditTv = (TextView) findViewById(R.id.mEvalSelfAuditTv);
        mEvalTimeTipsTv = (TextView) findViewById(R.id.mEvalTimeTipsTv);
        mAddTv = (TextView) findViewById(R.id.mAddTv);
        mPhotoIv = (RoundImageView) findViewById(R.id.mPhotoIv);
        mColleagueLlv = (LinearListView) findViewById(R.id.mColleagueLlv);
        mUnderLlv = (LinearListView) findViewById(R.id.mUnderLlv);

        //监听
        returnLayout.setOnClickListener(onClickListener);
        mEvalSelfAuditRtly.setOnClickListener(onClickListener);
        mAddRtly.setOnClickListener(onClickListener);

        mTitleTv.setText(R.string.be_eval_under_waiting_title);
        RelativeLayout titleBar = (RelativeLayout) findViewById(R.id.titleBar);
        titleBar.setBackgroundColor(App.themeColor);

        //动态设置添加按钮图标
        Drawable drawableAdd = new BitmapDrawable(getResources(), ImageUtil.getAlphaBitmap(ImageUtil.drawableToBitmap(ContextCompat.getDrawable(mContext, R.drawable.icon_add)), App.themeColor));
        drawableAdd.setBounds(0, 0, drawableAdd.getMinimumWidth(), drawableAdd.getMinimumHeight());
        mAddTv.setCompoundDrawables(drawableAdd, null, null, null);
    }

    private void initData() {
        api = new BehaviorEvaluationUnderApi();
        presenter = new BehaviorEvaluationPresenterImpl(this);

        Bundle bundle = getIntent().getExtras();
        // Both the users and time extras are required; a missing bundle or key makes these lines
        // throw.
        String entity = bundle.getString("users").toString();
        user = new Gson().fromJson(entity, UserDataSet.class);
        month = bundle.getString("time").toString();

        Glide.with(mContext).load(user.getPhotoUrl()).placeholder(R.drawable.ic_default_user_logo).into(mPhotoIv);
        mNameTv.setText(user.getUserName());
        mJobNameTv.setText(user.getJobName());

        //初始化同事列表Adapter
        auditColleagueList = new ArrayList<>();
        auditColleagueAdapter = new BehaviorEvaluationAuditListAdapter(mContext, auditColleagueList);
        mColleagueLlv.setAdapter(auditColleagueAdapter);
        mColleagueLlv.setOnItemClickListener(onColleagueItemClickListener);
        mColleagueLlv.setOnItemLongClickListener(onItemLongClickListener);
        //初始化下属列表Adapter
        auditUnderList = new ArrayList<>();
        auditUnderAdapter = new BehaviorEvaluationAuditListAdapter(mContext, auditUnderList);
        mUnderLlv.setAdapter(auditUnderAdapter);
        mUnderLlv.setOnItemClickListener(onUnderItemClickListener);

        // The viewed user's connect phone and the month select the detail; the response comes back
        // through setDataSet.
        presenter.getDataSet(api.getBehaviorAssessmentDetailUnder(month, user.getConnectPhone()));
    }

    /**
     * Reads both dates with the yyyyMMdd pattern and then formats each into a year part and a
     * month-day part. Only the month-day parts are wrapped in a red font tag before Html.fromHtml
     * renders the tip.
     */
    private void setupData() {
        Calendar cal = Calendar.getInstance();
        cal.setTime(Utils.getDate(detail.getOpenDateTime(), "yyyyMMdd"));
        String beginYear = Utils.getDayWithFormat(cal.getTime(), "yyyy年");
        String beginTime = Utils.getDayWithFormat(cal.getTime(), "MM月dd日");
        cal.setTime(Utils.getDate(detail.getCloseDateTime(), "yyyyMMdd"));
        String endYear = Utils.getDayWithFormat(cal.getTime(), "yyyy年");
        String endTime = Utils.getDayWithFormat(cal.getTime(), "MM月dd日");
        //设置测评时间段
        mEvalTimeTipsTv.setText(Html.fromHtml(getString(R.string.be_eval_my_eval_time_tips) + beginYear +
                "<font color=\"#ff6e6e\">" + beginTime + "</font>-" + endYear + "<font color=\"#ff6e6e\">" + endTime + "</font>"));
        //设置同级和下级列表
        auditColleagueList.clear();
        auditUnderList.clear();
        // Identity 2 goes to colleagues, 1 to subordinates and 0 becomes self; rows with any other
        // identity are dropped.
        for (UserDataSet bean :detail.getDetailDataSet()) {
            if (bean.getIdentity()== 2){
                auditColleagueList.add(bean);
            }else if (bean.getIdentity()== 1){
                auditUnderList.add(bean);
            }
            // self is not reset before the loop, so if a reload holds no identity-0 row, the
            // previous self stays in effect.
            if (bean.getIdentity() == 0) {
                self = bean;
                if (bean.getStatus().equals(getString(R.string.be_eval_state_finish))) {
                    // The score is truncated by the int cast before the unit string is appended,
                    // so 87.6 displays as 87.
                    mEvalSelfAuditTv.setText((int) bean.getScore() + getString(R.string.be_eval_part));
                } else {
                    mEvalSelfAuditTv.setText(bean.getStatus());
                }
            }
        }

        // Both adapters are notified only after both lists are fully rebuilt.
        auditColleagueAdapter.notifyDataSetChanged();
        auditUnderAdapter.notifyDataSetChanged();
    }


    /**
     * Receives MessageBus posts. Only the choose-under action triggers a reload, so people picked
     * in the chooser screen appear on return.
     */
    public void onEventMainThread(MessageBus bus) {
        LogUtil.e("onEventMainThread", bus.getAction());
        if (bus.getAction().equals("action_behavior_evaluation_choose_under")) {
            //刷新列表
            presenter.getDataSet(api.getBehaviorAssessmentDetailUnder(month, user.getConnectPhone()));
        }
    }

    @Override
    public void showTransactionDialog() {
        // Transaction and refresh progress both show the same waiting dialog with the saving text.
        showWaitingDialogV2(getString(R.string.activity_day_plan_detail_saving));
    }

    @Override
    public void hideTransactionDialog() {
        dismissWaitingDialogV2();
    }

    @Override
    public void showRefreshProgress() {
        showWaitingDialogV2(getString(R.string.activity_day_plan_detail_saving));
    }

    @Override
    public void hideRefreshProgress() {
        dismissWaitingDialogV2();
    }

    @Override
    public void showError(String errorTag) {
        // The error tag is ignored; every error shows the same timeout toast.
        showToast(getString(R.string.time_out));
    }

    @Override
    public void refresh() {

    }

    @Override
    public void setDataSet(ResponseEntity entity) {
        String result = entity.getContentAsString();
        System.out.println("调试>>>>" + result);
        Gson gson = new Gson();
        // The whole response body replaces detail. setupData then rebuilds the views and needs
        // non-null open and close dates and a detail data set.
        detail = gson.fromJson(result, DetailUnder.class);

        setupData();
    }

    @Override
    public void setTransactionResult(CommandResult result) {
        LogUtil.i("CommandResult", result.toJson());
        // A true result from the session check skips the toast and the reload. Otherwise the
        // result text is shown, and the detail is reloaded only when the command contains the
        // colleague-delete name.
        if (!checkSessionIdTimeOut(result.getErrorCode(), result.getErrorDesc())) {
            showToastShort(result.getResultDesc());
            if (result.getCommand().contains("DELETE_BehaviorAssessment_Colleague_C2U_Under")){
                //刷新列表
                presenter.getDataSet(api.getBehaviorAssessmentDetailUnder(month, user.getConnectPhone()));
            }
        }
    }

}
