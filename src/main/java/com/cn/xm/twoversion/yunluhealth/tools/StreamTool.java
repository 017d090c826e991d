package com.cn.xm.twoversion.yunluhealth.tools;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import com.cn.xm.twoversion.yunluhealth.global.BaseApplication;

import java.io.ByteArrayOutputStream;

/** Resource and bitmap conversions. */
public class StreamTool {

    private static final StreamTool instance = new StreamTool();

    public static StreamTool getInstance() {
        return instance;
    }

    public int resourceToColor(int colorRes) {
        return ContextCompat.getColor(BaseApplication.mInstance, colorRes);
    }

    public Drawable resourceToDrawable(int drawableRes) {
        return ContextCompat.getDrawable(BaseApplication.mInstance, drawableRes);
    }

    /**
     * The bitmap encoded as PNG when fileName contains "png" (any case), otherwise as JPEG; with
     * recycle the bitmap is recycled afterwards.
     */
    public byte[] bmpToByteArray(Bitmap bmp, boolean recycle, String fileName) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        boolean png = fileName != null && fileName.toLowerCase().contains("png");
        bmp.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 100, out);
        if (recycle) {
            bmp.recycle();
        }
        return out.toByteArray();
    }
}
