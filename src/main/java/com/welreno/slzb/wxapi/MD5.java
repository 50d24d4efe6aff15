/*
 * Hashes a byte array with MD5 and writes the digest as lowercase hex, two characters per byte, so
 * 32 characters in all; any failure gives null.
 */
package com.welreno.slzb.wxapi;

import java.security.MessageDigest;

/**
 * MD5 摘要，返回小写十六进制字符串（微信支付签名用）
 */
public class MD5 {

    public final static String getMessageDigest(byte[] buffer) {
        char hexDigits[] = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
        try {
            MessageDigest mdTemp = MessageDigest.getInstance("MD5");
            mdTemp.update(buffer);
            byte[] md = mdTemp.digest();
            char str[] = new char[md.length * 2];
            int k = 0;
            for (byte b : md) {
                // The byte is sign-extended to int, but >>> 4 and & 0xf still pick the high
                // nibble: byte 0xA7 gives 'a' here and '7' on the next line.
                str[k++] = hexDigits[b >>> 4 & 0xf];
                str[k++] = hexDigits[b & 0xf];
            }
            return new String(str);
        } catch (Exception e) {
            return null;
        }
    }
}
