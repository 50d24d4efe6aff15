/*
 * Container handle returned by ILocalApplication, grouping keys, certificates and files under one
 * name. Methods that yield data return it directly and throw SecureCoreException on failure. The
 * rest return a ResultCode and take caller-supplied objects such as blobs, lists or FileAttribute.
 * Session-key methods return ISessionKey handles, and agreement setup returns an ILocalAgreement.
 */
package com.melvinix.securecore.interfaces;

import com.melvinix.securecore.bean.Algorithm;
import com.melvinix.securecore.bean.ContainerType;
import com.melvinix.securecore.bean.ECCCipherBlob;
import com.melvinix.securecore.bean.ECCPublicKeyBlob;
import com.melvinix.securecore.bean.ECCSignatureBlob;
import com.melvinix.securecore.bean.EnvelopedKeyBlob;
import com.melvinix.securecore.bean.FileAttribute;
import com.melvinix.securecore.bean.RSAPublicKeyBlob;
import com.melvinix.securecore.bean.ResultCode;
import com.melvinix.securecore.bean.ServerInfo;
import com.melvinix.securecore.exception.SecureCoreException;
import java.util.List;

/**
 * 容器：协同签名密钥、加密密钥对、证书与文件
 */
public interface ILocalContainer {

    ResultCode SKF_CloseContainer();

    ContainerType SKF_GetContainerType();

    /**
     * bSignFlag picks between two certificates; the same flag appears on SKF_ExportCertificate,
     * SKF_ExportPublicKey and SKF_CheckKeyPairExistence.
     */
    ResultCode SKF_ImportCertificate(boolean bSignFlag, byte[] pbCert);

    byte[] SKF_ExportCertificate(boolean bSignFlag) throws SecureCoreException;

    byte[] SKF_RSASignData(byte[] pbData) throws SecureCoreException;

    /**
     * Unlike the other key methods, generation takes server addresses and a server certificate
     * alongside the PIN, which fits the SM2_COOP container type.
     */
    ResultCode SKF_GenECCKeyPair(String pin, Algorithm alg, String serverIP, String servertCert, List<ServerInfo> serverInfoList, ECCPublicKeyBlob blob);

    ResultCode SKF_ImportECCKeyPair(String pin, EnvelopedKeyBlob blob);

    ResultCode SKF_ECCSignData(String pin, byte[] data, ECCSignatureBlob blob);

    /**
     * Overloaded further down with a String data form that also takes a second public key string.
     */
    ResultCode SKF_ECCHashAndSignData(String pin, byte[] pbData, ECCSignatureBlob pSignature);

    byte[] SKF_ECCDecrypt(String pin, ECCCipherBlob pCipher) throws SecureCoreException;

    ISessionKey SKF_ECCExportSessionKey(Algorithm alg, ECCPublicKeyBlob pubKey, ECCCipherBlob pCipher) throws SecureCoreException;

    byte[] SKF_ExportPublicKey(boolean bSignFlag) throws SecureCoreException;

    ResultCode SKF_CheckKeyPairExistence(boolean bSignFlag);

    ISessionKey SKF_ImportSessionKey(String pin, Algorithm alg, byte[] pubKey) throws SecureCoreException;

    ResultCode SKF_CreateFile(String sFileName, int ulFileSize);

    ResultCode SKF_DeleteFile(String sFileName);

    ResultCode SKF_EnumFiles(List<String> FileNameList);

    ResultCode SKF_GetFileInfo(String sFileName, FileAttribute fileAttribute);

    /**
     * Offset and size are ints, and SKF_WriteFile passes ulSize separately from pbData.
     */
    byte[] SKF_ReadFile(String pin, String sFileName, int ulOffset, int ulSize) throws SecureCoreException;

    ResultCode SKF_WriteFile(String pin, String sFileName, int ulOffset, byte[] pbData, int ulSize);

    String getSignKeyID();

    /**
     * backupSignKey returns bytes; restoreSignKey accepts a byte[] or, in the final overload, a
     * path string.
     */
    byte[] backupSignKey() throws SecureCoreException;

    ResultCode restoreSignKey(String pin, byte[] backUpSource);

    ResultCode setServerAuthInfo(String authID, String authKey, List<ServerInfo> serverInfos);

    String getName();

    byte[] getSignKeyPINInfoCipher() throws SecureCoreException;

    byte[] decryptBySignKey(String s, ECCCipherBlob eccCipherBlob);

    ResultCode SKF_ECCHashAndSignData(String pin, String indataString, String enepubKey, ECCSignatureBlob pSignature);

    ResultCode SKF_GenRSAKeyPair(long ulBitsLen, RSAPublicKeyBlob pBlob);

    ISessionKey SKF_GenerateAgreementDataAndKeyWithECC(String pin, Algorithm algid, ECCPublicKeyBlob pTempECCPubKeyBlob, ECCPublicKeyBlob pECCPubKeyBlobA, ECCPublicKeyBlob pECCPubKeyBlobB, byte[] pucIDA, byte[] pucIDB) throws SecureCoreException;

    ILocalAgreement SKF_GenerateAgreementDataWithECC(Algorithm algid, ECCPublicKeyBlob pTempECCPubKeyBlob, byte[] pucID) throws SecureCoreException;

    ResultCode SKF_ImportRSAKeyPair(Algorithm algAlgorithID, byte[] pbWrappedKey, byte[] pbEncryptedData);

    ISessionKey SKF_RSAExportSessionKey(Algorithm alg, RSAPublicKeyBlob pubKey, byte[] pbData) throws SecureCoreException;

    ResultCode changeSignKeyPIN(String oldPIN, String newPIN);

    /**
     * Takes a byte[] where changeSignKeyPIN takes the old PIN.
     */
    ResultCode resetSignKeyPIN(byte[] changPINinfo, String newPIN);

    ResultCode restoreSignKey(String pin, String backUpSourcePath);
}
