/*
 * Bridges a WebView's file-upload requests and JavaScript alerts to a host Activity that is held
 * only through a weak reference. Each file-chooser entry point stores the page's callback in the
 * shared static WebUtil.mUploadMessage. It then starts an ACTION_GET_CONTENT picker with request
 * code FILECHOOSER_RESULTCODE, so the chosen file has to reach the page through that shared field.
 * If the activity is gone, the callback gets null at once and the field is cleared, so the page is
 * not left waiting. Alerts become native dialogs that confirm the JsResult when tapped.
 */
package com.quaneno.helper.webview;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.quaneno.helper.WebUtil;

import java.lang.ref.WeakReference;

public class CustomWebChromeClient extends WebChromeClient {
    /**
     * Request code for every picker launched here, which lets the activity's result handling tell
     * these results apart from its other requests.
     */
    public final static int FILECHOOSER_RESULTCODE = 1;
    /**
     * Weak, so the client does not keep a finished activity alive; it is also null after
     * destroy(), hence the two checks before each use.
     */
    private WeakReference<Activity> mContext;

    public CustomWebChromeClient(Activity context) {
        this.mContext = new WeakReference<>(context);
    }

    /**
     * After this call, every chooser request gets null immediately and every alert is confirmed
     * without a dialog.
     */
    public void destroy() {
        mContext = null;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                     FileChooserParams fileChooserParams) {
        WebUtil.mUploadMessage = filePathCallback;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);

        if (fileChooserParams != null
                && fileChooserParams.getAcceptTypes() != null
                && fileChooserParams.getAcceptTypes().length > 0
                && !TextUtils.isEmpty(fileChooserParams.getAcceptTypes()[0])) {
            intent.setType(fileChooserParams.getAcceptTypes()[0]);
        } else {
            intent.setType("*/*");
        }

        if (mContext != null && mContext.get() != null) {
            mContext.get().startActivityForResult(intent, FILECHOOSER_RESULTCODE);
        } else {
            WebUtil.mUploadMessage = null;
            // The callback still gets an answer, so the page's file input is released instead of
            // waiting forever.
            filePathCallback.onReceiveValue(null);
        }

        // Returning true tells WebView that this client owns filePathCallback and will answer it,
        // either through the picker result or with the null above.
        return true;
    }

    public void openFileChooser(ValueCallback<Uri> uploadMsg) {

        // A request that is still pending gets null before its callback is overwritten, so that
        // page does not hang on an upload that can no longer finish.
        if (WebUtil.mUploadMessage != null) {
            WebUtil.mUploadMessage.onReceiveValue(null);
        }

        WebUtil.mUploadMessage = uploadMsg;
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("*/*");

        if (mContext != null && mContext.get() != null) {
            mContext.get().startActivityForResult(i, FILECHOOSER_RESULTCODE);
        } else {
            WebUtil.mUploadMessage = null;
            uploadMsg.onReceiveValue(null);
        }
    }

    public void openFileChooser(ValueCallback uploadMsg, String acceptType) {

        if (WebUtil.mUploadMessage != null) {
            WebUtil.mUploadMessage.onReceiveValue(null);
        }
        WebUtil.mUploadMessage = uploadMsg;
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        // A null or empty accept type means any file type.
        i.setType(TextUtils.isEmpty(acceptType) ? "*/*" : acceptType);

        if (mContext != null && mContext.get() != null) {
            mContext.get().startActivityForResult(i, FILECHOOSER_RESULTCODE);
        } else {
            WebUtil.mUploadMessage = null;
            uploadMsg.onReceiveValue(null);
        }
    }

    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {

        if (WebUtil.mUploadMessage != null) {
            WebUtil.mUploadMessage.onReceiveValue(null);
        }

        WebUtil.mUploadMessage = uploadMsg;
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType(TextUtils.isEmpty(acceptType) ? "*/*" : acceptType);

        if (mContext != null && mContext.get() != null) {
            mContext.get().startActivityForResult(i, FILECHOOSER_RESULTCODE);
        } else {
            WebUtil.mUploadMessage = null;
            uploadMsg.onReceiveValue(null);
        }
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
        if (mContext != null && mContext.get() != null) {
            // The dialog confirms the result only through its single button.
            new AlertDialog.Builder(mContext.get()).setTitle("系统提示")
                    .setMessage(message)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            result.confirm();
                        }
                    })
                    .show();
        } else {
            result.confirm();
        }
        // Returning true suppresses WebView's own alert; the page waits until result is
        // confirmed.
        return true;
    }
}
