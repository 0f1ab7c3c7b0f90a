// Stand-in for the Google Play billing service. It answers unpaid: its purchase screen comes back
// cancelled, unless a test's own call to setPaid gives it a key to sign purchases with.
package com.android.vending.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;

import org.json.JSONObject;

import java.security.PrivateKey;
import java.security.Signature;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class BillingStandIn extends IInAppBillingService.Stub {
    private static PrivateKey paidKey;
    /** Owned, unconsumed purchases: token to {data, signature}. */
    private static final Map<String, String[]> owned = new LinkedHashMap<>();
    private final Context context;

    public BillingStandIn(Context context) {
        this.context = context;
    }

    /** Only for a test: purchases succeed, signed SHA1withRSA with key (null: unpaid again). */
    public static void setPaid(PrivateKey key) {
        paidKey = key;
        owned.clear();
    }

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        // Every type other than "inapp" gives 3 here, while Google Play's service also answers 0
        // for "subs" where subscriptions are available.
        return "inapp".equals(type) ? 0 : 3;
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        Intent screen = new Intent(context, PurchaseActivity.class)
                .putExtra("sku", sku).putExtra("packageName", packageName).putExtra("payload", developerPayload);
        Bundle b = new Bundle();
        // Always 0 with a buy intent, even for an owned product, where Google Play answers 7 (item
        // already owned).
        b.putInt("RESPONSE_CODE", 0);
        b.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0, screen,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        return b;
    }

    @Override
    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        ArrayList<String> data = new ArrayList<>(), signatures = new ArrayList<>();
        for (String[] p : owned.values()) {
            data.add(p[0]);
            signatures.add(p[1]);
        }
        Bundle b = new Bundle();
        b.putInt("RESPONSE_CODE", 0);
        // Ignores the type and continuation token, and leaves out the INAPP_PURCHASE_ITEM_LIST
        // that Google Play also returns.
        b.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
        b.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
        return b;
    }

    @Override
    public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        return owned.remove(purchaseToken) != null ? 0 : 8;
    }

    /** Google Play's purchase screen: answers at once, with the purchase when paid. */
    public static class PurchaseActivity extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            Intent in = getIntent(), out = new Intent();
            if (paidKey == null) {
                setResult(RESULT_CANCELED, out.putExtra("RESPONSE_CODE", 1));
            } else {
                try {
                    String token = UUID.randomUUID().toString();
                    String data = new JSONObject()
                            .put("orderId", "GPA." + System.currentTimeMillis())
                            .put("packageName", in.getStringExtra("packageName"))
                            .put("productId", in.getStringExtra("sku"))
                            .put("purchaseTime", System.currentTimeMillis())
                            .put("purchaseState", 0)
                            .put("developerPayload", in.getStringExtra("payload"))
                            .put("purchaseToken", token).toString();
                    Signature sig = Signature.getInstance("SHA1withRSA");
                    sig.initSign(paidKey);
                    sig.update(data.getBytes("UTF-8"));
                    String signature = Base64.encodeToString(sig.sign(), Base64.NO_WRAP);
                    owned.put(token, new String[]{data, signature});
                    setResult(RESULT_OK, out.putExtra("RESPONSE_CODE", 0)
                            .putExtra("INAPP_PURCHASE_DATA", data).putExtra("INAPP_DATA_SIGNATURE", signature));
                } catch (Exception e) {
                    setResult(RESULT_OK, out.putExtra("RESPONSE_CODE", 6));
                }
            }
            finish();
        }
    }
}
