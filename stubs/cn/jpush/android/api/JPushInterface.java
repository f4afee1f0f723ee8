// Stand-in for the push service SDK (cn.jpush.android.api.JPushInterface); the push service can't be had here.
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Plain stand-in: no connection to a push server is made. It keeps the alias and the notification
 * builders the app sets, answers setAlias as a successful registration does, and lets a pushed
 * custom message be delivered to the app with {@link #deliverMessage}, as the broadcast that the
 * app's receiver is registered for.
 */
public class JPushInterface {
    private static final String TAG = "JPushInterface";

    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

    private static Context sContext;
    private static boolean sDebugMode;
    private static String sAlias;
    private static final Map<Integer, BasicPushNotificationBuilder> sBuilders = new HashMap<>();

    public static void init(Context context) {
        sContext = context.getApplicationContext();
        log("init " + sContext.getPackageName());
    }

    public static void setDebugMode(boolean debug) {
        sDebugMode = debug;
    }

    /**
     * Keeps the alias and answers the callback on the main thread with code 0, the alias and no
     * tags. A null or empty alias clears it.
     */
    public static void setAlias(Context context, final String alias, final TagAliasCallback callback) {
        if (sContext == null) {
            sContext = context.getApplicationContext();
        }
        sAlias = alias;
        log("setAlias " + alias);
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.gotResult(0, alias, Collections.<String>emptySet());
            }
        });
    }

    public static void setPushNotificationBuilder(Integer builderId, BasicPushNotificationBuilder builder) {
        sBuilders.put(builderId, builder);
    }

    /** The alias last set, or null. */
    public static String getAlias() {
        return sAlias;
    }

    /**
     * Delivers a pushed custom message to the app: sends ACTION_MESSAGE_RECEIVED, in the app's
     * package and category, with the message text and the extras JSON.
     */
    public static void deliverMessage(Context context, String message, String extras) {
        String pkg = context.getPackageName();
        Intent intent = new Intent(ACTION_MESSAGE_RECEIVED);
        intent.addCategory(pkg);
        intent.setPackage(pkg);
        intent.putExtra(EXTRA_MESSAGE, message);
        intent.putExtra(EXTRA_EXTRA, extras);
        log("deliver " + extras);
        context.sendBroadcast(intent);
    }

    private static void log(String msg) {
        if (sDebugMode) {
            Log.d(TAG, msg);
        }
    }
}
