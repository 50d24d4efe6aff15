// Stand-in for the Weibo SDK's WeiboMessage (com.sina.weibo.sdk.api): a single-object Weibo share.
package com.sina.weibo.sdk.api;

public class WeiboMessage {

    public BaseMediaObject mediaObject;
}
