/*
 * Callbacks the game implements; KoreaFactory relays each platform's init, login and pay outcome
 * to them.
 */
package com.dorvafen.unisdk.korea;

public interface IKoreaListener {
    void onInitSuccess();

    void onInitFailed();

    void onLoginSuccess(UserInfo userInfo);

    void onLoginFailed(int errCode, String errMsg);

    void onPaySuccess(PayResult result);

    void onPayFailed(int errCode, String errMsg);
}
