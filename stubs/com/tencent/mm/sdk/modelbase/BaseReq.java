/*
 * Stand-in for the WeChat SDK's BaseReq (com.tencent.mm.sdk, not served by a registry; there is
 * no WeChat app here): a request the app hands to IWXAPI.sendReq.
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {

    /** Lets the caller match a response to its request. */
    public String transaction;

    /** Whether the request carries what WeChat needs to act on it. */
    public abstract boolean checkArgs();
}
