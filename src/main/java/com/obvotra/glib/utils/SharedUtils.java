/*
 * Wraps one private SharedPreferences file, "shared_pref", with string get, save and remove
 * helpers. Writes use apply, so they show up in memory at once and reach disk in the background.
 * removeAllData deletes every key except a fixed keep list (launcher image and time, history,
 * coordinates and a reserved key), and removeSharePreferences refuses to delete that reserved key.
 */
package com.obvotra.glib.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.List;

public class SharedUtils {

    public static void saveData(Context context, String key, String value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("shared_pref",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // The literal text "null" is stored as an empty string; a Java null value throws here
        // before anything is written.
        if (value.equals("null"))
            value = "";

        editor.putString(key, value);
        editor.apply();
    }

    /**
     * 清除数据
     *
     * @param context
     */
    public static void removeAllData(Context context) {
        List<String> lists = new ArrayList<>();
        SharedPreferences sharedPreferences = context.getSharedPreferences("shared_pref",
                Context.MODE_PRIVATE);
        for (String key :
                sharedPreferences.getAll().keySet()) {
            // Every key outside the keep list is collected first, then each is removed through
            // removeSharePreferences with its own edit and apply.
            if (!key.equals("xxxxxx") && !key.equals("launcherImg") && !key.equals("launcherTime") && !key.equals("history") && !key.equals("lat") && !key.equals("lon") && !key.equals("lng"))
                lists.add(key);
        }

        for (int i = 0; i < lists.size(); i++) {
            removeSharePreferences(context, lists.get(i));
        }
    }

    /**
     * 获取数据
     *
     * @param context
     * @param key
     */
    public static String getData(Context context, String key) {
        try {
            SharedPreferences sharedPreferences = context.getSharedPreferences("shared_pref",
                    Context.MODE_PRIVATE);
            // A missing key yields ""; a non-string value stored under the key makes getString
            // throw, which is logged, and "" is returned.
            return sharedPreferences.getString(key, "");
        } catch (Exception e) {
            Logger.e("= " + e.getMessage());
        }
        return "";
    }

    /**
     * 移除数据
     *
     * @param context
     */
    public static void removeSharePreferences(Context context, String key) {
        // The reserved key is skipped here, but removeShareAll has no such check and will remove
        // it if it is listed.
        if (key.equals("xxxxxx"))
            return;
        try {
            SharedPreferences sharedPreferences = context.getSharedPreferences("shared_pref",
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.remove(key);
            editor.apply();
        } catch (Exception e) {

        }
    }

    /**
     * 移除多个数据
     *
     * @param context
     * @param keys    String键
     */
    public static void removeShareAll(Context context, List<String> keys) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("shared_pref",
                Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sharedPreferences.edit();
        // All removals share one editor, so each apply writes every removal queued so far.
        for (int i = 0; i < keys.size(); i++) {
            editor.remove(keys.get(i));
            editor.apply();
        }
    }
}
