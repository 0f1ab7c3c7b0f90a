package com.dorvafen.unisdk.qcloud;

/**
 * A download's progress and outcome, by the url or file id asked for.
 */
public interface IDownloadListener {
    void onProgress(String url, float progress);

    void onSuccess(String url, String localPath);

    void onFailed(String url, int retCode, String errorMsg);

    void onCanceled();
}
