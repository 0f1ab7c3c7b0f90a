/*
 * Holds process-wide static device, app and upload settings that BiService copies into every
 * upload. initConfig first reads mac, packageName and gpid from shared preferences. It falls back
 * to AppUtils only when the stored value is null or empty, then refreshes the language, system and
 * app version fields on every call and switches uploading back on.
 */
package com.quabezo.zdxbisdk.mode;

import android.content.Context;

import com.quabezo.zdxbisdk.utils.AppUtils;
import com.quabezo.zdxbisdk.utils.SharedUtils;

public class Config {

    public static String packageName = null;
    public static String mac = null;
    public static String gpid = null;
    public static String systemVersion = "";
    public static String systemLanguage = "";
    public static String systemName = "";
    public static String appVersionName = "";
    public static String appVersionCode = "";
    public static String platform = "Android";

    public static String url = "https://log.bi.sdk.example/logs";
    /**
     * BiService checks this before every upload, and initConfig sets it back to true.
     */
    public static boolean biState = true;
    public static boolean debug = false;

    /**
     * @desc : 初始化
     * @param: mContext 上下文
     */
    public static void initConfig(Context mContext){
        //mac
        mac = SharedUtils.getString(mContext,"mac");
        // The fallback mac is written back whatever AppUtils returns, unlike packageName, which is
        // saved only when it is non-empty.
        if (mac == null || mac.equals("")) {
            mac = AppUtils.getMacAddress(mContext);
            SharedUtils.setString(mContext,"mac",mac);
        }
        //packageName
        packageName = SharedUtils.getString(mContext,"packageName");
        if (packageName == null || packageName.equals("")) {
            packageName = AppUtils.getPackageName(mContext);
            if (packageName != null && !packageName.equals("")) {
                SharedUtils.setString(mContext, "packageName", packageName);
            }
        }
        //gpid
        gpid = SharedUtils.getString(mContext,"gpid");
        if (gpid == null || gpid.equals("")) {
            // The return value of getGpid is not assigned here, so within this method gpid keeps
            // the value read from preferences.
            AppUtils.getGpid(mContext);
        }

        systemLanguage = AppUtils.getSystemLanguage();
        systemVersion = AppUtils.getSystemVersion();
        systemName = AppUtils.getSystemName();
        appVersionName = AppUtils.getAppVersionName(mContext);
        appVersionCode = AppUtils.getAppVersionCode(mContext);

        biState = true;
    }

}
