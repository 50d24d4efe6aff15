package com.melvinix.securecore.interfaces.OriginInterfaces;

import com.melvinix.securecore.utils.HextoString;

import java.nio.charset.StandardCharsets;

/**
 * 带 SM2 预处理的 SM3 杂凑：hashinit 之后的结果为 SM3(Z | M)
 */
public class SM3Digest {

    private final org.bouncycastle.crypto.digests.SM3Digest digest = new org.bouncycastle.crypto.digests.SM3Digest();

    /**
     * 重置并写入 Z 值
     *
     * @param publicKey 公钥十六进制串，04|X|Y 或 X|Y
     * @param userId    用户 ID
     */
    public void hashinit(String publicKey, String userId) {
        SM2 sm2 = SM2.Instance();
        String key = publicKey.length() == 128 ? "04" + publicKey : publicKey;
        byte[] z = sm2.sm2GetZ(userId.getBytes(StandardCharsets.UTF_8), sm2.ecc_curve.decodePoint(HextoString.string2bytes(key)));
        digest.reset();
        digest.update(z, 0, z.length);
    }

    public void update(byte[] in, int inOff, int len) {
        digest.update(in, inOff, len);
    }

    public int doFinal(byte[] out, int outOff) {
        return digest.doFinal(out, outOff);
    }
}
