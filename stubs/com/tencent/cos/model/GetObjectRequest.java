// Stand-in for Tencent COS: a download, by access url or file id, into a local folder.
package com.tencent.cos.model;

public class GetObjectRequest extends COSRequest {
    private final String url;
    private final String savePath;
    private String localPath;

    public GetObjectRequest(String url, String savePath) {
        this.url = url;
        this.savePath = savePath;
    }

    public String getUrl() {
        return url;
    }

    public String getSavePath() {
        return savePath;
    }

    /** Where the object was written, once downloaded. */
    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }
}
