/*
 * Stand-in (outside code, compiled with the app): MPAndroidChart's Y axis
 * (com.github.mikephil.charting.components.YAxis) and the side a data set is bound to.
 */
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
    public enum AxisDependency {
        LEFT, RIGHT
    }
}
