/*
 * Pairs a byte array with a separately stored size. Only the byte[] and String constructors derive
 * size from the array. setValue leaves size unchanged, so callers also call setSize, and setValue
 * turns null into an empty array. getValue returns the stored array itself.
 */
package com.melvinix.securecore.bean;

import java.nio.charset.StandardCharsets;

/**
 * 字节数据及其长度
 */
public class PKI_DATA {
    private byte[] value = new byte[0];
    private int size = 0;

    public PKI_DATA() {
    }

    public PKI_DATA(byte[] value) {
        setValue(value);
        this.size = this.value.length;
    }

    public PKI_DATA(String value) {
        this(value.getBytes(StandardCharsets.UTF_8));
    }

    public byte[] getValue() {
        return value;
    }

    public void setValue(byte[] value) {
        this.value = value == null ? new byte[0] : value;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public String getValueString() {
        return new String(value, StandardCharsets.UTF_8);
    }
}
