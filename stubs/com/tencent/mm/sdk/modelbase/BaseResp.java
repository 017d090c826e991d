/*
 * Stand-in for the WeChat SDK's BaseResp (com.tencent.mm.sdk, not served by a registry; there is
 * no WeChat app here): the answer to a request, delivered through IWXAPI.handleIntent.
 */
package com.tencent.mm.sdk.modelbase;

public class BaseResp {

    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_COMM = -1;
        int ERR_USER_CANCEL = -2;
        int ERR_SENT_FAILED = -3;
        int ERR_AUTH_DENIED = -4;
    }

    public int errCode;
    public String transaction;
}
