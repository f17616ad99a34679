/*
 * Wraps the caller's adapter so that each row view sits in a SwipeMenuLayout with the menu the
 * list's SwipeMenuCreator builds for it.
 */
package com.dordelor.yqpt.view.swipeListdelete;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.WrapperListAdapter;

/**
 * Every row this adapter hands out is a SwipeMenuLayout, with the wrapped adapter's view as its
 * content. Calls other than getView and the two view-type methods pass straight through to the
 * wrapped adapter.
 */
public class SwipeMenuAdapter implements WrapperListAdapter {

	private final ListAdapter mAdapter;
	private final PullToRefreshSwipeMenuListView mListView;

	public SwipeMenuAdapter(ListAdapter adapter, PullToRefreshSwipeMenuListView listView) {
		mAdapter = adapter;
		mListView = listView;
	}

	/**
	 * The cast relies on getViewTypeCount being 1: the list only recycles views this method
	 * returned, so a non-null convertView is always a SwipeMenuLayout.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SwipeMenuLayout layout = (SwipeMenuLayout) convertView;
		if (layout != null) {
			View content = mAdapter.getView(position, layout.getContentView(), parent);
			// The wrapped adapter reused the old content view, so the whole layout is kept. Its
			// menu is closed so a recycled row never shows up half-open.
			if (content == layout.getContentView()) {
				layout.closeMenu();
				layout.setPosition(position);
				return layout;
			}
			// The adapter returned a new view, so it gets a new layout and a newly created menu.
			layout = newLayout(content);
		} else {
			layout = newLayout(mAdapter.getView(position, null, parent));
		}
		// The position is stored so a menu click can report which row it belongs to.
		layout.setPosition(position);
		return layout;
	}

	private SwipeMenuLayout newLayout(View content) {
		SwipeMenu menu = new SwipeMenu(mListView.getContext());
		// With no creator the menu stays empty and its width is 0. swipe then clamps any offset to
		// max(0, min(offset, 0)) = 0, so the row cannot be swiped open.
		if (mListView.getMenuCreator() != null) {
			mListView.getMenuCreator().create(menu);
		}
		return new SwipeMenuLayout(content, new SwipeMenuView(menu, mListView));
	}

	@Override
	public ListAdapter getWrappedAdapter() {
		return mAdapter;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return mAdapter.areAllItemsEnabled();
	}

	@Override
	public boolean isEnabled(int position) {
		return mAdapter.isEnabled(position);
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		mAdapter.registerDataSetObserver(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		mAdapter.unregisterDataSetObserver(observer);
	}

	@Override
	public int getCount() {
		return mAdapter.getCount();
	}

	@Override
	public Object getItem(int position) {
		return mAdapter.getItem(position);
	}

	@Override
	public long getItemId(int position) {
		return mAdapter.getItemId(position);
	}

	@Override
	public boolean hasStableIds() {
		return mAdapter.hasStableIds();
	}

	@Override
	public int getItemViewType(int position) {
		// There is a single type because the wrapper always returns a SwipeMenuLayout, whatever
		// type the wrapped adapter gives the row.
		return 0;
	}

	@Override
	public int getViewTypeCount() {
		return 1;
	}

	@Override
	public boolean isEmpty() {
		return mAdapter.isEmpty();
	}
}
