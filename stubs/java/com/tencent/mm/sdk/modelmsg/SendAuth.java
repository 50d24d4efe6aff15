// Stand-in for the old WeChat SDK's SendAuth (com.tencent.mm.sdk.modelmsg): the WeChat login
// request (scope and state as the app sets them).
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class SendAuth {

    public static class Req extends BaseReq {
        public String scope;
        public String state;
    }
}
