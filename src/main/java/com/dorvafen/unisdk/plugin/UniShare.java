/*
 * Opens the system chooser with a plain-text share built from ShareParams.
 */
package com.dorvafen.unisdk.plugin;

import android.content.Intent;

import com.dorvafen.unisdk.ShareParams;
import com.dorvafen.unisdk.UniSDK;

/**
 * Sharing through the system share sheet; this channel has no share plugin.
 */
public class UniShare {
    private static UniShare instance;

    public static UniShare getInstance() {
        if (instance == null) {
            instance = new UniShare();
        }
        return instance;
    }

    public void share(ShareParams params) {
        Intent send = new Intent(Intent.ACTION_SEND)
                .setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, params.getTitle())
                .putExtra(Intent.EXTRA_TEXT, params.getContent() + " " + params.getUrl());
        // Starts the chooser from UniSDK's context, and its title doubles as the chooser's title.
        UniSDK.getInstance().getContext().startActivity(Intent.createChooser(send, params.getTitle()));
    }
}
