package com.torsalia.utils;

import android.util.Log;

public class XLog {
    private static final String TAG = "XLog";

    public static boolean mAddLog = false;

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        if (mAddLog) {
            Log.e(tag, "" + msg);
        }
    }
}
