/*
 * Each method writes "name = key" under one fixed tag at its log level, but only while Debug is
 * true; Debug starts false, so nothing is logged before setDebug(true).
 */
package com.vellalia.authentication.utils;

import android.util.Log;

public class LeyoLogUtil {
    private static String TAG = "leyo_real_name";
    private static boolean Debug;

    public static void setDebug(boolean debug) {
        Debug = debug;
    }

    public static void logI(String name, String key) {
        if (Debug) {
            Log.i(TAG, name + " = " + key);
        }
    }

    public static void logV(String name, String key) {
        if (Debug) {
            Log.v(TAG, name + " = " + key);
        }
    }

    public static void logE(String name, String key) {
        if (Debug) {
            Log.e(TAG, name + " = " + key);
        }
    }

}
