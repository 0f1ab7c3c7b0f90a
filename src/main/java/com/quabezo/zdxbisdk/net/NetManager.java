/*
 * Turns a string map into xUtils form body parameters and posts it to a URL, either blocking for
 * the response stream or handing the answer to a callback. One eagerly created instance is shared.
 */
package com.quabezo.zdxbisdk.net;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseStream;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.Map;

/**
 * Form posts to the BI log server.
 */
public class NetManager {

    private static final NetManager instance = new NetManager();

    private NetManager() {
    }

    public static NetManager getInstance() {
        return instance;
    }

    /**
     * Blocks until the server answers; null when it could not be reached.
     */
    public ResponseStream xutilsPostSync(String url, Map<String, String> data) {
        try {
            // An HttpException yields null rather than being thrown, so callers must check for
            // null before reading.
            return new HttpUtils().sendSync(HttpRequest.HttpMethod.POST, url, toParams(data));
        } catch (HttpException e) {
            e.printStackTrace();
            return null;
        }
    }

    public void xutilsPost(String url, Map<String, String> data, RequestCallBack<String> callBack) {
        // Returns at once; xUtils calls callBack when the post finishes or fails.
        new HttpUtils().send(HttpRequest.HttpMethod.POST, url, toParams(data), callBack);
    }

    private static RequestParams toParams(Map<String, String> data) {
        RequestParams params = new RequestParams();
        // Each map entry becomes one body parameter; data must not be null, since its entry set is
        // read directly.
        for (Map.Entry<String, String> e : data.entrySet()) {
            params.addBodyParameter(e.getKey(), e.getValue());
        }
        return params;
    }
}
