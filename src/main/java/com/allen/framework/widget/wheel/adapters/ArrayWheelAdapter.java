package com.allen.framework.widget.wheel.adapters;

import android.content.Context;

/**
 * Rows of a WheelView taken from an array; each row shows its item's toString().
 */
public class ArrayWheelAdapter<T> {

    protected Context context;
    protected T[] items;

    public ArrayWheelAdapter(Context context, T[] items) {
        this.context = context;
        this.items = items;
    }

    public CharSequence getItemText(int index) {
        return String.valueOf(items[index]);
    }

    public int getItemsCount() {
        return items.length;
    }
}
