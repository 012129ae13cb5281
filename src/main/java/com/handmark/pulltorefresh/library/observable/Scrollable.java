package com.handmark.pulltorefresh.library.observable;

import android.view.ViewGroup;

/**
 * A common interface for observable scrollable views
 * 
 */
public interface Scrollable {

	int getCurrentScrollY();

	void setScrollViewCallbacks(ObservableScrollViewCallbacks listener);

	/**
	 * The target is an absolute y position, not an amount to add.
	 */
	void scrollVerticallyTo(int y);

	void setTouchInterceptionViewGroup(ViewGroup viewGroup);

}
