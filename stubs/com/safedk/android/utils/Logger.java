package com.safedk.android.utils;

import android.util.Log;

/**
 * Stand-in for SafeDK's logger: logs at debug level.
 */
public class Logger {

    public static void d(String message) {
        Log.d("SafeDK", message);
    }
}
