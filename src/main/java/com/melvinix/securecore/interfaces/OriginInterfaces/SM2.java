/*
 * Builds one shared object holding the sm2p256v1 curve, its order n, the generator G and the
 * domain parameters, plus a SecureRandom and helper objects for key generation, signing,
 * encryption and hashing. randomScalar feeds ECCKeyPairGenerator, and CoreLib uses sm2GetZ and
 * decodePoint on ecc_curve. Because the instance is shared, every caller uses the same
 * SecureRandom and helper objects.
 */
package com.melvinix.securecore.interfaces.OriginInterfaces;

import com.melvinix.securecore.bean.PKI_DATA;

import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.crypto.AsymmetricCipherKeyPair;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.math.ec.ECCurve;
import org.bouncycastle.math.ec.ECPoint;
import org.bouncycastle.util.BigIntegers;

import java.math.BigInteger;
import java.security.SecureRandom;

/**
 * SM2 曲线（sm2p256v1）及其上的密钥生成、签名、加解密、SM3 对象（单例）。
 * 协同密钥：一方私钥分量 d1、公钥分量 P1 = d1^-1·G；另一方 d2，合成公钥 P = d2^-1·P1 - G，
 * 即完整私钥 d 满足 (1 + d)^-1 = d1·d2。
 */
public class SM2 {

    /**
     * Created during class initialization, so the curve lookup runs once, before Instance() first
     * returns.
     */
    private static final SM2 instance = new SM2();

    public static SM2 Instance() {
        return instance;
    }

    public final BigInteger ecc_n;
    public final ECCurve ecc_curve;
    public final ECPoint ecc_point_g;
    public final ECDomainParameters ecc_bc_spec;
    public final SecureRandom random = new SecureRandom();

    public final ECCKeyPairGenerator ecc_key_pair_generator;
    public final SM2Sign sm2Sign;
    public final SM2Enc sm2Enc;
    public final SM3Digest sm3Digest;

    private SM2() {
        X9ECParameters x9 = GMNamedCurves.getByName("sm2p256v1");
        ecc_curve = x9.getCurve();
        ecc_point_g = x9.getG();
        ecc_n = x9.getN();
        ecc_bc_spec = new ECDomainParameters(ecc_curve, ecc_point_g, ecc_n, x9.getH());
        // Passes this while the constructor is still running; the generator only stores it, and
        // the curve fields it later reads are already assigned above.
        ecc_key_pair_generator = new ECCKeyPairGenerator(this);
        sm2Sign = new SM2Sign();
        sm2Enc = new SM2Enc();
        sm3Digest = new SM3Digest();
    }

    /**
     * @return [1, n-1] 内的随机数
     */
    public BigInteger randomScalar() {
        BigInteger k;
        do {
            // Draws values of n's bit length and rejects 0 and anything >= n, so the result is
            // uniform in [1, n-1].
            k = BigIntegers.createRandomBigInteger(ecc_n.bitLength(), random);
        } while (k.signum() == 0 || k.compareTo(ecc_n) >= 0);
        return k;
    }

    /**
     * Z = SM3(ENTL | ID | a | b | xG | yG | xA | yA)
     */
    public byte[] sm2GetZ(byte[] userId, ECPoint userKey) {
        org.bouncycastle.crypto.digests.SM3Digest digest = new org.bouncycastle.crypto.digests.SM3Digest();
        // ENTL is the ID length in bits, written as two big-endian bytes; a 16-byte ID gives 128,
        // written as 0x00 0x80.
        int entl = userId.length * 8;
        digest.update((byte) (entl >> 8 & 0xFF));
        digest.update((byte) (entl & 0xFF));
        digest.update(userId, 0, userId.length);
        // Bouncy Castle's getAffineXCoord and getAffineYCoord require normalized points, so G and
        // the key are normalized first.
        ECPoint key = userKey.normalize();
        ECPoint g = ecc_point_g.normalize();
        // Field elements on this curve encode at a fixed 32 bytes, so each of the six items adds
        // exactly 32 bytes.
        byte[][] items = {ecc_curve.getA().getEncoded(), ecc_curve.getB().getEncoded(),
                g.getAffineXCoord().getEncoded(), g.getAffineYCoord().getEncoded(),
                key.getAffineXCoord().getEncoded(), key.getAffineYCoord().getEncoded()};
        for (byte[] item : items) {
            digest.update(item, 0, item.length);
        }
        byte[] z = new byte[32];
        digest.doFinal(z, 0);
        return z;
    }

    /**
     * 协同密钥的两个分量
     */
    public static class ECCKeyPairGenerator {
        private final SM2 sm2;

        ECCKeyPairGenerator(SM2 sm2) {
            this.sm2 = sm2;
        }

        /**
         * 第一方：d1 随机，P1 = d1^-1·G
         */
        public AsymmetricCipherKeyPair generateKeyPair_PartOne() {
            BigInteger d1 = sm2.randomScalar();
            // d1 is inverted mod n before multiplying, and the point is normalized so that its
            // affine coordinates are ready for encoding.
            ECPoint p1 = sm2.ecc_point_g.multiply(d1.modInverse(sm2.ecc_n)).normalize();
            return new AsymmetricCipherKeyPair(new ECPublicKeyParameters(p1, sm2.ecc_bc_spec),
                    new ECPrivateKeyParameters(d1, sm2.ecc_bc_spec));
        }

        /**
         * 第二方：d2 随机，由第一方公钥分量得合成公钥 P = d2^-1·P1 - G
         */
        public AsymmetricCipherKeyPair generateKeyPair_PartTwo(ECPublicKeyParameters partOne) {
            BigInteger d2 = sm2.randomScalar();
            // In a toy group with n = 7, d1 = 2 and d2 = 3 give d1·d2 = 6, whose inverse is 6, so
            // P = (6 - 1)·G and d = 5; then (1 + d)^-1 = 6^-1 = 6 = d1·d2.
            ECPoint p = partOne.getQ().multiply(d2.modInverse(sm2.ecc_n)).subtract(sm2.ecc_point_g).normalize();
            return new AsymmetricCipherKeyPair(new ECPublicKeyParameters(p, sm2.ecc_bc_spec),
                    new ECPrivateKeyParameters(d2, sm2.ecc_bc_spec));
        }

        /**
         * 第一方分量：dataInput 非空时作为 d1，否则随机；ph 得 d1（32 字节），pk 得 P1（04|X|Y）
         */
        public int ECC_GenerateKeyPair_PartOne(PKI_DATA dataInput, PKI_DATA ph, PKI_DATA pk) {
            // Input bytes are read as an unsigned big-endian integer; CoreLib passes null, so its
            // calls get a random d1.
            BigInteger d1 = dataInput != null && dataInput.getValue().length > 0
                    ? new BigInteger(1, dataInput.getValue()) : sm2.randomScalar();
            ECPoint p1 = sm2.ecc_point_g.multiply(d1.modInverse(sm2.ecc_n));
            setScalar(ph, d1);
            setPoint(pk, p1);
            return 0;
        }

        /**
         * 第二方分量：dataInput 非空时作为 d2，否则随机；phIn 为第一方公钥分量 P1，
         * phOut 得 d2，pk 得合成公钥 P
         */
        public int ECC_GenerateKeyPair_PartTwo(PKI_DATA dataInput, PKI_DATA phIn, PKI_DATA phOut, PKI_DATA pk) {
            BigInteger d2 = dataInput != null && dataInput.getValue().length > 0
                    ? new BigInteger(1, dataInput.getValue()) : sm2.randomScalar();
            ECPoint p1 = sm2.ecc_curve.decodePoint(phIn.getValue());
            // Infinity means d2^-1·P1 equals G, so d1·d2 ≡ 1 and the full key would be 0. The
            // check comes before any output is written, so phOut and pk stay untouched when -1 is
            // returned.
            ECPoint p = p1.multiply(d2.modInverse(sm2.ecc_n)).subtract(sm2.ecc_point_g);
            if (p.isInfinity()) {
                return -1;
            }
            setScalar(phOut, d2);
            setPoint(pk, p);
            return 0;
        }

        /**
         * 按 KMC 分散完整私钥 d（keyInfo）：另一方持分散密钥 K（key），本方分量 d1 = (d + K)·2^-1，
         * 使 d = 2·d1 - K（与 ECC_decrypt_ph_byKMC(d1, K, ...) 的解密一致）；两份私钥分量依次输出：
         * pub 得 d1，priv 得 K。
         * dataInput 不参与运算。
         */
        public int Disperse_KeyPair_ECC_byKMC(PKI_DATA keyInfo, PKI_DATA dataInput, PKI_DATA key, PKI_DATA pub, PKI_DATA priv) {
            // Empty key material returns -1 before either output is written.
            if (keyInfo.getValue().length == 0 || key.getValue().length == 0) {
                return -1;
            }
            BigInteger d = new BigInteger(1, keyInfo.getValue());
            BigInteger k = new BigInteger(1, key.getValue());
            // Multiplies by the inverse of 2 mod n instead of dividing. For example, with a toy n
            // = 11, d = 3 and K = 5 give 8·6 mod 11 = 4, and 2·4 - 5 = 3 recovers d.
            BigInteger d1 = d.add(k).multiply(BigInteger.valueOf(2).modInverse(sm2.ecc_n)).mod(sm2.ecc_n);
            setScalar(pub, d1);
            // K is written back as given, not reduced mod n.
            setScalar(priv, k);
            return 0;
        }

        private static void setScalar(PKI_DATA out, BigInteger value) {
            // Always 32 bytes, left-padded with zeros for smaller values.
            out.setValue(BigIntegers.asUnsignedByteArray(32, value));
            out.setSize(32);
        }

        private static void setPoint(PKI_DATA out, ECPoint point) {
            // Uncompressed encoding: 65 bytes, 0x04 followed by X and Y.
            out.setValue(point.normalize().getEncoded(false));
            out.setSize(out.getValue().length);
        }
    }
}
