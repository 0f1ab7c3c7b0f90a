/*
 * Compares the installed version code with code. At or above it, the listener's onVersionOK runs
 * at once. Below it, a dialog is shown that cannot be cancelled; its one button starts an
 * ACTION_VIEW intent for url, and the listener is not called. Example: installed 12 with code 12
 * calls onVersionOK; installed 12 with code 13 shows the dialog.
 */
package com.dorvafen.mfsdk.task;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;

import com.dorvafen.mfsdk.utils.ResourceHelper;
import com.quabezo.zdxbisdk.utils.AppUtils;

/**
 * Compares the app's version code with the newest one the game knows of.
 */
public class VersionCheck {

    /**
     * At or above code: onVersionOK. Below it: a dialog whose button opens url.
     */
    public static void checkVersion(final Activity activity, int code, final String url, IVersionListener listener) {
        // Integer.parseInt throws NumberFormatException if the version code string is not a plain
        // integer.
        if (Integer.parseInt(AppUtils.getAppVersionCode(activity)) >= code) {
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
                        // Only starts the view intent; the listener is not told.
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    }
                })
                .create().show();
    }
}
