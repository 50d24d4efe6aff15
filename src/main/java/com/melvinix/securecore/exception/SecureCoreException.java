/*
 * Checked exception carrying an int error code. Without a message, the text is the code as eight
 * hex digits, so 255 becomes 0x000000FF and -1 becomes 0xFFFFFFFF.
 */
package com.melvinix.securecore.exception;

/**
 * 设备操作失败，errorCode 为 ResultCode 的数值
 */
public class SecureCoreException extends Exception {
    private final int errorCode;

    public SecureCoreException(int errorCode) {
        super(String.format("0x%08X", errorCode));
        this.errorCode = errorCode;
    }

    public SecureCoreException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
