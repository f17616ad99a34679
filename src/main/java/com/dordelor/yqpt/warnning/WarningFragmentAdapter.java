/*
 * Pager adapter that turns a list of Businesstype items into WarningSubFragment pages: page 0 is
 * an "all" page built from the first item's parent id, and each later page is built from one
 * item's id. Every page shares the same region type.
 */
package com.dordelor.yqpt.warnning;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.dordelor.yqpt.base.BaseFragmentStateAdapter;
import com.dordelor.yqpt.common.bean.Businesstype;

import java.util.List;

public class WarningFragmentAdapter extends BaseFragmentStateAdapter {
    private List<Businesstype> mItems = null;
    private int regionType;

    public WarningFragmentAdapter(FragmentManager fm, List<Businesstype> items, int regionType) {
        super(fm);
        this.mItems = items;
        this.regionType = regionType;
    }

    @Override
    public Fragment getItem(int position) {
        WarningSubFragment fragment;
        if (position == 0) {
            fragment = WarningSubFragment.newInstance(mItems.get(position).getParentid(), 0, regionType);
        } else {
            fragment = WarningSubFragment.newInstance(0, mItems.get(position - 1).getId(), regionType);
        }
        return fragment;
    }

    @Override
    public int getCount() {
        // n items give n+1 pages; 3 items give pages 0 to 3, and page 2 is built from item 1. An
        // empty list gives no pages, since page 0 needs item 0.
        return mItems.size() == 0 ? 0 : mItems.size() + 1;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return position == 0 ? "全部" : mItems.get(position - 1).getName();
    }

    /**
     * Returning POSITION_NONE for every WarningSubFragment makes notifyDataSetChanged recreate
     * those pages instead of keeping them.
     */
    @Override
    public int getItemPosition(Object object) {
        int result = 0;
        try {
            WarningSubFragment fragment = (WarningSubFragment) object;
            result = POSITION_NONE;
        } catch (Exception e) {
            // not a WarningSubFragment: position 0 is returned
        }
        return result;
    }
}
