/*
 * Posts a prepared parameter map to the fixed web interface and routes the response to an
 * InternetCallBack. A zero status passes the body text to onInternetCallBack. Any other status
 * shows a network-error toast and calls onError. The cancel flag is polled through the AJAX stop
 * hook.
 */
package com.bralatia.king.api;

import com.android.pc.ioc.app.Ioc;
import com.android.pc.ioc.internet.AjaxCallBack;
import com.android.pc.ioc.internet.FastHttp;
import com.android.pc.ioc.internet.InternetConfig;
import com.android.pc.ioc.internet.ResponseEntity;
import com.bralatia.king.R;
import com.bralatia.king.config.App;
import com.bralatia.king.util.ABViewUtil;

import java.util.LinkedHashMap;

/**
 * HTTP请求类
 */
public class HttpRequest {

    /**
     * Read by stop() while the request runs; setCancel(true) makes stop return true.
     */
    private boolean cancel = false;
    private InternetCallBack onInternetCallBack;

    public HttpRequest(InternetCallBack callBack) {
        onInternetCallBack = callBack;
        cancel = false;
    }

    public void post(LinkedHashMap<String, String> params) {
        InternetConfig config = new InternetConfig();
        // 0: POST
        config.setRequest_type(0);

        // The map is sent as-is; the API classes put their whole JSON payload in one entry.
        FastHttp.ajax("http://203.0.113.10:8804/WebInterface.aspx", params, config, new AjaxCallBack() {
            @Override
            public boolean stop() {

                return cancel;
            }

            @Override
            public void callBack(ResponseEntity content) {

                // Every response body is logged before its status is checked.
                Ioc.getIoc().getLogger().e("content===num== ===+++++++++++>>" + content.getContentAsString());

                // Both branches tolerate a null callback. The toast is shown even when no callback
                // is registered.
                switch (content.getStatus()) {
                    case 0:
                        // 回调信息
                        if (onInternetCallBack != null) {
                            onInternetCallBack.onInternetCallBack(content.getContentAsString());
                        }
                        break;

                    default:
                        ABViewUtil.showViewToastTextSquare(App.app, R.drawable.prompt_icon_cry, "网络异常");
                        if (onInternetCallBack != null) {
                            onInternetCallBack.onError();
                        }
                        break;
                }
            }
        });
    }

    /**
     * 取消请求
     */
    public void setCancel(boolean cancel) {
        // Flipping this back to false lets a later post on the same instance run without being
        // stopped.
        this.cancel = cancel;
    }

    public interface InternetCallBack {
        void onInternetCallBack(String response);

        void onError();
    }
}
