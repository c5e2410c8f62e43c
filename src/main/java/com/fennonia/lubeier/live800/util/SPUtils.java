/*
 * Wraps the private "live800" preferences file in a lazily created single instance with string get
 * and put.
 */
package com.fennonia.lubeier.live800.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.fennonia.lubeier.constant.MyApp;

/**
 * Preferences of the chat demo screen, kept in their own file.
 */
public class SPUtils {
    private static SPUtils instance;
    private SharedPreferences sp;

    private SPUtils() {
        // Needs MyApp.onCreate to have run, since the file is opened from the application context.
        sp = MyApp.getApplication().getSharedPreferences("live800", Context.MODE_PRIVATE);
    }

    public static SPUtils getInstance() {
        if (instance == null) {
            instance = new SPUtils();
        }
        return instance;
    }

    public String get(String key) {
        // A missing key reads as an empty string, never null.
        return sp.getString(key, "");
    }

    public void putApply(String key, String value) {
        // apply writes in the background, but a read right after already sees the new value.
        sp.edit().putString(key, value).apply();
    }
}
