/*
 * Bridges the Korean platform SDK into UniSDK. KoreaApi handles login, account switching, logout
 * and payment, and its listener turns init, login and payment outcomes into UniSDK result codes
 * and LoginResult objects. Each successful payment is first appended to a per-store JSON order
 * list kept through StoreUtils and then reported; checkOrders later re-reports and removes the
 * entries that match a server and role. The Naver cafe widget (Glink) is initialized lazily by
 * startGLink, using the credentials saved by initSDK and the username captured from the UniSDK
 * listener, so both initSDK and a login must come first. initSDK also wires the IgaWorks sessions,
 * deferred deep links and activity lifecycle forwarding.
 */
package com.dorvafen.unisdk;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.igaworks.IgawCommon;
import com.igaworks.interfaces.DeferredLinkListener;
import com.igaworks.liveops.IgawLiveOps;
import com.dorvafen.unisdk.korea.IKoreaListener;
import com.dorvafen.unisdk.korea.KoreaApi;
import com.dorvafen.unisdk.korea.KoreaInitParams;
import com.dorvafen.unisdk.korea.KoreaPayParams;
import com.dorvafen.unisdk.korea.PayResult;
import com.dorvafen.unisdk.korea.UserInfo;
import com.dorvafen.unisdk.korea.platform.IKoreaLogoutListener;
import com.dorvafen.unisdk.korea.utils.StoreUtils;
import com.dorvafen.unisdk.yht.YhtLoginResult;
import com.naver.glink.android.sdk.Glink;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RekuSDK {
    /**
     * Created on the first getInstance call and reused afterwards, so every wrapper shares the
     * same payData, pay type and cafe state.
     */
    private static RekuSDK instance;

    /**
     * Holds the parameters of the most recent pay call; storeOrders copies its order id, price,
     * role and server into each saved order.
     */
    private PayParams payData;

    private String naverClientID;
    private String naverClientSecret;
    private int naverCafeID;

    /**
     * Set from the UniSDK listener registered in initSDK; startGLink does nothing while this is
     * still null.
     */
    private YhtLoginResult lastLoginResult;

    /**
     * Any value other than "onestore" (compared case-insensitively) selects the Google path,
     * meaning pay type 5 and the KEY_GOOGLE order list; initSDK overwrites this default.
     */
    private String payType = "google";

    private static final String KEY_GOOGLE = "key_pay_for_google";
    private static final String KEY_ONESTORE = "key_pay_for_onestore";

    /**
     * Guards initCafe so Glink is initialized at most once, even when startGLink runs repeatedly.
     */
    private boolean cafeInited = false;

    private RekuSDK() {
    }

    public static RekuSDK getInstance() {
        if (instance == null) {
            instance = new RekuSDK();
        }
        return instance;
    }

    /**
     * naver cafe SDK初始化
     */
    private void initCafe(String uid, String clientID, String clientSecret, int cafeID) {
        // Any exception from the Glink setup is printed and swallowed, so a failure here leaves
        // the cafe without listeners rather than stopping the caller.
        try {
            Glink.init(clientID, clientSecret, cafeID);
            Glink.syncGameUserId(UniSDK.getInstance().getContext(), uid);
            Glink.setUseVideoRecord(UniSDK.getInstance().getContext(), true);

            Glink.setOnSdkStartedListener(new Glink.OnSdkStartedListener() {
                @Override
                public void onSdkStarted() {
                    // Glink已经启动
                }
            });

            Glink.setOnSdkStoppedListener(new Glink.OnSdkStoppedListener() {
                @Override
                public void onSdkStopped() {
                    // Glink已经停止
                }
            });

            Glink.setOnClickAppSchemeBannerListener(new Glink.OnClickAppSchemeBannerListener() {
                @Override
                public void onClickAppSchemeBanner(final String s) {
                    // The banner's scheme string is forwarded as result code 40 and the cafe is
                    // then closed, both on the main thread.
                    UniSDK.getInstance().runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            UniSDK.getInstance().onResult(40, s);
                            Glink.stop(UniSDK.getInstance().getContext());
                        }
                    });
                }
            });

            Glink.setOnJoinedListener(new Glink.OnJoinedListener() {
                @Override
                public void onJoined() {
                }
            });
            Glink.setOnPostedArticleListener(new Glink.OnPostedArticleListener() {
                @Override
                public void onPostedArticle(int i, int i1, int i2) {
                }
            });
            Glink.setOnPostedCommentListener(new Glink.OnPostedCommentListener() {
                @Override
                public void onPostedComment(int i) {
                }
            });
            Glink.setOnVotedListener(new Glink.OnVotedListener() {
                @Override
                public void onVoted(int i) {
                }
            });

            Glink.setOnWidgetScreenshotClickListener(new Glink.OnWidgetScreenshotClickListener() {
                @Override
                public void onScreenshotClick() {
                    // Captures the current activity to a PNG and opens the image-write screen with
                    // that file's URI; the path is null if the file could not be written.
                    String path = screenshot(UniSDK.getInstance().getContext());
                    Glink.startImageWrite(UniSDK.getInstance().getContext(),
                            -1, "screen shot!", "스크린샷 테스트", path);
                }
            });

            Glink.setOnRecordFinishListener(new Glink.OnRecordFinishListener() {
                @Override
                public void onRecordFinished(String s) {
                    // The recorded video path from Glink is passed straight into the video-write
                    // screen.
                    Glink.startVideoWrite(UniSDK.getInstance().getContext(), -1, "동영상 녹화", "녹화", s);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取谷歌AD id
     */
    private void getGoogleAdID() {
        // The advertising-id lookup runs on its own thread because AdvertisingIdClient must not be
        // called on the main thread.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                AdvertisingIdClient.Info adInfo = null;
                try {
                    adInfo = AdvertisingIdClient.getAdvertisingIdInfo(UniSDK.getInstance().getContext());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                adInfo.getId();
            }
        });
        thread.start();
    }

    public void storeOrders(JSONObject order, String key) {
        // An empty or missing stored value is treated as an empty array, so the first order for a
        // key starts a new list.
        String currentOrderStr = StoreUtils.getString(UniSDK.getInstance().getContext(), key);
        if (TextUtils.isEmpty(currentOrderStr))
            currentOrderStr = "[]";

        try {
            JSONArray currentOrder = new JSONArray(currentOrderStr);
            // The order is added to the array before extraPayData is attached; the array holds the
            // same object, so the later field still appears in the saved string.
            currentOrder.put(order);

            // When pay has not been called yet, the order is stored without extraPayData, and
            // checkOrders will then neither replay it nor keep it.
            if (payData != null) {
                JSONObject extra = new JSONObject();
                extra.put("orderId", payData.getExtension());
                extra.put("price", payData.getPrice());
                extra.put("roleId", payData.getRoleId());
                extra.put("serverId", payData.getServerId());
                order.put("extraPayData", extra);
            }

            StoreUtils.putString(UniSDK.getInstance().getContext(), key, currentOrder.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Chooses the same store key that pay and onPaySuccess use for the current payType, and then
     * rebuilds that list.
     */
    public void checkOrders(String serverId, String roleId) {
        Log.d("UniSDK", "check last pay failed. serverId:" + serverId + "; roleId:" + roleId);

        String key = KEY_GOOGLE;
        if (payType.equalsIgnoreCase("onestore")) {
            key = KEY_ONESTORE;
        }
        String currentOrderStr = StoreUtils.getString(UniSDK.getInstance().getContext(), key);
        if (!TextUtils.isEmpty(currentOrderStr)) {
            try {
                JSONArray currentOrder = new JSONArray(currentOrderStr);
                JSONArray newOrder = new JSONArray();
                for (int i = 0; i < currentOrder.length(); ++i) {
                    JSONObject order = currentOrder.getJSONObject(i);
                    JSONObject payExtra = order.optJSONObject("extraPayData");
                    // An entry is re-reported only when both ids match the stored extraPayData.
                    // For example, with saved orders for ("1","a") and ("2","b"), a call with
                    // "1","a" reports the first with code 10 and keeps only the second.
                    if (payExtra != null) {
                        String lastServerId = payExtra.optString("serverId");
                        String lastRoleId = payExtra.optString("roleId");
                        Log.d("UniSDK", "handle last pay failed. last serverId:" + lastServerId + "; last roleId:" + lastRoleId);
                        if (serverId != null && serverId.equals(lastServerId) &&
                                roleId != null && roleId.equals(lastRoleId)) {
                            // 与上次支付的区id、角色id一致时，重新回调支付成功
                            Log.d("UniSDK", "handle last pay success. ");
                            Log.d("UniSDK", order.toString());
                            UniSDK.getInstance().onResult(10, order.toString());
                        } else {
                            newOrder.put(order);
                        }
                    }
                }
                // The filtered list replaces the stored one, so a replayed order is reported once;
                // a parse error skips this write and leaves the stored list unchanged.
                StoreUtils.putString(UniSDK.getInstance().getContext(), key, newOrder.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Reads the channel parameters, keeps the Naver credentials for the later initCafe call, and
     * then starts KoreaApi, analytics, lifecycle forwarding, the login listener and IgaWorks, in
     * that order.
     */
    public void initSDK(SDKParams params) {
        naverClientID = params.getString("NAVER_CLIENT_ID");
        naverClientSecret = params.getString("NAVER_CLIENT_SECRET");
        naverCafeID = params.getInt("NAVER_CAFE_ID");
        String naverAppName = params.getString("NAVER_CLIENT_NAME");

        String oneStoreMode = params.getString("ONESTORE_INIT_MODE");
        String onStoreID = params.getString("ONESTORE_APP_ID");

        String googleServerClientID = params.getString("GOOGLE_SERVER_CLIENT_ID");
        String googlePayKey = params.getString("GOOGLE_PAY_KEY");

        // Overrides the "google" default; pay and checkOrders both read this value to choose the
        // store.
        payType = params.getString("KOREA_PAY_TYPE");

        // 韩服初始化
        KoreaInitParams param = new KoreaInitParams(naverClientID, naverClientSecret, naverAppName,
                oneStoreMode, onStoreID, googleServerClientID, googlePayKey);
        KoreaApi.init(UniSDK.getInstance().getContext(), param, new IKoreaListener() {
            @Override
            public void onPaySuccess(PayResult payResult) {
                Log.d("UniSDK", "pay success");
                // Pay type 5 matches the Google choice made in pay and type 4 matches OneStore.
                // Each branch builds {payChannel, payData}, saves it under the matching key, and
                // then reports code 10 with the same JSON.
                if (payResult.getPayType() == 5) {
                    try {
                        JSONObject resultJson = new JSONObject();
                        resultJson.put("payChannel", "134");
                        JSONObject payData = new JSONObject();
                        payData.put("purchaseData", payResult.getGooglePayResult().getPurchaseData());
                        payData.put("signature", payResult.getGooglePayResult().getSignature());
                        resultJson.put("payData", payData);
                        // The order is saved before it is reported, so if the game misses the
                        // result, checkOrders can replay it later for the same server and role.
                        storeOrders(resultJson, KEY_GOOGLE);
                        UniSDK.getInstance().onResult(10, resultJson.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (payResult.getPayType() == 4) {
                    try {
                        JSONObject resultJson = new JSONObject();
                        resultJson.put("payChannel", "1002");
                        JSONObject payData = new JSONObject();
                        payData.put("txid", payResult.getOnestorePayResult().getTxId());
                        payData.put("signData", payResult.getOnestorePayResult().getSignData());
                        resultJson.put("payData", payData);
                        storeOrders(resultJson, KEY_ONESTORE);
                        UniSDK.getInstance().onResult(10, resultJson.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // This runs for every successful payment, including pay types other than 4 and 5,
                // which are neither stored nor reported.
                UniSDK.getInstance().getSDKUserID();
            }

            @Override
            public void onPayFailed(int payType, String msg) {
                Log.d("UniSDK", "pay failed.");
                UniSDK.getInstance().onResult(11, msg);
            }

            @Override
            public void onLoginFailed(int loginType, String msg) {
                Log.d("UniSDK", "login failed.");
                UniSDK.getInstance().onResult(5, msg);
            }

            @Override
            public void onInitSuccess() {
                UniSDK.getInstance().onResult(1, "init success");
            }

            @Override
            public void onInitFailed() {
                Log.d("UniSDK", "init failed.");
                UniSDK.getInstance().onResult(2, "init failed");
            }

            @Override
            public void onLoginSuccess(UserInfo userInfo) {
                Log.d("UniSDK", "login success. ");
                // Converts the platform user into a LoginResult whose token is the JSON that
                // encodeLoginResult builds.
                LoginResult result = encodeLoginResult(userInfo);
                UniSDK.getInstance().onLoginResult(result);
            }
        });

        // 初始化统计SDK
        try {
            RekuAnalytics.luanch();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Forwards the host activity's lifecycle: IgaWorks sessions end on pause and restart on
        // resume, and KoreaApi receives destroy and activity results.
        UniSDK.getInstance().setActivityCallback(new ActivityCallbackAdapter() {
            @Override
            public void onPause() {
                IgawCommon.endSession();
            }

            @Override
            public void onResume() {
                IgawCommon.startSession(UniSDK.getInstance().getContext());
                IgawLiveOps.resume(UniSDK.getInstance().getContext());
            }

            @Override
            public void onDestroy() {
                KoreaApi.onDestroy(UniSDK.getInstance().getContext());
            }

            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                KoreaApi.onActivityResult(requestCode, resultCode, data);
            }
        });

        // 记录登录结果，供cafe SDK初始化时使用
        UniSDK.getInstance().setSDKListener(new IUniSDKListener() {
            @Override
            public void sendCallback(EnumCallback enumCallback, String s) {

            }

            @Override
            public void onYhtResult(LoginResult loginResult, YhtLoginResult yhtLoginResult) {
                // Only the Yht result is kept; it supplies the username that startGLink passes to
                // initCafe.
                lastLoginResult = yhtLoginResult;
            }

            @Override
            public void onSwitchAccount(LoginResult loginResult) {

            }

            @Override
            public void onSwitchAccount() {

            }

            @Override
            public void onResult(int code, String msg) {

            }

            @Override
            public void onLogout() {

            }

            @Override
            public void onLoginResult(LoginResult loginResult) {

            }
        });

        // IgaWorks is started last, after the KoreaApi and lifecycle setup above.
        initIgaWorks();
    }

    // enable deferred deepLink
    public void initIgaWorks()
    {
        // 앱 실행 Event 전달
        try{
            // Reports the app launch and registers a deferred-link listener; an exception from
            // either call is printed and ignored.
            IgawCommon.startApplication(UniSDK.getInstance().getContext());
            IgawCommon.setDeferredLinkListener(UniSDK.getInstance().getContext(), new DeferredLinkListener() {
                @Override
                public void onReceiveDeeplink(String deepLink) {
                    try {
                        Log.i("UniSDK", "Facebook Deeplink: " + deepLink);
                        // The received link is opened through a browsable ACTION_VIEW intent, and
                        // a malformed link or missing handler only prints an exception.
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        // Parse deep link URL.
                        intent.setData(Uri.parse(deepLink));

                        UniSDK.getInstance().getContext().startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }catch(Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Sets the IgaWorks user id to "user" followed by the given token and then initializes
     * LiveOps; RekuUser passes the server id joined to the role id.
     */
    public static void igaWorksPopup(String token) {
        // 사용자 ID 설정
        IgawCommon.setUserId(UniSDK.getInstance().getContext(), "user" + token);
        // 「LiveOps Native」 인스턴스 생성 및 권한 얻기
        IgawLiveOps.initialize(UniSDK.getInstance().getContext());
    }

    /**
     * loginType is always 1 here, whatever the platform reported. The token is the JSON text of
     * {token, channelId}, and uid comes from the matching platform token.
     */
    private LoginResult encodeLoginResult(UserInfo loginInfo) {
        int loginType = 1;
        String channel = UniSDK.getInstance().getCurrChannel() + "";
        String uid = "";
        String token = "";
        String uid2 = "";
        String sdkVersion = UniSDK.getInstance().getSDKVersion();
        String gameVersion = UniSDK.getInstance().getGameVersion();

        try {
            JSONObject serverJson = new JSONObject();
            // For Naver, uid is the access token itself; Google and Facebook use their account
            // ids. An unknown type leaves uid empty and the token "{}".
            switch (loginInfo.loginType) {
                case 1:
                    serverJson.put("token", loginInfo.naverToken.token);
                    uid = loginInfo.naverToken.token;
                    serverJson.put("channelId", "1001");
                    Log.d("UniSDK", "naver token type:" + loginInfo.naverToken.tokenType);
                    break;
                case 2:
                    serverJson.put("token", loginInfo.googleToken.token);
                    uid = loginInfo.googleToken.id;
                    serverJson.put("channelId", "134");
                    break;
                case 3:
                    serverJson.put("token", loginInfo.facebookToken.token);
                    uid = loginInfo.facebookToken.userId;
                    serverJson.put("channelId", "74");
                    break;
                default:
                    break;
            }
            // If a put or a null token object throws, the token stays "" instead of the JSON text.
            token = serverJson.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return new LoginResult(loginType, "", channel, uid, uid2, token, sdkVersion, gameVersion);
    }

    public void login() {
        KoreaApi.login(UniSDK.getInstance().getContext());
    }

    public void switchAccount() {
        KoreaApi.switchAccount(UniSDK.getInstance().getContext());
    }

    public void logout() {
        KoreaApi.logout(UniSDK.getInstance().getContext(), new IKoreaLogoutListener() {
            @Override
            public void onSuccess() {
            }
        });
    }

    public void showGLink() {
        UniSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                Glink.startHome(UniSDK.getInstance().getContext());
            }
        });
    }

    /**
     * Keeps payInfo so that storeOrders can attach its ids when the purchase succeeds.
     */
    public void pay(PayParams payInfo) {
        payData = payInfo;
        // Same mapping as in onPaySuccess: "onestore" gives 4, anything else gives 5.
        int way = 5;
        if (payType.equalsIgnoreCase("onestore")) {
            way = 4;
        }
        KoreaPayParams param = new KoreaPayParams();
        param.payType = way;
        param.productID = payInfo.getProductId();
        KoreaApi.pay(UniSDK.getInstance().getContext(), param);
    }

    public void startGLink() {
        // Opens the cafe only after a login result has been captured; before that, the call is
        // ignored.
        if (lastLoginResult != null) {
            // The Handler binds to the calling thread's Looper, and the cafe opens after a 1000 ms
            // delay.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Initializes Glink on the first open only; later calls go straight to the
                    // home screen. showGLink skips this step.
                    if (!cafeInited) {
                        initCafe(lastLoginResult.getUsername(), naverClientID,
                                naverClientSecret, naverCafeID);
                        cafeInited = true;
                    }
                    Glink.startHome(UniSDK.getInstance().getContext());
                }
            }, 1000);
        }
    }

    /**
     * Draws the activity's root view through its drawing cache, saves it as a PNG in the app's
     * files directory and returns the file URI, or null if writing fails.
     */
    public String screenshot(Activity activity) {
        View rootView = activity.getWindow().getDecorView().findViewById(android.R.id.content).getRootView();
        rootView.setDrawingCacheEnabled(true);
        rootView.buildDrawingCache(true);
        Bitmap screenShot = rootView.getDrawingCache(true);

        // The millisecond timestamp gives each capture its own file name.
        String fileName = "screenshot" + System.currentTimeMillis() + ".png";
        String fileUrl = null;

        try {
            File f = new File(activity.getFilesDir(), fileName);
            f.createNewFile();

            // The URI string is taken before the write, so it is returned even if compress or
            // close then fails.
            fileUrl = f.toURI().toString();

            OutputStream outStream = new FileOutputStream(f);
            screenShot.compress(Bitmap.CompressFormat.PNG, 100, outStream);
            outStream.close();

        } catch (IOException e) {
            e.printStackTrace();
        }

        // The drawing cache is turned off again on both the success and the failure path.
        rootView.setDrawingCacheEnabled(false);
        return fileUrl;
    }

}
