/*
 * Keeps one alias string in the JPUSH_ALIAS preference store under the key alias. setAlias writes
 * it and clearAlias empties the whole store. hasAlias is true only when a stored alias equals the
 * given session id.
 */
package com.bralatia.king.util;

import java.util.HashMap;
import java.util.Map;

public class JPushUtils {

    private static final String JPUSH_SHARE = "JPUSH_ALIAS";
    private static final String JPUSH_ALIAS = "alias";

    public static void setAlias(String sessionID) {
        Map<String, String> map = new HashMap<>();
        map.put(JPUSH_ALIAS, sessionID);
        SharedPreferencesUtil.set(JPUSH_SHARE, map);
    }


    public static void clearAlias() {
        SharedPreferencesUtil.clear(JPUSH_SHARE);
    }

    public static boolean hasAlias(String sessionID) {
        if (SharedPreferencesUtil.has(JPUSH_SHARE, JPUSH_ALIAS)) {
            String id = SharedPreferencesUtil.get(JPUSH_SHARE, JPUSH_ALIAS);
            if (id.equals(sessionID)) {
                return true;
            }
        }
        return false;
    }
}
