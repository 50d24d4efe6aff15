/*
 * Stand-in for the Aliyun HTTPDNS client's entry point (com.alibaba.sdk.android.httpdns), which
 * is not served on Maven Central. It resolves nothing: every lookup answers null, so the app
 * falls back to the system resolver and the URL's own host.
 */
package com.alibaba.sdk.android.httpdns;

import android.content.Context;

public class HttpDns {

    private static HttpDnsService service;

    public static synchronized HttpDnsService getService(Context context, String accountId) {
        if (service == null) {
            service = new HttpDnsService() {
                @Override
                public String getIpByHostAsync(String host) {
                    return null;
                }
            };
        }
        return service;
    }
}
