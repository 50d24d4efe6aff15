/*
 * Manages one application directory on local storage: it checks and changes the application's PINs
 * together with a remote server, and creates, opens, lists and deletes the container
 * subdirectories inside it. For a user PIN the SM3 hash is split in two: the first half is kept
 * locally through ApplicationAndContainerUtils and the second half is checked by the server, while
 * an admin PIN hash goes to the server whole. The error and remaining-retry counters are read from
 * the application directory before each PIN request and written back after it. applicationDir
 * doubles as the open flag: SKF_CloseApplication clears it, and most operations check it first.
 * Handles returned by create and open are tracked in openContainerList, which is pruned of closed
 * entries and capped.
 */
package com.melvinix.securecore.interfaces.interfaceimp;

import android.content.Context;
import android.util.Log;

import com.melvinix.securecore.bean.HttpCode;
import com.melvinix.securecore.bean.Message;
import com.melvinix.securecore.bean.PINInfo;
import com.melvinix.securecore.bean.PLong;
import com.melvinix.securecore.bean.ResultCode;
import com.melvinix.securecore.bean.ServerInfo;
import com.melvinix.securecore.bean.returnData;
import com.melvinix.securecore.exception.SecureCoreException;
import com.melvinix.securecore.interfaces.ILocalApplication;
import com.melvinix.securecore.interfaces.ILocalContainer;
import com.melvinix.securecore.utils.ApplicationAndContainerUtils;
import com.melvinix.securecore.utils.HttpInfo;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 本地应用实现类
 */
public class ILocalApplicationimp implements ILocalApplication {

    private Context context=null;
    private ServerInfo serverInfo=null;

    /**
     * Non-null while the application is open and set to null by SKF_CloseApplication. After that
     * the PIN methods and delete return SAR_ALREADYCLOSED, create and open throw with that code,
     * and SKF_EnumContainer returns SAR_NOTINITIALIZEERR.
     */
    public File applicationDir = null;
    String TAG = "ILocalApplicationimp";
    String applicationName = "";
    ApplicationAndContainerUtils applicationAndContainerUtils = new ApplicationAndContainerUtils();
    /**
     * Container handles handed out by create and open. An entry whose containerDir is null counts
     * as closed and is dropped whenever the list is pruned or scanned by SKF_DeleteContainer.
     */
    List<ILocalContainerimp>  openContainerList = new ArrayList<>(16);
    ILocalContainer returnObject;
    /**
     * Remaining-retry count written back after a successful SKF_UnblockPIN, with the error count
     * reset to 0 at the same time.
     */
    public static int RetryTime=6;


    private ILocalApplicationimp(){}

    /**
     * Succeeds only if baseDir/applicationName already exists as a directory; otherwise it throws
     * with SAR_APPLICATIONNAMEINVALID. The stored name is the directory's last path element, so a
     * name such as "a/b" is kept as "b".
     */
    public ILocalApplicationimp(String applicationName,String baseDir,Context context,ServerInfo serverInfo) throws SecureCoreException {

        applicationDir = new File(baseDir,applicationName);
                if (applicationDir.isDirectory()){

                    //实例化成功
                    this.applicationName = applicationDir.getName();
                    this.context=context;
                    this.serverInfo=serverInfo;

                }else {
                    throw new SecureCoreException(ResultCode.SAR_APPLICATIONNAMEINVALID.value());
                }
    }


    /**
     * 关闭应用接口，释放实例空间
     * @return 成功后返回SAR_OK，需要对关闭失败的情况进行处理
     */
    @Override
    public ResultCode SKF_CloseApplication()  {

        // Only clears applicationDir; container handles already opened from this application and
        // the openContainerList are not touched here.
        applicationDir = null;
        return ResultCode.SAR_OK;
    }
    /**
     * 修改当前应用下的PIN PUK等口令
     * @param userType PIN的类型
     * @param oldPIN 旧的口令值
     * @param newPIN 新的口令值
     * @param retry 出错时返回重试次数
     * @return 成功后返回SAR_OK，需要对修改过程中的重试次数错误进行处理
     */
    @Override
    public ResultCode SKF_ChangePIN(long userType, String oldPIN, String newPIN, PLong retry)  {

        //主动检查当前应用实例是否被关闭
        if (applicationDir == null) {
            return ResultCode.SAR_ALREADYCLOSED;
        }

        //获取PIN的锁死次数
        int[] retryCount=applicationAndContainerUtils.RetryCount(applicationDir.getAbsolutePath());

        //初始化请求体
        Message message = new Message();
        // Header for the change request: business id "12", plus the version, auth code and app id
        // from HttpCode. Verify uses "11" or "18" and unblock uses "13" with the same three
        // HttpCode fields.
        message.getHeader().setBuss_id("12");
        message.getHeader().setVersion(HttpCode.getVersion());
        message.getHeader().setAuth_Code(HttpCode.getAuth_Code());
        message.getHeader().setApp_id(HttpCode.getApp_id());
        Log.i(TAG, "SKF_ChangePIN: applicationDir.getAbsolutePath()："+applicationDir.getAbsolutePath());

        //获取PIN_ID
        String PIN_ID=applicationAndContainerUtils.getPIN_ID(applicationDir.getAbsolutePath());
        message.getContent().setPIN_ID(PIN_ID);

        //对新口令做SM3运算
        String HashNewPIN=applicationAndContainerUtils.HashDataWithnotPubKey(newPIN);

        // Carries the old-PIN value that the server checks: the full hash for the admin PIN
        // (userType 0) and only the second half for any other userType. At the end it is also
        // copied into the OldPIN field.
        String oldPINRemote;
        //如果是管理员口令
        if (userType==0){
            //对旧口令做SM3运算
            oldPINRemote=applicationAndContainerUtils.HashDataWithnotPubKey(oldPIN);
            message.getContent().setAdminPIN(oldPINRemote);
            message.getContent().setPinType("ADMIN_TYPE");
            message.getContent().setNewPIN(HashNewPIN);
        }else {

            //判断锁死状态
            if (retryCount[1]==0){

                // The user PIN is locked when the stored remaining count (retryCount[1]) is 0;
                // retry then reports 0 and the server is not contacted. The admin path has no such
                // check.
                retry.setRetryTime(retryCount[1]);
                return ResultCode.SAR_PINLOCKED;
            }

            //对旧口令做SM3运算后取后一半发送给服务器
            String HashOldPIN=applicationAndContainerUtils.HashDataWithnotPubKey(oldPIN);
            // For a 64-character hash, characters 32 to 63 go to the server here, while characters
            // 0 to 31 are the half kept locally. The new PIN hash is split the same way just
            // below.
            oldPINRemote=HashOldPIN.substring(HashOldPIN.length()/2);
            message.getContent().setUserPIN(oldPINRemote);
            message.getContent().setPinType("USER_TYPE");

            //取一半放服务器
            String HashnewPINRemote=HashNewPIN.substring(HashNewPIN.length()/2);
            message.getContent().setNewPIN(HashnewPINRemote);
        }
        message.getContent().setOldPIN(oldPINRemote);


        //发送请求
        String returnMsg=applicationAndContainerUtils.sendMessageToServerInfo(serverInfo,message);

        // A null or empty reply means the send failed. It ends in SAR_SERVERCOMMERR without
        // touching the stored counters.
        if (returnMsg != null && !returnMsg.isEmpty()) {
            try {
                Gson g = new Gson();
                //解析返回值
                returnData returnMessageObj = g.fromJson(returnMsg, returnData.class);
                Log.i(TAG, "SKF_ChangePIN: 服务端返回值："+returnMsg);
                //解析网络错误码
                ResultCode resultCode = HttpInfo.parseHttpErrorCode(returnMessageObj);
                // A non-zero code from HttpInfo.parseHttpErrorCode is returned as is, with the
                // counters and retry left unchanged.
                if (resultCode.value()!=0){

                    return resultCode;
                }else {

                    //解析通讯错误码
                    String errorCode = returnMessageObj.getMessage_header().getErrorCode();
                    // Only error code "0" counts as success; any other code is treated as a wrong
                    // old PIN.
                    if (errorCode.equals("0")){

                        //写入新的口令哈希，并保留当前的错误次数和剩余次数
                        //截取应当存储至本地的一半作为新的本地口令哈希
                        String HashnewPINlocal=HashNewPIN.substring(0,HashNewPIN.length()/2);
                        // Only a user PIN has a local half to rewrite. storePIN is given the
                        // existing error and remaining counts, so a successful change does not
                        // reset them.
                        if (userType!=0){
                            applicationAndContainerUtils.storePIN(applicationDir.getAbsolutePath(),HashnewPINlocal,retryCount[0],retryCount[1]);
                        }
                        //存储正确后返回SAR_OK
                        retry.setRetryTime(retryCount[1]);
                        return ResultCode.SAR_OK;
                    }else {

                        //口令错误次数加一，写入文件中param1，错误次数加一 param2 写入剩余重试次数
                        retry.setRetryTime(retryCount[1]-1);
                        // Any rejection, for either PIN type, adds one to the error count and
                        // removes one from the remaining count. For example, with counts 2 and 4
                        // stored, the file gets 3 and 3 and retry reports 3.
                        applicationAndContainerUtils.storeretryCount(applicationDir.getAbsolutePath(),retryCount[0]+1,retry.getRetryTime());
                        return ResultCode.SAR_PINERR;
                    }

                }
            } catch (Exception e) {

                // Parse failures land here and leave the counters as they were, including a reply
                // whose message header is absent, which makes getErrorCode throw.
                retry.setRetryTime(retryCount[1]);
                return ResultCode.SAR_SERVERCOMMERR;
            }
        }else {

            //发送失败返回值为server communication error
            return ResultCode.SAR_SERVERCOMMERR;
        }

    }

    /**
     * 校验当前应用下的用户PIN、管理员PIN是否正确
     * @param userType PIN的类型
     * @param pin 口令值
     * @param retry 返回重试次数
     * @return 成功后返回SAR_OK，需要对验证的结果进行处理
     */
    @Override
    public ResultCode SKF_VerifyPIN(long userType, String pin, PLong retry) {

        //初始化消息体
        Message message = new Message();
        //主动检查当前应用实例是否被关闭
        if (applicationDir == null) {
            return ResultCode.SAR_ALREADYCLOSED;
        }
        Log.i(TAG, "SKF_VerifyPIN: applicationDir.getAbsolutePath()："+applicationDir.getAbsolutePath());

        //查看当前口令的锁死状态
        int[] retryCount=applicationAndContainerUtils.RetryCount(applicationDir.getAbsolutePath());
        Log.i(TAG, "SKF_VerifyPIN: 错误次数："+retryCount[0]);
        Log.i(TAG, "SKF_VerifyPIN: 剩余次数："+retryCount[1]);
        // userType 0 selects the admin PIN: its full hash goes to the server under business id
        // "18", with no lock check and no local half. Any other value is a user PIN sent under id
        // "11".
        if (userType==0){

            //对管理员口令做SM3运算
            String HashAdminPIN=applicationAndContainerUtils.HashDataWithnotPubKey(pin);
            message.getHeader().setBuss_id("18");
            message.getContent().setAdminPIN(HashAdminPIN);
        }else {

            //判断是否已锁死，锁死则直接返回错误，未锁死则继续
            if (retryCount[1]==0){

                return ResultCode.SAR_PINLOCKED;
            }
            message.getHeader().setBuss_id("11");
            //获取本地存储的用户口令哈希
            String LocalPIN=applicationAndContainerUtils.getLocalPIN(applicationDir.getAbsolutePath());
            //对本地口令哈希校验，错误则返回错误，正确则继续
            String HashPIN=applicationAndContainerUtils.HashDataWithnotPubKey(pin);
            // The user PIN hash is split at half its length. The first half must equal the locally
            // stored half before anything is sent, and only the second half reaches the server.
            String HashLocalPIN=HashPIN.substring(0,HashPIN.length()/2);
            String HashRemotePIN=HashPIN.substring(HashPIN.length()/2);
            if (HashLocalPIN.equals(LocalPIN)){

                //将另外一半发送至服务器做校验
                message.getContent().setPIN(HashRemotePIN);
            }else {

                //写入文件中param1，错误次数加一 param2 写入剩余重试次数
                retry.setRetryTime(retryCount[1]-1);
                // A local mismatch counts as a failed attempt without any server call. For
                // example, with error count 1 and remaining 5 stored, the file gets 2 and 4, and
                // retry reports 4.
                applicationAndContainerUtils.storeretryCount(applicationDir.getAbsolutePath(),retryCount[0]+1,retry.getRetryTime());
                return ResultCode.SAR_PINERR;
            }
        }

        message.getHeader().setVersion("1");

        message.getHeader().setVersion(HttpCode.getVersion());
        message.getHeader().setAuth_Code(HttpCode.getAuth_Code());
        message.getHeader().setApp_id(HttpCode.getApp_id());

        //获取PIN_ID
        String PIN_ID=applicationAndContainerUtils.getPIN_ID(applicationDir.getAbsolutePath());
        message.getContent().setPIN_ID(PIN_ID);

        //发送到服务器做校验
        String returnMsg=applicationAndContainerUtils.sendMessageToServerInfo(serverInfo,message);

        if (returnMsg != null && !returnMsg.isEmpty()) {
            try {
                Gson g = new Gson();
                //解析返回值
                returnData returnMessageObj = g.fromJson(returnMsg, returnData.class);
                Log.i(TAG, "SKF_VerifyPIN: 服务端返回值："+returnMsg);
                //解析网络错误码
                ResultCode resultCode = HttpInfo.parseHttpErrorCode(returnMessageObj);
                if (resultCode.value()!=0){
                    return resultCode;
                }

                //解析通讯错误码
                String errorCode = returnMessageObj.getMessage_header().getErrorCode();
                // On success the stored counters are left as they are and retry is not written.
                if (errorCode.equals("0")){

                    return ResultCode.SAR_OK;
                }else {

                    // Only a user PIN rejected by the server costs a retry. An admin rejection
                    // returns SAR_PINERR with no count change.
                    if (userType!=0){
                        //口令错误次数加一，写入文件中param1，错误次数加一 param2 写入剩余重试次数
                        retry.setRetryTime(retryCount[1]-1);
                        applicationAndContainerUtils.storeretryCount(applicationDir.getAbsolutePath(),retryCount[0]+1,retry.getRetryTime());
                    }
                    return ResultCode.SAR_PINERR;
                }
            } catch (Exception e) {

                return ResultCode.SAR_SERVERCOMMERR;
            }
        }else {

            //发送失败返回值为server communication error
            return ResultCode.SAR_SERVERCOMMERR;
        }
    }

    /**
     * 解锁当前应用下的用户PIN
     * @param adminPin 管理员的口令
     * @param newPin 新的口令值
     * @param retry 出错时返回的错误次数
     * @return 成功后返回SAR_OK，需要对解锁结果进行处理
     */
    @Override
    public ResultCode SKF_UnblockPIN(String adminPin, String newPin, PLong retry) {

        //对新口令做SM3运算
        String HashnewPIN=applicationAndContainerUtils.HashDataWithnotPubKey(newPin);
        //截取应当存储至本地的一半作为新的本地口令哈希、一半作为新的远程口令哈希
        String HashnewPINlocal=HashnewPIN.substring(0,HashnewPIN.length()/2);
        // The new PIN hash is split as in SKF_VerifyPIN. The second half goes to the server now,
        // and the first half is stored locally only after the server replies with code "0".
        String HashnewPINRemote=HashnewPIN.substring(HashnewPIN.length()/2);

        //主动检查当前应用实例是否被关闭
        if (applicationDir == null) {
            return ResultCode.SAR_ALREADYCLOSED;
        }
        //获取当前口令剩余次数
        int[] retryCount=applicationAndContainerUtils.RetryCount(applicationDir.getAbsolutePath());
        //初始化请求体
        Message message = new Message();
        //设置请求头
        message.getHeader().setBuss_id("13");
        message.getHeader().setVersion(HttpCode.getVersion());
        message.getHeader().setAuth_Code(HttpCode.getAuth_Code());
        message.getHeader().setApp_id(HttpCode.getApp_id());
        //设置管理员口令
        message.getContent().setAdminPIN(applicationAndContainerUtils.HashDataWithnotPubKey(adminPin));
        //设置新用户口令
        message.getContent().setNewPIN(HashnewPINRemote);

        //获取PIN_ID
        String PIN_ID=applicationAndContainerUtils.getPIN_ID(applicationDir.getAbsolutePath());
        message.getContent().setPIN_ID(PIN_ID);

        //发送到服务器
        String returnMsg=applicationAndContainerUtils.sendMessageToServerInfo(serverInfo,message);

        if (returnMsg != null && !returnMsg.isEmpty()){
            try{
                Gson g = new Gson();
                //解析返回值
                returnData returnMessageObj = g.fromJson(returnMsg, returnData.class);
                Log.i(TAG, "SKF_VerifyPIN: 服务端返回值："+returnMsg);
                //解析网络错误码
                ResultCode resultCode = HttpInfo.parseHttpErrorCode(returnMessageObj);
                if (resultCode.value()!=0){
                    return resultCode;
                }else {
                    //解析通讯错误码
                    String errorCode = returnMessageObj.getMessage_header().getErrorCode();
                    if (errorCode.equals("0")) {

                        //做文件的写入
                        retry.setRetryTime(RetryTime);
                        // Writes the new local half and resets the counters to 0 errors and
                        // RetryTime remaining. This also lifts the lock that SKF_VerifyPIN and
                        // SKF_ChangePIN apply when the remaining count is 0.
                        applicationAndContainerUtils.storePIN(applicationDir.getAbsolutePath(),HashnewPINlocal,0,RetryTime);

                        return ResultCode.SAR_OK;
                    }else {

                        // A server-side rejection returns SAR_FAIL rather than SAR_PINERR and does
                        // not cost a retry; retry reports the unchanged remaining count.
                        retry.setRetryTime(retryCount[1]);
                        return ResultCode.SAR_FAIL;
                    }
                }
            }catch (Exception e){

                retry.setRetryTime(retryCount[1]);
                return ResultCode.SAR_SERVERCOMMERR;
            }
        }else {

            retry.setRetryTime(retryCount[1]);
            return ResultCode.SAR_SERVERCOMMERR;
        }
    }

    /**
     * 创建指定名称的容器，并返回容器句柄
     * @param containerName 容器名称
     * @return
     * @throws SecureCoreException
     */
    @Override
    public ILocalContainer SKF_CreateContainer(String containerName) throws SecureCoreException {

        //主动检查当前应用实例是否被关闭
        if (applicationDir == null) {

            throw new SecureCoreException(ResultCode.SAR_ALREADYCLOSED.value());
        }

        // A name that is null or rejected by parseContainerName is refused with
        // SAR_INVALIDPARAMERR before any file is touched.
        boolean judgeName= applicationAndContainerUtils.parseContainerName(containerName);

        //检查传入参数是否符合要求：
        if (containerName==null ||  !judgeName){

            throw new SecureCoreException(ResultCode.SAR_INVALIDPARAMERR.value());
        }

        // The container is a subdirectory named containerName directly under the application
        // directory. An existing file or directory of that name makes creation fail with
        // SAR_CONTAINERALREADYEXIST.
        File file  = new File(applicationDir,containerName);
        Log.i(TAG, "SKF_CreateContainer: filePath："+file.getPath()+file.getName());

        //如果文件已存在
        if (file.exists()){

            throw new SecureCoreException(ResultCode.SAR_CONTAINERALREADYEXIST.value());
        }

        //如果文件不存在，则创建
        try {
            file.mkdir();
        }catch (Throwable e){
            e.printStackTrace();
            throw new SecureCoreException(ResultCode.SAR_FILEERR.value(),ResultCode.SAR_FILEERR.toString());
        }
        Log.i(TAG, "SKF_CreateContainer: 创建文件的路径为："+file.getAbsolutePath());

        //返回的容器句柄
        ILocalContainerimp createdContainer=new ILocalContainerimp(containerName,applicationDir.getAbsolutePath(),this.context,serverInfo);

        //易错点
        if (openContainerList.size()>16){

            // Pruning only starts once the list holds more than 16 handles, so the list can reach
            // 17. At 16 the new handle is simply added. At 17, closed entries are removed, and if
            // 17 still remain, the just-created directory is deleted and SAR_FILEERR is thrown.
            Iterator<ILocalContainerimp> iterator = openContainerList.iterator();
            while (iterator.hasNext()){

                if (iterator.next().containerDir==null){

                    iterator.remove();
                }
            }

            if (openContainerList.size()>16){

                file.delete();
                throw new SecureCoreException(ResultCode.SAR_FILEERR.value());
            }
        }
        openContainerList.add(createdContainer);
        return createdContainer;
    }
    /**
     * 删除当前应用下的指定容器
     * @param containerName 要删除的容器名称
     * @return 成功后返回SAR_OK
     */
    @Override
    public ResultCode SKF_DeleteContainer(String containerName)  {

        Log.i(TAG, "SKF_DeleteContainer: 删除容器接口："+containerName);
        //主动检查当前应用实例是否被关闭
        if (applicationDir == null) {
            return ResultCode.SAR_ALREADYCLOSED;
        }


        //容器名为空
        if (containerName==null){

            return ResultCode.SAR_INVALIDPARAMERR;
        }else if (!(applicationAndContainerUtils.parseContainerName(containerName))){

            return ResultCode.SAR_INVALIDPARAMERR;

        }

        //如果容器文件夹不存在
        File containerFile = new File(applicationDir,containerName);
        if (!containerFile.exists()){
            return ResultCode.SAR_CONTAINERNOTEXIST;
        }

        // This scan runs only after the name and existence checks. It removes closed handles from
        // openContainerList as it goes, and a still-open handle whose directory name matches
        // blocks deletion with SAR_CONTAINERALREADYOPENED.
        Iterator<ILocalContainerimp> iterator = openContainerList.iterator();
        while (iterator.hasNext()){

            ILocalContainerimp iLocalContainerimp = iterator.next();
            //移除已关闭的容器，如果该容器已被打开则不能删除
            if (iLocalContainerimp.containerDir==null){

              iterator.remove();
            }else if (iLocalContainerimp.containerDir.getName().equals(containerName)){

                return ResultCode.SAR_CONTAINERALREADYOPENED;
            }
        }



        try {
            //删除该文件夹
            Log.i(TAG, "SKF_DeleteContainer: 删除目标："+containerFile.getAbsolutePath());
            // Only entries directly inside the container are deleted; a non-empty subdirectory
            // fails to delete and returns SAR_FAIL, while files removed before it stay removed. If
            // the container path is a plain file, listFiles returns null and the loop throws,
            // which the catch turns into SAR_FAIL.
            File[] files=containerFile.listFiles();
            for (File file:files){
                if(!(file.delete())){

                    return ResultCode.SAR_FAIL;
                }
            }
            if (!(containerFile.delete())){
                Log.i(TAG, "SKF_DeleteContainer: 删除失败");
                return ResultCode.SAR_FAIL;
            }

            return ResultCode.SAR_OK;
        }catch (Throwable e){
            e.printStackTrace();
            return ResultCode.SAR_FAIL;
        }
    }

    /**
     * 枚举当前应用下的容器
     * @param containerNameList 容器名称列表
     * @return 成功后返回SAR_OK
     */
    @Override
    public ResultCode SKF_EnumContainer(List<String> containerNameList) {

        //主动检查当前应用实例是否被关闭
        if (applicationDir==null){

            // A closed application reports SAR_NOTINITIALIZEERR here, whereas the other methods
            // use SAR_ALREADYCLOSED.
            return ResultCode.SAR_NOTINITIALIZEERR;
        }

        //检查传入参数是否正确
        if (containerNameList==null){

            return ResultCode.SAR_INVALIDPARAMERR;
        }

        // Names are appended to the caller's list without clearing it first. Only subdirectories
        // are listed, so plain files in the application directory are skipped.
        synchronized (this){
            File applicationFolder = new File(applicationDir.getAbsolutePath());
            File[] enumFiles = applicationFolder.listFiles();

            for (File childFile:enumFiles){

                if (childFile.isDirectory()){
                    containerNameList.add(childFile.getName());
                }
            }
        }

        return ResultCode.SAR_OK;
    }

    /**
     * 获取当前应用下的指定容器对象
     * @param containerName 容器名称
     * @return
     * @throws SecureCoreException
     */
    @Override
    public ILocalContainer SKF_OpenContainer(String containerName) throws SecureCoreException {

        //主动检查当前应用实例是否被关闭
        if (applicationDir == null) {

            throw new SecureCoreException(ResultCode.SAR_ALREADYCLOSED.value());
        }

        //检查传入参数是否符合要求：
        if (containerName==null){
            throw new SecureCoreException(ResultCode.SAR_INVALIDPARAMERR.value());
        }else if (!(applicationAndContainerUtils.parseContainerName(containerName))){

            throw new SecureCoreException(ResultCode.SAR_INVALIDPARAMERR.value());

        }

        //如果容器文件夹不存在
        File containerFile = new File(applicationDir,containerName);
        if (!containerFile.exists()){
            throw new SecureCoreException(ResultCode.SAR_CONTAINERNOTEXIST.value());
        }

        //返回的容器句柄

        ILocalContainerimp openedContainer=new ILocalContainerimp(containerName,applicationDir.getAbsolutePath(),this.context,serverInfo);

        // The prune-and-add step runs under the instance lock, with the same 17-entry ceiling as
        // SKF_CreateContainer, but it fails with SAR_REACHMAXCONTAINERCOUNT and no directory is
        // removed. Opening the same name twice yields two separate handles, and both are tracked.
        synchronized(this){
            if (openContainerList.size()>16){

                Iterator<ILocalContainerimp> iterator = openContainerList.iterator();
                while (iterator.hasNext()){

                    if (iterator.next().containerDir==null){

                        iterator.remove();
                    }
                }

                if (openContainerList.size()>16){

                    throw new SecureCoreException(ResultCode.SAR_REACHMAXCONTAINERCOUNT.value());
                }
            }
            openContainerList.add(openedContainer);
        }

        return openedContainer;
    }

    @Override
    public ResultCode SKF_ClearSecureState() {
        return null;
    }

    @Override
    public ResultCode SKF_GetPINInfo(long userType, PINInfo pinInfo) {
        return null;
    }

    @Override
    public String getName() {
        // Still returns the name after SKF_CloseApplication, since only applicationDir is cleared.
        return applicationName;
    }
}
