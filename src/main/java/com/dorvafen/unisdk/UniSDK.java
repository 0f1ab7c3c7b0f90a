/*
 * The channel SDK's lazily created singleton. init keeps the activity and loads SDKParams. Only if
 * that succeeds does it init UniHelper, then UniUser, UniPay and UniImage, which can create
 * plugins through newPlugin. A config failure sends code 2 to every listener and stops there.
 * Listeners and activity callbacks are only ever appended, and every dispatch loops over a copy of
 * its list. A callback added during a dispatch therefore neither disturbs the loop nor is called
 * until the next one.
 */
package com.dorvafen.unisdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.dorvafen.unisdk.plugin.UniImage;
import com.dorvafen.unisdk.plugin.UniPay;
import com.dorvafen.unisdk.plugin.UniUser;
import com.dorvafen.unisdk.yht.YhtLoginResult;
import com.quabezo.zdxbisdk.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The channel SDK's core: it reads the config, creates the channel plugins, hands the game
 * activity's lifecycle to every activity callback and every result to every SDK listener.
 */
public class UniSDK {
    /**
     * Returned by getSDKVersion.
     */
    private static final String SDK_VERSION = "1.0";
    private static UniSDK instance;

    /**
     * The activity given to init; it is handed to every plugin constructor and is null before
     * init.
     */
    private Activity context;
    /**
     * Null until init has read the config, and it stays null if that read fails. The getters that
     * depend on it then return 0 or null.
     */
    private SDKParams sdkParams;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Adding the same listener twice makes it get every result twice.
     */
    private final List<IUniSDKListener> listeners = new ArrayList<>();
    private final List<ActivityCallbackAdapter> activityCallbacks = new ArrayList<>();
    private String sdkUserID;

    private UniSDK() {
    }

    public static UniSDK getInstance() {
        if (instance == null) {
            instance = new UniSDK();
        }
        return instance;
    }

    /**
     * Calling init again replaces the activity, rereads the config and inits the helper and
     * plugins again.
     */
    public void init(Activity context) {
        this.context = context;
        try {
            sdkParams = new SDKParams(context);
        } catch (Exception e) {
            Log.e("UniSDK", "config " + SDKParams.CONFIG_FILE + " could not be read", e);
            onResult(2, "init failed");
            return;
        }
        UniHelper.getInstance().init(context);
        UniUser.getInstance().init();
        UniPay.getInstance().init();
        UniImage.getInstance().init();
    }

    /**
     * A new instance of the plugin class that the config names under key, through its (Activity)
     * constructor; null when none is named or it cannot be made.
     */
    public Object newPlugin(String key) {
        // Returns null when the key is missing or empty. The class needs a public constructor that
        // takes a single Activity, because getConstructor finds only public ones.
        String className = sdkParams == null ? null : sdkParams.getString(key);
        if (className == null || className.isEmpty()) return null;
        try {
            return Class.forName(className).getConstructor(Activity.class).newInstance(context);
        } catch (Exception e) {
            Log.e("UniSDK", "plugin " + className + " could not be created", e);
            return null;
        }
    }

    public SDKParams getSDKParams() {
        return sdkParams;
    }

    public Activity getContext() {
        return context;
    }

    /**
     * Runs at once on the main thread, else is posted to it.
     */
    public void runOnMainThread(Runnable runnable) {
        // On the main thread, the runnable finishes before this returns. From any other thread, it
        // runs later through the handler.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    public int getAppID() {
        // Gives 0 both before the config loads and for a missing or non-numeric value.
        return sdkParams == null ? 0 : sdkParams.getInt("Uni_AppID");
    }

    public int getCurrChannel() {
        return sdkParams == null ? 0 : sdkParams.getInt("Uni_Channel");
    }

    /**
     * The app's version code.
     */
    public String getGameVersion() {
        return AppUtils.getAppVersionCode(context);
    }

    public String getSDKVersion() {
        return SDK_VERSION;
    }

    /**
     * The account server's user name from the last login, or null before one.
     */
    public String getSDKUserID() {
        return sdkUserID;
    }

    public void setSDKListener(IUniSDKListener listener) {
        listeners.add(listener);
    }

    public void setActivityCallback(ActivityCallbackAdapter callback) {
        activityCallbacks.add(callback);
    }

    public void onResult(int code, String msg) {
        // Listeners are called in the order they were added.
        for (IUniSDKListener l : new ArrayList<>(listeners)) l.onResult(code, msg);
    }

    public void onLoginResult(LoginResult result) {
        for (IUniSDKListener l : new ArrayList<>(listeners)) l.onLoginResult(result);
    }

    public void onYhtResult(LoginResult result, YhtLoginResult yhtResult) {
        // Stored before the listeners run, so that getSDKUserID already returns the new name
        // inside their callbacks.
        sdkUserID = yhtResult.getUsername();
        for (IUniSDKListener l : new ArrayList<>(listeners)) l.onYhtResult(result, yhtResult);
    }

    public void onStart() {
        for (ActivityCallbackAdapter c : new ArrayList<>(activityCallbacks)) c.onStart();
    }

    public void onRestart() {
        for (ActivityCallbackAdapter c : new ArrayList<>(activityCallbacks)) c.onRestart();
    }

    public void onResume() {
        for (ActivityCallbackAdapter c : new ArrayList<>(activityCallbacks)) c.onResume();
    }

    public void onPause() {
        for (ActivityCallbackAdapter c : new ArrayList<>(activityCallbacks)) c.onPause();
    }

    public void onStop() {
        for (ActivityCallbackAdapter c : new ArrayList<>(activityCallbacks)) c.onStop();
    }

    public void onDestroy() {
        for (ActivityCallbackAdapter c : new ArrayList<>(activityCallbacks)) c.onDestroy();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Hands the activity result to every callback, whatever the request code.
        for (ActivityCallbackAdapter c : new ArrayList<>(activityCallbacks)) c.onActivityResult(requestCode, resultCode, data);
    }

    public void onNewIntent(Intent intent) {
        for (ActivityCallbackAdapter c : new ArrayList<>(activityCallbacks)) c.onNewIntent(intent);
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        for (ActivityCallbackAdapter c : new ArrayList<>(activityCallbacks)) c.onWindowFocusChanged(hasFocus);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        for (ActivityCallbackAdapter c : new ArrayList<>(activityCallbacks)) c.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
