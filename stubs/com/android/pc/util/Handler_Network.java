// Stand-in for the com.android.pc IoC framework: network state checks.
package com.android.pc.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class Handler_Network {

    /** True when any network is connected. */
    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = manager(context).getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** True when Wi-Fi is connected. */
    public static boolean checkWifiNetwork(Context context) {
        NetworkInfo info = manager(context).getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return info != null && info.isConnected();
    }

    private static ConnectivityManager manager(Context context) {
        return (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }
}
