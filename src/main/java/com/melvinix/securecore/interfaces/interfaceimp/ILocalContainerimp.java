/*
 * Manages one key container, which is a directory under an application directory, and its
 * fixed-name files. It also runs SM2 operations that it splits between local native calls
 * (CoreLib, SignJni) and a remote server reached through
 * applicationAndContainerUtils.sendMessageToServerInfo. The file primitives (SKF_CreateFile,
 * SKF_ReadFile, SKF_WriteFile) are the storage layer for every key method, and all of them resolve
 * names through containerFile so paths stay inside the container. Key generation must run first:
 * it writes LocalPrivateKey, LocalPubKey, ServerPubkey and ServerPubkeyID, which signing, sign-key
 * decryption, backup and export read later. SKF_ImportECCKeyPair writes EncPubKeyID, EncPubKey and
 * EncPrivKey1 for SKF_ECCDecrypt. The shared containerDir field stays live until
 * SKF_CloseContainer nulls it.
 */
package com.melvinix.securecore.interfaces.interfaceimp;

import android.content.Context;
import android.util.Log;

import com.melvinix.securecore.CoreLib;
import com.melvinix.securecore.bean.Algorithm;
import com.melvinix.securecore.bean.ContainerType;
import com.melvinix.securecore.bean.ECCCipherBlob;
import com.melvinix.securecore.bean.ECCPublicKeyBlob;
import com.melvinix.securecore.bean.ECCSignatureBlob;
import com.melvinix.securecore.bean.EnvelopedKeyBlob;
import com.melvinix.securecore.bean.FileAttribute;
import com.melvinix.securecore.bean.HttpCode;
import com.melvinix.securecore.bean.Message;
import com.melvinix.securecore.bean.PKI_DATA;
import com.melvinix.securecore.bean.RSAPublicKeyBlob;
import com.melvinix.securecore.bean.ResultCode;
import com.melvinix.securecore.bean.ServerInfo;
import com.melvinix.securecore.bean.returnData;
import com.melvinix.securecore.exception.SecureCoreException;
import com.melvinix.securecore.interfaces.IHash;
import com.melvinix.securecore.interfaces.ILocalAgreement;
import com.melvinix.securecore.interfaces.ILocalContainer;
import com.melvinix.securecore.interfaces.ISessionKey;
import com.melvinix.securecore.interfaces.OriginInterfaces.SignJni;
import com.melvinix.securecore.utils.ApplicationAndContainerUtils;
import com.melvinix.securecore.utils.HextoString;
import com.melvinix.securecore.utils.HttpInfo;
import com.melvinix.securecore.utils.KeyFormatUtils;
import com.google.gson.Gson;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.math.BigInteger;
import java.util.List;

/**
 * Holds per-container state: the directory, its name, the Android context used to read the device
 * code, and the server description every remote request goes to.
 */
public class ILocalContainerimp implements ILocalContainer {
    /**
     * Set once by the constructor and nulled by SKF_CloseContainer; methods that begin with a null
     * check report SAR_ALREADYCLOSED (or throw it) once the container is closed.
     */
    public File containerDir = null;
    public String TAG = "ILocalContainerimp";
    public ApplicationAndContainerUtils applicationAndContainerUtils = new ApplicationAndContainerUtils();
    private Context context = null;
    /**
     * Passed to every sendMessageToServerInfo and AuthPIN call in this class, so all remote steps
     * go to this one server.
     */
    private ServerInfo serverInfo = null;
    /**
     * Filled from serverInfo in SKF_GenECCKeyPair1 and from the single list entry in
     * setServerAuthInfo.
     */
    private String ip = "";
    private String port = "";
    public KeyFormatUtils formatUtils = new KeyFormatUtils();
    /**
     * The last path element of containerDir, captured at construction so getName still answers
     * after the container is closed.
     */
    public String containerName = "";

    /**
     * Blocks no-argument construction, so every instance goes through the package-private
     * constructor that checks the directory.
     */
    private ILocalContainerimp() {
    }

    /**
     * The container path is applicationPath/containerDirName. Construction fails with
     * SAR_CONTAINERNOTEXIST unless that path is an existing directory, so a missing path and a
     * plain file are both rejected.
     */
    ILocalContainerimp(String containerDirName, String applicationPath, Context context, ServerInfo serverInfo) throws SecureCoreException {
        containerDir = new File(applicationPath, containerDirName);//容器名
        Log.i(TAG, "ILocalContainerimp: 文件路径：" + containerDir.getAbsolutePath());
        if (containerDir.exists()) {//判断目录是否存在
            Log.i(TAG, "ILocalContainerimp: 文件名：" + containerDirName);
        }
        // The exists() branch above only logs. This isDirectory() test is the real gate, because
        // it is false both for a missing path and for a regular file.
        if (!containerDir.isDirectory()) {//判断容器是否存在
            throw new SecureCoreException(ResultCode.SAR_CONTAINERNOTEXIST.value());
        }
        containerName = containerDir.getName();
        this.context = context;
        this.serverInfo = serverInfo;
    }

    @Override
    public ResultCode SKF_CloseContainer() {
        Log.i(TAG, "SKF_CloseContainer: ........" + Thread.currentThread().getName());
        containerDir = null;
        return ResultCode.SAR_OK;
    }

    @Override
    public ContainerType SKF_GetContainerType() {
        return ContainerType.SM2_COOP;
    }

    @Override
    public ResultCode SKF_ImportCertificate(boolean bSignFlag, byte[] pbCert) {
        if (containerDir == null) {
            return ResultCode.SAR_ALREADYCLOSED;
        }
        if ((pbCert == null) || (pbCert.length == 0)) {
            return ResultCode.SAR_INVALIDPARAMERR;
        }
        FileOutputStream certOut = null;
        if (bSignFlag) {
            File file = new File(containerDir, "signCert");
            try {
                certOut = new FileOutputStream(file);
                certOut.write(pbCert);
                certOut.flush();
                certOut.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return ResultCode.SAR_FILENOTEXISTS;
            } catch (IOException e) {
                e.printStackTrace();
                // On a write failure the stream is already open, so it is closed here; on
                // FileNotFoundException no stream was opened, so there is nothing to close.
                closeQuietly(certOut);
                return ResultCode.SAR_WRITEFILEERR;
            }
        } else {
            File file = new File(containerDir, "encryptCert");
            try {
                certOut = new FileOutputStream(file);
                certOut.write(pbCert);
                certOut.flush();
                certOut.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return ResultCode.SAR_FILENOTEXISTS;
            } catch (IOException e) {
                e.printStackTrace();
                closeQuietly(certOut);
                return ResultCode.SAR_WRITEFILEERR;
            }
        }
        return ResultCode.SAR_OK;
    }

    @Override
    public byte[] SKF_ExportCertificate(boolean bSignFlag) throws SecureCoreException {
        if (containerDir == null) {
            throw new SecureCoreException(ResultCode.SAR_ALREADYCLOSED.value());
        }
        byte[] certBytes;
        if (bSignFlag) {
            File file = new File(containerDir, "signCert");
            // File.length() is narrowed to int for the buffer size.
            certBytes = new byte[Long.valueOf(file.length()).intValue()];

            try {
                FileInputStream certIn = new FileInputStream(file);
                certIn.read(certBytes);
                certIn.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                throw new SecureCoreException(ResultCode.SAR_CERTNOTFOUNDERR.value());
            } catch (IOException e) {
                e.printStackTrace();
                throw new SecureCoreException(ResultCode.SAR_READFILEERR.value());
            }
        } else {
            File file = new File(containerDir, "encryptCert");
            FileInputStream certIn = null;
            try {
                certIn = new FileInputStream(file);
                certBytes = new byte[Long.valueOf(file.length()).intValue()];
                certIn.read(certBytes);
                certIn.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                throw new SecureCoreException(ResultCode.SAR_CERTNOTFOUNDERR.value());
            } catch (IOException e) {
                e.printStackTrace();
                throw new SecureCoreException(ResultCode.SAR_READFILEERR.value());
            }
        }

        return certBytes;
    }

    @Override
    public byte[] SKF_RSASignData(byte[] pbData) throws SecureCoreException {
        return new byte[0];
    }

    /**
     * Local half of sign-key generation. It asks CoreLib for a 256-bit key pair, copies the public
     * coordinates into blob, and stores the private scalar and the 04-prefixed public key in
     * LocalPrivateKey and LocalPubKey. Argument checks run in order: closed container, empty PIN,
     * null blob, null algorithm, then the PIN format.
     */
    private ResultCode SKF_GenECCKeyPair(String pin, Algorithm alg, ECCPublicKeyBlob blob) {
        ResultCode resultCode;

        if (containerDir == null) {
            return ResultCode.SAR_ALREADYCLOSED;
        }

        if (pin == null || pin.length() == 0) {
            return ResultCode.SAR_OBJERR;
        }

        if (blob == null) {
            return ResultCode.SAR_OBJERR;
        }

        if (alg == null) {
            return ResultCode.SAR_OBJERR;
        }

        if (!applicationAndContainerUtils.parsePINFarmat(pin)) {
            return ResultCode.SAR_PININVALID;
        }

        new File(containerDir, "LocalPrivateKey");
        new File(containerDir, "LocalPubKey");

        CoreLib coreLib = new CoreLib();
        PKI_DATA pubKeyData = new PKI_DATA();
        PKI_DATA privKeyData = new PKI_DATA();

        // Device index 0 and a 256-bit size are fixed; alg.value() picks the algorithm. pubKeyData
        // and privKeyData are filled in place.
        long ret = coreLib.SDF_GenerateKeyPair_ECC_PartOne(0, alg.value(), 256,
                pubKeyData, privKeyData);

        // Any nonzero native status is reported as SAR_GENRANDERR, whatever the native code was.
        if (ret != 0) {
            resultCode = ResultCode.SAR_GENRANDERR;
            return resultCode;
        }

        Log.i(TAG, "SDF_GenerateKeyPair_ECC_PartOne: 公钥原文：" + pubKeyData.getSize());
        Log.i(TAG, "SDF_GenerateKeyPair_ECC_PartOne: 私钥原文：" + privKeyData.getSize());
        Log.i(TAG, "SDF_GenerateKeyPair_ECC_PartOne: 公钥原文：" + HextoString.Bytes2HexString(pubKeyData.getValue()));


//      公钥
        byte[] pubKeyByte_x = new byte[32];
        byte[] pubKeyByte_y = new byte[32];

        // The native public-key buffer keeps X at bytes 36..67 and Y at bytes 100..131; each
        // 32-byte coordinate is copied out at those offsets.
        System.arraycopy(pubKeyData.getValue(), 36, pubKeyByte_x, 0, 32);
        System.arraycopy(pubKeyData.getValue(), 100, pubKeyByte_y, 0, 32);

//      返回值
        blob.setXCoordinate(pubKeyByte_x);
        blob.setYCoordinate(pubKeyByte_y);


        // Prefixes "04" to the blob's string form and decodes that hex, giving the bytes that
        // LocalPubKey stores and that SKF_GenECCKeyPair1 later reads back as 65 bytes.
        byte[] pubKeyByte = HextoString.string2bytes("04" + blob.toString());
        PKI_DATA pubKey_1 = new PKI_DATA(pubKeyByte);

        Log.i(TAG, "SKF_GenECCKeyPair: 公钥原文：" + HextoString.Bytes2HexString(pubKey_1.getValue()));
        Log.i(TAG, "SKF_GenECCKeyPair: 公钥原文长度：" + HextoString.Bytes2HexString(pubKey_1.getValue()).length());


        byte[] privKeyByte = new byte[32];
        // The private scalar sits at the same offset 36 in the native private-key buffer.
        System.arraycopy(privKeyData.getValue(), 36, privKeyByte, 0, 32);

        // 00 | d1 共 33 字节：读取方读 32 字节见 00 开头再读 33 字节
        byte[] keyTemp = new byte[33];
        // keyTemp[0] is never written, and a new Java array is zero-filled, so the stored key
        // always begins with 0x00. Readers detect this through the "00" hex prefix and reread 33
        // bytes.
        System.arraycopy(privKeyByte, 0, keyTemp, 1, 32);

        // Creation results are ignored. If the files already exist (for example on a retry from
        // SKF_GenECCKeyPair), SKF_CreateFile returns SAR_FILEALREADYEXISTS and the writes below
        // overwrite from offset 0 in place.
        SKF_CreateFile("LocalPrivateKey", keyTemp.length);//私钥
        SKF_CreateFile("LocalPubKey", pubKey_1.getSize());//公钥

        // SKF_WriteFile does not read its pin argument, so the literal passed here has no effect.
        // Write results are not checked, and SAR_OK is returned below regardless.
        SKF_WriteFile("12345678", "LocalPrivateKey", 0, keyTemp, keyTemp.length);
        SKF_WriteFile("12345678", "LocalPubKey", 0, pubKey_1.getValue(), pubKey_1.getSize());

        return ResultCode.SAR_OK;
    }

    @Override
    public ResultCode SKF_GenECCKeyPair(String pin, Algorithm alg, String serverIP, String servertCert,
                                        List<ServerInfo> serverInfoList, ECCPublicKeyBlob blob) {

        ResultCode resultCode = null;
        if (containerDir == null)
            return ResultCode.SAR_ALREADYCLOSED;
        if (pin == null || alg == null || serverIP == null || servertCert == null || serverInfoList == null || blob == null) {
            return ResultCode.SAR_OBJERR;
        }

        String imei = applicationAndContainerUtils.getImie(context);
        if (imei == null) {
            return ResultCode.SAR_HARDWAREERR;
        }
        // The counters live with the application directory (the container's parent). Index 1 is
        // the count decremented on each wrong PIN and index 0 the one incremented; when index 1 is
        // already 0 the PIN is locked before any hashing.
        int[] pinCount = applicationAndContainerUtils.RetryCount(containerDir.getParent());
        if (pinCount[1] == 0) {
            resultCode = ResultCode.SAR_PINLOCKED;
            return resultCode;
        }
        String storedPinCode = applicationAndContainerUtils.getLocalPIN(containerDir.getParent());
        String pinHash_cipher = applicationAndContainerUtils.HashDataWithnotPubKey(pin);
        // Only the first half of the hash hex string is compared with the stored value; for a
        // 64-character hash, characters 0..31 must match.
        String localPinCode = pinHash_cipher.substring(0, pinHash_cipher.length() / 2);
        if (!localPinCode.equals(storedPinCode)) {
            resultCode = ResultCode.SAR_PINERR;
            // A mismatch stores {used + 1, remaining - 1}; for example {2, 3} becomes {3, 2}, and
            // at remaining 0 the next call returns SAR_PINLOCKED.
            applicationAndContainerUtils.storeretryCount(containerDir.getParent(), pinCount[0] + 1, pinCount[1] - 1);
            return resultCode;
        }
        // Returns the first attempt whose value is 0. The loop always runs at least once, so
        // resultCode is non-null when the loop ends.
        for (int i = 0; i < 3; i++) {
            resultCode = SKF_GenECCKeyPair1(pin, alg, serverIP, servertCert, serverInfoList, blob);
            if (resultCode.value == 0) {
                return resultCode;
            }

        }
        // After three failed attempts the last error is replaced by SAR_MAX_TIME, so callers do
        // not see which step failed.
        if (resultCode.value != 0) {
            resultCode = ResultCode.SAR_MAX_TIME;
            return resultCode;
        }

        return resultCode;
    }

    /**
     * One full generation round. It generates the local key pair, sends the local public key to
     * the server (business id "1"), stores the server's public key and key ID, and then proves the
     * pair by signing and verifying fixed test data up to three times.
     */
    public ResultCode SKF_GenECCKeyPair1(String pin, Algorithm alg, String serverIP, String servertCert, List<ServerInfo> serverInfoList, ECCPublicKeyBlob pubKeyBlob) {
        ResultCode resultCode;

        if (containerDir == null) {
            return ResultCode.SAR_ALREADYCLOSED;
        }

        if (pin == null) {
            return ResultCode.SAR_OBJERR;
        }

        if (alg == null) {
            return ResultCode.SAR_OBJERR;
        }

        if (serverIP == null || servertCert == null) {
            return ResultCode.SAR_OBJERR;
        }

        if (serverInfoList == null) {
            return ResultCode.SAR_OBJERR;
        }

        if (pubKeyBlob == null) {
            return ResultCode.SAR_OBJERR;
        }

        // Regenerates and rewrites the local key files on every round, because the outer retry
        // loop calls this method again from the start.
        resultCode = SKF_GenECCKeyPair(pin, alg, pubKeyBlob);//生成签名公私钥
        Log.i(TAG, "onCreate: 导出的签名公钥  X：" + HextoString.bytes2string(pubKeyBlob.getXCoordinate()));
        Log.i(TAG, "onCreate: 导出的签名公钥  Y：" + HextoString.bytes2string(pubKeyBlob.getYCoordinate()));
        if (resultCode != ResultCode.SAR_OK) {
            return resultCode;
        }

        // The address comes from the serverInfo field, not from the serverInfoList argument, which
        // is only null-checked.
        ip = serverInfo.getIP();
        port = String.valueOf(serverInfo.getPort());


        //需发送服务器的公钥
        String pubKey = "";
        byte[] localPubKey = new byte[65];

        ECCPublicKeyBlob pubKeyData = new ECCPublicKeyBlob();
        try {
            // The local key is read back from disk rather than taken from pubKeyBlob. If the read
            // fails, the exception is only printed and the empty blob's string form is what gets
            // sent.
            localPubKey = SKF_ReadFile("12345678", "LocalPubKey", 0, 65);
            pubKeyData = formatUtils.setXandY(HextoString.bytes2string(localPubKey));
        } catch (SecureCoreException e) {
            e.printStackTrace();
        }
        pubKey = pubKeyData.toString();

        Log.i(TAG, "SKF_GenECCKeyPair  pubKey：" + pubKey);

        ResultCode httpCode;
        //发送数据
        Message message = new Message();
        message.getHeader().setBuss_id("1");
        message.getHeader().setAuth_Code(HttpCode.getAuth_Code());
        message.getHeader().setApp_id(HttpCode.getApp_id());
        message.getHeader().setVersion(HttpCode.getVersion());

        // The server receives the PIN as transformed by getServerPIN, not the raw PIN; P1 carries
        // the local public key.
        message.getContent().setPIN(applicationAndContainerUtils.getServerPIN(pin));
        message.getContent().setAsyAlgo("sm2");
        message.getContent().setP1(pubKey);//发送本地公钥给服务器

        // The device code is fetched again here, and a null one stops the round with
        // SAR_HARDWAREERR before any network traffic.
        String phoneCode = applicationAndContainerUtils.getImie(context);
        if (phoneCode == null) {
            return ResultCode.SAR_HARDWAREERR;
        }
        message.getContent().setPhoneCode(phoneCode);

        // PIN_ID is looked up from the application directory (the container's parent). Without it
        // the round ends with SAR_APPLICATIONNOTEXISTS.
        String PIN_id = applicationAndContainerUtils.getPIN_ID(containerDir.getParentFile().getAbsolutePath());
        if (PIN_id == null) {
            return ResultCode.SAR_APPLICATIONNOTEXISTS;
        }

        message.getContent().setPIN_ID(PIN_id);

        String messageResult = applicationAndContainerUtils.sendMessageToServerInfo(serverInfo, message);//发送到服务端

        returnData data;
        try {
            Gson gson = new Gson();

            // Any parse failure or null field met inside this try, including a null reply, ends in
            // SAR_SERVERCOMMERR.
            data = gson.fromJson(messageResult, returnData.class);

            Log.i(TAG, "SKF_GenECCKeyPair1: 服务端返回值：" + messageResult);

            // The transport-level status is checked first; only then must the message header's
            // error code be exactly the string "0".
            httpCode = HttpInfo.parseHttpErrorCode(data);
            if (httpCode.value != 0) {
                return httpCode;
            }

            if (!data.getMessage_header().getErrorCode().equals("0")) {
                Log.i(TAG, "SKF_GenECCKeyPair: 错误码：" + data.getMessage_header().getErrorCode());
                return ResultCode.SAR_OBJERR;
            }

            pubKey = data.getMessage_content().getPubKey();
        } catch (Exception e) {
            return ResultCode.SAR_SERVERCOMMERR;
        }

        // ID and pubKey are hex strings from the reply and are decoded to bytes before being
        // stored.
        String ID = data.getMessage_content().getID();

        byte[] id_encPubKey = HextoString.string2bytes(ID);

        byte[] encPubKeybyte = HextoString.string2bytes(pubKey);


        // Both files are sized at 1000 bytes, but only the leading bytes are written. Readers take
        // fixed lengths (65 for the key, 32 for the ID), so the rest of the file is never read.
        SKF_CreateFile("ServerPubkey", 1000);//公钥

        SKF_WriteFile(pin, "ServerPubkey", 0, encPubKeybyte, encPubKeybyte.length);

        SKF_CreateFile("ServerPubkeyID", 1000);//密钥ID
        SKF_WriteFile(pin, "ServerPubkeyID", 0, id_encPubKey, id_encPubKey.length);

//       检验签名
        byte[] testData = HextoString.string2bytes("3132333435363738393031323334353637383930313233343536373839303132");
        ECCSignatureBlob signatureBlob = new ECCSignatureBlob();
        ECCPublicKeyBlob blob_1 = new ECCPublicKeyBlob();
        byte[] pucPub_XCoordinate = new byte[32];
        byte[] pucPub_YCoordinate = new byte[32];
        // The server key is taken as a leading format byte followed by X and Y. For a 65-byte key,
        // X is bytes 1..32 and Y is bytes 33..64. These overwrite the caller's pubKeyBlob, so on
        // return it holds the server key's coordinates, not the local ones set earlier.
        System.arraycopy(encPubKeybyte, 1, pucPub_XCoordinate, 0, 32);
        System.arraycopy(encPubKeybyte, 33, pucPub_YCoordinate, 0, 32);
        pubKeyBlob.setXCoordinate(pucPub_XCoordinate);
        pubKeyBlob.setYCoordinate(pucPub_YCoordinate);

        Log.i(TAG, "SKF_GenECCKeyPair: 开始测试 签名  。。。。。。。。。。。");

//        签名并验签，最多三次
        for (int i = 0; i < 3; i++) {
            if (SKF_ECCSignData(pin, testData, signatureBlob) == ResultCode.SAR_OK) {
                Log.i(TAG, "SKF_GenECCKeyPair: signatureBlob：" + signatureBlob.toString());

                try {
                    resultCode = formatUtils.SKF_ECCVerify(pubKeyBlob, testData, signatureBlob);
                } catch (Exception e) {
                    return ResultCode.SAR_GENKEYERR;
                }

                Log.i(TAG, "SKF_GenECCKeyPair1: 生成密钥验签结果：" + resultCode.value);
                if (resultCode == ResultCode.SAR_OK) {
                    return ResultCode.SAR_OK;
                }
            }
        }

        return ResultCode.SAR_GENKEYERR;
    }

    @Override
    public ResultCode SKF_ImportECCKeyPair(String pin, EnvelopedKeyBlob blob) {
        ResultCode resultCode;
        String sPubKeyData = blob.getPubKey().toString();
        String sEncryptedPrikey = HextoString.bytes2string(blob.getEncryptedPrikey());
        ECCCipherBlob cHead = blob.getECCCipherBlob();
        int symmAlg = blob.getSymmAlg();

        byte[] pubKey = HextoString.string2bytes(sPubKeyData);
        byte[] cipher = cHead.getCipher();
        int alg = blob.getSymmAlg();
//        验证PIN：
        if (applicationAndContainerUtils.AuthPIN(serverInfo, applicationAndContainerUtils.getPIN_ID(containerDir.getParentFile().getAbsolutePath()), pin, containerDir.getParentFile().getAbsolutePath())) {

        } else {
            resultCode = ResultCode.SAR_PINERR;
            return resultCode;
        }

        String encPrivKey = sEncryptedPrikey;

        ResultCode httpCode;
        PKI_DATA encData = new PKI_DATA(cipher);
        SignJni signJni = new SignJni();
        byte[] encPrivKeyData = new byte[0];
        try {
            // Reads 32 bytes first. If their hex starts with "00", the key was stored with the
            // leading zero byte, so 33 bytes are reread; for stored bytes 00 d1..d32, the second
            // read returns all 33.
            encPrivKeyData = SKF_ReadFile(pin, "LocalPrivateKey", 0, 32);
            if (HextoString.bytes2string(encPrivKeyData).startsWith("00")) {
                encPrivKeyData = SKF_ReadFile(pin, "LocalPrivateKey", 0, 33);
            }
        } catch (SecureCoreException e) {
            e.printStackTrace();
            return ResultCode.SAR_FILENOTEXISTS;
        }

        PKI_DATA pubKeysData = new PKI_DATA(encPrivKeyData);

        PKI_DATA id = new PKI_DATA();
        byte[] idByte;
        try {
            // ServerPubkeyID must already exist from sign-key generation or restoreSignKey;
            // without it the import returns SAR_FILENOTEXISTS.
            idByte = SKF_ReadFile(pin, "ServerPubkeyID", 0, 32);
        } catch (SecureCoreException e) {
            e.printStackTrace();
            return ResultCode.SAR_FILENOTEXISTS;
        }
        String idString = HextoString.bytes2string(idByte);
        Gson gson = new Gson();
        try {
            Message message = new Message();
            message.getHeader().setBuss_id("17");
            message.getHeader().setVersion(HttpCode.getVersion());
            message.getHeader().setAuth_Code(HttpCode.getAuth_Code());
            message.getHeader().setApp_id(HttpCode.getApp_id());

            message.getContent().setID(idString);

            message.getContent().setPhoneCode(applicationAndContainerUtils.getImie(context));
            message.getContent().setPIN_ID(applicationAndContainerUtils.getPIN_ID(containerDir.getParentFile().getAbsolutePath()));
            message.getContent().setIndataData(HextoString.bytes2string(encData.getValue()));
            String messageResult_1 = applicationAndContainerUtils.sendMessageToServerInfo(serverInfo, message);


            returnData data = gson.fromJson(messageResult_1, returnData.class);

            httpCode = HttpInfo.parseHttpErrorCode(data);
            if (httpCode.value != 0) {
                return httpCode;
            }

            Log.i(TAG, "SKF_ImportECCKeyPair: 返回：" + data);

            if (!data.getMessage_header().getErrorCode().equals("0")) {
                return ResultCode.SAR_SERVERFAILEDSPECIFIED;
            }

            String encryptedId = data.getMessage_content().getR();//解密内容
            PKI_DATA decData = new PKI_DATA();

            // Decrypts the server's R with the local private key. The result becomes the ID sent
            // in the second request, and a nonzero status gives SAR_DECRYPTERR.
            int sr = signJni.SDF_ExternalDecrypt_ECC_PartTwo(0, 0x00020100, pubKeysData, new PKI_DATA(HextoString.string2bytes(encryptedId)), decData);
            if (sr != 0) {
                Log.e(TAG, "SKF_ImportECCKeyPair: 解密出错");
                return ResultCode.SAR_DECRYPTERR;
            }

            String decryptedId = HextoString.bytes2string(decData.getValue());//解密内容


            //第三步 进行验证
            message.getHeader().setBuss_id("16");
            message.getHeader().setVersion(HttpCode.getVersion());
            message.getHeader().setAuth_Code(HttpCode.getAuth_Code());
            message.getHeader().setApp_id(HttpCode.getApp_id());
            message.getContent().setID(decryptedId);
            message.getContent().setIndataData(HextoString.bytes2string(encData.getValue()));
            message.getContent().setP1(encPrivKey);
            message.getContent().setQ1(sPubKeyData);

            Log.i(TAG, "SKF_ImportECCKeyPair2 : alg：" + symmAlg);
            // The algorithm code is "104" only when the symmetric algorithm equals SGD_SM4_ECB;
            // any other value, including unknown ones, sends "101".
            if (symmAlg == Algorithm.SGD_SM4_ECB.value()) {
                message.getContent().setAsyAlgo("104");

            } else {
                message.getContent().setAsyAlgo("101");
            }

            Log.i(TAG, "SKF_ImportECCKeyPair2 : message：" + message);
            String messageResult2 = applicationAndContainerUtils.sendMessageToServerInfo(serverInfo, message);


            returnData data_1 = gson.fromJson(messageResult2, returnData.class);
            Log.i(TAG, "SKF_ImportECCKeyPair2 : 返回：" + data_1);
            httpCode = HttpInfo.parseHttpErrorCode(data_1);
            if (httpCode.value != 0) {
                return httpCode;
            }

            if (!data_1.getMessage_header().getErrorCode().equals("0")) {
                return ResultCode.SAR_SERVERFAILEDSPECIFIED;
            }


            String encPrivKeyHex = data_1.getMessage_content().getR();//解密内容
            String ID = data_1.getMessage_content().getID();

            PKI_DATA pubKeysData_1 = new PKI_DATA(HextoString.string2bytes(sPubKeyData));

            PKI_DATA encData_1 = new PKI_DATA(HextoString.string2bytes(encPrivKeyHex));

            Log.i(TAG, "SKF_ImportECCKeyPair: ID:" + ID);

            ResultCode resultCode1;
            // File sizes come from hex string lengths, which are twice the byte counts. A
            // 64-character ID gives a 64-byte file that receives 32 bytes, and the other two files
            // are sized the same way.
            resultCode1 = SKF_CreateFile("EncPubKeyID", ID.length());
            Log.i(TAG, "SKF_ImportECCKeyPair: SKF_CreateFile EncPubKeyID：" + resultCode1.value + resultCode1.toString());

            resultCode1 = SKF_CreateFile("EncPubKey", sPubKeyData.length());
            Log.i(TAG, "SKF_ImportECCKeyPair: SKF_CreateFile EncPubKey：" + resultCode1.value + resultCode1.toString());

            resultCode1 = SKF_CreateFile("EncPrivKey1", encPrivKeyHex.length());
            Log.i(TAG, "SKF_ImportECCKeyPair: SKF_CreateFile EncPrivKey1：" + resultCode1.value + resultCode1.toString());


            // ID.length() / 2 is the decoded byte count; for a 64-character ID that writes 32
            // bytes, which SKF_ECCDecrypt later reads back as 32.
            resultCode1 = SKF_WriteFile(pin, "EncPubKeyID", 0, HextoString.string2bytes(ID), ID.length() / 2);
            Log.i(TAG, "SKF_ImportECCKeyPair: SKF_WriteFile EncPubKeyID：" + resultCode1.value + resultCode1.toString());

            Log.i(TAG, "SKF_ImportECCKeyPair: 写入的公钥：" + HextoString.bytes2string(pubKeysData_1.getValue()));
            SKF_WriteFile(pin, "EncPubKey", 0, pubKeysData_1.getValue(), pubKeysData_1.getSize());

            SKF_WriteFile(pin, "EncPrivKey1", 0, encData_1.getValue(), encData_1.getSize());
        } catch (Exception e) {
            return ResultCode.SAR_SERVERCOMMERR;
        }


        return ResultCode.SAR_OK;
    }

    @Override
    public ResultCode SKF_ECCSignData(String pin, byte[] data, ECCSignatureBlob blob) {
        ResultCode resultCode;
        PKI_DATA q1Data = new PKI_DATA();//out
        PKI_DATA k1Data = new PKI_DATA();//out
        CoreLib coreLib = new CoreLib();

        if (containerDir == null) {
            return ResultCode.SAR_ALREADYCLOSED;
        }

        // Same retry-counter and half-hash PIN check as the public SKF_GenECCKeyPair; a mismatch
        // here also decrements the shared counter.
        int[] pinCount = applicationAndContainerUtils.RetryCount(containerDir.getParent());
        if (pinCount[1] == 0) {
            resultCode = ResultCode.SAR_PINLOCKED;
            return resultCode;
        }
        String storedPinCode = applicationAndContainerUtils.getLocalPIN(containerDir.getParent());
        String pinHash_cipher = applicationAndContainerUtils.HashDataWithnotPubKey(pin);
        String localPinCode = pinHash_cipher.substring(0, pinHash_cipher.length() / 2);
        if (!localPinCode.equals(storedPinCode)) {
            resultCode = ResultCode.SAR_PINERR;
            applicationAndContainerUtils.storeretryCount(containerDir.getParent(), pinCount[0] + 1, pinCount[1] - 1);
            return resultCode;
        }

        // k1Data stays local and is only passed to the second native step; only Q1 leaves the
        // device. A nonzero status is mapped through ResultCode.ErrorCode.
        long result = coreLib.SDF_ExternalSign_ECC_PartOne_1(0, Algorithm.SGD_SM2_1.value(), q1Data, k1Data);
        Log.i(TAG, "SDF_ExternalSign_ECC_PartOne_1: Q1:" + HextoString.bytes2string(q1Data.getValue()));
        Log.i(TAG, "SDF_ExternalSign_ECC_PartOne_1: K1 size:" + k1Data.getSize());
        //k1  随机数
        if (result != 0) {
            resultCode = ResultCode.ErrorCode(result);
            return resultCode;

        }
        Gson gson = new Gson();
        String ServerPubKeyID = "";
        try {
            // If the key ID cannot be read, the exception is only printed and an empty ID is sent
            // to the server.
            ServerPubKeyID = HextoString.bytes2string(SKF_ReadFile(pin, "ServerPubkeyID", 0, 32));
        } catch (SecureCoreException e) {
            e.printStackTrace();
        }
        byte[] pucPub_r = new byte[32];
        byte[] pucPub_s = new byte[32];
        // Q1 uses the same native layout as key generation (X at byte 36, Y at byte 100), so Q1 is
        // 64 + 64 hex characters.
        System.arraycopy(q1Data.getValue(), 36, pucPub_r, 0, 32);
        System.arraycopy(q1Data.getValue(), 100, pucPub_s, 0, 32);
        String Q1 = HextoString.bytes2string(pucPub_r) + HextoString.bytes2string(pucPub_s);
        //需要与远端R1交互获得t1,t2;t3


        Message message = new Message();
        message.getHeader().setBuss_id("2");

        message.getHeader().setVersion(HttpCode.getVersion());
        message.getHeader().setAuth_Code(HttpCode.getAuth_Code());
        message.getHeader().setApp_id(HttpCode.getApp_id());


        message.getContent().setPIN(applicationAndContainerUtils.getServerPIN(pin));
        message.getContent().setAsyAlgo("sm2");
        message.getContent().setQ1(Q1);
        message.getContent().setID(ServerPubKeyID);
        String ciphertext = HextoString.bytes2string(data);
        message.getContent().setIndataData(ciphertext);

        String phoneCode = applicationAndContainerUtils.getImie(context);
        if (phoneCode == null) {
            return ResultCode.SAR_HARDWAREERR;
        }
        message.getContent().setPhoneCode(phoneCode);

        String PIN_id = applicationAndContainerUtils.getPIN_ID(containerDir.getParentFile().getAbsolutePath());
        message.getContent().setPIN_ID(PIN_id);
        String messageResult = applicationAndContainerUtils.sendMessageToServerInfo(serverInfo, message);

        //返回
        try {
            returnData reply = gson.fromJson(messageResult, returnData.class);

            // Only the message header's error code is checked here, and anything other than "0"
            // maps to SAR_OBJERR.
            if (!reply.getMessage_header().getErrorCode().equals("0")) {
                return ResultCode.SAR_OBJERR;
            }
            String serverR = reply.getMessage_content().getR();
            String serverS2 = reply.getMessage_content().getS2();
            String serverS3 = reply.getMessage_content().getS3();
            // Each 32-byte server value is put behind the same fixed hex header. This places it at
            // byte offset 36, the same offset the native outputs use, before it goes to the second
            // native step.
            PKI_DATA rData = new PKI_DATA(HextoString.string2bytes("000100000000000000000000000000000000000000000000000000000000000000000000" + serverR));
            PKI_DATA s2Data = new PKI_DATA(HextoString.string2bytes("000100000000000000000000000000000000000000000000000000000000000000000000" + serverS2));
            PKI_DATA s3Data = new PKI_DATA(HextoString.string2bytes("000100000000000000000000000000000000000000000000000000000000000000000000" + serverS3));
            //签名

            PKI_DATA die = new PKI_DATA();

            // The private scalar comes from formatUtils reading this container, so LocalPrivateKey
            // must exist.
            String signPriKey = formatUtils.getSignPriKey(this);
            PKI_DATA key = new PKI_DATA(HextoString.string2bytes("000100000000000000000000000000000000000000000000000000000000000000000000" + signPriKey));


            PKI_DATA k = new PKI_DATA();

            PKI_DATA pucSignature = new PKI_DATA();
            // Combines the local key, k1 and the three server values into pucSignature; a nonzero
            // status is mapped through ResultCode.ErrorCode.
            long result_1 = coreLib.SDF_ExternalSign_ECC_PartOne_2(0, Algorithm.SGD_SM2_1.value(), key, k1Data, rData, s2Data, s3Data, pucSignature);
            Log.i(TAG, "SKF_ECCSignData: SDF_ExternalSign_ECC_PartOne_2：" + result_1);
            if (result_1 != 0) {
                resultCode = ResultCode.ErrorCode(result_1);
                return resultCode;
            }

            byte[] sSignData = new byte[64];

            // r is taken from bytes 32..63 and s from bytes 96..127 of the native signature, and
            // they are packed as r||s into 64 bytes.
            System.arraycopy(pucSignature.getValue(), 32, sSignData, 0, 32);
            System.arraycopy(pucSignature.getValue(), 96, sSignData, 32, 32);

            PKI_DATA outSignData = new PKI_DATA(sSignData);


            Log.i(TAG, "SKF_ECCSignData: outSignData：" + HextoString.Bytes2HexString(outSignData.getValue()));

            byte[] signature = null;

            int i = 32;

            signature = outSignData.getValue();

            byte[] r = new byte[32];
            byte[] s = new byte[32];

            // r、s 各为定长 32 字节
            System.arraycopy(signature, 0, r, 0, 32);

            // Splits the packed 64 bytes back apart: r is bytes 0..31 and s is bytes 32..63, with
            // i as the fixed split offset.
            System.arraycopy(signature, i, s, 0, 32);

            blob.setS(s);
            blob.setR(r);

            Log.i(TAG, "SKF_ECCSignData: 最终签名值：" + HextoString.bytes2string(outSignData.getValue()));

        } catch (Exception e) {
            return ResultCode.SAR_SERVERCOMMERR;
        }

        return ResultCode.SAR_OK;
    }

    /**
     * 包括重试机制
     *
     * @param pin
     * @param pbData
     * @param pSignature
     * @return
     */

    @Override
    public ResultCode SKF_ECCHashAndSignData(String pin, byte[] pbData, ECCSignatureBlob pSignature) {
        byte[] Q1 = new byte[65];
        CoreLib coreLib = new CoreLib();

        Log.i(TAG, "containerDir=====" + containerDir + Thread.currentThread().getName());
        if (containerDir == null) {
            return ResultCode.SAR_ALREADYCLOSED;
        }

        try {
            // ServerPubkey is read as 65 bytes; if it is missing, the method returns
            // SAR_FILENOTEXISTS before hashing.
            Q1 = SKF_ReadFile(pin, "ServerPubkey", 0, 65);
            Log.i(TAG, "SKF_ECCHashAndSignData: 服务端公钥：" + HextoString.bytes2string(Q1));
        } catch (SecureCoreException e) {
            e.printStackTrace();
            return ResultCode.SAR_FILENOTEXISTS;
        }

        // Drops the first byte (two hex characters) and halves the rest; for 130 hex characters, X
        // is the next 64 and Y the final 64.
        String Q1X_String = HextoString.bytes2string(Q1).substring(2);

        byte[] xBuffer = HextoString.string2bytes(Q1X_String.substring(0, Q1X_String.length() / 2));
        Log.i(TAG, "SKF_ECCHashAndSignData: X的值为：" + HextoString.bytes2string(xBuffer));


        byte[] yBuffer = HextoString.string2bytes(Q1X_String.substring(Q1X_String.length() / 2));
        Log.i(TAG, "SKF_ECCHashAndSignData: Y的值为：" + HextoString.bytes2string(yBuffer));

        ECCPublicKeyBlob pubKey = new ECCPublicKeyBlob();
        pubKey.setXCoordinate(xBuffer);
        pubKey.setYCoordinate(yBuffer);

        /** 1. do hash */
        PKI_DATA pucID = new PKI_DATA("1234567812345678");
        PKI_DATA pucData = new PKI_DATA(pbData);
        PKI_DATA pucHash = new PKI_DATA();
        // Builds the native public-key layout: a fixed header, then X, 32 zero bytes, then Y. This
        // puts X at byte 36 and Y at byte 100, as in the offsets read after key generation.
        PKI_DATA pucPublicKey = new PKI_DATA(HextoString.string2bytes("000100000000000000000000000000000000000000000000000000000000000000000000" + HextoString.bytes2string(xBuffer) + "0000000000000000000000000000000000000000000000000000000000000000" + HextoString.bytes2string(yBuffer)));


        Log.i(TAG, "SKF_ECCHashAndSignData: pucPublicKey：" + HextoString.bytes2string(pucPublicKey.getValue()));
        // A nonzero hash status is mapped through ResultCode.ErrorCode and returned without
        // signing.
        long res = coreLib.SDF_Hash(0, Algorithm.SGD_SM3.value(), pucPublicKey, pucID, pucData, pucHash);

        if (res != 0) {
            Log.i(TAG, "SDF_Hash：" + res);
            return ResultCode.ErrorCode(res);
        }
        Log.i(TAG, "SKF_ECCHashAndSignData: pucHash：" + HextoString.bytes2string(pucHash.getValue()));
        byte[] sourceData = pucHash.getValue();
        Log.i(TAG, "SKF_ECCHashAndSignData: hashData：" + HextoString.bytes2string(sourceData));

        ResultCode rCode = ResultCode.SAR_FAIL;

        // i is declared outside the loop, so reaching 3 afterwards means no break happened.
        int i = 0;
        for (; i < 3; i++) {

            rCode = SKF_ECCSignData(pin, sourceData, pSignature);
            Log.i(TAG, "SKF_ECCHashAndSignData:  rCode.value：" + rCode.value);
            // Success and PIN-related codes stop the loop. Each retry would run SKF_ECCSignData's
            // PIN check again and could decrement the retry counter once more.
            if (rCode.value == 0 ||
                    rCode.value == ResultCode.SAR_PINERR.value ||
                    rCode.value == ResultCode.SAR_PININCORRECT.value ||
                    rCode.value == ResultCode.SAR_PINLOCKED.value ||
                    rCode.value == ResultCode.SAR_PININVALID.value) {
                break;
            }
            try {
                // After a non-PIN signing failure, whatever pSignature now holds is verified
                // against the server key; a 0 result counts as success and breaks the loop.
                rCode = formatUtils.SKF_ECCVerify(pubKey, sourceData, pSignature);
            } catch (Exception e) {
                e.printStackTrace();
                return ResultCode.SAR_VERIFY_SIGN;
            }
            if (rCode.value == 0) {
                break;
            }
        }

        // Three passes without a break return SAR_MAX_TIME, whatever the last code was.
        if (i == 3) {
            return ResultCode.SAR_MAX_TIME;
        }
        return rCode;
    }


    @Override
    public byte[] SKF_ECCDecrypt(String pin, ECCCipherBlob pCipher) throws SecureCoreException {

        //验证PIN：

        if (applicationAndContainerUtils.AuthPIN(serverInfo, applicationAndContainerUtils.getPIN_ID(containerDir.getParentFile().getAbsolutePath()), pin, containerDir.getParentFile().getAbsolutePath())) {

        } else {
            throw new SecureCoreException(ResultCode.SAR_PINERR.value(), ResultCode.SAR_PINERR.toString());
        }

        byte[] id_data = SKF_ReadFile(pin, "EncPubKeyID", 0, 32);
        byte[] pucPub = SKF_ReadFile(pin, "EncPubKey", 0, 65);
        byte[] encPrivKey = SKF_ReadFile(pin, "EncPrivKey1", 0, 32);
        String ID_S = "";

        String pucPubString = HextoString.bytes2string(pucPub);
        String pubKey = "";
        // A value that does not start with 04 but ends in a zero byte is treated as a 64-byte key
        // with no prefix, and it is reread at 64 bytes.
        if (!pucPubString.startsWith("04") && pucPubString.endsWith("00")) {
            pucPub = SKF_ReadFile(pin, "EncPubKey", 0, 64);//获取到密钥
        }

        pubKey = HextoString.bytes2string(pucPub);
        Log.i(TAG, "SKF_ECCDecrypt: 解密使用的公钥：" + pubKey);

        ID_S = HextoString.bytes2string(id_data);
        // Same leading-zero rule as LocalPrivateKey: a "00" hex prefix means the stored value is
        // 33 bytes.
        if (HextoString.bytes2string(encPrivKey).startsWith("00")) {

            encPrivKey = SKF_ReadFile(pin, "EncPrivKey1", 0, 33);
        }

        SignJni signJni = new SignJni();

        PKI_DATA cipherData = new PKI_DATA(pCipher.getCipher());

        ResultCode httpCode;

        Gson gson = new Gson();

        Message message = new Message();
        message.getContent().setID(ID_S);
        message.getContent().setIndataData(HextoString.bytes2string(cipherData.getValue()));
        message.getContent().setPIN_ID(applicationAndContainerUtils.getPIN_ID(containerDir.getParentFile().getAbsolutePath()));
        message.getContent().setPhoneCode(applicationAndContainerUtils.getImie(context));
        message.getHeader().setBuss_id("8");

        message.getHeader().setVersion(HttpCode.getVersion());
        message.getHeader().setAuth_Code(HttpCode.getAuth_Code());
        message.getHeader().setApp_id(HttpCode.getApp_id());

        String messageResult = applicationAndContainerUtils.sendMessageToServerInfo(serverInfo, message);
        String R;
        try {
            returnData data = gson.fromJson(messageResult, returnData.class);
            Log.i(TAG, "返回值: 错误码：" + data);

            httpCode = HttpInfo.parseHttpErrorCode(data);
            if (httpCode.value != 0) {
                // This exception is thrown inside the try, so the catch below replaces it with
                // SAR_SERVERCOMMERR; every failure in this block reaches the caller with that one
                // code.
                throw new SecureCoreException(httpCode.value);
            }

            if (!data.getMessage_header().getErrorCode().equals("0")) {
                Log.i(TAG, "SKF_ECCDecrypt: 错误码：" + data.getMessage_header().getErrorCode());
                throw new SecureCoreException(ResultCode.SAR_SERVERCOMMERR.value(), ResultCode.SAR_SERVERCOMMERR.toString());
            }


            R = data.getMessage_content().getR();//解密内容
        } catch (Exception e) {
            throw new SecureCoreException(ResultCode.SAR_SERVERCOMMERR.value);
        }

        PKI_DATA rData = new PKI_DATA(HextoString.string2bytes(R));
        PKI_DATA keyPlain = new PKI_DATA();
        PKI_DATA keyEnc = new PKI_DATA(encPrivKey);
        Log.i(TAG, "SKF_ECCDecrypt: 读取公钥:" + pubKey);
        // Combines the encrypted private key, the cipher and the server's R; a nonzero status
        // throws SAR_DECRYPTERR, and keyPlain holds the result.
        int result = signJni.SDF_ExternalDecrypt_ECC_ph_byKMC_PartOne(0, 0x00020100, keyEnc,
                cipherData, rData, keyPlain);

        if (result != 0) {
            Log.i(TAG, "SKF_ECCDecrypt: 解密失败" + result);
            throw new SecureCoreException(ResultCode.SAR_DECRYPTERR.value);
        }

        Log.i(TAG, "SKF_ECCDecrypt: pucData_1:" + HextoString.bytes2string(rData.getValue()));

        return keyPlain.getValue();
    }

    @Override
    public ISessionKey SKF_ECCExportSessionKey(Algorithm alg, ECCPublicKeyBlob pubKey, ECCCipherBlob pCipher) throws SecureCoreException {
        SignJni signJni = new SignJni();

        int result;
        Log.i(TAG, "SKF_ECCExportSessionKey: 算法类型：" + alg.name());
        ISessionKeyimp iSessionKeyimp = new ISessionKeyimp(alg.name());
        String sessionKey = iSessionKeyimp.getKey();

        String pubKeyHex = "04" + pubKey.toString();
        // "04" plus the key's string form must be at least 128 characters; for 64 bytes of X||Y
        // written as hex this is 130, which passes.
        if (pubKeyHex.length() < 128) {
            throw new SecureCoreException(ResultCode.SAR_INVALIDPARAMERR.value());
        }

        PKI_DATA pubKeyData = new PKI_DATA(HextoString.string2bytes(pubKeyHex));
        PKI_DATA sessionKeyData = new PKI_DATA(HextoString.string2bytes(sessionKey));


        PKI_DATA cipherData = new PKI_DATA();

        // A nonzero status throws SAR_ENCRYPTERR, and pCipher is left unchanged.
        result = signJni.SDF_ExternalEncrypt_ECC(0, 0x20100, pubKeyData, sessionKeyData, cipherData);


        if (result != 0) {
            throw new SecureCoreException(ResultCode.SAR_ENCRYPTERR.value());
        }
        pCipher.setCipher(cipherData.getValue());
        return iSessionKeyimp;


    }

    @Override
    public byte[] SKF_ExportPublicKey(boolean bSignFlag) throws SecureCoreException {
        byte[] pubKeyData = new byte[65];
        if (bSignFlag) {
            pubKeyData = HextoString.string2bytes(formatUtils.getSignPubKey(this));
            return pubKeyData;
        }
        try {
            pubKeyData = SKF_ReadFile("12345678", "EncPubKey", 0, 65);
            if (pubKeyData == null) {
                throw new SecureCoreException(ResultCode.SAR_DATAKEYERR.value(), ResultCode.SAR_ALREADYCLOSED.toString());
            }

            String pubKeyString = HextoString.bytes2string(pubKeyData);
            if (!pubKeyString.startsWith("04") && pubKeyString.endsWith("00")) {
                pubKeyData = SKF_ReadFile("12345678", "EncPubKey", 0, 64);
                if (pubKeyData == null) {
                    throw new SecureCoreException(ResultCode.SAR_DATAKEYERR.value(), ResultCode.SAR_ALREADYCLOSED.toString());
                }
            }
            return pubKeyData;
        } catch (Exception e) {
            throw new SecureCoreException(ResultCode.SAR_DATAKEYERR.value(), ResultCode.SAR_ALREADYCLOSED.toString());
        }
    }

    @Override
    public ResultCode SKF_CheckKeyPairExistence(boolean bSignFlag) {
        if (containerDir == null) {
            return ResultCode.SAR_ALREADYCLOSED;
        }
        if (bSignFlag) {
            String pubkeyName = "LocalPubKey";
            File pubkey = new File(containerDir, pubkeyName);
            if (!pubkey.exists()) {
                return ResultCode.SAR_KEYNOTFOUNDERR;
            }
            String privName = "ServerPubkey";
            File privkey = new File(containerDir, privName);
            if (!privkey.exists()) {
                return ResultCode.SAR_KEYNOTFOUNDERR;
            }
        } else {
            String pubkeyName = "EncPubKey";
            File pubkey = new File(containerDir, pubkeyName);
            if (!pubkey.exists()) {
                return ResultCode.SAR_KEYNOTFOUNDERR;
            }
            String privName = "EncPrivKey1";
            File privkey = new File(containerDir, privName);
            if (!privkey.exists()) {
                return ResultCode.SAR_KEYNOTFOUNDERR;
            }
        }
        return ResultCode.SAR_OK;
    }

    /**
     * Decrypts a cipher aimed at the sign key pair. After server PIN authentication it sends the
     * cipher with the server key ID (business id "17"), decrypts the server's R with the local
     * private key, and feeds that result and the original cipher into a second native step that
     * yields the plaintext.
     */
    public byte[] SKF_ECCDecrypt_Sign(String pin, ECCCipherBlob pCipher) throws SecureCoreException {
        //验证PIN：
        if (applicationAndContainerUtils.AuthPIN(serverInfo, applicationAndContainerUtils.getPIN_ID(containerDir.getParentFile().getAbsolutePath()), pin, containerDir.getParentFile().getAbsolutePath())) {

        } else {
            throw new SecureCoreException(ResultCode.SAR_PINERR.value(), ResultCode.SAR_PINERR.toString());
        }
        SignJni signJni = new SignJni();

        ResultCode httpCode;
        byte[] encPrivKeyData = new byte[0];
        try {
            // Same 32-then-33-byte read of LocalPrivateKey as in SKF_ImportECCKeyPair.
            encPrivKeyData = SKF_ReadFile(pin, "LocalPrivateKey", 0, 32);
            if (HextoString.bytes2string(encPrivKeyData).startsWith("00", 0)) {
                encPrivKeyData = SKF_ReadFile(pin, "LocalPrivateKey", 0, 33);
            }
        } catch (SecureCoreException e) {
            e.printStackTrace();
            throw new SecureCoreException(ResultCode.SAR_FILENOTEXISTS.value);
        }

        PKI_DATA localPrivKey = new PKI_DATA(encPrivKeyData);
        PKI_DATA id = new PKI_DATA();
        byte[] idByte = null;
        try {
            idByte = SKF_ReadFile(pin, "ServerPubkeyID", 0, 32);
        } catch (SecureCoreException e) {
            e.printStackTrace();
            throw new SecureCoreException(ResultCode.SAR_FILENOTEXISTS.value);

        }
        String idString = HextoString.bytes2string(idByte);
        Gson gson = new Gson();

        Message message = new Message();
        message.getHeader().setVersion(HttpCode.getVersion());
        message.getHeader().setAuth_Code(HttpCode.getAuth_Code());
        message.getHeader().setApp_id(HttpCode.getApp_id());
        message.getHeader().setBuss_id("17");
        message.getContent().setID(idString);

        message.getContent().setPhoneCode(applicationAndContainerUtils.getImie(context));
        message.getContent().setPIN_ID(applicationAndContainerUtils.getPIN_ID(containerDir.getParentFile().getAbsolutePath()));
        message.getContent().setIndataData(HextoString.bytes2string(pCipher.getCipher()));

        String messageResult = applicationAndContainerUtils.sendMessageToServerInfo(serverInfo, message);

        // Unlike the other server calls, this parsing is not inside a try, so Gson or null-field
        // exceptions propagate unwrapped to the caller.
        returnData data = gson.fromJson(messageResult, returnData.class);

        httpCode = HttpInfo.parseHttpErrorCode(data);
        if (httpCode.value != 0) {
            throw new SecureCoreException(httpCode.value);
        }

        Log.i(TAG, "SKF_ECCDecrypt_Sign: 返回：" + data);

        if (!data.getMessage_header().getErrorCode().equals("0")) {
            throw new SecureCoreException(ResultCode.SAR_SERVERFAILEDSPECIFIED.value);
        }


        String R = data.getMessage_content().getR();//解密内容
        PKI_DATA encData_1 = new PKI_DATA(HextoString.string2bytes(R));

        PKI_DATA pubKeysData_1 = new PKI_DATA();
        // The first native step yields an intermediate value in pubKeysData_1 that the second step
        // uses together with the original cipher.
        if (signJni.SDF_ExternalDecrypt_ECC_PartTwo(0, 0x00020100, localPrivKey, encData_1, pubKeysData_1) != 0) {
            Log.e(TAG, "SKF_ECCDecrypt_Sign: 解密出错");
            throw new SecureCoreException(ResultCode.SAR_DECRYPTERR.value);
        }



        PKI_DATA cipherData = new PKI_DATA(pCipher.getCipher());
        PKI_DATA plainData = new PKI_DATA();
        if (signJni.SDF_ExternalDecrypt_ECC_PartOne_2(0, 0x00020100, pubKeysData_1, cipherData, plainData) != 0) {
            Log.e(TAG, "SKF_ECCDecrypt_Sign: 解密出错");
            throw new SecureCoreException(ResultCode.SAR_DECRYPTERR.value);
        }
        Log.i(TAG, "SKF_ECCDecrypt: t1:" + HextoString.bytes2string(cipherData.getValue()));

        return plainData.getValue();

    }

    @Override
    public ISessionKey SKF_ImportSessionKey(String pin, Algorithm alg, byte[] pubKey) throws SecureCoreException {
        try {
            if (SKF_CheckKeyPairExistence(true).value == 0) {
                ECCCipherBlob blob = new ECCCipherBlob();
                blob.setCipher(pubKey);

                byte[] result = SKF_ECCDecrypt_Sign(pin, blob);

                ISessionKeyimp iSessionKeyimp = new ISessionKeyimp(alg.name());
                iSessionKeyimp.setSymmeKey(HextoString.bytes2string(result));
                return iSessionKeyimp;


            } else {
                ECCCipherBlob blob = new ECCCipherBlob();
                blob.setCipher(pubKey);
                byte[] result = SKF_ECCDecrypt(pin, blob);

                ISessionKeyimp iSessionKeyimp = new ISessionKeyimp(alg.name());
                iSessionKeyimp.setSymmeKey(HextoString.bytes2string(result));
                return iSessionKeyimp;
            }
        } catch (Exception exception) {
            throw new SecureCoreException(ResultCode.SAR_DECRYPTERR.value(), ResultCode.SAR_DECRYPTERR.toString());
        }
    }

    /**
     * Close that tolerates null and swallows IOException, so cleanup never replaces the error
     * already being reported.
     */
    private void closeQuietly(Closeable c) {
        if (c == null) {
            return;
        }
        try {
            c.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Resolves a name inside the container. It returns null when the canonical path does not start
     * with the container path plus a separator, for example "../x" or "." (the container itself),
     * and also when canonicalisation throws. Callers turn null into SAR_INVALIDPARAMERR.
     */
    private File containerFile(String sFileName) {
        File file = new File(containerDir.getAbsolutePath(), sFileName);
        try {
            String base = containerDir.getCanonicalPath() + File.separator;
            if (file.getCanonicalPath().startsWith(base)) {
                return file;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public ResultCode SKF_CreateFile(String sFileName, int ulFileSize) {
        if (containerDir == null) {
            return ResultCode.SAR_ALREADYCLOSED;
        }
        File file = containerFile(sFileName);
        if (file == null) {
            return ResultCode.SAR_INVALIDPARAMERR;
        }
        if (file.exists()) {
            return ResultCode.SAR_FILEALREADYEXISTS;
        }
        try {
            file.createNewFile();
            RandomAccessFile raf = new RandomAccessFile(file, "rw");
            raf.setLength(ulFileSize);
            raf.close();
            return ResultCode.SAR_OK;
        } catch (IOException e) {
            e.printStackTrace();
            return ResultCode.SAR_FILEERR;
        }

    }

    @Override
    public ResultCode SKF_DeleteFile(String sFileName) {
        if (containerDir == null) {
            return ResultCode.SAR_ALREADYCLOSED;
        }
        File file = containerFile(sFileName);
        if (file == null) {
            return ResultCode.SAR_INVALIDPARAMERR;
        }
        if (!file.exists()) {
            return ResultCode.SAR_FILENOTEXISTS;
        }
        try {
            return file.delete() ? ResultCode.SAR_OK : ResultCode.SAR_FILEERR;
        } catch (Throwable e) {
            e.printStackTrace();
            return ResultCode.SAR_FILEERR;
        }

    }

    /**
     * 返回容器下所有的文件集合
     *
     * @param FileNameList
     * @return
     */
    @Override
    public ResultCode SKF_EnumFiles(List<String> FileNameList) {
        if (containerDir == null) {
            return ResultCode.SAR_ALREADYCLOSED;
        }
        if (FileNameList == null) {
            return ResultCode.SAR_OBJERR;
        }
        File[] files = containerDir.listFiles();
        File file;
        for (int i = 0; i < files.length; i++) {
            file = files[i];
            if (file.isFile())
                FileNameList.add(file.getName());
        }
        return ResultCode.SAR_OK;
    }

    /**
     * 返回文件信息
     *
     * @param sFileName
     * @param fileAttribute
     * @return
     */
    @Override
    public ResultCode SKF_GetFileInfo(String sFileName, FileAttribute fileAttribute) {
        if (containerDir == null) {
            return ResultCode.SAR_ALREADYCLOSED;
        }
        File file = containerFile(sFileName);
        if (file == null) {
            return ResultCode.SAR_INVALIDPARAMERR;
        }
        if (!file.exists()) {
            return ResultCode.SAR_FILENOTEXISTS;
        }
        try {
            fileAttribute.setFileName(file.getName());
            fileAttribute.setFileSize((int) file.length());
            fileAttribute.setReadRights(file.canRead() ? 0 : 1);
            fileAttribute.setWriteRights(file.canWrite() ? 0 : 1);
            return ResultCode.SAR_OK;
        } catch (Throwable e) {
            e.printStackTrace();
            return ResultCode.SAR_READFILEERR;
        }

    }


    @Override
    public byte[] SKF_ReadFile(String pin, String sFileName, int ulOffset, int ulSize) throws SecureCoreException {

        byte[] pbOutData = new byte[ulSize];
        if (containerDir == null) {
            throw new SecureCoreException(ResultCode.SAR_ALREADYCLOSED.value(), ResultCode.SAR_ALREADYCLOSED.toString());

        }

        File file = containerFile(sFileName);
        if (file == null) {
            throw new SecureCoreException(ResultCode.SAR_INVALIDPARAMERR.value(), ResultCode.SAR_INVALIDPARAMERR.toString());
        }
        Log.i(TAG, "SKF_ReadFile: 读取文件路径：" + file.getAbsolutePath());
        if (!file.exists()) {
            throw new SecureCoreException(ResultCode.SAR_FILENOTEXISTS.value(), ResultCode.SAR_FILENOTEXISTS.toString());
        }

        RandomAccessFile raf = null;
        try {
            raf = new RandomAccessFile(file, "r");
            raf.seek(ulOffset);
            int read = raf.read(pbOutData);
            if (read == -1) {
                throw new SecureCoreException(ResultCode.SAR_INVALIDPARAMERR.value(), ResultCode.SAR_INVALIDPARAMERR.toString());

            }
            raf.close();
            return pbOutData;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            throw new SecureCoreException(ResultCode.SAR_READFILEERR.value(), ResultCode.SAR_READFILEERR.toString());

        } catch (IOException e) {
            e.printStackTrace();
            throw new SecureCoreException(ResultCode.SAR_INVALIDPARAMERR.value(), ResultCode.SAR_INVALIDPARAMERR.toString());
        } finally {
            // Closes on every path, including the thrown ones; after the explicit close above,
            // RandomAccessFile ignores the second close.
            closeQuietly(raf);
        }
    }

    @Override
    public ResultCode SKF_WriteFile(String pin, String sFileName, int ulOffset, byte[] pbData, int ulSize) {
        if (containerDir == null) {
            return ResultCode.SAR_ALREADYCLOSED;
        }
        File file = containerFile(sFileName);
        if (file == null) {
            return ResultCode.SAR_INVALIDPARAMERR;
        }
        if (!file.exists()) {
            return ResultCode.SAR_FILENOTEXISTS;
        }
        try {
            RandomAccessFile raf = new RandomAccessFile(file, "rw");
            raf.seek(ulOffset);
            raf.write(pbData, 0, ulSize);
            raf.close();
            return ResultCode.SAR_OK;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return ResultCode.SAR_READFILEERR;
        } catch (IOException e) {
            e.printStackTrace();
            return ResultCode.SAR_WRITEFILEERR;
        }

    }

    /**
     * get sign pub key  ID
     *
     * @return
     */
    @Override
    public String getSignKeyID() {
        String str = null;
        try {
            str = HextoString.bytes2string(SKF_ReadFile("", "ServerPubkeyID", 0, 32));
        } catch (SecureCoreException e) {
            e.printStackTrace();
            return null;
        }
        return str;
    }

    /**
     * backup sign key
     *
     * @return
     */
    @Override
    public byte[] backupSignKey() throws SecureCoreException {
        String keyID = getSignKeyID();
        byte[] pubKey = SKF_ExportPublicKey(true);
        byte[] data = new byte[pubKey.length + 32];
        byte[] keyIDByte = HextoString.string2bytes(keyID);

        System.arraycopy(keyIDByte, 0, data, 0, keyIDByte.length);
        System.arraycopy(pubKey, 0, data, keyIDByte.length, pubKey.length);

        return data;
    }

    /**
     * restore sign key
     *
     * @param pin          user pin
     * @param backUpSource backup from backupSignKey();
     * @return
     */
    @Override
    public ResultCode restoreSignKey(String pin, byte[] backUpSource) {

        if (!applicationAndContainerUtils.AuthPIN(serverInfo, applicationAndContainerUtils.getPIN_ID(containerDir.getParentFile().getAbsolutePath()), pin, containerDir.getParentFile().getAbsolutePath())) {
            return ResultCode.SAR_PINERR;
        }
        byte[] idByte = new byte[32];
        byte[] pubKeyByte = new byte[backUpSource.length - 32];
        System.arraycopy(backUpSource, 0, idByte, 0, 32);
        System.arraycopy(backUpSource, idByte.length, pubKeyByte, 0, backUpSource.length - 32);
        SKF_CreateFile("ServerPubkey", 1000);//公钥
        SKF_WriteFile(pin, "ServerPubkey", 0, pubKeyByte, pubKeyByte.length);
        SKF_CreateFile("ServerPubkeyID", 1000);//密钥ID
        SKF_WriteFile(pin, "ServerPubkeyID", 0, idByte, idByte.length);
        return ResultCode.SAR_OK;
    }

    @Override
    public ResultCode setServerAuthInfo(String authID, String authKey, List<ServerInfo> serverInfos) {
        if (serverInfos.size() != 1) {
            Log.e(TAG, "setServerAuthInfo: 目前暂时只支持一个服务器");
            return ResultCode.SAR_INDATALENERR;
        }
        ServerInfo info = serverInfos.get(0);
        this.ip = info.getIP();
        this.port = String.valueOf(info.getPort());

        return ResultCode.SAR_OK;
    }

    @Override
    public String getName() {

        return containerName;
    }

    @Override
    public byte[] getSignKeyPINInfoCipher() throws SecureCoreException {
        return new byte[0];
    }

    @Override
    public byte[] decryptBySignKey(String s, ECCCipherBlob eccCipherBlob) {
        return new byte[0];
    }

    @Override
    public ResultCode SKF_ECCHashAndSignData(String pin, String indataString, String enepubKey, ECCSignatureBlob pSignature) {
        //start 本地签名

        String sPubkey = enepubKey.substring(2);
        String sPubKeyX = sPubkey.substring(0, sPubkey.length() / 2);
        String sPubKeyY = sPubkey.substring(sPubkey.length() / 2);
        byte[] pX = HextoString.string2bytes(sPubKeyX);
        byte[] pY = HextoString.string2bytes(sPubKeyY);
        ECCPublicKeyBlob blob = new ECCPublicKeyBlob();
        blob.setXCoordinate(pX);
        blob.setYCoordinate(pY);

        IHash iHash = new IHashImp(blob, null);

        byte[] data = new byte[0];
        try {
            data = iHash.SKF_Digest(HextoString.string2bytes(indataString));

            ResultCode rCode = ResultCode.SAR_FAIL;
            for (int i = 0; i < 3; i++) {
                rCode = SKF_ECCSignData(pin, data, pSignature);
                if (rCode.value == ResultCode.SAR_PINERR.value ||
                        rCode.value == ResultCode.SAR_PININCORRECT.value ||
                        rCode.value == ResultCode.SAR_PINLOCKED.value ||
                        rCode.value == ResultCode.SAR_PININVALID.value) {
                    break;
                }
                rCode = formatUtils.SKF_ECCVerify(blob, data, pSignature);
                if (rCode.value == 0) {
                    break;

                }
            }
            return rCode;
        } catch (SecureCoreException e) {
            e.printStackTrace();
            return ResultCode.SAR_FAIL;
        }
    }

    @Override
    public ResultCode SKF_GenRSAKeyPair(long ulBitsLen, RSAPublicKeyBlob pBlob) {
        return null;
    }

    @Override
    public ISessionKey SKF_GenerateAgreementDataAndKeyWithECC(String pin, Algorithm algid, ECCPublicKeyBlob pTempECCPubKeyBlob, ECCPublicKeyBlob pECCPubKeyBlobA, ECCPublicKeyBlob pECCPubKeyBlobB, byte[] pucIDA, byte[] pucIDB) throws SecureCoreException {
        return null;
    }

    @Override
    public ILocalAgreement SKF_GenerateAgreementDataWithECC(Algorithm algid, ECCPublicKeyBlob pTempECCPubKeyBlob, byte[] pucID) throws SecureCoreException {
        return null;
    }

    @Override
    public ResultCode SKF_ImportRSAKeyPair(Algorithm algAlgorithID, byte[] pbWrappedKey, byte[] pbEncryptedData) {
        return null;
    }

    @Override
    public ISessionKey SKF_RSAExportSessionKey(Algorithm alg, RSAPublicKeyBlob pubKey, byte[] pbData) throws SecureCoreException {
        return null;
    }

    @Override
    public ResultCode changeSignKeyPIN(String oldPIN, String newPIN) {
        return null;
    }

    @Override
    public ResultCode resetSignKeyPIN(byte[] changPINinfo, String newPIN) {
        return null;
    }

    @Override
    public ResultCode restoreSignKey(String pin, String backUpSourcePath) {
        return null;
    }

}
