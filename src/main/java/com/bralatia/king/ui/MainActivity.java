package com.bralatia.king.ui;

import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import com.android.pc.ioc.app.Ioc;
import com.android.pc.ioc.db.sqlite.Selector;
import com.android.pc.ioc.db.sqlite.WhereBuilder;
import com.android.pc.ioc.event.EventBus;
import com.android.pc.ioc.internet.AjaxCallBack;
import com.android.pc.ioc.internet.FastHttp;
import com.android.pc.ioc.internet.InternetConfig;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.util.Handler_Json;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bralatia.king.R;
import com.bralatia.king.bean.MessageBus;
import com.bralatia.king.bean.TMessageInfo;
import com.bralatia.king.bean.ThemeColor;
import com.bralatia.king.bean.Tsession;
import com.bralatia.king.bean.Tuser;
import com.bralatia.king.bean.VersionInfo;
import com.bralatia.king.common.IAlertDialogListener;
import com.bralatia.king.config.App;
import com.bralatia.king.dao.MessageDao;
import com.bralatia.king.service.AlarmService;
import com.bralatia.king.service.DaemonService;
import com.bralatia.king.ui.dialog.Download_FD;
import com.bralatia.king.util.ABViewUtil;
import com.bralatia.king.util.ActivityUtil;
import com.bralatia.king.util.CallBackAction;
import com.bralatia.king.util.ImageUtil;
import com.bralatia.king.util.LogUtil;
import com.bralatia.king.util.SharedPreferencesUtil;
import com.bralatia.king.util.SystemBarTintManager;
import com.bralatia.king.util.Utils;
import com.bralatia.king.widget.LoadingDialog;
import com.bralatia.king.widget.slidingmenu.activity.SlidingFragmentActivity;

import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends SlidingFragmentActivity implements
        IAlertDialogListener, Content_F.OnSlidingTouchModeListener {
    /**
     * These are the message "what" codes that handleMessage switches on. DataHandlerThread sends
     * DATA_HANDLER_COMPLETE, and isError sends the three account codes.
     */
    private static final int DATA_HANDLER_COMPLETE = 200;
    private static final int ACCOUNT_OUTTIME = 400;
    private static final int ACCOUNT_ERROR = 404;
    private static final int ACCOUNT_STOP = 500;

    private LoadingDialog loadingDialog;
    private EventBus mEventBus;
    private Content_F mContent;
    /**
     * Holds the session row for the logged-in user. It is loaded in initComp, loaded again after
     * each message sync, and written back by reLogin.
     */
    protected Tsession mTs;

    private Tsession mTsession;

    /**
     * Set to true once an update dialog has been shown, and set back to false by onAlertAction.
     * While it is true, a resume without a login skips the version query.
     */
    private boolean mIsDialogShow;
    /**
     * True from onSaveInstanceState or onStop until the next onResume. The upgrade callback checks
     * it so it does not show a DialogFragment, and so commit a fragment transaction, after the
     * state has been saved.
     */
    private boolean mStateSaved;
    /**
     * Built in initHandler on the main looper, so work posted from DataHandlerThread runs on the
     * UI thread.
     */
    private Handler handler;

    /**
     * Holds the last theme-color response parsed by requestDatas.
     */
    private ThemeColor themeColor;

    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // 初始化组件
        initComp();
        // The handler is created after initComp. The thread that posts to it is started only from
        // onResume or an EventBus event, and both of these come after onCreate returns.
        initHandler();
    }

    // 初始化组件
    protected void initComp() {
        // The translucent status and navigation flags need API 19 or higher, so older devices keep
        // their default system bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // 透明导航栏
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            // 透明状态栏
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            // Paints a black tint behind the now-translucent status bar.
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            // 设置状态栏颜色
            tintManager.setStatusBarTintColor(Color.BLACK);
        }
        // The loading dialog is created once here. It is shown on the login path in onResume and
        // cancelled by the handler when any message arrives.
        loadingDialog = CallBackAction.createLoadingDialog(this,
                getString(R.string.activity_loading_hard));
        mEventBus = EventBus.getDefault();
        // EventBus delivers posted MessageBus events to the method named here, onGetMainMessage.
        // The registration is undone in onDestroy.
        mEventBus.register(this, "onGetMainMessage");
        mIsDialogShow = false;
        // Takes the first Tsession row whose userName is not null as the current login. If there
        // is none, the App fields keep their earlier values.
        mTs = App.mDbUtils.findFirst(Selector.from(Tsession.class).where(
                "userName", "!=", null));
        if (mTs != null) {
            // If no matching Tuser row exists, tu is null. The NullPointerException that follows
            // is caught and logged, so App.mUserName and App.mSession are already set while
            // App.mConfigId stays unchanged.
            try {
                App.mUserName = mTs.getUserName();
                App.mSession = mTs.getSessionid();
                Tuser tu = App.mDbUtils.findFirst(Selector.from(
                        Tuser.class).where("UserName", "=",
                        App.mUserName));

                App.mConfigId = tu.getConfigID();
            } catch (Exception e) {
                Ioc.getIoc().getLogger().e(e);
            }
        }
        // Registers this activity in ActivityUtil's list. onDestroy removes it and sets
        // App.mIsFirstLoading.
        ActivityUtil.add(this);

        // 处理左侧菜单---侧滑菜单1
        if (findViewById(R.id.menu_frame) == null) {
            setBehindContentView(R.layout.main_menu_frame);
            getSlidingMenu().setSlidingEnabled(true);
            getSlidingMenu().setTouchModeAbove(1);
        } else {
            // add a dummy view
            View v = new View(this);
            setBehindContentView(v);
            getSlidingMenu().setSlidingEnabled(false);
            getSlidingMenu().setTouchModeAbove(2);
        }

        // The behind offset sets how much of the content stays visible while the menu is open. The
        // scroll scale of 0.25 moves the menu a quarter as fast as the content.
        getSlidingMenu().setBehindOffsetRes(
                R.dimen.slidingmenu_offset_min); // 侧滑菜单偏移量
        getSlidingMenu().setFadeEnabled(false); // 设置菜单滑动时的渐变程度
        getSlidingMenu().setBehindScrollScale(0.25f); // 滑动的速率
        getSlidingMenu().setFadeDegree(0.25f); // 度
        // setBackground exists from API 16. Older devices use the deprecated
        // setBackgroundDrawable, which is why onCreate carries the deprecation suppression. Both
        // branches build the same bitmap: img_menu_bg combined with the App.slidingMenuColor value
        // that is current at this point.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            getSlidingMenu().setBackground(
                    new BitmapDrawable(getResources(), ImageUtil
                            .getAlphaBitmap(ImageUtil
                                            .drawableToBitmap(ContextCompat.getDrawable(
                                                    this, R.drawable.img_menu_bg)),
                                    App.slidingMenuColor)));
        } else {
            getSlidingMenu().setBackgroundDrawable(
                    new BitmapDrawable(getResources(), ImageUtil
                            .getAlphaBitmap(ImageUtil
                                            .drawableToBitmap(ContextCompat.getDrawable(
                                                    this, R.drawable.img_menu_bg)),
                                    App.slidingMenuColor)));
        }
        // ----------------------------------------------------------------------
        // set FragmentApp.to the pager设置主页面
        if (mContent == null) {
            // Registers this activity as the content fragment's listener, so the fragment can call
            // setTouchMode.
            mContent = new Content_F();
            mContent.setSlidingTouchModeListener(this);
        }

        // set the Behind FragmentApp.设置菜单
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.menu_frame, new Menu_F_V2()).commitAllowingStateLoss();
        // set Content FragmentApp.设置主界面
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.content_frame, mContent)
                .commitAllowingStateLoss();
        /** 启动AlarmService */
        Bundle bundle = new Bundle();
        // Passes isAlarm=false in the bundle that CallBackAction.callService hands to
        // AlarmService.
        bundle.putBoolean("isAlarm", false);
        CallBackAction.callService(MainActivity.this,
                AlarmService.class, bundle);
        /** 启动时启动后台守护服务 */
        startService(new Intent(this, DaemonService.class));
        //开启计划
        new Thread() {
            // Sets the report and tips alarms and the restart schedule on a separate thread, so
            // this work stays off onCreate.
            public void run() {
                //设置报表提醒
                Utils.setAlarm(MainActivity.this);
                Utils.setTipsAlarm(MainActivity.this);
                Utils.setRestartApp();
            }
        }.start();
    }

    /**
     * 处理消息的handler
     */
    private void initHandler() {
        handler = new Handler(getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Cancels the loading dialog for every message code, including the account error
                // codes.
                loadingDialog.cancel();
                switch (msg.what) {
                    // Reads the session the same way initComp does, then posts two refresh actions
                    // in order, reusing one MessageBus instance.
                    case DATA_HANDLER_COMPLETE:
                        mTs = App.mDbUtils.findFirst(Selector.from(
                                Tsession.class).where("userName", "!=",
                                null));
                        if (mTs != null) {
                            try {
                                App.mUserName = mTs.getUserName();
                                App.mSession = mTs.getSessionid();
                                Tuser tu = App.mDbUtils.findFirst(Selector
                                        .from(Tuser.class).where("UserName",
                                                "=", App.mUserName));
                                App.mConfigId = tu.getConfigID();
                            } catch (Exception e) {
                                Ioc.getIoc().getLogger().e(e);
                            }
                        }
                        MessageBus bus2 = new MessageBus();
                        bus2.setAction("action_refresh_performance_master_day_my");
                        mEventBus.post(bus2);
                        bus2.setAction("action_command_message_count_refresh_message");
                        mEventBus.post(bus2);
                        break;
                    case ACCOUNT_OUTTIME:
                        ABViewUtil.showViewToastText(MainActivity.this,
                                getResources().getString(R.string.login_again));
                        break;
                    case ACCOUNT_ERROR:
                        // For ACCOUNT_ERROR, msg.obj holds the server's errordesc text, which
                        // isError supplies.
                        ABViewUtil.showViewToastText(MainActivity.this,
                                (String) msg.obj);
                        break;
                    case ACCOUNT_STOP:
                        ABViewUtil
                                .showViewToastText(MainActivity.this, getResources()
                                        .getString(R.string.error_desc2));
                        break;
                }
            }
        };
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Resolves the device's home-screen activity. The back-key branch launches it by
        // component.
        PackageManager pm = getPackageManager();
        ResolveInfo homeInfo = pm.resolveActivity(
                new Intent(Intent.ACTION_MAIN).addCategory(
                        Intent.CATEGORY_HOME), 0);
        // 菜单未显示时按返回键回到桌面
        if (!getSlidingMenu().isMenuShowing()
                && keyCode == KeyEvent.KEYCODE_BACK) {
            ActivityInfo ai = homeInfo.activityInfo;
            Intent startIntent = new Intent(Intent.ACTION_MAIN);
            startIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            startIntent.setComponent(new ComponentName(ai.packageName, ai.name));
            startActivitySafely(startIntent);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    private void startActivitySafely(Intent intent) {
        // FLAG_ACTIVITY_NEW_TASK launches the home activity in its own task. If it cannot be found
        // or started, the exception is swallowed and the user stays on this screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {

        } catch (SecurityException e) {

        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Once the state is saved, the upgrade callback must not show its dialog.
        mStateSaved = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        mStateSaved = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The activity is interactive again, so dialogs may be shown.
        mStateSaved = false;
        // The login path runs only when isLogin is present and true. Both extras are removed after
        // use, so later resumes take the else branch.
        if (getIntent().hasExtra("isLogin")
                && getIntent().getBooleanExtra("isLogin", false)) {
            // query_version carries the version JSON passed in the intent. Both the empty string
            // and the literal "null" are skipped. For example, a versionCode of "12" against an
            // installed code of 10 gives 12 > 10, so the dialog is shown if the download URL is
            // not empty.
            if (getIntent().hasExtra("query_version")
                    && !getIntent().getStringExtra("query_version").equals("")) {
                // 判断版本信息
                String result = getIntent().getStringExtra("query_version");
                LogUtil.i("VersionInfo", result);
                if (!result.equals("null")) {
                    VersionInfo versionInfo = (VersionInfo) Utils
                            .jsonToBean(
                                    result,
                                    new TypeToken<VersionInfo>() {
                                    }.getType());
                    if (!TextUtils.isEmpty(versionInfo
                            .getVersionCode())
                            && Integer.parseInt(versionInfo.getVersionCode()) > Utils
                            .getAppVersionCode(this)) {
                        if (!TextUtils.isEmpty(versionInfo.getDownloadUrl())) {
                            showDonwloadDialog(versionInfo.getDownloadUrl(),
                                    versionInfo.getMemo());
                            mIsDialogShow = true;
                        }
                    }
                }
                getIntent().removeExtra("query_version");
            }
            getIntent().removeExtra("isLogin");
            // The dialog is shown before the fetch. The handler cancels it once DataHandlerThread
            // posts DATA_HANDLER_COMPLETE.
            if (loadingDialog != null) {
                loadingDialog.show();
            } else {
                loadingDialog = CallBackAction.createLoadingDialog(
                        this, getString(R.string.activity_loading_hard));
                loadingDialog.show();
            }
            getRequestArray();
        } else {
            // 判断是否提醒更新
            if (!mIsDialogShow) {
                boolean shouldUpdate = false;
                // Compares calendar days as yyyyMMdd strings. Fixed-width digits sort in date
                // order, so a cancel made today gives now equal to last and no query, while any
                // later day gives now > last. If no cancel time was ever recorded, the query runs.
                if (App.cancelUpdateTime != null
                        && !App.cancelUpdateTime.equals("")) {
                    Calendar cal = Calendar.getInstance();
                    String now = Utils.getDayWithFormat(cal.getTime(),
                            "yyyyMMdd");
                    cal.setTime(Utils.getDate(App.cancelUpdateTime,
                            "yyyy-MM-dd HH:mm:ss"));
                    String last = Utils.getDayWithFormat(cal.getTime(),
                            "yyyyMMdd");
                    if (now.compareTo(last) > 0) {
                        shouldUpdate = true;
                    }
                } else {
                    shouldUpdate = true;
                }
                if (shouldUpdate) {
                    upGradeRequest();
                }
            }
            //判断今日是否已经请求过了离线消息
            if (!SharedPreferencesUtil.has("get_message_" + App.mUserName, Utils.getDayWithFormat(Calendar.getInstance().getTime(), "yyyy-MM-dd"))){
                getRequestArray();
                SharedPreferencesUtil.clear("get_message_" + App.mUserName);
                Map<String, String> map = new HashMap<String, String>();
                map.put(Utils.getDayWithFormat(Calendar.getInstance().getTime(), "yyyy-MM-dd"), "1");
                SharedPreferencesUtil.set("get_message_" + App.mUserName, map);
            }
        }
    }

    private void getMessage() {
        // Deletes this user's stored messages whose flag starts with COMMAND, then posts a single
        // GET_Message3 object. The callback does nothing with the response.
        App.mDbUtils.delete(TMessageInfo.class, WhereBuilder.b("flag", "LIKE", "COMMAND%").append("username","=",App.mUserName));
        LinkedHashMap<String, String> mParams = new LinkedHashMap<String, String>();
        mParams.put("IOC_JUST_POST_ONE_STRING", getMessageRequestJson());
        InternetConfig config = new InternetConfig();
        config.setRequest_type(0);
        FastHttp.ajax("http://203.0.113.10:8804/WebInterface.aspx", mParams, config, new AjaxCallBack() {

            @Override
            public boolean stop() {
                return false;
            }

            @Override
            public void callBack(ResponseEntity responseEntity) {
            }
        });
    }

    private String getMessageRequestJson() {
        JSONObject mParentJson = new JSONObject();
        try {
            // messageid "0" is sent as a string, in the same form as getRequestJsonArray.
            mParentJson.put("command", "GET_Message3");
            mParentJson.put("sessionid", App.mSession);
            mParentJson.put("messageid", "0");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mParentJson.toString();
    }

    private void upGradeRequest() {
        JSONObject mParentJson = new JSONObject();
        try {
            mParentJson.put("command", "QUERY_Version");
            mParentJson.put("SystemType", 0);
            // Sends the installed version code as a string and the version name, so the server can
            // compare them.
            mParentJson.put("VersionCode", Utils.getAppVersionCode(this) + "");
            mParentJson.put("VersionName", Utils.getAppVersionName(this));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LinkedHashMap<String, String> mParams = new LinkedHashMap<String, String>();
        mParams.put("IOC_JUST_POST_ONE_STRING", mParentJson.toString());
        LogUtil.i("aa", mParentJson.toString());
        InternetConfig config = new InternetConfig();
        config.setRequest_type(0);
        FastHttp.ajax("http://203.0.113.10:8804/WebInterface.aspx",
                mParams, config, new AjaxCallBack() {

                    @Override
                    public boolean stop() {
                        // Returns true after onDestroy, which abandons the request.
                        return mCancel;
                    }

                    @Override
                    public void callBack(ResponseEntity entity) {
                        // Only status 0 is handled. Any other status gives no feedback.
                        switch (entity.getStatus()) {
                            case 0:
                                LogUtil.i("VersionInfo",
                                        entity.getContentAsString());
                                VersionInfo versionInfo = (VersionInfo) Utils
                                        .jsonToBean(
                                                entity.getContentAsString(),
                                                new TypeToken<VersionInfo>() {
                                                }.getType());
                                if (!TextUtils.isEmpty(
                                        versionInfo.getVersionCode())
                                        && Integer.parseInt(versionInfo
                                        .getVersionCode()) > Utils
                                        .getAppVersionCode(getApplicationContext())) {
                                    // Besides a newer code and a non-empty URL, the dialog also
                                    // requires that the state is not saved, so that showing the
                                    // dialog does not commit after onSaveInstanceState.
                                    if (!mStateSaved && !TextUtils.isEmpty(versionInfo
                                            .getDownloadUrl())) {
                                        showDonwloadDialog(
                                                versionInfo.getDownloadUrl(),
                                                versionInfo.getMemo());
                                        mIsDialogShow = true;
                                    }
                                }
                                break;
                        }
                    }
                });
    }

    /**
     * The strings are passed in order: the download URL, then the memo. This activity receives the
     * dialog's actions through onAlertAction.
     */
    private void showDonwloadDialog(String... strings) {
        Download_FD download_fd = Download_FD.getInstance();
        download_fd.setStrings(strings);
        download_fd.setAlertDialogListener(this);
        download_fd.show(getSupportFragmentManager(), "Download_FD");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stopping requests here means callbacks whose stop() reads mCancel do not run against a
        // destroyed activity. cancelAll then clears every notification this app has posted.
        mCancel = true;
        mEventBus.unregister(this);
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notificationManager.cancelAll();
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.cancel();
        }
        // The ActivityUtil entry is removed, and App.mIsFirstLoading set, only if this instance is
        // still in the list.
        if (ActivityUtil.getAtyList().contains(this)) {
            ActivityUtil.remove(this);
            App.mIsFirstLoading = true;
        }
    }

    /**
     * Read by the stop() callbacks of getRequestArray and upGradeRequest, and set only in
     * onDestroy.
     */
    private boolean mCancel = false;

    @Override
    public void onAlertAction(int requestCode, String... strings) {
        // Any action from the download dialog clears the flag, so a later resume can query the
        // version again.
        mIsDialogShow = false;
    }

    @Override
    public void setTouchMode(int mode) {
        // Mode 0 leaves the menu as it is. Mode 1 is applied only if it differs from the current
        // touch mode, and mode 2 is applied every time. Any other value is ignored.
        switch (mode) {
            case 0: // 没有权限设置
                break;
            case 1: // 只划出菜单方式可以
                if (getSlidingMenu().getTouchModeAbove() != 1) {
                    getSlidingMenu().setTouchModeAbove(1);
                }
                break;
            case 2: // 划出操作页面方式可以
                getSlidingMenu().setTouchModeAbove(2);
                break;
        }
    }

    public void onGetMainMessage(MessageBus msg) {
        // Handles two actions: opening the menu if it is closed, and reloading both the messages
        // and the theme colors. All other actions are ignored.
        if (msg.getAction().equals("action_for_menu_sliding")) {//显示侧滑菜单
            if (!getSlidingMenu().isMenuShowing()) {
                getSlidingMenu().showMenu();
            }
        } else if (msg.getAction().equals("action_refresh_main_message")) {
            getRequestArray();
            requestDatas();
        }
    }

    /**
     * 获取相关指令的内容
     */
    private void getRequestArray() {
        LinkedHashMap<String, String> mParams = new LinkedHashMap<String, String>();
        // The body is a JSON array holding one GET_Message3 object, while getMessage sends a bare
        // object.
        mParams.put("IOC_JUST_POST_ONE_STRING", getRequestJsonArray());
        InternetConfig config = new InternetConfig();
        config.setRequest_type(0);
        FastHttp.ajax("http://203.0.113.10:8804/WebInterface.aspx",
                mParams, config, new AjaxCallBack() {

                    @Override
                    public boolean stop() {
                        return mCancel;
                    }

                    @Override
                    public void callBack(ResponseEntity entity) {
                        // On status 0 the response is handed to a worker thread, so the database
                        // and preference writes stay off the main thread. Any other status shows
                        // the time_out toast.
                        switch (entity.getStatus()) {
                            case 0:
                                new DataHandlerThread(entity.getContentAsString()).start();
                                break;
                            default:
                                ABViewUtil.showViewToastText(MainActivity.this,
                                        getResources().getString(R.string.time_out));
                                break;
                        }
                    }
                });
    }

    /**
     * An inner class, so it can reach the handler and post its completion to the main thread.
     */
    class DataHandlerThread extends Thread {
        private String result;

        public DataHandlerThread(String result) {
            this.result = result;
        }

        public void run() {
            MessageDao messageDao = new MessageDao(App.app);
            try {
                result.length();
                JSONObject mResult = new JSONObject(result);
                // Only resultcode 0 stores anything. Any other code writes nothing, but the
                // finally block still notifies the handler.
                int code = mResult.getInt("resultcode");
                if (code == 0) {
                    // Records today as fetched for this user, in the same format that onResume
                    // checks.
                    SharedPreferencesUtil.clear("get_message_" + App.mUserName);
                    Map<String, String> map = new HashMap<String, String>();
                    map.put(Utils.getDayWithFormat(Calendar.getInstance().getTime(), "yyyy-MM-dd"), "1");
                    SharedPreferencesUtil.set("get_message_" + App.mUserName, map);

                    JSONArray messageArray = mResult
                            .getJSONArray("messagedataset");
                    int len = messageArray.length();
                    // 先删除数据库中存在的通知
                    String where = " where flag like 'COMMAND%' and username='"
                            + String.valueOf(App.mUserName).replace("'", "''")
                            + "' and configid=" + App.mConfigId;
                    messageDao.deleteMessage(where);
                    for (int i = 0; i < len; i++) {
                        JSONObject messageInfo = messageArray.getJSONObject(i);
                        if (messageInfo != null) {
                            // 处理未完成的消息
                            if (messageInfo.getString("flag").equals("MESSAGE_MAIN_NOFINISH")) {
                                Map<String, String> maps = new HashMap<String, String>();
                                maps.put("no_finish_params", messageInfo.getJSONArray("parameters").getString(0));
                                SharedPreferencesUtil.set("Message_" + App.mUserName, maps);
                            } else if (messageInfo.getString("flag").equals("DATA_DayPlan_My")) {
                                JSONArray arr = messageInfo.getJSONArray("parameters");
                                String mDayPlan = arr.getString(0);
                                String key = "cache_key_day_plan_" + arr.getJSONObject(0).getString("Day") + App.mConfigId;
                                App.mCache.put(key, mDayPlan);
                            }
                        }
                    }
                    // Inserts the whole array, including the two entries handled specially above.
                    messageDao.insertMessages(messageArray);
                }
            } catch (JSONException e) {
                Ioc.getIoc().getLogger().e(e);
            } finally {
                // Runs whether parsing succeeds or fails, so the loading dialog is still cancelled
                // and the refresh events still fire. The DAO is closed after the message is
                // queued.
                handler.obtainMessage(DATA_HANDLER_COMPLETE).sendToTarget();
                messageDao.close();
            }
        }
    }

    /**
     * 保存更改的部门
     */
    private void save() {
        LinkedHashMap<String, String> mParams = new LinkedHashMap<String, String>();
        // Sends CHANGE_My_Department with the configid of the stored Tuser. The response is not
        // read.
        mParams.put("IOC_JUST_POST_ONE_STRING", getExchangeDepartmentRequestJson());
        InternetConfig config = new InternetConfig();
        config.setRequest_type(0);
        Log.e("调试", getExchangeDepartmentRequestJson());
        FastHttp.ajax("http://203.0.113.10:8804/WebInterface.aspx",
                mParams, config, new AjaxCallBack() {

                    @Override
                    public boolean stop() {
                        return false;
                    }

                    @Override
                    public void callBack(ResponseEntity responseEntity) {
                    }
                });
    }

    private String getExchangeDepartmentRequestJson() {
        Tuser mDbTuser = App.mDbUtils.findFirst(Selector.from(Tuser.class)
                .where("UserName", "=", App.mUserName));
        JSONObject mParentJson = new JSONObject();
        try {
            mParentJson.put("command", "CHANGE_My_Department");
            mParentJson.put("sessionid", App.mSession);
            mParentJson.put("configid", mDbTuser.getConfigID() + "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mParentJson.toString();
    }

    /**
     * 获取请求的json内容
     */
    private String getRequestJsonArray() {
        JSONArray mParentJson = new JSONArray();
        try {
            JSONObject son2 = new JSONObject();
            son2.put("command", "GET_Message3");
            son2.put("sessionid", App.mSession);
            son2.put("messageid", "0");
            mParentJson.put(son2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Ioc.getIoc().getLogger().e(mParentJson.toString());
        return mParentJson.toString();
    }

    @SuppressWarnings("unused")
    private boolean isError(String result) {
        // errorcode "1" sends ACCOUNT_OUTTIME and "2" sends ACCOUNT_STOP, and both then call
        // reLogin. Any other code sends ACCOUNT_ERROR with errordesc. The method returns false in
        // every case.
        HashMap<String, ?> mResult = (HashMap<String, ?>) Handler_Json
                .JsonToCollection(result);
        if (mResult.containsKey("errorcode")) {
            if (mResult.get("errorcode").toString().equals("1")) {
                handler.obtainMessage(ACCOUNT_OUTTIME).sendToTarget();
                reLogin();
            } else if (mResult.get("errorcode").toString().equals("2")) {
                handler.obtainMessage(ACCOUNT_STOP).sendToTarget();
                reLogin();
            } else {
                handler.obtainMessage(ACCOUNT_ERROR,
                        mResult.get("errordesc").toString()).sendToTarget();
            }
        }
        return false;
    }

    protected void reLogin() {
        // Clears the logging-in flag on the stored session for this user before leaving.
        if (mTs != null) {
            mTs.setIsLogining(0);
            App.mDbUtils.update(mTs, WhereBuilder.b("userName", "=",
                    App.mUserName));
        }
        // If this activity is on top, it opens the login screen and finishes every tracked
        // activity. Otherwise it calls finishKill.
        if (Utils.isTopActivity(this)) {
            startActivity(new Intent(this, LoginActivityV2.class));
            ActivityUtil.finishAll();
        } else {
            ActivityUtil.finishKill();
        }
    }

    //==============================获取颜色相关===============================
    private LinkedHashMap<String, String> getRequestParams() {
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        JSONObject mShare = new JSONObject();
        try {
            mShare.put("command", "QUERY_ThemeColor");
        } catch (Exception e) {
            Ioc.getIoc().getLogger().e(e);
        }
        // The request carries only the command, with no session id.
        params.put("IOC_JUST_POST_ONE_STRING", mShare.toString());
        return params;
    }

    private void requestDatas() {
        // This overload passes no InternetConfig. stop() always returns false, so onDestroy does
        // not cancel this request.
        FastHttp.ajax("http://203.0.113.10:8804/WebInterface.aspx",
                getRequestParams(), new AjaxCallBack() {

                    @Override
                    public boolean stop() {
                        return false;
                    }

                    @Override
                    public void callBack(ResponseEntity responseEntity) {
                        switch (responseEntity.getStatus()) {
                            case 0:
                                try {
                                    JSONObject info = new JSONObject(responseEntity
                                            .getContentAsString());
                                    Gson gson = new Gson();
                                    themeColor = gson.fromJson(info.toString(),
                                            ThemeColor.class);
                                    // Color.parseColor turns a string such as "#1E90FF" into an
                                    // int. The theme color is also kept as a string under the same
                                    // key name.
                                    SharedPreferencesUtil.setInt("themeColor", Color.parseColor(themeColor.getThemeColor()));
                                    SharedPreferencesUtil.setString("themeColor", themeColor.getThemeColor());
                                    SharedPreferencesUtil.setInt("buttonColor", Color.parseColor(themeColor.getButtonColor()));
                                    SharedPreferencesUtil.setInt("slidingMenuColor", Color.parseColor(themeColor.getMenuColor()));
                                    SharedPreferencesUtil.setInt("secondViewColor", Color.parseColor(themeColor.getSecondColor()));
                                    // Color.parseColor reads #AARRGGBB. The theme's RGB part gets
                                    // a fixed alpha prefix, so "#1E90FF" becomes "#251E90FF".
                                    String alphaString = themeColor.getThemeColor().substring(1);
                                    SharedPreferencesUtil.setInt("alphaColor", Color.parseColor("#25" + alphaString));
                                    //读取保存的颜色并赋值给App中的变量
                                    App.themeColor = SharedPreferencesUtil.getInt("themeColor",
                                            getResources().getColor(R.color.green_light));
                                    App.alphaColor = SharedPreferencesUtil.getInt("alphaColor",
                                            getResources().getColor(R.color.green_light_alpha));
                                    App.buttonColor = SharedPreferencesUtil.getInt("buttonColor",
                                            getResources().getColor(R.color.green_light_v2));
                                    App.slidingMenuColor = SharedPreferencesUtil.getInt("slidingMenuColor",
                                            getResources().getColor(R.color.green_dark));
                                    App.secondViewColor = SharedPreferencesUtil.getInt("secondViewColor",
                                            getResources().getColor(R.color.green_dark_second));
                                    MessageBus bus = new MessageBus();
                                    bus.setAction("action_refresh_theme_color");
                                    EventBus.getDefault().post(bus);
                                } catch (Exception e) {
                                    // Any failure is logged by its message only. Preferences
                                    // written before the failure stay stored, and the App color
                                    // fields stay unchanged.
                                    Ioc.getIoc().getLogger().e(e.getMessage());
                                }
                                break;
                        }
                    }
                });
    }

}
