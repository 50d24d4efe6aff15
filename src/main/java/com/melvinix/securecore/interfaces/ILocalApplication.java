/*
 * Application handle from ILocalDevice that manages PINs and containers. PIN methods report their
 * outcome as a ResultCode and take a PLong for the retry count. The two methods returning
 * ILocalContainer throw SecureCoreException instead of returning a code.
 */
package com.melvinix.securecore.interfaces;

import com.melvinix.securecore.bean.PINInfo;
import com.melvinix.securecore.bean.PLong;
import com.melvinix.securecore.bean.ResultCode;
import com.melvinix.securecore.exception.SecureCoreException;
import java.util.List;

/**
 * 应用：PIN 管理与容器管理
 */
public interface ILocalApplication {

    ResultCode SKF_CloseApplication();

    ResultCode SKF_ChangePIN(long userType, String oldPIN, String newPIN, PLong retry);

    ResultCode SKF_VerifyPIN(long userType, String pin, PLong retry);

    ResultCode SKF_UnblockPIN(String adminPin, String newPin, PLong retry);

    ILocalContainer SKF_CreateContainer(String containerName) throws SecureCoreException;

    ResultCode SKF_DeleteContainer(String containerName);

    ResultCode SKF_EnumContainer(List<String> containerNameList);

    ILocalContainer SKF_OpenContainer(String containerName) throws SecureCoreException;

    ResultCode SKF_ClearSecureState();

    ResultCode SKF_GetPINInfo(long userType, PINInfo pinInfo);

    String getName();
}
