package com.dorvafen.mfsdk.task;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v7.app.AlertDialog;

import com.dorvafen.mfsdk.utils.ResourceHelper;

/**
 * Compares the app's version code with the newest one the game knows of.
 */
public class VersionCheck {

    /**
     * At or above code: onVersionOK. Below it: a dialog whose button opens url.
     */
    public static void checkVersion(final Activity activity, int code, final String url, IVersionListener listener) {
        int current = 0;
        try {
            current = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (current >= code) {
            listener.onVersionOK();
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle(ResourceHelper.getIdentifier(activity, "R.string.update_title"))
                .setMessage(ResourceHelper.getIdentifier(activity, "R.string.update_message"))
                .setCancelable(false)
                .setPositiveButton(ResourceHelper.getIdentifier(activity, "R.string.update_ok"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    }
                })
                .create().show();
    }
}
