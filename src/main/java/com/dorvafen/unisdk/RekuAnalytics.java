/*
 * Static wrappers that each send one fixed event name to IgawAdbrix.firstTimeExperience. The
 * strings here, such as LoginSuccess for login, are the names the analytics receive.
 */
package com.dorvafen.unisdk;

import com.igaworks.adbrix.IgawAdbrix;

public class RekuAnalytics {

    public static void luanch () {
        IgawAdbrix.firstTimeExperience("Launch");
    }

    public static void installStart() {
        IgawAdbrix.firstTimeExperience("InstallStart");
    }

    public static void installFinish() {
        IgawAdbrix.firstTimeExperience("InstallFinish");
    }

    public static void loadStart() {
        IgawAdbrix.firstTimeExperience("LoadStart");
    }

    public static void loadFinish() {
        IgawAdbrix.firstTimeExperience("LoadFinish");
    }

    // 创建角色
    public static void createAccount(UserExtraData data) {
        IgawAdbrix.firstTimeExperience("CreateAccount");
    }

    // 登陆
    public static void login(UserExtraData data) {
        IgawAdbrix.firstTimeExperience("LoginSuccess");
    }
}
