package com.handmark.pulltorefresh.library;

// Stand-in for PullToRefreshListView of Android-PullToRefresh, which no registry here serves:
// pull-to-refresh around a ListView, whose first row is a header (not selectable) as the real
// one's is, so list positions count one row before the adapter's first item.

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshAdapterViewBase<ListView> {

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final Orientation getPullToRefreshScrollDirection() {
        return Orientation.VERTICAL;
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView lv = new ListView(context, attrs);
        lv.setId(android.R.id.list);
        lv.addHeaderView(new FrameLayout(context), null, false);
        return lv;
    }
}
