/*
 * Small UI helpers that skip toasts when there is no context or no message, and that route dialogs
 * to a live screen. screen() keeps the given Activity unless it is finishing, and otherwise asks
 * MyActivityManager for the top screen. Showscustomdialog and getWaitingDialog both build on that
 * choice and fall back to the passed context when no screen is found.
 */
package com.cn.xm.yunluhealth.util;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.cn.xm.yunluhealth.widget.InquiryDialog;

/** Toasts, dialogs and small view helpers. */
public class UIHelper {

    public static void showToast(Context context, String msg) {
        if (context != null && !TextUtils.isEmpty(msg)) Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, int resId) {
        if (context != null) Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    /** A toast in the middle of the screen. */
    public static void showToast_grave(Context context, String msg) {
        if (context == null || TextUtils.isEmpty(msg)) return;
        Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public static boolean isNullOrEmpty(String s) {
        // Only null and zero length count as empty, so whitespace-only text such as " " counts as
        // content.
        return s == null || s.length() == 0;
    }

    public static void setText(TextView view, String text) {
        view.setText(text == null ? "" : text);
    }

    /** Dialogs need a screen: a non-Activity context is replaced by the top screen (null if none is open). */
    private static Context screen(Context context) {
        // A finishing Activity yields null rather than falling back to the top screen, so a prompt
        // is toasted instead of being attached to a window that is going away.
        if (context instanceof Activity) return ((Activity) context).isFinishing() ? null : context;
        return MyActivityManager.getInstance().currentActivity();
    }

    /** Shows a prompt with one button; without an open screen the message is toasted instead. */
    public static InquiryDialog.Builder Showscustomdialog(Context context, String title, String msg, String okText,
                                                         DialogInterface.OnClickListener ok) {
        Context screen = screen(context);
        // The builder gets the passed context when no screen is found, so a Builder is always
        // returned; only whether show() is called depends on screen.
        InquiryDialog.Builder builder = new InquiryDialog.Builder(screen != null ? screen : context)
                .setTitle(title).setMessage(msg).setPositiveButton(okText, ok);
        if (screen != null) builder.show();
        else showToast(context, msg);
        return builder;
    }

    public static void ShowsOKdialog(Context context, String title, String msg, String okText, DialogInterface.OnClickListener ok) {
        Showscustomdialog(context, title, msg, okText, ok);
    }

    /** A progress dialog, not yet shown: callers show() and dismiss() it. */
    public static Dialog getWaitingDialog(Context context) {
        return getWaitingDialog(context, "加载中...");
    }

    public static Dialog getWaitingDialog(Context context, String msg) {
        Context screen = screen(context);
        // Without a live screen the dialog is built on the passed context; either way it is
        // returned without being shown.
        ProgressDialog dialog = new ProgressDialog(screen != null ? screen : context);
        dialog.setMessage(msg);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    public static void hiddenSoftInputWindow(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Flag 0 closes the keyboard tied to the view's window; if there is no input manager,
        // nothing happens.
        if (imm != null) imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /** A file:// address as a file system path; plain paths pass unchanged. */
    public static String getPath(String uriOrPath) {
        if (uriOrPath != null && uriOrPath.startsWith("file://")) return Uri.parse(uriOrPath).getPath();
        return uriOrPath;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static String getAppVersionName(Context context) {
        try {
            // This reads the version name of this installed package; if the lookup fails it
            // returns "" instead of throwing.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
