package com.allen.framework.slider.Animations;

import android.view.View;

/**
 * Callbacks a slider animation receives for the outgoing current view and the incoming next view,
 * split into preparing and finishing stages.
 */
public interface BaseAnimationInterface {
	/**
	 * get current view when it is disappear,you can do something like set gone
	 * 
	 * @param view
	 */
	void onCurrentItemDisappear(View view);

	/**
	 * get next view when it will show on screen,you can do some preparing work
	 * 
	 * @param view
	 */
	void onPrepareNextItemShowInScreen(View view);

	/**
	 * get current view when it will leave screen,you can do some preparing work
	 * 
	 * @param view
	 */
	void onPrepareCurrentItemLeaveScreen(View view);

	/**
	 * get next view when it show on screen,you can do something like set visible
	 * 
	 * @param view
	 */
	void onNextItemAppear(View view);
}
