// Stand-in for IGAWorks' analytics (plain): calls are logged.
package com.igaworks;

import android.content.Context;
import android.util.Log;

import com.igaworks.interfaces.DeferredLinkListener;

public class IgawCommon {
    public static void startApplication(Context context) {
        Log.d("IGAWorks", "startApplication");
    }

    /**
     * Drops the listener, whereas IGAWorks calls it when a deferred deep link exists.
     */
    public static void setDeferredLinkListener(Context context, DeferredLinkListener listener) {
    }

    public static void startSession(Context context) {
        Log.d("IGAWorks", "startSession");
    }

    public static void endSession() {
        Log.d("IGAWorks", "endSession");
    }

    public static void setUserId(Context context, String userId) {
        Log.d("IGAWorks", "setUserId " + userId);
    }
}
