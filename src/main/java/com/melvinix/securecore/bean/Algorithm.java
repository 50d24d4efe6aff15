/*
 * Pairs each algorithm constant with its fixed int identifier, which value() returns for code that
 * needs the raw number.
 */
package com.melvinix.securecore.bean;

/**
 * 算法标识（GM/T 0006 取值）
 */
public enum Algorithm {
    SGD_SM3(0x00000001),
    SGD_SM2_1(0x00020200),
    SGD_SM4_ECB(0x00000401),
    SGD_SM4_CBC(0x00000402);

    private final int value;

    Algorithm(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }
}
