/*
 * Builds the query URL for a web chat page, hosts it in a WebView and relays file-chooser results
 * back to the page. A static factory creates the shared instance and sets its server host. Setters
 * fill fields, then build() or createWebView() assembles the URL through makeURL, putParam and
 * parseExtraParams. createWebView also stores the activity in a static weak reference, which the
 * static onActivityResult reads together with the upload callback held in WebUtil.
 */
package com.quaneno.helper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.quaneno.helper.webview.CustomWebChromeClient;
import com.quaneno.helper.webview.CustomWebViewClient;
import com.quaneno.helper.webview.IMWebView;
import com.quaneno.utils.FileUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class IMHelper {

    private static final String NAME = "IMHelper";
    private static final double CHAT_ADP_VERSION = 1.0;
    /**
     * Shared instance, replaced by each factory call; every setter returns it, so chained calls
     * act on the newest instance.
     */
    private static IMHelper helper = null;
    /**
     * Static so that the static onActivityResult can reach the activity passed to createWebView;
     * weak so the helper does not keep that activity alive.
     */
    private static WeakReference<Activity> mActivity;
    private Logger logger = Logger.getLogger(NAME);
    private int mChannelId = 0; // 频道 ID
    private int mPlatId = 0; // 平台 ID
    private String mServerHost = ""; // 服务器
    private String mServicerName = ""; // 客服名称
    private String mRefererPage = ""; // 用户访问前页面地址
    private String mCurrentPage = ""; // 用户当前页面地址
    private String mAdp = "mobile"; // 是否为手机端，手机端:mobile
    private String mMobilesub = ""; // 手机端APP名称
    private Boolean mForce = false; // 是否强制接入，默认否
    private Boolean mDebug = false; // 是否调试模式
    private HashMap<String, Object> mExtraParams; // 附加信息
    private IMWebView mWebview = null;

    private IMHelper(int channelId, int platId) {
        this.mChannelId = channelId;
        this.mPlatId = platId;
    }

    public IMHelper setDebug(Boolean value) {
        this.mDebug = value;
        return helper;
    }

    public static IMHelper getConfig() {
        return helper;
    }

    /**
     * Replaces the shared instance and sets the host used as the URL prefix; the other factory
     * differs only in that host.
     */
    public static IMHelper TongBao(int channelId, int platId) {
        helper = new IMHelper(channelId, platId);
        helper.mServerHost = "https://im-a.example/support/chatadp.php/";
        return helper;
    }

    public static IMHelper KuaiXin(int channelId, int platId) {
        helper = new IMHelper(channelId, platId);
        helper.mServerHost = "https://im-b.example/support/chatadp.php/";
        return helper;
    }

    // 设置额外参数
    public IMHelper setExtraData(HashMap<String, Object> array) {
        this.mExtraParams = array;
        return helper;
    }

    // 设置客服名称
    public IMHelper setServicerName(String value) {
        mServicerName = value;
        return helper;
    }

    // 强制接入会话
    public IMHelper setForce(Boolean force) {
        this.mForce = force;
        return helper;
    }

    // 设置用户访问前页面地址
    public IMHelper setRefererPage(String refererPage) {
        this.mRefererPage = refererPage;
        return helper;
    }

    // 设置用户当前页面地址
    public IMHelper setCurrentPage(String url) {
        this.mCurrentPage = url;
        return helper;
    }

    // 构建 URL
    public String build() {
        String error = checkError();
        // A missing mobilesub only logs a warning; the URL is still built, with an empty value for
        // it.
        if (!error.isEmpty()) {
            logger.log(Level.WARNING, error);
        }
        mAdp = "mobile";
        return makeURL();
    }

    private String makeURL() {
        // The URL is the host, then "?", then key=value pairs in a fixed order. With channel 3 and
        // plat 7 it begins host?adp=mobile&channel_id=3&plat_id=7&ids=3&. Text values are
        // URL-encoded as UTF-8, while numbers and booleans appear as adp_ver=1.0 and force=false.
        StringBuffer _url = new StringBuffer(mServerHost);
        _url.append("?");
        try {
            info("build _extraParams");
            putParam(_url, "adp", mAdp, false);
            putParam(_url, "channel_id", mChannelId, false);
            putParam(_url, "plat_id", mPlatId, false);
            putParam(_url, "ids", mChannelId, false);
            putParam(_url, "servername", URLEncoder.encode(mServicerName, "UTF-8"), false);
            putParam(_url, "vpage", URLEncoder.encode(mRefererPage, "UTF-8"), false);
            putParam(_url, "rpage", URLEncoder.encode(mCurrentPage, "UTF-8"), false);
            putParam(_url, "adp_ver", CHAT_ADP_VERSION, false);
            putParam(_url, "force", mForce, false);
            // Last pair, so isLast suppresses the trailing "&"; the whole extra string is encoded
            // as one value, which turns its own & and = into %26 and %3D.
            putParam(_url, "extra_data", URLEncoder.encode(parseExtraParams(), "UTF-8"), true);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        info("loadURL", "=", _url.toString());
        return _url.toString();
    }

    private String parseExtraParams() {
        if (mExtraParams == null) {
            mExtraParams = new HashMap<>();
        }
        // Writes mobilesub into the very map passed to setExtraData, overwriting any entry under
        // that key.
        mExtraParams.put("mobilesub", mMobilesub);

        StringBuffer _extraParamsString = new StringBuffer();//附加信息字符串

        // Joins the entries as key=value with "&" between them, in unspecified HashMap order, so
        // {a=1, mobilesub=x} may give a=1&mobilesub=x. Values are not encoded here.
        Iterator<Map.Entry<String, Object>> iterator = mExtraParams.entrySet().iterator();
        while (iterator.hasNext()) {

            if (_extraParamsString.length() > 0) {
                _extraParamsString.append("&");
            }
            Map.Entry<String, Object> entry = iterator.next();
            _extraParamsString.append(entry.getKey());
            _extraParamsString.append("=");
            _extraParamsString.append(entry.getValue());
        }

        return _extraParamsString.toString();
    }

    /**
     * Appends key=value, followed by "&" unless isLast; a null value is appended as the text
     * "null".
     */
    private void putParam(StringBuffer url, String key, Object value, Boolean isLast) {
        url.append(key);
        url.append("=");
        url.append(value);
        url.append(isLast ? "" : "&");
        info(key, "=", value);
    }

    private String checkError() {
        StringBuffer s = new StringBuffer();
        if (mMobilesub.equals("")) {
            s.append("mobilesub can not be empty , call method setMobileSub(string)");
        }

        return s.toString();
    }

    public IMHelper setMobileSub(String a_mobilesub) {
        mMobilesub = a_mobilesub;
        return helper;
    }

    private void info(Object... value) {
        // Logs only in debug mode, joining the arguments with no separator, so info("adp", "=",
        // "mobile") logs adp=mobile.
        if (mDebug) {
            int size = value.length;
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < size; i++) {
                sb.append(value[i]);
            }

            logger.log(Level.INFO, sb.toString());
        }
    }

    /**
     * 创建web view
     */
    public IMWebView createWebView(final Activity activity) {
        mActivity = new WeakReference<>(activity);
        // Sets mobilesub from the package name before build(), so the checkError warning does not
        // fire on this path.
        mMobilesub = activity.getApplicationContext().getPackageName();
        // The WebView and the chrome client below both get the activity itself.
        mWebview = new IMWebView(activity);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mWebview.setLayoutParams(params);

        CustomWebChromeClient mClient = new CustomWebChromeClient(activity);
        mWebview.setWebChromeClient(mClient);
        mWebview.setWebViewClient(new CustomWebViewClient());

        // Loading starts at once, so every setter must run before createWebView.
        mWebview.loadUrl(build());
        return mWebview;
    }

    /**
     * activity 回调
     */
    public static boolean onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Other request codes return true untouched; this branch answers the pending upload
        // callback once and then clears it.
        if (requestCode == CustomWebChromeClient.FILECHOOSER_RESULTCODE) {
            if (null == WebUtil.mUploadMessage) return false;
            Uri result = null;
            if (intent != null) {
                Activity act = mActivity.get();
                // A result is taken only when the chooser returned OK with data; a cancel or a
                // missing intent leads to a null answer.
                if (resultCode == Activity.RESULT_OK) {
                    result = intent.getData();
                }
            }

            // Each failure path sends null so the page's chooser is released, clears the callback
            // and returns false.
            if (result == null) {
                WebUtil.mUploadMessage.onReceiveValue(null);
                WebUtil.mUploadMessage = null;
                return false;
            }

            // Converts the content Uri to a file path and back to a file Uri; an empty path is
            // treated like having no result.
            String realPath = FileUtils.getPath(mActivity.get(), result);
            if (TextUtils.isEmpty(realPath)) {
                WebUtil.mUploadMessage.onReceiveValue(null);
                WebUtil.mUploadMessage = null;
                return false;
            }
            Uri uri = Uri.fromFile(new File(realPath));
            // Lollipop and later expect an array of Uris, while earlier versions expect a single
            // Uri.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                WebUtil.mUploadMessage.onReceiveValue(new Uri[]{uri});
            } else {
                WebUtil.mUploadMessage.onReceiveValue(uri);
            }
            WebUtil.mUploadMessage = null;
        }
        return true;
    }
}
