package com.melvinix.securecore.utils;

import com.melvinix.securecore.bean.ResultCode;
import com.melvinix.securecore.bean.returnData;

/**
 * 服务端应答的通信层检查
 */
public class HttpInfo {

    /**
     * @return 应答完整（有报文头和错误码）时为 SAR_OK，否则为 SAR_SERVERCOMMERR；
     * 业务错误码由调用方再判断
     */
    public static ResultCode parseHttpErrorCode(returnData data) {
        if (data == null || data.getMessage_header() == null || data.getMessage_header().getErrorCode() == null) {
            return ResultCode.SAR_SERVERCOMMERR;
        }
        return ResultCode.SAR_OK;
    }
}
