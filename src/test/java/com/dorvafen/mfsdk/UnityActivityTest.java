/*
 * Drives UnityActivity under Robolectric through launch, permissions, login, payment, dialogs,
 * sharing, brightness, photo upload and the record-audio alert, checking what the game's scripts
 * receive. Those messages are read from standard output, which is captured into a buffer for each
 * test, as lines that begin with UnitySendMessage. Each test starts from reset singletons and a
 * fresh activity. Work posted from background threads is delivered by idling the main looper, with
 * short sleeps while waiting on those threads.
 */
package com.dorvafen.mfsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.android.vending.billing.BillingStandIn;
import com.dorvafen.unisdk.Device;
import com.dorvafen.unisdk.QCloudSDK;
import com.dorvafen.unisdk.RekuSDK;
import com.dorvafen.unisdk.Singletons;
import com.dorvafen.unisdk.UniSDK;
import com.dorvafen.unisdk.korea.platform.KoreaFactory;
import com.dorvafen.unisdk.korea.ui.UniLoginActivity;
import com.dorvafen.unisdk.plugin.UniImage;
import com.dorvafen.unisdk.plugin.UniPay;
import com.dorvafen.unisdk.plugin.UniUser;
import com.dorvafen.unisdk.qcloud.ImageDownloadApi;
import com.dorvafen.unisdk.qcloud.ImageUploadApi;
import com.fennebex.fox.Record;
import com.naver.glink.android.sdk.Glink;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.security.KeyPair;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class UnityActivityTest {
    /**
     * Every line printed during a test collects here, and sent() parses it.
     */
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private PrintStream stdout;
    private ActivityController<UnityActivity> controller;
    private UnityActivity game;

    @Before
    public void setUp() throws Exception {
        // Shared singletons are reset first so one test's state cannot carry into the next.
        Singletons.reset(UniSDK.class, UniUser.class, UniPay.class, UniImage.class, RekuSDK.class,
                KoreaFactory.class, QCloudSDK.class, ImageUploadApi.class, ImageDownloadApi.class);
        StandInServer.start();
        Device.installBilling();
        stdout = System.out;
        // Output is redirected before the activity is built so messages sent during launch are
        // captured too.
        System.setOut(new PrintStream(out, true));
        // setup() takes the activity through create, start and resume.
        controller = Robolectric.buildActivity(UnityActivity.class).setup();
        game = controller.get();
    }

    @After
    public void tearDown() {
        // Restores the real output so the runner and later tests print normally.
        System.setOut(stdout);
    }

    /** What the game's scripts received: "method argument", in order. */
    private List<String> sent() {
        List<String> sent = new ArrayList<>();
        for (String line : out.toString().split("\n")) {
            // The prefix is 17 characters long, so searching for the next space from there skips
            // the object name: UnitySendMessage Main OnPay {..} becomes OnPay {..}.
            if (line.startsWith("UnitySendMessage ")) sent.add(line.substring(line.indexOf(' ', 17) + 1));
        }
        return sent;
    }

    private String await(String method) throws Exception {
        // Strips the method name and its space, leaving only the argument.
        return awaitLine(method + " ").substring(method.length() + 1);
    }

    /** The last message that starts with prefix, once it has come. */
    private String awaitLine(String prefix) throws Exception {
        // Up to 100 rounds 50 ms apart, about five seconds. Each round first idles the main looper
        // so results posted from worker threads are delivered, then searches newest first, so a
        // later message with the same prefix wins over an earlier one.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            List<String> sent = sent();
            for (int j = sent.size() - 1; j >= 0; j--) {
                if (sent.get(j).startsWith(prefix)) return sent.get(j);
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no " + prefix + " in " + sent());
    }

    private UniLoginActivity clickChooser(String button) {
        // The game starts the login chooser as an activity; its intent is rebuilt into a real
        // UniLoginActivity so a button can be clicked by its resource id name.
        Intent intent = shadowOf(game).getNextStartedActivity();
        UniLoginActivity chooser = Robolectric.buildActivity(UniLoginActivity.class, intent).setup().get();
        chooser.findViewById(chooser.getResources().getIdentifier(button, "id", chooser.getPackageName())).performClick();
        return chooser;
    }

    /**
     * The values come from the config shipped with the app. A key that is not in the config reads
     * as empty text, and the initial brightness matches the system setting, or 255 when that
     * setting is unset.
     */
    @Test
    public void launchInitialisesTheSdkFromTheShippedConfig() throws Exception {
        assertEquals(1001, game.getAppId());
        assertEquals(134, game.getChannelID());
        assertEquals(100, game.getPlatform());
        assertEquals(1, game.getGameVersion());
        assertEquals(1, game.getDefaultShareURL());
        assertEquals("google", game.getSDKParams("KOREA_PAY_TYPE"));
        assertEquals("", game.getSDKParams("NO_SUCH_KEY"));
        assertFalse(game.isSupportBack());
        assertTrue(UniUser.getInstance().isSupport(2));
        assertEquals("MF", KoreaFactory.getInstance().getParams().naverClientName);
        assertEquals(game.m_InitBrightness, Settings.System.getInt(game.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 255));
        assertTrue(new JSONObject(game.getDeviceStr()).has("idfa"));
    }

    /**
     * Before the grant, OnInitSuc reports writable false and a storage request is made. After the
     * grant a second OnInitSuc arrives and reports true, which await picks because it takes the
     * newest match.
     */
    @Test
    public void initSdkAsksForStorageAndResendsOnGrant() throws Exception {
        game.initSDK();
        assertFalse(new JSONObject(await("OnInitSuc")).getBoolean("writable"));
        ShadowActivity.PermissionsRequest request = shadowOf(game).getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        game.onRequestPermissionsResult(0, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(new JSONObject(await("OnInitSuc")).getBoolean("writable"));
    }

    private AlertDialog deny(boolean askAgain) {
        // The rationale flag decides which alert follows a denial; false is the state Android
        // reports once the user has asked not to be asked again.
        shadowOf(game.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, askAgain);
        game.onRequestPermissionsResult(0, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private void press(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private String string(String name) {
        return game.getString(game.getResources().getIdentifier(name, "string", game.getPackageName()));
    }

    /**
     * Without a rationale the denial shows access_denied; with one it shows access_alert, whose
     * negative button requests storage again.
     */
    @Test
    public void denyingStorageShowsTheQuitOrAskAgainAlert() {
        assertEquals(string("access_denied"), message(deny(false)));
        AlertDialog askAgain = deny(true);
        assertEquals(string("access_alert"), message(askAgain));
        press(askAgain, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(game).getLastRequestedPermission().requestedPermissions[0]);
    }

    /**
     * After a Naver login succeeds, a second login starts no chooser and sends the auth result
     * again, making two messages in all; logout then clears Naver's access token.
     */
    @Test
    public void naverLoginReachesOnAuthSucAndIsReplayedNextTime() throws Exception {
        game.login();
        clickChooser("uni_login_naver");
        JSONObject auth = new JSONObject(await("OnAuthSuc"));
        assertEquals(1, auth.getInt("status"));
        assertTrue(auth.getString("username").startsWith("134_"));
        assertEquals(string("login_success"), ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        game.login();
        assertNull(shadowOf(game).getNextStartedActivity());
        // Waits up to about five seconds for the worker thread's reply, idling the main looper so
        // the result it posts is delivered.
        for (int i = 0; i < 100 && sent().size() < 2; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(2, sent().size());

        game.logout();
        assertNull(com.nhn.android.naverlogin.OAuthLogin.getInstance().getAccessToken(game));
    }

    /**
     * Switching passes fromSwitch to the chooser, and the Google sign-in id returned in the result
     * comes back as channel_username in the OnAuthSuc message.
     */
    @Test
    public void switchAccountThroughGoogleReachesOnAuthSuc() throws Exception {
        game.switchAccount();
        assertTrue(shadowOf(game).peekNextStartedActivity().getBooleanExtra("fromSwitch", false));
        UniLoginActivity chooser = clickChooser("uni_login_google");
        ShadowActivity.IntentForResult signIn = shadowOf(chooser).getNextStartedActivityForResult();
        shadowOf(chooser).receiveResult(signIn.intent, Activity.RESULT_OK, new Intent().putExtra("id", "g-7").putExtra("idToken", "t"));
        assertEquals("g-7", new JSONObject(await("OnAuthSuc")).getString("channel_username"));
    }

    /**
     * Letting TIME_OUT pass on the main looper closes the dialog and shows the logintimeout toast.
     */
    @Test
    public void loginProgressDialogTimesOutWithAToast() {
        game.showProgressDialog("wait");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(UnityActivity.TIME_OUT));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(string("logintimeout"), ShadowToast.getTextOfLatestToast());
    }

    /**
     * The first dialog's timer, started 11 seconds before the check, must not close the second
     * dialog, and the test requires the second dialog's own timeout to be longer than 8 seconds,
     * so no toast shows. Hides called from another thread take effect only once the main looper is
     * idled.
     */
    @Test
    public void anEarlierDialogsTimerLeavesTheNextOneAndTwoQueuedHidesCloseIt() throws Exception {
        game.showProgressDialog("one");
        game.hideProgressDialog();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        game.showProgressDialog("two");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, ShadowToast.shownToastCount());
        Thread scripts = new Thread(() -> {
            game.hideProgressDialog();
            game.hideProgressDialog();
        });
        scripts.start();
        scripts.join();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * An unpaid purchase sends nothing. Once the billing service signs with the private key that
     * matches googlePayKey, OnPay carries the order's extension as orderId and a receipt that
     * contains the product id, and dataType 999 then sends the same OnPay again.
     */
    @Test
    public void paidOrderReachesOnPayAndIsReplayedFor999() throws Exception {
        KeyPair keys = Device.googlePayKeys();
        String order = "{\"productId\":\"gem100\",\"productName\":\"Gems\",\"price\":1100,\"buyNum\":1,\"coinNum\":100,"
                + "\"serverId\":\"12\",\"serverName\":\"S\",\"roleId\":\"r1\",\"roleName\":\"K\",\"roleLevel\":3,\"vip\":\"0\",\"extension\":\"o-1\"}";
        game.pay(order);
        Device.answerPurchase(game, game::onActivityResult);
        assertEquals("[]", sent().toString());

        BillingStandIn.setPaid(keys.getPrivate());
        game.pay(order);
        Device.answerPurchase(game, game::onActivityResult);
        JSONObject pay = new JSONObject(await("OnPay"));
        assertEquals("o-1", pay.getJSONObject("extraPayData").getString("orderId"));
        assertTrue(pay.getString("transactionReceipt").contains("gem100"));

        game.submitGameData("{\"dataType\":999,\"roleID\":\"r1\",\"roleName\":\"K\",\"roleLevel\":\"3\",\"serverID\":12,\"serverName\":\"S\",\"moneyNum\":0}");
        assertEquals(2, sent().size());
        assertEquals(sent().get(0), sent().get(1));
    }

    /**
     * After login, dataType 99 starts the cafe SDK within a second, and a banner's app scheme is
     * passed on to the game unchanged.
     */
    @Test
    public void cafeBannerSchemeReachesTheGame() throws Exception {
        game.login();
        clickChooser("uni_login_naver");
        await("OnAuthSuc");
        game.submitGameData("{\"dataType\":99,\"roleID\":\"r1\",\"roleName\":\"K\",\"roleLevel\":\"3\",\"serverID\":12,\"serverName\":\"S\",\"moneyNum\":0}");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(Glink.started);
        Glink.clickAppSchemeBanner("mf://gift");
        assertEquals("mf://gift", await("OnAppSchemeCallback"));
    }

    /**
     * Version 1 equals the shipped game version, so the game is told true; version 2 shows an
     * alert whose positive button opens the given URL.
     */
    @Test
    public void updateVersionAnswersOrOpensTheUpdateUrl() throws Exception {
        game.updateVersion(1, "https://example.com/mf.apk");
        assertEquals("true", await("OnUpdateSuc"));
        game.updateVersion(2, "https://example.com/mf.apk");
        press(((AlertDialog) ShadowDialog.getLatestDialog()), DialogInterface.BUTTON_POSITIVE);
        assertEquals("https://example.com/mf.apk", shadowOf(game).getNextStartedActivity().getDataString());
    }

    /**
     * share wraps a send intent in a chooser, with the text and the URL joined by a space. An http
     * URL opens with ACTION_VIEW, while the tel scheme starts nothing.
     */
    @Test
    public void shareAndCallUrlStartTheirIntents() {
        game.share("MF", "Come play", "https://example.com/s");
        Intent send = shadowOf(game).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Come play https://example.com/s", send.getStringExtra(Intent.EXTRA_TEXT));
        game.callURL("http", "https://example.com/x");
        assertEquals(Intent.ACTION_VIEW, shadowOf(game).getNextStartedActivity().getAction());
        game.callURL("tel", "123");
        assertNull(shadowOf(game).getNextStartedActivity());
    }

    /**
     * setBrightness(0) is applied as 1/255. Pausing restores the launch brightness, and resuming
     * after a restart applies the game's value again.
     */
    @Test
    public void brightnessIsKeptAcrossPauseAndRestart() {
        game.setBrightness(0);
        assertEquals(1 / 255f, game.getWindow().getAttributes().screenBrightness, 0.0001f);
        controller.pause();
        assertEquals(game.m_InitBrightness / 255f, game.getWindow().getAttributes().screenBrightness, 0.0001f);
        controller.stop().restart().resume();
        assertEquals(1 / 255f, game.getWindow().getAttributes().screenBrightness, 0.0001f);
    }

    /**
     * Picking from the gallery starts a crop that writes to EXTRA_OUTPUT, and the test writes
     * three bytes there so the upload has a file to send. PhotoTaked reports the cropped path, and
     * a finished upload reports state 1 with a fileID.
     */
    @Test
    public void galleryPhotoIsCroppedAndUploaded() throws Exception {
        UniImage.getInstance().takePhoto(1, 200, 200, true);
        ShadowActivity.IntentForResult pick = shadowOf(game).getNextStartedActivityForResult();
        game.onActivityResult(pick.requestCode, Activity.RESULT_OK, new Intent().setData(android.net.Uri.parse("content://media/7")));
        ShadowActivity.IntentForResult crop = shadowOf(game).getNextStartedActivityForResult();
        android.net.Uri cropped = crop.intent.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        java.nio.file.Files.write(new java.io.File(cropped.getPath()).toPath(), new byte[]{1, 2, 3});
        game.onActivityResult(crop.requestCode, Activity.RESULT_OK, new Intent().putExtra(android.provider.MediaStore.EXTRA_OUTPUT, cropped));
        assertEquals(cropped.getPath(), await("PhotoTaked"));
        UniImage.getInstance().uploadImage(cropped.getPath());
        String done = awaitLine("UploadProgress {\"state\":1");
        // substring(15) drops the UploadProgress prefix and its space.
        assertTrue(new JSONObject(done.substring(15)).getJSONObject("data").has("fileID"));
    }

    /**
     * OK opens this app's settings page through a package: URI, while the negative button only
     * dismisses the alert and starts nothing.
     */
    @Test
    public void recordAudioAlertOpensSettingsOrCloses() {
        Record.showRecordAudioTips();
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(string("record_audio_alert"), message(alert));
        press(alert, DialogInterface.BUTTON_POSITIVE);
        Intent settings = shadowOf(game).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + game.getPackageName(), settings.getDataString());

        Record.showRecordAudioTips();
        alert = (AlertDialog) ShadowDialog.getLatestDialog();
        press(alert, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(alert.isShowing());
        assertNull(shadowOf(game).getNextStartedActivity());
    }
}
