// Stand-in for the Easemob chat SDK's CloudOperationCallback (com.easemob.cloud): the progress and
// outcome of a file transfer.
package com.easemob.cloud;

public interface CloudOperationCallback {

    void onSuccess(String result);

    void onError(String msg);

    void onProgress(int progress);
}
