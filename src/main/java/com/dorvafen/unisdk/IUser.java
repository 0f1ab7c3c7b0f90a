package com.dorvafen.unisdk;

/**
 * A channel's user plugin, created by UniUser from the class the config names.
 */
public interface IUser {
    boolean isSupport(int funcType);

    int childChannelId();

    void register();

    void login();

    void loginFacebook();

    void loginCustom(String customData);

    void switchLogin();

    void logout();

    void realNameRegister();

    void queryAntiAddiction();

    void submitExtraData(UserExtraData extraData);

    void enterUserCenter();

    void exit();
}
