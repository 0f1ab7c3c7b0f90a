// Stand-in for Tencent COS: an upload's outcome, the object's access url and file id.
package com.tencent.cos.model;

public class PutObjectResult extends COSResult {
    public String access_url;
    public String resource_path;
}
