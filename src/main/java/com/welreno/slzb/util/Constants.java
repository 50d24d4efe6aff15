/*
 * Holds the app's fixed configuration as private constants behind static getters: the request
 * signing code, a guest login, and application identifiers for WeChat, Weibo, QQ and Alipay. Only
 * the Weibo redirect page and scope are public fields.
 */
package com.welreno.slzb.util;

/**
 * 应用配置：接口签名码、游客账号、第三方平台（微信、微博、QQ、支付宝）的应用参数
 */
public class Constants {

    /** 微博授权回调页 */
    public static final String REDIRECT_URL = "https://api.weibo.com/oauth2/default.html";
    /** 微博授权范围 */
    public static final String SCOPE = "all";

    /** 接口签名码，见 MD5Util.getWxhToken */
    private static final String SIGN_CODE = "slzb-android-sign-2016";
    /** 游客账号：未登录时用它登录以取得会话 */
    private static final String DEFAULT_USER = "guest";
    private static final String DEFAULT_PSW = "guest123";

    /**
     * Application identifiers for the WeChat, Weibo, QQ and Alipay integrations, readable only
     * through the getters below.
     */
    private static final String WECHAT_APP_ID = "wx0000000000000000";
    private static final String WECHAT_APP_KEY = "00000000000000000000000000000000";
    private static final String WECHAT_API_KEY = "00000000000000000000000000000000";
    private static final String MCH_ID = "1000000000";
    private static final String WEIBO_APP_KEY = "1000000000";
    private static final String QQ_APP_ID = "1000000000";
    private static final String ALIPAY_PID = "2088000000000000";
    private static final String ALIPAY_SELLER = "pay@company.example";

    /**
     * ContentUtil copies several of these getter values into its own public fields when that class
     * is first loaded.
     */
    public static String getSignCode() {
        return SIGN_CODE;
    }

    public static String getDefaultUser() {
        return DEFAULT_USER;
    }

    public static String getDefaultPsw() {
        return DEFAULT_PSW;
    }

    public static String getWechatAppId() {
        return WECHAT_APP_ID;
    }

    public static String getWechatAppKey() {
        return WECHAT_APP_KEY;
    }

    public static String getWechatAPIKey() {
        return WECHAT_API_KEY;
    }

    public static String getMCHId() {
        return MCH_ID;
    }

    public static String getWeiBoAppKey() {
        return WEIBO_APP_KEY;
    }

    public static String getQQAppId() {
        return QQ_APP_ID;
    }

    public static String getPID() {
        return ALIPAY_PID;
    }

    public static String getSellerAccout() {
        return ALIPAY_SELLER;
    }
}
