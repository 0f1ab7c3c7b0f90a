/*
 * Sends in-app payment requests through the IapPlugin library and reports each outcome with 4 as
 * the first argument of the listener's callbacks. init takes the mode and app id from the init
 * params, gets the plugin for that mode, and registers an activity listener that exits and drops
 * the plugin on destroy. pay builds PaymentParams from the app id and product id and sends them.
 * Its callback turns a result code of "0000" into a PayResult and anything else into a failure.
 */
package com.dorvafen.unisdk.korea.platform.pay;

import android.app.Activity;
import android.util.Log;

import com.dorvafen.unisdk.korea.KoreaInitParams;
import com.dorvafen.unisdk.korea.KoreaPayParams;
import com.dorvafen.unisdk.korea.PayResult;
import com.dorvafen.unisdk.korea.platform.IActivityListener;
import com.dorvafen.unisdk.korea.platform.IKoreaPay;
import com.dorvafen.unisdk.korea.platform.IKoreaPayListener;
import com.dorvafen.unisdk.korea.platform.IKoreaPlatformListener;
import com.dorvafen.unisdk.korea.platform.KoreaFactory;
import com.skplanet.dodo.IapPlugin;
import com.skplanet.dodo.helper.PaymentParams;
import com.skplanet.dodo.pdu.Response;

public class OnestorePay implements IKoreaPay {
    IapPlugin plugin;
    String modeType = "release";
    String appID;

    public OnestorePay() {

    }

    @Override
    public void init(Activity context, KoreaInitParams params, final IKoreaPlatformListener listener) {
        modeType = params.onestoreInitMode;
        appID = params.onestoreAppID;

        plugin = IapPlugin.getPlugin(context, modeType);

        KoreaFactory.getInstance().addActivityListener(new IActivityListener.DefaultActivityListener() {
            @Override
            public void onDestroy(Activity context) {
                Log.d("UniSDK", "onestore destroy.");
                if (plugin != null) {
                    Log.d("UniSDK", "onestore destroy exit.");
                    plugin.exit();
                    plugin = null;
                }
            }
        });
        // The listener is called without a null check, so init needs a non-null listener.
        listener.onSuccess(4, "init success");
    }

    String lastProductID;
    IKoreaPayListener payListener;

    @Override
    public void pay(final Activity context, final KoreaPayParams payData, final IKoreaPayListener listener) {
        // When no plugin is present, the failure is reported and a plugin is fetched with the
        // stored mode; execution continues, so the request below is still sent and its callback
        // also reports to the listener.
        if (plugin == null) {
            Log.e("UniSDK", "onestore plugin is null. init failed?");
            listener.onFailed(4, 3, "pay failed.plugin is null");
            plugin = IapPlugin.getPlugin(context, modeType);
        }

        // Each pay overwrites these fields; the callback reads lastProductID when the response
        // arrives but reports through its own captured listener.
        lastProductID = payData.productID;
        payListener = listener;

        Log.d("UniSDK", "onestore pay product id:" + lastProductID + ";product name:" + payData.extProductName + ";tid:" + payData.tid);
        final PaymentParams payParams = new PaymentParams.Builder(appID, lastProductID).build();

        IapPlugin.AbsRequestCallback callback = new IapPlugin.AbsRequestCallback() {
            @Override
            public void onError(String s, String errCode, String errMsg) {
                Log.e("UniSDK", "onestore pay failed. s:" + s + ";errCode:" + errCode + ";errMsg:" + errMsg);

                listener.onFailed(4, 3, errMsg);
            }

            @Override
            protected void onResponse(Response response) {
                Log.d("UniSDK", "onestore pay result.code:" + response.result.code + ";msg:" + response.result.message);
                // Only "0000" counts as success; the PayResult carries the response's transaction
                // id and receipt along with the original pay params.
                if ("0000".equals(response.result.code)) {
                    Log.d("UniSDK", "onestore pay result. txId:" + response.result.txid + ";signData:" + response.result.receipt);
                    PayResult p = new PayResult();
                    p.fromOnestore(lastProductID, response.result.txid, response.result.receipt, payData);
                    listener.onSuccess(4, p);

                } else {
                    listener.onFailed(4, 3, "pay failed." + response.result.message);
                }
            }
        };

        plugin.sendPaymentRequest(callback, payParams);


    }
}
