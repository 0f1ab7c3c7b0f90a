/*
 * Drives image capture, upload and download, and reports outcomes through UniSDK.onResult as
 * numeric codes with string payloads. initSDK has to run first: it reads the QC_ settings and
 * registers the activity-result callback. It then builds the COS client and hands it, with the
 * cache directory, to ImageUploadApi and ImageDownloadApi, whose listeners turn events into JSON
 * under codes 34 to 39. takeImage hides the float view, stores the size limit and ratio, and
 * starts the camera or the picker. The activity-result callback then opens the crop screen with
 * those stored values and ends the flow through photoTaken, which reports code 32.
 */
package com.dorvafen.unisdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.dorvafen.unisdk.qcloud.IDownloadListener;
import com.dorvafen.unisdk.qcloud.IUploadListener;
import com.dorvafen.unisdk.qcloud.ImageApi;
import com.dorvafen.unisdk.qcloud.ImageDownloadApi;
import com.dorvafen.unisdk.qcloud.ImageUploadApi;
import com.soundcloud.android.crop.Crop;
import com.tencent.cos.COSClient;
import com.tencent.cos.COSClientConfig;
import com.tencent.cos.common.COSEndPoint;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class QCloudSDK {

    /**
     * Created on the first getInstance call; every caller then shares this one object and its
     * settings.
     */
    private static QCloudSDK instance = null;

    /**
     * Both defaults are overwritten in initSDK by parseSDKParams, which reads QC_APPID and
     * QC_BUCKET_NAME unconditionally.
     */
    private String appID = "YOUR_QCLOUD_APP_ID";
    private String bucketName = "qzlsalbum";

    /**
     * External cache directory of the activity given to initSDK; camera files are created in it,
     * and both APIs receive it.
     */
    private File tempDir;
    /**
     * Stays COS_GZ unless QC_COSEndPoint is cos_sh, and it must be settled before initSDK builds
     * config.
     */
    protected COSEndPoint cosEndPoint = COSEndPoint.COS_GZ;

    protected COSClientConfig config;
    protected COSClient cos;

    /**
     * Set by takeImage and read when the activity-result callback starts the crop screen, so they
     * always hold the values from the most recent takeImage.
     */
    private int maxSize = 0;
    private float ratio = 0;

    /**
     * Carries the camera output path from takeImage to the handling of request 333.
     */
    private TempCameraData tempCameraData = new TempCameraData();

    public class TempCameraData {
        public String imgPath;
    }

    /**
     * Only areaID is stored here; setCurrZone drops areaName.
     */
    private String zoneID = "0";

    public void setCurrZone(String areaID, String areaName) {
        zoneID = areaID;
    }

    public String getZoneID() {
        return zoneID;
    }

    public static QCloudSDK getInstance() {
        if (null == instance) {
            instance = new QCloudSDK();
        }
        return instance;
    }

    /**
     * Read only by parseSDKParams; it keeps the value cos_gz when the parameter is absent.
     */
    private String cosPoint = "cos_gz";

    private void parseSDKParams(SDKParams params) {
        appID = params.getString("QC_APPID");
        bucketName = params.getString("QC_BUCKET_NAME");
        if (params.contains("QC_COSEndPoint")) {
            cosPoint = params.getString("QC_COSEndPoint");
        }

        // The comparison ignores case, so COS_SH also matches; any other value, such as cos_bj,
        // leaves the default endpoint.
        if (cosPoint.equalsIgnoreCase("cos_sh")) {
            cosEndPoint = COSEndPoint.COS_SH;
        }
    }

    public void initSDK(final Activity context) {
        try {
            tempDir = context.getExternalCacheDir();

            this.parseSDKParams(UniSDK.getInstance().getSDKParams());

            // A camera, picker or crop screen that comes back without RESULT_OK brings back the
            // float view hidden by takeImage and reports an empty path under 32.
            UniSDK.getInstance().setActivityCallback(new ActivityCallbackAdapter() {
                @Override
                public void onActivityResult(int requestCode, int resultCode, Intent data) {
                    if (resultCode != Activity.RESULT_OK
                            && (requestCode == 333 || requestCode == Crop.REQUEST_PICK || requestCode == Crop.REQUEST_CROP)) {
                        photoTaken("");
                    } else if (resultCode == Activity.RESULT_OK) {
                        switch (requestCode) {
                            case 333: {
                                // Request 333 is handled as the camera result: the photo is read
                                // from the path takeImage stored, not from data.
                                Uri photoUri = Uri.fromFile(new File(tempCameraData.imgPath));
                                ImageApi.startCropActivity(context, photoUri, maxSize, ratio);
                            }
                            break;

                            case Crop.REQUEST_PICK: {
                                // The picker returns the chosen image's Uri in the result Intent,
                                // and that Uri goes straight to the crop screen.
                                ImageApi.startCropActivity(context, data.getData(), maxSize, ratio);
                            }
                            break;

                            case Crop.REQUEST_CROP: {
                                Uri croppedUri = Crop.getOutput(data);
                                // Only this branch sends a real path under code 32; the camera and
                                // pick branches end by opening the crop screen. Request codes
                                // other than these three are ignored.
                                photoTaken(croppedUri.getPath());
                            }
                            break;

                        }

                    }
                }
            });

            config = new COSClientConfig();
            config.setEndPoint(cosEndPoint);
            // Built after parseSDKParams, so the appID and endpoint come from the SDK parameters
            // rather than the field defaults.
            cos = new COSClient(context, appID, config, "qcloud_photo");

            ImageUploadApi.getInstance().init(cos, bucketName, tempDir, new IUploadListener() {
                @Override
                public void onProgress(String file, float progress) {
                    JSONObject obj = new JSONObject();
                    try {
                        obj.put("file", file);
                        // Progress is sent as a string; 0.5f, for example, becomes "0.5".
                        obj.put("progress", progress + "");
                        UniSDK.getInstance().onResult(39, obj.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onSuccess(String file, String url, String fileID) {
                    JSONObject obj = new JSONObject();
                    try {
                        obj.put("file", file);
                        obj.put("url", url);
                        obj.put("fileID", fileID);
                        UniSDK.getInstance().onResult(37, obj.toString());
                    } catch (JSONException e) {
                        // A failure to build the success JSON is reported as an upload error
                        // carrying the exception text.
                        UniSDK.getInstance().onResult(38, e.getMessage());
                        e.printStackTrace();
                    }
                }

                @Override
                public void onStateChange(String file) {
                }

                @Override
                public void onFailed(String file, int retCode, String errorMsg) {
                    JSONObject obj = new JSONObject();
                    try {
                        obj.put("file", file);
                        obj.put("errorMsg", errorMsg);
                        UniSDK.getInstance().onResult(38, obj.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
            ImageDownloadApi.getInstance().init(cos, tempDir, new IDownloadListener() {
                @Override
                public void onProgress(String url, float progress) {
                    JSONObject obj = new JSONObject();
                    try {
                        obj.put("url", url);
                        // Uses the same string form as upload progress: code 36 is download
                        // progress, 34 success and 35 failure.
                        obj.put("progress", progress + "");
                        UniSDK.getInstance().onResult(36, obj.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onSuccess(String url, String localPath) {
                    JSONObject obj = new JSONObject();
                    try {
                        obj.put("url", url);
                        obj.put("localPath", localPath);
                        UniSDK.getInstance().onResult(34, obj.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailed(String url, int retCode, String errorMsg) {
                    // retCode appears only in this log; the JSON sent under code 35 holds just url
                    // and errorMsg.
                    Log.d("QCloud", "download failed.code:" + retCode + ";msg:" + errorMsg);
                    JSONObject obj = new JSONObject();
                    try {
                        obj.put("url", url);
                        obj.put("errorMsg", errorMsg);
                        UniSDK.getInstance().onResult(35, obj.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onCanceled() {
                    // A cancelled download is only logged, and nothing reaches onResult.
                    Log.d("QCloud", "download cancel...");
                }

            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void takeImage(final int source, final int maxSize, final float ratio) {
        // Hidden before anything else; photoTaken shows it again when the flow ends, whether with
        // a path or with "".
        UniHelper.getInstance().hideFloatView();
        this.maxSize = maxSize;
        this.ratio = ratio;

        UniSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (source == 0) {
                        // Named from the current time in milliseconds, for example
                        // 1234567890123.jpeg, inside tempDir.
                        File outfile = new File(tempDir, String.valueOf(System.currentTimeMillis()) + ".jpeg");
                        tempCameraData.imgPath = outfile.getAbsolutePath();
                        ImageApi.startCamera(UniSDK.getInstance().getContext(), tempCameraData.imgPath);
                    } else {
                        ImageApi.startPickActivity(UniSDK.getInstance().getContext());
                    }
                } catch (Exception e) {
                    // A failure to start the camera or the picker still ends the flow with an
                    // empty path, which restores the float view.
                    e.printStackTrace();
                    photoTaken("");
                }
            }
        });
    }

    /**
     * Ends a takeImage: the float view comes back, and code 32 reaches Unity as PhotoTaked
     * carrying path ("" when no photo came).
     */
    private void photoTaken(String path) {
        UniHelper.getInstance().showFloatView();
        UniSDK.getInstance().onResult(32, path);
    }

    public void uploadImage(Context context, String filePath) {
        // Only filePath is forwarded; progress and results come back through the upload listener
        // set in initSDK.
        ImageUploadApi.getInstance().uploadFile(filePath);
    }

    /**
     * QCloudImage passes a URL here; results come back through the download listener under codes
     * 34 to 36.
     */
    public void downloadImage(String fileID) {
        ImageDownloadApi.getInstance().downloadFile(fileID);
    }
}
