/*
 * Filters the items of an AutoCompleteTextViewAdapter against typed text by working directly on
 * the adapter's package-private fields. performFiltering saves a one-time full copy of the
 * adapter's list in mOriginalValues. It then builds the matching list and stores the lowercased
 * prefix in indexStr, which the adapter's views use for underlining. publishResults swaps the
 * adapter's visible list for that result and notifies observers.
 */
package com.xiaomi.mtb;

import android.widget.Filter;

import java.util.ArrayList;
import java.util.List;

class ArrayFilter extends Filter {

    /**
     * Shared with the adapter, whose mLock, mOriginalValues, mObjects and indexStr are all read or
     * written here.
     */
    final AutoCompleteTextViewAdapter adapter;

    ArrayFilter(AutoCompleteTextViewAdapter a) {
        super();
        adapter = a;
    }

    @Override
    protected FilterResults performFiltering(CharSequence prefix) {
        adapter.log("performFiltering, prefix: " + prefix);
        FilterResults results = new FilterResults();

        // Only the first run copies mObjects, and after that the adapter sends its writes to
        // mOriginalValues, so later runs still see the full list.
        synchronized (adapter.mLock) {
            if (adapter.mOriginalValues == null) {
                adapter.mOriginalValues = new ArrayList(adapter.mObjects);
            }
        }

        // An empty or null prefix yields a copy of the whole list, but indexStr is left unchanged
        // and keeps the last non-empty prefix.
        if (prefix == null || prefix.length() == 0) {
            ArrayList list;
            synchronized (adapter.mLock) {
                list = new ArrayList(adapter.mOriginalValues);
            }
            results.values = list;
            results.count = list.size();
        } else {
            // Both sides are lowercased, so matching ignores case.
            String prefixString = prefix.toString().toLowerCase();
            adapter.indexStr = prefixString;
            ArrayList values = adapter.mOriginalValues;
            int count = values.size();

            ArrayList newValues = new ArrayList(count);

            for (int i = 0; i < count; i++) {
                Object value = values.get(i);
                String valueText = value.toString().toLowerCase();

                // First match against the whole, non-splitted value
                if (valueText.startsWith(prefixString)) {
                    newValues.add(value);
                } else {
                    // A value matches if any space-separated word contains the prefix anywhere.
                    // For example, prefix "es" misses the start of "call test" but matches the
                    // word "test".
                    final String[] words = valueText.split(" ");
                    final int wordCount = words.length;

                    // Start at index 0, in case valueText starts with space(s)
                    for (int k = 0; k < wordCount; k++) {
                        if (words[k].contains(prefixString)) {
                            newValues.add(value);
                            break;
                        }
                    }
                }
            }

            results.values = newValues;
            results.count = newValues.size();
        }

        return results;
    }

    @Override
    protected void publishResults(CharSequence constraint, FilterResults results) {
        adapter.log("publishResults, constraint: " + constraint);
        adapter.log("publishResults, results.count: " + results.count);
        // The visible list becomes the filtered list. A count of 0 invalidates the data instead of
        // reporting a change.
        adapter.mObjects = (List) results.values;
        if (results.count > 0) {
            adapter.notifyDataSetChanged();
        } else {
            adapter.notifyDataSetInvalidated();
        }
    }
}
