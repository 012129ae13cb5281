package com.handmark.pulltorefresh.library.observable;

/**
 * An enumeration for scroll state
 * 
 */
public enum ScrollState {
	/**
	 * Reordering changes only ordinal() and values(); the names are the contract.
	 */
	STOP, UP, DOWN
}
