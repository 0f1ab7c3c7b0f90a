// Stand-in for Tencent COS: a request's outcome, code 0 for success.
package com.tencent.cos.model;

public class COSResult {
    public int code;
    public String msg;
}
