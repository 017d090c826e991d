/*
 * Downloads an audio URL into a timestamped file under the app's files directory on a background
 * thread, then reports the result through a callback. download() fixes the target path and
 * callback, downloadThread() streams the bytes and posts status codes, and the Handler turns codes
 * 12 and 13 into onSuccess and onFail.
 */
package com.cn.xm.yunluhealth.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Download {

    private DownloadCallback callback;
    private boolean cancelFlag = false;
    private String savePath = "";          // 保存路径
    private String saveFileName = "";

    /**
     * Created without a Looper argument, so it binds to the thread that constructs this object,
     * and callbacks run there; code 11 falls to default and is ignored.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 12: {  // 下载成功
                    callback.onSuccess(saveFileName);
                    break;
                }
                case 13: {  // 下载失败
                    callback.onFail("fail");
                    break;
                }
                default:
                    break;
            }
        }
    };


    public void download(Context context, DownloadCallback callback, String ypUrl) {
        Date d = new Date();
        SimpleDateFormat  sdf = new SimpleDateFormat ("yyyyMMdd", Locale.CHINA);
        savePath = context.getFilesDir()+"/record/";
        long time = d.getTime();
        // The name is the current epoch millis plus the URL's extension, e.g. 1700000000000.mp3;
        // for a URL ending in neither amr nor mp3, saveFileName keeps its previous value.
        if (ypUrl.endsWith("amr")){
            saveFileName =savePath+time+".amr";
        }else if (ypUrl.endsWith("mp3")){
            saveFileName =savePath+time+".mp3";
        }
        this.callback = callback;

        downloadThread(ypUrl);
    }

    public void downloadThread(final String ypUrl) {

        new Thread(new Runnable() {
            public void run() {
                HttpURLConnection conn = null;
                InputStream is = null;
                FileOutputStream fos = null;
                try {
                    // 建立网络连接
                    URL url = new URL(ypUrl);
                    conn = (HttpURLConnection) url.openConnection();

                    conn.connect();// 连接网络
                    is = conn.getInputStream();// 获得输入流
                    File mFile = new File(savePath);
                    if (!mFile.exists()) {
                        mFile.mkdir();
                    }

                    String fileName = saveFileName;
                    Common.print(fileName);
                    File file = new File(fileName);
                    fos = new FileOutputStream(file);

                    int ch;
                    byte[] buffer = new byte[1024];
                    // Each read posts code 11 before checking the count; read returns -1 at end of
                    // stream, and a zero count is treated as the end too, posting success.
                    while (true) {
                        ch = is.read(buffer);
                        mHandler.sendEmptyMessage(11);
                        if (ch <= 0) {
                            mHandler.sendEmptyMessage(12);
                            break;
                        }
                        fos.write(buffer, 0, ch);
                        // Once cancelFlag is true, the loop stops after writing the current chunk
                        // and posts no success message.
                        if (cancelFlag)
                            break;
                    }

                    fos.close();
                    is.close();
                } catch (Exception e) {
                    // Any failure in connecting, creating the file or copying posts code 13, which
                    // calls onFail with the fixed text "fail".
                    mHandler.sendEmptyMessage(13);
                    e.printStackTrace();
                } finally {
                    Common.closeQuietly(fos);
                    Common.closeQuietly(is);
                    if (conn != null) conn.disconnect();
                }
            }
        }).start();// 开始线程
    }


    /**
     * onSuccess receives the full saved path, not just the file name.
     */
    public interface DownloadCallback {
        void onSuccess(String filePath);

        void onFail(String e);
    }
}
