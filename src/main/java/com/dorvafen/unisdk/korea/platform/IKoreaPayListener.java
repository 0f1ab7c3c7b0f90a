/*
 * Purchase result; KoreaFactory passes the PayResult, or the error code and message, on to the
 * game.
 */
package com.dorvafen.unisdk.korea.platform;

import com.dorvafen.unisdk.korea.PayResult;

public interface IKoreaPayListener {
    void onSuccess(int payType, PayResult msg);

    void onFailed(int payType, int errCode, String errMsg);
}
