/*
 * Robolectric tests of UniImage covering camera and gallery capture through the crop screen, and
 * upload and download through the COS client. Every outcome arrives as a "code:json" string
 * through the UniSDK listener. Across these tests, code 32 carries the photo path, 37 and 38 an
 * upload's success or failure, 39 upload progress, and 34 and 35 a download's success or failure.
 * Uploads and downloads answer off the test thread, so await polls the result list without idling
 * the looper. Started activities are only recorded, and their results are passed back through
 * UniSDK.onActivityResult.
 */
package com.dorvafen.unisdk.qcloud;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import com.dorvafen.unisdk.EnumCallback;
import com.dorvafen.unisdk.IUniSDKListener;
import com.dorvafen.unisdk.LoginResult;
import com.dorvafen.unisdk.QCloudSDK;
import com.dorvafen.unisdk.Singletons;
import com.dorvafen.unisdk.UniSDK;
import com.dorvafen.unisdk.plugin.UniImage;
import com.dorvafen.unisdk.yht.YhtLoginResult;
import com.soundcloud.android.crop.Crop;
import com.soundcloud.android.crop.CropImageActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class QCloudTest {
    private Activity game;
    /**
     * A CopyOnWriteArrayList lets await read the list while callbacks on other threads add to it.
     */
    private final List<String> results = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        // The upload and download APIs are reset along with the SDK, so each test starts with
        // fresh instances.
        Singletons.reset(UniSDK.class, UniImage.class, QCloudSDK.class, ImageUploadApi.class, ImageDownloadApi.class);
        // Each test points cos.standin.dir at a new empty temporary directory, so uploaded objects
        // do not carry over between tests.
        System.setProperty("cos.standin.dir", Files.createTempDirectory("cos").toString());
        game = Robolectric.buildActivity(Activity.class).setup().get();
        UniSDK.getInstance().setSDKListener(new IUniSDKListener() {
            public void sendCallback(EnumCallback type, String msg) { }
            public void onResult(int code, String msg) { results.add(code + ":" + msg); }
            public void onLoginResult(LoginResult r) { }
            public void onSwitchAccount() { }
            public void onSwitchAccount(LoginResult r) { }
            public void onLogout() { }
            public void onYhtResult(LoginResult r, YhtLoginResult y) { }
        });
        UniSDK.getInstance().init(game);
    }

    /** The last result with this code, once it has come. */
    private JSONObject await(int code) throws Exception {
        // Polls up to 100 times at 50 ms, scanning from the newest entry, so it returns the latest
        // result with that code. substring(3) assumes the code has two digits.
        for (int i = 0; i < 100; i++) {
            for (int j = results.size() - 1; j >= 0; j--) {
                if (results.get(j).startsWith(code + ":")) return new JSONObject(results.get(j).substring(3));
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no result " + code + " in " + results);
    }

    @Test
    public void cameraPhotoIsCroppedAndItsPathReported() throws Exception {
        // Source 0 opens the camera. With a maximum of 300 and true, the crop intent carries
        // aspect_x 1 and max_x 300.
        UniImage.getInstance().takePhoto(0, 300, 200, true);
        ShadowActivity.IntentForResult camera = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri shot = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content", shot.getScheme());
        // The camera writes through a content Uri whose last segment names a file in the external
        // cache dir.
        File taken = new File(game.getExternalCacheDir(), shot.getLastPathSegment());
        // The camera returns no data; the crop is fed the file named in the earlier Uri.
        UniSDK.getInstance().onActivityResult(camera.requestCode, Activity.RESULT_OK, null);

        ShadowActivity.IntentForResult crop = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(CropImageActivity.class.getName(), crop.intent.getComponent().getClassName());
        assertEquals(taken.getPath(), crop.intent.getData().getPath());
        assertEquals(1, crop.intent.getIntExtra("aspect_x", 0));
        assertEquals(300, crop.intent.getIntExtra("max_x", 0));
        Uri cropped = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        UniSDK.getInstance().onActivityResult(Crop.REQUEST_CROP, Activity.RESULT_OK,
                new Intent().putExtra(MediaStore.EXTRA_OUTPUT, cropped));
        // A finished crop reports code 32 with the cropped file's path.
        assertEquals("32:" + cropped.getPath(), results.get(results.size() - 1));
    }

    @Test
    public void galleryPickGoesToTheCropAndACancelledCropReportsNoPhoto() {
        // Source 1 picks from the gallery. With false, the crop intent carries aspect_x 0.
        UniImage.getInstance().takePhoto(1, 300, 300, false);
        ShadowActivity.IntentForResult pick = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(Crop.REQUEST_PICK, pick.requestCode);
        Uri picked = Uri.parse("content://media/external/images/media/7");
        UniSDK.getInstance().onActivityResult(pick.requestCode, Activity.RESULT_OK, new Intent().setData(picked));
        ShadowActivity.IntentForResult crop = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(picked, crop.intent.getData());
        assertEquals(0, crop.intent.getIntExtra("aspect_x", 0));
        UniSDK.getInstance().onActivityResult(crop.requestCode, Activity.RESULT_CANCELED, null);
        // A cancelled crop still reports code 32, but with an empty path.
        assertEquals("[32:]", results.toString());
    }

    @Test
    public void uploadGoesUnderTheZoneAndDownloadsBackTheSameBytes() throws Exception {
        File photo = new File(game.getCacheDir(), "photo.jpg");
        byte[] bytes = new byte[20000];
        // i cast to a byte wraps every 256, so the 20000 bytes repeat a known pattern that the
        // download must match.
        for (int i = 0; i < bytes.length; i++) bytes[i] = (byte) i;
        Files.write(photo.toPath(), bytes);
        // Zone "7" becomes a folder in the object id, under /YOUR_QCLOUD_APP_ID/qzlsalbum/7/.
        UniImage.getInstance().setCurrZone("7", "Zone 7");
        UniImage.getInstance().uploadImage(photo.getPath());
        JSONObject uploaded = await(37);
        assertTrue(uploaded.getString("fileID"), uploaded.getString("fileID").startsWith("/YOUR_QCLOUD_APP_ID/qzlsalbum/7/"));
        // Progress is reported with code 39 and ends at "1.0".
        assertEquals("1.0", await(39).getString("progress"));

        UniImage.getInstance().downloadImage(uploaded.getString("url"));
        JSONObject downloaded = await(34);
        assertEquals(uploaded.getString("url"), downloaded.getString("url"));
        // The downloaded file at localPath must hold exactly the uploaded bytes.
        assertArrayEquals(bytes, Files.readAllBytes(new File(downloaded.getString("localPath")).toPath()));
    }

    @Test
    public void missingFileAndUnknownObjectAreReportedAsFailures() throws Exception {
        UniImage.getInstance().uploadImage("/no/such/photo.jpg");
        // The upload failure, code 38, names the missing file.
        assertEquals("/no/such/photo.jpg", await(38).getString("file"));
        UniImage.getInstance().downloadImage("/YOUR_QCLOUD_APP_ID/qzlsalbum/7/missing.jpg");
        // The download failure, code 35, carries an error message that names the unknown object.
        assertTrue(await(35).getString("errorMsg").contains("missing.jpg"));
    }
}
