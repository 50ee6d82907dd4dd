/*
 * Stand-in (outside code, compiled with the app): MPAndroidChart's LineDataSet
 * (com.github.mikephil.charting.data.LineDataSet): it keeps the entries it is given and the style
 * settings the app makes.
 */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;
import java.util.List;

public class LineDataSet implements ILineDataSet {
    public enum Mode {
        LINEAR, STEPPED, CUBIC_BEZIER, HORIZONTAL_BEZIER
    }

    private final List<Entry> mEntries;
    private final String mLabel;
    private Mode mMode = Mode.LINEAR;
    private float mCircleRadius;
    private int mValueTextColor;
    private YAxis.AxisDependency mAxisDependency = YAxis.AxisDependency.LEFT;

    public LineDataSet(List<Entry> yVals, String label) {
        mEntries = yVals == null ? new ArrayList<>() : yVals;
        mLabel = label;
    }

    public void setMode(Mode mode) {
        mMode = mode;
    }

    public void setCircleRadius(float radius) {
        mCircleRadius = radius;
    }

    public void setValueTextColor(int color) {
        mValueTextColor = color;
    }

    public void setAxisDependency(YAxis.AxisDependency dependency) {
        mAxisDependency = dependency;
    }

    @Override
    public int getEntryCount() {
        return mEntries.size();
    }

    @Override
    public Entry getEntryForIndex(int index) {
        return mEntries.get(index);
    }

    @Override
    public boolean addEntry(Entry e) {
        // A null entry is stored and gives true here, unlike MPAndroidChart, which returns false
        // for it.
        return mEntries.add(e);
    }
}
