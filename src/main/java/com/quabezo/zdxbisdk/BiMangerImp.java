package com.quabezo.zdxbisdk;

import android.content.Context;
import android.content.Intent;

import com.quabezo.zdxbisdk.mode.Config;
import com.quabezo.zdxbisdk.mode.DbManager;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * What BiManager hands its calls to: fills Config, starts the upload service and stores events.
 */
class BiMangerImp {

    static void initBiManger(Context context) {
        Config.initConfig(context);
        context.startService(new Intent(context, BiService.class));
    }

    /**
     * Stores one JSON record per event; BiService uploads it later.
     */
    static void putNormalDataEvent(Context context, String eventid, HashMap<String, String> map) {
        JSONObject data = new JSONObject(map == null ? new HashMap<String, String>() : map);
        try {
            data.put("eventid", eventid);
            data.put("time", System.currentTimeMillis() + "");
        } catch (org.json.JSONException e) {
            e.printStackTrace();
        }
        DbManager.getManager(context).insertNormalData(data.toString());
    }

    static void onResumeBi(Context context) {
        Config.biState = true;
    }

    static void onPauseBi(Context context) {
        Config.biState = false;
    }

    static void debug(boolean flag) {
        Config.debug = flag;
    }
}
