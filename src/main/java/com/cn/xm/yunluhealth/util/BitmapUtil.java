/*
 * Writes a bitmap as a JPEG under a fixed folder on external storage and returns its absolute
 * path, or "" when storage is missing or any step fails; the other method recycles a bitmap once.
 */
package com.cn.xm.yunluhealth.util;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Saving and freeing bitmaps. */
public class BitmapUtil {
    /** Saves as JPEG on external storage and returns the path; "" when it cannot be written. */
    public static String saveBitmap(Bitmap bitmap) {
        if (bitmap == null || !Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) return "";
        File dir = new File(Environment.getExternalStorageDirectory(), "yunluhealth/images");
        if (!dir.isDirectory() && !dir.mkdirs()) return "";
        // Names come from the clock in milliseconds, so two saves in the same millisecond share
        // one file.
        File file = new File(dir, System.currentTimeMillis() + ".jpg");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)) return "";
            return file.getAbsolutePath();
        } catch (IOException e) {
            return "";
        } finally {
            // The stream is closed on every return path, including the ones that return "".
            if (out != null) try {
                out.close();
            } catch (IOException ignored) {
            }
        }
    }

    public static void releaseBitmap(Bitmap bitmap) {
        // Skipping bitmaps already recycled makes repeated calls harmless.
        if (bitmap != null && !bitmap.isRecycled()) bitmap.recycle();
    }
}
