/*
 * Supplies the four top-level monitoring tabs to a pager. getItem builds a new root fragment for
 * positions 0 to 3 in the same order as the titles in categories, and getCount and getPageTitle
 * both read from that array.
 */
package com.dordelor.yqpt.monitor;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.dordelor.yqpt.base.BaseFragmentStateAdapter;
import com.dordelor.yqpt.monitor.app.AppRootFragment;
import com.dordelor.yqpt.monitor.author.AuthorRootFragment;
import com.dordelor.yqpt.monitor.keyword.KeywordRootFragment;
import com.dordelor.yqpt.monitor.web.WebRootFragment;

public class MonitorTabFragmentAdapter extends BaseFragmentStateAdapter {
    private static final String[] categories = new String[]{"关键词", "网站", "作者", "App"};

    public MonitorTabFragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // Positions outside 0 to 3 return null; getCount keeps the pager inside that range.
        Fragment rootFragment = null;
        switch (position) {
            case 0:
                rootFragment = KeywordRootFragment.newInstance();
                break;
            case 1:
                rootFragment = WebRootFragment.newInstance();
                break;
            case 2:
                rootFragment = AuthorRootFragment.newInstance();
                break;
            case 3:
                rootFragment = AppRootFragment.newInstance();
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
        // POSITION_NONE makes the pager treat every page as removed on notifyDataSetChanged, so
        // all tabs are rebuilt through getItem.
        return POSITION_NONE;
    }
}
