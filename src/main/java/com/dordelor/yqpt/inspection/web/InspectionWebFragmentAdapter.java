/*
 * Turns a list of TaskWebSiteInfo into pager pages. Each position gets an InspectionSubFragment
 * built from the shared type, the item's id and its source id, titled with the item's name.
 */
package com.dordelor.yqpt.inspection.web;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.dordelor.yqpt.base.BaseFragmentStateAdapter;
import com.dordelor.yqpt.common.bean.TaskWebSiteInfo;
import com.dordelor.yqpt.inspection.InspectionSubFragment;

import java.util.List;

public class InspectionWebFragmentAdapter extends BaseFragmentStateAdapter {

    private int mType;
    private List<TaskWebSiteInfo> mItems = null;

    public InspectionWebFragmentAdapter(FragmentManager fm, List<TaskWebSiteInfo> items, int type) {
        super(fm);
        mType = type;
        mItems = items;
    }

    @Override
    public Fragment getItem(int position) {
        // Unlike the other inspection adapters, this one fills the third argument with the source
        // id; both ids become strings by concatenation.
        return InspectionSubFragment.newInstance(mType, "" + mItems.get(position).getTaskWebSiteInfo_id(), "" + mItems.get(position).getSourceId(), "", position);
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mItems.get(position).getName();
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes notifyDataSetChanged recreate every page.
        return POSITION_NONE;
    }

}
