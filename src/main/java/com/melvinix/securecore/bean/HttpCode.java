/*
 * Holds process-wide header values as static fields with getters only: version starts as "1", and
 * the other two start as empty strings.
 */
package com.melvinix.securecore.bean;

/**
 * 发往安全服务端的报文头公共字段
 */
public class HttpCode {
    private static String version = "1";
    private static String Auth_Code = "";
    private static String App_id = "";

    public static String getVersion() {
        return version;
    }

    public static String getAuth_Code() {
        return Auth_Code;
    }

    public static String getApp_id() {
        return App_id;
    }
}
