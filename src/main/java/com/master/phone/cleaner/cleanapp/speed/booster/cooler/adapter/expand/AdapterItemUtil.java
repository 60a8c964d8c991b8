/*
 * Gives each distinct view-type object an int in first-seen order: types A, B, A yield 0, 1, 0.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.adapter.expand;

import android.util.SparseArray;

public class AdapterItemUtil {

    private SparseArray<Object> itemTypes;

    public AdapterItemUtil() {
        itemTypes = new SparseArray<>();
    }

    public int getViewType(Object originalViewType) {
        // indexOfValue compares with ==, so a type must be the same instance each time to reuse
        // its int.
        int index = itemTypes.indexOfValue(originalViewType);
        if (index == -1) {
            index = itemTypes.size();
            itemTypes.put(index, originalViewType);
        }
        return index;
    }

}
