/*
 * Stand-in for the Youzan shop SDK's IBridgeEnv (com.youzan.sdk, not served by a registry): the
 * page environment handed to a bridge event; here the YouzanBrowser showing the page.
 */
package com.youzan.sdk.web.bridge;

public interface IBridgeEnv {
}
