/*
 * Robolectric tests of KoreaApi and KoreaFactory covering init, the login chooser, Google, Naver
 * and Facebook login, and Google and Onestore payment. One RSA key pair's public half goes into
 * KoreaInitParams, and purchases signed with a second pair must be refused. The listener turns
 * each callback into an event string, for example "login1" or "payFailed:msg", so the tests can
 * compare the whole sequence. Activities started by the SDK are only recorded, so the tests
 * rebuild them from their intents or feed results back through onActivityResult or receiveResult.
 */
package com.dorvafen.unisdk.korea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;

import com.android.vending.billing.BillingStandIn;
import com.dorvafen.unisdk.Device;
import com.dorvafen.unisdk.Singletons;
import com.dorvafen.unisdk.korea.platform.IKoreaLogin;
import com.dorvafen.unisdk.korea.platform.IKoreaLoginListener;
import com.dorvafen.unisdk.korea.platform.IKoreaLogoutListener;
import com.dorvafen.unisdk.korea.platform.IKoreaPlatformListener;
import com.dorvafen.unisdk.korea.platform.KoreaFactory;
import com.dorvafen.unisdk.korea.platform.login.FacebookLogin;
import com.dorvafen.unisdk.korea.ui.UniLoginActivity;
import com.skplanet.dodo.IapPlugin;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class KoreaApiTest {
    /**
     * These are static and made by the first test only, so every test of the class signs and
     * verifies with the same pairs.
     */
    private static KeyPair keys, otherKeys;
    private Activity game;
    private final List<String> events = new ArrayList<>();
    private UserInfo user;
    private PayResult paid;

    private final IKoreaListener listener = new IKoreaListener() {
        public void onInitSuccess() { events.add("init"); }
        public void onInitFailed() { events.add("initFailed"); }
        public void onLoginSuccess(UserInfo u) { user = u; events.add("login" + u.loginType); }
        public void onLoginFailed(int code, String msg) { events.add("loginFailed"); }
        public void onPaySuccess(PayResult r) { paid = r; events.add("paid" + r.getPayType()); }
        // The failure message is kept in the event, so tests can check its start.
        public void onPayFailed(int code, String msg) { events.add("payFailed:" + msg); }
    };

    @Before
    public void setUp() throws Exception {
        if (keys == null) {
            KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
            // Each key pair is a 1024-bit RSA pair; two are generated once and reused.
            gen.initialize(1024);
            keys = gen.generateKeyPair();
            otherKeys = gen.generateKeyPair();
        }
        // Drops the factory, and with it any login platform an earlier test registered.
        Singletons.reset(KoreaFactory.class);
        // Passing null makes Onestore purchases answer unpaid again.
        IapPlugin.setPaid(null);
        Device.installBilling();
        game = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private void init() {
        // The last argument is the X.509 public key encoded as Base64 without line breaks. "OA001"
        // reappears in the Onestore receipt's signed text.
        KoreaApi.init(game, new KoreaInitParams("naverId", "naverSecret", "MF", "release", "OA001",
                "googleClient", Base64.encodeToString(keys.getPublic().getEncoded(), Base64.NO_WRAP)), listener);
    }

    private UniLoginActivity openChooser(boolean fromSwitch) {
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(UniLoginActivity.class.getName(), intent.getComponent().getClassName());
        // The default is the opposite of the expected value, so a missing extra fails either way.
        assertEquals(fromSwitch, intent.getBooleanExtra("fromSwitch", !fromSwitch));
        return Robolectric.buildActivity(UniLoginActivity.class, intent).setup().get();
    }

    private void click(Activity activity, String id) {
        // The view id is looked up by resource name at run time.
        activity.findViewById(activity.getResources().getIdentifier(id, "id", activity.getPackageName())).performClick();
    }

    @Test
    public void naverLoginFromTheChooserIsReplayedNextTime() {
        init();
        KoreaApi.login(game);
        UniLoginActivity chooser = openChooser(false);
        click(chooser, "uni_login_naver");
        // "login1" is the Naver login type; the chooser closes after it.
        assertEquals("[login1]", events.toString());
        assertTrue(user.naverToken.token.length() > 0);
        assertTrue(chooser.isFinishing());

        // The second login starts no chooser and reports a Naver login again, reusing the earlier
        // one.
        KoreaApi.login(game);
        assertNull(shadowOf(game).getNextStartedActivity());
        assertEquals("[login1, login1]", events.toString());
    }

    @Test
    public void googleSignInComesBackAsTheChooserActivityResult() {
        init();
        // Switching accounts opens the chooser with fromSwitch set to true.
        KoreaApi.switchAccount(game);
        UniLoginActivity chooser = openChooser(true);
        click(chooser, "uni_login_google");
        ShadowActivity.IntentForResult signIn = shadowOf(chooser).getNextStartedActivityForResult();
        // A cancelled sign-in reports loginFailed and leaves the chooser open for another try.
        shadowOf(chooser).receiveResult(signIn.intent, Activity.RESULT_CANCELED, null);
        assertEquals("[loginFailed]", events.toString());
        shadowOf(chooser).receiveResult(signIn.intent, Activity.RESULT_OK,
                new Intent().putExtra("id", "g-1").putExtra("idToken", "g-token").putExtra("email", "a@b.kr"));
        assertEquals("[loginFailed, login2]", events.toString());
        assertEquals("g-token", user.googleToken.token);
        // No log line may contain the id token or the email.
        for (ShadowLog.LogItem logged : ShadowLog.getLogs()) {
            assertFalse(logged.msg, logged.msg.contains("g-token") || logged.msg.contains("a@b.kr"));
        }
        assertTrue(chooser.isFinishing());
    }

    @Test
    public void facebookLoginOnceRegisteredAsType3() {
        KoreaFactory.getInstance().regLoginPlatform(3, new FacebookLogin());
        init();
        KoreaFactory.getInstance().login(game, 3);
        ShadowActivity.IntentForResult screen = shadowOf(game).getNextStartedActivityForResult();
        // The first login is cancelled. The second login reuses the request code captured from the
        // first screen.
        KoreaApi.onActivityResult(screen.requestCode, Activity.RESULT_CANCELED, null);
        KoreaFactory.getInstance().login(game, 3);
        KoreaApi.onActivityResult(screen.requestCode, Activity.RESULT_OK,
                new Intent().putExtra("token", "fb-token").putExtra("userId", "fb-1"));
        assertEquals("[loginFailed, login3]", events.toString());
        assertEquals("fb-token", user.facebookToken.token);
    }

    private KoreaPayParams product(int payType) {
        KoreaPayParams p = new KoreaPayParams();
        // Pay type 5 is Google and 4 is Onestore in these tests; 9 matches no payment.
        p.payType = payType;
        p.productID = "gem100";
        return p;
    }

    @Test
    public void googlePayUnpaidFailsPaidSucceedsAndABadSignatureIsRefused() throws Exception {
        init();
        KoreaApi.pay(game, product(5));
        Device.answerPurchase(game, KoreaApi::onActivityResult);
        assertEquals(1, events.size());
        // Unpaid, the Google purchase fails with a message that begins "User canceled.".
        assertTrue(events.get(0).startsWith("payFailed:User canceled."));

        // Signed with the other pair, the purchase does not match the public key given at init and
        // is refused.
        BillingStandIn.setPaid(otherKeys.getPrivate());
        KoreaApi.pay(game, product(5));
        Device.answerPurchase(game, KoreaApi::onActivityResult);
        assertEquals(2, events.size());
        assertTrue(events.get(1).startsWith("payFailed:Signature verification failed"));

        BillingStandIn.setPaid(keys.getPrivate());
        KoreaApi.pay(game, product(5));
        Device.answerPurchase(game, KoreaApi::onActivityResult);
        assertEquals("paid5", events.get(2));
        // The purchase data is the JSON string the billing screen signed; its productId must be
        // the product that was ordered.
        assertEquals("gem100", new JSONObject(paid.getGooglePayResult().getPurchaseData()).getString("productId"));
    }

    @Test
    public void anOwnedCopyIsTheResultOfTheNextGooglePay() throws Exception {
        init();
        BillingStandIn.setPaid(keys.getPrivate());
        KoreaApi.pay(game, product(5));
        // The result is swallowed, so the purchase stays owned and unconsumed.
        Device.answerPurchase(game, (requestCode, resultCode, data) -> { });
        KoreaApi.pay(game, product(5));
        // The second pay reports the owned copy as paid and starts no purchase screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals("[paid5]", events.toString());
        assertNull(shadowOf(game).getNextStartedActivityForResult());
    }

    @Test
    public void onestorePayUnpaidFailsAndPaidCarriesASignedReceipt() throws Exception {
        init();
        KoreaApi.pay(game, product(4));
        // The Onestore failure is reported at once, with no activity or idling in between.
        assertEquals("[payFailed:payment canceled]", events.toString());

        IapPlugin.setPaid(keys.getPrivate());
        KoreaApi.pay(game, product(4));
        assertEquals("paid4", events.get(1));
        Signature sig = Signature.getInstance("SHA256withRSA");
        sig.initVerify(keys.getPublic());
        // The receipt is SHA256withRSA over "appId|productId|txId", checked here with the init
        // public key.
        sig.update(("OA001|gem100|" + paid.getOnestorePayResult().getTxId()).getBytes("UTF-8"));
        assertTrue(sig.verify(Base64.decode(paid.getOnestorePayResult().getSignData(), Base64.DEFAULT)));
    }

    /** A login platform of the test's own that reports its init when told to. */
    private static class Reporting implements IKoreaLogin {
        /**
         * Keeps the listener passed to init, so the test decides when and how this platform
         * reports.
         */
        IKoreaPlatformListener init;
        public void init(Activity c, KoreaInitParams p, IKoreaPlatformListener l) { init = l; }
        public void login(Activity c, IKoreaLoginListener l) { }
        public void logout(Activity c, IKoreaLogoutListener l) { }
        public void switchAccount(Activity c, IKoreaLoginListener l) { }
    }

    @Test
    public void initSucceedsOnceEveryPlatformReportedAndFailsOnlyOnce() {
        Reporting naver = new Reporting(), google = new Reporting();
        KoreaFactory.getInstance().regLoginPlatform(1, naver);
        KoreaFactory.getInstance().regLoginPlatform(2, google);
        init();
        naver.init.onSuccess(1, "");
        assertFalse(events.contains("init"));
        // The init event comes only after both registered platforms have reported success.
        google.init.onSuccess(2, "");
        assertEquals("[init]", events.toString());
        naver.init.onFailed(1, 2, "");
        // Two failures give a single initFailed.
        google.init.onFailed(2, 2, "");
        assertEquals("[init, initFailed]", events.toString());

        // Login type 7 has no registered platform and pay type 9 matches nothing; both produce no
        // event at all.
        KoreaFactory.getInstance().login(game, 7);
        KoreaApi.pay(game, product(9));
        assertEquals("[init, initFailed]", events.toString());
    }
}
