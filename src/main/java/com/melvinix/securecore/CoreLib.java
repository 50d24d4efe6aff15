/*
 * Converts between SDF-style byte structures and the SM2 singleton. Inputs are cut out of their
 * fixed layouts, passed to SM2 hashing, key generation or signing, and the results are packed into
 * freshly built structures. A cooperative signature runs in this order:
 * SDF_GenerateKeyPair_ECC_PartOne gives the local private structure,
 * SDF_ExternalSign_ECC_PartOne_1 gives Q1 and K1, and SDF_ExternalSign_ECC_PartOne_2 combines both
 * with the server's r, s2 and s3.
 */
package com.melvinix.securecore;

import com.melvinix.securecore.bean.PKI_DATA;
import com.melvinix.securecore.interfaces.OriginInterfaces.SM2;

import org.bouncycastle.crypto.digests.SM3Digest;
import org.bouncycastle.util.BigIntegers;

import java.io.IOException;
import java.math.BigInteger;
import java.util.Arrays;

/**
 * SDF 风格的本地密码运算。结构体格式：
 * 公钥 132 字节 = 位长(4：00 01 00 00) | X(64，后 32 字节有效) | Y(64，后 32 字节有效)；
 * 私钥、分量值 68 字节 = 位长(4) | 值(64，后 32 字节有效)；
 * 签名 128 字节 = r(64，后 32 字节有效) | s(64，后 32 字节有效)。
 * 返回 0 为成功。
 */
public class CoreLib {

    /**
     * Copied into bytes 0..3 of every structure built by setValue and setPublicKey.
     */
    private static final byte[] BITS = {0x00, 0x01, 0x00, 0x00};

    /**
     * SM3(Z | M)，Z 由公钥结构体 pucPublicKey 和 pucID 得出
     */
    public long SDF_Hash(long hSessionHandle, int uiAlgID, PKI_DATA pucPublicKey, PKI_DATA pucID, PKI_DATA pucData, PKI_DATA pucHash) {
        byte[] key = pucPublicKey.getValue();
        // Y ends at byte 131, so a shorter structure returns -1 before pucHash is touched.
        if (key.length < 132) {
            return -1;
        }
        SM2 sm2 = SM2.Instance();
        // Rebuilds the uncompressed point 04|X|Y from bytes 36..67 and 100..131 so that
        // decodePoint can parse it.
        byte[] point = new byte[65];
        point[0] = 0x04;
        System.arraycopy(key, 36, point, 1, 32);
        System.arraycopy(key, 100, point, 33, 32);
        byte[] z = sm2.sm2GetZ(pucID.getValue(), sm2.ecc_curve.decodePoint(point));
        SM3Digest digest = new SM3Digest();
        digest.update(z, 0, z.length);
        digest.update(pucData.getValue(), 0, pucData.getValue().length);
        byte[] hash = new byte[32];
        digest.doFinal(hash, 0);
        pucHash.setValue(hash);
        pucHash.setSize(32);
        return 0;
    }

    /**
     * 协同签名密钥的本地分量：私钥 d1，公钥分量 P1 = d1^-1·G（送服务端）
     */
    public long SDF_GenerateKeyPair_ECC_PartOne(long hSessionHandle, int uiAlgID, int uiKeyBits, PKI_DATA pucPublicKey, PKI_DATA pucPrivateKey) {
        PKI_DATA privateKey = new PKI_DATA();
        PKI_DATA publicKey = new PKI_DATA();
        // Passing null makes the generator pick a random d1.
        int ret = SM2.Instance().ecc_key_pair_generator.ECC_GenerateKeyPair_PartOne(null, privateKey, publicKey);
        if (ret != 0) {
            return ret;
        }
        // The generator gives P1 as a 65-byte 04|X|Y and d1 as 32 bytes, which are widened into
        // the 132- and 68-byte layouts.
        setPublicKey(pucPublicKey, publicKey.getValue());
        setValue(pucPrivateKey, privateKey.getValue());
        return 0;
    }

    /**
     * 协同签名第一步：Q1 = k1·G（公钥结构体），K1 = k1
     */
    public long SDF_ExternalSign_ECC_PartOne_1(long hSessionHandle, int uiAlgID, PKI_DATA pucQ1, PKI_DATA pucK1) {
        PKI_DATA q1 = new PKI_DATA();
        try {
            // pucK1 is filled directly by the signer and later goes back into
            // SDF_ExternalSign_ECC_PartOne_2 unchanged. An IOException becomes -1.
            int ret = SM2.Instance().sm2Sign.SignData_PartOne_1(q1, pucK1);
            if (ret != 0) {
                return ret;
            }
        } catch (IOException e) {
            return -1;
        }
        setPublicKey(pucQ1, q1.getValue());
        return 0;
    }

    /**
     * 协同签名第三步：由本地私钥分量、K1 和服务端的 r、s2、s3（均为 68 字节结构体）合成签名结构体
     */
    public long SDF_ExternalSign_ECC_PartOne_2(long hSessionHandle, int uiAlgID, PKI_DATA pucPrivateKey, PKI_DATA pucK1,
                                              PKI_DATA pucR, PKI_DATA pucS2, PKI_DATA pucS3, PKI_DATA pucSignature) {
        PKI_DATA signature = new PKI_DATA();
        try {
            // K1 is passed as stored, while the 68-byte structures go through value(), so only
            // their last 32 bytes reach the signer.
            int ret = SM2.Instance().sm2Sign.SignData_PartOne_2(pucK1, value(pucPrivateKey), value(pucR), value(pucS2), value(pucS3), signature);
            if (ret != 0) {
                return ret;
            }
        } catch (IOException e) {
            return -1;
        }
        byte[] out = new byte[128];
        // The signer's 64 bytes r|s are spread so that r lands at 32..63 and s at 96..127, the low
        // halves of two zeroed 64-byte fields.
        System.arraycopy(signature.getValue(), 0, out, 32, 32);
        System.arraycopy(signature.getValue(), 32, out, 96, 32);
        pucSignature.setValue(out);
        pucSignature.setSize(out.length);
        return 0;
    }

    /**
     * Returns the last 32 bytes as a new PKI_DATA. For example, a 68-byte structure gives bytes
     * 36..67, and an input shorter than 32 bytes is taken whole.
     */
    private static PKI_DATA value(PKI_DATA structure) {
        byte[] data = structure.getValue();
        return new PKI_DATA(Arrays.copyOfRange(data, Math.max(0, data.length - 32), data.length));
    }

    private static void setValue(PKI_DATA out, byte[] value) {
        byte[] data = new byte[68];
        System.arraycopy(BITS, 0, data, 0, 4);
        // Left-pads the scalar with zeros to exactly 32 bytes, so a 31-byte d1 gains one leading
        // 0x00.
        byte[] v = BigIntegers.asUnsignedByteArray(32, new BigInteger(1, value));
        System.arraycopy(v, 0, data, 36, 32);
        out.setValue(data);
        out.setSize(data.length);
    }

    private static void setPublicKey(PKI_DATA out, byte[] encodedPoint) {
        byte[] data = new byte[132];
        System.arraycopy(BITS, 0, data, 0, 4);
        // Skips the 0x04 prefix, so encodedPoint must be the 65-byte uncompressed form.
        System.arraycopy(encodedPoint, 1, data, 36, 32);
        System.arraycopy(encodedPoint, 33, data, 100, 32);
        out.setValue(data);
        out.setSize(data.length);
    }
}
