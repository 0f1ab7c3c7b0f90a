/*
 * Runs Google Play in-app purchases through an IabHelper and reports each outcome to the pay
 * listener with 5 as the first argument. A pay call stores its activity, listener, product id and
 * params in fields that the later asynchronous callbacks read. It then sets up the helper when
 * needed and queries the inventory. From there it either consumes an already owned copy of the
 * product, or launches the purchase flow and consumes the new purchase. The activity listener
 * added in init hands the purchase screen's result back to the helper and disposes of it on
 * destroy, so init has to run before pay.
 */
package com.dorvafen.unisdk.korea.platform.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import com.dorvafen.unisdk.korea.KoreaInitParams;
import com.dorvafen.unisdk.korea.KoreaPayParams;
import com.dorvafen.unisdk.korea.PayResult;
import com.dorvafen.unisdk.korea.platform.IActivityListener;
import com.dorvafen.unisdk.korea.platform.IKoreaPay;
import com.dorvafen.unisdk.korea.platform.IKoreaPayListener;
import com.dorvafen.unisdk.korea.platform.IKoreaPlatformListener;
import com.dorvafen.unisdk.korea.platform.KoreaFactory;
import com.dorvafen.unisdk.korea.platform.pay.google.util.IabHelper;
import com.dorvafen.unisdk.korea.platform.pay.google.util.IabResult;
import com.dorvafen.unisdk.korea.platform.pay.google.util.Inventory;
import com.dorvafen.unisdk.korea.platform.pay.google.util.Purchase;

public class GooglePay implements IKoreaPay {
    private boolean paying = false;

    public GooglePay() {

    }

    @Override
    public void init(Activity context, KoreaInitParams params, final IKoreaPlatformListener initListener) {
        KoreaFactory.getInstance().addActivityListener(new IActivityListener.DefaultActivityListener() {
            @Override
            public void onCreate(Activity context) {
            }

            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                // Pass on the activity result to the helper for handling
                Log.d("UniSDK", "onActivityResult(" + requestCode + "," + resultCode + "," + data);
                // Only results carrying the request code passed to launchPurchaseFlow are offered
                // to the helper; a null helper, or one that does not take the result, falls back
                // to the default listener's handling.
                if (requestCode == RC_REQUEST) {
                    if (mHelper == null || !mHelper.handleActivityResult(requestCode,
                            resultCode, data)) {
                        // not handled, so pass it on
                        super.onActivityResult(requestCode, resultCode, data);
                    } else {
                        Log.d("UniSDK", "onActivityResult handled by IABUtil.");
                    }

                }

            }

            // Nulling the helper makes the next pay take the reinit branch, even though payOK
            // stays true.
            public void onDestroy(Activity context) {
                if (mHelper != null) mHelper.dispose();
                mHelper = null;
            }
        });

        // Success is reported at once; the helper itself is first created by a pay call, through
        // initPay.
        if (initListener != null)
            initListener.onSuccess(5, "init success");
    }

    /**
     * Builds a fresh helper from the factory's stored params and payContext, and after a
     * successful asynchronous setup goes straight on to the inventory check for the pending
     * productID. It relies on pay having filled payContext, payListener and productID beforehand.
     */
    private void initPay() {
        KoreaInitParams params = KoreaFactory.getInstance().getParams();
        if (params == null) {
            Log.e("UniSDK", "pay failed. params is null. init already?");
            if (payListener != null)
                payListener.onFailed(5, 2, "you must init before call the pay method");
            return;
        }

        // The old helper is disposed before being replaced, because initPay runs again on every
        // reconnect and retry.
        if(mHelper != null){
            mHelper.dispose();
            mHelper = null;
        }

        mHelper = new IabHelper(payContext, params.googlePayKey);
        mHelper.enableDebugLogging(true);

        // Start setup. This is asynchronous and the specified listener
        // will be called once setup is complete.
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                Log.d("UniSDK", "Google Pay Setup finished.");

                // A response of 20 drops this setup and calls initPay again, which disposes this
                // helper and builds a new one; the pending product is then checked by whichever
                // setup succeeds.
                if (result.getResponse() == 20) {
                    paying = false;
                    initPay();

                } else if (!result.isSuccess()) {
                    Log.e("UniSDK", "google pay reinit failed.");
                    paying = false;
                    if (payListener != null)
                        payListener.onFailed(5, 2, "init failed.");
                    return;
                } else {
                    payOK = true;

                    // IAB is fully set up. Now, let's get an inventory of stuff we own.
                    Log.d("UniSDK", "Setup successful. repay now." + productID);

                    checkProductBeforePurchase(productID);
                }
            }
        });
    }

    /**
     * Set after a setup succeeds; nothing in the class sets it back to false.
     */
    boolean payOK = false;
    /**
     * Receives the outcome of launchPurchaseFlow; a successful purchase of the pending productID
     * is consumed so it can be bought again, and the consume callback reports the result.
     */
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {

            if (result.isFailure()) {
                // Handle error
                Log.e("UniSDK", "Google Error purchasing: " + result);
                paying = false;
                if (payListener != null)
                    payListener.onFailed(5, 3, result.getMessage());
                return;
            } else {
                Log.d("UniSDK", "Google Purchase successful.");

                if (purchase.getSku().equals(productID)) {
                    mHelper.consumeAsync(purchase, mConsumeFinishedListenerPurchase);
                }else
                    paying = false;

            }
        }
    };

    /**
     * Ends a purchase launched by payInternal. The listener gets a PayResult, built from the
     * purchase's JSON, signature, token, SKU, package, order id and the stored pay params, only
     * after consumption succeeds; a failed consume reports error 3.
     */
    IabHelper.OnConsumeFinishedListener mConsumeFinishedListenerPurchase = new IabHelper.OnConsumeFinishedListener() {
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            paying = false;
            if (result.isSuccess()) {
                Log.d("UniSDK", "google consume success");
                if (payListener != null) {
                    PayResult p =new  PayResult();
                    p.fromGoogle(purchase.getOriginalJson(),purchase.getSignature(),purchase.getToken(),
                            purchase.getSku(),purchase.getPackageName(),purchase.getOrderId(),lastPayParams);
                    payListener.onSuccess(5, p);
                }
            } else {
                Log.e("UniSDK", "Error while consuming: " + result);
                if (payListener != null) {
                    payListener.onFailed(5, 3, "pay failed");
                }
            }
        }


    };
    /**
     * These four fields hold the latest pay call's request; the setup, inventory and purchase
     * callbacks read them when they fire, not when they were created.
     */
    String productID = "";
    Activity payContext;
    IKoreaPayListener payListener;
    KoreaPayParams lastPayParams = null;

    @Override
    public void pay(Activity context, final KoreaPayParams payParams, final IKoreaPayListener listener) {
        paying = true;
        payContext = context;
        payListener = listener;
        productID = payParams.productID;
        lastPayParams = payParams;
        Log.d("UniSDK", "the product id of google is :" + productID);

        // Setup goes on to the purchase, which reports this call's result. A pay before
        // KoreaApi.init fails in initPay, where setup can't start.
        if (!payOK) {
            Log.e("UniSDK", "init failed. or not inited.");

            initPay();
            return;

        }

        // After setup has succeeded, a connected helper goes straight to the inventory check,
        // while a null or disconnected one is rebuilt by initPay, which then continues to the same
        // check.
        if ((mHelper != null) && (!mHelper.isServiceDisconnected())) {
            checkProductBeforePurchase(productID);
            return;

        } else{
            Log.d("UniSDK","service disconnected. now to reinit.");
            initPay();
            return;
        }


    }

    /**
     * Posts launchPurchaseFlow to run 100 ms later on a Handler bound to the calling thread's
     * Looper. The try covers creating that Handler, which throws on a thread without a Looper, and
     * the posting; the runnable's own work runs later, outside it.
     */
    private void payInternal(final Activity context, final IKoreaPayListener listener) {
        try {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mHelper.launchPurchaseFlow(context, productID, RC_REQUEST,
                            mPurchaseFinishedListener, "");
                }
            }, 100);

        } catch (Exception e) {
            if (listener != null) {
                listener.onFailed(5, 3, e.getMessage());
            }
            paying = false;
            e.printStackTrace();
        }
    }

    /**
     * The same value must be used by launchPurchaseFlow and by the check in onActivityResult.
     */
    static final int RC_REQUEST = 10001; // arbitrary request code for the purchase
    IabHelper mHelper;

    /**
     * Looks up owned items before buying. A failed query, or an exception while starting it, still
     * goes on to the purchase, so a failed check does not stop the payment.
     */
    public void checkProductBeforePurchase(final String product)
    {
        try
        {
            mHelper.queryInventoryAsync(new IabHelper.QueryInventoryFinishedListener()
            {
                @Override
                public void onQueryInventoryFinished(IabResult result, Inventory inv)
                {
                    if (result.isFailure())
                    {
                        Log.e("UniSDK","query products failed."+result);
                        payInternal(payContext,payListener);
                        return;
                    }


                    // Prevent the user from purchasing multiple times before consuming the product
                    if(inv.hasPurchase(product))
                    {
                        Purchase p = inv.getPurchase(product);
                        mHelper.consumeAsync(p, mConsumeFinishedListenerQuery);
                    }
                    else
                    {
                        payInternal(payContext,payListener);
                    }
                }
            });
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            payInternal(payContext,payListener);
        }
    }

    /**
     * The previously owned copy of the product is this pay call's result: it is reported to the
     * listener, and no new purchase is launched.
     */
    IabHelper.OnConsumeFinishedListener mConsumeFinishedListenerQuery = new IabHelper.OnConsumeFinishedListener() {
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            if (result.isSuccess()) {
                Log.d("UniSDK","google consume success before pay for query.");

                if (payListener != null) {
                    PayResult p =new  PayResult();
                    p.fromGoogle(purchase.getOriginalJson(),purchase.getSignature(),purchase.getToken(),
                            purchase.getSku(),purchase.getPackageName(),purchase.getOrderId(),lastPayParams);
                    payListener.onSuccess(5, p);
                }
            } else {
                Log.e("UniSDK","Error while consuming before pay for query: " + result);

                if (payListener != null) {
                    payListener.onFailed(5, 3, "pay failed");
                }
            }
            paying = false;
        }

    };
}
