package com.cn.xm.yunluhealth.util;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;

import java.io.File;

/** Media files. */
public class FileUtils {
    private static final int MEDIA_TYPE_IMAGE = 1;

    /** A new file:// address on external storage for the camera (type 1 image .jpg, else .mp4); null without storage. */
    public static Uri getOutputMediaFileUri(int type) {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "yunluhealth");
        if (!dir.isDirectory() && !dir.mkdirs()) return null;
        String name = (type == MEDIA_TYPE_IMAGE ? "IMG_" : "VID_") + System.currentTimeMillis()
                + (type == MEDIA_TYPE_IMAGE ? ".jpg" : ".mp4");
        return Uri.fromFile(new File(dir, name));
    }

    /** Whether a local file exists at path (used for recorded and downloaded voice files). */
    public static boolean isExistsAPKFile(String path) {
        return path != null && new File(path).isFile();
    }

    /** Length of an audio file in whole seconds; 0 when it cannot be read. */
    public static int getDuration(Context context, String path) {
        MediaPlayer player = new MediaPlayer();
        try {
            player.setDataSource(path);
            player.prepare();
            return Math.round(player.getDuration() / 1000f);
        } catch (Exception e) {
            return 0;
        } finally {
            player.release();
        }
    }
}
