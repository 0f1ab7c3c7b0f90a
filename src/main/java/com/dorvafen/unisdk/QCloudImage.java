/*
 * Implements IImage on top of the QCloudSDK singleton, which it initialises with the given
 * activity when constructed.
 */
package com.dorvafen.unisdk;

import android.app.Activity;
import android.util.Log;

public class QCloudImage implements IImage {

    public QCloudImage(Activity context) {
        QCloudSDK.getInstance().initSDK(context);
    }

    @Override
    public void takePhoto(int source, int maxWidth, int maxHeight, boolean isClip) {
        // For a 800 by 600 request the limit passed on is 800; takeImage stores it for the crop
        // screen, along with 1f when isClip is set and 0f otherwise.
        int maxSize = Math.max(maxWidth, maxHeight);
        float ratio = isClip ? 1f : 0f;
        QCloudSDK.getInstance().takeImage(source, maxSize, ratio);
    }

    @Override
    public void downloadImage(String url) {
        QCloudSDK.getInstance().downloadImage(url);
    }

    @Override
    public void uploadImage(String filePath) {
        QCloudSDK.getInstance().uploadImage(UniSDK.getInstance().getContext(), filePath);
    }

    @Override
    public void setCurrZone(String areaID, String areaName){
        Log.d("UniSDK", "setCurrZone called. zoneID:" + areaID);
        QCloudSDK.getInstance().setCurrZone(areaID, areaName);
    }

}
