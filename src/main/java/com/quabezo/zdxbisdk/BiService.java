/*
 * Background service that uploads stored events in batches. onCreate starts a Timer that calls
 * mainTaskSync on the timer's own thread. That method reads up to count rows from DbManager and
 * wraps them, with device and app fields from Config, into one form map. It posts the map
 * synchronously to Config.url and deletes the rows only on HTTP 200. A success resets the batch to
 * 200 and repeats until the table is empty, while any failure shrinks the next batch to one row.
 * mainTask is a callback-based variant with the same batch rules, and onDestroy cancels the timer.
 */
package com.quabezo.zdxbisdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import com.quabezo.zdxbisdk.bean.NormalDataEntity;
import com.quabezo.zdxbisdk.mode.Config;
import com.quabezo.zdxbisdk.mode.DbManager;
import com.quabezo.zdxbisdk.net.NetManager;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.ResponseStream;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BiService extends Service {

    Timer mTimer = null;
    Context mContext = null;
    /**
     * Rows per upload: reset to 200 after a success and set to 1 after any failure, so the tick
     * after a failed send tries a single row.
     */
    int count = 200;//每次发送有多少条

    public BiService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = this;
        initMainTask();
        Log.i("BiService","onCreate");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i("BiService","onStart");
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        Log.i("BiService","onDestroy");
    }

    /**
     * @desc : 启动定时任务,30秒后开始,之后每隔3分钟读取数据库发送数据
     */
    private void initMainTask(){
        // Guards against starting a second timer if this is ever reached with one already running.
        if (mTimer == null) {
            mTimer = new Timer();
            // First run after 30 * 1000 = 30000 ms, then every 180 * 1000 = 180000 ms. The
            // TimerTask runs on the Timer's background thread, which lets mainTaskSync pass its
            // main-thread check.
            mTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    mainTaskSync();
                }
            }, 30 * 1000, 180 * 1000);
        }
    }

    /**
     * @desc : 进行发送,并且是同步的;
     * 只在Config.biState为true且不在主线程时发送;
     */
    private void mainTaskSync(){
        // Returns early when uploading is switched off, or when called on the main thread, where
        // the blocking xutilsPostSync call must not run.
        if (!Config.biState || isMainThread() )return;
        final List<NormalDataEntity> list = DbManager.getManager(mContext).getNormalDataList(count);
        // With an empty table nothing is sent and count keeps its value.
        if (list.size() > 0 ){
            ResponseStream res = NetManager.getInstance().xutilsPostSync(Config.url,createNormalDataList(list));
            if (res != null && res.getStatusCode()== 200) {
                // Rows are removed only after a 200 response, so a failed batch stays stored and
                // is read again on a later tick.
                DbManager.getManager(mContext).deleteNormalDataList(list);
                count = 200;
                if (Config.debug){
                    try {
                        Log.i("BiService","response is " + res.getStatusCode()+" "+res.readString());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                close(res);
                // Drains the backlog within one tick: 450 stored rows go out as 200, then 200,
                // then 50, and the next read returns an empty list, which ends the recursion.
                mainTaskSync();
            }else if(res != null){
                // A non-200 reply keeps the rows and limits the next attempt to one row.
                count = 1;
                if (Config.debug) {
                    try {
                        Log.i("BiService", "response is " + res.getStatusCode() + " " + res.readString());
                    } catch (IOException e) {
                        Log.i("BiService", "response is " + res.getStatusCode());
                        e.printStackTrace();
                    }
                }
                close(res);
            }else {
                // A null response is treated as a network failure, with the same one-row fallback.
                count = 1;
                Log.i("BiService", "Unkown Net Error!");
            }
        }
    }

    /**
     * @desc : 进行发送
     * 只在Config.biState为true时发送;
     */
    private void mainTask(){
        if (!Config.biState)return;
        final List<NormalDataEntity> list = DbManager.getManager(mContext).getNormalDataList(count);
        if (list.size() > 0 ){
            // On success the callback deletes the sent rows and calls mainTask again for the next
            // batch. On failure the rows stay and count drops to 1.
            NetManager.getInstance().xutilsPost(Config.url,createNormalDataList(list),new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    DbManager.getManager(mContext).deleteNormalDataList(list);
                    count = 200;
                    mainTask();
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    Log.i("BiService", e.getMessage());
                    count = 1;
                }
            });
        }
    }

    /**
     * @desc : 合并数据
     * @param: list 列表
     */
    private HashMap<String,String> createNormalDataList(List<NormalDataEntity>list){
        HashMap<String,String> jsonData = new HashMap<>();
        JSONArray jsonArray = new JSONArray();
        if (list != null) {
            // Each row's data string is parsed into a JSONObject. A row that fails to parse is
            // left out of content but is still in the list, so it is deleted with the batch after
            // a 200.
            for (NormalDataEntity entity : list){
                try {
                    jsonArray.put(new JSONObject(entity.getData()));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        // Device and app fields are copied from Config's static values as they stand at send time.
        jsonData.put("gpid", Config.gpid);
        jsonData.put("country", Config.systemLanguage);
        jsonData.put("appversion", Config.appVersionCode);
        jsonData.put("sysversion", Config.systemVersion);
        // This is the upload time in milliseconds, not the time the events happened.
        jsonData.put("time", System.currentTimeMillis()+"");
        jsonData.put("mac",Config.mac);
        jsonData.put("package",Config.packageName);
        jsonData.put("phone",Config.systemName);
        jsonData.put("platform",Config.platform);
        // The whole batch travels as a single JSON array string under content.
        jsonData.put("content",jsonArray.toString());
        if(Config.debug){
            Log.i("BiService",jsonData.toString());
        }
        return  jsonData;
    }

    /**
     * A failure while closing is only printed, so the caller carries on either way.
     */
    private void close(ResponseStream res) {
        try {
            res.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public boolean isMainThread(){
        // The Timer thread has no Looper, so myLooper returns null there and the comparison is
        // false.
        return Looper.getMainLooper() == Looper.myLooper();
    }
}
