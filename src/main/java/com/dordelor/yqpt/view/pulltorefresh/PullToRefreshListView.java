/*
 * 带下拉刷新和滚动到底自动加载更多的 ListView. 底部的加载提示作为 ListView 的 footer
 * (不可点击); 头部不在 ListView 里, 所以列表的 position 不受影响.
 */
package com.dordelor.yqpt.view.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> implements AbsListView.OnScrollListener {

    /**
     * Assigned in createRefreshableView during the base constructor; the field has no initializer,
     * so that value is not overwritten afterwards.
     */
    private ListView mListView;
    private LoadingLayout mFooterLayout;
    private boolean mHasMoreData = true;

    public PullToRefreshListView(Context context) {
        this(context, null);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        mListView = new ListView(context);
        // This view receives scroll-state changes in order to auto-load; a scroll listener set
        // later on the ListView would replace it.
        mListView.setOnScrollListener(this);
        return mListView;
    }

    @Override
    public void setScrollLoadEnabled(boolean scrollLoadEnabled) {
        super.setScrollLoadEnabled(scrollLoadEnabled);
        if (scrollLoadEnabled) {
            // The footer is created and added only once; later enable calls just update its state.
            if (mFooterLayout == null) {
                mFooterLayout = new LoadingLayout(getContext(), false);
                // Added as a non-selectable footer, so it has no click effect, but it does count
                // in the wrapped adapter's item count.
                mListView.addFooterView(mFooterLayout, null, false);
            }
            // Shows either the idle footer or the "no more data" hint, to match the current
            // mHasMoreData.
            mFooterLayout.setState(mHasMoreData ? ILoadingLayout.State.RESET : ILoadingLayout.State.NO_MORE_DATA);
        } else if (mFooterLayout != null) {
            mListView.removeFooterView(mFooterLayout);
            mFooterLayout = null;
        }
    }

    /**
     * 没有更多数据: 结束正在进行的加载并在底部提示; 下拉刷新时恢复.
     */
    public void setHasMoreData(boolean hasMoreData) {
        mHasMoreData = hasMoreData;
        if (mFooterLayout != null) {
            // NO_MORE_DATA shows the end hint; RESET hides the footer content, as
            // LoadingLayout.show does for footers.
            mFooterLayout.setState(hasMoreData ? ILoadingLayout.State.RESET : ILoadingLayout.State.NO_MORE_DATA);
        }
    }

    @Override
    public void onPullUpRefreshComplete() {
        // Only a running load is ended, so a NO_MORE_DATA hint set by setHasMoreData(false) is not
        // overwritten.
        if (isPullLoading()) {
            mFooterLayout.setState(ILoadingLayout.State.RESET);
        }
    }

    @Override
    protected boolean isPullLoading() {
        // Loading has no separate flag; it is read from the footer's state.
        return mFooterLayout != null && mFooterLayout.getState() == ILoadingLayout.State.LOADING;
    }

    @Override
    protected void onStartRefreshing() {
        // A fresh pull-down refresh enables loading more again.
        setHasMoreData(true);
    }

    @Override
    protected boolean isReadyForPullDown() {
        Adapter adapter = mListView.getAdapter();
        // An empty list, or one with no laid-out rows, counts as being at the top, so it can still
        // be pulled to refresh.
        if (adapter == null || adapter.isEmpty() || mListView.getChildCount() == 0) {
            return true;
        }
        // At the top only when the first item is visible and its top has not scrolled above the
        // list's top padding.
        return mListView.getFirstVisiblePosition() == 0
                && mListView.getChildAt(0).getTop() >= mListView.getPaddingTop();
    }

    /** 最后一项(footer)已经露出 */
    private boolean isReadyForPullUp() {
        Adapter adapter = mListView.getAdapter();
        if (adapter == null || adapter.isEmpty()) {
            return false;
        }
        // getAdapter returns the wrapper that includes the footer, so with 10 data rows the count
        // is 11 and this becomes true once position 10 (the footer) is on screen.
        return mListView.getLastVisiblePosition() >= adapter.getCount() - 1;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Auto-load fires only when scrolling stops or a fling starts with the footer visible, and
        // only when no load or refresh is running and more data remains.
        if (isScrollLoadEnabled() && mHasMoreData && !isPullLoading() && !isPullRefreshing()
                && (scrollState == SCROLL_STATE_IDLE || scrollState == SCROLL_STATE_FLING)
                && isReadyForPullUp()) {
            // Setting LOADING before notifying makes isPullLoading true, which blocks repeat
            // triggers and pull-down until onPullUpRefreshComplete.
            mFooterLayout.setState(ILoadingLayout.State.LOADING);
            notifyPullUp();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
