package com.melvinix.securecore.utils;

import com.melvinix.securecore.interfaces.OriginInterfaces.SM2;

import org.bouncycastle.crypto.digests.SM3Digest;
import org.bouncycastle.math.ec.ECPoint;

import java.math.BigInteger;

/**
 * SM2 加解密的流式部分：由共享点 (x2, y2) 经 KDF 派生密钥流与 C2 异或（原地），
 * C3 = SM3(x2 | M | y2)
 */
public class Cipher {
    private int ct = 1;
    private ECPoint p2;
    private SM3Digest sm3c3;
    private final byte[] key = new byte[32];
    private int keyOff = 32;

    private void reset(ECPoint point) {
        p2 = point.normalize();
        ct = 1;
        keyOff = 32;
        sm3c3 = new SM3Digest();
        byte[] x = p2.getAffineXCoord().getEncoded();
        sm3c3.update(x, 0, x.length);
    }

    private void nextKey() {
        SM3Digest sm3keybase = new SM3Digest();
        byte[] x = p2.getAffineXCoord().getEncoded();
        byte[] y = p2.getAffineYCoord().getEncoded();
        sm3keybase.update(x, 0, x.length);
        sm3keybase.update(y, 0, y.length);
        sm3keybase.update((byte) (ct >> 24 & 0xFF));
        sm3keybase.update((byte) (ct >> 16 & 0xFF));
        sm3keybase.update((byte) (ct >> 8 & 0xFF));
        sm3keybase.update((byte) (ct & 0xFF));
        sm3keybase.doFinal(key, 0);
        keyOff = 0;
        ct++;
    }

    /**
     * @return C1 = k·G，共享点为 k·userKey
     */
    public ECPoint Init_enc(SM2 sm2, ECPoint userKey) {
        BigInteger k = sm2.randomScalar();
        ECPoint c1 = sm2.ecc_point_g.multiply(k).normalize();
        reset(userKey.multiply(k));
        return c1;
    }

    /**
     * 共享点为 userD·C1
     */
    public void Init_dec(BigInteger userD, ECPoint c1) {
        reset(c1.multiply(userD));
    }

    /**
     * 共享点已由调用方算出
     */
    public void Init_dec(ECPoint s) {
        reset(s);
    }

    public void Encrypt(byte[] data) {
        sm3c3.update(data, 0, data.length);
        xorKey(data);
    }

    public void Decrypt(byte[] data) {
        xorKey(data);
        sm3c3.update(data, 0, data.length);
    }

    public void Dofinal(byte[] c3) {
        byte[] y = p2.getAffineYCoord().getEncoded();
        sm3c3.update(y, 0, y.length);
        sm3c3.doFinal(c3, 0);
    }

    private void xorKey(byte[] data) {
        for (int i = 0; i < data.length; i++) {
            if (keyOff == key.length) {
                nextKey();
            }
            data[i] ^= key[keyOff++];
        }
    }
}
