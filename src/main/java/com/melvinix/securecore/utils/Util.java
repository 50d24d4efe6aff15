package com.melvinix.securecore.utils;

/**
 * 十六进制工具
 */
public class Util {

    public static String byteToHex(byte[] bytes) {
        return HextoString.bytes2string(bytes);
    }

    public static byte[] hexToByte(String hex) {
        return HextoString.string2bytes(hex);
    }
}
