// Stand-in for the Weibo SDK's WeiboParameters (com.sina.weibo.sdk.net): the parameters of a
// Weibo web API request (text values and pictures).
package com.sina.weibo.sdk.net;

import android.graphics.Bitmap;

import java.util.LinkedHashMap;
import java.util.Map;

public class WeiboParameters {

    private final String appKey;
    private final Map<String, Object> values = new LinkedHashMap<String, Object>();

    public WeiboParameters(String appKey) {
        this.appKey = appKey;
    }

    public void put(String key, String value) {
        values.put(key, value);
    }

    public void put(String key, Bitmap value) {
        values.put(key, value);
    }
}
