/*
 * The Builder gathers texts and listeners, and create() turns them into a view tree inside a new
 * dialog. Each create() builds a fresh dialog from the current fields and keeps it for
 * getDialog(); show() is create() followed by show(). The title and message appear only when
 * non-empty, and a button appears only when its text is non-null. The separator and button row
 * appear only when at least one button exists.
 */
package com.cn.xm.yunluhealth.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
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
 * The app's prompt dialog: a title, a message and up to two buttons, built in code. A button calls
 * its listener with this dialog and DialogInterface.BUTTON_POSITIVE / BUTTON_NEGATIVE, then the
 * dialog closes.
 */
public class InquiryDialog extends Dialog {

    public InquiryDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context context;
        /**
         * A null text means no button; the int overloads resolve string resources through the
         * context.
         */
        private CharSequence title, message, positiveText, negativeText;
        private DialogInterface.OnClickListener positiveListener, negativeListener;
        private InquiryDialog dialog;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setTitle(int title) {
            return setTitle(context.getString(title));
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setMessage(int message) {
            return setMessage(context.getString(message));
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            positiveText = text;
            positiveListener = listener;
            return this;
        }

        public Builder setPositiveButton(int text, DialogInterface.OnClickListener listener) {
            return setPositiveButton(context.getString(text), listener);
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            negativeText = text;
            negativeListener = listener;
            return this;
        }

        public Builder setNegativeButton(int text, DialogInterface.OnClickListener listener) {
            return setNegativeButton(context.getString(text), listener);
        }

        /** The dialog made by the last create() (null before). */
        public InquiryDialog getDialog() {
            return dialog;
        }

        /**
         * Dialogs from earlier calls keep their old content; only the newest is returned by
         * getDialog.
         */
        public InquiryDialog create() {
            final InquiryDialog d = new InquiryDialog(context);
            // The title bar must be dropped before setContentView, or Android throws.
            d.requestWindowFeature(Window.FEATURE_NO_TITLE);
            float density = context.getResources().getDisplayMetrics().density;
            int pad = (int) (16 * density);

            LinearLayout root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            GradientDrawable bg = new GradientDrawable();
            bg.setColor(Color.WHITE);
            bg.setCornerRadius(8 * density);
            root.setBackgroundDrawable(bg);
            // The card is at least 280 dp wide, and the transparent window background set below
            // lets its rounded corners show.
            root.setMinimumWidth((int) (280 * density));

            if (!TextUtils.isEmpty(title)) {
                TextView tvTitle = new TextView(context);
                tvTitle.setText(title);
                tvTitle.setTextSize(17);
                tvTitle.setTextColor(0xff333333);
                tvTitle.setGravity(Gravity.CENTER);
                tvTitle.setPadding(pad, pad, pad, 0);
                root.addView(tvTitle);
            }
            if (!TextUtils.isEmpty(message)) {
                TextView tvMessage = new TextView(context);
                tvMessage.setText(message);
                tvMessage.setTextSize(15);
                tvMessage.setTextColor(0xff666666);
                tvMessage.setGravity(Gravity.CENTER);
                tvMessage.setPadding(pad, pad, pad, pad);
                root.addView(tvMessage);
            }
            LinearLayout buttons = new LinearLayout(context);
            buttons.setOrientation(LinearLayout.HORIZONTAL);
            // The negative button is added first, so it sits on the left. Width 0 with weight 1
            // makes the buttons split the row equally. An empty but non-null text still makes a
            // button, unlike the title and message.
            if (negativeText != null) {
                buttons.addView(button(d, negativeText, negativeListener, DialogInterface.BUTTON_NEGATIVE, 0xff999999, pad),
                        new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            }
            if (positiveText != null) {
                buttons.addView(button(d, positiveText, positiveListener, DialogInterface.BUTTON_POSITIVE, 0xff008aff, pad),
                        new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            }
            if (buttons.getChildCount() > 0) {
                View line = new View(context);
                line.setBackgroundColor(0xffdddddd);
                // One pixel high, across the full width, between the message and the buttons.
                root.addView(line, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
                root.addView(buttons);
            }
            d.setContentView(root);
            d.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog = d;
            return d;
        }

        /** Creates the dialog and shows it. */
        public InquiryDialog show() {
            InquiryDialog d = create();
            d.show();
            return d;
        }

        private TextView button(final InquiryDialog d, CharSequence text, final DialogInterface.OnClickListener listener,
                                final int which, int color, int pad) {
            TextView b = new TextView(context);
            b.setText(text);
            b.setTextSize(16);
            b.setTextColor(color);
            b.setGravity(Gravity.CENTER);
            // With pad at 16 dp, each button gets 12 dp above and below its text.
            b.setPadding(0, pad * 3 / 4, 0, pad * 3 / 4);
            b.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is optional; the dialog is dismissed after it returns either
                    // way.
                    if (listener != null) {
                        listener.onClick(d, which);
                    }
                    d.dismiss();
                }
            });
            return b;
        }
    }
}
