package com.handmark.pulltorefresh.library;

// Stand-in for PullToRefreshAdapterViewBase of Android-PullToRefresh, which no registry here
// serves: pull-to-refresh around a list, and the last-item-visible call when a scroll comes to
// rest with the last item in view. With this app's footer calls: while auto load more is on, a
// ListView ends in a loading footer.

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

public abstract class PullToRefreshAdapterViewBase<T extends AbsListView> extends PullToRefreshBase<T>
        implements AbsListView.OnScrollListener {

    private boolean mLastItemVisible;
    private OnLastItemVisibleListener mOnLastItemVisibleListener;
    private LoadingLayout mLoadingFooter;

    public PullToRefreshAdapterViewBase(Context context) {
        super(context);
        mRefreshableView.setOnScrollListener(this);
        enableFooterLoading();
    }

    public PullToRefreshAdapterViewBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRefreshableView.setOnScrollListener(this);
        enableFooterLoading();
    }

    public PullToRefreshAdapterViewBase(Context context, Mode mode) {
        super(context, mode);
        mRefreshableView.setOnScrollListener(this);
        enableFooterLoading();
    }

    public PullToRefreshAdapterViewBase(Context context, Mode mode, AnimationStyle style) {
        super(context, mode, style);
        mRefreshableView.setOnScrollListener(this);
        enableFooterLoading();
    }

    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        mLastItemVisible = totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount - 1;
    }

    @Override
    public final void onScrollStateChanged(AbsListView view, int state) {
        if (state == SCROLL_STATE_IDLE && mOnLastItemVisibleListener != null && mLastItemVisible) {
            mOnLastItemVisibleListener.onLastItemVisible();
        }
    }

    public final void setOnLastItemVisibleListener(OnLastItemVisibleListener listener) {
        mOnLastItemVisibleListener = listener;
    }

    public void setAdapter(ListAdapter adapter) {
        mRefreshableView.setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mRefreshableView.setOnItemClickListener(listener);
    }

    /** Shows the loading footer at the end of the list: more pages are to come. */
    public void enableFooterLoading() {
        if (mLoadingFooter == null) {
            mLoadingFooter = new LoadingLayout(getContext(), mStyle, false);
            mLoadingFooter.setMinimumHeight((int) (48 * getResources().getDisplayMetrics().density));
            mLoadingFooter.refreshing();
            if (mRefreshableView instanceof ListView) {
                ((ListView) mRefreshableView).addFooterView(mLoadingFooter, null, false);
            }
        }
    }

    /** Takes the loading footer away: the last page is in. */
    public void disableFooterLoading() {
        if (mLoadingFooter != null) {
            if (mRefreshableView instanceof ListView) {
                ((ListView) mRefreshableView).removeFooterView(mLoadingFooter);
            }
            mLoadingFooter = null;
        }
    }

    public boolean isAutoLoadMore() {
        return mLoadingFooter != null;
    }
}
