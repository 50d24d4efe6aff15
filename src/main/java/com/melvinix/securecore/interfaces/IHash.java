/*
 * Hash handle offering a one-shot digest or Update calls ended by Final. Methods returning bytes
 * throw SecureCoreException, and the others return a ResultCode.
 */
package com.melvinix.securecore.interfaces;

import com.melvinix.securecore.bean.ResultCode;
import com.melvinix.securecore.exception.SecureCoreException;

/**
 * 杂凑句柄
 */
public interface IHash {

    byte[] SKF_Digest(byte[] pbData) throws SecureCoreException;

    ResultCode SKF_DigestUpdate(byte[] pbData);

    byte[] SKF_DigestFinal() throws SecureCoreException;

    ResultCode SKF_CloseHandle();
}
