/*
 * Implements the IUser channel interface by passing login, account switching and logout to the
 * RekuSDK singleton, which is initialized as soon as this object is built. submitExtraData sends
 * game events, by data type, to analytics, order replay or the cafe widget.
 */
package com.dorvafen.unisdk;

import android.app.Activity;
import android.util.Log;

public class RekuUser implements IUser {

    /**
     * Building this object runs the whole RekuSDK.initSDK setup with UniSDK's current parameters.
     */
    public RekuUser(Activity context) {
        // 在这里初始化第三方渠道
        RekuSDK.getInstance().initSDK(UniSDK.getInstance().getSDKParams());
    }

    @Override
    public boolean isSupport(int funcType) {
        // Only function types 2, 3 and 5 report support; every other value gives false.
        boolean ret = false;
        switch (funcType) {
            case 2:
            case 3:
            case 5:
                ret = true;
                break;
        }
        return ret;
    }

    @Override
    public int childChannelId() {
        return 0;
    }

    @Override
    public void register() {

    }

    @Override
    public void login() {
        RekuSDK.getInstance().login();
    }

    @Override
    public void loginFacebook() {

    }

    @Override
    public void loginCustom(String s) {

    }

    @Override
    public void switchLogin() {
        RekuSDK.getInstance().switchAccount();
    }

    @Override
    public void logout() {
        RekuSDK.getInstance().logout();
    }

    @Override
    public void realNameRegister() {

    }

    @Override
    public void queryAntiAddiction() {

    }

    @Override
    public void submitExtraData(UserExtraData gameRoleData) {
        switch (gameRoleData.getDataType()) {
            case 3:
                RekuAnalytics.login(gameRoleData);
                // With server id 12 and role "abc", this passes "12abc", which becomes the
                // IgaWorks user "user12abc".
                RekuSDK.igaWorksPopup(String.valueOf(gameRoleData.getServerID()) + gameRoleData.getRoleID());
                break;
            case 2:
                RekuAnalytics.createAccount(gameRoleData);
                UniSDK.getInstance().getSDKUserID();
                break;
            case 999:
                // The server id is turned into a string so it can be compared with the serverId
                // text in the stored orders; matching orders are reported again.
                RekuSDK.getInstance().checkOrders(gameRoleData.getServerID() + "", gameRoleData.getRoleID());
                break;
            case 99:
                Log.d("UniSDK", "call glink...");
                // Opens the cafe only if a login result has already been captured.
                RekuSDK.getInstance().startGLink();
                break;
            case 6:
                // 游戏开始安装
                RekuAnalytics.installStart();
                break;
            case 7:
                // 游戏完成安装
                RekuAnalytics.installFinish();
                break;
            case 8:
                // 游戏开始加载
                RekuAnalytics.loadStart();
                break;
            case 9:
                // 游戏加载完成
                RekuAnalytics.loadFinish();
                break;
            default:
                break;
        }
    }

    @Override
    public void enterUserCenter() {

    }


    @Override
    public void exit() {
    }
}
