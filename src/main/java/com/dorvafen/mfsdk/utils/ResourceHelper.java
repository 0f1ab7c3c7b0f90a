package com.dorvafen.mfsdk.utils;

import android.content.Context;

/**
 * Resource ids by name, in this app's package.
 */
public class ResourceHelper {

    /**
     * name is written as in code, e.g. "R.string.app_name"; 0 when there is no such resource.
     */
    public static int getIdentifier(Context context, String name) {
        String[] parts = name.split("\\.");
        return context.getResources().getIdentifier(parts[2], parts[1], context.getPackageName());
    }
}
