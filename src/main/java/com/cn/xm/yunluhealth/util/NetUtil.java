package com.cn.xm.yunluhealth.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/** Network state. */
public class NetUtil {
    /** True when a network is connected; otherwise tells the user and returns false. */
    public static boolean getNetWrokState(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info != null && info.isConnected()) return true;
        UIHelper.showToast(context, "网络连接不可用，请检查网络");
        return false;
    }
}
