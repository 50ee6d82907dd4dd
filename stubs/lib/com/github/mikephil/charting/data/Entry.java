/*
 * Stand-in (outside code, compiled with the app): MPAndroidChart's data point
 * (com.github.mikephil.charting.data.Entry), an x and a y value.
 */
package com.github.mikephil.charting.data;

public class Entry {
    private final float mX;
    private final float mY;

    public Entry(float x, float y) {
        mX = x;
        mY = y;
    }

    public float getX() {
        return mX;
    }

    public float getY() {
        return mY;
    }
}
