/*
 * Pairs a public key blob, created empty with this object and filled through its own setters, with
 * a private key array that stays null until set.
 */
package com.melvinix.securecore.bean;

/**
 * SM2 密钥对
 */
public class ECCKeyPairBlob {
    private ECCPublicKeyBlob publicKey = new ECCPublicKeyBlob();
    private byte[] privateKey;

    public ECCPublicKeyBlob getPublicKey() {
        return publicKey;
    }

    public byte[] getPrivateKey() {
        return privateKey;
    }

    public void setPrivateKey(byte[] privateKey) {
        this.privateKey = privateKey;
    }
}
