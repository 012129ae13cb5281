/*
 * Puts an ObservableListView inside the pull-to-refresh base so it can be pulled to refresh. The
 * base builds the inner list through createRefreshableView. Each constructor hands its arguments
 * straight to the base.
 */
package com.handmark.pulltorefresh.library.observable;

import android.content.Context;
import android.util.AttributeSet;

import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;

public class PullToRefreshObservableListView extends PullToRefreshAdapterViewBase<ObservableListView> {

	public PullToRefreshObservableListView(Context context) {
		super(context);
	}

	public PullToRefreshObservableListView(Context context, Mode mode) {
		super(context, mode);
	}

	public PullToRefreshObservableListView(Context context, Mode mode,
			AnimationStyle style) {
		super(context, mode, style);
	}

	public PullToRefreshObservableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public Orientation getPullToRefreshScrollDirection() {
		// Pulling is fixed to the vertical axis, the direction a list scrolls.
		return Orientation.VERTICAL;
	}

	@Override
	protected ObservableListView createRefreshableView(Context context, AttributeSet attrs) {
		ObservableListView observableListView = new ObservableListView(context, attrs);
		// The platform list id lets callers find the inner list with
		// findViewById(android.R.id.list).
		observableListView.setId(android.R.id.list);
		return observableListView;
	}

}
