package com.bralatia.king.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.bralatia.king.config.App;

import java.util.Map;

/**
 * Static access to the app's SharedPreferences through the application context (App.getContext(),
 * set first thing in App.onCreate).
 * <p>
 * get/has/set/clear work on a named preference file; getInt/setInt and getBoolean/setBoolean on
 * the default file; setString on a file of its own, so that a text value never replaces an int
 * of the same key (MainActivity stores "themeColor" both ways).
 */
public class SharedPreferencesUtil {

    private static final String DEFAULT_FILE = "king_config";
    private static final String STRING_FILE = "king_config_string";

    private static SharedPreferences prefs(String name) {
        return App.getContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /** Value of key in file name, "" when absent. */
    public static String get(String name, String key) {
        return prefs(name).getString(key, "");
    }

    public static boolean has(String name, String key) {
        return prefs(name).contains(key);
    }

    /** Stores every entry of map in file name; other keys of the file stay. */
    public static void set(String name, Map<String, String> map) {
        SharedPreferences.Editor editor = prefs(name).edit();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            editor.putString(entry.getKey(), entry.getValue());
        }
        editor.commit();
    }

    /** Removes every key of file name. */
    public static void clear(String name) {
        prefs(name).edit().clear().commit();
    }

    public static int getInt(String key, int defValue) {
        return prefs(DEFAULT_FILE).getInt(key, defValue);
    }

    public static void setInt(String key, int value) {
        prefs(DEFAULT_FILE).edit().putInt(key, value).commit();
    }

    public static void setString(String key, String value) {
        prefs(STRING_FILE).edit().putString(key, value).commit();
    }

    public static boolean getBoolean(Context context, int mode, String key, boolean defValue) {
        return context.getSharedPreferences(DEFAULT_FILE, mode).getBoolean(key, defValue);
    }

    public static void setBoolean(Context context, int mode, String key, boolean value) {
        context.getSharedPreferences(DEFAULT_FILE, mode).edit().putBoolean(key, value).commit();
    }
}
