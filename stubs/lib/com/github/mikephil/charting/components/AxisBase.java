/*
 * Stand-in (outside code, compiled with the app): MPAndroidChart's axis base
 * (com.github.mikephil.charting.components.AxisBase); it keeps the settings the app gives an axis.
 */
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;

public abstract class AxisBase {
    private boolean mEnabled = true;
    private float mAxisMinimum;
    private float mAxisMaximum;
    private int mLabelCount;
    private int mTextColor;
    private float mTextSize;
    private IAxisValueFormatter mValueFormatter;

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    public void setAxisMinimum(float min) {
        mAxisMinimum = min;
    }

    public void setAxisMaximum(float max) {
        mAxisMaximum = max;
    }

    /**
     * Drops force and keeps any count, unlike MPAndroidChart, which clamps it to 2 through 25 and
     * stores force.
     */
    public void setLabelCount(int count, boolean force) {
        mLabelCount = count;
    }

    public void setTextColor(int color) {
        mTextColor = color;
    }

    public void setTextSize(float size) {
        mTextSize = size;
    }

    public void setValueFormatter(IAxisValueFormatter f) {
        mValueFormatter = f;
    }
}
