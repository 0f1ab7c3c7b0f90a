package com.dorvafen.unisdk;

/**
 * A channel's photo plugin, created by UniImage from the class the config names.
 */
public interface IImage {
    void takePhoto(int source, int maxWidth, int maxHeight, boolean isClip);

    void downloadImage(String url);

    void uploadImage(String filePath);

    void setCurrZone(String areaID, String areaName);
}
