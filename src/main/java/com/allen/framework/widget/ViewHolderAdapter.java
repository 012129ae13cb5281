/*
 * ListView adapter base where subclasses create a holder and bind it; the holder tags its item
 * view with itself, so a recycled convertView leads straight back to its holder. getView creates a
 * holder only when no view is offered for reuse, then binds it every time.
 */
package com.allen.framework.widget;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.allen.framework.log.MLog;

/**
 * <pre>
 *     desc   : 使用 holder 做为节点view对象的懒加载框架
 * </pre>
 */
@Deprecated
public abstract class ViewHolderAdapter<T extends ViewHolderAdapter.ViewHolder> extends BaseAdapter {

    @Override
    public abstract int getCount();

    @Override
    public abstract Object getItem(int position);

    @Override
    public abstract long getItemId(int position);

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // Any failure while creating or binding is logged through MLog.error and swallowed, and
        // convertView is still returned, null if creation failed.
        try {
            if (convertView == null) {
                convertView = onCreateViewHolder(parent, position).itemView;
            }
            ViewHolder holder = (ViewHolder) convertView.getTag();
            onBindViewHolder((T) holder, position);
        } catch (Throwable throwable) {
            MLog.error(this, throwable);
        }
        return convertView;
    }


    public abstract T onCreateViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindViewHolder(T holder, int position);

    public class ViewHolder {

        public View itemView;

        /**
         * This tag is what lets getView recover the holder with getTag.
         */
        public ViewHolder(View view) {
            itemView = view;
            itemView.setTag(this);
        }
    }
}
