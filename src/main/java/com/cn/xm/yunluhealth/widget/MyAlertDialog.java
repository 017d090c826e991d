/*
 * The constructor builds the whole view tree at once: the message, a one-pixel separator, then a
 * row where the optional left button and the right button share the width equally. The right
 * button is always added, even with an empty or null text. Listeners receive the tapped button
 * view, not the dialog.
 */
package com.cn.xm.yunluhealth.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Confirm dialog with a message and a left and a right button, built in code. With an empty or
 * null left text only the right button is shown. A button with a listener hands the click to it
 * (the listener closes the dialog); a button without one just closes the dialog.
 */
public class MyAlertDialog extends Dialog {

    public MyAlertDialog(Context context, String msg, String leftText, String rightText,
                         View.OnClickListener leftListener, View.OnClickListener rightListener) {
        super(context);
        // This has to come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        float density = context.getResources().getDisplayMetrics().density;
        int pad = (int) (16 * density);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(8 * density);
        root.setBackgroundDrawable(bg);
        root.setMinimumWidth((int) (280 * density));

        TextView tvMsg = new TextView(context);
        tvMsg.setText(msg);
        tvMsg.setTextSize(16);
        tvMsg.setTextColor(0xff333333);
        tvMsg.setGravity(Gravity.CENTER);
        // The message gets 1.5 × pad above and below, which is 24 dp at 16 dp.
        tvMsg.setPadding(pad, pad * 3 / 2, pad, pad * 3 / 2);
        root.addView(tvMsg);

        View line = new View(context);
        line.setBackgroundColor(0xffdddddd);
        root.addView(line, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        if (!TextUtils.isEmpty(leftText)) {
            buttons.addView(button(context, leftText, leftListener, 0xff999999, pad),
                    new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        buttons.addView(button(context, rightText, rightListener, 0xff008aff, pad),
                new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons);

        setContentView(root);
        // The transparent window background lets the rounded corners of the card show.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    private TextView button(Context context, String text, final View.OnClickListener listener, int color, int pad) {
        TextView b = new TextView(context);
        b.setText(text);
        b.setTextSize(16);
        b.setTextColor(color);
        b.setGravity(Gravity.CENTER);
        b.setPadding(0, pad * 3 / 4, 0, pad * 3 / 4);
        b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a listener present, the dialog stays open unless the listener closes it
                // itself.
                if (listener != null) {
                    listener.onClick(v);
                } else {
                    dismiss();
                }
            }
        });
        return b;
    }
}
