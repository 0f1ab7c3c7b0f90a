/*
 * Downloads one object from COS into tempDir and relays each task event to a single shared
 * IDownloadListener, tagged with the url that was asked for. init has to run before downloadFile,
 * because downloadFile reads tempDir, cos and listener. Concurrent downloads share that one
 * listener and are told apart only by url.
 */
package com.dorvafen.unisdk.qcloud;

import com.tencent.cos.COSClient;
import com.tencent.cos.model.COSRequest;
import com.tencent.cos.model.COSResult;
import com.tencent.cos.model.GetObjectRequest;
import com.tencent.cos.task.listener.IDownloadTaskListener;

import java.io.File;

/**
 * Downloads a photo, by access url or file id, into the temp folder.
 */
public class ImageDownloadApi {
    private static ImageDownloadApi instance;
    private COSClient cos;
    private File tempDir;
    private IDownloadListener listener;

    public static ImageDownloadApi getInstance() {
        if (instance == null) {
            instance = new ImageDownloadApi();
        }
        return instance;
    }

    /**
     * A later init replaces the client, folder and listener for every download started afterwards.
     */
    public void init(COSClient cos, File tempDir, IDownloadListener listener) {
        this.cos = cos;
        this.tempDir = tempDir;
        this.listener = listener;
    }

    public void downloadFile(final String url) {
        GetObjectRequest request = new GetObjectRequest(url, tempDir.getAbsolutePath());
        request.setListener(new IDownloadTaskListener() {
            @Override
            public void onProgress(COSRequest req, long current, long max) {
                // Progress is a fraction: 512 of 2048 bytes gives 0.25. A max of 0 reports 0
                // rather than dividing by zero.
                listener.onProgress(url, max > 0 ? (float) current / max : 0f);
            }

            @Override
            public void onSuccess(COSRequest req, COSResult result) {
                // The local path comes from the request, which holds where the file was saved
                // inside tempDir.
                listener.onSuccess(url, request.getLocalPath());
            }

            @Override
            public void onFailed(COSRequest req, COSResult result) {
                listener.onFailed(url, result.code, result.msg);
            }

            @Override
            public void onCancel(COSRequest req, COSResult result) {
                // The cancel callback carries no url, so the listener cannot tell which download
                // stopped.
                listener.onCanceled();
            }
        });
        // Hands the request to the COS client, which reports back through the listener set above.
        cos.getObject(request);
    }
}
