/*
 * Robolectric tests that drive the UniSDK facade through login, Google payment, the Naver cafe,
 * sharing and Facebook login. Before each test, setUp drops the cached singletons, starts
 * StandInServer, clears Glink's static flag, installs billing and builds a fresh host activity.
 * start() then registers the listener and calls init. The listener records each onResult as a
 * "code:msg" string. A channel login goes on to YhtLoginTask.login, whose verdict comes back later
 * through onYhtResult, so the login tests poll the yht list. Robolectric only records the
 * activities the SDK starts, so the tests rebuild those activities from the captured intents or
 * feed back their results.
 */
package com.dorvafen.unisdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.android.vending.billing.BillingStandIn;
import com.dorvafen.unisdk.korea.platform.KoreaFactory;
import com.dorvafen.unisdk.korea.platform.login.FacebookLogin;
import com.dorvafen.unisdk.korea.ui.UniLoginActivity;
import com.dorvafen.unisdk.plugin.UniPay;
import com.dorvafen.unisdk.plugin.UniShare;
import com.dorvafen.unisdk.plugin.UniUser;
import com.dorvafen.unisdk.yht.YhtLoginResult;
import com.dorvafen.unisdk.yht.YhtLoginTask;
import com.naver.glink.android.sdk.Glink;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.security.KeyPair;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class UniSDKTest {
    private Activity game;
    /**
     * Each entry is "code:msg", for example "10:{...}"; later checks cut off the first three
     * characters, which assumes a two-digit code.
     */
    private final List<String> results = new ArrayList<>();
    private final List<YhtLoginResult> yht = new ArrayList<>();
    /**
     * Holds the latest channel login, so its uid can be compared with the account server's
     * username.
     */
    private LoginResult login;

    /** Listens as the game's listener does: a channel login goes on to the account server. */
    private final IUniSDKListener listener = new IUniSDKListener() {
        public void sendCallback(EnumCallback type, String msg) { }
        public void onResult(int code, String msg) { results.add(code + ":" + msg); }
        // Forwarding here makes every channel login produce a second, asynchronous callback,
        // onYhtResult.
        public void onLoginResult(LoginResult r) { login = r; YhtLoginTask.login(game, r); }
        public void onSwitchAccount() { }
        public void onSwitchAccount(LoginResult r) { }
        public void onLogout() { }
        public void onYhtResult(LoginResult r, YhtLoginResult y) { yht.add(y); }
    };

    @Before
    public void setUp() throws Exception {
        // Each listed class must declare a static field named "instance", or reset throws
        // NoSuchFieldException.
        Singletons.reset(UniSDK.class, UniUser.class, UniPay.class, RekuSDK.class, KoreaFactory.class);
        StandInServer.start();
        // Glink.started is static, and the cafe test needs it false until a login has happened.
        Glink.started = false;
        Device.installBilling();
        game = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private void start() {
        UniSDK.getInstance().setSDKListener(listener);
        UniSDK.getInstance().init(game);
    }

    /**
     * Polls at most 100 times at 50 ms, about 5 seconds, idling the main looper each time so
     * posted callbacks can run. The size is then asserted exactly, so too many results also fail.
     */
    private void await(List<?> list, int size) throws InterruptedException {
        for (int i = 0; i < 100 && list.size() < size; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(size, list.size());
    }

    private void naverLogin() throws InterruptedException {
        UniUser.getInstance().login();
        // The login call only records the chooser intent, so the chooser activity is built from
        // that intent by hand and its Naver button is clicked.
        Intent chooser = shadowOf(game).getNextStartedActivity();
        UniLoginActivity screen = Robolectric.buildActivity(UniLoginActivity.class, chooser).setup().get();
        screen.findViewById(screen.getResources().getIdentifier("uni_login_naver", "id", screen.getPackageName())).performClick();
        // Waits for one more result than before, so this also works after earlier logins.
        await(yht, yht.size() + 1);
    }

    @Test
    public void naverLoginIsCheckedByTheAccountServerAndAnEmptyUidIsRefused() throws Exception {
        start();
        naverLogin();
        assertEquals(1, yht.get(0).getStatus());
        // The account server name is the channel id, an underscore and the channel uid, for
        // example "134_" + uid.
        assertEquals("134_" + login.getUid(), yht.get(0).getUsername());
        assertEquals(yht.get(0).getUsername(), UniSDK.getInstance().getSDKUserID());

        // The same task is sent a login with an empty uid, which the account server must refuse
        // with status 0.
        YhtLoginTask.login(game, new LoginResult(1, "", "134", "", "", "{}", "1.0", "1"));
        await(yht, 2);
        assertEquals(0, yht.get(1).getStatus());
    }

    private PayParams order(String roleId) {
        PayParams p = new PayParams();
        p.setProductId("gem100");
        p.setServerId("12");
        p.setRoleId(roleId);
        // The extension comes back later as extraPayData.orderId in the paid result.
        p.setExtension("order-" + roleId);
        return p;
    }

    private UserExtraData role(int type, String roleId) {
        UserExtraData d = new UserExtraData();
        d.setDataType(type);
        d.setServerID(12);
        d.setRoleID(roleId);
        return d;
    }

    @Test
    public void paidOrderIsStoredAndReplayedOnlyForItsServerAndRole() throws Exception {
        start();
        KeyPair keys = Device.googlePayKeys();
        UniPay.getInstance().pay(order("r1"));
        // Answers the pending purchase screen and hands its result to UniSDK.onActivityResult.
        Device.answerPurchase(game, UniSDK.getInstance()::onActivityResult);
        assertEquals(1, results.size());
        // Nothing is paid yet, so the purchase comes back cancelled and code 11 is expected.
        assertTrue(results.get(0).startsWith("11:"));

        // From here on, purchases are signed with the private key of the device's Google Play key
        // pair.
        BillingStandIn.setPaid(keys.getPrivate());
        UniPay.getInstance().pay(order("r1"));
        Device.answerPurchase(game, UniSDK.getInstance()::onActivityResult);
        assertEquals(2, results.size());
        // Drops the "10:" prefix, leaving the JSON payload.
        JSONObject paid = new JSONObject(results.get(1).substring(3));
        assertTrue(results.get(1).startsWith("10:"));
        assertEquals("134", paid.getString("payChannel"));
        assertEquals("order-r1", paid.getJSONObject("extraPayData").getString("orderId"));

        // Type 999 with role r2 replays nothing. The same call for r1 repeats the paid message
        // once, and a second call for r1 adds nothing.
        UniUser.getInstance().submitExtraData(role(999, "r2"));
        assertEquals(2, results.size());
        UniUser.getInstance().submitExtraData(role(999, "r1"));
        assertEquals(results.get(1), results.get(2));
        UniUser.getInstance().submitExtraData(role(999, "r1"));
        assertEquals(3, results.size());
    }

    @Test
    public void cafeOpensOnlyAfterALoginAndPassesItsBannerAndScreenshot() throws Exception {
        start();
        UniUser.getInstance().submitExtraData(role(99, "r1"));
        // Two seconds of idle time let any delayed cafe start run; without a login, Glink must
        // stay stopped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(Glink.started);

        naverLogin();
        UniUser.getInstance().submitExtraData(role(99, "r1"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(Glink.started);

        Glink.clickAppSchemeBanner("mf://event/7");
        // An app-scheme banner is reported as code 40 with its scheme, and Glink is stopped
        // afterwards.
        assertEquals("[40:mf://event/7]", results.toString());
        assertFalse(Glink.started);
        Glink.clickScreenshot();
        assertTrue(new File(Uri.parse(Glink.lastImagePath).getPath()).length() > 0);
    }

    @Test
    public void shareOpensTheShareSheetWithTheText() {
        start();
        ShareParams p = new ShareParams();
        p.setTitle("MF");
        p.setContent("Play with me");
        p.setUrl("https://example.com/mf");
        // The share sheet wraps a send intent whose text is the content, a space and the url; the
        // title is left out of it.
        UniShare.getInstance().share(p);
        Intent sheet = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, sheet.getAction());
        Intent send = sheet.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Play with me https://example.com/mf", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void facebookLoginSendsItsTokenString() throws Exception {
        // Facebook is registered as login type 3 before init runs.
        KoreaFactory.getInstance().regLoginPlatform(3, new FacebookLogin());
        start();
        KoreaFactory.getInstance().login(game, 3);
        ShadowActivity.IntentForResult screen = shadowOf(game).getNextStartedActivityForResult();
        // The request code is taken from the screen the login started, so UniSDK can route the
        // result to the Facebook login.
        UniSDK.getInstance().onActivityResult(screen.requestCode, Activity.RESULT_OK,
                new Intent().putExtra("token", "fb-token").putExtra("userId", "fb-1"));
        // The token is a JSON string that holds the Facebook token and channel id "74".
        JSONObject token = new JSONObject(login.getToken());
        assertEquals("fb-token", token.getString("token"));
        assertEquals("74", token.getString("channelId"));
        assertEquals("fb-1", login.getUid());
    }
}
