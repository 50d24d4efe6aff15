/*
 * Base callback for text responses. onStart is an optional no-op hook; success and failure both
 * receive the status code, headers and body text.
 */
package com.welreno.slzb.util.http;

import org.apache.http.Header;

/**
 * WxhAsyncHttpClient.post 的文本结果回调，在主线程调用。
 */
public abstract class WxhResponseHandler {

    public void onStart() {
    }

    public abstract void onSuccess(int statusCode, Header[] headers, String responseString);

    public abstract void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable);
}
