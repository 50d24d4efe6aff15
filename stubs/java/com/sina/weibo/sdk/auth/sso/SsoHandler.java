// Stand-in for the Weibo SDK's SsoHandler (com.sina.weibo.sdk.auth.sso). Neither the Weibo app
// nor its web sign-in is here: authorize and authorizeWeb answer, on the main thread, as when the
// user cancels (onCancel). No activity is started, so authorizeCallBack has nothing to handle.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

public class SsoHandler {

    private final Handler handler = new Handler(Looper.getMainLooper());

    public SsoHandler(Activity activity, AuthInfo authInfo) {
    }

    public void authorize(WeiboAuthListener listener) {
        cancel(listener);
    }

    public void authorizeWeb(WeiboAuthListener listener) {
        cancel(listener);
    }

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }

    private void cancel(final WeiboAuthListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onCancel();
            }
        });
    }
}
