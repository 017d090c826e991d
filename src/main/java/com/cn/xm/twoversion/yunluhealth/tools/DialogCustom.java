/*
 * Wraps a plain Dialog around a layout that the constructor inflates once; findViewById searches
 * that layout, so views can be wired before or after show.
 */
package com.cn.xm.twoversion.yunluhealth.tools;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

/** A title-less dialog showing the given layout; callers wire its views through findViewById. */
public class DialogCustom {

    private final Dialog dialog;
    private final View contentView;

    public DialogCustom(Context context, int layoutRes) {
        dialog = new Dialog(context);
        // requestWindowFeature must come before setContentView, or Android throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Inflated with no parent, so the root view's own layout_ attributes are not applied.
        contentView = LayoutInflater.from(context).inflate(layoutRes, null);
        dialog.setContentView(contentView);
    }

    public View findViewById(int id) {
        return contentView.findViewById(id);
    }

    public Dialog getDialog() {
        return dialog;
    }

    public void show() {
        dialog.show();
    }
}
