package com.dorvafen.unisdk.qcloud;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.soundcloud.android.crop.Crop;

import java.io.File;

/**
 * The screens a photo goes through: camera (request 333) or gallery (Crop.REQUEST_PICK), then
 * android-crop (Crop.REQUEST_CROP).
 */
public class ImageApi {

    /**
     * The camera writes the photo to path, shared through this app's FileProvider.
     */
    public static void startCamera(Activity activity, String path) {
        Uri output = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", new File(path));
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                .putExtra(MediaStore.EXTRA_OUTPUT, output)
                .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, 333);
    }

    public static void startPickActivity(Activity activity) {
        Crop.pickImage(activity);
    }

    /**
     * Square when ratio is 1; both sides at most maxSize when it is above 0. The result lands in
     * the cache folder.
     */
    public static void startCropActivity(Activity activity, Uri source, int maxSize, float ratio) {
        Uri output = Uri.fromFile(new File(activity.getCacheDir(), "crop_" + System.currentTimeMillis() + ".jpg"));
        Crop crop = Crop.of(source, output);
        if (ratio == 1f) {
            crop.asSquare();
        }
        if (maxSize > 0) {
            crop.withMaxSize(maxSize, maxSize);
        }
        crop.start(activity);
    }
}
