// Stand-in for the QQ SDK's Tencent (com.tencent.tauth). Neither the QQ app nor QQ's servers are
// here. login answers, on the main thread, as when the user cancels the QQ login (onCancel);
// shareToQQ/shareToQzone answer with onError ("未安装QQ"); request (QQ's web API) fails with an
// IOException; startWPAConversation answers -1 (not opened). A session is valid only after
// setAccessToken and setOpenId with a token that has not expired; logout clears it.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;

import org.json.JSONObject;

import java.io.IOException;

public class Tencent {

    private final String appId;
    private QQToken token;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private Tencent(String appId) {
        this.appId = appId;
        this.token = new QQToken(appId);
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        // No QQ activity was started by this stand-in, so no result belongs to it.
        return false;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public boolean isSessionValid() {
        return token.isSessionValid();
    }

    public QQToken getQQToken() {
        return token;
    }

    public void setAccessToken(String accessToken, String expiresInSeconds) {
        token.setAccessToken(accessToken, expiresInSeconds);
    }

    public void setOpenId(String openId) {
        token.setOpenId(openId);
    }

    public int login(Activity activity, String scope, final IUiListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onCancel();
            }
        });
        return 0;
    }

    public void logout(Context context) {
        token = new QQToken(appId);
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        notInstalled(listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        notInstalled(listener);
    }

    private void notInstalled(final IUiListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onError(new UiError(-1, "未安装QQ", null));
            }
        });
    }

    public JSONObject request(String graphPath, Bundle params, String httpMethod) throws IOException {
        throw new IOException("QQ open API is not reachable");
    }

    public int startWPAConversation(Activity activity, String uin, String extMessage) {
        return -1;
    }
}
