/*
 * Stand-in (outside code, compiled with the app): MPAndroidChart's line data set interface
 * (com.github.mikephil.charting.interfaces.datasets.ILineDataSet): the entries a line holds.
 */
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;

public interface ILineDataSet {
    int getEntryCount();

    Entry getEntryForIndex(int index);

    boolean addEntry(Entry e);
}
