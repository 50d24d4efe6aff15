/*
 * Carries the initialization vector for block cipher calls; the setter stores the array without
 * copying.
 */
package com.melvinix.securecore.bean;

/**
 * 分组密码参数
 */
public class BlockCipherParam {
    // 初始向量
    private byte[] IV;

    public byte[] getIV() {
        return IV;
    }

    public void setIV(byte[] IV) {
        this.IV = IV;
    }
}
