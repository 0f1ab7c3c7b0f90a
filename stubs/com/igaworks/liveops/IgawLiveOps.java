// Stand-in for IGAWorks LiveOps (plain).
package com.igaworks.liveops;

import android.content.Context;

public class IgawLiveOps {
    public static void initialize(Context context) {
    }

    public static void resume(Context context) {
    }
}
