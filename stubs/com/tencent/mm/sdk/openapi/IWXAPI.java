/*
 * Stand-in for the WeChat SDK's IWXAPI (com.tencent.mm.sdk, not served by a registry; there is no
 * WeChat app here): the app's handle on WeChat.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {
    boolean registerApp(String appId);

    boolean isWXAppInstalled();

    /** Hands a request to WeChat; false when it was not sent. */
    boolean sendReq(BaseReq req);

    /** Delivers the answer WeChat put in an intent; false when the intent holds none. */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
