/*
 * Contract for a pull-to-refresh header or footer that reports its content size, holds a State,
 * and reacts to pull progress through onPull.
 */
package com.dordelor.yqpt.view.pulltorefresh;

public interface ILoadingLayout {
	
	int getContentSize();
	
	State getState();
	
	void setState(State state);

	void onPull(float scaleOfLayout);
	
	public static enum State {
		
		/** 未开始 */
		NONE,
		
		RESET,
		
		PULL_TO_REFRESH,
		
		RELEASE_TO_REFRESH,
		
		/** 下拉刷新线程中*/
        REFRESHING,
        
		/** 异步上拉加载数据 */
		@Deprecated
		LOADING,
		
		/** 没有更多数据 */
		NO_MORE_DATA
	}
}
