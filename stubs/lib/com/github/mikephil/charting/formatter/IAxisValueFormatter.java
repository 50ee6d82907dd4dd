/*
 * Stand-in (outside code, compiled with the app): MPAndroidChart 3.0's axis label formatter
 * (com.github.mikephil.charting.formatter.IAxisValueFormatter), as MtbMtkDataLineManager implements it.
 */
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.AxisBase;

public interface IAxisValueFormatter {
    String getFormattedValue(float value, AxisBase axis);

    int getDecimalDigits();
}
