/*
 * Forwards the game's user calls to a plugin made by UniSDK in init. While userPlugin is null,
 * each action call does nothing, and the two queries return fixed defaults.
 */
package com.dorvafen.unisdk.plugin;

import com.dorvafen.unisdk.IUser;
import com.dorvafen.unisdk.UniSDK;
import com.dorvafen.unisdk.UserExtraData;

/**
 * The game's user calls, handed to the channel's user plugin (config key Uni_UserPlugin).
 */
public class UniUser {
    private static UniUser instance;
    private IUser userPlugin;

    public static UniUser getInstance() {
        if (instance == null) {
            instance = new UniUser();
        }
        return instance;
    }

    public void init() {
        userPlugin = (IUser) UniSDK.getInstance().newPlugin("Uni_UserPlugin");
    }

    /**
     * Reports no support when there is no plugin.
     */
    public boolean isSupport(int funcType) {
        return userPlugin != null && userPlugin.isSupport(funcType);
    }

    public int childChannelId() {
        // Returns 0 when there is no plugin.
        return userPlugin == null ? 0 : userPlugin.childChannelId();
    }

    public void login() {
        if (userPlugin != null) userPlugin.login();
    }

    public void loginCustom(String customData) {
        if (userPlugin != null) userPlugin.loginCustom(customData);
    }

    public void switchAccount() {
        // The game's switchAccount maps to the plugin's switchLogin.
        if (userPlugin != null) userPlugin.switchLogin();
    }

    public void logout() {
        if (userPlugin != null) userPlugin.logout();
    }

    /**
     * The plugin receives the same object, which reaches it unchanged.
     */
    public void submitExtraData(UserExtraData extraData) {
        if (userPlugin != null) userPlugin.submitExtraData(extraData);
    }

    public void enterUserCenter() {
        if (userPlugin != null) userPlugin.enterUserCenter();
    }

    public void exit() {
        if (userPlugin != null) userPlugin.exit();
    }
}
