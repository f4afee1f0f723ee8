/*
 * Drives the home screen: a role-dependent grid of feature shortcuts, today's day-plan items
 * fetched from the server, counts of unfinished day, week and month plans read from shared
 * preferences, and grouped pending commands plus personal and subordinate delay lists read from
 * the local message database. Work starts in init once the views are injected. It is then
 * re-triggered by onResume's date check, pull-to-refresh, EventBus actions handled in
 * onEventMainThread and the push-message broadcast receiver, and all of these funnel into
 * getDayPlanRequest, updateCommand, updateUnFinished and the badge methods. Server calls post one
 * JSON string through FastHttp, and most callbacks read mCancel, which onDestroy sets. Deletion
 * passes state through mCommandMessageIDs, from a long-click handler to the confirm dialog to
 * deleteMessageRequest.
 */
package com.bralatia.king.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.pc.ioc.app.Ioc;
import com.android.pc.ioc.db.sqlite.Selector;
import com.android.pc.ioc.db.sqlite.WhereBuilder;
import com.android.pc.ioc.event.EventBus;
import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.internet.AjaxCallBack;
import com.android.pc.ioc.internet.FastHttp;
import com.android.pc.ioc.internet.InternetConfig;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.ioc.view.listener.OnClick;
import com.android.pc.util.Handler_Inject;
import com.android.pc.util.Handler_Json;
import com.android.pc.util.Handler_SharedPreferences;
import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;
import com.bralatia.king.R;
import com.bralatia.king.adapter.HomeCommandAdapter;
import com.bralatia.king.adapter.HomeDayPlanAdapter;
import com.bralatia.king.adapter.HomeDelayCommandAdapter;
import com.bralatia.king.adapter.HomeFragAdapter;
import com.bralatia.king.bean.MessageBus;
import com.bralatia.king.bean.TDepartment;
import com.bralatia.king.bean.TFromParameters;
import com.bralatia.king.bean.TMessageInfo;
import com.bralatia.king.bean.Tsession;
import com.bralatia.king.bean.Tuser;
import com.bralatia.king.common.IAlertDialogListener;
import com.bralatia.king.config.App;
import com.bralatia.king.dao.MessageDao;
import com.bralatia.king.model.entity.DayPlanDataSet_V2;
import com.bralatia.king.ui.behaviorevaluation.my.BehaviorEvaluationMyActivity;
import com.bralatia.king.ui.dialog.AgencyMattersSelect_FD;
import com.bralatia.king.ui.dialog.Confirm_FD;
import com.bralatia.king.ui.dialog.HomeFrags_FD;
import com.bralatia.king.ui.feedback.FeedBackIndexListActivity;
import com.bralatia.king.ui.growth.AccountErrorBookDetailMyActivity;
import com.bralatia.king.ui.growth.AccountingErrorListV2Activity;
import com.bralatia.king.ui.growth.ShareActivity;
import com.bralatia.king.ui.importantagenda.ImportantDateListActivity;
import com.bralatia.king.ui.innovation.InnovationMyListActivity;
import com.bralatia.king.ui.innovation.InnovationUnderListActivity;
import com.bralatia.king.ui.memorandum.MemorandumIndexActivity;
import com.bralatia.king.ui.plan.DayPlanDetailV2Activity;
import com.bralatia.king.ui.plan.MonthPlanDetailV2Activity;
import com.bralatia.king.ui.plan.PlanActivity;
import com.bralatia.king.ui.plan.PlanAdminExamineActivity;
import com.bralatia.king.ui.plan.PlanUnderActivity;
import com.bralatia.king.ui.plan.WeekPlanDetailV2Activity;
import com.bralatia.king.ui.suggestion.SuggestionMyListV2Activity;
import com.bralatia.king.ui.suggestion.SuggestionUnderListV2Activity;
import com.bralatia.king.util.ABViewUtil;
import com.bralatia.king.util.CallBackAction;
import com.bralatia.king.util.LogUtil;
import com.bralatia.king.util.SharedPreferencesUtil;
import com.bralatia.king.util.TimeUtil;
import com.bralatia.king.util.Utils;
import com.bralatia.king.widget.NoScrollGridView;
import com.linearlistview.LinearListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnRefreshListener so the swipe gesture lands in onRefresh; lazyLoad, mIsVisible and
 * the waiting-dialog and toast helpers are inherited from BaseFragment because they are not
 * declared here.
 */
public class Home_F_V2 extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Grid position of the error-list shortcut: the fifth drawable in every mDrawables array is
     * ic_frag_error_list, and mGridViewListener opens AccountingErrorListV2Activity at position 4,
     * so updateRedPoint2 badges that cell.
     */
    private static final int ERROR_INDEX = 4;
    private static final int HANDLER_COMMAND_DATA = 101;
    /**
     * Token returned by the AsyncTask in updateCommand; doInBackground returns it after its try
     * block whether or not an Exception was caught, so onPostExecute rebuilds the sections in both
     * cases.
     */
    static final String HANDLER_COMPELETE = "handler_complete";
    private static final int INNOVATION_INDEX = 2;
    /**
     * Grid position of the share shortcut (second drawable, case 1 in mGridViewListener); every
     * updateRedPoint call in this class passes it with the flag prefix message_share.
     */
    private static final int SHARE_INDEX = 1;
    private static final int SUGGESTION_INDEX = 3;

    /**
     * 存储Fragment的根视图
     */
    private View mRootView;

    /**
     * 底部滑动菜单显示，隐藏动画Linarlayout控件
     */
    @InjectView(binders = {@InjectBinder(listeners = {OnClick.class}, method = "onClick")})
    LinearLayout mMenuControlLayout;
    /**
     * Each binder names the handler by the string onClick, so renaming onClick would break every
     * click binding declared this way; this button and mMenuControlLayout both post
     * action_for_menu_sliding.
     */
    @InjectView(binders = {@InjectBinder(listeners = {OnClick.class}, method = "onClick")})
    ImageButton mMenuBtn;
    /**
     * Feature grid backed by mFragAdapter; its item positions are the indexes that
     * mGridViewListener switches on.
     */
    @InjectView
    NoScrollGridView mFragGv;
    // 用户头像
    @InjectView
    ImageView mPhotoIv;
    // 刷新控件
    @InjectView
    SwipeRefreshLayout mSwipeLayout;
    // 未完成的周计划条数
    @InjectView
    TextView mThisWeekTv;
    /**
     * Tapping opens PlanActivity in week mode, positioned on the first unfinished week when
     * mWeekList has one.
     */
    @InjectView(binders = {@InjectBinder(listeners = {OnClick.class}, method = "onClick")})
    LinearLayout mThisWeekLl;
    // 未完成的月计划条数
    @InjectView
    TextView mThisMonthTv;
    /**
     * Weekday text from Utils.getWeek, refreshed in init and whenever onResume detects a new day.
     */
    @InjectView
    TextView mDayTv;
    @InjectView(binders = {@InjectBinder(listeners = {OnClick.class}, method = "onClick")})
    LinearLayout mThisMonthLl;
    // 显示今天的日期
    @InjectView
    TextView mDateTv;

    /**
     * Long date line formatted as year, month, day and weekday from the current clock.
     */
    @InjectView
    TextView mTodayTimeTv;

    // 未完成的日计划，周计划，与月计划
    @InjectView
    LinearLayout mUnFinishedLl;
    // 未完成的日计划条数
    @InjectView
    TextView mThisDayTv;
    /**
     * Tapping opens PlanActivity in day mode, positioned on the first unfinished day when mDayList
     * has one.
     */
    @InjectView(binders = {@InjectBinder(listeners = {OnClick.class}, method = "onClick")})
    LinearLayout mThisDayLl;
    //通知主页的公告Listview
    @InjectView
    ListView mNoticeLv;
    @InjectView(binders = {@InjectBinder(listeners = {OnClick.class}, method = "onClick")})
    LinearLayout mNoticeLl;
    /**
     * Pending-command groups; its adapter and click listeners are replaced on every updateCommand
     * result.
     */
    @InjectView
    LinearListView mCommandLv;// 任务的展示列表
    /**
     * Today's plan items; shares mDayPlans with mDayPlanAdapter.
     */
    @InjectView
    LinearListView mPlanLv;// 今日计划列表
    /**
     * 首页菜单
     */
    private HomeFragAdapter mFragAdapter;
    /**
     * Shortcut labels loaded from one of three string arrays chosen by role; paired by position
     * with mDrawables.
     */
    private String[] mFrags;
    /**
     * Shortcut icons, eight entries in each of the three role branches; the last entry differs by
     * role (more, assist, or a transparent filler).
     */
    private int[] mDrawables;

    // 个人今日计划自适应菜单
    @InjectView(binders = {@InjectBinder(listeners = {OnClick.class}, method = "onClick")})
    RelativeLayout mTodayPlanRl;
    @InjectView
    ImageView mTodayPlanIv;

    // 代办事项自适应菜单
    @InjectView
    TextView mAgencyMattersTitleTv;
    /**
     * Header of the pending-commands section; hidden entirely by updateCommand when there are no
     * groups.
     */
    @InjectView(binders = {@InjectBinder(listeners = {OnClick.class}, method = "onClick")})
    RelativeLayout mAgencyMattersRl;
    /**
     * Arrow icon: ic_pull_up while the list is shown, ic_pull_down while collapsed or hidden.
     */
    @InjectView
    ImageView mAgencyMattersIv;
    // 个人延误事项自适应菜单
    @InjectView(binders = {@InjectBinder(listeners = {OnClick.class}, method = "onClick")})
    RelativeLayout mPersonalDelayRl;
    /**
     * Arrow of the personal delay section, switched with the list's visibility.
     */
    @InjectView
    ImageView mPersonalDelayIv;
    /**
     * Unread badge for NOTIFY and WORNING messages, set by initPoint; hidden when the count is
     * zero or no user row exists.
     */
    @InjectView
    TextView messageCount;

    /**
     * Personal delay list, fed from myDelaymsgInfo (COMMAND_Floor2 messages).
     */
    @InjectView
    LinearListView mPersonalDelayLv;

    /**
     * Tapping opens MessageActivity.
     */
    @InjectView(binders = {@InjectBinder(listeners = {OnClick.class}, method = "onClick")})
    RelativeLayout mCanlendar;


    @InjectView
    TextView mPersonalDelayTitleTv;
    // 下属延误事项自适应菜单
    @InjectView(binders = {@InjectBinder(listeners = {OnClick.class}, method = "onClick")})
    RelativeLayout mPersonalDelayUnderRl;
    @InjectView
    ImageView mPersonalDelayUnderIv;
    /**
     * Subordinate delay list, fed from underDelaymsgInfo (COMMAND_Floor3 messages).
     */
    @InjectView
    LinearListView mPersonalDelayUnderLv;

    @InjectView
    TextView mPersonalDelayUnderTitleTv;
    //员工反馈 Button
    @InjectView(binders = {@InjectBinder(listeners = {OnClick.class}, method = "onClick")})
    ImageButton mFeedBackBtn;
    /**
     * Separator views shown and hidden with their sections: bline1 and bline2 with today's plan,
     * bline3 and bline8 with pending commands, bline4 and bline5 with personal delays, bline6 and
     * bline7 with subordinate delays.
     */
    @InjectView
    View bline1;
    @InjectView
    View bline2;
    @InjectView
    View bline3;
    @InjectView
    View bline4;
    @InjectView
    View bline5;
    @InjectView
    View bline6;
    @InjectView
    View bline7;
    @InjectView
    View bline8;


    /**
     * Recreated in each updateCommand result when subordinate delays exist.
     */
    private HomeDelayCommandAdapter underDelayAdapter;

    // 个人今日计划显示item
    private HomeDayPlanAdapter mDayPlanAdapter;
    /**
     * Same list instance handed to HomeDayPlanAdapter in init; setupData clears and refills it in
     * place, so the adapter sees new items after notifyDataSetChanged, and assigning a new list
     * here would leave the adapter showing the old one.
     */
    private ArrayList<DayPlanDataSet_V2.DetailDataSet> mDayPlans;

    // 个人指令显示 item
    private HomeCommandAdapter mCommandAdapter;

    // 个人延误事项
    private HomeDelayCommandAdapter myDelayAdapter;

    // 是否有协助权限，是否领导角色
    private boolean mIsAuthrization;
    /**
     * Static, so one value is shared by all instances and readable without one; onCreate resets it
     * to false and init or a department change sets it from the stored user's IsLeader.
     */
    public static boolean mIsLeader;
    /**
     * Static like mIsLeader, but not reset in onCreate; only the assist and ordinary-employee
     * branches assign it.
     */
    public static boolean mIsPerformance_IsAuthorization;

    /**
     * 获取到当前的日期来进行对比
     */
    private String mTodayStr;
    private SimpleDateFormat mFormat;

    private Activity mActivity;
    private EventBus mEvenBus;
    private Confirm_FD mAlertFd;
    private Tsession mTsession;

    /**
     * mCancel is returned by callback stop() methods and set in onDestroy; mIsUpdate marks a
     * fetched day plan not yet shown because the page was hidden; mFirstRequest stops lazyLoad
     * from starting a second request; mIsPrepared turns true at the end of init; isRequesting is
     * true while a day-plan request is in flight.
     */
    private boolean mCancel, mIsUpdate, mFirstRequest, mIsPrepared, isRequesting;
    // 用户当前的年、月、日
    private int mTagYear, mTagMonth, mTagDay;
    private String mTagMonthStr;
    private String mTagDayStr;
    // 自适应的状态
    private boolean isTodayPlanGone = false;
    private  boolean isAgencyMattersGone = false;
    private  boolean isUnFinishedGone = false;
    /**
     * Chooses which delay list deleteMessageInfo reads; set by the long-click listener of that
     * list right before the call.
     */
    private  boolean isMyDelay = false;
    /**
     * Comma-separated message IDs waiting for delete confirmation, e.g. messages 7 and 9 give 7,9;
     * written by the long-click paths and read by deleteMessageRequest and its JSON builder.
     */
    private String mCommandMessageIDs;

    /**
     * Latest day-plan response, from the server or the cache; setupData and mPlanLvListener read
     * its performance ID and details.
     */
    private DayPlanDataSet_V2 mDataSet;

    /**
     * Time of the last accepted tap on grid position 7, passed to Utils.checkViolenceClicker;
     * onResume resets it to zero.
     */
    private Long mLastClick = 0L;
    /**
     * commandCount is reset and incremented on the AsyncTask's background thread and read in
     * onPostExecute for the pending-commands title.
     */
    private int msgCount = 0, commandCount = 0;
    /**
     * Group keys of mCommandMap ordered newest first; list positions in mCommandLv index this
     * list, and the value is looked up in mCommandMap.
     */
    private ArrayList<TFromParameters> mMapCommands = new ArrayList<>();
    /**
     * Public no-argument constructor, the form Android uses to recreate a fragment.
     */
    public Home_F_V2() {
    }

    /**
     * Unfinished day entries stored as datetime<>count; week entries are begin-end<>count and
     * month entries month<>count, all split again in onClick.
     */
    private ArrayList<String> mDayList = new ArrayList<>();
    private ArrayList<String> mWeekList = new ArrayList<>();
    private ArrayList<String> mMonthList = new ArrayList<>();
    private Handler handler2;
    private Timer timer;
    /**
     * Created in init and closed and set to null in onDestroy; every local message query and
     * delete goes through it.
     */
    MessageDao messageDao;
    /* 个人延误列表*/
    private List<TMessageInfo> myDelaymsgInfo = new ArrayList<>();
    /*下属延误列表*/
    private List<TMessageInfo> underDelaymsgInfo = new ArrayList<>();
    /*个人指令列表*/
    private HashMap<TFromParameters, ArrayList<TMessageInfo>> mCommandMap = new HashMap<TFromParameters, ArrayList<TMessageInfo>>();

    /**
     * Returns a new fragment each call; no arguments bundle is set.
     */
    public static Home_F_V2 getInstance() {
        Home_F_V2 mHomeFragment = new Home_F_V2();
        return mHomeFragment;
    }

    /**
     * Keeps the host activity for intents and resources; onResume refreshes it from getActivity.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    // 点击事件
    public void onClick(View v) {
        switch (v.getId()) {
            // 底部菜单点击事件
            case R.id.mMenuControlLayout:
            case R.id.mMenuBtn:
                MessageBus msg = new MessageBus();
                msg.setAction("action_for_menu_sliding");
                mEvenBus.post(msg);
                break;
            case R.id.mCanlendar:
                CallBackAction.callActivity(getActivity(), MessageActivity.class);
                break;
            case R.id.mFeedBackBtn:  // 点击员工反馈进入反馈界面
                CallBackAction.callActivity(getActivity(), FeedBackIndexListActivity.class);
                break;
            case R.id.mThisDayLl: // 未完成的日计划
                if (mDayList != null) {
                    if (mDayList.size() > 0) {
                        // The part before <> is the date key, so an entry D<>3 passes D as Time;
                        // only the first unfinished entry is used.
                        String time = mDayList.get(0).split("<>")[0];
                        Intent intent = new Intent(mActivity, PlanActivity.class);
                        intent.putExtra("Time", time);
                        intent.putExtra("Flag", "day");
                        startActivity(intent);
                    } else {
                        // With no unfinished days PlanActivity opens in day mode without a Time
                        // extra.
                        startActivity(new Intent(mActivity, PlanActivity.class).putExtra(
                                "Flag", "day"));
                    }
                }
                break;
            case R.id.mThisWeekLl: // 未完成的周计划
                if (mWeekList != null) {
                    if (mWeekList.size() > 0) {
                        // A week entry B-E<>2 splits first on <> to B-E and then on the hyphen to
                        // B, so the begin value must not itself contain a hyphen or Time would be
                        // cut short.
                        String time = mWeekList.get(0).split("<>")[0]
                                .split("-")[0];
                        Intent intent = new Intent(mActivity, PlanActivity.class);
                        intent.putExtra("Time", time);
                        intent.putExtra("Flag", "week");
                        startActivity(intent);
                    } else {
                        startActivity(new Intent(mActivity, PlanActivity.class)
                                .putExtra("Flag", "week"));
                    }
                }
                break;
            case R.id.mThisMonthLl: // 未完成的月计划
                if (mMonthList != null) {
                    if (mMonthList.size() > 0) {
                        // Month entry M<>1 passes M as Time.
                        String time = mMonthList.get(0).split("<>")[0];
                        Intent intent = new Intent(mActivity, PlanActivity.class);
                        intent.putExtra("Time", time);
                        intent.putExtra("Flag", "month");
                        startActivity(intent);
                    } else {
                        startActivity(new Intent(mActivity, PlanActivity.class)
                                .putExtra("Flag", "month"));
                    }
                }
                break;

            case R.id.mTodayPlanRl:  // 个人今日计划自适应菜单事件
               // The arrow follows the list: down while collapsed, up when reopened with items.
               if(!isTodayPlanGone){
                   isTodayPlanGone = true;
                   mTodayPlanIv.setBackgroundResource(R.drawable.ic_pull_down);
                   mPlanLv.setVisibility(View.GONE);
               }else{
                   isTodayPlanGone = false;
                    // Reopening with no plan items keeps the list hidden and the arrow down, even
                    // though the flag now says expanded.
                    if(mDayPlans == null || mDayPlans.size() == 0) {
                        mTodayPlanIv.setBackgroundResource(R.drawable.ic_pull_down);
                        mPlanLv.setVisibility(View.GONE);
                    }else{
                        mTodayPlanIv.setBackgroundResource(R.drawable.ic_pull_up);
                        mPlanLv.setVisibility(View.VISIBLE);

                    }
               }
                break;
            case R.id.mAgencyMattersRl:  // 代办事项菜单事件
                // Toggles only the list and arrow; the header stays visible, and updateCommand may
                // override both on its next result.
                if(!isAgencyMattersGone) {
                    isAgencyMattersGone = true;
                    mAgencyMattersIv.setBackgroundResource(R.drawable.ic_pull_down);
                    mCommandLv.setVisibility(View.GONE);
                } else {
                    isAgencyMattersGone = false;
                        mAgencyMattersIv.setBackgroundResource(R.drawable.ic_pull_up);
                        mCommandLv.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.mPersonalDelayRl: //个人未完成事项
                // isUnFinishedGone tracks the personal delay list here; updateCommand shows the
                // list again on its next result without resetting this flag.
                if(!isUnFinishedGone) {
                    isUnFinishedGone = true;
                    mPersonalDelayIv.setBackgroundResource(R.drawable.ic_pull_down);
                    mPersonalDelayLv.setVisibility(View.GONE);
                } else {
                    isUnFinishedGone = false;
                    mPersonalDelayIv.setBackgroundResource(R.drawable.ic_pull_up);
                    mPersonalDelayLv.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.mPersonalDelayUnderRl: //下属未完成事项
                // Decides from the list's current visibility rather than a flag, so it stays
                // consistent with whatever updateCommand last set.
                if(mPersonalDelayUnderLv.getVisibility() == View.VISIBLE ) {
                    mPersonalDelayUnderIv.setBackgroundResource(R.drawable.ic_pull_down);
                    mPersonalDelayUnderLv.setVisibility(View.GONE);
                } else {
                    mPersonalDelayUnderIv.setBackgroundResource(R.drawable.ic_pull_up);
                    mPersonalDelayUnderLv.setVisibility(View.VISIBLE);
                }

                break;
        }
    }

    private void initHandler() {
        handler2 = new Handler(getActivity().getMainLooper()) {
            @Override
            public synchronized void handleMessage(Message msg) {
                int what = msg.what;
            }
        };
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Sets per-instance defaults before any view exists; init later fills the date fields and
        // role flags.
        super.onCreate(savedInstanceState);
        mDayPlans = new ArrayList<>();
        // Pattern yyyy-MM-dd in the default locale; the same formatter is reused in onResume so
        // stored and current day strings compare equal on the same day.
        mFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date();
        // Creation day as text, the baseline for onResume's rollover check.
        mTodayStr = mFormat.format(date);
        // Resets the static leader flag so a previous instance's role does not leak into this one
        // before init reads the user.
        mIsLeader = false;
        mCancel = false;
        mIsUpdate = false;
        mFirstRequest = false;

        mIsPrepared = false;
        isRequesting = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The layout must contain every ID the @InjectView fields name, since
        // Handler_Inject.injectFragment binds them against this root.
        mRootView = inflater.inflate(R.layout.fragment_home, container, false);
        Handler_Inject.injectFragment(this, mRootView);
        RelativeLayout titleBar = (RelativeLayout) mRootView.findViewById(R.id.mHeadLayout);
        // Colours the header with the app-wide theme colour held in App.themeColor.
        titleBar.setBackgroundColor(App.themeColor);
        return mRootView;
    }

    @InjectInit
    private void init() {
        initHandler();
        mEvenBus = EventBus.getDefault();
        // Registration makes onEventMainThread receive MessageBus posts; onDestroy unregisters,
        // and the two must stay paired.
        mEvenBus.register(this);
        // Uses the application context so the DAO does not hold the activity.
        messageDao = new MessageDao(App.app);

        IntentFilter intentFilter = new IntentFilter("com.bralatia.king.permission.PUSH_MESSAGE");
        // Registered on the application context with the action string used in mReceiver;
        // onDestroy unregisters the same receiver object.
        App.app.registerReceiver(mReceiver, intentFilter);

        // Stored user row for the logged-in name; when absent, the photo stays default, mIsLeader
        // keeps its onCreate value and the ordinary-employee menu is chosen.
        Tuser mTuser = (Tuser) App.mDbUtils.findFirst(Selector.from(Tuser.class).where("UserName",
                "=", App.mUserName));
        if (mTuser != null) {
            // 用户头像
            if (!TextUtils.isEmpty(mTuser.getPhotoUrl())) {
                // Loads the avatar with a default placeholder while loading or on failure.
                Glide.with(mActivity).load(mTuser.getPhotoUrl())
                        .placeholder(R.drawable.ic_default_user_logo).into(mPhotoIv);
            }
            // IsLeader equal to 1 marks a leader; any other value is treated as non-leader.
            if (mTuser.getIsLeader() == 1) {
                mIsLeader = true;
            } else {
                mIsLeader = false;
            }
        }

        // 初始化当前时间
        mTagYear = Calendar.getInstance().get(Calendar.YEAR);
        // 1 月份从 0 计算
        mTagMonth = Calendar.getInstance().get(Calendar.MONTH) + 1;
        // Day of month from a fresh Calendar; the three fields come from separate getInstance
        // calls.
        mTagDay = Calendar.getInstance().get(Calendar.DATE);
        mDataSet = new DayPlanDataSet_V2();

        // 刷新加载的进度圈样式与显示位置
        mSwipeLayout.setColorSchemeResources(R.color.holo_red_light, R.color.holo_orange_light,
                R.color.holo_blue_light, R.color.holo_green_dark);
        mSwipeLayout.setOnRefreshListener(this);
        // Converts 32 dp to pixels for the spinner's end offset, e.g. density 2.0 gives 64 pixels.
        mSwipeLayout.setProgressViewOffset(true, 0, (int) (32 * getResources().getDisplayMetrics().density));
        mSwipeLayout.setSize(SwipeRefreshLayout.DEFAULT);
        // Spinner shown and pull gesture disabled until a day-plan response arrives; setupData and
        // the error branches of getDayPlanRequest turn them back.
        mSwipeLayout.setRefreshing(true);
        mSwipeLayout.setEnabled(false);

        // Month and day joined with Chinese unit characters, e.g. month 5 day 9 shows 5月9日.
        mDateTv.setText((mTagMonth) + "月" + mTagDay + "日");
        mDayTv.setText(Utils.getWeek(new Date()));
        mTodayTimeTv.setText(TimeUtil.millisToStringDate(System.currentTimeMillis(), "yyyy年MM月dd日 EEEE"));
        // 初始化主页菜单
        // 判断权限使用不同的资源数据
        if (mTuser != null && mTuser.getIsLeader() == 1) {  // 领导

            if (mTuser.getIsLeader() == 1) {
                mIsLeader = true;
            } else {
                mIsLeader = false;
            }
            mFrags = this.getResources().getStringArray(R.array.frags_show_eight);
            mDrawables = new int[]{R.drawable.icon_memo,
                    R.drawable.ic_frag_share,
                    R.drawable.ic_frag_innovation,
                    R.drawable.ic_frag_adv,
                    R.drawable.ic_frag_error_list,
                    R.drawable.ic_frag_business_schedule,
                   R.drawable.icon_behavior,
                    R.drawable.ic_frag_more};

        } else if(mTuser != null && mTuser.getIsLeader() != 1 && mTuser.getPerformance_IsAuthorization() == 1) { // 协助
            if (mTuser.getPerformance_IsAuthorization() == 1) {
                mIsPerformance_IsAuthorization = true;
            } else {
                mIsPerformance_IsAuthorization = false;
            }
            // Assist users see the icon_index_xiezhu icon in the last cell, which grid position 7
            // opens as work confirmation.
            mFrags = this.getResources().getStringArray(R.array.frags_show_eight2);
            mDrawables = new int[]{R.drawable.icon_memo,
                    R.drawable.ic_frag_share,
                    R.drawable.ic_frag_innovation,
                    R.drawable.ic_frag_adv,
                    R.drawable.ic_frag_error_list,
                    R.drawable.ic_frag_business_schedule,
                    R.drawable.icon_behavior,
                    R.drawable.icon_index_xiezhu};

        } else { // 普通员工 mIsPerformance_IsAuthorization False
            if(mTuser != null && mTuser.getPerformance_IsAuthorization() == 1) {
                mIsPerformance_IsAuthorization = true;
            }else{
                mIsPerformance_IsAuthorization = false;
            }
            // Ordinary employees: position 7 shows a transparent filler whose tap returns early in
            // mGridViewListener.
            mFrags = this.getResources().getStringArray(R.array.frags_show_seven);
            mDrawables = new int[]{R.drawable.icon_memo,
                    R.drawable.ic_frag_share,
                    R.drawable.ic_frag_innovation,
                    R.drawable.ic_frag_adv,
                    R.drawable.ic_frag_error_list,
                    R.drawable.ic_frag_business_schedule,
                    R.drawable.icon_behavior,
                    R.drawable.ic_frag_transparent};

        }

        // 主页菜单布局显示
        mFragAdapter = new HomeFragAdapter(mActivity, mFrags, mDrawables);
        mFragGv.setAdapter(mFragAdapter);
        // Position-based listener, so the order of mFrags and mDrawables must stay aligned with
        // its switch.
        mFragGv.setOnItemClickListener(mGridViewListener);

        // 对今天的计划进行显示
        mDayPlanAdapter = new HomeDayPlanAdapter(getActivity(), mDayPlans);
        mPlanLv.setAdapter(mDayPlanAdapter);
        mPlanLv.setOnItemClickListener(mPlanLvListener);

        // 初始化点的显示状态
        updateRedPoint(SHARE_INDEX, "message_share");

        //更新待执行指令
        updateCommand();
        //更新未完成事项
        String noFinishParams = SharedPreferencesUtil.get("Message_" + App.mUserName, "no_finish_params");
        updateUnFinished(noFinishParams);
        updateRedPoint2();

        // Sets the unread message badge, then marks the fragment prepared so lazyLoad can fire the
        // first day-plan request if the page is already visible.
        initPoint();
        mIsPrepared = true;
        lazyLoad();
    }


    /**
     * 更新消息点
     */
    private void initPoint() {
        msgCount = 0;
        Tuser user = (Tuser) App.mDbUtils.findFirst(Selector.from(Tuser.class).where("UserName",
                "=", App.mUserName));
        if (user == null) {
            messageCount.setVisibility(View.GONE);
            return;
        }
        // Current post only, excluding message ID 0, flags starting with NOTIFY or WORNING, newest
        // first; the ordering does not affect the count.
        String where = " where configid=" + user.getConfigID() + " and messageid<>0 and ((flag like 'NOTIFY%') or (flag like 'WORNING%')) order by inserttime DESC";
        List<TMessageInfo> messageInfos = messageDao.getMessageList(where);
        // A null or empty result leaves msgCount at zero, so the badge hides.
        if(messageInfos != null && messageInfos.size() > 0) {
            for(TMessageInfo info : messageInfos) {
                if(!info.isIsread()) {
                    msgCount++;
                }
            }
        }
        if(msgCount > 0) {
            messageCount.setVisibility(View.VISIBLE);
            messageCount.setText(msgCount + "");
        } else {
            messageCount.setVisibility(View.GONE);
        }
    }
    // 更新主页面功能按钮的点
    private void updateRedPoint(int index, String flag) {
        try {
            mFragAdapter.clearFragCount(index);
            Tuser user = (Tuser) App.mDbUtils.findFirst(Selector.from(Tuser.class).where("UserName",
                    "=", App.mUserName));
            // The user name is escaped for the SQL literal; if no user row exists the getConfigID
            // call throws and the catch leaves the badge cleared without notifying the adapter.
            String where = " where username='" + escapeSqlString(App.mUserName) + "' and configid=" + user.getConfigID();
            List<TMessageInfo> messageInfos = messageDao.getMessageList(where);
            // Returning here leaves messageShareIDs as the previous call filled it. Grid position
            // 1 reads that list before deleting those rows locally.
            if (messageInfos == null || messageInfos.size() == 0) {
                mFragAdapter.notifyDataSetChanged();
                return;
            }
            if (messageShareIDs != null) {
                messageShareIDs.clear();
            } else {
                messageShareIDs = new ArrayList<>();
            }
            for (TMessageInfo messageInfo : messageInfos) {
                // indexOf equal to 0 means the flag starts with the prefix; a message with a null
                // flag throws here and ends the loop through the catch.
                if (messageInfo.getFlag().toLowerCase().indexOf(flag) == 0) {  // 分享消息
                    mFragAdapter.addFragCount(index);
                    messageShareIDs.add(messageInfo.getMessage_id());
                }
            }
            mFragAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Shows a plain dot on the error-list cell when messageDao counts any message for the
     * COMMAND_CONFIRM_ERRORACCOUNT_My flag and clears it otherwise.
     */
    private void updateRedPoint2(){
        if(messageDao.messageCount("COMMAND_CONFIRM_ERRORACCOUNT_My") > 0){
            mFragAdapter.showFragRedPoint(ERROR_INDEX);
        }else{
            mFragAdapter.clearFragCount(ERROR_INDEX);
        }
        mFragAdapter.notifyDataSetChanged();
    }
    // 更新任务命令
    private void updateCommand() {
        // 不做点击事件
        mCommandLv.setOnItemClickListener(null);
        mCommandLv.setOnItemLongClickListener(null);

        // Anonymous AsyncTask; it keeps a reference to the fragment until it finishes, and each
        // call starts an independent task.
        new AsyncTask<Void, Integer, String>() {
            // The task builds its own copies off the main thread; onPostExecute hands them to the
            // fragment.
            private HashMap<TFromParameters, ArrayList<TMessageInfo>> mCommandMap = Home_F_V2.this.mCommandMap;
            private ArrayList<TFromParameters> mMapCommands = Home_F_V2.this.mMapCommands;
            private List<TMessageInfo> myDelaymsgInfo = Home_F_V2.this.myDelaymsgInfo;
            private List<TMessageInfo> underDelaymsgInfo = Home_F_V2.this.underDelaymsgInfo;
            @Override
            protected String doInBackground(Void... voids) {
                try {
                    // Shared counter reset here on the background thread; onPostExecute of the
                    // same task reads it.
                    commandCount = 0;
                    Tuser user = (Tuser) App.mDbUtils.findFirst(Selector.from(Tuser.class).where("UserName",
                            "=", App.mUserName));
                    // 我的指令
                    List<TMessageInfo> messageInfos = null;
                    try {
                        // Messages for this user excluding the system row (ID -1), from the
                        // leader's phone, the current post or post 0, newest first; phone and name
                        // are escaped for the SQL literals.
                        String where = " where username='" + escapeSqlString(App.mUserName) + "' and messageid<>-1 and ((fromphone='" + escapeSqlString(user.getLeaderPhone()) + "') or (configid=" + user.getConfigID() + ") or (configid=0)) order by inserttime DESC;";
                        messageInfos = messageDao.getMessageList(where);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Fresh collections are built on the background thread in the task's fields.
                    // They replace the fragment's fields and reach the adapter in onPostExecute.
                    mCommandMap = new HashMap<TFromParameters, ArrayList<TMessageInfo>>();
                    mMapCommands = new ArrayList<>();

                    if (messageInfos != null && messageInfos.size() == 0) {
                    }
                    // Walks messages newest first, so each new group's first time is the newest
                    // message of that sender.
                    for (int msgIndex = 0, msgLen = messageInfos.size(); msgIndex < msgLen; msgIndex++) {
                        TMessageInfo messageInfo = messageInfos.get(msgIndex);
                        if(messageInfo == null){
                            System.out.println("object::null");
                        }
                        if(messageInfo.getFlag() == null){
                            System.out.println("flag::null");
                        }
                        // Keeps flags starting with COMMAND_ whose lowercase form lacks floor,
                        // which leaves COMMAND_Floor2 and COMMAND_Floor3 delay items to the delay
                        // queries, and only messages of the active post App.mConfigId.
                        if (messageInfo.getFlag().indexOf("COMMAND_") == 0 && !messageInfo.getFlag().toLowerCase().contains("floor") && messageInfo.getConfig_id() == App.mConfigId) {
                            commandCount++;

                            // Looks up the sender descriptor row by the message's phone; each call
                            // returns a separate object, so groups are matched by phone below.
                            String where = " where fromphone='" + escapeSqlString(messageInfo.getFromphone()) + "'";
                            TFromParameters fromParameters = messageDao.getParams(where);
                            boolean hasKey = false;
                            // Linear scan comparing phone strings; the first matching group
                            // receives the message and keeps the later insert time by string
                            // comparison, so ordering relies on inserttime strings sorting like
                            // the times they hold.
                            for (TFromParameters tFromParameters : mCommandMap.keySet()) {
                                if(tFromParameters.getFromphone().equals(fromParameters.getFromphone())){
                                    if(tFromParameters.getTime().compareTo(messageInfo.getInserttime()) < 0){
                                        tFromParameters.setTime(messageInfo.getInserttime());
                                    }
                                    mCommandMap.get(tFromParameters).add(messageInfo);
                                    hasKey = true;
                                    break;
                                }
                            }
                                // No group for this phone yet: starts one with this message and
                                // its insert time.
                                if(!hasKey){ //新添加一组
                                    ArrayList<TMessageInfo> list1 = new ArrayList<>();
                                    list1.add(messageInfo);
                                    fromParameters.setTime(messageInfo.getInserttime());
                                    mCommandMap.put(fromParameters, list1);
                                }
                        }
                    }



                    //系统指令(-1):工作确认通知(领导)
                    {
                        // System work-confirmation rows (message ID -1) for the current post; only
                        // the first row's count decides whether a group appears.
                        String where = " where messageid=-1" + " and configid=" + user.getConfigID();
                        List<TMessageInfo> messageInfoArray = messageDao.getMessageList(where);
                        if (messageInfoArray != null && messageInfoArray.size() > 0) {
                            // params holds a JSON array whose first object carries count; e.g. two
                            // rows with counts 2 and 3 add 5 to commandCount.
                            JSONArray infoArray = new JSONArray(messageInfoArray.get(0).getParams());
                            if (infoArray.getJSONObject(0).getInt("count") > 0) {
                                TFromParameters fromParameters = new TFromParameters();
                                // Pseudo sender key recognised later by the lowercase text
                                // <workconfirm> in the click handler.
                                fromParameters.setFromphone("<workConfirm>");
                                fromParameters.setFromphotourl("");
                                fromParameters.setFromusername("工作确认通知");
                                fromParameters.setTime("");
                                fromParameters.setMessageID(-1);
                                ArrayList<TMessageInfo> list1 = new ArrayList<>();
                                for (int msgIndex = 0, msgLen = messageInfoArray.size(); msgIndex < msgLen; msgIndex++) {
                                    TMessageInfo messageInfo = messageInfoArray.get(msgIndex);
                                    // Empty time means no message seen yet; afterwards only a
                                    // later insert time replaces it.
                                    if(!fromParameters.getTime().equals("")){
                                        String time = fromParameters.getTime();
                                        if(time.compareTo(messageInfo.getInserttime()) < 0){
                                            fromParameters.setTime(messageInfo.getInserttime());
                                        }
                                    }else{
                                        fromParameters.setTime(messageInfo.getInserttime());
                                    }
                                    JSONArray jsonArray = new JSONArray(messageInfo.getParams());
                                    commandCount += jsonArray.getJSONObject(0).getInt("count");
                                    list1.add(messageInfo);
                                }
                                if (list1 != null && list1.size() > 0) {
                                    mCommandMap.put(fromParameters, list1);
                                }
                            }
                        }
                    }


                    // 副职切换指令通知
                    Tuser mDbTuser = (Tuser) App.mDbUtils.findFirst(Selector.from(Tuser.class).where("UserName", "=",
                            App.mUserName));
                    List<TDepartment> mDepartments = App.mDbUtils.findAll(Selector.from(TDepartment.class)
                            .where("username", "=", App.mUserName));
                    int mainConfigID = mDbTuser.getConfigID();
                    int secondaryID = 0;
                    // secondaryID grows only for non-current posts, giving unique keys; e.g. posts
                    // A (current), B and C yield <changeJob>0 for B and <changeJob>1 for C.
                    for (TDepartment department : mDepartments) {
                        if(department.getConfigID() != mainConfigID) {
                            String where = " where username='" + escapeSqlString(App.mUserName) + "' and configid=" + department.getConfigID() + " order by inserttime DESC;";
                            List<TMessageInfo> messageInfoArrays = messageDao.getMessageList(where);
                            if(messageInfoArrays != null && messageInfoArrays.size() > 0) {
                                //切换职务
                                TFromParameters fromParameters = new TFromParameters();
                                // Key prefix checked in lowercase as <changejob> by the click and
                                // long-click handlers, which switch posts instead of opening or
                                // deleting messages.
                                fromParameters.setFromphone("<changeJob>" + secondaryID);
                                fromParameters.setFromphotourl(user.getPhotoUrl());
                                fromParameters.setFromusername("关联岗位(" + department.getJobName() + ")");
                                fromParameters.setTime("");
                                fromParameters.setMessageID(-1);
                                fromParameters.setDepartment(department);
                                ArrayList<TMessageInfo> list1 = new ArrayList<>();
                                for (int msgIndex = 0, msgLen = messageInfoArrays.size(); msgIndex < msgLen; msgIndex++) {
                                    TMessageInfo messageInfo = messageInfoArrays.get(msgIndex);
                                    // Same flag filter as the main loop, but no App.mConfigId
                                    // check because these rows belong to the other post.
                                    if (messageInfo.getFlag().indexOf("COMMAND_") == 0 && !messageInfo.getFlag().toLowerCase().contains("floor")) {
                                        if(!fromParameters.getTime().equals("")){
                                            String time = fromParameters.getTime();
                                            if(time.compareTo(messageInfo.getInserttime()) < 0){
                                                fromParameters.setTime(messageInfo.getInserttime());
                                            }
                                        }else{
                                            fromParameters.setTime(messageInfo.getInserttime());
                                        }
                                        commandCount++;
                                        list1.add(messageInfo);
                                    }
                                }
                                // A post with only non-command messages adds no group, though
                                // secondaryID still advances.
                                if (list1 != null && list1.size() > 0) {
                                    mCommandMap.put(fromParameters, list1);
                                }
                            }
                            secondaryID++;
                        }
                    }


                    // Copies the group keys so they can be ordered for the list adapter.
                    for (Iterator it = mCommandMap.keySet().iterator(); it.hasNext();) {
                        TFromParameters from = (TFromParameters) it.next();
                        mMapCommands.add(from);
                    }
                    // Ascending sort by time string then reverse gives newest first; a group whose
                    // time is still empty sorts first and so ends last.
                    Collections.sort(mMapCommands, new SortByTime());
                    Collections.reverse(mMapCommands);

                    // 延误
                    String where = " where flag like 'COMMAND_Floor2%' and configid=" + user.getConfigID() + " order by inserttime DESC;";
                    myDelaymsgInfo = messageDao.getMessageList(where);
                    where = " where flag like 'COMMAND_Floor3%' and configid=" + user.getConfigID() + " order by inserttime DESC;";
                    underDelaymsgInfo = messageDao.getMessageList(where);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                return HANDLER_COMPELETE;
            }
            @Override
            protected void onPostExecute(String s) {
                // Publishes the task's collections on the main thread before adapters and
                // listeners use them, so click positions index the same lists the adapters show.
                Home_F_V2.this.mCommandMap = mCommandMap;
                Home_F_V2.this.mMapCommands = mMapCommands;
                Home_F_V2.this.myDelaymsgInfo = myDelaymsgInfo;
                Home_F_V2.this.underDelaymsgInfo = underDelaymsgInfo;
                if(s.equals(HANDLER_COMPELETE)) {
                    // 设置 代办事宜 头部数量显示
                    // 设置代办事宜适配器
                    if(mCommandMap != null && mCommandMap.size() != 0){
                        mAgencyMattersIv.setBackgroundResource(R.drawable.ic_pull_up);
                        mCommandLv.setVisibility(View.VISIBLE);
                        mAgencyMattersRl.setVisibility(View.VISIBLE);
                        bline8.setVisibility(View.VISIBLE);
                        bline3.setVisibility(View.VISIBLE);
                        // The title counts messages, not groups; e.g. three commands from one
                        // sender make one row titled (3), and work-confirmation rows add their
                        // stored counts.
                        mAgencyMattersTitleTv.setText("待执行指令(" + commandCount + ")");
                        // Fresh adapter each time, given the same map and ordered key list the
                        // listeners read.
                        mCommandAdapter = new HomeCommandAdapter(getActivity(), mCommandMap, mMapCommands);
                        mCommandLv.setAdapter(mCommandAdapter);
                        mCommandLv.setOnItemClickListener(onItemClickListener);
                        mCommandLv.setOnItemLongClickListener(onItemLongClickListener);
                    }else {
                        mAgencyMattersRl.setVisibility(View.GONE);
                        mCommandLv.setVisibility(View.GONE);
                        bline8.setVisibility(View.GONE);
                        bline3.setVisibility(View.GONE);
                        mAgencyMattersIv.setBackgroundResource(R.drawable.ic_pull_down);
                    }

                    // 个人延误事项
                    if(myDelaymsgInfo != null && myDelaymsgInfo.size() != 0) {
                        mPersonalDelayRl.setVisibility(View.VISIBLE);
                        mPersonalDelayLv.setVisibility(View.VISIBLE);
                        bline4.setVisibility(View.VISIBLE);
                        bline5.setVisibility(View.VISIBLE);
                        mPersonalDelayTitleTv.setText("个人延误事项(" + myDelaymsgInfo .size()+ ")");
                        mPersonalDelayIv.setBackgroundResource(R.drawable.ic_pull_up);
                        // The boolean differs between personal (true) and subordinate (false)
                        // adapters.
                        myDelayAdapter = new HomeDelayCommandAdapter(getActivity(), myDelaymsgInfo, true);
                        mPersonalDelayLv.setAdapter(myDelayAdapter);
                        mPersonalDelayLv.setOnItemClickListener(onItemClickListener2);
                        mPersonalDelayLv.setOnItemLongClickListener(onItemLongClickListener2);
                    }else {
                        mPersonalDelayRl.setVisibility(View.GONE);
                        mPersonalDelayLv.setVisibility(View.GONE);
                        bline4.setVisibility(View.GONE);
                        bline5.setVisibility(View.GONE);
                        mPersonalDelayIv.setBackgroundResource(R.drawable.ic_pull_down);
                    }

                    // 下属延误事项
                    if(underDelaymsgInfo != null &&underDelaymsgInfo.size() != 0) {
                        mPersonalDelayUnderRl.setVisibility(View.VISIBLE);
                        mPersonalDelayUnderLv.setVisibility(View.VISIBLE);
                        bline6.setVisibility(View.VISIBLE);
                        bline7.setVisibility(View.VISIBLE);
                        mPersonalDelayUnderTitleTv.setText("下属延误事项(" + underDelaymsgInfo .size()+ ")");
                        mPersonalDelayUnderIv.setBackgroundResource(R.drawable.ic_pull_up);
                        underDelayAdapter = new HomeDelayCommandAdapter(getActivity(), underDelaymsgInfo, false);
                        mPersonalDelayUnderLv.setAdapter(underDelayAdapter);
                        mPersonalDelayUnderLv.setOnItemClickListener(onItemClickListener3);
                        mPersonalDelayUnderLv.setOnItemLongClickListener(onItemLongClickListener3);
                    }else {
                        mPersonalDelayUnderRl.setVisibility(View.GONE);
                        mPersonalDelayUnderLv.setVisibility(View.GONE);
                        bline6.setVisibility(View.GONE);
                        bline7.setVisibility(View.GONE);
                        mPersonalDelayUnderIv.setBackgroundResource(R.drawable.ic_pull_down);
                    }
                }
                super.onPostExecute(s);
            }
        }.execute();

    }
    // 更新未完成事项
    private void updateUnFinished(String parameters) {
        try {
            // Lists are cleared first, so a parse failure leaves them empty rather than stale.
            mDayList.clear();
            mWeekList.clear();
            mMonthList.clear();
            int mDayCount = 0, mWeekCount = 0, mMonthCount=0;
            try {
                // A JSONException from malformed text is caught inside, so the counts summed so
                // far are still written; any other exception skips the text updates through the
                // outer catch.
                JSONObject params = new JSONObject(parameters);
                JSONArray days = null, weeks = null, months = null;
                if(params.has("day")){
                    days = params.getJSONArray("day");
                }
                if(params.has("week")) {
                    weeks = params.getJSONArray("week");
                }
                if(params.has("month")) {
                    months = params.getJSONArray("month");
                }
                if(days == null || days.length() == 0) {
                }else{
                    for(int i = 0; i < days.length(); i++){
                        JSONObject obj = days.getJSONObject(i);
                        // The count is stored as text in the entry and separately summed as an
                        // int; the click handlers read only the part before <>.
                        mDayList.add( obj.getString("datetime")  + "<>" + obj.getString("count"));
                        mDayCount += obj.getInt("count");
                    }
                }
                if(weeks == null || weeks.length() == 0) {
                }else{
                    for(int i = 0; i < weeks.length(); i++){
                        JSONObject obj = weeks.getJSONObject(i);
                        // Week key is begin and end joined by a hyphen, which onClick splits apart
                        // again.
                        mWeekList.add(  obj.getString("weekbegindatetime") + "-" + obj.getString("weekenddatetime") + "<>" + obj.getString("count"));
                        mWeekCount += obj.getInt("count");
                    }
                }
                if(months == null || months.length() == 0) {
                }else{
                    for(int i = 0; i < months.length(); i++){
                        JSONObject obj = months.getJSONObject(i);
                        mMonthList.add(  obj.getString("month") + "<>" + obj.getString("count"));
                        mMonthCount += obj.getInt("count");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            mThisDayTv.setText(mDayCount + "");
            mThisWeekTv.setText(mWeekCount + "");
            mThisMonthTv.setText(mMonthCount + "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    // 长按删除待执行指令
    private LinearListView.OnItemLongClickListener onItemLongClickListener = new LinearListView.OnItemLongClickListener() {
        @Override
        public void onItemLongClick(LinearListView parent, View view, int position, long id) {
            if(mMapCommands.get(position).getFromphone().toLowerCase().contains("<changejob>")) return;

            // The group's messages come from the map by the key at this position; a missing or
            // empty group does nothing.
            ArrayList<TMessageInfo> list = mCommandMap.get(mMapCommands.get(position));
            if (list == null || list.size() == 0) return;
            mCommandMessageIDs = "";
            // Builds the ID list with a trailing comma, e.g. IDs 7 and 9 give 7,9, before the last
            // character is cut.
            for (TMessageInfo info : list) {
                mCommandMessageIDs += info.getMessage_id() + ",";
            }
            if (!mCommandMessageIDs.equals("")) {
                mCommandMessageIDs = mCommandMessageIDs.substring(0, mCommandMessageIDs.length() - 1);
            }
            // Confirmation text shows the message count when the group holds more than one.
            String message = list.size() > 1 ? "是否删除该" + list.size() + "条待执行指令！" : "是否删除该条待执行指令！";
            // Request code 0; iAlertDialogListener ignores it and always sends the pending delete.
            mAlertFd = Confirm_FD.getInstance(0,
                    message);
            mAlertFd.setAlertActionListener(iAlertDialogListener);
            mAlertFd.show(getFragmentManager(), "Alert_FD");
        }
    };
    private LinearListView.OnItemLongClickListener onItemLongClickListener2 = new LinearListView.OnItemLongClickListener() {
        @Override
        public void onItemLongClick(LinearListView parent, View view, int position, long id) {
            // Tells deleteMessageInfo to read the personal delay list.
            isMyDelay = true;
            deleteMessageInfo(position);
        }
    };
    private LinearListView.OnItemLongClickListener onItemLongClickListener3 = new LinearListView.OnItemLongClickListener() {
        @Override
        public void onItemLongClick(LinearListView parent, View view, int position, long id) {
            // Tells deleteMessageInfo to read the subordinate delay list.
            isMyDelay = false;
            deleteMessageInfo(position);
        }
    };


    /**
     * Confirm action for both command-group and delay deletion; it sends whatever
     * mCommandMessageIDs holds at that moment.
     */
    private IAlertDialogListener iAlertDialogListener = new IAlertDialogListener() {
        @Override
        public void onAlertAction(int requestCode, String... strings) {
            deleteMessageRequest();
        }
    };
    private LinearListView.OnItemClickListener onItemClickListener3 = new LinearListView.OnItemClickListener() {
        @Override
        public void onItemClick(LinearListView parent, View view, int position, long id) {
            // Delay items pass their full flag as the command, unlike command groups, which strip
            // the COMMAND_ prefix.
            TMessageInfo messageInfo = underDelaymsgInfo.get(position);
            String command = messageInfo.getFlag();
            listenerClick(messageInfo, command);
        }
    };
    private LinearListView.OnItemClickListener onItemClickListener2 = new LinearListView.OnItemClickListener() {
        @Override
        public void onItemClick(LinearListView parent, View view, int position, long id) {
            TMessageInfo messageInfo = myDelaymsgInfo.get(position);
            String command = messageInfo.getFlag();
            listenerClick(messageInfo, command);
        }
    };

    // 待执行指令点击项
    private LinearListView.OnItemClickListener onItemClickListener = new LinearListView.OnItemClickListener() {
        @Override
        public void onItemClick(LinearListView parent, View view, int position, long id) {

                // Remembers the tapped position for the post-switch confirmation, which re-checks
                // it against the list size when the user confirms.
                indexs = position;
                // Guards against taps outside the current key list.
                if (position < 0 || position > mMapCommands.size() - 1) return;
                    final ArrayList<TMessageInfo> list = mCommandMap.get(mMapCommands.get(position));
                    String title = mMapCommands.get(position).getFromusername();
                // Linked-post groups ask for confirmation and switch posts; other groups open the
                // message.
                if (mMapCommands.get(position).getFromphone().toLowerCase().contains("<changejob>")) {
                    if(mMapCommands.get(position).getDepartment() != null) {
                        final TDepartment department = mMapCommands.get(position).getDepartment();
                        final Confirm_FD confirm_fd = Confirm_FD.getInstance(1, "是否把岗位切换到\"" + mMapCommands.get(position).getDepartment().getJobName() + "\"？");
                        confirm_fd.setAlertActionListener(new IAlertDialogListener() {
                            @Override
                            public void onAlertAction(int requestCode, String... strings) {
                                // If a refresh shrank the list since the tap, asks the user to
                                // retry and rebuilds instead of switching.
                                if (indexs >= mMapCommands.size()) {
                                    showToast("请重新切换");
                                    updateCommand();
                                } else {
                                    saveChangeJob(department);
                                }
                            }
                        });
                        confirm_fd.show(getFragmentManager(), "confirmHome");
                    }
                }else if(mMapCommands.get(position).getFromphone().toLowerCase().contains("<workconfirm>")){
                    Bundle bundle = new Bundle();
                    bundle.putInt("temp", 0);
                    CallBackAction.callActivity(getActivity(), WorkConfirmationActivity.class, bundle);
                }else {
                    if (list == null || list.size() == 0) return;
                    // Marks every message of the group read in the database before opening it.
                    for (TMessageInfo mess : list) {
                        mess.setIsread(true);
                        App.mDbUtils.update(mess);
                    }
                    // Several messages open a picker dialog titled with the sender name; a single
                    // one is handled directly.
                    if (list.size() > 1) {

                        AgencyMattersSelect_FD agencyMattersSelect_fd = AgencyMattersSelect_FD.getInstance(title, list);
                        agencyMattersSelect_fd.show(getFragmentManager(), "AgencyMattersSelect_fd");
                    } else {
                        TMessageInfo messageInfo = list.get(0);
                            // substring(8) drops the eight-character COMMAND_ prefix, e.g.
                            // COMMAND_DAY_SUBMIT_Under becomes DAY_SUBMIT_Under.
                            String command = messageInfo.getFlag().substring(8);
                            listenerClick(messageInfo, command);
                    }
                }
            }
    };


    private  View.OnTouchListener onTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_MOVE:

                    break;
            }
            return false;
        }
    };

    /**
     * State for the notice scroller below: isFirst marks the first pause, stopPosition the steps
     * between pauses, i the steps since the last pause.
     */
    private boolean isFirst = true;
    private int stopPosition = 33;
    private int i = 0;

    // 公告列表逐像素滚动，滚动到停顿位置时暂停
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            mNoticeLv.smoothScrollBy(1, 0);
            i++;
            if (i == stopPosition) {
                if (isFirst) {
                    stopPosition = 36;
                    isFirst = false;
                }
                try {
                    Thread.sleep(500);
                    i = 0;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    };


    /**
         * flag 分析
         * @param messageInfo
         * @param command
         */
        private void listenerClick(TMessageInfo messageInfo, String command) {
            try {
                String flag = "";
                // Logs the raw flag and params through the IOC logger before dispatching.
                Ioc.getIoc().getLogger().e("flag -------------------------> " + messageInfo.getFlag() + " ======= " + messageInfo.getParams());
                if (messageInfo.getFlag().toLowerCase().contains("goodsuggest")) {
                    CallBackAction.callActivity(getActivity(), SuggestionUnderListV2Activity.class);
                } else if (messageInfo.getFlag().toLowerCase().contains("innovation") && !messageInfo.getFlag().toLowerCase().contains("score")) {
                    CallBackAction.callActivity(getActivity(), InnovationUnderListActivity.class);
                } else if (command.toLowerCase().contains("detail_week_my") || command.toLowerCase().contains("week_detail_my")) {
                    // Plan commands carry a JSON array whose first object holds performanceid,
                    // detailid and dates in yyyyMMdd form.
                    JSONObject object = new JSONArray(messageInfo.getParams()).getJSONObject(0);
                    Intent intent = new Intent(mActivity, WeekPlanDetailV2Activity.class);
                    intent.putExtra("action", "action_for_plan_view_my");
                    intent.putExtra("performance_id", object.getInt("performanceid"));
                    intent.putExtra("detail_id", object.getInt("detailid"));
                    // EndTime is split into year, month and day extras; parseInt turns zero-padded
                    // parts such as 07 into 7.
                    Date date = Utils.getDate(object.getString("EndTime"), "yyyyMMdd");
                    intent.putExtra("year", Integer.parseInt(Utils.getYear(date)));
                    intent.putExtra("month", Integer.parseInt(Utils.getMonth(date)));
                    intent.putExtra("day", Integer.parseInt(Utils.getDay(date)));
                    date = Utils.getDate(object.getString("today"), "yyyyMMdd");

                    // Uses the first and seventh dates of today's week as its bounds; e.g. month 3
                    // day 4 to month 3 day 10 gives time 3.4-3.10.
                    List<Date> dates = Utils.dateToWeek(date);
                    intent.putExtra("time", Integer.parseInt(Utils.getMonth(dates.get(0))) + "." + Integer.parseInt(Utils.getDay(dates.get(0))) + "-" + (Integer.parseInt(Utils.getMonth(dates.get(6)))) + "." + Integer.parseInt(Utils.getDay(dates.get(6))));
                    intent.putExtra("week_end_datetime", Utils.getDayWithFormat(dates.get(6), "yyyy-MM-dd"));
                    intent.putExtra("monday", Integer.parseInt(Utils.getDay(dates.get(0))));
                    intent.putExtra("sunday", Integer.parseInt(Utils.getDay(dates.get(6))));
                    startActivity(intent);
                } else if (command.toLowerCase().contains("detail_month_my") || command.toLowerCase().contains("month_detail_my")) {
                    JSONObject object = new JSONArray(messageInfo.getParams()).getJSONObject(0);
                    Intent intent = new Intent(mActivity, MonthPlanDetailV2Activity.class);
                    intent.putExtra("performance_id", object.getInt("performanceid"));
                    intent.putExtra("detail_id", object.getInt("detailid"));
                    intent.putExtra("action", "action_for_plan_view_my");
                    Date date = Utils.getDate(object.getString("EndTime"), "yyyyMMdd");
                    intent.putExtra("year", Integer.parseInt(Utils.getYear(date)));
                    intent.putExtra("month", Integer.parseInt(Utils.getMonth(date)));
                    intent.putExtra("day", Integer.parseInt(Utils.getDay(date)));
                    String month = object.getString("month");
                    // month is read as four year digits then two month digits, joined with the
                    // localized month and day strings.
                    intent.putExtra("time", Integer.parseInt(month.substring(0, 4)) + getResources().getString(R.string.month) + Integer.parseInt(month.substring(4, 6)) + getResources().getString(R.string.day));
                    startActivity(intent);
                } else if (command.toLowerCase().contains("detail_day_my") || command.toLowerCase().contains("day_detail_my")) {
                    JSONObject object = new JSONArray(messageInfo.getParams()).getJSONObject(0);
                    Intent intent = new Intent(mActivity, DayPlanDetailV2Activity.class);
                    intent.putExtra("performance_id", object.getInt("performanceid"));
                    intent.putExtra("detail_id", object.getInt("detailid"));
                    // Day detail uses the day field as the date extra and does not send year,
                    // month or day.
                    Date date = Utils.getDate(object.getString("day"), "yyyyMMdd");
                    intent.putExtra("action", "action_for_plan_view_my");
                    intent.putExtra("date", date);
                    startActivity(intent);
                } else if (command.toLowerCase().contains("detail_day_under") || command.toLowerCase().contains("day_detail_under")) {
                    JSONObject object = new JSONArray(messageInfo.getParams()).getJSONObject(0);
                    Intent intent = new Intent(mActivity, DayPlanDetailV2Activity.class);
                    intent.putExtra("action", "action_for_plan_view_under");
                    intent.putExtra("performance_id", object.getInt("performanceid"));
                    intent.putExtra("detail_id", object.getInt("detailid"));
                    Date date = Utils.getDate(object.getString("EndTime"), "yyyyMMdd");
                    intent.putExtra("year", Integer.parseInt(Utils.getYear(date)));
                    intent.putExtra("month", Integer.parseInt(Utils.getMonth(date)));
                    intent.putExtra("day", Integer.parseInt(Utils.getDay(date)));
                    date = Utils.getDate(object.getString("today"), "yyyyMMdd");
                    intent.putExtra("time", Integer.parseInt(Utils.getMonth(date)) + getResources().getString(R.string.month) + Integer.parseInt(Utils.getDay(date)) + getResources().getString(R.string.day));
                    intent.putExtra("date", date);
                    startActivity(intent);
                } else if (command.toLowerCase().contains("detail_week_under") || command.toLowerCase().contains("week_detail_under")) {
                    JSONObject object = new JSONArray(messageInfo.getParams()).getJSONObject(0);
                    Intent intent = new Intent(mActivity, WeekPlanDetailV2Activity.class);
                    intent.putExtra("action", "action_for_plan_view_under");
                    intent.putExtra("performance_id", object.getInt("performanceid"));
                    intent.putExtra("detail_id", object.getInt("detailid"));
                    Date date = Utils.getDate(object.getString("EndTime"), "yyyyMMdd");
                    intent.putExtra("year", Integer.parseInt(Utils.getYear(date)));
                    intent.putExtra("month", Integer.parseInt(Utils.getMonth(date)));
                    intent.putExtra("day", Integer.parseInt(Utils.getDay(date)));
                    date = Utils.getDate(object.getString("today"), "yyyyMMdd");
                    List<Date> dates = Utils.dateToWeek(date);
                    intent.putExtra("time", Integer.parseInt(Utils.getMonth(dates.get(0))) + "." + Integer.parseInt(Utils.getDay(dates.get(0))) + "-" + (Integer.parseInt(Utils.getMonth(dates.get(6)))) + "." + Integer.parseInt(Utils.getDay(dates.get(6))));
                    intent.putExtra("date", date);
                    intent.putExtra("week_end_datetime", Utils.getDayWithFormat(dates.get(6), "yyyy-MM-dd"));
                    intent.putExtra("monday", Integer.parseInt(Utils.getDay(dates.get(0))));
                    intent.putExtra("sunday", Integer.parseInt(Utils.getDay(dates.get(6))));
                    startActivity(intent);
                } else if (command.toLowerCase().contains("detail_month_under") || command.toLowerCase().contains("month_detail_under")) {
                    JSONObject object = new JSONArray(messageInfo.getParams()).getJSONObject(0);
                    Intent intent = new Intent(mActivity, MonthPlanDetailV2Activity.class);
                    intent.putExtra("performance_id", object.getInt("performanceid"));
                    intent.putExtra("detail_id", object.getInt("detailid"));
                    intent.putExtra("action", "action_for_plan_view_under");
                    Date date = Utils.getDate(object.getString("EndTime"), "yyyyMMdd");
                    intent.putExtra("year", Integer.parseInt(Utils.getYear(date)));
                    intent.putExtra("month", Integer.parseInt(Utils.getMonth(date)));
                    intent.putExtra("day", Integer.parseInt(Utils.getDay(date)));
                    String month = object.getString("month");
                    intent.putExtra("time", Integer.parseInt(month.substring(0, 4)) + getResources().getString(R.string.month) + Integer.parseInt(month.substring(4, 6)) + getResources().getString(R.string.day));
                    startActivity(intent);
                } else if (command.toLowerCase().contains("day_under") || command.equals("DAY_SUBMIT_Under")) {
                    JSONObject object = new JSONArray(messageInfo.getParams()).getJSONObject(0);
                    // Subordinate views take the subordinate's phone and a date key that depends
                    // on the period (day, today or month).
                    String phone = object.getString("phone");
                    String dateStr = object.getString("day");
                    Intent intent = new Intent(mActivity, PlanUnderActivity.class);
                    intent.putExtra("subordinate_phone", phone);
                    intent.putExtra("subordinate_date", dateStr);
                    intent.putExtra("subordinate_type", "subordinate_type_day");
                    startActivity(intent);
                } else if (command.toLowerCase().contains("week_under")) {
                    JSONObject object = new JSONArray(messageInfo.getParams()).getJSONObject(0);
                    String phone = object.getString("phone");
                    String dateStr = object.getString("today");
                    Intent intent = new Intent(mActivity, PlanUnderActivity.class);
                    intent.putExtra("subordinate_phone", phone);
                    intent.putExtra("subordinate_date", dateStr);
                    intent.putExtra("subordinate_type", "subordinate_type_week");
                    startActivity(intent);
                } else if (command.toLowerCase().contains("month_under")) {
                    JSONObject object = new JSONArray(messageInfo.getParams()).getJSONObject(0);
                    String phone = object.getString("phone");
                    String dateStr = object.getString("month");
                    Intent intent = new Intent(mActivity, PlanUnderActivity.class);
                    intent.putExtra("subordinate_phone", phone);
                    intent.putExtra("subordinate_date", dateStr);
                    intent.putExtra("subordinate_type", "subordinate_type_month");
                    startActivity(intent);
                }  else if (command.toLowerCase().contains("month_admin")) {
                    JSONArray object = new JSONArray(messageInfo.getParams());
                    int msg = object.getJSONObject(0).getInt("performanceid");

                    Intent intent = new Intent(mActivity, PlanAdminExamineActivity.class);
                    intent.putExtra("performance_id", msg);
                    startActivity(intent);
                }
                else if(command.toLowerCase().contains("erroraccount_my")){
                    JSONObject object = new JSONArray(messageInfo.getParams()).getJSONObject(0);
                        Bundle bundle= new Bundle();
                        bundle.putInt("id", object.getInt("id"));
                    bundle.putInt("isLeader", 1);
                        bundle.putString("keyWord", "");
                        bundle.putString("title", "");
                    bundle.putString("date", TimeUtil.millisToStringDate(System.currentTimeMillis(), "yyyy-MM-dd HH:mm"));
                    bundle.putInt("isImportant", 0);
                        CallBackAction.callActivity(getActivity(), AccountErrorBookDetailMyActivity.class, bundle);
                }
                else if (command.toLowerCase().contains("master_year_under") || command.toLowerCase().contains("master_season_under") || command.toLowerCase().contains("halfyear_under")){
                        JSONObject object = new JSONArray(messageInfo.getParams()).getJSONObject(0);
                        String phone = object.getString("phone");
                        String dateStr = object.getString("beginmonth");
                        Intent intent = new Intent(getActivity(), PlanUnderActivity.class);
                        intent.putExtra("subordinate_phone", phone);
                        intent.putExtra("subordinate_date", dateStr);
                    if(command.toLowerCase().contains("master_season_under")) {
                        intent.putExtra("subordinate_type", "subordinate_type_season");
                    }else if(command.toLowerCase().contains("master_year_under")){
                        intent.putExtra("subordinate_type", "subordinate_type_year");
                    }else if(command.toLowerCase().contains("halfyear_under")){
                        intent.putExtra("subordinate_type", "subordinate_type_hafyear");
                    }
                        startActivity(intent);
                }
                else {
                    // Fallback for personal plans: the period is derived from the first of day_my,
                    // week_my, month_my or year_my found, skipped entirely for year_admin.
                    if (!command.toLowerCase().contains("year_admin")) {
                        if (command.toLowerCase().indexOf("day_my") != -1) {
                            flag = "day";
                        } else if (command.toLowerCase().indexOf("week_my") != -1) {
                            flag = "week";
                        } else if (command.toLowerCase().indexOf("month_my") != -1) {
                            flag = "month";
                        } else if (command.toLowerCase().indexOf("year_my") != -1) {
                            flag = "year";
                        }
                    }
                    // Year and unmatched commands leave dateStr empty, so PlanActivity gets an
                    // empty Time; an unmatched command also sends an empty Flag.
                    JSONObject object = new JSONArray(messageInfo.getParams()).getJSONObject(0);
                    String dateStr = "";
                    if (flag.equals("day")) {
                        dateStr = object.getString("day");
                    } else if (flag.equals("week")) {
                        dateStr = object.getString("today");
                    } else if (flag.equals("month")) {
                        dateStr = object.getString("month");
                    }
                    Intent intent = new Intent(mActivity, PlanActivity.class);
                    intent.putExtra("Time", dateStr);
                    intent.putExtra("Flag", flag);
                    startActivity(intent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
    }

    @Override
    public void onResume() {
        super.onResume();
        mActivity = getActivity();
        // Clears the debounce stamp so the first tap on grid position 7 after returning is
        // accepted.
        mLastClick = 0L;

        Date date = Utils.getLastDate(new Date());
        // When Utils.getLastDate for now formats to the stored creation day and no request is in
        // flight, the date fields and mTodayStr move to today and the plan is refetched.
        if (date != null && !isRequesting && mTodayStr.equals(mFormat.format(date))) {
            mTagYear = Calendar.getInstance().get(Calendar.YEAR);
            mTagMonth = Calendar.getInstance().get(Calendar.MONTH) + 1;
            mTagDay = Calendar.getInstance().get(Calendar.DATE);
            mTodayStr = mFormat.format(new Date());
            mTodayTimeTv.setText(TimeUtil.millisToStringDate(System.currentTimeMillis(), "yyyy年MM月dd日 EEEE"));
            mDayTv.setText(Utils.getWeek(new Date()));
            getDayPlanRequest();
        }
        // Second check against the shown year, month and day; if the first branch already ran it
        // updated these fields, so this branch does not send a duplicate request.
        if (mTagYear != Calendar.getInstance().get(Calendar.YEAR)
                || mTagMonth != (Calendar.getInstance().get(Calendar.MONTH) + 1)
                || mTagDay != Calendar.getInstance().get(Calendar.DATE)) {
            // 初始化当前时间
            mTagYear = Calendar.getInstance().get(Calendar.YEAR);
            // 1 月份从 0 计算
            mTagMonth = Calendar.getInstance().get(Calendar.MONTH) + 1;
            mTagDay = Calendar.getInstance().get(Calendar.DATE);
            mDateTv.setText((mTagMonth) + "月" + mTagDay + "日");
            mDayTv.setText(Utils.getWeek(new Date()));
            getDayPlanRequest();
        }
    }

    // 获取个人计划的信息
    private void getDayPlanRequest() {
        // Starts the spinner only if it is not already running, and blocks the pull gesture until
        // the response.
        if (!mSwipeLayout.isRefreshing()) {
            mSwipeLayout.setRefreshing(true);
            mSwipeLayout.setEnabled(false);
        }
        // Marks that a request has been made, so lazyLoad does not start another.
        mFirstRequest = true;
        isRequesting = true;
        // Zero-pads day and month to two digits; e.g. month 5 and day 9 give 05 and 09, so the day
        // field is the year followed by 0509.
        if (mTagDay < 10) {
            mTagDayStr = "0" + mTagDay;
        } else {
            mTagDayStr = "" + mTagDay;
        }
        if (mTagMonth < 10) {
            mTagMonthStr = "0" + mTagMonth;
        } else {
            mTagMonthStr = "" + mTagMonth;
        }
        JSONObject mJsonObj = new JSONObject();
        try {
            mJsonObj.put("command", "GET_Performance_Master_Day_My");
            mJsonObj.put("sessionid", App.mSession);
            mJsonObj.put("day", mTagYear + mTagMonthStr + mTagDayStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LinkedHashMap<String, String> mParams = new LinkedHashMap<>();
        // The whole JSON command is posted as one string under the IOC_JUST_POST_ONE_STRING key.
        mParams.put("IOC_JUST_POST_ONE_STRING", mJsonObj.toString());
        LogUtil.i("home_", "day=" + mTagYear + mTagMonthStr + mTagDayStr);
        InternetConfig config = new InternetConfig();
        config.setRequest_type(0);
        FastHttp.ajax("http://203.0.113.10:8804/WebInterface.aspx", mParams, config, new AjaxCallBack() {

            @Override
            public boolean stop() {
                // Reports mCancel, which onDestroy sets to true.
                return mCancel;
            }

            @Override
            public void callBack(ResponseEntity entity) {
                // Cleared before the status check so onResume can request again after any outcome.
                isRequesting = false;
                dismissWaitingDialog();
                switch (entity.getStatus()) {
                    case 0:
                        LogUtil.e("home_re", entity.getContentAsString());
                        // Status 0 body parsed into DayPlanDataSet_V2; a non-empty errorDesc marks
                        // a server-side error.
                        mDataSet = (DayPlanDataSet_V2) Utils
                                .jsonToBean(entity.getContentAsString(),
                                        new TypeToken<DayPlanDataSet_V2>() {
                                        }.getType());
                        if (!TextUtils.isEmpty(mDataSet.getErrorDesc())) {
                            // Errors equal to the two known session messages show a prompt and
                            // call reLogin; other errors only show their text.
                            if (mDataSet.getErrorDesc().equals(
                                    mActivity.getResources().getString(R.string.error_desc1))) {
                                showToast(mActivity.getResources().getString(
                                        R.string.login_again));
                                reLogin();
                            } else if (mDataSet.getErrorDesc().equals(
                                    mActivity.getResources().getString(R.string.error_desc2))) {
                                showToast(mActivity.getResources().getString(
                                        R.string.error_desc2));
                                reLogin();
                            } else {
                                showToast(mDataSet.getErrorDesc());
                            }
                            mSwipeLayout.setRefreshing(false);
                            mSwipeLayout.setEnabled(true);
                        } else {
                            // Result is kept pending when the page is not visible to the user;
                            // setUserVisibleHint shows it later.
                            mIsUpdate = true;
                            if (getUserVisibleHint()) {
                                mIsUpdate = false;
                                setupData();
                            }
                        }
                        break;
                    default:
                        // Any non-zero status is reported as a timeout and re-enables the pull
                        // gesture.
                        mSwipeLayout.setRefreshing(false);
                        mSwipeLayout.setEnabled(true);
                        showToast(mActivity.getResources().getString(R.string.time_out));
                        break;
                }
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (mIsUpdate) {
                mHandler.sendEmptyMessageDelayed(0, 800);
            }
        } else {
            if (mIsUpdate) {
                mHandler.removeMessages(0);
            }
        }
    }

    /**
     * Target of the delayed message above; clears the pending flag then shows the stored result.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            mIsUpdate = false;
            setupData();
        }
    };

    /**
     * Shows mDataSet in the today-plan section: performance ID 0 empties the list, non-null
     * details are filtered into mDayPlans and the section is shown, null details hide it; the
     * spinner is stopped in every case.
     */
    private void setupData() {
        // 如果查询不到个人计划的ID,则不给予显示
        if(mDataSet.getPerformanceId() == 0 && mDayPlans != null && mDayPlanAdapter != null) { // 不显示今日计划
            mDayPlans.clear();
            mDayPlanAdapter.notifyDataSetChanged();

        }

        if(mDataSet.getDetail() != null) { // 显示今日计划
            // Clears in place because mDayPlanAdapter holds this same list.
            mDayPlans.clear();
            // 对获取的数据源进行筛选
            ArrayList<DayPlanDataSet_V2.DetailDataSet> detailDataSets = mDataSet.getDetail();
            for(int i = 0, len = detailDataSets.size(); i < len; i++) {
                // Keeps items whose state is not the revoked value 撤销 and whose type is one of the
                // three listed values; other types are dropped.
                if((!detailDataSets.get(i).getState().equals("撤销") && detailDataSets.get(i).getType().equals("必须完成")) ||
                        (!detailDataSets.get(i).getState().equals("撤销") && detailDataSets.get(i).getType().equals("争取完成"))|| (!detailDataSets.get(i).getState().equals("撤销") && detailDataSets.get(i).getType().equals("临时增加"))) {
                    mDayPlans.add(detailDataSets.get(i));
                }
            }
            if(mDayPlanAdapter != null){
                mDayPlanAdapter.notifyDataSetChanged();
           }
            // The section reappears expanded even if the user had collapsed it, though
            // isTodayPlanGone is not reset.
            mTodayPlanIv.setBackgroundResource(R.drawable.ic_pull_up);
            mTodayPlanRl.setVisibility(View.VISIBLE);
            bline1.setVisibility(View.VISIBLE);
            bline2.setVisibility(View.VISIBLE);
        } else { //不显示
            mTodayPlanIv.setBackgroundResource(R.drawable.ic_pull_down);
            mTodayPlanRl.setVisibility(View.GONE);
            bline1.setVisibility(View.GONE);
            bline2.setVisibility(View.GONE);
        }
        mSwipeLayout.setRefreshing(false);
        mSwipeLayout.setEnabled(true);
    }

    /**
     * http 请求获取个人信息
     */
    private void getUserInfoRequest() {
        LinkedHashMap<String, String> mParams = new LinkedHashMap<>();
        mParams.put("IOC_JUST_POST_ONE_STRING", getUserInfoRequestJson());
        InternetConfig config = new InternetConfig();
        config.setRequest_type(0);
        FastHttp.ajax("http://203.0.113.10:8804/WebInterface.aspx", mParams, config, new AjaxCallBack() {

            @Override
            public boolean stop() {
                return mCancel;
            }

            @Override
            public void callBack(ResponseEntity entity) {
                switch (entity.getStatus()) {
                    case 0:
                        HashMap<String, Object> mResult = (HashMap<String, Object>) Handler_Json
                                .JsonToCollection(entity.getContentAsString());
                        // A response containing errorcode is an error: 1 and 2 trigger reLogin,
                        // other codes show errordesc.
                        if (mResult.containsKey("errorcode")) {
                            if (mResult.get("errorcode").toString().equals("1")) {
                                Toast.makeText(mActivity,
                                        mActivity.getResources().getString(R.string.login_again),
                                        Toast.LENGTH_SHORT).show();
                                reLogin();
                            } else if (mResult.get("errorcode").toString().equals("2")) {
                                Toast.makeText(
                                        mActivity,
                                        mActivity.getResources().getString(
                                                R.string.error_desc2),
                                        Toast.LENGTH_SHORT).show();
                                reLogin();
                            } else {
                                Toast.makeText(mActivity, mResult.get("errordesc").toString(),
                                        Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            boolean mTuserUpdate = true;
                            Tuser user = (Tuser) Utils.jsonToBean(entity.getContentAsString(),
                                    Tuser.class);
                            // The global user name is replaced by the server's, so every later
                            // lookup in this callback keys on it.
                            App.mUserName = user.getUserName();

                            Tuser mDbTuser = (Tuser) App.mDbUtils.findFirst(Selector.from(Tuser.class)
                                    .where("UserName", "=",
                                            user.getUserName()));
                            if (mDbTuser == null) {
                                // New user: post fields come from the first entry of the
                                // department list.
                                mDbTuser = user;
                                mTuserUpdate = false;

                                // 默认为第一个部门的ConfigID
                                mDbTuser.setDepartmentID(user.getDataSet().get(0)
                                        .getDepartmentID());
                                mDbTuser.setDepartmentName(user.getDataSet().get(0)
                                        .getDepartmentName());
                                mDbTuser.setConfigID(user.getDataSet().get(0).getConfigID());
                                mDbTuser.setIsLeader(user.getDataSet().get(0).getIsLeader());
                                mDbTuser.setLeaderPhone(user.getDataSet().get(0).getLeaderPhone());
                                mDbTuser.setJobName(user.getDataSet().get(0).getJobName());
                                mDbTuser.setIsAdmin(user.getDataSet().get(0).getIsAdmin());
                                mDbTuser.setCompanyID(user.getDataSet().get(0).getCompanyID());
                                mDbTuser.setCompanyName(user.getDataSet().get(0).getCompanyName());
                                mDbTuser.setYearPlan_StartMonth(user.getDataSet().get(0).getYearPlan_StartMonth());
                                mDbTuser.setJobAbility_IsAuthorization(user.getDataSet().get(0).getJobAbility_IsAuthorization());
                                mDbTuser.setPerformance_IsAuthorization(user.getDataSet().get(0).getPerformance_IsAuthorization());
                            } else {
                                // Existing user: the server object takes the stored row ID and
                                // post fields, so profile data refreshes while the chosen post
                                // stays.
                                user.setId(mDbTuser.getId());

                                user.setDepartmentID(mDbTuser.getDepartmentID());
                                user.setDepartmentName(mDbTuser.getDepartmentName());
                                user.setConfigID(mDbTuser.getConfigID());
                                user.setIsLeader(mDbTuser.getIsLeader());
                                user.setLeaderPhone(mDbTuser.getLeaderPhone());
                                user.setJobName(mDbTuser.getJobName());
                                user.setIsAdmin(mDbTuser.getIsAdmin());

                                user.setCompanyID(mDbTuser.getCompanyID());
                                user.setCompanyName(mDbTuser.getCompanyName());
                                user.setYearPlan_StartMonth(mDbTuser.getYearPlan_StartMonth());
                                user.setJobAbility_IsAuthorization(mDbTuser.getJobAbility_IsAuthorization());
                                user.setPerformance_IsAuthorization(mDbTuser.getPerformance_IsAuthorization());
                                mDbTuser = user;
                            }
                            Handler_SharedPreferences.saveObject("King",
                                    "season_begin_time", mDbTuser.getYearPlan_StartMonth());
                            LogUtil.i("userInfo", entity.getContentAsString());
                            // Clears this user's department rows before saving the fresh list,
                            // then each department is saved or updated by its ConfigID.
                            App.mDbUtils.delete(TDepartment.class,
                                    WhereBuilder.b("username", "=", App.mUserName));
                            List<TDepartment> list = user.getDataSet();
                            for (TDepartment department : list) {
                                // The department matching the current post refreshes the stored
                                // post fields.
                                if(mDbTuser.getConfigID() == department.getConfigID()) {
                                    // 当前岗位的部门信息
                                    mDbTuser.setDepartmentID(department.getDepartmentID());
                                    mDbTuser.setDepartmentName(department.getDepartmentName());
                                    mDbTuser.setConfigID(department.getConfigID());
                                    mDbTuser.setIsLeader(department.getIsLeader());
                                    mDbTuser.setLeaderPhone(department.getLeaderPhone());
                                    mDbTuser.setJobName(department.getJobName());
                                    mDbTuser.setIsAdmin(department.getIsAdmin());
                                    mDbTuser.setCompanyID(department.getCompanyID());
                                    mDbTuser.setCompanyName(department.getCompanyName());
                                    mDbTuser.setYearPlan_StartMonth(department.getYearPlan_StartMonth());
                                    mDbTuser.setJobAbility_IsAuthorization(department.getJobAbility_IsAuthorization());
                                    mDbTuser.setPerformance_IsAuthorization(department.getPerformance_IsAuthorization());
                                }
                                department.setUsername(App.mUserName);
                                List<TDepartment> d =  App.mDbUtils.findAll(Selector.from
                                                (TDepartment.class).where("ConfigID", "=", department.getConfigID()));
                                if(d == null || d.size() == 0) // 不存在数据
                                    App.mDbUtils.save(department);
                                else
                                    App.mDbUtils.update(department);
                            }
                            // Existing users are updated by user name; new users are saved with
                            // saveBindingId.
                            if(mTuserUpdate)
                            App.mDbUtils.update(mDbTuser,WhereBuilder.b("UserName", "=", App.mUserName));
                            else
                                App.mDbUtils.saveBindingId(mDbTuser);

                            // Announces the new photo URL; this fragment also receives it and
                            // updates the stored row and avatar.
                            EventBus.getDefault().post(new MessageBus().setMessage(user.getPhotoUrl()).
                                                        setAction("action_refresh_personal_photo"));
                            // 保存年度计划的起始月份
                            Handler_SharedPreferences.saveObject("King",
                                    "season_begin_time", user.getYearPlan_StartMonth());
                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * 删除信息ID
     */
    private void deleteMessageRequest() {
        LinkedHashMap<String, String> mParams = new LinkedHashMap<>();
        mParams.put("IOC_JUST_POST_ONE_STRING", deleteMessageRequestJson());
        InternetConfig config = new InternetConfig();
        config.setRequest_type(0);
        FastHttp.ajax("http://203.0.113.10:8804/WebInterface.aspx", mParams, config, new AjaxCallBack() {

            @Override
            public boolean stop() {
                return mCancel;
            }

            @Override
            public void callBack(ResponseEntity entity) {
                Ioc.getIoc().getLogger().e("index delete message -----------> " + entity.getContentAsString());
                switch (entity.getStatus()) {
                    case 0:
                        try {
                            JSONObject object = new JSONObject(entity.getContentAsString());
                            int code = object.getInt("resultcode");
                            switch (code) {
                                case 0:
                                    if(mCommandMessageIDs.toLowerCase().contains(",")) {
                                        // Splits the comma list, e.g. 7,9 deletes message 7 then
                                        // message 9 from the local table.
                                        String ids[] = mCommandMessageIDs.split(",");
                                        for(int i = 0; i < ids.length; i++){
                                            messageDao.deleteMessage(" where messageid=" + ids[i]);
                                        }
                                    }else {
                                        messageDao.deleteMessage(" where messageid=" + mCommandMessageIDs);
                                    }
                                    // Rebuilds commands and both delay lists, so deleting a delay
                                    // item also refreshes its section.
                                    updateCommand();
                                    updateRedPoint2();
                                    initPoint();
                                    break;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }

    // 获取个人请求 JSON
    private String getUserInfoRequestJson() {
        JSONObject mParentJson = new JSONObject();

        try {
            mParentJson.put("command", "QUERY_My_UserInfo2");
            mParentJson.put("sessionid", App.mSession);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return mParentJson.toString();
    }

    /**
     * Sends the comma-separated IDs as one string under messageid.
     */
    private String deleteMessageRequestJson() {
        JSONObject mParentJson = new JSONObject();

        try {
            mParentJson.put("command", "DELETE_Message");
            mParentJson.put("sessionid", App.mSession);
            mParentJson.put("messageid", mCommandMessageIDs);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mParentJson.toString();
    }

    /**
     * Builds a single-message delete body with the ID as an int under MessageID; failures are
     * logged and leave the map empty.
     */
    private LinkedHashMap<String, String> getDeleteContentParams(int contentId) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        try {
            JSONObject mContent = new JSONObject();
            mContent.put("sessionid", App.mSession);
            mContent.put("command", "DELETE_Message");
            mContent.put("MessageID", contentId);
            params.put("IOC_JUST_POST_ONE_STRING", mContent.toString());
            Ioc.getIoc().getLogger().e("Message-------1------->" + contentId);
        } catch (Exception e) {
            Ioc.getIoc().getLogger().e(e);
        }
        return params;
    }

    /**
     * 删除一条
     */
    private void deleteMessageRequest(final int contentId) {
        InternetConfig config = new InternetConfig();
        config.setRequest_type(0);
        FastHttp.ajax("http://203.0.113.10:8804/WebInterface.aspx", getDeleteContentParams(contentId), config,
                new AjaxCallBack() {

                    @Override
                    public boolean stop() {
                        return false;
                    }

                    @Override
                    public void callBack(ResponseEntity entity) {
                        Ioc.getIoc().getLogger().e("message----re--->" + entity.getContentAsString());
                        switch (entity.getStatus()) {
                            case 0:
                                try {
                                    Ioc.getIoc().getLogger().e("message------->" + entity.getContentAsString());
                                    JSONObject info = new JSONObject(entity.getContentAsString());
                                    switch (info.getInt("resultcode")) {
                                        case 0:

                                            break;
                                        case 1:
                                            showToast(info.get("resultdesc").toString());
                                            break;
                                    }
                                } catch (Exception e) {
                                    Ioc.getIoc().getLogger().e(e);
                                }
                                break;
                            default:
                                showToast("网络异常");
                                break;
                        }
                    }
                });
    }

    /**
     * Share message IDs collected by updateRedPoint; grid position 1 sends each one to the server.
     */
    ArrayList<Integer> messageShareIDs = new ArrayList<>();

    public void getMessageCountRequest() {
        JSONObject mJsonObj = new JSONObject();
        try {
            mJsonObj.put("command", "QUERY_DateTime");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        LinkedHashMap<String, String> mParams = new LinkedHashMap<>();
        mParams.put("IOC_JUST_POST_ONE_STRING", String.valueOf(mJsonObj));

        InternetConfig config = new InternetConfig();
        config.setRequest_type(0);
        FastHttp.ajax("http://203.0.113.10:8804/WebInterface.aspx", mParams, config, new AjaxCallBack() {

            @Override
            public boolean stop() {
                return mCancel;
            }

            @Override
            public void callBack(ResponseEntity entity) {
                switch (entity.getStatus()) {
                    case 0:
                        HashMap<String, Object> map = (HashMap<String, Object>) Handler_Json
                                .JsonToCollection(entity.getContentAsString());
                        break;
                }
            }
        });
    }

    // 刷新数据
    public void onEventMainThread(MessageBus bus) {
        if (bus.getAction().equals("action_refresh_personal_photo")) {
            Tuser user = (Tuser) App.mDbUtils.findFirst(Selector.from(Tuser.class)
                    .where("UserName", "=", App.mUserName));
            // Without a user row the method returns before storing the photo and skips the badge
            // recount.
            if (user == null){
                return;
            }
            user.setPhotoUrl(bus.getMessage());
            App.mDbUtils.update(user,WhereBuilder.b("UserName", "=", App.mUserName));

            Glide.with(mActivity).load(bus.getMessage())
                    .placeholder(R.drawable.ic_default_user_logo).into(mPhotoIv);
        } else if (bus.getAction().equals("action_refresh_performance_master_day_my") ||  // 刷新今日计划
                        bus.getAction().equals("action_refresh_performance_master_today_my")) {
            // Plan-change events reuse today's cached plan instead of a network request.
            tryGetDataFromCache();
        } else if (bus.getAction().equals("action_update_menu_department")) {
            // 更新主页菜单（部门切换时候）
            Tuser mTuser = (Tuser) App.mDbUtils.findFirst(Selector.from(Tuser.class).where("UserName",
                    "=", App.mUserName));
            if (mTuser != null && mTuser.getIsLeader() == 1) {  // 领导

                if (mTuser.getIsLeader() == 1) {
                    mIsLeader = true;
                } else {
                    mIsLeader = false;
                }

                mFrags = this.getResources().getStringArray(R.array.frags_show_eight);
                mDrawables = new int[]{R.drawable.icon_memo,
                        R.drawable.ic_frag_share,
                        R.drawable.ic_frag_innovation,
                        R.drawable.ic_frag_adv,
                        R.drawable.ic_frag_error_list,
                        R.drawable.ic_frag_business_schedule,
                        R.drawable.icon_behavior,
                        R.drawable.ic_frag_more};

            } else if(mTuser != null && mTuser.getIsLeader() != 1 && mTuser.getPerformance_IsAuthorization() == 1) { // 协助
                if (mTuser.getPerformance_IsAuthorization() == 1) {
                    mIsPerformance_IsAuthorization = true;
                } else {
                    mIsPerformance_IsAuthorization = false;
                }
                mFrags = this.getResources().getStringArray(R.array.frags_show_eight2);
                mDrawables = new int[]{R.drawable.icon_memo,
                        R.drawable.ic_frag_share,
                        R.drawable.ic_frag_innovation,
                        R.drawable.ic_frag_adv,
                        R.drawable.ic_frag_error_list,
                        R.drawable.ic_frag_business_schedule,
                        R.drawable.icon_behavior,
                        R.drawable.icon_work};

            } else { // 普通员工 mIsPerformance_IsAuthorization False
                if(mTuser != null && mTuser.getPerformance_IsAuthorization() == 1) {
                    mIsPerformance_IsAuthorization = true;
                }else{
                    mIsPerformance_IsAuthorization = false;
                }
                mFrags = this.getResources().getStringArray(R.array.frags_show_seven);
                mDrawables = new int[]{R.drawable.icon_memo,
                        R.drawable.ic_frag_share,
                        R.drawable.ic_frag_innovation,
                        R.drawable.ic_frag_adv,
                        R.drawable.ic_frag_error_list,
                        R.drawable.ic_frag_business_schedule,
                        R.drawable.icon_behavior,
                        R.drawable.ic_frag_transparent};
            }
             mFragAdapter = new HomeFragAdapter(mActivity, mFrags, mDrawables);
            mFragGv.setAdapter(mFragAdapter);
            mFragAdapter.notifyDataSetChanged();
            getDayPlanRequest(); // 更新今日任务
            // 查询一遍个人指令
            updateCommand(); // 个人延误未完成与待执行指令
        } else if (bus.getAction().equals("action_update_point")) {
            updateRedPoint(SHARE_INDEX, "message_share");
        } else if (bus.getAction().equals("action_update_command")) {
            updateCommand();
        } else if (bus.getAction().equals("action_command_message_count_refresh_message")) { //登入跟新数据
            getDayPlanRequest();
            updateCommand(); // 个人延误未完成与待执行指令
            String noFinishParams = SharedPreferencesUtil.get("Message_" + App.mUserName, "no_finish_params");
            updateUnFinished(noFinishParams);
        }
        // 更新按钮的点信息，显示「待执行指令」等的提醒
        initPoint();
        updateRedPoint(SHARE_INDEX, "message_share"); // 其他页面红点
        updateRedPoint2();

    }

    //尝试从本地缓存中获取日计划的信息
    private void tryGetDataFromCache() {
        String key = "cache_key_day_plan_" + Utils.getDayWithFormat(Calendar.getInstance().getTime(), "yyyyMMdd") + App.mConfigId;
        String mJsonStr = App.mCache.getAsString(key);
        if(!TextUtils.isEmpty(mJsonStr)) {
            try {
                mDataSet = (DayPlanDataSet_V2) Utils.jsonToBean(mJsonStr, new TypeToken<DayPlanDataSet_V2>() { }.getType());
                setupData();
            } catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * 更多功能弹窗
     */
    private void showMoreFragsDialog() {
        // Shown with the child fragment manager; the dialog gets the leader and authorization
        // flags set by grid position 7 just before.
        HomeFrags_FD homeFrags_fd = HomeFrags_FD.getInstance();
        homeFrags_fd.setIsLeader(mIsLeader);
        homeFrags_fd.setIsAuthrization(mIsAuthrization);
        homeFrags_fd.setCancelable(true);
        homeFrags_fd.show(getChildFragmentManager(), "HomeFrags_FD");
    }

    @Override
    protected void lazyLoad() {
        if (!mFirstRequest && mIsVisible && mIsPrepared) {
            getDayPlanRequest();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches from the bus and the application-level receiver first, then makes stop() report
        // cancellation for pending requests.
        if (timer != null) {
            timer.cancel();
        }
        mEvenBus.unregister(this);
        App.app.unregisterReceiver(mReceiver);
        mCancel = true;
        // The DAO is closed and dropped here, after the receiver and bus are detached.
        messageDao.close();
        messageDao = null;
        isRequesting = false;
        mCommandAdapter = null;
    }


    // Listener
    @Override
    public void onRefresh() {
        // Shows the waiting dialog, which getDayPlanRequest's callback dismisses, and asks other
        // listeners to refresh their messages.
        showWaitingDialog();
        getDayPlanRequest();

        MessageBus msg = new MessageBus();
        msg.setAction("action_refresh_main_message");
        mEvenBus.post(msg);
    }

    /**
     * 切换岗位
     */
    private void saveChangeJob(final TDepartment currentDepartment) {
        // The stored user is switched to the new post only once the server has accepted it.
        showWaitingDialog();
        Tuser mDbTuser = (Tuser) App.mDbUtils.findFirst(Selector.from(Tuser.class).where("UserName", "=",
                App.mUserName));
        if (mDbTuser != null) {
            // Copies the new post's department, job, config, leader and authorization fields into
            // the loaded user object.
            mDbTuser.setDepartmentID(currentDepartment.getDepartmentID());
            mDbTuser.setDepartmentName(currentDepartment.getDepartmentName());
            mDbTuser.setJobName(currentDepartment.getJobName());

            mDbTuser.setConfigID(currentDepartment.getConfigID());
            mDbTuser.setLeaderPhone(currentDepartment.getLeaderPhone());
            mDbTuser.setIsLeader(currentDepartment.getIsLeader());

            mDbTuser.setJobAbility_IsAuthorization(currentDepartment.getJobAbility_IsAuthorization());
            mDbTuser.setPerformance_IsAuthorization(currentDepartment.getPerformance_IsAuthorization());

            LinkedHashMap<String, String> mParams = new LinkedHashMap<>();
            mParams.put("IOC_JUST_POST_ONE_STRING", getExchangeDepartmentRequestJson(currentDepartment));
            InternetConfig config = new InternetConfig();
            config.setRequest_type(0);
            FastHttp.ajax("http://203.0.113.10:8804/WebInterface.aspx", mParams, config, new AjaxCallBack() {

                @Override
                public boolean stop() {
                    return false;
                }

                @Override
                public void callBack(ResponseEntity responseEntity) {
                    // Dismissed before checking the status, so the dialog closes on every outcome.
                    dismissWaitingDialog();
                    switch (responseEntity.getStatus()) {
                        case 0:
                            HashMap<String, Object> mResult = (HashMap<String, Object>) Handler_Json
                                    .JsonToCollection(responseEntity.getContentAsString());
                            switch (Integer.parseInt(mResult
                                    .get("resultcode").toString())) {
                                case 0:
                                    ABViewUtil.showViewToastTextSquare(getActivity(),
                                            R.drawable.prompt_icon_tick_big, "切换成功");
                                    // Only on resultcode 0 are the stored user and App.mConfigId
                                    // changed and the menu rebuild and post refresh announced.
                                    App.mDbUtils.update(mDbTuser);
                                    App.mConfigId = currentDepartment.getConfigID();
                                    // One MessageBus object is posted twice with different
                                    // actions; action_update_menu_department makes this fragment
                                    // rebuild its menu, plan and commands.
                                    MessageBus msg = new MessageBus();
                                    msg.setAction("action_update_menu_department");
                                    EventBus.getDefault().post(msg);
                                    msg.setAction("action_refresh_occupation");
                                    EventBus.getDefault().post(msg);
                                    break;
                                // resultcode 1 shows the server's resultdesc and leaves the stored
                                // user unchanged.
                                case 1:
                                    showToast(mResult.get("resultdesc")
                                            .toString());
                                    break;
                                default:
                                    break;
                            }
                            break;
                        default:
                            showToast("切换失败");
                            break;
                    }
                }
            });
        }else{
            showToast("请重新切换");
            updateCommand();
        }
    }



    private String getExchangeDepartmentRequestJson(TDepartment currentDepartment) {
        JSONObject mParentJson = new JSONObject();

        try {
            mParentJson.put("command", "CHANGE_My_Department");
            mParentJson.put("sessionid", App.mSession);
            // configid is sent as a string.
            mParentJson.put("configid", currentDepartment.getConfigID() + "");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return mParentJson.toString();
    }


    // 删除延误项
    private void deleteMessageInfo(int position) {
        TMessageInfo list = null;
        if (isMyDelay) {
            list = myDelaymsgInfo.get(position);
        } else {
            list = underDelaymsgInfo.get(position);
        }
        if (list != null) {
            // Single ID without commas, so deleteMessageRequest takes its one-ID branch.
            mCommandMessageIDs = list.getMessage_id() + "";
            String message =  "是否删除该条待执行指令！";
            mAlertFd = Confirm_FD.getInstance(0,
                    message);
            mAlertFd.setAlertActionListener(iAlertDialogListener);
            mAlertFd.show(getFragmentManager(), "Alert_FD");
        }
    }


    private class DataHandlerThread extends Thread {
        Handler handler;

        public DataHandlerThread(Handler handler) {
            this.handler = handler;
        }

        @Override
        public void run() {
        }
    }

    /**
     * indexs holds the last tapped command position for the post-switch confirmation.
     */
    int indexs = 0, contrl = 0;
    /**
     * Reacts to push broadcasts by their flag extra: the unfinished notice reloads counts, DELETE_
     * and COMMAND_ rebuild commands, message_share recounts the share badge, and WARNING_ or
     * NOTIFY_ do nothing here.
     */
    BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Checks the action string registered in init; a broadcast without the flag extra is
            // ignored.
            if (intent.getAction().equals("com.bralatia.king.permission.PUSH_MESSAGE")) {
                String str = intent.getStringExtra("flag");
                if (str == null)
                    return;
                if (str.equals("MESSAGE_MAIN_NOFINISH")) { // 未完成事项
                    String noFinishParams = SharedPreferencesUtil.get("Message_" + App.mUserName, "no_finish_params");
                    updateUnFinished(noFinishParams);
                } else if (str.indexOf("WARNING_") == 0 || str.indexOf("NOTIFY_") == 0) {
                } else if (str.indexOf("DELETE_") == 0) { // 删除
                    updateCommand();
                } else if (str.indexOf("COMMAND_") == 0) {
                    updateCommand();
                } else if (str.toLowerCase().indexOf("message_share") == 0) {
                    updateRedPoint(SHARE_INDEX, "message_share");
                }
            }
        }
    };

    /**
     * 主页面功能按钮的监听
     */
    private AdapterView.OnItemClickListener mGridViewListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            switch (position) {
                case 0:
                    // 今日备忘录
                    Intent intent = new Intent(mActivity, MemorandumIndexActivity.class);
                    startActivity(intent);
                    break;
                case 1:  // 心得分享
                    // A missing user row makes the delete query below throw, since getConfigID is
                    // read on it.
                    Tuser user = (Tuser) App.mDbUtils.findFirst(Selector.from(Tuser.class).where("UserName",
                            "=", App.mUserName));
                    // updateRedPoint first collects the share IDs, then the local MESSAGE rows are
                    // deleted, the IDs are sent to the server one request each, and the badge is
                    // recounted.
                    updateRedPoint(SHARE_INDEX, "message_share");
                    // Removes every local MESSAGE row of the current post after the share IDs have
                    // been collected.
                    messageDao.deleteMessage(" where username='" + escapeSqlString(App.mUserName) + "' and configid=" + user.getConfigID() + " and flag like 'MESSAGE%';");
                    int len = messageShareIDs.size();
                    LogUtil.e("messageid -----> ", " --- size = " + len);
                    for(int i = 0; i < len; i++) {
                        // One request per ID; their results do not change the local table.
                        deleteMessageRequest(messageShareIDs.get(i));
                    }
                    updateRedPoint(SHARE_INDEX, "message_share");

                    CallBackAction.callActivity(mActivity, ShareActivity.class);
                    break;
                case 2:  // 创新比武
                    CallBackAction.callActivity(mActivity, InnovationMyListActivity.class);
                    break;
                case 3: ; //  慧建议
                    Bundle mBundle = new Bundle();
                    mBundle.putBoolean("isContent", false);
                    mBundle.putInt("type", 1);
                    CallBackAction.callActivity(mActivity, SuggestionMyListV2Activity.class, mBundle);
                    break;
                case 4:  // 温故知新
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isBigError", false);
                    CallBackAction.callActivity(mActivity, AccountingErrorListV2Activity.class, bundle);
                    break;
                case 5: ;  //重要日程
                    CallBackAction.callActivity(mActivity, ImportantDateListActivity.class);
                    break;
                case 6:
                    CallBackAction.callActivity(getActivity(), BehaviorEvaluationMyActivity.class);
                    break;
                case 7:  // 决断力
                    Tuser mTuser = (Tuser) App.mDbUtils.findFirst(Selector.from(Tuser.class).where("UserName",
                            "=", App.mUserName));
                    // Users who are neither leaders nor authorized see the transparent filler
                    // here, so the tap does nothing.
                    if (mTuser == null || (mTuser.getIsLeader() == 0 && mTuser.getPerformance_IsAuthorization() == 0))
                        return;
                    // 领导
                    if (mTuser != null && mTuser.getIsLeader() == 1) {
                        // Only when Utils.checkViolenceClicker accepts mLastClick is the tap
                        // stamped and the more-features dialog opened.
                        if (!Utils.checkViolenceClicker(mLastClick)) {
                            mLastClick = System.currentTimeMillis();
                            mIsLeader = mTuser.getIsLeader() == 1 ? true : false;
                            mIsAuthrization = mTuser.getPerformance_IsAuthorization() == 1 ? true : false;
                            // 启动 更多
                            showMoreFragsDialog();
                        }
                    } else if(mTuser != null && mTuser.getIsLeader() == 0 && mTuser.getPerformance_IsAuthorization() == 1) {
                        // 协助
                        Bundle b = new Bundle();
                        b.putInt("temp", 1);
                        CallBackAction.callActivity(getActivity(), WorkConfirmationActivity.class, b);
                    }
                    break;
            }
        }
    };

    // 今日计划的点击事件
    private LinearListView.OnItemClickListener mPlanLvListener = new LinearListView.OnItemClickListener() {
        // Opens the day-plan detail for the tapped item, with today's date, the response's
        // performance ID and the item's detail ID and finish memo.
        @Override
        public void onItemClick(LinearListView parent, View view, int position, long id) {
            Intent intent = new Intent(mActivity, DayPlanDetailV2Activity.class);
            intent.putExtra("action", "action_for_plan_view_my");
            intent.putExtra("date", new Date());
            intent.putExtra("time", mTagMonth + "月" + mTagDay + "日");
            intent.putExtra("performance_id",mDataSet.getPerformanceId());
            intent.putExtra("detail_id",mDayPlans.get(position).getDetailID());
            intent.putExtra("description", mDayPlans.get(position).getFinishMemo());
            startActivity(intent);
        }
    };


    // 将字符串转义为 SQL 字符串字面量内容
    private static String escapeSqlString(String value) {
        return String.valueOf(value).replace("'", "''");
    }

    /**
     * Raw Comparator ordering groups by plain string comparison of their time; updateCommand
     * reverses its result to get newest first.
     */
    class SortByTime implements Comparator {
        @Override
        public int compare(Object o1, Object o2) {
            TFromParameters from1 = (TFromParameters)o1;
            TFromParameters from2 = (TFromParameters)o2;
            return from1.getTime().compareTo((from2.getTime()));
        }
    }

}
