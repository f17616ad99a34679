/*
 * Turns a list of TaskRedPersonInfo into pager pages. Each position gets an InspectionSubFragment
 * built from the shared type and that item's id, and the tab title is the item's name.
 */
package com.dordelor.yqpt.inspection.red;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.dordelor.yqpt.base.BaseFragmentStateAdapter;
import com.dordelor.yqpt.common.bean.TaskRedPersonInfo;
import com.dordelor.yqpt.inspection.InspectionSubFragment;

import java.util.List;

public class InspectionRedFragmentAdapter extends BaseFragmentStateAdapter {

    private int mType;
    private List<TaskRedPersonInfo> mItems = null;

    public InspectionRedFragmentAdapter(FragmentManager fm, List<TaskRedPersonInfo> items, int type) {
        super(fm);
        mType = type;
        mItems = items;
    }

    @Override
    public Fragment getItem(int position) {
        // The id becomes a string by concatenation; the two empty strings and the position pass
        // through unchanged.
        return InspectionSubFragment.newInstance(mType, "" + mItems.get(position).getTaskRedPersonInfo_id(), "","", position);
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
        // POSITION_NONE makes notifyDataSetChanged recreate every page instead of keeping old
        // fragments.
        return POSITION_NONE;
    }

}
