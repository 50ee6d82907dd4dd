/*
 * Keeps one TextView per report key inside a given LinearLayout and creates, updates or removes it
 * from '#'-separated report strings. display adds a view the first time a key appears, and clear
 * removes every view the map tracks.
 */
package com.xiaomi.mtb.bs.modemfunctions.ftcontroller;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashMap;

public class ReportDataTextViewMap {
    private Context mContext;
    private LinearLayout mLinearLayout;
    private HashMap<String, TextView> mTextViewMap =  new HashMap<>();

    public ReportDataTextViewMap(Context context, LinearLayout linearLayout) {
        mContext = context;
        mLinearLayout = linearLayout;
    }

    /**
     * The text before the first '#' is the key, so for "RSRP#-95" the key is "RSRP" and the view
     * shows the whole string "RSRP#-95".
     */
    public void display(String item, boolean isTrans) {
        Log.d("ReportDataTextViewMap", "updateResultTextView:" + item);
        TextView tv;
        String[] elements = item.split("#");
        if (elements[0] != null && elements[0].length() != 0) {
            Log.d("ReportDataTextViewMap", "Get " + elements[0]);
            if (mTextViewMap.get(elements[0]) == null) {
                tv = new TextView(mContext);
                tv.setText(elements[0]);
                // Wrap the text view to its content
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                tv.setLayoutParams(params);
                // isTrans only affects views at creation; an existing view keeps its first
                // styling.
                if (isTrans) {
                    tv.setAlpha(0.8f);
                    tv.setBackgroundColor(Color.LTGRAY);
                    tv.setShadowLayer(2, 0, 0, Color.BLACK);
                }

                mTextViewMap.put(elements[0], tv);

                mLinearLayout.addView(tv);
            } else {
                Log.d("ReportDataTextViewMap", elements[0] + " mTextViewMap is existed");
            }
        } else {
            Log.e("ReportDataTextViewMap", "NULL Title");
        }

        // An empty key is never stored, so that case ends at the "TextView is NULL" log.
        tv = mTextViewMap.get(elements[0]);
        if (tv != null) {
            // A second field containing "CLEAR" removes the view and its key; for a new key the
            // view is created and removed in the same call.
            if (elements[1].contains("CLEAR")) {
                mLinearLayout.removeView(tv);
                mTextViewMap.remove(elements[0]);
            } else {
                tv.setText(item);
            }
        } else {
            Log.e("ReportDataTextViewMap", "TextView is NULL");
        }
    }

    public void clear() {
        for (TextView tv : mTextViewMap.values()) {
            if (tv != null) {
                mLinearLayout.removeView(tv);
            }
        }
        // Emptying the map lets the next display for any key create a fresh view.
        mTextViewMap.clear();
    }
}
