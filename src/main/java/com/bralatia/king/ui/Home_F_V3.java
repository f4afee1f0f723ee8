/*
 * Builds a home screen that shows four sections: a grid of feature shortcuts with badge counts,
 * pending command messages grouped by sender, overdue commands for the user and for subordinates,
 * and today's day-plan items. Command data is read from the local message database through
 * MessageDao and App.mDbUtils on a background AsyncTask in updateCommand, then swapped into the
 * shared mCommandMap/mMapCommands pair on the UI thread. Unfinished-plan counts come from a
 * per-user SharedPreferences JSON string, while day plans, user info, job switching and deletions
 * go through POST requests that each carry one JSON string. Reloads are triggered by a push
 * broadcast receiver, EventBus actions, pull-to-refresh, visibility changes and onResume. init
 * must run after initView because it attaches adapters to the views found there, and it registers
 * the receiver and EventBus subscription that onDestroy removes.
 */
package com.bralatia.king.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.DatabaseUtils;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.pc.ioc.app.Ioc;
import com.android.pc.ioc.db.sqlite.Selector;
import com.android.pc.ioc.db.sqlite.WhereBuilder;
import com.android.pc.ioc.event.EventBus;
import com.android.pc.ioc.internet.AjaxCallBack;
import com.android.pc.ioc.internet.FastHttp;
import com.android.pc.ioc.internet.InternetConfig;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.util.Handler_Json;
import com.android.pc.util.Handler_SharedPreferences;
import com.google.gson.Gson;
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
import com.bralatia.king.model.entity.behaviorevaluation.UserDataSet;
import com.bralatia.king.ui.behaviorevaluation.my.BehaviorEvaluationColleagueActivity;
import com.bralatia.king.ui.behaviorevaluation.my.BehaviorEvaluationMyActivity;
import com.bralatia.king.ui.behaviorevaluation.under.BehaviorEvaluationUnderActivity;
import com.bralatia.king.ui.behaviorevaluation.under.BehaviorEvaluationUnderAuditActivity;
import com.bralatia.king.ui.dialog.AgencyMattersSelect_FD;
import com.bralatia.king.ui.dialog.Confirm_FD;
import com.bralatia.king.ui.dialog.HomeFrags_FD;
import com.bralatia.king.ui.feedback.FeedBackIndexListActivity;
import com.bralatia.king.ui.growth.AccountErrorBookDetailMyActivity;
import com.bralatia.king.ui.growth.AccountErrorBookDetailUnderActivity;
import com.bralatia.king.ui.growth.AccountingErrorListV2Activity;
import com.bralatia.king.ui.growth.ShareListActivity;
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
import com.bralatia.king.ui.solidification.my.DetailMyActivity;
import com.bralatia.king.ui.solidification.under.DetailMultiUnderActivity;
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
 * Implements OnRefreshListener so the swipe gesture calls onRefresh, and OnClickListener so a
 * single onClick switch serves every header, plan and "more" button registered in initData.
 */
public class Home_F_V3 extends BaseFragment implements
		SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {
	/**
	 * Positions in the shortcut grid used with the HomeFragAdapter badge methods; SHARE_INDEX 0
	 * and ERROR_INDEX 3 match cases 0 and 3 of mGridViewListener.
	 */
	private static final int ERROR_INDEX = 3;
	private static final int HANDLER_COMMAND_DATA = 101;
	private static final int SUGGESTION_INDEX = 2;
	private static final int INNOVATION_INDEX = 1;
	private static final int SHARE_INDEX = 0;
	/**
	 * Marker string that doInBackground in updateCommand returns even after a caught exception, so
	 * onPostExecute still redraws the lists with whatever was built before the failure.
	 */
	static final String HANDLER_COMPELETE = "handler_complete";
	private boolean isTodayPlanGone = false;
	private boolean isAgencyMattersGone = false;
	private boolean isUnFinishedGone = false;
	/**
	 * Set by whichever overdue-list long-click listener fired, just before deleteMessageInfo reads
	 * it to pick myDelaymsgInfo or underDelaymsgInfo; the two assignments must come before that
	 * call.
	 */
	private boolean isMyDelay = false;

	private DayPlanDataSet_V2 mDataSet;
	private Confirm_FD mAlertFd;
	/**
	 * The same list instance is handed to HomeDayPlanAdapter in init; setupData clears and refills
	 * it in place so the adapter sees the change, which replacing the reference would break.
	 */
	private ArrayList<DayPlanDataSet_V2.DetailDataSet> mDayPlans;
	private SimpleDateFormat mFormat;
	private EventBus mEvenBus;
	private Activity mActivity;
	private View mRootView;

	private String[] mFrags;
	/**
	 * Date string in yyyy-MM-dd form taken when onCreate ran; onResume compares it with a
	 * formatted date to decide whether to reload user info and the day plan.
	 */
	private String mTodayStr;
	/**
	 * Comma-separated message ids picked for deletion, for example "4,9,11" for a three-message
	 * group or "12" for one overdue row. It is written by the long-click handlers and read twice
	 * later, by deleteMessageRequestJson when sending and by the deleteMessageRequest callback
	 * when deleting local rows, so it must not change between the dialog and the response.
	 */
	private String mCommandMessageIDs;
	private String mTagDayStr;
	private String mTagMonthStr;

	/**
	 * Reported through stop() by most ajax callbacks here and set to true in onDestroy; the
	 * change-job and per-id delete callbacks return false from stop() and do not read it.
	 */
	private boolean mCancel;
	/**
	 * True when a day-plan response arrived while the fragment was not visible to the user;
	 * setUserVisibleHint then schedules setupData through mHandler.
	 */
	private boolean mIsUpdate;
	/**
	 * Becomes true on the first getDayPlanRequest call, after which lazyLoad no longer starts a
	 * request.
	 */
	private boolean mFirstRequest;
	/**
	 * Set only at the end of init, so lazyLoad cannot fire a request before the views and adapters
	 * it touches exist.
	 */
	private boolean mIsPrepared;
	/**
	 * True from the start of getDayPlanRequest until its callback runs; onResume skips its reload
	 * while a request is still out.
	 */
	private boolean isRequesting;

	// 记录最后一次点击的时间
	private Long mLastClick = 0L;
	/**
	 * Adapters are rebuilt rather than updated whenever a list grows by a page, each time over
	 * either the full list or the prefix copy.
	 */
	private HomeCommandAdapter mCommandAdapter;
	private HomeDayPlanAdapter mDayPlanAdapter;
	private HomeDelayCommandAdapter myDelayAdapter;
	private HomeDelayCommandAdapter underDelayAdapter;
	private HomeFragAdapter mFragAdapter;

	/**
	 * Drawables parallel to mFrags; each role branch in init and refreshDepartment builds exactly
	 * eight entries so grid position 7 always exists.
	 */
	private int[] mDrawables;
	private int msgCount = 0;
	private int commandCount = 0;
	/**
	 * Date sent with the day-plan request; the month is 1-based because Calendar.MONTH (0 to 11)
	 * has 1 added wherever these fields are set.
	 */
	private int mTagYear;
	private int mTagMonth;
	private int mTagDay;

	private Tsession mTsession;
	MessageDao messageDao;

	/**
	 * Sender keys sorted newest first; a row position in mCommandLv equals the index here because
	 * the paged adapter always receives a prefix of this list. The _copy list and map hold that
	 * prefix, five rows per page.
	 */
	private ArrayList<TFromParameters> mMapCommands = new ArrayList<TFromParameters>();
	private ArrayList<TFromParameters> mMapCommands_copy = new ArrayList<TFromParameters>();
	// 未完成计划
	private ArrayList<String> mDayList = new ArrayList<String>();
	/**
	 * Each week entry is "begin-end<>count" and each month entry is "month<>count", matching the
	 * day format "datetime<>count"; updateUnFinished fills all three and the plan buttons in
	 * onClick read only element 0.
	 */
	private ArrayList<String> mWeekList = new ArrayList<String>();
	private ArrayList<String> mMonthList = new ArrayList<String>();

	/**
	 * Messages whose flag starts with COMMAND_Floor2, newest first, and the prefix shown while the
	 * list is paged.
	 */
	private List<TMessageInfo> myDelaymsgInfo = new ArrayList<TMessageInfo>();
	private List<TMessageInfo> myDelaymsgInfo_copy = new ArrayList<TMessageInfo>();
	/**
	 * Messages whose flag starts with COMMAND_Floor3, newest first; indexes match rows as for the
	 * list above.
	 */
	private List<TMessageInfo> underDelaymsgInfo = new ArrayList<TMessageInfo>();
	private List<TMessageInfo> underDelaymsgInfo_copy = new ArrayList<TMessageInfo>();

	private Timer timer;
	private Handler handler2;
	/**
	 * Maps each sender key to its command messages; updateCommand replaces both this map and
	 * mMapCommands with freshly built ones on the UI thread rather than editing them.
	 */
	private HashMap<TFromParameters, ArrayList<TMessageInfo>> mCommandMap = new HashMap<TFromParameters, ArrayList<TMessageInfo>>();
	private HashMap<TFromParameters, ArrayList<TMessageInfo>> mCommandMap_copy = new HashMap<TFromParameters, ArrayList<TMessageInfo>>();

	/**
	 * Position of the last tapped command row, checked again inside the change-job confirmation
	 * callback because updateCommand may shrink mMapCommands while the dialog is open.
	 */
	int indexs = 0;
	int contrl = 0;
	/**
	 * Page counters for the three lists: after each reload they are reset to 1 and then
	 * incremented to 2, so the first "more" click computes 2 * 5 = 10 rows. With 12 senders the
	 * list shows 5, then 10 with the button kept, then the counter reaches 15 >= 12, all rows show
	 * and the button hides.
	 */
	int mCommandClickCount = 1;
	int mDelayClickCount = 1;
	int mUnderDelayClickCount = 1;
	/**
	 * Ids of messages whose lowercased flag starts with the share prefix, collected by
	 * updateRedPoint and sent to the server one by one when the share shortcut is opened.
	 */
	ArrayList<Integer> messageShareIDs = new ArrayList<>();
	
	ImageButton mMenuBtn;
	ImageButton mFeedBackBtn;
	TextView mDayPlanBtn;
	TextView dayCount;
	TextView mWeekPlanBtn;
	TextView weekCount;
	TextView monthCount;
	TextView mMonthPlanBtn;
	TextView mCommandTitleTv;
	TextView mDelayTv;
	TextView mTodayPlanTv;
	TextView mUnderDelayTv;
	TextView messageCount;

	RelativeLayout mCommandMoreBtn;
	RelativeLayout mDelayMoreBtn;
	RelativeLayout mUnderDelayMoreBtn;

	NoScrollGridView mFragGv;
	SwipeRefreshLayout mSwipeLayout;
	RelativeLayout messageIconLayout;

	LinearListView mCommandLv;
	LinearListView mTodayPlanLv;
	LinearListView mDelayLv;
	LinearListView mUnderDelayLv;

	private LinearLayout planLayout;

	/**
	 * Static, so other screens can read them; mIsLeader is reset to false in onCreate and set
	 * again by init, refreshDepartment and the grid click handler.
	 */
	public static boolean mIsPerformance_IsAuthorization;
	public static boolean mIsLeader;
	/**
	 * Passed to HomeFrags_FD together with mIsLeader when a leader opens the extra shortcuts
	 * dialog.
	 */
	private boolean mIsAuthrization;

	/**
	 * Long-press on a pending command group asks to delete every message in it, except change-job
	 * rows, whose lowercased fromphone contains "<changejob>" because they are built as
	 * "<changeJob>N".
	 */
	private LinearListView.OnItemLongClickListener onItemLongClickListener = new LinearListView.OnItemLongClickListener() {

		@Override
		public void onItemLongClick(LinearListView parent, View view,
				int position, long id) {
			// 修改岗位
			if (!mMapCommands.get(position).getFromphone().toLowerCase().contains("<changejob>")) {
				// The loop appends a comma after each id, so ids 4, 9 and 11 give "4,9,11,", and
				// the substring below drops the last character to get "4,9,11".
				ArrayList<TMessageInfo> list = mCommandMap.get(mMapCommands.get(position));
				if (list != null && list.size() != 0) {
					mCommandMessageIDs = "";
					for (TMessageInfo info : list) {
						mCommandMessageIDs += info.getMessage_id() + ",";
					}
					// The empty check keeps substring from being called with -1 as its end index.
					if (!mCommandMessageIDs.equals("")) {
						mCommandMessageIDs = mCommandMessageIDs
								.substring(0, mCommandMessageIDs.length() - 1);
					}
					String message = "";
					if (list.size() > 1) {
						message = "是否删除该" + list.size() + "条待执行指令！";
					} else {
						message = "是否删除该条待执行指令！";
					}
					// Request code 0 is ignored by iAlertDialogListener, which simply starts the
					// delete request for the ids stored above.
					mAlertFd = Confirm_FD.getInstance(0, message);
					mAlertFd.setAlertActionListener(iAlertDialogListener);
					mAlertFd.show(getFragmentManager(), "Alert_FD");
				}
			}
		}
	};

	/**
	 * Marks the user's own overdue list as the source before the shared delete helper runs.
	 */
	private LinearListView.OnItemLongClickListener onItemLongClickListener2 = new LinearListView.OnItemLongClickListener() {

		@Override
		public void onItemLongClick(LinearListView parent, View view,
				int position, long id) {
			isMyDelay = true;
			deleteMessageInfo(position);
		}
	};

	/**
	 * Marks the subordinates' overdue list as the source before the shared delete helper runs.
	 */
	private LinearListView.OnItemLongClickListener onItemLongClickListener3 = new LinearListView.OnItemLongClickListener() {

		@Override
		public void onItemLongClick(LinearListView parent, View view,
				int position, long id) {
			isMyDelay = false;
			deleteMessageInfo(position);
		}
	};

	/**
	 * Shared by group and single-row deletion; it reads mCommandMessageIDs only when the user
	 * confirms.
	 */
	private IAlertDialogListener iAlertDialogListener = new IAlertDialogListener() {

		@Override
		public void onAlertAction(int requestCode, String... strings) {
			deleteMessageRequest();
		}
	};


	// 下属未执行
	private LinearListView.OnItemClickListener onItemClickListener3 = new LinearListView.OnItemClickListener() {
		@Override
		public void onItemClick(LinearListView parent, View view,
				int position, long id) {
			// Position indexes the full underDelaymsgInfo list, which works because the paged
			// adapter shows a prefix of it. The full flag is passed as the command here, unlike
			// the pending-command path, which strips the COMMAND_ prefix.
			TMessageInfo messageInfo = underDelaymsgInfo.get(position);
			String command = messageInfo.getFlag();
			listenerClick(messageInfo, command);
		}
	};

	// 我的未执行
	private LinearListView.OnItemClickListener onItemClickListener2 = new LinearListView.OnItemClickListener() {
		@Override
		public void onItemClick(LinearListView parent, View view,
				int position, long id) {
			// Same lookup as the subordinate list, over myDelaymsgInfo.
			TMessageInfo messageInfo = myDelaymsgInfo.get(position);
			String command = messageInfo.getFlag();
			listenerClick(messageInfo, command);
		}
	};

	// 待办指令
	private LinearListView.OnItemClickListener onItemClickListener = new LinearListView.OnItemClickListener() {

		@Override
		public void onItemClick(LinearListView parent, View view,
				int position, long id) {
			// Recorded before any dialog opens so the confirmation callback can tell whether the
			// list shrank in the meantime.
			indexs = position;
			// Rejects positions outside mMapCommands, for example a tap arriving just after a
			// reload produced a shorter list.
			if (position < 0 || position > mMapCommands.size() - 1) {
            	return;
            }
            // Title shown by the multi-message dialog is the sender's display name from the group
            // key.
            ArrayList<TMessageInfo> list = mCommandMap.get(mMapCommands.get(position));
            String title = mMapCommands.get(position).getFromusername();
            // 修改岗位
            if (mMapCommands.get(position).getFromphone().toLowerCase().contains("<changejob>")) {
            	// A change-job row only acts when it carries a department; the department is
            	// captured now, so a later reload cannot change which job is switched to.
            	if (mMapCommands.get(position).getDepartment() != null) {
            		final TDepartment department = mMapCommands.get(position).getDepartment();
            		Confirm_FD confirmFd = Confirm_FD
                            .getInstance(1, "是否把岗位切换到\"" + mMapCommands.get(position).getDepartment().getJobName() + "\"？");
                    confirmFd.setAlertActionListener(new IAlertDialogListener() {

                        @Override
                        public void onAlertAction(int requestCode, String... strings) {
                        	// If the tapped position no longer exists after a reload, the user is
                        	// asked to switch again and the list is reloaded instead of switching.
                        	if (indexs >= mMapCommands.size()) {
                        		showToast("请重新切换");
                        		updateCommand();
                        	} else {
                        		saveChangeJob(department);
                        	}
                        }
                    });
                    confirmFd.show(getFragmentManager(), "confirmHome");
            	}
            	return;
            } else if (mMapCommands.get(position).getFromphone().toLowerCase().contains("<workconfirm>")) {
            	Bundle bundle = new Bundle();
				bundle.putInt("temp", 0);
				CallBackAction.callActivity(mActivity, WorkConfirmationActivity.class, bundle);
				return;
            }
            if (list == null || list.size() == 0) {
            	return;
            } else {
            	// Every message of the group is marked read and written back before navigating, so
            	// the read state persists even if the next screen fails to open.
            	for (TMessageInfo mess : list) {
                    mess.setIsread(true);
                    App.mDbUtils.update(mess);
                }
            	// Groups with several messages let the user pick one in AgencyMattersSelect_FD; a
            	// single message is opened directly.
            	if (list.size() > 1) {
                    AgencyMattersSelect_FD agencyMattersSelect_fd = AgencyMattersSelect_FD
                            .getInstance(title, list);
                    agencyMattersSelect_fd.show(getFragmentManager(), "AgencyMattersSelect_fd");
                } else {
                    TMessageInfo messageInfo = list.get(0);
                    // Dropping the first 8 characters removes "COMMAND_", so
                    // "COMMAND_DAY_SUBMIT_Under" becomes "DAY_SUBMIT_Under", the exact value
                    // listenerClick compares against.
                    String command = messageInfo.getFlag().substring(8);
                    listenerClick(messageInfo, command);
                }
            }
		}
	};

	private View.OnTouchListener onTouchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			event.getAction();

			// 这里注意返回值true代表自己处理这个事件，如果设置监听的view设置了点击事件，在一次touch事件中onTouch会比OnClick方法先执行
			return false;
		}
	};


	/**
	 * mActivity serves as the Context for adapters, intents and ajax callbacks; it is set here,
	 * before onCreateView runs.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
	}

	/**
	 * Creates the fragment with the default constructor and no arguments bundle.
	 */
	public static Home_F_V3 getInstance() {
		Home_F_V3 mHomeFragment = new Home_F_V3();
		return mHomeFragment;
	}

	/**
	 * Each new instance resets the static leader flag and all request and visibility flags, so
	 * nothing is requested before init finishes.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mDayPlans = new ArrayList<DayPlanDataSet_V2.DetailDataSet>();
		mFormat = new SimpleDateFormat("yyyy-MM-dd");
		Date date = new Date();
		mTodayStr = mFormat.format(date);

		mIsLeader = false;
		mCancel = false;
		mIsUpdate = false;
		mFirstRequest = false;
		mIsPrepared = false;
		isRequesting = false;

	}

	/**
	 * initView must run before initData because initData attaches listeners to the views that
	 * initView looks up.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The title bar takes App.themeColor here and again when the refresh-theme event arrives.
		mRootView = inflater.inflate(com.bralatia.king.R.layout.fragment_home_v2,
				container, false);
		
		RelativeLayout titleBar = (RelativeLayout)mRootView.findViewById(com.bralatia.king.R.id.mHeadLayout);
        titleBar.setBackgroundColor(App.themeColor);
        
		initView(mRootView);
		initData();
		return mRootView;
	}

	private void initView(View v) {
		mMenuBtn = (ImageButton) v.findViewById(R.id.mMenuBtn);
		mFeedBackBtn = (ImageButton) v.findViewById(R.id.mFeedBackBtn);
		mDayPlanBtn = (TextView) v.findViewById(R.id.mDayPlanBtn);
		dayCount = (TextView) v.findViewById(R.id.dayCount);
		mWeekPlanBtn = (TextView) v.findViewById(R.id.mWeekPlanBtn);
		weekCount = (TextView) v.findViewById(R.id.weekCount);
		monthCount = (TextView) v.findViewById(R.id.monthCount);
		mMonthPlanBtn = (TextView) v.findViewById(R.id.mMonthPlanBtn);

		mCommandTitleTv = (TextView) v.findViewById(R.id.mCommandTitleTv);
		mDelayTv = (TextView) v.findViewById(R.id.mDelayTv);
		mTodayPlanTv = (TextView) v.findViewById(R.id.mTodayPlanTv);
		mUnderDelayTv = (TextView) v.findViewById(R.id.mUnderDelayTv);

		messageCount = (TextView) v.findViewById(R.id.messageCount);
		mCommandMoreBtn = (RelativeLayout) v.findViewById(R.id.mCommandMoreBtn);
		mDelayMoreBtn = (RelativeLayout) v.findViewById(R.id.mDelayMoreBtn);
		mUnderDelayMoreBtn = (RelativeLayout) v.findViewById(R.id.mUnderDelayMoreBtn);

		mFragGv = (NoScrollGridView) v.findViewById(R.id.mFragGv);
		mSwipeLayout = (SwipeRefreshLayout) v.findViewById(R.id.mSwipeLayout);

		messageIconLayout = (RelativeLayout) v.findViewById(R.id.messageIconLayout);
		mCommandLv = (LinearListView) v.findViewById(R.id.mCommandLv);
		mTodayPlanLv = (LinearListView) v.findViewById(R.id.mTodayPlanLv);
		mDelayLv = (LinearListView) v.findViewById(R.id.mDelayLv);
		mUnderDelayLv = (LinearListView) v.findViewById(R.id.mUnderDelayLv);
		planLayout = (LinearLayout) v.findViewById(R.id.planLayout);

        // Reads the cached unfinished-plan JSON from the preference file named "Message_" plus the
        // user name under key no_finish_params; init reads and applies it a second time.
        String noFinishParams = SharedPreferencesUtil.get("Message_"
                        + App.mUserName, "no_finish_params");
        updateUnFinished(noFinishParams);
	}

	

	// 初始化数据
	private void initData() {
		
		// Registers this fragment as the click listener for the menu, feedback, plan, "more" and
		// message-icon views, then runs init.
		mMenuBtn.setOnClickListener(this);
		mFeedBackBtn.setOnClickListener(this);
		mDayPlanBtn.setOnClickListener(this);
		mWeekPlanBtn.setOnClickListener(this);
		mMonthPlanBtn.setOnClickListener(this);
		mDelayMoreBtn.setOnClickListener(this);
		mUnderDelayMoreBtn.setOnClickListener(this);
		mCommandMoreBtn.setOnClickListener(this);
		messageIconLayout.setOnClickListener(this);
		init();
	}

	/**
	 * The order matters: EventBus, DAO and receiver are set up before the lists load, the grid
	 * adapter exists before any badge update, and mIsPrepared is set just before lazyLoad.
	 */
	private void init() {
    	planLayout.setBackgroundColor(App.secondViewColor);
        initHandler();
        mEvenBus = EventBus.getDefault();
        // After registration every MessageBus posted on the default bus reaches onEventMainThread,
        // including this fragment's own posts; onDestroy unregisters it.
        mEvenBus.register(this);
        Tuser mTuser = null;
        messageDao = new MessageDao(App.app);

        // The push receiver is registered on the application object rather than the activity, so
        // it stays registered until onDestroy unregisters it.
        IntentFilter intentFilter = new IntentFilter(
                "com.bralatia.king.permission.PUSH_MESSAGE");
        App.app.registerReceiver(mReceiver, intentFilter);
        // 用户是否是领导
        mTuser = App.mDbUtils.findFirst(Selector.from(Tuser.class).where(
                "UserName", "=", App.mUserName));
        // Here mIsLeader changes only when the stored user has a photo URL; the role branch below
        // sets it again from the leader flag alone.
        if (mTuser != null) {
            if (!TextUtils.isEmpty(mTuser.getPhotoUrl())) {
                if (mTuser.getIsLeader() == 1) {
                    mIsLeader = true;
                } else {
                    mIsLeader = false;
                }
            }
        }

        // 刚进入界面是当前的日期
        mTagYear = Calendar.getInstance().get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so adding 1 gives 1 for January and 12 for December, the
        // form getDayPlanRequest zero-pads.
        mTagMonth = Calendar.getInstance().get(Calendar.MONTH) + 1;
        mTagDay = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        mDataSet = new DayPlanDataSet_V2();
        mSwipeLayout.setColorSchemeResources(R.color.holo_red_light,
                R.color.holo_orange_light, R.color.holo_blue_light,
                R.color.holo_green_dark);
        mSwipeLayout.setOnRefreshListener(this);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Converts 32 dp to pixels for the spinner's resting offset, for example 64 px on a
        // density 2.0 screen.
        int progressViewOffset = (int) (32 * dm.density);
        mSwipeLayout.setProgressViewOffset(true, 0, progressViewOffset);
        mSwipeLayout.setSize(SwipeRefreshLayout.DEFAULT);
        // The spinner shows and pulling is disabled until the first day-plan response; setupData
        // and the error paths in the callback turn pulling back on.
        mSwipeLayout.setRefreshing(true);
        mSwipeLayout.setEnabled(false);
        // Leaders get eight labels ending with subordinate management, non-leaders with
        // performance authorization get a second eight-label set ending with the assist icon, and
        // everyone else gets seven labels with a transparent eighth drawable. Position 7 of the
        // grid handles all three cases.
        if (mTuser != null && mTuser.getIsLeader() == 1) {
            if (mTuser.getIsLeader() == 1) {
                mIsLeader = true;
            } else {
                mIsLeader = false;
            }
            mFrags = getResources()
                    .getStringArray(R.array.frags_show_eight);
            mDrawables = new int[]{R.drawable.index_haofenxiang, R.drawable.index_chuangxinpu, R.drawable.index_haojianyi,
                    R.drawable.index_cuowutaizhang, R.drawable.index_beiwanglu, R.drawable.index_zhongyaoricheng, R.drawable.index_xingweiceping, R.drawable.index_xiashuguanli};
        } else if (mTuser != null && mTuser.getIsLeader() != 1 && mTuser.getPerformance_IsAuthorization() == 1) {
            if (mTuser.getPerformance_IsAuthorization() == 1) {
                mIsPerformance_IsAuthorization = true;
            } else {
                mIsPerformance_IsAuthorization = false;
            }
            mFrags = getResources().getStringArray(R.array.frags_show_eight2);
            mDrawables = new int[]{R.drawable.index_haofenxiang, R.drawable.index_chuangxinpu, R.drawable.index_haojianyi, 
            		R.drawable.index_cuowutaizhang, R.drawable.index_beiwanglu, R.drawable.index_zhongyaoricheng, R.drawable.index_xingweiceping, R.drawable.icon_index_xiezhu_v2};
        } else {
            if (mTuser != null && mTuser.getPerformance_IsAuthorization() == 1) {
                mIsPerformance_IsAuthorization = true;
            } else {
                mIsPerformance_IsAuthorization = false;
            }

            mFrags = getResources().getStringArray(R.array.frags_show_seven);
            mDrawables = new int[]{R.drawable.index_haofenxiang, R.drawable.index_chuangxinpu, R.drawable.index_haojianyi, R.drawable.index_cuowutaizhang, 
            		R.drawable.index_beiwanglu, R.drawable.index_zhongyaoricheng, R.drawable.index_xingweiceping, R.drawable.ic_frag_transparent};
        }

        // The grid adapter must exist before updateRedPoint and updateRedPoint2 run below, since
        // both call into it.
        mFragAdapter = new HomeFragAdapter(mActivity, mFrags, mDrawables);
        mFragGv.setAdapter(mFragAdapter);
        mFragGv.setOnItemClickListener(mGridViewListener);

        mDayPlanAdapter = new HomeDayPlanAdapter(mActivity, mDayPlans);
        mTodayPlanLv.setAdapter(mDayPlanAdapter);
        mTodayPlanLv.setOnItemClickListener(mPlanLvListener);

        // Badges, command lists, unfinished counts, the error dot and the message badge are each
        // loaded once here; later updates come from the receiver and EventBus.
        updateRedPoint(SHARE_INDEX, "message_share");
        updateCommand();
        String noFinishParams = SharedPreferencesUtil.get("Message_"
                    + App.mUserName, "no_finish_params");
        updateUnFinished(noFinishParams);
        updateRedPoint2();
        initPoint();
        // Setting mIsPrepared first lets lazyLoad send the first day-plan request when the
        // fragment is already visible.
        mIsPrepared = true;
        lazyLoad();
	}

	

	/**
	 * Counts unread notification and warning messages for the current config, leaving out
	 * messageid 0, and shows the count on the message icon or hides the badge at zero. A missing
	 * stored user also hides it.
	 */
	private void initPoint() {
        msgCount = 0;
        // flag 为消息类别
        Tuser user = App.mDbUtils.findFirst(Selector.from(Tuser.class).where("UserName", "=", App.mUserName));
        if (user == null) {
            messageCount.setVisibility(View.GONE);
            return;
        }
        // The flag patterns and config id are written into the SQL text; configid is an int, so it
        // needs no quoting.
        String where = " where configid=" + user.getConfigID() + " and messageid<>0 and ((flag like 'NOTIFY%') or (flag like 'WORNING%')) order by inserttime DESC";

        List<TMessageInfo> messageInfos = messageDao.getMessageList(where);
        if (messageInfos != null && messageInfos.size() > 0) {
            for (TMessageInfo info : messageInfos) {
                if (!info.isIsread()) {
                    msgCount += 1;
                }
            }
        }

        if (msgCount > 0) {
            messageCount.setVisibility(View.VISIBLE);
            messageCount.setText("" + msgCount);
        } else {
            messageCount.setVisibility(View.GONE);
        }
    }

	/**
	 * Clears the badge at index, then adds one for each stored message of this user and config
	 * whose lowercased flag starts with flag, recording its id. For flags "MESSAGE_SHARE_A",
	 * "message_share" and "COMMAND_X" with flag "message_share", the count is 2. Any exception,
	 * such as a missing stored user, is only logged and leaves the badge cleared.
	 */
	private void updateRedPoint(int index, String flag) {
        try {
            mFragAdapter.clearFragCount(index);
            Tuser user = App.mDbUtils.findFirst(Selector.from(Tuser.class).where("UserName", "=", App.mUserName));
            // sqlLiteral quotes the user name, so a name containing an apostrophe keeps the WHERE
            // text well formed.
            String where = " where username=" + sqlLiteral(App.mUserName) + " and configid=" + user.getConfigID();
            List<TMessageInfo> messageInfos = messageDao.getMessageList(where);
            if (messageInfos == null || messageInfos.size() == 0) {
                mFragAdapter.notifyDataSetChanged();
            } else {
                if (messageShareIDs != null) {
                	messageShareIDs.clear();
                } else {
                	messageShareIDs = new ArrayList<Integer>();
                }
                for (TMessageInfo messageInfo : messageInfos) {
                    // indexOf == 0 means "starts with", checked against the lowercased flag, so
                    // the caller must pass a lowercase prefix.
                    if (messageInfo.getFlag().toLowerCase().indexOf(flag) == 0) {
                        mFragAdapter.addFragCount(index);
                        messageShareIDs.add(messageInfo.getMessage_id());
                    }
                }
                mFragAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a plain red dot, not a number, on the error-ledger shortcut while any message with
     * flag COMMAND_CONFIRM_ERRORACCOUNT_My is stored, and clears it otherwise.
     */
    private void updateRedPoint2() {
        if (messageDao.messageCount("COMMAND_CONFIRM_ERRORACCOUNT_My") > 0) {
            mFragAdapter.showFragRedPoint(ERROR_INDEX);
        } else {
            mFragAdapter.clearFragCount(ERROR_INDEX);
        }
        mFragAdapter.notifyDataSetChanged();
    }

	/**
	 * Row listeners are removed first, so taps during the reload cannot index lists that are about
	 * to be replaced; they are set again in onPostExecute once the new data is in place.
	 */
	private void updateCommand() {
		mCommandLv.setOnItemClickListener(null);
		mCommandLv.setOnItemLongClickListener(null);
		// The task's own fields shadow the fragment's map and list, so the sender groups are built
		// off the UI thread and only swapped in by onPostExecute. The two overdue lists, by
		// contrast, are assigned to the fragment fields directly from doInBackground.
		new AsyncTask<Void, Integer, String>() {
			private HashMap<TFromParameters, ArrayList<TMessageInfo>> mCommandMap;
			private ArrayList<TFromParameters> mMapCommands;

			@Override
			protected String doInBackground(Void... params) {
				String where = null;
				try {
					commandCount = 0;
					Tuser user = App.mDbUtils.findFirst(Selector.from(Tuser.class).where("UserName", "=", App.mUserName));
					List<TMessageInfo> messageInfos = null;
					// Selects this user's messages, except messageid -1, that come from the
					// leader's phone, carry the user's config or carry config 0, newest first. A
					// failure here leaves messageInfos null, which the loop below treats as empty.
					try {
						where = " where username=" 
								+ sqlLiteral(App.mUserName) 
								+ " and messageid<>-1 and ((fromphone=" 
								+ sqlLiteral(user.getLeaderPhone()) + ") or (configid="
								+ user.getConfigID() 
								+ ") or (configid=0)) order by inserttime DESC;";
						messageInfos = messageDao.getMessageList(where);
					} catch (Exception e) {
						e.printStackTrace();
					}
					// New collections on every run, so a reload never appends to the previous
					// result.
					mCommandMap = new HashMap<>();
					mMapCommands = new ArrayList<TFromParameters>();
					if (messageInfos != null && messageInfos.size() == 0) {
					}
					TFromParameters fromParameters = null;
					// The null check in the bound turns a failed query into zero iterations.
					for (int index = 0, msgLen = messageInfos == null ? 0 : messageInfos.size(); index < msgLen; index++) {
						TMessageInfo messageInfo = messageInfos.get(index);
						if (messageInfo == null) {
							System.out.println("object::null");
						}
						if (messageInfo.getFlag() == null) {
							System.out.println("flag::null");
						}
						// Only flags that start with "COMMAND_", matched case-sensitively, and
						// whose lowercase form lacks "floor" count as pending commands; the floor
						// messages feed the overdue lists queried further down.
						if (messageInfo.getFlag().indexOf("COMMAND_") == 0
								&& !messageInfo.getFlag().toLowerCase()
										.contains("floor")) {
							// Rows allowed by the query through the leader-phone or config-0
							// conditions are dropped unless their config equals App.mConfigId.
							if (messageInfo.getConfig_id() != App.mConfigId) {
								continue;
							}
							commandCount += 1;
							where = " where fromphone="
									+ sqlLiteral(messageInfo.getFromphone());
							// Sender details come from the parameters table by fromphone; groups
							// are matched on that phone string, not on object identity, by
							// scanning the existing keys.
							fromParameters = messageDao.getParams(where);
							boolean hasKey = false;
							for (TFromParameters tFromParameters : mCommandMap
									.keySet()) {
								if (tFromParameters.getFromphone().equals(
										fromParameters.getFromphone())) {
									// A group's time becomes the newest insert time among its
									// messages; string comparison orders times correctly only when
									// they all share one fixed-width format.
									if (tFromParameters.getTime().compareTo(messageInfo.getInserttime()) < 0) {
										tFromParameters.setTime(messageInfo
												.getInserttime());
									}
									mCommandMap.get(tFromParameters).add(
											messageInfo);
									hasKey = true;
									break;
								}
							}
							// The first message seen from a sender creates its group; since rows
							// arrive newest first, it normally also sets the group's final time.
							if (!hasKey) {
								ArrayList<TMessageInfo> list = new ArrayList<TMessageInfo>();
								list.add(messageInfo);
								fromParameters.setTime(messageInfo.getInserttime());
								mCommandMap.put(fromParameters, list);
							}
						}
					}
					where = " where messageid=-1 and configid=" + user.getConfigID();
					List<TMessageInfo> messageInfoArray = messageDao.getMessageList(where);
					if (messageInfoArray != null && messageInfoArray.size() > 0) {
						JSONArray infoArray = new JSONArray(messageInfoArray.get(0).getParams());
						if (infoArray.getJSONObject(0).getInt("count") > 0) {
							// Synthetic key: fromphone "<workConfirm>" is what the row click
							// handler detects in lowercase, and messageID -1 sets it apart from
							// real senders.
							TFromParameters fromParameters2 = new TFromParameters();
							fromParameters2.setFromphone("<workConfirm>");
							fromParameters2.setFromphotourl("");
							fromParameters2.setFromusername("工作确认通知");
							fromParameters2.setTime("");
							fromParameters2.setMessageID(-1);
							ArrayList<TMessageInfo> list = new ArrayList<TMessageInfo>();
							// Every summary row joins the group, its time raises the group time as
							// above, and its "count" is added to commandCount instead of adding 1
							// per row.
							for (int index = 0, len = messageInfoArray.size(); index < len; index++) {
								TMessageInfo messageInfo = messageInfoArray.get(index);
								String time = "";
								if (!fromParameters2.getTime().equals("")) {
									time = fromParameters2.getTime();
									if (time.compareTo(messageInfo.getInserttime()) < 0) {
										fromParameters2.setTime(messageInfo.getInserttime());
									}
								} else {
									fromParameters2.setTime(messageInfo.getInserttime());
								}
								JSONArray jsonArray = new JSONArray(messageInfo.getParams());
								commandCount += jsonArray.getJSONObject(0).getInt("count");
								list.add(messageInfo);
							}
							if (list != null && list.size() > 0) {
								mCommandMap.put(fromParameters2, list);
							}
						}
					}

					// 查询关联岗位
					Tuser mDbTuser = App.mDbUtils.findFirst(Selector.from(
							Tuser.class).where("UserName", "=", App.mUserName));
					// Adds one group per related job: each department of this user other than the
					// main config that has at least one pending command.
					List<TDepartment> mDepartments = App.mDbUtils
							.findAll(Selector.from(TDepartment.class).where(
									"username", "=", App.mUserName));
					int mainConfigID = mDbTuser.getConfigID();
					// secondaryID grows for every non-main department, including ones skipped for
					// having no rows or no commands. With departments for configs 5 (main), 7 and
					// 9, config 7 gets "<changeJob>0" and config 9 gets "<changeJob>1", even when
					// 7 has no messages.
					int secondaryID = 0;
					for (TDepartment department : mDepartments) {
						if (department.getConfigID() == mainConfigID) {
							continue;
						}
						where = " where username="
								+ sqlLiteral(App.mUserName)
								+ " and configid="
								+ department.getConfigID()
								+ " order by inserttime DESC;";
						List<TMessageInfo> messageInfoArrays = messageDao
								.getMessageList(where);
						if (messageInfoArrays == null
								|| messageInfoArrays.size() <= 0) {
							secondaryID++;
							continue;
						}

						// The change-job key carries the department so the click handler can offer
						// a switch to it, and uses the user's own photo and a label built from the
						// job name.
						fromParameters = new TFromParameters();
						fromParameters.setFromphone("<changeJob>"
								+ secondaryID);
						fromParameters.setFromphotourl(user.getPhotoUrl());
						fromParameters.setFromusername("关联岗位(" + department.getJobName() + ")");
						fromParameters.setTime("");
						fromParameters.setMessageID(-1);
						fromParameters.setDepartment(department);
						String time = "";

						ArrayList<TMessageInfo> list = new ArrayList<TMessageInfo>();
						for (int index = 0, len = messageInfoArrays.size(); index < len; index++) {
							TMessageInfo messageInfo = messageInfoArrays
									.get(index);
							if (messageInfo.getFlag()
									.indexOf("COMMAND_") == 0
									&& !messageInfo.getFlag().toLowerCase()
											.contains("floor")) {
								if (!fromParameters.getTime().equals("")) {
									time = fromParameters.getTime();
									if (time.compareTo(messageInfo
											.getInserttime()) < 0) {
										fromParameters.setTime(messageInfo
												.getInserttime());
									}
								} else {
									fromParameters.setTime(messageInfo
											.getInserttime());
								}
								commandCount += 1;
								list.add(messageInfo);
							} else {
								continue;
							}
						}
						if (list != null && list.size() > 0) {
							mCommandMap.put(fromParameters, list);
						}
						secondaryID++;
					}

					// Copies the keys into a list, which is then sorted ascending by time string
					// and reversed to put the newest group at row 0. A key whose time stays ""
					// sorts first and so ends up last.
					Iterator<TFromParameters> iterator = mCommandMap.keySet()
							.iterator();
					while (iterator.hasNext()) {
						TFromParameters from = iterator.next();
						mMapCommands.add(from);
					}

					Collections.sort(mMapCommands, new SortByTime());
					Collections.reverse(mMapCommands);

					// 我的未执行
					where = " where flag like 'COMMAND_Floor2%' and configid="
							+ user.getConfigID() + " order by inserttime DESC;";
					// Floor2 messages form "my overdue" and Floor3 messages form "subordinates'
					// overdue", both newest first and both for the main config.
					myDelaymsgInfo = messageDao.getMessageList(where);
					// 下属未执行
					where = " where flag like 'COMMAND_Floor3%' and configid="
							+ user.getConfigID() + " order by inserttime DESC;";
					underDelaymsgInfo = messageDao.getMessageList(where);

				} catch (Exception e) {
					// Any exception here stops the remaining steps, but the marker is still
					// returned and whatever was built so far is shown.
					e.printStackTrace();
				}
				return HANDLER_COMPELETE;
			}

			@Override
			protected void onPostExecute(String result) {
				// The swap happens on the UI thread, so the click handlers never see a half-built
				// map; if the background run failed before creating them, the old map and list
				// stay.
				if (mCommandMap != null && mMapCommands != null) {
					Home_F_V3.this.mCommandMap = mCommandMap;
					Home_F_V3.this.mMapCommands = mMapCommands;
				}
				if (result.equals(HANDLER_COMPELETE)) {
					if (mCommandMap != null && mCommandMap.size() != 0) {
						mCommandLv.setVisibility(View.VISIBLE);
						mCommandTitleTv.setVisibility(View.VISIBLE);
						mCommandClickCount = 1;
						int commandLen = mCommandMap.size();
						try {
							// First page: up to five groups go straight to the adapter; otherwise
							// the first five keys and their lists are copied into the _copy
							// collections and the "more" button appears.
							if (commandLen <= 5) {
								mCommandAdapter = new HomeCommandAdapter(mActivity, mCommandMap, mMapCommands);
								mCommandMoreBtn.setVisibility(View.GONE);
							} else {
								if (mCommandMap_copy != null) {
									mCommandMap_copy.clear();
								} else {
									mCommandMap_copy = new HashMap<>();
								}
								if (mMapCommands_copy != null) {
									mMapCommands_copy.clear();
								} else {
									mMapCommands_copy = new ArrayList<>();
								}
								for (int i = 0; i < 5; i++) {
									mCommandMap_copy.put(mMapCommands.get(i), mCommandMap.get(mMapCommands.get(i)));
								}
								for (int i = 0; i < 5; i++) {
									mMapCommands_copy.add(mMapCommands.get(i));
								}
								mCommandAdapter = new HomeCommandAdapter(mActivity, mCommandMap_copy, mMapCommands_copy);
								mCommandMoreBtn.setVisibility(View.VISIBLE);
							}
						} catch (IndexOutOfBoundsException e) {
							// If the list turns out shorter than five at this point, the user is
							// asked to pull to refresh and the previous adapter is set again
							// below.
							showToast(getString(R.string.tips_please_pull_to_refresh));
							LogUtil.e("Home fragment ", "index out of!!!!");
						}
						
						
						mCommandLv.setAdapter(mCommandAdapter);
						mCommandLv.setOnItemClickListener(onItemClickListener);
						mCommandLv.setOnItemLongClickListener(onItemLongClickListener);
						// Counter becomes 2, so the first "more" click shows ten rows.
						mCommandClickCount++;
					} else {
						mCommandTitleTv.setVisibility(View.GONE);
						mCommandLv.setVisibility(View.GONE);
						mCommandMoreBtn.setVisibility(View.GONE);
					}

					// 我的未执行
					if (myDelaymsgInfo != null && myDelaymsgInfo.size() != 0) {
						// Same paging as the command list; the true flag tells
						// HomeDelayCommandAdapter these rows are the user's own, and the
						// subordinate branch passes false.
						mDelayTv.setVisibility(View.VISIBLE);
						mDelayLv.setVisibility(View.VISIBLE);
						int delayLen = myDelaymsgInfo.size();
						mDelayClickCount = 1;
						if (delayLen <= 5) {
							myDelayAdapter = new HomeDelayCommandAdapter(mActivity, myDelaymsgInfo, true);
							mDelayMoreBtn.setVisibility(View.GONE);
						} else {
							if (myDelaymsgInfo_copy != null) {
								myDelaymsgInfo_copy.clear();
							} else {
								myDelaymsgInfo_copy = new ArrayList<>();
							}
							for (int i = 0; i < 5; i++) {
								myDelaymsgInfo_copy.add(myDelaymsgInfo.get(i));
							}
							myDelayAdapter = new HomeDelayCommandAdapter(mActivity, myDelaymsgInfo_copy, true);
							mDelayMoreBtn.setVisibility(View.VISIBLE);
						}
						
						mDelayLv.setAdapter(myDelayAdapter);
						mDelayLv.setOnItemClickListener(onItemClickListener2);
						mDelayLv.setOnItemLongClickListener(onItemLongClickListener2);
						mDelayClickCount++;
					} else {
						mDelayTv.setVisibility(View.GONE);
						mDelayLv.setVisibility(View.GONE);
						mDelayMoreBtn.setVisibility(View.GONE);
					}

					// 下属未执行
					if (underDelaymsgInfo != null && underDelaymsgInfo.size() != 0) {
						// Paging for subordinates' overdue commands mirrors the block above, using
						// its own copy list, counter and button.
						mUnderDelayTv.setVisibility(View.VISIBLE);
						mUnderDelayLv.setVisibility(View.VISIBLE);
						int UnderDelayLen = underDelaymsgInfo.size();
						mUnderDelayClickCount = 1;
						if (UnderDelayLen <= 5) {
							underDelayAdapter = new HomeDelayCommandAdapter(
									mActivity, underDelaymsgInfo, false);
							mUnderDelayMoreBtn.setVisibility(View.GONE);
						} else {
							if (underDelaymsgInfo_copy != null) {
								underDelaymsgInfo_copy.clear();
							} else {
								underDelaymsgInfo_copy = new ArrayList<>();
							}
							for (int i = 0; i < 5; i++) {
								underDelaymsgInfo_copy.add(underDelaymsgInfo.get(i));
							}
							underDelayAdapter = new HomeDelayCommandAdapter(mActivity, underDelaymsgInfo_copy, false);
							mUnderDelayMoreBtn.setVisibility(View.VISIBLE);
						}
						
						mUnderDelayLv.setAdapter(underDelayAdapter);
						mUnderDelayLv.setOnItemClickListener(onItemClickListener3);
						mUnderDelayLv.setOnItemLongClickListener(onItemLongClickListener3);
						mUnderDelayClickCount++;
					} else {
						mUnderDelayTv.setVisibility(View.GONE);
						mUnderDelayLv.setVisibility(View.GONE);
						mUnderDelayMoreBtn.setVisibility(View.GONE);
					}

				}
				super.onPostExecute(result);
			}
		}.execute();
	}

	/**
	 * Parses JSON shaped like
	 * {"day":[{datetime,count}],"week":[{weekbegindatetime,weekenddatetime,count}],"month":[{month,count}]},
	 * refills the three lists and shows the summed counts as badges on the plan buttons. Day
	 * entries with counts 2 and 3 give mDayList ["d1<>2","d2<>3"] and a day badge of 5.
	 */
	private void updateUnFinished(final String parameters) {
        try {
            mDayList.clear();
            mWeekList.clear();
            mMonthList.clear();

            // A missing key or unparseable JSON leaves a sum at zero, which hides that badge and
            // writes "0" into it.
            int mDayCount = 0, mWeekCount = 0, mMonthCount = 0;

            JSONObject object;
            try {
                // The lists were cleared before parsing, so a failed parse leaves them empty
                // rather than holding old entries.
                object = new JSONObject(parameters);
                JSONArray days = null;
                JSONArray weeks = null;
                JSONArray months = null;
                if (object.has("day")) {
                    days = object.getJSONArray("day");
                }
                if (object.has("week")) {
                    weeks = object.getJSONArray("week");
                }
                if (object.has("month")) {
                    months = object.getJSONArray("month");
                }

                if (days != null && days.length() != 0) {
                    for (int i = 0; i < days.length(); i++) {
                        JSONObject obj = days.getJSONObject(i);
                        // The count is kept as text in the list entry for display, while the int
                        // value is added to the badge total.
                        mDayList.add(obj.getString("datetime") + "<>" + obj.getString("count"));
                        mDayCount += obj.getInt("count");
                    }
                }
                if (weeks != null && weeks.length() != 0) {
                    for (int i = 0; i < weeks.length(); i++) {
                        JSONObject obj = weeks.getJSONObject(i);
                        // Week ranges are joined with "-" before "<>", so readers split on "<>"
                        // first and then on "-" to get the start.
                        mWeekList.add(obj.getString("weekbegindatetime") + "-" + obj.getString("weekenddatetime") + "<>" + obj.getString("count"));
                        mWeekCount += obj.getInt("count");
                    }
                }
                if (months != null && months.length() != 0) {
                    for (int i = 0; i < months.length(); i++) {
                        JSONObject obj = months.getJSONObject(i);
                        mMonthList.add(obj.getString("month") + "<>" + obj.getString("count"));
                        mMonthCount += obj.getInt("count");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }


            if (mDayCount > 0) {
                dayCount.setVisibility(View.VISIBLE);
                dayCount.setText("" + mDayCount);
            } else {
                dayCount.setVisibility(View.GONE);
                dayCount.setText("" + 0);
            }

            if (mWeekCount > 0) {
                weekCount.setVisibility(View.VISIBLE);
                weekCount.setText("" + mWeekCount);
            } else {
                weekCount.setVisibility(View.GONE);
                weekCount.setText("" + 0);
            }

            if (mMonthCount > 0) {
            	monthCount.setVisibility(View.VISIBLE);
            	monthCount.setText("" + mMonthCount);
            } else {
            	monthCount.setVisibility(View.GONE);
            	monthCount.setText("" + 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

	/**
	 * Prepares deletion of one overdue row; position indexes the full list because the shown rows
	 * are a prefix of it. Only one id is stored, so the delete callback takes its single-id
	 * branch.
	 */
	private void deleteMessageInfo(int position) {
		TMessageInfo list;
		if (isMyDelay) {
			list = myDelaymsgInfo.get(position);
		} else {
			list = underDelaymsgInfo.get(position);
		}
		if (list != null) {
			mCommandMessageIDs = "" + list.getMessage_id();
			String message = "是否删除该条待执行指令！";
			mAlertFd = Confirm_FD.getInstance(0, message);
			mAlertFd.setAlertActionListener(iAlertDialogListener);
			mAlertFd.show(getFragmentManager(), "Alert_FD");
		}
	}

	/**
	 * Grid positions follow the shortcut order in mFrags, with position 7 meaning subordinate
	 * management for leaders, work confirmation for authorized non-leaders, and nothing for
	 * everyone else.
	 */
	private AdapterView.OnItemClickListener mGridViewListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Bundle bundle;
			switch (position) {
			// Opening shares first refreshes the share ids, snapshots them, removes every local
			// message of this user and config whose flag starts with MESSAGE, refreshes the badge,
			// and then asks the server to delete each snapshot id. The snapshot keeps the ids sent
			// from depending on later refreshes of messageShareIDs.
			case 0:
				// 清空原有数据
				Tuser user = App.mDbUtils.findFirst(Selector.from(Tuser.class).where("UserName", "=", App.mUserName));
				updateRedPoint(SHARE_INDEX, "message_share");
				ArrayList<Integer> shareIDs = new ArrayList<Integer>(messageShareIDs);
				messageDao.deleteMessage(" where username=" + sqlLiteral(App.mUserName) + " and configid=" + user.getConfigID() + " and flag" + " like 'MESSAGE%';");
				updateRedPoint(SHARE_INDEX, "message_share");
				int len = shareIDs.size();
				LogUtil.e("messageid -----> " , " --- size = " + len);
				// One server request per id, each handled independently; failures show a toast but
				// do not restore local rows.
				for (int i = 0; i < len; i++) {
		            deleteMessageRequest(shareIDs.get(i));
		        }
		        
				CallBackAction.callActivity(mActivity, ShareListActivity.class);
				break;

			case 1:
				CallBackAction.callActivity(mActivity, InnovationMyListActivity.class);
				break;

			case 2:
				bundle = new Bundle();
				bundle.putBoolean("isContent", false);
				bundle.putInt("type", 1);
				CallBackAction.callActivity(mActivity, SuggestionMyListV2Activity.class, bundle);

				break;

			case 3:
				bundle = new Bundle();
				bundle.putBoolean("isBigError", false);
				CallBackAction.callActivity(mActivity, AccountingErrorListV2Activity.class, bundle);
				break;

			case 4:
				CallBackAction.callActivity(mActivity, MemorandumIndexActivity.class);
				break;

			case 5:
				CallBackAction.callActivity(mActivity, ImportantDateListActivity.class);
				break;

			case 6:
				CallBackAction.callActivity(mActivity, BehaviorEvaluationMyActivity.class);
				break;

			case 7:

				// Slot 7 reloads the user so the current role, possibly changed by a job switch,
				// decides what happens.
				Tuser mTuser = App.mDbUtils.findFirst(Selector.from(Tuser.class).where("UserName", "=", App.mUserName));
				if (mTuser == null) {
					return;
				}
				
				// Users who are neither leaders nor authorized see the transparent eighth slot, so
				// taps there do nothing.
				if (mTuser.getIsLeader() == 0 && mTuser.getPerformance_IsAuthorization() == 0) {
					return;
				}
				
				if (mTuser != null && mTuser.getIsLeader() == 1) {
					// Leaders are debounced through mLastClick, which onResume resets to 0 so the
					// first tap after returning always opens the dialog.
					if (Utils.checkViolenceClicker(mLastClick)) {
						return;
					}
					mLastClick = System.currentTimeMillis();
					mIsLeader = mTuser.getIsLeader() == 1 ? true : false;
					mIsAuthrization = (mTuser.getPerformance_IsAuthorization() == 1)
							? true
							: false;
					showMoreFragsDialog();
				} else if (mTuser != null && mTuser.getIsLeader() == 0 && mTuser.getPerformance_IsAuthorization() == 1) {
					// Authorized non-leaders go straight to work confirmation with temp 1.
					Bundle b = new Bundle();
					b.putInt("temp", 1);
					CallBackAction.callActivity(mActivity, WorkConfirmationActivity.class, b);
				}
				
				break;

			default:
				break;
			}
		}

	};

	/**
	 * Opens the tapped day-plan item for today with the performance id of the last parsed response
	 * and the item's detail id and finish memo. The time extra joins month and day, so mTagMonth 3
	 * and mTagDay 7 give "3月7日".
	 */
	private LinearListView.OnItemClickListener mPlanLvListener = new LinearListView.OnItemClickListener() {
		@Override
		public void onItemClick(LinearListView parent, View view, int position, long id) {
			Intent intent = new Intent(mActivity, DayPlanDetailV2Activity.class);
			intent.putExtra("action", "action_for_plan_view_my");
			intent.putExtra("date", new Date());
			intent.putExtra("time", mTagMonth + "月" + mTagDay + "日");
			intent.putExtra("performance_id", mDataSet.getPerformanceId());
			intent.putExtra("detail_id", mDayPlans.get(position).getDetailID());
			intent.putExtra("description", mDayPlans.get(position).getFinishMemo());
			startActivity(intent);
		}
	};

	/**
	 * The length and counter locals are used only by the three "more" cases.
	 */
	@Override
	public void onClick(View v) {
		int commandLen = 0, commandCounter = 0;
		int delayLen = 0, mDelayCounter = 0;
		int UnderDelayLen = 0, underDelayCounter = 0;
		switch (v.getId()) {
		case R.id.mMenuControlLayout:
		case R.id.mMenuBtn:
			MessageBus msg = new MessageBus();
			msg.setAction("action_for_menu_sliding");
			mEvenBus.post(msg);
			break;
		case R.id.mFeedBackBtn:
			CallBackAction.callActivity(mActivity, FeedBackIndexListActivity.class);
			break;
		case R.id.messageIconLayout:
			CallBackAction.callActivity(mActivity, MessageActivity.class);
			break;
		// Passes the first entry's date from each unfinished list as Time, Time2 (week start) and
		// Time3 (month), so the plan screen can open where work is pending; with no pending days
		// only the day flag is sent.
		case R.id.mDayPlanBtn:
            if (mDayList != null) {
                if (mDayList.size() > 0) {
                    String str = mDayList.get(0);
                    String time = str.split("<>")[0];
                    String str2 = mWeekList.isEmpty() ? "" : mWeekList.get(0);
                    // A week entry "B-E<>4" yields "B": split on "<>" keeps "B-E", and split on
                    // "-" keeps "B". An empty list gives "".
                    String time2 = str2.split("<>")[0].split("-")[0];
                    String str3 = mMonthList.isEmpty() ? "" : mMonthList.get(0);
                    String time3 = str3.split("<>")[0];
                    Intent intent2 = new Intent(mActivity, PlanActivity.class);
                    intent2.putExtra("Time", time);
                    intent2.putExtra("Time2", time2);
                    intent2.putExtra("Time3", time3);
                    intent2.putExtra("Flag", "day");
                    startActivity(intent2);
                } else {
                    startActivity(new Intent(mActivity, PlanActivity.class).putExtra("Flag", "day"));
                }
            }
			break;
		case R.id.mWeekPlanBtn:
            if (mWeekList != null) {
                if (mWeekList.size() > 0) {
                    String str = mWeekList.get(0);
                    // For the week button Time carries the whole "begin-end" range, while Time2
                    // carries only the start.
                    String time = str.split("<>")[0];
                    String str2 = mWeekList.get(0);
                    String time2 = str2.split("<>")[0].split("-")[0];
                    String str3 = mMonthList.isEmpty() ? "" : mMonthList.get(0);
                    String time3 = str3.split("<>")[0];
                    Intent intent2 = new Intent(mActivity, PlanActivity.class);
                    intent2.putExtra("Time", time);
                    intent2.putExtra("Time2", time2);
                    intent2.putExtra("Time3", time3);
                    intent2.putExtra("Flag", "week");
                    startActivity(intent2);
                } else {
                    startActivity(new Intent(mActivity, PlanActivity.class).putExtra("Flag", "week"));
                }

            }
			break;
		// Mirrors the day button, but here the month list is known to be non-empty and the day and
		// week lists may be empty.
		case R.id.mMonthPlanBtn:
            if (mMonthList != null) {
                if (mMonthList.size() > 0) {
                    String str = mDayList.isEmpty() ? "" : mDayList.get(0);
                    String time = str.split("<>")[0];
                    String str2 = mWeekList.isEmpty() ? "" : mWeekList.get(0);
                    String time2 = str2.split("<>")[0].split("-")[0];
                    String str3 = mMonthList.get(0);
                    String time3 = str3.split("<>")[0];
                    Intent intent2 = new Intent(mActivity, PlanActivity.class);
                    intent2.putExtra("Time", time);
                    intent2.putExtra("Time2", time2);
                    intent2.putExtra("Time3", time3);
                    intent2.putExtra("Flag", "month");
                    startActivity(intent2);
                } else {
                    startActivity(new Intent(mActivity, PlanActivity.class).putExtra("Flag", "month"));
                }
            }
			break;
		case R.id.mCommandMoreBtn:
			commandLen = mCommandMap.size();
			// Shows one more page of five; see the counter note on the fields for a traced
			// example.
			commandCounter = mCommandClickCount * 5;
			if (commandLen <= commandCounter) {
				mCommandAdapter = new HomeCommandAdapter(mActivity, mCommandMap, mMapCommands);
				mCommandMoreBtn.setVisibility(View.GONE);
			} else {
				if (mCommandMap_copy != null) {
					mCommandMap_copy.clear();
				} else {
					mCommandMap_copy = new HashMap<>();
				}
				if (mMapCommands_copy != null) {
					mMapCommands_copy.clear();
				} else {
					mMapCommands_copy = new ArrayList<>();
				}
				for (int i = 0; i < commandCounter; i++) {
					mCommandMap_copy.put(mMapCommands.get(i), mCommandMap.get(mMapCommands.get(i)));
				}
				for (int i = 0; i < commandCounter; i++) {
					mMapCommands_copy.add(mMapCommands.get(i));
				}
				mCommandAdapter = new HomeCommandAdapter(mActivity, mCommandMap_copy, mMapCommands_copy);
				mCommandMoreBtn.setVisibility(View.VISIBLE);
			}
			
			mCommandLv.setAdapter(mCommandAdapter);
			mCommandClickCount++;
			break;
		// Same paging for the user's overdue list, drawing from myDelaymsgInfo and refilling
		// myDelaymsgInfo_copy.
		case R.id.mDelayMoreBtn:
			delayLen = myDelaymsgInfo.size();
			mDelayCounter = mDelayClickCount * 5;
			if (delayLen <= mDelayCounter) {
				myDelayAdapter = new HomeDelayCommandAdapter(mActivity, myDelaymsgInfo, true);
				mDelayMoreBtn.setVisibility(View.GONE);
			} else {
				if (myDelaymsgInfo_copy != null) {
					myDelaymsgInfo_copy.clear();
				} else {
					myDelaymsgInfo_copy = new ArrayList<>();
				}
				for (int i = 0; i < mDelayCounter; i++) {
					myDelaymsgInfo_copy.add(myDelaymsgInfo.get(i));
				}
				myDelayAdapter = new HomeDelayCommandAdapter(mActivity, myDelaymsgInfo_copy, true);
				mDelayMoreBtn.setVisibility(View.VISIBLE);
			}
			
			mDelayLv.setAdapter(myDelayAdapter);
			mDelayClickCount++;
			break;
		// Same paging for the subordinates' list; the row listeners are also set again here.
		case R.id.mUnderDelayMoreBtn:
			UnderDelayLen = underDelaymsgInfo.size();
			underDelayCounter = mUnderDelayClickCount * 5;
			if (UnderDelayLen <= underDelayCounter) {
				underDelayAdapter = new HomeDelayCommandAdapter(mActivity, underDelaymsgInfo, false);
				mUnderDelayMoreBtn.setVisibility(View.GONE);
			} else {
				if (underDelaymsgInfo_copy != null) {
					underDelaymsgInfo_copy.clear();
				} else {
					underDelaymsgInfo_copy = new ArrayList<>();
				}
				for (int i = 0; i < underDelayCounter; i++) {
					underDelaymsgInfo_copy.add(underDelaymsgInfo.get(i));
				}
				underDelayAdapter = new HomeDelayCommandAdapter(mActivity, underDelaymsgInfo_copy, false);
				mUnderDelayMoreBtn.setVisibility(View.VISIBLE);
			}
			
			mUnderDelayLv.setAdapter(underDelayAdapter);
			mUnderDelayLv.setOnItemClickListener(onItemClickListener3);
			mUnderDelayLv.setOnItemLongClickListener(onItemLongClickListener3);
			mUnderDelayClickCount++;
			break;

		default:
			break;
		}

	}

	private void initHandler() {
		handler2 = new Handler(mActivity.getMainLooper()) {

			@Override
			public synchronized void handleMessage(Message msg) {
				int what = msg.what;
			}

		};

	}

	@Override
	public void onResume() {
		super.onResume();
		mActivity = mActivity;
		// Resetting the debounce time means the first grid tap after returning is never ignored.
		mLastClick = 0L;
		Date date = Utils.getLastDate(new Date());
		if (date != null) {
			if (!isRequesting && mTodayStr.equals(mFormat.format(date))) {
				mTagYear = Calendar.getInstance().get(Calendar.YEAR);
				mTagMonth = Calendar.getInstance().get(Calendar.MONTH) + 1;
				mTagDay = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
				mTodayStr = mFormat.format(new Date());
				getUserInfoRequest();
				getDayPlanRequest();
			}
		}
		// 日期已变化时重新请求
		if (mTagYear != Calendar.getInstance().get(Calendar.YEAR)
				|| mTagMonth != Calendar.getInstance().get(Calendar.MONTH) + 1
				|| mTagDay != Calendar.getInstance().get(Calendar.DAY_OF_MONTH)) {
			// The tag date is compared with today field by field, so after midnight the fragment
			// switches to the new date and fetches that day's plan.
			mTagYear = Calendar.getInstance().get(Calendar.YEAR);
			mTagMonth = Calendar.getInstance().get(Calendar.MONTH) + 1;
			mTagDay = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
			getDayPlanRequest();
		}

	}

	/**
	 * Requests the plan for the tag date, showing the spinner first unless it is already spinning
	 * and blocking further pulls until the callback.
	 */
	private void getDayPlanRequest() {
		if (!mSwipeLayout.isRefreshing()) {
			mSwipeLayout.setRefreshing(true);
			mSwipeLayout.setEnabled(false);
		}
		// Both flags are set before sending: mFirstRequest stops lazyLoad from sending again, and
		// isRequesting makes onResume skip its reload.
		mFirstRequest = true;
		isRequesting = true; 
		
		// Zero-pads day and month to two digits; the int year is concatenated with those strings,
		// so month 3 and day 7 give the year digits followed by "0307".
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
		
		final JSONObject mJsonObj = new JSONObject();
		try {
			mJsonObj.put("command", "GET_Performance_Master_Day_My");
			mJsonObj.put("sessionid", App.mSession);
			mJsonObj.put("day", mTagYear + mTagMonthStr + mTagDayStr);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		LinkedHashMap<String, String> mParams = new LinkedHashMap<String, String>();
		mParams.put("IOC_JUST_POST_ONE_STRING", mJsonObj.toString());
		// The session id is replaced by "***" in the log line unless it is empty.
		LogUtil.i("home_", TextUtils.isEmpty(App.mSession) ? mJsonObj.toString() : mJsonObj.toString().replace(App.mSession, "***"));
		InternetConfig config = new InternetConfig();
		config.setRequest_type(0);
		// The whole JSON body travels as a single value under IOC_JUST_POST_ONE_STRING, as in
		// every request here.
		FastHttp.ajax("http://203.0.113.10:8804/WebInterface.aspx", mParams, config, new AjaxCallBack() {

			@Override
			public boolean stop() {
				return mCancel;
			}

			@Override
			public void callBack(ResponseEntity entity) {
				// The request flag is cleared and the waiting dialog from onRefresh is dismissed
				// before the status is examined, so both happen on success and failure alike.
				isRequesting = false; 
				dismissWaitingDialog();
				switch (entity.getStatus()) {
				case 0:
					LogUtil.e("home_re", entity.getContentAsString());
					// An errorDesc equal to either known resource string sends the user to log in
					// again, any other text is shown as a toast, and in every error case pulling
					// is enabled again.
					mDataSet = (DayPlanDataSet_V2) Utils.jsonToBean(entity.getContentAsString(), new TypeToken<DayPlanDataSet_V2>(){}.getType());
					if (!TextUtils.isEmpty(mDataSet.getErrorDesc())) {
						if (mDataSet.getErrorDesc().equals(mActivity.getResources().getString(R.string.error_desc1))) {
							showToast(mActivity.getResources().getString(R.string.login_again));
							reLogin();
						} else if (mDataSet.getErrorDesc().equals(mActivity.getResources().getString(R.string.error_desc2))) {
							showToast(mActivity.getResources().getString(R.string.error_desc2));
							reLogin();
						} else {
							showToast(mDataSet.getErrorDesc());
						}
						mSwipeLayout.setRefreshing(false);
						mSwipeLayout.setEnabled(true);
						return;
					}
					// If the fragment is visible the list updates now; otherwise mIsUpdate defers
					// setupData until setUserVisibleHint, and the spinner keeps going until then.
					mIsUpdate = true;
					if (getUserVisibleHint()) {
						mIsUpdate = false;
						setupData();
					}
					break;
				// Any non-zero status is reported as a timeout and leaves the previous plan list
				// in place.
				default:
					mSwipeLayout.setRefreshing(false);
					mSwipeLayout.setEnabled(true);
					showToast(mActivity.getResources().getString(R.string.time_out));
					break;
				}
			}
		});
	}

	/**
	 * Created in a field initializer, so it runs messages on the thread that constructs the
	 * fragment; it only performs the deferred setupData.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			mIsUpdate = false;
			setupData();
		}

	};

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		
		if(isVisibleToUser) {
			if(mIsUpdate) {
				// The 800 ms delay is the only delay before a deferred plan appears; mIsUpdate is
				// cleared only when the message actually runs.
				mHandler.sendEmptyMessageDelayed(0, 800);
			}
		}else {
			if(mIsUpdate) {
				// Hiding before the delay ends cancels the message but leaves mIsUpdate true, so
				// the next visible call schedules it again.
				mHandler.removeMessages(0);
			}
		}
	}

	/**
	 * Orders keys by their time strings in ascending order; updateCommand reverses the result for
	 * newest first.
	 */
	class SortByTime implements Comparator {
		@Override
		public int compare(Object o1, Object o2) {
			TFromParameters from1 = (TFromParameters) o1;
			TFromParameters from2 = (TFromParameters) o2;
			return from1.getTime().compareTo(from2.getTime());
		}
	}

	/**
	 * Rebuilds today's visible plan list from mDataSet, and always ends by stopping the spinner
	 * and enabling pulling.
	 */
	private void setupData() {
		
		// A performance id of 0 empties the list even when no detail array is present.
		if (mDataSet.getPerformanceId() == 0) {
			if (mDayPlans != null && mDayPlanAdapter != null) {
				mDayPlans.clear();
				mDayPlanAdapter.notifyDataSetChanged();
			}
		}
		if (mDataSet.getDetail() != null) {
			mDayPlans.clear();
			ArrayList<DayPlanDataSet_V2.DetailDataSet> detailDataSets = mDataSet.getDetail();
			for (int i = 0, len = detailDataSets.size(); i < len; i++) {
				// An item is kept when its state is not 撤销, its type is one of 必须完成, 争取完成 or 临时增加,
				// and its trimmed state is not 草稿; only the draft check trims.
				if ((!detailDataSets.get(i).getState().equals("撤销") && detailDataSets.get(i).getType().equals("必须完成")
						|| !detailDataSets.get(i).getState().equals("撤销") && detailDataSets.get(i).getType().equals("争取完成")
						|| !detailDataSets.get(i).getState().equals("撤销") && detailDataSets.get(i).getType().equals("临时增加"))
						&& !detailDataSets.get(i).getState().trim().equals("草稿")) {
					mDayPlans.add(detailDataSets.get(i));
				}
			}

			if (mDayPlanAdapter != null) {
				mDayPlanAdapter.notifyDataSetChanged();
			}

			if (mDayPlans.size() == 0) {
				mTodayPlanTv.setVisibility(View.GONE);
			} else {
				mTodayPlanTv.setVisibility(View.VISIBLE);
			}
		} else {
			mTodayPlanTv.setVisibility(View.GONE);
		}
		// Runs on every path through setupData, which is why a deferred update also ends the
		// spinner.
		mSwipeLayout.setRefreshing(false);
		mSwipeLayout.setEnabled(true);
	}

	/**
	 * Sends the first day-plan request only once the fragment is visible (mIsVisible from
	 * BaseFragment), the views are prepared, and no request has run yet.
	 */
	@Override
	protected void lazyLoad() {
		if (!mFirstRequest && mIsVisible && mIsPrepared) {
			getDayPlanRequest();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		if (timer != null) {
			timer.cancel();
		}

		mEvenBus.unregister(this);
		App.app.unregisterReceiver(mReceiver);
		// Tells callbacks that read mCancel to stop, and releases the subscription and receiver
		// registered in init.
		mCancel = true;
		// The DAO is closed and nulled, so nothing may call updateCommand or the badge methods
		// after this point.
		messageDao.close();
		messageDao = null;
		isRequesting = false;
		mCommandAdapter = null;
	}

	/**
	 * Fetches the user profile, merges it with the stored user, replaces the stored departments
	 * and announces the change through two EventBus actions.
	 */
	private void getUserInfoRequest() {
		LinkedHashMap<String, String> mParams = new LinkedHashMap<String, String>();
		mParams.put("IOC_JUST_POST_ONE_STRING", getUserInfoRequestJson());

		InternetConfig config = new InternetConfig();
		config.setRequest_type(0);

		FastHttp.ajax("http://203.0.113.10:8804/WebInterface.aspx", mParams, config, new AjaxCallBack() {
			@Override
			public boolean stop() {
				return mCancel;
			}

			@SuppressWarnings("unchecked")
			@Override
			public void callBack(ResponseEntity entity) {
				switch (entity.getStatus()) {
				case 0:
					HashMap<String, Object> mResult = (HashMap<String, Object>) Handler_Json
							.JsonToCollection(entity.getContentAsString());
					// Error codes "1" and "2" send the user to log in again; any other code shows
					// errordesc.
					if (mResult.containsKey("errorcode")) {
						if (mResult.get("errorcode").toString().equals("1")) {
							Toast.makeText(mActivity, mActivity.getResources().getString(R.string.login_again), Toast.LENGTH_SHORT)
									.show();
							reLogin();
							return;
						} else if (mResult.get("errorcode").toString().equals("2")) {
							Toast.makeText(mActivity, mActivity.getResources().getString(R.string.error_desc2), Toast.LENGTH_SHORT)
									.show();
							reLogin();
							return;
						}
						Toast.makeText(mActivity, mResult.get("errordesc").toString(), Toast.LENGTH_SHORT).show();
					} else {
						// true means an existing stored row gets updated; false means a new row is
						// saved.
						boolean mTuserUpdate = true;
						Tuser user = (Tuser) Utils.jsonToBean(entity.getContentAsString(), Tuser.class);
						// The user name from the server replaces App.mUserName before any lookup,
						// so all later queries use it.
						App.mUserName = user.getUserName();

						Tuser mDbTuser = App.mDbUtils.findFirst(Selector.from(Tuser.class).where("UserName", "=", user.getUserName()));

						// A new user copies its job fields from the first department entry; an
						// existing user keeps the stored id and job fields and takes everything
						// else, such as the photo URL, from the response.
						if (mDbTuser == null) {
							mDbTuser = user;
							mTuserUpdate = false;
							mDbTuser.setDepartmentID(user.getDataSet().get(0).getDepartmentID());
							mDbTuser.setDepartmentName(user.getDataSet().get(0).getDepartmentName());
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
						// 用户 season 开始月份
						Handler_SharedPreferences.saveObject("King",
								"season_begin_time", mDbTuser.getYearPlan_StartMonth());

						// In both branches mDbTuser and user end up as the same object, so the
						// season month saved at the end of this callback is the value left after
						// the department loop.
						LogUtil.i("userInfo", entity.getContentAsString());

						// All department rows for this user are removed first and then rewritten
						// from the response, so departments that were dropped on the server
						// disappear locally.
						App.mDbUtils.delete(TDepartment.class,
								WhereBuilder.b("username", "=", App.mUserName));

						List<TDepartment> list = user.getDataSet();
						for (TDepartment department : list) {
							// The department matching the current config overwrites the user's job
							// fields, which keeps the stored user consistent with the department
							// list.
							if (mDbTuser.getConfigID() == department
									.getConfigID()) {
								mDbTuser.setDepartmentID(department
										.getDepartmentID());
								mDbTuser.setDepartmentName(department
										.getDepartmentName());
								mDbTuser.setConfigID(department.getConfigID());
								mDbTuser.setIsLeader(department.getIsLeader());
								mDbTuser.setLeaderPhone(department
										.getLeaderPhone());
								mDbTuser.setJobName(department.getJobName());
								mDbTuser.setIsAdmin(department.getIsAdmin());
								mDbTuser.setCompanyID(department.getCompanyID());
								mDbTuser.setCompanyName(department.getCompanyName());
								mDbTuser.setYearPlan_StartMonth(department.getYearPlan_StartMonth());
								mDbTuser.setJobAbility_IsAuthorization(department.getJobAbility_IsAuthorization());
								mDbTuser.setPerformance_IsAuthorization(department.getPerformance_IsAuthorization());
							}
							department.setUsername(App.mUserName);
							// A department is saved or updated depending on whether any row with
							// its ConfigID exists.
							List<TDepartment> d = App.mDbUtils.findAll(Selector.from(TDepartment.class).where("ConfigID", "=", department.getConfigID()));
							if (d == null || d.size() == 0) {
								App.mDbUtils.save(department);
							} else {
								App.mDbUtils.update(department);
							}
						}

						// The stored user row is updated where ConfigID equals the current config,
						// or saved as a new row.
						if (mTuserUpdate) {
							App.mDbUtils.update(mDbTuser, WhereBuilder.b("ConfigID", "=", mDbTuser.getConfigID()));
						} else {
							App.mDbUtils.saveBindingId(mDbTuser);
						}
						// This fragment receives both events itself: the photo is written to the
						// stored user and the shortcut grid is rebuilt.
						EventBus.getDefault().post(new MessageBus().setMessage(user.getPhotoUrl()).setAction("action_refresh_personal_photo"));
						MessageBus bus = new MessageBus();
						bus.setAction("action_refresh_department");
						EventBus.getDefault().post(bus);
						
						// 用户 season 开始月份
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
	 * Sends mCommandMessageIDs to the server and, once resultcode is 0, deletes those ids locally
	 * and reloads the commands, the error dot and the message badge.
	 */
	private void deleteMessageRequest() {
		LinkedHashMap<String, String> mParams = new LinkedHashMap<String, String>();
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
				Ioc.getIoc().getLogger()
						.e("index delete message -----------> "
								+ entity.getContentAsString());
				switch (entity.getStatus()) {
				case 0:
					try {
						JSONObject object = new JSONObject(entity
								.getContentAsString());
						if (object.getInt("resultcode") == 0) {
							// The comma test picks between one delete per id, as "4,9,11" gives
							// three, and a single delete, as for "12"; the ids are read at
							// response time.
							if (mCommandMessageIDs.toLowerCase().contains(",")) {
								String[] ids = mCommandMessageIDs.split(",");
								for (int i = 0; i < ids.length; i++) {
									messageDao.deleteMessage(" where messageid="
											+ ids[i]);
								}
							} else {
								messageDao
										.deleteMessage(" where messageid="
												+ mCommandMessageIDs);
							}
							updateCommand();
							updateRedPoint2();
							initPoint();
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

	/**
	 * Body for the user-info query: the command name plus the session id.
	 */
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
	 * Body for deleting pending commands; messageid carries the comma-separated text, unlike
	 * getDeleteContentParams, which sends a single int under MessageID.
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
	 * Pull-to-refresh shows a waiting dialog, which the day-plan callback dismisses, then sends
	 * both requests together and asks other subscribers to refresh main messages.
	 */
	@Override
	public void onRefresh() {
		showWaitingDialog();
		// update user info
		getDayPlanRequest();
		getUserInfoRequest();
		MessageBus msg = new MessageBus();
		msg.setAction("action_refresh_main_message");
		mEvenBus.post(msg);
	}

	/**
	 * Routes push broadcasts by flag: an exact MESSAGE_MAIN_NOFINISH reloads the unfinished
	 * counts, WARNING_ and NOTIFY_ prefixes are ignored here, DELETE_ and COMMAND_ prefixes reload
	 * commands, and the share prefix in any case refreshes the share badge.
	 */
	BroadcastReceiver mReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.bralatia.king.permission.PUSH_MESSAGE")) {
				String str = intent.getStringExtra("flag");
				if (str != null) {
					// The exact match is tested before the prefix checks; its lowercase form does
					// not start with the share prefix, so the two cases never overlap.
					if (str.equals("MESSAGE_MAIN_NOFINISH")) {
						String no_finish_params = SharedPreferencesUtil.get("Message_"
								+ App.mUserName, "no_finish_params");
						updateUnFinished(no_finish_params);
						return;
					}

					if (str.indexOf("WARNING_") == 0) {
						return;
					}

					if (str.indexOf("NOTIFY_") == 0) {
						return;
					}

					if (str.indexOf("DELETE_") == 0) {
						updateCommand();
						return;
					}

					if (str.indexOf("COMMAND_") == 0) {
						updateCommand();
						return;
					}

					if (str.toLowerCase().indexOf("message_share") == 0) {
						updateRedPoint(SHARE_INDEX, "message_share");
						return;
					}

				}
			}
		}
	};
	
	/**
	 * Handles each MessageBus on the default bus, including this fragment's own posts, and after
	 * every action recomputes the message badge, share badge and error dot.
	 */
	public void onEventMainThread(MessageBus bus) {
		if (bus.getAction().equals("action_refresh_personal_photo")) {
			Tuser user = App.mDbUtils.findFirst(Selector.from(Tuser.class).where("UserName", "=", App.mUserName));
			if (user == null) {
				return;
			}
			user.setPhotoUrl(bus.getMessage());
			App.mDbUtils.update(user, WhereBuilder.b("ConfigID", "=", user.getConfigID()));
		} else if (bus.getAction().equals("action_refresh_performance_master_day_my") || bus.getAction().equals("action_refresh_performance_master_today_my")) {
			// Either day-plan refresh action redraws today's plans from the local cache instead of
			// the network.
			tryGetDataFromCache();
		} else if (bus.getAction().equals("action_update_menu_department")) {
            // 修改部门
            refreshDepartment();
            // A job switch (posted by saveChangeJob) rebuilds the grid for the new role, then
            // reloads the day plan and the commands.
            getDayPlanRequest();
            updateCommand();
        } else if (bus.getAction().equals("action_update_point")){
            updateRedPoint(SHARE_INDEX, "message_share");
        } else if (bus.getAction().equals("action_update_command")) {
            updateCommand();
        } else if (bus.getAction().equals("action_command_message_count_refresh_message")) {
            getDayPlanRequest();
            updateCommand();
            String no_finish_params = SharedPreferencesUtil.get("Message_"
                    + App.mUserName, "no_finish_params");
            updateUnFinished(no_finish_params);
        } else if (bus.getAction().equals("action_refresh_theme_color")) {
        	RelativeLayout titleBar = (RelativeLayout)mRootView.findViewById(com.bralatia.king.R.id.mHeadLayout);
            titleBar.setBackgroundColor(App.themeColor);
            planLayout.setBackgroundColor(App.secondViewColor);
            
        } else if (bus.getAction().equals("action_refresh_department")) {
			refreshDepartment();
		} 
		
		initPoint();
		updateRedPoint(SHARE_INDEX, "message_share");
		updateRedPoint2();
	}

	/**
	 * Repeats init's role selection and builds a new grid adapter, which starts without badges;
	 * onEventMainThread recomputes them right after this call.
	 */
	private void refreshDepartment() {
		Tuser mTuser = App.mDbUtils.findFirst(Selector.from(Tuser.class).where("UserName", "=", App.mUserName));
		if (mTuser != null && mTuser.getIsLeader() == 1) {
			if (mTuser.getIsLeader() == 1) {
				mIsLeader = true;
			} else {
				mIsLeader = false;
			}
			mFrags = getResources().getStringArray(R.array.frags_show_eight);
			mDrawables = new int[]{R.drawable.index_haofenxiang, R.drawable.index_chuangxinpu, R.drawable.index_haojianyi,
					R.drawable.index_cuowutaizhang, R.drawable.index_beiwanglu, R.drawable.index_zhongyaoricheng, R.drawable.index_xingweiceping, R.drawable.index_xiashuguanli};
		} else if (mTuser != null && mTuser.getIsLeader() != 1 && mTuser.getPerformance_IsAuthorization() == 1) {
			if (mTuser.getPerformance_IsAuthorization() == 1) {
				mIsPerformance_IsAuthorization = true;
			} else {
				mIsPerformance_IsAuthorization = false;
			}
			mFrags = getResources().getStringArray(R.array.frags_show_eight2);
			mDrawables = new int[]{R.drawable.index_haofenxiang, R.drawable.index_chuangxinpu, R.drawable.index_haojianyi, 
            		R.drawable.index_cuowutaizhang, R.drawable.index_beiwanglu, R.drawable.index_zhongyaoricheng, R.drawable.index_xingweiceping, R.drawable.icon_index_xiezhu_v2};
		} else {
			if (mTuser != null && mTuser.getPerformance_IsAuthorization() == 1) {
				mIsPerformance_IsAuthorization = true;
			} else {
				mIsPerformance_IsAuthorization = false;
			}

			mFrags = getResources().getStringArray(R.array.frags_show_seven);
			mDrawables = new int[]{R.drawable.index_haofenxiang, R.drawable.index_chuangxinpu, R.drawable.index_haojianyi, 
					R.drawable.index_cuowutaizhang, R.drawable.index_beiwanglu, R.drawable.index_zhongyaoricheng, R.drawable.index_xingweiceping, R.drawable.ic_frag_transparent};
		}

		mFragAdapter = new HomeFragAdapter(mActivity, mFrags, mDrawables);
		mFragGv.setAdapter(mFragAdapter);
		mFragAdapter.notifyDataSetChanged();
	}

	private void tryGetDataFromCache() {
		// Cache key is "cache_key_day_plan_" plus today as yyyyMMdd plus the config id, so each
		// config keeps its own daily plan; a missing entry does nothing.
		String key = "cache_key_day_plan_" + Utils.getDayWithFormat(Calendar.getInstance().getTime(), "yyyyMMdd") + App.mConfigId;
		String jsonStr = App.mCache.getAsString(key);
		if (!TextUtils.isEmpty(jsonStr)) {
			try {
				mDataSet = (DayPlanDataSet_V2) Utils.jsonToBean(jsonStr, new TypeToken<DayPlanDataSet_V2>(){}.getType());
				setupData();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * sqlEscapeString wraps the value in single quotes and doubles inner quotes, so ab'c becomes
	 * 'ab''c'; String.valueOf turns null into the text "null".
	 */
	private static String sqlLiteral(String value) {
		return DatabaseUtils.sqlEscapeString(String.valueOf(value));
	}

	/**
	 * Uses the child fragment manager so the dialog belongs to this fragment, not the activity.
	 */
	private void showMoreFragsDialog() {
		HomeFrags_FD homeFrags_fd = HomeFrags_FD.getInstance();
		homeFrags_fd.setIsLeader(mIsLeader);
		homeFrags_fd.setIsAuthrization(mIsAuthrization);
		homeFrags_fd.setCancelable(true);
		homeFrags_fd.show(getChildFragmentManager(), "HomeFrags_FD");
	}
	
	/**
	 * Chooses the screen for a message in a fixed order. Checks on the full flag (behavior
	 * assessment, suggestions, innovation) run first, then substring checks on command. Longer
	 * keys are tested before shorter ones they contain: "detail_day_under" also contains
	 * "day_under", so the detail branches must come first.
	 */
	private void listenerClick(TMessageInfo messageInfo, String command) {
		try {
			String flag = "";
			Ioc.getIoc().getLogger().e("flag -------------------------> " + messageInfo.getFlag() + " ======= " + messageInfo.getParams());
			if (messageInfo.getFlag().toLowerCase().contains("get_behaviorassessment_index_my")) {
				CallBackAction.callActivity(mActivity, BehaviorEvaluationMyActivity.class);
				return;
			}
			if (messageInfo.getFlag().toLowerCase().contains("get_behaviorassessment_colleague_m2c_my")) {
				Bundle bundle = new Bundle();
				String month = "";
				try {
					JSONArray params = new JSONArray(messageInfo.getParams());
					JSONObject object = params.getJSONObject(0);
					month = object.getString("month");
				} catch (Exception e) {
					e.printStackTrace();
				}
				// When params have no month, or parsing failed, the current month in yyyyMM form
				// is used instead.
				if (month == null || month.equals("")) {
					month = Utils.getDayWithFormat(new Date(), "yyyyMM");
				}
				bundle.putString("time", month);
				CallBackAction.callActivity(mActivity, BehaviorEvaluationColleagueActivity.class, bundle);
				return;
			}
			if (messageInfo.getFlag().toLowerCase().contains("get_behaviorassessment_detail_under")) {
				Bundle bundle = new Bundle();
				String month = "";
				String connectPhone = "";
				try {
					JSONArray params = new JSONArray(messageInfo.getParams());
					JSONObject object = params.getJSONObject(0);
					month = object.getString("month");
					connectPhone = object.getString("connectphone");
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (month == null || month.equals("")) {
					month = Utils.getDayWithFormat(new Date(), "yyyyMM");
				}
				bundle.putString("time", month);
				UserDataSet user = new UserDataSet();
				user.setConnectPhone(connectPhone);
				// The subordinate is passed as JSON of a UserDataSet that carries only the connect
				// phone.
				bundle.putString("users", new Gson().toJson(user));
				CallBackAction.callActivity(mActivity, BehaviorEvaluationUnderAuditActivity.class, bundle);
				return;
			}
			if (messageInfo.getFlag().toLowerCase().contains("get_behaviorassessment_index_under")) {
				CallBackAction.callActivity(mActivity, BehaviorEvaluationUnderActivity.class);
				return;
			}
			if (messageInfo.getFlag().toLowerCase().contains("goodsuggest")) {
				CallBackAction.callActivity(mActivity, SuggestionUnderListV2Activity.class);
				return;
			}
			// Innovation flags that also mention score skip this branch and go on to the command
			// checks.
			if (messageInfo.getFlag().toLowerCase().contains("innovation") && !messageInfo.getFlag().toLowerCase().contains("score")) {
				CallBackAction.callActivity(mActivity, InnovationUnderListActivity.class);
				return;
			}
			// Uses the week containing params "today": element 0 and element 6 of Utils.dateToWeek
			// are treated as its first and last day, and the end date in EndTime gives the year,
			// month and day extras.
			if (command.toLowerCase().contains("detail_week_my") || command.toLowerCase().contains("week_detail_my")) {
				JSONArray params = new JSONArray(messageInfo.getParams());
				JSONObject object = params.getJSONObject(0);
				Intent intent = new Intent(mActivity,
						WeekPlanDetailV2Activity.class);
				intent.putExtra("action", "action_for_plan_view_my");
				intent.putExtra("performance_id", object.getInt("performanceid"));
				intent.putExtra("detail_id", object.getInt("detailid"));
				Date date = Utils.getDate(object.getString("EndTime"), "yyyyMMdd");
				intent.putExtra("year", Integer.parseInt(Utils.getYear(date)));
				intent.putExtra("month", Integer.parseInt(Utils.getMonth(date)));
				intent.putExtra("day", Integer.parseInt(Utils.getDay(date)));
				Date today = Utils.getDate(object.getString("today"), "yyyyMMdd");
				List<Date> dates = Utils.dateToWeek(today);
				// parseInt turns a padded value such as "03" into 3, so a week from month 3 day 4
				// to month 3 day 10 reads "3.4-3.10".
				intent.putExtra("time", Integer.parseInt(Utils.getMonth(dates.get(0)))
						+ "." + Integer.parseInt(Utils.getDay(dates.get(0)))
						+ "-"
						+ Integer.parseInt(Utils.getMonth(dates.get(6)))
						+ "." + Integer.parseInt(Utils.getDay(dates.get(6))));
				intent.putExtra("week_end_datetime", Utils.getDayWithFormat(dates.get(6), "yyyy-MM-dd"));
				intent.putExtra("monday", Integer.parseInt(Utils.getDay(dates.get(0))));
				intent.putExtra("sunday", Integer.parseInt(Utils.getDay(dates.get(6))));
				startActivity(intent);

			} else if (command.toLowerCase().contains("detail_month_my") || command.toLowerCase().contains("month_detail_my")) {
				JSONArray params = new JSONArray(messageInfo.getParams());
				JSONObject object = params.getJSONObject(0);
				Intent intent = new Intent(mActivity,
						MonthPlanDetailV2Activity.class);
				intent.putExtra("performance_id", object.getInt("performanceid"));
				intent.putExtra("detail_id", object.getInt("detailid"));
				intent.putExtra("action", "action_for_plan_view_my");
				Date date = Utils.getDate(object.getString("EndTime"), "yyyyMMdd");
				intent.putExtra("year", Integer.parseInt(Utils.getYear(date)));
				intent.putExtra("month", Integer.parseInt(Utils.getMonth(date)));
				intent.putExtra("day", Integer.parseInt(Utils.getDay(date)));
				String month = object.getString("month");
				// params "month" is read as four year digits followed by two month digits, and the
				// label is year, the month resource string, month and the day resource string.
				intent.putExtra("time", 
						Integer.parseInt(month.substring(0, 4)) + getResources().getString(R.string.month) 
						+ Integer.parseInt(month.substring(4, 6)) + getResources().getString(R.string.day));
				startActivity(intent);
				
			} else if (command.toLowerCase().contains("detail_day_my") || command.toLowerCase().contains("day_detail_my")) {
				// The user's own day plan is opened for params "day" parsed as yyyyMMdd.
				JSONArray params = new JSONArray(messageInfo.getParams());
				JSONObject object = params.getJSONObject(0);
				Intent intent = new Intent(mActivity,
						DayPlanDetailV2Activity.class);
				intent.putExtra("performance_id", object.getInt("performanceid"));
				intent.putExtra("detail_id", object.getInt("detailid"));
				Date date = Utils.getDate(object.getString("day"), "yyyyMMdd");
				intent.putExtra("action", "action_for_plan_view_my");
				intent.putExtra("date", date);
				startActivity(intent);
				
			} else if (command.toLowerCase().contains("detail_day_under") || command.toLowerCase().contains("day_detail_under")) {
				// Subordinate day detail: EndTime supplies the year, month and day extras, and
				// params "day" supplies the displayed month and day and the date extra.
				JSONArray params = new JSONArray(messageInfo.getParams());
				JSONObject object = params.getJSONObject(0);
				Intent intent = new Intent(mActivity,
						DayPlanDetailV2Activity.class);
				intent.putExtra("action", "action_for_plan_view_under");
				intent.putExtra("performance_id", object.getInt("performanceid"));
				intent.putExtra("detail_id", object.getInt("detailid"));
				Date date = Utils.getDate(object.getString("EndTime"), "yyyyMMdd");
				intent.putExtra("year", Integer.parseInt(Utils.getYear(date)));
				intent.putExtra("month", Integer.parseInt(Utils.getMonth(date)));
				intent.putExtra("day", Integer.parseInt(Utils.getDay(date)));
				Date today = Utils.getDate(object.getString("day"), "yyyyMMdd");
				intent.putExtra("time", Integer.parseInt(Utils.getMonth(today)) + getResources().getString(R.string.month) + Integer.parseInt(Utils.getDay(today)) + getResources().getString(R.string.day));
				intent.putExtra("date", today);
				startActivity(intent);
				
			} else if (command.toLowerCase().contains("detail_week_under") || command.toLowerCase().contains("week_detail_under")) {
				JSONArray params = new JSONArray(messageInfo.getParams());
				JSONObject object = params.getJSONObject(0);
				Intent intent = new Intent(mActivity,
						WeekPlanDetailV2Activity.class);
				intent.putExtra("action", "action_for_plan_view_under");
				intent.putExtra("performance_id", object.getInt("performanceid"));
				intent.putExtra("detail_id", object.getInt("detailid"));
				Date date = Utils.getDate(object.getString("EndTime"), "yyyyMMdd");
				intent.putExtra("year", Integer.parseInt(Utils.getYear(date)));
				intent.putExtra("month", Integer.parseInt(Utils.getMonth(date)));
				intent.putExtra("day", Integer.parseInt(Utils.getDay(date)));

				Date today = Utils.getDate(object.getString("today"), "yyyyMMdd");
				List<Date> dates = Utils.dateToWeek(today);
				intent.putExtra("time", Integer.parseInt(Utils.getMonth(dates.get(0)))
						+ "." + Integer.parseInt(Utils.getDay(dates.get(0)))
						+ "-"
						+ Integer.parseInt(Utils.getMonth(dates.get(6)))
						+ "." + Integer.parseInt(Utils.getDay(dates.get(6))));
				intent.putExtra("date", today);
				intent.putExtra("week_end_datetime", Utils.getDayWithFormat(dates.get(6), "yyyy-MM-dd"));
				intent.putExtra("monday", Integer.parseInt(Utils.getDay(dates.get(0))));
				intent.putExtra("sunday", Integer.parseInt(Utils.getDay(dates.get(6))));
				startActivity(intent);
				
			} else if (command.toLowerCase().contains("detail_month_under") || command.toLowerCase().contains("month_detail_under")) {
				JSONArray params = new JSONArray(messageInfo.getParams());
				JSONObject object = params.getJSONObject(0);
				Intent intent = new Intent(mActivity,
						MonthPlanDetailV2Activity.class);
				intent.putExtra("performance_id", object.getInt("performanceid"));
				intent.putExtra("detail_id", object.getInt("detailid"));
				intent.putExtra("action", "action_for_plan_view_under");
				Date date = Utils.getDate(object.getString("EndTime"), "yyyyMMdd");
				intent.putExtra("year", Integer.parseInt(Utils.getYear(date)));
				intent.putExtra("month", Integer.parseInt(Utils.getMonth(date)));
				intent.putExtra("day", Integer.parseInt(Utils.getDay(date)));
				String month = object.getString("month");
				intent.putExtra("time", 
						Integer.parseInt(month.substring(0, 4)) + getResources().getString(R.string.month) 
						+ Integer.parseInt(month.substring(4, 6)) + getResources().getString(R.string.day));
				startActivity(intent);
				
			} else if (command.toLowerCase().contains("day_under") || command.equals("DAY_SUBMIT_Under")) {
				// The exact "DAY_SUBMIT_Under" test is needed because its lowercase form
				// "day_submit_under" does not contain "day_under".
				JSONArray params = new JSONArray(messageInfo.getParams());
				JSONObject object = params.getJSONObject(0);
				String phone = object.getString("phone");
				String dateStr = object.getString("day");
				Intent intent = new Intent(mActivity, PlanUnderActivity.class);
				intent.putExtra("subordinate_phone", phone);
				intent.putExtra("subordinate_date", dateStr);
				intent.putExtra("subordinate_type", "subordinate_type_day");
				startActivity(intent);
			} else if (command.toLowerCase().contains("week_under")) {
				JSONArray params = new JSONArray(messageInfo.getParams());
				JSONObject object = params.getJSONObject(0);
				String phone = object.getString("phone");
				String dateStr = object.getString("today");
				Intent intent = new Intent(mActivity, PlanUnderActivity.class);
				intent.putExtra("subordinate_phone", phone);
				intent.putExtra("subordinate_date", dateStr);
				intent.putExtra("subordinate_type", "subordinate_type_week");
				startActivity(intent);
			} else if (command.toLowerCase().contains("month_under")) {
				JSONArray params = new JSONArray(messageInfo.getParams());
				JSONObject object = params.getJSONObject(0);
				String phone = object.getString("phone");
				String dateStr = object.getString("month");
				Intent intent = new Intent(mActivity, PlanUnderActivity.class);
				intent.putExtra("subordinate_phone", phone);
				intent.putExtra("subordinate_date", dateStr);
				intent.putExtra("subordinate_type", "subordinate_type_month");
				startActivity(intent);
			} else if (command.toLowerCase().contains("month_admin")) {
				JSONArray params = new JSONArray(messageInfo.getParams());
				JSONObject object = params.getJSONObject(0);
				int msg = object.getInt("performanceid");
				Intent intent = new Intent(mActivity,
						PlanAdminExamineActivity.class);
				intent.putExtra("performance_id", msg);
				startActivity(intent);
				
			} else if (command.toLowerCase().contains("erroraccount_my")) {
				JSONArray params = new JSONArray(messageInfo.getParams());
				JSONObject object = params.getJSONObject(0);
				Bundle bundle = new Bundle();
				bundle.putInt("id", object.getInt("id"));
				bundle.putInt("isLeader", 1);
				bundle.putString("keyWord", "");
				bundle.putString("title", "");
				bundle.putString(
						"date",
						TimeUtil.millisToStringDate(
								System.currentTimeMillis(), "yyyy-MM-dd HH:mm"));
				bundle.putInt("isImportant", 0);
				CallBackAction.callActivity(mActivity, AccountErrorBookDetailMyActivity.class,
						bundle);
			} else if (command.toLowerCase().contains("erroraccount_detail")) {
				JSONArray params = new JSONArray(messageInfo.getParams());
				JSONObject object = params.getJSONObject(0);
				Bundle bundle = new Bundle();
				bundle.putInt("id", object.getInt("id"));
				CallBackAction.callActivity(getActivity(),AccountErrorBookDetailUnderActivity.class,
						bundle);
				
			} else if (command.toLowerCase().contains("master_year_under") || command.toLowerCase().contains("master_season_under") || command.toLowerCase().contains("halfyear_under")) {
				// Year, season and half-year subordinate plans share one screen; beginmonth is the
				// start, and the subordinate_type extra is chosen by the same substrings tested
				// again below.
				JSONArray params = new JSONArray(messageInfo.getParams());
				JSONObject object = params.getJSONObject(0);
				String phone = object.getString("phone");
				String dateStr = object.getString("beginmonth");
				Intent intent = new Intent(mActivity, PlanUnderActivity.class);
				intent.putExtra("subordinate_phone", phone);
				intent.putExtra("subordinate_date", dateStr);
				if (command.toLowerCase().contains("master_season_under")) {
					intent.putExtra("subordinate_type",
							"subordinate_type_season");
				} else if (command.toLowerCase().contains("master_year_under")) {
					intent.putExtra("subordinate_type",
							"subordinate_type_year");
				} else if (command.toLowerCase().contains("halfyear_under")) {
					intent.putExtra("subordinate_type",
							"subordinate_type_hafyear");
				}
				startActivity(intent);
				
			} else if (command.toLowerCase().contains("detail_fixed_my")) {
				JSONArray params = new JSONArray(messageInfo.getParams());
				JSONObject object = params.getJSONObject(0);
				Bundle bundle = new Bundle();
				bundle.putInt("detailID", object.getInt("id"));
				CallBackAction.callActivity(getActivity(), DetailMyActivity.class,
						bundle);
				Ioc.getIoc().getLogger().e("flag -------------------------> " + messageInfo.getFlag() + " ----> params = " + messageInfo.getParams());
				
			} else if (command.toLowerCase().contains("needcheck_fixed_under") || command.toLowerCase().contains("detail_fixed_under")) {
				JSONArray params = new JSONArray(messageInfo.getParams());
				JSONObject object = params.getJSONObject(0);
				Bundle bundle = new Bundle();
				bundle.putString(
						"status",
						object.getString("status"));
				bundle.putString(
						"type",
						object.getString("type"));
				bundle.putString(
						"connect_phone",
						object.getString("connectphone"));
				CallBackAction.callActivity(getActivity(), DetailMultiUnderActivity.class,
						bundle);
				Ioc.getIoc().getLogger().e("flag -------------------------> " + messageInfo.getFlag() + " ----> params = " + messageInfo.getParams());
				
			}  else {

				// Fallback for the user's own plans: the first of day_my, week_my, month_my or
				// year_my found sets the tab, unless the command contains year_admin; with none
				// found Flag is "" and no time extra is added.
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
				JSONArray params = new JSONArray(messageInfo.getParams());
				JSONObject object = params.getJSONObject(0);
				Intent intent = new Intent(mActivity,
						PlanActivity.class);
				// Each tab gets its own extra name (Time, Time2 or Time3), matching what the plan
				// buttons in onClick send.
				if (flag.equals("day")) {
					String dateStr = object.getString("day");
					intent.putExtra("Time", dateStr);
				} else if (flag.equals("week")) {
					String dateStr = object.getString("today");
					intent.putExtra("Time2", dateStr);
				} else if (flag.equals("month")) {
					String dateStr = object.getString("month");
					intent.putExtra("Time3", dateStr);
				}
				intent.putExtra("Flag", flag);
				startActivity(intent);
			}
		} catch (Exception e) {
			// Any failure to parse params, for instance a missing key, is only logged and no
			// screen opens.
			e.printStackTrace();
		
		}
	}

	/**
	 * Edits the stored user in memory right away but writes it to the database only after the
	 * server returns resultcode 0; a missing stored user asks the user to switch again and reloads
	 * the commands.
	 */
	private void saveChangeJob(TDepartment currentDepartment) {
		showWaitingDialog();
		Tuser mDbTuser = App.mDbUtils.findFirst(Selector.from(Tuser.class).where("UserName", "=", App.mUserName));
		if (mDbTuser != null) {
			mDbTuser.setDepartmentID(currentDepartment.getDepartmentID());
            mDbTuser.setDepartmentName(currentDepartment.getDepartmentName());
            mDbTuser.setJobName(currentDepartment.getJobName());
            mDbTuser.setConfigID(currentDepartment.getConfigID());
            mDbTuser.setLeaderPhone(currentDepartment.getLeaderPhone());
            mDbTuser.setIsLeader(currentDepartment.getIsLeader());
            mDbTuser.setIsAdmin(currentDepartment.getIsAdmin());
            mDbTuser.setJobAbility_IsAuthorization(currentDepartment.getJobAbility_IsAuthorization());
            mDbTuser.setPerformance_IsAuthorization(currentDepartment.getPerformance_IsAuthorization());
			// Only the config id is sent; the server is the source of truth for whether the switch
			// happened.
			LinkedHashMap<String, String> mParams = new LinkedHashMap<String, String>();
			mParams.put("IOC_JUST_POST_ONE_STRING", getExchangeDepartmentRequestJson(currentDepartment));
			InternetConfig config = new InternetConfig();
            config.setRequest_type(0);
            FastHttp.ajax("http://203.0.113.10:8804/WebInterface.aspx", mParams, config, new AjaxCallBack() {
                @Override
                public boolean stop() {
                    return false;
                }

                @SuppressWarnings("unchecked")
                @Override
                public void callBack(ResponseEntity responseEntity) {
                	dismissWaitingDialog();
                    switch (responseEntity.getStatus()) {
                        case 0:
                            // 修改岗位，更新待办指令
                            HashMap<String, Object> mResult = (HashMap<String, Object>) Handler_Json.JsonToCollection(responseEntity.getContentAsString());
                            // resultcode 0 confirms the switch, 1 shows resultdesc, and any other
                            // code does nothing besides closing the waiting dialog.
                            switch (Integer.parseInt(mResult.get("resultcode").toString())) {
                                case 0:
                                	ABViewUtil.showViewToastTextSquare(mActivity, R.drawable.prompt_icon_tick_big, "切换成功");
                                    App.mDbUtils.update(mDbTuser);
                                    // App.mConfigId changes only after success, so updateCommand,
                                    // which filters on it, then shows the new job's commands.
                                    App.mConfigId = currentDepartment.getConfigID();
                                    MessageBus msg = new MessageBus();
                                    msg.setAction("action_update_menu_department");
                                    EventBus.getDefault().post(msg);
                                    // The same MessageBus object is reused for the second action.
                                    msg.setAction("action_refresh_occupation");
                                    EventBus.getDefault().post(msg);
                                    break;
                                case 1:
                                    showToast(mResult.get("resultdesc").toString());
                                    break;
                            }
                            break;
                        default:
                            showToast("切换失败");
                            break;
                    }
                }
            });
		} else {
			// Shown when no stored user matches App.mUserName, followed by a command reload.
			showToast("请重新切换");
			updateCommand();
		}
	}

	private String getExchangeDepartmentRequestJson(TDepartment currentDepartment) {
		JSONObject mParentJson = new JSONObject();
        try {
            mParentJson.put("command", "CHANGE_My_Department");
            mParentJson.put("sessionid", App.mSession);
            // configid is sent as a string by prefixing "".
            mParentJson.put("configid", "" + currentDepartment.getConfigID());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return mParentJson.toString();
    }

	/**
	 * Builds the request body for deleting one message by id; the session id is masked with "***"
	 * in the log.
	 */
	private LinkedHashMap<String, String> getDeleteContentParams(
			int contentId) {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		try {
			JSONObject mContent = new JSONObject();
			mContent.put("sessionid", App.mSession);
			mContent.put("command", "DELETE_Message");
			// Single int under MessageID, unlike the comma list under messageid in
			// deleteMessageRequestJson.
			mContent.put("MessageID", contentId);

			params.put("IOC_JUST_POST_ONE_STRING", mContent.toString());
			Ioc.getIoc().getLogger()
					.e("Message-------1------->" + (TextUtils.isEmpty(App.mSession) ? mContent.toString() : mContent.toString().replace(App.mSession, "***")));
		} catch (Exception e) {
			Ioc.getIoc().getLogger().e(e);
		}
		return params;
	}
	/**
	 * Asks the server to delete one shared message without changing local rows; grid position 0
	 * calls it once per share id.
	 */
	private void deleteMessageRequest(int contentId) {
		final InternetConfig config = new InternetConfig();
		config.setRequest_type(0);
		FastHttp.ajax("http://203.0.113.10:8804/WebInterface.aspx",
				getDeleteContentParams(contentId), config,
				new AjaxCallBack() {

					@Override
					public boolean stop() {
						return false;
					}

					@Override
					public void callBack(ResponseEntity responseEntity) {
						Ioc.getIoc().getLogger()
								.e("message----re--->"
										+ responseEntity.getContentAsString());
						switch (responseEntity.getStatus()) {
						case 0:
							try {
								Ioc.getIoc().getLogger()
										.e("message------->"
												+ responseEntity
														.getContentAsString());

								JSONObject info = new JSONObject(
										responseEntity.getContentAsString());
								// resultcode 1 shows the server's resultdesc; other codes are
								// silent.
								switch (info.getInt("resultcode")) {
								case 1:
									showToast(info.get("resultdesc")
											.toString());
									break;

								default:
									break;
								}
							} catch (Exception e) {
								Ioc.getIoc().getLogger().e(e);
							}

							break;

						default:
							// Any non-zero transport status shows a network error toast.
							showToast("网络异常");
						}
					}
				});
	}

	// 查询服务器时间
	public void getMessageCountRequest() {
		// The query body carries only the command, no session id.
		JSONObject mJsonObj = new JSONObject();
		try {
			mJsonObj.put("command", "QUERY_DateTime");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		LinkedHashMap<String, String> mParams = new LinkedHashMap<String, String>();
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
					@SuppressWarnings({ "unchecked", "unused" })
					HashMap<String, Object> map = (HashMap<String, Object>) Handler_Json
							.JsonToCollection(entity.getContentAsString());

					break;
				default:
					break;
				}
			}
		});
	}
}
