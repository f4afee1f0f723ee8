// Stand-in for the com.android.pc IoC framework: typed values in the application's SharedPreferences.
package com.android.pc.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.pc.ioc.app.Ioc;

public class Handler_SharedPreferences {

    /** Stores String, Integer, Long, Float and Boolean values as such, others as their text; null removes the key. */
    public static void saveObject(String file, String key, Object value) {
        SharedPreferences.Editor editor = prefs(file).edit();
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            editor.putString(key, value.toString());
        }
        editor.commit();
    }

    /** The stored value with its type (an int comes back as Integer), or null. */
    public static Object readObject(String file, String key) {
        return prefs(file).getAll().get(key);
    }

    private static SharedPreferences prefs(String file) {
        return Ioc.getIoc().getApplication().getSharedPreferences(file, Context.MODE_PRIVATE);
    }
}
