/*
 * Reads and writes single values in one private SharedPreferences file named "unisdk_korea". Every
 * call looks the file up again through the given context.
 */
package com.dorvafen.unisdk.korea.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Values kept across launches: the last login type and the stored orders.
 */
public class StoreUtils {

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("unisdk_korea", Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key) {
        // A key never written reads as an empty string, not null.
        return prefs(context).getString(key, "");
    }

    public static void putString(Context context, String key, String value) {
        // apply() updates memory at once and writes to disk in the background, so a read right
        // after sees the new value.
        prefs(context).edit().putString(key, value).apply();
    }

    public static int getInt(Context context, String key, int defaultValue) {
        return prefs(context).getInt(key, defaultValue);
    }

    public static void putInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }
}
