/*
 * Builds a request token by taking the MD5 of signCode followed directly by timestamp, encoded as
 * UTF-8; it gives null if the encoding or the digest fails.
 */
package com.welreno.slzb.wxapi;

import java.io.UnsupportedEncodingException;

/**
 * 接口签名
 */
public class MD5Util {

    /**
     * 请求签名 sysaccesstoken：签名码与时间戳（毫秒）拼接后的 UTF-8 字节取 MD5，小写十六进制。
     */
    public static String getWxhToken(String signCode, String timestamp) {
        try {
            return MD5.getMessageDigest((signCode + timestamp).getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }
}
