/*
 * Holds the signature halves R and S, which can only be set, and exposes them joined, both as a
 * PKI_DATA and as hex.
 */
package com.melvinix.securecore.bean;

import com.melvinix.securecore.utils.HextoString;

/**
 * SM2 签名值：R、S 各 32 字节
 */
public class ECCSignatureBlob {
    private byte[] R;
    private byte[] S;

    public void setR(byte[] r) {
        R = r;
    }

    public void setS(byte[] s) {
        S = s;
    }

    /**
     * @return R|S，未签名时为空
     */
    public PKI_DATA getSigndata() {
        if (R == null || S == null) {
            return new PKI_DATA();
        }
        // Joins R then S at their actual lengths; for example, 32 + 32 gives 64 bytes with S
        // starting at offset 32.
        byte[] data = new byte[R.length + S.length];
        System.arraycopy(R, 0, data, 0, R.length);
        System.arraycopy(S, 0, data, R.length, S.length);
        return new PKI_DATA(data);
    }

    @Override
    public String toString() {
        return HextoString.bytes2string(getSigndata().getValue());
    }
}
