package com.dorvafen.unisdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;

import com.android.vending.billing.BillingStandIn;
import com.dorvafen.unisdk.korea.platform.KoreaFactory;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.time.Duration;

/** The device's part in the tests: Google Play's billing service and its purchase screen. */
public class Device {
    public interface Results {
        void deliver(int requestCode, int resultCode, Intent data);
    }

    /** Google Play's billing service answers bindService, unpaid until a test says otherwise. */
    public static void installBilling() {
        BillingStandIn.setPaid(null);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
                new ComponentName("com.android.vending", "Billing"), new BillingStandIn(RuntimeEnvironment.getApplication()));
    }

    /** Keys to sign purchases with; the game checks them against the public half, as its GOOGLE_PAY_KEY. */
    public static KeyPair googlePayKeys() throws Exception {
        KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
        gen.initialize(1024);
        KeyPair keys = gen.generateKeyPair();
        KoreaFactory.getInstance().getParams().googlePayKey = Base64.encodeToString(keys.getPublic().getEncoded(), Base64.NO_WRAP);
        return keys;
    }

    /** Runs the purchase screen the game asked for and hands its answer to results. */
    public static void answerPurchase(Activity game, Results results) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        ShadowActivity.IntentForResult screen = shadowOf(game).getNextStartedActivityForResult();
        Activity purchase = Robolectric.buildActivity(BillingStandIn.PurchaseActivity.class, screen.intent).create().get();
        results.deliver(screen.requestCode, shadowOf(purchase).getResultCode(), shadowOf(purchase).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }
}
