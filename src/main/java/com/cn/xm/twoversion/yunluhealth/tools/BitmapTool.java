package com.cn.xm.twoversion.yunluhealth.tools;

import android.graphics.Bitmap;

/** Bitmap helpers. */
public class BitmapTool {

    private static final BitmapTool instance = new BitmapTool();

    public static BitmapTool getInstance() {
        return instance;
    }

    /** A copy of src scaled to width x height; filter smooths the scaling. */
    public Bitmap getBitmap(Bitmap src, int width, int height, boolean filter) {
        return Bitmap.createScaledBitmap(src, width, height, filter);
    }
}
