/*
 * Stand-in for the buihha audiorecorder fork's Mp3Recorder (not served by a registry): a
 * microphone that hears silence. startRecording makes an empty file at the path and reports
 * the start (0) through the RecordCallBack, or -3 when the file cannot be made. The Handler gets
 * the input level (what 5, level in arg1): silence, the lowest level 1, once. stopRecording writes
 * the recording into the file: silent MP3 frames (MPEG-1 Layer III, 128 kbit/s, 44.1 kHz, 38 a
 * second) for the time recorded, at least one; cancel deletes it.
 */
package com.buihha.audiorecorder;

import android.os.Handler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class Mp3Recorder {

    private static final int STARTED = 0;
    private static final int VOLUME = 5;
    private static final int ERROR = -3;
    private static final int SILENCE_LEVEL = 1;

    public interface RecordCallBack {
        void getType(int type);
    }

    private final String path;
    private final Handler handler;
    private static final int FRAME = 417;
    private static final int FRAMES_PER_SECOND = 38;

    private boolean recording;
    private long startedAt;

    public Mp3Recorder(String path, Handler handler) {
        this.path = path;
        this.handler = handler;
    }

    public void startRecording(RecordCallBack callBack) throws IOException {
        if (recording) {
            return;
        }
        File file = new File(path);
        File dir = file.getParentFile();
        try {
            if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
                throw new IOException("cannot make " + dir);
            }
            new FileOutputStream(file).close();
        } catch (IOException e) {
            callBack.getType(ERROR);
            throw e;
        }
        recording = true;
        startedAt = System.currentTimeMillis();
        callBack.getType(STARTED);
        if (handler != null) {
            handler.obtainMessage(VOLUME, SILENCE_LEVEL, 0).sendToTarget();
        }
    }

    public String getPath() {
        return path;
    }

    public void stopRecording() {
        if (!recording) {
            return;
        }
        recording = false;
        int frames = (int) Math.max(1, (System.currentTimeMillis() - startedAt) * FRAMES_PER_SECOND / 1000);
        byte[] silence = new byte[frames * FRAME];
        for (int f = 0; f < frames; f++) {
            silence[f * FRAME] = (byte) 0xFF;
            silence[f * FRAME + 1] = (byte) 0xFB;
            silence[f * FRAME + 2] = (byte) 0x90;
            silence[f * FRAME + 3] = (byte) 0xC4;
        }
        try {
            FileOutputStream out = new FileOutputStream(path);
            try {
                out.write(silence);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            // its folder is gone: there is nothing to keep
        }
    }

    public void cancel() {
        stopRecording();
        new File(path).delete();
    }
}
