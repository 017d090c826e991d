/*
 * Maps index i to minValue + i, rendered with the optional pattern, and reports a width hint from
 * the range's ends.
 */
package com.cn.xm.yunluhealth.widget.wheel;

/** The whole numbers minValue..maxValue; item 0 is minValue. Optional String.format pattern. */
public class NumericWheelAdapter implements WheelAdapter {
    private final int minValue, maxValue;
    private final String format;

    public NumericWheelAdapter(int minValue, int maxValue) {
        this(minValue, maxValue, null);
    }

    public NumericWheelAdapter(int minValue, int maxValue, String format) {
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.format = format;
    }

    @Override
    public int getItemsCount() {
        // Inclusive count: 1..12 gives 12 items.
        return maxValue - minValue + 1;
    }

    @Override
    public String getItem(int index) {
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        int value = minValue + index;
        // E.g. the format "%02d" on value 5 gives "05".
        return format != null ? String.format(format, value) : Integer.toString(value);
    }

    @Override
    public int getMaximumLength() {
        // Uses the longer plain end, e.g. -5..10 gives 2; the pattern is tried only on maxValue,
        // e.g. "%02d" on 0..9 gives 2.
        int max = Math.max(Integer.toString(maxValue).length(), Integer.toString(minValue).length());
        if (format != null) {
            max = Math.max(max, String.format(format, maxValue).length());
        }
        return max;
    }
}
