/*
 * Stand-in (outside code, compiled with the app): MPAndroidChart's chart description
 * (com.github.mikephil.charting.components.Description); only the switch the app sets.
 */
package com.github.mikephil.charting.components;

public class Description {
    private boolean mEnabled = true;

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }
}
