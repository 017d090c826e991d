package com.cn.xm.twoversion.yunluhealth.tools;

import android.content.Context;

import com.cn.xm.twoversion.yunluhealth.global.BaseApplication;

/** Facts about the installed app. */
public class PhoneTool {

    /** The app's versionName, e.g. "2.3.1"; "0" when the package manager does not give one. */
    public static String getSoftwareVersionName() {
        Context ctx = BaseApplication.mInstance;
        try {
            String name = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName;
            return name != null ? name : "0";
        } catch (Exception e) {
            return "0";
        }
    }
}
