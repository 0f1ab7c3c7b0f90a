// Stand-in for Tencent COS: the regions (all served by the one local folder).
package com.tencent.cos.common;

public enum COSEndPoint {
    COS_GZ, COS_SH
}
