package com.melvinix.securecore.interfaces.OriginInterfaces;

import com.melvinix.securecore.bean.PKI_DATA;

import org.bouncycastle.math.ec.ECPoint;
import org.bouncycastle.util.BigIntegers;

import java.io.IOException;
import java.math.BigInteger;

/**
 * SM2 协同签名（对杂凑值 e 签名）：
 * 1. 本方 k1 随机，Q1 = k1·G；
 * 2. 对方 k2、k3 随机，(x1, y1) = k3·Q1 + k2·G，r = (e + x1) mod n，s2 = d2·k3，s3 = d2·(r + k2)；
 * 3. 本方 s = d1·k1·s2 + d1·s3 - r mod n。
 * 结果是合成私钥下的标准 SM2 签名 r|s。
 */
public class SM2Sign {

    private SM2 sm2() {
        return SM2.Instance();
    }

    /**
     * 第一步：Q1 得 04|X|Y，K1 得 k1（32 字节）
     */
    public int SignData_PartOne_1(PKI_DATA Q1, PKI_DATA K1) throws IOException {
        SM2 sm2 = sm2();
        BigInteger k1 = sm2.randomScalar();
        ECPoint q1 = sm2.ecc_point_g.multiply(k1).normalize();
        Q1.setValue(q1.getEncoded(false));
        Q1.setSize(Q1.getValue().length);
        K1.setValue(BigIntegers.asUnsignedByteArray(32, k1));
        K1.setSize(32);
        return 0;
    }

    /**
     * 第二步（持 d2 的一方）：由 e、Q1 得 R、S2、S3（各 32 字节）
     */
    public int SignData_PartTwo_1(PKI_DATA e, PKI_DATA Q1, PKI_DATA d2, PKI_DATA R, PKI_DATA S2, PKI_DATA S3) throws IOException {
        SM2 sm2 = sm2();
        BigInteger n = sm2.ecc_n;
        BigInteger d = new BigInteger(1, d2.getValue());
        BigInteger hash = new BigInteger(1, e.getValue());
        ECPoint q1 = sm2.ecc_curve.decodePoint(Q1.getValue());
        BigInteger r;
        BigInteger k2;
        BigInteger k3;
        do {
            k2 = sm2.randomScalar();
            k3 = sm2.randomScalar();
            ECPoint point = q1.multiply(k3).add(sm2.ecc_point_g.multiply(k2)).normalize();
            r = hash.add(point.getAffineXCoord().toBigInteger()).mod(n);
        } while (r.signum() == 0);
        setScalar(R, r);
        setScalar(S2, d.multiply(k3).mod(n));
        setScalar(S3, d.multiply(r.add(k2)).mod(n));
        return 0;
    }

    /**
     * 第三步（持 d1 的一方）：合成签名 r|s（64 字节）；s 为 0 时返回 -1
     */
    public int SignData_PartOne_2(PKI_DATA K1, PKI_DATA d1, PKI_DATA R, PKI_DATA S2, PKI_DATA S3, PKI_DATA signature) throws IOException {
        BigInteger n = sm2().ecc_n;
        BigInteger k = new BigInteger(1, K1.getValue());
        BigInteger d = new BigInteger(1, d1.getValue());
        BigInteger r = new BigInteger(1, R.getValue());
        BigInteger s2 = new BigInteger(1, S2.getValue());
        BigInteger s3 = new BigInteger(1, S3.getValue());
        BigInteger s = d.multiply(k).multiply(s2).add(d.multiply(s3)).subtract(r).mod(n);
        if (s.signum() == 0 || r.add(s).mod(n).signum() == 0) {
            return -1;
        }
        byte[] out = new byte[64];
        System.arraycopy(BigIntegers.asUnsignedByteArray(32, r), 0, out, 0, 32);
        System.arraycopy(BigIntegers.asUnsignedByteArray(32, s), 0, out, 32, 32);
        signature.setValue(out);
        signature.setSize(64);
        return 0;
    }

    /**
     * 标准 SM2 验签：e 为杂凑值，publicKey 为 04|X|Y（或 X|Y），signature 为 r|s
     *
     * @return 0 验签通过，1 不通过
     */
    public int verifySignData(PKI_DATA e, PKI_DATA publicKey, PKI_DATA signature) throws IOException {
        SM2 sm2 = sm2();
        BigInteger n = sm2.ecc_n;
        byte[] sig = signature.getValue();
        if (sig.length != 64) {
            return 1;
        }
        byte[] pub = publicKey.getValue();
        if (pub.length == 64) {
            byte[] full = new byte[65];
            full[0] = 0x04;
            System.arraycopy(pub, 0, full, 1, 64);
            pub = full;
        }
        BigInteger r = new BigInteger(1, java.util.Arrays.copyOfRange(sig, 0, 32));
        BigInteger s = new BigInteger(1, java.util.Arrays.copyOfRange(sig, 32, 64));
        if (r.signum() == 0 || r.compareTo(n) >= 0 || s.signum() == 0 || s.compareTo(n) >= 0) {
            return 1;
        }
        BigInteger t = r.add(s).mod(n);
        if (t.signum() == 0) {
            return 1;
        }
        ECPoint key = sm2.ecc_curve.decodePoint(pub);
        ECPoint point = sm2.ecc_point_g.multiply(s).add(key.multiply(t)).normalize();
        BigInteger check = new BigInteger(1, e.getValue()).add(point.getAffineXCoord().toBigInteger()).mod(n);
        return check.equals(r) ? 0 : 1;
    }

    private static void setScalar(PKI_DATA out, BigInteger value) {
        out.setValue(BigIntegers.asUnsignedByteArray(32, value));
        out.setSize(32);
    }
}
