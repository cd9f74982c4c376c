package com.quaviro.fangarden.exo.adapter;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * A list of items, each shown in the same row layout: the screen hands over the list (kept, not
 * copied) and fills each row.
 */
public abstract class RowAdapter<T> extends BaseAdapter {

    private final LayoutInflater mInflater;
    private final int mRowLayout;
    private List<T> mData = new ArrayList<T>();

    protected RowAdapter(Context context, int rowLayout) {
        mInflater = LayoutInflater.from(context);
        mRowLayout = rowLayout;
    }

    /** Shows the list; null shows none. */
    public void setData(List<T> data) {
        mData = data == null ? new ArrayList<T>() : data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public T getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(mRowLayout, parent, false);
        }
        bindRow(convertView, getItem(position));
        return convertView;
    }

    /** Fills a row with its item. */
    protected abstract void bindRow(View row, T item);
}
