/*
 * Shared registry that routes the game's calls to login and pay platforms chosen by integer type
 * code, then relays their results to the game's IKoreaListener. The constructor registers two
 * login and two pay platforms, and init starts all of them, merging their answers into one init
 * success or failure. A successful login also stores the last login type through StoreUtils and
 * closes UniLoginActivity when the login started there. Lifecycle events fan out to the registered
 * activity listeners.
 */
package com.dorvafen.unisdk.korea.platform;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.dorvafen.unisdk.korea.IKoreaListener;
import com.dorvafen.unisdk.korea.KoreaInitParams;
import com.dorvafen.unisdk.korea.KoreaPayParams;
import com.dorvafen.unisdk.korea.PayResult;
import com.dorvafen.unisdk.korea.UserInfo;
import com.dorvafen.unisdk.korea.platform.login.GoogleLogin;
import com.dorvafen.unisdk.korea.platform.login.NaverLogin;
import com.dorvafen.unisdk.korea.platform.pay.GooglePay;
import com.dorvafen.unisdk.korea.platform.pay.OnestorePay;
import com.dorvafen.unisdk.korea.ui.UniLoginActivity;
import com.dorvafen.unisdk.korea.utils.StoreUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class KoreaFactory {

    /**
     * Created on the first getInstance call and reused after that, so params, callback and
     * registrations are shared by every later caller.
     */
    private static KoreaFactory instance;

    /**
     * Counts init successes from login and pay platforms together; init success is reported when
     * this equals the combined platform count.
     */
    private AtomicInteger initSuccessCount = new AtomicInteger(0);
    /**
     * Set on the first init failure, so the game hears onInitFailed at most once, whichever
     * platform fails first.
     */
    private Boolean initFailed = false;
    private KoreaInitParams params;

    /**
     * Keyed by type code: login 1 is Naver and 2 is Google, matching UserInfo.loginType; pay
     * platforms are keyed 4 and 5.
     */
    private Map<Integer, IKoreaLogin> loginPlatforms;
    private Map<Integer, IKoreaPay> payPlatforms;

    private IKoreaListener gameCallback;

    /**
     * Listeners get lifecycle events in the order they were added; a duplicate entry is kept.
     */
    private List<IActivityListener> activityListeners;

    private KoreaFactory() {
        loginPlatforms = new HashMap<>();
        payPlatforms = new HashMap<>();

        activityListeners = new ArrayList<>();
        // KoreaApi.login, the stored last login type and KoreaPayParams.payType must use these
        // codes; any other code is logged and ignored.
        regLoginPlatform(1, new NaverLogin());
        regLoginPlatform(2, new GoogleLogin());
        regPayPlatform(5, new GooglePay());
        regPayPlatform(4, new OnestorePay());
    }

    public static KoreaFactory getInstance() {
        if (null == instance) {
            instance = new KoreaFactory();
        }

        return instance;
    }

    public void setParams(KoreaInitParams param) {
        this.params = param;
    }

    public KoreaInitParams getParams() {
        return this.params;
    }

    public void setGameCallback(IKoreaListener callback) {
        this.gameCallback = callback;
    }

    public void init(final Activity context) {
        // Without params nothing is initialized, and the game gets neither init callback, only a
        // log line.
        if (this.params == null) {
            Log.e("UniSDK", "sdk init failed. you must call KoreaApi.init method in onCreate of your start activity, and set the proper params");
            return;
        }

        // The game is told of success once every login and pay platform has initialized
        for (final int type : loginPlatforms.keySet()) {
            final IKoreaLogin login = loginPlatforms.get(type);
            login.init(context, this.params, new IKoreaPlatformListener() {
                @Override
                public void onSuccess(int loginType, String msg) {
                    // Example: with two login and two pay platforms the total is 4, so only the
                    // fourth success calls onInitSuccess; a failed platform adds nothing to the
                    // count.
                    int currCount = initSuccessCount.incrementAndGet();
                    // totalPlatformCount is read when the callback fires, so a platform registered
                    // after init raises the target even though it was never initialized.
                    if (currCount == totalPlatformCount()) {
                        Log.d("UniSDK", "login sdk init success.");

                        if (gameCallback != null) {
                            gameCallback.onInitSuccess();
                        }
                    }
                }

                @Override
                public void onFailed(int loginType, int errCode, String errMsg) {
                    Log.d("UniSDK", "login failed.code:" + errCode + ";msg:" + errMsg);
                    // Only the first failure across all platforms reaches the game; later failures
                    // are only logged.
                    synchronized (initFailed) {
                        if (gameCallback != null && !initFailed) {
                            gameCallback.onInitFailed();
                        }
                        initFailed = true;
                    }
                }
            });
        }

        // Pay platforms share the same counter and failure flag, so the "pay sdk init success" log
        // appears only when a pay platform happens to report last.
        for (final int type : payPlatforms.keySet()) {
            final IKoreaPay pay = payPlatforms.get(type);
            pay.init(context, this.params, new IKoreaPlatformListener() {
                @Override
                public void onSuccess(int loginType, String msg) {
                    int currCount = initSuccessCount.incrementAndGet();
                    if (currCount == totalPlatformCount()) {
                        Log.d("UniSDK", "pay sdk init success.");

                        if (gameCallback != null) {
                            gameCallback.onInitSuccess();
                        }
                    }
                }

                @Override
                public void onFailed(int loginType, int errCode, String errMsg) {
                    Log.d("UniSDK", "login failed.code:" + errCode + ";msg:" + errMsg);
                    synchronized (initFailed) {
                        if (gameCallback != null && !initFailed) {
                            gameCallback.onInitFailed();
                        }
                        initFailed = true;
                    }
                }
            });
        }
    }

    public void regLoginPlatform(int type, IKoreaLogin platform) {
        // A second registration under the same type replaces the first; a new type changes
        // totalPlatformCount.
        if (loginPlatforms.containsKey(type)) {
            loginPlatforms.remove(type);
        }
        loginPlatforms.put(type, platform);
    }

    public void regPayPlatform(int type, IKoreaPay platform) {
        if (payPlatforms.containsKey(type)) {
            payPlatforms.remove(type);
        }
        payPlatforms.put(type, platform);
    }

    public void addActivityListener(IActivityListener listener) {
        // Null is ignored; a listener added twice receives each event twice.
        if (null != listener) {
            activityListeners.add(listener);
        }
    }

    public void removeActivityListener(IActivityListener listener) {
        // Removes one occurrence; a listener that was never added is ignored.
        if (activityListeners.contains(listener)) {
            activityListeners.remove(listener);
        }
    }

    public void logout(Activity context, IKoreaLogoutListener logoutListener) {
        // Every login platform is told to log out, and each gets the same listener.
        for (IKoreaLogin l : loginPlatforms.values()) {
            l.logout(context, logoutListener);
        }
    }

    public void switchAccount(final Activity context, final int loginType) {
        // For an unknown type the call is only logged, and the game gets no login callback.
        if (!loginPlatforms.containsKey(loginType)) {
            Log.e("UniSDK", "login platform does not exists." + loginType);
            return;
        }
        IKoreaLogin platform = loginPlatforms.get(loginType);
        platform.switchAccount(context, new IKoreaLoginListener() {
            @Override
            public void onSuccess(int loginType, UserInfo msg) {
                Log.d("UniSDK", "login success:" + loginType);
                // Storing the type and closing UniLoginActivity happen only when a game callback
                // is set; the stored type lets the next KoreaApi.login skip the chooser.
                if (gameCallback != null) {
                    gameCallback.onLoginSuccess(msg);
                    StoreUtils.putInt(context, "KOREA_LAST_LOGIN_TYPE", loginType);
                    // The chooser closes only when the login started from it; a plain game
                    // Activity stays open.
                    if (context instanceof UniLoginActivity) {
                        context.finish();
                    }
                }
            }

            @Override
            public void onFailed(int loginType, int errCode, String errMsg) {
                Log.d("UniSDK", "login failed." + errCode + ";msg:" + errMsg);
                // Nothing is stored on failure, so the last login type keeps whatever value it
                // had.
                if (gameCallback != null) {
                    gameCallback.onLoginFailed(errCode, errMsg);
                    if (context instanceof UniLoginActivity) {
                        context.finish();
                    }
                }
            }
        });
    }

    /**
     * Same flow as switchAccount, but calls the platform's login; KoreaApi.login calls it directly
     * for a remembered type.
     */
    public void login(final Activity context, final int loginType) {
        if (!loginPlatforms.containsKey(loginType)) {
            Log.e("UniSDK", "login platform does not exists." + loginType);
            return;
        }
        IKoreaLogin platform = loginPlatforms.get(loginType);
        platform.login(context, new IKoreaLoginListener() {
            @Override
            public void onSuccess(int loginType, UserInfo msg) {
                Log.d("UniSDK", "login success:" + loginType);
                if (gameCallback != null) {
                    gameCallback.onLoginSuccess(msg);
                    StoreUtils.putInt(context, "KOREA_LAST_LOGIN_TYPE", loginType);
                    if (context instanceof UniLoginActivity) {
                        context.finish();
                    }
                }
            }

            @Override
            public void onFailed(int loginType, int errCode, String errMsg) {
                Log.d("UniSDK", "login failed." + errCode + ";msg:" + errMsg);
                if (gameCallback != null) {
                    gameCallback.onLoginFailed(errCode, errMsg);
                    if (context instanceof UniLoginActivity) {
                        context.finish();
                    }
                }
            }
        });
    }

    public void pay(Activity context, KoreaPayParams payData) {
        // payData must not be null; its payType selects the platform, for example 4 for
        // OnestorePay and 5 for GooglePay.
        int payType = payData.payType;
        if (!payPlatforms.containsKey(payType)) {
            // For an unknown pay type the call is only logged, and the game receives no pay
            // callback.
            Log.e("UniSDK", "pay platform does not exists." + payType);
            return;
        }
        IKoreaPay platform = payPlatforms.get(payType);
        platform.pay(context, payData, new IKoreaPayListener() {
            @Override
            public void onSuccess(int payType, PayResult msg) {
                Log.d("UniSDK", "pay success:" + payType);
                // Results pass straight through to the game; nothing is stored for payments.
                if (gameCallback != null) {
                    gameCallback.onPaySuccess(msg);
                }
            }

            @Override
            public void onFailed(int payType, int errCode, String errMsg) {
                Log.d("UniSDK", "pay failed:" + errMsg);
                if (gameCallback != null) {
                    gameCallback.onPayFailed(errCode, errMsg);
                }
            }
        });
    }

    public void onCreate(Activity context) {
        // Listeners are called in the order they were added; with none registered this does
        // nothing.
        for (IActivityListener l : activityListeners) {
            l.onCreate(context);
        }
    }

    public void onStart(Activity context) {
        for (IActivityListener l : activityListeners) {
            l.onStart(context);
        }
    }

    public void onStop(Activity context) {
        for (IActivityListener l : activityListeners) {
            l.onStop(context);
        }
    }

    public void onResume(Activity context) {
        for (IActivityListener l : activityListeners) {
            l.onResume(context);
        }
    }

    public void onPause(Activity context) {
        for (IActivityListener l : activityListeners) {
            l.onPause(context);
        }
    }

    public void onDestroy(Activity context) {
        for (IActivityListener l : activityListeners) {
            l.onDestroy(context);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every listener gets every result, whatever the requestCode.
        for (IActivityListener l : activityListeners) {
            l.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Sum of both maps at call time; the init success callbacks compare their count against it.
     */
    private int totalPlatformCount() {
        return loginPlatforms.size() + payPlatforms.size();
    }

}
