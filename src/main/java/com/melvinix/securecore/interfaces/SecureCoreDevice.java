/*
 * Implements the device layer as a process-wide singleton. Initialize records a storage root, a
 * device identifier and the package name, and sets initFlag, which the application, verification
 * and encryption methods check first. Each application is a subdirectory of that root. Creating,
 * opening and deleting applications go through openList, which tracks the ILocalApplicationimp
 * objects that are open. PIN handling sends JSON messages to the one server stored by
 * setServerAuthInfo and parses the replies with Gson. The remaining methods wrap SM2 operations:
 * key generation, verification with or without SM3 hashing, encryption with an external key, and
 * decryption of C1|C2|C3 ciphertext.
 */
package com.melvinix.securecore.interfaces;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.util.Log;

import org.bouncycastle.math.ec.ECPoint;
import com.melvinix.securecore.CoreLib;
import com.melvinix.securecore.bean.Algorithm;
import com.melvinix.securecore.bean.DeviceInfo;
import com.melvinix.securecore.bean.ECCCipherBlob;
import com.melvinix.securecore.bean.ECCKeyPairBlob;
import com.melvinix.securecore.bean.ECCPublicKeyBlob;
import com.melvinix.securecore.bean.ECCSignatureBlob;
import com.melvinix.securecore.bean.HttpCode;
import com.melvinix.securecore.bean.Message;
import com.melvinix.securecore.bean.PKI_DATA;
import com.melvinix.securecore.bean.RSAPublicKeyBlob;
import com.melvinix.securecore.bean.ResultCode;
import com.melvinix.securecore.bean.ServerInfo;
import com.melvinix.securecore.bean.returnData;
import com.melvinix.securecore.exception.SecureCoreException;
import com.melvinix.securecore.interfaces.OriginInterfaces.SM2;
import com.melvinix.securecore.interfaces.OriginInterfaces.SM2Utils;
import com.melvinix.securecore.interfaces.OriginInterfaces.SignJni;
import com.melvinix.securecore.interfaces.interfaceimp.IHashImp;
import com.melvinix.securecore.interfaces.interfaceimp.ILocalApplicationimp;
import com.melvinix.securecore.utils.ApplicationAndContainerUtils;
import com.melvinix.securecore.utils.Cipher;
import com.melvinix.securecore.utils.HextoString;
import com.melvinix.securecore.utils.KeyFormatUtils;
import com.melvinix.securecore.utils.Util;
import com.melvinix.securecore.utils.fileService;
import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

public class SecureCoreDevice implements ILocalDevice {

    /**
     * Created lazily by getInstance. SKF_DisconnectDev clears it, so the next getInstance call
     * builds a fresh object that starts uninitialized.
     */
    private static SecureCoreDevice uniqueInstance = null;
    // 是否初始化
    private boolean initFlag = false;
    // 密钥格式转换
    KeyFormatUtils keyFormatUtils = new KeyFormatUtils();
    // 应用和容器工具
    ApplicationAndContainerUtils applicationAndContainerUtils = new ApplicationAndContainerUtils();

    // 应用包名
    private String appPackageName = "";

    // 设备印信息
    private String deviceSerialInfo = "";

    /**
     * Open applications. Each size check runs before an add, so the list can reach 17 entries: at
     * size 16 the check is skipped and the add makes 17. At 17 the entries with a null
     * applicationDir are pruned, and if the size is still above 16 the call fails.
     */
    private List<ILocalApplicationimp> openList = new ArrayList<>(16);
    /**
     * Holds the application most recently built by SKF_CreateApplication or SKF_OpenApplication.
     */
    ILocalApplication returndemo = null;

    /**
     * 文件保存路径
     */
    private String filePath = "";

    /**
     * 获取单例对象
     */
    public static ILocalDevice getInstance() {
        // Returns the same object on every call until SKF_DisconnectDev sets the field back to
        // null.
        if (uniqueInstance == null) {
            uniqueInstance = new SecureCoreDevice();
        }
        return uniqueInstance;
    }


    /**
     * Saved by Initialize and passed to every ILocalApplicationimp, and read by SKF_GetDevInfo.
     */
    private Context context=null;
    /**
     * The single server set by setServerAuthInfo. Application creation and deletion send their PIN
     * messages to it.
     */
    private ServerInfo serverInfo=null;

    @Override
    public ResultCode Initialize(Context context) {
        // A repeat call after a successful Initialize returns OK and keeps the first context and
        // storage root.
        if (initFlag){
            return ResultCode.SAR_OK;
        }
        if(context==null){
            return ResultCode.SAR_OBJERR ;
        }
        // Application directories are created under the app's private files directory.
        this.filePath=context.getFilesDir().getPath();
        Log.d("Constraints", "Initialize: var2:"+this.filePath);
        Log.d("Constraints", "Initialize: var3:"+Environment.getExternalStorageDirectory()+"/"+Environment.DIRECTORY_DOWNLOADS);

        // 设备序列号
        this.deviceSerialInfo = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID)
                + ":" + Build.SERIAL;
        // 包名
        this.appPackageName = context.getApplicationInfo().packageName;
        // Keeps only the last 64 characters. For a 70-character package name, substring(6) drops
        // the first six.
        if (this.appPackageName.length() > 64) {
            this.appPackageName = this.appPackageName.substring(this.appPackageName.length() - 64);
        }
        synchronized (this) {
            this.initFlag = true;
        }

        this.context=context;
        return ResultCode.SAR_OK;
    }


    @Override
    public ResultCode Initialize(String filePath, Context context) {
        // Same guard as the one-argument overload: the first successful call fixes the state.
        if (initFlag){
            return ResultCode.SAR_OK;
        }
        if(context==null){
            return ResultCode.SAR_OBJERR ;
        }
        Log.d("Constraints", "Initialize: var2:"+context.getFilesDir().getPath());
        Log.d("Constraints", "Initialize: var3:"+Environment.getExternalStorageDirectory()+"/"+filePath);

        // Unlike the other overload, the caller's path is stored exactly as given and becomes the
        // root for application directories.
        this.filePath=filePath;
        // 设备序列号
        this.deviceSerialInfo = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID)
                + ":" + Build.SERIAL;
        // 包名
        this.appPackageName = context.getApplicationInfo().packageName;
        if (this.appPackageName.length() > 64) {
            this.appPackageName = this.appPackageName.substring(this.appPackageName.length() - 64);
        }
        synchronized (this) {
            this.initFlag = true;
        }

        this.context=context;
        return ResultCode.SAR_OK;
    }


    @Override
    public ResultCode SKF_DisconnectDev() {
        // Drops the static reference only. Callers that still hold this object keep using it, but
        // getInstance will build a new one.
        uniqueInstance = null;
        return ResultCode.SAR_OK;
    }

    @Override
    public boolean setAdminPublicKey(@NonNull ECCPublicKeyBlob eccPublicKeyBlob) {
        return false;
    }

    @Override
    public ResultCode setServerAuthInfo(String appId, String appkey, List<ServerInfo> urls) {
        // Exactly one server is accepted. A list of any other size returns SAR_INDATALENERR and
        // leaves serverInfo unchanged.
        if(urls.size()!=1){
            Log.e("Constraints", "setServerAuthInfo: 目前暂时只支持一个服务器");
            return  ResultCode.SAR_INDATALENERR;
        }
        serverInfo=urls.get(0);
        return ResultCode.SAR_OK;
    }

    @Override
    public ResultCode SKF_LockDev(long timeOut) throws UnsupportedOperationException {
        //Unsupported
        return null;

    }

    @Override
    public ResultCode SKF_UnlockDev() throws UnsupportedOperationException {
        //Unsupported
        return null;
    }

    @Override
    public ResultCode SKF_ChangeDevAuthKey(byte[] bytes) {
        return null;
    }

    @Override
    public ResultCode SKF_DevAuth(String s, String s1) {
        return null;
    }

    @Override
    public DeviceInfo SKF_GetDevInfo() throws UnsupportedOperationException {
        DeviceInfo deviceInfo = new DeviceInfo();

        // Only the device ID is filled in, using the context saved by Initialize.
        deviceInfo.setDeviceId(new ApplicationAndContainerUtils().getImie(context));

        return deviceInfo;
    }

    @Override
    public ResultCode SKF_SetLabel(String s) throws UnsupportedOperationException {
        //Unsupported
        return null;
    }

    @Override
    public byte[] SKF_Transmit(byte[] inData) throws UnsupportedOperationException {
        //Unsupported
        return new byte[0];
    }

    @Override
    public ILocalApplication SKF_CreateApplication(String appName, String userPin, String adminPin) throws SecureCoreException {
        // Creates the application directory, registers the application as open, and then splits
        // the hashed user PIN between local storage and the server.
        Boolean appNameFlag = applicationAndContainerUtils.parseApplicationName(appName);

        if (!initFlag) {
            throw new SecureCoreException(ResultCode.SAR_NOTINITIALIZEERR.value());
        }

        if (appName == null || !appNameFlag || userPin == null || userPin.length() == 0
                || adminPin == null || adminPin.length() == 0) { // 传入数据非空验证
            throw new SecureCoreException(ResultCode.SAR_INVALIDPARAMERR.value());
        }

        File appDir = new File(filePath, appName);
        Log.i("Constraints", "SKF_CreateApplication: filePath："+appDir.getPath()+appDir.getName());
        // An existing directory of the same name counts as a duplicate application.
        if (appDir.exists()) { // 判断是否已存在出现重复
            throw new SecureCoreException(ResultCode.SAR_APPLICATIONEXISTS.value());
        }
        try {
            // mkdir creates a single level, so the storage root must already exist. Any failure or
            // thrown error here becomes SAR_FILEERR.
            if (!appDir.mkdir()) {
                throw new SecureCoreException(ResultCode.SAR_FILEERR.value());
            }
        }catch (Throwable throwable){
            throw new SecureCoreException(ResultCode.SAR_FILEERR.value());
        }

        returndemo = new ILocalApplicationimp(appName, filePath,context,serverInfo);

        // Before adding, entries whose applicationDir is null are pruned if the list is over 16.
        // If it is still over 16, creation fails with SAR_FILEERR.
        if(openList.size()>16){
            for(ILocalApplicationimp iLocalApplicationimp:new ArrayList<>(openList)) {
                if(iLocalApplicationimp.applicationDir==null){
                    openList.remove(iLocalApplicationimp);
                           }
            }
            if (openList.size()>16){
                throw new SecureCoreException(ResultCode.SAR_FILEERR.value());
            }
        }
        openList.add((ILocalApplicationimp) returndemo);
        String hashUserPin=applicationAndContainerUtils.HashDataWithnotPubKey(userPin);
        // 前半部分本地保存，后半部分发送到服务端
        String storePin=hashUserPin.substring(0,hashUserPin.length()/2);
        String serverStorePin=hashUserPin.substring(hashUserPin.length()/2);
        String hashadminPin=applicationAndContainerUtils.HashDataWithnotPubKey(adminPin);

        Message message=new Message();
        message.getHeader().setBuss_id("14");
        message.getHeader().setVersion(HttpCode.getVersion());
        message.getHeader().setAuth_Code(HttpCode.getAuth_Code());
        message.getHeader().setApp_id(HttpCode.getApp_id());
        message.getContent().setAdminPIN(hashadminPin);
        message.getContent().setUserPIN(serverStorePin);

        // An empty or null reply removes the new directory and fails with SAR_FILEERR.
        String MessageReturn=applicationAndContainerUtils.sendMessageToServerInfo(serverInfo,message);
        if(MessageReturn==null||MessageReturn.isEmpty()){
            appDir.delete();
            throw new SecureCoreException(ResultCode.SAR_FILEERR.value());
        }
        try{
            Gson gson=new Gson();
            returnData returndata=gson.fromJson(MessageReturn,returnData.class);
            // Error code "0" means the server accepted the PINs and returned a PIN_ID. That ID is
            // stored in the directory with the local half of the PIN, a starting value of 0 and
            // ILocalApplicationimp.RetryTime.
            if(returndata.getMessage_header().getErrorCode().equals("0")){
                String PIN_ID=returndata.getMessage_content().getPIN_ID();
                String result=applicationAndContainerUtils.storePIN_ID(PIN_ID,appDir.getAbsolutePath(),storePin,0, ILocalApplicationimp.RetryTime);
                // storePIN_ID reports success as the string "0". Anything else rolls back the
                // directory.
                if(!result.equals("0")){
                    appDir.delete();
                    throw new SecureCoreException(ResultCode.SAR_FILEERR.value());
                }
            }else {
                appDir.delete();
                throw new SecureCoreException(ResultCode.SAR_FILEERR.value());            }
        }catch (SecureCoreException e){
            // Rethrown unchanged, so the catch below does not replace the specific code with
            // SAR_SERVERCOMMERR.
            throw e;
        }catch (Exception e){
            // Other failures, such as malformed JSON or a reply without a header, remove the
            // directory and report SAR_SERVERCOMMERR.
            appDir.delete();
            throw new SecureCoreException(ResultCode.SAR_SERVERCOMMERR.value());
        }
        return returndemo;
    }

    @Override
    public ResultCode SKF_EnumApplication(List<String> appNames) {

        // Adds the name of every subdirectory of the storage root to the caller's list. The list
        // is not cleared first.
        if (!initFlag) {
            return ResultCode.SAR_NOTINITIALIZEERR;
        }
        if (appNames == null) {
            return ResultCode.SAR_OBJERR;
        }
        synchronized (this) {
            Log.d("Constraints", "SKF_EnumApplication: filePath:"+filePath);
            File file=new File(filePath);
            File[] files=file.listFiles();
            // listFiles returns null when the root is missing or unreadable, and that case is
            // treated as an empty directory.
            for(File it:files==null?new File[0]:files){
                if(it.isDirectory()){
                    appNames.add(it.getName());
                }
            }

        }
        return ResultCode.SAR_OK;
    }

    @Override
    public ResultCode SKF_DeleteApplication(String appName, String adminPin) {
        // Deletion is refused while the application is open, and needs server confirmation of the
        // admin PIN when a PIN_ID is stored.
        Boolean appNameFlag = applicationAndContainerUtils.parseApplicationName(appName);
        if (!initFlag) {
            return ResultCode.SAR_NOTINITIALIZEERR;
        }
        if (appName == null || !appNameFlag) { // 传入数据非空验证
            return ResultCode.SAR_INVALIDPARAMERR;
        }
        {
            // Iterates over a copy so that stale entries, those with a null applicationDir, can be
            // removed during the scan. A name match means the application is still open.
            for(ILocalApplicationimp iLocalApplicationimp:new ArrayList<>(openList)) {
                if(iLocalApplicationimp.applicationDir==null){
                    openList.remove(iLocalApplicationimp);
                    continue;
                }
                if(iLocalApplicationimp.applicationDir.getName().equals(appName)){
                    return ResultCode.SAR_APPLICATIONALREADYOPENED;
                }
            }
            File appDir=new File(filePath,appName);
            // A missing directory is reported as SAR_APPLICATIONNAMEINVALID, not as "not exists".
            if(!appDir.exists()){
                return ResultCode.SAR_APPLICATIONNAMEINVALID;
            }
            File[] files=appDir.listFiles();
            ResultCode result=ResultCode.SAR_OK;

            Message message=new Message();
            message.getHeader().setBuss_id("15");
            message.getHeader().setVersion(HttpCode.getVersion());
            message.getHeader().setAuth_Code(HttpCode.getAuth_Code());
            message.getHeader().setApp_id(HttpCode.getApp_id());
            String hashadminPin=applicationAndContainerUtils.HashDataWithnotPubKey(adminPin);
            message.getContent().setAdminPIN(hashadminPin);
            String pin_ID = applicationAndContainerUtils.getPIN_ID(appDir.getAbsolutePath());

            // Without a stored PIN_ID no server check happens and deletion goes ahead directly.
            if(pin_ID!=null){
                message.getContent().setPIN_ID(pin_ID);

                String reply=applicationAndContainerUtils.sendMessageToServerInfo(serverInfo,message);
                try {
                    Gson gson = new Gson();
                    returnData returndata=gson.fromJson(reply,returnData.class);
                    Log.i("Constraints", "SKF_DeleteApplication: 服务端返回值："+reply);
                    // Any nonzero server error code is reported as a wrong PIN. A null or
                    // unparsable reply ends up in the catch as SAR_SERVERCOMMERR.
                    if(!returndata.getMessage_header().getErrorCode().equals("0")){
                        return ResultCode.SAR_PININCORRECT;
                    }
                }catch (Exception e){
                    return ResultCode.SAR_SERVERCOMMERR;
                }
            }



            // Removes children one by one. Directories go through fileService.deleteDir. The first
            // failure returns SAR_FAIL, and children already removed stay removed.
            for(File file:files){
                Log.i("Constraints", "SKF_DeleteApplication"+file.getPath());

                if(file.isDirectory()){
                    Log.i("Constraints", "开始删除目录");
                    if(!fileService.deleteDir(file.getPath())){
                        Log.i("Constraints", file.getPath()+file.getName()+"删除目录失败 ");
                        result=ResultCode.SAR_FAIL;
                        return result;
                    }

                }else{
                    if(!file.delete()){
                        Log.i("Constraints", file.getPath()+file.getName()+"删除文件失败 ");
                        result=ResultCode.SAR_FAIL;
                        return result;
                    }
                }
            }
            // The application directory itself can only be deleted once its children are gone.
            if(!appDir.delete()){
                Log.i("Constraints", "删除目录失败 ");
                result=ResultCode.SAR_FAIL;
                return result;
            }
                return result;

        }
    }

    @Override
    public ILocalApplication SKF_OpenApplication(String appName) throws SecureCoreException {
        // Returns an application object for an existing directory. If one with the same name is
        // already in openList, that instance is returned, so repeated opens share it.
        Boolean appNameFlag = applicationAndContainerUtils.parseApplicationName(appName);

        if (!initFlag) {
            throw new SecureCoreException(ResultCode.SAR_NOTINITIALIZEERR.value());
        }

        if (appName == null || !appNameFlag) { // 传入数据非空验证
            throw new SecureCoreException(ResultCode.SAR_INVALIDPARAMERR.value());
        }

            File appDir = new File(filePath, appName);
        if (!appDir.exists()) { // 判断应用是否存在
            throw new SecureCoreException(ResultCode.SAR_APPLICATIONNOTEXISTS.value());
        }else {
            Log.i("Constraints", "SKF_OpenApplication: 文件夹存在");
        }

        // Built before the open-list lookup. When an existing entry matches, this new object stays
        // only in returndemo and is not added to the list.
        returndemo = new ILocalApplicationimp(appName, filePath,context,serverInfo);

        // Same capacity rule as creation: prune stale entries above 16, and fail if the list is
        // still over 16.
        if(openList.size()>16){
            for(ILocalApplicationimp it:new ArrayList<>(openList)) {
                if(it.applicationDir==null){
                    openList.remove(it);
                }
            }
            if (openList.size()>16){
                Log.i("Constraints", "SKF_OpenApplication: 打开数量已达到上限");
                throw new SecureCoreException(ResultCode.SAR_FILEERR.value());
            }
        }
        // 已打开的应用直接返回
        for(ILocalApplicationimp it:new ArrayList<>(openList)) {
            // Null entries and entries whose applicationDir was cleared are dropped while
            // searching.
            if(it==null||it.applicationDir==null){
                openList.remove(it);
                continue;
            }
            if(it.applicationDir.getName().equals(appName)){
                return it;
            }
        }
        openList.add((ILocalApplicationimp) returndemo);
        return returndemo;
    }

    @Override
    public byte[] SKF_GenRandom(int iRandomLen) {
        // A zero length yields an empty array. A negative length throws NegativeArraySizeException
        // from the array allocation.
        byte[] random_ = new byte[iRandomLen];
        new SecureRandom().nextBytes(random_);
        return random_;
    }

    @Override
    public ECCKeyPairBlob generateECCKeyPair() throws SecureCoreException {
        // The key pair comes from SM2Utils as three values: a public point and two private
        // components.
        SM2Utils sm2signature = new SM2Utils();
        PKI_DATA pubkeydata=new PKI_DATA();
        PKI_DATA prikeydata=new PKI_DATA();
        PKI_DATA random=new PKI_DATA();
        sm2signature.generateKeyPair(pubkeydata,prikeydata,random);
        ECCKeyPairBlob eccKeyPairBlob=new ECCKeyPairBlob();
        // 去掉公钥首字节后分为X、Y坐标
        byte[] pubkeyxy = pubkeydata.getValue();
        byte[] pubkeyxy0 = new byte[pubkeyxy.length-1];
        System.arraycopy(pubkeyxy, 1, pubkeyxy0, 0, pubkeyxy.length-1);
        int coordinateLength=pubkeyxy0.length/2;
        byte[]  xCoordinate = new byte[coordinateLength];
        byte[]  yCoordinate = new byte[coordinateLength];
        System.arraycopy(pubkeyxy0, 0, xCoordinate, 0, coordinateLength);
        System.arraycopy(pubkeyxy0, coordinateLength, yCoordinate, 0, coordinateLength);
        eccKeyPairBlob.getPublicKey().setXCoordinate(xCoordinate);
        eccKeyPairBlob.getPublicKey().setYCoordinate(yCoordinate);
        byte[] prikey = prikeydata.getValue();
        if (prikeydata.getValue().length==33){
            byte[] prikey0 = new byte[prikey.length-1];
            System.arraycopy(prikey, 1, prikey0, 0, prikey.length-1);
        }
        // prikeydata、random 是两个分量 d1、d2，完整私钥 d = (d1·d2)^-1 - 1
        eccKeyPairBlob.setPrivateKey(org.bouncycastle.util.BigIntegers.asUnsignedByteArray(32, new BigInteger(1, prikeydata.getValue()).multiply(new BigInteger(1, random.getValue())).modInverse(SM2.Instance().ecc_n).subtract(BigInteger.ONE).mod(SM2.Instance().ecc_n)));

        return eccKeyPairBlob;
    }

    @Override
    public ResultCode SKF_ECCVerify(ECCPublicKeyBlob public_key, byte[] hash_value, ECCSignatureBlob signature_value) {
        if(!initFlag){
            return ResultCode.SAR_NOTINITIALIZEERR;
        }//是否初始化判断
        // The key is checked through its toString form, which later code treats as a hex string of
        // the point.
        if(public_key==null||public_key.toString()==null||public_key.toString().length()==0){
            return ResultCode.SAR_OBJERR;
        }//公钥输入判断
        if(hash_value==null||hash_value.length==0){
            return ResultCode.SAR_OBJERR;
        }//明文输入判断
        if(signature_value==null||signature_value.getSigndata().getSize()==0){
            return ResultCode.SAR_OBJERR;
        }//签名值判断
        String public_key_string=public_key.toString();
        String signature_value_string=HextoString.bytes2string(signature_value.getSigndata().getValue());
        // Accepts 128 hex characters (X and Y only) or 130 characters that already include a
        // prefix byte.
        if(public_key_string.length()>130||public_key_string.length()<128){
            return ResultCode.SAR_INVALIDPARAMERR;
        }//公钥长度判断
        // Only a 32-byte hash is accepted. Message hashing is done by SKF_ECCHashAndVerify.
        if(hash_value.length!=32){
            return ResultCode.SAR_INVALIDPARAMERR;
        }//明文长度判断
        // 128 hex characters correspond to a 64-byte signature.
        if(signature_value_string.length()!=128){
            return ResultCode.SAR_INVALIDPARAMERR;
        }//签名长度判断
        // Adds the uncompressed-point prefix "04" so that both accepted lengths become the same
        // 65-byte encoding.
        public_key_string= (public_key_string.length()==128)?("04"+public_key_string):public_key_string;
        PKI_DATA hashdata=new PKI_DATA(hash_value);
        PKI_DATA publicKey=new PKI_DATA(HextoString.string2bytes(public_key_string));
        PKI_DATA sigeddata=signature_value.getSigndata();
        SM2 sm2signature = SM2.Instance();
        int result = 1;

        try{
            // verifySignData reports a valid signature as 0. Any other value, or an IOException,
            // gives SAR_FAIL.
            result=sm2signature.sm2Sign.verifySignData(hashdata, publicKey,sigeddata);
            Log.i("Constraints", "SKF_ECCVerify: 验签结果："+result);

            if(result==0){
                return ResultCode.SAR_OK;
                //验签是否正确
            }
        }catch (IOException e){
            e.printStackTrace();
            return ResultCode.SAR_FAIL;
        }
        return ResultCode.SAR_FAIL;

    }

    @Override
    public ResultCode SKF_RSAVerify(RSAPublicKeyBlob rsaPublicKeyBlob, byte[] bytes, byte[] bytes1) {
        return null;
    }

    @Override
    public ResultCode SKF_ECCHashAndVerify(ECCPublicKeyBlob blob, byte[] bytes, ECCSignatureBlob eccSignatureBlob) {
        // Hashes the message with SM3 together with the public key and a fixed user ID, then
        // verifies the digest through SKF_ECCVerify, which repeats the init and length checks.
        CoreLib coreLib=new CoreLib();
        if(!initFlag){
            return ResultCode.SAR_NOTINITIALIZEERR;
        }//是否初始化判断
        if(blob==null){
            return ResultCode.SAR_OBJERR;
        }//公钥输入判断
        if(bytes==null||bytes.length==0){
            return ResultCode.SAR_OBJERR;
        }//消息数据输入判断

        String str_x = HextoString.bytes2string(blob.getXCoordinate());
        String str_y = HextoString.bytes2string(blob.getYCoordinate());
        // Builds the key buffer that SDF_Hash expects: a fixed hex header and zero padding placed
        // before each hex coordinate.
        String pubKey="000100000000000000000000000000000000000000000000000000000000000000000000"+str_x+"0000000000000000000000000000000000000000000000000000000000000000"+str_y;
        String userId="1234567812345678";
        PKI_DATA userIddata=new PKI_DATA(userId);
        PKI_DATA messagedata=new PKI_DATA(bytes);
        PKI_DATA hashValue=new PKI_DATA();
        PKI_DATA pubkeydata=new PKI_DATA(HextoString.string2bytes(pubKey));
        // The digest is written into hashValue, and its value is what gets verified.
        coreLib.SDF_Hash(0,Algorithm.SGD_SM3.value(),pubkeydata,userIddata,messagedata,hashValue);
        return SKF_ECCVerify(blob,hashValue.getValue(),eccSignatureBlob);
    }

    @Override
    public ResultCode SKF_ExtECCEncrypt(ECCPublicKeyBlob eccPublicKeyBlob, byte[] bytes, ECCCipherBlob eccCipherBlob) {

        // Encrypts with a caller-supplied public key. The key format rules are the same as in
        // SKF_ECCVerify: 128 or 130 hex characters, with "04" added to the shorter form.
        String public_key_string=eccPublicKeyBlob.toString();
        if(!initFlag){
            return ResultCode.SAR_NOTINITIALIZEERR;
        }//是否初始化判断
        if(eccPublicKeyBlob.toString()==null||eccPublicKeyBlob.toString().length()==0){
            return ResultCode.SAR_OBJERR;
        }//公钥输入判断
        if(bytes==null||bytes.length==0){
            return ResultCode.SAR_OBJERR;
        }//明文输入判断
        if(eccCipherBlob==null){
            return ResultCode.SAR_OBJERR;
        }//密文存放值
        if(public_key_string.length()>130||public_key_string.length()<128){
            return ResultCode.SAR_INVALIDPARAMERR;
        }//公钥长度判断
        public_key_string= (public_key_string.length()==128)?("04"+public_key_string):public_key_string;
        SM2 sm2signature = SM2.Instance();
        byte[] public_key=HextoString.string2bytes(public_key_string);
        try{
            SignJni signJni = new SignJni();
            PKI_DATA binsourceData=new PKI_DATA(bytes);
            PKI_DATA resultData=new PKI_DATA();
            PKI_DATA pubKey=new PKI_DATA(public_key);
            // Encryption runs through SignJni with a fixed algorithm identifier. The resulting
            // bytes become the cipher in the caller's blob.
            signJni.SDF_ExternalEncrypt_ECC(0, 0x00020100,pubKey, binsourceData, resultData);
            eccCipherBlob.setCipher(resultData.getValue());
            return ResultCode.SAR_OK;
        }catch (Throwable throwable){
            throwable.printStackTrace();
        }
        return ResultCode.SAR_ENCRYPTERR;
    }

    @Override
    public IHash SKF_DigestInit(long l, ECCPublicKeyBlob eccPublicKeyBlob, byte[] bytes) throws SecureCoreException {
        // Each call returns a new hash object built from the key blob and the extra bytes, with no
        // initialization check.
        return new IHashImp(eccPublicKeyBlob,bytes);
    }

    @Override
    public byte[] SM2Decrypt(byte[] prikey, byte[] cryptogram) throws SecureCoreException {
        if (prikey == null || prikey.length == 0) return null;
        // The ciphertext layout is C1 (65 bytes), then C2, then C3 (32 bytes), so anything shorter
        // than 97 bytes is rejected with null.
        if (cryptogram == null || cryptogram.length < 97) return null;
        String encryptedData = Util.byteToHex(cryptogram);
        //分解加密字串：C1 | C2 | C3
        byte[] c1Bytes = Util.hexToByte(encryptedData.substring(0, 130));
        // The work is done in hex characters, two per byte. For a 100-byte cryptogram, C1 is
        // characters 0–129, c2Length is (100−97)·2 = 6, so C2 is characters 130–135 and C3 is
        // 136–199, which is 32 bytes.
        int c2Length = (cryptogram.length-97)*2;
        int c2End = c2Length+130;
        byte[] c2Bytes = Util.hexToByte(encryptedData.substring(130, c2End));
        byte[] c3Bytes = Util.hexToByte(encryptedData.substring(c2End, c2Length+194));


        SM2 sm2 = SM2.Instance();
        BigInteger userD = new BigInteger(1, prikey);

        //通过C1实体字节来生成ECPoint
        ECPoint c1 = sm2.ecc_curve.decodePoint(c1Bytes);
        Cipher cipher = new Cipher();
        // The calls run in a set order. Init_dec derives the state from the private key and C1,
        // Decrypt is applied to the C2 array, and Dofinal fills computedC3.
        cipher.Init_dec(userD, c1);
        cipher.Decrypt(c2Bytes);
        byte[] computedC3 = new byte[c3Bytes.length];
        cipher.Dofinal(computedC3);
        // A mismatch between the computed and received C3 returns null rather than the data.
        if (!MessageDigest.isEqual(computedC3, c3Bytes)) return null;
        //返回解密结果
        return c2Bytes;
    }

}
