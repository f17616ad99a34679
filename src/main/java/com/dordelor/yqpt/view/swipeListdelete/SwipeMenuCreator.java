/*
 * Callback that fills in a SwipeMenu handed to it by the caller.
 */
package com.dordelor.yqpt.view.swipeListdelete;

/**
 * An interface for creating the items of a {@link SwipeMenu}.
 */
public interface SwipeMenuCreator {
	
	void create(SwipeMenu menu);
	
}
