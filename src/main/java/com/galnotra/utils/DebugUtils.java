/*
 * Logs debug text under one fixed tag; a null message logs as "null".
 */
package com.galnotra.utils;

import android.util.Log;

public class DebugUtils {

    private static final String TAG = "galnotra";

    public static void myLog(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }
}
