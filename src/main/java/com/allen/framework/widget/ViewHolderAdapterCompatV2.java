/*
 * List-backed ListView adapter base that also remembers which ViewHolder was last bound to each
 * position, so findViewHolderForPosition can reach a visible row directly. The list is held by
 * reference: add, addList and delete change it and call notifyDataSetChanged, while setList swaps
 * it. getView reuses tagged holders, re-keys each holder to its new position and tells onBindView
 * whether the row is the last.
 */
package com.allen.framework.widget;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class ViewHolderAdapterCompatV2<T> extends BaseAdapter {

    /**
     * Maps a position to the holder last bound there.
     */
    SparseArray<ViewHolder> mViewHolderMap = new SparseArray<>();

    public ViewHolderAdapterCompatV2(List<T> list) {
        this.mList = list;
    }

    /**
     * Held by reference, so the caller's list sees the changes made by add, addList and delete.
     */
    List<T> mList;

    public List<T> getList() {
        return mList;
    }

    public void setList(List<T> mList) {
        this.mList = mList;
        notifyDataSetChanged();
    }

    /**
     * Does nothing while the list is null.
     */
    public void addList(List<T> list) {
        if (this.mList != null) {
            this.mList.addAll(list);
            notifyDataSetChanged();
        }
    }

    public void add(T t) {
        if (this.mList != null) {
            this.mList.add(t);
            notifyDataSetChanged();
        }
    }

    /**
     * Removes only the first element equal to t.
     */
    public void delete(T t) {
        if (mList != null && mList.contains(t)) {
            mList.remove(t);
            notifyDataSetChanged();
        }
    }

    /**
     * Returns null for a position with no holder bound to it.
     */
    public ViewHolder findViewHolderForPosition(int position) {
        if(mViewHolderMap != null && mViewHolderMap.get(position) != null) {
            return mViewHolderMap.get(position);
        }
        return null;
    }

    @Override
    public abstract int getCount();

    @Override
    public abstract Object getItem(int position);

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = onCreateView(parent, position);
            ViewHolder holder = new ViewHolder(convertView, getItemViewType(position));
            convertView.setTag(holder);
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();
        // a recycled holder no longer belongs to its previous position
        for (int i = 0; i < mViewHolderMap.size(); i++) {
            if(mViewHolderMap.valueAt(i) == holder) {
                mViewHolderMap.removeAt(i);
            }
        }
        mViewHolderMap.put(position, holder);
        // isLast is true only for position getCount() - 1, for example position 9 when getCount
        // returns 10.
        if(position == getCount() - 1) {
            onBindView(holder, position, true);
        } else {
            onBindView(holder, position, false);
        }
        return convertView;
    }

    public abstract View onCreateView(ViewGroup parent, int position);

    public abstract void onBindView(ViewHolder holder, int position, boolean isLast);

    public class ViewHolder {
        // inner view.
        private SparseArray<View> mViewHolder = new SparseArray<>();

        // convertView: tag
        // converView: 一个主要的view,就是列表中的行,其余的view是添加到convertView上的
        private View mItemView;

        public View getItemView() {
            return mItemView;
        }

        private int mViewType;

        public int getViewType() {
            return mViewType;
        }

        public ViewHolder(View convertView, int viewType) {
            mItemView = convertView;
            this.mViewType = viewType;
        }

        public <T extends View> T get(int id) {
            if (mViewHolder == null) mViewHolder = new SparseArray<>();
            View childView = mViewHolder.get(id);
            if (childView == null) {
                childView = mItemView.findViewById(id);
                mViewHolder.put(id, childView);
            }
            return (T) childView;
        }
    }
}
