/*
 * Reads and writes strings in one private SharedPreferences file named zdxbisdk.
 */
package com.quabezo.zdxbisdk.utils;

import android.content.Context;

/**
 * The library's own stored values.
 */
public class SharedUtils {

    private static final String NAME = "zdxbisdk";

    public static String getString(Context context, String key) {
        // A key that was never written gives null.
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getString(key, null);
    }

    public static void setString(Context context, String key, String value) {
        // apply updates the in-memory values at once and writes them to disk in the background.
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
