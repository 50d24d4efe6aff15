/*
 * Symmetric key handle with Init methods for encryption and decryption that take a
 * BlockCipherParam holding the IV. Each direction then runs one-shot or as Update calls closed by
 * Final, and the methods returning bytes throw SecureCoreException.
 */
package com.melvinix.securecore.interfaces;

import com.melvinix.securecore.bean.BlockCipherParam;
import com.melvinix.securecore.bean.ResultCode;
import com.melvinix.securecore.exception.SecureCoreException;

/**
 * 会话密钥（对称密钥）句柄
 */
public interface ISessionKey {

    ResultCode SKF_EncryptInit(BlockCipherParam param);

    byte[] SKF_Encrypt(byte[] data) throws SecureCoreException;

    byte[] SKF_EncryptUpdate(byte[] data) throws SecureCoreException;

    byte[] SKF_EncryptFinal() throws SecureCoreException;

    ResultCode SKF_DecryptInit(BlockCipherParam param);

    byte[] SKF_Decrypt(byte[] data) throws SecureCoreException;

    byte[] SKF_DecryptUpdate(byte[] data) throws SecureCoreException;

    byte[] SKF_DecryptFinal() throws SecureCoreException;

    IMac SKF_MacInit(BlockCipherParam param) throws SecureCoreException;

    ResultCode SKF_CloseHandle();
}
