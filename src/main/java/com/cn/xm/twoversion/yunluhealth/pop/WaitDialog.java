/*
 * A spinner-style progress dialog with no title bar that stays open when touched outside and shows
 * the app's wait message.
 */
package com.cn.xm.twoversion.yunluhealth.pop;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.Window;

import com.cn.xm.twoversion.yunluhealth.R;

public class WaitDialog extends ProgressDialog {

    public WaitDialog(Context context) {
        super(context);
        // The no-title feature has to be requested before the content view is set, which
        // ProgressDialog does later, in onCreate.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setCanceledOnTouchOutside(false);
        this.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        this.setMessage(context.getText(R.string.wait_dialog_title));
    }
}
