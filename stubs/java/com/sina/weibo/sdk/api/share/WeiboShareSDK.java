// Stand-in for the Weibo SDK's WeiboShareSDK (com.sina.weibo.sdk.api.share). The Weibo app is not
// installed here: the IWeiboShareAPI it makes answers isWeiboAppInstalled()/isWeiboAppSupportAPI()
// with false and getWeiboAppSupportAPI() with -1; sendRequest sends nothing and answers false,
// and the form that falls back to the web share tells its listener, on the main thread, that the
// user cancelled (onCancel). No answer from the app ever arrives (handleWeiboResponse is false).
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

public class WeiboShareSDK {

    public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
        return createWeiboAPI(context, appKey, false);
    }

    public static IWeiboShareAPI createWeiboAPI(Context context, String appKey, boolean isDownloadPrompt) {
        return new IWeiboShareAPI() {
            @Override
            public boolean registerApp() {
                return false;
            }

            @Override
            public boolean isWeiboAppInstalled() {
                return false;
            }

            @Override
            public boolean isWeiboAppSupportAPI() {
                return false;
            }

            @Override
            public int getWeiboAppSupportAPI() {
                return -1;
            }

            @Override
            public boolean sendRequest(Activity activity, BaseRequest request) {
                return false;
            }

            @Override
            public boolean sendRequest(Activity activity, BaseRequest request, AuthInfo authInfo, String token,
                                       final WeiboAuthListener listener) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onCancel();
                    }
                });
                return false;
            }

            @Override
            public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
                return false;
            }
        };
    }
}
