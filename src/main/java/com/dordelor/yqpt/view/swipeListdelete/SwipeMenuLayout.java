/*
 * One row of a PullToRefreshSwipeMenuListView: the adapter's row view with its SwipeMenuView
 * waiting beyond the right edge. Swiping left moves the row out and the menu in by the same amount.
 */
package com.dordelor.yqpt.view.swipeListdelete;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SwipeMenuLayout extends FrameLayout {

	private final View mContentView;
	private final SwipeMenuView mMenuView;
	private int mPosition;
	// 已左滑的距离, 0 为关闭, 菜单宽度为完全打开
	private int mOffset;

	public SwipeMenuLayout(View contentView, SwipeMenuView menuView) {
		super(contentView.getContext());
		mContentView = contentView;
		mMenuView = menuView;
		menuView.setLayout(this);
		addView(menuView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.MATCH_PARENT, Gravity.END));
		addView(contentView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		swipe(0);
	}

	public View getContentView() {
		return mContentView;
	}

	public int getPosition() {
		return mPosition;
	}

	void setPosition(int position) {
		mPosition = position;
	}

	int getOffset() {
		return mOffset;
	}

	/** 按左滑距离摆放行和菜单 */
	void swipe(float offset) {
		int menuWidth = mMenuView.getMenuWidth();
		mOffset = (int) Math.max(0, Math.min(offset, menuWidth));
		mContentView.setTranslationX(-mOffset);
		mMenuView.setTranslationX(menuWidth - mOffset);
	}

	/** 松手时: 滑过菜单一半则打开, 否则关闭 */
	void settle() {
		swipe(mOffset * 2 > mMenuView.getMenuWidth() ? mMenuView.getMenuWidth() : 0);
	}

	public boolean isOpen() {
		return mOffset > 0;
	}

	public void closeMenu() {
		swipe(0);
	}
}
