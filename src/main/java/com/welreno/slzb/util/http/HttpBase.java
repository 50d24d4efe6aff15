/*
 * Sends form posts and file downloads through the xUtils HTTP client. A post hands only the
 * response text, or a bare error signal, to the RequestHandler. A download passes the caller's
 * FileCallBack straight to xUtils.
 */
package com.welreno.slzb.util.http;

import android.content.Context;

import com.welreno.slzb.util.WxhAsyncHttpClient;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.io.File;
import java.util.Map;

/**
 * 基于 xUtils 的表单请求与文件下载
 */
public class HttpBase {

    /**
     * 表单 POST，结果在主线程交给 handler。地址与 WxhAsyncHttpClient 一样按后台地址设置替换。
     */
    public static void httpPost(String url, Map<String, String> params, Context context, final RequestHandler handler) {
        RequestParams requestParams = new RequestParams(WxhAsyncHttpClient.replace(url));
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // Each map entry becomes one form field in the body, and a null map sends an empty
                // form.
                requestParams.addBodyParameter(entry.getKey(), entry.getValue());
            }
        }
        // Cancellation and the final onFinished are ignored, so a cancelled post calls neither
        // handler method.
        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (handler != null) {
                    handler.onFinished(result);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (handler != null) {
                    // The exception is dropped, so the handler only learns that the post failed.
                    handler.onError();
                }
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * 下载文件到 savePath
     */
    public static void DownLoadFile(String url, String savePath, FileCallBack<File> callback) {
        // Unlike httpPost, the url is used as given, without replace.
        RequestParams requestParams = new RequestParams(url);
        requestParams.setSaveFilePath(savePath);
        // With auto-rename off, the file is written at savePath exactly rather than under a name
        // taken from the response.
        requestParams.setAutoRename(false);
        x.http().get(requestParams, callback);
    }
}
