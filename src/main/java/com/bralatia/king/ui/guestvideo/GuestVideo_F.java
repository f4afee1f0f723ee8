/*
 * Fragment that shows a course web page in a WebView and hands navigation back to native screens.
 * onCreateView inflates the layout, themes the title bar, enables JavaScript, zoom and a wide
 * viewport, loads the page and installs a WebViewClient. That client turns custom-scheme links
 * into CourseDetailActivity launches. It also pushes the access token into the page after every
 * finished load. A tap on the guest layout opens MyCourseActivity.
 */
package com.bralatia.king.ui.guestvideo;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.bralatia.king.R;
import com.bralatia.king.config.App;
import com.bralatia.king.ui.BaseFragment;

import java.text.MessageFormat;

/**
 * Description：学习
 */
public class GuestVideo_F extends BaseFragment {

    WebView webView;

    public static GuestVideo_F newInstance() {
        GuestVideo_F fragment = new GuestVideo_F();
        return fragment;
    }

    public GuestVideo_F() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_guest_video, container, false);
        RelativeLayout titleBarLayout = (RelativeLayout)findView(view,R.id.titleBarLayout);
        titleBarLayout.setBackgroundColor(App.themeColor);

        FrameLayout guestLayout = (FrameLayout)findView(view, R.id.guestLayout);


         webView  = (WebView) findView(view, R.id.courseWebView);

        webView.setWebChromeClient(new WebChromeClient());


        WebSettings webset = webView.getSettings();
        // JavaScript must be enabled for the java2js call in onPageFinished to run.
        webset.setJavaScriptEnabled(true);
        webset.setSupportZoom(true);
        webset.setBuiltInZoomControls(true);
        webset.setDisplayZoomControls(true);
        webset.setUseWideViewPort(true);
        webset.setUseWideViewPort(true);
        webset.setAllowFileAccess(true);
        webset.setJavaScriptCanOpenWindowsAutomatically(true);
        webset.setEnableSmoothTransition(true);
        webset.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.loadUrl("https://testapi.example/zhike/index.html#ACCESS_TOKEN_PLACEHOLDER");

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Ordinary links return false so the WebView loads them itself. Only the jhwy
                // scheme is taken over, and returning true keeps the WebView from loading it.
                if (!url.startsWith("jhwy://")) {
                    return false;
                }
                Intent intent = new Intent(getActivity(),CourseDetailActivity.class);
                String cc = url.replace("jhwy://", "");
                intent.putExtra("plotId",url.replace("jhwy://", ""));
                startActivity(intent);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // In MessageFormat a doubled single quote is a literal quote, so the pattern
                // yields javascript:java2js('<token>') and passes the token as a JS string
                // argument. This runs after each finished page load.
                webView.loadUrl(MessageFormat.format("javascript:java2js(''{0}'')", "ACCESS_TOKEN_PLACEHOLDER"));
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }
        });


        guestLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(),MyCourseActivity.class));
            }
        });

        return view;
    }


    @Override
    protected void lazyLoad() {

    }


}
