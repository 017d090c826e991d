/*
 * Builds the recording panel in code and lets a recorder switch it between three hint states and
 * push volume levels and seconds left into it. showRecordingDialog must run first: it creates the
 * Dialog and the views every other method writes to. Each of those methods checks isShowing, so
 * calls made before it or after dismissDialog do nothing. LevelView draws the meter from the one
 * level value it holds.
 */
package com.cn.xm.twoversion.yunluhealth.audiorecorder;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The floating panel shown while a voice message is recorded (built in code): a volume meter, the
 * seconds left and a hint — "手指上滑，取消发送" while recording, "松开手指，取消发送" when the finger
 * has left the button, "录音时间过短" for a too short recording.
 */
public class DialogManager {
    /** Volume levels run 1..MAX_LEVEL. */
    private static final int MAX_LEVEL = 7;
    /**
     * Dialog and views are rebuilt by each showRecordingDialog; dialog is null whenever no panel
     * is open.
     */
    private final Context context;
    private Dialog dialog;
    private LevelView levelView;
    private TextView timeText, hintText;

    public DialogManager(Context context) {
        this.context = context;
    }

    /**
     * Any open panel is closed first, so at most one dialog from this manager is on screen. Sizes
     * are dp scaled by density, e.g. 16 dp padding is 32 px at density 2.
     */
    public void showRecordingDialog() {
        dismissDialog();
        float density = context.getResources().getDisplayMetrics().density;
        int pad = (int) (16 * density);
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setPadding(pad, pad, pad, pad);
        GradientDrawable bg = new GradientDrawable();
        // Alpha 0xcc over black gives a mostly opaque dark card. Its rounded corners show only
        // because the window's own background is made transparent below.
        bg.setColor(0xcc000000);
        bg.setCornerRadius(8 * density);
        root.setBackgroundDrawable(bg);
        timeText = new TextView(context);
        timeText.setTextColor(Color.WHITE);
        timeText.setTextSize(14);
        root.addView(timeText);
        levelView = new LevelView(context);
        root.addView(levelView, new LinearLayout.LayoutParams((int) (120 * density), (int) (80 * density)));
        hintText = new TextView(context);
        hintText.setTextColor(Color.WHITE);
        hintText.setTextSize(14);
        hintText.setPadding(pad / 2, pad / 2, pad / 2, pad / 4);
        root.addView(hintText);
        dialog.setContentView(root);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setDimAmount(0f);
        // Not cancelable, so back or outside taps leave it open and only dismissDialog closes it.
        dialog.setCancelable(false);
        dialog.show();
        recording();
    }

    public void recording() {
        if (isShowing()) {
            levelView.setVisibility(View.VISIBLE);
            hintText.setText("手指上滑，取消发送");
            hintText.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    /**
     * The red background stays until recording() sets it transparent again when the finger comes
     * back.
     */
    public void wantToCancel() {
        if (isShowing()) {
            levelView.setVisibility(View.INVISIBLE);
            hintText.setText("松开手指，取消发送");
            hintText.setBackgroundColor(0xffd14545);
        }
    }

    public void tooShort() {
        if (isShowing()) {
            levelView.setVisibility(View.INVISIBLE);
            hintText.setText("录音时间过短");
            hintText.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // Cleared even when the dialog was already hidden, so isShowing turns false and later
        // updates are ignored.
        dialog = null;
    }

    /** level 1..7; values outside are clamped. */
    public void updateVoiceLevel(int level) {
        if (isShowing()) {
            // Clamps into 1..MAX_LEVEL: 0 becomes 1 and 9 becomes 7, so at least one bar is lit.
            levelView.setLevel(Math.max(1, Math.min(MAX_LEVEL, level)));
        }
    }

    /** Seconds left of the recording. */
    public void showRecordTime(int secondsLeft) {
        if (isShowing()) {
            timeText.setText("剩余 " + secondsLeft + " 秒");
        }
    }

    private boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    /** Bars growing from left to right, as many lit as the level. */
    private static class LevelView extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private int level = 1;

        LevelView(Context context) {
            super(context);
        }

        void setLevel(int level) {
            this.level = level;
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // Seven bars and the six equal gaps between them make 13 slots. A 130 px wide view
            // gets 10 px bars starting at x = 0, 20, ..., 120.
            float barWidth = getWidth() / (MAX_LEVEL * 2f - 1);
            for (int i = 0; i < MAX_LEVEL; i++) {
                // Heights rise in sevenths from the bottom edge. At 80 px, bar 0 is about 11.4 px
                // high and bar 6 fills the view.
                float barHeight = getHeight() * (i + 1) / (float) MAX_LEVEL;
                // Bars whose index is below level are white and the rest are faint; level 3 lights
                // bars 0, 1 and 2.
                paint.setColor(i < level ? Color.WHITE : 0x55ffffff);
                float left = i * 2 * barWidth;
                canvas.drawRect(left, getHeight() - barHeight, left + barWidth, getHeight(), paint);
            }
        }
    }
}
