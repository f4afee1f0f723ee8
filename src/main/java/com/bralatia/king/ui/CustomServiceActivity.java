/*
 * Shows a customer-service chat page inside a web view built by IMHelper and loaded from a URL the
 * server returns. onCreate inflates the layout, tints the title bar, builds the web view in
 * initView and then requests the URL in initData. Leaving goes through onBackPressed, which hides
 * the web view, shows a closing dialog and starts a short background countdown. The countdown
 * posts its messages to the main-thread handler, and that handler finishes the activity.
 */
package com.bralatia.king.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.pc.ioc.internet.AjaxCallBack;
import com.android.pc.ioc.internet.FastHttp;
import com.android.pc.ioc.internet.InternetConfig;
import com.android.pc.ioc.internet.ResponseEntity;
import com.bralatia.king.R;
import com.bralatia.king.config.App;
import com.bralatia.king.util.LogUtil;
import com.quaneno.helper.webview.CustomWebChromeClient;
import com.quaneno.helper.IMHelper;
import com.quaneno.helper.webview.IMWebView;

import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomServiceActivity extends BaseActivity implements View.OnClickListener {
    /**
     * The what code of messages from the countdown thread; msg.obj carries the remaining count as
     * an Integer.
     */
    private static final int COUNT_DOWN = 101;
    /**
     * 客服平台分配的ID
     */
    private static final int IM_SERVICE_ID = 0;
    private CustomWebChromeClient mClient;
    private TextView backText;
    private TextView mReturnTv;
    private int isBack = 1;
    private View dialog;
    private TextView message;
    private IMWebView imWebView;
    private RelativeLayout mWebViewLayout;
    /**
     * Created on the main thread, so countdown view updates run here and not on the worker thread.
     * A count of zero or more sets the dialog text; a negative count hides the dialog and finishes
     * the activity.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case COUNT_DOWN:
                    int time = (Integer) msg.obj;
                    if (time >= 0) {
                        message.setText("\u611f\u8c22\u60a8\u7684\u652f\u6301");
                    } else {
                        dialog.setVisibility(View.GONE);
                        finish();
                    }
                    break;
                default:
                    break;
            }

            super.handleMessage(msg);
        }
    };

    private void initView() {
        backText = (TextView) findView(R.id.backText);
        mReturnTv = (TextView) findView(R.id.mReturnTv);
        dialog = findView(R.id.dialog_close);
        message = (TextView) findView(R.id.message);

        mWebViewLayout = (RelativeLayout) findView(R.id.mWebViewLayout);
        // Built for service ID 0 and added to fill mWebViewLayout; onDestroy destroys it.
        imWebView = IMHelper.TongBao(IM_SERVICE_ID, 1).setDebug(true).createWebView(CustomServiceActivity.this);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        imWebView.setLayoutParams(params);
        mWebViewLayout.addView(imWebView);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_service);
        RelativeLayout mRvTitlebar = (RelativeLayout) findViewById(R.id.titleBar);
        mRvTitlebar.setBackgroundColor(App.themeColor);
        initView();
        initData();
    }

    private void initData() {
        // The dialog starts hidden and is only shown by sendMessage.
        dialog.setVisibility(View.GONE);
        backText.setText(getString(R.string.customer_service));
        mReturnTv.setOnClickListener(this);
        getCustomerServiceURL();
    }

    private void sendMessage() {
        dialog.setVisibility(View.VISIBLE);
        message.setText("\u611f\u8c22\u60a8\u7684\u652f\u6301");
        new Thread() {
            public void run() {
                // Trace: the count starts at 0, so after one second the handler gets 0 and sets
                // the text. The loop then ends at -1, and the extra -1 message closes the screen
                // about one second after back is pressed.
                int time = 0;
                try {
                    while (time >= 0) {
                        Thread.sleep(1000);
                        handler.obtainMessage(COUNT_DOWN, time).sendToTarget();
                        time--;
                    }
                    handler.obtainMessage(COUNT_DOWN, -1).sendToTarget();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                super.run();
            }
        }.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        imWebView.destroy();
    }

    private LinkedHashMap<String, String> getCustomerPostString() {
        LinkedHashMap<String, String> param = new LinkedHashMap<String, String>();
        // The request is a single JSON object holding the session and the command, stored as the
        // only entry of the parameter map.
        JSONObject mParentJson = new JSONObject();
        try {
            mParentJson.put("sessionId", App.mSession);
            mParentJson.put("command", "SYSTEM_GET_CustomerServiceURL");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        param.put("IOC_JUST_POST_ONE_STRING", mParentJson.toString());
        return param;
    }

    private void getCustomerServiceURL() {
        InternetConfig config = new InternetConfig();
        config.setRequest_type(0);
        FastHttp.ajax("http://203.0.113.10:8804/WebInterface.aspx", getCustomerPostString(), config, new AjaxCallBack() {

            @Override
            public boolean stop() {
                return false;
            }

            @Override
            public void callBack(ResponseEntity responseEntity) {
                // Called for every response status, before the branch.
                dismissWaitingDialogV2();
                switch (responseEntity.getStatus()) {
                    // For status 0, the response body is used as the chat URL as-is. Any other
                    // status shows the fixed error toast and leaves the web view unloaded.
                    case 0:
                        LogUtil.e("URL--------->", responseEntity.getContentAsString());
                        imWebView.loadUrl(responseEntity.getContentAsString());
                        break;
                    default:
                        showToast("\u7f51\u7edc\u5f02\u5e38");
                        break;
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mReturnTv:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back never finishes directly: the web view is hidden, and the countdown started by
        // sendMessage ends the activity.
        imWebView.setVisibility(View.GONE);
        sendMessage();
    }

    /**
     * 处理IM的返回请求
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded to IMHelper after the base class handles it.
        IMHelper.onActivityResult(requestCode, resultCode, data);
    }
}
