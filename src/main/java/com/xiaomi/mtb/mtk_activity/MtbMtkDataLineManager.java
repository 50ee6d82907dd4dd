/*
 * Plots a live stream of single float readings on a line chart, adding one point per call with a
 * clock time under it. The constructor picks a fixed vertical range from a table row and styles
 * the chart. Each displayOnTime call appends the reading at the next x index, records the current
 * time in a parallel list, and scrolls the chart. The X-axis formatter maps an axis value back
 * into that time list through mXCount, so the list and the entry count must grow together.
 * onDestroy drops both, so the next reading starts again at x 0.
 */
package com.xiaomi.mtb.mtk_activity;

import android.graphics.Color;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.XAxis.XAxisPosition;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.xiaomi.modem.ModemUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MtbMtkDataLineManager {
    private static final String LOG_TAG = "MtbMtkDataLineManager";
    private LineChart lineChart;
    private XAxis mXAxis;
    private LineData LineData;
    private YAxis leftYAxis;
    private YAxis rightYAxis;
    private static final String COLOR_TXT_MAIN = "#1DD5FB";
    // Value range applied to both Y axes
    private float XAxixMinValue;
    private float XAxixMaxValue;
    private SimpleDateFormat mDf=new SimpleDateFormat("HH:mm:ss");
    /**
     * Each row is a {min, max} pair, and lineScaleIndex selects a row, so it must be 0 to 4. For
     * example, index 0 gives a range of -150 to -40.
     */
    private static float[][] Scale={
            {-150f,-40f},
            {-25f,0f},
            {-20f,50f},
            {-60f,30f},
            {-1f,5f},
    };
    private static final Map LINE_SCALE =new HashMap();
    /**
     * Holds the x index of the newest entry, which is the entry count minus one; the axis
     * formatter reads it to align labels with times.
     */
    int mXCount;
    /**
     * Stores formatted times in insertion order, one per reading, so position i holds the time of
     * the entry at x i.
     */
    List mTimeList;
    /**
     * Construction method, init all
     * @param lineChart LineChart
     * @param lineScaleIndex index into the value range table
     */
    public MtbMtkDataLineManager(LineChart lineChart,int lineScaleIndex){
        this.lineChart = lineChart;
        leftYAxis = this.lineChart.getAxisLeft();
        rightYAxis = this.lineChart.getAxisRight();
        mXAxis = this.lineChart.getXAxis();
        XAxixMinValue=Scale[lineScaleIndex][0];
        XAxixMaxValue=Scale[lineScaleIndex][1];
        mXCount=0;
        mTimeList=new ArrayList();
        setLineChart();
    }

    /**
     * Method setLineChart :Set the style of the line chart
     */
    private void setLineChart(){
        log("setLineChart");
        lineChart.setDrawBorders(false);
        lineChart.getDescription().setEnabled(false);
        // Both Y axes are hidden, but their limits still fix the vertical scale; the data set is
        // bound to the right axis.
        leftYAxis.setEnabled(false);
        rightYAxis.setEnabled(false);
        leftYAxis.setAxisMinimum(XAxixMinValue);
        leftYAxis.setAxisMaximum(XAxixMaxValue);
        rightYAxis.setAxisMinimum(XAxixMinValue);
        rightYAxis.setAxisMaximum(XAxixMaxValue);

        mXAxis.setPosition(XAxisPosition.BOTTOM);
        // Forcing exactly four evenly spaced labels means label values often fall between entries,
        // and the formatter truncates them.
        mXAxis.setLabelCount(4,true);
        mXAxis.setTextColor(Color.parseColor(COLOR_TXT_MAIN));
        mXAxis.setTextSize(8);
        mXAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                String vTime="";
                // While there is only one point, any non-negative label shows that point's time
                // and negative labels stay blank.
                if(mXCount<1) {
                    if(value>=0) {
                        vTime=(String)mTimeList.get(mTimeList.size()-1);
                    }
                } else {
                    // Counts back from the newest time by the distance to the newest x, truncated
                    // toward zero. With five readings, mXCount is 4, and a label at 2.0 gives
                    // 5-1-2, which is index 2. A label past the newest x makes the distance
                    // negative, so the index runs past the end and is clamped to the last time.
                    int index=mTimeList.size()-1-(int)(mXCount-value);
                    if(index>mTimeList.size()-1) {
                        vTime= (String)mTimeList.get(mTimeList.size()-1);
                    } else {
                        vTime= (String)mTimeList.get(index);
                    }
                }
                return vTime;
            }
            @Override
            public int getDecimalDigits() {
                return 0;
            }
        });
    }

    /**
     * Method displayOnTime : display data on time
     * @param data float
     */
    public void displayOnTime(float data){
        log("displayOnTime: data = " + data);
        int xCount;
        String vTime=mDf.format(System.currentTimeMillis());
        mTimeList.add(vTime);
        log("TimeList size: " + mTimeList.size() );
        // The first reading after construction or onDestroy builds the data set with its entry at
        // x 0.
        if (LineData == null){
            xCount = 0;
            float speed = data;
            Entry entry1 = new Entry(xCount, speed);
            List<Entry> entries = new ArrayList<>();
            entries.add(entry1);
            LineDataSet dataSet = new LineDataSet(entries, " ");
            dataSet.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);
            dataSet.setCircleRadius(1.5f);
            dataSet.setValueTextColor(Color.parseColor(COLOR_TXT_MAIN));
            dataSet.setAxisDependency(YAxis.AxisDependency.RIGHT);
            LineData = new LineData();
            LineData.addDataSet(dataSet);
        }else {
            // The next x equals the current entry count, so x values run 0, 1, 2 without gaps and
            // match positions in the time list.
            xCount = LineData.getDataSetByIndex(0).getEntryCount();
            float speed = data;
            Entry entry = new Entry(xCount, speed);
            LineData.addEntry(entry, 0);
        }
        mXCount=xCount;
        log("LineData: " + LineData +", xCount: " + xCount + ", dataSet: " + LineData.getDataSetCount());
        lineChart.setData(LineData);
        LineData.notifyDataChanged();
        lineChart.notifyDataSetChanged();
        // Limiting the view to 15 x units and moving its left edge to 10 before the newest point
        // keeps the latest readings on screen as the line grows.
        lineChart.setVisibleXRangeMaximum(15);
        lineChart.moveViewToX(xCount-10);
        lineChart.invalidate();
    }

    public void onDestroy() {
        log("MtkLineManageonDestroy");
        // Clearing the time list and the data together keeps times aligned with x values when
        // readings start again.
        mTimeList.clear();
        LineData=null;
    }

    private void log(String s) {
        ModemUtils.logd(LOG_TAG, "MTB_ " + s);
    }
}
