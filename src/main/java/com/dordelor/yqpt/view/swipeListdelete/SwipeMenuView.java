/*
 * The row of buttons of a SwipeMenu; a tap on a button is reported to the list with its index.
 */
package com.dordelor.yqpt.view.swipeListdelete;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.List;

/**
 * One ImageView per menu item, laid out left to right in the order the creator added them.
 */
public class SwipeMenuView extends LinearLayout {

	private final SwipeMenu mMenu;
	private final PullToRefreshSwipeMenuListView mListView;
	/**
	 * SwipeMenuLayout's constructor sets this, so a click reports the row layout (and its
	 * position) this menu belongs to.
	 */
	private SwipeMenuLayout mLayout;
	private int mMenuWidth;

	public SwipeMenuView(SwipeMenu menu, PullToRefreshSwipeMenuListView listView) {
		super(menu.getContext());
		mMenu = menu;
		mListView = listView;
		setOrientation(HORIZONTAL);
		List<SwipeMenuItem> items = menu.getMenuItems();
		for (int i = 0; i < items.size(); i++) {
			addItem(items.get(i), i);
		}
	}

	private void addItem(SwipeMenuItem item, final int index) {
		ImageView iv = new ImageView(getContext());
		iv.setBackground(item.getBackground());
		if (item.getIcon() != 0) {
			iv.setImageResource(item.getIcon());
		}
		iv.setScaleType(ImageView.ScaleType.CENTER);
		iv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The index is captured when the item is added, so it matches the item's place in
				// getMenuItems.
				mListView.onMenuItemClick(mLayout, mMenu, index);
			}
		});
		addView(iv, new LayoutParams(item.getWidth(), ViewGroup.LayoutParams.MATCH_PARENT));
		// The widths add up: items of 90 and 120 px give a menu width of 210. SwipeMenuLayout
		// clamps how far the row can slide to that value.
		mMenuWidth += item.getWidth();
	}

	void setLayout(SwipeMenuLayout layout) {
		mLayout = layout;
	}

	/** 所有按钮的总宽度, 即行能左滑的最大距离 */
	int getMenuWidth() {
		return mMenuWidth;
	}
}
