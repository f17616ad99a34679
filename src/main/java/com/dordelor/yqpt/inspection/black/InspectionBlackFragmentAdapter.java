/*
 * Turns a list of TaskBlackPersonInfo into pager pages. Each position gets an
 * InspectionSubFragment built from the shared type and that item's id, and the tab title is the
 * item's name.
 */
package com.dordelor.yqpt.inspection.black;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.dordelor.yqpt.base.BaseFragmentStateAdapter;
import com.dordelor.yqpt.common.bean.TaskBlackPersonInfo;
import com.dordelor.yqpt.inspection.InspectionSubFragment;

import java.util.List;

public class InspectionBlackFragmentAdapter extends BaseFragmentStateAdapter {

    private int mType;
    /**
     * Holds the caller's list by reference, so page count and titles follow that list.
     */
    private List<TaskBlackPersonInfo> mItems = null;

    public InspectionBlackFragmentAdapter(FragmentManager fm, List<TaskBlackPersonInfo> items, int type) {
        super(fm);
        mType = type;
        mItems = items;
    }

    @Override
    public Fragment getItem(int position) {
        return InspectionSubFragment.newInstance(mType, "" + mItems.get(position).getTaskBlackPersonInfo_id(), "","", position);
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
        // Returning POSITION_NONE marks every existing page as stale, so notifyDataSetChanged
        // rebuilds all pages from the list.
        return POSITION_NONE;
    }

}
