package com.handmark.pulltorefresh.library;

// Stand-in for PullToRefreshScrollView of Android-PullToRefresh, which no registry here serves:
// pull-to-refresh around a ScrollView that holds the children given in the layout.

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.lornelio.beauty.R;

public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {

    public PullToRefreshScrollView(Context context) {
        super(context);
    }

    public PullToRefreshScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final Orientation getPullToRefreshScrollDirection() {
        return Orientation.VERTICAL;
    }

    @Override
    protected ScrollView createRefreshableView(Context context, AttributeSet attrs) {
        ScrollView scrollView = new ScrollView(context, attrs);
        scrollView.setId(R.id.scrollview);
        return scrollView;
    }
}
