package com.dorvafen.unisdk;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.quabezo.zdxbisdk.utils.AppUtils;

/**
 * Device facts for the game.
 */
public class SDKTools {

    /**
     * "" where the device withholds it.
     */
    public static String getIMEI(Context context) {
        try {
            String imei = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    /**
     * The wlan0 hardware address, or "" where the device hides it.
     */
    public static String getDeviceMac(Context context) {
        return AppUtils.getMacAddress(context);
    }

    public static String getMacAddress(Context context) {
        return getDeviceMac(context);
    }
}
