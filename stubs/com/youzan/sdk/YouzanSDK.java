/*
 * Stand-in for the Youzan shop SDK's YouzanSDK (com.youzan.sdk, not served by a registry). There is
 * no Youzan shop service here, so signing a user in to the shop does nothing beyond remembering
 * which user the app synced, until logout; no request is made.
 */
package com.youzan.sdk;

import android.content.Context;
import android.webkit.WebView;

public class YouzanSDK {

    private static YouzanUser syncedUser;

    public static void syncRegisterUser(WebView webView, YouzanUser user) {
        syncedUser = user;
    }

    public static void userLogout(Context context) {
        syncedUser = null;
    }
}
