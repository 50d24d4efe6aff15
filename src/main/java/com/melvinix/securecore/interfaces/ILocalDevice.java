/*
 * Top-level software crypto device and entry point of the handle chain device, ILocalApplication,
 * ILocalContainer, ISessionKey. Its two Initialize overloads take an Android Context, one of them
 * also a file path. It also runs operations that need no container: random bytes, key pair
 * generation, verification, external encryption and hashing through IHash. Several methods declare
 * the unchecked UnsupportedOperationException, which callers must catch explicitly to handle.
 */
package com.melvinix.securecore.interfaces;

import android.content.Context;
import android.support.annotation.NonNull;
import com.melvinix.securecore.bean.DeviceInfo;
import com.melvinix.securecore.bean.ECCCipherBlob;
import com.melvinix.securecore.bean.ECCKeyPairBlob;
import com.melvinix.securecore.bean.ECCPublicKeyBlob;
import com.melvinix.securecore.bean.ECCSignatureBlob;
import com.melvinix.securecore.bean.RSAPublicKeyBlob;
import com.melvinix.securecore.bean.ResultCode;
import com.melvinix.securecore.bean.ServerInfo;
import com.melvinix.securecore.exception.SecureCoreException;
import java.util.List;

/**
 * 软件密码设备：初始化、应用管理、外部公钥运算
 */
public interface ILocalDevice {

    ResultCode Initialize(Context context);

    ResultCode Initialize(String filePath, Context context);

    ResultCode SKF_DisconnectDev();

    boolean setAdminPublicKey(@NonNull ECCPublicKeyBlob eccPublicKeyBlob);

    ResultCode setServerAuthInfo(String appId, String appkey, List<ServerInfo> urls);

    ResultCode SKF_LockDev(long timeOut) throws UnsupportedOperationException;

    ResultCode SKF_UnlockDev() throws UnsupportedOperationException;

    ResultCode SKF_ChangeDevAuthKey(byte[] bytes);

    ResultCode SKF_DevAuth(String s, String s1);

    DeviceInfo SKF_GetDevInfo() throws UnsupportedOperationException;

    ResultCode SKF_SetLabel(String s) throws UnsupportedOperationException;

    byte[] SKF_Transmit(byte[] inData) throws UnsupportedOperationException;

    ILocalApplication SKF_CreateApplication(String appName, String userPin, String adminPin) throws SecureCoreException;

    ResultCode SKF_EnumApplication(List<String> appNames);

    ResultCode SKF_DeleteApplication(String appName, String adminPin);

    ILocalApplication SKF_OpenApplication(String appName) throws SecureCoreException;

    byte[] SKF_GenRandom(int iRandomLen);

    /**
     * Unlike the container keys, this pair comes back directly as an ECCKeyPairBlob.
     */
    ECCKeyPairBlob generateECCKeyPair() throws SecureCoreException;

    /**
     * Takes an already computed hash, while SKF_ECCHashAndVerify takes the raw data.
     */
    ResultCode SKF_ECCVerify(ECCPublicKeyBlob public_key, byte[] hash_value, ECCSignatureBlob signature_value);

    ResultCode SKF_RSAVerify(RSAPublicKeyBlob rsaPublicKeyBlob, byte[] bytes, byte[] bytes1);

    ResultCode SKF_ECCHashAndVerify(ECCPublicKeyBlob blob, byte[] bytes, ECCSignatureBlob eccSignatureBlob);

    ResultCode SKF_ExtECCEncrypt(ECCPublicKeyBlob eccPublicKeyBlob, byte[] bytes, ECCCipherBlob eccCipherBlob);

    IHash SKF_DigestInit(long l, ECCPublicKeyBlob eccPublicKeyBlob, byte[] bytes) throws SecureCoreException;

    byte[] SM2Decrypt(byte[] prikey, byte[] cryptogram) throws SecureCoreException;
}
