package com.melvinix.securecore.interfaces.OriginInterfaces;

import com.melvinix.securecore.bean.PKI_DATA;
import com.melvinix.securecore.utils.Cipher;
import com.melvinix.securecore.utils.Util;

import org.bouncycastle.crypto.InvalidCipherTextException;
import org.bouncycastle.crypto.engines.SM2Engine;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.crypto.params.ParametersWithRandom;
import org.bouncycastle.math.ec.ECPoint;

import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Arrays;

/**
 * SM2 加密与协同解密，密文为 C1(65) | C2 | C3(32)。
 * 协同签名密钥（(1 + d)^-1 = d1·d2）的解密：持 d2 一方 T = d2^-1·C1，持 d1 一方 T' = d1^-1·T，
 * 共享点 S = d·C1 = T' - C1。KMC 分散密钥（d = 2·d1 - d2）的解密见 SM2Utils。
 */
public class SM2Enc {

    /**
     * @param pubKey     04|X|Y
     * @param sourceData 明文
     * @return 密文的十六进制串，公钥或明文为空时为 null
     */
    public String encrypt(byte[] pubKey, byte[] sourceData) {
        if (pubKey == null || pubKey.length == 0 || sourceData == null || sourceData.length == 0) {
            return null;
        }
        SM2 sm2 = SM2.Instance();
        ECPoint key = sm2.ecc_curve.decodePoint(pubKey);
        SM2Engine engine = new SM2Engine(SM2Engine.Mode.C1C2C3);
        engine.init(true, new ParametersWithRandom(new ECPublicKeyParameters(key, sm2.ecc_bc_spec), sm2.random));
        try {
            return Util.byteToHex(engine.processBlock(sourceData, 0, sourceData.length));
        } catch (InvalidCipherTextException e) {
            return null;
        }
    }

    /**
     * 持 d2 的一方：T = d2^-1·C1
     *
     * @param ciphertext 密文
     * @param d2         私钥分量
     * @param T          输出点 04|X|Y
     */
    public int ECC_decrypt_ph_PartOne_1(PKI_DATA ciphertext, PKI_DATA d2, PKI_DATA T) {
        SM2 sm2 = SM2.Instance();
        if (ciphertext.getValue().length < 97 || d2.getValue().length == 0) {
            return -1;
        }
        ECPoint c1 = sm2.ecc_curve.decodePoint(Arrays.copyOfRange(ciphertext.getValue(), 0, 65));
        BigInteger d = new BigInteger(1, d2.getValue());
        setPoint(T, c1.multiply(d.modInverse(sm2.ecc_n)));
        return 0;
    }

    /**
     * 持 d1 的一方：T' = d1^-1·T
     *
     * @param d1  私钥分量
     * @param T   对方的输出点
     * @param out 输出点 04|X|Y
     */
    public int ECC_decrypt_ph_PartTwo(PKI_DATA d1, PKI_DATA T, PKI_DATA out) {
        SM2 sm2 = SM2.Instance();
        if (d1.getValue().length == 0 || T.getValue().length == 0) {
            return -1;
        }
        BigInteger d = new BigInteger(1, d1.getValue());
        ECPoint point = sm2.ecc_curve.decodePoint(T.getValue());
        setPoint(out, point.multiply(d.modInverse(sm2.ecc_n)));
        return 0;
    }

    /**
     * 由 T'（ECC_decrypt_ph_PartTwo 的输出）解出明文：S = T' - C1
     *
     * @return 0 成功，-1 密文校验（C3）不符
     */
    public int ECC_decrypt_ph_PartOne_2(PKI_DATA ciphertext, PKI_DATA T, PKI_DATA plaintext) {
        SM2 sm2 = SM2.Instance();
        byte[] data = ciphertext.getValue();
        if (data.length < 97 || T.getValue().length == 0) {
            return -1;
        }
        ECPoint c1 = sm2.ecc_curve.decodePoint(Arrays.copyOfRange(data, 0, 65));
        byte[] c2 = Arrays.copyOfRange(data, 65, data.length - 32);
        byte[] c3 = Arrays.copyOfRange(data, data.length - 32, data.length);
        ECPoint s = sm2.ecc_curve.decodePoint(T.getValue()).subtract(c1);
        Cipher cipher = new Cipher();
        cipher.Init_dec(s);
        cipher.Decrypt(c2);
        byte[] c3Computed = new byte[32];
        cipher.Dofinal(c3Computed);
        if (!MessageDigest.isEqual(c3, c3Computed)) {
            return -1;
        }
        plaintext.setValue(c2);
        plaintext.setSize(c2.length);
        return 0;
    }

    /**
     * KMC 分散密钥，持 d1 一方解出明文（S2 为 ECC_decrypt_ph_byKMC_PartTwo 的输出）
     */
    public int ECC_decrypt_ph_byKMC_PartOne(PKI_DATA d1, PKI_DATA ciphertext, PKI_DATA S2, PKI_DATA plaintext) {
        try {
            return new SM2Utils().ECC_decrypt_ph_byKMC_PartOne(d1, ciphertext, S2, plaintext);
        } catch (IOException e) {
            return -1;
        }
    }

    /**
     * KMC 分散密钥，持 d2 一方：S1 = C1·d2
     */
    public int ECC_decrypt_ph_byKMC_PartTwo(PKI_DATA d2, PKI_DATA ciphertext, PKI_DATA S1) {
        try {
            return new SM2Utils().ECC_decrypt_ph_byKMC_PartTwo(d2, ciphertext, S1);
        } catch (IOException e) {
            return -1;
        }
    }

    private static void setPoint(PKI_DATA out, ECPoint point) {
        out.setValue(point.normalize().getEncoded(false));
        out.setSize(out.getValue().length);
    }
}
