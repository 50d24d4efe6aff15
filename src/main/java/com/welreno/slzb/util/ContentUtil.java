/*
 * Re-exports the sharing identifiers from Constants as public static fields, filled once when this
 * class is initialized.
 */
package com.welreno.slzb.util;

/**
 * 第三方分享用到的应用参数，与 Constants 相同
 */
public class ContentUtil {

    public static final String Wappid = Constants.getWechatAppId();
    public static final String QQAppId = Constants.getQQAppId();
    public static final String weiboappkey = Constants.getWeiBoAppKey();
    public static final String REDIRECT_URL = Constants.REDIRECT_URL;
    public static final String SCOPE = Constants.SCOPE;
}
