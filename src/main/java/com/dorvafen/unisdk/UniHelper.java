/*
 * A lazily created singleton. init starts a background thread that fetches the advertising id
 * through AdvertisingIdClient and stores it in adId; the getters read that field. If the fetch
 * fails, a warning is logged and the id stays "". The float-view methods do nothing.
 */
package com.dorvafen.unisdk;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

/**
 * The advertising id, fetched off the main thread at init; this channel has no float view.
 */
public class UniHelper {
    private static UniHelper instance;
    /**
     * Volatile because the fetch thread writes it while other threads read it.
     */
    private volatile String adId = "";

    public static UniHelper getInstance() {
        if (instance == null) {
            instance = new UniHelper();
        }
        return instance;
    }

    /**
     * Each call starts a new fetch thread.
     */
    void init(final Context context) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    adId = AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
                } catch (Exception e) {
                    Log.w("UniSDK", "no advertising id: " + e);
                }
            }
        }).start();
    }

    /**
     * "" until the fetch is done.
     */
    public String getGoogleAdId() {
        return adId;
    }

    public String getAdID() {
        return getGoogleAdId();
    }

    public void showFloatView() {
    }

    public void hideFloatView() {
    }
}
