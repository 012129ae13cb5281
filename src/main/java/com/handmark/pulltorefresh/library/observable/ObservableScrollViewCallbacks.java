/*
 * Contract through which an observable scroll view reports scroll offsets, touch-down, and
 * touch-up or cancel with a scroll state.
 */
package com.handmark.pulltorefresh.library.observable;

public interface ObservableScrollViewCallbacks {

    void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging);

    void onDownMotionEvent();

    void onUpOrCancelMotionEvent(ScrollState scrollState);
}
