/*
 * Static helpers that build an Intent and start it from the given Activity: viewing a URI, placing
 * a call, sharing text through a chooser, launching a class with optional extras or for a result,
 * and starting or stopping a service. createLoadingDialog only builds a LoadingDialog with its
 * text; the caller shows it.
 */
package com.bralatia.king.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.bralatia.king.widget.LoadingDialog;

public class CallBackAction {

    public static void callBrowser(Activity mContext, String uriStr) {
        Intent intent = new Intent();
        Uri uri = Uri.parse(uriStr);
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(uri);
        mContext.startActivity(intent);
    }

    public static void callCaller(Activity mContext, String uriStr) {
        Intent intent = new Intent();
        Uri uri = Uri.parse(uriStr);
        // ACTION_CALL places the call directly instead of opening the dialer, so the app needs the
        // CALL_PHONE permission, and uriStr should be a tel: URI.
        intent.setAction(Intent.ACTION_CALL);
        intent.setData(uri);
        mContext.startActivity(intent);
    }

    public static void callShare(Activity mContext, String uriStr) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        // The raw string becomes the subject, and the text gets a fixed app suffix; the chooser is
        // titled with the activity's title.
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, uriStr);
        shareIntent.putExtra(Intent.EXTRA_TEXT, uriStr + "(分享自效能王 android移动端)");
        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(Intent.createChooser(
                shareIntent, mContext.getTitle()));
    }

    public static void callActivity(Activity mContext, Class<?> StartActivity) {
        Intent intent = new Intent(mContext, StartActivity);
        mContext.startActivity(intent);
    }

    public static void callService(Activity mContext, Class<?> StartService, Bundle bundle) {
        Intent intent = new Intent(mContext, StartService);
        intent.putExtras(bundle);
        mContext.startService(intent);
    }

    /**
     * The service is identified by the action string within this app's package.
     */
    public static void stopService(Activity mContext, String uriStr) {
        Intent intent = new Intent();
        intent.setAction(uriStr);
        intent.setPackage(mContext.getPackageName());
        mContext.stopService(intent);
    }

    public static void callActivity(Activity mContext, Class<?> StartActivity, Bundle bundle) {
        Intent intent = new Intent(mContext, StartActivity);
        intent.putExtras(bundle);
        mContext.startActivity(intent);
    }

    public static void callSetResultNoBundleActivity(Activity mContext, Class<?> StartActivity, int requestCode) {
        Intent intent = new Intent(mContext, StartActivity);
        mContext.startActivityForResult(intent, requestCode);
    }

    /**
     * The requestCode comes back to the calling activity's onActivityResult, which tells it which
     * launch returned.
     */
    public static void callSetResultBundleActivity(Activity mContext, Class<?> StartActivity, int requestCode, Bundle bundle) {
        Intent intent = new Intent(mContext, StartActivity);
        intent.putExtras(bundle);
        mContext.startActivityForResult(intent, requestCode);
    }

    public static LoadingDialog createLoadingDialog(Context context, String msg) {
        LoadingDialog mDialog = new LoadingDialog(context);
        mDialog.setText(msg);
        return mDialog;
    }

}
