// Stand-in for ONE store's in-app billing plugin. It answers unpaid, unless a test's own call to
// setPaid gives it a key: then each request gets a transaction id and a receipt, the SHA256withRSA
// signature of "appId|productId|txid".
package com.skplanet.dodo;

import android.content.Context;
import android.util.Base64;

import com.skplanet.dodo.helper.PaymentParams;
import com.skplanet.dodo.pdu.Response;

import java.security.PrivateKey;
import java.security.Signature;
import java.util.UUID;

public class IapPlugin {
    private static PrivateKey paidKey;

    public static IapPlugin getPlugin(Context context, String mode) {
        return new IapPlugin();
    }

    /** Only for a test: payments succeed, with receipts signed by key (null: unpaid again). */
    public static void setPaid(PrivateKey key) {
        paidKey = key;
    }

    public void exit() {
    }

    public void sendPaymentRequest(AbsRequestCallback callback, PaymentParams params) {
        String requestId = UUID.randomUUID().toString();
        if (paidKey == null) {
            callback.onError(requestId, "9100", "payment canceled");
            return;
        }
        try {
            String txid = "TX" + System.currentTimeMillis();
            Signature sig = Signature.getInstance("SHA256withRSA");
            sig.initSign(paidKey);
            sig.update((params.appId + "|" + params.productId + "|" + txid).getBytes("UTF-8"));
            callback.onResponse(new Response("0000", "success", txid, Base64.encodeToString(sig.sign(), Base64.NO_WRAP)));
        } catch (Exception e) {
            callback.onError(requestId, "9999", e.toString());
        }
    }

    public abstract static class AbsRequestCallback {
        public abstract void onError(String reqid, String errcode, String errmsg);

        protected abstract void onResponse(Response response);
    }
}
