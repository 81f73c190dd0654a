/*
 * Lists consecutive integers as wheel items, computing each item's text from its index instead of
 * storing a list.
 */
package com.renrirex.baowu_otp.util.wheel;

/**
 * The whole numbers from minValue to maxValue, both included, as wheel items.
 */
public class NumericWheelAdapter implements WheelAdapter {

    private final int minValue;
    private final int maxValue;

    public NumericWheelAdapter(int minValue, int maxValue) {
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    @Override
    public int getItemsCount() {
        // For example, the range 1..3 gives 3 items.
        return maxValue - minValue + 1;
    }

    @Override
    public String getItem(int index) {
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        return Integer.toString(minValue + index);
    }

    @Override
    public int getMaximumLength() {
        // This is the text width of the longer end in characters: for -5..12, "-5" and "12" both
        // give 2.
        return Math.max(Integer.toString(minValue).length(), Integer.toString(maxValue).length());
    }
}
