/*
 * Adapts a List to WheelAdapter, showing each element's String.valueOf text; a null list behaves
 * as empty.
 */
package com.quaviro.fangarden.view;

import java.util.List;

/**
 * WheelAdapter over a list; each item shows its toString().
 */
public class ArrayWheelAdapter<T> implements WheelAdapter {
    private List<T> mItems;

    public ArrayWheelAdapter(List<T> items) {
        mItems = items;
    }

    @Override
    public int getItemsCount() {
        return mItems == null ? 0 : mItems.size();
    }

    @Override
    public String getItem(int index) {
        // Out-of-range indexes give null, which WheelView skips when drawing.
        if (index >= 0 && index < getItemsCount()) {
            return String.valueOf(mItems.get(index));
        }
        return null;
    }

    @Override
    public int getMaximumLength() {
        int max = 0;
        for (int i = 0; i < getItemsCount(); i++) {
            // String.valueOf turns a null element into "null", so length() is never called on null
            // here.
            max = Math.max(max, getItem(i).length());
        }
        return max;
    }
}
