/*
 * A ListView whose rows can be swiped left to show a menu of buttons (built by a SwipeMenuCreator),
 * with a pull-down header that asks for a refresh and a footer that asks for more rows (pulled up
 * at the end of the list, or tapped).
 */
package com.dordelor.yqpt.view.swipeListdelete;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dordelor.yqpt.R;

public class PullToRefreshSwipeMenuListView extends ListView {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	public interface OnMenuItemClickListener {
		/** position 为数据下标(不含头部), index 为菜单按钮的序号 */
		void onMenuItemClick(int position, SwipeMenu menu, int index);
	}

	public interface OnSwipeListener {
		void onSwipeStart(int position);

		void onSwipeEnd(int position);
	}

	/**
	 * NONE: direction not yet decided; X: horizontal swipe of one row; Y: vertical scroll or pull;
	 * IGNORE: the rest of the gesture is consumed after an open menu was closed.
	 */
	private static final int TOUCH_NONE = 0, TOUCH_X = 1, TOUCH_Y = 2, TOUCH_IGNORE = 3;
	// 下拉时头部高度只跟随手指距离的一部分
	private static final float PULL_RATIO = 1.8f;

	private final int mTouchSlop;
	// 头部拉到这个高度松手即刷新, 上拉超过它即加载更多
	private final int mTriggerHeight;

	// 头部中随下拉改变高度的部分
	private View mHeaderContent, mFooterView;
	private TextView mHeaderHint, mHeaderTime, mFooterHint;
	private boolean mPullRefreshEnable = true, mPullLoadEnable = true;
	private boolean mRefreshing, mLoading;

	private IXListViewListener mListViewListener;
	private SwipeMenuCreator mMenuCreator;
	private OnMenuItemClickListener mOnMenuItemClickListener;
	private OnSwipeListener mOnSwipeListener;

	/**
	 * Down point, the previous move's Y for per-move deltas, and the total upward drag made while
	 * the end of the list is shown.
	 */
	private float mDownX, mDownY, mLastY, mPullUp;
	/**
	 * mDownOffset is the touched row's menu offset at touch-down, so a swipe continues from an
	 * already open menu.
	 */
	private int mDownOffset, mTouchState;
	/**
	 * Ensures that the ListView receives at most one synthetic cancel per gesture.
	 */
	private boolean mSuperCancelled;
	/**
	 * The row under the current gesture, or the row whose menu was last opened, which is closed
	 * when a later touch lands elsewhere.
	 */
	private SwipeMenuLayout mTouchView;

	public PullToRefreshSwipeMenuListView(Context context) {
		this(context, null);
	}

	public PullToRefreshSwipeMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// 60 dp in pixels: 180 px at density 3.
		mTriggerHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60,
				getResources().getDisplayMetrics());
		LayoutInflater inflater = LayoutInflater.from(context);
		View header = inflater.inflate(R.layout.swipe_list_header, this, false);
		mHeaderContent = header.findViewById(R.id.swipe_header_content);
		mHeaderHint = (TextView) header.findViewById(R.id.swipe_header_hint);
		mHeaderTime = (TextView) header.findViewById(R.id.swipe_header_time);
		// The header is a non-selectable ListView header, so it occupies adapter position 0 before
		// the data rows.
		addHeaderView(header, null, false);
		// Collapses the header's content so the header takes no space until it is pulled.
		setHeaderHeight(0);
		mFooterView = inflater.inflate(R.layout.swipe_list_footer, this, false);
		mFooterHint = (TextView) mFooterView.findViewById(R.id.swipe_footer_hint);
		// Tapping the footer hint loads more as well; startLoadMore ignores taps while loading is
		// disabled or already running.
		mFooterHint.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		addFooterView(mFooterView, null, false);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// Every adapter is wrapped with this list, so its rows can be SwipeMenuLayouts;
		// onTouchEvent only swipes rows of that type.
		super.setAdapter(new SwipeMenuAdapter(adapter, this));
	}

	public void setPullRefreshEnable(boolean enable) {
		mPullRefreshEnable = enable;
		if (!enable) {
			// Disabling also collapses any partly pulled header, but does not end a refresh
			// already in progress.
			setHeaderHeight(0);
		}
	}

	public void setPullLoadEnable(boolean enable) {
		mPullLoadEnable = enable;
		// Only the hint is hidden; the footer view itself stays in the list.
		mFooterHint.setVisibility(enable ? VISIBLE : GONE);
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListViewListener = listener;
	}

	public void setMenuCreator(SwipeMenuCreator creator) {
		mMenuCreator = creator;
	}

	SwipeMenuCreator getMenuCreator() {
		return mMenuCreator;
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
		mOnMenuItemClickListener = listener;
	}

	public void setOnSwipeListener(OnSwipeListener listener) {
		mOnSwipeListener = listener;
	}

	public void setRefreshTime(String time) {
		mHeaderTime.setText(time);
	}

	/** 刷新结束: 收起头部 */
	public void stopRefresh() {
		if (mRefreshing) {
			mRefreshing = false;
			// The flag is cleared first so that setHeaderHeight also resets the hint to the pull
			// text.
			setHeaderHeight(0);
		}
	}

	/** 加载结束: 底部恢复提示 */
	public void stopLoadMore() {
		if (mLoading) {
			mLoading = false;
			mFooterHint.setText(R.string.swipe_list_load_more);
		}
	}

	/** 菜单按钮被点击: 收起该行并通知监听者 */
	void onMenuItemClick(SwipeMenuLayout layout, SwipeMenu menu, int index) {
		// The row closes before the listener runs, so the listener can change the data without the
		// menu still being open.
		layout.closeMenu();
		if (mOnMenuItemClickListener != null) {
			mOnMenuItemClickListener.onMenuItemClick(layout.getPosition(), menu, index);
		}
	}

	private void startRefresh() {
		// The flag is set before resizing, so setHeaderHeight leaves the hint alone and the
		// refreshing text set next is the one that stays.
		mRefreshing = true;
		setHeaderHeight(mTriggerHeight);
		mHeaderHint.setText(R.string.swipe_list_refreshing);
		if (mListViewListener != null) {
			mListViewListener.onRefresh();
		}
	}

	private void startLoadMore() {
		// Prevents overlapping onLoadMore calls until stopLoadMore clears the flag.
		if (!mPullLoadEnable || mLoading) {
			return;
		}
		mLoading = true;
		mFooterHint.setText(R.string.swipe_list_loading);
		if (mListViewListener != null) {
			mListViewListener.onLoadMore();
		}
	}

	private int getHeaderHeight() {
		return mHeaderContent.getLayoutParams().height;
	}

	private void setHeaderHeight(int height) {
		ViewGroup.LayoutParams lp = mHeaderContent.getLayoutParams();
		lp.height = Math.max(0, height);
		mHeaderContent.setLayoutParams(lp);
		// While not refreshing, the hint follows the height: with a 180 px threshold, 200 px shows
		// the release text and 100 px the pull text.
		if (!mRefreshing) {
			mHeaderHint.setText(lp.height >= mTriggerHeight ? R.string.swipe_list_release
					: R.string.swipe_list_pull_refresh);
		}
	}

	/** 手势交给本类处理后, 让 ListView 放弃本次按下(不再当作点击或滚动) */
	private void cancelSuper(MotionEvent ev) {
		if (!mSuperCancelled) {
			mSuperCancelled = true;
			// A copy of the current event with its action changed to cancel; it is recycled once
			// ListView has handled it.
			MotionEvent cancel = MotionEvent.obtain(ev);
			cancel.setAction(MotionEvent.ACTION_CANCEL);
			super.onTouchEvent(cancel);
			cancel.recycle();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN: {
				mDownX = ev.getX();
				mDownY = mLastY = ev.getY();
				mPullUp = 0;
				mTouchState = TOUCH_NONE;
				mSuperCancelled = false;
				int position = pointToPosition((int) mDownX, (int) mDownY);
				// pointToPosition gives an adapter position, which is converted to a child index;
				// if the point is on no row, the index is out of range and no row is taken.
				View view = getChildAt(position - getFirstVisiblePosition());
				SwipeMenuLayout touched = view instanceof SwipeMenuLayout ? (SwipeMenuLayout) view : null;
				// A touch anywhere other than the open row only closes that menu; IGNORE then
				// swallows the rest of the gesture.
				if (mTouchView != null && mTouchView.isOpen() && mTouchView != touched) {
					// 点在别处先收起已打开的行, 本次手势不再做别的
					mTouchView.closeMenu();
					mTouchView = null;
					mTouchState = TOUCH_IGNORE;
					return true;
				}
				mTouchView = touched;
				mDownOffset = touched != null ? touched.getOffset() : 0;
				break;
			}
			case MotionEvent.ACTION_MOVE: {
				float dx = ev.getX() - mDownX;
				float dy = ev.getY() - mDownY;
				float deltaY = ev.getY() - mLastY;
				mLastY = ev.getY();
				if (mTouchState == TOUCH_IGNORE) {
					return true;
				}
				if (mTouchState == TOUCH_NONE) {
					// The vertical direction is checked first, so it wins when both axes pass the
					// slop on the same move.
					if (Math.abs(dy) > mTouchSlop) {
						mTouchState = TOUCH_Y;
					} else if (Math.abs(dx) > mTouchSlop && mTouchView != null) {
						mTouchState = TOUCH_X;
						if (mOnSwipeListener != null) {
							mOnSwipeListener.onSwipeStart(mTouchView.getPosition());
						}
					}
				}
				if (mTouchState == TOUCH_X) {
					// The list is cancelled so that it neither scrolls nor registers a click
					// during the swipe.
					cancelSuper(ev);
					// The offset is measured from the touch-down offset: a 100 px move to the left
					// from a closed row passes 100.
					mTouchView.swipe(mDownOffset - dx);
					return true;
				}
				if (mTouchState == TOUCH_Y) {
					// Pulling applies only at the top of the list and when the header is already
					// open or the finger moves down; an open header also shrinks again on upward
					// moves.
					if (mPullRefreshEnable && !mRefreshing && getFirstVisiblePosition() == 0
							&& (getHeaderHeight() > 0 || deltaY > 0)) {
						cancelSuper(ev);
						// The header follows the finger at a ratio of 1 to 1.8: a 36 px move adds
						// 20 px.
						setHeaderHeight(getHeaderHeight() + (int) (deltaY / PULL_RATIO));
						return true;
					}
					// getCount includes the header and footer, so upward drag is counted only once
					// the footer is on screen.
					if (getLastVisiblePosition() == getCount() - 1 && deltaY < 0) {
						mPullUp -= deltaY;
					}
				}
				break;
			}
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL: {
				if (mTouchState == TOUCH_IGNORE) {
					return true;
				}
				if (mTouchState == TOUCH_X) {
					// Lets the row finish opening or closing on its own after the finger lifts.
					mTouchView.settle();
					if (mOnSwipeListener != null) {
						mOnSwipeListener.onSwipeEnd(mTouchView.getPosition());
					}
					return true;
				}
				if (!mRefreshing && getHeaderHeight() > 0) {
					// Only a real finger lift past the threshold refreshes; a cancel always
					// collapses the header.
					if (getHeaderHeight() >= mTriggerHeight && ev.getActionMasked() == MotionEvent.ACTION_UP) {
						startRefresh();
					} else {
						setHeaderHeight(0);
					}
					return true;
				}
				// Loads once the upward drag at the end of the list exceeds the threshold, for
				// example 200 px against 180.
				if (mPullUp > mTriggerHeight) {
					startLoadMore();
				}
				break;
			}
		}
		// Any event not consumed above goes to ListView for normal scrolling and clicks.
		return super.onTouchEvent(ev);
	}
}
