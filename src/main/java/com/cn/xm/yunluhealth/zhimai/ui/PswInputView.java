/*
 * An EditText that hides its own look and paints LENGTH rounded boxes side by side instead, with
 * one typed character centred in each. The constructor caps the text at LENGTH characters. A
 * TextWatcher redraws on every change and hands the whole text to the registered InputCallBack
 * once it reaches LENGTH. onDraw reads the current text on each pass, so the boxes follow the text
 * with no extra state.
 */
package com.cn.xm.yunluhealth.zhimai.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Code input of four boxes (the picture code of the sign-up and password screens). The typed
 * characters are drawn one per box; when the fourth is typed, InputCallBack.onInputFinish gets the
 * whole code.
 */
public class PswInputView extends EditText {
    public static final int LENGTH = 4;
    private final Paint boxPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF box = new RectF();
    private InputCallBack inputCallBack;

    public interface InputCallBack {
        void onInputFinish(String code);
    }

    public PswInputView(Context context) {
        this(context, null);
    }

    public PswInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        // The length filter keeps the text at LENGTH characters or fewer, so onDraw never indexes
        // past the last box and the callback sees exactly LENGTH characters.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(LENGTH)});
        setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        setCursorVisible(false);
        setBackgroundColor(Color.TRANSPARENT);
        setTextColor(Color.TRANSPARENT);
        setMinHeight((int) (44 * density));
        boxPaint.setStyle(Paint.Style.STROKE);
        // The stroke is at least 1 px wide. onDraw insets each box by half this width so the
        // stroke is not clipped at the view's edges.
        boxPaint.setStrokeWidth(Math.max(1, density));
        boxPaint.setColor(0xffcccccc);
        textPaint.setColor(0xff333333);
        textPaint.setTextSize(20 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The redraw comes before the callback, so the new character and the moved
                // highlight are drawn even if the callback reacts to the finished code.
                invalidate();
                // This fires on every change that leaves exactly LENGTH characters. Deleting the
                // last character and typing it again calls back a second time.
                if (s.length() == LENGTH && inputCallBack != null) {
                    inputCallBack.onInputFinish(s.toString());
                }
            }
        });
    }

    public void setInputCallBack(InputCallBack inputCallBack) {
        this.inputCallBack = inputCallBack;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float gap = getResources().getDisplayMetrics().density * 8;
        // The boxes share the width left after LENGTH-1 gaps of 8 dp. For example, a width of 344
        // px at density 2 gives gap 16 and box width (344-48)/4 = 74.
        float boxWidth = (getWidth() - gap * (LENGTH - 1)) / LENGTH;
        float half = boxPaint.getStrokeWidth() / 2;
        CharSequence text = getText();
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // Subtracting the midpoint of ascent and descent from the half height centres the glyphs
        // vertically in the boxes.
        float baseline = getHeight() / 2f - (fm.ascent + fm.descent) / 2f;
        for (int i = 0; i < LENGTH; i++) {
            float left = i * (boxWidth + gap);
            // While the view is focused, the box where the next character will go is blue. With
            // all LENGTH characters typed no index matches, so every box stays grey.
            boxPaint.setColor(i == text.length() && isFocused() ? 0xff008aff : 0xffcccccc);
            box.set(left + half, half, left + boxWidth - half, getHeight() - half);
            // The corner radius is twice the stroke width.
            canvas.drawRoundRect(box, 4 * half, 4 * half, boxPaint);
            if (i < text.length()) {
                canvas.drawText(String.valueOf(text.charAt(i)), left + boxWidth / 2, baseline, textPaint);
            }
        }
    }
}
