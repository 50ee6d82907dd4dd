package com.xiaomi.mtb;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.xiaomi.modem.ModemUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * A list adapter modelled on ArrayAdapter. Its filter keeps the unfiltered data and highlights the
 * typed text inside each shown item.
 */
public class AutoCompleteTextViewAdapter extends BaseAdapter implements Filterable {

    private final String LOG_TAG = "AutoCompleteTextViewAdapter";
    /**
     * Nothing in this class sets this flag to true, so log() stays silent unless it is changed.
     */
    private boolean mLogOn = false;

    final void log(String msg) {
        if (mLogOn) {
            ModemUtils.logd(LOG_TAG, "MTB_ " + msg);
        }
    }

    /**
     * Contains the list of objects that represent the data of this
     * adapter. The content of this list is referred to as "the array" in
     * the documentation.
     */
    List mObjects;
    /**
     * Lock used to modify the content of {@link #mObjects}. Any write operation
     * performed on the array should be synchronized on this lock. This lock is also
     * used by the filter (see {@link #getFilter()} to make a synchronized copy of
     * the original array of data.
     */
    final Object mLock = new Object();

    /**
     * The resource indicating what views to inflate to display the content of this
     * array adapter.
     */
    private int mResource;

    /**
     * The resource indicating what views to inflate to display the content of this
     * array adapter in a drop down widget.
     */
    private int mDropDownResource;

    /**
     * If the inflated resource is not a TextView, {@link #mFieldId} is used to find
     * a TextView inside the inflated views hierarchy. This field must contain the
     * identifier that matches the one defined in the resource file.
     */
    private int mFieldId = 0;

    /**
     * Indicates whether or not {@link #notifyDataSetChanged()} must be called whenever
     * {@link #mObjects} is modified.
     */
    private boolean mNotifyOnChange = true;

    private Context mContext;

    // A copy of the original mObjects array, initialized from and then used instead as soon as
    // the mFilter ArrayFilter is used. mObjects will then only contain the filtered values.
    ArrayList mOriginalValues;
    private ArrayFilter mFilter;

    private LayoutInflater mInflater;

    /**
     * Constructor
     *
     * @param context The current context.
     * @param resource    The resource ID for a layout file containing a TextView to use when
     *                    instantiating views.
     */
    public AutoCompleteTextViewAdapter(Context context, int resource) {
        init(context, resource, 0, new ArrayList());
        log("AutoCompleteTextViewAdapter 2 input");
    }

    /**
     * Constructor
     *
     * @param context The current context.
     * @param resource    The resource ID for a layout file containing a TextView to use when
     *                    instantiating views.
     * @param textViewResourceId  The id of the TextView within the layout resource to be populated
     */
    public AutoCompleteTextViewAdapter(Context context, int resource, int textViewResourceId) {
        init(context, resource, textViewResourceId, new ArrayList());
        log("AutoCompleteTextViewAdapter 3 input");
    }

    /**
     * Constructor
     *
     * @param context The current context.
     * @param resource    The resource ID for a layout file containing a TextView to use when
     *                    instantiating views.
     * @param textViewResourceId  The id of the TextView within the layout resource to be populated
     * @param objects     The objects to represent in the ListView.
     */
    public AutoCompleteTextViewAdapter(Context context, int resource, int textViewResourceId, List objects) {
        init(context, resource, textViewResourceId, objects);
        log("AutoCompleteTextViewAdapter 4 input with List");
    }

    /**
     * Constructor
     *
     * @param context The current context.
     * @param resource    The resource ID for a layout file containing a TextView to use when
     *                    instantiating views.
     * @param textViewResourceId  The id of the TextView within the layout resource to be populated
     * @param objects     The objects to represent in the ListView.
     */
    public AutoCompleteTextViewAdapter(Context context, int resource, int textViewResourceId, Object[] objects) {
        // The array is copied into a growable list, so add, addAll, insert, remove and clear
        // also work before a filter run has created mOriginalValues.
        init(context, resource, textViewResourceId, new ArrayList(Arrays.asList(objects)));
        log("AutoCompleteTextViewAdapter 4 input with T");
    }

    /**
     * Constructor
     *
     * @param context The current context.
     * @param resource    The resource ID for a layout file containing a TextView to use when
     *                    instantiating views.
     * @param objects     The objects to represent in the ListView.
     */
    public AutoCompleteTextViewAdapter(Context context, int resource, List objects) {
        // The given list is stored as is, not copied. Before the first filter run, the adapter's
        // add and remove change the caller's list.
        init(context, resource, 0, objects);
        log("AutoCompleteTextViewAdapter 3 input with List");
    }

    /**
     * Constructor
     *
     * @param context The current context.
     * @param resource    The resource ID for a layout file containing a TextView to use when
     *                    instantiating views.
     * @param objects     The objects to represent in the ListView.
     */
    public AutoCompleteTextViewAdapter(Context context, int resource, Object[] objects) {
        init(context, resource, 0, new ArrayList(Arrays.asList(objects)));
        log("AutoCompleteTextViewAdapter 3 input with T");
    }

    /**
     * Adds the specified object at the end of the array.
     *
     * @param object The object to add at the end of the array.
     */
    public void add(Object object) {
        log("add, T: " + object);
        // After the first filter run, mObjects holds only the filtered result. Writes go to
        // mOriginalValues, before that to mObjects, under the lock the filter uses to copy it.
        // After a filter run they appear in the view only after the next one.
        synchronized (mLock) {
            if (mOriginalValues != null) {
                mOriginalValues.add(object);
            } else {
                mObjects.add(object);
            }
        }
        if (mNotifyOnChange) notifyDataSetChanged();
    }

    /**
     * Adds the specified Collection at the end of the array.
     *
     * @param collection The Collection to add at the end of the array.
     */
    public void addAll(Collection collection) {
        log("addAll, collection: " + collection);
        synchronized (mLock) {
            if (mOriginalValues != null) {
                mOriginalValues.addAll(collection);
            } else {
                mObjects.addAll(collection);
            }
        }
        if (mNotifyOnChange) notifyDataSetChanged();
    }

    /**
     * Adds the specified items at the end of the array.
     *
     * @param items The items to add at the end of the array.
     */
    public void addAll(Object ... items) {
        log("addAll, items: " + items);
        synchronized (mLock) {
            if (mOriginalValues != null) {
                for (Object item : items) {
                    mOriginalValues.add(item);
                }
            } else {
                for (Object item : items) {
                    mObjects.add(item);
                }
            }
        }
        if (mNotifyOnChange) notifyDataSetChanged();
    }

    /**
     * Inserts the specified object at the specified index in the array.
     *
     * @param object The object to insert into the array.
     * @param index The index at which the object must be inserted.
     */
    public void insert(Object object, int index) {
        log("insert, object: " + object);
        log("insert, index: " + index);
        synchronized (mLock) {
            if (mOriginalValues != null) {
                // index must be between 0 and the list size, or List.add throws
                // IndexOutOfBoundsException.
                mOriginalValues.add(index, object);
            } else {
                mObjects.add(index, object);
            }
        }
        if (mNotifyOnChange) notifyDataSetChanged();
    }

    /**
     * Removes the specified object from the array.
     *
     * @param object The object to remove.
     */
    public void remove(Object object) {
        log("remove, object: " + object);
        synchronized (mLock) {
            if (mOriginalValues != null) {
                mOriginalValues.remove(object);
            } else {
                mObjects.remove(object);
            }
        }
        if (mNotifyOnChange) notifyDataSetChanged();
    }

    /**
     * Remove all elements from the list.
     */
    public void clear() {
        log("clear");
        synchronized (mLock) {
            if (mOriginalValues != null) {
                mOriginalValues.clear();
            } else {
                mObjects.clear();
            }
        }
        if (mNotifyOnChange) notifyDataSetChanged();
    }

    /**
     * Sorts the content of this adapter using the specified comparator.
     *
     * @param comparator The comparator used to sort the objects contained
     *                   in this adapter.
     */
    public void sort(Comparator comparator) {
        log("sort");
        // mObjects is sorted, and after filtering mOriginalValues too, so the next filter run
        // keeps the order.
        synchronized (mLock) {
            if (mOriginalValues != null) Collections.sort(mOriginalValues, comparator);
            Collections.sort(mObjects, comparator);
        }
        if (mNotifyOnChange) notifyDataSetChanged();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void notifyDataSetChanged() {
        log("notifyDataSetChanged");
        super.notifyDataSetChanged();
        // Any call to notifyDataSetChanged re-enables automatic notification, including the call
        // from the filter's publishResults. setNotifyOnChange(false) therefore lasts only until
        // the next notification.
        mNotifyOnChange = true;
    }

    /**
     * Control whether methods that change the list ({@link #add},
     * {@link #addAll(Collection)}, {@link #addAll(Object[])}, {@link #insert}, {@link #remove},
     * {@link #clear}, {@link #sort(Comparator)}) automatically call {@link #notifyDataSetChanged}.
     * If set to false, caller must manually call notifyDataSetChanged() to have the changes
     * reflected in the attached view.
     *
     * The default is true, and calling notifyDataSetChanged()
     * resets the flag to true.
     *
     * @param notifyOnChange if true, modifications to the list will
     *                       automatically call {@link
     *                       #notifyDataSetChanged}
     */
    public void setNotifyOnChange(boolean notifyOnChange) {
        log("setNotifyOnChange, notifyOnChange: " + notifyOnChange);
        mNotifyOnChange = notifyOnChange;
    }

    private void init(Context context, int resource, int textViewResourceId, List objects) {
        log("init, resource: " + resource);
        log("init, textViewResourceId: " + textViewResourceId);
        log("init, objects: " + objects);
        mContext = context;
        // "layout_inflater" is the value of Context.LAYOUT_INFLATER_SERVICE.
        mInflater = (LayoutInflater) context.getSystemService("layout_inflater");
        // Drop-down rows use the same layout until setDropDownViewResource changes it.
        mResource = mDropDownResource = resource;
        mObjects = objects;
        mFieldId = textViewResourceId;
    }

    /**
     * Returns the context associated with this array adapter. The context is used
     * to create views from the resource passed to the constructor.
     *
     * @return The Context associated with this adapter.
     */
    public Context getContext() {
        log("getContext, mContext: " + mContext);
        return mContext;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getCount() {
        // The count is taken from the current, possibly filtered, list.
        log("getCount, mObjects.size(): " + mObjects.size());
        return mObjects.size();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Object getItem(int position) {
        log("getItem, position: " + position);
        log("getItem, mObjects.get(position): " + mObjects.get(position));
        return mObjects.get(position);
    }

    /**
     * Returns the position of the specified item in the array.
     *
     * @param item The item to retrieve the position of.
     *
     * @return The position of the specified item.
     */
    public int getPosition(Object item) {
        log("getPosition, item: " + item);
        return mObjects.indexOf(item);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public long getItemId(int position) {
        log("getItemId, position: " + position);
        // The id is only the position. The same item gets a different id when filtering changes
        // its position.
        return position;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        log("getView, position: " + position);
        return createViewFromResource(position, convertView, parent, mResource);
    }

    private View createViewFromResource(int position, View convertView, ViewGroup parent,
            int resource) {
        log("createViewFromResource, position: " + position);
        log("createViewFromResource, resource: " + resource);
        log("createViewFromResource, mFieldId: " + mFieldId);
        log("createViewFromResource, convertView: " + convertView);
        View view;
        TextView text;

        // A recycled view is used as is. It must come from the same layout, or the TextView lookup
        // below fails.
        if (convertView == null) {
            view = mInflater.inflate(resource, parent, false);
        } else {
            view = convertView;
        }

        try {
            // If mFieldId is 0, the root view itself must be a TextView. If the id is not found,
            // findViewById returns null and the setText call below throws NullPointerException.
            if (mFieldId == 0) {
                //  If no custom field is assigned, assume the whole resource is a TextView
                text = (TextView) view;
            } else {
                //  Otherwise, find the TextView field within the layout
                text = (TextView) view.findViewById(mFieldId);
            }
        } catch (ClassCastException e) {
            log("You must supply a resource ID for a TextView");
            throw new IllegalStateException(
                    "ArrayAdapter requires the resource ID to be a TextView", e);
        }

        Object item = getItem(position);
        // Underline the current filter text inside the item, if a filter is active
        if (item instanceof CharSequence) {
            // indexStr is lowercase, but indexOf here is case-sensitive. When it is not found, the
            // item is shown as is, without highlighting.
            // For example, item "call test" with "test" gives idx 5 and newIdx 9, so the
            // row shows "call " followed by an underlined "test".
            if (indexStr != null) {
                String strAll = ((CharSequence) item).toString();
                int idx = strAll.indexOf(indexStr);
                int len = indexStr.length();
                int lenAll = strAll.length();
                log("CharSequence, indexStr: " + indexStr);
                log("CharSequence, strAll: " + strAll);
                log("CharSequence, idx: " + idx);
                log("CharSequence, len: " + len);
                log("CharSequence, lenAll: " + lenAll);
                if (idx < 0) {
                    text.setText((CharSequence) item);
                    return view;
                }
                int newIdx = idx + (len < 0 ? 0 : len);
                // Clamping keeps newIdx within the length of the item.
                if (newIdx > lenAll) newIdx = lenAll;
                log("CharSequence, newIdx: " + newIdx);
                String prefix = strAll.substring(0, idx);
                String postfix = strAll.substring(newIdx);
                // The item text and indexStr are escaped before Html.fromHtml, so '<' or '&' in
                // either is shown literally.
                CharSequence cs = Html.fromHtml(Html.escapeHtml(prefix) + "<u><font color= 'red' type='bold'>" + Html.escapeHtml(indexStr) + "</font></u>" + Html.escapeHtml(postfix));
                text.setText(cs);
            } else {
                text.setText((CharSequence) item);
            }
        } else {
            if (indexStr != null) {
                String strAll = item.toString();
                int idx = strAll.indexOf(indexStr);
                int len = indexStr.length();
                log("indexStr: " + indexStr);
                log("strAll: " + strAll);
                log("idx: " + idx);
                log("len: " + len);
                if (idx < 0) {
                    text.setText(strAll);
                    return view;
                }
                if (len < 0) len = 0;
                String prefix = strAll.substring(0, idx);
                String postFix = strAll.substring(idx + len);
                CharSequence cs = Html.fromHtml(Html.escapeHtml(prefix) + "<u><font color= 'red' type='bold'>" + Html.escapeHtml(indexStr) + "</font></u>" + Html.escapeHtml(postFix));
                text.setText(cs);
            } else {
                text.setText(item.toString());
            }
        }

        return view;
    }

    /**
     * <p>Sets the layout resource to create the drop down views.</p>
     *
     * @param resource the layout resource defining the drop down views
     * @see #getDropDownView(int, android.view.View, android.view.ViewGroup)
     */
    public void setDropDownViewResource(int resource) {
        log("setDropDownViewResource, resource: " + resource);
        this.mDropDownResource = resource;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        log("getDropDownView, position: " + position);
        return createViewFromResource(position, convertView, parent, mDropDownResource);
    }

    /**
     * Creates a new ArrayAdapter from external resources. The content of the array is
     * obtained through
     * {@link android.content.res.Resources#getTextArray(int)}.
     *
     * @param context The application's environment.
     * @param textArrayResId The identifier of the array to use as the data source.
     * @param textViewResId The identifier of the layout used to create views.
     *
     * @return An ArrayAdapter<CharSequence>.
     */
    public static ArrayAdapter createFromResource(Context context, int textArrayResId,
            int textViewResId) {
        // This returns a framework ArrayAdapter, not this class, so its rows have no highlighting
        // and no custom filter.
        CharSequence[] strings = context.getResources().getTextArray(textArrayResId);
        return new ArrayAdapter<CharSequence>(context, textViewResId, strings);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Filter getFilter() {
        log("getFilter, mFilter: " + mFilter);
        // The filter is created once and reused for the life of the adapter.
        if (mFilter == null) {
            mFilter = new ArrayFilter(this);
        }
        return mFilter;
    }

    /**
     * ArrayFilter sets this to the lowercased prefix during filtering. It is null until the first
     * non-empty prefix, and an empty prefix leaves it unchanged.
     */
    String indexStr;
}
