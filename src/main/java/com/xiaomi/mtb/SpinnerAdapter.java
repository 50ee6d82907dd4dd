/*
 * Supplies a spinner's rows from a fixed string array, drawing the closed spinner and the open
 * drop-down list separately. Both views read the same array by position and set the same text
 * colour. Only the drop-down view splits each entry onto two lines after its last slash, so long
 * entries wrap in the list while the closed spinner shows them whole.
 */
package com.xiaomi.mtb;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.xiaomi.modem.ModemUtils;
import com.xiaomi.mtb.R;

public class  SpinnerAdapter extends ArrayAdapter {
    /**
     * Holds the same array handed to the superclass; both view methods index it directly by
     * position, so position must be within its length.
     */
    String[] items;
    Context context;

    private static final String LOG_TAG = "MtbMtkSpinnerAdapter";
    public SpinnerAdapter(Context context, int textViewResourceId, String[] objects) {
        super(context, textViewResourceId, objects);
        items = objects;
        this.context=context;
    }

    @Override public View getDropDownView(int position, View convertView,
            ViewGroup parent) {
        // A recycled row is reused as is; only a missing one is inflated from the custom layout.
        if(convertView==null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.custom_spinner_item, parent, false);
        }
        String vStr=items[position];
        int indLast=vStr.lastIndexOf("/");
        // For example, "A/B/C" becomes "A/B/", a line break, then "C"; a string with no slash is
        // left unchanged because lastIndexOf returns -1.
        if(indLast>=0) {
            vStr=vStr.substring(0,indLast+1)+"\n"+vStr.substring(indLast+1);
        }

        TextView tv = ((TextView) convertView.findViewById(android.R.id.text1));
        tv.setSingleLine(false);
        tv.setText(vStr);
        tv.setTextColor(Color.parseColor("#1DD5FB"));
        return convertView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView==null) {
            // The closed spinner uses the platform's plain item layout and shows the text without
            // inserting a break.
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_spinner_item, parent, false);
        }
        TextView tv = ((TextView) convertView.findViewById(android.R.id.text1));
        tv.setSingleLine(false);
        tv.setText(items[position]);
        tv.setTextColor(Color.parseColor("#1DD5FB"));
        return convertView;
    }

    private void log(String s) {
        ModemUtils.logd(LOG_TAG, "MTB_ " + s);
    }
}
