package com.dorvafen.unisdk.plugin;

import android.util.Log;

/**
 * Push aliases; this channel has no push plugin, so an alias is only logged.
 */
public class UniPush {
    private static UniPush instance;

    public static UniPush getInstance() {
        if (instance == null) {
            instance = new UniPush();
        }
        return instance;
    }

    public void addAlias(String alias) {
        Log.d("UniSDK", "no push plugin; alias not set: " + alias);
    }
}
