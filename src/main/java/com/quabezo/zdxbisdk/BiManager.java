/*
 * Single shared entry point that passes initialisation, event recording, resume/pause tracking and
 * the debug switch to BiMangerImp. It answers identifier queries from AppUtils or the static
 * Config values, and several of those getters return null without looking anything up.
 */
package com.quabezo.zdxbisdk;

import android.content.Context;

import com.quabezo.zdxbisdk.mode.Config;
import com.quabezo.zdxbisdk.utils.AppUtils;

import java.util.HashMap;

public class BiManager {

    private static BiManager biManager = null;

    private BiManager(){

    }

    /**
     * Creates the instance lazily under the class lock and checks again inside the lock, so two
     * callers racing past the first check do not both construct one.
     */
    public static BiManager getInstance(){
        if (biManager == null){
            synchronized (BiManager.class){
                if (biManager == null) {
                    biManager = new BiManager();
                }
            }
        }
        return biManager;
    }

    /**
     * @desc : 初始化
     * @param: context 上下文
     */
    public void initBi(Context context){
        BiMangerImp.initBiManger(context);
    }

    /**
     * @desc : BIstat接口
     * @param: context 上下文
     *
     * @param: eventid 事件id
     * @param: map 事件数据
     */
    public void sendBiEvent(Context context,String eventid,HashMap<String, String> map){
        BiMangerImp.putNormalDataEvent(context,eventid,map);
    }

    public void onResumeBi(Context context){
        BiMangerImp.onResumeBi(context);
    }

    public void onPauseBi(Context context){
        BiMangerImp.onPauseBi(context);
    }


    public void debug(boolean flag){
        BiMangerImp.debug(flag);
    }

    public String getDeviceId(Context context) {
        return AppUtils.getDeviceId(context);
    }

    public String getRkId(Context context) {
        return null;
    }

    public String getAdvertisingId(Context context) {
        // Returns the value Config.initConfig read from preferences, which is null before that
        // runs or when nothing was stored.
        return Config.gpid;
    }

    public String getMacAddress(Context context) {
        return null;
    }

    public String getAdjustId(Context context) {
        return null;
    }


}
