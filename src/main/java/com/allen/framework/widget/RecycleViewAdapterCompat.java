/*
 * Base RecyclerView adapter where subclasses supply the item view, the binding, the count and item
 * lookup, while holder creation is fixed. Each holder wraps the view from onCreateView, and its
 * get method finds a child view by id once and then serves it from a cache.
 */
package com.allen.framework.widget;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

/**
 * <p/>
 * use for:
 * 使用 ViewHolder 作为 RecyclerView 的 ViewHolder
 * OnItemClickListener：由使用者自己设置
 * <p/>
 * onBindViewHolder(holder、position)
 */
public abstract class RecycleViewAdapterCompat extends RecyclerView.Adapter<RecycleViewAdapterCompat.ViewHolder> {

    @Override
    public final ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = onCreateView(parent);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private SparseArray<View> mViewHolder;

        public ViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * The cast is unchecked, so a wrong expected view class fails with ClassCastException
         * where the result is used; an id not found is cached as null and searched again next
         * time.
         */
        public <T extends View> T get(int id) {
            if (mViewHolder == null) mViewHolder = new SparseArray<>();
            View childView = mViewHolder.get(id);
            if (childView == null) {
                childView = itemView.findViewById(id);
                mViewHolder.put(id, childView);
            }
            return (T) childView;
        }
    }

    public abstract View onCreateView(ViewGroup parent);

    @Override
    public abstract void onBindViewHolder(ViewHolder holder, int position);

    @Override
    public abstract int getItemCount();

    public abstract Object getItem(int position);
}
