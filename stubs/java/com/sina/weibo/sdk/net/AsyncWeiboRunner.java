// Stand-in for the Weibo SDK's AsyncWeiboRunner (com.sina.weibo.sdk.net). Weibo's web API is not
// here: every request fails, and the listener gets onWeiboException on the main thread.
package com.sina.weibo.sdk.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.exception.WeiboException;

public class AsyncWeiboRunner {

    private final Handler handler = new Handler(Looper.getMainLooper());

    public AsyncWeiboRunner(Context context) {
    }

    public void requestAsync(final String url, WeiboParameters params, String httpMethod, final RequestListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onWeiboException(new WeiboException("Weibo API is not reachable: " + url));
            }
        });
    }
}
