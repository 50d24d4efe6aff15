/*
 * Callback for a text request: the response body on success, no detail on failure.
 */
package com.welreno.slzb.util.http;

/**
 * HttpBase.httpPost 的结果回调：成功时得到返回的文本，失败时 onError。
 */
public interface RequestHandler {

    void onFinished(String result);

    void onError();
}
