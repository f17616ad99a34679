/*
 * Supplies one MonitorBlogSubFragment page for each WeboMonitor, and each page title is the
 * monitor's name. Every page is created with the shared type, the monitor's id and its index, and
 * the other arguments are empty strings.
 */
package com.dordelor.yqpt.monitor.blog;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.dordelor.yqpt.base.BaseFragmentStateAdapter;
import com.dordelor.yqpt.common.bean.WeboMonitor;
import com.dordelor.yqpt.monitor.MonitorBlogSubFragment;

import java.util.List;

/**
 * 微博详情适配器
 */
public class MonitorBlogFragmentAdapter extends BaseFragmentStateAdapter {
    private int mType;//种类标示

    /**
     * 博客list
     */
    private List<WeboMonitor> mItems = null;

    public MonitorBlogFragmentAdapter(FragmentManager fm, List<WeboMonitor> items, int type) {
        super(fm);
        mType = type;
        mItems = items;
    }

    @Override
    public Fragment getItem(int position) {
        return MonitorBlogSubFragment.newInstance(mType, "", "", mItems.get(position).getW_Id(), "", position);
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public CharSequence getPageTitle(int index) {
        return mItems.get(index).getW_Name();
    }

    /**
     * 在数据改变之后调用，防止程序缓存原有数据。
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
