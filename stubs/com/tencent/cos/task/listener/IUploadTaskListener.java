// Stand-in for Tencent COS: an upload's listener.
package com.tencent.cos.task.listener;

public interface IUploadTaskListener extends ITaskListener {
}
