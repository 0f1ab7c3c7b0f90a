/*
 * Forwards the game's image calls to a plugin created by UniSDK in init. Until init runs, or if no
 * plugin is created, imagePlugin stays null and every call is dropped.
 */
package com.dorvafen.unisdk.plugin;

import com.dorvafen.unisdk.IImage;
import com.dorvafen.unisdk.UniSDK;

/**
 * The game's photo calls, handed to the channel's image plugin (config key Uni_ImagePlugin).
 */
public class UniImage {
    private static UniImage instance;
    private IImage imagePlugin;

    public static UniImage getInstance() {
        // Lazily created on first use; later calls return the same instance.
        if (instance == null) {
            instance = new UniImage();
        }
        return instance;
    }

    public void init() {
        // Replaces any plugin from an earlier init.
        imagePlugin = (IImage) UniSDK.getInstance().newPlugin("Uni_ImagePlugin");
    }

    public void takePhoto(int source, int maxWidth, int maxHeight, boolean isClip) {
        if (imagePlugin != null) imagePlugin.takePhoto(source, maxWidth, maxHeight, isClip);
    }

    public void uploadImage(String filePath) {
        if (imagePlugin != null) imagePlugin.uploadImage(filePath);
    }

    public void downloadImage(String url) {
        if (imagePlugin != null) imagePlugin.downloadImage(url);
    }

    public void setCurrZone(String areaID, String areaName) {
        if (imagePlugin != null) imagePlugin.setCurrZone(areaID, areaName);
    }
}
