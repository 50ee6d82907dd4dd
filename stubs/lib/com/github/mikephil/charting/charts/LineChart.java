/*
 * Stand-in (outside code, compiled with the app): MPAndroidChart's LineChart
 * (com.github.mikephil.charting.charts.LineChart), which no registry this project uses serves.
 * A plain View with the members MtbMtkDataLineManager calls: it keeps the axes, the description
 * and the data it is given, and draws nothing.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.LineData;

public class LineChart extends View {
    private final YAxis mAxisLeft = new YAxis();
    private final YAxis mAxisRight = new YAxis();
    private final XAxis mXAxis = new XAxis();
    private final Description mDescription = new Description();
    private LineData mData;

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public Description getDescription() {
        return mDescription;
    }

    public void setDrawBorders(boolean enabled) {
    }

    public void setData(LineData data) {
        mData = data;
    }

    /** The data last given to setData. */
    public LineData getData() {
        return mData;
    }

    public void notifyDataSetChanged() {
    }

    public void setVisibleXRangeMaximum(float maxXRange) {
    }

    public void moveViewToX(float xValue) {
    }
}
