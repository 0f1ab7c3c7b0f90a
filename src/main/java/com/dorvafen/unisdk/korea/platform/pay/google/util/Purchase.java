/*
 * Parses a purchase JSON string once, in the constructor, into read-only fields, and keeps the
 * untouched string and its signature for later verification. Missing keys do not fail: optString
 * yields an empty string. Only text that is not a JSON object throws JSONException.
 */
package com.dorvafen.unisdk.korea.platform.pay.google.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One in-app purchase as Google Play describes it: its JSON and the signature over that JSON.
 */
public class Purchase {
    private final String mOriginalJson;
    private final String mSignature;
    private final String mSku;
    private final String mOrderId;
    private final String mPackageName;
    private final String mToken;

    public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
        JSONObject o = new JSONObject(jsonPurchaseInfo);
        mOriginalJson = jsonPurchaseInfo;
        mSignature = signature;
        mSku = o.optString("productId");
        mOrderId = o.optString("orderId");
        mPackageName = o.optString("packageName");
        // Reads "token" first and falls back to "purchaseToken". With neither key present the
        // token is empty, which consumeAsync rejects.
        mToken = o.optString("token", o.optString("purchaseToken"));
    }

    public String getSku() {
        return mSku;
    }

    public String getOrderId() {
        return mOrderId;
    }

    public String getPackageName() {
        return mPackageName;
    }

    public String getToken() {
        return mToken;
    }

    public String getOriginalJson() {
        return mOriginalJson;
    }

    public String getSignature() {
        return mSignature;
    }
}
