/*
 * Singleton wrapper over the "local_storage" SharedPreferences file, always opened with the
 * application context. getInstance is synchronized and builds a new instance only when none exists
 * or the application context differs. setItem writes with commit, which blocks until the value is
 * saved.
 */
package com.torsalia.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Persistent string key/value store; a missing key reads as "".
 */
public class LocalStorage {
    private static LocalStorage _instance;

    private final Context _ctx;
    private final SharedPreferences _prefs;

    private LocalStorage(Context ctx) {
        _ctx = ctx;
        _prefs = ctx.getSharedPreferences("local_storage", Context.MODE_PRIVATE);
    }

    public static synchronized LocalStorage getInstance(Context ctx) {
        // Using the application context keeps an activity from being held by the static instance.
        Context appCtx = ctx.getApplicationContext();
        if (_instance == null || _instance._ctx != appCtx) {
            _instance = new LocalStorage(appCtx);
        }
        return _instance;
    }

    public String getItem(String key) {
        return _prefs.getString(key, "");
    }

    public void setItem(String key, String value) {
        _prefs.edit().putString(key, value).commit();
    }
}
