/*
 * Bridges UniSDK events to the Unity side. Each IUniSDKListener callback becomes a toast, a
 * progress dialog change, or a UnityActivity.sendCallback or sendImgCallback with a string
 * payload. Login takes two steps. First, onLoginResult or onSwitchAccount(LoginResult) records in
 * isSwitchAccount whether this was an account switch, then starts YhtLoginTask.login. Then
 * onYhtResult builds the payload with encodeLoginResult, which reads that flag, so the flag must
 * be set before the matching onYhtResult arrives. onResult dispatches numeric state codes; codes
 * 32 and 34 to 39 carry the image results that QCloudSDK reports, wrapped with a state of 1, 0 or
 * -1.
 */
package com.dorvafen.mfsdk;

import android.util.Log;
import android.widget.Toast;

import com.dorvafen.mfsdk.utils.ResourceHelper;
import com.dorvafen.unisdk.EnumCallback;
import com.dorvafen.unisdk.IUniSDKListener;
import com.dorvafen.unisdk.LoginResult;
import com.dorvafen.unisdk.SDKTools;
import com.dorvafen.unisdk.UniSDK;
import com.dorvafen.unisdk.plugin.UniPush;
import com.dorvafen.unisdk.plugin.UniUser;
import com.dorvafen.unisdk.yht.YhtLoginResult;
import com.dorvafen.unisdk.yht.YhtLoginTask;

import org.json.JSONException;
import org.json.JSONObject;

public class UnitySDKListener implements IUniSDKListener {
    /**
     * Activity that shows the progress dialog and forwards callbacks to Unity; it is also the
     * Context used for toasts and string resources.
     */
    private UnityActivity context;

    /**
     * True only for a login started by onSwitchAccount(LoginResult); onLoginResult resets it, and
     * encodeLoginResult copies it into the switchAccount key.
     */
    private boolean isSwitchAccount = false;

    public UnitySDKListener(UnityActivity context) {
        this.context = context;
    }

    /**
     * Posts the toast through UniSDK.runOnMainThread rather than showing it on the calling thread.
     */
    private void tip(final String tip) {
        UniSDK.getInstance().runOnMainThread(new Runnable() {

            @Override
            public void run() {
                Toast.makeText(context, tip, Toast.LENGTH_SHORT).show();
            }

        });
    }

    /**
     * Builds the CALLBACK_LOGIN payload from both results plus the app ID, the MAC address and two
     * UniUser support flags; the yht token goes out under the key sign. Any exception, including
     * one from a null data or yhtData, is printed and leaves the result as "", so Unity then
     * receives an empty string.
     */
    public String encodeLoginResult(LoginResult data, YhtLoginResult yhtData) {
        String result = "";
        try {
            JSONObject json = new JSONObject();
            json.put("appid", UniSDK.getInstance().getAppID());
            json.put("channel", data.getChannel());
            json.put("logintype", data.getLogintype());
            json.put("mac", SDKTools.getMacAddress(context));

            json.put("username", yhtData.getUsername());
            json.put("channel_username", yhtData.getChannel_username());
            json.put("sign", yhtData.getToken());
            json.put("time", yhtData.getTime());

            json.put("switchAccount", isSwitchAccount);
            json.put("sdkExit", UniUser.getInstance().isSupport(6));
            json.put("sdkUserCenter", UniUser.getInstance().isSupport(7));
            json.put("status", yhtData.getStatus());
            result = json.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Left empty: EnumCallback notifications are not forwarded to Unity.
     */
    @Override
    public void sendCallback(EnumCallback t, String msg) {
    }

    @Override
    public void onLoginResult(LoginResult data) {
        Log.d("UniSDK", "SDK 登录成功,不用做处理，在onAuthResult中处理登录成功, 参数如下:");
        Log.d("UniSDK", data.toJsonString());
        // The dialog opened here is closed by onYhtResult on the UI thread.
        context.showProgressDialog(context.getResources().getString(ResourceHelper.getIdentifier(context,"R.string.login_wait")));
        // Cleared before the login call so that an earlier switch does not mark this plain login
        // as a switch.
        isSwitchAccount = false;
        YhtLoginTask.login(context, data);
    }

    @Override
    public void onSwitchAccount(LoginResult data) {
        Log.d("UniSDK", "SDK 切换帐号并登录成功,不用做处理，在onAuthResult中处理登录成功, 参数如下:");
        Log.d("UniSDK", data.toJsonString());
        // Set before the login call so that the payload built for this login reports switchAccount
        // as true.
        isSwitchAccount = true;
        YhtLoginTask.login(context, data);
        // The success toast appears as soon as the login task is started, and no progress dialog
        // is opened on this path.
        int resID = ResourceHelper.getIdentifier(context,"R.string.switch_success");
        tip(context.getResources().getString(resID));
    }

    @Override
    public void onLogout() {
        Log.d("UniSDK", "SDK 退出登录成功...发送消息到Unity中");
        // Sends null as the payload, whereas the code-30 case in onResult sends the same callback
        // with an empty string.
        context.sendCallback(UnityActivity.CALLBACK_LOGOUT, null);
    }

    @Override
    public void onSwitchAccount() {
        context.sendCallback(UnityActivity.CALLBACK_SWITCH_LOGIN, null);
    }

    @Override
    public void onYhtResult(LoginResult data, YhtLoginResult result) {
        System.out.print("result=" + data + "yht=" + result);
        // Only the dialog and the toast go to the UI thread; encoding, the push alias and the
        // Unity callback run on the thread that delivered this result.
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                context.hideProgressDialog();
                Toast.makeText(context, context.getResources().getString(ResourceHelper.getIdentifier(context,"R.string.login_success")), Toast.LENGTH_SHORT).show();
            }
        });
        String strData = encodeLoginResult(data, result);
        Log.e("UniSDK", "onYhtResult send call back");
        // The yht username is used as the push alias.
        UniPush.getInstance().addAlias(result.getUsername());
        context.sendCallback(UnityActivity.CALLBACK_LOGIN, strData);
    }

    @Override
    public void onResult(int state, String message) {
        // Codes without a case here are ignored.
        switch (state) {

            case 2: { // init sdk failed
                UniSDK.getInstance().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // Passes the resource ID itself, so Toast.makeText loads the text; tip, by
                        // contrast, takes a string that was already resolved.
                        Toast.makeText(context, ResourceHelper.getIdentifier(context,"R.string.SDK_init_fail"), Toast.LENGTH_SHORT).show();
                    }
                });
            }
            break;

            case 0: { // network failed
                UniSDK.getInstance().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, ResourceHelper.getIdentifier(context,"R.string.network_fail"), Toast.LENGTH_SHORT).show();
                    }
                });
            }
            break;

            case 10: { // pay success
                // Only a message that starts like a JSON object is handled; any other message, or
                // text that fails to parse, sends nothing to Unity.
                if (message.startsWith("{")) {
                    try {
                        JSONObject jsonObject = new JSONObject(message);
                        String payChannel = jsonObject.optString("payChannel");
                        String payData = jsonObject.optString("payData");
                        // optString yields "" for a missing key, but optJSONObject yields null,
                        // and putting null removes the key. A message without extraPayData
                        // therefore reaches Unity with only transactionReceipt, taken from
                        // payData, and payChannel.
                        JSONObject extraPayData = jsonObject.optJSONObject("extraPayData");

                        JSONObject callbackData = new JSONObject();
                        callbackData.put("transactionReceipt", payData);
                        callbackData.put("payChannel", payChannel);
                        callbackData.put("extraPayData", extraPayData);

                        context.sendCallback(UnityActivity.CALLBACK_ONPAY, callbackData.toString());
                        Log.d("UniSDK", "on pay success. callback to unity");
                        Log.d("UniSDK", "pay callback data:" + callbackData.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
            break;

            case 29: { // toast
                UniSDK.getInstance().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                    }

                });
            }
            break;

            case 30: { // account logout
                context.sendCallback(UnityActivity.CALLBACK_LOGOUT, "");
            }
            break;

            case 31: { // send to unity
                context.sendCallback(UnityActivity.CALLBACK_CUSTOM, message);
            }
            break;

            case 32: { // picture
                // QCloudSDK sends the cropped image's file path with code 32, or "" when no photo came.
                context.sendImgCallback(UnityActivity.CALLBACK_IMG_TAKE, message);
            }
            break;

            case 34: { // DOWNLOAD FINISHED
                try {
                    // Wraps QCloudSDK's download JSON as {"state":1,"data":{...}}; if message is
                    // not a JSON object, the JSONException is printed and Unity gets nothing.
                    // Cases 35 and 36 differ only in their state values, -1 and 0.
                    JSONObject obj = new JSONObject();
                    obj.put("state", 1);
                    obj.put("data", new JSONObject(message));
                    context.sendImgCallback(UnityActivity.CALLBACK_IMG_DOWNLOAD, obj.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            break;

            case 35: { // ERROR
                try {
                    JSONObject obj = new JSONObject();
                    obj.put("state", -1);
                    obj.put("data", new JSONObject(message));
                    context.sendImgCallback(UnityActivity.CALLBACK_IMG_DOWNLOAD, obj.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            break;

            case 36: { // DOWNLOADING
                try {
                    JSONObject obj = new JSONObject();
                    obj.put("state", 0);
                    obj.put("data", new JSONObject(message));
                    context.sendImgCallback(UnityActivity.CALLBACK_IMG_DOWNLOAD, obj.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            break;

            case 37: { // UPLOAD FINISHED
                try {
                    // Upload events follow the same pattern under CALLBACK_IMG_UPLOAD: state 1
                    // here, -1 in case 38 and 0 in case 39.
                    JSONObject obj = new JSONObject();
                    obj.put("state", 1);
                    obj.put("data", new JSONObject(message));
                    context.sendImgCallback(UnityActivity.CALLBACK_IMG_UPLOAD, obj.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            break;

            case 38: { // ERROR
                try {
                    JSONObject obj = new JSONObject();
                    obj.put("state", -1);
                    obj.put("data", new JSONObject(message));
                    context.sendImgCallback(UnityActivity.CALLBACK_IMG_UPLOAD, obj.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            break;

            case 39: { // UPLOADING
                try {
                    JSONObject obj = new JSONObject();
                    obj.put("state", 0);
                    obj.put("data", new JSONObject(message));
                    context.sendImgCallback(UnityActivity.CALLBACK_IMG_UPLOAD, obj.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            break;

            case 40: { // App Scheme
                try {
                    Log.d("UniSDK", "send app scheme to unity:" + message);
                    context.sendCallback(UnityActivity.CALLBACK_APPSCHEME, message);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            break;

        }

    }

}
