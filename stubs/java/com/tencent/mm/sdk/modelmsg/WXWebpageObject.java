// Stand-in for the old WeChat SDK's WXWebpageObject (com.tencent.mm.sdk.modelmsg): a shared web
// page link.
package com.tencent.mm.sdk.modelmsg;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {

    public String webpageUrl;
}
