package com.bralatia.king.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * The stack of open activities, so that logging out or a forced re-login can close them all.
 */
public class ActivityUtil {

    private static final List<Activity> atyList = new LinkedList<Activity>();

    public static void add(Activity activity) {
        if (!atyList.contains(activity)) {
            atyList.add(activity);
        }
    }

    public static void remove(Activity activity) {
        atyList.remove(activity);
    }

    public static List<Activity> getAtyList() {
        return atyList;
    }

    /** Finishes every open activity and empties the stack. */
    public static void finishAll() {
        // A copy, because finishing may call remove() on the list.
        for (Activity activity : new ArrayList<Activity>(atyList)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        atyList.clear();
    }

    /** Finishes every open activity, then ends the app's process. */
    public static void finishKill() {
        finishAll();
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
