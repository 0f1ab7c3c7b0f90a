/*
 * Records one finished store purchase. A caller invokes fromGoogle or fromOnestore, which sets
 * payType to 5 or 4 and creates only that store's nested result, leaving the other one null.
 * Readers check getPayType first and then read the matching getter.
 */
package com.dorvafen.unisdk.korea;

/**
 * A finished purchase as a pay platform hands it to the game: payType 5 for Google Play, 4 for
 * ONE store, with that store's receipt.
 */
public class PayResult {
    private int payType;
    private GooglePayResult googlePayResult;
    private OnestorePayResult onestorePayResult;

    public void fromGoogle(String purchaseData, String signature, String token, String productID,
                           String packageName, String orderID, KoreaPayParams params) {
        // Of the arguments, only purchaseData and signature are stored in the Google result.
        payType = 5;
        googlePayResult = new GooglePayResult();
        googlePayResult.purchaseData = purchaseData;
        googlePayResult.signature = signature;
    }

    public void fromOnestore(String productID, String txId, String signData, KoreaPayParams params) {
        payType = 4;
        onestorePayResult = new OnestorePayResult();
        onestorePayResult.txId = txId;
        onestorePayResult.signData = signData;
    }

    public int getPayType() {
        return payType;
    }

    public GooglePayResult getGooglePayResult() {
        return googlePayResult;
    }

    public OnestorePayResult getOnestorePayResult() {
        return onestorePayResult;
    }

    /**
     * It has no setters: only the enclosing PayResult assigns these private fields, which Java
     * allows for a nested class.
     */
    public static class GooglePayResult {
        private String purchaseData;
        private String signature;

        public String getPurchaseData() {
            return purchaseData;
        }

        public String getSignature() {
            return signature;
        }
    }

    /**
     * Filled the same way by fromOnestore, with the transaction id and signed data the store
     * returned.
     */
    public static class OnestorePayResult {
        private String txId;
        private String signData;

        public String getTxId() {
            return txId;
        }

        public String getSignData() {
            return signData;
        }
    }
}
