/*
 * Talks to Google Play's billing service for one-time in-app items. startSetup binds the service,
 * launchPurchaseFlow opens the buy screen, handleActivityResult turns that screen's answer into a
 * verified Purchase, queryInventoryAsync lists owned items and consumeAsync spends one. Every call
 * after setup goes through mService, which is set only once the binding connects and is cleared on
 * disconnect or dispose. Calls made without it fail inside their try blocks and come back as error
 * results. Listeners receive IabResult codes, either Play's own (0 is success) or the negative
 * codes declared here.
 */
package com.dorvafen.unisdk.korea.platform.pay.google.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;

/**
 * Client of Google Play's in-app billing service (API 3). A purchase counts only when its
 * signature verifies against the app's public key.
 */
public class IabHelper {
    /**
     * Play's codes used here are 0 and 3. The helper's own failure codes are negative and cannot
     * collide with them.
     */
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    public static final int IABHELPER_REMOTE_EXCEPTION = -1001;
    public static final int IABHELPER_BAD_RESPONSE = -1002;
    public static final int IABHELPER_VERIFICATION_FAILED = -1003;
    public static final int IABHELPER_SEND_INTENT_FAILED = -1004;
    public static final int IABHELPER_USER_CANCELLED = -1005;
    public static final int IABHELPER_UNKNOWN_ERROR = -1008;
    public static final int IABHELPER_MISSING_TOKEN = -1007;

    private static final String ITEM_TYPE_INAPP = "inapp";

    private final Context mContext;
    private final String mSignatureBase64;
    /**
     * Posted runnables run on the main looper, so inventory and consume callbacks arrive on the UI
     * thread whatever thread asked.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private IInAppBillingService mService;
    private ServiceConnection mServiceConn;
    private boolean mDebugLog = false;
    /**
     * Only one purchase flow is tracked. A new launch overwrites the request code and listener of
     * one still pending.
     */
    private int mRequestCode;
    private OnIabPurchaseFinishedListener mPurchaseListener;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    public IabHelper(Context ctx, String base64PublicKey) {
        // The application context outlives any Activity that created the helper, so the binding is
        // not tied to that screen.
        mContext = ctx.getApplicationContext();
        mSignatureBase64 = base64PublicKey;
    }

    public void enableDebugLogging(boolean enable) {
        mDebugLog = enable;
    }

    private void logDebug(String msg) {
        if (mDebugLog) Log.d("IabHelper", msg);
    }

    /**
     * Binds Google Play's billing service and checks that it supports in-app items.
     */
    public void startSetup(final OnIabSetupFinishedListener listener) {
        mServiceConn = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // From here on, other methods can reach the service; before this callback mService
                // is null.
                mService = IInAppBillingService.Stub.asInterface(service);
                IabResult result;
                try {
                    // Checks API version 3 for the "inapp" type. Any nonzero answer is passed to
                    // the listener unchanged as the result code.
                    int response = mService.isBillingSupported(3, mContext.getPackageName(), ITEM_TYPE_INAPP);
                    result = new IabResult(response, response == BILLING_RESPONSE_RESULT_OK
                            ? "Setup successful." : "Error checking for billing v3 support.");
                } catch (Exception e) {
                    result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "RemoteException while setting up in-app billing.");
                }
                logDebug("setup: " + result);
                listener.onIabSetupFinished(result);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                mService = null;
            }
        };
        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        intent.setPackage("com.android.vending");
        // A false return means no Play Store service matched the intent. The connection is dropped
        // so dispose will not unbind it, and the listener hears BILLING_UNAVAILABLE at once.
        if (!mContext.bindService(intent, mServiceConn, Context.BIND_AUTO_CREATE)) {
            mServiceConn = null;
            listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                    "Billing service unavailable on device."));
        }
    }

    public void dispose() {
        if (mServiceConn != null) {
            // Unbinding only when a connection exists avoids Android's IllegalArgumentException
            // for a service that was never bound.
            mContext.unbindService(mServiceConn);
            mServiceConn = null;
        }
        mService = null;
        // With the listener cleared, a later handleActivityResult returns false instead of calling
        // back.
        mPurchaseListener = null;
    }

    /**
     * True before setup connects, after the system drops the service, and after dispose.
     */
    public boolean isServiceDisconnected() {
        return mService == null;
    }

    /**
     * Opens Google Play's purchase screen for sku; its answer comes back through
     * handleActivityResult under requestCode.
     */
    public void launchPurchaseFlow(Activity act, String sku, int requestCode,
                                   OnIabPurchaseFinishedListener listener, String extraData) {
        try {
            // Without a connected service, mService is null and the NullPointerException lands in
            // the catch as SEND_INTENT_FAILED.
            Bundle buy = mService.getBuyIntent(3, mContext.getPackageName(), sku, ITEM_TYPE_INAPP, extraData);
            int response = buy.getInt("RESPONSE_CODE");
            if (response != BILLING_RESPONSE_RESULT_OK) {
                listener.onIabPurchaseFinished(new IabResult(response, "Unable to buy item"), null);
                return;
            }
            PendingIntent pendingIntent = buy.getParcelable("BUY_INTENT");
            // Saved before the screen opens, because handleActivityResult matches the answer
            // against them.
            mRequestCode = requestCode;
            mPurchaseListener = listener;
            // The answer arrives in act's onActivityResult, which has to pass it to
            // handleActivityResult.
            act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
        } catch (Exception e) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_SEND_INTENT_FAILED, "Failed to send intent."), null);
        }
    }

    /**
     * Returns false for a request this helper did not start.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Example: with a flow started under 10001, a result for 10002 returns false and leaves
        // the pending listener in place.
        if (requestCode != mRequestCode || mPurchaseListener == null) return false;
        OnIabPurchaseFinishedListener listener = mPurchaseListener;
        // The listener is taken and cleared first, so each launched flow reports at most once.
        mPurchaseListener = null;
        if (data == null) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Null data in IAB result"), null);
            return true;
        }
        // A missing RESPONSE_CODE extra counts as success.
        int response = data.getIntExtra("RESPONSE_CODE", BILLING_RESPONSE_RESULT_OK);
        String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
        String signature = data.getStringExtra("INAPP_DATA_SIGNATURE");
        // There are three outcomes. RESULT_OK with code 0 goes on to parsing and verification,
        // RESULT_OK with another code reports Play's code, and any other resultCode reports a user
        // cancel.
        if (resultCode == Activity.RESULT_OK && response == BILLING_RESPONSE_RESULT_OK) {
            if (purchaseData == null || signature == null) {
                listener.onIabPurchaseFinished(new IabResult(IABHELPER_UNKNOWN_ERROR, "IAB returned null purchaseData or dataSignature"), null);
                return true;
            }
            Purchase purchase;
            try {
                // Parsing comes before verification so a failed check can still name the SKU and
                // hand over the parsed purchase.
                purchase = new Purchase(purchaseData, signature);
            } catch (Exception e) {
                listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data."), null);
                return true;
            }
            // Only a verified signature yields success. A failed check reports VERIFICATION_FAILED
            // but still passes the purchase to the listener.
            if (!verifyPurchase(purchaseData, signature)) {
                listener.onIabPurchaseFinished(new IabResult(IABHELPER_VERIFICATION_FAILED,
                        "Signature verification failed for sku " + purchase.getSku()), purchase);
                return true;
            }
            listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
        } else if (resultCode == Activity.RESULT_OK) {
            listener.onIabPurchaseFinished(new IabResult(response, "Problem purchashing item."), null);
        } else {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_USER_CANCELLED, "User canceled."), null);
        }
        return true;
    }

    /**
     * Lists the owned, unconsumed purchases whose signatures verify; answers on the main thread.
     */
    public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                Inventory inv = new Inventory();
                IabResult result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.");
                try {
                    // A null continuation token asks for the first page of owned items, and only
                    // that page is read.
                    Bundle owned = mService.getPurchases(3, mContext.getPackageName(), ITEM_TYPE_INAPP, null);
                    int response = owned.getInt("RESPONSE_CODE");
                    ArrayList<String> data = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
                    ArrayList<String> signatures = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
                    if (response != BILLING_RESPONSE_RESULT_OK) {
                        result = new IabResult(response, "Error refreshing inventory (querying owned items).");
                    } else {
                        // Data and signatures are paired by index. If Play returned no data list,
                        // the NullPointerException becomes a remote-exception result.
                        for (int i = 0; i < data.size(); i++) {
                            // Entries that fail verification are skipped. Two entries for one SKU
                            // leave the later one in the inventory.
                            if (verifyPurchase(data.get(i), signatures.get(i))) {
                                inv.addPurchase(new Purchase(data.get(i), signatures.get(i)));
                            }
                        }
                    }
                } catch (Exception e) {
                    // Purchases added before the exception stay in inv, which still goes to the
                    // listener.
                    result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Error refreshing inventory.");
                }
                listener.onQueryInventoryFinished(result, inv);
            }
        });
    }

    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                IabResult result;
                // Consumption is keyed by token, so a purchase without one is rejected without
                // calling the service.
                if (TextUtils.isEmpty(purchase.getToken())) {
                    result = new IabResult(IABHELPER_MISSING_TOKEN, "PurchaseInfo is missing token for sku: " + purchase.getSku());
                } else {
                    try {
                        // Play's code comes back unchanged; only 0 reads as a successful consume.
                        int response = mService.consumePurchase(3, mContext.getPackageName(), purchase.getToken());
                        result = new IabResult(response, response == BILLING_RESPONSE_RESULT_OK
                                ? "Successful consume of sku " + purchase.getSku() : "Error consuming sku " + purchase.getSku());
                    } catch (Exception e) {
                        result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while consuming.");
                    }
                }
                listener.onConsumeFinished(purchase, result);
            }
        });
    }

    /**
     * SHA1withRSA over the purchase JSON, checked with the app's base64 X.509 public key.
     */
    private boolean verifyPurchase(String signedData, String signature) {
        // An empty data string, key or signature fails without decoding anything.
        if (TextUtils.isEmpty(signedData) || TextUtils.isEmpty(mSignatureBase64) || TextUtils.isEmpty(signature)) {
            return false;
        }
        try {
            // The key is decoded on every call. A malformed key or signature throws, is logged,
            // and counts as a failed check.
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
                    new X509EncodedKeySpec(Base64.decode(mSignatureBase64, Base64.DEFAULT)));
            Signature sig = Signature.getInstance("SHA1withRSA");
            sig.initVerify(key);
            // The signature covers the exact UTF-8 bytes of the JSON as Play sent it, so the
            // original string is what gets verified.
            sig.update(signedData.getBytes("UTF-8"));
            return sig.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (Exception e) {
            Log.e("IabHelper", "signature verification failed: " + e);
            return false;
        }
    }
}
