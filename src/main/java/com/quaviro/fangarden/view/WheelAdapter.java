package com.quaviro.fangarden.view;

/**
 * Items of a WheelView.
 */
public interface WheelAdapter {
    /** Number of items. */
    int getItemsCount();

    /** Text of the item at index, or null when there is none. */
    String getItem(int index);

    /** Length of the longest item, or -1 when unknown. */
    int getMaximumLength();
}
