/*
 * ListView adapter base that wraps each newly created row view in a ViewHolder stored as the
 * view's tag and passes that holder to onBindView on every getView call. Subclasses supply only
 * the row view and the binding, and the holder caches child lookups by id.
 */
package com.allen.framework.widget;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public abstract class ViewHolderAdapterCompat extends BaseAdapter {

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
            // The holder records getItemViewType for the position at creation; a recycled view
            // keeps that type.
            ViewHolder holder = new ViewHolder(convertView, getItemViewType(position));
            convertView.setTag(holder);
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();
        onBindView(holder, position);
        return convertView;
    }

    public abstract View onCreateView(ViewGroup parent, int position);

    public abstract void onBindView(ViewHolder holder, int position);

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

        /**
         * Finds a child by id once and caches it; an id not found is cached as null and searched
         * again next time. The cast is unchecked, so the caller's expected type must match.
         */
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
