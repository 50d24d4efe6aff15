package com.melvinix.securecore.utils;

import java.security.SecureRandom;

/**
 * 字符串工具
 */
public class StringUtils {

    /**
     * @param length 十六进制字符个数
     * @return 随机十六进制串
     */
    public static String GenerateRandom(int length) {
        byte[] random = new byte[(length + 1) / 2];
        new SecureRandom().nextBytes(random);
        return HextoString.bytes2string(random).substring(0, length);
    }
}
