/*
 * WebView subclass that sets up scrolling, JavaScript, zoom, file access, DOM and database
 * storage, and the app cache when it is constructed. It also records the last URL passed to
 * loadUrl.
 */
package com.quaneno.helper.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class IMWebView extends WebView {
    private static final String APP_CACHE_DIRNAME = "customWebView";
    private String mUrl = "";

    /**
     * Both shorter constructors chain here with the default WebView style, so initalizeProperty
     * runs once per instance whichever constructor is used.
     */
    public IMWebView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        initalizeProperty();
    }

    public IMWebView(Context context) {
        this(context, null, android.R.attr.webViewStyle);
    }

    public IMWebView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, android.R.attr.webViewStyle);
    }

    @Override
    public void loadUrl(String url) {
        mUrl = url;
        super.loadUrl(url);
    }

    /**
     * Runs from the constructor, so an override here runs before the subclass's own fields are
     * initialized.
     */
    @SuppressLint("SetJavaScriptEnabled")
    protected void initalizeProperty() {
        // 隐藏滚动条
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);

        // Also removes the overscroll effect at the content edges.
        setOverScrollMode(View.OVER_SCROLL_NEVER);

        WebSettings webSettings = this.getSettings();
        //Javascript交互
        webSettings.setJavaScriptEnabled(true);
        //缓存
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        //将整目前窗口适合整个WebView
        webSettings.setUseWideViewPort(true);
        //支持缩放
        webSettings.setSupportZoom(true);
        //允许访问文件
        webSettings.setAllowFileAccess(true);
        //打开新窗口
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        //启用DOM存储
        webSettings.setDomStorageEnabled(true);
        //启用数据库存储
        webSettings.setDatabaseEnabled(true);
        // This one directory serves as both the database path and the app-cache path below.
        String cacheDirPath = this.getContext().getFilesDir().getAbsolutePath() + APP_CACHE_DIRNAME;
        Log.i("cachePath", cacheDirPath);
        //设置数据库缓存路径
        webSettings.setDatabasePath(cacheDirPath);
        //设置web缓存路径
        webSettings.setAppCachePath(cacheDirPath);
        //开启应用缓存功能
        webSettings.setAppCacheEnabled(true);
        Log.i("databasepath", webSettings.getDatabasePath());
    }
}
