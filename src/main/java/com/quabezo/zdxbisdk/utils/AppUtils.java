/*
 * Static helpers that read device and app facts from Android: the Wi-Fi hardware address, package
 * name and version, system language, release and model, the secure Android id and the advertising
 * id. Every method returns at once except getGpid, which fetches on a background thread and leaves
 * its answer in Config.gpid and in the library's stored values for later readers.
 */
package com.quabezo.zdxbisdk.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.quabezo.zdxbisdk.mode.Config;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Locale;

/**
 * Device and app facts sent with every upload.
 */
public class AppUtils {

    /**
     * The wlan0 hardware address, or "" where the device hides it.
     */
    public static String getMacAddress(Context context) {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] mac = ni.getHardwareAddress();
                // Only an interface named wlan0, in any letter case, with a readable hardware
                // address is used; the first such interface wins, and finding none gives the empty
                // result.
                if (!"wlan0".equalsIgnoreCase(ni.getName()) || mac == null) continue;
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    // Each byte becomes two uppercase hex digits, with a colon before every byte
                    // after the first: bytes 0x0A and 0xFF give 0A:FF.
                    sb.append(sb.length() > 0 ? ":" : "").append(String.format("%02X", b));
                }
                return sb.toString();
            }
        } catch (Exception e) {
            // Any failure while listing interfaces falls through to the empty result.
            e.printStackTrace();
        }
        return "";
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    /**
     * Fetches the advertising id off the main thread into Config.gpid, and stores it.
     */
    public static void getGpid(final Context context) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // getAdvertisingIdInfo blocks and may not be called on the main thread, hence
                    // the worker.
                    String id = AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
                    // A null or empty id leaves both the field and the stored value unchanged.
                    if (id != null && !id.equals("")) {
                        Config.gpid = id;
                        SharedUtils.setString(context, "gpid", id);
                    }
                } catch (Exception e) {
                    // Failures, such as Play services being absent, are only logged.
                    Log.i("BiService", "no advertising id: " + e);
                }
            }
        }).start();
    }

    public static String getSystemLanguage() {
        // Locale.toString gives forms like en_US.
        return Locale.getDefault().toString();
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getSystemName() {
        return Build.MODEL;
    }

    public static String getAppVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? "" : info.versionName;
    }

    public static String getAppVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        // A missing package gives empty text here and in getAppVersionName.
        return info == null ? "" : String.valueOf(info.versionCode);
    }

    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
