// Stand-in for Tencent COS: an upload of a local file to cosPath in a bucket.
package com.tencent.cos.model;

public class PutObjectRequest extends COSRequest {
    private String bucket, cosPath, srcPath;

    public String getBucket() {
        return bucket;
    }

    public void setBucket(String bucket) {
        this.bucket = bucket;
    }

    public String getCosPath() {
        return cosPath;
    }

    public void setCosPath(String cosPath) {
        this.cosPath = cosPath;
    }

    public String getSrcPath() {
        return srcPath;
    }

    public void setSrcPath(String srcPath) {
        this.srcPath = srcPath;
    }
}
