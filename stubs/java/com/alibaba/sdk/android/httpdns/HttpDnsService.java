/*
 * Stand-in for the Aliyun HTTPDNS client's service interface (com.alibaba.sdk.android.httpdns),
 * which is not served on Maven Central. Only the member the app calls is here.
 */
package com.alibaba.sdk.android.httpdns;

public interface HttpDnsService {

    /**
     * Returns the IP address cached for the host, or null when there is none; the caller then
     * keeps the host name.
     */
    String getIpByHostAsync(String host);
}
