package com.allen.framework.widget;

import java.util.ArrayList;
import java.util.List;

/**
 * ViewHolderAdapterCompat over a list of T: setData replaces the rows, addData appends a page.
 * Both refresh the list view; a null list counts as empty.
 */
public abstract class ViewHolderAdapterCompatSimple<T> extends ViewHolderAdapterCompat {

    private List<T> mList = new ArrayList<>();

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public T getItem(int position) {
        return mList.get(position);
    }

    public List<T> getList() {
        return mList;
    }

    public void setData(List<T> list) {
        mList = new ArrayList<>();
        addData(list);
    }

    public void addData(List<T> list) {
        if (list != null) {
            mList.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void add(T item) {
        mList.add(item);
        notifyDataSetChanged();
    }

    public void clear() {
        mList.clear();
        notifyDataSetChanged();
    }
}
