package com.melvinix.securecore.bean;

/**
 * RSA 公钥（本设备不支持 RSA）
 */
public class RSAPublicKeyBlob {
}
