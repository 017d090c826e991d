/*
 * Turns a minute range into wheel items spaced STEP apart; the item count, each item's text and
 * the width hint all derive from minValue, maxValue, STEP and the optional format.
 */
package com.cn.xm.yunluhealth.widget.wheel;

/**
 * Minutes in half-hour steps from minValue up to maxValue (0..59 gives "00" and "30"); item i is
 * minValue + 30 * i.
 */
public class MinuteAdapter implements WheelAdapter {
    public static final int STEP = 30;
    private final int minValue, maxValue;
    private final String format;

    public MinuteAdapter(int minValue, int maxValue, String format) {
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.format = format;
    }

    @Override
    public int getItemsCount() {
        // Integer division drops a partial step: 0..59 gives 59 / 30 + 1 = 2 items, 0..60 gives 3
        // (0, 30, 60).
        return (maxValue - minValue) / STEP + 1;
    }

    @Override
    public String getItem(int index) {
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        // E.g. minValue 0, index 1 gives 30, shown as "30" with the format "%02d".
        int value = minValue + index * STEP;
        return format != null ? String.format(format, value) : Integer.toString(value);
    }

    @Override
    public int getMaximumLength() {
        // Width hint from the last item's text, never below 2 characters.
        String last = getItem(getItemsCount() - 1);
        return Math.max(2, last == null ? 0 : last.length());
    }
}
