// Stand-in for Tencent COS: a request and the listener told of its progress.
package com.tencent.cos.model;

import com.tencent.cos.task.listener.ITaskListener;

public class COSRequest {
    private ITaskListener listener;

    public ITaskListener getListener() {
        return listener;
    }

    public void setListener(ITaskListener listener) {
        this.listener = listener;
    }
}
