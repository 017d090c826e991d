/*
 * Runs the update flow on an Activity. showNoticeDialog shows a dialog that cannot be cancelled,
 * and its positive button calls download. download takes the first http(s) address from the
 * description and fetches it on a background thread into a cache file. A main-looper Handler then
 * updates progress and launches the installer. With force set, the negative button, a missing
 * address and a failed download each go through exit.
 */
package com.cn.xm.yunluhealth.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Offers a new version: srcdes is the server's description, holding the APK's address. "更新"
 * downloads the APK with a progress dialog and opens the installer; when the update is forced,
 * declining closes every screen.
 */
public class UpdateManager {
    private final Activity activity;
    private final String version;
    private final String description;
    private final boolean force;
    private final MyActivityManager activityManager;

    public UpdateManager(Activity activity, String version, String description, boolean force, MyActivityManager activityManager) {
        this.activity = activity;
        this.version = version;
        // A null description becomes "", so neither the dialog message nor the regex matcher in
        // download ever sees null.
        this.description = description == null ? "" : description;
        this.force = force;
        this.activityManager = activityManager;
    }

    public void showNoticeDialog() {
        // setCancelable(false) leaves the two buttons as the only way out, so a forced update
        // cannot be dismissed with the back key.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle("发现新版本 " + version)
                .setMessage(description).setCancelable(false)
                .setPositiveButton("更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        download();
                    }
                })
                .setNegativeButton(force ? "退出" : "以后再说", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (force) exit();
                    }
                });
        builder.show();
    }

    private void exit() {
        if (activityManager != null) activityManager.finishAllActivity();
        // finishAllActivity covers only the tracked screens; this activity is finished explicitly
        // as well, which also covers a null manager.
        activity.finish();
    }

    private void download() {
        Matcher m = Pattern.compile("https?://\\S+").matcher(description);
        if (!m.find()) {
            UIHelper.showToast(activity, "下载地址无效");
            if (force) exit();
            return;
        }
        final String address = m.group();
        // The external cache is used when available, else the internal cache. The name includes
        // the version, so a download of the same version opens the same file again.
        final File apk = new File(activity.getExternalCacheDir() != null ? activity.getExternalCacheDir() : activity.getCacheDir(),
                "update_" + version + ".apk");
        final ProgressDialog progress = new ProgressDialog(activity);
        progress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progress.setMessage("正在下载新版本...");
        progress.setCancelable(false);
        progress.show();
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean ok = false;
                HttpURLConnection conn = null;
                InputStream in = null;
                OutputStream out = null;
                try {
                    conn = (HttpURLConnection) new URL(address).openConnection();
                    // getContentLength returns -1 when the server sends no length; total then
                    // stays non-positive and the bar stays at 0.
                    final int total = conn.getContentLength();
                    in = conn.getInputStream();
                    out = new FileOutputStream(apk);
                    byte[] buf = new byte[8192];
                    int n, done = 0;
                    while ((n = in.read(buf)) > 0) {
                        out.write(buf, 0, n);
                        done += n;
                        // For example, with total 2,000,000 and done 500,000 this gives 500,000 *
                        // 100 / 2,000,000 = 25; the long multiply keeps done * 100 from
                        // overflowing int.
                        final int percent = total > 0 ? (int) (done * 100L / total) : 0;
                        // The progress dialog is changed only on the main thread, so each new
                        // percentage is posted there instead of being set from this download
                        // thread.
                        main.post(new Runnable() {
                            public void run() {
                                progress.setProgress(percent);
                            }
                        });
                    }
                    out.close();
                    in.close();
                    // ok becomes true only after both streams close without error, so a failed
                    // read, write or close counts as a failed download.
                    ok = true;
                } catch (Exception e) {
                    Common.print("UpdateManager", "download failed: " + e);
                } finally {
                    Common.closeQuietly(out);
                    Common.closeQuietly(in);
                    if (conn != null) conn.disconnect();
                }
                final boolean success = ok;
                main.post(new Runnable() {
                    public void run() {
                        progress.dismiss();
                        if (success) {
                            Intent install = new Intent(Intent.ACTION_VIEW);
                            install.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
                            install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            activity.startActivity(install);
                        } else {
                            UIHelper.showToast(activity, "下载失败，请检查网络");
                            if (force) exit();
                        }
                    }
                });
            }
        }).start();
    }
}
