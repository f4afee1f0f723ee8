// Stand-in for the push service SDK's notification builder (cn.jpush.android.api); the push service can't be had here.
package cn.jpush.android.api;

import android.content.Context;

/**
 * Holds how a pushed notification is shown: icon, flags and defaults of the Notification.
 */
public class BasicPushNotificationBuilder {
    public int statusBarDrawable;
    public int notificationFlags;
    public int notificationDefaults;

    public BasicPushNotificationBuilder(Context context) {
    }
}
