/*
 * Answers two yes/no questions about the device through the application context held in
 * BaseApplication.mInstance. Both work from any class, but only after the application's onCreate
 * has set that field.
 */
package com.cn.xm.twoversion.yunluhealth.tools;

import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.cn.xm.twoversion.yunluhealth.global.BaseApplication;

/** App-wide checks that need no caller context. */
public class AppTool {

    /** Whether a service of this class name is running. */
    public static boolean isServiceRunning(String className) {
        ActivityManager am = (ActivityManager) BaseApplication.mInstance.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for every running service; the match is on the full class name,
        // exact and case-sensitive.
        for (ActivityManager.RunningServiceInfo info : am.getRunningServices(Integer.MAX_VALUE)) {
            if (info.service.getClassName().equals(className)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) BaseApplication.mInstance.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // No active network gives null, which reads as false.
        return info != null && info.isConnected();
    }
}
