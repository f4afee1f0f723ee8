/*
 * Settings screen that sends taps to sub-screens, checks the server for a newer app version and
 * logs the user out. onCreate binds every row to one shared click listener and starts
 * verifyVersion. It then shows or hides the job, authorization and plan rows from the stored
 * user's leader and authorization flags and from Home_F_V3.mIsLeader. verifyVersion fills
 * isUpdate, mDownloadUrl and mMemo asynchronously, and the update row's click reads those fields
 * to choose between the download dialog, a new check or a toast. Logout clears the push alias by
 * posting a message to mHandler, whose callback retries on timeout.
 */
package com.bralatia.king.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.android.pc.ioc.app.Ioc;
import com.android.pc.ioc.db.sqlite.Selector;
import com.android.pc.ioc.db.sqlite.WhereBuilder;
import com.android.pc.ioc.internet.AjaxCallBack;
import com.android.pc.ioc.internet.FastHttp;
import com.android.pc.ioc.internet.InternetConfig;
import com.android.pc.ioc.internet.ResponseEntity;
import com.google.gson.reflect.TypeToken;
import com.bralatia.king.R;
import com.bralatia.king.bean.Tsession;
import com.bralatia.king.bean.Tuser;
import com.bralatia.king.bean.VersionInfo;
import com.bralatia.king.common.IAlertDialogListener;
import com.bralatia.king.config.App;
import com.bralatia.king.ui.dialog.Download_FD;
import com.bralatia.king.util.ActivityUtil;
import com.bralatia.king.util.JPushUtils;
import com.bralatia.king.util.SharedPreferencesUtil;
import com.bralatia.king.util.Utils;

import java.util.LinkedHashMap;
import java.util.Set;

import org.json.JSONObject;

/**
 * Implements IAlertDialogListener so the download dialog can report back to this screen;
 * onAlertAction ignores every result.
 */
public class MySettingActivity extends BaseActivity implements IAlertDialogListener {

    private RelativeLayout returnLayout;
    private TextView mNotifyTv;
    private TextView mUnderPlanTv;
    private TextView mTitleTv;
    private TextView updatePsw;
    private TextView updateVersion;
    private TextView mNoticeTv;
    private TextView mJobTv;
    private TextView mAuthorizeTv;
    private TextView outLine;

    /**
     * True only after the latest check found a server version code above the installed one
     * together with a non-empty download URL.
     */
    private boolean isUpdate;
    /**
     * null means no check result yet (pending, failed or threw), so a tap on the update row starts
     * a new check; the string "null" marks a finished check without an update, so a tap shows a
     * toast instead.
     */
    private String mDownloadUrl;
    /**
     * Release notes from the server, passed with the URL to the download dialog.
     */
    private String mMemo;
    private View mJobLine;
    private View planLine;
    private View mAuthorizeLine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_setting);

        RelativeLayout top_bar = (RelativeLayout) findViewById(R.id.titleBar);
        top_bar.setBackgroundColor(App.themeColor);

        returnLayout = (RelativeLayout)  findViewById(R.id.returnLayout);
        mNotifyTv = (TextView)  findViewById(R.id.mNotifyTv);
        mUnderPlanTv = (TextView)  findViewById(R.id.mUnderPlanTv);
        mTitleTv = (TextView)  findViewById(R.id.mTitleTv);
        updatePsw = (TextView) findViewById(R.id.updatePsw);
        updateVersion = (TextView) findViewById(R.id.updateVersion);
        mNoticeTv = (TextView) findViewById(R.id.mNoticeTv);
        mJobTv = (TextView) findViewById(R.id.mJobTv);
        mAuthorizeTv = (TextView) findViewById(R.id.mAuthorizeTv);
        outLine = (TextView) findViewById(R.id.outLine);

        mJobLine = findViewById(R.id.mJobLine);
        planLine = findViewById(R.id.planLine);
        mAuthorizeLine = findViewById(R.id.mAuthorizeLine);


        returnLayout.setOnClickListener(onClickListener);
        mNotifyTv.setOnClickListener(onClickListener);
        mUnderPlanTv.setOnClickListener(onClickListener);
        updatePsw.setOnClickListener(onClickListener);
        updateVersion.setOnClickListener(onClickListener);
        mJobTv.setOnClickListener(onClickListener);
        mAuthorizeTv.setOnClickListener(onClickListener);
        outLine.setOnClickListener(onClickListener);



        mTitleTv.setText(getResources().getString(R.string.setting));
        // The reply arrives later in the callback, so until then the update fields keep their
        // reset values and a tap on the update row starts another check.
        verifyVersion();

        // Needs a stored Tuser row for App.mUserName; its leader and authorization flags decide
        // both the job row and the authorize row below.
        Tuser mTuser = App.mDbUtils.findFirst(Selector.from(Tuser.class).where("UserName", "=", App.mUserName));

        if (mTuser.getIsLeader() == 1 || mTuser.getJobAbility_IsAuthorization() == 1) {//有授权权限的可以看到这条
            mJobTv.setVisibility(View.VISIBLE);
            mJobLine.setVisibility(View.VISIBLE);
        } else {
            mJobTv.setVisibility(View.GONE);
            mJobLine.setVisibility(View.GONE);
        }
        if (mTuser.getIsLeader() == 1 || mTuser.getJobAbility_IsAuthorization() == 1) {
            mAuthorizeTv.setVisibility(View.VISIBLE);
            mAuthorizeLine.setVisibility(View.VISIBLE);
        } else {
            mAuthorizeTv.setVisibility(View.GONE);
            mAuthorizeLine.setVisibility(View.GONE);
        }
        // The plan row follows the static leader flag held by Home_F_V3 rather than the stored
        // user row.
        if (Home_F_V3.mIsLeader) {
            mUnderPlanTv.setVisibility(View.VISIBLE);
            planLine.setVisibility(View.VISIBLE);
        } else {
            mUnderPlanTv.setVisibility(View.GONE);
            planLine.setVisibility(View.GONE);
        }
    }


    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.returnLayout:
                    finish();
                    break;
                case R.id.mNotifyTv:
                    openActivity(NotificationSettingActivity.class);
                    break;
                case R.id.mUnderPlanTv:
                    openActivity(UnderConfigV2Activity.class);
                    break;
                case R.id.mJobTv:
                    openActivity(FreePlanListActivity.class);
                    break;
                case R.id.mAuthorizeTv:
                    openActivity(AuthorizeActivity.class);
                    break;
                case R.id.updatePsw:
                    openActivity(UpdatePasswordActivity.class);
                    break;
                case R.id.updateVersion:
                    // Three cases: an update was found, so the dialog opens with URL and memo;
                    // there is no result yet (null or empty URL), so the check runs again;
                    // otherwise the check finished without a newer version and a toast is shown.
                    if (isUpdate) {
                        showDonwloadDialog(mDownloadUrl, mMemo);
                    } else if (mDownloadUrl == null||mDownloadUrl.equals("")) {
                        verifyVersion();
                    }else {

                        showToastShort(getString(R.string.update_version_hint));
                    }
                    break;
                case R.id.outLine:
                    // Logout resets the cached update-cancel time, marks the stored session as not
                    // logged in, clears the push alias and the per-user message preference, then
                    // opens the login screen.
                    App.cancelUpdateTime = "";
                    Tsession mTsession = App.mDbUtils.findFirst(Selector.from(Tsession.class)
                            .where("userName", "=", App.mUserName));
                    // With no session row for this user there is nothing to mark, and the rest of
                    // logout still runs.
                    if(mTsession != null) {
                        mTsession.setIsLogining(0);
                        App.mDbUtils.update(mTsession, WhereBuilder.b("userName", "=", App.mUserName));
                    }

                    //退出时清空极光推送标记
                    Log.e(TAG, "Set alias.>>>>>>>>>>>>>>>>>");
                    // An empty alias goes through mHandler so the first push call and any timeout
                    // retry share one path; the message is queued, so setAlias runs only after
                    // this click handler returns.
                    mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS, ""));
                    SharedPreferencesUtil.clear("get_message_"+App.mUserName);

                    startActivity(new Intent(MySettingActivity.this, LoginActivityV2.class));
                    ActivityUtil.finishAll();

                    break;
            }
        }
    };

    /**
     * Resets the update state, then posts the installed version to the version endpoint and fills
     * isUpdate, mDownloadUrl and mMemo from the reply. Because mDownloadUrl is reset to null
     * first, a failed request or a non-zero status leaves the update row in its check-again state.
     */
    private void verifyVersion() {
        mNoticeTv.setVisibility(View.GONE);
        isUpdate = false;
        mDownloadUrl = null;
        LinkedHashMap<String, String> mParams = new LinkedHashMap<>();
        // The whole JSON request body is sent as a single string under this key.
        mParams.put("IOC_JUST_POST_ONE_STRING", getRequestJsonParams());
        InternetConfig config = new InternetConfig();
        config.setRequest_type(0);
        FastHttp.ajax("http://203.0.113.10:8804/WebInterface.aspx", mParams, config, new AjaxCallBack() {

            @Override
            public boolean stop() {
                return false;
            }

            @Override
            public void callBack(ResponseEntity responseEntity) {

                switch (responseEntity.getStatus()) {

                    case 0:
                        // 请求数据成功
                        try {
                            VersionInfo versionInfo = Utils.jsonToBean(
                                    responseEntity.getContentAsString(), new TypeToken<VersionInfo>() {
                                    }.getType());

                            // An update counts only when the server code is non-empty, parses to a
                            // number above the installed version code and comes with a URL; server
                            // "12" against installed 11 with a URL sets the update state, while
                            // "11" or an empty URL does not.
                            if (!TextUtils.isEmpty(versionInfo.getVersionCode()) && Integer.parseInt(versionInfo.getVersionCode()) > Utils.getAppVersionCode(MySettingActivity.this) && !TextUtils.isEmpty(versionInfo.getDownloadUrl())) {
                                // 有新版本
                                mNoticeTv.setVisibility(View.VISIBLE);
                                isUpdate = true;
                                mDownloadUrl = versionInfo.getDownloadUrl();
                                mMemo = versionInfo.getMemo();
                            } else {
                                // Marks the check as finished with no update, so later taps show
                                // the toast instead of checking again.
                                mDownloadUrl = "null";
                            }
                        } catch (Exception e) {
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
     * Builds the QUERY_Version request with SystemType 0, the installed version code as a string
     * and the version name. A failing put keeps the fields added before it, and the JSON is logged
     * before it is returned.
     */
    private String getRequestJsonParams() {
        JSONObject json = new JSONObject();
        try {
            json.put("command", "QUERY_Version");
            json.put("SystemType", 0);
            json.put("VersionCode", "" + Utils.getAppVersionCode(this));
            json.put("VersionName", Utils.getAppVersionName(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
        Ioc.getIoc().getLogger().e(json.toString());
        return json.toString();
    }

    /**
     * Hands the varargs to the shared Download_FD instance; the caller passes the URL first and
     * the memo second.
     */
    private void showDonwloadDialog(String... strings) {
        Download_FD download_fd = Download_FD.getInstance();
        download_fd.setStrings(strings);
        download_fd.setAlertDialogListener(this);
        download_fd.show(getSupportFragmentManager(), "Download_FD");
    }

    @Override
    public void onAlertAction(int requestCode, String... extras) {
    }

///////////////////////极光推送设置别名/////////////////////////////////////////////////////////////////////////

    private final String TAG = "JPush调试";

    /**
     * what code for alias messages handled by mHandler.
     */
    private final int MSG_SET_ALIAS = 1001;

    /**
     * Handles the alias result: code 0 logs success and calls JPushUtils.clearAlias, 6002 (timeout
     * per the log text) requeues the same alias through mHandler after 1000 ms, and any other code
     * is only logged.
     */
    private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            switch (code) {
                case 0:
                    String logs = "Set tag and alias success";
                    Log.e(TAG, logs+">>>>>>>>>>>>>>>>>>>"+alias);
                    JPushUtils.clearAlias();
                    break;
                case 6002:
                    logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
                    Log.e(TAG, logs);
                    mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_ALIAS, alias), 1000 * 1);
                    break;
                default:
                    logs = "Failed with errorCode = " + code;
                    Log.e(TAG, logs);
            }
        }
    };

    /**
     * Runs on the thread that created the activity; each MSG_SET_ALIAS message carries the alias
     * string in obj and passes it to JPushInterface.setAlias with mAliasCallback.
     */
    @SuppressLint("HandlerLeak")
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SET_ALIAS:
                    Log.e(TAG, "Set alias in handler.");
                    JPushInterface.setAlias(App.getContext(),(String)msg.obj,mAliasCallback);
                    break;
                default:
                    Log.e(TAG, "Unhandled msg - " + msg.what);
            }
        }
    };
}
