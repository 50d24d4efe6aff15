/*
 * Mutable int holder that the PIN methods of ILocalApplication take alongside their ResultCode
 * return.
 */
package com.melvinix.securecore.bean;

/**
 * 返回 PIN 剩余重试次数
 */
public class PLong {
    private int retryTime;

    public int getRetryTime() {
        return retryTime;
    }

    public void setRetryTime(int retryTime) {
        this.retryTime = retryTime;
    }
}
