// Stand-in for IGAWorks Adbrix (plain): each event is logged.
package com.igaworks.adbrix;

import android.util.Log;

public class IgawAdbrix {
    public static void firstTimeExperience(String name) {
        Log.i("IgawAdbrix", "firstTimeExperience " + name);
    }
}
