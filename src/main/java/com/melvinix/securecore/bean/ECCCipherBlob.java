/*
 * Wraps one SM2 ciphertext byte array; the setter stores the reference with no copy or length
 * check.
 */
package com.melvinix.securecore.bean;

/**
 * SM2 密文：C1(65) | C2 | C3(32)
 */
public class ECCCipherBlob {
    private byte[] cipher;

    public byte[] getCipher() {
        return cipher;
    }

    public void setCipher(byte[] cipher) {
        this.cipher = cipher;
    }
}
