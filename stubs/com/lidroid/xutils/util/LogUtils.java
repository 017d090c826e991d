package com.lidroid.xutils.util;

import android.util.Log;

/**
 * Stand-in for the xUtils 2 logger: writes to android.util.Log, tagged with the calling class.
 */
public class LogUtils {

    public static void e(String msg) {
        Log.e(callerTag(), String.valueOf(msg));
    }

    public static void i(String msg) {
        Log.i(callerTag(), String.valueOf(msg));
    }

    private static String callerTag() {
        StackTraceElement caller = new Throwable().getStackTrace()[2];
        String name = caller.getClassName();
        return name.substring(name.lastIndexOf('.') + 1) + "." + caller.getMethodName();
    }
}
