/*
 * Sends a local file to a COS bucket as a put request and turns the COS task callbacks into calls
 * on one IUploadListener, each tagged with the local path. init must run first: it stores the
 * client, bucket and listener that every later uploadFile uses, and getInstance hands out one
 * shared object that holds them.
 */
package com.dorvafen.unisdk.qcloud;

import com.dorvafen.unisdk.QCloudSDK;
import com.tencent.cos.COSClient;
import com.tencent.cos.model.COSRequest;
import com.tencent.cos.model.COSResult;
import com.tencent.cos.model.PutObjectRequest;
import com.tencent.cos.model.PutObjectResult;
import com.tencent.cos.task.listener.IUploadTaskListener;

import java.io.File;

/**
 * Uploads photos to the bucket, under the folder of the current zone.
 */
public class ImageUploadApi {
    private static ImageUploadApi instance;
    private COSClient cos;
    private String bucket;
    private IUploadListener listener;

    public static ImageUploadApi getInstance() {
        if (instance == null) {
            instance = new ImageUploadApi();
        }
        return instance;
    }

    public void init(COSClient cos, String bucket, File tempDir, IUploadListener listener) {
        this.cos = cos;
        this.bucket = bucket;
        this.listener = listener;
    }

    public void uploadFile(final String path) {
        PutObjectRequest request = new PutObjectRequest();
        request.setBucket(bucket);
        // The object key is /zone/millis_name: zone 3, time 123 and path /sdcard/a/pic.jpg give
        // /3/123_pic.jpg, so one file sent twice gets two keys unless both calls fall in the same
        // millisecond.
        request.setCosPath("/" + QCloudSDK.getInstance().getZoneID() + "/" + System.currentTimeMillis() + "_" + new File(path).getName());
        request.setSrcPath(path);
        request.setListener(new IUploadTaskListener() {
            @Override
            public void onProgress(COSRequest req, long current, long max) {
                // Progress is a fraction from 0 to 1: 512 of 2048 bytes gives 0.25, and a max of 0
                // or less reports 0 instead of dividing by it.
                listener.onProgress(path, max > 0 ? (float) current / max : 0f);
            }

            @Override
            public void onSuccess(COSRequest req, COSResult result) {
                // The cast assumes COS answers a put request with a PutObjectResult.
                PutObjectResult put = (PutObjectResult) result;
                listener.onSuccess(path, put.access_url, put.resource_path);
            }

            @Override
            public void onFailed(COSRequest req, COSResult result) {
                listener.onFailed(path, result.code, result.msg);
            }
        });
        cos.putObject(request);
    }
}
