/*
 * Posts a channel login's fields as a form to the account server, parses the reply as JSON and
 * hands the result back on the main thread. The blocking send runs on a new thread so it does not
 * hold up the caller, and both outcomes, a reply or an exception, go through runOnMainThread
 * before the SDK sees them.
 */
package com.dorvafen.unisdk.yht;

import android.app.Activity;
import android.util.Log;

import com.dorvafen.unisdk.LoginResult;
import com.dorvafen.unisdk.UniSDK;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONObject;

/**
 * Checks a channel login with the account server (config key Uni_LoginURL), off the main thread.
 * Its answer goes to the SDK listeners' onYhtResult; a failure to reach it is reported as
 * onResult(0).
 */
public class YhtLoginTask {

    public static void login(Activity activity, final LoginResult data) {
        final RequestParams params = new RequestParams();
        // String concatenation turns the numeric app id into text for the form.
        params.addBodyParameter("appid", UniSDK.getInstance().getAppID() + "");
        params.addBodyParameter("channel", data.getChannel());
        params.addBodyParameter("uid", data.getUid());
        params.addBodyParameter("token", data.getToken());
        params.addBodyParameter("sdkVersion", data.getSdkVersion());
        params.addBodyParameter("gameVersion", data.getGameVersion());
        // The URL is read once on the calling thread, before the worker starts.
        final String url = UniSDK.getInstance().getSDKParams().getString("Uni_LoginURL");
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final YhtLoginResult result = new YhtLoginResult(new JSONObject(
                            new HttpUtils().sendSync(HttpRequest.HttpMethod.POST, url, params).readString()));
                    UniSDK.getInstance().runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            UniSDK.getInstance().onYhtResult(data, result);
                        }
                    });
                } catch (final Exception e) {
                    // Any exception ends up here, including an unreachable server and a reply that
                    // is not a JSON object, so a malformed reply is also reported as onResult(0).
                    Log.e("UniSDK", "account server check failed", e);
                    UniSDK.getInstance().runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            UniSDK.getInstance().onResult(0, "network failed: " + e.getMessage());
                        }
                    });
                }
            }
        }).start();
    }
}
