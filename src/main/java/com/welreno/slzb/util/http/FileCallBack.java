/*
 * Gives every xUtils progress callback an empty body, except that errors print their stack trace,
 * so a download caller overrides only what it needs.
 */
package com.welreno.slzb.util.http;

import org.xutils.common.Callback;

/**
 * HttpBase.DownLoadFile 的下载回调，子类按需覆盖。
 */
public class FileCallBack<ResultType> implements Callback.ProgressCallback<ResultType> {

    @Override
    public void onSuccess(ResultType result) {
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
        // A subclass that overrides onError replaces this logging unless it calls super.
        ex.printStackTrace();
    }

    @Override
    public void onCancelled(CancelledException cex) {
    }

    @Override
    public void onFinished() {
    }

    @Override
    public void onWaiting() {
    }

    @Override
    public void onStarted() {
    }

    @Override
    public void onLoading(long total, long current, boolean isDownloading) {
    }
}
