// Stand-in for the old WeChat SDK's PayReq (com.tencent.mm.sdk.modelpay): a WeChat Pay request.
// Sent through the stand-in IWXAPI it is refused (sendReq answers false): nothing is paid.
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class PayReq extends BaseReq {

    public String appId;
    public String partnerId;
    public String prepayId;
    public String packageValue;
    public String nonceStr;
    public String timeStamp;
    public String sign;
}
