// Stand-in for the Weibo SDK's AuthInfo (com.sina.weibo.sdk.auth): the app key, redirect URL
// and scope of a Weibo sign-in (with no Weibo sign-in here, nothing reads them).
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class AuthInfo {

    public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
    }
}
