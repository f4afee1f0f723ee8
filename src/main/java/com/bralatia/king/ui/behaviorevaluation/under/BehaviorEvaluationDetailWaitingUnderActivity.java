/*
 * Shows one person's behavior-evaluation detail for a month: photo, name, job, the evaluation
 * window, their self-evaluation state and two lists of colleague and subordinate assessors.
 * onCreate registers on the event bus, binds the views, then initData reads the "users" JSON and
 * "time" extras and asks the presenter for the detail. The presenter answers through setDataSet,
 * which parses the response into detail, and setupData splits the entries by identity. Clicks open
 * result, answer or staff-choosing screens; a long press on a colleague offers deletion. A
 * successful delete or a matching bus event fetches the detail again with the same month and user.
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

public class BehaviorEvaluationDetailWaitingUnderActivity extends BaseActivity implements IBehaviorEvaluationView {
    /**
     * Holds this activity; used as the context for Glide, the adapters, the icon drawable and
     * every screen launch.
     */
    private Activity mContext;

    private RelativeLayout returnLayout, mEvalSelfAuditRtly, mAddRtly;
    private TextView mTitleTv, mNameTv, mJobNameTv, mEvalSelfAuditTv, mEvalTimeTipsTv, mAddTv;
    private RoundImageView mPhotoIv;
    private LinearListView mColleagueLlv, mUnderLlv;

    private BehaviorEvaluationUnderApi api;
    private BehaviorEvaluationPresenter presenter;
    /**
     * Replaced by each setDataSet response and null until the first one arrives, which is why the
     * add click checks it before reading the master ID.
     */
    private DetailUnder detail;
    /**
     * Sent unchanged as "time" to every screen launched here and as the month of every detail
     * request.
     */
    private String month;//年月 用于显示

    /**
     * The identity-0 entry from the last setupData; it stays null until data loads, so the
     * self-evaluation click does nothing before then.
     */
    private UserDataSet self;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_behavior_evaluation_detail_waiting_under);

        mContext = this;

        // Paired with unregister in onDestroy, so onEventMainThread receives MessageBus posts only
        // while this activity is alive.
        EventBus.getDefault().register(this);

        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // presenter is created in initData, which onCreate always runs, so it is set by the time
        // onDestroy is reached.
        presenter.setCallBack(false);
        EventBus.getDefault().unregister(this);
    }

    private void initView() {
        //左上角 返回
        returnLayout = (RelativeLayout) findViewById(R.id.returnLayout);
        //自评Rly
        mEvalSelfAuditRtly = (RelativeLayout) findViewById(R.id.mEvalSelfAuditRtly);
        //添加Rly
        mAddRtly = (RelativeLayout) findViewById(R.id.mAddRtly);
        //标题
        mTitleTv = (TextView) findViewById(R.id.mTitleTv);
        //名字
        mNameTv = (TextView) findViewById(R.id.mNameTv);
        //职位
        mJobNameTv = (TextView) findViewById(R.id.mJobNameTv);
        //自评状态
        mEvalSelfAuditTv = (TextView) findViewById(R.id.mEvalSelfAuditTv);
        //自评时间
        mEvalTimeTipsTv = (TextView) findViewById(R.id.mEvalTimeTipsTv);
        //添加Tv
        mAddTv = (TextView) findViewById(R.id.mAddTv);
        //头像
        mPhotoIv = (RoundImageView) findViewById(R.id.mPhotoIv);
        //同事Llv
        mColleagueLlv = (LinearListView) findViewById(R.id.mColleagueLlv);
        //下级Llv
        mUnderLlv = (LinearListView) findViewById(R.id.mUnderLlv);

        // All three layouts share one listener that dispatches on the view id.
        returnLayout.setOnClickListener(onClickListener);
        mEvalSelfAuditRtly.setOnClickListener(onClickListener);
        mAddRtly.setOnClickListener(onClickListener);

        mTitleTv.setText(R.string.be_eval_under_waiting_title);

        RelativeLayout titleBar = (RelativeLayout) findViewById(R.id.titleBar);
        titleBar.setBackgroundColor(App.themeColor);

        // The add icon is drawn to a bitmap and passed with App.themeColor through
        // ImageUtil.getAlphaBitmap so it follows the same theme color as the title bar. setBounds
        // is required because setCompoundDrawables, unlike the intrinsic-bounds variant, draws
        // nothing for a drawable with empty bounds.
        Drawable icon1 = new BitmapDrawable(getResources(), ImageUtil.getAlphaBitmap(ImageUtil.drawableToBitmap(ContextCompat.getDrawable(mContext, R.drawable.icon_add)), App.themeColor));
        icon1.setBounds(0, 0, icon1.getMinimumWidth(), icon1.getMinimumHeight());
        mAddTv.setCompoundDrawables(icon1, null, null, null);
    }

    //数据
    private UserDataSet user;
    private List<UserDataSet> auditColleagueList;//同事评估
    private List<UserDataSet> auditUnderList;//下级评估

    /**
     * Each adapter keeps the list instance it was built with, so setupData must clear and refill
     * these same lists rather than assign new ones.
     */
    private BehaviorEvaluationAuditListAdapter auditColleagueAdapter, auditUnderAdapter;

    private void initData() {
        api = new BehaviorEvaluationUnderApi();
        presenter = new BehaviorEvaluationPresenterImpl(this);

        Bundle bundle = getIntent().getExtras();
        // The "users" and "time" extras are required here: getString returns null for a missing
        // key and the toString call then throws.
        String entity = bundle.getString("users").toString();
        // The person whose detail is shown; their connect phone together with month identifies
        // every detail request.
        user = new Gson().fromJson(entity, UserDataSet.class);
        month = bundle.getString("time").toString();

        Glide.with(mContext).load(user.getPhotoUrl()).placeholder(R.drawable.ic_default_user_logo).into(mPhotoIv);
        mNameTv.setText(user.getUserName());
        mJobNameTv.setText(user.getJobName());

        auditColleagueList = new ArrayList<>();
        auditColleagueAdapter = new BehaviorEvaluationAuditListAdapter(mContext, auditColleagueList);
        mColleagueLlv.setAdapter(auditColleagueAdapter);
        mColleagueLlv.setOnItemClickListener(onColleagueItemClickListener);
        // Only the colleague list gets a long-press handler, so only colleague entries can be
        // deleted from this screen.
        mColleagueLlv.setOnItemLongClickListener(onItemLongClickListener);

        auditUnderList = new ArrayList<>();
        auditUnderAdapter = new BehaviorEvaluationAuditListAdapter(mContext, auditUnderList);
        mUnderLlv.setAdapter(auditUnderAdapter);
        mUnderLlv.setOnItemClickListener(onUnderItemClickListener);

        // The response arrives later through setDataSet; until then both lists are empty and
        // detail is null.
        presenter.getDataSet(api.getBehaviorAssessmentDetailUnder(month, user.getConnectPhone()));
    }

    //初始化显示
    private void setupData() {
        Calendar cal = Calendar.getInstance();
        // Both server dates are parsed as yyyyMMdd, and each is split into a "yyyy年" year part and
        // an "MM月dd日" month-day part for the tip.
        cal.setTime(Utils.getDate(detail.getOpenDateTime(), "yyyyMMdd"));
        String beginYear = Utils.getDayWithFormat(cal.getTime(), "yyyy年");
        String beginTime = Utils.getDayWithFormat(cal.getTime(), "MM月dd日");
        cal.setTime(Utils.getDate(detail.getCloseDateTime(), "yyyyMMdd"));
        String endYear = Utils.getDayWithFormat(cal.getTime(), "yyyy年");
        String endTime = Utils.getDayWithFormat(cal.getTime(), "MM月dd日");
        // Only the two month-day parts are wrapped in red font tags; the years stay plain and the
        // range is joined with a hyphen after the tip text.
        mEvalTimeTipsTv.setText(Html.fromHtml(getString(R.string.be_eval_my_eval_time_tips) + beginYear + "<font color=\"#ff6e6e\">" + beginTime + "</font>" + "-" + endYear + "<font color=\"#ff6e6e\">" + endTime + "</font>"));

        // Clearing first keeps a repeated fetch from adding the same entries twice.
        auditColleagueList.clear();
        auditUnderList.clear();

        // Identity 2 goes to colleagues, 1 to subordinates and 0 becomes self; entries with any
        // other identity are dropped, and if several have identity 0 the last one wins.
        for (UserDataSet bean : detail.getDetailDataSet()) {
            if (bean.getIdentity() == 2) {
                auditColleagueList.add(bean);
            } else if (bean.getIdentity() == 1) {
                auditUnderList.add(bean);
            } else if (bean.getIdentity() == 0) {
                self = bean;
                // Status is compared with a string resource, so it must match that text exactly. A
                // finished self-evaluation shows the score truncated to int plus the unit text,
                // e.g. 87.6 gives "87"; any other status is shown as is.
                if (bean.getStatus().equals(getString(R.string.be_eval_state_finish))) {
                    mEvalSelfAuditTv.setText(((int) bean.getScore()) + getString(R.string.be_eval_part));
                } else {
                    mEvalSelfAuditTv.setText(bean.getStatus());
                }
            }
        }

        auditColleagueAdapter.notifyDataSetChanged();
        auditUnderAdapter.notifyDataSetChanged();
    }

    /**
     * 消息总线
     */
    public void onEventMainThread(MessageBus bus) {
        LogUtil.e("onEventMainThread", bus.getAction());
        // This is the same action string passed to the staff-choosing screen from the add click;
        // any other action is only logged.
        if (bus.getAction().equals("action_behavior_evaluation_choose_under")) {
            presenter.getDataSet(api.getBehaviorAssessmentDetailUnder(month, user.getConnectPhone()));
        }
    }

    @Override
    public void showTransactionDialog() {
        // Transaction and refresh progress both show the same waiting dialog with the same text.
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
        // errorTag is ignored; every error shows the time-out toast.
        showToast(getString(R.string.time_out));
    }

    @Override
    public void setDataSet(ResponseEntity entity) {
        String result = entity.getContentAsString();
        System.out.println("调试>>>>" + result);
        Gson gson = new Gson();
        // Each response fully replaces detail, and setupData rebuilds the tip, the lists and the
        // self state from it.
        detail = gson.fromJson(result, DetailUnder.class);
        setupData();
    }

    @Override
    public void setTransactionResult(CommandResult result) {
        LogUtil.i("CommandResult", result.toJson());
        // The result message is shown only when checkSessionIdTimeOut returns false for the error
        // code and description.
        if (!checkSessionIdTimeOut(result.getErrorCode(), result.getErrorDesc())) {
            showToastShort(result.getResultDesc());
            // The command is matched by substring, and only the colleague delete triggers a
            // refetch so the removed entry disappears.
            if (result.getCommand().contains("DELETE_BehaviorAssessment_Colleague_C2U_Under")) {
                //刷新
                presenter.getDataSet(api.getBehaviorAssessmentDetailUnder(month, user.getConnectPhone()));
            }
        }
    }

    @Override
    public void refresh() {

    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.returnLayout:
                    finish();
                    break;
                case R.id.mEvalSelfAuditRtly:
                    // The result screen opens only for a finished self-evaluation; in any other
                    // state, or before data loads, the click does nothing.
                    if (self != null && self.getStatus().equals(getString(R.string.be_eval_state_finish))) {
                        Bundle bundle = new Bundle();
                        bundle.putString("action", "action_behavior_evaluation_ansewer_my");
                        bundle.putString("users", new Gson().toJson(self));
                        bundle.putString("time", month);
                        CallBackAction.callActivity(mContext, BehaviorEvaluationResultActivity.class, bundle);
                    }
                    break;
                case R.id.mAddRtly:
                    if (detail == null) {
                        break;
                    }
                    Bundle b = new Bundle();
                    b.putString("action", "action_behavior_evaluation_choose_under");
                    b.putString("time", month);
                    // "users" carries the current colleagues as a JSON array, or an empty string
                    // when there are none.
                    if (auditColleagueList != null && auditColleagueList.size() > 0) {
                        b.putString("users", new Gson().toJson(auditColleagueList));
                    } else {
                        b.putString("users", "");
                    }
                    // The master ID is read from the loaded detail.
                    b.putInt("master_id", detail.getMasterID());
                    CallBackAction.callActivity(mContext, BeEvalStaffTreeChoiseCanViewActivity.class, b);
                    break;
            }
        }
    };

    private LinearListView.OnItemClickListener onColleagueItemClickListener = new LinearListView.OnItemClickListener() {
        @Override
        public void onItemClick(LinearListView parent, View view, int position, long id) {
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

    private LinearListView.OnItemClickListener onUnderItemClickListener = new LinearListView.OnItemClickListener() {
        @Override
        public void onItemClick(LinearListView parent, View view, int position, long id) {
            // position indexes auditUnderList directly, which matches because this adapter is
            // bound to that same list.
            UserDataSet mess = auditUnderList.get(position);
            if (mess.getStatus().equals(getString(R.string.be_eval_state_finish))) {
                Bundle bundle = new Bundle();
                bundle.putString("action", "action_behavior_evaluation_ansewer_under");
                bundle.putString("users", new Gson().toJson(mess));
                bundle.putString("time", month);
                CallBackAction.callActivity(mContext, BehaviorEvaluationResultActivity.class, bundle);
            } else if ((mess.getStatus().equals(getString(R.string.be_eval_state_waiting)) || mess.getStatus().equals(getString(R.string.be_eval_state_evaluating))) && self.getStatus().equals(getString(R.string.be_eval_state_finish))) {
                Bundle bundle = new Bundle();
                bundle.putInt("car_id", 0);
                bundle.putString("config_ids", self.getConfigID() + "");
                bundle.putString("action", "action_behavior_evaluation_ansewer_under");
                CallBackAction.callActivity(mContext, BehaviorEvaluationAnswerSingleActivity.class, bundle);
            }
        }
    };

    private LinearListView.OnItemLongClickListener onItemLongClickListener = new LinearListView.OnItemLongClickListener() {
        @Override
        public void onItemLongClick(LinearListView parent, View view, int position, long id) {
            // Declared final so the dialog callback deletes the entry that was long-pressed, even
            // if the list is refreshed meanwhile.
            final UserDataSet mess = auditColleagueList.get(position);
            final ConfirmV2_FD confirmV2Fd = ConfirmV2_FD.getInstance(String.format(getString(R.string.be_eval_delete_hint), mess.getUserName()), null, null);
            confirmV2Fd.setAlertActionListener(new IAlertDialogListener() {
                @Override
                public void onAlertAction(int requestCode, String... strings) {
                    // Request code 1 sends the delete with the colleague's config ID and the
                    // detail's master ID as strings; the dialog is dismissed whatever the code.
                    switch (requestCode) {
                        case 1:
                            presenter.getResult(api.deleteBehaviorAssessmentColleagueC2UUnder(mess.getConfigID() + "", detail.getMasterID() + ""));
                            break;
                        default:
                            break;
                    }
                    confirmV2Fd.dismiss();
                }
            });
            // The dialog is shown through the support fragment manager under a fixed tag.
            confirmV2Fd.show(getSupportFragmentManager(), "ConfirmV2_FD");
        }
    };
}
