/*
 * FragmentStatePagerAdapter 的基类, 记住当前显示的页面 (getCurrentPrimaryItem)。
 */
package com.dordelor.yqpt.base;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

/**
 * Keeps track of the page the ViewPager currently shows, so callers can reach that fragment
 * directly.
 */
public abstract class BaseFragmentStateAdapter extends FragmentStatePagerAdapter {

    private Fragment mCurrentPrimaryItem;

    public BaseFragmentStateAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        // ViewPager passes back the object that instantiateItem returned, which is a Fragment for
        // this adapter type, so the cast holds.
        mCurrentPrimaryItem = (Fragment) object;
    }

    /**
     * Null until the pager has called setPrimaryItem for the first time.
     */
    public Fragment getCurrentPrimaryItem() {
        return mCurrentPrimaryItem;
    }
}
