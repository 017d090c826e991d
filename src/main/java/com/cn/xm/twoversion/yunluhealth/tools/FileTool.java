package com.cn.xm.twoversion.yunluhealth.tools;

import com.cn.xm.twoversion.yunluhealth.global.BaseApplication;

import java.io.File;

/** Where the app saves its files. */
public class FileTool {

    /** The directory for files of a type (2 = recorded audio, otherwise images), ending with "/". */
    public static String getSaveFilePath(int type) {
        File dir = new File(BaseApplication.mInstance.getFilesDir(), type == 2 ? "record" : "image");
        dir.mkdirs();
        return dir.getAbsolutePath() + "/";
    }
}
