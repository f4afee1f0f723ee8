/*
 * Shows one plan entry of one person, loaded by the "connect_phone" and "detail_id" intent extras,
 * and lets the viewer open it for editing or send an agree or disagree check with a reason.
 * onCreate runs initView to bind views and listeners, then initData, which reads the extras,
 * registers with EventBus and calls onRefresh to send the detail request. Every api response comes
 * back through onInternetCallBack, which dispatches on the command name: detail results go to
 * setupData, check results trigger a reload and a MessageBus broadcast. onDestroy cancels the api
 * and unregisters from EventBus.
 */
package com.bralatia.king.ui.solidification.under;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.pc.ioc.event.EventBus;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.bralatia.king.R;
import com.bralatia.king.api.HttpRequest;
import com.bralatia.king.api.SolidificationApi;
import com.bralatia.king.bean.MessageBus;
import com.bralatia.king.common.SimpleTextWatcher;
import com.bralatia.king.config.App;
import com.bralatia.king.model.entity.CommandResult;
import com.bralatia.king.model.entity.solidification.DetailSingleDataSet;
import com.bralatia.king.model.entity.solidification.UnderDetailDataSet;
import com.bralatia.king.ui.BaseActivity;
import com.bralatia.king.util.ABViewUtil;
import com.bralatia.king.util.CallBackAction;
import com.bralatia.king.util.LogUtil;
import com.bralatia.king.widget.RoundImageView.RoundImageView;

import java.util.ArrayList;

/**
 * Acts as both the pull-to-refresh listener and the api callback, so detail loads and check
 * results all arrive in one onInternetCallBack and are told apart by their command name.
 */
public class DetailSingleUnderActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, HttpRequest.InternetCallBack {

    private SwipeRefreshLayout mSwipeLayout;

    private RelativeLayout returnLayout;                           //返回
    private RelativeLayout mReasonBottom;                      //底部原因输入层
    private LinearLayout mReasonLl;
    private LinearLayout mBeginTimeLl;
    private LinearLayout mTwoBtnLl;

    private TextView mTitleTv;                                  //标题
    private TextView mEditTv;                                  //编辑
    private TextView mNameTv;                                  //姓名
    private TextView mJobNameTv;                               //职位
    private TextView mStatusTv;                                //状态
    private TextView mReasonTv;                                //原因
    private TextView mCycleTv;                                 //周期
    private TextView mBeginTimeTv;                              //开始时间
    private TextView mPlanTitleHeadTv;
    private TextView mPlanTitleTv;
    private TextView mPlanTitlePreTv;
    private TextView mReasonSubmitTv;                             //未同意提交

    private EditText mReasonEt;

    private Button mModifyBtn;
    private Button mOneBtn;
    private Button mTwoBtn;

    private RoundImageView mPhotoIv;                                //头像

    private View mReasonLine;
    private View mBeginTimeLine;
    private View mPlanTitlePreLine;

    /**
     * The activity itself, used as the context for Glide, button styling and starting
     * ModifyUnderActivity.
     */
    private Activity mContext;

    /**
     * Created in initData with this activity as its callback; onDestroy calls cancel on it, which
     * relies on initData having run during onCreate.
     */
    private SolidificationApi api;
    private String connectPhone;
    /**
     * detailID comes from the "detail_id" extra; index is only used as the number in the plan
     * heading and defaults to 0 when the extra is absent.
     */
    private int detailID, index;
    /**
     * Null until the first detail response is parsed; setupData and the edit, agree and disagree
     * click handlers all read it.
     */
    private DetailSingleDataSet dataSet;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_solidification_detail_single_under);

        mContext = this;

        // initView must run first because initData ends in onRefresh, which uses mSwipeLayout and
        // needs the views already bound.
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        api.cancel();

        // Pairs with the register call in initData, so the finished activity receives no more
        // MessageBus events.
        EventBus.getDefault().unregister(this);
    }

    /**
     * 初始化视图
     */
    private void initView() {
        returnLayout = (RelativeLayout) findViewById(R.id.returnLayout);
        mReasonBottom = (RelativeLayout) findViewById(R.id.mReasonBottom);
        mReasonLl = (LinearLayout) findViewById(R.id.mReasonLl);
        mBeginTimeLl = (LinearLayout) findViewById(R.id.mBeginTimeLl);
        mTwoBtnLl = (LinearLayout) findViewById(R.id.mTwoBtnLl);
        mTitleTv = (TextView) findViewById(R.id.mTitleTv);
        mEditTv = (TextView) findViewById(R.id.mEditTv);
        mNameTv = (TextView) findViewById(R.id.mNameTv);
        mJobNameTv = (TextView) findViewById(R.id.mJobNameTv);
        mStatusTv = (TextView) findViewById(R.id.mStatusTv);
        mReasonTv = (TextView) findViewById(R.id.mReasonTv);
        mCycleTv = (TextView) findViewById(R.id.mCycleTv);
        mBeginTimeTv = (TextView) findViewById(R.id.mBeginTimeTv);
        mPlanTitleHeadTv = (TextView) findViewById(R.id.mPlanTitleHeadTv);
        mPlanTitleTv = (TextView) findViewById(R.id.mPlanTitleTv);
        mPlanTitlePreTv = (TextView) findViewById(R.id.mPlanTitlePreTv);
        mReasonSubmitTv = (TextView) findViewById(R.id.mReasonSubmitTv);
        mReasonEt = (EditText) findViewById(R.id.mReasonEt);
        mModifyBtn = (Button) findViewById(R.id.mModifyBtn);
        mOneBtn = (Button) findViewById(R.id.mOneBtn);
        mTwoBtn = (Button) findViewById(R.id.mTwoBtn);
        mPhotoIv = (RoundImageView) findViewById(R.id.mPhotoIv);
        mReasonLine = findViewById(R.id.mReasonLine);
        mBeginTimeLine = findViewById(R.id.mBeginTimeLine);
        mPlanTitlePreLine = findViewById(R.id.mPlanTitlePreLine);

        returnLayout.setOnClickListener(onClickListener);
        mEditTv.setOnClickListener(onClickListener);
        mModifyBtn.setOnClickListener(onClickListener);
        mOneBtn.setOnClickListener(onClickListener);
        mTwoBtn.setOnClickListener(onClickListener);
        mReasonSubmitTv.setOnClickListener(onClickListener);
        mReasonBottom.setOnClickListener(onClickListener);
        // The watcher greys out and disables mReasonSubmitTv while the reason box is empty.
        mReasonEt.addTextChangedListener(textWatcher);

        RelativeLayout titleBar = (RelativeLayout) findViewById(R.id.mHead);
        titleBar.setBackgroundColor(App.themeColor);

        mEditTv.setText(getString(R.string.txt_change));

        mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.mSwipeLayout);
        mSwipeLayout.setColorSchemeResources(R.color.holo_red_light, R.color.holo_orange_light, R.color.holo_blue_light, R.color.holo_green_dark);
        mSwipeLayout.setOnRefreshListener(this);
        // Offsets the refresh spinner from 0 to 64dp converted to pixels, e.g. a density of 2.0
        // gives 128 px, so it appears below the title bar.
        mSwipeLayout.setProgressViewOffset(true, 0, (int) (64.0F * getResources().getDisplayMetrics().density));
        mSwipeLayout.setSize(SwipeRefreshLayout.LARGE);

        ABViewUtil.setBtnDrawbale(mContext, mModifyBtn);
        ABViewUtil.setBtnDrawbale(mContext, mTwoBtn);
        ABViewUtil.setWhiteBtnDrawbale(mContext, mOneBtn);

        mOneBtn.setTextColor(ABViewUtil.getTextViewColor2Selector(mContext, App.buttonColor));

        // The reason panel stays hidden until mOneBtn is pressed.
        mReasonBottom.setVisibility(View.GONE);

    }

    /**
     * 初始化数据
     */
    private void initData() {
        EventBus.getDefault().register(this);

        api = new SolidificationApi(this);
        // getExtras() must be non-null, so the caller has to pass at least these extras.
        connectPhone = getIntent().getExtras().getString("connect_phone");
        detailID = getIntent().getExtras().getInt("detail_id");
        index = getIntent().getExtras().getInt("index", 0);

        mTitleTv.setText(R.string.title_activity_detail_solidification_single_under);

        // Performs the first load; later loads come from pull-to-refresh, MessageBus events or a
        // finished check.
        onRefresh();
    }

    /**
     * 装配数据
     */
    private void setupData() {
        // The photo is only loaded for a non-empty URL; otherwise the layout's own image stays.
        if (dataSet.getPhotoUrl() != null && !dataSet.getPhotoUrl().equals("")) {
            Glide.with(mContext)
                    .load(dataSet.getPhotoUrl())
                    .placeholder(R.drawable.ic_default_user_logo)
                    .into(mPhotoIv);
        }
        if (dataSet.getUserName() != null)
            mNameTv.setText(dataSet.getUserName());
        if (dataSet.getJobName() != null)
            mJobNameTv.setText(dataSet.getJobName());

        // Reset to GONE on every call because setupData runs again after each refresh, and the
        // buttons must only show for the matching status.
        mModifyBtn.setVisibility(View.GONE);
        mEditTv.setVisibility(View.GONE);
        if (dataSet.getStatus() != null) {
            mStatusTv.setText(dataSet.getStatus());

            // Status text from the server is compared with localized string resources, so it only
            // matches when the server returns the same text as the app's current language.
            if (dataSet.getStatus().equals(getString(R.string.performance_plan_have_audited))) {
                mTitleTv.setText(R.string.title_activity_detail_solidification_single_under);
                mModifyBtn.setVisibility(View.VISIBLE);
            } else {
                // Any status other than the audited one switches the title to the multi-under
                // title.
                mTitleTv.setText(R.string.title_activity_detail_solidification_multi_under);
            }
            if (dataSet.getStatus().equals(getString(R.string.performance_plan_pending_audited))) {
                mEditTv.setVisibility(View.VISIBLE);
            }

            // The previous-title row is hidden by default and only shown below for the two change
            // statuses.
            mPlanTitlePreLine.setVisibility(View.GONE);
            mPlanTitlePreTv.setVisibility(View.GONE);
            if (dataSet.getTitle() != null) {
                // The index extra is inserted into the heading format string, e.g. index 2 fills
                // the format's placeholder with 2.
                mPlanTitleHeadTv.setText(String.format(getString(R.string.solidification_plan_index), index));
                mPlanTitleTv.setText(dataSet.getTitle());
            }

            // For a submitted change or a change by the manager, the heading becomes the "modify
            // to" text and the first old entry's title is shown in parentheses, e.g. an old title
            // A is shown as "(A)".
            if (dataSet.getStatus().equals(getString(R.string.performance_plan_change_submit))
                    || dataSet.getStatus().equals(getString(R.string.performance_plan_change_by_manager))) {
                mPlanTitlePreLine.setVisibility(View.VISIBLE);
                mPlanTitlePreTv.setVisibility(View.VISIBLE);
                mPlanTitleHeadTv.setText(getString(R.string.solidification_plan_modify_to));
                if (dataSet.getOldData() != null && dataSet.getOldData().size() > 0
                        && dataSet.getOldData().get(0) != null
                        && dataSet.getOldData().get(0).getTitle() != null) {
                    mPlanTitlePreTv.setText("(" + dataSet.getOldData().get(0).getTitle() + ")");
                }
            }

            // The reason row is only shown for the two failed statuses, filled from statusMemo.
            mReasonLl.setVisibility(View.GONE);
            mReasonLine.setVisibility(View.GONE);
            if (dataSet.getStatus().equals(getString(R.string.performance_plan_audit_failed))
                    || dataSet.getStatus().equals(getString(R.string.performance_plan_modify_failed))) {
                mReasonLl.setVisibility(View.VISIBLE);
                mReasonLine.setVisibility(View.VISIBLE);
                if (dataSet.getStatusMemo() != null)
                    mReasonTv.setText(dataSet.getStatusMemo());
            }
        }

        // The begin-time row is visible by default and hidden only for the "Day" type, which has
        // no begin choice.
        mBeginTimeLl.setVisibility(View.VISIBLE);
        mBeginTimeLine.setVisibility(View.VISIBLE);
        if (dataSet.getType() != null) {
            if (dataSet.getType().equals("Day")) {
                mCycleTv.setText(R.string.day);
                mBeginTimeLl.setVisibility(View.GONE);
                mBeginTimeLine.setVisibility(View.GONE);
            } else if (dataSet.getType().equals("Week")) {
                mCycleTv.setText(R.string.week);
                // beginType 1 means this week and 2 means next week; any other value leaves
                // mBeginTimeTv with its earlier text.
                switch (dataSet.getBeginType()) {
                    case 1:
                        mBeginTimeTv.setText(R.string.solidification_plan_this_week);
                        break;
                    case 2:
                        mBeginTimeTv.setText(R.string.solidification_plan_next_week);
                        break;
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
            }
        }

        // Both buttons show only when the flag is 1 and both labels are non-null; the labels come
        // from the server rather than resources.
        mTwoBtnLl.setVisibility(View.GONE);
        if (dataSet.getIsShowLeaderCheckButton() == 1 && dataSet.getButton1Text() != null && dataSet.getButton2Text() != null) {
            mTwoBtnLl.setVisibility(View.VISIBLE);
            mOneBtn.setText(dataSet.getButton1Text());
            mTwoBtn.setText(dataSet.getButton2Text());
        }
    }

    /**
     * MessageBus响应
     */
    public void onEventMainThread(MessageBus messageBus) {
        // Uses contains rather than equals, so any action string that includes this name triggers
        // a reload. The CHECK action this screen posts itself does not include it, so it does not
        // trigger a second refresh here.
        if (messageBus.getAction().contains("ALTER_Performance_Detail_Fixed_Under")) {
            onRefresh();
        }
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.returnLayout:
                    finish();
                    break;
                case R.id.mModifyBtn:
                case R.id.mEditTv:
                    Bundle bundle = new Bundle();
                    // The whole dataSet is passed as JSON under "plan"; the modify screen is
                    // expected to parse it back.
                    bundle.putString("plan", new Gson().toJson(dataSet));
                    CallBackAction.callActivity(mContext, ModifyUnderActivity.class, bundle);
                    break;
                case R.id.mOneBtn:
                    // mOneBtn only opens the reason panel; the disagree request is sent from
                    // mReasonSubmitTv once a reason is typed.
                    mReasonBottom.setVisibility(View.VISIBLE);
                    break;
                case R.id.mTwoBtn:
                    ArrayList<UnderDetailDataSet> agreeList = new ArrayList<UnderDetailDataSet>();
                    // An agree check sends a one-item list with the detail ID, an empty reason and
                    // the title, using flag "0".
                    agreeList.add(new UnderDetailDataSet(dataSet.getDetailID(), "", dataSet.getTitle()));
                    api.getContentRequest(api.checkPerformanceNeedCheckFixedUnder("0", agreeList));
                    break;
                case R.id.mReasonBottom:
                    // Tapping the panel's background closes it without sending anything.
                    mReasonBottom.setVisibility(View.GONE);
                    break;
                case R.id.mReasonSubmitTv:
                    // Needed because setting a click listener makes mReasonSubmitTv clickable
                    // before the watcher has run even once; an empty reason only shows a hint
                    // toast and keeps the panel open.
                    if (mReasonEt.getText().toString().equals("")) {
                        showToastShort(getString(R.string.disagree_reason_hint));
                        return;
                    }
                    mReasonBottom.setVisibility(View.GONE);
                    ArrayList<UnderDetailDataSet> disagreeList = new ArrayList<UnderDetailDataSet>();
                    disagreeList.add(new UnderDetailDataSet(dataSet.getDetailID(), mReasonEt.getText().toString(), dataSet.getTitle()));
                    // A disagree check sends the typed reason with flag "1".
                    api.getContentRequest(api.checkPerformanceNeedCheckFixedUnder("1", disagreeList));
                    break;

            }
        }
    };

    /**
     * 原因输入框的监听者
     */
    private SimpleTextWatcher textWatcher = new SimpleTextWatcher() {
        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            super.onTextChanged(charSequence, start, before, count);
            String str = mReasonEt.getText().toString();
            // Both checks test the same empty case; any non-empty text enables submit and shows it
            // in the theme color.
            if (str.equals("") || str.length() == 0) {  //参数不合法
                mReasonSubmitTv.setClickable(false);
                mReasonSubmitTv.setTextColor(getResources().getColor(R.color.tip_sound_grey));

            } else { //合法
                mReasonSubmitTv.setClickable(true);
                mReasonSubmitTv.setTextColor(App.themeColor);

            }
        }
    };

    @Override
    public void onRefresh() {
        // The spinner is turned off again in onInternetCallBack or onError.
        mSwipeLayout.setRefreshing(true);
        // detailID is turned into a string by concatenation, e.g. 15 becomes "15".
        api.getContentRequest(api.getPerformanceDetailFixedUnder(connectPhone, detailID + ""));
    }

    @Override
    public void onInternetCallBack(String result) {
        LogUtil.e("调试", result);
        // The spinner stops for every response before it is parsed, whatever command it belongs
        // to.
        mSwipeLayout.setRefreshing(false);
        CommandResult commandResult = new Gson().fromJson(result, CommandResult.class);
        // The session check comes first; when it returns true, only the result description is
        // shown and nothing is dispatched.
        if (!checkSessionIdTimeOut(commandResult.getErrorCode(), commandResult.getErrorDesc())) {
            // A resultCode of 1 shows the server's description and skips the command dispatch.
            if (commandResult.getResultCode() == 1) {
                showToastShort(commandResult.getResultDesc());
            } else if (commandResult.getCommand().contains("Get_Performance_Detail_Fixed_Under")) {
                // The same response text is parsed a second time, now as DetailSingleDataSet, to
                // read the detail fields.
                dataSet = new Gson().fromJson(result, DetailSingleDataSet.class);
                setupData();
            } else if (commandResult.getCommand().contains("CHECK_Performance_NeedCheck_Fixed_Under")) {
                showToastShort(commandResult.getResultDesc());
                // After a check, this screen reloads its own detail and posts the command name as
                // a MessageBus action so that other registered screens can react.
                onRefresh();
                MessageBus messageBus = new MessageBus();
                messageBus.setAction(commandResult.getCommand());
                EventBus.getDefault().post(messageBus);
            }
        } else {
            showToastShort(commandResult.getResultDesc());
        }
    }

    @Override
    public void onError() {
        // A network failure only stops the spinner; dataSet and the views keep their earlier
        // content.
        mSwipeLayout.setRefreshing(false);
    }
}
