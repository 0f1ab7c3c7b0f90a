package com.dorvafen.unisdk;

import com.dorvafen.unisdk.yht.YhtLoginResult;

/**
 * Results UniSDK hands to every listener given to setSDKListener.
 */
public interface IUniSDKListener {
    void sendCallback(EnumCallback type, String msg);

    void onResult(int code, String msg);

    void onLoginResult(LoginResult result);

    void onSwitchAccount();

    void onSwitchAccount(LoginResult result);

    void onLogout();

    /**
     * The account server's answer to a channel login.
     */
    void onYhtResult(LoginResult result, YhtLoginResult yhtResult);
}
