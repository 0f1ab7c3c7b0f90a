/*
 * Login result; on success KoreaFactory stores type as the last login type.
 */
package com.dorvafen.unisdk.korea.platform;

import com.dorvafen.unisdk.korea.UserInfo;

public interface IKoreaLoginListener {
    void onSuccess(int type, UserInfo msg);

    void onFailed(int type, int errCode, String errMsg);
}
