/*
 * Stand-in for the WeChat SDK's PayReq (com.tencent.mm.sdk, not served by a registry; there is no
 * WeChat app here): a payment request for an order the merchant has placed.
 */
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class PayReq extends BaseReq {

    public String appId;
    public String packageValue;
    public String nonceStr;
    public String timeStamp;
    /** The merchant's own order number, handed back with the answer. */
    public String extData;

    @Override
    public boolean checkArgs() {
        return appId != null && appId.length() > 0 && extData != null && extData.length() > 0
                && nonceStr != null && timeStamp != null;
    }
}
