/*
 * Shows one subordinate's monthly plan, found by the detail and performance ids in the intent, and
 * lets the viewer review modification, revocation and task-assignment requests on it. At start the
 * detail JSON comes from App.mCache if present, or else from the presenter's getPlanDetail; either
 * way setupData parses it into mPlanDataSet, refills three adapter-backed lists and sets which
 * panels, review sections and overflow menu items show from the plan's status string. Modification
 * and revocation reviews are posted straight through FastHttp, and on success this screen posts a
 * refresh event and closes. Assignment review and assignment cancel go through the presenter,
 * whose results come back through the IPlanTransactionView callbacks. mCancel and the EventBus
 * registration tie network callbacks and event handling to the activity's lifetime.
 */
package com.bralatia.king.ui.plan;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.andexert.expandablelayout.library.ExpandableLayout;
import com.android.pc.ioc.event.EventBus;
import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.internet.AjaxCallBack;
import com.android.pc.ioc.internet.FastHttp;
import com.android.pc.ioc.internet.InternetConfig;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.ioc.view.listener.OnClick;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bralatia.king.R;
import com.bralatia.king.adapter.DissolutionAdapter;
import com.bralatia.king.adapter.PlanProcessAdapter;
import com.bralatia.king.bean.MessageBus;
import com.bralatia.king.common.IViewItemClickListener;
import com.bralatia.king.config.App;
import com.bralatia.king.model.entity.CommandResult;
import com.bralatia.king.model.entity.PlanDetailDataSet;
import com.bralatia.king.presenter.PlanTransactionPresenter;
import com.bralatia.king.presenter.impl.PlanTransactionPresenterImpl;
import com.bralatia.king.ui.BaseActivity;
import com.bralatia.king.ui.popupwindow.CommonPopWindow;
import com.bralatia.king.ui.view.IPlanTransactionView;
import com.bralatia.king.util.LogUtil;
import com.bralatia.king.util.Utils;
import com.bralatia.king.widget.NoScrollListView;
import com.bralatia.king.widget.RoundImageView.RoundImageView;
import com.rengwuxian.materialedittext.MaterialEditText;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 月度计划下级详情页面
 */
@InjectLayer(R.layout.activity_month_plan_under_detail)
public class MonthPlanUnderDetailAcitivity extends BaseActivity implements IPlanTransactionView, SwipeRefreshLayout.OnRefreshListener {

    /**
     * The activity itself, kept so the overflow CommonPopWindow can be built with it inside
     * setupData.
     */
    private Activity mContext;

    @InjectView
    TextView mNameTv, mJobNameTv, mPlanTimeTv, mTitleTv, mPlanTypeTv, mTargetTv, mEndTimeTv,
            mModifyTitleTv, mModifyTargetTv,mModifyEndTimeTv, mFinishedRateTv, mReasonTv, mPlanStatusTv,mPlanTitleTv,
            mPlanModifyTypeTv, mSummarySupplementTv, mPlanOriginalTitleTv, mPlanAssignTv, mPlanAfterTv
            ,mNowTargetProTv,mNowEndTimeProTv,mModifyTargetProTv,mModifyEndTimeProTv;
    @InjectView
    LinearLayout mUserMessageLl, mLine_04, mLine_05, mLine_06, mLine_07, mChangeLayout, mPlanAssignLlyt,
            mRevocationLayout,mProcessPartLl,mRevocationSuggestionLayout,mConfirmAssignLayout,mChangeSuggestionLayout,
            mModifyPlanTl;
    @InjectView
    RadioGroup mTypeRg,mRevocationTypeRg;
    @InjectView
    RadioButton mAgreeRbt,mRevocationAgreeRbt,mConfirmAssignAgreeRbt;
    @InjectView
    NoScrollListView mPlanLv,mModifyPlanLv,mProcessLv;
    @InjectView
    MaterialEditText mModifyReasonEt,mRevocationReasonEt,mConfirmAssignReasonEt;
    /**
     * The injection library binds these buttons to the private onClick(View) below by its method
     * name, so renaming that method stops their clicks.
     */
    @InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "onClick"))
    Button mPlanCheckBtn,mRevocationCheckBtn,mConfirmAssignCheckBtn;
    /**
     * Same method-name binding as above, for the back area and the overflow menu anchor.
     */
    @InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "onClick"))
    RelativeLayout returnLayout,mOverflowRlyt;
    @InjectView
    LinearLayout mContentLayout;
    @InjectView
    RoundImageView mPhotoIv;
    @InjectView
    ImageView mPlanNowSpinnerIv, mPlanModifySpinnerIv,mApprovalProcessSpinnerIv;
    @InjectView
    ExpandableLayout mPlanOriginalExpandLayout, mPlanModifyExpandLayout,mPlanApprovalProcessExpandLayout;
    @InjectView
    SwipeRefreshLayout mSwipeLayout;

    /**
     * Latest parsed server reply; detail loads and the FastHttp review replies both overwrite it,
     * and the whole object is handed to PlanModificationActivity as a Serializable.
     */
    private PlanDetailDataSet mPlanDataSet;

    private PlanProcessAdapter mProcessAdapter;
    /**
     * Each adapter wraps one of the lists below; setupData mutates those lists in place and calls
     * notifyDataSetChanged, so the list objects must never be replaced.
     */
    private DissolutionAdapter mModifyPlanAdapter, mOriginalPlanAdapter;

    //解散计划集合
    private ArrayList<PlanDetailDataSet.DetailDataSet> mOriginalDataSet, mModifyDataSet;

    /**
     * Approval records shown by mProcessAdapter in the approval-process panel.
     */
    private ArrayList<PlanDetailDataSet.RecordDataSet> mRecordDataSet;

    /**
     * Rebuilt from scratch on every setupData call, so the overflow items always match the plan's
     * current status.
     */
    private ArrayList<String> menu; //overflow菜单

    /**
     * Stays null until a setupData call produces at least one menu item; the overflow anchor is
     * hidden while the menu is empty.
     */
    private CommonPopWindow<String> window;

    private int mDetailId;

    private int mPerformanceId;

    private EventBus mEventBus;

    /**
     * Parsed in init from year, zero-padded month and a day part, then passed on to
     * PlanModificationActivity.
     */
    private Date mPlanDate;

    private String mTime;

    private int mMonth;

    private int mYear ;

    /**
     * Set in onDestroy and returned from the FastHttp callback's stop(), tying the request to this
     * activity's lifetime.
     */
    private boolean mCancel ;//取消请求

    /**
     * Raw body of the last detail reply received through the presenter.
     */
    private String mJsonStr;

    private PlanTransactionPresenter mTransactionPresenter;

    /**
     * Per-plan key, so each performance and detail pair has its own cached JSON.
     */
    private String mCacheKey;

    /**
     * True only while the shown data came from the cache; setupData writes to the cache only when
     * this is false, so network replies are stored and cached replies are not rewritten.
     */
    private boolean mHasCache; //有缓存数据

    /**
     * Run by the injection library after the layout is injected; it must finish wiring views,
     * adapters and the presenter before setupData can run.
     */
    @InjectInit
    private void init() {

        RelativeLayout titleBar = (RelativeLayout) findViewById(R.id.titleBar);
        titleBar.setBackgroundColor(App.themeColor);
        mContext = this;

        mTitleTv.setText(getResources().getString(R.string.performance_plan_under));
        mNowTargetProTv.setText(getResources().getString(R.string.performance_plan_dissolution));
        mNowEndTimeProTv.setText(getResources().getString(R.string.end_time));
        mModifyTargetProTv.setText(getResources().getString(R.string.performance_plan_dissolution));
        mModifyEndTimeProTv.setText(getResources().getString(R.string.end_time));
        // Registered here and unregistered in onDestroy; refresh events posted while the screen is
        // alive reach onEventMainThread.
        mEventBus = EventBus.getDefault();
        mEventBus.register(this);

        mCancel = false;

        // Both ids fall back to 0 when the extra is missing, and that 0 is then sent to the server
        // as is.
        mDetailId = getIntent().getIntExtra("detail_id", 0);
        mPerformanceId = getIntent().getIntExtra("performance_id", 0);
        mTime = getIntent().getStringExtra("time");
        mMonth = getIntent().getIntExtra("month", 0);
        mYear = getIntent().getIntExtra("year",0);
        String month = null;
        // Pads the month to two digits, so month 9 becomes "09" while 11 stays "11", as the
        // yyyyMMdd pattern needs.
        if(mMonth<10) {
            month = "0"+mMonth;
        }else {
            month = mMonth+ "";
        }
        // Concatenates year, padded month and the value of Utils.getDaysByYearMonth as the day
        // part; for month 9 the string is the year, then "09", then that value, parsed with
        // yyyyMMdd.
        mPlanDate = Utils.getDate(mYear+month+Utils.getDaysByYearMonth(mYear,mMonth),"yyyyMMdd");
        mPlanTimeTv.setText(mTime);

        menu = new ArrayList<>();
        mOriginalDataSet = new ArrayList<>();
        mModifyDataSet = new ArrayList<>();
        mRecordDataSet = new ArrayList<>();
        // Adapters are attached before any data arrives; the lists start empty and are filled
        // later by setupData.
        mOriginalPlanAdapter = new DissolutionAdapter(this, mOriginalDataSet);
        mModifyPlanAdapter = new DissolutionAdapter(this, mModifyDataSet);
        mProcessAdapter = new PlanProcessAdapter(this, mRecordDataSet);
        mPlanLv.setAdapter(mOriginalPlanAdapter);
        mModifyPlanLv.setAdapter(mModifyPlanAdapter);
        mProcessLv.setAdapter(mProcessAdapter);

        // Both groups share one listener that only toggles the matching reason section; the
        // confirm-assign group is not registered here.
        mTypeRg.setOnCheckedChangeListener(mRgpListener);
        mRevocationTypeRg.setOnCheckedChangeListener(mRgpListener);

        mSwipeLayout.setSize(SwipeRefreshLayout.LARGE);
        mSwipeLayout.setColorSchemeResources(R.color.holo_red_light, R.color.holo_orange_light,
                R.color.holo_blue_light, R.color.holo_green_dark);
        // Converts 64 dp to pixels for the spinner's end offset; at density 2.0 that is 128 px.
        mSwipeLayout.setProgressViewOffset(true, 0, (int) (64.0F * getResources().getDisplayMetrics().density));
        mSwipeLayout.setOnRefreshListener(this);

        mTransactionPresenter = new PlanTransactionPresenterImpl(this);

        // For performance id 12 and detail id 5 the key becomes
        // "cache_key_month_under_plan_detail_12_5".
        mCacheKey = "cache_key_month_under_plan_detail_"+ mPerformanceId + "_" + mDetailId;
        String jsonStr = App.mCache.getAsString(mCacheKey.toString());

        // With cached JSON no request is made at start; the page shows the stored data until a
        // pull to refresh or a refresh event fetches a new copy.
        if (TextUtils.isEmpty(jsonStr)) {
            mHasCache = false;
            mTransactionPresenter.getPlanDetail(null, getPlanDetailParams());//解散下级
        }else {
            mHasCache = true;
            setupData(jsonStr);
        }
    }

    /**
     * Pull to refresh always goes to the network; setPlanData then clears mHasCache, so the fresh
     * reply replaces the cached copy.
     */
    @Override
    public void onRefresh() {
        mTransactionPresenter.getPlanDetail(null, getPlanDetailParams());//解散下级
    }

    /**
     * Each review button needs either its agree option checked or a non-empty reason; otherwise
     * the reason field gets an error and nothing is sent.
     */
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.returnLayout:
                finish();
                break;
            case R.id.mPlanCheckBtn: //审核修改
                if (!mAgreeRbt.isChecked()&& TextUtils.isEmpty(mModifyReasonEt.getText().toString())){
                    mModifyReasonEt.setError(getResources().getString(R.string.empty));
                }else {
                    // The button stays disabled until the FastHttp callback enables it again on
                    // error or timeout; on success the activity finishes instead.
                    mPlanCheckBtn.setEnabled(false);
                    planUnderTransactionRequest(1);//审核申请修改
                }
                break;
            case R.id.mRevocationCheckBtn://审核撤销
                if (!mRevocationAgreeRbt.isChecked()&& TextUtils.isEmpty(mRevocationReasonEt.getText().toString())){
                    mRevocationReasonEt.setError(getResources().getString(R.string.empty));
                }else {
                    mRevocationCheckBtn.setEnabled(false);
                    planUnderTransactionRequest(2);//审核申请撤销
                }
                break;
            case R.id.mConfirmAssignCheckBtn:
                if (!mConfirmAssignAgreeRbt.isChecked()&& TextUtils.isEmpty(mConfirmAssignReasonEt.getText().toString())){
                    mConfirmAssignReasonEt.setError(getResources().getString(R.string.empty));
                }else {
                    // Unlike the other two reviews, this goes through the presenter and its result
                    // comes back in setTransactionResult; the button is not disabled here.
                    mTransactionPresenter.checkDetailUnder(getCustomerPostMap(CHECK_DETAIL_UNDER));//审核任务下达
                }
                break;
            case R.id.mOverflowRlyt:
                // Only reachable while the anchor is visible, which setupData allows only after it
                // has built the window.
                window.showPopupWindow(mOverflowRlyt);
                break;
        }

    }

    /**
     * Menu items arrive as their display strings, so actions are chosen by comparing against the
     * same string resources that setupData put into the menu.
     */
    private IViewItemClickListener itemClickListener = new IViewItemClickListener() {

        @Override
        public void onViewItemClick(Object arg) {
            String str = (String) arg;

            if(str.equals(getResources().getString(R.string.menu_plan_action_request_for_changes_by_manager))) {
                Bundle bundle = new Bundle();
                bundle.putString("time", mTime);
                bundle.putInt("performance_id", mPerformanceId);
                bundle.putInt("detail_id", mDetailId);
                bundle.putSerializable("date",mPlanDate);
                // The full current plan goes along with the ids, the display time and the computed
                // mPlanDate for the modification screen.
                bundle.putSerializable("plan", mPlanDataSet);
                bundle.putString("action", "action_for_month_plan_changes");
                openActivity(PlanModificationActivity.class, bundle);
            }else if(str.equals(getResources().getString(R.string.txt_cancel_assign))) {
                // Cancel-assign uses the CANCEL_ASSIGN request map, and its reply is handled by
                // setTransactionResult.
                mTransactionPresenter.cancelAssign(getCustomerPostMap(CANCEL_ASSIGN));
            }
        }
    };

    /**
     * Agreeing hides the reason section and disagreeing shows it, which matches the rule in
     * onClick that a reason is only required when agree is not checked.
     */
    RadioGroup.OnCheckedChangeListener mRgpListener = new RadioGroup.OnCheckedChangeListener() {
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            switch (checkedId) {
                case R.id.mRevocationAgreeRbt:
                    mRevocationSuggestionLayout.setVisibility(View.GONE);
                    break;
                case R.id.mRevocationDisagreeRbt:
                    mRevocationSuggestionLayout.setVisibility(View.VISIBLE);
                    break;
                case R.id.mAgreeRbt:
                    mChangeSuggestionLayout.setVisibility(View.GONE);
                    break;
                case R.id.mDisagreeRbt:
                    mChangeSuggestionLayout.setVisibility(View.VISIBLE);
                default:
                    break;
            }
        }
    };

    /**
     * Sends review request 1 (modification) or 2 (revocation) as one JSON string through FastHttp
     * and handles the reply inline; the swipe spinner stands in for a progress dialog.
     */
    private void planUnderTransactionRequest(final int requestCode){

        // Shows the spinner and disables pull to refresh, so a refresh cannot start while the
        // review is in flight.
        if (!mSwipeLayout.isRefreshing()) {
            mSwipeLayout.setRefreshing(true);
            mSwipeLayout.setEnabled(false);
        }
        LinkedHashMap<String, String> mParams = new LinkedHashMap<String, String>();
        // The body travels as a single string under this key, as the library's one-string post
        // form; the JSON is built by getCustomerPostString.
        mParams.put("IOC_JUST_POST_ONE_STRING", getCustomerPostString(requestCode));
        // The JSON is built a second time only for logging, with the session id masked by
        // hideSession.
        LogUtil.i("planUnderTransactionRequest:",hideSession(getCustomerPostString(requestCode)));
        InternetConfig config = new InternetConfig();

        config.setRequest_type(0);
        FastHttp.ajax("http://203.0.113.10:8804/WebInterface.aspx", mParams, config, new AjaxCallBack() {
            @Override
            public boolean stop() {
                return mCancel;
            }

            @Override
            public void callBack(ResponseEntity entity) {
                // Only status 0 is parsed; any other status goes straight to the shared recovery
                // and timeout toast below the switch.
                switch (entity.getStatus()) {
                    case 0:
                        LogUtil.i("planUnderTransactionRequest:",entity.getContentAsString());
                        Gson gson = new Gson();
                        Type type = new TypeToken<PlanDetailDataSet>(){}.getType();
                        // The review reply is parsed as a PlanDetailDataSet and replaces the shown
                        // plan object, although the views are not redrawn from it.
                        mPlanDataSet = gson.fromJson(entity.getContentAsString(), type);
                        // A non-empty error description ends the request: two known descriptions
                        // also force reLogin, any other is shown as is, and the controls are
                        // restored before returning.
                        if(!TextUtils.isEmpty(mPlanDataSet.getErrordesc())) {
                            if(mPlanDataSet.getErrordesc().equals(getResources().getString(R.string.error_desc1))) {
                                Toast.makeText(MonthPlanUnderDetailAcitivity.this, getResources().getString(R.string.login_again), Toast.LENGTH_SHORT).show();
                                reLogin();
                            }else if(mPlanDataSet.getErrordesc().equals(getResources().getString(R.string.error_desc2))){
                                Toast.makeText(MonthPlanUnderDetailAcitivity.this, getResources().getString(R.string.error_desc2), Toast.LENGTH_SHORT).show();
                                reLogin();
                            }else {
                                Toast.makeText(MonthPlanUnderDetailAcitivity.this, mPlanDataSet.getErrordesc(), Toast.LENGTH_SHORT).show();
                            }
                            mSwipeLayout.setRefreshing(false);
                            mSwipeLayout.setEnabled(true);
                            mPlanCheckBtn.setEnabled(true);
                            mRevocationCheckBtn.setEnabled(true);
                            return;
                        }
                        // Codes 1 and 2 share one success path; a status-0 reply for any other
                        // code breaks out and shows the timeout toast.
                        switch (requestCode){
                            case 1:
                            case 2:
                                //通知刷新月度计划页面
                                MessageBus msg = new MessageBus();
                                // The action string must match the one onEventMainThread and the
                                // list screen check, or no reload happens.
                                msg.setAction("action_refresh_performance_under_month_plan");
                                mEventBus.post(msg);
                                mSwipeLayout.setRefreshing(false);
                                mSwipeLayout.setEnabled(true);
                                Toast.makeText(MonthPlanUnderDetailAcitivity.this,
                                        mPlanDataSet.getResultdesc(), Toast.LENGTH_SHORT).show();
                                // The screen closes right after a successful review; the buttons
                                // are not re-enabled because the activity is going away.
                                finish();
                                return;
                        }
                        break;
                }
                // Reached on a non-zero status or an unhandled code: the spinner stops, refresh
                // and both review buttons are enabled again, and a timeout message is shown.
                mSwipeLayout.setRefreshing(false);
                mSwipeLayout.setEnabled(true);
                mPlanCheckBtn.setEnabled(true);
                mRevocationCheckBtn.setEnabled(true);
                Toast.makeText(MonthPlanUnderDetailAcitivity.this, getResources().getString(R.string.time_out), Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * Type codes for getCustomerPostMap only; they are a separate numbering from
     * planUnderTransactionRequest's codes, where 0 means the detail fetch.
     */
    private final int CHECK_DETAIL_UNDER = 0;
    private final int CANCEL_ASSIGN = 1;
    //日志中隐藏会话标识
    private static String hideSession(String json) {
        // With an empty session the JSON is returned unchanged; otherwise every occurrence of the
        // session id becomes "***" in the logged text.
        return TextUtils.isEmpty(App.mSession) ? json : json.replace(App.mSession, "***");
    }

    /**审核月度计划修改/撤销参数*/
    private String getCustomerPostString(int requestCode) {
        // Every request carries sessionid and detailid; the code then adds the command and, for
        // reviews, the result fields.
        JSONObject mParentJson = new JSONObject();
        try {
            mParentJson.put("sessionid", App.mSession);
            mParentJson.put("detailid", mDetailId);
            switch (requestCode){
                // Code 0 builds the same detail-fetch body as getPlanDetailParams; the callers in
                // this class pass only 1 or 2.
                case 0:
                    mParentJson.put("performanceid",mPerformanceId);
                    mParentJson.put("command", "Get_Performance_Detail_Month_Under");
                    break;
                case 1:
                    mParentJson.put("command", "CHECK2_Performance_Detail_Month_Under");
                    // resultcode is 0 when agree is checked and 1 otherwise, and resultdesc is
                    // sent even when it is empty after an agree.
                    mParentJson.put("resultcode", mAgreeRbt.isChecked() ? 0 : 1);
                    mParentJson.put("resultdesc", mModifyReasonEt.getText().toString());
                    break;
                case 2:
                    mParentJson.put("command", "CHECK3_Performance_Detail_Month_Under");
                    mParentJson.put("resultcode", mRevocationAgreeRbt.isChecked() ? 0 : 1);
                    mParentJson.put("resultdesc", mRevocationReasonEt.getText().toString());
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A JSONException is only printed, so the string returned may lack the fields after the
        // one that failed.
        return mParentJson.toString();
    }

    /**获取任务下达审核/取消下达参数*/
    private LinkedHashMap<String, String> getCustomerPostMap(final int type) {
        // Builds the presenter's post map for assignment review or cancel; an unknown type sends
        // only sessionid and detailid with no command.
        JSONObject mParentJson = new JSONObject();
        try {
            mParentJson.put("sessionid", App.mSession);
            mParentJson.put("detailid", mDetailId);
            switch (type){
                case CHECK_DETAIL_UNDER: //审核任务下达
                    mParentJson.put("command", "CHECK4_Performance_Detail_Month_Under");
                    // Same agree mapping as the other reviews: checked agree gives 0, anything
                    // else gives 1.
                    mParentJson.put("resultcode", mConfirmAssignAgreeRbt.isChecked() ? 0 : 1);
                    mParentJson.put("resultdesc", mConfirmAssignReasonEt.getText().toString());
                    break;
                case CANCEL_ASSIGN://取消任务下达确认
                    mParentJson.put("command", "CANCELASSIGN_Performance_Detail_Month_Under");
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("IOC_JUST_POST_ONE_STRING", mParentJson.toString());
        return params;
    }

    /**获取解散详情参数*/
    private LinkedHashMap<String, String> getPlanDetailParams() {
        // Builds the detail-fetch request used at start, on pull to refresh, on refresh events and
        // from refreshPlan.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("sessionid", App.mSession);
            jsonObject.put("detailid", mDetailId);
            jsonObject.put("command","Get_Performance_Detail_Month_Under");
            jsonObject.put("performanceid",mPerformanceId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("IOC_JUST_POST_ONE_STRING", jsonObject.toString());
        LogUtil.i("MonthDetailParams", hideSession(jsonObject.toString()));
        return params;
    }

    private void setupData(String jsonString) {
        // Parses the detail JSON into mPlanDataSet; it is the single place where the whole screen
        // is filled, whether from cache or from the network.
        mPlanDataSet = (PlanDetailDataSet) Utils.jsonToBean(jsonString, new TypeToken<PlanDetailDataSet>() {
        }.getType());
        // When the session check reports a timeout the method returns before caching, so a
        // session-error reply is not stored.
        if (checkSessionIdTimeOut(mPlanDataSet.getErrorcode(), mPlanDataSet.getErrordesc())) return;

        // Only network data is cached: init sets mHasCache true for cached input, and setPlanData
        // sets it false.
        if (!mHasCache) {
            App.mCache.put(mCacheKey, jsonString);
        }

        if(mPlanDataSet != null) {
            mUserMessageLl.setVisibility(View.VISIBLE);
            Glide.with(this).load(mPlanDataSet.getAuthorPhotoUrl()).placeholder(R.drawable.ic_default_user_logo).diskCacheStrategy(DiskCacheStrategy.ALL)
                    .crossFade(2500).into(mPhotoIv);
            mNameTv.setText(mPlanDataSet.getAuthorUserName());
            mJobNameTv.setText(mPlanDataSet.getAuthorDepartmentName()+" / "+mPlanDataSet.getAuthorJobName());
            mPlanOriginalExpandLayout.setVisibility(View.VISIBLE);
            mPlanModifyExpandLayout.setVisibility(View.VISIBLE);
            mPlanApprovalProcessExpandLayout.setVisibility(View.VISIBLE);

            //初始化展开/隐藏状态
            if(!mPlanOriginalExpandLayout.isOpened()) {
                // Opens the original and modified panels and swaps their arrows to the up icon.
                mPlanOriginalExpandLayout.show();
                mPlanNowSpinnerIv.setBackgroundResource(R.drawable.img_btn_turn_up);
            }
            if(!mPlanModifyExpandLayout.isOpened()) {
                mPlanModifyExpandLayout.show();
                mPlanModifySpinnerIv.setBackgroundResource(R.drawable.img_btn_turn_up);
            }
            // The approval panel is collapsed only when it is not already open, so a panel the
            // user opened stays open across reloads.
            if(!mPlanApprovalProcessExpandLayout.isOpened()){
                mPlanApprovalProcessExpandLayout.hide();
                mApprovalProcessSpinnerIv.setBackgroundResource(R.drawable.img_btn_turn_down);
            }
            // Listeners are set again on every reload; each call replaces the previous one with
            // the same listener.
            mPlanOriginalExpandLayout.setOnHeaderLayoutClickListener(headerLayoutClickListener);
            mPlanApprovalProcessExpandLayout.setOnHeaderLayoutClickListener(headerLayoutClickListener);
            mPlanModifyExpandLayout.setOnHeaderLayoutClickListener(headerLayoutClickListener);

            mPlanStatusTv.setText(mPlanDataSet.getStatus());
            // Clearing before refilling keeps a reload from duplicating rows in the three lists.
            mOriginalDataSet.clear();
            mModifyDataSet.clear();
            mRecordDataSet.clear();

            //原计划专用，判断修改申请
            if ((mPlanDataSet.getStatus().equals("申请修改") || mPlanDataSet.getStatus().equals("主管修改"))
                    && mPlanDataSet.getOldData() != null && mPlanDataSet.getOldData().size() != 0) {
                // For a plan under a modification request with old data, the first old entry fills
                // the original panel and the current data fills the modified panel.
                mPlanTitleTv.setText(mPlanDataSet.getOldData().get(0).getTitle());
                mTargetTv.setText(mPlanDataSet.getOldData().get(0).getTarget());
                mEndTimeTv.setText(mPlanDataSet.getOldData().get(0).getEndTimeDesc());
                mPlanTypeTv.setText(mPlanDataSet.getOldData().get(0).getType());
                // Copies the old entry's detail rows into the original list one at a time; the
                // adapter sees them after notifyDataSetChanged.
                for (int i = 0; i < mPlanDataSet.getOldData().get(0).getDetailDataSet().size(); i++) {
                    mOriginalDataSet.add(mPlanDataSet.getOldData().get(0).getDetailDataSet().get(i));
                }
                    // The current plan data fills the modified panel.
                    mModifyTitleTv.setText(mPlanDataSet.getTitle());
                    mModifyTargetTv.setText(mPlanDataSet.getTarget());
                    mModifyEndTimeTv.setText(mPlanDataSet.getEndTimeDesc());
                    mPlanModifyTypeTv.setText(mPlanDataSet.getType());
                    for (int i = 0; i < mPlanDataSet.getDetailDataSet().size(); i++) {
                        mModifyDataSet.add(mPlanDataSet.getDetailDataSet().get(i));
                    }
                mPlanOriginalTitleTv.setText("原计划");
                mPlanModifyExpandLayout.setVisibility(View.VISIBLE);
                //其他
            } else {
                // Any other status shows only the current data, in the original panel, and hides
                // the modified panel.
                mPlanTitleTv.setText(mPlanDataSet.getTitle());
                mTargetTv.setText(mPlanDataSet.getTarget());
                mEndTimeTv.setText(mPlanDataSet.getEndTimeDesc());
                mPlanTypeTv.setText(mPlanDataSet.getType());
                for (int i = 0; i < mPlanDataSet.getDetailDataSet().size(); i++) {
                    mOriginalDataSet.add(mPlanDataSet.getDetailDataSet().get(i));
                }
                mPlanOriginalTitleTv.setText("现计划");
                mPlanModifyExpandLayout.setVisibility(View.GONE);
            }

            // Both adapters are notified even when one list stayed empty, so a list emptied by a
            // reload redraws too.
            mOriginalPlanAdapter.notifyDataSetChanged();
            mModifyPlanAdapter.notifyDataSetChanged();

            // Approval records are always taken from the current data, whatever the status.
            for (int i = 0; i < mPlanDataSet.getRecordDataSet().size(); i++) {
                mRecordDataSet.add(mPlanDataSet.getRecordDataSet().get(i));
            }
            mProcessAdapter.notifyDataSetChanged();

            // The process part follows whether the original list has rows, so an empty plan hides
            // it.
            if (mOriginalDataSet.size() == 0) {
                mProcessPartLl.setVisibility(View.GONE);
            }else {
                mProcessPartLl.setVisibility(View.VISIBLE);
            }

            // The modified-plan table hides when no modified rows were loaded, which covers every
            // status outside the modification branch.
            if (mModifyDataSet.size() == 0) {
                mModifyPlanTl.setVisibility(View.GONE);
            }else {
                mModifyPlanTl.setVisibility(View.VISIBLE);
            }

            // The approval panel hides when there are no records, overriding the earlier
            // setVisibility call.
            if(mRecordDataSet.size()==0){
                mPlanApprovalProcessExpandLayout.setVisibility(View.GONE);
            }else {
                mPlanApprovalProcessExpandLayout.setVisibility(View.VISIBLE);
            }

            // The assignee row is shown only when isAssign is 1; nothing here hides it again once
            // shown.
            if(mPlanDataSet.getIsAssign()==1) {
                mPlanAssignLlyt.setVisibility(View.VISIBLE);
                mPlanAssignTv.setText(mPlanDataSet.getAssignUserName());
            }

            // The finish memo line shows only for the completed status string "已完成".
            if (mPlanDataSet.getStatus().equals("已完成")) {
                mLine_07.setVisibility(View.VISIBLE);
                mSummarySupplementTv.setText(mPlanDataSet.getFinishMemo());
            } else {
                mLine_07.setVisibility(View.GONE);
            }

            if (mPlanDataSet.getStatus().equals("未完成")){
                mLine_04.setVisibility(View.VISIBLE);
                mLine_05.setVisibility(View.VISIBLE);
                mLine_06.setVisibility(View.VISIBLE);
                // The finish value is shown with a percent sign, so a value of 80 reads "80%".
                mFinishedRateTv.setText(mPlanDataSet.getFinishValue() + "%");
                mReasonTv.setText(mPlanDataSet.getStatusMemo());
                // noFinishType 0 picks the first follow-up label and any other value picks the
                // second.
                if(mPlanDataSet.getNoFinishType()==0) {//计划调整
                    mPlanAfterTv.setText(getResources().getString(R.string.give_plan_record_delay_type_00));
                }else {//计划撤销
                    mPlanAfterTv.setText(getResources().getString(R.string.give_plan_record_delay_type_01));
                }
            }else {
                mLine_04.setVisibility(View.GONE);
                mLine_05.setVisibility(View.GONE);
                mLine_06.setVisibility(View.GONE);
            }
            // The menu is cleared here and then rebuilt from the status checks below.
            menu.clear();
            //待审核
            if (mPlanDataSet.getStatus().equals("申请修改")) {
                // A pending modification request shows the modification review section and its
                // button.
                mChangeLayout.setVisibility(View.VISIBLE);
                mPlanCheckBtn.setVisibility(View.VISIBLE);
            }else if(mPlanDataSet.getStatus().equals("申请撤销")) {
                // A pending revocation request shows the revocation review section and its button.
                mRevocationLayout.setVisibility(View.VISIBLE);
                mRevocationCheckBtn.setVisibility(View.VISIBLE);
            }else if (mPlanDataSet.getStatus().equals("待审核") || mPlanDataSet.getStatus().equals("已审核")) {
                mRevocationLayout.setVisibility(View.GONE);
                // Plans in "待审核" or "已审核" offer the manager-change action in the overflow menu.
                menu.add(getResources().getString(R.string.menu_plan_action_request_for_changes_by_manager));
            }

            //已完成、未完成、撤销状态下不显示取消下达
            if (mPlanDataSet.getStatus().equals("已完成")||mPlanDataSet.getStatus().equals("未完成")
                    || mPlanDataSet.getStatus().equals("撤销")){
            }else {
                // Cancel-assign is added for every status except "已完成", "未完成" and "撤销"; for
                // example "待审核" ends with two items and "已完成" with none.
                menu.add(getResources().getString(R.string.txt_cancel_assign));
            }

            // With no items the overflow anchor hides, so onClick never reaches a null window.
            if (menu.size() == 0) {
                mOverflowRlyt.setVisibility(View.GONE);
            } else {
                mOverflowRlyt.setVisibility(View.VISIBLE);
                // A new popup is built on each reload so it holds the freshly filled menu.
                window = new CommonPopWindow<String>(mContext, itemClickListener, menu);
            }

            //待确认
            if ((mPlanDataSet.getStatus().equals("已完成")||mPlanDataSet.getStatus().equals("未完成"))
                    &&mPlanDataSet.getAssignIsCheck()==0 && mPlanDataSet.getIsAssign()==1){
                // Assignment confirmation shows only for a finished or unfinished plan that is
                // assigned (isAssign 1) and not yet checked (assignIsCheck 0); the reason field is
                // emptied each time.
                mConfirmAssignLayout.setVisibility(View.VISIBLE);
                mConfirmAssignReasonEt.setText("");
            }else {
                mConfirmAssignLayout.setVisibility(View.GONE);
            }

            // Loading ends by stopping the spinner, re-enabling pull to refresh and revealing the
            // content that was hidden until data arrived.
            mSwipeLayout.setRefreshing(false);
            mSwipeLayout.setEnabled(true);
            mContentLayout.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Called on the main thread by EventBus for every MessageBus post; only the refresh action
     * reloads the detail from the network.
     */
    public void onEventMainThread(MessageBus bus) {
        if(bus.getAction().equals("action_refresh_performance_under_month_plan")) {
            mTransactionPresenter.getPlanDetail(null, getPlanDetailParams());//解散下级
        }
    }

    /**
     * Marks pending FastHttp callbacks as stopped, stops event delivery and hides the keyboard for
     * the two review reason fields.
     */
    @Override
    protected void onDestroy(){
        super.onDestroy();
        mCancel = true;
        mEventBus.unregister(this);
        Utils.hideSoftInputWindowInView(this, mModifyReasonEt);
        Utils.hideSoftInputWindowInView(this, mRevocationReasonEt);
    }

    /**
     * Only updates the arrow icons; the header view's tag must be an integer string equal to one
     * of these layout ids, or Integer.parseInt throws.
     */
    ExpandableLayout.HeaderLayoutClickListener headerLayoutClickListener = new ExpandableLayout.HeaderLayoutClickListener() {

        @Override
        public void onHeaderLayoutClick(View view) {
            switch (Integer.parseInt(view.getTag().toString())) {

                case R.layout.view_plan_month_plan_detail_now_plan_head:
                    // The open state read at click time picks the arrow: open gives the down icon
                    // and closed gives the up icon.
                    if (mPlanOriginalExpandLayout.isOpened()) {
                        mPlanNowSpinnerIv.setBackgroundResource(R.drawable.img_btn_turn_down);
                    } else {
                        mPlanNowSpinnerIv.setBackgroundResource(R.drawable.img_btn_turn_up);
                    }
                    break;
                case R.layout.view_plan_month_plan_detail_modify_plan_head:
                    if (mPlanModifyExpandLayout.isOpened()) {
                        mPlanModifySpinnerIv.setBackgroundResource(R.drawable.img_btn_turn_down);
                    } else {
                        mPlanModifySpinnerIv.setBackgroundResource(R.drawable.img_btn_turn_up);
                    }
                    break;
                case R.layout.view_plan_month_plan_detail_approval_process_head:
                    if (mPlanApprovalProcessExpandLayout.isOpened()) {
                        mApprovalProcessSpinnerIv.setBackgroundResource(R.drawable.img_btn_turn_down);
                    } else {
                        mApprovalProcessSpinnerIv.setBackgroundResource(R.drawable.img_btn_turn_up);
                    }
                    break;
            }
        }
    };

    /**
     * Presenter callbacks for the waiting dialog, mapped onto BaseActivity's dialog helpers.
     */
    @Override
    public void showTransactionDialog() {
        showWaitingDialog();
    }

    @Override
    public void hideTransactionDialog() {
        dismissWaitingDialog();
    }

    /**
     * The presenter drives the swipe spinner on its own requests.
     */
    @Override
    public void showRefreshProgress() {
        mSwipeLayout.setRefreshing(true);
    }

    @Override
    public void hideRefreshProgress() {
        mSwipeLayout.setRefreshing(false);
    }

    /**
     * The error tag is ignored; every presenter error shows the same timeout message.
     */
    @Override
    public void showError(String error_tag) {
        showToast(getResources().getString(R.string.time_out));
    }

    /**
     * Detail replies from the presenter land here; clearing mHasCache before setupData makes that
     * method write the reply to the cache.
     */
    @Override
    public void setPlanData(ResponseEntity entity) {
        mJsonStr = entity.getContentAsString();
        LogUtil.i("monthunderplandetail",mJsonStr);
        mHasCache = false;
        setupData(mJsonStr);
    }

    /**
     * Used for assignment review and cancel: the session check runs first and the server's result
     * text is always toasted, but the plan is not reloaded here.
     */
    @Override
    public void setTransactionResult(CommandResult result) {
        checkSessionIdTimeOut(result.getErrorCode(), result.getErrorDesc());
        showToast(result.getResultDesc());
    }

    /**
     * Lets the presenter ask for a fresh detail load with the same request parameters as pull to
     * refresh.
     */
    @Override
    public void refreshPlan() {
        mTransactionPresenter.getPlanDetail(null, getPlanDetailParams());//解散下级
    }
}
