/*
 * Supplies the four inspection tabs to a view pager. Each position creates its own root fragment
 * type and passes the position to it. The titles come from a fixed label array, so the count and
 * titles always stay in step.
 */
package com.dordelor.yqpt.inspection;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.dordelor.yqpt.base.BaseFragmentStateAdapter;
import com.dordelor.yqpt.inspection.black.InspectionBlackRootFragment;
import com.dordelor.yqpt.inspection.red.InspectionRedRootFragment;
import com.dordelor.yqpt.inspection.spl.InspectionSplRootFragment;
import com.dordelor.yqpt.inspection.web.InspectionWebRootFragment;

public class InspectionTabFragmentAdapter extends BaseFragmentStateAdapter {

	private static final String[] categories = { "红名单", "网站", "专题", "黑名单" };

	public InspectionTabFragmentAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int pos) {
		Fragment rootFragment = null;
		// The position order must match the categories array. Any position outside 0 to 3 returns
		// null.
		switch (pos) {
		case InspectionFragmentActivity.RED:
			rootFragment = InspectionRedRootFragment
					.newInstance(pos);
			break;
		case InspectionFragmentActivity.WEB:
			rootFragment = InspectionWebRootFragment
					.newInstance(pos);
			break;
		case InspectionFragmentActivity.SPL:
			rootFragment = InspectionSplRootFragment
					.newInstance(pos);
			break;
		case InspectionFragmentActivity.BLACK:
			rootFragment = InspectionBlackRootFragment
					.newInstance(pos);
			break;
		}
		return rootFragment;
	}

	@Override
	public int getCount() {
		return categories.length;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return categories[position];
	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes the pager drop and rebuild every page whenever notifyDataSetChanged
		// is called, rather than keeping existing fragments.
		return android.support.v4.view.PagerAdapter.POSITION_NONE;
	}
}
