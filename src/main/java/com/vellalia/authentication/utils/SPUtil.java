/*
 * Persists single primitive values in Android shared preferences, with one private preferences
 * file per key: the key names both the file and the entry inside it. Writes use apply, so they
 * return before the change reaches disk.
 */
package com.vellalia.authentication.utils;

import android.app.Activity;
import android.content.Context;

public class SPUtil {
    public static void setStringSP(Activity activity, String key, String value) {
        activity.getSharedPreferences(key, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    /**
     * An unset key reads back as null here; the int and boolean getters fall back to 0 and false.
     */
    public static String getStringSP(Activity activity, String key) {
        return activity.getSharedPreferences(key, Context.MODE_PRIVATE).getString(key, null);
    }

    public static void setIntSP(Activity activity, String key, int value) {
        activity.getSharedPreferences(key, Context.MODE_PRIVATE).edit().putInt(key, value).apply();
    }

    public static int getIntSP(Activity activity, String key) {
        return activity.getSharedPreferences(key, Context.MODE_PRIVATE).getInt(key, 0);
    }

    public static void setBooleanSP(Activity activity, String key, boolean value) {
        activity.getSharedPreferences(key, Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
    }

    public static boolean getBooleanSP(Activity activity, String key) {
        return activity.getSharedPreferences(key, Context.MODE_PRIVATE).getBoolean(key, false);
    }

    /**
     * Clears every entry in the file named by key, which through these setters holds only that one
     * key.
     */
    public static void cleanSPData(Activity activity, String key) {
        activity.getSharedPreferences(key, Context.MODE_PRIVATE).edit().clear().apply();
    }
}
