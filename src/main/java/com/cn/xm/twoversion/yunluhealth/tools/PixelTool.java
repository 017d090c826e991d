package com.cn.xm.twoversion.yunluhealth.tools;

import com.cn.xm.twoversion.yunluhealth.global.BaseApplication;

/** dp to px on this screen. */
public class PixelTool {

    public static int dp2px(float dp) {
        return (int) (dp * BaseApplication.mInstance.getResources().getDisplayMetrics().density + 0.5f);
    }
}
