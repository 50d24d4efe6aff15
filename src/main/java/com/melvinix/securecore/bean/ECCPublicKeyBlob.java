/*
 * Stores the two affine coordinates of an SM2 public key as separate byte arrays and renders them
 * together as one hex string. The arrays are kept exactly as given, with no length check.
 */
package com.melvinix.securecore.bean;

import com.melvinix.securecore.utils.HextoString;

/**
 * SM2 公钥：X、Y 坐标各 32 字节
 */
public class ECCPublicKeyBlob {
    private byte[] XCoordinate;
    private byte[] YCoordinate;

    public byte[] getXCoordinate() {
        return XCoordinate;
    }

    public void setXCoordinate(byte[] XCoordinate) {
        this.XCoordinate = XCoordinate;
    }

    public byte[] getYCoordinate() {
        return YCoordinate;
    }

    public void setYCoordinate(byte[] YCoordinate) {
        this.YCoordinate = YCoordinate;
    }

    /**
     * @return X|Y 的十六进制串（不带 04 前缀），坐标未设置时为空串
     */
    @Override
    public String toString() {
        // Both coordinates must be present; if either is missing, nothing partial is printed.
        if (XCoordinate == null || YCoordinate == null) {
            return "";
        }
        return HextoString.bytes2string(XCoordinate) + HextoString.bytes2string(YCoordinate);
    }
}
