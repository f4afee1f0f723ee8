/*
 * Launch screen that picks the first screen to show and, in parallel, fetches theme colors from
 * the server. onCreate always fires the theme request. It then routes either at once or, on the
 * first load flagged by App.mIsFirstLoading, after showing a loading layout for 500 ms. Routing
 * reads the first stored session that has a user name, copies its user name and session id into
 * App, and opens MainActivity, the guide or the login screen. Only the delayed path also registers
 * the session id as the JPush alias, through a Handler message and a callback that retries on
 * timeout.
 */
package com.bralatia.king.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.android.pc.ioc.app.Ioc;
import com.android.pc.ioc.db.sqlite.Selector;
import com.android.pc.ioc.internet.AjaxCallBack;
import com.android.pc.ioc.internet.FastHttp;
import com.android.pc.ioc.internet.ResponseEntity;
import com.google.gson.Gson;
import com.bralatia.king.R;
import com.bralatia.king.bean.ThemeColor;
import com.bralatia.king.bean.Tsession;
import com.bralatia.king.config.App;
import com.bralatia.king.util.ABViewUtil;
import com.bralatia.king.util.CallBackAction;
import com.bralatia.king.util.JPushUtils;
import com.bralatia.king.util.SharedPreferencesUtil;
import com.bralatia.king.util.Utils;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Set;

import org.json.JSONObject;

public class LoadingActivity extends Activity {
    /**
     * True only when routing runs on the delayed first-load path; it gates alias registration.
     */
    private boolean isReStart = false;
    /**
     * Read from shared preferences once, when the activity object is constructed; defaults to true
     * when no value is stored.
     */
    private boolean isFirstStart = SharedPreferencesUtil.getBoolean(App.app, Context.MODE_PRIVATE, "isFirstStart", true);
    protected Tsession mTs;
    private  final String TAG="JPush调试";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme request is asynchronous, so routing below does not wait for it and may finish
        // this activity before the colors arrive.
        requestDatas();
        if (!App.mIsFirstLoading) {
            isReStart = false;
            before();
        } else {
            // Cleared before the delay, so any later launch in the same process routes
            // immediately.
            App.mIsFirstLoading = false;
            setContentView(R.layout.activity_loading);
            findViewById(android.R.id.content).postDelayed(new Runnable() {
                @Override
                public void run() {
                    isReStart = true;
                    before();
                }
            }, 500L);
        }
    }


    /**
     * Chooses the next screen from the stored session and finishes this activity on every branch.
     */
    private void before() {
        System.out.println("LoadingActivity before" + Utils.getDayWithFormat(new Date(System.currentTimeMillis()), "yyyy-MM-dd HH:mm:ss"));

        // Takes the first Tsession row whose userName is not null. When none is found, mTs stays
        // null and App's user fields are left unchanged.
        mTs = (Tsession) App.mDbUtils.findFirst(Selector.from(Tsession.class).where("userName", "!=", null));
        if (mTs != null) {
            App.mUserName = mTs.getUserName();
            App.mSession = mTs.getSessionid();
        }
        if (mTs != null) {
            // A session whose isLogining flag is anything but 1 is treated like no session: the
            // guide on first start, otherwise the login screen.
            if (mTs.getIsLogining() != 1) {
                if (isFirstStart) {
                    CallBackAction.callActivity(this, GuideActivity.class);
                    finish();
                } else {
                    overridePendingTransition(0, 0);
                    startActivity(new Intent(this, LoginActivityV2.class));
                    finish();
                }
            } else {
                overridePendingTransition(0, 0);
                startActivity(new Intent(this, MainActivity.class));
                if(isReStart){
                    // Sends the alias message only if JPushUtils reports no alias for this session
                    // id; the handler makes the JPush call.
                    if (!JPushUtils.hasAlias(App.mSession)) {
                        Log.e("login jpush", "Set alias.>>>>>>>>>>>>>>>>>");
                        mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS, App.mSession));
                    }
                }
                finish();
            }
        } else {
            if (isFirstStart) {
                CallBackAction.callActivity(this, GuideActivity.class);
                finish();
            } else {
                overridePendingTransition(0, 0);
                startActivity(new Intent(this, LoginActivityV2.class));
                finish();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    private ThemeColor themeColor;

    /**
     * Wraps the QUERY_ThemeColor command in a JSON string, posted as the single
     * IOC_JUST_POST_ONE_STRING value. A failure while building it is logged, and the request is
     * sent with whatever the object holds.
     */
    private LinkedHashMap<String, String> getRequestParams() {
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        JSONObject mShare = new JSONObject();
        try {
            mShare.put("command", "QUERY_ThemeColor");
        } catch (Exception e) {
            Ioc.getIoc().getLogger().e(e);
        }
        Ioc.getIoc().getLogger().e("loading-----------Params------------->" + mShare.toString());
        params.put("IOC_JUST_POST_ONE_STRING", mShare.toString());
        return params;
    }

    private void requestDatas() {
        FastHttp.ajax("http://203.0.113.10:8804/WebInterface.aspx", getRequestParams(), new AjaxCallBack() {

            @Override
            public boolean stop() {
                return false;
            }

            @Override
            public void callBack(ResponseEntity responseEntity) {
                Ioc.getIoc().getLogger().e("loading-----------request------------->" + responseEntity.getContentAsString());
                switch (responseEntity.getStatus()) {
                    case 0:
                        try {
                            // Parses the reply into ThemeColor, stores each color as an int
                            // preference, then reads all five back into App, with resource colors
                            // as fallbacks. Any exception, such as a missing or unparsable color
                            // string, is logged and skips the remaining steps; App's colors then
                            // stay as they were.
                            JSONObject info = new JSONObject(responseEntity.getContentAsString());
                            Gson gson = new Gson();
                            themeColor = gson.fromJson(info.toString(), ThemeColor.class);
                            SharedPreferencesUtil.setInt("themeColor", Color.parseColor(themeColor.getThemeColor()));
                            SharedPreferencesUtil.setInt("buttonColor", Color.parseColor(themeColor.getButtonColor()));
                            SharedPreferencesUtil.setInt("slidingMenuColor",
                                    Color.parseColor(themeColor.getMenuColor()));
                            SharedPreferencesUtil.setInt("secondViewColor",
                                    Color.parseColor(themeColor.getSecondColor()));
                            // Drops the leading # and prefixes 25 as the alpha byte, so #3399CC
                            // becomes #253399CC. This parses only when the theme color has six hex
                            // digits.
                            String alphaString = themeColor.getThemeColor().substring(1);
                            SharedPreferencesUtil.setInt("alphaColor", Color.parseColor("#25" + alphaString));

                            App.themeColor = SharedPreferencesUtil.getInt("themeColor", getResources().getColor(R.color.green_light));
                            App.alphaColor = SharedPreferencesUtil.getInt("alphaColor", getResources().getColor(R.color.green_light_alpha));
                            App.buttonColor = SharedPreferencesUtil.getInt("buttonColor", getResources().getColor(R.color.green_light_v2));
                            App.slidingMenuColor = SharedPreferencesUtil.getInt("slidingMenuColor",
                                    getResources().getColor(R.color.green_dark));
                            App.secondViewColor = SharedPreferencesUtil.getInt("secondViewColor",
                                    getResources().getColor(R.color.green_dark_second));
                        } catch (Exception e) {
                            Ioc.getIoc().getLogger().e(e.getMessage());
                        }
                        break;
                    default:
                        // A non-zero status only shows a toast; App keeps its current colors.
                        showToast("网络异常");
                        break;
                }
            }
        });
    }


    /**
     * Uses App.app rather than this activity, so the toast can still show after the activity has
     * finished.
     */
    private void showToast(String content) {
        ABViewUtil.showViewToastText(App.app, content);
    }





    /**
     * 添加极光标签别名
     */
    private static final int MSG_SET_ALIAS = 1001;

    /**
     * Code 0 records the alias through JPushUtils.setAlias. Code 6002, which the log text
     * describes as a timeout, re-posts the same alias to mHandler after 500 ms, and this repeats
     * for as long as 6002 comes back. Any other code is only logged.
     */
    private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            String logs;
            switch (code) {
                case 0:
                    logs = "Set tag and alias success";
                    Log.e(TAG, logs + ">>>>>>>>>>>>>>>>>>>");
                    JPushUtils.setAlias(App.mSession);
                    break;
                case 6002:
                    logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
                    Log.e(TAG, logs);
                    mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_ALIAS, alias), 500L);
                    break;
                default:
                    logs = "Failed with errorCode = " + code;
                    Log.e(TAG, logs);
                    break;
            }

        }
    };
    /**
     * Runs JPushInterface.setAlias for MSG_SET_ALIAS messages, taking the alias from msg.obj;
     * other message codes are logged and ignored.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SET_ALIAS:
                    Log.e(TAG, "Set alias in handler.");
                    JPushInterface.setAlias(App.getContext(), (String) msg.obj, mAliasCallback);
                    break;
                default:
                    Log.e(TAG, "Unhandled msg - " + msg.what);
            }
        }
    };
}
