/*
 * Stand-in for the Youzan shop SDK's UserInfoEvent (com.youzan.sdk, not served by a registry): the
 * shop page asks who the user is; the app answers by syncing its user (YouzanSDK.syncRegisterUser).
 */
package com.youzan.sdk.web.event;

import com.youzan.sdk.web.bridge.IBridgeEnv;

public abstract class UserInfoEvent {
    public abstract void call(IBridgeEnv env);
}
