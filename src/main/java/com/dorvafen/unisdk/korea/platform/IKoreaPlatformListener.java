/*
 * Init result of one platform; KoreaFactory counts the successes and passes on only the first
 * failure.
 */
package com.dorvafen.unisdk.korea.platform;

public interface IKoreaPlatformListener {
    void onSuccess(int type, String msg);

    void onFailed(int type, int errCode, String errMsg);
}
