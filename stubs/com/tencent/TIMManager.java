// Stand-in for Tencent IM's manager (old package, not served): plain.
package com.tencent;

public class TIMManager {
    private static final TIMManager instance = new TIMManager();

    public static TIMManager getInstance() {
        return instance;
    }

    public void disableCrashReport() {
    }
}
