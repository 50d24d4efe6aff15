/*
 * Provides SM2 key generation, encryption and decryption on the curve from SM2.Instance(), passing
 * values through PKI_DATA holders or byte arrays. Ciphertexts are laid out as C1, C2, C3: a
 * 65-byte uncompressed point, then the body, then a 32-byte tag, and they are split using
 * hex-character offsets. Two-party decryption recovers the point (2d − d2)·C1, either in one call
 * that holds both shares or split so that the holder of d2 runs ECC_decrypt_ph_byKMC_PartTwo and
 * hands its point to ECC_decrypt_ph_byKMC_PartOne. Failures show as null returns or as the code
 * -1.
 */
package com.melvinix.securecore.interfaces.OriginInterfaces;

import org.bouncycastle.crypto.AsymmetricCipherKeyPair;
import org.bouncycastle.crypto.KeyGenerationParameters;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECKeyGenerationParameters;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.math.ec.ECMultiplier;
import org.bouncycastle.math.ec.ECPoint;
import org.bouncycastle.math.ec.FixedPointCombMultiplier;
import org.bouncycastle.util.BigIntegers;
import com.melvinix.securecore.bean.PKI_DATA;
import com.melvinix.securecore.utils.Cipher;
import com.melvinix.securecore.utils.Util;

import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.SecureRandom;

public class SM2Utils {

	SecureRandom random;
    ECDomainParameters params = null;
	
	/**
	 * parameters must be an ECKeyGenerationParameters, or the cast throws ClassCastException. A
	 * null random source is replaced by a new SecureRandom.
	 */
	public void init(KeyGenerationParameters parameters) {
        ECKeyGenerationParameters params = (ECKeyGenerationParameters) parameters;
        random = params.getRandom();
        this.params = params.getDomainParameters();
        if (random == null) {
            random = new SecureRandom();
        }
      }
	
	/**
	 * Part one's public key seeds part two, and q receives part two's public point uncompressed.
	 * k1 and k2 receive the two scalars as 32-byte unsigned arrays, zero-padded on the left;
	 * asUnsignedByteArray throws if a scalar needs more than 32 bytes. Always returns 0.
	 */
	public int generateKeyPair(PKI_DATA q, PKI_DATA k1,PKI_DATA k2)
	{
		SM2 sm2 = SM2.Instance();
		AsymmetricCipherKeyPair kp_1= sm2.ecc_key_pair_generator.generateKeyPair_PartOne();
		ECPrivateKeyParameters ecpriv_1 = (ECPrivateKeyParameters) kp_1.getPrivate();
        ECPublicKeyParameters  ecpub_1 = (ECPublicKeyParameters) kp_1.getPublic();
        
        AsymmetricCipherKeyPair kp_2 = sm2.ecc_key_pair_generator.generateKeyPair_PartTwo(ecpub_1);
        
        ECPrivateKeyParameters ecpriv_2 = (ECPrivateKeyParameters) kp_2.getPrivate();
        ECPublicKeyParameters  ecpub_2 = (ECPublicKeyParameters) kp_2.getPublic();
        BigInteger pri1 = ecpriv_1.getD();
        BigInteger pri2 = ecpriv_2.getD();
		ECPoint pub2 = ecpub_2.getQ();
        q.setValue(pub2.getEncoded(false));
		q.setSize(pub2.getEncoded(false).length);
		
		k1.setValue(BigIntegers.asUnsignedByteArray(32, pri1));
		k1.setSize(k1.getValue().length);
        k2.setValue(BigIntegers.asUnsignedByteArray(32, pri2));
        k2.setSize(k2.getValue().length);
		return 0;
	}
	
	
	
	/**
	 * 公钥加密
	 * 
	 * @param pubKey
	 * @param sourceData
	 * @throws IOException 
	 */
	public String encrypt(byte[] pubKey, byte[] sourceData) throws IOException
	{
		if (pubKey == null || pubKey.length == 0)
		{
			return null;
		}

		if (sourceData == null || sourceData.length == 0)
		{
			return null;
		}

		// The caller's sourceData stays unchanged because the cipher works on this copy; after
		// Encrypt, source holds C2.
		byte[] source = new byte[sourceData.length];
		System.arraycopy(sourceData, 0, source, 0, sourceData.length);

		Cipher cipher = new Cipher();
		SM2 sm2 = SM2.Instance();
		
		ECPoint userKey = sm2.ecc_curve.decodePoint(pubKey);
		
		// Init_enc returns C1, and Dofinal on the same cipher then writes the 32-byte C3.
		ECPoint c1 = cipher.Init_enc(sm2, userKey);
		
		cipher.Encrypt(source);
		
		byte[] c3 = new byte[32];

		cipher.Dofinal(c3);

		System.out.println("C1 " + Util.byteToHex(c1.getEncoded(false)));
		System.out.println("C2 " + Util.byteToHex(source));
		System.out.println("C3 " + Util.byteToHex(c3));

		// Hex-encodes C1, C2 and C3 in that order; a 12-byte message gives 65 + 12 + 32 = 109
		// bytes, which is the layout decrypt parses.
		return Util.byteToHex(c1.getEncoded(false)) +  Util.byteToHex(source) +  Util.byteToHex(c3);
	}
	
	/**
	 * 私钥解密
	 * 
	 * @param priKey
	 * @param sourceData
	 * @throws IOException 
	 */
	public byte[] decrypt(byte[] priKey, byte[] sourceData) throws IOException 
	{
		if (priKey == null || priKey.length == 0)
		{
			return null;
		}

		if (sourceData == null || sourceData.length < 97)
		{
			return null;
		}

		String str = Util.byteToHex(sourceData);

		// Offsets count hex characters. C1 is the first 130 (65 bytes), and 97 = 65 + 32 bytes of
		// fixed overhead. Example: a 109-byte input gives c2Len 12, C2 at characters 130 to 154
		// and C3 at 154 to 218. Inputs under 97 bytes would give a negative length, so they are
		// refused above.
		byte[] c1Bytes = Util.hexToByte(str.substring(0, 130));
	    int c2Len = sourceData.length - 97;
	    byte[] c2 = Util.hexToByte(str.substring(130, 130 + 2 * c2Len));
	    byte[] c3 = Util.hexToByte(str.substring(130 + 2 * c2Len, 194 + 2 * c2Len));
 
	    SM2 sm2 = SM2.Instance();	
	    // The key is read as an unsigned big-endian integer, so a leading zero byte does not
	    // change its value.
	    BigInteger userD = new BigInteger(1, priKey);
	    
		ECPoint c1 = sm2.ecc_curve.decodePoint(c1Bytes);
		Cipher cipher = new Cipher();
		// c2 is decrypted in place, then the recomputed tag is compared with C3; on a mismatch
		// null is returned and c2 is dropped.
		cipher.Init_dec(userD, c1);
		cipher.Decrypt(c2);
		byte[] c3Computed = new byte[32];
		cipher.Dofinal(c3Computed);
		if (!MessageDigest.isEqual(c3, c3Computed))
		{
			return null;
		}

	    return c2;
	}
	/**
	 * Returns -1 for a missing d, a ciphertext under 97 bytes or a tag mismatch. Returns 0 both on
	 * success and for an empty ciphertext; in the empty case plaintext is left untouched.
	 */
	public int ECC_decrypt_ph_byKMC(PKI_DATA d, PKI_DATA d2, PKI_DATA ciphertext,PKI_DATA plaintext) throws IOException {
		if (d == null || d.getSize() == 0)
		{
			return -1;
		}

		if (ciphertext == null || ciphertext.getSize() == 0)
		{
			return 0;
		}
		if (ciphertext.getSize() < 97)
		{
			return -1;
		}

		String str = Util.byteToHex(ciphertext.getValue());

		byte[] c1Bytes = Util.hexToByte(str.substring(0, 130));
		int c2Len = ciphertext.getSize() - 97;
		byte[] c2 = Util.hexToByte(str.substring(130, 130 + 2 * c2Len));
		byte[] c3 = Util.hexToByte(str.substring(130 + 2 * c2Len, 194 + 2 * c2Len));

		SM2 sm2 = SM2.Instance();
		BigInteger userD = new BigInteger(1, d.getValue());
		BigInteger userD2=new BigInteger(1, d2.getValue());
		// Doubling d is reduced mod n, so the point used is (2d − d2)·C1. For example, d = 5 and
		// d2 = 3 give 7·C1.
		BigInteger twiceUserD=userD.add(userD).mod(sm2.ecc_n);

		ECPoint c1 = sm2.ecc_curve.decodePoint(c1Bytes);
		ECPoint S1=createBasePointMultiplier().multiply(c1,twiceUserD);
		ECPoint S2=createBasePointMultiplier().multiply(c1,userD2);
		ECPoint S=S1.subtract(S2);
		Cipher cipher = new Cipher();
		// This Init_dec takes the point S directly rather than a scalar, as decrypt passes.
		cipher.Init_dec( S);
		cipher.Decrypt(c2);
		byte[] c3Computed = new byte[32];
		cipher.Dofinal(c3Computed);
		if (!MessageDigest.isEqual(c3, c3Computed))
		{
			return -1;
		}
		// plaintext is written only after the tag matches; after a -1 it keeps its earlier
		// contents.
		plaintext.setSize(c2.length);
		plaintext.setValue(c2);
		return 0;
	}
	/**
	 * Computes the d·C1 term that ECC_decrypt_ph_byKMC_PartOne subtracts and writes it to S1 as an
	 * uncompressed point. The return codes match ECC_decrypt_ph_byKMC, and an empty ciphertext
	 * leaves S1 untouched.
	 */
	public int ECC_decrypt_ph_byKMC_PartTwo(PKI_DATA d,  PKI_DATA ciphertext, PKI_DATA S1) throws IOException {

		if (d == null || d.getSize() == 0)
		{
			return -1;
		}
		if (ciphertext == null || ciphertext.getSize() == 0)
		{
			return 0;
		}
		if (ciphertext.getSize() < 97)
		{
			return -1;
		}

		String str = Util.byteToHex(ciphertext.getValue());
		// Prints the ciphertext hex to standard output on every call with a non-empty input of at
		// least 97 bytes.
		System.out.println(str);

		byte[] c1Bytes = Util.hexToByte(str.substring(0, 130));
		int c2Len = ciphertext.getSize() - 97;
		byte[] c2 = Util.hexToByte(str.substring(130, 130 + 2 * c2Len));
		byte[] c3 = Util.hexToByte(str.substring(130 + 2 * c2Len, 194 + 2 * c2Len));

		SM2 sm2 = SM2.Instance();
		BigInteger userD = new BigInteger(1, d.getValue());

		ECPoint c1 = sm2.ecc_curve.decodePoint(c1Bytes);
		ECPoint S2=createBasePointMultiplier().multiply(c1,userD);
		S1.setValue(S2.getEncoded(false));
		S1.setSize(S2.getEncoded(false).length);
		return 0;
	}

	/**
	 * S2 must hold the point from ECC_decrypt_ph_byKMC_PartTwo, computed on the same ciphertext
	 * with the other share, so that 2d·C1 − S2 equals the one-call method's point.
	 */
	public int ECC_decrypt_ph_byKMC_PartOne(PKI_DATA d, PKI_DATA ciphertext, PKI_DATA S2, PKI_DATA plaintext) throws IOException {
		if (d == null || d.getSize() == 0)
		{
			return -1;
		}

		if (ciphertext == null || ciphertext.getSize() == 0)
		{
			return 0;
		}
		if (ciphertext.getSize() < 97)
		{
			return -1;
		}

		String str = Util.byteToHex(ciphertext.getValue());

		byte[] c1Bytes = Util.hexToByte(str.substring(0, 130));
		int c2Len = ciphertext.getSize() - 97;
		byte[] c2 = Util.hexToByte(str.substring(130, 130 + 2 * c2Len));
		byte[] c3 = Util.hexToByte(str.substring(130 + 2 * c2Len, 194 + 2 * c2Len));

		SM2 sm2 = SM2.Instance();
		BigInteger userD = new BigInteger(1, d.getValue());
		BigInteger twiceUserD=userD.add(userD).mod(sm2.ecc_n);
		ECPoint c1 = sm2.ecc_curve.decodePoint(c1Bytes);
		ECPoint S1=createBasePointMultiplier().multiply(c1,twiceUserD);
		// decodePoint throws if S2 is empty or is not an encoded curve point, so PartTwo's output
		// must be passed in as produced.
		ECPoint S = S1.subtract(sm2.ecc_curve.decodePoint(S2.getValue()));
		Cipher cipher = new Cipher();
		cipher.Init_dec( S);
		cipher.Decrypt(c2);
		byte[] c3Computed = new byte[32];
		cipher.Dofinal(c3Computed);
		if (!MessageDigest.isEqual(c3, c3Computed))
		{
			return -1;
		}
		plaintext.setSize(c2.length);
		plaintext.setValue(c2);
		return 0;
	}
	/**
	 * Each call returns a new FixedPointCombMultiplier. Because the method is protected, a
	 * subclass can change the multiplier used for every point multiplication in this class.
	 */
	protected ECMultiplier createBasePointMultiplier()
	{
		return new FixedPointCombMultiplier();
	}
}
