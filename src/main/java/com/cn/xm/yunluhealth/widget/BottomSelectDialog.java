package com.cn.xm.yunluhealth.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

/**
 * Bottom sheet with "take photo" / "album" rows; the same dialog as SelectPhotoDialog builds.
 */
public class BottomSelectDialog {

    /**
     * Rows carry the ids R.id.btn_take_photos and R.id.btn_scan_album; the listener tells them apart
     * by v.getId().
     */
    public static Dialog createTakeOrSelectPhoto(Context context, View.OnClickListener onClickListener) {
        return SelectPhotoDialog.createTakeOrSelectPhoto(context, onClickListener);
    }
}
