package com.cn.xm.yunluhealth.util;

import android.content.Context;

import java.io.File;

/** Clears cached files. */
public class DataCleanManager {
    /** Deletes the downloaded voice files (Download keeps them in files/record/). */
    public static void cleanRecordFiles(Context context) {
        File[] files = new File(context.getFilesDir(), "record").listFiles();
        if (files == null) return;
        for (File f : files) {
            if (f.isFile()) f.delete();
        }
    }
}
