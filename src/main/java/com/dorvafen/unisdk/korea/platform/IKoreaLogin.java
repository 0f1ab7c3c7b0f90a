/*
 * One login provider, registered in KoreaFactory by type code; init reports through the platform
 * listener, while login and switchAccount report through the login listener.
 */
package com.dorvafen.unisdk.korea.platform;

import android.app.Activity;

import com.dorvafen.unisdk.korea.KoreaInitParams;

public interface IKoreaLogin {
    void init(Activity context, KoreaInitParams param, IKoreaPlatformListener l);

    void login(Activity context, IKoreaLoginListener loginListener);

    void logout(Activity context, IKoreaLogoutListener logoutListener);

    void switchAccount(Activity context, IKoreaLoginListener loginListener);
}
