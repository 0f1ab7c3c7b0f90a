package com.dorvafen.unisdk.qcloud;

/**
 * An upload's progress and outcome, by local file.
 */
public interface IUploadListener {
    void onProgress(String file, float progress);

    void onSuccess(String file, String url, String fileID);

    void onStateChange(String file);

    void onFailed(String file, int retCode, String errorMsg);
}
