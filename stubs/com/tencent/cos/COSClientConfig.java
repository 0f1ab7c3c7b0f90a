// Stand-in for Tencent COS: client settings.
package com.tencent.cos;

import com.tencent.cos.common.COSEndPoint;

public class COSClientConfig {
    public void setEndPoint(COSEndPoint endPoint) {
    }
}
