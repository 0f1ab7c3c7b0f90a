// Stand-in for Tencent COS: a download's listener.
package com.tencent.cos.task.listener;

import com.tencent.cos.model.COSRequest;
import com.tencent.cos.model.COSResult;

public interface IDownloadTaskListener extends ITaskListener {
    void onCancel(COSRequest request, COSResult result);
}
