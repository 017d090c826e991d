/*
 * Stand-in for the WeChat SDK's WXWebpageObject (com.tencent.mm.sdk, not served by a registry;
 * there is no WeChat app here): a shared web page link.
 */
package com.tencent.mm.sdk.modelmsg;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {

    public String webpageUrl;

    @Override
    public boolean checkArgs() {
        return webpageUrl != null && webpageUrl.length() > 0 && webpageUrl.length() <= 10240;
    }
}
