/*
 * Groups the parts of an enveloped key import: the symmetric algorithm id, the encrypted private
 * key bytes, a public key blob and a cipher blob. Both blobs start as empty instances, so their
 * getters return null only after a setter has stored null.
 */
package com.melvinix.securecore.bean;

/**
 * 数字信封保护的加密密钥对：对称密钥由签名公钥 SM2 加密（ECCCipherBlob），
 * 加密私钥由该对称密钥按 symmAlg 加密
 */
public class EnvelopedKeyBlob {
    private int symmAlg;
    private byte[] encryptedPrikey;
    private ECCPublicKeyBlob pubKey = new ECCPublicKeyBlob();
    private ECCCipherBlob eccCipherBlob = new ECCCipherBlob();

    public int getSymmAlg() {
        return symmAlg;
    }

    public void setSymmAlg(int symmAlg) {
        this.symmAlg = symmAlg;
    }

    public byte[] getEncryptedPrikey() {
        return encryptedPrikey;
    }

    public void setEncryptedPrikey(byte[] encryptedPrikey) {
        this.encryptedPrikey = encryptedPrikey;
    }

    public ECCPublicKeyBlob getPubKey() {
        return pubKey;
    }

    public void setPubKey(ECCPublicKeyBlob pubKey) {
        this.pubKey = pubKey;
    }

    public ECCCipherBlob getECCCipherBlob() {
        return eccCipherBlob;
    }

    public void setECCCipherBlob(ECCCipherBlob eccCipherBlob) {
        this.eccCipherBlob = eccCipherBlob;
    }
}
