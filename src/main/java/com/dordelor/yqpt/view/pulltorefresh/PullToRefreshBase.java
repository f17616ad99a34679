/*
 * 下拉刷新控件的基类: 竖直的 LinearLayout, 上面是下拉头部(LoadingLayout), 下面是子类创建的
 * 可刷新视图. 列表在顶部时向下拉出头部, 拉过头部高度后松手开始刷新并回调
 * OnRefreshListener.onPullDownToRefresh; 到底加载更多由子类(PullToRefreshListView)处理.
 */
package com.dordelor.yqpt.view.pulltorefresh;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * createRefreshableView is called from this constructor, before subclass field initializers run,
 * so subclasses must not rely on initialized fields there.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public interface OnRefreshListener<V extends View> {
        /** 下拉刷新 */
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        /** 加载更多 */
        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    /** 拉动距离与手指移动距离之比的倒数 */
    private static final float OFFSET_RADIO = 2.5f;
    /**
     * Length in ms of the header height animation in setHeaderHeight.
     */
    private static final int SCROLL_DURATION = 150;

    private final T mRefreshableView;
    private final LoadingLayout mHeaderLayout;
    private OnRefreshListener<T> mRefreshListener;
    private boolean mPullRefreshEnabled = true;
    private boolean mPullLoadEnabled = false;
    private boolean mScrollLoadEnabled = false;
    private boolean mIsBeingDragged = false;
    /**
     * Y of the last event used as the baseline for drag distance; it is reset on down and when a
     * drag is captured.
     */
    private float mLastMotionY = -1;
    private final int mTouchSlop;
    /**
     * Current header height in px, kept in step with the header's layout height by
     * applyHeaderHeight.
     */
    private int mHeaderHeight = 0;
    private ValueAnimator mAnimator;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mHeaderLayout = new LoadingLayout(context, true);
        // Header starts at height 0, so it is hidden until a drag or a refresh gives it height.
        addView(mHeaderLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        mRefreshableView = createRefreshableView(context, attrs);
        // Height 0 with weight 1 makes the list take whatever space the header leaves.
        addView(mRefreshableView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
    }

    /** 创建可刷新的视图 */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** 可刷新视图是否已滚到最顶, 可以开始下拉 */
    protected abstract boolean isReadyForPullDown();

    public T getRefreshableView() {
        return mRefreshableView;
    }

    public void setOnRefreshListener(OnRefreshListener<T> refreshListener) {
        mRefreshListener = refreshListener;
    }

    public void setPullRefreshEnabled(boolean pullRefreshEnabled) {
        mPullRefreshEnabled = pullRefreshEnabled;
    }

    /** 上拉手势加载; 本应用都用滚动到底加载(setScrollLoadEnabled), 这里只记下设置 */
    public void setPullLoadEnabled(boolean pullLoadEnabled) {
        mPullLoadEnabled = pullLoadEnabled;
    }

    public void setScrollLoadEnabled(boolean scrollLoadEnabled) {
        mScrollLoadEnabled = scrollLoadEnabled;
    }

    protected boolean isScrollLoadEnabled() {
        return mScrollLoadEnabled;
    }

    public void setLastUpdatedLabel(CharSequence label) {
        mHeaderLayout.setLastUpdatedLabel(label);
    }

    public boolean isPullRefreshing() {
        // Refreshing is not a separate flag; it is read from the header's state, which
        // startRefreshing and onPullDownRefreshComplete set.
        return mHeaderLayout.getState() == ILoadingLayout.State.REFRESHING;
    }

    /** 子类: 是否正在加载更多 */
    protected boolean isPullLoading() {
        return false;
    }

    /**
     * 延时后显示刷新头部并回调 onPullDownToRefresh(各列表的首次加载都走这里).
     */
    public void doPullRefreshing(final boolean smoothScroll, final long delayMillis) {
        // Posting runs the refresh on the UI thread after the delay, typically once layout is
        // done; a call while a refresh is already running does nothing.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                startRefreshing(smoothScroll);
            }
        }, delayMillis);
    }

    /** 下拉刷新结束, 收起头部; 未在刷新时什么也不做 */
    public void onPullDownRefreshComplete() {
        if (isPullRefreshing()) {
            mHeaderLayout.setState(ILoadingLayout.State.RESET);
            // Collapses the header with the short animation.
            setHeaderHeight(0, true);
        }
    }

    /** 加载更多结束; 由子类收起底部 */
    public void onPullUpRefreshComplete() {
    }

    /** 下拉刷新开始时调用: 子类借此恢复"还有更多数据" */
    protected void onStartRefreshing() {
    }

    private void startRefreshing(boolean smoothScroll) {
        // Prevents a second listener callback while a refresh is already running.
        if (isPullRefreshing()) {
            return;
        }
        mHeaderLayout.setState(ILoadingLayout.State.REFRESHING);
        // Forces full opacity, since a refresh may start without any drag that would have set the
        // alpha.
        mHeaderLayout.onPull(1f);
        setHeaderHeight(mHeaderLayout.getContentSize(), smoothScroll);
        // The subclass hook runs before the listener, so the listener starts from a state in which
        // more data is available again.
        onStartRefreshing();
        if (mRefreshListener != null) {
            mRefreshListener.onPullDownToRefresh(this);
        }
    }

    /** 子类在滚动到底时调用 */
    protected void notifyPullUp() {
        if (mRefreshListener != null) {
            mRefreshListener.onPullUpToRefresh(this);
        }
    }

    private void setHeaderHeight(int height, boolean smooth) {
        // Cancels any running height animation so that two animators never drive the height at
        // once; the new animation starts from wherever the old one stopped.
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
        // A non-smooth change, or one to the current height, is applied at once without an
        // animator.
        if (!smooth || height == mHeaderHeight) {
            applyHeaderHeight(height);
            return;
        }
        // Animates from the current height: for example, from 0 to a 120 px content height over
        // 150 ms.
        mAnimator = ValueAnimator.ofInt(mHeaderHeight, height);
        mAnimator.setDuration(SCROLL_DURATION);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                applyHeaderHeight((Integer) animation.getAnimatedValue());
            }
        });
        mAnimator.start();
    }

    private void applyHeaderHeight(int height) {
        // Negative heights, such as those produced by dragging back up, are clamped to 0.
        mHeaderHeight = Math.max(0, height);
        ViewGroup.LayoutParams lp = mHeaderLayout.getLayoutParams();
        lp.height = mHeaderHeight;
        mHeaderLayout.setLayoutParams(lp);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // During a refresh or a load, nothing is intercepted, so the list scrolls normally.
        if (!mPullRefreshEnabled || isPullRefreshing() || isPullLoading()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastMotionY = event.getY();
                mIsBeingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = event.getY() - mLastMotionY;
                // Takes over only a downward move larger than the touch slop while the list is at
                // its top; an upward move or a list scrolled down stays with the child.
                if (!mIsBeingDragged && deltaY > mTouchSlop && isReadyForPullDown()) {
                    // Moving the baseline to the capture point makes the header grow from 0
                    // instead of jumping by the slop distance.
                    mLastMotionY = event.getY();
                    mIsBeingDragged = true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mIsBeingDragged = false;
                break;
        }
        // Returning true steals the rest of the gesture from the child; later events then go to
        // onTouchEvent.
        return mIsBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 子视图不接收按下(例如列表为空)时由这里接着判断下拉
                mLastMotionY = event.getY();
                // Reaches here when no child took the down event, for example on an empty list;
                // returning true is needed to receive the following moves.
                return mPullRefreshEnabled && !isPullRefreshing() && !isPullLoading() && isReadyForPullDown();
            case MotionEvent.ACTION_MOVE:
                float deltaY = event.getY() - mLastMotionY;
                if (!mIsBeingDragged) {
                    // The same slop test as in onInterceptTouchEvent, for gestures that started
                    // here; moves within the slop are still consumed.
                    if (deltaY > mTouchSlop) {
                        mLastMotionY = event.getY();
                        mIsBeingDragged = true;
                    }
                    return true;
                }
                mLastMotionY = event.getY();
                int contentSize = mHeaderLayout.getContentSize();
                // The header grows by the finger distance divided by 2.5: a 25 px move adds 10 px.
                applyHeaderHeight(mHeaderHeight + (int) (deltaY / OFFSET_RADIO));
                // Gives the fraction of the content height that has been pulled; a content size of
                // 0 counts as fully pulled.
                mHeaderLayout.onPull(contentSize > 0 ? (float) mHeaderHeight / contentSize : 1f);
                // Once the header is taller than its content (for example 130 px against 120),
                // releasing will refresh.
                mHeaderLayout.setState(mHeaderHeight > contentSize
                        ? ILoadingLayout.State.RELEASE_TO_REFRESH : ILoadingLayout.State.PULL_TO_REFRESH);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A tap or a move within the slop was not a pull, so it is not consumed.
                if (!mIsBeingDragged) {
                    return false;
                }
                mIsBeingDragged = false;
                if (mHeaderLayout.getState() == ILoadingLayout.State.RELEASE_TO_REFRESH) {
                    mHeaderLayout.setState(ILoadingLayout.State.RESET);
                    // Starts the refresh with an animation from the dragged height to the content
                    // height.
                    startRefreshing(true);
                } else {
                    mHeaderLayout.setState(ILoadingLayout.State.RESET);
                    // Released before the threshold, so the header animates back to 0.
                    setHeaderHeight(0, true);
                }
                return true;
        }
        // Other actions, such as extra pointers, are consumed only while a drag is active.
        return mIsBeingDragged;
    }
}
