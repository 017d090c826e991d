/*
 * Stand-in for the buihha audiorecorder fork's Mp3Recorder (not served by a registry): a
 * microphone that records no sound. startRecording makes an empty file at the path and reports
 * the start (0) through the RecordCallBack, or -3 when the file cannot be made. The Handler gets
 * the input level (what 5, level in arg1): silence, the lowest level 1, once. stopRecording keeps
 * the (empty) file; cancel deletes it.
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
    private boolean recording;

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
        callBack.getType(STARTED);
        if (handler != null) {
            handler.obtainMessage(VOLUME, SILENCE_LEVEL, 0).sendToTarget();
        }
    }

    public String getPath() {
        return path;
    }

    public void stopRecording() {
        recording = false;
    }

    public void cancel() {
        stopRecording();
        new File(path).delete();
    }
}
