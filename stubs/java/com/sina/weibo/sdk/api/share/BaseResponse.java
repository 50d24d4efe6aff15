// Stand-in for the Weibo SDK's BaseResponse (com.sina.weibo.sdk.api.share): the Weibo app's answer
// to a share (errCode 0 shared, 1 cancelled, 2 failed).
package com.sina.weibo.sdk.api.share;

public class BaseResponse {

    public int errCode;
    public String errMsg;
}
