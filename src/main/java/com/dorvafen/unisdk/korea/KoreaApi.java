/*
 * Static entry points the game calls, each forwarding to the shared KoreaFactory instance, except
 * that login and switchAccount may open UniLoginActivity instead. init must run before login or
 * pay, because the factory's platform calls report through the callback and params stored there.
 * The lifecycle methods pass each Activity event on to the factory's registered activity
 * listeners.
 */
package com.dorvafen.unisdk.korea;

import android.app.Activity;
import android.content.Intent;

import com.dorvafen.unisdk.korea.platform.IKoreaLogoutListener;
import com.dorvafen.unisdk.korea.platform.KoreaFactory;
import com.dorvafen.unisdk.korea.ui.UniLoginActivity;
import com.dorvafen.unisdk.korea.utils.StoreUtils;

public class KoreaApi {
    /**
     * Params and callback are stored before init because KoreaFactory.init returns early, only
     * logging, when params is null, and platform callbacks read the game callback when they fire.
     */
    public static void init(Activity context, KoreaInitParams params, IKoreaListener gameCallback) {
        KoreaFactory.getInstance().setParams(params);
        KoreaFactory.getInstance().setGameCallback(gameCallback);
        KoreaFactory.getInstance().init(context);
    }

    public static void login(Activity context) {
        // A stored type above zero logs straight into that platform without the chooser; for
        // example, 2 goes to the platform registered as 2 (Google). The key is cleared first, and
        // KoreaFactory writes it back only on success, so after a failed login the next call opens
        // UniLoginActivity.
        int loginType = StoreUtils.getInt(context, "KOREA_LAST_LOGIN_TYPE", 0);
        if (loginType > 0) {
            StoreUtils.putInt(context, "KOREA_LAST_LOGIN_TYPE", 0);
            KoreaFactory.getInstance().login(context, loginType);
        } else {
            Intent intent = new Intent(context, UniLoginActivity.class);
            intent.putExtra("fromSwitch", false);
            context.startActivity(intent);
        }
    }

    public static void switchAccount(Activity context) {
        // Always opens the chooser, ignoring any stored login type, and marks the intent with
        // fromSwitch true, unlike the chooser path in login.
        Intent intent = new Intent(context, UniLoginActivity.class);
        intent.putExtra("fromSwitch", true);
        context.startActivity(intent);
    }

    public static void logout(Activity context, IKoreaLogoutListener logoutListener) {
        KoreaFactory.getInstance().logout(context, logoutListener);
    }

    public static void pay(Activity context, KoreaPayParams payData) {
        KoreaFactory.getInstance().pay(context, payData);
    }

    public static void onCreate(Activity context) {
        KoreaFactory.getInstance().onCreate(context);
    }

    public static void onStart(Activity context) {
        KoreaFactory.getInstance().onStart(context);
    }

    public static void onStop(Activity context) {
        KoreaFactory.getInstance().onStop(context);
    }

    public static void onResume(Activity context) {
        KoreaFactory.getInstance().onResume(context);
    }

    public static void onPause(Activity context) {
        KoreaFactory.getInstance().onPause(context);
    }

    public static void onDestroy(Activity context) {
        KoreaFactory.getInstance().onDestroy(context);
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        KoreaFactory.getInstance().onActivityResult(requestCode, resultCode, data);
    }
}
