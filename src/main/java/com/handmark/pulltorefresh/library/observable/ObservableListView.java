/*
 * Turns list scrolling into a pixel offset for a callbacks object. An internal scroll listener
 * forwards each event to any outside listener, then records each visible row's height by adapter
 * position; the offset is the hidden part of the first visible row plus the recorded heights of
 * all rows above it. Touch events mark a drag's start and end so the callbacks learn its
 * direction.
 */
package com.handmark.pulltorefresh.library.observable;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * ListView that reports its vertical scroll position in pixels to an
 * ObservableScrollViewCallbacks. The position is summed from the heights of the rows above the
 * first visible one, as far as they have been laid out once.
 */
public class ObservableListView extends ListView implements Scrollable {

    private ObservableScrollViewCallbacks mCallbacks;
    /**
     * Rows never laid out read as 0 here and so add nothing to the offset.
     */
    private final SparseIntArray mChildHeights = new SparseIntArray();
    private int mScrollY;
    private int mDownScrollY;
    private boolean mFirstScroll;
    private boolean mDragging;
    private OnScrollListener mOriginalScrollListener;

    public ObservableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Installed through super so the override below cannot replace it; outside listeners are
        // only chained.
        super.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (mOriginalScrollListener != null) {
                    mOriginalScrollListener.onScrollStateChanged(view, scrollState);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (mOriginalScrollListener != null) {
                    mOriginalScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
                onScrollChanged();
            }
        });
    }

    /** A scroll listener set from outside (e.g. by a pull-to-refresh wrapper) is told as well. */
    @Override
    public void setOnScrollListener(OnScrollListener l) {
        mOriginalScrollListener = l;
    }

    private void onScrollChanged() {
        if (mCallbacks == null || getChildCount() == 0) return;
        int first = getFirstVisiblePosition();
        for (int i = 0; i < getChildCount(); i++) {
            mChildHeights.put(first + i, getChildAt(i).getHeight());
        }
        // Example: first visible row 2 with top -30 and rows 0 and 1 recorded at 100 each gives 30
        // + 100 + 100 = 230.
        int y = -getChildAt(0).getTop();
        for (int i = 0; i < first; i++) {
            y += mChildHeights.get(i);
        }
        mScrollY = y;
        mCallbacks.onScrollChanged(y, mFirstScroll, mDragging);
        // Only the first report after a down event carries firstScroll true.
        mFirstScroll = false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mCallbacks != null) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    mFirstScroll = mDragging = true;
                    // The offset at touch down is the baseline for the direction at release.
                    mDownScrollY = mScrollY;
                    mCallbacks.onDownMotionEvent();
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    mDragging = false;
                    // A larger offset than at touch down means UP, a smaller one DOWN, an equal
                    // one STOP.
                    mCallbacks.onUpOrCancelMotionEvent(mScrollY > mDownScrollY ? ScrollState.UP
                            : mScrollY < mDownScrollY ? ScrollState.DOWN : ScrollState.STOP);
                    break;
            }
        }
        // The list's own touch handling always runs, whether or not callbacks are set.
        return super.onTouchEvent(ev);
    }

    @Override
    public int getCurrentScrollY() {
        return mScrollY;
    }

    @Override
    public void setScrollViewCallbacks(ObservableScrollViewCallbacks listener) {
        mCallbacks = listener;
    }

    @Override
    public void scrollVerticallyTo(int y) {
        View first = getChildAt(0);
        int h = first == null ? 0 : first.getHeight();
        // Nothing happens before the first row has a height.
        if (h > 0) {
            // Assumes every row is as tall as the first: y 250 with h 100 selects position 2,
            // shifted up by 50.
            setSelectionFromTop(y / h, -(y % h));
        }
    }

    @Override
    public void setTouchInterceptionViewGroup(ViewGroup viewGroup) {
        // Nothing to do: this list hands its touches to no interception layout.
    }
}
